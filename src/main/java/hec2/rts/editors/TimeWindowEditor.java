/*
 * Shows a modal dialog that edits a copy of a source TimeWindowPanel's settings. The constructor
 * copies the source into a private panel. Only the OK button copies the edits back, and then, on a
 * later event-queue turn, asks the source to apply its time window. Cancel just hides the dialog
 * and leaves the source unchanged. Callers show the dialog and then read isCanceled to learn which
 * button closed it.
 */
package hec2.rts.editors;

import hec2.rts.client.RtsI18n;
import hec2.rts.ui.TimeWindowPanel;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * 
 * Dialog used to edit the settings of a time window panel.
 *
 */
public class TimeWindowEditor extends RmaJDialog
{
    private TimeWindowPanel _timeWindowPanel;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Set by the button listener. It stays false if the dialog is hidden without either button
     * being pressed.
     */
    protected boolean _canceled;
    private TimeWindowPanel _srcTimeWindowPanel;
    
    private String _title;
    
    /**
     * The dialog constructor
     * @param parent - the parent frame
     * @param timeWindowPanel - this is the source timewindow panel
     */
    public TimeWindowEditor(Frame parent, TimeWindowPanel timeWindowPanel)
    {
        // Modal, so setVisible(true) on this dialog blocks the caller until a button hides it.
        super(parent, true);
        _srcTimeWindowPanel = timeWindowPanel;
        // buildControls must run first, because addListeners needs _cmdPanel and fillForm needs
        // _timeWindowPanel, and both are created there.
        buildControls();
        addListeners();
        fillForm();
        pack();
        // Overrides the packed size with a fixed 350 by 300.
        setSize(350,300);
        
        setLocationRelativeTo(timeWindowPanel);
    }
    
    private void buildControls()
    {
        _title = RtsI18n.getI18n("TimeWindowEditor.Title").getText(); 
        setTitle(_title);
        getContentPane().setLayout(new GridBagLayout());
        // An edit-only copy. Its own apply button is hidden, so changes reach the source only
        // through OK.
        _timeWindowPanel = new TimeWindowPanel(true);
        _timeWindowPanel.setApplyEditButtonVisible(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_timeWindowPanel, gbc);
        // OK and Cancel buttons
        _cmdPanel = new ButtonCmdPanel(12);
        // The same constraints object is reused, so every field is reset here. GridBagLayout keeps
        // its own copy on add, so the first panel's layout is unaffected.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);
    }
    
    
    private void fillForm()
    {
        _timeWindowPanel.fillPanel(_srcTimeWindowPanel);
    }
    
    private void addListeners()
    {      
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            @Override
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                switch(e.getID())
                {
                    case 4: // Cancel
                    {
                        _canceled = true;
                        setVisible(false);
                        break;
                    }
                    case 8: // OK
                    {
                        saveForm();
                        _canceled = false;
                        setVisible(false);
                        break;
                    }
                }
            }
        });
    }
    
    protected void saveForm()
    {
        _srcTimeWindowPanel.fillPanel(_timeWindowPanel);
        // Deferred so the source applies its time window only after this button event has
        // finished, including the setVisible(false) that follows saveForm.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                _srcTimeWindowPanel.applyTimeWindowAction();
            }
        });
    }
    
    public boolean isCanceled()
    {
        return _canceled;
    }

}
