/*
 * Shows a pull-to-refresh list of help topics and opens either a sub-topic list or a content page
 * for the tapped topic. onCreateView inflates the layout, puts the list into its refreshing state,
 * and wires up the adapter, refresh in both directions and item clicks. Each onResume calls
 * loadDatas, which asks AppHelpModelImpl for titles and hands the result to an
 * AppHelpTitleListener holding this fragment. The listener classes use the static accessors to
 * store titles and update the list and adapter, so titles stays null until a response has been
 * stored.
 */
package com.prirelor.translator.fragment.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.AppHelpChildrenActivity;
import com.prirelor.translator.activity.AppHelpContentActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivityNew;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.AppHelpAdapter;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.AppHelpTitle;
import com.prirelor.translator.mvp.model.AppHelpModelImpl;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshBase;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;
import com.prirelor.translator.ui.view.SFUITextView;

import java.util.List;

import org.xutils.view.annotation.Event;

import unnamed.AppHelpRefreshListener;
import unnamed.AppHelpTitleListener;

public class AppHelpFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    /**
     * Titles last stored through setTitles; onItemClick indexes it by list position, and it is
     * null before the first load completes.
     */
    private List<AppHelpTitle> titles;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the activity with a null parent, so the inflater and container
        // arguments go unused.
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.app_help_layout,null);
        listView=(PullToRefreshListView)view.findViewById(R.id.user_title_data_list);
        // Shows the refreshing indicator at once; the data request itself starts from onResume.
        listView.setRefreshing();
        SFUITextView titleText=(SFUITextView)view.findViewById(R.id.TitleTextView);
        titleText.setText(getActivity().getString(R.string.app_help_text));
        initListView();
        return view;
    }

    private void initListView(){
        listView.setOnItemClickListener(this);
        adapter=new AppHelpAdapter(getActivity());
        listView.setAdapter(adapter);
        // BOTH enables pulling from the top and the bottom, and both directions are handled by the
        // same AppHelpRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new AppHelpRefreshListener(this));
    }
    @Event(value = R.id.title_left_button)
    private void onMenuClick(View v) {
        // Toggles the menu of whichever of the two menu activities hosts this fragment; under any
        // other host the click does nothing.
        if(getActivity() instanceof CustomerMenuActivityNew){
            ((CustomerMenuActivityNew)getActivity()).toggle();
        }else if(getActivity() instanceof TranslatorMenuActivityNew){
            ((TranslatorMenuActivityNew)getActivity()).toggle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from a child or content screen fetches the
        // titles again.
        loadDatas();
    }

    @Override
    public void loadDatas() {
        super.loadDatas();
        // Passes "1" as the first argument; the listener receives the result along with a
        // reference to this fragment.
        new AppHelpModelImpl().getAppHelpTitle("1", new AppHelpTitleListener(this));
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps while no titles are stored, for example before the first response arrives.
        if(titles==null||titles.size()==0){
            return;
        }
        // List positions run one ahead of the titles index, so position 1 opens titles.get(0).
        AppHelpTitle helpTitle=titles.get(position-1);
        if(helpTitle!=null){
            Intent intent;
            // Topics with children open AppHelpChildrenActivity under "children_title_id"; leaf
            // topics open AppHelpContentActivity under "content_title_id". Both carry the topic
            // id.
            if(helpTitle.have_children){
                intent=new Intent(getActivity(), AppHelpChildrenActivity.class);
                intent.putExtra("children_title_id", helpTitle.id);
            }else{
                intent=new Intent(getActivity(), AppHelpContentActivity.class);
                intent.putExtra("content_title_id",helpTitle.id);
            }
            startActivity(intent);
        }
    }

    // Accessors used by the listener classes.
    public static List getTitles(AppHelpFragment fragment) {
        return fragment.titles;
    }

    /**
     * Stores the list and returns the same reference, so a caller can assign and use it in one
     * expression.
     */
    public static List setTitles(AppHelpFragment fragment, List titles) {
        fragment.titles = titles;
        return titles;
    }

    public static PullToRefreshListView getListView(AppHelpFragment fragment) {
        return fragment.listView;
    }

    public static TWBaseAdapter getAdapter(AppHelpFragment fragment) {
        return fragment.adapter;
    }

    /**
     * Returns the same listView field as getListView.
     */
    public static PullToRefreshListView getRefreshListView(AppHelpFragment fragment) {
        return fragment.listView;
    }
}
