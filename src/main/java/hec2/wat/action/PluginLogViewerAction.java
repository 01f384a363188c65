/*
 * Opens a plugin's log file in a text editor dialog parented to the browser frame, labelled with
 * the plugin's name and icon. The constructor picks the icon once. actionPerformed checks the log
 * path, builds the dialog, restores its saved size and location, and saves them again when the
 * dialog is hidden or closing. A null or nonexistent log path shows a warning instead.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;

import hec.io.Identifier;

import hec2.model.ProgramOrderItem;
import hec2.wat.plugin.WatPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import rma.swing.RmaImage;

public class PluginLogViewerAction extends BrowserAction implements Action
{
	private WatPlugin _plugin;
	private Icon _icon;

	public PluginLogViewerAction(WatPlugin plugin)
	{
		super(plugin.getName(), null, null);

		// Without a program order item the action falls back to the empty image. Either way _icon
		// is later reused as the editor's window icon.
		ProgramOrderItem poi = plugin.getProgramOrderItem();
		if (poi != null)
		{
			_icon = poi.getIcon();
		}
		else
		{
			_icon = RmaImage.getImageIcon("Images/empty18.gif");
		}
		putValue(SMALL_ICON, _icon);

		_plugin = plugin;
	}

	public void actionPerformed(ActionEvent e)
	{
		String logFile = _plugin.getLogfile();
		// A null path and a path to a file that does not exist both fall through to the "Log file
		// not found" warning.
		if(logFile != null && new File(logFile).exists())
		{
			Identifier id = new Identifier(logFile);
			id.setFile(FileManagerImpl.getFileManager().getFile(logFile));
			TextEditorDialog editor = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false)
					{
						public void setVisible(boolean visible)
						{
							// The window icon is reapplied on every visibility change. When
							// hiding, the size and location are stored under the same preference
							// key that is read before the dialog is first shown.
							setIconImage(((ImageIcon)_icon).getImage());
							super.setVisible(visible);
							
							if(!visible)
								Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "PluginLogViewerAction.ViewLog");
							
						}
					};
			
			editor.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(editor, "PluginLogViewerAction.ViewLog");
				}				
			});
			editor.pack();
			editor.setLocationRelativeTo(Browser.getBrowserFrame());
			// Saved geometry is applied after pack and centring, so a stored size and location
			// override those defaults.
			Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(editor, "PluginLogViewerAction.ViewLog");
			editor.setVisible(true);
		}
		else
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Log file not found",
				"Warning", JOptionPane.WARNING_MESSAGE);
		}
	}
}
