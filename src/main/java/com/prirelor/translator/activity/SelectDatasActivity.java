/*
 * Presents a single-choice or multi-choice list of languages or industries, chosen by the integer
 * "type" extra, with an optional custom title. initData reads the type and creates the selection
 * list. initWidget then builds the title, the options and the choice mode from it. A
 * confirm-button listener reads the list, options and selections back through the static getters.
 */
package com.prirelor.translator.activity;

import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.kymjs.kjframe.utils.StringUtils;

import unnamed.SelectDatasConfirmClickListener;

public class SelectDatasActivity extends BaseActivity {

    private int type = 0;

    private ListView optionList;

    private int maxSelection;

    private String[] options;

    private ArrayList<String> selectedItems;

    @Override
    protected void initData() {
        // Defaults to 1, a single-choice language list, when the extra is missing.
        type = getIntent().getIntExtra("type", 1);
        selectedItems = new ArrayList<String>();
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        this.findViewById(2131624303);

        TextView titleView = (TextView) this.findViewById(R.id.view_finish_title_bar_nametv);
        String titleText = getIntent().getStringExtra("title_text"); //获取Popup Title text
        // A title extra that StringUtils.isEmpty rejects leaves the fallback "Select".
        if (!StringUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        } else {
            titleView.setText("Select");
        }

        Button confirmButton = (Button) findViewById(R.id.activity_select_datas_submit);
        confirmButton.setOnClickListener(new SelectDatasConfirmClickListener(this));
        optionList = (ListView) findViewById(R.id.activity_job_list_list_listview);

        // A type outside 1 to 4 matches no case and leaves options null for the adapter below.
        switch (type) {
            case SelectDatasActivity$Type.TYPE_LANGUAGE_MULTI:
            case SelectDatasActivity$Type.TYPE_LANGUAGE_SINGLE:
                options = getResources().getStringArray(R.array.languages);
                //将language Selection单选、多选列表排序
                Arrays.sort(options);
                break;
            case SelectDatasActivity$Type.TYPE_INDUSTRY_MULTI:
            case SelectDatasActivity$Type.TYPE_INDUSTRY_SINGLE:
                // Industry lists keep the resource array's order.
                options = getResources().getStringArray(R.array.fields);
                setTitleText(getString(R.string.title_custom_post_job_select_industry));
                break;
        }

        // Types 2 and 4 allow many checked rows; 1, 3 and any other value use single choice.
        if (type == SelectDatasActivity$Type.TYPE_LANGUAGE_MULTI || type == SelectDatasActivity$Type.TYPE_INDUSTRY_MULTI) {
            optionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            optionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }

        optionList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_select_datas_option, options));
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_select_datas);
    }


    public static ListView getOptionList(SelectDatasActivity selectDatasActivity) {
        return selectDatasActivity.optionList;
    }

    public static String[] getOptions(SelectDatasActivity selectDatasActivity) {
        return selectDatasActivity.options;
    }

    public static ArrayList getSelectedItems(SelectDatasActivity selectDatasActivity) {
        return selectDatasActivity.selectedItems;
    }

    public static int getMaxSelection(SelectDatasActivity selectDatasActivity) {
        return selectDatasActivity.maxSelection;
    }

}
