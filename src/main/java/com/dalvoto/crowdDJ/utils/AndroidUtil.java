/*
 * Builds Android input filters by type code. Only FILTER_TYPE_CROWDDJ_NAME yields a filter; any
 * other code returns null.
 */
package com.dalvoto.crowdDJ.utils;

import android.text.InputFilter;

public class AndroidUtil {

    public static final int FILTER_TYPE_CROWDDJ_NAME = 1;

    public static InputFilter getInputFilter(int type) {
        InputFilter inputFilter = null;

        if(type == FILTER_TYPE_CROWDDJ_NAME) {

            // Rejects the whole input if any character is not a letter or digit
            inputFilter = (source, start, end, dest, dstart, dend) -> {
                for(int i = start; i < end; i++) {
                    int charCategory = Character.getType(source.charAt(i));
                    boolean isLetterOrDigit = Character.isLetterOrDigit(Character.codePointAt(source, i));

                    // Supplementary characters fail here because their high surrogate's category
                    // is SURROGATE.
                    if(!isLetterOrDigit ||
                            charCategory == Character.SURROGATE || charCategory == Character.OTHER_SYMBOL) {
                        // The whole inserted text is dropped, so pasting "ab-c" inserts nothing.
                        return "";
                    }
                }

                // Null keeps the input as typed.
                return null;
            };
        }

        return inputFilter;
    }

}
