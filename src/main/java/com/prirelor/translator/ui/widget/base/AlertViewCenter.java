/*
 * Single shared instance holding the alerts on screen and the queue of in-turn alerts; AlertView
 * reads and changes both lists directly.
 */
package com.prirelor.translator.ui.widget.base;

import java.util.ArrayList;
import java.util.List;

public class AlertViewCenter {
	private static AlertViewCenter instance=new AlertViewCenter();
	public List<AlertView> showedList=new ArrayList<>();
	public List<AlertView> inTurnList=new ArrayList<>();
	
	private AlertViewCenter(){
	}

	public static AlertViewCenter defaultCenter() {
		return instance;
	}
	
	/**
	 * Queues the alert while any alert root is attached, otherwise records and shows it; null is
	 * ignored.
	 */
	public void showAlertViewInTurn(AlertView alertViewInTurn){
		if (alertViewInTurn!=null) {
			if (alertViewInTurn.isAnotherShow()) {
				inTurnList.add(alertViewInTurn);
			}else {
				showedList.add(alertViewInTurn);
				alertViewInTurn.show();
			}
		}
	}

	/**
	 * Unlike AlertView.dismissAlertViewInTurn, this shows the next alert, largest level with ties
	 * to the earliest, at once with no delay.
	 */
	public void dismissAlertViewInTurn(AlertView alertView){
		inTurnList.remove(alertView);
		showedList.remove(alertView);
		
		alertView.dismiss();
		
		if (inTurnList.size()>0) {
			AlertView temp=null;
			for (int i = 0; i < inTurnList.size(); i++) {
				AlertView now=inTurnList.get(i);
				if (temp==null) {
					temp=inTurnList.get(i);
				}
				else if (temp.alertViewConfig.level<now.alertViewConfig.level) {
					temp=now;
				}
			}
			temp.show();
			showedList.add(temp);
			inTurnList.remove(temp);
		}
	}
}
