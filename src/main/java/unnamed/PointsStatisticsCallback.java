package unnamed;

import com.prirelor.translator.mvp.bean.NewPointsBean;
import com.prirelor.translator.mvp.model.NewPointsModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Reply of NewPointsModelImpl.loadPointsStatistics: the point totals (NewPointsBean) go to the
 * listener, a refusal or a failed request as its message.
 */
public class PointsStatisticsCallback extends CustomerPointsEarnedCallback {

    public PointsStatisticsCallback(NewPointsModelImpl model, OnLoadDataLister listener) {
        // Passes an empty NewPointsBean up; PointsBalanceCallback shares the parent with a
        // NewPointsBalanceBean instead.
        super(listener, new NewPointsBean());
    }
}
