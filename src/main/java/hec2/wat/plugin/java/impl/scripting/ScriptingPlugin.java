/*
 * Wires a WAT plugin that keeps scripting alternatives, each stored as a ".scAlt" file in the
 * "scripting" plugin directory, and hands computing, data locations and output variables to the
 * ScriptingPluginAlt found for a given ModelAlternative. The constructor builds the program order
 * item, registers with WatPluginManager and records itself as the static instance. compute holds
 * the running alternative in _computingAlt until it ends, so cancelCompute can reach it, and lends
 * the plugin's compute listeners to that alternative only for that run. needToCompute compares
 * file modification times, and the edit and delete paths work through ScriptingAltEditor and the
 * browser's content tree.
 */
package hec2.wat.plugin.java.impl.scripting;

import com.google.common.flogger.FluentLogger;
import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.factories.NewObjectFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.ui.ContentTree;

import hec.heclib.util.HecTime;
import hec.model.OutputVariable;
import hec.model.PluginAuthor;
import hec.model.RunTimeWindow;

import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.ui.ModelAltContentNode;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.plugin.AbstractSelfContainedWatPlugin;
import hec2.wat.plugin.CreatableWatPlugin;
import hec2.wat.plugin.WatPluginAuthor;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.impl.scripting.editors.ScriptingAltEditor;
import hec2.wat.plugin.java.impl.scripting.factory.ScriptingAltObjectFactory;
import hec2.wat.plugin.java.impl.scripting.model.ScriptingOutputVariable;
import hec2.wat.plugin.java.impl.scripting.model.ScriptingPluginAlt;
import hec2.wat.ui.EditActionImpl;
import hec2.wat.util.WatI18n;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import mil.peldaren.usace.hec.versioning.VersionProperties;

@SuppressWarnings("unused")
public class ScriptingPlugin extends AbstractSelfContainedWatPlugin<ScriptingPluginAlt>
        implements CreatableWatPlugin, OutputPlugin {
    private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
    /**
     * Alternative being computed; non-null only from the lookup in compute until its finally
     * block, which is the window in which cancelCompute can forward a cancel.
     */
    private  ScriptingPluginAlt _computingAlt;
    private final WatPluginAuthor _pluginAuthor;
    /**
     * Set by the most recently constructed plugin; getInstance returns null until a constructor
     * has run.
     */
    private static ScriptingPlugin _instance;
    
    public ScriptingPlugin() {
        super();
        
        // You should always set your program order item for your plugin.
        
        String name = ScriptingPluginI18n.getI18n("Plugin.Scripting.ShortName").getText();
        setProgramOrderItem(new ProgramOrderItem(name, 
                        ScriptingPluginI18n.getI18n("Plugin.Scripting.Description").getText(), false
                        , 3
                        ,ScriptingPluginI18n.getI18n("Plugin.Scripting.ShortName").getText()
                        ,ScriptingPluginI18n.getI18n("Plugin.Scripting.Icon").getText() ));

        // The same short name becomes the plugin name, which getEditActions passes to each
        // EditActionImpl it creates.
        setName(name);
        
        String wrsDiv = WatI18n.getI18n("Wat.About.WrsDivision").getText();
        // Author built from WAT's shared resource text rather than this plugin's bundle; getAuthor
        // returns it.
        _pluginAuthor = new WatPluginAuthor(wrsDiv);

     // Register the plugin with the plugin manager.
        WatPluginManager.register(this);
        // Assigned after registration, so the instance is published only once it is fully set up
        // and registered.
        _instance = this;
    }

    /**
     * Writes all changes associated with ScriptingPlugin to it's own
     * storage.
     */
    @Override
    public boolean saveProject() {
        // Only alternatives flagged as modified are written, for example after setDataLocations
        // marks one dirty; the method returns true in every case.
        for (int i=0; i < _altList.size(); i++) {
            // If this particular ScriptingPluginAlt is modified, then save.
            if (_altList.get(i).isModified()) {
                _altList.get(i).saveData();
            }
        }
        
        return true;
    }
    
    @Override
    public boolean displayApplication() {
        // Opens the editor over the browser frame with every alternative in its selection list and
        // no form filled in.
        ScriptingAltEditor editor
            = new ScriptingAltEditor(Browser.getBrowserFrame(), true);
        editor.setSelectionList(_altList);
        editor.setVisible(true);
        return true;
    }
    
    @Override
    public String getVersion() {
        VersionProperties versionProps = getVersionProperties();
        // A null from getVersionProperties is reported as the text "unknown".
        if(versionProps == null){
            return "unknown";
        }
        return versionProps.getShortVersion();
    }
    
    @Override
    protected String getVersionPropertiesLocation(){
        // Resolves the key "Plugin.Scripting.Version.Props" through the plugin's bundle to find
        // where the version properties live.
        return ScriptingPluginI18n.getI18n(
                ScriptingPluginMessages.PLUGIN_SCRIPTING_VERSION_PROPERTIES).getText();
    }
    
    @Override
    public boolean needToCompute(ModelAlternative malt, HecTime lastComputeTime) {
        // Checks in order: no alternative means false; no alternative file, a file newer than the
        // last compute, or a script the file manager cannot resolve each mean true. Otherwise the
        // script's age decides. Example: last compute at 1000 ms and script modified at 1500 ms
        // gives true.
        ScriptingPluginAlt alt = getAlt(malt);
        if(alt == null){
            return false;
        }
        
        RmaFile maltFile = alt.getFile();
        if(maltFile == null){
            return true;
        }
        
        //If the alternative file was modified after the last compute, re-compute
        if(lastComputeTime.getTimeInMillis() < maltFile.lastModified()){
            return true;
        }
        
        String scriptPath = alt.getScriptFilename();
        RmaFile sFile = FileManagerImpl.getFileManager().getFile(scriptPath);
        if(sFile == null){
            return true;
        }
        
        return (lastComputeTime.getTimeInMillis() < sFile.lastModified());
    }

    @Override
    public boolean compute(ModelAlternative modelAlt) {
        // A null model alternative is logged and fails without touching _computingAlt.
        if (modelAlt==null) {
        	LOGGER.atInfo().log("no ModelAlternative specified.");
            return false;
        }        
        ComputeOptions co = modelAlt.getComputeOptions();
        _computingAlt = getSimulationAlt(modelAlt);
        if (_computingAlt == null) {
            LOGGER.atInfo().log("Failed to find Supplemental Alternative for " + modelAlt);
            return false;
        }
        
        //Copy ComputeProgressListeners to the alternative
        for(ComputeProgressListener listener : _computeListeners){
            _computingAlt.removeComputeProgressListener(listener);
            _computingAlt.addComputeListener(listener);
        }
    
        // The alternative's own time step is written into the run time window before the options
        // are handed over, so the compute runs at that step.
        RunTimeWindow rtw = co.getRunTimeWindow();
        String ts = _computingAlt.getTimeStep();
        rtw.setTimeStep(ts);
        
        _computingAlt.setComputeOptions(co);        //Update the Compute Options
        
        try {
            // The finally block runs whether compute returns or throws, so the alternative never
            // keeps the plugin's listeners after a run.
            return _computingAlt.compute();
        }
        finally {
            //Remove all compute listeners once the compute has finished.
            for(ComputeProgressListener listener : _computeListeners){
                _computingAlt.removeComputeProgressListener(listener);
            }
            
            // Clearing the field makes a later cancelCompute return false, and clearing
            // _computeListeners means listeners must be added again before the next run.
            _computingAlt = null;
            _computeListeners.clear();
        }
    }
    
    
    @Override
    public boolean cancelCompute(){
        // Returns false when no compute is in progress.
        if(_computingAlt != null){
            return _computingAlt.cancelCompute();
        }
        return false;
    }

    @Override
    public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {
        ScriptingPluginAlt alt = getAlt(modelAlt);
        // An unknown alternative gives an empty list; any direction other than INPUT_LOCATIONS
        // returns the output locations.
        if (alt == null) {
            return new ArrayList<>();
        } 
        else if (direction == DataLocation.INPUT_LOCATIONS) {
            return alt.getInputDataLocations();
        } 
        else {
            return alt.getOutputDataLocations();
        }
    }
    
    @Override
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) {
        ScriptingPluginAlt alt = getAlt(modelAlt);
        if (alt == null) {
            return false;
        }

        // Only input locations can be replaced; marking the alternative modified lets saveProject
        // write it.
        alt.setInputDataLocations(dataLocations);
        alt.setModified(true);           //Notify changes to ScriptingPluginAlt  (Mark ScriptingPluginAlt as dirty data)
        return true;
    }

    @Override
    public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
        // No map graphics, output reports or displays are offered, so these return empty lists or
        // false.
        return new ArrayList<>(0);
    }

    @Override
    public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
        return new ArrayList<>();
    }

    @Override
    public boolean displayEditor(GraphicElement element) {
        return false;
    }

    @Override
    public boolean displayOutput(OutputElement element, 
        List<ModelAlternative> otherAlts)throws OutputException {
        return false;
    }

    @Override
    public List<EditAction> getEditActions(ModelAlternative modelAlt) {
        List<EditAction> elems = new ArrayList<>();
        // The user can only edit this Alternative if the ModelAlternative it 
        // belongs to has computeOptions.
        if (modelAlt.getComputeOptions() != null) {
            String text =
                ScriptingPluginI18n.getI18n("Plugin.Scripting.Action.Edit").getText();
            // The command string "editAlternative" must match the check in editAction, which is
            // how the chosen action is routed back.
            EditActionImpl action =
                new EditActionImpl(text, getName(), "editAlternative");
            elems.add(action);
        }
        return elems;
    }

    @Override
    public void editAction(String action, ModelAlternative modelAlt) {
        // Action was set to editAlternative in getEditActions.
        if ("editAlternative".equals(action)) {
            ScriptingPluginAlt alt = getAlt(modelAlt);
            if (alt == null) {
                return;
            }

            // A one-item selection list limits the editor to this alternative, unlike
            // editAlternative, which passes the full list.
            List<ScriptingPluginAlt> altList = new ArrayList<ScriptingPluginAlt>();

            altList.add(alt);
            ScriptingAltEditor editor
                = new ScriptingAltEditor(Browser.getBrowserFrame(), true);
            editor.setSelectionList(altList);
            editor.fillForm(alt);
            editor.setVisible(true);
        }
    }
    
    @Override
    public List<Action> getActions(ModelAlternative modelAlt) {
        List<Action> actions = super.getActions(modelAlt);
        return actions;
    }

    @Override
    public void editAlternative(ScriptingPluginAlt alt) {
        // A null alternative falls back to the full editor with no form filled in.
        if (alt == null) {
            displayApplication();
            return;
        }

        // Pass the whole list so the user can switch between alternatives
        // in the editor.
        ScriptingAltEditor editor = new ScriptingAltEditor(Browser.getBrowserFrame(), true);
        editor.setSelectionList(_altList);
        editor.fillForm(alt);
        editor.setVisible(true);
    }
    
    @Override
    protected ScriptingPluginAlt newAlternative(String fileNameNoExtension) {
        return new ScriptingPluginAlt(fileNameNoExtension);
    }
    
    @Override
    public String getAltFileExtension() {
        return ".scAlt";
    }
    
    @Override
    public String getPluginDirectory() {
        return "scripting";
    }
    
    /**
     * Deletes the alternative selected in the content tree after the user confirms.
     */
    @Override
    protected void deleteAction(ModelAlternative malt) {
        // Works from the node selected in the content tree; anything other than a
        // ModelAltContentNode, including no selection, ends the action quietly.
        BrowserFrame frame = Browser.getBrowserFrame();
        ContentTree cTree = frame.getContentTree();
    
        MutableTreeNode selectedNode = cTree.getSelectedNode();
        if (!(selectedNode instanceof ModelAltContentNode)) {
            return;
        }

        ModelAltContentNode cNode = (ModelAltContentNode) selectedNode;
        ModelAlternative mAlt = cNode.getModelAlternative();
        ScriptingPluginAlt alt = getAlt(mAlt);

        String confirmMsg =
            ScriptingPluginI18n.getI18n("Plugin.Scripting.Action.Delete.Confirm")
            .format(alt.getName());
        String title =
            ScriptingPluginI18n.getI18n("Plugin.Scripting.Action.Delete.Title")
            .getText();

        int opt = JOptionPane.showConfirmDialog(frame, confirmMsg, title,
                                                JOptionPane.YES_NO_OPTION);
        // OK_OPTION and YES_OPTION share the value 0, so only a Yes answer goes ahead; No or
        // closing the dialog cancels.
        if (opt != JOptionPane.OK_OPTION) {
            return;
        }

        // delete alt file
        RmaFile altFile = alt.getFile();
        // A failed file delete is only logged; the alternative is still dropped from the list and
        // the tree.
        boolean successfullyDeleted = altFile.delete();
        if (!successfullyDeleted) {
        	LOGGER.atInfo().log("failed to successfully delete file: "+ altFile.getPath());
        }
        
        // delete alt object
        _altList.remove(alt);
        // removing node from tree
        DefaultTreeModel model = (DefaultTreeModel)cTree.getModel();
        // Going through DefaultTreeModel notifies the tree's listeners, so the node disappears
        // from view straight away.
        model.removeNodeFromParent(cNode);
    }
    
    public ModelAlternative getSelectedAltInContentTree() {
        BrowserFrame frame = Browser.getBrowserFrame();
        ContentTree cTree = frame.getContentTree();

        MutableTreeNode selectedNode = cTree.getSelectedNode();
        
        // A null selection also fails the instanceof test, so the result is null whenever no model
        // alternative node is selected.
        if (!(selectedNode instanceof ModelAltContentNode)) {
            return null;
        }

        ModelAltContentNode cNode = (ModelAltContentNode) selectedNode;
        ModelAlternative mAlt = cNode.getModelAlternative();
        
        return mAlt;
    }
    
    @Override
    protected NewObjectFactory getAltObjectFactory() {
        // The factory is given this plugin so alternatives it creates can be tied back to it.
        NewObjectFactory factory = new ScriptingAltObjectFactory(this);

        return factory;
    }

    public static ScriptingPlugin getInstance() { return _instance; }

    @Override
    public PluginAuthor getAuthor() { return _pluginAuthor; }

    
    /**
     * Main method.  Creates the plugin instance.
     */
    public static void main(String[] args) {
        // Constructing the plugin is enough, since the constructor registers it and sets the
        // static instance.
        new ScriptingPlugin();
    }

    @Override
    public List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt) {
        // Always returns a new list, never null; it is empty when the alternative is unknown or
        // has no variables.
        List<OutputVariable> retval = new ArrayList<>();
        ScriptingPluginAlt simulationAlt = getAlt(mAlt);

        if (simulationAlt != null) {
            List<? extends ScriptingOutputVariable> simVars = simulationAlt.getAvailOutputVariables();
            if ( (simVars != null) && !simVars.isEmpty() ) {
                retval.addAll(simVars);
            }
        }

        return retval;
    }
    
    @Override
    public boolean computeOutputVariables(List<OutputVariable> cVars, ModelAlternative mAlt) {
        boolean retval = false;
        // Computes through the simulation alternative, using the DSS file named in the model
        // alternative's compute options; false when no alternative is found.
        ScriptingPluginAlt simulationAlt = getSimulationAlt(mAlt);

        if (simulationAlt != null) {
            String dssFilename = mAlt.getComputeOptions().getDssFilename();
             retval = simulationAlt.computeOutputVariables(cVars, dssFilename);
        }

        return retval;
    }

    @Override
    public boolean hasOutputVariables(ModelAlternative mAlt) {
        boolean retval = false;
        // False when no alternative matches; otherwise the alternative decides.
        ScriptingPluginAlt simulationAlt = getAlt(mAlt);

       if (simulationAlt != null) {
            retval = simulationAlt.hasOutputVariables();
        }

        return retval;
    }
}
