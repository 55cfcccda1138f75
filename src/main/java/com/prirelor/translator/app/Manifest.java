/*
 * Holds the app's custom permission names as string constants, kept in a nested permission class.
 */
package com.prirelor.translator.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.prirelor.translator.app.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.prirelor.translator.app.permission.MIPUSH_RECEIVE";
  }
}
