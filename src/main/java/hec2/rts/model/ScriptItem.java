/*
 * Wraps a script file path. toString shows the file name without its extension for display, and
 * two items are equal when RMAIO.pathsEqual treats their paths as the same.
 */
package hec2.rts.model;

import rma.util.RMAIO;

public class ScriptItem {
    private String _scriptFilename;

	public ScriptItem( String scriptFilename ){
		_scriptFilename = scriptFilename;
	}

	public String getScript() {
		return _scriptFilename;
	}
	public String toString(){
		return RMAIO.getFileNameNoExtension(_scriptFilename);
	}
    public String getScriptFilename() {
		return _scriptFilename;
	}

    public boolean equals( Object obj ){
    	if( obj instanceof ScriptItem ){
    		ScriptItem that = (ScriptItem)obj;
    		return RMAIO.pathsEqual(_scriptFilename, that._scriptFilename);
    	}
    	return false;
    }

    public int hashCode(){
    	return _scriptFilename.hashCode();
    }
}
