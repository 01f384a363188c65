/*
 * Converts between RmaFile references and the path strings written to XML. When a base path is
 * supplied, stored paths are made relative to it on write and resolved against it on read.
 */
package hec2.boundaries.jaxb;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import rma.util.RMAIO;

public class RelativeFilePathAdapter extends XmlAdapter<String, RmaFile> {
    /**
     * Base path handed to the RMAIO helpers; when null, unmarshal passes the string through as
     * given and marshal writes the absolute path.
     */
    String baseFile;

    public RelativeFilePathAdapter() {
    }

    public RelativeFilePathAdapter(String input) {
        baseFile = input;
    }

    @Override
    public RmaFile unmarshal(String v) throws Exception {
        if (baseFile != null) {
            v = RMAIO.makeAbsolutePath(baseFile,v);
        }
        return FileManagerImpl.getFileManager().getFile(v);    }

    @Override
    public String marshal(RmaFile v) throws Exception {
        String relativePath = v.getAbsolutePath();
        if (baseFile != null) {
            relativePath = RMAIO.getRelativePath(baseFile,relativePath,true,false);
        }
        return relativePath;
    }
    
}
