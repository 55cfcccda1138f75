/*
 * Forwards a tap on the accept button to the view's check listener, together with the job id the
 * view holds.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.ui.view.HUD.HUDNewJobNotifNoteView;
import com.prirelor.translator.ui.view.HUD.HUDNewJobNotifNoteView$OnNewJobCheckLister;

/**
 * Accept button of HUDNewJobNotifNoteView: hands the view's job id to its listener.
 */
public class NewJobNotifAcceptClickListener implements View.OnClickListener {
    private final HUDNewJobNotifNoteView view;

    public NewJobNotifAcceptClickListener(HUDNewJobNotifNoteView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time, so one set after this object was built is still used.
        // With none set, the tap does nothing.
        HUDNewJobNotifNoteView$OnNewJobCheckLister listener = HUDNewJobNotifNoteView.getListener(view);
        if (listener != null) {
            listener.onAccept(HUDNewJobNotifNoteView.getJobId(view));
        }
    }
}
