/*
 * Keeps a static hot-language list holding one English entry. It resolves a source value to a
 * title through DBManager, passing "ZS" when DeviceUtils.isZh is true and "EN" otherwise.
 */
package com.prirelor.translator.common;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class LanguageManager {

	private LanguageManager() {

	}

	private static List<String> allLanguages = new ArrayList<String>();
	
	static {
		allLanguages.add("English (EN)");
	}
	
	public static List<String> allHotLanguages(){
		return allLanguages;
	}

	public static String getSourceByTitle(Context context, String source) throws IOException {
		DBManager manager = new DBManager(context);
		manager.openDatabase();
		String title = manager.querySourceByTitle( source,
				DeviceUtils.isZh(context) ? "ZS" : "EN");
		manager.closeDatabase();
		// If the lookup yields an empty title, the original source value is returned unchanged.
		if(!StringUtils.isEmpty(title)) {
			return title;
		}
		return source;
	}

}
