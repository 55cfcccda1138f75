/*
 * View that supplies a NotificationBean, on top of the base loading and Context contract.
 */
package com.prirelor.translator.mvp.view;

import com.prirelor.translator.mvp.bean.NotificationBean;

public interface ITransNotificationView extends IBaseView {

    NotificationBean getNotificationBean();

}
