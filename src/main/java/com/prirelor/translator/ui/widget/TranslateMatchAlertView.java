/*
 * A match alert built from view_translate_match that shows a source and a target language, each as
 * a drawable plus a name, with a source text and its matched target text. setMessage fills
 * everything from a TranslateBean and a MatchProBean and decides whether the paste row is shown.
 * Close and paste taps go to separate listeners that do not dismiss the alert.
 */
package com.prirelor.translator.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.MatchProBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.ui.widget.base.AlertView;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

public class TranslateMatchAlertView extends AlertView {
	
	private ImageView closeIv;
	private RoundImageView sourceLangIv, targetLangIv;
	private TextView sourceLangTv, targetLangTv;
	private TextView sourceTv, targetTv;
	private LinearLayout pasteLayout;


	/**
	 * The lookups run in the constructor, so the layout must contain these ids before the Builder
	 * uses them.
	 */
	public TranslateMatchAlertView(Context context, int layoutId) {
		super(context, layoutId);

		removeAndShowNext();
	}

	private void removeAndShowNext() {

		closeIv = (ImageView) findViewById(R.id.iv_view_translate_match_close);
		
		sourceLangIv = (RoundImageView) findViewById(R.id.iv_view_translate_match_source_lang);
		targetLangIv = (RoundImageView) findViewById(R.id.iv_view_translate_match_target_lang);
		
		sourceLangTv = (TextView) findViewById(R.id.tv_view_translate_match_source_lang);
		targetLangTv = (TextView) findViewById(R.id.tv_view_translate_match_target_lang);
		
		sourceTv = (TextView) findViewById(R.id.tv_view_translate_match_source);
		targetTv = (TextView) findViewById(R.id.tv_view_translate_match_target);
		
		pasteLayout = (LinearLayout) findViewById(R.id.ly_view_translate_match_paste);

	}

	public static class Builder {

		private TranslateMatchAlertView alertView;
		private Context context;

		public Builder(Context context) {
			this.context = context;
			alertView = new TranslateMatchAlertView(context, R.layout.view_translate_match);

		}
		
		public Builder setMessage(TranslateBean translate, MatchProBean matchPro, boolean existJul) {
			
			// Both beans are required; if either is null the views keep the layout's content.
			if (translate != null && matchPro != null) {
				
				// The drawable is found by name at runtime: the lower-cased language code plus
				// "_s", e.g. source "EN" looks up drawable en_s in this app's package.
				// getIdentifier returns 0 when no such drawable exists.
				int id_source = context.getResources().getIdentifier(translate.source.toLowerCase() + "_s", "drawable", context.getPackageName());
				alertView.sourceLangIv.setImageResource(id_source);
				alertView.sourceLangTv.setText(translate.source_lang);
				
				int id_target = context.getResources().getIdentifier(translate.target.toLowerCase() + "_s", "drawable", context.getPackageName());
				alertView.targetLangIv.setImageResource(id_target);
				alertView.targetLangTv.setText(translate.target_lang);
				
				// Texts that StringUtils.isEmpty reports as empty are shown as an empty string.
				alertView.sourceTv.setText(StringUtils.isEmpty(matchPro.title) ? "" : matchPro.title);
				alertView.targetTv.setText(StringUtils.isEmpty(matchPro.value) ? "" : matchPro.value);
				
				// existJul true hides the paste row and false shows it, so the paste listener can
				// only fire when existJul was false.
				if (existJul) {
					alertView.pasteLayout.setVisibility(View.GONE);
				}else{
					alertView.pasteLayout.setVisibility(View.VISIBLE);
				}
				
			}
			
			return this; 
		}
		
		public Builder setOnCloseClickListener(final OnAlertViewBtnClickLister listener) {
			
			alertView.closeIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			
			return this; 
		}
		
		public Builder setOnPasteClickListener(final OnAlertViewBtnClickLister listener) {
			
			alertView.pasteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAlertViewBtnClick(alertView);
					}
				}
			});
			
			return this; 
		}
		
		public Builder setCancelable(boolean cancel){
			// Writes the base class field isCancelable.
			alertView.isCancelable = cancel;

			return this;
		}

		public TranslateMatchAlertView create() {
			return alertView;
		}
	}
}
