/*
 * Edits the evacuation-time settings of a Time object for the life-loss tab. The user picks one of
 * three modes: a computed time from a velocity plus a polygon hazard-area shapefile, one time for
 * all structures, or a time per impact area. The caller passes in the Time, the impact-area names
 * and the candidate shapefile map objects through the setters. fillPanel then copies the Time into
 * the widgets, and savePanel writes the widgets back into that same Time object. The compute-type
 * combo drives a CardLayout, and the shapefile button runs a chooser that accepts only polygon
 * shapefiles and remembers the last directory in user preferences.
 */
package hec2.fia.ui.lifesim;

import com.rma.client.BrowserI18n;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Polygonal;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.map.MapIdentifier;
import hec.map.aishape.AiShapeMap;
import hec.map.gtfeature.GtFeatureMapObject;

import hec2.fia.model.StructureManager;
import hec2.fia.model.lifesim.DateTime;
import hec2.fia.model.lifesim.Time;
import hec2.fia.model.lifesim.TimeInterface;
import hec2.windows.WindowManager;

import java.awt.CardLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;

import rma.swing.RmaJDecimalField;
import rma.swing.list.RmaListModel;
import rma.swing.text.IntegerDocument;
import rma.util.RMAConst;
import rma.util.RMAFilenameFilter;

public class LifeSimEvacuationPanel extends AbstractEditorPanel
{
    /**
     * Map objects offered in the hazard-area combo; they reach the combo only when fillPanel
     * builds its model, and a null list is replaced by an empty one there.
     */
    List<GtFeatureMapObject> mSafeZoneAreas = null;
    /**
     * Row names for the impact-area table; they are passed to the table model both by the setter
     * and again on each fillPanel call.
     */
    String[] mImpactAreaNames = null;

    /**
     * Creates new form LifeSimEvacuationPanel
     */
    public LifeSimEvacuationPanel()
    {
        initComponents();
        // The combo holds the enum constants themselves, not strings, so savePanel can cast the
        // selection straight back to Time.COMPUTE_TIME_TYPE; this array order is the order the
        // user sees.
        mComputeTypeComboBox.setModel(new RmaListModel(false, new Time.COMPUTE_TIME_TYPE[] {
                Time.COMPUTE_TIME_TYPE.COMPUTE,
                Time.COMPUTE_TIME_TYPE.ALL_STRUCURES,
                Time.COMPUTE_TIME_TYPE.IMPACT_AREA}));
        mComputeTypeComboBox.setRenderer(new TimeTypeRenderer());
    }
    
    /**
     * Shows IMPACT_AREA as "Emergency Planning Zone" and every other constant by its toString;
     * only the displayed text changes, so the card switch, which uses toString, is unaffected by
     * this label.
     */
    private class TimeTypeRenderer extends JLabel implements ListCellRenderer
    {
        public TimeTypeRenderer()
        {
            // JLabel is not opaque by default; making it opaque lets the label paint its own
            // background when used as a list cell.
            setOpaque(true);
        }
        
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
        {
            // A null value returns the label untouched, so it keeps whatever text the previous
            // call set.
            if(value == null)
                return this;
            
            if(value == Time.COMPUTE_TIME_TYPE.IMPACT_AREA)
                setText("Emergency Planning Zone");
            else
                setText(value.toString());
            return this;
        }
    }
    
    /**
     * The object this panel edits in place: fillPanel reads it and savePanel writes into it, and
     * both dereference it, so it must be set before either runs.
     */
    Time mEvacuationTime = null;
    
    public void setEvacuationTime(Time evacuationTime)
    {
        mEvacuationTime = evacuationTime;
    }
    
    /**
     * Returns the same Time instance given to setEvacuationTime, carrying whatever savePanel last
     * wrote into it.
     */
    public Time getEvacualtionTime()
    {
        return mEvacuationTime;
    }
    
    /**
     * The table model is created lazily so the names can arrive before or after fillPanel; either
     * path hands the current names to the same model instance.
     */
    public void setImpactAreaNames(String[]impactAreaNames)
    {
        mImpactAreaNames = impactAreaNames;
        if(mImpactAreaTimeTableModel == null)
            mImpactAreaTimeTableModel = new ImpactAreaTimeTableModel();
        mImpactAreaTimeTableModel.setImpactAreaNames(mImpactAreaNames);
    }

    StructureManager mStructureManager;
    
    public void setStructureManager( StructureManager sm )
    {
        mStructureManager = sm;
    }
    
    /**
     * Only stores the list; the combo picks it up on the next fillPanel call.
     */
    public void setSafeZoneShapeFiles(List<GtFeatureMapObject> safeZoneFiles)
    {
        mSafeZoneAreas = safeZoneFiles;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        mComputeTypeComboBox = new javax.swing.JComboBox();
        mCardPanel = new javax.swing.JPanel();
        mFiaAutoComputePanel = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        mSafeZoneComboBox = new javax.swing.JComboBox();
        mSaveZoneEvacTimeTxt = new rma.swing.RmaJDecimalField();
        rmaJLabel1 = new rma.swing.RmaJLabel();
        mSelectHazardAreaShapefileButton = new javax.swing.JButton();
        mAllStructuresPanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        mAllStructureEvacTimeTxt = new rma.swing.RmaJIntegerField();
        mImpactAreaPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        mImpactAreaTable = new rma.swing.RmaJTable();
        mIndividualStructurePanel = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        mStructureTable = new rma.swing.RmaJTable();

        jLabel1.setText("Define Time By:");

        mComputeTypeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mComputeTypeComboBoxActionPerformed(evt);
            }
        });

        // Each card below is added under a fixed name, and the combo listener shows a card by the
        // selected constant's toString, so those strings must equal these names for the switch to
        // take effect.
        mCardPanel.setLayout(new java.awt.CardLayout());

        jLabel3.setText("Select Hazard Area Shapefile:");

        // Placeholder text; fillPanel overwrites it with the stored velocity.
        mSaveZoneEvacTimeTxt.setText("rMADecimalField1");

        rmaJLabel1.setLabelFor(mSaveZoneEvacTimeTxt);
        rmaJLabel1.setText("Nominal Evacuation Velocity(%S):");

        mSelectHazardAreaShapefileButton.setText("...");
        mSelectHazardAreaShapefileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mSelectHazardAreaShapefileButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout mFiaAutoComputePanelLayout = new javax.swing.GroupLayout(mFiaAutoComputePanel);
        mFiaAutoComputePanel.setLayout(mFiaAutoComputePanelLayout);
        mFiaAutoComputePanelLayout.setHorizontalGroup(
            mFiaAutoComputePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mFiaAutoComputePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mFiaAutoComputePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(rmaJLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mFiaAutoComputePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(mSaveZoneEvacTimeTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                    .addGroup(mFiaAutoComputePanelLayout.createSequentialGroup()
                        .addComponent(mSafeZoneComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mSelectHazardAreaShapefileButton)))
                .addContainerGap())
        );
        mFiaAutoComputePanelLayout.setVerticalGroup(
            mFiaAutoComputePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mFiaAutoComputePanelLayout.createSequentialGroup()
                .addGroup(mFiaAutoComputePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(mSafeZoneComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(mSelectHazardAreaShapefileButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mFiaAutoComputePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mSaveZoneEvacTimeTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(rmaJLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(246, Short.MAX_VALUE))
        );

        mCardPanel.add(mFiaAutoComputePanel, "Let HEC-FIA Compute");

        jLabel2.setText("EvacuationTime (minutes):");

        // Placeholder text; fillPanel overwrites it with the stored all-structures time.
        mAllStructureEvacTimeTxt.setText("rMAIntegerField1");

        javax.swing.GroupLayout mAllStructuresPanelLayout = new javax.swing.GroupLayout(mAllStructuresPanel);
        mAllStructuresPanel.setLayout(mAllStructuresPanelLayout);
        mAllStructuresPanelLayout.setHorizontalGroup(
            mAllStructuresPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mAllStructuresPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(mAllStructureEvacTimeTxt, javax.swing.GroupLayout.DEFAULT_SIZE, 98, Short.MAX_VALUE)
                .addGap(165, 165, 165))
        );
        mAllStructuresPanelLayout.setVerticalGroup(
            mAllStructuresPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mAllStructuresPanelLayout.createSequentialGroup()
                .addGroup(mAllStructuresPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(mAllStructureEvacTimeTxt, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(275, Short.MAX_VALUE))
        );

        mCardPanel.add(mAllStructuresPanel, "All Structures");

        // Placeholder one-row model; fillPanel replaces it with the ImpactAreaTimeTableModel, so
        // these column classes and edit flags apply only until then.
        mImpactAreaTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null}
            },
            new String [] {
                "Impact Area Name", "Evacuation Time"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Double.class
            };
            boolean[] canEdit = new boolean [] {
                false, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(mImpactAreaTable);

        javax.swing.GroupLayout mImpactAreaPanelLayout = new javax.swing.GroupLayout(mImpactAreaPanel);
        mImpactAreaPanel.setLayout(mImpactAreaPanelLayout);
        mImpactAreaPanelLayout.setHorizontalGroup(
            mImpactAreaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mImpactAreaPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .addContainerGap())
        );
        mImpactAreaPanelLayout.setVerticalGroup(
            mImpactAreaPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
        );

        mCardPanel.add(mImpactAreaPanel, "Impact Area");

        mStructureTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null}
            },
            new String [] {
                "Structure Name", "Evacuation Time"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Double.class
            };
            boolean[] canEdit = new boolean [] {
                false, true
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane2.setViewportView(mStructureTable);

        javax.swing.GroupLayout mIndividualStructurePanelLayout = new javax.swing.GroupLayout(mIndividualStructurePanel);
        mIndividualStructurePanel.setLayout(mIndividualStructurePanelLayout);
        mIndividualStructurePanelLayout.setHorizontalGroup(
            mIndividualStructurePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mIndividualStructurePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .addContainerGap())
        );
        mIndividualStructurePanelLayout.setVerticalGroup(
            mIndividualStructurePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
        );

        mCardPanel.add(mIndividualStructurePanel, "Individual Structure");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mComputeTypeComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(mCardPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(mComputeTypeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mCardPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Also runs when fillPanel selects the stored type. CardLayout.show does nothing when no card
     * has the given name, so a constant whose toString matches no card leaves the current card
     * visible.
     */
    private void mComputeTypeComboBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mComputeTypeComboBoxActionPerformed
    {//GEN-HEADEREND:event_mComputeTypeComboBoxActionPerformed
        Object selectedItem = mComputeTypeComboBox.getSelectedItem();
        if(selectedItem != null)
            ((CardLayout)mCardPanel.getLayout()).show(mCardPanel, selectedItem.toString());
    }//GEN-LAST:event_mComputeTypeComboBoxActionPerformed

    /**
     * Adds the chosen shapefile to the hazard-area combo and selects it. A chooser IOException is
     * logged and then treated like a cancel because file stays null. The cast to RmaListModel
     * relies on fillPanel having installed one.
     */
    private void mSelectHazardAreaShapefileButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mSelectHazardAreaShapefileButtonActionPerformed
    {//GEN-HEADEREND:event_mSelectHazardAreaShapefileButtonActionPerformed
        RmaFile file = null;
        try
        {
            file = displayFileChooserDialog();
        }
        catch(IOException ex)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        if(file == null)
            return;
        
        // Built from the absolute path and the RmaFile; savePanel later makes an AiShapeMap from
        // this object's map identifier when it is the selected item.
        GtFeatureMapObject mapObject = new GtFeatureMapObject(new MapIdentifier(file.getAbsolutePath(), file));
        RmaListModel model = (RmaListModel)mSafeZoneComboBox.getModel();
        model.addElement(mapObject);
        model.setSelectedItem(mapObject);
    }//GEN-LAST:event_mSelectHazardAreaShapefileButtonActionPerformed

    @Override
    public String getTabname()
    {
        return "Life Loss";
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private rma.swing.RmaJIntegerField mAllStructureEvacTimeTxt;
    private javax.swing.JPanel mAllStructuresPanel;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JPanel mCardPanel;
    private javax.swing.JComboBox mComputeTypeComboBox;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel mFiaAutoComputePanel;
    private javax.swing.JPanel mImpactAreaPanel;
    private rma.swing.RmaJTable mImpactAreaTable;
    private javax.swing.JPanel mIndividualStructurePanel;
    private javax.swing.JComboBox mSafeZoneComboBox;
    private rma.swing.RmaJDecimalField mSaveZoneEvacTimeTxt;
    private javax.swing.JButton mSelectHazardAreaShapefileButton;
    private rma.swing.RmaJTable mStructureTable;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private rma.swing.RmaJLabel rmaJLabel1;
    // End of variables declaration//GEN-END:variables

    StructureTimeTableModel mStructureTimeTableModel = null;
    ImpactAreaTimeTableModel mImpactAreaTimeTableModel = null;
    
    @Override
    public void fillPanel(NamedType dobj)
    {        
        // The velocity field shows zero to six fraction digits, so 2.0 displays as 2 and 1.5 as
        // 1.5, with no trailing zeros.
        DecimalFormat df = new DecimalFormat();
        df.setMinimumFractionDigits(0);
        df.setMaximumFractionDigits(6);
        mSaveZoneEvacTimeTxt.setDecimalFormat(df);

        if(mImpactAreaTimeTableModel == null)
            mImpactAreaTimeTableModel = new ImpactAreaTimeTableModel();
        // Names and the Time's map are passed on every call, so the table edits the current
        // entries; the model then takes the place of the placeholder.
        mImpactAreaTimeTableModel.setImpactAreaNames(mImpactAreaNames);

        mImpactAreaTimeTableModel.setTimeMap(mEvacuationTime.getTimeMap());
        mImpactAreaTable.setModel(mImpactAreaTimeTableModel);
        // Precision 0, an IntegerDocument in the column-1 editor and a zero-decimal renderer
        // together keep impact-area times to whole minutes, both when typed and when shown.
        mImpactAreaTable.setPrecision(0);
        RmaJDecimalField rfield = mImpactAreaTable.setDoubleCellEditor(1, true);
        rfield.setDocument(new IntegerDocument());

        mImpactAreaTable.getColumnModel().getColumn(1).setCellRenderer(new DecimalCellRenderer(0));
        mImpactAreaTable.setColumnLabels(new String[]
                {
                    "Impact Area Name",
                    "Evacuation Time\n(minutes)"
                });
        mImpactAreaTable.setMlHeaderRenderer();

        // The all-structures time sits in the same map under the ALL_STRUCURES constant's
        // toString, the same key savePanel writes.
        Map<String, TimeInterface> timeMap = mEvacuationTime.getTimeMap();
        TimeInterface time = timeMap.get(Time.COMPUTE_TIME_TYPE.ALL_STRUCURES.toString());
        // The ternary promotes to double and the cast truncates, so a stored 45.9 shows as 45;
        // with no entry Integer.MIN_VALUE is used, as it is for any value RMAConst.isValidValue
        // rejects.
        int i = (int) (time == null ? -2147483648 : time.getValue());
        mAllStructureEvacTimeTxt.setValue(RMAConst.isValidValue(i) ? i : Integer.MIN_VALUE);
        
        // A new model is installed on every call, built from mSafeZoneAreas or from an empty list
        // when that is null.
        RmaListModel model = new RmaListModel(true, mSafeZoneAreas != null ? mSafeZoneAreas : new ArrayList());
        mSafeZoneComboBox.setModel(model);
        
        // The stored name is compared by File equality against each offered map and the first
        // match is selected; with no match, a map object is built from the name, appended and
        // selected, so a saved non-null name still appears in the combo.
        String mapName = mEvacuationTime.getShapeFileMapName();
        if(mapName != null)
        {
            File f = new File(mapName);
            boolean found = false;
            for(int z = 0 ; z < model.getSize(); z++)
            {
                if(f.equals( ((GtFeatureMapObject)model.getElementAt(z)).getMapIdentifier().getFile()))
                {
                    mSafeZoneComboBox.setSelectedIndex(z);
                    found = true;
                    break;
                }
            }
            if(!found)
            {
                GtFeatureMapObject mapObject = new GtFeatureMapObject(mapName);
                model.addElement(mapObject);
                model.setSelectedItem(mapObject);
            }
        }
        // The velocity is wrapped as a speed parameter in the current project's unit system before
        // being placed in the field.
        mSaveZoneEvacTimeTxt.setValue(new ParamDouble(mEvacuationTime
                .getEvacuationVelocity(), Parameter.PARAMID_SPEED, Project.getCurrentProject().getUnitSystem()));
        
        // Done last on purpose: selecting the type fires the combo's action listener, which shows
        // the matching card after every field has been filled.
        Time eTime = mEvacuationTime;
        if(eTime != null)
            mComputeTypeComboBox.setSelectedItem(eTime.getType());
    }
    
    /**
     * Returns the selected Time.COMPUTE_TIME_TYPE constant, or null, not a string.
     */
    public Object getSelectedComputeTypeString()
    {
        return mComputeTypeComboBox.getSelectedItem();
    }
    
    /**
     * Writes only the fields of the selected mode into mEvacuationTime and leaves the rest of the
     * Time as it was, except that ALL_STRUCURES replaces the whole time map. With no selection
     * nothing changes, and true is returned in every case.
     */
    public boolean savePanel(NamedType dobj)
    {
        Time.COMPUTE_TIME_TYPE type = (Time.COMPUTE_TIME_TYPE) mComputeTypeComboBox.getSelectedItem();
        Time eTime = mEvacuationTime;
        if (type != null)
        {
            // compareTo returns 0 only for the same enum constant, so each branch is an equality
            // test on the selected mode.
            if (Time.COMPUTE_TIME_TYPE.COMPUTE.compareTo(type) == 0)
            {
                eTime.setType(Time.COMPUTE_TIME_TYPE.COMPUTE);
                eTime.setEvacuationVelocity(mSaveZoneEvacTimeTxt.getValue());
                GtFeatureMapObject mapObject = (GtFeatureMapObject)mSafeZoneComboBox.getSelectedItem();
                // With no map selected the stored name is set to an empty string; otherwise an
                // AiShapeMap is built on a new MapIdentifier made from the selected object's
                // identifier.
                if(mapObject == null)
                    eTime.setShapeFileMapName("");
                else
                {
                    eTime.setShapeFileMap(new AiShapeMap(new MapIdentifier(mapObject.getMapIdentifier())));
                }
                
            }
            else if (Time.COMPUTE_TIME_TYPE.ALL_STRUCURES.compareTo(type) == 0)
            {
                eTime.setType(Time.COMPUTE_TIME_TYPE.ALL_STRUCURES);
                // A new single-entry map, keyed by the constant's toString as fillPanel reads it,
                // replaces the Time's map and so drops any per-impact-area entries held there.
                Map<String, TimeInterface> map = new HashMap();
                map.put(Time.COMPUTE_TIME_TYPE.ALL_STRUCURES.toString(), new DateTime(mAllStructureEvacTimeTxt.getValue()));
                eTime.setTimeMap(map);
            }
            else if (Time.COMPUTE_TIME_TYPE.IMPACT_AREA.compareTo(type) == 0)
            {
                eTime.setType(Time.COMPUTE_TIME_TYPE.IMPACT_AREA);
                // The cell being edited is committed first so the model holds the last typed value
                // before commitData runs; the Time's map object itself is not replaced in this
                // branch.
                mImpactAreaTable.commitEdit(true);
                mImpactAreaTimeTableModel.commitData();                

            }
        }
        return true;
    }
    
    /**
     * Reads the last directory from the user preferences node "ShapefileChooserField", key
     * "LastDir", falling back to the working directory; displayFileChooserDialog writes the same
     * key after a successful pick.
     */
    private String getDefaultPath()
    {
        Preferences p = Preferences.userNodeForPackage(this.getClass()).node("ShapefileChooserField");
        return p.get("LastDir", System.getProperty("user.dir"));
    }
    
    private RmaFile displayFileChooserDialog()
            throws IOException
    {

        String lastDirectory = getDefaultPath();

        JFileChooser chooser = new JFileChooser(lastDirectory);
        // The shapefile filter is made the active one, while the chooser's accept-all filter stays
        // available.
        chooser.addChoosableFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
        chooser.setFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
        int results;
        boolean isValidMap = true;

        File f;
        DataStore dataStore = null;
        try
        {
            // Repeats the dialog while the picked shapefile's geometry is not polygonal;
            // cancelling or selecting nothing returns null at once.
            do
            {
                results = chooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
                if (results != JFileChooser.APPROVE_OPTION)
                {
                    return null;
                }
                f = chooser.getSelectedFile();
                if (f == null)
                {
                    return null;
                }
                Map params = new HashMap();
                try
                {
                    // GeoTools finds a shapefile data store from a "url" parameter, so the file is
                    // first converted to a URL.
                    params.put("url", f.toURI().toURL());
                }
                catch (Exception e)
                {
                    JOptionPane.showMessageDialog(null, e.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
                    continue;
                }
                try
                {
                    dataStore = DataStoreFinder.getDataStore(params);
                }
                catch (IOException ex)
                {
                    JOptionPane.showMessageDialog(null, ex.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
                    continue;
                }
                // Validity is decided by the geometry binding of the store's first feature type;
                // JTS Polygon and MultiPolygon both implement Polygonal, so either passes, while
                // point or line shapefiles are rejected with a message.
                Class binding = dataStore.getSchema(dataStore.getTypeNames()[0]).getGeometryDescriptor().getType().getBinding();
                isValidMap = true;
                if (!Polygonal.class.isAssignableFrom(binding))
                {
                    String msg = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg").getText();
                    String title = BrowserI18n.getI18n("InvalidShapeTypeSelected.Msg.Title").getText();
                    JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);

                    isValidMap = false;
                    // The rejected store is disposed and nulled here so the finally block does not
                    // dispose it a second time.
                    dataStore.dispose();
                    dataStore = null;
                }
            }
            while (!isValidMap);
        }
        finally
        {
            // Disposes the accepted store, which was opened only to check its geometry type.
            if (dataStore != null)
            {
                dataStore.dispose();
            }
        }

        // The chosen file's parent becomes the next starting directory under the key
        // getDefaultPath reads.
        Preferences p = Preferences.userNodeForPackage(this.getClass()).node("ShapefileChooserField");
        p.put("LastDir", f.getParent());

        // Returned as an RmaFile on the absolute path.
        return new RmaFile(f.getAbsolutePath());


    }
}
