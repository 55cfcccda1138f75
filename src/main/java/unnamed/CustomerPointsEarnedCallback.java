package unnamed;

import com.prirelor.translator.R;
import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.mvp.bean.PointsListResponseBean;
import com.prirelor.translator.mvp.model.PointsModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.network.INetworkCallback;

import org.xutils.x;

/**
 * Reply of a page of points a customer earned (PointsModelImpl): the page (PointsListResponseBean)
 * goes to the listener, a refusal or a failed request as its message. The other replies in this
 * envelope extend it, each with the blank its data is read into.
 */
public class CustomerPointsEarnedCallback implements INetworkCallback {
    private final OnLoadDataLister listener;
    private final Object blank;

    public CustomerPointsEarnedCallback(PointsModelImpl model, OnLoadDataLister listener) {
        // The model is not kept; a PointsListResponseBean is the blank the page is read into.
        this(listener, new PointsListResponseBean());
    }

    /**
     * For subclasses: each passes its own blank, which ApiResponseVer3 fills from the reply text.
     */
    protected CustomerPointsEarnedCallback(OnLoadDataLister listener, Object blank) {
        this.listener = listener;
        this.blank = blank;
    }

    @Override
    public void callSuccess(String rs) {
        // With no listener, the reply is dropped without being parsed.
        if (listener != null) {
            ApiResponseVer3 response = new ApiResponseVer3(blank, rs);
            // A refusal reaches the listener as a failure, the same way a dead request does.
            if (response.isSuccess) {
                listener.onLoadSuccess(response.data);
            } else {
                listener.onLoadFailed(response.failedMsg);
            }
        }
    }

    @Override
    public void callFailed() {
        if (listener != null) {
            // A failed request carries no server text, so the app's network error string takes its
            // place.
            listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
        }
    }
}
