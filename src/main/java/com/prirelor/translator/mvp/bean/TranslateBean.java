/*
 * Holds one segment of a translation job as the server sends it: its texts, tags, matched terms
 * and the per-category review counters. All fields are public and there is no logic apart from
 * equality, which is keyed on id.
 */
package com.prirelor.translator.mvp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One segment of a translation job: source and target texts, tags, matched terms and the review
 * scores. Two segments are equal when their ids are equal.
 */
public class TranslateBean implements Serializable {
    public String id;
    public String p_id;
    public String segment_key;
    public String unit_index;
    public String unit_content_with_tag;
    public String source;
    public String target;
    public String source_lang;
    public String target_lang;
    public String segment_string;
    public String segment_target_string;
    public String segment_review_string;
    public String segment_status_title;
    public String segment_target_can_edit;
    public String segment_time;
    public String word_count;
    public String mt;
    public String is_mt;
    public String is_mismatch;
    public String comment;
    public String source_text;
    public String target_text;
    public String target_id;
    public String pe_text;
    public List<TranslateTagBean> tags;
    public List<MatchProBean> pro_term_arr;
    public boolean isFastReview;

    /**
     * Review counters, one per error category; as ints they stay 0 until set.
     */
    public int omission;
    public int extra;
    public int untranslated;
    public int mistranslation;
    public int terminology;
    public int spelling;
    public int grammar;
    public int unintelligible;
    public int readability;
    public int invalid_source;

    /**
     * Equality rests on id alone, so two segments with the same id are equal whatever their texts.
     * A segment whose id is null equals only itself, even though it hashes to 0 like every other
     * segment without an id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than a class check, so a subclass instance with the same id also
        // compares equal.
        if (!(o instanceof TranslateBean)) return false;
        TranslateBean that = (TranslateBean) o;
        return id != null && id.equals(that.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
