/*
 * Keeps a static reference to the running Application; getInstance returns null until onCreate
 * runs.
 */
package com.hl.ui.numberrunningtextview;

import android.app.Application;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
