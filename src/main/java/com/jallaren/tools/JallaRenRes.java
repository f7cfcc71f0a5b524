/*
 * Finds this package's layouts, views and strings by name at run time instead of through generated
 * R constants.
 */
package com.jallaren.tools;

import android.content.Context;

/**
 * 按名字查找资源
 */
public class JallaRenRes {
    public static String getString(Context context, String name) {
        // getIdentifier gives 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static int getLayoutId(Context context, String name) {
        // Returns 0 when no layout has that name.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
