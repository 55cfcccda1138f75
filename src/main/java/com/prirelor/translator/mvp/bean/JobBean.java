/*
 * Holds one job's data as public fields, most of them strings even when they carry counts, prices,
 * times or flags, and implements Parcelable so a job can be written to a Parcel on its own or
 * inside an ItemBean's jobs array. Identity is the id string, because equals and hashCode look at
 * id only. writeToParcel and the Parcel constructor must visit the same fields in the same order.
 * Fields outside that sequence, such as target_list, period_time, target_num, percent and
 * payment_type, come back null, zero or false after unparcelling. resetTranslateNum and
 * isNotStartTranslate work on the same translated-count field: the first sets it to "0", so the
 * second then reports not started.
 */
package com.prirelor.translator.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class JobBean implements Parcelable {
    public String id;
    /**
     * Defaults to "source" for beans built with the no-argument constructor. The Parcel
     * constructor overwrites it with the parcelled value, which is the first value written.
     */
    public String reviewType = "source";

    public String source;
    public String target;
    public String single_words_num;
    public String single_price;
    public String item_name;
    public String service_type;
    public String translate_words_num;
    public String translate_words_num_format;
    public String upload_id;
    public String order_type_new;
    public String due_time;
    public String title;
    public String order_name;
    public String industry;
    public String created;
    /**
     * Starts false and is carried through the parcel as a byte, together with the two other
     * booleans.
     */
    public boolean isShowMore = false;

    public String order_id;
    public String order_type_new_title;
    public String total;
    public String sign_level;
    public String customer_id;
    public String customer_name;
    public String customer_email;
    public String customer_avatar;
    public String translator_id;
    public String translator_username;
    public String translator_avatar;
    public String translator_email;
    public String star_rate;
    public String finish_time;
    public String is_close_order;
    public String address;
    public String addition;
    public String stimated_money_title;
    public String stimated_money;
    public String customer_phone;
    public String translator_phone;
    public String translator_countrycode;
    public String customer_countrycode;
    public String real_start_time;
    public String session_start_time;
    public String addition_title;
    public String purpose;
    public String purpose_title;
    public String stimated_give_translator_money_title;
    public String stimated_customer_spent_money;
    public String target_lat;
    public String target_lng;
    public String target_timezone;
    public String is_on_the_way;
    public String translation_type;
    public String edited_rate;
    public String translation_type_title;
    public String edited_rate_title;
    public String start_time;
    public String end_time;
    public String target_title;
    public String total_words_num;
    public String total_files_price_title;
    public String total_price;

    public List<BookPeriodTimeBean> period_time;

    public boolean is_twitter_job;
    public boolean is_prirelor_translate_not_pay;
    public String source_part;
    public String country;
    public String give_translator_money;
    public String give_translator_money_title;
    public String default_creator;
    public String creator;
    public String file_trados_finish;
    public String percent;
    public String is_test;

    public String rating;
    public String create_time;
    public String cancel_time;

    public String avatar_url;

    public String start_time_title;
    public String end_time_title;

    public String accept_time;
    public String translator_rating;
    public String translator_finish_reason;

    public String customer_spend_money_title;
    public String spend_money;
    public String customer_spend_money;

    public String bind_show_msg;
    public String project_id;
    public String can_finish_job;
    public String need_translate_words_num;
    public String my_project_status;
    public String my_translation_type;
    public String source_language;
    public String target_language;
    public String talk_type;
    public String talk_type_title;
    public String summary;
    public String job_type;
    public String job_type_title;
    public String show_order_id;
    public String customer_pay_per_min;
    public String translator_pay_per_min;

    public String source_filename;
    public String upload_file_url;
    public String file_show_url;
    public String create_time_title;
    public String due_time_title;

    public int target_num;

    public String finish_file_id;

    public String upload_type;
    public String source_lang;
    public String target_lang;
    public String line_num;
    public String trans_line_num;
    public String percent_title;

    public String translator_name;
    /**
     * The only float field, parcelled with writeFloat and readFloat at matching positions.
     */
    public float spend_time;

    public String status;

    public String payment_type;

    public String stimated_time;

    public String project_status;
    public String target_address;

    public String project_trans_speed;
    public String edited_seg_count;
    public String rel_finish_time;

    public List<JobTargetListBean> target_list;

    /**
     * Sets translate_words_num, translate_words_num_format and trans_line_num to "0". Afterwards
     * isNotStartTranslate returns true, because translate_words_num equals "0".
     */
    public void resetTranslateNum() {
        translate_words_num = "0";
        trans_line_num = "0";
        translate_words_num_format = "0";
    }

    /**
     * Leaves every field at its default except reviewType ("source") and isShowMore (false), for
     * callers that fill the fields directly.
     */
    public JobBean() {
    }

    /**
     * Hashes id alone, which keeps it consistent with equals. id must be non-null here because
     * id.hashCode() is called directly, so set it before putting the bean in a HashSet or HashMap
     * key.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Returns true only when o is a JobBean and both ids are non-null and equal; every other field
     * is ignored. For example, two beans with id "42" but different status values are equal. Beans
     * whose id is null are never equal, even to themselves.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }

        if (!(o instanceof JobBean)) {
            return false;
        }

        JobBean jobBean = (JobBean) o;

        if (jobBean == null) {
            return false;
        }

        if (jobBean.id == null) {
            return false;
        }

        if (this.id == null) {
            return false;
        }

        if (jobBean.id.equals(this.id)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when translate_words_num is empty as judged by StringUtils.isEmpty, or is
     * exactly "0". For example, "0" gives true and "15" gives false. The check against "0" is
     * textual, so "00" falls through to parsing, parses cleanly and yields false.
     */
    public boolean isNotStartTranslate() {
        if (StringUtils.isEmpty(this.translate_words_num) || translate_words_num.equals("0")) {
            return true;
        }

        // any other count counts as started; non-numeric values throw NumberFormatException
        Integer.parseInt(this.translate_words_num);
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes reviewType first, then id and the remaining fields in a fixed order that the Parcel
     * constructor reads back one for one. Inserting, removing or reordering a write without the
     * same change in the constructor shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reviewType);
        dest.writeString(this.id);
        dest.writeString(this.project_id);
        dest.writeString(this.title);
        dest.writeString(this.source);
        dest.writeString(this.target);
        dest.writeString(this.single_words_num);
        dest.writeString(this.single_price);
        dest.writeString(this.item_name);
        dest.writeString(this.service_type);
        dest.writeString(this.created);
        dest.writeString(this.industry);
        dest.writeString(this.translate_words_num);
        dest.writeString(this.translate_words_num_format);
        dest.writeString(this.upload_type);
        dest.writeString(this.source_lang);
        dest.writeString(this.target_lang);
        dest.writeString(this.due_time);
        dest.writeString(this.line_num);
        dest.writeString(this.trans_line_num);
        dest.writeString(this.summary);
        dest.writeString(this.source_part);
        dest.writeString(this.country);
        dest.writeString(this.give_translator_money);
        dest.writeString(this.give_translator_money_title);
        dest.writeString(this.default_creator);
        dest.writeString(this.creator);
        dest.writeString(this.file_trados_finish);
        dest.writeString(this.order_type_new);
        dest.writeString(this.is_test);
        dest.writeString(this.avatar_url);
        dest.writeString(this.due_time_title);
        dest.writeString(this.create_time_title);
        dest.writeString(this.upload_id);
        dest.writeString(this.finish_file_id);
        dest.writeString(this.percent_title);
        dest.writeString(this.translator_avatar);
        dest.writeString(this.translator_name);
        // spend_time is the only float in the sequence, and this writeFloat pairs with readFloat
        // in the constructor.
        dest.writeFloat(this.spend_time);
        dest.writeString(this.status);

        dest.writeString(this.order_id);
        dest.writeString(this.total);
        dest.writeString(this.order_name);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.rating);
        dest.writeString(this.create_time);
        dest.writeString(this.cancel_time);

        dest.writeString(this.start_time_title);
        dest.writeString(this.end_time_title);
        dest.writeString(this.accept_time);
        dest.writeString(this.translator_finish_reason);
        // give_translator_money_title was already written earlier in the sequence. This second
        // write has a matching second read in the constructor, so both reads get the same value
        // and the positions stay aligned. Remove both copies or neither.
        dest.writeString(this.give_translator_money_title);
        dest.writeString(this.spend_money);
        dest.writeString(this.customer_spend_money_title);
        dest.writeString(this.customer_spend_money);
        // Each boolean goes out as one byte, 1 for true and 0 for false, in the order
        // is_twitter_job, is_prirelor_translate_not_pay, isShowMore.
        dest.writeByte(this.is_twitter_job ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_prirelor_translate_not_pay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowMore ? (byte) 1 : (byte) 0);

        dest.writeString(this.stimated_time);
        dest.writeString(this.stimated_money);
        dest.writeString(this.translator_rating);
        dest.writeString(this.order_type_new_title);
        dest.writeString(this.bind_show_msg);
        dest.writeString(this.sign_level);
        dest.writeString(this.customer_pay_per_min);
        dest.writeString(this.translator_pay_per_min);
        dest.writeString(this.customer_id);
        dest.writeString(this.customer_name);
        dest.writeString(this.customer_email);
        dest.writeString(this.customer_avatar);
        dest.writeString(this.translator_id);
        dest.writeString(this.translator_username);
        dest.writeString(this.translator_email);
        dest.writeString(this.star_rate);

        dest.writeString(this.finish_time);
        dest.writeString(this.is_close_order);
        dest.writeString(this.address);
        dest.writeString(this.addition);
        dest.writeString(this.stimated_money_title);
        dest.writeString(this.customer_phone);
        dest.writeString(this.translator_phone);
        dest.writeString(this.translator_countrycode);
        dest.writeString(this.customer_countrycode);
        dest.writeString(this.real_start_time);
        dest.writeString(this.session_start_time);

        dest.writeString(this.project_status);
        dest.writeString(this.addition_title);
        dest.writeString(this.target_address);
        dest.writeString(this.purpose);
        dest.writeString(this.purpose_title);
        dest.writeString(this.stimated_give_translator_money_title);
        dest.writeString(this.stimated_customer_spent_money);
        dest.writeString(this.target_lat);
        dest.writeString(this.target_lng);
        dest.writeString(this.target_timezone);
        dest.writeString(this.is_on_the_way);

        dest.writeString(this.source_filename);
        dest.writeString(this.upload_file_url);
        dest.writeString(this.file_show_url);

        dest.writeString(this.project_trans_speed);
        dest.writeString(this.edited_rate);
        dest.writeString(this.edited_seg_count);
        dest.writeString(this.rel_finish_time);
        // translation_type_title is the last value written and the last one the constructor reads.
        // translation_type itself is not written.
        dest.writeString(this.translation_type_title);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. readString returns null wherever
     * a null string was written.
     */
    protected JobBean(Parcel in) {
        // Overwrites the "source" default with the parcelled value, which is null if the sender's
        // reviewType was null.
        reviewType = in.readString();
        id = in.readString();
        this.project_id = in.readString();
        this.title = in.readString();
        this.source = in.readString();
        this.target = in.readString();
        this.single_words_num = in.readString();
        this.single_price = in.readString();
        this.item_name = in.readString();
        this.service_type = in.readString();
        this.created = in.readString();
        this.industry = in.readString();
        this.translate_words_num = in.readString();
        this.translate_words_num_format = in.readString();
        this.upload_type = in.readString();
        this.source_lang = in.readString();
        this.target_lang = in.readString();
        this.due_time = in.readString();
        this.line_num = in.readString();
        this.trans_line_num = in.readString();
        this.summary = in.readString();
        this.source_part = in.readString();
        this.country = in.readString();
        this.give_translator_money = in.readString();
        this.give_translator_money_title = in.readString();
        this.default_creator = in.readString();
        this.creator = in.readString();
        this.file_trados_finish = in.readString();
        this.order_type_new = in.readString();
        this.is_test = in.readString();
        this.avatar_url = in.readString();
        this.due_time_title = in.readString();
        this.create_time_title = in.readString();
        this.upload_id = in.readString();
        this.finish_file_id = in.readString();
        this.percent_title = in.readString();
        this.translator_avatar = in.readString();
        this.translator_name = in.readString();
        this.spend_time = in.readFloat();
        this.status = in.readString();
        this.order_id = in.readString();
        this.total = in.readString();
        this.order_name = in.readString();

        this.start_time = in.readString();
        this.end_time = in.readString();
        this.rating = in.readString();
        this.create_time = in.readString();
        this.cancel_time = in.readString();

        this.start_time_title = in.readString();
        this.end_time_title = in.readString();
        this.accept_time = in.readString();
        this.translator_finish_reason = in.readString();
        // Second read of give_translator_money_title, matching its second write. It reassigns the
        // same value.
        this.give_translator_money_title = in.readString();
        this.spend_money = in.readString();
        this.customer_spend_money_title = in.readString();
        this.customer_spend_money = in.readString();
        // Any non-zero byte reads as true, so the 1 and 0 bytes written by writeToParcel
        // round-trip exactly.
        this.is_twitter_job = in.readByte() == 0 ? false : true;
        this.is_prirelor_translate_not_pay = in.readByte() == 0 ? false : true;
        this.isShowMore = in.readByte() == 0 ? false : true;

        this.stimated_time = in.readString();
        this.stimated_money = in.readString();
        this.translator_rating = in.readString();
        this.order_type_new_title = in.readString();
        this.bind_show_msg = in.readString();
        this.sign_level = in.readString();
        this.customer_pay_per_min = in.readString();
        this.translator_pay_per_min = in.readString();
        this.customer_id = in.readString();
        this.customer_name = in.readString();
        this.customer_email = in.readString();
        this.customer_avatar = in.readString();
        this.translator_id = in.readString();
        this.translator_username = in.readString();
        this.translator_email = in.readString();
        this.star_rate = in.readString();

        this.finish_time = in.readString();
        this.is_close_order = in.readString();
        this.address = in.readString();
        this.addition = in.readString();
        this.stimated_money_title = in.readString();
        this.customer_phone = in.readString();
        this.translator_phone = in.readString();
        this.translator_countrycode = in.readString();
        this.customer_countrycode = in.readString();
        this.real_start_time = in.readString();
        this.session_start_time = in.readString();

        this.project_status = in.readString();
        this.addition_title = in.readString();
        this.target_address = in.readString();
        this.purpose = in.readString();
        this.purpose_title = in.readString();
        this.stimated_give_translator_money_title = in.readString();
        this.stimated_customer_spent_money = in.readString();
        this.target_lat = in.readString();
        this.target_lng = in.readString();
        this.target_timezone = in.readString();
        this.is_on_the_way = in.readString();

        this.source_filename = in.readString();
        this.upload_file_url = in.readString();
        this.file_show_url = in.readString();

        this.project_trans_speed = in.readString();
        this.edited_rate = in.readString();
        this.edited_seg_count = in.readString();
        this.rel_finish_time = in.readString();
        this.translation_type_title = in.readString();
    }

    /**
     * Raw Creator whose overrides forward to createJob and createJobArray. ItemBean's constructor
     * reaches it through readParcelableArray, using JobBean's class loader.
     */
    public static final Creator<JobBean> CREATOR = new Creator() {
        public JobBean createJob(Parcel in) {
            return new JobBean(in);
        }

        public JobBean[] createJobArray(int size) {
            return new JobBean[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createJob(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createJobArray(size);
        }
    };
}
