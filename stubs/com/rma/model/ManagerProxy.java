/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A project's entry for one manager: its name, class, description
 * and file, and the manager itself once loaded. The name is the loaded manager's, except for an
 * entry that keeps the name it was created under (Project.createManager). loadManager() creates
 * the manager lazily (no-arg constructor of the class), gives it its name, description, file and
 * project and reads it with readData() (which may replace them with what the manager's file holds).
 * write/read put one entry in the project file as
 *   ManagerBegin / Name=... / Class=... / File=<path relative to the project> / Description=... / ManagerEnd
 * (read() is called after the ManagerBegin line and consumes the block up to ManagerEnd).
 */
package com.rma.model;

public class ManagerProxy extends hec.model.DataObject {
    private java.lang.String className;
    private java.lang.String filePath;
    private com.rma.model.Project project;
    private java.lang.Object manager;
    private boolean pinned;
    private java.lang.String frozenBy;
    private java.lang.String freezeComment;
    /** Set when the entry keeps the name it was created under, not the one its manager shows. */
    private boolean keepsName;

    public ManagerProxy() {}
    public ManagerProxy(java.lang.String className, com.rma.io.RmaFile file) {
        this.className = className;
        setFile(file);
    }

    /** An entry for a manager that is already in memory. */
    public static ManagerProxy forManager(java.lang.Object mgr) {
        ManagerProxy p = new ManagerProxy();
        p.className = mgr.getClass().getName();
        p.manager = mgr;
        p.refreshFromManager();
        return p;
    }

    /** Copies name, description and file from the loaded manager into the entry. */
    void refreshFromManager() {
        if (manager == null) return;
        java.lang.Object n = keepsName ? null : Access.call(manager, "getName");
        if (n != null) super.setName(n.toString());
        java.lang.Object d = Access.call(manager, "getDescription");
        if (d != null) super.setDescription(d.toString());
        java.lang.Object f = Access.call(manager, "getFile");
        if (f instanceof java.io.File) setFile(new com.rma.io.RmaFile(((java.io.File) f).getPath()));
    }

    /** The entry keeps this name from now on, whatever name its manager shows. */
    void keepName(java.lang.String name) {
        super.setName(name);
        keepsName = true;
    }
    public java.lang.String getName() {
        if (manager != null && !keepsName) {
            java.lang.Object n = Access.call(manager, "getName");
            if (n != null) return n.toString();
        }
        return super.getName();
    }
    public java.lang.String getDescription() {
        if (manager != null) {
            java.lang.Object d = Access.call(manager, "getDescription");
            if (d != null) return d.toString();
        }
        return super.getDescription();
    }

    /** The manager's class, or null when it cannot be loaded. */
    public java.lang.Class<?> getManagerClass() {
        if (manager != null) return manager.getClass();
        if (className == null) return null;
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException | java.lang.LinkageError e) {
            return null;
        }
    }

    /** The manager, creating and reading it on first use; null when its class cannot be created. */
    public com.rma.model.Manager loadManager() {
        java.lang.Object m = loadObject();
        return m instanceof com.rma.model.Manager ? (com.rma.model.Manager) m : null;
    }
    public com.rma.model.Manager loadManager(java.lang.Object a0, java.lang.Object a1) { return loadManager(); }

    /** As loadManager, for managers that do not implement Manager. */
    public synchronized java.lang.Object loadObject() {
        if (manager != null) return manager;
        java.lang.Class<?> cls = getManagerClass();
        if (cls == null) {
            System.out.println("ManagerProxy.loadManager:no class " + className + " for " + super.getName());
            return null;
        }
        java.lang.Object m;
        try {
            java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            m = c.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("ManagerProxy.loadManager:cannot create " + className + " " + e);
            return null;
        }
        manager = m;
        Access.call(m, "setIgnoreModifiedEvents", java.lang.Boolean.TRUE);
        if (super.getName() != null) Access.call(m, "setName", super.getName());
        if (super.getDescription() != null) Access.call(m, "setDescription", super.getDescription());
        com.rma.io.RmaFile f = getFile();
        if (f != null) Access.call(m, "setFile", f);
        if (project != null) Access.call(m, "setProject", project);
        Access.call(m, "setIgnoreModifiedEvents", java.lang.Boolean.FALSE);
        java.lang.Object ok = Access.call(m, "readData");
        if (java.lang.Boolean.FALSE.equals(ok) && f != null && f.exists())
            System.out.println("ManagerProxy.loadManager:readData failed for " + super.getName() + " (" + className + ") " + f);
        Access.call(m, "setModified", java.lang.Boolean.FALSE);
        return m;
    }

    public com.rma.model.Manager getManager() { return manager instanceof com.rma.model.Manager ? (com.rma.model.Manager) manager : null; }
    /** The loaded manager object (whatever its type), or null. */
    public java.lang.Object getManagerObject() { return manager; }
    public void setManager(java.lang.Object manager) {
        this.manager = manager;
        if (manager != null) {
            className = manager.getClass().getName();
            refreshFromManager();
        }
    }
    /** Forgets the loaded manager unless it is pinned or modified. */
    public boolean dropManager() {
        if (manager == null) return true;
        if (pinned || isModified()) return false;
        manager = null;
        return true;
    }
    protected java.lang.ref.SoftReference createReference(com.rma.model.Manager manager) { return new java.lang.ref.SoftReference(manager); }

    public java.lang.String getClassName() { return className; }
    public void setClassName(java.lang.String className) { this.className = className; }
    public void setPinned(boolean pinned) { this.pinned = pinned; }
    public boolean isModified() { return manager != null && java.lang.Boolean.TRUE.equals(Access.call(manager, "isModified")); }

    public void setFile(com.rma.io.RmaFile file) { this.filePath = file == null ? null : file.getPath(); }
    /** The manager's file; a relative path is resolved against the project folder. */
    public com.rma.io.RmaFile getFile() {
        if (filePath == null || filePath.isEmpty()) return null;
        java.lang.String p = filePath;
        if (project != null) p = project.getAbsolutePath(p);
        return new com.rma.io.RmaFile(p);
    }
    public java.lang.String getPath() {
        com.rma.io.RmaFile f = getFile();
        return f == null ? null : f.getPath();
    }

    public void setUnFrozen() { frozenBy = null; freezeComment = null; }
    public void setFrozen(java.lang.String user, java.lang.String comment) { frozenBy = user; freezeComment = comment; }
    public java.lang.String getFreezeComment() { return freezeComment; }
    public java.lang.String getFrozenBy() { return frozenBy; }
    public boolean getCreatedBy() { return false; }
    public long getCreatedDate() { return 0L; }

    public com.rma.model.Project getProject() { return project; }
    public void setProject(com.rma.model.Project project) { this.project = project; }

    /** Writes the entry as a ManagerBegin ... ManagerEnd block. */
    public void write(java.io.BufferedWriter writer) throws java.io.IOException {
        refreshFromManager();
        writer.write("ManagerBegin");
        writer.newLine();
        writer.write("Name=" + oneLine(super.getName()));
        writer.newLine();
        writer.write("Class=" + (className == null ? "" : className));
        writer.newLine();
        java.lang.String f = filePath == null ? "" : filePath;
        if (project != null && !f.isEmpty()) f = project.getRelativePath(f);
        writer.write("File=" + f);
        writer.newLine();
        if (super.getDescription() != null && !super.getDescription().isEmpty()) {
            writer.write("Description=" + oneLine(super.getDescription()));
            writer.newLine();
        }
        if (frozenBy != null) {
            writer.write("FrozenBy=" + oneLine(frozenBy));
            writer.newLine();
            writer.write("FreezeComment=" + oneLine(freezeComment));
            writer.newLine();
        }
        writer.write("ManagerEnd");
        writer.newLine();
    }

    /** Reads the lines after ManagerBegin up to and including ManagerEnd. */
    public void read(java.io.BufferedReader reader) {
        java.lang.String line;
        try {
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("ManagerEnd")) return;
                int i = line.indexOf('=');
                if (i < 0) continue;
                java.lang.String key = line.substring(0, i).trim();
                java.lang.String val = line.substring(i + 1);
                if (key.equalsIgnoreCase("Name")) super.setName(unLine(val));
                else if (key.equalsIgnoreCase("Class") || key.equalsIgnoreCase("ClassName")) className = val.trim();
                else if (key.equalsIgnoreCase("File")) filePath = val.trim().replace('\\', java.io.File.separatorChar);
                else if (key.equalsIgnoreCase("Description")) super.setDescription(unLine(val));
                else if (key.equalsIgnoreCase("FrozenBy")) frozenBy = unLine(val);
                else if (key.equalsIgnoreCase("FreezeComment")) freezeComment = unLine(val);
            }
        } catch (java.io.IOException e) {
            System.out.println("ManagerProxy.read:" + e);
        }
    }

    private static java.lang.String oneLine(java.lang.String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\r", "").replace("\n", "\\n");
    }
    private static java.lang.String unLine(java.lang.String s) {
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public java.lang.String toString() { return getName(); }

    /** Calls a manager's method by name (managers need not share a supertype). */
    static final class Access {
        private Access() {}
        static java.lang.Object call(java.lang.Object target, java.lang.String name, java.lang.Object... args) {
            if (target == null) return null;
            if (target instanceof com.rma.model.Manager) {
                com.rma.model.Manager m = (com.rma.model.Manager) target;
                java.lang.Object a = args.length > 0 ? args[0] : null;
                try {
                    switch (name + "/" + args.length) {
                        case "getName/0": return m.getName();
                        case "getDescription/0": return m.getDescription();
                        case "getFile/0": return m.getFile();
                        case "isModified/0": return m.isModified();
                        case "readData/0": return m.readData();
                        case "saveData/0": return m.saveData();
                        case "setName/1": m.setName((java.lang.String) a); return null;
                        case "setDescription/1": m.setDescription((java.lang.String) a); return null;
                        case "setFile/1": m.setFile((com.rma.io.RmaFile) a); return null;
                        case "setProject/1": m.setProject((com.rma.model.Project) a); return null;
                        case "setModified/1": m.setModified((java.lang.Boolean) a); return null;
                        default: break;
                    }
                } catch (RuntimeException e) {
                    System.out.println("ManagerProxy:" + name + " failed on " + target.getClass().getName() + ": " + e);
                    e.printStackTrace(System.out);
                    return null;
                }
            }
            for (java.lang.Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                java.lang.reflect.Method best = null;
                for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                    if (m.isBridge() || !m.getName().equals(name) || m.getParameterCount() != args.length) continue;
                    if (!fits(m.getParameterTypes(), args)) continue;
                    if (best == null || objectParams(m) < objectParams(best)) best = m;
                }
                if (best == null) continue;
                try {
                    best.setAccessible(true);
                    return best.invoke(target, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    System.out.println("ManagerProxy:" + name + " failed on " + target.getClass().getName() + ": " + e.getCause());
                    if (e.getCause() != null) e.getCause().printStackTrace(System.out);
                    return null;
                } catch (ReflectiveOperationException | RuntimeException e) {
                    return null;
                }
            }
            for (java.lang.reflect.Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != args.length || !fits(m.getParameterTypes(), args)) continue;
                try {
                    return m.invoke(target, args);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    return null;
                }
            }
            return null;
        }
        private static int objectParams(java.lang.reflect.Method m) {
            int n = 0;
            for (java.lang.Class<?> t : m.getParameterTypes()) if (t == java.lang.Object.class) n++;
            return n;
        }
        private static boolean fits(java.lang.Class<?>[] types, java.lang.Object[] args) {
            for (int i = 0; i < types.length; i++) {
                java.lang.Class<?> t = types[i];
                if (t == boolean.class) t = java.lang.Boolean.class;
                if (args[i] != null && !t.isInstance(args[i])) return false;
            }
            return true;
        }
    }
}
