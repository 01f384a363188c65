package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.ConfigurationManager;
import com.rma.client.ObjectChooser;
import com.rma.editors.AbstractEditor;
import com.rma.editors.ManagerPropertiesDialog;
import com.rma.event.ModifiableListener;
import com.rma.event.ProjectManagerListener;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.ManagerNode;

import hec.lang.NamedType;
import hec.model.RunTimeWindow;
import hec.watershed.model.Condition;

import hec2.model.ProgramOrderItem;
import hec2.wat.editors.simulation.SimulationContainerEditor;
import hec2.wat.factories.ModelAlternativeListFactory;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatAnalysisPeriodEvent;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.ui.AbstractSimulationContainerPanel;
import hec2.wat.ui.ISimulationContainerPanel;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.lang.Modifiable;
import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJObjectLabel;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

/**
 * This class is an abstract editor which displays a Table. The derived classes should override
 * the createSimulationContainerPanel and updateMessageLine methods.
 */
public abstract class AbstractTableEditor extends AbstractEditor implements ListSelectionListener  {
	/// minimum width of a col panel in pixels
	public static final int MIN_WIDTH = 175;
	
	/** ReflectMultiListener for the editor's components */
	protected ReflectMultiListener _listener;

	protected JPanel _centerPanel;
	/// Panel holding all the PlaceHolderPanel/SimulationContainerPanels/Row/Col Headers
	protected JPanel _tablePanel;
	protected ButtonCmdPanel _cmdPanel;
	protected JScrollPane _tableScrollPane;
	/// Message JLabel
	protected JLabel _statusLabel;

	/// map of ProgramOrderItem.getName() -> List of model alternatives for this ProgramOrderItem
	protected Map _modelAlternatives = new HashMap<>();
	/// List of WatAltLabels, row header components to display WatAlternatives
	protected List _rowHeadersButtons = new ArrayList<>();
	/// List of ColLabels, column header components to display WatAnalysisPeriods
	protected List<ColLabel> _colHeadersLabels = new ArrayList<>();
	/// List of PlaceHolderPanels, used as placeholders for SimulationContainerPanels
	protected List _placeHolderPanels = new ArrayList<>();
	/// List of SimulationContainerPanels, panels that display SimulationContainers
	protected List<AbstractSimulationContainerPanel> _simulationPanels = new ArrayList<>();

 	protected List _altList;
 	protected List _periodList;

 	/// Panel holding row headers
 	protected JPanel _rowHeaderPanel;
 	/// Panel holding col headers
 	protected JPanel _colHeaderPanel;

	double _weighty = 0;
	double _weightx = 0.0001;
	/// state flag indicating SelectionListeners shouldn't process events
	boolean _clearingSelection;

	protected WatProject _project;
	/// label drawn in upper left corner of scroll plane
	protected JLabel _altCornerLabel;
	/// label drawn in upper left corner of the col header panel
	protected JLabel _apheader;
	
	/// List of JComponents used to display col header
	protected List labelList;

	/**
	 * Constructor. Sets up the editor interface.
	 * @param  frame    parent frame
	 * @param  modal    whether the editor is modal
	 * @param  project  the WatProject to display
	 */
	public AbstractTableEditor(Frame frame, boolean modal, WatProject project) {
		super(frame, modal);
		_project = project;
		buildControls();
		buildMenus();
		addListeners();
	}	
	
	public AbstractTableEditor(Dialog parent, boolean modal, WatProject project) {
		super(parent, modal);
		_project = project;
		buildControls();
		buildMenus();
		addListeners();
	}
	
	abstract protected void buildMenus();

	abstract protected int getButtonCmdPanelButtons();

	/**
	 * Build the toolbar for the editor.
	 */
	abstract protected void buildToolbar();

	/**
	 * Layout of the editor: cells in a scroll pane, with the status label and command buttons
	 * beneath it.
	 */
	protected void buildControls() {
		_apheader = new JLabel("Analysis Periods");
		_listener = new ReflectMultiListener();

		getContentPane().setLayout(new BorderLayout());
 		_centerPanel = new JPanel(new GridBagLayout());
 		getContentPane().add(_centerPanel, BorderLayout.CENTER);

		buildToolbar();
		
		// do the alternative panel
		JPanel altPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 0; gbc.weighty = 0.4;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.VERTICAL;
		_centerPanel.add(altPanel, gbc);


 		// do the scroll pane
		_altCornerLabel = new JLabel("Alternatives");
		_altCornerLabel.setHorizontalAlignment(SwingConstants.CENTER);
		_altCornerLabel.setBorder( UIManager.getBorder("TableHeader.cellBorder") );
		_altCornerLabel.setForeground(UIManager.getColor("TableHeader.foreground") );
		_altCornerLabel.setBackground(UIManager.getColor("TableHeader.background") );
		_altCornerLabel.setOpaque(true);


		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 0; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.VERTICAL;
		_tablePanel = new JPanel(new GridBagLayout());
		// Only the scroll pane uses these constraints. The earlier settings for gridx 0 are
		// overwritten.
		gbc.gridy = 1; gbc.gridx = 1;
		 gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS0000;
		_tableScrollPane = new JScrollPane(_tablePanel);
		_centerPanel.add(_tableScrollPane, gbc);
		_tableScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, _altCornerLabel);

		JPanel lowerPanel = new JPanel(new GridBagLayout());
		gbc.gridy = 10; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.weighty = 0; gbc.insets = RmaInsets.INSETS5555;
		_centerPanel.add(lowerPanel, gbc);
		_statusLabel = new JLabel();
		// add a label to the lower left corner for messages
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		lowerPanel.add(_statusLabel, gbc);

		_cmdPanel = new ButtonCmdPanel(getButtonCmdPanelButtons());
		// add a ButtonCmdPanel to the lower right
		gbc.gridx = 1; gbc.gridy = 10;
		gbc.weightx = 1; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		lowerPanel.add(_cmdPanel, gbc);
	}
	
	/**
	 * Display a message in the status label.
	 */
	abstract protected void updateMessageLine();

	/**
	 * Called after Alternatives,AnalysisPeriods or SimulationContainers have
	 * changed. Validate the table if needed, edit any open editors.
	 */
	abstract protected void fillForm();

	/** 
	 * Derived class needs to implement. Used to create the correct class of SimulationContainerPanel.
	 * @param container
	 * @param phPanel
	 * @return
	 */
	abstract protected AbstractSimulationContainerPanel createSimulationContainerPanel(WatSimulationContainer container, PlaceHolderPanel phPanel);
	
	/**
	 * Return the user pref name for this editor.
	 */
	abstract protected String getPreferenceName();

	/**
	 * Close the editor. The derived class needs to implement.
	 */
	public abstract void closeEditorAction();
	
	public abstract boolean addSpaceHeader();

	/**
	 * Add listeners for the ProjectManager
	 */
	protected void addListeners() {
		addWindowListener(new WindowAdapter() { 
			public void windowClosing(WindowEvent e) { closeEditorAction(); }});
		// Closing goes through closeEditorAction only, so the subclass decides whether the window
		// closes.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		Project proj = Browser.getBrowserFrame().getCurrentProject();
		proj.addManagerListener(new ProjectManagerListener() {
			public void managerAdded(ManagerProxy mgr) {
				// A change to any alternative, period or simulation rebuilds the whole table from
				// the project's current lists.
				if (WatAlternative.class.getName().equals(mgr.getClassName()) 
							|| WatAnalysisPeriod.class.getName().equals(mgr.getClassName()) 
							|| WatSimulation.class.getName().equals(mgr.getClassName()) 
							|| FrmSimulation.class.getName().equals(mgr.getClassName()) ){
					_altList = _project.getManagerListForType(WatAlternative.class);
					_periodList = _project.getManagerListForType(WatAnalysisPeriod.class);
					rebuildTable(_altList, _periodList);
				} else if (WatSimulationContainer.class.getName().equals(mgr.getClassName())) {
					WatSimulationContainer container = (WatSimulationContainer)mgr.loadManager();
					// A container that does not load is ignored. A panel is created only when the
					// cell still holds a placeholder.
					if (container == null) return;
					WatAlternative alt = container.getAlternative();
					WatAnalysisPeriod ap = container.getAnalysisPeriod();
					Component c = getPanelFor(alt, ap);
					if (c instanceof PlaceHolderPanel) {
						PlaceHolderPanel phPanel = (PlaceHolderPanel)c;
						createSimulationContainerPanel(container, phPanel);
					}
				}
			}
			public void managerDeleted(ManagerProxy mgr) {
				if (WatAlternative.class.getName().equals(mgr.getClassName()) 
							|| WatAnalysisPeriod.class.getName().equals(mgr.getClassName()) 
							|| WatSimulation.class.getName().equals(mgr.getClassName()) 
							|| FrmSimulation.class.getName().equals(mgr.getClassName()) ){
					_altList = _project.getManagerListForType(WatAlternative.class);
					_periodList = _project.getManagerListForType(WatAnalysisPeriod.class);
					rebuildTable(_altList, _periodList);
				} else if (WatSimulationContainer.class.getName().equals(mgr.getClassName())) {
					// Here getManager is used instead of loadManager, so the container may be
					// null; removeContainerPanelFor then does nothing.
					WatSimulationContainer container = (WatSimulationContainer)mgr.getManager();
					removeContainerPanelFor(container);
					_altList = _project.getManagerListForType(WatAlternative.class);
					_periodList = _project.getManagerListForType(WatAnalysisPeriod.class);
					rebuildTable(_altList, _periodList);
				}
			}
			public Class getManagerClass() {
				// Returning null leaves the manager class open, and the class name checks above
				// decide which managers are handled.
				return null;
			}
		});
	}

	/**
	 * Build the table.
	 * Clear all existing panels, create the Alternative row headers, the
	 * event column headers and a PlaceHolder panel for each cell.
	 *
	 * @param   altList     Alternatives to display as rows.
	 * @param   periodList  Analysis periods to display as columns.
	 */
	protected void buildTable (List altList, List periodList)
	{
		_tablePanel.removeAll();
		_rowHeadersButtons.clear();
		_colHeadersLabels.clear();
        _placeHolderPanels.clear();
        _simulationPanels.clear();

		buildRowsHeader(altList);
		buildColumnsHeader(periodList);

		buildCenterPanel(_rowHeadersButtons.size(), periodList.size());
		_tablePanel.revalidate();
		// This size is computed but never applied to anything.
		Dimension d = new Dimension(150 * _colHeadersLabels.size(), 100 * _rowHeadersButtons.size());
		updateMessageLine();
	}

	
    public void rebuildTable () {
        rebuildTable(_altList, _periodList);
    }

	/**
		<P>
		Intended to keep the existing table.
		This is called when an Alternative or Analysis Period is added/deleted.
		<P>
		Call buildRowsHeader and buildColumnsHeader, then rebuild the center
		panel reusing the existing panels.
	*/
	protected void rebuildTable (List altList, List periodList)	{
		// Unlike buildTable, the placeholder and simulation panel lists are kept, so getPanelFor
		// can hand the existing cell panels back to rebuildCenterPanel.
		_tablePanel.removeAll();
		_rowHeadersButtons.clear();
		_colHeadersLabels.clear();

		buildRowsHeader(altList);
		buildColumnsHeader(periodList);
		
		// The column count passed is the number of periods, but rebuildCenterPanel indexes
		// _colHeadersLabels; buildColumnsHeader adds one label per period, including periods that
		// have events, so the two counts agree.
		rebuildCenterPanel(_rowHeadersButtons.size(), periodList.size());
		_tablePanel.revalidate();
		updateMessageLine();
		
		// The heights are adjusted on a later event-queue pass, once layout has given the
		// components real sizes. The one-pixel grow and shrink of the window forces it to lay out
		// again.
		EventQueue.invokeLater( new Runnable() { public void run() {
			updateHeights();
			Dimension d = getSize();
			setSize(d.width+1, d.height +1);
			setSize(d.width, d.height);
			revalidate();
		}});
	}
	
	
	/**
	 * Now AbstractSimulationContainerPanels can contain SimulationContainers of differing heights.
	 * This method is called when we rebuild an existing table.
	 * Loop through each JComponent for each alternative and period and calculate the corresponding
	 * row and column heights. Set those heights to the Component. That will cause the gridBagLayout
	 * to dipslay each row with the same height.
	 */
	protected void updateHeights() {
		for (int c = 0; c < _colHeadersLabels.size(); c++) {
			RmaJObjectLabel apButton = _colHeadersLabels.get(c);
			WatAnalysisPeriod period = (WatAnalysisPeriod)apButton.getObject();			
			for (int r = 0; r < _rowHeadersButtons.size(); r++) {
				WatAltLabel rowLabel = (WatAltLabel)_rowHeadersButtons.get(r);
				WatAlternative alt = (WatAlternative)rowLabel.getObject();
				JComponent comp = getPanelFor(alt, period);
				// The cell height is the larger of the column header and the cell component. The
				// row label and the cell only grow to reach it and never shrink. For example, a
				// header 20 high and a cell 80 high set both the row label and the cell to 80.
				int maxHeight = Math.max(apButton.getHeight(), comp.getHeight());
				if (maxHeight > rowLabel.getHeight()) {
					Dimension dim = new Dimension(rowLabel.getWidth(), maxHeight);
					rowLabel.setSize(dim);
					rowLabel.setPreferredSize(dim);
				}
				if (maxHeight > comp.getHeight()) {
					Dimension dim = new Dimension(comp.getWidth(), maxHeight);
					comp.setSize(dim);
					comp.setPreferredSize(dim);
				}
			}
		}
	}

	/**
		<P>
		Intended to keep the existing table.
		This is called when an Alternative or Analysis Period is added/deleted.
		<P>
		Equivalent to buildCenterPanel, except the existing panels are reused
		and PlaceHolder panels are only created for cells without a panel.
	*/
	protected void rebuildCenterPanel(int rows, int cols) 	{
		GridBagConstraints gbc = new GridBagConstraints();
		// Cells begin at grid column 1 and grid row 2, so getColumnWidths can map gridx - 1 back
		// to an index in _colHeadersLabels.
		gbc.gridx = 1; gbc.gridy = 2;
		// Here weightx is fixed at .5, while buildCenterPanel uses _weightx.
		gbc.weightx = .5; gbc.weighty = _weighty;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;

		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				WatAltLabel altButton = (WatAltLabel)_rowHeadersButtons.get(r);
				WatAlternative alt = (WatAlternative)altButton.getObject();
				RmaJObjectLabel apButton = _colHeadersLabels.get(c);
				WatAnalysisPeriod period = (WatAnalysisPeriod)apButton.getObject();

				JComponent comp = getPanelFor(alt, period);
				// Only a cell that has neither a simulation panel nor a placeholder gets a new
				// placeholder, so a simulation panel that already exists keeps its cell across
				// rebuilds.
				if (comp == null) {
                    // create a place holder panel
					comp = new PlaceHolderPanel();
					((PlaceHolderPanel)comp).setManagers(alt, period);
                    _placeHolderPanels.add((PlaceHolderPanel)comp);
				}
				// setSizes adds one more listener pair on every rebuild. A panel that is reused
				// across several rebuilds therefore collects several of them.
				setSizes(comp, altButton,  apButton);
				_tablePanel.add(comp, gbc);
				gbc.gridx++;

			}
			gbc.gridy++;
			gbc.gridx = 1;
		}
		
		// Make a panel that "pushes" extra space
		JLabel label = new JLabel(" ");
		// A last row with a small vertical weight takes the leftover height, so the real rows stay
		// packed at the top.
		gbc.weighty = 0.001;
		gbc.gridy++;
		_tablePanel.add(label, gbc);
	}


    /**
     * Given the Alternative, find the corresponding WatAltLabel row header
     */
    protected WatAltLabel getRowHeaderForAlternative(WatAlternative alt) {
        if (alt == null) {
            return null;
        }
        for (int i = 0; i < _rowHeadersButtons.size(); i++) {
            WatAltLabel label = (WatAltLabel)_rowHeadersButtons.get(i);
            if (label.getObject() == alt) {
                return label;
            }
        }
        return null;
    }

	/**
	 * Get the List of model alternatives that can be displayed
	 * for a particular ProgramOrderItem.
	 * The first element will always be "" to provide a blank option.
	 * The returned List is cached in a Map by ProgramOrderItem.getName().
	 */
	public List getModelAlternatives(ProgramOrderItem poi) {
		// A null item gets a fresh list holding only "" each time, and nothing is cached for it.
		if (poi == null) {
			System.out.println("getModelAlternatives:no ProgramOrderItem");
			List<String> v = new ArrayList<>(1);
			v.add("");
			return v;
		}
		// The cached list is returned as is. Anyone who changes it changes the cached entry for
		// every later caller with the same ProgramOrderItem name.
		List v = (List)_modelAlternatives.get(poi.getName());
		if (v == null) {
			v = ModelAlternativeListFactory.getModelAlternatives(poi, null);
			// The blank entry is put in front only once, when the list is first cached, so later
			// calls never add a second one.
			v.add(0, "");
			_modelAlternatives.put(poi.getName(), v);
		}
		return v;
	}
	
    /**
     * Given the WatAnalysisPeriod, find the corresponding ColLabel col header
     */
    protected ColLabel getColHeaderForAnalysisPeriod(WatAnalysisPeriod ap) {
        if (ap == null) {
            return null;
        }
        for (int i = 0; i < _colHeadersLabels.size(); i++) {
            ColLabel label = _colHeadersLabels.get(i);
            if (label.getObject() == ap) {
                return label;
            }
        }
        return null;
    }

	/**
	 *  The center panel is where all the PlaceHolderPanels are displayed in a grid layout
	 */
	protected void buildCenterPanel(int rows, int cols) 	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 2;
		gbc.weightx = _weightx; gbc.weighty = _weighty;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				PlaceHolderPanel panel = new PlaceHolderPanel();
				WatAltLabel altButton = (WatAltLabel)_rowHeadersButtons.get(r);
				WatAlternative alt = (WatAlternative)altButton.getObject();
				RmaJObjectLabel apButton = _colHeadersLabels.get(c);
				WatAnalysisPeriod period = (WatAnalysisPeriod)apButton.getObject();
				panel.setManagers(alt, period);
				_tablePanel.add(panel, gbc);
				_placeHolderPanels.add(panel);
				setSizes(panel, altButton,  apButton);
				gbc.gridx++;
			}
			gbc.gridy++;
			gbc.gridx = 1;
		}
		
		// Make a panel that "pushes" extra space
		JLabel label = new JLabel(" ");
		gbc.weighty = 0.001;
		gbc.gridy++;
		_tablePanel.add(label, gbc);
	}

	

	/**
	 * Create the row header based on the List of alternatives.
	 */
	protected int buildRowsHeader(List altList)	{
		Border border = UIManager.getBorder("TableHeader.cellBorder");
		Color foreground = UIManager.getColor("TableHeader.foreground");
		Color background = UIManager.getColor("TableHeader.background");

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 2;
		gbc.weightx = 0; gbc.weighty = _weighty;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;

		_rowHeaderPanel = new JPanel(new GridBagLayout());
		for (int i = 0; i < altList.size(); i++) {
			// The list must not be null, because size is called before the null test below; every
			// element is cast to WatAlternative.
			WatAlternative alt = (WatAlternative)altList.get(i);
			Condition cond = alt.getCondition();
			// Do not add Alternatives that are used to define study Conditions
			if (cond == null || !cond.isStudyCondition()) {
				RmaJObjectLabel button = new WatAltLabel(alt);
				button.setBorder(border);
				button.setBackground(background);
				button.setForeground(foreground);
				_rowHeaderPanel.add(button, gbc);
				_rowHeadersButtons.add((WatAltLabel)button);
				gbc.gridy++;
			}
		}
		// The error is shown only when there are no alternatives at all, not when every
		// alternative is a study condition and the table has no rows.
		if (altList == null || altList.size() == 0) {
			setErrorMessage("Need to create an Alternative");
		}

		// A filler panel with a small weight in both directions sits after the last row and takes
		// up the extra space.
		gbc.weightx = 0.001; gbc.weighty = 0.001;
		gbc.gridwidth = 2;
		_rowHeaderPanel.add(new JPanel(), gbc);
		_tableScrollPane.setRowHeaderView(_rowHeaderPanel);
		// This returns the size of the input list, not the number of rows created.
		return altList.size();
	}
	
	/**
	 *  Create the column header based on the List of analysis periods
	 *  Handle AnalysisPeriods with AnalysisPeriodEvents
	 *
	 */
	protected void buildColumnsHeader(List periodList) {
		// These are the AnalysisPeriods and individual Events that we want to display
		List allEvents = new ArrayList<>();
		Border border = UIManager.getBorder("TableHeader.cellBorder");

		Color foreground = UIManager.getColor("TableHeader.foreground");
		Color background = UIManager.getColor("TableHeader.background");
		// List of AnalysisPeriod and ColLabel labels for
		// the events
		labelList = new ArrayList<>();
		// create a list of objects containing a combination of
		// events (WatAnalysisPeriodEvents) and analysis periods
		// (WatAnalysisPeriods) to display in the table
		for (int i = 0; i < periodList.size(); i++) {
			WatAnalysisPeriod period = (WatAnalysisPeriod)periodList.get(i);
			List<WatAnalysisPeriodEvent> periodEvents = period.getAnalysisPeriodEvents();
			// A period that has events is shown by its events in place of its own column label. A
			// period with none is shown as a single column label.
			if (periodEvents.size() == 0) {
					allEvents.add(period);
			} else {
				allEvents.addAll(periodEvents);
			}
		}
		// Each event label is linked to the last plain period label created before it. That link
		// may be null, or it may point to an unrelated period, because periods that have events
		// never produce a plain ColLabel in this loop.
		ColLabel lastLabel = null;
		for (int j = 0; j < allEvents.size(); j++) {
			NamedType obj = (NamedType)allEvents.get(j);
			RmaJObjectLabel label;
			if (obj instanceof WatAnalysisPeriod) {
				// just a plain AnalysisPeriod
				label = new ColLabel((WatAnalysisPeriod) obj);
				label.setHorizontalAlignment(SwingConstants.CENTER);
				lastLabel = (ColLabel) label;
			}
			else {
				// an Analysis period Event (sub-period within an AnalysisPeriod)
				label = new EventColLabel((WatAnalysisPeriodEvent) obj, lastLabel);
				label.setHorizontalAlignment(SwingConstants.CENTER);
			}
                        label.setToolTipText(RMAIO.toHtmlString(obj.getDescription()));
			label.setBackground(background);
			label.setForeground(foreground);
			label.setOpaque(true);
			label.setBorder(border);
			labelList.add(label);
		}
		WatAnalysisPeriod wap = null;
		WatAnalysisPeriod tmpWap = null;
		// Panel to hold the header for a given analysis period
		JPanel panel = null;
		// counter for number of components in the panel
		int gridx = 0;
		// List of analysis period panels
		List<JPanel> panelList = new ArrayList<>();

		// translated prefix for the analysis period group tool tips
		String pre = WatI18n.getI18n("AltTableEditor.PressToEdit").getText();
		
		// if there are no events....
		if(labelList.size() == 0 && addSpaceHeader()) {
			
			// create an empty filler column space label
            		JLabel spacer = new JLabel("        ");
			
			spacer.setBorder(border);
			spacer.setOpaque(true);
			spacer.setForeground(foreground);
			spacer.setBackground(background);
			
			// add the label to the table panel
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = _weightx;
			gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS0000;
			_tablePanel.add(spacer, gbc);
			
			// if there are no periods AND no events
			if(periodList.size() == 0) {
				
			}
		}

		for (int i = 0; i < labelList.size(); i++) {
			JComponent label = (JComponent) labelList.get(i);
			Object headerValue = ((RmaJObjectLabel)label).getObject();
			// analysis period "events"
			if (headerValue instanceof WatAnalysisPeriodEvent) {
				tmpWap = ((WatAnalysisPeriodEvent) headerValue).
					getWatAnalysisPeriod();
				// check the parent analysis period. if it is the same
				// add the event to the same panel/grouping
				if (wap == null || wap != tmpWap) {
					wap = tmpWap;
					// construct a new label to represent the "parent"
					// analysis period
					ColLabel groupLabel = new ColLabel(wap);
					groupLabel.setToolTipText(RMAIO.toHtmlString(pre + wap.getDescription()));
					groupLabel.setHorizontalAlignment(SwingConstants.CENTER);
					groupLabel.setBackground(background);
					groupLabel.setForeground(foreground);
					groupLabel.setBorder(border);
					_colHeadersLabels.add(groupLabel);
					// reset grid index
					gridx = 0;
					// create a new panel to hold the events
					panel = new JPanel(new GridBagLayout());
					// add the panel to the holding array
					panelList.add(panel);
					GridBagConstraints gbc = new GridBagConstraints();
					gbc.gridx = 0;
					gbc.gridy = 0;
					gbc.weightx = _weightx;
					gbc.weighty = 1;
					// The span leaves room for the optional blank header cell. For example, a
					// period with 3 events spans 4 grid columns.
					gbc.gridwidth = Math.max(1, wap.getAnalysisPeriodEvents().size() + 1);
					gbc.anchor = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.BOTH;
					gbc.insets = RmaInsets.INSETS0000;
					panel.add(groupLabel, gbc);
					gbc.gridy = 1;
					gbc.gridwidth = 1;
					// increase number of events in this panel to account
					// for the first event "header"
					gridx++;
					// add a blank header ahead of the events
					if (addSpaceHeader()) {
						JLabel programLabel = new JLabel("        ");
						programLabel.setHorizontalAlignment(SwingConstants.CENTER);
						programLabel.setBackground(background);
						programLabel.setForeground(foreground);
						programLabel.setBorder(border);
						panel.add(programLabel, gbc);
					}
					// add the main label
					gbc.gridx = gridx++;
					panel.add(label, gbc);
				} else if (wap == tmpWap) {
					// this is the event case
					// same parent.. need to add another event to the
					// current panel and increase number of events
					// pointed to by gridx
					GridBagConstraints gbc = new GridBagConstraints();
					gbc.gridx = gridx++;
					gbc.gridy = 1;
					gbc.weightx = _weightx;
					gbc.weighty = 1;
					gbc.gridwidth = 1;
					gbc.anchor = GridBagConstraints.NORTHWEST;
					gbc.fill = GridBagConstraints.BOTH;
					gbc.insets = RmaInsets.INSETS0000;
					panel.add(label, gbc);
				}
			} else {
				// create a basic panel to hold the analysis period
				// label
				panel = new JPanel(new GridBagLayout());
				// add this panel to the holding array for later use
				panelList.add(panel);
				// create a new rectangle to hold the current component
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.weightx = _weightx;
				gbc.weighty = 1;
				gbc.anchor = GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.insets = RmaInsets.INSETS0000;
				// add the current label to this panel
				_colHeadersLabels.add((ColLabel)label);
				panel.add(label, gbc);
			}
		}
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 1;
		gbc.weightx = 1; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		_colHeaderPanel = new JPanel(new GridBagLayout());
		int i = 0;
		for (; i < panelList.size(); i++) {
			panel = panelList.get(i);
			_colHeaderPanel.add(panel, gbc);
			gbc.gridx++;
		}
		_apheader.setHorizontalAlignment(SwingConstants.CENTER);
		_apheader.setBackground(background);
		_apheader.setForeground(foreground);
		_apheader.setBorder(border);
		_apheader.setOpaque(true);

		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1; gbc.weighty = 0;
		// The title label spans one column more than there are group panels, so it stays across
		// the full header width.
		gbc.gridwidth = i + 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		_colHeaderPanel.add(_apheader, gbc);
		_tableScrollPane.setColumnHeaderView(_colHeaderPanel);
	}

	/**
	 * Return the current List of WatAlternatives (row not in JTable terms!),
	 * or the project's list when none has been set.
	 */
	protected List getAlternativeList() {
		// When no list has been set yet, the project list is fetched fresh each time and not
		// stored.
		if (_altList == null) {
			return  _project.getManagerListForType(WatAlternative.class);
		}
		return _altList;
	}
	/**
	 * Return the current List of WatAnalysisPeriods (columns not in JTable terms!),
	 * or the project's list when none has been set.
	 */
	protected List getAnalysisPeriodList() {
		if (_periodList == null) {
			return _project.getManagerListForType(WatAnalysisPeriod.class);
		}
		return _periodList;
	}


	/**
	 *  Clear the selections in all panels.
	 */
	public void clearTableSelections() {
		// The flag keeps valueChanged from reacting to the selection events that each
		// clearSelection raises; finally resets it even if a panel throws.
		_clearingSelection = true;
		try {
            int i = 0;
            for (; i < _simulationPanels.size(); i++) {
                AbstractSimulationContainerPanel panel = _simulationPanels.get(i);
                panel.clearSelection();
            }
            for (int k = 0; k < _placeHolderPanels.size(); k++) {
                PlaceHolderPanel ppanel = (PlaceHolderPanel)_placeHolderPanels.get(k);
                ppanel.clearSelection();
            }
        } finally {
            _clearingSelection = false;
        }
	}

	/**
	 * Determine the column widths of the given AbstractSimulationContainerPanel.
	 * This is used by setColumnSizes to display tables in the same columns
	 * across different AbstractSimulationContainerPanels.
	 * Panel could also be PlaceHolderPanel at times !
	 */
	protected int[] getColumnWidths(JComponent panel) {
		// The grid column of the panel is mapped back to its header label. This depends on cells
		// beginning at gridx 1.
		GridBagConstraints gbc = ((GridBagLayout)_tablePanel.getLayout()).getConstraints(panel);
		RmaJObjectLabel button = _colHeadersLabels.get(gbc.gridx - 1);
		WatAnalysisPeriod period = null;
		if (panel instanceof PlaceHolderPanel) {
			period = ((PlaceHolderPanel)panel).getAnalysisPeriod();
		} else if (panel instanceof ISimulationContainerPanel) {
			period = ((ISimulationContainerPanel)panel).getSimulationContainer().getAnalysisPeriod();
		}
		List<WatAnalysisPeriodEvent> conditions = null;
		if (period != null) {
			conditions = period.getAnalysisPeriodEvents();
		}
		// A column without events is split into two widths in the ratio 1:3. For example, a header
		// 200 wide gives a half width of 100 and the widths {50, 150}.
		if (conditions == null || conditions.size() == 0) {
			int width = button.getWidth()/2;
			int widths[] = { (int)(width * .5), (int)(width * 1.5) };
			return widths;
		}
		JPanel parent = (JPanel)button.getParent();

		int numColumns = parent.getComponentCount();
		Component comps[] = parent.getComponents();

		// Remove the ColLabel components.
		// There should be one label per column
		List<Component> headers = new ArrayList(comps.length);
		if (conditions != null && conditions.size() > 0) {
			for (int i = 0; i < comps.length; i++) {
				// ColLabels are left out, so only the event labels and the blank spacer count as
				// columns.
				if (!(comps[i] instanceof ColLabel)) {
					headers.add(comps[i]);
				}
			}
		}
		int widths[] = new int[headers.size()];
		// now set the corresponding column of this panel to the correct width
		for (int i = 0; i < headers.size(); i++) {
			Component comp = headers.get(i);
			if (comp instanceof RmaJObjectLabel) {
				RmaJObjectLabel objLabel = (RmaJObjectLabel)comp;
				int idx;
				if (conditions != null) {
					idx = conditions.indexOf(objLabel.getObject());
				} else {
					idx = -1;
				}
				if (idx > -1) {
					// account for the blank header column
					if(addSpaceHeader()) {
						// When a blank header column is present, each event index moves one place
						// to the right.
						idx++;
					}
					widths[idx] = comp.getWidth();
				}
				else {
					// An event that is not found in the list uses the slot before its own
					// position, so one at position 0 would throw.
					widths[i - 1] = comp.getWidth();
				}
			}
			else if (comp instanceof JLabel) {
				widths[0] = comp.getWidth();
			}
		}

		return widths;
	}


	/**
	 * Possible place holder or Simulation panel for given alternative and period
	 */
	protected JComponent getPanelFor(WatAlternative alt, WatAnalysisPeriod period) {
		if (alt == null || period == null) return null;

		for (int i = 0; i < _simulationPanels.size(); i++) {
			AbstractSimulationContainerPanel simPanel = _simulationPanels.get(i);
			WatSimulationContainer container = simPanel.getSimulationContainer();
			// Simulation panels are searched before placeholders and compared by identity, so a
			// simulation panel wins over a stale placeholder for the same cell.
			if (container.getAlternative() == alt && container.getAnalysisPeriod() == period) {
				return simPanel;
			}
		}
		for (int i = 0; i < _placeHolderPanels.size(); i++) {
			PlaceHolderPanel php = (PlaceHolderPanel)_placeHolderPanels.get(i);
			if (php.getAlternative() == alt && php.getAnalysisPeriod() == period) {
				return php;
			}
		}
		return null;
	}

	// Methods for managing the placeholder panels on the table.

	/**
	 * Add properties and listeners to the PlaceHolderPanel
	 * This method is called before adding a PlaceHolderPanel to the CenterPanel.
	 */
    protected void setSizes(JComponent comp, WatAltLabel rowLabel, RmaJObjectLabel colLabel) {
        // the component will be uniform in size; thus listen to row
        comp.addComponentListener(rowLabel);
        // the component will be dynamic in size; thus listen to col
        colLabel.addComponentListener((ComponentListener)comp);
    }

	/// Set the error message for the editor
    protected void setErrorMessage(String msg) {
		_statusLabel.setForeground(java.awt.Color.red);
		_statusLabel.setText(msg);
	}

	/// Set the message for the editor
	protected void setMessage(String msg) {
		_statusLabel.setForeground(UIManager.getColor("TextField.foreground"));
		_statusLabel.setText(msg);
	}

	/// Clear the message line
	protected void clearMessage() {
		_statusLabel.setForeground(UIManager.getColor("TextField.foreground"));
		_statusLabel.setText("");
	}

	public void editWatAnalysisPeriodAction(WatAnalysisPeriod ap) {
		AnalysisPeriodSelectorEditor editor = new AnalysisPeriodSelectorEditor(this, true);
		List aps = _project.getManagerListForType(WatAnalysisPeriod.class);
		editor.setSelectionList(aps);
		if (ap != null) {
		    editor.fillForm(ap);
		} else if (aps.size() > 0) {
		    // select first analysis period
		    editor.fillForm((WatAnalysisPeriod)aps.get(0));
		}
		editor.setVisible(true);
		if(ap != null) {
			// The table is rebuilt only when an existing period was passed in and is now modified;
			// a new period that comes from a null argument does not cause a rebuild here.
			if (ap.isModified()) {
				rebuildTable(getAlternativeList(), getAnalysisPeriodList());
				fillForm();
				setColumnSizes();
			}
		}
	}

	/**
	 * Set column sizes for all the SimulationContainerPanels.
	 */
	public void setColumnSizes() {
		for (int i = 0; i < _simulationPanels.size(); i++) {
			JComponent comp = _simulationPanels.get(i);
			if (comp instanceof ISimulationContainerPanel) {
				ISimulationContainerPanel panel = (ISimulationContainerPanel)comp;
				panel.setColumnWidths(getColumnWidths((JComponent)panel));
			}
		}
	}

        /**
         * Force a resize of each of the placeholder panels.
         */
        public void setRowSizes() {
          for (int i = 0; i < _placeHolderPanels.size(); i++) {
            PlaceHolderPanel panel = (PlaceHolderPanel)_placeHolderPanels.get(i);
            Dimension d = panel.getSize();
            // Growing each placeholder by one pixel fires its resize listeners, which line the
            // rows up again.
            d.height = d.height + 1;
            panel.setSize(d);
          }
        }
	
    public void replaceWithPlaceHolder(AbstractSimulationContainerPanel simContainerPanel) {
		// The placeholder reuses the old panel's constraints, so it takes the same grid cell.
		GridBagConstraints gbc = ((GridBagLayout)_tablePanel.
			getLayout()).getConstraints(simContainerPanel);
		// remove simulation container panel from table display
		_tablePanel.remove(simContainerPanel);
		// create a new place holder panel to add to the table
		PlaceHolderPanel php = new PlaceHolderPanel();
                 php.setManagers(simContainerPanel.getAlternative(), simContainerPanel.getAnalysisPeriod());
                 // remove the simulation conatiner panel from the list
                 // and add the new place holder in it's place
                _simulationPanels.remove(simContainerPanel);
                // add the placeholder
                _tablePanel.add(php, gbc);
                // add the new placeholder to the list
                _placeHolderPanels.add(php);
                // rebuild the display
                _tablePanel.revalidate();
        }

	/**
	 * ListSelectionEvent listener
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Events still adjusting are skipped, and so are events raised while this editor is itself
		// clearing selections; without the flag check each clearSelection below would fire this
		// method again.
		if (e.getValueIsAdjusting() || _clearingSelection) {
			return;
		}
		ListSelectionModel src = (ListSelectionModel)e.getSource();
		// The source is cast to DefaultListSelectionModel to reach its listeners, so a selection
		// model of any other class throws ClassCastException here.
		ListSelectionListener[] listeners = ((DefaultListSelectionModel)src).getListSelectionListeners();
		JTable selTable = null;
		// The owning table is found as the first JTable among the model's listeners; if none is
		// registered the event is ignored.
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof JTable) {
				selTable = (JTable)listeners[i];
				break;
			}
		}
		if (selTable == null) {
			return;
		}
		// The flag stays set for the whole loop and is reset in finally, so nested selection
		// events from the clears below return early, even if one of the clears throws.
		_clearingSelection = true;
		try {
            int i = 0;
            for (; i < _simulationPanels.size(); i++) {
                AbstractSimulationContainerPanel panel = _simulationPanels.get(i);
                // The panel whose table raised the event keeps its selection; every other
                // simulation panel and every placeholder is cleared.
                if (panel != (Object)selTable) {
                    panel.clearSelection();
                }
            }

            for (int k = 0; k < _placeHolderPanels.size(); k++) {
                PlaceHolderPanel panel = (PlaceHolderPanel)_placeHolderPanels.get(k);
                panel.clearSelection();
            }
        } finally {
            _clearingSelection = false;
        }
	}

	public void editWatAlternative(WatAlternative alt) {
		new AlternativeEditor(this, alt);
	}

	public void alternativeEditorAction() {
			new AlternativeEditor(this, null);
	}

	public void analysisPeriodEditorAction() {
		editWatAnalysisPeriodAction(null);
	}
	
	/**
	 * Restore the window size and location from the user preferences.
	 */
	protected Preferences setSizeAndLocation() {
		// The stored size and location are applied under the key from getPreferenceName.
		Preferences pref = Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this,getPreferenceName() );		
		return pref;

	}
	/**
	 * Save the window size and location to the user preferences.
	 */
	protected Preferences saveSizeAndLocation() {
		Preferences pref = Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, getPreferenceName() );	
		return pref;
	}


	/**
	 * Save the size and location.
	 * @see java.awt.Dialog#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Size and location are saved only when the editor is hidden. When it is shown, the row
		// resize is put off until the window is on screen.
		if (visible == false) {
			saveSizeAndLocation();
		}
		else {
			// do this in the AWT thread
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					setRowSizes();					
					_centerPanel.revalidate();	
				}
			});

		}
	}
	protected boolean canDeleteAlternatives() {
		return false;
	}

	/**
	 * This class displays WatAlternatives for rows in the table.
	 */
	class WatAltLabel extends RmaJObjectLabel implements ModifiableListener, ActionListener, ComponentListener {
		WatAltLabel(WatAlternative mgr) {
			super(mgr);
			// The text fetched here is not used.
			WatI18n.getI18n("AltTableEditor.PressToEdit").getText();
			mgr.addModifiableListener(this);
			String tip = "<b>Name:</b>" + mgr.getName();

			String desc = mgr.getDescription();
			if (desc != null && desc.length() > 0) {
				tip = tip + "<br><b>Description:</b>" + mgr.getDescription();
			}
			setToolTipText( RMAIO.toHtmlString(tip) );

			setHorizontalAlignment(SwingConstants.LEFT);
			addMouseListener( new MouseAdapter() {
				public void mouseClicked(MouseEvent e) { 
					if (SwingUtilities.isLeftMouseButton(e)) {
						selectRowAction();
					} 
				}
				public void mousePressed(MouseEvent e) { 
					if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e) ) {
						displayPopupMenu(e);
					}
				}});
		}

		/**
		 * Select the entire row
		 */
		protected void selectRowAction() {
			// The earlier selections are cleared first, and the flag is set only after that call,
			// because clearTableSelections resets the flag to false in its own finally block.
			clearTableSelections();
			_clearingSelection = true;
			try {
				WatAlternative alt = (WatAlternative)getObject();
				Object obj = null;
				for (int i = 0; i < _simulationPanels.size(); i++) {
					AbstractSimulationContainerPanel panel = _simulationPanels.get(i);
					if (panel.getAlternative() == alt) {
						GridBagLayout layout = (GridBagLayout)panel.getParent().getLayout();
						GridBagConstraints gbc = layout.getConstraints(panel);
						// The value passed to select is read from the panel in grid column 1, the
						// first cell column, so every panel in the row is selected with the same
						// object.
						if (gbc.gridx == 1) {
							obj = panel.getValueAt(0, 0);
							break;
						}
					}
				}
				for (int i = 0; i < _simulationPanels.size(); i++) {
					AbstractSimulationContainerPanel panel = _simulationPanels.get(i);
					if (panel.getAlternative() == alt) {
						// When no panel sits in grid column 1, obj stays null and select is still
						// called on every panel of the row with null.
						panel.select(obj, 0, panel.getRowCount() - 1, 0, panel.getColumnCount() - 1);
					}
				}
			} finally {
				_clearingSelection = false;
			}
		}

		protected void displayPopupMenu(MouseEvent e) {
			WatAlternative alt = (WatAlternative)getObject();
			JPopupMenu menu = new JPopupMenu();

			JMenuItem displayMenu = WatI18n.getI18n("AltTableEditor.DisplayAltMenu").createMenuItem();			
			displayMenu.setActionCommand("displayAlternative");
			displayMenu.addActionListener(this);
			menu.add(displayMenu);

			JMenuItem editMenu = BrowserI18n.getI18n("ManagerNode.EditManagerMenu").createMenuItem();
			editMenu.setActionCommand("editAlternative");
			editMenu.addActionListener(this);
			// This block is empty, so the Edit item is never added to the menu.
			if (!AbstractTableEditor.this.isReadOnly()) {
			}

			JMenuItem saveMenu = BrowserI18n.getI18n("BrowserFrame.SaveMenu").createMenuItem();
			saveMenu.setActionCommand("saveAlternative");
			saveMenu.addActionListener(this);
			saveMenu.setEnabled(alt.isModified());
			if (!AbstractTableEditor.this.isReadOnly()) {
				menu.add(saveMenu);
			}

			JMenuItem saveAsMenu = BrowserI18n.getI18n("BrowserFrame.SaveAsMenu").createMenuItem();
			saveAsMenu.setActionCommand("saveAlternativeAs");
			saveAsMenu.addActionListener(this);
			if (!AbstractTableEditor.this.isReadOnly()) {
				menu.add(saveAsMenu);
			}

			JMenuItem renameMenu = BrowserI18n.getI18n("BrowserFrame.RenameMenu").createMenuItem();
			renameMenu.setActionCommand("renameAlternative");
			renameMenu.addActionListener(this);
			if (!AbstractTableEditor.this.isReadOnly() && ConfigurationManager.getBoolean("WatAlternativeNode.canRename")) {
				menu.add(renameMenu);
			}

			if (AbstractTableEditor.this.canDeleteAlternatives()) {
				JMenuItem deleteMenu = WatI18n.getI18n("ManagerNode.Menu.DeleteFromStudy").createMenuItem();
				deleteMenu.setActionCommand("deleteAlternative");
				deleteMenu.addActionListener(this);
				menu.add(deleteMenu);
			}
			JMenuItem propMenu = BrowserI18n.getI18n("Properties.MenuItem").createMenuItem();
			propMenu.setActionCommand("alternativeProperties");
			propMenu.addActionListener(this);
			menu.add(propMenu);

			Point p = e.getPoint();
			menu.show(this, p.x, p.y);
		}

		public void modifiedStateChanged(Modifiable obj, boolean flag) {
			if (flag) {
				// Setting the same object again makes the label refresh its display once the
				// alternative is marked modified.
				setObject(getObject());
			}
		}

		/**
		 * Return the name and description of the Alternative.
		 */
		public String getToolTipText(MouseEvent e) {
			if (e.isAltDown() && e.isControlDown() && e.isShiftDown()) {
				Dimension d = getSize();
				return "<html>Size=" + d.width + "," + d.height + "<br>Mgr=" + getObject() + "</html>";
			}
			WatAlternative mgr = (WatAlternative)getObject();
			String tip = "<b>Name:</b>" + mgr.getName();
			String desc = mgr.getDescription();
			if (desc != null && desc.length() > 0) {
				tip = tip + "<br><b>Description:</b>" + mgr.getDescription();
			}
			return RMAIO.toHtmlString(tip);
		}

		/**
		 * This is the ActionListener that Listens to the popup menu.
		 */
		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			if (src instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem)src;
				String cmd = menuItem.getActionCommand();
				if ("editAlternative".equalsIgnoreCase(cmd)) {
					editWatAlternative((WatAlternative)getObject());
				} else if ("displayAlternative".equalsIgnoreCase(cmd)) {
					Browser.getBrowserFrame().displayManager((WatAlternative)getObject());
				} else if ("saveAlternative".equalsIgnoreCase(cmd)) {
					Manager mgr = (Manager)getObject();
					if (mgr != null) {
						mgr.saveData();
					}
				} else if ("saveAlternativeAs".equalsIgnoreCase(cmd)) {
					Manager mgr = (Manager)getObject();
					String mgrType = mgr.getManagerType();
					if(mgrType == null) {
						ManagerNode node = (ManagerNode)Browser.getBrowserFrame().getProjectTree().getNodeForManager(mgr);
						Object parent = node.getParent();
						mgrType = (parent != null ? parent.toString() : "");
					}
					Browser.getBrowserFrame().saveManagerAs(mgr, mgrType);
				} else if ("renameAlternative".equalsIgnoreCase(cmd)) {
					Manager mgr = (Manager)getObject();
					String mgrType = mgr.getManagerType();
					if(mgrType == null) {
						ManagerNode node = (ManagerNode)Browser.getBrowserFrame().getProjectTree().getNodeForManager(mgr);
						Object parent = node.getParent();
						mgrType = (parent != null ? parent.toString() : "");
					}

					Browser.getBrowserFrame().renameManager(mgr, mgrType);
				} else if ("deleteAlternative".equalsIgnoreCase(cmd)) {
					Browser.getBrowserFrame().deleteManager((WatAlternative)getObject(), "Alternative");
					// tweak the size to get the thing to update
					Dimension d = AbstractTableEditor.this.getSize();
					d.width = d.width + 1;
					AbstractTableEditor.this.setSize(d);
					d.width = d.width - 1;
					AbstractTableEditor.this.setSize(d);
				} else if ("alternativeProperties".equalsIgnoreCase(cmd)) {
					new  ManagerPropertiesDialog(AbstractTableEditor.this, (Manager)getObject());
				}
			}
		}
		public void componentHidden(ComponentEvent e) { }
		public void componentMoved(ComponentEvent e) {  }
		public void componentResized(ComponentEvent e) {
			Object src = e.getSource();
			JComponent comp = (JComponent) src;
			Dimension compD = comp.getPreferredSize();
			Dimension rowButtonD = getPreferredSize();
			// The row height is the larger of the two preferred heights, and the width is at least
			// MIN_WIDTH. Nothing changes when both heights already match, which ends the loop of
			// resize events.
			int rowHeight = Math.max(compD.height, rowButtonD.height);
			int colWidth = Math.max(MIN_WIDTH, compD.width);

			if (rowHeight == compD.height && rowHeight == rowButtonD.height)
				return;

			Dimension cd = new Dimension(colWidth, rowHeight);
			comp.setPreferredSize(cd);
			comp.setMinimumSize(cd);
			comp.setMaximumSize(cd);

			rowButtonD.height = rowHeight;
			Dimension rd = new Dimension(rowButtonD.width, rowHeight);
			setPreferredSize(rd);
			setMinimumSize(rd);
			setMaximumSize(rd);

			revalidate();
			comp.revalidate();
		}

		public void componentShown(ComponentEvent e){}
	}

	/**
	 * Column header label for a single WatAnalysisPeriodEvent.
	 */
	class EventColLabel extends RmaJObjectLabel {
		private ColLabel _parentLabel;

		private EventColLabel(WatAnalysisPeriodEvent event, ColLabel parent) {
			super(event);
			_parentLabel = parent;
			addMouseListener( new MouseAdapter() {
				public void mouseClicked(MouseEvent e) { 
					if (SwingUtilities.isLeftMouseButton(e)) {
						selectColAction(e);
					}
				}
				public void mousePressed(MouseEvent e) { 
					if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e) ) {
					}
				}});
		}
		
		public ColLabel getParentLabel() {
			return _parentLabel;
		}

		/**
		 * Select the entire column
		 */
		protected void selectColAction(MouseEvent e) {
			clearTableSelections();
			_clearingSelection = true;
			try {
				WatAnalysisPeriodEvent event = (WatAnalysisPeriodEvent)getObject();
				WatAnalysisPeriod ap = event.getWatAnalysisPeriod();
				Object obj = null;
				for (int i = 0; i < _simulationPanels.size(); i++) {
					AbstractSimulationContainerPanel panel = _simulationPanels.get(i);
					if (panel.getAnalysisPeriod() == ap) {
						int col = panel.getColumnForEvent(event);
						if (col != -1) {
							// obj is taken from the first matching panel only, so each later panel
							// in the period is selected with that same value.
							if (obj == null) {
								obj = panel.getValueAt(0, col);
							}
							// Holding Control or Shift keeps the panel's existing selection, so
							// the column is added to it.
							if (!e.isControlDown() && !e.isShiftDown()) {
								panel.clearSelection();
							}
							// The row end passed here is getRowCount(), while selectRowAction and
							// ColLabel.selectColAction pass getRowCount() - 1.
							panel.select(obj, 0, panel.getRowCount(), col, col);
						}
					}
				}
			} finally {
				_clearingSelection = false;
			}
		}

		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			if (src instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem)src;
				String cmd = menuItem.getActionCommand();
				if ("editAnalysisPeriod".equalsIgnoreCase(cmd)) {
					editWatAnalysisPeriodAction((WatAnalysisPeriod)getObject());
				} else if ("displayAlternative".equalsIgnoreCase(cmd)) {
					Browser.getBrowserFrame().displayManager((WatAnalysisPeriod)getObject());
				}
			}
		}

		/**
		 * Return the name, time window and description of the event.
		 */
		public String getToolTipText(MouseEvent e) {
			WatAnalysisPeriodEvent event = (WatAnalysisPeriodEvent)getObject();
			RunTimeWindow rtw = event.getRunTimeWindow();
			String desc = event.getDescription();
			String tip = "<html><b>Name:</b>" + event.getName() +
				"<br><b>TimeWindow:</b>" + rtw.getStartTime().dateAndTime(4) + " to " +
					rtw.getEndTime().dateAndTime(4);
			if (desc != null && desc.length() > 0) {
				tip = tip + "<br><b>Description:</b>" + desc;
			}
			tip = tip + "</html>";
			return tip;		
		}
		
		/**
		 * Force minimum size to equal preferred size.
		 */
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}
	}
	
	/**
	 * This class represents a placeholder that is displayed when no WatSimulationPanel exists.
	 * We display a PlaceHoldPanel instead.
	 *
	 */
	class PlaceHolderPanel extends JPanel implements ActionListener, ComponentListener {
		private WatAlternative _alt;
		private WatAnalysisPeriod _period;
		private boolean _selected = false;

		PlaceHolderPanel() {
			super();
			// A black one-pixel line marks out each empty cell.
			this.setBorder( BorderFactory.createLineBorder(Color.black, 1));
			this.addMouseListener(new MouseAdapter () {
				public void mouseClicked(MouseEvent e) {
					if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
						displayPopupMenu(e.getPoint());
					} else if (SwingUtilities.isLeftMouseButton(e)) {
						// A plain click replaces the current selection. A Control-click toggles
						// this panel and keeps the others.
						if (!e.isControlDown()) {
							clearTableSelections();
						}
						if (isSelected() && e.isControlDown()) {
							clearSelection();
						} else {
							selectPanel();
						}
					}}
                });
			this.setToolTipText(WatI18n.getI18n("AltTableEditor.CreateSimToolTip").getText());
		}

		public void clearSelection() {
			setBackground(null);
			_selected = false;
		}
		/// Select this panel
		public void selectPanel() {
			setBackground(UIManager.getColor("Table.selectionBackground"));
			_selected = true;
		}

		public String getToolTipText(MouseEvent e) {
			if (e.isShiftDown() && e.isControlDown() && e.isAltDown()) {
				Dimension d = getSize();
				return "<html>Size=" + d.width + "," + d.height + "<br>Alt=" +  _alt + " Period=" +  _period + "</html>";
			}
			return super.getToolTipText(e);
		}
		public boolean isSelected() { return _selected; }

		public WatAnalysisPeriod getAnalysisPeriod() {
			return _period;
		}
		public WatAlternative getAlternative() {
			return _alt;
		}

		void setManagers(WatAlternative alt, WatAnalysisPeriod period) {
			_alt = alt;
			_period = period;
		}

		protected void displayPopupMenu(Point pt) {
			if (AbstractTableEditor.this.isReadOnly()) return;

			JPopupMenu menu = new JPopupMenu();
			JMenuItem menuItem = WatI18n.getI18n("CreateSimulation.Menu").createMenuItem();
			menuItem.setActionCommand("createSimulation");
			menuItem.addActionListener(this);
			menu.add(menuItem);
			// add another menu item that lets you start from an existing simulation
			// if the analysis period has no events
			if(!getAnalysisPeriod().hasAnalysisPeriodEvents()) {
				menuItem = WatI18n.getI18n("CreateSimulation.From.Menu").createMenuItem();
				menuItem.setActionCommand("createSimulationFrom");
				menuItem.addActionListener(this);
				menu.add(menuItem);
			}
			
			menu.show(this, (int)pt.getX(), (int)pt.getY());
		}

		public void actionPerformed(ActionEvent e) {
			WatSimulation existingSim = null;
			if("createSimulationFrom".equals(e.getActionCommand())) {
				// show an object chooser
				Window w = SwingUtilities.windowForComponent(this);
				// get the manager proxy list for watsimulations
				List<ManagerProxy> simulationProxies = _project.getManagerProxyListForType(
	  					WatSimulation.class);
				ObjectChooser chooser;
				if(w instanceof Dialog) {
					chooser = new ObjectChooser((Dialog)w, true, simulationProxies, 4);
				}
				else {
					chooser = new ObjectChooser((Frame)w, true, simulationProxies, 4);
				}
				chooser.setTitle("Select Simulation");

				// display the chooser here
				chooser.setVisible(true);
				// Cancelling the chooser aborts, but a chooser closed with no selection goes on
				// with existingSim set to null.
				if(chooser.isCanceled()) {
					// do nothing here...
					return;
				}
				ManagerProxy proxy = (ManagerProxy)chooser.getSelectedObject();
				if(proxy != null) {
					existingSim = (WatSimulation)proxy.loadManager();
				}
			}
			SimulationContainerEditor editor = new SimulationContainerEditor(AbstractTableEditor.this, _project, _alt, _period, existingSim);
			// do nothing if we canceled out
			if(editor.isCanceled()) {
				return;
			}
			
			WatSimulationContainer container = editor.getSimulationContainer();
			if (container == null) {
				return;
			}
			// The subclass is expected to put a simulation panel in this placeholder's cell.
			createSimulationContainerPanel(container, this);
			updateMessageLine();
		}

		public String toString() {
			return "PlaceHolderPanel: Alt=" +  getAlternative() + " Period=" +  getAnalysisPeriod();
		}
		public void componentHidden(ComponentEvent e) { }
		public void componentMoved(ComponentEvent e) {  }

		public void componentResized(ComponentEvent e) {
			Object src = e.getSource();
			if (src instanceof ColLabel) {
				ColLabel label = (ColLabel)src;
				// A resize of the column header sets this panel's width, never below MIN_WIDTH,
				// and keeps its current height.
				int width = Math.max(MIN_WIDTH, label.getWidth());
				Dimension d = new Dimension(width, getHeight());
				setSize(d);
				setMinimumSize(d);
				setMaximumSize(d);
				setPreferredSize(d);
				Dimension dd = label.getSize();
				dd.width = width;
				label.setMinimumSize(dd);
				label.setPreferredSize(dd);
			} else if (src instanceof WatAltLabel) {
				WatAltLabel label = (WatAltLabel)src;
				int width = Math.max(MIN_WIDTH, label.getWidth());
				Dimension d = new Dimension(width, getHeight());
				setSize(d);
				setMinimumSize(d);
				setMaximumSize(d);
				setPreferredSize(d);
				Dimension dd = label.getSize();
				dd.width = width;
				label.setMinimumSize(dd);
				label.setPreferredSize(dd);
			}
		}

		public void componentShown(ComponentEvent e){ }
	}

	class ColLabel extends RmaJObjectLabel implements ActionListener {
		private boolean _cursorSet;
		private List<EventColLabel> _children;

		public ColLabel(WatAnalysisPeriod ap) {
			super(ap);
			addListeners();
			Dimension size = getSize();
			size.width = MIN_WIDTH;
			size.height = 20;
			setSize(size);
			setMinimumSize(size);
			setPreferredSize(size);
		}

		protected void addListeners() {
			addMouseListener( new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (SwingUtilities.isLeftMouseButton(e)) {
						selectColAction();
					}
				}
				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
						displayPopupMenu(e);
					} else {
						if (_cursorSet) {
							getGlassPane().setVisible(false);
						}
					}
				}
				public void mouseReleased(MouseEvent e) {
					if (getGlassPane().isVisible()) {
						getGlassPane().setVisible(false);
					}
				}
			});

			addMouseMotionListener( new MouseMotionListener() {
				private int _dragSide = -1;
				public void mouseDragged(MouseEvent e) {
				    // Dragging resizes only from the right edge. A drag from the left edge is
				    // recognised but does nothing.
				    if (_dragSide == -1 || !_cursorSet) {
						return;
				    }
				    Point p = e.getPoint();
				    Point lp = getLocationOnScreen();
				    Dimension d = getSize();
				    Rectangle rectance = getBounds();
				    System.out.println("mouseDragged:" + getText() + ":point=" +
				   	    p.x + "," + p.y +
				   	    " label position=" + lp.x + "," + lp.y +
				   	    " size=" + d.width + "," + d.height);

				   	// The list of child labels is built on the first drag and then kept. Labels
				   	// rebuilt after that point are not picked up.
				   	if (_children == null) {
				   	    _children = getChildLabels();
				   	}

					switch (_dragSide) {
						case SwingConstants.RIGHT:
							int size = p.x - d.width;
							d.width = d.width + size;
							setSize(d);
							setMinimumSize(d);
							setMaximumSize(d);
							setPreferredSize(d);
							System.out.println("mouseDragged:new size " +
								d.width + "," + d.height);
							if (_children != null && _children.size() > 0) {
							    // The new width is shared equally among the event labels, rounded
							    // down. For example, 301 pixels across 3 events gives each one
							    // 100.
							    int width = d.width / _children.size();
							    for (int i = 0; i < _children.size(); i++) {
									EventColLabel kid = _children.get(i);
									d = kid.getSize();
									d.width = width;
									kid.setSize(d);
									kid.setMinimumSize(d);
									kid.setPreferredSize(d);
									kid.setMaximumSize(d);
							    }
							}
							break;
					case SwingConstants.LEFT:
						break;
					default: break;
					}
				}
				public void mouseMoved(MouseEvent e) {
					Point p = e.getPoint();
					Rectangle bounds = getBounds();

					boolean firstLabel = false;
					// The first header has no left resize handle, and this throws if
					// _colHeadersLabels is empty.
					if (_colHeadersLabels.get(0) == ColLabel.this) {
						firstLabel = true;
					}

					// The resize handles are the 3 pixels at each edge of the label.
					if (p.x < 3 && !firstLabel) {
						setCursor( Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
						_cursorSet = true;
						_dragSide = SwingConstants.LEFT;
					}
					else if ((p.x > (bounds.width - 3) && p.x <= bounds.width)) {
						setCursor( Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
						_cursorSet = true;
						_dragSide = SwingConstants.RIGHT;
					}
					else {
						setCursor( Cursor.getDefaultCursor());
						_cursorSet = false;
						_dragSide = -1;
					}
				}
			});
		}

		private List<EventColLabel> getChildLabels() {
			List<EventColLabel> kids = new ArrayList();
			if (labelList == null) {
				return kids;
			}
			for (int i = 0; i < labelList.size(); i++) {
				Object obj = labelList.get(i);
				if (obj instanceof EventColLabel) {
					EventColLabel ecl = (EventColLabel)obj;
					WatAnalysisPeriodEvent event = (WatAnalysisPeriodEvent)ecl.getObject();
					if (event.getWatAnalysisPeriod() == getObject()) {
						kids.add(ecl);
					}
				}
			}
			return kids;
		}

		/**
		 * Select the entire column
		 */
		protected void selectColAction() {
			// This layout is fetched but never used afterwards.
			GridBagLayout layout = (GridBagLayout)_rowHeaderPanel.getLayout();
			clearTableSelections();
			_clearingSelection = true;
			try {
				WatAnalysisPeriod ap = (WatAnalysisPeriod)getObject();
				Object obj = null;
				for (int i = 0; i < _simulationPanels.size(); i++) {
					AbstractSimulationContainerPanel panel = _simulationPanels.get(i);
					if (panel.getAnalysisPeriod() == ap) {
						if (obj == null) {
							obj = panel.getValueAt(0, 0);
						}
						panel.select(obj, 0, panel.getRowCount() - 1, 0, panel.getColumnCount() - 1);
					}
				}
			} finally {
				_clearingSelection = false;
			}
		}

		protected void displayPopupMenu(MouseEvent e) {
			JPopupMenu menu = new JPopupMenu();

			JMenuItem editMenu = BrowserI18n.getI18n("ManagerNode.EditManagerMenu").createMenuItem();
			editMenu.setActionCommand("editAnalysisPeriod");
			editMenu.addActionListener(this);
			if (!AbstractTableEditor.this.isReadOnly()) {
				menu.add(editMenu);
			}

			JMenuItem saveMenu = BrowserI18n.getI18n("BrowserFrame.SaveMenu").createMenuItem();
			saveMenu.setActionCommand("saveAnalysisPeriod");
			saveMenu.addActionListener(this);
			WatAnalysisPeriod ap = (WatAnalysisPeriod)getObject();
			saveMenu.setEnabled(ap.isModified());
			if (!AbstractTableEditor.this.isReadOnly()) {
				menu.add(saveMenu);
			}

			JMenuItem saveAsMenu = BrowserI18n.getI18n("BrowserFrame.SaveAsMenu").createMenuItem();
			saveAsMenu.setActionCommand("saveAnalysisPeriodAs");
			saveAsMenu.addActionListener(this);
			if (!AbstractTableEditor.this.isReadOnly()) {
				menu.add(saveAsMenu);
			}

			JMenuItem renameMenu = BrowserI18n.getI18n("BrowserFrame.RenameMenu").createMenuItem();
			renameMenu.setActionCommand("renameAnalysisPeriod");
			renameMenu.addActionListener(this);
			if (!AbstractTableEditor.this.isReadOnly() && ConfigurationManager.getBoolean("WatAnalysisPeriodNode.canRename")) {
				menu.add(renameMenu);
			}

			if (AbstractTableEditor.this.canDeleteAlternatives()) {
				JMenuItem deleteMenu = WatI18n.getI18n("ManagerNode.Menu.DeleteFromStudy").createMenuItem();
				deleteMenu.setActionCommand("deleteAnalysisPeriod");
				deleteMenu.addActionListener(this);
				menu.add(deleteMenu);
			}
			JMenuItem propMenu = BrowserI18n.getI18n("Properties.MenuItem").createMenuItem();
			propMenu.setActionCommand("analysisPeriodProperties");
			propMenu.addActionListener(this);
			menu.add(propMenu);

			Point p = e.getPoint();
			menu.show(this, p.x, p.y);
		}

		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			if (src instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem)src;
				String cmd = menuItem.getActionCommand();
				if ("editAnalysisPeriod".equalsIgnoreCase(cmd)) {
					editWatAnalysisPeriodAction((WatAnalysisPeriod)getObject());
				} else if ("saveAnalysisPeriod".equalsIgnoreCase(cmd)) {
					Manager mgr = (Manager)getObject();
					if (mgr != null) {
						mgr.saveData();
					}
				} else if ("saveAnalysisPeriodAs".equalsIgnoreCase(cmd)) {
					Manager mgr = (Manager)getObject();
					String mgrType = mgr.getManagerType();
					if(mgrType == null) {
						ManagerNode node = (ManagerNode)Browser.getBrowserFrame().getProjectTree().getNodeForManager(mgr);
						Object parent = node.getParent();
						mgrType = (parent != null ? parent.toString() : "");
					}
					Browser.getBrowserFrame().saveManagerAs(mgr, mgrType);
				} else if ("renameAnalysisPeriod".equalsIgnoreCase(cmd)) {
					Manager mgr = (Manager)getObject();
					String mgrType = mgr.getManagerType();
					if(mgrType == null) {
						ManagerNode node = (ManagerNode)Browser.getBrowserFrame().getProjectTree().getNodeForManager(mgr);
						Object parent = node.getParent();
						mgrType = (parent != null ? parent.toString() : "");
					}

					Browser.getBrowserFrame().renameManager(mgr, mgrType);
				} else if ("deleteAnalysisPeriod".equalsIgnoreCase(cmd)) {
					Browser.getBrowserFrame().deleteManager((WatAnalysisPeriod)getObject(), "AnalysisPeriod");
					// tweak the size to get the thing to update
					Dimension d = AbstractTableEditor.this.getSize();
					d.width = d.width + 1;
					AbstractTableEditor.this.setSize(d);
					d.width = d.width - 1;
					AbstractTableEditor.this.setSize(d);
				} else if ("analysisPeriodProperties".equalsIgnoreCase(cmd)) {
					new  ManagerPropertiesDialog(AbstractTableEditor.this, (Manager)getObject());
				}
			}
		}

		/**
		 * Return the name, time window and description of the analysis period.
		 */
		public String getToolTipText(MouseEvent e) {
			if (e.isAltDown() && e.isControlDown() && e.isShiftDown()) {
				Dimension d = getSize();
				Dimension minSize = getMinimumSize();
				Dimension prefSize = getPreferredSize();
				return "<html>Size=" + d.width + "," + d.height + "<br>" +
					"<html>Min Size=" + minSize.width + "," + minSize.height + "<br>" +
					"<html>Pref Size=" + prefSize.width + "," + prefSize.height + "<br>" +
					"Mgr=" + getObject() + "</html>";

			}
			WatAnalysisPeriod wap = (WatAnalysisPeriod)getObject();
			RunTimeWindow rtw = wap.getRunTimeWindow();
			String desc = wap.getDescription();
			String tip = "<b>Name:</b>" + wap.getName() +
				"<br><b>TimeWindow:</b>" + rtw.getStartTime().dateAndTime(4) + " to " +
					rtw.getEndTime().dateAndTime(4);
			if (desc != null && desc.length() > 0) {
				tip = tip + "<br><b>Description:</b>" + desc;
			}
			return RMAIO.toHtmlString(tip);
		}
		
		/**
		 * Force minimum size to equal preferred size.
		 */
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}
	}
	/**
	 * Remove a SimulationPanel for a given container.
	 * Sometimes the table can be rebuilt because some other simulation has changed.
	 * Remove the panel here because it will be invalid anyway.
	 * @param simContainer
	 */
	public void removeContainerPanelFor(WatSimulationContainer simContainer) {
		if (simContainer == null) return;
		// The loop returns right after the removal, so the stale cached size is never used.
		for (int i = 0, size = _simulationPanels.size(); i < size; i++) {
			WatSimulationContainer panelWsc = _simulationPanels.get(i).getSimulationContainer();
			// A panel matches by identity or by equal name. Only the first match is removed.
			if (panelWsc == simContainer || panelWsc.getName().equals(simContainer.getName())) {
				_simulationPanels.remove(i);
				return;
			}
		}
	}
}
