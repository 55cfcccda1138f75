package com.prirelor.translator.mvp.bean;

/**
 * Coordinates of a place id.
 */
public class CityLocationBean {
    /**
     * These are primitives, so a missing coordinate reads as 0.0, not null.
     */
    public double lat;
    public double lng;
}
