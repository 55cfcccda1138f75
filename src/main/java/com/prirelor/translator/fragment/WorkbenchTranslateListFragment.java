/*
 * Shows the current workbench project's segments in a pull-to-refresh list backed by a ChatAdapter
 * created with its finish state set. Pulling in either direction calls loadSegments. That method
 * reads the project from WorkbachManager, uses the last listed row's segment_key as the anchor,
 * and asks WorkbenchApiImpl for the adapter's next page. The results are applied through
 * runOnMainThread, and each returned segment can add up to two rows: one with only its source text
 * and one with its translation. For customers whose project has all four count fields filled,
 * creating the view also pushes those counts into the WorkbenchActivity title.
 */
package com.prirelor.translator.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prirelor.translator.activity.WorkbenchActivity;
import com.prirelor.translator.adapter.ChatAdapter;
import com.prirelor.translator.api.WorkbenchApiImpl;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.core.WorkbachManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Uses the adapter and listView fields held by BaseFragment. onCreate must run before onCreateView
 * because the list is bound to the adapter made there.
 */
public class WorkbenchTranslateListFragment extends BaseFragment {



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so rows already loaded survive when the view is
        // recreated and onCreateView binds the same adapter again.
        adapter = new ChatAdapter(getActivity());
        ((ChatAdapter)adapter).setFinishState(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes from XML are not turned
        // into layout params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_workbench_translate_list,null);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_workbench_translate_list);
        // BOTH enables pull-down and pull-up, and each direction fires its own callback in the
        // listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        // Shows the refreshing indicator at once. The success and failure callbacks in
        // loadSegments clear it with onRefreshComplete.
        listView.setRefreshing();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
               // Both directions fetch the next page after the last key. The flag only decides
               // whether the list scrolls back to the top afterwards.
               loadSegments(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadSegments(true);
            }
        });

        // The title counts are set only for customers, and only when a project exists and all four
        // count strings are non-empty; otherwise the title is left unchanged. The cast requires
        // the host activity to be a WorkbenchActivity.
        if(UserCenter.userType.equals("customer") &&
                WorkbachManager.getManager().nowProject != null &&
                !StringUtils.isEmpty(WorkbachManager.getManager().nowProject.trans_line_num) &&
                !StringUtils.isEmpty(WorkbachManager.getManager().nowProject.line_num) &&
                !StringUtils.isEmpty(WorkbachManager.getManager().nowProject.translate_words_num) &&
                !StringUtils.isEmpty(WorkbachManager.getManager().nowProject.single_words_num))
        {
            ((WorkbenchActivity)getActivity()).setTitleNum(WorkbachManager.getManager().nowProject.translate_words_num,
                    WorkbachManager.getManager().nowProject.single_words_num,
                    WorkbachManager.getManager().nowProject.trans_line_num,
                    WorkbachManager.getManager().nowProject.line_num);
        }
        return view;
    }


    /**
     * Requests one page of segments for the current project and appends them to the adapter. When
     * there is no project or its id is empty, nothing is requested and the refresh indicator is
     * not completed here.
     */
    private void loadSegments(final boolean isPullUp)
    {
        if(WorkbachManager.getManager().nowProject != null && !StringUtils.isEmpty(WorkbachManager.getManager().nowProject.id)) {
            // Anchor key: 0 for an empty list, otherwise the last row's segment_key parsed as an
            // int. For example, rows ending with segment_key "57" send key 57 with direction
            // "after". The key must be a decimal integer string or parseInt throws.
            int key = 0;
            if (adapter.dataList != null && adapter.dataList.size() > 0) {
                // The cast assumes every row in the adapter is a TranslateBean.
                TranslateBean bean = (TranslateBean) adapter.dataList.get(adapter.dataList.size() - 1);
                if (bean != null && !StringUtils.isEmpty(bean.segment_key)) {
                    key = Integer.parseInt(bean.segment_key);
                }
            }


            WorkbenchApiImpl api = new WorkbenchApiImpl();
            // nowPage is increased after it is read, so each call asks for the next page; a failed
            // call steps it back so that page is asked for again.
            api.loadSegmentList(WorkbachManager.getManager().nowProject.id, key, "after", adapter.nowPage++, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Completed before the data is examined, so the indicator clears even
                            // when the page is empty.
                            listView.onRefreshComplete();
                            // Unchecked cast: the success data for this call is treated as a List
                            // of TranslateBean.
                            List<TranslateBean> beans = (List<TranslateBean>) data;
                            if (beans != null && beans.size() > 0) {
                                // Numbers only the translation rows, starting again at 0 on every
                                // page, so their ids repeat across pages.
                                int sequence = 0;
                                for (int i = 0; i < beans.size(); i++) {
                                    if (beans.get(i) != null) {
                                        // Source row: keeps the segment's own id but blanks the
                                        // target and review strings, so it carries only the source
                                        // text.
                                        if (!StringUtils.isEmpty(beans.get(i).segment_string)) {
                                            TranslateBean bean = new TranslateBean();
                                            bean.id = beans.get(i).id;
                                            bean.word_count = beans.get(i).word_count;
                                            bean.p_id = beans.get(i).p_id;
                                            bean.source = beans.get(i).source;
                                            bean.source_lang = beans.get(i).source_lang;
                                            bean.target = beans.get(i).target;
                                            bean.target_lang = beans.get(i).target_lang;
                                            bean.segment_key = beans.get(i).segment_key;
                                            bean.segment_string = beans.get(i).segment_string;
                                            bean.segment_target_string = "";
                                            bean.segment_review_string = "";
                                            bean.tags = beans.get(i).tags;

                                            adapter.addData(bean);
                                        }

                                        // Translation row: added right after the same segment's
                                        // source row, with its id replaced by the page-local
                                        // sequence. For example, segment A with only source text
                                        // and segment B with both give rows A, B, then B's
                                        // translation with id "0".
                                        if (!StringUtils.isEmpty(beans.get(i).segment_target_string)) {
                                            TranslateBean bean = new TranslateBean();
                                            bean.id = sequence + "";
                                            sequence++;
                                            bean.word_count = beans.get(i).word_count;
                                            bean.p_id = beans.get(i).p_id;
                                            bean.source = beans.get(i).source;
                                            bean.source_lang = beans.get(i).source_lang;
                                            bean.target = beans.get(i).target;
                                            bean.target_lang = beans.get(i).target_lang;
                                            bean.segment_key = beans.get(i).segment_key;
                                            bean.segment_string = beans.get(i).segment_string;
                                            bean.segment_target_string = beans.get(i).segment_target_string;
                                            bean.segment_review_string = beans.get(i).segment_review_string;
                                            bean.tags = beans.get(i).tags;

                                            adapter.addData(bean);
                                        }
                                    }
                                }
                                // Only a pull-down scrolls back to the top, 200 ms later through a
                                // Handler created here on the main thread. It runs whenever the
                                // list holds rows, even if this page added none.
                                if (adapter.dataList != null && adapter.dataList.size() > 0 && !isPullUp) {
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((ListView) listView.getRefreshableView()).smoothScrollToPosition(0);
                                        }
                                    }, 200);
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
                            // On failure the page counter is stepped back; the server message is
                            // shown as a toast.
                            adapter.nowPage--;
                            listView.onRefreshComplete();
                            DeviceUtils.showShortToast(getActivity(), msg);
                        }
                    });
                }
            });
        }
    }
}
