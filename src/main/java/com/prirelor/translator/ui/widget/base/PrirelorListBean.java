/*
 * Plain holder pairing one string key with one string value.
 */
package com.prirelor.translator.ui.widget.base;

/**
 * Key-Value
 */
public class PrirelorListBean {
	public String key;
	public String value;
}
