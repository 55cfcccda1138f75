package com.prirelor.translator.activity.customer.createorder;

import com.prirelor.translator.mvp.bean.CartBean;

import java.io.File;

/**
 * The document order being created: its cart, and the last uploaded file with its id. The cart
 * starts empty and is replaced by the server's cart as the steps load it.
 */
public class CreateOrderHelper {

    public static CreateOrderHelper shareInstace = new CreateOrderHelper();

    public String fid;

    public File file;

    private CartBean cartBean;

    public CartBean getCartBean() {
        if (cartBean == null) {
            cartBean = new CartBean();
        }
        return cartBean;
    }

    public void setCartBean(CartBean cartBean) {
        this.cartBean = cartBean;
    }

    public void resetData() {
        cartBean = null;
        fid = null;
        file = null;
    }
}
