/*
 * Shows a checkbox table of the current forecast run's model alternatives and converts between the
 * checked rows and a rule's text, which ModelAltRefList parses and produces. Calls depend on
 * order: setForecastRun stores the run, setModelAlternative rebuilds the rows from it and drops
 * the current rule, and fillPanel then attaches a rule and checks the rows whose name and program
 * match its references. savePanel commits any pending checkbox edit and writes the checked rows
 * back as the rule text, returning false when no rule is attached. The select-all and deselect-all
 * buttons set every row's checkbox at once.
 */
package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.ModelAltRef;
import hec2.rts.skiprules.model.ModelAltRefList;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRuleTableEntry;
import hec2.rts.ui.ModelAltListCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

/**
 * Allows the user to select zero to many models for the skip rule
 */
public class SkipModelsPanel extends JPanel implements SkipEditorPanel
{
    /**
     * Column 0 holds the Boolean check state and column 1 the ModelAlternative itself, which
     * fillPanel and savePanel cast back.
     */
    private RmaJTable _modelSkipTable;
    private JButton _selectAllBtn;
    private JButton _deselectAllBtn;
    
    /**
     * Source of the rows; while it is null, setModelAlternative leaves the table empty.
     */
    private ForecastRun _run;
    /**
     * Rule being edited; null means savePanel has nothing to write to.
     */
    private SkipRuleTableEntry _rule;

    public SkipModelsPanel()
    {
        super(new GridBagLayout());
        buildControls();
        addListeners();
    }
    
    protected void buildControls()
    {
        // A non-null tooltip registers the panel with Swing's tooltip manager so the overriding
        // getToolTipText(MouseEvent) is consulted; the empty text itself is never shown.
        setToolTipText("");
        String title = SkipRulesI18n.getI18n("ModelSkipPanel.Title").getText();
        setBorder(BorderFactory.createTitledBorder(title));
        
        String[] headers = new String[2];
        headers[0] = SkipRulesI18n.getI18n("ModelSkipPanel.TableColumn.Select").getText();
        headers[1] = SkipRulesI18n.getI18n("ModelSkipPanel.TableColumn.Model").getText();
        _modelSkipTable = new RmaJTable(this, headers)
        {
            @Override
            public boolean isCellEditable(int row, int col)
            {
                // Only the checkbox column can be edited; the model column is display only.
                return (0 == col);
            }
        };
        _modelSkipTable.setCheckBoxCellEditor(0);
        // Adds 5 pixels to the current row height, so a height of 16 becomes 21.
        _modelSkipTable.setRowHeight(_modelSkipTable.getRowHeight() + 5);
        
        _modelSkipTable.getColumnModel().getColumn(1).setCellRenderer(new ModelAltListCellRenderer());
        // Widths for the check column and the model column, in that order.
        int[] widths = new int[]{140, 590};
        _modelSkipTable.setColumnWidths(widths);
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        add(_modelSkipTable.getScrollPane(), gbc);
        
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(buttonPanel, gbc);
        
        _selectAllBtn = SkipRulesI18n.getI18n("ModelSkipPanel.Button.SelectAll").createJButton();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        buttonPanel.add(_selectAllBtn, gbc);
        
        _deselectAllBtn = SkipRulesI18n.getI18n("ModelSkipPanel.Button.DeselectAll").createJButton();
        gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        buttonPanel.add(_deselectAllBtn, gbc);
    }
    
    protected void addListeners()
    {
        _selectAllBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
               selectAllAction(true);
            }
        });
        
        _deselectAllBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                selectAllAction(false);
            }
        });
    }
    
    protected void selectAllAction(boolean b)
    {
        // Sets each row's column 0 to the given Boolean; on an empty table the loop does nothing.
        int rowCnt = _modelSkipTable.getRowCount();
        for(int r=0; r<rowCnt; ++r)
        {
            _modelSkipTable.setValueAt((b?Boolean.TRUE:Boolean.FALSE), r, 0);
        }
    }
    
    @Override
    public void fillPanel(SkipRuleTable ruleTable, SkipRuleTableEntry rule)
    {
       _rule = rule; 
       // With no rule every row is left unchecked, and savePanel will return false.
       if(_rule == null)
       {
           selectAllAction(false);
           return;
       }
       
       ModelAltRefList refList = new ModelAltRefList(_rule.getText());
       int rowCnt = _modelSkipTable.getRowCount();
       // uncheck all rows first
       for(int i=0; i<rowCnt; ++i)
       {
           _modelSkipTable.setValueAt(false, i, 0);
       }
       // now check the rows that are referenced in the rule
       for(int i=0; i<refList.size(); ++i)
       {
           ModelAltRef ref = refList.get(i);
           if(ref != null)
           {
               // Each reference checks at most one row, the first whose alternative has the same
               // name and program. For example, with rows A/prog1, B/prog1 and B/prog2 and a rule
               // referring to B/prog2, only the third row is checked; a reference with no matching
               // row changes nothing.
               for(int r=0; r<rowCnt; ++r)
               {
                   ModelAlternative modelAlt = (ModelAlternative)_modelSkipTable.getValueAt(r, 1);
                   if(modelAlt.getName().equals(ref.getModelAltName()) &&
                       modelAlt.getProgram().equals(ref.getModelAltProgram()))
                   {
                       _modelSkipTable.setValueAt(Boolean.TRUE, r, 0);
                       break;
                   }
               }
           }
       }
    }
    
    /* (non-Javadoc)
     * @see hec2.rts.skiprules.editors.SkipEditorPanel#savePanel()
     */
    @Override
    public boolean savePanel()
    {
        if(_rule==null)
        {
            // Returns false so the caller knows nothing was saved.
            return false;
        }
        
        // if the user just clicked the ok button on the dialog, then we
        // won't have committed the edit on this table, so do it programmatically
        _modelSkipTable.commitEdit(true);
        
        int rowCnt = _modelSkipTable.getRowCount();
        // References are added in row order, so the rule text lists alternatives in the order they
        // appear in the table.
        ModelAltRefList refList = new ModelAltRefList();
        for(int r=0; r<rowCnt; ++r)
        {
            Object obj = _modelSkipTable.getValueAt(r, 0);
            // Going through toString and parseBoolean accepts a Boolean as well as the string
            // "true" in any case; null and any other value count as unchecked.
            if((obj != null) && (Boolean.parseBoolean(obj.toString())))
            {
                ModelAlternative modelAlt = (ModelAlternative)_modelSkipTable.getValueAt(r, 1);
                refList.add(new ModelAltRef(modelAlt.getName(), modelAlt.getProgram()));
            }
        }
        _rule.setText(refList.toString());
        return true;
    }

    /* (non-Javadoc)
     * @see hec2.rts.skiprules.editors.SkipEditorPanel#setModelAlternative(hec2.plugin.model.ModelAlternative, int)
     */
    @Override
    public void setModelAlternative(ModelAlternative currentModelAlt,
            int posInList)
    {
        // The rule is dropped because the rows are about to change, so a fresh fillPanel is needed
        // before savePanel can write again.
        _rule = null;
        _modelSkipTable.deleteCells();
        if(_run == null)
        {
            return;
        }
        
        List<ModelAlternative> modelAlts = _run.getModelAlternatives();
        // A negative position is treated as 0, which lists every alternative.
        if(posInList < 0)
        {
            posInList = 0;
        }
        
        // Lists alternatives from posInList to the end of the run's list; with four alternatives
        // and posInList 2, rows come from indices 2 and 3, and a position at or past the size
        // gives an empty table. Null alternatives get no row.
        for(int i=posInList; i<modelAlts.size(); ++i)
        {
            Vector<Object> row = new Vector<Object>();
            ModelAlternative modelAlt = modelAlts.get(i);
            if(modelAlt != null)
            {
                row.add(Boolean.FALSE);
                row.add(modelAlts.get(i));
                _modelSkipTable.appendRow(row);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see hec2.rts.skiprules.editors.SkipEditorPanel#setForecastRun(hec2.rts.model.ForecastRun)
     */
    @Override
    public void setForecastRun(ForecastRun currentRun)
    {
        // Only stores the run; the rows are rebuilt on the next setModelAlternative.
        _run = currentRun;
    }
    
    @Override
    public String getToolTipText(MouseEvent e)
    {
        // Same rule as the scalar panel: the class name appears only while Alt, Ctrl and Shift are
        // all held.
        if(e.isAltDown() && e.isControlDown() && e.isShiftDown())
        {
            return getClass().getName();
        }
        return null;
    }
}
