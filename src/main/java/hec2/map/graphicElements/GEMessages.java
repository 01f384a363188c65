/*
 * Maps message keys to localized text from the GE resource bundle, which is loaded once when the
 * class initializes. Callers pass one of the key constants to getString. A key that is absent from
 * the bundle comes back wrapped in exclamation marks instead of throwing, so a missing translation
 * shows up as marked text in the interface.
 */
package hec2.map.graphicElements;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class GEMessages 
{
    private static final String BUNDLE_NAME = "hec2.map.graphicElements.GE"; //$NON-NLS-1$

    /**
     * Loaded during class initialization. If the bundle cannot be found, ResourceBundle.getBundle
     * throws MissingResourceException and the class fails to initialize, so the first use of
     * GEMessages fails with an initialization error.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Private so the class only holds static keys and lookups and is never instantiated.
     */
    private GEMessages()
    {
    	super();
    }

    /**
     * Keys for mouse handler labels. Each value must match an entry in the bundle, or getString
     * returns the marked-up key.
     */
    public static final String GE_MOUSE_HANDLER_DEFAULT_PLOT                  = "GeMouseHandler.DefaultPlot";
    public static final String GE_MOUSE_HANDLER_REPORT                        = "GeMouseHandler.Report";
    public static final String GE_MOUSE_HANDLER_EDIT                          = "GeMouseHandler.Edit";
    public static final String GE_MOUSE_HANDLER_INPUT                         = "GeMouseHandler.Input";
    public static final String GE_MOUSE_HANDLER_EDIT_RESERVOIR                = "GeMouseHandler.EditReservoir";
    public static final String GE_MOUSE_HANDLER_EDIT_JUNCTION                 = "GeMouseHandler.EditJunction";
    public static final String GE_MOUSE_HANDLER_EDIT_DIVERSION                = "GeMouseHandler.EditDiversion";
    public static final String GE_MOUSE_HANDLER_EDIT_REACH                    = "GeMouseHandler.EditReach";
    public static final String GE_MOUSE_HANDLER_EDIT_IMPACT_AREA              = "GeMouseHandler.EditImpactArea";
    public static final String GE_MOUSE_HANDLER_EDIT_CROSS_SECTION            = "GeMouseHandler.EditCrossSection";
    public static final String GE_MOUSE_HANDLER_RESERVOIR                     = "GeMouseHandler.Reservoir";
    public static final String GE_MOUSE_HANDLER_JUNCTION                      = "GeMouseHandler.Junction";
    public static final String GE_MOUSE_HANDLER_DIVERSION                     = "GeMouseHandler.Diversion";
    public static final String GE_MOUSE_HANDLER_DIVERTED_OUTLET               = "GeMouseHandler.DivertedOutlet";
    public static final String GE_MOUSE_HANDLER_REACH                         = "GeMouseHandler.Reach";
    public static final String GE_MOUSE_HANDLER_IMPACT_AREA                   = "GeMouseHandler.ImpactArea";
    public static final String GE_MOUSE_HANDLER_CROSS_SECTION                 = "GeMouseHandler.CrossSection";
 
    /**
     * Keys for element type names and viewer labels. The element classes pass several of the same
     * strings to GEI18n as literals, so renaming a constant here does not change those lookups.
     */
    public static final String GRAPHIC_ELEMENT_VIEWER_ACTION                  = "GraphicElementViewerAction";
    public static final String GRAPHIC_ELEMENT_XSECTION                       = "GraphicElement.XSection";
    public static final String GRAPHIC_ELEMENT_RESERVOIR                      = "GraphicElement.Reservoir";
    public static final String GRAPHIC_ELEMENT_REACH                          = "GraphicElement.Reach";
    public static final String GRAPHIC_ELEMENT_SEGMENTEDREACH                 = "GraphicElement.SegmentedReach";
    public static final String GRAPHIC_ELEMENT_JUNCTION                       = "GraphicElement.Junction";
    public static final String GRAPHIC_ELEMENT_DIVERSION                      = "GraphicElement.Diversion";
    public static final String GRAPHIC_ELEMENT_DIVERTEDOUTLET                 = "GraphicElement.DivertedOutlet";
    public static final String GRAPHIC_ELEMENT_ICON                           = "GraphicElement.Icon";
    public static final String GRAPHIC_ELEMENT_IMPACTAREA                     = "GraphicElement.ImpactArea";
    public static final String GRAPHIC_ELEMENT_LEVEE                          = "GraphicElement.Levee";
    public static final String GRAPHIC_ELEMENT_GLYPH                          = "GraphicElement.Glyph";
    public static final String GRAPHIC_ELEMENT_POINT                          = "GraphicElement.Point";
    public static final String GRAPHIC_ELEMENT_POLYGON                        = "GraphicElement.Polygon";
    public static final String GRAPHIC_ELEMENT_CENTEREDPOLYGON                = "GraphicElement.CenteredPolygon";
    public static final String GRAPHIC_ELEMENT_STREAMPOINT                    = "GraphicElement.StreamPoint";
    
    public static final String SELECT_STREAM_ALIGNMENT_TITLE                  = "Select.StreamAlignment.Title";

	
    public static String getString(String key) 
    {
        try 
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e) 
        {
            // Only a missing key is caught. The char and the String concatenate, so a missing key
            // "Foo" yields "!Foo!". A null key is not caught, and the bundle throws
            // NullPointerException for it.
            return '!' + key + '!';
        }
    }
}
