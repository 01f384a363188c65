/*
 * Shows simulation life-loss results in a tree table whose grouping the user picks from a "View
 * By" combo box. The constructor creates one table model per grouping and stores each in modelMap
 * under the same text the combo shows. Models must be created before initComponents, which
 * installs the Total model in the table. setData must then be called: it reads alternative, event
 * and time window from the last three folder names and hands one output reader to every model.
 * Changing the grouping, or the columns in the Show/Hide dialog, rebuilds the models on a
 * SwingWorker and refreshes the table on the event thread. The number formats are shared by the
 * cell renderers that updateTableRenderers installs.
 */
package hec2.fia.simulation.reports.ui.lifesim;

import com.rma.io.RmaFile;

import hec2.fia.simulation.computation.output.SimulationOutputReader;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.fia.ui.lifesim.LifeSimReportSelectColumnsDialog;
import hec2.fia.ui.reports.ReportsDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXTreeTable;

import rma.swing.CompositeIconFactory;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.TablePrintManager;

/**
 * This class shows the LifeSim Results Report in a dialog
 *
 */
public class LifeSimResultsReportDialog extends ReportsDialog
{
   /**
    * Image strip for the decimal buttons: icon 0 is used for "add decimal" and icon 1 for "remove
    * decimal".
    */
   CompositeIconFactory iconFactory = RmaImage.getCompositeIconFactory("Images/fia/AddRemoveDecimals.gif", 16, 16);
   LifeSimResultsReportTableModel mTotalTreeTableModel;
   LifeSimImpactAreaResultsTableModel mImpactAreaTreeTableModel;
   /**
    * Keys must equal the combo item strings, because mViewByComboBoxActionPerformed looks a model
    * up by selectedItem.toString(). setData and the column dialog act on every value in this map.
    */
   Map<String,LifeSimResultsReportTableModel> modelMap = new HashMap<>();

   public LifeSimResultsReportDialog(Frame parent, boolean modal)
   {
      super(parent, modal);

      //Remove the menu bar for the report window
      this.setJMenuBar(null);
      
      // These must exist before initComponents, which passes mTotalTreeTableModel to the tree
      // table.
      mImpactAreaTreeTableModel = new LifeSimImpactAreaResultsTableModel();
      mTotalTreeTableModel = new LifeSimResultsReportTableModel();
      modelMap.put("Total", mTotalTreeTableModel);
      modelMap.put("Emergency Planning Zone", mImpactAreaTreeTableModel);
      // NamedBoundaryTableModel.toString returns its name, so this model's map key is "Damage
      // Category", matching the combo entry set below.
      NamedBoundaryTableModel damageCategory = new NamedBoundaryTableModel("Damage Category",new NamedBoundaryTableModel.BoundaryNameProvider()
      {
         @Override
         public String getBoundaryName(SimulationOutputRecord record)
         {
            // A null record gives a null name, which NamedBoundaryTableModel files under
            // "Unassigned".
            return record != null ? record.getDamageCategoryName() : null;
         }
      });
      modelMap.put(damageCategory.toString(),damageCategory);
      NamedBoundaryTableModel occType = new NamedBoundaryTableModel("Occupancy Type",new NamedBoundaryTableModel.BoundaryNameProvider()
      {
         @Override
         public String getBoundaryName(SimulationOutputRecord record)
         {
            return record != null ? record.getOccupancyTypeName() : null;
         }
      });
      modelMap.put(occType.toString(),occType);
      
      initComponents();
      // Replaces the two-item list set in initComponents. These four strings are exactly the
      // modelMap keys.
      mViewByComboBox.setModel(new DefaultComboBoxModel<Object>(new Object[]{"Total","Emergency Planning Zone","Damage Category","Occupancy Type"}));
      
      //Add the "Print..." button.
      JButton button = new JButton("Print...");
      button.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent e)
         {
            buttonCmdPrintActionPerformed();
         }
      });

      // Print sits in column 0 with weightx 1 and anchor EAST, so it takes up the spare width and
      // pushes both buttons to the right edge.
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.EAST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.insets(0, 0, 0, 0);
      mCmdPanel.add(button, gbc);
      
      //Add the "Close" button.
      button = new JButton("Close");
      button.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(java.awt.event.ActionEvent e)
         {
            buttonCmdCloseActionPerformed();
         }
      });

      gbc = new GridBagConstraints();
      // Close goes in column 1, with a 5-pixel left inset separating it from Print.
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.EAST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.insets(0, 5, 0, 0);
      mCmdPanel.add(button, gbc);
      
      jToolBar1.add(new AddDecimalAction());
      jToolBar1.add(new RemoveDecimalAction());
      jToolBar1.add(new ShowHideColumnsAction());
      jToolBar1.setBorderPainted(true);
      
      // Keeps the packed height but fixes the width at 820 pixels.
      Dimension preferredSize = getPreferredSize();
      preferredSize.width = 820;
      this.setPreferredSize(preferredSize);
   }

   /**
    * @param providers The other boundary types which should be viewable
    */
   public void addBoundaryProviders(List<NamedBoundaryTableModel.BoundaryNameProvider> providers)
   {
      // Copies the current items into a new DefaultComboBoxModel so that more entries can be
      // appended. Each provider's toString is used as both the combo label and the map key. A
      // duplicate name adds a second combo item but replaces the earlier map entry. setData is the
      // only place models receive the reader, so providers added after setData get no data.
      ComboBoxModel model = mViewByComboBox.getModel();
      // Make it an editable model
      DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
      for (int i = 0; i < model.getSize();i++)
      {
         comboBoxModel.addElement(model.getElementAt(i));
      }
      mViewByComboBox.setModel(comboBoxModel);
      for (NamedBoundaryTableModel.BoundaryNameProvider provider : providers)
      {
         comboBoxModel.addElement(provider.toString());
         NamedBoundaryTableModel tableModel = new NamedBoundaryTableModel(provider.toString(),provider);
         modelMap.put(provider.toString(),tableModel);
      }
   }
   
   /**
    * Current number of decimal places; 0 matches the initial patterns of the two formats.
    */
   private int NUM_DECIMALS = 0;
   /**
    * A negative count is ignored, so Remove at 0 stays at 0; there is no upper limit. For cnt=2
    * the loop adds "." and then "0" twice, giving "####0.00" and "####0.00%". For cnt=0 the
    * patterns are "####0" and "####0%". The repaint redraws the cells with the new patterns.
    */
   public void setNumberDecimals(int cnt)
   {
      if (cnt < 0)
        return;
      NUM_DECIMALS = cnt;
      
      String dfs = "####0";
      for (int i = 0; i < cnt; i++)
      {
        if (i == 0) dfs += ".";
        dfs += "0";
      }
      mDecimalFormat.applyPattern(dfs);
      mPctDecimalFormat.applyPattern(dfs + "%");
      
      jXTreeTable1.repaint();
   }
   
   private class AddDecimalAction extends AbstractAction
   {
      public AddDecimalAction()
      {
         putValue(Action.SMALL_ICON, iconFactory.getIcon(0));
         putValue(Action.SHORT_DESCRIPTION, "Number Format: Add Decimal Place");
      }
      
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Each click adds one place with no maximum.
        setNumberDecimals(NUM_DECIMALS + 1);
      }
   }
   
   private class RemoveDecimalAction extends AbstractAction
   {
      public RemoveDecimalAction()
      {
         putValue(Action.SMALL_ICON, iconFactory.getIcon(1));
         putValue(Action.SHORT_DESCRIPTION, "Number Format: Delete Decimal Place");
      }
      
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // At 0 this passes -1, which setNumberDecimals rejects.
        setNumberDecimals(NUM_DECIMALS - 1);
      }
   }

   /**
    * Each instance owns one non-modal column-selection dialog, created along with the action. When
    * OK is pressed, the selection is pushed to every model in the background and then the table is
    * refreshed.
    */
   private class ShowHideColumnsAction extends AbstractAction 
   {
      final LifeSimReportSelectColumnsDialog dialog = new LifeSimReportSelectColumnsDialog(null, false);
      
      public ShowHideColumnsAction()
      {
         putValue(Action.NAME, "Show/Hide Columns");
         putValue(Action.SMALL_ICON, RmaImage.getImageIcon("hec2/fia/simulation/ui/lifesim/table-select-column-icon16.png"));
         
         dialog.addOkButtonListener(new LifeSimReportSelectColumnsDialog.OkButtonListener()
         {
            public void okButtonPressed()
            {
               final LifeSimReportSelectColumnsDialog.SelectedReportColumns selection = dialog.getSelectedReportColumns();
               // The string keys are what each model's setDisplayProperties receives. The values
               // come straight from the dialog's selection.
               final Map displayProperties = new HashMap();
               displayProperties.put("TOD",selection.mSelectedTimeOfDay);
               displayProperties.put("SHOW_PCT",selection.showPercentage);
               displayProperties.put("SHOW_NUMBER_PEOPLE",selection.showNumberOfPeople);
               displayProperties.put("SHOW_UNDER65",selection.showUnder65);
               displayProperties.put("SHOW_OVER65",selection.showOver65);
               displayProperties.put("SHOW_TOTAL",selection.showTotal);
               // The busy indicator stays on until done() runs on the event thread.
               jXBusyLabel1.setBusy(true);
               jXBusyLabel1.setVisible(true);
               SwingWorker sw = new SwingWorker()
               {
                  @Override
                  protected Object doInBackground() throws Exception
                  {
                     // Runs off the event thread and updates every grouping, not just the one on
                     // show, so switching views later keeps the same columns.
                     Collection<LifeSimResultsReportTableModel> values = modelMap.values();
                     for(LifeSimResultsReportTableModel lifeSimResultsReportTableModel : values)
                     {
                        lifeSimResultsReportTableModel.setDisplayProperties(displayProperties);
                     }
                     return "";
                  }

               @Override
               protected void done() {
                   super.done();
          
                                      
                   jXTreeTable1.expandPath(new TreePath(mTotalTreeTableModel.getRoot()));              
            
                   // The table always holds one of the map's models, or the Total model set in
                   // initComponents, so the cast holds.
                   LifeSimResultsReportTableModel ourTreeTableModel = (LifeSimResultsReportTableModel)jXTreeTable1.getTreeTableModel();
                   ourTreeTableModel.fireTreeStructureChange();
                   // Renderers and widths are set per column, so they are reapplied to whatever
                   // columns the table has after the structure change.
                   updateTableRenderers();
                   jXTreeTable1.repaint();
                   
                   jXBusyLabel1.setBusy(false);
                   jXBusyLabel1.setVisible(false);
               }

                  
               };
               sw.execute();
            }
         });
         dialog.setAlwaysOnTop(true);
         
         // Make it close when the main window closes
         addWindowListener(new WindowAdapter(){
            @Override
            public void windowClosed(WindowEvent arg0)
            {
               if(dialog.isVisible())
               {
                  dialog.setVisible(false);
               }            
            }
         });
      }
      
      
      public void actionPerformed(ActionEvent e) 
      {
        dialog.setVisible(true);
      }
   };  
   
   
   private void buttonCmdCloseActionPerformed()
   {
      // Only hides the dialog; it stays alive, so setData can be called on it again.
      setVisible(false);
   }

   private void buttonCmdPrintActionPerformed()
   {
      // Print preview of the tree table exactly as it is currently shown.
      TablePrintManager manager = new TablePrintManager(jXTreeTable1);
      manager.printPreview();
   }
   
   /**
    * Requires a folder path of at least three parts ending in alternative/event/time window. For
    * example, a path ending AltA/Event1/Night gives alternative "AltA", event "Event1", window
    * "Night", and the title "Detailed Life Loss Report AltA/Event1/Night", joined with the
    * platform separator. With fewer than three parts, subpath throws before any field is set, so
    * all three fields stay "unavailable" and the title is just hdrstart.
    */
   public void setData(RmaFile simulationDirectory,
                       String alterantiveName,
                       NumberOfFloorsProvider numFloorsProvider,
                       NonEvacuationDepthProvider provider,
                       String[] impactAreaNames)
   {
      String hdrstart = "Detailed Life Loss Report";
      String mTitle = hdrstart;
      String mAltName = "unavailable";
      String mEventName = "unavailable";
      String mTWName = "unavailable";
           
      try
      {
         // The Order is CMPT Alt Name / Event / Time Window
         Path outPath = simulationDirectory.toPath();
         int m = outPath.getNameCount();
         mAltName = outPath.subpath(m - 3, m - 2).toString();
         mEventName = outPath.subpath(m - 2, m - 1).toString();
         mTWName = outPath.subpath(m - 1, m).toString();

         mTitle = hdrstart + " " + outPath.subpath(m - 3, m).toString();
      } catch (Exception e)
      {
         // some error obtaining the name...
      } 
      
      setTitle(mTitle);
		
      // HTML label so the header can be centered over several bold lines.
      String hdr = String.format("<html><body><center><b>%s</b><br><br>for alternative <b>%s</b><br>for event <b>%s</b><br>for time window <b>%s</b></center></body></html>",
         hdrstart, mAltName, mEventName, mTWName);
      mJLabelHeader.setText(hdr);
      mJLabelHeader.revalidate();
      revalidate();
      mJLabelHeader.repaint();
      
      // One reader is shared by every model.
      SimulationOutputReader reader = new SimulationOutputReader(simulationDirectory);
      
      // Init the specialized "impact area" results table model
      mImpactAreaTreeTableModel.setImpactAreaNames(impactAreaNames);
      
      Collection<LifeSimResultsReportTableModel> values = modelMap.values();
      for(LifeSimResultsReportTableModel lifeSimResultsReportTableModel : values)
      {
         // Includes any models added through addBoundaryProviders before this call.
         lifeSimResultsReportTableModel.setLifeSimTotalResults(reader,provider,numFloorsProvider);
      }

      // Init the tree table
      jXTreeTable1.setTreeTableModel(mTotalTreeTableModel);
      jXTreeTable1.expandPath(new TreePath(mTotalTreeTableModel.getRoot()));
      jXTreeTable1.setRootVisible(true);
      
      jXTreeTable1.expandAll();
      
      // JComboBox.setSelectedItem fires the action listener even when "Total" is already selected.
      // That runs mViewByComboBoxActionPerformed, which rebuilds the Total tree in the background
      // and installs it again.
      mViewByComboBox.setSelectedItem("Total");
      jXTreeTable1.expandAll();
      
      // Installed now for the synchronously set model. The background rebuild installs them again
      // when it finishes.
      updateTableRenderers();
   }

   /**
    * Creates the widgets and lays out the dialog. From top to bottom: the header label, the
    * toolbar with the "View By" row, the scrolling table, then the busy indicator beside the
    * button panel.
    */
   private void initComponents()
   {
      jScrollPane1 = new JScrollPane();
      jXTreeTable1 = new JXTreeTable();
      mCmdPanel = new JPanel();
      jPanel1 = new JPanel();
      jToolBar1 = new JToolBar();
      jXBusyLabel1 = new JXBusyLabel(new Dimension(18, 18));
      mJLabelHeader = new JLabel();
      jLabel1 = new JLabel();
      mViewByComboBox = new JComboBox<Object>();

      // Resize is off so the preferred widths from updateTableRenderers are kept and the table
      // scrolls sideways instead of squeezing its columns.
      jXTreeTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      jScrollPane1.setViewportView(jXTreeTable1);

      jXTreeTable1.setTreeTableModel(mTotalTreeTableModel);
      // GroupableTableHeader is given the table's column model so it tracks the same columns.
      jXTreeTable1.setTableHeader(new GroupableTableHeader(jXTreeTable1.getColumnModel()));
      GroupableTableHeader header = (GroupableTableHeader)jXTreeTable1.getTableHeader();
      TableColumnModel cm = jXTreeTable1.getColumnModel();
      
      mCmdPanel.setLayout(new GridBagLayout());

      GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
      );
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
      );

      jToolBar1.setFloatable(false);

      mJLabelHeader.setHorizontalAlignment(SwingConstants.CENTER);
      mJLabelHeader.setText("headerJLabel");
      mJLabelHeader.setPreferredSize(new Dimension(64, 87));

      jLabel1.setText("View By:");

      // Placeholder items; the constructor replaces them with the full list of map keys.
      mViewByComboBox.setModel(
         new DefaultComboBoxModel<String>(
            new String[]{"Total", "Emergency Planning Zones"}));
      mViewByComboBox.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent evt)
         {
            mViewByComboBoxActionPerformed(evt);
         }
      });

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout
               .createSequentialGroup()
               .addContainerGap()
               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                  .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING)
                  .addGroup(layout
                     .createSequentialGroup()
                     .addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                     .addGap(238, 238, 238)
                     .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGroup(GroupLayout.Alignment.TRAILING,
                           layout.createSequentialGroup()
                           .addComponent(jLabel1)
                           .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                           .addComponent(mViewByComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                  .addGroup(GroupLayout.Alignment.LEADING,
                     layout.createSequentialGroup()
                     .addComponent(jXBusyLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                     .addGap(16, 16, 16)
                     .addComponent(mCmdPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
               .addContainerGap())
            .addGroup(GroupLayout.Alignment.TRAILING, layout
               .createSequentialGroup()
               .addGap(21, 21, 21)
               .addComponent(mJLabelHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addGap(20, 20, 20)
            )
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout
               .createSequentialGroup()
               .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addGroup(layout
                     .createSequentialGroup()
                     .addGroup(layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout
                           .createSequentialGroup()
                           .addContainerGap()
                           .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(mJLabelHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                     )
                     .addGap(11, 11, 11)
                     .addGroup(layout
                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(mViewByComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1)
                     )
                  )
                  .addComponent(jToolBar1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
               )
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(jScrollPane1)
               .addGap(12, 12, 12)
               .addGroup(layout
                  .createParallelGroup(GroupLayout.Alignment.CENTER)
                  .addComponent(jXBusyLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addComponent(mCmdPanel, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
               )
            )
      );

      // Sizes the dialog to its preferred layout; the constructor then overrides the width.
      pack();
   }

   /**
    * Looks up the model whose key equals the selected text and calls its buildTree on a
    * SwingWorker. The model is only put into the table in done(), which runs on the event thread,
    * so the table never shows a model that is half rebuilt. A null selection does nothing.
    */
   private void mViewByComboBoxActionPerformed(ActionEvent evt)
   {
      Object selectedItem = mViewByComboBox.getSelectedItem();
      if (selectedItem == null)
         return;

      final LifeSimResultsReportTableModel model = modelMap.get(selectedItem.toString());

      jXBusyLabel1.setVisible(true);
      jXBusyLabel1.setBusy(true);
      SwingWorker sw = new SwingWorker()
      {
         @Override
         protected Object doInBackground() throws Exception
         {
            model.buildTree();
            return "";
         }

         @Override
         protected void done() {
            // The model is swapped in before the structure change is fired, so the table rebuilds
            // its rows from this model.
            jXTreeTable1.setTreeTableModel(model);
            jXTreeTable1.expandPath(new TreePath(mTotalTreeTableModel.getRoot()));              
            model.fireTreeStructureChange();
            updateTableRenderers();
            jXTreeTable1.repaint();
            
            jXBusyLabel1.setVisible(false);
            jXBusyLabel1.setBusy(false);
         }
      };
      sw.execute();
   }

   // Variables declaration
   DecimalFormat mPctDecimalFormat = new DecimalFormat("#####0%");
   DecimalFormat mDecimalFormat = new DecimalFormat("#####0");
   private JLabel jLabel1;
   private JPanel jPanel1;
   private JScrollPane jScrollPane1;
   private JToolBar jToolBar1;
   private JXBusyLabel jXBusyLabel1;
   private JXTreeTable jXTreeTable1;
   private JPanel mCmdPanel;
   private JLabel mJLabelHeader;
   private JComboBox mViewByComboBox;
   
   /**
    * Column 0 is the tree column: it keeps its default renderer and gets a width of 175. Every
    * other column gets a renderer using mDecimalFormat and a width of 80. Every header column gets
    * an MleHeadRenderer. This must run again after each model change, since the columns can differ
    * between models and display settings.
    */
   private void updateTableRenderers()
   {            
      DecimalCellRenderer pctRenderer = new DecimalCellRenderer(0);
      pctRenderer.setDecimalFormat(mPctDecimalFormat);
	  
      int columnCount = jXTreeTable1.getColumnCount();
      
      DecimalCellRenderer doubleRenderer = new DecimalCellRenderer(0);
      doubleRenderer.setDecimalFormat(mDecimalFormat);
                 
      // All the rest of the columns are doubles
      for(int i = 1; i < columnCount; i++)
      {
         jXTreeTable1.getColumnModel().getColumn(i).setCellRenderer(doubleRenderer);
		 
		 // Just set this to 80 for consistency.
		 jXTreeTable1.getColumnModel().getColumn(i).setPreferredWidth(80);
      }
 
      // Taken from the header's column model so each visible header cell gets the renderer.
      TableColumnModel tcm = jXTreeTable1.getTableHeader().getColumnModel();
      for(int i=0; i<tcm.getColumnCount(); i++)
      {
         TableColumn tc = tcm.getColumn(i);
         tc.setHeaderRenderer(new MleHeadRenderer());
      }
      
      jXTreeTable1.getColumnModel().getColumn(0).setPreferredWidth(175);    // Just  one col
      for(int i = 1; i < columnCount; i++)
      {
         jXTreeTable1.getColumnModel().getColumn(i).setPreferredWidth(80);  // All the rest are doubles
      }
   }
}
