package unnamed;

import com.prirelor.translator.api.MyWalletImpl;
import com.prirelor.translator.api.common.IApiCallBack;

/**
 * Reply of MyWalletImpl's payout request: the acknowledgement goes to the caller, a refusal
 * or a failed request as its message.
 */
public class PayoutCallBack extends ActiveOrderListCallBack {

    public PayoutCallBack(MyWalletImpl api, IApiCallBack callBack) {
        // Passes an empty String up, where OrderInfoCallBack passes an OrderActiveDetailBean.
        super(callBack, new String());
    }
}
