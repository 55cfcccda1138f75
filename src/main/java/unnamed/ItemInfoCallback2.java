package unnamed;

import com.prirelor.translator.mvp.bean.ItemBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.ItemPersenter;

/**
 * Reply of ItemPersenter's item request: the item goes to the view; a failure leaves the screen
 * as it is.
 */
public class ItemInfoCallback2 implements OnLoadDataLister {
    private final ItemPersenter persenter;

    public ItemInfoCallback2(ItemPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        // The data is cast to ItemBean, so data of another type throws here.
        ItemPersenter.getView(persenter).showViews((ItemBean) obj);
    }

    @Override
    public void onLoadFailed(String failedMsg) {
    }
}
