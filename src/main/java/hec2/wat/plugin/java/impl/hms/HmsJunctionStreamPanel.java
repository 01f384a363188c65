/*
 * Table of the HMS junctions of one model alternative, each with its stream and station, where
 * only the stream and station cells are editable. fillPanel collects the junctions from the HMS
 * plugin's graphic elements, resolves each stored stream name against the alignment, and snaps
 * unmatched junctions to a stream. The junction cell's foreground color doubles as row state: dark
 * green for a mapping that was already stored or has been saved, blue for a row edited in the
 * table. savePanel writes back only rows carrying one of those colors, then asks the parent editor
 * to refresh its maps. Picking a stream in the combo editor fills a missing or infinite station
 * with that stream's upstream station.
 */
package hec2.wat.plugin.java.impl.hms;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.map.graphicElements.JunctionElement;
import hec2.plugin.model.AbstractModelAlternativeManager;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.WatPluginManager;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class HmsJunctionStreamPanel extends JPanel
{
  /**
   * savePanel compares colors with ==, so rows must be colored with these exact instances; the
   * model's setValueAt uses Color.BLUE, the same instance as MODIFIED_COLOR.
   */
  public static final Color EXISTING_COLOR = Color.GREEN.darker();
  public static final Color MODIFIED_COLOR = Color.BLUE;

  /**
   * Set by fillPanel and used as the key when savePanel stores each mapping.
   */
  private ModelAlternative _malt;
  private StreamAlignmentIfc _alignment;

  private RmaJTable _junc2StreamTable;
  /**
   * Editor for the stream column, taken from setComboBoxEditor in each fillPanel; updateStation
   * reads its current selection.
   */
  private JComboBox _streamTablecomboBox;
  /**
   * Used only to trigger updateMaps after a save.
   */
  private HmsJunctionLocationEditor _parent;
  private RmaTableModel    _model;
  
  public HmsJunctionStreamPanel(HmsJunctionLocationEditor parent)
  {
    super(new GridBagLayout());
    _parent = parent;
    buildControls();
    addListeners();
  }

  private void buildControls()
  {
    String[] headers = new String[]
        {
        "Junction", "Stream", "Station"};

    _model = new RmaTableModel(headers)
    {
      // The junction cell is colored before the value is stored, and column 0 is fired explicitly
      // so that it repaints blue even when the edit was in column 1 or 2.
      public void setValueAt(Object val, int row, int col)
      {
        // mark the junction cell of an edited row as modified
        _junc2StreamTable.setCellForeground(row, 0, Color.BLUE);
        super.setValueAt(val, row, col);
        fireTableCellUpdated(row, 0);
      }

      public boolean isCellEditable(int row, int col)
      {
        //only stream and station are allowed to be changed.
        return col > 0;
      }
    };

    _junc2StreamTable = new RmaJTable(HmsJunctionStreamPanel.this, headers)
    {
      // A tooltip with the upstream and downstream stations appears only over a stream-column cell
      // holding a StreamElement; everywhere else the default tooltip is used.
      public String getToolTipText(MouseEvent e)
      {
        int col = columnAtPoint(e.getPoint());
        if (col != 1)
        {
          return super.getToolTipText(e);
        }
        // row is -1 if the mouse is not over a row
        int row = rowAtPoint(e.getPoint());
        if (row == -1)
        {
          return super.getToolTipText(e);
        }

        Object val = getValueAt(row, col);
        if (val instanceof StreamElement)
        {
          StreamElement elem = (StreamElement)val;
          return "<html>Upstream Station" + elem.getUpstreamNode().getStation() +
              "<br>Downstream Station:" + elem.getDownstreamNode().getStation();
        }

        return super.getToolTipText(e);
      }
    };

    _junc2StreamTable.setModel(_model);
    _junc2StreamTable.setDoubleCellEditor(2);

    _junc2StreamTable.setRowHeight(_junc2StreamTable.getRowHeight() + 5);

    _junc2StreamTable.setModifiedForegroundColor(MODIFIED_COLOR);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    add(_junc2StreamTable.getScrollPane(), gbc);
  }

  private void addListeners()
  {
  }

  public String getTabname()
  {
    return "Junctions To Stream";
  }

  /**
   * Rows and colors are cleared first, so no stale rows survive; a non-HMS alternative leaves the
   * table empty and adds no stream editor.
   */
  public void fillPanel(ModelAlternative modelAlt, StreamAlignmentIfc alignment)
  {
    _junc2StreamTable.deleteCells();
    _malt = modelAlt;
    _alignment = alignment;
    _junc2StreamTable.clearColors();
    
    if (!"HMS".equals(_malt.getProgram()))
    {
      return;
    }

    Vector streams = _alignment.getElementVector();

    //setup the editor combo to have a list of streams.
    _streamTablecomboBox = _junc2StreamTable.setComboBoxEditor(1, streams);

    HmsWatAdapter hmsPlugin = (HmsWatAdapter)WatPluginManager.getPlugin("HMS");
    List graphicElements = hmsPlugin.getGraphicElements(modelAlt);
    List<JunctionElement> juncList = new ArrayList<JunctionElement>();
    for (int i = 0; i < graphicElements.size(); i++)
    {
      Object obj = graphicElements.get(i);
      if (obj instanceof JunctionElement)
      {
        JunctionElement junc = (JunctionElement)obj;
        // A non-HMS junction is not listed itself, but its secondary list is searched one level
        // deep for HMS junctions, and every secondary element must be a JunctionElement for the
        // cast to hold.
        if ("HMS".equals(junc.getProgramName()))
        {
          juncList.add(junc);
        }
        else
        {
          List subjuncs = junc.getSecondaryElementList();
          for (int j = 0; j < subjuncs.size(); j++)
          {
            junc = (JunctionElement)subjuncs.get(j);
            if ("HMS".equals(junc.getProgramName()))
            {
              juncList.add(junc);
            }
          }
        }
      }
    }

    // The table was emptied above, so index i is also the row just appended, which is the row
    // setCellForeground(i, 0, ...) targets.
    for (int i = 0; i < juncList.size(); i++)
    {
      Vector<Object> row = new Vector<Object>();
      JunctionElement junc = juncList.get(i);
      row.add(junc);
      StreamElement stream = getStream(junc.getStreamName());
      boolean existingMapping = true;
      // A null or unmatched stream name triggers a snap and a second lookup, which may still give
      // null; the row stays uncolored, so savePanel skips it unless the user edits it.
      if (stream == null)
      {
        AbstractModelAlternativeManager.snapJunctionToStream(junc, alignment);
        stream = getStream(junc.getStreamName());
        existingMapping = false;
      }
      row.add(stream);
      double up = junc.getStreamStation();
      // An undefined station is shown as an empty cell rather than a number.
      if (RMAConst.isUndefinedValue(up))
      {
        row.add("");
      }
      else
      {
        row.add(new Double(up));
      }
      
      _junc2StreamTable.appendRow(row);

      if (existingMapping)
      {
        _junc2StreamTable.setCellForeground(i, 0, EXISTING_COLOR);
      }
    }

    // Each fillPanel adds this listener to the combo that setComboBoxEditor returned for that
    // call.
    _streamTablecomboBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        updateStation();
      }
    });

  }

  /**
   * Case-insensitive linear search over the alignment streams; for duplicate names the first match
   * wins, and a null name or no match gives null.
   */
  protected StreamElement getStream(String streamName)
  {
    if (streamName == null)
    {
      return null;
    }

    Vector streams = _alignment.getElementVector();
    for (int i=0; i < streams.size(); i++)
    {
      StreamElement stream = (StreamElement)streams.get(i);
      if (streamName.equalsIgnoreCase(stream.getName()))
      {
       return stream;
      }
    }
    return null;
  }

  /**
   * Acts only while a row is being edited. A chosen stream's upstream station replaces a station
   * cell that is not a Double, or that is infinite. For example, a blank cell with an upstream
   * station of 1200.0 becomes 1200.0, while a cell holding 350.0 is kept. The write goes through
   * the model's setValueAt, so the row turns blue.
   */
  protected void updateStation()
  {
    int row = _junc2StreamTable.getEditingRow();
    if (row == -1)
    {
      return;
    }
    Object obj = _streamTablecomboBox.getSelectedItem();
    if (obj instanceof StreamElement)
    {
      StreamElement se = (StreamElement)obj;
      double up = se.getUpstreamNode().getStation();
      double down = se.getDownstreamNode().getStation();
      obj = _junc2StreamTable.getValueAt(row, 2);

      if (obj instanceof Double)
      {
        Double dbl = (Double)obj;
        if (dbl.isInfinite())
        {
          _junc2StreamTable.setValueAt(up, row, 2);
        }
      }
      else
      {
        _junc2StreamTable.setValueAt(up, row, 2);
      }
    }
  }

  public boolean savePanel()
  {
    // Commit any changes to the table
     _junc2StreamTable.commitEdit(true);

    int rowCnt = _junc2StreamTable.getRowCount();

    HmsWatAdapter hmsPlugin = (HmsWatAdapter)WatPluginManager.getPlugin("HMS");
    // Loop through each row in the table
    for (int row = 0; row < rowCnt; row++)
    {

      Color clr = _junc2StreamTable.getCellForeground(row, 0);
      // Snapped rows that were never edited have neither color and are not saved.
      if (clr == MODIFIED_COLOR || clr == EXISTING_COLOR)
      {
        JunctionElement junc = (JunctionElement)_junc2StreamTable.getValueAt(row, 0);
        StreamElement stream = (StreamElement)_junc2StreamTable.getValueAt(row, 1);
        Object obj = _junc2StreamTable.getValueAt(row, 2);
        double station = RMAIO.parseDouble(obj);
        Junction2StreamInfo info = new Junction2StreamInfo();
        // A row with no stream stores an empty name in the info object but a null name on the
        // junction itself.
        if (stream != null)
        {
          info.streamName = stream.getName();
          junc.setStreamName(info.streamName);
        }
        else
        {
          info.streamName = "";
          junc.setStreamName(null);
        }
        junc.setStreamStation(station);
        info.streamStation = station;
        hmsPlugin.setJunctionLocationMapping(_malt, junc, info);

        // Saved rows are recolored as existing, so a later save writes them again even if they are
        // not edited.
        _junc2StreamTable.setCellForeground(row, 0, EXISTING_COLOR);
        _junc2StreamTable.setCellForeground(row, 2, EXISTING_COLOR);
        _model.fireTableRowsUpdated(row, row);
        
      }

    }

    // Always returns true once every row has been handled and the maps refreshed.
    _parent.updateMaps();
    return true;
  }

}
