/*
 * Renders one job search result per row: a type icon, an open or taken badge, an amount or
 * duration, a price or free label, start and due lines, and source and target flags with language
 * names. getView inflates the layout only for new rows, caches the child views in a
 * SearchJobsHolder kept in the view tag, and fills every field from the JobBean at that position
 * in the inherited dataList. The accept button opens a detail screen chosen by order_type_new. On
 * pads it swaps a fragment inside the hosting TranslatorMenuActivityNew; otherwise it starts an
 * activity with the same keys.
 */
package com.prirelor.translator.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirelor.translator.activity.booksession.BookDetailActivity;
import com.prirelor.translator.activity.liveInterpretation.TranslatorAcceptCallActivity;
import com.prirelor.translator.activity.translator.OrdinaryProjectDetailActivity;
import com.prirelor.translator.activity.translator.OthersProjectDetailActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.adapter.common.TWBaseAdapter;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.pad.book.BookDetailFragment;
import com.prirelor.translator.pad.translator.OrdinaryProjectDetailFragment;
import com.prirelor.translator.pad.translator.OthersProjectDetailFragment;
import com.prirelor.translator.pad.translator.TranslatorAcceptCallFragment;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

public class SearchJobsAdapter extends TWBaseAdapter {

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated. It is
	 * stored as the view tag and read back when the row is reused.
	 */
	static class SearchJobsHolder {
		ImageView typeIcon;
		TextView title;
		TextView desc;
		TextView money;
		TextView words;
		TextView createTime;
		TextView dueTime;
		RoundImageView sourceFlag;
		RoundImageView targetFlag;
		TextView sourceLang;
		TextView targetLang;
		TextView accept;
		TextView acceptState;
	}

	public SearchJobsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchJobsHolder holder;
		// A new row gets its holder filled here and attached with setTag; a recycled row already
		// carries its holder in the tag.
		if (convertView == null) {
			holder = new SearchJobsHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_jobs_new2, null);
			holder.typeIcon = (ImageView) convertView
					.findViewById(R.id.iv_item_search_jobs_type_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_item_search_jobs_title);
			holder.desc = (TextView) convertView
					.findViewById(R.id.tv_item_search_jobs_desc);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_search_jobs_money);
			holder.words = (TextView) convertView
					.findViewById(R.id.tv_search_jobs_words);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.tv_search_jobs_create_time);
			holder.dueTime = (TextView) convertView
					.findViewById(R.id.tv_search_jobs_due_time);
			holder.sourceFlag = (RoundImageView) convertView
					.findViewById(R.id.iv_search_jobs_source_flag);
			holder.targetFlag = (RoundImageView) convertView
					.findViewById(R.id.iv_search_jobs_target_flag);
			holder.sourceLang = (TextView) convertView
					.findViewById(R.id.tv_search_jobs_source_lang);
			holder.targetLang = (TextView) convertView
					.findViewById(R.id.tv_search_jobs_target_lang);
			holder.accept = (TextView) convertView
					.findViewById(R.id.tv_search_jobs_accept);
			holder.acceptState = (TextView)convertView
					.findViewById(R.id.tv_search_jobs_accept_state);
			convertView.setTag(holder);
		} else {
			holder = (SearchJobsHolder) convertView.getTag();
		}

		// Items must be JobBean. A null entry skips all binding, so the recycled row keeps its
		// previous content.
		final JobBean job = (JobBean) dataList.get(position);
		if (job != null) {

			// Review jobs always get the review icon, whatever their order_type_new; every other
			// job picks its icon from order_type_new. Any description visibility set in this block
			// is overridden further down by the source_part check.
			if (job.translation_type != null
					&& "review".equals(job.translation_type)) {
				holder.desc.setVisibility(View.VISIBLE);
				holder.typeIcon.setImageResource(R.drawable.review_type);
			} else {
				if ("live_interpretation".equals(job.order_type_new)) {
					holder.typeIcon.setImageResource(R.drawable.livephone_type);
				} else if (job.order_type_new.equals("default")) {
					holder.typeIcon.setImageResource(R.drawable.document_type);
				} else if (job.order_type_new.equals("realtime")) {
					holder.typeIcon.setImageResource(R.drawable.live_type);
				} else if (job.order_type_new.equals("temp")) {
					holder.typeIcon.setImageResource(R.drawable.oneonone_type);
				} else if (job.order_type_new.equals("termwiki")) {
					holder.typeIcon.setImageResource(R.drawable.termwiki_type);
				} else if (job.order_type_new.equals("facebook")) {
					holder.typeIcon.setImageResource(R.drawable.facebook_type);
				} else if (job.order_type_new.equals("twitter")) {
					holder.typeIcon.setImageResource(R.drawable.twitter_type);
				} else if (job.order_type_new.equals("postedit")) {
					// A postedit job whose service_type is "editing" in any letter case, such as
					// "Editing", gets the mtpe icon. An empty or different service_type gets the
					// plain postedit icon.
					if (!StringUtils.isEmpty(job.service_type)
							&& "editing".equals(job.service_type.toLowerCase())) {
						holder.typeIcon.setImageResource(R.drawable.mtpe_type);
					} else {
						holder.typeIcon
								.setImageResource(R.drawable.postedit_type);
					}
				} else if ("book".equals(job.order_type_new)) {
					holder.typeIcon
							.setImageResource(R.drawable.translate_bookinterpretation);
				}

				// temp, live_interpretation and book jobs hide the description here. These are the
				// same types that show a duration instead of a word count further down.
				if (job.order_type_new.equals("temp")
						|| "live_interpretation".equals(job.order_type_new)
						|| "book".equals(job.order_type_new)) {
					holder.desc.setVisibility(View.GONE);
				} else {
					holder.desc.setVisibility(View.VISIBLE);
				}
			}

			// A new listener is set on every bind, so the click uses the job at the current
			// position and not the one the recycled row showed before.
			holder.accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a network connection only a toast is shown and no screen opens.
					if (!DeviceUtils.isNetworkAvailable(mContext)) {
						DeviceUtils.showShortToast(mContext,
								mContext.getString(R.string.httpFaildMsg));
					} else if (DeviceUtils.isPad()) {
						Bundle bundle = new Bundle();
						// On pads the Context is cast to TranslatorMenuActivityNew, so the adapter
						// must be built with that activity there. switchFragment replaces its
						// current mContent with the chosen detail fragment.
						TranslatorMenuActivityNew tman = (TranslatorMenuActivityNew) mContext;
						// Book jobs pass job.id as "job_id" plus is_accept=true, and
						// live_interpretation passes project_id as "job_id". realtime and temp
						// open the other-project detail, and every remaining type opens the
						// ordinary project detail, both with "type_project_id".
						if ("book".equals(job.order_type_new)) {
							bundle.putString("job_id", job.id);
							bundle.putBoolean("is_accept", true);
							BookDetailFragment mBookDetailFragment = new BookDetailFragment();
							mBookDetailFragment.setArguments(bundle);
							tman.switchFragment(tman.mContent,
									mBookDetailFragment);
						}  else if ("live_interpretation".equals(job.order_type_new)) {
							bundle.putString("job_id", job.project_id);
							TranslatorAcceptCallFragment tacf = new TranslatorAcceptCallFragment();
							tacf.setArguments(bundle);
							tman.switchFragment(tman.mContent, tacf);
						} else if ("realtime".equals(job.order_type_new)
								|| "temp".equals(job.order_type_new)) {
							bundle.putString("type_project_id",
									job.project_id);
							OthersProjectDetailFragment fragment = new OthersProjectDetailFragment();
							fragment.setArguments(bundle);
							tman.switchFragment(tman.mContent, fragment);
						} else {
							bundle.putString("type_project_id",
									job.project_id);
							OrdinaryProjectDetailFragment oprojectdetailfragment = new OrdinaryProjectDetailFragment();
							oprojectdetailfragment.setArguments(bundle);
							tman.switchFragment(tman.mContent,
									oprojectdetailfragment);
						}
					} else {
						// The phone path repeats the pad branches key for key, so both screens
						// receive the same arguments and must be changed together.
						Intent intent = new Intent();
						if ("book".equals(job.order_type_new)) {
							intent.setClass(mContext, BookDetailActivity.class);
							intent.putExtra("job_id", job.id);
							intent.putExtra("is_accept", true);
						} else if ("live_interpretation"
								.equals(job.order_type_new)) {
							intent.setClass(mContext,
									TranslatorAcceptCallActivity.class);
							intent.putExtra("job_id", job.project_id);
						} else if ("realtime".equals(job.order_type_new)
								|| "temp".equals(job.order_type_new)) {
							intent.setClass(mContext,
									OthersProjectDetailActivity.class);
							intent.putExtra("type_project_id",
									job.project_id);
						} else {
							intent.setClass(mContext,
									OrdinaryProjectDetailActivity.class);
							intent.putExtra("type_project_id",
									job.project_id);
						}
						mContext.startActivity(intent);
					}
				}
			});

			holder.title.setText(job.order_name);
			// This check decides the description in the end: it is shown with source_part text
			// when that is non-empty and hidden otherwise, replacing the type-based visibility set
			// earlier.
			if (!StringUtils.isEmpty(job.source_part)) {
				holder.desc.setVisibility(View.VISIBLE);
				holder.desc.setText(job.source_part);
			} else {
				holder.desc.setVisibility(View.GONE);
			}

			// A sign_level of "1" shows the open badge on a green background. Any other value,
			// including empty or null, shows the taken badge.
			if(!StringUtils.isEmpty(job.sign_level)&&job.sign_level.equals("1")){
				holder.acceptState.setText(mContext.getString(R.string.str_job_status_open));
				holder.acceptState.setBackgroundResource(R.drawable.bg_green_radian);
			}else{
				holder.acceptState.setText(mContext.getString(R.string.str_job_status_taken));
				holder.acceptState.setBackgroundResource(R.drawable.bg_gray_round);
			}

			if ("temp".equals(job.order_type_new)
					|| "live_interpretation".equals(job.order_type_new)
					|| "book".equals(job.order_type_new)) {
				if ("book".equals(job.order_type_new)) {
					// For book jobs, stimated_time counts minutes and is turned into milliseconds
					// for DateUtils.formatTime. For example, "90" becomes 90 * 60 * 1000 =
					// 5,400,000 ms. The value must parse as a long, and the formatted result is
					// read as HTML.
					if (!StringUtils.isEmpty(job.stimated_time)) {
						holder.words.setText(Html.fromHtml(DateUtils
								.formatTime(
										mContext,
										StringUtils
												.isEmpty(job.stimated_time) ? 0l
												: Long.parseLong(job.stimated_time) * 60l * 1000l)));
					} else {
						// Without stimated_time, the float spend_time in minutes is used instead.
						// For example, 1.5 becomes 90,000 ms, and zero stays 0.
						holder.words.setText(Html.fromHtml(DateUtils
								.formatTime(
										mContext,
										(0.0f != job.spend_time && 0.0 != job.spend_time) ? (long) (job.spend_time * 60.0f * 1000.0f)
												: 0l)));
					}
				} else {
					if (!StringUtils.isEmpty(job.stimated_time)) {
						// Exactly "1" or "0" takes the Min unit string and any other value takes
						// str_mins. The unit follows a non-breaking space inside small font tags.
						if ("1".equals(job.stimated_time)
								|| "0".equals(job.stimated_time)) {
							holder.words.setText(Html
									.fromHtml(job.stimated_time
											+ "&nbsp;<font color=\"#696969\"><small><small>"
											+ mContext
													.getString(R.string.Min)
											+ "</small></small></font>"));
						} else {
							holder.words.setText(Html
									.fromHtml(job.stimated_time
											+ "&nbsp;<font color=\"#696969\"><small><small>"
											+ mContext
													.getString(R.string.str_mins)
											+ "</small></small></font>"));
						}
					} else {
						// The same unit choice applies to the float spend_time, which prints
						// through string concatenation, so 2.0f shows as "2.0".
						if (1.0f == job.spend_time
								|| 0.0f == job.spend_time) {
							holder.words.setText(Html
									.fromHtml(job.spend_time
											+ "&nbsp;<font color=\"#696969\"><small><small>"
											+ mContext
													.getString(R.string.Min)
											+ "</small></small></font>"));
						} else {
							holder.words.setText(Html
									.fromHtml(job.spend_time
											+ "&nbsp;<font color=\"#696969\"><small><small>"
											+ mContext
													.getString(R.string.str_mins)
											+ "</small></small></font>"));
						}
					}
				}
				// An open book job (sign_level "1") shows stimated_money_title, or the free label
				// when stimated_money is empty, "0", "0.0" or "0.00". A taken book job always
				// shows give_translator_money_title.
				if("book".equals(job.order_type_new)){
					if("1".equals(job.sign_level)){
						if (!StringUtils.isEmpty(job.stimated_money)
								&& !"0".equals(job.stimated_money)
								&& !"0.0".equals(job.stimated_money)
								&& !"0.00".equals(job.stimated_money)) {
							holder.money.setText(job.stimated_money_title);
						} else {
							holder.money.setText(mContext
									.getString(R.string.str_free_text));
						}
					}else{
						holder.money.setText(job.give_translator_money_title);
					}
				}else{
					// temp and live_interpretation use give_translator_money with the same empty
					// or zero-string test.
					if (!StringUtils.isEmpty(job.give_translator_money)
							&& !"0".equals(job.give_translator_money)
							&& !"0.0".equals(job.give_translator_money)
							&& !"0.00".equals(job.give_translator_money)) {
						holder.money.setText(job.give_translator_money_title);
					} else {
						holder.money.setText(mContext
								.getString(R.string.str_free_text));
					}
				}

			} else {
				// Document-style jobs use the plural unit labels when single_words_num is
				// non-empty and not "1" or "0". Otherwise they use the singular labels, and an
				// empty count is formatted as "0".
				if (!StringUtils.isEmpty(job.single_words_num)
						&& !"1".equals(job.single_words_num)
						&& !"0".equals(job.single_words_num)) {
					// The listed source codes are compared case-insensitively and are labelled in
					// characters instead of words.
					if ("ZH".equals(job.source.toUpperCase())
							|| "ZS".equals(job.source.toUpperCase())
							|| "ZT".equals(job.source.toUpperCase())
							|| "JA".equals(job.source.toUpperCase())
							|| "KO".equals(job.source.toUpperCase())) {
						holder.words.setText(Html
								.fromHtml(DeviceUtils
										.formatNumber(!StringUtils
												.isEmpty(job.single_words_num) ? job.single_words_num
												: "0")
										+ "&nbsp;<font color=\"#696969\"><small><small>"
										+ mContext
												.getString(R.string.Characters)
										+ "</small></small></font>"));
					} else {
						holder.words.setText(Html
								.fromHtml(DeviceUtils
										.formatNumber(!StringUtils
												.isEmpty(job.single_words_num) ? job.single_words_num
												: "0")
										+ "&nbsp;<font color=\"#696969\"><small><small>"
										+ mContext
												.getString(R.string.Words)
										+ "</small></small></font>"));
					}
				} else {
					if ("ZH".equals(job.source.toUpperCase())
							|| "ZS".equals(job.source.toUpperCase())
							|| "ZT".equals(job.source.toUpperCase())
							|| "JA".equals(job.source.toUpperCase())
							|| "KO".equals(job.source.toUpperCase())) {
						holder.words.setText(Html
								.fromHtml(DeviceUtils
										.formatNumber(!StringUtils
												.isEmpty(job.single_words_num) ? job.single_words_num
												: "0")
										+ "&nbsp;<font color=\"#696969\"><small><small>"
										+ mContext
												.getString(R.string.str_single_character)
										+ "</small></small></font>"));
					} else {
						holder.words.setText(Html
								.fromHtml(DeviceUtils
										.formatNumber(!StringUtils
												.isEmpty(job.single_words_num) ? job.single_words_num
												: "0")
										+ "&nbsp;<font color=\"#696969\"><small><small>"
										+ mContext
												.getString(R.string.str_single_word)
										+ "</small></small></font>"));
					}
				}

				// A test job (is_test "1") or a give_translator_money of exactly "0.00" shows the
				// free label. Here only that exact string counts as zero, so "0" shows the money
				// title.
				if (!StringUtils.isEmpty(job.give_translator_money)) {
					if ((job.is_test != null && job.is_test.equals("1"))
							|| job.give_translator_money.equals("0.00")) {
						holder.money.setText(mContext
								.getString(R.string.str_free_text));
					} else {
						holder.money.setText(job.give_translator_money_title);
					}
				} else {
					holder.money.setText(mContext
							.getString(R.string.str_free_text));
				}
			}

			String createTime ="";
			String due_time = "";
			// temp and live_interpretation rows use the start and end time titles. All other
			// types, including book, use the create and due titles. Empty titles become "" before
			// they are formatted into the string resources.
			if ("temp".equals(job.order_type_new)
					|| "live_interpretation".equals(job.order_type_new)) {
				createTime = mContext
						.getString(
								R.string.str_create_time,
								StringUtils.isEmpty(job.start_time_title) ? ""
										: job.start_time_title);
				due_time = mContext
						.getString(
								R.string.str_due_time,
								StringUtils.isEmpty(job.end_time_title) ? ""
										: job.end_time_title);
			} else {
				createTime = mContext
						.getString(
								R.string.str_create_time,
								StringUtils.isEmpty(job.create_time_title) ? ""
										: job.create_time_title);
				due_time = mContext
						.getString(
								R.string.str_due_time,
								StringUtils.isEmpty(job.due_time_title) ? ""
										: job.due_time_title);
			}
			holder.createTime.setText(createTime);
			holder.dueTime.setText(due_time);

			// Flags are found by drawable name: the lowercased language code plus "_s". For
			// example, source "EN" looks up "en_s", and getIdentifier returns 0 when no drawable
			// has that name.
			int sFlag = mContext.getResources().getIdentifier(
					job.source.toLowerCase() + "_s", "drawable",
					mContext.getPackageName());
			holder.sourceFlag.setImageResource(sFlag);

			int tFlag = mContext.getResources().getIdentifier(
					job.target.toLowerCase() + "_s", "drawable",
					mContext.getPackageName());
			holder.targetFlag.setImageResource(tFlag);

			String source = job.source_lang;
			String target = job.target_lang;
			// A language name is cut to the text before its first "(" only when it is longer than
			// 20 characters and contains a "(". For example, "Chinese (Simplified, Mainland)"
			// shows "Chinese " with the trailing space kept. An empty name clears the text.
			if(!StringUtils.isEmpty(source)){
			String [] sourceTem = source.split("\\(");
			if(source.length()>20&&sourceTem.length>1){	
				holder.sourceLang.setText(sourceTem[0]);
			}else{
				holder.sourceLang.setText(source);
			}
			}else{
				holder.sourceLang.setText("");
			}
			
			// Target language names are shortened by the same 20-character rule.
			if(!StringUtils.isEmpty(target)){
			String [] targetTem = target.split("\\(");
			if(target.length()>20&&targetTem.length>1){	
				holder.targetLang.setText(targetTem[0]);
			}else{
				holder.targetLang.setText(target);
			}
			}else{
				holder.targetLang.setText("");
			}

		}

		return convertView;
	}

}
