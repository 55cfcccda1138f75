/*
 * Forwards a click to the listener held by HUDAdminButtonsView and passes it the job id that the
 * view stores. Both the listener and the id are read from the view at click time, not when this
 * listener is built.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.ui.view.HUD.HUDAdminButtonsView;
import com.prirelor.translator.ui.view.HUD.HUDAdminButtonsView$OnBtnsLister;

/**
 * Delete button of HUDAdminButtonsView: hands the view's job id to its listener.
 */
public class AdminButtonsClickListener implements View.OnClickListener {
    private final HUDAdminButtonsView view;

    public AdminButtonsClickListener(HUDAdminButtonsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Read at each click, so a listener set on the view after this object was built is still
        // reached; a null listener drops the click.
        HUDAdminButtonsView$OnBtnsLister listener = HUDAdminButtonsView.getListener(view);
        if (listener != null) {
            listener.onDelete(HUDAdminButtonsView.getJobId(view));
        }
    }
}
