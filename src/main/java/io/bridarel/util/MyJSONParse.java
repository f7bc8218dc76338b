package io.bridarel.util;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Parses JSON with Jackson on a background thread and hands the result to the main thread.
 * A parse error is logged and the callback is not called.
 */
public class MyJSONParse {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static void asyncParse(final String json, final Class<?> type, final MyJSONParseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result;
                try {
                    result = MAPPER.readValue(json, type);
                } catch (Exception exception) {
                    MyLog.quickLog("JSON parse failed for " + type + ": " + exception);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onParseFinished(result);
                    }
                });
            }
        }, "MyJSONParse").start();
    }
}
