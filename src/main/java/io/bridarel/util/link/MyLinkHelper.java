/*
 * goToLink trims and parses the link, then does one of three things: switches module in place,
 * starts a new ProjectActivity with the module header id, or sends a generic view intent. The
 * one-argument form passes no activity, which forces the application context and a new task.
 * Module links need the current project in MyMemory.
 */
package io.bridarel.util.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.bridarel.base.BaseApplication;
import io.bridarel.core.ModuleHeader;
import io.bridarel.preview.project.ProjectActivity;
import io.bridarel.util.MyLog;
import io.bridarel.util.MyMemory;

/**
 * Follows a link: "module:ID" opens the current project's module whose header has that id, any
 * other link opens in the browser.
 */
public class MyLinkHelper {

    public static final String MODULE_LINK_SCHEME = "module";

    public static void goToLink(String link) {
        goToLink(link, null);
    }

    public static void goToLink(String link, Activity activity) {
        // Without an activity, the application context starts the activity, and Android then
        // requires FLAG_ACTIVITY_NEW_TASK, which is added below.
        Context context = activity != null ? activity : BaseApplication.getAppContext();
        Uri uri = Uri.parse(link.trim());
        Intent intent;
        // For "module:12", the scheme is "module" and the scheme-specific part is "12".
        if (MODULE_LINK_SCHEME.equals(uri.getScheme())) {
            ModuleHeader moduleHeader = _findModuleHeader(uri.getSchemeSpecificPart());
            if (moduleHeader == null) {
                MyLog.quickLog("No module for link " + link);
                return;
            }
            // Only a ProjectActivity that is not finishing switches in place; any other activity,
            // or none, falls through to starting a new ProjectActivity.
            if (activity instanceof ProjectActivity && !activity.isFinishing()) {
                ProjectActivity projectActivity = (ProjectActivity) activity;
                projectActivity.launchModule(moduleHeader);
                projectActivity.selectNavItemWithModuleHeader(moduleHeader);
                return;
            }
            intent = new Intent(context, ProjectActivity.class);
            intent.putExtra("firstModuleHeaderId", moduleHeader.getId());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static ModuleHeader _findModuleHeader(String moduleHeaderId) {
        for (ModuleHeader moduleHeader : MyMemory.getCurrentProjectCore().getModuleHeaders()) {
            // Ids are compared as strings, so "module:012" finds nothing; the first header with a
            // matching id wins.
            if (Integer.toString(moduleHeader.getId()).equals(moduleHeaderId)) {
                return moduleHeader;
            }
        }
        return null;
    }
}
