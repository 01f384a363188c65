/*
 * Menu action named Edit Save Flags... that hands its graphic element to the main WAT frame's save
 * flag editor.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import hec2.map.GraphicElement;
import hec2.plugin.action.GraphicElementAction;
import hec2.wat.client.WatFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

public class GraphicElementEditSaveFlagAction extends GraphicElementAction 
{
	private ActionListener _listener;

	public GraphicElementEditSaveFlagAction(GraphicElement ge) 
	{
		super(ge);
		putValue(Action.NAME, "Edit Save Flags...");
	}

	public void actionPerformed(ActionEvent event) 
	{
		BrowserFrame browserFrame = Browser.getBrowserFrame();
		// If the browser frame is not a WatFrame, the click does nothing.
		if (browserFrame instanceof WatFrame)
		{
			WatFrame watFrame = (WatFrame) browserFrame;
			watFrame.saveFlagEditorAction(getGraphicElement());
		}
	}

	/**
	 * Replaces any listener stored earlier.
	 */
	public void setActionListener(ActionListener listener) {
		_listener = listener;
	}

}
