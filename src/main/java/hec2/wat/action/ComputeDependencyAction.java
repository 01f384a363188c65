/*
 * Opens the editor for a simulation's compute dependencies. A graph editor is used when the
 * UseDependencyGraphEditor system property is true, and a list editor otherwise. The simulation is
 * the one given through setSimulation, or the frame's active simulation when none was given.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.wat.client.WatFrame;
import hec2.wat.editors.DependencyGraphEditor;
import hec2.wat.editors.DependencyListEditor;
import hec2.wat.model.WatSimulation;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

/**
 * Action to display the dialog to create compute dependencies.
 * 
 *
 */
@SuppressWarnings("serial")
public class ComputeDependencyAction extends BrowserAction {

   private WatSimulation _sim;
   
    public ComputeDependencyAction(){
       super(WatI18n.getI18n("WatFrame.ComputeDependencyMenu"), (Object) null, 
             "computeDependencyAction");
       setNeedsProject(true);
    }

    public void setSimulation(WatSimulation sim){
       _sim = sim;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
      WatSimulation sim = getSimulation();
      // The finally block restores the default cursor even if building or showing an editor
      // throws.
      Browser.getBrowserFrame().setWaitCursor();
      try{
      // Boolean.getBoolean reads a JVM system property and is true only when its value equals
      // "true", ignoring case, as with -DUseDependencyGraphEditor=true; an absent property selects
      // the list editor.
      if (Boolean.getBoolean("UseDependencyGraphEditor")){
         DependencyGraphEditor editor2 = new DependencyGraphEditor(Browser.getBrowserFrame(), sim);
         editor2.setVisible(true);
      }else{
         DependencyListEditor editor = new DependencyListEditor(Browser.getBrowserFrame(), sim);
         editor.setVisible(true);
      }
      }finally{
      Browser.getBrowserFrame().setDefaultCursor();
      }
   }
   
   private WatSimulation getSimulation(){
      // Once set, the explicit simulation is used on every later run in place of the active one;
      // setting it back to null restores the fallback.
      if (_sim != null) return _sim;
      WatFrame frame = (WatFrame) Browser.getBrowserFrame();
      WatSimulation sim = frame.getActiveSimulation();
      return sim;
   }
}
