/*
 * Loads a remote image into an ImageView without blocking the UI thread. Each call starts a new
 * thread that downloads and decodes the image, then hands the bitmap back through the view's own
 * post, so the view is only touched on its UI thread.
 */
package io.bridarel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class MyImageParser {

    /**
     * Loads the image at url off the main thread and shows it in imageView. An empty url loads
     * nothing.
     */
    public static void urlToImageView(final String url, final ImageView imageView) {
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Try-with-resources closes the stream; any failure is only logged and leaves the
                // view as it was.
                try (InputStream inputStream = new URL(url).openStream()) {
                    // decodeStream returns null for data it cannot decode, which then clears the
                    // view.
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception exception) {
                    MyLog.quickLog("Could not load image " + url + ": " + exception);
                }
            }
        }).start();
    }
}
