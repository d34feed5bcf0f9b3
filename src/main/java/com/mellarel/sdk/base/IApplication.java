package com.mellarel.sdk.base;

import android.app.Application;

/**
 * A plugin that needs the application's onCreate.
 */
public interface IApplication {
    void onCreate(Application application);
}
