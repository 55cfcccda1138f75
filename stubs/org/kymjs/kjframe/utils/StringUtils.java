/*
 * Stand-in for KJFrame's StringUtils (the library is not served): the members the app calls.
 */
package org.kymjs.kjframe.utils;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** True for null and for text that is empty or blank. */
    public static boolean isEmpty(CharSequence input) {
        return input == null || input.toString().trim().length() == 0;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
