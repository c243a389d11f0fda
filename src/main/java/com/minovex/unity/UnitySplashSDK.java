package com.minovex.unity;

import android.app.Activity;
import android.os.Bundle;

public class UnitySplashSDK {
    private static final UnitySplashSDK INSTANCE = new UnitySplashSDK();

    public static UnitySplashSDK getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }
}
