package io.bridarel.util.internet;

/**
 * The server's answer: its status code, 0 when no answer came.
 */
public class MyResponse {

    private final int code;

    public MyResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
