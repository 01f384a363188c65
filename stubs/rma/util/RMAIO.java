/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The path, "key=value" line and
 * number-parsing members, parseStringWithQuotes (words, quoted ones whole) and fout (write a line) work on plain strings and local files, as the
 * project's callers use them (a missing number parses as undefined); round rounds to a number of
 * decimals; toTable gives a number as table text (empty when undefined); getAppVersionProperties reads <Class>Version.properties next to a
 * class; the yes/no questions (postYesNoMessage, postYesNoWarning, postYesNoCancelWarning) are
 * asked, and errors, warnings and information (postError, postWarning, postInfo) shown, in JOptionPane dialogs;
 * the other bodies return defaults (0, false, null).
 */
package rma.util;

public class RMAIO {
    public RMAIO() {}
    public static java.lang.String getFileFromPath(java.lang.Object a0) {
        if (a0 == null) return null;
        java.lang.String p = a0.toString();
        int i = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
        return i < 0 ? p : p.substring(i + 1);
    }
    /** Shows the error a1 in a dialog over a0 (postError with a title: titled a2). */
    public static void postError(java.lang.Object a0, java.lang.String a1) { postError(a0, a1, "Error"); }
    /** The name with characters that cannot appear in a file name (and blanks) replaced by '_'. */
    public static java.lang.String userNameToFileName(java.lang.Object a0) {
        if (a0 == null) return null;
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        for (char c : a0.toString().trim().toCharArray())
            sb.append("\\/:*?\"<>|".indexOf(c) >= 0 || Character.isWhitespace(c) || c < 32 ? '_' : c);
        return sb.toString();
    }
    /** a1 when it is already a full path, else a1 resolved against the folder a0. */
    public static java.lang.String makeAbsolutePath(java.lang.String a0, java.lang.String a1) {
        if (a1 == null) return null;
        if (isFullPath(a1) || a0 == null) return a1;
        return new java.io.File(a0, a1).toPath().normalize().toString();
    }
    public static java.lang.String getRelativePath(java.lang.String a0, java.lang.String a1, boolean a2, boolean a3) { return getRelativePath(a0, a1); }
    public static java.lang.String getFileNameNoExtension(java.lang.Object a0) {
        java.lang.String f = getFileFromPath(a0);
        if (f == null) return null;
        int i = f.lastIndexOf('.');
        return i <= 0 ? f : f.substring(0, i);
    }
    /** a0 and a1 joined by one separator. */
    public static java.lang.String concatPath(java.lang.Object a0, java.lang.String a1) {
        if (a0 == null || a0.toString().isEmpty()) return a1;
        java.lang.String d = a0.toString();
        if (a1 == null || a1.isEmpty()) return d;
        boolean dEnds = d.endsWith("/") || d.endsWith("\\");
        boolean fStarts = a1.startsWith("/") || a1.startsWith("\\");
        if (dEnds && fStarts) return d + a1.substring(1);
        if (dEnds || fStarts) return d + a1;
        return d + java.io.File.separator + a1;
    }
    /** The path as given (callers compare the result with the input to see whether it was changed). */
    public static java.lang.String parsePathName(java.lang.Object a0) { return a0 == null ? null : a0.toString(); }
    public static int countCharacters(java.lang.String a0, char a1) { return 0; }
    /** The key of a "key=value" line: the trimmed text before the delimiter, or the whole trimmed line. */
    public static java.lang.String getType(java.lang.String a0, java.lang.String a1) {
        if (a0 == null) return null;
        int i = a1 == null ? -1 : a0.indexOf(a1);
        return (i < 0 ? a0 : a0.substring(0, i)).trim();
    }
    /** The value of a "key=value" line: the text after the first delimiter ("" when there is none). */
    public static java.lang.String getParam(java.lang.String a0, java.lang.String a1) {
        if (a0 == null) return null;
        int i = a1 == null ? -1 : a0.indexOf(a1);
        return i < 0 ? "" : a0.substring(i + a1.length()).trim();
    }
    /** Asks the question a1 in a Yes/No warning dialog; the JOptionPane answer (YES_OPTION 0, NO_OPTION 1). */
    public static int postYesNoWarning(java.lang.Object a0, java.lang.String a1) {
        return javax.swing.JOptionPane.showConfirmDialog(a0 instanceof java.awt.Component ? (java.awt.Component) a0 : null, a1, "Warning", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE);
    }
    public static java.lang.String getPathNoExtension(java.lang.String a0) {
        if (a0 == null) return null;
        int sep = Math.max(a0.lastIndexOf('/'), a0.lastIndexOf('\\'));
        int i = a0.lastIndexOf('.');
        return i > sep + 1 ? a0.substring(0, i) : a0;
    }
    public static long parseLong(java.lang.Object a0) { return parseLong(a0 == null ? null : a0.toString(), 0L); }
    /** Writes the text and a line break; a write error is printed, not thrown. */
    public static void fout(java.io.BufferedWriter a0, java.lang.String a1) {
        try {
            a0.write(a1 == null ? "" : a1);
            a0.newLine();
        } catch (java.io.IOException e) {
            System.out.println("RMAIO.fout:" + e);
        }
    }
    public static void postError(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {
        javax.swing.JOptionPane.showMessageDialog(a0 instanceof java.awt.Component ? (java.awt.Component) a0 : null, a1, a2, javax.swing.JOptionPane.ERROR_MESSAGE);
    }
    /** Shows the warning a1 in a dialog over a0 (postWarning with a title: titled a2). */
    public static void postWarning(java.lang.Object a0, java.lang.String a1) { postWarning(a0, a1, "Warning"); }
    /** Asks the question a1 in a Yes/No/Cancel warning dialog; the JOptionPane answer (CANCEL_OPTION 2). */
    public static int postYesNoCancelWarning(java.lang.Object a0, java.lang.String a1) {
        return javax.swing.JOptionPane.showConfirmDialog(a0 instanceof java.awt.Component ? (java.awt.Component) a0 : null, a1, "Warning", javax.swing.JOptionPane.YES_NO_CANCEL_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE);
    }
    /** Asks the question (a1, titled a2) in a Yes/No dialog; the JOptionPane answer (YES_OPTION 0, NO_OPTION 1). */
    public static int postYesNoMessage(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {
        return javax.swing.JOptionPane.showConfirmDialog(a0 instanceof java.awt.Component ? (java.awt.Component) a0 : null, a1, a2, javax.swing.JOptionPane.YES_NO_OPTION);
    }
    public static void postWarning(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {
        javax.swing.JOptionPane.showMessageDialog(a0 instanceof java.awt.Component ? (java.awt.Component) a0 : null, a1, a2, javax.swing.JOptionPane.WARNING_MESSAGE);
    }
    /** a0 as a double; negative infinity (undefined, see RMAConst) when a0 is missing or not a number. */
    public static double parseDouble(java.lang.Object a0) { return parseDouble(a0, java.lang.Double.NEGATIVE_INFINITY); }
    /** a0 as a double, or the default a1 (a Number) when a0 is missing or not a number. */
    public static double parseDouble(java.lang.Object a0, java.lang.Object a1) {
        double def = a1 instanceof Number ? ((Number) a1).doubleValue() : 0d;
        if (a0 instanceof Number) return ((Number) a0).doubleValue();
        if (a0 == null) return def;
        try { return Double.parseDouble(a0.toString().trim()); } catch (NumberFormatException e) { return def; }
    }
    /** The integer in the text; Integer.MIN_VALUE (undefined, see RMAConst) when it holds none. */
    public static int parseInt(java.lang.Object a0) { return parseInt(a0, Integer.MIN_VALUE); }
    public static boolean isFullPath(java.lang.String a0) {
        if (a0 == null || a0.isEmpty()) return false;
        return a0.startsWith("/") || a0.startsWith("\\") || (a0.length() > 1 && a0.charAt(1) == ':')
                || new java.io.File(a0).isAbsolute();
    }
    /** Shows the message a1 in an information dialog over a0. */
    public static void postInfo(java.lang.Object a0, java.lang.String a1) {
        javax.swing.JOptionPane.showMessageDialog(a0 instanceof java.awt.Component ? (java.awt.Component) a0 : null, a1, "Information", javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }
    /** The number as a table shows it: plain, without trailing zeros ("2", "0.25"); "" when undefined (the marker, NaN, infinite). */
    public static java.lang.String toTable(double a0) {
        return rma.util.RMAConst.isUndefinedValue(a0) || java.lang.Double.isNaN(a0) || java.lang.Double.isInfinite(a0) ? "" : java.math.BigDecimal.valueOf(a0).stripTrailingZeros().toPlainString();
    }
    /** a0 as an int, or the default a1 (a Number) when a0 is missing or not a number. */
    public static int parseInt(java.lang.Object a0, java.lang.Object a1) {
        int def = a1 instanceof Number ? ((Number) a1).intValue() : 0;
        if (a0 instanceof Number) return ((Number) a0).intValue();
        if (a0 == null) return def;
        try { return Integer.parseInt(a0.toString().trim()); } catch (NumberFormatException e) { return def; }
    }
    /** a0 rounded to a1 decimals. */
    public static double round(double a0, int a1) {
        if (java.lang.Double.isNaN(a0) || java.lang.Double.isInfinite(a0)) return a0;
        return java.math.BigDecimal.valueOf(a0).setScale(a1, java.math.RoundingMode.HALF_UP).doubleValue();
    }
    /** The path a1 relative to the folder a0 when a1 lies under it (with '/' separators), else a1. */
    public static java.lang.String getRelativePath(java.lang.String a0, java.lang.String a1) {
        if (a0 == null || a1 == null || !isFullPath(a1)) return a1;
        java.nio.file.Path base = java.nio.file.Paths.get(a0).toAbsolutePath().normalize();
        java.nio.file.Path path = java.nio.file.Paths.get(a1).toAbsolutePath().normalize();
        if (!path.startsWith(base)) return a1;
        return base.relativize(path).toString().replace('\\', '/');
    }
    public static float parseFloat(java.lang.String a0) { return parseFloat(a0, 0f); }
    /** This machine's OS: 0 for Windows, 3 for the Unix-like systems (Linux, macOS, ...) that launch by shell script. */
    public static int getOSType() { return System.getProperty("os.name", "").toLowerCase().startsWith("windows") ? 0 : 3; }
    public static java.lang.String removeChar(java.lang.String a0, char a1) { return a0 == null ? null : a0.replace(String.valueOf(a1), ""); }
    /** The text before the last separator ("" when the path has none). */
    public static java.lang.String getDirectoryFromPath(java.lang.String a0) {
        if (a0 == null) return null;
        int i = Math.max(a0.lastIndexOf('/'), a0.lastIndexOf('\\'));
        return i < 0 ? "" : a0.substring(0, i);
    }
    /** Whether both name the same file once made absolute and normalised. */
    public static boolean pathsEqual(java.lang.Object a0, java.lang.String a1) {
        if (a0 == null || a1 == null) return a0 == null && a1 == null;
        java.nio.file.Path p0 = java.nio.file.Paths.get(a0.toString().replace('\\', '/')).toAbsolutePath().normalize();
        java.nio.file.Path p1 = java.nio.file.Paths.get(a1.replace('\\', '/')).toAbsolutePath().normalize();
        return p0.equals(p1) || (java.io.File.separatorChar == '\\' && p0.toString().equalsIgnoreCase(p1.toString()));
    }
    public static float parseFloat(java.lang.String a0, float a1) {
        if (a0 == null) return a1;
        try { return Float.parseFloat(a0.trim()); } catch (NumberFormatException e) { return a1; }
    }
    /** a0 with every a1 replaced by a2's text (a null a2 as empty); a null a0 or a1 gives a0. */
    public static java.lang.String replace(java.lang.String a0, java.lang.String a1, java.lang.Object a2) {
        if (a0 == null || a1 == null || a1.isEmpty()) return a0;
        return a0.replace(a1, a2 == null ? "" : a2.toString());
    }
    public static java.lang.String toHtmlString(java.lang.String a0) { return null; }
    public static java.lang.String substring(java.lang.String a0, java.lang.String a1, boolean a2) { return null; }
    public static java.lang.String trim(java.lang.String a0, char a1, boolean a2) { return null; }
    public static boolean parseBoolean(java.lang.String a0, boolean a1) {
        if (a0 == null) return a1;
        java.lang.String t = a0.trim();
        if (t.equalsIgnoreCase("true")) return true;
        if (t.equalsIgnoreCase("false")) return false;
        return a1;
    }
    /** The file name's extension with its dot (".wtrshd"), or "" when it has none. */
    public static java.lang.String getFileExtension(java.lang.String a0) {
        java.lang.String f = getFileFromPath(a0);
        if (f == null) return "";
        int i = f.lastIndexOf('.');
        return i <= 0 ? "" : f.substring(i);
    }
    /** Whether the path a1 lies under the folder a0. */
    public static boolean isRelativePathTo(java.lang.String a0, java.lang.Object a1) {
        if (a0 == null || a1 == null) return false;
        return java.nio.file.Paths.get(a1.toString()).toAbsolutePath().normalize()
                .startsWith(java.nio.file.Paths.get(a0).toAbsolutePath().normalize());
    }
    /** The user name in a user id: what follows a DOMAIN\ prefix and precedes an @host suffix. */
    public static java.lang.String userNameFromUserId(java.lang.String a0) {
        if (a0 == null) return null;
        java.lang.String n = a0.substring(a0.lastIndexOf('\\') + 1);
        return n.indexOf('@') > 0 ? n.substring(0, n.indexOf('@')) : n;
    }
    public static java.lang.String getSystemHomeDirectory() { return null; }
    public static void trimSeparators(java.lang.StringBuffer a0) {}
    public static long getCheckSum(java.io.File a0) { return a0 == null ? 0L : new com.rma.io.RmaFile(a0.getPath()).getCheckSum(); }
    /** The path with each %NAME% or $NAME set in the environment replaced by its value. */
    public static java.lang.String parsePathEnvVars(java.lang.String a0) {
        if (a0 == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("%(\\w+)%|\\$\\{?(\\w+)\\}?").matcher(a0);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = System.getenv(m.group(1) != null ? m.group(1) : m.group(2));
            m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(v != null ? v : m.group()));
        }
        return m.appendTail(sb).toString();
    }
    /** The string without every trailing occurrence of the character. */
    public static java.lang.String removeTrailingChars(java.lang.String a0, char a1) {
        if (a0 == null) return null;
        int end = a0.length();
        while (end > 0 && a0.charAt(end - 1) == a1) end--;
        return a0.substring(0, end);
    }
    /** The value with a1 decimals, as setPrecision2 writes it. */
    public static java.lang.String setPrecision(double a0, int a1) { return setPrecision2(a0, a1); }
    /**
     * The version properties of an application (keys such as shortVersion): the resource
     * "<SimpleName>Version.properties" next to the application's class (a0: the class, or an
     * object of it), e.g. hec2/wat/WATVersion.properties; null when there is none.
     */
    public static java.util.Properties getAppVersionProperties(java.lang.Object a0) {
        if (a0 == null) return null;
        java.lang.Class<?> c = a0 instanceof java.lang.Class ? (java.lang.Class<?>) a0 : a0.getClass();
        try (java.io.InputStream in = c.getResourceAsStream(c.getSimpleName() + "Version.properties")) {
            if (in == null) return null;
            java.util.Properties p = new java.util.Properties();
            p.load(in);
            return p;
        } catch (java.io.IOException e) {
            return null;
        }
    }
    public static long parseLong(java.lang.String a0, java.lang.Object a1) {
        long def = a1 instanceof Number ? ((Number) a1).longValue() : 0L;
        if (a0 == null) return def;
        try { return Long.parseLong(a0.trim()); } catch (NumberFormatException e) { return def; }
    }
    /** The words of the text; a double-quoted part is one word (without its quotes). */
    public static java.util.Vector parseStringWithQuotes(java.lang.String a0) {
        java.util.Vector<java.lang.String> words = new java.util.Vector<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(a0 == null ? "" : a0);
        while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        return words;
    }
    public static java.lang.String trim() { return null; }
    /** The value with a1 decimals (half up); NaN and infinities as Java writes them. */
    public static java.lang.String setPrecision2(double a0, int a1) {
        if (Double.isNaN(a0) || Double.isInfinite(a0)) return Double.toString(a0);
        return java.math.BigDecimal.valueOf(a0).setScale(Math.max(0, a1), java.math.RoundingMode.HALF_UP).toPlainString();
    }
    public static java.lang.String setPrecision2(java.lang.Object a0, int a1) {
        return a0 instanceof Number ? setPrecision2(((Number) a0).doubleValue(), a1) : a0 == null ? null : a0.toString();
    }
}
