package com.prirelor.translator.third.residemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirelor.translator.R;

/**
 * Menu row inflated from R.layout.residemenu_item with icon, title, count text and check mark.
 */
public class ResideMenuItem extends LinearLayout {

	/** menu item  icon */
	private ImageView icon;
	/** menu item  title */
	private TextView title;


	/** 被选中 **/
	private ImageView checkIcon;

	private TextView numText;
	
	public ResideMenuItem(Context context) {
		super(context);
		// Leaves icon and title empty; set them with setIcon and setTitle.
		initViews(context);
	}

	public ResideMenuItem(Context context, int icon, int title) {
		super(context);
		initViews(context);
		this.icon.setImageResource(icon);
		this.title.setText(title);
	}

	public ResideMenuItem(Context context, int icon, String title) {
		super(context);
		initViews(context);
		this.icon.setImageResource(icon);
		this.title.setText(title);
	}

	/**
	 *
	 * @param context
	 * @param icon
	 * @param title
	 * @param numText 需要显示的num 提示
	 * @param isCheck 是否被选中
     */
	public ResideMenuItem(Context context, int icon, String title, String numText ,boolean isCheck) {
		// Only one of the count text and the check mark is visible.
		super(context);
		initViews(context);
		this.icon.setImageResource(icon);
		this.title.setText(title);
		if (isCheck){
			// A checked item hides the count, so numText is not applied here.
			this.numText.setVisibility(View.GONE);
			checkIcon.setVisibility(VISIBLE);
		}else{
			this.numText.setVisibility(View.VISIBLE);
			checkIcon.setVisibility(GONE);
			// The count is set only when the item is not checked.
			this.numText.setText(numText);
		}
	}


	/**
	 * Every constructor calls this before touching a field; the fields are null until then.
	 */
	private void initViews(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.residemenu_item, this);
		icon = (ImageView) findViewById(R.id.iv_icon);
		title = (TextView) findViewById(R.id.tv_title);
		numText = (TextView) findViewById(R.id.tv_num);
		// The layout must contain all four ids, or the setters fail on a null field.
		checkIcon = (ImageView)findViewById(R.id.iv_check);
	}

	/**
	 * set the icon resource;
	 *
	 * @param icon
	 */
	public void setIcon(int icon){
		this.icon.setImageResource(icon);
	}

	/**
	 * set the title with resource
	 * ;
	 * @param title
	 */
	public void setTitle(int title){
		this.title.setText(title);
	}

	/**
	 * set the title with string;
	 *
	 * @param title
	 */
	public void setTitle(String title){
		this.title.setText(title);
	}

	/**
	 * 设置需要显示的 tv_num
	 * @param num
     */
	public void setTv_num(String num){
		// Changes only the text; visibility stays as the constructor set it, so a checked item
		// keeps the count hidden.
		this.numText.setText(num);
	}

}
