/*
 * Callback contract delivering a started activity's request code, result code and data.
 */
package com.drarania.unity.feedback;

import android.content.Intent;

import androidx.annotation.Nullable;

interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
