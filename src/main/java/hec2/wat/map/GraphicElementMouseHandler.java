/*
 * Supplies the WAT-specific parts of the map's mouse handling for graphic elements: icons taken
 * from the owning plugin's program order item, an optional save-flag action, and output actions
 * tied to the simulation currently on the map. That simulation is looked up afresh on each call by
 * finding the SimulationMapGlyph on the panel. When one is present, output actions are enabled
 * only for computed model alternatives, and that answer is cached per simulation and alternative
 * in _simIsModelComputed. For an FrmSimulation it also builds one plot action per output variable
 * matching the clicked element.
 */
package hec2.wat.map;

import hec.map.MapGlyph;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.model.OutputVariable;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.ImpactAreaElement;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.OutputElement;
import hec2.plugin.map.AbstractGraphicElementMouseHandler;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.action.GraphicElementEditSaveFlagAction;
import hec2.wat.action.OutputVariablePlot;
import hec2.wat.action.OutputVariablePlotImpl;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;

public class GraphicElementMouseHandler extends AbstractGraphicElementMouseHandler
  {
  public GraphicElementMouseHandler(MapPanel mapPanel)
    {
    super(mapPanel);
    }
  /**
   * Falls back to _emptyIcon when the plugin is unknown, is not a WatPlugin, or has no program
   * order item or icon, so this path never returns null.
   */
  protected Icon getIcon(String pluginName)
  {
  SimpleWatPlugin plugin = WatPluginManager.getPlugin(pluginName);
  if(plugin == null)
    return _emptyIcon;
  if(plugin instanceof WatPlugin)
    {
    WatPlugin wp = (WatPlugin)plugin;
    ProgramOrderItem poi = wp.getProgramOrderItem();
    if(poi == null)
      return _emptyIcon;
    Icon icon = poi.getIcon();
    if(icon == null)
      return _emptyIcon;
    return icon;
    }
  return _emptyIcon;  
  }
  private Action buildEditConvergenceFlagAction(ImpactAreaElement item)
    {
    return null;
    }

  protected GraphicElementEditSaveFlagAction buildEditSaveFlagAction(GraphicElement item)
    {
    // Boolean.getBoolean reads a system property, so the action exists only when FRA.UsesSaveFlags
    // is set to "true"; otherwise callers get null.
    if(Boolean.getBoolean("FRA.UsesSaveFlags"))
      {
      GraphicElementEditSaveFlagAction sfAction = new GraphicElementEditSaveFlagAction(item);
      return sfAction;
      }
    return null;
    }
  private boolean isComputed(OutputElement action, WatSimulation map)
    {
    // Without a simulation, every action counts as computed.
    if(map == null)
      return true;

    // The cache maps simulation to a map of alternative to computed flag. On the first query for a
    // pair, needToCompute is asked and its negation stored; later queries read the stored value.
    Map<ModelAlternative, Boolean> hash = (Map)_simIsModelComputed.get(map);
    ModelAlternative malt = action.getModelAlternative();
    if (hash == null)
      {
      boolean b = !map.needToCompute(action.getModelAlternative());
      hash = new HashMap<>();
      hash.put(malt, b);
      _simIsModelComputed.put(map, hash);
      return b;
      }
    else
      {
      Boolean isComputed = hash.get(malt);
      if (isComputed == null)
        {
        boolean b = !map.needToCompute(action.getModelAlternative());
        hash.put(malt, b);
        return b;
        }
      else
        {
        return isComputed.booleanValue();
        }
      }
    }
  
  private WatSimulation getSimulation()
  {
  // Null when the panel has no simulation glyph or its map is not a WatSimulation.
  SimulationMapGlyph smg = (SimulationMapGlyph)_mapPanel.findGlyphOfClass(SimulationMapGlyph.class.getName());
  if(smg==null)
    return null;
  if(smg.getMap() instanceof WatSimulation)
    {
    WatSimulation map = (WatSimulation)smg.getMap();
    return map;
    }
  return null;    
  }
  protected boolean isActionEnabled(OutputElement action)
    {
    WatSimulation simulation = getSimulation();
    if(simulation != null)
      {
      return isComputed(action, simulation);
      }
    // With no simulation on the map, output actions stay enabled.
    return true; 
    }

  protected void configureOutputAction(OutputElement outputAction)
    {
    WatSimulation simulation = getSimulation();
    if(simulation != null)
      {
      outputAction.setSimulationName(simulation.getName());
      outputAction.setSimulationDirectory(simulation.getRunDirectory());
      }

    }
  protected boolean shouldAddOutputActions()
    {
    MapGlyph mg = _mapPanel.findGlyphOfClass(SimulationMapGlyph.class.getName());
    if(mg==null)
      return false;
    MapObjectInterface moi = mg.getMap();
    // Output actions are offered only when the simulation glyph's map is a WatSimulation.
    if(moi instanceof WatSimulation)
      return true;
    return false;
    }
  protected List<OutputElement> getAdditionalActions(GraphicElement ge)
    {
    // might have to build a list of OutputElements
    if(ge==null)
      return null;
    WatSimulation simulation = getSimulation();

    // A null simulation also fails this test, so no extra actions are built.
    if(!(simulation instanceof FrmSimulation))
      return null;
    FrmSimulation frmsim = (FrmSimulation)simulation;
    String pluginName = ge.getProgramName();
    String geType = ge.getElementType();
    String geName = ge.getName();

    SimpleWatPlugin plugin = WatPluginManager.getPlugin(pluginName);
    if(!(plugin instanceof OutputPlugin))
      return null;
    OutputPlugin oPlugin = (OutputPlugin)plugin;
    List<OutputVariable> ovars = oPlugin.getAvailOutputVariables(ge.getModelAlternative());
    if(ovars == null)
      return null;
    List<OutputElement> outputElemList = new ArrayList<OutputElement>();
    // Keeps only OutputVariableImpl entries whose element type and name both match, ignoring case;
    // for example, an element of type "Reach" named "Main" matches a variable recorded as
    // "REACH"/"main".
    for(int i=0; i<ovars.size();i++)
      {
      OutputVariable ov = ovars.get(i);
      if(!(ov instanceof OutputVariableImpl))
        continue;
       OutputVariableImpl ovi = (OutputVariableImpl)ov;
       if(!geType.equalsIgnoreCase(ovi.getGraphicElementType()))
         continue;
       if(!geName.equalsIgnoreCase(ovi.getGraphicElementName()))
         continue;         
       // if we arrive here, then we have an output variable that we should add to the right mouse popup that is an OVP
       OutputVariablePlot ovPlot = new OutputVariablePlotImpl(ovi, ge, frmsim);
       outputElemList.add(ovPlot);
      }
    return outputElemList;
    }

  protected String getSubmenuName(OutputElement action)
    {
    // Plot actions are grouped under a submenu named by their command; other actions use the
    // inherited name.
    if(action instanceof OutputVariablePlot)
      {
      OutputVariablePlot ovp = (OutputVariablePlot)action;
      return ovp.getCommand();
      }
    return super.getSubmenuName(action);
    }

  }
