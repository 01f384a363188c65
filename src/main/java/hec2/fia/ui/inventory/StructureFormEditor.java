/*
 * Shows one structure at a time as a form of tabbed panels, chosen from a combo box of structure
 * names in the selector panel. Choosing a name looks the structure up in _structureDataList, and
 * fillForm pushes it into every AbstractEditorPanel tab. Several selected ids can instead be
 * wrapped in a GlobalStructureContainer and shown as the combo's single item. Data list events
 * keep the combo and the form in step with the list. saveForm detaches the editor as a list
 * listener while saving, so events raised by its own save are not handled here. Tab changes
 * rebuild the tab-specific menus and the edit menu, and a menu item zooms the map to the shown
 * structure.
 */
package hec2.fia.ui.inventory;

import hec.appInterface.AppDaddy;
import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.event.GlyphSelectionListener;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.map.LocalRect;
import hec.map.MapGlyph;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.appInterface.MapApplicationFrame;

import hec2.fia.map.StructureManagerGlyph;
import hec2.fia.model.GlobalStructureContainer;
import hec2.fia.model.IGlobalStructureContainer;
import hec2.fia.model.IStructure;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.StructureManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTabbedPane;
import rma.swing.list.RmaListModel;

/**
 * The structure editor window.
 */
@SuppressWarnings("serial")
public class StructureFormEditor extends StructureEditor implements DataListListener, GlyphSelectionListener
{
	/**
	 * The five tab panels, all created in buildControls; methods that use them need buildControls
	 * to have run first.
	 */
	StructureLocationPanel _locationPanel;
	StructureClassificationPanel _classificationPanel;
	StructureValuesPanel _valuesPanel;
	StructureElevationsPanel _elevationsPanel;
	StructureFatalityRatesPanel _fatalityRatesPanel;
	
	/**
	 * The structure now in the form, or the global container when several are edited together.
	 * Null means nothing is shown, and fillForm() uses this field to choose between the single and
	 * global combo contents.
	 */
	IStructure _currentStructure;
	/**
	 * Constructor.
	 * @param parent parent frame.
	 * @param modal modal dialog.
	 * @param glyph structure inventory glyph.
	 */
	public StructureFormEditor(Frame parent, boolean modal,
		StructureManagerGlyph glyph)
	{
		super( parent, modal, glyph);
	}

	/**
	 * Constructor
	 * @param parent parent frame.
	 * @param modal modal dialog,
	 * @param inventory non-null structure inventory.
	 */
	public StructureFormEditor(Frame parent, boolean modal,
		StructureManager inventory)
	{
		super( parent, modal, inventory);
	}

	/**
	 * Constructor.
	 * @param parent non-null dialog.
	 * @param modal modal.
	 * @param inventory non-null structure inventory.
	 */
	public StructureFormEditor(Dialog parent, boolean modal,
		StructureManager inventory)
	{
		super( parent, modal, inventory);
	}

	/**
	 * Constructor.
	 * @param parent non-null dialog.
	 * @param glyph non-null structure inventory glyph.
	 */
	public StructureFormEditor(Dialog parent,
			StructureManagerGlyph glyph)
	{
		super(parent, glyph);
	}
	
	/**
	 * Adds a Ctrl+Shift+Z "Zoom to Structure" item at the top of the menu at index 2, so the
	 * inherited menu bar must already hold at least three menus.
	 */
	protected void buildMenus()
	{
		super.buildMenus();
		
		// Add an item to zoom-to-current structure.
		JMenuItem menuItem = new JMenuItem("Zoom to Structure", KeyEvent.VK_Z);
		menuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_Z,
				InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK));
		// The handler is named by the string "zoomToStructureAction", so it must stay in step with
		// the method's name.
		menuItem.addActionListener( _rml.add(this, menuItem, "zoomToStructureAction"));
		JMenuBar mbar = getJMenuBar();
		JMenu recordsMenu = mbar.getMenu( 2);
		recordsMenu.insert( menuItem, 0);
		
		// Passing false trims the edit menu to its undo item, the state for any tab other than
		// classification.
		buildEditMenu(false);
	}

	/* 
	 * First record is selected in drop down.
	 */
	public void firstRecord()
	{
		if (getSelectorPanel().getComboBox().getItemCount() > 0)
		{
			getSelectorPanel().getComboBox().setSelectedIndex( 0);
		}
	}

	/* 
	 * Last record is selected in drop down.
	 */
	public void lastRecord()
	{
		// On an empty combo this selects index -1, which clears the selection instead of failing.
		int last = getSelectorPanel().getComboBox().getItemCount();
		getSelectorPanel().getComboBox().setSelectedIndex( last -1);
	}

	/* 
	 * Next record is selected in drop down.
	 */
	public void nextRecord()
	{
		// Stops at the last item; with nothing selected (-1) it moves to index 0, and on an empty
		// combo (-1 < -1 is false) it does nothing.
		int current = getSelectorPanel().getComboBox().getSelectedIndex();
		int last = getSelectorPanel().getComboBox().getItemCount() -1;
		if (current < last)
		{
			getSelectorPanel().getComboBox().setSelectedIndex( ++current);
		}
	}

	/* 
	 * Previous record is selected in drop down.
	 */
	public void previousRecord()
	{
		int current = getSelectorPanel().getComboBox().getSelectedIndex();
		if (current > 0)
		{
			getSelectorPanel().getComboBox().setSelectedIndex( --current);
		}
	}


	public void sortAscending()
	{
		// The combo model is cast to RmaListModel, and updateNavPanel refreshes the navigation
		// controls after the reorder.
		RmaListModel model = (RmaListModel) getSelectorPanel().getComboBox().getModel();
		model.setAscendingSort( true);
		model.sort();
		getSelectorPanel().updateNavPanel();
	}

	public void sortDescending()
	{
		RmaListModel model = (RmaListModel) getSelectorPanel().getComboBox().getModel();
		model.setAscendingSort( false);
		model.sort();
		getSelectorPanel().updateNavPanel();
	}

	public boolean selectFirstRecord( String match, boolean wrap, boolean wholeWord,
			boolean caseSensitive)
	{
		RmaListModel model = (RmaListModel) getSelectorPanel().getComboBox().getModel();
		// Searching starts one past the current item, so repeated calls step forward. At the last
		// item the search starts there, so the last item can match again. Example with 5 items:
		// selected 2 starts at 3, selected 4 starts at 4, and none selected starts at 0.
		int idx = model.getSelectedIndex();
	    if ( idx < 0)
	    {
	    	idx = 0;
	    }
	    else
	    {
	    	if (idx != (model.size()-1))
	    	{
	    		++idx;
	    	}
	    }
		// -1 means no match; the selection is then left alone and false is returned.
		idx = model.firstIndexOf( match, idx, wrap, wholeWord, caseSensitive);
		if ( idx == -1 )
		{
			return false;
		}
		// The model holds names, so the structure is fetched by name from the data list.
		// setSelectedStructure fills the panels without clearing the form, touching the menus or
		// selecting on the map glyph.
		String structureName = (String) model.get( idx);
	    IStructure structure = (IStructure) _structureDataList.getObject(structureName);
    	setSelectedStructure( structure);
        return true;
	}

	public boolean selectLastRecord( String match, boolean wholeWord,
			boolean caseSensitive)
	{
		RmaListModel model = (RmaListModel) getSelectorPanel().getComboBox().getModel();
		// Searching starts one before the current item, except that 0 or no selection starts at 0,
		// and the last item starts at itself. Example with 5 items: selected 3 starts at 2,
		// selected 4 at 4, selected 0 at 0.
		int idx = model.getSelectedIndex();
	    if ( idx < 1)
	    {
	    	idx = 0;
	    }
	    else
	    {
	    	if (idx != (model.size()-1))
	    	{
	    		--idx;
	    	}
	    }
		idx = model.lastIndexOf( match, idx, wholeWord, caseSensitive);
		if ( idx == -1 )
		{
			return false;
		}
		String structureName = (String) model.get( idx);
	    IStructure structure = (IStructure) _structureDataList.getObject(structureName);
    	setSelectedStructure( structure);
    	return true;
	}

	/**
	 * Null is ignored. The current and selected item are set before the panels are filled, so a
	 * later save writes into this structure.
	 */
	public void fillForm(IStructure struct)
	{
		if (struct == null)
		{
			return;
		}
		_currentStructure = struct;
		// The structure shown is the editor's selected item, which the panels are saved into.
		_selectedItem = struct;
		_renameMenuItem.setEnabled( true);
        _newStructMenuItem.setEnabled( true);
		clearForm();
		getSelectorPanel().setSelectedItem( struct.getName());
		getSelectorPanel().setDescription( struct.getDescription());
		RmaJTabbedPane tabPane = getTabbedPane();
		// Only tab components that are AbstractEditorPanel are filled; any other component is
		// skipped.
		int count = tabPane.getComponentCount();
		for( int i = 0; i < count; ++i)
		{
			Object obj = tabPane.getComponent( i);
			if ( obj instanceof AbstractEditorPanel)
			{
				((AbstractEditorPanel)obj).fillPanel((NamedType) struct);
			}
		}
		
		if (struct instanceof IStructure)
		{
			selectStructureOnGlyph();
		}
		
		// Clearing the modified flag last makes values just loaded by the panels count as
		// unmodified.
		updateUnitSystem( this);
		setModified( false);
	}
	
	/**
	 * Rebuilds the combo from scratch. In global mode it shows only the container; otherwise it
	 * lists the names for the editable ids.
	 */
	public void fillForm()
	{
		clearForm();
		((RmaListModel)getSelectorPanel().getComboBox().getModel()).removeAllElements();
		if (_currentStructure instanceof IGlobalStructureContainer)
		{
			fillGlobalStrucureEditor();
			return;
		}
		
		long[] ids = super.getEditableIds();
		Vector names = _structureDataList.getListOfNames( ids);
		((RmaListModel)getSelectorPanel().getComboBox().getModel()).setAll( names);
		// Selecting index 0 lets the combo's item listener from buildControls load that structure.
		// If names is null or empty nothing is selected and the form stays cleared.
		if (names != null && names.size() > 0)
		{
			getSelectorPanel().getComboBox().setSelectedIndex( 0);
		}
		
		updateUnitSystem( this);
	}

	/**
	 * Clearing the current structure makes fillForm() take the editable-ids branch instead of the
	 * global one.
	 */
	public void fillSingleStrucureEditor()
	{
		_currentStructure = null;
		fillForm();
	}
	
	public void fillGlobalStrucureEditor()
	{
		// With no selected ids this returns at once, leaving the combo as the caller left it
		// (fillForm() has already emptied it).
		long[] ids = super.getSelectedIds();
		if (ids.length < 1)
		{
			return;
		}
		IGlobalStructureContainer container = new GlobalStructureContainer( _structureDataList, ids);
		_currentStructure = (IStructure) container;
		Vector items = new Vector();
		items.addElement( container);
		((RmaListModel)getSelectorPanel().getComboBox().getModel()).setAll( items);
		
		// The combo's item listener skips items that are not Strings, so this selection does not
		// call fillForm.
		getSelectorPanel().getComboBox().setSelectedIndex( 0);// select the global structure
	}
	
	/**
	 * Save the current form.
	 */
	public boolean saveForm()
	{
		// The finally block re-adds the listener on every exit, including the early returns. A
		// null current structure counts as a successful save with nothing written.
		try
		{
			_structureDataList.removeDataListListener( this);
			if (_currentStructure == null)
			{
				return true;
			}
			// The description is copied only when its field was edited. A false result from
			// super.saveForm stops before _currentStructure.save() is called.
			if (getSelectorPanel().getDescriptionField().isModified())
			{
				_currentStructure.setDescription( getSelectorPanel().getDescription());
			}
			
			if (!super.saveForm())
			{
				return false;
			}
			_currentStructure.save();
			if (_currentStructure instanceof IStructure)
			{
				// The NamedType cast means this call does not resolve to fillForm(IStructure) in
				// this class. It reloads the saved values after the save.
				fillForm( (NamedType)_currentStructure);
			}
			
			
		}
		finally
		{
			_structureDataList.addDataListListener( this);
		}
		return true;
	}

	/**
	 * struct must be non-null, since its name is read at once. The modified flag is cleared after
	 * the panels are filled.
	 */
	protected void setSelectedStructure(IStructure struct)
	{
		getSelectorPanel().setSelectedItem( struct.getName());
		getSelectorPanel().setDescription( struct.getDescription());
		RmaJTabbedPane tabPane = getTabbedPane();
		int count = tabPane.getComponentCount();
		for( int i = 0; i < count; ++i)
		{
			Object obj = tabPane.getComponent( i);
			if ( obj instanceof AbstractEditorPanel)
			{
				((AbstractEditorPanel)obj).fillPanel((NamedType) struct);
			}
		}
		_currentStructure = struct;
		_selectedItem = struct;
		setModified( false);
	}
	
	protected IStructure getSelectedStructure()
	{
		return _currentStructure;
	}
	
	protected void objectDeleted(IStructure structure)
	{
		// Removes the selected row, then selects the one before it. Example: deleting index 3 of 5
		// leaves 4 items and selects index 2. Deleting index 0 gives -1, so nothing is selected.
		int idx = getSelectorPanel().getSelectedIndex();
		((RmaListModel)getSelectorPanel().getComboBox().getModel()).removeElementAt( idx);
		idx--;
		if (idx >= getSelectorPanel().getComboBox().getItemCount())
		{
			idx = getSelectorPanel().getComboBox().getItemCount() - 1;
		}
		if (idx >= 0)
		{
			getSelectorPanel().getComboBox().setSelectedIndex( idx);
		}
	}

	protected void occupancyTypeDataListUpdated(DataListEvent e)
	{
		// A change in the occupancy type list refills the classification panel's occupancy combo.
		_classificationPanel.fillOccupancyTypeCombo();
	}

	protected void damageCategoryDataListUpdated(DataListEvent e)
	{
	}

	protected void structureDataListUpdated(DataListEvent e)
	{
		// Type 1 in single mode clears the editable ids when the event's id resolves to a
		// non-empty name; the combo itself is not changed. In global mode nothing happens.
		if (e.getType() == 1)
		{
			if (_currentStructure instanceof IGlobalStructureContainer)
			{
						;
			}
			else
			{
				String name = _structureDataList.getStructureName( e.getObjectId());
				if (name != null && !name.equals( ""))
				{
					clearEditableIds();
				}
			}
		}
		else if (e.getType() == 2)
		{
			// Type 2 always clears the editable ids. In single mode the named entry is removed
			// from the combo.
			clearEditableIds();
			// The global container is an IStructure too; its list holds the container, not names.
			if (_currentStructure instanceof IStructure && !(_currentStructure instanceof IGlobalStructureContainer))
			{
				
				String name = _structureDataList.getStructureName( e.getObjectId());
				if (name != null && !name.equals( ""))
				{
					// The selected name is read before the removal, because removing the selected
					// entry changes the selection. The fallback to index 0, or -1 when the list is
					// empty, runs only when the removed entry was the selected one.
					String selectedName = (String)getSelectorPanel().getComboBox().getSelectedItem();
					if (selectedName == null || selectedName.equals( ""))
					{
						return;
					}
					getSelectorPanel().getComboBox().removeItem( name);				
					if (!selectedName.equals( name))
					{
						return;
					}
					if (getSelectorPanel().getComboBox().getModel().getSize() > 0)
					{
						getSelectorPanel().getComboBox().setSelectedIndex( 0);
					}
					else
					{
						getSelectorPanel().getComboBox().setSelectedIndex( -1);
					}
				}
			}
			else if (_currentStructure instanceof IGlobalStructureContainer )
			{
				// Only an id held by the container is handled. fillGlobalStrucureEditor then
				// replaces _currentStructure with a new container built from getSelectedIds().
				if (((IGlobalStructureContainer)_currentStructure).containsId( e.getObjectId()))
				{
					((IGlobalStructureContainer)_currentStructure).removeId( e.getObjectId());// remove the deleted from the global container
					((IGlobalStructureContainer)_currentStructure).buildList();// build the new list of titles
					fillGlobalStrucureEditor(); // reset the global structure custom combo.
				}
			}
		}
		else if (e.getType() == 3)
		{
			if (_currentStructure instanceof IStructure && !(_currentStructure instanceof IGlobalStructureContainer))
			{
				// Type 3 in single mode reloads the form from the data list only when the event's
				// id matches the shown structure.
				if (e.getObjectId() == _currentStructure.getId())
				{
					IStructure structure = (IStructure)_structureDataList.getObject( e.getObjectId());
					fillForm( structure);
				}
			}
			else if (_currentStructure instanceof IGlobalStructureContainer )
			{
				if (((IGlobalStructureContainer)_currentStructure).containsId( e.getObjectId()))
				{
					((IGlobalStructureContainer)_currentStructure).buildList();// build the new list of titles
					fillGlobalStrucureEditor(); // reset the global structure custom combo.
				}
			}
		}
		else if (e.getType() == 4)
		{
		}
	}
	
	public void setWatershedProvider( final StructureLocationPanel.WatershedProvider provider)
	{
		// Needs buildControls to have created _locationPanel.
		_locationPanel.setWatershedProvider( provider);
	}

	protected void buildControls()
	{
		// Builds the five panels and hands each to addPanel in this order.
		_locationPanel = new StructureLocationPanel();
		_classificationPanel = new StructureClassificationPanel();
		_valuesPanel = new StructureValuesPanel();
		_elevationsPanel = new StructureElevationsPanel();
		_fatalityRatesPanel = new StructureFatalityRatesPanel();
		addPanel( _locationPanel);
		addPanel( _classificationPanel);
		addPanel( _valuesPanel);
		addPanel( _elevationsPanel);
		addPanel( _fatalityRatesPanel);
		
		getSelectorPanel().getComboBox().addItemListener(
				new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						// JComboBox fires a DESELECTED event for the old item as well as SELECTED
						// for the new one; only the selection is handled. Non-String items such as
						// the global container are skipped, so only named structures are looked up
						// and loaded.
						if (e.getStateChange() == ItemEvent.DESELECTED)
						{
							return;
						}
						Object selItem = getSelectorPanel().getSelectedItem();
						if (!(selItem instanceof String))
						{
							return;
						}
						Object struct = _structureDataList.getObject( (String)selItem);
						fillForm( (IStructure)struct);
					}
				});
		// Packing first gives a real preferred size to record as the default size.
		pack();

		RmaJDescriptionField descriptionField = getSelectorPanel().getDescriptionField();
		AbstractDocument doc = (AbstractDocument) descriptionField.getDocument();
		// Limits the description to 64 characters through SizeFilter.
		doc.setDocumentFilter( new SizeFilter(64));

		Dimension size = getPreferredSize();
		setDefaultSize(size.width, size.height);
		
		getTabbedPane().addChangeListener(
				new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						// Each tab change rebuilds the tab-specific menus and the edit menu.
						updateMenuBar();
						
						// Refresh the values panel when it is selected, without
						// changing the editor's modified state.
						if (getTabbedPane().getSelectedComponent().equals( _valuesPanel))
						{
							// updateValues may set the modified flag. It is cleared again only if
							// it was clear before, so real edits stay flagged.
							OccupancyType occType = _classificationPanel.getOccupancyType();
							boolean modified = isModified();
							_valuesPanel.updateValues( occType);
							if (!modified && isModified())
							{
								setModified( false);
							}

						}
					}
				});
		
        addWindowListener(
            new WindowAdapter()
            {
                @Override
                public void windowActivated(WindowEvent e)
                {
                	// Each time the window is activated, the shown structure is selected again on
                	// the map glyph.
                	selectStructureOnGlyph();
                }
            });
		
		
		// The frame is cast to MapApplicationFrame. The listener is added only when both a map
		// panel and a structure glyph exist.
		MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
		if (frame.getMapPanel() != null)
		{
			MapGlyph glyph = frame.getMapPanel().findGlyphOfClass( StructureManagerGlyph.class.getName());
			if (glyph != null)
			{
				glyph.addGlyphSelectionListener( this);// set-up the glyph listener so we can select the structure on the glyph
			}
		}
	}

	/**
	 * Rebuilds the tab-specific menus for the selected tab.
	 */
	protected void updateMenuBar()
	{
		// Menus at index 3 and above are the tab-specific ones plus reports and tools; the first
		// three are kept. Removing from the end keeps the indexes not yet removed from shifting.
		for( int i = getJMenuBar().getMenuCount() - 1; i >= 3; --i)
		{
			getJMenuBar().remove( i); // remove the tab-specific menu's
		}
		Vector menus = ((AbstractEditorPanel)getTabbedPane().getSelectedComponent()).getPanelMenus();
		if (menus != null)
		{
			for( int i = 0; i < menus.size(); ++i)
			{
				getJMenuBar().add( (JMenu) menus.elementAt( i)); // add tab-specific menu's
			}
		}
		// Adding reports and tools after the panel menus keeps them last on the bar.
		getJMenuBar().add( _reportsMenu); // put report menu back in its place
		getJMenuBar().add( _toolsMenu); // put tools menu on
		
		buildEditMenu( getTabbedPane().getSelectedComponent().equals( _classificationPanel));
		getJMenuBar().repaint();
	}
	
	private void buildEditMenu( boolean isCurrentPanelClassification)
	{
		// The undo item at index 0 is built elsewhere. If the edit menu is empty there is nothing
		// to keep, so it is left alone.
		if (_editMenu.getMenuComponentCount() < 1)
		{
			return;
		}
		
		JMenuItem undoEdits = (JMenuItem)_editMenu.getMenuComponent( 0); // get the already built undo menu item
		// When the classification items are already present, they are left as they are, so
		// repeated tab changes do not add them twice.
		if (isCurrentPanelClassification && _editMenu.getMenuComponentCount() > 1)
		{
			return; // assume a classification panel menu has already been added
		}
		
		if (isCurrentPanelClassification)
		{
			_editMenu.removeAll();
			_editMenu.add( undoEdits);
			
			JMenuItem menuItem = new JMenuItem( "Insert Row", KeyEvent.VK_I);
			// Handlers are named by strings and must match the public method names in this class
			// (insertRow and the others).
			menuItem.addActionListener( _rml.add( this, menuItem, "insertRow"));
			_editMenu.add( menuItem);
			
			menuItem = new JMenuItem( "Delete Row", KeyEvent.VK_D);
			menuItem.addActionListener( _rml.add( this, menuItem, "deleteRow"));
			_editMenu.add( menuItem);
	
			menuItem = new JMenuItem( "Clear Table", KeyEvent.VK_T);
			menuItem.addActionListener( _rml.add( this, menuItem, "clearTable"));
			_editMenu.add( menuItem);
	
			menuItem = new JMenuItem( "Clear All Tables", KeyEvent.VK_A);
			menuItem.addActionListener( _rml.add( this, menuItem, "clearAllTables"));
			_editMenu.add( menuItem);
			
			menuItem = new JMenuItem( "Structure Occupancy Type Editor", KeyEvent.VK_E);
			menuItem.addActionListener( _rml.add( this, menuItem, "showOccTypeEditor"));
			_editMenu.add( menuItem);
		}
		else
		{
			// Any other tab keeps only the undo item.
			_editMenu.removeAll();
			_editMenu.add( undoEdits);
		}
	}

	
    public void insertRow()
    {
    	// The edit-menu row commands forward to the classification panel.
    	_classificationPanel.insertRow();
    }

    public void deleteRow()
    {
    	_classificationPanel.deleteRow();
    }

    public void clearTable()
    {
    	_classificationPanel.clearTable();
    }

    public void clearAllTables()
    {
    	_classificationPanel.clearAllTables();
    }
	
	public void zoomToStructureAction()
	{
		// Nothing is shown, so there is nothing to zoom to.
		if ( _currentStructure == null)
		{
			return;
		}
		WorldPt wpt = new WorldPt( _currentStructure.getEasting(), _currentStructure.getNorthing());
		WorldRect wr = new WorldRect();
		wr.init( wpt);
		
		MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
		if (frame.getMapPanel() != null)
		{
			StructureManagerGlyph glyph = (StructureManagerGlyph) frame.getMapPanel().findGlyphOfClass( StructureManagerGlyph.class.getName());
			if (glyph != null)
			{
				// Each edge is moved 30 local units out from the structure's box; for a
				// point-sized box this gives 60 units across each way for zoomIn.
				LocalRect structBounds = frame.getMapPanel().scale().wr2lr( wr);
				structBounds.b += 30;
				structBounds.t -= 30;
				structBounds.l -= 30;
				structBounds.r += 30;
				frame.getMapPanel().zoomIn( structBounds);
				// Clearing the selection first leaves only this structure selected on the glyph.
				glyph.clearSelection();
				glyph.setSelectedStructure( _currentStructure.getId());
		   		frame.getMapPanel().paintMap();
			}
		}
	}

	
	/**
	 * Document filter for Swing text components.  Used to limit input
	 * text to a maximum length.
	 */
	public class SizeFilter extends DocumentFilter
	{
		/**
		 *  The maximum number of characters for this field.
		 */
		final private int maxCharacters;

		/**
		 * Construct a SizeFilter with a max number of characters.
		 *
		 * @param newNum number of characters that are allowed.
		 */
		public SizeFilter(int newNum)
		{
			// The maximum total length of the document this filter guards.
			maxCharacters = newNum;
		}

		/**
		 * This method is called when we're getting text that came from
		 * the c&p buffers, or can be invoked by doing something like
		 * document.insertString()
		 */
		public
		void
		insertString(
				DocumentFilter.FilterBypass filterBypass,
				int offset,
				String text,
				AttributeSet attributeSet)
				throws BadLocationException
		{
			// Text is accepted only if all of it fits; otherwise none is inserted and a beep
			// sounds, with no truncation. Example with max 64 and length 60: 4 characters give 64
			// and are kept, 5 give 65 and are refused.
			if(
					(
							filterBypass.getDocument().getLength() +
									text.length()
					)
							<=
							maxCharacters
					)
			{
				super.insertString(
						filterBypass,
						offset,
						text,
						attributeSet);
			}
			else
			{
				Toolkit.getDefaultToolkit().beep();
			}
		}

		public
		void
		replace(
				DocumentFilter.FilterBypass filterBypass,
				int offset,
				int length,
				String text,
				AttributeSet attribs)
				throws BadLocationException
		{
			// The length after the change is the current length plus the new text minus the
			// replaced length. Example: at 64, replacing 3 selected characters with 1 gives 62,
			// which is allowed.
			if(
					(
							filterBypass.getDocument().getLength() +
									text.length()
					)
							-
							length
							<=
							maxCharacters
					)
			{
				super.replace(filterBypass, offset, length, text, attribs);
			}
			else
			{
				Toolkit.getDefaultToolkit().beep();
			}
		}
	} // END - PUBLIC INTERNAL CLASS SizeFilter extends DocumentFilter

}
