/*
 * Reads the locally stored price configuration from the path given by InitParameter and returns it
 * as a JSON string, logging it when logging is on. getLocalConfig delegates to getFileJson, which
 * reads the whole file into memory in one pass.
 */
package com.minovex.adsdk.core.config.local;

import com.minovex.adsdk.InitParameter;
import com.minovex.adsdk.common.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class PriceLocalConfigProcessor extends AbsLocalConfigProcessor {

    private final String TAG = "AbsLocalConfig_PriceLocalConfig";

    public PriceLocalConfigProcessor(InitParameter initParameter) {
        super(initParameter);
    }

    @Override
    File getLocalFile() {
        return new File(getInitParameter().getLocalPriceFilePath());
    }

    @Override
    String getFileJson() {
        // This default empty JSON array is returned in three cases: forceLocal is set, the file
        // does not exist, or reading throws.
        String json = "[]";
        try {
            File file = getLocalFile();
            if (!mInitParameter.isForceLocal() && file.exists()) {
                InputStream stream = new BufferedInputStream(new FileInputStream(file));
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                int len;
                // read returns -1 at end of stream, and any non-positive count ends the loop;
                // bytes are copied in chunks of up to 1024.
                while ((len = stream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
                stream.close();
                // toString decodes the bytes with the platform default charset.
                json = outputStream.toString();
            }
        } catch (Exception e) {
        }
        return json;
    }

    @Override
    public String getLocalConfig() {
        String json = getFileJson();
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "getLocalAdPrice success：" + json);
        }
        return json;
    }

    @Override
    String getAssetsPath() {
        return null;
    }
}
