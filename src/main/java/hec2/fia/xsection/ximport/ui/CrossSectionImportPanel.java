/*
 * Lets a user pick a cross-section shapefile and map its attribute columns to a river field, a
 * station field and the A, B and C parts of a DSS path. Shapefiles arrive in the file combo from a
 * provider through setCrossSectionShapefiles, or from the "..." browse button. Selecting a file
 * runs the combo's action handler. That handler opens the file's data store and reads the
 * non-geometry attribute names. It then refills the five mapping combos and preselects entries
 * whose names match common spellings. Callers read the final choices through the getters at the
 * end; the storage-area getters always return null, and the interpolation-surface controls are
 * built but disabled and hidden.
 */
package hec2.fia.xsection.ximport.ui;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.geotools.datastore.datastorerepository.DataStoreRepository;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.geotools.data.DataStore;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.GeometryDescriptor;

import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Every combo starts with an empty model. Nothing can be mapped until setCrossSectionShapefiles or
 * the browse button puts at least one RmaFile into the shapefile combo.
 */
public class CrossSectionImportPanel extends javax.swing.JPanel
{
    
    /** Creates new form CrossSectionImportPanel */
    public CrossSectionImportPanel()
    {
        // initComponents must run first because every widget field is null until it creates them;
        // hiding the interpolation controls any earlier would throw a NullPointerException.
        initComponents();
        
        // The interpolation surface controls are hidden
        mInterpolationSurfaceButton.setVisible(false);
        mInterpolationSurfaceCheckBox.setVisible(false);
        mInterpolationSurfaceCombo.setVisible(false);
    }
    
    /**
     * Creates each widget, sets label texts and help tooltips, and wires the action listeners. It
     * then lays out the titled cross-section panel and the outer panel with GroupLayout. No combo
     * model is filled here.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        jLabel1 = new javax.swing.JLabel();
        mCrossSectionNameText = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        mAPartCrossSectionCombo = new javax.swing.JComboBox();
        mBPartCrossSectionCombo = new javax.swing.JComboBox();
        mCPartCrossSectionCombo = new javax.swing.JComboBox();
        mCrossSectionShapefileCombo = new javax.swing.JComboBox();
        mCrossSectionShapefileButton = new javax.swing.JButton();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        mRiverComboBox = new javax.swing.JComboBox();
        mStationComboBox = new javax.swing.JComboBox();
        mInterpolationSurfaceCheckBox = new javax.swing.JCheckBox();
        mInterpolationSurfaceCombo = new javax.swing.JComboBox();
        mInterpolationSurfaceButton = new javax.swing.JButton();
        
        jLabel1.setText("Name:");
        
        
        
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Cross Sections:"));
        jLabel2.setText("A Part:");
        
        jLabel3.setText("B Part:");
        
        jLabel4.setText("C Part:");
        
        jLabel8.setText("Cross Section Shapefile:");
        
        
        
        
        
        // The A-part listener calls a handler with an empty body, so changing the A-part selection
        // has no side effect.
        mAPartCrossSectionCombo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                mAPartCrossSectionComboActionPerformed(evt);
            }
        });
        
        // JComboBox.setSelectedItem always fires an action event. Both a user's pick and the
        // browse button's setSelectedItem call therefore end up in this handler, which rebuilds
        // all the mapping combos.
        mCrossSectionShapefileCombo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                mCrossSectionShapefileComboActionPerformed(evt);
            }
        });
        
        // The "..." button opens a shapefile chooser. It adds the chosen file to the combo above
        // and selects it.
        mCrossSectionShapefileButton.setText("...");
        mCrossSectionShapefileButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                mCrossSectionShapefileButtonActionPerformed(evt);
            }
        });
        
        
        // These help labels show only an icon and carry their explanation as an HTML tooltip; the
        // <br> tags split the tooltip into lines.
        jLabel13.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/xsection/Button-Help-icon 16.gif"))); // NOI18N
        jLabel13.setToolTipText("<HTML>This mapping will allow the user to identify what A part to use in the DSS file that will later<br> "
                + "be used in the program for each element of this object.  A parts usually define the<br><bold>\"river\"</bold>"
                + " <bold>\"river reach\"</bold>, or <bold>\"storage area\"</bold> of an DSS path.</HTML>");
        
        
        jLabel14.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/xsection/Button-Help-icon 16.gif"))); // NOI18N
        jLabel14.setToolTipText("<html>This mapping will allow the user to identify what B part to use in the DSS file <br>that will later"
                + " be used in the program for each element of this object. "
                + "<br> B parts usually define the River Station or Unique name for a DSS path</html>");
        
        
        jLabel15.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/xsection/Button-Help-icon 16.gif"))); // NOI18N
        jLabel15.setToolTipText("<html>\nThis mapping will allow the user to identify what C part to use in the DSS file that will later be used in "
                + "<br> the program for each element of this object. C parts usually define Stage or Flow.  \n</html>");
        
        jLabel16.setText("River:");
        
        jLabel17.setText("Station:");
        
        
        jLabel18.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/xsection/Button-Help-icon 16.gif"))); // NOI18N
        jLabel18.setToolTipText("<HTML>The <bold>Station</bold> field is used establish the sequence of cross sections for creating the bounding polygon.  It is not <br>"
                + "used for mapping to a DSS path, but might often be the same as the<bold> B-Part</bold> of a DSS path.</HTML>");
        
        jLabel19.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Images/xsection/Button-Help-icon 16.gif"))); // NOI18N
        jLabel19.setToolTipText("<HTML>The <bold>River</bold> field is used to establish the grouping of cross sections for creating the bounding polygon - it is not used"
                + "<br>for mapping to a DSS path, but might often be the same as the first half of the <bold>A-Part</bold> a DSS path.</HTML>");
        
        
        // Horizontally there are three columns: the field labels, the help icons centred, and the
        // mapping combos, which stretch to fill the width. The shapefile row sits outside these
        // columns on its own sequence, with fixed 10-pixel margins and a combo that is at least
        // 320 wide.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel17)
                        .addComponent(jLabel16)
                        .addComponent(jLabel2)
                        .addComponent(jLabel4)
                        .addComponent(jLabel3))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                        .addComponent(jLabel15)
                        .addComponent(jLabel14)
                        .addComponent(jLabel13)
                        .addComponent(jLabel18)
                        .addComponent(jLabel19))
                    .addGap(18, 18, 18)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(mCPartCrossSectionCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(mBPartCrossSectionCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(mAPartCrossSectionCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(mStationComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(mRiverComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGap(10, 10, 10)
                    .addComponent(jLabel8)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(mCrossSectionShapefileCombo, 0, 320, Short.MAX_VALUE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(mCrossSectionShapefileButton)
                    .addGap(10, 10, 10))
        );
        // Vertically the shapefile row comes first, then River, Station, A, B and C, each aligned
        // on its centre with its help icon. The trailing container gap absorbs any extra height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel8)
                        .addComponent(mCrossSectionShapefileCombo, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(mCrossSectionShapefileButton))
                    .addGap(2, 2, 2)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                        .addComponent(mRiverComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel19)
                        .addComponent(jLabel16))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                        .addComponent(jLabel18)
                        .addComponent(mStationComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel17))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                        .addComponent(mAPartCrossSectionCombo, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel13)
                        .addComponent(jLabel2))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                        .addComponent(mBPartCrossSectionCombo, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel14)
                        .addComponent(jLabel3))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                        .addComponent(mCPartCrossSectionCombo, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel15)
                        .addComponent(jLabel4))
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        
        
        // The interpolation checkbox, combo and button are created disabled here. The constructor
        // then also hides them, so a user can neither see nor use them.
        mInterpolationSurfaceCheckBox.setText("Interpolation Surface:");
        mInterpolationSurfaceCheckBox.setEnabled(false);
        mInterpolationSurfaceCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                mInterpolationSurfaceCheckBoxActionPerformed(evt);
            }
        });
        
        
        mInterpolationSurfaceCombo.setEnabled(false);        
        
        
        
        mInterpolationSurfaceButton.setText("...");
        mInterpolationSurfaceButton.setEnabled(false);        
        
        
        
        // The outer layout stacks the name row, the cross-section panel and the interpolation row.
        // The final zero-to-maximum gap takes up any extra height so the rows stay at the top.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jLabel1)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(mCrossSectionNameText)
                            .addGap(2, 2, 2))
                        
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(mInterpolationSurfaceCheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(mInterpolationSurfaceCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(mInterpolationSurfaceButton))
                    
                    ))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(mCrossSectionNameText, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(mInterpolationSurfaceCheckBox, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(mInterpolationSurfaceCombo, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(mInterpolationSurfaceButton))
                    .addGap(0, 0, Short.MAX_VALUE)
                )
        );
    }//GEN-END:initComponents
    
    /**
     * Rebuilds the River, Station, A, B and C combos from the selected shapefile's attribute names
     * and preselects likely matches. It also warns about names it had to drop. Each combo gets a
     * fresh model, so earlier selections are lost whenever the file changes.
     */
    private void mCrossSectionShapefileComboActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mCrossSectionShapefileComboActionPerformed
    {//GEN-HEADEREND:event_mCrossSectionShapefileComboActionPerformed
        // The cast relies on every item being an RmaFile; both setCrossSectionShapefiles and the
        // browse handler add only RmaFile objects.
        RmaFile xsection = (RmaFile)mCrossSectionShapefileCombo.getSelectedItem();
               
       // A null selection occurs when the combo is empty. The mapping combos then keep whatever
       // they already held.
       if (xsection == null)
       {
           return;
       }

       
       // Declared outside the try so that the finally block can close the store on both the
       // success path and the error path.
       DataStore dataStore = null;
       
       try {
           // The store comes from the shared repository, keyed by the file's URL, and is handed
           // back to that repository in the finally block.
           dataStore = DataStoreRepository.getDefault().getDataStore(xsection.toURI().toURL());
           // Only the first type name is read; its schema supplies the attribute list.
           SimpleFeatureType schema = dataStore.getSchema(dataStore.getTypeNames()[0]);

           List<AttributeDescriptor> attributeDescriptors = schema.getAttributeDescriptors();
           List<String> attributeNames = new ArrayList<String>();
           List<String> invalidAttributeNames = new ArrayList<String>();
           for (AttributeDescriptor attributeDescriptor : attributeDescriptors) {
               // Geometry attributes are skipped, so only plain data columns can be mapped.
               if (attributeDescriptor instanceof GeometryDescriptor) {
                   continue;
               }
               
               String name = attributeDescriptor.getLocalName();
               // Names longer than 10 characters are left out of every combo. For example,
               // "RiverStation" has 12 characters, so it goes only to the warning list, while
               // "RiverStati" has exactly 10 and is kept.
               if (name.length() > 10) {
                   invalidAttributeNames.add(name);
               }
               else {
                   attributeNames.add(name);
               }
           }
           
           // River field
           mRiverComboBox.setModel(new RmaListModel(false, attributeNames));
           // The first case-insensitive match for "River" wins, with "Rivers" as the fallback. If
           // neither matches, no index is set and the combo shows whatever the new model selects
           // by default.
           int index = lookupIndexNoCase(attributeNames, "River"); 
           if (index < 0) {
               index = lookupIndexNoCase(attributeNames, "Rivers"); 
           }
           if (index >= 0){
               mRiverComboBox.setSelectedIndex(index);
           } 
           
           // Station
           mStationComboBox.setModel(new RmaListModel(false, attributeNames));
           // "RiverStati" is checked case-sensitively with indexOf; the other spellings are
           // checked without case. For example, a field named "riverstati" fails the first check
           // and matches none of "Station", "RiverStat", "River Stat" or "River_Stat", so the
           // station combo gets no preselection.
           index = attributeNames.indexOf("RiverStati");
           if (index < 0){
               index = lookupIndexNoCase(attributeNames, "Station");
               if (index < 0){
                   index = lookupIndexNoCase(attributeNames, "RiverStat");
                   if (index < 0){
                       index = lookupIndexNoCase(attributeNames, "River Stat");
                       if (index < 0){
                            index = lookupIndexNoCase(attributeNames, "River_Stat");
                       }
                   }
               }
           }
           if (index >= 0){
               mStationComboBox.setSelectedIndex(index);
           }         
           
           // APart
           mAPartCrossSectionCombo.setModel(new RmaListModel(false, attributeNames));
           // Every A-part spelling is checked without case, in order, and the first hit is
           // selected. Attributes ["River", "a_part"] give index 1 on the fourth try.
           index = lookupIndexNoCase(attributeNames, "APart");
           if (index < 0){
               index = lookupIndexNoCase(attributeNames, "A Part");
               if (index < 0){
                   index = lookupIndexNoCase(attributeNames, "A-Part");
                   if (index < 0){
                        index = lookupIndexNoCase(attributeNames, "A_Part");
                   }
               }
           }           
           if (index >= 0){
               mAPartCrossSectionCombo.setSelectedIndex(index);
           } 
           
           // BPart
           mBPartCrossSectionCombo.setModel(new RmaListModel(false, attributeNames));
           // Unlike the A part, "BPart" is matched case-sensitively. A field named "bpart" fails
           // that check and none of the three fallbacks match it, so no B part is preselected.
           index = attributeNames.indexOf("BPart");
           if (index < 0){
               index = lookupIndexNoCase(attributeNames, "B Part");
               if (index < 0){
                   index = lookupIndexNoCase(attributeNames, "B-Part");
                   if (index < 0){
                        index = lookupIndexNoCase(attributeNames, "B_Part");
                   }
               }
           }           
           if (index >= 0){
               mBPartCrossSectionCombo.setSelectedIndex(index);
           }           
           
           // CPart
           List<String> updatedList = new ArrayList<String>();
           updatedList.add("STAGE");
           updatedList.add("FLOW");
           updatedList.addAll(attributeNames);
           mCPartCrossSectionCombo.setModel(new RmaListModel(false, updatedList));
           index = updatedList.indexOf("CPart");
           if (index < 0){
               index = lookupIndexNoCase(updatedList, "C Part");
               if (index < 0){
                   index = lookupIndexNoCase(updatedList, "C-Part");
                   if (index < 0){
                        index = lookupIndexNoCase(updatedList, "C_Part");
                        if (index < 0){
                            // STAGE is always at index 0, so this last fallback makes sure the
                            // C-part combo always ends with a selection, even when the shapefile
                            // has no data columns.
                            index = updatedList.indexOf("STAGE");
                        }
                   }
               }
           }           
           if (index >= 0){
               mCPartCrossSectionCombo.setSelectedIndex(index);
           }           


           // The warning comes after every combo has been filled, and only when at least one name
           // was dropped. It lists each dropped name on its own line.
           if (!invalidAttributeNames.isEmpty()){
               String msg = "The following attribute names are invalid becuase their name length is greater than 10 characters:";
               for (String string : invalidAttributeNames) {
                   msg += "\n" + string;
               }
               RMAIO.postWarning(this, msg);
           }
           
       } 
       catch (IOException ex) {
           // An IOException is logged and shown to the user. Combos that were refilled before the
           // failure keep their new models.
           Logger.getLogger(CrossSectionImportPanel.class.getName()).log(Level.SEVERE, null, ex);
           RMAIO.postError(this, ex.getMessage());
           return;

       }
       finally{
           // The store is closed through the repository even when the catch block returns early,
           // because finally runs after that return.
           if (dataStore != null){
               DataStoreRepository.getDefault().closeDataStore(dataStore);
           }
       }       
       

    }//GEN-LAST:event_mCrossSectionShapefileComboActionPerformed

    /**
     * Scans the list in order and returns the index of the first entry equal to heading, ignoring
     * case, or -1 when nothing matches or the list is empty. For example, ["STAGE", "FLOW", "c
     * part"] with "C Part" gives 2.
     */
    private int lookupIndexNoCase(List<String> theListOfStrings, String heading) {
        int index = -1;
        for (int i = 0; i < theListOfStrings.size(); i++) {
            if (theListOfStrings.get(i).equalsIgnoreCase(heading)){
                index = i;
                return index;
            }
        }
        
        return index;
    }
    
    /**
     * Has an empty body; the A-part listener registered in initComponents calls it.
     */
    private void mAPartCrossSectionComboActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mAPartCrossSectionComboActionPerformed
    {//GEN-HEADEREND:event_mAPartCrossSectionComboActionPerformed
    }//GEN-LAST:event_mAPartCrossSectionComboActionPerformed
    
    /**
     * Lets the user browse for a shapefile. The last directory used is remembered in user
     * preferences under "LastDir", in a node tied to this class's package. The first default is
     * the current project's workspace path, or an empty string when there is no current project.
     */
    private void mCrossSectionShapefileButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mCrossSectionShapefileButtonActionPerformed
    {//GEN-HEADEREND:event_mCrossSectionShapefileButtonActionPerformed
        Project p = Project.getCurrentProject();
        Preferences userRoot = Preferences.userNodeForPackage(getClass());
        String lastDir = userRoot.get("LastDir", p != null ? p.getWorkspacePath() : "");
        JFileChooser chooser = new JFileChooser();
        // An empty directory leaves the chooser at its own starting directory.
        if (lastDir != null && lastDir.length() > 0)
        {
            chooser.setCurrentDirectory(new File(lastDir));
        }
        chooser.setFileFilter(new RMAFilenameFilter("shp", "Shapefile (*.shp)"));
        int o = chooser.showOpenDialog(this);
        // On cancel or error the handler returns without saving a directory or changing the combo.
        if (o != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File f = chooser.getSelectedFile();
        if (f == null)
        {
            return;
        }
        // The parent folder is saved before the file is added, so the next browse opens in the
        // same folder.
        userRoot.put("LastDir", f.getParent());
        
        RmaFile rf = new RmaFile(f.getAbsolutePath());
        // Adding the file and then selecting it fires the shapefile combo's action event. That
        // rebuilds the mapping combos from the new file.
        mCrossSectionShapefileCombo.addItem(rf);
        mCrossSectionShapefileCombo.setSelectedItem(rf);
    }//GEN-LAST:event_mCrossSectionShapefileButtonActionPerformed
    
    private void mInterpolationSurfaceCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mInterpolationSurfaceCheckBoxActionPerformed
    {//GEN-HEADEREND:event_mInterpolationSurfaceCheckBoxActionPerformed
    }//GEN-LAST:event_mInterpolationSurfaceCheckBoxActionPerformed
    
    /**
     * Replaces the shapefile combo's whole model with the provider's list, which drops any files
     * added earlier through browsing. It also installs the renderer that shows only file names.
     */
    public void setCrossSectionShapefiles(CrossSectionImportShapefileProvider files)
    {
        List<RmaFile> fs = files.getShapefiles();
        mCrossSectionShapefileCombo.setModel(new RmaListModel(false, fs));
        mCrossSectionShapefileCombo.setRenderer(new RmaFileCellRenderer());
    }
    
    /**
     * The provider's list is fetched and thrown away, so storage areas never reach any control.
     */
    public void setStorageAreasShapefiles(StorageAreaShapefileProvider files)
    {
        // Storage area shapefiles are fetched but not shown
        files.getShapefiles();
    }
    
    /**
     * Draws each RmaFile by its name alone, passing the drawing on to a stock combo renderer so
     * that it looks like any other combo entry.
     */
    public class RmaFileCellRenderer implements ListCellRenderer
    {
        
        /**
         * Taken from a throwaway JComboBox so that the look and feel's default rendering is
         * reused.
         */
        ListCellRenderer r;
        
        /** Creates a new instance of RmaFileCellRenderer */
        public RmaFileCellRenderer()
        {
            JComboBox c = new JComboBox();
            r = c.getRenderer();
        }
        
        /**
         * A value that is not an RmaFile, including null, is drawn as an empty string. The index,
         * selection and focus flags are passed on unchanged.
         */
        public Component getListCellRendererComponent(JList list, Object v, int index, boolean isSelected, boolean cellHasFocus)
        {
            String s = "";
            if (v instanceof RmaFile)
            {
                RmaFile f = (RmaFile) v;
                s = f.getName();
            }
            return r.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
        }
    }
    
    /**
     * Supplies storage-area shapefiles to setStorageAreasShapefiles; the list it returns is not
     * used.
     */
    public interface StorageAreaShapefileProvider
    {
        
        public List<RmaFile> getShapefiles();
    }
    
    /**
     * Supplies the shapefiles that setCrossSectionShapefiles puts into the file combo. It has the
     * same signature as the storage-area provider but is a separate type, so one implementation
     * can serve each role.
     */
    public interface CrossSectionImportShapefileProvider
    {
        
        public List<RmaFile> getShapefiles();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    /**
     * The A and B combos hold plain attribute-name Strings, and the C combo also holds the fixed
     * STAGE and FLOW entries. The getters cast their selections to String.
     */
    private javax.swing.JComboBox mAPartCrossSectionCombo;
    private javax.swing.JComboBox mBPartCrossSectionCombo;
    private javax.swing.JComboBox mCPartCrossSectionCombo;
    private javax.swing.JTextField mCrossSectionNameText;
    private javax.swing.JButton mCrossSectionShapefileButton;
    /**
     * Holds only RmaFile items; the custom renderer displays them by name.
     */
    private javax.swing.JComboBox mCrossSectionShapefileCombo;
    private javax.swing.JButton mInterpolationSurfaceButton;
    private javax.swing.JCheckBox mInterpolationSurfaceCheckBox;
    private javax.swing.JComboBox mInterpolationSurfaceCombo;
    private javax.swing.JComboBox mRiverComboBox;
    private javax.swing.JComboBox mStationComboBox;
    // End of variables declaration//GEN-END:variables
    
    public String getCrossSectionName()
    {
        // Returns the text as typed, which may be empty; nothing here trims or checks it.
        return mCrossSectionNameText.getText();
    }
    
    public boolean getUseInterpolationFile()
    {
        // The checkbox is created unselected, disabled and hidden, so a user cannot tick it from
        // this panel.
        return mInterpolationSurfaceCheckBox.isSelected();
    }
    
    public RmaFile getInterpolationSurfaceFile()
    {
        // Returns the combo's current selection cast to RmaFile. That is null whenever nothing is
        // selected.
        return (RmaFile) mInterpolationSurfaceCombo.getSelectedItem();
    }
    
    public RmaFile getStorageAreaFile()
    {
        // Always returns null, as do the three storage-area part getters below; callers must allow
        // for that.
        return null;
    }
    
    public RmaFile getCrossSectionFile()
    {
        // Returns null when no shapefile has been supplied or selected.
        return (RmaFile) mCrossSectionShapefileCombo.getSelectedItem();
    }
    
    public String getStorageAreaAPart()
    {
        return null;
    }
    
    public String getStorageAreaBPart()
    {
        return null;
    }
    
    public String getStorageAreaCPart()
    {
        return null;
    }
    
    public String getCrossSectionAPart()
    {
        // May be null when the shapefile had no usable attributes and the new model selects
        // nothing.
        return (String) mAPartCrossSectionCombo.getSelectedItem();
    }
    
    public String getCrossSectionBPart()
    {
        return (String) mBPartCrossSectionCombo.getSelectedItem();
    }
    
    public String getCrossSectionCPart()
    {
        // Usually non-null once a shapefile has been loaded, because the handler falls back to
        // STAGE. It may be FLOW, or the name of an attribute.
        return (String) mCPartCrossSectionCombo.getSelectedItem();
    }

    public String getCrossSectionRiver()
    {
        // Returns the attribute name picked for grouping cross sections, or null if none is
        // selected.
        return (String) mRiverComboBox.getSelectedItem();
    }

    public String getCrossSectionStation()
    {
        // Returns the attribute name picked for ordering cross sections, or null if none is
        // selected.
        return (String) mStationComboBox.getSelectedItem();
    }

}
