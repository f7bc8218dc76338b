/*
 * Receives a request's outcome; MyRequestHelper calls these methods on the main thread.
 */
package io.bridarel.util.internet;

import java.io.IOException;

public interface MyRequestCallback {

    void onFailure(MyResponse myResponse, IOException e);

    void onSuccess(MyResponse myResponse, String responseString);
}
