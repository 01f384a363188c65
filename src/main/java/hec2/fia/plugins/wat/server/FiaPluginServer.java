/*
 * RMI plug-in server that links WAT to FIA. It opens or creates the FIA study in a "fia" folder
 * under the WAT study, and lists that study's FIA alternatives as WAT model alternatives. It
 * computes one FIA simulation per WAT compute, written into the run folder. compute writes a
 * TimeWindow file, builds a one-record Simulation, forwards messages to WAT's listener, and for
 * FRM computes adds each event's structure damages to the lifecycle's DBF. Editors, map elements
 * and the application window all run on the Swing thread of FIA's own browser. Tracked-variable
 * requests are passed on to FiaAlternativeVariableFactory with the run folder.
 */
package hec2.fia.plugins.wat.server;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import hec2.fia.simulation.model.ComputeProgressAdapter;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.map.WorldPt;
import hec.map.WorldRegion;
import hec.io.DBFDataStorage;
import hec.model.DataStruct;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.client.FIA;
import hec2.fia.factories.NewFiaProjectFactory;
import hec2.fia.model.FiaProject;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TimeWindow;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.plugins.wat.ModelAlternativeUtil;
import hec2.fia.plugins.wat.actions.EditAlternativeAction;
import hec2.fia.plugins.wat.actions.EditComputationPointsAction;
import hec2.fia.plugins.wat.actions.EditCriticalInfrastructureAction;
import hec2.fia.plugins.wat.actions.EditCrossSectionsAction;
import hec2.fia.plugins.wat.actions.EditGlobalDataAction;
import hec2.fia.plugins.wat.actions.EditImpactAreasAction;
import hec2.fia.plugins.wat.actions.EditImpactResponseAction;
import hec2.fia.plugins.wat.actions.EditStorageAreasAction;
import hec2.fia.plugins.wat.actions.EditStructureInventoryAction;
import hec2.fia.plugins.wat.actions.EditWarningIssuanceAction;
import hec2.fia.plugins.wat.actions.EditWatershedConfigurationAction;
import hec2.fia.plugins.wat.graphicElements.StructureElements;
import hec2.fia.simulation.model.AlternativeRecord;
import hec2.fia.simulation.model.Simulation;
import hec2.map.GraphicElement;
import hec2.map.graphicElements.ImpactAreaElement;
import hec2.model.DataLocation;
import hec2.plugin.OpenProjectException;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.GraphicElementSaveFlagVariable;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.java.AbstractJavaPluginServer;
import hec2.wat.plugin.java.impl.fia.FiaOutputResultsDataList;
import hec2.wat.plugin.java.impl.fia.FiaRealizationOutput;
import hec2.wat.ui.EditActionImpl;

import java.awt.event.ActionEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import rma.util.RMAIO;

/**
 * The FIA plug-in server: runs in its own JVM, started by FiaPluginClient, and keeps the FIA
 * study of the WAT study open (its "fia" folder). The WAT model alternatives of FIA are the FIA
 * alternatives of that study.
 */
public class FiaPluginServer extends AbstractJavaPluginServer
	implements IFiaPluginServer, FiaConvergenceVariablePluginServer
{
	/**
	 * This is the name of the folder under the WAT study that holds the FIA study.
	 */
	private static final String FIA_FOLDER = "fia";
	/**
	 * The menu texts of the edit actions, keyed by the command names below.
	 */
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("hec2/fia/plugins/wat/server/Bundle");
	private static final String EDIT_ALTERNATIVE = "EditAlternative";
	private static final String EDIT_GLOBAL_DATA = "EditGlobalData";
	/**
	 * This order is the order of the per-alternative edit menu. Each command needs a key in the
	 * Bundle and a branch in editAction, or it fails or does nothing.
	 */
	private static final String[] EDIT_COMMANDS = {EDIT_ALTERNATIVE, "EditStructureInventory", "EditImpactAreas", "EditComputationPoints", "EditCrossSections",
		"EditStorageAreas", "EditCriticalInfrastructure", "EditImpactResponse", "EditWarningIssuance", "EditWatershedConfiguration"};

	public FiaPluginServer(Integer port) throws RemoteException
	{
		// The Integer is unboxed, so a null port throws NullPointerException.
		super(port.intValue(), NAME);
		startClientCheckIn();
	}

	/**
	 * The FIA study file of a WAT study: "fia/<name>.<ext>" under the WAT study's folder.
	 */
	private RmaFile getStudyFile(String name, String directory)
	{
		// For example, name "Study1" and directory "C:\wat" give "C:\wat\fia\Study1." followed by
		// FiaProject.PROJECT_EXTENSION.
		String path = directory + File.separator + FIA_FOLDER + File.separator + name + "." + FiaProject.PROJECT_EXTENSION;
		return FileManagerImpl.getFileManager().getFile(path);
	}

	private static FiaProject getProject()
	{
		Project p = Project.getCurrentProject();
		// This returns null when there is no current project as well as when the current project
		// is not an FIA project.
		return p instanceof FiaProject ? (FiaProject) p : null;
	}

	@Override
	public boolean createProject(String name, String directory, int units, int type)
	{
		RmaFile file = getStudyFile(name, directory);
		// The fia folder is created first so that the new study can be saved into it.
		new File(file.getAbsolutePath()).getParentFile().mkdirs();
		Project p = new NewFiaProjectFactory().createProject(name, "", file);
		Project.setCurrentProject(p);
		// The new study becomes the current project before it is saved, and the save result is
		// returned.
		return p.saveProject();
	}

	@Override
	public boolean openProject(String name, String directory) throws OpenProjectException
	{
		RmaFile file = getStudyFile(name, directory);
		if (!file.exists())
		{
			throw new OpenProjectException("No FIA study " + file.getAbsolutePath());
		}
		// Success is judged afterwards by whether an FIA project is now current, not by the return
		// value of openProject.
		new NewFiaProjectFactory().openProject(file);
		return getProject() != null;
	}

	@Override
	public boolean saveProject()
	{
		FiaProject p = getProject();
		return p != null && p.saveProject();
	}

	@Override
	public void closeProject()
	{
		Project.closeCurrentProject();
	}

	@Override
	public String getProjectName()
	{
		FiaProject p = getProject();
		return p == null ? null : p.getName();
	}

	@Override
	public String getProjectFile()
	{
		FiaProject p = getProject();
		return p == null ? null : p.getProjectFile().getAbsolutePath();
	}

	@Override
	public String getDirectory()
	{
		FiaProject p = getProject();
		return p == null ? null : p.getProjectDirectory();
	}

	@Override
	public String getVersion()
	{
		return String.valueOf(FiaProject.getCurrentVersion());
	}

	@Override
	public List<ModelAlternative> getModelAlternatives(String schemName)
	{
		// The list is empty, never null, when no FIA project is open.
		List<ModelAlternative> alts = new ArrayList<>();
		FiaProject p = getProject();
		if (p == null)
		{
			return alts;
		}
		for (Object o : p.getManagerProxyListForType(Alternative.class))
		{
			com.rma.model.ManagerProxy proxy = (com.rma.model.ManagerProxy) o;
			ModelAlternative malt = new ModelAlternative();
			malt.setName(proxy.getName());
			malt.setDescription(proxy.getDescription());
			// Setting the program to this server's NAME is what sends WAT's later calls for the
			// alternative back to this plug-in.
			malt.setProgram(NAME);
			alts.add(malt);
		}
		return alts;
	}

	@Override
	public boolean compute(ModelAlternative modelAlt, ComputeProgressListener listener)
	{
		Alternative alt = ModelAlternativeUtil.getAlternative(modelAlt);
		if (alt == null)
		{
			listener.addMessage("FIA: no alternative " + modelAlt.getName());
			return false;
		}
		listener.addMessage("FIA: computing " + alt.getName());
		ComputeOptions options = modelAlt.getComputeOptions();
		RunTimeWindow rtw = modelAlt.getRunTimeWindow();
		File runDir = new File(modelAlt.getRunDirectory());
		// The run folder is created up front, because both the time window file and the simulation
		// file are written into it.
		runDir.mkdirs();
		// The WAT simulation name names the time window, the simulation, and both of their files.
		String name = options.getSimulationName();

		// the WAT run's time window, saved in the run folder where the simulation reads it
		TimeWindow tw = new TimeWindow();
		tw.setName(name);
		tw.setStartTime(new HecTime(rtw.getStartTime()));
		tw.setEndTIme(new HecTime(rtw.getEndTime()));
		tw.setLookbackTime(new HecTime(rtw.getLookbackTime()));
		RmaFile twFile = FileManagerImpl.getFileManager().getFile(new File(runDir, RMAIO.userNameToFileName(name) + "." + TimeWindow.EXTENSION).getPath());
		tw.saveData(twFile);

		// one FIA simulation of the alternative's event named by the WAT simulation's F part, its
		// output in the model alternative's run folder
		AlternativeRecord record = new AlternativeRecord();
		record.setAlternativeName(alt.getName());
		record.setAlternativeFile(alt.getFile());
		// The FIA event is chosen by the WAT simulation's F part; for example,
		// "C:000001|FLOOD:FIA-Base" selects event "FLOOD".
		record.setEventName(getSimulationFpart(options.getFpart()));
		record.setTimeWindowName(name);
		record.setTimeWindowFile(twFile);
		Simulation simulation = new Simulation();
		simulation.setName(name);
		simulation.setProject(getProject());
		simulation.setFile(FileManagerImpl.getFileManager().getFile(new File(runDir, RMAIO.userNameToFileName(name) + "." + Simulation.EXTENSION).getPath()));
		// A modifiable list holds the single record.
		simulation.setAlternativeList(new ArrayList<>(Collections.singletonList(record)));
		RmaFile outputDirectory = FileManagerImpl.getFileManager().getFile(runDir.getAbsolutePath());
		// Output is written into the model alternative's run folder, which is also where the
		// variable methods below read from.
		simulation.setSimulationOutputDirectoryProvider(() -> outputDirectory);
		// A one-element array lets the anonymous listener set a flag that the enclosing method
		// reads after compute.
		boolean[] failed = {false};
		// the FIA simulation's messages go on to WAT's listener; an error message fails the compute,
		// whose end WAT's compute tells itself
		simulation.addComputeListener(new ComputeProgressAdapter(Collections.singletonList(listener))
		{
			@Override
			public void addErrorMessage(String msg)
			{
				failed[0] = true;
				super.addErrorMessage(msg);
			}

			@Override
			public void computeComplete(boolean successful)
			{
			}
		});
		// The simulation is published before compute so that cancelCompute can reach it, and it is
		// cleared in the finally block even if compute throws.
		_simulation = simulation;
		try
		{
			// A compute counts as failed if compute() returns false or if any error message was
			// reported during it.
			boolean computed = simulation.compute() && !failed[0];
			// Lifecycle damages are added only for a successful FRM compute with WAT's
			// ComputeOptions; event number 1 restarts the lifecycle totals.
			if (computed && options instanceof hec2.wat.model.ComputeOptions && ((hec2.wat.model.ComputeOptions) options).isFrmCompute())
			{
				addToLifecycleDamages(runDir, ((hec2.wat.model.ComputeOptions) options).getCurrentEventNumber() == 1);
			}
			return computed;
		}
		finally
		{
			_simulation = null;
		}
	}

	/**
	 * Adds the damages of an FRA event's structures (its run folder "<lifecycle>/event n/FIA") to
	 * the lifecycle's damages, "<lifecycle>/consequence/lifecycleCompute.dbf", each structure wet
	 * once more; the lifecycle's first event starts them afresh (a lifecycle computed again).
	 */
	private static void addToLifecycleDamages(File runDir, boolean firstEvent)
	{
		// Without the event's structure results there is nothing to add, and the lifecycle file is
		// left untouched.
		File events = new File(runDir, "structureCompute.dbf");
		if (!events.isFile())
		{
			return;
		}
		DBFDataStorage results = new DBFDataStorage(events.getPath(), StructDamage.class.getName(), "");
		results.init();
		// For a run folder "<lifecycle>/event 3/FIA", the two parents give "<lifecycle>", so the
		// totals go to "<lifecycle>/consequence/lifecycleCompute.dbf".
		File lifecycle = new File(runDir.getAbsoluteFile().getParentFile().getParentFile(), "consequence/lifecycleCompute.dbf");
		if (firstEvent)
		{
			// Both the DBF and its .mdx file are deleted; the delete results are ignored, so a
			// missing file is not an error.
			lifecycle.delete();
			new File(lifecycle.getParentFile(), "lifecycleCompute.mdx").delete();
		}
		FiaOutputResultsDataList damages = new FiaOutputResultsDataList();
		damages.setFile(FileManagerImpl.getFileManager().getFile(lifecycle.getPath()));
		try
		{
			for (DataStruct o : results.getObjectList(StructDamage.class.getName()))
			{
				StructDamage structure = (StructDamage) o;
				FiaRealizationOutput damage = new FiaRealizationOutput();
				damage.setName(structure.getName());
				damage.addStructureDamage(defined(structure.getStructDamage()));
				damage.addContentDamage(defined(structure.getContentDamage()));
				damage.addCarDamage(defined(structure.getCarDamage()));
				damage.addOtherDamage(defined(structure.getOtherDamage()));
				damage.addWSE(defined(structure.getWse()));
				// Each structure listed in this event's results counts as wet one more time.
				damage.addNumberTimesWet();
				damages.incrementDamage(damage);
			}
		}
		finally
		{
			// Both storages are closed even when reading or adding a damage throws.
			damages.getDataStorage().workspaceClosing();
			results.workspaceClosing();
		}
	}

	/**
	 * The WAT simulation's own F part in a model's F part: "FLOOD" of "FLOOD:FIA-Base", or of
	 * "C:000001|FLOOD:FIA-Base" in an FRA lifecycle's collection.
	 */
	private static String getSimulationFpart(String modelFpart)
	{
		// When there is no '|', indexOf returns -1 and the whole string is kept. Given
		// "C:000001|FLOOD:FIA-Base", this keeps "FLOOD:FIA-Base".
		String fpart = modelFpart.substring(modelFpart.indexOf('|') + 1);
		int model = fpart.lastIndexOf(':');
		// The text is cut at the last ':', so "FLOOD:FIA-Base" becomes "FLOOD" and "A:B:FIA"
		// becomes "A:B". A part with no ':' is returned whole.
		return model < 0 ? fpart : fpart.substring(0, model);
	}

	/** A value of FIA's results, 0 where it is the DBF's undefined marker (no damage function). */
	private static float defined(float value)
	{
		// Either undefined marker becomes 0, so undefined values add nothing to the lifecycle
		// totals.
		return value == DBFDataStorage.DBF_UNDEF_FLOAT || value == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? 0 : value;
	}

	/** the FIA simulation being computed, for cancelCompute */
	private volatile Simulation _simulation;

	@Override
	public boolean cancelCompute()
	{
		// The field is read once, so the null check and the cancel call use the same simulation
		// even if compute clears the field in between. The result is false when nothing is
		// computing.
		Simulation simulation = _simulation;
		return simulation != null && simulation.cancelCompute();
	}

	@Override
	public boolean needToCompute(ModelAlternative malt, HecTime lastComputeTime)
	{
		// Every WAT compute reruns FIA, whatever the time of the last compute.
		return true;
	}

	/**
	 * The structures of the alternative's inventory, drawn on WAT's map.
	 */
	@Override
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
	{
		List<GraphicElement> elements = new ArrayList<>();
		Alternative alt = ModelAlternativeUtil.getAlternative(modelAlt);
		if (alt != null && alt.getStructureInventoryPath() != null)
		{
			// The inventory is read from its file on every call, and structures appear only when
			// the alternative names an inventory path.
			StructureManager inventory = new StructureManager(alt.getStructureInventoryName());
			inventory.setFile(alt.getStructureInventoryPath());
			inventory.readData();
			// The ids, eastings and northings are parallel arrays, one entry per structure.
			StructureElements structures = new StructureElements(inventory.getIds(), inventory.getEastings(), inventory.getNorthings());
			structures.setName(inventory.getName());
			elements.add(structures);
		}
		// the areas of its impact-area set, named as the areas of the damage output
		if (alt != null && alt.getImpactAreaSetPath() != null)
		{
			ImpactAreaSetManager areas = new ImpactAreaSetManager(alt.getImpactAreaSetName(), "");
			areas.setFile(alt.getImpactAreaSetPath());
			areas.readData();
			for (ImpactArea2 area : areas.getImpactAreas())
			{
				WorldRegion region = new WorldRegion();
				// The region is built from every vertex of the area's geometry, in order.
				for (com.vividsolutions.jts.geom.Coordinate c : area.getGeometry().getCoordinates())
				{
					region.pts.add(new WorldPt(c.x, c.y));
				}
				ImpactAreaElement element = new ImpactAreaElement();
				element.setName(area.getName());
				element.setRegion(region);
				elements.add(element);
			}
		}
		return elements;
	}

	@Override
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
	{
		return new ArrayList<>();
	}

	@Override
	public boolean displayEditor(GraphicElement element)
	{
		return false;
	}

	@Override
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts)
	{
		return false;
	}

	/**
	 * Shows this server's FIA application on the FIA study of the WAT study; closing its window
	 * hides it again (the server keeps running for WAT).
	 */
	@Override
	public boolean displayApplication(ModelAlternative malt)
	{
		// Without FIA's browser frame there is nothing to show, and false is returned.
		BrowserFrame frame = Browser.getBrowserFrame();
		if (frame == null)
		{
			return false;
		}
		SwingUtilities.invokeLater(() -> {
			// Every window listener is removed and the close operation is set to hide, so closing
			// the window only hides it. The method returns true before the frame is actually
			// shown, because this block runs later on the Swing thread.
			for (WindowListener l : frame.getWindowListeners())
			{
				frame.removeWindowListener(l);
			}
			frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			frame.setSize(1000, 700);
			frame.setVisible(true);
			frame.toFront();
		});
		return true;
	}

	@Override
	public void editAlternative(ModelAlternative modelAlt)
	{
		// Editing an alternative is the EditAlternative command of editAction.
		editAction(EDIT_ALTERNATIVE, modelAlt);
	}

	/**
	 * The plug-in's editors of a model alternative's FIA data, named by their commands; their menu
	 * texts are in this package's Bundle.
	 */
	@Override
	public List<EditAction> getEditActions(ModelAlternative modelAlt)
	{
		List<EditAction> actions = new ArrayList<>();
		for (String command : EDIT_COMMANDS)
		{
			// ResourceBundle.getString throws MissingResourceException when a command has no
			// Bundle key.
			actions.add(new EditActionImpl(BUNDLE.getString(command), NAME, command));
		}
		return actions;
	}

	@Override
	public List<EditAction> getGlobalEditActions()
	{
		EditActionImpl action = new EditActionImpl(BUNDLE.getString(EDIT_GLOBAL_DATA), NAME, EDIT_GLOBAL_DATA);
		// The global-data editor is offered without requiring a model alternative.
		action.setNeedsModelAlt(false);
		return new ArrayList<>(Collections.singletonList(action));
	}

	/**
	 * Opens the plug-in's editor of the command given, in this server's FIA application.
	 */
	@Override
	public void editAction(String action, ModelAlternative modelAlt)
	{
		// An unrecognised command yields null, and nothing opens.
		Action editor = EDIT_GLOBAL_DATA.equals(action) ? new EditGlobalDataAction()
			: EDIT_ALTERNATIVE.equals(action) ? new EditAlternativeAction(modelAlt)
			: "EditStructureInventory".equals(action) ? new EditStructureInventoryAction(modelAlt)
			: "EditImpactAreas".equals(action) ? new EditImpactAreasAction(modelAlt)
			: "EditComputationPoints".equals(action) ? new EditComputationPointsAction(modelAlt)
			: "EditCrossSections".equals(action) ? new EditCrossSectionsAction(modelAlt)
			: "EditStorageAreas".equals(action) ? new EditStorageAreasAction(modelAlt)
			: "EditCriticalInfrastructure".equals(action) ? new EditCriticalInfrastructureAction(modelAlt)
			: "EditImpactResponse".equals(action) ? new EditImpactResponseAction(modelAlt)
			: "EditWarningIssuance".equals(action) ? new EditWarningIssuanceAction(modelAlt)
			: "EditWatershedConfiguration".equals(action) ? new EditWatershedConfigurationAction(modelAlt) : null;
		if (editor != null)
		{
			// The editor runs on the Swing thread, with this server as the event source and the
			// command as the action command.
			SwingUtilities.invokeLater(() -> editor.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, action)));
		}
	}

	@Override
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
	{
		return new ArrayList<>();
	}

	@Override
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations)
	{
		return true;
	}

	@Override
	public void addMap(String name)
	{
	}

	@Override
	public void removeMap(String name)
	{
	}

	@Override
	public boolean importWatershed(File watershedFile, File targetFolder)
	{
		// Only a folder can be imported; a plain file returns false.
		Path src = watershedFile.toPath();
		if (!Files.isDirectory(src))
		{
			return false;
		}
		try (Stream<Path> paths = Files.walk(src))
		{
			// Files.walk visits each folder before its contents, so target folders exist before
			// files are copied into them. The source root relativizes to "", which resolves to
			// targetFolder itself.
			for (Path from : (Iterable<Path>) paths::iterator)
			{
				Path to = targetFolder.toPath().resolve(src.relativize(from).toString());
				if (Files.isDirectory(from))
				{
					Files.createDirectories(to);
				}
				else
				{
					// Existing files in the target are overwritten. If the copy fails partway,
					// files already copied stay in place and false is returned.
					Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return true;
		}
		catch (IOException e)
		{
			System.out.println("importWatershed:IOException " + e);
			return false;
		}
	}

	@Override
	public List<ConvergenceVariable> getAvailConvVariables(ModelAlternative alternative)
	{
		return FiaAlternativeVariableFactory.getConvergenceVariables(NAME);
	}

	@Override
	public List<ConvergenceVariable> computeConvVariables(List<ConvergenceVariable> convVariables, ModelAlternative alternative) throws RemoteException
	{
		try
		{
			// An I/O failure while reading the run folder reaches WAT as a RemoteException
			// wrapping the cause; the two save-flag and output-variable methods below handle
			// failures the same way.
			FiaAlternativeVariableFactory.fillConvergenceVariables(convVariables, alternative.getRunDirectory());
		}
		catch (IOException e)
		{
			throw new RemoteException("computeConvVariables", e);
		}
		return convVariables;
	}

	@Override
	public List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative alternative)
	{
		return FiaAlternativeVariableFactory.getSaveFlagVariables(NAME);
	}

	@Override
	public List<SaveFlagVariable> computeSaveFlagVariables(List<SaveFlagVariable> saveFlagVariables, ModelAlternative alternative) throws RemoteException
	{
		try
		{
			FiaAlternativeVariableFactory.fillSaveFlagVariables(saveFlagVariables, alternative.getRunDirectory());
		}
		catch (IOException e)
		{
			throw new RemoteException("computeSaveFlagVariables", e);
		}
		return saveFlagVariables;
	}

	@Override
	public List<GraphicElementSaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative alternative, GraphicElement element)
	{
		// Only impact-area elements offer save-flag variables; any other element gets an empty
		// list.
		if (element instanceof ImpactAreaElement)
		{
			return FiaAlternativeVariableFactory.getSaveFlagVariables(NAME, (ImpactAreaElement) element);
		}
		return new ArrayList<>();
	}

	@Override
	public List<OutputVariable> getAvailOutputVariables(ModelAlternative alternative)
	{
		Alternative alt = ModelAlternativeUtil.getAlternative(alternative);
		// The list is empty when the model alternative does not match an FIA alternative.
		return alt == null ? new ArrayList<>() : FiaAlternativeVariableFactory.getOutputVariables(alt, NAME);
	}

	@Override
	public List<OutputVariable> computeOutputVariables(List<OutputVariable> outputVariables, ModelAlternative alternative) throws RemoteException
	{
		try
		{
			FiaAlternativeVariableFactory.fillTrackableVariables(outputVariables, alternative.getRunDirectory());
		}
		catch (IOException e)
		{
			throw new RemoteException("computeOutputVariables", e);
		}
		return outputVariables;
	}

	/**
	 * Starts the FIA plug-in server on the RMI port given (1901 when none is).
	 */
	public static void main(String[] args)
	{
		// FIA's application, its frame hidden: the main window of the plug-in's editors
		Browser._noFrameDisplayed = true;
		// The FIA application starts first, with no arguments, and then the server is registered
		// on the port taken from args.
		FIA.main(new String[0]);
		init(getRmiPort(args, 1901), FiaPluginServer.class.getName());
	}
}
