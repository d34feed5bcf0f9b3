package com.sdk.gamedemo;

import com.mellarel.sdk.MellaRelSDKApplication;

/**
 * The application class extends MellaRelSDKApplication, so super.onCreate must stay for the SDK's
 * setup to run.
 */
public class dwGameApplication extends MellaRelSDKApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
