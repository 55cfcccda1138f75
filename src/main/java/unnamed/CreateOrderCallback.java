package unnamed;

import com.prirelor.translator.activity.CreatePrirelorTranslateActivity;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.CreatePrirelorTranslateBean;

/**
 * Reply of the text order of CreatePrirelorTranslateActivity: keeps the order and room ids and
 * opens the chat with the translator; a failure shows its message.
 */
public class CreateOrderCallback implements IApiCallBack {
    private final CreatePrirelorTranslateActivity activity;

    public CreateOrderCallback(CreatePrirelorTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        // The loading view closes first, on success and failure alike.
        activity.dismisAlertLoadingView();
        CreatePrirelorTranslateBean bean = (CreatePrirelorTranslateBean) response.data;
        // The ids are kept only when data came back.
        if (bean != null) {
            CreatePrirelorTranslateActivity.setOrderId(activity, bean.order_id);
            CreatePrirelorTranslateActivity.setRoomId(activity, bean.room_id);
        }
        // The chat opens even when the data is null, so openChatFrom receives null in that case.
        CreatePrirelorTranslateActivity.openChatFrom(activity, bean);
    }

    @Override
    public void callFailed(String failedMsg) {
        activity.dismisAlertLoadingView();
        CreatePrirelorTranslateActivity.showErrorFrom(activity, failedMsg);
    }
}
