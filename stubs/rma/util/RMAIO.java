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
    public static java.lang.String getFileFromPath(java.lang.Object path) {
        if (path == null) return null;
        java.lang.String p = path.toString();
        int i = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
        return i < 0 ? p : p.substring(i + 1);
    }
    /** Shows the error message in a dialog over parent (postError with a title: titled "Error"). */
    public static void postError(java.lang.Object parent, java.lang.String message) { postError(parent, message, "Error"); }
    /** The name with characters that cannot appear in a file name (and blanks) replaced by '_'. */
    public static java.lang.String userNameToFileName(java.lang.Object userName) {
        if (userName == null) return null;
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        for (char c : userName.toString().trim().toCharArray())
            sb.append("\\/:*?\"<>|".indexOf(c) >= 0 || Character.isWhitespace(c) || c < 32 ? '_' : c);
        return sb.toString();
    }
    /** pathName when it is already a full path, else pathName resolved against the folder directory. */
    public static java.lang.String makeAbsolutePath(java.lang.String directory, java.lang.String pathName) {
        if (pathName == null) return null;
        if (isFullPath(pathName) || directory == null) return pathName;
        return new java.io.File(directory, pathName).toPath().normalize().toString();
    }
    public static java.lang.String getRelativePath(java.lang.String directory, java.lang.String pathName, boolean a2, boolean a3) { return getRelativePath(directory, pathName); }
    public static java.lang.String getFileNameNoExtension(java.lang.Object path) {
        java.lang.String f = getFileFromPath(path);
        if (f == null) return null;
        int i = f.lastIndexOf('.');
        return i <= 0 ? f : f.substring(0, i);
    }
    /** directory and fileName joined by one separator. */
    public static java.lang.String concatPath(java.lang.Object directory, java.lang.String fileName) {
        if (directory == null || directory.toString().isEmpty()) return fileName;
        java.lang.String d = directory.toString();
        if (fileName == null || fileName.isEmpty()) return d;
        boolean dEnds = d.endsWith("/") || d.endsWith("\\");
        boolean fStarts = fileName.startsWith("/") || fileName.startsWith("\\");
        if (dEnds && fStarts) return d + fileName.substring(1);
        if (dEnds || fStarts) return d + fileName;
        return d + java.io.File.separator + fileName;
    }
    /** The path as given (callers compare the result with the input to see whether it was changed). */
    public static java.lang.String parsePathName(java.lang.Object path) { return path == null ? null : path.toString(); }
    public static int countCharacters(java.lang.String a0, char a1) { return 0; }
    /** The key of a "key=value" line: the trimmed text before the delimiter, or the whole trimmed line. */
    public static java.lang.String getType(java.lang.String line, java.lang.String delimiter) {
        if (line == null) return null;
        int i = delimiter == null ? -1 : line.indexOf(delimiter);
        return (i < 0 ? line : line.substring(0, i)).trim();
    }
    /** The value of a "key=value" line: the text after the first delimiter ("" when there is none). */
    public static java.lang.String getParam(java.lang.String line, java.lang.String delimiter) {
        if (line == null) return null;
        int i = delimiter == null ? -1 : line.indexOf(delimiter);
        return i < 0 ? "" : line.substring(i + delimiter.length()).trim();
    }
    /** Asks the question in a Yes/No warning dialog; the JOptionPane answer (YES_OPTION 0, NO_OPTION 1). */
    public static int postYesNoWarning(java.lang.Object parent, java.lang.String question) {
        return javax.swing.JOptionPane.showConfirmDialog(parent instanceof java.awt.Component ? (java.awt.Component) parent : null, question, "Warning", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE);
    }
    public static java.lang.String getPathNoExtension(java.lang.String path) {
        if (path == null) return null;
        int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int i = path.lastIndexOf('.');
        return i > sep + 1 ? path.substring(0, i) : path;
    }
    public static long parseLong(java.lang.Object value) { return parseLong(value == null ? null : value.toString(), 0L); }
    /** Writes the text and a line break; a write error is printed, not thrown. */
    public static void fout(java.io.BufferedWriter writer, java.lang.String line) {
        try {
            writer.write(line == null ? "" : line);
            writer.newLine();
        } catch (java.io.IOException e) {
            System.out.println("RMAIO.fout:" + e);
        }
    }
    public static void postError(java.lang.Object parent, java.lang.String message, java.lang.String title) {
        javax.swing.JOptionPane.showMessageDialog(parent instanceof java.awt.Component ? (java.awt.Component) parent : null, message, title, javax.swing.JOptionPane.ERROR_MESSAGE);
    }
    /** Shows the warning message in a dialog over parent (postWarning with a title: titled "Warning"). */
    public static void postWarning(java.lang.Object parent, java.lang.String message) { postWarning(parent, message, "Warning"); }
    /** Asks the question in a Yes/No/Cancel warning dialog; the JOptionPane answer (CANCEL_OPTION 2). */
    public static int postYesNoCancelWarning(java.lang.Object parent, java.lang.String question) {
        return javax.swing.JOptionPane.showConfirmDialog(parent instanceof java.awt.Component ? (java.awt.Component) parent : null, question, "Warning", javax.swing.JOptionPane.YES_NO_CANCEL_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE);
    }
    /** Asks the question (question, titled title) in a Yes/No dialog; the JOptionPane answer (YES_OPTION 0, NO_OPTION 1). */
    public static int postYesNoMessage(java.lang.Object parent, java.lang.String question, java.lang.String title) {
        return javax.swing.JOptionPane.showConfirmDialog(parent instanceof java.awt.Component ? (java.awt.Component) parent : null, question, title, javax.swing.JOptionPane.YES_NO_OPTION);
    }
    public static void postWarning(java.lang.Object parent, java.lang.String message, java.lang.String title) {
        javax.swing.JOptionPane.showMessageDialog(parent instanceof java.awt.Component ? (java.awt.Component) parent : null, message, title, javax.swing.JOptionPane.WARNING_MESSAGE);
    }
    /** value as a double; negative infinity (undefined, see RMAConst) when value is missing or not a number. */
    public static double parseDouble(java.lang.Object value) { return parseDouble(value, java.lang.Double.NEGATIVE_INFINITY); }
    /** value as a double, or defaultValue (a Number) when value is missing or not a number. */
    public static double parseDouble(java.lang.Object value, java.lang.Object defaultValue) {
        double def = defaultValue instanceof Number ? ((Number) defaultValue).doubleValue() : 0d;
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value == null) return def;
        try { return Double.parseDouble(value.toString().trim()); } catch (NumberFormatException e) { return def; }
    }
    /** The integer in the text; Integer.MIN_VALUE (undefined, see RMAConst) when it holds none. */
    public static int parseInt(java.lang.Object value) { return parseInt(value, Integer.MIN_VALUE); }
    public static boolean isFullPath(java.lang.String path) {
        if (path == null || path.isEmpty()) return false;
        return path.startsWith("/") || path.startsWith("\\") || (path.length() > 1 && path.charAt(1) == ':')
                || new java.io.File(path).isAbsolute();
    }
    /** Shows the message in an information dialog over parent. */
    public static void postInfo(java.lang.Object parent, java.lang.String message) {
        javax.swing.JOptionPane.showMessageDialog(parent instanceof java.awt.Component ? (java.awt.Component) parent : null, message, "Information", javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }
    /** The number as a table shows it: plain, without trailing zeros ("2", "0.25"); "" when undefined (the marker, NaN, infinite). */
    public static java.lang.String toTable(double value) {
        return rma.util.RMAConst.isUndefinedValue(value) || java.lang.Double.isNaN(value) || java.lang.Double.isInfinite(value) ? "" : java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
    /** value as an int, or defaultValue (a Number) when value is missing or not a number. */
    public static int parseInt(java.lang.Object value, java.lang.Object defaultValue) {
        int def = defaultValue instanceof Number ? ((Number) defaultValue).intValue() : 0;
        if (value instanceof Number) return ((Number) value).intValue();
        if (value == null) return def;
        try { return Integer.parseInt(value.toString().trim()); } catch (NumberFormatException e) { return def; }
    }
    /** value rounded to the given number of decimals. */
    public static double round(double value, int decimals) {
        if (java.lang.Double.isNaN(value) || java.lang.Double.isInfinite(value)) return value;
        return java.math.BigDecimal.valueOf(value).setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue();
    }
    /** The path pathName relative to the folder directory when pathName lies under it (with '/' separators), else pathName. */
    public static java.lang.String getRelativePath(java.lang.String directory, java.lang.String pathName) {
        if (directory == null || pathName == null || !isFullPath(pathName)) return pathName;
        java.nio.file.Path base = java.nio.file.Paths.get(directory).toAbsolutePath().normalize();
        java.nio.file.Path path = java.nio.file.Paths.get(pathName).toAbsolutePath().normalize();
        if (!path.startsWith(base)) return pathName;
        return base.relativize(path).toString().replace('\\', '/');
    }
    public static float parseFloat(java.lang.String text) { return parseFloat(text, 0f); }
    /** This machine's OS: 0 for Windows, 3 for the Unix-like systems (Linux, macOS, ...) that launch by shell script. */
    public static int getOSType() { return System.getProperty("os.name", "").toLowerCase().startsWith("windows") ? 0 : 3; }
    public static java.lang.String removeChar(java.lang.String text, char character) { return text == null ? null : text.replace(String.valueOf(character), ""); }
    /** The text before the last separator ("" when the path has none). */
    public static java.lang.String getDirectoryFromPath(java.lang.String path) {
        if (path == null) return null;
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return i < 0 ? "" : path.substring(0, i);
    }
    /** Whether both name the same file once made absolute and normalised. */
    public static boolean pathsEqual(java.lang.Object firstPath, java.lang.String secondPath) {
        if (firstPath == null || secondPath == null) return firstPath == null && secondPath == null;
        java.nio.file.Path p0 = java.nio.file.Paths.get(firstPath.toString().replace('\\', '/')).toAbsolutePath().normalize();
        java.nio.file.Path p1 = java.nio.file.Paths.get(secondPath.replace('\\', '/')).toAbsolutePath().normalize();
        return p0.equals(p1) || (java.io.File.separatorChar == '\\' && p0.toString().equalsIgnoreCase(p1.toString()));
    }
    public static float parseFloat(java.lang.String text, float defaultValue) {
        if (text == null) return defaultValue;
        try { return Float.parseFloat(text.trim()); } catch (NumberFormatException e) { return defaultValue; }
    }
    /** text with every target replaced by replacement's text (a null replacement as empty); a null text or target gives text. */
    public static java.lang.String replace(java.lang.String text, java.lang.String target, java.lang.Object replacement) {
        if (text == null || target == null || target.isEmpty()) return text;
        return text.replace(target, replacement == null ? "" : replacement.toString());
    }
    public static java.lang.String toHtmlString(java.lang.String a0) { return null; }
    public static java.lang.String substring(java.lang.String a0, java.lang.String a1, boolean a2) { return null; }
    public static java.lang.String trim(java.lang.String a0, char a1, boolean a2) { return null; }
    public static boolean parseBoolean(java.lang.String text, boolean defaultValue) {
        if (text == null) return defaultValue;
        java.lang.String t = text.trim();
        if (t.equalsIgnoreCase("true")) return true;
        if (t.equalsIgnoreCase("false")) return false;
        return defaultValue;
    }
    /** The file name's extension with its dot (".wtrshd"), or "" when it has none. */
    public static java.lang.String getFileExtension(java.lang.String path) {
        java.lang.String f = getFileFromPath(path);
        if (f == null) return "";
        int i = f.lastIndexOf('.');
        return i <= 0 ? "" : f.substring(i);
    }
    /** Whether path lies under the folder directory. */
    public static boolean isRelativePathTo(java.lang.String directory, java.lang.Object path) {
        if (directory == null || path == null) return false;
        return java.nio.file.Paths.get(path.toString()).toAbsolutePath().normalize()
                .startsWith(java.nio.file.Paths.get(directory).toAbsolutePath().normalize());
    }
    /** The user name in a user id: what follows a DOMAIN\ prefix and precedes an @host suffix. */
    public static java.lang.String userNameFromUserId(java.lang.String userId) {
        if (userId == null) return null;
        java.lang.String n = userId.substring(userId.lastIndexOf('\\') + 1);
        return n.indexOf('@') > 0 ? n.substring(0, n.indexOf('@')) : n;
    }
    public static java.lang.String getSystemHomeDirectory() { return null; }
    public static void trimSeparators(java.lang.StringBuffer a0) {}
    public static long getCheckSum(java.io.File file) { return file == null ? 0L : new com.rma.io.RmaFile(file.getPath()).getCheckSum(); }
    /** The path with each %NAME% or $NAME set in the environment replaced by its value. */
    public static java.lang.String parsePathEnvVars(java.lang.String path) {
        if (path == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("%(\\w+)%|\\$\\{?(\\w+)\\}?").matcher(path);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String v = System.getenv(m.group(1) != null ? m.group(1) : m.group(2));
            m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(v != null ? v : m.group()));
        }
        return m.appendTail(sb).toString();
    }
    /** The string without every trailing occurrence of the character. */
    public static java.lang.String removeTrailingChars(java.lang.String text, char character) {
        if (text == null) return null;
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == character) end--;
        return text.substring(0, end);
    }
    /** The value with the given number of decimals, as setPrecision2 writes it. */
    public static java.lang.String setPrecision(double value, int decimals) { return setPrecision2(value, decimals); }
    /**
     * The version properties of an application (keys such as shortVersion): the resource
     * "<SimpleName>Version.properties" next to the application's class (application: the class, or an
     * object of it), e.g. hec2/wat/WATVersion.properties; null when there is none.
     */
    public static java.util.Properties getAppVersionProperties(java.lang.Object application) {
        if (application == null) return null;
        java.lang.Class<?> c = application instanceof java.lang.Class ? (java.lang.Class<?>) application : application.getClass();
        try (java.io.InputStream in = c.getResourceAsStream(c.getSimpleName() + "Version.properties")) {
            if (in == null) return null;
            java.util.Properties p = new java.util.Properties();
            p.load(in);
            return p;
        } catch (java.io.IOException e) {
            return null;
        }
    }
    public static long parseLong(java.lang.String text, java.lang.Object defaultValue) {
        long def = defaultValue instanceof Number ? ((Number) defaultValue).longValue() : 0L;
        if (text == null) return def;
        try { return Long.parseLong(text.trim()); } catch (NumberFormatException e) { return def; }
    }
    /** The words of the text; a double-quoted part is one word (without its quotes). */
    public static java.util.Vector parseStringWithQuotes(java.lang.String text) {
        java.util.Vector<java.lang.String> words = new java.util.Vector<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(text == null ? "" : text);
        while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        return words;
    }
    public static java.lang.String trim() { return null; }
    /** The value with the given number of decimals (half up); NaN and infinities as Java writes them. */
    public static java.lang.String setPrecision2(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return Double.toString(value);
        return java.math.BigDecimal.valueOf(value).setScale(Math.max(0, decimals), java.math.RoundingMode.HALF_UP).toPlainString();
    }
    public static java.lang.String setPrecision2(java.lang.Object value, int decimals) {
        return value instanceof Number ? setPrecision2(((Number) value).doubleValue(), decimals) : value == null ? null : value.toString();
    }
}
