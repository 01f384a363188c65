/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A dialog asking
 * for a name and description: the content pane (GridBagLayout) holds the name panel
 * (_compPanel), the auxiliary panels the subclasses add below it, then OK and Cancel. OK closes
 * the dialog only when isValidData() (a name, not one of the existing names); getName/setName
 * are the name field's text.
 */
package hec.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class NameDialog extends javax.swing.JDialog {
    public rma.swing.RmaJTextField _labelTxt;
    public java.awt.Component _compPanel;
    public javax.swing.JButton _cmdOK;
    public javax.swing.JButton _cmdCancel;
    private javax.swing.JLabel _nameLbl;
    private javax.swing.JLabel _descLbl;
    private javax.swing.JTextField _descTxt;
    private boolean _canceled = true;
    private int _rows = 1;
    private java.util.List _existingNames;

    public NameDialog() { this(null, "", true); }
    public NameDialog(java.lang.Object owner, boolean modal) { this(owner, "", modal); }
    public NameDialog(java.awt.Frame owner, java.lang.String title, boolean modal, int controls) {
        super(owner, title, modal);
        createControls(controls);
    }
    public NameDialog(java.lang.Object owner, java.lang.String title, boolean modal) {
        super(owner instanceof java.awt.Window ? (java.awt.Window) owner : null, title,
            modal ? java.awt.Dialog.ModalityType.APPLICATION_MODAL : java.awt.Dialog.ModalityType.MODELESS);
        createControls(0);
    }

    protected void createControls(int a0) {
        getContentPane().setLayout(new GridBagLayout());
        javax.swing.JPanel names = new javax.swing.JPanel(new GridBagLayout());
        _nameLbl = new javax.swing.JLabel("Name:");
        _labelTxt = new rma.swing.RmaJTextField();
        _descLbl = new javax.swing.JLabel("Description:");
        _descTxt = new javax.swing.JTextField();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 0, 5);
        gbc.anchor = GridBagConstraints.WEST;
        names.add(_nameLbl, gbc);
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        names.add(_labelTxt, gbc);
        gbc.weightx = 0;
        gbc.gridwidth = 1;
        names.add(_descLbl, gbc);
        gbc.weightx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        names.add(_descTxt, gbc);
        _compPanel = names;
        getContentPane().add(names, constraints(0, 0, GridBagConstraints.HORIZONTAL));

        javax.swing.JPanel buttons = new javax.swing.JPanel();
        _cmdOK = new javax.swing.JButton("OK");
        _cmdCancel = new javax.swing.JButton("Cancel");
        buttons.add(_cmdOK);
        buttons.add(_cmdCancel);
        getContentPane().add(buttons, constraints(1000, 0, GridBagConstraints.NONE));
        _cmdOK.addActionListener(e -> {
            if (isValidData()) {
                _canceled = false;
                setVisible(false);
            }
        });
        _cmdCancel.addActionListener(e -> {
            _canceled = true;
            setVisible(false);
        });
        getRootPane().setDefaultButton(_cmdOK);
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        pack();
    }

    private static GridBagConstraints constraints(int row, double weighty, int fill) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 1;
        gbc.weighty = weighty;
        gbc.fill = fill;
        gbc.insets = new Insets(0, 5, 5, 5);
        return gbc;
    }

    public void addAuxilaryPanel(java.lang.Object auxilaryPanel) {
        addAuxilaryPanel((javax.swing.JPanel) auxilaryPanel, 0, GridBagConstraints.HORIZONTAL);
    }
    public void addAuxilaryPanel(javax.swing.JPanel panel, double weighty, int fill) {
        getContentPane().add(panel, constraints(_rows++, weighty, fill));
    }

    public void setVisible(boolean b) {
        if (b) {
            _canceled = true;
        }
        super.setVisible(b);
    }
    /**
     * Unlike Swing's Component.getName, which gives the component's name, this gives the text
     * typed in the name field, and falls back to the component name only while _labelTxt is still
     * null.
     */
    public java.lang.String getName() { return _labelTxt == null ? super.getName() : _labelTxt.getText(); }
    public void setName(java.lang.String name) {
        if (_labelTxt == null) super.setName(name);
        else _labelTxt.setText(name);
    }
    public java.lang.String getDescription() { return _descTxt.getText(); }
    public void setDescription(java.lang.String desc) { _descTxt.setText(desc); }
    public void setNameLabel(java.lang.String nameLabel) { _nameLbl.setText(nameLabel); }
    public void setLocation() { setLocationRelativeTo(getOwner()); }
    public boolean isCanceled() { return _canceled; }
    public void setNameFieldDocument(rma.swing.text.FilenameDocument document) { _labelTxt.setDocument(document); }
    public void setExistingNames(java.util.List names) { _existingNames = names; }
    public void setDescriptionVisible(boolean descriptionVisible) {
        _descLbl.setVisible(descriptionVisible);
        _descTxt.setVisible(descriptionVisible);
    }

    /** A name is given and is none of the existing names. */
    protected boolean isValidData() {
        String name = getName();
        if (name == null || name.trim().isEmpty()) {
            javax.swing.JOptionPane.showMessageDialog(this, "Please enter a name.");
            return false;
        }
        if (_existingNames != null) {
            for (Object o : _existingNames) {
                String other = o instanceof com.rma.model.ManagerProxy ? ((com.rma.model.ManagerProxy) o).getName() : String.valueOf(o);
                if (name.trim().equalsIgnoreCase(other)) {
                    javax.swing.JOptionPane.showMessageDialog(this, "The name " + name + " is already in use.");
                    return false;
                }
            }
        }
        return true;
    }
}
