/*
 * Draws a cross-section manager's shapefile on a map panel, and keeps the layer's shown flag in
 * that panel's cross-section attribute set. When the class loads, the static block registers the
 * selection class and the attribute-set class with their factories. The constructor looks up the
 * attribute set for the panel's mode and passes itself to it through setGlyph. isShown and
 * setShown read and write the flag through that set, and fall back to the base glyph only when
 * getAttributeSet returns null. draw builds an inner glyph for the shapefile on its first call,
 * then recolours and draws that glyph on every call.
 */
package hec2.fia.xsection.ui.map;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec.appInterface.FileOpener;
import hec.io.FileLock;
import hec.io.Identifier;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.gtfeature.GtFeatureGlyphDataRecord;

import hec2.fia.xsection.model.XSectionManager;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XSectionMapGlyph
    extends MapGlyph
{
    /**
     * Set once in the constructor. It holds the shown flag that isShown and setShown delegate to.
     */
    XSectionAttributeSet mModelDrawingAttributeSet;
    MapGlyph shapeGlyph;

    /**
     * Registers two mappings: this glyph's class name to the selection class name, and the
     * attribute-set NAME key to the attribute-set class name.
     */
    static
    {
        LayerSelectionFactory.addMapping(XSectionMapGlyph.class.getName(),
                                         
                                         XSectionMapGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping(XSectionAttributeSet.NAME,
                                                   
                                                   XSectionAttributeSet.class.getName());

    }
    MapGlyph storageAreaGlyph;

    /**
     * The mode attribute set is keyed by panel.toString(), so each panel string has its own set.
     * The cast requires the model set stored under NAME to be an XSectionAttributeSet.
     */
    public XSectionMapGlyph(MapPanel panel, XSectionManager map)
    {
        super(panel, map);
        ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.
            toString());
        mModelDrawingAttributeSet = (XSectionAttributeSet) modeDas.getModelAttributeSet(
            XSectionAttributeSet.NAME);
        mModelDrawingAttributeSet.setGlyph(this);
    }

    public ModelDrawingAttributeSet getAttributeSet()
    {
        return mModelDrawingAttributeSet;
    }

    /**
     * Visibility lives in the attribute set rather than the glyph when a set exists.
     */
    @Override
    public boolean isShown()
    {

        ModelDrawingAttributeSet aset = getAttributeSet();

        if (aset == null)
        {
            return (super.isShown());
        }

        return (aset.isShown());
    }

    /**
     * Mirrors isShown: writes go to the attribute set, or to the base glyph only when there is no
     * set.
     */
    @Override
    public void setShown(boolean show)
    {
        ModelDrawingAttributeSet aset = getAttributeSet();

        if (aset == null)
        {
            super.setShown(show);
            return;
        }

        aset.setShown(show);
    }

    /**
     * The cast relies on the map passed to the constructor being an XSectionManager. The shapefile
     * name is read only on the first draw; because shapeGlyph is then non-null, a later change to
     * the manager's file name is not picked up by this glyph.
     */
    @Override
    public void draw(Graphics graphics, MapScale scl)
    {
        XSectionManager mgr = (XSectionManager) getMap();
        if (shapeGlyph == null)
        {
            MapObject mo = 
                MapObjectFactory.newMapObject(new SimpleFileOpener(),
                                                                  new Identifier(mgr.
                getShapeFileName()));
            try
            {
                // If loading fails, the exception is only logged. The glyph is still built from
                // the unloaded object and is never rebuilt.
                mo.load();
            }
            catch (IOException ex)
            {
                Logger.getLogger(XSectionMapGlyph.class.getName()).log(Level.SEVERE,
                                                                       null,
                                                                       ex);
            }
            shapeGlyph = 
                    MapGlyphFactory.newMapGlyph(_mapPanel,
                                                mo);

        }


        // A new record is made on every draw, so any data record on the inner glyph is replaced
        // with blue fill and line colours before drawing.
        GtFeatureGlyphDataRecord record = new GtFeatureGlyphDataRecord();
        record.setDefaultColor(Color.blue);
        record.setDefaultLineColor(Color.blue);
        shapeGlyph.setDataRecord(record);
        shapeGlyph.draw(graphics, scl);
    }

    /**
     * A FileOpener that forwards each call unchanged to the FileManager fetched when the opener is
     * constructed.
     */
    private class SimpleFileOpener
        implements FileOpener
    {
        FileManager fm = null;

        public SimpleFileOpener()
        {
            fm = FileManagerImpl.getFileManager();
        }

        public Identifier openFile(Identifier fileToOpenId, boolean useCache)
        {
            return fm.openFile(fileToOpenId, useCache);
        }

        public Identifier createFile(Identifier fileToCreateId)
        {
            return fm.createFile(fileToCreateId);
        }

        public boolean lockFile(Identifier id, FileLock flock)
        {
            return fm.lockFile(id, flock);
        }

        public boolean unlockFile(Identifier id, FileLock flock)
        {
            return fm.unlockFile(id, flock);
        }

        public List getFileList(String path, String filter)
        {
            return fm.getFileList(path, filter);
        }

        public List getDriveList()
        {
            return fm.getDriveList();
        }
    }

}
