/*
 * Contract for paged message loading and marking a message read.
 */
package com.prirelor.translator.mvp.model;

public interface MessageModel {
    void getMessage(int page,OnLoadDataLister listener);
    void readMessage(String id,OnLoadDataLister listener);
}
