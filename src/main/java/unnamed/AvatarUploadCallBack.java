package unnamed;

import com.prirelor.translator.R;
import com.prirelor.translator.api.ImageApi;
import com.prirelor.translator.api.common.ApiResponseVer1;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.network.INetworkCallback;

import org.xutils.x;

/**
 * Reply of ImageApi's Base64Upload: the stored file (its address in data, its id in str1) goes to
 * the caller, a refusal or a failed request as its message.
 */
public class AvatarUploadCallBack implements INetworkCallback {
    private final IApiCallBack callBack;

    public AvatarUploadCallBack(ImageApi api, IApiCallBack callBack) {
        // api is not kept; only the caller's callback is.
        this.callBack = callBack;
    }

    @Override
    public void callSuccess(String rs) {
        if (callBack != null) {
            // The data is read into a String, which holds the stored file's address.
            ApiResponseVer1 response = new ApiResponseVer1<>(new String(), rs, false);
            if (response.isSuccess) {
                callBack.callSuccess(response);
            } else {
                // Only failedMsg is passed on here. errorMsg is not consulted.
                callBack.callFailed(response.failedMsg);
            }
        }
    }

    @Override
    public void callFailed() {
        if (callBack != null) {
            // When there is no reply at all, a fixed app string is passed in place of a server
            // message.
            callBack.callFailed(x.app().getString(R.string.httpFaildMsg));
        }
    }
}
