/*
 * One profile entry: the id that ProfileSystem points at, and its string value.
 */
package io.bridarel.core.profile;

public class ProfileDetail {

    private int id;
    private String value;

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
