package unnamed;

import com.prirelor.translator.R;
import com.prirelor.translator.api.common.ApiResponseVer3;
import com.prirelor.translator.mvp.bean.NewPointsBalanceBean;
import com.prirelor.translator.mvp.model.NewPointsModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.network.INetworkCallback;

import org.xutils.x;

/**
 * Reply of NewPointsModelImpl.loadPointsBalance: the page of point entries
 * (NewPointsBalanceBean) goes to the listener, a refusal or a failed request as its message.
 */
public class PointsBalanceCallback implements INetworkCallback {
    private final OnLoadDataLister listener;

    public PointsBalanceCallback(NewPointsModelImpl model, OnLoadDataLister listener) {
        this.listener = listener;
    }

    @Override
    public void callSuccess(String rs) {
        if (listener != null) {
            ApiResponseVer3 response = new ApiResponseVer3(new NewPointsBalanceBean(), rs);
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
