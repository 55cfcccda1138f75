/*
 * A panel that inflates view_miss_message_bottom into itself and loads an image into its imageView
 * from a path or a resource id. All three constructors run the same initView; MissMessageAlertHUD
 * binds the view_cancle_btn and view_sure_btn buttons inside it.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirelor.translator.R;

import org.xutils.x;

public class MissMessageAlertView extends LinearLayout {

    private ImageView imageView;

    public MissMessageAlertView(Context context) {
        super(context);
        initView(context);
    }

    public MissMessageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MissMessageAlertView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    

    /**
     * 初始化
     * 
     * @param context
     */
    private void initView(Context context) {
        // Inflated without a root and then added, so the content gets this LinearLayout's default
        // layout params instead of those declared on the layout's root.
        View view = View.inflate(context, R.layout.view_miss_message_bottom, null);
        this.addView(view);
        imageView = (ImageView) view.findViewById(R.id.imageView);
    }

    /**
     * 设置 显示本地路径
     * 
     * @param path
     */
    public void setImagePath(String path) {
        x.image().bind(imageView, path);
    }
    
    public void setImageResouce(int res) {
    	imageView.setImageResource(res);
    }
}
