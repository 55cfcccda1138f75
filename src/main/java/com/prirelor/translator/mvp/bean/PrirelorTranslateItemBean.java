/*
 * Carries one chat translation message between screens through a Parcel. It writes all its text
 * fields as one string array, then the typing flag, then the accepted-translator record. The
 * Parcel constructor reads them back in the same order, so writeToParcel and that constructor must
 * change together.
 */
package com.prirelor.translator.mvp.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of a live (chat) translation: text, image or voice, from the customer, the
 * translator or the system. Two messages are equal when their message_token is equal, so a
 * message polled again is not added twice. The bitmap is not parcelled.
 */
public class PrirelorTranslateItemBean implements Parcelable {
    public String job_id;
    public String job_status;
    public String message_token;
    public String segment_type;
    public String user_type;
    public String source_id;
    public String creator_name;
    public String avatar;
    public String content;
    public String source;
    public String target;
    public String file_type;
    public String file_url;
    public String voice_time;
    public String create_date;
    public String imagePath;
    public String voicePath;
    public String sysLog;
    public boolean isTyping;
    /**
     * Held only in memory; a bean recreated from a Parcel has this field as null.
     */
    public Bitmap bitmap;
    public OOOAccepteResponseBean accepteResponseBean;

    public PrirelorTranslateItemBean() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PrirelorTranslateItemBean)) return false;
        PrirelorTranslateItemBean that = (PrirelorTranslateItemBean) o;
        // A null message_token makes the bean equal only to itself, so messages without a token
        // are never treated as duplicates.
        return message_token != null && message_token.equals(that.message_token);
    }

    @Override
    public int hashCode() {
        return message_token != null ? message_token.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Array positions 0 to 17 are the indexes the Parcel constructor reads; inserting a field
        // in the middle shifts every later position.
        dest.writeStringArray(new String[]{job_id, job_status, message_token, segment_type, user_type,
                source_id, creator_name, avatar, content, source, target, file_type, file_url, voice_time,
                create_date, imagePath, voicePath, sysLog});
        // The flag travels as a byte, 1 for true and 0 for false, and is read back with != 0.
        dest.writeByte(isTyping ? (byte) 1 : (byte) 0);
        dest.writeSerializable(accepteResponseBean);
    }

    protected PrirelorTranslateItemBean(Parcel in) {
        // Assumes the array holds all 18 entries written by writeToParcel; a shorter array throws
        // at the first missing index.
        String[] s = in.createStringArray();
        job_id = s[0];
        job_status = s[1];
        message_token = s[2];
        segment_type = s[3];
        user_type = s[4];
        source_id = s[5];
        creator_name = s[6];
        avatar = s[7];
        content = s[8];
        source = s[9];
        target = s[10];
        file_type = s[11];
        file_url = s[12];
        voice_time = s[13];
        create_date = s[14];
        imagePath = s[15];
        voicePath = s[16];
        sysLog = s[17];
        isTyping = in.readByte() != 0;
        accepteResponseBean = (OOOAccepteResponseBean) in.readSerializable();
    }

    /**
     * Android uses this to rebuild beans, and arrays of them, from a Parcel.
     */
    public static final Creator<PrirelorTranslateItemBean> CREATOR = new Creator<PrirelorTranslateItemBean>() {
        @Override
        public PrirelorTranslateItemBean createFromParcel(Parcel source) {
            return new PrirelorTranslateItemBean(source);
        }

        @Override
        public PrirelorTranslateItemBean[] newArray(int size) {
            return new PrirelorTranslateItemBean[size];
        }
    };
}
