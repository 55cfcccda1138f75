package unnamed;

import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.persenter.OOOCustomerPersenter;
import com.prirelor.translator.mvp.view.IOOOCustomerView;

/**
 * Reply of OOOCustomerPersenter's look for an unfinished job: one that is found becomes the
 * screen's job and the unfinished view shows; with none the screen stays ready for a new chat.
 */
public class UnfinishJobCallback implements OnLoadDataLister {
    private final OOOCustomerPersenter persenter;

    public UnfinishJobCallback(OOOCustomerPersenter persenter) {
        this.persenter = persenter;
    }

    @Override
    public void onLoadSuccess(Object obj) {
        JobBean job = (JobBean) obj;
        // A reply with no job, or a job without an id, counts as no unfinished job and changes
        // nothing on screen.
        if (job != null && job.id != null) {
            IOOOCustomerView view = OOOCustomerPersenter.getView(persenter);
            view.setJob(job);
            view.showHaveUnFinishView();
        }
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // A failed check is not read as "no job": the server message is shown through
        // showCheckStatusFalid.
        OOOCustomerPersenter.getView(persenter).showCheckStatusFalid(failedMsg);
    }
}
