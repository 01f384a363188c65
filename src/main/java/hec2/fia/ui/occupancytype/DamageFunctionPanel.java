/*
 * Edits a damage function as a table of depth against damage, with extra columns for
 * error-distribution parameters, and keeps a small plot and per-cell validation in step with the
 * table. fillPanel clears the table, builds the plot objects, sets the combo box and radio buttons
 * from the function and loads the rows through fillFunctionTable; savePanel reads the committed
 * rows back into a DamageFunction. Cell edits, pastes, combo changes and radio changes each commit
 * pending edits first and then revalidate, replot, or both. Validation errors are kept per table
 * in validationErrors, keyed by "(row,column)", and both the tooltips and the error cell
 * backgrounds are drawn from that map.
 */
package hec2.fia.ui.occupancytype;

import hec.appInterface.AppDaddy;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.lang.NamedType;
import hec.model.DistributionErrorTypes;

import hec2.fia.model.DamageFunction;
import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.ui.validator.CellValidationError;
import hec2.fia.ui.validator.MonitonicallyIncreasingSampleValidator;
import hec2.fia.ui.validator.MonitonicallyIncreasingValidator;
import hec2.fia.ui.validator.TableValidationErrorsException;
import hec2.fia.ui.validator.Validator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.services.ServiceLookup;
import rma.services.units.UnitsDisplayService;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class DamageFunctionPanel extends JPanel
   {
	JLabel errorDistributionLbl = new JLabel("Error Distribution Type:");
	RmaJComboBox errorDistributionCombo = new RmaJComboBox();
	JButton jPlotButton = new JButton("Plot...");
	
	JButton jTabulateButton = new JButton("Tabulate...");
	JPanel jTempPanel = new JPanel(new GridBagLayout());
	JPanel jTempPanel2 = new JPanel(new GridBagLayout());
	/**
	 * Table whose tooltip shows the validation message for the cell under the mouse and falls back
	 * to the normal tooltip otherwise. Pasting replots the distribution both after the whole paste
	 * and after each pasted cell.
	 */
	RmaJTable distributionTable = new RmaJTable() 
	{
		@Override
		public String getToolTipText(MouseEvent event) 
		{
			// Returns null when no error is recorded for this cell, which selects the default
			// tooltip.
			String tip = getValidationErrorToolsTips(event, this);
			if (tip == null)
			{
				return super.getToolTipText(event);
				
			}
			else
			{
				return tip;
			}

		}

		/*
		 * Notified of a paste, but need to wait until after it is done
		 * pasting the cells from the clipboard.
		 * 
		 */
		@Override
		public void paste() 
		{
			//first - do the paste
			super.paste();
			
			//now replot
			replotDistribution();
		}
		
		/*
		 * Notified of each cell "paste" from the clipboard.
		 * 
		 */
		@Override
		protected int pasteCell(String str, int r, int c)
		{
			// Replots once per pasted cell, so a multi-cell paste replots once for every cell and
			// then once more in paste().
			int rtnValue = super.pasteCell(str, r, c);
			replotDistribution();
			return rtnValue;
		}
	};
	RmaJRadioButton percentRadio = new RmaJRadioButton("Percent (%)");
	RmaJRadioButton damageRadio = new RmaJRadioButton("Damage ($)");
	G2dPanel plotPanel = new G2dPanel();
	/**
	 * Stays null until fillPanel gets a non-null function, and replotDistribution does nothing
	 * while it is null.
	 */
	ErrorDistributionTypePlotData plotData = null;
	/**
	 * Default target of savePanel when it is given null, and the source of the function name in
	 * the plot and tabulate titles.
	 */
	DamageFunction _dataObj = null; // hold last object filled
	
	
	/**
	 * Only stored by the constructor and returned by getType; nothing else in this class reads it.
	 */
	String _type="";
	
	public DamageFunctionPanel( String type)
	{
		this._type = type;
		buildControls();
	}
	
	public String getType() {
		return this._type;
	}
	
	/**
	 * Must run again after every model change that alters the column count (distribution type,
	 * function type, new data), because the editors and the 75-pixel widths are applied per column
	 * of the model's current count.
	 */
	private void setupTableRenderers()
	{
		RmaJTable table = distributionTable;
		
		table.setPrecision(2);
		table.setUnitsHeaderRenderer();
		int columnCount = model.getColumnCount();
		table.setDoubleCellEditor(0, columnCount - 1, true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for (int i = 0; i < columnCount; i++) {
			distributionTable.setColumnWidth(i, 75);
		
		}
		// Refreshes the units shown in the table headers, which setUnitsHeaderRenderer has just
		// reset, for the current unit system.
		UnitsDisplayService uds = ServiceLookup.getUnitsDisplayService();
		uds.updateUnitSystem(this);
	}
	/**
	 * Field initializers run before the constructor body, so this model already exists when
	 * buildControls and setupTableRenderers use it, even though it is declared below them.
	 */
	ErrorDistributionTableModel model = new ErrorDistributionTableModel();

	/**
	 * Lays out the label and combo box in row 0, the function-type radio buttons in row 1 and the
	 * table in row 2, with a column on the right spanning all three rows for the preview plot and
	 * the Plot and Tabulate buttons. It then wires every listener.
	 */
	private void buildControls()
      {
      setLayout(new GridBagLayout());
      
      final JScrollPane scrollPane = distributionTable.getScrollPane();
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      
      this.add(this.errorDistributionLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.insets(5,5,0,0), 0, 0));
      this.add(this.errorDistributionCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5,5,0,0), 0, 0));
      
		this.add(jTempPanel2, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 0, 0), 0, 0));
      jTempPanel2.add(percentRadio, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER
   		, GridBagConstraints.NONE, RmaInsets.insets(0, 5, 0, 0), 0, 0));
		jTempPanel2.add(damageRadio, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER
				, GridBagConstraints.NONE, RmaInsets.insets(0, 5, 0, 5), 0, 0));
		
      this.add(scrollPane, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST
   		, GridBagConstraints.BOTH, RmaInsets.insets(5,5,5,0), 0, 0));
      
      this.add(jTempPanel, new GridBagConstraints(2, 0, 1, 3, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
      	RmaInsets.insets(0,0,0,0), 0, 0));
      jTempPanel.add(plotPanel,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
      		GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, RmaInsets.insets(5,5,0,5),
      		100,100));
      jTempPanel.add(jPlotButton,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
      		GridBagConstraints.CENTER, GridBagConstraints.NONE, RmaInsets.insets(5,5,0,5),
      		50,0));
      jTempPanel.add(jTabulateButton,new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
      		GridBagConstraints.CENTER, GridBagConstraints.NONE, RmaInsets.insets(5,5,5,5),
      		25,0));
          
      // fillPanel selects an entry by indexing this same TYPES_STRING array with the function's
      // error type, so the array's order must match the error type numbers.
      errorDistributionCombo.setModel(new DefaultComboBoxModel<String>(DistributionErrorTypes.TYPES_STRING));
      jTempPanel2.setBorder(new TitledBorder("Function Type:"));
      
      distributionTable.setModel(model);
      
      setupTableRenderers();

      Dimension dim = distributionTable.getPreferredSize();
      // 225 pixels is three of the 75-pixel columns set in setupTableRenderers; the height follows
      // the table's preferred height.
      distributionTable.setPreferredScrollableViewportSize( new Dimension(225, dim.height) );
      
		ButtonGroup bGroup = new ButtonGroup();
		bGroup.add(percentRadio);
		bGroup.add(damageRadio);

		// The pending edit is committed before the function type changes, so the typed value lands
		// in the model. Revalidation is needed because the percent type adds the 0 to 100 check.
		percentRadio.addActionListener(new java.awt.event.ActionListener() 
		{
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				distributionTable.commitEdit(true);
				// percent function type
				model.setFunctionType(DamageFunction.PERCENT);
				setupTableRenderers();
				validateTableData();
			}
		});
		
		damageRadio.addActionListener(new java.awt.event.ActionListener() 
		{
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				distributionTable.commitEdit(true);
				// damage function type
				model.setFunctionType(DamageFunction.DOLLAR);
				setupTableRenderers();
				validateTableData();
			}
		});
		
		// setSelected fires no ActionListener, so this sets only the initial button state and
		// leaves the model's function type unchanged.
		percentRadio.setSelected(true);
      
      errorDistributionCombo.setModifiable(true);
      // A combo change fires one DESELECTED event for the old item and one SELECTED event for the
      // new one. Returning on the first means the model is reconfigured and replotted once per
      // change.
      errorDistributionCombo.addItemListener(new ItemListener()
         {
         @Override
         public void itemStateChanged(ItemEvent ev)
            {
            // ignore the deselect event
            if(ev.getStateChange() == ItemEvent.DESELECTED)
                  return;

            errorDistributionChanged();
            replotDistribution();
            }
         });
      
 		
      
      // A cancelled edit only replots. A finished edit drops all earlier errors, revalidates the
      // whole table and then replots.
      distributionTable.addCellEditorListener(new CellEditorListener()
         {
    	   	@Override
    	   	public void editingCanceled(ChangeEvent e)
    	   	{
    	   		replotDistribution();
    	   	}
         
	         @Override
	         public void editingStopped(ChangeEvent e)
	            {
	            clearValidationErrors();
				validateTableData();
	            replotDistribution();

	            }
         });
      
	  // Hides every column from the last one down to index 2, so only depth and value show until a
	  // distribution type adds its parameter columns.
	  for( int i = distributionTable.getColumnModel().getColumnCount() - 1; i >= 2; i--)
         distributionTable.setColumnVisible(i,false, 0);
      
      
      
      jPlotButton.addActionListener(new ActionListener()
         {
         @Override
         public void actionPerformed(ActionEvent e)
            {
            G2dDialog dialog = null;
            
            // Make a new dialog with edit panel inside
            Vector plotObjects = plotPanel.getPlotObjects();
            // The dialog is built from the plot objects of the small preview panel, so it shows
            // the same data.
            dialog = new G2dDialog((Frame)null, "", false, plotObjects);
            dialog.setLocationRelativeTo( SwingUtilities.windowForComponent(DamageFunctionPanel.this) );
            
            // _dataObj is only set by fillPanel with a non-null function, so before that the
            // plot title has no function name.
            String functionName = (_dataObj != null) ? _dataObj.getName() : "";
            StringBuilder strBuf = new StringBuilder();
            strBuf.append(AppDaddy.getWorkspace().getTitleName()).append("\n");
            strBuf.append("Depth-Percent Damage Function Plot for ").append(functionName);
            dialog.setPlotTitleVisible(true);

            dialog.setPlotTitleText(strBuf.toString());
            dialog.setVisible(true); 
            }
         });
      
      
      
      // The edit is committed first so that the dialog, which gets this same table model object,
      // sees the value being typed.
      jTabulateButton.addActionListener(new ActionListener()
         {
         @Override
         public void actionPerformed(ActionEvent e)
         {
        	 RmaJTable table = distributionTable;
        	 table.commitEdit(true);         
        	 TabulateDialog dialog = new TabulateDialog();
        	 dialog.setTableModel(table.getModel());
        	 String functionName = (_dataObj != null) ? _dataObj.getName() : "";
        	 StringBuilder strBuf = new StringBuilder();
        	 strBuf.append(AppDaddy.getWorkspace().getTitleName()).append("\n");
        	 strBuf.append("Depth-Percent Damage Function Plot for ").append(functionName);
        	 dialog.getTitleArea().setText(strBuf.toString());
        	 dialog.setVisible(true);
         }
      });
   }
	
  /**
   * Picks the table columns that hold the distribution parameters for the selected error type and
   * hands them with depth column 0 and value column 1 to the plot data. For example, Triangular
   * gives {2,3}, read as two parameters per depth; Normal gives {2}; None or an unrecognized type
   * gives null, which plots only the curve.
   */
  void replotDistribution()
	   {
		String errorTypeStr = (String) errorDistributionCombo.getSelectedItem();
	   int errorType = ErrorDistributionType.getErrorDistributionType(errorTypeStr);
	   
	   // table columns holding the distribution parameters for the error type
	   int[] distribCols = null;
	   
	   switch (errorType)
	   {
	   	case ErrorDistributionType.NONE : 
	   		distribCols = null; break;
	   	case ErrorDistributionType.NORMAL : 
	   		distribCols = new int[]{2}; break;
	   	case ErrorDistributionType.LOGNORMAL : 
	   		distribCols = new int[]{2}; break;
	   	case ErrorDistributionType.TRIANGULAR : 
	   		distribCols = new int[]{2,3}; break;
	   	case ErrorDistributionType.UNIFORM : 
	   		distribCols = new int[]{2,3}; break;
	   	default : 
	   		distribCols = null; break;
	   }
	   
	   // Before fillPanel has created plotData, this call is skipped and nothing is plotted.
	   if( plotData!=null )
	      plotData.setData(distributionTable, errorType, 0, 1, distribCols);
	   }
  /** Clear panel data */
	   public void clearPanel()
	      {
	      distributionTable.commitEdit(false);
	      distributionTable.clearCells();
	      // Marks the table as modified even though it now holds no values.
	      distributionTable.setModified(true);
	      replotDistribution();
	      }
	   
	   public void clearRow()
	      {
	      // Delegates to the table's clear and replots so the preview drops the removed values.
	      distributionTable.clear();
	      replotDistribution();
	      }
	   public void insertRow()
	      {
	      distributionTable.insertRow();
	      }

	   public void deleteRow()
	      {
	      distributionTable.deleteRow();
	      replotDistribution();
	      }

	   /**
	    * The Plot and Tabulate buttons are not changed here and keep their current state.
	    */
	   @Override
	   public void setEnabled(boolean tf)
	      {
	      super.setEnabled(tf);
	      errorDistributionCombo.setEnabled(tf);
	      distributionTable.setEnabled(tf);
	      percentRadio.setEnabled(tf);
	      damageRadio.setEnabled(tf);
	      }

	  /** Fill Panel with damage function data */
	   public void fillPanel(DamageFunction dFunc)
	      {
	      // Clearing runs first, so a null function leaves an empty table, while _dataObj and
	      // plotData keep whatever they held before.
	      clearPanel();
	      
	      if (dFunc == null)
	    	  return;
	     
	      this._dataObj = dFunc;
	      
	      // configurePlotPanel and createPlotData both read _dataObj, so it has to be assigned
	      // before they run.
	      configurePlotPanel(plotPanel);
	      List plotvec = new ArrayList();

	      plotData = createPlotData();
	      plotvec.add(plotData);
	      
	      plotPanel.setPlotObjects(plotvec);
	
	      
	      int type = this._dataObj.getErrorType();
	      
	      // The error type number indexes the combo strings here and is passed to
	      // fillFunctionTable as the distribution type. A changed selection fires the item
	      // listener, which reconfigures the model and replots.
	      errorDistributionCombo.setSelectedItem(DistributionErrorTypes.TYPES_STRING[type]);

	      if (this._dataObj.getFunctionType() == DamageFunction.PERCENT)
	    	  percentRadio.setSelected(true);
	      else
	    	  damageRadio.setSelected(true);

	      double[][] function = this._dataObj.getFunction();	      

	      // With a null function array, the table stays as clearPanel left it and is neither
	      // validated nor refreshed for units.
	      if (function != null)
	      {
		      fillFunctionTable(type, function);
		      
	  		  // Syncs the model's distribution type with the combo box. Old errors are then
	  		  // dropped before validation, so only the new data's errors are shown.
	  		  errorDistributionChanged();
	  		  clearValidationErrors();
			  validateTableData();	    
	  		  
	  		  UnitsDisplayService uds = ServiceLookup.getUnitsDisplayService();
	  		  uds.updateUnitSystem(this);	      		      	
	      }
	      
	      }
	   
	   /**
	    * The function arrives row-major as [row][column], and the model expects column-major data
	    * as [column][row]. For example, {{0,0},{1,10}} becomes {{0,1},{0,10}}. The column count
	    * comes from the first row. This method reads _dataObj's function type, so fillPanel must
	    * have set _dataObj first.
	    */
	   public void fillFunctionTable(int distributionType, double[][] function)
	   {
	      int numRows = function.length;
	      int numColumns = (numRows > 0) ? function[0].length : 0;
	      double[][] tableData = new double[numColumns][numRows];
	      for (int r = 0; r < numRows; r++)
	      {
             for (int c = 0; c < numColumns; c++)
	            tableData[c][r] = function[r][c]; 
    	  }
	      
	      // With no rows the transpose gives a zero-width array, so an empty array with the column
	      // count for the distribution type is built instead: 3 for normal and log normal, 4 for
	      // uniform and triangular, 2 for none.
	      if(numRows==0)
          {
            // An unrecognized distribution type leaves this at 0, which gives a table with no
            // columns.
            int columns = 0;
            if( distributionType==ErrorDistributionType.NORMAL || distributionType==ErrorDistributionType.LOGNORMAL )
               columns = 3;
            else if( distributionType==ErrorDistributionType.UNIFORM )
                columns = 4;
            else if( distributionType==ErrorDistributionType.NONE )
                columns= 2;
            else if( distributionType==ErrorDistributionType.TRIANGULAR )
                columns= 4;
 
            tableData = new double[columns][0];
          }

	      model.setData(tableData, distributionType, this._dataObj.getFunctionType(), true);
		
        // The column count may have changed with the new data, so editors and widths are applied
        // again before replotting.
        setupTableRenderers(); 			
					
	      replotDistribution();
	   
	   }
	   
	    
	   /**
	    * Writes the table into the given DamageFunction, or into _dataObj when given null. Any
	    * other NamedType is ignored. The function type is set from the radio buttons before any
	    * value check, so it is stored even when the values are rejected. For Triangular and
	    * Uniform, each row must satisfy minimum (column 2) <= value (column 1) <= maximum (column
	    * 3). A minimum of 0 is not checked. For example, a value of 40 with a minimum of 50 or a
	    * maximum of 30 rejects the whole update.
	    */
	   public void savePanel(NamedType dobj)
	   {
		      DamageFunction dataObj = null;
		      
		      if (dobj == null)
		      {
		    	  dataObj = this._dataObj;
		      }
		      else 
		      {
		    	  if (dobj instanceof DamageFunction)
		    		  dataObj = ( DamageFunction )dobj;
		      }
		      
		      if (dataObj == null)
		    	  return;
		
			String errorTypeStr = (String) errorDistributionCombo.getSelectedItem();
		   int errorType = ErrorDistributionType.getErrorDistributionType(errorTypeStr);
			   
		   
		   distributionTable.commitEdit(true);
		   
		   if (damageRadio.isSelected())
		   {
			   dataObj.setFunctionType(DamageFunction.DOLLAR);
		   }
		   else
		   {
			   dataObj.setFunctionType(DamageFunction.PERCENT);
		   }
		   
           
           boolean badVals = false;
           // Only rows with both a depth and a value are counted, and only those rows are
           // then read; rows missing either are skipped wherever they lie.
           int numRows = getValidRows();
           int numCol = distributionTable.getColumnModel().getColumnCount();
           // The row length is the table's column-model count. Columns that the selected error
           // type does not read keep Java's default of 0.
           double[][] values = new double[numRows][numCol];
           int row = -1;
           // Each pass moves row forward to the next row with both cells filled. Because numRows
           // was counted with the same test, exactly numRows rows are found. For example, with
           // rows filled, empty, filled, entries 0 and 1 come from table rows 0 and 2.
           for (int i = 0; i < numRows; i++) {
               do {
                   row++;
               } while (!isValidRow(row));
               values[i][0] = RMAIO.parseDouble((Object) distributionTable.getCell(row, 0));
               values[i][1] = RMAIO.parseDouble((Object) distributionTable.getCell(row, 1));
               switch (errorType) {
                   case ErrorDistributionType.NORMAL:
                       values[i][2] = RMAIO.parseDouble((Object) distributionTable.getCell(row, 2));
                       break;
                   case ErrorDistributionType.LOGNORMAL:
                       values[i][2] = RMAIO.parseDouble((Object) distributionTable.getCell(row, 2));
                       break;
                   case ErrorDistributionType.TRIANGULAR:
                   case ErrorDistributionType.UNIFORM:
                       values[i][2] = RMAIO.parseDouble((Object) distributionTable.getCell(row, 2));
                       values[i][3] = RMAIO.parseDouble((Object) distributionTable.getCell(row, 3));
                       if (values[i][2] != 0 && values[i][2] > values[i][1]) {
                           Logger.getLogger(DamageFunctionPanel.class.getName()).log(Level.WARNING, "invalid MINIMUM value " + values[i][2] + " at depth = " + values[i][0]
                                   + " - should be less than or equal to " + values[i][1]);
                           badVals = true;
                       }
                       if (values[i][3] < values[i][1]) {
                           Logger.getLogger(DamageFunctionPanel.class.getName()).log(Level.WARNING, "invalid MAXIMUM value " + values[i][3] + " at depth = " + values[i][0]
                                   + " - should be greater than or equal to " + values[i][1]);
                           badVals = true;
                       }
                       break;
                   default:
                       break;
               }
           }
           // One bad row is enough to keep the whole array from being stored. The details go to
           // the log, and the dialog only points there.
           if (badVals) {
               Logger.getLogger(DamageFunctionPanel.class.getName()).log(Level.WARNING, " . . . update not applied.\n");
               JOptionPane.showMessageDialog(this, "Invalid values entered - see Message Pane for details.");
           } else {
               dataObj.setFunction(errorType, values);
           }
	   }
      
	   /**
	    * A row counts only when both the depth and value cells are non-null and not the empty
	    * string. getValidRows applies the same test, and savePanel relies on the two agreeing.
	    */
	   private boolean isValidRow(int row) {
	       Object firstCell = distributionTable.getCell(row, 0);
	       Object secondCell = distributionTable.getCell(row, 1);
	       return firstCell != null && !firstCell.equals("") && secondCell != null && !secondCell.equals("");
	   }

	   /**
	    * Counts all rows of the table that pass the isValidRow test, wherever they lie; savePanel
	    * uses this count to size its array.
	    */
	   public int getValidRows() {
        int count = 0;
        for( int i = 0; i < distributionTable.getNumRows(); i++ ) {
            Object firstCell = distributionTable.getCell(i, 0);
            
            Object secondCell = distributionTable.getCell(i, 1);
            if( firstCell != null && !firstCell.equals("") ) {
                if( secondCell != null && !secondCell.equals("") ) {
                     count++;
                }
                
            }
        }
        return count;
    }
      
	   /**
	    * Returns without change when nothing is selected or the text maps to -1. Otherwise the
	    * model switches to the new type, the editors are set up again and the table is
	    * revalidated. Replotting is left to the caller.
	    */
	   public void errorDistributionChanged()
	   {
		distributionTable.commitEdit(true);
		String errorTypeStr = (String) errorDistributionCombo.getSelectedItem();
		if(errorTypeStr==null)
			   return;
		
		int errorType = ErrorDistributionType.getErrorDistributionType(errorTypeStr);
		if(errorType==-1)
			return;
		
		model.setErrorDistributionType(errorType);
		
	    setupTableRenderers();
			
        validateTableData();		
	
	   }
	   
	   /**
	    * The plot data starts with no table and no columns; replotDistribution later gives it the
	    * table and the columns to draw.
	    */
	   private ErrorDistributionTypePlotData createPlotData()
	      {
	      ErrorDistributionTypePlotData sa = new ErrorDistributionTypePlotData();

	      sa.xunits = "Depth";
	      sa.yunits = this._dataObj.getFunctionTypeString();
	      
	      sa.setXAxisType(0);
	      sa.setYAxisType(0);
	      
	      sa.setData(null, ErrorDistributionType.NONE, -1, -1, null);
	      
	      return(sa);
	      }
	   
	   /**
	    * The global plot defaults are swapped to HotPlotDefaults only while this panel is
	    * configured and are restored afterwards, so other plots keep their defaults. The preview
	    * has no title, toolbar, legend or scrollbars, and its y axis is reversed.
	    */
	   private void configurePlotPanel(G2dPanel gp)
	      {
	      PlotDefaults oldDefaults = PlotDefaultsManager.getDefaults();
	      PlotDefaultsManager.setDefaults(new HotPlotDefaults());
	      
	      G2dPanelProp prop = new G2dPanelProp();
	      prop.hasTitle = false;
	      prop.hasToolbar = false;
		  prop.hasLegend = false;
			
	      G2dPlotProp plotprop = new G2dPlotProp();
	      
			plotprop.hasXScroll = false;
			plotprop.hasYScroll = false;

			plotprop.x1AxisProp.name = "Depth";
			plotprop.x1AxisProp.type = 0;
			String typeString = _dataObj.getFunctionTypeString();
			// A null function-type string gives an empty axis name instead of passing null.
			plotprop.y1AxisProp.name = (typeString != null) ? typeString : "";
			plotprop.x1AxisProp.numTicLabelLayers = 1;
			plotprop.hasX1Label = true;
			
			plotprop.y1AxisProp.isReversed = true;

         plotprop.x1AxisProp.isDefaultLimits = false;
	      
	      prop.addPlotProp(plotprop);
	      gp.configurePanel(prop);
	      
	      PlotDefaultsManager.setDefaults(oldDefaults);
	      }
	   
	   /**
	    * Map of table to map of (cellindex => message)
	    */
	   Map<RmaJTable, Map<String, String>> validationErrors = new HashMap<RmaJTable, Map<String, String>>();
	   /**
	    * Background color of a cell that failed validation; setting a cell's background to null
	    * removes it again.
	    */
	   private static final Color ERROR_COLOR = new Color(255, 115, 115);

	   /**
	    * Forgets the errors of every table in the map and resets each cell's background, using the
	    * view's row and column counts.
	    */
	   private void clearValidationErrors()
	   {
		   validationErrors.clear();
		   
		   //a quick way to clean up everything
		   int rowCount = this.distributionTable.getRowCount();
		   int colCount = this.distributionTable.getColumnCount();
		   
		   for (int row = 0; row < rowCount; row++)
		   {
			   for (int col = 0; col < colCount; col++)
			   {
				   distributionTable.setCellBackground(row, col, null);
			   }
		   }
	   }
	   
	   /**
	    * Keys are built with this format both when errors are stored and when tooltips look them
	    * up, so the two always match.
	    */
	   MessageFormat errorKeyFormat = new MessageFormat("({0},{1})");
	  
	   /**
	    * Looks up the message recorded for the cell under the mouse. A point outside the cells
	    * gives -1 for row and column, which matches no key and returns null.
	    */
	   private String getValidationErrorToolsTips(MouseEvent e, RmaJTable table)
	   {
		   Map<String, String> errors = validationErrors.get(table);
		   if (errors == null || errors.isEmpty())
		   {
			   return null;
		   }
		   else
		   {
		
			   Point p = e.getPoint();
			   int column = table.columnAtPoint(p);
			   int row = table.rowAtPoint(p);
			   
			   String key = errorKeyFormat.format(new Integer[]{row, column});
			   String error = errors.get(key);
			   if (error == null || error.isEmpty())
			   {
				   return null;
			   }
			   else
			   {
				   return error;
			   }
		   }
	   }

	   /**
	    * Replaces this table's error map with the new list and colors each failing cell. When
	    * several errors hit the same cell, HashMap.put keeps only the last message for it.
	    */
	   private void renderTableValidationErrors(RmaJTable table, TableValidationErrorsException e)
	   {
		   List<CellValidationError> list = e.getList();
		
		   Map<String,String> errorMap = new HashMap<String, String>();
		   
		   for (CellValidationError cellValidationError : list)
		   {
			   table.setCellBackground(cellValidationError.getRow(), cellValidationError.getColumn(), ERROR_COLOR);
			   String key = errorKeyFormat.format(new Integer[]{cellValidationError.getRow(), cellValidationError.getColumn()});
			   errorMap.put(key, cellValidationError.getMessage()); 
		   }

		   validationErrors.put(table, errorMap);
		  
		   table.repaint();

	   }
	   
	   /**
	    * Percent check on the column-major data: every column except depth (column 0), including
	    * the parameter columns, must lie within 0 to 100 inclusive. For example, 100 passes and
	    * 100.5 fails.
	    */
	   private class ValuesBetweenZeroAndOneHundred implements Validator
	{

	   @Override
	   public void validateValue(double[][] values, int column, int row)
			   throws CellValidationError
	   {
		   //Percent
		   if (values[column][row] > 100 && column != 0)
		   {
			   throw new CellValidationError(row, column, "Value found greater than 100%."); 
		   }
		   else if (values[column][row] < 0 && column != 0)
		   {
			   throw new CellValidationError(row, column, "Value less than 0 found."); 
		   }
	   }
	   
	}

	/**
	 * Builds the validator list for the current settings: the monotonic check always, the 0 to 100
	 * check only for percent functions, and the sample check with the two bounds below only when a
	 * distribution type is selected. With no errors, nothing is drawn because validateTable has
	 * already reset the old marks.
	 */
	public void validateTableData() {
		
		//tie into the table model here
		ErrorDistributionTableModel model = (ErrorDistributionTableModel) distributionTable.getModel();
		
		try
		{
		   List<Validator> asList = new ArrayList<Validator>();
			asList.add(new MonitonicallyIncreasingValidator());
			if (percentRadio.isSelected())
			{
				asList.add(new ValuesBetweenZeroAndOneHundred());
			}
			Object selectedItem = this.errorDistributionCombo.getSelectedItem();
			MonitonicallyIncreasingSampleValidator daySampleV = null;
			List<Validator> list = new ArrayList<Validator>(asList);
			if (selectedItem != null)
			{
				int etype = ErrorDistributionType.getErrorDistributionType(selectedItem.toString());
				daySampleV = new MonitonicallyIncreasingSampleValidator(etype, 
						new double[] {.00001d, .99999d});
				
				list.add(daySampleV);
			}
			
			
			validateTable(distributionTable, model, list );
			
			
		} catch (IOException ex) 
		{
			RMAIO.postError(this, ex.getMessage());
			
		} catch (TableValidationErrorsException ex) 
		{
			renderTableValidationErrors(distributionTable, ex);
		
		}		
	}
	
	/**
	 * Drops this table's old errors and backgrounds, then runs every validator on every cell of
	 * the raw column-major data and collects all failures, not just the first. Cells that
	 * RMAConst.isValidValue rejects are skipped. One exception carrying the whole list is thrown
	 * at the end.
	 */
	private void validateTable(RmaJTable table, ErrorDistributionTableModel tm, List<Validator> validators) throws IOException, TableValidationErrorsException
	{
		
		int rowCount = tm.getRowCount();
		int columnCount = tm.getColumnCount();
		
		validationErrors.remove(table);
		
		for (int i = 0; i < columnCount; i++)
		{
			for (int j = 0; j < rowCount; j++)
			{
				table.setCellBackground(j, i, null);
			}
		}
		
		table.repaint();

		double[][] rawData = tm.saveRawFunction();
		
		List<CellValidationError> tableErrors = new ArrayList<CellValidationError>(); 
		
		// The row count is taken again from the raw data's first column, since that array is what
		// gets indexed; with no columns it is 0 and nothing is checked.
		rowCount = (rawData.length>0) ? rawData[0].length : 0;
		for( int row=0;row<rowCount; row++)
		{
			for( int column=0; column<columnCount; column++)
			{
				for (Validator validator : validators)
				{
					try
					{
						int modelColumn = column;
						if( RMAConst.isValidValue(rawData[modelColumn][row]) )
							validator.validateValue(rawData, modelColumn, row);
						
					}
					catch (CellValidationError e)
					{
						// The error keeps the row the validator reported and takes its column from
						// this loop.
						tableErrors.add(new CellValidationError(e.getRow(), column, e.getMessage()));
					}
				}
			}
		}
			
		if( !tableErrors.isEmpty() )	
			throw new TableValidationErrorsException(tableErrors);
	
	}

}
