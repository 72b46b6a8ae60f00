// Stand-in for the AppLovin MAX SDK, an ad service that isn't rebuilt here: it holds the
// settings the app gives it and reports itself initialized at once. It serves no ads.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    public interface InitializationListener {
        void onSdkInitialized(Configuration configuration);
    }

    public static final class Configuration {
    }

    private static AppLovinSdk instance;
    private String mediationProvider;

    /**
     * Ignores the context, which the real getInstance uses to build the SDK.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void initializeSdk(InitializationListener listener) {
        listener.onSdkInitialized(new Configuration());
    }
}
