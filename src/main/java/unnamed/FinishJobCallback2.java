package unnamed;

import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.persenter.JobPersenter;

/**
 * Reply of JobPersenter's finish request: the finished job goes to the view; a failure leaves the
 * job as it is.
 */
public class FinishJobCallback2 implements IApiCallBack {
    private final JobPersenter persenter;

    public FinishJobCallback2(JobPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void callSuccess(BaseApiResponse response) {
        // The reply data is cast straight to JobBean, so data of another type throws here.
        JobPersenter.getView(persenter).showFinishedJobSuccess((JobBean) response.data);
    }

    @Override
    public void callFailed(String failedMsg) {
    }
}
