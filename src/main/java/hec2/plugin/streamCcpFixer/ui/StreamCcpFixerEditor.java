/*
 * A non-modal dialog that lets the user pick a stream from a stream alignment, optionally reverse
 * its direction, and mirror the positions of computation points lying on it. fillForm must be
 * called first: it loads the streams into the combo box, takes the project's first
 * ComputationPointManager and selects the first stream. That selection runs streamComboChanged,
 * which fills the table and records each point's stream coordinate in _ccp2CoorMap.
 * updateCcpsAction then sets each checked point's coordinate to one minus its recorded value and
 * recomputes its station from the stream. Table and combo selections are mirrored onto open map
 * schematics, and each action appends a message to the status area.
 */
package hec2.plugin.streamCcpFixer.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.DataObject;
import hec.model.StreamElement;
import hec.watershed.client.AbstractStudyGlyph;
import hec.watershed.model.ComputationPoint;

import hec2.plugin.streamCcpFixer.StreamCcpFixerI18n;
import hec2.watershed.model.ComputationPointManager;
import hec2.watershed.model.StudyProject;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.TextEditDlg;
import rma.swing.list.RmaListModel;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.MleHeadRenderer;

/**
 * Holds the current alignment, project and manager between calls, so the actions only work after
 * fillForm has set them.
 */
public class StreamCcpFixerEditor 
	extends RmaJDialog
{
	private RmaJComboBox<ComboBoxItem> _streamCombo;
	private JButton _reverseStreamBtn;
	
	private RmaJTable _ccpTable;
	private JButton _selectAllBtn;
	private JButton _deSelectAllBtn;
	private JButton _updateCcpBtn;
	
	private ButtonCmdPanel _cmdPanel;
	
	/**
	 * Set by fillForm and cast to Manager when finding the map schematics that show it.
	 */
	private StreamAlignmentIfc _alignment;
	private StudyProject _project;
	/**
	 * Stays null until fillForm finds a StudyProject with at least one ComputationPointManager;
	 * streamComboChanged leaves the table empty while it is null.
	 */
	private ComputationPointManager _ccpMgr;
	
	/**
	 * Enabled only when a computation point manager was found, so the table and its buttons are
	 * greyed out otherwise.
	 */
	private EnabledJPanel _tablePanel;
	
	/**
	 * Coordinate of each listed point on the selected stream, captured when the stream is
	 * selected. It is refilled only on stream selection, so updateCcpsAction always mirrors from
	 * these captured values.
	 */
	private Map<ComputationPoint,Double> _ccp2CoorMap = 
			new HashMap<ComputationPoint,Double>();
	
	private RmaJTextArea _statusTxt;
	/**
	 * Created lazily on the first double-click of the status area and reused afterwards.
	 */
	private TextEditDlg _statusTextDlg;
	private String[] _tableHeaders;
	private CcpTableModel _ccpTableModel;
	
	/**
	 * buildControls must run before addListeners because the listeners attach to the controls it
	 * creates; pack then sizes the dialog before it is centred on the parent.
	 */
	public StreamCcpFixerEditor(Frame parent)
	{
		super(parent,false);
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Each component uses RELATIVE placement, and a gridwidth of REMAINDER ends the current row.
	 * The label and combo share the first row, the reverse button and table panel follow, and the
	 * status area and command buttons sit in a bottom panel.
	 */
	protected void buildControls()
	{
		String title = StreamCcpFixerI18n.getI18n("Editor.Title").getText();
		setTitle(title);
		getContentPane().setLayout(new GridBagLayout());
		
		JLabel label = StreamCcpFixerI18n.getI18n("Editor.Label.Stream").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label,gbc);
		
    _streamCombo = new RmaJComboBox<ComboBoxItem>();
    ListCellRenderer<? super ComboBoxItem> renderer = _streamCombo.getRenderer();
    ComboBoxCellRenderer newRenderer = new ComboBoxCellRenderer(renderer);
    
		_streamCombo.setRenderer(newRenderer);
		label.setLabelFor(_streamCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_streamCombo,gbc);

		_reverseStreamBtn = StreamCcpFixerI18n.getI18n("Editor.Button.ReverseStream").
				createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_reverseStreamBtn,gbc);
		
		_tablePanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(_tablePanel,gbc);

    // Widths are in the same column order as _tableHeaders: point, update flag, station.
    int[] columnWidths=new int[3];
    columnWidths[0]=215; // ccp
    columnWidths[1]=90; // update
    columnWidths[2]=150; // station
    _tableHeaders = new String[3];

    _tableHeaders[0]=StreamCcpFixerI18n.getI18n("Editor.Table.Header.Ccp").getText();
    _tableHeaders[1]=StreamCcpFixerI18n.getI18n("Editor.Table.Header.Update").getText();
    _tableHeaders[2]=StreamCcpFixerI18n.getI18n("Editor.Table.Header.Station").getText();
    
    // _tableHeaders must be filled before CcpTableModel is built, because the model's constructor
    // copies that array as its column names.
    _ccpTable = new RmaJTable(this, _tableHeaders);
		_ccpTableModel = new CcpTableModel();
		_ccpTable.setModel(_ccpTableModel);

		MleHeadRenderer mlhr = _ccpTable.setMlHeaderRenderer();
		mlhr.setSeparatorToken("|");

		// Only column 1, the check box, stays editable, matching CcpTableModel.isCellEditable.
		_ccpTable.setColumnEnabled(false, 0);
		_ccpTable.setColumnEnabled(false, 2);
		_ccpTable.setAddRemoveEnabled(false);
	  _ccpTable.setCheckBoxCellEditor(1);
	  _ccpTable.setDoubleCellEditor(2);
		_ccpTable.setColumnWidths(columnWidths);
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_tablePanel.add(_ccpTable.getScrollPane(),gbc);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_tablePanel.add(buttonPanel,gbc);
		
		_selectAllBtn = StreamCcpFixerI18n.getI18n("Editor.Button.SelectAll").
				createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_selectAllBtn,gbc);
		
		_deSelectAllBtn = StreamCcpFixerI18n.getI18n("Editor.Button.DeselectAll").
				createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_deSelectAllBtn,gbc);
		
		_updateCcpBtn = StreamCcpFixerI18n.getI18n("Editor.Button.UpdateCcp").
				createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_tablePanel.add(_updateCcpBtn,gbc);
		
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(bottomPanel,gbc);
		
		_statusTxt = new RmaJTextArea();
		_statusTxt.setEditable(false);
		JScrollPane sp = new JScrollPane(_statusTxt);
		sp.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		bottomPanel.add(sp,gbc);
		
		// The command panel listener hides the dialog when an event's ID equals this same value,
		// 256.
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		bottomPanel.add(_cmdPanel,gbc);
	}
	
	/**
	 * Wires each control to its action method; the methods themselves read the combo and table
	 * state when they run.
	 */
	private void addListeners()
	{
		_reverseStreamBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				reverseStreamAction();
			}
		});
		_selectAllBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				selectAllAction();
			}
		});
		_deSelectAllBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				deselectAllAction();
			}
		});
		_updateCcpBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				updateCcpsAction();
			}
		});
		
		_streamCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// A combo change fires one event for the item losing selection and one for the new
				// item, so skipping DESELECTED runs streamComboChanged once per change.
				if(ItemEvent.DESELECTED == e.getStateChange())
				{
					return;
				}
				streamComboChanged();
			}
		});
		_ccpTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event)
			{
				tableRowSelected();
			}
		});
    _statusTxt.addMouseListener(new MouseAdapter() {
    	@Override
    	public void mouseClicked(MouseEvent e)
    	{
        // Only a double click opens the larger status dialog; single clicks are ignored.
        if (e.getClickCount()==2)
        {
        	displayStatusMessages();
        }
      }
    });
    _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			@Override
			public void buttonCmdActionPerformed(ActionEvent e)
			{
		    // Only ID 256 is handled, and it hides rather than disposes the dialog, so the same
		    // instance can be filled again later.
		    switch (e.getID()) {
		    case 256:
		    	setVisible(false);
		    	break;
				}
			}
		});
	}

	/**
	 * Mirrors the table selection onto every map schematic that contains an AbstractStudyGlyph.
	 * With no rows selected, each glyph's selection is cleared. Otherwise each selected row's
	 * point, read from column 0, is selected on each glyph. With no maps returned, nothing
	 * changes.
	 */
	private void tableRowSelected()
	{
		int [] rows = _ccpTable.getSelectedRows();
		
		String glyphClassName = AbstractStudyGlyph.class.getName();
		List<MapSchematic> maps = 
				Browser.getBrowserFrame().getMapSchematicsContainingGlyphType(glyphClassName);
		
		if(maps == null)
		{
			return;
		}
		
		if(rows == null || rows.length == 0)
		{
			for(int i = 0; i < maps.size(); i++)
			{
				MapSchematic map = maps.get(i);
				AbstractStudyGlyph glyph = (AbstractStudyGlyph) 
						map.getMapPanel().findGlyphOfClass(glyphClassName);
				glyph.clearSelection();
			}
		}
		else
		{
			for(int i = 0; i < maps.size(); i++)
			{
				MapSchematic map = maps.get(i);
				AbstractStudyGlyph glyph = (AbstractStudyGlyph) 
						map.getMapPanel().findGlyphOfClass(glyphClassName);
				if(glyph != null)
				{
					for(int r=0; r<rows.length; r++)
					{
						ComputationPoint ccp = (ComputationPoint) 
								_ccpTable.getValueAt(rows[r], 0);
						glyph.selectCompPt(ccp, false, false);
					}
				}
			}
		}
	}

	/**
	 * The dialog's text is copied from the status area on every call, so it always shows the
	 * current messages. It is modal, so the call waits until the user closes it.
	 */
	protected void displayStatusMessages()
	{
		if(_statusTextDlg == null)
		{
			_statusTextDlg = new TextEditDlg(this,true);
			String title = StreamCcpFixerI18n.getI18n("StatusMsgsDlg.Title").getText();
			_statusTextDlg.setTitle(title);
			_statusTextDlg.setEditable(false);
			_statusTextDlg.setText(_statusTxt.getText());
			_statusTextDlg.setVisible(true);
		}
		else
		{
			_statusTextDlg.setText(_statusTxt.getText());
			_statusTextDlg.setVisible(true);
		}
	}

	/**
	 * Clears the table rows and the coordinate map before checking the manager, so rows from the
	 * previous stream never remain. Each listed point's coordinate is taken from its station: for
	 * example, a station that the stream maps to 0.25 is stored as 0.25. Finally the stream is
	 * selected and zoomed to on the maps.
	 */
	protected void streamComboChanged()
	{
		ComboBoxItem item = (ComboBoxItem) _streamCombo.getSelectedItem();
		if(item == null)
		{
			return;
		}
		StreamElement stream = item.getStream();
		_ccpTable.deleteCells();
		_ccp2CoorMap.clear();
		
		if(_ccpMgr == null)
		{
			return;
		}
		
		List<ComputationPoint> ccps = getComputationPointsFor(_ccpMgr, stream);
		_ccpTableModel.setCcps(ccps);
		
		for(int i=0; i<ccps.size(); i++)
		{
			ComputationPoint ccp = ccps.get(i);
			double coord = stream.getCoordByStation(ccp.getStreamStation());
			_ccp2CoorMap.put(ccp, coord);
		}
		selectStreamInMap(stream);
	}

	/**
	 * Get list of ComputationPoint on supplied stream.
	 * @param ccpMgr
	 * @param stream
	 * @return List of ComputationPoint, never null.
	 */
	private static List<ComputationPoint> getComputationPointsFor(
			ComputationPointManager ccpMgr, StreamElement stream)
	{
		// Matches points to the stream by comparing each point's stream id with the stream's
		// index, and keeps the manager's order. Every object from the manager is cast to
		// ComputationPoint.
		List<ComputationPoint> ccps = new ArrayList<ComputationPoint>();
		
		if(stream == null)
		{
			return ccps;
		}
		
		int streamId = stream.getIndex();
		DataObject[] ccpArray = ccpMgr.getObjects();
		for(int i=0; i<ccpArray.length; i++)
		{
			ComputationPoint ccp = (ComputationPoint) ccpArray[i];
			if(ccp.getStreamId() == streamId)
			{
				ccps.add(ccp);
			}
		}
		return ccps;
	}
	
	/**
	 * Looks up the schematics that contain the alignment's manager. For each one whose glyph for
	 * the alignment is a StreamAlignmentGlyph, it selects the stream by name and zooms to it.
	 */
	private void selectStreamInMap(StreamElement stream)
	{
		List<MapSchematic> maps = 
				Browser.getBrowserFrame().getMapSchematicsContainingManager((Manager) _alignment);
			
		for(int i=0; i<maps.size(); i++)
		{
			MapSchematic map = maps.get(i);
			MapGlyph glyph = map.getMapPanel().findGlyphForMapObject(_alignment);
			if(glyph instanceof StreamAlignmentGlyph)
			{
				StreamAlignmentGlyph streamGlyph = (StreamAlignmentGlyph) glyph;
				streamGlyph.selectElement(stream.getName(), false, false);
				zoomToStream(map, stream, streamGlyph);
			}
		}
	}

	/**
	 * Grows an initially empty world rectangle over every vertex of the stream line, converts it
	 * to local coordinates with the glyph's scale and zooms the map panel to that area.
	 */
	private static void zoomToStream(MapSchematic map,
			StreamElement stream, StreamAlignmentGlyph glyph)
	{
		WorldRect rect = new WorldRect();
		
		Vector pts = stream.getLine().pts;
		for(int i=0; i<pts.size(); i++)
		{
			rect.grow((WorldPt) pts.get(i));
		}
		
		LocalRect localRect = map.getMapPanel().scale(glyph).wr2lr(rect);
		map.getMapPanel().zoomIn(localRect);
	}

	/**
	 * For each checked point with a stored coordinate, the new coordinate is one minus the stored
	 * one. For example, 0.25 becomes 0.75, and the station is recomputed from 0.75 by the stream.
	 * Points without a stored coordinate are skipped. Because the stored value is not replaced,
	 * pressing the button again yields the same 0.75 rather than 0.25. Maps are repainted after
	 * each point, and the table after all of them.
	 */
	private void updateCcpsAction()
	{
		ComboBoxItem item = (ComboBoxItem) _streamCombo.getSelectedItem();
		if(item == null)
		{
			return;
		}
		
		StreamElement stream = item.getStream();
		List<ComputationPoint> ccps = getSelectedCcps();
		String msg = StreamCcpFixerI18n.getI18n("Editor.Msg.SelectedCcps").
				format(new Object[]{ccps.size(),stream.getName()});
		_statusTxt.append(msg);
		for(int i=0; i<ccps.size(); i++)
		{
			ComputationPoint ccp = ccps.get(i);
			Object obj = _ccp2CoorMap.get(ccp);
			if(obj instanceof Double)
			{
				double origStation = ccp.getStreamStation();
				double origCoord = ((Double) obj).doubleValue();
				double newCoord = 1.0 - origCoord;
				ccp.setStreamCoord(newCoord);
				double newStation = stream.getStationByCoord(newCoord);
				ccp.setStreamStation(newStation);
				msg = StreamCcpFixerI18n.getI18n("Editor.Msg.CcpUpdated").
						format(new Object[]{ccp.getName(),Double.valueOf(origStation),
								Double.valueOf(newStation)});
				_statusTxt.append(msg);
				repaintMaps();
			}
		}
		_ccpTable.repaint();
	}
	
	/**
	 * Repaints every schematic that contains the alignment's manager, so changed streams and
	 * points are redrawn.
	 */
	private void repaintMaps()
	{
		List<MapSchematic> maps = 
				Browser.getBrowserFrame().getMapSchematicsContainingManager((Manager) _alignment);
		
		for(int i = 0; i < maps.size(); i++)
		{
			MapSchematic map = maps.get(i);
			map.paintMap();
		}
	}

	/**
	 * Reads each row's column 1 value through its string form, so only a value whose text is
	 * "true" (any case) counts as checked. The result keeps table row order.
	 */
	private List<ComputationPoint> getSelectedCcps()
	{
		List<ComputationPoint> ccps = new ArrayList<ComputationPoint>();
		int rowCnt = _ccpTable.getRowCount();
		for(int r=0; r<rowCnt; r++)
		{
			Object obj = _ccpTable.getValueAt(r, 1);
			boolean selected = Boolean.parseBoolean(obj.toString());
			if(selected)
			{
				ccps.add((ComputationPoint) _ccpTable.getValueAt(r, 0));
			}
		}
		return ccps;
	}

	private void deselectAllAction()
	{
		selectTableAction(false);
	}

	private void selectAllAction()
	{
		selectTableAction(true);
	}

	/**
	 * Writes through the table, so each row reaches CcpTableModel.setValueAt, which stores the
	 * flag and fires a cell update.
	 */
	private void selectTableAction(boolean selected)
	{
		int rowCnt = _ccpTable.getRowCount();
		for(int r=0; r<rowCnt; r++)
		{
			_ccpTable.setValueAt(Boolean.valueOf(selected),r,1);
		}
	}

	/**
	 * Reverses the selected stream's direction and toggles the item's reversed flag, so the
	 * renderer adds or removes the check icon. A second reverse clears the icon again. Computation
	 * points and stored coordinates are left unchanged here.
	 */
	private void reverseStreamAction()
	{
		ComboBoxItem item = (ComboBoxItem) _streamCombo.getSelectedItem();
		if(item != null)
		{
			StreamElement stream = item.getStream();
			stream.reverseDirection();
			item.setReversed();
			_streamCombo.repaint();
			String msg = StreamCcpFixerI18n.getI18n("Editor.Msg.StreamReversed").
					format(stream.getName());
			_statusTxt.append(msg);
			repaintMaps();
		}
	}

	/**
	 * Any previous state is cleared first, and a null alignment leaves the form empty. The table
	 * panel is enabled only when the current project is a StudyProject with at least one
	 * ComputationPointManager, and the first one is used. Selecting index 0 at the end fires the
	 * combo's item listener, which fills the table for the first stream.
	 */
	public void fillForm(StreamAlignmentIfc alignment)
	{
		clearForm();
		if(alignment == null)
		{
			return;
		}
		String msg = StreamCcpFixerI18n.getI18n("Editor.Msg.UsingAlignment").
				format(alignment.getName());
		_statusTxt.append(msg);
		_alignment = alignment;
		Vector streams = _alignment.getElementVector();
		List<ComboBoxItem> items = new ArrayList<ComboBoxItem>(streams.size());
		for(int i=0; i<streams.size(); i++)
		{
			ComboBoxItem item = new ComboBoxItem((StreamElement) streams.get(i));
			items.add(item);
		}
		
		RmaListModel<ComboBoxItem> newModel = new RmaListModel<ComboBoxItem>(true, items);
		_streamCombo.setModel(newModel);
		
		Project prj = Project.getCurrentProject();
		_tablePanel.setEnabled(false);
		if(prj instanceof StudyProject)
		{
			_project = (StudyProject) prj;
			List<ComputationPointManager> ccpMgrList =
					_project.getManagerListForType(ComputationPointManager.class);
			if(ccpMgrList.size() > 0)
			{
				_ccpMgr = ccpMgrList.get(0);
				_tablePanel.setEnabled(true);
			}
		}
		
		if(newModel.size() > 0)
		{
			_streamCombo.setSelectedIndex(0);
		}
	}
	
	/**
	 * Opens the dialog on a blank frame without calling fillForm, so the combo and table stay
	 * empty.
	 */
	public static void main(String[] args)
	{
		StreamCcpFixerEditor scfe = new StreamCcpFixerEditor(new JFrame());
		scfe.setVisible(true);
	}

  /**
   * Keeps two parallel lists, the points and their check flags; setCcps keeps them the same
   * length, and row i of each describes the same point.
   */
  public class CcpTableModel extends AbstractRmaTableModel
  {
		private List<ComputationPoint> _ccpList;
		private List<Boolean> _selectedList;
		
		public CcpTableModel()
		{
      m_columnNames = _tableHeaders;
      _ccpList = new ArrayList<ComputationPoint>();
      _selectedList = new ArrayList<Boolean>();
		}
		
		/**
		 * Copies the given list, so later changes to the caller's list do not reach the table.
		 * Every row starts checked, and listeners are told that all data changed.
		 */
		public void setCcps(List<ComputationPoint> ccps)
		{
			_ccpList.clear();
			_ccpList.addAll(ccps);
			_selectedList.clear();
			for(int i=0; i<_ccpList.size(); i++)
			{
				_selectedList.add(Boolean.TRUE);
			}
			fireTableDataChanged();
		}

    public boolean isCellEditable(int row, int col)
    {
      return (col == 1);
    }

    public int getRowCount() 
    {
      return _ccpList.size();
    }

    public Object getValueAt(int row, int col)
    {
    	// A row at or past the list size, or a column at or past the header count, returns null
    	// instead of throwing.
    	if(row < -1 || row >= _ccpList.size())
    	{
    		return null;
    	}
    	if(col < -1 || col >= m_columnNames.length)
    	{
    		return null;
    	}
    	
    	switch(col)
    	{
      case 0: return _ccpList.get(row);
      case 1: return _selectedList.get(row);
      // The station is read live from the point, so after updateCcpsAction a repaint shows the new
      // station.
      case 2: return _ccpList.get(row).getStreamStation();
    	}
    	return null;
    }

    public void setValueAt(Object val, int row, int col)
    {
    	if(row < -1 || row >= _ccpList.size())
    	{
    		return;
    	}
    	if(col < -1 || col >= m_columnNames.length)
    	{
    		return;
    	}
    	
    	// Only the check box column is stored. The value is parsed from its string form, so
    	// Boolean.TRUE and the text "true" both check the row, and anything else unchecks it.
    	if(col == 1)
    	{
    		boolean b = Boolean.parseBoolean(val.toString());
    		_selectedList.set(row, Boolean.valueOf(b));
    		fireTableCellUpdated(row,col);
    	}
    }
  }
  
  /**
   * Wraps a stream for the combo box. toString delegates to the stream, so the combo shows the
   * stream's own text, and the flag records whether it has been reversed an odd number of times.
   */
  public class ComboBoxItem
  {
  	private StreamElement _elem;
  	private boolean _beenReversed;
  	
  	ComboBoxItem(StreamElement elem)
  	{
  		_elem = elem;
  	}

		public StreamElement getStream()
		{
			return _elem;
		}
		
		public boolean beenReversed()
		{
			return _beenReversed;
		}
		
		/**
		 * Toggles rather than sets, matching a stream reversed twice being back in its first
		 * direction.
		 */
		public void setReversed()
		{
			_beenReversed = !_beenReversed;
		}

		public String toString()
		{
			return _elem.toString();
		}
  }

	/**
	 * Delegates drawing to the combo's original renderer and only adds an icon. The returned
	 * component is therefore the original renderer's, not this label.
	 */
	protected class ComboBoxCellRenderer extends JLabel
			implements ListCellRenderer
	{
		private ListCellRenderer _defaultRenderer;
		private ImageIcon _checkedIcon;
		private ImageIcon _noIcon;
    
    public ComboBoxCellRenderer(ListCellRenderer defaultRenderer)
    {
    	setBackground(UIManager.getColor("List.textBackground"));
    	setForeground(UIManager.getColor("List.textForeground"));
    	setOpaque(true);
    	
    	if(defaultRenderer instanceof JLabel)
    	{
    		((JLabel)defaultRenderer).setHorizontalTextPosition(SwingConstants.LEFT);
    	}
    	_checkedIcon = RmaImage.getImageIcon("Images/check16x16.gif");
      _noIcon = RmaImage.getImageIcon("ToolTipText");
    	_defaultRenderer = defaultRenderer;
    }

		@Override
		public Component getListCellRendererComponent(JList list, 
				Object value, int index, boolean isSelected, boolean hasFocus)
		{
			Component comp = _defaultRenderer.
					getListCellRendererComponent(list, value, index, isSelected, hasFocus);
			
			// The icon is explicitly set to null for items that are not reversed, because the same
			// renderer component is reused for every row and would otherwise keep the last icon.
			if(value instanceof ComboBoxItem && comp instanceof JLabel)
			{
				ComboBoxItem item = (ComboBoxItem) value;
				if(item.beenReversed())
				{
					((JLabel)comp).setIcon(_checkedIcon);
				}
				else
				{
					((JLabel)comp).setIcon(null);
				}
			}
			
			return comp;
		}
	}
}
