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
    public WildCardFileFilter(java.lang.String a0) {
        if (a0 == null) return;
        StringBuilder re = new StringBuilder();
        for (char c : a0.toCharArray()) {
            if (c == '*') re.append(".*");
            else if (c == '?') re.append('.');
            else re.append(java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        pattern = java.util.regex.Pattern.compile(re.toString(), java.util.regex.Pattern.CASE_INSENSITIVE);
    }
    public void setAcceptDirectories(boolean a0) { this.acceptDirectories = a0; }
    public boolean accept(java.io.File a0, java.lang.String a1) {
        if (a1 == null) return false;
        java.io.File f = a0 == null ? new java.io.File(a1) : new java.io.File(a0, a1);
        if (f.isDirectory()) return acceptDirectories;
        return pattern == null || pattern.matcher(a1).matches();
    }
}
