package unnamed;

import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.CustomerRegisterPresenter;

/**
 * Reply of CustomerRegisterPresenter's registration: the new customer goes to the view, a failure
 * as its message; the loading view closes either way.
 */
public class RegisterCallback implements OnLoadDataLister {
    private final CustomerRegisterPresenter presenter;

    public RegisterCallback(CustomerRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // The loading view closes before the result shows, on both paths.
        presenter.view.dismisAlertLoadingView();
        // obj must be a CustomerBean; another type throws ClassCastException.
        presenter.view.showRegisterSuccess((CustomerBean) obj);
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        presenter.view.dismisAlertLoadingView();
        // The failure text is shown as it came.
        presenter.view.showText(failedMsg);
    }
}
