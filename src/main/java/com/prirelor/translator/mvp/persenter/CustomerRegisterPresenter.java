/*
 * Validates the registration form read from the view. Once every required field passes, it shows
 * the loading view and sends the data to the customer model with a RegisterCallback built on this
 * presenter. Checks run in a fixed order, and the first failure shows its localized message and
 * sends nothing. Messages are read through the application context that xUtils x.app() returns.
 */
package com.prirelor.translator.mvp.persenter;

import com.prirelor.translator.R;
import com.prirelor.translator.common.TWStringUtils;
import com.prirelor.translator.mvp.model.CustomerModelImpl;
import com.prirelor.translator.mvp.model.ICustomerModel;
import com.prirelor.translator.mvp.view.ICustomerRegisterView;

import java.net.URLEncoder;

import org.kymjs.kjframe.utils.StringUtils;
import org.xutils.x;

import unnamed.RegisterCallback;

public class CustomerRegisterPresenter {

    public ICustomerRegisterView view;
    private ICustomerModel model;

    public CustomerRegisterPresenter(ICustomerRegisterView view){
        this.view = view;
        model = new CustomerModelImpl();
    }

    /**
     * Order of checks: email, password, repeat password, the two passwords being equal, image id,
     * first name, last name. For example, a blank first name with everything before it valid shows
     * please_input_first_name, and the last name is never looked at.
     */
    public void register(){
        if(!StringUtils.isEmpty(view.getEmail())){
            if(!StringUtils.isEmpty(view.getPassword())){
                if(!StringUtils.isEmpty(view.getRPassword())){
                    if(view.getPassword().equals(view.getRPassword())){
                        if(!StringUtils.isEmpty(view.getImageId())){
                            if(!StringUtils.isEmpty(view.getFirstName())){
                                if(!StringUtils.isEmpty(view.getLastName())){
                                    // Country code and phone are optional and become an empty
                                    // string when StringUtils.isEmpty reports them empty.
                                    String countryCode = StringUtils.isEmpty(view.getCountryCode())?"":view.getCountryCode();
                                    String phone = StringUtils.isEmpty(view.getPhone())?"":view.getPhone();
                                    // An empty validate value is sent as "no".
                                    String validate = StringUtils.isEmpty(view.getValidate())||"".equals(view.getValidate())?"no":view.getValidate();
                                    view.showAlertLoadingView();
                                    // Both passwords go through TWStringUtils.getEntryptStr and
                                    // are then URL-encoded. Company and website are sent as the
                                    // view gives them, with no check.
                                    model.register(view.getEmail(), URLEncoder.encode(TWStringUtils.getEntryptStr(view.getPassword())),
                                            URLEncoder.encode(TWStringUtils.getEntryptStr(view.getRPassword())),view.getImageId(),view.getFirstName(),
                                            view.getLastName(), view.getCompany(),view.getWebSite(), countryCode, phone,validate, new RegisterCallback(this));
                                }else{
                                    view.showText(x.app().getString(R.string.please_input_last_name));
                                }
                            }else{
                                view.showText(x.app().getString(R.string.please_input_first_name));
                            }
                        }else{
                            view.showText(x.app().getString(R.string.please_select_flage));
                        }
                    }else{
                        view.showText(x.app().getString(R.string.twice_input_is_different));
                    }
                }else{
                    view.showText(x.app().getString(R.string.please_input_repeat_password));
                }
            }else{
                view.showText(x.app().getString(R.string.please_input_password));
            }
        }else{
            view.showText(x.app().getString(R.string.please_input_email));
        }
    }

}
