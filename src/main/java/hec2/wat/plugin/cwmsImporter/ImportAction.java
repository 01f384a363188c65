/*
 * Menu action that starts disabled and needs an open project. When triggered, it calls the
 * importer's importAction, which shows the import dialog.
 */
package hec2.wat.plugin.cwmsImporter;

import com.rma.client.BrowserAction;

import java.awt.event.ActionEvent;

public class ImportAction extends BrowserAction 
{
	private CwmsImporter _importer;
	
	public ImportAction(CwmsImporter cwms2xImporter) 
	{
		super(ImporterI18n.getI18n("ImportAction"), null,"importCwms2x");
		setEnabled(false);
		setNeedsProject(true);
		
		_importer = cwms2xImporter;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_importer.importAction();
	}
}
