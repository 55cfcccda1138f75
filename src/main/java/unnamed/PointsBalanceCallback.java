package unnamed;

import com.prirelor.translator.mvp.bean.NewPointsBalanceBean;
import com.prirelor.translator.mvp.model.NewPointsModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Reply of NewPointsModelImpl.loadPointsBalance: the page of point entries
 * (NewPointsBalanceBean) goes to the listener, a refusal or a failed request as its message.
 */
public class PointsBalanceCallback extends CustomerPointsEarnedCallback {

    public PointsBalanceCallback(NewPointsModelImpl model, OnLoadDataLister listener) {
        // An empty NewPointsBalanceBean goes up; PointsStatisticsCallback shares the parent,
        // passing a NewPointsBean instead.
        super(listener, new NewPointsBalanceBean());
    }
}
