/*
 * Turns translation tag placeholders such as {x_4} in text into inline images and tracks which
 * tags a text uses. A shared regular expression finds tag keys, and each key is looked up in a
 * list of TranslateTagBean entries to get a drawable name. Resources.getIdentifier turns that name
 * into a resource id, and the image is drawn as an ImageSpan over the key's exact characters, so
 * the text itself keeps the key. addTagsView builds a clickable image row whose clicks hand a span
 * and the EditText cursor position to the single static OnClickTagListener. The list helpers
 * compare, extract and subtract tag lists by tag_key.
 */
package com.prirelor.translator.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.TagMatchBean;
import com.prirelor.translator.mvp.bean.TranslateTagBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 标签管理 Util
 */
public class TagsUtils {

	/**
	 * Holds the first TagsUtils built by instance(); later calls return it and ignore the Context
	 * they pass.
	 */
	private static TagsUtils sharedInstance = null;
	private Context context;

	public static TagsUtils instance(Context context){
		if (sharedInstance == null) {
			synchronized (TagsUtils.class) {
				if (sharedInstance == null) {
					sharedInstance = new TagsUtils(context);
				}
			}
		}
		return sharedInstance;
	}

	public TagsUtils(Context context){
	 	this.context = context;
	}

	/**
	 * Static, so one listener serves every instance and the static addTagsView; setting it again
	 * replaces the previous one.
	 */
	private static OnClickTagListener clickTagListener;

	public interface OnClickTagListener{
		public void clickTag(int cursorInt,SpannableString ss);
	}

	public void setClickTagsListener(OnClickTagListener listener){
		clickTagListener = listener;
	}


    /**
     * add show tags view
     * @param context Context
     * @param tags tag list
     * @param llTags parent view
     * @param et EditText
     */
	public static void addTagsView(Context context,List<TranslateTagBean> tags,LinearLayout llTags,EditText et){

		// Any null argument or an empty tag list leaves llTags untouched, including its existing
		// children.
		if(context!=null && tags!=null && tags.size()>0 &&llTags!=null &&et!=null){

			// Clears earlier children so repeated calls rebuild the row rather than append to it.
			llTags.removeAllViews();

			for(int i=0;i<tags.size();i++){
				View childView =LayoutInflater.from(context).inflate(R.layout.view_translate_lable, null);
				ImageView iv = (ImageView)childView.findViewById(R.id.iv_view_translate_lable);
                final TranslateTagBean tag = tags.get(i);
				// Tags without an image_name get no view, so the row can hold fewer children than
				// there are tags.
				if(!StringUtils.isEmpty(tag.image_name)){
					final int resId = context.getResources().getIdentifier(tags.get(i).image_name,"drawable",context.getPackageName());
					iv.setImageResource(resId);
                    final int position = i;
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// The listener gets the EditText's current selection start as the
							// insert point and a span whose text is the tag key drawn as the
							// image; with no listener the click only hides the view.
							if (clickTagListener != null) {
								clickTagListener.clickTag(et.getSelectionStart(),
										createResourceSpan(context, resId, tag.tag_key));
							}

                            // Hides the tag view that holds the clicked image.
                            if (llTags.indexOfChild(childView) >= 0) {
                                // GONE keeps the child in llTags but stops it taking clicks, so a
                                // tag can't be clicked again until addTagsView rebuilds the row.
                                childView.setVisibility(View.GONE);
                            }

						}
					});
					llTags.addView(childView);
				}
			}
		}

	}


	/**
	 * show translate tags
	 * @param context
	 * @return
	 */
	public static SpannableStringBuilder showTranslateTags3(Context context ,String history_content, List<TranslateTagBean> tags){
		// Stays null, and is returned as null, when context, content or tags are missing or empty.
		SpannableStringBuilder builder = null;
		if(context !=null && !StringUtils.isEmpty(history_content) && tags!=null && tags.size()>0){
			builder = new SpannableStringBuilder();
			builder.append(history_content);

			String strForPattern = "\\{\\/?[x|g|t]{1}_[a-z0-9]+\\}";//{x_4} {/x_3} {g_1}
			Pattern p = Pattern.compile(strForPattern);
			Matcher m = p.matcher(history_content);
			m.reset();

			List<TagMatchBean> listTags = new ArrayList<TagMatchBean>();
			// Records every match left to right with its offsets; resourceName stays unset when no
			// tag has the same key, and the first tag with that key wins when keys repeat.
			while (m.find()) {
				TagMatchBean matchBean = new TagMatchBean();
				matchBean.tag = m.group();
				matchBean.start = m.start();
				matchBean.end = m.end();

				for (int i =0 ;i< tags.size();i++) {
					if (matchBean.tag.equals(tags.get(i).tag_key)) {
						matchBean.resourceName = tags.get(i).image_name;
						break;
					}
				}

				listTags.add(matchBean);
			}

			// Matches are walked from last to first, and the index i also picks tags.get(i) as a
			// positional fallback, which applies only when the tag and match counts are equal.
			// Example: content "{x_1}a{/x_1}" with two tags whose keys match neither placeholder
			// still maps match 1 to tags.get(1).
			for (int i = listTags.size()-1; i >= 0; i--) {
				// just deal with displaying and covering {x_x}{g_x}{t_x}
				if (StringUtils.isEmpty(listTags.get(i).resourceName) && tags.size() == listTags.size()) {
					// if tags is not matched
					listTags.get(i).resourceName = tags.get(i).image_name;
				}
				// An empty name yields 0 from getIdentifier, which triggers the default images
				// below.
				int resId = context.getResources().getIdentifier(StringUtils.isEmpty(listTags.get(i).resourceName)? "" : listTags.get(i).resourceName,"drawable",context.getPackageName());
				// Fallback by tag prefix: "{x_4}" gets center_0 and "{g_1}" gets left_0. Anything
				// else gets right_0, including closing tags like "{/x_3}", which start with "{/".
				if (resId == 0) {
					if (listTags.get(i).tag.startsWith("{x") || listTags.get(i).tag.startsWith("{x")) {
						resId = context.getResources().getIdentifier("center_0","drawable",context.getPackageName());
					}else if (listTags.get(i).tag.startsWith("{g")) {
						resId = context.getResources().getIdentifier("left_0","drawable",context.getPackageName());
					}else {
						resId = context.getResources().getIdentifier("right_0","drawable",context.getPackageName());
					}
				}
				Bitmap bitmap =BitmapFactory.decodeResource(context.getResources(),resId);
				ImageSpan span = new ImageSpan(context , bitmap);
				// EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is typed at either
				// edge of the tag.
				builder.setSpan(span,listTags.get(i).start,listTags.get(i).end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		}
		return builder;
	}

	/**
	 * Builds a span showing the given drawable resource in place of the key text.
	 */
	private static SpannableString createResourceSpan(Context context,
			int resourceId, String key) {

		// Returns null when context is missing, the id is negative or the key is empty; the span
		// covers the whole key, so the key text stays in the string behind the image.
		SpannableString spannableString = null;
		if (context != null && resourceId >= 0 && !StringUtils.isEmpty(key)) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			ImageSpan imageSpan = new ImageSpan(context, bitmap);
			spannableString = new SpannableString(key);
			spannableString.setSpan(imageSpan, 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannableString;
	}
	

    /**
     * Builds a span showing the tag's image in place of its key text.
     */
	private static SpannableString createTagSpan(Context context,TranslateTagBean tag) {
		SpannableString spannableString = null;

		// Returns null for a null tag or one missing its image name or key; context must be
		// non-null here, unlike in createResourceSpan.
		if(tag!=null && !StringUtils.isEmpty(tag.image_name) && !StringUtils.isEmpty(tag.tag_key)){
			int resourceId = context.getResources().getIdentifier(tag.image_name, "drawable", context.getPackageName());
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			ImageSpan imageSpan = new ImageSpan(context, bitmap);
			spannableString = new SpannableString(tag.tag_key);
			spannableString.setSpan(imageSpan, 0,tag.tag_key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

    /**
     * 从内容中解析出图片列表
     * @param str
     * @param listTags
     * @return
     */
    public static List<TranslateTagBean> getTagsListFromStr(String str,List<TranslateTagBean> listTags){

        // Always a new list: empty when str or listTags is null or empty, otherwise one entry per
        // match in text order. Duplicates are kept, and image_name stays null for keys absent from
        // listTags.
        List<TranslateTagBean> list =  new ArrayList<TranslateTagBean>();
		if(!StringUtils.isEmpty(str) && listTags!=null && listTags.size()>0 ){
			String strForPattern = "\\{\\/?[x|g|t]{1}_[a-z0-9]+\\}";//{x_4} {/x_3} {g_1}
			Pattern p = Pattern.compile(strForPattern);
			Matcher m = p.matcher(str);
			m.reset();

			while (m.find()) {
				TranslateTagBean tag = new TranslateTagBean();
				tag.tag_key = m.group();
			  	for(int i =0 ;i<listTags.size();i++){
					if(tag.tag_key.equals(listTags.get(i).tag_key)){
						tag.image_name = listTags.get(i).image_name;
						break;
					}
				}
				list.add(tag);
			}
		}
		return list;
	}

    /**
	 * 从集合字符串中解析出缺失的标签
     * @param Tags_list 原始导入格式字符串
     * @param CheckTags_list 匹配字符串
     */
	public static List<TranslateTagBean> getNotHaveTagsListFromStr(String Tags_list,List<TranslateTagBean> CheckTags_list){
		// Collects the distinct tag keys found in Tags_list; contains and removeAll use
		// TranslateTagBean's equals, so the dedup and the subtraction depend on how that class
		// compares beans.
		List<TranslateTagBean> HaveTags_list = new ArrayList<TranslateTagBean>();
		if (!StringUtils.isEmpty(Tags_list) && CheckTags_list!=null && CheckTags_list.size()>0) {
			String strForPattern = "\\{\\/?[x|g|t]{1}_[a-z0-9]+\\}";//{x_4} {/x_3} {g_1}
			Pattern p = Pattern.compile(strForPattern);
			Matcher m = p.matcher(Tags_list);
			m.reset();

			while (m.find()) {
				TranslateTagBean tag = new TranslateTagBean();
				tag.tag_key = m.group();

				for (int i = 0; i < CheckTags_list.size(); i++) {
					if (CheckTags_list.get(i).tag_key.equals(tag.tag_key)) {
						tag.image_name = CheckTags_list.get(i).image_name;
						break;
					}
				}

				if (!HaveTags_list.contains(tag)) {
					HaveTags_list.add(tag);
				}
			}

			// Removes the found tags from CheckTags_list itself, so the caller's list is changed
			// and the same object is returned; with empty input it comes back untouched, possibly
			// null.
			CheckTags_list.removeAll(HaveTags_list);
		}
		return CheckTags_list;
	}
	
	/**
	 * 检测两个集合是否相等
	 * @param list1
	 * @param list2
	 * @return
	 */
	public static boolean isListEqual(List<TranslateTagBean> list1,
			List<TranslateTagBean> list2) {
		// Order matters: tag_key is compared index by index, so [{x_1},{g_1}] and [{g_1},{x_1}]
		// are not equal; two null lists also give false.
		if (list1 == null || list2 == null) {
			return false;
		}
		if (list1 != null && list2 != null) {
			if (list1.size() != list2.size()) {
				return false;
			} else {
				for (int i = 0; i < list1.size(); i++) {
					if (!list1.get(i).tag_key.equals(list2.get(i).tag_key)) {
						return false;
					}
				}
			}
		}
		return true;
	}


}
