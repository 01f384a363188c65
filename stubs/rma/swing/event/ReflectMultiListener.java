/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. add(target, source, "methodName") gives an ActionListener that calls
 * the target's no-argument method of that name (public or not, found on the target's class or a
 * superclass) by reflection; callers wire buttons and menu items with it
 * (e.g. _addButton -> "addLocation"). A missing method or one that throws is printed.
 */
package rma.swing.event;

public class ReflectMultiListener implements java.awt.event.ActionListener {
    private final java.util.Map<java.lang.Object, java.lang.Object[]> targets = new java.util.IdentityHashMap<>();
    public ReflectMultiListener() {}
    public java.awt.event.ActionListener add(java.lang.Object target, java.lang.Object source, java.lang.String methodName) {
        targets.put(source, new java.lang.Object[] {target, methodName});
        return e -> call(target, methodName);
    }
    /** Calls the method registered for the event's source. */
    public void actionPerformed(java.awt.event.ActionEvent event) {
        java.lang.Object[] t = event == null ? null : targets.get(event.getSource());
        if (t != null) call(t[0], (java.lang.String) t[1]);
    }
    private static void call(java.lang.Object target, java.lang.String name) {
        for (java.lang.Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Method m = c.getDeclaredMethod(name);
                m.setAccessible(true);
                m.invoke(target);
                return;
            } catch (java.lang.NoSuchMethodException e) {
                // look in the superclass
            } catch (java.lang.reflect.InvocationTargetException e) {
                e.getCause().printStackTrace();
                return;
            } catch (java.lang.IllegalAccessException e) {
                System.out.println("ReflectMultiListener: " + e);
                return;
            }
        }
        System.out.println("ReflectMultiListener: no method " + name + " on " + target.getClass().getName());
    }
}
