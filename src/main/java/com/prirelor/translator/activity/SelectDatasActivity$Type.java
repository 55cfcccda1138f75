/*
 * Codes for the "type" extra: language or industry lists, each in single-choice or multi-choice
 * form.
 */
package com.prirelor.translator.activity;

public class SelectDatasActivity$Type {
    public static final int TYPE_LANGUAGE_SINGLE = 1;
    public static final int TYPE_LANGUAGE_MULTI = 2;
    public static final int TYPE_INDUSTRY_SINGLE = 3;
    public static final int TYPE_INDUSTRY_MULTI = 4;
}
