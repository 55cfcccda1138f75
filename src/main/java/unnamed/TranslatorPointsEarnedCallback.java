package unnamed;

import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.PointsModelImpl;

/**
 * Reply of a page of points a translator earned, as CustomerPointsEarnedCallback.
 */
public class TranslatorPointsEarnedCallback extends CustomerPointsEarnedCallback {

    /**
     * All reply handling comes from CustomerPointsEarnedCallback.
     */
    public TranslatorPointsEarnedCallback(PointsModelImpl model, OnLoadDataLister listener) {
        super(model, listener);
    }
}
