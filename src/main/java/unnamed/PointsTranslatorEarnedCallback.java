package unnamed;

import com.prirelor.translator.activity.PointsActivity;

/**
 * A page of points the translator earned, as PointsCustomerEarnedCallback.
 */
public class PointsTranslatorEarnedCallback extends PointsCustomerEarnedCallback {

    public PointsTranslatorEarnedCallback(PointsActivity activity) {
        super(activity);
    }
}
