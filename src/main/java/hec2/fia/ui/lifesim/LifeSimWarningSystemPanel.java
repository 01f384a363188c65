/*
 * Shows editable Day and Night warning system functions for one area, each on its own tab with a
 * function chooser, an error distribution type chooser, a value table and a plot. setLifeSimModel
 * fills the choosers from the model and loads the stored functions; edits and pastes replot the
 * table and check its cells. Failing cells turn red and carry their message as a tooltip through a
 * per-table error map. savePanel validates, writes the table data back into the selected function
 * objects and stores them in the model.
 */
package hec2.fia.ui.lifesim;

import hec.geometry.Axis;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.Viewport;
import hec.gfx2d.ViewportLayout;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.model.lifesim.WarningSystemFunction;
import hec2.fia.ui.occupancytype.ErrorDistributionTypePlotData;
import hec2.fia.ui.validator.CellValidationError;
import hec2.fia.ui.validator.MonitonicallyIncreasingSampleValidator;
import hec2.fia.ui.validator.MonitonicallyIncreasingValidator;
import hec2.fia.ui.validator.TableValidationErrorsException;
import hec2.fia.ui.validator.Validator;
import hec2.fia.ui.validator.ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator;
import hec2.fia.ui.validator.ValuesReachOneHundred;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class LifeSimWarningSystemPanel extends AbstractEditorPanel
{

	WarningSystemEffectivenessTableModel mEffectivenessTableModel = null;
	/**
	 * Chooser entry for creating a new function: when the selected entry's name matches this one,
	 * the user is asked for a name and a new function is created.
	 */
	WarningSystemFunction CUSTOM = new WarningSystemFunction("User Defined");
	boolean DONT_DISPLAY_FUNCTION_CHANGE = false;
	boolean IGNORE_COMBOBOX_EVENT = true;
	WarningSystemTableModel mDayWarningSystemTableModel;
	WarningSystemTableModel mNightWarningSystemTableModel;

	/** Creates new form LifeSimWarningSystemPanel */
	public LifeSimWarningSystemPanel()
	{
		// Builds the components first, because every later step uses the combos and tables it
		// creates.
		initComponents();

		// Replaces the generated placeholder items with the real distribution type names, so each
		// selection is a string that ErrorDistributionType can turn into a type code.
		mDayErrorDistributionTypeComboBox.setModel(new RmaListModel(false, ErrorDistributionType.ErrorDistributionStrings));
		mNightErrorDistributionTypeComboBox.setModel(new RmaListModel(false, ErrorDistributionType.ErrorDistributionStrings));
		
		mDayWarningSystemTableModel = new WarningSystemTableModel();
		mNightWarningSystemTableModel = new WarningSystemTableModel();

		mDayWarningSystemTable.setModel(mDayWarningSystemTableModel);
		mNightWarningSystemTable.setModel(mNightWarningSystemTableModel);

		// After each finished cell edit, the Day curve is replotted and the table is checked
		// again; failures are painted on the table instead of being shown in a dialog.
		mDayWarningSystemTable.addCellEditorListener(new CellEditorListener()
		{
			public void editingStopped(ChangeEvent e)
			{
				plotDayData();
				
				try
				{
					// The edit-time check leaves out ValuesReachOneHundred, which only
					// validateData applies, so a curve that does not yet reach 100 is not flagged
					// while it is being typed.
					List<Validator> asList = Arrays.asList(
							new MonitonicallyIncreasingValidator(), 
							new ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator());					
					
					Object selectedItem = mDayErrorDistributionTypeComboBox.getSelectedItem();
					MonitonicallyIncreasingSampleValidator daySampleV = null;
					List<Validator> list = new ArrayList<Validator>(asList);
					// With no distribution type selected, only the two base checks run; otherwise
					// a sample check for that type is added, using the same bounds as
					// validateData.
					if (selectedItem != null)
					{
						int etype = ErrorDistributionType.getErrorDistributionType(selectedItem.toString());
						daySampleV = new MonitonicallyIncreasingSampleValidator(etype, new double[] {.00001, .99999});
						list.add(daySampleV);
					}

					validateTable(mDayWarningSystemTable, mDayWarningSystemTableModel, "Day Warning System Function", list);
				}
				catch (IOException ex)
				{
					RMAIO.postError(LifeSimWarningSystemPanel.this, ex.getMessage());
				}
				catch (TableValidationErrorsException ex)
				{
					renderTableValidationErrors(mDayWarningSystemTable, ex);
				}
			}

			public void editingCanceled(ChangeEvent e)
			{
			}
		});

		// Same flow as the Day listener, applied to the Night table, its combo and its plot.
		mNightWarningSystemTable.addCellEditorListener(new CellEditorListener()
		{
			public void editingStopped(ChangeEvent e)
			{
				plotNightData();
				
				try
				{
					List<Validator> asList = Arrays.asList(
							new MonitonicallyIncreasingValidator(), 
							new ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator());					
					
					Object selectedItem = mNightErrorDistributionTypeComboBox.getSelectedItem();
					MonitonicallyIncreasingSampleValidator daySampleV = null;
					List<Validator> list = new ArrayList<Validator>(asList);
					if (selectedItem != null)
					{
						int etype = ErrorDistributionType.getErrorDistributionType(selectedItem.toString());
						daySampleV = new MonitonicallyIncreasingSampleValidator(etype, new double[] {.00001, .99999});
						list.add(daySampleV);
					}

					validateTable(mNightWarningSystemTable, mNightWarningSystemTableModel, "Night Warning System Function", list);
				}
				catch (IOException ex)
				{
					RMAIO.postError(LifeSimWarningSystemPanel.this, ex.getMessage());
				}
				catch (TableValidationErrorsException ex)
				{
					renderTableValidationErrors(mNightWarningSystemTable, ex);
				}
			}

			public void editingCanceled(ChangeEvent e)
			{
			}
		});
		
		// Double editors for every column, including the first.
		updateTableRenderers(mDayWarningSystemTable);
		updateTableRenderers(mNightWarningSystemTable);
	}

	/**
	 * The Day tab's panel, for callers that place the editor by itself.
	 */
	public JComponent getDayWarningSystemEditorComponent()
	{
		return jPanel2;
	}

	public JComponent getNightWarningSystemEditorComponent()
	{
		return jPanel3;
	}

	/**
	 * Run again whenever a table's data or distribution type is reset, so the double editors and
	 * multi-line headers cover the table's current columns.
	 */
	private void updateTableRenderers(RmaJTable table)
	{
		table.setDoubleCellEditor(0, table.getColumnCount() - 1, true);

		table.setMlHeaderRenderer();
	}
	/**
	 * Per-table cell errors, keyed by "(row,column)" text and filled by
	 * renderTableValidationErrors; an absent or empty map means the table has no marked cells.
	 */
	Map<RmaJTable, Map<String, String>> validationErrors = new HashMap<RmaJTable, Map<String, String>>();
	/**
	 * Writing and reading keys both use this one format, so they always match; MessageFormat
	 * applies locale number formatting, so row 1234 gives a key such as "(1,234,0)" on both sides.
	 */
	MessageFormat errorKeyFormat = new MessageFormat("({0},{1})");

	/**
	 * Returns the error message for the cell under the mouse, or null so the table falls back to
	 * its normal tooltip, for example when the table has no errors or that cell passed.
	 */
	private String getValidationErrorToolsTips(MouseEvent e, RmaJTable table)
	{
		Map<String, String> errors = validationErrors.get(table);
		if (errors != null && !errors.isEmpty())
		{
			Point p = e.getPoint();
			int column = table.columnAtPoint(p);
			int row = table.rowAtPoint(p);
			// Builds the key with the same row and column order that renderTableValidationErrors
			// uses.
			String key = errorKeyFormat.format(new Integer[]
					{
						row, column
					});

			String error = errors.get(key);
			if (error == null || error.isEmpty())
			{
				return null;
			}

			return error;
		}
		return null;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold desc="Generated Code">
	private void initComponents()
	{

		jTabbedPane1 = new javax.swing.JTabbedPane();
		jPanel2 = new javax.swing.JPanel();
		mDayWarningSystemFunctionComboBox = new javax.swing.JComboBox();
		jLabel7 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		mDayErrorDistributionTypeComboBox = new javax.swing.JComboBox();
		jPanel1 = new javax.swing.JPanel();
		mDayWarningSystemPlot = new G2dPanel();
		jScrollPane2 = new javax.swing.JScrollPane();
		// The table shows validation messages as tooltips, and because a paste does not go through
		// the cell editor listener, the override replots after pasting.
		mDayWarningSystemTable = new RmaJTable(){
			public String getToolTipText(MouseEvent event)
			{
				String tip = getValidationErrorToolsTips(event, this);
				if (tip == null)
				{
					return super.getToolTipText(event);
				}
				else
				{
					return tip;
				}
			}
			public void paste()
			{
				super.paste();
				plotDayData();
			}
		};
		jPanel3 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		mNightWarningSystemFunctionComboBox = new javax.swing.JComboBox();
		jLabel2 = new javax.swing.JLabel();
		mNightErrorDistributionTypeComboBox = new javax.swing.JComboBox();
		jPanel4 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		// Night counterpart of the Day table override.
		mNightWarningSystemTable = new RmaJTable(){
			public String getToolTipText(MouseEvent event){
				String tip = getValidationErrorToolsTips(event, this);
				if (tip == null)
				{
					return super.getToolTipText(event);
				}
				else
				{
					return tip;
				}
			}
			
			public void paste()
			{
				super.paste();
				plotNightData();
			}
		};
		mNightWarningSystemPlot = new G2dPanel();

		// Choosing a function loads it into the Day table, or creates a new one when the entry for
		// creating one is picked.
		mDayWarningSystemFunctionComboBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mDayWarningSystemFunctionComboBoxActionPerformed(evt);
			}
		});

		jLabel7.setText("Warning System:");

		jLabel3.setText("Error Distribution Type:");

		// Placeholder items; the constructor replaces this model with the real distribution type
		// names.
		mDayErrorDistributionTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]
				{
					"Item 1", "Item 2", "Item 3", "Item 4"
				}));
		mDayErrorDistributionTypeComboBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mDayErrorDistributionTypeComboBoxActionPerformed(evt);
			}
		});

		jPanel1.setLayout(new java.awt.GridBagLayout());

		GroupLayout mDayWarningSystemPlotLayout = new GroupLayout(mDayWarningSystemPlot);
		mDayWarningSystemPlot.setLayout(mDayWarningSystemPlotLayout);
		mDayWarningSystemPlotLayout.setHorizontalGroup(
				mDayWarningSystemPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
		mDayWarningSystemPlotLayout.setVerticalGroup(
				mDayWarningSystemPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
		// The plot sits to the right of the table, with internal padding of 200 so it keeps a
		// usable size while the table takes the extra space.
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 200;
		gridBagConstraints.ipady = 200;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		jPanel1.add(mDayWarningSystemPlot, gridBagConstraints);

		jScrollPane2.setMinimumSize(new java.awt.Dimension(100, 100));

		jScrollPane2.setViewportView(mDayWarningSystemTable);

		// The table fills the first grid cell and receives all extra width and height through its
		// weights.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		jPanel1.add(jScrollPane2, gridBagConstraints);

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addGroup(jPanel2Layout.createSequentialGroup().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel3).addComponent(jLabel7)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(mDayWarningSystemFunctionComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(mDayErrorDistributionTypeComboBox, 0, 490, Short.MAX_VALUE)))).addContainerGap()));
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel7).addComponent(mDayWarningSystemFunctionComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel3).addComponent(mDayErrorDistributionTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE).addContainerGap()));


		// The Day tab holds the function and distribution choosers above the table-and-plot panel.
		jTabbedPane1.addTab("Day", jPanel2);

		jLabel1.setText("Warning System:");

		mNightWarningSystemFunctionComboBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mNightWarningSystemFunctionComboBoxActionPerformed(evt);
			}
		});

		jLabel2.setText("Error Distribution Type:");

		mNightErrorDistributionTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]
				{
					"Item 1", "Item 2", "Item 3", "Item 4"
				}));
		mNightErrorDistributionTypeComboBox.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mNightErrorDistributionTypeComboBoxActionPerformed(evt);
			}
		});

		// The Night panel uses the same grid arrangement as the Day panel, with the table at x 0
		// and the plot at x 1.
		jPanel4.setLayout(new java.awt.GridBagLayout());

		jScrollPane1.setViewportView(mNightWarningSystemTable);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		jPanel4.add(jScrollPane1, gridBagConstraints);

		GroupLayout mNightWarningSystemPlotLayout = new GroupLayout(mNightWarningSystemPlot);
		mNightWarningSystemPlot.setLayout(mNightWarningSystemPlotLayout);
		mNightWarningSystemPlotLayout.setHorizontalGroup(
				mNightWarningSystemPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
		mNightWarningSystemPlotLayout.setVerticalGroup(
				mNightWarningSystemPlotLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 200;
		gridBagConstraints.ipady = 200;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		jPanel4.add(mNightWarningSystemPlot, gridBagConstraints);

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
				jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel3Layout.createSequentialGroup().addContainerGap().addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addGroup(jPanel3Layout.createSequentialGroup().addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel2).addComponent(jLabel1)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(mNightWarningSystemFunctionComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(mNightErrorDistributionTypeComboBox, 0, 490, Short.MAX_VALUE)))).addContainerGap()));
		jPanel3Layout.setVerticalGroup(
				jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel3Layout.createSequentialGroup().addContainerGap().addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(mNightWarningSystemFunctionComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel2).addComponent(mNightErrorDistributionTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE).addContainerGap()));


		jTabbedPane1.addTab("Night", jPanel3);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jTabbedPane1).addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jTabbedPane1));
	}// </editor-fold>

	/**
	 * Loads the chosen Night function into the panel; picking the creation entry prompts for a
	 * name first.
	 */
	private void mNightWarningSystemFunctionComboBoxActionPerformed(java.awt.event.ActionEvent evt)
	{
		WarningSystemFunction selectedItem = (WarningSystemFunction) mNightWarningSystemFunctionComboBox.getSelectedItem();
		if (selectedItem.getName().equals(CUSTOM.getName()))
		{
			// A cancelled dialog returns null, in which case nothing is created and the selected
			// entry is passed on to fillNightPanel unchanged.
			String name = JOptionPane.showInputDialog(this, "Enter Warning Function Name:");
			if (name != null)
			{
				// A new function starts as a 2 by 6 array of zeros with the "None" distribution,
				// is added to both the combo and the model, and is then selected.
				WarningSystemFunction mf = new WarningSystemFunction(name, new double[2][6], "None");
				mNightWarningSystemFunctionComboBox.addItem(mf);
				mNightWarningSystemFunctionComboBox.setSelectedItem(mf);
				mLifeSimModel.addNightWarningSystemFunction(mf);
				selectedItem = mf;
			}
		}
		fillNightPanel(selectedItem);
	}

	/**
	 * Day counterpart: the new function is registered with addDayWarningSystemFunction and loaded
	 * through fillDayPanel.
	 */
	private void mDayWarningSystemFunctionComboBoxActionPerformed(java.awt.event.ActionEvent evt)
	{
		WarningSystemFunction selectedItem = (WarningSystemFunction) mDayWarningSystemFunctionComboBox.getSelectedItem();
		if (selectedItem.getName().equals(CUSTOM.getName()))
		{
			String name = JOptionPane.showInputDialog(this, "Enter Warning Function Name:");
			if (name != null)
			{
				WarningSystemFunction mf = new WarningSystemFunction(name, new double[2][6],"None");
				mDayWarningSystemFunctionComboBox.addItem(mf);
				mDayWarningSystemFunctionComboBox.setSelectedItem(mf);
				mLifeSimModel.addDayWarningSystemFunction(mf);
				selectedItem = mf;
			}
		}
		fillDayPanel(selectedItem);
	}

	/**
	 * Passes the new distribution type code to the table model, renews the editors so they cover
	 * its columns, and redraws the curve with the new type.
	 */
	private void mDayErrorDistributionTypeComboBoxActionPerformed(java.awt.event.ActionEvent evt)
	{
		Object selectedItem = mDayErrorDistributionTypeComboBox.getSelectedItem();

		int errorDistributionType = ErrorDistributionType.getErrorDistributionType(selectedItem.toString());
		mDayWarningSystemTableModel.setErrorDistributionType(errorDistributionType);

		updateTableRenderers(mDayWarningSystemTable);
		plotDayData();

	}

	private void mNightErrorDistributionTypeComboBoxActionPerformed(java.awt.event.ActionEvent evt)
	{
		Object selectedItem = mNightErrorDistributionTypeComboBox.getSelectedItem();

		int errorDistributionType = ErrorDistributionType.getErrorDistributionType(selectedItem.toString());
		mNightWarningSystemTableModel.setErrorDistributionType(errorDistributionType);

		updateTableRenderers(mNightWarningSystemTable);
		plotNightData();

	}

	/**
	 * commitEdit pushes any cell still being edited into the model first; otherwise the plot would
	 * miss the value being typed.
	 */
	private void plotDayData()
	{
		mDayWarningSystemTable.commitEdit(true);
		plotData(mDayWarningSystemTable, mDayWarningSystemPlot);
	}

	private void plotNightData()
	{
		mNightWarningSystemTable.commitEdit(true);
		plotData(mNightWarningSystemTable, mNightWarningSystemPlot);
	}

	/**
	 * Plots one table with columns 0 and 1 as the curve's x and y and every later column as an
	 * error column; for example, five columns give error columns {2, 3, 4}.
	 */
	private void plotData(RmaJTable warningSystemTable, G2dPanel panel)
	{
		WarningSystemTableModel model = (WarningSystemTableModel) warningSystemTable.getModel();
		// The combo is chosen by checking which table was passed, so the plot uses the
		// distribution type of the same tab.
		JComboBox cb = (warningSystemTable == mDayWarningSystemTable) ? mDayErrorDistributionTypeComboBox : mNightErrorDistributionTypeComboBox;

		try
		{
			ErrorDistributionTypePlotData pdata = new ErrorDistributionTypePlotData();

			int numColumns = warningSystemTable.getColumnCount();
			int[] errorColumns = new int[numColumns - 2];
			for (int i = 0; i < errorColumns.length; i++)
			{
				errorColumns[i] = i + 2;
			}

			Object selectedItem = cb.getSelectedItem();
			// No selection, or a negative code from the lookup, falls back to type 0.
			int errorType = (selectedItem != null)
					? ErrorDistributionType.getErrorDistributionType(selectedItem.toString())
					: 0;
			errorType = (errorType >= 0) ? errorType : 0;

			pdata.setData(warningSystemTable, errorType, 0, 1, errorColumns);
			PlotLayout pl = new PlotLayout();
			pl.setHasLegend(false);
			pl.setHasToolbar(false);
			ViewportLayout vl = pl.addViewport();


			G2dLineProperties lineProperties = new G2dLineProperties();
			vl.addCurve("Y1", pdata);

			vl.setAxisLabel("X1", "Minutes");
			vl.setAxisLabel("Y1", "% Warned");

			// The panel is hidden while buildComponents replaces its contents and shown again
			// afterwards.
			panel.setVisible(false);
			panel.buildComponents(pl);
			Viewport[] views = panel.getViewports();
			// Axis 2 of the first viewport is fixed to the range 0 to 100 so the "% Warned" scale
			// stays the same whatever the data.
			Axis axis = panel.getViewportAxis(views[0], 2);
			axis.setMinMax(0d, 100d);
			panel.setVisible(true);
		}
		catch (Exception ex)
		{
			// Any plotting failure is logged, and the panel may be left hidden if the failure
			// happens before setVisible(true).
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}

	}
	
	boolean mCommitToAll = false;
	public void setCommitToAll(boolean commitToAll)
	{
		this.mCommitToAll = commitToAll;
	}


	/**
	 * Checks both tables with the full rule set and throws one IOException listing every failing
	 * table; both tables are always checked, so both get their cells painted even when the Day
	 * table fails.
	 */
	private void validateData() throws IOException
	{	
		Object selectedItem = mDayErrorDistributionTypeComboBox.getSelectedItem();
		
		MonitonicallyIncreasingSampleValidator daySampleV = null;
		if (selectedItem != null)
		{
			int etype = ErrorDistributionType.getErrorDistributionType(selectedItem.toString());			
			// The sample check is built only when a distribution type is selected.
			daySampleV = new MonitonicallyIncreasingSampleValidator(etype, new double[] {.00001, .99999});
		}			
		
		// Both lists are copied from this one list, so the Day and Night checks share the three
		// base validator instances.
		List<Validator> asList = Arrays.asList(
				new MonitonicallyIncreasingValidator(), 
				new ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator(),
				new ValuesReachOneHundred());
		
		List<Validator> dayList = new ArrayList<Validator>(asList);	
		if (daySampleV != null)
			dayList.add(daySampleV);
				
		List<Validator> nightList = new ArrayList<Validator>(asList);

		selectedItem = mNightErrorDistributionTypeComboBox.getSelectedItem();
		MonitonicallyIncreasingSampleValidator nightSampleV = null;
		if (selectedItem != null)
		{
			int etype = ErrorDistributionType.getErrorDistributionType(selectedItem.toString());			
			nightSampleV = new MonitonicallyIncreasingSampleValidator(etype, new double[] {.00001, .99999});			
		}
		
		if (nightSampleV != null)
			nightList.add(nightSampleV);		

		// Each table's failure is painted right away and collected, so one table's errors do not
		// stop the other table from being checked.
		List<TableValidationErrorsException> errors = new ArrayList<TableValidationErrorsException>();

		try
		{
			validateTable(mDayWarningSystemTable, mDayWarningSystemTableModel, "Day Warning System Function", dayList);
		}
		catch (TableValidationErrorsException e)
		{
			renderTableValidationErrors(mDayWarningSystemTable, e);
			errors.add(e);
		}

		try
		{
			validateTable(mNightWarningSystemTable, mNightWarningSystemTableModel, "Night Warning System Function", nightList);
		}
		catch (TableValidationErrorsException e)
		{
			renderTableValidationErrors(mNightWarningSystemTable, e);
			errors.add(e);
		}

		// With two failing tables the message reads "The following errors occurred:", then "1 : "
		// plus the Day message, then "2 : " plus the Night message, each on its own line.
		if (!errors.isEmpty())
		{
			String msg = "The following errors occurred:";
			int cnt = 1;
			for (TableValidationErrorsException error : errors)
			{
				msg += "\n" + cnt + " : " + error.getMessage();
				cnt++;
			}
			
			throw new IOException(msg);
		}
	}

	/**
	 * Clears the table's previous marks, then runs every validator on every value of a saved copy
	 * of the data and gathers all failures before throwing them together; if there are no failures
	 * it returns normally and the table is left unmarked.
	 */
	private void validateTable(RmaJTable table, WarningSystemTableModel tm, String description, List<Validator> validators) throws IOException, TableValidationErrorsException
	{
		int columnCount = tm.getColumnCount();
		int rowCount = tm.getRowCount();

		// Dropping the old map before checking means fixed cells lose their tooltips even when the
		// new run finds no errors.
		validationErrors.remove(table);

		for (int i = 0; i < columnCount; i++)
		{
			for (int j = 0; j < rowCount; j++)
			{
				table.setCellBackground(j, i, null);
			}
		}


		table.repaint();

		List<CellValidationError> tableErrors = new ArrayList<CellValidationError>();

		// saveData gives the model's current values as a function array, and validators get the
		// whole array plus an index pair so they can compare neighbouring values.
		WarningSystemTableModel.WarningSystemData saveData = tm.saveData();

		for (int i = 0; i < saveData.function.length; i++)
		{
			double[] ds = saveData.function[i];
			for (int j = 0; j < ds.length; j++)
			{
				for (Validator validator : validators)
				{
					try
					{
						validator.validateValue(saveData.function, i, j);
					}
					catch (CellValidationError e)
					{
						// A validator failure is recorded and checking continues, so a cell can
						// collect several errors and later cells are still checked.
						tableErrors.add(e);
					}
				}
			}
		}

		if (!tableErrors.isEmpty())
		{
			throw new TableValidationErrorsException(tableErrors);
		}
	}
	/**
	 * Light red background for cells that fail a check.
	 */
	private static final Color ERROR_COLOR = new Color(255, 115, 115);

	/**
	 * Paints each failing cell and replaces the table's tooltip map with the new messages; when a
	 * cell fails more than one check, the last message stored for its key wins.
	 */
	private void renderTableValidationErrors(RmaJTable table, TableValidationErrorsException e)
	{
		List<CellValidationError> list = e.getList();
		Map<String, String> errorMap = new HashMap<String, String>();
		for (CellValidationError cellValidationError : list)
		{
			table.setCellBackground(cellValidationError.getRow(), cellValidationError.getColumn(), ERROR_COLOR);

			String key = errorKeyFormat.format(new Integer[]
					{
						cellValidationError.getRow(), cellValidationError.getColumn()
					});
			errorMap.put(key, cellValidationError.getMessage());
		}
		this.validationErrors.put(table, errorMap);
	}
	/**
	 * Set by setLifeSimModel and passed to the day and night key converters when functions are
	 * read from or stored in the model.
	 */
	String mKey;
	LifeSimModel mLifeSimModel;

	/**
	 * Validation here does not block saving: errors are logged at FINE, the cells stay marked, and
	 * the method returns true either way.
	 */
	public boolean savePanel(NamedType dobj)
	{
		// Both pending edits are committed before validating, so the values checked and saved
		// include the one being typed.
		mNightWarningSystemTable.commitEdit(true);
		mDayWarningSystemTable.commitEdit(true);

		try
		{
			validateData();
		}
		catch (IOException ex)
		{
			Logger.getLogger(LifeSimWarningSystemPanel.class.getName()).log(Level.FINE, "Warning System validation error. Continuing with the save.", ex);
		}

		plotDayData();
		plotNightData();
		try
		{
			WarningSystemTableModel.WarningSystemData dayData = mDayWarningSystemTableModel.saveData();
			// The table data is written into the selected function object itself, which is then
			// stored in the model under this area's day key.
			WarningSystemFunction selectedItem = (WarningSystemFunction)mDayWarningSystemFunctionComboBox.getSelectedItem();
			if (selectedItem != null)
			{
				selectedItem.setWarningSystemFunctionData(dayData.function, ErrorDistributionType.getErrorDistributionString(dayData.errorDistributionType));
				mLifeSimModel.setWarningSystemFunction(LifeSimModel.impactAreaNameToDayKey(mKey), selectedItem);
			}

			// Night data follows the same steps, stored under the night key.
			WarningSystemTableModel.WarningSystemData nightData = mNightWarningSystemTableModel.saveData();
			selectedItem = (WarningSystemFunction)mNightWarningSystemFunctionComboBox.getSelectedItem();
			if (selectedItem != null)
			{
				selectedItem.setWarningSystemFunctionData(nightData.function, ErrorDistributionType.getErrorDistributionString(nightData.errorDistributionType));
				mLifeSimModel.setWarningSystemFunction(LifeSimModel.impactAreaNameToNightKey(mKey), selectedItem);
			}

		}
		catch (IOException ex)
		{
			// A failure reading or storing either table is logged, and savePanel still returns
			// true.
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}

		return true;
	}

	public String getTabname()
	{
		return "";
	}

	public void fillPanel(NamedType dobj)
	{
	}

	public void fillPanel()
	{
	}
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JTabbedPane jTabbedPane1;
	private javax.swing.JComboBox<String> mDayErrorDistributionTypeComboBox;
	private javax.swing.JComboBox mDayWarningSystemFunctionComboBox;
	private G2dPanel mDayWarningSystemPlot;
	private RmaJTable mDayWarningSystemTable;
	private javax.swing.JComboBox<String> mNightErrorDistributionTypeComboBox;
	private javax.swing.JComboBox mNightWarningSystemFunctionComboBox;
	private G2dPanel mNightWarningSystemPlot;
	private RmaJTable mNightWarningSystemTable;

	/**
	 * The three built-in functions are matched by name and are read-only; every other function,
	 * including ones the user created, can be edited.
	 */
	private boolean isEditable(WarningSystemFunction wsf)
	{
		if (wsf.getName().equals(WarningSystemFunction.ABOVE_AVERAGE.getName()) 
				|| wsf.getName().equals(WarningSystemFunction.DEFAULT.getName()) 
				|| wsf.getName().equals(WarningSystemFunction.BELOW_AVERAGE.getName()))
		{
			return false;
		}

		return true;
	}

	/**
	 * Loads a Day function into the table with its distribution type and editability, locks the
	 * distribution chooser for built-in functions, then checks both tables again so the red marks
	 * match the new data.
	 */
	public void fillDayPanel(WarningSystemFunction dayWarningSystemFunction)
	{
		mDayWarningSystemTableModel.setData(dayWarningSystemFunction.getWarningSystemFunctionData(),
				ErrorDistributionType.getErrorDistributionType(dayWarningSystemFunction.getErrorDistributionType()), isEditable(dayWarningSystemFunction));
		mDayErrorDistributionTypeComboBox.setSelectedItem(dayWarningSystemFunction.getErrorDistributionType());

		mDayErrorDistributionTypeComboBox.setEnabled(isEditable(dayWarningSystemFunction));
		updateTableRenderers(mDayWarningSystemTable);
		
		// Old marks are cleared before validating, so cells that were wrong in the previous
		// function do not stay red.
		clearValidationErrors(mDayWarningSystemTable);
		
		try
		{
			// The combined error has already been painted on the tables, so it is ignored here.
			validateData();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Empties the error map for every table, not just this one, but resets only this table's cell
	 * backgrounds; callers follow it with validateData to rebuild the marks for both tables.
	 */
	private void clearValidationErrors(RmaJTable table)
	{
		validationErrors.clear();
		int rowCount = table.getRowCount();
		int colCount = table.getColumnCount();
		for (int row = 0; row < rowCount; row++)
		{	
			for (int col = 0; col < colCount; col++)
			{
				table.setCellBackground(row, col, null);	
			}
		}
	}

	/**
	 * Night counterpart of fillDayPanel.
	 */
	public void fillNightPanel(WarningSystemFunction nightWarningSystemFunction)
	{
		mNightWarningSystemTableModel.setData(nightWarningSystemFunction.getWarningSystemFunctionData(),
				ErrorDistributionType.getErrorDistributionType(nightWarningSystemFunction.getErrorDistributionType()), isEditable(nightWarningSystemFunction));
		mNightErrorDistributionTypeComboBox.setSelectedItem(nightWarningSystemFunction.getErrorDistributionType());
		mNightErrorDistributionTypeComboBox.setEnabled(isEditable(nightWarningSystemFunction));
		updateTableRenderers(mNightWarningSystemTable);
		clearValidationErrors(mNightWarningSystemTable);
		try
		{
			validateData();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Must be called before the panel is saved or used, because it sets the model and key that the
	 * save and create paths rely on. Each chooser lists the three built-in functions, then the
	 * creation entry, then the model's saved functions for that period.
	 */
	public void setLifeSimModel(LifeSimModel model, String key)
	{
		WarningSystemFunction[] defaultFunctions = { 
				WarningSystemFunction.DEFAULT, 
				WarningSystemFunction.ABOVE_AVERAGE, 
				WarningSystemFunction.BELOW_AVERAGE 	};
		RmaListModel<WarningSystemFunction> wsfDayListModel = new RmaListModel<WarningSystemFunction>(false,Arrays.asList(defaultFunctions));
		RmaListModel<WarningSystemFunction> wsfNightListModel = new RmaListModel<WarningSystemFunction>(false, Arrays.asList(defaultFunctions));

		wsfDayListModel.addElement(CUSTOM);
		wsfDayListModel.addElements(model.getDayWarningSystemFunctions().toArray(new WarningSystemFunction[0]));
		
		wsfNightListModel.addElement(CUSTOM);
		wsfNightListModel.addElements(model.getNightWarningSystemFunctions().toArray(new WarningSystemFunction[0]));

		mDayWarningSystemFunctionComboBox.setModel(wsfDayListModel);

		mNightWarningSystemFunctionComboBox.setModel(wsfNightListModel);

		mKey = key;
		mLifeSimModel = model;
		// The area's stored Day function is matched against the list by name, not by identity,
		// because the stored object may be a different instance from the list entry.
		WarningSystemFunction dayWarningSystemFunction = model.getWarningSystemFunction(LifeSimModel.impactAreaNameToDayKey(key));
		Enumeration<WarningSystemFunction> elements = wsfDayListModel.elements();
		int index = 0;
		boolean found = false;
		if (dayWarningSystemFunction != null)
		{
			String name = dayWarningSystemFunction.getName();
			while (elements.hasMoreElements())
			{
				WarningSystemFunction nextElement = elements.nextElement();
				if (nextElement.getName().equals(name))
				{
					// Selecting an existing entry by index leaves the object stored in the model
					// unchanged.
					mDayWarningSystemFunctionComboBox.setSelectedIndex(index);
					found = true;
					break;
				}
				index++;
			}

			if (!found)
			{
				// A stored function that is not in the list is appended and selected so the
				// chooser can show it.
				wsfDayListModel.addElement(dayWarningSystemFunction);
				mDayWarningSystemFunctionComboBox.setSelectedItem(dayWarningSystemFunction);
			}
			else
			{
				// When a list entry of the same name was found, the table is filled from the
				// stored function's data rather than from the list entry's.
				mDayWarningSystemTableModel.setData(dayWarningSystemFunction.getWarningSystemFunctionData(),
								ErrorDistributionType.getErrorDistributionType(dayWarningSystemFunction.getErrorDistributionType()), isEditable(dayWarningSystemFunction));
				mDayErrorDistributionTypeComboBox.setSelectedItem(dayWarningSystemFunction.getErrorDistributionType());
				mDayErrorDistributionTypeComboBox.setEnabled(isEditable(dayWarningSystemFunction));
			}
		}

		found = false;
		// Night lookup mirrors the Day lookup; found is reset first so the Day result does not
		// carry over.
		WarningSystemFunction nightWarningSystemFunction = model.getWarningSystemFunction(LifeSimModel.impactAreaNameToNightKey(key));
		elements = wsfNightListModel.elements();
		index = 0;
		if (nightWarningSystemFunction != null)
		{
			String name = nightWarningSystemFunction.getName();
			while (elements.hasMoreElements())
			{
				WarningSystemFunction nextElement = elements.nextElement();
				if (nextElement.getName().equals(name))
				{
					mNightWarningSystemFunctionComboBox.setSelectedIndex(index);
					found = true;
					break;
				}
				index++;
			}
			if (!found)
			{
				wsfNightListModel.addElement(nightWarningSystemFunction);
				mNightWarningSystemFunctionComboBox.setSelectedItem(nightWarningSystemFunction);
			}
			else
			{
				mNightWarningSystemTableModel.setData(nightWarningSystemFunction.getWarningSystemFunctionData(),
						ErrorDistributionType.getErrorDistributionType(nightWarningSystemFunction.getErrorDistributionType()), isEditable(nightWarningSystemFunction));
				mNightErrorDistributionTypeComboBox.setSelectedItem(nightWarningSystemFunction.getErrorDistributionType());
				mNightErrorDistributionTypeComboBox.setEnabled(isEditable(nightWarningSystemFunction));
			}
		}

		// Editors are renewed and both curves are plotted once, after both tables are loaded.
		updateTableRenderers(mDayWarningSystemTable);
		updateTableRenderers(mNightWarningSystemTable);
		plotDayData();
		plotNightData();
	}
}
