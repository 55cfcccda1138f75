/*
 * Forwards a tap on the reject button to the view's check listener; unlike accept, no job id is
 * passed.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.ui.view.HUD.HUDNewJobNotifNoteView;
import com.prirelor.translator.ui.view.HUD.HUDNewJobNotifNoteView$OnNewJobCheckLister;

/**
 * Reject button of HUDNewJobNotifNoteView: tells its listener.
 */
public class NewJobNotifRejectClickListener implements View.OnClickListener {
    private final HUDNewJobNotifNoteView view;

    public NewJobNotifRejectClickListener(HUDNewJobNotifNoteView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time; if none is set, the tap does nothing.
        HUDNewJobNotifNoteView$OnNewJobCheckLister listener = HUDNewJobNotifNoteView.getListener(view);
        if (listener != null) {
            listener.onRejectClick();
        }
    }
}
