/*
 * Shows the translation history of one one-on-one job, passed in as a parcelable "job" extra, in a
 * RecyclerView under a header with the job's source and target language flags and names. onCreate
 * reads the job, fills the header, builds the list and adapter, then asks OOOHistoryPersenter to
 * load the list. The presenter calls back through the IOOOHistoryView methods: getJobId and
 * getNowPage give the request parameters, and showLoadTranslateListFinished or showFail return the
 * result, each moved onto the UI thread. Tapping an entry plays its audio through the shared
 * MP3PlayerManager or opens its image in PhotoViewActivity.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.PrirelorTranslateAdapterNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.MP3PlayerManager;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.LiveTranslateResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.persenter.OOOHistoryPersenter;
import com.prirelor.translator.mvp.view.IOOOHistoryView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ooo_history)
public class OOOHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, IOOOHistoryView {

    /**
     * Values compared against currentState to choose how the adapter's footer status is updated
     * when results arrive.
     */
    private static final int STATE_REFRESH = 1;
    private static final int STATE_LOAD_MORE = 2;

    private OOOHistoryPersenter presenter;


    @ViewInject(R.id.source_tv)
    private TextView sourceText;
    @ViewInject(R.id.target_tv)
    private TextView targetText;
    @ViewInject(R.id.source_iv)
    private ImageView sourceIcon;
    @ViewInject(R.id.target_iv)
    private ImageView targetIcon;
    @ViewInject(R.id.listView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.refresh_layout_ooo_history)
    private SwipeRefreshLayout refreshLayout;

    private PrirelorTranslateAdapterNew adapter;

    /**
     * Click positions from the adapter index into this list, so it is replaced by each loaded
     * result to stay in step with the adapter's rows.
     */
    private List<PrirelorTranslateItemBean> items = new ArrayList<>();

    private int pageIndex = 0;
    private int currentState = 0;
    private JobBean job;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The job must be read first, because dismissEarnView and getJobId both depend on it.
        job = getIntent().getParcelableExtra("job");
        dismissEarnView();
        // hideKeyboard must build the adapter before the presenter is created and loads, since
        // getNowPage reads the adapter's page counter.
        hideKeyboard();

        presenter = new OOOHistoryPersenter(this);
        presenter.loadJobTranslateList();

    }


    /**
     * play voice
     */
    private void playVoice2(final int position, String path, MP3PlayerManager.OnVoicePlayLister onVoicePlayLister) {
        // Logs the source and hands playback to the single shared player, which reports start and
        // finish through the listener.
        Logger.e(path);
        MP3PlayerManager.shareInstance(this).playVoice(path, onVoicePlayLister);
    }

    /**
     * Sets up the refresh layout, the list and its item click handling.
     */
    private void hideKeyboard() {

        setTitleText(getString(R.string.OneonOne));
        refreshLayout.setOnRefreshListener(this);
        // Sets the spinner's end offset to 24 dp, converted to pixels for this screen's density.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The spinner stays on until showLoadTranslateListFinished turns it off.
        refreshLayout.setRefreshing(true);

        adapter = new PrirelorTranslateAdapterNew(this);
        adapter.setOnChatItemClickLister(new PrirelorTranslateAdapterNew.OnChatItemClickLister() {
            @Override
            public void onContentClick(final int position, String conentTxt) {
                PrirelorTranslateItemBean item = items.get(position);
                // An audio item prefers its local voicePath and falls back to the remote file_url;
                // if both are empty the tap does nothing.
                if (item.file_type.equals("audio")) {
                    if (!StringUtils.isEmpty(item.voicePath)) {
                        playVoice2(position, item.voicePath, new MP3PlayerManager.OnVoicePlayLister() {
                            @Override
                            public void onVoicePlayStart() {
                            }

                            @Override
                            public void onVoicePlayFinished() {
                                // The loading indicator is hidden on the UI thread once playback
                                // finishes.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.hideVoiceLoadView(position);
                                    }
                                });
                            }
                        });
                    } else if (!StringUtils.isEmpty(item.file_url)) {
                        playVoice2(position, item.file_url, new MP3PlayerManager.OnVoicePlayLister() {
                            @Override
                            public void onVoicePlayStart() {
                            }

                            @Override
                            public void onVoicePlayFinished() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.hideVoiceLoadView(position);
                                    }
                                });
                            }
                        });
                    }
                } else if (item.file_type.equals("image")) {
                    // Image items open full-screen with their remote URL; other file types ignore
                    // the tap.
                    Intent it = new Intent(OOOHistoryActivity.this, PhotoViewActivity.class);
                    it.putExtra("image_url", item.file_url);
                    startActivity(it);
                }
            }

            @Override
            public void onFaceClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the job's source and target language flags and names.
     */
    private void dismissEarnView() {
        if (job != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds a drawable name from the lowercased language code plus "_s", e.g.
                    // "EN" becomes "en_s"; getIdentifier returns 0 when no such drawable exists.
                    int fom_res = getResources().getIdentifier(job.source.toLowerCase() + "_s",
                            "drawable", getPackageName());
                    sourceIcon.setImageResource(fom_res);
                    sourceText.setText(job.source_lang);
                    int to_res = getResources().getIdentifier(job.target.toLowerCase() + "_s",
                            "drawable", getPackageName());
                    targetIcon.setImageResource(to_res);
                    targetText.setText(job.target_lang);
                }
            });
        }
    }

    @Override
    public void showLoadTranslateListFinished(final LiveTranslateResponseBean response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                // A null response or an empty list only clears the spinner and leaves the current
                // rows shown.
                if (null != response) {

                    if (null != response && null != response.list && response.list.size() > 0) {

                        // The loaded list replaces the previous items instead of being appended to
                        // them.
                        items = response.list;
                        Logger.e("-----dashboard----mCurrentState: " + currentState + "----size: " + items.size());
                        int currentSize = items.size();
                        if (!"0".equals(response.list_num) && currentSize == 0) {
                            adapter.changeMoreStatus(PrirelorTranslateAdapterNew.PULL_NONE);
                        } else if (currentSize == 0 && currentState == STATE_LOAD_MORE) {
                            adapter.changeMoreStatus(PrirelorTranslateAdapterNew.PULL_NONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            // For a load-more result the footer is reset to PULL_NONE before the
                            // new data is set.
                            if (currentState == STATE_LOAD_MORE) {
                                adapter.changeMoreStatus(PrirelorTranslateAdapterNew.PULL_NONE);
                            }
                            adapter.setData(items);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getNowPage() {
        // Post-increment hands the presenter the current page and advances the counter, so each
        // call asks for the next page: 0, then 1, then 2.
        return adapter.nowPage++;
    }

    @Override
    public String getJobId() {
        // Returns an empty id when the activity was started without a job extra.
        return job == null ? "" : job.id;
    }

    @Override
    public void showFail(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showShortToast(OOOHistoryActivity.this, msg);
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRefresh() {
        // A swipe only clears the spinner and starts no request; the list is loaded once, from
        // onCreate.
        refreshLayout.setRefreshing(false);
    }
}
