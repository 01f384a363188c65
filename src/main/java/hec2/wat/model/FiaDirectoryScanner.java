/*
 * Gives the parent scanner its FIA settings: it matches *.falt files in the current project's fia
 * folder and names each reference from the "Run Name=" field, falling back to the file name
 * without extension, with the description taken from "Run Description=" when present.
 */
package hec2.wat.model;

import com.rma.client.Browser;

import java.io.FilenameFilter;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * Scans the project directory for fia files and creates AlternativeReference instances
 * for those found.
 */
public class FiaDirectoryScanner extends AbstractModelAlternativeDirectoryScanner
{
	/**
	 * 
	 * @see hec2.wat.model.AbstractModelAlternativeDirectoryScanner#getFilter()
	 */
    @Override
	protected FilenameFilter getFilter()
	{
		WildCardFileFilter filter = new WildCardFileFilter("*.falt");
		// Directories whose names match the pattern are rejected, so only files become
		// alternatives.
		filter.setAcceptDirectories(false);
		return filter;
	}

    /**
     * @see hec2.wat.model.AbstractModelAlternativeDirectoryScanner#getDirectory()
     */
    @Override
	protected String getDirectory()
    {
		// The path follows whichever project the browser frame has open at call time.
		return Browser.getBrowserFrame().getCurrentProject().getProjectDirectory() + "/fia";
    }
	
    /**
     * @see hec2.wat.model.AbstractModelAlternativeDirectoryScanner#fillRefInfo(hec2.wat.model.AlternativeReference)
     */
    @Override
    protected void fillRefInfo(AlternativeReference ref)
    {

		ref.getPath();
		String name = getField(ref, "Run Name=");
		if (name != null)
			ref.setName(name);
		else
		{
			// For example, a file named "base.falt" with no run name gets the name "base".
			name = RMAIO.getFileNameNoExtension(ref.getFilename());
			ref.setName(name);
		}
		String desc = getField(ref, "Run Description=");
		// Without a description field, the reference's existing description is left unchanged.
		if (desc != null)
			ref.setDescription(desc);
    }
}
