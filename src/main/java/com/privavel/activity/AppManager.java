/*
 * Reuses ActivityStackManager's activity bookkeeping and adds a static instance field.
 */
package com.privavel.activity;

import com.privavel.base.ActivityStackManager;

/**
 * The app's screens (BaseActivity adds and removes itself).
 */
public class AppManager extends ActivityStackManager {

    public static AppManager instance;
}
