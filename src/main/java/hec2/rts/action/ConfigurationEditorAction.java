package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;

import hec.watershed.client.ConditionEditor;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionContainer;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import rma.swing.RmaJFrame;

/**
 * An action that opens the condition editor
 * for the conditions of the current watershed.
 *
 */
public class ConfigurationEditorAction extends BrowserAction
{
	/**
	 * Replaced with a new editor on each invocation when the top window is a JFrame.
	 */
	private ConditionEditor _conditionEditor;
	

	/**
	 * Constructs the action
	 * 
	 * 
	 */
	public ConfigurationEditorAction()
	{
		super(RtsI18n.getI18n("ConfigurationEditor.Menu"), null, "configurationEditorAction");
		setNeedsProject(true);
	}
	
	
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			Browser.getBrowserFrame().setWaitCursor();
			// When the top window is not a JFrame, a previously created editor is reused; on the
			// first call with no such frame an editor without an owner frame is created.
			Window w = RmaJFrame.getTopWindow();
			if (w instanceof JFrame)
			{
				_conditionEditor = new ConditionEditor((JFrame) w, true, false, false);
			}             
			else if (_conditionEditor == null)
			{
				_conditionEditor = new ConditionEditor((JFrame) null, true, false, false);
			}
			// The current project is assumed to be a Watershed; any other project type throws
			// ClassCastException.
			Watershed wksp = (Watershed)Project.getCurrentProject();
			_conditionEditor.setConditionList((ConditionContainer)wksp.getCommonDataList(Condition.class.getName()));
			_conditionEditor.fillForm();
			_conditionEditor.setVisible(true);
		}
		finally
		{
			// Restores the cursor even when the editor fails to open.
			Browser.getBrowserFrame().setDefaultCursor();
		}
	}
}
