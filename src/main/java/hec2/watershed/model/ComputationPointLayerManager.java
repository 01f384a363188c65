package hec2.watershed.model;

import com.rma.model.Project;

import hec.model.DataObject;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;
import hec.watershed.model.ComputationPointLayerContainer;

import hec2.watershed.util.WatershedI18n;

import java.util.ArrayList;
import java.util.List;

public class ComputationPointLayerManager extends StudyManager
  implements ComputationPointLayerContainer
{
  private static final String COMP_PT_LAYER_CLASS ="hec.watershed.model.ComputationPointLayer";

  /**
   * Constructor for the object
   */
  public ComputationPointLayerManager()
  {
    super(WatershedI18n.getI18n("Watershed.CompPtLayerManager.Name").getText());
  }
  /**
   * @return The object class associated with this manager
   */
  public String getObjectClass()
  {
    return COMP_PT_LAYER_CLASS;
  }

  /**
   * Sets the project that maintains this manager object
   * @param proj The project that maintains this manager object
   */
  public void setProject(Project proj)
  {
    super.setProject(proj);
    // create default layer if not created already
    String name = (String)WatershedI18n.getI18n("Watershed.CompPtLayerDefault.Name").getText();
    // This runs on every setProject call, but the default layer is made only when no object has
    // the localized default name.
    if (getObject(name) == null)
      createDefaultLayer();
  }

  private void createDefaultLayer()
  {
    String name = (String)WatershedI18n.getI18n("Watershed.CompPtLayerDefault.Name").getText();
    System.out.println("creating default CompPtLayer " + name);
    // The default layer is found by its localized name, so a project opened in another locale may
    // get a second default layer.
    ComputationPointLayer layer = (ComputationPointLayer)newDataObject(name, "");
    layer.setIsDefaultLayer(true);
    addNewObject(layer);
  }
  /**
   *
   * @param ccp Computation point
   * @return List of ComputationPointLayer objects associated with this
   * computation point
   */
  public List<ComputationPointLayer> getLayersForComputationPoint(ComputationPoint ccp)
  {
    List<ComputationPointLayer> layers = new ArrayList<ComputationPointLayer>();
    if (ccp == null)
      return layers;
    DataObject[] objs = getObjects();
    for (int i = 0; i < objs.length; i++)
    {
      // A null point gives an empty list; otherwise every layer that contains the point is
      // returned, in storage order.
      if (((ComputationPointLayer)objs[i]).contains(ccp) == true)
        layers.add((ComputationPointLayer)objs[i]);
    }
    return layers;
  }
  /**
   * an ordered list of computation point layers
   * @param includeDefault whether the default layer is put first in the list
   *@return List
   */
  public List<ComputationPointLayer> getCompPointLayers(boolean includeDefault)
  {
    DataObject[] objs = getObjects();
    List<ComputationPointLayer>  layers = new ArrayList<ComputationPointLayer>();
	ComputationPointLayer defaultLayer = null;
    for (int i = 0; i < objs.length; i++)
    {
      ComputationPointLayer layer = (ComputationPointLayer)objs[i];
      // With includeDefault false the default layer is left out entirely; with true it goes first
      // and the rest keep storage order.
      if (layer.isDefaultLayer() == true)
      {
        if (includeDefault == true)
          defaultLayer = layer;
      }
      else
       layers.add(layer);
    }
    // put default at top
    if (defaultLayer != null)
      layers.add(0, defaultLayer);
      
    return layers;
  }


  public ComputationPointLayer getDefaultLayer()
  {
    // Returns the first layer flagged as default, or null if none is flagged.
    DataObject[] objs = getObjects();
    for (int i = 0; i < objs.length; i++)
    {
      ComputationPointLayer layer = (ComputationPointLayer)objs[i];
	  if (layer.isDefaultLayer() == true)
		return layer;
    }
	return null;
  }
}
