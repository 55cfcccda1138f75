package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.prirelor.translator.activity.MenuActivity;

/**
 * Rating in the side menu of MenuActivity: only shows the translator's stars, so every touch is
 * swallowed.
 */
public class RatingBarTouchListener implements View.OnTouchListener {

    public RatingBarTouchListener(MenuActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch, so the bar shows stars but never changes.
        return true;
    }
}
