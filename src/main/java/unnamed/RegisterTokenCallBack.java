package unnamed;

import com.prirelor.translator.api.NotificationApiImpl;
import com.prirelor.translator.api.common.IApiCallBack;

/**
 * Reply of NotificationApiImpl's token registration: the acknowledgement goes to the caller,
 * a refusal or a failed request as its message.
 */
public class RegisterTokenCallBack extends ActiveOrderListCallBack {

    public RegisterTokenCallBack(NotificationApiImpl api, IApiCallBack callBack) {
        // Passes an empty String up, exactly as PayoutCallBack does.
        super(callBack, new String());
    }
}
