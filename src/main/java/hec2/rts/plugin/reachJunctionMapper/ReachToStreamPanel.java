/*
 * Builds a four-column table where the user assigns each reach of the editor's plugin to a stream
 * of a stream alignment and gives its upstream and downstream stations. fillPanel must run first:
 * it stores the model alternative and alignment, offers the alignment's streams plus a blank entry
 * in the stream column's combo box, and loads one row per reach owned by the plugin. Choosing a
 * stream in that combo box calls updateUpDownStream, which fills blank station cells from the
 * stream's end nodes. savePanel writes every row back onto its reach, passes it to the mapping
 * plugin and asks the parent to update its maps.
 */
package hec2.rts.plugin.reachJunctionMapper;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.ReachElement;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.table.JTableHeader;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.ToolTipHeader;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * This is the ui panel to allow the user map Reaches to Streams
 */

public class ReachToStreamPanel extends JPanel
{
	private static final String TAB_NAME = "By Streams";

	private RmaJTable _reach2StreamTable;
	private ModelAlternative _malt;
	private StreamAlignmentIfc _alignment;
	private JComboBox _streamTablecomboBox;
	private ReachToStreamEditor _parent;
	private String _pluginName;
	/**
	 * Blank first entry of the stream combo box, meaning "no stream". updateUpDownStream and
	 * savePanel compare against it by identity, so it must be the same instance that fillPanel put
	 * into the combo list.
	 */
	private StreamElement _noSelectionStream;

	public ReachToStreamPanel(ReachToStreamEditor parent)
	{
		super(new GridBagLayout());
		_parent = parent;
		buildControls();
	}

	protected void buildControls()
	{
	    
	    // The newline splits each header over two lines, and Reach and Stream get a blank first
	    // line. The tooltip strings below and all column indexes used in this class follow this
	    // order: 0 reach, 1 stream, 2 upstream station, 3 downstream station.
	    String[] headers = {" \nReach", " \nStream", "Upstream\nStation", "Downstream\nStation"};
		_reach2StreamTable = new RmaJTable(this, headers);
		_reach2StreamTable.setMlHeaderRenderer();
		
	    JTableHeader header = _reach2StreamTable.getTableHeader();
	    String pluginName = _parent.getPluginName();
	    // Tooltips are only set when the table's header is a ToolTipHeader. Otherwise the headers
	    // have no tooltips.
	    if (header instanceof ToolTipHeader)
	    {
	        ToolTipHeader tth = (ToolTipHeader)header;
	        tth.setToolTipStrings(new String[]{
                        pluginName + " Reach To Map to a Stream",
                        "Stream in Stream Alignment the " + pluginName + " Reach is located on",
                        "The Upstream Station the Reach Starts at on the selected Stream",
                        "The Downstream Station the Reach ends at on the selected Stream"
	                });
	    }

		// Column 0 holds the ReachElement objects themselves and cannot be edited, because
		// savePanel casts them back to write the mapping.
		_reach2StreamTable.setColumnEnabled(false, 0);
		_reach2StreamTable.setPrecision(3);
		// Only the two station columns get double editors. The stream column gets its combo editor
		// in fillPanel, because the list depends on the alignment.
		_reach2StreamTable.setDoubleCellEditor(2);
        _reach2StreamTable.setDoubleCellEditor(3);
        _reach2StreamTable.setRowHeight(_reach2StreamTable.getRowHeight() + 5);
        
		// The table starts empty and is only filled by fillPanel.
		_reach2StreamTable.deleteCells();
		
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
		return TAB_NAME;
	}

	public void fillPanel(ModelAlternative modelAlt, StreamAlignmentIfc alignment)
	{
		// Rows from any earlier fill are cleared before the new alternative and alignment replace
		// the stored ones.
		_reach2StreamTable.deleteCells();
		_malt = modelAlt;
		_alignment = alignment;
		
		Vector alignStreams = _alignment.getElementVector();
		// The blank entry goes into a copy, so the alignment's own vector is not changed.
		// getStream searches that vector and will never return the blank entry.
		Vector<StreamElement> streams = new Vector<>(alignStreams);
		_noSelectionStream = new StreamElement();
		_noSelectionStream.setName("");
		streams.add(0, _noSelectionStream);

		// The returned combo box is kept so updateUpDownStream can read the current selection from
		// it.
		_streamTablecomboBox = _reach2StreamTable.setComboBoxEditor(1, streams);
		
		String pluginName = _parent.getPluginName();
	    SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(pluginName);
		
	    // Without a mapping plugin, the table keeps no rows and no selection listener is added.
	    if (!(plugin instanceof GraphicElementMappingPlugin))
	    {
	        System.out.println("fillPanel:Plugin " + plugin + " not a Reach/Junction Mapping plugin");
	        return;
	    }
	    
	    GraphicElementMappingPlugin mappingPlugin = (GraphicElementMappingPlugin)plugin;
	    
	    List<GraphicElement> graphicElements = mappingPlugin.getGraphicElements(modelAlt);
	    
	    List<ReachElement> reachList = new ArrayList<>();
	    
	    // A top-level reach owned by this plugin is taken as it is, and its secondary elements are
	    // not checked. Otherwise only its secondary reaches owned by the plugin are taken.
	    // Example: a reach from another program with two subreaches, one of which belongs to this
	    // plugin, adds one row.
	    for (int i = 0; i < graphicElements.size(); i++)
	    {
	        Object obj = graphicElements.get(i);
	        if (obj instanceof ReachElement)
	        {
	            ReachElement reach = (ReachElement)obj;
	            if (pluginName.equals(reach.getProgramName()))
	            {
	                reachList.add(reach);
	            }
	            else
	            {
	                List subreaches = reach.getSecondaryElementList();
	                for (int j = 0; j < subreaches.size(); j++)
	                {
	                    reach = (ReachElement)(subreaches.get(j));
	                    if (pluginName.equals(reach.getProgramName()))
	                    {
	                        reachList.add(reach);
	                    }
	                }
	            }
	        }
	    }
	    
        for (int i = 0; i < reachList.size(); i++)
        {
            Vector<Object> row = new Vector<>();
            ReachElement reach = reachList.get(i);
            row.add(reach);
            // getStream returns null for a reach with no stream name, or with a name not in the
            // alignment, so the stream cell is left empty.
            row.add(getStream(reach.getStreamName()));

            double up = reach.getUpstreamStation();
            // if stream is changed, the station needs to be changed in updateUpDownStream
            if (RMAConst.isUndefinedValue(up))
            {
                // Undefined stations are shown as an empty string. updateUpDownStream treats any
                // cell that is not a Double as blank and fills it in.
                row.add("");
            }
            else
            {
                row.add(new Double(up));
            }
            
            double down = reach.getDownstreamStation();
            if (RMAConst.isUndefinedValue(down))
            {
                row.add("");
            }
            else
            {
                row.add(new Double(down));
            }
            
            _reach2StreamTable.appendRow(row);
        }
		
		// The listener is added after the rows are appended.
		_streamTablecomboBox.addItemListener
    		(
    			new ItemListener()
    			{
    				public void itemStateChanged(ItemEvent e)
    				{
    					updateUpDownStream();
    				};
    			}
    		);
	}
	
	/**
	 * Reacts only while a cell is being edited, because it uses the editing row to know which
	 * row's stations to fill. A row of -1 means no edit is in progress, and nothing changes.
	 */
	protected void updateUpDownStream()
	{
		int row = _reach2StreamTable.getEditingRow();
		if (row == -1)
		{
			return;
		}
		
		Object obj = _streamTablecomboBox.getSelectedItem();
		// Choosing the blank entry clears both stations.
		if (obj == _noSelectionStream)
		{
			_reach2StreamTable.setValueAt("", row, 2);
			_reach2StreamTable.setValueAt("", row, 3);
		}
		else if (obj instanceof StreamElement)
		{
			StreamElement se = (StreamElement)obj;
			double up = se.getUpstreamNode().getStation();
			double down = se.getDownstreamNode().getStation();
			// A station cell gets the stream's end-node station only when it is not a Double, or
			// is an infinite Double. Finite values that were loaded or typed in are kept. Example:
			// upstream "" and downstream 1200.0, with a stream running from 5000 to 0, gives
			// upstream 5000 and leaves downstream at 1200.0.
			obj = _reach2StreamTable.getValueAt(row, 2);
			if (obj instanceof Double)
			{
				Double dbl = (Double)obj;
				if (dbl.isInfinite())
				{
					_reach2StreamTable.setValueAt(up, row, 2);
				}
			}
			else
			{
				_reach2StreamTable.setValueAt(up, row, 2);
			}
			obj = _reach2StreamTable.getValueAt(row, 3);
			if (obj instanceof Double)
			{
				Double dbl = (Double)obj;
				if (dbl.isInfinite())
				{
					_reach2StreamTable.setValueAt(down, row, 3);
				}
			}
			else
			{
				_reach2StreamTable.setValueAt(down, row, 3);
			}
		}
		
	}

	/**
	 * Matches names without regard to case against the alignment's streams and returns the first
	 * match. It returns null for a null name or a name with no match. It needs _alignment, so it
	 * can only be used after fillPanel.
	 */
	protected StreamElement getStream(String streamName)
	{
		if (streamName == null)
		{
			return null;
		}
		Vector streams = _alignment.getElementVector();
		for (int i = 0; i< streams.size(); ++i)
		{
			StreamElement stream = (StreamElement)streams.get(i);
			if (streamName.equalsIgnoreCase(stream.getName()))
			{
				return stream;
			}
		}
		return null;
	}

	public boolean savePanel()
	{
		// Commits any open cell edit first, so the value being typed is included in the saved
		// rows.
		_reach2StreamTable.commitEdit(true);

		int rowCnt = _reach2StreamTable.getRowCount();
		
		String pluginName = _parent.getPluginName();
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(pluginName);

		// Returns false without writing any row when the plugin cannot store mappings.
		if (!(plugin instanceof GraphicElementMappingPlugin))
		{
			System.out.println("fillPanel:Plugin " + plugin + " not a GraphicElement Mapping plugin");
			return false;
		};

		GraphicElementMappingPlugin mappingPlugin = (GraphicElementMappingPlugin)plugin;

		for (int row = 0; row < rowCnt; ++row)
		{
			ReachElement reach = (ReachElement)_reach2StreamTable.getValueAt(row, 0);
			StreamElement stream = (StreamElement)_reach2StreamTable.getValueAt(row, 1);
			
			Object obj = _reach2StreamTable.getValueAt(row, 2);
			// A station cell may hold a Double or an empty string, and both go through
			// RMAIO.parseDouble.
			double upstation = RMAIO.parseDouble(obj);
			
			obj = _reach2StreamTable.getValueAt(row, 3);
			double downstation = RMAIO.parseDouble(obj);
			
			Reach2StreamInfo info = new Reach2StreamInfo();
			
			// An empty stream cell and the blank entry are handled alike: an empty stream name in
			// the info and a null stream name on the reach.
			if ((stream != null) && (stream != _noSelectionStream))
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
			
			// Each row is sent on its own, after the reach has already been updated with the same
			// stream and stations.
			mappingPlugin.setReachToStreamMapping(_malt, reach, info);

		}

		// After all rows are saved, the parent refreshes its maps and the table's cell colours are
		// cleared.
		_parent.updateMaps();
		_reach2StreamTable.clearColors();
		return true;
	}
}
