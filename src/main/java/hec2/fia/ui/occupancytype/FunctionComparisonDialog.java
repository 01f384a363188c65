/*
 * Dialog that plots chosen occupancy types' damage functions of one kind side by side. A radio
 * group picks the kind and a checkbox tree picks the occupancy types; either change calls
 * fillPlot, which looks each checked type up by name in the manager, turns its function into plot
 * data, and rebuilds the plot panel with a percent plot, a dollar plot or both, depending on the
 * units found. fillForm must run after construction, since it builds the tree root that fillPlot
 * walks and hooks the tree to the plot. Printing goes through a preview that calls back into
 * print, which delegates to the plot panel.
 */
package hec2.fia.ui.occupancytype;

import hec.gfx2d.G2dData;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleArray;
import hec.model.DataObject;
import hec.watershed.client.DefaultEditorNode;

import hec2.fia.model.DamageFunction;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.PrintPreview;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.event.ReflectActionListener;
import rma.swing.event.TreeModelAdapter;
import rma.swing.tree.CheckBoxEditor;
import rma.swing.tree.CheckBoxRenderer;

/**
 * This class provides a dialog interface to plot and compare occupancy type depth-damage functions.
 * Comparison is for structure, content, other and car depth-damage functions.
 */
public class FunctionComparisonDialog extends RmaJDialog
  implements Printable
{
	/**
	 * Members of one ButtonGroup, so only one is selected; radioButtonAction turns the selection
	 * into _damageFunctionType.
	 */
	RmaJRadioButton		_structureRadioButton, _contentRadioButton,  _otherRadioButton,  _carRadioButton;
	JTree                  _occTypeTree;
	/**
	 * Null until fillForm runs; fillPlot reads its children, so it must not run before fillForm.
	 */
	DefaultEditorNode      _occTypeRootNode;
	/**
	 * Used both for the names shown in the tree and to find each checked occupancy type by name
	 * when plotting.
	 */
	OccupancyTypeManager	_occTypeDataList;
	G2dPanel               _g2dPanel;
	/**
	 * Index passed to OccupancyType.getDamageFunction: 0 structure, 1 content, 2 other, 4 car. It
	 * starts at 0 to match the Structure button, which is selected by default.
	 */
	int                    _damageFunctionType = 0;

	/** Standard Dialog constructor */
	public FunctionComparisonDialog(Frame parent, boolean modal, OccupancyTypeManager occTypeManager)
	{
		super(parent, modal);
		// The manager is assigned after the controls and menus are built, so neither build step
		// can read it; the tree is filled only by fillForm.
		buildControls();
		buildMenus();

		_occTypeDataList = occTypeManager;
	}

	/** Standard Dialog constructor */
	public FunctionComparisonDialog(Dialog parent, OccupancyTypeManager occTypeManager)
	{
		super(parent, parent.isModal());
		buildControls();
		buildMenus();

		_occTypeDataList = occTypeManager;
	}

	/** Fill form from data */
	public void fillForm()
	{
		// A TreeMap sorts the names and keeps one entry per duplicate name; every name starts
		// unchecked (FALSE), and null entries are skipped.
		Map childrenMap = new TreeMap();
		DataObject occTypes[] = (DataObject [])_occTypeDataList.getObjectArray();
		for (int ii = 0; ii < occTypes.length; ii++)
		{
			if (occTypes[ii] != null)
				childrenMap.put(occTypes[ii].getName(), Boolean.FALSE);
		}

		_occTypeRootNode = new DefaultEditorNode("Structure Occupancy Types", childrenMap, true);
		DefaultTreeModel model = (DefaultTreeModel)_occTypeTree.getModel();
		model.setRoot(_occTypeRootNode);
		// Any node change reported by the model, such as ticking a checkbox, rebuilds the plot.
		model.addTreeModelListener(new TreeModelAdapter()
			{
				public void treeNodesChanged(TreeModelEvent e)
				{
					fillPlot();
				}
			});
                
                // Shows both the dollar and percent plots before anything is checked.
                configurePlotPanel(true,true);
	}

        private void configurePlotPanel(boolean hasPercent, boolean hasDollar)
        {
            // The global plot defaults are swapped out only while this panel is configured and
            // restored at the end, so other plots keep their own defaults.
            PlotDefaults oldDefaults = PlotDefaultsManager.getDefaults();
            PlotDefaultsManager.setDefaults(new HotPlotDefaults());
                
            G2dPanelProp prop = new G2dPanelProp();
            prop.hasTitle = true;
            prop.titleProp.drawTitle = true;
            prop.titleProp.text = "Depth-Damage Functions";
            prop.hasToolbar = false;
            prop.hasLegend = true;
            prop.legendProp.layoutPosition = 1;
            
            // The dollar plot is added first with no row set and no x tics; the percent plot goes
            // in row 1 and alone draws the x label. With both true the plots stack and the label
            // appears once; with neither true the panel gets no plots.
            if (hasDollar)
            {
                G2dPlotProp plotprop = new G2dPlotProp();
                plotprop.hasXScroll = false;
                plotprop.hasYScroll = false;
                plotprop.x1AxisProp.name = "Elevations";
                plotprop.x1AxisProp.type = 0;
                plotprop.y1AxisProp.name = "Damage ($)";
                plotprop.x1AxisProp.numTicLabelLayers = 1;
                plotprop.hasX1Label = false;
                plotprop.y1AxisProp.isReversed = true;
                plotprop.x1AxisProp.isDefaultLimits = false;
                plotprop.hasX1Tics = false;
                prop.addPlotProp(plotprop);
            }

            if (hasPercent)
            {
                G2dPlotProp plotprop = new G2dPlotProp();
                plotprop.hasXScroll = false;
                plotprop.hasYScroll = false;
                plotprop.x1AxisProp.name = "Elevations";
                plotprop.x1AxisProp.type = 0;
                plotprop.y1AxisProp.name = "Percent (%)";
                plotprop.x1AxisProp.numTicLabelLayers = 1;
                plotprop.hasX1Label = true;
                plotprop.y1AxisProp.isReversed = true;
                plotprop.x1AxisProp.isDefaultLimits = false;
                plotprop.row = 1;
                prop.addPlotProp(plotprop);
            }

            _g2dPanel.configurePanel(prop);

            PlotDefaultsManager.setDefaults(oldDefaults);
        }
        
	public void radioButtonAction()
	{
		if (_structureRadioButton.isSelected())
		{
			_damageFunctionType = 0;
		}
		else if (_contentRadioButton.isSelected())
		{
			_damageFunctionType = 1;
		}
		else if (_otherRadioButton.isSelected())
		{
			_damageFunctionType = 2;
		}
		else if (_carRadioButton.isSelected())
		{
			// Car maps to 4, not 3.
			_damageFunctionType = 4;
		}

		fillPlot();
	}

	private void fillPlot()
	{
		// Walks every child of the root and keeps only the checked ones; nodes whose function or
		// data is missing yield null and are left off the plot.
		ArrayList plotObjects = new ArrayList(_occTypeRootNode.getChildCount());
                boolean hasPercent = false;
                boolean hasDollar = false;
		for (int ii = 0; ii < _occTypeRootNode.getChildCount(); ii++)
		{
			DefaultEditorNode node = (DefaultEditorNode)_occTypeRootNode.getChildAt(ii);
			if (node.isSelected())
			{
				String occTypeName = (String)node.getUserObject();
				OccupancyType occType = (OccupancyType)_occTypeDataList.getObject(occTypeName);
				DamageFunction function = occType.getDamageFunction(_damageFunctionType);
				G2dData plotData = createPlotData(occTypeName, function);
                                // These unit strings must match those set in createPlotData.
                                // Example: one checked type with a PERCENT function and one with a
                                // dollar function sets both flags, giving two stacked plots.
                                if(plotData != null && plotData.yunits.equals("Percent (%)"))
                                    hasPercent = true;
                                else if(plotData != null && plotData.yunits.equals("Damage ($)"))
                                    hasDollar = true;
				if (plotData != null)
					plotObjects.add(plotData);
			}
		}
                
                // The panel is hidden while its plots are rebuilt for the units found and the new
                // data is installed, then shown again.
                _g2dPanel.setVisible(false);
                configurePlotPanel(hasPercent,hasDollar);
		_g2dPanel.setPlotObjects(plotObjects);
		_g2dPanel.setVisible(true);
	}

	/**
	 * Returns null when the function or either of its arrays is missing. The y units come from the
	 * function type, PERCENT giving the percent label and any other type the dollar label, which
	 * fillPlot uses to choose the plots.
	 */
	private G2dData createPlotData(String name, DamageFunction function)
	{
		if (function == null)
			return null;

		double xData[] = function.getXData();
		double yData[] = function.getYData();

		if (xData == null || yData == null)
			return null;

		SimpleArray sa = new SimpleArray();
		sa.xdata = xData;
		sa.ydata = yData;
		sa.name = name;
		sa.xunits = "Elevations";
		if (function.getFunctionType() == DamageFunction.PERCENT)
		   sa.yunits = "Percent (%)";
		else
		   sa.yunits = "Damage ($)";
		sa.setXAxisType(0);
		sa.setYAxisType(0);
		return sa;
	}

	public void plotAction()
	{
	}

	public void printAction()
	{
		// The preview is opened on its own thread, so the menu action returns at once; this dialog
		// is passed both as owner and as the Printable it previews.
		Thread thread = new Thread(new Runnable()
				{
					public void run()
					{
						new PrintPreview(FunctionComparisonDialog.this, FunctionComparisonDialog.this, "Print Preview");
					}
				});
		thread.start();
	}

	public int print(Graphics g, PageFormat pf, int pageNum)
		throws PrinterException
	{
		// Page layout and the page count come from the plot panel.
		return (_g2dPanel.print(g, pf, pageNum));
	}

	public void closeAction()
	{
		// Hides rather than disposes, as the close button and window close do too.
		this.setVisible(false);
	}

	protected void buildMenus()
	{
		JMenuBar menuBar = new JMenuBar();

		// File menu
		JMenu menu = new JMenu("File");
		menu.setMnemonic('F');
		menuBar.add(menu);

		// File Print menu item
		JMenuItem menuItem = new JMenuItem("Print");
		menuItem.setMnemonic('P');
		// Listeners are bound to methods by name string, so these strings must stay in step with
		// the public action methods.
		menuItem.addActionListener(new ReflectActionListener(this, "printAction"));
		menu.add(menuItem);

		// File Plot menu item
		menuItem = new JMenuItem("Plot");
		menuItem.setMnemonic('L');
		menuItem.addActionListener(new ReflectActionListener(this, "plotAction"));
		menu.add(menuItem);

		// Close menu item
		menuItem = new JMenuItem("Close");
		menuItem.setMnemonic('C');
		menuItem.addActionListener(new ReflectActionListener(this, "closeAction"));
		menu.add(menuItem);

		setJMenuBar(menuBar);
	}

	protected void buildControls()
	{
		setTitle("Depth-Damage Function Comparison");

		getContentPane().setLayout(new GridBagLayout());

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("Depth-Damage Function Type:"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		// The constants are static fields of GridBagConstraints reached through the instance.
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(panel, gbc);

		_structureRadioButton = new RmaJRadioButton("Structure");
		// Selected by default to match the initial _damageFunctionType of 0.
		_structureRadioButton.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		panel.add(_structureRadioButton, gbc);

		_contentRadioButton = new RmaJRadioButton("Content");
		gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		panel.add(_contentRadioButton, gbc);
		
		_otherRadioButton = new RmaJRadioButton("Other");
		gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		panel.add(_otherRadioButton, gbc);
		
		_carRadioButton = new RmaJRadioButton("Car");
		gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		panel.add(_carRadioButton, gbc);

		ButtonGroup bg = new ButtonGroup();
		bg.add(_structureRadioButton);
		bg.add(_contentRadioButton);
		bg.add(_otherRadioButton);
		bg.add(_carRadioButton);

		ActionListener al = new ReflectActionListener(this, "radioButtonAction");
		_structureRadioButton.addActionListener(al);
		_contentRadioButton.addActionListener(al);
		_otherRadioButton.addActionListener(al);
		_carRadioButton.addActionListener(al);

		// Empty placeholder root; fillForm replaces it with the occupancy type node.
		_occTypeTree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
		// The tree must be editable for the checkbox editor to toggle nodes, which in turn drives
		// the model events that replot.
		_occTypeTree.setEditable(true);
		CheckBoxRenderer renderer = new CheckBoxRenderer();
		CheckBoxEditor editor = new CheckBoxEditor();
		_occTypeTree.setCellRenderer(renderer);
		_occTypeTree.setCellEditor(editor);

		JScrollPane sp = new JScrollPane(_occTypeTree);
		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weighty = 1.0;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(sp, gbc);

		_g2dPanel = new G2dPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		// Adds 400 pixels to the plot's minimum width so it is not squeezed beside the tree.
		gbc.ipadx = 400;
		getContentPane().add(_g2dPanel, gbc);

		// The same 256 is tested in the listener below as the close button's id.
		ButtonCmdPanel buttonPanel = new ButtonCmdPanel(256);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(buttonPanel, gbc);
		buttonPanel.addCmdPanelListener(new ButtonCmdPanelListener()
				{
					public void buttonCmdActionPerformed(ActionEvent a)
					{
						// 256 is the close button id
						if (a.getID() == 256)
							setVisible(false);
					}
				});

		// Closing the window only hides the dialog, matching closeAction.
		addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent e)
					{
						setVisible(false);
					}
				});
	}
}
