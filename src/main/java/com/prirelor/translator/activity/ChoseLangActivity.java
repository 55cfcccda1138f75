/*
 * Runs the screen where the user picks one or more languages and returns the picks to the caller
 * under "languagesList". onCreate reads the popular and full language lists from the GreenDao
 * cache. loadPopularLanguages and then loadAllLanguages fetch from AppModelImpl whatever the cache
 * lacked, or fall back to LanguageUtils on failure. Every successful path ends in hideKeyboard,
 * which builds the list and header and attaches listeners. From then on, taps on the hot-tag
 * header, the list rows, the selected-tag cloud or a search result all edit the static
 * mSelectedLangList. updateSelectedView and updateHotTagStyles then redraw the selection from that
 * list.
 */
package com.prirelor.translator.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.ChoseLangAdapterNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.LanguageUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.LanguageBean;
import com.prirelor.translator.mvp.bean.LanguageBeanList;
import com.prirelor.translator.mvp.bean.LanguagePopularBean;
import com.prirelor.translator.mvp.bean.LanguagePopularList;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.third.tagcloudview.MyTagCloudView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_chose_lang_activity_new2)
public class ChoseLangActivity extends BaseActivity {
    /**
     * Ties the startActivityForResult call for SearchActivity to the branch in onActivityResult
     * that handles its answer.
     */
    private static final int REQUEST_CODE_SEARCH = 10;
    @ViewInject(R.id.btn_done)
    private TextView doneButton;

    private String langType = "";

    /**
     * Intent extra keys the caller uses: the language kind for the title, the earlier selection to
     * restore, and whether several languages may be picked.
     */
    public static final String TYPE_LANG = "type_languages";
    public static final String TYPE_LAST_SELECTED = "last_selected";
    public static final String TYPE_IS_MULTE = "is_multe";

    @ViewInject(R.id.ly_chose_lang)
    private LinearLayout selectedLangLayout;
    @ViewInject(R.id.tv_selected_lang_title)
    private TextView selectedLangTitle;
    @ViewInject(R.id.tcv_chose_lang)
    private MyTagCloudView selectedLangTagCloud;
    @ViewInject(R.id.tv_all_lang_title)
    private TextView allLangTitle;

    @ViewInject(R.id.lv_chose_lang)
    private ListView langListView;

    // 热门语言tag
    private MyTagCloudView hotLangTagCloud;
    private TextView hotLangNextTitle;

    /**
     * Kept so onScroll can compare the list's scroll offset with the header's height.
     */
    private View headerView;

    // 热门语言组
    private List<LanguagePopularBean> popularLangs;
    // 所有语言组
    private List<LanguageBean> allLangs;

    /**
     * The selection every handler edits. Handlers may replace it with a new list, so code must
     * read the field again rather than hold a reference. It is public and static, so it lives
     * outside any single instance until onDestroy clears it.
     */
    public static List<String> mSelectedLangList;

    /**
     * Read from TYPE_IS_MULTE in dismissEarnView. When false, picking a language that is not
     * selected yet replaces the whole selection.
     */
    private boolean isMultiSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将语言列表顶到最上面
        selectedLangLayout.setVisibility(View.GONE);
        setTitleText(getString(R.string.str_select_lang_title2, getString(R.string.Languages)));
        TextView rightView = findViewById(R.id.btn_done);
        rightView.setText(getString(R.string.save));
        //加载数据
        try {
            // A failed cache read leaves both lists null, which makes the load methods below fetch
            // from the network.
            popularLangs = GreenDaoUtils.selectPopularLang();
            allLangs = GreenDaoUtils.selectAllLanguages();
            if (popularLangs != null && allLangs != null) {
                Logger.e("-------mPopularLangsList: " + popularLangs.size() + "----all: " + allLangs.size());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading view stays up until one of the load paths calls dismissLoadingAlertView.
        showLoadingAlertView();
        loadPopularLanguages();

    }

    /**
     * 语言数据加载完成后初始化页面
     */
    private void hideKeyboard() {
        // 初始化标题和列表
        dismissEarnView();
        // 设置列表各种监听
        setListListeners();
        // 设置热门语言的点击事件
        setHotTagClickListener();
        // 设置已选语言的点击事件
        setSelectedTagClickListener();
        // 恢复以前操作
        restoreLastSelected();

    }

    /**
     * 初始化已选列表、标题、列表头和适配器
     */
    private void dismissEarnView() {
        // Starts from an empty selection; restoreLastSelected may replace it later in the same
        // setup pass.
        mSelectedLangList = new ArrayList<>();
        adapter = new ChoseLangAdapterNew(ChoseLangActivity.this);
        Intent intent = getIntent();
        langType = intent.getStringExtra(TYPE_LANG);

        // An empty or missing type keeps the generic title. A value other than "source" or
        // "target" leaves the title from onCreate unchanged.
        if (StringUtils.isEmpty(langType)) {
            setTitleText(getString(R.string.str_select_lang_title2, getString(R.string.Languages)));
        } else if ("source".equals(langType)) {
            // 源语言
            setTitleText(getString(R.string.soulang));
        } else if ("target".equals(langType)) {
            // 目标语言
            setTitleText(getString(R.string.natlang));
        }
        isMultiSelect = getIntent().getBooleanExtra(TYPE_IS_MULTE, false);
        doneButton.setVisibility(View.VISIBLE);
        // initHeader runs before setAdapter, so the hot-tag header becomes list position 0 and
        // shifts every language row down by one.
        initHeader();
        langListView.setAdapter(adapter);
        addAllLanguages();
    }

    /**
     * 回想上次使用
     */
    @SuppressWarnings("unchecked")
    private void restoreLastSelected() {
        // The restored list itself becomes the selection, so later taps edit the object read from
        // the Intent.
        List<String> lastSelected = (List<String>) getIntent().getSerializableExtra(TYPE_LAST_SELECTED);
        if (lastSelected != null && lastSelected.size() > 0) {
            // 剔除noChose选项
            if (lastSelected.contains("noChose")) {
                // "noChose" is the marker the close and back paths return, so it is removed before
                // it can show as a selected tag.
                lastSelected.remove("noChose");
            }
            mSelectedLangList = lastSelected;
            adapter.notifyDataSetChanged();
            updateSelectedView();
            updateHotTagStyles();
        }
    }

    /**
     * 添加所有语言
     */
    private void addAllLanguages() {
        adapter.addDatas(allLangs);
    }

    /**
     * 添加列表头
     */
    private void initHeader() {
        // The popular-language tags are added in popularLangs order. updateHotTagStyles and the
        // hot-tag click handler rely on child index i matching popularLangs index i.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_select_lang_tags, null);
        hotLangTagCloud = headerView.findViewById(R.id.cv_item_select_lang_tags);
        hotLangNextTitle = headerView.findViewById(R.id.tv_item_select_lang_nex_title);
        List<String> tagList = new ArrayList<>();
        // With no popular languages the cloud gets no tags, and updateHotTagStyles then does
        // nothing.
        if (popularLangs != null && popularLangs.size() > 0) {
            for (int i = 0; i < popularLangs.size(); i++) {
                tagList.add(popularLangs.get(i).name);
            }
            hotLangTagCloud.setTags(tagList);
        }

        langListView.addHeaderView(headerView);

    }

    /**
     * 添加已选语言的点击事件
     */
    private void setSelectedTagClickListener() {
        selectedLangTagCloud.setOnTagClickListener(new MyTagCloudView.OnTagClickListener() {

            @Override
            public void onTagClick(int position) {
                if (mSelectedLangList != null && mSelectedLangList.size() > 0) {
                    // The position indexes mSelectedLangList because updateSelectedView passes
                    // that same list to setTags. The language is then removed by value.
                    String titleSelected = mSelectedLangList.get(position);
                    Logger.e("lang2-----title---position: " + position + "---titleSelected: " + titleSelected);
                    mSelectedLangList.remove(titleSelected);
                    adapter.notifyDataSetChanged();
                    updateSelectedView();
                    updateHotTagStyles();
                }
            }
        });
    }

    /**
     * 添加热门语言的点击事件
     */
    private void setHotTagClickListener() {
        hotLangTagCloud.setOnTagClickListener(new MyTagCloudView.OnTagClickListener() {

            @Override
            public void onTagClick(int position) {
                if (popularLangs != null && popularLangs.size() > 0) {
                    String hotItem = popularLangs.get(position).name;
                    Logger.e("lang2-----hot---position: " + position + "-----hotItem: " + hotItem);

                    // With a current selection, tapping a selected hot tag removes it. Tapping any
                    // other one adds it, after first clearing the selection in single-select mode.
                    if (mSelectedLangList != null && mSelectedLangList.size() > 0) {
                        if (mSelectedLangList.contains(hotItem)) {
                            mSelectedLangList.remove(hotItem);
                        } else {
                            if (!isMultiSelect) {
                                mSelectedLangList = null;
                                mSelectedLangList = new ArrayList<>();
                            }
                            mSelectedLangList.add(hotItem);
                        }

                    } else {
                        // An empty or null selection is rebuilt as a new one-element list.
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
     * 全部语言响应Item选择事件
     */
    private void onAllLangSelected(boolean isSearch, int position) {
        if (allLangs != null && allLangs.size() > 0) {
            String allItem;
            // Row positions count the header, so row p maps to allLangs[p - 1]. For example,
            // position 3 gives allLangs[2]. Position 0 or below gives the first language, and
            // positions at or past allLangs.size() give the last.
            if (position <= 0) {
                allItem = allLangs.get(0).name;
            } else if (position >= allLangs.size()) {
                allItem = allLangs.get(allLangs.size() - 1).name;
            } else {
                allItem = allLangs.get(position - 1).name;
            }
            Logger.e("lang2-----all---position: " + position + "-----allItem: " + allItem);
            if (mSelectedLangList != null && mSelectedLangList.size() > 0) {
                if (mSelectedLangList.contains(allItem)) {
                    // A search result never deselects. Picking an already-selected language from
                    // search leaves it selected, while tapping it in the list toggles it off.
                    if (!isSearch) {
                        mSelectedLangList.remove(allItem);
                    }
                } else {
                    // In single-select mode, picking a language that is not selected yet starts a
                    // new list holding only that language.
                    if (!isMultiSelect) {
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

    /**
     * 添加列表监听事件
     */
    private void setListListeners() {
        langListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                onAllLangSelected(false, position);
            }
        });
        langListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                int scrollHeight = getScrollOffset();
                int headerHeight = headerView.getHeight();
                int secondTagHeight = hotLangNextTitle.getHeight();
                // The next-section title is hidden once the header has scrolled up by more than
                // its height minus the title's height, or once the header row is off screen. For
                // example, with a 400px header, a 50px title and an offset of 360, 410 is at least
                // 400, so the title is hidden. The top title then switches from hot languages to
                // all languages.
                if ((scrollHeight > 0 && scrollHeight + secondTagHeight >= headerHeight) || firstVisibleItem >= 1) {
                    hotLangNextTitle.setVisibility(View.GONE);
                    allLangTitle.setText(getString(R.string.str_all_language));
                } else {
                    hotLangNextTitle.setVisibility(View.VISIBLE);
                    allLangTitle.setText(getString(R.string.Hotlanguages));
                }

            }
        });
    }

    /**
     * 获取列表滚动的偏移量
     */
    private int getScrollOffset() {
        View view = langListView.getChildAt(0);
        int top = 0;
        if (view != null) {
            int position = langListView.getFirstVisiblePosition();
            // Gives an estimated pixel offset that treats every earlier row as having the first
            // visible child's height. For example, first visible position 2, height 100 and top
            // -30 give 30 + 200 = 230.
            top = -view.getTop() + position * view.getHeight();
        }
        return top;
    }


    /**
     * 更新已选择语言的View
     */
    private void updateSelectedView() {
        if (mSelectedLangList != null && mSelectedLangList.size() > 0) {
            if (selectedLangTagCloud != null) {
                // The selected-tag cloud always shows the list's current contents, so its tag
                // positions line up with mSelectedLangList indices.
                selectedLangLayout.setVisibility(View.VISIBLE);
                selectedLangTitle.setText(getString(R.string.str_select_lang_tag_title));
                selectedLangTagCloud.setTags(mSelectedLangList);
            }
        } else {
            selectedLangLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新热门标签View
     */
    private void updateHotTagStyles() {
        if (popularLangs != null && popularLangs.size() > 0
                && hotLangTagCloud.getTags() != null
                && hotLangTagCloud.getTags().size() > 0) {
            // Every hot tag is restyled on each call, highlighted when its name is in the
            // selection and gray otherwise. This keeps the header in step after removals as well
            // as additions.
            if (mSelectedLangList != null && mSelectedLangList.size() > 0) {
                for (int i = 0; i < popularLangs.size(); i++) {
                    String hotItem = popularLangs.get(i).name;
                    if (mSelectedLangList.contains(hotItem)) {
                        hotLangTagCloud.getChildAt(i).setBackgroundResource(
                                R.drawable.bg_select_tagcloudview);
                        ((TextView) hotLangTagCloud.getChildAt(i)).setTextColor(Color.parseColor("#ea785a"));

                    } else {
                        hotLangTagCloud.getChildAt(i).setBackgroundResource(
                                R.drawable.bg_gray);
                        ((TextView) hotLangTagCloud.getChildAt(i)).setTextColor(Color.parseColor("#666666"));
                    }
                }
            } else {
                for (int i = 0; i < popularLangs.size(); i++) {
                    hotLangTagCloud.getChildAt(i).setBackgroundResource(
                            R.drawable.bg_gray);
                    ((TextView) hotLangTagCloud.getChildAt(i)).setTextColor(Color.parseColor("#666666"));
                }
            }
        }
    }

    @Event(R.id.iv_close)
    private void onClickCloseListener(View view) {
        // When the selected cloud has no tags or contains "ZN", the caller receives a one-element
        // list holding "noChose". Otherwise the activity finishes without setting a result. The
        // string-list extra replaces the string put under the same key just before it.
        if (selectedLangTagCloud.getTags() == null || selectedLangTagCloud.getTags().size() < 0 || selectedLangTagCloud.getTags().contains("ZN")) {
            Intent intent = new Intent();
            intent.putExtra("languagesList", "noChose");
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("noChose");
            intent.putStringArrayListExtra("languagesList", arrayList);
            ChoseLangActivity.this.setResult(RESULT_OK, intent);
        }
        ChoseLangActivity.this.finish();
        overridePendingTransition(0, R.anim.activity_close_from_top);
    }

    @Event(R.id.rl_activity_chose_lang)
    private void onClickSearchListener(View view) {
        Intent intentSearch = new Intent(this, SearchActivity.class);
        startActivityForResult(intentSearch, REQUEST_CODE_SEARCH);
    }

    @Event(R.id.btn_done)
    private void onClickSaveListener(View view) {
        Intent intent = new Intent();
        // Returns the current selection as it stands, possibly several languages in multi-select
        // mode.
        intent.putStringArrayListExtra("languagesList", (ArrayList<String>) mSelectedLangList);
        ChoseLangActivity.this.setResult(RESULT_OK, intent);
        ChoseLangActivity.this.finish();
        overridePendingTransition(0, R.anim.activity_close_from_top);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection so a later instance starts from what dismissEarnView and
        // restoreLastSelected build.
        if (mSelectedLangList != null && mSelectedLangList.size() > 0) {
            mSelectedLangList = null;
        }
    }

    /**
     * keydown back
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back follows the same result logic as the close button before finishing.
            if (selectedLangTagCloud.getTags() == null || selectedLangTagCloud.getTags().size() < 0 || selectedLangTagCloud.getTags().contains("ZN")) {
                Intent intent = new Intent();
                intent.putExtra("languagesList", "noChose");
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("noChose");
                intent.putStringArrayListExtra("languagesList", arrayList);
                ChoseLangActivity.this.setResult(RESULT_OK, intent);
            }
            ChoseLangActivity.this.finish();
            overridePendingTransition(0, R.anim.activity_close_from_top);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载热门语言
     */
    private void loadPopularLanguages() {
        // A non-empty cached popular list skips the network and goes straight to loading all
        // languages.
        if (popularLangs != null && popularLangs.size() > 0) {
            loadAllLanguages();
        } else {
            new AppModelImpl().getPopularLanguage(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LanguagePopularList mLanguages = (LanguagePopularList) data;
                            if (mLanguages != null && mLanguages.list != null && mLanguages.list.size() > 0) {
                                // The response replaces popularLangs. Each entry is then cached on
                                // its own, so one failed insert is logged and the loop moves on to
                                // the next.
                                popularLangs = mLanguages.list;
                                for (int i = 0; i < mLanguages.list.size(); i++) {
                                    try {
                                        GreenDaoUtils.insertPopularLang(mLanguages.list.get(i));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // On success this is chained to loadAllLanguages, even when the
                            // response has no entries.
                            loadAllLanguages();
                        }
                    });
                }

                @Override
                public void onLoadFailed(String tag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The loading view is dismissed here because this path sets up the
                            // page itself, without going through loadAllLanguages.
                            dismissLoadingAlertView();
                            // On failure the built-in lists from LanguageUtils are appended and
                            // the page is set up directly, without going through loadAllLanguages.
                            if (popularLangs == null) {
                                popularLangs = new ArrayList<>();
                            }
                            if (allLangs == null) {
                                allLangs = new ArrayList<>();
                            }
                            // Fallback popular entries carry only a name, with short_name left
                            // empty.
                            for (int i = 0; i < LanguageUtils.allHotLanguages().size(); i++) {
                                LanguagePopularBean mLanguage = new LanguagePopularBean();
                                mLanguage.name = (String) LanguageUtils.allHotLanguages().get(i);
                                mLanguage.short_name = "";
                                popularLangs.add(mLanguage);
                            }
                            for (int i = 0; i < LanguageUtils.getAllLanguages().size(); i++) {
                                LanguageBean mLanguage = new LanguageBean();
                                mLanguage.name = (String) LanguageUtils.getAllLanguages().get(i);
                                mLanguage.short_name = "";
                                allLangs.add(mLanguage);
                            }

                            hideKeyboard();
                        }
                    });
                }
            });
        }

    }

    /**
     * 加载所有的语言
     */
    private void loadAllLanguages() {
        // A non-empty cached full list needs no fetch, so the page is built immediately.
        if (allLangs != null && allLangs.size() > 0) {
            dismissLoadingAlertView();
            hideKeyboard();
        } else {
            new AppModelImpl().getAllLanguage(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            LanguageBeanList mLanguages = (LanguageBeanList) data;
                            if (mLanguages != null) {
                                List<LanguageBean> mLanguageList = mLanguages.list;
                                if (mLanguageList != null && mLanguageList.size() > 0) {
                                    for (int i = 0; i < mLanguageList.size(); i++) {
                                        try {
                                            // allLangs takes the response list, and each of its
                                            // entries is written to the cache.
                                            allLangs = mLanguageList;
                                            GreenDaoUtils.insertAllLanguages(mLanguageList.get(i));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // hideKeyboard runs only when the response holds at least one
                                    // language.
                                    hideKeyboard();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(String tag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingAlertView();
                            // The fallback appends to allLangs, which is created first when the
                            // cache read gave none.
                            if (allLangs == null) {
                                // The fallback builds the full list from LanguageUtils names, with
                                // short_name left empty like the popular fallback.
                                allLangs = new ArrayList<>();
                            }
                            for (int i = 0; i < LanguageUtils.getAllLanguages().size(); i++) {
                                LanguageBean mLanguage = new LanguageBean();
                                mLanguage.name = (String) LanguageUtils.getAllLanguages().get(i);
                                mLanguage.short_name = "";
                                allLangs.add(mLanguage);
                            }
                            hideKeyboard();
                        }
                    });
                }
            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. A cancelled search usually returns no data, which
        // handleSearchResult ignores.
        if (requestCode == REQUEST_CODE_SEARCH) {
            handleSearchResult(data);
        }
    }

    /**
     * handle from Search
     */
    private void handleSearchResult(Intent data) {
        if (data != null) {
            // -1 is the default used when no "position" extra is present, and it means nothing was
            // picked.
            int searchLang = data.getIntExtra("position", -1);
            Logger.e("handleSearchLang-----position: " + searchLang);
            if (-1 != searchLang) {
                // The search position goes through the same header-offset mapping as a list tap,
                // with isSearch set so an existing pick is kept.
                onAllLangSelected(true, searchLang);
            }
        }
    }
}
