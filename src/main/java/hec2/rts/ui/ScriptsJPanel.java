/*
 * Shows one button per script item of a single script category for the open watershed project and
 * runs the script when its button is pressed. A static project listener calls fillPanel on project
 * open and close, which reads the project's script manager and builds the buttons through
 * addScriptsToPanel. Right-clicking a button offers to open that script in the script editor.
 * Right-clicking the panel background opens a mover dialog for choosing the category's scripts;
 * the choice is saved to the manager and the buttons are rebuilt. The manager is taken from the
 * project only in fillPanel, and editScriptsAction writes back to it.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;
import com.rma.script.ScriptLocations;

import hec.clientapp.gui.MoverDialog2;
import hec.script.ScriptEngine;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.RtsScriptEditor;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ScriptItem;
import hec2.rts.model.Watershed;
import hec2.rts.model.WatershedScriptMgr;
import hec2.rts.model.WatershedScripts;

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

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJObjectButton;
import rma.swing.RmaJObjectMenuItem;
import rma.util.RMASort;

public class ScriptsJPanel extends EnabledJPanel
{

    private ModelAlternative _modelAlt;
    private ForecastRun _run;
    /**
     * Holds the script buttons; getSelectedScripts reads the current category contents back from
     * its components.
     */
    private JPanel _scriptButtonPanel;
    private JScrollPane _scrollPane;
    
    /**
     * Assigned by fillPanel from the open watershed; editScriptsAction saves the user's choice
     * into it.
     */
    private WatershedScriptMgr _scriptsMgr;
    /**
     * Listener objects shared by every script button; addScriptsToPanel attaches them.
     */
    private ActionListener _actionListener;
    private MouseAdapter _mouseListener;

    private GridBagLayout _layout;
    /**
     * Category key passed to the manager both when reading and when saving items.
     */
    private WatershedScripts _scriptType;

    public ScriptsJPanel(WatershedScripts scriptType)
    {
        super(new GridBagLayout());
        _scriptType = scriptType;
        // buildControls must run first, because addListeners attaches a mouse listener to the
        // button panel it creates.
        buildControls();
        addListeners();
    }

    protected void buildControls()
    {
        String title = RtsI18n.getI18n("ForecastTab.RunScripts.Title").getText();
        setBorder(BorderFactory.createTitledBorder(title));
        // Reflects only the state at construction; the project listener updates it afterwards.
        setEnabled(Project.hasOpenProject());
        
        _layout = new GridBagLayout();
        
        _scriptButtonPanel = new JPanel(new GridBagLayout())
        {
        };
        // The button panel sits in a borderless scroll pane that fills this panel in both
        // directions, so long lists scroll.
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
            public void actionPerformed(ActionEvent e)
            {
                // The cast holds because this listener is only attached to the RmaJObjectButton
                // instances built in addScriptsToPanel.
                runScript((RmaJObjectButton)e.getSource());
            }

        };

        _mouseListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A right-button check is accepted besides isPopupTrigger, which some platforms
                // report only on press or release, not on click.
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
                {
                    buttonRightClickAction(e.getPoint(), e.getSource());
                }
            }
        };
        
        // Registered on the static project listener list, so every panel instance reacts to
        // project open and close.
        Project.addStaticProjectListener(new ProjectAdapter()
        {
        	public void projectOpened(ProjectEvent e)
            {
        		final Project prj = e.getProject();
        		
        		// A null project or a placeholder no-project disables the panel, which blocks the
        		// background edit popup.
        		if (prj != null && !prj.isNoProject())
        		{
        			setEnabled(true);
        		}
        		else
        		{
        			setEnabled(false);
        		}
        		
                Runnable runner = new Runnable()
                {
                    public void run()
                    {
                        fillPanel(prj);
                    }
                };
        		
            	// Refilling is posted to the event queue, so the Swing components are changed on
            	// the event dispatch thread.
            	EventQueue.invokeLater(runner);
            	
            }
            
            public void projectClosed(ProjectEvent evt)
            {
                Runnable runner = new Runnable()
                {
                    public void run()
                    {
                        // Uses whatever project is current after closing; fillPanel leaves the
                        // panel empty unless it is a Watershed.
                        fillPanel(Project.getCurrentProject());
                    }
                };
        		
            	EventQueue.invokeLater(runner);
            }           
        });
        
        //
        //  Add ability to edit scripts
        //
        _scriptButtonPanel.addMouseListener(new MouseAdapter()
        {
        	@Override
        	public void mouseClicked(MouseEvent e)
        	{
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
                {
                    scriptsPanelRightClickAction(e.getPoint());
                }
        	}
        });
        
    }
    
    
    protected void runScript(RmaJObjectButton button)
    {
        if (button == null)
        {
        	return;
        }
        ScriptItem item = (ScriptItem) button.getObject();
        String filename = item.getScriptFilename();
        // A missing file is reported on the console and in a warning dialog, and nothing runs.
        if (!FileManagerImpl.getFileManager().fileExists(filename))
        {
            System.out.println("runScript:script file " + filename + " doesn't exist");
            String msg = RtsI18n.getI18n("ScriptsPanel.Msg.ScriptFileDoesntExist").format(filename);
            String title = RtsI18n.getI18n("ScriptsPanel.Msg.ScriptFileDoesntExist.Title").getText();
            JOptionPane
                    .showMessageDialog(button,
                                    msg,
                                    title,
                                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        try
        {
            // Any exception from the engine is only printed; the user sees no dialog.
            ScriptEngine.engine().execute(item.getScriptFilename(),
                                          Browser.getBrowser().getUser(),
                                          item.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-item Edit popup whose menu item stores the clicked button; editScriptButton
     * later gets the button back from that item.
     */
    protected void buttonRightClickAction(Point point, Object source)
    {
        if (!(source instanceof JButton))
        {
            return;
        }
        JPopupMenu menu = new JPopupMenu();
        RmaJObjectMenuItem menuItem = new RmaJObjectMenuItem("Edit", source);
        menu.add(menuItem);
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editScriptButton(e.getSource());
            }
        });
        menu.show((JButton)source, point.x, point.y);
    }
    
    protected void scriptsPanelRightClickAction(Point point)
    {
    	// A disabled panel shows no popup, so scripts cannot be edited without an open project.
    	if (!isEnabled())
    	{
    		return;
    	}
    	
        JPopupMenu popup = new JPopupMenu();
        JMenuItem editMenu = RtsI18n.getI18n("ScriptsPanel.Menu.Edit").createMenuItem();
        popup.add(editMenu);
        editMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editScriptsAction();
            }
        });

        popup.show(this, point.x, point.y);
    }

    protected void editScriptsAction()
    {
        Window w = SwingUtilities.windowForComponent(this);

        MoverDialog2<ScriptItem> mover;
        String title = RtsI18n.getI18n("ScriptsPanel.Mover.Title").getText();
        // The mover's owner is the enclosing dialog if there is one, otherwise the enclosing
        // window is cast to JFrame.
        if (w instanceof JDialog)
        {
            mover = new MoverDialog2((JDialog)w, true, title);            
        }
        else
        {
            mover = new MoverDialog2((JFrame)w, true, title);            
        }
        
        //
        //  Get all scripts available to this (watershed) project.  Add shared (hidden property)
        //  scripts only if said property is set.
        //
        List<ScriptItem> scripts = new ArrayList<ScriptItem>();
        // Boolean.getBoolean reads a system property and is true only when it equals "true",
        // ignoring case, so unset means project scripts only.
        if(Boolean.getBoolean("ScriptEditor.HasGeneralNode"))
        {
	        String folder = ScriptLocations.getGeneralScriptFolder();
	        scripts.addAll(getScripts(folder));
        }
        
        //
        // Add our project scripts
        //
        String folder = ScriptLocations.getProjectScriptFolder();
        scripts.addAll(getScripts(folder));
        
        List<ScriptItem> selectedScripts = getSelectedScripts();
        
        // Drops scripts already in the category, judged by ScriptItem equality, so each one shows
        // on only one side of the mover.
        scripts.removeAll(selectedScripts);
        
        mover.setData(scripts, selectedScripts);
        
        mover.setVisible(true);
        
        // Cancelling leaves both the manager and the buttons unchanged.
        if (mover.isCanceled())
        {
            return;
        }
        
        List<ScriptItem> selections = mover.getSelectedObjectsList();
        // Sorted before saving, so button order follows the sort and not the order chosen in the
        // dialog.
        RMASort.quickSort(selections);
        
        // update this here
        _scriptsMgr.setScriptItems(selections, _scriptType);
        addScriptsToPanel(selections);
    }
    

    /**
     * Rebuilds the current category list from the buttons, skipping any component that is not an
     * RmaJObjectButton.
     */
    private List<ScriptItem> getSelectedScripts()
    {
    	Component[] comps = _scriptButtonPanel.getComponents();
    	List<ScriptItem> items = new ArrayList<ScriptItem>(comps.length);
    	for (int i=0; i<comps.length; ++i)
    	{
    		if (comps[i] instanceof RmaJObjectButton)
    		{
    			RmaJObjectButton btn = (RmaJObjectButton)comps[i];
    			ScriptItem item = (ScriptItem)btn.getObject();
    			items.add(item);
    		}
    	}
    	return items;
    }

    /**
     * A null folder gives an empty list; otherwise each script name listed in the folder is
     * wrapped in a new ScriptItem.
     */
    private List<ScriptItem> getScripts(String folder)
    {
    	if (folder == null)
    	{
    		return new ArrayList<ScriptItem>(0);
    	}
    	
    	List<String> scripts = ScriptLocations.listScripts(folder);
        List<ScriptItem> items = new ArrayList<ScriptItem>(scripts.size());
    	for (int i=0; i<scripts.size(); ++i)
    	{
    		ScriptItem item = new ScriptItem(scripts.get(i));
    		items.add(item);
    	}
    	return items;
    }
    
    public void fillPanel(Project prj)
    {
        // Cleared first, so a project that is not a Watershed, including null, leaves an empty
        // panel.
        _scriptButtonPanel.removeAll();

        if (!(prj instanceof Watershed))
        {
            refresh();
            return;
        }

        Watershed w = (Watershed) prj;        
        _scriptsMgr = w.getWatershedScriptMgr();

        List<ScriptItem> items = getScriptItems(_scriptsMgr);
        addScriptsToPanel(items);
    }
    
    
    protected List<ScriptItem> getScriptItems(WatershedScriptMgr scriptsMgr)
    {
    	return scriptsMgr.getScriptItems(_scriptType);
    }

	/**
	 * Rebuilds the buttons in a wrapping grid: the column count is the panel width divided by the
	 * widest preferred button width, with a minimum of one.
	 */
	protected void addScriptsToPanel(List<ScriptItem> items)
	{
        _scriptButtonPanel.removeAll();
        
        //
        // We'll layout among 1 or more rows.  This will be done in a grid bag with equal widths.
        //
        List<RmaJObjectButton> buttons = new ArrayList<RmaJObjectButton>();
        for (int i=0; i<items.size(); ++i)
        {
            ScriptItem item = items.get(i);
            RmaJObjectButton btn = new RmaJObjectButton(item);
            btn.addActionListener(_actionListener);
            btn.addMouseListener(_mouseListener);
            btn.setToolTipText(item.getScriptFilename());
            buttons.add(btn);
        }
        
        int count = buttons.size();
        if (count > 0)
        {
        	int width = getWidth();
        	// Before the panel is laid out its width is 0; it is forced to 1, which gives one
        	// column.
        	if (width == 0)
        	{
        		width = 1;
        	}
        	
        	int widest = 0;
        	for (int i=0; i<count; ++i)
        	{
        		widest = Math.max(buttons.get(i).getPreferredSize().width, widest);
        	}
        	
        	//
        	// Put in as many wide as will fit
        	//
    		int cols = width / widest;
    		// Worked case: width 400 and widest 120 give 3 columns, so 7 buttons fill rows of 3, 3
    		// and 1.
    		if (cols == 0)
    		{
    			cols = 1;
    		}
    		
        	int rows = items.size() / cols;
        	
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            
            for (int i=1; i<= count; ++i)
            {
            	// Only the last button gets vertical weight, so its row takes the spare height;
            	// with NORTHWEST anchoring every row stays packed at the top.
            	if (i == count)
            	{
            		gbc.weighty = 0.01;
            	}
            	
            	// Every cols-th button ends its row with REMAINDER; with 3 columns, buttons 3 and
            	// 6 close rows.
            	if (i % cols == 0)
            	{
            		gbc.gridwidth = GridBagConstraints.REMAINDER;
            	}
            	else
            	{
            		gbc.gridwidth = 1;
            	}
            	_scriptButtonPanel.add(buttons.get(i-1), gbc);            	
            }
        }
        
        refresh();
	}

    protected void buildPopupMenuForButton(Point point, Object source)
    {
    	
    }

    /**
     * Follows two stored links: the menu item holds the button, and the button holds the
     * ScriptItem.
     */
    protected void editScriptButton(Object source)
    {
        if (!(source instanceof RmaJObjectMenuItem))
        {
            return;
        }

        RmaJObjectMenuItem mi = (RmaJObjectMenuItem)source;

        RmaJObjectButton button = (RmaJObjectButton)mi.getObject();
        RtsScriptEditor editor = new RtsScriptEditor(Browser.getBrowserFrame());
        Object obj = button.getObject();
        // If the button's object is not a ScriptItem, the editor opens with no script preselected.
        if (obj instanceof ScriptItem)
        {
            ScriptItem si = (ScriptItem)obj;
            editor.setSelectedScript(si.getScriptFilename());
        }
        editor.setVisible(true);
    }
    
    /**
     * Posts revalidate and repaint to the event queue so the layout is recomputed after buttons
     * are added or removed.
     */
    private void refresh()
    {
    	Runnable runner = new Runnable()
    	{

            public void run()
            {
                revalidate();
                repaint();                
            }
    		
    	};
    	EventQueue.invokeLater(runner);
    }
    

}
