/*
 * A user's profile as a list of details that are looked up by id.
 */
package io.bridarel.core.profile;

import java.util.List;

public class ProfileObject {

    private List<ProfileDetail> details;

    public List<ProfileDetail> getDetails() {
        return details;
    }

    /**
     * Returns the first detail with a matching id, or null when none matches; UserModel turns that
     * null into "".
     */
    public ProfileDetail getDetail(int id) {
        for (ProfileDetail detail : details) {
            if (detail.getId() == id) {
                return detail;
            }
        }
        return null;
    }
}
