/*
 * Shows and edits the signed-in translator's profile. onCreateView binds the views and attaches
 * click listeners defined in separate classes, then loadTranslatorInfo fills the fields from the
 * translator record held by UserCenter. onActivityResult handles picker results and avatar image
 * picks; a picked image is cropped to a square, Base64-encoded and uploaded. saveProfile reads the
 * fields back, maps their display titles to keys and sends them together with the uploaded avatar
 * URL. finishedRequest stores the returned profile or the avatar URL, and the editable flag, set
 * through the static accessors, decides whether name and email accept input.
 */
package com.prirelor.translator.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.Logger;
import com.prirelor.translator.R;
import com.prirelor.translator.api.ImageApi;
import com.prirelor.translator.api.UserApiImpl;
import com.prirelor.translator.api.common.BaseApiResponse;
import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.common.BitmapUtils;
import com.prirelor.translator.common.LanguageManager;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.third.crop.Crop;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;

import unnamed.AvatarClickListener2;
import unnamed.AvatarUploadCallback2;
import unnamed.EditButtonClickListener;
import unnamed.IndustryClickListener;
import unnamed.ProfileUpdateCallback;
import unnamed.SaveButtonClickListener;
import unnamed.SourceLangClickListener;
import unnamed.TargetLangClickListener;
import unnamed.TranslatorUpdateRunnable;

/**
 * 个人信息
 */
public class UserInfoFragment extends BaseFragment {

	private EditText nameEdit;
	private TextView sourceLangText;
	private TextView targetLangText;
	private EditText emailEdit;
	private TextView saveButton;
	private RoundImageView avatarView;
	private ImageLoader imageLoader;
	private TextView industryText;
	private TextView editButton;
	private boolean editable;
	private Bitmap avatarBitmap;
	private String avatarUrl;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Every new view starts read-only, and loadTranslatorInfo applies this flag to the name
		// and email fields.
		editable = false;
		View contentView = inflater.inflate(R.layout.fragment_user_info, null);
		TranslatorBean data = UserCenter.defaultUserCenter(getContext()).getTranslator();
		// The title shows the real name and falls back to user_name when the real name is empty.
		setTitleText(StringUtils.isEmpty(data.user_real_name) ? data.user_name : data.user_real_name);
		// ImageLoader is a process-wide singleton, and it is initialised again each time this view
		// is created.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getContext()).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		// The edit button comes from the host activity's layout, not this fragment's view, so
		// onStart and onStop show and hide it for this screen.
		editButton = (TextView)getActivity().findViewById(R.id.right_title_txt_tv);
		editButton.setVisibility(View.VISIBLE);
		editButton.setOnClickListener(new EditButtonClickListener(this));
		this.nameEdit = (EditText)contentView.findViewById(R.id.edt_name);
		this.sourceLangText = (TextView)contentView.findViewById(R.id.txt_source);
		contentView.findViewById(R.id.lly_source).setOnClickListener(new SourceLangClickListener(this));
		this.targetLangText = (TextView)contentView.findViewById(R.id.txt_target);
		contentView.findViewById(R.id.lly_target).setOnClickListener(new TargetLangClickListener(this));
		this.emailEdit = (EditText)contentView.findViewById(R.id.edt_email);
		this.saveButton = (TextView)contentView.findViewById(R.id.txt_save);
		this.avatarView = (RoundImageView)contentView.findViewById(R.id.iv_avatar);
		this.avatarView.setOnClickListener(new AvatarClickListener2(this));
		this.industryText = (TextView)contentView.findViewById(R.id.txy_industry);
		contentView.findViewById(R.id.lly_industry).setOnClickListener(new IndustryClickListener(this));
		// This must run after all views are bound, because it writes to each of them.
		loadTranslatorInfo();
		this.saveButton.setOnClickListener(new SaveButtonClickListener(this));
		return contentView;
	}

	/**
	 * Joins picker results with "; ", for example ["A","B","C"] gives "A; B; C", and null or empty
	 * gives "". saveProfile splits on ";" and trims, so it reads this format back.
	 */
	private String joinWithSemicolons(List<String> data){
		String tail = "";
		if(data == null || data.size() == 0){
			return tail;
		}
		for(int i = 0; i < data.size(); i ++){
			String lang = data.get(i);
			tail += lang;
			// The separator goes only between items, so there is no trailing "; ".
			if(i != data.size() - 1){
				tail += "; ";
			}
		}
		return tail;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Relabels the shared button from the current flag, so returning to the screen while
		// editing still shows Save.
		editButton.setVisibility(View.VISIBLE);
		if(editable) {
			editButton.setText(getString(R.string.Save));
		}else{
			editButton.setText(getString(R.string.Edit));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the shared title button so that other screens using the same activity don't show
		// it.
		editButton.setVisibility(View.GONE);
	}

	@Override
	public void finishedRequest(BaseApiResponse response, int type) {
		super.finishedRequest(response, type);
		// 37: profile change, 2: avatar upload
		if(37 == type){
			// A response without data leaves both the stored profile and the editable flag
			// unchanged.
			if(response.data != null){
				TranslatorBean profile = (TranslatorBean)response.data;
				CustomerBean customer = (CustomerBean)UserCenter.defaultUserCenter(getActivity()).getCustomer();
				// The returned profile gets the stored customer's password before it replaces the
				// stored translator, so the stored password carries over.
				profile.password = customer.password;
				UserCenter.defaultUserCenter(getActivity()).setTranslator(profile);
				// The field refresh touches views, so it is posted to the UI thread.
				getActivity().runOnUiThread(new TranslatorUpdateRunnable(this));
				editable = false;
			}
		}else if(type == 2){
			Logger.e(response.str1.toString());
			// saveProfile sends this URL later, and once it is set loadTranslatorInfo stops
			// reloading the server image over the cropped preview.
			this.avatarUrl = response.str1;
		}
	}

	// accessors used by the click listeners and request callbacks
	public static boolean isEditable(UserInfoFragment fragment) {
		return fragment.editable;
	}

	public static void setEditable(UserInfoFragment fragment, boolean editable) {
		fragment.editable = editable;
	}

	public static void reloadTranslatorInfo(UserInfoFragment fragment) {
		fragment.loadTranslatorInfo();
	}

	public static void saveProfileFrom(UserInfoFragment fragment) throws IOException {
		fragment.saveProfile();
	}

	private void loadTranslatorInfo() {
		TranslatorBean data = UserCenter.defaultUserCenter(getContext()).getTranslator();
		if(data != null){
			nameEdit.setText(StringUtils.isEmpty(data.user_real_name) ? data.user_name : data.user_real_name);
			nameEdit.setEnabled(editable);
			// One leading ";" is removed, for example ";Law;IT" is shown as "Law;IT".
			industryText.setText(StringUtils.isEmpty(data.Industry) ? "" : data.Industry.startsWith(";") ? data.Industry.substring(1) : data.Industry);
			sourceLangText.setText(StringUtils.isEmpty(data.Source_Language) ? "" : data.Source_Language);
			targetLangText.setText(StringUtils.isEmpty(data.Target_Language) ? "" : data.Target_Language);
			emailEdit.setText(StringUtils.isEmpty(data.user_email) ? "" : data.user_email);
			emailEdit.setEnabled(editable);
			if(StringUtils.isEmpty(this.avatarUrl)) {
				this.imageLoader.displayImage(data.image_url, avatarView);
			}
		}
	}


	private void handleCropResult(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			// Shows the crop output immediately, before any upload result arrives.
			this.avatarView.setImageURI(Crop.getOutput(result));
			this.avatarBitmap = BitmapUtils.getBitmapFromUri(getActivity().getContentResolver(), Crop.getOutput(result));
			// If the bitmap can't be read, nothing is uploaded and avatarUrl keeps its old value.
			if(avatarBitmap != null) {
				// 上传图片
				String base64Str = Base64Utils.Bitmap2StrByBase64(avatarBitmap);
				uploadAvatar2(base64Str);
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			// crop error
			Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void startCrop(Uri source) {
		File cacheDir = Environment.getExternalStorageDirectory();
		// Every crop writes to the same file under the external storage cache folder and
		// overwrites the previous crop.
		File targetFile = new File(cacheDir, "/cache/prirelor");
		targetFile.mkdirs();
		File dest = new File(targetFile, "prirelor_cropped.jpg");
		Crop.of(source, Uri.fromFile(dest)).asSquare().start(getActivity());
	}


	private void uploadAvatar2(String avatarBase64){
		// An empty string skips both the loading view and the request.
		if(!StringUtils.isEmpty(avatarBase64)) {
			showAlertLoadingView();
			ImageApi api = new ImageApi();
			api.uploadAvatar(avatarBase64, new AvatarUploadCallback2(this));
		}
	}

	private void saveProfile() throws IOException {
		// The loading view is shown before reading the fields, and the request callback in
		// ProfileUpdateCallback follows.
		showAlertLoadingView();
		String name = nameEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		String sourceLang = sourceLangText.getText().toString().trim();
		String targetLang = targetLangText.getText().toString().trim();
		String industry = industryText.getText().toString().trim();
		// The text views hold display titles, and LanguageManager turns each title back into the
		// key the server expects.
		String sourceLangKey = LanguageManager.getSourceByTitle(getContext(),sourceLang);
		String targetLangKey = LanguageManager.getSourceByTitle(getContext(),targetLang);
		// Each industry title is trimmed and mapped on its own, for example "Law; IT" becomes two
		// lookups whose keys are rejoined with "; ".
		String[] industryArr  = industry.split(";");
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < industryArr.length; i++){
			String val = industryArr[i];
			buffer.append(LanguageManager.getSourceByTitle(getContext(),val.trim()));
			if(i < industryArr.length - 1){
				buffer.append("; ");
			}
		}
		String val = buffer.toString();
		UserApiImpl api = new UserApiImpl();
		// A null avatarUrl, meaning no upload has finished, is sent as an empty string.
		api.changeUserProfile(name, email, sourceLangKey, targetLangKey, val, avatarUrl == null ? "" : avatarUrl, new ProfileUpdateCallback(this));
	}


	/**
	 * Request codes that onActivityResult matches to decide which field a returned list fills.
	 */
	public class ResultType{
		public static final int RESULT_TYPE_SOURCE_LANG = 1;
		public static final int RESULT_TYPE_TARGET_LANG = 2;
		public static final int RESULT_TYPE_INDUSTRY = 3;
		public static final int RESULT_TYPE_CHOSE_FILE = 4;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with a null intent is ignored completely, including the super call.
		if(data != null ){
			ArrayList<String> ret = data.getStringArrayListExtra("data");
			if(requestCode == ResultType.RESULT_TYPE_SOURCE_LANG){
				sourceLangText.setText(joinWithSemicolons(ret));
			}else if(requestCode == ResultType.RESULT_TYPE_TARGET_LANG){
				targetLangText.setText(joinWithSemicolons(ret));
			}else if(requestCode == ResultType.RESULT_TYPE_INDUSTRY){
				industryText.setText(joinWithSemicolons(ret));
			}else if(requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK){
				// picked image
				Uri uri = data.getData();
				startCrop(uri);
			} else if (requestCode == Crop.REQUEST_CROP) {
				// cropped image
				handleCropResult(resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


}
