/*
 * Lets the drawer report the position of a tapped item to its host; positions follow the order of
 * the current project's module headers.
 */
package io.bridarel.preview.main.navdrawer;

public interface NavigationDrawerCallbacks {

    void onNavigationDrawerItemSelected(int position);
}
