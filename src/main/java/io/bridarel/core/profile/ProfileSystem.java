package io.bridarel.core.profile;

/**
 * Says which profile details hold the user's image and name.
 */
public class ProfileSystem {

    private int imageDetailId;
    private int nameDetailId;

    public int getImageDetailId() {
        return imageDetailId;
    }

    public int getNameDetailId() {
        return nameDetailId;
    }
}
