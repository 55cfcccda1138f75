package com.prirelor.translator.model;

/**
 * Row type of the older wallet list; it picks the wallet branch of ApiResponseVer1.
 */
public class MyWalletModel {
}
