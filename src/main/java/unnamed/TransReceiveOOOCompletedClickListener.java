/*
 * Handles the ok tap on the overlay. The listener is told first, and the overlay is then dismissed
 * whether or not a listener was given.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.ui.view.HUD.HUDOOOTranslatorFinishView$OnOkClickLister;
import com.prirelor.translator.ui.view.TransReceiveOOOCompletedHUD;

/**
 * Ok button of TransReceiveOOOCompletedHUD: tells the listener, then closes the overlay.
 */
public class TransReceiveOOOCompletedClickListener implements View.OnClickListener {
    private final TransReceiveOOOCompletedHUD hud;
    private final HUDOOOTranslatorFinishView$OnOkClickLister listener;

    public TransReceiveOOOCompletedClickListener(TransReceiveOOOCompletedHUD hud, HUDOOOTranslatorFinishView$OnOkClickLister listener) {
        this.hud = hud;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A null listener is allowed; the tap then only dismisses.
        if (listener != null) {
            listener.onOkClick();
        }
        // Dismissal comes after the callback, so the listener runs while the overlay is still
        // shown.
        hud.dismissHud();
    }
}
