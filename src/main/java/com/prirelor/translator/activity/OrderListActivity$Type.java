/*
 * Integer order-list kinds, sent as the "type" intent extra to the order list.
 */
package com.prirelor.translator.activity;

public interface OrderListActivity$Type {
    int TYPE_ACVITE = 1;
    int TYPE_COMPLATED = 2;
    int TYPE_CANCEL = 3;
    int TYPE_PENDING = 4;    // 待审核的
    int TYPE_OOO = 5;
}
