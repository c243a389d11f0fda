package com.tornerel.tax.http;

import com.tornerel.tax.Strings;

public class RequestDispatcher {
    static {
        // Decoded value is not used
        Strings.decoder.decode(new byte[]{}, new byte[]{});
    }

    public interface Callback {
    }

    public interface JsonCallback extends Callback {
        void onResult(int responseCode, String error, String responseBody);
    }

    public interface ErrorCallback extends Callback {
        void onError(int responseCode, String error);
    }

    public static void dispatch(RequestParams params, int connectionTimeout, Callback callback) {
        HttpTask task = new HttpTask();
        task.request = new ServerRequest(params, callback);
        task.execute(connectionTimeout);
    }
}
