/*
 * Shows a booked multi-day job and lets either party cancel it. On every resume it loads the job
 * for the id passed in the arguments. It then chooses which sections and cancel controls to show
 * from jobType and the user type, builds one row per booked period plus a padded day strip, and
 * fills the total time and price. Cancelling goes through a confirm alert, a server list of
 * reasons, a reason dialog, and an end-booking request. After that the fragment navigates back or
 * first shows an earnings or rating dialog. The fragment stays registered on EventBus from
 * onActivityCreated to onDestroy, so a "finish" event also sends it back.
 */
package com.prirelor.translator.pad.book;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.booksession.BookDetailActivity;
import com.prirelor.translator.activity.booksession.BookInProgressActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.event.FinishBookManyDaysEvent;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.BookPeriodTimeBean;
import com.prirelor.translator.mvp.bean.CancelBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.model.BookSessionModelImpl;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.widget.LiveInterpretationEarnView;
import com.prirelor.translator.ui.widget.LiveInterpretationRateView;
import com.prirelor.translator.ui.widget.PrirelorAlertViewNew;
import com.prirelor.translator.ui.widget.base.AlertView;
import com.prirelor.translator.usercenter.UserCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_book_many_days)
public class BookManyDaysFragment extends BaseFragment {

    @ViewInject(R.id.tv_book_many_days_total_times)
    private TextView totalTimesView;
    @ViewInject(R.id.tv_book_many_days_total_price)
    private TextView totalPriceView;
    /**
     * The period list and totals sections start hidden and are shown only once a job with more
     * than one period has loaded.
     */
    @ViewInject(R.id.ly_book_many_days)
    private LinearLayout periodLayout;
    @ViewInject(R.id.ly_book_many_days_total)
    private LinearLayout totalLayout;
    /**
     * Visibility of the cancel row depends on jobType, the user type and job flags; see the
     * onLoadSuccess branch in loadJobInfo.
     */
    @ViewInject(R.id.ly_book_many_days_cancel_job)
    private LinearLayout cancelJobLayout;
    /**
     * Lets a non-translator start a new booking; shown only for jobType 1.
     */
    @ViewInject(R.id.tv_book_many_days_another)
    private TextView anotherJobView;

    /**
     * Holds one inflated row per period; it is cleared and rebuilt on every successful load.
     */
    @ViewInject(R.id.ly_book_many_days_content)
    private LinearLayout contentLayout;
    /**
     * Argument keys read in onActivityCreated; missing arguments leave jobId empty and jobType 0.
     */
    public static final String TYPE_JOB_ID = "job_id";
    public static final String TYPE_JOB = "job_type";
    /**
     * An empty jobId makes loadJobInfo do nothing and makes endBook only dismiss the loading view.
     */
    private String jobId = "";
    /**
     * Codes 1, 4 and 5 take their own branches for cancel visibility and price choice; any other
     * value hides the cancel row.
     */
    private int jobType;
    /**
     * Replaced by each job-info load, and again by the job returned from the end-booking call.
     */
    private JobBean job;
    /**
     * Seconds since the epoch at the last period-row click; it is only written to the log.
     */
    private long lastClickTime = 0;

    /**
     * Reason texts in server order; a tap at index i is sent as reason i + 1.
     */
    private String[] cancelReasons;
    /**
     * Star count from the rating view, truncated to int; 0 makes submitRating refuse to send.
     */
    private int rating;

    /**
     * Reason id sent by endBook; it stays empty when the server returns no reasons, and closing
     * the reason dialog resets it to empty.
     */
    private String chosenReason = "";

    /**
     * These views are kept so that showRateDialog and showEarnDialog do not stack a second copy
     * while one is still shown.
     */
    private LiveInterpretationRateView rateView;
    private LiveInterpretationEarnView earnView4;

    /**
     * The cancel-reason dialog; while it is non-null and showing, no new reason dialog is built.
     * It is cleared on close and after a successful end-booking call.
     */
    private DialogPlus dialog;

    /**
     * Handles clicks in the reason dialog's header and reacts only to the close icon. The
     * parameter shadows the field, so the field is reached through BookManyDaysFragment.this. It
     * is dismissed and set to null so the next cancel attempt can open a fresh dialog.
     */
    OnClickListener closeDialogListener = new OnClickListener() {
        @Override
        public void onClick(DialogPlus dialog, View view) {
            int id = view.getId();
            if (dialog != null && dialog.isShowing() && id == R.id.iv_finish_job_close) {
                chosenReason = "";
                if (BookManyDaysFragment.this.dialog != null && BookManyDaysFragment.this.dialog.isShowing()) {
                    BookManyDaysFragment.this.dialog.dismiss();
                    BookManyDaysFragment.this.dialog = null;
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The flag is set just before xUtils inflates and injects this fragment; the returned view
        // is the root of the ContentView layout.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard avoids registering twice, which EventBus rejects, when the activity is
        // recreated for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            jobId = getArguments().getString(TYPE_JOB_ID, "");
            jobType = getArguments().getInt(TYPE_JOB, 0);
        }
        periodLayout.setVisibility(View.GONE);
        totalLayout.setVisibility(View.GONE);
        cancelJobLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // The job reloads on every resume, so period statuses are refreshed when the user returns
        // from the detail or in-progress screens.
        super.onResume();
        loadJobInfo();
    }

    // Pads the period list with neighbouring days and fills the scrolling day strip and month/year header.
    private void dismissEarnDialog() {
        // Runs only for jobs with more than one period. It adds fake days to job.period_time in
        // place, so it must run after fillPeriodTimeViews, or those extra days would appear as
        // booked rows.
        if ((job != null) && job.period_time != null && job.period_time.size() > 1) {
            List<BookPeriodTimeBean> data = job.period_time;
            // Lists of 2, 3 or 4 days are each padded to 6 entries (2+4, 3+3, 4+2) by adding
            // is_add days before the first and after the last entry. Lists of 5 or more stay
            // unchanged.
            if (data.size() < 5) {
                if (data.size() == 2) {
                    // start_time holds seconds as a string, and appending "000" turns it into
                    // milliseconds; for example "1000000" becomes 1000000000.
                    Long startTime = Long.parseLong(data.get(0).start_time + "000");
                    Long endTime = Long.parseLong(data.get(1).start_time + "000");
                    BookPeriodTimeBean preB1 = new BookPeriodTimeBean();
                    // Each offset is computed in milliseconds and divided back to a seconds
                    // string. With startTime 1000000000 ms, two days earlier gives (1000000000 -
                    // 172800000) / 1000 = "827200". The 2L keeps the product in long arithmetic.
                    preB1.start_time = (startTime - 2L * 24 * 60 * 60 * 1000) / 1000 + "";
                    preB1.is_add = true;
                    BookPeriodTimeBean preB2 = new BookPeriodTimeBean();
                    preB2.start_time = (startTime - 24 * 60 * 60 * 1000) / 1000 + "";
                    preB2.is_add = true;
                    BookPeriodTimeBean endB1 = new BookPeriodTimeBean();
                    endB1.start_time = (endTime + 24 * 60 * 60 * 1000) / 1000 + "";
                    endB1.is_add = true;
                    BookPeriodTimeBean endB2 = new BookPeriodTimeBean();
                    endB2.start_time = (endTime + 2L * 24 * 60 * 60 * 1000) / 1000 + "";
                    endB2.is_add = true;
                    // preB2 is inserted at 0 first and preB1 at 0 after it, so the list reads
                    // preB1, preB2, then the original days.
                    data.add(0, preB2);
                    data.add(0, preB1);
                    data.add(endB1);
                    data.add(endB2);
                } else if (data.size() == 3) {
                    // With three days, the one padding day goes before index 0 and two go after
                    // index 2, the last real day.
                    Long startTime = Long.parseLong(data.get(0).start_time + "000");
                    Long endTime = Long.parseLong(data.get(2).start_time + "000");
                    BookPeriodTimeBean preB1 = new BookPeriodTimeBean();
                    preB1.start_time = (startTime - 24 * 60 * 60 * 1000) / 1000 + "";
                    preB1.is_add = true;
                    BookPeriodTimeBean endB1 = new BookPeriodTimeBean();
                    endB1.start_time = (endTime + 24 * 60 * 60 * 1000) / 1000 + "";
                    endB1.is_add = true;
                    BookPeriodTimeBean endB2 = new BookPeriodTimeBean();
                    endB2.start_time = (endTime + 2L * 24 * 60 * 60 * 1000) / 1000 + "";
                    endB2.is_add = true;
                    data.add(0, preB1);
                    data.add(endB1);
                    data.add(endB2);
                } else if (data.size() == 4) {
                    // With four days, one padding day is added on each side.
                    Long startTime = Long.parseLong(data.get(0).start_time + "000");
                    Long endTime = Long.parseLong(data.get(3).start_time + "000");
                    BookPeriodTimeBean preB1 = new BookPeriodTimeBean();
                    preB1.start_time = (startTime - 24 * 60 * 60 * 1000) / 1000 + "";
                    preB1.is_add = true;
                    data.add(0, preB1);
                    BookPeriodTimeBean endB1 = new BookPeriodTimeBean();
                    endB1.start_time = (endTime + 24 * 60 * 60 * 1000) / 1000 + "";
                    endB1.is_add = true;
                    data.add(endB1);
                }
            }
            // This always holds once the outer check passed; the strip is rebuilt from scratch on
            // each call.
            if (data.size() > 0) {
                // The strip and header views are looked up through the activity, so they must
                // exist in the activity's current view tree.
                LinearLayout days_layout = getActivity().findViewById(R.id.ly_item_book_scroll_days);
                days_layout.removeAllViews();
                for (int i = 0; i < data.size(); i++) {
                    View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_show_time, null);
                    TextView dayView = v.findViewById(R.id.tv_item_book_show_time_day);
                    TextView weekView = v.findViewById(R.id.tv_item_book_show_time_week);
                    View lineView = v.findViewById(R.id.tv_item_book_show_time_line);
                    BookPeriodTimeBean b = data.get(i);
                    if (b != null && !StringUtils.isEmpty(b.start_time)) {
                        String time_str = DateUtils.getTime3(Long.parseLong(b.start_time + "000"), job.target_timezone);
                        // getTime3 output is expected to be space separated, with a hyphenated
                        // date first and the weekday third. The day of month is the third hyphen
                        // part. Any part missing from that shape is simply left unset.
                        if (!StringUtils.isEmpty(time_str) && time_str.contains(" ") && time_str.split(" ").length > 2) {
                            if (!StringUtils.isEmpty(time_str.split(" ")[0]) && time_str.split(" ")[0].contains("-") && time_str.split(" ")[0].split("-").length > 2) {
                                dayView.setText(time_str.split(" ")[0].split("-")[2]);
                            }
                            if (!StringUtils.isEmpty(time_str.split(" ")[2])) {
                                weekView.setText(time_str.split(" ")[2]);
                            }
                        }
                        // Padding days are drawn grey with no underline, and real booked days in
                        // the accent colour with a visible line, so the strip marks which days are
                        // booked.
                        if (b.is_add) {
                            dayView.setTextColor(Color.parseColor("#333333"));
                            weekView.setTextColor(Color.parseColor("#333333"));
                            lineView.setVisibility(View.GONE);
                        } else {
                            lineView.setVisibility(View.VISIBLE);
                            lineView.setBackgroundColor(Color.parseColor("#fe5b3f"));
                            dayView.setTextColor(Color.parseColor("#fe5b3f"));
                            weekView.setTextColor(Color.parseColor("#fe5b3f"));
                        }
                    }
                    days_layout.addView(v);
                }
                TextView month_tx = getActivity().findViewById(R.id.tv_book_scroll_days_month);
                TextView year_tx = getActivity().findViewById(R.id.tv_book_scroll_days_year);
                // With this pattern the first space token splits into year, day and short month
                // name, so index 2 feeds the month label and index 0 the year. It formats
                // job.start_time in the device's default time zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-dd-MMM hh:mm EE");
                String time_str = df.format(Long.parseLong(job.start_time + "000"));
                if (!StringUtils.isEmpty(time_str)) {
                    String[] str = time_str.split(" ");
                    month_tx.setText(StringUtils.isEmpty(str[0].split("-")[2]) ? ("" + "") : str[0].split("-")[2]);
                    year_tx.setText(StringUtils.isEmpty(str[0].split("-")[0]) ? ("" + "") : str[0].split("-")[0]);
                }
            }
        }
    }

    /**
     * Does nothing for an empty jobId. Otherwise it shows the loading view, fetches the job, and
     * fills all views on the main thread.
     */
    private void loadJobInfo() {
        if(!StringUtils.isEmpty(jobId)){
            showAlertLoadingView();
            JobModelImpl jobModel = new JobModelImpl();
            jobModel.jobInfoForNotif(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object result) {
                    BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // The result is cast to JobBean; a null result leaves every section
                            // hidden but still sets the title.
                            job = (JobBean) result;
                            if ("translator".equals(UserCenter.userType)) {
                                setTitleText(getString(R.string.str_on_site_interpretation));
                            } else {
                                setTitleText(getString(R.string.str_book_a_session));
                            }
                            // Single-period jobs never reach this block, so the period, total and
                            // cancel sections stay hidden for them.
                            if (job != null && job.period_time != null && job.period_time.size() > 1) {
                                periodLayout.setVisibility(View.VISIBLE);
                                totalLayout.setVisibility(View.VISIBLE);
                                // jobType 1 always shows cancel. jobType 4 shows it for customers
                                // when is_close_order is "no", and for others unless
                                // project_status is empty or "translator_finish". Every other type
                                // hides it. The "another job" link is only touched for jobType 1.
                                if (jobType == 1) {
                                    cancelJobLayout.setVisibility(View.VISIBLE);
                                    if ("translator".equals(UserCenter.userType)) {
                                        anotherJobView.setVisibility(View.GONE);
                                    } else {
                                        anotherJobView.setVisibility(View.VISIBLE);
                                    }
                                } else if(jobType == 4){
                                    if(UserCenter.userType.equals("customer")){
                                        if("no".equals(job.is_close_order)){
                                            cancelJobLayout.setVisibility(View.VISIBLE);
                                        }else {
                                            cancelJobLayout.setVisibility(View.GONE);
                                        }
                                    }else {
                                        if(StringUtils.isEmpty(job.project_status) || "translator_finish".equals(job.project_status)){
                                            cancelJobLayout.setVisibility(View.GONE);
                                        }else {
                                            cancelJobLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }else {
                                    cancelJobLayout.setVisibility(View.GONE);
                                }
                                // Order matters: rows are built from the unpadded period list
                                // before dismissEarnDialog adds padding days to it.
                                fillPeriodTimeViews();
                                dismissEarnDialog();
                                if (!StringUtils.isEmpty(job.stimated_time)) {
                                    // stimated_time is read as minutes and converted to
                                    // milliseconds; for example "90" becomes 5,400,000 ms before
                                    // formatting.
                                    String time = DateUtils.formatTime(getActivity(), Long.parseLong(job.stimated_time) * 60 * 1000);
                                    totalTimesView.setText(Html.fromHtml(time));
                                }
                                // Customers see the estimated cost for jobType 1 or 5 and the
                                // actual spend otherwise. Other users see the matching estimated
                                // or actual translator payment.
                                if (UserCenter.userType.equals("customer")) {
                                    if (jobType == 1 || jobType == 5) {
                                        totalPriceView.setText(job.stimated_money_title);
                                    } else {
                                        totalPriceView.setText(job.customer_spend_money_title);
                                    }
                                } else {
                                    if (jobType == 1 || jobType == 5) {
                                        totalPriceView.setText(job.stimated_give_translator_money_title);
                                    } else {
                                        totalPriceView.setText(job.give_translator_money_title);
                                    }
                                }
                            }

                        }
                    });
                }
                @Override
                public void onLoadFailed(final String e) {
                    BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the loading view is removed and the server message is
                            // shown; the sections keep their earlier state.
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), e);
                        }
                    });
                }
            });
        }
    }

    @Event(R.id.iv_float_back)
    private void onClickBackListener(View view){
        // Returns to the screen this fragment was opened from, using the back target defined for
        // this fragment.
        PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_CREATE_BOOK_MANY_DAYS);
    }

    @Event(R.id.tv_book_many_days_another)
    private void onClickAnotherJobListener(View view) {
        // Clears booking activities tracked by ActivityManager and swaps the host's current
        // content for a new booking fragment. The host must be a TranslatorMenuActivityNew, or the
        // cast fails.
        ActivityManager.shareInstance().cleanBookActivities();
        ((TranslatorMenuActivityNew)getActivity()).switchFragment(((TranslatorMenuActivityNew)getActivity()).mContent,
                new BookASessionFragment1());
    }

    @Event(R.id.tv_book_many_days_cancel_job)
    private void onClickCancelJobListener(View view){
        // Asks for confirmation with a message chosen by user type. Only OK continues to
        // requestCancelReasons; Cancel just closes the alert.
        String title = UserCenter.userType.equals("translator") ? getString(R.string.str_customer_cancel_book_translator) : getString(R.string.str_customer_cancel_book);
        final PrirelorAlertViewNew alertView = new PrirelorAlertViewNew.Builder(getActivity())
                .setMessage2(title)
                .setCancelable(false)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                        alertView.dismiss();
                    }
                })
                .setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(final PrirelorAlertViewNew alertView) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The alert is dismissed before the reason request starts, so the
                                // loading view is not shown behind it.
                                alertView.dismiss();
                                requestCancelReasons();
                            }
                        });
                    }
                })
                .create();
        alertView.show();
    }

    private void requestCancelReasons() {
        // The loading view started here stays up until showCancelReasonDialog or an endBook
        // callback dismisses it. A failed request dismisses it at once and shows the server
        // message.
        showAlertLoadingView();
        BookSessionModelImpl bookSessionModel = new BookSessionModelImpl();
        // Translators and customers use different endpoints, but both results are handled the same
        // way.
        if ("translator".equals(UserCenter.userType)) {
            bookSessionModel.getBookTranslatorCancelHandle(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object result) {
                    BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            CancelBean bean = (CancelBean) result;
                            // A non-empty list becomes cancelReasons and opens the picker. An
                            // empty or missing list ends the booking at once with the current
                            // chosenReason, which is empty unless a reason was picked earlier.
                            if (bean != null && bean.list != null && bean.list.size() > 0) {
                                cancelReasons = new String[bean.list.size()];
                                for (int i = 0; i < bean.list.size(); i++) {
                                    cancelReasons[i] = bean.list.get(i).reason;
                                }
                                showCancelReasonDialog();
                            } else {
                                endBook();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String e) {
                    BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), e);
                        }
                    });
                }
            });
        } else {
            bookSessionModel.getBookCustomerCancelHandle(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object result) {
                    BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            CancelBean bean = (CancelBean) result;
                            if (bean != null && bean.list != null && bean.list.size() > 0) {
                                cancelReasons = new String[bean.list.size()];
                                for (int i = 0; i < bean.list.size(); i++) {
                                    cancelReasons[i] = bean.list.get(i).reason;
                                }
                                showCancelReasonDialog();
                            } else {
                                endBook();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String e) {
                    BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            DeviceUtils.showShortToast(getActivity(), e);
                        }
                    });
                }
            });
        }
    }

    private void showCancelReasonDialog() {
        // Always removes the loading view. It returns without showing anything if a reason dialog
        // is already up or there are no reasons.
        dismisAlertLoadingView();
        if ((dialog != null && dialog.isShowing()) || cancelReasons == null || cancelReasons.length <= 0) {
            return;
        }
        // Each reason string becomes one list item in the given item layout, in server order.
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(getActivity(), R.layout.view_language_item, cancelReasons);
        dialog = DialogPlus.newDialog(getActivity())
                .setAdapter(languageAdapter)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, final Object item, View view, final int position) {
                        BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.e("dialogplus-----position: " + position);
                                // Positions 0 to length-1 are sent shifted by one, so tapping
                                // position 2 sends "3". Any position at or beyond the reason count
                                // is sent as-is.
                                if (position < cancelReasons.length && position >= 0) {
                                    chosenReason = (position + 1) + "";
                                } else {
                                    chosenReason = position + "";
                                }
                                showAlertLoadingView();
                                endBook();
                            }
                        });

                    }
                }).setHeader(R.layout.header_live_interpretation_trans_finish_chose_reason)
                .setOnClickListener(closeDialogListener)
                .setExpanded(false)
                .setGravity(Gravity.CENTER)
                .create();
        // After this, a tap on a reason shows loading and calls endBook. The dialog stays open
        // until endBook succeeds, so after a failure the user can pick again.
        dialog.show();
    }

    /**
     * Builds the same reason dialog as showCancelReasonDialog, with the same guard, the same
     * position-to-reason mapping, and the same endBook call on tap.
     */
    private void showCancelReasonDialogAlt() {
        dismisAlertLoadingView();
        if ((dialog != null && dialog.isShowing()) || cancelReasons == null || cancelReasons.length <= 0) {
            return;
        }
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(getActivity(), R.layout.view_language_item, cancelReasons);
        dialog = DialogPlus.newDialog(getActivity())
                .setAdapter(languageAdapter)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, final Object item, View view, final int position) {
                        BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.e("dialogplus-----position: " + position);
                                // Taps inside the reason range are sent one-based; for example,
                                // position 0 sends "1".
                                if (position < cancelReasons.length && position >= 0) {
                                    chosenReason = (position + 1) + "";
                                } else {
                                    chosenReason = position + "";
                                }
                                showAlertLoadingView();
                                endBook();
                            }
                        });

                    }
                }).setHeader(R.layout.header_live_interpretation_trans_finish_chose_reason)
                .setOnClickListener(closeDialogListener)
                .setExpanded(false)
                .setGravity(Gravity.CENTER)
                .create();
        dialog.show();
    }

    private void endBook() {
        // Without a job id no request is made; the loading view shown by the caller is removed.
        if (StringUtils.isEmpty(jobId)) {
            dismisAlertLoadingView();
        } else {
            BookSessionModelImpl bookSessionModel = new BookSessionModelImpl();
            // The translator branch sends the job id and chosenReason. After success it also
            // signals other screens through EventBus, which the customer branch does not do.
            if ("translator".equals(UserCenter.userType)) {
                bookSessionModel.endBookByTranslator(jobId, chosenReason, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object result) {
                        BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                // Closing and clearing the dialog only here means a failed request
                                // leaves it on screen for another attempt.
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                // This fragment is itself subscribed to this event, so it stops
                                // listening first and handles its own navigation below.
                                EventBus.getDefault().unregister(BookManyDaysFragment.this);
                                // Any other subscriber of this event, such as another instance of
                                // this fragment, will also navigate back.
                                EventBus.getDefault().post(new FinishBookManyDaysEvent<String>("finish"));
                                // real_start_time is checked on the job loaded before this call.
                                // If it is empty or "0", the job never started and the screen goes
                                // back directly. Otherwise the response job replaces it and
                                // decides between the earnings dialog and going back.
                                if (job != null && (StringUtils.isEmpty(job.real_start_time) || "0".equals(job.real_start_time))) {
                                    PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_CREATE_BOOK_MANY_DAYS);
                                } else {
                                    JobBean jobBean = (JobBean) result;
                                    if (jobBean != null) {
                                        job = jobBean;
                                        // Only the exact strings "0" and "0.0" count as zero. For
                                        // example "15" shows the dialog, while "0.00" would also
                                        // show it. A null response job leaves the screen as it is.
                                        if (!StringUtils.isEmpty(jobBean.give_translator_money)
                                                && !"0".equals(jobBean.give_translator_money) && !"0.0".equals(jobBean.give_translator_money)) {
                                            showEarnDialog();
                                        } else {
                                            PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_CREATE_BOOK_MANY_DAYS);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String e) {
                        BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(getActivity(), e);
                            }
                        });
                    }
                });
            } else {
                // The customer branch mirrors the translator flow but checks customer_spend_money
                // and ends in the rating dialog.
                bookSessionModel.endBookByCustomer(jobId, chosenReason, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object result) {
                        BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                // As in the translator branch, a job that never started goes
                                // straight back without rating.
                                if (job != null && (StringUtils.isEmpty(job.real_start_time) || "0".equals(job.real_start_time))) {
                                    PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_CREATE_BOOK_MANY_DAYS);
                                } else {
                                    JobBean jobBean = (JobBean) result;
                                    if (jobBean != null) {
                                        job = jobBean;
                                        // Spend is compared to "0" and "0.0" only; for example
                                        // "30" leads to rating, and an empty value leads back.
                                        if (!StringUtils.isEmpty(job.customer_spend_money) && !"0".equals(job.customer_spend_money)
                                                && !"0.0".equals(job.customer_spend_money)) {
                                            showRateDialog();
                                        } else {
                                            PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_CREATE_BOOK_MANY_DAYS);
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String e) {
                        BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dismisAlertLoadingView();
                                DeviceUtils.showShortToast(getActivity(), e);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Shows the rating dialog once for the current job. Star changes update rating, and Submit
     * hands off to submitRating without closing the view here.
     */
    private void showRateDialog() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (job != null && (rateView == null || !rateView.isShown())) {
                    rateView = new LiveInterpretationRateView.Builder(getActivity())
                            .setMessage(false, job)
                            .setCancelable(false)
                            .setOnClickRateListener(new LiveInterpretationRateView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlerViewSubmitClick(float stars) {
                                    // Fractional stars are truncated; for example, 3.5 stars are
                                    // stored as 3.
                                    rating = (int) stars;
                                }
                            })
                            .setOnClickSubmitListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView alertView) {
                                    submitRating();
                                }
                            })
                            .create();
                    rateView.show();
                }
            }
        });
    }

    /**
     * Shows the translator's earnings once; Done leads on to the details screen and back
     * navigation.
     */
    private void showEarnDialog(){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (job != null && (earnView4 == null || !earnView4.isShown())) {
                    earnView4 = new LiveInterpretationEarnView.Builder(getActivity())
                            .setMessage(false, job)
                            .setCancelable(false)
                            .setOnClickDoneListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView alertView) {
                                    alertView.dismiss();
                                    // job is the end-booking response here. The details screen
                                    // opens only for a non-zero payment, and the fragment goes
                                    // back in every case.
                                    if ((job != null && !"0".equals(job.give_translator_money) && !"0.0".equals(job.give_translator_money))) {
                                        Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                                        intent.putExtra("job_id", job.id);
                                        intent.putExtra("is_create", false);
                                        startActivity(intent);
                                    }
                                    PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_CREATE_BOOK_MANY_DAYS);
                                }
                            })
                            .create();
                    earnView4.show();
                }
            }
        });
    }

    /**
     * Sends the rating for jobId and then routes onward. Nothing is sent when jobId is empty.
     */
    private void submitRating() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(jobId)) {
                    // A zero rating shows a toast and returns, so the rating dialog stays open
                    // until at least one star is chosen.
                    if (rating == 0) {
                        DeviceUtils.showShortToast(getActivity(), getString(R.string.str_not_star_zero));
                        return;
                    }
                    showAlertLoadingView();
                    TwilioModelImpl twilioModel = new TwilioModelImpl();
                    // The same star value is passed for both rating arguments, with an empty text
                    // argument.
                    twilioModel.customerRatingStar(jobId, rating, rating, "", new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(Object result) {
                            BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismisAlertLoadingView();
                                    // After a successful rating, the details screen opens only if
                                    // the customer spent a non-zero amount; going back happens in
                                    // every case.
                                    if ((job != null && !"0".equals(job.customer_spend_money) && !"0.0".equals(job.customer_spend_money))) {
                                        Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                                        intent.putExtra("job_id", jobId);
                                        intent.putExtra("is_create", false);
                                        startActivity(intent);
                                    }
                                    PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_CREATE_BOOK_MANY_DAYS);
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(String e) {
                            BookManyDaysFragment.this.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismisAlertLoadingView();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds one row per period from job.period_time, showing status, start and end dates and
     * times, and opening the matching screen on tap. The first row hides its top connector line so
     * the list starts without a leading stub.
     */
    private void fillPeriodTimeViews() {
        if (job != null && job.period_time != null && job.period_time.size() > 0) {
            contentLayout.removeAllViews();
            for (int i = 0; i < job.period_time.size(); i++) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_book_many_days, null);
                LinearLayout layout = v.findViewById(R.id.ly_item_book_many_days);
                TextView stateView = v.findViewById(R.id.tv_item_book_many_days_state);
                TextView startView = v.findViewById(R.id.tv_item_book_many_days_start);
                TextView startTimeView = v.findViewById(R.id.tv_item_book_many_time_start);
                TextView endView = v.findViewById(R.id.tv_item_book_many_days_end);
                TextView endimeView = v.findViewById(R.id.tv_item_book_many_time_end);
                View headLineView = v.findViewById(R.id.view_item_book_many_days_head_line);
                if (i == 0) {
                    headLineView.setVisibility(View.GONE);
                } else {
                    headLineView.setVisibility(View.VISIBLE);
                }
                final int position = i;
                final BookPeriodTimeBean b = job.period_time.get(position);
                if (b != null) {
                    stateView.setText(b.status_title);
                    // Only the "ongoing" status gets the accent colour; every other status is
                    // drawn dark grey.
                    if("ongoing".equals(b.status)){
                        stateView.setTextColor(Color.parseColor("#fe5b3f"));
                    }else {
                        stateView.setTextColor(Color.parseColor("#333333"));
                    }
                    // Times are shown only when both start and end are present. They are parsed as
                    // int seconds, so values must fit in int range.
                    if (!StringUtils.isEmpty(b.start_time) && !StringUtils.isEmpty(b.end_time)) {
                        String str1 = DateUtils.getTimeNoSecsByTimeZone(StringUtils.isEmpty(b.start_time) ? 0 : Integer.parseInt(b.start_time), job.target_timezone);
                        // The formatted string is expected as "date time suffix" with a hyphenated
                        // date. The label is month and day, plus a localized day suffix when the
                        // device language is Chinese. The time and suffix are wrapped in a big tag
                        // inside the from/to string resource.
                        String str2 = DeviceUtils.isZh(getActivity()) ? (str1.split(" ")[0].split("-")[1] + " " + str1.split(" ")[0].split("-")[2] + getString(R.string.str_day_title)) : str1.split(" ")[0].split("-")[1] + " " + str1.split(" ")[0].split("-")[2];
                        String html1 = getString(R.string.str_book_time_from, "<big>" + str1.split(" ")[1] + " " + str1.split(" ")[2] + "</big>");
                        startView.setText(str2);
                        startTimeView.setText(Html.fromHtml(html1));
                        String str3 = DateUtils.getTimeNoSecsByTimeZone((StringUtils.isEmpty(b.end_time) ? 0 : Integer.parseInt(b.end_time)), job.target_timezone);
                        String str4 = DeviceUtils.isZh(getActivity()) ? (str3.split(" ")[0].split("-")[1] + " " + str3.split(" ")[0].split("-")[2] + getString(R.string.str_day_title)) : str3.split(" ")[0].split("-")[1] + " " + str3.split(" ")[0].split("-")[2];
                        String html2 = getString(R.string.str_book_time_to, "<big>" + str3.split(" ")[1] + " " + str3.split(" ")[2] + "</big>");
                        endView.setText(str4);
                        endimeView.setText(Html.fromHtml(html2));
                    }
                    // index is one less than the row position except for row 0, so positions 0, 1,
                    // 2 map to 0, 0, 1. It is used only in the log line.
                    final int index = position > 0 ? (position -1) : position;
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Date date = new Date();
                            // Stored in seconds so the log can compare it directly with the
                            // period's start_time.
                            BookManyDaysFragment.this.lastClickTime = date.getTime() / 1000;
                            Logger.e("manydays-------position: " + index + "-----id: " + b.id);
                            Logger.e("peridTime--------a: " + (lastClickTime - Integer.parseInt(b.start_time)) + "-----a2: " + (Integer.parseInt(b.start_time) - lastClickTime));

                            Intent intent = new Intent();
                            // An ongoing period of a jobType 1 job opens the in-progress screen
                            // with the period id. Every other row opens the detail screen with the
                            // period as item_id and the job type.
                            if(jobType == 1 && ("ongoing".equals(b.status))){
                                intent.setClass(getActivity(), BookInProgressActivity.class);
                                intent.putExtra("job_id",jobId);
                                intent.putExtra("period_time_id",b.id);
                            }else {
                                intent.setClass(getActivity(), BookDetailActivity.class);
                                intent.putExtra("job_id",jobId);
                                intent.putExtra("item_id",b.id);
                                intent.putExtra("type",jobType);
                            }
                            startActivity(intent);
                        }
                    });
                }
                contentLayout.addView(v);
            }
        }
    }

    /**
     * Receives the end signal posted after a translator ends a booking. Only the data value
     * "finish" triggers back navigation.
     */
    @Subscribe
    public void handleFinishJobEvent(FinishBookManyDaysEvent<String> event) {
        Logger.e("handleFinishJobEvent1-------");
        if (event != null) {
            String str = event.data;
            Logger.e("handleFinishJobEvent2-------str: " + str);
            // The non-empty check is redundant with equals but keeps a null payload from doing
            // anything.
            if(!StringUtils.isEmpty(str) && "finish".equals(str)){
                PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_CREATE_BOOK_MANY_DAYS);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in onActivityCreated. After a translator
        // cancellation, endBook has already unregistered this fragment.
        EventBus.getDefault().unregister(this);
    }
}
