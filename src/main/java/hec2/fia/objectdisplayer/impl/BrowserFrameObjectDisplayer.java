/*
 * Shows an object in the application's browser frame, doing the work later on the Swing event
 * thread. A file is first turned into a map object, loaded and flagged as shown. A manager goes to
 * the frame's manager display. Any map object is placed on the frame's first map schematic, or on
 * a new one when none exists, and is then repainted and activated.
 */
package hec2.fia.objectdisplayer.impl;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.MapObjectInterface;

import hec2.fia.objectdisplayer.DisplayObjectFactory;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class BrowserFrameObjectDisplayer extends DisplayObjectFactory{

	@Override
	public void displayObject(final Object obj) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				Object displayObj = obj;
				if (displayObj instanceof RmaFile){
					MapObject newMapObject = MapObjectFactory.newMapObject(FileManagerImpl.getFileManager(), ((RmaFile)displayObj).getAbsolutePath());
					if (newMapObject != null){
						try {
							newMapObject.load();
						} catch (IOException ex) {
							// A failed load is only logged; the map is still marked shown and
							// displayed.
							Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
						}
						newMapObject.getMapIdentifier().setMapShown(true);
						displayObj = newMapObject;
					}
				}
				if (displayObj instanceof Manager){
					Browser.getBrowserFrame().displayManager((Manager)displayObj);
				} else if (displayObj instanceof MapObjectInterface){
					List<MapSchematic> mapSchematicList = Browser.getBrowserFrame().getMapSchematicList();
					MapSchematic map = null;
					if (mapSchematicList.isEmpty()){
						map = Browser.getBrowserFrame().createMapSchematic(null);
					} else {
						map = mapSchematicList.get(0);
					}
					// Removing before adding keeps the same map from being listed twice when it is
					// displayed again.
					map.removeMap((MapObjectInterface)displayObj);
					map.addMap((MapObjectInterface)displayObj);
					map.paintMap();
					map.activate();
				}
			}
		};
		SwingUtilities.invokeLater(r);
	}

}
