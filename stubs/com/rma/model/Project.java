/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A study: a project file in the study folder that lists the
 * project's managers, which live in their own files.
 * - One current project (getCurrentProject(); a "no project" placeholder when none is open);
 *   setCurrentProject closes the previous one (close(): projectClosed, fired while it is still
 *   current) and fires projectOpened then projectLoaded to the static project listeners.
 * - Managers are held as ManagerProxy entries (name, class, file) and loaded lazily
 *   (getManager(name, type), getManagerListForType(type)); addManager/removeManager tell the
 *   manager listeners and mark the project modified (adding a transitory manager does not).
 * - saveProject() saves every loaded, modified manager, then writes the project file with
 *   writeProject: "ProjectName=", "Description=", "Version=", "UnitSystem=", "GmtOffset=",
 *   "CoordinateSystem=" (its WKT), "Map=" lines, the application block (writeApplicationSpecificInformation), then one
 *   ManagerBegin..ManagerEnd block per manager (manager classes mapped with
 *   addExternalManagerFileMapping go to that file instead; a transitory AbstractManager,
 *   isTransitory(), is not written); it fires projectSaved.
 * - A manager made by createManager that shows another name than it was created under keeps, in
 *   its entry, the name it was created under, which getManager(name, type) finds.
 * - loadProjectFile() reads it back line by line through parseProjectFileLine, which subclasses
 *   extend (WAT adds a first "WatVersion=" line).
 *   loadProjectFileAsCurrent() does it with the project current meanwhile, firing nothing.
 * Maps, time zone and units are plain fields.
 */
package com.rma.model;

public class Project extends hec.appInterface.Workspace {
    private static Project currentProject;
    private static Project noProject;
    private static java.lang.String defaultName = "No Project";
    private static final java.util.List<com.rma.event.ProjectListener> staticListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    private hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem;
    private double version;
    private int unitSystem;
    private int gmtOffset;
    private java.util.TimeZone timeZone = java.util.TimeZone.getDefault();
    private java.lang.String name;
    private java.lang.String description;
    private com.rma.io.RmaFile projectFile;
    private boolean modified;
    private boolean isNoProject;
    private boolean closed;
    private boolean readingProjectFile;
    private com.rma.message.MessageTaker messageTaker;
    private final java.util.List<com.rma.model.ManagerProxy> proxies = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<java.lang.Object> managerListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<com.rma.event.ProjectMapListener> mapListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<hec.map.MapIdentifier> maps = new java.util.ArrayList<>();
    private final java.util.Map<java.lang.String, java.lang.String> externalManagerFiles = new java.util.LinkedHashMap<>();
    /** The name createManager gave each manager not yet added: its entry keeps it (the manager may show another). */
    private final java.util.Map<java.lang.Object, java.lang.String> createdNames = java.util.Collections.synchronizedMap(new java.util.IdentityHashMap<>());

    /** The "no project" placeholder. */
    public Project() {
        this.isNoProject = true;
        this.name = defaultName;
    }
    public Project(java.lang.Object a0, com.rma.io.RmaFile projectFile) {
        this.projectFile = projectFile;
        if (projectFile != null) this.name = rma.util.RMAIO.getFileNameNoExtension(projectFile.getName());
    }

    // ================================================================ current project, listeners
    /** The open project, or the "no project" placeholder (never null). */
    public static com.rma.model.Project getCurrentProject() { return currentProject != null ? currentProject : getNoProject(); }
    public static boolean hasOpenProject() { return currentProject != null && !currentProject.isNoProject(); }
    public static synchronized com.rma.model.Project getNoProject() {
        if (noProject == null) noProject = new Project();
        return noProject;
    }
    public static void setDefaultName(java.lang.String name) {
        defaultName = name;
        if (noProject != null) noProject.name = name;
    }

    /**
     * Makes the project current: the previous project is closed (projectClosed), then
     * projectOpened and projectLoaded are fired for the new one. null or the placeholder only
     * closes the previous project.
     */
    public static void setCurrentProject(java.lang.Object project) {
        Project p = project instanceof Project ? (Project) project : null;
        if (p != null && p.isNoProject()) p = null;
        Project old = currentProject;
        if (old == p) return;
        if (old != null) old.close();
        currentProject = p;
        if (p != null) {
            p.projectActivated();
            fireStatic(p, "projectOpened");
            fireStatic(p, "projectLoaded");
        }
    }
    /** Closes the current project, if any. */
    public static void closeCurrentProject() { setCurrentProject(null); }

    public static void addStaticProjectListener(java.lang.Object listener) {
        if (listener instanceof com.rma.event.ProjectListener && !staticListeners.contains(listener))
            staticListeners.add((com.rma.event.ProjectListener) listener);
    }
    public static void removeStaticProjectListener(java.lang.Object listener) { staticListeners.remove(listener); }

    /** Calls one ProjectListener method on every static listener; a failing listener is reported and skipped. */
    protected static void fireStatic(Project p, java.lang.String what) {
        com.rma.event.ProjectEvent evt = new com.rma.event.ProjectEvent(p);
        for (com.rma.event.ProjectListener l : staticListeners) {
            try {
                switch (what) {
                    case "projectOpened": l.projectOpened(evt); break;
                    case "projectLoaded": l.projectLoaded(evt); break;
                    case "projectSaved": l.projectSaved(evt); break;
                    case "projectClosed": l.projectClosed(evt); break;
                    default: break;
                }
            } catch (com.rma.event.ProjectOpenVetoException e) {
                throw e;
            } catch (RuntimeException e) {
                System.out.println("Project: listener " + l.getClass().getName() + "." + what + " failed: " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    /** Called when the project becomes current, before projectOpened; subclasses set up here. */
    protected void projectActivated() {}

    /** Reads the ProjectName (or Name) line of a project file; the reader is closed. */
    public static java.lang.String getProjectName(java.io.BufferedReader reader) {
        if (reader == null) return null;
        try {
            java.lang.String line;
            while ((line = reader.readLine()) != null) {
                java.lang.String type = rma.util.RMAIO.getType(line, "=");
                if ("ProjectName".equalsIgnoreCase(type) || "Name".equalsIgnoreCase(type))
                    return rma.util.RMAIO.getParam(line, "=");
                if (line.startsWith("ManagerBegin")) break;
            }
        } catch (java.io.IOException e) {
            System.out.println("Project.getProjectName:" + e);
        } finally {
            try { reader.close(); } catch (java.io.IOException e) { }
        }
        return null;
    }

    // ================================================================ identity, files, paths
    public java.lang.String getName() { return name; }
    /** The name the project shows under (its title): its name. */
    @Override
    public java.lang.String getTitleName() { return getName(); }
    public void setName(java.lang.String newName) {
        if (java.util.Objects.equals(name, newName)) return;
        this.name = newName;
        if (!readingProjectFile) modified = true;
    }
    public java.lang.String getDescription() { return description; }
    public void setDescription(java.lang.String newDescription) {
        if (java.util.Objects.equals(description, newDescription)) return;
        this.description = newDescription;
        if (!readingProjectFile) modified = true;
    }
    public boolean isNoProject() { return isNoProject; }
    public boolean isClosed() { return closed; }
    public boolean isReadingProjectFile() { return readingProjectFile; }

    public com.rma.io.RmaFile getProjectFile() { return projectFile; }
    public void setProjectFile(com.rma.io.RmaFile projectFile) { this.projectFile = projectFile; }
    /** The folder holding the project file (absolute), or null without a file. */
    public java.lang.String getProjectDirectory() {
        if (projectFile == null) return null;
        java.io.File parent = projectFile.getAbsoluteFile().getParentFile();
        return parent == null ? null : parent.getPath();
    }
    public java.lang.String getWorkspacePath() { return getProjectDirectory(); }
    /** A path relative to the project folder made absolute (absolute paths are returned as they are). */
    public java.lang.String getAbsolutePath(java.lang.String path) {
        if (path == null) return null;
        path = path.replace(java.io.File.separatorChar == '/' ? '\\' : '/', java.io.File.separatorChar);
        return rma.util.RMAIO.makeAbsolutePath(getProjectDirectory(), path);
    }
    /** The path relative to the project folder when it lies inside it, else the path itself. */
    public java.lang.String getRelativePath(java.lang.String path) { return rma.util.RMAIO.getRelativePath(getProjectDirectory(), path); }

    /**
     * A free file name dir/name.ext for a new manager: dir may be null (the project folder) or
     * relative to it; ext may have its dot. A number is added when the file or another manager
     * already uses the name.
     */
    public java.lang.String getManagerFileName(java.lang.String directory, java.lang.String name, java.lang.String extension) {
        java.lang.String dir = directory == null ? getProjectDirectory() : getAbsolutePath(directory);
        java.lang.String ext = extension == null ? "" : (extension.startsWith(".") ? extension : "." + extension);
        java.lang.String base = rma.util.RMAIO.userNameToFileName(name);
        java.lang.String path = rma.util.RMAIO.concatPath(dir, base + ext);
        for (int i = 1; new java.io.File(path).exists() || getManagerProxyByPath(path, null) != null; i++)
            path = rma.util.RMAIO.concatPath(dir, base + "_" + i + ext);
        return path;
    }

    public double getVersion() { return version; }
    public void setVersion(double version) { this.version = version; }
    public int getUnitSystem() { return unitSystem; }
    public void setUnitSystem(int unitSystem) { this.unitSystem = unitSystem; }
    public int getGmtOffset() { return gmtOffset; }
    public void setGmtOffset(int gmtOffset) { this.gmtOffset = gmtOffset; }
    public java.util.TimeZone getTimeZone() { return timeZone; }
    public void setTimeZone(java.util.TimeZone timeZone) { this.timeZone = timeZone; }
    public hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem() { return coordinateReferenceSystem; }
    public void setCoordinateReferenceSystem(hec.map.crs.CoordinateReferenceSystem coordinateReferenceSystem) { this.coordinateReferenceSystem = coordinateReferenceSystem; }

    /** Modified when the project's own settings or any loaded manager changed since the last save. */
    public boolean isModified() {
        if (modified) return true;
        for (ManagerProxy p : proxies) if (p.isModified()) return true;
        return false;
    }
    public void setModified(boolean modified) { this.modified = modified; }

    public com.rma.message.MessageTaker getMessageTaker() {
        if (messageTaker == null) {
            messageTaker = new com.rma.message.MessageTaker() {
                public void addMessage(java.lang.Object m) { System.out.println("[" + getName() + "] " + m); }
                public void addMessage(java.lang.String m, java.lang.Object o) { System.out.println("[" + getName() + "] " + m); }
                public void addMessage(java.lang.String m, java.lang.String t, boolean b) { System.out.println("[" + getName() + "] " + m); }
            };
        }
        return messageTaker;
    }
    public void setMessageTaker(java.lang.Object taker) { if (taker instanceof com.rma.message.MessageTaker) messageTaker = (com.rma.message.MessageTaker) taker; }
    public void addMessage(java.lang.String message) { getMessageTaker().addMessage(message); }

    // ================================================================ managers
    /** Adds a manager (or a ManagerProxy) to the project; the manager's project is set to this one. */
    public void addManager(java.lang.Object manager) {
        if (manager == null) return;
        if (manager instanceof ManagerProxy) {
            addManagerProxy((ManagerProxy) manager);
            return;
        }
        if (getManagerProxy(manager) != null) return;
        ManagerProxy proxy = ManagerProxy.forManager(manager);
        java.lang.String created = createdNames.remove(manager);
        if (created != null && !created.equals(proxy.getName())) proxy.keepName(created);
        proxy.setProject(this);
        java.lang.Object mp = ManagerProxy.Access.call(manager, "getProject");
        if (mp != this) ManagerProxy.Access.call(manager, "setProject", this);
        proxy.refreshFromManager();
        proxies.add(proxy);
        if (!(manager instanceof AbstractManager && ((AbstractManager) manager).isTransitory())) modified = true;
        fireManagerEvent(proxy, true);
    }
    public void addManagerProxy(com.rma.model.ManagerProxy proxy) {
        if (proxy == null || proxies.contains(proxy)) return;
        proxy.setProject(this);
        proxies.add(proxy);
        if (!(proxy.getManagerObject() instanceof AbstractManager && ((AbstractManager) proxy.getManagerObject()).isTransitory())) modified = true;
        fireManagerEvent(proxy, true);
    }
    /** Removes a manager (or its ManagerProxy) from the project; its file is left in place. */
    public boolean removeManager(java.lang.Object manager) {
        ManagerProxy p = manager instanceof ManagerProxy ? (ManagerProxy) manager : getManagerProxy(manager);
        if (p == null || !proxies.remove(p)) return false;
        modified = true;
        fireManagerEvent(p, false);
        return true;
    }

    private void fireManagerEvent(ManagerProxy p, boolean added) {
        java.lang.Class<?> mc = p.getManagerClass();
        for (java.lang.Object o : managerListeners) {
            if (!(o instanceof com.rma.event.ProjectManagerListener)) continue;
            com.rma.event.ProjectManagerListener l = (com.rma.event.ProjectManagerListener) o;
            try {
                java.lang.Class<?> want = l.getManagerClass();
                if (want != null && (mc == null || !want.isAssignableFrom(mc))) continue;
                if (added) l.managerAdded(p);
                else l.managerDeleted(p);
            } catch (RuntimeException e) {
                System.out.println("Project: manager listener failed: " + e);
            }
        }
    }
    public void addManagerListener(java.lang.Object listener) { if (listener != null && !managerListeners.contains(listener)) managerListeners.add(listener); }
    public void removeManagerListener(com.rma.event.ProjectManagerListener listener) { managerListeners.remove(listener); }

    /** Every manager entry. */
    public java.util.List<com.rma.model.ManagerProxy> getManagerProxyList() { return new java.util.ArrayList<>(proxies); }

    /** The entries whose manager class is the type (a Class or a class name) or a subtype; null: all. */
    public java.util.List<com.rma.model.ManagerProxy> getManagerProxyListForType(java.lang.Object managerType) {
        java.lang.Class<?> type = toClass(managerType);
        java.util.List<ManagerProxy> out = new java.util.ArrayList<>();
        if (managerType != null && type == null) return out;
        for (ManagerProxy p : proxies) {
            if (type == null) {
                out.add(p);
                continue;
            }
            java.lang.Class<?> c = p.getManagerClass();
            if (c != null && type.isAssignableFrom(c)) out.add(p);
        }
        return out;
    }
    /** The managers of the type (loaded on demand). */
    public java.util.List getManagerListForType(java.lang.Object managerType) {
        java.util.List<java.lang.Object> out = new java.util.ArrayList<>();
        for (ManagerProxy p : getManagerProxyListForType(managerType)) {
            java.lang.Object m = p.loadObject();
            if (m != null) out.add(m);
        }
        return out;
    }
    /** All managers (loaded on demand). */
    public java.util.List getManagerList() { return getManagerListForType(null); }
    /** The managers whose entries the filter accepts (loaded on demand). */
    public java.util.List getManagerList(com.rma.model.ManagerProxyFilter filter) {
        java.util.List<java.lang.Object> out = new java.util.ArrayList<>();
        for (ManagerProxy p : proxies) {
            if (filter != null && !filter.accept(p)) continue;
            java.lang.Object m = p.loadObject();
            if (m != null) out.add(m);
        }
        return out;
    }

    /** The manager with this name and type (a Class or class name; null: any), loaded on demand; null if none. */
    @SuppressWarnings("unchecked")
    public <R> R getManager(java.lang.String name, java.lang.Object managerType) {
        ManagerProxy p = getManagerProxy(name, managerType);
        return p == null ? null : (R) p.loadObject();
    }
    /** The entry of a manager object (or the entry itself). */
    public com.rma.model.ManagerProxy getManagerProxy(java.lang.Object manager) {
        if (manager == null) return null;
        if (manager instanceof ManagerProxy) return proxies.contains(manager) ? (ManagerProxy) manager : null;
        for (ManagerProxy p : proxies) if (p.getManagerObject() == manager) return p;
        return null;
    }
    public com.rma.model.ManagerProxy getManagerProxy(java.lang.String name, java.lang.Class managerClass) { return getManagerProxy(name, (java.lang.Object) managerClass); }
    public com.rma.model.ManagerProxy getManagerProxy(java.lang.String name, java.lang.Object managerType) {
        if (name == null) return null;
        for (ManagerProxy p : getManagerProxyListForType(managerType)) if (name.equals(p.getName())) return p;
        return null;
    }
    public com.rma.model.ManagerProxy getManagerProxyByPath(java.lang.String filePath, java.lang.Class managerClass) {
        if (filePath == null) return null;
        java.lang.String abs = getAbsolutePath(filePath);
        for (ManagerProxy p : getManagerProxyListForType(managerClass)) {
            java.lang.String path = p.getPath();
            if (path != null && rma.util.RMAIO.pathsEqual(path, abs)) return p;
        }
        return null;
    }
    public com.rma.model.Manager getManagerByPath(java.lang.String path, java.lang.Class managerClass) {
        ManagerProxy p = getManagerProxyByPath(path, managerClass);
        return p == null ? null : p.loadManager();
    }

    /** A new manager of the class with name, description and this project; it is not added (addManager does that, its entry under this name). */
    @SuppressWarnings("unchecked")
    public <R> R createManager(java.lang.String className, java.lang.Object name, java.lang.Object description) {
        try {
            java.lang.reflect.Constructor<?> c = java.lang.Class.forName(className).getDeclaredConstructor();
            c.setAccessible(true);
            java.lang.Object m = c.newInstance();
            if (name != null) {
                ManagerProxy.Access.call(m, "setName", name.toString());
                createdNames.put(m, name.toString());
            }
            if (description != null) ManagerProxy.Access.call(m, "setDescription", description.toString());
            ManagerProxy.Access.call(m, "setProject", this);
            return (R) m;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            System.out.println("Project.createManager:cannot create " + className + " " + e);
            return null;
        }
    }

    /** Entries of this manager class are kept in a separate file (a path relative to the project folder). */
    public void addExternalManagerFileMapping(java.lang.String managerClassName, java.lang.String fileName) {
        if (managerClassName != null && fileName != null) externalManagerFiles.put(managerClassName, fileName.replace('\\', '/'));
    }

    public static java.lang.Class<?> toClass(java.lang.Object classOrName) {
        if (classOrName instanceof java.lang.Class) return (java.lang.Class<?>) classOrName;
        if (classOrName instanceof java.lang.String) {
            try {
                return java.lang.Class.forName((java.lang.String) classOrName);
            } catch (java.lang.ClassNotFoundException | LinkageError e) {
                return null;
            }
        }
        return null;
    }

    public com.rma.model.ManagerContainer getContainerNodeForManager(java.lang.Class a0) { return null; }
    public <R extends com.rma.ui.AbstractContainerNode> R getContainerNode(java.lang.Class a0) { return null; }

    // ================================================================ maps
    private final java.util.Map<hec.map.MapIdentifier, hec.map.MapObject> mapObjects = new java.util.IdentityHashMap<>();
    /** The project's map layers as map objects (made once per map, by MapObjectFactory). */
    public java.util.List getMaps() {
        java.util.List<java.lang.Object> l = new java.util.ArrayList<>();
        for (hec.map.MapIdentifier m : maps) {
            hec.map.MapObject o = mapObjects.computeIfAbsent(m, k -> hec.map.MapObjectFactory.newMapObject(this, k));
            l.add(o != null ? o : m);
        }
        return l;
    }
    public java.util.List getDefaultMaps() { return getMaps(); }
    public boolean addMap(hec.map.MapIdentifier map) {
        if (map == null || maps.contains(map)) return false;
        maps.add(map);
        if (!readingProjectFile) modified = true;
        hec.map.MapObject o = mapObjects.computeIfAbsent(map, k -> hec.map.MapObjectFactory.newMapObject(this, k));
        for (com.rma.event.ProjectMapListener l : mapListeners) l.mapAdded(this, o);
        return true;
    }
    public boolean removeMap(hec.map.MapIdentifier map) {
        if (!maps.remove(map)) return false;
        modified = true;
        hec.map.MapObject o = mapObjects.remove(map);
        for (com.rma.event.ProjectMapListener l : mapListeners) l.mapRemoved(this, o);
        return true;
    }
    public void addProjectMapListener(com.rma.event.ProjectMapListener listener) { if (listener != null) mapListeners.add(listener); }
    public void removeProjectMapListener(com.rma.event.ProjectMapListener listener) { mapListeners.remove(listener); }
    public com.rma.model.MapContainer getMapContainerNode() { return null; }
    public java.lang.Object shouldDrawMapGrids() { return null; }

    // ================================================================ save
    /** Saves the modified managers, then writes the project file; fires projectSaved. */
    public boolean saveProject() {
        if (isNoProject || projectFile == null) return false;
        boolean ok = true;
        for (ManagerProxy p : proxies) {
            if (!p.isModified()) continue;
            java.lang.Object rv = ManagerProxy.Access.call(p.getManagerObject(), "saveData");
            if (java.lang.Boolean.FALSE.equals(rv)) System.out.println("Project.saveProject:failed to save manager " + p.getName());
        }
        if (!writeProjectFile()) ok = false;
        if (ok) {
            modified = false;
            fireStatic(this, "projectSaved");
        }
        return ok;
    }

    private boolean writeProjectFile() {
        java.io.BufferedWriter writer = projectFile.getBufferedWriter();
        if (writer == null) return false;
        boolean ok;
        try {
            ok = writeProject(writer);
        } finally {
            try { writer.close(); } catch (java.io.IOException e) { ok = false; }
        }
        for (java.util.Map.Entry<java.lang.String, java.lang.String> e : externalManagerFiles.entrySet()) {
            java.util.List<ManagerProxy> list = getManagerProxyListForType(e.getKey());
            com.rma.io.RmaFile f = new com.rma.io.RmaFile(getAbsolutePath(e.getValue()));
            if (list.isEmpty() && !f.exists()) continue;
            java.io.BufferedWriter w = f.getBufferedWriter();
            if (w == null) {
                ok = false;
                continue;
            }
            try {
                for (ManagerProxy p : list) p.write(w);
            } catch (java.io.IOException ex) {
                ok = false;
            } finally {
                try { w.close(); } catch (java.io.IOException ex) { }
            }
        }
        return ok;
    }

    /** Writes the project file's content (see the class comment); subclasses add their lines before or after. */
    protected boolean writeProject(java.io.BufferedWriter writer) {
        rma.util.RMAIO.fout(writer, "ProjectName=" + (name == null ? "" : name));
        if (description != null) {
            for (java.lang.String line : description.split("\r?\n", -1)) rma.util.RMAIO.fout(writer, "Description=" + line);
        }
        rma.util.RMAIO.fout(writer, "Version=" + version);
        rma.util.RMAIO.fout(writer, "UnitSystem=" + unitSystem);
        rma.util.RMAIO.fout(writer, "GmtOffset=" + gmtOffset);
        if (coordinateReferenceSystem != null) rma.util.RMAIO.fout(writer, "CoordinateSystem=" + coordinateReferenceSystem.toWKT().replaceAll("\\s*\\r?\\n\\s*", ""));
        for (hec.map.MapIdentifier m : maps) {
            if (m.getPath() != null) rma.util.RMAIO.fout(writer, "Map=" + getRelativePath(m.getPath()));
        }
        writeApplicationSpecificInformation(writer);
        rma.util.RMAIO.fout(writer, "");
        try {
            for (ManagerProxy p : proxies) {
                if (p.getClassName() != null && externalManagerFiles.containsKey(p.getClassName())) continue;
                if (p.getManagerObject() instanceof AbstractManager && ((AbstractManager) p.getManagerObject()).isTransitory()) continue;
                p.write(writer);
            }
        } catch (java.io.IOException e) {
            System.out.println("Project.writeProject:" + e);
            return false;
        }
        return true;
    }
    /** Application settings block; subclasses write between writeAdditionalProjectInfoBegin/End. */
    protected void writeApplicationSpecificInformation(java.io.BufferedWriter a0) {}
    /** Reads the application block after its begin line, up to AdditionalProjectInfoEnd. */
    protected void readApplicationSpecificInformation(java.io.BufferedReader reader) throws java.io.IOException {
        java.lang.String line;
        while ((line = reader.readLine()) != null) if (line.startsWith("AdditionalProjectInfoEnd")) return;
    }
    public void writeAdditionalProjectInfoBegin(java.io.BufferedWriter writer) { rma.util.RMAIO.fout(writer, "AdditionalProjectInfoBegin"); }
    public void writeAdditionalProjectInfoEnd(java.io.BufferedWriter writer) { rma.util.RMAIO.fout(writer, "AdditionalProjectInfoEnd"); }

    // ================================================================ load
    /** Reads the project file (and the external manager files); false when it is missing, unreadable or vetoed. */
    public boolean loadProjectFile() {
        if (projectFile == null || !projectFile.isFile()) {
            System.out.println("Project.loadProjectFile:no project file " + projectFile);
            return false;
        }
        java.io.BufferedReader reader = projectFile.getBufferedReader();
        if (reader == null) return false;
        readingProjectFile = true;
        modified = false;
        boolean rv;
        try {
            rv = readProjectFile(reader);
            for (java.lang.String rel : externalManagerFiles.values()) {
                com.rma.io.RmaFile f = new com.rma.io.RmaFile(getAbsolutePath(rel));
                java.io.BufferedReader r = f.getBufferedReader();
                if (r == null) continue;
                try {
                    java.lang.String line;
                    while ((line = r.readLine()) != null) {
                        if (line.startsWith("ManagerBegin")) readManagerBlock(r);
                    }
                } finally {
                    r.close();
                }
            }
        } catch (com.rma.event.ProjectOpenVetoException e) {
            System.out.println("Project.loadProjectFile:open vetoed: " + e.getMessage());
            rv = false;
        } catch (java.io.IOException e) {
            System.out.println("Project.loadProjectFile:" + e);
            rv = false;
        } finally {
            readingProjectFile = false;
            try { reader.close(); } catch (java.io.IOException e) { }
        }
        return rv;
    }

    /**
     * loadProjectFile() with this project standing as the current one while its file is read (its
     * own code reads against the current project); no event is fired and the previous current
     * project, still open, stands again afterwards (setCurrentProject then makes the switch).
     */
    public boolean loadProjectFileAsCurrent() {
        Project previous = currentProject;
        currentProject = this;
        try {
            return loadProjectFile();
        } finally {
            if (currentProject == this) currentProject = previous;
        }
    }

    /** Reads every line through parseProjectFileLine (unknown lines are skipped). */
    protected boolean readProjectFile(java.io.BufferedReader reader) {
        boolean wasReading = readingProjectFile;
        readingProjectFile = true;
        java.lang.StringBuilder desc = null;
        try {
            java.lang.String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                if ("Description".equalsIgnoreCase(rma.util.RMAIO.getType(line, "="))) {
                    java.lang.String d = line.substring(line.indexOf('=') + 1);
                    desc = desc == null ? new java.lang.StringBuilder(d) : desc.append('\n').append(d);
                    continue;
                }
                parseProjectFileLine(line, reader);
            }
            if (desc != null) description = desc.toString();
            return true;
        } catch (java.io.IOException e) {
            System.out.println("Project.readProjectFile:" + e);
            return false;
        } finally {
            readingProjectFile = wasReading;
        }
    }

    /** Handles one project-file line; true when it was recognised. */
    protected boolean parseProjectFileLine(java.lang.String line, java.io.BufferedReader reader) throws java.io.IOException {
        if (line.startsWith("ManagerBegin")) {
            readManagerBlock(reader);
            return true;
        }
        if (line.startsWith("AdditionalProjectInfoBegin")) {
            readApplicationSpecificInformation(reader);
            return true;
        }
        java.lang.String type = rma.util.RMAIO.getType(line, "=");
        java.lang.String param = rma.util.RMAIO.getParam(line, "=");
        if ("ProjectName".equalsIgnoreCase(type) || "Name".equalsIgnoreCase(type)) name = param;
        else if ("Description".equalsIgnoreCase(type)) description = description == null ? param : description + "\n" + param;
        else if ("Version".equalsIgnoreCase(type)) version = rma.util.RMAIO.parseDouble(param, version);
        else if ("UnitSystem".equalsIgnoreCase(type)) unitSystem = rma.util.RMAIO.parseInt(param, unitSystem);
        else if ("GmtOffset".equalsIgnoreCase(type)) gmtOffset = rma.util.RMAIO.parseInt(param, gmtOffset);
        else if ("CoordinateSystem".equalsIgnoreCase(type)) {
            try {
                coordinateReferenceSystem = hec.map.crs.CRS.getDefault().parseWkt(line.substring(line.indexOf('=') + 1));
            } catch (java.lang.Exception e) {
                System.out.println("Project.parseProjectFileLine:" + e);
            }
        }
        else if ("Map".equalsIgnoreCase(type)) {
            hec.map.MapIdentifier m = new hec.map.MapIdentifier();
            m.setPath(getAbsolutePath(param));
            maps.add(m);
        } else return false;
        return true;
    }

    private void readManagerBlock(java.io.BufferedReader r) {
        ManagerProxy p = new ManagerProxy();
        p.setProject(this);
        p.read(r);
        proxies.add(p);
    }

    // ================================================================ close
    /** Closes the project: closing() tells the listeners (projectClosed). */
    public void close() {
        if (closed) return;
        closing();
        closed = true;
        if (currentProject == this) currentProject = null;
    }
    /** Fires projectClosed; subclasses release their resources after calling super. */
    protected void closing() { fireStatic(this, "projectClosed"); }

    // ================================================================ other members the callers use
    public void lockFile() {}
    public boolean lockFile(hec.io.Identifier a0, hec.io.FileLock a1) { return true; }
    public boolean unlockFile(hec.io.Identifier a0, hec.io.FileLock a1) { return true; }
    /** The identifier with the file of its path. */
    public hec.io.Identifier openFile(hec.io.Identifier identifier, boolean a1) {
        if (identifier != null && identifier.getFile() == null && identifier.getPath() != null) identifier.setFile(new com.rma.io.RmaFile(identifier.getPath()));
        return identifier;
    }
    /** The identifier with the file of its path, made (empty) when missing. */
    public hec.io.Identifier createFile(hec.io.Identifier identifier) {
        if (identifier == null || identifier.getPath() == null) return identifier;
        com.rma.io.RmaFile f = new com.rma.io.RmaFile(identifier.getPath());
        try {
            f.createNewFile();
        } catch (java.io.IOException e) {
            return null;
        }
        identifier.setFile(f);
        return identifier;
    }
    public java.util.List getFileList(java.lang.String a0, java.lang.String a1) { return new java.util.ArrayList<>(); }
    public java.util.List getDriveList() { return java.util.Arrays.asList(java.io.File.listRoots()); }
    public java.lang.Object getProjectType() { return null; }
    /** The project's coordinate system as a CoordinateInfo (a plain XY one when it has none). */
    public hec.map.transform.CoordinateInfo getCoordSys() { return getCoordinateReferenceSystem() != null ? new hec.map.transform.CoordinateInfo(getCoordinateReferenceSystem()) : new hec.map.transform.XYCoordinateInfo(); }
    public java.lang.String toString() { return name == null ? "" : name; }
}
