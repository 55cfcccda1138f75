package unnamed;

import com.prirelor.translator.mvp.bean.ItemBean;
import com.prirelor.translator.mvp.model.ItemModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Reply of ItemModelImpl.loadItemInfo: the item (ItemBean) goes to the listener, a refusal or
 * a failed request as its message.
 */
public class ItemInfoCallback extends CustomerPointsEarnedCallback {

    public ItemInfoCallback(ItemModelImpl model, OnLoadDataLister listener) {
        // The model argument is not stored; only the listener and a new ItemBean reach the parent.
        super(listener, new ItemBean());
    }
}
