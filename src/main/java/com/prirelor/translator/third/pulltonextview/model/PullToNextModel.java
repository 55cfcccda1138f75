package com.prirelor.translator.third.pulltonextview.model;

import android.view.View;

import com.prirelor.translator.third.pulltonextview.PullToNextView;

/**
 * One page of a PullToNextLayout: its layout, how it binds its view, and the hooks called when the
 * page is shown (resume) or left (pause, hidden).
 */
public abstract class PullToNextModel {

	public abstract int getLayoutViewId();

	/**
	 * Called every time the page is shown, so it must cope with rebinding a view it bound before.
	 */
	public abstract void onBindView(int position, View convertView, PullToNextView nextView);

	public void onUnBindView(int position, View convertView, PullToNextView nextView) {
	}

	public void onResumeView(int position, View convertView, PullToNextView nextView) {
	}

	public void onPauseView(int position, View convertView, PullToNextView nextView) {
	}

	/**
	 * PullToNextLayout passes true after onResumeView and false after onPauseView.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}
}
