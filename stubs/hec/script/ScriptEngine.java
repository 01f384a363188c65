/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The script engine runs a Jython script file (execute(file, user,
 * name)) in a fresh interpreter of the Jython package; it gives 0 when the script ran, 1 when it
 * failed, and refuses a file that does not exist (IllegalArgumentException).
 */
package hec.script;

public class ScriptEngine {
    private static hec.script.ScriptEngine engine;
    public ScriptEngine() {}
    public static synchronized hec.script.ScriptEngine engine() {
        if (engine == null) engine = new ScriptEngine();
        return engine;
    }
    public int execute(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        java.io.File file = new java.io.File(java.lang.String.valueOf(a0));
        if (!file.isFile()) throw new java.lang.IllegalArgumentException("no script file " + file);
        try (org.python.util.PythonInterpreter interp = new org.python.util.PythonInterpreter()) {
            interp.set("user", a1);
            interp.set("scriptName", a2);
            interp.execfile(file.getPath());
            return 0;
        } catch (org.python.core.PyException e) {
            e.printStackTrace();
            return 1;
        }
    }
}
