/*
 * Builds a response from an older reply format and hands all parsing to the JsonParser singleton.
 * Success is the negation of isErrorVer1. The runtime type of the sample model then picks which
 * parser method fills data, dataList or str1, and isList chooses between the list form and the
 * single-item form. Every branch that fails stores the parser's failure message in failedMsg.
 */
package com.prirelor.translator.api.common;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.common.JsonParser;
import com.prirelor.translator.model.MyWalletModel;
import com.prirelor.translator.model.VersionModel;
import com.prirelor.translator.mvp.bean.JobBean;
import com.prirelor.translator.mvp.bean.TranslateBean;
import com.prirelor.translator.mvp.bean.TranslatorBean;

import java.util.List;

public class ApiResponseVer1<T> extends BaseApiResponse<T>{

    public ApiResponseVer1(T model, String jsonData, boolean isList) {
        super(model, jsonData);
        Logger.e(jsonData);
        isSuccess = !JsonParser.shareParser().isErrorVer1(jsonData);
        // A model matches at most one branch. A model of any other type leaves data, dataList and
        // failedMsg unset, but isSuccess is still set.
        if (model instanceof JobBean) {
            if (isSuccess) {
                if (isList) {
                    dataList = (List<T>) JsonParser.shareParser().getProjectListFromJsonStr(jsonData);
                }else{
                    data = (T) JsonParser.shareParser().getProjectFromJsonStr(jsonData);
                }

            } else {
                failedMsg = JsonParser.shareParser().faildMsg(jsonData);
            }
        }else if(model instanceof TranslateBean){
            // Only the list form is parsed for TranslateBean, so a successful single-item call
            // carries no data.
            if (isSuccess) {
                if (isList) {
                    dataList = (List<T>) JsonParser.shareParser().getTranslateListFromJsonStr(jsonData);
                }

            } else {
                failedMsg = JsonParser.shareParser().faildMsg(jsonData);
            }
        }else if(model instanceof MyWalletModel){
            if (isSuccess) {
                if (isList) {
                    dataList = (List<T>) JsonParser.shareParser().getMyWalletListFromJsonStr(jsonData);
                    // The wallet list also stores a count from the same reply in str1.
                    str1 = JsonParser.shareParser().getMyWalletCount(jsonData);
                }

            } else {
                failedMsg = JsonParser.shareParser().faildMsg(jsonData);
            }
        }else if(model == null){
            if (isSuccess) {

                data = (T) JsonParser.shareParser().getData(jsonData);
            } else {
                failedMsg = JsonParser.shareParser().faildMsg(jsonData);
            }
        }else if(model instanceof VersionModel){
            if (isSuccess) {
                if (!isList) {
                    data = (T) JsonParser.shareParser().getVerison(jsonData);
                }

            } else {
                failedMsg = JsonParser.shareParser().faildMsg(jsonData);
            }
        }else if(model instanceof TranslatorBean) {
            if (isSuccess) {
                // For VersionModel above and TranslatorBean here, only the single-item form is
                // parsed, so with isList true nothing is filled.
                if (!isList) {
                    data = (T) JsonParser.shareParser().getUserFromJsonStr(jsonData);
                }

            } else {
                failedMsg = JsonParser.shareParser().faildMsg(jsonData);
            }
        }else if(model instanceof String) {
            if (isSuccess) {
                if (!isList) {
                    data = (T) JsonParser.shareParser().getData(jsonData);
                    // A String model gets data from getData and str1 from getFid, both read from
                    // the same reply.
                    str1 = JsonParser.shareParser().getFid(jsonData);
                }

            } else {
                failedMsg = JsonParser.shareParser().faildMsg(jsonData);
            }
        }
    }

}
