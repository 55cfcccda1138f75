/*
 * Integer codes for the type intent extra that CustomerOOOActivity reads: a new request, or an
 * earlier job.
 */
package com.prirelor.translator.activity;

public interface CustomerOOOActivity$Type
{
  public static final int TYPE_BEFORE = 2;
  public static final int TYPE_WANT_NEW = 1;
}
