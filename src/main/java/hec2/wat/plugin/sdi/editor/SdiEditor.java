/*
 * Dialog for editing an SdiAlt: name and description fields on top, with event, locations and
 * parameters, DSS file and validation panels added through addPanel. fillForm stores the
 * alternative, lets the superclass fill the panels and then sets the text fields. saveForm lets
 * the superclass save the panels, then writes the description and calls saveData on the
 * alternative. Every modification flags the validation panel, and the window's size and location
 * are read from and saved to the browser preferences under the dialog title.
 */
package hec2.wat.plugin.sdi.editor;

import com.rma.client.Browser;

import hec.gui.PanelEditor;
import hec.lang.NamedType;

import hec2.wat.plugin.sdi.model.SdiAlt;
import hec2.wat.plugin.sdi.util.SdiI18n;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTextField;

public class SdiEditor extends PanelEditor
{
	
	

	private String _title;
	private JPanel _topPanel;
	private RmaJTextField _nameFld;
	private RmaJDescriptionField _descFld;
	private SdiEventPanel _eventPanel;
	private SdiLocAndParamPanel _locAndParamPanel;
	private SdiDssFilePanel _dssFilePanel;
	private SdiValidatePanel _checkPanel;
	private SdiAlt _alt;
	

	/**
	 * The fixed size and centering come first; setSizeAndLocation then applies the size and
	 * location stored under _title, which buildControls must already have set.
	 */
	public SdiEditor(Frame parent)
	{
		super(parent);
		buildControls();
		addListeners();
		pack();
		setSize(675, 625);
		
	    setLocationRelativeTo(parent);
	    setSizeAndLocation();
	}
    protected void buildControls()
    {
    	_title = SdiI18n.getI18n("SdiEditor.Title").getText();
    	this.setTitle(_title);
    	
		_topPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		// The name and description panel sits in row 0, spans the width and takes no extra height.
		this.getContentPane().add(_topPanel, gbc);

		JLabel label = SdiI18n.getI18n("SdiEditor.Label.Name").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(label, gbc);
		
		_nameFld = new RmaJTextField();
		label.setLabelFor(_nameFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(_nameFld, gbc);
		
		label = SdiI18n.getI18n("SdiEditor.Label.Desc").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(label, gbc);
		
		_descFld = new RmaJDescriptionField();
		label.setLabelFor(_descFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_topPanel.add(_descFld, gbc);
    	
		_eventPanel = new SdiEventPanel(this);
		addPanel(_eventPanel);
		
		_locAndParamPanel = new SdiLocAndParamPanel(this);
		addPanel(_locAndParamPanel);
		
		// SdiDssFilePanel registers a listener on this editor's tabbed pane in its constructor,
		// and at run time it reads the locations and parameters panel through getLocAndParamPanel.
		_dssFilePanel = new SdiDssFilePanel(this);
		addPanel(_dssFilePanel);
		
		_checkPanel = new SdiValidatePanel(this);
		addPanel(_checkPanel);
    }

    /**
     * For anything other than an SdiAlt, _alt is cleared and neither the panels nor the fields are
     * filled. The modified flag is reset with invokeLater, so the reset runs after the events
     * queued while the form was being filled.
     */
    @Override
	public void fillForm(NamedType dobj)
	{
		if (!(dobj instanceof SdiAlt))
		{
			_alt = null;
			return;
		}
    	_alt = (SdiAlt)dobj;
    	super.fillForm(dobj);
    	_nameFld.setText(_alt.getName());
    	_descFld.setText(_alt.getDescription());
    	EventQueue.invokeLater(() -> setModified(false));
 }
    
	/**
	 * super.saveForm runs first so that the panels write into the alternative before saveData
	 * stores it. With no alternative available it returns true, and the modified flag is cleared
	 * only when saveData succeeds.
	 */
	public boolean saveForm(NamedType dobj)
	{
		super.saveForm(dobj);
		SdiAlt alt = _alt;
		if (dobj instanceof SdiAlt) alt = (SdiAlt) dobj;
		if (alt == null) return true;
		// The name changes only through Rename, which also moves the alternative's file.
		alt.setDescription(_descFld.getText());
		boolean rv = alt.saveData();
		if (rv) setModified(false);
		return rv;
	}

	protected void addListeners()
    {
		
    }
	public SdiEventPanel getEventPanel()
	{
		return _eventPanel;
	}
	
	public SdiLocAndParamPanel getLocAndParamPanel()
	{
		return _locAndParamPanel;
	}
	
	public SdiDssFilePanel getDssFilePanel()
	{
		return _dssFilePanel;
	}
	
	public SdiValidatePanel getValidatePanel()
	{
		return _checkPanel;
	}
	/**
	 * Hiding the dialog saves its size and location under _title, the same key setSizeAndLocation
	 * reads.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible == false)
		{
	    	Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, _title);
		}
	}
	
	protected void setSizeAndLocation()
	{
        // initial size and position
    	Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, _title);
	}
	/**
	 * Any change marks the validation panel as needing validation; passing false never clears that
	 * flag.
	 */
	@Override
	public void setModified(boolean modified)
	{
		super.setModified(modified);
		if (modified) getValidatePanel().setNeedsValidation(true);
	}

}
