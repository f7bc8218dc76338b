package io.bridarel.util.internet;

/**
 * Server endpoints. The base URL comes from the system property bridarel.server.url.
 */
public class MyUrlConfig {

    public static final int PROJECT_CONTAINER = 0;
    public static final int COMMIT_USER_INPUTS = 1;
    public static final int VALIDATE = 2;

    private static final String[] PATHS = {"/project-container", "/user-inputs/commit", "/validate"};

    public static String getMyURL(int endpoint) {
        return System.getProperty("bridarel.server.url", "http://localhost:8080") + PATHS[endpoint];
    }
}
