/*
 * Shows a booking that spans several days, lets the user cancel or end it, and then leads them
 * through an earnings step (translator) or a rating step (customer). Each resume fetches the job
 * using the id from the launching intent and stores it in the job field. That job fills the day
 * rows, a padded date strip, the total time and a role-specific price. Cancelling runs a confirm
 * dialog, a request for cancel reasons, an optional reason picker and an end-booking request; the
 * end-booking response decides between closing the screen and showing the earn or rate view.
 * Network callbacks switch to the UI thread before touching views or the shared fields job,
 * reasonId, reasonDialog and cancelReasons, and the activity also finishes when a
 * FinishBookManyDaysEvent carrying "finish" reaches it through the default EventBus.
 */
package com.prirelor.translator.activity.booksession;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.ActivityManager;
import com.prirelor.translator.event.FinishBookManyDaysEvent;
import com.prirelor.translator.mvp.bean.BookPeriodTimeBean;
import com.prirelor.translator.mvp.bean.CancelBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.model.BookSessionModelImpl;
import com.prirelor.translator.mvp.model.JobModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TwilioModelImpl;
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

@ContentView(R.layout.activity_book_many_days)
public class BookManyDaysActivity extends BaseActivity {
    @ViewInject(R.id.tv_book_many_days_total_times)
    private TextView totalTimesText;
    @ViewInject(R.id.tv_book_many_days_total_price)
    private TextView totalPriceText;

    /**
     * Holds the day strip; onCreate hides it, and loadJobInfo shows it only once a loaded job has
     * more than one period entry.
     */
    @ViewInject(R.id.ly_book_many_days)
    private LinearLayout daysLayout;
    /**
     * Follows the same rule as the day strip: hidden until a job with more than one period entry
     * arrives.
     */
    @ViewInject(R.id.ly_book_many_days_total)
    private LinearLayout totalLayout;
    /**
     * Hidden by default; loadJobInfo shows it for jobType 1 and for some jobType 4 cases only.
     */
    @ViewInject(R.id.ly_book_many_days_cancel_job)
    private LinearLayout cancelJobLayout;
    @ViewInject(R.id.tv_book_many_days_another)
    private TextView anotherJobButton;


    /**
     * populateDayItems empties this container and refills it with one row per period entry.
     */
    @ViewInject(R.id.ly_book_many_days_content)
    private LinearLayout contentLayout;

    private LiveInterpretationEarnView earnView3;
    private LiveInterpretationRateView rateView3;
    /**
     * Last star value from the rate view, truncated to an int; submitRating refuses to send while
     * it is 0.
     */
    private int rating2;
    /**
     * Latest job: set from the load response and replaced by the end-booking response when that
     * response is used. padPeriodTimes inserts placeholder entries into its period_time list.
     */
    private JobBean job;

    /**
     * Kept so a second picker is not built while one is showing; set to null after dismissal so
     * the next call rebuilds it.
     */
    private DialogPlus reasonDialog;
    /**
     * Reason texts from the last cancel-handle response, in server order; a picked list position
     * indexes into this array.
     */
    private String[] cancelReasons;
    /**
     * Read from the intent extra; endBook and submitRating skip their requests when it is empty.
     */
    private String jobId = "";
    /**
     * Read from the intent extra and 0 when absent. Values 1 and 4 control the cancel area, 1 and
     * 5 select the estimated price, and 1 lets an ongoing day open the in-progress screen.
     */
    private int jobType;
    public final static String TYPE_JOB = "job_type";
    public final static String TYPE_JOB_ID = "job_id";
    /**
     * Seconds since the epoch of the last row click; only the log line reads it.
     */
    private long clickTime = 0;
    /**
     * Reason id sent with the end-booking request. It stays empty until a reason is picked and is
     * reset to empty when the picker is closed with its close icon.
     */
    private String reasonId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus throws when the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        jobId = getIntent().getStringExtra(TYPE_JOB_ID);
        jobType = getIntent().getIntExtra(TYPE_JOB, 0);

        // Everything job-dependent starts hidden so that a job with one or no periods never shows
        // empty sections.
        daysLayout.setVisibility(View.GONE);
        totalLayout.setVisibility(View.GONE);
        cancelJobLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so coming back from a detail or in-progress
        // screen shows fresh status; each run rebuilds the rows from scratch.
        loadJobInfo();
    }


    /**
     * Pads the period list with placeholder days around the real ones so the strip shows
     * neighbouring dates, then draws the strip. Lists of 2, 3 or 4 entries all grow to 6, lists of
     * 5 or more are drawn unchanged, and fewer than 2 draws nothing. The padding goes into
     * job.period_time itself, which is why loadJobInfo builds the rows first.
     */
    private void padPeriodTimes() {
        //at least 5 days
        if(job != null && job.period_time != null && job.period_time.size() > 1) {
            List<BookPeriodTimeBean> times = job.period_time;
            if(times.size() < 5) {//4, 3, 2
                if(times.size() == 2) {//start, end
                    // Server times are seconds held in strings; appending "000" turns them into
                    // milliseconds, e.g. "1000" becomes 1000000.
                    long start_time = Long.parseLong(times.get(0).start_time + "000");
                    long end_time = Long.parseLong(times.get(1).start_time + "000");

                    BookPeriodTimeBean item1 = new BookPeriodTimeBean();
                    // With two entries (first and last day) and a day of 86,400,000 ms, the list
                    // becomes start-2d, start-1d, start, end, end+1d, end+2d. Dividing by 1000
                    // converts back to seconds text, and is_add marks each new entry as a
                    // placeholder.
                    item1.start_time = (start_time - 1000 * 60 * 60 * 24 * 2) / 1000 + "";
                    item1.is_add = true;
                    BookPeriodTimeBean item2 = new BookPeriodTimeBean();
                    item2.start_time = (start_time - 1000 * 60 * 60 * 24) / 1000 + "";
                    item2.is_add = true;
                    BookPeriodTimeBean item3 = new BookPeriodTimeBean();
                    item3.start_time = (end_time + 1000 * 60 * 60 * 24) / 1000 + "";
                    item3.is_add = true;
                    BookPeriodTimeBean item4 = new BookPeriodTimeBean();
                    item4.start_time = (end_time + 1000 * 60 * 60 * 24* 2) / 1000 + "";
                    item4.is_add = true;

                    // Inserting item2 at index 0 before item1 at index 0 leaves item1 first, so
                    // the dates stay ascending.
                    times.add(0, item2);
                    times.add(0, item1);
                    times.add(item3);
                    times.add(item4);
                }else if(times.size() == 3) {//three list
                    // With three entries the result is start-1d, start, middle, end, end+1d,
                    // end+2d.
                    long start_time = Long.parseLong(times.get(0).start_time + "000");
                    long end_time = Long.parseLong(times.get(2).start_time + "000");

                    BookPeriodTimeBean item1 = new BookPeriodTimeBean();
                    item1.start_time = (start_time - 1000 * 60 * 60 * 24) / 1000 + "";
                    item1.is_add = true;
                    BookPeriodTimeBean item2 = new BookPeriodTimeBean();
                    item2.start_time = (end_time + 1000 * 60 * 60 * 24) / 1000 + "";
                    item2.is_add = true;
                    BookPeriodTimeBean item3 = new BookPeriodTimeBean();
                    item3.start_time = (end_time + 1000 * 60 * 60 * 24* 2) / 1000 + "";
                    item3.is_add = true;

                    times.add(0, item1);
                    times.add(item2);
                    times.add(item3);
                }else if(times.size() == 4){//4 time
                    // With four entries one day is added at each end: start-1d, the four real
                    // days, end+1d.
                    long start_time = Long.parseLong(times.get(0).start_time + "000");
                    long end_time = Long.parseLong(times.get(3).start_time + "000");

                    BookPeriodTimeBean item1 = new BookPeriodTimeBean();
                    item1.start_time = (start_time - 1000 * 60 * 60 * 24) / 1000 + "";
                    item1.is_add = true;

                    times.add(0, item1);

                    BookPeriodTimeBean item2 = new BookPeriodTimeBean();
                    item2.start_time = (end_time + 1000 * 60 * 60 * 24) / 1000 + "";
                    item2.is_add = true;

                    times.add(item2);
                }

            }
            // The size check above already guarantees at least two entries, and padding only adds,
            // so this branch is reached whenever the outer one is.
            if(times.size() > 0) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.ly_item_book_scroll_days);
                // Cleared first so repeated resumes redraw the strip instead of appending
                // duplicate days.
                layout.removeAllViews();
                for(int i = 0; i < times.size(); i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_book_show_time, null);
                    TextView dayText = (TextView) view.findViewById(R.id.tv_item_book_show_time_day);
                    TextView weekText = (TextView) view.findViewById(R.id.tv_item_book_show_time_week);
                    View lineView = view.findViewById(R.id.tv_item_book_show_time_line);

                    BookPeriodTimeBean timeItem = times.get(i);

                    // Entries without a start time still get a cell, left with the layout's
                    // default text.
                    if(timeItem != null && !StringUtils.isEmpty(timeItem.start_time)) {
                         // The formatted text is expected to have at least three space-separated
                         // parts, the first being a dash-separated date. The third date part
                         // becomes the day number and the third space part the weekday. Each split
                         // is checked before indexing, so an unexpected format leaves the labels
                         // blank.
                         String startTime = DateUtils.getTime3(Long.parseLong(timeItem.start_time + "000"), job.target_timezone);
                        if(!StringUtils.isEmpty(startTime) && startTime.contains(" ") && startTime.split(" ").length > 2) {
                            if(!StringUtils.isEmpty(startTime.split(" ")[0]) && startTime.split(" ")[0].contains("-") && startTime.split(" ")[0].split("-").length > 2) {
                                dayText.setText(startTime.split(" ")[0].split("-")[2]);
                            }
                            if(!StringUtils.isEmpty(startTime.split(" ")[2])) {//星期几
                                weekText.setText(startTime.split(" ")[2]);
                            }
                        }

                        // Placeholder days use plain dark text and no underline; real booked days
                        // get the underline and both labels in the same color used for ongoing
                        // status text.
                        if(timeItem.is_add) {
                            dayText.setTextColor(Color.parseColor("#333333"));
                            weekText.setTextColor(Color.parseColor("#333333"));
                            lineView.setVisibility(View.GONE);
                        }else {
                            lineView.setVisibility(View.VISIBLE);
                            lineView.setBackgroundColor(Color.parseColor("#fe5b3f"));
                            dayText.setTextColor(Color.parseColor("#fe5b3f"));
                            weekText.setTextColor(Color.parseColor("#fe5b3f"));
                        }
                    }
                    layout.addView(view);
                }


                TextView monthText = (TextView) findViewById(R.id.tv_book_scroll_days_month);
                TextView yearText = (TextView) findViewById(R.id.tv_book_scroll_days_year);
                // This pattern puts the year first and the month abbreviation third between
                // dashes, so split("-")[0] gives the year and [2] the month text. It formats the
                // job's start time in the device's default time zone and locale, unlike the day
                // cells, which use job.target_timezone.
                String start_time2 = new SimpleDateFormat("yyyy-dd-MMM hh:mm EE").format(Long.parseLong(job.start_time + "000"));
                if(!StringUtils.isEmpty(start_time2)) {
                    String[] time = start_time2.split(" ");
                    monthText.setText(StringUtils.isEmpty(time[0].split("-")[2]) ? "" : time[0].split("-")[2]);
                    yearText.setText(StringUtils.isEmpty(time[0].split("-")[0]) ? "" : time[0].split("-")[0]);
                }
            }
        }
    }


    /**
     * Fetches the job, then on the UI thread stores it, sets the title by role and fills every
     * section. A failure only dismisses the loading view and shows the error, leaving any earlier
     * content in place.
     */
    private void loadJobInfo() {
        showLoadingAlertView();
        new JobModelImpl().jobInfoForNotif(jobId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        BookManyDaysActivity.this.job = (JobBean) data;
                        if("translator".equals(UserCenter.userType)) {
                            setTitleText(getString(R.string.str_on_site_interpretation));
                        }else {
                            setTitleText(getString(R.string.str_book_a_session));
                        }
                        // The title is set even when the job has zero or one period entry, but in
                        // that case every section stays hidden.
                        if(BookManyDaysActivity.this.job != null && BookManyDaysActivity.this.job.period_time != null && BookManyDaysActivity.this.job.period_time.size() > 1) {
                            daysLayout.setVisibility(View.VISIBLE);
                            totalLayout.setVisibility(View.VISIBLE);
                            // jobType 1 always shows the cancel area, and only customers also see
                            // the book-another button. jobType 4 shows it for customers while
                            // is_close_order is "no", and for others while project_status is
                            // non-empty and not "translator_finish". Every other type hides it.
                            if(jobType == 1) {
                                cancelJobLayout.setVisibility(View.VISIBLE);
                                if("translator".equals(UserCenter.userType)) {
                                    anotherJobButton.setVisibility(View.GONE);
                                }else {
                                    anotherJobButton.setVisibility(View.VISIBLE);
                                }
                            }else if(jobType == 4) {
                                if(UserCenter.userType.equals("customer")) {
                                    if("no".equals(BookManyDaysActivity.this.job.is_close_order)) {
                                        cancelJobLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        cancelJobLayout.setVisibility(View.GONE);
                                    }
                                }else {
                                    if(!StringUtils.isEmpty(job.project_status) && !"translator_finish".equals(job.project_status)) {
                                        cancelJobLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        cancelJobLayout.setVisibility(View.GONE);
                                    }
                                }
                            }else {
                                cancelJobLayout.setVisibility(View.GONE);
                            }


                            // Order matters: padPeriodTimes inserts placeholder entries into
                            // job.period_time, so the rows must be built from the list before it
                            // is padded.
                            populateDayItems();
                            padPeriodTimes();
                            if(!StringUtils.isEmpty(job.stimated_time)) {
                                // stimated_time is in minutes; for "90" this passes 90 * 60 * 1000
                                // = 5,400,000 ms to the formatter, whose output is rendered as
                                // HTML.
                                String stringTime = DateUtils.formatTime(BookManyDaysActivity.this, Long.parseLong(BookManyDaysActivity.this.job.stimated_time) * 60 * 1000);
                                totalTimesText.setText(Html.fromHtml(stringTime));
                            }

                            // Customers see the estimated charge for types 1 and 5 and the amount
                            // spent otherwise; other users see the estimated or final payout title
                            // on the same split.
                            if(UserCenter.userType.equals("customer")) {
                                if(jobType == 1 || jobType == 5) {
                                    totalPriceText.setText(BookManyDaysActivity.this.job.stimated_money_title);
                                }else {
                                    totalPriceText.setText(BookManyDaysActivity.this.job.customer_spend_money_title);
                                }
                            }else {
                                if(jobType == 1 || jobType == 5) {
                                    totalPriceText.setText(BookManyDaysActivity.this.job.stimated_give_translator_money_title);
                                }else {
                                    totalPriceText.setText(BookManyDaysActivity.this.job.give_translator_money_title);
                                }
                            }
                        }
                    }
                });

            }

            @Override
            public void onLoadFailed(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingAlertView();
                        DeviceUtils.showShortToast(BookManyDaysActivity.this, errorMsg);
                    }
                });

            }
        });
    }

    @Event(R.id.tv_book_many_days_another)
    private void onClickAnotherJobListener(View view) {
        // Clears the booking screens tracked by ActivityManager before starting a new booking flow
        // at its first screen, then closes this one.
        ActivityManager.shareInstance().cleanBookActivities();

        Intent intent = new Intent(BookManyDaysActivity.this, BookASessionActivity1.class);
        startActivity(intent);
        finish();
    }

    @Event(R.id.tv_book_many_days_cancel)
    private void onClickCancelJobListener(View view) {
        String message = "";
        // The confirmation text depends on role; only the OK button continues into cancelBook,
        // while the left button just closes the dialog.
        if(UserCenter.userType.equals("translator")) {
            message = getString(R.string.str_customer_cancel_book_translator);
        }else {
            message = getString(R.string.str_customer_cancel_book);
        }
        new PrirelorAlertViewNew.Builder(this).setMessage2(message).setCancelable(false)
                .setLeftButtonTitle(getString(R.string.Cancel), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
                    @Override
                    public void onAlertViewBtnClick(PrirelorAlertViewNew alertView) {
                        alertView.dismiss();
                    }
                }).setRightButtonTitle(getString(R.string.OK), new PrirelorAlertViewNew.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(final PrirelorAlertViewNew alertView) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertView.dismiss();
                        cancelBook();
                    }
                });

            }
        }).create().show();
    }


    //main thread
    private void cancelBook() {
        // The loading view shown here stays up until the reason picker dismisses it or until
        // endBook dismisses it on its result. Translators and customers query different
        // cancel-handle requests but handle the response the same way.
        showLoadingAlertView();
        BookSessionModelImpl bookSessionModel = new BookSessionModelImpl();
        if("translator".equals(UserCenter.userType)) {
            bookSessionModel.getBookTranslatorCancelHandle(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CancelBean cancelBean = (CancelBean) data;
                            // A non-empty reason list is copied into cancelReasons in server order
                            // and offered for picking. An empty or missing list ends the booking
                            // straight away with the current reasonId, which is empty unless an
                            // earlier pick set it.
                            if(cancelBean != null && cancelBean.list != null && cancelBean.list.size() > 0) {
                                cancelReasons = new String[cancelBean.list.size()];
                                for(int i = 0; i < cancelBean.list.size(); i++) {
                                    cancelReasons[i] = cancelBean.list.get(i).reason;
                                }
                                //show dialog
                                showCancelReasonDialog();
                            }else {
                                //end book
                                endBook();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String errorMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(BookManyDaysActivity.this, errorMsg);
                        }
                    });

                }
            });
        }else {
            // Mirrors the translator branch above, using the customer request.
            bookSessionModel.getBookCustomerCancelHandle(jobId, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CancelBean cancelBean = (CancelBean) data;
                            if(cancelBean != null && cancelBean.list != null && cancelBean.list.size() > 0) {
                                cancelReasons = new String[cancelBean.list.size()];
                                for(int i = 0; i < cancelBean.list.size(); i++) {
                                    cancelReasons[i] = cancelBean.list.get(i).reason;
                                }
                                //show dialog
                                showCancelReasonDialog();
                            }else {
                                //end book
                                endBook();
                            }
                        }
                    });

                }

                @Override
                public void onLoadFailed(final String errorMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            DeviceUtils.showShortToast(BookManyDaysActivity.this, errorMsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the reasons in a centered DialogPlus, and skips the build while one is already showing
     * or when there are no reasons. Picking a row stores the reason id, shows the loading view
     * again and ends the booking; the close icon in the header goes to dialogCloseListener.
     */
    private void showCancelReasonDialog() {
        dismissLoadingAlertView();
        if(reasonDialog == null || !reasonDialog.isShowing()) {
            if(cancelReasons != null && cancelReasons.length > 0) {
                ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.view_language_item, cancelReasons);
                reasonDialog = DialogPlus.newDialog(this)
                        .setAdapter(adapter)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, final int position) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.e("dialogplus-----position: " + position);
                                        // The position is mapped to a reason id as follows.
                                        // Every valid position is shifted up by one. For example,
                                        // with three reasons, position 0 sends "1" and position 2
                                        // sends "3".
                                        if(position < cancelReasons.length && position >= 0) {
                                            reasonId = position + 1 + "";
                                        }else {
                                            reasonId =  position + "";
                                        }
                                        // The picker is not closed here; endBook closes it only on
                                        // success, so a failed request leaves the reasons on
                                        // screen for another try.
                                        showLoadingAlertView();
                                        endBook();
                                    }
                                });
                            }
                        })
                        .setHeader(R.layout.header_live_interpretation_trans_finish_chose_reason)
                        .setOnClickListener(dialogCloseListener)
                        .setExpanded(false)
                        .setGravity(Gravity.CENTER)
                        .create();

                reasonDialog.show();
            }
        }
    }


    /**
     * Builds the same picker, with the same selection handling, as showCancelReasonDialog.
     */
    private void showCancelReasonPicker() {
        dismissLoadingAlertView();
        if(reasonDialog == null || !reasonDialog.isShowing()) {
            if(cancelReasons != null && cancelReasons.length > 0) {
                ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.view_language_item, cancelReasons);
                reasonDialog = DialogPlus.newDialog(this)
                        .setAdapter(adapter)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, final int position) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.e("dialogplus-----position: " + position);
                                        if(position < cancelReasons.length && position >= 0) {
                                            reasonId = position + 1 + "";
                                        }else {
                                            reasonId = position + "";
                                        }
                                        showLoadingAlertView();
                                        endBook();
                                    }
                                });
                            }
                        })
                        .setHeader(R.layout.header_live_interpretation_trans_finish_chose_reason)
                        .setOnClickListener(dialogCloseListener)
                        .setExpanded(false)
                        .setGravity(Gravity.CENTER)
                        .create();

                reasonDialog.show();
            }
        }
    }


    /**
     * Reacts only to the close icon while the dialog is showing. It clears reasonId so a later end
     * request carries no stale reason, and drops reasonDialog so the next cancel builds a new
     * picker; other clicks in the dialog are ignored.
     */
    OnClickListener dialogCloseListener = new OnClickListener() {
        @Override
        public void onClick(DialogPlus dialog, View view) {
            int viewId = view.getId();
            if(dialog != null && dialog.isShowing() && viewId == R.id.iv_finish_job_close) {
                reasonId = "";
                if(reasonDialog != null && reasonDialog.isShowing()) {
                    reasonDialog.dismiss();
                    reasonDialog = null;
                }
            }
        }
    };

    /***
     * rate or earn
     */
    private void endBook() {
        // With an empty jobId only the loading view goes away and no request is made.
        if(StringUtils.isEmpty(jobId)) {
            dismissLoadingAlertView();
        }else {
            // On success the picker goes away, and the screen closes directly when the booking
            // never started (real_start_time empty or "0"). Otherwise the response job replaces
            // this.job, and its payout (translator) or spend (customer) decides between closing
            // and showing the earn or rate view. A response without a job runs neither branch and
            // leaves the screen open.
            final BookSessionModelImpl model = new BookSessionModelImpl();
            if("translator".equals(UserCenter.userType)) {
                model.endBookByTranslator(jobId, reasonId, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                if(reasonDialog != null) {
                                    reasonDialog.dismiss();
                                    reasonDialog = null;
                                }
                                // This activity unregisters before posting, so the event closes
                                // other screens only and the branches below decide how this one
                                // closes.
                                if(EventBus.getDefault().isRegistered(BookManyDaysActivity.this)) {
                                    EventBus.getDefault().unregister(BookManyDaysActivity.this);
                                }
                                EventBus.getDefault().post(new FinishBookManyDaysEvent<String>("finish"));

                                // This check reads the job loaded before ending, since the
                                // response is only stored in the else branch.
                                if(BookManyDaysActivity.this.job != null && (StringUtils.isEmpty(BookManyDaysActivity.this.job.real_start_time) || "0".equals(BookManyDaysActivity.this.job.real_start_time))) {
                                    finish();
                                }else {
                                    JobBean job = (JobBean) data;
                                    if(job != null) {
                                        BookManyDaysActivity.this.job = job;
                                        // An empty value, "0" and "0.0" all count as nothing
                                        // earned, so the screen simply closes.
                                        if(StringUtils.isEmpty(job.give_translator_money) || "0".equals(job.give_translator_money) || "0.0".equals(job.give_translator_money)) {
                                            finish();
                                        }else {
                                            showEarnDialog();
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String errorMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                DeviceUtils.showShortToast(BookManyDaysActivity.this, errorMsg);
                            }
                        });
                    }
                });
            }else {
                // The customer path posts no FinishBookManyDaysEvent and stays registered, so only
                // the branches below or another poster's event close it.
                model.endBookByCustomer(jobId, reasonId, new OnLoadDataLister() {
                    @Override
                    public void onLoadSuccess(final Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                if(reasonDialog != null) {
                                    reasonDialog.dismiss();
                                    reasonDialog = null;
                                }
                                if(BookManyDaysActivity.this.job != null && (StringUtils.isEmpty(BookManyDaysActivity.this.job.real_start_time) || "0".equals(BookManyDaysActivity.this.job.real_start_time))) {
                                    finish();
                                }else {
                                    JobBean job = (JobBean) data;
                                    if(job != null) {
                                        BookManyDaysActivity.this.job = job;
                                        // Same zero test as the translator path, applied to the
                                        // customer's spend; nothing spent means no rating is asked
                                        // for.
                                        if(StringUtils.isEmpty(job.customer_spend_money) || "0".equals(job.customer_spend_money) || "0.0".equals(job.customer_spend_money)) {//no show rate,
                                            finish();
                                        }else {
                                            showRateDialog();//rate
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final String errorMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingAlertView();
                                DeviceUtils.showShortToast(BookManyDaysActivity.this, errorMsg);
                            }
                        });
                    }
                });
            }
        }
    }


    private void showRateDialog() {
        // Runs through runOnUiThread so callers on any thread are handled; a rate view already on
        // screen is not rebuilt.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BookManyDaysActivity.this.job == null) {
                    return;
                }
                if(rateView3 == null || !rateView3.isShown()) {
                    rateView3 = new LiveInterpretationRateView.Builder(BookManyDaysActivity.this)
                            .setMessage(false, BookManyDaysActivity.this.job)
                            .setCancelable(false)
                            .setOnClickRateListener(new LiveInterpretationRateView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlerViewSubmitClick(float rating) {
                                    // The star value is truncated, so 4.5 stars is stored as 4 and
                                    // anything under 1 as 0.
                                    rating2 = (int) rating;
                                }
                            })
                            .setOnClickSubmitListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView alertView) {
                                    // Submitting does not close the rate view; submitRating either
                                    // warns about a zero rating or ends with finish().
                                    submitRating();
                                }
                            })
                            .create();
                    rateView3.show();
                }
            }
        });
    }



    private void showEarnDialog() {

        // Builds the earnings view for this.job only when none is on screen. Its done button opens
        // the job detail screen with job.id when there is a payout, and always finishes this
        // activity afterwards.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(job == null)return;

                if(earnView3 == null || !earnView3.isShown()) {
                    earnView3 = new LiveInterpretationEarnView.Builder(BookManyDaysActivity.this).setMessage(false, job)
                            .setCancelable(false)
                            .setOnClickDoneListener(new AlertView.OnAlertViewBtnClickLister() {
                                @Override
                                public void onAlertViewBtnClick(AlertView alertView) {
                                    alertView.dismiss();
                                    // The payout is read from this.job, which holds the
                                    // end-booking response that was checked in endBook.
                                    if(job != null && !"0".equals(job.give_translator_money) && !"0.0".equals(job.give_translator_money)) {
                                        Intent intent = new Intent(BookManyDaysActivity.this, BookDetailActivity.class);
                                        intent.putExtra("job_id", job.id);
                                        intent.putExtra("is_create", false);
                                        startActivity(intent);
                                    }
                                    finish();
                                }
                            }).create();
                    earnView3.show();
                }
            }
        });
    }


    private void submitRating() {//main thread
        // Sends rating2 for both star arguments with an empty comment. A zero rating only shows a
        // toast. A failed request only hides the loading view, leaving the rate view up for a
        // retry. On success the detail screen opens when money was spent, and the activity then
        // finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(StringUtils.isEmpty(jobId)) {
                    return;
                }
                if(rating2 == 0) {
                    DeviceUtils.showShortToast(BookManyDaysActivity.this, getString(R.string.str_not_star_zero));
                }else {
                    showLoadingAlertView();
                    TwilioModelImpl twilio = new TwilioModelImpl();
                    twilio.customerRatingStar(jobId, rating2, rating2, "", new OnLoadDataLister() {
                        @Override
                        public void onLoadSuccess(final Object data) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingAlertView();
                                    if(job != null && !"0".equals(job.customer_spend_money) && !"0.0".equals(job.customer_spend_money)) {
                                        Intent intent = new Intent(BookManyDaysActivity.this, BookDetailActivity.class);
                                        intent.putExtra("job_id", jobId);
                                        intent.putExtra("is_create", false);
                                        startActivity(intent);
                                    }
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(String errorMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingAlertView();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds one tappable row per period entry, showing its status and its start and end date and
     * time in job.target_timezone. It reads the list before padPeriodTimes runs, so every row is a
     * real booked day.
     */
    private void populateDayItems() {
        if(job != null && job.period_time != null && job.period_time.size() > 0) {
            contentLayout.removeAllViews();
            for(int i = 0; i < job.period_time.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_book_many_days, null);
                LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.ly_item_book_many_days);
                TextView stateText = (TextView) view.findViewById(R.id.tv_item_book_many_days_state);
                TextView startDateText = (TextView) view.findViewById(R.id.tv_item_book_many_days_start);
                TextView startTimeText = (TextView) view.findViewById(R.id.tv_item_book_many_time_start);
                TextView endDateText = (TextView) view.findViewById(R.id.tv_item_book_many_days_end);
                TextView endTimeText = (TextView) view.findViewById(R.id.tv_item_book_many_time_end);
                // The connecting line above a row is hidden for the first row only.
                View headLineView = view.findViewById(R.id.view_item_book_many_days_head_line);
                if(i == 0) {
                    headLineView.setVisibility(View.GONE);
                }else {
                    headLineView.setVisibility(View.VISIBLE);
                }
                final BookPeriodTimeBean peridTime = job.period_time.get(i);
                if(peridTime != null) {
                    stateText.setText(peridTime.status_title);
                    // Only the "ongoing" status gets the highlight color; all other statuses,
                    // whatever their title, use dark text.
                    if("ongoing".equals(peridTime.status)) {
                        stateText.setTextColor(Color.parseColor("#fe5b3f"));
                    }else {
                        stateText.setTextColor(Color.parseColor("#333333"));
                    }
                    if(!StringUtils.isEmpty(peridTime.start_time) && !StringUtils.isEmpty(peridTime.end_time)) {
                        {
                            // Times are parsed as int seconds. The formatted text is split on
                            // spaces into a dash-separated date and two more parts. The row shows
                            // the date's second and third parts, plus a day suffix when the device
                            // language is Chinese, and puts the last two parts, wrapped in <big>,
                            // into the localized from/to string.
                            String startTimeStr = DateUtils.getTimeNoSecsByTimeZone(StringUtils.isEmpty(peridTime.start_time) ? 0 : Integer.parseInt(peridTime.start_time), job.target_timezone);
                            String startDateStr;
                            if (DeviceUtils.isZh(BookManyDaysActivity.this)) {
                                String day = startTimeStr.split(" ")[0].split("-")[2];
                                startDateStr = startTimeStr.split(" ")[0].split("-")[1] + " " + day + getString(R.string.str_day_title);
                            } else {
                                String day = startTimeStr.split(" ")[0].split("-")[2];
                                startDateStr = startTimeStr.split(" ")[0].split("-")[1] + " " + day;
                            }
                            String timeSrtr = getString(R.string.str_book_time_from, "<big>" + startTimeStr.split(" ")[1] + " " + startTimeStr.split(" ")[2] + "</big>");
                            startDateText.setText(startDateStr);
                            startTimeText.setText(Html.fromHtml(timeSrtr));
                        }
                        {
                            String endTimeStr = DateUtils.getTimeNoSecsByTimeZone(StringUtils.isEmpty(peridTime.end_time) ? 0 : Integer.parseInt(peridTime.end_time), job.target_timezone);
                            String endDateStr;
                            if (DeviceUtils.isZh(BookManyDaysActivity.this)) {
                                String day = endTimeStr.split(" ")[0].split("-")[2];
                                endDateStr = endTimeStr.split(" ")[0].split("-")[1] + " " + day + getString(R.string.str_day_title);
                            } else {
                                String day = endTimeStr.split(" ")[0].split("-")[2];
                                endDateStr = endTimeStr.split(" ")[0].split("-")[1] + " " + day;
                            }
                            String timeSrtr = getString(R.string.str_book_time_to, "<big>" + endTimeStr.split(" ")[1] + " " + endTimeStr.split(" ")[2] + "</big>");
                            endDateText.setText(endDateStr);
                            endTimeText.setText(Html.fromHtml(timeSrtr));
                        }

                    }
                    // Only logged: rows 0 and 1 both give 0, row 2 gives 1, and so on.
                    final int dayIndex;
                    if(i > 0) {
                        dayIndex = i - 1;
                    }else {
                        dayIndex = i;
                    }
                    rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickTime = new Date().getTime() / 1000;
                            Logger.e("manydays-------position: " + dayIndex +  "-----id: " + peridTime.id);
                            Logger.e("peridTime--------a: " +  (clickTime - Integer.parseInt(peridTime.start_time)) + "-----a2: " + (Integer.parseInt(peridTime.start_time) - clickTime) );
                            Intent intent = new Intent();
                            // In mode 1 an ongoing day opens the in-progress screen with the
                            // period id. Every other day opens the detail screen with the period
                            // id as item_id and the mode as type.
                            if(jobType == 1 && "ongoing".equals(peridTime.status)) {//in progress ongoing
                                intent.setClass(BookManyDaysActivity.this, BookInProgressActivity.class);
                                intent.putExtra("job_id", jobId);
                                intent.putExtra("period_time_id", peridTime.id);
                            }else {
                                intent.setClass(BookManyDaysActivity.this, BookDetailActivity.class);
                                intent.putExtra("job_id", jobId);
                                intent.putExtra("item_id", peridTime.id);
                                intent.putExtra("type", jobType);
                            }
                            startActivity(intent);
                        }
                    });
                }
                contentLayout.addView(view);
            }
        }

    }

    /**
     * Closes the screen only for the exact "finish" payload; a null event or any other payload is
     * ignored.
     */
    @Subscribe
    public void handleFinishJobEvent(FinishBookManyDaysEvent<String> event) {
        Logger.e("handleFinishJobEvent1-------");
        if(event != null) {
            String str = event.data;
            Logger.e("handleFinishJobEvent2-------str: " + str);
            if(!StringUtils.isEmpty(str) && "finish".equals(str)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; for translators endBook may already have
        // removed this instance.
        EventBus.getDefault().unregister(this);
    }
}
