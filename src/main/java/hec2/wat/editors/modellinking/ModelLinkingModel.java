/*
 * Backs a Swing table whose rows are data locations, each to be linked to an output location of a
 * chosen model alternative. Rows live in _data, and each column is served by switches on the *_COL
 * indexes. When a table is attached, model and downstream values are swapped for the matching item
 * in that row's combo box editor, so the editor shows the same object. Output locations come from
 * each WatPlugin, have their DSS F parts rewritten, and are cached under a "plugin:alternative"
 * key. The current simulation must be set through setCurrentSim before any model column value is
 * read, and the dynamic linkage list controls editability, cell colours and tooltips.
 */
package hec2.wat.editors.modellinking;

import hec.heclib.dss.DSSPathname;

import hec2.model.DataLocation;
import hec2.model.DssDataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.DynamicLinkage;
import hec2.plugin.DynamicLinkagePlugin;
import hec2.plugin.PathnameUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RowCellEditor;

/**
 * Raw JComboBox and TableRowSorter types are used below, so rawtypes warnings are suppressed for
 * the whole class.
 */
@SuppressWarnings("rawtypes")
public class ModelLinkingModel extends AbstractRmaTableModel
{  
  /**
   * getCellForeground returns this when no linkages are set and the row's model value comes back
   * as a String other than DSS_FILE_OPTION.
   */
  public static final Color ALREADY_LINKED_COLOR = Color.GREEN.darker();
  /**
   * Returned by getCellForeground when the row's program and alternative match an entry in
   * _linkages.
   */
  public static final Color DYNAMICALLY_LINKED_COLOR = Color.BLUE; 
  
  /**
   * These indexes follow the order of _headers, and getValueAt, setValueAt and isCellEditable all
   * switch on them.
   */
  public static final int NAME_COL  = 0;
  public static final int PARAMETER_COL = 1;
  public static final int MODEL_COL = 2;
  public static final int LOC_PARAM_COL    = 3;
  public static final int DYNAMIC_LINK_COL = 4;

  /**
   * The length of this array bounds the col checks in getValueAt and setValueAt. The last header
   * is a fixed literal rather than a WatI18n lookup.
   */
  public static final String[] _headers = {
      WatI18n.getI18n("ModelLinkingEditor.Header.Location").getText(),
      WatI18n.getI18n("ModelLinkingEditor.Header.Parameter").getText(),
      WatI18n.getI18n("ModelLinkingEditor.Header.ModelToLink").getText(),
      WatI18n.getI18n("ModelLinkingEditor.Header.LocationParameter").getText(),
      "Dynamically\nLinked"
  };

  /**
   * Filled by getOutputDataLocations and emptied by clearOutputDataLocations. The cached lists are
   * the same ones whose DSS paths were rewritten in place by fixOutputDataLocsFPart.
   */
  private Map<String, List<DataLocation>>   _outputDataLocations = new HashMap<>();


  /**
   * One entry per table row. setData copies the caller's list into this one instead of keeping the
   * caller's list.
   */
  private List<DataLocation> _data             = new ArrayList<DataLocation>();
  private String             _fpart;
  @SuppressWarnings("unused")
  private List<ModelAlternative>     _modelAlts;
  /**
   * Supplies the model alternatives, F part and variant name. It is dereferenced without a null
   * check wherever it is used.
   */
  private WatSimulation      _currentSimulation;
  private boolean            _hasDynamicLinkages;
  /**
   * A null or empty list means no row counts as dynamically linked.
   */
  private List<DynamicLinkage> _linkages;
  /**
   * Optional. When set, values are matched against per-row combo editors, and setData rebuilds the
   * row sorter.
   */
  private RmaJTable _table;

  public ModelLinkingModel()
  {
    m_columnNames = _headers;
  }

  @Override
  public String getColumnName(final int col)
  {
    // Indexes the array directly, so a col outside 0..4 throws.
    return m_columnNames[col];
  }

  public void setData(final List<DataLocation> dataLocs)
  {
    // A null list leaves the table empty.
    _data.clear();
    if (dataLocs != null)
    {
      _data.addAll(dataLocs);
    }
    if (_table != null)
    {
      // The sorter is detached before the change event and a new one is attached after it, so rows
      // are never mapped through a sorter built for the old data.
      _table.setRowSorter(null);
    }
     fireTableDataChanged();
     if (_table != null)
     {
       _table.setRowSorter(new TableRowSorter(this));
     }
  }

  public DataLocation getDataLocationAt(final int row)
  {
    // Out-of-range rows give null rather than an exception; setDownstreamLocation relies on this.
    if (row >= 0 && row < _data.size())
    {
      return _data.get(row);
    }
    return null;
  }

  @Override
  public int getRowCount()
  {
    return  _data.size();
  }

  @SuppressWarnings("unused")
  @Override
  public Object getValueAt(final int row, final int col)
  {
    // Out-of-range cells read as null instead of throwing.
    if (row < 0 || col < 0 || row >= _data.size() || col >= m_columnNames.length)
    {
      return null;
    }
    final DataLocation dl = _data.get(row);
    // Read once for every column and may be null.
    final DataLocation dndl = dl.getDownStreamLocation();
    switch (col)
    {
      case NAME_COL:
        return dl;
      case PARAMETER_COL:
        return dl.getParameter();
      case MODEL_COL:
        // Gives either a combo box item or the resolved model name string (null if unresolved).
        return getModelToLinkTo(dl.getModelToLinkTo(), row, col);
      case LOC_PARAM_COL:
      {
        // An unset model, an empty one, or "User Defined" shows an empty downstream cell. The
        // literal-first equals calls handle a null name.
        if ("User Defined".equals(dl.getModelToLinkTo()) ||
            dl.getModelToLinkTo() == null || "".equals(dl.getModelToLinkTo()))
        {
          return "";
        }
        
        
        if (dndl == null)
        {
          return null;
        }
        // DSS and file locations are shown as stored, without any plugin lookup.
        if (dndl instanceof DssDataLocation || dndl instanceof FileDataLocation)
        {
          return getDownStreamLoc(dndl, row, col);
        }
        
        String name = dndl.getName();
        if (name == null)
        {
          ModelAlternative modelAlt = dndl.getModelAlternative();
          if (modelAlt == null)
          {
            // Attaches the first alternative of the plugin named before the first '-' of the model
            // string.
            modelAlt = setDownstreamModelAlt(dl);
          }
          if (modelAlt == null)
          {
            return getDownStreamLoc(dndl, row, col);
          }
              // The plugin is looked up by the whole model-to-link-to string, not by the
              // alternative's program.
              WatPlugin plugin = (WatPlugin)WatPluginManager.getPlugin(dl.getModelToLinkTo());
              
              if (plugin != null)
              {
                List<DataLocation> locations = getOutputDataLocations(plugin, modelAlt);
                // The match ignores F parts and case; see getDataLocation.
                DataLocation newdl = getDataLocation(locations, dndl);
                if (newdl != null)
                {
                  // Reading a cell mutates the row's downstream location here.
                  dndl.setName(newdl.getName());
                }
              }
        }
        return getDownStreamLoc(dndl, row, col);
      }
      case DYNAMIC_LINK_COL:
        // Autoboxed to a Boolean.
        return isDynamicallyLinked(row, col);
    }
    return null;
  }

  /**
   * Walks column editor, then the per-row RmaCellEditor, then its JComboBox. When no such chain
   * exists (for example when no table is attached), it falls back to the location's toString.
   */
  @SuppressWarnings("unchecked")
  private Object getDownStreamLoc(final DataLocation dndl, final int row, final int col)
  {
    if (dndl == null)
    {
      return null;
    }
    if (_table != null)
    {
        TableColumn tc = _table.getColumnModel().getColumn(col);
        TableCellEditor editor = tc.getCellEditor();
        if (editor instanceof RowCellEditor)
        {
          RowCellEditor rce = (RowCellEditor)editor;
          TableCellEditor cellEditor = rce.getCellEditor(row);
          if (cellEditor instanceof RmaCellEditor)
          {
            RmaCellEditor rCellEditor = (RmaCellEditor)cellEditor;
            Component comp = rCellEditor.getEditorComponent();
            if (comp instanceof JComboBox)
            {
              JComboBox cb = (JComboBox)comp;
              return getDownStreamLoc(cb, dndl);
            }
          }
        }
    }
    return dndl.toString();
  }
  
  /**
   * An item equal to the location wins first. Failing that, the first DataLocation item whose DSS
   * path compares equal through DataLocation.compareDssPaths wins. Otherwise the string form is
   * returned.
   */
  private Object getDownStreamLoc(final JComboBox cb, final DataLocation dndl)
  {
    final int cnt = cb.getItemCount();
    for (int i = 0; i < cnt; i++)
    {
      Object item = cb.getItemAt(i);
      if (dndl.equals(item))
      {
        return item;
      }
    }
    
    final String dndlDssPath = dndl.getDssPath();
    if (dndlDssPath != null)
    {
      for (int i = 0; i < cnt; i++)
      {
        Object item = cb.getItemAt(i);
        if (item instanceof DataLocation)
        {
          if (DataLocation.compareDssPaths(dndlDssPath, ((DataLocation)item).getDssPath()))
          {
            return item;
          }
        }
      }        
    }
    
    return dndl.toString();
  }
  
  /**
   * Resolves the name through the current simulation first. A null resolution skips the editor
   * lookup and returns null.
   */
  public Object getModelToLinkTo(final String modelToLinkTo, final int row, final int col)
  {
    final String model = getModelToLinkTo(modelToLinkTo);
    if (_table != null && model != null)
    {
        TableColumn tc = _table.getColumnModel().getColumn(col);
        TableCellEditor editor = tc.getCellEditor();
        if (editor instanceof RowCellEditor)
        {
          RowCellEditor rce = (RowCellEditor)editor;
          TableCellEditor cellEditor = rce.getCellEditor(row);
          if (cellEditor instanceof RmaCellEditor)
          {
            RmaCellEditor rCellEditor = (RmaCellEditor)cellEditor;
            Component comp = rCellEditor.getEditorComponent();
            if (comp instanceof JComboBox)
            {
              JComboBox cb = (JComboBox)comp;
              return getModelToLinkTo(cb, model);
            }
          }
        }
    }
    return model;
  }
  
  /**
   * Compares the model name against each item's string form and returns the first match, so the
   * combo box can select its own object.
   */
  private Object getModelToLinkTo(final JComboBox cb, final String modelToLinkTo)
  {
    final int cnt = cb.getItemCount();
    for (int i = 0; i < cnt; i++)
    {
      Object item = cb.getItemAt(i);
      if (modelToLinkTo.equals(item.toString()))
      {
        return item;
      }
    }
    return modelToLinkTo;
  }
  
  /**
   * Resolves the stored name against every model alternative in the current simulation, so
   * setCurrentSim must have been called first.
   */
  public String getModelToLinkTo(final String modelToLinkTo)
  {
    final List<ModelAlternative> allModels = _currentSimulation.getAllModelAlternativeList();
    String model = PathnameUtilities.getModelToLinkTo(modelToLinkTo, allModels);
    
    return model;
  }
  
  /**
   * The alternative is prepared even on a cache hit. It gets a WAT ComputeOptions if it lacks one,
   * and its F part becomes the simulation F part, a colon and the program: F part "X" with program
   * "Y" gives "X:Y". A null plugin result is not cached, so the plugin is asked again on the next
   * call.
   */
  public List<DataLocation> getOutputDataLocations(WatPlugin plugin, ModelAlternative malt)
  {
    if (!(malt.getComputeOptions() instanceof ComputeOptions))
    {
      ComputeOptions co = new ComputeOptions();
      malt.setComputeOptions(co);
    }
    malt.setFpart(_currentSimulation.getFPart() + ':' + malt.getProgram());
    malt.setVariantName(_currentSimulation.getVariantName());

    String key = plugin.getName() + ":" + malt.getName();
    List<DataLocation> dataLocs = _outputDataLocations.get(key);
    if (dataLocs == null)
    {
     // The plugin's list is rewritten in place and cached as is, so later callers share these
     // objects.
     dataLocs = plugin.getDataLocations(malt, DataLocation.OUTPUT_LOCATIONS);
     fixOutputDataLocsFPart(dataLocs, malt);
      if (dataLocs != null)
      {
        _outputDataLocations.put(key, dataLocs);
      }
    }
    return dataLocs;
  }

  /**
   * One DSSPathname is reused for every location. getFPart must run first because it loads the
   * path into the pathname that setFPart then edits. A null path gives a null F part and no
   * rewrite.
   */
  private void fixOutputDataLocsFPart(List<DataLocation> dataLocs, ModelAlternative malt)
  {
    if (dataLocs != null)
    {     
      DSSPathname pathname = new DSSPathname();
      for( DataLocation dataLoc : dataLocs )
      {
        String dssPath = dataLoc.getDssPath();
        String fpart   = getFPart(pathname, dssPath);
        String newFpart = buildNewFPart(malt, fpart, dssPath);
        if( newFpart != null )
        {
          pathname.setFPart(newFpart);
          dataLoc.setDssPath(pathname.getPathname());
        }
      }
    }
  }

  /**
   * Loads dssPath into pathname as a side effect and returns null if either argument is null.
   * fixOutputDataLocsFPart depends on that loaded state.
   */
  protected String getFPart(DSSPathname pathname, String dssPath)
  {
    String fpart = null;

    if( dssPath != null && pathname != null )
    {
      pathname.setPathname(dssPath);
      fpart = pathname.getFPart();
    }

    return fpart;
  }

  /**
   * Returns null only when dssPath is null; otherwise builds an F part for an output location of
   * malt. isFrm becomes true when the compute options request an FRM compute and the path has no F
   * part, or when the existing F part splits into three colon pieces, or four with a first piece
   * of "C".
   */
  protected String buildNewFPart(ModelAlternative malt, String fpart, String dssPath)
  {
    String newFpart = null;

    if( dssPath != null )
    {
      // Example: F part "C:000000|x:y:z" splits into "C", "000000|x", "y", "z" — four pieces led
      // by "C" — so isFrm is true.
      boolean isFrm = false;
      String[] parts = null;
      if (fpart != null)
      {
        parts = fpart.split(":");
      }
      // An empty F part splits into one empty piece and so skips this branch. Only a null F part
      // or one made solely of colons (whose pieces are all dropped) enters it.
      if( parts == null || parts.length == 0 )
      {
        newFpart = "";
        hec2.plugin.model.ComputeOptions computeOptions = malt.getComputeOptions();
        if (computeOptions instanceof ComputeOptions)
        {
          ComputeOptions co = (ComputeOptions)computeOptions;
          if (co.isFrmCompute())
          {
            isFrm = true;
            newFpart = "C:000000|";
          }
        }
         
        newFpart = newFpart.concat("altName:apName:" + malt.getProgram() + "-" + malt.getName());
      }
      else if( (parts[0].equalsIgnoreCase("C") && parts.length == 4) 
          || parts.length == 3 )
      {
        isFrm = true;
        if( parts[parts.length -1].indexOf('-') == -1 )
        {
          // Append altname to C:??????| part
          newFpart = fpart.concat("-").concat(malt.getName());
        }
      }
      // The returned F part depends only on isFrm and the model part. With isFrm it is
      // "C:000000|altName:apName:" followed by the model part; otherwise it is "altName:apName:"
      // followed by the model part.
      String modelPart = WatSimulation.getFPartModelPart(malt);
      newFpart = "";
      if (isFrm)
      {
        newFpart = newFpart.concat("C:000000|");
      }
      newFpart = newFpart.concat("altName:apName:").concat(modelPart);
    }

    return newFpart;
  }

  /**
   * Takes the first alternative of the plugin named before the first '-' in the model string and
   * prepares it as getOutputDataLocations does. It then attaches it to the downstream location.
   * With no alternatives it returns whatever the downstream location already held, which is null
   * when called from getValueAt.
   */
  private ModelAlternative setDownstreamModelAlt(final DataLocation dl)
  {
    final String mpoiString = dl.getModelToLinkTo();
    if (mpoiString == null)
    {
      return null;
    }
    final String pluginName = getPluginName(mpoiString);
    final List<ModelAlternative> modelAlts = getModelAlternatives(pluginName);
    DataLocation dndl = dl.getDownStreamLocation();
    if (modelAlts.size() > 0)
    {
      ModelAlternative malt = modelAlts.get(0); // pick the first one
      if (!(malt.getComputeOptions() instanceof ComputeOptions))
      {
        ComputeOptions co = new ComputeOptions();
        malt.setComputeOptions(co);
      }
      malt.setFpart(_currentSimulation.getFPart() + ":" + malt.getProgram());
      malt.setVariantName(_currentSimulation.getVariantName());
      dndl.setModelAlternative(malt);
    }
    return dndl.getModelAlternative();
  }

  /**
   * Text before the first '-': "P-A-1" gives "P". Without a dash it prints a message and returns
   * "".
   */
  private String getPluginName(final String mpoiString)
  {
    String retval = "";
    final int indexOf = mpoiString.indexOf('-');
    if (indexOf < 0)
    {
      System.out.println("- not found in:" + mpoiString);
    }
    else
    {
      retval = mpoiString.substring(0, indexOf);
    }
    return retval;
  }

  public void setCurrentSim(final WatSimulation sim)
  {
    _currentSimulation = sim;
  }

  /**
   * Protected so subclasses can supply alternatives without a simulation.
   */
  protected List<ModelAlternative> getModelAlternatives(String pluginName)
  {
    return _currentSimulation.getModelAlternatives(pluginName);
  }

  @Override
  public void setValueAt(Object obj, final int row, final int col)
  {
    if (row < 0 || col < 0 || row >= _data.size() || col >= m_columnNames.length)
    {
      return;
    }

    // Null becomes "", so obj.toString below cannot fail and a null location value clears the
    // link.
    if (obj == null)
    {
      obj = "";
    }
    final DataLocation dl = _data.get(row);
    switch (col)
    {
      case NAME_COL:
        // Name and parameter columns are read-only; values written to them are dropped.
        break;
      case PARAMETER_COL:
        break;
      case MODEL_COL:
        if (obj instanceof hec2.plugin.editors.modellinking.MatchedProgramOrderItem)
        {
          final hec2.plugin.editors.modellinking.MatchedProgramOrderItem mpoi = (hec2.plugin.editors.modellinking.MatchedProgramOrderItem) obj;
          dl.setModelToLinkTo(mpoi.toString());
          // Choosing a matched item replaces the whole downstream location with a new one built on
          // the item's mAlt. Any other value only renames the model and keeps the old downstream
          // location.
          final DataLocation dndl = new DataLocation(mpoi.mAlt, null, null);
          dl.setDownstreamLocation(dndl);
        }
        else
        {
          dl.setModelToLinkTo(obj.toString());
        }
        fireTableCellUpdated(row, col);
        break;
      case LOC_PARAM_COL:
      {
        if (obj instanceof DataLocation)
        {
          dl.setDownstreamLocation((DataLocation)obj);
        }
        else if (obj == null || "".equals(obj))
        {
          dl.setDownstreamLocation(null);
        }
        fireTableCellUpdated(row, col);
      } 
      break;
    }

  }

  @Override
  public boolean isCellEditable(final int row, final int col)
  {
    // Rows matching a dynamic linkage are locked in every column.
    boolean retval = false;
    if (isDynamicallyLinked(row, col))
    {
      return false;
    }
    switch (col)
    {
      case NAME_COL:
        retval = false;
        break;
      case PARAMETER_COL:
        retval = false;
        break;
      case MODEL_COL:
        retval = true;
        break;
      case LOC_PARAM_COL:
      {
        final Object obj = getValueAt(row, MODEL_COL);
        // DSS and file rows keep their downstream location fixed.
        if (ModelLinkingEditor.DSS_FILE_OPTION.equals(obj) || ModelLinkingEditor.FILE_OPTION.equals(obj))
        {
          retval = false;
        }
        else if ("User Defined".equals(obj))
        {
          retval = true;
        }
        else
        {
          final DataLocation dl = _data.get(row);
          final DataLocation dndl = dl.getDownStreamLocation();
          // A null model name gets past this check, then fails in getAltFromLinkToName and leaves
          // the cell read-only.
          if (dndl == null && !"".equals(dl.getModelToLinkTo()))
          {
            final ModelAlternative alt = getAltFromLinkToName(dl);
            if (alt == null)
            {
              System.out.println("getAltFromLinkToName(" + dl.getModelToLinkTo()
                  + ") returned null.");
              retval = false;
            }
            else
            {
              final Vector<DataLocation> dataLocations = getDataLocations(alt, dl);
              // getDataLocations appends one null entry. So one output location gives size 2 and
              // an editable cell, while none gives size 1 and a read-only one.
              retval = dataLocations.size() > 1;
            }
          }
          else if (dndl != null && dl.getModelAlternative() != null)
          {
            retval = true;
          }
        }
      }
    }
    return retval;
  }

  /**
   * Splits the name at its first '-'. It returns the first alternative of that plugin whose name
   * equals the remainder exactly, case-sensitive, or null.
   */
  protected ModelAlternative getAltFromLinkToName(final DataLocation dl)
  {
    ModelAlternative retval = null;
    final String mpoiName = dl.getModelToLinkTo();
    if (mpoiName != null)
    {
      final List<ModelAlternative> modelAlternatives = getModelAlternatives(getPluginName(mpoiName));
      final String altName = getAltName(mpoiName);
      for (final ModelAlternative modelAlternative : modelAlternatives)
      {
        if (modelAlternative.getName().equals(altName))
        {
          retval = modelAlternative;
          break;
        }
      }
    }
    return retval;
  }

  /**
   * Text after the first '-': "P-A-1" gives "A-1". Without a dash it prints a message and returns
   * "".
   */
  private String getAltName(final String mpoiName)
  {
    String retval = "";
    final int indexOf = mpoiName.indexOf('-');
    if (indexOf < 0)
    {
      System.out.println("- not found in" + mpoiName);
    }
    else
    {
      retval = mpoiName.substring(indexOf + 1);
    }
    return retval;
  }

  /**
   * Keeps locations whose parameter contains the target's parameter, ignoring case, and whose type
   * equals the target's. "Stage" matches "STAGE-2". No matches falls back to the whole list. A
   * null parameter returns the whole list unsorted, while other results are sorted by
   * DataLocation's natural order.
   */
  protected Vector<DataLocation> getDataLocationsByParam(final List<DataLocation> locations, final DataLocation dataLocation)
  {
    int size = 0;
    Vector<DataLocation> v;
    if (locations != null)
    {
      size = locations.size();
      v = new Vector<DataLocation>(size);
    }
    else
    {
      v = new Vector<DataLocation>();
    }
    String parameter = dataLocation.getParameter();
    if (parameter == null)
    {
      if (locations != null)
      {
        v.addAll(locations);
      }
      System.out.println("getDataLocationsByParam:no Parameter");
      return v;
    }
    parameter = parameter.toUpperCase();
    for (int i = 0; i < size; i++)
    {
      final DataLocation dl = locations.get(i);
      if (dl != null)
      {
        String locParamUpper = dl.getParameter();
        if (locParamUpper != null)
        {
          locParamUpper = locParamUpper.toUpperCase();
          if (locParamUpper.indexOf(parameter) > -1 && dataLocation.getType() == dl.getType())
          {
            v.add(dl);
          }
        }
      }
    }
    if (v.size() == 0 && locations != null)
    {
      v.addAll(locations);
    }
    Collections.sort(v);
    return v;
  }

  /**
   * Returns the first location whose DSS path equals the target's once both F parts are blanked,
   * ignoring case. So "/A/B/C/D/E/F1/" matches "/a/b/c/d/e/F2/". A target without a path matches
   * nothing.
   */
  protected DataLocation getDataLocation(final List<DataLocation> locations, final DataLocation dndl)
  {
    if (locations != null && dndl != null)
    {
      int size = locations.size();
      String path = dndl.getDssPath();
      if (path == null)
      {
        return null;
      }
      DSSPathname pathname = new DSSPathname();
      for (int i = 0; i < size; i++)
      {
        DataLocation dl = locations.get(i);
        if (dl != null)
        {
          pathname.setPathname(dl.getDssPath());
          pathname.setFPart("");
          String dlPath = pathname.getPathname();
          pathname.setPathname(path);
          pathname.setFPart("");
          path = pathname.getPathname();
          if (dlPath.equalsIgnoreCase(path))
          {
            return dl;
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Leaves the output location cache and the sorter as they are.
   */
  public void clearAll()
  {
    _data.clear();
    fireTableDataChanged();
  }

  /**
   * getValueAt is still called, which can fill in a downstream name as a side effect, before the
   * model column is overwritten unconditionally.
   */
  private void overrideDSSEntry(final Object mpoi, final int i)
  {
    boolean shouldOverride = true;
    getValueAt(i, MODEL_COL);
    if (shouldOverride)
    {
      setValueAt(mpoi, i, MODEL_COL);
    }
  }
  
  /**
   * Indexes go straight to the model, so callers with a sorted table must pass model indexes, not
   * view indexes.
   */
  public void overrideSelectedDSSEntries(final Object mpoi, final int[] selectedRows)
  {
    final int rowCount = getRowCount();
    for (int i = 0; i < selectedRows.length; i++)
    {
      overrideDSSEntry(mpoi, selectedRows[i]);
    }
  }
  
  public void overrideAllDSSEntries(final Object mpoi)
  {
    final int rowCount = getRowCount();
    for (int i = 0; i < rowCount; i++)
    {
      overrideDSSEntry(mpoi, i);
    }
  }

  /**
   * Overwrites only rows linked to the DSS or file option, or whose downstream cell reads as null
   * or "". "User Defined" and unset models read as "", so they are overwritten too. Rows whose
   * downstream cell resolves to an object or a non-empty string keep their link.
   */
  public void overrideDSSEntries(final hec2.plugin.editors.modellinking.MatchedProgramOrderItem mpoi)
  {
    final int rowCount = getRowCount();
    for (int i = 0; i < rowCount; i++)
    {
      boolean shouldOverride = false;

      final Object model = getValueAt(i, MODEL_COL);

      if (ModelLinkingEditor.DSS_FILE_OPTION.equals(model) || ModelLinkingEditor.FILE_OPTION.equals(model))
      {
        // Always allow override of DSS/FILE selection.
        shouldOverride = true;
      } else
      {
        // Don't overwrite an existing dss location with null link
        final Object loc_param = getValueAt(i, LOC_PARAM_COL);
        if (loc_param == null)
        {
          shouldOverride = true;
        } else if (loc_param instanceof String)
        {
          String loc_param_string = (String) loc_param;
          if (loc_param_string.isEmpty())
          {
            shouldOverride = true;
          }
        }
      }
      if (shouldOverride)
      {
        setValueAt(mpoi, i, MODEL_COL);
      }
    }
  }

  
  /**
   * The next lookup asks each plugin again and rewrites F parts afresh.
   */
  public void clearOutputDataLocations()
  {
    _outputDataLocations.clear();
  }

  public void setDownstreamLocation(final int row, final DataLocation dndl)
  {
    // Out-of-range rows are ignored with no event.
    DataLocation dl = getDataLocationAt(row);
    if (dl != null)
    {
      dl.setDownstreamLocation(dndl);
      fireTableCellUpdated(row, LOC_PARAM_COL);    
    }
  }

  /**
   * Filters by the row's parameter.
   */
  protected Vector<DataLocation> getDataLocations(final ModelAlternative malt, final DataLocation dl)
  {
    return getDataLocations(malt, dl, true);
  }
  
  /**
   * Gives an empty vector when there is no alternative or no plugin for its program. Otherwise it
   * returns the filtered, sorted locations plus one trailing null, so the result is always one
   * longer than the locations chosen. A null dl or compareParameters=false returns every location.
   */
  public Vector<DataLocation> getDataLocations(final ModelAlternative malt, final DataLocation dl, final boolean compareParameters)
  {
    Vector<DataLocation> retval;
    if (malt == null)
    {
      retval = new Vector<DataLocation>(0);
    }
    else
    {
      final WatPlugin plugin = (WatPlugin)WatPluginManager.getPlugin(malt.getProgram());
      if (plugin == null)
      {
        retval = new Vector<DataLocation>(0);
      }
      else
      {
        final List<DataLocation> locations = getOutputDataLocations(plugin, malt);
        String param = "";
        if (dl != null)
        {
          param = compareParameters ? dl.getParameter() : "";
        }
        retval = getDataLocationsByParam(locations, param);
        retval.add(null);
      }
    }
    
    return retval;
  }

  /**
   * Same filtering as the DataLocation overload but without the type check. Null or empty
   * parameters return the full list unsorted.
   */
  protected Vector<DataLocation> getDataLocationsByParam(final List<DataLocation> locations, final String parameter)
  {
    int size = 0;
    Vector<DataLocation> v;
    if (locations != null)
    {
      size = locations.size();
      v = new Vector<DataLocation>(size);
    }
    else
    {
      v = new Vector<DataLocation>();
    }
    if (parameter == null || parameter.isEmpty())
    {
      if (locations != null)
      {
        v.addAll(locations);
      }
      System.out.println("getDataLocationsByParam:no Parameter");
      return v;
    }
    final String paramUpper = parameter.toUpperCase();
    for (int i = 0; i < size; i++)
    {
      final DataLocation dl = locations.get(i);
      if (dl != null)
      {
        String locParamUpper = dl.getParameter();
        if (locParamUpper != null)
        {
          locParamUpper = locParamUpper.toUpperCase();
          if (locParamUpper.indexOf(paramUpper) > -1)
          {
            v.add(dl);
          }
        }
      }
    }
    if (v.size() == 0 && locations != null)
    {
      v.addAll(locations);
    }
    Collections.sort(v);
    return v;
  }
  
  /**
   * @param hasDynamicLinkages The _hasDynamicLinkages to set.
   */
  public void setHasDynamicLinkages(final boolean hasDynamicLinkages)
  {
    _hasDynamicLinkages = hasDynamicLinkages;
    // Turning the flag back on does not restore the list; setDynamicLinkages must be called again.
    if (!_hasDynamicLinkages)
    {
      _linkages = null;
    }
  }

  /**
   * @return Returns the _hasDynamicLinkages.
   */
  public boolean hasDynamicLinkages()
  {
    return _hasDynamicLinkages;
  }

  /**
   * Null locations and negative indexes are ignored. Larger indexes clamp to the end: with 5 rows,
   * i=9 inserts at 5.
   */
  public void insertDataLocation(final FileDataLocation fdl, final int i)
  {
    if (fdl == null || i < 0)
    {
      return;
    }
    else
    {
      int index = i;
      if (index >= getRowCount())
      {
        index = getRowCount();
      }
      _data.add(index, fdl);
      fireTableRowsInserted(index, index);
    }
  }

  public void setDynamicLinkages(final List<DynamicLinkage> linkages)
  {
    // The list is stored by reference, so later changes by the caller show through.
    _linkages = linkages;
  }

  /**
   * col is not used. The model text splits at its first '-', the program maps to its short WAT
   * name, and the alternative is cut to 22 characters. Both are then compared to each linkage's
   * existing names, ignoring case, so a 30-character alternative matches on its first 22.
   */
  public boolean isDynamicallyLinked(final int row, final int col)
  {
    if (_linkages == null || _linkages.size() == 0)
    {
      return false;
    }
    final Object modelToLinkToObj = getValueAt(row, MODEL_COL);
    if (modelToLinkToObj == null || ModelLinkingEditor.DSS_FILE_OPTION.equals(modelToLinkToObj) || ModelLinkingEditor.FILE_OPTION.equals(modelToLinkToObj))
    {
      return false;
    }
    String modelToLinkTo = modelToLinkToObj.toString();
    final int idx = modelToLinkTo.indexOf("-");
    if (idx == -1)
    {
      return false;
    }
    String model = modelToLinkTo.substring(0, idx);
    String alt = modelToLinkTo.substring(idx + 1);
    if (model == null || model.isEmpty() || alt == null || alt.isEmpty())
    {
      return false;
    }
    
    model = PathnameUtilities.getWatShortProgramName(model);
    if (alt.length() > 22)
    {
      alt = alt.substring(0, 22);
    }
    
    final int size = _linkages.size();
    for (int i = 0; i < size; i++)
    {
      DynamicLinkage linkage = _linkages.get(i);
      if (model.equalsIgnoreCase(linkage.getExistingModelName()) && alt.equalsIgnoreCase(linkage.getExistingAltName()))
      {
        return true;
      }
    }
    
    return false;
  }

  public Color getCellForeground(final int row, final int col)
  {
    
    if (_linkages == null || _linkages.size() == 0)
    {
      // The green colour applies only when no linkages are set. Once linkages exist, only blue or
      // null is returned.
      Object obj =  getValueAt(row, MODEL_COL);
      if (obj instanceof String && !ModelLinkingEditor.DSS_FILE_OPTION.equals(obj))
      {
        return ALREADY_LINKED_COLOR;
      }
      return null;
    }
    // Uses the same matching as isDynamicallyLinked.
    final Object modelToLinkToObj = getValueAt(row, MODEL_COL);
    if (modelToLinkToObj == null || ModelLinkingEditor.DSS_FILE_OPTION.equals(modelToLinkToObj) || ModelLinkingEditor.FILE_OPTION.equals(modelToLinkToObj))
    {
      return null;
    }
    
    String modelToLinkTo = modelToLinkToObj.toString();
    final int idx = modelToLinkTo.indexOf("-");
    if (idx == -1)
    {
      return null;
    }
    String model = modelToLinkTo.substring(0, idx);
    String alt = modelToLinkTo.substring(idx + 1);
    if (model == null || model.isEmpty() || alt == null || alt.isEmpty())
    {
      return null;
    }
    
    model = PathnameUtilities.getWatShortProgramName(model);
    if (alt.length() > 22)
    {
      alt = alt.substring(0, 22);
    }
    
    final int size = _linkages.size();
    for (int i = 0; i < size; i++)
    {
      DynamicLinkage linkage = _linkages.get(i);
      if (model.equalsIgnoreCase(linkage.getExistingModelName()) && alt.equalsIgnoreCase(linkage.getExistingAltName()))
      {
        return DYNAMICALLY_LINKED_COLOR;
      }
    }
    
    return null;
  }

  public String getLinkedInAnotherSimulationToolTip(final int row, final int col)
  {
    // Only a String model value other than the DSS or file options gets this tooltip.
    final Object modelToLinkToObj = getValueAt(row, MODEL_COL);
    if (!(modelToLinkToObj instanceof String) || ModelLinkingEditor.DSS_FILE_OPTION.equals(modelToLinkToObj) || ModelLinkingEditor.FILE_OPTION.equals(modelToLinkToObj))
    {
      return null;
    }
    if (modelToLinkToObj instanceof String)
    {
      Object dlobj = getValueAt(row, NAME_COL);
      String s = "<html><b>" + dlobj + "</b> appears to be linked in another simulation. <br>Changing it in this simulation will also change it for the other simulation";
      if (dlobj instanceof DataLocation)
      {
        DataLocation dl = (DataLocation)dlobj;
        // An extra hint is added when the plugin for the row's own program implements
        // DynamicLinkagePlugin.
        String program = dl.getModelAlternative().getProgram();
        SimpleWatPlugin plugin = WatPluginManager.getPlugin(program);
        if (plugin instanceof DynamicLinkagePlugin)
        {
          s += "<br>Use Dynamic Linking Editor to select a different Model Alternative to link this location to.";
        }
      }
      return s;
    }
    return null;
  }

  /**
   * Unlike isDynamicallyLinked, this compares the full program text and alternative, without the
   * short-name mapping or the 22-character cut. It needs a String model value and gives text such
   * as "<html><b>P-A</b> dynamically linked to <b>Q-B</b></html>".
   */
  public String getDynamicLinkageToolTip(final int row, final int col)
  {
    if (_linkages == null || _linkages.size() == 0)
    {
      return null;
    }
    final Object modelToLinkToObj = getValueAt(row, MODEL_COL);
    if (modelToLinkToObj instanceof String == false || ModelLinkingEditor.DSS_FILE_OPTION.equals(modelToLinkToObj) || ModelLinkingEditor.FILE_OPTION.equals(modelToLinkToObj))
    {
      return null;
    }
    String modelToLinkTo = (String)modelToLinkToObj;
    final int idx = modelToLinkTo.indexOf("-");
    if (idx == -1)
    {
      return null;
    }
    String model = modelToLinkTo.substring(0, idx);
    String alt = modelToLinkTo.substring(idx + 1);
    if (model == null || model.isEmpty() || alt == null || alt.isEmpty())
    {
      return null;
    }
    
    final int size = _linkages.size();
    for (int i = 0; i < size; i++)
    {
      DynamicLinkage linkage = _linkages.get(i);
      if(!model.equalsIgnoreCase(linkage.getExistingModelName()))
      {
        continue;
      }
      if (alt.equalsIgnoreCase(linkage.getExistingAltName()))
      {
        return "<html><b>" + modelToLinkTo + "</b> dynamically linked to <b>" + linkage.getNewModelName() + "-" + linkage.getNewAltName() + "</b></html>";
      }
    }
    
    return null;
  }
  
  /**
   * Without a table, values stay plain strings and setData installs no sorter.
   */
  public void setTable(RmaJTable table)
  {
    _table = table;
  }


}
