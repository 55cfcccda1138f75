/*
 * Profile edit screen used by UserBaseInfoPersenter. Its getters give the fields sent on save, and
 * its show methods receive the saved translator data or the uploaded avatar string.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.TranslatorBean;

public interface IUserBaseInfoEditView extends IBaseView {
    String getFirstName();
    String getLastName();
    String getFid();
    String getQuote();
    String getEmail();

    void showSuccessChangeInfo(TranslatorBean translatorBean);

    /**
     * 上传头像成功后 返回的IMG 字符串
     * @param img
     */
    void showSuccessUploadAvatar(String img);

}
