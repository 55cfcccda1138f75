package unnamed;

import com.prirelor.translator.api.MyWalletImpl;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.JobBean;

/**
 * Reply of MyWalletImpl's currentearnings request: the paid jobs of the page (dataList of
 * JobBean, wallet total in str1) go to the caller, a refusal or a failed request as its message.
 */
public class CurrentEarningsCallBack extends ActiveOrderListCallBack {

    public CurrentEarningsCallBack(MyWalletImpl api, IApiCallBack callBack) {
        // The api is not kept; a JobBean is the blank each paid job is read into.
        super(callBack, new JobBean());
    }
}
