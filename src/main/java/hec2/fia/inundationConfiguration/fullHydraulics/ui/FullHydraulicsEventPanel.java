/*
 * A Swing form that edits one full-hydraulics inundation event: a name, five file paths filtered
 * to .hdf files, a holdout checkbox, a DSS output file and its E- and F-part choices. setData must
 * be called before the panel is used. It stores the configuration and the event, fills the fields,
 * and scans the DSS file on a single worker thread, waiting for the scan before it restores the
 * saved part selections. Choosing a new DSS file in the field triggers the same scan again. The
 * DSS file field is enabled only when the checkbox is ticked and the watershed setup read from
 * disk has reservoirs and holdout areas. saveData copies the widget values back into the same
 * event object that getData returns.
 */
package hec2.fia.inundationConfiguration.fullHydraulics.ui;

import com.rma.io.RmaFile;
import com.rma.swing.RmaFileChooserField;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;

import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsEvent;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsInundationConfiguration;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.util.NbBundle;

import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;

/**
 * Holds no model state beyond the two references set by setData. Every value the user edits lives
 * in the Swing widgets until saveData copies it out.
 */
@SuppressWarnings("serial")
public class FullHydraulicsEventPanel extends JPanel  {

    /**
     * Set by setData and read only by updateResSimOutputTextFieldEnabledState for its watershed
     * configuration path, so setData must run before the checkbox can be toggled.
     */
    private FullHydraulicsInundationConfiguration mFullHydIC;
    private JLabel jLabel1;
    private JLabel jLabelReg;
    private JLabel jLabelRegWol;
    private JLabel jLabelUnreg;
    private JLabel jLabelUnregWol;
    private JLabel jLabelRasTerrain;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JTextField mEventNameText;
    private RmaFileChooserField mHecResSimOutputText;
    private RmaFileChooserField mRegulatedGridPath;
    private RmaFileChooserField mRegulatedWolGridPath;
    private JComboBox<String> mResSimOutputEPartComboBox;
    private JComboBox<String> mResSimOutputFPartComboBox;
    private RmaFileChooserField mUnregulatedGridPath;
    private RmaFileChooserField mUnregulatedWolGridPath;
    private RmaFileChooserField mRasTerrainGridPath;
    private JCheckBox mUseHecResSimHoldoutCheckBox;
    
    /**
     * The event being edited. It may be null, in which case saveData does nothing and setData
     * leaves every field except the name and DSS path unchanged.
     */
    FullHydraulicsEvent mEvent;
    
    
    /**
     * Opens the panel in a bare dialog without calling setData, so it shows only the layout and
     * the default texts from the bundle.
     */
    public static void main( String[] args ){
        JDialog dialog = new JDialog();
        dialog.setTitle("Holdout - RAS HDF Event Editor");
        FullHydraulicsEventPanel ep = new FullHydraulicsEventPanel();
        dialog.getContentPane().add(ep,BorderLayout.CENTER);
        dialog.setLocation(250,250);
        dialog.pack();
        dialog.setVisible(true);

    }

    /**
     * The widgets are built first because the DSS filter and listener below are attached to a
     * field that initComponents creates.
     */
    public FullHydraulicsEventPanel() {        
        initComponents();
        // Restricts the DSS output chooser to .dss files and makes that filter the one selected
        // when the chooser opens.
        RMAFilenameFilter rmaFilenameFilter = new RMAFilenameFilter("dss", "DSS File(*.dss)");
        mHecResSimOutputText.setFilters(Collections.singletonList((FileFilter) rmaFilenameFilter));
        mHecResSimOutputText.setSelectedFilter(rmaFilenameFilter);
        // When the user picks a file, the E and F combo boxes are rebuilt from that file's
        // pathnames. The returned Future is not awaited here, so the scan finishes in the
        // background.
        mHecResSimOutputText.addFileSelectedListener(new FileSelectedListener(){
            @Override
            public void fileSelected(FileSelectedEvent event) {
                updateResSimComboBoxesWithNewPath(event.getSource().getText());
            }
        });

    }
    

    /**
     * Builds a GridBagLayout form with captions in column 0 and inputs in column 6. Each input
     * spans two rows and takes the RELATIVE width, so the captions fall on even rows 0 to 10 and
     * then rows 12 to 19 for the holdout controls.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        mUseHecResSimHoldoutCheckBox = new javax.swing.JCheckBox();
        jLabelReg = new javax.swing.JLabel();
        jLabelRegWol = new javax.swing.JLabel();
        jLabelUnreg = new javax.swing.JLabel();
        jLabelUnregWol = new javax.swing.JLabel();
        jLabelRasTerrain = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        mHecResSimOutputText = new RmaFileChooserField();
        mResSimOutputEPartComboBox = new javax.swing.JComboBox<>();
        mResSimOutputFPartComboBox = new javax.swing.JComboBox<>();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        
        // One filter list holding only the .hdf extension filter is handed to all five grid and
        // terrain path fields, so they all browse for the same file type.
        ArrayList<FileFilter> filterList = new ArrayList<>();
        FileNameExtensionFilter hdf = new FileNameExtensionFilter("RAS HDF5 Files", "hdf");
        filterList.add(hdf);
        
        mRegulatedGridPath = new RmaFileChooserField();
        mRegulatedGridPath.setFilters(filterList);
        
        mRegulatedWolGridPath = new RmaFileChooserField();
        mRegulatedWolGridPath.setFilters(filterList);
        
        mUnregulatedGridPath = new RmaFileChooserField();
        mUnregulatedGridPath.setFilters(filterList);
        
        mUnregulatedWolGridPath = new RmaFileChooserField();
        mUnregulatedWolGridPath.setFilters(filterList);
        
        mRasTerrainGridPath = new RmaFileChooserField();
        mRasTerrainGridPath.setFilters(filterList);
        
        mEventNameText = new JTextField();

        setLayout(new GridBagLayout());

        // Caption texts and tooltips come from the package Bundle resource, looked up by key. A
        // missing key raises an exception while the panel is being built.
        jLabel1.setText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.jLabel1.text")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(14, 10, 0, 0);
        add(jLabel1, gridBagConstraints);

        mEventNameText.setText(NbBundle.getMessage(FullHydraulicsEventPanel.class, "FullHydraulicsEventPanel.mEventNameText.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        // The name field has a horizontal weight of 1.0 and is the only component with a weight,
        // so it absorbs the extra width when the form is resized.
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = 2;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.ipadx = 330;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(11, 17, 0, 10);
        add(mEventNameText, gridBagConstraints);

        jLabelReg.setText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.jLabelReg.text")); // NOI18N
        jLabelReg.setToolTipText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.jLabelReg.toolTipText.text")); // NOI18N
        // Each pair of path rows follows the same pattern: the caption has a left inset of 10, and
        // the field sits at the same gridy with ipadx 216 to set its minimum width.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        add(jLabelReg, gridBagConstraints);

        mRegulatedGridPath.setText(NbBundle.getMessage(FullHydraulicsEventPanel.class, "FullHydraulicsEventPanel.mRegulatedGridPath.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 216;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 17, 0, 10);
        add(mRegulatedGridPath, gridBagConstraints);

        jLabelRegWol.setText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.jLabelRegWOL.text")); // NOI18N
        jLabelRegWol.setToolTipText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.jLabelRegWOL.toolTipText.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        add(jLabelRegWol, gridBagConstraints);

        mRegulatedWolGridPath.setText(NbBundle.getMessage(FullHydraulicsEventPanel.class, "FullHydraulicsEventPanel.mRegulatedWolGridPath.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 216;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 17, 0, 10);
        add(mRegulatedWolGridPath, gridBagConstraints);


        jLabelUnreg.setText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.jLabelUnreg.text")); // NOI18N
        jLabelUnreg.setToolTipText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.jLabelUnreg.toolTipText.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        add(jLabelUnreg, gridBagConstraints);

        mUnregulatedGridPath.setText(NbBundle.getMessage(FullHydraulicsEventPanel.class, "FullHydraulicsEventPanel.mUnregulatedGridPath.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 216;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 17, 0, 10);
        add(mUnregulatedGridPath, gridBagConstraints);

        jLabelUnregWol.setText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.jLabelUnregWOL.text")); // NOI18N
        jLabelUnregWol.setToolTipText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.jLabelUnregWOL.toolTipText.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        add(jLabelUnregWol, gridBagConstraints);

        mUnregulatedWolGridPath.setText(NbBundle.getMessage(FullHydraulicsEventPanel.class, "FullHydraulicsEventPanel.mUnregulatedWolGridPath.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 216;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 17, 0, 10);
        add(mUnregulatedWolGridPath, gridBagConstraints);
        
        jLabelRasTerrain.setText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.jLabelRasTerrain.text")); // NOI18N
        jLabelRasTerrain.setToolTipText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.jLabelRasTerrain.toolTipText.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 10, 0, 0);
        add(jLabelRasTerrain, gridBagConstraints);

        mRasTerrainGridPath.setText(NbBundle.getMessage(FullHydraulicsEventPanel.class, "FullHydraulicsEventPanel.mRasTerrainPath.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 216;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 17, 0, 10);
        add(mRasTerrainGridPath, gridBagConstraints);

        mUseHecResSimHoldoutCheckBox.setText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.mUseHecResSimHoldoutCheckBox.text")); // NOI18N
        mUseHecResSimHoldoutCheckBox.setMargin(new Insets(0, 0, 0, 0));
        // Toggling the checkbox re-evaluates whether the DSS output field may be edited. That
        // check reads the watershed and computation point files from disk on every click.
        mUseHecResSimHoldoutCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mUseHecResSimHoldoutCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 10, 0, 0);
        add(mUseHecResSimHoldoutCheckBox, gridBagConstraints);


        // This caption borrows the DSS output field's tooltip key, so hovering over the caption
        // gives the same hint as the field.
        jLabel4.setText(NbBundle.getMessage(FullHydraulicsEventPanel.class, "FullHydraulicsEventPanel.jLabel4.text")); // NOI18N
        jLabel4.setToolTipText(java.util.ResourceBundle.getBundle("hec2/fia/inundationConfiguration/fullHydraulics/ui/Bundle").getString("FullHydraulicsEventPanel.mHecResSimOutputText.toolTipText")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The left inset of 31, against 10 for the rows above, indents the DSS output caption and
        // the two part captions under the checkbox.
        gridBagConstraints.insets = new Insets(7, 31, 0, 0);
        add(jLabel4, gridBagConstraints);

        mHecResSimOutputText.setText(NbBundle.getMessage(FullHydraulicsEventPanel.class, "FullHydraulicsEventPanel.mHecResSimOutputText.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 223;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 10, 0, 10);
        add(mHecResSimOutputText, gridBagConstraints);

        // The E-part combo gets no text from the bundle. Its items come only from the DSS scan in
        // updateResSimComboBoxesWithNewPath.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 315;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 10, 0, 10);
        add(mResSimOutputEPartComboBox, gridBagConstraints);

        jLabel6.setText(NbBundle.getMessage(FullHydraulicsEventPanel.class, "FullHydraulicsEventPanel.jLabel6.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 31, 0, 0);
        add(jLabel6, gridBagConstraints);


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 315;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The bottom inset of 11 on the last row leaves a margin below the F-part combo at the
        // bottom edge of the panel.
        gridBagConstraints.insets = new Insets(6, 10, 11, 10);
        add(mResSimOutputFPartComboBox, gridBagConstraints);

        jLabel5.setText(NbBundle.getMessage(FullHydraulicsEventPanel.class, "FullHydraulicsEventPanel.jLabel5.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(9, 31, 0, 0);
        add(jLabel5, gridBagConstraints);

    }//GEN-END:initComponents

    private void mUseHecResSimHoldoutCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mUseHecResSimHoldoutCheckBoxActionPerformed
        updateResSimOutputTextFieldEnabledState();
    }//GEN-LAST:event_mUseHecResSimHoldoutCheckBoxActionPerformed

  /**
   * Enables the DSS output field only when the checkbox is selected and the watershed
   * configuration names reservoirs, has a computation points file, and that file names a holdout
   * distribution. Any missing piece leaves the flag false. The E and F combo boxes are not enabled
   * or disabled here.
   */
  private void updateResSimOutputTextFieldEnabledState() {
        boolean useResSim = mUseHecResSimHoldoutCheckBox.isSelected();
        boolean watershedWithReservoirsAndHoldoutAreas = false;
        
        // This dereferences mFullHydIC, so it relies on setData having stored a configuration
        // first.
        RmaFile watershedConfigurationPath = mFullHydIC.getWatershedConfigurationPath();
        if ( watershedConfigurationPath != null ) {
            // A new WatershedConfiguration is built and read from its file on each call, so
            // changes on disk are seen the next time the checkbox is toggled.
            WatershedConfiguration wc = new WatershedConfiguration();
            wc.setFile(watershedConfigurationPath);
            wc.readData();
            Object reservoirsName = wc.getReservoirsName();
            boolean hasReservoirs = (reservoirsName != null);
            RmaFile computationPointsFile = wc.getComputationPointsFile();
            boolean hasComputationPoints = (computationPointsFile != null);
            boolean hasComputationPointsWithHoldoutAreas = false;
            if (hasComputationPoints) {
                // The computation points file is loaded only when the watershed names one. A
                // non-null holdout distribution name is taken as the sign that holdout areas
                // exist.
                ComputationPointManager ccpManager = new ComputationPointManager();
                ccpManager.setFile(computationPointsFile);
                ccpManager.readData();
                String holdoutName = ccpManager.getHoldoutDistributionName();
                hasComputationPointsWithHoldoutAreas = (holdoutName != null );
            }
            // hasComputationPointsWithHoldoutAreas can only be true when hasComputationPoints is,
            // so that term adds no extra condition. The result is effectively reservoirs and a
            // holdout name.
            watershedWithReservoirsAndHoldoutAreas
                = hasReservoirs && hasComputationPoints && hasComputationPointsWithHoldoutAreas;
        }
        mHecResSimOutputText.setEnabled( useResSim && watershedWithReservoirsAndHoldoutAreas );
    }
  
    /**
     * Rebuilds the E- and F-part combo models from the distinct parts of every pathname in the
     * given DSS file. It returns a Future that setData waits on. For an empty, null or missing
     * path it returns an already-done CompletedFuture and leaves the F combo empty.
     */
    private Future<Object> updateResSimComboBoxesWithNewPath(final String filePath) {
        // Only the F-part model is cleared before the checks below. For a missing or empty path,
        // the E-part combo therefore keeps whatever items it had from the last scan.
        mResSimOutputFPartComboBox.setModel(new DefaultComboBoxModel<>());
        if (filePath == null || filePath.isEmpty()) {
            return new CompletedFuture();
        }
         
        // A path that names no existing file gives the same result as an empty path, so an
        // out-of-date saved path does not start a scan.
        File f = new File( filePath );
        if (!f.exists()) {
            return new CompletedFuture();
        }
        
        // The scan runs on the worker thread and sets the wait cursor on this panel while the file
        // is read, restoring the default cursor after both models are set.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Sets remove duplicates, so each E or F part shows once no matter how many
                // records share it. HashSet iteration order is not defined, so this code imposes
                // no order on the items.
                Set<String> uniqueESet = new HashSet<>();
                Set<String> uniqueFSet = new HashSet<>();
                Vector pathNameList = new Vector();
                HecDSSUtilities dssUtilities = new HecDSSUtilities();
                dssUtilities.setDSSFileName(filePath);
                // Empty strings are passed for all six part filters, and the matching pathnames
                // are collected into pathNameList.
                dssUtilities.searchDSSPaths("", "", "", "", "", "", pathNameList);
                DSSPathname dssPathName = new DSSPathname();
                // A single DSSPathname is reused for every entry. For example,
                // /A/B/C/D/1HOUR/RUN1/ and /A/X/C/D/1HOUR/RUN2/ give an E set of {1HOUR} and an F
                // set of {RUN1, RUN2}.
                for( int i=0; i<pathNameList.size(); i++ ) { // for each path name searched
                    dssPathName.setPathname(pathNameList.get(i).toString());
                    String ePart = dssPathName.ePart();
                    String fPart = dssPathName.fPart();
                    // Blank or null parts are skipped, so a pathname with an empty F part adds
                    // nothing to the F list.
                    if( fPart != null && ! fPart.isEmpty() ) {
                        uniqueFSet.add(fPart);
                    }
                    if( ePart != null && ! ePart.isEmpty() ) {
                        uniqueESet.add(ePart);
                    }
                }
                // The DSS file is closed before the models are replaced, once every pathname has
                // been read.
                dssUtilities.close();
                mResSimOutputEPartComboBox.setModel(new RmaListModel( true, uniqueESet.toArray()));
                mResSimOutputFPartComboBox.setModel(new RmaListModel( true, uniqueFSet.toArray()));
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }};

        // Each call creates its own one-thread executor. shutdown lets the submitted task run to
        // completion and then lets the thread end, so no pool is left behind between calls.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        Callable<Object> callable = Executors.callable(r);
        Future<Object> future = executor.submit(callable);
        executor.shutdown();
        return future;
    }
  
    /**
     * Stands for work that never had to start: isDone is true and both get methods return an empty
     * string at once, so callers of setData never block on it.
     */
    private class CompletedFuture implements Future<Object> {

        /**
         * cancel reports success even though isCancelled stays false, because there is nothing
         * left to cancel.
         */
        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return true;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public Object get() throws InterruptedException, ExecutionException {
            return "";
        }

        @Override
        public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return "";
        }
    }
    
    
    /**
     * Returns the same event object that setData received, with whatever saveData last wrote into
     * it. Nothing is copied.
     */
    FullHydraulicsEvent getData(){
        
        return mEvent;
    }
    
    
    /**
     * Copies every widget value into the current event in place. Fields left blank are stored as
     * empty strings, not null.
     */
    public void saveData() throws IOException {
        
        // With no event loaded there is nothing to write into, so this returns without reading the
        // widgets.
        if(mEvent == null){
            return;
        }
        
        mEvent.setName(mEventNameText.getText());
        
        mEvent.setRegulatedFilePath(mRegulatedGridPath.getText());
        mEvent.setRegWOLFilePath(mRegulatedWolGridPath.getText());

        mEvent.setUnregulatedFilePath(mUnregulatedGridPath.getText());
        mEvent.setUnregWOLFilePath(mUnregulatedWolGridPath.getText());
        
        mEvent.setRasTerrainPath(mRasTerrainGridPath.getText());

        mEvent.setResSimOutputFilePath(mHecResSimOutputText.getText());
        mEvent.setUseResSimHoldout(mUseHecResSimHoldoutCheckBox.isSelected());
        
        // A combo with no selection, for example after a scan that found no parts, stores an empty
        // string for that part.
        Object selectedItem = mResSimOutputEPartComboBox.getSelectedItem();
        mEvent.setResSimOutputEPart(selectedItem != null ? selectedItem.toString() : "");        
        selectedItem = mResSimOutputFPartComboBox.getSelectedItem();
        mEvent.setResSimOutputFPart(selectedItem != null ? selectedItem.toString() : "");
    }
    
    /**
     * Order matters here. The DSS path is set and scanned, and the scan is awaited, before the
     * saved E and F parts are selected. Selecting them earlier would act on the old combo models.
     */
    public void setData(FullHydraulicsInundationConfiguration fullHydIC, FullHydraulicsEvent event) {
        
        mEvent = event;
        mFullHydIC = fullHydIC;
        // The field is filled from the event's reservoir holdout path. A null event or a null path
        // gives an empty field, which skips the scan.
        mHecResSimOutputText.setText((mEvent != null && mEvent.getReservoirHoldoutFilePath() != null) ? mEvent.getReservoirHoldoutFilePath(): "");
        Future<Object> updateResSimComboBoxesWithNewPath = updateResSimComboBoxesWithNewPath(mHecResSimOutputText.getText());
        try {
            // Blocks the calling thread until the background scan has built both combo models.
            updateResSimComboBoxesWithNewPath.get();
        } catch (InterruptedException | ExecutionException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

        // The name field is cleared for a null event. The remaining fields are filled only when an
        // event is present.
        mEventNameText.setText(mEvent != null ? mEvent.getName() : "");
        if(mEvent != null) {
            String text;
            
            text = (mEvent.getRegulatedFilePath() != null) ? mEvent.getRegulatedFilePath() : "";
            mRegulatedGridPath.setText(text);
            
            text = (mEvent.getUnregulatedFilePath() != null) ? mEvent.getUnregulatedFilePath() : "";
            mUnregulatedGridPath.setText(text);
            
            text = (mEvent.getRegWOLFilePath() != null) ? mEvent.getRegWOLFilePath() : "";
            mRegulatedWolGridPath.setText(text);
            
            text = (mEvent.getUnregWOLFilePath() != null) ? mEvent.getUnregWOLFilePath() : "";
            mUnregulatedWolGridPath.setText(text);
            
            text = (mEvent.getRasTerrainPath() != null) ? mEvent.getRasTerrainPath() : "";
            mRasTerrainGridPath.setText(text);

            
            // Clears any F selection left from a previously edited event, so an event with no
            // stored F part shows none.
            mResSimOutputFPartComboBox.setSelectedIndex(-1);
            String resSimFPart = mEvent.getReservoirHoldoutFPart();
            if( resSimFPart != null && ! resSimFPart.isEmpty()){
                // On a combo that is not editable, setSelectedItem leaves the selection unchanged
                // when the value is not among the scanned items.
                mResSimOutputFPartComboBox.setSelectedItem(resSimFPart);
            }
            // Unlike the F combo, the E combo is not cleared first. An event with no stored E part
            // keeps whatever E selection the combo already had.
            String eventEPart = event.getReservoirHoldoutEPart();
            if( eventEPart != null && ! eventEPart.isEmpty()){
                mResSimOutputEPartComboBox.setSelectedItem(eventEPart);
            }
            mUseHecResSimHoldoutCheckBox.setSelected(mEvent != null ? mEvent.isUseResSimHoldout() : false);
            // Runs after the checkbox state is restored, so the DSS output field's enabled state
            // matches the loaded event and the watershed files on disk.
            updateResSimOutputTextFieldEnabledState();
            
        } 
    }
}
