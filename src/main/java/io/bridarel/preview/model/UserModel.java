/*
 * Wraps the authenticated user that InitialActivity stores in MyMemory. Its static lookups take
 * the detail id from ProfileSystem and read that detail's value from the user's profile.
 */
package io.bridarel.preview.model;

import io.bridarel.core.UserObject;
import io.bridarel.core.profile.ProfileDetail;
import io.bridarel.core.profile.ProfileSystem;

/**
 * The authenticated user.
 */
public class UserModel {

    private final UserObject userObject;

    public UserModel(UserObject userObject) {
        this.userObject = userObject;
    }

    public UserObject getUserObject() {
        return userObject;
    }

    /**
     * Returns "" when the profile or the image detail is missing; a null userObject or
     * profileSystem throws.
     */
    public static String getProfileImage(UserObject userObject, ProfileSystem profileSystem) {
        return _getDetailValue(userObject, profileSystem.getImageDetailId());
    }

    public static String getProfileName(UserObject userObject, ProfileSystem profileSystem) {
        return _getDetailValue(userObject, profileSystem.getNameDetailId());
    }

    // "" when the user has no profile or the profile lacks that detail.
    private static String _getDetailValue(UserObject userObject, int detailId) {
        if (userObject.getProfileObject() == null) {
            return "";
        }
        ProfileDetail detail = userObject.getProfileObject().getDetail(detailId);
        // A detail that exists but whose value is null returns null, not "".
        return detail == null ? "" : detail.getValue();
    }
}
