/*
 * Fetches the app configuration through AppModelImpl when run and, on success, stores each entry
 * of its three lists through GreenDaoUtils: cloth additions, purposes and meeting places. run only
 * starts the request, and all storing happens in the success callback. Nothing is written unless
 * the model reports success, and a failed load leaves local data as it was. Each list is handled
 * in its own try block, so an exception while inserting one list stops the rest of that list but
 * not the lists after it.
 */
package com.prirelor.translator.thread;

import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.mvp.bean.AppConfigBean;
import com.prirelor.translator.mvp.bean.BookMeetPlaceBean;
import com.prirelor.translator.mvp.bean.ClothAddtionBean;
import com.prirelor.translator.mvp.bean.PurposeBean;
import com.prirelor.translator.mvp.model.AppModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

import java.io.Serializable;
import java.util.List;

/**
 * 下载app配置文件信息 缓存到本地
 *
 */
public class AppConfigThreadPoolTask implements Serializable,Runnable {

    /**
     * Fixed serial version id keeps serialized instances compatible while this value is unchanged.
     */
    private static final long serialVersionUID = -2250207376470654077L;

    @Override
    public void run() {
        cacheAppConfig();
    }
    private void cacheAppConfig(){
        AppModelImpl model = new AppModelImpl();
        // The anonymous listener holds all the caching logic; onLoadFailed is empty, so a failed
        // request is neither retried nor reported.
        model.getAppConfig(new OnLoadDataLister() {

            @Override
            public void onLoadSuccess(final Object data) {
                // A null payload skips all three lists; the cast below expects an AppConfigBean
                // and throws ClassCastException for any other type.
                if (data != null) {
                    AppConfigBean bean = (AppConfigBean) data;
                    if (bean.book_cloth_addition != null && bean.book_cloth_addition.size() > 0) {
                        List<ClothAddtionBean> _BeanList = bean.book_cloth_addition;
                        final List<ClothAddtionBean> bookClothList = _BeanList;
                        // The size is read once before the loop; the null check repeats the guard
                        // in the enclosing if.
                        final int bookClothListSize = bookClothList == null ? 0 : bookClothList.size();
                        if (bookClothListSize > 0) {
                            try {
                                // Inserts run in list order; if the third of five throws, items
                                // one and two have already been passed to GreenDaoUtils and items
                                // four and five are never attempted.
                                for (int i = 0; i < bookClothListSize; i++) {
                                    GreenDaoUtils.insertClothAddtion(bookClothList.get(i));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    // Purposes follow the same pattern and run whether or not the cloth inserts
                    // failed.
                    if (bean.book_purpose != null && bean.book_purpose.size() > 0) {
                        List<PurposeBean> _BeanList = bean.book_purpose;
                        final List<PurposeBean> bookPurposeList = _BeanList;
                        final int bookPurposeListSize = bookPurposeList == null ? 0 : bookPurposeList.size();
                        if (bookPurposeListSize > 0) {
                            try {
                                for (int i = 0; i < bookPurposeListSize; i++) {
                                    GreenDaoUtils.insertPurpose(bookPurposeList.get(i));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    // Meeting places follow the same pattern, independent of the two lists before
                    // them.
                    if (bean.book_meeting_place != null && bean.book_meeting_place.size() > 0) {
                        List<BookMeetPlaceBean> _BeanList = bean.book_meeting_place;
                        final List<BookMeetPlaceBean> bookMeetPlaceList = _BeanList;
                        final int bookMeetPlaceListSize = bookMeetPlaceList == null ? 0 : bookMeetPlaceList.size();
                        if (bookMeetPlaceListSize > 0) {
                            try {
                                for (int i = 0; i < bookMeetPlaceListSize; i++) {
                                    GreenDaoUtils.insertMeetPlace(bookMeetPlaceList.get(i));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onLoadFailed(final String info) {

            }
        });
    }
}
