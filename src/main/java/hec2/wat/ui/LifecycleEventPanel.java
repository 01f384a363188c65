package hec2.wat.ui;

import com.rma.util.I18n;

import hec2.wat.model.RecomputeEventsSet;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJIntegerSetField;

/**
 * Panel of lifecycle/event rows. Component 0 is always the first row; later rows, the ellipsis
 * panel or a filler label follow it in add order, each in a grid row below those already present.
 */
public class LifecycleEventPanel 
    extends JPanel
{
	private EventPanel _firstEventPanel = null;
	private JButton 	_elipsisBtn = null;
	/**
	 * When true, fillForm shows every row and never adds the ellipsis button.
	 */
	private boolean  	_displayAllRows=false;	// display all rows instead of the ellipsis button	
	public JPopupMenu 	_popupMenu = null;
	 
	/** constructor **/
    public LifecycleEventPanel(boolean displayAllRows)
    {
    	super(new GridBagLayout());
    	_displayAllRows=displayAllRows;
    	buildControls();
    }
    
    
    /**
     * defines the look of the lifecycle event panel
     */
    private void buildControls() 
    {
    	// the first entry in the list of lifecycle/event will always be non null, and 
    	// contain the add row button and a disabled row delete button.
    	
    	_firstEventPanel = new EventPanel(true);
    	GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		add(_firstEventPanel,gbc);

        buildPopupMenu();
    }
    
    /**
     * builds the popup menu, which currently allows for user
     * to enter recompute data in a text area.  
     */
    private void buildPopupMenu()
    {
        // Builds the menu once; later calls only reattach the existing menu.
        if(_popupMenu == null)
        {
            _popupMenu = new JPopupMenu();

            I18n i18n = WatI18n.getI18n("ComputeFrmDialog.MenuItem.EnterEventsByText");
            JMenuItem enterByTextMenu = i18n.createMenuItem();
            _popupMenu.add(enterByTextMenu);
            enterByTextMenu.addActionListener(e->enterEventsByTextAction());
        }
        setComponentPopupMenu(_popupMenu);
    }
    
    /**
     * defines the how panel looks and is used by user 
     */
    public class EventPanel 
    	extends JPanel
    {
    	private RmaJIntegerField 	_lifecycleFld;
    	private	RmaJIntegerSetField	_eventFld;
    	private JButton			 	_addButton;
    	private JButton			 	_removeButton;
    	
    	/** The remove button of the first event panel stays disabled **/
    	EventPanel(boolean isFirstRow)
    	{
    		super(new GridBagLayout());
    		buildControls(isFirstRow);
    		addListeners();
    	}
    	
        private void buildControls(boolean isFirstRow) 
        {
            // Lifecycle Field
    		_lifecycleFld = new RmaJIntegerField();
            Dimension dim = _lifecycleFld.getPreferredSize();
            dim.width += 20;
            _lifecycleFld.setMinimumSize(dim);
            _lifecycleFld.setColumns(20);
            String tip = WatI18n.getI18n("ComputeFrmDialog.Field.Lifecyles").getText();
            _lifecycleFld.setToolTipText(tip);

    		GridBagConstraints gbc = new GridBagConstraints();
    		gbc.gridx = GridBagConstraints.RELATIVE;
    		gbc.gridy = GridBagConstraints.RELATIVE;
    		gbc.gridwidth = 1;
    		gbc.weightx = 1;
    		gbc.weighty = 0.0;
    		gbc.anchor = GridBagConstraints.WEST;
    		gbc.fill = GridBagConstraints.HORIZONTAL;
    		gbc.insets = RmaInsets.INSETS5505;
    		add(_lifecycleFld,gbc);
    		
            // Label
    		JLabel label = new JLabel("-");
    		gbc.gridx = GridBagConstraints.RELATIVE;
    		gbc.gridy = GridBagConstraints.RELATIVE;
    		gbc.gridwidth = 1;
    		gbc.weightx = 0.0;
    		gbc.weighty = 0.0;
    		gbc.anchor = GridBagConstraints.WEST;
    		gbc.fill = GridBagConstraints.NONE;
    		gbc.insets = RmaInsets.INSETS5505;
    		add(label,gbc);
    		
    		// Event Field
    		_eventFld = new RmaJIntegerSetField();
            _eventFld.setColumns(4);
    		_eventFld.setFont(_lifecycleFld.getFont());
            tip = WatI18n.getI18n("ComputeFrmDialog.Field.Events").getText();
            _eventFld.setToolTipText(tip);
    		gbc.gridx = GridBagConstraints.RELATIVE;
    		gbc.gridy = GridBagConstraints.RELATIVE;
    		gbc.gridwidth = 1;
    		gbc.weightx = 0.5;
    		gbc.weighty = 0.0;
    		gbc.anchor = GridBagConstraints.WEST;
    		gbc.fill = GridBagConstraints.HORIZONTAL;
    		gbc.insets = RmaInsets.INSETS5505;
    		add(_eventFld,gbc);

    		// Add button
    		_addButton = WatI18n.getI18n("ComputeFrmDialog.Button.AddLifecycleRow").createJButton();
            _addButton.setForeground(Color.GREEN);
    		gbc.gridx = GridBagConstraints.RELATIVE;
    		gbc.gridy = GridBagConstraints.RELATIVE;
    		gbc.gridwidth = 1;
    		gbc.weightx = 0.0;
    		gbc.weighty = 0.0;
    		gbc.anchor = GridBagConstraints.WEST;
    		gbc.fill = GridBagConstraints.NONE;
    		gbc.insets = RmaInsets.INSETS5505;
    		add(_addButton,gbc);
    		
    		// Remove button
    		I18n i18n = WatI18n.getI18n("ComputeFrmDialog.Button.RemoveLifecycleRow");
    		// For the first row, setEnabled(true) is ignored, so no later enable call can turn on
    		// removing row 0.
    		_removeButton = new JButton("-")
    		{
    		    @Override
    		    public void setEnabled(boolean e)
    		    {
    		        if(isFirstRow == true && e == true) return;
    		        else super.setEnabled(e);
    		    }
    		};
            i18n.configureButton(_removeButton);
            _removeButton.setForeground(Color.RED);
    		gbc.gridx = GridBagConstraints.RELATIVE;
    		gbc.gridy = GridBagConstraints.RELATIVE;
    		gbc.gridwidth = GridBagConstraints.REMAINDER;
    		gbc.weightx = 0.0;
    		gbc.weighty = 0.0;
    		gbc.anchor = GridBagConstraints.WEST;
    		gbc.fill = GridBagConstraints.NONE;
    		gbc.insets = RmaInsets.INSETS5505;
    		add(_removeButton,gbc);
    		
    		if(isFirstRow == true)
    		{
    		    _removeButton.setEnabled(false);
    		}

    		// Right-clicks over the row reach the outer panel's popup menu.
    		setInheritsPopupMenu(true);
    	}
        
        public int getLifecycle()
        {
            // An empty field gives -1, which is kept as is so callers can skip the row. Otherwise
            // 1-based input becomes 0-based, so 5 gives 4.
            int val = _lifecycleFld.getValueUndefined(-1);
            if(val != -1)
            {
                val--;
            }
            return val;
        }
        
        public List<Integer> getEventList()
        {
            // Events are displayed 1-based.
            // These are stored in memory, 0-based.
            
            int[] eventSet = _eventFld.getIntegerSet();
            List<Integer> eventList = new ArrayList<>();

            // A null set means no usable events, and callers skip the row. It is checked after the
            // list is built, so that list is dropped.
            if (eventSet == null)
                return null;
            
            // Each event shown as 3 is stored as 2.
            for (int e : eventSet)
                eventList.add(e-1); // change to 0 based
            
            return eventList;
        }
        
        public void fillPanel(Integer lc, List<Integer> events)
        {
            // The user interface displays lifecycle and event numbers starting from 1.  
            // But the computational engine is 0-based.  To show the value for an editable
            // field, add 1 to result from comp engine.  See similar getter methods above.
        	
            _lifecycleFld.setValue(lc+1);
        	// This rewrites the caller's list in place, so a list of {0,4} becomes {1,5}. A caller
        	// that reuses the list sees the shifted values.
        	for (int i=0; i<events.size(); i++)
        	{
        	    int event = events.get(i);
        	    events.set(i, ++event);
        	}
        	
        	_eventFld.setIntegerSet(events);
        }
    	    	
        public boolean isEmpty()
        {
            // Returns false when either field is blank and true only when both hold text, so the
            // result means "has data". The outer isEmpty depends on this.
            if(_lifecycleFld.getText().trim().isEmpty() ||
               _eventFld.getText().trim().isEmpty())
            {
                return false;
            }
            else 
            {
                return true; // there is data in this event panel row
            }
        }
        
        private void addListeners()
        {
        	_addButton.addActionListener(e->addRowAction(this));
        	_removeButton.addActionListener(e->removeRowAction(this));
            // Reattaches the popup this row already has, which is unchanged at construction.
            setComponentPopupMenu(getComponentPopupMenu());
        }
    }

    /**
     * adds a new EventPanel row 
     * @param eventPanel - the row requesting the new row (not used)
     */
    public EventPanel addRowAction(EventPanel eventPanel)
    {
    	EventPanel newpanel = new EventPanel(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;	// basic cell index
		gbc.gridy = nextGridRow();
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		add(newpanel,gbc);
		
		Window w = SwingUtilities.windowForComponent(this);
		w.invalidate();
		w.validate();
		w.repaint();
		
	return newpanel;    		
    }
    
    /**
     * removes an EventPanel row, except the first one
     * @param eventPanel
     */
    public void removeRowAction(EventPanel eventPanel)
    {
        // Row 0 is never removed, so the panel always keeps at least one row.
        if(getComponent(0) == eventPanel)
        {
            return;
        }
        else
        {
            remove(eventPanel);
            Window w = SwingUtilities.windowForComponent(this);
            w.invalidate();
            w.validate();
            w.repaint();
        }
    }    
    
    /**
     * Returns true when any row has both fields filled, because EventPanel.isEmpty means "has
     * data". The name reads the opposite way.
     */
    public boolean isEmpty()
    {
        Component[] comps = getComponents();
        
        for(int i = 0; i < comps.length; i++)
        {
            if((comps[i] instanceof EventPanel) && !((EventPanel)comps[i]).isEmpty())
            {
                return true;
            }
        }
        return false;
    }

    
    /**
     * fills the panel rows from a RecomputeEventsSet
     * @param eventSet
     */
    public void fillForm(RecomputeEventsSet eventSet)
    {
    	// removes all additional rows
    	removeAdditionalRows();
        List<Integer> lcList = eventSet.getLifecycleList();
	        
	        if(lcList.size() > 0)
	        {
		    	// The row cap comes from a system property and defaults to 3. With 5 lifecycles
		    	// and the default, rows 4 and 5 are hidden and the label reports 2 more.
		    	int max = Integer.getInteger("FraSimulation.MaxRecomputeEventRows",3);

	        	Integer lc = lcList.get(0);
	        	
		        _firstEventPanel.fillPanel(lc, eventSet.getEventListForLifecycle(lc));
		        
		        int cnt = lcList.size();
		        for(int i= 1; i < cnt; i++)
		        {
		        	// Rows are added even when hidden, so getRecomputeEventsSet still collects
		        	// every lifecycle.
		        	EventPanel panel = addRowAction(null);
		        	if(i >= max && _displayAllRows == false)
		        	{
		        		panel.setVisible(false);
		        	}
		        	lc = lcList.get(i);
		        	panel.fillPanel(lc, eventSet.getEventListForLifecycle(lc));
		        }
		        if(cnt > max && _displayAllRows == false)
		        {
			        addElipsisPanel(cnt, max);
		        }
		        else
		        {
		        	// A blank label with a tiny weighty takes the extra vertical space, so the
		        	// rows stay pinned to the top.
		        	JLabel label = new JLabel();
					GridBagConstraints gbc = new GridBagConstraints();
					gbc.gridx = 0;
					gbc.gridy = getComponentCount();
					gbc.gridwidth = GridBagConstraints.REMAINDER;
					gbc.weightx = 0.0;
					gbc.weighty = 0.001;
					gbc.anchor = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.NONE;
					gbc.insets = RmaInsets.INSETS5505;
			    	add(label,gbc);
			    	
		        }
	        }
	        else
	        {
	        	_firstEventPanel._lifecycleFld.setText("");
	        	_firstEventPanel._eventFld.setText("");
	        }
    }
    
    
    // remove all the additional rows from the panel
    private void removeAdditionalRows()
    {
    	Component comps[] = getComponents();
    	// Stops before index 0, so the first row survives.
    	for(int i=comps.length-1; i > 0; i--)
    	{
    		remove(comps[i]);
    	}
    }
    
    // the grid row just below the lowest component in the panel
    private int nextGridRow()
    {
    	GridBagLayout layout = (GridBagLayout)getLayout();
    	int row = 0;
    	for(Component c : getComponents())
    	{
    		row = Math.max(row, layout.getConstraints(c).gridy + 1);
    	}
    	return row;
    }
    
    /**
     * adds a ellipsis panel and button, used to display additional events
     * @param size int - number of recompute events 
     * @param max int - maximum number of recompute events to be displayed (default is 3)
     */
    private void addElipsisPanel(int size, int max)
    {
        JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;	// basic cell index
		gbc.gridy = getComponentCount();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(panel,gbc);
    	
		// add moreLabel to the event panel
		JLabel label = WatI18n.getI18n("ComputeFrmDialog.Label.AndMore").createJLabel(size - max);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
    	panel.add(label,gbc);
    	
    	// add elipsisButton to the event panel
    	_elipsisBtn = new JButton("...");
    	gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
    	panel.add(_elipsisBtn,gbc);

    	// add listeners to the elipsis button
    	_elipsisBtn.addActionListener(e->displayEventRowsDialog());
    }
    

/**
 *  pops up, editable recompute events dialog  
 */
    private void displayEventRowsDialog()
    {
    	RecomputeEventsSet eventSet;
    	Window w = SwingUtilities.windowForComponent(this);
    	
    	// The dialog is built from every row, hidden ones included. A cancel leaves the panel
    	// unchanged.
    	RecomputeEventsDialog dlg = new RecomputeEventsDialog(w, getRecomputeEventsSet());
    	
    	dlg.setVisible(true);
    	
    	// keep the current recompute events if the dialog was canceled
    	if(dlg.isCanceled())
    		return;

    	eventSet = dlg.getRecomputeEventSet();
        
    	fillForm(eventSet);
    }
    
    /**
     * builds a recompute events set from the event panel rows
     * @return
     */
    public RecomputeEventsSet getRecomputeEventsSet()
    {
    	RecomputeEventsSet eventsSet = new RecomputeEventsSet();

        Component[] comps =  getComponents();
        
        // Rows with no lifecycle, or no event set, are left out of the result.
        for(int i = 0; i < comps.length; i++)
        {
            if(comps[i] instanceof EventPanel)
            {
                EventPanel ep = (EventPanel)comps[i];
                
                int lc = ep.getLifecycle();
                if(lc >= 0)
                {
                    List<Integer> events= ep.getEventList();
                    if(events != null) eventsSet.addLifecycleEvents(lc, events);
                }
            }
        }
        
        return eventsSet;
    }
    
    public void enterEventsByTextAction()
    {
    	RecomputeEventsSet eventSet;
        Window w = SwingUtilities.windowForComponent(this);
        
        EnterEventsByTextDialog dlg = new EnterEventsByTextDialog(w);
        // The dialog starts from the current rows. After OK, fillForm rebuilds every row from the
        // dialog's result.
        dlg.filLForm(getRecomputeEventsSet());
        
        dlg.setVisible(true);
        
        // keep the current recompute events if the dialog was canceled
        if(dlg.isCanceled())
            return;

        eventSet = dlg.getRecomputeEventsSet();
        
        fillForm(eventSet);
    }

	

}
