/*
 * Shows a paged library of videos or articles in a pull-to-refresh list, switched with two tab
 * buttons. type holds the current category and adapter.nowPage the page. Pulling down clears the
 * rows and restarts at page 0, pulling up moves to the next page and appends, and loadData
 * requests that page for type from AppHelpModelImpl. Tapping a non-video row opens its lib_url in
 * a web view: as an activity on phones, or as a fragment in the hosting menu activity on pads.
 * JCVideoPlayer playback is released on pull-down, tab change and menu tap, and while an
 * accelerometer sensor exists, an auto-fullscreen listener is registered in onResume, then removed
 * in onPause, where playback is also released.
 */
package com.prirelor.translator.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.activity.WebViewActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.AppVideoAndArtcleAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.AppVideoAndArticleBean;
import com.prirelor.translator.mvp.bean.ListVideoAricelResponseBean;
import com.prirelor.translator.mvp.model.AppHelpModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.WebViewFragment;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_app_video_and_article)
public class AppVideoAndAricleFragment extends BaseFragment {

    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;

    @ViewInject(R.id.btn_article)
    private TextView articleButton;
    @ViewInject(R.id.btn_video)
    private TextView videoButton;
    @ViewInject(R.id.line_app_article_red)
    private View articleIndicator;
    @ViewInject(R.id.line_app_video_red)
    private View videoIndicator;

    /**
     * These values are sent to the model as the category, and each row's lib_type is compared with
     * TYPE_VIDEO to decide whether a tap opens it.
     */
    public static final String TYPE_ARTICLE = "article", TYPE_VIDEO = "video";

    /**
     * Starts as TYPE_VIDEO in onViewCreated and is changed only by the two tab handlers, before
     * their reload.
     */
    private String type;

    SensorManager sensorManager;

    /**
     * Kept as a field so the same instance can be registered in onResume and unregistered in
     * onPause.
     */
    JCVideoPlayer.JCAutoFullscreenListener autoFullscreenListener;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // onResume and onPause check this for null before touching sensors.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        autoFullscreenListener = new JCVideoPlayer.JCAutoFullscreenListener();

        setTitleText(getString(R.string.str_library));

        // The initial category is video, so the video indicator is shown and the article indicator
        // is hidden to match.
        type = TYPE_VIDEO;
        videoIndicator.setVisibility(View.VISIBLE);
        articleIndicator.setVisibility(View.GONE);

        adapter = new AppVideoAndArtcleAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Playback is released before the rows it belongs to are cleared.
                JCVideoPlayer.releaseAllVideos();
                // The page is reset before the reload, so loadData asks for page 0.
                adapter.nowPage = 0;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.resetDatas();
                        loadData();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Moves on to the next page before loading; if that load fails, onLoadFailed steps
                // back, so at page 2 a failed pull-up goes to 3 and returns to 2.
                adapter.nowPage++;
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 列表带有下拉刷新的头部，位置需要减一
                AppVideoAndArticleBean bean = (AppVideoAndArticleBean) adapter.dataList.get(i - 1 < 0 ? 0 : i - 1);
                // Rows whose lib_type equals TYPE_VIDEO are not opened from a tap; every other row
                // opens lib_url with lib_title as its title.
                if (bean != null && !bean.lib_type.equals(TYPE_VIDEO)) {
                    if (!DeviceUtils.isPad()) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", bean.lib_url);
                        intent.putExtra("title", bean.lib_title);
                        startActivity(intent);
                    } else {
                        Bundle args = new Bundle();
                        args.putString("url", bean.lib_url);
                        args.putString("title", bean.lib_title);
                        WebViewFragment webViewFragment = new WebViewFragment();
                        webViewFragment.setArguments(args);
                        if (getActivity() instanceof CustomerMenuActivity) {
                            CustomerMenuActivity customerMenuActivity = (CustomerMenuActivity) getActivity();
                            customerMenuActivity.switchFragment(customerMenuActivity.mContent, webViewFragment);
                        } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                            TranslatorMenuActivityNew translatorMenuActivityNew = (TranslatorMenuActivityNew) getActivity();
                            translatorMenuActivityNew.switchFragment(translatorMenuActivityNew.mContent, webViewFragment);
                        }
                    }
                }
            }
        });
    }


    /**
     * 菜单按钮
     */
    @Event(R.id.layout_title_bar_logo)
    private void onMenuClick(View view) {
        // Any playing video is stopped before the side menu is toggled.
        JCVideoPlayer.releaseAllVideos();
        if (getActivity() instanceof CustomerMenuActivity) {
            ((CustomerMenuActivity) getActivity()).toggle();
        } else if (getActivity() instanceof TranslatorMenuActivityNew) {
            ((TranslatorMenuActivityNew) getActivity()).toggle();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        // xUtils inflates the @ContentView layout, fills the @ViewInject fields and binds the
        // @Event methods, so all views are ready by onViewCreated.
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void loadDatas() {
        super.loadDatas();
        // Only enters the refreshing state; the request itself is made through the refresh
        // listener set in onViewCreated.
        listView.setRefreshing();
    }

    private void loadData() {
        AppHelpModelImpl appHelpModelImpl = new AppHelpModelImpl();
        // The page is sent as a string, so nowPage 3 is sent as "3".
        appHelpModelImpl.getAppVideoAndAricle(type, adapter.nowPage + "", new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        ListVideoAricelResponseBean aricelResponseBean = (ListVideoAricelResponseBean) result;
                        // Rows are appended: pull-down has already cleared them, so page 0 starts
                        // an empty list and later pages extend it.
                        adapter.addDatas(aricelResponseBean.list);
                    }
                });
            }

            @Override
            public void onLoadFailed(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        // Undoes the pull-up increment so the failed page is requested again next
                        // time; page 0 is never taken below zero.
                        if (adapter.nowPage > 0) {
                            adapter.nowPage--;
                        }
                        DeviceUtils.showShortToast(getActivity(), message);
                    }
                });

            }
        });
    }

    @Event(R.id.btn_video)
    private void video(View view) {
        JCVideoPlayer.releaseAllVideos();
        videoButton.setTextColor(getResources().getColor(R.color.orange_red));
        articleButton.setTextColor(getResources().getColor(R.color.partial_text_black));
        type = TYPE_VIDEO;
        videoIndicator.setVisibility(View.VISIBLE);
        articleIndicator.setVisibility(View.GONE);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The old category's rows are cleared, and the mode is set to DISABLED and then
                // back to BOTH to reset the pull state before loadDatas starts a refresh for the
                // new type.
                adapter.resetDatas();
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                loadDatas();
            }
        });
    }

    @Event(R.id.btn_article)
    private void article(View view) {
        JCVideoPlayer.releaseAllVideos();
        articleButton.setTextColor(getResources().getColor(R.color.orange_red));
        videoButton.setTextColor(getResources().getColor(R.color.partial_text_black));
        type = TYPE_ARTICLE;
        videoIndicator.setVisibility(View.GONE);
        articleIndicator.setVisibility(View.VISIBLE);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.resetDatas();
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                loadDatas();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // The accelerometer is watched at normal rate only while the fragment is resumed,
            // feeding the auto-fullscreen listener.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(autoFullscreenListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // Unregistering here pairs with the registration in onResume, and playback is released
            // as well.
            sensorManager.unregisterListener(autoFullscreenListener);
            JCVideoPlayer.releaseAllVideos();
        }
    }
}
