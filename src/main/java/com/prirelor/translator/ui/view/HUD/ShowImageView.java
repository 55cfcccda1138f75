/*
 * A panel that inflates view_show_image into itself and loads an image into its imageView, either
 * from a path through the xUtils image loader or from a resource id. ImageShowHUD creates it, sets
 * the path and closes the overlay when the panel is tapped.
 */
package com.prirelor.translator.ui.view.HUD;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirelor.translator.R;

import org.xutils.x;

public class ShowImageView extends LinearLayout {

    private ImageView imageView;

    public ShowImageView(Context context) {
        super(context);
        initView(context);
    }

    public ShowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShowImageView(Context context, AttributeSet attrs,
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
        // Inflated without a root and then added, so the content takes this LinearLayout's default
        // layout params.
        View view = View.inflate(context, R.layout.view_show_image, null);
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
