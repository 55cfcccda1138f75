/*
 * Shows one order with a row for each translation target. onCreate reads the order id from the
 * intent and binds the views in initViews, which also hides the detail block. It then calls
 * loadOrderDetail, which asks OrderModelImpl for the order. On success it fills the header fields
 * and calls addOrderItems, which inflates one row for each target of each order item into
 * contentLayout. Tapping a row that names a translator calls isVersionBelow, which loads the job
 * through JobModelImpl, stores it in WorkbachManager's nowProject and may open WorkbenchActivity.
 * Every failure dismisses the loading view and shows the error as a toast.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.mvp.bean.AppOrderDetailBean;
import com.prirelor.translator.mvp.bean.AppOrderItemListBean;
import com.prirelor.translator.mvp.bean.AppOrderTargetItemBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.ui.view.SFUITextView;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.x;

public class OrderDetailActivity extends BaseActivity{

    /**
     * Intent extra key for the order id; the caller sets it and onCreate reads it once.
     */
    public static final String TYPE_ORDER_ID = "order_id";

    /**
     * Set only in the success callback of loadOrderDetail and read by addOrderItems, so it stays
     * null until a request succeeds.
     */
    private AppOrderDetailBean orderDetail;

    /**
     * Replaced in onCreate by the intent extra, which is null if the caller did not set it; the
     * value is passed unchanged to loadAppOrderDetailInfo.
     */
    private String orderId = "";

    private SFUITextView projectIdText;
    private SFUITextView moneyText;
    private SFUITextView translateFromText;
    private SFUITextView industryText;
    private SFUITextView serviceText;
    private SFUITextView createDateText;
    private SFUITextView dueDateText;
    private LinearLayout contentLayout;

    /**
     * Hidden in initViews and made visible only when a non-null detail arrives, so the empty
     * fields are not shown while the request runs.
     */
    private LinearLayout detailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // The id must be read before loadOrderDetail, and initViews must run before it too,
        // because the request callbacks write straight into the view fields.
        orderId = getIntent().getStringExtra(TYPE_ORDER_ID);
        initViews();
        loadOrderDetail();
    }

    private void initViews(){
        setTitleText(getString(R.string.str_order_detail));
        projectIdText = (SFUITextView) findViewById(R.id.tv_order_detail_project_id);
        moneyText = (SFUITextView) findViewById(R.id.tv_order_detail_money);
        translateFromText = (SFUITextView) findViewById(R.id.tv_order_detail_translate_from);
        industryText = (SFUITextView) findViewById(R.id.tv_order_detail_industry);
        serviceText = (SFUITextView) findViewById(R.id.tv_order_detail_service);
        createDateText = (SFUITextView) findViewById(R.id.tv_order_detail_create_date);
        dueDateText = (SFUITextView) findViewById(R.id.tv_order_detail_due_date);
        contentLayout = (LinearLayout) findViewById(R.id.ly_order_detail_content);
        detailLayout = (LinearLayout) findViewById(R.id.ly_order_detail);
        detailLayout.setVisibility(View.GONE);
        // The title bar's left button just closes this screen.
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderDetailActivity.this.finish();
            }
        });
    }

    /**
     * Flattens the two-level list: each target of each item becomes its own row, added in item
     * order and then target order. Item-level data (file name, completion, total price) goes into
     * every row of that item, but only the item's first row shows its head section. Rows are
     * appended without clearing contentLayout, so a second call would add the same rows again. A
     * null detail, null lists or empty lists add nothing.
     */
    private void addOrderItems(){
        if(orderDetail != null){
            List<AppOrderItemListBean> item_list = orderDetail.item_list;
            if(item_list != null && item_list.size() > 0){
                for(int i = 0;i < item_list.size() ; i ++ ){
                    final AppOrderItemListBean itemBean = item_list.get(i);
                    List<AppOrderTargetItemBean> target_item_list = itemBean.target_item_list;
                    if(target_item_list != null && target_item_list.size() > 0){
                        for(int j = 0; j < target_item_list.size(); j ++ ){
                            final AppOrderTargetItemBean itemTargetBean = target_item_list.get(j);
                            // Inflated without a parent, so the root's layout_ attributes are not
                            // applied; addView at the end of the loop attaches the row.
                            View orderItemView = LayoutInflater.from(this).inflate(R.layout.item_order_detail, null);
                            LinearLayout itemLayout = (LinearLayout) orderItemView.findViewById(R.id.ly_item_order_detail);
                            RelativeLayout headLayout = (RelativeLayout) orderItemView.findViewById(R.id.ry_item_order_detail_head);
                            SFUITextView fileNameText = (SFUITextView) orderItemView.findViewById(R.id.tv_item_order_detail_file_name);
                            SFUITextView completedPercentText = (SFUITextView) orderItemView.findViewById(R.id.tv_item_order_detail_progress);
                            SFUITextView allMoneyText = (SFUITextView) orderItemView.findViewById(R.id.tv_item_order_detail_all_money);
                            SFUITextView nameText = (SFUITextView) orderItemView.findViewById(R.id.tv_item_order_detail_name);
                            SFUITextView targetLanguageText = (SFUITextView) orderItemView.findViewById(R.id.tv_item_order_detail_target);
                            SFUITextView wordsText = (SFUITextView) orderItemView.findViewById(R.id.tv_item_order_detail_words);
                            SFUITextView translateMoneyText = (SFUITextView) orderItemView.findViewById(R.id.tv_item_order_detail_translate_money);
                            SFUITextView translateProgressText = (SFUITextView) orderItemView.findViewById(R.id.tv_item_order_detail_translate_progress);
                            RoundCornerProgressBar progressBar = (RoundCornerProgressBar) orderItemView.findViewById(R.id.progress_item_order_detail);
                            RoundImageView headImage = (RoundImageView)orderItemView.findViewById(R.id.iv_item_order_detail_head);
                            View line = orderItemView.findViewById(R.id.line_item_order_detail);
                            View lineM = orderItemView.findViewById(R.id.line_item_order_detail_margin);
                            fileNameText.setText(itemBean.item_name);

                            // percent_title is the argument of the str_complete_percent format
                            // string; translateProgressText below does the same with the target's
                            // percent_format.
                            completedPercentText.setText(getString(R.string.str_complete_percent,itemBean.percent_title));
                            allMoneyText.setText(itemBean.total_price_format);
                            // For an item with three targets, j=0 shows the head and j=1 and j=2
                            // hide it, so the file name and total appear once per item.
                            if(j == 0){
                                headLayout.setVisibility(View.VISIBLE);
                            }else{
                                headLayout.setVisibility(View.GONE);
                            }
                            // The last target row of an item swaps the plain divider for the
                            // margin divider; with three targets only j=2 gets lineM. A single
                            // target is both first and last, so it shows the head and the margin
                            // divider.
                            if(j == target_item_list.size() - 1){
                                line.setVisibility(View.GONE);
                                lineM.setVisibility(View.VISIBLE);
                            }else{
                                line.setVisibility(View.VISIBLE);
                                lineM.setVisibility(View.GONE);
                            }

                            // xUtils loads the avatar asynchronously into the round image view.
                            x.image().bind(headImage, itemTargetBean.translator_avatar);
                            // Rows without a translator name show the "assigned" label and get no
                            // click listener, so only rows that name a translator can be tapped.
                            if(StringUtils.isEmpty(itemTargetBean.translator_name)){
                                nameText.setText(getString(R.string.str_assigned));
                            }else{
                                nameText.setText(itemTargetBean.translator_name);
                                itemLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A click is already delivered on the UI thread, where
                                        // runOnUiThread runs the action at once.
                                        OrderDetailActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                isVersionBelow(itemTargetBean.job_id);
                                            }
                                        });
                                    }
                                });
                            }
                            targetLanguageText.setText(itemTargetBean.target_language);
                            // Only the exact string "1" gets the singular label: "1" becomes "1 "
                            // plus str_single_word, and "250" becomes "250 " plus the Words
                            // string.
                            wordsText.setText(itemTargetBean.words.equals("1")?(itemTargetBean.words+" "+getString(R.string.str_single_word)):(itemTargetBean.words+" "+getString(R.string.Words)));
                            // When a translation type title exists it goes into
                            // translateMoneyText; otherwise that view is set to GONE.
                            if(!StringUtils.isEmpty(itemTargetBean.translation_type_title)){
                                allMoneyText.setVisibility(View.VISIBLE);
                                translateMoneyText.setText(itemTargetBean.translation_type_title);
                            }else{
                                translateMoneyText.setVisibility(View.GONE);
                            }
                            translateProgressText.setText(getString(R.string.str_complete_percent,itemTargetBean.percent_format));
                            // The value is scaled by 100 before it reaches the bar, so a percent
                            // of 0.35 sets the progress to 35.
                            progressBar.setProgress(itemTargetBean.percent * 100.0f);
                            // Rows are appended in the nested loop order, so the list matches the
                            // order of item_list and then target_item_list.
                            contentLayout.addView(orderItemView);
                        }
                    }
                }

            }
        }
    }

    /**
     * Shows the loading view and requests the order detail by orderId. A null result only
     * dismisses the loading view, leaving the detail block hidden and adding no rows.
     */
    private void loadOrderDetail(){
        showLoadingAlertView();
        new OrderModelImpl().loadAppOrderDetailInfo(orderId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                dismissLoadingAlertView();
                orderDetail = ((AppOrderDetailBean)data);
                if(orderDetail != null){
                    // Every view change is posted with runOnUiThread, so it runs on the main
                    // thread whichever thread delivers the callback.
                    OrderDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            detailLayout.setVisibility(View.VISIBLE);
                            // show_order_id is passed into the str_projectid format string rather
                            // than set as the text directly.
                            projectIdText.setText(getString(R.string.str_projectid,orderDetail.show_order_id));
                            // total_price is shown as received, with only a dollar sign in front:
                            // "12.5" becomes "$12.5".
                            moneyText.setText("$"+orderDetail.total_price);
                            // Each value is wrapped in a dark font tag with a leading non-breaking
                            // space and put into its label's format string. Html.fromHtml then
                            // renders the label with the value in #272727; the four lines below
                            // use the same pattern.
                            translateFromText.setText(Html.fromHtml(getString(R.string.str_translate_from,"<font color=\"#272727\">&nbsp;"+orderDetail.source_language+"</font>")));
                            industryText.setText(Html.fromHtml(getString(R.string.str_industry,"<font color=\"#272727\">&nbsp;"+orderDetail.industry+"</font>")));
                            serviceText.setText(Html.fromHtml(getString(R.string.str_service,"<font color=\"#272727\">&nbsp;"+orderDetail.service_type_fullname+"</font>")));
                            createDateText.setText(Html.fromHtml(getString(R.string.str_creation_date,"<font color=\"#272727\">&nbsp;"+orderDetail.create_time_title+"</font>")));
                            dueDateText.setText(Html.fromHtml(getString(R.string.str_due_date, "<font color=\"#272727\">&nbsp;" + orderDetail.due_time_title + "</font>")));
                            // Called after the header is filled, on the UI thread, so it reads the
                            // orderDetail just stored and may add views.
                            addOrderItems();
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(final String error) {
                // The loading view is dismissed and the error toast shown on the UI thread;
                // detailLayout stays hidden.
                OrderDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(OrderDetailActivity.this,error);
                    }
                });

            }
        });
    }

    /**
     * Shows the loading view and loads the job so the workbench can be opened for it. A null or
     * empty job_id does nothing: no loading view and no request.
     */
    private void isVersionBelow(String job_id){
        if(!StringUtils.isEmpty(job_id)){
            showLoadingAlertView();
            new JobModelImpl().jobInfoForNotif(job_id, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    OrderDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // The loaded job is stored on the WorkbachManager instance before any
                            // navigation, and it is stored even when no screen is opened below.
                            WorkbachManager.getManager().nowProject = (JobBean) data;
                            if (WorkbachManager.getManager().nowProject != null) {
                                Intent intent = new Intent();
                                // A null or non-"mtpe" job_type takes the else branch and always
                                // opens the workbench. For "mtpe" the service_type is lowercased,
                                // so "Editing" matches too. An mtpe job that fails the check only
                                // dismisses the loading view and stays on this screen.
                                if ("mtpe".equals(WorkbachManager.getManager().nowProject.job_type)) {
                                    // MTPE jobs open the workbench only for post-edit editing work
                                    if ("postedit".equals(WorkbachManager.getManager().nowProject.order_type_new) && !StringUtils.isEmpty(WorkbachManager.getManager().nowProject.service_type)
                                            && "editing".equals(WorkbachManager.getManager().nowProject.service_type.toLowerCase())) {
                                        intent.setClass(OrderDetailActivity.this, WorkbenchActivity.class);
                                        // Both branches start WorkbenchActivity with the same
                                        // "status" extra of 2.
                                        intent.putExtra("status", 2);
                                        startActivity(intent);
                                        return;
                                    }
                                } else {
                                    intent.setClass(OrderDetailActivity.this, WorkbenchActivity.class);
                                    intent.putExtra("status", 2);
                                    startActivity(intent);
                                    return;
                                }
                            }
                        }
                    });

                }

                @Override
                public void onLoadFailed(final String error) {
                    OrderDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure no job is stored and no screen is opened; only the error
                            // toast appears.
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(OrderDetailActivity.this, error);
                        }
                    });

                }
            });
        }
    }

}
