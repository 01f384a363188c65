/*
 * Shows a window that asks whether a model alternative should use its default linkages or copy the
 * linkages of another simulation, built around an AskWhichLinkagesPanel that holds all the
 * choices. The caller constructs it, calls fillForm, shows it, and after it hides reads
 * wasCanceled, useDefaultLinkages and getSelectedSimName. OK hides the window only when the
 * panel's check passes and then clears _canceled. Cancel or a plain close hides it with _canceled
 * still true. The extra button delegates to the panel, which opens its own linkages viewer.
 */
package hec2.wat.editors.modellinking;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class AskWhichLinkagesDialog extends RmaJDialog {
    
    private AskWhichLinkagesPanel _panel;
    private ButtonCmdPanel _cmdPanel;
    private boolean _canceled = true;
    private JButton _displayLinkagesBtn;

    public AskWhichLinkagesDialog(Window parent, boolean modal, ModelAlternative modelAlt, boolean hasCancel, boolean hasExistingLinkages)  {
        super(parent,modal);
        
        buildControls(modelAlt, hasCancel, hasExistingLinkages);
        addListeners();
                
        // pack lays out the children first, then the fixed 500 by 300 size replaces the packed
        // size before the window is centred on its parent.
        pack();
        setSize(500,300);
        setLocationRelativeTo(getParent());
    }

    private void buildControls(ModelAlternative mAlt, boolean hasCancel, boolean hasExistingLinkages) {

        // The content pane stacks two rows: the panel on top takes all spare height, and the
        // bottom row holds the buttons.
        getContentPane().setLayout(new GridBagLayout());
        String title = WatI18n.getI18n("AskWhichLinkagesPanel.Title").getText();
        setTitle(title);

        // _panel above a bottom panel that holds the linkage display button and the cmd panel buttons
        _panel = new AskWhichLinkagesPanel(mAlt, hasExistingLinkages);        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_panel, gbc);

        // 12 = OK and cancel buttons, 8 = OK button only
        int buttons = hasCancel ? 12 : 8;
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        getContentPane().add(bottomPanel, gbc);

        // The show-linkages button has zero weight and no fill, so it keeps its natural size at
        // the left while the command panel beside it takes the rest of the row's width.
        _displayLinkagesBtn = WatI18n.getI18n("AskWhichLinkagesPanel.Button.ShowLinkages").createJButton();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        bottomPanel.add(_displayLinkagesBtn, gbc);
        
        _cmdPanel = new ButtonCmdPanel(buttons);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        bottomPanel.add(_cmdPanel, gbc);
        
        if(hasCancel)
            registerEscapeKey(true);  // cancel when escape key is pressed
    }

    private void addListeners() {
                
        // The button only forwards to the panel, which owns the simulation list and the current
        // radio choice needed to open the viewer.
        _displayLinkagesBtn.addActionListener( e-> _panel.displayLinkagesAction() );

        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            @Override
            public void buttonCmdActionPerformed(ActionEvent e) {
                // The event ID tells which command button was pressed; IDs other than the two
                // handled here are ignored.
                switch( e.getID() ) {
                case 8: // OK
                    // On a failed check the panel has already shown its message, and the window
                    // stays open with _canceled unchanged.
                    if(isValidForm()) {
                    	_canceled = false;
                        setVisible(false);
                    }
                    break;
                    
                case 4: // cancel
                    // Hiding a modal dialog returns control to the code that showed it, which then
                    // reads the result getters.
                    _canceled = true;
                    setVisible(false);
                    break;
                }                
            }
        });
    }
    
    //----------------------------------------------------------------------------------
    // Implementation specific methods
    //----------------------------------------------------------------------------------
    
    protected boolean isValidForm() {
        return _panel.isValidPanel();
    }
 
    /**
     * Must be called before the dialog is shown: it replaces the list contents and records the
     * current simulation, which the linkages viewer also receives.
     */
    public void fillForm(String currentSimName, List<String> simNamesWithLinking) {
        _panel.fillPanel(currentSimName, simNamesWithLinking);
    }
    
    public boolean useDefaultLinkages() {
        return _panel.useDefaultLinkages();
    }

    /**
     * Returns the list's selection whatever the radio choice is, so callers should check
     * useDefaultLinkages first.
     */
    public String getSelectedSimName() {
        return _panel.getSelectedSimName();
    }

	/**
	 * Starts true, so closing without pressing either button reports canceled.
	 */
	public boolean wasCanceled() {
		return _canceled;
	}
}
