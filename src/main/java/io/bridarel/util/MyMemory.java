/*
 * Keeps the project container, the current project and the signed-in user in static fields shared
 * by the whole app, plus a count of how often each custom list row was opened.
 */
package io.bridarel.util;

import io.bridarel.core.ProjectContainerCore;
import io.bridarel.core.ProjectCore;
import io.bridarel.preview.model.UserModel;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app holds while it runs: filled by InitialActivity, gone with the process.
 */
public class MyMemory {

    private static ProjectContainerCore projectContainerCore;
    private static ProjectCore currentProjectCore;
    private static UserModel authenticatedUser;
    /**
     * Keyed by custom list row id; ids that were never raised are absent rather than stored as
     * zero.
     */
    private static final Map<Integer, Integer> customListRowOpenedCounts = new HashMap<>();

    public static ProjectContainerCore getProjectContainerCore() {
        return projectContainerCore;
    }

    public static void setProjectContainerCore(ProjectContainerCore projectContainerCore) {
        MyMemory.projectContainerCore = projectContainerCore;
    }

    public static ProjectCore getCurrentProjectCore() {
        return currentProjectCore;
    }

    public static void setCurrentProjectCore(ProjectCore currentProjectCore) {
        MyMemory.currentProjectCore = currentProjectCore;
    }

    public static UserModel getAuthenticatedUser() {
        return authenticatedUser;
    }

    public static void setAuthenticatedUser(UserModel authenticatedUser) {
        MyMemory.authenticatedUser = authenticatedUser;
    }

    /**
     * Like getCurrentProjectId, this needs the matching setter to have run first; before that the
     * field is null and the getId call throws.
     */
    public static int _getProjectContainerId() {
        return projectContainerCore.getId();
    }

    public static int getCurrentProjectId() {
        return currentProjectCore.getId();
    }

    /**
     * An absent id reads as 0, so a row never opened gives 0.
     */
    public static int getCustomListRowOpenedCount(int customListRowId) {
        Integer count = customListRowOpenedCounts.get(customListRowId);
        return count == null ? 0 : count;
    }

    /**
     * Read then write: the first raise for an id stores 0 + 1 = 1, the next one 2.
     */
    public static void raiseCustomListRowOpenedCount(int customListRowId) {
        customListRowOpenedCounts.put(customListRowId, getCustomListRowOpenedCount(customListRowId) + 1);
    }
}
