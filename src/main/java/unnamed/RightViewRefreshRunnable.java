/*
 * Fills the side-menu views from the translator MenuActivity holds. It returns early when there is
 * no translator or the name view is not there yet.
 */
package unnamed;

import com.prirelor.translator.activity.MenuActivity;
import com.prirelor.translator.mvp.bean.TranslatorBean;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Side menu of MenuActivity brought up to date with the stored translator: name, word count,
 * wallet and the counts of active and completed jobs.
 */
public class RightViewRefreshRunnable implements Runnable {
    private final MenuActivity activity;

    public RightViewRefreshRunnable(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TranslatorBean translator = MenuActivity.getTranslator(activity);
        // Only the name view is checked; the job-count, wallet and item views are expected to
        // exist whenever it does.
        if (translator == null || MenuActivity.getNameView(activity) == null) {
            return;
        }
        // The real name is used when it is set; a null or empty real name falls back to the user
        // name.
        MenuActivity.getNameView(activity).setText(StringUtils.isEmpty(translator.user_real_name)
                ? translator.user_name : translator.user_real_name);
        MenuActivity.getJobCountView(activity).setText(StringUtils.isEmpty(translator.al_word_count) ? "0" : translator.al_word_count);
        // A null wallet shows "$0"; otherwise the stored string follows the dollar sign, so "12.5"
        // shows as "$12.5".
        MenuActivity.getWalletView(activity).setText("$" + (translator.my_wallet == null ? "0" : translator.my_wallet));
        // The active and completed counts go to the menu items unchanged.
        MenuActivity.getActiveJobsItem(activity).setTv_num(translator.active_job_count);
        MenuActivity.getCompletedJobsItem(activity).setTv_num(translator.completed_job_count);
    }
}
