/*
 * Receives the object MyJSONParse parsed; it is called on the main thread.
 */
package io.bridarel.util;

public interface MyJSONParseCallback {

    void onParseFinished(Object o);
}
