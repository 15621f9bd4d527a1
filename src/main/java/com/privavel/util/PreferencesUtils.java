/*
 * Synchronized lazy singleton holding the preference file name and a Context; setContext must be
 * called before any code that reads context from it.
 */
package com.privavel.util;

import android.content.Context;

public class PreferencesUtils {
    public Context context;

    public static PreferencesUtils preferencesUtils = null;
    public static String PREFERENCE_NAME = "tvbox";

    /**
     * 单例模式创建PreferencesUtils对象
     *
     * @return PreferencesUtils
     */
    public synchronized static PreferencesUtils getInstance() {

        if (preferencesUtils == null)
            preferencesUtils = new PreferencesUtils();
        return preferencesUtils;
    }

    /**
     * 设置上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

}
