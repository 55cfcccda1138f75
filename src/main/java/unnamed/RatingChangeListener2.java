/*
 * Forwards ratings the user sets on the bar to the listener held by HUDOOOJobCustomerRatingView,
 * as whole stars.
 */
package unnamed;

import android.widget.RatingBar;

import com.prirelor.translator.ui.view.HUD.HUDOOOJobCustomerRatingView;
import com.prirelor.translator.ui.view.HUD.HUDOOOJobCustomerRatingView$OnLiveTranslateHudLister;

/**
 * Rating bar of HUDOOOJobCustomerRatingView (UnratedRatingChangeListener too): the stars the user
 * sets go to the view's listener.
 */
public class RatingChangeListener2 implements RatingBar.OnRatingBarChangeListener {
    private final HUDOOOJobCustomerRatingView view;

    public RatingChangeListener2(HUDOOOJobCustomerRatingView view) {
        this.view = view;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The listener is read from the view on each change rather than stored here, so one set
        // after construction is still reached.
        HUDOOOJobCustomerRatingView$OnLiveTranslateHudLister listener = HUDOOOJobCustomerRatingView.getListener(view);
        // Changes made in code (fromUser false) and a view with no listener are both ignored.
        if (fromUser && listener != null) {
            // The cast drops the fraction, so 3.5 stars arrives as 3.
            listener.onRate((int) rating);
        }
    }
}
