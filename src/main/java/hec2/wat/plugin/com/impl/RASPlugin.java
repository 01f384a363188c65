/*
 * Connects the WAT host to a HEC-RAS controller reached through a COM bridge, and routes the
 * host's map, editor, output, compute, import and export requests into that controller. The
 * constructor starts the controller and registers the plugin. Calls into the controller are
 * bracketed by tryLock/unlock on a lock owned by the RasWcfUtilities helper, and many are preceded
 * by checkRas, which restarts a controller that stopped answering. Plan-specific work usually
 * makes the plan current first with setCurrentPlan. compute builds its request from the XML
 * returned by copying model files, then adds compute options, any breach elevations stored earlier
 * by setBreachElevations, and random seeds. Graphic elements built for each model alternative are
 * cached, so a later refresh that cannot reach the controller returns the previous list.
 */
package hec2.wat.plugin.com.impl;

import RAS500.HECRASController;
import RAS500.__HECRASController;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;
import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.lang.ImportException;
import hec.map.ElevationGlyphDataRecord;
import hec.map.ElevationMap;
import hec.map.GlyphDataRecord;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;
import hec.watershed.model.Condition;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.model.CaviVersion;
import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.DynamicLinkage;
import hec2.plugin.DynamicLinkagePlugin;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.RestartableComputePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.com.ComPlugin;
import hec2.plugin.com.impl.ComputeListenerPlugin;
import hec2.plugin.com.impl.MapperLocation;
import hec2.plugin.com.impl.RasMapperOutputGridReader;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.event.ImportListener;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.BreachLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.tracking.ConvergencePlugin;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SaveProjectAsPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.ras.RasWatPlugin;
import hec2.wat.ui.EditActionImpl;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.swing.ProgressIndicator;
import rma.util.ColorContour;
import rma.util.RMAConst;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WaterDepthColorContour;
import rma.util.WildCardFileFilter;

/**
 * RASPlugin interface to HEC-RAS 5
 */
public class RASPlugin extends ComPlugin implements DisplayableWatPlugin, ConvergencePlugin,
											SaveFlagPlugin, OutputPlugin, SaveProjectAsPlugin,
											BackgroundImportPlugin, NonInteractiveImportablePlugin,
											DynamicLinkagePlugin, RestartableComputePlugin,
											ComputeListenerPlugin, RasWatPlugin {

	private static final String MAX_WS_DIR = "Max WS";
	private static final String GRID_FILE_EXT = ".flt";
	private static final String DEPTH_FILE = "Depth";
	private static final String ARRIVAL_FILE = "Arrival";
	private static final String RECESSION_FILE = "Ression";

	/**
	 * Prefix that marks a controller progress message as a status line rather than a log line. The
	 * compute callback strips it, so "PROCESS:Unsteady" becomes the status "Running: Unsteady".
	 */
	protected static final String PROCESS_STR = "PROCESS:";

	/**
	 * Controller handle. It is null after a failed start, after close(true) and after a lifecycle
	 * restart in compute. checkRas recreates it whenever its probe call throws, and a null handle
	 * makes that probe throw.
	 */
	private HECRASController _ras;
	/**
	 * Set when constructing the controller throws. While it is true, checkRas returns false at
	 * once and never tries startRAS again.
	 */
	private boolean _rasFailedToStart;

	/**
	 * Folder of the RAS workspace last used. openProject sets it, and every getProjectFilePath
	 * call overwrites it with the folder it searched. close resets it to an empty string.
	 */
	private String _projectDirectory;
	/**
	 * Breach elevations keyed by "simulation:plan". setBreachElevations stores them, and compute
	 * reads and then removes them, so each stored list feeds at most one FRM compute.
	 */
	private Map<String, List<BreachLocation>> _breachElevations = new HashMap<String, List<BreachLocation> >();
	/**
	 * Last element list built by getGraphicElements for each alternative.
	 * getDefaultGraphicElements returns it when the controller cannot be queried, and close clears
	 * it.
	 */
	private Map<ModelAlternative, List<GraphicElement>> _graphicElements =
	  new HashMap<ModelAlternative, List<GraphicElement> >();
	private Lock _rasLock;
	private boolean _debugLocking;

	/**
	 * Helper wrapped around the controller. It owns the lock used by tryLock/unlock, the
	 * compute-complete flag, model file copying and data-location parsing. startRAS creates a new
	 * one each time it runs.
	 */
	private RasWcfUtilities _rasUtility;
	/**
	 * Reset to false at the start of compute and tested before the copy, after the copy and before
	 * the controller compute. A true value makes compute return false at that point.
	 */
	private boolean _computeCanceled;

	/**
	 * Lifecycle number of the last compute. -1 means no compute has run since the project was
	 * opened, and that value suppresses the lifecycle restart in compute.
	 */
	private int _lastLifeCycleNumber = -1;

	private List<ImportListener> _importListeners = new ArrayList<ImportListener>();

	/**
	 * Hands the background import's result back to the blocking importWatershed(Project, File,
	 * CaviVersion) call, which waits on a latch until the value is set.
	 */
	private boolean _importSuccess;

	/**
	 * When true, compute releases the controller after a compute whose lifecycle number differs
	 * from the previous one, so the next call starts a fresh controller.
	 */
	private boolean _restartAtEndOfLifecycle;

	/**
	 * Create and register a new RAS interface object
	 */
	public RASPlugin() {
		setName(WatI18n.getI18n("Plugin.RAS").getText());
		// Registration, the program order entry and the export menu are set up only when the
		// controller starts. If it fails to start, the plugin stays unregistered and only the red
		// failure message is posted.
		if(startRAS()) {
			setProgramOrderItem( new ProgramOrderItem( "RAS",
										  WatI18n.getI18n("Plugin.RAS.Description").getText(),
										  true, 3, WatI18n.getI18n("Plugin.RAS.ShortName").getText(),
										  WatI18n.getI18n("Plugin.RAS.Icon").getText()));
			WatPluginManager.register(this);
			// Gives the variable factory this instance, so that its static convergence, save-flag
			// and output-variable methods can reach the controller.
			RASVariableFactory.setRasPlugin(this);

			if(canImport()) {
				WatFrame frame = (WatFrame)WAT.getBrowserFrame();
				JMenu exportMenu = frame.getFileExportMenu();
				if(exportMenu != null) {
					// The export action calls exportData. It is added disabled and marked as
					// needing an open project.
					BrowserAction exportAction = new BrowserAction(getName(), this, "rasExportData") {
						@Override
						public void actionPerformed(ActionEvent e) {
							exportData();
						}
					};
					exportAction.setNeedsProject(true);
					exportAction.setEnabled(false);
					exportMenu.add(exportAction);
				}
			}


		}
	}

	protected boolean startRAS() {
		// Creates a new controller and a new helper bound to it. On success it clears the failure
		// flag and returns true. On a COM error it nulls the controller, posts a red message and
		// sets the failure flag, which stops later checkRas calls from retrying.
		try {
			addMessage(WatI18n.getI18n("Plugin.Server.Starting").format(getName()));

			_ras = new HECRASController();
			_rasFailedToStart = false;

			_rasUtility = new RasWcfUtilities(_ras) {
				@Override
				protected DataLocation createLinkedDownstreamDataLocation(DSSPathname pathname, DataLocation dl) {
					// Builds the downstream location for a linked DSS record. The model to link to
					// is the F-part text after its last colon, with slashes removed. For example,
					// F part "SIM:Plan-A" gives "Plan-A", and an F part without a colon is used
					// whole because lastIndexOf returns -1. The returned location is named by the
					// B part, uses the C part as its parameter and carries the same DSS path.
					String dssPath = pathname.getPathname();
					dl.setDssPath(dssPath);

					String fpart = pathname.getFPart();
					int idx = RMAIO.countCharacters(fpart, ':');
					idx = fpart.lastIndexOf(":");
					String model = fpart.substring(idx + 1);
					model = RMAIO.removeChar(model, '/');
					dl.setModelToLinkTo(model);
					dl.setDssPath(dssPath);

					String name = pathname.getBPart();
					String param = pathname.getCPart();
					DataLocation dndl = new DataLocation(null, name, param);
					dndl.setDssPath(dssPath);

					dl.setDownstreamLocation(dndl);
					return dndl;
				}

				// Left empty, so the helper saves no copy of the results for this plugin.
				@Override
				protected void saveCopyResults(String rasForecastDir, ModelAlternative modelAlt, Document doc) {
				}

				/**
				 * FRM computes read the Filename children, all others the WCFFilename children
				 */
				@Override
				protected List<Element> getResultsFileKidElems(ModelAlternative modelAlt, Element parent) {
					ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
					boolean isFrm = co.isFrmCompute();
					if(isFrm) {
						return parent.getChildren("Filename");
					}
					else {
						return parent.getChildren("WCFFilename");
					}
				}

				@Override
				protected String getComputeType(ModelAlternative modelAlt) {
					ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
					if(co.isFrmCompute()) {
						return "FRA";
					}
					return "WAT";
				}
			};

			return true;
		} catch(ComJniException e) {
			_ras = null;
			System.out.println("startRAS: Error starting RAS. ComJniException " + e);
			e.printStackTrace();
			String msgTxt = WatI18n.getI18n("RasPlugin.FailedToStart").format(e);
			Message msg = new Message(msgTxt, Color.RED);
			addMessage(msg);
			_rasFailedToStart = true;
		}

		return false;
	}

	/**
	 * Returns the graphic elements (reaches and cross-sections) in the project for this RAS program
	 */
	@Override
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
		// Builds the schematic of the current plan in two passes, reaches and then cross sections.
		// Each pass asks the controller for counts, allocates arrays of that size and lets the
		// controller fill them. If the plan cannot be made current or the lock is busy, it returns
		// the cached list from the last build, or an empty list if none exists. The finished list
		// is cached per alternative.
		System.out.println("getGraphicElements:getting elements for '" + modelAlt + "'");
		List<GraphicElement> elements = new ArrayList<GraphicElement>();
		// The schematic queries take no plan argument, so the plan must be current in the
		// controller first. setCurrentPlan takes and releases the lock itself, which is why the
		// lock is taken again below.
		if(!setCurrentPlan(modelAlt)) {
			return getDefaultGraphicElements(modelAlt, elements);
		}

		if(!tryLock()) {
			return getDefaultGraphicElements(modelAlt, elements);
		}
		try {
			// When a count query fails, its count stays 0, so the arrays below are empty and the
			// loops that follow add nothing.
			int numReaches = 0;
			try {
				numReaches = _ras.schematic_ReachCount();
			} catch(ComJniException e) {
				System.out.println("getGraphicElements: failed to get number of reaches. ComJniException " + e);
				e.printStackTrace();
			}

			int pointCnt = 0;
			try {
				pointCnt = _ras.schematic_ReachPointCount();
			} catch(ComJniException e) {
				System.out.println("getGraphicElements: failed to get reach point count. ComJniException " + e);
				e.printStackTrace();
			}

			// Each single-slot array is an out parameter whose slot 0 the controller fills. The
			// names are read back with getString, the start indices and point counts with getInt,
			// and the coordinates with getDouble. Name arrays are sized by the reach count and
			// coordinate arrays by the total point count.
			SafeArray[] riverNames = new SafeArray[1];
			SafeArray[] reachNames = new SafeArray[1];
			SafeArray[] startIdx = new SafeArray[1];
			SafeArray[] reachPointCnt = new SafeArray[1];
			SafeArray[] reachXPoint = new SafeArray[1];
			SafeArray[] reachYPoint = new SafeArray[1];
			try {
				riverNames[0] = new SafeArray((short)8, numReaches);
				reachNames[0] = new SafeArray((short)8, numReaches);
				startIdx[0] = new SafeArray((short)3, numReaches);
				reachPointCnt[0] = new SafeArray((short)3, numReaches);
				reachXPoint[0] = new SafeArray((short)5, pointCnt);
				reachYPoint[0] = new SafeArray((short)5, pointCnt);
			} catch(ComJniException e) {
				System.out.println("getGraphicElements(RAS): failed to generate SafeArray. Error:" + e);
				e.printStackTrace();
				return elements;
			}

			try {
				_ras.schematic_ReachPoints(riverNames, reachNames, startIdx, reachPointCnt, reachXPoint, reachYPoint);
			} catch(ComJniException e) {
				System.out.println("getGraphicElements(RAS): failed to get Reach Info. ComJniException " + e);
				e.printStackTrace();
			}

			// The loop bound comes from the size of the returned array, not from the count asked
			// for earlier.
			int reachSize = riverNames[0].getSize();
			System.out.println("getGraphicElements:have " + reachSize + " RAS reaches");

			// create a plot and table action to add to the reaches
			String pluginName = WatI18n.getI18n("Plugin.RAS").getText();
			String profPlotName = WatI18n.getI18n("RasPlugin.ProfilePlot").getText();
			String profTableName = WatI18n.getI18n("RasPlugin.TableProfile").getText();
			OutputElement profPlot = new OutputElementImpl(profPlotName, pluginName, "xsectionProfilePlot");
			OutputElement profTable = new OutputElementImpl(profTableName, pluginName, "xsectionProfileTable");

			String plotName = WatI18n.getI18n("RasPlugin.PlotXYZ").getText();
			OutputElement plotXYZ = new OutputElementImpl(plotName, pluginName, "xyzPlot");

			for(int i = 0; i < reachSize; i++) {
				ReachElement reach = new ReachElement();
				reach.setModelAlternative(modelAlt);
				reach.setAllowsEditing(false);
				reach.setProgramName("RAS");
				WorldLine line = new WorldLine();

				try {
					String riverName = riverNames[0].getString(i).trim();
					String reachName = reachNames[0].getString(i).trim();
					reach.setStreamName(riverName);
					reach.setName(riverName + " " + reachName);
					reach.setDescription(riverName + " " + reachName);
					int sIdx = startIdx[0].getInt(i);
					int num = reachPointCnt[0].getInt(i);
					// The points of each reach form a slice of the shared coordinate arrays,
					// starting at its start index and running for its point count. For example,
					// start 10 and count 4 read entries 10, 11, 12 and 13.
					for(int j = sIdx; j < num + sIdx; j++) {
						double x = reachXPoint[0].getDouble(j);
						double y = reachYPoint[0].getDouble(j);
						WorldPt pt = new WorldPt(x, y);
						line.pts.add(pt);
					}

					reach.setLine(line);
					// Each reach gets its own clones of the three actions, so that setting state
					// on one element's action does not touch another element's action.
					reach.addOutputAction(profPlot.clone());
					reach.addOutputAction(profTable.clone());
					reach.addOutputAction(plotXYZ.clone());
				} catch(ComJniException e) {
					System.out.println("getGraphicElements(RAS):Error building reach. ComJniException " + e);
					e.printStackTrace();
					// A reach whose data cannot be read is left out of the list, and the loop
					// moves on to the next reach.
					continue;
				}
				elements.add(reach);
			}

			int numXSections = 0;
			try {
				numXSections = _ras.schematic_XSCount();
			} catch(ComJniException e) {
				System.out.println("getGraphicElements(RAS):error getting XSection count. ComJniException " + e);
				e.printStackTrace();
			}

			int xsectionPointCnt = 0;
			try {
				xsectionPointCnt = _ras.schematic_XSPointCount();
			} catch(ComJniException e) {
				System.out.println("getGraphicElements(RAS):Error getting XSection point count. ComJniException " + e);
				e.printStackTrace();
			}

			SafeArray[] riverStations = new SafeArray[1];
			SafeArray[] reachIndexes = new SafeArray[1];
			SafeArray[] xsStartIdx = new SafeArray[1];
			SafeArray[] xsPointCnt = new SafeArray[1];
			SafeArray[] xsXPoint = new SafeArray[1];
			SafeArray[] xsYPoint = new SafeArray[1];
			try {
				riverStations[0] = new SafeArray((short)8, numXSections);
				reachIndexes[0] = new SafeArray((short)3, numXSections);
				xsStartIdx[0] = new SafeArray((short)3, numXSections);
				xsPointCnt[0] = new SafeArray((short)3, numXSections);
				xsXPoint[0] = new SafeArray((short)5, xsectionPointCnt);
				xsYPoint[0] = new SafeArray((short)5, xsectionPointCnt);
			} catch(ComJniException e) {
				System.out.println("getGraphicElements(RAS): failed to generate SafeArray. Error:" + e);
				e.printStackTrace();
				return elements;
			}

			try {
				_ras.schematic_XSPoints(riverStations, reachIndexes, xsStartIdx, xsPointCnt, xsXPoint, xsYPoint);
			} catch(ComJniException e) {
				System.out.println("getGraphicElements(RAS): error getting XSection info. ComJniException " + e);
				e.printStackTrace();
			}

			// Cross sections go through the same count, allocate and fill sequence as the reaches.
			// Each one also carries the index of its reach.
			int xsectionsSize = riverStations[0].getSize();
			System.out.println("getGraphicElements:have " + xsectionsSize + " RAS xsections");

			// cross section actions
			plotName = WatI18n.getI18n("RasPlugin.Plot").getText();
			OutputElement plotCrossSection = new OutputElementImpl(plotName, pluginName, "xsectionPlot");
			plotCrossSection.setModelAlternative(modelAlt);

			plotName = WatI18n.getI18n("RasPlugin.PlotXYZ").getText();
			String tableName = WatI18n.getI18n("RasPlugin.TableXSection").getText();
			OutputElement tableCrossSection = new OutputElementImpl(tableName, pluginName, "tableXSection");
			tableCrossSection.setModelAlternative(modelAlt);


			for(int i = 0; i < xsectionsSize; i++) {
				XSectionElement xsection = new XSectionElement();
				xsection.setModelAlternative(modelAlt);
				xsection.setProgramName("RAS");
				WorldLine line = new WorldLine();

				try {
					String stationName = riverStations[0].getString(i);
					xsection.setName(stationName);
					// The station text is both the element name and, once parsed, the numeric
					// stream station that the editor and plot calls later send back as text.
					xsection.setStreamStation(RMAIO.parseDouble(stationName));
					int reachIdx = reachIndexes[0].getInt(i);
					// The reach index is used as a position in elements, which at this point holds
					// only the reaches. Each cross section widens its reach's station range: the
					// upstream station takes the largest value seen and the downstream station the
					// smallest. For example, stations 100, 250 and 175 give upstream 250 and
					// downstream 100.
					GraphicElement elem = elements.get(reachIdx);
					if(elem instanceof ReachElement) {
						ReachElement reach = (ReachElement)elem;
						xsection.setReach(reach);
						xsection.setDescription("On Reach " + reach.getName());
						if(!RMAConst.isValidValue(reach.getUpstreamStation()) || reach.getUpstreamStation() < xsection.getStreamStation()) {
							reach.setUpstreamStation(xsection.getStreamStation());
						}
						if(!RMAConst.isValidValue(reach.getDownstreamStation()) || reach.getDownstreamStation() > xsection.getStreamStation()) {
							reach.setDownstreamStation(xsection.getStreamStation());
						}
					}
					int sIdx =  xsStartIdx[0].getInt(i);
					int num = xsPointCnt[0].getInt(i);
					for(int j = sIdx; j < num + sIdx; j++) {
						double x = xsXPoint[0].getDouble(j);
						double y = xsYPoint[0].getDouble(j);
						WorldPt pt = new WorldPt(x, y);
						line.pts.add(pt);
					}
					xsection.setLine(line);
					// Cross sections get clones of the plot and table actions, which, unlike the
					// reach actions, were given the alternative when they were created.
					xsection.addOutputAction(plotCrossSection.clone());
					xsection.addOutputAction(tableCrossSection.clone());
				} catch(ComJniException e) {
					System.out.println("getGraphicElements(RAS):error creating XSection. ComJniException " + e);
					e.printStackTrace();
					continue;
				}

				elements.add(xsection);
			}
		} finally {
			unlock();
		}

		// Sets the alternative on every element once more after the lock is released, covering
		// reaches and cross sections alike.
		for(int i = 0; i < elements.size(); i++) {
			GraphicElement gElem = elements.get(i);
			gElem.setModelAlternative(modelAlt);
		}

		System.out.println("getGraphicElements:have " + elements.size() + " RAS graphic elements for " + modelAlt);
		// Caches the list so later calls that cannot query the controller return this list rather
		// than an empty one.
		_graphicElements.put(modelAlt, elements);

		return elements;
	}

	/**
	 * release the RAS lock
	 */
	private void unlock() {
		_rasUtility.unlock();
	}

	/**
	 * try to acquire the RAS lock
	 */
	private boolean tryLock() {
		return _rasUtility.tryLock();
	}

	private List<GraphicElement> getDefaultGraphicElements(ModelAlternative modelAlt, List<GraphicElement> elements) {
		// Returns the list cached for this alternative by the last full build if there is one;
		// otherwise it returns the empty list passed in.
		List<GraphicElement> elemList = _graphicElements.get(modelAlt);
		if(elemList != null) {
			return elemList; // default to the last returned list, which is most likely complete
		}
		// else return our blank list
		return elements;
	}

	public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
		// Lists the report actions for an alternative. Their command strings are the ones
		// displayOutput dispatches on. After the fixed reports come one toggle action per
		// file-based output location, and last a compute-log action if the log file exists.
		List<OutputElement> actions = new ArrayList<OutputElement>();
		String pluginName = WatI18n.getI18n("Plugin.RAS").getText();
		String label = WatI18n.getI18n("RasPlugin.ProfileOutputTable").getText();
		OutputElement report = new OutputElementImpl(label, pluginName, "ProfileOutputTable");
		actions.add(report);

		label = WatI18n.getI18n("RasPlugin.DetailedOutputTable").getText();
		report = new OutputElementImpl(label, pluginName, "xsectionOutput");
		actions.add(report);

		label = WatI18n.getI18n("RasPlugin.ProfilePlot").getText();
		report = new OutputElementImpl(label, pluginName, "ProfilePlot");
		actions.add(report);

		label = WatI18n.getI18n("RasPlugin.StageFlowHydrograph").getText();
		report = new OutputElementImpl(label, pluginName, "StageFlowHydroGraph");
		actions.add(report);

		label = WatI18n.getI18n("RasPlugin.RatingCurve").getText();
		report = new OutputElementImpl(label, pluginName, "RatingCurve");
		actions.add(report);


		label = WatI18n.getI18n("RasPlugin.Plot").getText();
		report = new OutputElementImpl(label, pluginName, "xsectionPlot");
		actions.add(report);

		label = WatI18n.getI18n("RasPlugin.XYX3dPlot").getText();
		report = new OutputElementImpl(label, pluginName, "xyzPlot");
		actions.add(report);

		// ras 5 report options
		label = WatI18n.getI18n("RasPlugin.GeneralProfilePlot").getText();
		report = new OutputElementImpl(label, pluginName, "generalProfilePlot");
		actions.add(report);

		label = WatI18n.getI18n("RasPlugin.HydraulicPropsTable").getText();
		report = new OutputElementImpl(label, pluginName, "hydraulicPropertiesTable");
		actions.add(report);


		// The grid file name goes into the action's LongDescription value, and mapDataAction reads
		// it back from there to find the file.
		List<FileDataLocation> mapperFiles = getOutputGridsForPlan(modelAlt);
		for(int t = 0; t < mapperFiles.size(); t++) {
			FileDataLocation fdl = mapperFiles.get(t);
			OutputElementImpl mreport = new OutputElementImpl(fdl.getName(), pluginName, "viewMapData");
			mreport.setIsToggleAction(true);
			mreport.putValue("LongDescription", fdl.getFilename());
			actions.add(mreport);
		}

		// add the RAS compute log if one exists for the plan
		if(modelAlt.getComputeOptions() != null && modelAlt.getComputeOptions().getRunDirectory() != null
		   && _rasUtility.tryLock()) {
			try {
				String[] nameArray = new String[1];
				nameArray[0] = modelAlt.getName();
				try {
					// The log path is <run dir>/ras/<plan file name>.wcflog.txt. For example, run
					// dir D:\run and plan file C:\p\dam.p01 give D:\run\ras\dam.p01.wcflog.txt.
					// The path is appended to the command after "computeLog-" so displayOutput can
					// recover it.
					String planPath = _ras.plan_GetFilename(nameArray);
					if(planPath != null) {
						String fileName = RMAIO.getFileFromPath(planPath);
						String runDir = modelAlt.getComputeOptions().getRunDirectory();
						String rasDir = RMAIO.concatPath(runDir, "ras");
						String wcfLog = RMAIO.concatPath(rasDir, fileName);
						wcfLog = wcfLog.concat(".wcflog.txt");
						if(FileManagerImpl.getFileManager().fileExists(wcfLog)) {
							report = new OutputElementImpl("RAS Compute Log", pluginName, "computeLog-" + wcfLog);
							actions.add(report);
						}
					}
				} catch(ComJniException e) {
					System.out.println("getOutputReports(RAS):error getting plan filename. ComJniException " + e);
					e.printStackTrace();
				}
			} finally {
				_rasUtility.unlock();
			}
		}

		return actions;
	}

	private List<FileDataLocation> getOutputGridsForPlan(ModelAlternative modelAlt) {
		// Keeps only the output locations that are files, since only those can be opened as map
		// grids.
		List<DataLocation> dataLocations = new ArrayList<DataLocation>();
		dataLocations = getOutputDataLocations(dataLocations, modelAlt);
		List<FileDataLocation> mapperOutput = new ArrayList<FileDataLocation>();
		for(int i = 0; i < dataLocations.size(); i++) {
			DataLocation dl = dataLocations.get(i);
			if(dl instanceof FileDataLocation) {
				FileDataLocation fdl = (FileDataLocation)dl;
				mapperOutput.add(fdl);
			}
		}

		return mapperOutput;
	}

	/**
	 * shows an editor to edit the glyph.
	 * @param element
	 */
	public boolean displayEditor(GraphicElement element) {
		// Only a cross section opens a RAS editor, chosen by its reach's river and name and its
		// station text. A reach returns true without opening anything, and any other element shows
		// an information dialog and returns false.
		if(element == null) {
			System.out.println("RASPlugin.displayEditor: The element is null");
			return false;
		}

		if(element.getModelAlternative() == null) {
			System.out.println("RASPlugin.displayEditor: The ModelAlternative is missing");
			return false;
		}

		// The cross-section editor works on the current plan, so the element's plan is made
		// current before the lock is taken.
		if(!setCurrentPlan(element.getModelAlternative().getName())) {
			return false;
		}

		if(!tryLock()) {
			return false;
		}
		try {
			if(element instanceof XSectionElement) {
				XSectionElement xs = (XSectionElement)element;
				ReachElement rch = xs.getReach();
				if(rch == null) {
					return false;
				}
				String[] reach = new String[] {rch.getName()};
				String[] river = new String[] {rch.getStreamName()};
				String[] rs = new String[] { String.valueOf(xs.getStreamStation()) };
				try {
					_ras.edit_XS(river, reach, rs);
					return true;
				} catch(ComJniException e) {
					System.out.println("RASPlugin.displayEditor:ComJniException displaying XSection editor " + e);
					e.printStackTrace();
					return false;
				}
			} else if(element instanceof ReachElement) {
				ReachElement reach = (ReachElement)element;
				return true;
			} else {
				String msg = "Need a RAS Cross Section Properties Editor for " + element.getName();
				JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg, "RAS Cross Section Editor",
											  JOptionPane.INFORMATION_MESSAGE);
				System.out.println( "RASPlugin.displayEditor: The ModelAlternative= "
								  + element.getModelAlternative());
			}
		} finally {
			unlock();
		}

		return false;
	}

	/**
	 * Displays output for the OutputAction, in response to the user requesting it
	 * either by selecting an action or double clicking a GraphicElement.
	 */
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) {
		// Dispatches on the action's command string. computeLog opens the log file in a read-only
		// text dialog, and viewMapData adds a grid to the map. Every other command first sends the
		// controller an OutputPlans XML listing this alternative's run folder and those of the
		// other alternatives, then opens the matching controller viewer. Any unknown command
		// returns false. The lock is held throughout and released in the finally block.
		if(element == null) {
			return false;
		}

		ModelAlternative modelAlt = element.getModelAlternative();
		if(modelAlt == null) {
			return false;
		}
		String[] planName = new String[] {modelAlt.getName()};
		String[] simName = new String[] {modelAlt.getSimulationName()};

		String rasPlanName = null; // set by the action if needs to set up the plan
		if(!tryLock()) {
			return false;
		}
		System.out.println("RAS.displayOutput:modelAlt='" + modelAlt + "' Element=" + element.getGraphicElement());
		try {
			boolean isOutput = true;
			String action = element.getCommand();
			if("xsectionPlot".equals(action) || "tableXSection".equals(action)) {
				rasPlanName = planName[0]; // pre-set to the ras plan name
				isOutput = false;
			} else if(action != null && action.startsWith("computeLog")) {
				// The log path is everything after the first hyphen, so a path that itself
				// contains hyphens is still recovered whole.
				int idx =action.indexOf("-");
				if(idx > 0) {
					String wcfLog = action.substring(idx + 1);
					// read the log file and show it.
					Identifier id = new Identifier(wcfLog);
					RmaFile file = FileManagerImpl.getFileManager().getFile(wcfLog);
					id.setFile(file);

					TextEditorDialog editor = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false);
					editor.setSize(700, 600);
					editor.setLocationRelativeTo(editor.getParent());
					editor.setVisible(true);
					return true;
				}
			} if("viewMapData".equals(action)) {
				mapDataAction(element, modelAlt);
				return true;
			}

			hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
			// Builds <OutputPlans> holding one <OutputPlan Directory=".../ras" Title="name"/> for
			// this alternative, then one for each other alternative. Other alternatives that are
			// null or have no compute options are skipped. otherAlts itself must not be null.
			Element rootElem = new Element("OutputPlans");
			Element planElem = new Element("OutputPlan");
			rootElem.addContent(planElem);
			String rasDir = modelAlt.getComputeOptions().getRunDirectory();
			rasDir = RMAIO.concatPath(rasDir, "ras");

			planElem.setAttribute("Directory", rasDir);
			planElem.setAttribute("Title", modelAlt.getName());

			int size = otherAlts.size();
			if(size > 0) {
				for(int i = 0; i < otherAlts.size(); i++) {
					ModelAlternative malt = otherAlts.get(i);
					if(malt != null && malt.getComputeOptions() != null) {
						Element otherPlanElem = new Element("OutputPlan");
						rasDir = malt.getComputeOptions().getRunDirectory();
						rasDir = RMAIO.concatPath(rasDir, "ras");
						otherPlanElem.setAttribute("Directory", rasDir);
						otherPlanElem.setAttribute("Title", malt.getName());
						rootElem.addContent(otherPlanElem);
					}
				}
			}
			String xmlText;

			try {
				xmlText = XMLUtilities.toXmlString(rootElem, Format.getPrettyFormat());
			} catch(IOException e1) {
				System.out.println("displayOutput:error getting XML text " + e1);
				return false;
			}

			String[] errMsg = new String[1];
			String[] xmlTextArray = new String[] {xmlText};
			// The XML is printed only when the helper's XML debugging is on.
			if(_rasUtility.isDebugXml()) {
				System.out.println("displayOutput:XML to set plan:");
				System.out.println(xmlTextArray[0]);
			}

			// The plan name used for output is the compute options' F part. When no plan name is
			// available, no viewer is opened.
			if(modelAlt.getComputeOptions() != null){
				rasPlanName = co.getFpart();
			}


			if(rasPlanName == null) return false;

			System.out.println("RAS.displayOutput:ras output plan name=" + modelAlt.getName());
			try {
				// A true return means the controller accepted the output plans. A false return
				// posts the controller's error text and stops. A COM error here is only logged,
				// and the viewer call below still runs.
				if(_ras.wcf_SetOutputPlans(xmlTextArray, errMsg)) {
					System.out.println("displayOutput:errmsg=" + errMsg[0]);
				} else {
					System.out.println("displayOutput:error setting output plan " + errMsg[0]);
					Browser.getBrowserFrame().addMessage(new Message("RAS Display Output Error " + errMsg[0], Color.RED));
					return false;
				}

				System.out.println("project=" + getProjectName());
			} catch(ComJniException e) {
				System.out.println("RAS.displayOutput: error creating SafeArray. ComJniException " + e);
				e.printStackTrace();
			}

			// The project-wide viewers are called with empty strings, not with a selected element.
			if("ProfileOutputTable".equalsIgnoreCase(action)) {
				try {
					_ras.tablePF(new String[] { "" }, new String[] { "" });
					return true;
				} catch(ComJniException e) {
					System.out.println("RAS.displayOutput:Error displaying the ProfileOutputTable. ComJniException " + e);
					e.printStackTrace();
					return false;
				}
			} else if("generalProfilePlot".equalsIgnoreCase(action)) {
				try {
					_ras.plotPFGeneral(new String[] { "" }, new String[] { "" });
					return true;
				} catch(ComJniException e) {
					System.out.println("RAS.displayOutput:Error displaying the General Profile plot. ComJniException " + e);
					e.printStackTrace();
					return false;
				}
			} else if("hydraulicPropertiesTable".equalsIgnoreCase(action)) {
				try {
					_ras.plotHydraulicTables(new String[] { "" }, new String[] { "" }, new String[] { "" });
					return true;
				} catch(ComJniException e) {
					System.out.println("RAS.displayOutput:Error displaying the Hydraulic properties table. ComJniException " + e);
					e.printStackTrace();
					return false;
				}
			} else if("xsectionOutput".equalsIgnoreCase(action)) {
				try {
					_ras.tableXS(new String[] { "" }, new String[] { "" }, new String[] { "" });
					return true;
				} catch(ComJniException e) {
					System.out.println("RAS.displayOutput:Error displaying CrossSection output " + e);
					return false;
				}
			} else if("RatingCurve".equalsIgnoreCase(action)) {
				try {
					_ras.plotRatingCurve(new String[] { "" }, new String[] { "" }, new String[] { "" });
					return true;
				} catch(ComJniException e) {
					System.out.println("RAS.displayOutput:Error displaying the ProfilePlot. ComJniException " + e);
					e.printStackTrace();
					return false;
				}
			} else if("ProfilePlot".equalsIgnoreCase(action)) {
				try {
					_ras.plotPF(new String[] { "" }, new String[] { "" });
					return true;
				} catch(ComJniException e) {
					System.out.println("RAS.displayOutput:Error displaying the ProfilePlot. ComJniException " + e);
					e.printStackTrace();
					return false;
				}
			} else if("ProfileOutputTable".equalsIgnoreCase(action)) {
				return false;
			} else if("xsectionPlot".equalsIgnoreCase(action)) {
				String[] river;
				String[] reach;
				String[] rs;
				// This branch casts to a cross section. When there is no graphic element, it falls
				// back to empty river, reach and station.
				XSectionElement elem = (XSectionElement)element.getGraphicElement();
				if(elem != null) {
					river = new String[] { elem.getReach().getStreamName() };
					reach = new String[] { elem.getReach().getName() };
					rs = new String[] { String.valueOf(elem.getStreamStation()) };
				} else {
					river = new String[] { "" };
					reach = new String[] { "" };
					rs = new String[] { "" };
				}
				try {
					_ras.plotXS(river, reach, rs);
					return true;
				} catch (ComJniException e) {
					System.out.println("RAS.displayOutput: Error displaying xsection plot. ComJniException " + e);
					e.printStackTrace();
					return false;
				}
			} else if("StageFlowHydroGraph".equalsIgnoreCase(action)) {
				GraphicElement elem = element.getGraphicElement();
				String[] river;
				String[] reach;
				String[] rs;
				// This branch checks the type instead, so a reach or other element here also gets
				// empty arguments.
				if(elem instanceof XSectionElement) {
					XSectionElement xs = (XSectionElement)elem;
					river = new String[] { xs.getReach().getStreamName() };
					reach = new String[] { xs.getReach().getName() };
					rs = new String[] { String.valueOf(xs.getStreamStation()) };
				} else {
					river = new String[] { "" };
					reach = new String[] { "" };
					rs = new String[] { "" };
				}
				try {
					_ras.plotStageFlow(river, reach, rs);
					return true;
				} catch(ComJniException e) {
					System.out.println("RAS.displayOutput: Error displaying StageFlow Plot. " + e);
					e.printStackTrace();
					return false;
				}
			} else if("xsectionProfilePlot".equalsIgnoreCase(action) || "xyzPlot".equalsIgnoreCase(action)
					  || "xsectionProfileTable".equalsIgnoreCase(action)) {
				String[] river = null;
				String[] reach = null;
				GraphicElement ge = element.getGraphicElement();
				if(ge instanceof XSectionElement) {
					XSectionElement elem = (XSectionElement)ge;
					river = new String[] { elem.getReach().getStreamName() };
					reach = new String[] { elem.getReach().getName() };
				} else if(ge instanceof ReachElement) {
					ReachElement reachElem = (ReachElement)ge;
					river = new String[] { reachElem.getStreamName() };
					reach = new String[] { reachElem.getName() };
				}
				if(river == null || reach == null) {
					river = new String[] { "" };
					reach = new String[] { "" };
				}

				if("xyzPlot".equalsIgnoreCase(action)) {
					try {
						_ras.plotXYZ(river, reach);
						return true;
					} catch (ComJniException e) {
						System.out.println("RAS.displayOutput:Error displaying XYZ Plot. ComJniException " + e);
						e.printStackTrace();
						return false;
					}
				} else if("xsectionProfileTable".equalsIgnoreCase(action)) {
					try {
						_ras.tablePF(river, reach);
						return true;
					} catch (ComJniException e) {
						System.out.println("RAS.displayOutput:Error displaying Profile Plot Table. ComJniException " + e);
						e.printStackTrace();
						return false;
					}
				} else {
					try {
						_ras.plotPF(river, reach);
						return true;
					} catch (ComJniException e) {
						System.out.println("RAS.displayOutput:Error displaying ProfilePlot. ComJniException " + e);
						e.printStackTrace();
						return false;
					}
				}
			} else if("tableXSection".equalsIgnoreCase(action)) {
				// This branch reads river, reach and station from the cross section attached to
				// the action.
				XSectionElement elem = (XSectionElement)element.getGraphicElement();
				String[] river = new String[] { elem.getReach().getStreamName() };
				String[] reach = new String[] { elem.getReach().getName() };
				String[] rs = new String[] { String.valueOf(elem.getStreamStation()) };
				try {
					_ras.tableXS(river, reach, rs);
					return true;
				} catch (ComJniException e) {
					System.out.println("RAS.displayOutput: Error displaying xsection table. ComJniException " + e);
					e.printStackTrace();
					return false;
				}
			} else {
				return false;
			}
		}
		finally {
			unlock();
		}
	}

	private boolean mapDataAction(OutputElement element, ModelAlternative modelAlt) {

		String runDir = modelAlt.getRunDirectory();

		WatFrame frame = (WatFrame)WAT.getBrowserFrame();
		WatSimulation simulation = frame.getActiveSimulation();

		List<MapSchematic> msList = Browser.getBrowserFrame().getMapSchematicsContainingManager(simulation);

		String filename = (String)element.getValue("LongDescription");
		// The %FPART% placeholder is replaced by the alternative's F part with colons turned into
		// underscores. For example, "SIM:Plan" becomes "SIM_Plan".
		String fpart = modelAlt.getFpart();
		fpart = fpart.replace(':', '_');
		filename = RMAIO.replace(filename, "%FPART%", fpart);

		// The name is made relative to the project folder. If the result is still relative, it is
		// resolved under the run folder; otherwise the file name is used as given.
		String outputPart = RMAIO.getRelativePath(Project.getCurrentProject().getProjectDirectory(), filename);

		String gridPath;
		if(!RMAIO.isFullPath(outputPart)) {
			gridPath = RMAIO.concatPath(runDir, outputPart);
		} else {
			gridPath = filename;
		}
		RmaFile file = FileManagerImpl.getFileManager().getFile(gridPath);
		// If that file is missing, a second try replaces the original F-part text in the path with
		// the alternative's name.
		if(!file.exists()) {
			gridPath = RMAIO.replace(gridPath, modelAlt.getFpart(), modelAlt.getName());
			file = FileManagerImpl.getFileManager().getFile(gridPath);
		}
		if(!file.exists()) {
			return false;
		}
		MapIdentifier mapId = new MapIdentifier(gridPath);
		mapId.setFile(file);
		// If no schematic shows the simulation yet, its manager is displayed and the frame's full
		// schematic list is used.
		if(msList.isEmpty() && simulation != null) {
			frame.displayManager(simulation);
			msList = Browser.getBrowserFrame().getMapSchematicList();
		}

		final MapObject mapObj = MapObjectFactory.newMapObject(Project.getCurrentProject(), mapId);
		if(mapObj == null) {
			System.out.println("mapDataAction:failed to create MapObject for " + gridPath);
			return false;
		}
		try {
			mapObj.load();
		} catch(IOException e) {
			System.out.println("mapDataAction:failed to load output map " + gridPath + " Exception:" + e);
			return false;
		}

		mapId = mapObj.getMapIdentifier();
		GlyphDataRecord dataRecord = mapId.getGlyphDataRecord();
		if(dataRecord == null) {
			// User has Not set map data info, create a new DataRecord to hold the map data info,
			// if necessary
			dataRecord = new ElevationGlyphDataRecord();
			mapId.setGlyphDataRecord(dataRecord);
		}
		// Elevation grids get a water-depth color ramp spanning the map's own minimum and maximum
		// elevation, drawn at half opacity with aspect shading off.
		if(dataRecord instanceof ElevationGlyphDataRecord) {
			ElevationGlyphDataRecord egDataRecord = (ElevationGlyphDataRecord)dataRecord;
			ColorContour cc = new WaterDepthColorContour();
			cc.setMinValue(((ElevationMap)mapObj).getMinimumElevation());
			cc.setMaxValue(((ElevationMap)mapObj).getMaximumElevation());
			egDataRecord.setColorContour(cc);
			egDataRecord.setAspectEnabled(false);
			egDataRecord.setAlpha(0.5f);
		}

		for(MapSchematic map : msList) {
			// Loop through all currently open MapSchematic instances,
			// adding the map to the first one that doesn't already show it
			MapGlyph glyph = MapGlyphFactory.newMapGlyph(map.getMapPanel(), mapObj);
			if(glyph != null) {
				List<MapGlyph> glyphList = map.getMapPanel().findGlyphsOfClass(glyph.getClass().getName());
				boolean bFound = false;
				for(MapGlyph aGlyph : glyphList) {
					String strName = aGlyph.getMap().getName();
					// A schematic already shows the grid when a glyph of the same class names a
					// map equal to gridPath.
					if(strName.equals(gridPath)) {
						// already have one pointing to this map
						bFound = true;
						break;
					}
				}
				if(!bFound) {
					glyph.setShown(true);
					map.getMapPanel().addManagerMap(mapObj, glyph, true);
					map.getMapPanel().paintMap();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Display application to user for editing a previous model alternative
	 */
	@Override
	public void editAlternative(ModelAlternative modelAlt) {
		// If the plan cannot be made current, the application is not shown.
		if(!setCurrentPlan(modelAlt)) {
			return;
		}
		displayApplication(null);
	}

	public boolean setCurrentOutputPlan(ModelAlternative modelAlt) {
		// A null alternative or an empty name returns false before the controller is touched.
		if(modelAlt == null || modelAlt.getName() == null || modelAlt.getName().length() == 0) {
			return false;
		}
		return setCurrentOutputPlan(modelAlt.getName());
	}

	public boolean setCurrentOutputPlan(String modelAltName) {
		// Saves the controller project before switching the output plan. A false result from
		// planOutput_SetCurrent is only logged, so true means the calls completed, not that the
		// switch took effect. The current plan file and the expected plan file are then printed
		// for comparison.
		String[] planName = new String[] { modelAltName };
		if(!checkRas(true)) {
			return false;
		}
		if(!tryLock()) {
			return false;
		}

		try {
			try {
				System.out.println("RAS.setCurrentOutputPlan:setting plan to " + planName[0]);
				_ras.project_Save();
				if(!_ras.planOutput_SetCurrent(planName)) {
					System.out.println("RAS.setCurrentOutputPlan:failed to set current ras plan to " + planName[0]);
				}
			} catch(ComJniException e) {
				System.out.println("RAS.setCurrentOutputPlan: ComJniException " + e);
				e.printStackTrace();
				return false;
			}

			try {
				String currentPlanFile = _ras.currentPlanFile();
				String shouldBePlanFile = _ras.plan_GetFilename(planName);
				System.out.println("RAS.setCurrentOutputPlan:current plan file now\n "
						+ currentPlanFile + "\n should be\n " + shouldBePlanFile);
			} catch(ComJniException e) {
				System.out.println("RAS.setCurrentOutputPlan: ComJniException " + e);
				e.printStackTrace();
				return false;
			}
		} finally {
			unlock();
		}
		return true;
	}

	public boolean setCurrentPlan(ModelAlternative modelAlt) {
		if(modelAlt == null || modelAlt.getName() == null || modelAlt.getName().length() == 0) {
			return false;
		}
		return setCurrentPlan(modelAlt.getName());
	}

	public boolean setCurrentPlan(String modelAltName) {
		// Returns false when checkRas fails, when the lock is busy, or when plan_SetCurrent
		// throws. A failed save or a false result from plan_SetCurrent is only logged, so a true
		// return means the calls were made, not that the plan changed.
		String[] planName = new String[] { modelAltName };
		if(!checkRas(true)) {
			return false;
		}
		if(!tryLock()) {
			return false;
		}

		try {
			try {
				_ras.project_Save();
			} catch(ComJniException e1) {
				System.out.println("setCurrentPlan: error saving RAS project. ComJniException " + e1);
				e1.printStackTrace();
			}
			try {
				System.out.println("RAS.setCurrentPlan:setting plan " + planName[0] + " current");
				if(!_ras.plan_SetCurrent(planName)) {
					System.out.println("setCurrentPlan:failed to set current plan to " + Arrays.toString(planName));
				}
			} catch(ComJniException e) {
				System.out.println("setCurrentPlan: ComJniException " + e);
				e.printStackTrace();
				return false;
			}
		} finally {
			unlock();
		}
		return true;
	}

	/**
	 * Creates a new RAS project in the ras folder of the WAT project.
	 */
	public boolean createProject(Project project) {
		if(!checkRas(true)) {
			return false;
		}

		String[] name = new String[] { project.getName() };
		String prjdir = project.getProjectDirectory();
		// RAS gets this machine's separators. The project file is "<projectdir>/ras/<name>.prj".
		prjdir = prjdir.replace('/', File.separatorChar);

		String[] prjFile = new String[] { prjdir + File.separator + "ras" + File.separator + RMAIO.userNameToFileName(name[0]) + ".prj" };

		if(!tryLock()) {
			return false;
		}
		try {
			// On a COM error from project_New, the method returns false. The finally block
			// releases the lock in either case.
			_ras.project_New(name, prjFile);
		} catch(ComJniException e) {
			System.out.println("createProject(RAS):ComJniException " + e);
			e.printStackTrace();
			return false;
		} finally {
			unlock();
		}
		return true;
	}

	/**
	 * Opens a program project within the program
	 */
	@Override
	public boolean openProject(Project project) {
		// Returns false if the controller is unavailable, if no .prj file exists in the project's
		// ras folder, if the lock is busy or if the open fails.
		if(!checkRas(true)) {
			return false;
		}
		_lastLifeCycleNumber = -1; // reset lifecycle tracking for the newly opened project
		String wkspPath = getWorkspacePath(project);

		if(wkspPath == null) {
			return false;
		}
		System.out.println("openProject(RAS): opening project " + wkspPath);

		// The directory is set before the lock is tried, so it changes even when the open is
		// skipped or fails.
		_projectDirectory = project.getProjectDirectory() + RmaFile.separator + "ras";

		if(!tryLock()) {
			return false;
		}
		try {
			_ras.project_Open(wkspPath);
		} catch(ComJniException e) {
			System.out.println("openProject(RAS):ComJniException " + e);
			e.printStackTrace();
			return false;
		} finally {
			unlock();
		}
		return true;
	}

	private String getWorkspacePath(Project project) {
		// Picks the .prj file in <project>/ras whose base name matches the project name, ignoring
		// case, or else the first file listed. It returns null when there is none. For example,
		// project "Dam" with base.prj and DAM.prj picks DAM.prj.
		String projectDirectory = project.getProjectDirectory() + RmaFile.separator + "ras";

		WildCardFileFilter filter = new WildCardFileFilter("*.prj");
		filter.setAcceptDirectories(false);
		List<String> l = FileManagerImpl.getFileManager().list(projectDirectory, filter);
		if(l.size() == 0) {
			System.out.println("getWorkspacePath:no RAS workspace files found in " + projectDirectory);
			return null;
		}

		String wkspPath = null;
		String name = project.getName();
		for(int i = 0; i < l.size(); i++) {
			String wkspFilename = RMAIO.getFileNameNoExtension(l.get(i));
			if(name.equalsIgnoreCase(wkspFilename)) {
				wkspPath = l.get(i);
				break;
			}
		}

		if(wkspPath == null) {
			wkspPath = l.get(0);
		}

		return wkspPath;
	}

	/**
	 * save the program project within the program
	 */
	@Override
	public boolean saveProject() {
		// checkRas(false) probes the controller without restarting it, so a controller that is
		// down or never started counts as having nothing to save and returns true.
		if(!checkRas(false) || _ras == null) {
			return true;
		}

		if(!tryLock()) {
			return false;
		}

		try {
			String projName;
			try {
				projName = _ras.project_Current();
			} catch(ComJniException e1) {
				System.out.println("saveProject(RAS):ComJniException getting project name " + e1);
				e1.printStackTrace();
				return true; // default case on error
			}
			// A current project named exactly "prj" is treated as no project open. The import
			// paths in this class use the same test.
			if(projName == null || projName.length() == 0 || "prj".equals(projName)) {
				// no RAS project open, nothing to save
				return true;
			}
			System.out.println("saveProject:saving ras project [" + projName + "]");

			try {
				_ras.project_Save();
				return true;
			} catch(ComJniException e) {
				System.out.println("saveProject(RAS):ComJniException " + e);
				e.printStackTrace();
				return false;
			}
		} finally {
			unlock();
		}
	}

	@Override
	public boolean displayApplication() {
		return displayApplication(null);
	}

	@Override
	public boolean displayApplication(ModelAlternative modelAlt)  {
		if(!checkRas(true)) {
			return false;
		}
		if(modelAlt != null) {
			// The result of setCurrentPlan is not checked, so the window is shown even if the plan
			// could not be made current.
			setCurrentPlan(modelAlt);
		}
		if(!tryLock()) {
			return false;
		}

		try{
			_ras.showRas();
		} catch(ComJniException e) {
			System.out.println("displayApplication(RAS):ComJniException " + e);
			e.printStackTrace();
			return false;
		} finally {
			unlock();
		}
		return true;
	}

	/**
	 * Executes the program given the paramaters specified in the elements
	 * ModelAlternative.
	 */
	@Override
	public boolean compute(ModelAlternative modelAlt) {
		// Runs one plan compute. Optional callbacks relay the controller's progress. Model files
		// are copied into the run folder, and the XML that the copy returns gains compute options,
		// stored breach elevations and FRM random seeds. The controller then computes it, and the
		// reply is checked for an error message. Once the lock is held, the finally block shows
		// the compute window again, removes the callback, reports timing, drops the breach entry
		// and may restart the controller.
		_computeCanceled = false;
		// The RasPlugin.DebugCompute system property shows a dialog before computing and leaves
		// the computation window visible. FRM realization and event numbers are shown counting
		// from 1.
		boolean[] debug = { Boolean.getBoolean("RasPlugin.DebugCompute")};
		System.out.println("Computing RAS plan " + modelAlt.getName());
		ComputeOptions computeOptions = (ComputeOptions)modelAlt.getComputeOptions();
		if(debug[0]) {
			String msg = "RAS computing " + modelAlt.getName();
			if(computeOptions.isFrmCompute()) {
				msg += " Realization: " + (computeOptions.getCurrentRealizationNumber()+1)
						+ " Event: " + (computeOptions.getCurrentEventNumber() + 1);
			}
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg);
		}
		List<BreachLocation> breachElevs = null;
		String breachMapKey = null;
		if(computeOptions.isFrmCompute()) {
			// The key matches the one setBreachElevations builds. For example, simulation "S1" and
			// plan "P1" give "S1:P1".
			breachMapKey = modelAlt.getSimulationName() + ":" + modelAlt.getName();
			breachElevs = _breachElevations.get(breachMapKey);
		}

		boolean rv = false;
		long t1 = 0;
		__HECRASController callback = null;
		if(!checkRas(true)) {
			return false;
		}
		if(!tryLock()) {
			return false;
		}
		try {
			try {
				// The RasPlugin.NoRasCallbacks system property skips the listener, so no progress
				// or completion events reach this plugin.
				if(Boolean.getBoolean("RasPlugin.NoRasCallbacks")) {
					addComputeMessage("No RAS Callbacks...");
				} else {
					callback = new __HECRASController() {

						@Override
						public void computeProgressBar(float progress) {
							System.out.println("computeProgressBar: progress=" + progress);
							// The controller reports progress as a fraction, which is scaled to a
							// percentage. For example, 0.42 becomes 42.
							setComputeProgress(progress * 100);
						}

						@Override
						public void computeProgressMessage(String msg) {

							System.out.println("computeProgressMessage:" + msg);
							if(msg == null) {
								return;
							}
							if(msg.startsWith(PROCESS_STR)) {
								msg = msg.substring(PROCESS_STR.length());
								setComputeStatus("Running: " + msg);
							} else {
								addComputeMessage(msg);
							}
						}

						@Override
						public void computeComplete() {
							_rasUtility.setComputeComplete(true);
						}

						// The event variants forward to the same handlers as the direct callbacks.
						@Override
						public void computeMessageEvent(String msg) {
							computeProgressMessage(msg);
						}

						@Override
						public void computeProgressEvent(float progress) {
							computeProgressBar(progress);
						}
					};

					_ras.add__HECRASControllerListener(callback);
				}
				addComputeMessage(" ");
				addComputeMessage("Computing RAS plan " + modelAlt.getName());
				if(!debug[0]) {
					_ras.compute_HideComputationWindow();
				}
				if(_computeCanceled) {
					return false;
				}
				t1 = System.currentTimeMillis();
				File f = new File(modelAlt.getRunDirectory());
				// The run folder is created when it is missing; the mkdirs result is not checked.
				f.mkdirs();

				String[] rvXml = new String[1];
				addComputeMessage(" Copying files to Simulation folder...");
				long c1 = System.currentTimeMillis();
				String projectFile = getProjectFile(null);
				// The copy fills rvXml[0] with the XML that becomes the base of the compute
				// request. The project file comes from the WAT project's ras folder, and that
				// lookup also resets _projectDirectory.
				rv = _rasUtility.copyModelFiles(modelAlt, projectFile, modelAlt.getRunDirectory(), true, rvXml);
				if(_computeCanceled) {
					return false;
				}

				long c2 = System.currentTimeMillis();
				long time = c2 - c1;
				String timeStr = getTimeString(time);

				// Dynamic linkage F parts in the copied .wcfLinks file are rewritten before the
				// copy result is checked.
				List<DynamicLinkage> dynLinkages = modelAlt.getDynamicLinkages();
				if(dynLinkages != null && dynLinkages.size() > 0) {
					updateLinkages(computeOptions, modelAlt);
				}

				addComputeLogMessage("Time to copy RAS files to simulation folder " + timeStr);
				if(!rv) {
					return rv;
				}
				Document doc = XMLUtilities.loadDocument(rvXml[0]);
				Element root = doc.getRootElement();
				_rasUtility.addComputeOptions(root, computeOptions);
				// Breach elevations are added only for FRM computes, since breachElevs stays null
				// otherwise.
				addBreachElevs(root, breachElevs);
				addRandomNumbers(root, computeOptions);
				try {
					if(_rasUtility.isDebugXml()) {
						System.out.println("compute:sending compute XML of " + XMLUtilities.toXmlString(root, Format.getPrettyFormat()));
					}
				} catch(IOException e) {
					// do nothing
				}
				// The request is sent in compact form; the pretty form above is only for the debug
				// print.
				String computeXml = XMLUtilities.toXmlString(root);
				addComputeMessage(" Calling RAS to compute...");
				c1 = System.currentTimeMillis();
				if(!_computeCanceled) {
					// The helper's completion flag is cleared just before the compute call, and
					// the finally block sets it again.
					_rasUtility.setComputeComplete(false);
					_rasUtility.initComputeMsgsFile(modelAlt, this);
					String computeRvXml = _ras.wcf_ComputePlan(new String[] { computeXml });

					c2 = System.currentTimeMillis();
					time = c2 - c1;
					timeStr = getTimeString(time);
					addComputeLogMessage("Time to compute RAS " + timeStr);
					if(_rasUtility.isDebugXml()) {
						System.out.println("compute:returned XML is " + computeRvXml);
					}
					Document rvDoc = XMLUtilities.loadDocument(computeRvXml);
					// A reply with no error message counts as success, and an error marks the
					// compute as failed. If the reply cannot be parsed, rv keeps the value from
					// the copy step.
					if(rvDoc != null) {
						String xml = XMLUtilities.toXmlString(rvDoc.getRootElement(), Format.getPrettyFormat());
						String error = _rasUtility.getErrorMessage(rvDoc.getRootElement());
						if(error == null) {
							rv = true;
						} else {
							addComputeErrorMessage("Compute for RAS Plan" + modelAlt + " Failed.");
							addComputeErrorMessage(error);
							rv = false;
						}
					}
				} else {
					return false;
				}
			} catch(ComJniException e1) {
				System.out.println("compute(RAS):ComJniException " + e1);
				rv = false;
				e1.printStackTrace();
			} catch (IOException e1) {
				rv = false;
				e1.printStackTrace();
			}
		} finally {
			// These steps run on every exit once the lock is held, including the cancel returns.
			// Errors while removing the listener or showing the window are ignored.
			_rasUtility.setComputeComplete(true);
			try {
				if(callback != null) {
					_ras.remove__HECRASControllerListener(callback);
				}
			} catch(ComJniException e1) {
				// do nothing
			}
			try {
				_ras.compute_ShowComputationWindow();
			} catch(ComJniException e1) {
				// do nothing
			}
			unlock();
			if(rv) {
				addComputeMessage("RAS Compute Complete");
			} else {
				addComputeErrorMessage("RAS compute failed.");
			}
			// Whole seconds since t1. Above 60 they are shown as whole minutes by integer
			// division: 125 seconds prints "2 minutes", while exactly 60 prints "60 seconds".
			long time = (System.currentTimeMillis() - t1) / 1000;
			if(time > 60) {
				addComputeMessage(" Took " + (time / 60) + " minutes.");
			} else {
				addComputeMessage(" Took " + time + " seconds.");
			}
			if(breachMapKey != null) {
				_breachElevations.remove(breachMapKey); // remove, for next time around.
			}
			addComputeMessage(" ");
			_computeListeners = null;
			// When restarting is enabled and the lifecycle number differs from the last compute's
			// (and a last one exists), the controller is closed and dropped, so the next checkRas
			// starts a fresh one. For example, last 3 and current 4 restarts, while last -1 does
			// not.
			if(_restartAtEndOfLifecycle) {
				// check the lifecycle
				if(computeOptions.getCurrentLifecycleNumber() != _lastLifeCycleNumber && _lastLifeCycleNumber != -1) {
					// different lifecycle number, need to restart the simulation/model
					close(true);
					_ras = null;
					// force Garbage Collection, to make sure one is destroyed before computing...
					System.gc();
					System.gc();
					System.gc();
				}
			}
			// Records this compute's lifecycle for the comparison at the end of the next compute.
			_lastLifeCycleNumber = computeOptions.getCurrentLifecycleNumber();
		}
		return rv;
	}

	private boolean updateLinkages(ComputeOptions computeOptions, ModelAlternative modelAlt) {
		// Rewrites the DSS F parts in <run dir>/<plan file name>.wcfLinks so each path starts with
		// this compute's F-part prefix. A missing file only warns. A file whose root is not
		// RASDataLocations is left untouched. The result is false only when a changed file cannot
		// be saved.
		if(computeOptions == null || modelAlt == null) return true;

		String fileName = modelAlt.getFilename();
		String simDir = computeOptions.getRunDirectory();

		fileName = RMAIO.getFileFromPath(fileName);
		fileName = RMAIO.concatPath(simDir, fileName);
		String wcfLinksFile = fileName.concat(".wcfLinks");

		if(!FileManagerImpl.getFileManager().fileExists(wcfLinksFile)) {
			addComputeWarningMessage("No RAS linkage file " + wcfLinksFile + " exists. No Dynamic Linkage performed.");
			return true;
		}

		String wcfLinksStr = readFile(wcfLinksFile);

		Document doc = XMLUtilities.loadDocument(wcfLinksStr);
		if(doc == null) {
			addComputeErrorMessage("Failed to load XML document from " + wcfLinksFile);
			return true;
		}
		Element root = doc.getRootElement();
		if(!"RASDataLocations".equals(root.getName())) return true;
		boolean modified = false;
		Element dssParentElem = root.getChild("DSSData");
		if(dssParentElem != null) {
			List kids = dssParentElem.getChildren();
			// The new prefix is the compute F part up to its last colon. For example, "SIM:RAS"
			// gives "SIM", and an F part without a colon is used whole.
			String newFpart = computeOptions.getFpart();
			int idx = newFpart.lastIndexOf(':');
			if(idx > -1) {
				newFpart = newFpart.substring(0, idx);
			}
			for(int i = 0; i < kids.size(); i++) {
				Element child = (Element)kids.get(i);
				if("DataLocation".equals(child.getName())) {
					Element dssPathElem = XMLUtilities.getChildElement(child, "DSSPathname");
					if(dssPathElem != null) {
						if(fixFPart(dssPathElem, modelAlt.getDynamicLinkages(), newFpart)) {
							modified = true;
						}
					}
				}
			}
		}

		if(modified) {
			RmaFile file = FileManagerImpl.getFileManager().getFile(wcfLinksFile);
			if(!XMLUtilities.saveDocument(doc, file)) {
				addComputeErrorMessage("Failed to save updated linkage file " + wcfLinksFile + ". Dynamic Linkages not applied.");
				return false;
			}
		}

		return true;
	}

	private String readFile(String wcfLinksPath) {
		// Prepends an XML declaration and rejoins the lines with "\n". A read error is reported
		// and whatever was read so far is returned. The file length serves only as the builder's
		// starting capacity.
		RmaFile linksFile = FileManagerImpl.getFileManager().getFile(wcfLinksPath, false);
		BufferedReader reader = linksFile.getBufferedReader();
		StringBuilder contents = new StringBuilder((int)linksFile.length());

		contents.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		contents.append("\n");

		try {
			String line;
			while((line = reader.readLine()) != null) {
				contents.append(line);
				contents.append("\n");
			}
		} catch(IOException e) {
			addComputeErrorMessage("Failed to read RAS linkage file " + wcfLinksPath  + " Error:" + e);
		} finally {
			if(reader != null) {
				try {
					reader.close();
				} catch(IOException e) {
					// do nothing
				}
			}
		}
		return contents.toString();
	}

	private boolean fixFPart(Element dssPathElem, List<DynamicLinkage> linkages, String newFpart) {
		// Keeps the F-part text from the last colon on and puts the new prefix before it. For
		// example, "OLD:ALT:RAS" with prefix "NEW" becomes "NEW:RAS". A dynamic linkage may then
		// replace the result. A path whose F part has no colon is left as it is, and the method
		// returns false.
		String dssPath = dssPathElem.getTextTrim();
		DSSPathname pathname = new DSSPathname(dssPath);
		String fpart = pathname.fPart();

		int idx = fpart.lastIndexOf(':'); // last needs to go to the end
		if(idx > -1) {
			fpart = fpart.substring(idx);
			fpart = newFpart.concat(fpart);
			String tmpFPart = fixupFpart(fpart, linkages);
			if(tmpFPart != null) {
				String msg = "Changed FPart for path " + pathname.toString() + " to " + tmpFPart;
				addComputeLogMessage(msg);
				fpart = tmpFPart;
			}
			pathname.setFPart(fpart);
			dssPathElem.setText(pathname.toString());
			return true;
		}

		return false;
	}

	/**
	 * fix up any F-part linkages. Returns the F-part from the first linkage that
	 * changes it, or null if none do.
	 */
	protected String fixupFpart(String fpart, List<DynamicLinkage> linkages) {
		if(linkages == null) return null;
		for(int i = 0; i < linkages.size(); i++) {
			Object obj = linkages.get(i);
			// List entries that are not DynamicLinkage objects are skipped.
			if((obj instanceof DynamicLinkage)) {
				DynamicLinkage dl = (DynamicLinkage)obj;
				String newFpart = dl.fixPathPart(fpart);
				if(newFpart != null) {
					return newFpart;
				}
			}
		}

		return null;
	}

	/**
	 * add the random numbers to a JDOM Element
	 */
	private void addRandomNumbers(Element root, ComputeOptions computeOptions) {
		// Only FRM computes get <RandomNumberSeeds> holding Realization, Lifecycle and Event
		// children with the seeds from the compute options.
		if(root == null || computeOptions == null) {
			return;
		}
		if(computeOptions.isFrmCompute()) {
			Element randomElem = new Element("RandomNumberSeeds");
			root.addContent(randomElem);
			Element realizationElem = new Element("Realization");
			realizationElem.setText(String.valueOf(computeOptions.getRealizationRandom()));
			randomElem.addContent(realizationElem);
			Element lifecycleElem = new Element("Lifecycle");
			lifecycleElem.setText(String.valueOf(computeOptions.getLifeCycleRandom()));
			randomElem.addContent(lifecycleElem);
			Element eventElem = new Element("Event");
			eventElem.setText(String.valueOf(computeOptions.getEventRandom()));
			randomElem.addContent(eventElem);
		}
	}

	private String getTimeString(long time) {
		// Formats a duration given in milliseconds. Above 6000 it gives minutes with one decimal;
		// for example, 90000 gives "1.5 minutes". Above 1000 it gives whole seconds, so 4500 gives
		// "4 seconds". Otherwise it gives milliseconds, so 800 gives "800 ms".
		if (time > 6000) {
			double t = time/1000.0;
			t /= 60.0;
			return RMAIO.setPrecision2(t, 1).concat(" minutes");
		}
		else if(time > 1000) {
			time = time / 1000;
			return String.valueOf(time).concat(" seconds");
		}

		return String.valueOf(time).concat(" ms");
	}

	private void addBreachElevs(Element root, List<BreachLocation> breachElevs) {
		// A null list adds nothing. An empty list adds an empty BreachLocations element, and null
		// entries are skipped.
		if(breachElevs != null) {
			Element breachChild = new Element("BreachLocations");
			root.addContent(breachChild);
			for(int i = 0; i < breachElevs.size(); i++) {
				BreachLocation br = breachElevs.get(i);
				if(br != null) {
					Element breachLocChild = br.getXMLElement();
					breachChild.addContent(breachLocChild);
				}
			}
		}

	}

	@Deprecated
	private String[] getComputeXml(ModelAlternative modelAlt, List<BreachLocation> breachElevs) {
		Element root = new Element("RASPlanInformation");
		Element computeChild = new Element("ComputeOptions");
		root.addContent(computeChild);

		Element basePlanChild = new Element("BasePlanTitle");
		basePlanChild.setText(modelAlt.getName());
		computeChild.addContent(basePlanChild);

		Element simNameChild = new Element("SimulationName");
		simNameChild.setText(modelAlt.getSimulationName());
		computeChild.addContent(simNameChild);

		Element fpartChild = new Element("NewFPart");
		fpartChild.setText(modelAlt.getFpart());
		computeChild.addContent(fpartChild);

		Element directoryChild = new Element("Directory");
		directoryChild.setText(modelAlt.getRunDirectory());
		computeChild.addContent(directoryChild);

		Element inputDssFileChild = new Element("InputDSSFile");
		inputDssFileChild.setText(modelAlt.getDssFilename());
		computeChild.addContent(inputDssFileChild);

		// FIXME set the RAS Output file!!
		Element outputDssFileChild = new Element("OutputDSSFile");
		outputDssFileChild.setText(modelAlt.getDssFilename());
		computeChild.addContent(outputDssFileChild);

		ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
		RunTimeWindow rtw = co.getRunTimeWindow();
		RunTimeWindow simRtw = co.getSimulationTimeWindow();

		System.out.println("getComputeXml:RTW=" + rtw);
		System.out.println("getComputeXml:SimRTW=" + simRtw);
		Element startDateChild = new Element("StartDate");
		// The start date and time are both taken from one HecTime built from the run window start.
		HecTime time = new HecTime(rtw.getStartTime());
		time.showTimeAsBeginningOfDay(false);
		startDateChild.setText(HecTime.juldat(time.julian(), 4));
		computeChild.addContent(startDateChild);

		Element startTimeChild = new Element("StartTime");
		startTimeChild.setText(time.hourMinutes());
		computeChild.addContent(startTimeChild);

		Element endDateChild = new Element("EndDate");
		endDateChild.setText(rtw.getEndDateString());
		computeChild.addContent(endDateChild);

		Element endTimeChild = new Element("EndTime");
		endTimeChild.setText(rtw.getEndHrMinString()); // TODO is this correct?
		computeChild.addContent(endTimeChild);

		Element isFrmRunChild = new Element("IsFrmRun");
		isFrmRunChild.setText(String.valueOf(co.isFrmCompute()));
		computeChild.addContent(isFrmRunChild);

		boolean dbug = Boolean.getBoolean("RasPlugin.DebugCompute");
		Element debugChild = new Element("Debug");
		debugChild.setText(String.valueOf(dbug));
		computeChild.addContent(debugChild);

		if(breachElevs != null) {
			Element breachChild = new Element("BreachLocations");
			root.addContent(breachChild);
			for(int i = 0; i < breachElevs.size(); i++) {
				BreachLocation br = breachElevs.get(i);
				if(br != null) {
					Element breachLocChild = br.getXMLElement();
					breachChild.addContent(breachLocChild);
				}
			}
		}

		Document doc = new Document(root);
		String xmlTxt = new XMLOutputter(Format.getPrettyFormat()).outputString(doc);
		if(Boolean.getBoolean("RasPlugin.DebugCompute")) {
			System.out.println("getComputeXml:string=" + xmlTxt);
		}

		return new String[] {xmlTxt};
	}


	/**
	 * Close the program project, if watExiting is true, then WAT is shutting down, so
	 * close every thing.
	 *
	 * @param watExiting - boolean as to whether WAT is exiting.
	 */
	@Override
	public boolean close(boolean watExiting) {
		// The directory and the cached elements are cleared first, so they reset even when the
		// controller is unreachable. Only when WAT exits is the controller told to quit and
		// released. Otherwise the method returns true and leaves it running.
		_projectDirectory = "";
		_graphicElements.clear();
		System.out.println("close: RAS " + (watExiting?"exiting":"closing"));
		if(!checkRas(false)) {
			return false;
		}

		if(watExiting) {
			try {
				_ras.quitRas();
				_ras.release();
				_ras = null; // close the connection to RAS
				// force Garbage Collection, to make sure one is destroyed before computing...
				System.gc();
				System.gc();
				System.gc();
				return true;
			} catch(Exception e) {
				System.out.println("close(RAS):ComJniException " + e);
			}

			return false;
		}
		return true;
	}

	/**
	 * Returns a list of all existing model alternatives for this program (and project).
	 */
	@Override
	public List<ModelAlternative> getModelAlternatives(Condition schematic) {
		// Builds one alternative per plan name reported by the controller, each with this
		// program's name and its plan file. A plan is added before its file lookup, so it stays in
		// the list without a file name if the lookup throws.
		List<ModelAlternative> plans = new ArrayList<ModelAlternative>();
		if(!checkRas(true)) {
			return plans;
		}

		SafeArray[] array = new SafeArray[1];
		try {
			// An empty array that plan_Names fills with the plan names, which are read back with
			// getString.
			array[0] = new SafeArray((short)12, 0);
		} catch(ComJniException e) {
			System.out.println("getModelAlternatives(RAS): failed to generate SafeArray. Error:" + e);
			e.printStackTrace();
			return plans;
		}

		int[] cnt = new int[1];

		if(!tryLock()) {
			return plans;
		}
		try {
		try {
			_ras.plan_Names(cnt, array, new boolean[] { true });
		} catch(ComJniException e) {
			System.out.println("getModelAlternatives(RAS):failed to get Plan list. Error " + e);
			e.printStackTrace();
			return plans;
		}
		String[] nameArray = new String[1];
		for(int i = 0; i < array[0].getSize(); i++) {
			try {
				String name = (String)array[0].getString(i);
				if(name != null) {
					ModelAlternative alt = new ModelAlternative();
					alt.setName(name);
					alt.setProgram(getProgramOrderItem().getName());
					plans.add(alt);
					nameArray[0] = name;
					String file = _ras.plan_GetFilename(nameArray);
					alt.setFilename(file);
				}
			} catch(ComJniException e) {
				System.out.println("getModelAlternatives(RAS)failed to get Plan name. " + e);
				continue;
			}
		}
		} finally {
			unlock();
		}
		return plans;
	}

	/**
	 * Returns the active filename for the project
	 */
	@Override
	public String getProjectName() {
		// Returns an empty string when the controller is unavailable, when the lock is busy or
		// when the query fails.
		if(!checkRas(true)) {
			return "";
		}
		if(!tryLock()) {
			return "";
		}
		try {
			return _ras.project_Current();
		} catch(ComJniException e) {
			System.out.println("getProjectName(RAS):ComJniException " + e);
			e.printStackTrace();
		} finally {
			unlock();
		}
		return "";
	}


	/**
	 * Get the filename of a logfile with warnings/messages produced during editor session
	 */
	@Override
	public String getLogfile() {
		return null; // TODO write a log file for RAS
	}

	/**
	 * Cancels the running RAS compute.
	 */
	@Override
	public boolean cancelCompute() {
		// No lock is taken here, so the cancel can reach the controller while compute holds the
		// lock. Any exception, including one from a missing controller, returns false.
		try {
			return _ras.compute_Cancel();
		}
		catch(Exception e) {
			System.out.println("ComJniException " + e);
			e.printStackTrace();
		}
		return false;
	}

	public static void main(String[] args) {
		if(!checkForApp()) {
			return;
		}

		new RASPlugin();
	}

	public void exportData() {
		// Reads the current project name under the lock, asks the user for a target .prj file, and
		// then saves the controller's project as that file in the progress indicator's runnable.
		// Nothing is exported when no project is current or the user cancels.
		if(!checkForApp()) {
			return;
		}

		if(!checkRas(true)) {
			return;
		}

		if(!tryLock()) {
			return;
		}

		String current = null;
		try {
			current = _ras.project_Current();
		} catch(ComJniException e1) {
			System.out.println("ComJniException " + e1);
			e1.printStackTrace();
			return;
		} finally {
			unlock();
		}

		if(current == null || current.length() == 0) {
			return;
		}

		final String fCurrent = current;
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		String dir = proj.getProjectDirectory();
		JFileChooser chooser = new JFileChooser(dir);
		RMAFilenameFilter filter = new RMAFilenameFilter("prj", "RAS Project Files");
		chooser.setFileFilter(filter);
		String title = WatI18n.getI18n("RasPlugin.Export.ChooserTitle").getText();
		chooser.setDialogTitle(title);
		int rv = chooser.showOpenDialog(Browser.getBrowserFrame());
		if(rv != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final File f = chooser.getSelectedFile();
		if(f == null) {
			return;
		}

		ProgressIndicator pi = new ProgressIndicator(Browser.getBrowserFrame(), 100, "Exporting....");
		pi.setIndeterminate(true);
		pi.setLocationRelativeTo(Browser.getBrowserFrame());

		Runnable r = new Runnable() {
			@Override
			public void run() {
					if(!tryLock()) {
						return;
					}

					try {
					String[] selectedPrj = new String[] { f.getAbsolutePath() };

					try {
						_ras.project_SaveAs(selectedPrj);
					} catch(ComJniException e) {
						System.out.println("exportData:ComJniException " + e);
						e.printStackTrace();
					}
				} finally {
					// The completion message and the hidden indicator follow whether or not the
					// save succeeded, since the save error is only logged.
					unlock();
					String msg = WatI18n.getI18n("RasPlugin.Export.Msg.Complete").getText();
					Browser.getBrowserFrame().addMessage(msg);
					Browser.getBrowserFrame().setDefaultCursor();
					pi.setVisible(false);
				}
			}
		};
		pi.setRunnable(r);
		pi.setVisible(true);
	}

	@Override
	public void importData() {
		// When the controller reports the "prj" name, meaning no project is open, it first tries
		// to open the WAT project's RAS workspace. If that fails, the target becomes a new .prj
		// path in the WAT project's ras folder, and the import stops if that file already exists.
		// Existing plans must be confirmed before the user picks the source project.
		if(!checkForApp()) {
			return;
		}
		if(!checkRas(true)) {
			return;
		}

		String current = getProjectName();
		if("prj".equalsIgnoreCase(current)) {
			if(openProject(Project.getCurrentProject()) && (current = getProjectName()) != null && !current.isEmpty() && !"prj".equalsIgnoreCase(current)) {
				// drop down
			} else {
				// no RAS project is open, use a new project file in the WAT project's ras folder
				Project proj = Browser.getBrowserFrame().getCurrentProject();
				if(current == null || current.length() == 0 ||  "prj".equalsIgnoreCase(current)) {
					current = getNewProjectFilePath(proj);
					if(FileManagerImpl.getFileManager().fileExists(current)) {
						// abort the import
						System.out.println("importWatershed:failed to open RAS project for "
											+ Project.getCurrentProject().getProjectDirectory());
						return;
					}
				}
			}
		}
		List<ModelAlternative> modelAlts = getModelAlternatives(null);
		if(modelAlts != null && modelAlts.size() > 0) {
			String msg = WatI18n.getI18n("RasPlugin.Msg.ExistingPlans").format(modelAlts.size());
			String title = WatI18n.getI18n("RasPlugin.Msg.ExistingPlans.Title").getText();
			int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.YES_NO_OPTION);
			if(opt != JOptionPane.YES_OPTION) {
				return;
			}
		}
		final String fCurrent = current;

		Project proj = Browser.getBrowserFrame().getCurrentProject();
		String dir = proj.getProjectDirectory();
		JFileChooser chooser = new JFileChooser(dir);
		RMAFilenameFilter filter = new RMAFilenameFilter("prj", "RAS Project Files");
		chooser.setFileFilter(filter);
		chooser.setDialogTitle("Select RAS project to import from");
		int rv = chooser.showOpenDialog(Browser.getBrowserFrame());
		if(rv != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final File f = chooser.getSelectedFile();
		if(f == null) {
			return;
		}

		importData(f, current, true);
	}

	/**
	 * Get the file path to a new RAS Project file within a RAS subdirectory of the WAT project.
	 */
	private String getNewProjectFilePath(Project project) {
		String name = project.getName();
		String prjdir = project.getProjectDirectory();
		// The path is built with this machine's separators, and the ras folder is created if it is
		// missing, so RAS can save the new project there.
		prjdir = prjdir.replace('/', File.separatorChar);

		String prjname = RMAIO.userNameToFileName(name);
		prjdir = prjdir.concat(File.separator + "ras" + File.separator);

		if(!FileManagerImpl.getFileManager().fileExists(prjdir)) {
			System.out.println("getNewProjectFilePath(RAS): creating project dir " + prjdir);
			FileManagerImpl.getFileManager().createDirectory(prjdir);
		}
		return RMAIO.concatPath(prjdir, prjname).concat(".prj");
	}

	private void importData(final File f, final String current, boolean runInBackground) {

		ProgressIndicator pi = null;

		if(runInBackground) {
			pi = new ProgressIndicator(Browser.getBrowserFrame(), 100, "Importing....");
			pi.setIndeterminate(true);
			pi.setLocationRelativeTo(Browser.getBrowserFrame());
		}

		final ProgressIndicator fPi = pi;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if(!tryLock()) {
					return;
				}
				try {
					try {
						_ras.project_Open(f.getAbsolutePath());
					} catch(ComJniException e) {
						System.out.println("importData: ComJniException " + e);
						e.printStackTrace();
					}
					String[] currentPrj = new String[] { current };
					try {
						_ras.project_SaveAs(currentPrj);
					} catch(ComJniException e) {
						System.out.println("importData:ComJniException " + e);
						e.printStackTrace();
					}
				} finally {
					unlock();
					Browser.getBrowserFrame().addMessage("RAS import complete");
					Browser.getBrowserFrame().setDefaultCursor();
					if(fPi != null) {
						fPi.setVisible(false);
					}
				}
			}
		};
		if(pi != null) {
			pi.setRunnable(r);
			pi.setVisible(true);
		} else {
			r.run();
		}
	}

	@Override
	public boolean canImport() {
		return true;
	}

	protected boolean checkRas(boolean startRas) {
		// Probes the controller with project_Current, and any exception, including one from a null
		// handle, counts as a dead controller. With startRas false a dead controller reports true,
		// so save and close can go ahead. With startRas true it starts a new controller and
		// reopens the current WAT project. The result is whether a controller object exists
		// afterwards.
		if(_rasFailedToStart) {
			return false;
		}
		try {
			_ras.project_Current();
		}
		catch(Exception e) {
			if(!startRas) {
				return true; // want to shutting down, dont need to restart
			}
			startRAS();
			// reopen the current project in the restarted RAS
			Project proj = Browser.getBrowserFrame().getCurrentProject();
			if(proj.isNoProject()) {
				// do nothing
			}
			else {
				openProject(proj);
			}
		}
		return (_ras != null);
	}

	@Override
	public List<EditAction> getEditActions(ModelAlternative modelAlt) {
		String plugin = WatI18n.getI18n("Plugin.RAS").getText();
		List<EditAction> actions = new ArrayList<EditAction>();
		EditActionImpl action = new EditActionImpl(WatI18n.getI18n("RasPlugin.Editor.GeoData").getText(), plugin, "editGeometricData");
		actions.add(action);

		action = new EditActionImpl(WatI18n.getI18n("RasPlugin.Editor.SteadyFlow").getText(), plugin, "editSteadyFlow");
		actions.add(action);

		action = new EditActionImpl(WatI18n.getI18n("RasPlugin.Editor.QuasiSteadyFlow").getText(), plugin, "editQuasiSteadyFlow");
		actions.add(action);

		action = new EditActionImpl(WatI18n.getI18n("RasPlugin.Editor.UnsteadyFlow").getText(), plugin, "editUnsteadyFlow");
		actions.add(action);

		action = new EditActionImpl(WatI18n.getI18n("RasPlugin.Editor.SedimentData").getText(), plugin, "editSediment");
		actions.add(action);

		action = new EditActionImpl(WatI18n.getI18n("RasPlugin.Editor.WaterQuality").getText(), plugin, "editWaterQuality");
		actions.add(action);

		action = new EditActionImpl(WatI18n.getI18n("RasPlugin.Editor.PlanData").getText(), plugin, "editPlan");
		actions.add(action);

		action = new EditActionImpl(WatI18n.getI18n("RasPlugin.Editor.RasMapper").getText(), plugin, "displayRasMapper");
		actions.add(action);

		action = new EditActionImpl("Breach Locations", plugin, "viewBreachLocations");
		actions.add(action);

		return actions;
	}

	@Override
	public List<EditAction> getGlobalEditActions() {
		List<EditAction> actions = new ArrayList<EditAction>(0);
		return actions;
	}

	@Override
	public void editAction(String action, ModelAlternative modelAlt) {
		// Each editor works on the current plan, so nothing opens when the plan cannot be set. An
		// unknown command does nothing after the plan is set.
		if(!setCurrentPlan(modelAlt)) {
			return;
		}
		if("editGeometricData".equals(action)) {
			editGeoData(modelAlt);
		} else if("editSteadyFlow".equals(action)) {
			editSteadyFlowAction(modelAlt);
		} else if("editQuasiSteadyFlow".equals(action)) {
			editQuasiSteadyFlowAction(modelAlt);
		} else if("editUnsteadyFlow".equals(action)) {
			editUnsteadyFlowAction(modelAlt);
		} else if("editSediment".equals(action)) {
			editSedimentAction(modelAlt);
		} else if("editWaterQuality".equals(action)) {
			editWaterQualityAction(modelAlt);
		} else if("editPlan".equals(action)) {
			editPlanAction(modelAlt);
		} else if("viewBreachLocations".equals(action)) {
			viewBreachLocationsAction(modelAlt);
		} else if("displayRasMapper".equals(action)) {
			displayRasMapperAction(modelAlt);
		}
	}

	private void viewBreachLocationsAction(ModelAlternative modelAlt) {
		// The dialog is given this plugin rather than the alternative.
		RasBreachLocationsDlg dlg = new RasBreachLocationsDlg(Browser.getBrowserFrame(), this);
		dlg.setVisible(true);
	}

	private void editPlanAction(ModelAlternative modelAlt) {
		// The plan was made current by editAction, so the controller opens its plan editor for
		// that plan. The other editor actions below follow the same lock, call and log pattern.
		if(!tryLock()) {
			return;
		}
		try {
			_ras.edit_PlanData();
		} catch (ComJniException e) {
			System.out.println("editPlanAction:ComJniException " + e);
			e.printStackTrace();
		} finally {
			unlock();
		}
	}

	private void editWaterQualityAction(ModelAlternative modelAlt) {
		if(!tryLock()) {
			return;
		}
		try {
			_ras.edit_WaterQualityData();
		} catch (ComJniException e) {
			System.out.println("editWaterQualityAction:ComJniException " + e);
			e.printStackTrace();
		} finally {
			unlock();
		}
	}

	private void editSedimentAction(ModelAlternative modelAlt) {
		if(!tryLock()) {
			return;
		}
		try {
			_ras.edit_SedimentData();
		} catch (ComJniException e) {
			System.out.println("editSedimentAction:ComJniException " + e);
			e.printStackTrace();
		} finally {
			unlock();
		}
	}

	private void editUnsteadyFlowAction(ModelAlternative modelAlt) {
		if(!tryLock()) {
			return;
		}
		try {
			_ras.edit_UnsteadyFlowData();
		} catch (ComJniException e) {
			System.out.println("editUnsteadyFlowAction:ComJniException " + e);
			e.printStackTrace();
		} finally {
			unlock();
		}
	}

	private void editQuasiSteadyFlowAction(ModelAlternative modelAlt) {
		if(!tryLock()) {
			return;
		}
		try {
			_ras.edit_QuasiUnsteadyFlowData();
		} catch (ComJniException e) {
			System.out.println("editQuasiSteadyFlowAction:ComJniException " + e);
			e.printStackTrace();
		} finally {
			unlock();
		}
	}

	private void editSteadyFlowAction(ModelAlternative modelAlt) {
		if(!tryLock()) {
			return;
		}
		try {
			_ras.edit_SteadyFlowData();
		} catch (ComJniException e) {
			System.out.println("editSteadyFlowAction:ComJniException " + e);
			e.printStackTrace();
		} finally {
			unlock();
		}
	}

	private void editGeoData(ModelAlternative modelAlt) {
		if(!tryLock()) {
			return;
		}

		try {
			_ras.edit_GeometricData();
		} catch(ComJniException e) {
			System.out.println("editGeoData:ComJniException " + e);
			e.printStackTrace();
		} finally {
			unlock();
		}
	}

	@Override
	public boolean needToCompute(ModelAlternative modelAlt, HecTime lastComputeTime) {
		if(!setCurrentPlan(modelAlt)) {
			return true;
		}

		String[] hecBasePlanName = new String[]{modelAlt.getName()};
		String[] simulationName = new String[]{modelAlt.getSimulationName()};
		String planName;
		if(!tryLock()) {
			return false;
		}
		try {
			try {
				planName = _ras.create_WATPlanName(hecBasePlanName, simulationName);
			} catch(ComJniException e) {
				System.out.println("needToCompute: failed to get WAT Plan name from RAS. ComJniException " + e);
				e.printStackTrace();
				return true;
			}

			String[] planTitleToCheck = new String[] {planName};
			try {
				String[] errmsg = new String[1];
				// The RasPlugin.DebugOutput system property turns on the controller's debug output
				// for the check.
				boolean[] debug = { Boolean.getBoolean("RasPlugin.DebugOutput")};
				System.out.println("RAS.needToCompute:checking " + planName);

				// The RAS "is current" result is inverted, since a current plan needs no compute.
				boolean rv = _ras.planOutput_IsCurrent(planTitleToCheck, debug, errmsg);
				System.out.println("RAS.needToCompute:" + errmsg[0]);
				System.out.println("RAS.needToCompute:" + modelAlt + " is current=" + rv);
				return !rv;
			} catch(ComJniException e) {
				System.out.println("needToCompute: failed to see if plan output is current. ComJniException " + e);
				e.printStackTrace();
				return false;
			}

		} finally {
			unlock();
		}
	}

	private boolean fileTimeIsLaterThan(String file, HecTime lastComputeTime) {
		if(file == null) {
			return false;
		}
		File f = new File(file);
		// A missing file has a last-modified value of 0, which is formatted and compared like any
		// other time. The kk pattern gives hours from 1 to 24.
		long lastModTime = f.lastModified();

		Date dt = new Date(lastModTime);
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy kk:mm:ss");
		String date = sdf.format(dt);
		System.out.println("needToCompute:file=" + f.getName() + " date=" + date);
		HecTime modDate = new HecTime(date);

		System.out.println("fileTimeIsLaterThan: lastMod=" + modDate + " lastCompute=" + lastComputeTime);
		return modDate.greaterThan(lastComputeTime);
	}

	@Override
	public void addMap(String mapPath) {
		if(!checkRas(true)) {
			return;
		}

		// TODO add the map to all open RasMappers

	}

	@Override
	public void removeMap(String mapPath) {
		// TODO remove the map to all open RasMappers
		System.out.println("RAS.removeMap:TODO implement me");
	}


	/**
	 * Links the given data locations into the RAS model.
	 * ** RAS VERSION **
	 * @param locations
	 */
	@Override
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations)
			throws ModelLinkingException {

		try {
			// Delegates to the helper with the WAT project's RAS file. Linking errors pass through
			// to the caller unchanged.
			return _rasUtility.setDataLocations(modelAlt, locations, getProjectFile(null));
		} catch(ModelLinkingException e) {
			throw e;
		}
	}


	private String getDssFilePath(DssDataLocation dssDataLoc) {

		// Turns forward slashes in the DSS file path into backslashes.
		String dssFile = dssDataLoc.get_dssFile();
		dssFile = dssFile.replace('/', '\\');

		return dssFile;
	}


	/**
	  * Gets a list of DataLocations.  The list contains an element for each location
	  * in the program where data is stored
	  * @param modelAlt - model alternative
	  * @param direction - specifies requesting inputs or outputs
	  */
	@Override
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {
		// Returns an empty list for a null alternative, a plan that cannot be set or any direction
		// other than input or output.
		List<DataLocation> list = new ArrayList<DataLocation>();
		if(modelAlt == null) {
			System.out.println("getDataLocations:no ModelAlternative specified");
			return list;
		}
		if(!setCurrentPlan(modelAlt)) {
			return list;
		}
		if(direction==DataLocation.INPUT_LOCATIONS)
			return getInputDataLocations(list, modelAlt);
		else if(direction==DataLocation.OUTPUT_LOCATIONS)
			return getOutputDataLocations(list, modelAlt);
		return list;
	}

	private List<DataLocation> getInputDataLocations(List<DataLocation> locations, ModelAlternative modelAlt) {

		return _rasUtility.getInputDataLocations(getProjectFile(null), modelAlt);
	}

	// TODO Filter the output plugin
	private List<DataLocation> getOutputDataLocations(List<DataLocation> locations, ModelAlternative modelAlt) {

		// Arguments are evaluated left to right, so getProjectFile(null) has already reset
		// _projectDirectory to the WAT project's ras folder before the field is read for the last
		// argument.
		return _rasUtility.getOutputDataLocation(modelAlt, locations, getProjectFile(null), _projectDirectory);
	}

	@Override
	public String getVersion() {
		// Returns "Unknown" when the lock is busy or the query fails.
		if(!tryLock()) {
			return "Unknown";
		}
		try {
			return _ras.hECRASVersion();
		} catch(ComJniException e) {
			System.out.println("getVersion:ComJniException " + e);
			return "Unknown";
		} finally {
			unlock();
		}
	}

	/**
	 * returns the directory this program was last set to.
	 */
	@Override
	public String getDirectory() {
		return _projectDirectory;
	}

	@Override
	public List<BreachLocation> getBreachLocations(ModelAlternative modelAlt) {

		// Sends the controller <RASPlanInformation><BreachLocations/></RASPlanInformation> for the
		// current plan. Each child of the returned BreachLocations becomes a BreachLocation, and a
		// child is kept only when setXMLElement accepts it. Any failure along the way returns the
		// list built so far, which is empty.
		List<BreachLocation> list = new ArrayList<BreachLocation>();
		if(modelAlt == null) {
			return list;
		}
		if(!setCurrentPlan(modelAlt)) {
			return list;
		}

		Element root = new Element("RASPlanInformation");
		Element breachChild = new Element("BreachLocations");
		root.addContent(breachChild);
		Document doc = new Document(root);

		String xmlTxt = new XMLOutputter().outputString(doc);
		System.out.println("getBreachLocations:sending " + xmlTxt);
		doc = getBreachXML(xmlTxt);
		if(doc == null) {
			return list;
		}

		root = doc.getRootElement();
		xmlTxt = new XMLOutputter().outputString(doc);
		System.out.println("getBreachLocations:recieved " + xmlTxt);
		Element breachLocations = root.getChild("BreachLocations");
		if(breachLocations == null) {
			System.out.println("getBreachLocations:no breach locations found in document");
			return list;
		}
		List breaches = breachLocations.getChildren();
		for(int i = 0; i < breaches.size(); i++) {
			Element breachElem = (Element)breaches.get(i);
			BreachLocation bl = new BreachLocation();
			if(bl.setXMLElement(breachElem)) {
				list.add(bl);
			}
		}

		return list;
	}

	private String getText(Element breachElem, String name) {
		Element kid = breachElem.getChild(name);
		if(kid != null) {
			return kid.getText();
		}
		return null;
	}

	private Document getBreachXML(String xmlTxt) {
		// The lock covers only the controller call; parsing the reply happens after it is
		// released. A reply that cannot be parsed yields null.
		if(!tryLock()) {
			return null;
		}
		String[] xmlTxtArr = new String[] { xmlTxt };
		String xmlRet;
		try {
			xmlRet = _ras.plan_InformationXML(xmlTxtArr);
		} catch(ComJniException e) {
			System.out.println("getBreachXML:error getting plan information " + e);
			e.printStackTrace();
			return null;
		} finally {
			unlock();
		}
		// now parse it
		Document doc = XMLUtilities.loadDocument(xmlRet);
		return doc;
	}

	@Override
	public boolean setBreachElevations(String simName, String rasPlanName, List<BreachLocation> elevations) {
		// A later call with the same simulation and plan replaces the stored list. compute removes
		// the entry after using it.
		if(simName == null || rasPlanName == null || elevations == null) {
			return false;
		}
		String key = simName + ":" + rasPlanName;
		_breachElevations.put(key, elevations);
		return true;
	}

	@Override
	public boolean computeConvVariables(List<ConvergenceVariable> cVars, ModelAlternative mAlt) {
		return RASVariableFactory.computeConvergenceVariables(cVars, mAlt);
	}

	@Override
	public List<ConvergenceVariable> getAvailConvVariables(ModelAlternative mAlt) {
		return RASVariableFactory.getConvergenceVariables(mAlt);
	}

	@Override
	public boolean computeSaveFlagVariables(List<SaveFlagVariable> fVars, ModelAlternative mAlt) {
		return RASVariableFactory.computeSaveFlagVariables(fVars, mAlt);
	}

	@Override
	public List<SaveFlagVariable> getAvailSaveFlagVariables(
			ModelAlternative mAlt) {
		return RASVariableFactory.getSaveFlagVariables(mAlt);
	}

	@Override
	public List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt) {
		return RASVariableFactory.getAvailOutputVariables(mAlt);
	}

	@Override
	public boolean computeOutputVariables(List<OutputVariable> cVars, ModelAlternative mAlt) {
		// The project's unit system is passed so the factory can report values in it.
		int unitSys = Project.getCurrentProject().getUnitSystem();
		return RASVariableFactory.computeOutputVariables(cVars, mAlt, unitSys);
	}

	@Override
	public boolean isDeletable(File file) {
		// A file is deletable when its name equals the plugin name, ignoring case.
		String pluginName = getName();
		String filename = file.getName();

		return pluginName.equalsIgnoreCase(filename);
	}

	private List<MapperLocation> getMapperOutputLocations(String planName) {
		// The .rasmap path is the project file path with its extension replaced. For example,
		// C:\p\Dam.prj gives C:\p\Dam.rasmap, and a path with no dot simply has ".rasmap"
		// appended. This is called without taking the lock.
		String prjFile = null;
		try {
			prjFile = _ras.currentProjectFile();
		} catch(ComJniException e) {
			System.out.println("getMapperOutputLocations:error getting RAS project file " + e);
			e.printStackTrace();
			return new ArrayList<MapperLocation>(0);
		}

		String rasMapPath;
		int idx = prjFile.lastIndexOf('.');
		if(idx > -1) {
			rasMapPath = prjFile.substring(0, idx);
			rasMapPath = rasMapPath.concat(".rasmap");
		} else {
			rasMapPath = prjFile.concat(".rasmap");
		}

		RasMapperOutputGridReader reader = new RasMapperOutputGridReader(rasMapPath, planName);
		return reader.getLocationList();
	}

	private List<String> getNumberOutputGridsForPlan(String planName) {
		// Derives the .rasmap path the same way as getMapperOutputLocations, but returns the
		// reader's output file list.
		String prjFile = null;
		try {
			prjFile = _ras.currentProjectFile();
		} catch(ComJniException e) {
			System.out.println("getOutputGridNumberForPlan:error getting RAS project file " + e);
			e.printStackTrace();
			return new ArrayList<String>(0);
		}

		String rasMapPath;
		int idx = prjFile.lastIndexOf('.');
		if(idx > -1) {
			rasMapPath = prjFile.substring(0, idx);
			rasMapPath = rasMapPath.concat(".rasmap");
		} else {
			rasMapPath = prjFile.concat(".rasmap");
		}

		RasMapperOutputGridReader reader = new RasMapperOutputGridReader(rasMapPath, planName);
		return reader.getOutputFileList();
	}

	@Override
	public boolean hasOutputVariables(ModelAlternative mAlt) {
		// Any non-null alternative reports that it has output variables.
		return mAlt != null;
	}

	private String getProjectFile(ModelAlternative modelAlt) {
		// Searches the alternative's run folder when one is set, and otherwise the WAT project's
		// ras folder. As a side effect the searched folder becomes _projectDirectory.
		String wkspPath = null;
		Project proj = Project.getCurrentProject();
		String projectName = proj.getName();
		if(modelAlt != null && modelAlt.getComputeOptions() != null
		    && modelAlt.getComputeOptions().getRunDirectory() != null) {
			wkspPath = getProjectFilePath(projectName, modelAlt.getComputeOptions().getRunDirectory());

		} else {
			String dir = RMAIO.concatPath(proj.getProjectDirectory(), "ras");
			wkspPath = getProjectFilePath(projectName, dir);
		}

		return wkspPath;
	}

	private String getProjectFilePath(String projectName, String projectDirectory) {
		// Uses the same rule as getWorkspacePath, a case-insensitive match on the project name or
		// else the first .prj, but searches the given folder and stores it in _projectDirectory.
		// It returns null when the folder has no .prj file.
		_projectDirectory = projectDirectory;

		WildCardFileFilter filter = new WildCardFileFilter("*.prj");
		filter.setAcceptDirectories(false);
		List<String> l = FileManagerImpl.getFileManager().list(_projectDirectory, filter);
		if(l.size() == 0) {
			System.out.println("openProject:no RAS workspace files found in " + _projectDirectory);
			return null;
		}

		String wkspPath = null;
		String name = projectName;
		for(int i = 0; i < l.size(); i++) {
			String wkspFilename = RMAIO.getFileNameNoExtension(l.get(i));
			if(name.equalsIgnoreCase(wkspFilename)) {
				wkspPath = l.get(i);
				break;
			}
		}

		if(wkspPath == null) {
			wkspPath = l.get(0);
		}

		return wkspPath;
	}

	@Override
	public boolean saveProjectAs(Project currentProject, Project saveAsProject) {
		// Copies the RAS project into the new WAT project's ras folder, named after the new
		// project file. For example, a project file "Copy" with any extension gives <new
		// dir>/ras/Copy.prj. It runs on the caller's thread, and when no workspace exists it
		// returns true without copying.
		String currentWkspPath = getWorkspacePath(currentProject);
		if(currentWkspPath == null) {
			return true;
		}
		File currentFile = new File(currentWkspPath);
		RmaFile file = saveAsProject.getProjectFile();
		String newName = file.getName();
		newName = RMAIO.getFileNameNoExtension(newName);
		String dir = saveAsProject.getProjectDirectory();
		dir = RMAIO.concatPath(dir, "ras");
		dir = RMAIO.concatPath(dir, newName);
		dir = dir.concat(".prj");
		importData(currentFile, dir, false);
		return true;
	}

	@Override
	public void removeImportListener(ImportListener listener) {
		_importListeners.remove(listener);
	}

	@Override
	public void addImportListener(ImportListener listener) {
		_importListeners.add(listener);
	}

	protected void fireImportComplete(boolean success) {
		// Walks the listeners from the last one to the first, so a listener can remove itself
		// inside its callback without another listener being skipped.
		for(int i = _importListeners.size() - 1; i >= 0; i--) {
			_importListeners.get(i).importComplete(success);
		}
	}

	/**
	 * Import the given watershed into destWatershed
	 */
	@Override
	public boolean importWatershed(Project destWatershed, File srcWatershedFile, CaviVersion version) throws ImportException {
		// Blocking import. It registers a listener that records the result and releases a latch,
		// finds the source .prj in the ras folder next to the source watershed file, starts the
		// background import and waits until the listener fires. The result is the success value
		// the listener recorded.
		String current = getProjectName();
		if("prj".equalsIgnoreCase(current)) {
			if(openProject(Project.getCurrentProject()) && current != null && !current.isEmpty()) {
				// drop down
			} else {
				// no RAS project is open, use a new project file in the WAT project's ras folder
				Project proj = Browser.getBrowserFrame().getCurrentProject();
				if(current == null || current.length() == 0 ||  "prj".equalsIgnoreCase(current)) {
					current = getNewProjectFilePath(proj);
					if(FileManagerImpl.getFileManager().fileExists(current)) {
						// abort the import
						System.out.println("importWatershed:failed to open RAS project for "
											+ Project.getCurrentProject().getProjectDirectory());
						fireImportComplete(false);
						_importSuccess = false;
						throw new ImportException("No RAS Project files found in " + RMAIO.concatPath(proj.getProjectDirectory(), "RAS"));
					}
				}
			}
		}
		final CountDownLatch latch = new CountDownLatch(1); // caller thread waits for background thread to finish

		 ImportListener il = new ImportListener() {
			@Override
			public void importComplete(boolean successful) {
				_importSuccess = successful;
				latch.countDown();
			}
		};
		addImportListener(il);

		String wkspName = RMAIO.getFileNameNoExtension(srcWatershedFile.getName());
		String wkspFolder = srcWatershedFile.getParentFile().getAbsolutePath();
		wkspFolder = RMAIO.concatPath(wkspFolder, "ras");

		// getProjectFilePath overwrites _projectDirectory with the source folder, so the old value
		// is saved before the call and restored after it.
		String savedProjectDirectory = _projectDirectory;
		String rasPrjPath = getProjectFilePath(wkspName, wkspFolder);
		_projectDirectory = savedProjectDirectory;
		if(rasPrjPath == null || rasPrjPath.isEmpty()){
			_importSuccess = false;
			latch.countDown();
			throw new ImportException("No RAS Project files found in " + wkspFolder);
		}

		File f = new File(rasPrjPath);
		try {
			importWatershed(f);
			try {
				// If the wait is interrupted, the method goes on and returns whatever
				// _importSuccess holds at that moment.
				latch.await();
			} catch(InterruptedException e1) {
			// do nothing
			}
		} catch(Exception e1) {
			throw new ImportException("Error importing RAS " + e1);
		}
		removeImportListener(il);
		return _importSuccess;
	}

	/**
	 * Import the given watershed into this open WAT project.
	 */
	@Override
	public void importWatershed(File f) {
		// Background import into the open WAT project, using the same project selection as
		// importData. The abort path, the busy-lock path and the runnable's finally block each
		// report completion through fireImportComplete, which the blocking variant relies on to
		// release its latch.
		String current = getProjectName();
		if("prj".equalsIgnoreCase(current)) {
			if(openProject(Project.getCurrentProject()) && (current = getProjectName()) != null && !current.isEmpty() && !"prj".equalsIgnoreCase(current)) {
				// drop down
			} else {
				// no RAS project is open, use a new project file in the WAT project's ras folder
				Project proj = Browser.getBrowserFrame().getCurrentProject();
				if(current == null || current.length() == 0 ||  "prj".equalsIgnoreCase(current)) {
					current = getNewProjectFilePath(proj);
					if(FileManagerImpl.getFileManager().fileExists(current)) {
						// abort the import
						System.out.println("importWatershed:failed to open RAS project for "
											+ Project.getCurrentProject().getProjectDirectory());
						fireImportComplete(false);
						return;
					}
				}
			}
		}

		final String fCurrent = current;
		ProgressIndicator pi = new ProgressIndicator(Browser.getBrowserFrame(), 100, "Importing....");
		pi.setIndeterminate(true);
		pi.setLocationRelativeTo(Browser.getBrowserFrame());
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if(!_rasUtility.tryLock()) {
					fireImportComplete(false);
					return;
				}
				boolean ok = true;
				try {
					try {
						_ras.project_Open(f.getAbsolutePath());
					} catch(ComJniException e) {
						System.out.println("importData: ComJniException " + e);
						e.printStackTrace();
						ok = false;
					}
					String[] currentPrj = new String[] { fCurrent };
					try {
						_ras.project_SaveAs(currentPrj);
					} catch(ComJniException e) {
						System.out.println("importData:ComJniException " + e);
						e.printStackTrace();
						ok = false;
					}
				} finally {
					_rasUtility.unlock();
					Browser.getBrowserFrame().addMessage("RAS import complete");
					Browser.getBrowserFrame().setDefaultCursor();
					pi.setVisible(false);
					// Completion is reported as failed when project_Open or project_SaveAs
					// logged an exception above.
					fireImportComplete(ok);
				}
			}
		};

		pi.setRunnable(r);
		pi.setVisible(true);
	}

	private void displayRasMapperAction(ModelAlternative modelAlt) {
		// Opens the RAS mapper window under the helper's lock. If the lock is busy, nothing opens.
		if(!_rasUtility.tryLock()) {
			return;
		}
		try {
			_ras.showRasMapper();
		} catch(ComJniException e) {
			System.out.println("displayRasMapperAction:ComJniException " + e);
			e.printStackTrace();
		} finally {
			_rasUtility.unlock();
		}
	}

	@Override
	public void setRestartAtEndOfLifeCycle(boolean restart) {
		// Read at the end of each compute to decide whether to release the controller when the
		// lifecycle number changes.
		_restartAtEndOfLifecycle = restart;
	}

	@Override
	public boolean shutdownNow() {
		// Always reports true, whatever close returns.
		close(true);
		return true;
	}
}
