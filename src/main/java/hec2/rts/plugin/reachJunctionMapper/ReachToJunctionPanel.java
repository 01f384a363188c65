/*
 * Shows one table row per reach that belongs to the parent editor's plugin, with combo-box columns
 * for choosing the reach's upstream and downstream junctions. fillPanel gets the graphic elements
 * for a model alternative from the plugin and builds the junction list, with a blank "no junction"
 * entry at index 0. It then prefills each row by matching the reach's stream and stations to a
 * junction. User edits and the auto-match button both write through the inner table model, which
 * records the modified rows. savePanel validates only those rows, moves each reach onto its
 * junctions' stream and stations, passes the mapping to the plugin and refreshes the sibling
 * reach-to-stream panel. _juncs, _malt and _alignment are set only by fillPanel, so it is expected
 * to run before auto-match or save.
 */
package hec2.rts.plugin.reachJunctionMapper;

import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.plugin.model.AbstractModelAlternativeManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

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
 * Editor Panel for Mapping Reaches to Junctions
 *
 *
 */
public class ReachToJunctionPanel extends JPanel
{
	/**
	 * Label returned by getTabname for the tab that hosts this panel.
	 */
	private static final String TAB_NAME = "By Junctions";
	private RmaJTable _reach2JunctionTable;
	private ModelAlternative _malt;
	private StreamAlignmentIfc _alignment;
	private ReachToStreamEditor _parent;
	private JButton _automatchBtn;
	/**
	 * Choices for both junction columns, with _noJunctionElem at index 0; stays null until
	 * fillPanel gets past its plugin checks.
	 */
	private Vector<JunctionElement> _juncs;
private Reach2JunctionTableModel _tablemodel;
	/**
	 * Sentinel meaning "no junction chosen"; savePanel compares against it by identity, and
	 * getJunctions replaces it on every fill.
	 */
	private JunctionElement _noJunctionElem; 
	
	public ReachToJunctionPanel(ReachToStreamEditor parent)
	{
		super(new GridBagLayout());
		
		// Assigned before buildControls because the header tooltips read the plugin name from the
		// parent.
		_parent = parent;
		
		buildControls();
		
		addListeners();
	}
	
	protected void buildControls()
	{
		// Registers the panel with Swing's tooltip manager so the getToolTipText override at the
		// end of the class is consulted.
		setToolTipText("");
		// The "\n" in each header is split into lines by the multi-line header renderer set below;
		// the leading blank line gives the Reach header two lines like the others.
		String[] headers = new String[]
		{
			" \nReach"
			,"Upstream\nJunction"
			,"Downstream\nJunction"
		};
		
		_reach2JunctionTable = new RmaJTable(this, headers)
		{
			// Junction cells show the junction's name, stream and station; every other cell falls
			// back to the table's default tooltip.
			public String getToolTipText(MouseEvent e)
			{
				int row = this.rowAtPoint(e.getPoint());
				int col = this.columnAtPoint(e.getPoint());
				if (col == 1 || col == 2)
				{
					Object obj = getValueAt(row,col);
					if (obj instanceof JunctionElement)
					{
						JunctionElement junc = (JunctionElement) obj;
						return "<html>Junction:"+junc.getName()+"<br>Stream:"+junc.getStreamName()+"<br>Station:"+junc.getStreamStation();
					}
					
				}

				return super.getToolTipText(e);
			}
			
		};
		
		 // Kept in a field so savePanel and fillPanel can read and clear its record of modified
		 // rows.
		 _tablemodel = new Reach2JunctionTableModel(headers);
		_reach2JunctionTable.setModel(_tablemodel);
		_reach2JunctionTable.setMlHeaderRenderer();
		
		JTableHeader header = _reach2JunctionTable.getTableHeader();
		if (header instanceof ToolTipHeader)
		{
			ToolTipHeader tth = (ToolTipHeader) header;
			String pluginName = _parent.getPluginName();
			tth.setToolTipStrings(new String[] 
			{	
				pluginName + " Reach To Map to Junctions"
				,"The Upstream " + pluginName  + " Junction"
				,"The Downstream " + pluginName  + " Junction"
				});
		}
	
		// Column 0 holds the ReachElement itself and stays read-only; the model's isCellEditable
		// also refuses column 0.
		_reach2JunctionTable.setColumnEnabled(false,0);
		// Empty placeholder choice lists until fillPanel installs _juncs in both columns.
		_reach2JunctionTable.setComboBoxEditor(1,new Vector());
		_reach2JunctionTable.setComboBoxEditor(2,new Vector());
		_reach2JunctionTable.setRowHeight(_reach2JunctionTable.getRowHeight()+5);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_reach2JunctionTable.getScrollPane(),gbc);
		
		_automatchBtn = new JButton("Automatically Match");
		_automatchBtn.setToolTipText("<html>Attempts to automatically select the upstream and<br>downstream junctions based on the reach name, if the <br>reach name includes the upstream & downstream junctions names.");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;	
		add(_automatchBtn,gbc);

	}
	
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
	 * With no selection every row is matched, otherwise only the selected rows. Each match is
	 * written through the table model, so changed rows are marked modified and picked up by
	 * savePanel. The reminder dialog appears whenever junctions exist, even if nothing matched.
	 */
	protected void autoMatchAction()
	{
		if (_juncs == null || _juncs.isEmpty())
		{
			return;
		}
		
		int[] rows = _reach2JunctionTable.getSelectedRows();
		
		if (rows == null || rows.length == 0)
		{
			//match all
			int rowCnt = _reach2JunctionTable.getRowCount();
			for (int r=0; r < rowCnt; r++)
			{
				autoMatchRow(r);
			}
			
		
		}
		else
		{
			//match selected rows
			for (int r=0; r < rows.length; r++)
			{
				autoMatchRow(rows[r]);
			}
		}
		
		JOptionPane.showMessageDialog(this, "An attempt to match the upstream and downstream junctions has\nbeen performed.\nPlease verify all the rows for accuracy", "Validate Changes", JOptionPane.INFORMATION_MESSAGE);	

	}
	
	/**
	 * finds the upstream and downstream names based on the reach name and matches to a junction
	 * @param r
	 */
	private void autoMatchRow(int r)
	{
		// Example: reach "Alpha - Beta" splits into "Alpha" and "Beta", which are matched into
		// columns 1 and 2; a name with no known separator leaves the row unchanged.
		ReachElement reach = (ReachElement) this._reach2JunctionTable.getValueAt(r, 0);
		String name = reach.getName();
		String[] upDownNames = getUpAndDownNames(name);
		if (upDownNames != null)
		{
			matchRow(upDownNames[0], r, 1);
			matchRow(upDownNames[1], r, 2);
		}
	}

	
	
	/**
	 * Looks at several different delimiters/sepators
	 * @param name
	 */
	private String[] getUpAndDownNames(String name)
	{
		// Separators are tried in a fixed order and the first one found wins. "_" comes last
		// because "_to_" contains it: testing "_" first would split "A_to_B" into "A" and "to_B".
		// Because "-" comes first, "Mill-Creek_to_Dam" splits at the hyphen into "Mill" and
		// "Creek_to_Dam".
		String[] upDownNames = getUpAndDownNames(name, "-");
		if (upDownNames != null) return upDownNames;
		
		upDownNames = getUpAndDownNames(name, "_to_");
		if (upDownNames != null) return upDownNames;
		
		upDownNames = getUpAndDownNames(name, " to ");
		if (upDownNames != null) return upDownNames;
		
		upDownNames = getUpAndDownNames(name, "_");
		if (upDownNames != null) return upDownNames;

		return null;
	}
	
	/**
	 * Separates the reach name into upstream and downstream names based on the separatorStr parameter passed in
	 * @param name
	 * @param separatorStr
	 */
	private static String[] getUpAndDownNames(String name, String separatorStr)
	{	
		// Splits at the first occurrence only and trims both halves, e.g. "Upper to Lower" with "
		// to " gives "Upper" and "Lower".
		int idx = name.indexOf(separatorStr);
		if (idx > -1)
		{
			String[] upDownNames = new String[2];
			upDownNames[0] = name.substring(0, idx).trim();
			upDownNames[1] = name.substring(idx + separatorStr.length()).trim();
			return upDownNames;
		}
		
		return null;
	}
	
	/**
	 * Finds the matching junction by name 
	 * First look for an exact match, 
	 * then looks for 'close' junction name
	 * @param name
	 * @param row
	 * @param col
	 */
	private void matchRow(String name, int row, int col)
	{
		// First pass: case-insensitive exact name match; the earliest junction in _juncs wins.
		int size = _juncs.size();
		for (int i=0; i < size; i++)
		{
			if (name.equalsIgnoreCase(_juncs.get(i).getName()))
			{
				_reach2JunctionTable.setValueAt(_juncs.get(i), row, col);
				return;
			}
		}
		
		// Second pass: the first junction whose name begins with the search text, ignoring case,
		// so list order decides between several candidates.
		String nameLower = name.toLowerCase();
		for (int i=0; i < size; i++)
		{
			if (_juncs.get(i).getName().toLowerCase().startsWith(nameLower))
			{
				_reach2JunctionTable.setValueAt(_juncs.get(i), row, col);
				return;
			}
		}
		
		
		//see if there's anything at all close
		int closestLevenshtein = Integer.MAX_VALUE;
		JunctionElement closestMatch = null;
		for (int i=0; i < size; i++)
		{
			JunctionElement junc = _juncs.get(i);
			if (junc != null && junc.getName() != null)
			{
				int latestLevenshtein = StringUtils.getLevenshteinDistance(junc.getName(),name);
				
				if (latestLevenshtein < closestLevenshtein)
				{
					closestMatch = junc;
					closestLevenshtein = latestLevenshtein;
				}
			}
		}
	
		if (closestMatch != null)
		{
			_reach2JunctionTable.setValueAt(closestMatch, row, col);
		}
	}
	
	public String getTabname()
	{
		return TAB_NAME;
	}

	/**
	 * called when this panel is activated
	 * 
	 * @param modelAlt
	 * @param alignment
	 */
	public void fillPanel(ModelAlternative modelAlt, StreamAlignmentIfc alignment)
	{
		// The table is cleared and the new alternative and alignment stored before the checks, so
		// an early return leaves an empty table.
		_reach2JunctionTable.deleteCells();
		_malt = modelAlt;
		_alignment = alignment;
		
		String pluginName = this._parent.getPluginName();
		// Alternatives belonging to another program get no rows.
		if (!pluginName.equals(_malt.getProgram()))
		{
			return;
		}

		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(pluginName);
		if (!(plugin instanceof GraphicElementMappingPlugin))
		{
			System.out.println("fillPanel:plugin" + plugin  + " not a graphic element mapping plugin");
			return;
		}

		GraphicElementMappingPlugin mappingPlugin = (GraphicElementMappingPlugin) plugin;
		List<GraphicElement> graphicElements = mappingPlugin.getGraphicElements(modelAlt);
		// getJunctions snaps junctions using _alignment, so _alignment has to be assigned above
		// first.
		_juncs = getJunctions(graphicElements);
		_reach2JunctionTable.setComboBoxEditor(1,_juncs);
		_reach2JunctionTable.setComboBoxEditor(2,_juncs);
		
		//build reach list
		List<ReachElement> reachList = new ArrayList<ReachElement>();
		// A reach of this plugin is added directly. Otherwise its secondary elements are searched
		// for reaches of this plugin. A matching reach's own secondary elements are not examined.
		for (int i=0; i < graphicElements.size(); i++)
		{
			Object obj = graphicElements.get(i);
			if (obj instanceof ReachElement)
			{
				ReachElement reach = (ReachElement) obj;
				if (pluginName.equals(reach.getProgramName()))
				{
					reachList.add(reach);
				}
				else
				{
					//might have subreaches that belong to this plugin
					//add any subreach whose plugin is this plugin
					List subreaches = reach.getSecondaryElementList();
					for (int j=0; j < subreaches.size(); j++)
					{
						reach = (ReachElement) subreaches.get(j);
						if (pluginName.equals(reach.getProgramName()))
						{
							reachList.add(reach);
						}
					}
				}
			}
		}

		//fill the table
		for (int i=0; i < reachList.size(); i++)
		{
			Vector row = new Vector();
			ReachElement reach = reachList.get(i);
			row.add(reach);
			// Prefills each side with the junction on the reach's stream at that station, or null
			// when none lies there.
			row.add(getJunction(_juncs,reach.getStreamName(),reach.getUpstreamStation()));
			row.add(getJunction(_juncs,reach.getStreamName(),reach.getDownstreamStation()));
			_reach2JunctionTable.appendRow(row);
		}
		// Resets the modified record so the freshly loaded rows are not treated as user edits.
		_tablemodel.clearModified();
	}

	private static JunctionElement getJunction(Vector<JunctionElement> juncs, String streamName, double streamStation)
	{
		// Stream names compare case-insensitively and stations within 0.001, so a station of
		// 100.0004 matches a junction at 100.0. The first junction in vector order wins.
		if (streamName == null) return null;
		
		for (int i=0; i < juncs.size(); i++)
		{
			JunctionElement junc = juncs.get(i);
			if (streamName.equalsIgnoreCase(junc.getStreamName())
					&& RmaMath.equals(streamStation, junc.getStreamStation(), .001))
			{
				return junc;
			}
		}
		
		return null;
	}

	private Vector<JunctionElement> getJunctions(List<GraphicElement> graphicElements)
	{
		Vector<JunctionElement> juncs = new Vector<JunctionElement>();
		
		for( int i = 0; i < graphicElements.size(); ++i)
		{
			Object obj = graphicElements.get(i);

			if( obj instanceof JunctionElement )
			{
				JunctionElement junc = (JunctionElement) obj;

				//make sure the junction is snapped to the stream line
				snapJunctionToStream(junc, _alignment);
				
				juncs.add(junc);
			}
		}
		
		// Inserted at index 0 so the blank choice heads both combo boxes.
		_noJunctionElem = new JunctionElement();
		_noJunctionElem.setName("");
		juncs.add(0,_noJunctionElem);
		
		
		return juncs;
	}

	/**
	 * Snaps the junction to the stream line when it has no stream name yet
	 * @param junc
	 * @param alignment
	 */
	private static void snapJunctionToStream(JunctionElement junc, StreamAlignmentIfc alignment)
	{
		// Only junctions with no stream name are snapped; junctions already on a stream keep their
		// placement.
		if (junc.getStreamName() == null)
		{
			AbstractModelAlternativeManager.snapJunctionToStream(junc, alignment);
		}
	}

	/**
	 *  saves changes to the persistent storage
	 */
	public boolean savePanel()
	{
		// Commits any combo box still being edited, so that value reaches the model and its row
		// counts as modified before rows are read.
		_reach2JunctionTable.commitEdit(true);	
		StringBuilder msgTxt = new StringBuilder();
		
		//first pass to validate
		List<Integer> rows2Save = _tablemodel.getModifiedRows();

		for (int i=0; i < rows2Save.size(); i++)
		{
			int row = rows2Save.get(i);
			JunctionElement upJunc = (JunctionElement) _reach2JunctionTable.getValueAt(row, 1);
			JunctionElement downJunc = (JunctionElement) _reach2JunctionTable.getValueAt(row, 2);
			
			// A row with no upstream junction passes. A row that uses the same junction object at
			// both ends is an error. All errors are gathered into one HTML message.
			if (upJunc == null || upJunc == _noJunctionElem)
			{
				//ok...
			}
			else if ((upJunc == downJunc))
			{
				if (msgTxt.length() == 0) msgTxt.append("<html>");
				else msgTxt.append("<br>");
				msgTxt.append(_reach2JunctionTable.getValueAt(row, 0).toString() + " has the same Junction for upstream and downstream.");
			}
		}
		
		// Any error blocks the whole save, so nothing is written for any row.
		if (msgTxt.length() > 0)
		{
			JOptionPane.showMessageDialog(this, msgTxt
				,"Invalid Junction Assignments",
				JOptionPane.ERROR_MESSAGE);	
			return false;
		}
		
		//looks good - save
		String pluginName = this._parent.getPluginName();
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(pluginName);
		if (!(plugin instanceof GraphicElementMappingPlugin))
		{
			System.out.println("savePanel:plugin" + plugin  + " not a graphic element mapping plugin");
			return false;
		}
		
		GraphicElementMappingPlugin mappingPlugin = (GraphicElementMappingPlugin) plugin;
		
		for (int i=0; i < rows2Save.size(); i++)
		{
			int row = rows2Save.get(i).intValue();

			ReachElement reach = (ReachElement) _reach2JunctionTable.getValueAt(row, 0);	
			JunctionElement upJunc = (JunctionElement) _reach2JunctionTable.getValueAt(row, 1);
			JunctionElement downJunc = (JunctionElement) _reach2JunctionTable.getValueAt(row, 2);
			
			// Rows with either side blank or unset are skipped silently. They are still cleared
			// from the modified record after the loop.
			if( upJunc == _noJunctionElem || downJunc == _noJunctionElem)
			{
				//no junction selected, skip
				continue;
			}

			if( upJunc == null || downJunc == null)
			{
				//incomplete mapping
				continue;
			}

			// The stream name comes from the upstream junction alone; the downstream junction
			// supplies only its station. Example: up junction on "Main" at 500 and down junction
			// at 200 give stream Main, stations 500 to 200.
			Reach2StreamInfo info = new Reach2StreamInfo();
			info.streamName = upJunc.getStreamName();
			info.upstreamStation = upJunc.getStreamStation();
			info.downstreamStation = downJunc.getStreamStation();

			//don't wait, move the reach at the same time
			reach.setStreamName(upJunc.getStreamName());
			reach.setUpstreamStation(upJunc.getStreamStation());
			reach.setDownstreamStation(downJunc.getStreamStation());
			mappingPlugin.setReachToStreamMapping(_malt, reach, info);
		}

		// The maps and the reach-to-stream panel are refreshed so they show the new stations.
		_parent.updateMaps();
		_parent.getReachToStreamPanel().fillPanel(_malt,_alignment);
		
		_tablemodel.clearModified();
		return true;
	}
	
	/**
	 * Shows the class name as the tooltip while Alt-Shift-Ctrl are held down
	 */
	public String getToolTipText(MouseEvent e)
	{
		if (e.isAltDown() && e.isShiftDown() &&
				e.isControlDown()) return this.getClass().getName();
		return null;

	}
	
	
/**
 * Inner, non-static model that uses the outer table. Every write through setValueAt, whether from
 * a user edit or from auto-match, marks its row, and clearModified resets the marks and colours.
 */
public class Reach2JunctionTableModel extends RmaTableModel
{
		/**
		 * A set, so repeated edits to one row count once.
		 */
		Set<Integer> _modifiedRows = new HashSet<Integer>();
		
		public Reach2JunctionTableModel(String[] colnames)
		{
			super(colnames);
		}
		 public void setValueAt(Object value, int row, int col) 
		 {
			 super.setValueAt(value, row, col);
			 
			 _modifiedRows.add(row);
			 
			 // Only the reach cell is recoloured to flag the whole row as changed.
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
			// Returns a copy, so callers cannot alter the recorded set.
			List<Integer> rowz = new ArrayList<Integer>();
			rowz.addAll(_modifiedRows);
			
			return rowz;
		 }
		 

		public boolean isCellEditable(int row, int col)
		{
			return col > 0;
		}
		
		
	}

		
}
