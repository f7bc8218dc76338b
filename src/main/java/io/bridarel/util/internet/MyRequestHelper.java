/*
 * A builder-style HTTP client: setMyUrl, and optionally setPostPairs, configure it, then request
 * starts a new thread that runs _execute. _execute opens the connection, writes the form body when
 * pairs are set, checks the status, reads the body, and posts the matching callback to the main
 * thread through _postToMain.
 */
package io.bridarel.util.internet;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

    /**
     * Must be set before request; the worker thread reads it.
     */
    private String myUrl;
    /**
     * Any non-null map, even an empty one, makes the request a POST.
     */
    private Map<String, String> postPairs;

    public MyRequestHelper setMyUrl(String myUrl) {
        this.myUrl = myUrl;
        return this;
    }

    public MyRequestHelper setPostPairs(Map<String, String> postPairs) {
        this.postPairs = postPairs;
        return this;
    }

    /**
     * Each call starts a fresh thread, so one helper can run several requests with the same
     * settings.
     */
    public void request(final MyRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                _execute(callback);
            }
        }).start();
    }

    // A network error answers onFailure with code 0, a status other than 2xx with that status.
    private void _execute(final MyRequestCallback callback) {
        // Starts at code 0, so any failure before a status arrives reports 0.
        MyResponse myResponse = new MyResponse(0);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(myUrl).openConnection();
            if (postPairs != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(_encode(postPairs).getBytes(StandardCharsets.UTF_8));
                }
            }
            // Reading the status sends the request and waits for the server's answer.
            myResponse = new MyResponse(connection.getResponseCode());
            // Integer division accepts any 2xx: 204 / 100 = 2 passes, while 304 / 100 = 3 and an
            // invalid answer's -1 / 100 = 0 both fail and carry that code into onFailure.
            if (myResponse.getCode() / 100 != 2) {
                throw new IOException("Server answered with HTTP status " + myResponse.getCode());
            }
            // Final copies are needed because the anonymous Runnables can only capture final
            // variables.
            final MyResponse successResponse = myResponse;
            // If reading the body fails here, the catch still runs, so onFailure then carries the
            // 2xx code.
            final String body = _read(connection.getInputStream());
            _postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(successResponse, body);
                }
            });
        } catch (final IOException e) {
            final MyResponse failureResponse = myResponse;
            _postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(failureResponse, e);
                }
            });
        }
    }

    /**
     * Creates a new Handler on the main looper for each call, so callbacks can touch views.
     */
    private static void _postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String _read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read returns -1 at end of stream; the whole body is then
        // decoded as UTF-8.
        for (int count; (count = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, count);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The declared IOException covers the UnsupportedEncodingException that URLEncoder.encode can
     * throw.
     */
    private static String _encode(Map<String, String> pairs) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            // Puts an ampersand only between pairs, in the map's iteration order: {a: "x y", b:
            // "&"} gives a=x+y&b=%26.
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(pair.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return builder.toString();
    }
}
