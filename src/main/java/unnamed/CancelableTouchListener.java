package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.prirelor.translator.ui.view.HUD.CusHaveNoFinishJobHUD;

/**
 * Mask of CusHaveNoFinishJobHUD: swallows every touch so the screen below gets none, and closes
 * the overlay on a touch only when it is cancelable.
 */
public class CancelableTouchListener implements View.OnTouchListener {
    private final CusHaveNoFinishJobHUD hud;
    private final boolean cancelable;

    public CancelableTouchListener(CusHaveNoFinishJobHUD hud, boolean cancelable) {
        this.hud = hud;
        this.cancelable = cancelable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP closes, so a tap dismisses once, not on both down and up.
        if (cancelable && event.getAction() == MotionEvent.ACTION_UP) {
            hud.dismissHud();
        }
        // Always true: the touch is consumed even when not cancelable, so nothing below reacts.
        return true;
    }
}
