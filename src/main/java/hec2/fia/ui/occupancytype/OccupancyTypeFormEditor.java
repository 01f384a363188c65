/*
 * Backs the single-record occupancy type editor, where a selector combo box picks one occupancy
 * type and three tabbed panels (depth-damage functions, safe zones, general uncertainty) show and
 * edit it. Changing the selection, or replacing the combo box model, pushes the chosen type into
 * every tab through setSelectedOccupancyType or fillForm. On save, key values are read before and
 * after the superclass saves them. If any differ and the user agrees, one StructureValueUpdater
 * per StructureManager is queued on a one-thread executor so existing structures of that type pick
 * up the edits. Record navigation, search and sorting all work directly on the combo box's
 * RmaListModel.
 */
package hec2.fia.ui.occupancytype;

import com.rma.model.Project;

import hec.gui.AbstractEditorPanel;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.StructureManager;
import hec2.fia.model.errordistribution.ErrorDistribution;
import hec2.fia.model.structure.StructureValueUpdater;
import hec2.fia.model.structure.StructureValueUpdater.CarCapacityUpdateDelegate;
import hec2.fia.model.structure.StructureValueUpdater.CarToStructureValueRationUpdateDelegate;
import hec2.fia.model.structure.StructureValueUpdater.CarValueUpdateDelegate;
import hec2.fia.model.structure.StructureValueUpdater.ContentValueUpdateDelegate;
import hec2.fia.model.structure.StructureValueUpdater.FoundationHeightValueUpdateDelegate;
import hec2.fia.model.structure.StructureValueUpdater.NumberCarsUpdateDelegate;
import hec2.fia.model.structure.StructureValueUpdater.NumberStoriesUpdateDelegate;
import hec2.fia.model.structure.StructureValueUpdater.OtherValueUpdateDelegate;
import hec2.fia.model.structure.StructureValueUpdater.UpdateDelegate;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.GroupLayout;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.services.ServiceLookup;
import rma.swing.RmaJTabbedPane;
import rma.swing.event.ReflectListener;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class OccupancyTypeFormEditor extends OccupancyTypeEditor implements PropertyChangeListener
{
    DepthDamageFunctionPanel _damageFunctionPanel;
    OccupancyTypeSelectorPanel mSelectorPanel = null;
    SafeZonesPanel _safeZonePanel = null;
    JMenuItem editTableMenuItem;
    public OccupancyTypeFormEditor(Frame parent)
    {
        // The selector panel is made here, so mSelectorPanel is only set after the superclass
        // constructor returns; the null checks below cover calls that arrive before that.
        super(parent, false, new OccupancyTypeSelectorPanel());
        mSelectorPanel = (OccupancyTypeSelectorPanel) getSelectorPanel();
        // Listens for the combo box's model being swapped, not for selection changes, so
        // propertyChange can refill the form for the new model's selection.
        mSelectorPanel.getComboBox().addPropertyChangeListener("model", this);
        long t1 = System.currentTimeMillis ();
        buildControls();
        if (DEBUG)
        {
            long t2 = System.currentTimeMillis ();
            // Integer division by 1000 truncates, so a build under one second prints 0.
            long t3 = (t2-t1) / 1000;
            System.out.println ("BuildControls() - " + t3 + " seconds.");
        }
    }
    private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE)
        );
        pack();
    }
    /**
     * Search starts at index 0 when nothing or the first item is selected, stays on the last item
     * when that is selected, and otherwise starts one before the selection. For example, with 5
     * items and index 3 selected, the start index passed to lastIndexOf is 2. Returns false and
     * keeps the selection when nothing matches.
     */
    public boolean selectLastRecord(String match, boolean wholeWord, boolean caseSensitive)
    {
        RmaListModel model = (RmaListModel)getSelectorPanel().getComboBox().getModel();
        int idx = model.getSelectedIndex();
        if (idx < 1) idx = 0;
        else if (idx != model.size()-1) idx--;
        idx = model.lastIndexOf(match, idx, wholeWord, caseSensitive);
        if (idx == -1)
        {
            return false;
        }
        else
        {
            OccupancyType dobj = (OccupancyType)model.get(idx);
            setSelectedOccupancyType(dobj);
            return true;
        }
    }
    @Override
    protected void buildMenus()
    {
        super.buildMenus();
        editTableMenuItem = new JMenuItem("All Structure Occupancy Types...");
        editTableMenuItem.setMnemonic('A');
        editTableMenuItem.addActionListener(new ReflectListener (this, "editTable"));
        editMenu.add(editTableMenuItem);
    }
    /**
     * The table editor needs a Dialog or Frame owner, so any other kind of parent makes this
     * return without opening anything.
     */
    public void editTable()
    {
        OccupancyTypeTableEditor otte;
        if (_parent instanceof Dialog)
        {
            otte = new OccupancyTypeTableEditor((Dialog)_parent);
        }
        else if (_parent instanceof Frame)
        {
            otte = new OccupancyTypeTableEditor((Frame)_parent);
        }
        else return;
        otte.pack();
        otte.setLocationRelativeTo(this);
        // Data is loaded after sizing and placement but before the window is shown.
        otte.fillForm();
        otte.setVisible(true);
    }
    
	public void actionPerformed(ActionEvent arg0)
	{
		//noop...
	}
	public void propertyChange(PropertyChangeEvent event)
	{
		if (event.getPropertyName().equals("model"))
		{
			// mSelectorPanel can still be null if the event fires while the constructor is
			// running.
			if (mSelectorPanel != null)
			{
				OccupancyType ot = (OccupancyType)mSelectorPanel.getSelectedItem();
				fillForm(ot);
			}
		}
	}
	public void itemStateChanged(ItemEvent e)
	{
		// Only a deselection reacts; a selection event is ignored.
		if (e.getStateChange() == ItemEvent.DESELECTED)
			windowClosing();
	}
	/**
	 * Only the visible tab's edits are reverted, but the modified flag is cleared for the whole
	 * editor.
	 */
	public void undoEdits()
	{
		AbstractEditorPanel panel = getCurrentPanel();
		if (panel != null)
			panel.undoEdits();
		setModified(false);
	}
	@Override
    protected OccupancyType[] getSelectedOccupancyTypes()
	{
		// When nothing is selected the array still has one element, and that element is null.
		if (mSelectorPanel == null)
			return null;
		return new OccupancyType[]{(OccupancyType)mSelectorPanel.getSelectedItem()};
	}
	/**
	 * occType must not be null, because its description is read straight away.
	 */
	@Override
    protected void setSelectedOccupancyType(OccupancyType occType)
	{
		if (mSelectorPanel == null)
			return;
		getSelectorPanel().setSelectedItem(occType);
		getSelectorPanel().setDescription(occType.getDescription());
		RmaJTabbedPane tabPane = getTabbedPane();
		int count = tabPane.getComponentCount();
		// Only tabs that are AbstractEditorPanels are filled; any other component is skipped.
		for (int i=0; i<count; ++i)
		{
			Object obj = tabPane.getComponent(i);
			if (obj instanceof AbstractEditorPanel)
				((AbstractEditorPanel)obj).fillPanel(occType);
		}
		// Loading a record is not a user edit, so the modified flag is reset after the panels are
		// filled.
		setModified(false);
	}
	/**
	 * Search starts at index 0 when nothing is selected, stays on the last item when that is
	 * selected, and otherwise starts one past the selection. For example, with 5 items and index 2
	 * selected, firstIndexOf starts at 3. wrap is passed through to firstIndexOf.
	 */
	public boolean selectFirstRecord(String match, boolean wrap, boolean wholeWord, boolean caseSensitive)
	{
		RmaListModel model = (RmaListModel)getSelectorPanel().getComboBox().getModel();
		int idx = model.getSelectedIndex();
		if (idx < 0)
			idx = 0;
		else if (idx != model.size()-1)
			idx++;
		idx = model.firstIndexOf(match, idx, wrap, wholeWord, caseSensitive);
		if (idx == -1)
		{
			return false;
		}
		else
		{
			OccupancyType dobj = (OccupancyType)model.get(idx);
			setSelectedOccupancyType(dobj);
			return true;
		}
	}
	public void fillForm()
	{
		mSelectorPanel.fillPanel();
		// make sure the units are correct.
		ServiceLookup.getUnitsDisplayService().updateUnitSystem(this);
	}
	@Override
    public boolean saveForm()
	{
		OccupancyType selectedItem = (OccupancyType)mSelectorPanel.getSelectedItem();
		// Negative infinity marks a value that could not be read. A null distribution both before
		// and after the save therefore counts as unchanged, while one that appears or disappears
		// counts as changed.
		double oldCarRatio = Double.NEGATIVE_INFINITY;;
		double oldOtherRatio = Double.NEGATIVE_INFINITY;;
		double oldContentRatio = Double.NEGATIVE_INFINITY;;
		double newCarRatio = Double.NEGATIVE_INFINITY;;
		double newOtherRatio = Double.NEGATIVE_INFINITY;;
		double newContentRatio= Double.NEGATIVE_INFINITY;;
        double oldFoundationHt = Double.NEGATIVE_INFINITY;;
        double newFoundationHt = Double.NEGATIVE_INFINITY;
        double oldCarValue = Double.NEGATIVE_INFINITY;
        double newCarValue = Double.NEGATIVE_INFINITY;
        double oldNumberCars = Double.NEGATIVE_INFINITY;
        double newNumberCars = Double.NEGATIVE_INFINITY;
        double oldCarCapacity = Double.NEGATIVE_INFINITY;
        double newCarCapacity = Double.NEGATIVE_INFINITY;
        double oldNumberStories = Double.NEGATIVE_INFINITY;
        double newNumberStories = Double.NEGATIVE_INFINITY;
		// Values are captured before super.saveForm() because that call writes the panels' edits
		// into this same object.
		if (selectedItem != null)
		{
			ErrorDistribution ed = selectedItem.getOtherValueDistribution();
			if (ed != null)
				oldOtherRatio = ed.getMostLikelyValue();
			ed = selectedItem.getCarValueDistribution();
			if (ed != null)
				oldCarRatio = ed.getMostLikelyValue();
			ed = selectedItem.getContentValueDistribution(); 
			if (ed != null)
				oldContentRatio = ed.getMostLikelyValue();
			oldFoundationHt = selectedItem.getFoundationHeight();
			oldCarCapacity = selectedItem.getCarCarryCap();
			oldCarValue = selectedItem.getCarValue();
			oldNumberCars = selectedItem.getNumCars();
			oldNumberStories = selectedItem.getNumberOfStories();
		}
		// A failed save stops here, so no update of the structure inventory starts.
		if (super.saveForm() == false)
		{
			return false;
		}
		if (selectedItem != null)
		{
			// Removing this editor as a list listener during saveObject keeps it from being
			// notified of its own save, and it is added back immediately afterwards.
			_occupancyTypeList.removeDataListListener(this);
			_occupancyTypeList.saveObject(selectedItem);
			_occupancyTypeList.addDataListListener(this);
            ErrorDistribution ed = selectedItem.getOtherValueDistribution();
            if (ed != null)
                newOtherRatio = ed.getMostLikelyValue();
            ed = selectedItem.getCarValueDistribution();
            if (ed != null)
                newCarRatio = ed.getMostLikelyValue();
            ed = selectedItem.getContentValueDistribution();
            if (ed != null)
                newContentRatio = ed.getMostLikelyValue();
            newFoundationHt = selectedItem.getFoundationHeight();
            newNumberCars = selectedItem.getNumCars();
            newCarCapacity = selectedItem.getCarCarryCap();
            newCarValue = selectedItem.getCarValue();
            newNumberStories = selectedItem.getNumberOfStories();
            // if the ratios changed we need to open a dialoge and ask if we should reflect those edits.
            if (oldCarRatio != newCarRatio ||
                    oldContentRatio != newContentRatio ||
                    oldOtherRatio != newOtherRatio ||
                    oldFoundationHt != newFoundationHt ||
                    oldCarValue != newCarValue ||
                    oldNumberCars != newNumberCars ||
                    oldCarCapacity != newCarCapacity ||
                    oldNumberStories != newNumberStories)
            {
                int option = RMAIO.postYesNoMessage(this, "Applying changes to an occupancy type will modify all structures in \nthe existing inventory with that occupancy type.\nDo you want to propagate the changes?", "Warning!");
                // JOptionPane.OK_OPTION and YES_OPTION share the value 0, so a Yes answer passes
                // this check.
                if (option == JOptionPane.OK_OPTION)
                {
                    // One delegate is added per value that changed. If only the foundation height
                    // went from 2.0 to 3.0, the list holds just a
                    // FoundationHeightValueUpdateDelegate.
                    List<UpdateDelegate> delegates = new ArrayList<UpdateDelegate>();
                    if (oldCarRatio != newCarRatio)
                    {
                        UpdateDelegate d = new CarToStructureValueRationUpdateDelegate();
                        delegates.add(d);
                    }
                    if (oldContentRatio != newContentRatio)
                    {
                        UpdateDelegate d = new ContentValueUpdateDelegate();
                        delegates.add(d);
                    }
                    if (oldOtherRatio != newOtherRatio)
                    {
                        UpdateDelegate d = new OtherValueUpdateDelegate();
                        delegates.add(d);
                    }
                    if (oldFoundationHt != newFoundationHt)
                    {
                        UpdateDelegate d = new FoundationHeightValueUpdateDelegate();
                        delegates.add(d);
                    }
                    if (newCarValue != oldCarValue)
                    {
                        UpdateDelegate d = new CarValueUpdateDelegate();
                        delegates.add(d);
                    }
                    if (newNumberCars != oldNumberCars)
                    {
                        UpdateDelegate d = new NumberCarsUpdateDelegate();
                        delegates.add(d);
                    }
                    if (newCarCapacity != oldCarCapacity)
                    {
                        UpdateDelegate d = new CarCapacityUpdateDelegate();
                        delegates.add(d);
                    }
                    if (oldNumberStories != newNumberStories)
                    {
                        delegates.add(new NumberStoriesUpdateDelegate());
                    }
                    // The map is keyed by occupancy type name, and every updater below receives
                    // this same map and delegate list.
                    Map<String, List<UpdateDelegate>> map = new HashMap<String, List<UpdateDelegate>>();
                    map.put(selectedItem.getName(), delegates);
                    List<StructureManager> structureManagers = Project.getCurrentProject().getManagerListForType(StructureManager.class);
                    List<StructureValueUpdater> structureValueUpdaters = new ArrayList<StructureValueUpdater>();
                    // A single worker thread runs the updaters one after another, in the order of
                    // the structure managers. saveForm returns true without waiting for them to
                    // finish.
                    ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(1);
                    for (StructureManager structureManager : structureManagers) {
                        StructureValueUpdater updater = new StructureValueUpdater();
                        // Each structure manager gets its own progress monitor, titled with the
                        // manager's name and scaled 0 to 100.
                        ProgressMonitor jm = new ProgressMonitor(this, "Updating Structures - "+structureManager.getName(), "", 0, 100);
                        List<OccupancyType> occTypes = new ArrayList<OccupancyType>();
                        occTypes.add(selectedItem);
                        updater.setProgressMonitor(jm);
                        updater.setOccupancyTypes(occTypes);
                        updater.setStructureManager(structureManager);
                        updater.setUpdateDelegates(map);
                        newFixedThreadPool.submit(updater);
                    }
                }
            }
		}
		return true;
	}
	@Override
    public void insertDepthDamageRow()
	{
		_damageFunctionPanel.insertRow();
	}
	@Override
    public void deleteDepthDamageRow()
	{
		_damageFunctionPanel.deleteRow();
	}
	@Override
    public void clearDepthDamageRow()
	{
		_damageFunctionPanel.clearRow();
	}
	@Override
    public void clearDepthDamageTable()
	{
		_damageFunctionPanel.clearCurrentPanel();
	}
	@Override
    public void clearAllDepthDamageTables()
	{
		_damageFunctionPanel.clearAllPanels();
	}
	@Override
    public void loadHazusDamageFunction()
	{
		_damageFunctionPanel.loadHazusDamageFunction();
	}
	@Override
    protected void objectAdded(OccupancyType occType)
	{
		// The contains check keeps the same occupancy type from being listed twice.
		if (!((RmaListModel)mSelectorPanel.getComboBox().getModel()).contains(occType))
		{
			((RmaListModel)mSelectorPanel.getComboBox().getModel()).addElement(occType);
		}
	}
	@Override
    protected void objectDeleted(long id)
	{
		RmaListModel model = (RmaListModel)mSelectorPanel.getComboBox().getModel();
		// Entries are matched by id, not by equals. Only the first match is removed, and the form
		// is then refilled from whatever selection the model now holds.
		for (int ii = 0; ii < model.size(); ii++)
		{
			OccupancyType occType = (OccupancyType)model.get(ii);
			if (occType.getId() == id)
			{
				model.removeElement(occType);
				fillForm((OccupancyType) mSelectorPanel.getSelectedItem());
				return;
			}
		}
	}
	@Override
    protected void objectChanged(OccupancyType occType)
	{
		RmaListModel model = (RmaListModel)mSelectorPanel.getComboBox().getModel();
		// A change to any type other than the selected one leaves the form alone, so edits in
		// progress on the shown record are not overwritten.
		if ((model.getSelectedItem() != null) && model.getSelectedItem().equals(occType))
		{
			setSelectedOccupancyType(occType);
		}
	}
	private void buildControls()
	{
		setTitle("Structure Occupancy Type Editor");
		buildMenus();
		_damageFunctionPanel = new DepthDamageFunctionPanel();
		_safeZonePanel = new SafeZonesPanel();
		// Tab order follows the order of the addPanel calls: depth-damage first, then safe zones,
		// then uncertainty.
		addPanel(_damageFunctionPanel);
		addPanel(_safeZonePanel);
		addPanel(new GeneralUncertaintyInformationPanel());
		getTabbedPane().addChangeListener(new ChangeListener()
		{
            public void stateChanged(ChangeEvent e)
			{
				// This cast requires every tab to be an AbstractEditorPanel. The depth-damage menu
				// is shown only when the selected tab's name equals the depth-damage panel's name.
				AbstractEditorPanel panel = (AbstractEditorPanel)getTabbedPane().getSelectedComponent();
				setDepthDamageMenuVisible(panel.getTabname().equals(_damageFunctionPanel.getTabname()));
			}
		});
		pack();
		// The packed preferred size becomes the editor's default size.
		Dimension d = getPreferredSize();
		setDefaultSize(d.width, d.height);
	}
	public void firstRecord()
	{
		if (getSelectorPanel().getComboBox().getItemCount() > 0)
			getSelectorPanel().getComboBox().setSelectedIndex(0);
	}
	public void lastRecord()
	{
		// On an empty list this selects index -1, which JComboBox treats as clearing the
		// selection.
		int last = getSelectorPanel().getComboBox().getItemCount();
		getSelectorPanel().getComboBox().setSelectedIndex(last-1);
	}
	public void nextRecord()
	{
		int current = getSelectorPanel().getComboBox().getSelectedIndex();
		int last = getSelectorPanel().getComboBox().getItemCount()-1;
		// With no selection the current index is -1, so "next" moves to the first item. On the
		// last item nothing changes.
		if (current < last)
		{
			getSelectorPanel().getComboBox().setSelectedIndex(++current);
		}
	}
	public void previousRecord()
	{
		int current = getSelectorPanel().getComboBox().getSelectedIndex();
		// Nothing moves when the first item is selected or when nothing is selected.
		if (current > 0)
		{
			getSelectorPanel().getComboBox().setSelectedIndex(--current);
		}
	}
	public void sortAscending()
	{
		RmaListModel model = (RmaListModel)getSelectorPanel().getComboBox().getModel();
		model.setAscendingSort(true);
		model.sort();
		// The navigation panel is refreshed after the sort, because the order of the items has
		// changed.
		getSelectorPanel().updateNavPanel();
	}
	public void sortDescending()
	{
		RmaListModel model = (RmaListModel)getSelectorPanel().getComboBox().getModel();
		model.setAscendingSort(false);
		model.sort();
		getSelectorPanel().updateNavPanel();
	}
	
	public void showFunctionComparison()
	{
		// The comparison dialog is owned by this editor and gets the whole occupancy type list,
		// not just the selected type.
		FunctionComparisonDialog dialog = new FunctionComparisonDialog(this, _occupancyTypeList);
		dialog.fillForm();
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}
	
}
