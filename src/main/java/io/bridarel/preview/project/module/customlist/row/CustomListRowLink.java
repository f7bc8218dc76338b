/*
 * Copies one numbered link slot out of a row's property map. Slot 2, for example, reads
 * link_text_2, link_text_color_2, link_image_url_2 and link_url_2; any absent key leaves that
 * field null.
 */
package io.bridarel.preview.project.module.customlist.row;

import java.util.Map;

/**
 * One of a row's link slots (1 to 3), read from the row's "link_*_N" properties.
 */
public class CustomListRowLink {

    private final String text;
    private final String textColor;
    private final String imageUrl;
    private final String url;

    /**
     * slot is not range-checked; it only picks the key suffix.
     */
    public CustomListRowLink(int slot, Map<String, String> properties) {
        text = properties.get("link_text_" + slot);
        textColor = properties.get("link_text_color_" + slot);
        imageUrl = properties.get("link_image_url_" + slot);
        url = properties.get("link_url_" + slot);
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
