package hec2.wat.model;

import com.rma.client.Browser;

import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import rma.io.RegExpFileFilter;
import rma.util.RMAIO;

/**
 * Implements <code>AbstractModelAlternativeDirectoryScanner</code> to find
 * HEC-RAS alternatives.
 * Plan files must have an extension of 'p' followed by two digits,
 * from 01 through 99.
 */
public class RasDirectoryScanner extends AbstractModelAlternativeDirectoryScanner {

    /**
     * Returns a file name filter for HEC-RAS alternatives.
     * @return RegExpFileFilter
     */
    protected FilenameFilter getFilter() {
        List l = new ArrayList();
        // Matches names ending in .p01 through .p99, so only .p00
        // is excluded.
        l.add(".*\\.p([0-9][1-9]|[1-9]0)$");
        return new RegExpFileFilter(l);
    }

    /**
     * Returns the name of the directory to scan for alternatives.
     * @return String
     */
    protected String getDirectory() {
        StringBuilder sb = new StringBuilder(Browser.getBrowserFrame().
                                             getCurrentProject().getProjectDirectory());
        sb.append("/").append("ras");
        return sb.toString();
    }

    /**
     * Sets the reference's name from the plan title, or from the
     * file name when no plan title is found.
     * @param ref AlternativeReference
     */
    protected void fillRefInfo(AlternativeReference ref) {
        ref.getPath();

        // The plan title is used when present; otherwise the file name without its extension is
        // used.
        String name = getField(ref, "Plan Title=");
        if (name != null) {
            ref.setName(name);
        } else {
            ref.setName(RMAIO.getFileNameNoExtension(ref.getFilename()));
        }
    }

}
