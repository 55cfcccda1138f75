package com.prirelor.translator.common;

/**
 * 客户与外国人通用类
 */
public interface Type {

	/**
	 * 外国人
	 */
	int TYPE_TRANSLATOR = 0x01;

	/**
	 * 客户
	 */
	int TYPE_CUSTOMER = 0x02;

}
