package unnamed;

import com.prirelor.translator.activity.MenuActivity;
import com.prirelor.translator.ui.view.KBNiceSwitch;

/**
 * Translator/customer switch in the side menu of MenuActivity: moving it to the customer side
 * switches the account over.
 */
public class NavSwitchChangeListener implements KBNiceSwitch.OnChangeLister {
    private final MenuActivity activity;

    public NavSwitchChangeListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnChange(int index) {
        // Only index 1, the customer side, acts. Moving back does nothing here. The loading view
        // is up before the request.
        if (index == 1) {
            activity.showAlertLoadingView();
            MenuActivity.getPresenter(activity).toCustomer();
        }
    }
}
