/*
 * Dialog that shows structure damage results in a sortable table, with a grouped "Damage" header
 * and an HTML title naming the run. Its "Zoom to Structures" action, available from both the row
 * popup and the View menu, gathers the names and coordinates of the selected rows. It then
 * publishes a graphic-element selection through _geSupport, and on the event thread selects those
 * structures and zooms to their bounds in every map that has a structure layer. Glyphs registered
 * through setGlyph have their selections cleared when the dialog closes, whether by the Close menu
 * item or the window button.
 */
package hec2.fia.simulation.reports.ui.individualStructure;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.selection.ElementBoundingPolygon;
import hec.map.selection.ElementIdList;
import hec.map.selection.GraphicElementSelection;
import hec.map.selection.GraphicElementSelectionEvent;
import hec.map.selection.GraphicElementSelectionEventSupport;
import hec.map.selection.GraphicElementSelector;

import hec2.fia.map.IStructureDamageGlyph;
import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.model.StructureManager;
import hec2.fia.model.lifesim.LifeSimResultsManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectListener;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableSorter;
import rma.util.lookup.Lookups;

public class StructDamageResultsDialog extends RmaJDialog implements ListSelectionListener
{
	RmaJTable _table;
	StructDamageResultsTableModel _model;
	RmaTableSorter _tableSorter;
	/**
	 * Glyphs whose selections closeDialog clears; setGlyph keeps out duplicates.
	 */
	List<IStructureDamageGlyph> _glyphs = new ArrayList<IStructureDamageGlyph>();
	private AbstractAction _zoomAction;
	
	/**
	 * MessageFormat pattern whose {0}, {1} and {2} are filled by setRunInfo with the alternative,
	 * event and time window names.
	 */
	String labelFormat = "<html><body><center><b>Individual Structure Damage Report</b><br><br>"
		+ "for alternative <b>{0}</b><br>for event <b>{1}</b><br>for time window <b>{2}</b></center></body></html>";
	public JLabel jLabel1;

	private GraphicElementSelectionEventSupport _geSupport = new GraphicElementSelectionEventSupport();			
			
	/** Construct the dialog */
	public StructDamageResultsDialog( Frame parent, boolean modal )
	{
		super( parent, "Structure Damage Results", modal );
		_geSupport.addListener(GraphicElementSelector.getInstance());		// so can select structure elements when zoomToDamage action
		
		// One action instance is shared by the table popup and the View menu, so both run the same
		// zoom.
		_zoomAction = new AbstractAction("Zoom to Structures") {
			public void actionPerformed(ActionEvent e) {
				zoomToStructuresAction();
			}};

		buildMenus();
		getContentPane().setLayout(new GridBagLayout());
		
		// The header must be a GroupableTableHeader because setStrucutreDamageResults casts it in
		// order to add the Damage column group.
		_table = new RmaJTable(this) {
			/** Use <code>GroupableTableHeader</code> instead of the usual <code>JTableHeader</code>. */
			protected JTableHeader createDefaultTableHeader() {
				return new GroupableTableHeader(getColumnModel());
			}
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				// The viewport is sized to 20 rows plus the header at a fixed 650 pixels wide; for
				// example, 16-pixel rows give 320 plus the header height.
				d.height = getRowHeight() * 20 + getTableHeader().getHeight();
				d.width = 650;
				return d; }
		};

		GridBagConstraints gbc = new GridBagConstraints();
		
		jLabel1 = new JLabel();
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		gbc.weightx = 1;
		// Weighted 0.1 against the table's 1, so extra height goes mostly to the table.
		gbc.weighty = .1;
		
		getContentPane().add(jLabel1, gbc);

		//=== add zoom action to table click
		JMenuItem zoomMenu = new JMenuItem(_zoomAction);
		_table.addPopupItem( zoomMenu, 0);


		_model = new StructDamageResultsTableModel();
		// The sorter sits between the table and the model, so view row indexes must be mapped back
		// before reading model rows.
		_tableSorter = new RmaTableSorter(_model);
		_table.setModel(_tableSorter);
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		gbc.weightx = 1;
		gbc.weighty = 1;

		getContentPane().add( _table.getScrollPane(), gbc );

		pack();
		Dimension d = getPreferredSize();
		// The packed preferred height becomes the dialog's default height.
		setDefaultHeight( d.height );
		
		_table.getSelectionModel().addListSelectionListener(this);
		addWindowListener(new SymWindow());
	}

	/** zoom to selected structures in damage table
	 * 
	 */
	protected void zoomToStructuresAction()
	{
		//=== the selected rows in the view
		int[] rows = _table.getSelectedRows();
		if (rows == null || rows.length == 0)
			return;
		
		//=== convert to indexes in model
		for( int idx=0; idx<rows.length; ++idx ) 
		{
			// Converts each view row to its model row so a sorted table still reads the right
			// structures.
			rows[idx] = _tableSorter.getMappedRow(rows[idx]);
		}
		
		//=== get bounding box of damaged structures for all selected rows in table
		List<String>selectednames = new ArrayList<>();
		WorldRect damageBounds = new WorldRect();			
		WorldPt wpt = new WorldPt();
		for(int ii=0; ii<rows.length; ++ii)
		{
			// Mapped indexes outside the model are skipped rather than read.
			if((rows[ii] >= 0) && (rows[ii] < _model.getRowCount()) )
			{
				StructDamageResultsTableModel.RowData structDamage = _model.get(rows[ii]);
				if(structDamage != null)
				{
					// One point object is reused; grow enlarges damageBounds to cover each
					// selected structure's easting and northing.
					wpt.init(structDamage.easting, structDamage.northing);
					damageBounds.grow(wpt);						// union bbox of structures in row
					
					selectednames.add(structDamage.name);		// add selections for zoom to structs
				}
			}
		}
		
		//=== get maps having structure layer in it
		List<MapSchematic> mapList = Browser.getBrowserFrame().getMapSchematicsContainingGlyphType(StructureManagerGlyph.class.getName());
		// With no map holding a structure layer there is nothing to select or zoom, so the action
		// stops here.
		if(mapList.isEmpty())
			return;
		
		//=== select structure elements
		long [] ids = new long[selectednames.size()];
		// Names are resolved through the structure manager of the first matching map only.
		MapPanel mapPanel = mapList.get(0).getMapPanel();
		MapGlyph findGlyphOfClass = mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
		StructureManagerGlyph structureManagerGlyph = (StructureManagerGlyph)findGlyphOfClass;
		StructureManager structureManager = structureManagerGlyph.getStructureManager();

		int idx = 0;
		WorldRect structBounds = new WorldRect();			
		for(String name : selectednames)
		{
			ids[idx] = structureManager.findObjectIdByName(name);
			++idx;
		}
		
		GraphicElementSelectionEvent event = new GraphicElementSelectionEvent();
		GraphicElementSelection geSel = new GraphicElementSelection();
		geSel.setName(selectednames.get(0));
		geSel.setSrc("FIA");
		geSel.setType("structure");
		geSel.setAltName("");
		geSel.setName("Structure Elements");
		// Closed WKT ring of the bounds: east-north, west-north, west-south, east-south, then
		// east-north again. Example: e=10, w=0, n=5, s=1 gives POLYGON((10 5, 0 5, 0 1, 10 1, 10
		// 5)).
		String wkt = "POLYGON((";
		wkt += damageBounds.e + " " + damageBounds.n + ", ";
		wkt += damageBounds.w + " " + damageBounds.n + ", ";
		wkt += damageBounds.w + " " + damageBounds.s + ", ";
		wkt += damageBounds.e + " " + damageBounds.s + ", ";
		wkt += damageBounds.e + " " + damageBounds.n;
		wkt += "))";
		CoordinateReferenceSystem structureCRS = structureManager.getCoordinateReferenceSystem();
		// With no structure coordinate system, the polygon is sent with a null CRS.
		String crsWkt = structureCRS != null ? structureCRS.toWKT() : null;
		geSel.setLookup(Lookups.fixed(new ElementIdList(ids), new ElementBoundingPolygon(wkt, crsWkt)));
		event.setSelection(geSel);
		// The event goes to the GraphicElementSelector registered in the constructor, carrying
		// both the id list and the bounding polygon.
		_geSupport.selectionChange(_geSupport, event);
		
		//=== zoom to damaged structure bounding box
		EventQueue.invokeLater(new Runnable()
		{			
			@Override
			public void run()
			{
				DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
				// map selected structures in any maps having the structure layer, not just the active map
				for( int i=0; i<mapList.size(); ++i )
				{
					MapPanel mapPanel = mapList.get(i).getMapPanel();
					MapGlyph findGlyphOfClass = mapPanel.findGlyphOfClass(StructureManagerGlyph.class.getName());
					StructureManagerGlyph glyph = (StructureManagerGlyph)findGlyphOfClass;
					StructureManager structureManager = glyph.getStructureManager();
					// Earlier selections are cleared so only the table's selected structures stay
					// highlighted.
					glyph.clearSelection();
					for(String name : selectednames)
					{
						// Ids are looked up again in each map's own structure manager rather than
						// reusing ids.
						long id = structureManager.findObjectIdByName(name);
						glyph.addSelectedStructure(id);
					}
					
					// zoom to bounds of map structures in damage table selection
					MapScale scale = mapList.get(i).getMapPanel().scale(findGlyphOfClass);
					// Converts the world bounds into this map's pixel rectangle. The 30-pixel
					// margin then widens it on every side; for example, l=100, r=200, t=50, b=150
					// becomes 70, 230, 20, 180.
					LocalRect structBounds = scale.wr2lr(damageBounds);

					int marginPix = 30;
					structBounds.b += marginPix;	// in pixels
					structBounds.t -= marginPix;
					structBounds.l -= marginPix;
					structBounds.r += marginPix;
					mapList.get(i).getMapPanel().zoomIn(structBounds);
					System.out.println("zoomToStructuresAction:zoom to " +  structBounds);
					mapList.get(i).paintMap();
				}
				
			}
		});
	}
	
	/**
	 * File holds Close, and View holds the shared zoom action.
	 */
	private void buildMenus()
	{
		JMenuBar menuBar = new javax.swing.JMenuBar();
		JMenu menu;
		JMenuItem menuItem;

		menu = new JMenu("File");
		menu.setMnemonic('F');
		menuBar.add(menu);
		
		menuItem = new JMenuItem("Close", KeyEvent.VK_C);
		menuItem.addActionListener( 
				new ReflectListener(this, "closeDialog") );
		menu.add( menuItem );

		menu = new JMenu("View");
		menu.setMnemonic('V');
		menuBar.add(menu);
		
		menu.add(_zoomAction);
		
		getRootPane().setJMenuBar(menuBar);
	}
	
	/** Sets the glyph associated with this dialog */
	public void setGlyph( IStructureDamageGlyph glyph )
	{
		// Registering a glyph that is already held does nothing; a new glyph first empties the
		// table.
		if( _glyphs.contains( glyph ) )
			return;

		clearForm();
		_glyphs.add( glyph );
	}

	public void setRunInfo(String altName, String eventName, String twName)
	{
		// The names are placed into the HTML title text without escaping.
		jLabel1.setText(new MessageFormat(labelFormat).format(new String[]{altName, eventName, twName}));
	}
	
	public void setStrucutreDamageResults(StructureDamageProvider structDamage, LifeSimResultsManager lifeSimResults)
	{
		// The model is loaded before the column model is read, because columns 1 to 4 are then
		// grouped.
		_model.setStrucutreDamageResults(structDamage, lifeSimResults);

		TableColumnModel cm = _table.getColumnModel();
			
		//=== group Damage columns in header
		GroupableTableHeader groupHeader = (GroupableTableHeader)_table.getTableHeader();

		ColumnGroup columnGroup2 = new ColumnGroup("Damage");
		// Loop indexes 0 to 3 map to table columns 1 to 4, which form the Damage group.
		for(int i= 0; i <4; ++i)
		{
			int ix = i+1;
			TableColumn tc = cm.getColumn(ix);
			columnGroup2.add(tc);
		}
		// Right alignment is the default for every column, after which column 2 is centered.
		_table.setHorizontalAlignment(SwingConstants.RIGHT);		// default for all columns
		_table.setHorizontalAlignment(2, SwingConstants.CENTER);
		groupHeader.addColumnGroup(columnGroup2);
				
		_table.setMlHeaderRenderer();
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Refreshes the sorter's row mapping for the new data before header clicks can sort it.
		_tableSorter.reallocateIndexes();
		_tableSorter.addMouseListenerToHeaderInTable(_table);

		// Only when there are more than six columns are the first six widened to fit their data,
		// plus 7 pixels.
		if(_table.getColumnCount() > 6)
		{
			for(int ii=0; ii<6; ++ii)
			{
				int pixels = _table.getColumnWidthFromData(ii) + 7;
				_table.setColumnWidth(ii, pixels);
			}
		}
		_table.setAlternatingReportBackground(true);
		// An alpha of 127 out of 255 makes the alternating row color about half transparent.
		_table.setAlternatingReportBackgroundColor(new Color(211,233, 255, 127));	// 50% opaque
	}
	
	
	/** Clears the form */
	public void clearForm()
	{
		_model.clear();
	}
	
	
	/** Handle listener events */
	public void valueChanged( ListSelectionEvent e ) 
	{
		if( e.getValueIsAdjusting() )
			return;

	}

	/** Show or hide the dialog */
	public void setVisible(boolean b)
	{
		super.setVisible(b);
	}
	
	/**
	 * Routes the window's close button to closeDialog, so glyph selections are cleared there too.
	 */
	class SymWindow extends java.awt.event.WindowAdapter
	{
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == StructDamageResultsDialog.this)
				closeDialog();
		}
	}
	
	/** Close the dialog */
	public boolean closeDialog()
	{
		// Clears each registered glyph's selection, forgets all the glyphs and hides the dialog;
		// it always returns true.
		for( int i=0; i<_glyphs.size(); ++i )
		{
			(_glyphs.get(i)).clearSelection();
		}
		_glyphs.clear();
		setVisible( false );

		return true;
	}
}
