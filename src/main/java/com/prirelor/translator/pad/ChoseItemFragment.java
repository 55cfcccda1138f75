/*
 * Shows a pad screen where the user picks one or more entries from a list and hands the picks back
 * to the host through an Intent. The list holds step beans passed in as arguments, glossary terms
 * loaded by project id, or integer values for the image type. Arguments set by one of the
 * newInstance factories are read in onActivityCreated, which runs after onCreateView has built the
 * list and adapter; it then fills the list, preselects the default and adds a footer of
 * description rows. In single-choice mode each click returns at once; in multi-choice mode the
 * picks return from the title bar's left button or from onKeyDown. Each return ends by calling
 * padGoBack or padTransGoBack, chosen by the type of the host activity.
 */
package com.prirelor.translator.pad;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.ChoseItemAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.StepsInfoBean;
import com.prirelor.translator.mvp.bean.TermBlossaryInfoBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TermWikiProModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * Each click toggles an entry in mSelectNameList, selectedIdList, mSelectImageList,
 * selectedStepsInfo or selectedTermId, depending on the type of the clicked item; the kind of list
 * in use sets which result keys the Intent carries.
 */
public class ChoseItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Argument keys for the step list, the description footer list and the integer list read for
     * the image type.
     */
    public final static String LIST_CONTENT = "list_content";
    public final static String LIST_DESC = "list_desc";
    public final static String LIST_CONTENT_IMAGE = "list_content_image";
    /**
     * Value stored under TYPE that picks the title, the data source and the result keys; each
     * TYPE_ constant below is one such value.
     */
    public final static String TYPE = "type";
    public final static String TYPE_PURPOSE = "purpose";
    public static final String TYPE_CLOTH = "cloth";
    public final static String TYPE_PROJECT_OPTIONS = "project_options";
    public final static String TYPE_SERVICE_TYPE = "service_type";
    public final static String TYPE_TERMWIKI_BLOSSARY = "termwiki_blossary";
    public final static String DATA_PRO_ID = "pro_id";
    public final static String TYPE_TRANSLATOR_TYPE = "translator_type";
    public final static String CHOSE_DEFAULT = "chose_default";
    public final static String TYPE_IMAGE = "image_type";
    public static final String TYPE_EXPERIENCE_YEAR = "experience_year";
    /**
     * Stays "" when no type argument was given, so none of the branches in dismissEarnDialog match
     * and the list is left empty.
     */
    private String choseType = "";
    private String defaultChose = "";
    public final static String CHOSE_MUTLI = "chose_mutli";
    /**
     * When false, every click sends the result at once; when true, picks build up until the user
     * leaves.
     */
    private boolean multiChose = false;
    /**
     * Static, so one list is shared by every instance of this class; dismissEarnDialog replaces it
     * with a new empty list each time a screen starts.
     */
    public static List<String> mSelectNameList;
    /**
     * Holds infoID values next to the names in mSelectNameList; only the cloth and experience year
     * defaults and clicks on step beans fill it.
     */
    private List<String> selectedIdList;
    /**
     * Static like mSelectNameList; holds the picked integers when the image type is in use.
     */
    public static List<Integer> mSelectImageList;
    private com.prirelor.translator.pad.utils.PadBackStackUtil.OnClickEditInfoInterface editInfoListener;
    private List<StepsInfoBean> stepsInfoList;
    /**
     * Replaced by the LIST_DESC argument in dismissEarnDialog, which is null when that argument is
     * absent; addDescFooter checks for null.
     */
    private List<StepsInfoBean> descList = new ArrayList<>();
    private Button doneButton;
    /**
     * Copy of the last clicked step bean's id, content, industry and cloth fields, sent whole
     * under "purpose" for the purpose type.
     */
    private StepsInfoBean selectedStepsInfo;
    private String proId = "";
    /**
     * Id of the picked glossary term, or "" when none is picked or the pick was cleared; sent
     * under "contentId".
     */
    private String selectedTermId = "";
    private TextView emptyView;
    /**
     * Echoed back to the host under "resultCode" so it can tell which picker answered; -1 when no
     * argument was read.
     */
    private int requestCode = -1;

    /**
     * Must be set before the user can click or go back, because every return path calls this
     * listener without a null check.
     */
    public void setOnClickEditListener(com.prirelor.translator.pad.utils.PadBackStackUtil.OnClickEditInfoInterface listener) {
        this.editInfoListener = listener;
    }

    /**
     * Builds a picker with a step list and a list of description rows for the footer. Empty type
     * or default strings are not stored and read back as "" later. Each list is cast to
     * Serializable, so its runtime class must implement it, as ArrayList does.
     */
    public static ChoseItemFragment newInstance(int requestCode, String type, String choseDefault, boolean mutli,
                                                List<StepsInfoBean> prirelor, List<StepsInfoBean> descType) {
        Bundle bunder = new Bundle();
        bunder.putInt("requestCode", requestCode);
        if (!StringUtils.isEmpty(type)) {
            bunder.putString(TYPE, type);
        }
        if (!StringUtils.isEmpty(choseDefault)) {
            bunder.putString(CHOSE_DEFAULT, choseDefault);
        }
        bunder.putBoolean(CHOSE_MUTLI, mutli);
        if (prirelor != null) {
            bunder.putSerializable(LIST_CONTENT, (Serializable) prirelor);
        }
        if (prirelor != null) {
            bunder.putSerializable(LIST_DESC, (Serializable) descType);
        }

        ChoseItemFragment fragment = new ChoseItemFragment();
        fragment.setArguments(bunder);
        return fragment;
    }

    /**
     * Builds a picker that carries a project id in place of a list, for the glossary type, whose
     * entries are loaded by that id.
     */
    public static ChoseItemFragment newInstance(int requestCode, String type, String choseDefault, boolean mutli,
                                                String proId) {
        Bundle bunder = new Bundle();
        bunder.putInt("requestCode", requestCode);
        if (!StringUtils.isEmpty(type)) {
            bunder.putString(TYPE, type);
        }
        if (!StringUtils.isEmpty(choseDefault)) {
            bunder.putString(CHOSE_DEFAULT, choseDefault);
        }
        bunder.putBoolean(CHOSE_MUTLI, mutli);
        if (!StringUtils.isEmpty(proId)) {
            bunder.putString(DATA_PRO_ID, proId);
        }
        ChoseItemFragment fragment = new ChoseItemFragment();
        fragment.setArguments(bunder);
        return fragment;
    }

    /**
     * Same as the first factory but with no description list, so no footer is added.
     */
    public static ChoseItemFragment newInstance(int requestCode, String type, String choseDefault, boolean mutli,
                                                List<StepsInfoBean> prirelor) {
        Bundle bunder = new Bundle();
        bunder.putInt("requestCode", requestCode);
        if (!StringUtils.isEmpty(type)) {
            bunder.putString(TYPE, type);
        }
        if (!StringUtils.isEmpty(choseDefault)) {
            bunder.putString(CHOSE_DEFAULT, choseDefault);
        }

        bunder.putBoolean(CHOSE_MUTLI, mutli);
        if (prirelor != null) {
            bunder.putSerializable(LIST_CONTENT, (Serializable) prirelor);
        }
        ChoseItemFragment fragment = new ChoseItemFragment();
        fragment.setArguments(bunder);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and wires the views at once, so that onActivityCreated can fill the
        // adapter that bindViews creates here.
        View view = LayoutInflater.from(ChoseItemFragment.this.getActivity()).inflate(R.layout.activity_chose_item, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before addDescFooter, because descList only holds the argument list after
        // dismissEarnDialog has read it.
        dismissEarnDialog();
        addDescFooter();
    }

    /**
     * Looks up the list, empty text and done button, creates the adapter and sets this fragment as
     * the item click handler.
     */
    private void bindViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_chose_item);
        emptyView = (TextView) view.findViewById(R.id.tv_chose_item_empty);
        doneButton = (Button) view.findViewById(R.id.btn_done);
        adapter = new ChoseItemAdapter(getActivity());
        // Turns off the pull gestures so the view works as a plain list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The done button stays hidden; picks return through clicks, the title bar's left button
        // or onKeyDown.
        doneButton.setVisibility(View.GONE);
        // The title bar's left button returns the current picks in any mode, so in multi-choice
        // mode it is one way to finish. The image type sends the integer list under "type"; every
        // other type sends names under "contentList". A host that is neither of the two activity
        // types gets the Intent but no back navigation.
        view.findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (choseType.equals(TYPE_IMAGE)) {
                    intent.putExtra("type", (Serializable) mSelectImageList);
                } else {
                    intent.putExtra("contentList", (Serializable) mSelectNameList);
                }
                intent.putExtra("resultCode", requestCode);
                editInfoListener.onClickItemListener(intent);
                if (getActivity() instanceof CustomerMenuActivity) {
                    PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_ITEM);
                } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                    PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_ITEM);
                }
            }
        });
    }

    /**
     * Resets all selection state, reads the arguments, then fills the adapter and marks the
     * default pick according to choseType. The static lists are replaced here, so picks from an
     * earlier screen do not carry over.
     */
    private void dismissEarnDialog() {
        mSelectNameList = new ArrayList<>();
        selectedIdList = new ArrayList<>();
        mSelectImageList = new ArrayList<>();
        stepsInfoList = new ArrayList<>();
        selectedStepsInfo = new StepsInfoBean();
        if (getArguments() != null) {
            choseType = getArguments().getString(TYPE, "");
            defaultChose = getArguments().getString(CHOSE_DEFAULT, "");
            multiChose = getArguments().getBoolean(CHOSE_MUTLI, false);
            // Stays null when LIST_CONTENT was not supplied; the branches below check for null
            // before looping.
            stepsInfoList = (List<StepsInfoBean>) getArguments().getSerializable(LIST_CONTENT);
            descList = (List<StepsInfoBean>) getArguments().getSerializable(LIST_DESC);
            proId = getArguments().getString(DATA_PRO_ID, "");
            requestCode = getArguments().getInt("requestCode", -1);
        }
        // Filled only when the project options default holds commas.
        String[] defaultList;
        if (choseType.equals(TYPE_PROJECT_OPTIONS)) {
            adapter.addDatas(stepsInfoList);
            setTitleText(getString(R.string.str_project_options));
            if (stepsInfoList != null && stepsInfoList.size() > 0) {
                // A default with commas lists several picks. Example: "A, B, C" splits into "A", "
                // B", " C", which trimming turns into A, B and C. If B equals the Urgent string,
                // the list becomes [B, A, C], because that piece goes to index 0. These names are
                // not checked against stepsInfoList.
                if (defaultChose.contains(",")) {
                    defaultList = defaultChose.split(",");
                    for (String string : defaultList) {
                        if (!mSelectNameList.contains(string.trim())) {
                            if (string.trim().equals(getString(R.string.Urgent))) {
                                mSelectNameList.add(0, string.trim());
                            } else {
                                mSelectNameList.add(string.trim());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A default without commas is one pick, matched against each item's content
                    // with both sides trimmed; the contains check stops a second equal item from
                    // adding the name twice.
                    for (StepsInfoBean stepsInfoBean : stepsInfoList) {
                        if (defaultChose.trim().equals(stepsInfoBean.infoContent.trim())) {
                            if (mSelectNameList.size() > 0) {
                                if (!mSelectNameList.contains(stepsInfoBean.infoContent.trim())) {
                                    mSelectNameList.add(stepsInfoBean.infoContent.trim());
                                }
                            } else {
                                mSelectNameList.add(stepsInfoBean.infoContent.trim());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (choseType.equals(TYPE_SERVICE_TYPE)) {
            adapter.addDatas(stepsInfoList);
            setTitleText(getString(R.string.str_service_type));
            if (stepsInfoList != null && stepsInfoList.size() > 0) {
                for (int i = 0; i < stepsInfoList.size(); i++) {
                    // Here the default is compared untrimmed but the name is stored trimmed. An
                    // empty default never matches, so nothing is preselected.
                    if (!StringUtils.isEmpty(defaultChose) && defaultChose.equals(stepsInfoList.get(i).infoContent)) {
                        if (!mSelectNameList.contains(stepsInfoList.get(i).infoContent.trim())) {
                            mSelectNameList.add(stepsInfoList.get(i).infoContent.trim());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (choseType.equals(TYPE_TERMWIKI_BLOSSARY)) {
            setTitleText(getString(R.string.str_termwiki_blossary));
            // The glossary list comes from the model by proId, so the adapter is filled later,
            // when the load finishes, not here.
            loadBlossaryList();
        } else if (choseType.equals(TYPE_TRANSLATOR_TYPE)) {
            adapter.addDatas(stepsInfoList);
            setTitleText(getString(R.string.str_translator_signup_type_title));
            if (stepsInfoList != null && stepsInfoList.size() > 0) {
                for (int i = 0; i < stepsInfoList.size(); i++) {
                    if (!StringUtils.isEmpty(defaultChose) && stepsInfoList.get(i).infoContent.equals(defaultChose)) {
                        if (!mSelectNameList.contains(stepsInfoList.get(i).infoContent.trim())) {
                            mSelectNameList.add(stepsInfoList.get(i).infoContent.trim());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (choseType.equals(TYPE_IMAGE)) {
            setTitleText(getString(R.string.str_withdraw_type));
            if (getArguments() != null) {
                // The integer list is read only from LIST_CONTENT_IMAGE, which none of the
                // factories above set.
                List<Integer> dataList = (List<Integer>) getArguments().getSerializable(LIST_CONTENT_IMAGE);
                if (dataList != null && dataList.size() > 0) {
                    adapter.addDatas(dataList);
                    for (int i = 0; i < dataList.size(); i++) {
                        // The default must parse as an int, or parseInt throws
                        // NumberFormatException. The comparison unboxes the Integer, so values are
                        // compared, not references.
                        if (!StringUtils.isEmpty(defaultChose) && dataList.get(i) == Integer.parseInt(defaultChose)) {
                            if (!mSelectImageList.contains(dataList.get(i))) {
                                mSelectImageList.add(dataList.get(i));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } else if (TYPE_CLOTH.equals(choseType)) {
            adapter.addDatas(stepsInfoList);
            setTitleText(getString(R.string.str_cloth));
            if (stepsInfoList != null && stepsInfoList.size() > 0) {
                for (int i = 0; i < stepsInfoList.size(); i++) {
                    if (!StringUtils.isEmpty(defaultChose) && defaultChose.equals(stepsInfoList.get(i).infoContent)) {
                        if (!mSelectNameList.contains(stepsInfoList.get(i).infoContent.trim())) {
                            mSelectNameList.add(stepsInfoList.get(i).infoContent.trim());
                            // The cloth type records the item's infoID next to its name so the
                            // result can send both lists.
                            selectedIdList.add(stepsInfoList.get(i).infoID);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (choseType.equals(TYPE_PURPOSE)) {
            adapter.addDatas(stepsInfoList);
            setTitleText(getString(R.string.str_purpose));
            if (stepsInfoList != null && stepsInfoList.size() > 0) {
                for (int i = 0; i < stepsInfoList.size(); i++) {
                    if (!StringUtils.isEmpty(defaultChose) && defaultChose.equals(stepsInfoList.get(i).infoContent)) {
                        if (!mSelectNameList.contains(stepsInfoList.get(i).infoContent.trim())) {
                            mSelectNameList.add(stepsInfoList.get(i).infoContent.trim());
                            // Copies the matched item's fields into selectedStepsInfo, so that a
                            // later single-choice click that removes the pick still has a bean to
                            // send.
                            if (selectedStepsInfo == null) {
                                selectedStepsInfo = new StepsInfoBean();
                            }
                            selectedStepsInfo.infoID = stepsInfoList.get(i).infoID;
                            selectedStepsInfo.infoContent = stepsInfoList.get(i).infoContent;
                            selectedStepsInfo.with_industry = stepsInfoList.get(i).with_industry;
                            selectedStepsInfo.with_cloth = stepsInfoList.get(i).with_cloth;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (TYPE_EXPERIENCE_YEAR.equals(choseType)) {
            adapter.addDatas(stepsInfoList);
            setTitleText(getString(R.string.str_experience_year));
            if (stepsInfoList != null && stepsInfoList.size() > 0) {
                for (int i = 0; i < stepsInfoList.size(); i++) {
                    if (!StringUtils.isEmpty(defaultChose) && defaultChose.equals(stepsInfoList.get(i).infoContent)) {
                        if (!mSelectNameList.contains(stepsInfoList.get(i).infoContent.trim())) {
                            mSelectNameList.add(stepsInfoList.get(i).infoContent.trim());
                            selectedIdList.add(stepsInfoList.get(i).infoID);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

    }

    /**
     * Loads the glossary for proId. Results are handed to the main thread before the adapter is
     * touched. Every entry whose trimmed name equals the trimmed default is marked picked. A null
     * or empty result shows the empty text instead of rows.
     */
    private void loadBlossaryList() {
        TermWikiProModelImpl termWikiProModel = new TermWikiProModelImpl();
        termWikiProModel.getBlossaryList(proId, new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(final Object data) {
                dismisAlertLoadingView();
                final List<TermBlossaryInfoBean> dataList = (List<TermBlossaryInfoBean>) data;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dataList != null && dataList.size() > 0) {
                            adapter.addDatas(dataList);
                            for (int i = 0; i < dataList.size(); i++) {
                                if (!dataList.get(i).name.trim().equals(defaultChose.trim())) {
                                    continue;
                                }
                                mSelectNameList.add(dataList.get(i).name.trim());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(final String msg) {
                // A failed load hides the loading view on the main thread and shows the model's
                // message as a short toast.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismisAlertLoadingView();
                        DeviceUtils.showShortToast(getActivity(),msg);
                    }
                });
            }
        });
    }

    /**
     * Turns the clicked row into a data item, toggles it in the lists for its kind, and in
     * single-choice mode sends the result and goes back.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object;
        Logger.e("choseItemNew-----position: " + position);
        // Row positions run one ahead of adapter indexes, except that position 0 also maps to
        // index 0. Example: position 3 reads dataList[2], while positions 0 and 1 both read
        // dataList[0].
        if (position > 0) {
            object = adapter.dataList.get(position - 1);
        } else {
            object = adapter.dataList.get(position);
        }
        if (object instanceof StepsInfoBean) {
            StepsInfoBean stepsInfoBean = (StepsInfoBean) object;
            if (mSelectNameList != null) {
                if (mSelectNameList.size() > 0) {
                    // Clicking a picked step bean unpicks it. Its name and id are removed, and
                    // selectedStepsInfo becomes an empty bean, so a purpose result then carries no
                    // data.
                    if (mSelectNameList.contains(stepsInfoBean.infoContent)) {
                        mSelectNameList.remove(stepsInfoBean.infoContent);
                        selectedIdList.remove(stepsInfoBean.infoID);
                        selectedStepsInfo = new StepsInfoBean();
                    } else {
                        if (multiChose) {
                            // In multi-choice mode the first data row is inserted at the front, so
                            // it stays first in the result. Example: picks [X, Y], then a click on
                            // the first row gives [F, X, Y].
                            if (position == 0 || (position - 1 == 0)) {
                                mSelectNameList.add(0, stepsInfoBean.infoContent);
                                selectedIdList.add(0, stepsInfoBean.infoID);
                                selectedStepsInfo.infoID = stepsInfoBean.infoID;
                                selectedStepsInfo.infoContent = stepsInfoBean.infoContent;
                                selectedStepsInfo.with_industry = stepsInfoBean.with_industry;
                                selectedStepsInfo.with_cloth = stepsInfoBean.with_cloth;
                            } else {
                                mSelectNameList.add(stepsInfoBean.infoContent);
                                selectedIdList.add(stepsInfoBean.infoID);
                                selectedStepsInfo.infoID = stepsInfoBean.infoID;
                                selectedStepsInfo.infoContent = stepsInfoBean.infoContent;
                                selectedStepsInfo.with_industry = stepsInfoBean.with_industry;
                                selectedStepsInfo.with_cloth = stepsInfoBean.with_cloth;
                            }
                        } else {
                            // Single choice: a new list replaces the old one, so only this name
                            // remains. selectedIdList is cleared too, so only this id remains.
                            mSelectNameList = null;
                            selectedIdList.clear();
                            mSelectNameList = new ArrayList<>();
                            mSelectNameList.add(stepsInfoBean.infoContent);
                            selectedIdList.add(stepsInfoBean.infoID);
                            selectedStepsInfo.infoID = stepsInfoBean.infoID;
                            selectedStepsInfo.infoContent = stepsInfoBean.infoContent;
                            selectedStepsInfo.with_industry = stepsInfoBean.with_industry;
                            selectedStepsInfo.with_cloth = stepsInfoBean.with_cloth;
                        }
                    }
                } else {
                    // With no picks yet, the item is simply added in either mode.
                    mSelectNameList.add(stepsInfoBean.infoContent);
                    selectedIdList.add(stepsInfoBean.infoID);
                    selectedStepsInfo.infoID = stepsInfoBean.infoID;
                    selectedStepsInfo.infoContent = stepsInfoBean.infoContent;
                    selectedStepsInfo.with_industry = stepsInfoBean.with_industry;
                    selectedStepsInfo.with_cloth = stepsInfoBean.with_cloth;
                }
            } else {
                // Rebuilds the name list if it was null; selectedIdList is never set to null in
                // this class, so it is used as is.
                mSelectNameList = new ArrayList<>();
                mSelectNameList.add(stepsInfoBean.infoContent);
                selectedIdList.add(stepsInfoBean.infoID);
                selectedStepsInfo.infoID = stepsInfoBean.infoID;
                selectedStepsInfo.infoContent = stepsInfoBean.infoContent;
                selectedStepsInfo.with_industry = stepsInfoBean.with_industry;
                selectedStepsInfo.with_cloth = stepsInfoBean.with_cloth;
            }
            adapter.notifyDataSetChanged();
        } else if (object instanceof TermBlossaryInfoBean) {
            // Glossary terms are always single choice, whatever multiChose says. Picking another
            // term replaces the list, and clicking the picked term clears both the name and
            // selectedTermId.
            TermBlossaryInfoBean bean = (TermBlossaryInfoBean) object;
            if (mSelectNameList != null) {
                if (mSelectNameList.size() > 0) {
                    if (mSelectNameList.contains(bean.name)) {
                        selectedTermId = "";
                        mSelectNameList.remove(bean.name);
                    } else {
                        selectedTermId = bean.id;
                        mSelectNameList = null;
                        mSelectNameList = new ArrayList<>();
                        mSelectNameList.add(bean.name);
                    }
                } else {
                    selectedTermId = bean.id;
                    mSelectNameList.add(bean.name);
                }
            } else {
                selectedTermId = bean.id;
                mSelectNameList = new ArrayList<>();
                mSelectNameList.add(bean.name);
            }
            adapter.notifyDataSetChanged();

        } else if (object instanceof Integer) {
            // Integers toggle the same way. In single-choice mode a new value replaces the list,
            // so at most one value remains.
            Integer withDrawType = (Integer) object;
            if (mSelectImageList != null) {
                if (mSelectImageList.size() > 0) {
                    if (mSelectImageList.contains(withDrawType)) {
                        mSelectImageList.remove(withDrawType);
                    } else {
                        if (!multiChose) {
                            mSelectImageList = null;
                            mSelectImageList = new ArrayList<>();
                            mSelectImageList.add(withDrawType);
                        }
                    }
                } else {
                    mSelectImageList.add(withDrawType);
                }
            } else {
                mSelectImageList = new ArrayList<>();
                mSelectImageList.add(withDrawType);
            }
            adapter.notifyDataSetChanged();

        }
        // In single-choice mode every click ends the screen, including a click that only removed
        // the pick, which then sends an empty list or empty bean. Example: TYPE_SERVICE_TYPE falls
        // to the last branch and sends "contentId" as "", since only glossary clicks set
        // selectedTermId.
        if (!multiChose) {
            Intent intent = new Intent();
            if (choseType.equals(TYPE_PURPOSE)) {
                intent.putExtra("purpose", selectedStepsInfo);
            } else if (choseType.equals(TYPE_CLOTH)) {
                intent.putExtra("addtionId", (Serializable) selectedIdList);
                intent.putExtra("addtionContent", (Serializable) mSelectNameList);
            } else if (choseType.equals(TYPE_IMAGE)) {
                intent.putExtra("type", (Serializable) mSelectImageList);
            } else if (TYPE_EXPERIENCE_YEAR.equals(choseType)) {
                intent.putExtra(TYPE_EXPERIENCE_YEAR, (Serializable) mSelectNameList);
            } else {
                intent.putExtra("contentList", (Serializable) mSelectNameList);
                intent.putExtra("contentId", selectedTermId);
            }
            intent.putExtra("resultCode", requestCode);
            editInfoListener.onClickItemListener(intent);
            if (getActivity() instanceof CustomerMenuActivity) {
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_ITEM);
            } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_ITEM);
            }
        }
    }

    /**
     * Not an override of a Fragment method, so it only runs when the host forwards key events to
     * it. In multi-choice mode back sends the names under "contentList", whatever the type, and
     * then goes back. It returns true for every key and in both modes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && multiChose) {
            Intent intent = new Intent();
            intent.putExtra("contentList", (Serializable) mSelectNameList);
            intent.putExtra("resultCode", requestCode);
            editInfoListener.onClickItemListener(intent);
            if (getActivity() instanceof CustomerMenuActivity) {
                PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_ITEM);
            } else if (getActivity() instanceof TranslatorMenuActivityNew) {
                PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_CHOSE_ITEM);
            }
        }
        return true;
    }


    /**
     * Adds one title and content row for each description bean under the list, below the last data
     * row. The footer has no data and is not selectable, so clicks on it do not reach onItemClick.
     * The top padding of 60 is in pixels, as setPadding expects.
     */
    private void addDescFooter() {
        if (this.descList != null && this.descList.size() > 0) {
            LinearLayout descLayout = new LinearLayout(getActivity());
            descLayout.setOrientation(LinearLayout.VERTICAL);
            descLayout.setPadding(0, 60, 0, 0);
            descLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < this.descList.size(); i++) {
                View descView = LayoutInflater.from(getActivity()).inflate(R.layout.item_desc_layout, null);
                TextView tv_title = (TextView) descView.findViewById(R.id.tv_item_prirelor_info_title);
                TextView tv_content = (TextView) descView.findViewById(R.id.tv_item_prirelor_info_content);
                StepsInfoBean bean = this.descList.get(i);
                tv_title.setText(bean.infoTitle);
                tv_content.setText(bean.infoContent);
                descLayout.addView(descView);
            }
            // The footer is added to the inner ListView that getRefreshableView returns, which
            // holds the rows.
            listView.getRefreshableView().addFooterView(descLayout, null, false);
        }
    }
}
