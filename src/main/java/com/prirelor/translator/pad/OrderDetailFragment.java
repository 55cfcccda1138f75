/*
 * Shows the details of one order. The order id comes from the fragment arguments once the activity
 * exists, and the order is then fetched through the order model. On success the header fields are
 * filled, and one row per target item of every order item is inflated into a list. The order bean
 * is kept in a field so the row builder can read it after the load callback stores it. Tapping a
 * row that names a translator fetches that job, stores it as the workbench manager's current
 * project and, if its type qualifies, opens the workbench.
 */
package com.prirelor.translator.pad;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.AppOrderDetailBean;
import com.prirelor.translator.mvp.bean.AppOrderItemListBean;
import com.prirelor.translator.mvp.bean.AppOrderTargetItemBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.view.SFUITextView;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.x;

public class OrderDetailFragment extends BaseFragment{

    /**
     * Stays empty until onActivityCreated reads the argument; if the fragment has no arguments,
     * the load request is sent with this empty id.
     */
    private String orderId = "";

    /**
     * Argument key under which callers put the order id; it is read in onActivityCreated with an
     * empty-string default.
     */
    public static final String TYPE_ORDER_ID = "order_id";

    /**
     * Header text views, bound once in initViews4 and written only after a successful load.
     */
    private SFUITextView projectIdView,moneyView,translateFromView,industryView,serviceView,createDateView,dueDateView;

    /**
     * Container for the per-target rows built by dismissEarnDialog, which appends each inflated
     * row to it.
     */
    private LinearLayout itemListLayout;

    /**
     * Whole detail body. It is hidden when the views are bound and shown only once a non-null
     * order arrives, so a failed or empty load leaves it hidden.
     */
    private LinearLayout orderDetailLayout;

    /**
     * Set by the load callback before the row builder runs; while it is null the builder adds
     * nothing.
     */
    private AppOrderDetailBean orderDetail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and binds its views at once, so the fields exist before
        // onActivityCreated starts the load that writes to them.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_order_detail,null);
        initViews4(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments() != null){
            // A missing key also yields the empty string rather than null.
            orderId = getArguments().getString(TYPE_ORDER_ID,"");
        }
        // The load starts here, after the arguments are read, because the request needs the order
        // id.
        loadOrderDetail();
    }

    private void initViews4(View view){
        TextView textView = (TextView)view.findViewById(R.id.tv_title);
        textView.setText(getString(R.string.str_order_detail));
        projectIdView = (SFUITextView)view.findViewById(R.id.tv_order_detail_project_id);
        moneyView = (SFUITextView)view.findViewById(R.id.tv_order_detail_money);
        translateFromView = (SFUITextView)view.findViewById(R.id.tv_order_detail_translate_from);
        industryView = (SFUITextView)view.findViewById(R.id.tv_order_detail_industry);
        serviceView = (SFUITextView)view.findViewById(R.id.tv_order_detail_service);
        createDateView = (SFUITextView)view.findViewById(R.id.tv_order_detail_create_date);
        dueDateView = (SFUITextView)view.findViewById(R.id.tv_order_detail_due_date);
        itemListLayout = (LinearLayout)view.findViewById(R.id.ly_order_detail_content);
        orderDetailLayout = (LinearLayout)view.findViewById(R.id.ly_order_detail);
        // Kept hidden until loadOrderDetail has a non-null order to show.
        orderDetailLayout.setVisibility(View.GONE);
        view.findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back action depends on the host: the customer and translator menu activities
                // each use their own back-stack helper, and under any other host the tap does
                // nothing.
                if(getActivity() instanceof CustomerMenuActivity) {
                    PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_ORDER_DETAIL);
                }else if (getActivity()instanceof TranslatorMenuActivityNew){
                    PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_ORDER_DETAIL);
                }
            }
        });
    }

    /**
     * Builds the list rows from orderDetail. For each order item that has targets, it inflates one
     * item_order_detail row per target. Each row gets the item-level fields (name, completion,
     * total price) and its own target-level fields, then is appended to itemListLayout. Items with
     * a null or empty target list add no rows.
     */
    private void dismissEarnDialog(){
        if(orderDetail != null){
            final List<AppOrderItemListBean> item_list = orderDetail.item_list;
            if(item_list != null && item_list.size()>0){
                AppOrderItemListBean itemListBean;
                for(int i=0;i<item_list.size();i++){
                    itemListBean = item_list.get(i);
                    final List<AppOrderTargetItemBean> target_item_list = itemListBean.target_item_list;
                    if(target_item_list != null && target_item_list.size()>0){
                        LinearLayout layout;
                        RelativeLayout headerLayout;
                        SFUITextView fileName,progress,allMoney,name,target,words,moneyType,translateProgress;
                        RoundImageView headerView;
                        RoundCornerProgressBar progressBar;
                        View line,lineMag;
                        for(int j=0;j<target_item_list.size();j++){
                            final AppOrderTargetItemBean targetItem = target_item_list.get(j);
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_detail,null);
                            layout = (LinearLayout)view.findViewById(R.id.ly_item_order_detail);
                            headerLayout = (RelativeLayout)view.findViewById(R.id.ry_item_order_detail_head);
                            fileName = (SFUITextView)view.findViewById(R.id.tv_item_order_detail_file_name);
                            progress = (SFUITextView)view.findViewById(R.id.tv_item_order_detail_progress);
                            allMoney = (SFUITextView)view.findViewById(R.id.tv_item_order_detail_all_money);
                            headerView = (RoundImageView) view.findViewById(R.id.iv_item_order_detail_head);
                            name = (SFUITextView)view.findViewById(R.id.tv_item_order_detail_name);
                            target = (SFUITextView)view.findViewById(R.id.tv_item_order_detail_target);
                            words = (SFUITextView)view.findViewById(R.id.tv_item_order_detail_words);
                            moneyType = (SFUITextView)view.findViewById(R.id.tv_item_order_detail_translate_money);
                            translateProgress = (SFUITextView)view.findViewById(R.id.tv_item_order_detail_translate_progress);
                            progressBar = (RoundCornerProgressBar)view.findViewById(R.id.progress_item_order_detail);
                            line = view.findViewById(R.id.line_item_order_detail);
                            lineMag = view.findViewById(R.id.line_item_order_detail_margin);
                            fileName.setText(itemListBean.item_name);
                            progress.setText(getString(R.string.str_complete_percent,itemListBean.percent_title));
                            allMoney.setText(itemListBean.total_price_format);
                            // Only the first row of each item shows the header with file name,
                            // progress and price; an item with three targets shows it on row 0 and
                            // hides it on rows 1 and 2.
                            if(j==0){
                                headerLayout.setVisibility(View.VISIBLE);
                            }else {
                                headerLayout.setVisibility(View.GONE);
                            }
                            // The last row of an item swaps the thin divider for the margin line;
                            // with three targets, rows 0 and 1 show line and row 2 shows lineMag.
                            if(j==target_item_list.size() - 1){
                                line.setVisibility(View.GONE);
                                lineMag.setVisibility(View.VISIBLE);
                            }else{
                                line.setVisibility(View.VISIBLE);
                                lineMag.setVisibility(View.GONE);
                            }
                            // xUtils binds the avatar URL to the round image view and loads the
                            // image in the background.
                            x.image().bind(headerView,targetItem.translator_avatar);
                            // Rows without a translator name show the assigned placeholder and get
                            // no click listener, so only rows with a named translator can open a
                            // job.
                            if(StringUtils.isEmpty(targetItem.translator_name)){
                                name.setText(getString(R.string.str_assigned));
                            }else {
                                name.setText(targetItem.translator_name);
                                layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The tap hands the row's job id to openJob, which shows a
                                        // loading view and requests the job.
                                        runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                openJob(targetItem.job_id);
                                            }
                                        });
                                    }
                                });
                            }
                            target.setText(targetItem.target_language);
                            // The count is pluralised by string comparison: exactly "1" gets the
                            // single-word label, and any other value, such as "12", is followed by
                            // the Words string.
                            String wordStr = targetItem.words.equals("1")?targetItem.words+" "+getString(R.string.str_single_word)
                                                        :targetItem.words+" "+getString(R.string.Words);
                            words.setText(wordStr);
                            // A null or empty translation type title hides the type label instead
                            // of setting text.
                            if(!StringUtils.isEmpty(targetItem.translation_type_title)){
                                allMoney.setVisibility(View.VISIBLE);
                                moneyType.setText(targetItem.translation_type_title);
                            }else {
                                moneyType.setVisibility(View.GONE);
                            }
                            translateProgress.setText(getString(R.string.str_complete_percent,targetItem.percent_format));
                            // percent is multiplied by 100 before it becomes the bar's progress,
                            // while the text above uses the preformatted percent_format.
                            progressBar.setProgress(targetItem.percent*100);
                            itemListLayout.addView(view);
                        }
                    }
                }
            }
        }
    }

    private void loadOrderDetail(){
        // Shown before the request and dismissed in both the success and the failure callback.
        showAlertLoadingView();
        OrderModelImpl orderModel = new OrderModelImpl();
        orderModel.loadAppOrderDetailInfo(orderId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                // Dismissed before the null check, so a null result only removes the loading view
                // and leaves the detail layout hidden.
                dismisAlertLoadingView();
                orderDetail = (AppOrderDetailBean)data;
                if(orderDetail != null){
                    // View updates go through runOnMainThread, and the row builder runs last,
                    // after orderDetail has been stored.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            orderDetailLayout.setVisibility(View.VISIBLE);
                            projectIdView.setText(getString(R.string.str_projectid,orderDetail.show_order_id));
                            // The price is shown as a dollar sign followed by the raw total_price
                            // field.
                            moneyView.setText("$"+orderDetail.total_price);
                            // Each labelled field wraps its value in a font tag led by a
                            // non-breaking space, and Html.fromHtml renders the label from the
                            // string resource with the value in the tag's colour.
                            translateFromView.setText(Html.fromHtml(getString(R.string.str_translate_from,"<font color=\"#272727\">&nbsp;"+orderDetail.source_language+"</font>")));
                            industryView.setText(Html.fromHtml(getString(R.string.str_industry,"<font color=\"#272727\">&nbsp;"+orderDetail.industry+"</font>")));
                            serviceView.setText(Html.fromHtml(getString(R.string.str_service,"<font color=\"#272727\">&nbsp;"+orderDetail.service_type_fullname+"</font>")));
                            createDateView.setText(Html.fromHtml(getString(R.string.str_creation_date,"<font color=\"#272727\">&nbsp;"+orderDetail.create_time_title+"</font>")));
                            dueDateView.setText(Html.fromHtml(getString(R.string.str_due_date,"<font color=\"#272727\">&nbsp;"+orderDetail.due_time_title+"</font>")));
                            dismissEarnDialog();
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(final String msg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // The failure message from the model is shown as a short toast after the
                        // loading view is removed.
                        DeviceUtils.showShortToast(getActivity(),msg);
                    }
                });
            }
        });
    }

    /**
     * Does nothing for a null or empty job id. Otherwise it loads the job, stores it on the shared
     * WorkbachManager as nowProject, and opens the workbench when the job qualifies.
     */
    private void openJob(String job_id){
        if(!StringUtils.isEmpty(job_id)){
            showAlertLoadingView();
            JobModelImpl jobModel = new JobModelImpl();
            jobModel.jobInfoForNotif(job_id, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // The job is stored on the shared manager before the check, so a job
                            // that does not open the workbench still replaces the previous
                            // nowProject; a null result leaves it null and nothing opens.
                            WorkbachManager.getManager().nowProject = (JobBean) data;
                            if(WorkbachManager.getManager().nowProject != null){
                                Intent intent = new Intent();
                                // Non-MTPE jobs always open; MTPE jobs only when they are post-edit editing jobs
                                if(!"mtpe".equals(WorkbachManager.getManager().nowProject.job_type)
                                        ||"postedit".equals(WorkbachManager.getManager().nowProject.order_type_new)
                                        &&!StringUtils.isEmpty(WorkbachManager.getManager().nowProject.service_type)
                                        &&"editing".equals(WorkbachManager.getManager().nowProject.service_type.toLowerCase())){
                                    // Because && binds tighter than ||, job_type "mtpe" with
                                    // order_type_new "postedit" and service_type "Editing"
                                    // lowercases to "editing" and opens. A service_type of
                                    // "Review" opens nothing, and the loading view is already
                                    // gone.
                                    intent.setClass(getActivity(), WorkbenchActivity.class);
                                    // Passes status 2 as an extra for WorkbenchActivity to read.
                                    intent.putExtra("status", 2);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String msg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // On failure the loading view is removed and the model's message is
                            // shown as a short toast.
                            DeviceUtils.showShortToast(getActivity(),msg);
                        }
                    });
                }
            });
        }
    }
}
