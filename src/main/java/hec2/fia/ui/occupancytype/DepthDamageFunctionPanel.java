/*
 * Edits the depth-damage functions of an occupancy type, one table per category, in a
 * list-and-card layout. buildControls puts the Structure, Content, Other and Car check boxes in a
 * list on the left and a card panel of DamageFunctionPanels on the right. Selecting a list entry
 * shows the card named by that check box's text and retitles the border. fillPanel and savePanel
 * move data between the occupancy type's damage functions and the matching sub-panels, then tick
 * each check box whose panel has valid rows, while the row commands act on the panel behind the
 * selected entry.
 */
package hec2.fia.ui.occupancytype;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.fia.io.hazus.HazusDamageFunction;
import hec2.fia.io.hazus.HazusDamageFunctionSelectorDialog;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.errordistribution.ErrorDistributionType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.FormManagementListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.list.RmaListCellRenderer;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Provides ability to edit OccupencyType's DamageFunctions.
 * <p>
 * All functionality beyond that is provided by the DamageFunctionPanel.
 */
public class DepthDamageFunctionPanel extends AbstractEditorPanel
	implements FormManagementListener {
	protected DamageFunctionPanel structureDamagePanel;

	protected DamageFunctionPanel contentDamagePanel;

	protected DamageFunctionPanel otherDamagePanel;

	protected DamageFunctionPanel carDamagePanel;

	/**
	 * Built, mapped and added as a card like the others, but fillPanel, savePanel, the clear
	 * methods and setEnabled never touch it, and it has no entry in the list.
	 */
	protected DamageFunctionPanel totalDamagePanel;

	/**
	 * The occupancy type last accepted by fillPanel, which undoEdits refills from; it stays null
	 * until fillPanel receives an OccupancyType.
	 */
	OccupancyType _dataObj = null;

	JPanel controlPanel = new JPanel(new GridBagLayout());

	JPanel cardPanel = new JPanel(new CardLayout());

	RmaJCheckBox structureRadio = new RmaJCheckBox("Structure");

	RmaJCheckBox contentRadio = new RmaJCheckBox("Content");

	RmaJCheckBox otherRadio = new RmaJCheckBox("Other");

	RmaJCheckBox carRadio = new RmaJCheckBox("Car");

	RmaJCheckBox totalRadio = new RmaJCheckBox("Total");
	
	/**
	 * Keyed by each sub-panel's getType(); clearCurrentPanel and the row methods look up the
	 * selected check box's text here, so they act only when the two strings match and otherwise
	 * return without doing anything.
	 */
	Map dmgFuncMap = new HashMap();
	
	/**
	 * Its items are the check box components themselves, drawn by the cell renderer; the selected
	 * item picks both the visible card and the target of the row commands.
	 */
	private JList listControl;

	public static final String PANEL_NAME = "Depth-Damage Functions";

	public DepthDamageFunctionPanel() {
		buildControls();
		// The selection listener is already attached in buildControls, so this fires it once,
		// showing the Structure card and titling the border "Structure Depth-Damage Function:".
		listControl.setSelectedIndex(0);
	}

	/**
	 * Set titled border with given suffix string.
	 *
	 * @param s suffix text.
	 */
	public void setBorderTitle(String s) {
		setBorder(new TitledBorder(s + " Depth-Damage Function"));
	}

	/**
	 * Return this panel's name.
	 *
	 * @return the panel name
	 */
	@Override
	public String getTabname() {
		return PANEL_NAME;
	}

	/**
	 * On structure radio selection, show select card layout card.
	 */
	public void structureRadioSelected() {
		((CardLayout) cardPanel.getLayout()).show(cardPanel, structureRadio
			.getText());
	}

	/**
	 * On content radio selection, show select card layout card.
	 */
	public void contentRadioSelected() {
		((CardLayout) cardPanel.getLayout()).show(cardPanel, contentRadio
			.getText());
	}

	/**
	 * On other radio selection, show select card layout card.
	 */
	public void otherRadioSelected() {
		((CardLayout) cardPanel.getLayout()).show(cardPanel, otherRadio
			.getText());
	}

	/**
	 * On Car radio selection, show select card layout card.
	 */
	public void carRadioSelected() {
		((CardLayout) cardPanel.getLayout()).show(cardPanel, carRadio
			.getText());
	}

	/**
	 * On total radio selection, show select card layout card.
	 */
	public void totalRadioSelected() {
		((CardLayout) cardPanel.getLayout()).show(cardPanel, totalRadio
			.getText());
	}

	/**
	 * Covers the four listed sub-panels and their check boxes; the list and the total panel keep
	 * their state.
	 */
	@Override
	public void setEnabled(boolean tf) {
		structureDamagePanel.setEnabled(tf);
		contentDamagePanel.setEnabled(tf);
		otherDamagePanel.setEnabled(tf);
		carDamagePanel.setEnabled(tf);

		structureRadio.setEnabled(tf);
		contentRadio.setEnabled(tf);
		otherRadio.setEnabled(tf);
		carRadio.setEnabled(tf);
	}

	/**
	 * Set panels data
	 *
	 * @param dobj occupancy type to get data from
	 */
	@Override
	public void fillPanel(NamedType dobj) {
		// determine namedtype object
		if (dobj == null || !(dobj instanceof OccupancyType))
			return;
		else
			_dataObj = (OccupancyType) dobj;
		// Damage functions 0, 1, 2 and 4 pair with structure, content, other and car; savePanel
		// writes back to the same indices, so both methods must change together.
		structureDamagePanel.fillPanel(_dataObj.getDamageFunction(0));
		contentDamagePanel.fillPanel(_dataObj.getDamageFunction(1));
		otherDamagePanel.fillPanel(_dataObj.getDamageFunction(2));
		carDamagePanel.fillPanel(_dataObj.getDamageFunction(4));

		// select radiobuttons
		structureRadio.setSelected(structureDamagePanel.getValidRows() > 0);
		contentRadio.setSelected(contentDamagePanel.getValidRows() > 0);
		otherRadio.setSelected(otherDamagePanel.getValidRows() > 0);
		carRadio.setSelected(carDamagePanel.getValidRows() > 0);
		// The check boxes are only painted through the list's renderer, so changing their
		// selection does not redraw the list by itself.
		listControl.repaint();
	}

	/**
	 * Save panel values to data object.
	 *
	 * @param dobj
	 * @return always true
	 */
	public boolean savePanel(NamedType dobj) {
		// Each sub-panel writes its table into the occupancy type's damage function it shows (the
		// indices fillPanel reads); the check boxes are then refreshed from what was saved.
		if (!(dobj instanceof OccupancyType))
			return true;
		OccupancyType ot = (OccupancyType) dobj;
		structureDamagePanel.savePanel(ot.getDamageFunction(0));
		contentDamagePanel.savePanel(ot.getDamageFunction(1));
		otherDamagePanel.savePanel(ot.getDamageFunction(2));
		carDamagePanel.savePanel(ot.getDamageFunction(4));

		// select radiobuttons
		structureRadio.setSelected(structureDamagePanel.getValidRows() > 0);
		contentRadio.setSelected(contentDamagePanel.getValidRows() > 0);
		otherRadio.setSelected(otherDamagePanel.getValidRows() > 0);
		carRadio.setSelected(carDamagePanel.getValidRows() > 0);
		listControl.repaint();

		// A non-OccupancyType argument also returns true, with nothing saved.
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see rma.swing.FormManagementListener#clearPerformed()
	 */
	public void clearPerformed() {
		clearAllPanels();
	}

	@Override
	public void undoEdits() {
		// Clearing first keeps rows that have no counterpart in the stored data from lingering; if
		// _dataObj is still null, fillPanel returns at once and the panels stay empty.
		clearPerformed();
		fillPanel(_dataObj);
		setModified(false);
	}
	
	public void clearAllPanels(){
		// Clear data panels & remove check boxes
		structureRadio.setSelected(false);
		contentRadio.setSelected(false);
		otherRadio.setSelected(false);
		carRadio.setSelected(false);
		listControl.repaint();
		structureDamagePanel.clearPanel();
		contentDamagePanel.clearPanel();
		otherDamagePanel.clearPanel();
		carDamagePanel.clearPanel();
	}
	
	/**
	 * The check box is unticked before the lookup, so it is unticked even when no panel is found
	 * for its text.
	 */
	public void clearCurrentPanel(){
		Object obj = listControl.getSelectedValue();
		if(obj instanceof JCheckBox){
			final String text = ((JCheckBox) obj).getText();
			((JCheckBox) obj).setSelected(false);
			DamageFunctionPanel panel = (DamageFunctionPanel)dmgFuncMap.get(text);
			if(panel != null)
				panel.clearPanel();
		}
	}
	
	/**
	 * Like deleteRow and clearRow, this does nothing when no list entry is selected.
	 */
	public void insertRow(){
		Object obj = listControl.getSelectedValue();
		if(obj instanceof JCheckBox){
			final String text = ((JCheckBox) obj).getText();
			DamageFunctionPanel panel = (DamageFunctionPanel)dmgFuncMap.get(text);
			if(panel != null)
				panel.insertRow();
		}
	}
	
	public void deleteRow(){
		Object obj = listControl.getSelectedValue();
		if(obj instanceof JCheckBox){
			final String text = ((JCheckBox) obj).getText();
			DamageFunctionPanel panel = (DamageFunctionPanel)dmgFuncMap.get(text);
			if(panel != null)
				panel.deleteRow();
		}
	}

	public void clearRow(){
		Object obj = listControl.getSelectedValue();
		if(obj instanceof JCheckBox){
			final String text = ((JCheckBox) obj).getText();
			DamageFunctionPanel panel = (DamageFunctionPanel)dmgFuncMap.get(text);
			if(panel != null)
				panel.clearRow();
		}
	}

	public void loadHazusDamageFunction(){
		Object obj = listControl.getSelectedValue();
		if(!(obj instanceof JCheckBox)){
			RMAIO.postWarning(this, "Please select a damage function.", "Warning!");
			return;
		}
		
		final String text = ((JCheckBox) obj).getText();
		
		// HAZUS function types: 0 = content, 1 = structure, 2 = vehicle
		int hazusFunctionType = -1;
		DamageFunctionPanel dfPanel = null;
		// Only car, content and structure have a HAZUS function type; selecting Other falls
		// through to the warning and returns without opening a dialog.
		if(carRadio.getText().equals(text)){
			hazusFunctionType = 2;
			dfPanel = carDamagePanel;
		}else if(contentRadio.getText().equals(text)){
			hazusFunctionType = 0;
			dfPanel = contentDamagePanel;
		}else if(structureRadio.getText().equals(text)){
			hazusFunctionType = 1;
			dfPanel = structureDamagePanel;
		}else{
			RMAIO.postWarning(this, "Please select a Vechicle, Content, or Structure Damage Function.", "Warning!");
			return;
		}
		
		final Window window = SwingUtilities.windowForComponent(this);
		HazusDamageFunctionSelectorDialog selectionDialog = null;
		
		if (window instanceof JDialog) {
			selectionDialog = new HazusDamageFunctionSelectorDialog((JDialog) window, true);
		} else if (window instanceof JFrame) {
			selectionDialog = new HazusDamageFunctionSelectorDialog(
				(JFrame) window, true);
		}
		
		selectionDialog.setFunctionType(hazusFunctionType);
		
		selectionDialog.setLocationRelativeTo(window);
		selectionDialog.setVisible(true);
		
		// A cancel or a missing function leaves the panel's table and its modified flag as they
		// were.
		if(selectionDialog.isCanceled()) return;
		HazusDamageFunction dmgFunc = selectionDialog.getDamageFunction();
		if(dmgFunc == null) return;

		double[][] func = dmgFunc.getFunction();
		// The HAZUS function holds its x values in func[0] and its y values in func[1]; the loop
		// transposes them into one [x, y] row per point, e.g. {{0,1,2},{0,10,25}} becomes
		// {{0,0},{1,10},{2,25}}. A null function gives a zero-row table and the loop is skipped.
		double[][] otDF = new double[func != null ? func[0].length : 0][2];
		for(int i = 0; i < otDF.length; i++){
			otDF[i][0] = func[0][i];
			otDF[i][1] = func[1][i];
		}
		// The loaded curve replaces the panel's table with no error distribution; setModified then
		// flags the edit.
		dfPanel.fillFunctionTable(ErrorDistributionType.NONE, otDF);
		setModified(true);
		
	}


	/**
	 * Unlike setBorderTitle, this title ends with a colon; it is called from the list's selection
	 * listener.
	 */
	private void updateBorder(final String type) {
		final TitledBorder border = new TitledBorder(type
				+ " Depth-Damage Function:");
		setBorder(border);
	}

	private void buildControls() {
		setLayout(new GridBagLayout());

		// List order follows insertion, so index 0, which the constructor selects, is Structure.
		List controlElements = new ArrayList();
		controlElements.add(structureRadio);
		controlElements.add(contentRadio);
		controlElements.add(otherRadio);
		controlElements.add(carRadio);
		// totalRadio is not offered as a choice in the list

		listControl = new JList(new RmaListModel(false, controlElements));
		listControl.setCellRenderer(new RmaListCellRenderer());

		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder("Function Name:"));
		panel.add(listControl, BorderLayout.CENTER);

		// The list column has no horizontal weight and 35 pixels of internal padding, so it keeps
		// a fixed width while the card panel in column 1, weighted 1.0 both ways, takes the extra
		// space.
		add(panel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, RmaInsets.insets(
						5, 5, 5, 0), 35, 0));
		add(cardPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, RmaInsets.insets(0,
						0, 0, 0), 0, 0));

		// build cardPanel
		structureRadio.setMargin(RmaInsets.insets(0, 0, 0, 0));
		contentRadio.setMargin(RmaInsets.insets(0, 0, 0, 0));
		otherRadio.setMargin(RmaInsets.insets(0, 0, 0, 0));
		carRadio.setMargin(RmaInsets.insets(0, 0, 0, 0));
		totalRadio.setMargin(RmaInsets.insets(0, 0, 0, 0));

		structureDamagePanel = new DamageFunctionPanel(structureRadio
			.getText());
		contentDamagePanel = new DamageFunctionPanel(contentRadio.getText());
		otherDamagePanel = new DamageFunctionPanel(otherRadio.getText());
		carDamagePanel = new DamageFunctionPanel(carRadio.getText());
		totalDamagePanel = new DamageFunctionPanel(totalRadio.getText());
		
		dmgFuncMap.put(structureDamagePanel.getType(), structureDamagePanel);
		dmgFuncMap.put(contentDamagePanel.getType(), contentDamagePanel);
		dmgFuncMap.put(otherDamagePanel.getType(), otherDamagePanel);
		dmgFuncMap.put(carDamagePanel.getType(), carDamagePanel);
		dmgFuncMap.put(totalDamagePanel.getType(), totalDamagePanel);
		
		
		// Card names equal the check box texts, so show(cardPanel, text) in the listener and in
		// the radio methods finds the matching card.
		cardPanel.add(structureDamagePanel, structureRadio.getText());
		cardPanel.add(contentDamagePanel, contentRadio.getText());
		cardPanel.add(otherDamagePanel, otherRadio.getText());
		cardPanel.add(carDamagePanel, carRadio.getText());
		cardPanel.add(totalDamagePanel, totalRadio.getText());

		listControl.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// IGNORE ALL BUT THE LAST NOTIFICATION!
				if (e.getValueIsAdjusting())
					return;

				// get selected item from list if JCheckBox
				final JList list = (JList) e.getSource();
				final Object obj = list.getSelectedValue();
				if (obj instanceof JCheckBox) {
					// update Radio Panel
					final String text = ((JCheckBox) obj).getText();
					((CardLayout) cardPanel.getLayout()).show(cardPanel, text);
					// Runs only for the final event of a selection change, so the border is set
					// once per change.
					updateBorder(text);
				}
			}
		});

	}
}
