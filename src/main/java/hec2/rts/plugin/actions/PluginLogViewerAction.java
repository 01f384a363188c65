/*
 * Opens a plugin's log file in a non-modal text editor dialog owned by the browser frame, or shows
 * a warning when the file is missing. The dialog's size and location are restored from browser
 * preferences before it is shown. They are saved when it is hidden or closed, under one key that
 * every plugin's log viewer shares.
 */
package hec2.rts.plugin.actions;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;

import hec.io.Identifier;

import hec2.model.ProgramOrderItem;
import hec2.rts.plugin.RtsPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import rma.swing.RmaImage;

/**
 Display the plugin log file
 */
public class PluginLogViewerAction
		extends BrowserAction
		implements Action
{
	private RtsPlugin _plugin;
	/**
	 * Kept as a field because the dialog's setVisible override reuses it as the window icon, where
	 * it must be an ImageIcon.
	 */
	private Icon _icon;
	
	public PluginLogViewerAction(RtsPlugin plugin)
	{
		super(plugin.getName(), null, null);

		ProgramOrderItem poi = plugin.getProgramOrderItem();
		if (poi != null)
		{
			_icon = poi.getIcon();
		}
		else
		{
			_icon = RmaImage.getImageIcon("Images/empty18.gif");
		}
		putValue("SmallIcon", _icon);
		_plugin = plugin;
		setNeedsProject(true);
		setEnabled(false);
	}
	
	
	public void actionPerformed(ActionEvent e)
	{
		String logFile = _plugin.getLogfile();

		// A null path and a path that does not exist both lead to the warning dialog.
		if (logFile != null && new File(logFile).exists())
		{
			Identifier id = new Identifier(logFile);
			id.setFile(FileManagerImpl.getFileManager().getFile(logFile));
			final TextEditorDialog editor = new TextEditorDialog(Browser.getBrowserFrame(),false,id,false)
			{
				public void setVisible(boolean v)
				{
					setIconImage(((ImageIcon)_icon).getImage());
					super.setVisible(v);
					// Saves the geometry whenever the dialog is hidden, in addition to the closing
					// listener added below.
					if (!v)
					{
						Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this,"PluginLogViewerAction.ViewLog");
					}
				}
			};
			
			editor.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(editor,"PluginLogViewerAction.ViewLog");
				}
			});
			
			editor.pack();
			editor.setLocationRelativeTo(Browser.getBrowserFrame());
			// Runs after pack and centering, so a saved size and location override those defaults.
			Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(editor,"PluginLogViewerAction.ViewLog");
			editor.setVisible(true);
		}
		else
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(),"Log file not found","Warning",JOptionPane.WARNING_MESSAGE);
		}
	}
}
