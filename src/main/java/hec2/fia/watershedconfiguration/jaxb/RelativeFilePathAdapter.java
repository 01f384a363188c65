/*
 * Converts between RmaFile objects and the path text JAXB writes to XML. With a base path,
 * unmarshal resolves stored paths against it and marshal writes them relative to it; without one,
 * absolute paths pass through unchanged.
 */
package hec2.fia.watershedconfiguration.jaxb;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import java.io.File;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import rma.util.RMAIO;

public class RelativeFilePathAdapter extends XmlAdapter<String, RmaFile> {

    String baseFile;

    public RelativeFilePathAdapter() {
    }

    public RelativeFilePathAdapter(String input) {
        baseFile = input;
    }

    public RmaFile unmarshal(String v) throws Exception {
        if (baseFile != null) {
            v = RMAIO.makeAbsolutePath(baseFile, v);
            // Canonicalizing resolves "..", so equal files give equal paths.
            v = new File(v).getCanonicalPath();
        }
        return FileManagerImpl.getFileManager().getFile(v);
    }

    public String marshal(RmaFile v) throws Exception {
        String relativePath = v.getAbsolutePath();
        if (baseFile != null) {
            relativePath = RMAIO.getRelativePath(baseFile, relativePath, true, false);
        }
        return relativePath;
    }

}
