package io.bridarel.util.internet;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends one HTTP request on a background thread: a form POST of the pairs, or a GET when there
 * are none. The callback runs on the main thread.
 */
public class MyRequestHelper {

    private static final int TIMEOUT_MS = 15000;

    private String myUrl;
    private Map<String, String> postPairs;

    public MyRequestHelper setMyUrl(String myUrl) {
        this.myUrl = myUrl;
        return this;
    }

    public MyRequestHelper setPostPairs(Map<String, String> postPairs) {
        this.postPairs = postPairs;
        return this;
    }

    public void request(final MyRequestCallback callback) {
        final String url = myUrl;
        final String formBody = (postPairs == null || postPairs.isEmpty()) ? null : encodePairs(postPairs);
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(url, formBody, callback);
            }
        }, "MyRequestHelper").start();
    }

    private static void execute(String url, String formBody, final MyRequestCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (formBody != null) {
                byte[] bytes = formBody.getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            } else {
                connection.setRequestMethod("GET");
            }

            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            final String body = readAll(in);
            final MyResponse myResponse = new MyResponse(code, body);

            if (code >= 200 && code < 300) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(myResponse, body);
                    }
                });
            } else {
                postFailure(callback, myResponse, new IOException("Server answered with HTTP status " + code));
            }
        } catch (IOException e) {
            postFailure(callback, new MyResponse(0, null), e);
        } catch (RuntimeException e) {
            postFailure(callback, new MyResponse(0, null), new IOException(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void postFailure(final MyRequestCallback callback, final MyResponse myResponse, final IOException e) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(myResponse, e);
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String encodePairs(Map<String, String> pairs) {
        try {
            return encodePairsUtf8(pairs);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encodePairsUtf8(Map<String, String> pairs) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            String value = pair.getValue() == null ? "" : pair.getValue();
            builder.append(URLEncoder.encode(pair.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        return builder.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
