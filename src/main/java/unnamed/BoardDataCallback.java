package unnamed;

import com.prirelor.translator.fragment.translator.TranslatorDasboardFragmentNew;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.usercenter.UserCenter;

import org.xutils.x;

/**
 * The translator's counts for TranslatorDasboardFragmentNew, as DashboardBoardDataListener does
 * for the customer's: the fresh record replaces the stored one, keeping its password, and the
 * board shows it; a failure shows the stored one again.
 */
public class BoardDataCallback extends DashboardBoardDataListener {

    public BoardDataCallback(TranslatorDasboardFragmentNew fragment) {
        super(fragment);
    }

    @Override
    protected void store(Object obj) {
        // Runs on the reply's thread, before show is posted to the main thread.
        TranslatorBean translator = (TranslatorBean) obj;
        TranslatorBean current = UserCenter.defaultUserCenter().getTranslator();
        // Nothing is stored when no translator is held yet. Otherwise the fresh record takes over
        // the stored password before it replaces the stored one.
        if (translator != null && current != null) {
            translator.password = current.password;
            UserCenter.defaultUserCenter(x.app()).setTranslator(translator);
        }
    }

    @Override
    protected void show() {
        // The spinner stops before the board redraws, on success and failure alike.
        TranslatorDasboardFragmentNew.getRefreshLayout((TranslatorDasboardFragmentNew) fragment).setRefreshing(false);
        TranslatorDasboardFragmentNew.updateBoardViews((TranslatorDasboardFragmentNew) fragment);
    }
}
