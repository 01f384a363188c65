/*
 * A dialog for editing a FieldMapModel for one shape source. A combo box picks the required name
 * attribute, and a table maps the remaining attributes, with combo-box editors and renderers in
 * column 1. Choosing a name attribute fires this dialog's action listener, which writes the choice
 * into the model's name field. OK only hides the dialog, while Cancel or closing the window also
 * marks it canceled, so callers check isCanceled after showing it. setNameFieldIndex and
 * getNameFieldIndex convert between the combo selection and an index into the shape source's field
 * descriptor list.
 */
package hec2.fia.impactarea.iaimport.ui;

import hec.map.aishape.FieldMapModel;
import hec.map.importer.ShapeSource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.ComboBoxRenderer;
import rma.swing.table.RmaCellEditor;

public class FieldMappingDialog extends RmaJDialog 
    implements ButtonCmdPanelListener, ActionListener {
  RmaJComboBox _nameFieldComboBox;
  RmaJTable _fieldMapTable;
  ShapeSource _shapeSource;

  FieldMapModel _fieldMapModel;
  /**
   * Set to true by Cancel or by closing the window; OK leaves it as it is.
   */
  boolean _canceled = false;

  public FieldMappingDialog(RmaJDialog parent, 
                            boolean modal, ShapeSource glyph, FieldMapModel model) {
    super(parent, modal);
    _shapeSource = glyph;
    _fieldMapModel = model;

    // Must run first, because it creates the table and name combo box that the following steps
    // use.
    buildComponents();

    // populate table with model
    _fieldMapTable.setModel(_fieldMapModel);

    // set combo box editors for attributes.
    RmaJComboBox comboBox =
      new RmaJComboBox(_fieldMapModel.getFieldDescriptorComboBoxModel()) {
        // Also writes the item straight into the model, so the model's selection follows even when
        // the base combo box would not change it.
        public void setSelectedItem(Object anObject) {
          super.setSelectedItem(anObject);
          dataModel.setSelectedItem(anObject);
        }
      };
    
    comboBox.setModifiable(true);
    comboBox.setBorder(null);

    // Passes mouse events from both the combo box and its editor component to the table, so clicks
    // in the cell editor reach the table.
    comboBox.addMouseListener(_fieldMapTable);
    comboBox.getEditor().getEditorComponent().addMouseListener(_fieldMapTable);
    
    // column 1 holds the mapped field
    RmaCellEditor editor = new RmaCellEditor(comboBox);
    _fieldMapTable.setColumnEditor(1, editor);

    // A single click starts editing a mapped-field cell.
    editor.setClickCountToStart(1);

    // set combo box renderer for attributes

    _fieldMapTable.getColumnModel().getColumn(1).
      setCellRenderer(new ComboBoxRenderer());

    // The name combo box gets its own copy of the field descriptor model used by the table editor.
    ComboBoxModel sharedModel = (ComboBoxModel) _fieldMapModel.getFieldDescriptorComboBoxModel();
    DefaultComboBoxModel nameModel = new DefaultComboBoxModel();
    for (int i = 0; i < sharedModel.getSize(); i++) {
      nameModel.addElement(sharedModel.getElementAt(i));
    }
    // Copies the current selection too, so the name combo starts on the field the model already
    // has selected.
    nameModel.setSelectedItem(sharedModel.getSelectedItem());
    _nameFieldComboBox.setModel(nameModel);
    _nameFieldComboBox.addActionListener(this);
  }

  private void buildComponents() {
    getContentPane().setLayout(new java.awt.GridBagLayout());
    JPanel panel = new JPanel(new java.awt.GridBagLayout());
    TitledBorder border = new TitledBorder("Required Attribute");
    panel.setBorder(border); 

    // The label shows the model's type; for example, type "Impact Area" gives "Impact Area Name
    // Attribute:".
    JLabel label = new JLabel(_fieldMapModel.getType() + " Name Attribute:");
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    panel.add(label, gbc);

    _nameFieldComboBox =
      new RmaJComboBox() {
        public void setSelectedItem(Object anObject) {
          super.setSelectedItem(anObject);
          dataModel.setSelectedItem(anObject);
        }
      };

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    panel.add(_nameFieldComboBox, gbc);
    
    // The name panel goes in row 0, the table panel in row 1 and the buttons in row 2. Only row 1
    // has vertical weight, so the table takes any extra height.
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    getContentPane().add(panel, gbc);

    panel = new JPanel(new java.awt.GridBagLayout());
    border = new TitledBorder("Additional Attributes");
    panel.setBorder(border);

    _fieldMapTable = new RmaJTable(getContentPane());
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // The table is placed through its scroll pane, not added directly.
    panel.add(_fieldMapTable.getScrollPane(), gbc);
    
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    getContentPane().add(panel, gbc);

    // OK and Cancel buttons
    ButtonCmdPanel buttonPanel = new ButtonCmdPanel(12);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    getContentPane().add(buttonPanel, gbc);
    buttonPanel.addCmdPanelListener(this);

    // Closing from the title bar counts as a cancel.
    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent event) {
          _canceled = true;
        }
      });
  }


  public boolean isCanceled() {
    return _canceled;
  }

  public void buttonCmdActionPerformed(ActionEvent event) {
    // 8 is the OK button, 4 the Cancel button
    if (event.getID() == 8) {
      // OK only hides the dialog, and the name field has already been pushed into the model by the
      // combo's listener.
      setVisible(false);
    }
    else if (event.getID() == 4) {
      _canceled = true;
      setVisible(false);
    }
  }

  public void actionPerformed(ActionEvent e) {

    if (e.getSource() == _nameFieldComboBox) {
      nameFieldComboBoxAction();
    }
  }

  public void nameFieldComboBoxAction() {
    _fieldMapModel.setNameField(_nameFieldComboBox.getSelectedItem());
  }

  /**
   * An index outside the field descriptor list is ignored. A valid one selects that descriptor,
   * which fires the combo's action listener and so updates the model's name field.
   */
  public void setNameFieldIndex(int idx) {
    List fieldDescriptors = _shapeSource.getFieldDescriptors();

    if (idx < 0 || idx >= fieldDescriptors.size()) {
      return;
    }

    Object fd = fieldDescriptors.get(idx);
    _nameFieldComboBox.setSelectedItem(fd);
  }

  /**
   * Returns -1 through List.indexOf when the selection is null or not among the shape source's
   * field descriptors.
   */
  public int getNameFieldIndex() {
    Object nameField = _nameFieldComboBox.getSelectedItem();
    int nameFieldIndex = _shapeSource.getFieldDescriptors().indexOf(nameField);
    return nameFieldIndex;
  }

  public FieldMapModel getFieldMapModel() {
    return _fieldMapModel;
  }

}
