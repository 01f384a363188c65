/*
 * Lets the user gather source HEC-FIA projects, pick one alternative from each, and import those
 * alternatives into a destination project. Each chosen project file is loaded, checked against the
 * current version, and added as a table row. A parallel options list and the combo editor are kept
 * in step with the table's row numbers. Pressing import queues one task per row with a chosen
 * alternative on a single background thread, so rows import one after another, each reporting
 * progress into its own row. A last queued task returns to the event thread to re-enable the
 * button and announce completion.
 */
package hec2.fia.alternative.aimport.ui;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.map.aishape.AiShapeMap;

import hec2.fia.alternative.aimport.model.AlternativeImportController;
import hec2.fia.alternative.aimport.model.AlternativeImportOptions;
import hec2.fia.alternative.aimport.model.ProgressMonitor;
import hec2.fia.alternative.model.Alternative;
import hec2.fia.model.FiaProject;
import hec2.fia.simulationimport.model.RenameMap;
import hec2.windows.WindowManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class ImportAlternativePanel extends JPanel {

    /**
     * Each row pairs a source project with its chosen alternative and its import progress;
     * mOptions and the cell editor use the same row numbers.
     */
    private final AlternativeImportTableModel mTableModel;
    /**
     * Holds a separate alternative list per row, registered by row index when a project is loaded.
     */
    private final AlternativeComboboxTableCellEditor mSimCellEditor;
    // import options, one entry per table row
    private final List<AlternativeImportOptions> mOptions = new ArrayList<AlternativeImportOptions>();
    /**
     * Destination of every import; stays null until setToProject is called.
     */
    private Project mToProject;
    private JButton jButton2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JButton mImportButton;
    private JButton mOptionsButton;
    private JButton mSelectProjectButton;

    /**
     * Creates new form ImportAlternativePanel
     */
    public ImportAlternativePanel() {
        mTableModel = new AlternativeImportTableModel();

        initComponents();

        // add a renderer and editor to the alternative column
        mSimCellEditor = new AlternativeComboboxTableCellEditor();
        // Column 1 shows and edits the chosen alternative through a combo box whose choices depend
        // on the row; column 2 draws each row's import progress.
        jTable1.getColumnModel().getColumn(1).setCellEditor(mSimCellEditor);
        jTable1.getColumnModel().getColumn(1).setCellRenderer(new AlternativeComboboxTableCellRenderer());
        TableColumn col = jTable1.getColumnModel().getColumn(2);
        col.setCellRenderer(new ProgressCellRenderer());

        // spread the rows out a little more.
        jTable1.setRowHeight((int) (jTable1.getRowHeight() * 1.3));

        // Stays off until a row is selected, since the options dialog edits the selected row's
        // options.
        mOptionsButton.setEnabled(false);

        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override

            public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow returns -1 when nothing is selected, which turns the button back
                // off.
                mOptionsButton.setEnabled(jTable1.getSelectedRow() >= 0);
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        mSelectProjectButton = new JButton();
        jButton2 = new JButton();
        mImportButton = new JButton();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        mOptionsButton = new JButton();

        mSelectProjectButton.setText("Select/Add Project");
        mSelectProjectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSelectProjectButtonActionPerformed(evt);
            }
        });

        jButton2.setText("Close");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        mImportButton.setText("Import Alternatives");
        mImportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mImportButtonActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder("Please Select Your Alternative For Each Project"));

        jTable1.setModel(mTableModel);
        jScrollPane1.setViewportView(jTable1);

        mOptionsButton.setText("Edit Alternative Specifications");
        mOptionsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mOptionsButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(mOptionsButton)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mOptionsButton)
                .addGap(0, 0, 0))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 210, Short.MAX_VALUE)
                        .addComponent(mImportButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton2))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(mSelectProjectButton)
                                .addGap(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButton2, mImportButton, mSelectProjectButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mSelectProjectButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(mImportButton))
                .addContainerGap())
        );
    }

    private void mSelectProjectButtonActionPerformed(ActionEvent evt) {                                                   
        // The last used folder is kept in user preferences under this class's package, so it
        // survives between sessions; null means none was stored yet and the chooser opens at its
        // default folder.
        Preferences prefs = Preferences.userNodeForPackage(this.getClass());
        String lastDir = prefs.get("LastDirectory", null);

        JFileChooser fileChooser = (lastDir != null) ? new JFileChooser(lastDir) : new JFileChooser();
        fileChooser.setFileFilter(new RMAFilenameFilter("prj", "HEC-FIA Project (*.prj)"));

        int result = fileChooser.showOpenDialog(null);
        // Cancel or error leaves without loading anything.
        if (result != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File projectFile = fileChooser.getSelectedFile();
        if (projectFile == null) {
            return;
        }
        // save the directory where we found this file as the directory from where to get the next file.
        String parentDir = projectFile.getParent();
        // getParent is null for a bare file name, and Preferences.put rejects a null value.
        if (parentDir != null) {
            prefs.put("LastDirectory", parentDir);
        }

        // The wait cursor is reset in the finally block, so it also clears after the version
        // rejection's early return or an exception while loading.
        Window windowForComponent = SwingUtilities.windowForComponent(this);
        try {
            windowForComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            FileManager fm = FileManagerImpl.getFileManager();
            // The project is built from the chosen path through the file manager, and its project
            // file is loaded before its version is read.
            Project fromProject = new FiaProject(null, fm.getFile(projectFile.getAbsolutePath()));
            fromProject.loadProjectFile();
            // Only projects at or above the current version are accepted; an older one is reported
            // and no row is added.
            if (fromProject.getVersion() < FiaProject.getCurrentVersion()) {
                String msg = "Can't import FIA project that are less than version " + FiaProject.getCurrentVersion();
                RMAIO.postError(this, msg);
                return;
            }

            // The alternatives are read from the loaded source project before the row is added,
            // for the combo editor below.
            List simulation = fromProject.getManagerListForType(Alternative.class);
            // After addProject the last row index is taken as this project's row, which the editor
            // registration below relies on.
            mTableModel.addProject(fromProject);

            // Appended together with the table row so mOptions index i belongs to table row i;
            // both lists grow only here.
            mOptions.add(new AlternativeImportOptions());

            // add this list of alternatives to the combobox cell editor.
            mSimCellEditor.add(mTableModel.getRowCount() - 1, simulation);
        } finally {
            windowForComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }                                                  

    private void mImportButtonActionPerformed(ActionEvent evt) {                                              
        // Disabled until the completion task at the end of the queue re-enables it, so a second
        // click cannot queue another batch meanwhile.
        this.mImportButton.setEnabled(false);
        // One worker thread runs the tasks strictly in submission order, so imports never overlap
        // and the completion task queued last runs after every import.
        final ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();

        // Read once here; the tasks use this value even if setToProject is called while they wait.
        final Project toProject = mToProject;

        // Stopping an open edit commits a combo choice still in the editor to the model, so
        // getAlternative below sees it.
        TableCellEditor cellEditor = jTable1.getCellEditor();
        if (cellEditor != null) {
            cellEditor.stopCellEditing();
        }

        for (int i = 0; i < mTableModel.getRowCount(); i++) {
            // Each row gets its own monitor so progress lands in that row's progress column.
            ProgressMonitor pm = new ProgressMonitorImpl(i, mTableModel);
            final Project fromProject = mTableModel.getProject(i);
            final Alternative selectedAlternative = mTableModel.getAlternative(i);

            final AlternativeImportOptions options = mOptions.get(i);

            // Rows with no chosen alternative are skipped, and their options go unused.
            if (selectedAlternative != null) {
                // The completion task puts the default cursor back.
                WindowManager.getDefault().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                Runnable r = new Runnable() {
                    @Override

                    public void run() {
                        try {
                            System.out.println("Start Import from " + fromProject.getName());
                            // The controller is one shared instance, so the monitor is set right
                            // before runImport in the same task; with a single worker thread no
                            // other row can swap it in between.
                            AlternativeImportController instance = AlternativeImportController.getDefault();
                            instance.setProgressMonitor(pm);
                            // A fresh empty RenameMap is passed for each import.
                            instance.runImport(fromProject, toProject, selectedAlternative.getName(), new RenameMap(), options);
                            System.out.println("Finished Import from " + fromProject.getName());
                        } catch (Exception ex) {
                            // The dialog call blocks this worker until the user dismisses it;
                            // shutdownNow then drops every task still queued, including later rows
                            // and the completion task.
                            postMessageDialog(ex.getMessage());
                            Logger.getLogger(ImportAlternativePanel.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                            newSingleThreadExecutor.shutdownNow();
                        }
                    }
                };
                newSingleThreadExecutor.submit(r);
            }
        }
        // Queued after all imports, so it runs only once they have finished; invokeLater moves the
        // Swing updates onto the event thread.
        newSingleThreadExecutor.submit(new Runnable() {
            @Override

            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override

                    public void run() {
                        System.out.println("Finished all imports.");
                        mImportButton.setEnabled(true);
                        RMAIO.postInfo(SwingUtilities.windowForComponent(ImportAlternativePanel.this), "Import Complete!");
                        WindowManager.getDefault().getMainWindow().setCursor(Cursor.getDefaultCursor());
                    }
                });
            }
        });
    }                                             

    private void jButton2ActionPerformed(ActionEvent evt) {                                         
        // Closes every loaded source project before the window goes away; the cast holds because
        // every row's project is built as a FiaProject when it is added.
        for (int i = 0; i < mTableModel.getRowCount(); i++) {
            Project fromProject = mTableModel.getProject(i);
            ((FiaProject)fromProject).close();
        }
        // also close this window.
        Window w = SwingUtilities.windowForComponent(this);
        // Hides, then disposes the enclosing window, releasing its native resources.
        w.setVisible(false);
        w.dispose();        
    }                                        

    private void mOptionsButtonActionPerformed(ActionEvent evt) {                                               
        int selectedRow = jTable1.getSelectedRow();
        // Guard for a click with no selected row; the button is normally disabled then.
        if (selectedRow < 0) {
            return;
        }
        // The table row index doubles as the mOptions index, since both are appended together.
        AlternativeImportOptions options = mOptions.get(selectedRow);
        AlternativeOptionsPanel panel = new AlternativeOptionsPanel();
        // The panel starts from the row's current options.
        panel.fillForm(options);

        AlternativeOptionsActionListener listener = new AlternativeOptionsActionListener(panel);
        DialogDescriptor dd = new DialogDescriptor(panel, "Alternative Specification", true, listener);
        // An empty closing list means no button closes the dialog by itself; the listener decides
        // after trying to save.
        dd.setClosingOptions(new Object[0]);
        // The listener needs the descriptor to lift that restriction once a button is handled.
        listener.setDialogDescriptor(dd);

        Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
        createDialog.setLocationRelativeTo(this);
        // The dialog is modal, so this call returns only after it closes.
        createDialog.setVisible(true);        
    }                                              

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        // Show the GUI
        JFrame frame = new JFrame();
        // Shows the panel in a plain frame; no destination project is set on this path.
        frame.setLocation(250, 250);
        frame.getContentPane().add(new ImportAlternativePanel(), BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Feeds an import's progress into one table row; message and min/max updates are ignored.
     */
    private class ProgressMonitorImpl implements ProgressMonitor {

        AlternativeImportTableModel mTm = null;
        int mRow;

        public ProgressMonitorImpl(int row, AlternativeImportTableModel tm) {
            this.mRow = row;
            this.mTm = tm;
        }

        @Override

        public void setProgress(int progress) {
            // Writes the value into the progress cell of row mRow.
            mTm.setImportProgress(mRow, progress);
        }

        @Override

        public void setMessage(String message) {
        }

        @Override

        public void setMaxProgress(int maxProgress) {
        }

        @Override

        public void setMinProgress(int minProgress) {
        }
    }

    /**
     * Shows the message on the event thread and waits for it to close; invokeAndWait throws an
     * Error when called on the event thread itself, so this may only be called from another
     * thread, as the import task does.
     */
    private void postMessageDialog(final String message) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override

                public void run() {
                    JOptionPane.showMessageDialog(null, message);
                }
            });
        } catch (InterruptedException ex) {
            // An interrupt or a failure inside the dialog is only logged, and the caller
            // continues.
            Logger.getLogger(AlternativeImportController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(AlternativeImportController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The import reads this value once, when the import button is pressed.
     */
    public void setToProject(Project p) {
        mToProject = p;
    }
    AiShapeMap shapeMap = null;

    /**
     * Handles the options dialog buttons: OK saves the form and closes unless saving fails; any
     * other button closes without saving.
     */
    private class AlternativeOptionsActionListener implements ActionListener {

        AlternativeOptionsPanel mPanel;
        private DialogDescriptor mDd;

        public AlternativeOptionsActionListener(AlternativeOptionsPanel panel) {
            this.mPanel = panel;
        }

        public void setDialogDescriptor(DialogDescriptor dd) {
            this.mDd = dd;
        }

        @Override

        public void actionPerformed(ActionEvent e) {
            // On an IOException the dialog stays open because the closing options are still empty,
            // letting the user correct the form.
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                try {
                    mPanel.saveForm();
                } catch (IOException ex) {
                    RMAIO.postError(mPanel, ex.getMessage());
                    return;
                }
            }
            // Null closing options let every button close the dialog, so the pressed one now
            // closes it.
            mDd.setClosingOptions(null);
        }
    }
}
