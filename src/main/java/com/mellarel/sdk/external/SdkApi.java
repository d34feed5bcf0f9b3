package com.mellarel.sdk.external;

import android.app.Activity;

import com.mellarel.sdk.base.callback.IPluginCallback;

import java.util.Map;

/**
 * What the SDK core offers its dialogs and plugins; RCSDK implements it.
 */
public interface SdkApi {
    void setTimerTotalTime(int totalDay, int continueDay);

    void startTimer();

    void stopTimer();

    void resetTimer();

    Activity getContext();

    void uploadInitInfo(String token);

    void getCertificationInfo(IPluginCallback callback);

    void requestCertification(IPluginCallback callback);

    Map<String, Object> buildHttpHeaders();
}
