/*
 * Builds a wizard page that lists the reservoirs to import, one table row per shape in a pool
 * shapefile, each with optional reach arcs from a reach shapefile. setPoolMap and setReachMap load
 * the attribute-field combos, and choosing a pool field fills the table through fillTable. Each
 * new row gets a name not already used by a reservoir, the stream element nearest the shape, and a
 * reach guessed by findBestReach. The stream and reach guesses are made only if setStreamAlignment
 * and setReachMap ran before the pool field was chosen, since both lookups return null otherwise.
 * isValidPanel and getImportInfo commit pending edits and then read the rows back.
 */
package hec2.watershed.client;

import com.rma.client.Browser;

import hec.gui.MoverDialog;
import hec.gui.WizardPanel;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeArc;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.AiShapePolygon;
import hec.map.aishape.Field;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.StreamElement;
import hec.model.StreamPolyLine;
import hec.watershed.model.Reservoir;
import hec.watershed.model.Study;
import hec.watershed.model.StudyIfc;

import hec2.watershed.model.ReservoirImportInfo;
import hec2.watershed.model.StudyProject;
import hec2.watershed.model.StudyStudyManager;
import hec2.watershed.util.WatershedI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;

public class SelectReachPoolPanel extends WizardPanel
{
	/**
	 * Column indices must match the order of _headers and the order in which fillTable appends
	 * each row's values.
	 */
	public static final int POOL_FIELD_COL = 0;
	public static final int USER_NAME_COL = 1;
	public static final int STREAM_NAME_COL = 2;
	public static final int IMPORT_POOL_COL = 3;
	public static final int IMPORT_REACH_COL = 4;
	public static final int REACHES_COL = 5;

	private RmaJTable _importTable;
	private RmaJComboBox _reachDbFieldCombo;
	private RmaJComboBox _poolDbFieldCombo;
	private AiShapeMap _reachMap;
	private AiShapeMap _poolMap;
	private JButton _selectButton;
	private JCheckBox _selectReachCheck;
	private String[] _headers;
	private CommonDataList _resDataList;
	private StudyIfc _study;
	private JComboBox _streamCombo;
	private StreamAlignmentIfc _streamAlignment;

	/**
	 * buildControls must run before addListeners, because the listeners attach to the combos,
	 * button and checkbox that it creates. The reservoir list from the current project is later
	 * used to detect duplicate names.
	 */
	public SelectReachPoolPanel()
	{
		super(new GridBagLayout());
		buildControls();
		addListeners();

		StudyProject project = (StudyProject)Browser.getBrowserFrame().getCurrentProject();
		_resDataList = project.getCommonDataList(Reservoir.class.getName());

		StudyStudyManager studyMgr = (StudyStudyManager)project.getCommonDataList(Study.class.getName());
		_study = studyMgr.getOpenStudy();
	}

	protected void buildControls()
	{
		String title = WatershedI18n.getI18n("ReservoirImportDlg.Title").getText();
		setWindowTitle(title);

		_headers = new String[] {
			WatershedI18n.getI18n("SelectReachPoolPanel.Header.FieldName").getText(),
			WatershedI18n.getI18n("SelectReachPoolPanel.Header.UserName").getText(),
			WatershedI18n.getI18n("SelectReachPoolPanel.Header.Stream").getText(),
			WatershedI18n.getI18n("SelectReachPoolPanel.Header.Pool").getText(),
			WatershedI18n.getI18n("SelectReachPoolPanel.Header.Reach").getText(),
			WatershedI18n.getI18n("SelectReachPoolPanel.Header.SelectReaches").getText(),
			};

		JLabel label = WatershedI18n.getI18n("SelectResShapeFilePanel.Label.PoolDbField").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.00;
		gbc.weighty = 0.00;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 20, 5, 0);
		add(label, gbc);

		_poolDbFieldCombo = new RmaJComboBox();
		label.setLabelFor(_poolDbFieldCombo);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.00;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_poolDbFieldCombo, gbc);

		label = WatershedI18n.getI18n("SelectResShapeFilePanel.Label.ReachDbField").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.00;
		gbc.weighty = 0.00;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 20, 5, 0);
		add(label, gbc);

		_reachDbFieldCombo = new RmaJComboBox();
		label.setLabelFor(_reachDbFieldCombo);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.00;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_reachDbFieldCombo, gbc);

		// The pool field column is never editable. The reaches column is editable only when the
		// row's import-reach cell parses as true, so its button works only for rows marked to
		// import reaches.
		_importTable = new RmaJTable(this, _headers)
		{
			public boolean isCellEditable(int row, int col)
			{
				if(col == POOL_FIELD_COL)
					return false;
				if (col == REACHES_COL) {
					Object obj = getValueAt(row, IMPORT_REACH_COL);
					if (obj == null || !Boolean.parseBoolean(obj.toString()))
						return false;
				}
				return true;
			}
		};
		// Replaces the default model so that writes to the reaches column pass through
		// ImportTableModel.setValueAt.
		_importTable.setModel(new ImportTableModel());
		_importTable.setCheckBoxCellEditor(IMPORT_POOL_COL);
		// The returned checkbox editor is kept so that its clicks can repaint the table.
		_selectReachCheck = _importTable.setCheckBoxCellEditor(IMPORT_REACH_COL);
		_importTable.setColumnEnabled(false, POOL_FIELD_COL);
		_selectButton = _importTable.setButtonCellEditor(REACHES_COL);

		// The stream editor starts empty; setStreamAlignment later swaps in a model holding the
		// alignment's elements.
		_streamCombo = _importTable.setComboBoxEditor(STREAM_NAME_COL, new Vector<StreamElement>() );
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_importTable.getScrollPane(), gbc);
// The table starts with no rows, so the first pool field selection takes the row-building branch
// of fillTable.
_importTable.deleteCells();
	}

	protected void addListeners()
	{
		_poolDbFieldCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				// A combo change fires DESELECTED for the old item and SELECTED for the new one;
				// ignoring the first keeps the table from being filled twice.
				if(evt.getStateChange() == ItemEvent.DESELECTED)
					return;
				fillTable(_poolMap, (AiShapeFieldDescriptor)_poolDbFieldCombo.getSelectedItem(), 1);
			}
		});

		_reachDbFieldCombo.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					if (evt.getStateChange() == ItemEvent.DESELECTED)
						return;
					reachComboAction();
				}
			});

		_selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectReachesAction();
			}
		});

		_selectReachCheck.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				reachTableCheckAction();
			}
		});

		_importTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Every edit of a user name is checked at once, so a duplicate shows its warning
				// right away and not only when the page is validated.
				if (e.getColumn() == USER_NAME_COL) {
					String name = (String)_importTable.getValueAt(e.getFirstRow(), e.getColumn());
					isValidReservoirName(name);
				}
			}
		});

	}

	/**
	 * Reach values taken from the old field no longer match the new one, so the reach list of
	 * every row is reset to an empty list.
	 */
	protected void reachComboAction()
	{
		AiShapeFieldDescriptor desc = (AiShapeFieldDescriptor)_reachDbFieldCombo.getSelectedItem();
		for (int r = 0; r < _importTable.getRowCount(); ++r) {
			_importTable.setValueAt(new ArrayList(0), r, REACHES_COL);
		}
	}

	/**
	 * A repaint lets the reaches cell redraw its editable state, which isCellEditable derives from
	 * the checkbox value.
	 */
	protected void reachTableCheckAction()
	{
		_importTable.repaint();
	}

	/**
	 * Needs a reach map and a selected row. commitEdit runs first so that a pending edit is stored
	 * before the row is read. The owning window is cast to JDialog, so the panel must be shown
	 * inside a dialog. The available list holds every reach shape's value in the chosen field,
	 * minus those already selected. For example, shapes A, B and C with [B] selected give
	 * available [A, C]. Cancelling leaves the row unchanged.
	 */
	protected void selectReachesAction()
	{
		if( _reachMap == null)
			return;

		int row = _importTable.getSelectedRow();
		if( row == -1)
			return;
		_importTable.commitEdit( true);

		Window w = SwingUtilities.windowForComponent(this);
		MoverDialog dlg = new MoverDialog( (JDialog)w, true);

		List selected = new ArrayList();
		List available = new ArrayList();

		List shapes = _reachMap.getShapes();

		Object obj = _importTable.getValueAt(row, REACHES_COL);
		if (obj instanceof List)
			selected = (List)obj;

		AiShapeFieldDescriptor field = (AiShapeFieldDescriptor)_reachDbFieldCombo.getSelectedItem();
		int idx = _reachMap.getFieldDescriptors().indexOf(field);

		for (int i = 0; i < shapes.size(); ++i) {
			AiShapeObject arc = (AiShapeObject)shapes.get(i);
			available.add( arc.getAttribute().getField(idx));
		}

		// removeAll matches entries by equals, so the Field values must compare equal to the ones
		// stored earlier for the same shape.
		available.removeAll(selected);
		dlg.setData(available, selected);

		dlg.setVisible(true);

		if (dlg.isCanceled())
			return;

		Vector objs = dlg.getSelectedObjectsVector();
		_importTable.setValueAt(objs, row, REACHES_COL);
		((RmaTableModel)_importTable.getModel()).fireTableCellUpdated(row, REACHES_COL);
		_importTable.revalidate();

	}

	public String getPanelName()
	{
		return "selectReachPool";
	}

	public boolean isValidPanel()
	{
		// An empty table is invalid. Otherwise the rows are checked in order, and the first
		// duplicate name shows a warning and fails the page.
		int rowCnt = _importTable.getRowCount();
		_importTable.commitEdit(true);
		if (rowCnt > 0) {
			for (int r = 0; r < rowCnt; ++r) {
				String name = (String)_importTable.getValueAt(r, USER_NAME_COL);
				if (!isValidReservoirName(name))
					return false;
			}
		} else
			return false;
		return true;
	}

	/**
	 * A name counts as taken when the reservoir data list returns an object for it. The warning
	 * dialog appears on every failed check, including those from the table listener.
	 */
	private boolean isValidReservoirName(String name)
	{
		if (_resDataList.getObject(name) != null) {
			JOptionPane.showMessageDialog(this, "A Reservoir with the name of " + name + " already exists.",
				"Duplicate Name",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Without a reach map, the import-reach column is disabled and unchecked on every row, so no
	 * row keeps asking for reaches. With a map, loadCombo selects a default reach field, and that
	 * selection fires reachComboAction.
	 */
	public void setReachMap(AiShapeMap reachMap)
	{
		int rowCnt = _importTable.getRowCount();
		_reachMap = reachMap;
		if (reachMap == null) {
			_importTable.setColumnEnabled(false, IMPORT_REACH_COL);
			for (int i=0; i<rowCnt; ++i) {
				_importTable.setValueAt(Boolean.FALSE, i, IMPORT_REACH_COL);
			}
			return;
		}

		loadCombo( _reachMap, _reachDbFieldCombo);
		_importTable.setColumnEnabled(true, IMPORT_REACH_COL);
	}

	public void setStreamAlignment( StreamAlignmentIfc alignment )
	{
		_streamAlignment = alignment;

		// Without an alignment, the stream editor gets an empty model.
		RmaListModel newModel;
		if ( _streamAlignment != null )
			newModel = new RmaListModel(true, _streamAlignment.getElementVector());
		else
			newModel = new RmaListModel(true);

		_streamCombo.setModel(newModel);
	}

	/**
	 * idx is the chosen field's position in the descriptor list; each shape's attribute at that
	 * position becomes its pool field value.
	 */
	protected void fillTable( AiShapeMap map, AiShapeFieldDescriptor field, int column)
	{
		int idx = map.getFieldDescriptors().indexOf(field);

		if (_importTable.getRowCount() == 0) {
			List shapes = map.getShapes();
			// cnt is shared by all rows and never reset. For example, if "Dam" and "Dam2" exist,
			// the first shape becomes "Dam3"; a following "Lake" that exists becomes "Lake4". Only
			// existing reservoirs are checked, not other new rows.
			int cnt = 1;
			for (int i=0; i< shapes.size(); ++i) {
				AiShapeObject arc = (AiShapeObject)shapes.get(i);
				Field afield = arc.getAttribute().getField(idx);
				String shapeName = afield.toString();

				// Values are added in column order: field, name, stream, import pool (always
				// true), import reach, reaches.
				Vector<Object> row = new Vector<Object>(5);

				row.add(afield);
				String newShapeName = shapeName;
				while (_resDataList.getObject(newShapeName) != null) {
					++cnt;
					newShapeName = shapeName + cnt;
				}
				row.add( newShapeName);

				StreamElement stream = getStreamElement(arc.getExtent());
				row.add( stream);
				row.add( Boolean.TRUE);

				if (stream == null) {
					row.add( Boolean.FALSE);
					row.add( "Select Reaches");
				} else {

					// Only polygons provide an extent here; any other shape gets a null rect, so
					// findBestReach returns null and reach import is left unchecked.
					WorldRect rect = null;
					if( arc instanceof AiShapePolygon)
						rect = ((AiShapePolygon)arc).getExtent();

					Vector reachVec = findBestReach(stream, rect);
					if (reachVec != null) {
						row.add( Boolean.TRUE);
						row.add( reachVec);
					} else {
						row.add( Boolean.FALSE);
						row.add( "Select Reaches");
					}
				}
				_importTable.appendRow(row);
			}
		} else {
			// Later field changes only overwrite the pool field column by row index. This relies
			// on the rows still matching the map's shape order and count.
			List shapes = map.getShapes();
			for (int i = 0; i < shapes.size(); i++) {
				AiShapeObject arc = (AiShapeObject)shapes.get(i);
				Field afield = arc.getAttribute().getField(idx);
				_importTable.setValueAt(afield, i, POOL_FIELD_COL);
			}
		}
	}


	/**
	 * Works in two passes. The first collects reach arcs that have any line with its first or last
	 * point inside the pool extent; an arc can be collected once for each such line. The second
	 * keeps arcs whose every point passes streamLine.nearPt with tolerance 2.0. The result is a
	 * one-element vector holding the first survivor's value in the chosen reach field, or null if
	 * none survives.
	 */
	private Vector findBestReach( StreamElement stream, WorldRect rect)
	{
		if(_streamAlignment == null || _reachMap == null || rect == null || stream == null)
			return null;

		List shapes = _reachMap.getShapes();
		AiShapeFieldDescriptor field = (AiShapeFieldDescriptor)_reachDbFieldCombo.getSelectedItem();
		int idx = _reachMap.getFieldDescriptors().indexOf(field);

		StreamPolyLine streamLine = (StreamPolyLine)stream.getLine();

		List possibleMatches = new ArrayList();
		List bestMatchVec = new Vector();

		for (int i = 0; i < shapes.size(); i++) {
			AiShapeObject shape = (AiShapeObject)shapes.get(i);
			if( shape instanceof AiShapeArc)
			{
				AiShapeArc arc = (AiShapeArc)shape;
				Vector arcLines = arc.getArcLines();
				for( int l = 0; l < arcLines.size(); l++)
				{
					WorldLine arcLine = (WorldLine)arcLines.get(l);
					if( rect.contains( arcLine.getFirstPt()) || rect.contains(arcLine.getLastPt()))
						possibleMatches.add(arc);
				}
			}
		}

		for( int i = 0; i < possibleMatches.size(); i++)
		{
			AiShapeArc arc = (AiShapeArc)possibleMatches.get(i);
			Vector arcLines = arc.getArcLines();
			boolean noMatch = false;
			for( int l = 0; l < arcLines.size(); l++)
			{
				WorldLine arcLine = (WorldLine)arcLines.get(l);
				for( int p = 0; p < arcLine.pts.size(); p++)
				{
					WorldPt wpt = (WorldPt)arcLine.pts.get(p);
					if( !streamLine.nearPt(wpt, 2.0))
					{
						noMatch = true;
						break;
					}
				}
				if( noMatch)
					break;
			}
			if( !noMatch)
				bestMatchVec.add(arc);
		}

		if( bestMatchVec.size() > 0)
		{
			Vector v = new Vector(1);
			AiShapeArc arc = (AiShapeArc)bestMatchVec.get(0);
			v.add( arc.getAttribute().getField(idx));
			return v;
		}

		return null;
	}

	/**
	 * Uses the center of the shape's extent as the query point. wptBest only receives
	 * findNearestReach's output point and is not read afterwards.
	 */
	private StreamElement getStreamElement( WorldRect region)
	{
		WorldPt wpt = region.getCenterPoint();

		if( _streamAlignment == null)
			return null;

		if( wpt == null)
			return null;

		WorldPt wptBest = new WorldPt();
		return _streamAlignment.findNearestReach(wpt, wptBest);

	}

	/**
	 * loadCombo selects a default pool field, and that selection fires the listener that fills the
	 * table.
	 */
	public void setPoolMap(AiShapeMap poolMap)
	{
		_poolMap = poolMap;
		loadCombo( _poolMap, _poolDbFieldCombo);
	}

	/**
	 * When several fields are named "ID_NAME" (case ignored), the last one found wins. Without
	 * such a field, the first field is selected, if there is one.
	 */
	protected void loadCombo( AiShapeMap map, RmaJComboBox combo)
	{
		if( map == null)
		{
			combo.setModel( new DefaultComboBoxModel());
			combo.setEnabled(false);
			return;
		}

		combo.setEnabled(true);
		Vector fieldDescriptors = map.getFieldDescriptors();
		AiShapeFieldDescriptor nameIdField = null;
		for(int ii = 0; ii < fieldDescriptors.size(); ii++)
		{
			AiShapeFieldDescriptor fieldDescriptor = (AiShapeFieldDescriptor)fieldDescriptors.get(ii);
			if(fieldDescriptor.toString().equalsIgnoreCase("ID_NAME"))
				nameIdField = fieldDescriptor;
		}

		combo.setModel(new DefaultComboBoxModel(map.getFieldDescriptors()));

		// setSelectedIndex(-1) so the following setSelectedItem() will
		// cause an action and other dependent state to get set.
		combo.setSelectedIndex(-1);

		if(nameIdField != null)
			combo.setSelectedItem(nameIdField);
		else
		if(combo.getItemCount() > 0)
			combo.setSelectedIndex(0);
	}

	/**
	 * Returns null while no pool map is set, whatever the combo holds.
	 */
	public AiShapeFieldDescriptor getPoolAttributeField()
	{
		if (_poolMap != null)
			return (AiShapeFieldDescriptor)_poolDbFieldCombo.getSelectedItem();
		return null;
	}

	public AiShapeFieldDescriptor getReachAttributeField()
	{
		if( _reachMap != null)
			return (AiShapeFieldDescriptor)_reachDbFieldCombo.getSelectedItem();
		return null;
	}

	/**
	 * Only rows with import pool checked produce an entry. A reach list is attached only when
	 * import reach is checked and the cell holds a List, so a "Select Reaches" label adds no
	 * reaches.
	 */
	public  List<ReservoirImportInfo> getImportInfo()
	{
		List<ReservoirImportInfo> infoList = new ArrayList<ReservoirImportInfo>();

		_importTable.commitEdit(true);

		ReservoirImportInfo info;
		String name;
		Object obj;

		int rowCnt = _importTable.getRowCount();
		for (int r=0; r<rowCnt; ++r) {
			obj = _importTable.getValueAt(r, IMPORT_POOL_COL);
			if ((obj != null) && Boolean.parseBoolean(obj.toString())) {
				info = new ReservoirImportInfo();
				Field fld = (Field)_importTable.getValueAt(r, POOL_FIELD_COL);
				info.setPoolMapField(fld);

				name = (String)_importTable.getValueAt(r, USER_NAME_COL);
				info.setReservoirName(name);

				obj = _importTable.getValueAt(r, IMPORT_REACH_COL);
				if ((obj != null) && Boolean.parseBoolean(obj.toString())) {
					info.setImportReaches(true);
					obj = _importTable.getValueAt(r, REACHES_COL);
					if (obj instanceof List)
						info.setReachList((List)obj);
				}
				infoList.add(info);
			}
		}
		return infoList;
	}

	public List<String> getSelectedPools()
	{
		return getSelectedNames( IMPORT_POOL_COL);
	}

	/**
	 * The reservoir argument is not read; the result lists the pool field text of every row whose
	 * import-reach cell is true.
	 */
	public List<String> getSelectedReachesFor(String reservoir)
	{
		return getSelectedNames( IMPORT_REACH_COL);
	}

	/**
	 * Collects the pool field column's text for each row whose cell in col parses as true; null or
	 * non-boolean text counts as false.
	 */
	protected List<String> getSelectedNames( int col)
	{
		int rowCnt = _importTable.getRowCount();

		List<String> items = new ArrayList<String>();
		Object obj;

		for (int r=0; r<rowCnt; ++r) {
			obj = _importTable.getValueAt(r, col);
			if ((obj != null) && Boolean.parseBoolean(obj.toString())) {
				obj = _importTable.getValueAt(r, POOL_FIELD_COL);
				items.add( obj.toString());
			}
		}
		return items;
	}

	/**
	 * Guards the reaches column: strings written through setValueAt are dropped there, so only
	 * lists or other non-string values are stored in it this way.
	 */
	class ImportTableModel extends RmaTableModel
	{
		ImportTableModel()
		{
			super(_headers);
		}

		public void setValueAt(Object obj, int row, int col)
		{
			if (col == REACHES_COL) {
				if (obj instanceof String)
					return;

				if (obj instanceof List) {
					List l = (List)obj;
					if (l.size() == 0)
						super.setValueAt("Select Reaches", row, col);
				}
			}
			super.setValueAt(obj, row, col);
		}
	}
}
