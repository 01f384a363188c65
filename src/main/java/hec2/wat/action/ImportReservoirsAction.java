/*
 * Opens the reservoir-from-shapefiles importer dialog over the browser frame each time the action
 * runs. The constructor only passes the name, method container and method name to BrowserAction.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec2.watershed.client.ReservoirFromShapeFilesImporter;

import java.awt.event.ActionEvent;

/*
 *	The purpose of this class is to import Reservoirs from shapefiles.
 */
public class ImportReservoirsAction extends BrowserAction
{
	
	public ImportReservoirsAction(String name, Object methodContainer, String methodName)
    {
        super(name, methodContainer, methodName);
    }
	
	public void actionPerformed(ActionEvent evt)
	{		
		ReservoirFromShapeFilesImporter importer = new ReservoirFromShapeFilesImporter( Browser.getBrowserFrame(), true );
		importer.setVisible( true );	
	}

}
