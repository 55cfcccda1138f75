/*
 * Requests the translator industry list through TranslatorModelImpl when run and, on success,
 * passes each TranslatorIndustryBean to GreenDaoUtils.insertIndustry in list order, while a failed
 * load is ignored.
 */
package com.prirelor.translator.thread;

import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.TranslatorIndustryBean;
import com.prirelor.translator.mvp.bean.TranslatorIndustryList;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;

import java.io.Serializable;
import java.util.List;

/**
 * 下载行业列表 缓存到本地
 *
 */
public class IndustryThreadPoolTask implements Serializable,Runnable {

    private static final long serialVersionUID = 4804023953479817999L;

    @Override
    public void run() {
        cacheIndustries();
    }
    private void cacheIndustries(){
        TranslatorModelImpl model = new TranslatorModelImpl();
        model.getTranslatorIndustryList(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                // The cast sits outside the try, so a null payload or one that is not a
                // TranslatorIndustryList throws out of the callback instead of being caught below.
                List<TranslatorIndustryBean> industryList = ((TranslatorIndustryList) data).list;
                try {
                    // A null or empty list stores nothing; an exception mid-loop stops the
                    // remaining inserts and is only printed.
                    if (industryList != null && industryList.size() > 0) {
                        for (int i = 0; i < industryList.size(); i++) {
                            GreenDaoUtils.insertIndustry(industryList.get(i));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed(String info) {
            }
        });
    }
}
