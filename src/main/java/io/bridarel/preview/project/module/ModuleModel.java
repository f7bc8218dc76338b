/*
 * Picks the fragment class from a module header's type and attaches the header to the new
 * fragment.
 */
package io.bridarel.preview.project.module;

import io.bridarel.core.ModuleHeader;
import io.bridarel.preview.project.module.customlist.CustomListFragment;
import io.bridarel.preview.project.module.webview.WebViewFragment;

public class ModuleModel {

    /**
     * The fragment of the module that the header's type names.
     */
    public static ModuleFragment getModuleFragment(ModuleHeader moduleHeader) {
        ModuleFragment moduleFragment;
        // The constant comes first, so a null type gives false instead of throwing. Only
        // "web_view" selects WebViewFragment; every other type, null or unknown ones included,
        // falls back to CustomListFragment.
        if (ModuleHeader.TYPE_WEB_VIEW.equals(moduleHeader.getType())) {
            moduleFragment = new WebViewFragment();
        } else {
            moduleFragment = new CustomListFragment();
        }
        // The header is a plain field, not a fragment argument, so it is not restored when the
        // framework recreates the fragment. CustomListFragment reads its pmId and config when it
        // builds its view.
        moduleFragment.moduleHeader = moduleHeader;
        return moduleFragment;
    }
}
