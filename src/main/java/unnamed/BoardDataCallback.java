package unnamed;

import com.prirelor.translator.fragment.translator.TranslatorDasboardFragmentNew;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.usercenter.UserCenter;

import org.xutils.x;

/**
 * The translator's counts for TranslatorDasboardFragmentNew: the fresh record replaces the stored
 * one, keeping its password, and the board shows it; a failure shows the stored one again.
 */
public class BoardDataCallback implements OnLoadDataLister {
    private final TranslatorDasboardFragmentNew fragment;

    public BoardDataCallback(TranslatorDasboardFragmentNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        TranslatorBean translator = (TranslatorBean) obj;
        TranslatorBean current = UserCenter.defaultUserCenter().getTranslator();
        if (translator != null && current != null) {
            translator.password = current.password;
            UserCenter.defaultUserCenter(x.app()).setTranslator(translator);
        }
        showBoard();
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        showBoard();
    }

    private void showBoard() {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TranslatorDasboardFragmentNew.getRefreshLayout(fragment).setRefreshing(false);
                TranslatorDasboardFragmentNew.updateBoardViews(fragment);
            }
        });
    }
}
