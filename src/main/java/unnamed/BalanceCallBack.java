package unnamed;

import com.prirelor.translator.api.MyWalletImpl;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.BalanceBean;

/**
 * Reply of MyWalletImpl's balance request: the balance records of the page (dataList of
 * BalanceBean, wallet total in str1) go to the caller, a refusal or a failed request as its message.
 */
public class BalanceCallBack extends ActiveOrderListCallBack {

    public BalanceCallBack(MyWalletImpl api, IApiCallBack callBack) {
        // The api is not kept; the BalanceBean is the blank each record of the page is read into.
        super(callBack, new BalanceBean());
    }
}
