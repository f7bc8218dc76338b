/*
 * Wraps one module header as a drawer entry. The list shows its name, and a selection maps back to
 * the header through getModuleHeader.
 */
package io.bridarel.preview.main.navdrawer;

import io.bridarel.core.ModuleHeader;

public class NavigationItem {

    private final ModuleHeader moduleHeader;

    public NavigationItem(ModuleHeader moduleHeader) {
        this.moduleHeader = moduleHeader;
    }

    public ModuleHeader getModuleHeader() {
        return moduleHeader;
    }

    // The drawer's list shows this text.
    @Override
    public String toString() {
        return moduleHeader.getName();
    }
}
