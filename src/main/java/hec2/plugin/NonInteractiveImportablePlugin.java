package hec2.plugin;

import com.rma.model.Project;

import hec.lang.ImportException;

import hec2.model.CaviVersion;

import java.io.File;

/**
 * A plugin that can be installed that allows a project to be imported into something
 * other than CWMS.  The import must allow a plugin to be completely
 * silent.  It will not reference the gui, or perform pop-up methods.
 * 
 *
 */

public interface NonInteractiveImportablePlugin
{

	/**
	 * Simple, non-interactive importer.
	 * @param prj The project to import to.  The plugin should only rely on 
	 * the watershed files specified below for other import information.
	 * @param prjFile The CWMS M3 project (complete filename) being imported into CWMS.
	 * @param caviVersion The version of the project being imported.
	 * @return true if import succeeds.
	 * @exception ImportException thrown if import fails.
	 */
	public boolean importWatershed(Project prj, File prjFile, CaviVersion caviVersion)
		throws ImportException;

}
