/*
 * Lets a translator choose a source and a target language and save them as their language pair.
 * onCreate fills both sides from the first language in the stored translator's source and target
 * lists, each with a flag drawable found by name. Tapping a side records it in pickingSide and
 * opens ChoseLangActivity; onActivityResult writes the chosen name and flag to that side. Save
 * converts the two displayed names with TWStringUtils.getNameSpace and sends them as a single
 * pair, with LangChangeCallback handling the reply.
 */
package com.prirelor.translator.activity.translator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.activity.ChoseLangActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.bean.LanguagePairBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.usercenter.UserCenter;

import java.util.Collections;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import unnamed.LangChangeCallback;

@ContentView(R.layout.ac_title_langchose)

public class ChoseLangTitleActivity extends BaseActivity {
	
	@ViewInject(R.id.langchose_from_flag_img_view)
	private ImageView fromFlagView;
	
	@ViewInject(R.id.langchose_from_tv)
	private TextView fromLangView;
	
	@ViewInject(R.id.langchose_to_tv)
	private TextView toLangView;
	
	@ViewInject(R.id.langchose_to_flag_img_view)
	private ImageView toFlagView;

	/**
	 * 0 means the source side and 1 the target side. Both launches use request code 0, so only
	 * this field tells onActivityResult which side to update.
	 */
	private int pickingSide;
	
	@Event(R.id.langchose_save_btn) 
    private void onSaveBtnClick(View view){
		showAlertLoadingView();
		hideInput(ChoseLangTitleActivity.this);
		LanguagePairBean pair = new LanguagePairBean();
		// The pair is built from whatever text the two views show, whether it was set from the
		// stored translator or picked later.
		pair.source = TWStringUtils.getNameSpace(fromLangView.getText().toString());
		pair.target = TWStringUtils.getNameSpace(toLangView.getText().toString());
		new TranslatorModelImpl().changeLanguagePair(Collections.singletonList(pair),new LangChangeCallback(ChoseLangTitleActivity.this));
	}

	@Event(R.id.langchose_from_container) 
    private void onTranslateFrom(View view){
		pickingSide = 0;
		startActivityForResult(new Intent(ChoseLangTitleActivity.this, ChoseLangActivity.class), 0);
	}
	
	@Event(R.id.langchose_to_container) 
    private void onTranslateTo(View view){
		pickingSide = 1;
		startActivityForResult(new Intent(ChoseLangTitleActivity.this, ChoseLangActivity.class), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 32 with a data intent is applied; any other result leaves both sides
		// unchanged.
		if (data !=null && resultCode == 32) {
			String langname = data.getStringExtra("language");
			// The flag resource name is the language's namespace in lower case; getIdentifier
			// returns 0 when no such drawable exists, and the flag is then left as it was.
			int identifyDrawable = getResources().getIdentifier(TWStringUtils.getNameSpace(langname).toLowerCase(),
					"drawable", getPackageName());
			
			switch (pickingSide) {
				case 0:
					fromLangView.setText(langname);
					if (identifyDrawable != 0)
						fromFlagView.setImageResource(identifyDrawable);
					break;

				case 1:
					toLangView.setText(langname);
					if (identifyDrawable != 0)
						toFlagView.setImageResource(identifyDrawable);
					break;
					
				default:
					break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TranslatorBean userBean = UserCenter.defaultUserCenter(x.app())
				.getTranslator();
		// With no stored translator, both sides keep the layout's defaults.
		if (userBean != null) {
			// 源语言
			String sourceLang = TWStringUtils
					.getFirstLangTitle(userBean.Source_Language);
			if (!StringUtils.isEmpty(sourceLang)) {
				fromLangView.setText(sourceLang);
				int dip = getResources().getIdentifier(
						TWStringUtils.getNameSpace(sourceLang).toLowerCase(), "drawable",
						getPackageName());
				fromFlagView.setImageResource(dip);
			}
			// 目标语言
			String targetLang = TWStringUtils
					.getFirstLangTitle(userBean.Target_Language);
			if (!StringUtils.isEmpty(targetLang)) {
				toLangView.setText(targetLang);
				int dip = getResources().getIdentifier(TWStringUtils.getNameSpace(
						targetLang).toLowerCase(), "drawable", getPackageName());
				toFlagView.setImageResource(dip);
			}
		}
	}
}
