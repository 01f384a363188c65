/*
 * Opens the stream alignment alias editor over the browser frame each time the action is
 * triggered.
 */
package hec2.actions;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.client.Hec2Messages;
import hec2.editors.StreamAlignAliasEditor;
import hec2.util.Hec2I18n;

import java.awt.event.ActionEvent;

/**
 * Stream Alignment Alias Editor Action
 */
public class StreamAlignAliasAction extends BrowserAction
{
	public StreamAlignAliasAction()
	{
		super(Hec2I18n.getI18n(Hec2Messages.STREAM_ALIGN_ALIAS_EDITOR), null, "streamAlignAliasEditor");
		setNeedsProject(true);
	}

	/**
	 * Handle the event.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
        // A new editor instance is built on every trigger rather than reused.
        StreamAlignAliasEditor editor = new StreamAlignAliasEditor(Browser.getBrowserFrame());
        editor.setVisible(true);
	}
}
