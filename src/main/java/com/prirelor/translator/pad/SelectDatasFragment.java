/*
 * Shows a pull-to-refresh list of industries and lets the user pick one or several, returning the
 * picked names and their ids to a listener. A caller builds the fragment with newInstance. The
 * arguments it stores are read back once the host activity exists, and industries come from the
 * local GreenDao store, or from the server when that store is empty or unreadable. A tap in single
 * mode returns at once, while multiple mode waits for the done button. Both paths put the same
 * extras in an Intent and navigate back through PadBackStackUtil.
 */
package com.prirelor.translator.pad;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.adapter.SelectDatasAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryList;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.third.pulltorefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择多个项目
 *
 */
@ContentView(R.layout.activity_select_datas_activity_new)
public class SelectDatasFragment extends BaseFragment {

	private  boolean multiple = false;
	private PadBackStackUtil.OnClickEditInfoInterface editListener;

	/**
	 * Null until loadIndustries fills it, and the click handler ignores taps until then.
	 */
	private  List<TranslatorIndustryBean> industries;

	@ViewInject(R.id.lv_select_datas)
	private PullToRefreshListView listView;

	@ViewInject(R.id.tv_select_datas_empty)
	private TextView emptyView;

	@ViewInject(R.id.btn_done)
	private Button doneButton;

	/**
	 * Static, so its contents are shared by every instance of this fragment, and each setup
	 * replaces them.
	 */
	public static ArrayList<String> mSelectDatasList;
	/**
	 * Holds industry ids as strings, not list positions, kept in step with mSelectDatasList.
	 */
	private ArrayList<String> choosePositions;

	public static final String TYPE_MUTLE = "type_mutle"; // false:为单选  true：多选
	public static final String TYPE_TITLE = "type_title";
	public static final String TYPE_LAST_CHOOSE = "last_choose";
	public static final String TYPE_LAST_CHOOSE_POSITION = "last_choose_position";

	//requestCode
	private int resultCode = -1;

	/**
	 * Must be called before any item tap or done click, because both call editListener without a
	 * null check.
	 */
	public  void setOnClickEditListener(PadBackStackUtil.OnClickEditInfoInterface listener){
		this.editListener = listener;
	}

	/**
	 * The two lists are stored as Serializable and later cast back to ArrayList, so callers should
	 * pass ArrayList instances. An empty title is simply not stored.
	 */
	public static SelectDatasFragment newInstance(int requestCode,boolean isMetle, String title, List<String> list,List<String> lastChsoose) {
		Bundle args = new Bundle();
		args.putBoolean(TYPE_MUTLE, isMetle);
		args.putInt("resultCode",requestCode);
		if (!StringUtils.isEmpty(title)) {
			args.putString(TYPE_TITLE, title);
		}
		if (list != null) {
			args.putSerializable(TYPE_LAST_CHOOSE,(Serializable) list);
		}

		if(lastChsoose != null){
			args.putSerializable(TYPE_LAST_CHOOSE_POSITION,(Serializable) lastChsoose);
		}

		SelectDatasFragment fragment = new SelectDatasFragment();
		fragment.setArguments(args);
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
		dismissEarnDialog();
	}

	/**
	 * Restores the arguments, sets the title, and wires the adapter and click handling. The
	 * adapter is created before loadIndustries because that method calls adapter.addDatas. Missing
	 * list arguments come back as null, which the later null checks handle.
	 */
	private void dismissEarnDialog() {

		choosePositions = new ArrayList<>();
		mSelectDatasList = new ArrayList<>();

		String title = "";
		if (getArguments() != null) {
			title = getArguments().getString(TYPE_TITLE, "");
			mSelectDatasList = (ArrayList<String>) getArguments().getSerializable(TYPE_LAST_CHOOSE);

			choosePositions = (ArrayList<String>) getArguments().getSerializable(TYPE_LAST_CHOOSE_POSITION);
			multiple = getArguments().getBoolean(TYPE_MUTLE, false);
			resultCode = getArguments().getInt("resultCode",-1);
		}

		// Only the exact title "subject_field" selects the subject heading; any other or missing
		// title shows the industry heading.
		if (!StringUtils.isEmpty(title) && "subject_field".equals(title)) {
			setTitleText(getString(R.string.str_subject_field));
		} else {
			setTitleText(getString(R.string.industry));
		}

		doneButton.setText(getString(R.string.save));

		adapter = new SelectDatasAdapter(getActivity());
		listView.setAdapter(adapter);
		loadIndustries();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				//先判断数据是否存在.
				if(industries ==null || industries.size() <=0){
					return;
				}

				//防止下拉出现 -1
				if(position > 0){
					// Offsets the pull-to-refresh row: position 3 reads industries.get(2).
					// Position 0 is left as 0.
					position -=1;
				}

				String tempText = industries.get(position).name;
				int positionTemp = industries.get(position).id;

				//先实现单选.自动输入 取最后一个.
				if(!multiple){
					// Single mode discards earlier picks, so the toggle below always adds just
					// this item.
					mSelectDatasList = null;
					mSelectDatasList = new ArrayList<>();

					choosePositions = null;
					choosePositions = new ArrayList<>();
				}

				// The entry is toggled: an existing name is removed and a new one added. A null or
				// empty list is replaced by a fresh list holding only this name.
				if(mSelectDatasList !=null && mSelectDatasList.size() >0){
					if(mSelectDatasList.contains(tempText)){
						mSelectDatasList.remove(tempText);
					}else{
						mSelectDatasList.add(tempText);
					}
				}else{
					mSelectDatasList = new ArrayList<>();
					mSelectDatasList.add(tempText);
				}

				if (choosePositions !=null && choosePositions.size() >0) {
					if(choosePositions.contains(""+positionTemp)){
						choosePositions.remove(""+positionTemp);
					}else{
						choosePositions.add(""+positionTemp);
					}
				}else {
					choosePositions = new ArrayList<>();
					choosePositions.add(""+positionTemp);
				}

				adapter.notifyDataSetChanged();

				// Single mode delivers the pick at once and leaves, with no need for the done
				// button.
				if(!multiple){
					Intent intent = new Intent();
					intent.putExtra("data",choosePositions);
					intent.putExtra("strList",mSelectDatasList);
					intent.putExtra("resultCode",resultCode);
					editListener.onClickItemListener(intent);

					if (isCustomer) {
						PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_SELECT_DATAS);
					} else {
						PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_SELECT_DATAS);
					}
				}
			}
		});
	}

	/**
	 * Leaves without calling editListener, so nothing is returned. isCustomer selects which back
	 * helper runs.
	 */
	@Event(R.id.btn_activity_back)
	private void onClickBackListener(View view) {
		if (isCustomer) {
			PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_SELECT_DATAS);
		} else {
			PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_SELECT_DATAS);
		}
	}

	@Event(R.id.btn_done)
	private void onClickSaveListener(View view) {
		Intent intent = new Intent();
		intent.putExtra("data",choosePositions);
		intent.putExtra("strList",mSelectDatasList);
		intent.putExtra("resultCode",resultCode);
		editListener.onClickItemListener(intent);

		if (isCustomer) {
			PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_SELECT_DATAS);
		} else {
			PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_SELECT_DATAS);
		}
	}

	/**
	 * Reads local industries first and returns early when there are some. An empty result, or any
	 * exception while reading, falls through to the server request.
	 */
	private void loadIndustries() {
		try {
			industries = GreenDaoUtils.selectIndustry();
			Logger.e("SelectDatas-----size: "+industries.size());
			if (industries != null && industries.size() > 0) {
				// Rebuilds choosePositions from previously chosen names by trimmed name match.
				// Every match is added, and only when no positions came in.
				if(mSelectDatasList != null && mSelectDatasList.size()>0 && (choosePositions==null || choosePositions.size()==0)){
					choosePositions = new ArrayList<>();
					for(int i = 0 ; i<industries.size();i++){
						for(int j = 0 ; j<mSelectDatasList.size();j++){
							// Trimming lets a saved " Law" match an industry "Law" with id 7,
							// which adds "7".
							if((industries.get(i).name.trim()).equals(mSelectDatasList.get(j).trim())){
								choosePositions.add(""+industries.get(i).id);
							}
						}
					}
				}
				adapter.addDatas(industries);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// no cached industries (or reading them failed): load from the server
		showAlertLoadingView();
		new TranslatorModelImpl().getTranslatorIndustryList(new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(final Object result) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// The callback is moved onto the main thread because it touches the
						// loading view and the adapter.
						dismisAlertLoadingView();
						final TranslatorIndustryList list = (TranslatorIndustryList) result;
						if (list != null && list.list != null && list.list.size() > 0) {
							try {
								// industries is assigned before caching, so a failed insert still
								// leaves taps working on the fetched list.
								industries = list.list;
								for(int i = 0;i<list.list.size();i++){
									GreenDaoUtils.insertIndustry(list.list.get(i));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Same name-to-id rebuild as the local path, now run against the
							// server list.
							if(mSelectDatasList != null && mSelectDatasList.size()>0 && (choosePositions==null || choosePositions.size()==0)){
								choosePositions = new ArrayList<>();
								for(int i = 0 ; i<list.list.size();i++){
									for(int j = 0 ; j<mSelectDatasList.size();j++){
										if((list.list.get(i).name.trim()).equals(mSelectDatasList.get(j).trim())){
											choosePositions.add(""+list.list.get(i).id);
										}
									}
								}
							}
							// An empty or null server list adds nothing, leaving the list blank.
							adapter.addDatas(list.list);
						}
					}
				});
			}

			@Override
			public void onLoadFailed(final String message) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						dismisAlertLoadingView();
						// Shows the server's failure message, and the list stays empty.
						DeviceUtils.showShortToast(getActivity(), message);
					}
				});
			}
		});
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// Closes the loading view if a server load is still pending when the fragment is
		// destroyed.
		dismisAlertLoadingView();
	}
}
