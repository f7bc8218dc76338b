package io.bridarel.util.internet;

/**
 * The server's answer: status code (0 when no answer came) and body (null when none was read).
 */
public class MyResponse {

    private final int code;
    private final String body;

    public MyResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
