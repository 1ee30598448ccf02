// Stand-in for Zoho SalesIQ Mobilisten's InitListener: told how the SDK's start went.
package com.zoho.livechat.android.listeners;

public interface InitListener {
    void onInitSuccess();

    void onInitError(int errorCode, String errorMessage);
}
