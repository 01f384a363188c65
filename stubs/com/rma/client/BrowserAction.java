/*
 * Stand-in for a library that no package registry serves: a menu/toolbar action that calls a
 * named no-argument method on its method container (the browser frame when the container is
 * null) and registers itself under that method name, so menu configurations and findAction can
 * find it. An action that needs a project is enabled only while one is open. It also keeps the
 * animation delays (play delay, fast-forward delay and step size) the date slider dialogs use.
 */
package com.rma.client;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

public class BrowserAction extends javax.swing.AbstractAction implements javax.swing.Action, java.awt.event.ActionListener {
    private static final Logger LOGGER = Logger.getLogger(BrowserAction.class.getName());
    private static final List<BrowserAction> ACTIONS = new ArrayList<>();
    private static final Map<String, BrowserAction> BY_NAME = new ConcurrentHashMap<>();

    private boolean needsProject;
    private boolean enableable = true;
    private int bits;
    private Object methodContainer;
    private String methodName;

    public BrowserAction() {
        register();
    }
    /** nameOrI18n is a com.rma.util.I18n (text, tooltip, icon, keys) or the plain name. */
    public BrowserAction(java.lang.Object nameOrI18n, java.lang.Object container, java.lang.String method) {
        if (nameOrI18n instanceof com.rma.util.I18n) {
            ((com.rma.util.I18n) nameOrI18n).configureAction(this);
        } else if (nameOrI18n != null) {
            putValue(Action.NAME, nameOrI18n.toString());
        }
        setMethodContainer(container, method);
    }
    public BrowserAction(java.lang.String name, javax.swing.Icon icon, java.lang.Object container, java.lang.String method) {
        this(name, container, method);
        if (icon != null) {
            putValue(Action.SMALL_ICON, icon);
        }
    }
    public BrowserAction(java.lang.String name, java.lang.Object container) {
        this(name, container, null);
    }

    /** Creates an action from the I18n that calls container.method(), registered as "method". */
    public static com.rma.client.BrowserAction getAction(com.rma.util.I18n i18n, java.lang.Object container, java.lang.String method) {
        return new BrowserAction(i18n, container, method);
    }
    /** The registered action named name (the group is not used), or null. */
    @SuppressWarnings("unchecked")
    public static <R> R findAction(java.lang.String group, java.lang.String name) {
        return name == null ? null : (R) BY_NAME.get(name);
    }
    public static java.util.List getActionList() {
        synchronized (ACTIONS) {
            return new ArrayList<>(ACTIONS);
        }
    }

    public void setMethodContainer(java.lang.Object container, java.lang.String method) {
        methodContainer = container;
        methodName = method;
        register();
    }
    private void register() {
        synchronized (ACTIONS) {
            if (ACTIONS.stream().noneMatch(a -> a == this)) {
                ACTIONS.add(this);
            }
        }
        if (methodName != null) {
            BY_NAME.put(methodName, this);
        }
    }
    /** The method name this action is registered under. */
    public java.lang.String getName() { return methodName; }
    /** The action shows (in lists and tables) as its menu text. */
    @Override
    public java.lang.String toString() { return java.lang.String.valueOf(getValue(Action.NAME)); }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        Object target = methodContainer != null ? methodContainer : Browser.getBrowserFrame();
        if (target == null || methodName == null) {
            LOGGER.log(Level.WARNING, "action {0} has nothing to call", getValue(Action.NAME));
            return;
        }
        Method m = findMethod(target.getClass(), methodName);
        if (m == null) {
            LOGGER.log(Level.WARNING, "no method {0}() on {1}", new Object[] {methodName, target.getClass().getName()});
            return;
        }
        try {
            m.invoke(target);
        } catch (InvocationTargetException ex) {
            LOGGER.log(Level.SEVERE, methodName + " failed", ex.getCause());
        } catch (IllegalAccessException | RuntimeException ex) {
            LOGGER.log(Level.SEVERE, methodName + " failed", ex);
        }
    }
    public void actionPerformed(java.lang.Object source) {
        actionPerformed(new java.awt.event.ActionEvent(source == null ? this : source, java.awt.event.ActionEvent.ACTION_PERFORMED, methodName));
    }
    private static Method findMethod(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** True while a real project (not the "no project" placeholder) is open. */
    protected static boolean isProjectOpen() {
        com.rma.model.Project p = com.rma.model.Project.getCurrentProject();
        return p != null && !p.isNoProject();
    }
    public void setNeedsProject(boolean b) {
        this.needsProject = b;
        if (b && !isProjectOpen()) {
            setEnabled(false);
        }
    }
    public boolean getNeedsProject() { return needsProject; }
    public void setEnableable(boolean b) {
        enableable = b;
        if (!b) {
            setEnabled(false);
        }
    }
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b && enableable);
    }
    /** Enables or disables the action for a project being opened or closed. */
    public void updateForProject(boolean projectOpen) {
        if (needsProject) {
            setEnabled(projectOpen);
        }
    }
    public void projectOpened(com.rma.event.ProjectEvent e) { updateForProject(true); }
    public void projectClosed(com.rma.event.ProjectEvent e) { updateForProject(false); }
    public void childProjectOpened(com.rma.event.ProjectEvent e) {}
    public void childProjectClosed(com.rma.event.ProjectEvent e) {}
    public void projectLoaded(com.rma.event.ProjectEvent e) { updateForProject(isProjectOpen()); }
    public void projectSaved(com.rma.event.ProjectEvent e) {}

    public void setBit(int mask, boolean on) { bits = on ? (bits | mask) : (bits & ~mask); }
    public boolean getBit(int mask) { return (bits & mask) != 0; }
    public void setNeedsMapWindow(boolean a0) {}

    // members some subclasses call that have nothing to do with the action itself; the animation
    // delays (an animation's buttons, the date slider's) are one setting of the program, kept here
    private static int playDelay = 500, ffDelay = 100, ffStepSize = 1;
    public void setFfStepSize(int stepSize) { ffStepSize = stepSize; }
    public void setPlayDelay(int delay) { playDelay = delay; }
    public void setFfDelay(int delay) { ffDelay = delay; }
    public int getFfStepSize() { return ffStepSize; }
    public int getPlayDelay() { return playDelay; }
    public int getFfDelay() { return ffDelay; }
    public java.awt.GridBagLayout getLayout() { return null; }
    public void remove(java.awt.Component a0) {}
    public void add(javax.swing.JPanel a0, java.awt.GridBagConstraints a1) {}
    public com.rma.client.NameField getNameField() { return null; }
}
