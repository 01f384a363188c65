/*
 * Finds the workspace file for a project name in one directory, matching the name against file
 * names without their extension.
 */
package hec2.wat.plugin.java.impl;

import com.rma.io.FileManagerImpl;

import hec2.plugin.PluginException;

import java.io.FilenameFilter;
import java.util.List;

import rma.util.RMAIO;

public class WorkspaceFileFinder{
    public static String findWorkspaceFile(String name, String projectDirectory, FilenameFilter filter) throws PluginException{
        List<String> l = com.rma.io.FileManagerImpl.getFileManager().list(projectDirectory, filter);
        // An empty listing is an error, because the fallback below needs a first entry.
        if(l.size()==0){
        	System.out.println("openProject:no workspace files found in "+projectDirectory);
        	throw new PluginException("No project files found");
        }

        String wkspPath = null;
        for(int i=0; i<l.size(); ++i){
            String wkspFilename = RMAIO.getFileNameNoExtension(l.get(i));
            // Case-insensitive, e.g. name "Demo" matches "demo.prj".
            if(name.equalsIgnoreCase(wkspFilename)){
                wkspPath = l.get(i);
            	break;
            }
        }
        if (wkspPath==null) {
        	// With no name match, the first listed file is used.
        	wkspPath = l.get(0);
        }
        // Backslashes become forward slashes, e.g. "a\b.prj" becomes "a/b.prj".
        wkspPath = wkspPath.replace('\\', "/".charAt(0));
        return wkspPath;
    }
}
