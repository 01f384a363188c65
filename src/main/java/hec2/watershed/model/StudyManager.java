package hec2.watershed.model;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.appInterface.AppDaddy;
import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.io.DataStorage;
import hec.lang.DataObjectReference;
import hec.lang.LongContainer;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.AbstractDataObject;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataObject;
import hec.model.DataStruct;
import hec.watershed.model.ComputationPointHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import mil.peldaren.usace.hec.rmi.io.dbf.AsciiDBFDataStorage;

/**
 * Manages AbstractDataObjects of type hec.watershed.model.StudyObject.
 * A StudyObject is managed through a combination of methods defined here and 
 * methods defined in hec.model.AbstractDataObject
 * <p>
 */

public abstract class StudyManager extends AbstractManager
                                   implements CommonDataList
{
  private DataStorage _storage;
  /**
   * <i>_objects</i> contains the data objects that are currently in memory.
   * 1 data object per hashtable entry is stored in this map.
   */
  protected Hashtable _objects = new Hashtable();
  /**
   * <i>_initd</i> is set true after a init() call.
   */
  protected boolean _initd;
  
  /**
   * <i>_objectsArray</i> is the data objects converted into an array object.
   * Storing an array of the objects to speed retrieval.
   */
  protected DataObject [] _objectsArray = null;
  
  // Keep a container that can be reused here to prevent the need to create
  // a new one each time we wish to find an object by id.
  private LongContainer _longContainer = new LongContainer();
  
  protected transient List _listenerList = new ArrayList(1);
  /**
   * Constructor.
   * @param name the name of this manager.
   */
  public StudyManager(String name) 
  {
    super(name);
  }
  
  public void setInitialized(boolean inited)
  {
    _initd = inited;
  }
  
  /** @return the number of <i>DataObject<i>s in this manager. */
  public int getObjectCount()
  {
    if(_objectsArray == null)
      return _objects.size();

    // This counts the cached array; after an add or remove clears it, the count comes from the
    // object map.
    return _objectsArray.length;
  }
  
  /**
   * Abstract method returning the class name of the objects managed by this manager.
   */
  public abstract String getObjectClass();
  
  public void addDataListListener( DataListListener listener)
  {
    // A listener is added at most once, so one registration produces one event per change.
    if(_listenerList.contains(listener))
      return;
    
    _listenerList.add(listener);
  }
  
  public void removeDataListListener( DataListListener listener)
  {
    _listenerList.remove(listener);
  }
  
  protected void notifyListeners(int notifyType)
  {
    DataListEvent event = new DataListEvent(this, notifyType);
    // Events are sent in the order listeners registered. A listener that adds or removes listeners
    // during the callback changes the range of this loop.
    for (int i=0; i < _listenerList.size(); i++)
    {
      Object obj = _listenerList.get(i);
      if (obj instanceof DataListListener)
        ((DataListListener) obj).dataListChanged(event);
    }
  }

  protected void notifyListeners(int notifyType, long objId)
  {
    DataListEvent event = new DataListEvent(this, notifyType, objId);
    for (int i=0; i < _listenerList.size(); i++)
    {
      Object obj = _listenerList.get(i);
      if (obj instanceof DataListListener)
        ((DataListListener) obj).dataListChanged(event);
    }
  }
  
  /**
   * Checks for the existance of an object of a particular name within this 
   * manager. Not case sensitive.
   * @return true if an object exists with the given name; false if not.
   */
  public boolean doesExist(String name)
  {
    if(name == null)
      return false;
    // The name check scans every object, so getObjects() runs first and may trigger lazy loads
    // along the way.
    DataObject [] objects = getObjects();
    for(int i = 0; i < objects.length; ++i)
      if(objects[i].getName().equalsIgnoreCase(name))
        return true;
    return false;
  }

  public hec.io.DataStorage getDataStorage()
  {
    return _storage;
  }
  
  public boolean readData()
  {
    if(_initd)
      return true;
    boolean rv = _storage.init();
    if(rv)
    {
      this.init();
    }
    this.setModified(false);
    return rv;
  }
  
  /**
   * Initializer specialized for retrieving objects from a DataStorage object.
   * This method will assume the objects are either instances of the DataStruct
   * class or of the class supplied to this object via the getObjectClass() 
   * method.
   * By itself, writing data to the DataStorage object can corrupt internal 
   * states of this instance.  This should always be called after an update to
   * the data.
   */
  protected boolean init()
  {
    if(_initd)
      return true;
    // Read in all the objects defined in this project.
    DataStruct [] objs = _storage.getObjectList(getObjectClass());
    if(objs != null)
    {
      for(int ii = 0; ii < objs.length; ++ii)
      {
        Object obj = objs[ii];
        
        if(obj instanceof DataObject)
        {
          this.addDataObject((DataObject)obj);
        }
        else if(obj instanceof DataStruct)
        {
          // A plain DataStruct is wrapped in a new instance of getObjectClass(). If that fails,
          // null is passed on, and addDataObject rejects it.
          DataObject dobj = getDataObject((DataStruct)obj);
          this.addDataObject(dobj);
        }
      }
    }
    // This builds the cached array now, so the lazy loads happen while init() still controls the
    // modified state, before it is reset just below.
    getObjects();
    
    _initd = true;
    this.setModified(false);
    
    return true;
  }
  /**
   * Constructs and returns an instance of 'dataList.getObjectClass()' with a
   * hec.model.DataList and 'modelObj' set in it.
   */
  protected DataObject getDataObject(DataStruct modelObj)
  {
    try
    {
      Class cls = Class.forName(getObjectClass());
      DataObject dObj = (DataObject)cls.newInstance();
      dObj.setDataList(this);
      dObj.copyInto(modelObj);
      return dObj;
    }
    catch(Exception e)
    {
      System.out.println("DefaultDataList.getDataObject: error getting data Object for " + getObjectClass() + " DataStruct=" + modelObj + " Error=" + e);
      return null;
    }
    
  }

  /** 
   * @return the object with the given id if objClass is this manager's object
   *         class; null otherwise.
   */
  public DataObject findObjectById(long objId, String objClass)
  {
    // A null objClass throws here instead of returning null.
    if(objClass.equals(this.getObjectClass()))
      return getObject(objId);
    else
      return null;
  }
  
  public DataObject getObject(long objId) 
  {
    DataObject dataObj = null;

    // Create a container here because we can't pass in a long primitive.
    _longContainer._value = objId;
    // The shared LongContainer stops every lookup from allocating a key. The cost is that lookups
    // are not reentrant: a nested getObject or removeObject overwrites _value while a caller still
    // depends on it.
    dataObj = (DataObject) _objects.get(_longContainer);
    if (dataObj != null)
    {
      dataObj.setDataList(this);
      // The object is loaded lazily, only while unmodified, so edits still in memory are not
      // overwritten. Marking it unmodified afterwards stops the load itself from counting as an
      // edit.
      if (!dataObj.isModified() && !dataObj.isLoaded())
      {
        dataObj.loadData();
        dataObj.setModified(false);
      }
    }
    else
    {
      Level level = Level.INFO;
      // An id of -1 marks "no object", so a miss on it is logged at FINER to keep routine lookups
      // out of the INFO log.
      if(-1L == objId)
      {
        level = Level.FINER;
      }
      
      LOGGER.log(level,getObjectClass() + ".getObject: failed to find obj for id " + objId); 
    }
    return dataObj;
  }
  
  /**
   * Searches this manager for DataStruct of a given name and returns it.
   * @return the first DataStruct with the given name; null if no DataStruct exists with that name.
   */
  public DataObject getObject(String objName)
  {
    if(objName == null)
      return null;
    for(Enumeration enumeration = _objects.elements(); enumeration.hasMoreElements();)
    {
      DataObject dObj = (DataObject)enumeration.nextElement();
      if(dObj != null && dObj.getName().equals(objName))
      {
        // As in the id lookup, the object is loaded only while it is neither modified nor loaded.
        if(!dObj.isModified() && !dObj.isLoaded())
        {
          dObj.loadData();
          dObj.setModified(false);
        }
        return dObj;
      }
    }
    
    return null;
  }

  /**
   * Loads the data storage object given the objects id.
   * <p>To get read a <i>DataObject</i> from the manager itself, use
   * the other <i>loadObject()</i> method.
   * @param dObj the DataObject whose id is used.
   * @return loaded DataObject; null if the obejct couldn't be loaded.
   */
  public Object loadObject(DataObject dObj)
  {
    if(dObj == null)
      return null;
    long id = dObj.getId();
    return loadObject(id);
  }
  
  /**
   * Loads the data storage object given the objects id.
   * <p>To get read a <i>DataObject</i> from the manager itself, use
   * the other <i>loadObject()</i> method.
   * @param id the DataObject's id.
   * @return loaded DataObject; null if the obejct couldn't be loaded.
   */
  public Object loadObject(long id)
  {
    try
    {
      Object obj = _storage.loadObject(id, getObjectClass());
      if(obj instanceof DataObject)
        ((DataObject)obj).setDataList(this);
      return obj;
    }
    catch(Exception re)
    {
      System.out.println(getObjectClass() + ".loadObject: exception loading data for id" + id);
      System.out.println(getObjectClass() + ".loadObject: error " + re);
      return null;
    }
  }
  
  public boolean removeObject(long objId)
  {
    if(objId < 0)
      return false;
    
    // removeMyObj later removes from _objects by a key built from objId, so getObject calls in
    // between, through the dialog, cph or a cascading removeObject, do not change that entry.
    _longContainer._value = objId;
    boolean success = true;
    DataObject obj = getObject(objId);
    if(obj != null)
    {
      if (obj instanceof ComputationPointHolder)
      {
        ComputationPointHolder cph = (ComputationPointHolder)obj;
        if (cph.hasComputationPoint())
        {
          // The dialog is modal and runs inside the removal, so removeObject must be called on the
          // Swing event thread when the object holds computation points.
          int opt = JOptionPane.showConfirmDialog(AppDaddy.getFrame(), 
                  "<html>Remove Project <b>" + obj + "</b>'s Computation Points?</html>", 
                  "Confirm Removal", JOptionPane.YES_NO_OPTION);
          if (opt == JOptionPane.YES_OPTION)
          {  
            // Remove from computation point manager
            cph.removeFromComputationPoint();
          }
          else
          {
            // Notify ComputationPointManager that project was removed, but
            // computation points have not been removed.
            ComputationPointManager cpdl 
              = (ComputationPointManager)getCommonDataListContainer().getCommonDataList("hec.watershed.model.ComputationPoint");
            if (cpdl != null)
              cpdl.projectRemoved(obj);
          }
        }
      }
      // Referencing objects are removed first, each through its own manager. This object is
      // dropped only when all of those removals succeed. A failed ref load stops the process
      // immediately, and some references may already be gone by then.
      DataObjectReference [] refs = obj.getObjectReferences();
      if(refs == null || refs.length == 0)
        return removeMyObj(objId);
      for(int i = 0; i < refs.length; ++i)
      {
        if(!refs[i].loadObjectRef(obj))
        {
          System.out.println(this.getClass() + ".removeObject:Failed to load object ref");
          return false;
        }

        DataObject dObj = (DataObject) refs[i].getObject();
        if(dObj != null)
        {
          if(!dObj.getDataList().removeObject(dObj.getId()))
            success = false;
        }
        else
          System.out.println(this.getClass() + ".removeObject:ObjRef is null");
      }
      if(success)
        return removeMyObj(objId);
    }
    
    return false;
  }
  
  /**
   * Removes a DataObject without removing any object reference to this object.
   * <p>To remove a <i>DataObject</i> together with its object references, use the
   *    <i>removeObject()</i> method.
   * @param objId to be removed.
   * @return true if the removal was successful; false if not
   */
  protected boolean removeMyObj(long objId)
  {
    DataObject obj;
    try
    {
      if (!_storage.removeObject(objId, getObjectClass()))
      {
        System.out.println(this.getClass() + ".removeObject: failed to remove object for id " + objId);
        return false;
      }
    }
    catch(Exception e)
    {
      System.out.println(this.getClass() + ".removeObject: Error removing object " + e);
      return false;
    }
    
    obj = (DataObject)_objects.remove(new LongContainer(objId));
    if(obj != null)
      obj.delete();
    _objectsArray = null;
    // 2 = removed
    if(obj != null)
      notifyListeners(2, obj.getId());
    else
      notifyListeners(2);
    this.setModified(true);
    return true;
  }
  
  // Removes all the DataObjects
  public int removeAll()
  {
    // The values are taken as a snapshot first, because the loop removes entries from _objects
    // while it runs.
    Object [] dobjs = _objects.values().toArray();
    for (int ii = 0; ii < dobjs.length; ii++) {
        long objId = ((DataObject)dobjs[ii]).getId();
        DataObject obj = getObject(objId);
        if(obj == null)
          continue;

        DataObjectReference [] refs = obj.getObjectReferences();
        if(refs != null)
        {
          for(int i = 0; i < refs.length; ++i)
          {
            if(refs[i].loadObjectRef(obj))
            {
              DataObject dObj = (DataObject) refs[i].getObject();
              if(dObj != null)
                dObj.getDataList().removeObject(dObj.getId());
            }
          }
        }
               
        // A fresh key is used here because the getObject calls above and the cascading removals
        // keep overwriting the shared container.
        obj = (DataObject)_objects.remove(new LongContainer(obj.getId()));
        if(obj != null)
          obj.delete();
        _objectsArray = null;
    }
    try {
        int removed = 0;
        for (int zz = 0; ((dobjs != null) && (zz < dobjs.length)); zz++) {
            DataObject obj = (DataObject)dobjs[zz];
            if (_storage.removeObject(obj.getId(), getObjectClass()))
                removed++;
        }
        // After any storage removal, the flag is cleared and init() rebuilds the list from
        // storage, so objects that could not be removed there come back into memory.
        if (removed > 0) {
            _initd = false;
            this.init();
            this.setModified(true);
        }
        return removed;
    } catch(Exception e) {
        System.out.println("Error removing all objects. " + e);
        e.printStackTrace();
        return 0;
    }
  }  
    
  public Object callNativeMethod(Object obj)
  {
    return null;
  }
  
  /**
   * Returns a DataStruct object array containing all the objects in this data list.
   * @return objects to be returned
   */
  public DataStruct[] getObjectArray()
  {
    return this.getObjects();
  }
  
  /**
   * Returns a DataObject array containing all the objects in this data list.
   *
   * @return objects to be returned
   */
  public DataObject[] getObjects()
  {
    if(_objectsArray != null)
      return _objectsArray;
    // Lazy loading inside the loop may mark the manager modified. Saving the flag here and
    // restoring it afterwards keeps a plain read from making the project look dirty.
    boolean modifiedState = super.isModified();
    // The array is cached until the next add or remove sets it to null. Callers share this array
    // and must not change it.
    _objectsArray = new DataObject[_objects.size()];
    Enumeration enumeration = _objects.elements();
    int idx = 0;
    while(enumeration.hasMoreElements())
    {
      DataObject dobj = (DataObject)enumeration.nextElement();
      dobj.setDataList(this);
      if (!dobj.isModified() && !dobj.isLoaded())
      {
        dobj.loadData();
      }
      _objectsArray[idx++] = dobj;
    }
    setModified(modifiedState);

    return _objectsArray;
  }
  
  ////////////////////////////////////////////////////////////////////////////
  // DataList methods.
  ////////////////////////////////////////////////////////////////////////////
  
  /**
   * Creates a new DataObject and assigns the name and description to that 
   * object.
   * @param name the name to assign to the object
   * @param description the description to assign to the object.
   * @return a new, valid instance of this DataObject. It has not been added
   *         to this DataList.
   */
  public DataObject newDataObject(String name, String description)
  {
    try
    {
      DataObject obj = (DataObject) Class.forName(getObjectClass()).newInstance();
      obj.setDataList(this);
      obj.setName(name);
      obj.setDescription(description);
      return obj;
    }
    catch(Exception e)
    {
      System.out.println("newDataObject: failed to create new object " + e);
      e.printStackTrace();
    }
    return null;
  }
  /**
   * Adds the given data object to this list.
   */
  public boolean addNewObject(DataObject dObj)
  {
    if(dObj == null)
      return false;

    long id;
    
    try
    {
      // Storage assigns the id, and a negative value means rejection. The object enters memory
      // only after storage has accepted it.
      id = _storage.addNewObject(dObj);
      if(id < 0)
        return false;
    }
    catch(Exception re)
    {
      System.out.println("addNewObject(): error adding " + dObj.getName() + " error " + re);
      return false;
    }    
    
    dObj.setId(id);
    dObj.setDataList(this);
    
    boolean b = addDataObject(dObj);
    if(b)
    {
      this.setModified(true);
      // 1 = added
      notifyListeners(1, dObj.getId());
    }
     
    return b;
  }
  
  public DataObject addNewObject2(DataObject dObj)
  {
    if(dObj == null)
      return null;
    
    DataObject retObj = _storage.addNewObject2(dObj);
    if(retObj == null)
      return null;
    
    retObj.setDataList(this);
    
    boolean b = addDataObject(retObj);
    if(b)
    {
      notifyListeners(1, dObj.getId());
    }
     
    return b ? retObj : null;
  }
  
  /**
   * Adds the given dataObj to this manager's collection of objects.
   * <p>The modified state of this object is marked as true.
   * @param dataObj to add; must not be null 
   * @return true if the object is successfully added; false if the object could
   *         not be added.
   */
  public boolean addDataObject(DataObject dataObj)
  {
    if(dataObj == null)
      return false;
    _objectsArray = null;
    long id = dataObj.getId();
    LongContainer lc = new LongContainer(id);
    dataObj.setDataList(this);
    // Ids must be unique. A duplicate is refused and the object already stored is kept. The cache
    // is cleared either way.
    if(_objects.get(lc) != null)
    {
      System.out.println(this.getClass() + ".addDataObject(): error duplicate id "  + id + " object name=" + dataObj.getName());
      return false;
    }
    _objects.put(lc, dataObj);
    this.setModified(true);

    return true;
  }
  
  /**
   * Saves this instance's data to a new location as defined by the backupDir
   * (backup directory).
   * @param backupDir the directory where the data will be stored.
   * @return backup successful
   */
  public boolean backupObjectData(String backupDir, DataObject dObj)
  {
    return false;
  }
  
  /** @return unsupported */
  public boolean backupData(String backupDir)
  {
    return false;
  }
  
  ////////////////////////////////////////////////////////////////////////////
  // CommonDataList methods.
  ////////////////////////////////////////////////////////////////////////////
  
  public CommonDataListContainer getCommonDataListContainer()
  {
    return (StudyProject)getProject();
  }

  public int getUnitSystem()
  {
    return getProject().getUnitSystem();
  }

  public int getGmtOffset()
  {
    return getProject().getGmtOffset();
  }
  
  ProjectCloseListener _projectCloseListener = new ProjectCloseListener();
  private class ProjectCloseListener implements ProjectListener
  {
    public ProjectCloseListener()
    {
    }

    public void projectSaved(ProjectEvent prjEvent)
    {
    }

    public void childProjectClosed(ProjectEvent prjEvent)
    {
    }

    public void childProjectOpened(ProjectEvent prjEvent)
    {
    }

    public void projectLoaded(ProjectEvent prjEvent)
    {
    }
    
    public void projectClosed(ProjectEvent prjEvent)
    {
      // Storage is closed when any project closes, and this listener then unregisters itself.
      closeDataStorage();
      Project.removeStaticProjectListener(this);
    }

    public void projectOpened(ProjectEvent prjEvent)
    {
    }
    
  }
  public void setProject(Project prj)
  {
    if(getProject() != null)
    {
      getProject().removeStaticProjectListener(_projectCloseListener);
    }

    super.setProject(prj);
    
    // Storage is created only once. When the manager moves to a later project, the listener is
    // re-registered but the storage and data from the first project stay in place.
    if(_storage == null)
    {
      if ( prj instanceof StudyProject)
        _storage = createDataStorage(((StudyProject)prj).getStudyDirectory(), 
                getObjectClass());
      else
      {
        _storage = createDataStorage(prj.getProjectDirectory(), getObjectClass());
        System.out.println("setProject:***** not a StudyProject");
      }
      // Modified events are suppressed while the backing file is attached, so binding the file
      // does not mark the manager dirty.
      setIgnoreModifiedEvents(true);
      setFile(FileManagerImpl.getFileManager().getFile(_storage.getFilename()));
      setIgnoreModifiedEvents(false);
      readData();
    }
    if(getProject() != null)
    {
      Project.addStaticProjectListener(_projectCloseListener);
    }
  }
  
  protected DataStorage createDataStorage(String directory, String objectClass)
  {
    AsciiDBFDataStorage ds = new AsciiDBFDataStorage(directory, objectClass)
    {
      public void fileChanged(File file)
      {
        // fileChanged swaps in a fresh table first, so the old one survives untouched as the
        // "before" state that diff() compares against once init() has rebuilt the list from
        // storage.
        Hashtable oldObjs = _objects;
        _objects = new Hashtable();
        System.out.println("fileChanged: " + file.getAbsolutePath());

        // (Generally speaking) Just re(doing) everything here w/out deleting 
        // the objects... A few fields would need to be reset as well.
        _initd = false;
        _objectsArray = null;
        _objects.clear();
        StudyManager.this.init();
        StudyManager.this.getObjects();
        // Listeners learn about the reload only as per-id add and remove events. An object whose
        // id appears in both tables fires nothing, even when its fields changed.
        diff(oldObjs, _objects);
      }
    };

    return ds;
  }
  
  protected void diff(Hashtable oldObjs, Hashtable objects)
  {
    // difference objets and init values...
    Set objSet = objects.keySet();
    Iterator objIter = objSet.iterator();
    List newObjIds = new ArrayList();
    while(objIter.hasNext())
    {
      Object objNext = objIter.next();
      if(oldObjs.get(objNext) == null)
      {
        newObjIds.add(objNext);
      }
    }

    objSet = oldObjs.keySet();
    objIter = objSet.iterator();
    List delObjIds = new ArrayList();
    while(objIter.hasNext())
    {
      Object objNext = objIter.next();
      if(objects.get(objNext) == null)
      {
        delObjIds.add(objNext);
      }
    }

        
    for (int i = 0; i < newObjIds.size(); i++)
    {
      Object id = newObjIds.get(i);
      Object obj = objects.get(id);
      if(obj != null)
        notifyListeners(1, ((DataObject)obj).getId());
    }
   
    for (int i = 0; i < delObjIds.size(); i++)
    {
      Object id = delObjIds.get(i);
      Object obj = oldObjs.get(id);
      if(obj != null)
        notifyListeners(2, ((DataObject)obj).getId());
    }
  }
  
  protected boolean closeDataStorage()
  {
    _storage.workspaceClosing();
    return true;
  }
  
  //LOGGER
  private Logger LOGGER = Logger.getLogger(this.getClass().getName());
  
  /**
   * Saves a DataStruct object. If possible, it merges the object into the storage.
   * Otherwise the entire object is stored into a file.
   * @param obj the object to store.
   * @return true if successful; false if not (or if a subclass does not support this method).
   */
  public boolean saveObject(Object obj)
  {
    if(obj == null)
    {
      System.out.println("saveObject(" + getName() + "):object to save is null");
      return false;
    }
    
    // When a different instance with the same id is already held, it is first updated with the
    // caller's data through copyInto, so the in-memory copy matches what is about to be stored.
    Object fromArray = getObject(((AbstractDataObject)obj).getId());
    if(fromArray != null && fromArray != obj)
      ((AbstractDataObject)fromArray).copyInto((DataStruct)obj);
    
    boolean success = false;
    if(_storage != null)
    {
      try
      {
        success = _storage.storeObject(obj);
        if(obj instanceof AbstractDataObject)
        {
          if(success)
            ((AbstractDataObject)obj).setModified(false);
        }
        if(!success)
        {
          if(obj instanceof DataObject)
            ((DataObject)obj).loadData();//throw away modifications
        }
      }
      catch(Exception e)
      {
        System.out.println("Failed to save object. Exception: " + e);
        return(success);
      }
    }
    
    if(success)
    {
      // 3 = modified
      if(obj instanceof DataObject)
        notifyListeners(3, ((DataObject)obj).getId());
      else
        notifyListeners(3);
    }
    
    return(success);
  }
  
  /**
   * Returns the StreamAlignmentContainer assigned to this project.
   * @return Returns the hec.map.streamAlignment.StreamAlignment assigned to this
   *         project; null if the StreamAlignment was not found
   */
  public StreamAlignmentIfc getAlignment()
  {
    List l = this.getProject().getManagerListForType(StreamAlignmentContainer.class);
    if(l.size() > 0)
      return (StreamAlignmentIfc)l.get(0);
    
    return null;
  }

  /**
   * Saves the data storage and stores any modified objects.
   * @return true if the data storage was successfully saved; false if not
   */
  public boolean saveData(RmaFile file)
  {
    // The storage file is written before the modified objects are stored, and the return value
    // reflects only that first save.
    boolean b = _storage.save();
    DataStruct [] objects = this.getObjectArray();
    for(int i = 0; objects != null && i < objects.length; ++i)
    {
      if(((DataObject)objects[i]).isModified())
        _storage.storeObject(objects[i]);
    }

    if(b)
      this.setModified(false);
    return b;
  }
  
}
