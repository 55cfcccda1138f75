package unnamed;

import android.widget.RatingBar;

import com.prirelor.translator.activity.CreatePrirelorTranslateActivity;

/**
 * Rating bar shown once the chat of CreatePrirelorTranslateActivity has finished: a rating set by
 * the user freezes the bar and closes the screen.
 */
public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    private final CreatePrirelorTranslateActivity activity;
    private final RatingBar ratingBar;

    public RatingChangeListener(CreatePrirelorTranslateActivity activity, RatingBar ratingBar) {
        this.activity = activity;
        this.ratingBar = ratingBar;
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        // Ratings set in code also reach this listener, with fromUser false; they do not close the
        // screen.
        if (fromUser) {
            // Made an indicator before finishing, so no further touch changes the rating.
            ratingBar.setIsIndicator(true);
            activity.finish();
        }
    }
}
