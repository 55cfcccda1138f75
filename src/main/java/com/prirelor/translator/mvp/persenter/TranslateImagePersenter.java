/*
 * Sends the translator's typing signal for the view's current job and shows any failure message.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.mvp.model.ITranslateModel;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslateModelImpl;
import com.prirelor.translator.mvp.view.ITranslateImageView;

public class TranslateImagePersenter {

    private ITranslateImageView translateImageView;
    private ITranslateModel translateModel;

    public TranslateImagePersenter(ITranslateImageView translateImageView) {
        this.translateImageView = translateImageView;
        this.translateModel = new TranslateModelImpl();
    }

    /**
     * The job id is passed as the view returns it, with no empty check. A success calls nothing on
     * the view.
     */
    public void sendTranslatorTyping(){
        translateModel.sendTyping(translateImageView.getJobId(), new OnLoadDataLister() {
            @Override
            public void onLoadSuccess(Object object) {

            }

            @Override
            public void onLoadFailed(String errorMsg) {
                translateImageView.showFail(errorMsg);
            }
        });
    }
}
