/*
 * Holds int constants for handler message types; the private constructor prevents instances.
 */
package com.prirelor.translator.common;

/**
 * 消息类型
 */
public class SHandlerMessageType {

	/**
	 * 翻译消息
	 */
	public static final int MESSAGE_TRANSLATE_REVICE = 0x01;
    /**
     * 消息列表刷新
     */
	public static final int MESSAGE_TYPE_LIST_REFLASH = 0x10;

	private SHandlerMessageType() {
	}
}
