package unnamed;

import com.prirelor.translator.R;
import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.mvp.bean.PointsListResponseBean;
import com.prirelor.translator.mvp.model.PointsModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.network.INetworkCallback;

import org.xutils.x;

/**
 * Reply of a page of points a translator earned (PointsModelImpl): the page (PointsListResponseBean) goes to
 * the listener, a refusal or a failed request as its message.
 */
public class TranslatorPointsEarnedCallback implements INetworkCallback {
    private final OnLoadDataLister listener;

    public TranslatorPointsEarnedCallback(PointsModelImpl model, OnLoadDataLister listener) {
        this.listener = listener;
    }

    @Override
    public void callSuccess(String rs) {
        if (listener != null) {
            ApiResponseVer3 response = new ApiResponseVer3(new PointsListResponseBean(), rs);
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
            listener.onLoadFailed(x.app().getString(R.string.httpFaildMsg));
        }
    }
}
