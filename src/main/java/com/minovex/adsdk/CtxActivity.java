/*
 * Builds an Activity by hand around an existing Application, so code that needs an Activity gets
 * one whose services, window manager and launches all go through the application context.
 */
package com.minovex.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import java.lang.reflect.Field;

class CtxActivity extends Activity {
    Context applicationContext;

    public CtxActivity(Application application){
        super();
        setApplication(application);
        // Attaching the base context gives the inherited ContextWrapper methods something to
        // delegate to.
        this.attachBaseContext(application.getBaseContext());
        this.applicationContext = application.getApplicationContext();
    }

    // Activity keeps its Application in a private field, so it is set via reflection
    private void setApplication(Application application){
        Field field;
        try {
            field = Activity.class.getDeclaredField("mApplication");
            field.setAccessible(true);
            // If the field is missing or inaccessible, the error is only printed and construction
            // continues without an Application set.
            field.set(this, application);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


    }

    @Override
    public WindowManager getWindowManager() {
        return (WindowManager) applicationContext.getSystemService(Activity.WINDOW_SERVICE);
    }

    @Override
    public Object getSystemService(String name) {
        return applicationContext.getSystemService(name);
    }

    @Override
    public void startActivity(Intent intent) {
        // Launching from a non-Activity context requires this flag, or Android rejects the start;
        // note it modifies the caller's Intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }
}
