package hec2.wat.ui;

import com.rma.ui.NewObjectNeedsAlignmentPanel;

/**
 * Used for creation of a new schematic object.
 * 
 *
 */
public class NewSchematicPanel extends NewObjectNeedsAlignmentPanel 
{
	
	public NewSchematicPanel()
	{
		super();
	}
	
	 protected void createControls()
	{
		super.createControls();
		// The file label and field are hidden, so no file is entered for a new schematic here.
		_fileLabel.setVisible(false);
		_fileTxt.setVisible(false);

	}
}
