/*
 * Sets up a watershed study project and routes data-object lookups to the managers that hold them.
 * A static registry maps data-object class names to manager class names. getCommonDataList uses it
 * to find the manager that serves as the CommonDataList for a class, and findObjectById goes
 * through that lookup. After the project file reads successfully, the project makes sure it has
 * one manager of each study type and a program-order manager. The study directory can come from a
 * static default set before construction, from setStudyDirectory, or from the project file, and is
 * written back relative to the project directory.
 */
package hec2.watershed.model;

import com.rma.client.BrowserProject;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.factories.ProjectNodeFactory;
import com.rma.factories.StreamAlignmentMouseHandlerFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.ManagerProxyFilter;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.MapContainerNode;
import com.rma.ui.ProjectTreeNode;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataListLoader;
import hec.model.DataObject;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;
import hec.watershed.model.Study;

import hec2.map.StudyStreamAlignmentMouseHandler;
import hec2.model.ConfigurationStreamUpdater;
import hec2.model.ProgramOrderManager;
import hec2.watershed.ui.GlobalContainerNode;
import hec2.watershed.ui.StudyManagerContainer;
import hec2.watershed.ui.StudyManagerNode;
import hec2.watershed.util.WatershedI18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.tree.MutableTreeNode;

import rma.util.RMAIO;

public class StudyProject extends BrowserProject implements ProjectListener, CommonDataListContainer
{
	// following is a registry of manager type classification by data object
	private static Map<String, String> _dataObjToMgrMap = new HashMap<String, String>();
	/**
	 * Runs once at class load, so every registry entry below exists before any project performs a
	 * lookup; it also sets the stream-alignment mouse handler by class name.
	 */
	static 
	{
		StreamAlignmentMouseHandlerFactory.setMouseHandler(StudyStreamAlignmentMouseHandler.class.getName());
		
		addDataObjectToManagerClassMapping(Study.class.getName(), StudyStudyManager.class.getName());
		addDataObjectToManagerClassMapping(ComputationPoint.class.getName(), ComputationPointManager.class.getName());
		addDataObjectToManagerClassMapping(ChannelMod.class.getName(), ChannelModManager.class.getName());
		addDataObjectToManagerClassMapping(Condition.class.getName(), ConditionManager.class.getName());
		addDataObjectToManagerClassMapping(Diversion.class.getName(), DiversionManager.class.getName());
		addDataObjectToManagerClassMapping(ImpactArea.class.getName(), ImpactAreaManager.class.getName());
		addDataObjectToManagerClassMapping(Levee.class.getName(), LeveeManager.class.getName());
		addDataObjectToManagerClassMapping(OtherProject.class.getName(), OtherProjectManager.class.getName());
		addDataObjectToManagerClassMapping(Reservoir.class.getName(), ReservoirManager.class.getName());
		addDataObjectToManagerClassMapping(StoragePool.class.getName(), StoragePoolManager.class.getName());
		addDataObjectToManagerClassMapping(ComputationPointLayer.class.getName(), ComputationPointLayerManager.class.getName());
	}

	private static JMenuItem _gStarsHelpMenu;
	/**
	 * Lets createStudyManagers run its existence checks only once per instance.
	 */
	private boolean _studyManagersCreated = false;
	private String _studyProjectDirectory = null; // should be an absolute or relative path to a directory.
	/**
	 * Read only in initStudyDirectory during construction, so setStaticStudyDirectory must be
	 * called before a project is built to affect it.
	 */
	private static String _staticStudyProjectDirectory; // should be an absolute or relative path to a directory.

	/**
	 * super runs first so getProjectDirectory is usable in initStudyDirectory; the listener
	 * registered here is removed again in closing, and this project is handed to DataListLoader as
	 * its data list container.
	 */
	protected StudyProject(RmaFile projectFile)
	{			
		super(projectFile);
		initStudyDirectory();
		Project.addStaticProjectListener(this);
		buildHelpSet();
		addMapTools();
		DataListLoader.setDataListContainer(this);
	}

	/**
	 * Performs the same setup sequence as the protected constructor.
	 */
	public StudyProject(Project parent, RmaFile projectFile)
	{			
		super(projectFile);
		initStudyDirectory();
		Project.addStaticProjectListener(this);
		buildHelpSet();
		addMapTools();
		DataListLoader.setDataListContainer(this);
	}

	/**
	 * Appends the static value to the project directory by plain string concatenation, with no
	 * separator added, then canonicalizes it, falling back to the absolute path on IOException;
	 * with no static value the instance directory stays null and getStudyDirectory uses the
	 * project directory.
	 */
	private void initStudyDirectory()
	{
		if(_staticStudyProjectDirectory != null)
		{
			String dir = getProjectDirectory() + _staticStudyProjectDirectory;
			RmaFile file = FileManagerImpl.getFileManager().getFile(dir);
			try
			{
				_studyProjectDirectory = file.getCanonicalPath();
			}
			catch(IOException e)
			{
				System.out.println("IOException " + e);
				_studyProjectDirectory = file.getAbsolutePath();
			}
			System.out.println("initStudyDirectory:StudyProjectDir=" + _studyProjectDirectory);
		}
	}
	/**
	 * Unregisters the static listener added by the constructors so a closed project stops
	 * receiving project events.
	 */
	protected void closing()
	{
		super.closing();
		Project.removeStaticProjectListener(this);
	}
	
	/**
	 * Maps nine manager classes to StudyManagerNode for the project tree; StudyStudyManager and
	 * ComputationPointLayerManager get no mapping here.
	 */
	protected void addMeasuresNodeMappings()
	{
		ProjectNodeFactory.addObjectToNodeMapping(ChannelModManager.class,
				StudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(ComputationPointManager.class,
				StudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(ConditionManager.class,
				StudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(DiversionManager.class,
				StudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(ImpactAreaManager.class,
				StudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(LeveeManager.class,
				StudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(OtherProjectManager.class,
				StudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(ReservoirManager.class,
				StudyManagerNode.class);
		ProjectNodeFactory.addObjectToNodeMapping(StoragePoolManager.class,
				StudyManagerNode.class);
	}
	

	/**
	 * The study manager container is added to the project and also nested under the global
	 * container node; the node mappings are registered last.
	 */
	protected void addContainerNodes()
	{
		setMapContainer(new MapContainerNode());
		GlobalContainerNode globnode = new GlobalContainerNode();
		addContainer(globnode);
		StudyManagerContainer mgrContainer = new StudyManagerContainer();
		addContainer(mgrContainer);
		globnode.add(mgrContainer);
		addMeasuresNodeMappings();
		
	}


	protected static void buildHelpSet()
	{
	}
	

	
	/**
	 * Returns the first StreamAlignmentContainer manager, or null when there is none.
	 */
	public StreamAlignmentIfc getStreamAlignment()
	{
		List l = getManagerListForType(StreamAlignmentContainer.class);
		if(l.size() > 0) 
			return (StreamAlignmentIfc)l.get(0);
		else return null;
	}
	
	/**
	 * For each of eleven manager types, a new manager is added only when no proxy of that type
	 * exists, so managers already loaded from the project file are kept rather than duplicated.
	 */
	public void createStudyManagers()
	{
		if (_studyManagersCreated)
			return;

		if (getManagerProxyListForType(StudyStudyManager.class).size() == 0)
		{
			StudyStudyManager mgr = new StudyStudyManager();
			addManager(mgr);
		}

		if (getManagerProxyListForType(ComputationPointManager.class).size() == 0)
		{
			ComputationPointManager mgr = new ComputationPointManager();
			addManager(mgr);
		}

		if (getManagerProxyListForType(ChannelModManager.class).size() == 0)
		{
			ChannelModManager mgr = new ChannelModManager();
			addManager(mgr);
		}

		if (getManagerProxyListForType(ConditionManager.class).size() == 0)
		{
			ConditionManager mgr = new ConditionManager();
			addManager(mgr);
		}

		if (getManagerProxyListForType(DiversionManager.class).size() == 0)
		{
			DiversionManager mgr = new DiversionManager();
			addManager(mgr);
		}

		if (getManagerProxyListForType(ImpactAreaManager.class).size() == 0)
		{
			ImpactAreaManager mgr = new ImpactAreaManager();
			addManager(mgr);
		}

		if (getManagerProxyListForType(LeveeManager.class).size() == 0)
		{
			LeveeManager mgr = new LeveeManager();
			addManager(mgr);
		}

		if (getManagerProxyListForType(OtherProjectManager.class).size() == 0)
		{
			OtherProjectManager mgr = new OtherProjectManager();
			addManager(mgr);
		}

		if (getManagerProxyListForType(ReservoirManager.class).size() == 0)
		{
			ReservoirManager mgr = new ReservoirManager();
			addManager(mgr);
		}

		if (getManagerProxyListForType(StoragePoolManager.class).size() == 0)
		{
			StoragePoolManager mgr = new StoragePoolManager();
			addManager(mgr);
		}

		 if (getManagerProxyListForType(ComputationPointLayerManager.class).size() == 0)
		 {
			ComputationPointLayerManager mgr = new ComputationPointLayerManager();
			addManager(mgr);
		}
		 
		// Set only after every check has run, which makes later calls return immediately.
		_studyManagersCreated = true;
	}

	public StreamAlignmentContainer getDefaultAlignment()
	{
		List alignments = getManagerListForType(StreamAlignmentContainer.class);
		if (alignments.size() == 0)
			return null;
		else
			return (StreamAlignmentContainer) alignments.get(0);
	}

	/**
	 * Runs after a successful base read, so the manager proxies loaded from the file are visible
	 * to the existence checks; getProgramOrderManager is called to create or load that manager,
	 * and its return value is unused.
	 */
	protected boolean readProjectFile(BufferedReader reader)
	{
		boolean rv = super.readProjectFile(reader);
		if (rv)
		{
			createStudyManagers();
			getProgramOrderManager();
		}
		return rv;
	}

	public MutableTreeNode getTreeNode(ProjectTreeNode parent)
	{
		ProjectTreeNode node = new ProjectTreeNode(this, parent);

		return node;
	}

	/**
	 * Localized application name; childProjectOpened and childProjectClosed compare a child
	 * project's type against it.
	 */
	public static String getProjectTypeName()
	{
		return WatershedI18n.getI18n("Watershed.About.AppName").getText();

	}

	
	public void projectOpened(ProjectEvent evt)
	{
	}

	public void projectClosed(ProjectEvent evt)
	{
	}

	/**
	 * Reacts only to child projects of this same type, re-running the addMapTools hook.
	 */
	public void childProjectOpened(ProjectEvent evt)
	{
		if (getProjectTypeName().equals(evt.getProject().getProjectType()))
		{
			addMapTools();
		}
	}

	protected void addMapTools()
	{
	}

	public void childProjectClosed(ProjectEvent evt)
	{
		if (getProjectTypeName().equals(evt.getProject().getProjectType()))
		{

		}
	}
	
	/**
	 * Returns null when no manager serves the class, otherwise whatever that list returns for the
	 * id.
	 */
	public DataObject findObjectById(long objId, String objClass)
	{
		CommonDataList dl = getCommonDataList(objClass);
		if (dl != null)
			return dl.getObject(objId);
		else
			return null;
	}

	public CommonDataListContainer getProxyListContainer()
	{
		return null;
	}

	/**
	 * Keeps only managers that implement CommonDataList, preserving the manager-list order.
	 */
	public List<CommonDataList> getCommonDataLists()
	{
		List managers = getManagerList();
		List<CommonDataList> cdls = new ArrayList<CommonDataList>();
		int i, size;
		for (i = 0, size = managers.size(); i < size; i++)
		{
			Manager mgr = (Manager) managers.get(i);
			if (mgr instanceof CommonDataList)
			{
				CommonDataList smgr = (CommonDataList) mgr;
				cdls.add(smgr);
			}
		}
		return cdls;
	}

	/**
	 * Accepts a proxy whose manager's object class equals the requested class name. When the
	 * manager is not loaded, the class is resolved by name, and only if it implements
	 * CommonDataList is a temporary instance created just to read getObjectClass. Any exception,
	 * such as a missing class or a failed instantiation, rejects the proxy.
	 */
	private class CommonDataListManagerFilter implements ManagerProxyFilter
	{
		String _objectClass;
		private Class<?> _cls;

		public CommonDataListManagerFilter(String objectClass)
		{
			_objectClass = objectClass;
		}

		public boolean accept(ManagerProxy proxy)
		{
			if (proxy == null)
				return false;

			try
			{
				Object obj = proxy.getManager();
				if (obj == null)
				{
					Class managerclass = Class.forName(proxy.getClassName());
					if ( !CommonDataList.class.isAssignableFrom(managerclass) )
						return false;
					obj = managerclass.newInstance();
				}		

				if ( !(obj instanceof CommonDataList))
					return false;

				CommonDataList cd = (CommonDataList) obj;

				return cd.getObjectClass().equals(_objectClass);
			}
			catch (Exception e)
			{
				
			}

			return false;
		}

		public String getDescription()
		{
			return "";
		}

	};

	
	/**
	 * Looks in the registry first, for example the Levee class name leads to LeveeManager and that
	 * type is searched directly; classes with no registry entry fall back to the slower filter
	 * scan over all proxies. Only the first matching manager is returned, and null is returned
	 * when none match.
	 */
	public CommonDataList getCommonDataList(String objClass)
	{
		String mgrClass = getManagerClassForDataObject(objClass);
		List<Manager> managers;
		if(mgrClass != null)
		{
			managers = getManagerListForType(mgrClass);
		}
		else
		{
			managers = getManagerList(new CommonDataListManagerFilter(objClass));
		}
		if (managers == null || managers.isEmpty())
		{
			return null;
		}
		return (CommonDataList) managers.get(0);
	}

	/**
	 * Delegates to the single-argument lookup, ignoring modelName.
	 */
	public CommonDataList getCommonDataList(String objClass, String modelName)
	{
		return getCommonDataList(objClass);
	}
	
	/**
	 * When no proxy exists, the name and file are set while modified events are ignored, and
	 * events are restored before the manager is added. Its default order is then created and saved
	 * to shared/programOrder.xml under the project directory. Otherwise the first proxy's manager
	 * is loaded and returned.
	 */
	public ProgramOrderManager getProgramOrderManager()
	{
		List mgrs = getManagerProxyListForType(ProgramOrderManager.class);
		ProgramOrderManager mgr = null;
		if (mgrs.size() == 0)
		{
			mgr = new ProgramOrderManager();
			mgr.setIgnoreModifiedEvents(true);
			mgr.setName("Program Order Manager");
			mgr.setFile(FileManagerImpl.getFileManager().getFile(
					getProjectDirectory() + "/shared/" + getProgramOrderManagerFileName()));

			mgr.setIgnoreModifiedEvents(false);
			addManager(mgr);
			mgr.createDefaultProgramOrder();
			mgr.saveData();
		}
		else
		{
			ManagerProxy proxy = (ManagerProxy) mgrs.get(0);
			mgr = (ProgramOrderManager) proxy.loadManager();
		}
		return mgr;
	}
	
	/**
	 * Overridable so a subclass can change the file name used when the program-order manager is
	 * first created.
	 */
	protected String getProgramOrderManagerFileName()
	{
		return "programOrder.xml";
	}
	
	/**
	 * Runs the configuration stream repair each time a project-loaded event arrives.
	 */
	public void projectLoaded(ProjectEvent evt)
	{
		ConfigurationStreamUpdater updater = new ConfigurationStreamUpdater(this);
		updater.fixProjectStreams();
	}
	
	/**
	 * A null or empty value clears the override, so getStudyDirectory falls back to the project
	 * directory.
	 */
	public void setStudyDirectory(String directory)
	{
		if(directory != null && ! directory.isEmpty())
			_studyProjectDirectory = directory;
		else
			_studyProjectDirectory = null;
	}
	
	/**
	 * A stored value, possibly relative as read from the project file, is resolved through
	 * getAbsolutePath, then canonicalized, falling back to the absolute path on IOException.
	 */
	public String getStudyDirectory()
	{
		String dir;		
		if(_studyProjectDirectory == null)
			dir = getProjectDirectory();
		else
			dir = getAbsolutePath(_studyProjectDirectory);
		
		File f = new File(dir);
		try
		{
			dir = f.getCanonicalPath();
		}
		catch (IOException ex)
		{
			dir = f.getAbsolutePath();
		}
		if(_studyProjectDirectory != null)
			System.out.println("getStudyDirectory:studyDirectory=" + dir + 
					" _studyProjectDirectory=" + _studyProjectDirectory);
		return dir;
	}	

	public static void setStaticStudyDirectory(String dir)
	{
		_staticStudyProjectDirectory = dir;
	}	
	
	/**
	 * Writes only when an override is set and stores it relative to the project directory, between
	 * the markers that readApplicationSpecificInformation reads back.
	 */
	protected void writeApplicationSpecificInformation(BufferedWriter writer)
	{
		if(_studyProjectDirectory != null)
		{
			writeAdditionalProjectInfoBegin(writer);
			RMAIO.fout(writer,
					"StudyDirectory=" + RMAIO.getRelativePath(getProjectDirectory(), getStudyDirectory(), true, false));
			writeAdditionalProjectInfoEnd(writer);
		}
	}	
	
	/**
	 * Consumes lines up to the AdditionalProjectInfoEnd marker or the end of the stream; the value
	 * is kept raw, and if several StudyDirectory lines appear, the last one wins.
	 */
	protected void readApplicationSpecificInformation(BufferedReader reader) throws IOException{
		String line;
		while ((line = reader.readLine()) != null)
		{
			if (line.startsWith("AdditionalProjectInfoEnd"))
				break;

			String type = RMAIO.getType(line, "=");
			String param = RMAIO.getParam(line, "=");
			if ("StudyDirectory".equalsIgnoreCase(type))
			{
				_studyProjectDirectory = param;
			}
		}
	}

	

	public void projectSaved(ProjectEvent evt)
	{
	}

	/**
	 * Null arguments are ignored; registering the same data-object class again replaces its
	 * earlier manager class.
	 */
	public static void addDataObjectToManagerClassMapping(String dataObjectType, String mgrClass)
	{
		if(dataObjectType != null && mgrClass != null)
			_dataObjToMgrMap.put(dataObjectType, mgrClass);
	}
	
	public static String getManagerClassForDataObject(String dataObjectType)
	{
		return _dataObjToMgrMap.get(dataObjectType);
	}
	
	/**
	 * After removal, lookups for that class fall back to the filter scan in getCommonDataList.
	 */
	public static void removeDataObjectToManagerrClassMapping(String dataObjectType)
	{
		_dataObjToMgrMap.remove(dataObjectType);
	}
}
