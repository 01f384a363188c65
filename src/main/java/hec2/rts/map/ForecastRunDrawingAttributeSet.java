package hec2.rts.map;

import hec.map.MapObjectInterface;
import hec.map.ModelDrawingAttributeSet;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.util.Hashtable;
import java.util.List;

import javax.swing.Icon;

/**
 * A set of attributes for a forecastRunGlyph.  There is one attribute for
 * every model alternative of every program order item of the forecast run.
 */
public class ForecastRunDrawingAttributeSet extends ModelDrawingAttributeSet {

    /**
     * The name of the layer.
     */
    public static final String NAME = "ForecastRun";
    /**
     * The glyph with which this drawing pen is associated.
     */
    private ForecastRunGlyph _glyph;

    /**
     * Create a new set of attributes with default attributes.
     */
    public ForecastRunDrawingAttributeSet () {
        super(RtsI18n.getI18n("ForecastRun.Glyph.Name").getText());
    }

    /**
     * Returns the program order item icon of the plugin with the given name.
     */
    @Override
    public Icon getIcon(String attrName) {

        // Null or empty names fall back to the superclass icon.
        if (attrName == null || attrName.length() < 1) {
            return super.getIcon(attrName);
        }
        // Only RtsPlugin instances have a program order item; other plugins are skipped. Returns
        // null when no plugin name matches.
        List plugins = RtsPluginManager.getPlugins();
        int size = plugins.size();
        for (int i = 0; i < size; i++) {
            SimpleRtsPlugin plugin = (SimpleRtsPlugin) plugins.get(i);
            if (plugin instanceof RtsPlugin) {
                RtsPlugin wplugin = (RtsPlugin) plugin;
                if (attrName.equals(wplugin.getName())) {
                    return wplugin.getProgramOrderItem().getIcon();
                }
            }
        }

        return null;
    }

    /**
     * @param g The {@link hec2.rts.map.ForecastRunGlyph} to set.
     */
    public void setGlyph (ForecastRunGlyph g) {
        _glyph = g;
        // g must be non-null; its name becomes the name of this set.
        setName(_glyph.getName());

        // Without an attribute table nothing is added.
        if (_attributes != null) {
            MapObjectInterface mapObject = g.getMap();

            if (mapObject instanceof ForecastRun) {
                ForecastRun run = (ForecastRun) mapObject;
                ProgramOrder po = run.getProgramOrder();
                if (po != null) {
                    List<ProgramOrderItem> pois = po.getProgramOrderItemList();
                    for (int i = 0; i < pois.size(); i++) {
                        ProgramOrderItem poi = pois.get(i);
                        //add every ModelAlternative for programOrderItem
                        List<ModelAlternative> modelAlts = run.getModelAlternatives(poi.getName());
                        for (int m = 0; m < modelAlts.size(); m++) {
                            // The key joins the item name and the alternative text with a colon,
                            // e.g. item "Res" and alternative "Base" give "Res:Base".
                            String name = poi.getName() + ":" + modelAlts.get(m).toString();
                            // Existing entries keep their value, so setting the glyph again does
                            // not turn a false entry back to true.
                            if (_attributes.get(name) == null) {
                                _attributes.put(name, true);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * @return the _attributes
     */
    @Override
    public Hashtable getAttributes() {
        return super.getAttributes();
    }

}
