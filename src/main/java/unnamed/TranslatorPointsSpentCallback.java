package unnamed;

import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.PointsModelImpl;

/**
 * Reply of a page of points a translator spent, as CustomerPointsEarnedCallback.
 */
public class TranslatorPointsSpentCallback extends CustomerPointsEarnedCallback {

    /**
     * All reply handling comes from CustomerPointsEarnedCallback.
     */
    public TranslatorPointsSpentCallback(PointsModelImpl model, OnLoadDataLister listener) {
        super(model, listener);
    }
}
