/*
 * Dialog for choosing an HMS model alternative and editing where its junctions sit on the
 * project's stream alignment. Each constructor builds the controls and attaches listeners, places
 * the window, then calls fillForm, which loads the HMS plugin's alternatives into the combo box
 * and fetches the alignment manager. Selecting an alternative refills the junction panel through
 * fillForm(ModelAlternative). Deselecting one saves the panel first, so edits survive a switch.
 * After saving, the panel calls back updateMaps, which clears and repaints simulation glyphs on
 * the maps that show the matching manager.
 */
package hec2.wat.plugin.java.impl.hms;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.model.ModelAlternativeManager;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPluginManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

public class HmsJunctionLocationEditor extends RmaJDialog
{
  private HmsJunctionStreamPanel            _junction2StreamPanel;
  private ButtonCmdPanel                    _cmdPanel;

  /**
   * Fetched once in fillForm() and handed to the panel on every alternative selection.
   */
  private StreamAlignmentIfc                _alignment;

  private RmaJComboBox                      _modelAltCombo;

  private JTabbedPane                       _tabbedPane;

  /**
   * When non-null, updateMaps looks up maps by this simulation instead of by _malt.
   */
  private WatSimulation                     _simulation;
  /**
   * Alternative last passed to fillForm(ModelAlternative); updateMaps uses it to find the owning
   * manager.
   */
  private ModelAlternative                  _malt;



  /**
   * Order matters: controls and listeners must exist before pack() sizes them, and before fillForm
   * selects an alternative, so that the selection reaches the combo's item listener.
   */
  public HmsJunctionLocationEditor(Frame owner, boolean modal)
  {
    super(owner, modal);
    buildControls();
    setEditorLocation();
    fillForm();
  }

  /**
   * Same build, place and fill order as the Frame constructor.
   */
  public HmsJunctionLocationEditor(Dialog owner, boolean modal)
  {
    super(owner, modal);
    buildControls();
    setEditorLocation();
    fillForm();
  }

  /**
   * Two-column grid: label and combo on row 1, the tab pane on row 2 taking all spare space, the
   * command panel on row 10; the gridwidth of 2 set for the tab pane is never reset, so the
   * command panel also spans both columns.
   */
  public void buildControls()
  {
    setTitle("HMS Junction to Stream Mapper");
    getContentPane().setLayout(new GridBagLayout());

    JLabel label = new JLabel("Model Alternative:");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);

    _modelAltCombo = new RmaJComboBox();
    label.setLabelFor(_modelAltCombo);
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_modelAltCombo, gbc);

    _tabbedPane = new JTabbedPane();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridwidth=2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS0000;
    getContentPane().add(_tabbedPane, gbc);

    _junction2StreamPanel = new HmsJunctionStreamPanel(this);
    _tabbedPane.addTab(_junction2StreamPanel.getTabname(), _junction2StreamPanel);

    _cmdPanel = new ButtonCmdPanel(14);
    gbc.gridx = 0;
    gbc.gridy = 10;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5555;
    getContentPane().add(_cmdPanel, gbc);

    addListeners();
  }


  protected void addListeners()
  {
    _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
    {
      public void buttonCmdActionPerformed(ActionEvent e)
      {
        // Event ID 2 saves and stays open, 8 hides only when the save succeeds, 4 hides without
        // saving, and any other ID is ignored.
        switch (e.getID())
        {
          case 2:
          {
            saveForm();
            break;
          }
          case 8:
          {
            if (saveForm())
            {
              setVisible(false);
            }
            break;
          }
          case 4:
          {
            setVisible(false);
            break;
          }
        }
      }
    });

    _modelAltCombo.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        // A combo box fires DESELECTED for the old item before SELECTED for the new one, so the
        // old alternative's edits are saved before the panel is refilled.
        if (e.getStateChange() == ItemEvent.DESELECTED)
        {
          saveForm();
        }
        else
        {
          fillForm((ModelAlternative)_modelAltCombo.getSelectedItem());
        }
      }
    });
  }

  protected void setEditorLocation()
  {
    // Packing comes before centering so the centered size is the packed one; the preferences call
    // is then given the same key that setVisible(false) saves under.
    pack();
    setLocationRelativeTo(getParent());

    //restore the size and location on the parent frame.
    Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this,
      "HmsReachToStreamEditor");
  }


  /**
   * Replaces the combo model with the HMS plugin's alternatives; only when exactly one exists is
   * it selected automatically, otherwise the panel stays empty until the user picks one.
   */
  public void fillForm()
  {
    HmsWatAdapter hmspLugin = (HmsWatAdapter)WatPluginManager.getPlugin("HMS");
    List<ModelAlternative> alts = hmspLugin.getModelAlternatives(null);
    RmaListModel model = new RmaListModel(true, alts);
    _modelAltCombo.setModel(model);

    // Must be set before the selection below, because selecting passes _alignment to the panel.
    _alignment = (StreamAlignmentIfc)Project.getCurrentProject().getManager(
      "Stream Alignment", StreamAlignmentContainer.class);


    if (model.size() == 1)
    {
      _modelAltCombo.setSelectedIndex(0);
    }

    // Loading is not an edit, so the modified flag is cleared.
    setModified(false);
  }

  protected void fillForm(ModelAlternative modelAlt)
  {
    _malt = modelAlt;
    _junction2StreamPanel.fillPanel(modelAlt, _alignment);
    setModified(false);
  }

  /**
   * Only the first tab is saved, and only while it is selected; with another tab showing this
   * returns true without saving, and the modified flag is cleared only on success.
   */
  public boolean saveForm()
  {
    boolean rv = true;

    if (_tabbedPane.getSelectedIndex() == 0)
    {
      rv = _junction2StreamPanel.savePanel();
    }

    if (rv)
    {
      setModified(false);
    }

    return rv;
  }

  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    // Geometry is stored after the dialog is hidden, under the key used when the location was
    // restored.
    if (visible == false)
    {
      //Save the editor location
      Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this,
        "HmsReachToStreamEditor");
    }
  }

  public HmsJunctionStreamPanel getJunctionToStreamPanel()
  {
    return _junction2StreamPanel;
  }

  /**
   * Finds the map schematics holding either the simulation or the manager of _malt, then for each
   * map that has a SimulationMapGlyph clears its graphic elements and repaints the map.
   */
  public void updateMaps()
  {
    List<MapSchematic> maps = null;
    if (_simulation != null)
    {
      maps = Browser.getBrowserFrame().getMapSchematicsContainingManager(_simulation);
    }
    else
    {
      if (_malt == null)
      {
        return;
      }
      Project proj = Project.getCurrentProject();
      List<ModelAlternativeManager>  mams = proj.getManagerListForType(ModelAlternativeManager.class);
      for (int i=0; i < mams.size(); i++)
      {
        // Every match overwrites maps, so if several managers hold the same alternative, the last
        // one's maps are used.
        if (mams.get(i).getModelAlternative().equals(_malt))
        {
          maps = Browser.getBrowserFrame().getMapSchematicsContainingManager((Manager)mams.get(i));
        }
      }
    }
        
    // Reached with null when no manager matched _malt; nothing is repainted then.
    if (maps == null)
    {
      return;
    }
    
    for (int i=0; i < maps.size(); i++)
    {
      MapSchematic schematic = maps.get(i);
      MapPanel mapPanel = schematic.getMapPanel();
      SimulationMapGlyph mapGlyph = (SimulationMapGlyph)mapPanel.findGlyphOfClass(SimulationMapGlyph.class.getName());
      if (mapGlyph != null)
      {
        mapGlyph.clearGraphicElements();
        mapPanel.paintMap();
      }
    }
  }


}
