package com.pridalio.livevideochat;

import android.app.Activity;
import android.app.Application;

/**
 * The application: keeps the running instance and the screen that was resumed last.
 */
public class AppController extends Application {
    public static AppController instance;

    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }
}
