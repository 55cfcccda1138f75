package unnamed;

import com.prirelor.translator.activity.PointsActivity;

/**
 * A page of points the customer spent, as PointsCustomerEarnedCallback.
 */
public class PointsCustomerSpentCallback extends PointsCustomerEarnedCallback {

    public PointsCustomerSpentCallback(PointsActivity activity) {
        // Nothing is overridden: behaves exactly as PointsCustomerEarnedCallback.
        super(activity);
    }
}
