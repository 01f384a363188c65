/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: an action listener that calls the public
 * method of that name (taking no arguments) on the object it is given.
 */
package rma.swing.event;

public class ReflectActionListener implements java.awt.event.ActionListener {
    private java.lang.Object target;
    private java.lang.String method;
    public ReflectActionListener() {}
    public ReflectActionListener(java.lang.Object targetObject, java.lang.String methodName) { target = targetObject; method = methodName; }
    public void actionPerformed(java.awt.event.ActionEvent a0) {
        try {
            target.getClass().getMethod(method).invoke(target);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new java.lang.RuntimeException(e.getCause());
        } catch (java.lang.ReflectiveOperationException e) {
            throw new java.lang.IllegalStateException(e);
        }
    }
}
