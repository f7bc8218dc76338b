package io.bridarel.preview.project.module.favoritelist;

/**
 * A favorite list module's data: only what the custom list rows need from it.
 */
public class FavoriteListObject {

    private int pmId;
    private String bgColor;
    private String iconBgColor;

    public int getPmId() {
        return pmId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getIconBgColor() {
        return iconBgColor;
    }
}
