package com.prirelor.translator.mvp.bean;

/**
 * Reply of a file upload to the order cart: the cart id and the file it now holds.
 */
public class CreateOrderUploadFileResponseBean {
    public String sid;
    public CreateOrderFileInfoBean file_info;
}
