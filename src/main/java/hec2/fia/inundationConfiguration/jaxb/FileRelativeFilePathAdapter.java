/*
 * JAXB adapter that writes an RmaFile as a path relative to a base file and reads it back as an
 * RmaFile for the absolute, canonical path.
 */
package hec2.fia.inundationConfiguration.jaxb;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import java.io.File;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import rma.util.RMAIO;

public class FileRelativeFilePathAdapter extends XmlAdapter<String, RmaFile> {

    String baseFile;

    /**
     * With no base file both directions give no path: unmarshal returns null and marshal an empty
     * string.
     */
    public FileRelativeFilePathAdapter(){}

    public FileRelativeFilePathAdapter(String input){
        baseFile = input;
    }

    @Override
    public RmaFile unmarshal(String v) throws Exception {
        if(baseFile == null || v == null || v.isEmpty()){
            return null;
        } else {
            v = RMAIO.makeAbsolutePath(baseFile, v);
            v = new File(v).getCanonicalPath();
            return FileManagerImpl.getFileManager().getFile(v);
        }
    }

    @Override
    public String marshal(RmaFile v) throws Exception {
        String path = "";
        if(baseFile != null && v != null){
            path = RMAIO.getRelativePath(baseFile, v.getAbsolutePath(), true, false);
        }
        return path;
    }

}
