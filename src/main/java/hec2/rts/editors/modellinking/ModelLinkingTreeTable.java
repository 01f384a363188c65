package hec2.rts.editors.modellinking;

import com.rma.editors.DSSListSelector;
import com.rma.editors.DSSListSelectorParent;
import com.rma.model.Project;

import hec.heclib.util.intContainer;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;
import hec2.rts.client.RtsI18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXComboBox;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.treetable.TreeTableModel;

import rma.swing.RmaColor;
import rma.swing.RmaJXTreeTable;
import rma.swing.table.RmaCellRenderer;
import rma.util.RMAIO;

/**
 * The ModelLinkingTreeTable contains a ModelLinkingTreeModel and shows the
 * data locations of a model together with the locations they are linked to.
 */
public class ModelLinkingTreeTable extends RmaJXTreeTable implements DSSListSelectorParent, TreeModelListener
{
	public static final Color _oddRowBackground = new Color(239,247,254);
	public static final Color _duplicateRowForeground = RmaColor.darkmagenta;
	
	/** ModelLinkingEditor panel */
	private ModelLinkingPanel _modelLinkingPanel;
	
	/** Holding the row being edited in for later use **/
  private int _editingRow;

  /** DSSListSelector for UI selection of pathnames **/
	private DSSListSelector _listSelector;

	/** Flag indicating if the DSSListSelector is (being) opened **/
	private boolean _listSelectorOpened;

	/** Holding the dss filename from last use of DSS Selector */ 
	private String _lastDssFile;
  /**
   * The locations that are linked to by more than one data location.
   */
  private Set<DataLocation> _duplicateDataLocations = new HashSet<DataLocation>();
  
  /* row and alternating row highlighter */
  private Highlighter _tableRowHighlighter = new OddRowHighlighter(_oddRowBackground)
  {
  	// Rows of a location whose linked-to location is shared with another row are drawn in
  	// _duplicateRowForeground, but only in columns 2 and up. Every other cell gets the normal
  	// table foreground back, because the renderer component is reused between cells.
  	protected Component doHighlight(Component component, ComponentAdapter adapter)
  	{
  	  Component comp  = super.doHighlight(component, adapter);
  	  if( adapter.column > 1 )
  	  {
  	  	// get the data location to use for finding
  	  	// duplicates.
  	    Object obj = ModelLinkingTreeTable.this.getValueAt(adapter.row, 0);
  	    // Column 0 holds the row's own data location. A row whose column 0 is not a DataLocation
  	    // never gets the duplicate colour.
  	    if( obj instanceof DataLocation )
  	    {
  	      DataLocation dl = (DataLocation) obj;
  	      DataLocation dndl = dl.getLinkedToLocation();
  	      if( dndl != null && _duplicateDataLocations.contains( dndl ) )
  	      {
  	      	comp.setForeground( _duplicateRowForeground );
  	      	return comp;
  	      }
  	    }
  	  }
	    comp.setForeground( UIManager.getColor("Table.foreground") );
	    return comp;
  	}
  };
  
	/** 
	 * true if the duplicate linking detection is turned on.
	 */
  private boolean _findDuplicateLinkages;
  
	/**
   * Constructor with main editor-panel and tree table model.
   *
   */
  ModelLinkingTreeTable( ModelLinkingPanel parent, ModelLinkingTreeModel model)
  {
    super( model);
    // set parent
    _modelLinkingPanel = parent;
    
    TableCellRenderer renderer = getCellRenderer(0, 0);    
    if ( renderer instanceof RmaCellRenderer )
    {
    	RmaCellRenderer rcr = (RmaCellRenderer) renderer;
			rcr.setAlternateRowBackground(_oddRowBackground);
		}
    
    renderer = getCellRenderer(0, 3);    
    if ( renderer instanceof RmaCellRenderer )
    {
    	RmaCellRenderer rcr = (RmaCellRenderer) renderer;
			rcr.setAlternateRowBackground(_oddRowBackground);
		}

    TableColumnModel tcm = getColumnModel();
    TableColumn tc = tcm.getColumn(3);

    DataLocationRenderer dlr = new DataLocationRenderer();
		tc.setCellRenderer(dlr);

    setShowGrid(true);
        
		updateUI();
	    
  }
  
  public String getToolTipText(MouseEvent e) {
		
	  Point p = e.getPoint();
	  int row = rowAtPoint(p);
	  // Rows outside the table get no tooltip. Holding Alt+Ctrl+Shift shows the class and identity
	  // hash of the cell value instead of the normal text.
	  if (row < 0 || row > getRowCount())
		  return null;
	  row = convertRowIndexToModel(row);
	  if (row == -1)
		  return super.getToolTipText(e);
	  int col = columnAtPoint(p);
	  
	  if( e.isAltDown() && e.isControlDown() && e.isShiftDown() &&
			  col >= 0 && row >= 0 ) 
	  {
		  Object obj = this.getValueAt(row, col);
		  if( obj != null)
		  {
			  return "Object at " + row + "," + col + " is " +
			          obj.getClass().getName() +" HC:" + System.identityHashCode( obj );
		  }
	  }
	  
	  if(col == 0){
		  DataLocation dl = getDataLocationAt(row);
		  if(dl != null)
			  return dl.getDssPath();
	  }
	  else if(col == convertColumnIndexToView(3)){
		  DataLocation dl = getDataLocationAt(row);
		  if(dl == null)
			  return null;
		  if(dl instanceof DssDataLocation){
  			DssDataLocation dssdl = (DssDataLocation)dl;
  			return "<html>" + dssdl.get_dssFile() + "<br>" + dssdl.getDssPath() + "</html>";
		  }
		  else if(dl.getLinkedToLocation() != null){
			  DataLocation dndl = dl.getLinkedToLocation();
			  if(dndl instanceof DssDataLocation){
				  DssDataLocation dssdl = (DssDataLocation)dndl;
				  return "<html>" + dssdl.get_dssFile() + "<br>" + dssdl.getDssPath() + "</html>";
			  }
			  else if(dndl instanceof FileDataLocation){
				  FileDataLocation fdl = (FileDataLocation)dndl;
				  String filename = fdl.getFilename();
				  if(filename != null)
					  return RMAIO.getFileFromPath(filename);
				  else
					  return null;
			  }
			  else{
				  return dl.getLinkedToLocation().getDssPath();
			  }
		  }
	  }
	  return super.getToolTipText(e);
  }
  
  private ModelLinkingTreeTableNode getTreeNodeAt(int row)
  {
		TreePath path = getPathForRow(row);
	  if( path != null )
	  {
	  	Object obj = path.getLastPathComponent();
	  	if( obj instanceof ModelLinkingTreeTableNode )
	  	{
	  		ModelLinkingTreeTableNode node = (ModelLinkingTreeTableNode) obj;
	  		return node;
	    }
	  }
	  return null;  	
  }
  
  DataLocation getDataLocationAt(int row)
  {
  	ModelLinkingTreeTableNode node = getTreeNodeAt(row);
  	if( node != null)
  	{
  		return node.getDataLocation();
  	}
  	return null;
  }
  /**
   * Sets the downstream location - or the location that the model's parameter
   * refers to. This can be a dss pathname or a extraction/file location.
   * @param row is the row of the tree table model parameter being set. 
   * @param dndl is the DNDL to set.
   */
  private void setDownstreamLocation( int row, DataLocation dndl)
  {
  	ModelLinkingTreeTableNode node = getTreeNodeAt(row);
  	if( node != null )
  	{
  		DataLocation dl = node.getDataLocation();
  		if( dl != null ) 
  		{
  			dl.setLinkedToLocation(dndl);
				// update the view for the new downstream data location
				getTreeTableModel().fireNodeChanged( node );
  		}
  	}
  }

  /**
   * Displays the pathname chooser; the chosen pathname is assigned
   * when the chooser is closed.
   */
  void displayDSSChooser()
  {
    // Only one pathname chooser can be open at a time. The flag is cleared when the window is
    // closing or when a pathname is accepted in dssListSelectorClosed.
    if( _listSelectorOpened ) return;
    _listSelectorOpened = true;
  	
		_listSelector = new DSSListSelector(this, "Select Pathname", 1, false, false);
		
		// The first time, the chooser starts in the project directory. After that it reopens the
		// DSS file used last.
		if(_lastDssFile == null)
	    _listSelector.setDirectory(Project.getCurrentProject().getProjectDirectory());
		else
			_listSelector.setDssFilename(_lastDssFile);

		_listSelector.addWindowListener(
				new WindowAdapter () 
			  { 
			  	public void windowClosing(WindowEvent e)
			  	{
			  		_listSelectorOpened = false;
			  	}
			  	public void windowOpened(WindowEvent e)
			  	{
			  		// bring the selector in front once it has been opened
			  		EventQueue.invokeLater(
			  		    new Runnable() { public void run () { _listSelector.toFront(); } });
			  	}
			  }
		);
		_listSelector.setVisible (true);
		// Saving the row
		_editingRow = getSelectedRow();
  }
  
  /**
   * Links the data location of the edited row to the pathname chosen in the DSSListSelector.
   * @see com.rma.editors.DSSListSelectorParent#dssListSelectorClosed(boolean, com.rma.editors.DSSListSelector)
   */
  public void dssListSelectorClosed( boolean closePressed, DSSListSelector theChildDialog)
  {
	  // Nothing is linked unless closePressed is true. _editingRow is reset to -1 in every case,
	  // so a later close cannot reuse an old row.
	  if ( closePressed )
	  {
		  // Set the flag to be modified
  		setModified(true);

		  _listSelectorOpened = false; 
  		int row = _editingRow;
  		
  		if( row < 0 ) return;
	      
	    List<?> pathnames  = theChildDialog.getSelectedPaths();
		  if( !pathnames.isEmpty() ) 
		  {
		  	// Only the first selected pathname is used. The chooser is created with a selection
		  	// count of 1.
		  	String dssPath = (String) pathnames.get(0);
	  		String dssFile = theChildDialog.getDSSFilename();
	  	  
		  	// The file is remembered here so the next chooser opens on it.
		  	_lastDssFile = dssFile;
		  	
		  	DataLocation dndl = new DssDataLocation( dssFile, dssPath );
		  	DataLocation dl = getDataLocationAt(row);
		  	if( dl != null)
		  	{
		  		dl.setLinkedToLocation(dndl);
		  	}
		  	if( _listSelector != null )
		  		_listSelector.setVisible(false);
			}
		}
	  _editingRow = -1;
  }
  @Override
  public void setTreeTableModel( TreeTableModel tableModel )
  {
  	TreeTableModel oldModel = super.getTreeTableModel();
  	// Only a ModelLinkingTreeModel is accepted, because getTreeTableModel casts to that type. The
  	// listener is moved from the old model to the new one, so events are never received from both.
  	if (tableModel instanceof ModelLinkingTreeModel)
  	{
  		if( oldModel != null )
  			oldModel.removeTreeModelListener(this);
     	super.setTreeTableModel(tableModel);
     	tableModel.addTreeModelListener(this);
  	}
  	else 
  		throw new IllegalArgumentException("ModelLinkingEditor assignment table can only function with a ModelLinkingTreeModel");
  }
  
  public ModelLinkingTreeModel getTreeTableModel()
  {
  	TreeTableModel model = super.getTreeTableModel();
  	return (ModelLinkingTreeModel) model;
  }

  /**
   * Fills the combo box editor at row with the data locations of the given model alternative.
   * @param malt is the ModelAlternative to get the data locations from
   * @param row - row being edited
   * @return the data locations put into the combo box.
   */
  public Vector<DataLocation> updateLocationParameterComboList( 
  		ModelAlternative malt, int row )
  {
  	ModelLinkingTreeModel model = getTreeTableModel();
  	// The combo for this row is filled from the given alternative, and the node is re-fired so the
  	// row repaints with the new editor.
  	Vector<DataLocation> retval = model.getDataLocations(malt,getDataLocationAt(row));
  	ModelLinkingTreeTableNode node = getTreeNodeAt(row);
  	JComboBox<?> comboBox = setComboBoxRowEditor( node, convertColumnIndexToView(3), retval );
  	if( comboBox != null )
  		comboBox.setRenderer( new DataLocationCellRenderer() );
  	model.fireNodeChanged(node);
  	return retval;
  }
  
  public void setLocationParameterRowComboBox( int row )
  {
  	ModelLinkingTreeModel model = getTreeTableModel();
  	ModelLinkingTreeTableNode node = getTreeNodeAt(row);
  	// The row editor starts with an empty list and is filled later by
  	// updateLocationParameterComboList.
  	JComboBox<?> comboBox = setComboBoxRowEditor( node, convertColumnIndexToView(3), new Vector<Object>(0) );
  	if( comboBox != null )
  		comboBox.setRenderer( new DataLocationCellRenderer() );
  	model.fireNodeChanged(node);
  }

  
  /**
   * Updates the downstream parameter list for a new parameter
   * and updates the downstream to a reasonable default.
   * @param row - row of the parameter being supported.
   */
  void updateLocationParamColumn( int row  )
  {
    int modelCol = convertColumnIndexToView(2);
    Object obj = getValueAt(row, modelCol);
    
    getTreeTableModel();
    
    // Choosing the extract option clears the row's linked location. Otherwise, a link that has no
    // name yet gets a default chosen from the alternative's locations.
    if( ModelLinkingEditor.EXTRACT_LIST_OPTION.equals( obj ) )
    {
      setDownstreamLocation( row, null);
      convertColumnIndexToView(3);
      TableCellRenderer renderer = getCellRenderer(row, 3);    
      if ( renderer instanceof RmaCellRenderer )
      {
      	RmaCellRenderer rcr = (RmaCellRenderer) renderer;
  			rcr.setAlternateRowBackground(_oddRowBackground);
  		}
    }
    else
    {
      DataLocation dl = getDataLocationAt(row);
      if( dl != null) {
		    DataLocation downStreamLocation = dl.getLinkedToLocation();
		    if( downStreamLocation != null )
		    {
		    	// fill the combo for the given ModelAlternative and
		    	// set to a default.		    	
		    	List<DataLocation> list = updateLocationParameterComboList( downStreamLocation.getModelAlternative(), row );     	
		    	if( downStreamLocation.getName() == null ){
			    	DataLocation dndl = getDefaultLocation(dl,list);
			      if( dndl != null ) {
		        	modelCol = convertColumnIndexToView(3);
			      	setValueAt( dndl, row, modelCol );
			      }
		    	}
		    }
      }
    }
  }
  
  private static DataLocation getDefaultLocation(DataLocation dl, List<DataLocation> list)
  {
  	return DataLocationUtilities.getDefaultLocation(dl,list);
  }
  
  /**
	 * Builds the c parts in a concatenated format from the cparts string.
	 */
	private String getCPart( String[] cparts, int idx) 
	{
		String cpart = "";
		// The first idx+1 parts are joined with '-', and the trailing '-' is removed. For example,
		// parts {"A","B","C"} with idx 1 give "A-B".
		for (int i = 0; i <= idx; i++)
		{
			cpart = cpart.concat(cparts[i]).concat("-");
		}
		cpart = RMAIO.trim(cpart,'-',true);
		return cpart;
	}
  /** 
	 * Return a JComboBox ready to edit the given column,
	 * populated with the Object[] data.
	 * @param col the column index in the view
	 * @param data is the list of objects to populate the combo with
	 */
  public JComboBox setComboBoxEditor( int col, Object[] data)
  {
  	JComboBox combo = super.setComboBoxEditor(col,data);
  	if( combo instanceof JXComboBox )
  	{
  		((JXComboBox)combo).setHighlighters( new Highlighter[] {
  	      new OddRowHighlighter( _oddRowBackground ) });
  	}
		// Column 3 needs both the combo renderer and the column renderer to show DataLocations.
		// Both are replaced each time an editor is built.
		if( col == 3 )
		{
			combo.setRenderer( new DataLocationCellRenderer() );
	    TableColumnModel tcm = getColumnModel();
	    TableColumn tc = tcm.getColumn(3);
	
	    DataLocationRenderer renderer = new DataLocationRenderer();
			tc.setCellRenderer(renderer);
		}
		return combo;
  }

  public JComboBox setComboBoxEditor( int col, Vector data)
  {
  	JComboBox<?> combo = super.setComboBoxEditor(col,data);
  	if( combo instanceof JXComboBox )
  	{
  		((JXComboBox)combo).setHighlighters( new Highlighter[] {
  	      new OddRowHighlighter( _oddRowBackground ) });
  	}
		if( col == 3 )
		{
			combo.setRenderer( new DataLocationCellRenderer() );
	    TableColumnModel tcm = getColumnModel();
	    TableColumn tc = tcm.getColumn(3);
	
	    DataLocationRenderer renderer = new DataLocationRenderer();
			tc.setCellRenderer(renderer);
		}
		return combo;
  }
  
  /** 
	 * Return a JComboBox ready to edit the given node in the given column.
	 * 
	 * @param node TreeNode being edited
	 * @param col is the column
	 * @param data is the list of objects to populate the combo with
	 */
	public JComboBox setComboBoxRowEditor(TreeNode node, int col, Vector data)
	{
		JComboBox<?> combo = super.setComboBoxRowEditor(node,col,data);
		if( combo instanceof JXComboBox)
		{
			((JXComboBox)combo).setHighlighters( new Highlighter[] {
        new OddRowHighlighter( _oddRowBackground ) });
		}

		// The superclass result may be null here, so it is checked before the renderer is set.
		if( col == 3 && combo != null)
		{
			combo.setRenderer( new DataLocationCellRenderer() );
	    TableColumnModel tcm = getColumnModel();
	    TableColumn tc = tcm.getColumn(3);
	
	    DataLocationRenderer renderer = new DataLocationRenderer();
			tc.setCellRenderer(renderer);
		}
    return combo;
	}
  
  
  @Override
	public boolean isCellEditable(int row, int column) 
	{
  	// Rows without a tree path, such as rows past the end, are never editable. Otherwise the model
  	// decides for the node.
  	TreePath path = this.getPathForRow(row);
  	if( path != null )
  	{
  		return getTreeTableModel().isCellEditable(path.getLastPathComponent(),column);
  	}
    return false;
  }

	@Override
	public void treeNodesChanged(TreeModelEvent tme)
	{
		tme.getTreePath();
	}

  public void treeNodesInserted(TreeModelEvent arg0) {}

	public void treeNodesRemoved(TreeModelEvent arg0) {}

	public void treeStructureChanged(TreeModelEvent arg0) {}

	public void updateUI() {
  	if (_tableRowHighlighter==null){
  		super.updateUI();
  		return;
  	}
  	
		// The row highlighter is taken off before the look-and-feel reset and put back after it,
		// so it is never added twice. The null check covers the call from the superclass
		// constructor, which runs before this field is initialized.
		removeHighlighter(_tableRowHighlighter);
		super.updateUI();
		addHighlighter(_tableRowHighlighter);
	}

	public void setValueAt(Object obj, int row, int col) 
	{
		// A group may only be linked to a group at least as large as its own. For example, a
		// 3-member group cannot take a 2-member group. The refused value is never stored, and the
		// message is shown later on the event thread so the edit in progress can finish first.
		if( 3 == col && obj instanceof DataLocationGroup ){
			Object destObj = getValueAt(row, 0);
			if(destObj instanceof DataLocationGroup
			   && ((DataLocationGroup)destObj).size() > ((DataLocationGroup)obj).size() ){
			  // Do not allow setting of dndl to a
				// DataLocationGroup smaller than original group.
				final DataLocationGroup srcDl = (DataLocationGroup)obj;
				final DataLocationGroup destDl = (DataLocationGroup)destObj;
				EventQueue.invokeLater(() -> {
					// Post a message to the screen
					String msg = RtsI18n.getI18n("ModelLinkingEditor.Msg.DataLocGroupSizeMismatch")
							.format( new Object[] { srcDl ,destDl }); 
					String title = RtsI18n.getI18n("ModelLinkingEditor.Msg.DataLocGroupSizeMismatch.Title").getText();
					Window w = SwingUtilities.windowForComponent(ModelLinkingTreeTable.this);
					JOptionPane.showMessageDialog(w, msg, title, JOptionPane.INFORMATION_MESSAGE );
				});
				return;
			}
			// The wait cursor is only set for a group assignment. The finally block below always
			// puts back the default cursor, even if the superclass throws.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		try
		{
			super.setValueAt(obj, row, col);
		}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
		// A change in column 2 (model) refreshes the location choices and default for that row.
		// This runs only after the new value has been stored.
		if( 2 == col )
		{
			updateLocationParamColumn( row );
		}
	}
	
	/**
	 * Overrides the DSS entries of the selected rows.
	 */
	public void overrideSelectedDSSEntries(Object mpoi, int[] selectedRows)
	{
		for( int i=0; i < selectedRows.length; ++i )
		{
			TreePath treePath = getPathForRow(selectedRows[i]);
			// The row is looked up again from the path after the override, because the override
			// may change the visible rows.
			if( getTreeTableModel().overrideDSSEntry(mpoi, treePath) )
			{
				int row = getRowForPath(treePath);
				if( row > -1 )
					updateLocationParamColumn( row );
			}
		}
	}

  /**
   * Overrides the DSS entries of all rows.
   */
  public void overrideAllDSSEntries(Object mpoi )
  {
		int rowCount = getRowCount();
		for( int i=0; i < rowCount; ++i )
		{
			TreePath treePath = getPathForRow(i);
			if( getTreeTableModel().overrideDSSEntry(mpoi, treePath) )
			{
				int row = getRowForPath(treePath);
				if( row > -1 )
					updateLocationParamColumn( row );
			}
		}
	}
	
  /**
   * Communicates error message posts to model linking editor panel.
   */
  public void postErrorMsg(String msg)
  {
  	_modelLinkingPanel.postErrorMsg(msg);
  }
  
  /**
   * Calls model linking editor panel's clearError
   */
  public void clearErrorMsg()
  {
  	_modelLinkingPanel.clearError();
  }
 
  /**
   * Checks for duplicate linkages among the model's data locations.
   */
  void findDuplicateLinkings()
  {
    // Each linked-to location is counted once for every top-level location or group member that
    // links to it. Unlinked entries are not counted. The set is rebuilt from scratch on each call.
    List<DataLocation> data = getTreeTableModel().getData();
    int rowCount = data.size();
    // With fewer than two entries the previous duplicate set is left as it is, because clear()
    // below is never reached.
    if( rowCount < 2 ) return; //no duplicates if alone
    HashMap<DataLocation,intContainer> sourceLinkList = new HashMap<DataLocation,intContainer>();
    for( int i=0; i < rowCount; ++i )
    {
      Object obj = data.get(i);
      if( obj instanceof DataLocationGroup)
      {
      	DataLocationGroup dlg = (DataLocationGroup) obj;
      	List<DataLocation> dataLocations = dlg.getDataLocations();
	    	for( int j=0; j < dataLocations.size(); ++j )
	    	{
	    		DataLocation dl = dataLocations.get(j);
	    		DataLocation dndl = dl.getLinkedToLocation();
	    		addToSourceLinkList(sourceLinkList, dndl);
	    	}
    	}
      if( obj instanceof DataLocation)
      {
      	DataLocation dl = (DataLocation) obj;
      	DataLocation dndl = dl.getLinkedToLocation();
  			addToSourceLinkList(sourceLinkList, dndl);
      }
    }
    _duplicateDataLocations.clear();
    Set<DataLocation> keySet = sourceLinkList.keySet();
    int size = 0;
    for( DataLocation dataLoc : keySet )
    {
      intContainer ic = sourceLinkList.get(dataLoc);
      size = ic.value;
      // Only a location counted at least twice is marked. For example, two rows linked to the same
      // DSS path give a count of 2, so that path is marked.
      if(size>1)	// Only used duplicate items.
      {
      	_duplicateDataLocations.add(dataLoc);
      	System.out.println("findDuplicateLinkings"+dataLoc+ " used " + size + " times");
      }
    }
  }
  
  private void addToSourceLinkList(HashMap<DataLocation,intContainer> sourceLinkList, DataLocation dl)
  {
    if( dl == null) return;
    intContainer ic = sourceLinkList.get(dl);
    if( ic != null )
    {
      ic.value++;
    }
    else
    {
      // The first time a location is seen, its counter starts at 1. A location seen again has its
      // existing counter raised in place.
      ic = new intContainer(1);
    }
    sourceLinkList.put(dl, ic);
  }

	public void setFindDuplicateLinkages(boolean findThem){
		_findDuplicateLinkages = findThem;
		
	}
  
	public boolean shouldFindDuplicateLinkages() {
		return _findDuplicateLinkages;
	}
  
}
