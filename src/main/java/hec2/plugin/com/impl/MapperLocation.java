/*
 * Names one result location and collects its grid file paths in the order added; getFiles returns
 * the list itself, which getOutputFileNameList reads directly.
 */
package hec2.plugin.com.impl;

import java.util.ArrayList;
import java.util.List;

public class  MapperLocation 
{
    private String _name;
    private List <String> _fileNames = new ArrayList<String>();
    
    public MapperLocation(String name) {
        _name = name;
    }

    /**
     * @return the _name
     */
    public String getName() {
        return _name;
    }

    public void addFile(String filename) {
        // Null or empty names are dropped, so size() counts only real paths.
        if ( filename == null || filename.isEmpty() ) {
            return;
        }
        _fileNames.add(filename);
    }

    public int size() {
        return _fileNames.size();
    }

    /**
     * @return the _fileNames
     */
    public List<String> getFiles() {
        return _fileNames;
    }
}
