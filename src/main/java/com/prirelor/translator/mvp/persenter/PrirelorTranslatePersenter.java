/*
 * Checks the translate screen's order form: when content is present, the source and target
 * languages are compared through TWStringUtils.getNameSpace, and a match shows the language_spaces
 * message.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.R;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.model.IOrderModel;
import com.prirelor.translator.mvp.model.OrderModelImpl;
import com.prirelor.translator.mvp.view.IPrirelorTranslateView;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

public class PrirelorTranslatePersenter {

    public IPrirelorTranslateView view;

    private IOrderModel orderModel;

    public PrirelorTranslatePersenter(IPrirelorTranslateView view){
        this.view = view;
        orderModel = new OrderModelImpl();
    }

    /**
     * With empty content nothing is checked or shown. Any two languages that getNameSpace maps to
     * the same value are refused, not only identical ones.
     */
    public void createOrder(){
        if (!StringUtils.isEmpty(view.getContent())) {
            // Source and target must not share the same language space.
            if (TWStringUtils.getNameSpace(view.getSource()).equals(TWStringUtils.getNameSpace(view.getTarget()))) {
                view.showText(x.app().getString(R.string.language_spaces));
                return;
            }
        }

    }

}
