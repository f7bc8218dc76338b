/*
 * A bean with a validity flag and a message, both changed only through setters, so a new instance
 * reads false and null until they are set.
 */
package io.bridarel.util.validator;

/**
 * The server's verdict on one field value.
 */
public class ValidatorResponse {

    private boolean valid;
    private String message;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
