/*
 * Shows all collected SDK log text and, on request, writes it to a text file in the app's external
 * files directory. onCreate takes one snapshot of the log from LogTxtUtil. downloadLog writes that
 * snapshot on an io thread and reports the file path or the error on the main thread. isDownload
 * blocks a second write while one is in progress.
 */
package com.minovex.adsdk.debug;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.minovex.adsdk.R;
import com.minovex.adsdk.common.util.LogTxtUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AdLogActivity extends AppCompatActivity {

    /**
     * Starts with a slash because it is appended directly to the directory path.
     */
    private final static String LOG_FILE_PATH = "/minovex_ad_log.txt";

    private TextView mLogFileTv;
    private boolean isDownload;
    private String mAllLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_log);
        mLogFileTv = findViewById(R.id.log_file_tv);

        // Taken once, so log lines added after the screen opens are neither shown nor written.
        mAllLog = LogTxtUtil.getAllLog();
        findViewById(R.id.back_tv).setOnClickListener(v -> finish());

        TextView logTv = findViewById(R.id.log_tv);
        logTv.setText(mAllLog);

        findViewById(R.id.download_tv).setOnClickListener(v -> downloadLog());
    }

    @SuppressLint("CheckResult")
    private void downloadLog() {
        // With no log text there is nothing to save, and no feedback is shown.
        if (TextUtils.isEmpty(mAllLog)) return;
        if (isDownload) {
            Toast.makeText(this, "下载中，请稍后. . .", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the write starts and cleared in both callbacks, so another attempt is
        // possible after a failure.
        isDownload = true;
        Observable.create((ObservableEmitter<File> emitter) -> {
            // getExternalFilesDir can return null when shared storage is unavailable; the
            // resulting exception inside create reaches the error callback.
            File logFile = new File(getExternalFilesDir("").getPath() + LOG_FILE_PATH);
            // FileOutputStream truncates an existing file, so each download replaces the previous
            // copy. getBytes uses the platform default charset.
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(logFile))) {
                out.write(mAllLog.getBytes());
                out.flush();
            }
            emitter.onNext(logFile);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    isDownload = false;
                    mLogFileTv.setText("已下载，文件位置为：" + file.getAbsolutePath());
                }, throwable -> {
                    Toast.makeText(this, "下载失败：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    isDownload = false;
                });

    }
}
