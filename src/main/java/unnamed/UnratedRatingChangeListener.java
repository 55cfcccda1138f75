/*
 * Adds nothing to RatingChangeListener2: the constructor only passes the rating view on, so all
 * rating handling lives there.
 */
package unnamed;

import com.prirelor.translator.ui.view.HUD.HUDOOOJobCustomerRatingView;

/**
 * Rating bar of HUDOOOJobCustomerRatingView, as RatingChangeListener2.
 */
public class UnratedRatingChangeListener extends RatingChangeListener2 {

    public UnratedRatingChangeListener(HUDOOOJobCustomerRatingView view) {
        super(view);
    }
}
