/*
 * A callback through which a module fragment can hand a Uri to its host.
 */
package io.bridarel.preview.project.module;

import android.net.Uri;

public interface ModuleFragmentListener {

    void onFragmentInteraction(Uri uri);
}
