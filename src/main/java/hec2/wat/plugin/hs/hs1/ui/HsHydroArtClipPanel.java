/*
 * Swing panel for turning minimum and maximum clipping on or off and editing clip values in two
 * small tables backed by an HsHydroArtData object. The constructor lays out the controls and wires
 * the checkboxes; fillPanel then installs table models over the data and sets the checkboxes from
 * the clip data of the first duration. updateActions pushes the checkbox states into the data and
 * refreshes the tables, and checkbox toggles and cell edits both fire a CLIPPING_UPDATE property
 * change. setParent must run before OK or Cancel is pressed, because both buttons send
 * WINDOW_CLOSING to that window, and savePanel copies the first duration's clip data into every
 * duration of the target.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.util.EventListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import rma.stats.ClipData;
import rma.stats.ClipDist;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

/**
 * Panel for editing the min/max clipping settings of hydrograph data.
 */
@SuppressWarnings("nls")
public class HsHydroArtClipPanel extends EnabledJPanel {


	private static final long serialVersionUID = 5989945589972444016L;

	/**
	 * Fired with null old and new values, which Component.firePropertyChange still delivers, so
	 * listeners must re-read the data rather than use the event values.
	 */
	public static final String CLIPPING_UPDATE = "clippingUpdated";
	
	// local data
	protected HsHydroArtData _dist;
    private RmaJCheckBox _clipMinCheckbox;
    /**
     * Cached copy of the checkbox state, refreshed in updateMinCheckboxAction; its initial false
     * sets the starting selection in buildPanel.
     */
    private boolean _clipMinCheckboxSelected = false;
    private RmaJCheckBox _clipMaxCheckbox;
    private boolean _clipMaxCheckboxSelected = false;
    /**
     * Replaced in buildPanel by an HsJTable subclass with a custom renderer, so this first
     * instance is never shown.
     */
    private RmaJTable _clipMinTable = new HsJTable();
    private RmaJTable _clipMaxTable = new HsJTable();
    private JScrollPane _minClipTablePanel;
    private JScrollPane _maxClipTablePanel;
    private JButton okButton = new JButton(HydrologicSamplingI18n.getI18n("HSPanelEP.Label.OK").getText());
    private JButton cancelButton = new JButton(HydrologicSamplingI18n.getI18n("HSPanelEP.Label.Cancel").getText());
    /**
     * One renderer shared by both tables for the probability row (row 1) outside column 0.
     */
    private ClipProbCellRenderer _clipCellRenderer = new ClipProbCellRenderer();
    /**
     * Null until setParent is called; both button handlers dispatch to it.
     */
    private Window _parent;
    /**
     * Set only by the OK handler and cleared by setParent.
     */
    private boolean okButtonClicked = false;
    
    // constants
    private final static double MAX_CLIP = 0.03;
    
    
    /**
     * Constructor
     */
	public HsHydroArtClipPanel(){
    	// buildPanel must run before addListeners, which attaches to checkboxes that buildPanel
    	// creates.
    	super(new GridBagLayout());
    	  
    	buildPanel();
    	addListeners();
    }

    public void setParent(Window parent) {
    	_parent = parent;
    	
    	// Resetting the modified flags and the OK flag makes isModified and wasOKButtonClicked
    	// report only changes made after the panel is placed in this window.
    	_clipMinCheckbox.setModified(false);
    	_clipMaxCheckbox.setModified(false);
    	_clipMinTable.setModified(false);
    	_clipMaxTable.setModified(false);
    	okButtonClicked = false;
    }
    
    /**
     * Only the data reference changes here; the table models built by fillPanel are not replaced,
     * and updateActions writes the current checkbox states into the new data.
     */
    public void updateDistParams(HsHydroArtData dist) {
		_dist = dist;

		updateActions();
    }
    
    /**
     * Requires _dist to be non-null; the result is whatever the data holds for that duration.
     */
    public ClipDist getDistribution(HsDuration dur) {
    	return _dist.getClipDist(dur);
    } 

    /**
     * Builds panel UI
     *
     */
    private void buildPanel() {
    	Dimension d;
        
    	// One constraints object is reused for every component, so each block sets every field
    	// again instead of relying on earlier values.
    	GridBagConstraints gbc = new GridBagConstraints();

        // Min Clipping checkbox        
        _clipMinCheckbox = new RmaJCheckBox(HydrologicSamplingI18n.getI18n("HSPanel.Label.ClipMinVal").getText());
        _clipMinCheckbox.setSelected(_clipMinCheckboxSelected);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0505;
        add(_clipMinCheckbox, gbc);
        
        // min clipping panel
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
        
        // Row 1 cells after column 0 get the probability renderer; row 0 and column 0 keep the
        // default renderer.
        _clipMinTable = new HsJTable(){

        	@Override
        	public TableCellRenderer getCellRenderer(int row, int column) {
        		if (row == 1 && column > 0){
        			return _clipCellRenderer;
        		} else {
        			return super.getCellRenderer(row, column);
        		}
        	}
        	
        };
        
        _minClipTablePanel = new JScrollPane(_clipMinTable);
        d = _minClipTablePanel.getPreferredSize();
        // Fixed 280 by 60 preferred size, whatever the table's own preferred size was.
        d.height = 60;
        d.width = 280;
        _minClipTablePanel.setPreferredSize(d);
        // Also called again in fillPanel after each setModel.
        _clipMinTable.setMlHeaderRenderer();
        
        add(_minClipTablePanel, gbc);

        // Max Clipping checkbox
        _clipMaxCheckbox = new RmaJCheckBox(HydrologicSamplingI18n.getI18n("HSPanel.Label.ClipMaxVal").getText());
        _clipMaxCheckbox.setSelected(_clipMaxCheckboxSelected);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        
        add(_clipMaxCheckbox, gbc);
        
        // max clipping panel
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        
        _clipMaxTable = new HsJTable() {
        	
        	@Override
        	public TableCellRenderer getCellRenderer(int row, int column) {
        		if (row == 1 && column > 0){
        			return _clipCellRenderer;
        		} else {
        			return super.getCellRenderer(row, column);
        		}
        	}
        };
              
        _maxClipTablePanel = new JScrollPane(_clipMaxTable);
        d = _maxClipTablePanel.getPreferredSize();
        d.height = 60;
        d.width = 280;
        _maxClipTablePanel.setPreferredSize(d);
        _clipMaxTable.setMlHeaderRenderer();
        
        add(_maxClipTablePanel, gbc);
        
        gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		// Column 0 takes all the spare width (weightx 1) and OK is anchored east in it, so it sits
		// against Cancel in column 1.
		gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(okButton, gbc);
        okButton.addActionListener(
       		 new ActionListener(){
       			 @Override
       			 public void actionPerformed(ActionEvent e){
       				 // Both tables commit pending cell edits before the flag is set and the window
       				 // is asked to close.
       				 _clipMaxTable.commitEdit(true);
       				 _clipMinTable.commitEdit(true);
       				 okButtonClicked = true;
       				 // Sending WINDOW_CLOSING goes through the window's normal close handling (its
       				 // window listeners and default close operation) instead of disposing it
       				 // directly.
       				 _parent.dispatchEvent(new WindowEvent(_parent, WindowEvent.WINDOW_CLOSING));
       			 }
       		 });
        
        gbc.gridx = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(cancelButton, gbc);
        cancelButton.addActionListener(
       		  new ActionListener(){
       			  @Override
       			  public void actionPerformed(ActionEvent e){
       				  // Leaves okButtonClicked false; checkbox changes already written into _dist
       				  // by the checkbox actions are not undone here.
       				  _parent.dispatchEvent(new WindowEvent(_parent, WindowEvent.WINDOW_CLOSING));
       			  }
       		  });
        
        
	}

    public boolean wasOKButtonClicked() {
    	return okButtonClicked;
    }
    
    /**
     * Add listeners
     *
     */
    private void addListeners(){
    	// Only action listeners are used; JCheckBox.setSelected fires item and change events but
    	// no ActionEvent, so programmatic selection does not reach these handlers.
    	_clipMinCheckbox.addActionListener(new ActionListener(){
    		
    		  @Override
    		  public void actionPerformed(ActionEvent event){
    			  updateMinCheckboxAction();  			
    		  }
    	});
    	_clipMaxCheckbox.addActionListener(new ActionListener(){
    		
  		  @Override
  		  public void actionPerformed(ActionEvent event){
  			  updateMaxCheckboxAction();  			
  		  }
    	});
    }
    
    /**
     * Method to be executed when the _clipMinCheckbox changes.
     *
     */
    private void updateMinCheckboxAction(){
    	// The data is written only when present, but rows 0 and 1 are refreshed and
    	// CLIPPING_UPDATE fires in either case; the cast relies on the table's model being an
    	// RmaTableModel.
    	_clipMinCheckboxSelected = _clipMinCheckbox.isSelected();
    	if(_dist != null) {
    		_dist.setHasMinClip(_clipMinCheckboxSelected);
    	}
 		((RmaTableModel)_clipMinTable.getModel()).fireTableRowsUpdated(0,1);
		firePropertyChange(CLIPPING_UPDATE, null, null);
    }
    
    /**
     * Method to be executed when the _clipMaxCheckbox changes.
     *
     */
    private void updateMaxCheckboxAction(){
    	_clipMaxCheckboxSelected = _clipMaxCheckbox.isSelected();
    	if(_dist != null) {
    		_dist.setHasMaxClip(_clipMaxCheckboxSelected);
    	}
 		((RmaTableModel)_clipMaxTable.getModel()).fireTableRowsUpdated(0,1);
		firePropertyChange(CLIPPING_UPDATE, null, null);
    }

    /**
     * Refreshes the probability row of the min clip table.
     *
     */
    private void updateMinProbAction(){
    	((RmaTableModel)_clipMinTable.getModel()).fireTableRowsUpdated(1,1);
    }
    
    /**
     * Refreshes the probability row of the max clip table.
     *
     */
    private void updateMaxProbAction(){
    	((RmaTableModel)_clipMaxTable.getModel()).fireTableRowsUpdated(1,1);
    }

    /**
     * Runs both checkbox actions first, so CLIPPING_UPDATE fires twice, then refreshes the
     * probability row of each table once more.
     */
    public void updateActions() {
    	updateMinCheckboxAction();
    	updateMaxCheckboxAction();
        updateMinProbAction();
        updateMaxProbAction();
    }

    /**
     * Fills the panel from the given data.
     * 
     * @param freqData
     */
    public void fillPanel(HsHydroArtData freqData){
    	// Example: null data, or data with no clip data for its first duration, takes the else
    	// branch, which clears the checkboxes without calling updateActions, so no CLIPPING_UPDATE
    	// fires and nothing is written to the data.
    	_dist = freqData;
    	// The null test must stay ahead of the duration lookup, since getCurrentDuration
    	// dereferences _dist.
    	if (_dist != null && _dist.getClipData(getCurrentDuration()) != null){
    		// These anonymous models fire CLIPPING_UPDATE after every cell edit; the else-branch
    		// models do not.
    		_clipMinTable.setModel(new ClipMinTableModel(_dist) {
    			@Override
    			public void setValueAt(Object aValue, int row, int col)
    			{
    				super.setValueAt(aValue, row, col);
    				HsHydroArtClipPanel.this.firePropertyChange(CLIPPING_UPDATE, null, null);
    			}
    		});
    		((RmaTableModel)_clipMinTable.getModel()).fireTableStructureChanged();

    		_clipMaxTable.setModel(new ClipMaxTableModel(_dist) {
    			@Override
    			public void setValueAt(Object aValue, int row, int col)
    			{
    				super.setValueAt(aValue, row, col);
    				HsHydroArtClipPanel.this.firePropertyChange(CLIPPING_UPDATE, null, null);
    			}
    		});
    		((RmaTableModel)_clipMaxTable.getModel()).fireTableStructureChanged();    		
            
            // Checkbox selection comes from the clip data of the first duration only.
            _clipMinCheckbox.setSelected(_dist.getClipData(getCurrentDuration()).hasMinClip());
            _clipMaxCheckbox.setSelected(_dist.getClipData(getCurrentDuration()).hasMaxClip());
             
            _clipMinTable.setMlHeaderRenderer();
            _clipMaxTable.setMlHeaderRenderer();
           
            // The setSelected calls above fire no action events, so this call is what pushes the
            // new states into _dist and refreshes the rows.
            updateActions();
    	} else {
    		_clipMinTable.setModel(new ClipMinTableModel(_dist));
    		_clipMaxTable.setModel(new ClipMaxTableModel(_dist));
            
    		_clipMinCheckbox.setSelected(false);
            _clipMaxCheckbox.setSelected(false);
             
            _clipMinTable.setMlHeaderRenderer();
            _clipMaxTable.setMlHeaderRenderer();
    	}
    }
    
    /**
     * Builds a new array on each call, min checkbox first, holding the live checkbox objects.
     */
    protected RmaJCheckBox[] getClipCheckboxes(){
    	return new RmaJCheckBox[]{_clipMinCheckbox, _clipMaxCheckbox};
    }

   /**
    * Through updateActions the cleared states are also written to _dist when it is set, and
    * CLIPPING_UPDATE fires.
    */
   public void empty() {
       _clipMinCheckbox.setSelected(false);
       _clipMaxCheckbox.setSelected(false);
       updateActions();
   }

    /**
     * Updates the clipping checkboxes from the new data without notifying their listeners
     * 
     * @param data
     */
    public synchronized void updateClipping(ClipData data) {
    	// Returns early when the incoming data is null or equals the stored clip data for the
    	// first duration.
    	if(data == null || data.equals(this.getDistribution(getCurrentDuration()).getClipData())) {
    		return;
    	}
		
		// Each checkbox loses its action and focus listeners only around its own setSelected call;
		// _dist is not changed here, so its clip flags stay as they were until a checkbox action
		// or updateActions runs.
		EventListener[][] listeners = removeAllListeners(_clipMinCheckbox);
		_clipMinCheckbox.setSelected(data.hasMinClip());
		addAllListeners(_clipMinCheckbox, listeners);
		
		listeners = removeAllListeners(_clipMaxCheckbox);
		_clipMaxCheckbox.setSelected(data.hasMaxClip());
		addAllListeners(_clipMaxCheckbox, listeners);

    }

    /**
     * Re-adds action and focus listeners to the component.
     * 
     * @param c
     * @param listeners
     */
    private void addAllListeners(JComponent c, EventListener[][] listeners)
    {
    	// add all listeners that were previously removed
        EventListener[] eArray;
    	// Expects the two-element array built by removeAllListeners: action listeners first, then
    	// focus listeners.
    	for (EventListener[] element : listeners)
		{
			eArray = element;
			// The action-listener slot is null when the component was not a button, so it is
			// skipped.
			if(eArray != null) {
				for (EventListener e : eArray) {
					if(e instanceof ActionListener && c instanceof AbstractButton) {
						((AbstractButton) c).addActionListener((ActionListener)e);
					} else if(e instanceof FocusListener) {
						c.addFocusListener((FocusListener)e);
					}
				}
			}
			
		}
    }

    /**
     * Removes all action and focus listeners from the component.
     * 
     * @param c
     * @return the removed action listeners and focus listeners
     */
    private EventListener[][] removeAllListeners(JComponent c)
    {
        // Stays null for components that are not buttons, which addAllListeners tolerates.
        ActionListener actionListeners[] = null;

        // remove all action listeners
    	if(c instanceof AbstractButton) {
			// getActionListeners returns a new array, so removing listeners while looping over it
			// does not disturb the loop.
			actionListeners = ((AbstractButton) c).getActionListeners();
			for (ActionListener l : actionListeners) {
				((AbstractButton) c).removeActionListener(l);
			}
		}
    	
    	
    	// Every focus listener is removed, whoever registered it, and addAllListeners restores
    	// each one.
    	FocusListener[] focusListeners = c.getFocusListeners();
    	for (FocusListener l : focusListeners) {
    		c.removeFocusListener(l);
		}
		
		return new EventListener[][] {actionListeners, focusListeners};
    }

    /**
     * Stores the current clip data into every duration of the given data.
     * 
     * @param freqData
     */
    public void savePanel(HsHydroArtData freqData){
    	// Every duration of freqData receives the clip data read from the first duration of the
    	// panel's own data; for durations of 1, 3 and 7 days, all three get the first duration's
    	// settings, and an empty duration list writes nothing.
    	for (HsDuration dur : freqData.getDurations()) 
    	{
    		freqData.setClipData(dur, this.getDistribution(getCurrentDuration()).getClipData());
    	}
    }

    /**
     * @return the first duration of the data, or a new default duration
     */
    private HsDuration getCurrentDuration() {
    	// Returns the first element the iteration yields, so which duration counts as current
    	// depends on the collection's order; _dist must be non-null.
    	if(_dist.getDurations() != null && !_dist.getDurations().isEmpty()) {
    		for (HsDuration dur : _dist.getDurations()) {
    			return dur;
			}
    	} 
    	// default
    	return new HsDuration();
    }
    

    /**
     * Sets the checkboxes from the data without notifying their listeners.
     */
	public void updateCheckboxes() {
        // Unlike updateClipping, only action listeners are removed, and the flags come from the
        // data object itself rather than from per-duration clip data.
        ActionListener als[] = _clipMinCheckbox.getActionListeners();
		
        for (ActionListener al : als) {
			_clipMinCheckbox.removeActionListener(al);
		}
		_clipMinCheckbox.setSelected(_dist.hasMinClip());
		for (ActionListener al : als) {
			_clipMinCheckbox.addActionListener(al);
		}
		
        als = _clipMaxCheckbox.getActionListeners();
		
        for (ActionListener al : als) {
			_clipMaxCheckbox.removeActionListener(al);
		}
		_clipMaxCheckbox.setSelected(_dist.hasMaxClip());
		for (ActionListener al : als) {
			_clipMaxCheckbox.addActionListener(al);
		}
		
		((RmaTableModel)_clipMinTable.getModel()).fireTableDataChanged();
		((RmaTableModel)_clipMaxTable.getModel()).fireTableDataChanged();
	}

	/**
	 * Colours probability values red at or above MAX_CLIP and black otherwise.
	 */
	public class ClipProbCellRenderer extends RmaCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component retval = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			if(column > 0 && row == 1) 
			{
				// Values that cannot be parsed become -1 and fall through to the black case.
				double dbl =  RMAIO.parseDouble(value,-1.0);
				// The first test is already implied by the second; with MAX_CLIP at 0.03, 0.03 and
				// 0.05 turn red while 0.029 stays black.
				if(dbl >= 0.0 && dbl >= MAX_CLIP) 
				{
					retval.setForeground(Color.RED);
					// This early return skips the right-alignment applied below.
					return retval;
				} 
			}
			// Cells outside the red case are set black explicitly instead of keeping the
			// component's earlier colour.
			retval.setForeground(Color.BLACK);
			this.setHorizontalAlignment(SwingConstants.RIGHT);

			return retval;
		}
		
	}

	public boolean isModified()
	{
		// True if either table or either checkbox has been changed since setParent last reset the
		// flags.
		return _clipMaxTable.isModified() || _clipMinTable.isModified() || _clipMinCheckbox.isModified() || _clipMaxCheckbox.isModified();
	}


}
