/*
 * HMS plugin client that registers with the plugin manager, starts its server and decorates the
 * graphic elements its superclass returns. A ReachToStreamMapper holds the reach-to-stream
 * mappings: it is bound to the project after a successful create or open, saved on close, read
 * when placing reaches, and fed by setReachToStreamMapping. The "reach2StreamMapping" edit action,
 * listed by getEditActions and matched in editAction, opens HmsReachToStreamEditor on the active
 * simulation. main starts the client only when checkForApp reports the application as present.
 */
package hec2.wat.plugin.java.impl.hms;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.IconElement;
import hec2.map.graphicElements.ReachElement;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.WatFrame;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.JavaPluginClient;
import hec2.wat.ui.EditActionImpl;
import hec2.wat.util.WatI18n;

import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import rma.swing.RmaImage;
import rma.util.RMAFilenameFilter;

public class HmsPluginClient extends JavaPluginClient
{
  private ReachToStreamMapper _reachToStreamMapper;
  private RMAFilenameFilter   _excludeFilter;

  /**
   * The program-order item and name are set before registering; the mapper is created only after
   * register and startServer, and close checks it for null.
   */
  public HmsPluginClient(int port)
  {
    super(port);
    setProgramOrderItem(new ProgramOrderItem("HMS",
        WatI18n.getI18n("Plugin.HMS.Description").getText(), true, 1,
                                             WatI18n.getI18n(
        "Plugin.HMS.ShortName").getText(),
                                             WatI18n.getI18n("Plugin.HMS.Icon").
                                             getText()));

    setName(WatI18n.getI18n("Plugin.HMS").getText());
    WatPluginManager.register(this);
    startServer();
    _reachToStreamMapper = new ReachToStreamMapper();
  }

	@Override
	public void editAction(String name, ModelAlternative modelAlt) {
		// The name is matched case-insensitively against the action ID that getEditActions adds;
		// every other name goes to the superclass.
		if(name.equalsIgnoreCase("reach2StreamMapping")){
			reach2StreamMappingAction(modelAlt);
		} else {
			super.editAction(name, modelAlt);
		}
	}

  public boolean close(boolean watExiting)
  {
    // The mapper is saved whatever super.close returns, and super's result is passed back.
    boolean b = super.close(watExiting);
    if (_reachToStreamMapper != null)
    {
      _reachToStreamMapper.save();
    }
    return b;
    
  }
  
  public boolean createProject(Project project)
  {
    boolean b = super.createProject(project);
    // The mapper is rebound only when the superclass created the project successfully.
    if (b)
    {
      _reachToStreamMapper.setProject(project);
    }
    return b;
  }

  public boolean openProject(Project project)
  {
    boolean b = super.openProject(project);
    if (b)
    {
      _reachToStreamMapper.setProject(project);
    }
    return b;
  }
  
  public boolean canImport()
  {
    return true;
  }  
 

  /**
   * Every element from the superclass is given the alternative, priority 10, program name "HMS"
   * and three output actions. Reaches are then moved to their mapped stream. Icon elements of type
   * subbasin, sink or source, matched case-insensitively, get the matching image. Any other type,
   * or an image that fails to load, leaves the icon as it was.
   */
  public List getGraphicElements(ModelAlternative modelAlt)
  {
    List l = super.getGraphicElements(modelAlt);

    for (int i = 0; i < l.size(); i++)
    {
      GraphicElement ge = (GraphicElement)l.get(i);
      ge.setModelAlternative(modelAlt);
      ge.setPriority(10);
      ge.setProgramName("HMS");
      ge.addOutputAction(new OutputElementImpl("Graph", "HMS", "graph"));
      ge.addOutputAction(new OutputElementImpl("Time-Series Table", "HMS",
                                               "time_series_table"));
      ge.addOutputAction(new OutputElementImpl("Summary Table", "HMS",
                                               "summary_table"));

      if (ge instanceof ReachElement)
      {
        fixReachLocation((ReachElement)ge, modelAlt);
      }
      else if (ge instanceof IconElement)
      {
        IconElement io = (IconElement)ge;
        String type = io.getElementType();
        String imageFile = null;
        if ("subbasin".equalsIgnoreCase(type))
        {
          imageFile = "Images/hms/graphics/icons/Subbasin20.gif";
        }
        else if ("sink".equalsIgnoreCase(type))
        {
          imageFile = "Images/hms/graphics/icons/Sink20.gif";
        }
        else if ("source".equalsIgnoreCase(type))
        {
          imageFile = "Images/hms/graphics/icons/Source20.gif";
        }
        if (imageFile != null)
        {
          ImageIcon ii = RmaImage.getImageIcon(imageFile);
          if (ii != null)
          {
            io.setIcon(ii.getImage());
          }
        }
      }
    }
    return l;
  }

  /**
   * Looks the reach up by name in the alternative's mapping. A hit replaces its stream name and
   * both stations; a missing mapping or entry leaves the reach as the superclass built it.
   */
  private void fixReachLocation(ReachElement reach, ModelAlternative modelAlt)
  {
    if (reach == null)
    {
      return;
    }
      Map mapping = getReachToStreamMappings(modelAlt);
      if (mapping == null)
      {
        return;
      }
      System.out.println("fixReachLocation:checking " + reach.getName());
      Reach2StreamInfo info = (Reach2StreamInfo)mapping.get(reach.getName());
      if (info != null)
      {
        reach.setStreamName(info.streamName);
        reach.setUpstreamStation(info.upstreamStation);
        reach.setDownstreamStation(info.downstreamStation);
        System.out.println("fixReachLocation:reach:" + reach.getName() + " put on stream " +
                           info.streamName + " at upstream " +
                           reach.getUpstreamStation() + " to " +
                           reach.getDownstreamStation());
      }
    
  }
  
  public Map getReachToStreamMappings(ModelAlternative modelAlt)
  {
    return _reachToStreamMapper.getMapping(modelAlt);
  }
    

  public List getEditActions(ModelAlternative modelAlt)
  {
    List l = super.getEditActions(modelAlt);
    l.add(new EditActionImpl("Reach To Stream Mapping", "HMS",
                             "reach2StreamMapping"));
    return l;
  }

  /**
   * Opens a non-modal editor filled from the browser frame's active simulation; the frame must be
   * a WatFrame for the cast to succeed.
   */
  protected void reach2StreamMappingAction(ModelAlternative modelAlt)
  {
    HmsReachToStreamEditor editor = new HmsReachToStreamEditor(Browser.getBrowserFrame(), false);
    editor.fillForm(((WatFrame)Browser.getBrowserFrame()).getActiveSimulation());
    editor.setVisible(true);
  }
  
  
  public void setReachToStreamMapping(ModelAlternative modelAlt, ReachElement reach, Reach2StreamInfo info)
  {
    _reachToStreamMapper.setReachToStreamMapping(modelAlt, reach, info);
  }

  //plugin support area
  public String getAppRegistryName()
  {
    return "HEC-HMS"; 
  }

  public String getAppRegistryVersion()
  {
    return "3.5+"; 
  }

  protected String getInstalledConfigFileName()
  {
    return "HEC-HMS.config";
  }

  protected String getConfigFileTemplate()
  {
    return "hmsServer.template";
  }
  
  protected boolean shouldUseAppPrefVersionOnly()
  {
    return false;
  }
  
  public static void main(String[] args)
  {
    // When the application is not found, main returns without creating the client; otherwise the
    // constructor registers the client and starts its server on the given port.
    boolean appFound = checkForApp();
    if (!appFound)
    {
        return;
    }
    new HmsPluginClient(1902);
  }

}
