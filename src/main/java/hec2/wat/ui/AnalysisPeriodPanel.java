/*
 * Form for creating or editing an analysis period: a name and description panel on top and an
 * AnalysisPeriodDataPanel below it. fillForm or setAnalysisPeriod binds an existing period.
 * isValidForm checks the name, the data panel and duplicate names. saveForm writes the data, any
 * rename and the description back, then marks the period modified. When no period is bound, the
 * form describes a new one: saveForm does nothing, and callers read the entered values through the
 * getSelected* and time getters, with getSelectedFile giving the project's analysis-period folder.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.commands.RenameManagerCmd;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.model.ProjectI18n;

import hec.gui.NameDescriptionPanel;
import hec.heclib.util.HecTime;

import hec2.wat.editors.AnalysisPeriodEditor;
import hec2.wat.model.WatAnalysisPeriod;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.util.RMAIO;

/**
 * The form used to create/edit the analysisPeriod.
 *
 */
@SuppressWarnings("serial")
public class AnalysisPeriodPanel extends JPanel
{
	private WatAnalysisPeriod _analysisPeriod;
	private NameDescriptionPanel _selectorPanel;
	private AnalysisPeriodDataPanel _dataPanel;
	private AnalysisPeriodEditor _parent;
	
	public AnalysisPeriodPanel(AnalysisPeriodEditor analysisPeriodEditor)
	{
		super(new GridBagLayout());

		_parent = analysisPeriodEditor;
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		// The name field starts read-only; setNameFieldEditable turns it on when needed.
		_selectorPanel = new NameDescriptionPanel(1L);
		_selectorPanel.setNameEditable(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_selectorPanel, gbc);
		
		// remove the fourth component of the selector panel
		Component comp = _selectorPanel.getComponent(3);
		_selectorPanel.remove(comp);


		_dataPanel = new AnalysisPeriodDataPanel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_dataPanel, gbc);
	}

	protected void addListeners()
	{
		
	}

	public boolean saveForm()
	{
    // With no bound period there is nothing to write, so saving counts as successful.
    if(_analysisPeriod == null) {
      return true;
    }
    
	// Make sure that the name has something in it before it is applied
		if(_selectorPanel.getName().length() == 0)
		{
			JOptionPane.showMessageDialog(this, 
          "Please enter a name", "Missing Name", 
          JOptionPane.WARNING_MESSAGE);
			return false;
		}
	
		// Data fields are saved before the name is compared, so they are kept even when a rename
		// follows.
		_dataPanel.savePanel(_analysisPeriod);
	
		String newName = _selectorPanel.getName();
		String newDesc = _selectorPanel.getDescription();

		// Check for a rename
		if(!_analysisPeriod.getName().equals(newName))
		{
			// rename the analysis period and its file
			RmaFile file = _analysisPeriod.getFile();
			// The new file sits in the same directory as the old one. Its name is the converted
			// user name plus ".wap", for example dir + separator + userNameToFileName(newName) +
			// ".wap".
			String dir = file.getParent(); 
			String newFile = dir + RmaFile.separator +
				RMAIO.userNameToFileName(newName)+ "." + "wap";
			new RenameManagerCmd(_analysisPeriod, newName, newDesc, newFile);
			_analysisPeriod.setName(newName);
		}
		else if(!newDesc.equals(_analysisPeriod.getDescription())) {
			_analysisPeriod.setDescription(newDesc);
		}
		
		// The period is marked modified on every successful save, even when nothing was changed.
		_analysisPeriod.setIgnoreModifiedEvents(false);
		_analysisPeriod.setModified(true);
		
		return true;
	}
		
	/**
	 * A null period clears the binding and returns without touching the fields or the editor
	 * title.
	 */
	public void fillForm(WatAnalysisPeriod analysisPeriod)
	{
		_analysisPeriod = analysisPeriod;
		if(_analysisPeriod == null)
			return;
		
		_dataPanel.fillPanel(analysisPeriod);
		
		_selectorPanel.setName(_analysisPeriod.getName());
		_selectorPanel.setDescription(_analysisPeriod.getDescription());
	
		if(_parent != null) {
        _parent.updateTitle(analysisPeriod);
	  }
	}

	public boolean isValidForm()
	{
		String newName = _selectorPanel.getName();
		
		if(newName.length() == 0)
		{
			JOptionPane.showMessageDialog(this, 
          "Please enter a name", "Missing Name", 
          JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if(!_dataPanel.isValidPanel()) {
		  return false;
		}
		
		// For an existing period, duplicates are checked only when the name changed, so keeping
		// its own name is not flagged. A new period is checked against the browser's current
		// project.
		if(_analysisPeriod != null) {
	    if(!_analysisPeriod.getName().equals(newName)) 
  		{
	        Manager existing = _analysisPeriod.getProject().getManager(newName, WatAnalysisPeriod.class);                
  		  if(existing != null) {
  			  JOptionPane.showMessageDialog(this, 
  	              ProjectI18n.getI18n("Manager.OnNewFileExistsMessage").format(newName),
  	              ProjectI18n.getI18n("Manager.OnNewFileExistsMessage.Title").getText(),
  	              JOptionPane.ERROR_MESSAGE);
  			  return false;
  		  }
  		}
		}
		else {
	    // check for duplicate name for new Analysis Period
	    Project proj = Browser.getBrowserFrame().getCurrentProject();
	    if(proj.getManager(newName, WatAnalysisPeriod.class) != null) 
	    {
	      JOptionPane.showMessageDialog(this, 
	          ProjectI18n.getI18n("Manager.OnNewFileExistsMessage").format(newName),
	          ProjectI18n.getI18n("Manager.OnNewFileExistsMessage.Title").getText(),
	          JOptionPane.ERROR_MESSAGE);
	      return false;
	    }
	  }
	
		return true;
	}
	
	public RmaFile getSelectedFile() {
  	_selectorPanel.getName();
    String dir;
    
    // An existing period resolves against its own project; a new one uses the browser's current
    // project.
    if(_analysisPeriod != null) {
      dir = _analysisPeriod.getProject().getProjectDirectory();
    }
  	// new analysis period.  Get the current project
    else {
      dir = Browser.getBrowserFrame().getCurrentProject().getProjectDirectory();
    }

    // The result is the "wat/aps" folder below the period's project directory or the current
    // project directory, with a trailing separator.
    dir = RMAIO.concatPath(dir, "wat");
    dir = RMAIO.concatPath(dir, "aps");
    dir = dir.concat(RmaFile.separator);
    
  	return FileManagerImpl.getFileManager().getFile(dir);
  }
	
	public String getSelectedName() {
	  return _selectorPanel.getName();
	}
	
	public String getSelectedDescription() {
	  return _selectorPanel.getDescription();
	}
	
	/**
	 * Unlike fillForm, this binds the period to the form and data panel without filling the name
	 * or description or updating the editor title.
	 */
	public void setAnalysisPeriod(WatAnalysisPeriod wap) {
	  _analysisPeriod = wap;
    _dataPanel.setAnalysisPeriod(wap);
	}
	
	public HecTime getStartTime() {
	  return _dataPanel.getStartTime();
	}
	
	public HecTime getEndTime() {
    return _dataPanel.getEndTime();
	}
	
	public List getSelectedEvents() {
	  return _dataPanel.getSelectedEvents();
	}
  
  public void setNameFieldEditable(boolean editable) {
    _selectorPanel.setNameEditable(editable);
  }
}
