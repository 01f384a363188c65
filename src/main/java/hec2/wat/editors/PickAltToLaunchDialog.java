/*
 * Shows a dialog listing the entries it is given, allows one selection, and records whether the
 * user confirmed it. The constructor builds the controls, loads the list, sizes the window and
 * shows the dialog as its last step; isCanceled and getSelectedAlt report the outcome once the
 * dialog is hidden. The confirm button hides the dialog only when an entry is selected. Each hide
 * saves the window geometry under the key "PickAltToLaunchDialog".
 */
package hec2.wat.editors;

import com.rma.client.Browser;

import hec2.wat.util.WatI18n;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

public class PickAltToLaunchDialog extends RmaJDialog
{
    private RmaJList _altList;
    private ButtonCmdPanel _cmdPanel;
    protected boolean _canceled = true;

    public PickAltToLaunchDialog(Frame parent, List matchingMrefs)
    {
        super(parent, true);
        buildControls();
        init( matchingMrefs);
        pack();
        setLocationRelativeTo(getParent());
        // This runs after pack and centring so a stored geometry replaces those defaults.
        setSizeAndLocation();
        setVisible(true);
    }
    private void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());
        setTitle(hec2.wat.util.WatI18n.getI18n("PickAltDialog.Title").getLabel());

        JLabel label = hec2.wat.util.WatI18n.getI18n( "PickAltDialog.SelectAltLabel").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;     
        getContentPane().add(label, gbc);

        _altList = new RmaJList() {
            public Dimension getPreferredScrollableViewportSize() 
            {
                Dimension d = super.getPreferredScrollableViewportSize();
                // Height is row count times fixed cell height plus 50; for example, 4 entries with
                // 16-pixel cells give 4 * 16 + 50 = 114 pixels.
                d.height = getModel().getSize() * getFixedCellHeight() + 50;
                return d;
            };
        };
        _altList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
        
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        getContentPane().add( new JScrollPane( _altList), gbc);

        // The listener below handles ids 8 and 4 from this panel.
        _cmdPanel = new ButtonCmdPanel(12);
        gbc.gridy++;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        getContentPane().add(_cmdPanel, gbc);

        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener(){
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                switch( e.getID()) {
                case 8:
                    // With nothing selected, the press is ignored and the dialog stays open with
                    // _canceled unchanged.
                    if (isValidForm())
                    {
                    	_canceled = false;
                        setVisible(false);
                    }
                    break;
                case 4:
                	// Cancelling sets _canceled back to true, even after an earlier confirm.
                	_canceled =true;
                	setVisible(false);
                	break;
                }
            }
        });
    }

    protected boolean isValidForm() {
    	// The list reports -1 when nothing is selected, so any index of 0 or more counts as valid.
    	return _altList.getSelectedIndex() > -1;
	}
	private void setSizeAndLocation()
    {
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "PickAltToLaunchDialog");
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (!visible)
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "PickAltToLaunchDialog");
    }

	private void init(List matchingMrefs)
    {
		// The list model is built straight from matchingMrefs, so entries appear in the caller's
		// order.
		RmaListModel newModel = new RmaListModel(false, matchingMrefs);
        _altList.setModel(newModel);
    }

	/**
	 * _canceled starts as true and is cleared only by a confirmed selection, so closing the
	 * dialog without either button reports true.
	 */
	public boolean isCanceled() 
	{
		return _canceled;
	}

	/**
	 * Returns the selected entry, or null when nothing is selected.
	 */
	public Object getSelectedAlt()
	{
		return _altList.getSelectedValue();
	}
}
