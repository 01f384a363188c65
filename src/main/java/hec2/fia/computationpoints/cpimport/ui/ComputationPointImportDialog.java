/*
 * Builds a computation point shapefile import dialog on top of a shared shape-import dialog by
 * adding a name field above the inherited controls and an Edit Mapping button to its button panel.
 * The button opens a non-modal mapping panel that lists the attribute fields of the loaded shapes.
 * Pressing OK there stores three part mappings on this dialog. On import, the dialog checks that
 * there are rows and a name, then passes the name, the mappings and the project coordinate system
 * to the table model, opens rating curve editing if any curves were defined, and displays the
 * result.
 */
package hec2.fia.computationpoints.cpimport.ui;

import com.rma.map.aishape.SelectShapeFile;
import com.rma.model.Project;

import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.aishape.ShapeImport;
import hec.map.aishape.ShapeImportProgressIndicator;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.importer.AbstractShapeImportDialog;
import hec.map.importer.ImportObject;
import hec.map.importer.ShapeSource;

import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.computationpoints.ui.action.EditRatingCurvesAction;
import hec2.fia.objectdisplayer.DisplayObjectFactory;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

@Deprecated
public class ComputationPointImportDialog extends AbstractShapeImportDialog {
    JTextField mComputationPointTextField;
    JDialog dialog;
    ComputationPointTimeSeriesMappingPanel mMappingPanel;
    JButton mEditMapping;

    public ComputationPointImportDialog(Frame parent, boolean modal, List<ShapeSource> sourceList) {
        super(parent, modal, sourceList,null,null, new SelectShapeFile(new int[]{1}));
        setTitle(ResourceBundle.getBundle("hec2/fia/computationpoints/cpimport/ui/Bundle").getString("ImportCompuationPoints.Dialog.Title.label"));
        // Runs after the superclass constructor because it shifts the components that constructor
        // already placed in the content pane.
        buildControls();
    }

    private void buildControls() {
        // move the existing components down one row to make room for the name field
        Component[] components = getContentPane().getComponents();
        // The cast assumes the inherited content pane uses GridBagLayout and fails with a
        // ClassCastException if it does not.
        GridBagLayout gbl = (GridBagLayout) getContentPane().getLayout();
        for (Component component : components) {
            GridBagConstraints constraints = gbl.getConstraints(component);
            // A gridx of -1 is GridBagConstraints.RELATIVE, so relatively placed components are
            // left where they are and only absolutely placed ones move.
            if (constraints.gridx != -1) {
                // Shifting every absolute row by one frees row 0; for example, a table at row 0
                // moves to row 1, and the name label and field take row 0.
                constraints.gridy++;
                gbl.setConstraints(component, constraints);
            }
        }

        JLabel nameLabel = new JLabel(ResourceBundle.getBundle("hec2/fia/computationpoints/cpimport/ui/Bundle").getString("ImportCompuationPoints.Dialog.CompuationPointName.label"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(nameLabel, gbc);
        mComputationPointTextField = new JTextField();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        // The field spans columns 1 and 2 and, with weightx 1.0, takes all extra horizontal width
        // while the label keeps its preferred size.
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.00;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(mComputationPointTextField, gbc);
        
        mEditMapping = new JButton("Edit Mapping");
        gbc = new GridBagConstraints();
        // RELATIVE places the button after whatever the button panel already holds in its row 0.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = RmaInsets.INSETS5500;
        _buttonPanel.add(mEditMapping, gbc);

        mEditMapping.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                editMapping();
            }
        });
    }

    private void editMapping() {
        // The panel and its dialog are built once and then reused, so the OK listener is
        // registered only one time however often the button is pressed.
        if (mMappingPanel == null)
        {
            mMappingPanel = new ComputationPointTimeSeriesMappingPanel();
            // The dialog is non-modal, so the import dialog stays usable while mappings are
            // edited.
            dialog = new JDialog( this, "Edit Time Series Mappings", false );
            dialog.getContentPane().add( "Center", mMappingPanel );
            dialog.setLocationRelativeTo( this );
            dialog.pack();
            
            mMappingPanel.addOkButtonListener(new ComputationPointTimeSeriesMappingPanel.OkButtonListener(){
                @Override
                public void okButtonPressed() {
                    // OK copies the three selections into the fields that importShapes later
                    // reads; Cancel only hides the dialog and keeps the previous values.
                    aPartMap = mMappingPanel.getSelectedAPart();
                    bPartMap = mMappingPanel.getSelectedBPart();
                    cPartMap = mMappingPanel.getSelectedCPart();
                    dialog.setVisible(false);
                }
                @Override
                public void cancelButtonPressed() {
                    dialog.setVisible(false);
                }
            });
        }
        // A fresh provider is made on each open so field names follow the shapes loaded at that
        // moment, and the current mappings are passed back so the panel shows earlier choices.
        ComputationPointTimeSeriesMappingPanel.FieldNameProvider provider = new ShapeImportFieldNameProvider(mTableModel.getShapeImport());
        this.mMappingPanel.setAttributeValues( provider, aPartMap, bPartMap, cPartMap );
        // An open dialog is raised instead of shown again.
        if( dialog.isVisible() ) dialog.toFront();
        else dialog.setVisible( true );
    }

    private class ShapeImportFieldNameProvider implements ComputationPointTimeSeriesMappingPanel.FieldNameProvider
    {       
        /**
         * Shape imports taken from the table model when the mapping dialog opens.
         */
        List<ShapeImport> mShapeImport;
        public ShapeImportFieldNameProvider(List<ShapeImport> shapeImport) {
           mShapeImport = shapeImport;
        }

        @Override
        public List<String> getFieldNames() {
            // field names come from the first shape of the first import that has any shapes
            List<String> fieldNames = new ArrayList<>();
            for (int i = 0; i < mShapeImport.size(); i++) {
                ShapeImport si = mShapeImport.get(i);
                // Imports with no shapes are skipped; for imports holding 0, 3 and 5 shapes, the
                // names come from the first shape of the second. If none has shapes, the list is
                // empty.
                if (si.getShapeCount() == 0) continue;
                ImportObject io = (ImportObject)si.getShapes().get(0);
                Attribute attribute = io.getAttribute();
                Field[] fields = attribute.getFields();
                for (int z = 0; z < fields.length; z++) {
                    fieldNames.add(fields[z].getName());
                }
                // Only one import supplies names, so the list holds no duplicates from several
                // shapes.
                break;
            }
            return fieldNames;
        }
    }
    /**
     * The mappings start empty and change only when OK is pressed in the mapping panel.
     */
    String aPartMap = "";
    String bPartMap = "";
    String cPartMap = "";
    ComputationPointImportTableModel mTableModel;
    /**
     * The subclass model is kept in a field so editMapping and importShapes can call its
     * computation point methods.
     */
    protected ShapeImportTableModel createTableModel(RmaJTable table) {
        mTableModel = new ComputationPointImportTableModel(table);
        return mTableModel;
    }

    protected String getTypeString() {
        return ResourceBundle.getBundle("hec2/fia/computationpoints/cpimport/ui/Bundle").getString("ComputationPointImport.Dialog.TypeString.label");
    }

    public void importShapes() {

        // Commits any cell still being edited so its value counts before rows are read.
        _table.commitEdit(true);

        int rowCount = mTableModel.getRowCount();

        // With no rows, a warning is posted and nothing is imported.
        if (rowCount == 0) {
            String msg;
            msg = ResourceBundle.getBundle("hec2/fia/computationpoints/cpimport/ui/Bundle").getString("ComputationPointImport.Dialog.Error.EmptyName.label");
            RMAIO.postWarning(this, msg);
            return;
        }

        String computationPointName = mComputationPointTextField.getText();
        // An empty name also stops the import with a warning, before any progress window or
        // directory is set up.
        if (computationPointName == null || computationPointName.isEmpty()) {
            String msg = ResourceBundle.getBundle("hec2/fia/computationpoints/cpimport/ui/Bundle").getString("ComputationPointImport.Dialog.Error.NameAlreadyExists.label");
            RMAIO.postWarning(this, msg);
            return;
        }
        ShapeImportProgressIndicator progress = new ShapeImportProgressIndicator(this);
        progress.pack();
        // The progress window keeps its packed height but is fixed at 250 pixels wide.
        progress.setSize(250, progress.getHeight());

        String path = Project.getCurrentProject().getProjectFile().getParentFile().getAbsolutePath();
        // Output goes beside the project file; a project at /p/x.prj writes to
        // /p/watershed/computation points.
        path = path + "/" + "watershed/computation points";            
        mTableModel.setOutputDirectory(new File(path));

        // On failure the dialog stays open, so the user can change inputs and try again.
        boolean success = mTableModel.importShapes(computationPointName, progress, aPartMap, bPartMap, cPartMap, Project.getCurrentProject().getCoordinateReferenceSystem());

        if (success) {
            ComputationPointManager importedComputationPoints = mTableModel.getImportedComputationPoints();
            // The rating curve editor opens only when the import produced at least one definition.
            if (importedComputationPoints.getRatingCurveDefinitions().size() > 0){
                new EditRatingCurvesAction(importedComputationPoints).actionPerformed(null);
            }
            
            // The imported points are displayed before the dialog closes.
            DisplayObjectFactory.getDefault().displayObject(mTableModel.getImportedComputationPoints());            
            closeDialog();
        }
    }

    public static void main(String[] args) {
        // Builds a standalone modal dialog with no parent and an empty source list.
        ComputationPointImportDialog dialog = new ComputationPointImportDialog(null, true, new ArrayList<ShapeSource>());
        dialog.setLocation(250, 250);
        dialog.setSize(500, 500);
        dialog.setVisible(true);

    }
}
