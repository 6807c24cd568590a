package com.lantavel.gitadarshan.utils;

public class AppConfig {

    /** By default the stub server on this machine. */
    public static String serverUrl = "http://localhost:8085/api";
    public static boolean isAppOpen, isLogged, isUpdateEnabled;
    public static String userId = "", userName = "", userEmail = "";
    public static String latestVersionCode = "", updateInfo = "";
}
