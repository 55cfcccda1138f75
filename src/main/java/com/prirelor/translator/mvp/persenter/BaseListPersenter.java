/*
 * Empty subclass of BasePersenter that adds no fields or methods.
 */
package com.prirelor.translator.mvp.persenter;

public class BaseListPersenter extends BasePersenter{


}
