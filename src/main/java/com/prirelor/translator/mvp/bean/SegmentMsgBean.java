/*
 * Plain record of one segment message: the author's avatar and name, the times, the content and
 * the segment type and source.
 */
package com.prirelor.translator.mvp.bean;

public class SegmentMsgBean {
    public String avatar;

    public String create_time;
    public String created;
    public String content;
    public String segment_type;
    public String source_id;
    public String creator_name;
}
