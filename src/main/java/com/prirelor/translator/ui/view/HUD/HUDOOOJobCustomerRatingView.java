/*
 * Shows a finished job's summary with a rating bar, using one of two layouts picked from the job
 * data. A non-empty resson selects the rated layout, which shows that text quoted along with the
 * earnings, avatar and translator name. Otherwise the unrated layout shows the current date and,
 * when job data is present, the same job fields. Each layout gets its own rating-change listener,
 * which reaches the callback through the static getListener. show fades in over one second, and
 * dismiss replaces the stored set with a half-second fade-out.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.mvp.bean.OOOFinishDataBean;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

import unnamed.RatingChangeListener2;
import unnamed.UnratedRatingChangeListener;

public class HUDOOOJobCustomerRatingView extends LinearLayout {
    private Context context;
    private AnimationSet animationSet;
    private OOOFinishDataBean jobData;
    private HUDOOOJobCustomerRatingView$OnLiveTranslateHudLister listener;

    /**
     * jobData stays null here, so the unrated layout leaves the job fields unset.
     */
    public HUDOOOJobCustomerRatingView(Context context) {
        super(context);
        this.context = context;
        initUnratedView();
        initAnimation();
    }

    /**
     * jobData must not be null: its resson field is read before any null check.
     */
    public HUDOOOJobCustomerRatingView(Context context, OOOFinishDataBean jobData,
            HUDOOOJobCustomerRatingView$OnLiveTranslateHudLister listener) {
        super(context);
        this.context = context;
        this.jobData = jobData;
        this.listener = listener;
        // Only a resson that StringUtils.isEmpty reports as non-empty selects the rated layout.
        if(!StringUtils.isEmpty(this.jobData.resson)) {
            initRatedView();
        }else{
            initUnratedView();
        }
        initAnimation();
    }

    // accessor used by the rating listeners
    public static HUDOOOJobCustomerRatingView$OnLiveTranslateHudLister getListener(HUDOOOJobCustomerRatingView view) {
        // Static so the rating listeners built in the init methods can read the private callback.
        return view.listener;
    }

    private void initUnratedView() {
        // attachToRoot true makes the inflated views children of this view, so the findViewById
        // calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.oo_customer_hud_rating_view, this, true);
        TextView finishedTimeTV = (TextView) findViewById(R.id.tv_job_finished_time);
        TextView earnTV = (TextView) findViewById(R.id.tv_earn);
        ImageView headView = (ImageView) findViewById(R.id.iv_head);
        TextView translatorName = (TextView)findViewById(R.id.tv_normal_name);

        // The time shown is the current date when the view is built, from DateUtils, not a value
        // from jobData.
        finishedTimeTV.setText(DateUtils.getCurrentDate());
        // Null only when the one-argument constructor is used; the job fields then keep the
        // layout's own content.
        if (jobData != null) {
            earnTV.setText(jobData.earn_totol);
            // The xUtils image loader binds the image for jobData.avatar to headView.
            x.image().bind(headView, jobData.avatar);
            translatorName.setText(jobData.translator_name);
        }

        RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        // The unrated layout uses UnratedRatingChangeListener, the rated layout
        // RatingChangeListener2.
        ratingBar.setOnRatingBarChangeListener(new UnratedRatingChangeListener(this));

        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }
    private void initRatedView(){
        LayoutInflater.from(getContext()).inflate(R.layout.oo_job_finished_rating_view, this, true);

        TextView commentTV = (TextView) findViewById(R.id.tv_comment);
        TextView earnTV = (TextView) findViewById(R.id.tv_earn);
        ImageView headIV = (ImageView)findViewById(R.id.iv_head);
        TextView translatorName = (TextView)findViewById(R.id.tv_normal_name);


        // Wraps the reason in parentheses and quotes, e.g. a resson of Great is shown as ( "Great"
        // ).
        commentTV.setText("( \"" + jobData.resson + "\" )");
        // Runs only from the two-argument constructor after the resson check, so jobData is not
        // null here.
        earnTV.setText(jobData.earn_totol);
        x.image().bind(headIV, jobData.avatar);
        translatorName.setText(jobData.translator_name);

        RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener2(this));

        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    private void initAnimation() {
        // The fade-in that show plays until dismiss replaces it.
        animationSet = new AnimationSet(true);

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1000);
        animationSet.addAnimation(fadeInAnimation);
    }

    private void cancelAnimation() {
        this.clearAnimation();
    }

    public void dismiss() {
        cancelAnimation();
        // Overwrites the stored fade-in with this fade-out.
        animationSet = new AnimationSet(true);

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(500);

        animationSet.addAnimation(fadeOutAnimation);
        startAnimation(animationSet);
    }

    public void show() {
        cancelAnimation();

        startAnimation(animationSet);
    }

}
