/*
 * Modal dialog that collects one text filter, either typed into a field or filled from a file
 * chooser that opens in the simulation's run directory. The constructor builds the controls, then
 * wires the listeners, then packs and sizes the dialog, so every component exists before a
 * listener refers to it. The caller shows the dialog and, once it is hidden, reads isCanceled and
 * getSelectedFilter. Both the OK and cancel buttons only set the canceled flag and hide the
 * dialog, and neither clears the text field.
 */
package hec2.wat.editors.simulation;

import hec2.wat.model.WatSimulation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;

/**
 * Dialog to capture a file name filter.
 */
public class AddFilterDialog extends RmaJDialog
{
    private RmaJRadioButton _directoryRadio;
    private RmaJTextField _filterField;
    private JButton _selectButton;
    private WatSimulation _sim;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Starts false and is set only by the command panel's cancel and OK buttons, so hiding the
     * dialog any other way leaves whatever value it last had.
     */
    protected boolean _canceled;

    public AddFilterDialog(JDialog parent, WatSimulation sim)
    {
        super(parent, true);
        _sim = sim;
        buildControls();
        addListeners();
        pack();
        // The fixed 350 by 125 size replaces the packed size, and centring runs after it so the
        // placement uses that final size.
        setSize(350,125);
        setLocationRelativeTo(getParent());
    }

    /**
     * Lays out the label, the stretching text field and the browse button in one row. The button's
     * REMAINDER width ends that row, so the command panel wraps onto its own row below.
     */
    protected void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());
        setTitle("Enter Filter");
        JLabel label = new JLabel("Filter");

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc);

        _filterField = new RmaJTextField();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        // Every other component has zero vertical weight, so this tiny weight gives the first row
        // all spare height and pushes the command panel to the bottom, while the field itself does
        // not fill vertically.
        gbc.weighty = 0.001;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_filterField, gbc);

        _selectButton = new JButton("...");
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_selectButton, gbc);

        _cmdPanel = new ButtonCmdPanel(12); // cancel and OK buttons
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        this.getContentPane().add(_cmdPanel, gbc);
    }
    
    
    protected void addListeners()
    {
        _selectButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                selectFileAction();
            }
        });
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                // Ids other than the two handled ones fall through without changing the flag or
                // hiding the dialog.
                switch (e.getID())
                {
                    case 4: // cancel
                        _canceled = true;
                        setVisible(false);
                        break;
                    case 8: // OK
                        _canceled = false;
                        setVisible(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    
    protected void selectFileAction()
    {
        // Choosing Cancel in the chooser returns before the field is touched, so any earlier text
        // is kept.
        JFileChooser chooser = new JFileChooser(_sim.getRunDirectory());
        chooser.setDialogTitle("Select File Filter");
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        int opt = chooser.showDialog(this, "Select");
        if (opt != JFileChooser.APPROVE_OPTION )
        {
            return;
        }
        File f = chooser.getSelectedFile();
        String name = f.getName();
        // Only the last path element is kept, not the full path. A directory named output becomes
        // /output/, while a file data.txt stays data.txt.
        if ( f.isDirectory() )
            name = "/" + name + "/";
        _filterField.setText(name);
    }
    
    /**
     * @return the _canceled
     */
    public boolean isCanceled()
    {
        return _canceled;
    }
    
    public String getSelectedFilter()
    {
        // Returns the field text even after cancel, so callers check isCanceled first.
        return _filterField.getText();
    }
    
    /**
     * Pre-fills the field, and that text is what the dialog returns if OK is pressed without
     * edits.
     */
    public void setFilter(String filter)
    {
        _filterField.setText(filter);
    }
}
