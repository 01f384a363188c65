/*
 * Collects the settings for writing a structure inventory to a shapefile: an output path, a
 * coordinate reference system and a list of field ids. The path comes from the text field or from
 * the "..." save chooser, which is shown on Windows only, and is normalized to a .shp name. The
 * CRS starts as the current project's and changes only when Study Projection is clicked or a .prj
 * file is loaded. OK, Cancel and the close box only set the canceled flag and hide the dialog, so
 * callers show it, check isCanceled, then read getShapeFile, getCRS, getCRSFile and
 * getSelectedExportFields.
 */
package hec2.fia.ui.inventory;

import com.rma.model.Project;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.geotools.ui.CoordinateTransformPanel;
import hec.map.transform.CoordinateTransformDialog;

import hec2.fia.model.Inventory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

import org.apache.commons.io.FilenameUtils;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class InventoryShapefileExportDialog extends JDialog {

    /**
     * Set true by Cancel or the close box and false by OK; it starts false, so a dialog hidden any
     * other way reads as not canceled.
     */
    boolean _canceled = false;
    protected CoordinateTransformPanel ctPanel;
    /**
     * Export projection; set to the project CRS at the end of buildControls and whenever Study
     * Projection is clicked, and replaced by a parsed .prj file in loadFromFileAction.
     */
    CoordinateReferenceSystem _crs;
    JRadioButton _studyProjectionRadioButton;
    JRadioButton _userDefinedRadioButon;
    JButton _exploreBtn;
    RmaJTextField _projectFileTxt;
    JButton _loadFromFileBtn;
    /**
     * Filters offered by the "..." chooser; null until setFileFilters is called, and then the
     * chooser shows only its own default filter.
     */
    FileFilter[] _fileFilter;
    /**
     * Last path approved in the "..." chooser, already ending in .shp; null until a choice is
     * approved.
     */
    File _shapeFile;
    /**
     * Last .prj file picked; it is set as soon as a file is chosen, even if the file is missing or
     * its contents fail to parse.
     */
    File _crsFile;
    
    public InventoryShapefileExportDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.InventoryShapefileExport.Window.label"));
        // Field initializers such as the optional data table run after super and before this call,
        // so the table already exists when buildControls lays it out.
        buildControls();
    }

    // Table of optional fields, each row picked from a combo box.
    RmaJTable _optionalDataTable = new RmaJTable(this, new String[] {
            ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.InventoryShapefileExport.Editor.ShapefileField.label")
    }) {
        // Fixes the visible height at twelve rows whatever the row count; the row height is read
        // when layout asks, so the 1.3 scaling set in buildControls is included, e.g. 20-pixel
        // rows give a 240-pixel viewport.
        @Override
        public Dimension getPreferredScrollableViewportSize() {
            Dimension d = super.getPreferredScrollableViewportSize();
            d.height = getRowHeight() * 12;
            return d;
        }
    };
    /**
     * Replaced in buildControls by a model over the same KEY_ID list that feeds the table's combo
     * editor.
     */
    ListModel _keyListModel = new RmaListModel(true);
    JComboBox _optionalFieldDescriptors = null;

    /**
     * Pairs a field id with its label; toString returns the label, so the combo box and cells show
     * the text while getSelectedExportFields reads the id.
     */
    private class KEY_ID {

        String string = "";
        int id = -1;

        public KEY_ID(int id, String toString) {
            this.id = id;
            string = toString;
        }

        @Override
        public String toString() {
            return string;
        }
    };

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void buildControls() {

        // Content pane rows are 0 path, 1 default fields, 2 projection, 3 optional data table, 4
        // buttons; the plain add calls below also reach the content pane, as JDialog forwards
        // them.
        getContentPane().setLayout(new GridBagLayout());

        JPanel cp = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(cp, gbc);

        JLabel label = new JLabel(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Import.Inventory.InventoryShapefileExport.Editor.Shapefile.label"));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        cp.add(label, gbc);

        _projectFileTxt = new RmaJTextField();
        _projectFileTxt.setColumns(30);
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.INSETS5500;
        cp.add(_projectFileTxt, gbc);

        // for windows os only
        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            _exploreBtn = new JButton("...");
            gbc.gridx = 2;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5500;
            cp.add(_exploreBtn, gbc);
            _exploreBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    exploreProjectDirAction();
                }
            });
        }
        
        // Default Fields
        JPanel defaultFieldsPanel = new JPanel(new GridBagLayout());
        // A fresh constraints object is used so settings left from the path row do not carry over
        // to this panel.
        gbc = new GridBagConstraints();
        defaultFieldsPanel.setBorder(new TitledBorder("Default Fields"));
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        add(defaultFieldsPanel, gbc);
        
        // These four labels are text only; the default fields they name are added unconditionally
        // by getSelectedExportFields.
        label = new JLabel("Structure Name");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        defaultFieldsPanel.add(label, gbc);
        
        label = new JLabel("Structure Value");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        defaultFieldsPanel.add(label, gbc);
        
        label = new JLabel("Damage Category");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        defaultFieldsPanel.add(label, gbc);
        
        label = new JLabel("Occupancy Type");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        defaultFieldsPanel.add(label, gbc);
        
        //Default Projection Panel
        JPanel defaultProjectionPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        defaultProjectionPanel.setBorder(new TitledBorder("Default Projection"));
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        add(defaultProjectionPanel, gbc);
        
        _studyProjectionRadioButton = new JRadioButton("Study Projection");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5500;
        defaultProjectionPanel.add(_studyProjectionRadioButton, gbc);

        _userDefinedRadioButon = new JRadioButton("User Defined");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5500;
        defaultProjectionPanel.add(_userDefinedRadioButon, gbc);
        
        // The constraints still hold gridy 1 from the User Defined button, so this button sits
        // beside it in column 1.
        _loadFromFileBtn = new JButton("Load from file...");
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5500;
        defaultProjectionPanel.add(_loadFromFileBtn, gbc);
        
        _loadFromFileBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                loadFromFileAction();
            }
        });
        
        // Grouping makes the two choices exclusive; Study Projection is preselected to match the
        // project CRS assigned to _crs at the end of this method and the load button disabled
        // below.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_userDefinedRadioButon);
        bg.add(_studyProjectionRadioButton);
        _studyProjectionRadioButton.setSelected(true);

        JPanel optionalDataPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(optionalDataPanel, gbc);
        optionalDataPanel.setBorder(BorderFactory.createTitledBorder("Optional Data"));
        optionalDataPanel.setLayout(new BorderLayout());
        optionalDataPanel.add(new JScrollPane(_optionalDataTable), BorderLayout.CENTER);
        

        // Ids are listed in display order, not numeric order; the export receives the ids, while
        // the strings are only what the user sees.
        List objects = new ArrayList();
        objects.add(new KEY_ID(0, "Structure Name"));
        objects.add(new KEY_ID(5, "Foundation Height"));
        objects.add(new KEY_ID(4, "Content Value"));
        objects.add(new KEY_ID(7, "Other Value"));
        objects.add(new KEY_ID(8, "Car Value"));
        objects.add(new KEY_ID(20, "Number of cars"));
        objects.add(new KEY_ID(21, "Car carrying capacity"));
        objects.add(new KEY_ID(12, "Population Day Over 65"));
        objects.add(new KEY_ID(13, "Population Night Over 65"));
        objects.add(new KEY_ID(10, "Population Day Under 65"));
        objects.add(new KEY_ID(11, "Population Night Under 65"));
        objects.add(new KEY_ID(14, "Number Stories"));
        objects.add(new KEY_ID(17, "Foundation Type"));
        objects.add(new KEY_ID(18, "Construction Type"));
        objects.add(new KEY_ID(19, "Description"));

        _keyListModel = new RmaListModel(true, objects);
        // Every cell of column 0 edits through a combo box over these KEY_IDs; a cell never set
        // holds no KEY_ID and is skipped on export.
        _optionalDataTable.setComboBoxEditor(0, objects.toArray(), true);
        // Ten rows means at most ten optional fields can be picked.
        _optionalDataTable.setNumRows(10);
        // Row height grows by 30 percent and is truncated to int, e.g. 16 becomes 20.
        _optionalDataTable.setRowHeight((int) (_optionalDataTable.getRowHeight() * 1.3));

        ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(cmdPanel, gbc);

        cmdPanel.addCmdPanelListener(createCmdPanelListener());
        // Disabled until User Defined is chosen, matching the preselected Study Projection.
        _loadFromFileBtn.setEnabled(false);
        
        // Closing through the window frame counts as cancel; JDialog's default close action then
        // hides the dialog.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                _canceled = true;
            }
        });
        
        ElevationSourceRadioButtonActionListener listener = new ElevationSourceRadioButtonActionListener();
        _studyProjectionRadioButton.addActionListener(listener);
        _userDefinedRadioButon.addActionListener(listener);
        
        // Read last so getCRS returns the project's CRS even if the user never touches the
        // projection controls.
        _crs = Project.getCurrentProject().getCoordinateReferenceSystem();
    }

    /**
     * The four default ids 0, 3, 1, 2 always come first, followed by one id per table row holding
     * a KEY_ID, in row order, with no de-duplication. Example: rows Foundation Height, empty, Car
     * Value give [0, 3, 1, 2, 5, 8].
     */
    public int[] getSelectedExportFields() {
        List<Integer> exportList = new ArrayList<Integer>();

        // default fields, always exported
        exportList.add(0);
        exportList.add(3);
        exportList.add(1);
        exportList.add(2);

        TableModel tm = _optionalDataTable.getModel();
        Object obj;
        for (int i = 0; i < tm.getRowCount(); i++) {
            obj = tm.getValueAt(i, 0);
            if(obj instanceof KEY_ID) {
                exportList.add(((KEY_ID)obj).id);
            }
        }
        // Unboxes the list into a primitive array of the same size and order.
        int ids[] = new int[exportList.size()];
        int idx = 0;
        for (Integer id : exportList) ids[idx++] = id;
        return ids;
    }
    
    /**
     * Attached to both projection buttons; it reads the resulting selection rather than the event
     * source.
     */
    private class ElevationSourceRadioButtonActionListener implements ActionListener {

        public ElevationSourceRadioButtonActionListener() {
            
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // Study Projection discards any CRS loaded from file by re-reading the project CRS.
            if(_studyProjectionRadioButton.isSelected()) {
                _crs = Project.getCurrentProject().getCoordinateReferenceSystem();
                _loadFromFileBtn.setEnabled(false);
            }
            else {
                // User Defined keeps the current _crs until a .prj file is loaded and parsed, so
                // with no load the study CRS is still returned.
                _loadFromFileBtn.setEnabled(true);
            }
        }
    }
    
    /**
     * Any button id hides the dialog; ids other than 4 and 8 leave _canceled as it was.
     */
    protected ButtonCmdPanelListener createCmdPanelListener() {
        return new ButtonCmdPanelListener() {

            @Override
            public void buttonCmdActionPerformed(ActionEvent e) {
                switch (e.getID()) {
                    case 4: // cancel
                        _canceled = true;
                        break;
                    case 8: // ok
                        _canceled = false;
                        break;
                }
                setVisible(false);
            }
        };
    }
    protected Inventory _structureInventory = null;
    protected List _InventoryShapefileExports = null;

    public void setInventory(Inventory inventory) {
        this._structureInventory = inventory;
    }

    public boolean isCanceled() {
        return _canceled;
    }

    /**
     * Empty: no controls are filled from the inventory.
     */
    public void fillForm() {
    }

    /**
     * Opens a save chooser with the configured filters, the first one as default. On approval the
     * last extension is swapped for .shp, e.g. roads.dbf and roads both become roads.shp; the
     * result is stored in _shapeFile and copied to the text field. On cancel it returns null and
     * keeps the earlier choice.
     */
    protected File exploreProjectDirAction() {
        JFileChooser fc = new JFileChooser();

        FileFilter filters[] = this._fileFilter;
        for (int i = 0; filters != null && i < filters.length; i++) {
            fc.addChoosableFileFilter(filters[i]);
        }
        if (filters != null && filters.length > 0) {
            fc.setFileFilter(filters[0]);
        }

        int returnValue = fc.showSaveDialog(this);
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            _shapeFile = fc.getSelectedFile();
            String shapeFileName = FilenameUtils.removeExtension(_shapeFile.toString());
            _shapeFile = new File(shapeFileName + ".shp");
            this._projectFileTxt.setText(_shapeFile.getAbsolutePath());
            return _shapeFile;
        }
        return null;
    }
    
    /**
     * Reads the chosen .prj file, joining its lines with no separator, and parses the text as WKT
     * into _crs. Cancel or a missing file returns silently; read and parse errors are logged and
     * shown to the user. In all of these cases _crs keeps its previous value.
     */
    protected void loadFromFileAction() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new RMAFilenameFilter("prj", "Projection (*.prj)"));
        int results = fileChooser.showOpenDialog(this);
        if (results != JFileChooser.APPROVE_OPTION) {
            return;
        }
        
        _crsFile = fileChooser.getSelectedFile();
        if(_crsFile == null || _crsFile.exists() == false) {
            return;
        }
        
        try {
            
            BufferedReader reader = new BufferedReader(new FileReader(_crsFile));
            StringBuilder sb = new StringBuilder();
            try {
                String line;
                
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                
                try {
                    _crs = CRS.getDefault().parseWkt(sb.toString());
                }
                catch(CRSException ex) {
                    Logger.getLogger(CoordinateTransformDialog.class.getName()).log(Level.SEVERE, null, ex);
                    RMAIO.postError(this, ex.getLocalizedMessage());
                }
                
            }
            catch(IOException ex) {
                RMAIO.postError(this, ex.getLocalizedMessage());
                Logger.getLogger(CoordinateTransformPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
            finally {
                try {
                    // Runs whether reading and parsing succeeded or not, so the file handle is
                    // released after a parse error too.
                    reader.close();
                }
                catch(IOException ex) {
                    Logger.getLogger(CoordinateTransformPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            
        }
        catch(FileNotFoundException ex) {
            RMAIO.postError(this, ex.getLocalizedMessage());
            Logger.getLogger(CoordinateTransformPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
                    
                
    }

    /**
     * The text field wins over _shapeFile: its trimmed text gets its last extension swapped for
     * .shp, e.g. " out/a.txt " gives out/a.shp. Empty text falls back to _shapeFile, which is null
     * if the chooser was never approved.
     */
    public File getShapeFile() {
        // the path in the Shapefile field, typed or filled by "..." (shown on Windows only)
        String path = _projectFileTxt.getText().trim();
        if (path.length() > 0) {
            return new File(FilenameUtils.removeExtension(path) + ".shp");
        }
        return _shapeFile;
    }
    
    public File getCRSFile() {
        return _crsFile;
    }
    
    public CoordinateReferenceSystem getCRS() {
        return _crs;
    }

    /**
     * Must be called before the "..." button is used for the filters to appear in the chooser.
     */
    public void setFileFilters(FileFilter[] fileFilter) {
        _fileFilter = fileFilter;
    }
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
        }

        /* Create and display the dialog */
        InventoryShapefileExportDialog dlg = new InventoryShapefileExportDialog(new JFrame(), true);
        dlg.pack();
        dlg.setLocation(300, 300);
        dlg.setVisible(true);
    }
}
