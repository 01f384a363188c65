/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). The panel of a
 * new object that lives in a folder and follows a stream alignment: name, description, folder,
 * and the alignment picked among the current project's stream alignments (none when the project
 * has none). setName fills the name field. validName() refuses a blank name or one of the names
 * of setExistingNamesList (as GenericNewObjectPanel.validName does).
 */
package com.rma.ui;

public class NewObjectNeedsAlignmentPanel extends javax.swing.JPanel {
    public javax.swing.JLabel _fileLabel;
    public javax.swing.JTextField _fileTxt;
    private javax.swing.JTextField _nameTxt;
    private javax.swing.JTextField _descTxt;
    private javax.swing.JComboBox<Object> _alignmentCombo;
    private java.util.List existingNames;
    public NewObjectNeedsAlignmentPanel() {
        super(new java.awt.GridLayout(0, 2, 5, 5));
        createControls();
    }
    public java.lang.String getSelectedName() { return _nameTxt.getText().trim(); }
    public java.lang.String getSelectedDescription() { return _descTxt.getText(); }
    public hec.map.streamAlignment.StreamAlignmentIfc getSelectedStreamAlignment() {
        Object o = _alignmentCombo.getSelectedItem();
        return o instanceof hec.map.streamAlignment.StreamAlignmentIfc ? (hec.map.streamAlignment.StreamAlignmentIfc) o : null;
    }
    /** The folder the object's file goes in. */
    public com.rma.io.RmaFile getSelectedFile() { return new com.rma.io.RmaFile(_fileTxt.getText().trim()); }
    protected void createControls() {
        _nameTxt = new javax.swing.JTextField(20);
        _descTxt = new javax.swing.JTextField(20);
        _fileTxt = new javax.swing.JTextField(20);
        _fileLabel = new javax.swing.JLabel("Directory:");
        _alignmentCombo = new javax.swing.JComboBox<>();
        add(new javax.swing.JLabel("Name:"));
        add(_nameTxt);
        add(new javax.swing.JLabel("Description:"));
        add(_descTxt);
        add(_fileLabel);
        add(_fileTxt);
        add(new javax.swing.JLabel("Stream Alignment:"));
        add(_alignmentCombo);
        com.rma.model.Project p = com.rma.model.Project.getCurrentProject();
        if (p != null) {
            for (Object m : p.getManagerListForType(hec.map.streamAlignment.StreamAlignmentIfc.class)) _alignmentCombo.addItem(m);
        }
    }
    public void setName(java.lang.String name) {
        super.setName(name);
        if (_nameTxt != null) _nameTxt.setText(name);
    }
    public void setDirectory(java.lang.String directory) { _fileTxt.setText(directory); }
    public void setDescription(java.lang.String description) { _descTxt.setText(description); }
    public void setExistingNamesList(java.util.List names) { existingNames = names; }
    /** Refuses a blank name or one of the existing names. */
    public void validName() throws java.lang.IllegalStateException { GenericNewObjectPanel.validName(getSelectedName(), existingNames); }
}
