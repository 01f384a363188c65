/*
 * Shows one row per structure with its flood damage and, when life-sim results are supplied,
 * population and loss-of-life figures, and mirrors the table selection onto structure-damage
 * glyphs on map windows. setStrucutreDamageResults fills the model first and only then groups
 * columns 1 to 4 under a Damage header, since those columns exist only once the model has its
 * column names. Every finished selection change, and every showing of the dialog, clears and
 * rebuilds the selected structures of the registered glyphs or, when none are registered, of the
 * glyph found on each map showing the project's first inventory. The zoom action reads the same
 * selection and zooms those maps to the selected structures' bounds.
 */
package hec2.fia.editors.reports;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Project;

import hec.map.LocalRect;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;

import hec2.fia.map.IStructureDamageGlyph;
import hec2.fia.model.FiaProject;
import hec2.fia.model.IStructure;
import hec2.fia.model.Inventory;
import hec2.fia.model.StructureManager;
import hec2.fia.model.lifesim.LifeSimResultsManager;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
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

/**
 * Structure damage results summary table
 *
 */
public class StructDamageResultsDialog extends RmaJDialog implements ListSelectionListener
{

	/**
	 * Table of per-structure results; it shows the sorter, so selected view rows are mapped to
	 * model rows through the sorter.
	 */
	RmaJTable _table;
	/**
	 * Its indexes are model indexes, reached from view rows only through
	 * _tableSorter.getMappedRow.
	 */
	StructDamageResultsTableModel _model;
	RmaTableSorter _tableSorter;
	/**
	 * Glyphs registered through setGlyph; while empty, updateGlyphSelectedStructures looks glyphs
	 * up on the open maps each time instead, and closeDialog empties it.
	 */
	List<IStructureDamageGlyph> _glyphs = new ArrayList<IStructureDamageGlyph>();
	/**
	 * Shared by the View menu and the table popup, so enabling or disabling it in
	 * updateGlyphSelectedStructures affects both items.
	 */
	private AbstractAction _zoomAction = new AbstractAction("Zoom to Structures")
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			zoomToStructuresAction();
		}
	};

	/**
	 * Instantiates a new structure damage results dialog.
	 * 
	 * @param parentFrame the parent frame
	 * @param modal the modal
	 */
	public StructDamageResultsDialog(Frame parentFrame, boolean modal)
	{
		super(parentFrame, "Structure Damage Results", modal);

		buildMenus();

		getContentPane().setLayout(new GridBagLayout());
		_table = new RmaJTable(this)
		{
			@Override
			protected JTableHeader createDefaultTableHeader()
			{
				// Needed because setStrucutreDamageResults casts the header to
				// GroupableTableHeader to add the Damage column group.
				return new GroupableTableHeader(getColumnModel());
			}

			// Sizes the viewport to show 20 rows plus the header, e.g. 16-pixel rows and a
			// 24-pixel header give 344 pixels; the width stays as computed by the superclass.
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				// Get the preferred size
				Dimension d = super.getPreferredScrollableViewportSize();
				// reset the height
				d.height = getRowHeight() * 20 + getTableHeader().getHeight();
				return d;
			}
		};
		JMenuItem zoomMenu = new JMenuItem(_zoomAction);
		_table.addPopupItem(zoomMenu, 0);
		_model = new StructDamageResultsTableModel();
		_tableSorter = new RmaTableSorter(_model);
		// The table displays the sorter, not the model, so view row numbers differ from model row
		// numbers once a column is sorted.
		_table.setModel(_tableSorter);
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		gbc.weightx = 1;
		gbc.weighty = 1;
		getContentPane().add(_table.getScrollPane(), gbc);

		// Packing first makes getPreferredSize reflect the 20-row viewport, which then becomes the
		// default height.
		pack();
		Dimension d = getPreferredSize();
		setDefaultHeight(d.height);

		_table.getSelectionModel().addListSelectionListener(this);
		addWindowListener(new SymWindow());
	}

	protected void zoomToStructuresAction()
	{
		int[] rows = _table.getSelectedRows();
		if (rows == null || rows.length == 0) return;
		FiaProject prj = (FiaProject)Project.getCurrentProject();
		List<Inventory> inventoryList = prj.getManagerListForType(Inventory.class);
		List<StructureManager> structureManagerList = prj.getManagerListForType(StructureManager.class);
		if(structureManagerList.isEmpty())
		{
			System.out.println("zoomToStructuresAction:no Inventory manager");
			return;
		}
		StructureManager inventory = structureManagerList.get(0);
		WorldRect wr = new WorldRect();
		WorldPt wpt = new WorldPt();
		for (int ii = 0; ii < rows.length; ii++)
		{
			// The bound is the model's row count, which includes the trailing Total row; each row
			// is mapped from view to model order before lookup.
			if (rows[ii] >= 0 && rows[ii] < _model.getRowCount())
			{
				StructDamageResultsTableModel.RowData structDamage = _model.get(_tableSorter.getMappedRow(rows[ii]));
				if (structDamage != null)
				{
					// Ids are looked up only in the project's first StructureManager.
					IStructure struct = (IStructure)inventory.getObject(structDamage.structureId);
					wpt.init(struct.getEasting(), struct.getNorthing());
					wr.grow(wpt);
				}
			}
		}
		// Structures all on one point or one line give a zero-area rectangle; it is widened by 100
		// in each direction so the zoom has an extent, e.g. a point at (5000, 2000) becomes the
		// box from 4900 to 5100 east and 1900 to 2100 north.
		if (wr.area() == 0.) {
			wr.e += 100;
			wr.w -= 100;
			wr.s -= 100;
			wr.n += 100;
		}
		if (!wr.isValid()) return;
		final List<MapSchematic> mapList = Browser.getBrowserFrame().getMapSchematicsContainingManager(inventoryList.get(0));
		if (mapList.isEmpty()) {
			return;
		}
		// The zoom runs later on the event thread; each map first shows all, then zooms to the
		// bounds converted to that map's local coordinates, then repaints.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				for(int i=0;i<mapList.size();++i)
				{
					// zoom to structure area
					MapScale scale = mapList.get(i).getMapPanel().scale();
					scale.showAll();
					LocalRect structBounds = scale.wr2lr(wr);
					scale.zoomIn(structBounds);
					System.out.println("zoomToStructuresAction:zoom to " + structBounds);
					mapList.get(i).paintMap();
				}
			}
		});
	}

	private void buildMenus()
	{
		JMenu menu;
		JMenuItem menuItem;

		JMenuBar menuBar = new JMenuBar();

		// file menu
		menu = new JMenu("File");
		menu.setMnemonic('F');
		menuBar.add(menu);
		menuItem = new JMenuItem("Close", KeyEvent.VK_C);
		// The listener receives the method name as a string, so renaming closeDialog, or clearForm
		// below, must be matched here.
		menuItem.addActionListener(new ReflectListener(this, "closeDialog"));
		menu.add(menuItem);

		// view menu
		menu = new JMenu("View");
		menu.setMnemonic('V');
		menuBar.add(menu);
		menu.add(_zoomAction);

		// Edit menu
		menu = new JMenu("Edit");
		menu.setMnemonic('E');
		menuBar.add(menu);
		menuItem = new JMenuItem("Clear");
		menuItem.addActionListener(new ReflectListener(this, "clearForm"));
		menu.add(menuItem);

		getRootPane().setJMenuBar(menuBar);
	}

	public void setGlyph(IStructureDamageGlyph glyph)
	{
		// Registering a glyph already in the list does nothing; a new one first clears the table
		// rows.
		if(_glyphs.contains(glyph)) return;
		clearForm();
		_glyphs.add(glyph);
	}

	/**
	 * Fills the model, then groups columns 1 to 4 (structure, content, car and other damage) under
	 * one Damage header; the sorter's indexes are reallocated only after the model holds its new
	 * rows, and its header mouse listener is added on each call.
	 */
	public void setStrucutreDamageResults(long structureIds[],StructureDamageProvider structDamage,LifeSimResultsManager lifeSimResults)
	{
		_model.setStrucutreDamageResults(structureIds, structDamage, lifeSimResults);

		TableColumnModel cm = _table.getColumnModel();
		GroupableTableHeader groupHeader = (GroupableTableHeader)_table.getTableHeader();
		ColumnGroup columnGroup = new ColumnGroup("Damage");
		for (int i = 1; i < 5; ++i)
		{
			TableColumn tc = cm.getColumn(i);
			columnGroup.add(tc);
		}
		_table.setHorizontalAlignment(SwingConstants.RIGHT);
		_table.setHorizontalAlignment(2, SwingConstants.CENTER);
		groupHeader.addColumnGroup(columnGroup);
		_table.setMlHeaderRenderer();
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_tableSorter.reallocateIndexes();
		_tableSorter.addMouseListenerToHeaderInTable(_table);
	}

	/**
	 * Clear form.
	 */
	@Override
	public void clearForm()
	{
		_model.clear();
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Skips intermediate events while a selection is still being dragged, so the glyphs are
		// rebuilt once per finished change.
		if (e.getValueIsAdjusting()) return;
		updateGlyphSelectedStructures();
	}

	private void updateGlyphSelectedStructures()
	{
		int[] rows = _table.getSelectedRows();
		_zoomAction.setEnabled(rows != null && rows.length>0);
		List<IStructureDamageGlyph> glyphs = null;
		if(_glyphs.isEmpty())
		{
			// search for every glyph for overlayed inventories
			glyphs = new ArrayList<IStructureDamageGlyph>();
			FiaProject prj = (FiaProject)Project.getCurrentProject();
			List<Inventory> inventoryList = prj.getManagerListForType(Inventory.class);
			if(inventoryList.size()>0)
			{
				List<MapSchematic> mapList = Browser.getBrowserFrame().getMapSchematicsContainingManager(inventoryList.get(0));
				// With no map showing the inventory this returns before any glyph is cleared or
				// repainted, though the zoom action state is already updated.
				if(mapList.isEmpty()) return;

				for(int i=0;i<mapList.size();++i)
				{
					MapSchematic mapWindow = mapList.get(i);
					// Each map contributes the glyph drawn for the first inventory; duplicates are
					// skipped so a glyph shared by maps is updated once.
					IStructureDamageGlyph glyph = (IStructureDamageGlyph)mapWindow.getMapPanel().findGlyphForMapObject(inventoryList.get(0));
					if(!glyphs.contains(glyph))
					{
						glyphs.add(glyph);
					}
				}
			}
		}
		else
		{
			glyphs = _glyphs;
		}
		
		// Selection is cleared on all glyphs before any is added, so rows no longer selected lose
		// their highlight.
		if(glyphs.size()>0)
		{
			for (int i = 0; i < glyphs.size(); ++i)
			{
				glyphs.get(i).clearSelection();
			}
		}

		//add selection to glyph
		for (int li = 0; li < glyphs.size(); ++li)
		{
			for (int ii = 0; ii < rows.length; ii++)
			{
				if (rows[ii] >= 0 && rows[ii] < _model.getRowCount())
				{
					StructDamageResultsTableModel.RowData structDamage = _model.get(_tableSorter.getMappedRow(rows[ii]));
					if (structDamage != null)
					{
						glyphs.get(li).addSelectedStructure(structDamage.structureId);
					}
				}
			}
			// Each glyph's map is repainted only after its whole selection has been added.
			glyphs.get(li).getMapPanel().paintMap();
		}
	}
	
	@Override
	public void setVisible(boolean b)
	{
		// Refreshing before showing makes the map highlights match whatever rows were already
		// selected.
		if(b) updateGlyphSelectedStructures();
		super.setVisible(b);
	}

	class SymWindow extends WindowAdapter
	{
		@Override
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			// Closing the window goes through closeDialog so glyph selections are cleared rather
			// than left highlighted.
			if (object == StructDamageResultsDialog.this)
				StructDamageResultsDialog.this.closeDialog();
		}
	}

	/**
	 * Clean up and close the dialog form.
	 * 
	 * @return always true.
	 */
	public boolean closeDialog()
	{
		// Clears the highlight on every registered glyph and forgets them, so the next showing
		// searches the maps for glyphs again unless setGlyph is called.
		for (int i = 0; i < _glyphs.size(); ++i)
		{
			_glyphs.get(i).clearSelection();
		}
		_glyphs.clear();
		setVisible(false);
		return true;
	}

}
