/*
 * Adds a CWMS import item to the File > Import submenu of a WAT browser and opens an import dialog
 * when it is chosen. main stores the instance that getInstance returns.
 */
package hec2.wat.plugin.cwmsImporter;

import com.rma.client.Browser;

import hec2.wat.WAT;

import java.awt.Component;

import javax.swing.JMenu;

public class CwmsImporter 
{
	private static CwmsImporter _importer;
	
	private ImportAction _importAction;
	private String _watershedPath;

	public CwmsImporter()
	{
		super();
		
		// Outside a WAT browser this returns early, so _importAction stays null and no menu item
		// is added.
		if( !(Browser.getBrowser() instanceof WAT))
			return;

		JMenu fileMenu = Browser.getBrowserFrame().getTopMenu("File");
		if ( fileMenu == null )
		{
			System.out.println("CwmsImporter:failed to find File menu");
			return;
		}

		_importAction = new ImportAction(this);
		
		addActionToImportMenu(fileMenu);
	}
	
	public CwmsImporter(String importingFromWatershedPath)
	{
		// Menu setup runs first, so this constructor also inserts an action.
		this();
		_watershedPath = importingFromWatershedPath;
	}

	private void addActionToImportMenu(JMenu fileMenu)
	{
		Component[] comps = fileMenu.getMenuComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if( comps[i] instanceof JMenu)
			{
				JMenu menu = (JMenu)comps[i];
				
				// Matches the submenu by component name, ignoring case, and inserts the action at
				// its top.
				if("import".equalsIgnoreCase(menu.getName()))
				{
					menu.insert(_importAction,0);
					return;
				}
			}
		}
		
		System.out.println("addActionToImportMenu:failed to find Import Menu");
	}
	
	public void importAction()
	{
		ImportCwmsDialog dlg = new ImportCwmsDialog(Browser.getBrowserFrame(),this);
		// Null when the no-argument constructor was used.
		dlg.setWatershedPath(_watershedPath);
		dlg.setVisible(true);
	}
	
	public static void main(String[] args) 
	{
	    _importer = new CwmsImporter();
	}
	
	/**
	 * Null until main has run.
	 */
	public static CwmsImporter getInstance()
	{
		return _importer;
	}
}
