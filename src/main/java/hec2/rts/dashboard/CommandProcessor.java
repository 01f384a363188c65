/*
 * Parses the web dashboard tool's command-line options once, in the constructor, into fields that
 * command classes read through the getters. Values are trimmed, and a repeated option keeps its
 * last value. The exception is -d: its comma-separated paths accumulate across repeats. An option
 * that is never given leaves its getter returning null, or an empty list for the DSS paths.
 */
package hec2.rts.dashboard;

import java.util.ArrayList;
import java.util.List;

import rma.util.GetOpt;

public class CommandProcessor {
    /**
     * Every letter is followed by a colon, so every option requires a value; -d carries DSS paths
     * and -D a DSS file.
     */
    public static final String OPTIONS = "c:b:w:f:r:m:a:o:d:D:";
    private String _watershedBaseLocation = null;
    private String _watershedName = null;
    private String _forecastName = null;
    private String _forecastRunName = null;
    private String _model = null;
    private String _modelAltName = null;
    private String _command = null;
    private String _output = null;
    private String _dssFile = null;
    /**
     * getDssPaths returns this list itself, so callers share it and can change it.
     */
    private List<String> _dssPaths = new ArrayList<>();

    public CommandProcessor(String[] args) {
        parseArgs(args);
    }

    private void parseArgs(String[] args) {
        GetOpt options = new GetOpt(args, OPTIONS);
        int opt;
        // getopt returns -1 after the last option. Any other value that matches no case is
        // skipped.
        while ((opt = options.getopt()) != -1) {
            switch (opt) {
                case 'b' -> _watershedBaseLocation = options.optArgGet().trim();
                case 'c' -> _command = options.optArgGet().trim();
                case 'd' -> parseDssPaths(options.optArgGet());
                case 'w' -> _watershedName = options.optArgGet().trim();
                case 'f' -> _forecastName = options.optArgGet().trim();
                case 'r' -> _forecastRunName = options.optArgGet().trim();
                case 'm' -> _model = options.optArgGet().trim();
                case 'a' -> _modelAltName = options.optArgGet().trim();
                case 'o' -> _output = options.optArgGet().trim();
                case 'D' -> _dssFile = options.optArgGet().trim();
            }
        }
    }

    /**
     * Unlike the other options these values are not trimmed. E.g. "a,b" adds two entries, "a, b"
     * keeps the leading space in " b", and split drops trailing empty strings.
     */
    private void parseDssPaths(String dssPaths){
        String[] paths = dssPaths.split(",");
        for (int i = 0; i < paths.length; i++) {
            _dssPaths.add(paths[i]);
        }
    }

    public String getWatershedBaseLocation(){
        return _watershedBaseLocation;
    }

    public String getWatershedName(){
        return _watershedName;
    }

    public String getForecastName(){
        return _forecastName;
    }

    public String getForecastRunName(){
        return _forecastRunName;
    }

    public String getModel(){
        return _model;
    }

    public String getModelAltName(){
        return _modelAltName;
    }

    public String getCommand(){
        return _command;
    }

    public String getOutput(){
        return _output;
    }

    public String getDssFile(){
        return _dssFile;
    }

    public List<String> getDssPaths(){
        return _dssPaths;
    }
}
