package com.solrevio.app;

/**
 * Build-time constants for the application.
 */
public final class BuildConfig {
    /** True only when the build variant is a debug build. */
    public static final boolean DEBUG = false;

    /** The application id. */
    public static final String APPLICATION_ID = "com.solrevio.app";

    /** The BUILD_TYPE string (debug / release). */
    public static final String BUILD_TYPE = "release";

    /** Base URL of the authentication API. */
    public static final String AUTH_API = "https://auth-api.example";

    public static final int VERSION_CODE = 4;

    public static final String VERSION_NAME = "1.3";
}
