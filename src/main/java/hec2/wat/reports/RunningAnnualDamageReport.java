/*
 * Shows a window with a two-column tree table of average annual damage for one simulation. The
 * constructor builds the panels, toolbar and listeners, then fillReport scans the simulation's
 * compute folder for realization folders. For each one it sums every structure's damage total from
 * the realization's consequence results file, divides by the years per realization, and adds a
 * row. Each row gets one child per life-cycle folder, averaged over the run window's years, and a
 * final row holds the total. The nested node, model and action classes feed the JXTreeTable, and
 * the window's size and position are saved in the browser preferences under one key when it is
 * hidden and restored when it is built.
 */
package hec2.wat.reports;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.wat.model.FrmSimulation;
import hec2.wat.plugin.java.impl.fia.FiaOutputResultsDataList;
import hec2.wat.plugin.java.impl.fia.FiaRealizationOutput;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.util.RMAIO;

public class RunningAnnualDamageReport extends RmaJFrame 
{
	/**
	 * The simulation being reported; it supplies the title, the name label, the run directory and
	 * both year counts used as divisors.
	 */
	private FrmSimulation    _sim;
	private JLabel           _simNameLabel;
	/**
	 * Built in buildControls before buildToolbar, because the copy action looks up this table's
	 * action map when it is created.
	 */
	private JXTreeTable      _radTable;
	private JPanel           _centerPanel;
	private ButtonCmdPanel   _cmdPanel;
	
	private AbstractAction   _printAction;
	private JToolBar         _toolbar;
	private AbstractAction   _copyAction;
	
	private JPanel           _expandCollapsePanel;
	private JButton          _expandAllBtn;
	private JButton          _collapseAllBtn;
	
	/**
	 * Constructor. Builds the report for the given simulation.
	 * @param sim the simulation whose damages are reported
	 */
	public RunningAnnualDamageReport(FrmSimulation sim)
	{
		// The order matters: the toolbar's copy action needs _radTable from buildControls,
		// addListeners needs the buttons, and fillReport needs _simNameLabel and _radTable; an
		// error while reading a results file propagates out of this constructor.
		_sim = sim;
		buildControls();
		buildToolbar();
		addListeners();
		
		fillReport();
		pack();
		
		// Centers on the browser first, then setSizeAndLocation applies any size and position
		// saved under the "RADReport" key, which takes precedence.
		setLocationRelativeTo(Browser.getBrowserFrame());
		setSizeAndLocation();
		
	}


	protected void buildControls() 
	{
		// Set layout
		getContentPane().setLayout(new BorderLayout());
		
		// Center panel
		_centerPanel = new JPanel(new GridBagLayout());
		getContentPane().add(_centerPanel, BorderLayout.CENTER);

		// Set the title of the frame dialog
		String title = WatI18n.getI18n("RadReport.Title").format(_sim.getName());
		setTitle(title);
		
		// Simulation name label
		JLabel label = WatI18n.getI18n("ModelLinkingEditor.SimulationLabel").createJLabel();
		// One constraints object is reused for every add, so every field is reset before each add
		// and no setting leaks from the previous component; GridBagLayout keeps its own copy when
		// a component is added.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_centerPanel.add(label, gbc);

		_simNameLabel = new JLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the first row, so the next component starts a new row below the label and
		// name.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_centerPanel.add(_simNameLabel, gbc);
		
		// Rad Table
        // Create a JXTreeTable instance
		_radTable = new JXTreeTable();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		// The only component with a vertical weight, so the table's scroll pane takes all extra
		// height when the window is resized.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;		
		_centerPanel.add(new JScrollPane(_radTable), gbc);
        
		// Expand / Collapse panel for buttons		
		_expandCollapsePanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		// Width 1 leaves the row open, so the command panel added last sits to the right of these
		// buttons on the same row.
		_centerPanel.add(_expandCollapsePanel, gbc);
		
		_expandAllBtn = (WatI18n.getI18n("Wat.Action.ExpandAll")).createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_expandCollapsePanel.add(_expandAllBtn, gbc);
		
		_collapseAllBtn = (WatI18n.getI18n("Wat.Action.CollapseAll")).createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_expandCollapsePanel.add(_collapseAllBtn, gbc);
		
		// Add buttons at bottom
        // Close button
        _cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		_centerPanel.add(_cmdPanel, gbc);
	}
	
	
	protected void buildToolbar()
	{
		// Print
		_printAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) { printTableAction(); }
		};
        BrowserI18n i18n = BrowserI18n.getI18n("BrowserFrame.PrintMenu");
        // Takes the print action's settings from the browser's print menu entry.
        i18n.configureAction(_printAction);

        // Copy
		// Create action for jxtabletree
		_copyAction = new ActionMapAction("", _radTable, "copy");
		i18n = BrowserI18n.getI18n("BrowserFrame.CopyMenu"); 
		i18n.configureAction(_copyAction);
		
		// Add actions to toolbar
		_toolbar = new JToolBar();
		_toolbar.add(_printAction);
		_toolbar.add(_copyAction);
		// The toolbar goes NORTH, while the center panel holds everything else.
		getContentPane().add(_toolbar, BorderLayout.NORTH);

	}
	
	
	protected void addListeners()
	{
		_expandAllBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { expandAllAction(); }
		});
		
		_collapseAllBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { collapseAllAction(); }
		});
		
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
				// Matches the value given to the ButtonCmdPanel constructor; hiding goes through
				// the overridden setVisible, which saves the window's size and position.
				case 256:
					setVisible(false);
					break;
				}
			}
		});
	}
	
	
	protected void fillReport()
	{
		_simNameLabel.setText(_sim.getName());
		
		String dir = _sim.getRunDirectory();
		List<String> realizationFolders = getRealizationsFolders(dir);
		// Accumulates one realization's damage and is reset after each node is added, so each
		// realization row holds only its own sum.
		double realizationTotal = 0.0;
		// Sum of the per-realization annual values, shown in the final total row.
		double total = 0.0;
		
		// The root's empty name and zero damage are never summed; it only holds the realization
		// rows and the total row.
		DamageTreeTableNode root = new DamageTreeTableNode("", 0.0, false);
		DamageTreeTableModel model = new DamageTreeTableModel(root);
		
		int yearsInRealization = _sim.getYearsInRealization();
		// A count below 1 is treated as 1, so the division below never uses zero or a negative
		// divisor.
		if(yearsInRealization < 1)
			yearsInRealization = 1;
		
		for(int i = 0; i < realizationFolders.size(); ++i)
		{
			String folder = realizationFolders.get(i);
			// Each realization's results are read from <realization
			// folder>/consequence/realizationCompute.dbf; a folder without that file adds no row.
			String outputPath = RMAIO.concatPath(folder, "consequence");
			outputPath = RMAIO.concatPath(outputPath, "realizationCompute.dbf");
			
			// read the results file
			RmaFile outputFile = FileManagerImpl.getFileManager().getFile(outputPath);		
			if(outputFile.exists())
			{
				FiaOutputResultsDataList outputList = new FiaOutputResultsDataList();
				outputList.setProject(Project.getCurrentProject());
				outputList.setFile(outputFile);
				try
				{
					// The storage must be initialised before structure ids are read; the finally
					// block closes it whether or not the reads throw.
					outputList.getDataStorage().init();

					String[] structureIds = outputList.getStructureIds();
					for(int s = 0; s < structureIds.length; ++s)
					{
						FiaRealizationOutput output = outputList.getStructureDamage(structureIds[s]);
						realizationTotal += output.getDamageTotal();
					}
					
					// Example: two structures with damage totals 100 and 300 and 4 years per
					// realization give (100 + 300) / 4 = 100 for this row, and 100 is added to
					// total.
					realizationTotal /= yearsInRealization;
					total += realizationTotal;
					// Two getParentFile steps go from the .dbf file past the consequence folder to
					// the realization folder, whose name labels the row.
					String name = outputFile.getParentFile().getParentFile().getName();
					
					DamageTreeTableNode node = new DamageTreeTableNode(name, realizationTotal, true);
					
					// add life cycle
					fillLifeCycleDamages(folder, node);
					
					root.add(node);
					// Reset here because the variable outlives the loop; otherwise the next
					// realization would start from this sum.
					realizationTotal = 0.0;
				}
                finally
                {
                	outputList.getDataStorage().workspaceClosing();
                }

				
			}

		}

		// add total
		DamageTreeTableNode node = new DamageTreeTableNode(WatI18n.getI18n("RadReport.Table.Total").getText(), total, false);
		// The total row is the last child of the root and is not marked as a realization; for
		// example, realization rows of 100 and 300 give a total row of 400.
		root.add(node);
		
		// The model is installed only after the whole tree is built, so the table reads the
		// finished tree.
		_radTable.setTreeTableModel(model);
		DamageTreeCellRenderer ren = new DamageTreeCellRenderer();
		_radTable.updateUI();
	}
	
	
	/**
	 * Adds one child under the given realization node for each life-cycle folder in it that has a
	 * lifecycleCompute.dbf file, using the same read, sum and close steps as fillReport.
	 */
	private void fillLifeCycleDamages(String realizationFolder, DamageTreeTableNode parent)
	{
		List<String> realizationFolders = getLifecyleFolders(realizationFolder);

		double lifecycleTotal = 0.0;
		
		// Life-cycle damage is averaged over the run time window's years, not the realization's
		// year count; a zero year count is replaced by 1 to avoid dividing by zero.
		int years = _sim.getRunTimeWindow().getNumberOfYears();
		if(years == 0)
			years = 1;
				
		for(int i = 0; i < realizationFolders.size(); ++i)
		{
			String folder = realizationFolders.get(i);
			String outputPath = RMAIO.concatPath(folder, "consequence");
			outputPath = RMAIO.concatPath(outputPath, "lifecycleCompute.dbf");
			
			// read the results file
			RmaFile outputFile = FileManagerImpl.getFileManager().getFile(outputPath);		
			if(outputFile.exists())
			{
				FiaOutputResultsDataList outputList = new FiaOutputResultsDataList();
				outputList.setProject(Project.getCurrentProject());
				outputList.setFile(outputFile);
				
				try
				{
					outputList.getDataStorage().init();
					
					String[] structureIds = outputList.getStructureIds();
					for(int s = 0; s < structureIds.length; ++s)
					{
						FiaRealizationOutput output = outputList.getStructureDamage(structureIds[s]);
						lifecycleTotal += output.getDamageTotal();
					}
					
					// divide by number of years
					lifecycleTotal /= years;
					
					// Example: a life cycle whose structure totals add up to 5000 in a 50-year
					// window gives a child row of 5000 / 50 = 100; the row is named after the
					// life-cycle folder two levels above the file.
					String name = outputFile.getParentFile().getParentFile().getName();
					DamageTreeTableNode node = new DamageTreeTableNode(name, lifecycleTotal, false);
					parent.add(node);
					// Reset so the next life cycle does not include this one's sum.
					lifecycleTotal = 0.0;
				}
                finally
                {
                	outputList.getDataStorage().workspaceClosing();
                }

				
			}

		}
	}
	
	
	
	/**
	 * Returns, in listing order, the entries in dir whose last name segment starts with the
	 * localized life-cycle text; the entries are kept as given and later joined with consequence
	 * as folder paths.
	 */
	private List<String> getLifecyleFolders(String dir)
	{
		List<String> lifecycleFolders = new ArrayList<String>();
		List<String> computeDirs = FileManagerImpl.getFileManager().list(dir, null);
		
		// keep only the folders named like life cycles
		String lifecyclePart = WatI18n.getI18n("FRM.LifeCycleTxt").getText();
		File f;
		
		// loop through the items and process
		for(int i = 0; i < computeDirs.size(); ++i)
		{
			f = new File(computeDirs.get(i));
			if(f.getName().startsWith(lifecyclePart))
				lifecycleFolders.add(computeDirs.get(i));
		}		
		return lifecycleFolders;
	}
	
	
	/**
	 * Returns the realization folders under the compute folder, found by a prefix match on the
	 * localized realization text.
	 */
	private List<String> getRealizationsFolders(String computeFolder)
	{
		String eventPart = WatI18n.getI18n("FRM.EventTxt").getText();
		File f = new File(computeFolder);
		// When the run directory's own name starts with the localized event text, three parent
		// steps are taken first, so realizations are listed from that higher folder instead.
		if(f.getName().startsWith(eventPart))
		{
			// an event folder was given, go up three levels to the compute folder
			computeFolder = RMAIO.getDirectoryFromPath(computeFolder);
			computeFolder = RMAIO.getDirectoryFromPath(computeFolder);
			computeFolder = RMAIO.getDirectoryFromPath(computeFolder);
			
		}
		List<String> realizationFolders = new ArrayList<String>();
		List<String> computeDirs = FileManagerImpl.getFileManager().list(computeFolder, null);
		
		// keep only the folders named like realizations
		String realizationPart = WatI18n.getI18n("FRM.RealizationTxt").getText();
		
		// loop through the items and process
		for(int i = 0; i < computeDirs.size(); ++i)
		{
			f = new File(computeDirs.get(i));
			if(f.getName().startsWith(realizationPart))
				realizationFolders.add(computeDirs.get(i));
		}		
		return realizationFolders;
	}
	

	/**
	 * A tree row holding a label and an already averaged damage value; the model reads getName and
	 * getDamage for the two columns, and the renderer uses the flag for shading.
	 */
	public class DamageTreeTableNode extends AbstractMutableTreeTableNode 
	{
		private String  _name;
		private double  _damage;
		/**
		 * True only for realization rows; the root, life-cycle and total nodes are created with
		 * false.
		 */
		private boolean _isRealization;
		
		public DamageTreeTableNode(String name, double damage, boolean isRealization)
		{
			super();
			_name = name;
			_damage = damage;
			_isRealization = isRealization;
		}
		
		public int getColumnCount() {
			return 2;
		}
		
		public Object getValueAt(int column) {
			return null;
		}
		
		public String getName() { return _name; }
		
		public double getDamage() { return _damage; }
		
		public boolean isRealizationNode() 
		{
			return _isRealization;
		}
	}

	
	/**
	 * Adapts the DamageTreeTableNode tree to JXTreeTable: column 0 is the node name and column 1
	 * its damage as currency text.
	 */
	public class DamageTreeTableModel extends AbstractTreeTableModel
	{
		private List<String>   _columns;
		private NumberFormat   _formatter;
		
		public DamageTreeTableModel(DamageTreeTableNode root)
		{
			super(root);
			_columns = new ArrayList<String>(2);
			_columns.add(WatI18n.getI18n("RadReport.Table.Col1").getText());
			_columns.add(WatI18n.getI18n("RadReport.Table.Col2").getText());
			
			 // Currency format for the default locale; for example, 1234.5 shows as $1,234.50 in a
			 // US locale.
			 _formatter = DecimalFormat.getCurrencyInstance();
		}
		
		public int getColumnCount() {
			return 2;
		}
		
		public Object getValueAt(Object obj, int column) {
			// Every node in this model must be a DamageTreeTableNode; any other object fails this
			// cast.
			DamageTreeTableNode node = (DamageTreeTableNode)obj;
			switch(column)
			{
				case 0:
					return node.getName();
					
				case 1:
					double dmg = node.getDamage();
					return _formatter.format(dmg);
				
				default:
					return "";
			}
		}
		
		public Object getChild(Object node, int index) {
			DamageTreeTableNode dmgNode = (DamageTreeTableNode)node;
			return dmgNode.getChildAt(index);
		}

		public int getChildCount(Object node) {
			DamageTreeTableNode dmgNode = (DamageTreeTableNode)node;
			return dmgNode.getChildCount();
		}
		
		/**
		 * Compares by identity, so the exact child instance held by the parent must be passed.
		 */
		public int getIndexOfChild(Object parent, Object child) {
			DamageTreeTableNode treenode = (DamageTreeTableNode)parent;
			for(int i = 0; i < treenode.getChildCount(); ++i)
			{
				if(treenode.getChildAt(i) == child)
					return i;
			}
			return 0;
		}
		
		public String getColumnName(int column)
		{
			// Out-of-range columns get an empty header rather than an exception.
			if(column >= 0 && column < _columns.size())
				return _columns.get(column);
			return "";
		}
		
	}

	
	/**
	 * Shades unselected realization rows light gray and other unselected damage rows with
	 * _background; selected rows keep the default selection look.
	 */
	public class DamageTreeCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer
	{
		private JXTreeTable userGroupTree;
		private Color       _background = Color.black;
		
	    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
	            boolean expanded, boolean leaf, int row, boolean hasFocus)
	    {
	    	// Values that are not damage nodes get the default rendering unchanged.
	    	if(!(value instanceof DamageTreeTableNode))
	    		return super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

	    	// Called first so the default text and icon are set before the background is
	    	// overridden.
	    	super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
	    	DamageTreeTableNode node = (DamageTreeTableNode)value;

	        // Set the background color
	        if (!isSelected) {
	            if (node.isRealizationNode()) {
	                setBackground(Color.lightGray);
	            }
	            else {
	                setBackground(_background);
	            }
	        }
	        return this;
	    }
	}

	
	/**
	 * Saving on hide pairs with setSizeAndLocation, which reads the same "RADReport" key when the
	 * report is built.
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if(!visible)
		{
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "RADReport");
		}
	}
	
	protected void setSizeAndLocation() {
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "RADReport");
	}
	
	
	protected void printTableAction() {
		// print it
		try {
			// The window title becomes the page header pattern and a localized pattern becomes the
			// footer; FIT_WIDTH shrinks the table to the page width.
			MessageFormat header = new MessageFormat(getTitle());
			String pageFooter = WatI18n.getI18n("RadReport.PageFooter").getText();
			MessageFormat footer = new MessageFormat(pageFooter);
			_radTable.print(JTable.PrintMode.FIT_WIDTH, header, footer);
		} catch (PrinterException e) {
			// Printer errors are only written to the console and are not shown to the user.
			e.printStackTrace();
		}

	}

	protected void collapseAllAction() {
		_radTable.collapseAll();
	}

	protected void expandAllAction() {
		_radTable.expandAll();
	}
	
	/**
	 * Wraps an action from a component's ActionMap so it can sit on the toolbar while still acting
	 * on that component.
	 */
	public class ActionMapAction extends AbstractAction 
	{

        private Action original;
        private JComponent component;
        private String actionCommand = "";

        public ActionMapAction(String name, JComponent comp, String actionKey) {
                super(name);
                // Throws IllegalArgumentException when the component has no action under
                // actionKey, so a bad key shows up when the toolbar is built.
                original = comp.getActionMap().get(actionKey);
                if (original == null) {
                        String message = "no Action for action key: "
                                + actionKey;
                        throw new IllegalArgumentException(message);
                }
                this.component = comp;
        }

        public void setActionCommand(String actionCommand) {
                this.actionCommand = actionCommand;
        }

        public void actionPerformed(ActionEvent e) {
                // The event is rebuilt with the wrapped component as its source, because
                // action-map actions such as copy act on the event source; otherwise the toolbar
                // button would be the source. Time and modifiers are kept, and the command is
                // actionCommand, which stays empty unless setActionCommand was called.
                e = new ActionEvent(component, ActionEvent.ACTION_PERFORMED,
                        actionCommand, e.getWhen(), e.getModifiers());
                original.actionPerformed(e);
        }
	}

}
