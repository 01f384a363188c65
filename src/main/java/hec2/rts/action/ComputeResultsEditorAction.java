package hec2.rts.action;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.testing.ComputeConfigFileEditor;

import java.awt.event.ActionEvent;

/**
 * Action that opens the compute configuration file editor; it requires an open project.
 */
public class ComputeResultsEditorAction extends RtsBrowserAction
{	
	/**
	 * Constructs the action
	 */
	public ComputeResultsEditorAction()
	{
		super( RtsI18n.getI18n("ComputeTesting.Action.ConfigEditor"), null, "computeResultsConfigEditorAction" );
		
		setNeedsProject(true);
	}
	
	/**
	 * An event handler for the Config Editor option
	 * This method just creates the Compute Config Editor and shows it
	 * @param evt
	 */
	@Override	
	public void actionPerformed(ActionEvent evt)
	{
		// A new editor is created each time rather than reused.
		ComputeConfigFileEditor editor = new ComputeConfigFileEditor();
		editor.setVisible(true);
	}
}
