/*
 * Click handler that opens a ClickDialog for a URL and shares the owning native loader's reporter
 * with it. The context is cast to Activity, and NativeAdLoader attaches this listener only when
 * its context is one.
 */
package com.tornerel.tax.adload;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tornerel.tax.widget.dialog.ClickDialog;

public class InfoClickListener implements View.OnClickListener {

    public final NativeAdLoader owner;
    public final Context context;
    public final String url;

    public InfoClickListener(NativeAdLoader owner, Context context, String url) {
        this.owner = owner;
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        ClickDialog clickDialog = new ClickDialog((Activity) context);
        clickDialog.url = url;
        clickDialog.reporter = owner.reporter;
        clickDialog.show();
    }
}
