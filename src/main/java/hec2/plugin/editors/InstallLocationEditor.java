/*
 * Frame for editing where each installable plug-in is installed and which model versions it has.
 * The combo's selection feeds both tab panels through pluginComboChanged. Switching to the second
 * tab copies the location panel's registry list into the version panel, so versions follow the
 * current location edits. Saving writes both panels and clears the modified flag. Closing the
 * frame, by window or button, first offers to save when data has changed, and fillForm supplies
 * the plug-ins since the combo starts empty.
 */
package hec2.plugin.editors;

import hec2.plugin.InstallablePlugin;
import hec2.plugin.ui.InstallLocationPanel;
import hec2.plugin.ui.InstallVersionPanel;
import hec2.util.RegistryInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.list.RmaListModel;

public class InstallLocationEditor extends RmaJFrame
{
	private RmaJComboBox _pluginCombo;
	private JTabbedPane _tabbedPane;
	
	private ButtonCmdPanel _cmdPanel;
	private InstallLocationPanel _installLocationPanel;
	private InstallVersionPanel _versionPanel;

	/**
	 * Controls must exist before listeners are attached, and pack runs last so the frame is sized
	 * to the finished layout; passing null centres it on the screen.
	 */
	public InstallLocationEditor()
	{
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(null);
	}
	
	protected void buildControls()
	{
	    setTitle("Model Version Editor");
		getContentPane().setLayout( new GridBagLayout() );
		
		JLabel label = new JLabel("Plug-in:");
		
		GridBagConstraints gbc = new GridBagConstraints();
			
		// Every component uses RELATIVE positions, so rows come from gridwidth: the label takes
		// one cell and the combo, with REMAINDER, ends the first row, while the tabs and the
		// button panel each fill a row of their own.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		
		getContentPane().add(label, gbc);
		
		_pluginCombo = new RmaJComboBox();
		label.setLabelFor(_pluginCombo);
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		
		getContentPane().add(_pluginCombo, gbc);
		
		_tabbedPane = new JTabbedPane();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// Only the tabbed pane has vertical weight, so it alone grows when the frame is resized.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		
		getContentPane().add(_tabbedPane, gbc);
		
		// Tab order matters, because tabbedPaneChanged treats index 1 as the version panel.
		_installLocationPanel = new InstallLocationPanel(this);
		_tabbedPane.addTab(_installLocationPanel.getTitle(), _installLocationPanel);
		
		_versionPanel = new InstallVersionPanel(this);
		_tabbedPane.addTab(_versionPanel.getTitle(), _versionPanel);
		
		_cmdPanel = new ButtonCmdPanel(272);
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
	
	protected void addListeners()
	{
		_pluginCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) 
			{
				// A combo change fires a DESELECTED event for the old item and a SELECTED one for
				// the new; reacting only to the latter fills the panels once, with the new
				// plug-in.
				if( ItemEvent.DESELECTED == e.getStateChange())
					return;
				
				pluginComboChanged();
				
			}});
		
		_cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener(){
			public void buttonCmdActionPerformed(ActionEvent e) 
			{
				// Event ID 16 saves, and 256 goes through the same close handling as the window's
				// close box.
				switch(e.getID())
				{
					case 16:
						saveForm();
						break;
					case 256:
						windowClosingAction();
						break;
				}
				
			}});
		_tabbedPane.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) 
			{
				tabbedPaneChanged();
				
			}});
		addWindowListener( new WindowAdapter(){
			public void windowClosing(WindowEvent e) 
			{
				windowClosingAction();
				
			}});
	}
	
	/**
	 * Hides rather than disposes, and stays open when the save prompt is cancelled.
	 */
	protected void windowClosingAction()
	{
		if( isModified() )
		{
			if( !askToSave() )
			{
				return;
			}
		}
		setVisible( false );
	}
	
	protected void tabbedPaneChanged()
	{
		int idx = _tabbedPane.getSelectedIndex();
		if( 1 == idx)
		{
			List<RegistryInfo> regInfoList = _installLocationPanel.getRegistryInfoList();
			_versionPanel.setRegistryInfoList(regInfoList);
		}
	}

	/**
	 * Returns true when closing may go on: nothing changed, Yes after saving, or No; Cancel or
	 * dismissing the dialog returns false.
	 */
	protected boolean askToSave()
	{
		if(isModified())
		{
			String msg = "Install Information has changed.\nDo you want to save it?";
			String title = "Save Data?";
			int opt = JOptionPane.showConfirmDialog(this, msg, title,JOptionPane.YES_NO_CANCEL_OPTION);
			
			if( JOptionPane.YES_OPTION == opt)
			{
			    saveForm();
				return true;
			}
			if( JOptionPane.NO_OPTION == opt)
				return true;
			
			return false;
			
		}
		return true;
		
	}

	public void fillForm(List<InstallablePlugin> plugins)
	{
		// Each call replaces the whole model, so previously listed plug-ins are dropped.
		RmaListModel newModel = new RmaListModel(true,plugins);
		_pluginCombo.setModel(newModel);
	}
	
	protected void saveForm()
	{
	    // call write data on the components
	    _installLocationPanel.writeData();
	    _versionPanel.writeData();
	    // Clearing the flag afterwards keeps windowClosingAction from prompting again for data
	    // just written.
	    setModified(false);
	}
	
	protected void pluginComboChanged()
	{
		// Both panels are filled from the same selected plug-in so the two tabs stay in step.
		InstallablePlugin plugin = (InstallablePlugin)_pluginCombo.getSelectedItem();
		_installLocationPanel.fillForm(plugin);
		_versionPanel.fillForm(plugin);
	}
	
	public static void main( String[] args)
	{
	    // Standalone launch; without a fillForm call the plug-in combo is empty.
	    new InstallLocationEditor().setVisible(true);
	}

    /**
     * @return the _versionPanel
     */
    public InstallVersionPanel getVersionPanel()
    {
        return _versionPanel;
    }

    /**
     * @return the _installLocationPanel
     */
    public InstallLocationPanel getLocationPanel()
    {
        return _installLocationPanel;
    }

    /**
     * @return the _tabbedPane
     */
    public JTabbedPane getTabbedPane()
    {
        return _tabbedPane;
    }
}
