/*
 * Modal dialog that edits the dynamic linkages of one model alternative, one row per linkage:
 * existing program, existing alternative, and the upstream program order item to link to. The
 * constructor builds the widgets and listeners and stores the simulation, alternative, data
 * locations and upstream items. fillForm then uses parseDataLocations to turn downstream data
 * locations into program and alternative choices, and loads the saved linkages. A change in the
 * program column refreshes that row's alternative choices, and a change in the alternative column
 * rebuilds and clears its link choices, so each column narrows the next. OK rebuilds the
 * alternative's linkage list from complete rows and marks the simulation modified; Cancel only
 * hides the dialog.
 */
package hec2.wat.editors.modellinking;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.DynamicLinkage;
import hec2.plugin.PathnameUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.util.WatI18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

@SuppressWarnings("serial")
public class DynamicLinkageDlg extends RmaJDialog
{

	private String				_title;
	private RmaJTextField			_modelAltFld;
	private RmaJTable				_linkageTable;
	private ButtonCmdPanel			_cmdPanel;
	private ModelAlternative 		_modelAlt;
	/**
	 * Downstream locations of these entries supply the program and alternative choices; a null
	 * list skips parsing, so no program combo editor is set.
	 */
	private List<DataLocation>		_dataLocations;
	/**
	 * Candidates for the link column, filtered per row by updateAvailableAlts and matched by name
	 * when saved linkages are loaded.
	 */
	private Vector<hec2.plugin.editors.modellinking.MatchedProgramOrderItem>  _upstreamModels;
	/**
	 * Short program name to the alternatives seen for it, filled by parseDataLocations and read by
	 * updateExistingAltCombo, which also appends a blank entry to these shared vectors.
	 */
	private Map<String, Vector<String>>	 _modelAltMap = new HashMap<String, Vector<String>>();
	private JComboBox 				_existingModelCombo;
	private WatSimulation			_simulation;
	private JButton 				_deleteBtn;
	
	public DynamicLinkageDlg(Frame parent, WatSimulation sim, ModelAlternative malt, List<DataLocation> locations, Vector<hec2.plugin.editors.modellinking.MatchedProgramOrderItem> upstreamModels)
	{
		// The fields must be set before fillForm, because the per-row refresh methods it calls
		// read _upstreamModels and _modelAltMap.
		super(parent, true);
		buildControls();
		addListeners();
		_simulation = sim;
		_modelAlt = malt;
		_dataLocations = locations;
		_upstreamModels = upstreamModels;
		fillForm();
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Only the label shares a row with another component, since everything else uses REMAINDER;
	 * only the table has vertical weight, so it takes any extra height.
	 */
	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		_title = WatI18n.getI18n("DynamicLinkEditor.Title").getText();
		setTitle(_title);
		
		JLabel label = WatI18n.getI18n("DynamicLinkEditor.Label.ModelAlt").createJLabel();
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
		_modelAltFld = new RmaJTextField();
		// Read-only and borderless, so the alternative name shows as plain text.
		_modelAltFld.setEditable(false);
		_modelAltFld.setBorder(null);
		label.setLabelFor(_modelAltFld);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_modelAltFld, gbc);
		
		String[] headers = {
				WatI18n.getI18n("DynamicLinkEditor.Header.FromModel").getText(),
				WatI18n.getI18n("DynamicLinkEditor.Header.FromAlt").getText(),
				WatI18n.getI18n("DynamicLinkEditor.Header.ToAlt").getText()
				};
		_linkageTable = new RmaJTable(this, headers)
		{
			// Column 0 is always editable; any other column is editable only when the column to
			// its left holds a value that is not null or blank after trimming, so a row fills left
			// to right. Example: program set and alternative blank makes column 1 editable but not
			// column 2.
			public boolean isCellEditable(int row, int col)
			{
				Object obj = null;
				if (col == 0)
				{
					return true;
				}
				else
				{
					col--;
				}
				obj = getValueAt(row, col);
				if (obj instanceof String)
				{
					obj = ((String)obj).trim();
					if (((String)obj).length() == 0)
					{
						obj = null;
					}
				}
				return obj != null;
			}
		};
		// These empty editors are replaced per row by updateExistingAltCombo and
		// updateAvailableAlts, which supply the real choices.
		_linkageTable.setComboBoxEditor(1, new Vector<String>(0));
		_linkageTable.setComboBoxEditor(2, new Vector<String>(0));
		_linkageTable.setRowHeight(_linkageTable.getRowHeight() + 5);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_linkageTable.getScrollPane(), gbc);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(buttonPanel, gbc);

		_deleteBtn = WatI18n.getI18n("DynamicLinkEditor.Button.Delete").createJButton();
		_deleteBtn.setEnabled(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_deleteBtn, gbc);

		// OK and Cancel buttons
		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);

	}
	
	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				switch(e.getID())
				{
					case 4: // Cancel
						setVisible(false);
						break;
					case 8: // OK
						saveForm();
						setVisible(false);
						break;
				}
			}
		});
		_linkageTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Waits for the selection to settle; Delete stays enabled while any row is
				// selected.
				if (e.getValueIsAdjusting()) return;
				int row = _linkageTable.getSelectedRow();
				_deleteBtn.setEnabled(row > -1);
			}
		});
		_linkageTable.getModel().addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				// Only columns 0 and 1 drive refreshes; an all-columns event (column -1) does
				// nothing, and a header event (row -1) is rejected by the refresh methods' guards.
				int col = e.getColumn();
				int row = e.getFirstRow();
				if (col == 0)
				{
					updateExistingAltCombo(row,col);
				}
				else if (col == 1)
				{
					updateAvailableAlts(row,col);
				}

			}
		});
		_deleteBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteLinkage();
			}
		});
		
	}
	
	/**
	 * After a yes answer, empties the three cells of each selected row rather than removing the
	 * row; saveForm later skips such empty rows.
	 */
	protected void deleteLinkage()
	{
		int[] rows = _linkageTable.getSelectedRows();
		if (rows == null) return;
		String msg = WatI18n.getI18n("DynamicLinkEditor.Msg.Delete").getText();
		String title = WatI18n.getI18n("DynamicLinkEditor.Msg.Delete.Title").getText();
		int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
		if (opt != JOptionPane.YES_OPTION) return;
		// Ends any open cell edit before the cells are cleared, so an editor is not left holding a
		// value for a cleared row.
		_linkageTable.commitEdit(true);
		for(int i = 0; i < rows.length; i++)
		{
			_linkageTable.setValueAt(null, rows[i], 0);
			_linkageTable.setValueAt(null, rows[i], 1);
			_linkageTable.setValueAt(null, rows[i], 2);
		}
	}
	
	/**
	 * Keeps only complete rows: program and alternative non-empty and column 2 holding a matched
	 * item; rows missing any of these, including those cleared by Delete, are dropped without
	 * notice.
	 */
	protected void saveForm()
	{
		int r, rowCnt = _linkageTable.getRowCount();
		List<DynamicLinkage> linkageList = new ArrayList<DynamicLinkage>(rowCnt);
		for(r = 0; r < rowCnt; r++)
		{
			String model = (String)_linkageTable.getValueAt(r,0);
			String alt = (String)_linkageTable.getValueAt(r,1);
			Object obj = _linkageTable.getValueAt(r,2);
			hec2.plugin.editors.modellinking.MatchedProgramOrderItem mPoi;
			if (obj instanceof hec2.plugin.editors.modellinking.MatchedProgramOrderItem)
			{
				mPoi = (hec2.plugin.editors.modellinking.MatchedProgramOrderItem)obj;
			}
			else
			{
				mPoi = null;
			}
			if (
				model != null && !"".equals(model)
				&& alt != null && !"".equals(alt)
				&& mPoi != null)
			{
				DynamicLinkage dl = new DynamicLinkage();
				dl.setExistingModel(model, alt);
				dl.setNewModel(mPoi);
				linkageList.add(dl);
			}
		}
		// The new list replaces all previous linkages, so a table with no complete rows saves an
		// empty list; the simulation is flagged modified even if nothing changed.
		_modelAlt.setDynamicLinkages(linkageList);
		_simulation.setModified(true);
		setModified(false);
	}
	
	/**
	 * Rows are appended in order after deleteCells, so table row i holds linkage i.
	 */
	protected void fillForm()
	{
		_linkageTable.deleteCells();
		_modelAltFld.setText(_modelAlt.getName());
		parseDataLocations();
		List<DynamicLinkage> linkages = _modelAlt.getDynamicLinkages();
		if (linkages != null)
		{
			int i, size = linkages.size();
			if (size > 0)
			{
				for(i = 0; i < size; i++)
				{
					DynamicLinkage dl = linkages.get(i);
					// Reduced to short names so they match the keys of _modelAltMap and the names
					// compared in findMatchedProgramOrderItem.
					String eModelName = PathnameUtilities.getWatShortProgramName(dl.getExistingModelName());
					String eAltName = dl.getExistingAltName();
					String nModelName = PathnameUtilities.getWatShortProgramName(dl.getNewModelName());
					String nAltName = dl.getNewAltName();
					// Null when no upstream item has this program and alternative; the row then
					// loads with an empty link cell.
					hec2.plugin.editors.modellinking.MatchedProgramOrderItem mPoi = findMatchedProgramOrderItem(nModelName, nAltName);
					Vector<Object> row = new Vector<Object>(3);
					row.add(eModelName);
					row.add(eAltName);
					row.add(mPoi);
					_linkageTable.appendRow(row);
					// Passing 0 as the column only satisfies the non-negative guard; if the
					// program has no entry in _modelAltMap, this call clears the row's alternative
					// cell.
					updateExistingAltCombo(i,0);
					updateAvailableAlts(i,0);
					// updateAvailableAlts always nulls column 2, so the matched item is written
					// back afterwards; reversing these two steps would lose it.
					_linkageTable.setValueAt(mPoi, i, 2);
				}
				// With saved linkages, one blank row follows them and the method returns here;
				// with none, five blank rows are added instead.
				_linkageTable.appendRow(); //auto-add a blank one
				return;
			}
		}
		_linkageTable.appendRows(5);
		setModified(false);
	}
	
	/**
	 * Returns the first upstream item whose short program name and alternative name both equal the
	 * given names, ignoring case, or null if either name is null or nothing matches.
	 */
	private hec2.plugin.editors.modellinking.MatchedProgramOrderItem findMatchedProgramOrderItem(String nModelShortName, String nAltName)
	{
		if (nModelShortName == null || nAltName == null) return null;
		hec2.plugin.editors.modellinking.MatchedProgramOrderItem mPoi;
		int i, size = _upstreamModels.size();
		for(i = 0; i < size; i++)
		{
			mPoi = _upstreamModels.get(i);
			String shortProgramName = PathnameUtilities.getWatShortProgramName(mPoi.poi.getName());
			if (nModelShortName.equalsIgnoreCase(shortProgramName) && nAltName.equalsIgnoreCase(mPoi.mAlt.getName()))
			{
				return mPoi;
			}
		}
		return null;
	}

	
	/**
	 * Skips null entries and entries without a downstream location. File locations use the first
	 * ancestor directory whose name contains %FPART%, splitting the text after that token at its
	 * first '-'. Example: a directory named %FPART%ModelA-Alt1 gives program part ModelA and
	 * alternative Alt1.
	 */
	private void parseDataLocations()
	{
		if (_dataLocations == null) return;
		String dssPath, shortProgramName;
		FileDataLocation fdl;
		String fname;
		File f;
		File dir;
		DataLocation dl, dndl;
		String dirName;
		int i, size = _dataLocations.size();
		DSSPathname pathname = new DSSPathname();
		// find succeeds whenever the text holds at least two colons, because the trailing [0-9]*
		// may match nothing.
		Pattern pattern = Pattern.compile(".*:.*:.*[0-9]*");
		Vector<String> models = new Vector<String>();
		for(i = 0; i < size; i++)
		{
			dl = _dataLocations.get(i);
			if (dl == null) continue;
			dndl = dl.getDownStreamLocation();
			if (dndl == null)
				continue;
			if (dndl instanceof FileDataLocation)
			{
				fdl = (FileDataLocation)dndl;
				fname = fdl.getName();
				if (fname.contains("%FPART%"))
				{
					f = new File(fname);
					dir = f.getParentFile();
					while (dir != null && !dir.getName().contains("%FPART%")) dir = dir.getParentFile();
					if (dir != null)
					{
						dirName = dir.getName();
						int idx = dirName.indexOf("%FPART%") + "%FPART%".length();
						String modelAltPart = dirName.substring(idx);
						int idx2 = modelAltPart.indexOf('-');
						if (idx2 > -1)
						{
							String modelPart = modelAltPart.substring(0, idx2);
							String altPart = modelAltPart.substring(idx2+1);
							shortProgramName = PathnameUtilities.getWatShortProgramName(modelPart);
							// Programs and alternatives are added once each, keyed by short
							// program name, so repeated locations add no duplicates.
							if (!models.contains(shortProgramName))
								models.add(shortProgramName);
							Vector<String> alts = _modelAltMap.get(shortProgramName);
							if (alts == null)
							{
								alts = new Vector<String>();
								_modelAltMap.put(shortProgramName, alts);
							}
							if (!alts.contains(altPart))
							{
								alts.add(altPart);
							}
						}		
					}
				}
			}
			else
			{
				dssPath = dndl.getDssPath();
				pathname.setPathname(dssPath);
				String fpart = pathname.getFPart();
				Matcher matcher = pattern.matcher(fpart);
				if (matcher.find())
				{
					// The match only proves two colons occur, so the text after the last colon is
					// taken as "program-alternative"; if no '-' follows it, the location is skipped.
					int idx = fpart.lastIndexOf(':');
					// Example: an F part a:b:ModelA-Alt-1 splits after the last colon and at the
					// first following '-', giving program part ModelA and alternative Alt-1.
					int idx2 = fpart.indexOf('-', idx + 1);
					if (idx2 < 0) continue;
					String programPartOfFPart = fpart.substring(idx + 1, idx2);
					shortProgramName = PathnameUtilities.getWatShortProgramName(programPartOfFPart);
					if (!models.contains(shortProgramName))
					{
						models.add(shortProgramName);
					}
					String alt = fpart.substring(idx2 + 1);
					Vector<String> alts = _modelAltMap.get(shortProgramName);
					if (alts == null)
					{
						alts = new Vector<String>();
						_modelAltMap.put(shortProgramName, alts);
					}
					if (!alts.contains(alt))
					{
						alts.add(alt);
					}
				}
			}
		}

		// The blank entry goes after all programs so a program cell can be set back to empty.
		models.add(""); //add a blank for the initial editor
		_existingModelCombo = _linkageTable.setComboBoxEditor(0, models);

	}

	/**
	 * Sets this row's alternative choices from _modelAltMap; a program with no entry, null
	 * included, gets an empty list and its alternative cell is cleared.
	 */
	protected void updateExistingAltCombo(int row, int col)
	{
		if (row < 0 || col < 0) return;
		String plugin = (String)_linkageTable.getValueAt(row, 0);
		Vector<String> alts = _modelAltMap.get(plugin);
		if (alts == null)
		{
			alts = new Vector<String>(0);
			_linkageTable.setValueAt(null, row, 1);
		}
		else if (!alts.contains(""))
		{
			// The blank goes into the shared vector in the map, so it is added once and then
			// offered to every row with this program.
			alts.add(""); //add a blank for the initial editor
		}
		_linkageTable.setComboBoxRowEditor(row, 1, alts);
		_linkageTable.repaint();
	}
	
	/**
	 * Offers upstream items of the row's program whose alternative differs from the row's,
	 * ignoring case; with no alternative the list is empty. Example: program ModelA with
	 * alternative Alt1 offers the ModelA items of every other alternative.
	 */
	protected void updateAvailableAlts(int row, int col)
	{
		if (row < 0 || col < 0) return;

		String plugin = (String)_linkageTable.getValueAt(row, 0);
		String alt = (String)_linkageTable.getValueAt(row, 1);
		hec2.plugin.editors.modellinking.MatchedProgramOrderItem mpoi;
		int i, size = _upstreamModels.size();


		// Get the available alts for the chosen plugin
    	Vector<hec2.plugin.editors.modellinking.MatchedProgramOrderItem> availableMPois = new Vector<hec2.plugin.editors.modellinking.MatchedProgramOrderItem>(size);
    	if (alt != null)
    	{
			for(i=0; i < size; i++)
			{
				mpoi = _upstreamModels.get(i);
				String poiShortName = PathnameUtilities.getWatShortProgramName(mpoi.poi.getName());
				if (plugin.equalsIgnoreCase(poiShortName) && !alt.equalsIgnoreCase(mpoi.mAlt.getName()))
				{
					availableMPois.add(mpoi);
				}
			}
    	}
		_linkageTable.setComboBoxRowEditor(row, 2, availableMPois);
		// The old link is cleared because it may not be among the new choices; fillForm writes a
		// loaded link back after this call.
		_linkageTable.setValueAt(null, row, 2);
		_linkageTable.repaint();
	}

}
