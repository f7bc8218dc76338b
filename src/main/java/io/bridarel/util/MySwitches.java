package io.bridarel.util;

/**
 * The environment is read from the system property bridarel.environment ("development" or
 * "production"); production when it is not set.
 */
public class MySwitches {

    public static final int ENVIRONMENT_DEVELOPMENT = 1;
    public static final int ENVIRONMENT_PRODUCTION = 2;

    public static int getEnvironmentType() {
        return "development".equals(System.getProperty("bridarel.environment"))
                ? ENVIRONMENT_DEVELOPMENT : ENVIRONMENT_PRODUCTION;
    }
}
