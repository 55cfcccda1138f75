/*
 * Plain record of one rating: the languages, the rate and its time, the job id and the source and
 * target segment text.
 */
package com.prirelor.translator.mvp.bean;

public class RateBean {
    public String target;          //目标语言
    public String source;          //源语言
    public String rate;
    public String rate_time;
    public String job_id;
    public String target_segment;
    public String source_segment;
}
