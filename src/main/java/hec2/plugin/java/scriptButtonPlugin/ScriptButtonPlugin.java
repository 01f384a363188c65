/*
 * Adds a "Scripts Window" item to the browser's Tools menu that opens one frame holding a
 * ScriptsJPanel, and keeps that panel in step with project loads. The constructor registers a
 * static project listener and the menu action. The frame is built on the first menu selection;
 * later selections only show it and bring it to the front. Closing hides the frame rather than
 * disposing it. Each hide saves the frame's size and location under the "ScriptButtonWindow"
 * preference key, and the first build restores them from that key.
 */
package hec2.plugin.java.scriptButtonPlugin;

import com.rma.client.Browser;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.model.Project;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.WindowConstants;

import rma.swing.RmaInsets;

public class ScriptButtonPlugin
{
	/**
	 * Null until the menu action first runs; resetScriptButtonWindow relies on this to skip
	 * refilling a panel that does not exist yet.
	 */
	private JFrame _buttonWindow;
	private ScriptsJPanel _scriptsPanel;
	public ScriptButtonPlugin()
	{
		addListeners();
	}
	private void addListeners()
	{
		Project.addStaticProjectListener(new ProjectAdapter()
		{
			@Override
			public void projectLoaded(ProjectEvent evt)
			{
				Project prj = evt.getProject();
				// A load without a real project passes null, which makes fillPanel empty the
				// panel.
				if(prj != null && prj.isNoProject() == false)
				{
					resetScriptButtonWindow(prj);
				}
				else
				{
					resetScriptButtonWindow(null);
				}
			}
		});
		Action scriptWindowAction = new AbstractAction("Scripts Window")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				displayScriptsWindow();
			}
		};
		JMenu toolsMenu = Browser.getBrowserFrame().getTopMenu("Tools");
		toolsMenu.add(scriptWindowAction);

	}
	protected void displayScriptsWindow()
	{
		if(_buttonWindow != null)
		{
			_buttonWindow.setVisible(true);
			_buttonWindow.toFront();
		}
		else
		{
			// setVisible is overridden so that every hide, including the one the close listener
			// below triggers, saves the window geometry.
			_buttonWindow = new JFrame()
			{
				@Override
				public void setVisible(boolean visible)
				{
					super.setVisible(visible);
					if(!visible)
					{
						Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(_buttonWindow,"ScriptButtonWindow");
					}
				}
			};
			_buttonWindow.setTitle("Scripts");
			_buttonWindow.getContentPane().setLayout(new GridBagLayout());
			_scriptsPanel = new ScriptsJPanel();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS5555;
			_buttonWindow.getContentPane().add(_scriptsPanel,gbc);

			// Set before the saved geometry is restored below, so a stored size and location
			// replace these defaults.
			_buttonWindow.setSize(400, 200);
			_buttonWindow.setLocationRelativeTo(Browser.getBrowserFrame());

			// The close box only hides the frame through the listener, so the same frame and panel
			// are reused by the next menu selection.
			_buttonWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			_buttonWindow.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					_buttonWindow.setVisible(false);
				}
			});

			// restore the saved window size and location
			Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(_buttonWindow, "ScriptButtonWindow");
			// Fills the panel once, when the frame is built; later loads reach it through
			// resetScriptButtonWindow.
			_scriptsPanel.fillPanel(Project.getCurrentProject());
			_buttonWindow.setVisible(true);
		}
	}
	protected void resetScriptButtonWindow(Project prj)
	{
		if (_buttonWindow == null)
		{
			return;
		}
		_scriptsPanel.fillPanel(prj);
	}
	public static void main(String[] args)
	{
		new ScriptButtonPlugin();
	}
}
