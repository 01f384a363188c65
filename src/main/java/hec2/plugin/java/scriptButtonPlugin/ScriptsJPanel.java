/*
 * Shows a grid of buttons, one for each script listed in the open project's scriptButtons.xml, and
 * runs a script when its button is pressed. fillPanel reads that file from the project directory
 * and passes the items to addScriptsToPanel, which rebuilds the buttons in as many columns as fit
 * the panel width. Right-clicking the empty area opens a mover dialog for choosing scripts from
 * the project script folder, and optionally the general folder; the choice is sorted, saved back
 * to the file and shown. Right-clicking a button opens its script in the script editor. Project
 * open and close events refill the panel on the event thread.
 */
package hec2.plugin.java.scriptButtonPlugin;

import com.rma.client.Browser;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.script.ScriptEditor;
import com.rma.script.ScriptLocation;
import com.rma.script.ScriptLocations;
import com.rma.util.XMLUtilities;

import hec.clientapp.gui.MoverDialog2;
import hec.script.ScriptEngine;

import hec2.plugin.model.ModelAlternative;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJObjectButton;
import rma.swing.RmaJObjectMenuItem;
import rma.util.RMAIO;
import rma.util.RMASort;

public class ScriptsJPanel extends EnabledJPanel
{
	/**
	 * Kept in each project's directory, with a "Scripts" root and one "Script" child per button
	 * carrying a File attribute and an optional Location attribute.
	 */
	private static final String CONFIG_FILE = "scriptButtons.xml";
	private ModelAlternative _modelAlt;
	private JPanel _scriptButtonPanel;
	private JScrollPane _scrollPane;
	/**
	 * Shared by every button built in addScriptsToPanel, so they must exist before the first fill;
	 * addListeners creates them in the constructor.
	 */
	private ActionListener _actionListener;
	private MouseAdapter _mouseListener;
	private GridBagLayout _layout;
	public ScriptsJPanel()
	{
		super(new GridBagLayout());
		buildControls();
		addListeners();
	}
	protected void buildControls()
	{
		String title = "Scripts";
		setBorder(BorderFactory.createTitledBorder(title));
		// Starts enabled only when a project is already open; projectOpened updates the state
		// afterwards.
		setEnabled(Project.hasOpenProject());
		_layout = new GridBagLayout();
		_scriptButtonPanel = new JPanel(new GridBagLayout())
		{
		};
		_scrollPane = new JScrollPane(_scriptButtonPanel);
        _scrollPane.setBorder(null);
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		add(_scrollPane, gbc);
	}
	protected void addListeners()
	{
		_actionListener = new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
            {
				runScript((RmaJObjectButton)e.getSource());
            }
		};
		_mouseListener = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A right click on a script button opens its edit menu rather than running the
				// script.
				if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					buttonRightClickAction(e.getPoint(), e.getSource());
				}
			}
		};
		Project.addStaticProjectListener(new ProjectAdapter()
		{
			@Override
            public void projectOpened(ProjectEvent e) {
                final Project prj = e.getProject();
                if (prj != null && prj.isNoProject() == false)
                {
                    setEnabled(true);
                }
                else
                {
                    setEnabled(false);
                }
                // The rebuild is queued on the event thread and runs after the enable state above
                // is set.
                EventQueue.invokeLater(new Runnable()
                {
					@Override
                    public void run()
                    {
                        fillPanel(prj);
                    }
                });
            }
            @Override
            public void projectClosed(ProjectEvent evt)
            {
                EventQueue.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Refills with whatever project is current once the close is handled; a
                        // null or no-project value leaves the panel empty.
                        fillPanel(Project.getCurrentProject());
                    }
                });
            }
		});
		_scriptButtonPanel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					scriptsPanelRightClickAction(e.getPoint());
				}
			}
		});
	}
	protected void runScript(RmaJObjectButton button)
	{
		if(button == null)
		{
			return;
		}
		// script file could have been deleted or moved, check for existence
		// before executing the script.
		ScriptItem item = (ScriptItem)button.getObject();
		String filename = item.getScriptFilename();
		if(FileManagerImpl.getFileManager().fileExists(filename) == false)
		{
			System.out.println("runScript:script file "+filename+" doesn't exist");
			String msg = "Script "+filename+" doesn't exist";
			String title= "Missing file";
			JOptionPane.showMessageDialog(button, msg, title, JOptionPane.WARNING_MESSAGE);
			return;
		}
		try
		{
			// The item's name without extension is passed as the third argument. Exceptions from
			// the engine are only printed, so the user sees no dialog for a failed run.
			ScriptEngine.engine().execute(item.getScriptFilename(),Browser.getBrowser().getUser(),item.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	protected void buttonRightClickAction(Point point, Object source)
	{
		// Only buttons get this menu. The menu item carries the button as its object so
		// editScriptButton can reach the script.
		if(source instanceof JButton == false)
		{
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		RmaJObjectMenuItem menuItem = new RmaJObjectMenuItem("Edit",source);
		menu.add(menuItem);
		menuItem.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
            {
				editScriptButton(e.getSource());
            }
		});
		menu.show((JButton)source, point.x, point.y);
	}
	protected void scriptsPanelRightClickAction(Point point)
	{
		// A disabled panel, meaning no open project, offers no editing.
		if(!isEnabled())
		{
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		JMenuItem editMenu = new JMenuItem("Edit...");
		popup.add(editMenu);
		editMenu.addActionListener(new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent e)
            {
				editScriptsAction();
            }
		});
		popup.show(this,point.x,point.y);
	}
	protected void editScriptsAction()
	{
		Window w = SwingUtilities.windowForComponent(this);
		String title="Select Scripts";
		MoverDialog2<ScriptItem> mover;
		// The dialog is owned by the window that holds this panel, treated as a JDialog when it is
		// one and as a JFrame otherwise.
		if(w instanceof JDialog)
		{
			mover = new MoverDialog2<ScriptItem>((JDialog)w,true,title);
		}
		else
		{
			mover = new MoverDialog2<ScriptItem>((JFrame)w,true,title);
		}
		List<ScriptItem> scripts = new ArrayList<ScriptItem>();
		// General-folder scripts are listed only when this system property is set to "true".
		if(Boolean.getBoolean("ScriptEditor.HasGeneralNode"))
		{
			String folder = ScriptLocations.getGeneralScriptFolder();
			scripts.addAll(getScripts(folder));
		}
		String folder = ScriptLocations.getProjectScriptFolder();
		scripts.addAll(getScripts(folder));
		List<ScriptItem> selectedScripts = getSelectedScripts();
		// Uses ScriptItem.equals, so scripts that already have buttons appear only on the selected
		// side of the mover.
		scripts.removeAll(selectedScripts);
		mover.setData(scripts,selectedScripts);
		mover.setVisible(true);
		if(mover.isCanceled())
		{
			return;
		}
		List<ScriptItem> selections = mover.getSelectedObjectsList();
 		// Sorting once here gives the saved file and the new buttons the same order.
 		RMASort.quickSort(selections);
		saveScripts(selections);
		addScriptsToPanel(selections);
	}
	private void saveScripts(List<ScriptItem> scripts)
	{
		Project prj = Project.getCurrentProject();
		// Without a real project nothing is written, but the caller still shows the chosen
		// buttons.
		if(prj == null || prj.isNoProject())
		{
			return;
		}
		String dir = prj.getProjectDirectory();
		String configFile = RMAIO.concatPath(dir, CONFIG_FILE);
		Element root = new Element("Scripts");
		Document doc = new Document(root);
		for(int i = 0; i < scripts.size(); i++)
		{
			ScriptItem item = scripts.get(i);
			ScriptLocation loc = ScriptLocations.getScriptLocation(item.getScriptFilename());
			Element scriptElement = new Element("Script");
			root.addContent(scriptElement);
			// A script inside a known location is stored as its bare file name plus the location
			// name and is resolved against that location on load; any other script keeps its full
			// path.
			if(loc != null)
			{
				scriptElement.setAttribute("File", RMAIO.getFileFromPath(item.getScriptFilename()));
				scriptElement.setAttribute("Location", loc.name());
			}
			else
			{
				scriptElement.setAttribute("File", item.getScriptFilename());
			}
 		}
		RmaFile cFile = FileManagerImpl.getFileManager().getFile(configFile);
		XMLUtilities.saveDocument(doc, cFile);
	}
	private List<ScriptItem> getSelectedScripts()
	{
		// The current selection is read from the buttons on screen, not from the config file.
		Component[] comps = _scriptButtonPanel.getComponents();
		List<ScriptItem> items=new ArrayList<ScriptItem>(comps.length);
		for(int i = 0; i < comps.length; i++)
		{
			if(comps[i] instanceof RmaJObjectButton)
			{
				RmaJObjectButton btn = (RmaJObjectButton)comps[i];
				ScriptItem item = (ScriptItem)btn.getObject();
				items.add(item);
			}
		}
		return items;
	}
	private List<ScriptItem> getScripts(String folder)
	{
		if(folder == null)
		{
			return new ArrayList<ScriptItem>(0);
		}
		List<String> scripts = ScriptLocations.listScripts(folder);
		List<ScriptItem> items = new ArrayList<ScriptItem>(scripts.size());
		for(int i = 0; i < scripts.size(); i++)
		{
			ScriptItem item = new ScriptItem(scripts.get(i));
			items.add(item);
		}
		return items;
	}
	public void fillPanel(Project prj)
	{
		_scriptButtonPanel.removeAll();
		// Clearing first means a null or no-project argument leaves an empty panel.
		if(prj == null || prj.isNoProject())
		{
			refresh();
			return;
		}
		String dir = prj.getProjectDirectory();
		String configFile = RMAIO.concatPath(dir, CONFIG_FILE);
		List<ScriptItem> items = getScriptItems(configFile);
		addScriptsToPanel(items);
	}
	protected List<ScriptItem> getScriptItems(String configFile)
	{
		if(!FileManagerImpl.getFileManager().fileExists(configFile))
		{
			// no config file, no scripts to return
			return new ArrayList<ScriptItem>(0);
		}
		RmaFile cfile = FileManagerImpl.getFileManager().getFile(configFile);
		Document doc = XMLUtilities.loadDocument(cfile);
		// A document that could not be loaded is treated as listing no scripts.
		if(doc == null)
		{
			return new ArrayList<ScriptItem>(0);
		}
		Element root = doc.getRootElement();
		List kids = root.getChildren();
		List<ScriptItem> scriptsList = new ArrayList<ScriptItem>();
		for(int i=0; i<kids.size(); i++)
		{
			Element child = (Element)kids.get(i);
			String file = child.getAttributeValue("File");
			String loc = child.getAttributeValue("Location");
			if(loc != null)
			{
				// Turns the saved location name back into the enum; valueOf throws
				// IllegalArgumentException for a name that is not one of its constants.
				ScriptLocation sLoc = ScriptLocation.valueOf(loc);
				file = ScriptLocations.getScriptFile(sLoc,file);
			}
			ScriptItem item = new ScriptItem(file);
			scriptsList .add(item);
		}
		return scriptsList;
	}
	protected void addScriptsToPanel(List<ScriptItem> items)
	{
		_scriptButtonPanel.removeAll();
		List<RmaJObjectButton> buttons = new ArrayList<RmaJObjectButton>();
		for(int i = 0; i < items.size(); i++)
		{
			ScriptItem item = items.get(i);
			RmaJObjectButton btn = new RmaJObjectButton(item);
			btn.addActionListener(_actionListener);
			btn.addMouseListener(_mouseListener);
			btn.setToolTipText(item.getScriptFilename());
			buttons.add(btn);
		}
		int count = buttons.size();
		if(count > 0)
		{
			// compute how many columns of buttons fit across the panel
			int width = getWidth();
			// Before the panel is laid out its width is 0. Using 1 makes the division below give 0
			// columns, which then becomes a single column.
			if(width == 0)
			{
				width = 1;
			}
			int widest = 0;
			for(int i = 0; i < count; i++)
			{
				widest = Math.max(buttons.get(i).getPreferredSize().width,widest);
			}
			// Example: width 400 and widest button 120 give 400/120 = 3 columns.
			int cols = width/widest;
			if(cols == 0)
			{
				cols = 1;
			}
			int rows = items.size()/cols;
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = 1;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			// Counting from 1 makes i%cols equal 0 on the last button of each row. With 3 columns,
			// buttons 3 and 6 get REMAINDER, so the next button starts a new row. The last button
			// gets a small weighty so the spare height goes to its row, and the north-west anchor
			// keeps the buttons at the top.
			for(int i = 1; i <= count; i++)
			{
				if(i == count)
				{
					gbc.weighty = 0.01;
				}
				if(i%cols == 0)
				{
					gbc.gridwidth = GridBagConstraints.REMAINDER;
				}
				else
				{
					gbc.gridwidth = 1;
				}
				_scriptButtonPanel.add(buttons.get(i-1),gbc);
			}
		}
		refresh();
	}
	protected void buildPopupMenuForButton(Point point,Object source)
	{
	}
	protected void editScriptButton(Object source)
	{
		if(source instanceof RmaJObjectMenuItem == false)
		{
			return;
		}
		RmaJObjectMenuItem mi = (RmaJObjectMenuItem)source;
		// The menu item's object is the button stored by buttonRightClickAction, and that button's
		// object is its ScriptItem.
		RmaJObjectButton button = (RmaJObjectButton)mi.getObject();
		ScriptEditor editor = new ScriptEditor(Browser.getBrowserFrame());
		Object obj = button.getObject();
		if(obj instanceof ScriptItem)
		{
			ScriptItem si = (ScriptItem)obj;
			editor.setSelectedScript(si.getScriptFilename());
		}
		editor.setVisible(true);
	}
	private void refresh()
	{
		// Layout and repaint are queued on the event thread, so they run after the caller's button
		// changes are complete.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
            public void run()
            {
				ScriptsJPanel.this.revalidate();
				repaint();
            }
		});
	}
}
