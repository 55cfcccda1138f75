/*
 * Stand-in for Luban's R (top.zibin.luban, not served): the row text id the cloud file lists look
 * up, the same id as the app's list_item (resource ids of a library are merged into the app's).
 */
package top.zibin.luban;

public final class R {
    public static final class id {
        public static final int list_item = com.prirelor.translator.app.R.id.list_item;
    }
}
