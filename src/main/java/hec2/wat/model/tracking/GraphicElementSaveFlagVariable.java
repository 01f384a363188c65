package hec2.wat.model.tracking;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import hec2.map.GraphicElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.WatFrame;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.List;

import org.jdom.Element;

/**
 * A save flag that tracks a GraphicElement, keeping its name, model alternative name and class
 * name so the element can be found again after a reload.
 */
public class GraphicElementSaveFlagVariable extends SaveFlagVariable
   implements GraphicElementTrackableVariable
{
  /**
   * Reference to the Graphic Element obtained at runtime
   * 
   */
  private GraphicElement _ge = null;
  
  /**
   * The name of the Graphic Element obtained when persisted
   * 
   */
  private String _geName = null;
  
  /**
   * The name of the Model Alternative the Graphic Element belongs to.
   * 
   */
  private String _geMAlt = null;
  
  /**
   * The type of Graphic Element obtained when persisted
   * 
   */
  private String _geClass = null;
  
  /**
   * Return a deep copy of the variable.
   *
   * @return a cloned object
   */
  @Override
  public GraphicElementSaveFlagVariable clone()
  {
    // Only the superclass clone runs here, so the copy holds whatever field values that clone
    // gives it.
    return (GraphicElementSaveFlagVariable) super.clone();
  }

  public GraphicElementSaveFlagVariable()
  {
    
  }
  
  public GraphicElementSaveFlagVariable(GraphicElement ge)
  {
    _ge = ge;
  }
  

  /**
   * Retrieves the graphic element if non null, otherwise it attempts to find from the persisted 
   * information for the Graphic Element Output.
   * 
   * 
   * @return Graphic Element
   * 
   *
   * @see hec2.wat.model.tracking.GraphicElementTrackableVariable#getGraphicElement()
   */
  public GraphicElement getGraphicElement()
    {
      // The lookup is lazy and runs only when a name was loaded. The result is cached, so later
      // changes to the active simulation are not seen once an element is found.
      if ( _ge == null  && _geName != null)
      {
        _ge = findGraphicElement();
      }
      return _ge;
    }

  
  /**
   * Set the Graphic Element.
   * 
   * @param e
   *
   * @see hec2.wat.model.tracking.GraphicElementTrackableVariable#setGraphicElement(hec2.map.GraphicElement)
   */
  public void setGraphicElement(GraphicElement e)
  {
    _ge = e;
  }
  
  /**
   * Load the Element with the parent's information, plus the name of and type of the Graphic Element
   * this SaveFlag is tracking.
   * 
   * 
   * @param cvElem element to load form
   * @return true if the parent and the SaveFlag information is successfully loaded.
   * 
   *
   * @see hec2.wat.model.tracking.SaveFlagVariable#loadData(org.jdom.Element)
   */
  @Override
  public boolean loadData( Element cvElem )
  {
    // The attributes are read even when the parent load fails, so the element fields are filled
    // either way.
    boolean retval = super.loadData( cvElem );
    
    // These three values are the lookup keys for findGraphicElement. A missing attribute leaves
    // the field null, and a null name turns the lookup off.
    _geName = cvElem.getAttributeValue( "GraphicElementName" );
    _geMAlt= cvElem.getAttributeValue( "GraphicElementMAlt" );
    _geClass = cvElem.getAttributeValue( "GraphicElementType" );
    return retval;
  }
  
  /**
   * Scans the plugin GraphicElements looking for a Graphic Element matching the name and type
   * used to save information for this Graphic Element Output.
   * 
   * @return Graphic Element
   */
  private GraphicElement findGraphicElement()
  {
    // The plugin returns null unless it is a DisplayableWatPlugin and the model alternative named
    // in _geMAlt exists in the active simulation.
    SimpleWatPlugin watPlugin = WatPluginManager.getPlugin( this.getPlugin() );
    
    if ( watPlugin instanceof DisplayableWatPlugin )
    {
      DisplayableWatPlugin plugin = (DisplayableWatPlugin)watPlugin;
      ModelAlternative modelAlternative = findModelAlternative();
      
      if ( modelAlternative != null )
      {
        List<GraphicElement> graphicElements = plugin.getGraphicElements( modelAlternative );
      
        for(GraphicElement graphicElement : graphicElements)
        {
          // Both name and class name must match, so two elements of different types with the same
          // name stay distinct. The first match wins.
          if ( graphicElement.getName().equals( _geName )
            && (graphicElement.getClass().getName().equals(_geClass) ) )
          {
            return graphicElement;
          }
        }
      }
    }
    return null;
  }
  
  /**
   * Returns null when the browser frame is not a WatFrame or there is no active simulation.
   */
  private WatSimulation findWatSimulation()
  {
    WatSimulation watSim=null;
    BrowserFrame browserFrame = Browser.getBrowserFrame();
    if(browserFrame instanceof WatFrame)
    {
      WatFrame watFrame = (WatFrame) browserFrame;
      watSim = watFrame.getActiveSimulation();
     
    }//if(browserFrame instanceof WatFrame)
    
    return watSim;
    
  }//private WatSimulation findWatSimulation()
  
  /**
   * Picks the first model alternative of this plugin in the active simulation whose name equals
   * _geMAlt.
   */
  private ModelAlternative findModelAlternative()
  {
    WatSimulation watSimulation = findWatSimulation();
    
    if ( watSimulation != null )
    {
      List<ModelAlternative> modelAlternatives = 
        watSimulation.getModelAlternatives( this.getPlugin() );
      
      for( ModelAlternative modelAlternative : modelAlternatives )
      {
        if ( modelAlternative.getName().equals( _geMAlt) )
        {
          return modelAlternative;
        }
      }
    }
    return null;
  }
  
  
  /**
   * Save the parent information plus this Output Variable's Graphic Element's
   * name and class name.
   * 
   * @param cvElem The element to store data in
   * @return true if the parent and Graphic Elements information are successfully 
   *              persisted.
   *
   * @see hec2.wat.model.tracking.SaveFlagVariable#saveData(org.jdom.Element)
   */
  @Override
  public boolean saveData( Element cvElem )
  {
    // When getGraphicElement() gives no element, the persisted values are written instead.
    // The same names are read back in loadData.
    boolean retval = super.saveData( cvElem );
    
    GraphicElement ge = getGraphicElement();
    if ( ge != null )
    {
      cvElem.setAttribute( "GraphicElementName", ge.getName() );
      
      cvElem.setAttribute( "GraphicElementMAlt", 
        ge.getModelAlternative().getName() )  ;
      
      cvElem.setAttribute( "GraphicElementType", ge.getClass().getName() );
    }
    else
    {
      if ( _geName != null )
      {
        cvElem.setAttribute( "GraphicElementName", _geName );
      }
      if ( _geMAlt != null )
      {
        cvElem.setAttribute( "GraphicElementMAlt", _geMAlt );
      }
      if ( _geClass != null )
      {
        cvElem.setAttribute( "GraphicElementType", _geClass );
      }
    }
    
    return retval;
  }
  
}//class
