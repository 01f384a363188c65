/*
 * Keeps an in-memory table of data objects of one class, named by getObjectClass, backed by a
 * DataStorage built lazily from the manager's file. init reads every stored record into a
 * Hashtable keyed by LongContainer id, and getObjects caches the table's values as an array, which
 * addDataObject and the removal methods clear. Adds, removals and saves go to storage first, then
 * update the table, set the modified flag and tell registered DataListListeners with event type 1,
 * 2 or 3. Removing an object first removes, through their own lists, the objects its references
 * point to. setProject registers a static project listener whose projectClosed closes the storage.
 */
package hec2.fia.model;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.lang.DataObjectReference;
import hec.lang.LongContainer;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.AbstractDataObject;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataObject;
import hec.model.DataStruct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses supply getObjectClass, a fully qualified class name used both as the storage key and,
 * through reflection, to create new instances. That class needs a public no-argument constructor
 * and must be a DataObject.
 */
abstract public class FiaManager extends AbstractManager implements CommonDataList {

    /**
     * Set once init has filled the table, so readData and init return early. removeAll clears it
     * to force a reload, and setInitialized sets it directly.
     */
    protected boolean _initd;
    /**
     * Null until getDataStorage first runs with a file set; setFile replaces it only when one
     * already exists.
     */
    protected DataStorage _storage;
    protected Hashtable _objects = new Hashtable(); // data objects keyed by id
    /**
     * Snapshot of _objects built by getObjects; null means it must be rebuilt.
     */
    protected DataObject[] _objectsArray = null;
    /**
     * Shared lookup key that getObject reuses on every call instead of allocating a new one.
     */
    private LongContainer _longContainer = new LongContainer();
    /**
     * Listeners in registration order; addDataListListener keeps out duplicates.
     */
    protected transient List _listenerList = new ArrayList(1);

    public FiaManager() {
        this("");
    }

    public FiaManager(String name) {
        super(name);
    }

    public abstract String getObjectClass();

    /**
     * When storage already exists, the old one is told the workspace is closing and a new one is
     * built from the new file's path. When none exists, it is left null and getDataStorage creates
     * it on first use.
     */
    @Override
    public void setFile(RmaFile f) {
        super.setFile(f);
        if (_storage != null) {
            _storage.workspaceClosing();
            _storage = null;
            _storage = getDataStorage();
        }
    }

    /**
     * Returns true without work when already initialised or when no file is set. Otherwise it
     * returns the storage's init result and fills the table only on success. The modified flag is
     * cleared either way, because addDataObject sets it for every object loaded.
     */
    public boolean readData() {
        if (_initd) {
            return true;
        }
        DataStorage storage = getDataStorage();
        if (storage == null) {
            return true;
        }
        boolean rv = storage.init();
        if (rv) {
            init(); // and fall through to unmark as modified below
        }
        setModified(false);
        return rv;
    }

    public int getObjectCount() {
        // Counts the cached array. After an add or remove clears it, the count comes from the
        // object map.
        if (_objectsArray == null) {
            return _objects.size();
        }
        return _objectsArray.length;
    }

    /**
     * Case-insensitive linear scan, so "Levee" matches a stored "LEVEE". It goes through
     * getObjects, which may build the cache and load every object.
     */
    public boolean doesExist(String name) {
        // Check for NULL name
        if (name == null) {
            return false;
        }
        DataObject[] objects = getObjects();
        for (int i = 0; i < objects.length; i++) {
            if (objects[i].getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assumes storage is non-null; readData checks this before calling. Records that are already
     * DataObjects are added as they are, and plain DataStructs are converted by getDataObject. A
     * null from a failed conversion is rejected by addDataObject, as is a duplicate id, so the
     * table keeps the first object seen for each id.
     */
    protected boolean init() {

        if (_initd) {
            return true;
        }

        DataStorage storage = getDataStorage();
        DataStruct[] objs = storage.getObjectList(getObjectClass());

        if (objs != null) {
            for (int ii = 0; ii < objs.length; ii++) {
                Object obj = objs[ii];
                if (obj instanceof DataObject) {
                    addDataObject((DataObject) obj);
                } else if (obj instanceof DataStruct) {
                    DataObject dobj = getDataObject((DataStruct) obj);
                    addDataObject(dobj);
                }
            }
        }

        getObjects(); // builds the cached object array
        _initd = true;
        setModified(false);
        return true;
    }

    /**
     * Creates an instance of the class named by getObjectClass, attaches this list to it and
     * copies the record's fields into it. Any reflective or copy failure is printed and yields
     * null.
     */
    protected DataObject getDataObject(DataStruct obj) {
        try {
            Class cls = Class.forName(getObjectClass());
            DataObject dObj = (DataObject) cls.newInstance();
            dObj.setDataList(this);
            dObj.copyInto(obj);
            return dObj;
        } catch (Exception e) {
            System.out.println("DefaultDataList.getDataObject: error getting data Object for "
                    + getObjectClass() + " DataStruct=" + obj + " Error=" + e);
            return null;
        }
    }

    /**
     * Answers only for this list's own class name, compared case-sensitively; any other class
     * gives null.
     */
    public DataObject findObjectById(long objId, String objClass) {
        if (objClass.equals(getObjectClass())) {
            return getObject(objId);
        }
        return null;
    }

    public DataObject getObject(long objId) {
        DataObject dataObj = null;
        // A single key object is reused for every lookup to avoid allocating one per call. Each
        // call overwrites the shared key, and concurrent callers on one
        // manager would overwrite each other's key.
        _longContainer._value = objId;
        dataObj = (DataObject) _objects.get(_longContainer);
        // On a hit the object gets this list again. Its data is loaded only if it has no unsaved
        // edits and has not been loaded yet, so a modified object keeps its in-memory values.
        if (dataObj != null) {
            dataObj.setDataList(this);
            if (!dataObj.isModified()) {
                if (!dataObj.isLoaded()) {
                    dataObj.loadData();
                }
            }
        } else {
            System.out.println(getObjectClass() + ".getObject: failed to find obj for id " + objId);
        }
        return dataObj;
    }

    /**
     * Hashtable enumeration order is unspecified, so when two names differ only in case, either
     * one may be returned.
     */
    public DataObject getObject(String objName) {
        DataObject dObj;
        Enumeration enumeration = _objects.elements();

        while (enumeration.hasMoreElements()) {
            dObj = (DataObject) enumeration.nextElement();
            if (dObj.getName().equalsIgnoreCase(objName)) {
                // Loads from storage only when the object is neither modified nor loaded. A null
                // name matches nothing and returns null, because
                // equalsIgnoreCase(null) is false.
                if (!(dObj.isModified()) && !(dObj.isLoaded())) {
                    dObj.loadData();
                }
                return dObj;
            }
        }
        return null;
    }

    /**
     * A null argument gives null; otherwise the object is reloaded by its id.
     */
    public DataObject loadObject(DataObject dObj) {
        if (dObj == null) {
            return null;
        }
        long id = dObj.getId();
        return loadObject(id);
    }

    /**
     * Returns a fresh instance read from storage and does not put it into the table. Any exception
     * gives null, including the cast failing when storage returns something other than a
     * DataObject.
     */
    public DataObject loadObject(long id) {
        try {
            DataStorage storage = getDataStorage();
            Object obj = storage.loadObject(id, getObjectClass());
            if (obj instanceof DataObject) {
                ((DataObject) obj).setDataList(this);
            }
            return (DataObject) obj;
        } catch (Exception re) {
            System.out.println(getObjectClass() + ".loadObject: exception loading data for id" + id);
            System.out.println(getObjectClass() + ".loadObject: error " + re);
            return null;
        }
    }

    /**
     * Negative ids and unknown ids give false. Each reference is loaded and its target is removed
     * through its own list's removeObject, so removals cascade recursively. A reference that fails
     * to load stops the loop at once, and dependents already removed stay removed. If any
     * dependent removal fails, this object is kept. A reference whose target is null is logged and
     * does not block removal.
     */
    public boolean removeObject(long objId)
    {
        if (objId < 0) {
            return false;
        }
        _longContainer._value = objId;

        boolean success = true;

        // getObject loads the object's data, which getObjectReferences needs.
        DataObject obj = getObject(objId);
        // recursive operation
        if (obj != null) {
            DataObjectReference[] refs = obj.getObjectReferences();
            if (null != refs && refs.length != 0) {
                for (int i = 0; i < refs.length; i++) {
                    if (!refs[i].loadObjectRef(obj)) {
                        System.out.println(
                                getClass() + ".removeObject:Failed to load object ref");
                        return false;
                    }

                    DataObject dObj = (DataObject) refs[i].getObject();
                    if (dObj != null) {
                        if (!dObj.getDataList().removeObject(dObj.getId())) {
                            success = false;
                        }
                    } else {
                        System.out.println(getClass() + ".removeObject:ObjRef is null");
                    }
                }
                if (success) {
                    return removeMyObj(objId);
                }
            } else {
                return removeMyObj(objId);
            }
        }
        return false;
    }
    /**
     * Storage is updated first, and a refusal or exception leaves the table untouched and gives
     * false. After that the table entry is dropped, the object deleted, listeners told with type 2
     * and the cache cleared.
     */
    protected boolean removeMyObj(long objId) {
        try {
            DataStorage storage = getDataStorage();
            if (!storage.removeObject(objId, getObjectClass())) {
                System.out.println(getClass() + ".removeObject: failed to remove object for id " + objId);
                return false;
            }
        } catch (Exception e) {
            System.out.println(getClass() + ".removeObject: Error removing object " + e);
            return false;
        }
        // The map entry is removed by the objId argument, not by the shared _longContainer key,
        // which dependent removals may have overwritten.
        DataObject obj = (DataObject) _objects.remove(new LongContainer(objId));
        if (obj != null) {
            obj.delete();
        }
        // An id that storage removed but the table did not hold is still reported, only without an
        // id.
        if (obj != null) {
            notifyListeners(2, obj.getId());
        } else {
            notifyListeners(2);
        }


        _objectsArray = null;
        setModified(true);
        return true;
    }

    /**
     * Works from a snapshot of the values, because cascading removals can delete entries from this
     * same table during the loop. The first pass drops dependents, ignoring failures, and then
     * deletes each object from the table. An object already removed by an earlier cascade comes
     * back null from getObject and is skipped. No listener events are sent here.
     */
    public int removeAll() {
        // recursive operation

        Object[] dobjs = _objects.values().toArray();
        for (int ii = 0; ii < dobjs.length; ii++) {
            long objId = ((DataObject) dobjs[ii]).getId();
            DataObject obj = getObject(objId);

            if (obj != null) {
                DataObjectReference[] refs = obj.getObjectReferences();
                if (refs != null) {
                    for (int i = 0; i < refs.length; i++) {
                        if (refs[i].loadObjectRef(obj)) {
                            DataObject dObj = (DataObject) refs[i].getObject();
                            if (dObj != null) {
                                dObj.getDataList().removeObject(dObj.getId());
                            }
                        }
                    }
                }

                obj = (DataObject) _objects.remove(new LongContainer(obj.getId()));
                if (obj != null) {
                    obj.delete();
                }
                _objectsArray = null;
            }
        }

        try {
            int removed = 0;
            DataObject obj;
            // The second pass deletes each snapshotted id from storage and counts successes. For
            // example, with three objects of which storage removes two, it returns 2 and init
            // reloads the one left.
            for (int zz = 0; dobjs != null && zz < dobjs.length; zz++) {
                obj = (DataObject) dobjs[zz];
                if (_storage.removeObject(obj.getId(), getObjectClass())) {
                    removed++;
                }
            }

            if (removed > 0) {
                // init returns early while _initd is set, so it is reset here to force the table
                // to be rebuilt from storage.
                _initd = false;
                init(); // this will unmark us modified...
                setModified(true);
            }
            return removed;
        } catch (Exception e) {
            System.out.println("Error removing all objects. " + e);
            e.printStackTrace();
            return 0;
        }
    }

    public Object callNativeMethod(Object obj) {
        return null;
    }

    /**
     * Implements - DataList getObjectArray
     */
    public DataStruct[] getObjectArray() {
        // Returns the same cached array that getObjects builds.
        return (DataStruct[]) (Object) getObjects();
    }

    /**
     * Returns the same array instance until an add or remove clears it, so callers share it. A
     * rebuild follows Hashtable enumeration order and loads each unmodified, unloaded object.
     */
    public DataObject[] getObjects() {
        if (_objectsArray != null) {
            return _objectsArray;
        }
        // Read before loading so that the manager's modified state can be restored once loading is
        // done.
        boolean modifiedState = super.isModified(); // save away original
        _objectsArray = new DataObject[_objects.size()];
        Enumeration enumeration = _objects.elements();
        DataObject dobj;
        int idx = 0;
        while (enumeration.hasMoreElements()) {
            dobj = (DataObject) enumeration.nextElement();
            dobj.setDataList(this); // in case we got reloaded...
            if (!(dobj.isModified())) {
                if (!(dobj.isLoaded())) {
                    dobj.loadData();
                }
            }
            _objectsArray[idx] = dobj;
            idx++;
        }
        setModified(modifiedState); // might not be modified but artifact of
        // being loaded...
        return _objectsArray;
    }

    /**
     * Creates a new instance of the desired class and also sets the data list.
     * Does not add the object. Just returns a new instance.
     */
    public DataObject newDataObject(String name, String description) {
        // Any reflective failure is printed with its stack trace and gives null.
        try {
            DataObject obj = (DataObject) Class.forName(getObjectClass()).newInstance();
            obj.setDataList(this);
            obj.setName(name);
            obj.setDescription(description);
            return obj;
        } catch (Exception e) {
            System.out.println("newDataObject: failed to create new object " + e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Storage assigns the id, and a negative one means it refused the object. Only after
     * addDataObject accepts the object is the manager marked modified and the listeners told with
     * type 1 and the new id.
     */
    public boolean addNewObject(DataObject dObj) {
        if (dObj == null) {
            return false;
        }
        long id;

        try {
            DataStorage storage = getDataStorage();
            id = storage.addNewObject(dObj);
            if (id < 0) {
                return false;
            }
        } catch (Exception re) {
            System.out.println("addNewObject(): error adding " + dObj.getName() + " error " + re);
            return false;
        }

        dObj.setId(id); // just to be safe
        dObj.setDataList(this); // don't want anyone trying to call myAspects
        // before its set
        boolean b = addDataObject(dObj);
        if (b) {
            setModified(true);
            notifyListeners(1, dObj.getId());
        }
        return b;
    }

    /**
     * Storage returns the object it stored, which may be a different instance, and that instance
     * is what enters the table. Listeners get the argument's id. A refusal or a duplicate id gives
     * null.
     */
    public DataObject addNewObject2(DataObject dObj) {
        if (dObj == null) {
            return null;
        }
        DataStorage storage = getDataStorage();
        DataObject retObj = storage.addNewObject2(dObj);
        if (retObj == null) {
            return null;
        }
        retObj.setDataList(this); // don't want anyone trying to call asepcts before its set
        boolean b = addDataObject(retObj);
        if (b) {
            notifyListeners(1, dObj.getId());
        }
        return b ? retObj : null;
    }

    /**
     * The cache is cleared before the duplicate check, even when the add is rejected. A new key is
     * built per insert, so the shared lookup key never ends up stored in the table.
     */
    protected boolean addDataObject(DataObject dataObj) {
        if (dataObj == null) {
            return false;
        }
        _objectsArray = null;
        long id = dataObj.getId();
        LongContainer lc = new LongContainer(id);
        dataObj.setDataList(this); // just to be safe
        if (_objects.get(lc) != null) {
            // can't insert an objects with the same id.
            System.out.println(
                    getClass() + ".addDataObject(): error duplicate id " + id + " object name=" + dataObj.getName());
            return false;
        }
        _objects.put(lc, dataObj);
        // This is why init and readData clear the modified flag after loading.
        setModified(true);
        return true;
    }

    /**
     * Backups are not done here; both methods return false unless a subclass overrides them.
     */
    public boolean backupObjectData(String backupDir, DataObject dObj) {
        return false;
    }

    public boolean backupData(String backupDir) {
        return false;
    }

    /**
     * Builds a new container around the current project on each call.
     */
    @Override
    public CommonDataListContainer getCommonDataListContainer() {
        return new ProjectDataListContainer(getProject());
    }

    public int getUnitSystem() {
        // Without a project, the fixed value 1 is returned.
        return (getProject() != null ? getProject().getUnitSystem() : 1);
    }

    public int getGmtOffset() {
        // offset in hours
        return (getProject() != null
                ? getProject().getGmtOffset()
                : java.util.TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60));
    }

    @Override
    public void setProject(Project prj) {
        // Returning early for the same project keeps the static listener from being added twice.
        // For a new project, the listener is removed under the old project before the switch and
        // added back under the new one.
        if (prj == getProject()) {
            return;
        }

        if (getProject() != null) {
            Project.removeStaticProjectListener(_projectCloseListener);
        }
        super.setProject(prj);
        if (getProject() != null) {
            Project.addStaticProjectListener(_projectCloseListener);
        }
    }

    public DataStorage getDataStorage() {
        // The storage comes from the overridable createDataStorage, using the file's absolute path
        // and the object class. A failed init is logged as SEVERE, but the storage is still kept
        // and returned. The result is null while no file is set.
        if (_storage == null && getFile() != null) {
            _storage = createDataStorage(getFile().getAbsolutePath(), getObjectClass());
            if (!_storage.init()) {
                getLogger().log(Level.SEVERE, "Unable to initialize data storage for file: {0}.",
                    getFile().getAbsolutePath());
            }
        }
        return _storage;
    }

    public void setInitialized(boolean inited) {
        _initd = inited;
    }

    protected void notifyListeners(int notifyType) {
        // Listeners are called synchronously in registration order, and entries that are not
        // DataListListeners are skipped. The event types used in this class are 1 for add, 2 for
        // remove and 3 for save.
        DataListEvent event = new DataListEvent(this, notifyType);
        Object obj;
        for (int i = 0; i < _listenerList.size(); i++) {
            obj = _listenerList.get(i);
            if (obj instanceof DataListListener) {
                ((DataListListener) obj).dataListChanged(event);
            }
        }
    }

    protected void notifyListeners(int notifyType, long objId) {
        // Same as the overload above, but the event also carries the affected object's id.
        DataListEvent event = new DataListEvent(this, notifyType, objId);
        Object obj;
        for (int i = 0; i < _listenerList.size(); i++) {
            obj = _listenerList.get(i);
            if (obj instanceof DataListListener) {
                ((DataListListener) obj).dataListChanged(event);
            }
        }
    }

    //==================== may be overridden by subclasses ...
    protected DataStorage createDataStorage(String dataFile, String objectClass) {
        // By default storage is a DBF file keyed by object class; subclasses may override this to
        // use another store.
        return new DBFDataStorage(dataFile, objectClass, "");
    }

    /**
     * When the save succeeds, obj's modified flag is cleared and listeners get type 3. When
     * storage refuses, obj reloads its data. An exception or missing storage gives false with no
     * event.
     */
    public boolean saveObject(Object obj) {
        // An id that is not in the table prints a message and leaves fromArray null, so no copy is
        // made.
        Object fromArray = getObject(((AbstractDataObject)obj).getId());

        // obj must be an AbstractDataObject. When the cached instance differs from obj, obj's
        // values are copied into the cached one, so the list shows what is saved.
        if (fromArray != null && fromArray != obj) {
            ((AbstractDataObject)fromArray).copyInto((DataStruct)obj);
        }

        boolean success = false;
        DataStorage storage = getDataStorage();
        if (storage != null) {
            try {
                success = storage.storeObject(obj);
                if (obj instanceof AbstractDataObject && success) {
                    ((AbstractDataObject)obj).setModified(false);
                }
                if (!success) {
                    if (obj instanceof DataObject) {
                        ((DataObject)obj).loadData();
                    }
                }
            } catch (Exception e) {
                System.out.println("Failed to save object. Exception: " + e);
                return success;
            }
        }
        if (success) {
            if (obj instanceof DataObject) {
                notifyListeners(3, ((DataObject)obj).getId());
            } else {
                notifyListeners(3);
            }
        }
        return success;
    }    
    
    public StreamAlignmentIfc getAlignment() {
        // Needs a project set. The first StreamAlignmentContainer manager in the project's list is
        // cast to StreamAlignmentIfc; with none, the result is null.
        List l = ((com.rma.model.Project)getProject()).getManagerListForType(StreamAlignmentContainer.class);
        if (l.size() > 0) {
            return (StreamAlignmentIfc)l.get(0);
        }
        return null;
    }
    
    public boolean saveData(RmaFile file) {
        // Saving goes entirely through the storage, and with no storage it counts as success. The
        // modified flag is cleared only when the storage save succeeds.
        DataStorage storage = getDataStorage();
        if (storage == null) {
            return true;
        }
        boolean b = storage.save();
        if (b) {
            setModified(false);
        }
        return b;
    }
    protected boolean closeDataStorage() {
        // The storage is told the workspace is closing, but the reference is kept. The method
        // always returns true.
        if (_storage != null) {
            _storage.workspaceClosing();
        }
        return true;
    }

// ================== DataListener methods
    public void addDataListListener(DataListListener listener) {
        // contains uses equals, so a listener equal to one already registered is ignored.
        if (_listenerList.contains(listener)) {
            return;
        }
        _listenerList.add(listener);
    }

    public void removeDataListListener(DataListListener listener) {
        // Removes only the first matching entry.
        _listenerList.remove(listener);
    }

    /**
     * Of its callbacks, only projectClosed acts: it closes this manager's storage.
     */
    private class ProjectCloseListener implements ProjectListener, Serializable {

        public ProjectCloseListener() {
        }

        public void projectSaved(ProjectEvent prjEvent) {
        }
  
        public void childProjectClosed(ProjectEvent prjEvent) {
        }
       
        public void childProjectOpened(ProjectEvent prjEvent) {
        }

        public void projectLoaded(ProjectEvent prjEvent) {
        }
        
        public void projectClosed(ProjectEvent prjEvent) {
            closeDataStorage();
        }
        
        public void projectOpened(ProjectEvent prjEvent) {
        }       
    }
    /**
     * One instance per manager, so setProject can remove the same object it added.
     */
    ProjectCloseListener _projectCloseListener = new ProjectCloseListener();

    /**
     * A view over the project's managers that finds lists by object class name.
     */
    private class ProjectDataListContainer implements CommonDataListContainer {
        Project project;

        public ProjectDataListContainer(Project project) {
            this.project = project;
        }

        /**
         * Delegates to the first list whose object class matches; if none matches, the result is
         * null.
         */
        public DataObject findObjectById(long objId, String objClass) {
            CommonDataList commonDataList = getCommonDataList(objClass);
            return (commonDataList != null ? commonDataList.getObject(objId) : null);
        }
        
        public CommonDataListContainer getProxyListContainer() {
            return null;
        }

        public int getUnitSystem() {
            return project.getUnitSystem();
        }

        public int getGmtOffset() {
            return project.getGmtOffset();
        }

        public List<CommonDataList> getCommonDataLists() {
            // Rebuilt on every call, keeping only the managers that are CommonDataLists, in the
            // project's manager order.
            List<Manager> managers = project.getManagerList();
            List<CommonDataList> cdls = new ArrayList<CommonDataList>();

            int size = managers.size();
            for (int i = 0; i < size; i++) {
                Manager mgr = managers.get(i);
                if (mgr instanceof CommonDataList) {
                    cdls.add((CommonDataList) mgr);
                }
            }
            return cdls;
        }

        /**
         * The first exact match in manager order wins.
         */
        public CommonDataList getCommonDataList(String objClass) {
            List<CommonDataList> commonDataLists = getCommonDataLists();
            for (CommonDataList cdl : commonDataLists) {
                if (cdl.getObjectClass().equals(objClass)) {
                    return cdl;
                }
            }
            return null;
        }

        /**
         * modelName is ignored, and the lookup is by class alone.
         */
        public CommonDataList getCommonDataList(String objClass, String modelName) {
            return getCommonDataList(objClass);
        }

        public StreamAlignmentIfc getStreamAlignment() {
            return null;
        }

    }
    
    private static Logger LOGGER;
    /**
     * Created on first use. Logger.getLogger returns the same logger for a given name, so two
     * threads creating it at once still share one logger.
     */
    private static Logger getLogger() {
        if(LOGGER == null) {
            LOGGER = Logger.getLogger(FiaManager.class.getName());                            
        }
        return LOGGER;
    }      
}
