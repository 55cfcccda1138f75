/*
 * Empty class with no members; BaseListPersenter extends it.
 */
package com.prirelor.translator.mvp.persenter;

public class BasePersenter {

}
