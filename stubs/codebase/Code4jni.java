/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package codebase;

public class Code4jni {
    public Code4jni() {}
    public void safety(boolean a0) throws java.io.IOException {}
    public void accessMode(byte a0) {}
    public int getLastError() { return 0; }
}
