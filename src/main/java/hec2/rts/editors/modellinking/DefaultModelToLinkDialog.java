/*
 * Asks the user for one default model to link to and reports the choice to the caller. The
 * constructor lays out a label, an editable combo and a button panel, and wires the buttons and
 * window close. It then fills the combo with the matched program order items that come before the
 * selected item, followed by the extract-list option and a blank entry. OK with a non-blank choice
 * asks for confirmation and hides the dialog with _canceled false; Cancel or closing the window
 * hides it with _canceled true. The caller then reads isCanceled and getDefaultModelToLink.
 */
package hec2.rts.editors.modellinking;

import hec2.model.ProgramOrderItem;
import hec2.plugin.editors.modellinking.MatchedPoiListModel;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.rts.client.RtsI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

public class DefaultModelToLinkDialog extends RmaJDialog{
	private ModelLinkingEditor _parent;
    private RmaJComboBox _defaultModelToLinkToCombo;
    private ButtonCmdPanel _cmdPanel;
    protected boolean _canceled;
    /**
     * Only tested for being above zero, to choose between the replace-selected and replace-all
     * confirmation texts.
     */
    private int _numSelectedRows;
    private MatchedProgramOrderItem _selectedItem;
    
	public DefaultModelToLinkDialog(ModelLinkingEditor parent, MatchedProgramOrderItem selectedItem, int selectedRowsLength)
	{
		super(parent, true);
		_parent = parent;
		_selectedItem = selectedItem;
		_numSelectedRows = selectedRowsLength;
		buildControls();
		addListeners();	
		fillDefaultModelToLinkCombo();
		pack();
		Dimension d = getSize();
        // add some extra width so the contents fully show when drawn
        d.width += 75;
        setSize(d);

		setLocationRelativeTo(getParent());
	}
     	
    private void buildControls()
    {
        setTitle( RtsI18n.getI18n("DefaultModelToLinkDlg.Title").getText() );
        
        // dialog panel
        getContentPane().setLayout( new GridBagLayout() );

        // default model to link panel
        JLabel label = RtsI18n.getI18n("DefaultModelToLinkDlg.Msg").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add( label, gbc );

        _defaultModelToLinkToCombo = new RmaJComboBox();
        _defaultModelToLinkToCombo.setModifiable(true);
        label.setLabelFor(_defaultModelToLinkToCombo);

        // The combo ends the label's row through REMAINDER and takes the spare width with its
        // weight of 1.0.
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;;
		gbc.weightx = 1.0;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add( _defaultModelToLinkToCombo, gbc );


        // command button panel
		_cmdPanel = new ButtonCmdPanel( 12 );
        // Reuses the combo's constraints object and resets every field it relies on. Because the
        // combo ended the first row, the button panel starts a second row spanning the full width.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;;
		gbc.weightx = 1.0;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add( _cmdPanel, gbc);

        // Closing is left to the listener in addListeners, so the close box acts as Cancel and the
        // dialog is hidden, not disposed, keeping the selection readable.
        setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    }   


    
    private void addListeners()
    {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener(){
            @Override
            public void buttonCmdActionPerformed(ActionEvent e)
            {	
            	switch(e.getID())
            	{
            	case 4: // cancel
            		cancelLink();
            		break;
            	case 8: // ok
                    // The blank entry added in fillDefaultModelToLinkCombo gives null here, so
                    // choosing it shows a notice and keeps the dialog open.
                    if(_defaultModelToLinkToCombo.getSelectedItem()!=null){
                        // A No answer to the confirmation also keeps the dialog open with the
                        // current choice.
                        if(okToSave()){
                             _canceled = false;
                             setVisible( false );
                        }
                    }
                    else{
                        RtsI18n.getI18n("ContinueForecastDlg.Msg.NoFileSelected.Msg");
                        String title1 = RtsI18n.getI18n("ModelLinkingEditor.DefaultModelToLink.EmptyMsg.Title").getText();
                        String msg2 = RtsI18n.getI18n("ModelLinkingEditor.DefaultModelToLink.EmptyMsg.Title").getText();
                        JOptionPane.showConfirmDialog(null, title1, msg2, 
                                                                                           JOptionPane.DEFAULT_OPTION);

            		}  
            	}
            	
            }
        });
        // Same effect as cancelLink, so the caller sees a canceled dialog.
        addWindowListener( new WindowAdapter() { @Override public void windowClosing( WindowEvent e ) { _canceled = true; setVisible( false ); } } );

    }
    
    public void cancelLink()
    {
        _canceled = true;
        setVisible( false ); 
        setVisible( false );
    }
    
    // the user has pressed the ok button, check to make sure that replacing or changing the model
    // to link to is okay.
    protected boolean okToSave()
    {
    	Object selectedDefaultModel = _defaultModelToLinkToCombo.getSelectedItem();
    	int modelCol = 2;
    	String message = "";
    	// With three rows selected, for example, the message names the chosen model as replacing
    	// those rows; with none selected it replaces all.
    	if(_numSelectedRows > 0){
    		message = RtsI18n.getI18n("DefaultModelToLinkDlg.Msg.ReplaceSelected").format(selectedDefaultModel);
    	}
    	else{
    		message = RtsI18n.getI18n("DefaultModelToLinkDlg.Msg.ReplaceAll").format(selectedDefaultModel);
    	}
        String title = RtsI18n.getI18n("DefaultModelToLinkDlg.Msg.Title").getText();
    	int opt = JOptionPane.showConfirmDialog(this, 
    		    message, title, JOptionPane.YES_NO_OPTION);
    	if(opt == JOptionPane.YES_OPTION)
    		return true;
    	return false;
	}

	public boolean isCanceled()
    {
        return _canceled;
    }
    
    
	protected void fillDefaultModelToLinkCombo(){

		MatchedProgramOrderItem mpoi;
		_parent.getSelectedForecast();
		// Also false for a null selected item, which leaves the combo with its initial model.
		if(_selectedItem instanceof MatchedProgramOrderItem){
			mpoi = _selectedItem;
			ProgramOrderItem selectedPoi = mpoi.poi;

			List<MatchedProgramOrderItem> allMPoi = _parent.getModelLinkingPanel().getAllMatchedProgramOrderItem(); 
			// Only items that come before the selected one in the matched list are offered.
			List mpoItems= _parent.getModelLinkingPanel().getMPoiBefore(allMPoi, mpoi);
	        mpoItems.add(ModelLinkingEditor.EXTRACT_LIST_OPTION);

	        RmaListModel newModel = (RmaListModel)new MatchedPoiListModel(false, mpoItems);
            // Appends a blank choice after the extract-list option.
            newModel.addElement(null);
			_defaultModelToLinkToCombo.setModel(newModel);

		}	
	}
	
	// returns the item selected in the default model to link combo
	public Object getDefaultModelToLink(){
		// Gives one of the matched items, the extract-list option, or null for the blank entry.
		return _defaultModelToLinkToCombo.getSelectedItem();
	}	
}
