/*
 * Binds a list of translation chat segments to a RecyclerView, drawing each as a left or right
 * bubble chosen from its segment type and the current user role. getItemViewType picks the side,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills text, image or audio
 * content and wires clicks back through OnClickChatItemListener. Two flags, set by the show and
 * hide methods, add a searching banner or an accepted-translator card to the first row for
 * customers. Clicking an audio row swaps its icon to a loading GIF, and hideVoiceLoadView rebinds
 * that row to restore the static icon.
 */
package com.prirelor.translator.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.OOOAccepteResponseBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 聊天适配器
 */
public class ChatTranslateAdapter extends RecyclerView.Adapter<ChatTranslateAdapter.ChatItemViewHolder> {

	public static final int TYPE_LEFT = 1;
	public static final int TYPE_RIGHT = 2;
	private List<PrirelorTranslateItemBean> chatList = new ArrayList<>();
	private Context context;
	private OnClickChatItemListener clickListener;
	/**
	 * Language icon resource ids for audio rows. Each is resolved on the first audio bind for its
	 * side and then reused for every later row on that side; 0 means not resolved yet.
	 */
	private int leftVoiceIconRes;
	private int rightVoiceIconRes;
	/**
	 * When true, row 0 shows extra customer-only views: the searching banner for this flag, the
	 * accepted-translator card for the next one.
	 */
	private boolean searchTranslatorShown = false;
	private boolean acceptTranslatorShown = false;
	/**
	 * Loading animations shared by all audio rows on each side. They are decoded once in the
	 * constructor and stay null if decoding throws IOException.
	 */
	private GifDrawable leftLoadingGif;
	private GifDrawable rightLoadingGif;

	public ChatTranslateAdapter(Context context) {
		this.context = context;

		loadLoadingGifs();
	}

	private void loadLoadingGifs() {
		try {
			leftLoadingGif = new GifDrawable(context.getResources(), R.drawable.icon_left_load);
			rightLoadingGif = new GifDrawable(context.getResources(), R.drawable.icon_right_load_gif);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the backing list itself, so edits made through it appear only after a notify call.
	 */
	public List<PrirelorTranslateItemBean> getList() {
		return chatList;
	}

	/**
	 * Makes the caller's list the adapter's backing list and redraws every row.
	 */
	public void setData(List<PrirelorTranslateItemBean> data){
		if(data == null || data.size()<=0){
			chatList = new ArrayList<PrirelorTranslateItemBean>();
		}

		chatList = data;
		notifyDataSetChanged();
	}
	/**
	 * Appends one segment, creating the list if it is null, and ignores null input; the full
	 * redraw rebinds every visible row.
	 */
	public void addData(PrirelorTranslateItemBean data){
		if(data != null){
			if(chatList == null){
				chatList = new ArrayList<PrirelorTranslateItemBean>();
			}
			chatList.add(data);
			notifyDataSetChanged();
		}
	}

	public void setOnClickItemListener(OnClickChatItemListener listener) {
		this.clickListener = listener;
	}

	@Override
	public int getItemViewType(int position) {

		// A translator sees source segments on the left and all others on the right; any other
		// role sees target segments on the left. For example, a customer sees a segment with
		// segment_type target on the left and its source on the right. An empty list gives the
		// right type, and a null item gives 0.
		if(chatList != null && chatList.size()>0){
			PrirelorTranslateItemBean data = chatList.get(position);
			if(data != null){
				if(UserCenter.userType.equals("translator")){
					if(data.segment_type != null && data.segment_type.equals("source")){
						return TYPE_LEFT;
					}else{
						return TYPE_RIGHT;
					}
				}else {
					if(data.segment_type != null && data.segment_type.equals("target")){
						return TYPE_LEFT;
					}else{
						return TYPE_RIGHT;
					}
				}
			}else{
				return 0;
			}

		}else{
			return TYPE_RIGHT;
		}

	}

	@Override
	public ChatItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView=null;

		if(viewType == TYPE_LEFT){
			itemView = LayoutInflater.from(context).inflate(R.layout.chat_item_list_left_new, parent, false);
		}else if(viewType == TYPE_RIGHT){
			itemView = LayoutInflater.from(context).inflate(R.layout.chat_item_list_right_new, parent, false);
		}

		return new ChatItemViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final ChatItemViewHolder holder, final int position) {
		// Recomputes the type from the current list instead of reading it from the holder, so role
		// and segment_type decide the branches below.
		final int viewType = getItemViewType(position);

		Logger.e("chat------type: "+viewType);

		final PrirelorTranslateItemBean bean = chatList.get(position);
		if(bean != null){
			final String source = bean.source;
			final String target = bean.target;

			holder.userTypeText.setVisibility(View.GONE);

			// The banner and the accepted-translator card appear only on row 0, and only when that
			// row is a right-side bubble seen by a customer.
			if(viewType == TYPE_RIGHT && "customer".equals(UserCenter.userType)){
				if(searchTranslatorShown&&position==0){
					holder.comLayout.setVisibility(View.VISIBLE);
				}else{
					holder.comLayout.setVisibility(View.GONE);
				}

				if(acceptTranslatorShown&&position==0){
					holder.acceptJobLayout.setVisibility(View.VISIBLE);

					if(bean.accepteResponseBean != null)
					{
						x.image().bind(holder.acceptJobIcon, bean.accepteResponseBean.translator_avatar);
						// translator_rating arrives as a string and is parsed for the RatingBar,
						// e.g. "4.5" gives four and a half stars.
						holder.acceptJobRating.setRating(Float.parseFloat(bean.accepteResponseBean.translator_rating));
						holder.acceptJobText.setText(bean.accepteResponseBean.translator_name);
					}
				}else{
					holder.acceptJobLayout.setVisibility(View.GONE);
				}
			}else{
				holder.comLayout.setVisibility(View.GONE);
			}



			// A missing creator name shows as blank text, so a recycled holder does not keep the
			// previous row's name.
			holder.avatarText.setText(StringUtils.isEmpty(bean.creator_name)?"":bean.creator_name);
			if(!StringUtils.isEmpty(bean.avatar)) {
				// Avatar URLs arrive HTML-escaped, so "&amp;" is turned back into "&" before
				// loading.
				x.image().bind(holder.avatarImage, bean.avatar.replaceAll("&amp;", "&"));
			}
			// file_type picks text, image or audio. Each branch sets the visibility of all four
			// content views, because holders are reused between rows.
			if(bean.file_type.equals("text")){
				if(viewType == TYPE_LEFT){
					holder.contentLayout.setBackgroundResource(R.drawable.left_gray);
				}else{
					holder.contentLayout.setBackgroundResource(R.drawable.right_green);
				}

				holder.contentImage.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setText(bean.content);
				holder.voiceLoadIcon.setVisibility(View.GONE);
				holder.langIcon.setVisibility(View.GONE);
				// A long press copies the bubble text to the clipboard and shows a toast;
				// returning false leaves the event unconsumed.
				holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						ClipboardManager cm=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(holder.contentText.getText());
						DeviceUtils.showShortToast(context, context.getString(R.string.copySuccess));
						return false;
					}
				});
			}else if(bean.file_type.equals("image")){
				holder.contentLayout.setBackground(null);
				holder.contentImage.setVisibility(View.VISIBLE);
				holder.contentText.setVisibility(View.GONE);
				holder.voiceLoadIcon.setVisibility(View.GONE);
				holder.langIcon.setVisibility(View.GONE);
				// Image sources are tried in order: local path first, then an in-memory bitmap,
				// then the remote file URL.
				if(!StringUtils.isEmpty(bean.imagePath)){
					x.image().bind(holder.contentImage,bean.imagePath);
				}else if(bean.bitmap != null){
					holder.contentImage.setImageBitmap(bean.bitmap);
				}else if(!StringUtils.isEmpty(bean.file_url)){

					x.image().bind(holder.contentImage,bean.file_url);
				}
			}else if(bean.file_type.equals("audio")){
				if(viewType == TYPE_LEFT){
					holder.contentLayout.setBackgroundResource(R.drawable.left_gray);
				}else{
					holder.contentLayout.setBackgroundResource(R.drawable.right_green);
				}
				holder.langIcon.setVisibility(View.VISIBLE);
				holder.contentImage.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.VISIBLE);
				// Audio rows show only the duration, e.g. voice_time 12 renders as "  12s".
				holder.contentText.setText("  "+ bean.voice_time+"s");
				if(viewType == TYPE_RIGHT){
					holder.voiceLoadIcon.setImageResource(R.drawable.icon_load_voice_right_nor);
					// The drawable name is built from the language code, e.g. source "EN" looks up
					// en_s. getIdentifier returns 0 for a missing name, so the lookup is retried
					// on the next audio bind.
					if(rightVoiceIconRes == 0){
						if(bean.segment_type.equals("source")){
							rightVoiceIconRes = context.getResources().getIdentifier(source.toLowerCase()+"_s","drawable",context.getPackageName());
						}else{
							rightVoiceIconRes = context.getResources().getIdentifier(target.toLowerCase()+"_s","drawable",context.getPackageName());
						}
					}
					holder.langIcon.setImageResource(rightVoiceIconRes);
				}else{
					holder.voiceLoadIcon.setImageResource(R.drawable.icon_load_voice_left_nor);
					if(leftVoiceIconRes == 0){
						if(bean.segment_type.equals("source")){
							leftVoiceIconRes = context.getResources().getIdentifier(source.toLowerCase()+"_s","drawable",context.getPackageName());
						}else{
							leftVoiceIconRes = context.getResources().getIdentifier(target.toLowerCase()+"_s","drawable",context.getPackageName());
						}
					}
					holder.langIcon.setImageResource(leftVoiceIconRes);
				}
				holder.voiceLoadIcon.setVisibility(View.VISIBLE);
			}
			// One listener serves the text, image and bubble views. It captures this bind's
			// position and segment type and does nothing while no listener is registered.
			View.OnClickListener clickItemListen = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null){
						if (bean.file_type.equals("audio")) {
							if(viewType == TYPE_LEFT){
								// The loading animation starts before the listener is told. A
								// later rebind resets the icon to the static drawable, which is
								// how hideVoiceLoadView clears it.
								holder.voiceLoadIcon.setImageDrawable(leftLoadingGif);
							}else{
								holder.voiceLoadIcon.setImageDrawable(rightLoadingGif);
							}
						}
						clickListener.onContentClick(position,bean.segment_type);
					}
				}
			};
			holder.contentText.setOnClickListener(clickItemListen);
			holder.contentImage.setOnClickListener(clickItemListen);
			holder.contentLayout.setOnClickListener(clickItemListen);
		}
	}
	
	@Override
	public int getItemCount() {
		// Null and empty lists both count as zero rows.
		return chatList != null && chatList.size()>0?chatList.size():0;
	}

	/**
	 * Caches the views of one bubble row; both the left and right layouts supply these ids to
	 * findViewById.
	 */
	static class ChatItemViewHolder extends RecyclerView.ViewHolder {

		private ImageView avatarImage;
		private TextView avatarText;
		private RelativeLayout contentLayout,comLayout,typingLayout,acceptJobLayout;
		private TextView contentText,userTypeText;
		private ImageView contentImage;
		private ProgressBar progressBar;
		private ImageView langIcon,voiceLoadIcon,acceptJobIcon;
		private boolean isSelected;
		public int viewType;
		private TextView acceptJobText;
		private RatingBar acceptJobRating;

		public ChatItemViewHolder(View itemView) {
			super(itemView);
			avatarImage = (ImageView) itemView.findViewById(R.id.chat_item_avatar);
			avatarText = (TextView) itemView.findViewById(R.id.avatar_tv);
			contentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_item_layout_content);
			typingLayout = (RelativeLayout)itemView.findViewById(R.id.typing_rl);
			contentText = (TextView) itemView.findViewById(R.id.chat_item_content_text);
			contentImage = (ImageView) itemView.findViewById(R.id.chat_item_content_image);
			userTypeText = (TextView) itemView.findViewById(R.id.user_type_tv);
			voiceLoadIcon = (ImageView) itemView.findViewById(R.id.voice_load_iv);
			progressBar = (ProgressBar) itemView.findViewById(R.id.chat_item_progress);
			langIcon = (ImageView) itemView.findViewById(R.id.lang_iv);
            comLayout = (RelativeLayout)itemView.findViewById(R.id.com_rl);
			acceptJobLayout = (RelativeLayout)itemView.findViewById(R.id.rl_accept_job);
			acceptJobIcon = (ImageView)itemView.findViewById(R.id.iv_accept_job);
			acceptJobText = (TextView) itemView.findViewById(R.id.tv_accept_job);
			acceptJobRating = (RatingBar)itemView.findViewById(R.id.rv_accept_job);

		}
	}

	/**
	 * Each show and hide method changes its flag and redraws only when the state actually flips,
	 * so repeated calls cost nothing.
	 */
	public void showSearchTranslatorView(){
		if(searchTranslatorShown==false){
			searchTranslatorShown = true;
			notifyDataSetChanged();
		}
	}

	public void hideSearchTranslatorView(){
		if(searchTranslatorShown==true){
			searchTranslatorShown = false;
			notifyDataSetChanged();
		}
	}

	/**
	 * Stores the translator details on the first segment, where onBindViewHolder reads them. With
	 * a null bean or an empty list nothing changes and the flag stays false.
	 */
	public void showAcceptTranslatorView(OOOAccepteResponseBean oooAccepteResponseBean){
		if(acceptTranslatorShown == false){
			if(oooAccepteResponseBean != null && chatList != null && chatList.size()>0 ){

				chatList.get(0).accepteResponseBean=oooAccepteResponseBean;

				acceptTranslatorShown = true;
				notifyDataSetChanged();
			}
		}

	}

	public void hideAcceptTranslatorView(){
		if(acceptTranslatorShown == true){
			acceptTranslatorShown = false;
			notifyDataSetChanged();
		}
	}

	public interface OnClickChatItemListener{
		void onContentClick(int position,String type);
	}	

    /**
     * Rebinds one row so its voice icon returns to the static drawable set in onBindViewHolder.
     */
    public void hideVoiceLoadView(int position){
		notifyItemChanged(position);
	}

}
