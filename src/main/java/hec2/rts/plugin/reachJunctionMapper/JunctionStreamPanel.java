/*
 * Swing panel where the user maps each junction of the parent editor's plugin, within one model
 * alternative, to a stream of an alignment and a station on it. fillPanel must run first: it
 * stores the model alternative and alignment, rebuilds the three-column table (junction, stream,
 * station) and installs a stream combo-box editor whose selection drives updateStation. The
 * foreground colour of each junction cell is the panel's state. Green means the mapping was loaded
 * or saved, blue means it was edited or accepted, and the default colour means not set. savePanel
 * writes back only the coloured rows through the mapping plugin, turns them green and asks the
 * parent to refresh its maps.
 */
package hec2.rts.plugin.reachJunctionMapper;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.map.graphicElements.JunctionElement;
import hec2.plugin.model.AbstractModelAlternativeManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ColorIcon;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class JunctionStreamPanel extends JPanel
{
	public static final String TAB_NAME = "Junctions To Stream";
	/**
	 * savePanel tests colours with ==, so cells must be given this exact instance; calling
	 * Color.GREEN.darker() again would create a different object that would not match.
	 */
	public static final Color EXISTING_COLOR=Color.GREEN.darker();
	/**
	 * Also compared by reference in savePanel; any edit or Accept All gives the junction cell this
	 * colour.
	 */
	public static final Color MODIFIED_COLOR=Color.BLUE;
	
	private ModelAlternative _malt;
	private StreamAlignmentIfc _alignment;
	private RmaJTable _junc2StreamTable;
	private JComboBox<StreamElement> _streamTablecomboBox;
	private JunctionLocationEditor _parent;
	private RmaTableModel _model;
	private JButton _acceptAllBtn;
	/**
	 * Blank entry put at index 0 of the stream combo so a mapping can be cleared; updateStation
	 * and savePanel recognise it by reference, and each fillPanel replaces it.
	 */
	private StreamElement _noSelectionStream;

	/**
	 * 
	 * @param parent parent editor
	 */
	public JunctionStreamPanel(JunctionLocationEditor parent)
	{
		super(new GridBagLayout());
		_parent=parent;
		buildControls();
		addListeners();
	}

	private void buildControls()
	{
		// A non-null tooltip registers the panel with Swing's tooltip manager, so the overridden
		// getToolTipText(MouseEvent) is consulted.
		setToolTipText("");
		String[] headers= {"Junction","Stream","Station"};
		
		// Any edit to the stream or station column also turns that row's junction cell blue, which
		// is what makes savePanel include the row; firing an update for column 0 redraws the
		// recoloured cell.
		_model=new RmaTableModel(headers)
		{
			@Override 
			public void setValueAt(Object val, int row, int col)
			{
				_junc2StreamTable.setCellForeground(row, 0, MODIFIED_COLOR);
				super.setValueAt(val, row, col);
				fireTableCellUpdated(row, 0);
			}
			@Override
			public boolean isCellEditable(int row, int col)
			{
				// The junction column is read-only; only stream and station can be edited.
				return col>0;
			}
		};
		_junc2StreamTable=new RmaJTable(this,headers);
		_junc2StreamTable.setModel(_model);
		_junc2StreamTable.setDoubleCellEditor(2);
		
		_junc2StreamTable.setRowHeight(_junc2StreamTable.getRowHeight()+5);
		_junc2StreamTable.setModifiedForegroundColor(MODIFIED_COLOR);
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=1d;
		gbc.weighty=1d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS5505;
		// The table takes all spare space (weights 1, fill BOTH); the legend and button below get
		// none.
		add(_junc2StreamTable.getScrollPane(),gbc);
		
		JPanel legendPanel=new JPanel(new GridBagLayout());
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=.001;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		add(legendPanel,gbc);
		
		JLabel label=new JLabel("Previous Set");
		label.setIcon(new ColorIcon(EXISTING_COLOR));
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=1;
		gbc.weightx=0d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5555;
		legendPanel.add(label,gbc);
		
		label=new JLabel("Modified");
		label.setIcon(new ColorIcon(MODIFIED_COLOR));
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=1;
		gbc.weightx=0d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5555;
		legendPanel.add(label,gbc);
		
		label=new JLabel("Not Set");
		// The "Not Set" swatch uses the table's default foreground, which is the colour of rows
		// that were neither loaded with a match nor edited.
		label.setIcon(new ColorIcon(_junc2StreamTable.getForeground()));
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=1;
		gbc.weightx=0d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5555;
		legendPanel.add(label,gbc);
		
		_acceptAllBtn=new JButton("Accept All");
		_acceptAllBtn.setToolTipText("Accepts all locations that aren't set");
		// Stays disabled until fillPanel finds a model alternative run by the parent's plugin.
		_acceptAllBtn.setEnabled(false);
		gbc.gridx=GridBagConstraints.RELATIVE;
		gbc.gridy=GridBagConstraints.RELATIVE;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		gbc.weightx=0d;
		gbc.weighty=0d;
		gbc.anchor=GridBagConstraints.CENTER;
		gbc.fill=GridBagConstraints.NONE;
		gbc.insets=RmaInsets.INSETS5505;
		add(_acceptAllBtn,gbc);
		
	}

	private void addListeners()
	{
		_acceptAllBtn.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				acceptAllRowsAction();
			}
		
		});
	}
	
	
	/**
	 * Commits any open cell edit first so a half-typed value is kept, then marks every row blue so
	 * the next savePanel writes all rows, including ones still holding snapped or blank values.
	 * With zero rows the parent is not marked modified.
	 */
	protected void acceptAllRowsAction()
	{
		_junc2StreamTable.commitEdit(true);
		int rows=_junc2StreamTable.getRowCount();
		for(int r=0; r<rows; r++)
		{
			_junc2StreamTable.setCellForeground(r, 0, MODIFIED_COLOR);
			_parent.setModified(true);
		}
		_junc2StreamTable.repaint();
	}

	public String getTabname()
	{
		return TAB_NAME;
	}

	/**
	 * fill the panel. if modelAlt isn't run by the panel's parent plugin the table is left empty.
	 * @param modelAlt ModelAlternative
	 * @param alignment StreamAlignmentIfc
	 */
	public void fillPanel(ModelAlternative modelAlt,StreamAlignmentIfc alignment)
	{
		// Rows and colours are cleared before the program check, so a model alternative run by
		// another program leaves an empty table.
		_junc2StreamTable.deleteCells();
		
		_malt=modelAlt;
		_alignment=alignment;

		_junc2StreamTable.clearColors();
		if(!_parent.getPluginName().equals(_malt.getProgram()))return;  
		
		_acceptAllBtn.setEnabled(true);
		
		Vector alignStreams = _alignment.getElementVector();
		
		// Copying the alignment's vector keeps the placeholder out of the alignment itself;
		// getStream searches the alignment's own vector, so it never returns the placeholder.
		Vector<StreamElement> streams=new Vector<>(alignStreams);
		
		_noSelectionStream=new StreamElement();
		_noSelectionStream.setName("");
		streams.add(0,_noSelectionStream);
		// The returned combo is the editor for the stream column; updateStation reads its
		// selection.
		_streamTablecomboBox=_junc2StreamTable.setComboBoxEditor(1,streams);

		
		SimpleRtsPlugin plugin=RtsPluginManager.getPlugin(_parent.getPluginName());
		if(!(plugin instanceof GraphicElementMappingPlugin))
		{
			System.out.println("fillPanel:"+plugin+" not a graphic element mapping plugin");
			return;
		}
		
		GraphicElementMappingPlugin mappingPlugin = (GraphicElementMappingPlugin)plugin;
		List graphicElements = mappingPlugin.getGraphicElements(modelAlt);
		List<JunctionElement> juncList=new ArrayList<>();
		String pluginName=_parent.getPluginName();
		// A top-level junction is kept when its program name equals the plugin name. Otherwise
		// only its secondary elements, one level down, are checked, and each of them is cast to
		// JunctionElement.
		for(int i=0; i<graphicElements.size(); i++)
		{
			Object obj=graphicElements.get(i);
			if(obj instanceof JunctionElement)
			{
				JunctionElement junc=(JunctionElement)obj;
				if(pluginName.equals(junc.getProgramName()))
					juncList.add(junc);
				else
				{
					List subjuncs=junc.getSecondaryElementList();
					for(int j=0; j<subjuncs.size(); j++)
					{
						junc=(JunctionElement)subjuncs.get(j);
						if(pluginName.equals(junc.getProgramName()))
							juncList.add(junc);
					}
				}
			}
		}
		
		for(int i=0; i<juncList.size(); i++)
		{
			boolean existingMapping=false;
			Vector<Object> row=new Vector<>();
			JunctionElement junc=juncList.get(i);
			
			row.add(junc);
			String streamName=junc.getStreamName();
			StreamElement stream=getStream(streamName);
			// There are three cases. With no stored stream name, the junction is snapped to the
			// alignment and the stream is looked up again by the name the snap set, and the row
			// keeps the default colour. With a stored name found in the alignment, the row is
			// green. With a stored name that is not found, the stream cell is null, no snap
			// happens and the row stays default.
			if(stream==null&&streamName==null)
			{
				AbstractModelAlternativeManager.snapJunctionToStream(junc, alignment);
				stream=getStream(junc.getStreamName());
				existingMapping=false;
			}
			else if(stream!=null)
				existingMapping=true;
			row.add(stream); 
			double up=junc.getStreamStation();
			// An undefined station is shown as an empty string; savePanel turns the cell back into
			// a number with RMAIO.parseDouble.
			if(RMAConst.isUndefinedValue(up))
				row.add("");
			else 
				row.add(new Double(up));

			_junc2StreamTable.appendRow(row);
			// Loop index i matches the table row because the table was emptied at the start and
			// rows are appended in order.
			if(existingMapping)
				_junc2StreamTable.setCellForeground(i, 0, EXISTING_COLOR);
		}
		// Choosing a stream in the combo refills the station of the row being edited.
		_streamTablecomboBox.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				updateStation();
			}

				
				public void fillPanel(ModelAlternative modelAlt, StreamAlignmentIfc alignment) {
			        _junc2StreamTable.deleteCells();

			        _malt = modelAlt;
			        _alignment = alignment;

			        _junc2StreamTable.clearColors();
				if(!_parent.getPluginName().equals(_malt.getProgram()))return;  

			        _acceptAllBtn.setEnabled(true);

			        Vector streams = _alignment.getElementVector();

			        _noSelectionStream = new StreamElement();
			        _noSelectionStream.setName("");
			        streams.add(0, _noSelectionStream);
			        _streamTablecomboBox = _junc2StreamTable.setComboBoxEditor(1, streams);


			        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_parent.getPluginName());
			        if(!(plugin instanceof GraphicElementMappingPlugin)) {
			            System.out.println("fillPanel:" + plugin + " not a graphic element mapping plugin");
			            return;
			        }

			        GraphicElementMappingPlugin mappingPlugin = (GraphicElementMappingPlugin)plugin;
			        List graphicElements = mappingPlugin.getGraphicElements(modelAlt);
			        List<hec2.map.graphicElements.JunctionElement> juncList = new ArrayList<>();
			        String pluginName = _parent.getPluginName();
			        for(int i = 0; i < graphicElements.size(); i++) {
			            Object obj = graphicElements.get(i);
			            if(obj instanceof JunctionElement) {
			                JunctionElement junc = (JunctionElement)obj;
			                if(pluginName.equals(junc.getProgramName()))
			                    juncList.add(junc);
			                else {
			                    List subjuncs = junc.getSecondaryElementList();
			                    for(int j = 0; j < subjuncs.size(); j++) {
			                        junc = (JunctionElement)subjuncs.get(j);
			                        if(pluginName.equals(junc.getProgramName()))
			                            juncList.add(junc);
			                    }
			                }
			            }
			        }

			        for(int i = 0; i < juncList.size(); i++) {
			            boolean existingMapping = false;
			            Vector<Object> row = new Vector<Object>();
			            JunctionElement junc = juncList.get(i);

			            row.add(junc);
			            StreamElement stream = getStream(junc.getStreamName());
			            if(stream==null) {
			                AbstractModelAlternativeManager.snapJunctionToStream(junc, alignment);
			                stream = getStream(junc.getStreamName());
			                existingMapping = false;
			            }
			            else
			                existingMapping = true;
			            row.add(stream); 
			            double up = junc.getStreamStation();
			            if(RMAConst.isUndefinedValue(up))
			                row.add("");
			            else 
			                row.add(new Double(up));

			            _junc2StreamTable.appendRow(row);
			            if(existingMapping)
			                _junc2StreamTable.setCellForeground(i, 0, EXISTING_COLOR);
			        }
			        _streamTablecomboBox.addItemListener(new ItemListener() {
			            @Override
			            public void itemStateChanged(ItemEvent e) {
			                updateStation();
			            }
			        });
				}
		
		});

	}

	

	/**
	 * look up the stream by name in the list of possible streams.
	 * @param streamName
	 * @return stream or null
	 */
	protected StreamElement getStream(String streamName)
	{
		// A null name gives null. Otherwise names are matched ignoring case, and the first
		// matching stream in the alignment wins.
		if(streamName==null)return null;
		Vector streams=_alignment.getElementVector();
		for(int i=0; i<streams.size(); i++)
		{
			StreamElement stream=(StreamElement)streams.get(i);
			if(streamName.equalsIgnoreCase(stream.getName()))
				return stream;
		}
		return null;
	}

	/**
	 * when the stream selected change in comboBox the station should be
	 * filled with the station of the selected stream's upstream node.
	 */
	protected void updateStation() 
	{
		// Only acts while a cell is being edited; with no editing row (-1) a combo selection
		// changes nothing.
		int row=_junc2StreamTable.getEditingRow();
		if(row==-1)return;
		Object obj=_streamTablecomboBox.getSelectedItem();
		// Choosing the blank placeholder clears the station cell.
		if(obj==_noSelectionStream)
		{
			_junc2StreamTable.setValueAt("", row, 2);
			return;
		}
		if(obj instanceof StreamElement)
		{
			StreamElement se=(StreamElement)obj;
			
			double up=se.getUpstreamNode().getStation();
			double dn=se.getDownstreamNode().getStation();
			
			// keep an entered station unless it is infinite
			obj=_junc2StreamTable.getValueAt(row, 2);
			// A finite Double is kept, while an infinite one or any non-Double such as the ""
			// shown for an undefined station is replaced. For example, a row showing "" that picks
			// a stream whose upstream node is at station 1200.0 gets 1200.0.
			if(obj instanceof Double)
			{
				Double dbl=(Double)obj;
				if(dbl.isInfinite())
					_junc2StreamTable.setValueAt(up, row, 2);
			}
			else
			{
				_junc2StreamTable.setValueAt(up, row, 2);
			}
				
		}
	}

	/**
	 * Returns false without saving anything when the parent's plugin is not a
	 * GraphicElementMappingPlugin; otherwise saves and returns true.
	 */
	public boolean savePanel()
	{
		// Commits an open edit first so the value still in the editor is included in the save.
		_junc2StreamTable.commitEdit(true);
		int rowCnt=_junc2StreamTable.getRowCount();
		SimpleRtsPlugin plugin=RtsPluginManager.getPlugin(_parent.getPluginName());
		if(!(plugin instanceof GraphicElementMappingPlugin))
		{
			System.out.println("savePanel:"+plugin+" not a graphic element mapping plugin");
			return false;
		}
		GraphicElementMappingPlugin mappingPlugin=(GraphicElementMappingPlugin)plugin;
		for(int row=0; row<rowCnt; row++)
		{
			Color clr=_junc2StreamTable.getCellForeground(row, 0);
			// Rows in the default colour are skipped, so junctions that were never matched or
			// edited are not written.
			if(clr==MODIFIED_COLOR||clr==EXISTING_COLOR)
			{
				JunctionElement junc=(JunctionElement)_junc2StreamTable.getValueAt(row, 0);
				StreamElement stream=(StreamElement)_junc2StreamTable.getValueAt(row, 1);
				Object obj=_junc2StreamTable.getValueAt(row, 2);
				double station=RMAIO.parseDouble(obj);
				Junction2StreamInfo info=new Junction2StreamInfo();
				// A null stream or the placeholder clears the junction's stream name to null,
				// while the mapping info carries an empty name.
				if(stream==null||stream==_noSelectionStream)
				{
					info.streamName="";
					junc.setStreamName(null);
				}
				else
				{
					info.streamName=stream.getName();
					junc.setStreamName(info.streamName);
				}
				junc.setStreamStation(station);
				info.streamStation=station;
				// The info goes to the plugin for the current model alternative; the junction
				// object itself was already updated above.
				mappingPlugin.setJunctionLocationMapping(_malt, junc, info); 
				// Saved rows turn green, so they stay coloured and are written again on the next
				// save.
				_junc2StreamTable.setCellForeground(row, 0, EXISTING_COLOR);
				_junc2StreamTable.setCellForeground(row, 2, EXISTING_COLOR);
				_model.fireTableRowsUpdated(row, row);
			}
		}
		// The parent refreshes its maps after every successful call, even when no row was
		// coloured.
		_parent.updateMaps();
		return true;
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#getToolTipText(java.awt.event.MouseEvent)
	 */
	@Override
	public String getToolTipText(MouseEvent e) 
	{
		// A tooltip appears only while Alt, Shift and Ctrl are all held, and it shows the class
		// name; otherwise there is none.
		if(e.isAltDown()&&e.isShiftDown()&&e.isControlDown())
			return getClass().getName();
		return null;
	}
	
}
