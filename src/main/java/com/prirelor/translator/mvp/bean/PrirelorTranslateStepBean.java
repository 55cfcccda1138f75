/*
 * Plain record of one translate step with action, project status, content, segment id and
 * translator, all as strings.
 */
package com.prirelor.translator.mvp.bean;

public class PrirelorTranslateStepBean {

    public String action;
    public String project_status;//项目状态
    public String content;
    public String segment_id;
    public String translator;

}
