/*
 * Shows, read-only, what the project's model linking manager has stored: its maps folder, the run
 * or simulation names, the model alternatives of a chosen run, and a table of that alternative's
 * data locations with what each is linked to. The constructor builds the widgets, wires listeners
 * and calls fillForm. After that, a run selection refills the alternative combo, an alternative
 * selection refills the table, and a double click shows a location's XML. Reload and clear both
 * end in fillForm, which resets every selection. No manager reference is kept: each handler looks
 * the manager up again from the current project.
 */
package hec2.rts.editors.modellinking;

import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.util.NumericComparator;

import hec2.model.DataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.RtsModelLinkingManager;
import hec2.rts.ui.ModelAltListCellRenderer;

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

@SuppressWarnings("serial")
public class MlmDataViewer extends RmaJDialog  {
	/**
	 * Read-only display of the maps folder. Its popup action opens the nearest existing folder on
	 * that path.
	 */
	private RmaJTextField _folderFld;
	/**
	 * Holds names from getRunOrSimNames. Changing the selection replaces the whole model of
	 * _modelAltCombo.
	 */
	private RmaJComboBox<String> _runCombo;
	/**
	 * Lists only the alternatives of the selected run. fillForm empties it, so the table stays
	 * blank until both combos are chosen again.
	 */
	private RmaJComboBox<ModelAlternative> _modelAltCombo;
	private RmaJTable _dataLocTable;
	/**
	 * Holds only the close command. Its listener hides the dialog rather than disposing it.
	 */
	private ButtonCmdPanel _cmdPanel;
	private JButton _reloadButton;
	private JLabel _numRowsLabel;
	private JLabel _numSelectedRowsLabel;
	/**
	 * Enabled only at the end of fillTable. It is disabled at build time, on every run change, and
	 * when clearLinkagesAction finds no run or alternative selected.
	 */
	private JButton _clearButton;

	
	/***
	 * ctor
	 * @param parent
	 *
	 */
	public MlmDataViewer(Frame parent) {
		super(parent);
		// The order matters: fillForm and the listeners use fields that buildControls creates.
		buildControls();
		addListeners();
		fillForm();
		pack();
		// The fixed 600 by 400 size replaces the packed size. pack still lays out the components
		// first.
		setSize(600, 400);
		setLocationRelativeTo(getParent());
	}

	/***
	 * Build the controls.
	 *
	 */
	private void buildControls() {
		// Rows come from RELATIVE positions: each component follows the previous one, and a
		// REMAINDER width ends the row. The folder row is label, field and reload button; the next
		// two rows are label and combo; then come the table, the count labels and the buttons.
		getContentPane().setLayout(new GridBagLayout());
		
		String title = RtsI18n.getI18n("MlmDataViewer.Title").getText();
		setTitle(title);
		
		//----------------------------
		//the following shows the folder of the model linking manager's model alternative maps
		JLabel label = RtsI18n.getI18n("MlmDataViewer.Label.Folder").createJLabel();
		// One constraints object is reused for every add. Each block resets every field, so no
		// setting carries over from the previous component.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_folderFld = new RmaJTextField();
		_folderFld.addPopupAction(new BrowseFolderAction());
		_folderFld.setEditable(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_folderFld, gbc);
		
		_reloadButton = RtsI18n.getI18n("MlmDataViewer.Button.Reload").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER closes the folder row, so the run label starts a new row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_reloadButton, gbc);
		
		//----------------------------
		// The following combo box gets a list of previous model linkings (runs)
		
		label = RtsI18n.getI18n("MlmDataViewer.Label.Run").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		_runCombo = new RmaJComboBox<String>();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_runCombo, gbc);

		//--------------------------------
		//The following combo box gets a list of model alternatives associated with the selected run.

		label = RtsI18n.getI18n("MlmDataViewer.Label.ModelAlt").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_modelAltCombo = new RmaJComboBox<ModelAlternative>();
		_modelAltCombo.setRenderer(new ModelAltListCellRenderer());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_modelAltCombo, gbc);
		
		//------------------------------
		//The following is the table that shows all data locations, and the data locations in previous models that they are linked to.
		String[] headers = {RtsI18n.getI18n("MlmDataViewer.Header.Index").getText(), 
				RtsI18n.getI18n("MlmDataViewer.Header.DataLocation").getText(),
				RtsI18n.getI18n("MlmDataViewer.Header.Parameter").getText(),
				RtsI18n.getI18n("MlmDataViewer.Header.Path").getText(),
				RtsI18n.getI18n("MlmDataViewer.Header.IsLinked").getText(),
				RtsI18n.getI18n("MlmDataViewer.Header.LinkedToModel").getText(),
				RtsI18n.getI18n("MlmDataViewer.Header.LinkedToDataLocation").getText(),
				RtsI18n.getI18n("MlmDataViewer.Header.Parameter").getText()
		};
		//nobody should be able to edit anything in this viewer
		_dataLocTable = new RmaJTable(this, headers) {
			@Override
			public boolean isCellEditable(int row, int col) {
				// Every cell is read-only, so the check box in column 4 only displays the linked
				// state.
				return false;
			}
		};
		_dataLocTable.setIntegerCellEditor(0);// Col 0 is Index, just show as integer.
		// Column 4 receives the Boolean computed in fillTable.
		_dataLocTable.setCheckBoxCellEditor(4);
		_dataLocTable.setRowHeight(_dataLocTable.getRowHeight()+5);
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		// Only the table gets vertical weight, so extra height when the dialog is resized goes to
		// the table.
		gbc.weighty	= 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		// Adding the scroll pane rather than the bare table gives column headers and scrolling.
		getContentPane().add(_dataLocTable.getScrollPane(), gbc);
		
		//---------------------------------------------
		//Row count labels
		JPanel labelsPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(labelsPanel, gbc);
		
		// Starts at zero until fillTable formats it with the real row count.
		_numRowsLabel = RtsI18n.getI18n("MlmDataViewer.Label.NumRows").createJLabel(new Object[]{Integer.valueOf(0)});
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		labelsPanel.add(_numRowsLabel, gbc);

		_numSelectedRowsLabel = RtsI18n.getI18n("MlmDataViewer.Label.NumSelectedRows").createJLabel(new Object[]{Integer.valueOf(0)});
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		labelsPanel.add(_numSelectedRowsLabel, gbc);

		// -------------------------------------------
		//Final buttons

		JPanel panel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Zero insets on the outer panel, because the clear button and command panel each carry
		// their own five-pixel insets.
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(panel, gbc);
		
		_clearButton = RtsI18n.getI18n("MlmDataViewer.Button.Clear").createJButton();
		_clearButton.setEnabled(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		panel.add(_clearButton, gbc);

		// 256 is the close button
		_cmdPanel = new ButtonCmdPanel(256);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty	= 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		panel.add(_cmdPanel, gbc);
	}

	/**
	 * Add listeners to Widgets.
	 *
	 */
	private void addListeners() {
		_runCombo.addActionListener(e -> runComboChanged());

		_modelAltCombo.addActionListener(e -> modelAltComboChanged());
		
		_reloadButton.addActionListener(e -> reloadMlmAction());
		
		_clearButton.addActionListener(e -> clearLinkagesAction());

		// Keeps the selected-row count label in step with the table selection.
		_dataLocTable.getSelectionModel().addListSelectionListener(e -> tableRowsSelected(e));
		
		_dataLocTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only double clicks open the XML view. Single clicks are left to normal row
				// selection.
				if (e.getClickCount() == 2) {
					displayDataLocInfo(e.getPoint());
				}
			}
		});

		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			@Override
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch(e.getID()) {
				// Matches the ID passed to the ButtonCmdPanel constructor.
				case 256: // close
					// Hides the dialog only. The object and its widgets stay alive and can be
					// shown again.
					setVisible(false);
					break;
				}
			}	
		});
	}

	/***
	 * Remove the model linkings of the selected model alternative in the selected run.
	 *
	 */
	private void clearLinkagesAction() {
		ModelAlternative modelAlt = (ModelAlternative) _modelAltCombo.getSelectedItem();
		String runName = (String) _runCombo.getSelectedItem();
		// Linkages are removed by run name and alternative together, so both must be present. The
		// button is disabled so the user must reselect before trying again.
		if (runName == null || modelAlt == null) {
			_clearButton.setEnabled(false);
			return;
		}

		String msg = RtsI18n.getI18n("MlmDataViewer.Msg.ClearLinkages").format(new Object[]{runName, modelAlt.getName()});
		String title = RtsI18n.getI18n("MlmDataViewer.Msg.ClearLinkages.Title").getText();
		// Any answer other than Yes aborts, including closing the confirm box.
		int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
		if (opt != JOptionPane.YES_OPTION)
			return;
		
		RtsModelLinkingManager mlm = getModelLinkingManager();
		mlm.removeLinkages(runName, modelAlt);
		// fillForm empties both the table and the alternative combo, so after clearing the user
		// must pick the run again to see the result.
		fillForm();
	}

	/**
	 * Display the XML for the data location at the given point in a popup text box
	 * @param point -- location in the table used to find the row.
	 *
	 */
	protected void displayDataLocInfo(Point point) {
		// rowAtPoint gives -1 for a click below the last row or outside the rows.
		int row = _dataLocTable.rowAtPoint(point);
		if (row == -1)
			return;
		// Column 1 holds the DataLocation object itself, placed there by fillTable, not just its
		// text.
		DataLocation dl = (DataLocation)_dataLocTable.getValueAt(row, 1);
		if (dl == null)
			return;
		
		// toXML writes into a throwaway parent element. The first child of that parent is then
		// serialized as the location's own XML.
		Element elem = new Element("parent");
		dl.toXML(elem);
		String str = null; 
		try {
			str = XMLUtilities.toXmlString((Element)elem.getChildren().get(0), Format.getPrettyFormat());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		TextEditDlg dlg = new TextEditDlg(this, true);
		dlg.setTitle(dl.getName());
		dlg.setText(str);
		// The dialog is made non-editable, so it is a viewer only and nothing is written back.
		dlg.setEditable(false);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	/**
	 * Update the selected rows count.
	 * @param e
	 *
	 */
	private void tableRowsSelected(ListSelectionEvent e) {
		// Intermediate events during a drag are skipped. The count is taken only once the
		// selection settles.
		if (e.getValueIsAdjusting())
			return;
		int selCnt = _dataLocTable.getSelectedRowCount();
		_numSelectedRowsLabel.setText(RtsI18n.getI18n("MlmDataViewer.Label.NumSelectedRows").format(Integer.valueOf(selCnt)));
	}

	/**
	 * Reload the model alternative maps and refill the form if loaded.
	 *
	 */
	private void reloadMlmAction() {
		RtsModelLinkingManager mlm = getModelLinkingManager();
		// The form is refilled only when loadModelAltMaps reports success. Otherwise the old
		// contents stay on screen.
		if (mlm.loadModelAltMaps())
			fillForm();
	}

	/**
	 * Update the linkings table based on the selected ModelAlternative
	 *
	 */
	private void modelAltComboChanged() {
		// The table is cleared before the null check, so deselecting either combo leaves no stale
		// rows behind.
		_dataLocTable.deleteCells();
		ModelAlternative modelAlt = (ModelAlternative) _modelAltCombo.getSelectedItem();
		String runName = (String) _runCombo.getSelectedItem();
		if (modelAlt == null || runName == null)
			return;
		RtsModelLinkingManager mlm = getModelLinkingManager();
		// This changes the ModelAlternative object held in the combo model, before that same
		// object is passed to getDataLocationsFor.
		fillInModelAlt(runName, modelAlt);
		List<DataLocation> dataLocs = mlm.getDataLocationsFor(runName, modelAlt);
		fillTable(dataLocs);
	}

	/**
	 * Fill in the variant name of the model alternative from the program order of the run.
	 * @param runName -- selected run
	 * @param modelAlt -- selected model alternative
	 *
	 */
	private void fillInModelAlt(String runName, ModelAlternative modelAlt) {
		// When the project has no ForecastRun with this name, the variant name is left as it was.
		ForecastRun run = getForecastRun(runName);
		if (run != null) {
			String poName = run.getProgramOrder().getName();
			modelAlt.setVariantName(poName);
		}		
	}

	/***
	 *
	 * @param runName
	 * @return the ForecastRun with that name
	 */
	private ForecastRun getForecastRun(String runName) {
		// Looked up by name and class in the current project. May be null.
		ForecastRun run = (ForecastRun) Project.getCurrentProject().getManager(runName, ForecastRun.class);
		return run;
	}

	/**
	 *
	 * @param dataLocs
	 */
	private void fillTable(List<DataLocation> dataLocs) {
		// A null list leaves the table as the caller cleared it. The row count label and clear
		// button are not changed.
		if (dataLocs == null)
			return;
		// The sorter is detached while rows are appended. A fresh sorter is built on the filled
		// model afterwards.
		_dataLocTable.setRowSorter(null);
		for (int r = 0; r < dataLocs.size(); ++r) {
			Vector<Object> row = new Vector<>();
			DataLocation dl = dataLocs.get(r);
			// The index is 1-based: the third location in the list shows 3.
			row.add(r+1);
			row.add(dl);
			row.add(dl.getParameter());
			// Column 3 shows the file name for file locations and the DSS path for all others.
			if (dl instanceof FileDataLocation)
				row.add(((FileDataLocation)dl).getFilename());
			else
				row.add(dl.getDssPath());
			// A row counts as linked only when the flag is set and a target model exists. A set
			// flag with a null model shows unchecked.
			boolean linkedTo = dl.isLinkedToPreviousModel() && dl.getModelToLinkTo() != null;
			row.add(linkedTo);
			// Column 5 shows the target model, which may be null.
			row.add(dl.getModelToLinkTo());
			if (linkedTo) {
				DataLocation linkedToDl = dl.getLinkedToLocation();
				if (linkedToDl != null) {
					row.add(linkedToDl);
					row.add(linkedToDl.getParameter());
				}
				else {
					// Empty placeholders fill the target location and parameter columns when the
					// linked target location cannot be resolved.
					row.add("");
					row.add("");
				}
			}
			
			_dataLocTable.appendRow(row);
		}
		TableModel tableModel = _dataLocTable.getModel();
		TableRowSorter sorter = new TableRowSorter(tableModel);
		// The numeric comparator sorts the index column as numbers, so 2 comes before 10 instead
		// of "10" before "2".
		sorter.setComparator(0, new NumericComparator());
		_dataLocTable.setRowSorter(sorter);
		_numRowsLabel.setText(RtsI18n.getI18n("MlmDataViewer.Label.NumRows").format(Integer.valueOf(_dataLocTable.getNumRows())));
		// Enabled after any non-null list, even an empty one.
		_clearButton.setEnabled(true);
	}

	/***
	 * The user has selected a Run/SimName, fill in the Model Alternatives for this run/sim name.
	 *
	 */
	private void runComboChanged() {
		String runName = (String) _runCombo.getSelectedItem();
		if (runName != null) {
			RtsModelLinkingManager mlm = getModelLinkingManager();
			List<ModelAlternative> modelAlts = mlm.getModelAlternativesFor(runName);
			RmaListModel<ModelAlternative> newModel = new RmaListModel<ModelAlternative>(true, modelAlts);
			_modelAltCombo.setModel(newModel);
		}
		// Stays disabled until an alternative is chosen and fillTable refills the table.
		_clearButton.setEnabled(false);
	}

	/***
	 * Fill the folder field and run list from the model linking manager.
	 */
	private void fillForm() {
		// Resets the whole form: the table is emptied, the folder and run list are reloaded from
		// the manager, and the alternative combo gets an empty model.
		_dataLocTable.deleteCells();
		RtsModelLinkingManager mlm = getModelLinkingManager();
		String folder = mlm.getModelAltMapsFolder();
		_folderFld.setText(folder);
		List<String> runNames = mlm.getRunOrSimNames();
		RmaListModel<String> newModel = new RmaListModel<String>(true, runNames);
		_runCombo.setModel(newModel);
		_modelAltCombo.setModel(new RmaListModel<ModelAlternative>());
	}
	
	/**
	 * @return the project's model linking manager
	 *
	 */
	public RtsModelLinkingManager getModelLinkingManager() {
		// Looked up by name from whatever project is current at the time of the call, rather than
		// cached in a field.
		return (RtsModelLinkingManager) Project.getCurrentProject().getManager(
				"ModelLinkingManager", RtsModelLinkingManager.class);
	}

	/**
	 * The popup action on the folder field. Its text comes from the i18n key.
	 */
	public class BrowseFolderAction extends AbstractAction {
		public BrowseFolderAction() {
			super(RtsI18n.getI18n("MlmDataViewer.Action.BrowseFolder").getText());
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			browseFolder();
		}

		private void browseFolder() {
			String path = _folderFld.getText();
			// With an empty or missing path there is nothing to open, so it returns.
			if (path == null || path.isEmpty())
				return;
			File f = new File(path);
			// Walk up path until we find an existing directory.
			while (f != null && !f.exists())
				f = f.getParentFile();
			if (f == null)
				return;
			try {
				// Runs explorer.exe with the absolute path appended to form a single command
				// string.
				Runtime.getRuntime().exec("explorer.exe " + f.getAbsolutePath());
			} catch (IOException ee) {
				// A launch failure is only printed to standard output. The user sees no message.
				System.out.println("browseFolder: exception " + ee);
			}
		}

	}
}
