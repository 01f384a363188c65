/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.script;

public class ScriptEngine {
    public ScriptEngine() {}
    public static hec.script.ScriptEngine engine() { return null; }
    public int execute(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) { return 0; }
}
