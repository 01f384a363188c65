/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Accepts file names matching a wildcard pattern ("*" any run of
 * characters, "?" one character; case ignored), e.g. "*.wtrshd"; directories are accepted only
 * when setAcceptDirectories(true). No pattern accepts every name.
 */
package rma.util;

public class WildCardFileFilter implements java.io.FilenameFilter {
    private java.util.regex.Pattern pattern;
    private boolean acceptDirectories = true;
    public WildCardFileFilter() {}
    public WildCardFileFilter(java.lang.String wildcard) {
        if (wildcard == null) return;
        StringBuilder re = new StringBuilder();
        for (char c : wildcard.toCharArray()) {
            if (c == '*') re.append(".*");
            else if (c == '?') re.append('.');
            else re.append(java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        pattern = java.util.regex.Pattern.compile(re.toString(), java.util.regex.Pattern.CASE_INSENSITIVE);
    }
    public void setAcceptDirectories(boolean acceptDirectories) { this.acceptDirectories = acceptDirectories; }
    public boolean accept(java.io.File directory, java.lang.String name) {
        if (name == null) return false;
        java.io.File f = directory == null ? new java.io.File(name) : new java.io.File(directory, name);
        if (f.isDirectory()) return acceptDirectories;
        return pattern == null || pattern.matcher(name).matches();
    }
}
