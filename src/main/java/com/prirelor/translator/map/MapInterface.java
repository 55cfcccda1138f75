/*
 * Callback that receives a reverse-geocoded address with its type, coordinates and order id.
 */
package com.prirelor.translator.map;

public interface MapInterface {
    void getDetailAddress(int type, double lat , double lng, String formatAddr, long orderId);
}
