package hec2.plugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Container for saving the options specified by the user
 *
 */

public class ImportOptions implements Serializable
{
	
	/**
	 * Keeping this value fixed keeps serialized ImportOptions compatible.
	 */
	private static final long serialVersionUID = 3261049372494604189L;
	private String _wkspFile;
	private boolean _copyProjects;
	/**
	 * This holds file names only. addExcludeProject skips null and duplicates, but
	 * getExcludedProjects returns this same list, so callers can add to it directly.
	 */
	private List<String> _excludedProjects;
	
	public ImportOptions()
	{
		_excludedProjects = new ArrayList<String>();
	}
	
	/**
	 * The full file name of the project being imported.
	 * @param wkspFile
	 */
	public void setWorkspaceFile(String wkspFile)
	{
		_wkspFile = wkspFile;
	}
	
	public String getWorkspaceFile()
	{
		return _wkspFile;
	}
	
	/**
	 * Specifies that the import should just make copies of the projects -
	 * no conversion is performed.
	 * @param copyProjects
	 */
	public void setCopyProjects(boolean copyProjects)
	{
		_copyProjects = copyProjects;
	}
	
	public boolean shouldCopyProjects()
	{
		return _copyProjects;
	}
	
	
	/**
	 * @return the List<String> of excluded projects.
	 */
	public List<String> getExcludedProjects()
	{
		return _excludedProjects;
	}
	
	/**
	 * Should include only the filename part of the project file (no path part).
	 * Null and already excluded names are ignored.
	 * @param prjFileName
	 */
	public void addExcludeProject(String prjFileName)
	{
		if(prjFileName == null || _excludedProjects.contains(prjFileName))
			return;
		
		_excludedProjects.add(prjFileName);
	}
}
