package hec2.rts.plugins.java.impl.grid.map;

import com.rma.animation.event.DateProgressListener;
import com.rma.animation.model.DatesHolder;
import com.rma.client.Browser;
import com.rma.model.Project;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecTime;
import hec.map.ColorContourLegendItem;
import hec.map.GridGlyphDataRecord;
import hec.map.LayerSelectionFactory;
import hec.map.LocalRect;
import hec.map.MapLabelItem;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.ModeDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.GridContainerManager;

import hec2.rts.action.AnimationDialogAction;
import hec2.rts.client.RtsFrame;
import hec2.rts.model.DataTimeWindow;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.plugins.java.impl.grid.model.GridSet;
import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.GridAnimationPanel;
import hec2.rts.ui.TimeWindowContainer;
import hec2.rts.ui.TimeWindowContainerListener;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import rma.services.ServiceLookup;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class GridSetGlyph extends GridGlyph implements TimeWindowContainerListener,
                                                       DateProgressListener,
                                                       DatesHolder {

    static {
        LayerSelectionFactory.addMapping(GridSetGlyph.class.getName(),
                                         GridGlyphSelection.class.getName());
        ModelDrawingAttributeSetFactory.addMapping("Gridded Data",
                                                   GridDrawingAttributeSet.class.getName());
    }

    /**
     * Flag that controls whether to display a cumulative display. This method
     * simply sums up the grids from 0 to the current position and displays the
     * results.
     */
    protected boolean _cumulativeDisplay;

    /**
     * Cumulative data array.
     */
    private float[] _cumulativeData;

    private ColorContourLegendItem _glyphLegendItem;

    /**
     * Whether the color legend is added when the grid is drawn.
     */
    private boolean _showLegend = true;

    /**
     * Current Max for cumulative data.
     */
    private float _currMax;

    /**
     * Cumulative max for cumulative data.
     */
    private float _cumulativeMax;

    /**
     * Contructor.
     *
     * @param panel MapPanel to use.
     * @param gdManager GridSet to plot.
     */
    public GridSetGlyph(MapPanel panel, GridSet gdManager) {
        super( panel, gdManager);

        // Without a mode attribute set for this panel the constructor returns early, leaving
        // _gridDas unset and this glyph unregistered as a date listener.
        ModeDrawingAttributeSet modeDas = ModeDrawingAttributeSet.getModeAttributeSet(panel.toString());
        if (modeDas == null) { return; }
        _gridDas = modeDas.getModelAttributeSet("Gridded Data");
        RtsFrame frame = (RtsFrame)Browser.getBrowserFrame();
        AnimationDialogAction aDlgAction = frame.getAnimationDialogAction();
        // Registered here with the animation dialog; every close variant must remove it, or the
        // listener keeps this glyph reachable after closing.
        aDlgAction.addDateProgressListener(this);
    }
    public void close() {
    	super.close();
        RtsFrame frame = (RtsFrame)Browser.getBrowserFrame();
        GridAnimationPanel animationPanel = frame.getDataVisTab().getAnimationPanel();
        animationPanel.removeDateProgressListener(this);
        AnimationDialogAction aDlgAction = frame.getAnimationDialogAction();
        aDlgAction.removeDateProgressListener(this);
        _map.unload();
    }
    
	public void close(DataVisTab dataVisTab) {
		super.close();
		GridAnimationPanel animationPanel = dataVisTab.getAnimationPanel();
		animationPanel.removeDateProgressListener(this);
		AnimationDialogAction aDlgAction = ((RtsFrame) Browser
				.getBrowserFrame()).getAnimationDialogAction();
		aDlgAction.removeDateProgressListener(this);
		_map.unload();
	}

	/**
	 * Same as close(DataVisTab), but the caller may keep the grid set loaded by passing unload as
	 * false.
	 */
	public void close(DataVisTab dataVisTab, boolean unload) {
		super.close();
		GridAnimationPanel animationPanel = dataVisTab.getAnimationPanel();
		animationPanel.removeDateProgressListener(this);
		AnimationDialogAction aDlgAction = ((RtsFrame) Browser
				.getBrowserFrame()).getAnimationDialogAction();
		aDlgAction.removeDateProgressListener(this);
		if (unload)
			_map.unload();
	}
    
    /**
     * Method to handle change in current position within the grid set.
     */
    public void dateChanged(HecTime selectedDate, int value) {
        GridSet gridSet = (GridSet)_map;
        // The grid set moves to the chosen index before the repaint, so getData and getReadyToDraw
        // see the new position.
        gridSet.getData(value);
        _mapPanel.paintMap();
        // Setting this makes the next draw rebuild and re-add the color legend.
        _showLegend = true;
    }

    /**
     * Method to handle when the window is closed - not used in grids.
     */
    public void selectorWindowClosed() {
    	
    }

    /**
     * Method to allow caller to view last grid time in the grid set.
     */
    public HecTime getEndDate() {
        GridSet gridSet = (GridSet)_map;
        return gridSet.getEndTime();
    }

    /**
     * Method to allow caller to view first grid time in the grid set.
     */
    public HecTime getStartDate() {
        GridSet gridSet = (GridSet)_map;
        return gridSet.getStartTime();
    }

    /**
     * Method to get the amount of minutes in each grid set interval. This is
     * computed by using the interval type and the interval multiplier - which
     * come directly from the grid set. The grid set is polled using the getTimeStep
     * method, which normally corresponds to an "E pathparts for a grid set (ex:
     * 1 Day). This is parsed and the minutes are returned.
     */
    public int getIncrementMultiplier() {
        GridSet gridSet = (GridSet)_map;
        String timestep = gridSet.getTimeStep();
        // The time step is expected as "<count> <unit>", e.g. "6 Hours" gives 360 minutes and "1
        // Day" gives 1440. An unparsable count falls back to 1; an unknown unit returns the count
        // itself as minutes, defaulting to 60; any other shape returns 60.
        String[] tsArray = timestep.split(" ");
        if (tsArray.length == 2) {
            if ("hours".equalsIgnoreCase(tsArray[1]) ||
                "hour".equalsIgnoreCase(tsArray[1])) {
                int mult = RMAIO.parseInt(tsArray[0], 1);
                return 60 * mult;
            } else if ("day".equalsIgnoreCase(tsArray[1]) ||
                       "days".equalsIgnoreCase(tsArray[1])) {
                int mult = RMAIO.parseInt(tsArray[0], 1);
                return 24 * 60 * mult;
            } else {
                return RMAIO.parseInt(tsArray[0], 60);
            }
        }
        return 60;
    }

    /**
     * Method to get the default slider position increments - again this method
     * is only used with tools that want to scan through grids or something.
     */
    public int getTimeIncrement() {
        GridSet gridSet = (GridSet)_map;
        String timestep = gridSet.getTimeStep();
        String[] tsArray = timestep.split(" ");
        if (tsArray.length == 2) {
            if ("second".equalsIgnoreCase(tsArray[1]) ||
                "seconds".equalsIgnoreCase(tsArray[1])) {
                // Second intervals return 0; every other case returns 1.
                return 0;
            } else if ("minute".equalsIgnoreCase(tsArray[1]) ||
                "minutes".equalsIgnoreCase(tsArray[1])) {
                return 1;
            } else if ("hours".equalsIgnoreCase(tsArray[1]) ||
                       "hour".equalsIgnoreCase(tsArray[1])) {
                return 1;
            } else if ("day".equalsIgnoreCase(tsArray[1]) ||
                       "days".equalsIgnoreCase(tsArray[1])) {
                return 1;
            }
        }
        return 1;
    }

    /**
     * Method to prep a grid to be drawn. If the data or map was modified the
     * modified flag is cleared; otherwise the current position is updated if it
     * has changed.
     *
     * @param map GridContainerManager with data.
     * @param data GridGlyphDataRecord to fill with data.
     */
    protected void getReadyToDraw(GridContainerManager map, GridGlyphDataRecord data) {
        int pos;
        // A modified record or map only clears the record's flag; the position is picked up on a
        // later call once nothing is modified.
        if (data.isModified() || map.isModified()) {
            data.setModified(false);
        } else if (_tsPosition!=(pos = ((GridSet)map).getCurrentPosition())) {
            _tsPosition = pos;
        }
    }

    /**
     * Method to retrieve the data being plotted by the Glyph.
     */
    protected float[] getData() {
        float[] currentData;
        // The array can still be null if the grid set had no data when cumulative mode was
        // switched on, so allocation is retried here.
        if (_cumulativeDisplay && _cumulativeData == null) {
            createCumulativeData();
        }
        if (!_cumulativeDisplay) {
            return super.getData();
        }
        GridSet map = (GridSet)_map;
        int pos = map.getCurrentPosition();
        System.out.println("getData:current Position=" + _tsPosition + " " +
                           "display position=" + pos);
        // The running sum is only touched when the position moved. Moving forward adds just the
        // grids after the last position, e.g. going from 3 to 5 adds grids 4 and 5; moving back
        // rebuilds from 0, since subtracting would need every skipped grid again.
        if (_tsPosition!=pos) {
            currentData = map.getData();
            // Jumping to position 0 restarts the sum with only the first grid.
            if (pos==0) {
                _cumulativeMax = (float)map.getMaximumElevation();
                if (_cumulativeData != null) {
                    Arrays.fill(_cumulativeData, 0.0f);
                }
                if (currentData != null) {
                    addGrid(_cumulativeData, currentData);
                }
            } else if (pos < _tsPosition) {
                _cumulativeMax = (float)map.getMaximumElevation();
                if (_cumulativeData != null) {
                    Arrays.fill(_cumulativeData, 0.0f);
                }
                // The loop is inclusive of pos, so the display shows grids 0 through pos summed.
                for (int i = 0; i <= pos; i++) {
                    currentData = map.getData(i);
                    if (currentData != null) {
                        addGrid(_cumulativeData, currentData);
                        getMaximumValue(map);
                    }
                }
            } else if (pos > _tsPosition) {
                for (int i = _tsPosition + 1; i <= pos; i++) {
                    currentData = map.getData(i);
                    if (currentData != null) {
                        addGrid(_cumulativeData, currentData);
                        getMaximumValue(map);
                    }
                }
            }
        }
        // Recorded even when nothing moved, so the next call compares against the position this
        // sum reflects.
        _tsPosition = pos;
        return _cumulativeData;
    }

    /**
     * Method to add up the cumulative grids.
     */
    private void addGrid(float[] cumulativeData, float[] currentData) {
        // Float.MIN_VALUE is the smallest positive float, not the most negative, so a sum that is
        // zero or negative everywhere leaves max at that tiny value.
        float max = Float.MIN_VALUE;
        // Grids whose length differs from the cumulative array are skipped, leaving the sum
        // unchanged, but _currMax is still reset below.
        if (_cumulativeData.length==currentData.length) {
            for (int i = 0; i < _cumulativeData.length; i++) {
                float val = currentData[i];
                float val2 = _cumulativeData[i];
                // A cell still holding a missing-data marker (-9999 or -Float.MAX_VALUE) is
                // replaced by the incoming value instead of summed, so the first valid value seeds
                // the total and missing values never drag it down; a missing input leaves the cell
                // at -9999.
                if ((val2==-9999.0F) || (val2==-Float.MAX_VALUE)) {
                    if ((val==-9999.0F) || (val==-Float.MAX_VALUE)) {
                        _cumulativeData[i] = -9999.0F;
                    } else {
                        _cumulativeData[i] = val;
                    }
                } else {
                    _cumulativeData[i] += currentData[i];
                    if (_cumulativeData[i] > max) {
                        max = _cumulativeData[i];
                    }
                }
            }
        }
        // Holds the largest cumulative cell from the last added grid; findCumMax compares it with
        // _cumulativeMax.
        _currMax = max;
    }

    /**
     * Paints the grid and adds the color legend.
     */
    public void draw(Graphics g, MapScale scl) {
        super.draw(g, scl);
         if (_paintOk) {
            scl.getWorldRect();
        }
        GridContainerManager map = (GridContainerManager)_map;
        GridGlyphDataRecord data = map.getDataRecord();

        // A new legend item is built and added on every draw while _showLegend is true.
        if ((data != null) && _showLegend) {
            _glyphLegendItem = new ColorContourLegendItem();
            _glyphLegendItem.setColorContour(data.getColorContour());
            double ticInterval = data.getTicInterval();
            // the tic intervals by default end up in inches
            // make sure they are displayed as mm or whatever
            // the user has configured grid legends to be
            if (ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem() != 2) {
              try {
                ticInterval = Units.convertUnits(ticInterval, Parameter.PARAMID_PRECIP, 2, ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
                DecimalFormat twoDForm = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.ROOT));          
                ticInterval = Double.parseDouble(twoDForm.format(ticInterval));
              } catch (UnitsConversionException e) {
                e.printStackTrace();
              }
            }
            _glyphLegendItem.setTicInterval(ticInterval);
            _glyphLegendItem.setLegendTitle("");
            getMapPanel().viewport().addMapLegendItem(_glyphLegendItem);
        }

        if (_paintOk) {
            drawDataPoints(g, scl, false);
        }
    }

    /**
     * Method to return the maximum value stored in the grid. When the
     * cumulative display is on, the cumulative maximum is returned if it is
     * larger.
     * 
     * @param map GridContainerManager can be directly cast into a GridSet.
     * @return double the maximum value for the display.
     */
    protected double getMaximumValue(GridContainerManager map) {
        double max = super.getMaximumValue(map);
        if (_cumulativeDisplay) {
            double cumMax = this.findCumMax(map);
            if (cumMax > max) {
                return cumMax;
            } 
        }
        return max;
    }

    /**
     * Method to find the cumlative maximum.
     */
    private double findCumMax(GridContainerManager map) {
        // Each time the latest sum exceeds the stored cumulative max, the max grows by the grid
        // set's own maximum elevation, not by the real sum; e.g. with a grid max of 2, three such
        // calls raise it by 6.
        double max = map.getMaximumElevation();
        if (_cumulativeData == null) {
            return max;
        } else {
            // An undefined _currMax means no grid has been summed yet, so the stored value is
            // returned unchanged.
            if (RMAConst.isUndefinedValue(_currMax)) {
                return _cumulativeMax;
            } else if (_currMax > _cumulativeMax) {
                _cumulativeMax += max;
                return (_cumulativeMax);
            } else {
                return (_cumulativeMax);
            }
        }
    }

    /**
     * Adds row/column labels at the corners of the sub rectangle of data that
     * is used in the extract method.
    */
    private void addExtractRectLabels(Graphics g, WorldRect wRect, LocalRect rRect) {
        WorldPt wpt;
        WorldPt wpt2;

        GridSet map = (GridSet)getMap();
        int xy[];

        // One label per corner of the extract rectangle, in the order NE, SE, NW, SW, each
        // anchored at the matching screen corner.
        wpt=new WorldPt(wRect.e, wRect.n);
        wpt2 = convertPointToGridCoord(wpt);
        xy = map.getRowColAtPt(wpt2);
        // A value of -1 means the corner lies outside the grid, and no label is added for it.
        if (xy[0] != -1 && xy[0] != -1) {
           String s = "" + xy[0] +  ", " + xy[1];
           MapLabelItem label = new MapLabelItem(s,rRect.r,rRect.t,1,5,3.0f,g.getFont(),Color.black,null,g);
           _mapPanel.viewport().addMapLabelItem(label);
        }
        wpt.init(wRect.e, wRect.s);
        wpt2 = convertPointToGridCoord(wpt);
        xy = map.getRowColAtPt(wpt2);
        if (xy[0] != -1 && xy[0] != -1) {
           String s = "" + xy[0] + ", " + xy[1];
           MapLabelItem label = new MapLabelItem(s,rRect.r,rRect.b,7,5,2.0f,g.getFont(),Color.black,null,g);
           _mapPanel.viewport().addMapLabelItem(label);
        }
        wpt.init(wRect.w, wRect.n);
        wpt2 = convertPointToGridCoord(wpt);
        xy = map.getRowColAtPt(wpt2);
        if (xy[0] != -1 && xy[0] != -1) {
           String s = "" + xy[0] + ", " + xy[1];
           MapLabelItem label = new MapLabelItem(s,rRect.l,rRect.t,3,5,1.0f,g.getFont(),Color.black,null,g);
           _mapPanel.viewport().addMapLabelItem(label);
        }
        wpt.init(wRect.w, wRect.s);
        wpt2 = convertPointToGridCoord(wpt);
        xy = map.getRowColAtPt(wpt2);
        if (xy[0] != -1 && xy[0] != -1) {
           String s = "" + xy[0] + ", " + xy[1];
           MapLabelItem label = new MapLabelItem(s,rRect.l,rRect.b,5,5,-1.0f,g.getFont(),Color.black,null,g);
           _mapPanel.viewport().addMapLabelItem(label);
        }
    }
    
    void drawDataPoints() {
        Graphics g = _mapPanel.viewport().getGraphics();
        MapScale scl = _mapPanel.scale();
        drawDataPoints(g, scl, true);
    }

    private void drawDataPoints(Graphics g, MapScale scl, boolean directDraw) {
        scl.getWorldRect();
    }

    /**
     * Method to allow the user to show a cumulative output. If true the time
     * series will go from 0 to current position (inclusive) and sum up the
     * grids.
     *
     * @param b boolean flag of cumulative (true).
     */
    public void setCumulativeDisplay(boolean b) {
        // Both maxima restart each time the mode is set, so switching on again does not reuse a
        // stale peak.
        _cumulativeDisplay = b;
        _currMax = Float.MIN_VALUE;
        _cumulativeMax = Float.MIN_VALUE;
        // Turning cumulative mode off drops the array, so switching on again always rebuilds the
        // sum from scratch.
        if (!b) {
            _cumulativeData = null;
        } else {
            createCumulativeData();
        }
    }

    /**
     * Allocates the "floatie" for the cumulative grid. This array will be the size
     * of the base grid set grid.
     */
    private void createCumulativeData() {
        GridSet map = (GridSet)_map;
        map.getData();
        if (map.getData() != null) {
            // The array matches the length of the current grid; addGrid ignores grids of any other
            // length.
            _cumulativeData = new float[map.getData().length];
            Arrays.fill(_cumulativeData, 0.0f);
        }
    }

    /**
     * Method to give you the elevation where the user clicked.
     */
    public double getElevation(WorldPt pt) {
        if (!_cumulativeDisplay) {
            return super.getElevation(pt);
        }
        GridContainerManager map = (GridContainerManager)_map;
        double mapVal = 0;
        // In cumulative mode the clicked point is read from the summed array rather than the
        // current grid.
        WorldPt wpt = transformPoint(pt);
        GridInfo gridInfo = map.getGridInfo();
        WorldRect rect = map.getExtent();
        mapVal = GridSet.getValueAtPt(gridInfo, _cumulativeData, rect, wpt);
        return (mapVal);
    }

    /**
     * Returns a copy of the given rectangle; no snapping to the grid cells is
     * applied.
     *
     * @param rect the rectangle
     * @return copy of the rectangle, or null if rect is null
     */
    public WorldRect snapRectToGrid(WorldRect rect) {
        WorldRect gridRect;
        if (rect == null) {
            return rect;
        }
        GridContainerManager map = (GridContainerManager)_map;
        gridRect = new WorldRect();
        gridRect.init(rect);

        return (gridRect);
    }

    /**
     * Applies the Relative/Absolute time window to the grid set and reloads
     * the grid set.
     */
    public void timeWindowChanged(TimeWindowContainer twc) {
        if (twc != null) {
            GridSet gridSet = (GridSet)_map;
            DataTimeWindow timeWindow = twc.getDataTimeWindow();
            HecTime endTime = new HecTime();
            HecTime startTime = new HecTime();
            if (timeWindow.getTimeWindowType() ==
                DataTimeWindow.TimeWindowType.RELATIVE) {
                // A relative window is built from the current time, converted into the project's
                // time zone; look-ahead sets the end and look-back sets the start. Any type other
                // than DAYS counts as hours.
                HecTime now = new HecTime();
                now.setCurrent();
                HecTime.convertTimeZone(now, TimeZone.getDefault(),
                                      Project.getCurrentProject().getTimeZone());
                if (timeWindow.getRelativeLookAheadType() == TimeIncrementType.DAYS) {
                    now.addDays(timeWindow.getRelativeLookAheadAmount());
                    endTime = now;
                } else {
                    now.addHours(timeWindow.getRelativeLookAheadAmount());
                    endTime = now;
                }
                // The clone is reset to now, so the look-ahead added above does not shift the
                // start time.
                HecTime clone = (HecTime)now.clone();
                clone.setCurrent();
                HecTime.convertTimeZone(clone, TimeZone.getDefault(),
                                      Project.getCurrentProject().getTimeZone());
                if (timeWindow.getRelativeLookbackType() == TimeIncrementType.DAYS) {
                    clone.subtractDays(timeWindow.getRelativeLookbackAmount());
                    startTime = clone;
                } else {
                    clone.subtractHours(timeWindow.getRelativeLookbackAmount());
                    startTime = clone;
                }
                gridSet.setDefaultRelTimeWindow(startTime, endTime);
            } else {
                startTime = timeWindow.getStartDateTime();
                endTime = timeWindow.getEndDateTime();
                gridSet.setDefaultAbsTimeWindow(startTime, endTime);
            }
            // Load failures are only printed; the grid set keeps the new window even if the load
            // fails.
            try {
                gridSet.setMapInfo(true);
                gridSet.load();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
}
