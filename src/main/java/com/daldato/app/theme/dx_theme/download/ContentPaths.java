/*
 * Holds the content storage paths; each subfolder string is built from rootDir once, when the
 * class loads.
 */
package com.daldato.app.theme.dx_theme.download;

public class ContentPaths {

    public static String rootDir = "/dxcontent";
    public static String apksDir = rootDir + "/apks/";
    public static String imagesDir = rootDir + "/images/";
    public static String othersDir = rootDir + "/others/";

}
