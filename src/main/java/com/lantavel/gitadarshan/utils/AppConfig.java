package com.lantavel.gitadarshan.utils;

public class AppConfig {

    /** By default the stub server on this machine. */
    public static String serverUrl = "http://localhost:8085/api";
    public static boolean isAppOpen;
    public static boolean isLogged;
    public static String userId = "";
    public static String userName = "";
    public static String userEmail = "";
    public static boolean isUpdateEnabled;
    public static String latestVersionCode = "";
    public static String updateInfo = "";
}
