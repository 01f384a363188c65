/*
 * Computes a single model alternative within a simulation from a menu entry labelled with the
 * alternative's text and its program's icon. Firing the entry forces the compute, and holding
 * Shift also recomputes everything. The compute runs only when a plugin is loaded for the
 * alternative's program. computeModel names the alternative's variant after the simulation's
 * program order and hands the work to a compute progress dialog.
 */
package hec2.wat.action;

import com.rma.client.Browser;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.editors.WatComputeProgressDialog;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to compute a model for a simulation run. Adds menu to simulation's
 * available compute options.
 *
 */
public class ComputeModelAlternativeAction extends AbstractAction {

    private ModelAlternative _modelAlt;
    private WatSimulation _sim;

    public ComputeModelAlternativeAction(ModelAlternative modelAlt,
                                        WatSimulation sim) {
        // The label uses toString, while the calibrate action uses getName.
        super(modelAlt.toString());
        ProgramOrderItem poi = ProgramOrderItem.getProgramOrderItem(modelAlt.getProgram());
        if (poi != null) {
            putValue(SMALL_ICON, poi.getIcon());
        } 
        _modelAlt = modelAlt;
        _sim = sim;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        boolean forceCompute = true;        
        
        // For example, a Shift-click gives recomputeAll = true, while a plain click gives false;
        // forceCompute is true in both cases.
        boolean recomputeAll = (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
        
        SimpleWatPlugin plugin = WatPluginManager.getPlugin(_modelAlt.getProgram());        
        // When no plugin is loaded for the program, the action ends without computing and without
        // any message.
        if (plugin != null){
            computeModel(_modelAlt,  forceCompute, recomputeAll);
        }
    }
    
    /**
     * This shorter form passes its flag as forceCompute and always sets recomputeAll to false.
     */
    protected void computeModel(ModelAlternative modelAlt, boolean computeAll){
        computeModel(modelAlt, computeAll, false);
    }

    /**
     * 
     * @param modelAlt
     * @param forceCompute - if prog order element does not do anything still compute
     * @param recomputeAll
     */
    protected void computeModel(ModelAlternative modelAlt, boolean forceCompute, boolean recomputeAll) {
        // The variant name is set before the progress dialog is built. Both steps read the
        // simulation through getSimulation, which a subclass may override to supply another
        // simulation.
        modelAlt.setVariantName(getSimulation().getProgramOrder().getName());
        WatComputeProgressDialog progress = new WatComputeProgressDialog(Browser.getBrowserFrame(), getSimulation(), modelAlt, forceCompute, recomputeAll);
        progress.compute();
    }
   
    public WatSimulation getSimulation(){
       return _sim;
    }
    
    public ModelAlternative getModelAlternative(){
        return _modelAlt;
    }
}
