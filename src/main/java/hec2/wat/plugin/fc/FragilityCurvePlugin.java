/*
 * Registers one fragility-curve plugin with the Watershed plugin manager, the content-tree factory
 * and a static project listener, then serves every request for a model alternative by looking up
 * the matching FragilityCurveAlt with getAlt and delegating compute, edit, plot, report and save
 * work to it. Alternatives live in _altList, while structure data is read in openProject and
 * written in saveProject through FragilityCurveStructureUtil. Tracking variables (convergence,
 * save-flag and output) are named "structure" + LOC_SEP + suffix, and computeTrackableVariable
 * splits that name to fetch values from the alternative. Map points are built from computation
 * points whose names match failure modes and are drawn with the layer that
 * checkFragilityCurveLayer finds or creates. The static listener added by the constructor is
 * removed again in close.
 */
package hec2.wat.plugin.fc;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.editors.ProjectEditor;
import com.rma.editors.TextEditor;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.ui.ContentTree;

import hec.data.Parameter;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Symbol;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.lang.NamedType;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.OutputVariable;
import hec.model.PairedValues;
import hec.model.PluginAuthor;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;

import hec2.client.HecBrowserFrame;
import hec2.map.GraphicElement;
import hec2.map.graphicElements.StreamPointElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.HelpProviderPlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPlugin;
import hec2.wat.factories.ModelContentNodeFactory;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.tracking.ConvergencePlugin;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.DoubleConvergenceVariable;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.model.tracking.TrackableVariable;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.WatPluginAuthor;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.fc.help.FcHelpI18n;
import hec2.wat.plugin.lang.ModelLinkingException;
import hec2.wat.ui.EditActionImpl;
import hec2.wat.ui.ModelAltContentNode;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.StudyProject;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.MutableTreeNode;

import rma.swing.RmaJObjectCheckBoxMenuItem;
import rma.util.RMAConst;

/** 
 * Plugin for fragility curves within Watershed.
 * General class functionality:
 * <nl>
 * <li>Gather information from the user to create fragility alternatives</li>
 * <li>Save the fragility alternatives to the project directory,</li>
 * <li>Compute the alternative if needed</li>
 * <li>Integrate the plugin and its alternatives into the watershed tree structure.</li>
 * </nl>
 */
public class FragilityCurvePlugin extends AbstractSelfContainedWatPlugin<FragilityCurveAlt>
        implements SelfContainedPlugin, CreatableWatPlugin, ConvergencePlugin, SaveFlagPlugin, OutputPlugin, DisplayableWatPlugin, HelpProviderPlugin {

	public static final String MAX_BREACH_ELEV = "Max Breach Elevation";
	/**
	 * "Max Breach Elevation" itself ends with this text, so any endsWith test on BREACH_ELEV must
	 * run after the MAX_BREACH_ELEV test.
	 */
	public static final String BREACH_ELEV = "Breach Elevation";
    /**
     * Third suffix; it is only offered by getAvailOutputVariables and is read back through
     * getComputedPfmIndex.
     */
    private static final String COMPUTED_PFM = "Computed PFM";

	/**
	 * Returned unchanged by getVersion.
	 */
	public static final String FC_VERSION = "3.0";
	/**
	 * Subdirectory name returned by getPluginDirectory, under which the alternative files are
	 * kept.
	 */
	public static final String FC_SUBDIR = "fc";
	/**
	 * Extension given to alternative files through getAltFileExtension.
	 */
	public static final String FC_EXTN = ".fc";

	/**
	 * Set by each constructor call, so getInstance returns the most recently built plugin, or null
	 * before any is built.
	 */
	private static FragilityCurvePlugin _instance;

    /**
     * Kept in a field so that close can pass the same object to removeStaticProjectListener.
     */
    private ProjectAdapter _pl;
	/**
	 * Built once in the constructor from the division text and returned by getAuthor.
	 */
	private WatPluginAuthor _pluginAuthor;

    /** separates the station name from the location name in the variable name of the converge variable*/
    private static final String LOC_SEP = " - ";

	/** create the plugin*/
	public FragilityCurvePlugin() {
		// The icon from this item also becomes the icon of the browser action built below.
		setProgramOrderItem(new ProgramOrderItem(
			FragilityCurveI18n.getI18n("FragilityCurvePlugin.POI.Name").getText(), //POI name
			FragilityCurveI18n.getI18n("FragilityCurvePlugin.POI.Desc").getText(), //Description
			false,  // fileProject
			2,     // application type
			FragilityCurveI18n.getI18n("FragilityCurvePlugin.POI.Short").getText(), // Short Name
			"Images/wat/fc.gif"));

		// This name is reused as the layer name, the plugin tag of every tracking variable and the
		// name compared in isDeletable, so it must stay stable.
		setName(FragilityCurveI18n.getI18n("FragilityCurvePlugin.POI.Name").getText());

		// Builds the resource path of the manager class, e.g.
		// "hec2/wat/plugin/WatPluginManager.class", so the system class loader can report where it
		// came from; getSystemResource yields null when that loader cannot see it.
		String clsName = WatPluginManager.class.getName().replace('.', '/') + ".class";
		System.out.println("FragilityCurvePlugin:" + clsName + " loaded from:" +
							ClassLoader.getSystemResource(clsName));
		WatPluginManager.register(this);

		_altList = new ArrayList<FragilityCurveAlt>();

		Icon icon = getProgramOrderItem().getIcon();
        // The string argument names displayApplication as the method this action is to run.
        BrowserAction browserAction = new BrowserAction(getName(), icon, this, "displayApplication");
		browserAction.putValue(Action.SHORT_DESCRIPTION, getName());
		_instance = this;

		// Maps this plugin's program item to FragilityCurveModelContentNode, the node type
		// plotAction tests for when it resolves the selected alternative.
		ModelContentNodeFactory.addMapping(getProgramOrderItem(), FragilityCurveModelContentNode.class);

		// Runs checkFragilityCurveLayer for every project opened after construction, because the
		// listener is attached statically rather than to one project.
		_pl = new ProjectAdapter() {
			@Override
            public void projectOpened(ProjectEvent e) {
				checkFragilityCurveLayer(e.getProject());
			}
		};
		Project.addStaticProjectListener(_pl);

	    // The author text is read once here; later language changes do not reach _pluginAuthor.
	    final String wrsDiv = WatI18n.getI18n("Wat.About.WrsDivision").getText();
	    _pluginAuthor = new WatPluginAuthor(wrsDiv);
	}

    /**
     * Ensures a study project has a computation-point layer named after the plugin and turns it on
     * in the browser menu; any other project type is ignored.
     */
    protected void checkFragilityCurveLayer(Project project) {
        if(!(project instanceof StudyProject)) {
            return;
        }
        StudyProject sproj = (StudyProject)project;

        /**
         * Find or create the fragility layer
         */
        CommonDataList cdl = sproj.getCommonDataList(ComputationPointLayer.class.getName());
        // The layer is looked up by the plugin name, so every study project shares one layer per
        // plugin name.
        ComputationPointLayer layer = (ComputationPointLayer)cdl.getObject(getName());
        if(layer == null) {
            // A missing layer is created with black colors, symbol 18 and size 8, the same values
            // FragilityPointElement passes to Symbol.draw.
            layer = (ComputationPointLayer)cdl.newDataObject(getName(), "");
            layer.setForegroundColor(Color.BLACK);
            layer.setBackgroundColor(Color.BLACK);
            layer.setSymbolSize(8);
            layer.setSymbolNum(18);
            // The layer is added to the list before it is saved, so the save acts on an object the
            // list already holds.
            cdl.addNewObject(layer);
            cdl.saveObject(layer);
        }
        // The anonymous Runnable can only capture a final local, so the possibly reassigned layer
        // is copied here.
        final ComputationPointLayer flayer = layer;

        /**
         * Find the fragility layer menu item and if needed set the selected state so
         * that the menu item appears selected.
         */
        Runnable rnbl = new Runnable() {
            @Override
			public void run() {
                // Runs on the event thread, since Swing menu state may only be touched there; with
                // no browser frame open nothing happens.
                HecBrowserFrame frame = (HecBrowserFrame)Browser.getBrowserFrame();
                if(frame != null) {
                    RmaJObjectCheckBoxMenuItem menuItem = frame.getMenuItemForComputationLayer(flayer);
                    // The click is limited to unselected items, because clicking a selected check
                    // box would switch the layer off.
                    if((menuItem != null) && (menuItem.isSelected() == false)) {
                        // doClick fires the menu item's own action, so the layer is shown the same
                        // way as when a user ticks it.
                        menuItem.doClick(0);
                    }
                }

            }
        };
        // invokeLater defers the menu work until the event queue is free, after the project-opened
        // event has been handled.
        EventQueue.invokeLater(rnbl);
    }

   /**
     * compute a fragility curve alternative
     */
    public boolean compute(ModelAlternative modelAlt)    {
        // Returns false without computing when no alternative matches, when dataOK rejects the
        // data, or when a cancel is pending.
        addComputeMessage("*** Fragility Curve Computing Alternative " + modelAlt);

        FragilityCurveAlt fcAlt = getAlt(modelAlt);
        if(fcAlt == null) {
            addComputeErrorMessage("Failed to find Fragility Curve Alternative " + modelAlt);
            return false;
        }
        // A one-element array acts as an out parameter: dataOK writes its error text into err[0],
        // which is appended to the message.
        String[] err   = new String[1];
        if(fcAlt.dataOK(err) == false) {
        	String msg =FragilityCurveI18n.getI18n("FragilityCurvePane.DataErr.Messg").getText()
                	+ err[0];
            addComputeErrorMessage(msg);
            return false;
        }

        /**
         * Get the compute options
         */
        ComputeOptions co   = (ComputeOptions)modelAlt.getComputeOptions();

        // The cancel flag is cleared as it is honored, so only one compute is skipped per
        // cancelCompute call.
        if(_cancelCompute) { // can be set by cancelCompute
            _cancelCompute = false;
            return false;
        }

        /**
         * Add registered listeners
         */
        if(null != _computeListeners && !_computeListeners.isEmpty()) {
            // Registered plugin listeners are attached to the alternative before it computes, so
            // they receive its progress events.
            for(int i=0; i< _computeListeners.size(); i++) {
                fcAlt.addComputeListener(_computeListeners.get(i));
            }
        }

        /**
         * Set the new ComputeOptions
         */
        fcAlt.setComputeData(co);

        /**
         * Compute the Fragility Curve Alternative
         */
        boolean computed = fcAlt.compute();
        // The alternative's own result is returned unchanged to the caller.
        return computed;
    }

	/**
	 * Opens the editor with the whole alternative list so the user can switch between
	 * alternatives; the form starts on the first alternative, or stays empty when there are none.
	 */
	public boolean displayApplication(){
		FragilityCurveEditor editor = new FragilityCurveEditor(Browser.getBrowserFrame(), true);

		/**
         * Pass in the selection list, so editor can switch between alternatives
         */
		editor.setSelectionList(_altList);
		editor.setPlugin(this);

		// fill in with the first alternative in the list
		if(!_altList.isEmpty()) {
			editor.fillForm(_altList.get(0));
		}
		editor.setVisible(true);
		return true;
	}

	/**
	 * The project's structures file is read before the base class opens the project; when
	 * getStructuresFile returns null, nothing is read.
	 */
	@Override
    public boolean openProject(Project proj) {

		/** read the structures file of the project **/
	    RmaFile structureFile = FragilityCurveStructureUtil.getStructuresFile(proj);

	    if(structureFile != null) {
	    	FragilityCurveStructureUtil.readData(structureFile);

		}
		return super.openProject(proj);
    }

	/**
	 * Returns an empty list for a null alternative, for input requests and for unknown directions,
	 * but null when the alternative is not one of this plugin's, so callers must handle both.
	 */
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
    {
    	List<DataLocation> list = new ArrayList<DataLocation>();
        if(modelAlt == null) {
            System.out.println("getDataLocations:no ModelAlternative specified");
            return list;
        }

		FragilityCurveAlt alt = getAlt(modelAlt);
        if(alt == null) {
        	System.out.println("getDataLocations:not a valid alternative");
            return null;
        }


		if(direction == DataLocation.INPUT_LOCATIONS) {
			// no input locations
        } else if(direction == DataLocation.OUTPUT_LOCATIONS) {
    	    String simulationName = "";
			hec2.plugin.model.ComputeOptions co = modelAlt.getComputeOptions();
			if(co != null)
				simulationName = co.getSimulationName();
            // Output F-parts start with "SIM:PER:" followed by the program, e.g. program "X" gives
            // "SIM:PER:X".
            String fpart = "SIM:PER:"+modelAlt.getProgram();
        	List<DataLocation> outputLocList = alt.getOutputDataLocations(fpart);
			// A null result from the alternative is replaced by the empty list, so the loop and
			// the return never see null.
			if(outputLocList == null) outputLocList = list;
        	for(int i = 0; i < outputLocList.size(); ++i)	{
        		DataLocation outputLoc = outputLocList.get(i);
                // Each output location is tied back to the model alternative it was requested for.
                outputLoc.setModelAlternative(modelAlt);
			}
            return outputLocList;
		}

		return list;


    }

    /**
     * Accepts any linking without storing it and always reports success.
     */
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations)
        throws ModelLinkingException {
    	return true;
	}


	public String getVersion() {
		return FC_VERSION;
	}

	/**
	 * Saves every alternative to its own file, then writes the structures file of the current
	 * project; it returns true whatever the saves do.
	 */
	public boolean saveProject() {
		for(int i = 0; i < _altList.size(); ++i) {
			FragilityCurveAlt fcAlt = _altList.get(i);
			fcAlt.saveData(fcAlt.getFile());
		}

		/** save the structures file of the project **/
	    RmaFile structureFile = FragilityCurveStructureUtil.getStructuresFile(Project.getCurrentProject());

	    if(structureFile != null) {
	    	saveStructures(structureFile);
		}
		return true;
	}

	/**
	 * Delegates to FragilityCurveStructureUtil, which holds the structure list that openProject
	 * loaded.
	 */
	public void saveStructures(RmaFile file) {
    	FragilityCurveStructureUtil.saveData(file);
    }


	@Override
	public List<Action> getActions(ModelAlternative malt) {
		List<Action> actions = super.getActions(malt);
		return actions;
	}

	/**
	 * Acts only when the selected content-tree node is a model-alternative node; after a yes
	 * answer it deletes the alternative's file, drops it from _altList and rebuilds the tree.
	 */
	public void deleteAction() {
		BrowserFrame frame = Browser.getBrowserFrame();
        ContentTree cTree = frame.getContentTree();
        Object mtNode =  cTree.getSelectedNode();
        if(!(mtNode instanceof ModelAltContentNode)) return;

        ModelAltContentNode cNode = (ModelAltContentNode)mtNode;
        ModelAlternative mAlt = cNode.getModelAlternative();

        if( JOptionPane.showConfirmDialog(frame,
        		FragilityCurveI18n.getI18n("FragilityCurvePane.ConfDel.Messg").
                                           format( new Object[]{ mAlt.getName() } ),
                        FragilityCurveI18n.getI18n("FragilityCurvePane.ConfDel.Title").getText(),
                                           JOptionPane.YES_NO_OPTION )
                  == JOptionPane.YES_OPTION )
        {
	    	FragilityCurveAlt fcAlt = getAlt(mAlt);

	    	fcAlt.getFile().delete();
	    	// Removing the alternative from _altList keeps it out of later saves, editor lists and
	    	// lookups.
	    	_altList.remove(fcAlt);

	        /** update the content tree*/
	        frame.getProjectTree().updateContentTree();
        }
	}

	/**
	 * Opens the editor on the given alternative while still passing the full list for switching.
	 */
	public void editAlternative(FragilityCurveAlt fc, FragilityCurveFailureMode loc) {
        FragilityCurveEditor editor = new FragilityCurveEditor(Browser.getBrowserFrame(), true);
        editor.setSelectionList(_altList);
        editor.setPlugin(this);
        editor.fillForm(fc);
        editor.setVisible(true);
	}


	public static void main(String args[]) {
		// checkForApp decides whether the application is available; only then is the plugin built,
		// which also registers it.
		if(!checkForApp()) return;

		new FragilityCurvePlugin();
	}

	/**
	 * Opens the editor only for named stream-point elements whose model alternative belongs to
	 * this plugin; every other element returns false so the caller can try elsewhere.
	 */
	public boolean displayEditor(GraphicElement element) {
		if(!(element instanceof StreamPointElement))
			return false;
		StreamPointElement spe = (StreamPointElement)element;
		String name = spe.getName();
		if(name == null) return false;
		ModelAlternative modelAlt = spe.getModelAlternative();
		FragilityCurveAlt alt = getAlt(modelAlt);
		if(alt == null) return false;
		FragilityCurveFailureMode location = getLocationFromElement(spe);
		editAlternative(alt, location);
		return true;
	}

	/**
	 * Finds the failure mode whose getFLocName equals the element name, which getGraphicElements
	 * set from the matching computation point; the first match wins and null means no alternative
	 * or no match.
	 */
	private FragilityCurveFailureMode getLocationFromElement (StreamPointElement spe) {
		String name = spe.getName();
		if(name == null) return null;
		String streamName = spe.getStreamName();
		double streamStation  = spe.getStreamStation();
		ModelAlternative modelAlt = spe.getModelAlternative();
		FragilityCurveAlt alt = getAlt(modelAlt);
		if(alt == null) return null;
		List<FragilityCurveFailureMode> locs = alt.getFailureCurveLocations();
		for(int j = 0; j < locs.size(); ++j)    {
			FragilityCurveFailureMode location = locs.get(j);
			String lName = location.getFLocName();
			if(name.equals(lName)) {
				return location;
			}

		}
		return null;

	}


	/**
	 * Dispatches on the element's command string, the same strings given to OutputElementImpl in
	 * getGraphicElements and getOutputReports; unknown commands return false.
	 */
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) {
		String action = element.getCommand();
		if("plotLocation".equals(action)) {
			ModelAlternative modelAlt = element.getModelAlternative();
			GraphicElement ge = element.getGraphicElement();
			// A stream-point element plots that one failure mode's fragility table; any other
			// element falls through to plotAction for the whole alternative.
			if(ge instanceof StreamPointElement) {
				StreamPointElement spe = (StreamPointElement)ge;
				FragilityCurveAlt fcAlt = getAlt(modelAlt);
				FragilityCurveFailureMode loc = getLocationFromElement(spe);
				// With no matching failure mode nothing is shown and false is returned.
				if(loc == null) return false;
				PairedValues pv = loc.getFragTable();
				PairedDataContainer pdc = pv.getPairedDataContainer();
				// Axes are swapped on the container so the curve matches the labels set below,
				// probability on X1 and stage on Y1.
				pdc.switchXyAxis = true;
				pdc.labels = new String[]{"Fragility Curve "+loc.getFLocName()};
				PlotLayout layout = new PlotLayout();
				ViewportLayout vlayout = layout.addViewport();
				vlayout.addCurve("Y1", pdc);
				vlayout.setAxisLabel("X1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.FcProb").getText());
				vlayout.setAxisLabel("Y1", FragilityCurveI18n.getI18n("FragilityCurvePlot.Label.Stage").getText());
				G2dDialog dlg = new  G2dDialog(null, loc.getFLocName(), false);
				dlg.getPlotpanel().buildComponents(layout);
				dlg.setLocationRelativeTo(Browser.getBrowserFrame());
				dlg.setVisible(true);
				return true;
			}
			return plotAction(element.getModelAlternative());
		}
		if("outputReport".equals(action)) {
			return  displayOutputReport(element, otherAlts);
		}
		return false;
	}

	/**
	 * Looks for the report file derived from a copy of the compute options and the alternative
	 * name; a missing file gives an information dialog and false.
	 */
	private boolean displayOutputReport(OutputElement element, List<ModelAlternative> otherAlts) {
		ModelAlternative mAlt = element.getModelAlternative();
        if(mAlt == null) {
            System.out.println("displayOutputReport: model alternative not found.");
            return false;
        }
		// A clone of the options is passed on, so getRptFileName works on a copy rather than on
		// the alternative's own options.
		hec2.plugin.model.ComputeOptions co = mAlt.getComputeOptions().clone();
		String rptFileName = FragilityCurveAlt.getRptFileName(co, mAlt.getName());
		if(rptFileName == null) {
			System.out.println("displayOutputReport: failed to get FC output report file name");
			return false;
		}
		File f = new File(rptFileName);
		if(!f.exists()) {
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
					"<html>Unable to find report file<br>" + rptFileName,
					"Unable to build report.",  JOptionPane.INFORMATION_MESSAGE);
			return false;

		}

        // The report is opened as a project file in the browser and then given a fixed-width
        // 12-point font so columns line up.
        RmaFile file = FileManagerImpl.getFileManager().
                    getFile(rptFileName, false);

        // open the file in an editor and configure it
        Browser.getBrowserFrame().openFile(file);
        ProjectEditor editor = Browser.getBrowserFrame().findOpenFileEditor(file);
        ((TextEditor)editor).setTextFont( new Font("DialogInput", Font.PLAIN, 12) );

		return true;
	}


	public void editAction(String action, ModelAlternative modelAlt) {
	}

	public List<EditAction> getEditActions(ModelAlternative modelAlt) {

		EditAction ea;

		String label = FragilityCurveI18n.getI18n("FragilityCurvePlugin.Actn.Plot").getText();
		ea = new EditActionImpl(label, getName(), "plot") {
			public void actionPerformed( ActionEvent e ) {
				plotAction();
			}
		};
		List<EditAction> list = new ArrayList<EditAction>();
		return list;


	}

	/**
	 * Passing null makes plotAction resolve the alternative from the current selection or map.
	 */
	protected boolean plotAction() {
		return plotAction((ModelAlternative)null);
	}

	/**
	 * Resolves an alternative and a DSS record, then opens the plot dialog; dssId can stay null,
	 * for example when a plain model-alternative node is selected.
	 */
	protected boolean plotAction(ModelAlternative mAlt) {
		BrowserFrame frame = Browser.getBrowserFrame();
		ContentTree cTree = frame.getContentTree();
		WatSimulation sim;
		MutableTreeNode node = cTree.getSelectedNode();
		DSSIdentifier dssId = null;
		if(mAlt == null) {
			// A fragility content node supplies both alternative and simulation; the record uses
			// C-part "Probability-Stage" and the simulation's F-part for that alternative.
			if(node instanceof FragilityCurveModelContentNode) {
				FragilityCurveModelContentNode cNode = (FragilityCurveModelContentNode)node;
				mAlt = cNode.getModelAlternative();
				sim = cNode.getSimulation();
				dssId = new DSSIdentifier();
				dssId.setFileName(sim.getSimulationDssFile());
				DSSPathname pathname = new DSSPathname();
				pathname.setCPart("Probability-Stage");
				pathname.setFPart(sim.getFPart(mAlt));
				dssId.setDSSPath(pathname.getPathname());
			}else if(node instanceof ModelAltContentNode) {
				ModelAltContentNode mNode = (ModelAltContentNode)node;
				mAlt = mNode.getModelAlternative();
			} else {
				// With no usable selection, the active map's simulation glyph is used, and the
				// first alternative of this plugin in that simulation is plotted.
				MapSchematic swindow = frame.getActiveMapWindow();
				if(swindow == null)
					return false;
				MapGlyph glyph = swindow.getMapPanel().findGlyphForMapObjectClass( WatSimulation.class.getName());
				if(glyph == null) {
					JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
					"Unable to build plot.");

					return false;
				}
				if(glyph.getMap() instanceof WatSimulation) {
					sim = (WatSimulation)glyph.getMap();
					List<ModelAlternative> alts = sim.getModelAlternatives(getName());
					if(alts == null || alts.size() == 0) {
						JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
						"Unable to build plot.");
						return false;
					}
					mAlt = alts.get(0);
					dssId = new DSSIdentifier();
					dssId.setFileName(sim.getSimulationDssFile());
					DSSPathname pathname = new DSSPathname();
					// This path also sets the B-part to the simulation name, which the
					// content-node path leaves unset.
					pathname.setBPart(sim.getName());
					pathname.setCPart("Probability-Stage");
					pathname.setFPart(sim.getFPart(mAlt));
					dssId.setDSSPath(pathname.getPathname());
				}
			}

		} else {
			// A given alternative reads its record from its compute options: C-part
			// "Probability-Elev", E-part "BREACH ELEVATION" and the options' F-part.
			ComputeOptions co = (ComputeOptions)mAlt.getComputeOptions();
			dssId = new DSSIdentifier();
			dssId.setFileName(co.getDssFilename());
			DSSPathname pathname = new DSSPathname();
			pathname.setCPart("Probability-Elev");
			pathname.setEPart("BREACH ELEVATION");
			pathname.setFPart(co.getFpart());
			dssId.setDSSPath(pathname.getPathname());
		}
		FragilityCurveAlt fcAlt = getAlt(mAlt);
		// Every path that yields no matching alternative ends here with a log line and the same
		// dialog.
		if(fcAlt == null) {
	        System.out.println("Failed to find Fragility Curve Alternative " + mAlt);
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(),
					"Unable to build plot.");
            return false;
        }

		FragilityCurvePlotDialog plotDialog = new FragilityCurvePlotDialog(frame,
				FragilityCurveI18n.getI18n("FragilityCurvePlot.DlgTitle").getText(), false);
		plotDialog.fillPanel(fcAlt, dssId);
		plotDialog.setVisible(true);
		return true;
	}

	public List<EditAction> getGlobalEditActions() {

		return new ArrayList<EditAction>(0);

	}

	/**
	 * Builds one map point per failure mode whose name matches a computation point; modes without
	 * such a point are logged and skipped, and a null or unknown alternative gives an empty list.
	 */
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {

    	List<GraphicElement> elements = new ArrayList<GraphicElement>();
        if(modelAlt == null) {
            return elements;
        }

		FragilityCurveAlt fcAlt = getAlt(modelAlt);
        if(fcAlt == null)
            return elements;

		Project proj = Browser.getBrowserFrame().getCurrentProject();
		CommonDataList compPtDataList =  ((CommonDataListContainer)proj).getCommonDataList("hec.watershed.model.ComputationPoint");
		CommonDataList cdlLevees  = ((CommonDataListContainer)proj).getCommonDataList("hec.watershed.model.Levee");

		compPtDataList.getObjectArray();

		List<FragilityCurveFailureMode> failLocs = fcAlt.getFailureCurveLocations();
		Project project = Browser.getBrowserFrame().getCurrentProject();
		// The layer stays null for projects that are not study projects, and FragilityPointElement
		// then uses the default drawing.
		ComputationPointLayer layer = null;
		if(project instanceof StudyProject) {
			StudyProject sproj = (StudyProject)project;
			CommonDataList cdl = sproj.getCommonDataList(ComputationPointLayer.class.getName());
			layer = (ComputationPointLayer)cdl.getObject(getName());
		}

   		for(int j = 0; j < failLocs.size(); ++j)    {
			FragilityCurveFailureMode fLoc = failLocs.get(j);
			String fLocName = fLoc.getFLocName();
			// Failure-mode names are used directly as computation-point keys, which is why
			// getLocationFromElement can match element names back to modes.
			ComputationPoint ccp = (ComputationPoint) compPtDataList.getObject(fLocName);
			if(ccp == null) {
				System.out.println("getGraphicElements:Failed to find Common Computation Point for " + fLocName);
				continue;
			}
			FragilityPointElement pt = new FragilityPointElement(layer);
			pt.setElementType("Failure Location");
			pt.setName(ccp.getName());//computation point name
			pt.setPoint(ccp.getReferencePt());//computation point coordinates
			pt.setProgramName(getName());
			pt.setStreamName(ccp.getStreamName());
			pt.setStreamStation(ccp.getStreamStation());
			pt.setModelAlternative(modelAlt);
			pt.setOutlineColor(Color.RED);
			// The "plotLocation" command ties each point to the stream-point branch of
			// displayOutput.
			pt.addOutputAction(new OutputElementImpl("Plot", getName(), "plotLocation"));
			elements.add(pt);
		}

		return elements;
	}

	/**
	 * Returns the output reports available for an alternative:
	 * a plot and a text report. Their commands are handled by displayOutput.
	 */
    public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
		List<OutputElement> reportList = new ArrayList<OutputElement>();
		String lbl = FragilityCurveI18n.getI18n("Report.Plot").getText();
		// This element carries no graphic element of its own, unlike the map points.
		OutputElement plotElem = new OutputElementImpl(lbl, getName(),"plotLocation");
		reportList.add(plotElem);
		lbl = FragilityCurveI18n.getI18n("Report.TextOutput").getText();
		OutputElement rptElem = new OutputElementImpl(lbl, getName(),"outputReport");
		reportList.add(rptElem);
		return reportList ;
    }

    /**
	 * If no alternative is given and none exist, create a new
	 * Alternative. Otherwise open the editor.
	 */
	@Override
	public void editAlternative(FragilityCurveAlt fc)
	{
	    // With no alternative given and none existing, a new one is created instead of opening an
	    // empty editor.
	    if(fc == null && getModelAlternatives(null).size() == 0) {
			createModelAlt();
			return;
		}
	    editAlternative (fc, null);
	}

	protected String getAltFileExtension() {
		return FC_EXTN;
	}

	protected NewObjectFactory getAltObjectFactory() {

		// The factory gets this plugin so that new alternatives can be handed back to it.
		return new FragilityCurveAltObjectFactory(this);
	}

	/**
	 * Returns the name of the plugin directory for this plugin. This will
	 * be the name of the subdirectory in the project plugin directory
	 * and where all the plugin's files will be saved.
	 * @return String.
	 */
	public String getPluginDirectory() {
		return FC_SUBDIR;
	}


	/**
	 * Creates a new Alternative object given its filename.
	 */
	@Override
	protected FragilityCurveAlt newAlternative(String fileNameNoExtension) {
		FragilityCurveAlt newAlt = new FragilityCurveAlt(fileNameNoExtension);
		// The parent link is set here as well as in addAlternative, so alternatives built from
		// files carry it too.
		newAlt.setParent(this);
		return newAlt;
	}

	@Override
	public void addAlternative(FragilityCurveAlt alt) {
		// Setting the parent before the base class adds the alternative means it already has its
		// parent once it is listed.
		alt.setParent(this);
		super.addAlternative(alt);
	}

	public static FragilityCurvePlugin getInstance() {
		return _instance;
	}

    /**
     * Wraps a File, passing its bare name and absolute path to NamedType and keeping the File
     * itself.
     */
    private class FileInfo extends NamedType {
        private File _file;
        public FileInfo(File file) {
            super(file.getName(), file.getAbsolutePath());
            _file = file;
        }
        public File getFile() {
            return _file;
        }
    }



	@Override
	public boolean computeConvVariables(List<ConvergenceVariable> cVars,
			ModelAlternative mAlt) {
		// Returns false only when the alternative is unknown; otherwise each variable is filled by
		// its name, and unmatched names are left alone.
		FragilityCurveAlt fcAlt = getAlt(mAlt);
		if(fcAlt == null) {return false;}

		for (ConvergenceVariable convergenceVariable : cVars) {
			computeConvVariable(fcAlt, convergenceVariable);
		}
		return true;
	}

	private void computeConvVariable(final FragilityCurveAlt fcAlt, ConvergenceVariable convergenceVariable) {
		// A convergence variable is handled exactly like a save-flag or output variable, keyed on
		// its own name.
		computeTrackableVariable(fcAlt, convergenceVariable.getName(), convergenceVariable);
	}

    /**
     * Offers one convergence variable per levee of the failure locations, named from its trimmed name
     * plus LOC_SEP and MAX_BREACH_ELEV. computeTrackableVariable depends on this naming.
     */
    public List<ConvergenceVariable> getAvailConvVariables(ModelAlternative mAlt) {

		//One convergence variable for each levee of the failure locations.
        List<ConvergenceVariable> vars = new ArrayList<ConvergenceVariable>();
		// Unknown alternatives give an empty list rather than null.
		FragilityCurveAlt fcAlt = getAlt(mAlt);
		if(fcAlt != null) {
			List<FragilityCurveFailureMode> fcLocs = fcAlt.getFailureCurveLocations();
			HashSet<String> listed = new HashSet<String>();
        	for (FragilityCurveFailureMode fcLoc : fcLocs) {
	           	// the levee's name: the compute keeps the breach elevations by structure, one variable a levee
	           	String key = FragilityCurveStructureUtil.getStructureFromPfm(fcLoc).getName().trim();
	           	// HashSet.add returns false for a repeated key, so two failure modes on the same
	           	// levee give one variable; "Levee A " and "Levee A" both trim to "Levee A".
	           	if (!listed.add(key)) {
	           		continue;
	           	}
	           	ConvergenceVariable ovi;
	           	ovi = new DoubleConvergenceVariable();
	           	// The name takes the form "Levee A - Max Breach Elevation", which getLocationName
	           	// later cuts back to "Levee A".
	           	ovi.setName(key + LOC_SEP + MAX_BREACH_ELEV);
	           	ovi.setPlugin(getName());
	           	ovi.setDescription("Heighest Elevation where breach occured for " + key + ".");
				ovi.setParamId(Parameter.PARAMID_ELEV);
				// Units are fixed at feet whatever the project's unit system.
				ovi.setUnits("ft");
				vars.add(ovi);
        	}
		}
		return vars;
	}



	/**
	 * Get the variable given the passed in.
	 * Set the results in the variable
	 */
	@Override
	public boolean computeSaveFlagVariables(List<SaveFlagVariable> fVars,ModelAlternative mAlt) {
		// Same flow as computeConvVariables: false only for an unknown alternative.
		FragilityCurveAlt fcAlt = getAlt(mAlt);
		if(fcAlt == null) {return false;}

		//Call for each save flag variable
		for (SaveFlagVariable sfVar : fVars) {
			computeTrackableVariable(fcAlt, sfVar.getName(), sfVar);
		}

		return true;
	}

	/**
	 * Splits the variable name and asks the alternative for the value that matches the suffix;
	 * invalid values become 0, and names that are empty, unmatched or lack LOC_SEP leave the
	 * variable unchanged.
	 */
	private void computeTrackableVariable(final FragilityCurveAlt fcAlt, String name,
			TrackableVariable var) {
    	if(name == null || name.isEmpty()) {
    		//If we dont know what to do with the name. Leave the value alone.
	        return;
    	}
		// The MAX_BREACH_ELEV test must come first; if BREACH_ELEV were tested first, "Levee A -
		// Max Breach Elevation" would be routed to getBreachElev.
		if(name.endsWith(MAX_BREACH_ELEV)) {
    		String fcLoc = getLocationName(name);
    		if(fcLoc == null) { return;}
            double elev = 0;
            double max_elev = fcAlt.getMaxBreachElev(fcLoc);
            // RMAConst.isValidValue screens out the missing-value marker, so callers see 0 instead
            // of it.
            if(RMAConst.isValidValue(max_elev)) {
              	elev = max_elev;
    		}
    		var.setValue(elev);
        } else if(name.endsWith(BREACH_ELEV)) {
            String fcLoc = getLocationName(name);
            if(fcLoc == null) { return;}
            double elev = 0;
            double max_elev = fcAlt.getBreachElev(fcLoc);
		    if(RMAConst.isValidValue(max_elev)) {
		    	elev = max_elev;
		    }
		    var.setValue(elev);
        } else if(name.endsWith(COMPUTED_PFM)) {
            String fcLoc = getLocationName(name);
            if(fcLoc == null) { return;}
            double elev = 0;
            // The PFM index is read as a double and stored like the elevations, with 0 standing in
            // when it is invalid.
            double max_elev = fcAlt.getComputedPfmIndex(fcLoc);
		    if(RMAConst.isValidValue(max_elev)) {
		    	elev = max_elev;
		    }
		    var.setValue(elev);
        }
	}

	/**
	 * Returns the text before the first LOC_SEP, e.g. "Levee A - Breach Elevation" gives "Levee
	 * A"; a name without the separator gives null, and "A - B - Breach Elevation" gives only "A".
	 */
	private String getLocationName(String name) {
		String retval = null;
		if(name != null) {
			// String.split takes a regular expression, and " - " holds no special characters, so
			// it matches literally.
			String [] parts = name.split(LOC_SEP);
			if((parts!=null) && (parts.length > 1)) {
				retval = parts[0];
			}
		}
		return retval;
	}

    /**
     * Get a list of the Available variables
     */
	@Override
	public List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative mAlt) {
		//One save flag variable for each levee of the failure locations.
        List<SaveFlagVariable> vars = new ArrayList<SaveFlagVariable>();
		// Mirrors getAvailConvVariables, one save-flag variable per distinct trimmed levee name,
		// so computeTrackableVariable resolves these names the same way.
		FragilityCurveAlt fcAlt = getAlt(mAlt);
		if(fcAlt != null) {
			List<FragilityCurveFailureMode> fcLocs = fcAlt.getFailureCurveLocations();
			HashSet<String> listed = new HashSet<String>();
        	for (FragilityCurveFailureMode fcLoc : fcLocs) {
	           	// the levee's name: the compute keeps the breach elevations by structure, one variable a levee
	           	String key = FragilityCurveStructureUtil.getStructureFromPfm(fcLoc).getName().trim();
	           	if (!listed.add(key)) {
	           		continue;
	           	}
	           	SaveFlagVariable sfv;
	           	sfv =new SaveFlagVariable();
	           	sfv.setName(key + LOC_SEP + MAX_BREACH_ELEV);
	           	sfv.setPlugin(getName());
	           	sfv.setDescription("Heighest Elevation where breach occured for " + key + ".");
				sfv.setParamId(Parameter.PARAMID_ELEV);
				sfv.setUnits("ft");
				vars.add(sfv);
        	}
		}
		return vars;

	}

    /**
     * Map point for one failure location; when a layer is present, it is drawn as a fixed symbol
     * rather than the default stream-point shape.
     */
    public class FragilityPointElement extends StreamPointElement {



		private ComputationPointLayer _layer;

		public FragilityPointElement(ComputationPointLayer layer) {
			_layer = layer;
		}
		/**
         * {@inheritDoc}
         */
        @Override
        protected void drawPoint(Graphics g, MapPanel panel, WorldPt wpt) {
        	// Without a layer, for example outside a study project, the base drawing is used.
        	if(_layer == null) {
        		super.drawPoint(g, panel, wpt);
        		return;
        	}
            // The world easting and northing are projected to screen pixels with the panel's
            // current scale before drawing.
            MapScale scl = panel.scale();
            int x = scl.e2x(wpt.e);
            int y = scl.n2y(wpt.n);
            // Symbol 18 and size 8 are the same values checkFragilityCurveLayer gives a new layer.
            Symbol.draw(g, x, y, 18, getOutlineColor(), getFillColor(), 8.0F);
        }
    }

	/**
	 * Offers three variables for every structure in the structure list, not only for the
	 * structures this alternative's failure modes use; the alternative is only checked for
	 * existence.
	 */
	public List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt) {

		//Three output variables for each structure.
        List<OutputVariable> vars = new ArrayList<OutputVariable>();
		FragilityCurveAlt fcAlt = getAlt(mAlt);
		if(fcAlt != null) {
			List<FragilityCurveStructure> structures = FragilityCurveStructureUtil.getCopyOfStructureList();
        	for (FragilityCurveStructure structure : structures) {
	           	// For structure "Levee A" this yields "Levee A - Max Breach Elevation", "Levee A -
	           	// Breach Elevation" and "Levee A - Computed PFM".
	           	String key = structure.getName().trim();
	           	OutputVariableImpl ovi;
	           	ovi = new OutputVariableImpl();
	           	ovi.setName(key + LOC_SEP + MAX_BREACH_ELEV);
	           	ovi.setPlugin(getName());
	           	ovi.setDescription("Heighest Elevation where breach occured for " + key + ".");
				ovi.setParamId(Parameter.PARAMID_ELEV);
				ovi.setUnits("ft");
				vars.add(ovi);

				ovi = new OutputVariableImpl();
	           	ovi.setName(key + LOC_SEP + BREACH_ELEV);
	           	ovi.setPlugin(getName());
	           	ovi.setDescription("Elevation where breach occured for " + key + ".");
				ovi.setParamId(Parameter.PARAMID_ELEV);
				ovi.setUnits("ft");
				vars.add(ovi);

				ovi = new OutputVariableImpl();
	           	ovi.setName(key + LOC_SEP + COMPUTED_PFM);
	           	ovi.setPlugin(getName());
	           	ovi.setDescription("Which PFM was selected " + key + ".");
	           	// Use a dummy paramId
				ovi.setParamId(-1);
				ovi.setUnits("index");
				vars.add(ovi);
        	}
		}
		return vars;
	}

	private void appendToNames(String suffix,List<? extends NamedType> convVariables) {
		if (convVariables !=null) {
			for (NamedType namedType : convVariables) {
				namedType.setName((namedType.getName())+suffix);
			}
		}
	}
	private <V extends TrackableVariable> List<V> cloneVariableList(List<V> flagList) {
		List<V> retval = null;
		if (flagList !=null) {
			retval = new ArrayList<V>(flagList.size());
			for (V object : flagList) {
				retval.add((V)object.copy());
			}
		}
		return retval;
	}
	/** {@inheritDoc} */
	@Override
	public boolean computeOutputVariables(List<OutputVariable> oVars,ModelAlternative mAlt) {
		// Only variables that are both NamedType and TrackableVariable are filled; others are
		// skipped without error, and true is returned for any known alternative.
		FragilityCurveAlt fcAlt = getAlt(mAlt);
		if(fcAlt == null) {return false;}

		for (OutputVariable oVar : oVars) {

			if (oVar instanceof NamedType) {
				NamedType namedVar = (NamedType) oVar;
				if(namedVar instanceof TrackableVariable) {
					TrackableVariable namedTrackable = (TrackableVariable) namedVar;
					computeTrackableVariable(fcAlt,namedVar.getName(),namedTrackable);
				}
	        }

		}
		return true;
	}
	/** {@inheritDoc} */
	public boolean isDeletable(File file) {
    	// Compares only the file's last name component with the plugin name, ignoring case.
    	String pluginName = getName();
    	String filename = file.getName();
    	return pluginName.equalsIgnoreCase(filename);
	}

	@Override
	public boolean close(boolean watExiting) {
		// The base class closes first; the listener is removed whatever its result, and that
		// result is returned.
		boolean retval = super.close(watExiting);
		Project.removeStaticProjectListener(_pl);
		return retval;
	}
	@Override
	public boolean hasOutputVariables(ModelAlternative mAlt) {
		// True for any non-null alternative, without checking that it belongs to this plugin.
		return mAlt != null;
	}

	public PluginAuthor getAuthor() {
	    return _pluginAuthor;
	}

	public String getHelpUrl() {
	    // The help link is localized text looked up by key.
	    return FcHelpI18n.getI18n("Help.MainEditor").getText();
	}

	@Override
	public String getLocalHelpFile() {
	    String retval = null;
	    // The local help file name is also localized text, so it can differ by language.
	    retval = FcHelpI18n.getI18n("LocalHelp.File").getText();
	    return retval;
	}
}
