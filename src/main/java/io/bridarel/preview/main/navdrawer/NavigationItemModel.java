package io.bridarel.preview.main.navdrawer;

import io.bridarel.core.ModuleHeader;
import io.bridarel.util.MyMemory;

import java.util.ArrayList;
import java.util.List;

public class NavigationItemModel {

    /**
     * One item per module header of the current project, in order.
     */
    public static List<NavigationItem> getNavMenu() {
        List<NavigationItem> items = new ArrayList<>();
        for (ModuleHeader moduleHeader : MyMemory.getCurrentProjectCore().getModuleHeaders()) {
            items.add(new NavigationItem(moduleHeader));
        }
        return items;
    }
}
