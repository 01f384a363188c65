/*
 * Exports the structure inventory as a point shapefile. runExport shows a form where the user
 * picks the target file, an optional coordinate reference system and the attribute columns. It
 * then sets up an InventoryPointHolder with those choices and the shared inventory. If a reference
 * system was chosen, the holder is wrapped so points are transformed. The write runs on a new
 * thread, so runExport returns before the file is finished.
 */
package hec2.fia.io.inventory;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.export.WorldPointToShapefile;
import hec.io.Identifier;
import hec.map.TransformPointHolder;
import hec.map.WorldPointHolder;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.ui.inventory.InventoryShapefileExportDialog;
import hec2.windows.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import rma.util.RMAFilenameFilter;

public class InventoryShapefileExport extends AbstractInventoryExport
{

	/**
	 * Coordinate reference used. This may be null.
	 */
	private CoordinateReferenceSystem _coordinateReferencSystem;
	String tempFilePath;
	   
	public InventoryShapefileExport()
	{
		super();
	}
	//---------------------------------------------------------------
	public boolean runExport() throws IOException
	{
		// Only the minimum is set here; the maximum is set on the export thread once the point
		// count is known.
		if( mProgressMonitor != null )
		{
			mProgressMonitor.setMinimum( 0 );
		}
		
		final JFrame frame = WindowManager.getDefault().getMainWindow();
		InventoryShapefileExportDialog dialog = new InventoryShapefileExportDialog(frame, true);
		dialog.setTitle(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.InventoryShapefileExport.Window.label"));
		dialog.fillForm();
		dialog.setFileFilters(getFileFilters());
		dialog.setLocationRelativeTo(frame);
		dialog.pack();
		dialog.setVisible(true);
		
		// A cancelled form is the only case that returns false.
		if (dialog.isCanceled())
		{
			return false;
		}

		File shapeFile = dialog.getShapeFile();
		
		_coordinateReferencSystem = dialog.getCRS();
		
		// With no file chosen, the method reports success without writing anything.
		if(shapeFile == null)
		{
			return true;
		}
		
		int[] exportFieldIds = dialog.getSelectedExportFields();

		String tempFilePath = shapeFile.getAbsolutePath();
		// The check is case-sensitive, so "roads" becomes "roads.shp" and "roads.SHP" becomes
		// "roads.SHP.shp".
		if( !tempFilePath.endsWith( ".shp" ) )
		{
			tempFilePath += ".shp";
		}
		final String filePath = tempFilePath;
		final InventoryPointHolder inventoryPointHolder = new InventoryPointHolder();
		Object inventoryHolder = inventoryPointHolder;
		inventoryPointHolder.setExportFieldIdx( exportFieldIds );
		inventoryPointHolder.setStructureInventory( mStructureManager );
		// With a reference system, points go through the transforming wrapper. Otherwise the
		// writer reads the holder directly.
		if( _coordinateReferencSystem != null )
		{
			TransformPointHolder transformHolder = new TransformPointHolder( inventoryPointHolder, _coordinateReferencSystem );
			inventoryHolder = transformHolder;
		}
		final Object inventoryHolder1 = inventoryHolder;
		
		Runnable r = new Runnable()
		{
			public void run()
			{				
				if( mProgressMonitor != null )
				{
					// The maximum is the count reported by the wrapper or holder actually passed
					// to the writer.
					mProgressMonitor.setMaximum( ((WorldPointHolder )inventoryHolder1).getPointCount() );
				}
				
				Identifier id = new Identifier( filePath );
				RmaFile f = FileManagerImpl.getFileManager().getFile( filePath );
				id.setFile( f );
				
				WorldPointToShapefile writer = new WorldPointToShapefile();
				writer.setProgressMonitor( mProgressMonitor );
				writer.exportToShapefile( frame, (WorldPointHolder )inventoryHolder1, id, _coordinateReferencSystem );
				
				if( mProgressMonitor != null )
				{
					// The progress is set to its maximum after the write returns so the monitor
					// shows completion.
					mProgressMonitor.setProgress( mProgressMonitor.getMaximum() );
				}
				// Closing releases the structure reader that the holder opened while fields were
				// read.
				inventoryPointHolder.close();
			}
		};
		
		Thread t = new Thread( r );
		t.start();
		// True means the export was started, not that the file is written.
		return true;
	}
	//------------------------------------------------------------------------
	public FileFilter[] getFileFilters()
	{
		// The single filter offers ".shp" files, both in the export form and in the inherited
		// chooser.
		RMAFilenameFilter shapeFileFilter = new RMAFilenameFilter( "shp","Arc Shapefile (.shp)" );
		FileFilter[] filters = new FileFilter[]{shapeFileFilter};
		return filters;
	}
}
