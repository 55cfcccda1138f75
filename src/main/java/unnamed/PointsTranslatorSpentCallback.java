package unnamed;

import com.prirelor.translator.activity.PointsActivity;

/**
 * A page of points the translator spent, as PointsCustomerEarnedCallback.
 */
public class PointsTranslatorSpentCallback extends PointsCustomerEarnedCallback {

    public PointsTranslatorSpentCallback(PointsActivity activity) {
        super(activity);
    }
}
