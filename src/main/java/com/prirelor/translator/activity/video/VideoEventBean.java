/*
 * Carries a numeric type and the job result as a FinishVideoEvent payload.
 */
package com.prirelor.translator.activity.video;

import com.prirelor.translator.mvp.bean.JobBean;

public class VideoEventBean {
    public int type;
    public JobBean jobBean;
}
