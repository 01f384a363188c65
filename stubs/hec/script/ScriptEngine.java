/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The script engine runs a Jython script file (execute(file, user,
 * name), or a Script: its file, with its arguments after the file in sys.argv) in a fresh
 * interpreter of the Jython package; it gives 0 when the script ran, 1 when it failed, and
 * refuses a file that does not exist (IllegalArgumentException).
 */
package hec.script;

public class ScriptEngine {
    private static hec.script.ScriptEngine engine;
    public ScriptEngine() {}
    public static synchronized hec.script.ScriptEngine engine() {
        if (engine == null) engine = new ScriptEngine();
        return engine;
    }
    public int execute(java.lang.Object scriptOrFile, java.lang.Object user, java.lang.Object scriptName) {
        hec.script.Script script = scriptOrFile instanceof hec.script.Script ? (hec.script.Script) scriptOrFile : null;
        java.io.File file = new java.io.File(java.lang.String.valueOf(script != null ? script.getFileName() : scriptOrFile));
        if (!file.isFile()) throw new java.lang.IllegalArgumentException("no script file " + file);
        try (org.python.util.PythonInterpreter interp = new org.python.util.PythonInterpreter()) {
            interp.set("user", user);
            interp.set("scriptName", scriptName);
            if (script != null) {
                org.python.core.PyList argv = new org.python.core.PyList();
                argv.append(new org.python.core.PyString(file.getPath()));
                for (java.lang.Object arg : script.getArgs()) argv.append(new org.python.core.PyString(java.lang.String.valueOf(arg)));
                interp.getSystemState().argv = argv;
            }
            interp.execfile(file.getPath());
            return 0;
        } catch (org.python.core.PyException e) {
            e.printStackTrace();
            return 1;
        }
    }
}
