/*
 * Builds the RTS configuration map layer on top of the alternative glyph. The constructor hands
 * the panel and the configuration map manager to the superclass, keeps the manager for later use,
 * and creates a drawing attribute set that points back at this glyph. Setup then loads the channel
 * modification, computation point and levee lists and copies the manager's alignment. The manager
 * also stays the source of the selected condition.
 */
package hec2.rts.map;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapMouseHandler;
import com.rma.client.MapWindow;

import hec.map.MapPanel;
import hec.map.ModelDrawingAttributeSet;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.watershed.client.StudyDrawingAttributeSet;
import hec.watershed.model.Condition;

import hec2.rts.model.ConfigurationMapManager;
import hec2.watershed.client.AbstractAlternativeGlyph;
import hec2.watershed.client.StudyChannelModDPData;
import hec2.watershed.client.StudyCompPtDPData;
import hec2.watershed.client.StudyDiversionDPData;
import hec2.watershed.client.StudyImpactAreaDPData;
import hec2.watershed.client.StudyLeveeDPData;
import hec2.watershed.client.StudyReservoirDPData;

/**
 An RTS-specific map for the Watershed Master dbase
 */
public class ConfigurationMapGlyph extends AbstractAlternativeGlyph {

    /**
     * These fields are filled once, when the glyph is constructed, from the browser frame and from
     * each data class's static getData().
     */
    BrowserFrame _frame = Browser.getBrowserFrame();
    WorldPt _lastFindwpt = new WorldPt();
    WorldRect _lastFindRect = new WorldRect();
    int _lastFoundObj;
    int _numObjs = 5;
    /**
     * The styles attribute set that contains info. about hows and whys
     * a data artifact is being shown.
     */
    StudyDrawingAttributeSet _alternativeDas;
    StudyReservoirDPData _resDPData = StudyReservoirDPData.getData();
    StudyDiversionDPData _diversionData = StudyDiversionDPData.getData();
    StudyLeveeDPData _leveeData = StudyLeveeDPData.getData();
    StudyCompPtDPData _compPtData = StudyCompPtDPData.getData();
    StudyChannelModDPData _channelModDpData = StudyChannelModDPData.getData();
    StudyImpactAreaDPData _impactAreaData = StudyImpactAreaDPData.getData();
    private ConfigurationMapManager _manager;
    transient int _glyphLevel;

    /**
     * @param panel MapPanel
     * @param map the configuration map manager
     */
    public ConfigurationMapGlyph(MapPanel panel, ConfigurationMapManager map) {
        super(panel, map);
        // The manager must be stored before setup runs, because setup reads it to copy the
        // alignment.
        _manager = map;
        _alternativeDas = new StudyDrawingAttributeSet();
        _alternativeDas.setGlyph(this);
        setup();
    }

    private void setup() {
        getChannelModList();
        getCompPtList();
        getLeveeList();

        // With a null manager, the inherited alignment is left as it was.
        if (_manager != null) {
            _alignment = _manager.getAlignment();
        }
    }

    protected MapMouseHandler getStudyMapMouseHandler(MapWindow map) {
        return new ConfigurationMapMouseHandler(map.getMapPanel());
    }

    public ModelDrawingAttributeSet getAttributeSet() {
        return _alternativeDas;
    }

    /**
     * Reads the condition from the manager passed to the constructor each time it is called.
     */
    public Condition getSelectedCondition() {
        return _manager.getCondition();
    }
}
