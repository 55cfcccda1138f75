/*
 * Shows the signed-in translator's industries as a list of rows and lets the user edit them. On
 * view creation it reads the industry catalogue from the local database, or fetches it through
 * TranslatorModelImpl if none is cached, and then loads the translator's board data. The
 * comma-separated ids in Industry_str are matched against catalogue ids to get display names. The
 * edit button opens SelectDatasFragment with the current names and ids and registers this fragment
 * as its listener. Chosen ids come back through onClickItemListener, are joined with commas and
 * sent to the model, and the returned record updates UserCenter and the rows.
 */
package com.prirelor.translator.pad.translator;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryList;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.pad.SelectDatasFragment;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

/**
 * Implements the edit-info callback so SelectDatasFragment can hand the picked industries back to
 * this screen.
 */
public class IndustryFragment extends BaseFragment implements PadBackStackUtil.OnClickEditInfoInterface {

	private LinearLayout industryContainer;
	private ImageView editIcon;
	/**
	 * Catalogue of every industry (id and name), from the database or the network; null until
	 * loaded and needed to turn ids into names.
	 */
	private List<TranslatorIndustryBean> industryList;
	/**
	 * Ids parsed from the translator's Industry_str; each showIndustry call replaces the list, and
	 * it is passed to the editor.
	 */
	private List<String> selectedIndustryIds = new ArrayList<>();
	/**
	 * Names found for those ids, in Industry_str order; each becomes one row.
	 */
	private List<String> selectedIndustryNames = new ArrayList<>();
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_industry, null);
        initViews9(contentView);
        return contentView;
	}

	private void initViews9(View view) {

        ((TextView) (view.findViewById(R.id.tv_title))).setText(getString(R.string.str_change_industry));

        industryContainer = (LinearLayout) view.findViewById(R.id.ly_industry);

        editIcon = (ImageView) view.findViewById(R.id.right_iv);
        ViewGroup.LayoutParams params = editIcon.getLayoutParams();
        // LayoutParams sizes are raw pixels, so the icon's on-screen size changes with screen
        // density.
        params.width = 60;
        params.height = 60;
        editIcon.setLayoutParams(params);
        editIcon.setImageResource(R.drawable.edit_white);

        // back
        view.findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back through PadBackStackUtil, passing BACK_SET_INDUSTRY to identify this
                // screen.
                PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_SET_INDUSTRY);
            }
        });

        // edit
        view.findViewById(R.id.ly_title_right_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the industry editor.
                dismissEarnDialog();
            }
        });

		try {
			// A database error is only printed; industryList stays null, and loadIndustryList then
			// fetches the catalogue from the network.
			this.industryList = GreenDaoUtils.selectIndustry();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // Must run after the database read so a cached catalogue can skip the network fetch.
        loadIndustryList ();
    }

	/**
	 * Example: Industry_str "2,7" with catalogue {2:"Law", 7:"IT"} gives ids ["2","7"] and names
	 * ["Law","IT"], and these render as two rows.
	 */
	private void showIndustry(TranslatorBean translatorBean) {
		if (translatorBean != null){
			selectedIndustryIds.clear();
			selectedIndustryIds = new ArrayList<String>();
			
			selectedIndustryNames.clear();
			selectedIndustryNames = new ArrayList<String>();
			
			// Without a comma, the whole trimmed string is taken as a single id.
			if(translatorBean.Industry_str.contains(",")){
				String[] spl=translatorBean.Industry_str.split(",");
				for(int i=0;i<spl.length;i++){
					if(!this.selectedIndustryIds.contains(spl[i])){
						this.selectedIndustryIds.add(spl[i].trim());
					}
				}
			}else{
				this.selectedIndustryIds.add(translatorBean.Industry_str.trim());
			}

			// Names are resolved only when the catalogue is loaded; otherwise the name list stays
			// empty and the container below is just cleared.
			if(this.industryList != null && this.industryList.size() > 0){
				String[] nameSpl = translatorBean.Industry_str.split(",");
				if(nameSpl.length>0){
					for(int i=0;i<nameSpl.length;i++){
						String idStr = nameSpl[i].trim();
						if (idStr.length() == 0) {
							continue;
						}
						// Linear scan of the catalogue for each id; an id missing from the
						// catalogue adds no name, and a non-numeric piece makes Integer.parseInt
						// throw NumberFormatException.
						for(int j=0;j<this.industryList.size();j++){
							TranslatorIndustryBean industryBean = this.industryList.get(j);
							// parseInt takes the trimmed piece, so "3, 5" matches both 3 and 5;
							// empty pieces are skipped above.
							if (industryBean != null && industryBean.id == Integer.parseInt(idStr)){
								this.selectedIndustryNames.add(industryBean.name.trim());
							}
						}
					}
				}else{
					this.selectedIndustryNames.add(translatorBean.Industry.trim());
				}
			}

			// show
			this.industryContainer.removeAllViews();
			// Adds one inflated industry_check_item row per resolved name.
			if (this.selectedIndustryNames.size() > 0){
				for (int i = 0; i < this.selectedIndustryNames.size(); i++){
					View ch=View.inflate(getActivity(), R.layout.industry_check_item, null);
					((TextView) ch.findViewById(R.id.industry_tv)).setText(this.selectedIndustryNames.get(i));
					this.industryContainer.addView(ch);
				}
			}
		}
	}
	
	/**
	 * Reloads only the board data and reuses the catalogue already held.
	 */
	@Override
	public void reflash() {
		super.reflash();
		// refresh info
		loadBoardData ();
	}
    /**
     * 打开编辑
     */
    private void dismissEarnDialog() {
		// Hands the current names and ids lists to the editor fragment.
		SelectDatasFragment fragment_contact = SelectDatasFragment.newInstance(3,true,"",this.selectedIndustryNames,this.selectedIndustryIds);
		// Registers this fragment so the editor's result arrives in onClickItemListener.
		fragment_contact.setOnClickEditListener(IndustryFragment.this);
		// The cast requires the host activity to be TranslatorMenuActivityNew; the editor replaces
		// its current mContent fragment.
		TranslatorMenuActivityNew tcActivityNew=(TranslatorMenuActivityNew)getActivity();
		tcActivityNew.switchFragment(tcActivityNew.mContent, fragment_contact);
    }
	
	// check if has industry info
	private void loadIndustryList () {

		// The loading view is dismissed in loadBoardData's callbacks or when the catalogue fetch
		// fails.
		showAlertLoadingView();

        // check if has loaded
        if (this.industryList != null && this.industryList.size() > 0){
            // load board
            loadBoardData ();
        }else {
            showAlertLoadingView();
            TranslatorModelImpl model = new TranslatorModelImpl ();
            // On success, the fetched list replaces industryList before board data loads, so ids
            // can be resolved to names.
            model.getTranslatorIndustryList(new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object object) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            TranslatorIndustryList translatorIndustryList = (TranslatorIndustryList) object;
                            industryList = translatorIndustryList.list;

                            loadBoardData ();
                        }
                    });
                }

                @Override
                public void onLoadFailed(String message) {
						// When the catalogue fetch fails, only the loading view is dismissed and
						// board data is not requested.
						dismisAlertLoadingView();
                }
            });
        }
	}
	
	private void loadBoardData () {
		TranslatorModelImpl model = new TranslatorModelImpl ();
		model.loadTranslatorBoardData(new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(final Object object) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
							dismisAlertLoadingView();

							TranslatorBean translatorBean = (TranslatorBean) object;
							// The record is cached and shown only when both Industry_str and
							// Industry are non-empty; otherwise the current rows stay unchanged.
							if (translatorBean != null && !StringUtils.isEmpty(translatorBean.Industry_str)
									&& !StringUtils.isEmpty(translatorBean.Industry)) {
								UserCenter.defaultUserCenter().setTranslator(translatorBean);
								showIndustry(translatorBean);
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
							DeviceUtils.showShortToast(getActivity(), message);
					}
				});
			}
		});
	}

	@Override
	public void onClickItemListener(Intent result) {
		Logger.e("industry-----"+"onClickItemListener");
		// A missing resultCode defaults to -1, so only a result of zero or more is applied.
		if (result != null && result.getIntExtra("resultCode", -1) >= 0){
			List<String> ids = result.getStringArrayListExtra("data");
			final List<String> strList = result.getStringArrayListExtra("strList");
			if (ids != null && ids.size() >= 0 && strList != null && strList.size() >= 0){
				
				// Joins ids with commas, with no trailing comma: ["2","7"] becomes "2,7", and an
				// empty list gives "".
				StringBuilder langIds = new StringBuilder ();
				for (int i = 0; i < ids.size(); i++){
					langIds.append(ids.get(i));
					if (i < ids.size() - 1){
						langIds.append(",");
					}
				}
				Logger.e("changeIndustry222-----"+langIds.toString());

				showAlertLoadingView();
				// change industry
				TranslatorModelImpl model = new TranslatorModelImpl ();
				model.changeUserIndustry(langIds.toString(), new OnLoadDataLister() {
					@Override
					public void onLoadSuccess(final Object object) {
						runOnMainThread(new Runnable() {
							@Override
							public void run() {
								dismisAlertLoadingView();

								// show info
								DeviceUtils.showShortToast(getActivity(), getString(R.string.change_industry_success));
								// update local info
								TranslatorBean translatorBean = (TranslatorBean) object;
								// Only the two industry fields of the stored translator are
								// overwritten, so its other fields are kept.
								TranslatorBean lastTranslatorBean = UserCenter.defaultUserCenter(x.app()).getTranslator();
								lastTranslatorBean.Industry_str = translatorBean.Industry_str;
								lastTranslatorBean.Industry = translatorBean.Industry;
								UserCenter.defaultUserCenter().setTranslator(lastTranslatorBean);

								// Rows are rebuilt from the record the server returned.
								showIndustry(translatorBean);
							}
						});

					}

					@Override
					public void onLoadFailed(final String message) {
						runOnMainThread(new Runnable() {
							@Override
							public void run() {
								dismisAlertLoadingView();
								DeviceUtils.showShortToast(getActivity(), message);
							}
						});
					}
				});
				
			}
		}
	}

}
