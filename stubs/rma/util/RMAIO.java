/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.util;

public class RMAIO {
    public RMAIO() {}
    public static java.lang.String getFileFromPath(java.lang.Object a0) { return null; }
    public static void postError(java.lang.Object a0, java.lang.String a1) {}
    public static java.lang.String userNameToFileName(java.lang.Object a0) { return null; }
    public static java.lang.String makeAbsolutePath(java.lang.String a0, java.lang.String a1) { return null; }
    public static java.lang.String getRelativePath(java.lang.String a0, java.lang.String a1, boolean a2, boolean a3) { return null; }
    public static java.lang.String getFileNameNoExtension(java.lang.Object a0) { return null; }
    public static java.lang.String concatPath(java.lang.Object a0, java.lang.String a1) { return null; }
    public static java.lang.String parsePathName(java.lang.Object a0) { return null; }
    public static int countCharacters(java.lang.String a0, char a1) { return 0; }
    public static java.lang.String getType(java.lang.String a0, java.lang.String a1) { return null; }
    public static java.lang.String getParam(java.lang.String a0, java.lang.String a1) { return null; }
    public static int postYesNoWarning(java.lang.Object a0, java.lang.String a1) { return 0; }
    public static java.lang.String getPathNoExtension(java.lang.String a0) { return null; }
    public static long parseLong(java.lang.Object a0) { return 0L; }
    public static void fout(java.io.BufferedWriter a0, java.lang.String a1) {}
    public static void postError(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {}
    public static void postWarning(java.lang.Object a0, java.lang.String a1) {}
    public static int postYesNoCancelWarning(java.lang.Object a0, java.lang.String a1) { return 0; }
    public static int postYesNoMessage(java.lang.Object a0, java.lang.String a1, java.lang.String a2) { return 0; }
    public static void postWarning(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {}
    public static double parseDouble(java.lang.Object a0) { return 0d; }
    public static double parseDouble(java.lang.Object a0, java.lang.Object a1) { return 0d; }
    public static int parseInt(java.lang.Object a0) { return 0; }
    public static boolean isFullPath(java.lang.String a0) { return false; }
    public static void postInfo(java.lang.Object a0, java.lang.String a1) {}
    public static java.lang.String toTable(double a0) { return null; }
    public static int parseInt(java.lang.Object a0, java.lang.Object a1) { return 0; }
    public static double round(double a0, int a1) { return 0d; }
    public static java.lang.String getRelativePath(java.lang.String a0, java.lang.String a1) { return null; }
    public static float parseFloat(java.lang.String a0) { return 0f; }
    public static int getOSType() { return 0; }
    public static java.lang.String removeChar(java.lang.String a0, char a1) { return null; }
    public static java.lang.String getDirectoryFromPath(java.lang.String a0) { return null; }
    public static boolean pathsEqual(java.lang.Object a0, java.lang.String a1) { return false; }
    public static float parseFloat(java.lang.String a0, float a1) { return 0f; }
    public static java.lang.String replace(java.lang.String a0, java.lang.String a1, java.lang.Object a2) { return null; }
    public static java.lang.String toHtmlString(java.lang.String a0) { return null; }
    public static java.lang.String substring(java.lang.String a0, java.lang.String a1, boolean a2) { return null; }
    public static java.lang.String trim(java.lang.String a0, char a1, boolean a2) { return null; }
    public static boolean parseBoolean(java.lang.String a0, boolean a1) { return false; }
    public static java.lang.String getFileExtension(java.lang.String a0) { return null; }
    public static boolean isRelativePathTo(java.lang.String a0, java.lang.Object a1) { return false; }
    public static java.lang.String userNameFromUserId(java.lang.String a0) { return null; }
    public static java.lang.String getSystemHomeDirectory() { return null; }
    public static void trimSeparators(java.lang.StringBuffer a0) {}
    public static long getCheckSum(java.io.File a0) { return 0L; }
    public static java.lang.String parsePathEnvVars(java.lang.String a0) { return null; }
    public static java.lang.String removeTrailingChars(java.lang.String a0, char a1) { return null; }
    public static java.lang.String setPrecision(double a0, int a1) { return null; }
    public static java.util.Properties getAppVersionProperties(java.lang.Object a0) { return null; }
    public static long parseLong(java.lang.String a0, java.lang.Object a1) { return 0L; }
    public static java.util.Vector parseStringWithQuotes(com.rma.io.RmaFile a0) { return null; }
    public static java.lang.String trim() { return null; }
    public static java.lang.String setPrecision2(double a0, int a1) { return null; }
    public static java.lang.String setPrecision2(java.lang.Object a0, int a1) { return null; }
}
