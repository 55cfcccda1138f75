/*
 * Fills the local cache with two language lists when run. It first requests popular languages,
 * then all languages, each through its own AppModelImpl and listener, and inserts every returned
 * entry via GreenDaoUtils. Both requests are started one after the other in run, and neither
 * callback waits for the other. Failures from either request are ignored.
 */
package com.prirelor.translator.thread;

import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.LanguageBean;
import com.prirelor.translator.mvp.bean.LanguageBeanList;
import com.prirelor.translator.mvp.bean.LanguagePopularBean;
import com.prirelor.translator.mvp.bean.LanguagePopularList;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

import java.io.Serializable;
import java.util.List;

/**
 * 下载语言列表 缓存到本地
 *
 */
public class LanguageThreadPoolTask implements Serializable,Runnable {

    private static final long serialVersionUID = -5711528920520546820L;

    @Override
    public void run() {
        cachePopularLanguages();
        cacheAllLanguages();
    }
    private void cachePopularLanguages(){
        AppModelImpl model = new AppModelImpl();
        model.getPopularLanguage(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object data) {
                // Unlike cacheAllLanguages, this callback has no try block, so a wrong payload
                // type or a throwing insert propagates out of onLoadSuccess.
                List<LanguagePopularBean> popularOriginalList = ((LanguagePopularList) data).list;
                if (popularOriginalList != null && popularOriginalList.size() > 0) {
                    // Entries are inserted one at a time in list order; size() is read again on
                    // each pass.
                    for (int i = 0; i < popularOriginalList.size(); i++) {
                        GreenDaoUtils.insertPopularLang(popularOriginalList.get(i));
                    }
                }
            }

            @Override
            public void onLoadFailed(String info) {
            }
        });
    }
    private void cacheAllLanguages(){
        AppModelImpl model = new AppModelImpl();
        model.getAllLanguage(new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object t) {
                try {
                    // Both the cast and the inserts are inside the try, so a wrong payload type or
                    // a failed insert is printed and the remaining entries are skipped.
                    List<LanguageBean> langs = ((LanguageBeanList) t).list;
                    if (langs != null && langs.size() > 0) {
                        for (int i = 0; i < langs.size(); i++) {
                            GreenDaoUtils.insertAllLanguages(langs.get(i));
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
