package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.data.Units;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.DataReference;
import hec.iconlocationset.RetrieveStatus;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.TsDataSetName;
import hec.iconlocationset.properties.TSGlobalProperties;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.annotation.Scriptable;
import hec.map.appInterface.MapApplicationFrame;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.map.RtsIconLocationSetGlyph;
import hec2.rts.model.Watershed;
import hec2.rts.ui.iconmode.DefaultTabIconMode;

import java.awt.EventQueue;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

import rma.services.ServiceLookup;
import rma.swing.EnabledJPanel;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;
import rma.util.lookup.ProxyLookup;

/**
 * All tab contents derive from this class.
 *
 * NOTE: The derived classes are expected to provide implementation of the
 * method clearTab.
 *
 */
@SuppressWarnings("serial")
public abstract class AbstractRtsTab extends EnabledJPanel implements RtsTab
{
	/**
	 * Default constructor.
	 */
	public AbstractRtsTab()
	{
		super();
	}

	/**
	 * This constructor includes a layout manager.
	 * @param layout The layout manager.
	 */
	public AbstractRtsTab(LayoutManager layout)
	{
		super(layout);
	}

	/**
	 * Lookup
	 */
	Lookup mLookup = null;

	/**
	 * true indicates a modification to the panel's contents has occurred.
	 */
	private boolean _modified;

	/**
	 * Name of the plot associated with the panel
	 */
	private String _plotName;

	/**
	 * The properties xml file for a chart
	 */
	private String _plotPropertiesPath;

	/**
	 * Panel that holds all comboboxes
	 */
	protected RtsIconComboboxPanel _iconComboBoxesPanel;

	/**
	 * Flag used for delaying modifications
	 */
	protected boolean _closingWatershed;

	/**
	 * Icon location set of the time series glyph on the tab's map
	 */
	protected IconLocationSet _tsLocationSet;
	
	/**
	 * Set when a display option for a layer associated with one of the displayed maps
	 * changes.
	 */
	private boolean _displayOptionsChanged;

	/**
	 * Lookup holding the default icon mode and this tab.
	 */
	@Override
	public Lookup getLookup()
	{
		// The lookup is created once, on first use, and the same instance is returned after that.
		if(mLookup == null)
		{
			mLookup = new ProxyLookup(
					Lookups.fixed(new DefaultTabIconMode(this), this)
					);
		}
		return mLookup;
	}

	/**
	 * Adds the listeners for this object.
	 */
	protected void addListeners()
	{
		Project.addStaticProjectListener(new ProjectAdapter()
		{
			@Override
			public void projectClosed(ProjectEvent e)
			{
				// When the watershed closes the panel will clear out
				// its combobox contents. When this happens the
				// selection item listener may try to access information
				// associated with a watershed that isn't loaded so
				// we set this flag to tell them to ignore that event.
				_closingWatershed = true;
				try
				{
					clearTab();
				}
				finally
				{
					_closingWatershed = false;
				}
			}

			@Override
			public void projectOpened(ProjectEvent e)
			{
				watershedOpened();
			}
		});
	}

	/**
	 * Clones the panel.
	 */
	@Override
	public abstract RtsTab clone();

	/**
	 * Gets the modified status of the panel.
	 * @return true indicates a modification has occurred.
	 */
	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * Sets the modified status of the panel.
	 * @param modified true indicates a modification has occurred.
	 */
	public void setModified(boolean modified)
	{
		_modified = modified;
		// This assumes the browser frame is an RtsFrame, and the cast fails otherwise.
		RtsFrame frame = (RtsFrame)Browser.getBrowserFrame();
		frame.setTabModified(this, _modified);
	}

	@Override
	public void modeOpening()
	{

	}

	public RtsIconComboboxPanel getIconComboPanel()
	{
		return _iconComboBoxesPanel;
	}

	/**
	 * Saves tab data to a xml Element.
	 * @param root The Element.
	 */
	public void saveState(Element root)
	{
	}

	/**
	 * Loads the tab's state from xml.
	 */
	public void loadState(Document doc)
	{
	}

	/**
	 * Syncs the combobox panel with the maps once the watershed has loaded.
	 */
	@Override
	public void watershedOpened()
	{
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
//				We need to do this a little later.
				EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						_iconComboBoxesPanel.syncStateWithMaps();
					}
				});
			}
		});
	}

	/**
	 * Updates plot icons (if any) associated with the panel.
	 */
	@Scriptable
	public abstract void updatePlotIcons();

	/**
	 * getSelectedContainers
	 *
	 * @return List
	 */
	@Scriptable
	public List<DataContainer> getSelectedContainers()
	{
		List<DataContainer> containers = getSelectedContainers2();
		List oracleList = new ArrayList();
		List dssNameList = new ArrayList();
		RetrieveStatus status = new RetrieveStatus();
		getDataSetNameList(true, dssNameList, oracleList, status);
		// On a serious name-list error the containers already read are still returned, after the
		// error has been posted.
		if(status.seriousError)
		{
			Browser.getBrowser().postError(status.message.toString(), "");
			return containers;
		}
		Vector oracleNamesNotFound = new Vector();
		findOracleIconData(oracleList, oracleNamesNotFound, containers);
		return containers;
	}

	protected List<DataContainer> getSelectedContainers2() {
		List<DataContainer> containers = new ArrayList<>();
		RetrieveStatus status = new RetrieveStatus();

		List dssNameList = new ArrayList();
		boolean success = getDataSetNameList(true, dssNameList, status);
		if(!success)
		{
			return containers;
		}

		// The name list has already rejected a null time window. This check also covers a window
		// that changes between the two calls.
		String timeWindow = getTimeWindowString();
		if (timeWindow == null) {
			status.message.append("No Time Window Set");
			status.seriousError = true;
			return containers;
		}

		readDssDataSets(dssNameList, timeWindow, containers, status);
		return containers;
	}

	/**
	 * Reads each DataReference from DSS into a copied container and adds it to containers. Returns
	 * -1 on a fatal error, with seriousError set, and 0 otherwise, even when some sets were not
	 * found. Time series come out in the display zone and the display unit system.
	 */
	public int readDssDataSets(List dataList, String timeWindow, List<DataContainer> containers,
							   RetrieveStatus status)
	{
		DssFileManager dssManager;
		try
		{
			dssManager = DssFileManagerImpl.getDssFileManager();
		}
		catch (Exception e)
		{
			status.message.append("Unable to access DSS Data Manager");
			status.seriousError = true;
			return -1;
		}

		if(dssManager == null)
		{
			status.message.append("Unable to access DSS Data Manager");
			status.seriousError = true;
			return -1;
		}

		TimeZone watershedTimeZone = ((Watershed)Project.getCurrentProject()).getTimeZone();
		TimeZone displayTimeZone = ServiceLookup.getTimeZoneDisplayService().getTimeZone();

		int numberSetsRead = 0;
		int numberSetsNotRead = 0;
		for(int i = 0; i < dataList.size(); i++)
		{
			DataReference dataSet = (DataReference)dataList.get(i);
			DSSIdentifier dssId = new DSSIdentifier(dataSet.getFilename(), dataSet.getPath());
			dssId.setTimeWindow(timeWindow);
			if (displayTimeZone != null) {
				String displayTimeZoneID = displayTimeZone.getID();
				dssId.setTimeZoneID(displayTimeZoneID);
			}

			int type = 0;
			try {
				final String path = dataSet.getPath();
				String file = dataSet.getFilename();
				type = dssManager.getRecordType(file, path);
			}
			catch (Exception re) {
				// Any exception from the DSS manager stops the whole read with -1. Containers
				// already added stay in the caller's list.
				status.message.append("Error in " + getTabTitle() + ".readDssDataSets() with DSSManager  " + re);
				status.seriousError = true;
				return -1;
			}

			// A record type of -1 adds a message but does not set seriousError, so the loop goes
			// on with the next data set. Types outside the 100-199 and 200-299 ranges are skipped
			// with no message at all.
			if (type == -1){
				status.message.append("Unable to access file " + dataSet.getFilename());
				status.message.append("\n for " + dataSet.getPath());
			}
			else if (type >= 100 && type < 200) {
				try {
					// read time series
					TimeSeriesContainer timeSeriesContainer = dssManager.readTS(dssId, true);
					if (timeSeriesContainer != null && timeSeriesContainer.values != null && timeSeriesContainer.values.length > 0) {
						// A series read without a zone takes the watershed's zone and raw offset.
						// This gives the display-zone shift below an offset to measure from.
						if (timeSeriesContainer.timeZoneID == null) {
                            timeSeriesContainer.timeZoneID = watershedTimeZone.getID();
                            timeSeriesContainer.timeZoneRawOffset = watershedTimeZone.getRawOffset();
                        }
                        // make a copy of the data so we have a unique reference to it
						TimeSeriesContainer tsc = new TimeSeriesContainer();
						timeSeriesContainer.clone(tsc);
						containers.add(tsc);
						numberSetsRead++;
					}
					else {
						// The "Data not found" heading is written only before the first missing
						// set, and each missing set then adds its own line. Paired data leaves out
						// the time window line.
						if (numberSetsNotRead == 0) {
							status.message.append("Data not found for the following:");
							status.message.append("\nTime window:  " + timeWindow);
						}
						numberSetsNotRead++;
						status.message.append("\n" + dataSet.getFilename() + ":" + dataSet.getPath());
					}
				}
				catch (Exception re) {
					status.message.append("Error in " + getTabTitle() + " with DSSManager  " + re);
					status.seriousError = true;
					return -1;
				}
			}
			else if (type >= 200 && type < 300) {
				try {
					// read paired data
					PairedDataContainer pairedDataContainer = dssManager.readPairedDataContainer(dssId);
					if (pairedDataContainer != null && pairedDataContainer.xOrdinates != null) {
						// make a copy of the data so we have a unique reference to it
						PairedDataContainer pdc = new PairedDataContainer();
						pairedDataContainer.clone(pdc);
						containers.add(pdc);
						numberSetsRead++;
					}
					else {
						if (numberSetsNotRead == 0) {
							status.message.append("Data not found for the following:");
						}
						numberSetsNotRead++;
						status.message.append("\n" + dataSet.getFilename() + ":" + dataSet.getPath());
					}
				}
				catch (Exception re) {
					status.message.append("Error in " + getTabTitle() + " with DSSManager  " + re);
					status.seriousError = true;
					return -1;
				}
			}
		}
		status.numberDataSetsRequested += numberSetsNotRead + numberSetsRead;
		status.numberDataSetsRead += numberSetsRead;
		// When nothing was read, the zone shift and unit conversion are skipped, but the counts
		// above have already been added to the status.
		if (numberSetsRead == 0) {
			return 0;
		}
		if (displayTimeZone != null) {
			/* shift forecast time series into the display time zone */
			String displayZoneId = displayTimeZone.getID();
			for (int i = 0; i < containers.size(); i++) {
				Object obj = containers.get(i);
				if (!(obj instanceof TimeSeriesContainer))
					continue;
				TimeSeriesContainer tsc = (TimeSeriesContainer) obj;
				// Series with no values or no zone are left as they are, and so are series already
				// in the display zone.
				if (tsc.timeZoneID != null && tsc.numberValues > 0 && !tsc.timeZoneID.equals(displayZoneId)) {
					// Only series read from a file whose name contains "forecast.dss" are shifted
					// into the display zone. Other series keep their own zone even when it differs
					// from the display zone.
					if (tsc.fileName.indexOf("forecast.dss") > -1) {
						int minutesDiff = (displayTimeZone.getRawOffset() - tsc.timeZoneRawOffset) / 60000;
						tsc.timeZoneID = displayZoneId;
						tsc.timeZoneRawOffset = displayTimeZone.getRawOffset();
						// Forecast series shift by whole minutes, since times are in minutes.
						// Example: a display offset of -18000000 ms and a data offset of -21600000
						// ms give 3600000 / 60000 = 60, so every time moves forward 60 minutes.
						tsc.startTime += minutesDiff;
						tsc.endTime += minutesDiff;
						for (int j = 0; j < tsc.numberValues; j++) {
							tsc.times[j] += minutesDiff;
						}
					}
				}
			}
		}

		//get the main display unit system so that timeseries can be converted from SI to English
		int unitSystem = RTS.getBrowserFrame().getDisplayUnitSystem();
		//convert time series to the display unit system
		for(int i = 0; i < containers.size(); i++) {
			Object obj = containers.get(i);
			if(!(obj instanceof TimeSeriesContainer))
				continue;
			TimeSeriesContainer tsc = (TimeSeriesContainer)obj;
			int dataUnitSystem = Units.getUnitSystemForUnits(tsc.units);
			// A unit system of 0 from the units string is skipped and left unconverted, as is data
			// already in the display system.
			if (unitSystem == dataUnitSystem || dataUnitSystem == 0)
				continue;
			Units.convertUnits(tsc, unitSystem);
		}

		return 0;
	}

    public boolean getDataSetNameList(boolean justActive, List dssNameList,
		List oracleList, RetrieveStatus status)
	{
		// This overload needs _tsLocationSet to be set already, while the two-list overload relies
		// on getTSGlyph to set it.
		if(_tsLocationSet == null)
		{
			status.message.append("No Time Series Icons identified");
			status.seriousError = true;
			return false;
		}
		RtsIconLocationSetGlyph glyph;

		try
		{
			glyph = getTSGlyph();
		}
		catch(ClassCastException e)
		{
			status.message.append("No Time Series Icons identified");
			status.seriousError = true;
			return false;
		}

		if(glyph == null)
		{
			status.message.append("No Time Series Icons identified");
			status.seriousError = true;
			return false;
		}

		List<IconNode> selvec = glyph.getSelectedObjects();

		if(selvec == null || selvec.size() == 0)
		{
			status.message.append("No Time Series Icons identified");
			status.seriousError = true;
			return false;
		}

		String timeWindow = getTimeWindowString();
		if (timeWindow == null) {
			status.message.append("No Time Window Set");
			status.seriousError = true;
			return false;
		}
		List<String[]> sourcevec = _tsLocationSet.getDataSourceList();
		int size = selvec.size();
		for(int i = 0; i < size; i++)
		{
			Object obj = selvec.get(i);
			if(obj instanceof IconNode)
			{
				IconNode node = ((IconNode)obj);
				// Each selected node overwrites the plot name, so the last selected IconNode
				// decides the name and template path.
				setPlotName(node.getName());
				// The result of getMapPanel is not used.
				MapApplicationFrame frame = (MapApplicationFrame)AppDaddy.getFrame();
				frame.getMapPanel();
				TSGlobalProperties properties = glyph.getProperties();
				String layer = glyph.getActiveLayerName(node);
				if(layer != null && ! layer.equals(""))
				{
					String layerTemplate = properties.getCustomPlotTemplate(layer);
					setPlotPropertiesPath(layerTemplate);
				}

				List dataSetNameList;
				if(justActive)
				{
					dataSetNameList = node.getActiveDataNameList();
				}
				else
				{
					dataSetNameList = node.getAllValidDataNameList();
				}
				if(dataSetNameList.size() > 0)
				{
					expandDataSetNames(dataSetNameList,sourcevec, dssNameList, oracleList);
				}
			}
		}
		// The requested count is the size of the whole lists, so entries already in them before
		// this call are counted again.
		status.numberDataSetsRequested += dssNameList.size() + oracleList.size();

		return true;
	}

	/**
	 * Returns null when the tab has no map windows or its map has no time series glyph.
	 */
	private RtsIconLocationSetGlyph getTSGlyph() {
		List<MapSchematic> mapWindows = RTS.getBrowserFrame().getMapSchematicsForTab(this);
		if (mapWindows == null || mapWindows.size() == 0) {
			return null;
		}
		MapSchematic theMap = null;
		for (int i = 0; i < mapWindows.size(); i++) {
			// The selected map window wins, and the first window is the fallback. When no glyph of
			// the class is found, null is returned.
			if (mapWindows.get(i).isSelected()) {
				theMap = mapWindows.get(i);
				break;
			}
		}
		if (theMap == null) {
			theMap = mapWindows.get(0);
		}
		RtsIconLocationSetGlyph glyph = (RtsIconLocationSetGlyph) theMap.getMapPanel().findGlyphOfClass(RtsIconLocationSetGlyph.class.getName());
		if (glyph == null) {
			return null;
		}
		// Finding the glyph also replaces _tsLocationSet with that glyph's map, so later calls
		// read data sources from the map that was just found.
		_tsLocationSet = (IconLocationSet) glyph.getMap();
		return glyph;
	}

	public boolean getDataSetNameList(boolean justActiveDataSets, List dssNameList, RetrieveStatus status)
	{
		RtsIconLocationSetGlyph glyph = getTSGlyph();
		if(glyph == null)
		{
			status.message.append("No Time Series Icons identified");
			status.seriousError = true;
			return false;
		}
		List<IconNode> selvec = glyph.getSelectedObjects();

		if(selvec == null || selvec.size() == 0)
		{
			status.message.append("No Time Series Icons identified");
			status.seriousError = true;
			return false;
		}

		String timeWindow = getTimeWindowString();
		if (timeWindow == null) {
			status.message.append("No Time Window Set");
			status.seriousError = true;
			return false;
		}

		List<String[]> sourcevec = _tsLocationSet.getDataSourceList();
		int size = selvec.size();
		for(int i = 0; i < size; i++)
		{
			Object obj = selvec.get(i);
			if(obj instanceof IconNode)
			{
				IconNode node = ((IconNode)obj);
				setPlotName(node.getName());
				List dataSetNameList;
				if(justActiveDataSets)
				{
					dataSetNameList = node.getActiveDataNameList();
				}
				else
				{
					dataSetNameList = node.getAllValidDataNameList();
				}
				if(dataSetNameList.size() > 0)
				{
					expandDataSetNames(dataSetNameList,sourcevec, dssNameList);
				}
			}
		}
		status.numberDataSetsRequested += dssNameList.size();

		return true;
	}

    public void expandDataSetNames(List dataSetNameList, List<String[]> sourcevec, List dssNameList) {
        String timeWindow = getTimeWindowString();
        if (timeWindow == null) {
            return;
        }
        if (dataSetNameList == null || dssNameList == null)
            return;
        for (int i = 0; i < dataSetNameList.size(); i++) {
            if(!(dataSetNameList.get(i) instanceof TsDataSetName))
                continue;
            TsDataSetName dataSetName = (TsDataSetName) dataSetNameList.get(i);
            if (!dataSetName.hasBeenSet())
                continue;

            //get the combined path and file
            DSSPathAndFilename pathname = new DSSPathAndFilename(
                    dataSetName.combinedPathAndFilename());


            String fname = pathname.filename();
            // When no file name was given, an empty file name is used, and the DataReference is
            // built with "".
            if (!pathname.isFilenameGiven())
                fname = "";
            addPathname(dssNameList, sourcevec, pathname, fname);
        }
    }

	public void expandDataSetNames(List dataSetNameList, List<String[]> sourcevec, List dssNameList, List oracleList ) {
		String timeWindow = getTimeWindowString();
		if (timeWindow == null) {
			return;
		}
		if (dataSetNameList == null || dssNameList == null)
			return;
		for(int i = 0; i < dataSetNameList.size(); i++)
		{
			if (!(dataSetNameList.get(i) instanceof TsDataSetName))
				continue;
			TsDataSetName dataSetName = (TsDataSetName) dataSetNameList.get(i);
			if (!dataSetName.hasBeenSet())
				continue;

			// CWMS ids go into the Oracle list as "pathname;timeWindow". All other names are
			// resolved as DSS path and file.
			if(dataSetName.isCwmsTsId()) {
				String name = dataSetName.getPathname() + ";" + timeWindow;
				oracleList.add(name);
			}
			else {
				//get the combined path and file
				DSSPathAndFilename pathname = new DSSPathAndFilename(
						dataSetName.combinedPathAndFilename());


				String fname = pathname.filename();
				if (!pathname.isFilenameGiven())
					fname = "";
				addPathname(dssNameList, sourcevec, pathname, fname);
			}
		}
	}

	protected void addPathname(List dssNameList, List sourcevec, DSSPathAndFilename pathname, String fname) {
		// Names are parsed only when they contain "$", so plain file names are passed through
		// unchanged.
		if (fname.indexOf("$") > -1) {
			// only parse the name if it contains $
			fname = RMAIO.parsePathName(fname);
		}
		DataReference dr  = new DataReference(pathname.pathname(), fname);

		// only add if this is unique
		boolean found = false;
		for(int k = 0; k < dssNameList.size(); k++) {
			DataReference d = (DataReference) dssNameList.get(k);
			if (dr.getPath().equals(d.getPath()) && dr.getFilename().equals(d.getFilename())) {
				found = true;
				break;
			}
		}
		if (!found)
			dssNameList.add(dr);
	}

	private void findOracleIconData(List oracleList, List oracleNamesNotFound, List containers) {
		// After a display option change, all Oracle names are treated as not found and no lookup
		// is made. This method only fills oracleNamesNotFound and never adds to containers.
		if (_displayOptionsChanged) {
			oracleNamesNotFound.addAll(oracleList);
			return;
		}
		RtsIconLocationSetGlyph glyph = null;

		try {
			glyph = getTSGlyph();
		}
		catch (ClassCastException e) {
			oracleNamesNotFound.addAll(oracleList);
			return;
		}

		if (glyph == null) {
			oracleNamesNotFound.addAll(oracleList);
			return;
		}

		List<IconNode> selvec = glyph.getSelectedObjects();

		if(selvec == null || selvec.size() == 0)
		{
			oracleNamesNotFound.addAll(oracleList);
		}
	}

	/**
	 * @return the plotName
	 */
	public String getPlotName()
	{
		return _plotName;
	}

	/**
	 * @param plotName the plotName to set
	 */
	public void setPlotName( String plotName )
	{
		_plotName = plotName;
	}

	/**
	 * @return the plot properties path
	 */
	public String getPlotPropertiesPath()
	{
		return _plotPropertiesPath;
	}

	/**
	 * @param plotPath the plot properties path
	 */
	public void setPlotPropertiesPath(String plotPath )
	{
		_plotPropertiesPath = plotPath;
	}

	public void setDisplayOptionsChanged(boolean changed) {
		_displayOptionsChanged = changed;
	}
}
