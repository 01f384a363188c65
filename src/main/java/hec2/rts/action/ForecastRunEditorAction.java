/*
 * Shows a forecast run editor window. The window is reused while it is visible, and a fresh window
 * is built whenever there is none or it is hidden.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.editors.PanelEditor;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.ForecastRunEditorPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class ForecastRunEditorAction extends BrowserAction
{
	private PanelEditor _forecastRunEditor;
	private ForecastRunEditorPanel _panel;

	public ForecastRunEditorAction()
	{
		super(RtsI18n.getI18n("RtsFrame.Editor.ForecastRun"),null,"forecastRunEditorAction");
		setNeedsProject(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A hidden or closed editor is replaced rather than shown again. With DISPOSE_ON_CLOSE a
		// closed window has already had its panel cleaned up, so a new panel and editor are built
		// together.
		if ( _forecastRunEditor == null || !_forecastRunEditor.isVisible())
		{
			_forecastRunEditor = new PanelEditor(Browser.getBrowserFrame(),false) {
				@Override
				public void dispose()
				{
					// Lets the panel release its resources before the window itself is disposed.
					_panel.cleanup();
					super.dispose();
				}				
			};
			_panel = new ForecastRunEditorPanel(_forecastRunEditor);
			_forecastRunEditor.setDefaultCloseOperation(PanelEditor.DISPOSE_ON_CLOSE);
			_forecastRunEditor.addPanel(_panel);
			_forecastRunEditor.setSize(800, 800);
			_forecastRunEditor.setMinimumSize(new Dimension(600, 600));
			_forecastRunEditor.setLocation();
		}
		_forecastRunEditor.setVisible(true);
	}
}
