package hec2.wat.model;

import com.rma.client.Browser;

import java.io.FilenameFilter;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * This class scans the HMS directory for files with the .run extension to build
 * a list of alternative references.
 */
public class HMSDirectoryScanner extends AbstractModelAlternativeDirectoryScanner
{
	/**
	 * Returns the File filter used by this scanner
	 *
	 * @return the File filter used by this scanner
	 */
	public FilenameFilter getFilter()
	{
		// Matches only *.run files, and never directories.
		WildCardFileFilter filter = new WildCardFileFilter("*.run");
		filter.setAcceptDirectories(false);
		return filter;
	}


	/**
	 * Gets the HMS Dir
	 * @return the HMS Dir
	 */
	protected String getDirectory()
	{
		// The path is built with "/" and the current project's directory, so a project must
		// already be open.
		return Browser.getBrowserFrame().getCurrentProject().getProjectDirectory() + "/hms";
	}
	
	/**
	 * Fills in the name of a Hms file reference.
	 *
	 * @param ref
	 */
	protected void fillRefInfo(AlternativeReference ref)
	{
		ref.getPath();

		// Takes the name from the file's "Run: " field. The file name without extension is used
		// only when that field is missing.
		String name = getField(ref, "Run: ");
		
		if(name != null)
		{
			ref.setName(name);	
		}
		else
		{
			//if we did not get a name from the file, lets just use the file name as the reference name.
			ref.setName(RMAIO.getFileNameNoExtension(ref.getFilename()));
		}
	}
}
