/*
 * A Swing dialog for importing cross sections from shapefiles. It extends the shared shape import
 * dialog with a name row, an optional storage-area shapefile, an optional interpolation-surface
 * file, and two non-modal editors that pick time-series A, B and C parts from attribute fields.
 * The parts chosen in those editors are kept in fields of the dialog, and importShapes later reads
 * them. importShapes passes the name and cross-section parts to the XSectionShapeTableModel. It
 * then copies the chosen storage-area shapefile into the output directory if that is enabled,
 * hides the dialog and notifies the registered finished listeners. editMapping, getOutputFile and
 * importShapes all depend on tableModel, which only createTableModel assigns.
 */
package hec2.fia.xsection.ximport.ui;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.aishape.ShapeImport;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.aishape.stream.ShapeFileSelector;
import hec.map.importer.AbstractShapeImportDialog;
import hec.map.importer.ImportObject;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;

import hec2.fia.xsection.model.TimeSeriesRecord;
import hec2.fia.xsection.ximport.shapeselector.FileChooserShapeSelector;
import hec2.fia.xsection.ximport.shapesource.AiShapefileShapeSource;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileFilter;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

public class CrossSectionImportDialog extends AbstractShapeImportDialog
{
    /**
     * Stored once the controls are built; nothing else in this class reads it.
     */
    private final List<Validator> mValidators;
    /**
     * Row 0 of the options panel; while it is unchecked, the interpolation combo box and its
     * folder button stay disabled.
     */
    JCheckBox mImportInterpolationSurfaceCheckBox;

    public CrossSectionImportDialog(Frame parent, boolean modal,
            List<ShapeSource> sourceList,
            ShapeSource selectedShapeSource,
            StreamAlignmentGlyph streamGlyph,
            ShapeFileSelector selector,
            List<Validator> validators)
    {
        // Field initializers such as the check box and combo boxes run after this super call
        // returns and before buildControls, so buildControls can use them.
        super(parent, modal, sourceList, selectedShapeSource, streamGlyph,
                selector);
        setTitle("Import Cross Sections");
        buildControls();
        // Assigned after buildControls, so the layout code cannot use the validators.
        mValidators = validators;
    }
    JCheckBox mImportStorageAreasCheckBox = new JCheckBox("Storage Areas");
    JComboBox mInterpolationSurfacesComboBox = new JComboBox();
    JComboBox mStorageAreasComboBox = new JComboBox();
    JButton mSelectInterplationSurfaceButton;
    JButton mSelectStorageAreaButton;
    JButton mEditMapping;
    JButton mEditStorageAreaMapping;
    /**
     * Backs the interpolation combo box, so setModel makes this list the combo box's contents.
     */
    RmaListModel mInterpolationListModel = new RmaListModel(true);
    /**
     * Backs the storage-area combo box; setPolygonShapeSource refills it.
     */
    RmaListModel mStorageAreaListModel = new RmaListModel(true);
    JTextField mCrossSectionName;
    ImportXSectionTimeSeriesMappingPanel mMappingPanel;

    /**
     * Inserts a name row at the top of the inherited content pane, lays out the options panel as
     * two rows (interpolation surface, storage areas), adds the cross-section Edit Mapping button
     * to the button panel, and wires the enablement and action listeners.
     */
    private void buildControls()
    {
        Component[] components = getContentPane().getComponents();
        GridBagLayout gbl = (GridBagLayout) getContentPane().getLayout();
        GridBagConstraints constraints;
        // shift the existing rows down to make room for the name row
        for (Component component : components)
        {
            constraints = gbl.getConstraints(component);
            // GridBagConstraints.RELATIVE is -1, so components placed relatively keep their
            // constraints; only components with an explicit column move down one row to free row
            // 0.
            if (constraints.gridx != -1)
            {
                constraints.gridy++;
                gbl.setConstraints(component, constraints);
            }
        }
        JLabel nameLabel = new JLabel("Cross Section Name:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(nameLabel, gbc);

        mCrossSectionName = new JTextField();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        // Spans columns 1 and 2, and weightx 1.0 lets the name field take all extra width.
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(mCrossSectionName, gbc);

        mInterpolationSurfacesComboBox.setModel(mInterpolationListModel);
        mStorageAreasComboBox.setModel(mStorageAreaListModel);

        _optionsPanel.setLayout(new GridBagLayout());
        mEditMapping = new JButton("Edit Mapping");
        gbc = new GridBagConstraints();
        // RELATIVE places the button after whatever the inherited button panel already holds in
        // row 0.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = RmaInsets.INSETS5500;
        _buttonPanel.add(mEditMapping, gbc);

        mImportInterpolationSurfaceCheckBox = new JCheckBox("Interpolation Surface:");

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = RmaInsets.INSETS5500;
        _optionsPanel.add(mImportInterpolationSurfaceCheckBox, gbc);
        // Enables the storage combo box and folder button together with the check box. Edit
        // Mapping also needs a selected file, because the attribute names are read from that file.
        mImportStorageAreasCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                boolean selected = mImportStorageAreasCheckBox.isSelected();
                mStorageAreasComboBox.setEnabled(selected);
                mSelectStorageAreaButton.setEnabled(selected);
                // Example: checked with an empty combo gives false, so the mapping editor cannot
                // open with no file to read fields from.
                boolean enabled = selected && mStorageAreasComboBox.getSelectedItem() != null;
                mEditStorageAreaMapping.setEnabled(enabled);
                mEditStorageAreaMapping.setEnabled(enabled);
            }
        });
        // Runs again on each selection change, so Edit Mapping follows the current item even when
        // the check box was ticked first.
        mStorageAreasComboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                boolean enabled = mImportStorageAreasCheckBox.isSelected() && mStorageAreasComboBox.getSelectedItem() != null;
                mEditStorageAreaMapping.setEnabled(enabled);
            }
        });
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = RmaInsets.INSETS5500;
        _optionsPanel.add(mImportStorageAreasCheckBox, gbc);


        mImportInterpolationSurfaceCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                boolean selected = mImportInterpolationSurfaceCheckBox.isSelected();
                mInterpolationSurfacesComboBox.setEnabled(selected);
                mSelectInterplationSurfaceButton.setEnabled(selected);
            }
        });
        // Both combo boxes start disabled to match their unchecked check boxes.
        mInterpolationSurfacesComboBox.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = RmaInsets.INSETS5500;
        _optionsPanel.add(mInterpolationSurfacesComboBox, gbc);

        mStorageAreasComboBox.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = RmaInsets.INSETS5500;
        _optionsPanel.add(mStorageAreasComboBox, gbc);

        mSelectInterplationSurfaceButton = new JButton(RmaImage.getImageIcon("Images/xsection/open_folder.gif"));
        mSelectInterplationSurfaceButton.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = RmaInsets.INSETS5505;
        _optionsPanel.add(mSelectInterplationSurfaceButton, gbc);

        mSelectStorageAreaButton = new JButton(RmaImage.getImageIcon("Images/xsection/open_folder.gif"));
        mSelectStorageAreaButton.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = RmaInsets.INSETS5505;
        _optionsPanel.add(mSelectStorageAreaButton, gbc);

        mEditStorageAreaMapping = new JButton("Edit Mapping");
        mEditStorageAreaMapping.setEnabled(false);
        gbc = new GridBagConstraints();
        // Column 3 exists only in the storage-area row, so the interpolation row leaves it empty.
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = RmaInsets.INSETS5505;
        _optionsPanel.add(mEditStorageAreaMapping, gbc);
        
        // Both combo boxes hold SelectedFile items; the renderer shows only the file name, not the
        // full path.
        mStorageAreasComboBox.setRenderer(new FileNameRenderer());
        mInterpolationSurfacesComboBox.setRenderer(new FileNameRenderer());

        mSelectStorageAreaButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectStorageAreasActionPerformed();
            }
        });
        mSelectInterplationSurfaceButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectInterpolationSurfaceActionPerformed();
            }
        });

        mEditMapping.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                editMapping();
            }
        });
        mEditStorageAreaMapping.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                editStorageAreaMapping();
            }
        });

    }
    /**
     * Mapping state for the cross sections. The OK handler in editMapping sets the A, B and C
     * parts, and importShapes passes them on. Each starts as "" until the user confirms a mapping.
     */
    List<TimeSeriesRecord> tsrList = new ArrayList<TimeSeriesRecord>();
    JDialog dialog = null;
    String xsAPart = "";
    String xsBPart = "";
    String xsCPart = "";
    String xsEPart = "";

    /**
     * Builds the mapping panel and its non-modal dialog the first time it is called and reuses
     * them after that. The OK/Cancel listener is therefore registered only once. Each call
     * refreshes the field names from the table model's current shape imports, together with the
     * parts chosen before.
     */
    private void editMapping()
    {
        if (mMappingPanel == null)
        {
            mMappingPanel = new ImportXSectionTimeSeriesMappingPanel();
            dialog = new JDialog(this, "Edit Time Series Mappings", false);
            dialog.getContentPane().add("Center", mMappingPanel);
            dialog.pack();
            mMappingPanel.addOkButtonListener(new ImportXSectionTimeSeriesMappingPanel.OkButtonListener()
            {
                public void okButtonPressed()
                {
                    // Only OK copies the selections into the dialog's fields; Cancel hides the
                    // editor and keeps the last confirmed parts.
                    xsAPart = mMappingPanel.getSelectedAPart();
                    xsBPart = mMappingPanel.getSelectedBPart();
                    xsCPart = mMappingPanel.getSelectedCPart();
                    dialog.setVisible(false);
                }

                public void cancelButtonPressed()
                {
                    dialog.setVisible(false);
                }
            });
        }

        // A new provider on each call, so field names come from whatever shapes the table model
        // holds now; tableModel must already be set.
        ImportXSectionTimeSeriesMappingPanel.FieldNameProvider provider = new ShapeImportFieldNameProvider(tableModel.getShapeImport());

        mMappingPanel.setAttributeValues(provider, xsAPart, xsBPart, xsCPart);

        // The editor is non-modal, so a second click may find it still open; it is raised rather
        // than shown again.
        if (dialog.isVisible())
        {
            dialog.toFront();
        }
        else
        {
            dialog.setVisible(true);
        }
    }
    /**
     * Storage-area counterparts of the cross-section mapping fields. They are filled by the OK
     * handler in editStorageAreaMapping, and importShapes passes the parts to
     * ImportStorageAreaShapefile.
     */
    List<TimeSeriesRecord> saTsrList = new ArrayList<TimeSeriesRecord>();
    ImportXSectionTimeSeriesMappingPanel mSaMappingPanel = null;
    JDialog saDialog = null;
    String saAPart = "";
    String saBPart = "";
    String saCPart = "";
    XSectionShapeTableModel tableModel;

    /**
     * Same lazy build-once pattern as editMapping, but field names are read directly from the
     * selected storage-area shapefile through GeoTools rather than from the table model.
     */
    private void editStorageAreaMapping()
    {
        if (mSaMappingPanel == null)
        {
            mSaMappingPanel = new ImportXSectionTimeSeriesMappingPanel();
            saDialog = new JDialog(this, "Edit Time Series Mappings", false);
            saDialog.getContentPane().add("Center", mSaMappingPanel);
            saDialog.pack();
            mSaMappingPanel.addOkButtonListener(new ImportXSectionTimeSeriesMappingPanel.OkButtonListener()
            {
                public void okButtonPressed()
                {
                    saTsrList = mSaMappingPanel.getTimeSeriesRecords();
                    saAPart = mSaMappingPanel.getSelectedAPart();
                    saBPart = mSaMappingPanel.getSelectedBPart();
                    saCPart = mSaMappingPanel.getSelectedCPart();
                    saDialog.setVisible(false);
                }

                public void cancelButtonPressed()
                {
                    saDialog.setVisible(false);
                }
            });
        }
        // getStorageAreaFile returns "" rather than null when nothing is selected. The exists()
        // check below then fails, and the editor opens with no field names.
        String file = getStorageAreaFile();
        
        // Final so the anonymous provider below can capture it; it is filled before the provider
        // is created.
        final List<String> attributeNames = new ArrayList<String>();
        if (file != null) {
            try {
                Map params = new HashMap<>();
                File f = new File(file);

                if(f.exists()) {
                    // The "url" parameter lets DataStoreFinder choose a store by file type, here a
                    // shapefile store.
                    params.put("url", f.toURI().toURL());

                    DataStore dataStore = DataStoreFinder.getDataStore(params);

                    String[] typeNames = dataStore.getTypeNames();
                    // A shapefile store exposes one feature type, so the first type name is the
                    // one to read.
                    SimpleFeatureSource featureSource = dataStore.getFeatureSource(typeNames[0]);
                    SimpleFeatureCollection features = featureSource.getFeatures();
                    SimpleFeatureType schema = features.getSchema();
                    int attributeCount = schema.getAttributeCount();
                    for (int i = 0; i < attributeCount; i++) {
                        AttributeDescriptor descriptor = schema.getDescriptor(i);
                        String localName = descriptor.getLocalName();
                        // "the_geom" is the geometry attribute name in GeoTools shapefile schemas,
                        // so skipping it leaves only data fields that can serve as time-series
                        // parts.
                        if (!localName.equals("the_geom")) {
                            attributeNames.add(localName);
                        }
                    }
                }                
            } catch (IOException ex) {
                // The error is logged and the editor still opens, with whatever names were
                // collected before the failure.
                Logger.getLogger(CrossSectionImportDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        ImportXSectionTimeSeriesMappingPanel.FieldNameProvider provider = new ImportXSectionTimeSeriesMappingPanel.FieldNameProvider() {
            public List<String> getFieldNames()
            {
                return attributeNames;
            }
        };

        // Passes the last confirmed parts back in, so reopening the editor shows the earlier
        // choice.
        mSaMappingPanel.setAttributeValues(provider,saAPart, saBPart, saCPart);

        if (saDialog.isVisible())
        {
            saDialog.toFront();
        }
        else
        {
            saDialog.setVisible(true);
        }

    }

    /**
     * Opens a file chooser at the last remembered directory, with a shapefile extension filter,
     * and returns when the user cancels.
     */
    private void selectInterpolationSurfaceActionPerformed()
    {
        Project p = Project.getCurrentProject();
        // Preferences are keyed by this class's package, so both file pickers share one "LastDir"
        // entry. The default is the project workspace, or "" when no project is open.
        Preferences userRoot = Preferences.userNodeForPackage(getClass());
        String lastDir = userRoot.get("LastDir", p != null ? p.getWorkspacePath() : "");
        JFileChooser chooser = new JFileChooser();
        if (lastDir != null && lastDir.length() > 0)
            chooser.setCurrentDirectory(new File(lastDir));
        FileFilter filter = new RMAFilenameFilter("shp", "Shapefile (*.interpolation)");
        chooser.setFileFilter(filter);
        int showOpenDialog = chooser.showOpenDialog(this);
        if (showOpenDialog != JFileChooser.APPROVE_OPTION)
            return;
    }

    /**
     * Lets the user browse for a storage-area shapefile, remembers its folder, and adds it to the
     * storage combo box as the selected item.
     */
    private void selectStorageAreasActionPerformed()
    {
        Project p = Project.getCurrentProject();
        Preferences userRoot = Preferences.userNodeForPackage(getClass());
        String lastDir = userRoot.get("LastDir", p != null ? p.getWorkspacePath() : "");
        JFileChooser chooser = new JFileChooser();
        if (lastDir != null && lastDir.length() > 0)
            chooser.setCurrentDirectory(new File(lastDir));
        FileFilter filter = new RMAFilenameFilter("shp", "Shapefile (*.shp)");
        chooser.setFileFilter(filter);
        int showOpenDialog = chooser.showOpenDialog(this);
        if (showOpenDialog != JFileChooser.APPROVE_OPTION)
            return;
        File selectedFile = chooser.getSelectedFile();
        if (selectedFile == null)
            return;
        // Saved only after an approved, non-null selection, so cancelling keeps the previous
        // directory.
        userRoot.put("LastDir", selectedFile.getParent());
        Object obj = new SelectedFile(selectedFile);
        mStorageAreasComboBox.addItem(obj);
        // Selecting the new item triggers the combo box's action listener, which may enable Edit
        // Mapping if the check box is ticked.
        mStorageAreasComboBox.setSelectedItem(obj);
    }

    /**
     * Keeps the typed reference to the model. tableModel has no field initializer, so a value set
     * here while the superclass constructor runs is not cleared afterwards.
     */
    protected ShapeImportTableModel createTableModel(RmaJTable table)
    {
        tableModel = new XSectionShapeTableModel(table);
        return tableModel;
    }

    public String getOutputFile()
    {
        // "" before createTableModel has run.
        return tableModel != null ? tableModel.getOutputFile() : "";
    }

    public String getSelectedAttributeName()
    {
        // The combo box comes from the superclass; returns "" when no field is selected.
        Object selectedItem = _availableFieldsComboBox.getSelectedItem();
        return selectedItem != null ? selectedItem.toString() : "";
    }

    public String getStorageAreaFile()
    {
        Object selectedItem = mStorageAreasComboBox.getSelectedItem();
        // Items in this combo box are always SelectedFile instances, because setPolygonShapeSource
        // and selectStorageAreasActionPerformed add only those.
        return selectedItem != null ? ((SelectedFile) selectedItem).getFilePath() : "";
    }

    /**
     * Empty until importShapes has built a storage-area output path; it holds the intended path
     * even if writing that file failed.
     */
    public String getImportedStorageAreaFile()
    {
        return mImportedStorageAreaShapeFile;
    }

    public String getInterpolationSurfaceFile()
    {
        Object selectedItem = mInterpolationSurfacesComboBox.getSelectedItem();
        return selectedItem != null ? ((SelectedFile) selectedItem).getFilePath() : "";
    }

    public boolean getUseStorageAreaFile()
    {
        return mImportStorageAreasCheckBox.isSelected();
    }

    public boolean getUseInterpolationSurfaceFile()
    {
        return mImportInterpolationSurfaceCheckBox.isSelected();
    }

    protected String getTypeString()
    {
        return "";
    }

    /**
     * Runs the import: cross sections first through the table model, then the optional
     * storage-area copy, then it hides the dialog and notifies listeners. The hide and the
     * notification also happen when the storage write reports an error.
     */
    public void importShapes()
    {
        // Set before importShapes so the table model writes into the dialog's current output
        // directory.
        tableModel.setOutputDirectory(mOutputDirectory);
        tableModel.importShapes(mCrossSectionName.getText(), xsAPart, xsBPart,
                xsCPart, xsEPart);
        if (mImportStorageAreasCheckBox.isSelected())
        {
            Object selectedItem = mStorageAreasComboBox.getSelectedItem();
            if (selectedItem != null)
            {
                String inputFilePath = ((SelectedFile) selectedItem).getFilePath();
                RmaFile inputFile = FileManagerImpl.getFileManager().getFile(inputFilePath);
                // Falls back to the JVM temp directory when no output directory is set or it is
                // empty.
                String path = mOutputDirectory != null && !mOutputDirectory.isEmpty()
                        ?  mOutputDirectory
                        : System.getProperty("java.io.tmpdir");
                // Adds a separator only if one of either style is missing, so "dir/" and "dir\\"
                // are not doubled.
                if (!path.endsWith("/") && !path.endsWith("\\"))
                    path = path + "/";
                // Example: name "Reach" and directory "out" give "out/" +
                // userNameToFileName("Reach_SA") + ".shp", so each cross-section name gets its own
                // storage-area file.
                path = path + RMAIO.userNameToFileName(mCrossSectionName.getText() + "_SA") + ".shp";
                ImportStorageAreaShapefile isas = new ImportStorageAreaShapefile();
                RmaFile outputFile = FileManagerImpl.getFileManager().getFile(path);
                // Recorded before writing, so getImportedStorageAreaFile reports the path even if
                // writeData throws.
                mImportedStorageAreaShapeFile = path;
                try
                {
                    isas.writeData(inputFile, outputFile, saAPart, saBPart, saCPart, null);
                }
                catch (IOException e)
                {
                    // The error goes to the user as a message, and the import continues to close
                    // the dialog.
                    RMAIO.postError(this, e.getMessage());
                }
            }
        }
        setVisible(false);
        fireActionFinished();
    }
    private String mImportedStorageAreaShapeFile = "";

    public String getCrossSectionName()
    {
        return mCrossSectionName.getText();
    }

    /**
     * A standalone launcher that opens the dialog on one cross-section shapefile source with two
     * storage-area choices, no stream glyph and no validators.
     */
    public static void main(String[] args)
    {
        String fname = "G:/FIA_WATERSHEDS/Bull_Shoals/Bull_Shoals/maps/XSCutlines.shp";
        ShapeSource source = new AiShapefileShapeSource(FileManagerImpl.getFileManager().getFile(fname));
        List<ShapeSource> list = new ArrayList<ShapeSource>();
        list.add(source);

        CrossSectionImportDialog dlg = new CrossSectionImportDialog(null, false,
                list,
                source,
                null,
                new FileChooserShapeSelector(3),
                Collections.EMPTY_LIST);
        List<String> storageAreaShapes = new ArrayList<String>();
        storageAreaShapes.add("G:/FIA_WATERSHEDS/Bull_Shoals/Bull_Shoals/maps/StorageAreas.shp");
        storageAreaShapes.add("G:/FIA_WATERSHEDS/CherryCreek/maps/Cherry_Creek_Storage.shp");
        // Fills the storage combo box before the dialog is shown, so the user can pick an entry
        // without browsing.
        dlg.setPolygonShapeSource(storageAreaShapes);
        dlg.setVisible(true);
    }
    String mOutputDirectory = "";

    /**
     * Must be called before importShapes for output to go anywhere other than the temp directory.
     */
    public void setOutputDirectory(String outputDirectory)
    {
        this.mOutputDirectory = outputDirectory;
    }

    /**
     * Replaces the storage-area choices with the given paths, each wrapped as a SelectedFile. A
     * null list leaves the combo box empty.
     */
    public void setPolygonShapeSource(List<String> polygonSources)
    {
        mStorageAreaListModel.clear();
        List<SelectedFile> files = new ArrayList<SelectedFile>();
        for (int i = 0; polygonSources != null && i
                < polygonSources.size(); i++)
            files.add(new SelectedFile(new File(polygonSources.get(i))));
        mStorageAreaListModel.addAll(files);
    }

    /**
     * Wraps a File so the combo boxes show the short name through toString while callers get the
     * absolute path.
     */
    private class SelectedFile
    {

        File f = null;

        public SelectedFile(File file)
        {
            f = file;
        }

        public String getFilePath()
        {
            return f.getAbsolutePath();
        }

        public String toString()
        {
            return f.getName();
        }
    }

    /**
     * Notifies listeners in registration order. A listener added twice is called twice, because
     * the list keeps duplicates.
     */
    protected void fireActionFinished()
    {
        for (int i = 0; i < mListeners.size(); i++)
            mListeners.get(i).finished();
    }

    /**
     * Callback for code that must react after importShapes has finished and hidden the dialog.
     */
    public static interface ActionFinishedListener
    {

        public void finished();
    }
    private List<ActionFinishedListener> mListeners = new ArrayList();

    /**
     * Null listeners are ignored, so fireActionFinished never meets a null entry.
     */
    public void addFinishedListener(ActionFinishedListener listener)
    {
        if (listener == null)
            return;
        mListeners.add(listener);
    }

    public void removeFinishedListener(ActionFinishedListener listener)
    {
        if (listener == null)
            return;
        // ArrayList.remove drops only the first matching entry, so a listener added twice needs
        // two removals.
        mListeners.remove(listener);
    }
    

    /**
     * Delegates to a stock combo-box renderer but passes it a name string. RmaFile values show
     * getName(), SelectedFile values show their file name, and anything else, null included, shows
     * as an empty cell.
     */
    public class FileNameRenderer implements ListCellRenderer
    {

        ListCellRenderer defaultRenderer = new JComboBox().getRenderer();

        public Component getListCellRendererComponent(JList list, Object v,
                int index, boolean isSelected, boolean cellHasFocus)
        {
            String fileName = v instanceof RmaFile ? ((RmaFile) v).getName()
                    : v instanceof SelectedFile ? v.toString() : "";
            return defaultRenderer.getListCellRendererComponent(list, fileName,
                    index, isSelected, cellHasFocus);
        }
    }
    
    /**
     * Supplies field names for the cross-section mapping editor from the table model's shape
     * imports, using the attribute of the first shape found.
     */
    private class ShapeImportFieldNameProvider implements ImportXSectionTimeSeriesMappingPanel.FieldNameProvider
    {

        List<ShapeImport> mShapeImport;

        public ShapeImportFieldNameProvider(List<ShapeImport> shapeImport)
        {
            mShapeImport = shapeImport;
        }

        public List<String> getFieldNames()
        {
            for (int i = 0; i < mShapeImport.size(); i++)
            {
                ShapeImport si = mShapeImport.get(i);
            }
            List<String> fieldNames = new ArrayList<String>();
            // field names come from the first import that has any shapes
            for (int i = 0; i < mShapeImport.size(); i++)
            {
                ShapeImport si = mShapeImport.get(i);
                if (si.getShapeCount() == 0)
                    continue;
                // Only the first shape's attribute is read; its fields become the whole list, and
                // the break stops after the first import that has shapes.
                ImportObject io = (ImportObject)si.getShapes().get(0);
                Attribute attribute = io.getAttribute();
                Field[] fields = attribute.getFields();
                for (int fieldIndex = 0; fieldIndex < fields.length; fieldIndex++)
                {
                    fieldNames.add(fields[fieldIndex].getName());
                }
                break;
            }
            // Empty when the list of imports is empty or every import has zero shapes.
            return fieldNames;
        }
    }
}
