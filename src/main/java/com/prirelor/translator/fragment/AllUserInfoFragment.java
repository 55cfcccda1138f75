/*
 * Profile screen that shows and edits the signed-in customer's or translator's details.
 * onCreateView inflates the layout, and initViews makes this fragment the click listener of every
 * row; onViewCreated then reads both beans from UserCenter and fills the rows according to
 * UserCenter.userType. Each row tap launches an editor, phone verification or an image pick, using
 * a request code that onActivityResult maps back to a handler. Edit results refresh only the text
 * views. Phone and avatar results also write the change into the bean kept by UserCenter; the
 * avatar is cropped, Base64-encoded and uploaded first.
 */
package com.prirelor.translator.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirelor.translator.activity.UserInfoEditActivity;
import com.prirelor.translator.activity.VerifyPhoneActivity;
import com.prirelor.translator.activity.customer.CustomerMenuActivity;
import com.prirelor.translator.activity.translator.TranslatorMenuActivityNew;
import com.prirelor.translator.app.R;
import com.prirelor.translator.common.Base64Utils;
import com.prirelor.translator.common.BitmapUtils;
import com.prirelor.translator.common.DeviceUtils;
import com.prirelor.translator.fragment.common.BaseFragment;
import com.prirelor.translator.mvp.bean.CustomerBean;
import com.prirelor.translator.mvp.bean.ImageUploadResponseBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;
import com.prirelor.translator.mvp.model.ImageModelImpl;
import com.prirelor.translator.mvp.model.OnLoadDataLister;
import com.prirelor.translator.third.crop.Crop;
import com.prirelor.translator.ui.view.SFUITextView;
import com.prirelor.translator.usercenter.UserCenter;

import java.io.File;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.RoundImageView;
import org.xutils.x;

/**
 * Acts as its own OnClickListener, so every row shares one onClick keyed by view id.
 */
public class AllUserInfoFragment extends BaseFragment implements View.OnClickListener {
    // layout
    private RelativeLayout headLayout;
    /**
     * Tappable row containers; dismissEarnDialog shows or hides some of them by user type.
     */
    private RelativeLayout emailLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout companyLayout;
    private RelativeLayout websiteLayout;
    private RelativeLayout firstNameLayout;
    private RelativeLayout lastNameLayout;
    private RelativeLayout introLayout;
    // value
    private RoundImageView avatarImage;
    private SFUITextView emailText;
    private SFUITextView phoneText;
    private SFUITextView addressText;
    private SFUITextView companyText;
    private SFUITextView websiteText;
    private SFUITextView firstNameText;
    private SFUITextView lastNameText;
    private SFUITextView introText;

    /**
     * Divider views, toggled together with their rows; the head and email rows have none here.
     */
    private View phoneLine;
    private View addressLine;
    private View companyLine;
    private View websiteLine;
    private View firstNameLine;
    private View lastNameLine;
    private View introLine;

    /**
     * Snapshots taken in dismissEarnDialog. onClick reads editor input from them, and no result
     * handler reassigns them.
     */
    private CustomerBean customer;
    private TranslatorBean translator;
    private String avatarFid;
    /**
     * Request codes for the editors; each value also selects the case in onActivityResult. Case
     * labels must be distinct constants, so a new code must differ from these, from 100 and from
     * Crop's request codes. The phone row launches with 100, so TYPE_PHONE is not used as a launch
     * code here.
     */
    public static final int TYPE_PHONE = 4;
    public static final int TYPE_ADDRESS = 5;
    public static final int TYPE_COMPANY = 6;
    public static final int TYPE_WEBSITE = 7;
    public static final int TYPE_FIRST_NAME = 8;
    public static final int TYPE_LAST_NAME = 9;
    public static final int TYPE_INTRO = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are dropped. Views are
        // wired by hand in initViews, not by xUtils injection.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_userinfo_fragment, null);
        injected = true;
        initViews(mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(getActivity().getString(R.string.MyProfile));
        // Runs after initViews, so every row and text view is already bound when the user data is
        // filled in.
        dismissEarnDialog();
    }



    @Override
    protected void initViews(@Nullable View view) {
        super.initViews(view);
        // layout
        headLayout = (RelativeLayout) view.findViewById(R.id.ry_userinfo_head);
        emailLayout = (RelativeLayout) view.findViewById(R.id.ry_userinfo_email);
        phoneLayout = (RelativeLayout) view.findViewById(R.id.ry_userinfo_phone);
        addressLayout = (RelativeLayout) view.findViewById(R.id.ry_userinfo_address);
        companyLayout = (RelativeLayout) view.findViewById(R.id.ry_userinfo_company);
        websiteLayout = (RelativeLayout) view.findViewById(R.id.ry_userinfo_website);
        firstNameLayout = (RelativeLayout) view.findViewById(R.id.ry_userinfo_first_name);
        lastNameLayout = (RelativeLayout) view.findViewById(R.id.ry_userinfo_last_name);
        introLayout = (RelativeLayout) view.findViewById(R.id.ry_userinfo_intro);
        phoneLine = view.findViewById(R.id.line_phone);
        addressLine = view.findViewById(R.id.line_address);
        companyLine = view.findViewById(R.id.line_company);
        websiteLine = view.findViewById(R.id.line_website);
        firstNameLine = view.findViewById(R.id.line_first_name);
        lastNameLine = view.findViewById(R.id.line_last_name);
        introLine = view.findViewById(R.id.line_intro);
        // value
        avatarImage = (RoundImageView) view.findViewById(R.id.iv_userinfo_head);
        emailText = (SFUITextView) view.findViewById(R.id.tv_userinfo_email);
        phoneText = (SFUITextView) view.findViewById(R.id.tv_userinfo_phone);
        addressText = (SFUITextView) view.findViewById(R.id.tv_userinfo_address);
        companyText = (SFUITextView) view.findViewById(R.id.tv_userinfo_company);
        websiteText = (SFUITextView) view.findViewById(R.id.tv_userinfo_website);
        firstNameText = (SFUITextView) view.findViewById(R.id.tv_userinfo_first_name);
        lastNameText = (SFUITextView) view.findViewById(R.id.tv_userinfo_last_name);
        introText = (SFUITextView) view.findViewById(R.id.tv_userinfo_intro);

        headLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        websiteLayout.setOnClickListener(this);
        firstNameLayout.setOnClickListener(this);
        lastNameLayout.setOnClickListener(this);
        introLayout.setOnClickListener(this);
        view.findViewById(R.id.title_bar_left_menu).setOnClickListener(this);
    }

    private void dismissEarnDialog() {
        // Reads both beans each time, though only the one matching userType is shown. For a
        // userType other than customer or translator, neither branch runs, and every row keeps its
        // layout visibility and text.
        customer = UserCenter.defaultUserCenter().getCustomer();
        translator = UserCenter.defaultUserCenter().getTranslator();

        if (UserCenter.userType.equals("customer")) {
            introLayout.setVisibility(View.GONE);
            introLine.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            companyLayout.setVisibility(View.VISIBLE);
            websiteLayout.setVisibility(View.VISIBLE);
            phoneLine.setVisibility(View.VISIBLE);
            addressLine.setVisibility(View.VISIBLE);
            companyLine.setVisibility(View.VISIBLE);
            websiteLine.setVisibility(View.VISIBLE);
            // A null bean leaves the texts as laid out, but the visibility changes above still
            // apply.
            if (customer != null) {
                // Loads the avatar asynchronously through the xUtils image loader.
                x.image().bind(avatarImage, customer.image_url);
                firstNameText.setText(customer.first_name);
                lastNameText.setText(customer.last_name);
                emailText.setText(customer.email);
                phoneText.setText(customer.phone);
                addressText.setText(customer.address);
                companyText.setText(customer.company_name);
                websiteText.setText(customer.company_website);
            }
        } else if (UserCenter.userType.equals("translator")) {
            phoneLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            companyLayout.setVisibility(View.GONE);
            websiteLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.VISIBLE);
            introLine.setVisibility(View.VISIBLE);
            phoneLine.setVisibility(View.GONE);
            addressLine.setVisibility(View.GONE);
            companyLine.setVisibility(View.GONE);
            websiteLine.setVisibility(View.GONE);

            if (translator != null) {
                x.image().bind(avatarImage, translator.image_url);
                firstNameText.setText(translator.first_name);
                lastNameText.setText(translator.last_name);
                // Translator beans store the email as user_email and the intro as Quote.
                emailText.setText(translator.user_email);
                introText.setText(translator.Quote);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The empty-string defaults mean a null bean opens an editor with nothing prefilled; a
        // bean field that is itself null is passed on as null.
        String phone = "";
        String address = "";
        String companyName = "";
        String companyWebsite = "";
        String quote = "";
        String firstName = "";
        String lastName = "";
        // Customers fill every value except quote; translators fill only the names and quote, so
        // their other rows would send empty strings.
        if (UserCenter.userType.equals("customer")) {
            if (customer != null) {
                phone = customer.phone;
                address = customer.address;
                companyName = customer.company_name;
                companyWebsite = customer.company_website;
                firstName = customer.first_name;
                lastName = customer.last_name;
            }
        } else if (UserCenter.userType.equals("translator")) {
            if (translator != null) {
                firstName = translator.first_name;
                lastName = translator.last_name;
                quote = translator.Quote;
            }
        }

        switch (view.getId()) {
            case R.id.ry_userinfo_head:
                // Opens the image picker. If no app can handle its intent,
                // ActivityNotFoundException is caught and Crop shows its error instead.
                try {
                    Intent intent = Crop.getImagePicker();
                    startActivityForResult(intent, Crop.REQUEST_PICK);
                } catch (ActivityNotFoundException e) {
                    Crop.showImagePickerError(getActivity());
                }
                break;
            case R.id.ry_userinfo_email:
                // Email is read-only on this screen; tapping it only shows a toast.
                DeviceUtils.showShortToast(getActivity(), getActivity().getString(R.string.str_cannot_edit_email));
                break;
            case R.id.ry_userinfo_phone:
                // Phone changes go through verification under request code 100, passing the
                // current number and a profile_phone flag; the result comes back to the case 100
                // branch.
                Intent it = new Intent(getActivity(), VerifyPhoneActivity.class);
                it.putExtra("phone_num", phone);
                it.putExtra("profile_phone", true);
                startActivityForResult(it, 100);

                break;
            case R.id.ry_userinfo_address:
                startEditActivity(address, TYPE_ADDRESS, "address");
                break;
            case R.id.ry_userinfo_company:
                startEditActivity(companyName, TYPE_COMPANY, "company_name");
                break;
            case R.id.ry_userinfo_website:
                startEditActivity(companyWebsite, TYPE_WEBSITE, "company_website");
                break;
            case R.id.ry_userinfo_first_name:
                startEditActivity(firstName, TYPE_FIRST_NAME, "first_name");
                break;
            case R.id.ry_userinfo_last_name:
                startEditActivity(lastName, TYPE_LAST_NAME, "last_name");
                break;
            case R.id.ry_userinfo_intro:
                startEditActivity(quote, TYPE_INTRO, "quote");
                break;
            case R.id.title_bar_left_menu:
                // The left title button opens or closes the host's side menu; other host types
                // ignore the tap.
                if (getActivity() instanceof TranslatorMenuActivityNew) {
                    ((TranslatorMenuActivityNew) getActivity()).toggle();
                } else if (getActivity() instanceof CustomerMenuActivity) {
                    ( (CustomerMenuActivity) getActivity()).toggle();
                }
                break;

        }
    }

    private void startEditActivity(String content, int type, String keyStr) {
        // Passes the current value as content and the field key as key_params. The type doubles as
        // the request code, so the result returns to handleUserInfoResult.
        Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("key_params", keyStr);
        startActivityForResult(intent, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is dropped whatever its code, so a cancel that returns no Intent
        // ends here.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // All edit codes share one handler, which checks resultCode itself.
            case TYPE_PHONE:
            case TYPE_ADDRESS:
            case TYPE_COMPANY:
            case TYPE_WEBSITE:
            case TYPE_FIRST_NAME:
            case TYPE_LAST_NAME:
            case TYPE_INTRO:
                handleUserInfoResult(resultCode, data);
                break;
            case 100:
                // resultCode is not checked here; any result carrying both extras is accepted.
                // Each extra must be non-blank after trim. For example, a phone of three spaces
                // trims to empty and returns with nothing changed.
                String phone = data.getStringExtra("phone");
                String code = data.getStringExtra("code");
                if (StringUtils.isEmpty(phone) || "".equals(phone.trim())) {
                    return;
                }
                if (StringUtils.isEmpty(code) || "".equals(code.trim())) {
                    return;
                }
                phoneText.setText(phone);
                // This local variable hides the customer field, which keeps its old value; the new
                // phone is written back to UserCenter through setCustomer.
                CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
                if(customer != null){
                    customer.phone = phone;
                    UserCenter.defaultUserCenter(getActivity()).setCustomer(customer);
                }
                break;
            // image picked from the gallery, then cropped
            case Crop.REQUEST_PICK:
            // Both steps of the avatar flow land here: a pick leads to a crop, and a crop leads to
            // an upload.
            case Crop.REQUEST_CROP:
                imageonActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    public void imageonActivityResult(int requestCode, int resultCode, Intent result) {
        if (result != null) {
            // The pick result holds the source image URI, which starts the crop; the crop result
            // holds the cropped file, which is uploaded.
            if (requestCode == Crop.REQUEST_PICK) {
                cropImage(result.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                handleCropResult(resultCode, result);
            }
        }
    }

    private void cropImage(Uri source) {
        // The crop output goes to one fixed file, cache/prirelor/prirelor_cropped.jpg under
        // external storage, so each crop replaces the last one. asSquare forces a 1:1 crop, and
        // the crop is started with the host activity.
        File sdRoot = Environment.getExternalStorageDirectory();
        File dirFile = new File(sdRoot, "/cache/prirelor");
        dirFile.mkdirs();
        Uri dest = Uri.fromFile(new File(dirFile, "prirelor_cropped.jpg"));
        Crop.of(source, dest).asSquare().start(getActivity());
    }

    private void handleCropResult(int resultCode, Intent result) {
        Activity mActivity = getActivity();
        // RESULT_OK is Activity's static constant, reached here through the instance. A cancel, or
        // any code other than RESULT_OK and Crop.RESULT_ERROR, does nothing.
        if (resultCode == mActivity.RESULT_OK) {
            Uri resultUri = Crop.getOutput(result);
            // Shows the local crop at once, before the upload finishes.
            avatarImage.setImageURI(resultUri);
            Bitmap b = BitmapUtils.getBitmapFromUri(getActivity().getContentResolver(), Crop.getOutput(result));
            ImageModelImpl mImageModelImpl = new ImageModelImpl();
            // The bitmap is sent as a Base64 string; the same translatorUploadAvatar call is made
            // for both user types.
            String image = Base64Utils.Bitmap2StrByBase64(b);
            mImageModelImpl.translatorUploadAvatar(image, new OnLoadDataLister() {
                @Override
                public void onLoadSuccess(final Object data) {
                    // Callbacks are posted to the main thread before they touch any view.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // The loader must deliver an ImageUploadResponseBean or null; a null
                            // leaves the local crop on screen.
                            ImageUploadResponseBean responseBean  = (ImageUploadResponseBean) data;
                            if (responseBean != null) {
                                // On success, the server URL replaces the local preview and is
                                // saved into the stored bean for the current user type.
                                avatarFid = responseBean.fid;
                                String url = responseBean.url;
                                x.image().bind(avatarImage, url);
                                if (UserCenter.userType.equals("customer")) {
                                    CustomerBean customer = UserCenter.defaultUserCenter().getCustomer();
                                    if (customer != null) {
                                        customer.image_url = url;
                                        UserCenter.defaultUserCenter(getActivity()).setCustomer(customer);
                                    }
                                }else if(UserCenter.userType.equals("translator")){
                                    TranslatorBean translator = UserCenter.defaultUserCenter().getTranslator();
                                    if (translator != null) {
                                        translator.image_url = url;
                                        UserCenter.defaultUserCenter(getActivity()).setTranslator(translator);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed(final String errorMsg) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dismisAlertLoadingView();
                            // On failure, the loader's message is shown as a toast and the local
                            // crop stays in the avatar view.
                            DeviceUtils.showShortToast(getActivity(), errorMsg);
                        }
                    });
                }
            });
        } else if (resultCode == Crop.RESULT_ERROR) {
            // For a failed crop, the message from Crop.getError is shown.
            DeviceUtils.showShortToast(getActivity(), Crop.getError(result).getMessage());
        }
    }


    private void handleUserInfoResult(int resultCode, Intent data) {
        // Needs RESULT_OK and extras. The editor's bean is read from customerbean or
        // translatorbean, by userType, and repaints the text views. The phone text, the customer
        // and translator fields and UserCenter are not touched by this method.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            if (UserCenter.userType.equals("customer")) {
                CustomerBean customerBean =( CustomerBean) data.getExtras().getSerializable("customerbean");
                if (customerBean != null) {
                    x.image().bind(avatarImage, customerBean.image_url);
                    firstNameText.setText(customerBean.first_name);
                    lastNameText.setText(customerBean.last_name);
                    emailText.setText(customerBean.email);
                    addressText.setText(customerBean.address);
                    websiteText.setText(customerBean.company_website);
                    companyText.setText(customerBean.company_name);
                }
            } else if (UserCenter.userType.equals("translator")) {
                TranslatorBean translatorBean =(TranslatorBean) data.getExtras().getSerializable("translatorbean");
                if (translatorBean != null) {
                    x.image().bind(avatarImage, translatorBean.image_url);
                    firstNameText.setText(translatorBean.first_name);
                    lastNameText.setText(translatorBean.last_name);
                    emailText.setText(translatorBean.user_email);
                    introText.setText(translatorBean.Quote);
                }
            }
        }
    }
}
