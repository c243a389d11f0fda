/*
 * Builds a plain vertical layout in code, showing GRT's debug text and a checkbox bound to the
 * stored test-config flag.
 */
package com.drarania.grt.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarania.grt.LearningsGRT;

/** GRT's debug view: its state, and the test-config switch (taking effect at the next start). */
public class GrtDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView state = new TextView(this);
        // Read once at creation; the text does not refresh while the screen stays open.
        state.setText(LearningsGRT.getDebugInfo());
        CheckBox testConfig = new CheckBox(this);
        testConfig.setText("Use test config");
        testConfig.setChecked(GrtDebugManager.get().isTestConfig());
        // Each toggle writes the flag straight to GRT's preferences; setTestConfig is
        // package-private, so only this package can flip it.
        testConfig.setOnCheckedChangeListener((view, checked) -> GrtDebugManager.get().setTestConfig(checked));
        layout.addView(state);
        layout.addView(testConfig);
        setContentView(layout);
    }
}
