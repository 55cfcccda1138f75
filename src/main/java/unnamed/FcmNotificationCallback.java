package unnamed;

import com.prirelor.translator.mvp.bean.MessageBeanList;
import com.prirelor.translator.mvp.model.FCMModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Reply of FCMModelImpl.loadFcmNotificationData: the page of notifications waiting for the token
 * (MessageBeanList) goes to the listener, a refusal or a failed request as its message.
 */
public class FcmNotificationCallback extends CustomerPointsEarnedCallback {

    public FcmNotificationCallback(FCMModelImpl model, OnLoadDataLister listener) {
        // The model argument is not stored; only the listener and a new MessageBeanList reach the
        // parent.
        super(listener, new MessageBeanList());
    }
}
