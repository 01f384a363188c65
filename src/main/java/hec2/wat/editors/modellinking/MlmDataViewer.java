/*
 * A Swing dialog for browsing the data stored by the current study's model linking manager and
 * clearing linkages from it. Picking a run fills the model alternative combo from the manager.
 * Picking a model alternative fills a read-only table with its data locations and linkages.
 * fillForm reloads the folder, the run list and an empty model alternative list from the manager;
 * it runs at construction, after a successful reload and after linkages are cleared. The handlers
 * share no state beyond the two combo selections, which they read back as the current run and
 * model alternative.
 */
package hec2.wat.editors.modellinking;

import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.util.NumericComparator;

import hec2.model.DataLocation;
import hec2.model.FileDataLocation;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatModelLinkingManager;
import hec2.wat.model.WatSimulation;
import hec2.wat.ui.ModelAltListCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdom.Element;
import org.jdom.output.Format;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.TextEditDlg;
import rma.swing.list.RmaListModel;

/**
 * Dialog for viewing the model linking manager's data locations.
 * A run is selected, then one of its model alternatives, and the table lists
 * that model alternative's data locations and their linkages.  The linkages
 * for the selected model alternative can be cleared.
 */
public class MlmDataViewer extends RmaJDialog
{

	private RmaJTextField _folderFld;
	private RmaJComboBox<String> _simCombo;
	private RmaJComboBox<ModelAlternative> _modelAltCombo;
	private RmaJTable _dataLocTable;
	private ButtonCmdPanel _cmdPanel;
	private JButton _reloadButton;
	private JLabel _numRowsLabel;
	private JLabel _numSelectedRowsLabel;
	private JButton _clearButton;

	public MlmDataViewer(Frame parent)
	{
		super(parent);

		// The listeners are attached to components created by buildControls, so the controls must
		// be built first or addListeners would hit null fields.
		buildControls();
		addListeners();

		fillForm();

		pack();
		// Setting the size after pack replaces the packed size with a fixed 600 by 400 window.
		setSize(600,400);
		setLocationRelativeTo(getParent());
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());

		String title = WatI18n.getI18n("MlmDataViewer.Title").getText();
		setTitle(title);

		JLabel label = WatI18n.getI18n("MlmDataViewer.Label.Folder").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0, 
																				GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		getContentPane().add(label, gbc);

		// The folder field is read-only; its popup menu offers BrowseFolderAction, which opens the
		// folder shown here.
		_folderFld = new RmaJTextField();
		_folderFld.addPopupAction(new BrowseFolderAction());
		_folderFld.setEditable(false);
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1, 0, 
																				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
		getContentPane().add(_folderFld, gbc);
		_reloadButton = WatI18n.getI18n("MlmDataViewer.Button.Reload").createJButton();
		_reloadButton.setMargin(RmaInsets.INSETS0000);
		// REMAINDER ends the grid row, so the folder label, field and reload button share one row
		// and the next label starts a new one.
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		getContentPane().add(_reloadButton, gbc);

		label = WatI18n.getI18n("MlmDataViewer.Label.Run").createJLabel();
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		getContentPane().add(label, gbc);

		// The run combo's tooltip is not fixed text; it is rebuilt on each hover from the selected
		// run's program order.
		_simCombo = new RmaJComboBox<String>()
		{
			@Override
			public String getToolTipText(MouseEvent e)
			{
				return getSimComboToolTipText();
			}
		};
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1, 0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
		getContentPane().add(_simCombo, gbc);

		label = WatI18n.getI18n("MlmDataViewer.Label.ModelAlt").createJLabel();
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		getContentPane().add(label, gbc);

		_modelAltCombo = new RmaJComboBox<ModelAlternative>();
		_modelAltCombo.setRenderer(new ModelAltListCellRenderer());
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1, 0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
		getContentPane().add(_modelAltCombo, gbc);


		// The table has eight columns. The parameter header text is used twice: once for the
		// location's own parameter and once for the linked-to location's parameter.
		String[] headers = 
		{
			WatI18n.getI18n("MlmDataViewer.Header.Index").getText(), 
			WatI18n.getI18n("MlmDataViewer.Header.DataLocation").getText(),
			WatI18n.getI18n("MlmDataViewer.Header.Parameter").getText(),
			WatI18n.getI18n("MlmDataViewer.Header.Path").getText(),
			WatI18n.getI18n("MlmDataViewer.Header.IsLinked").getText(), 
			WatI18n.getI18n("MlmDataViewer.Header.LinkedToModel").getText(), 
			WatI18n.getI18n("MlmDataViewer.Header.LinkedToDataLocation").getText(),
			WatI18n.getI18n("MlmDataViewer.Header.Parameter").getText()
		};

		// Cells are never editable, so the table only displays values and double clicks are left
		// to the mouse listener.
		_dataLocTable = new RmaJTable(this, headers)
		{
			@Override
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};
		// Column 0 holds the 1-based row index and column 4 holds the linked flag.
		_dataLocTable.setIntegerCellEditor(0);
		_dataLocTable.setCheckBoxCellEditor(4);
		_dataLocTable.removePopupMenuSumOptions();
		_dataLocTable.setRowHeight(_dataLocTable.getRowHeight() + 5);

		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1, 1, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0);
		getContentPane().add(_dataLocTable.getScrollPane(), gbc);

		JPanel labelsPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
		getContentPane().add(labelsPanel, gbc);

		_numRowsLabel = WatI18n.getI18n("MlmDataViewer.Label.NumRows").createJLabel(0);
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 1, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
		labelsPanel.add(_numRowsLabel, gbc);

		_numSelectedRowsLabel = WatI18n.getI18n("MlmDataViewer.Label.NumSelectedRows").createJLabel(0);
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1, 0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505, 0, 0);
		labelsPanel.add(_numSelectedRowsLabel, gbc);

		JPanel panel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, 
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0000, 0, 0);
		getContentPane().add(panel, gbc);

		// Clear stays disabled until fillTable has loaded a model alternative's rows.
		_clearButton = WatI18n.getI18n("MlmDataViewer.Button.Clear").createJButton();
		_clearButton.setEnabled(false);
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5555, 0, 0);
		panel.add(_clearButton, gbc);

		// 256: close button
		_cmdPanel = new ButtonCmdPanel(256);
		gbc = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0);
		panel.add(_cmdPanel, gbc);
	}

	/**
	 * Builds an HTML tooltip with one program order item name per line. For example, items A and B
	 * give "<html>A<br>B<br></html>". If the selection is not a String, or no simulation has that
	 * name, the tooltip falls back to Objects.toString of the selection, which is "null" when
	 * nothing is selected.
	 */
	private String getSimComboToolTipText()
	{
		Object obj = _simCombo.getSelectedItem();  
		if (obj instanceof String)
		{
			String simName = (String) obj;
			WatSimulation sim = getSimulation(simName);
			if (sim != null)
			{
				ProgramOrder po = sim.getProgramOrder();
				StringBuilder toolTip = new StringBuilder();
				toolTip.append("<html>");
				List<ProgramOrderItem> poList = po.getProgramOrderItemList();
				for (int i = 0; i < poList.size(); i++)
				{
					toolTip.append(poList.get(i).getName());
					toolTip.append("<br>");
				}
				toolTip.append("</html>");
				return toolTip.toString();
			}
		}
		return Objects.toString(obj);
	}

	private void addListeners()
	{
		_simCombo.addActionListener(e -> simComboChanged());
		_modelAltCombo.addActionListener(e -> modelAltComboChanged());
		_reloadButton.addActionListener(e -> reloadMlmAction());
		_clearButton.addActionListener(e -> clearLinkagesAction());

		_dataLocTable.getSelectionModel().addListSelectionListener(e -> tableRowsSelected(e));
		_dataLocTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Only double clicks open the detail view; single clicks just change the
				// selection.
				if (e.getClickCount() == 2)
				{
					displayDataLocInfo(e.getPoint());
				}
			}
		} );

		_cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener() 
		{
			public void buttonCmdActionPerformed( ActionEvent e ) 
			{ 
				// Only the close id is handled. It hides the dialog rather than disposing it, so
				// the dialog can be shown again with its current state.
				switch( e.getID() ) 
				{
					case 256:
					{
						setVisible( false );
						break;
					}
				}
			}	
		});
	}

	/**
	 * Removes the manager's linkages for the selected run and model alternative after the user
	 * confirms with Yes. The form is then reset through fillForm, so the run and model alternative
	 * must be picked again to see the result. If either selection is missing, the button is
	 * disabled instead.
	 */
	private void clearLinkagesAction()
	{
		ModelAlternative modelAlt = (ModelAlternative) _modelAltCombo.getSelectedItem();
		String runName = (String) _simCombo.getSelectedItem();
		if (runName != null && modelAlt != null)
		{
			String msg = WatI18n.getI18n("MlmDataViewer.Msg.ClearLinkages").format(runName, modelAlt.getName());
			String title = WatI18n.getI18n("MlmDataViewer.Msg.ClearLinkages.Title").getText();
			int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
			if (opt != JOptionPane.YES_OPTION)
			{
				return;
			}
			getModelLinkingManager().removeLinkages(runName, modelAlt);
			fillForm();
		}
		else
		{
			_clearButton.setEnabled(false);
		}
	}

	/**
	 * Shows the XML of the data location in the double-clicked row, taken from column 1, in a
	 * modal read-only text dialog titled with the location's name. Clicks below the last row give
	 * -1 and are ignored.
	 */
	protected void displayDataLocInfo(Point point)
	{
		int row = _dataLocTable.rowAtPoint(point);
		if (row == -1)
		{
			return;
		}
		DataLocation dl = (DataLocation) _dataLocTable.getValueAt(row, 1);
		if (dl == null)
		{
			return;
		}
		// toXML writes into a given element, so a temporary parent is created and only its first
		// child, the location's own element, is pretty-printed.
		Element elem = new Element("parent");
		dl.toXML(elem);
		String str = null;
		try
		{
			str = XMLUtilities.toXmlString( (Element)elem.getChildren().get(0), Format.getPrettyFormat());
		}
		catch (IOException e)
		{
			// If serialization fails, the trace is printed and no dialog appears.
			e.printStackTrace();
			return;
		}
		TextEditDlg dlg = new TextEditDlg(this, true);
		dlg.setTitle(dl.getName());
		dlg.setText(str);
		dlg.setEditable(false);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	private void tableRowsSelected(ListSelectionEvent e)
	{
		// Events sent while the selection is still changing are skipped, so the count label
		// updates once per finished selection.
		if (e.getValueIsAdjusting())
		{
			return;
		}
		int selCnt = _dataLocTable.getSelectedRowCount();
		_numSelectedRowsLabel.setText(WatI18n.getI18n("MlmDataViewer.Label.NumSelectedRows").format(selCnt));
	}

	private void reloadMlmAction()
	{
		WatModelLinkingManager mlm = getModelLinkingManager();
		// The form is refilled only when the manager reports that the maps were loaded; otherwise
		// the current contents stay on screen.
		if (mlm.loadModelAltMaps())
		{
			fillForm();
		}
	}

	private void modelAltComboChanged()
	{
		// The table is emptied first, so stale rows from the previous model alternative vanish
		// even when a selection is missing.
		_dataLocTable.deleteCells();

		ModelAlternative modelAlt = (ModelAlternative) _modelAltCombo.getSelectedItem();
		String runName = (String) _simCombo.getSelectedItem();

		if (modelAlt != null && runName != null)
		{
			WatModelLinkingManager mlm = getModelLinkingManager();
			// The model alternative held by the combo is changed in place: its variant name is set
			// to the run's program order name before its data locations are requested.
			fillInModelAlt(runName, modelAlt);
			List<DataLocation> dataLocs = mlm.getDataLocationsFor(runName, modelAlt);
			fillTable(dataLocs);
		}
	}

	private void fillInModelAlt(String runName, ModelAlternative modelAlt)
	{
		WatSimulation sim = getSimulation(runName);
		if (sim != null)
		{
			String poName = sim.getProgramOrder().getName();
			modelAlt.setVariantName(poName);			
		}
	}

	/**
	 * Looks up the simulation by name among the current project's managers; callers treat a null
	 * result as no such run.
	 */
	private WatSimulation getSimulation(String simName)
	{
		return (WatSimulation) Project.getCurrentProject().getManager(simName, WatSimulation.class);
	}

	/**
	 * Appends one row per data location. A null list leaves the table empty and the clear button
	 * unchanged, while an empty list still enables the button. The row index is r + 1, so three
	 * locations get indices 1, 2 and 3.
	 */
	private void fillTable(List<DataLocation> dataLocs)
	{
		if (dataLocs == null)
		{
			return;
		}

		// Remove the row sorter so the table will not be sorted while the values are being added
		_dataLocTable.setRowSorter(null);

		for (int r = 0; r < dataLocs.size(); r++)
		{
			Vector<Object> row = new Vector<Object>();

			DataLocation dl = dataLocs.get(r);
			row.add(r + 1);
			row.add(dl);
			row.add(dl.getParameter());
			// Column 3 shows the file name for file-based locations and the DSS path for all
			// others.
			if (dl instanceof FileDataLocation)
			{
				row.add( ((FileDataLocation)dl).getFilename() );
			}
			else
			{
				row.add(dl.getDssPath());
			}

			// A row counts as linked only when the location is flagged as linked to a previous
			// model and also names that model.
			boolean linkedTo = dl.isLinkedToPreviousModel() && dl.getModelToLinkTo() != null;
			row.add(linkedTo);
			row.add(dl.getModelToLinkTo());
			// Unlinked rows end after six cells, so their last two columns stay empty. Linked rows
			// whose target location is missing get empty strings there instead.
			if (linkedTo)
			{
				DataLocation linkedToDl = dl.getLinkedToLocation();
				if (linkedToDl != null)
				{
					row.add(linkedToDl);
					row.add(linkedToDl.getParameter());
				}
				else
				{
					row.add("");
					row.add("");
				}
			}

			_dataLocTable.appendRow(row);
		}

		TableModel tableModel = _dataLocTable.getModel();
		// A new sorter is installed after filling, with a numeric comparator on the index column
		// so that 2 sorts before 10 rather than in text order.
		TableRowSorter sorter = new TableRowSorter( tableModel );
		sorter.setComparator(0, new NumericComparator());
		_dataLocTable.setRowSorter(sorter);

		_numRowsLabel.setText(WatI18n.getI18n("MlmDataViewer.Label.NumRows").format(_dataLocTable.getNumRows()));
		_clearButton.setEnabled(true);
	}

	/**
	 * Replaces the model alternative list with the manager's alternatives for the selected run.
	 * Clear is disabled at the end because any table loaded for the previous run no longer
	 * matches.
	 */
	private void simComboChanged()
	{
		String runName = (String) _simCombo.getSelectedItem();
		if (runName != null)
		{
			WatModelLinkingManager mlm = getModelLinkingManager();
			List<ModelAlternative> modelAlts = mlm.getModelAlternativesFor(runName);
			RmaListModel<ModelAlternative> newModel = new RmaListModel<ModelAlternative>(true, modelAlts);
			_modelAltCombo.setModel(newModel);
			// With exactly one alternative, selecting it is deferred to the event queue, so
			// modelAltComboChanged runs after this handler has disabled Clear; fillTable then
			// enables it again. With none or several, the table is emptied and the row count shows
			// 0 until the user picks one.
			if (newModel.size() == 1)
			{
				// Trigger modelAltComboChanged()
				EventQueue.invokeLater( () -> _modelAltCombo.setSelectedIndex(0));
			}
			else
			{
				_dataLocTable.deleteCells();
				_numRowsLabel.setText(WatI18n.getI18n("MlmDataViewer.Label.NumRows").format("0"));
			}
		}
		_clearButton.setEnabled(false);
	}

	/**
	 * Resets the dialog from the manager: the table is emptied, the folder field shows the maps
	 * folder, the run list is rebuilt and the model alternative combo gets an empty model.
	 */
	private void fillForm()
	{
		_dataLocTable.deleteCells();

		WatModelLinkingManager mlm = getModelLinkingManager();

		String folder = mlm.getModelAltMapsFolder();
		_folderFld.setText(folder);

		List<String> runNames = mlm.getRunOrSimNames();
		RmaListModel<String> newModel = new RmaListModel<String>(true, runNames);  
		_simCombo.setModel(newModel);

		_modelAltCombo.setModel(new RmaListModel<ModelAlternative>());
	}

	public WatModelLinkingManager getModelLinkingManager()
	{
		// the study's own getter makes the manager when a new study has none yet
		return ((hec2.wat.model.WatProject) Project.getCurrentProject()).getModelLinkingManager();
	}

	@SuppressWarnings("serial")
	public class BrowseFolderAction extends AbstractAction
	{
		public BrowseFolderAction()
		{
			super(WatI18n.getI18n("MlmDataViewer.Action.BrowseFolder").getText());
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			browseFolder();
		}

		private void browseFolder()
		{
			String path = _folderFld.getText();
			// An empty folder field opens nothing.
			if (path == null || path.isEmpty())
			{
				return;
			}
			// Walk up to the nearest folder that exists
			File f = new File(path);
			// For example, if the field holds C:\maps\run1\x and neither x nor run1 exists, the
			// loop stops at C:\maps. If no ancestor exists, f becomes null and nothing is opened.
			while (f != null && ! f.exists())
			{
				f = f.getParentFile();
			}
			if (f == null)
			{
				return;
			}

			try
			{
				Runtime.getRuntime().exec("explorer.exe " + f.getAbsolutePath());
			}
			catch (IOException e)
			{
				// A failed launch is only reported on standard output; the user sees no message.
				System.out.println("browseFolder: exception " + e);
			}
		}
	}
}
