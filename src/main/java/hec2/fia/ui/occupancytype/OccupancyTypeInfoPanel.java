/*
 * Builds a Swing editor form for one occupancy type: a read-only name at the top, then a
 * structure-value group and an automobile group, laid out in nested GridBagLayout panels.
 * fillPanel copies six values from an OccupancyType into the decimal fields, remembers that object
 * and resets the modified state. savePanel writes the same six fields back into either the object
 * passed in or, when given null, the one remembered by fillPanel. The name field is set only
 * through setOccupancyTypeName. All controls are created in the constructor, before any fill or
 * save call uses them.
 */
package hec2.fia.ui.occupancytype;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.fia.model.OccupancyType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTextField;

/**
 * Panel to take user input for an OccupancyType.
 *  
 */
public class OccupancyTypeInfoPanel extends  AbstractEditorPanel
{

  /**
   * Object loaded by the last successful fillPanel call; savePanel(null) writes into it. It stays
   * null until fillPanel receives an OccupancyType.
   */
  OccupancyType _occupancyType;
  RmaJTextField _occTypeTextField;
  RmaJDecimalField _structValueTextField;
  RmaJDecimalField _depreciatedStructValueTextField;
  RmaJDecimalField _carHeightTextField;
  RmaJDecimalField _carValueTextField;
  RmaJDecimalField _numCarsTextField;
  RmaJDecimalField _carCarryCapTextField;

  public OccupancyTypeInfoPanel()
  {
    // Every field is created here, so fillPanel, savePanel and setOccupancyTypeName can use them
    // without null checks.
    buildControls();
  }

  private void buildControls()
  {
    setLayout(new GridBagLayout());

    // Row 0 of the outer grid holds the name label in column 0 and the name field in column 1.
    JLabel label = new JLabel("Structure Occupancy Type Name:");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    add(label, gbc);

    _occTypeTextField = new RmaJTextField();
    // The name cannot be edited in this form, and savePanel never reads it.
    _occTypeTextField.setEditable(false);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.NONE;
    // weightx gives the name column any spare width, while fill NONE keeps the field at its
    // preferred size, which ipadx widens by 20 pixels.
    gbc.weightx = 1.0;
    gbc.ipadx = 20;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    add(_occTypeTextField, gbc);

    // This inner panel spans both outer columns (gridwidth 2) in row 1 and fills both directions
    // with weighty 1.0, so it takes the extra space when the form grows. It stacks the two titled
    // groups in its rows 0 and 1.
    JPanel panel = new JPanel(new GridBagLayout());
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    add(panel, gbc);

    // The structure group fills only horizontally and has no weighty, so it keeps its preferred
    // height.
    JPanel structValuePanel = new JPanel(new GridBagLayout());
    structValuePanel.setBorder(new TitledBorder("Structure Value:"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    panel.add(structValuePanel, gbc);

    label = new JLabel("Structure Value($):");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    structValuePanel.add(label, gbc);

    _structValueTextField = new RmaJDecimalField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    structValuePanel.add(_structValueTextField, gbc);

    label = new JLabel("Depreciated Structure Value (percent):");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    structValuePanel.add(label, gbc);

    _depreciatedStructValueTextField = new RmaJDecimalField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    // On the group's last row, weighty 1.0 sends any spare height inside this group to that row,
    // and NORTHWEST keeps the field at the top of its cell.
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    structValuePanel.add(_depreciatedStructValueTextField, gbc);

    // The automobile group in row 1 has weighty 1.0, so spare vertical space in the inner panel
    // goes to it rather than to the structure group.
    JPanel autoDataPanel = new JPanel(new GridBagLayout());
    autoDataPanel.setBorder(new TitledBorder("Automobile Data:"));
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    panel.add(autoDataPanel, gbc);

    label = new JLabel("Car Height Different (%S):");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    autoDataPanel.add(label, gbc);

    _carHeightTextField = new RmaJDecimalField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    autoDataPanel.add(_carHeightTextField, gbc);

    label = new JLabel("Car Value ($):");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    autoDataPanel.add(label, gbc);

    _carValueTextField = new RmaJDecimalField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    autoDataPanel.add(_carValueTextField, gbc);

    label = new JLabel("Number of Cars:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    autoDataPanel.add(label, gbc);

    _numCarsTextField = new RmaJDecimalField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    // Rows 2 and 3 both carry weighty 1.0, so spare height inside the automobile group is split
    // evenly between them.
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    autoDataPanel.add(_numCarsTextField, gbc);

    label = new JLabel("Car carrying capacity:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    autoDataPanel.add(label, gbc);

    _carCarryCapTextField = new RmaJDecimalField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.insets = RmaInsets.INSETS5555;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    autoDataPanel.add(_carCarryCapTextField, gbc);

  }

  public void fillPanel(NamedType dobj)
  {
    // instanceof is false for null as well, so null or any other type returns at once, leaving the
    // fields and _occupancyType unchanged.
    if ((dobj instanceof OccupancyType) == false)
      return;

    _occupancyType = (OccupancyType) dobj;

    _structValueTextField.setValue(_occupancyType.getStructureValue());
    _depreciatedStructValueTextField.setValue(_occupancyType.getDepreciatedStructValue());
    _carHeightTextField.setValue(_occupancyType.getCarHeightDiff());
    _carValueTextField.setValue(_occupancyType.getCarValue());
    _numCarsTextField.setValue (_occupancyType.getNumCars());
    _carCarryCapTextField.setValue(_occupancyType.getCarCarryCap());

    // The modified state is reset only after all six setValue calls, so loading values does not
    // leave the panel marked as modified.
    setModified(false);
  }

  /**
   * fillPanel does not set the name, so callers need this separate call to show it.
   */
  public void setOccupancyTypeName(String _occueTypeName)
  {
    _occTypeTextField.setText(_occueTypeName);
  }

  public boolean savePanel(NamedType dobj)
  {
    OccupancyType occupancyType = null;

    // Choosing the target: null uses the object from the last fillPanel, and an OccupancyType is
    // used directly. Any other type, or null before any fill, returns false with nothing written.
    if (dobj == null)
      occupancyType = _occupancyType;
    else if (dobj instanceof OccupancyType)
    {
      occupancyType = (OccupancyType) dobj;
    }

    if (occupancyType == null)
      return false;

    // The six values are copied without any range checks. The method returns true once they are
    // set.
    occupancyType.setStructureValue(_structValueTextField.getValue());
    occupancyType.setDepreciatedStructValue(_depreciatedStructValueTextField.getValue());
    occupancyType.setCarHeightDiff(_carHeightTextField.getValue());
    occupancyType.setCarValue(_carValueTextField.getValue());
    occupancyType.setNumCars(_numCarsTextField.getValue());
    occupancyType.setCarCarryCap(_carCarryCapTextField.getValue());    

    return true;
  }

  /**
   * The tab name is always an empty string.
   */
  public String getTabname()
  {
    return "";
  }

}
