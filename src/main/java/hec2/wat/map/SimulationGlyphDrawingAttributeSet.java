/*
 * Drawing-attribute set named "Simulation" whose keys are "program:alternative" strings mapped to
 * Boolean.TRUE. setGlyph fills the table from the glyph's simulation with one entry per model
 * alternative of each program order item, plus the FRM hydrology alternative; for a
 * ModelAlternativeManager map it adds one entry keyed by the program alone. getIcon takes the
 * program part of such a key and returns the matching WatPlugin's icon.
 */
package hec2.wat.map;

import hec.map.ModelDrawingAttributeSet;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.ModelAlternativeManager;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class SimulationGlyphDrawingAttributeSet extends ModelDrawingAttributeSet
  {
  private SimulationMapGlyph _glyph;
  public static final String NAME = "Simulation";
  public SimulationGlyphDrawingAttributeSet()
    {
    super(NAME);
    }

  public Icon getIcon(String name)
    {
    // Example: "RAS:Base" is cut to "RAS", and the icon of the WatPlugin named "RAS" is returned.
    // A non-empty name matching no WatPlugin gives null; null or empty names go to the superclass.
    if(name != null && name.length() >= 1)
      {
      int idx = name.indexOf(":");
      if(idx > -1)
        name = name.substring(0, idx);
      List plugins = WatPluginManager.getPlugins();
      int size = plugins.size();
      for (int i= 0; i< size; i++)
        {
        SimpleWatPlugin plugin = (SimpleWatPlugin)plugins.get(i);
        if (plugin instanceof WatPlugin)
          {
          WatPlugin wplugin = (WatPlugin)plugin;
          if (name.equals(wplugin.getName()))
            return wplugin.getProgramOrderItem().getIcon();
          }
      }
      return null;
      }
    return super.getIcon(name);
    }

  public void setGlyph(SimulationMapGlyph glyph)
    {
    _glyph = glyph;
    // Nothing is added until the attributes table exists.
    if (_attributes != null)
      {
      WatSimulation container = _glyph.getSimulation();
      if (container != null)
        {
        WatSimulationContainer modelContainer = container.getContainerParent();
        // The simulation's container parent is used without a null check.
        ProgramOrder po = modelContainer.getProgramOrder();
        if(po!=null)
        {
        List<ProgramOrderItem> pois = po.getProgramOrderItemList();
        for (int i = 0; i < pois.size(); i++)
          {
          ProgramOrderItem poi = pois.get(i);
          List<ModelAlternative> modelAlts = container.getModelAlternatives(poi.getName());

          for (int m = 0; m < modelAlts.size(); m++)
            {
            String name = poi.getName() + ":"
                + modelAlts.get(m).toString();
            // A key already present keeps its current value, so a state set earlier is not reset
            // to TRUE.
            if (_attributes.get(name) == null)
              _attributes.put(name, Boolean.TRUE);
            }
          }
        
          // the project level hydrology alternative is added at the end
          if(container instanceof FrmSimulation)
          {
          FrmSimulation frm = (FrmSimulation)container;
          ModelAlternative watAlt = frm.getHydroAlt();
          if(watAlt != null)
            _attributes.put(watAlt.getProgram() + ":" + watAlt.toString(), Boolean.TRUE);
          }
        }
        }
      else if (_glyph.getMap() instanceof ModelAlternativeManager)
        {
        ModelAlternativeManager mgr = (ModelAlternativeManager)_glyph.getMap();
        ModelAlternative malt = mgr.getModelAlternative();
        // This key is the program name alone, with no ":" part.
        _attributes.put(malt.getProgram(), Boolean.TRUE);
        }
      }
    }

  public Hashtable getAttributes()
    {
    return super.getAttributes();
    }
  protected Map<String,Object> createAttributesTable()
    {
    // Insertion order is kept, so entries iterate in program order with the hydrology alternative
    // last.
    return new LinkedHashMap<String,Object>();
    }

  }
