/*
 * Edits the damage category and occupancy type of one structure as a tabbed form. buildComponents
 * lays out two combos, a Unique checkbox and an inner depth-damage function panel, then fetches
 * both managers from the current project and listens to them. fillPanel stores the structure,
 * refills the combos through fillForm, selects the structure's current values and finishes with
 * uniqueAction. savePanel writes back only the fields whose controls are flagged modified.
 * Modified flags are cleared after each fill so that programmatic selections do not count as
 * edits, and dataListChanged keeps the combos in step with manager changes while the window is
 * visible.
 */
package hec2.fia.ui.inventory;

import com.rma.model.Project;

import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.lang.NamedType;
import hec.model.DataObject;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.DamageCategoryManager;
import hec2.fia.model.IGlobalStructureContainer;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.ui.occupancytype.DepthDamageFunctionPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import rma.lang.Modifiable;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;

public class StructureClassificationPanel
  extends AbstractStructurePanel
  implements ItemListener, DataListListener
{
  RmaJLabel _damageCategoryLabel;
  RmaJLabel _occupancyTypeLabel;
  RmaJComboBox _damageCategoryCombo;
  RmaJComboBox _occupancyTypeCombo;
  RmaJCheckBox _uniqueCheckBox;
  /**
   * Inner function editor; its modified flag decides whether savePanel saves the selected
   * occupancy type back through the manager.
   */
  StructureDamageFunctionPanel _dmgFunctionPanel;
  private DamageCategoryManager _damageCatDataList = null;
  private OccupancyTypeManager _occupancyTypeList = null;
  /**
   * Structure last given to fillPanel; while it is null, uniqueAction just clears the checkbox and
   * savePanel(null) changes nothing.
   */
  private IStructure m_structure = null;

  private JMenu m_panelMenu = null;

  public StructureClassificationPanel()
  {
    buildComponents();
    buildMenus();
  }

  /**
   * Returns null when the combo has no selection.
   */
  public OccupancyType getOccupancyType()
  {
    return (OccupancyType) _occupancyTypeCombo.getSelectedItem();
  }

  public String getTabname()
  {
    return "Classification";
  }

  /**
   * Combo changes fire a DESELECTED event for the old item and a SELECTED event for the new one;
   * skipping DESELECTED makes occupancyTypeChanged run once per change.
   */
  public void itemStateChanged(ItemEvent event)
  {
    if (event.getStateChange() == ItemEvent.DESELECTED) return;

    if (event.getSource() == _occupancyTypeCombo)
    {
      occupancyTypeChanged();
    }
  }

  private void clearModified()
  {
    _damageCategoryCombo.setModified(false);
    _occupancyTypeCombo.setModified(false);
    _uniqueCheckBox.setModified(false);
    _dmgFunctionPanel.clearModified();
  }

  /**
   * With a selection, makes the function components editable, reapplies the Unique state, then
   * loads the selected type's functions; with no selection it only clears the function panel.
   */
  private void occupancyTypeChanged()
  {
    Object obj = _occupancyTypeCombo.getSelectedItem();

    // no occupancy type selected
    if (obj == null)
    {
      _dmgFunctionPanel.clearPerformed();
      return;
    }

    // The window is null while the panel is not in a window; when present, it must be an
    // RmaJDialog for the cast to succeed.
    Window w = SwingUtilities.windowForComponent(this);
    if (w != null)
    {
      ((RmaJDialog) w).setComponentsEditable(_dmgFunctionPanel.getComponents(), true);
    }

    uniqueAction();
    _dmgFunctionPanel.fillPanel((OccupancyType)obj);
  }

  /**
   * Lists every non-unique type from the manager plus the current structure's own type only if
   * that type is unique, so other structures' unique types never appear. Example: manager holds A,
   * B and unique U1, U2, structure uses U1; the combo gets A, B, U1.
   */
  public void fillOccupancyTypeCombo()
  {
    Object[] objs = _occupancyTypeList.getObjectArray();

    List nonUnique = new ArrayList(objs.length);
    for (int ii = 0; ii < objs.length; ii++)
    {
      if (objs[ii] instanceof OccupancyType)
      {
        OccupancyType occType = (OccupancyType)objs[ii];
        if (!occType.isUnique()) nonUnique.add(occType);
      }
    }

    if (m_structure != null)
    {
      OccupancyType occType = m_structure.getOccupancyType();
      if (occType != null)
      {
        if (occType.isUnique()) nonUnique.add(occType);
      }
    }

    objs = nonUnique.toArray();
    fillCombo(objs, _occupancyTypeCombo);

    Window w = SwingUtilities.windowForComponent(this);
    // With no types to choose from, the function components are made read-only.
    if (objs.length > 0)
    {
      if (w != null)
      {
        // enable the damage function panel
        ((RmaJDialog) w).setComponentsEditable(_dmgFunctionPanel.getComponents(), true);
      }
    }
    else
    {
      // disable the damage function panel
      if (w != null)
      {
        ((RmaJDialog) w).setComponentsEditable(_dmgFunctionPanel.getComponents(), false);
      }
    }

    // Filling fires combo changes; clearing the flags stops them from counting as user edits.
    clearModified();
  }

  private void fillCombo(Object[] objs, RmaJComboBox combo)
  {
	Object curObj = combo.getSelectedItem();
	Vector list = new Vector();
    list.addAll(Arrays.asList(objs));
    // removeAll with a one-element null list removes every null entry, not just the first.
    list.removeAll(Arrays.asList(new Object[] {null} ));
    ((RmaListModel) combo.getModel()).setAll(list);
    if (curObj != null && list.contains(curObj))
    {
      combo.setSelectedItem(curObj);
    }
    combo.setSelectedIndex(-1);
  }

  /**
   * A null argument saves into the structure from fillPanel; a non-structure argument, or no
   * structure at all, returns true with nothing written. Every path returns true.
   */
  public boolean savePanel(NamedType dobj)
  {
    IStructure structure = null;
    if (dobj == null)
    {
      structure = m_structure;
    }
    else
    {
      if(dobj instanceof IStructure)
        structure = (IStructure)dobj;
    }

    if (structure == null) return true;

    if (_damageCategoryCombo.isModified())
    {
      DamageCategory item = (DamageCategory) _damageCategoryCombo.getSelectedItem();
      structure.setDamageCategory(item);
    }

    OccupancyType item = (OccupancyType) _occupancyTypeCombo.getSelectedItem();

    if(_occupancyTypeCombo.isModified())
      structure.setOccupancyType(item);

    // Function edits are stored on the selected occupancy type, so with no selection they are not
    // saved.
    if ( _dmgFunctionPanel.isModified() && item != null)
    {
      _dmgFunctionPanel.savePanel(); // must be called before saving occupancyType
      _occupancyTypeList.saveObject(item);
    }

    return true;
  }

  /**
   * These four table actions only forward to the inner function panel.
   */
  public void insertRow()
  {
    _dmgFunctionPanel.insertRow();
  }

  public void deleteRow()
  {
    _dmgFunctionPanel.deleteRow();
  }

  public void clearTable()
  {
    _dmgFunctionPanel.clearCurrentPanel();
  }

  public void clearAllTables()
  {
    _dmgFunctionPanel.clearAllPanels();
  }

  /**
   * The finally block clears flags and restores modified events even if filling throws.
   */
  public void fillForm()
  {
    try
    {
      setIgnoreModifiedEvents(true);
      fillOccupancyTypeCombo();
      fillCombo(_damageCatDataList.getObjectArray(), _damageCategoryCombo);
    }
    finally
    {
      clearModified();
      setIgnoreModifiedEvents(false);
    }
  }


  public void fillPanel(NamedType dObj)
  {
    // Anything that is not an IStructure is ignored and the panel keeps its previous contents.
    if (dObj instanceof IStructure == false) return;

    try
    {
      setIgnoreModifiedEvents(true);
      m_structure = (IStructure) dObj;

      // Refilling first puts the structure's own unique type into the combo, so the selection
      // below can find it.
      fillForm();

      if (m_structure.getDamageCategory() != null)
      {
        _damageCategoryCombo.setSelectedItem(m_structure.getDamageCategory());
      }

      OccupancyType occType = m_structure.getOccupancyType();
      if (occType != null)
      {
        _uniqueCheckBox.setSelected(occType.isUnique());
        // When this changes the selection, itemStateChanged runs occupancyTypeChanged and loads
        // this type's functions.
        _occupancyTypeCombo.setSelectedItem(occType);
      }
      else
      {
        _dmgFunctionPanel.clearPerformed();
        _uniqueCheckBox.setSelected(false);
      }
      if (m_structure instanceof IGlobalStructureContainer)
      {
        setTextColor();
      }
    }
    finally
    {
      clearModified();
      setIgnoreModifiedEvents(false);
      // uniqueAction runs last, after event suppression ends, to apply the checkbox state set
      // above to the combo and function panel.
      uniqueAction();
    }
  }

  /**
   * *************************************************************************
   * Implementation of Interface DataListListener
  **************************************************************************
   */
  public void dataListChanged(DataListEvent event)
  {
    // Check if the window is still visible
    Window w = SwingUtilities.windowForComponent(this);
    // Changes are skipped while no visible window holds the panel; the next fillPanel refills both
    // combos through fillForm.
    if (w == null  ||  !w.isVisible())
    {
      return;
    }

    if(event.getDataList() == _occupancyTypeList)
    {
      updateOccupancyTypeCombo(event);
    }
    else if(event.getDataList() == _damageCatDataList)
    {
      updateDamageCategoryCombo(event);
    }
  }

  /**
   * Unregisters this panel from the data lists.
   */
  public void finalize()
  {
    _occupancyTypeList.removeDataListListener(this);
    _damageCatDataList.removeDataListListener(this);
  }

  /**
   * Checked, it reuses or creates an occupancy type named after the structure, marks a new one
   * unique and adds it to the manager, then locks the combo on it and enables the function panel.
   * Unchecked, it unlocks the combo, removes a selected unique type and falls back to the
   * structure's stored type, then disables the function panel.
   */
  private void uniqueAction()
  {
    if (m_structure == null)
    {
      _uniqueCheckBox.setSelected(false);
      return;
    }

    if (_uniqueCheckBox.isSelected())
    {
      // check if OccType already exists
      OccupancyType occType = (OccupancyType) _occupancyTypeList.getObject(m_structure.getName());
      // Lookup is by name, so a structure named "House 12" reuses any type already held under
      // "House 12", whether or not it is unique.
      if (occType == null)
      {
        occType = (OccupancyType) _occupancyTypeList.newDataObject(m_structure.getName(), "");
        occType.setUnique();
        _occupancyTypeList.addNewObject(occType);
      }

      _occupancyTypeCombo.setEnabled(false);
      _occupancyTypeCombo.addItemExclusive(occType);
      _occupancyTypeCombo.setSelectedItem(occType);
      _dmgFunctionPanel.fillPanel(occType);
      _dmgFunctionPanel.setEnabled(true);
    }
    else
    {
      _occupancyTypeCombo.setEnabled(true);
      OccupancyType occType = (OccupancyType) _occupancyTypeCombo.getSelectedItem();
      if (occType != null  && occType.isUnique())
      {
        _occupancyTypeCombo.removeItem(occType);
        _occupancyTypeCombo.setSelectedIndex(-1);
        // Falls back to the type stored on the structure, selected only when non-null.
        occType = m_structure.getOccupancyType();
        if (occType != null)
        {
          _occupancyTypeCombo.setSelectedItem(occType);
        }
      }
      _dmgFunctionPanel.setEnabled(false);
    }
  }

  private void setTextColor()
  {
    // Only global structure containers carry match flags; other structures leave the colours as
    // they are.
    if (m_structure instanceof IGlobalStructureContainer == false) return;
    IGlobalStructureContainer gsc = (IGlobalStructureContainer) m_structure;
    setTextColor(_occupancyTypeCombo, gsc.getOccupancyTypeIDMatch());
    setTextColor(_damageCategoryCombo, gsc.getDamageCategoryMatch());

    _dmgFunctionPanel.setTextColor(gsc.getOccupancyTypeIDMatch());
  }

  /**
   * Places the damage-category row above a titled occupancy-type box holding the name combo,
   * Unique checkbox and function panel.
   */
  private void buildComponents()
  {
    this.setLayout(new GridBagLayout());

    // damage category label
    _damageCategoryLabel = new RmaJLabel("Damage Category:");

    // damage category combo
    _damageCategoryCombo = new RmaJComboBox(new RmaListModel(true));

    this.add(_damageCategoryLabel, new GridBagConstraints(0,0,1,1,0,0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5500,0,0));
    this.add(_damageCategoryCombo, new GridBagConstraints(1,0,1,1,1,0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505,0,0));

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new TitledBorder("Occupancy Type:"));
    this.add(panel, new GridBagConstraints(0,1,4,1,1,1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5500,0,0));

    // occupancy type label
    _occupancyTypeLabel = new RmaJLabel("Structure Occupancy Type Name:");

    // occupancy type combobox
    _occupancyTypeCombo = new RmaJComboBox(new RmaListModel(true));

    // damage function panel
    _dmgFunctionPanel = new StructureDamageFunctionPanel();

    _uniqueCheckBox = new RmaJCheckBox("Unique");

    panel.add(_occupancyTypeLabel, new GridBagConstraints(0,0,1,1,0,0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5500,0,0));
    panel.add(_occupancyTypeCombo, new GridBagConstraints(1,0,1,1,1,0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500,0,0));
    panel.add(_uniqueCheckBox, new GridBagConstraints(2,0,1,1,0,0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5500,0,0));
    panel.add(_dmgFunctionPanel, new GridBagConstraints(0,1,4,1,1,1,
            GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5555,0,0));

    // Both managers are fetched once here from the then-current project and kept for the panel's
    // lifetime.
    _damageCatDataList = (DamageCategoryManager) Project.getCurrentProject().getManager("Damage Category", DamageCategoryManager.class);
    _occupancyTypeList = (OccupancyTypeManager) Project.getCurrentProject().getManager("OccupancyTypeManager", OccupancyTypeManager.class);

    _occupancyTypeList.addDataListListener(this);
    _damageCatDataList.addDataListListener(this);

    // m_structure is still null at this point, so this only clears the checkbox.
    uniqueAction();
    _uniqueCheckBox.addActionListener( new ActionListener()
    { public void actionPerformed(ActionEvent e)
      {
        uniqueAction();
      }
    });

    _damageCategoryCombo.setModifiable(true);
    if (_occupancyTypeCombo.getItemCount() > 0)
    {
      _occupancyTypeCombo.setSelectedIndex(0);
    }
    else
    {
      _occupancyTypeCombo.setSelectedIndex(-1);
    }
    _occupancyTypeCombo.setModifiable(true);
    // The item listener is attached last, so the setup selection above does not trigger
    // occupancyTypeChanged.
    _occupancyTypeCombo.addItemListener(this);
  }

  private void buildMenus()
  {
    // create the menu items
    m_panelMenu = new JMenu(getTabname());
    m_panelMenu.setMnemonic('C');

    new JMenuItem("Create Unique OccType...", KeyEvent.VK_C);

    m_panelMenu.setEnabled(false);

    // calls the 'public void add(JMenuItem menuItem)' method
    m_panelMenu.add(m_panelMenu);
  }

  /**
   * Type 1 adds the manager's object for the event id, type 2 removes the item with that id and
   * makes the function components read-only once the combo is empty, type 3 only repaints; other
   * types are ignored.
   */
  private void updateOccupancyTypeCombo(DataListEvent event)
  {
      if (event.getType() == 1)
      {
          OccupancyType ot = (OccupancyType) _occupancyTypeList.getObject(event.getObjectId());
          _occupancyTypeCombo.addItem(ot);
      }
      else if (event.getType() == 2)
      {
          removeComboBoxItem(_occupancyTypeCombo, event.getObjectId());

          // if there are no occupancy types left, disable the panel
          if(_occupancyTypeCombo.getModel().getSize() == 0)
          {
              ((RmaJDialog)getParentWindow()).setComponentsEditable(_dmgFunctionPanel.getComponents(), false);
          }
      }
      else if(event.getType() == 3)
      {
          _occupancyTypeCombo.repaint();
      }
  }

  /**
   * Same handling as updateOccupancyTypeCombo, without the read-only step.
   */
  private void updateDamageCategoryCombo(DataListEvent event)
  {
      if(event.getType() == 1)
      {
          _damageCategoryCombo.addItem(_damageCatDataList.getObject(event.getObjectId()));

      }
      else if(event.getType() == 2)
      {
          removeComboBoxItem(_damageCategoryCombo, event.getObjectId());
      }
      else if(event.getType() == 3)
      {
          _damageCategoryCombo.repaint();
      }
  }

  //the combobox data objects should have accessors to prevent all this casting
  private void removeComboBoxItem(JComboBox comboBox, long id)
  {
      // Every combo item must be a DataObject for these casts. Only the first item with a matching
      // id is removed: with ids 4, 7, 9, id 7 removes index 1.
      DataObject dObj;
      DataObject selectedItem = (DataObject)comboBox.getSelectedItem();

      for(int i = 0; i < comboBox.getModel().getSize(); i++)
      {
          dObj = (DataObject)comboBox.getModel().getElementAt(i);
          if(dObj.getId() == id)
          {
              comboBox.removeItemAt(i);
              break;
          }
      }

      // A selection is cleared to -1 only when the removed item was selected and the combo is now
      // empty.
      if (selectedItem != null  &&  selectedItem.getId() == id)
      {
        if (comboBox.getModel().getSize() == 0)
        {
          comboBox.setSelectedIndex(-1);
        }
      }
  }

  /**
   * Function editor that can clear modified flags and recolour its controls by match state.
   */
  class StructureDamageFunctionPanel
    extends DepthDamageFunctionPanel
  {
    public StructureDamageFunctionPanel()
    {
    }

    /**
    ***************************************************************************
      Clears all components' modified flag.

    ***************************************************************************
    */
    private void clearModified()
    {

      // Only direct children are cleared; Modifiable components inside nested containers keep
      // their flags.
      Component comps[] = getComponents();
      for (int i = 0; i < comps.length; i++)
      {
        Component c = comps[i];

        if (c instanceof Modifiable)
        {
          ((Modifiable)c).setModified(false);
        }
      }
    }

    public void setTextColor(boolean b)
    {
      setTextColor(b, getComponents());
    }

    /**
     * Recognised Rma controls get black text when b is true and blue when false, with red as their
     * change colour; any other Container is searched recursively, but children of matched controls
     * are not visited.
     */
    private void setTextColor(boolean b, Component[] comps)
    {
      if (comps == null) return;

      for (int i = 0; i < comps.length; i++)
      {
        Component c = comps[i];

        if( c instanceof RmaJRadioButton)
        {
          ((RmaJRadioButton)c).setChangeColor(Color.red);
          c.setForeground(b ? Color.black : Color.blue);
        }
        else if( c instanceof RmaJCheckBox )
        {
          ((RmaJCheckBox)c).setChangeColor(Color.red);
          c.setForeground(b ? Color.black : Color.blue);
        }
        else if( c instanceof RmaJTable )
        {
          c.setForeground(b ? Color.black : Color.blue);
          ((RmaJTable)c).setModifiedForegroundColor(Color.red);
        }
        else if( c instanceof RmaJComboBox )
        {
          c.setForeground(b ? Color.black : Color.blue);
          ((RmaJComboBox)c).setChangeColor(Color.red);
        }
        else if( c instanceof Container )
        {
          setTextColor(b, ((Container)c).getComponents());
        }
      }
    }
  }
}
