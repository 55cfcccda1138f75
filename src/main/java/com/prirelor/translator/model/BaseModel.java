/*
 * Empty base type that FileModel extends; it declares no fields or methods.
 */
package com.prirelor.translator.model;

public class BaseModel {
}
