/*
 * Passes a click to the right-button action of a MissMessageAlertHUD listener, then removes the
 * CusHaveNoFinishJobHUD overlay.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.ui.view.HUD.CusHaveNoFinishJobHUD;
import com.prirelor.translator.ui.view.HUD.MissMessageAlertHUD;

/**
 * Second button of CusHaveNoFinishJobHUD: tells the listener, then closes the overlay.
 */
public class AlertSecondButtonClickListener implements View.OnClickListener {
    private final CusHaveNoFinishJobHUD hud;
    private final MissMessageAlertHUD.OnBottomBtnClickLister listener;

    public AlertSecondButtonClickListener(CusHaveNoFinishJobHUD hud, MissMessageAlertHUD.OnBottomBtnClickLister listener) {
        this.hud = hud;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener is optional, but the overlay closes either way; the listener runs first,
        // while the HUD is still on screen.
        if (listener != null) {
            listener.onRightClick();
        }
        hud.dismissHud();
    }
}
