/*
 * The signed-in user as mapped from the server's "user" node: an id and an optional profile, from
 * which UserModel reads details.
 */
package io.bridarel.core;

import io.bridarel.core.profile.ProfileObject;

public class UserObject {

    private int id;
    private ProfileObject profileObject;

    public int getId() {
        return id;
    }

    public ProfileObject getProfileObject() {
        return profileObject;
    }
}
