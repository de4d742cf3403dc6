package com.seltavik.cg.common;

public class Constants
{
    // Where the recipe images are served; the system property basePath points it at this machine.
    public static String basePath = System.getProperty("basePath", "http://localhost:8000/");
    /**
     * Static, so it is true again whenever the process restarts.
     */
    public static boolean firstPermissionRequest = true;
}
