package hec2.wat.model;

import com.rma.client.Browser;

import java.io.FilenameFilter;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

public class ResSimDirectoryScanner extends AbstractModelAlternativeDirectoryScanner
{
    //
    //	Scan for *.ralt files.
    //
    public FilenameFilter getFilter()
    {
        // Only names ending in ".ralt" are offered, and directories are never returned.
        WildCardFileFilter filter = new WildCardFileFilter("*.ralt");
        filter.setAcceptDirectories(false);
        return filter;
    }
	
    //
    //	Get the rss directory from the project directory.
    //
    public String getDirectory()
    {
        // Alternatives live in the "rss" folder of the current project, so a project must be open
        // in the browser frame.
        return Browser.getBrowserFrame().getCurrentProject().getProjectDirectory()+"/rss";
    }


    //
    //	Read name and description from the alternative file; the name
    //		falls back to the file name without extension.
    //
    protected void fillRefInfo(AlternativeReference ref)
    {
        ref.getPath();
        String name = getField(ref, "RssAlt Name=");
        if (name != null)
            ref.setName(name);
        else
            ref.setName(RMAIO.getFileNameNoExtension(ref.getFilename()));
        // The description is left unchanged when the field is absent.
        String desc = getField(ref, "RssAlt Description=");
        if (desc != null)
            ref.setDescription(desc);
    }
}
