/*
 * Binds the Message rows in the base adapter's dataList to two recycled layouts: right for target
 * rows (isSend true) and left for source rows. Each getView fills in the language label, the
 * avatar, the plain or highlighted bubble, the content text and the state markers, and then
 * rewires every click handler to the listener. The edit positions, finishState and translateState
 * are read only while rows are bound, so the two setters that do not refresh take effect on the
 * next redraw.
 */
package com.prirelor.translator.third.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.TagsUtils;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.MatchProBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.third.autoLinkTextView.AutoLinkMode;
import com.prirelor.translator.third.autoLinkTextView.AutoLinkTextView;
import com.prirelor.translator.third.chat.UrlUtils;
import com.prirelor.translator.third.chat.bean.Message;
import com.prirelor.translator.util.UnderlineClickableSpan;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

/**
 * The workbench chat: each segment is a source row (left) and a target row (right). A target
 * being sent shows a spinner, a failed one an error mark that reports the failure on tap. The rows
 * being edited are highlighted.
 */
public class ChatAdapter extends TWBaseAdapter {

	/**
	 * These must stay within 0..getViewTypeCount()-1, because the list view uses them to index its
	 * pools of recycled views.
	 */
	private static final int VIEW_TYPE_LEFT = 0;
	private static final int VIEW_TYPE_RIGHT = 1;

	private final OnChatItemClickListener listener;
	private final JobBean job;
	/**
	 * Handed to each pro-term span built in showProTerms; translateState decides whether source
	 * rows get those spans at all.
	 */
	private boolean finishState;
	private boolean translateState;
	/**
	 * Row indexes whose bubbles are highlighted; -1 matches no position.
	 */
	private int editSourcePosition = -1;
	private int editTargetPosition = -1;

	public interface OnChatItemClickListener {
		void onSourceTextClick(View view, int position);

		void onTargetTextClick(View view, int position);

		void onFaceClick(int position);

		void onSendErrorClick(int position, int state, String error);

		void onPhotoClick(int position);
	}

	public ChatAdapter(Context context, OnChatItemClickListener listener, JobBean job) {
		super(context);
		this.listener = listener;
		this.job = job;
	}

	public void setFinishState(boolean finishState) {
		this.finishState = finishState;
	}

	public void setTranslateState(boolean translateState) {
		this.translateState = translateState;
	}

	/**
	 * Marks the source and target rows being edited; -1, -1 clears the mark.
	 */
	public void setCurrentEditPosition(int sourcePosition, int targetPosition) {
		editSourcePosition = sourcePosition;
		editTargetPosition = targetPosition;
		// Redraws every row, so the old highlight is cleared as well as the new one drawn.
		notifyDataSetChanged();
	}

	/**
	 * Replaces the text and state of the row at position.
	 */
	public void changeMessageItem(int position, String content, int state) {
		// Out-of-range positions are ignored. The Message object is changed in place, so every
		// reference to it sees the new text and state.
		if (position >= 0 && position < dataList.size()) {
			Message message = (Message) dataList.get(position);
			message.setContent(content);
			message.setState(state);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemViewType(int position) {
		return ((Message) dataList.get(position)).isSend() ? VIEW_TYPE_RIGHT : VIEW_TYPE_LEFT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Message message = (Message) dataList.get(position);
		final boolean target = message.isSend();
		ViewHolder holder;
		// A non-null convertView only ever comes from the same view type, so its tagged ViewHolder
		// matches the layout chosen here.
		if (convertView == null) {
			convertView = mInflater.inflate(target ? R.layout.chat_item_list_right : R.layout.chat_item_list_left, null);
			holder = new ViewHolder();
			holder.langText = (TextView) convertView.findViewById(R.id.tv_chat_lang);
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_layout_content);
			holder.avatarImage = (RoundImageView) convertView.findViewById(R.id.chat_item_avatar);
			holder.failImage = (ImageView) convertView.findViewById(R.id.chat_item_fail);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.chat_item_progress);
			holder.contentText = (TextView) convertView.findViewById(R.id.chat_item_content_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String lang = target ? message.getTargetLang() : message.getSourceLang();
		holder.langText.setText(mContext.getString(target ? R.string.str_review_target_lang
				: R.string.str_review_source_lang, lang == null ? "" : lang));
		// The avatar is the drawable named after this side's job language code, lower-cased with
		// "_s" appended; for example, code "EN" looks up en_s. With no job or an empty code, the
		// avatar is not touched.
		String code = job == null ? null : (target ? job.target : job.source);
		if (!StringUtils.isEmpty(code)) {
			holder.avatarImage.setImageResource(mContext.getResources().getIdentifier(
					code.toLowerCase() + "_s", "drawable", mContext.getPackageName()));
		}
		// A row is highlighted when its position equals either edit position, whatever its side;
		// for example, setCurrentEditPosition(4, 5) highlights rows 4 and 5.
		boolean editing = position == editSourcePosition || position == editTargetPosition;
		if (target) {
			holder.contentLayout.setBackgroundResource(editing ? R.drawable.right_green_press : R.drawable.right_green);
		} else {
			holder.contentLayout.setBackgroundResource(editing ? R.drawable.left_gray_press : R.drawable.left_gray);
		}

		String text = message.getContent() == null ? "" : message.getContent();
		// Only the first matching branch renders, in this order: text with an http or https
		// address is auto-linked, whatever its tags or terms; then tags, when showTranslateTags3
		// gives a result; then pro terms, on source rows only and while translateState is true;
		// otherwise plain text with linkified web addresses.
		if (text.contains("http://") || text.contains("https://")) {
			((AutoLinkTextView) holder.contentText).addAutoLinkMode(AutoLinkMode.MODE_URL);
			((AutoLinkTextView) holder.contentText).setUrlModeColor(Color.parseColor("#0903F7"));
			((AutoLinkTextView) holder.contentText).setAutoLinkText(text);
		} else if (message.getTags() != null && message.getTags().size() > 0
				&& TagsUtils.showTranslateTags3(mContext, text, message.getTags()) != null) {
			holder.contentText.setText(TagsUtils.showTranslateTags3(mContext, text, message.getTags()));
		} else if (!target && translateState && message.getProTermArr() != null && message.getProTermArr().size() > 0) {
			showProTerms(holder.contentText, text, message);
		} else {
			// handleText returns the view it was given, so the holder keeps pointing at this row's
			// text view.
			holder.contentText = UrlUtils.handleText(holder.contentText, text);
		}

		// Both markers are set on every bind, because the view may be recycled from a row in
		// another state.
		holder.progressBar.setVisibility(message.getState() == Message.MSG_STATE_SENDING ? View.VISIBLE : View.GONE);
		holder.failImage.setVisibility(message.getState() == Message.MSG_STATE_FAIL ? View.VISIBLE : View.GONE);
		// Listeners are replaced on every bind so that a recycled view reports this row's
		// position. The state is read when the tap happens, so it reflects any later
		// changeMessageItem.
		holder.failImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSendErrorClick(position, message.getState(), message.getSendErrorMsg());
				}
			}
		});
		holder.contentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				if (target) {
					listener.onTargetTextClick(v, position);
				} else {
					listener.onSourceTextClick(v, position);
				}
			}
		});
		holder.avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFaceClick(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Underlines the first occurrence of each pro term; tapping one opens its match.
	 */
	private void showProTerms(TextView tv, String text, Message message) {
		TranslateBean segment = new TranslateBean();
		segment.id = message.getId();
		segment.segment_string = text;
		segment.pro_term_arr = message.getProTermArr();
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		for (MatchProBean term : message.getProTermArr()) {
			// Only the first occurrence of each title is underlined, and terms without a title are
			// skipped; for example, "red car, red" with title "red" gets one span over 0..3.
			// Overlapping terms each get their own span.
			int start = term.title == null ? -1 : text.indexOf(term.title);
			if (start >= 0) {
				ssb.setSpan(new UnderlineClickableSpan(mContext, segment, term, finishState), start,
						start + term.title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		tv.setText(ssb);
		// LinkMovementMethod is what routes taps on the text to clickable spans.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Stored as the convertView tag, so findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {
		TextView langText;
		RelativeLayout contentLayout;
		RoundImageView avatarImage;
		ImageView failImage;
		ProgressBar progressBar;
		TextView contentText;
	}
}
