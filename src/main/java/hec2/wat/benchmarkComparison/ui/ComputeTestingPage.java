/*
 * Shows a properties-page check box whose state lives in the browser preferences under
 * ComparisonTesting/Enabled, and adds or removes a shared comparison menu on the main menu bar to
 * match. fillPanel loads the stored flag into the check box, savePanel writes it back and then
 * calls updateTestingMenus, and isComputeTestingEnabled lets other code read the flag without a
 * page. The menu is held in a static field, so every page and caller works on the same instance.
 */
package hec2.wat.benchmarkComparison.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserPreferences;
import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import hec2.wat.WAT;
import hec2.wat.benchmarkComparison.actions.ComputeResultsCompareAction;
import hec2.wat.benchmarkComparison.actions.ComputeResultsEditorAction;
import hec2.wat.benchmarkComparison.actions.ComputeResultsSaveResultsAction;
import hec2.wat.benchmarkComparison.util.BenchmarkComparisonI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import rma.swing.RmaInsets;

/**
 * @class ComputeTestingPage Properties page with a check box that enables the
 * compute testing options, stored in the browser preferences, and shows or
 * hides the comparison menu accordingly.
 */
public class ComputeTestingPage extends PropertiesPage
{
	private static final String COMPARISON_NODE_NAME = "ComparisonTesting";
	private static final String ENABLED_NODE_NAME = "Enabled"; 
	/**
	 * Created on the first request to show it and reused afterwards, so hiding and then showing
	 * again reinserts the same menu with its actions.
	 */
	private static JMenu _compareMenu;
	private JCheckBox _enableTestingOptionsCheck;
	private String _tabName;
	
	/**
	 * ComputeTestingPage constructor
	 * @param cmdManager
	 */
	public ComputeTestingPage(CommandManager cmdManager)
	{	
		super(new GridBagLayout());
		setCommandManager(cmdManager);
		buildControls();
	}

	/**
	 * buildControls()
	 *
	 *
	 */
	protected void buildControls()
	{
		BenchmarkComparisonI18n i18n;
		
		// Get tab name.
		i18n = BenchmarkComparisonI18n.getI18n(BenchmarkComparisonMessages.COMPUTE_TESTING_PAGE_NAME);
		_tabName = i18n.getText();
		
		i18n = BenchmarkComparisonI18n.getI18n(BenchmarkComparisonMessages.COMPUTE_TESTING_PAGE_OPTIONS_CHECK);
		_enableTestingOptionsCheck = i18n.createJCheckBox();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		// -1 equals GridBagConstraints.RELATIVE, so with gridx also RELATIVE the check box is
		// placed after whatever was added before it.
		gbc.gridy = -1;
		gbc.gridwidth  = 1;
		gbc.weightx    = 1.0;
		gbc.weighty    = 0.01;
		gbc.anchor     = GridBagConstraints.NORTHWEST;
		gbc.fill       = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;;
		add( _enableTestingOptionsCheck, gbc );
	}

	/**
	 * fillPanel()
	 */
	public void fillPanel(Project project)
	{
		// The project argument is not used; the flag is a browser-wide preference.
		boolean enabled = isComputeTestingEnabled();
		_enableTestingOptionsCheck.setSelected(enabled);
	}

//	isComputeTestingEnabled()
//	-----------------------------------------------------------
	public static boolean isComputeTestingEnabled()
	{
		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		Preferences node = prefs.getNode(COMPARISON_NODE_NAME);
		// Defaults to false when the key has never been stored.
		boolean enabled = node.getBoolean(ENABLED_NODE_NAME,false);
		return enabled;
	}

	/**
	 * savePanel()
	 */
	public boolean savePanel(Project project)
	{
		// Update preference setting.
		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		Preferences node = prefs.getNode(COMPARISON_NODE_NAME);
		boolean enabled = _enableTestingOptionsCheck.isSelected();
		node.putBoolean(ENABLED_NODE_NAME,_enableTestingOptionsCheck.isSelected());
		
		// Applied right after storing, so the menu bar matches the saved flag.
		updateTestingMenus(enabled);
		
		return true;
	}
	
//	updateTestingMenus()
//	-----------------------------------------------------------
	public static void updateTestingMenus(boolean visible)
	{
		// Control visibilty of menu items based on setting
		if( visible )
		{
			if (_compareMenu == null)
			{
				BenchmarkComparisonI18n i18n = BenchmarkComparisonI18n.getI18n(BenchmarkComparisonMessages.COMPARISON_MAIN_MENU);
				_compareMenu = i18n.createMenu();
				JMenu reportMenu = new JMenu("Compare");
				_compareMenu.setToolTipText("Compute Comparison actions");
				_compareMenu.add(new ComputeResultsSaveResultsAction());
				_compareMenu.add(new ComputeResultsCompareAction());
				_compareMenu.addSeparator();
				_compareMenu.add(new ComputeResultsEditorAction());
			}
			// Inserting at the count minus one puts the menu just before the last menu, so with 7
			// menus it lands at index 6; on an empty bar the index is -1, which Container.add
			// treats as append. Re-adding a menu already on the bar moves it rather than
			// duplicating it.
			int cnt = WAT.getBrowserFrame().getJMenuBar().getMenuCount();
			WAT.getBrowserFrame().getJMenuBar().add(_compareMenu,cnt-1);
			WAT.getBrowserFrame().getJMenuBar().revalidate();
		}
		else
		{
			if( _compareMenu != null )
				Browser.getBrowserFrame().getJMenuBar().remove( _compareMenu );
		}
	}

//	updateMenuVisibility()
//	-----------------------------------------------------------
	protected static void updateMenuVisibility(boolean visible, String actionName)
	{
		BrowserAction ba = BrowserAction.findAction("", actionName);
		if (ba != null)
		{
			// Visibility changes only when both the action and its menu item are found; otherwise
			// nothing happens.
			JMenuItem menuItem = Browser.getBrowserFrame().findMenuForAction(ba);
			if (menuItem != null)
				menuItem.setVisible(visible);
		}
	}

	/**
	 * getTabName()
	 *
	 * @return the tab name
	 */
	public String getTabName()
	{
		return _tabName;
	}
}
