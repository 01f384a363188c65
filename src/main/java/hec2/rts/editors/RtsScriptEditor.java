/*
 * Script editor that adds Save, Save/Run and Select buttons to each panel made by
 * createScriptPanel, and passes the selected script file to registered listeners when Select is
 * pressed. Both constructors take the editor layout file from the browser frame and then widen the
 * minimum size. New scripts start in a folder, choosing the default one when none is selected, and
 * the script tree's general folder is switched by a system property.
 */
package hec2.rts.editors;

import com.rma.script.JythonScript;
import com.rma.script.ScriptEditor;
import com.rma.script.ScriptTreePanel;

import hec.iconlocationset.cookies.ScriptingEditor;

import hec2.rts.client.RTS;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class RtsScriptEditor extends ScriptEditor 
	implements ScriptingEditor
{
	/**
	 * Listeners are notified in registration order; duplicates are kept, so a listener added twice
	 * is called twice, and removal drops only its first occurrence.
	 */
	private List<SelectScriptListener> _listeners = new ArrayList<SelectScriptListener>();

	//-------------//
	// constructor //
	//-------------//
	
    public RtsScriptEditor(Dialog parent)
    {
    	super(parent, RTS.getBrowserFrame().getScriptEditorXmlFile());
    	setExtraMinimumSize();
    }
    
    //-------------------//
    // RtsScriptEditor --//
    //-------------------//
    public RtsScriptEditor(Frame parent)
    {
    	super(parent, RTS.getBrowserFrame().getScriptEditorXmlFile());
    	setExtraMinimumSize();
    }

	private void setExtraMinimumSize() 
	{
    	// Only the width changes, to three times the preferred width; height stays at the
    	// preferred value. Example: a preferred size of 400x300 gives a minimum of 1200x300.
    	Dimension preferedSize = getPreferredSize();
    	preferedSize.width *= 3;
    	setMinimumSize(preferedSize);
	}
	
    //------------------------//
    // addSelectorButton() --//
    //------------------------//
    
    protected void addSelectorButton(ScriptJPanel panel)
    {
    	Action selectorAction = new AbstractAction("Select")
        {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				selectScript();
			}
        };
        panel.addActionButton(selectorAction);
    }
    
    //--------------------------//
    // addSaveButton() --//
    //--------------------------//

	protected void addSaveButton(ScriptJPanel panel) 
	{
		Action saveAction = new AbstractAction("Save") 
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				saveScriptAction();
			}
		};
		panel.addActionButton(saveAction);
	}

	protected void addSaveRunButton(ScriptJPanel panel) 
	{
		Action saveRunAction = new AbstractAction("Save/Run") 
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Saves only when there are unsaved changes, but runs the script in either case.
				if( isModified() ) {
					saveScriptAction();
				}
				runScriptAction();
			}
		};
		panel.addActionButton(saveRunAction);
	}


    //-------------------------//
    // createScriptPanel() --//
    //-------------------------//
    
    protected ScriptJPanel createScriptPanel(JythonScript theScript)
    {
    	// The three buttons are added after the superclass builds the panel, in the order Save,
    	// Save/Run, Select.
    	ScriptJPanel panel = super.createScriptPanel(theScript);
    	addSaveButton(panel);
    	addSaveRunButton(panel);
    	addSelectorButton(panel);
    	return panel;
    }
    
    //------------------//
    // selectScript() --//
    //------------------//
    
    protected void selectScript()
    {
    	// With no listeners it returns before asking for the selected file, so Select does
    	// nothing.
    	if (_listeners.size() == 0)
    	{
    		return;
    	}
    	String scriptFile = getSelectedScriptFile();
    	for (int i = 0; i < _listeners.size(); i++)
    	{
    		SelectScriptListener listener = _listeners.get(i);
    		listener.selectScript(scriptFile);
    	}
    }
    
    /**
	 * Adds a listener for Select Script button events; null is ignored.
	 */
	public void addSelectScriptListener(SelectScriptListener listener)
	{
		if (listener == null)
		{
			return;
		}
		_listeners.add(listener);
	}

	/**
	 * Clients use this method to stop listening for Select Script button
	 * events.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void removeSelectScriptListener(SelectScriptListener listener)
	{
		_listeners.remove(listener);
	}

	/**
	 * Creates a script navigation tree whose general script folder is
	 * controlled by the ScriptEditor.HasGeneralNode system property.
	 */
	protected ScriptTreePanel createScriptTree()
    {
		return new ScriptTreePanel()
		{
			public boolean shouldUseGeneralScriptFolder() 
			{
				// True only when the property is set to "true", ignoring case; unset or any other
				// value leaves the general folder off.
				return Boolean.getBoolean("ScriptEditor.HasGeneralNode");
			}
			
		};
    }
	
	@Override
	protected void newScriptAction() 
	{
		// Makes sure a folder is selected before the superclass creates the script.
		if( getScriptTreePanel().getFolderNode() == null ) {
			getScriptTreePanel().selectDefaultFolder();
		}
		super.newScriptAction();
	}
}
