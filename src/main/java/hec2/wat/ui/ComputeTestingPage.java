package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserPreferences;
import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import hec2.wat.WAT;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import rma.swing.RmaInsets;

public class ComputeTestingPage extends PropertiesPage {
	private JCheckBox _enableTestingOptionsCheck;
	private String _tabName;

	/**
	 * Constructor for the page.
	 * @param cmdManager - the command manager for the page.
	 */
	public ComputeTestingPage(CommandManager cmdManager){
		super(new GridBagLayout());
		setCommandManager(cmdManager);
		buildControls();
	}
	
	protected void buildControls(){
		_tabName = WatI18n.getI18n("ComputeTesting.Page.Title").getText();
		
		_enableTestingOptionsCheck = WatI18n.getI18n("ComputeTesting.Page.CheckBox.Options").createJCheckBox();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = .01;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_enableTestingOptionsCheck, gbc);
	}
	
	public void fillPanel(Project project) {
		boolean enabled = isComputeTestingEnabled();
		_enableTestingOptionsCheck.setSelected(enabled);
	}
	
	/**
	 * Check to see if the "WAT.ComputeTesting" system property is true and
	 * testing is enabled in BrowserPreferences.
	 * @return true if testing is enabled, false otherwise.
	 */
	public static boolean isComputeTestingEnabled(){
		// Testing counts as enabled only if the WAT.ComputeTesting system property is "true" and
		// the stored preference is also true; without the property the preference is never read.
		boolean enabled = Boolean.getBoolean("WAT.ComputeTesting");
		if(!enabled){
			return false;
		}

		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		Preferences node = prefs.getNode("ComputeTesting");
		enabled = node.getBoolean("Enabled", false);
		return enabled;
	}

	public boolean savePanel(Project project) {
		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		Preferences node = prefs.getNode("ComputeTesting");
		boolean enabled = _enableTestingOptionsCheck.isSelected();
		
		// The preference is saved even if the system property is off, so the menus can become
		// visible here while isComputeTestingEnabled still reports false.
		node.putBoolean("Enabled", _enableTestingOptionsCheck.isSelected());
		
		updateTestingMenus(enabled);
		return true;
	}
	
	/**
	 * This method sets the compute testing menus visible and invisible
	 * @param enabled determines if the menus will be visible, "true" for
	 * visible, "false" for invisible.
	 */
	public static void updateTestingMenus(boolean enabled){
		updateMenuVisibility(enabled, "computeTestingSaveResultsAction");
		updateMenuVisibility(enabled, "computeResultsCompareAction");
		updateMenuVisibility(enabled, "computeResultsConfigEditorAction");
		
		// The Testing top menu may be missing, and is then skipped.
		JMenu testingMenu = Browser.getBrowserFrame().getTopMenu("Testing");
		if(testingMenu != null) {
			testingMenu.setVisible(enabled);
		}
	}

	/** 
	 * Updates a menu item visibility
	 * @param visible - indicates whether the menu item will be visible
	 * @param actionName - the name of the action the menu item is for
	 */
	protected static void updateMenuVisibility(boolean visible, String actionName){
		// Actions or menu items that cannot be found are skipped without error.
		BrowserAction ba = BrowserAction.findAction("", actionName);
		if(ba!=null){
			JMenuItem menuItem = Browser.getBrowserFrame().findMenuForAction(ba);
			if(menuItem!=null){
				menuItem.setVisible(visible);
			}
		}
	}

	public String getTabName() {
		return _tabName;
	}
}
