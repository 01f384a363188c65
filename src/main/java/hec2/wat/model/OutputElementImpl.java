/*
 * Runs an output menu entry: it finds the displayable plugin the element names, picks a primary
 * model alternative and comparison alternatives from the map window's selected analysis items,
 * fills the primary's compute options from the element's simulation or the active one, and asks
 * the plugin to show output. For FRM simulations the options also carry the selected realization,
 * lifecycle and event, and the user is asked to pick event results unless the element is marked as
 * not an event report. The plugin receives a copy made by clone, and a wait cursor covers the
 * frame while it runs.
 */
package hec2.wat.model;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.io.FileManagerImpl;
import com.rma.model.AnalysisGroup;
import com.rma.model.AnalysisItem;
import com.rma.model.Project;

import hec2.plugin.DisplayablePlugin;
import hec2.plugin.action.AbstractOutputElement;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.action.SelectFrmResultsAction;
import hec2.wat.client.WatFrame;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class OutputElementImpl extends AbstractOutputElement
    implements Serializable, Cloneable {

    static final long serialVersionUID = -7077545244579043988L;

    /**
     * Transient, so it is not serialized and is null after deserialization; actionPerformed then
     * falls back to the frame's active simulation.
     */
    private transient WatSimulation _simulation;

    // if true, the output does not need a selected event's results
    private boolean _notEventReport = false;

    /**
     * Constructor
     * @param label text to use in menu item
     * @param pluginName name of plugin to use to display data
     * @param actionCmd name of action to perform to display data
     */
    public OutputElementImpl(String label, String pluginName, String actionCmd) {
       super(label,pluginName,actionCmd);
    }

    /**
     * Does nothing unless the named plugin is a DisplayablePlugin; the element's own model
     * alternative, when set, is the primary alternative ahead of any taken from the map.
     */
    public void actionPerformed(ActionEvent e) {

       SimpleWatPlugin plugin = WatPluginManager.getPlugin(getPluginName());
       if (plugin instanceof DisplayablePlugin) {
          DisplayablePlugin dplugin = (DisplayablePlugin)plugin;


          ModelAlternative primaryAlt = null;
          ModelAlternative modelAlt = getModelAlternative();
          if (modelAlt != null) {
             primaryAlt = modelAlt;
          }

          List otherAlts = new ArrayList();

          WatFrame wframe = (WatFrame)Browser.getBrowserFrame();


          WatSimulation sim = getSimulation();
          if (sim == null) sim = wframe.getActiveSimulation();
          ModelAlternative schematicAlt = wframe.getActiveModelAlternative(getPluginName());
          MapSchematic schematic = wframe.getActiveMapWindow();
          Project proj = wframe.getCurrentProject();

          if (schematic != null) {
             AnalysisGroup group = schematic.getAnalysisGroup();
             List items = group.getAnalysisItems();
             if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                   AnalysisItem item = (AnalysisItem)items.get(i);
                   if (item.isSelected()) {
                      String name = item.getAnalysisObjectName();
                      WatSimulation othersim = (WatSimulation)proj.getManager(name, WatSimulation.class);
                      if (othersim != null) {
                         List modelAlts = othersim.getModelAlternatives(plugin.getName());
                         if (modelAlts != null) {
                            // Only the first analysis item in the group can supply the primary
                            // alternative, and only when the element has none; if that item is
                            // unselected and the element has no alternative, later selected items
                            // add nothing.
                            if (i == 0 && modelAlts.size() > 0 && primaryAlt ==null) {
                               primaryAlt = (ModelAlternative)modelAlts.get(0);
                            }
                            else if (primaryAlt != null) {
                               // Walks backwards so removing an entry does not shift the indices
                               // still to be checked; only alternatives whose name equals the
                               // primary's are kept, e.g. primary "Base" keeps only "Base" from
                               // each other simulation.
                               for (int j = modelAlts.size()-1; j >= 0; j--) {
                                  ModelAlternative othermalt = (ModelAlternative)modelAlts.get(j);
                                  if (!primaryAlt.getName().equals(othermalt.getName())) {
                                     modelAlts.remove(j);
                                  }
                               }
                               for (int j = 0; j < modelAlts.size(); j++) {
                                  ModelAlternative othermalt = (ModelAlternative)modelAlts.get(j);
                                  // Each comparison alternative gets the f-part, simulation
                                  // name and DSS file of its own simulation so its results are
                                  // read from that simulation's records.
                                  othermalt.setFpart(othersim.getFPart(othermalt));
                                  othermalt.getComputeOptions().setSimulationName(othersim.getName());
                                  othermalt.getComputeOptions().setDssFilename(othersim.getSimulationDssFile());
                               }
                               otherAlts.addAll(modelAlts);
                            }
                         }
                      }
                   }
                }
             }
             if (!otherAlts.contains(schematicAlt) && schematicAlt != getModelAlternative()) {
             }
           }


          // With no alternative from the element or the map, the schematic's active alternative
          // for this plugin is used.
          if (primaryAlt == null) primaryAlt = schematicAlt;
          if (primaryAlt != null) {

             // Set up the compute options
             ComputeOptions co = (ComputeOptions)primaryAlt.getComputeOptions();
             // Compute options are created only when the alternative has none, seeding the f-part
             // and variant name from the simulation; existing options are reused and overwritten
             // below.
             if(co == null) {
                co = new ComputeOptions();
                co.setFpart(sim.getFPart(primaryAlt));
                primaryAlt.setComputeOptions(co);
                primaryAlt.setVariantName( sim.getVariantName());
             }

             if (sim instanceof FrmSimulation) {
                FrmSimulation frmsim = (FrmSimulation) sim;
                co.setIsFrmCompute(true);
                co.setIsUseStratifiedSampling(frmsim.useStratifiedSampling());
                SimulationEvent results = frmsim.getCurrentResults();
                // With no current results the selection dialog is shown, then the options are read
                // again from the primary alternative so later settings go to whatever it now
                // holds.
                if(results == null) {
                   SelectFrmResultsAction action = new SelectFrmResultsAction();
                   action.setSimulation(frmsim);
                   action.displaySelectResultsDialog();
                   co = (ComputeOptions) primaryAlt.getComputeOptions();
                }
                // Event reports require chosen results and point the options at that one event;
                // non-event reports skip this and keep the plain f-part.
                if ( !_notEventReport ) {
                   results = frmsim.getCurrentResults();
                   if(results == null) {
                      // User did not select results
                      String text = "<html>No Event Results Selected.<br> Please Select an Event's " +
                          "Results under <b>Results->Select Results</b>";
                      String title = "No Results Selected";


                      JOptionPane.showMessageDialog(wframe,
                                                    text,
                                                    title,
                                                    JOptionPane.INFORMATION_MESSAGE);
                      return;
                   }
                   // Stores one less than the selected realization number, e.g. realization 3
                   // becomes 2, while lifecycle and event numbers are stored as given.
                   co.setCurrentRealizationNumber(results.getRealizationNumber() - 1);
                   co.setCurrentLifecycleNumber(results.getLifecycleNumber());
                   co.setCurrentEventNumber(results.getEventNumber());
                   // The f-part is rebuilt from the options' current f-part and the event number,
                   // so event output is read from that event's records.
                   String fpart = FrmSimulation.buildDSSCollectionFPart(co.getFpart(), results.getEventNumber());
                   co.setFpart(fpart);
                }
                co.setNumberLifecycles(frmsim.getNumberLifeCycles());
                co.setYearsInLifeCycle(frmsim.getYearsInRealization());
                co.setRunTimeWindow(frmsim.getRunTimeWindow());
                co.setSimulationTimeWindow(frmsim.getRunTimeWindow());
             }
             else {
                // put back to unknowns for non event files
                co.setIsFrmCompute(false);
                // Non-FRM output resets the event indices to -1 and the lifecycle count to 0.
                co.setCurrentRealizationNumber(-1);
                co.setCurrentLifecycleNumber(-1);
                co.setCurrentEventNumber(-1);
                co.setNumberLifecycles(0);
             }

             // Applied for every simulation type, after the FRM-specific settings.
             co.setRunTimeWindow( sim.getRunTimeWindow());
             co.setRunDirectory( getSimulationDirectory());
             co.setSimulationName( sim.getName());
             co.setDssFilename( sim.getSimulationDssFile());

             modelAlt = primaryAlt;
             if (modelAlt == null) modelAlt = (ModelAlternative)otherAlts.get(0);

             // The glass pane blocks input and shows a wait cursor; the finally block hides it
             // again even when output fails or throws.
             Browser.getBrowserFrame().getGlassPane().setVisible(true);
             Browser.getBrowserFrame().getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

             System.out.println("actionPerformed:primary alt is " + modelAlt);
             System.out.println("actionPerformed:found " + otherAlts.size() +" comparison alternatives");
             try {
                // A false return picks the message: a missing simulation directory gives a warning
                // naming the plugin and element, any other failure an error.
                if (!dplugin.displayOutput(clone(),otherAlts)) {
                         String msg;
                         String title;
                         int type;
                         if (!FileManagerImpl.getFileManager().fileExists(getSimulationDirectory())) {
                             msg = WatI18n.getI18n("OutputElement.Msg.NoResultsFolder").format(
                                     new Object[] {getPluginName(), toString()});
                             title = "";
                             type = JOptionPane.WARNING_MESSAGE;
                         } else {
                             msg = WatI18n.getI18n("OutputElement.Msg.OutputFailed").format(this);
                             title = WatI18n.getI18n("OutputElement.Msg.OutputFailed.Title").getText();
                             type = JOptionPane.ERROR_MESSAGE;
                         }
                    JOptionPane.showMessageDialog(wframe, msg, title, type);
                }
             } catch (OutputException oe) {
                // An OutputException's own message is shown under the output-failed title.
                String msg = oe.getMessage();
                String title = WatI18n.getI18n("OutputElement.Msg.OutputFailed.Title").getText();
                JOptionPane.showMessageDialog(wframe, msg, title,
                    JOptionPane.ERROR_MESSAGE);
             } finally {
               Browser.getBrowserFrame().getGlassPane().setVisible(false);
               Browser.getBrowserFrame().getGlassPane().setCursor(Cursor.getDefaultCursor());
             }
          }
          else {
            System.out.println("actionPerformed:no Alternatives found");
          }
       }

    }

    public void setSimulation(WatSimulation simulation) {
        _simulation = simulation;
    }

    public WatSimulation getSimulation() {
        return _simulation;
    }

    /**
     * Builds a new element through the constructor and copies the label, plugin, command,
     * simulation name and reference, model alternative, directory, graphic element, alternative
     * name and every key/value entry.
     */
    public OutputElementImpl clone() {
        OutputElementImpl oe = new OutputElementImpl(getLabel(), getPluginName(), getCommand());
        oe.setSimulationName(getSimulationName());
        oe.setModelAlternative(getModelAlternative());
        oe.setSimulationDirectory(getSimulationDirectory());
        oe.setGraphicElement(getGraphicElement());
        oe.setAlternativeName(getAlternativeName());
        oe.setSimulation(getSimulation());
        Object[] keys = getKeys();
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                Object value = getValue((String) keys[i]);
                oe.putValue((String) keys[i], value);
            }
        }

        return oe;
    }

    /**
     * When true, FRM output is shown without asking for or using a selected event's results.
     */
    public void setNotEventReport(boolean notEventReport){
        _notEventReport = notEventReport;
    }

    public boolean notEventReport() {
       return _notEventReport;
    }

}
