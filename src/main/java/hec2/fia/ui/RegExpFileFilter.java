/*
 * Accepts files in a Swing file chooser by matching each file's full path or bare name against a
 * list of regular expressions, with an option to invert the result. The constructors compile the
 * expressions once into _patterns, and accept reads them on every call.
 */
package hec2.fia.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

public class RegExpFileFilter extends FileFilter {

    private List _filters;
    private List _patterns;
    private boolean _reverseMatch;
    private String _description = "";

    public RegExpFileFilter(List filters) {
        this(filters, false);
    }

    public RegExpFileFilter(List filters, boolean reverse) {
        this("", filters, reverse);
    }

    public RegExpFileFilter(String description, List filters, boolean reverse) {
        _filters = filters;
        _reverseMatch = reverse;
        compileFilters();
        _description = description;
    }

    /**
     * Each element is cast to String and compiled; a malformed expression throws
     * PatternSyntaxException out of the constructor.
     */
    private void compileFilters() {

        _patterns = new ArrayList(_filters.size());

        for (int i = 0; i < _filters.size(); i++) {
            Pattern pattern = Pattern.compile((String) _filters.get(i));
            if (pattern != null) {
                _patterns.add(pattern);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    @Override
    public boolean accept(File f) {
        // Directories are always accepted, even in reverse mode, so the chooser can still move
        // between folders.
        if (f.isDirectory()) {
            return true;
        }

        int size = 0;
        // An empty filter list accepts every file, whatever _reverseMatch says.
        if (_patterns == null || (size = _patterns.size()) == 0) {
            return true;
        }

        String path = f.getPath();
        boolean match = false;
        for (int i = 0; i < size; i++) {
            Pattern pattern = (Pattern) _patterns.get(i);
            // A pattern must match the whole string, so .*\.xml accepts /a/data.xml through the
            // path test, and a pattern written for names alone can still match through the name
            // test.
            if (pattern.matcher(path).matches()) {
                match = true;
                break;
            }
            if (pattern.matcher(f.getName()).matches()) {
                match = true;
                break;
            }
        }
        // In reverse mode a matching file is rejected and every other file is accepted.
        return _reverseMatch ? !match : match;
    }

    /**
     * sets the description.
     * @param description the string to use as description.
     */
    public void setDescription(String description) {
        // Null leaves the current description unchanged.
        if (description == null) {
            return;
        }
        _description = description;
    }

     /* (non-Javadoc)
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    @Override
    public String getDescription() {
        return _description;
    }
}
