/*
 * Shows either one help article or one message in a title, body and time layout. initViews3 wires
 * the back button, binds the three text views and reads the mode flag and the article id from the
 * arguments. In message mode it fills the views from a MessageBean carried on the host activity's
 * intent and makes no network call. Otherwise it calls dismissEarnDialog, which loads the article
 * through AppHelpModelImpl and writes it on the main thread.
 */
package com.prirelor.translator.pad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.AppHelpContentBean;
import com.prirelor.translator.mvp.bean.MessageBean;
import com.prirelor.translator.mvp.model.AppHelpModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.pad.utils.PadBackStackUtil;
import com.prirelor.translator.ui.view.SFUITextView;

public class AppHelpContentFragment extends BaseFragment {
	/**
	 * Looked up among the host activity's intent extras, not the fragment arguments.
	 */
	public static final String CONTENT_MESSAGE = "content_message";
	/**
	 * Argument key. True selects message mode, and a missing value selects article mode.
	 */
	public static final String TYPE_MESSAGE = "type_message";
	/**
	 * Argument key for the article id, set by AppHelpChildrenFragment.onItemClick for topics
	 * without children.
	 */
	public static final String CONTENT_TITLE_ID = "content_title_id";
	private String titleId = "";
	private boolean isMessage = false;

	private SFUITextView contentView, titleView, timeView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_app_help_content, null);
		initViews3(view);
		return view;
	}

	private void initViews3(View view) {
		view.findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof CustomerMenuActivity) {
					PadBackStackUtil.padGoBack(getActivity(), PadBackStackUtil.BACK_HELP_CONTENT);
				} else if (getActivity() instanceof TranslatorMenuActivityNew) {
					PadBackStackUtil.padTransGoBack(getActivity(), PadBackStackUtil.BACK_HELP_CONTENT);
				}
			}
		});
		titleView = (SFUITextView) view.findViewById(R.id.sfui_app_help_content_title);
		contentView = (SFUITextView) view.findViewById(R.id.sfui_app_help_content_content);
		timeView = (SFUITextView) view.findViewById(R.id.tv_app_help_time);
		if (getArguments() != null) {
			isMessage = getArguments().getBoolean(TYPE_MESSAGE, false);
			titleId = getArguments().getString(CONTENT_TITLE_ID, "");
		}
		// Read in both modes but used only in message mode, and it needs the fragment to be
		// attached so that getActivity is non-null.
		MessageBean message = (MessageBean) getActivity().getIntent().getSerializableExtra(CONTENT_MESSAGE);
		if (isMessage) {
			((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.str_message_title));
			// Without a message, only the heading is set and the other views keep their layout
			// text.
			if (message != null) {
				titleView.setText(message.title);
				contentView.setText(message.content);
				// Only message mode makes the time row visible.
				timeView.setVisibility(View.VISIBLE);
				// created is in seconds; appending "000" gives milliseconds
				timeView.setText(DateUtils.formatTimeByLang(getActivity(), message.created + "000", ""));
			}
		} else {
			((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.Help));
			dismissEarnDialog();
		}
	}

	/**
	 * Fetches the article for titleId, which is empty if no id was passed.
	 */
	private void dismissEarnDialog() {
		AppHelpModelImpl model = new AppHelpModelImpl();
		model.getAppHelpContent(titleId, new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(Object result) {
				final AppHelpContentBean contentBean = (AppHelpContentBean) result;
				// Only a non-null bean reaches the UI, and the cast happens off the main thread
				// before posting.
				if (contentBean != null) {
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							dismisAlertLoadingView();
							// The article view hides the time row and shows only title and
							// content.
							timeView.setVisibility(View.GONE);
							titleView.setText(contentBean.title);
							contentView.setText(contentBean.content);
						}
					});
				}
			}

			@Override
			public void onLoadFailed(final String message) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// On failure, the loading view is dismissed and the message is shown, and
						// the text views keep their layout text.
						dismisAlertLoadingView();
						DeviceUtils.showShortToast(getActivity(), message);
					}
				});

			}
		});
	}
}
