/*
 * Fetches one page of translation records for a single job, using the job id and current page read
 * from the view. It passes the LiveTranslateResponseBean to showLoadTranslateListFinished, or the
 * failure message to showFail.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.bean.LiveTranslateResponseBean;
import com.prirelor.translator.mvp.model.ITranslateModel;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslateModelImpl;
import com.prirelor.translator.mvp.view.IOOOHistoryView;

public class OOOHistoryPersenter {
	private IOOOHistoryView view;
	private ITranslateModel model;
	
	public OOOHistoryPersenter(IOOOHistoryView view){
		this.view=view;
		// The model is created once and reused for every page load.
		model=new TranslateModelImpl();
	}
	
	public void loadJobTranslateList(){
		model.loadJobTranslateList(view.getJobId(), view.getNowPage(), new OnLoadDataLister() {
			
			@Override
			public void onLoadSuccess(Object o) {
				LiveTranslateResponseBean response=(LiveTranslateResponseBean)o;
				view.showLoadTranslateListFinished(response);
			}
			
			@Override
			public void onLoadFailed(String message) {
				view.showFail(message);
			}
		});
	}

}
