/*
 * Declares sendEmail and resetPassword, each taking a Context and reporting results through an
 * OnLoadDataLister.
 */
package com.prirelor.translator.mvp.model;

import android.content.Context;

public interface ForgetPwdModel {
    void sendEmail(Context context, String email, final OnLoadDataLister listener);

    void resetPassword(Context context, String newPassword, String confirm, String code, final OnLoadDataLister listener);
}
