/*
 * Pairs an alert's type with its priority level as plain ints; defaultConfig gives the normal type
 * at normal priority.
 */
package com.prirelor.translator.ui.widget.base;

public class AlertViewConfig {
	public int type;
	public int level;
	
	public static AlertViewConfig defaultConfig(){
		return new AlertViewConfig(AlertViewInterface.AlertViewType.ALERTVIEW_TYPE_NORMAL,AlertViewInterface.AlertViewLevel.ALERTVIEW_PRIORITY_NORMAL);
	}
	
	public AlertViewConfig(int type, int level) {
		super();
		this.type = type;
		this.level = level;
	}
	
	
}
