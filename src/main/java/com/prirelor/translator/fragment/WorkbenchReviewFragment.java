package com.prirelor.translator.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.ReviewAllActivity;
import com.prirelor.translator.api.JobsApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.api.common.IApiCallBack;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.UnTranslateListBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.ReviewModelImpl;
import com.prirelor.translator.third.chat.OnOperationListener;
import com.prirelor.translator.third.chat.widget.ReviewChatKeyboard;
import com.prirelor.translator.third.pulltonextview.OnItemSelectListener;
import com.prirelor.translator.third.pulltonextview.PullToNextLayout;
import com.prirelor.translator.third.pulltonextview.adapter.PullToNextModelAdapter;
import com.prirelor.translator.third.pulltonextview.model.PullToNextModel;
import com.prirelor.translator.third.pulltonextview.model.ScrollViewModel;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.ui.widget.FinishAlertView;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * The translator's review page: one segment a page with its source, the translation and the
 * reviewer's revision and comment. The keyboard sends a revision (check box on) or a comment; the
 * finish button asks for a rating of the translation and then finishes the job.
 */
public class WorkbenchReviewFragment extends BaseFragment implements ScrollViewModel.OnViewClickListener {

    private ReviewChatKeyboard chatKeyboard;
    private PullToNextLayout pullToNextLayout;
    private PullToNextModelAdapter pullToNextAdapter;
    private SFUITextView finishBtn;
    private ReviewModelImpl reviewModel = new ReviewModelImpl();
    private List<TranslateBean> list = new ArrayList<TranslateBean>();
    /**
     * Positions whose words are already in reviewedWords, so each page is counted once however
     * often it is shown again.
     */
    private List<Integer> visitedPositions = new ArrayList<Integer>();
    private int currentIndex = 0;
    private int reviewedWords = 0;
    private int rate = 0;
    /**
     * Set once an empty or all-duplicate page arrives and never cleared here, so no further pages
     * are requested after that.
     */
    private boolean mIsEnd = false;
    /**
     * Keeps a second page request from starting while one is still pending.
     */
    private boolean mIsLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workbench_review, null);
        chatKeyboard = (ReviewChatKeyboard) view.findViewById(R.id.chat_msg_input_box);
        pullToNextLayout = (PullToNextLayout) view.findViewById(R.id.pull_to_next_layout);
        finishBtn = (SFUITextView) view.findViewById(R.id.finish_btn);
        // Review segments carry no tags to insert, so the tag bar stays hidden.
        view.findViewById(R.id.view_fragment_workbench_review_tag_line).setVisibility(View.GONE);
        view.findViewById(R.id.hsc_fragment_workbench_review_tag).setVisibility(View.GONE);
        pullToNextAdapter = new PullToNextModelAdapter(getActivity());
        // A finished job, a customer or a test job only reads the review.
        if (isProjectFinished() || "customer".equals(UserCenter.userType)) {
            chatKeyboard.setVisibility(View.GONE);
            finishBtn.setVisibility(View.GONE);
        }
        // The check box starts on, so text sent without touching it is a revision, not a comment.
        chatKeyboard.mCheckBox.setChecked(true);
        pullToNextLayout.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onSelectItem(final int position, View itemView, final boolean isCanclePullUp) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        selectItem(position, isCanclePullUp);
                    }
                });
            }
        });
        chatKeyboard.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                sendReview(content);
            }

            @Override
            public void mt() {
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideSoftMethod(getActivity());
                showFinishDialog();
            }
        });
        showAlertLoadingView();
        loadReviewList("");
        return view;
    }

    private boolean isProjectFinished() {
        JobBean job = WorkbachManager.getManager().nowProject;
        // A missing job counts as finished, which hides the keyboard and finish button and makes
        // showFinishDialog return at once.
        return job == null || "finish".equals(job.my_project_status);
    }

    /**
     * The selected page becomes the manager's current segment. Words of a page count once, the
     * first time it is shown; pulling up on the last page loads the next one.
     */
    private void selectItem(int position, boolean isCanclePullUp) {
        // currentIndex is set before the bounds check, so it can stay at list.size() or beyond;
        // sendReview and onRightClick check it for that reason.
        currentIndex = position < 0 ? 0 : position;
        if (currentIndex >= list.size()) {
            return;
        }
        WorkbachManager.getManager().nowTranslateObj = list.get(currentIndex);
        DeviceUtils.hideSoftMethod(getActivity());
        if (pullToNextAdapter.getCurrentModel(currentIndex) != null) {
            ((ScrollViewModel) pullToNextAdapter.getCurrentModel(currentIndex)).setOnViewClickListener(this);
        }
        if (!visitedPositions.contains(currentIndex)) {
            visitedPositions.add(currentIndex);
            String words = list.get(currentIndex).word_count;
            // An empty word_count adds 0; a non-numeric one makes Integer.parseInt throw. Showing
            // pages worth "12" and "30" gives 42, and going back to either adds nothing.
            reviewedWords += StringUtils.isEmpty(words) ? 0 : Integer.parseInt(words);
            updateTitle();
        }
        if (!mIsEnd && !mIsLoading && isCanclePullUp) {
            showAlertLoadingView();
            // The cursor is the id of the last loaded segment. The list is not empty here, since
            // currentIndex < list.size() passed above.
            loadReviewList(list.get(list.size() - 1).id);
        }
    }

    private void updateTitle() {
        JobBean job = WorkbachManager.getManager().nowProject;
        if (job != null && getActivity() instanceof ReviewAllActivity) {
            ((ReviewAllActivity) getActivity()).setTitleContent(reviewedWords + "", StringUtils.isEmpty(job.total_words_num) ? "" : job.total_words_num,
                    visitedPositions.size() + "", StringUtils.isEmpty(job.line_num) ? "" : job.line_num);
        }
    }

    /**
     * An empty cursor loads the first page; otherwise the page after the given segment id. An empty
     * page marks the end of the job.
     */
    private void loadReviewList(final String cursor) {
        JobBean job = WorkbachManager.getManager().nowProject;
        if (job == null) {
            dismisAlertLoadingView();
            return;
        }
        mIsLoading = true;
        reviewModel.getReviewList(job.id, "after", cursor, "", new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object obj) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        mIsLoading = false;
                        UnTranslateListBean bean = (UnTranslateListBean) obj;
                        if (bean == null || bean.list == null || bean.list.size() == 0) {
                            mIsEnd = true;
                            return;
                        }
                        List<PullToNextModel> models = new ArrayList<PullToNextModel>();
                        for (TranslateBean item : bean.list) {
                            // Only items with an id are kept, so the list's last element always
                            // gives a non-empty cursor. Duplicates are dropped through
                            // TranslateBean's equals.
                            if (item != null && !StringUtils.isEmpty(item.id) && !list.contains(item)) {
                                list.add(item);
                                models.add(new ScrollViewModel(getActivity(), item));
                            }
                        }
                        // A page holding only duplicates or items without an id also ends loading,
                        // so the same page cannot be requested over and over.
                        if (models.size() == 0) {
                            mIsEnd = true;
                            return;
                        }
                        // The cast holds because the field is created as an ArrayList and never
                        // reassigned; the manager shares this same list, so later pages show up
                        // there as well.
                        WorkbachManager.getManager().translateList = (ArrayList<TranslateBean>) list;
                        pullToNextAdapter.addAllItem(models);
                        // The first page installs the adapter and selects page 0 by hand; a later
                        // page marks the current page as having a next one and moves to it.
                        if (StringUtils.isEmpty(cursor)) {
                            pullToNextLayout.setAdapter(pullToNextAdapter);
                            selectItem(0, false);
                        } else {
                            pullToNextLayout.getCurrentPullToNext().setHashNext(true);
                            pullToNextLayout.next();
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String errorMessage) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        mIsLoading = false;
                        DeviceUtils.showShortToast(getActivity(), errorMessage);
                    }
                });
            }
        });
    }

    /**
     * With the check box on the text is the revision of the current segment, otherwise its
     * comment. A failed push puts the old text back.
     */
    private void sendReview(final String content) {
        if (StringUtils.isEmpty(content) || currentIndex >= list.size()) {
            return;
        }
        DeviceUtils.hideSoftMethod(getActivity());
        final TranslateBean bean = list.get(currentIndex);
        final boolean isRevision = chatKeyboard.mCheckBox.isChecked();
        // The bean is changed before the request so that the rebind on success shows the new text;
        // the old value is kept to restore it on failure.
        final String oldText = isRevision ? bean.segment_review_string : bean.comment;
        if (isRevision) {
            bean.segment_review_string = content;
        } else {
            bean.comment = content;
        }
        showAlertLoadingView();
        reviewModel.pushTranslatorText(bean, isRevision ? "text" : "text_comment", new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        chatKeyboard.mEtMsg.setText("");
                        // Binds the page again so the new revision or comment bubble shows.
                        pullToNextAdapter.getCurrentModel(currentIndex).onBindView(currentIndex, pullToNextAdapter.getContentView(currentIndex), pullToNextLayout.getCurrentPullToNext());
                    }
                });
            }

            @Override
            public void onLoadFailed(final String errorMessage) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        if (isRevision) {
                            bean.segment_review_string = oldText;
                        } else {
                            bean.comment = oldText;
                        }
                        DeviceUtils.showShortToast(getActivity(), errorMessage);
                    }
                });
            }
        });
    }

    private void showFinishDialog() {
        final JobBean job = WorkbachManager.getManager().nowProject;
        if (job == null || isProjectFinished()) {
            return;
        }
        // Reset on each opening so that a star from an earlier dialog never counts; submitting
        // with no star only shows a toast and keeps the dialog open.
        rate = 0;
        FinishAlertView.OnAlertViewBtnClickLister listener = new FinishAlertView.OnAlertViewBtnClickLister() {
            @Override
            public void onAlertViewBtnClick(FinishAlertView alertView) {
            }

            @Override
            public void getMessage(String message, final FinishAlertView alertView) {
                if (rate == 0) {
                    DeviceUtils.showShortToast(getActivity(), getString(R.string.str_please_rate_to_translator));
                    return;
                }
                // The loading view is closed by finishJob or by the failure path, not here.
                saveRatings(job, message, alertView);
            }

            @Override
            public void getRate(int star) {
                rate = star;
            }
        };
        new FinishAlertView.Builder(getActivity()).setMessage(job.give_translator_money, job.translator_avatar, job.title)
                .setRatingClickLister(listener).setSubmmitButtonListener(listener).setOnCloseBtnClickLister(listener)
                .setCancelable(true).create().show();
    }

    private void saveRatings(final JobBean job, String message, final FinishAlertView alertView) {
        showAlertLoadingView();
        reviewModel.saveReviewRatings(job.id, rate + "", message, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed only after the rating is saved; on failure the dialog stays
                        // open for another try.
                        alertView.dismiss();
                        finishJob(job);
                    }
                });
            }

            @Override
            public void onLoadFailed(final String errorMessage) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Test jobs just leave; real jobs are finished on the server first.
     */
    private void finishJob(JobBean job) {
        if (WorkbachManager.getManager().isTest) {
            dismisAlertLoadingView();
            getActivity().finish();
            return;
        }
        new JobsApiImpl().finishJob(job.id, new IApiCallBack() {
            @Override
            public void callSuccess(final BaseApiResponse response) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        // The finished job returned by the server replaces nowProject; the cast
                        // expects response.data to be a JobBean.
                        WorkbachManager.getManager().nowProject = (JobBean) response.data;
                        // The reply can arrive after the activity has gone or begun finishing, so
                        // it is checked before setting the result.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void callFailed(final String failedMsg) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(), failedMsg);
                    }
                });
            }
        });
    }

    /**
     * A tap on the revision or comment bubble puts its text back into the keyboard for editing.
     */
    @Override
    public void onRightClick(View v, int position, int num10, boolean isRevision) {
        // The keyboard is hidden for read-only jobs, and taps are then ignored.
        if (chatKeyboard.getVisibility() != View.VISIBLE || currentIndex >= list.size()) {
            return;
        }
        TranslateBean bean = list.get(currentIndex);
        String text = isRevision ? bean.segment_review_string : bean.comment;
        chatKeyboard.mCheckBox.setChecked(isRevision);
        chatKeyboard.mEtMsg.setText(text);
        // A missing revision or comment puts the cursor at 0; otherwise it goes to the end of the
        // text.
        chatKeyboard.mEtMsg.setSelection(text == null ? 0 : text.length());
        Logger.e("review------edit position: " + currentIndex);
    }

    @Override
    public void setEditText(String s, boolean changed) {
    }

    @Override
    public void onLeftClick(View v, int position, int num10, boolean leftScrollOver) {
    }

    @Override
    public void onErrorClick(ImageView errorImageView, ProgressBar progressBarView, int position, int num10) {
    }
}
