/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Told to file-selected listeners when a path field's chooser picks
 * a file; getSource() is that path field.
 */
package hec.event;

public class FileSelectedEvent extends java.util.EventObject {
    public FileSelectedEvent(hec.gui.AbstractFileChooserField source) { super(source); }
    @Override
    public hec.gui.AbstractFileChooserField getSource() { return (hec.gui.AbstractFileChooserField) source; }
}
