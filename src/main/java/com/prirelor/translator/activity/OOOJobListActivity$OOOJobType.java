/*
 * Integer codes for job-list kinds, passed as the "type" intent extra.
 */
package com.prirelor.translator.activity;

public interface OOOJobListActivity$OOOJobType {
    int TYPE_OOO_ACTIVE = 1;
    int TYPE_OOO_FINALIZED = 2;
    int TYPE_OOO_CANCEL = 3;
    int TYPE_OOO_UN_PAY = 4;
}
