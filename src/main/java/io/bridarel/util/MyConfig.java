package io.bridarel.util;

import io.bridarel.base.BaseApplication;

/**
 * Reads the project container's config values. The text of a ck_ string resource is the key.
 */
public class MyConfig {

    public String get(int keyResId) {
        String key = BaseApplication.getAppContext().getString(keyResId);
        return MyMemory.getProjectContainerCore().getConfigValues().get(key);
    }
}
