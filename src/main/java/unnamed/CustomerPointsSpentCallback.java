package unnamed;

import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.PointsModelImpl;

/**
 * Reply of a page of points a customer spent, as CustomerPointsEarnedCallback.
 */
public class CustomerPointsSpentCallback extends CustomerPointsEarnedCallback {

    public CustomerPointsSpentCallback(PointsModelImpl model, OnLoadDataLister listener) {
        // Uses the same page bean; only the request it answers differs.
        super(model, listener);
    }
}
