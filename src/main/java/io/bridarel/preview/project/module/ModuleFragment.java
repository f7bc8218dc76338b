package io.bridarel.preview.project.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import io.bridarel.core.ModuleHeader;

/**
 * A module's screen inside ProjectActivity.
 */
public class ModuleFragment extends Fragment {

    public ModuleHeader moduleHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ProjectActivity builds its options menu from the current module, so adding a module
        // rebuilds the menu.
        setHasOptionsMenu(true);
    }
}
