/*
 * Hosts one or more report panels in a dialog with a header area, a stretching content area, a
 * bottom row of command buttons and a File menu. Each addReportPanel call appends to _reportPanels
 * and then rebuilds both the content area and the menu bar, so panels appear in the order they
 * were added. A single panel is placed directly in the content area, and two or more go into a
 * shared tabbed pane. Print and Export, from the menu or the buttons, and Copy from the menu act
 * on the panel on the selected tab, or on the only panel.
 */
package hec2.fia.ui.reports;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTabbedPane;
import rma.swing.event.ReflectMultiListener;

/**
 * This is a specialized dialog for displaying information about the project.
 * FileMenu contains menu items for Print, Export, Copy and Close.  Report panels
 * can be added and maintained through methods such as:
 * addReportPanel(), buildTabs(), buildTabMenus(), copyTable(), saveReport() and printReport().
 * @see hec2.fia.ui.reports.AbstractReportsPanel
 *
 */
public class ReportsDialog extends RmaJDialog implements ButtonCmdPanelListener
{
	/**
	 * Optional menu that is kept last on the menu bar; buildTabMenus adds it back after the
	 * panels' menus whenever it is set.
	 */
	protected JMenu _helpMenu;
    /**
     * Supplies the action listeners for the File menu items, each one tied to this dialog and a
     * method name.
     */
    protected ReflectMultiListener _rml = new ReflectMultiListener();
	/**
	 * Panels in insertion order, held as AbstractReportsPanel; its size decides between direct
	 * placement and tabs, both in buildTabs and in the print, export and copy dispatch.
	 */
	protected List _reportPanels = new ArrayList(); 
	protected JPanel _containerPanel;
	protected JPanel _headerPanel;
	/**
	 * Created the first time two or more panels are present and reused after that; stays null
	 * while there is at most one panel.
	 */
	protected RmaJTabbedPane _tabPane;
	
	public ReportsDialog(Frame frame, boolean modal)
	{
		this(frame, modal, "");
	}
	
	/**
	 * Components are built before the menus, and buildTabMenus later relies on the File menu being
	 * the first menu on the bar.
	 */
	public ReportsDialog(Frame frame, boolean modal, String title)
	{
		super(frame, modal);
		setTitle(title);
		buildComponents();
		buildMenus();
	}
	
	public ReportsDialog(Dialog parent)
	{
		this(parent, "");
	}
	
	public ReportsDialog(Dialog parent, String title)
	{
		// The new dialog takes the parent dialog's modality.
		super(parent, parent.isModal());
		setTitle(title);
		buildComponents();
		buildMenus();
	}

	public void pack()
	{
		super.pack();
	    // Passes the packed width and height to setDefaultSize, so the default follows whatever
	    // content was present when pack ran.
	    setDefaultSize(getWidth(), getHeight());
	}
	
	protected void buildComponents()
	{
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(256);
		cmdPanel.addCmdPanelListener(this);
		// Disables the button with id 16, which buttonCmdActionPerformed routes to saveReport.
		cmdPanel.setButtonEnable(16, false);
		getContentPane().setLayout(new GridBagLayout());
		_headerPanel = new JPanel(new GridBagLayout());
		_containerPanel = new JPanel(new GridBagLayout());
		getContentPane().add(_headerPanel, new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,RmaInsets.insets(5,5,5,5),0,0));
		// Only the container row has vertical weight, so extra height goes to the report content;
		// the header row keeps its preferred height and the button row stretches only
		// horizontally.
		getContentPane().add(_containerPanel, new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,RmaInsets.insets(5,5,5,5),0,0));
		getContentPane().add(cmdPanel, new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,RmaInsets.insets(5,5,5,5),0,0));
	}
	
	private void buildMenus() 
	{
		JMenuBar menuBar = new JMenuBar();
	    JMenu menu = new JMenu("File");
	    menu.setMnemonic(KeyEvent.VK_F);
	    menuBar.add(menu);
	    
	    JMenuItem menuItem = new JMenuItem("Print...", KeyEvent.VK_P);
	    menuItem.addActionListener(_rml.add(this, menuItem, "printReport"));
	    menu.add(menuItem);
	    menuItem = new JMenuItem("Export ...", KeyEvent.VK_E);
	    menuItem.addActionListener(_rml.add(this, menuItem, "saveReport"));
	    menu.add(menuItem);
	    menuItem = new JMenuItem("Copy");
	    menuItem.addActionListener(_rml.add(this, menuItem, "copyTable"));
	    menu.add(menuItem);
	    
	    menuItem = new JMenuItem("Close", KeyEvent.VK_C);
	    menuItem.addActionListener(_rml.add(this, menuItem, "closeButtonPressed"));
	    menu.add(menuItem);
	    
	    setJMenuBar(menuBar);
	}

	public void addReportPanel(AbstractReportsPanel panel)
	{
		// A null panel is ignored and leaves the tabs and menus unchanged.
		if(panel == null)
			return;
		
		_reportPanels.add(panel);
		// Tabs are rebuilt before menus, and both are rebuilt from the full list each time, not
		// just from the new panel.
		buildTabs();
		buildTabMenus();
	}
	
	protected void buildTabs()
	{
		// Clearing first detaches the previous single panel, so it can move into the tab pane when
		// a second panel arrives. Example: after adding A the container holds A; after adding B it
		// holds the tab pane with tabs A and B.
		_containerPanel.removeAll();
		
		Component c = null;
		if(_reportPanels.size() == 1)
		{
			c = (Component)_reportPanels.get(0);
		}
		else
		{
			if(_tabPane == null)
			{
				_tabPane = new RmaJTabbedPane();
			}
			_tabPane.removeAll();
			
			for(int ii=0; ii<_reportPanels.size(); ii++)
			{
				AbstractReportsPanel panel = (AbstractReportsPanel)_reportPanels.get(ii);
				_tabPane.addTab(panel.getTabname(), panel);
			}
			c = _tabPane;
		}
		
		_containerPanel.add(c, new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,RmaInsets.insets(0,0,0,0),0,0));
	}
	
    /**
     * Keeps the menu at index 0 and removes every other menu, then appends each panel's menus in
     * panel order, skipping panels that return null, and finally the help menu. Nothing happens
     * while the dialog has no menu bar.
     */
    protected void buildTabMenus() 
	{
		JMenuBar menuBar = getJMenuBar();
		if(menuBar != null)
		{
			// make sure only File menu remains
			while(menuBar.getMenuCount() > 1)
			{
				menuBar.remove(1);
			}
			
			List menus = new ArrayList();
			for(int ii=0; ii<_reportPanels.size(); ii++)
			{
				AbstractReportsPanel panel = (AbstractReportsPanel)_reportPanels.get(ii);
				List list = panel.getPanelMenus();
				if(list != null)
					menus.addAll(list);
			}
			
			for(int i=0; i<menus.size(); i++)
			{
				menuBar.add((JMenu)menus.get(i));
			}
			
			// add help menu back
			if(_helpMenu != null)
				menuBar.add(_helpMenu);
			
			menuBar.repaint();
		}
	}
    
    public void copyTable()
    {
		// With several panels the selected tab decides, with exactly one panel that panel is used,
		// and with none nothing happens. saveReport and printReport follow the same rule.
		if(_reportPanels.size() > 1 && _tabPane != null)
		{
			Component c = _tabPane.getSelectedComponent();
			if(c instanceof AbstractReportsPanel)
			{
				((AbstractReportsPanel)c).copyPanel();
			}
		}
		else if(_reportPanels.size() == 1)
		{
			((AbstractReportsPanel)_reportPanels.get(0)).copyPanel();
		}
    }
    
    public void saveReport()
    {
		if(_reportPanels.size() > 1 && _tabPane != null)
		{
			Component c = _tabPane.getSelectedComponent();
			if(c instanceof AbstractReportsPanel)
			{
				((AbstractReportsPanel)c).exportPanel();
			}
		}
		else if(_reportPanels.size() == 1)
		{
			((AbstractReportsPanel)_reportPanels.get(0)).exportPanel();
		}
    }
    
    public void printReport()
    {
		if(_reportPanels.size() > 1 && _tabPane != null)
		{
			Component c = _tabPane.getSelectedComponent();
			if(c instanceof AbstractReportsPanel)
			{
				((AbstractReportsPanel)c).printPanel();
			}
		}
		else if(_reportPanels.size() == 1)
		{
			((AbstractReportsPanel)_reportPanels.get(0)).printPanel();
		}
    }
 	
	private void closeButtonPressed()
	{
		this.setVisible(false);
	}	
	
	/**
	 * Opens an empty, non-modal dialog with no owner.
	 */
	public static void main(String args[])
	{
		ReportsDialog dialog = new ReportsDialog((Frame)null, false);
		dialog.setVisible(true);
	}
	
	public void buttonCmdActionPerformed(ActionEvent actionEvent)
	{
		// Ids 16, 128 and 256 map to export, print and close; any other id is ignored.
		if(actionEvent.getID() == 16)
		{
			saveReport();
		}
		else if(actionEvent.getID() == 128)
		{
			printReport();
		}
		else if(actionEvent.getID() == 256)
		{
			closeButtonPressed();
		}
	}
}
