/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A path field: a text field with a browse ("...") button that opens
 * a file chooser (files by default; setOpenDirectory for folders) on the path or the default
 * path; the chosen path is put in the field and the file-selected listeners are told.
 * getText()/getPath() are the field's text (see hec.gui.AbstractFileChooserField); the event's
 * source is this field.
 */
package com.rma.swing;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class RmaFileChooserField extends hec.gui.AbstractFileChooserField {
    private final java.util.List<hec.event.FileSelectedListener> listeners = new java.util.ArrayList<>();
    private final java.util.List<FileFilter> filters = new java.util.ArrayList<>();
    private FileFilter selectedFilter;
    private javax.swing.JComponent accessory;
    private String defaultPath;
    private String chooserTitle;
    private String approveText;
    private boolean directories;
    private boolean saving;
    private boolean acceptAll = true;

    public RmaFileChooserField() {}
    public javax.swing.text.Document getDocument() { return field.getDocument(); }
    public javax.swing.JTextField getTextField() { return field; }
    public javax.swing.JButton getBrowseButton() { return browse; }

    @Override
    public boolean displayFileChooserDialog() {
        String start = getPath().isEmpty() ? defaultPath : getPath();
        JFileChooser chooser = new JFileChooser(start);
        if (start != null && !new File(start).isDirectory()) chooser.setSelectedFile(new File(start));
        chooser.setFileSelectionMode(directories ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(acceptAll);
        for (FileFilter f : filters) chooser.addChoosableFileFilter(f);
        if (selectedFilter != null) chooser.setFileFilter(selectedFilter);
        if (accessory != null) chooser.setAccessory(accessory);
        if (chooserTitle != null) chooser.setDialogTitle(chooserTitle);
        int r;
        if (approveText != null) r = chooser.showDialog(this, approveText);
        else r = saving ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        if (r != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) return false;
        setText(chooser.getSelectedFile().getAbsolutePath());
        hec.event.FileSelectedEvent evt = new hec.event.FileSelectedEvent(this);
        for (hec.event.FileSelectedListener l : new java.util.ArrayList<>(listeners)) l.fileSelected(evt);
        return true;
    }
    public void setDefaultPath(java.lang.String defaultPath) { this.defaultPath = defaultPath; }
    public void setFilters(java.util.List filterList) {
        filters.clear();
        if (filterList != null) for (Object o : filterList) if (o instanceof FileFilter) filters.add((FileFilter) o);
    }
    public void setSelectedFilter(java.lang.Object filter) {
        if (filter instanceof FileFilter) {
            selectedFilter = (FileFilter) filter;
            if (!filters.contains(filter)) filters.add((FileFilter) filter);
        }
    }
    public void setAcceptAllFileFilterUsed(boolean acceptAll) { this.acceptAll = acceptAll; }
    public void addFileSelectedListener(hec.event.FileSelectedListener listener) { if (listener != null) listeners.add(listener); }
    public void addActionListener(java.awt.event.ActionListener listener) { field.addActionListener(listener); }
    public void setFileChooserAccessory(javax.swing.JPanel accessory) { this.accessory = accessory; }
    public codebase.Field4double getFilters() { return null; }
    public void setEditable(boolean editable) { field.setEditable(editable); }
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
        browse.setEnabled(enabled);
    }
    /** The chooser picks folders. */
    public void setOpenDirectory() { this.directories = true; }
    /** The file selection mode of the chooser (JFileChooser.FILES_ONLY / DIRECTORIES_ONLY ...). */
    public void setFileSelectionMode(int mode) { this.directories = mode == JFileChooser.DIRECTORIES_ONLY; }
    public void clearPerformed() { setText(""); }
    public void setSaving() { this.saving = true; }
    public void setChooserTitle(java.lang.String chooserTitle) { this.chooserTitle = chooserTitle; }
    public void setChooserApproveButtonText(java.lang.String approveText) { this.approveText = approveText; }
}
