/*
 * Looks up display text for a key with DataBaseBin.searchText and returns its textORhelp() value.
 * After an UnsupportedEncodingException it prints the trace and returns null.
 */
package com.eldatro.chemi.check.ui;

import com.bridavan.MultilingualUserInterface.DataBaseBin;

import java.io.UnsupportedEncodingException;

public class TextUtil {

    public static String getTextString(String str) {
        try {
            return DataBaseBin.searchText(str).textORhelp();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
