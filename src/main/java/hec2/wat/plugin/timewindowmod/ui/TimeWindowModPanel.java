/*
 * Editor panel that stacks four sub-panels in one column and moves a TimeWindowModAlt's input
 * type, threshold modifier, and minimum and maximum window modifiers between the alternative and
 * those panels. fillPanel copies the alternative into the sub-panels and remembers it. savePanel
 * builds fresh modifiers from the panel contents and stores them on the given alternative, or on
 * the remembered one. Selecting a parameter in the input panel pushes it into the threshold panel,
 * so the threshold settings follow the input choice.
 */
package hec2.wat.plugin.timewindowmod.ui;

import com.rma.client.Browser;

import hec.data.Parameter;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.plugin.timewindow.calc.PeakFinder;
import hec2.plugin.timewindow.modifier.RelativeWindowModifier;
import hec2.plugin.timewindow.modifier.ThresholdModifier;
import hec2.wat.plugin.timewindowmod.model.TimeWindowInputType;
import hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.border.TitledBorder;

public class TimeWindowModPanel extends AbstractEditorPanel {
   private static final long serialVersionUID = -9174961875313953090L;
   private String _tabName;
   /**
    * Alternative last loaded by fillPanel; savePanel falls back to it when passed an object of
    * another type.
    */
   private TimeWindowModAlt _alt;
   
   private InputTypePanel _inputPanel;
   private ThresholdCrossingPanel _theshPanel;
   private MinimumTimeWindowPanel _minPanel;
   /**
    * The maximum window reuses the minimum-window panel class and differs only in its border title
    * and name.
    */
   private MinimumTimeWindowPanel _maxPanel;

  
   public TimeWindowModPanel() {
      // buildControls must run first, because addListeners dereferences _inputPanel and
      // _theshPanel, which stay null until then.
      buildControls();
      addListeners();
   }
   
   
   protected void buildControls() {
      setLayout(new GridBagLayout());
      // Resolved from the plugin's resource bundle and handed out by getTabname.
      _tabName = TimeWindowModI18n.getI18n("EditorPanel.TabName").getText();
      
      
      GridBagConstraints constraints;
      
      // input paramters
      _inputPanel = new InputTypePanel();
      _inputPanel.setBorder(new TitledBorder(null, "Input Data Parameters", TitledBorder.LEADING, TitledBorder.TOP, null, null));
      _inputPanel.setName("_inputPanel");

      constraints = new GridBagConstraints();
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      // Each panel takes its own row (0 to 3) of a single column and stretches horizontally.
      constraints.gridx = 0;
      constraints.gridy = 0;
      add(_inputPanel, constraints);

      // use thresholds
      _theshPanel = new ThresholdCrossingPanel();
      _theshPanel.setBorder(new TitledBorder(null, "Threshold Crossing", TitledBorder.LEADING, TitledBorder.TOP, null, null));
      _theshPanel.setName("panel");
      constraints = new GridBagConstraints();
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = 1;
      add(_theshPanel, constraints);

      //min window
      _minPanel = new MinimumTimeWindowPanel();
      _minPanel.setBorder(new TitledBorder(null, "Minimum Time Window", TitledBorder.LEADING, TitledBorder.TOP, null, null));
      _minPanel.setName("minWindowPanel");
      constraints = new GridBagConstraints();
      constraints.weightx = 1;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = 2;
      add(_minPanel, constraints);

      //max window
      _maxPanel = new MinimumTimeWindowPanel();
      _maxPanel.setBorder(new TitledBorder(null, "Maximum Time Window", TitledBorder.LEADING, TitledBorder.TOP, null, null));
      _maxPanel.setName("maxWindowPanel");
      constraints = new GridBagConstraints();
      // Only the last row gets vertical weight, so any spare height goes below it and, with the
      // NORTH anchor, all four panels stay packed at the top.
      constraints.weighty = .01;
      constraints.weightx = 1;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = 3;
      add(_maxPanel, constraints);

   }
   
   private void addListeners() {
      //add selection listener to change threshold crossing panel
      _inputPanel.addItemListener(new ItemListener() {
         @Override
         public void itemStateChanged(ItemEvent e) {
            int stateChange = e.getStateChange();
            
            // Item changes also fire DESELECTED events for the old item; only the newly selected
            // parameter is forwarded.
            if(stateChange == ItemEvent.SELECTED) {
               Parameter item = (Parameter)e.getItem();
               _theshPanel.setParameters(item);
            }
         }
      });
      
      //initially set the threshold parameters
      _theshPanel.setParameters(_inputPanel.getSelectedParameter());
   }
   
   @Override
   public void fillPanel(NamedType dobj) {
      // Modified events are suppressed while controls are set from code, so loading is not
      // reported as a user edit. The finally block restores the previous setting even on the early
      // return.
      boolean wasIgnoring = isIgnoringModifiedEvents();
      setIgnoreModifiedEvents(true);
      try {
         // Objects of any other type are ignored, and _alt keeps its previous value.
         if (!(dobj instanceof TimeWindowModAlt))
            return;
         
         _alt = (TimeWindowModAlt)dobj;
         
         _inputPanel.fillPanel(_alt.getInputType());
         _theshPanel.fillPanel(_alt.getThresholdMod());    
         _minPanel.fillPanel(_alt.getMinMod());    
         _maxPanel.fillPanel(_alt.getMaxMod());
      } finally {
         setIgnoreModifiedEvents(wasIgnoring);
      }
      
   }
   
   public String getTabname() {
      return _tabName;
   }
   
   @Override
   public boolean savePanel(NamedType dobj) {
      TimeWindowModAlt alt;
      if ( dobj instanceof TimeWindowModAlt ) { 
         alt = (TimeWindowModAlt)dobj;
      } else { 
         alt = _alt;
      }
      
      // With neither a matching argument nor a loaded alternative, there is nothing to write, and
      // the save still reports success.
      if ( alt == null ) 
         return true;

      //check if in put has changed
      TimeWindowInputType oldType = alt.getInputType();
      TimeWindowInputType newType = _inputPanel.getSelectedType();
      // No warning is shown when no input type was stored before.
      if(oldType != null && !oldType.equals(newType)) {
         Browser.getBrowserFrame().addMessage("Warning: Time Window Modifier Input Data Parameter change detected - the model linkage needs to be updated in the Model Linking Editor.");
      }
      alt.setInputType(newType);

      // One PeakFinder is shared by all three new modifiers, and each save replaces the stored
      // modifiers instead of editing them.
      PeakFinder finder = new PeakFinder();
      ThresholdModifier threshMod = new ThresholdModifier(finder);
      _theshPanel.savePanel(threshMod);
      alt.setThresholdMod(threshMod);
      
      RelativeWindowModifier minMod = new RelativeWindowModifier(finder);
      _minPanel.savePanel(minMod);
      alt.setMinMod(minMod);
      
      RelativeWindowModifier maxMod = new RelativeWindowModifier(finder);
      _maxPanel.savePanel(maxMod);
      alt.setMaxMod(maxMod);

      
      return true;
   }
   
   

}
