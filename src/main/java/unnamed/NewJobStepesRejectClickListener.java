/*
 * Reject button of the translate-job notice: it tells the view's check listener without a job id,
 * mirroring NewJobNotifRejectClickListener.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.ui.view.HUD.HUDNewJobForPrirelorTranslateNotifNoteView;
import com.prirelor.translator.ui.view.HUD.HUDNewJobForPrirelorTranslateNotifNoteView$OnNewJobCheckLister;

/**
 * Reject button of HUDNewJobForPrirelorTranslateNotifNoteView: tells its listener.
 */
public class NewJobStepesRejectClickListener implements View.OnClickListener {
    private final HUDNewJobForPrirelorTranslateNotifNoteView view;

    public NewJobStepesRejectClickListener(HUDNewJobForPrirelorTranslateNotifNoteView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The listener is fetched on each tap; a missing listener makes the tap a no-op.
        HUDNewJobForPrirelorTranslateNotifNoteView$OnNewJobCheckLister listener = HUDNewJobForPrirelorTranslateNotifNoteView.getListener(view);
        if (listener != null) {
            listener.onRejectClick();
        }
    }
}
