/*
 * Runs a chat-style job screen where a customer or a translator exchanges text, recorded mp3 voice
 * clips and images, with the job's source and target languages shown as labels and flags. initData
 * reads the launch extras and creates the presenter. onCreate then asks the presenter either for
 * an unfinished job or for the current job's status, wires the views, and starts a timer that
 * polls the status every five seconds until onDestroy. Every outgoing message goes through
 * pushMessage, which builds an item bean from the user's role and either creates the order with
 * the first message or pushes later ones through the presenter. The IOOOCustomerView callbacks
 * post their view work with runOnUiThread, so the presenter may call them from any thread,
 * including the timer's.
 */
package com.prirelor.translator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.R;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.adapter.PrirelorTranslateAdapter;
import com.prirelor.translator.common.DBManager;
import com.prirelor.translator.common.MP3PlayerManager;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.fragment.RatingFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.PrirelorTranslateItemBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.bean.UploadFileBean;
import com.prirelor.translator.mvp.persenter.OOOCustomerPersenter;
import com.prirelor.translator.mvp.view.IOOOCustomerView;
import com.prirelor.translator.ui.widget.ChatKeyboardLiveTranslate;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 客户oOO
 */
@ContentView(R.layout.activity_customer_ooo)
public class CustomerOOOActivity extends BaseActivity implements IOOOCustomerView{
	/**
	 * Request codes used with startActivityForResult and matched in onActivityResult; the language
	 * chooser uses 0 instead and is recognised by its result code 32.
	 */
	public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0x1;
	public static final int REQUEST_CODE_TAKE_PHOTO = 0x2;
	public static final int REQUEST_CODE_TRANSLATE_IMAGE = 0x3;
	protected boolean isShowFinish = false;
	
	//开始录制
	protected int flag = 1;
	//是否取消发送
	protected boolean isShosrt = false;

	
	/**
	 * Launch mode from the type extra, set in initData; TYPE_WANT_NEW makes onCreate look for an
	 * unfinished job, and any other value makes it check the given job's status.
	 */
	public int type;
	
	/**
	 * Which label the pending language choice is for: 0 is source, 1 is target; it is set before
	 * the chooser opens and read when its result arrives.
	 */
	protected int selectIndex;
	private OOOCustomerPersenter presenter;
	
	/**
	 * Name and storage-relative path of the latest recording, rebuilt on each press of the
	 * hold-to-talk button; buildItemBean copies voicePath into audio items.
	 */
	protected String voicePath,voiceName;
	/**
	 * Length of the latest recording in whole seconds, truncated.
	 */
	protected int voiceTime;
	protected String source;
	protected String target;
	
	/**
	 * Set true when an unfinished earlier job is loaded and false when the job has status 6.
	 */
	public boolean canClickFinish;
	public PrirelorTranslateAdapter prirelorAdapter;
	public String jobId;
	public JobBean job;
	public ChatKeyboardLiveTranslate box;
	public DBManager dbManager;
	public int screenWidth,screenHeight;
	public Handler mHandler = new Handler();  
	public TextView msgTv;
	
	@ViewInject(R.id.father)
	private RelativeLayout contentLayout;
	@ViewInject(R.id.lvChatmsg)
	private ListView chatListView;
	@ViewInject(R.id.iv_source_flag)
	private ImageView sourceLangIv;
	@ViewInject(R.id.tv_source_lang)
	private TextView sourceLangTv;
	@ViewInject(R.id.iv_target_flag)
	private ImageView targetLangIv;
	@ViewInject(R.id.tv_target_lang)
	private TextView targetLangTv;
	@ViewInject(R.id.finishBtn)
	private TextView finishBtn;
	
	/**
	 * Press and release times of the hold-to-talk button in milliseconds; their difference gives
	 * voiceTime.
	 */
	protected  long startVoiceT, endVoiceT;

	
	protected View rcChat_popup;
	protected ImageView img1, sc_img1;
	protected LinearLayout del_re;
	protected ImageView rightIv;
	protected LinearLayout voice_rcd_hint_rcding, voice_rcd_hint_loading, 
	voice_rcd_hint_tooshort;
	
	protected List<String> fileNames;
	protected List<UploadFileBean> files;
	/**
	 * 拍照的图片路径
	 */
	protected String imageFilePath;

	/**
	 * Evaluated once when the activity object is constructed, so UserCenter.userType must already
	 * be set; it decides the help icon, the bean fields, and who may pick languages or open image
	 * translation.
	 */
	protected boolean isCustomer = UserCenter.userType.equals("customer");

	/**
	 * Prefers the loaded job's id, then the job_id extra, and otherwise returns an empty string
	 * rather than null.
	 */
	@Override
	public String getJobId() {
		if (job != null) {
			return job.id;
		}
		if (!StringUtils.isEmpty(jobId)) {
			return jobId;
		}
		return "";
	}
	@Override
	public JobBean getJob() {
		return this.job;
	}
	/**
	 * First message of a new job, kept so the presenter can read it through getCreateOrderData
	 * when createOrder runs.
	 */
	private PrirelorTranslateItemBean createOrderBean;
	@Override
	public PrirelorTranslateItemBean getCreateOrderData() {
		return createOrderBean;
	}
	/**
	 * Puts a RatingFragment for the current job into rating_activity_container; job must be
	 * non-null, and commitAllowingStateLoss lets the transaction go through even after the
	 * activity state has been saved.
	 */
	@Override
	public void showJobRatingView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 发送评估
				RatingFragment fraagment = RatingFragment.newInstance(job.id);
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.rating_activity_container,
								fraagment, "ratingfragment")
						.commitAllowingStateLoss();
			}
		});
	};
	@Override
	public void showJobCancelView() {
		finish();
	};
	/**
	 * Only a translator with the input box showing can open an image item in
	 * TranslateImageActivity; customers, a hidden box, null items and non-image items do nothing,
	 * and the result returns under REQUEST_CODE_TRANSLATE_IMAGE.
	 */
	public void showTranslateItemView(PrirelorTranslateItemBean bean) {
		/**
		 * 翻译者 且是上传图片翻译 才能点击 进入翻译效果
		 */
		if (isCustomer) {
		} else {
			if (box.isShow()) {
				if (bean != null && bean.file_type.equals("image")) {
					Intent intent = new Intent(CustomerOOOActivity.this,TranslateImageActivity.class);
					intent.putExtra("item", bean);
					startActivityForResult(intent, REQUEST_CODE_TRANSLATE_IMAGE);
				}
			}
		}
	}
	
	
	private Timer timer;
	/**
	 * Polls presenter.checkJobStatus on the Timer's own daemon thread, first after 5000 ms and
	 * then every 5000 ms, but only when a job id or a job is known. The timer is assigned before
	 * that check, so a call made while neither is known schedules nothing, and later calls also do
	 * nothing because timer is no longer null.
	 */
	public void startTimer(){
		if (timer==null) {
			timer = new Timer(true);
			if (!StringUtils.isEmpty(jobId)||job!=null) {
				TimerTask task=new TimerTask(){
					@Override
					public void run() {
						presenter.checkJobStatus();
					}
				};
				timer.schedule(task, 5000,5000);
			}
		}
	}
	
	/**
	 * Called from onDestroy so no status checks run after the screen is gone; the field keeps the
	 * cancelled timer, so a later startTimer will not create a new one.
	 */
	public void stopTimer(){
		if (timer!= null) {
			timer.cancel();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must already have run at this point, since it sets type and creates presenter.
		if (type == CustomerOOOActivity$Type.TYPE_WANT_NEW) {
			presenter.checkUnFinishJob();
		}
		else {
			presenter.checkJobStatus();
		}
		// The view setup runs after the first presenter request, and startTimer comes last, after
		// every view has been looked up.
		initViews();
		initListView();
		initMessageInputToolBox();
		initVoicePath();
		initVoiceView();
		startTimer();
	} 
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTimer();
	}

	/**
	 * Reads a language stored by saveLang2Sp from prirelor_user: index 0 gives source, any other
	 * index gives target, and an unset key gives an empty string.
	 */
	protected String getLang2Sp(int index){
		SharedPreferences setting = getSharedPreferences("prirelor_user", 0);
		if (index == 0) {
			return setting.getString("source", "");
		}
		return setting.getString("target", "");
	}
	
	@Override
	public void initData() {
		super.initData();
		// Falls back to TYPE_WANT_NEW when the launching intent carries no type extra; job_id may
		// be null.
		type = getIntent().getIntExtra("type", CustomerOOOActivity$Type.TYPE_WANT_NEW);
		jobId = getIntent().getStringExtra("job_id");
		presenter = new OOOCustomerPersenter(this);
		dbManager = new DBManager(this);
		// A failure to open the database is only printed, and the activity carries on.
		try {
			dbManager.openDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the job's languages and looks up each flag as a drawable named after the lowercased
	 * namespace of the language; getIdentifier returns 0 when no such drawable exists, and the old
	 * image is then kept. Does nothing while job is null.
	 */
	public void initLangView() {
		if (job != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					sourceLangTv.setText(job.source_lang);
					int id = getResources().getIdentifier(TWStringUtils.getNameSpace(job.source_lang).toLowerCase(),"drawable", getPackageName());
					if (id!=0) {
						sourceLangIv.setImageResource(id);
					}
					targetLangTv.setText(job.target_lang);
					id = getResources().getIdentifier(TWStringUtils.getNameSpace(job.target_lang).toLowerCase(),"drawable", getPackageName());
					if (id!=0) {
						targetLangIv.setImageResource(id);
					}
				}
			});
		}
	}
	
	public void initViews(){
		setTitleText(getString(R.string.lan_ooo_title));
		sourceLangIv = (ImageView) findViewById(R.id.iv_source_flag);
		sourceLangTv = (TextView) findViewById(R.id.tv_source_lang);
		sourceLangTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				selectSourceLang();
			}
		});
		targetLangIv = (ImageView) findViewById(R.id.iv_target_flag);
		targetLangTv = (TextView) findViewById(R.id.tv_target_lang);
		targetLangTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				selectTargetLang();
			}
		});
		finishBtn = (TextView) findViewById(R.id.finishBtn);
		msgTv = (TextView) findViewById(R.id.msgTv);
		chatListView = (ListView) findViewById(R.id.lvChatmsg);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Highlights the button while it is pressed; ACTION_UP calls finishJob and then falls
		// through to restore the dark colour, as OUTSIDE and CANCEL do. Returning true consumes
		// every event, so the view's own click handling does not receive them.
		finishBtn.setOnTouchListener(new  View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch ( event.getAction( ) ) {
				case MotionEvent.ACTION_DOWN:
					finishBtn.setBackgroundColor(0xffffcc00);
					break;
				case MotionEvent.ACTION_UP:
					finishJob();
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
					finishBtn.setBackgroundColor(0xff484848);
					break;
				}
				return true;
			}
		});
		
		
		rightIv = (ImageView) findViewById(R.id.rightIv);
		
		if (isCustomer) {
			rightIv.setImageResource(R.drawable.customer_help);
		} else {
			rightIv.setImageResource(R.drawable.translator_help);
		}
	
		findViewById(R.id.backIbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		msgTv = (TextView) findViewById(R.id.msgTv);
		sourceLangIv = (ImageView) findViewById(R.id.iv_source_flag);
		targetLangIv = (ImageView) findViewById(R.id.iv_target_flag);
		// With no job yet, the labels show the languages last saved in preferences; empty values
		// leave the layout defaults.
		if (job != null) {
			initLangView();
		}else{
			String source = getLang2Sp(0);
			if (!StringUtils.isEmpty(source)) {
				sourceLangTv.setText(source);
				int id =getResources().getIdentifier(TWStringUtils.getNameSpace(source).toLowerCase(),
						"drawable", getPackageName());
				sourceLangIv.setImageResource(id);
			}
			String target = getLang2Sp(1);
			if (!StringUtils.isEmpty(target)) {
				targetLangTv.setText(target);
				int id =getResources().getIdentifier(TWStringUtils.getNameSpace(target).toLowerCase(),
						"drawable", getPackageName());
				targetLangIv.setImageResource(id);
			}
		}
		// An empty listener still makes the top bar clickable, so taps on it are consumed there
		// instead of reaching the views underneath.
		findViewById(R.id.topLayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Stores a chosen language under source for index 0 and under target for any other index;
	 * commit writes synchronously before returning.
	 */
	protected  void saveLang2Sp(int index,String lang) {
		getSharedPreferences("prirelor_user", 0);
		SharedPreferences.Editor editor = getSharedPreferences("prirelor_user",0).edit();//获取编辑器
		if (index==0) {
			editor.putString("source", lang);
		}else{
			editor.putString("target", lang);
		}
		editor.commit();//提交修改
	}
	
	/**
	 * 开始选择 源语言
	 */
	private void selectSourceLang() {
		// Only a customer may change languages, and only while canSelectLang is true; the choice
		// comes back to onActivityResult with result code 32.
		if (isCustomer&&canSelectLang) {
			selectIndex = 0;
			Intent intent = new Intent(this,ChoseLangActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 开始选择 目标语言
	 */
	private void selectTargetLang() {
		if (isCustomer&&canSelectLang) {
			// selectIndex 1 makes onActivityResult update the target label and the target
			// preference key.
			selectIndex = 1;
			Intent intent = new Intent(this,ChoseLangActivity.class);
			startActivityForResult(intent, 0);
		}
	}
	/**
	 * 完成订单按钮が点击
	 */
	@Event(R.id.finishBtn)
	private void onFinishedBtnClick(View finishedBtn){
		// Sends the finish request first, then marks the button as finished on the UI thread.
		presenter.finishJob();
		//调用结束订单接口
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//设置完成订单bar for customer
				TextView textView = (TextView) findViewById(R.id.finishBtn);
				textView.setText(getString(R.string.lan_alert_finished));
				
				finishBtn.setBackgroundResource(R.drawable.unfinish_done_bg);
			}
		});
	};
	
	public void initListView() {
		chatListView = (ListView) findViewById(R.id.lvChatmsg);
		// Always-scroll transcript mode keeps the list on the newest item whenever the data
		// changes.
		chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		
		prirelorAdapter = new PrirelorTranslateAdapter(this);
		
		prirelorAdapter.setOnChatItemClickLister(new PrirelorTranslateAdapter.OnChatItemClickLister() {
			public void onChatImageItemClick(final int position,final PrirelorTranslateItemBean item) {
				showTranslateItemView(item);
			}
			public void onChatAudioItemClick(final int position,PrirelorTranslateItemBean item,MP3PlayerManager.OnVoicePlayLister voiceLister) {
				playVoice(position,item.voicePath, voiceLister);
			}
			public void onTextItemClick(final int position,PrirelorTranslateItemBean item) {
				
			}
			// Resending redraws the list first so the item shows its current state, then pushes
			// the same bean through the presenter again.
			public void onChatImageReload(final int position,final PrirelorTranslateItemBean item) {
				//重传
				prirelorAdapter.notifyDataSetChanged();
				presenter.customerPushMessage(item);
			}
			public void onReload(int position,final PrirelorTranslateItemBean item) {
				//发送失败，现实发送中状态。进行再次发送
				prirelorAdapter.notifyDataSetChanged();
				presenter.customerPushMessage(item);
			}
			// Content taps on image rows are routed to the image click handler with the adapter's
			// item at that position; other types are ignored.
			public void onContentClick(int position, String type) {
				if ("image".equals(type)) {
					onChatImageItemClick(position, (PrirelorTranslateItemBean) prirelorAdapter.getItem(position));
				}
			}
			public void onFaceClick(int position) {
			}
		});
		chatListView.setAdapter(prirelorAdapter);
		chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
	
	/**
	 * Joins the current user's id, an underscore and TWStringUtils.getPhpTimestemp(), so user 42
	 * gets 42_ followed by that timestamp; any user type other than customer or translator gives
	 * an empty string.
	 */
	protected String getMessageToken(){
		String message_token = "";
		if (UserCenter.userType.equals("customer")) {
			message_token = UserCenter.defaultUserCenter().getCustomer().user_id + "_"+TWStringUtils.getPhpTimestemp();
		}else if(UserCenter.userType.equals("translator")){
			message_token = UserCenter.defaultUserCenter().getTranslator().user_id + "_"+TWStringUtils.getPhpTimestemp();
		}
		return message_token;
	}
	
	/**
	 * Customer items are marked as source segments, and translator items as target segments that
	 * also carry the translator's display name. Text items take data as content and image items
	 * take it as the image path, while audio items ignore data and copy voiceTime and voicePath
	 * from the last recording. An unknown type still gets source, target and a fresh message
	 * token.
	 */
	private PrirelorTranslateItemBean buildItemBean(String type,Object data){
		PrirelorTranslateItemBean bean = new PrirelorTranslateItemBean();
		if (isCustomer) {
			final CustomerBean customer = 
					UserCenter.defaultUserCenter().getCustomer();
			CustomerBean user = customer;
			if (type.equals("text")) {
				bean.content = (String) data;
				bean.segment_type = "source";
				bean.user_type = "customer";
				bean.avatar = user.image_url;
				bean.file_type = "text";
			}else if (type.equals("audio")) {
				bean.segment_type = "source";
				bean.user_type = "customer";
				bean.avatar = user.image_url;
				bean.voice_time =  voiceTime +"";
				bean.voicePath = voicePath;
				bean.file_type = "audio";
			} else if (type.equals("image")) {
				bean.segment_type = "source";
				bean.user_type = "customer";
				bean.avatar = user.image_url;
				bean.file_type = "image";
				bean.imagePath = (String) data;
			}
		}else{
			final TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
			
			TranslatorBean user = translator;
			if (type.equals("text")) {
				bean.content = (String) data;
				bean.segment_type = "target";
				bean.user_type = "translator";
				bean.avatar = user.image_url;
				bean.file_type = "text";
				bean.creator_name = TWStringUtils.getTranslatorUserName(translator);
			}else if (type.equals("audio")) {
				bean.segment_type = "target";
				bean.user_type = "translator";
				bean.avatar = user.image_url;
				bean.voice_time =   voiceTime +"";
				bean.voicePath = voicePath;
				bean.file_type = "audio";
				bean.creator_name = TWStringUtils.getTranslatorUserName(translator);
			} else if (type.equals("image")) {
				bean.segment_type = "target";
				bean.user_type = "translator";
				bean.avatar = user.image_url;
				bean.file_type = "image";
				bean.imagePath = (String) data;
				bean.creator_name = TWStringUtils.getTranslatorUserName(translator);
			}
		}
		bean.source = source;
		bean.target = target;
		
		bean.message_token = getMessageToken();
		return bean;
	}
	
	/**
	 * Shows the earlier job's languages and enables the finish button.
	 */
	public void loadNotFinishBeforeJobView() {
		initLangView();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				finishBtn.setBackgroundResource(R.drawable.unfinish_done_bg);
				canClickFinish = true;
			}
		});
	}
	
	
	
	/**
	 * Reached from the finish button's ACTION_UP; it asks the presenter to finish the job and
	 * relabels the button on the UI thread.
	 */
	private void finishJob() {
		presenter.finishJob();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//设置完成订单bar for customer
				TextView textView = (TextView) findViewById(R.id.finishBtn);
				textView.setText(getString(R.string.lan_alert_finished));
				finishBtn.setBackgroundResource(R.drawable.unfinish_done_bg);
			}
		});
	}
	
	public void pushMessage(String type,Object data){
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
		// The first message of an empty conversation creates the order: it is kept as
		// createOrderBean for the presenter and added to the list, but it is not pushed as a
		// message. Every later message is pushed straight away.
		PrirelorTranslateItemBean bean = buildItemBean(type, data);
		if (prirelorAdapter.dataList.size()==0) {
			createOrderBean = bean;
			presenter.createOrder();
			prirelorAdapter.addData(bean);
		}else{
			presenter.customerPushMessage(bean);
			// Images also set the adapter's hasImage flag, redraw the list and start the
			// presenter's image detection on the UI thread.
			if (bean.file_type.equals("image")) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						prirelorAdapter.hasImage = true;
						prirelorAdapter.notifyDataSetChanged();
						presenter.startDetectxxxImage();
					}
				});
				}
			prirelorAdapter.addData(bean);
		}
	}
	
	 /**
	  * 已结束 
	  */
	@Override
	public void showRatedFinish() {
		finish();
	}
	
	/**
	 * Creates the /prirelor/voice folder on external storage if it is missing, since every
	 * recording is written there; calling it more than once has no further effect.
	 */
	public void initVoicePath(){
		File voiceFiekd = new File(Environment.getExternalStorageDirectory(),
				"/prirelor/voice/");
		if (!voiceFiekd.exists()) {
			voiceFiekd.mkdirs();
		};
		
	}
	
	/**
	 * Looks up the recording popup and its hint views, which the hold-to-talk listener shows and
	 * hides.
	 */
	public void initVoiceView(){
		initVoicePath();
		rcChat_popup = findViewById(R.id.rc_chat_popup);
		img1 = (ImageView) findViewById(R.id.img1);
		sc_img1 = (ImageView) findViewById(R.id.sc_img1);
		del_re = (LinearLayout) findViewById(R.id.del_re);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
	
	}
	
	/**
	 * The photo action and the library action both open the album; only goTakePhoto uses the
	 * camera.
	 */
	public void initMessageInputToolBox() {
		box = (ChatKeyboardLiveTranslate) findViewById(R.id.chat_bottom_live_translate_view);
		box.setOnChatMoreActionLister(new ChatKeyboardLiveTranslate.OnChatMoreActionLister() {
			@Override
			public void onPhotoClick() {
				goToAlbum();
			}
			@Override
			public void goTakePhoto(){
				CustomerOOOActivity.this.goTakePhoto();
			}
		
			@Override
			public void goLiarbary(){
				goToAlbum();
			}
		});
		

		// Pressing starts a fresh MP3Recorder, and releasing stops it; returning true from
		// ACTION_DOWN keeps the rest of the gesture coming to this listener.
		box.holdToVocieBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch ( event.getAction( ) ) {
					case MotionEvent.ACTION_DOWN:
						//开始录音
						flag = 1;
						isShosrt = false;
						// The start time in milliseconds names the file, so each press records to
						// a new mp3 under /prirelor/voice/ on external storage.
						startVoiceT = System.currentTimeMillis();
						voiceName = startVoiceT + ".mp3";

						voicePath = "/prirelor/voice/" +voiceName;
						mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(),voicePath));
						try {
							mRecorder.start();
						} catch (IOException e) {
							e.printStackTrace();
						}
						rcChat_popup.setVisibility(View.VISIBLE);
						voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
						voice_rcd_hint_loading.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_UP://松开手势时执行录制
					case MotionEvent.ACTION_CANCEL://否则取消录制
						// flag moves from 1 to 2, so the recorder is stopped only once per press.
						if (flag == 1 && mRecorder != null) {
							flag = 2;
							endVoiceT = System.currentTimeMillis();
							try {
								mRecorder.stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
							rcChat_popup.setVisibility(View.GONE);
							voice_rcd_hint_rcding.setVisibility(View.GONE);
							// Integer division truncates, so 1900 ms gives 1 second and the clip
							// is sent, while 900 ms gives 0 and is treated as too short;
							// ACTION_CANCEL stops the recording but never sends it.
							voiceTime = (int) ((endVoiceT - startVoiceT) / 1000);
							isShosrt = voiceTime < 1;
							if (!isShosrt && event.getAction() == MotionEvent.ACTION_UP) {
								pushMessage("audio", Environment.getExternalStorageDirectory() + voicePath);
							}
						}
						break;
				}
				return true;
			}

		});
		box.setOnOperationListener(new ChatKeyboardLiveTranslate.OnOperationListener() {
			
			@Override
			public void onSendButtonClick(String text) {
				// Empty input is ignored, here and on reload.
				if (StringUtils.isEmpty(text)) {
					return;
				}
				pushMessage("text", text);
			}
			
			@Override
			public void onReloadButtonClick(String message) {
				if (StringUtils.isEmpty(message)) {
					return;
				}
				pushMessage("text", message);
			}
			
			@Override
			public void onChatExpressionClick() {
			}
			
			@Override
			public void onChatButtonBtnClick() {
			}
		});
		
		box.getEditTextBox().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send button is enabled only while the input holds at least one character.
				if (s.length() > 0) {
					box.sendBtn.setEnabled(true);
				}else{
					box.sendBtn.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		//隐藏键盘
		chatListView.setOnTouchListener(getOnTouchListener());
	}

	protected View.OnTouchListener getOnTouchListener() {
		return new View.OnTouchListener() {
			@Override
			  public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the list still handle the touch and scroll.
				box.onBackKeyDown();
				return false;
			}
		};
	}
	
	/**
	 * Recorder for the current press, replaced on every ACTION_DOWN.
	 */
	protected MP3Recorder mRecorder;
	
	protected String voiceFilePath ="/mnt/sdcard/";
	/**
	 * 拍照
	 */
	public void goTakePhoto() {
		// Every photo is written to the same prirelor.jpg on external storage, so each new capture
		// overwrites the previous one.
		String photoPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+"/prirelor.jpg";
		// imageFilePath remembers where the camera writes the picture; the result comes back under
		// REQUEST_CODE_TAKE_PHOTO.
		imageFilePath = photoPath;
		File out = new File(imageFilePath);
		Uri uri = Uri.fromFile(out);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
	}

	/**
	 * 从相册选取
	 */
	public void goToAlbum() {
		// 本地相册
		if (Build.VERSION.SDK_INT < 19) {
			// Below API 19 the generic ACTION_GET_CONTENT picker is used, and from 19 on
			// ACTION_PICK browses external images directly; both return under
			// REQUEST_CODE_GETIMAGE_BYSDCARD.
			Intent i = new Intent();
			i.setAction(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			startActivityForResult(
					Intent.createChooser(i, "选择图片"), REQUEST_CODE_GETIMAGE_BYSDCARD);
		} else {
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "选择图片"),
					REQUEST_CODE_GETIMAGE_BYSDCARD);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 从相册返回
		 */
		if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD) {
 
			// take image success
			 Uri selectedImage  = data != null ? data.getData() : null;
		        // A cancelled pick has no data and is ignored; a picked image is resolved to a
		        // file path, the hint text is hidden, and the path is sent as an image message.
		        if (selectedImage != null) {
		            
		            msgTv.setVisibility(View.GONE);
		            String picturePath = FileUtils.uri2File(this, selectedImage).getAbsolutePath();
		            pushMessage("image", picturePath);
		        }

			/**
			 * 拍照返回
			 */
		} else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {

			/**
			 * 重译翻译，返回
			 */
		} else if (requestCode == REQUEST_CODE_TRANSLATE_IMAGE) {
			// Returning from image translation stops here when no translated text came back.
			if (data == null || StringUtils.isEmpty(data.getStringExtra("text"))) {
				return;
			}
		}
		// Result code 32 comes from the language chooser and is checked for every request code
		// that did not return above. selectIndex decides which label and preference key get the
		// language, and a missing flag drawable (id 0) keeps the old flag.
		if (resultCode == 32) {
			String lang = data.getStringExtra("language");
			
			int id = getResources().getIdentifier(TWStringUtils.getNameSpace(lang).toLowerCase(), "drawable", getPackageName());
			switch (selectIndex) {
			case 0:
				
				sourceLangTv.setText(lang);
				if (id!=0) {
					sourceLangIv.setImageResource(id);
				}
				saveLang2Sp(0, lang);
				break;
			case 1:
				
				targetLangTv.setText(lang);
				if (id!=0) {
					targetLangIv.setImageResource(id);
				}
				saveLang2Sp(1, lang);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Derived from the label text, so it reflects the language last shown or chosen rather than
	 * the saved preference.
	 */
	@Override
	public String getSourceNameSpace() {
		return  TWStringUtils.getNameSpace(sourceLangTv.getText().toString());
	}
	
	@Override
	public String getTargetNameSpace() {
		return TWStringUtils.getNameSpace(targetLangTv.getText().toString());
	}
	
	@Override
	public void showHaveUnFinishView() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//设置完成订单bar for customer
				loadNotFinishBeforeJobView();
			}
		});
	}
	
	@Override
	public void showCheckStatusFalid(String errorMessage) {
	}
	
	/**
	 * Inserts the loaded items at the front, above the messages already shown, on the UI thread.
	 */
	@Override
	public void addList(final List<PrirelorTranslateItemBean> list) {
		runOnUiThread(new Runnable() {
			public void run() {
				prirelorAdapter.dataList.addAll(0, list);
				prirelorAdapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public Context getContext() {
		return null;
	}
	/**
	 * Once set, getJobId prefers this job's id and startTimer is able to poll.
	 */
	@Override
	public void setJob(JobBean job) {
		this.job = job;
	}
	
	/**
	 * Gate for the language pickers; showNormalView sets it back to true.
	 */
	public boolean canSelectLang= true;

	@Override
	public void showNormalView() {
		canSelectLang = true;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Logger.e("showNormalView");
				//设置完成订单bar for customer
				LinearLayout f = (LinearLayout) findViewById(R.id.finishBtnBtnRl);
				f.setVisibility(View.VISIBLE);
				findViewById(R.id.wait_translator_lan).setVisibility(View.GONE);
				finishBtn.setBackgroundResource(R.drawable.done_bg);
				
				// job must be non-null here; status 6 shows the closed notice and the tip image
				// and disables finishing for both roles.
				if (job.status.equals("6")) {
					TextView closetv = (TextView) findViewById(R.id.closed_view);
					if (!isCustomer) {
						ImageView im = (ImageView) findViewById(R.id.meger_tip_iv);
						im.setVisibility(View.VISIBLE);
						canClickFinish = false;
					} else {
						ImageView im = (ImageView) findViewById(R.id.meger_tip_iv);
						im.setVisibility(View.VISIBLE);
						canClickFinish = false;
					}
					closetv.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Shows the continue bar, whose button only closes this screen, and hides the waiting hint and
	 * the finish bar.
	 */
	@Override
	public void showJobContinueView() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Logger.e("showJobContinueView");
				//已结束状态，重新打开
				findViewById(R.id.continue_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.continue_Btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomerOOOActivity.this.finish();
					}
				});
				findViewById(R.id.wait_translator_lan).setVisibility(View.GONE);
				findViewById(R.id.finishBtnBtnRl).setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Plays the file through the shared MP3PlayerManager instance and passes the caller's listener
	 * through unchanged.
	 */
	public void playVoice(int pos,String filePath, final MP3PlayerManager.OnVoicePlayLister playerLister){
		Logger.e(filePath);
		MP3PlayerManager.shareInstance(this).playVoice(filePath, playerLister);
	}

}
