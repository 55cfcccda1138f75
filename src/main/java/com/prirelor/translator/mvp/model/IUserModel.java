/*
 * Empty class with no members.
 */
package com.prirelor.translator.mvp.model;

public class IUserModel {
}
