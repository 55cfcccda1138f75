package com.prirelor.translator.fragment.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.activity.MessageCenterActivity;
import com.prirelor.translator.activity.booksession.BookASessionActivity1;
import com.prirelor.translator.activity.customer.CreateOOOOrderActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.customer.createorder.CreateOrderStep1Activity;
import com.prirelor.translator.activity.liveInterpretation.LiveInterpretationSelectLangActivity;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.common.LangUtils;
import com.prirelor.translator.common.MessageCenterManager;
import com.prirelor.translator.db.GreenDaoUtils;
import com.prirelor.translator.event.UpdateMessageEvent;
import com.prirelor.translator.event.UpdateTokenEvent;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.model.GoogleTokenModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.mvp.model.TranslatorModelImpl;
import com.prirelor.translator.pad.MessageCenterFragment;
import com.prirelor.translator.pad.book.BookASessionFragment1;
import com.prirelor.translator.pad.chat.CreateOOOOrderFragment;
import com.prirelor.translator.pad.doc.CreateDoc1Fragment;
import com.prirelor.translator.pad.talk.LiveInterpretationSelectLangFragment;
import com.prirelor.translator.service.MessageService;
import com.ta.utdid2.android.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.Event;

public class CreateProjectFragment extends BaseFragment{

	private RelativeLayout messageMenuLayout;
	private TextView messageCountView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Logger.e("CreateProjectFragment-------onCreateView");
		// Inflated with a null parent, so the root layout's own layout params are dropped.
		View view = inflater.inflate(R.layout.fragment_create_project, null);
		messageMenuLayout = (RelativeLayout) view.findViewById(R.id.rl_title_menu_message);
		messageCountView = (TextView) view.findViewById(R.id.tv_menu_message_count);
		((TextView) view.findViewById(R.id.tv_title)).setText(getActivity().getString(R.string.newJob));

		((RelativeLayout)view.findViewById(R.id.one_to_one_rl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tablets swap the content fragment inside CustomerMenuActivity; phones open a
				// separate activity. The other entries follow the same split.
				if(DeviceUtils.isPad()){
					CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
					// getActivity() is null once the fragment is detached, so the switch is
					// skipped.
					if(activity!=null){
						activity.switchFragment(activity.mContent, new CreateOOOOrderFragment());
					}
				} else {
					Intent intent = new Intent(getContext(), CreateOOOOrderActivity.class);
					startActivity(intent);
				}
			}
		});

		view.findViewById(R.id.document_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(DeviceUtils.isPad()){
					CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
					if(activity!=null){
						activity.switchFragment(activity.mContent, new CreateDoc1Fragment());
					}
				} else {
					Intent intent = new Intent(getContext(), CreateOrderStep1Activity.class);
					startActivity(intent);
				}
			}
		});

		// This entry has an empty handler, so a tap does nothing.
		view.findViewById(R.id.prirelor_translate_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		view.findViewById(R.id.live_phone_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(DeviceUtils.isPad()){
					CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
					if(activity!=null){
						activity.switchFragment(activity.mContent, new LiveInterpretationSelectLangFragment());
					}
				} else {
					Intent intent = new Intent(getActivity(), LiveInterpretationSelectLangActivity.class);
					startActivity(intent);
				}
			}
		});

		view.findViewById(R.id.rl_create_book_a_session).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(DeviceUtils.isPad()){
					CustomerMenuActivity activity = (CustomerMenuActivity) getActivity();
					if(activity!=null){
						activity.switchFragment(activity.mContent, new BookASessionFragment1());
					}
				} else {
					Intent intent = new Intent(getContext(), BookASessionActivity1.class);
					startActivity(intent);
				}
			}
		});
		// Unlike the other handlers, this casts without a null check.
		view.findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((CustomerMenuActivity)getActivity()).toggle();
			}
		});
		loadDatas();
		// The guard stops a second register, which EventBus rejects, when the view is recreated
		// while the fragment instance survives.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e("CreateProjectFragment-------onDestroy");
		// Unregistering in onDestroy, not onDestroyView, means events can arrive between the two
		// and touch views from a destroyed layout.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void handleMessageCenterNum(UpdateMessageEvent event) {
		if (event != null && event.data != null) {
			// Only code 101 refreshes the badge. A non-Integer payload throws ClassCastException
			// here.
			if ((Integer) event.data == 101) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						int msgCount = MessageCenterManager.getInstance().getMsgCount();
						// The badge layout is made visible on every refresh, even when the count
						// is zero; DeviceUtils decides how zero is shown.
						messageMenuLayout.setVisibility(View.VISIBLE);
						DeviceUtils.setMessageTipCount(messageCountView, msgCount);
					}
				});
			}
		}
	}

	@Override
	public void reflash() {
		super.reflash();
		// The title text is set again on refresh.
		setTitleText(getActivity().getString(R.string.newJob));
	}

	@Override
	protected void loadDatas() {
		super.loadDatas();
		dismissEarnDialog();
		new TranslatorModelImpl().loadCustomerBoardData(new OnLoadDataLister() {
			@Override
			public void onLoadSuccess(final Object data) {
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread so the shared count and the database update
						// happen there.
						CustomerBean bean = (CustomerBean) data;
						// An empty user_id means the board data has no signed-in customer, so the
						// count and avatar stay unchanged.
						if (bean != null && !StringUtils.isEmpty(bean.user_id)) {
							MessageCenterManager.getInstance().setMsgCount(bean.unread_message);
							GreenDaoUtils.updateCusImageUrlByEmail(bean.email, bean.image_url);
						}
					}
				});
			}
			// On failure the previous message count stays in place.
			@Override
			public void onLoadFailed(String str) {
			}
		});

	}

	/**
	 * Despite its name, this method only picks a push token and uploads it as "login"; it shows or
	 * dismisses no dialog. The upload is skipped when every source gives an empty token.
	 */
	private void dismissEarnDialog() {
		try {
			String token = "";
			// Token source order: the FCM token when Google Play services are available, else the
			// Huawei token, else the MiPush token, else the Prirelor token.
			if (DeviceUtils.checkGooglePlayServicesAvailable(getActivity())) {
				token = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_FCM, LangUtils.KEY_FCM_TOKEN);
			} else {
				// 华为推送不可用
				if (StringUtils.isEmpty(LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_HUAWEI_TOKEN))) {
					// The flag is set before the MiPush check, so it stays true whether MiPush or
					// the fallback service supplies the token.
					MessageService.mIsHuaweiPushUnavailable = true;
					if (StringUtils.isEmpty(LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_MIPUSH_TOKEN))) {
						// 小米推送不可用
						getActivity().startService(new Intent(getActivity(), MessageService.class));
						token = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_PRIRELOR_TOKEN);
					} else {
						token = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_MIPUSH_TOKEN);
					}
				} else {
					MessageService.mIsHuaweiPushUnavailable = false;
					token = LangUtils.getStringSharedPref(getActivity(), LangUtils.TYPE_PRIRELOR_USER, LangUtils.KEY_HUAWEI_TOKEN);
				}
			}
			// Only whether a token exists is logged, never the token itself.
			Logger.e("CreateProjectFragment-------token: " + (StringUtils.isEmpty(token) ? "empty" : "present"));
			if (!StringUtils.isEmpty(token)) {
				new GoogleTokenModelImpl().saveGoogleToken(token, "login", new OnLoadDataLister() {
					@Override
					public void onLoadSuccess(final Object data) {
					}
					@Override
					public void onLoadFailed(String str) {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Event(R.id.rl_title_menu_message)
	private void onClickMessage(View view) {
		// The network check comes first, so an offline user sees the error toast rather than the
		// login dialog.
		if (!DeviceUtils.isNetworkAvailable(getActivity())) {
			DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.httpFaildMsg));
			return;
		}
		if (!DeviceUtils.checkIsLogin(getActivity())) {
			DeviceUtils.goLoginDialog(getActivity());
			return;
		}
		if(DeviceUtils.isPad()){
			CustomerMenuActivity menuActivity = (CustomerMenuActivity) getActivity();
			menuActivity.switchFragment(menuActivity.mContent, new MessageCenterFragment());
		} else {
			startActivity(new Intent(getActivity(), MessageCenterActivity.class));
		}
	}

	@Subscribe
	public void handleUploadToken(UpdateTokenEvent event) {
		if (event != null && event.data != null) {
			// Code 100 asks for the push token to be sent again, e.g. after a token refresh.
			if ((Integer) event.data == 100) {
				dismissEarnDialog();
			}
		}
	}
}
