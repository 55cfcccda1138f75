/*
 * Holds one saved address or place search: display title and desc, address parts, the place id and
 * its coordinates. It is both a Serializable value and the entity behind
 * CityStateCountrySuggestBeanDao, whose readEntity calls the full constructor with cursor columns
 * in the same order as its parameters.
 */
package com.prirelor.translator.mvp.bean;

import java.io.Serializable;

/**
 * A searched address or place, kept as search history.
 * Stored by greenDAO (CityStateCountrySuggestBeanDao); greendao_id is the row key.
 */
public class CityStateCountrySuggestBean implements Serializable {

    /**
     * Fixed, so instances serialized before compatible field changes can still be deserialized.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Private, unlike the other fields; null until the DAO's insert writes SQLite's row id back
     * through setGreendao_id.
     */
    private Long greendao_id;
    public String title;
    public String desc;
    public String address;
    public String city;
    public String state;
    public String country;
    public String district;
    public String place_id;
    /**
     * Primitive, so an unset coordinate is 0.0 rather than null, and the DAO stores it as 0.0 in
     * its NOT NULL column.
     */
    public double lat;
    public double lng;

    /**
     * Builds a new entry whose greendao_id starts null, so an insert gets a fresh row.
     */
    public CityStateCountrySuggestBean() {
    }

    /**
     * Parameter order must match the DAO's column order, since readEntity passes cursor values by
     * position; reordering the String parameters would silently swap fields.
     */
    public CityStateCountrySuggestBean(Long greendao_id, String title, String desc, String address, String city, String state, String country, String district, String place_id, double lat, double lng) {
        this.greendao_id = greendao_id;
        this.title = title;
        this.desc = desc;
        this.address = address;
        this.city = city;
        this.state = state;
        this.country = country;
        this.district = district;
        this.place_id = place_id;
        this.lat = lat;
        this.lng = lng;
    }

    public Long getGreendao_id() {
        return this.greendao_id;
    }

    public void setGreendao_id(Long greendao_id) {
        this.greendao_id = greendao_id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDistrict() {
        return this.district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPlace_id() {
        return this.place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public double getLat() {
        return this.lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return this.lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
