/*
 * Saves edits to the user's profile and uploads a new avatar. Each request first shows a loading
 * view and then passes the work to a model, with a callback built around this presenter. The
 * profile path reads five fields from the view and sends them through the translator model. The
 * avatar path Base64-encodes the bitmap and sends it through an image model.
 */
package com.prirelor.translator.mvp.persenter;

import android.graphics.Bitmap;

import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.mvp.model.ITranslatorModel;
import com.prirelor.translator.mvp.model.ImageModelImpl;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.mvp.view.IUserBaseInfoEditView;

import unnamed.AvatarUploadCallback;
import unnamed.ProfileChangeCallback;

/**
 * 修改用户的基本信息
 */
public class UserBaseInfoPersenter {

    private ITranslatorModel model;
    private IUserBaseInfoEditView view;

    public UserBaseInfoPersenter(IUserBaseInfoEditView view) {
        this.view = view;
        // The profile model is fixed here at construction, so every call to changeUserDetail on
        // this presenter uses the same TranslatorModelImpl.
        this.model = new TranslatorModelImpl();
    }

    /**
     * 供回调类访问 view
     */
    public static IUserBaseInfoEditView getView(UserBaseInfoPersenter persenter) {
        return persenter.view;
    }

    public void changeUserDetail() {
        final String firstName = view.getFirstName();
        final String lastName = view.getLastName();
        final String quote = view.getQuote();
        final String email = view.getEmail();
        final String fid = view.getFid();

        view.showAlertLoadingView();
        // The model takes email before quote, so its argument order differs from the order the
        // fields are read above.
        model.changeUserBaseProfile(firstName, lastName, email, quote, fid, new ProfileChangeCallback(this));
    }

    public void uploadAvatar(Bitmap bitmap){
        view.showAlertLoadingView();
        // A new ImageModelImpl is created for each upload, and the whole bitmap is encoded to a
        // string before the request starts.
        new ImageModelImpl().uploadAvatar(Base64Utils.Bitmap2StrByBase64(bitmap), new AvatarUploadCallback(this));
    }

}
