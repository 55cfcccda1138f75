/*
 * Lists the string codes that identify job types, such as document, review, editing, book and
 * termwiki jobs. The values are exact literals, compared as given.
 */
package com.prirelor.translator.common;

/**
 * indicate job' type
 */

public interface JobType {


    String TYPE_JOB_DOCUMENT = "default";

    String TYPE_JOB_MTPE = "mtpe";

    String TYPE_JOB_ALL = "";

    String TYPE_JOB_LIVE_INTERPRETATION = "live_interpretation";

    String TYPE_JOB_OOO = "temp";

    String TYPE_JOB_PRIRELOR_TRANSLATE = "realtime";

    String TYPE_JOB_TERMWIKI = "termwiki";

    String TYPE_JOB_POSTEDIT = "postedit";

    String TYPE_JOB_REVIEW= "review";

    String TYPE_JOB_EDITING = "editing";

    String TYPE_JOB_BOOK = "book";

    String TYPE_JOB_TWITTER = "twitter";

    String TYPE_JOB_FACEBOOK = "facebook";

}
