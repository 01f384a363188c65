package hec2.fia.xsection.ui.map;

import hec.map.MapGlyphFactory;
import hec.map.MapObject;

import hec2.fia.xsection.model.XSectionManager;

import java.io.IOException;

/**
 * Stores info for each cross section MapObject
 * 
 */
public class XSectionMapObject
    extends MapObject
{
    /**
     * Register the XSectionMapObject-XSectionMapGlyph mapping with the MapGlyphFactory
     */
    static
    {
        // Registers this object type so the glyph factory builds an XSectionMapGlyph for it.
        MapGlyphFactory.addMapping(XSectionMapObject.class.getName(), 
                                   XSectionMapGlyph.class.getName());
    }

    private XSectionManager mManager = null;

    /**
     * Construct a new XSectionMapObject from the XSectionManager
     * 
     */
    public XSectionMapObject(XSectionManager manager)
    {
        super();
        // Null is accepted here, but getShapeFileName would then throw a null pointer.
        mManager = manager;
    }

    @Override
    public void load()
        throws IOException
    {
        // nothing to load
    }

    public void unload()
    {
        // nothing to unload
    }

    public String getShapeFileName()
    {
        return mManager.getShapeFileName();
    }
}
