/*
 * Shows a paged list of server messages with pull-down refresh and pull-up loading, and opens a
 * tapped message in a WebViewFragment inside the host activity. The adapter's nowPage is the
 * shared page cursor: loadMessages reads and advances it before each request and steps it back if
 * that request fails. A pull-down first resets the adapter, and loadType tells the success handler
 * whether an empty page should show the empty view. Tapping an unread message marks it read
 * locally, lowers the global unread count and reports it to the server.
 */
package com.prirelor.translator.pad;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.MessageCenterAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.MessageCenterManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.MessageBean;
import com.prirelor.translator.mvp.bean.MessageBeanList;
import com.prirelor.translator.mvp.model.MessageModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.ta.utdid2.android.utils.StringUtils;

public class MessageCenterFragment extends BaseFragment {

    private TextView emptyView;

    /**
     * loadType starts at 0, which matches neither constant, so an empty result before any pull
     * leaves the list visible.
     */
    private final int typeRefresh = 1;
    private final int typeLoadMore = 2;
    private int loadType = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.activity_message_center,null);
        listView=(PullToRefreshListView)view.findViewById(R.id.lv_message_center);
        emptyView=(TextView)view.findViewById(R.id.tv_msg_center_empty);

        // Back goes through the helper for whichever host activity is in place; under other hosts
        // it does nothing.
        view.findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof CustomerMenuActivity) {
                    PadBackStackUtil.padGoBack(getActivity(),PadBackStackUtil.BACK_MESSAGE_CENTER);
                } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                    PadBackStackUtil.padTransGoBack(getActivity(),PadBackStackUtil.BACK_MESSAGE_CENTER);
                }
            }
        });

        // The 200 ms delay lets onActivityCreated attach the adapter and refresh listener before
        // the list is put into its refreshing state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();//延迟200毫秒后自动刷新
            }
        },200);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleText(getString(R.string.str_message));
        dismissEarnDialog();
    }

    /**
     * Attaches the adapter, enables both pull directions, and wires the refresh and item-tap
     * handlers before calling loadDatas.
     */
    private void dismissEarnDialog() {
        adapter=new MessageCenterAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down resets the adapter before requesting, while a pull-up keeps what is
                // already loaded.
                adapter.resetDatas();
                loadType=typeRefresh;
                loadMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadType=typeLoadMore;
                loadMessages();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(adapter!=null&&adapter.dataList!=null&&adapter.dataList.size()>0){
                    // Positions from this list run one ahead of dataList, so position 1 is index
                    // 0; a position of 0 or less is clamped to index 0.
                    int index = position<=0 ? 0 : (position - 1);
                    MessageBean bean = (MessageBean) adapter.dataList.get(index);
                    if (bean != null) {
                        // Only an unread message changes its local flag and lowers the global
                        // count, so tapping the same message twice lowers the count once; the
                        // server call below is made on every tap.
                        if (!"yes".equals(bean.read)) {
                            ((MessageBean) adapter.dataList.get(index)).read = "yes";
                            ((MessageCenterAdapter) adapter).setReadId(bean.id);
                            int msgCount = MessageCenterManager.getInstance().getMsgCount();
                            MessageCenterManager.getInstance().setMsgCount(msgCount - 1);
                        }
                        //标记为已读
                        markRead(bean.id);

                        Bundle bundle=new Bundle();
                        WebViewFragment etaFrag = new WebViewFragment();
                        // link is preferred over html; if both are empty, the fragment gets
                        // neither a url nor a title.
                        if(!StringUtils.isEmpty(bean.link)){
                            bundle.putString("url", bean.link);
                            bundle.putString("title", bean .title);
                        }else if(!StringUtils.isEmpty(bean.html)){
                            bundle.putString("url", bean.html);
                            bundle.putString("title", bean.title);
                        }
                        etaFrag.setArguments(bundle);

                        // The web view replaces the host's current fragment; under other hosts
                        // nothing opens.
                        if (getActivity() instanceof CustomerMenuActivity) {
                            CustomerMenuActivity act=(CustomerMenuActivity)getActivity();
                            act.switchFragment(act.mContent,etaFrag);
                        } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                            TranslatorMenuActivityNew act=(TranslatorMenuActivityNew)getActivity();
                            act.switchFragment(act.mContent,etaFrag);
                        }
                    }
                }

            }
        });

        loadDatas();
    }

    /**
     * Requests the page held in nowPage and advances the cursor at once with the post-increment:
     * nowPage 3 fetches page 3 and leaves 4. With no adapter, it asks for page 0 without moving
     * anything.
     */
    private void loadMessages() {
        MessageModelImpl msModel = new MessageModelImpl();
        final int nextPage=adapter==null?0:adapter.nowPage++;
        msModel.getMessage(nextPage, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        MessageBeanList list=(MessageBeanList)data;
                        if(list!=null&&list.list!=null&&list.list.size()>0){
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            Logger.e("messageCenter------list: " + list.list.size());
                            adapter.addDatas(list.list);
                        }else{
                            // An empty page hides the list only on a refresh; an empty pull-up
                            // just ends the spinner and keeps the loaded items.
                            if(loadType==typeRefresh){
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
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
                        listView.onRefreshComplete();
                        // Rolls the cursor back only if no other request has moved it since. For
                        // example, a failed request for page 3 turns 4 back into 3, so the next
                        // pull retries that page.
                        if(adapter!=null&&adapter.nowPage==nextPage+1){
                            adapter.nowPage=nextPage;
                        }
                        DeviceUtils.showShortToast(getActivity(), msg);
                    }
                });
            }
        });
    }

	/**
	 * Reports the message as read. Success needs no action because the list and count were updated
	 * before the call; a failure only shows a toast and does not restore the unread state.
	 */
	private void markRead(final String id) {
		MessageModelImpl msModel = new MessageModelImpl();
		msModel.readMessage(id, new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(final Object data) {
			}

			@Override
			public void onLoadFailed(final String msg) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						DeviceUtils.showShortToast(getActivity(), msg);
					}
				});
			}
		});
	}
}
