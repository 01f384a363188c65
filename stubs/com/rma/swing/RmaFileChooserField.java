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
    public void setDefaultPath(java.lang.String a0) { this.defaultPath = a0; }
    public void setFilters(java.util.List a0) {
        filters.clear();
        if (a0 != null) for (Object o : a0) if (o instanceof FileFilter) filters.add((FileFilter) o);
    }
    public void setSelectedFilter(java.lang.Object a0) {
        if (a0 instanceof FileFilter) {
            selectedFilter = (FileFilter) a0;
            if (!filters.contains(a0)) filters.add((FileFilter) a0);
        }
    }
    public void setAcceptAllFileFilterUsed(boolean a0) { this.acceptAll = a0; }
    public void addFileSelectedListener(hec.event.FileSelectedListener a0) { if (a0 != null) listeners.add(a0); }
    public void addActionListener(java.awt.event.ActionListener a0) { field.addActionListener(a0); }
    public void setFileChooserAccessory(javax.swing.JPanel a0) { this.accessory = a0; }
    public codebase.Field4double getFilters() { return null; }
    public void setEditable(boolean a0) { field.setEditable(a0); }
    @Override
    public void setEnabled(boolean a0) {
        super.setEnabled(a0);
        field.setEnabled(a0);
        browse.setEnabled(a0);
    }
    /** The chooser picks folders. */
    public void setOpenDirectory() { this.directories = true; }
    /** The file selection mode of the chooser (JFileChooser.FILES_ONLY / DIRECTORIES_ONLY ...). */
    public void setFileSelectionMode(int a0) { this.directories = a0 == JFileChooser.DIRECTORIES_ONLY; }
    public void clearPerformed() { setText(""); }
    public void setSaving() { this.saving = true; }
    public void setChooserTitle(java.lang.String a0) { this.chooserTitle = a0; }
    public void setChooserApproveButtonText(java.lang.String a0) { this.approveText = a0; }
}
