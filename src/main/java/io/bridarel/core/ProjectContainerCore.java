/*
 * The top-level object mapped from the server's "projectContainer" node. It holds the container's
 * config values, the profile system that names the image and name details, and the projects;
 * InitialActivity makes the first project current.
 */
package io.bridarel.core;

import io.bridarel.core.profile.ProfileSystem;

import java.util.List;
import java.util.Map;

public class ProjectContainerCore {

    private int id;
    private Map<String, String> configValues;
    private ProfileSystem profileSystem;
    private List<ProjectCore> projects;

    public int getId() {
        return id;
    }

    public Map<String, String> getConfigValues() {
        return configValues;
    }

    public ProfileSystem getProfileSystem() {
        return profileSystem;
    }

    public List<ProjectCore> getProjects() {
        return projects;
    }
}
