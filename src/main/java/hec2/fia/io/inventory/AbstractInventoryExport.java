/*
 * Holds the state that inventory exporters share: the structure inventory to export, an optional
 * progress monitor and a parent component for dialogs. Callers set these before calling runExport,
 * which subclasses implement. showFileChooser opens a save dialog filtered by getFileFilters. In
 * this base class getFileFilters returns null, so the chooser gets no extra filters unless a
 * subclass overrides it.
 */
package hec2.fia.io.inventory;

import hec2.fia.model.StructureManager;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.ProgressMonitor;
import javax.swing.filechooser.FileFilter;

public abstract class AbstractInventoryExport implements InventoryExport
{
//---------------------------Instance fields--------------------------
	ProgressMonitor mProgressMonitor = null;
	/**
	 * The inventory being exported; fields are package-visible so subclasses in this package read
	 * them directly.
	 */
	StructureManager mStructureManager = null;
	/**
	 * Used as the owner of the save dialog; may stay null.
	 */
	Component mParent = null;
	
//------------------------------Methods---------------------------
	public void setParent( Component parent )
	{
		mParent = parent;
	}
	//---------------------------------------------------------------
	public abstract boolean runExport() throws IOException;
	//---------------------------------------------------------------
	public void setProgressMonitor( ProgressMonitor pm )
	{
		mProgressMonitor = pm;
	}
	//--------------------------------------------------------------
	public File showFileChooser()
	{
		JFileChooser fc = new JFileChooser();
		FileFilter[] filters = getFileFilters();
		// The null check lets getFileFilters return null, which skips the loop.
		for( int i = 0; filters != null && i < filters.length; i++ )
		{
			fc.addChoosableFileFilter( filters[i] );
		}
		int returnValue = fc.showSaveDialog( mParent );
		// Cancel, close or error all fall through to return null, so callers treat null as no file
		// chosen.
		if( returnValue == JFileChooser.APPROVE_OPTION )
		{
			return fc.getSelectedFile();
		}
		return null;
	}
	//--------------------------------------------------------------
	public void setStructureManager( StructureManager manager )
	{
		mStructureManager = manager;
	}
	//---------------------------------------------------------------
	public StructureManager getStructureManager()
	{
		return mStructureManager;
	}
	//--------------------------------------------------------------
	public javax.swing.filechooser.FileFilter[] getFileFilters()
	{
		return null;
	}
}
