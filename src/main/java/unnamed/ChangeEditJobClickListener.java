/*
 * Forwards an OK click to the listener held by HUDChangeEditJobView and passes it the view's job
 * id. Both are read from the view at click time.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.ui.view.HUD.HUDChangeEditJobView;
import com.prirelor.translator.ui.view.HUD.HUDChangeEditJobView$OnBtnsLister;

/**
 * Ok button of HUDChangeEditJobView: hands the view's job id to its listener.
 */
public class ChangeEditJobClickListener implements View.OnClickListener {
    private final HUDChangeEditJobView view;

    public ChangeEditJobClickListener(HUDChangeEditJobView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Fetched on each click, so a listener set later is used; when it is null, the click does
        // nothing.
        HUDChangeEditJobView$OnBtnsLister listener = HUDChangeEditJobView.getListener(view);
        if (listener != null) {
            listener.onOk(HUDChangeEditJobView.getJobId(view));
        }
    }
}
