/*
 * Shows a table with one row per HMS reach, where the user picks an upstream and a downstream
 * junction, and then writes those junctions' stream name and stations back onto the reaches.
 * fillPanel must run first. It loads the junctions from the HMS plugin's graphic elements,
 * snapping any without a stream onto the alignment. It then sets the junction combo editors and
 * adds one row per reach, preselecting junctions that match the reach's current stream and
 * stations. The inner table model records every edited row, and savePanel acts only on those rows.
 * Auto match fills the junction cells from reach names split at a hyphen.
 */
package hec2.wat.plugin.java.impl.hms;

import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.plugin.model.AbstractModelAlternativeManager;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPluginManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.JTableHeader;

import org.apache.commons.lang.StringUtils;

import rma.lang.RmaMath;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.swing.table.ToolTipHeader;

/**
 * HmsReachToJunction panel to manage mapping HMS reaches to upstream/downstream junctions
 *
 */
public class HmsReachToJunctionPanel extends JPanel 
{
	private RmaJTable _reach2JunctionTable;
	private ModelAlternative _malt;
	private StreamAlignmentIfc _alignment;
	private WatSimulation _simulation;
	private JComboBox  _streamTablecomboBox;
	private HmsReachToStreamEditor _parent;
	private JButton _automatchBtn;
	/**
	 * Junctions of the current model alternative, set by fillPanel; they feed both combo editors
	 * and auto match, which does nothing while this is null or empty.
	 */
	private Vector<JunctionElement> _juncs;
	/**
	 * Holds the set of edited rows; savePanel reads it to decide which reaches to write.
	 */
	private Reach2JunctionTableModel _tablemodel;
	/**
	 * Constructor
	 */
	public HmsReachToJunctionPanel(HmsReachToStreamEditor parent)
	{
		super(new GridBagLayout());
		_parent = parent;
		buildControls();
		addListeners();
	}
	
	/**
	 * Build control panel
	 */
	protected void buildControls() 
	{
		String[] headers = {" \nReach", "Upstream\nJunction","Downstream\nJunction"};	
		_reach2JunctionTable = new RmaJTable(this, headers) {
			// Add custom tooltip 
			@Override
			public String getToolTipText(MouseEvent e)
			{
				int row = rowAtPoint(e.getPoint());
				int col = columnAtPoint(e.getPoint());
				// Only the two junction columns get the junction tooltip; the reach column and
				// header fall back to the default text.
				if (col == 1 || col == 2)
				{
					Object obj = getValueAt(row, col);
					if (obj instanceof JunctionElement)
					{
						JunctionElement junc = (JunctionElement)obj;
						return "<html>Junction:" + junc.getName() + "<br>Stream:" + junc.getStreamName() + "<br>Station:" +junc.getStreamStation();
					}
				}
				return super.getToolTipText(e);
			}
		};
		_tablemodel = new Reach2JunctionTableModel(headers);
        _reach2JunctionTable.setModel(_tablemodel);
		_reach2JunctionTable.setMlHeaderRenderer();
		
		JTableHeader header = _reach2JunctionTable.getTableHeader();
		if (header instanceof ToolTipHeader)
		{
			ToolTipHeader tth = (ToolTipHeader)header;
			tth.setToolTipStrings( new String[] {"HMS Reach To Map to Junctions",
					"The Upstream HMS Junction",
					"The Downstream HMS Junction"});
		}
		
		// The reach column is read-only here and also through the model's isCellEditable.
		_reach2JunctionTable.setColumnEnabled(false, 0);
		// Starts with empty junction choices; fillPanel swaps in the loaded junctions.
		_reach2JunctionTable.setComboBoxEditor(1, new Vector<JunctionElement>());
		_reach2JunctionTable.setComboBoxEditor(2, new Vector<JunctionElement>());
		_reach2JunctionTable.setRowHeight( _reach2JunctionTable.getRowHeight()+5);
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx       = 0;
		gbc.gridy       = 0;
		gbc.weightx     = 1.0;
		gbc.weighty     = 1.0;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.BOTH;
		gbc.insets      = RmaInsets.INSETS5505;
		add( _reach2JunctionTable.getScrollPane(), gbc );

		_automatchBtn = new JButton("Automatically Match");
		_automatchBtn.setToolTipText("<html>Attempts to automatically select the upstream and<br>"
				+ "downstream junctions based on the reach name, if the <br>"
				+ "reach name includes the upstream & downstream junctions names.");

		gbc.gridx       = 0;
		gbc.gridy       = 1;
		gbc.weightx     = 0.;
		gbc.weighty     = 0.;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.NONE;
		gbc.insets      = RmaInsets.INSETS5505;
	
		add(_automatchBtn, gbc);
	}
	
	/**
	 * Add event listeners
	 */
	protected void addListeners() 
	{
		_automatchBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				autoMatchAction();
			}
		});
	}
	
	/**
	 * The auto match button clicked
	 */
	protected void autoMatchAction() 
	{
		// With no junctions loaded there is nothing to match against, so it returns without
		// showing the message.
		if (_juncs == null || _juncs.size() == 0) return;

		// When any rows are selected only those are matched; otherwise every row is matched.
		int[] rows = _reach2JunctionTable.getSelectedRows();
		if (rows != null && rows.length > 0)
		{
			for (int r=0; r< rows.length; ++r)
			{
				autoMatchRow(rows[r]);
			}
		}
		else
		{
			int rowCnt = _reach2JunctionTable.getRowCount();
			for (int r=0; r< rowCnt; ++r)
			{
				autoMatchRow(r);
			}
		}
		JOptionPane.showMessageDialog(this, "An attempt to match the upstream and downstream junctions has\n" +
		"been performed.\nPlease verify all the rows for accuracy", "Validate Changes",JOptionPane.INFORMATION_MESSAGE);
	}
	

	/**
	 * Splits the reach name at its first hyphen, e.g. "Alpha - Beta-2" gives upstream "Alpha" and
	 * downstream "Beta-2"; a name with no hyphen leaves the row untouched.
	 */
	private void autoMatchRow(int r)
	{
		ReachElement reach = (ReachElement) _reach2JunctionTable.getValueAt(r, 0);

		String name = reach.getName();
		// Split the reach name on "-" to get potential selection
		int idx = name.indexOf('-');
		if (idx==-1) return;
		String upName = name.substring(0, idx).trim();
		String downName = name.substring(idx+1).trim();
		
		
		// Each match writes through the table model, so the row is marked modified and will be
		// saved.
		matchRow(upName, r, 1);
		matchRow(downName, r, 2);
	}

	/**
	 * Tries a case-insensitive exact name match first, then the junction with the smallest
	 * Levenshtein distance, keeping the earliest on ties. Because the best distance starts at
	 * Integer.MAX_VALUE, any junction with a name wins even when it is a poor match; e.g. "Jct1"
	 * picks "Jct10" at distance 1.
	 */
	private void matchRow(String name, int row, int col)
	{
		int size = _juncs.size();
		int i;
		
		// First look for exact match
		for (i=0;i<size; ++i)
		{
			if (name.equalsIgnoreCase(_juncs.get(i).getName()))
			{
				_reach2JunctionTable.setValueAt(_juncs.get(i), row, col);
				return;
			}
		}
		
		int latestLevenshtein;
		int closestLevenshtein = Integer.MAX_VALUE;
		JunctionElement junc;
		JunctionElement closestMatch = null;
		
		// Otherwise look for the closest junction name
		for (int i1=0; i1<size; ++i1) 
		{
			junc = _juncs.get(i1);
			if (junc!=null && junc.getName() != null) 
			{
				latestLevenshtein = StringUtils.getLevenshteinDistance(junc.getName(), name);                 
				
				// Use LevenshteinDistance to get the junction name that most closely aligns with the given name
				if (latestLevenshtein < closestLevenshtein) 
				{
					closestMatch = junc;
					closestLevenshtein = latestLevenshtein;
                }
            }
        }

	    // Only when no junction has a name is the cell left as it was.
	    if (closestMatch != null) 
	    	_reach2JunctionTable.setValueAt(closestMatch, row, col);
    }
	
	/**
	 * Get name of tab for panel
	 */
	public String getTabname()
	{
		return "By Junctions";
	}
	
	/**
	 * Populate the panel
	 */
	public void fillPanel(ModelAlternative modelAlt, StreamAlignmentIfc alignment)
	{
		// Rows and modified marks are cleared before the program check, so a non-HMS alternative
		// shows an empty table.
		_reach2JunctionTable.deleteCells();
		_tablemodel.clearModified();
		_malt = modelAlt;
		_alignment = alignment;
		
		if (!"HMS".equals(_malt.getProgram())) return;
		
		 _alignment.getElementVector();
		 HmsWatAdapter hmsPlugin = (HmsWatAdapter)WatPluginManager.getPlugin("HMS");
		 List graphicElements = hmsPlugin.getGraphicElements(modelAlt);
		 _juncs = getJunctions(graphicElements);
		 _reach2JunctionTable.setComboBoxEditor(1, _juncs);
		 _reach2JunctionTable.setComboBoxEditor(2, _juncs);
		 
		 // An HMS reach is added directly; a reach of another program adds only those of its
		 // secondary elements that belong to HMS.
		 List reachList = new ArrayList();
		 for (int i=0; i<graphicElements.size(); ++i)
		 {
			 Object obj = graphicElements.get(i);
			 if (obj instanceof ReachElement)
			 {
				 ReachElement reach = (ReachElement)obj;
				 if ("HMS".equals(reach.getProgramName()))
				 {
					 reachList.add(reach);
				 }
				 else
				 {
					 List subreaches = reach.getSecondaryElementList();
					 for (int j=0; j<subreaches.size(); ++j)
					 {
						 reach = (ReachElement)subreaches.get(j);
						 if ("HMS".equals(reach.getProgramName()))
							 reachList.add(reach);
					 }
				 }
			 }
		 }
		
		 for (int i=0; i<reachList.size(); i++)
		 {
			 Vector row = new Vector();
			 ReachElement reach = (ReachElement)reachList.get(i);
			 row.add(reach);
			 // Preselects the junctions lying on the reach's stream at its upstream and downstream
			 // stations, or null when none lies there.
			 row.add(getJunction(_juncs, reach.getStreamName(), reach.getUpstreamStation()));
			 row.add(getJunction(_juncs, reach.getStreamName(), reach.getDownstreamStation()));
			 _reach2JunctionTable.appendRow(row);
		 }
		 // Cleared again after loading so the freshly filled rows start unmarked and are not saved
		 // unless edited.
		 _tablemodel.clearModified();
	}
	
	/**
	 * Get junction at stream station
	 */
	private JunctionElement getJunction(Vector<JunctionElement> juncs, String streamName, double streamStation) 
	{
		if (streamName == null) return null;
		
		for (int i=0; i<juncs.size(); ++i)
		{
			JunctionElement junc = juncs.get(i);
			if (streamName.equalsIgnoreCase(junc.getStreamName()) 
					&& RmaMath.equals(streamStation, junc.getStreamStation(), .001))
			return junc;
		}
		return null;
	}

	/**
	 * Get a vector of the junctions for the tables and make sure they have a valid stream/station
	 */
	private Vector<JunctionElement> getJunctions(List graphicElements)
	{
		Vector<JunctionElement> juncs = new Vector<JunctionElement>();
		for (int i=0; i<graphicElements.size(); ++i)
		{
			Object obj =graphicElements.get(i);
			if (obj instanceof JunctionElement) 
			{
				JunctionElement junc = (JunctionElement)obj;
				snapJunctionToStream(junc, _alignment);
				juncs.add(junc);
			}
		}
		return juncs;
	}

	/**
	 * Snap the junction stream station to the alignment if it is manually positioned
	 */
	private void snapJunctionToStream(JunctionElement junc, StreamAlignmentIfc alignment)
	{
		// Only junctions with no stream name are snapped; junctions that already have one keep
		// their stream and station.
		if (junc.getStreamName() == null)
			AbstractModelAlternativeManager.snapJunctionToStream(junc, alignment);
	}

	/**
	 * Save the reach to junction assignments
	 */
	public boolean savePanel()
	{
		// Commits any cell edit still in progress so its value is counted as modified before the
		// rows are read.
		_reach2JunctionTable.commitEdit(true);
		_reach2JunctionTable.getRowCount();
		StringBuilder msgTxt = new StringBuilder();
		
		List<Integer> rows2Save = _tablemodel.getModifiedRows();
		// The first pass checks every modified row before anything is written; one row with the
		// same non-null junction on both sides blocks the whole save and returns false, with one
		// message line per such row.
		for (int i=0; i<rows2Save.size(); ++i)
		{
			int row = rows2Save.get(i);
			
			JunctionElement upJunc = (JunctionElement)_reach2JunctionTable.getValueAt(row, 1);
			JunctionElement downJunc = (JunctionElement)_reach2JunctionTable.getValueAt(row, 2);
			if (upJunc != null && upJunc == downJunc)
			{
				if (msgTxt.length() == 0)
					msgTxt.append("<html>");
				else
					msgTxt.append("<br>");
				msgTxt.append(_reach2JunctionTable.getValueAt(row,0).toString() + " has the same Junction for upstream and downstream.");
			}
		}
		if (msgTxt.length() > 0)
		{
			JOptionPane.showMessageDialog(this, msgTxt, "Invalid Junction Assignments", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// Apply the junction stations to each modified reach
		HmsWatAdapter hmsPlugin = (HmsWatAdapter)WatPluginManager.getPlugin("HMS");
		for (int i=0; i<rows2Save.size(); ++i)
		{
			int row = rows2Save.get(i);

			ReachElement reach = (ReachElement)_reach2JunctionTable.getValueAt(row, 0);
			JunctionElement upJunc = (JunctionElement)_reach2JunctionTable.getValueAt(row, 1);
			JunctionElement downJunc = (JunctionElement)_reach2JunctionTable.getValueAt(row, 2);
			// A row missing either junction is skipped, yet it still loses its modified mark when
			// the save finishes.
			if (upJunc == null || downJunc== null) continue;
			
			Reach2StreamInfo info = new Reach2StreamInfo();
			// Stream name comes from the upstream junction only; the downstream junction
			// contributes just its station.
			info.streamName = upJunc.getStreamName();
			info.upstreamStation = upJunc.getStreamStation();
			info.downstreamStation = downJunc.getStreamStation();
			reach.setStreamName(upJunc.getStreamName());
			reach.setUpstreamStation(upJunc.getStreamStation());
			reach.setDownstreamStation(downJunc.getStreamStation());
			// The reach object is updated in memory and the same values are stored through the
			// plugin's reach-to-stream mapping.
			hmsPlugin.setReachToStreamMapping(_malt, reach, info);
		}
		// Maps are refreshed and the stream tab refilled so that tab shows the stations just
		// written.
		_parent.updateMaps();

		_parent.getReachToStreamPanel().fillPanel(_malt, _alignment);
		_tablemodel.clearModified();
		return true;
	}
	
	/**
	 * Set simulation
	 */
	public void setSimulation(WatSimulation sim)
	{
		_simulation = sim;
	}
	
	
	/**
	 * Table model that marks a row as modified whenever any of its cells is set, whether by a user
	 * edit or by auto match.
	 */
	public class Reach2JunctionTableModel extends RmaTableModel
	{
		Set<Integer> _modifiedRows = new HashSet();
		public Reach2JunctionTableModel(String[] colnames)
		{
			super(colnames);
		}
		
		@Override
		public void setValueAt(Object value, int row, int col)
		{
			super.setValueAt(value, row, col);
			_modifiedRows.add(row);
			// The reach cell of an edited row is recolored so the user can see which rows will be
			// saved.
			_reach2JunctionTable.setCellForeground(row, 0, _reach2JunctionTable.getModifiedForegroundColor());
			_reach2JunctionTable.repaint();
		}
		
		public void clearModified()
		{
			_modifiedRows.clear();
			_reach2JunctionTable.clearColors();
			_reach2JunctionTable.repaint();
		}
		
		public List<Integer> getModifiedRows()
		{
			List<Integer> rows = new ArrayList<Integer>();
			rows.addAll(_modifiedRows);
			return rows;
		}
		
		@Override
		public boolean isCellEditable(int row, int col)
		{
			return col > 0;
		}
		
	}
}
