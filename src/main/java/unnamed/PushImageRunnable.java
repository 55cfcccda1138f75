/*
 * Pushes the customer's picked image for a job when run. It checks that the file at the bean's
 * image path exists, decodes it without compression, and hands the bitmap to the presenter's
 * translate model with the job id and the bean's message token. Success does nothing; a failure
 * message goes to the view's status-failure display.
 */
package unnamed;

import android.graphics.Bitmap;

import com.prirelor.translator.common.BitmapUtils;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.OOOCustomerPersenter;

import java.io.File;

/**
 * Worker of OOOCustomerPersenter's image push: reads the picked image and pushes it to the job;
 * a missing file sends nothing, a failed push goes to the view.
 */
public class PushImageRunnable implements Runnable {
    private final OOOCustomerPersenter persenter;
    private final PrirelorTranslateItemBean pushBean;
    private final String jobId;

    public PushImageRunnable(OOOCustomerPersenter persenter, PrirelorTranslateItemBean pushBean, String jobId) {
        this.persenter = persenter;
        this.pushBean = pushBean;
        this.jobId = jobId;
    }

    @Override
    public void run() {
        File file = new File(pushBean.imagePath);
        // A missing file ends the run here, so neither the model nor the view hears anything about
        // this push.
        if (!file.exists()) {
            return;
        }
        Bitmap bitmap = BitmapUtils.decodeBitmapNoCompress(file);
        OOOCustomerPersenter.getTranslateModel(persenter).customerPushImage(jobId, bitmap, pushBean.message_token,
                new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(Object obj) {
                    }

                    @Override
                    public void onLoadFailed(String failedMsg) {
                        // The failure text is passed through unchanged, to the same view method
                        // PushTextCallback uses for failed pushes.
                        OOOCustomerPersenter.getView(persenter).showCheckStatusFalid(failedMsg);
                    }
                });
    }
}
