/*
 * Renders a mixed list in which each AppVideoAndArticleBean appears either as an article row
 * (image, title, description) or as a video row (player with thumbnail and title). Both
 * sub-layouts sit in one inflated layout. getView reuses the holder stored in the row's tag, then
 * shows one sub-layout based on lib_type and hides the other.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.mvp.bean.AppVideoAndArticleBean;
import com.prirelor.translator.util.LoadUserImage;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.kymjs.kjframe.utils.StringUtils;

public class AppVideoAndArtcleAdapter extends TWBaseAdapter {

	VideoArticleViewHolder holder = null;

	public AppVideoAndArtcleAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AppVideoAndArticleBean listItem = (AppVideoAndArticleBean) dataList.get(position);

		if (convertView != null) {
			holder = (VideoArticleViewHolder) convertView.getTag();
		} else {
			holder = new VideoArticleViewHolder();
			convertView = mInflater.inflate(R.layout.item_video_and_artcle, null);

			holder.titleText = (TextView)convertView.findViewById(R.id.tv_title);
			holder.descText = (TextView)convertView.findViewById(R.id.tv_desc);
			holder.articleImage = (ImageView)convertView.findViewById(R.id.iv_title);
			holder.videoPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
			holder.articleLayout = (LinearLayout)convertView.findViewById(R.id.ll_aritcle);
			holder.videoTitleText = (TextView)convertView.findViewById(R.id.tv_video_title);
			holder.videoLayout = (RelativeLayout)convertView.findViewById(R.id.rl_video);

			convertView.setTag(holder);

		}

		// Only "article" and "video" are handled; a row with any other lib_type keeps whatever
		// visibility and content its recycled view last had.
		if (listItem.lib_type.equals("article")) {
			holder.videoLayout.setVisibility(View.GONE);
			holder.articleLayout.setVisibility(View.VISIBLE);
			holder.articleImage.setVisibility(View.VISIBLE);
			holder.titleText.setVisibility(View.VISIBLE);
			holder.descText.setVisibility(View.VISIBLE);
			holder.titleText.setText(listItem.lib_title);
			holder.descText.setText(listItem.lib_desc);

			LoadUserImage.setArticleImage(holder.articleImage,listItem.lib_image);
		}else if (listItem.lib_type.equals("video")) {
			// The video branch hides the whole article layout, so its child views need no
			// visibility changes of their own here.
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.articleLayout.setVisibility(View.GONE);
			holder.videoTitleText.setText(listItem.lib_title);
			holder.videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			holder.videoPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
			holder.videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.videoPlayer.setUp(listItem.lib_url, 1, "");

			// Picasso rejects an empty path, so a missing image is passed as "0". The same
			// drawable serves as placeholder and error image, so the thumbnail shows it while
			// loading and when the load fails.
			Picasso.with(mContext)
					.load(StringUtils.isEmpty(listItem.lib_image) ? "0" : listItem.lib_image)
					.placeholder(R.drawable.place_holder_big)
					.error(R.drawable.place_holder_big)
					.into(holder.videoPlayer.thumbImageView);

		}

		return convertView;
	}

	class VideoArticleViewHolder {
		TextView titleText;
		TextView descText;
		ImageView articleImage;
		LinearLayout articleLayout;

		TextView videoTitleText;
		RelativeLayout videoLayout;
		JCVideoPlayerStandard videoPlayer;

		private VideoArticleViewHolder() {}
	}
}
