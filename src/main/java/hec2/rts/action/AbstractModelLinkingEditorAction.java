/*
 * Opens a single model linking editor window, or brings the existing one to the front and restores
 * it if iconified, preselecting the open forecast when the forecast tab is showing and the base
 * data otherwise. The editor's setVisible override clears the shared field when it is hidden, so
 * the next action builds a fresh editor.
 */
package hec2.rts.action;

import com.rma.util.I18n;

import hec2.rts.client.RTS;
import hec2.rts.editors.modellinking.ModelLinkingEditor;
import hec2.rts.model.Forecast;
import hec2.rts.ui.ForecastTab;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class AbstractModelLinkingEditorAction extends RtsBrowserAction
{
	private ModelLinkingEditor _editor;
	
	public AbstractModelLinkingEditorAction(I18n i18n, Object methodContainer, String methodName)
	{
		super(i18n, methodContainer, methodName);
		setNeedsProject(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		ForecastTab ftab = RTS.getBrowserFrame().getForecastTab();
		Forecast forecast = ftab.getForecast();
		
		boolean isForecastTab = RTS.getBrowserFrame().getTabbedPane().getSelectedComponent() == ftab;
		
		// Only blocks when the forecast tab is selected with no forecast open; from any other tab
		// the editor opens on base data instead.
		if(isForecastTab && forecast == null)
		{
			JOptionPane.showMessageDialog(RTS.getBrowserFrame(), "Please open a Forecast to perform Model Linking for", "No Forecast", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		if(_editor != null && _editor.isVisible())
		{
			if(_editor.getState() == ModelLinkingEditor.ICONIFIED)
				_editor.setState(ModelLinkingEditor.NORMAL);
			_editor.toFront();
			return;
		}
		
		_editor = new ModelLinkingEditor()
		{
			@Override
			public void setVisible(boolean visible)
			{
				super.setVisible(visible);
				if(!visible)
					_editor = null;
			}
		};
		
		_editor.fillForm();
		if(isForecastTab && forecast != null)
			_editor.setSelectedForecast(forecast);
		else
			_editor.setSelectedForecast(_editor.getBaseData());
		
		_editor.setVisible(true);
	}
}
