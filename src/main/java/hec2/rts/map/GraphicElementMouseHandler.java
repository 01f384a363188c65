package hec2.rts.map;

import hec.map.MapPanel;

import hec2.model.ProgramOrderItem;
import hec2.plugin.action.OutputElement;
import hec2.plugin.map.AbstractGraphicElementMouseHandler;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.util.Map;

import javax.swing.Icon;

/**
 * Graphic element mouse handler for RTS maps.  It configures the output
 * actions with the name and directory of the current forecast and only
 * adds them when a forecast run is shown outside the project tab.
 */
public class GraphicElementMouseHandler 
    extends AbstractGraphicElementMouseHandler {

    public GraphicElementMouseHandler (MapPanel mapPanel) {
        super(mapPanel);
    }

    /**
     * Gets the icon of the plugin's ProgramOrderItem, or the empty icon
     * if there is none.
     */
    @Override
    protected Icon getIcon(String pluginName) {
        // Unknown plugins, non-RtsPlugin plugins, and plugins with no item or icon all give
        // _emptyIcon, so this never returns null.
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(pluginName);
        if (plugin == null) {
            return _emptyIcon;
        }
        if (plugin instanceof RtsPlugin) {
            RtsPlugin wplugin = (RtsPlugin) plugin;
            ProgramOrderItem poi = wplugin.getProgramOrderItem();
            if (poi == null) {
                return _emptyIcon;
            }
            Icon icon = poi.getIcon();
            if (icon == null) {
                return _emptyIcon;
            }
            return icon;
        }
        return _emptyIcon;
    }

    @Override
    protected boolean isActionEnabled(OutputElement action) {
        ForecastRun forecastRun = getForecastRun();
        // Without a forecast run on the map every output action is enabled.
        if (forecastRun != null) {
            return isComputed(action, forecastRun);
        }
        else {
            return true;
        }
    }

    /**
     * Finds the Forecast Run that is active on the current map.
     * If none is active, return null
     * @return the active forecast run or null
     */
    private ForecastRun getForecastRun() {
        // Returns null when the panel has no ForecastRunGlyph or its map is not a ForecastRun.
        ForecastRunGlyph glyph = 
            (ForecastRunGlyph) _mapPanel.findGlyphOfClass(ForecastRunGlyph.class.getName());
        if (glyph == null) {
            return null;
        }
        if (glyph.getMap() instanceof ForecastRun) {
            ForecastRun run = (ForecastRun) glyph.getMap();
            return run;
        }
        else {
            return null;
        }
    }

    private boolean isComputed(OutputElement action, ForecastRun run) {
        if (run == null) {
            return true;
        }
        else {
            Map<ModelAlternative, Boolean> tf = (Map) _simIsModelComputed.get(run);
            ModelAlternative ma = action.getModelAlternative();
        }

        // always computed by default
        return true;
    }

    @Override
    protected void configureOutputAction(OutputElement outputAction) {
        // The browser frame must be an RtsFrame. With no forecast on the forecast tab the action
        // is left unconfigured.
        RtsFrame frame = RTS.getBrowserFrame();
        Forecast forecast = frame.getForecastTab().getForecast();
        if (forecast != null) {
            outputAction.setSimulationName(forecast.getName());
            outputAction.setSimulationDirectory(forecast.getForecastDirectory());
        }
    }

    @Override
    protected boolean shouldAddOutputActions() {
        // 1) Not on the project tab
        RtsFrame frame = RTS.getBrowserFrame();
        // Actions are never added while the project tab is active, even if a forecast run is on
        // the map.
        if (frame.getActiveTab() == frame.getProjectTab()) {
            return false;
        }   // 2) Only if a Forecast Run exists
        return getForecastRun() != null;
    }
}
