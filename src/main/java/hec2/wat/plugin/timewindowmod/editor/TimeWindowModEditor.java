/*
 * Edits a time window modification alternative in a dialog that holds two panels: a modifier
 * settings panel and the script panel. Both start disabled and are turned on by fillForm only when
 * it receives a TimeWindowModAlt. The dialog's size and location are restored from the browser
 * preferences when it is built, and saved when it is hidden.
 */
package hec2.wat.plugin.timewindowmod.editor;

import com.rma.client.Browser;

import hec.gui.SelectorPanelEditor;
import hec.help.ContextSpecificHelp;
import hec.lang.NamedType;

import hec2.wat.plugin.timewindowmod.editor.help.TwmHelpI18n;
import hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt;
import hec2.wat.plugin.timewindowmod.ui.TimeWindowModPanel;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;

import java.awt.Dialog;
import java.awt.Frame;

public class TimeWindowModEditor extends SelectorPanelEditor {

	private static final long serialVersionUID = 4493524196347818188L;
	private TimeWindowModPanel _timeWindowModPanel;
	private ScriptingPanel _scriptingPanel;

	public TimeWindowModEditor( Dialog parent, boolean b) {		
		super(parent, b);
		
		buildControls();
		
		pack();
		// These fixed sizes are only defaults; setSizeAndLocation runs after them, so any stored
		// size and location replace them.
		setSize( 650, 200 );
		setLocationRelativeTo(getParent());
		
		setSizeAndLocation();
	}
	
	public TimeWindowModEditor( Frame parent, boolean b) {		
		super(parent, b);
		
		buildControls();
		
		pack();
		setSize( 400, 600 );
		setLocationRelativeTo(getParent());
		
		setSizeAndLocation();
	}
	
	private void buildControls() {
		
		setTitle(TimeWindowModI18n.getI18n("Editor.Title").getText());

		_timeWindowModPanel = new TimeWindowModPanel();
		_timeWindowModPanel.setEnabled(false);
		
		_scriptingPanel = new ScriptingPanel();
		_scriptingPanel.setEnabled(false);
		
		addPanel(_timeWindowModPanel);
		addPanel(_scriptingPanel);
		
		ContextSpecificHelp.setHelp(	this,
												TwmHelpI18n.getI18n("Help.MainEditor").getText(),
												TwmHelpI18n.getI18n("LocalHelp.File").getText(),
												true,
												true);
	}
	
	@Override
	public void fillForm(NamedType nt) {

		super.fillForm(nt);
		
		// Enable the panels only when an alternative is being edited
		if( nt == null ) {
			
			_timeWindowModPanel.setEnabled(false);
			_scriptingPanel.setEnabled(false);
		}
		else if( nt instanceof TimeWindowModAlt ){
			
			_timeWindowModPanel.setEnabled(true);
			_scriptingPanel.setEnabled(true);
		}				
		
		_timeWindowModPanel.fillPanel(nt);
		// The scripting panel's fillPanel checks its enabled state again at its end, once the new
		// alternative is set, so the setEnabled call above is not the final word.
		_scriptingPanel.fillPanel(nt);
	}

	public void clearForm() {		
	}
	
	private void setSizeAndLocation()
	{
		// This key must match the one used in setVisible so that the saved geometry is found
		// again.
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "TimeWindowModEditor");
	}
	
	@Override
	public void setVisible( boolean visible )
	{
		super.setVisible( visible );
		
		if( !visible )
		{
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "TimeWindowModEditor");
		}
	}
}
