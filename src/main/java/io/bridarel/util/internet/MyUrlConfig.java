package io.bridarel.util.internet;

/**
 * Server endpoints. The base URL comes from the system property bridarel.server.url.
 */
public class MyUrlConfig {

    public static final int PROJECT_CONTAINER = 1;
    public static final int COMMIT_USER_INPUTS = 2;
    public static final int VALIDATE = 3;

    private static final String SERVER_URL_PROPERTY = "bridarel.server.url";
    private static final String DEFAULT_SERVER_URL = "http://localhost:8080";

    public static String getMyURL(int endpoint) {
        return getServerUrl() + getPath(endpoint);
    }

    private static String getServerUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL).trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static String getPath(int endpoint) {
        switch (endpoint) {
            case PROJECT_CONTAINER:
                return "/project-container";
            case COMMIT_USER_INPUTS:
                return "/user-inputs/commit";
            case VALIDATE:
                return "/validate";
            default:
                throw new IllegalArgumentException("Unknown endpoint " + endpoint);
        }
    }
}
