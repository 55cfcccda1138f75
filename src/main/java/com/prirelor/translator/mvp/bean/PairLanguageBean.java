package com.prirelor.translator.mvp.bean;

/**
 * Reply of save_one_on_one_pair_language; nothing of it is read.
 */
public class PairLanguageBean {

}
