/*
 * Model carrying a single public string, fid, on top of the empty BaseModel.
 */
package com.prirelor.translator.model;

public class FileModel extends BaseModel {

    public String fid;
}
