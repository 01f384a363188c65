/*
 * Edits a Conditional as a table with one ConditionalItem per row, plus two radio buttons that
 * choose whether all rows or any row must hold. fillPanel picks the radio from the items' logical
 * operators and hands the items to the table model. savePanel builds a new Conditional from the
 * model's committed items and gives every item the single AND or OR chosen.
 * setCurrentInundationConfiguration fills the first column's choices with time-series values from
 * a configuration. More and Fewer add a row or drop the last one through the same model.
 */
package hec2.fia.ui.lifesim.warningRule;

import hec.model.Conditional;
import hec.model.ConditionalItem;
import hec.model.ConditionalOperator;
import hec.model.ConditionalValue;
import hec.model.LogicalOperator;

import hec2.fia.editors.InundationConfigurationProvider;
import hec2.fia.model.lifesim.TimeSeriesConditional;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import rma.services.ServiceLookup;
import rma.swing.RmaJButton;
import rma.swing.RmaJFrame;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;

/**
 * Top-level panel to edit a Conditional as a table of conditional items joined by a
 * single logical operator ("match all" or "match any").
 */
public class ConditionalEditorPanel extends RmaJPanel
{

   private JPanel spaceFiller = new JPanel();
   /**
    * Table with one ConditionalItem per row. Column 0 takes a value choice, column 1 a comparison
    * operator and column 2 a decimal entry.
    */
   private final RmaJTable mConditionalTable;
   /**
    * Holds the rows. Both buttons, fillPanel and savePanel all work through this one model.
    */
   private final ConditionalEditorTableModel mTableModel;

   /**
    * Default constructor.
    */
   public ConditionalEditorPanel()
   {
      // initComponents must run first, because addListeners and the rest of the constructor use
      // the buttons and scroll pane it creates. The listeners can be added before mTableModel is
      // assigned because they read that field only when a button is clicked.
      initComponents();
      addListeners();
      mConditionalTable = new RmaJTable();
      mTableModel = new ConditionalEditorTableModel();
      mConditionalTable.setModel(mTableModel);
      // Rows are made 1.5 times their default height, truncated to int: a default of 16 pixels
      // becomes 24, and 15 becomes 22.
      mConditionalTable.setRowHeight((int) (1.5 * mConditionalTable.getRowHeight()));
      conditionsScrollPane.setViewportView(mConditionalTable);
      // Column 2 gets a decimal editor. The constructor sets no editor for column 0;
      // setCurrentInundationConfiguration supplies that one.
      mConditionalTable.setDoubleCellEditor(2, true);

      // The column 1 combo lists these six operator codes in exactly this order, so reordering the
      // adds reorders the choices shown.
      List<ConditionalOperator> operators = new ArrayList<ConditionalOperator>();
      operators.add(new ConditionalOperator(1));
      operators.add(new ConditionalOperator(4));
      operators.add(new ConditionalOperator(3));
      operators.add(new ConditionalOperator(6));
      operators.add(new ConditionalOperator(5));
      operators.add(new ConditionalOperator(2));

      mConditionalTable.setComboBoxEditor(1,
              operators.toArray(new ConditionalOperator[0]),
              false);
   }
   InundationConfigurationProvider.InundationConfiguration mCurrentInundationConfiguration = null;

   /**
    * Requires aParts, cParts and locations to have at least as many entries as bParts, because all
    * four lists are read at the same index. With three B parts, indexes 0 to 2 are read from each
    * list. Each call replaces the column 0 choices with one value per index.
    */
   public void setCurrentInundationConfiguration(InundationConfigurationProvider.InundationConfiguration ic)
   {
      mCurrentInundationConfiguration = ic;
      List<String> aParts = ic.getAParts();
      List<String> bParts = ic.getBParts();
      List<String> cParts = ic.getCParts();
      List<String> locations = ic.getLocations();

      List<ConditionalValue> cvs = new ArrayList<ConditionalValue>();

      for (int i = 0; i < bParts.size(); ++i) {
         String bpart = bParts.get(i);
         String apart = aParts.get(i);
         String cpart = cParts.get(i);
         String location = locations.get(i);

         TimeSeriesConditional tsc = new TimeSeriesConditional();
         tsc.setLocation(location);
         tsc.setAPart(apart);
         tsc.setBPart(bpart);
         tsc.setCPart(cpart);
         // Each choice wraps a TimeSeriesConditional that holds that index's location and its A, B
         // and C parts.
         ConditionalValue cv = new ConditionalValue(3);

         cv.setValue(tsc);
         cvs.add(cv);
      }

      mConditionalTable.setComboBoxEditor(0,
              cvs.toArray(new ConditionalValue[0]));
   }

   // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
   private void initComponents()
   {

      matchGroup = new ButtonGroup();
      matchAllRadio = new RmaJRadioButton();
      matchAnyRadio = new RmaJRadioButton();
      conditionsScrollPane = new JScrollPane();
      fewerButton = new RmaJButton();
      moreButton = new RmaJButton();

      matchGroup.add(matchAllRadio);
      matchAllRadio.setText("Match all of the following");
      matchAllRadio.setToolTipText("Rule is triggered when all conditions are true");
      matchAllRadio.setName("matchAllRadio"); // NOI18N
      matchAllRadio.setOpaque(false);

      matchGroup.add(matchAnyRadio);
      matchAnyRadio.setSelected(true);
      matchAnyRadio.setText("Match any of the following");
      matchAnyRadio.setToolTipText("Rule is triggered if at least one condition is true");
      matchAnyRadio.setName("matchAnyRadio"); // NOI18N
      matchAnyRadio.setOpaque(false);

      conditionsScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      conditionsScrollPane.setAlignmentX(0.0F);
      conditionsScrollPane.setAlignmentY(0.0F);
      conditionsScrollPane.setName("conditionsScrollPane"); // NOI18N
      conditionsScrollPane.setPreferredSize(new java.awt.Dimension(32767, 32767));

      fewerButton.setText("Fewer");
      fewerButton.setToolTipText("Remove last condition to the list");
      fewerButton.setName("fewerButton"); // NOI18N

      moreButton.setText("More");
      moreButton.setToolTipText("Add more conditions to the list");
      moreButton.setName("moreButton"); // NOI18N

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
              layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
              .addContainerGap()
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
              .addComponent(conditionsScrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
              .addContainerGap())
              .addGroup(layout.createSequentialGroup()
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
              .addComponent(matchAnyRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
              .addComponent(matchAllRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
              .addGroup(layout.createSequentialGroup()
              .addComponent(moreButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(fewerButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
              .addGap(0, 143, Short.MAX_VALUE)))));
      layout.setVerticalGroup(
              layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(matchAllRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(matchAnyRadio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(conditionsScrollPane, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(moreButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(fewerButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
   }// </editor-fold>   

   void fillPanel(Conditional conditional)
   {
      // A null Conditional disables the panel and leaves the radios and rows as they were. A
      // non-null one enables the panel before loading it.
      setEnabled(null != conditional);
      if (conditional != null) {
         // Both radios are in one ButtonGroup, so selecting one clears the other.
         if (isMatchAll(conditional)) {
            matchAllRadio.setSelected(true);
         } else {
            matchAnyRadio.setSelected(true);
         }
         List<ConditionalItem> conditionalItems = conditional.getConditionalItems();
         mTableModel.setConditionalItems(conditionalItems);
         // Recomputes the layout, since the number of rows may have changed.
         revalidate();
      }
   }

   /**
    * Determine whether to select the "Match All" radio button.
    * @param conditional the conditional to inspect
    * @return true if the conditional defines "match all".
    */
   private boolean isMatchAll(Conditional conditional)
   {
      // For example, a null or empty item list gives false, items joined [AND, AND] give true, and
      // [AND, OR] or an item with no operator give false. Entries that are not ConditionalItem
      // instances are skipped, so they neither pass nor fail the test.
      boolean retval = false;
      if (conditional != null) {
         List conditionalItems = conditional.getConditionalItems();
         // only a non-empty list can be "match all"
         if (null != conditionalItems && !conditionalItems.isEmpty()) {
            // Conditional Items are put together by some logical operator.
            //   If all items are connected by logical AND we display the Match All radio
            //   If any item is connected by logical OR we display Match Any
            for (Object object : conditionalItems) {
               if (object instanceof ConditionalItem) {
                  ConditionalItem item = (ConditionalItem) object;
                  LogicalOperator logicalOperator = item.getLogicalOperator();
                  if (null != logicalOperator) {
                     // 1 is the AND operator
                     if (logicalOperator.getOperator() != 1) {
                        return false;
                     }
                  } else {
                     // bail if there is no operator, similar to if last is not AND
                     return false; // no break needed
                  }
               } // object instanceof ConditionalItem
            } // list traversal
            retval = true;
         }
      }
      return retval;
   }

   private void addListeners()
   {
      // Each click asks the model for one more conditional item.
      moreButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            mTableModel.addConditionalItem();
         }
      }); // add conditional item.

      // Removes the row at index rowCount - 1, which is the last one; with three rows it removes
      // index 2.
      fewerButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            mTableModel.removeConditionalItem(mTableModel.getRowCount() - 1);
         } // remove conditional item.
      });
   }

   public boolean isValidValue()
   {
      return true;
   }

   public static void main(String[] args)
   {
      /*
       * Set the Nimbus look and feel
       */
      //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
      /*
       * If Nimbus is not available, stay with the default look and feel.
       */
      try {
         // Picks Nimbus if it is installed; if no entry matches, the loop ends and the default
         // look and feel remains. Any exception from setLookAndFeel is logged and the demo carries
         // on.
         for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(info.getName())) {
               UIManager.setLookAndFeel(info.getClassName());
               break;
            }
         }
      } catch (ClassNotFoundException ex) {
         Logger.getLogger(RulesEditor.class.getName()).log(Level.SEVERE, null, ex);
      } catch (InstantiationException ex) {
         Logger.getLogger(RulesEditor.class.getName()).log(Level.SEVERE, null, ex);
      } catch (IllegalAccessException ex) {
         Logger.getLogger(RulesEditor.class.getName()).log(Level.SEVERE, null, ex);
      } catch (UnsupportedLookAndFeelException ex) {
         Logger.getLogger(RulesEditor.class.getName()).log(Level.SEVERE, null, ex);
      }
      //</editor-fold>

      ServiceLookup.getUnitsDisplayService().setDisplayUnitSystem(1);
      // Demo launcher: shows the panel in a frame, loaded with a two-item sample Conditional.
      RmaJFrame frame = new RmaJFrame();
      ConditionalEditorPanel panel = new ConditionalEditorPanel();
      Conditional c = buildTestConditional();
      panel.fillPanel(c);
      frame.getContentPane().add(panel, BorderLayout.CENTER);
      frame.pack();
      frame.setVisible(true);
      frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
   }

   private static Conditional buildTestConditional()
   {
      // Two separately built items, so the sample table shows two rows with the same content.
      Conditional cond = new Conditional();
      ConditionalItem ci = buildTestConditionalItem();
      ConditionalItem ci2 = buildTestConditionalItem();

      cond.addConditionalItem(ci);
      cond.addConditionalItem(ci2);
      return cond;
   }

   public static ConditionalItem buildTestConditionalItem()
   {
      // Builds one sample item. Value slot 0 holds the default time-series value from
      // ConditionalItemPanel, and slot 1 holds a constant of 628, compared using operator code 5.
      // No logical operator is set here.
      ConditionalItem ci = new ConditionalItem();
      ConditionalOperator lt = new ConditionalOperator(5);
      ConditionalValue cv = ConditionalItemPanel.buildDefaultTSConditionalValue();

      ci.setConditionalOperator(lt);
      ConditionalValue constValue = ConditionalItemPanel.buildTestConstConditionalValue(628d);
      ci.setConditionalValue(0, cv);
      ci.setConditionalValue(1, constValue);
      return ci;
   }

   
   /**
    * Every saved item gets the same LogicalOperator instance, so the per-item operators that
    * fillPanel read are replaced by the one radio choice. Loading [AND, OR] selects Match any, and
    * saving then turns both into OR.
    */
   Conditional savePanel(){
      // A fresh Conditional is built on every call.
      Conditional retval = new Conditional();
      boolean isAny = matchAnyRadio.isSelected();
      LogicalOperator operator = null;
      // 2 is the OR operator, 1 is the AND operator
      if (isAny){
         operator = new LogicalOperator(2);
      } else {
         operator = new LogicalOperator(1);
      }
      // Pushes the table's pending cell edit before the model's items are collected, so these two
      // calls must stay in this order.
      mConditionalTable.commitEdit(true);
      List<ConditionalItem> items = mTableModel.commitEdits();
      for (ConditionalItem conditionalItem : items) {
         // Null entries from the model are dropped, so the result can hold fewer items than the
         // table has rows.
         if (conditionalItem != null){
            conditionalItem.setLogicalOperator(operator);
            retval.addConditionalItem(conditionalItem);
         }
      }
      return retval;
      
   }
   // Variables declaration - do not modify                     
   private RmaJButton fewerButton;
   private RmaJRadioButton matchAllRadio;
   private RmaJRadioButton matchAnyRadio;
   private ButtonGroup matchGroup;
   private RmaJButton moreButton;
   private JScrollPane conditionsScrollPane;
   // End of variables declaration           
}
