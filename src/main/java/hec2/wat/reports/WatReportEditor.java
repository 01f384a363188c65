/*
 * Provides a dialog for choosing, creating, deleting, editing and previewing the reports held by
 * the current project's report manager. The constructor runs buildControls, addListeners and
 * fillForm in that order: components must exist before listeners attach, and fillForm loads data
 * only after the report-name listener is in place, so a selection there can load that report into
 * the form. Choosing a simulation refills the model-alternative combo, and choosing a model
 * alternative refills the data-location combo. Data locations are looked up through a
 * per-model-alternative cache shared by the combos, the table and getDataLocation. The table model
 * holds the working list of report items, and saveForm copies the form and that list into a report
 * and asks the manager to save.
 */
package hec2.wat.reports;

import com.rma.client.ObjectChooser;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.lang.NamedType;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.ReportManager;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.ui.PluginComboBoxIconCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJObjectButton;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.RmaNavigationPanel;
import rma.swing.list.RmaListModel;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Fields are filled from the selected WatReport and written back by saveForm. The modified flag,
 * shown as a trailing "*" in the title, tracks whether unsaved edits exist.
 */
public class WatReportEditor extends RmaJDialog {
	private RmaJComboBox _simulationCombo; // List<ManagerProxy>
	private RmaJTextField _reportTitleFld;
	private RmaJDescriptionField _reportHeaderFld;
	private RmaJDescriptionField _reportFooterFld;
	private RmaJComboBox _modelCombo; // List<ModelAlternative>
	private RmaJComboBox _dataLocCombo; // List<DataLocation>
	private RmaJComboBox _outputTypeCombo; // ReportType enum
	private RmaJObjectButton _outputTypeOptionsButton; 
	private JButton _addButton; // Add item to table
	private RmaJTable _reportTable;
	private JButton _deleteButton;
	private ButtonCmdPanel _cmdPanel;
	private RmaJComboBox _reportNameCombo; // Lists all reports of the report manager
	private RmaNavigationPanel _navPanel;
	private RmaJDescriptionField _reportDescFld;
	private JMenuItem _newMenu;
	private JMenuItem _deleteMenu;
	private JMenuItem _viewReportMenu;
	private JPanel _reportInfoPanel;
	private JPanel _reportDataPanel;
	/**
	 * Report currently loaded into the form; saveForm() writes into it and fillForm(WatReport)
	 * replaces it. It is null when no report is selected.
	 */
	private WatReport _selectedReport;

	/**
	 * Untranslated-at-runtime base title kept so setModified can add or drop the "*" marker
	 * without stacking markers.
	 */
	private String _title;

	private JButton _showReportButton;

	/**
	 * Assigned from the current project in fillForm; deleteReportAction, newReportAction and
	 * saveForm all rely on it being set.
	 */
	private ReportManager _reportMgr;

	/**
	 * Caches the data locations of each model alternative, filled through ReportUtilities. The
	 * combo refill, table column 2 and getDataLocation all pass this same map, and the shown code
	 * never clears it.
	 */
	private Map<ModelAlternative,List<DataLocation>> _dataLocationsCache =
		new HashMap<ModelAlternative,List<DataLocation>>();
	
	private RmaJObjectButton _dataLocationOptionsButton;

	/**
	 * Column names for the report table. They must be built before the table model is constructed,
	 * because that constructor reads this array.
	 */
	private String[] _headers;

	private ReportItemTableModel _tableModel;
	/**
	 * Item of the selected table row, or null when no row is selected; the two options dialogs
	 * write accepted options straight into it.
	 */
	private ReportItem _selectedReportItem;
	/**
	 * Shared by the data-location combo and the table so both build tooltips the same way.
	 */
	private ToolTipComboBoxRenderer _dataLocComboRenderer;
	private RmaJIntegerField _reportColumnsFld;

	/**
	 * Two stand-alone model alternatives whose name and program come from localized text rather
	 * than from a simulation.
	 */
	private ModelAlternative _dssModelAlternative;
	private ModelAlternative _txtModelAlternative;

	/**
	 * The call order matters: buildControls creates every component, addListeners attaches to
	 * them, and fillForm loads the project data. Packing and centring come last so the sizes
	 * reflect the filled form.
	 */
	public WatReportEditor(Frame parent) {
		super(parent);
		buildControls();
		addListeners();
		fillForm();
		pack();
		setLocationRelativeTo(getParent());
	}

	protected void buildControls() {
		_dssModelAlternative = new ModelAlternative();
		_dssModelAlternative.setName(WatI18n.getI18n("ReportEditor.DssAlt.Name").getText());
		_dssModelAlternative.setProgram(WatI18n.getI18n("ReportEditor.DssAlt.Program").getText());
		_txtModelAlternative = new ModelAlternative();
		_txtModelAlternative.setName(WatI18n.getI18n("ReportEditor.TextAlt.Name").getText());
		_txtModelAlternative.setProgram(WatI18n.getI18n("ReportEditor.TextAlt.Program").getText());

		getContentPane().setLayout(new GridBagLayout());
		_title = WatI18n.getI18n("ReportEditor.Title").getText();
		setTitle(_title);
		JLabel label = WatI18n.getI18n("ReportEditor.Label.ReportName").createJLabel();
		// Every component uses gridx and gridy RELATIVE, so it goes to the right of the previous
		// one; a gridwidth of REMAINDER ends the row. That is how each label and its field form
		// one row. The same constraints object is reused and fully reset before each add.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_reportNameCombo = new RmaJComboBox();
		label.setLabelFor(_reportNameCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_reportNameCombo, gbc);

		_navPanel = new RmaNavigationPanel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5005;
		getContentPane().add(_navPanel, gbc);

		label = WatI18n.getI18n("ReportEditor.Label.ReportDescription").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_reportDescFld = new RmaJDescriptionField();
		label.setLabelFor(_reportDescFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_reportDescFld, gbc);
		
		JSeparator sep = new JSeparator();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(sep, gbc);

		_reportInfoPanel = new EnabledJPanel(new GridBagLayout());
		String title = WatI18n.getI18n("ReportEditor.Title.ReportInformation").getText();
		_reportInfoPanel.setBorder(BorderFactory.createTitledBorder(title));
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 0;
		gbc.weightx = 1.0;
		// A tiny vertical weight, compared with the weight of 1.0 on the data panel, gives this
		// panel almost none of the extra height when the dialog grows.
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_reportInfoPanel, gbc);

		label = WatI18n.getI18n("ReportEditor.Label.ReportTitle").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_reportInfoPanel.add(label, gbc);

		_reportTitleFld = new RmaJTextField();
		label.setLabelFor(_reportTitleFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_reportInfoPanel.add(_reportTitleFld, gbc);
		
		label = WatI18n.getI18n("ReportEditor.Label.ReportTitle").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_reportInfoPanel.add(label, gbc);

		_reportHeaderFld = new RmaJDescriptionField();
		label.setLabelFor(_reportHeaderFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_reportInfoPanel.add(_reportHeaderFld, gbc);
		
		label = WatI18n.getI18n("ReportEditor.Label.ReportFooter").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_reportInfoPanel.add(label, gbc);

		_reportFooterFld = new RmaJDescriptionField();
		label.setLabelFor(_reportFooterFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_reportInfoPanel.add(_reportFooterFld, gbc);

		_reportDataPanel = new EnabledJPanel(new GridBagLayout());
		title = WatI18n.getI18n("ReportEditor.Title.ReportData").getText();
		_reportDataPanel.setBorder(BorderFactory.createTitledBorder(title));
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_reportDataPanel, gbc);

		label = WatI18n.getI18n("ReportEditor.Label.ReportColumns").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		// Extra bottom inset of 15 separates the column-count row from the simulation, model and
		// data-location rows below it.
		gbc.insets = RmaInsets.insets(5, 5, 15, 5);
		_reportDataPanel.add(label, gbc);

		_reportColumnsFld = new RmaJIntegerField();
		label.setLabelFor(_reportColumnsFld);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 15, 5);
		_reportDataPanel.add(_reportColumnsFld, gbc);
		
		label = WatI18n.getI18n("ReportEditor.Label.Simulation").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(label, gbc);

		_simulationCombo = new RmaJComboBox();
		// The simulation, model and data-location combos are refilled by replacing their models,
		// so the model combo and data-location combo are empty until a selection upstream fills
		// them.
		_simulationCombo.setModifiable(true);
		label.setLabelFor(_simulationCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(_simulationCombo, gbc);

		label = WatI18n.getI18n("ReportEditor.Label.ModelAlternative").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(label, gbc);

		_modelCombo = new RmaJComboBox();
		PluginComboBoxIconCellRenderer renderer = new PluginComboBoxIconCellRenderer();
		_modelCombo.setRenderer(renderer);
		_modelCombo.setModifiable(true);
		label.setLabelFor(_modelCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(_modelCombo, gbc);

		label = WatI18n.getI18n("ReportEditor.Label.DataLocation").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(label, gbc);

		// The tooltip describes the currently selected data location rather than the item under
		// the mouse. It falls back to the default tooltip when nothing, or a non-DataLocation, is
		// selected.
		_dataLocCombo = new RmaJComboBox() {
			@Override
			public String getToolTipText(MouseEvent e) {
				Object item = getSelectedItem();
				if (item instanceof DataLocation) {
					DataLocation dl = (DataLocation) item;
					return _dataLocComboRenderer.getToolTipText(dl);
				}
				return super.getToolTipText(e);
			}
		};
		// Wraps the combo's original renderer so cells look unchanged while the wrapper updates
		// the popup list's tooltip. The field is read by the tooltip override above only when it
		// is called, which is after this assignment.
		_dataLocComboRenderer = new ToolTipComboBoxRenderer(_dataLocCombo.getRenderer());
		_dataLocCombo.setRenderer(_dataLocComboRenderer);
		label.setLabelFor(_dataLocCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(_dataLocCombo, gbc);
		
		// Holds the DataLocOptions chosen through displayDataLocOptionsDialog; it starts with no
		// object.
		_dataLocationOptionsButton = new RmaJObjectButton(null, "...");
		WatI18n.getI18n("ReportEditor.Button.DataLocSettings").configureButton(_dataLocationOptionsButton);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(_dataLocationOptionsButton, gbc);

		label = WatI18n.getI18n("ReportEditor.Label.OutputType").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(label, gbc);

		// The combo lists every ReportType constant in declaration order.
		ReportType[] reportTypes = ReportType.values();
		_outputTypeCombo = new RmaJComboBox(reportTypes);
		label.setLabelFor(_outputTypeCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(_outputTypeCombo, gbc);
		
		_outputTypeOptionsButton = new RmaJObjectButton(null, "...");
		WatI18n.getI18n("ReportEditor.Button.OutputOptions").configureButton(_outputTypeOptionsButton);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(_outputTypeOptionsButton, gbc);

		_addButton = WatI18n.getI18n("ReportEditor.Button.Add").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(_addButton, gbc);
		
		_headers = new String[] {
			WatI18n.getI18n("ReportEditor.Header.Simulation").getText(),
			WatI18n.getI18n("ReportEditor.Header.ModelAlt").getText(),
			WatI18n.getI18n("ReportEditor.Header.DataLocation").getText(),
			WatI18n.getI18n("ReportEditor.Header.OutputType").getText(),
			WatI18n.getI18n("ReportEditor.Header.Options").getText(),
			WatI18n.getI18n("ReportEditor.Header.Weight").getText()
		};
		
		_reportTable = new RmaJTable(this, _headers) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				// Asks for a viewport exactly five rows high, whatever the width; with a row
				// height of 16 pixels that is 80 pixels.
				d.height = 5 * getRowHeight();
				return d;
			}
			
			@Override
			public String getToolTipText(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (row > -1) {
					int col = columnAtPoint(e.getPoint());
					// Column 2 is the data-location column, so hovering there shows the same HTML
					// description the data-location combo shows.
					if (col == 2) {
						Object obj = getValueAt(row, col);
						if (obj instanceof DataLocation) {
							DataLocation dl = (DataLocation) obj;
							return _dataLocComboRenderer.getToolTipText(dl);
						}
					}
				}
				return super.getToolTipText(e);
			}
		};

		_tableModel = new ReportItemTableModel();
		_reportTable.setModel(_tableModel);
		// Rows are added and removed only through the Add and Delete buttons and the table model,
		// and whole rows are selected.
		_reportTable.setAddRemoveEnabled(false);
		_reportTable.setCellSelectionEnabled(false);
		_reportTable.setRowSelectionAllowed(true);
		// Column 5 is the weight column, the only column the model ever reports as editable.
		_reportTable.setDoubleCellEditor(5);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(_reportTable.getScrollPane(), gbc);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_reportDataPanel.add(buttonPanel, gbc);

		_deleteButton = WatI18n.getI18n("ReportEditor.Button.Delete").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		buttonPanel.add(_deleteButton, gbc);

		_showReportButton = WatI18n.getI18n("ReportEditor.Button.ShowReport").createJButton();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		buttonPanel.add(_showReportButton, gbc);
		
		_cmdPanel = new ButtonCmdPanel(14);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
		
		// Called directly here, before any listener is attached. With no row selected the table
		// returns null for every column, so the combos and option buttons are cleared and Delete
		// is disabled. outputTypeComboSelected then sets the output-options button to match the
		// resulting selection.
		reportTableSelectionChanged();
		outputTypeComboSelected();
		buildMenus();
	}

	/**
	 * Menu text is fixed English rather than localized. The New and Delete items are wired in
	 * addListeners.
	 */
	private void buildMenus() {
		JMenuBar mbar = new JMenuBar();
		JMenu reportMenu = new JMenu("Report");
		reportMenu.setMnemonic('R');
		mbar.add(reportMenu);

		_newMenu = new JMenuItem("New...");
		reportMenu.add(_newMenu);

		_deleteMenu = new JMenuItem("Delete");
		reportMenu.add(_deleteMenu);

		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic('V');
		mbar.add(viewMenu);
		
		_viewReportMenu = new JMenuItem("Report...");
		viewMenu.add(_viewReportMenu);

		this.setJMenuBar(mbar);
	}

	protected void addListeners() {
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				// The button panel reports which command was pressed through the event ID; the
				// three IDs handled here are apply, cancel and ok.
				switch(e.getID()) {
				case 2: // apply
					saveForm();
					break;
				case 4: // cancel
					if (isModified()) {
						// The edits are saved only when the user is asked and agrees.
						if (askToSaveReport()) {
							saveForm();
						}
					}
					// The dialog is hidden whether or not the edits were saved.
					setVisible(false);
					break;
				case 8: // ok
					saveForm();
					setVisible(false);
					break;
				}
			}
		});
		
		_addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addReportItemAction();
			}
		});

		_deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteReportItemAction();
			}
		});

		_showReportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showReportAction();
			}
		});

		_reportTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				reportTableSelectionChanged();
			}
		});

		_reportNameCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change delivers a DESELECTED event for the old item and a SELECTED
				// event for the new one. Handling only SELECTED runs this logic once per change.
				if (ItemEvent.DESELECTED == e.getStateChange()) {
					// Only the selection event is handled
					return;
				}
				// The save must happen before fillForm, because fillForm clears the fields. At
				// this point _selectedReport still refers to the previous report, so saveForm
				// writes into the report being left.
				if (isModified()) {
					if (askToSaveReport()) {
						saveForm();
					}
				}
				// Now, select report
				WatReport report = (WatReport) _reportNameCombo.getSelectedItem();
				fillForm(report);
			}
		});

		_simulationCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (ItemEvent.DESELECTED == e.getStateChange()) {
					return;
				}
				// Refilling the model combo also replaces its model, so a data location chosen for
				// the old simulation no longer applies.
				fillModelCombo();
			}
		});

		_modelCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (ItemEvent.DESELECTED == e.getStateChange()) {
					return;
				}
				fillDatalLocationCombo();
			}
		});

		_newMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newReportAction();
			}
		});

		_deleteMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteReportAction();
			}
		});
		
		// An action listener fires on every selection, including reselection of the same type, so
		// the options button always matches the combo.
		_outputTypeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				outputTypeComboSelected();
			}
		});
		
		_outputTypeOptionsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				displayOutputOptionsDialog();
			}
		});
		
		_dataLocationOptionsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				displayDataLocOptionsDialog();
			}
		});
	}

	/**
	 * Builds a temporary ReportItem from the current combo choices and the options already on the
	 * button, so the dialog starts from those settings. The result is read after setVisible
	 * returns. Accepted options go onto the button, where the next Add picks them up, and onto the
	 * selected row's item, which changes that row in place.
	 */
	protected void displayDataLocOptionsDialog() {
		// Get the report item
		ManagerProxy sim = (ManagerProxy) _simulationCombo.getSelectedItem();
		ModelAlternative model = (ModelAlternative)_modelCombo.getSelectedItem();
		DataLocation dataLoc = (DataLocation)_dataLocCombo.getSelectedItem();
		// The options are tied to a specific simulation, model alternative and data location, so
		// all three must be chosen first.
		if (sim == null || model == null || dataLoc == null) {
			JOptionPane.showMessageDialog(this,
					"Not all Report Data Items have been selected",
					"Missing Selections",
					JOptionPane.ERROR_MESSAGE
			);
			return;
		}
		ReportItem ri = new ReportItem();
		ri.setSimulationName(sim.getName());
		ri.setModelAlternative(model);
		ri.setDataLocation(dataLoc);
		ri.setDataLocOptions((DataLocOptions)_dataLocationOptionsButton.getObject());

		DataLocOptionsDialog dlg = new DataLocOptionsDialog(this, ri);
		dlg.setVisible(true);
		if (!dlg.isCanceled()) {
			DataLocOptions opts = dlg.getDataLocOptions();
			_dataLocationOptionsButton.setObject(opts);
			if (_selectedReportItem != null) {
				_selectedReportItem.setDataLocOptions(opts);
			}
		}
	}

	protected void outputTypeComboSelected() {
		// Output options are only available for a Statistic output type
		Object obj = _outputTypeCombo.getSelectedItem();
		// Comparing by reference works because ReportType is an enum; a null selection also
		// disables the button.
		_outputTypeOptionsButton.setEnabled(ReportType.Statistic == obj);
	}

	/**
	 * Follows the same steps as displayDataLocOptionsDialog, but also needs an output type.
	 * Accepted options are stored on the output-options button and on the selected row's item.
	 */
	protected void displayOutputOptionsDialog() {
		// Get the report item
		ManagerProxy sim = (ManagerProxy) _simulationCombo.getSelectedItem();
		ModelAlternative model = (ModelAlternative)_modelCombo.getSelectedItem();
		DataLocation dataLoc = (DataLocation)_dataLocCombo.getSelectedItem();
		ReportType type = (ReportType) _outputTypeCombo.getSelectedItem();
		if (sim == null || model == null || dataLoc == null || type == null) {
			JOptionPane.showMessageDialog(this,
					"Not all Report Data Items have been selected",
					"Missing Selections",
					JOptionPane.ERROR_MESSAGE
			);
			return;
		}
		ReportItem ri = new ReportItem();
		ri.setSimulationName(sim.getName());
		ri.setModelAlternative(model);
		ri.setDataLocation(dataLoc);
		ri.setReportType(type);
		ri.setOutputTypeOptions((OutputTypeOptions)_outputTypeOptionsButton.getObject());

		OutputTypeOptionsDlg dlg = new OutputTypeOptionsDlg(this, ri);
		dlg.setVisible(true);
		if (!dlg.isCanceled()) {
			OutputTypeOptions opts = dlg.getOutputTypeOptions();
			_outputTypeOptionsButton.setObject(opts);
			if (_selectedReportItem != null) {
				_selectedReportItem.setOutputTypeOptions(opts);
			}
		}
	}

	protected void showReportAction() {
		// Build the report from the current form contents, keeping the
		// modified state of the editor
		WatReport report = new WatReport();
		// saveForm clears the editor's modified flag, so the earlier flag is put back afterwards.
		// The preview must not make unsaved edits look saved.
		boolean modified = isModified();
		// With a non-null argument, saveForm fills this temporary report and gives it the edited
		// report's name; it still sets the manager's modified flag and calls saveData. When no
		// report is selected, saveForm returns before copying anything, and the generator receives
		// a blank report.
		saveForm(report);
		if (modified) {
			setModified(modified);
		}

		ReportGenerator.generateReport(report);
	}

	/**
	 * The report is removed from the combo only when the manager reports that the delete
	 * succeeded. When the combo then has no selection, the editing panels are disabled so no
	 * fields can be edited without a report.
	 */
	protected void deleteReportAction() {
		WatReport report = (WatReport) _reportNameCombo.getSelectedItem();
		if (report == null) {
			return;
		}
		
		// First, confirm delete
		int opt = JOptionPane.showConfirmDialog(this,
				"OK to delete report " + report.getName(),
				"Confirm Delete",
				JOptionPane.YES_NO_OPTION
		);
		if (opt != JOptionPane.YES_OPTION) {
			return;
		}
		if (_reportMgr.deleteReport(report)) {
			_reportNameCombo.removeItem(report);
			if (_reportNameCombo.getSelectedItem() == null) {
				_reportInfoPanel.setEnabled(false);
				_reportDataPanel.setEnabled(false);
				_reportDescFld.setEnabled(false);
			}
		}
	}

	protected void newReportAction() {
		// Unsaved edits to the current report are handled before the chooser opens, the same way
		// as when the report combo selection changes.
		if (_selectedReport != null && isModified()) {
			// Take same action as if combo selection changed
			if (askToSaveReport()) {
				saveForm();
			}
		}
		// The chooser receives the existing reports, so it can compare the new name against them.
		List data = ((RmaListModel)_reportNameCombo.getModel()).getList();
		ObjectChooser chooser = new ObjectChooser(this, true, data, 3);
		chooser.setVisible(true);
		if (chooser.isCanceled()) {
			return;
		}
		String name = chooser.getName();
		String desc = chooser.getDescription();
		WatReport report = new WatReport();
		report.setName(name);
		report.setDescription(desc);
		// Selecting the new report runs the report-name listener, which loads the new empty report
		// into the form. The report is registered with the manager only after that.
		_reportNameCombo.addItem(report);
		_reportNameCombo.setSelectedItem(report);
		_reportMgr.addReport(report);
	}

	/**
	 * A fresh model is built on each call rather than the old one being edited. With no model
	 * alternative, the combo is emptied and the data-location options button is disabled. With no
	 * plugin for the alternative's program, the combo is emptied but the button stays enabled.
	 * Otherwise the locations come from ReportUtilities, which consults the shared cache.
	 */
	protected void fillDatalLocationCombo() {
		RmaListModel newModel = new RmaListModel(true);
		ModelAlternative modelAlt = (ModelAlternative)_modelCombo.getSelectedItem();
		if (modelAlt == null) {
			_dataLocCombo.setModel(newModel);
			_dataLocationOptionsButton.setEnabled(false);
			return;
		}
		_dataLocationOptionsButton.setEnabled(true);

		String program = modelAlt.getProgram();
		WatPlugin wPlugin = ReportUtilities.getPlugin(program);
		if (wPlugin == null) {
			// No plugin for this program; leave the data locations empty
			_dataLocCombo.setModel(newModel);
			return;
		}
		List<DataLocation> dataLocs = 
			ReportUtilities.getDataLocations(wPlugin, modelAlt, _dataLocationsCache);
		// A null list from the lookup leaves the new model empty instead of failing in addAll.
		if (dataLocs != null) {
			newModel.addAll(dataLocs);
		}
		_dataLocCombo.setModel(newModel);
	}


	/**
	 * The selected proxy's manager is loaded so that its full list of model alternatives can be
	 * listed. A missing proxy or a manager that cannot be loaded leaves the combo empty.
	 */
	protected void fillModelCombo() {
		RmaListModel newModel = new RmaListModel(false);
		ManagerProxy proxy = (ManagerProxy) _simulationCombo.getSelectedItem();
		if (proxy == null) {
			_modelCombo.setModel(newModel);
			return;
		}
		WatSimulation sim = (WatSimulation) proxy.loadManager();
		if (sim == null) {
			_modelCombo.setModel(newModel);
			return;
		}

		List<ModelAlternative> modelAlts = sim.getAllModelAlternativeList();
		newModel.addAll(modelAlts);
		_modelCombo.setModel(newModel);
	}

	/**
	 * Clears the previous report's data first so no fields or table rows carry over. A null report
	 * disables the description and both panels. Otherwise the report's fields are copied in.
	 */
	protected void fillForm(WatReport report) {
		clearReportData();
		_selectedReport = report;
		if (report == null) {
			_reportDescFld.setEnabled(false);
			_reportInfoPanel.setEnabled(false);
			_reportDataPanel.setEnabled(false);
			return;
		}
		_reportInfoPanel.setEnabled(true);
		_reportDataPanel.setEnabled(true);
		_reportDescFld.setEnabled(true);
		_reportDescFld.setText(report.getDescription());
		_reportTitleFld.setText(_selectedReport.getTitle());
		_reportHeaderFld.setText(_selectedReport.getHeader());
		_reportFooterFld.setText(_selectedReport.getFooter());
		_reportColumnsFld.setValue(_selectedReport.getNumberOfColumns());
		// The flag is cleared after the text fields are filled, so the form starts unmodified
		// however those setters treat the flag.
		setModified(false);
		
		@SuppressWarnings("unchecked")
		List<ReportItem> reportItems = _selectedReport.getReportItems();
		// setData copies the items into the table model's own list. Table edits therefore do not
		// reach the report's list until saveForm copies them back.
		_tableModel.setData(reportItems);
	}

	/**
	 * Returns the first proxy in the simulation combo whose name equals simName. It returns null
	 * for a null name or when there is no match, which includes simulations filtered out in
	 * fillForm.
	 */
	private ManagerProxy findSimulationProxy(String simName) {
		if (simName == null) return null;
		RmaListModel model = (RmaListModel) _simulationCombo.getModel();
		for (int i=0; i<model.getSize(); i++) {
			ManagerProxy proxy = (ManagerProxy) model.get(i);
			if (simName.equals(proxy.getName())) {
				return proxy;
			}
		}
		return null;
	}

	/**
	 * Clears the fields and selections without touching _selectedReport. Resetting both option
	 * buttons means the next Add starts without options. The simulation listener ignores the
	 * deselect caused by index -1, so the model and data-location combos are not refilled here.
	 */
	private void clearReportData() {
		_reportTitleFld.clearPerformed();
		_reportHeaderFld.clearPerformed();
		_reportFooterFld.clearPerformed();
		_simulationCombo.setSelectedIndex(-1);
		_outputTypeCombo.setSelectedIndex(-1);
		_reportTable.deleteCells();
		_outputTypeOptionsButton.setObject(null);
		_dataLocationOptionsButton.setObject(null);
	}

	protected boolean askToSaveReport() {
		// TODO: Implement method
		System.out.println("askToSaveReport TODO implement me");
		return false;
	}

	/**
	 * Saves into the report currently shown in the form.
	 */
	protected boolean saveForm() {
		return saveForm(null);
	}

	/**
	 * A non-null argument is used as the target instead of _selectedReport, which is how
	 * showReportAction builds a preview report. When there is no target or no report selected in
	 * the combo, nothing is copied and true is returned. Every path returns true.
	 */
	protected boolean saveForm(WatReport report) {
		WatReport reportToSave;
		if (report != null) {
			reportToSave = report;
		} else {
			reportToSave = _selectedReport;
		}
		if (reportToSave == null || _reportNameCombo.getSelectedIndex() == -1) return true;

		// The name always comes from the report being edited, or, if none is set, from the combo
		// selection. A preview report therefore carries the edited report's name.
		reportToSave.setName((_selectedReport != null ? _selectedReport : (WatReport) _reportNameCombo.getSelectedItem()).getName());
		reportToSave.setDescription(_reportDescFld.getText());
		reportToSave.setTitle(_reportTitleFld.getText());
		reportToSave.setHeader(_reportHeaderFld.getText());
		reportToSave.setFooter(_reportFooterFld.getText());
		reportToSave.setNumberOfColumns(_reportColumnsFld.getValue());
		
		_reportTable.getRowCount();
		List<ReportItem> reportItems = _tableModel.getData();
		// The report receives a copy of the table model's list, so later add and delete actions
		// in the table do not change the saved list.
		reportToSave.setReportItems(new ArrayList<ReportItem>(reportItems));
		// The editor becomes unmodified and the manager is marked modified, so its saveData writes
		// the changed report.
		setModified(false);
		_reportMgr.setModified(true);
		_reportMgr.saveData();
		return true;
	}

	/**
	 * Copies the selected row into the entry controls so the user can see or reuse its settings.
	 * The simulation is set first, which refills the model combo through its listener, and the
	 * model alternative is set next, which refills the data-location combo. Each combo is
	 * therefore refilled before its own item is chosen. With no row selected, row is -1 and every
	 * lookup returns null, which clears the controls.
	 */
	protected void reportTableSelectionChanged() {
		int row = _reportTable.getSelectedRow();
		_deleteButton.setEnabled(row > -1);
		
		// Columns 0 to 2 hold only stored names, so the table model resolves them back to the
		// proxy, model alternative and data location objects the combos contain.
		ManagerProxy proxy = (ManagerProxy)_reportTable.getValueAt(row, 0);
		ModelAlternative modelAlt = (ModelAlternative)_reportTable.getValueAt(row, 1);
		DataLocation dataLoc = (DataLocation)_reportTable.getValueAt(row, 2);
		ReportType rt = (ReportType) _reportTable.getValueAt(row, 3);
		_selectedReportItem = _tableModel.getReportItemAt(row);
		
		_simulationCombo.setSelectedItem(proxy);
		_modelCombo.setSelectedItem(modelAlt);
		_dataLocCombo.setSelectedItem(dataLoc);
		_outputTypeCombo.setSelectedItem(rt);
		_outputTypeOptionsButton.setObject(_reportTable.getValueAt(row, 4));
		if (_selectedReportItem != null) {
			_dataLocationOptionsButton.setObject(_selectedReportItem.getDataLocOptions());
		} else {
			_dataLocationOptionsButton.setObject(null);
		}
	}

	protected void deleteReportItemAction() {
		int[] rows = _reportTable.getSelectedRows();
		if (rows == null || rows.length == 0) {
			return;
		}
		int opt = JOptionPane.showConfirmDialog(this,
			"Delete the selected Report Items?", "Confirm Delete",
			JOptionPane.YES_NO_OPTION
		);
		if (opt != JOptionPane.YES_OPTION) {
			return;
		}
		
		// Rows are removed from the highest index down so each removal leaves the remaining lower
		// indices valid. For selected rows 1 and 3, row 3 goes first; removing row 1 first would
		// shift the old row 3 to index 2.
		for (int i=rows.length-1; i>=0; i--) {
			_tableModel.deleteRow(rows[i]);
		}
		
		setModified(true);
	}

	/**
	 * All four choices are required. The item stores the simulation's name rather than its proxy,
	 * and takes the options currently held by the two option buttons. Each option is copied only
	 * when the button holds the expected type, so a null button leaves the item's own default.
	 */
	protected void addReportItemAction() {
		Object sim = _simulationCombo.getSelectedItem();
		Object model = _modelCombo.getSelectedItem();
		Object dataLoc = _dataLocCombo.getSelectedItem();
		Object type = _outputTypeCombo.getSelectedItem();
		
		if (sim == null || model == null || dataLoc == null || type == null) {
			JOptionPane.showMessageDialog(this,
					"Not all Report Data Items have been selected",
					"Missing Selections",
					JOptionPane.ERROR_MESSAGE
			);
			return;
		}

		ReportItem ri;
		ri = new ReportItem();
		ri.setSimulationName(((NamedType)sim).getName());
		ModelAlternative modelAlt = (ModelAlternative)model;
		ri.setModelAlternative(modelAlt);
		DataLocation dl = (DataLocation)dataLoc;
		ri.setDataLocation(dl);
		ReportType rt = (ReportType)type;
		ri.setReportType(rt);
		Object obj = _outputTypeOptionsButton.getObject();
		if (obj instanceof OutputTypeOptions) {
			OutputTypeOptions opts = (OutputTypeOptions) obj;
			ri.setOutputTypeOptions(opts);
		}
		obj = _dataLocationOptionsButton.getObject();
		if (obj instanceof DataLocOptions) {
			DataLocOptions opts = (DataLocOptions)obj;
			ri.setDataLocOptions(opts);
		}
		
		_tableModel.addReportItem(ri);
	}

	protected void fillForm() {
		// Assumes the current project is a WatProject; the report manager is taken from it and
		// kept for later saves and deletes.
		WatProject prj = (WatProject) Project.getCurrentProject();
		_reportMgr = prj.getReportManager();

		// Fill the report name combo
		List<WatReport> reports = _reportMgr.getWatReports();
		RmaListModel reportNameNewModel = new RmaListModel(true, reports);
		_reportNameCombo.setModel(reportNameNewModel);
		// The navigation panel is given the report combo, so stepping through reports changes that
		// combo's selection.
		_navPanel.fillForm(_reportNameCombo);

		List<ManagerProxy> simProxies =
			prj.getManagerProxyListForType(WatSimulation.class);
		// Remove FRA Simulation
		Iterator<ManagerProxy> iter = simProxies.iterator();
		// FrmSimulation proxies are dropped, comparing by class name, so only the remaining
		// simulation types can be chosen for report items.
		while (iter.hasNext()) {
			if (iter.next().getClassName().equals(FrmSimulation.class.getName()))
				iter.remove();
		}

		RmaListModel newModel = new RmaListModel(true, simProxies);
		_simulationCombo.setModel(newModel);

		// Selecting the first report goes through the report-name listener, which loads it into
		// the form.
		if (reportNameNewModel.size() > 0) {
			_reportNameCombo.setSelectedIndex(0);
		}
		if (_reportNameCombo.getSelectedItem() == null) {
			// No report selected
			_reportInfoPanel.setEnabled(false);
			_reportDataPanel.setEnabled(false);
			_reportDescFld.setEnabled(false);
		}
		if (_simulationCombo.getItemCount() == 0) {
			// The message is queued on the event thread rather than shown during construction,
			// before the dialog has been packed and positioned.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(WatReportEditor.this,
							"No non-FRA simulations available to create reports for",
							"No simulations",
							JOptionPane.INFORMATION_MESSAGE);
				}
			});
		}

		setModified(false);
	}

	/**
	 * Keeps the title in step with the flag: a base title T becomes "T*" while modified and
	 * returns to T when cleared.
	 */
	@Override
	public void setModified(boolean modified) {
		super.setModified(modified);
		setTitle(modified ? _title + "*" : _title);
	}

	/**
	 * Resolves an item's stored model-alternative program and name, then its data-location name
	 * and parameter, back to a DataLocation. It follows the same lookup and cache path as table
	 * column 2.
	 */
	public DataLocation getDataLocation(ReportItem ri) {
		String dlName = ri.getDataLocationName();
		String dlParam = ri.getDataLocationParameter();
		String modelAltName = ri.getModelAltName();
		String modelAltProgram = ri.getModelAltProgram();
		
		ModelAlternative modelAlt = ReportUtilities.findModelAlt(modelAltProgram, modelAltName);
		DataLocation dl = ReportUtilities.findDataLocation(modelAlt, dlName, dlParam, _dataLocationsCache);
		return dl;
	}

	/**
	 * Delegates all painting to the wrapped renderer and only adjusts the list's tooltip. The
	 * component returned is the delegate's, so this class's own label is never shown.
	 */
	protected class ToolTipComboBoxRenderer extends BasicComboBoxRenderer {
		private ListCellRenderer _renderer;

		public ToolTipComboBoxRenderer(ListCellRenderer renderer) {
			_renderer = renderer;
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
		{
			// Only the highlighted cell updates the tooltip, so the popup list shows the
			// description of the entry under the selection. A highlighted non-DataLocation entry
			// clears it.
			if (isSelected) {
				if (value instanceof DataLocation) {
					DataLocation dl = (DataLocation) value;
					String toolTip = getToolTipText(dl);
					list.setToolTipText(toolTip);
				} else {
					list.setToolTipText(null);
				}
			}
			return _renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
		/**
		 * Builds an HTML tooltip with a description line only when the description is non-empty,
		 * followed by the parameter and type lines. For an empty description, parameter Flow and
		 * type X the result is "<html><b>Parameter:</b>Flow<br><b>Type:</b>X<br>". A null
		 * parameter is appended as the text "null".
		 */
		public String getToolTipText(DataLocation dl) {
			StringBuilder builder = new StringBuilder();
			builder.append("<html>");
			String desc = dl.getDescription();
			if (desc != null && !desc.isEmpty()) {
				builder.append("<b>Description:</b>");
				builder.append(desc);
				builder.append("<br>");
			}
			String param = dl.getParameter();
			builder.append("<b>Parameter:</b>");
			builder.append(param);
			builder.append("<br>");
			String type = dl.getType().toString();
			builder.append("<b>Type:</b>");
			builder.append(type);
			builder.append("<br>");
			return builder.toString();
		}
	}
	/**
	 * Inner class, so it uses the editor's header array, findSimulationProxy and data-location
	 * cache. Items store names, and columns 0 to 2 are looked up again on each getValueAt call.
	 * The displayed objects therefore come from the project's current objects, or are null when a
	 * name no longer matches.
	 */
	public class ReportItemTableModel extends AbstractRmaTableModel {
		List<ReportItem> _data;
		public ReportItemTableModel() {
			super();
			_data = new ArrayList<ReportItem>();
			m_columnNames = _headers;
		}
		
		/**
		 * Returns null for out-of-range rows, including -1 when no row is selected, which callers
		 * use to mean no selection.
		 */
		public ReportItem getReportItemAt(int row) {
			if (row < 0 || row >= _data.size()) return null;
			return _data.get(row);
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Only the weight can be edited
			if (col == 5) {
				ReportItem ri = getReportItemAt(row);
				if (ri == null) return false;
				// Statistic items have no weight: their weight cell shows an empty string and
				// cannot be edited.
				if (ri.getReportType() != ReportType.Statistic) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}

		/**
		 * Returns the live list, not a copy; saveForm copies it before giving it to a report.
		 */
		public List<ReportItem> getData() {
			return _data;
		}

		@Override
		public int getRowCount() {
			return _data.size();
		}

		@SuppressWarnings("unchecked")
		public void setData(List<ReportItem> reportItems) {
			// Copies into the model's own list instead of keeping the caller's, so later adds and
			// deletes do not change the list passed in.
			_data.clear();
			_data.addAll(reportItems);
			fireTableDataChanged();
		}

		public void addReportItem(ReportItem ri) {
			if (ri == null)	return;
			_data.add(ri);
			// Notifies only the appended row: after adding to a list of two items, the size is 3
			// and row 2 is reported as inserted.
			fireTableRowsInserted(_data.size() - 1, _data.size() - 1);
		}

		@Override
		public void setValueAt(Object obj, int row, int col) {
			if (row < 0 || row >= _data.size()) {
				return;
			}
			ReportItem ri = _data.get(row);
			switch(col) {
			case 5:
				// Only column 5 can be set. The weight is kept only when it is greater than zero
				// and passes RMAConst.isValidValue: "2.5" is stored, while "0" or "-1" leave the
				// old weight.
				double weight = RMAIO.parseDouble(obj);
				if (weight > 0 && RMAConst.isValidValue(weight)) {
					ri.setWeight(weight);
				}
				break;
			}
		}

		@Override
		public Object getValueAt(int row, int col) {
			if (row < 0 || row >= _data.size()) {
				return null;
			}

			ReportItem ri = _data.get(row);
			switch(col) {
			case 0:
				return findSimulationProxy(ri.getSimulationName());
			case 1:
				return ReportUtilities.findModelAlt(ri.getModelAltProgram(), ri.getModelAltName());
			case 2:
				ModelAlternative modelAlt = ReportUtilities.findModelAlt(
						ri.getModelAltProgram(), ri.getModelAltName());
				return ReportUtilities.findDataLocation(modelAlt, ri.getDataLocationName(),
						ri.getDataLocationParameter(), _dataLocationsCache);
			case 3:
				return ri.getReportType();
			case 4:
				return ri.getOutputTypeOptions();
			case 5:
				// Shows the numeric weight for non-Statistic items and an empty string for
				// Statistic items, matching isCellEditable.
				if (ri.getReportType() != ReportType.Statistic) {
					return ri.getWeight();
				} else {
					return "";
				}
			}
			return null;
		}

		/**
		 * Out-of-range rows are ignored, so a stale index from the view cannot cause an exception
		 * here.
		 */
		public void deleteRow(int row) {
			if (row < 0 || row >= _data.size()) {
				return;
			}
			_data.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}
}
