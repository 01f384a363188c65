/*
 * Lets the user pick a schematic from the current project and, for each element category, a
 * shapefile path, then writes each checked category to its own shapefile. buildControls lays out a
 * schematic combo, a three-column table (check box, category name, file path) and a button panel,
 * and initializeDialog fills one table row per projectTypes entry and loads the project's
 * schematic managers into the combo. Pressing OK runs exportData, which walks the checked rows,
 * adds ".shp" where missing and passes each row index to exportData(int,String), where the index
 * picks the category. Computation points go through saveWorldPoints, while other categories go
 * through exportProjects, which picks a region or line writer from the first element.
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.aishape.WorldLineToShapeFile;
import com.rma.map.aishape.WorldPointToShapefile;
import com.rma.map.aishape.WorldRegionToShapefile;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.io.Identifier;
import hec.map.WorldLineHolder;
import hec.map.WorldPointHolder;
import hec.map.WorldRegionHolder;
import hec.map.crs.CoordinateReferenceSystem;
import hec.model.CommonDataListContainer;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;

import hec2.wat.model.SchematicManager;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ComputationPointManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAFilenameFilter;

public class ExportSchematicElementsDialog extends RmaJDialog
{
  /**
   * Row labels for the export table; a label's index is the row number that exportData(int,String)
   * switches on, so reordering or inserting entries changes which data each row exports.
   */
  static String[] projectTypes =
    {
    "Computation Points", "Diversions", "Reserviors - Pool", "Reservoirs - Reach",
    "Channel Modifications","Levees","Off Channel Storage","Other Projects",
    "Impact Areas"  
    };
  private RmaJTable _exportTable;
  private ButtonCmdPanel _cmdPanel;
  private RmaJComboBox _schematicCombo;



  public ExportSchematicElementsDialog(Frame parent, boolean modal)
  {
    super(parent, modal);

    buildControls();
    addListeners();
    setSizeAndLocation();

  }

  protected void buildControls()
  {
    getContentPane().setLayout(new GridBagLayout());

    String title = WatI18n.getI18n("ExportSchematicDialog.Title").getText();
    setTitle(title);

    JLabel label = WatI18n.getI18n("ExportSchematicDialog.Label.Schematic").createJLabel();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(label, gbc);
    
    _schematicCombo = new RmaJComboBox();
    label.setLabelFor(_schematicCombo);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_schematicCombo, gbc);


    String[] headers = {
                          WatI18n.getI18n("ExportSchematicDialog.Table.SelectColumn").getText(),
                          WatI18n.getI18n("ExportSchematicDialog.Table.ProjectColumn").getText(),
                          WatI18n.getI18n("ExportSchematicDialog.Table.FileColumn").getText()
                       };
    // The table is subclassed so that editing the path column drives the check box: setting a
    // non-empty path in row 3 calls setValueAt(TRUE, 3, 0), and clearing it back to "" unchecks
    // row 3.
    _exportTable = new RmaJTable(this, headers)
                        {
                          public Dimension getPreferredScrollableViewportSize()
                          {
                            Dimension d = super.getPreferredScrollableViewportSize();
                            // Preferred viewport height is fixed at 150 pixels, so pack() sizes
                            // the table area to that height whatever the row count.
                            d.height = 150;
                            return d;
                          }
        			      public void setValueAt(Object value, int row, int col)
        			      {
        			        super.setValueAt(value, row, col);
        			        if (col == 2)
        			        {
        			          if (value != null && value.toString().length() > 0)
        			          {
        			            setValueAt(Boolean.TRUE, row, 0);
       			          }
        			          else
        			          {
        			            setValueAt(Boolean.FALSE, row, 0);
        			          }
                        }
        			      }
                       };
    // Column 0 is an editable check box and column 1 holds the fixed category names, so users can
    // only toggle and choose paths.
    _exportTable.setCheckBoxCellEditor(0);
    _exportTable.setColumnEnabled(false,1);
    _exportTable.setColumnWidths(new int[]{60,135,255});

    RMAFilenameFilter filter = new RMAFilenameFilter("shp",  BrowserI18n.getI18n("MapFilter.ArcSHP").getText());
    // Column 2 gets a save-mode file chooser restricted to the shapefile filter.
    setFileChooserEditor(_exportTable, 2, filter);

   gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_exportTable.getScrollPane(), gbc);
    
    _cmdPanel = new ButtonCmdPanel(12);
    gbc.gridx = 0;
    gbc.gridy = 10;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    getContentPane().add(_cmdPanel,gbc);

    // Must run after the table and combo are created, since initializeDialog fills both.
    initializeDialog();

  }

  /**
   * Resets the table to one unchecked row per category with an empty path, then replaces the combo
   * model with the current project's SchematicManager list.
   */
  private void initializeDialog()
  {
    _exportTable.deleteCells(); // clear the table
    for (int i=0; i < projectTypes.length; i++)
    {
      Vector row = new Vector(3);
      row.add(Boolean.FALSE);
      row.add(projectTypes[i]);
      row.add("");
      _exportTable.appendRow(row);
    }
    Project proj = Browser.getBrowserFrame().getCurrentProject();
    List<SchematicManager> schematics =
      proj.getManagerListForType(SchematicManager.class);
    RmaListModel newModel =
      new RmaListModel(true,schematics);
    _schematicCombo.setModel(newModel);
  }
  
  protected void addListeners()
  {
    _cmdPanel.addCmdPanelListener(
      new ButtonCmdPanelListener()
      {
        // The event id identifies the button; OK closes the dialog only when at least one category
        // was written, so a failed or empty export leaves it open for correction.
        public void buttonCmdActionPerformed(ActionEvent e)
        {
          switch (e.getID())
          {
            case 4: // cancel
                setVisible(false);
                break;
            case 8: // ok
                if (exportData())
                {
                  setVisible(false);
                }
                break;
          }
        }
      });
  }


  /**
   * Returns true if any checked row exported successfully; a checked row without a path shows an
   * error but the loop still goes on to the remaining rows.
   */
  protected boolean exportData()
  {
    if (_schematicCombo.getSelectedIndex() == -1)
    {
      String msg = WatI18n.getI18n("ExportSchematicDialog.Msg.NoSchematicSelected").getText();
      String title = WatI18n.getI18n("ExportSchematicDialog.Msg.NoFileSelected.Title").getText();
      JOptionPane.showMessageDialog(this,msg,title, JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    // Commits any in-progress cell edit first, so a path still being typed reaches the model, and
    // through setValueAt also checks its row, before the rows are read.
    _exportTable.commitEdit(true);
    int rowCnt = _exportTable.getRowCount();
    boolean exported = false;
    for (int r=0; r < rowCnt; r++)
    {
      Object obj = _exportTable.getValueAt(r,0);
      // The check value is tested through its string form, so only a value whose text is "true"
      // (any case) selects the row.
      if (Boolean.parseBoolean(obj.toString()))
      {
        String path = (String) _exportTable.getValueAt(r,2);
        if (path == null || path.length() == 0)
        {
          String msg =  WatI18n.getI18n("ExportSchematicDialog.Msg.NoFileSelected")
                                    .format(_exportTable.getValueAt(r,1));
          String title = WatI18n.getI18n("ExportSchematicDialog.Msg.NoFileSelected.Title").getText();
          JOptionPane.showMessageDialog(this,msg,title, JOptionPane.ERROR_MESSAGE);
        }
        else
        {
          // The extension test is case-sensitive: "out/levees" becomes "out/levees.shp", and
          // "out/levees.SHP" becomes "out/levees.SHP.shp".
          if (!path.endsWith(".shp"))
          {
            path = path.concat(".shp");
          }
          if (exportData(r,path))
          {
            exported = true;
          }
        }
      }
    }
    return exported;
  }
  
  /**
   * Maps row index r to the data to export: row 0 reads computation points from the project and
   * exports them at once, rows 1 to 7 ask the selected schematic's condition for projects of one
   * class, and row 8 copies the schematic's impact area array into a list. Rows 2 and 3 both read
   * reservoirs; row 3 sets resReaches so exportProjects writes them as lines instead of regions.
   */
  private boolean exportData(int r, String path)
  {
    SchematicManager sm = (SchematicManager) _schematicCombo.getSelectedItem();
    if (sm == null)
      return false;
    Condition cond = sm.getCondition();
    List projectsToExport = null;
    boolean resReaches = false;
    switch (r)
    {
      case 0: // Computation Points
        CommonDataListContainer proj =
          (CommonDataListContainer)Browser.getBrowserFrame().getCurrentProject();
        if (proj != null)
        {
          ComputationPointManager compPtList = (ComputationPointManager)proj.getCommonDataList("hec.watershed.model.ComputationPoint");
          return saveWorldPoints(compPtList, path, sm.getCoordinateReferenceSystem());
        }
        break;
      case 1: // Diversions
          projectsToExport = cond.getProjects(hec.watershed.model.Diversion.class.getName());
          break;
      case 2: // Reserviors - Pool
          projectsToExport = cond.getProjects(hec.watershed.model.Reservoir.class.getName());
          resReaches = false;
          break;
      case 3: // Reservoirs - Reach
          projectsToExport = cond.getProjects(hec.watershed.model.Reservoir.class.getName());
          resReaches = true;
          break;
      case 4: // Channel Modifications
          projectsToExport = cond.getProjects(hec.watershed.model.ChannelMod.class.getName());
          break;
      case 5: // Levees
          projectsToExport = cond.getProjects(hec.watershed.model.Levee.class.getName());
          break;
      case 6: // Off Channel Storage
          projectsToExport = cond.getProjects(hec.watershed.model.StoragePool.class.getName());
          break;
      case 7: // Other Projects
          projectsToExport = cond.getProjects(hec.watershed.model.OtherProject.class.getName());
          break;
      case 8: // Impact Areas
          Object[] regions = sm.getImpactAreaList();
          if (regions != null)
          {
            projectsToExport = new ArrayList();
            for (int i=0; i < regions.length; i++)
            {
              projectsToExport.add(regions[i]);
            }
          }
          break;
    }
    // Row 0 is exempt because it has already returned unless there was no current project, in
    // which case the null list falls through to exportProjects, which returns false. For other
    // rows an empty category shows an information message and counts as not exported.
    if (r > 0 && (projectsToExport == null || projectsToExport.size() == 0))
    {
      Object[] args = {sm.getName(), _exportTable.getValueAt(r,1)};
      String msg = WatI18n.getI18n("ExportSchematicDialog.Msg.NoProjectsInSchematic").format(args);
      String title = WatI18n.getI18n("ExportSchematicDialog.Msg.NoProjectsInSchematic.Title").getText();
      JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg,title, JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    return exportProjects(projectsToExport, path, resReaches);
  }
  
  /**
   * Builds an Identifier bound to the output file, applies the schematic's alignment to every
   * Reservoir in the list, and then chooses the writer from element 0 alone, so the list must be
   * non-empty (the caller ensures this) and of one kind. Returns false when element 0 is neither a
   * region holder nor a line holder.
   */
  private boolean exportProjects(List projectsToExport, String path, boolean lines)
  {
    if (projectsToExport == null)
      return false;
    Identifier id = new Identifier(path);
    RmaFile file = FileManagerImpl.getFileManager().getFile(path);
    id.setFile(file);
    SchematicManager sm = (SchematicManager) _schematicCombo.getSelectedItem();
    // set dissag stream alignment from schematic
    for (int i=0; i< projectsToExport.size(); i++)
    {
      Object obj = projectsToExport.get(i);
      if (obj instanceof Reservoir)
      {
        Reservoir res = (Reservoir) obj;
        res.setStreamAlignment(sm.getAlignment());  
      }
    }
    Object obj = projectsToExport.get(0);
    CoordinateReferenceSystem crs = sm.getCoordinateReferenceSystem();
    // With lines true, as for row 3, a region holder skips the region writer and is exported only
    // if it is also a WorldLineHolder.
    if (obj instanceof WorldRegionHolder && !lines)
    {
      WorldRegionToShapefile wrs = new WorldRegionToShapefile();
      return wrs.exportToShapefile(this,projectsToExport,id, crs);
    }
    else if (obj instanceof WorldLineHolder)
    {
      WorldLineToShapeFile wls = new WorldLineToShapeFile();
      return wls.exportToShapefile(this,projectsToExport,id, crs);
    }
    return false;
  }
  /**
   * Writes the point holder's points to the file at path in the given reference system and returns
   * the writer's result.
   */
  private boolean saveWorldPoints(WorldPointHolder pointHolder, String path, CoordinateReferenceSystem crs)
  {
    WorldPointToShapefile saver = new WorldPointToShapefile();
    Identifier id = new Identifier(path);
    RmaFile file = FileManagerImpl.getFileManager().getFile(path);
    id.setFile(file);
    boolean saved = true;
    if (!saver.exportToShapefile(this, pointHolder, id, crs))
    {
      saved = false;
    }
    return saved;
  }


  /**
   * The packed, centered size and position is only a default: stored preferences under
   * "ExportSchematicDialog", the same key setVisible saves to, may then replace it.
   */
  protected void setSizeAndLocation()
  {
    pack();
    setLocationRelativeTo(getParent());
    Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "ExportSchematicDialog");
  }

  /**
   * Both OK and Cancel close through here, so any hiding of the dialog records its current size
   * and position.
   */
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    if (!visible)
      Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "ExportSchematicDialog");
  }

  /**
   * Installs a save-mode file chooser field with the single given filter as column col's editor
   * and returns it, or null when col is out of range or has no column. The chooser title names the
   * category of the selected row and is null when no row is selected.
   */
  public RmaFileChooserField setFileChooserEditor(RmaJTable table, int col, RMAFilenameFilter filter)
  {
    TableColumnModel tcm = table.getColumnModel();
    if (col < tcm.getColumnCount() && col >= 0)
    {
      TableColumn tc = table.getColumnModel().getColumn(col);
      if (tc == null)
      {
        return null;
      }
      RmaFileChooserField df = new RmaFileChooserField()
      {
        public String getChooserTitle()
        {
          int row = _exportTable.getSelectedRow();
          if (row == -1)
            return null;
          String projType = (String)_exportTable.getValueAt(row,1);
          return WatI18n.getI18n("ExportSchematicDialog.Chooser.Title").format(projType);
        }

      };
      df.setSaving();
      Vector v = new Vector(1);
      v.add(filter);
      df.setFilters(v);
      df.addMouseListener(table);
      RmaCellEditor dcf = new RmaCellEditor(df);
      dcf.setClickCountToStart(table.getClickCountToStart());
      tc.setCellEditor(dcf);
      if (table.getModel() instanceof RmaTableModelInterface)
      {
        ((RmaTableModelInterface)table.getModel()).setColumnClass(col, Number.class);
      }
      table.setHorizontalAlignment(SwingConstants.LEFT, col);
      return df;
    }
    return null;
  }
  /**
   * Pass schematic into dialog
   */
  public void fillForm(SchematicManager schematic)
  {
     // Preselects the given schematic in the combo; call before showing the dialog so exportData
     // uses it.
     _schematicCombo.setSelectedItem(schematic);
  }
  
 
}
