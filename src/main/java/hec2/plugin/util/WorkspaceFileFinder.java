package hec2.plugin.util;

import com.rma.io.FileManagerImpl;

import hec2.plugin.PluginException;

import java.io.FilenameFilter;
import java.util.List;

import rma.util.RMAIO;

public class WorkspaceFileFinder
{
	/**
	 * Get a list of files in a directory and return the path to the file that matches 'name' (minus extension)
	 * 
	 * @param name the file name to search for, without extension
	 * @param projectDirectory the directory to list to find the workspace file
	 * @param filter Optional FilenameFilter to filter files.
	 * @return path to the file matching the search string in 'name', or the first file if none matches
	 * @throws PluginException if there are no files in the directory
	 */
	public static String findWorkspaceFile(String name, String projectDirectory, FilenameFilter filter)
	throws PluginException
	{
		// Throws when the directory lists no files after filtering.
		List<String> l = FileManagerImpl.getFileManager().list(projectDirectory, filter);
		if (l.size() == 0)
		{
			System.out.println("openProject:no workspace files found in " + projectDirectory);
			throw new PluginException("No project files found");
		}
		
		String wkspPath = null;
		for (int i=0; i<l.size(); ++i)
		{
			// name minus the extension!
			String wkspFilename = RMAIO.getFileNameNoExtension(l.get(i));
			// The extension is ignored and case is ignored. name must not be null.
			if (name.equalsIgnoreCase(wkspFilename))
			{
				wkspPath = l.get(i);
				break;
			}
		}
		// if we could not find a workspace file that had the same name, just
		// take the first one in the list.
		if (wkspPath == null)
			wkspPath = l.get(0);
		
		// normalize path separators to forward slashes
		wkspPath = wkspPath.replace('\\', "/".charAt(0));

		return wkspPath;
		
	}	

}
