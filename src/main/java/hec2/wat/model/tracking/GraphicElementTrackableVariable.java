package hec2.wat.model.tracking;

import hec2.map.GraphicElement;

/**
 * Interface for objects that track a graphic element for information
 */
public interface GraphicElementTrackableVariable 
  extends TrackableVariable<Double>
{
  /**
   * Retrieve the graphic element associated to this TrackableVariable.
   * 
   * @return the GraphicElement tracked by this TrackableVariable if any, null otherwise.
   */
  public GraphicElement getGraphicElement();
  
  /**
   * Set the GraphicElement for this TrackableVariable;
   * 
   * @param e the GraphicElement to be used.
   */
  public void setGraphicElement( GraphicElement e);
  
}
