/*
 * Displays the rows of a ModelLinkingModel as a sortable, filterable Swing table whose column 3
 * shows and edits data locations. Edits to column 2 arrive through tableChanged and drive
 * updateLocationParamColumn: it either clears column 3 to an empty text editor or rebuilds that
 * row's combo box of candidate locations and picks a default. A DSS pathname chooser shares state
 * across calls. displayDSSChooser records the selected model row in _editingRow and sets the open
 * flag, and dssListSelectorClosed later writes a DssDataLocation into that row and remembers the
 * chosen file for the next chooser. Tool tips expose the DSS file and path behind each location.
 */
package hec2.rts.editors.modellinking;

import com.rma.client.BrowserI18n;
import com.rma.editors.DSSListSelector;
import com.rma.editors.DSSListSelectorParent;
import com.rma.model.Project;
import com.rma.swing.table.TableHeaderFilterPanel;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellRenderer;
import rma.util.RMAIO;

/**
 * The table class for all ModelLinkingPanel table appearances and interactions.
 */

final class ModelLinkingTable extends RmaJTable 
  implements DSSListSelectorParent
{
  private static final long serialVersionUID = 7713391921141499770L;

  // row of cell being edited.
  private int _editingRow;
  /**
   * Created anew on every displayDSSChooser call; after a pathname is picked it is hidden through
   * this reference.
   */
  private DSSListSelector _listSelector;
  /**
   * Guards against a second chooser while one is open; cleared by the dialog's windowClosing event
   * or by dssListSelectorClosed.
   */
  private boolean _listSelectorOpened;
  /**
   * Null until a pathname has been picked once, which makes the chooser start in the project
   * directory rather than on a file.
   */
  private String _lastDssFile;
  private TableHeaderFilterPanel _filterPanel;    //--  Table Header Filter

  private ModelLinkingPanel _modelLinkingPanel;
  /**
   * Light background given to alternate rows by every RmaCellRenderer this table configures,
   * including the per-row renderer reset in updateLocationParamColumn.
   */
  public static final Color _background = new Color(239, 247, 254);

  //--------------------------------------------------------------------------
  //----- INITIALIZATION
  /**
   * The constructor
   * @param parent Parent panel
   * @param model The table model
   */
  ModelLinkingTable(ModelLinkingPanel parent, ModelLinkingModel model)
  {
    super(parent, model);
    _modelLinkingPanel = parent;

    // Every column named in ModelLinkingModel._headers is enabled, so enablement follows the
    // header count rather than a fixed number.
    for (int i=0; i < ModelLinkingModel._headers.length; i++)
      setColumnEnabled(true, i);

    setColumnSelectionAllowed(false);
    setRowSelectionAllowed(true);

    setRowSorter(new TableRowSorter<TableModel>(model));

    //-- Build Filter Panel and add to Header
    _filterPanel = new TableHeaderFilterPanel(this, "");
    // Places component 1 of the filter panel in the scroll pane's upper right corner, above the
    // vertical scrollbar that is forced on just below.
    getScrollPane().setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, _filterPanel.getComponent(1));

    //-- Set the scroll pane to always display the vertical scrollbar
    getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    setPopupMenu(buildPopupMenu());

    setAlternatingReportBackground(true);

    // Renderers are looked up at row 0 for column 0 and column 3, and each gets the alternate
    // background only if it is an RmaCellRenderer; column 3 then gets its own
    // DataLocationRenderer.
    TableCellRenderer renderer = getCellRenderer(0, 0);
    if (renderer instanceof RmaCellRenderer) {
      RmaCellRenderer rcr = (RmaCellRenderer)renderer;
      rcr.setAlternateRowBackground(_background);
    }

    //--tell the Location column to use a cellRender 
    renderer = getCellRenderer(0, 3);
    if (renderer instanceof RmaCellRenderer) {
      RmaCellRenderer rcr = (RmaCellRenderer)renderer;
      rcr.setAlternateRowBackground(_background);
    }

    TableColumnModel tcm = getColumnModel();
    TableColumn tc = tcm.getColumn(3);
    DataLocationRenderer dlr = new DataLocationRenderer();
    tc.setCellRenderer(dlr);
  }  //--End Constructor

  //--------------------------------------------------------------------------
  //----- POPUP MENU
  /**
   * Build the popup menu
   * @return Popup menu with Copy, Paste and Print choices, plus the
   * Duplicate action when a panel is present
   */  
  private JPopupMenu buildPopupMenu()
  {
    JPopupMenu popup = new JPopupMenu();

    JMenuItem copyMenu = new JMenuItem( BrowserI18n.getI18n("BrowserFrame.CopyMenu").getText());
    copyMenu.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        copy();
      }
    });
    popup.add(copyMenu);

    JMenuItem pasteMenu = new JMenuItem( BrowserI18n.getI18n("BrowserFrame.PasteMenu").getText());
    pasteMenu.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        paste();
      }
    });
    popup.add(pasteMenu);

    JMenuItem printMenu = new JMenuItem(BrowserI18n.getI18n("BrowserFrame.PrintMenu").getText());
    
    printMenu.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        _modelLinkingPanel.printTableAction();
      }
    });
    popup.add(printMenu);
    popup.addSeparator();
    // Duplicate is only added when a parent panel exists; the other three items are always
    // present.
    if (_modelLinkingPanel != null)
      popup.add(_modelLinkingPanel.getModelLinkingEditor().getDuplicateAction());
    return popup;
  }

  //--------------------------------------------------------------------------
  //----- CUSTOM TOOL TIPS

  /**
   * Get the tool tip text that will be displayed at the given coordinate
   * 
   * @param e The mouse event that is evoking the tool tip
   * @return The tool tip text to use
   */
  @Override
  public String getToolTipText(MouseEvent e)
  {
		int row = rowAtPoint(e.getPoint());
		// The view row is converted to a model row because the row sorter may reorder rows, and
		// getDataLocationAt expects model indices; -1 after conversion falls back to the default
		// tip.
		if (row >= 0 && row <= getRowCount()) {
			row = convertRowIndexToModel(row);
			if (row == -1)
				return super.getToolTipText(e);
			int col = columnAtPoint(e.getPoint());
			// Holding Ctrl, Alt and Shift together turns the tip into a diagnostic showing the
			// cell value's class name and identity hash code.
			if (e.isAltDown() && e.isControlDown() && e.isShiftDown()) {
				if (col >= 0 && row >= 0) {
					Object obj = getValueAt(row, col);
					if (obj != null ) {
						int hc = System.identityHashCode(obj);
						return "Object at "+row+","+col+" is "+obj.getClass().getName()+" HC:"+hc;
					}
				}
			}
			if (col == 0) {

				DataLocation dl = getModel().getDataLocationAt(row);
				if (dl != null)
				{
					String dssPath = dl.getDssPath();
					return dssPath;
				}
			} else if (col == convertColumnIndexToView(3)) {
				String retval = null;
				DataLocation dl = 
					getModel().getDataLocationAt(row);
				if (dl instanceof DssDataLocation) {
					// Add DSS File to toolip text
					DssDataLocation dssdl = (DssDataLocation) dl;
					retval = "<html>" + dssdl.get_dssFile() + "<br>" + dssdl.getDssPath() + "</html>";
				} else if(dl != null && dl.getLinkedToLocation() != null) {
					DataLocation dndl = dl.getLinkedToLocation();
					if (dndl instanceof DssDataLocation) {
						// Add DSS File to toolip text
						DssDataLocation dssdl = (DssDataLocation) dndl;
						retval = "<html>" + dssdl.get_dssFile() + "<br>" + dssdl.getDssPath() + "</html>";
					} else if (dndl instanceof hec2.model.FileDataLocation) {
						FileDataLocation fdl = (FileDataLocation) dndl;
						String filename = fdl.getFilename();
						if(filename != null) {
							filename = RMAIO.getFileFromPath(filename);
							retval = filename;
						}
					} else {
						retval = dl.getLinkedToLocation().getDssPath();
					}
				} else {
					return super.getToolTipText(e);
				}
			  return retval;
			}
			
			return super.getToolTipText(e);
		}
		return null;
  }

    //--------------------------------------------------------------------------
    //----- EVENT HANDLING
  /**
   * Set the value of a table cell
   * @param obj Value to set cell to
   * @param row Row of cell to set (display index)
   * @param column Column of cell to set (display index)
   */
  @Override
  public void setValueAt(Object obj, int row, int column)
  {
    super.setValueAt(obj, row, column);
  }  //--End setValueAt()

  //-------------------------------------------------------------------------
  //----- DSS PATHNAME CHOOSER
  /**
   * Creates a DSSListSelector dialog that allows the user to choose a DSS 
   * pathname.
   */
  void displayDSSChooser()
  {
    if(_listSelectorOpened)
   return;
  else
   _listSelectorOpened = true;

  // A new selector is built each time; the flag set above keeps only one open.
  _listSelector = new DSSListSelector(this, "Select Pathname", 1, false, false);

  if (_lastDssFile == null)
   _listSelector.setDirectory(Project.getCurrentProject().getProjectDirectory());
  else
   _listSelector.setDssFilename(_lastDssFile);

  _listSelector.addWindowListener(
  new WindowAdapter()
  {
   public void windowClosing(WindowEvent e)
   {
    _listSelectorOpened = false;
   }
   // toFront is queued with invokeLater so it runs after the window-opened event has finished,
   // keeping the chooser above other windows.
   public void windowOpened(WindowEvent e)
   {
   //set on top
   EventQueue.invokeLater(new Runnable()
   { public void run() {_listSelector.toFront();
     
   }
  });

   }
  });
  _listSelector.setVisible(true);

  // The selected row is stored as a model index so the later callback updates the right row even
  // if sorting changes the view; with no selection it is -1, and dssListSelectorClosed then makes
  // no change.
  _editingRow = getSelectedRow() < 0 ? -1 : convertRowIndexToModel(getSelectedRow());
  }  //--End displayDSSChooser()

  //-------------------------------------------------------------------------
  //----- DSS PATHNAME CHOOSER
  /**
   * Called when the DSSListSelector dialog closes; applies the first selected
   * pathname as the downstream location of the row being edited.
   */
  public void dssListSelectorClosed(boolean closePressed, DSSListSelector theChildDialog)
  {
    _listSelectorOpened = false;
    if (closePressed)
    {
      // Marked modified whenever the dialog closes with closePressed, even if no pathname ends up
      // applied.
      setModified(true);
      int row = _editingRow;
      if (row < 0)
        return;

      List<?> pathnames = theChildDialog.getSelectedPaths();
      if(pathnames.size()>0)
      {
        // Only the first selected path is used; the dialog's current DSS file is remembered so the
        // next chooser reopens on it.
        String dssPath = (String) pathnames.get(0);
        String dssFile = theChildDialog.getDSSFilename();
        _lastDssFile = dssFile;
        ModelLinkingModel model = getModel();
        DataLocation dndl = new DssDataLocation(dssFile, dssPath);
        model.setDownstreamLocation(row, dndl);
        if(_listSelector != null)
         _listSelector.setVisible(false);
      }
  
    }

    //  Clear edit row counter
    _editingRow = -1;

  }  //--End dssListSelectorClosed()

  //-------------------------------------------------------------------------
  //-------------------------------------------------------------------------
  //----- OVERRIDDEN BASE CLASS METHODS

  /**
   * set the table model
   * @param tableModel the table model to set
   */
  @Override
  public void setModel(TableModel tableModel)
  {
    TableModel oldModel = super.getModel();
    // Anything other than a ModelLinkingModel is rejected, which is what lets getModel cast
    // without a check. The old model's listener is removed before the new one is added so
    // tableChanged keeps receiving events from the current model.
    if (tableModel instanceof ModelLinkingModel) {
      if (oldModel != null) {
        oldModel.removeTableModelListener(this);
      }
      super.setModel(tableModel);
      tableModel.addTableModelListener(this);
    } else
      throw new IllegalArgumentException(
        "ModelLinkingEditor assignment table can only "
          + "function with a ModelLinkingModel");
  }  //--END setModel()

  /**
   * Delete the selected cells by calling super.deleteCells with the row
   * sorter temporarily removed, then restore a new row sorter
   */
  @Override
  public void deleteCells() {
    // The sorter is dropped while the base class deletes, then replaced with a fresh one on the
    // current model, so any sort order in effect is reset afterward.
    setRowSorter(null);
    super.deleteCells();
    setRowSorter(new TableRowSorter<TableModel>(getModel()));
  }  //--END deleteCells()

  /**
   * Get the table model
   * @return The model cast of the table
   */
  @Override
  public ModelLinkingModel getModel()
  {
    TableModel model = super.getModel();

    return (ModelLinkingModel)model;
  } //--END getModel()


	/**
	 * Gets the candidate locations for the given alternative relative to the row's current
	 * location, installs them as that row's combo editor in column 3's view position, and fires a
	 * cell update so column 3 repaints; the same list is returned so the caller can choose a
	 * default from it.
	 */
	public Vector<DataLocation> updateLocationParameterComboList(ModelAlternative malt, int row) 
	{
		ModelLinkingModel model = getModel();
		Vector<DataLocation> retval = 
		  model.getDataLocations(malt, model.getDataLocationAt(row));
		RmaJComboBox comboBox = 
			setComboBoxRowEditor(row, convertColumnIndexToView(3), retval);

		comboBox.setRenderer(new DataLocationCellRenderer());
		model.fireTableCellUpdated(row, 3);
		return retval;
	}

	void updateLocationParamColumn(int row) 
	{
	    int col;
	    int modelCol = convertColumnIndexToView(2);

	    Object obj = getModel().getValueAt(row, 2);
		ModelLinkingModel model = getModel();
		// The extract-list option in column 2 removes the downstream location and swaps column 3
		// to an empty text editor, then reapplies the alternate background to that row's renderer.
		if(ModelLinkingEditor.EXTRACT_LIST_OPTION.equals(obj)){
			model.setDownstreamLocation(row, null);
			col = convertColumnIndexToView(3);
			setTextFieldRowEditor(row, col, "");
			
			TableCellRenderer renderer = getCellRenderer(row, 3);
			if (renderer instanceof RmaCellRenderer) {
				RmaCellRenderer rcr = (RmaCellRenderer)renderer;
				rcr.setAlternateRowBackground(_background);
			}
			
		} else {
			
			DataLocation dl = model.getDataLocationAt(row);
			if (dl != null)
			{

				DataLocation downStreamLocation = dl.getLinkedToLocation();

				if(downStreamLocation != null)
				{
					// The candidate list comes from the linked location's own model alternative; a
					// default is chosen only when the linked location has no name, so an existing
					// named choice is kept.
					Vector<DataLocation> list = 
						updateLocationParameterComboList(downStreamLocation.getModelAlternative(), row);
					if(downStreamLocation.getName() == null){
						DataLocation dndl = getDefaultLocation(dl, list);
						if(dndl != null) {
							col = convertColumnIndexToView(3);
							model.setValueAt(dndl, row, 3);
						}
					}
				}
			}
	  }
    }
    
  private static DataLocation getDefaultLocation(DataLocation dl, Vector<DataLocation> list) {
	  return DataLocationUtilities.getDefaultLocation(dl, list);
	}    

  /**
   * Joins cparts[0] through cparts[idx] with '-' and passes the result to RMAIO.trim with '-'; for
   * {"FLOW","LOCAL","X"} and idx 1 the string built before trimming is "FLOW-LOCAL-". idx must be
   * below cparts.length.
   */
  private String getCPart(String[] cparts, int idx)
  {
    String cpart = "";
    for(int i=0; i<=idx; i++)
      cpart = cpart.concat(cparts[i]).concat("-");
    cpart = RMAIO.trim(cpart, '-', true);
    return cpart;
  }  //--End getCPart()

  @Override
  public void tableChanged(TableModelEvent e) {
    super.tableChanged(e);
    int column = e.getColumn();
    int firstRow = e.getFirstRow();
    int lastRow = e.getLastRow();
    int eventType = e.getType();
    Object obj = e.getSource();
    ModelLinkingModel model = getModel();
    // Only events that name column 2 trigger updates, one call per row from firstRow to lastRow;
    // events for all columns report -1 and fall through.
    switch (column) {
    case 2:
    	for (int i = firstRow; i<=lastRow; i++){
    		updateLocationParamColumn(i);
    	}
    	break;
    }    
  }
  @Override
  public JComboBox setComboBoxEditor(int col, Object[] data) {
  	JComboBox<?> combo = super.setComboBoxEditor(col, data);
  	if(combo != null) {
  		combo.setBackground(this.getBackground());
  		
  		// Column 3 combos get a DataLocationCellRenderer for their list, and the column's cell
  		// renderer is replaced with a new DataLocationRenderer each time such an editor is set.
  		if (col == 3) {
  			combo.setRenderer(new DataLocationCellRenderer());
  			TableColumnModel tcm = getColumnModel();
  			TableColumn tc = tcm.getColumn(3);
  			DataLocationRenderer renderer = new DataLocationRenderer();
  			tc.setCellRenderer(renderer);
  		}
  	}
  	return combo;
  }
  
  @Override
  public RmaJComboBox setComboBoxRowEditor(int row, int col, Vector data) {
  	RmaJComboBox<?> comboBox = super.setComboBoxRowEditor(row,col,data);
  	if(comboBox != null) {
  		comboBox.setBackground(this.getBackground());
  		if (col == 3) {
  			comboBox.setRenderer(new DataLocationCellRenderer());
  			TableColumnModel tcm = getColumnModel();
  			TableColumn tc = tcm.getColumn(3);
  			DataLocationRenderer renderer = new DataLocationRenderer();
  			tc.setCellRenderer(renderer);
  		}
  	}
  	return comboBox;
  }
  
  /**
   * Builds "name - param" and keeps the separator when one side is null, so name "A" with no
   * parameter gives "A - " and parameter "P" with no name gives " - P"; only when both are null
   * does it use toString. dl must not be null.
   */
  static String getDataLocationText(DataLocation dl) {
  	String name = dl.getName();
  	String param = dl.getParameter();
  	if(name == null && param == null) {
  		return dl.toString();
  	} else if (name == null) {
	  	return " - " + param;
  	} else if (param == null) {
	  	return name + " - ";
  	} else {
  		return name + " - " + param;
  	}
  }
}
