/*
 * Accept button of the translate-job notice: it passes the job id stored in the view to the view's
 * check listener. This follows the same pattern as NewJobNotifAcceptClickListener for the other
 * notice.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.ui.view.HUD.HUDNewJobForPrirelorTranslateNotifNoteView;
import com.prirelor.translator.ui.view.HUD.HUDNewJobForPrirelorTranslateNotifNoteView$OnNewJobCheckLister;

/**
 * Accept button of HUDNewJobForPrirelorTranslateNotifNoteView: hands the view's job id to its listener.
 */
public class NewJobStepesAcceptClickListener implements View.OnClickListener {
    private final HUDNewJobForPrirelorTranslateNotifNoteView view;

    public NewJobStepesAcceptClickListener(HUDNewJobForPrirelorTranslateNotifNoteView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The listener is fetched on each tap; if none is set, the tap is ignored.
        HUDNewJobForPrirelorTranslateNotifNoteView$OnNewJobCheckLister listener = HUDNewJobForPrirelorTranslateNotifNoteView.getListener(view);
        if (listener != null) {
            listener.onAccept(HUDNewJobForPrirelorTranslateNotifNoteView.getJobId(view));
        }
    }
}
