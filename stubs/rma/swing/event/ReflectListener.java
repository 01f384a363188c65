/*
 * Stand-in for a library that no package registry serves, written from this project's callers: an
 * action and item listener that calls the named public method of its target (with the event when
 * the method takes one, else with no arguments).
 */
package rma.swing.event;

public class ReflectListener implements java.awt.event.ActionListener, java.awt.event.ItemListener {
    private java.lang.Object target;
    private java.lang.String method;
    public ReflectListener() {}
    public ReflectListener(java.lang.Object targetObject, java.lang.String methodName) { target = targetObject; method = methodName; }
    public void actionPerformed(java.awt.event.ActionEvent event) { call(event); }
    public void itemStateChanged(java.awt.event.ItemEvent event) { call(event); }
    private void call(java.util.EventObject e) {
        if (target == null || method == null) return;
        try {
            for (java.lang.reflect.Method m : target.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(e)) {
                    m.invoke(target, e);
                    return;
                }
            }
            target.getClass().getMethod(method).invoke(target);
        } catch (java.lang.reflect.InvocationTargetException ex) {
            java.lang.Throwable c = ex.getCause();
            if (c instanceof java.lang.RuntimeException) throw (java.lang.RuntimeException) c;
            throw new java.lang.RuntimeException(c);
        } catch (java.lang.ReflectiveOperationException ex) {
            System.out.println("ReflectListener: no method " + method + " in " + target.getClass().getName());
        }
    }
}
