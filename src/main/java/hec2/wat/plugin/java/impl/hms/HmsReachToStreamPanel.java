/*
 * Shows one table row per HMS reach of a model alternative, pairing the reach with a stream from a
 * stream alignment and with its upstream and downstream stations, and writes edits back. fillPanel
 * clears the table, collects reaches from the HMS plugin's graphic elements and fills the rows,
 * using getStream to turn each reach's stream name into an alignment element. savePanel reads
 * every row back, updates each reach, hands a Reach2StreamInfo to the HMS plugin and then asks the
 * parent editor to update its maps. setSimulation must be called before fillPanel, or the table
 * stays empty.
 */
package hec2.wat.plugin.java.impl.hms;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.map.graphicElements.ReachElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPluginManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class HmsReachToStreamPanel extends JPanel
{	
	private RmaJTable _reach2StreamTable; 
	private ModelAlternative _malt;
	private StreamAlignmentIfc _alignment;
	private WatSimulation _simulation;

	private HmsReachToStreamEditor _parent;
	
	public HmsReachToStreamPanel(HmsReachToStreamEditor parent)
	{
		super(new GridBagLayout());
		_parent = parent;
		buildControls();
	}
	
	protected void buildControls()
	{
		String columnNames[] = 
			{" \nReach",
				" \nStream",
				"Upstream\nStation",
				"Downstream\nStation"
			};
			
		_reach2StreamTable = new RmaJTable(this, columnNames);
		// The reach column is read-only because savePanel casts column 0 back to ReachElement, so
		// it must keep the object that fillPanel placed there.
		_reach2StreamTable.setColumnEnabled(false,0);
		
		_reach2StreamTable.setPrecision(3);
		_reach2StreamTable.setDoubleCellEditor(2);
		_reach2StreamTable.setDoubleCellEditor(3);
		
		_reach2StreamTable.setRowHeight(_reach2StreamTable.getRowHeight() + 5);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		
		add(_reach2StreamTable.getScrollPane(), gbc);
	}	

	public String getTabname()
	{
		return "By Streams";
	}
	
	public void fillPanel(ModelAlternative dobj, 
						  StreamAlignmentIfc alignment)
	{
		// Clearing first means a non-HMS alternative or a missing simulation leaves an empty table
		// rather than rows from an earlier call.
		_reach2StreamTable.deleteCells();
		_malt = dobj;
		_alignment = alignment;
		
		if (!"HMS".equals(_malt.getProgram()))
		{
			return;
		}

		if (_simulation == null)
		{
			return;
		}
		
		Vector streams = _alignment.getElementVector();
		// Stream cells are edited by picking from the alignment's elements, so column 1 holds
		// stream objects that savePanel casts to StreamElement.
		_reach2StreamTable.setComboBoxEditor(1,streams);

		HmsWatAdapter hmsPlugin = (HmsWatAdapter)WatPluginManager.getPlugin("HMS");		
		List graphicElements = hmsPlugin.getGraphicElements(_malt);
	
		List reachList = new ArrayList();
		
		// Look for all of the reaches, primary and secondary, and put them in one list,
		// so all will go into the table.
		for (int i = 0; i < graphicElements.size(); ++i)
		{
			Object obj = graphicElements.get(i);
			// A reach whose program is HMS is taken as is; any other reach contributes only those
			// of its secondary reaches that are HMS, one level deep.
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
					for (int j = 0; j < subreaches.size(); ++j)
					{
						reach = (ReachElement)subreaches.get(j);
						if ("HMS".equals(reach.getProgramName()))
						{
							reachList.add(reach);
						}
					}
				}
			}
		}
		
		for(int i = 0; i < reachList.size(); ++i)
		{
			Vector row = new Vector();
			ReachElement reach = (ReachElement)reachList.get(i);
			
			row.add(reach);
			row.add(getStream(reach.getStreamName()));
			row.add(new Double(reach.getUpstreamStation()));
			row.add(new Double(reach.getDownstreamStation()));

			_reach2StreamTable.appendRow(row);
		}
	}
	
	/**
	 * Compares names case-insensitively against the alignment and returns the first match, or null
	 * for a null name or when nothing matches.
	 */
	protected StreamElement getStream(String streamName)
	{
		if (streamName == null)
			return null;
		Vector streams = _alignment.getElementVector();
		for (int i = 0; i < streams.size(); ++i)
		{
			StreamElement stream = (StreamElement)streams.get(i);
			if (streamName.equalsIgnoreCase(stream.getName()))
				return stream;
		}
		return null;
	}

	public boolean savePanel()
	{
	    // Commits any cell still being edited, so its value is included in the rows read below.
	    _reach2StreamTable.commitEdit(true);		
		int rowCnt = _reach2StreamTable.getRowCount();
		HmsWatAdapter hmsPlugin = (HmsWatAdapter)WatPluginManager.getPlugin("HMS");		
		for(int i = 0; i < rowCnt; ++i)
		{
			ReachElement reach = (ReachElement)_reach2StreamTable.getValueAt(i,0);
			StreamElement stream = (StreamElement)_reach2StreamTable.getValueAt(i,1);
			Object obj = _reach2StreamTable.getValueAt(i,2);
			double upstation = RMAIO.parseDouble(obj);
			obj = _reach2StreamTable.getValueAt(i,3);
			double downstation = RMAIO.parseDouble(obj);
			
			Reach2StreamInfo info = new Reach2StreamInfo();
			
			// An empty stream cell clears the reach's stream name and stores an empty string in
			// the info.
			if (stream != null)
			{
				info.streamName = stream.getName();
				reach.setStreamName(info.streamName);
			}
			else
			{
				info.streamName = "";
				reach.setStreamName(null);
			}				
			
			reach.setUpstreamStation(upstation);
			reach.setDownstreamStation(downstation);
			info.upstreamStation = upstation;
			info.downstreamStation = downstation;
			
			hmsPlugin.setReachToStreamMapping(_malt, reach, info);
		}
		_parent.updateMaps();
		_reach2StreamTable.clearColors();
		return true;
	}	

	public void setSimulation(WatSimulation sim)
	{
		_simulation = sim;
	}

}
