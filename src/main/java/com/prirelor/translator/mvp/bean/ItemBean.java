/*
 * Carries one item's fields, including a targets string array and a JobBean array, and implements
 * Parcelable so the whole item can be written to and rebuilt from a Parcel. writeToParcel and the
 * Parcel constructor walk the fields in the same fixed order, which differs from declaration
 * order, and CREATOR routes unparcelling to that constructor. The public no-argument constructor
 * leaves every field null for callers to fill in.
 */
package com.prirelor.translator.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ItemBean implements Parcelable {
    public String id;
    public String title;
    public String[] targets;
    public String due_time;
    public String price;
    public JobBean[] jobs;
    public String filename;
    public String upload_id;
    public String source;
    public String words_num;
    public String percent;
    public String percent_title;
    public String price_title;
    public String industry;
    public String upload_type;

    /**
     * Raw Creator whose overrides delegate to createItem and createItemArray, which gives Parcel a
     * way to rebuild ItemBean instances and arrays.
     */
    public static final Creator<ItemBean> CREATOR = new Creator() {
        public ItemBean createItem(Parcel in) {
            return new ItemBean(in);
        }

        public ItemBean[] createItemArray(int size) {
            return new ItemBean[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createItemArray(size);
        }
    };

    public ItemBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field: title, filename, source,
     * upload_type, upload_id, targets, jobs, then the remaining strings, ending with
     * percent_title. A new field has to go in at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.filename);
        dest.writeString(this.source);
        dest.writeString(this.upload_type);
        dest.writeString(this.upload_id);
        dest.writeStringArray(this.targets);
        dest.writeParcelableArray(this.jobs, flags);
        dest.writeString(this.percent);
        dest.writeString(this.price);
        dest.writeString(this.price_title);
        dest.writeString(this.words_num);
        dest.writeString(this.due_time);
        dest.writeString(this.industry);
        dest.writeString(this.id);
        dest.writeString(this.percent_title);
    }

    protected ItemBean(Parcel in) {
        this.title = in.readString();
        this.filename = in.readString();
        this.source = in.readString();
        this.upload_type = in.readString();
        this.upload_id = in.readString();
        this.targets = in.createStringArray();
        // Each JobBean is written with its class name, so JobBean's class loader is needed to find
        // its CREATOR. readParcelableArray returns a Parcelable[], which is copied into a
        // JobBean[]. A null jobs array reads back as null and leaves jobs null.
        Parcelable[] tmpJobs = in.readParcelableArray(JobBean.class.getClassLoader());
        if (tmpJobs != null) {
            this.jobs = Arrays.copyOf(tmpJobs, tmpJobs.length, JobBean[].class);
        }
        this.percent = in.readString();
        this.price = in.readString();
        this.price_title = in.readString();
        this.words_num = in.readString();
        this.due_time = in.readString();
        this.industry = in.readString();
        this.id = in.readString();
        this.percent_title = in.readString();
    }
}
