/*
 * Lets the user pick one language, or several when multi-select is on, from a cloud of
 * popular-language tags in the list header and from a full list below it, shows the picks in a
 * separate tag cloud, and hands them back as an Intent to the listener set through
 * setOnClickEditListener. onActivityCreated reads both language lists from the local database,
 * shows a loading view and starts loadPopularLanguages, which goes on to loadAllLanguages; each of
 * these fetches from the remote model only when its cached list is empty, and falls back to the
 * LanguageUtils lists when the fetch fails. Once data is ready, dismissEarnDialog builds the
 * views, wires the listeners and restores the previous selection. Every tap handler edits the
 * static mSelectedLangList and then refreshes the adapter, the selected cloud and the hot-tag
 * styles, in that order.
 */
package com.prirelor.translator.pad;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.adapter.ChoseLangAdapterNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LanguageUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.LanguageBean;
import com.prirelor.translator.mvp.bean.LanguageBeanList;
import com.prirelor.translator.mvp.bean.LanguagePopularBean;
import com.prirelor.translator.mvp.bean.LanguagePopularList;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.third.tagcloudview.MyTagCloudView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * - 语言选择页面
 */
@ContentView(R.layout.activity_chose_lang_activity_new2)
public class ChoseLangFragment extends BaseFragment implements PadBackStackUtil.OnClickEditInfoInterface {

    /**
     * Argument keys: newInstance writes them, and initView and restoreSelected read them back. The
     * result-code argument uses the literal key "resultCode" instead.
     */
    public static final String TYPE_IS_MULTE = "is_multe";
    public static final String TYPE_LAST_SELECTED = "last_selected";
    public static final String TYPE_LANG = "type_languages";

    /**
     * These fields are filled by x.view().inject in onCreateView and are null before that call.
     */
    @ViewInject(R.id.tv_all_lang_title)
    private TextView allLangTitle;

    @ViewInject(R.id.btn_done)
    private TextView doneButton;      // 完成按钮

    @ViewInject(R.id.ly_chose_lang)
    private LinearLayout selectedLayout;       // 选中的容器

    @ViewInject(R.id.tcv_chose_lang)
    private MyTagCloudView selectedTagCloud;      // 选中

    @ViewInject(R.id.tv_selected_lang_title)
    private TextView selectedTitle;         // 选中Title

    @ViewInject(R.id.lv_chose_lang)
    private ListView langListView;            // 列表

    // 筛选类型
    private String langType = "";

    private View headerView;
    private TextView hotTitle;           // 热门Title
    private MyTagCloudView hotTagCloud;        // 热门选择
    /**
     * The live selection, holding language names. Because it is public and static, it is one list
     * shared by every instance of this class. initView resets it to an empty list, restoreSelected
     * and the single-select branches replace it, and onDestroy nulls it.
     */
    public static List<String> mSelectedLangList;       // 选择的语言集合

    /**
     * Index i of this list matches child i of hotTagCloud, because initHeaderView builds the tags
     * in this order; updateHotTagStyles depends on that match.
     */
    private List<LanguagePopularBean> popularLangs;

    /**
     * Row p of langListView shows allLangs[p - 1], because the header view takes row 0.
     */
    private List<LanguageBean> allLangs;

    // 是否多选
    private boolean multiSelect = false;


    /**
     * Receives the result Intent from save, close and back. It must be set before any of those
     * runs, since they call it without a null check.
     */
    private PadBackStackUtil.OnClickEditInfoInterface onClickEditListener;

    public void setOnClickEditListener(PadBackStackUtil.OnClickEditInfoInterface onClickEditInfoInterface) {
        this.onClickEditListener = onClickEditInfoInterface;
    }

    /**
     * Echoed back in every result Intent so the caller can tell which request the result answers.
     * It stays -1 when the argument is missing.
     */
    private int resultCode = -1;

    /**
     * The type argument is stored only when non-empty, so initView falls back to "" for it. The
     * list is cast to Serializable, so it must be a serializable list such as ArrayList, or the
     * cast throws ClassCastException.
     */
    public static ChoseLangFragment newInstance(int resultcode, String type, boolean multiSelect, List<String> mLastSelectedList) {
        ChoseLangFragment fragment = new ChoseLangFragment();
        Bundle bundle = new Bundle();
        if (!StringUtils.isEmpty(type)) {
            bundle.putString(TYPE_LANG, type);
        }
        bundle.putBoolean(TYPE_IS_MULTE, multiSelect);
        if (mLastSelectedList != null) {
            bundle.putSerializable(TYPE_LAST_SELECTED, (Serializable) mLastSelectedList);
        }
        bundle.putInt("resultCode", resultcode);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The selected-languages panel stays hidden until updateSelectedView finds a non-empty
        // selection.
        selectedLayout.setVisibility(View.GONE);

        setTitleText(getString(R.string.str_select_lang_title2, getString(R.string.Languages)));
        // Looks up btn_done through the activity, not through this fragment's injected doneButton,
        // and relabels it as save.
        TextView done = (TextView) getActivity().findViewById(R.id.btn_done);
        done.setText(getString(R.string.save));

        // Cached lists from the local database. An exception is printed and leaves both lists
        // null, which makes the loaders below fetch from the remote model.
        try {
            popularLangs = GreenDaoUtils.selectPopularLang();
            allLangs = GreenDaoUtils.selectAllLanguages();
            if(popularLangs!=null&& allLangs !=null){
                Logger.e("-------mPopularLangsList: "+popularLangs.size()+"----all: "+ allLangs.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The loading view is dismissed in each load path before the views are built, except when
        // the remote call for all languages succeeds with an empty list: then it is dismissed but
        // no views are built.
        showAlertLoadingView();

        loadPopularLanguages();
    }

    // 热门，全部数据都加载完成后，才进行设置显示。
    private void dismissEarnDialog() {
        // The order matters. initView creates the adapter and the header and resets
        // mSelectedLangList, so the listeners and restoreSelected must come after it.
        // restoreSelected comes last so that the restored list replaces the fresh empty one and is
        // styled against tags that already exist.
        initView();
        setupListListeners();
        setupHotTagListener();
        setupSelectedTagListener();
        restoreSelected();

    }

    private void initView() {
        // Starts each build with an empty selection. restoreSelected may replace it afterwards.
        mSelectedLangList = new ArrayList<>();

        adapter = new ChoseLangAdapterNew(getActivity());
        // Arguments are read here, not in onCreate, so multiSelect and resultCode keep their
        // defaults until the data has loaded.
        if (getArguments() != null) {
            langType = getArguments().getString(TYPE_LANG, "");
            multiSelect = getArguments().getBoolean(TYPE_IS_MULTE, false);
            resultCode = getArguments().getInt("resultCode", -1);
        }

        // The title depends on the type argument. Any value other than empty, "source" or "target"
        // keeps the title set in onActivityCreated.
        if (StringUtils.isEmpty(langType)) {
            setTitleText(getString(R.string.str_select_lang_title2, getString(R.string.Languages)));
        } else if ("source".equals(langType)) {
            setTitleText(getString(R.string.soulang));
        } else if ("target".equals(langType)) {
            setTitleText(getString(R.string.natlang));
        }

        // 设置可选择完成按钮显示
        doneButton.setVisibility(View.VISIBLE);

        // 头布局
        initHeaderView();

        // adapter
        langListView.setAdapter(adapter);

        // 添加语言列表信息到适配器中
        addLanguagesToAdapter();
    }

    // 设置恢复选中的值（在bundle传递进来的数据）
    private void restoreSelected() {
        // 获取上个页面传递过来的上一次选中的语言
        if (getArguments() != null) {
            // Unchecked cast of the list stored by newInstance. When the stored list is non-empty
            // it becomes the live selection, so later taps edit that same list object.
            List<String> lastSelected = (List<String>) getArguments().getSerializable(TYPE_LAST_SELECTED);

            if (lastSelected != null && lastSelected.size() > 0) {

                //去除标志
                if (lastSelected.contains("noChose")) {
                    // Drops the "noChose" marker that the close and back paths send, so the marker
                    // never shows up as a selected tag. remove takes out only the first
                    // occurrence.
                    lastSelected.remove("noChose");
                }
                mSelectedLangList = lastSelected;

                // Same three-step refresh that every selection change uses: the list rows, the
                // selected cloud, then the hot-tag colours.
                adapter.notifyDataSetChanged();
                updateSelectedView();
                updateHotTagStyles();
            }
        }
    }

    // 添加语言列表信息到适配器中
    private void addLanguagesToAdapter() {
        // Fills the adapter from allLangs, which the load paths have already set by the time this
        // runs.
        adapter.addDatas(allLangs);
    }

    // 初始化头部View
    private void initHeaderView() {
        // Inflated with no parent, because addHeaderView below attaches it to the list.
        headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_select_lang_tags, null);

        hotTagCloud = (MyTagCloudView) headerView.findViewById(R.id.cv_item_select_lang_tags);

        hotTitle = (TextView) headerView.findViewById(R.id.tv_item_select_lang_nex_title);

        // 热门选择放在了tabcloud
        List<String> hotLangs = new ArrayList<>();
        // The tag names follow popularLangs order. If there are no popular languages, the cloud
        // gets no tags, and updateHotTagStyles skips its work.
        if (popularLangs != null && popularLangs.size() > 0) {
            for (int i = 0; i < popularLangs.size(); i++) {
                hotLangs.add(popularLangs.get(i).name);
            }
            hotTagCloud.setTags(hotLangs);
        }

        // Adding the header shifts every data row down by one. selectLanguageAt undoes this shift
        // with position - 1.
        langListView.addHeaderView(headerView);
    }

    // 已选列表的点击监听
    private void setupSelectedTagListener() {
        // The tap position indexes mSelectedLangList directly, because updateSelectedView built
        // this cloud from that list in the same order. Tapping a selected tag removes that
        // language.
        selectedTagCloud.setOnTagClickListener(new MyTagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (mSelectedLangList != null && mSelectedLangList.size() > 0) {
                    String titleSelected = mSelectedLangList.get(position);
                    Logger.e("lang2-----title---position: " + position + "---titleSelected: " + titleSelected);

                    // 移除已选中的项;
                    mSelectedLangList.remove(titleSelected);
                    adapter.notifyDataSetChanged();
                    updateSelectedView();
                    updateHotTagStyles();
                }
            }
        });
    }

    // 热门列表的点击监听
    private void setupHotTagListener() {
        // The tap toggles a popular language. If it is already selected it is removed. Otherwise
        // it is added; in single-select mode it replaces the whole selection. For example, with
        // single-select and [A] selected, tapping B gives [B], and tapping B again gives [].
        hotTagCloud.setOnTagClickListener(new MyTagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (popularLangs != null && popularLangs.size() > 0) {
                    String hotItem = popularLangs.get(position).name;
                    Logger.e("lang2-----hot---position: " + position + "-----hotItem: " + hotItem);

                    // 热门列表的添加到选中集合
                    if (mSelectedLangList != null && mSelectedLangList.size() > 0) {
                        if (mSelectedLangList.contains(hotItem)) {
                            mSelectedLangList.remove(hotItem);
                        } else {
                            //单选时清空已选
                            if (!multiSelect) {
                                // Assigning a new list, rather than clearing the old one, leaves
                                // the previous list object untouched.
                                mSelectedLangList = null;
                                mSelectedLangList = new ArrayList<>();
                            }
                            mSelectedLangList.add(hotItem);
                        }
                    } else {
                        // A null or empty selection always starts a fresh list holding only the
                        // tapped item.
                        mSelectedLangList = new ArrayList<>();
                        mSelectedLangList.add(hotItem);
                    }

                    adapter.notifyDataSetChanged();
                    updateSelectedView();
                    updateHotTagStyles();
                }
            }
        });
    }

    /**
     * 选中或取消列表中指定位置的语言（位置包含头布局）
     *
     * @param isHandle 为true时已选中的语言不取消
     * @param position 列表位置
     */
    private void selectLanguageAt(boolean isHandle, int position) {
        // Maps a list position to a language and clamps it at both ends. With 5 languages,
        // position 0 maps to index 0, position 3 to index 2, and position 5 or 7 to index 4. When
        // isHandle is true, an item that is already selected stays selected instead of toggling
        // off; the search result path uses this.
        String allItem;

        if (allLangs != null && allLangs.size() > 0) {
            if (position <= 0) {
                allItem = allLangs.get(0).name;
            } else if (position >= allLangs.size()) {
                allItem = allLangs.get(allLangs.size() - 1).name;
            } else {
                allItem = allLangs.get(position - 1).name;
            }

            Logger.e("lang2-----all---position: " + position + "-----allItem: " + allItem);

            // Same toggle and single-select rules as the hot-tag listener.
            if (mSelectedLangList != null && mSelectedLangList.size() > 0) {
                if (mSelectedLangList.contains(allItem)) {
                    if (!isHandle) {
                        mSelectedLangList.remove(allItem);
                    }
                } else {
                    //单选时清空已选
                    if (!multiSelect) {
                        mSelectedLangList = null;
                        mSelectedLangList = new ArrayList<>();
                    }
                    mSelectedLangList.add(allItem);
                }
            } else {
                mSelectedLangList = new ArrayList<>();
                mSelectedLangList.add(allItem);
            }

            adapter.notifyDataSetChanged();
            updateSelectedView();
            updateHotTagStyles();
        }
    }

    // 列表相关的监听
    private void setupListListeners() {

        // 列表项的点击
        langListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position includes the header row, and selectLanguageAt accounts for that.
                selectLanguageAt(false, position);
            }

        });

        // 列表的滚动
        langListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                // Once the header is scrolled off, or what remains of it is no taller than the hot
                // title, the hot title is hidden and the fixed title switches to the all-languages
                // text. For example, with a header of 300 px, a hot title of 40 px and an offset
                // of 260 px, 260 + 40 >= 300, so the hot title is hidden.
                int offset = getListScrollOffset();
                int headHeight = headerView.getHeight();
                int hotHeight = hotTitle.getHeight();
                if ((offset > 0 && (offset + hotHeight >= headHeight)) || firstVisibleItem >= 1) {
                    hotTitle.setVisibility(View.GONE);
                    allLangTitle.setText(getString(R.string.str_all_language));
                } else {
                    hotTitle.setVisibility(View.VISIBLE);
                    allLangTitle.setText(getString(R.string.Hotlanguages));
                }
            }
        });
    }


    /**
     * 获取list view 的滚动位置
     *
     * @return 滚动的像素距离
     */
    private int getListScrollOffset() {
        // Estimates the scrolled distance as the first visible position times that row's height,
        // plus the part of that row above the top edge. While the header is the first visible row,
        // the position is 0, so the result is exactly the header's hidden height; for example, a
        // top of -120 gives 120.
        int top = 0;

        View c = langListView.getChildAt(0); //this is the first visible row
        if (c != null) {
            int firstVisiblePosition = langListView.getFirstVisiblePosition();
            int firstPos = -(c.getTop());// 这个是上滚动部分的
            int itemHeight = c.getHeight();
            top = firstVisiblePosition * itemHeight + firstPos;
        }

        return top;
    }

    // 更新已选视图
    private void updateSelectedView() {
        // Rebuilds the selected cloud from the whole list each time, so the tag order always
        // follows mSelectedLangList.
        if (mSelectedLangList != null && mSelectedLangList.size() > 0) {
            if (selectedTagCloud != null) {
                selectedLayout.setVisibility(View.VISIBLE);
                selectedTitle.setText(getString(R.string.str_select_lang_tag_title));
                selectedTagCloud.setTags(mSelectedLangList);
            }
        } else {
            selectedLayout.setVisibility(View.GONE);
        }

    }


    // 更新选中后Tag标签的样式
    private void updateHotTagStyles() {
        // Repaints every popular tag: selected languages get the highlight background and text
        // colour, and all others get the grey style. It assumes child i of hotTagCloud is the
        // TextView for popularLangs[i].
        if (popularLangs != null && popularLangs.size() > 0) {
            // 获取到热门选择的tag
            List<String> hotTags = hotTagCloud.getTags();

            if (hotTags != null && hotTags.size() > 0) {
                // 循环设置样式
                if (mSelectedLangList != null && mSelectedLangList.size() > 0) {
                    for (int i = 0; i < popularLangs.size(); i++) {
                        String item = popularLangs.get(i).name;
                        if (mSelectedLangList.contains(item)) {
                            hotTagCloud.getChildAt(i).setBackgroundResource(R.drawable.bg_select_tagcloudview);    //设置背景。
                            ((TextView) hotTagCloud.getChildAt(i)).setTextColor(Color.parseColor("#ea785a"));
                        } else {
                            hotTagCloud.getChildAt(i).setBackgroundResource(R.drawable.bg_gray);
                            ((TextView) hotTagCloud.getChildAt(i)).setTextColor(Color.parseColor("#666666"));
                        }
                    }
                } else {
                    for (int i = 0; i < popularLangs.size(); i++) {
                        hotTagCloud.getChildAt(i).setBackgroundResource(R.drawable.bg_gray);
                        ((TextView) hotTagCloud.getChildAt(i)).setTextColor(Color.parseColor("#666666"));
                    }
                }
            }
        }
    }

    /**
     * The back icon returns without sending any result. The isCustomer flag decides which
     * back-stack helper is used.
     */
    @Event(value = R.id.iv_action_bar_back)
    private void onClickBackListener(View v) {

        if (isCustomer) {
            // customer界面返回
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_LANG);

        } else {
            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_LANG);
        }
    }

    /**
     * The close icon only acts when the selected cloud has no tags or contains "ZN". It sends the
     * "noChose" marker and goes back. With any other selection, tapping close does nothing.
     */
    @Event(value = R.id.iv_chose_lang_close)
    private void onClickCloseListener(View v) {
        //点击x  取消语言选择
        if (selectedTagCloud.getTags() == null || selectedTagCloud.getTags().size() <= 0 || selectedTagCloud.getTags().contains("ZN")) {

            // The second extra uses the same key and overwrites the string extra, so the receiver
            // gets a one-item list ["noChose"].
            Intent intent = new Intent();
            intent.putExtra("languagesList", "noChose");
            ArrayList<String> languageStr = new ArrayList<>();
            languageStr.add("noChose");
            intent.putStringArrayListExtra("languagesList", languageStr);
            intent.putExtra("resultCode", resultCode);
            onClickEditListener.onClickItemListener(intent);

            if (isCustomer) {
                // customer界面返回
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_LANG);
            } else {
                PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_LANG);
            }
        }
    }

    //跳转到搜索页面
    @Event(R.id.iv_search)
    private void onClickSearchListener(View view) {
        // 搜索页面
        CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
        // The argument 10 matches REQUEST_CODE_SEARCH. The cast above assumes the host activity is
        // a CustomerMenuActivity; any other host throws ClassCastException.
        SearchFragment searchFragment = SearchFragment.newInstance(10);
        // This fragment registers itself as the search page's listener, so a search result can
        // arrive through onClickItemListener.
        searchFragment.setOnClickEditListener(this);
        // The search page replaces the host's current fragment through the activity's
        // switchFragment.
        activity.switchFragment(activity.mContent, searchFragment);
    }

    /**
     * 将选中的语言返回给上级页面
     */
    @Event(value = R.id.btn_done)
    private void onClickSaveListener(View v) {
        // Sends the current selection and resultCode to the listener, then leaves the page the
        // same way as the back icon.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("languagesList", (ArrayList<String>) mSelectedLangList);
        intent.putExtra("resultCode", resultCode);
        Logger.e("-----resultCode: " + resultCode);
        onClickEditListener.onClickItemListener(intent);

        if (isCustomer) {
            // customer界面返回
            PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_LANG);
        } else {
            PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_LANG);
        }
    }


    @Override
    public void onDestroy() {
        // Clears the shared static selection only when it holds items, so an empty list is left in
        // place.
        super.onDestroy();
        if (mSelectedLangList != null && mSelectedLangList.size() > 0) {
            mSelectedLangList = null;
        }
    }

    /**
     * Returns true for every key code. For the back key, it sends the "noChose" marker and goes
     * back only when the selected cloud has no tags or contains "ZN".
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击返回  取消语言选择
            if (selectedTagCloud.getTags() == null || selectedTagCloud.getTags().size() < 0 || selectedTagCloud.getTags().contains("ZN")) {

                Intent intent = new Intent();
                intent.putExtra("languagesList", "noChose");
                ArrayList<String> languageStr = new ArrayList<>();
                languageStr.add("noChose");
                intent.putStringArrayListExtra("languagesList", languageStr);
                intent.putExtra("resultCode", resultCode);
                onClickEditListener.onClickItemListener(intent);

                if (isCustomer) {
                    // customer界面返回
                    PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_LANG);
                } else {
                    PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_LANG);
                }
            }

        }
        return true;
    }


    /**
     * 加载热门语言
     */
    private void loadPopularLanguages() {
        // The cached popular list, when present, skips the remote call. Either way, the chain
        // continues with loadAllLanguages.
        if (popularLangs != null && popularLangs.size() > 0) {
            // 加载所有语言
            loadAllLanguages();
        } else {
            // 热门语言接口回调
            AppModelImpl appModelImpl = new AppModelImpl();
            // Both callbacks hop to the main thread before touching fields and views.
            appModelImpl.getPopularLanguage(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {

                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // This local variable hides the field of the same name, so the field
                            // is written through ChoseLangFragment.this.
                            LanguagePopularList popularLangs = (LanguagePopularList) data;
                            // An empty or null successful result stores nothing and goes on to
                            // load all languages.
                            if (popularLangs != null && popularLangs.list != null && popularLangs.list.size() > 0) {
                                ChoseLangFragment.this.popularLangs = popularLangs.list;

                                for (int i = 0; i < popularLangs.list.size(); i++) {
                                    try {
                                        // Caches each popular language one by one. A failed insert
                                        // is printed and skipped without stopping the rest.
                                        GreenDaoUtils.insertPopularLang(popularLangs.list.get(i));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // 加载所有语言
                            loadAllLanguages();
                        }
                    });

                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, the LanguageUtils lists are appended to whatever the two
                            // lists already hold. Views are then built directly, without calling
                            // loadAllLanguages.
                            dismisAlertLoadingView();

                            if (popularLangs == null) {
                                popularLangs = new ArrayList<>();
                            }
                            if (allLangs == null) {
                                allLangs = new ArrayList<>();
                            }

                            // 没有热门选择时的处理
                            for (int j = 0; j < LanguageUtils.allHotLanguages().size(); j++) {
                                LanguagePopularBean popularItem = new LanguagePopularBean();
                                popularItem.name = (String) LanguageUtils.allHotLanguages().get(j);
                                popularItem.short_name = "";
                                popularLangs.add(popularItem);
                            }

                            // 没有全部语言时的处理
                            for (int i = 0; i < LanguageUtils.getAllLanguages().size(); i++) {
                                LanguageBean languageBean = new LanguageBean();
                                languageBean.name = (String) LanguageUtils.getAllLanguages().get(i);
                                languageBean.short_name = "";
                                allLangs.add(languageBean);
                            }

                            // 显示标签
                            dismissEarnDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * 加载所有语言
     */
    private void loadAllLanguages() {
        // A non-empty cached list builds the views at once. Otherwise the full list is fetched
        // from the remote model.
        if (allLangs != null && allLangs.size() > 0) {
            dismisAlertLoadingView();

            // 显示标签
            dismissEarnDialog();

        } else {
            // 所有语言接口回调
            AppModelImpl appModelImpl = new AppModelImpl();
            appModelImpl.getAllLanguage(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();

                            LanguageBeanList langList = (LanguageBeanList) data;
                            // An empty result leaves the views unbuilt.
                            if (langList != null && langList.list != null && langList.list.size() > 0) {

                                for (int i = 0; i < langList.list.size(); i++) {
                                    try {
                                        // The field takes the fetched list, and each item is
                                        // cached in turn. Insert failures are printed and do not
                                        // stop the loop.
                                        allLangs = langList.list;
                                        GreenDaoUtils.insertAllLanguages(langList.list.get(i));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // 显示标签
                                dismissEarnDialog();
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, the LanguageUtils list is appended to allLangs, creating
                            // the list first if needed, and the views are built.
                            dismisAlertLoadingView();

                            if (allLangs == null) {
                                allLangs = new ArrayList<>();
                            }

                            // 没有全部语言时的处理
                            for (int i = 0; i < LanguageUtils.getAllLanguages().size(); i++) {
                                LanguageBean languageBean = new LanguageBean();
                                languageBean.name = (String) LanguageUtils.getAllLanguages().get(i);
                                languageBean.short_name = "";
                                allLangs.add(languageBean);
                            }

                            // 显示标签
                            dismissEarnDialog();
                        }
                    });
                }
            });
        }
    }



    /**
     * Shared by onActivityResult and onClickItemListener, and equal to the code passed to
     * SearchFragment.newInstance.
     */
    private static final int REQUEST_CODE_SEARCH = 10;  // 搜索页返回的code


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the search request code is handled; every other result is passed to the superclass.
        if (requestCode == REQUEST_CODE_SEARCH) {
            handleSearchResult(data);
            return;
        }
    }

    private void handleSearchResult(Intent data) {
        if (data != null) {
            // A missing position defaults to -1, which means no choice was made. Any other value
            // is treated as a list position that includes the header, and it selects without
            // toggling off.
            int position = data.getIntExtra("position", -1);

            Logger.e("handleSearchLang-----position: " + position);

            if (-1 != position) {
                // 模拟列表项点击
                selectLanguageAt(true, position);
            }
        }
    }


    @Override
    public void onClickItemListener(Intent data) {

        if (data != null) {
            // Results with a negative or missing code are ignored, and among the rest only code 10
            // (search) is acted on.
            int resultcode = data.getIntExtra("resultCode", -1);

            if (resultcode >= 0) {
                switch (resultcode) {
                    case REQUEST_CODE_SEARCH:
                        // 处理搜索数据
                        handleSearchResult(data);
                        break;
                    default:
                        break;
                }
            }

        }
    }

}
