/*
 * Builds a form for importing storage areas from a shapefile. The user names the system, picks a
 * shapefile, chooses which attribute holds the area names and which holds stream names, and ticks
 * per-area flags in a table. Choosing a shapefile reads its schema through GeoTools and refills
 * both attribute combos. Choosing a name attribute makes the table model re-read every feature of
 * the selected shapefile. The two combo handlers therefore depend on each other's current
 * selection, and the table is always built from the pair of selections. Callers read the results
 * through the public getters once the user is done.
 */
package hec2.fia.storageareas.importstorageareas.ui;

import com.rma.io.RmaFile;

import hec2.fia.storageareas.model.StorageAreaColumnNames;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class StorageAreaImportPanel extends javax.swing.JPanel
{

   /** Creates new form StorageAreaImportPanel */
   public StorageAreaImportPanel() {
      // Creates every Swing component first, because the lines below replace the combos' default
      // models and the empty placeholder table model that initComponents installs.
      initComponents();
        
      mShapefileModel = new RmaListModel<>();
      mFieldNameModel = new RmaListModel<>(true);
        
      mFieldNameComboBox.setModel(mFieldNameModel);
      mShapefileComboBox.setModel(mShapefileModel);
      mShapefileComboBox.setRenderer(new RmaFileCellRenderer());
      mTableModel = new StorageAreaImportTableModel();
      rmaJTable1.setModel(mTableModel);
      // Columns 1 and 2 hold Boolean flags, so they get check-box editors. The name column stays
      // plain because the model refuses edits to it.
      rmaJTable1.setCheckBoxCellEditor(StorageAreaImportTableModel.CORPS_PROJECT_INDEX);
      rmaJTable1.setCheckBoxCellEditor(StorageAreaImportTableModel.LEVEE_AREA_INDEX);
      // This is set after setModel because installing a model in a JTable rebuilds its columns,
      // which would drop a renderer set earlier.
      rmaJTable1.getColumnModel().getColumn(0).setCellRenderer(new StorageAreaNameCellRenderer());
        
      checkMenuItem = new JMenuItem("Check All");
      uncheckMenuItem = new JMenuItem("Uncheck All");
      popupMenuLevee = new JPopupMenu();
        
      // The header is kept in a field so headerActionPerformed can anchor the popup to it.
      header = rmaJTable1.getTableHeader();
      popupMenuLevee.add(checkMenuItem);
      popupMenuLevee.add(uncheckMenuItem);        
        
      uncheckMenuItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
                    uncheckActionPerformed(evt);
                }
            });  
      checkMenuItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
                    checkActionPerformed(evt);
                }
            });                 
        
      // right-clicking the header offers check/uncheck all for the leveed area column
      header.addMouseListener(new java.awt.event.MouseAdapter() {
         public void mouseClicked(java.awt.event.MouseEvent me) {
                if (SwingUtilities.isRightMouseButton(me))
                    headerActionPerformed(me);
                }
            });   
      
        
   }
   /**
    * Returns the typed text as is, so an untouched field gives an empty string rather than null.
    */
   public String getStorageAreaSystemName() {
      return jTextField1.getText();
   }
   /**
    * Null when no shapefile is selected. getImpactAreaShapefileName reads the same combo and
    * returns the same value.
    */
   public RmaFile getStorageAreaShapefilePath() {
      RmaFile selectedItem = (RmaFile) mShapefileComboBox.getSelectedItem();
      return selectedItem;
   }
   /**
    * Falls back to an empty string when no name attribute is selected. getImpactAreaField reads
    * the same combo but returns null in that case.
    */
   public String getStorageAreaNameColumn() {
      Object selectedItem = mFieldNameComboBox.getSelectedItem();
      return (selectedItem != null) ? selectedItem.toString() : "";
   }
   /**
    * The table model leaves out rows whose name occurs more than once in the shapefile, so this
    * list can be shorter than the table.
    */
   public ArrayList<StorageAreaContainer> getProjectList() {
      return mTableModel.getProjectData();
   }
   /**
    * Builds a new model from the provider's files on each call, so entries from earlier calls are
    * dropped rather than merged.
    */
   public void setDefaultShapefilePaths(ShapefilePathProvider provider) {
      mShapefileModel = new RmaListModel<>(true, provider.getShapeFiles());
      mShapefileComboBox.setModel(mShapefileModel);
   }
   /**
    * Stored for the "..." button. Until this is called, that button does nothing.
    */
   public void setSearchableShapefilePathsProvider(ShapefilePathProvider provider) {
      mProvider = provider;
   }
   public RmaFile getImpactAreaShapefileName() {
      return (RmaFile) mShapefileComboBox.getSelectedItem();
   }
   public String getImpactAreaField() {
      return (String) mFieldNameComboBox.getSelectedItem();
   }
   /**
    * Returns a map using the name of StorageAreaColumnNames.STREAM_NAME as the key
    * and the selected stream name field as the value.
    */
   public Map<String, String> getColumnMap() {
      // Always holds exactly one entry. An unselected stream field and the blank first entry of
      // the stream combo both map to an empty string.
      Map<String, String> columnMap = new HashMap<>();
      Object streamNameField = mStreamNameComboBox.getSelectedItem();     
      columnMap.put(StorageAreaColumnNames.STREAM_NAME.getName(), (streamNameField != null) ? streamNameField.toString() : "");          
      return columnMap;
   }
    
   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents()
   {
      jLabel1 = new javax.swing.JLabel();
      jTextField1 = new javax.swing.JTextField();
      jLabel2 = new javax.swing.JLabel();
      jLabel3 = new javax.swing.JLabel();
      mFieldNameComboBox = new javax.swing.JComboBox<>();
      mShapefileComboBox = new javax.swing.JComboBox<>();
      jButton1 = new javax.swing.JButton();
      jScrollPane1 = new javax.swing.JScrollPane();
      rmaJTable1 = new RmaJTable();
      jLabel4 = new javax.swing.JLabel();
      mStreamNameComboBox = new javax.swing.JComboBox<>();
      mAllCorpsProjectsButton = new javax.swing.JButton();
      mClearAllProjectsButton = new javax.swing.JButton();
      mClearAllAreasButton = new javax.swing.JButton();
      mAllLeveedAreasButton = new javax.swing.JButton();

      jLabel1.setText("Name:");

      jTextField1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jTextField1ActionPerformed(evt);
         }
      });

      jLabel2.setText("Storage Area Shapefile:");

      jLabel3.setText("Storage Area Names:");

      mFieldNameComboBox.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mFieldNameComboBoxActionPerformed(evt);
         }
      });

      mShapefileComboBox.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mShapefileComboBoxActionPerformed(evt);
         }
      });

      jButton1.setText("...");
      jButton1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButton1ActionPerformed(evt);
         }
      });

      // Placeholder empty model; the constructor swaps in StorageAreaImportTableModel right after
      // this method returns.
      rmaJTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
         ));
      jScrollPane1.setViewportView(rmaJTable1);
      // Limits column selection to one contiguous run of columns.
      rmaJTable1.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);

      jLabel4.setText("Stream Name:");

      mAllCorpsProjectsButton.setText("All Corps Projects");
      mAllCorpsProjectsButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mAllCorpsProjectsButtonActionPerformed(evt);
         }
      });

      mClearAllProjectsButton.setText("Clear All Projects");
      mClearAllProjectsButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mClearAllProjectsButtonActionPerformed(evt);
         }
      });

      mClearAllAreasButton.setText("Clear All Areas");
      mClearAllAreasButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mClearAllAreasButtonActionPerformed(evt);
         }
      });

      mAllLeveedAreasButton.setText("All Leveed Areas");
      mAllLeveedAreasButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mAllLeveedAreasButtonActionPerformed(evt);
         }
      });

      // From top to bottom: the name field; the shapefile combo with its "..." button; the
      // name-attribute and stream combos; the table, which takes up spare height; then two rows of
      // bulk-selection buttons aligned to the right.
      javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
               .addGroup(layout.createSequentialGroup()
                  .addComponent(jLabel1)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(jTextField1))
               .addGroup(layout.createSequentialGroup()
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                     .addComponent(jLabel2)
                     .addComponent(jLabel3)
                     .addComponent(jLabel4))
                  .addGap(4, 4, 4)
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                     .addGroup(layout.createSequentialGroup()
                        .addComponent(mShapefileComboBox, 0, 182, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1))
                     .addComponent(mFieldNameComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .addComponent(mStreamNameComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
               .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                  .addGap(0, 0, Short.MAX_VALUE)
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                     .addComponent(mAllCorpsProjectsButton, javax.swing.GroupLayout.Alignment.TRAILING)
                     .addComponent(mAllLeveedAreasButton, javax.swing.GroupLayout.Alignment.TRAILING))
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                     .addComponent(mClearAllAreasButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .addComponent(mClearAllProjectsButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
            .addContainerGap())
      );

      // The two buttons stacked in each button column are kept at the same width.
      layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {mClearAllAreasButton, mClearAllProjectsButton});

      layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {mAllCorpsProjectsButton, mAllLeveedAreasButton});

      layout.setVerticalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel1)
               .addComponent(jTextField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel2)
               .addComponent(mShapefileComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
               .addComponent(jButton1))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel3)
               .addComponent(mFieldNameComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel4)
               .addComponent(mStreamNameComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(mAllCorpsProjectsButton)
               .addComponent(mClearAllProjectsButton))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(mClearAllAreasButton)
               .addComponent(mAllLeveedAreasButton))
            .addContainerGap())
      );
   }

   private void jTextField1ActionPerformed(java.awt.event.ActionEvent evt) {
   }

   /**
    * Appends every file the provider returns to the combo, after any entries already there, and
    * selects the first of them. That selection fires mShapefileComboBoxActionPerformed, which
    * loads the file's attribute names. A missing provider or a null list leaves the combo
    * untouched, and an empty list ends with the selection set to null.
    */
   private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
      if (mProvider == null)
         return;

      List<RmaFile> files = mProvider.getShapeFiles();
      if (files == null)
         return;

      RmaFile selectedFile = null;

      for (RmaFile file : files) {
         mShapefileComboBox.addItem(file);
         if (selectedFile == null)
            selectedFile = file;
      }
      mShapefileComboBox.setSelectedItem(selectedFile);
   }

   /**
    * Rebuilds the table from the selected shapefile, using the chosen attribute as the name
    * column. An IOException is shown to the user and logged. The model clears its rows before it
    * opens the store, so the table is left empty after such a failure.
    */
   private void mFieldNameComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
           
      RmaFile file = (RmaFile) mShapefileComboBox.getSelectedItem();
      String selectedItem = (String) mFieldNameComboBox.getSelectedItem();
      try {
         mTableModel.setData(file, selectedItem);
               
      }
      catch(IOException ex) {
         RMAIO.postError(this, ex.getMessage());
         Logger.getLogger(StorageAreaImportPanel.class.getName()).log(Level.INFO, "message", ex);
      }
   }

   /**
    * Writes false into the leveed-area column of each row through the table, then refreshes the
    * whole view once.
    */
   private void uncheckActionPerformed(ActionEvent evt) {
      for (int i = 0; i < rmaJTable1.getRowCount(); i++)
         rmaJTable1.setValueAt(false, i, StorageAreaImportTableModel.LEVEE_AREA_INDEX);
      mTableModel.fireTableDataChanged();
   }

   /**
    * Same as uncheckActionPerformed, but sets every leveed-area flag to true.
    */
   private void checkActionPerformed(ActionEvent evt) {
      for (int i = 0; i < rmaJTable1.getRowCount(); i++)
         rmaJTable1.setValueAt(true, i, StorageAreaImportTableModel.LEVEE_AREA_INDEX);
      mTableModel.fireTableDataChanged();
   }
   
   /**
    * Shows the check/uncheck popup only when the right click lands on the leveed-area column.
    * columnAtPoint gives -1 past the last column, which also fails the test.
    */
   private void headerActionPerformed(java.awt.event.MouseEvent me){
        Point point = me.getPoint();     
        int column = rmaJTable1.columnAtPoint(point);
        if (column != StorageAreaImportTableModel.LEVEE_AREA_INDEX)
        return;
        popupMenuLevee.show(header, me.getX(), me.getY());
    }    
        
   
   /**
    * Opens the selected shapefile as a GeoTools data store, reads the schema of its first feature
    * type and collects the attribute names in schema order.
    */
   private void mShapefileComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
      Map params = new HashMap();
      DataStore ds = null;
      SimpleFeatureType schema;
      RmaFile f = (RmaFile)mShapefileComboBox.getSelectedItem();

      // With no selection, both attribute combos keep their current contents.
      if(f == null)
         return;
      
      List<String> attributeNames = new ArrayList<>();

      try {
         params.put("url", f.toURI().toURL());      
         ds = DataStoreFinder.getDataStore(params);            
         schema = ds.getSchema(ds.getTypeNames()[0]);
         
         List<AttributeDescriptor> attributeDescriptors = schema.getAttributeDescriptors();
         for (AttributeDescriptor attributeDescriptor: attributeDescriptors) {
            attributeNames.add(attributeDescriptor.getName().toString());
         } 
      }
      catch(Exception e){
         javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "Error!", javax.swing.JOptionPane.ERROR_MESSAGE);
      }
      finally {
         // The store is disposed whether or not reading succeeded, so its resources are released
         // on every path.
         if(ds != null)
            ds.dispose();
      }
        
      // The name combo lists attributes in schema order. The stream combo gets a sorted copy with
      // a blank first entry, so "no stream field" can be chosen. Example: schema NAME, ID, AREA
      // gives a name combo of NAME, ID, AREA and a stream combo of blank, AREA, ID, NAME.
      mFieldNameComboBox.setModel(new RmaListModel<>(true, attributeNames));
      List<String> attributeNames2 = new ArrayList<>(attributeNames);
      Collections.sort(attributeNames2);
      attributeNames2.add(0, "");
      mStreamNameComboBox.setModel(new RmaListModel<>(true, attributeNames2));
      
      // Clears the name selection so a new shapefile never keeps the name column of the previous
      // one. This also fires the name combo's action listener with no field chosen.
      mFieldNameComboBox.setSelectedIndex(-1);

   }

   /**
    * All four bulk buttons act on the model directly, so they change every row, including rows
    * that isCellEditable locks because their name is not unique.
    */
   private void mClearAllProjectsButtonActionPerformed(java.awt.event.ActionEvent evt) {
      mTableModel.setAllCorpsProjectsSelected(false);
   }

   private void mAllCorpsProjectsButtonActionPerformed(java.awt.event.ActionEvent evt) {
      mTableModel.setAllCorpsProjectsSelected(true);
   }

   private void mAllLeveedAreasButtonActionPerformed(java.awt.event.ActionEvent evt) {
      mTableModel.setAllLeveedAreasSelected(true);
   }

   private void mClearAllAreasButtonActionPerformed(java.awt.event.ActionEvent evt) {
      mTableModel.setAllLeveedAreasSelected(false);
   }

   /**
    * Supplies a list of shapefiles. One instance can fill the combo through
    * setDefaultShapefilePaths, and another can back the "..." button.
    */
   public interface ShapefilePathProvider
   {
      List<RmaFile> getShapeFiles();
    
   }

   /**
    * Standalone launch for trying the panel, with FileChooserShapefilePathProvider behind the
    * "..." button.
    */
   public static void main(String [] args) {
      JFrame frame = new JFrame();
      StorageAreaImportPanel panel = new StorageAreaImportPanel();
      panel.setSearchableShapefilePathsProvider(new FileChooserShapefilePathProvider());
      frame.getContentPane().add(panel, BorderLayout.CENTER);
      frame.setLocation(500, 500);
      frame.pack();
      frame.setVisible(true);
   }

   private javax.swing.JButton jButton1;
   private javax.swing.JLabel jLabel1;
   private javax.swing.JLabel jLabel2;
   private javax.swing.JLabel jLabel3;
   private javax.swing.JLabel jLabel4;
   private javax.swing.JScrollPane jScrollPane1;
   private javax.swing.JTextField jTextField1;
   private javax.swing.JButton mAllCorpsProjectsButton;
   private javax.swing.JButton mAllLeveedAreasButton;
   private javax.swing.JButton mClearAllAreasButton;
   private javax.swing.JButton mClearAllProjectsButton;
   private javax.swing.JComboBox<String> mFieldNameComboBox;
   private javax.swing.JComboBox<RmaFile> mShapefileComboBox;
   private javax.swing.JComboBox<String> mStreamNameComboBox;
   private rma.swing.RmaJTable rmaJTable1;

   private final JMenuItem checkMenuItem;
   private final JMenuItem uncheckMenuItem;
   private final JPopupMenu popupMenuLevee;   
   private final JTableHeader header;   
   /**
    * setDefaultShapefilePaths replaces this wholesale, and the combo is pointed at each new
    * instance.
    */
   RmaListModel<RmaFile> mShapefileModel;
   RmaListModel<String>  mFieldNameModel;
   /**
    * Shared with the name renderer, which asks it whether each row is unique.
    */
   StorageAreaImportTableModel mTableModel;
   ShapefilePathProvider mProvider = null;
    
   /**
    * Renders the name column, painting names that occur more than once in red with a tooltip. The
    * table model also locks such rows against editing and keeps them out of getProjectData.
    */
   public class StorageAreaNameCellRenderer extends rma.swing.table.RmaCellRenderer implements TableCellRenderer 
   {
      private final Border DEFAULT_NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

      public StorageAreaNameCellRenderer() {
         setOpaque(true);
         setBorder(DEFAULT_NO_FOCUS_BORDER);
         setName("List.cellRenderer");            
      }

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value,
                                           boolean isSelected, boolean hasFocus, int row, int column) {
         JComponent c = (JComponent)(super.getTableCellRendererComponent(table, value,
                                           isSelected, hasFocus, row, column));
         
            if (!mTableModel.isFeatureUnique(row)) {
               c.setToolTipText("This Reservoir name is not unique and will not be imported.");
               c.setForeground(java.awt.Color.red);
            }
            else {
                // Unique rows get an empty tooltip, so no warning is shown for them.
                c.setToolTipText("");
            }
         return c;
      }
   }

}
