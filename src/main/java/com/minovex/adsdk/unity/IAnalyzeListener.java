package com.minovex.adsdk.unity;

import android.content.Context;
import android.os.Bundle;

/**
 * adsdk 内部的事件 回调 给 接入方
 * @brief unity 使用的接口
 */
public interface IAnalyzeListener {
    /**
     * adsdk 内部事件回调
     * @param context context 上下文
     * @param eventId 事件id
     * @param extraBundle 事件参数
     */
    void sendEvent(Context context, String eventId, Bundle extraBundle);
}
