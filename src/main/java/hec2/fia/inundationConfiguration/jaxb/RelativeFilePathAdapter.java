/*
 * JAXB adapter that rewrites a path string relative to a base file when writing and back to an
 * absolute canonical path when reading.
 */
package hec2.fia.inundationConfiguration.jaxb;

import java.io.File;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import rma.util.RMAIO;

public class RelativeFilePathAdapter extends XmlAdapter<String, String> {

    String baseFile;

    public RelativeFilePathAdapter(){}

    public RelativeFilePathAdapter(String input){
        baseFile = input;
    }

    @Override
    public String unmarshal(String v) throws Exception {
        // Null, empty or base-less input passes through unchanged in both directions.
        if(baseFile != null && v != null && !v.isEmpty()){
            v = RMAIO.makeAbsolutePath(baseFile, v);
            v = new File(v).getCanonicalPath();
        }
        return v;
    }

    @Override
    public String marshal(String v) throws Exception {
        if(baseFile != null && v != null && !v.isEmpty()){
            v = RMAIO.getRelativePath(baseFile, v, true, false);
        }
        return v;
    }

}
