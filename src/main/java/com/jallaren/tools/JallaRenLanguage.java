/*
 * Gives the language code of Locale.getDefault(), such as "en".
 */
package com.jallaren.tools;

import android.content.Context;

import java.util.Locale;

public class JallaRenLanguage {
    /**
     * 当前系统语言, 如 en, zh
     */
    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }
}
