/*
 * Builds a UikitAlertView that lists language pairs as rows and keeps the chosen pair in the
 * alert's selected list. setMessage fills the rows, each tap replaces the selection, and the OK
 * handler copies the list out when clicked. The item listener is read from the alert at tap time,
 * so it can be set after setMessage.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;

import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.ui.widget.base.AlertView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the translator pick one of their language pairs: a tap selects a row and is reported to
 * the item listener; OK hands the selected pairs (the only pair when there is just one) to its
 * listener.
 */
public class SelectItemAlertView extends UikitAlertView {

	public interface OnItemClickListener {
		void onItemClickListener(LanguagePairBean langPair, AlertView alertView);
	}

	public interface OnOkClickListener {
		void onOkClickListener(List<LanguagePairBean> selectedPairs, AlertView alertView);
	}

	/**
	 * A tap clears this list before adding its pair. It stays empty until a tap, unless exactly
	 * one pair was given.
	 */
	private final List<LanguagePairBean> selected = new ArrayList<LanguagePairBean>();
	private OnItemClickListener itemClickListener;

	public SelectItemAlertView(Context context) {
		super(context);
	}

	public static class Builder {
		private final SelectItemAlertView alertView;

		public Builder(Context context) {
			alertView = new SelectItemAlertView(context);
		}

		public Builder setMessage(String message, List<LanguagePairBean> pairs) {
			alertView.setText(alertView.msgTv, message);
			if (pairs != null) {
				// A single pair is selected up front, so OK works without a tap; with 3 pairs and
				// no tap, OK hands over an empty list.
				if (pairs.size() == 1) {
					alertView.selected.add(pairs.get(0));
				}
				for (final LanguagePairBean pair : pairs) {
					View row = alertView.addRow(pair.source_lang + " - " + pair.target_lang, new Runnable() {
						@Override
						public void run() {
							alertView.selected.clear();
							alertView.selected.add(pair);
							if (alertView.itemClickListener != null) {
								alertView.itemClickListener.onItemClickListener(pair, alertView);
							}
						}
					});
					// Highlights the row of a pair selected up front; after that, addRow's tap
					// handler does the row highlighting.
					row.setSelected(alertView.selected.contains(pair));
				}
			}
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			alertView.isCancelable = cancelable;
			return this;
		}

		public Builder setItemClickListener(OnItemClickListener listener) {
			alertView.itemClickListener = listener;
			return this;
		}

		public Builder setLeftBtnClickListener(String title, OnAlertViewBtnClickLister listener) {
			alertView.setText(alertView.leftBtn, title);
			alertView.setButton(alertView.leftBtn, listener);
			return this;
		}

		public Builder setRightBtnClickListener(String title, final OnOkClickListener listener) {
			alertView.setText(alertView.rightBtn, title);
			alertView.rightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// A copy is passed, so the listener can change its list without touching
						// the alert's selection.
						listener.onOkClickListener(new ArrayList<LanguagePairBean>(alertView.selected), alertView);
					}
				}
			});
			return this;
		}

		public SelectItemAlertView create() {
			return alertView;
		}
	}
}
