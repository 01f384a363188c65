/*
 * Builds a data-acquisition tab with a validation button, a scripts panel and icon combo boxes,
 * and keeps the project's data time window in step with the map icons. When the time-window
 * container reports a change, the window is written to preferences and to the watershed, and the
 * matching data-acquisition map's icon glyph is refreshed and repainted. getLookup lazily creates
 * an icon mode whose time-window provider turns the current window, relative or specific, into
 * start and end times. The scriptable getTimeWindow methods read through that same provider, and a
 * static timestamp anchors relative windows.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.iconlocationset.IconUpdateService;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.UpdateServiceListener;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.lang.annotation.Scriptable;
import hec.serversuite.ServerSuiteListener;
import hec.serversuite.ServerSuiteStatus;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.model.DataTimeWindow;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.model.Watershed;
import hec2.rts.model.WatershedScripts;
import hec2.rts.ui.iconmode.BrowseDSS;
import hec2.rts.ui.iconmode.DataAcquisitionTabIconMode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.RmaInsets;
import rma.util.RMAConst;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class DataAcqTab extends TimeWindowTab implements RtsTab, TimeWindowContainerListener 
{
	
	private JPanel _dataStatusPanel;
	private String _title;
	private Icon _icon;
	private ScriptsJPanel _scriptsPanel;
	private JButton _dataValidationBtn;
	/**
	 * This is static, so every instance shares it, and both the constructor and timeWindowChanged
	 * reset it. Relative windows are measured from the last reset, not from the moment of the
	 * query, and constructing any new tab, including a clone, moves the anchor for all existing
	 * tabs.
	 */
	private static HecTime _currentTime = new HecTime();
	
	public DataAcqTab()
	{
		_currentTime.setCurrent();
	}

	protected void buildControls() 
	{
		super.buildControls();
		_icon = RtsI18n.getI18n("RtsFrame.Module.DataAcq").getIcon();
		_title = RtsI18n.getI18n("ProjectPane.DataAcqTab").getText();

		GridBagConstraints gbc = new GridBagConstraints();

		// The action is looked up by name, and if none is registered the button is never created
		// and _dataValidationBtn stays null.
		BrowserAction dvAction = BrowserAction.findAction("", "dataValidationAction");
		if(dvAction != null)
		{
			_dataValidationBtn = new JButton(dvAction);
			gbc.gridx = GridBagConstraints.RELATIVE; 
			gbc.gridy = GridBagConstraints.RELATIVE; 
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 0;
			gbc.weighty = 0; 
			gbc.anchor = GridBagConstraints.CENTER; 
			gbc.fill = GridBagConstraints.NONE; 
			gbc.insets = RmaInsets.INSETS5505;
			add(_dataValidationBtn, gbc);
		}
		
		_dataStatusPanel = new JPanel(new GridBagLayout());
		_dataStatusPanel.setBorder(BorderFactory.createTitledBorder("Data Status"));
		gbc.gridx = GridBagConstraints.RELATIVE; 
		gbc.gridy = GridBagConstraints.RELATIVE; 
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 2; 
		gbc.anchor = GridBagConstraints.NORTHWEST; 
		gbc.fill = GridBagConstraints.BOTH; 
		gbc.insets = RmaInsets.INSETS5505;
	
		
		// The scripts panel is wrapped in a scroll pane and given vertical weight, so it takes
		// spare height, while the combo panel below has weighty 0 and only stretches horizontally.
		_scriptsPanel = new ScriptsJPanel(WatershedScripts.DATA_ACQ);
		// The same constraints object is reused for each component, so every field is set again,
		// and REMAINDER puts each component on its own row.
		gbc.gridx = GridBagConstraints.RELATIVE; 
		gbc.gridy = GridBagConstraints.RELATIVE; 
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1; 
		gbc.anchor = GridBagConstraints.NORTHWEST; 
		gbc.fill = GridBagConstraints.BOTH; 
		gbc.insets = RmaInsets.INSETS5505;
		add(new JScrollPane(_scriptsPanel), gbc);

		_iconComboBoxesPanel = new RtsIconComboboxPanel(1,this);
		gbc.gridx = GridBagConstraints.RELATIVE; 
		gbc.gridy = GridBagConstraints.RELATIVE; 
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST; 
		gbc.fill = GridBagConstraints.HORIZONTAL; 
		gbc.insets = RmaInsets.INSETS5555;
		add(_iconComboBoxesPanel,gbc);
		
		updateDataValidationButton();
	}

	protected void addListeners() 
	{
		super.addListeners();
		
		// Registering this tab makes timeWindowChanged run whenever the panel applies a new
		// window.
		_timeWindowPanel.addTimeWindowContainerListener(this);
		ServerSuiteUtil.addListener(new ServerSuiteListener() 
		{
			public void serverStateChanged(ServerSuiteStatus status) 
			{
				updateDataValidationButton();
			}
		});
	}

	protected boolean updateDataValidationButton() 
	{
		boolean available = true;
		return available;
	}
	
	@Override
	public DataAcqTab clone(JFrame parentFrame)
	{
		// The constructor resets the shared _currentTime. The enabled flag, then the time-window
		// contents, then the icon combo state are copied into the new tab.
		DataAcqTab tab = new DataAcqTab();
		tab._timeWindowPanel.setEnabled(this._timeWindowPanel.isEnabled());
		_timeWindowPanel.copyTo(tab._timeWindowPanel);
		_iconComboBoxesPanel.clone(tab._iconComboBoxesPanel);
		return tab;
	}
	
	@Override
	public DataAcqTab clone()
	{
		return clone(null);
	}
	
	public String getTabTitle()
	{
		return _title;
	}

	
	/**
	 * This is built once on the first getLookup call, and _mode stays null until then, so the
	 * getTimeWindow methods call getLookup first.
	 */
	Lookup mLookup = null;
	
	DataAcquisitionTabIconMode _mode = null;

	@Override
	public Lookup getLookup() {
		if( mLookup == null) {
			// The provider is bound to this tab, and only the first icon location set of the
			// current project is used. With no project or an empty list, the mode has no set.
			_mode = new DataAcquisitionTabIconMode(this, null, new TimeWindowProviderImpl(this));
			Project currentProject = Project.getCurrentProject();
			if (currentProject != null) {
				List<IconLocationSet> ilsList = currentProject.getManagerListForType(IconLocationSet.class);
				IconLocationSet ils = null;
				if (ilsList != null && !ilsList.isEmpty()) {
					ils = ilsList.get(0);
					_mode.setIconLocationSet(ils);
				}
			}
			mLookup = Lookups.fixed(new Object [] { _mode, IconModuleNamesProviderImpl.getInstance(), new BrowseDSS()});
		}
		return mLookup;
	}

	@Override
	protected DataTimeWindow getTimeWindowFromWatershed(Project proj) 
	{
		// A stored preferences node takes precedence over the watershed's own window, and a
		// project that is not a Watershed and has no stored node yields null.
		Preferences dtwNode = getDataTimeWindowPrefs(false, proj);
		if(dtwNode != null)
		{
			DataTimeWindow dtw = new DataTimeWindow();
			dtw.load(dtwNode);
			return dtw;
		}
		else if(proj instanceof Watershed) {
			Watershed watershed = (Watershed)proj;
			return watershed.getDataTimeWindow();
		}
		else
		{
			return null;
		}
	}

	public MapSchematic createNewMapSchematic( final String title )
	{
		RtsMapSchematic ms = new RtsMapSchematic( title, RtsTabType.DATA_ACQ );
		ms.addInternalFrameListener( new InternalFrameAdapter()
		{
			@Override
			public void internalFrameActivated( InternalFrameEvent e )
			{
				// On each activation the combo panel receives the layers of this map's icon glyph,
				// or null when the map has no icon glyph.
				IconGlyph glyph = (IconGlyph)ms.getMapPanel().
					findGlyphOfClass( IconGlyph.class.getName() );
				List layers = null;
				if( glyph != null )
				{
					layers = glyph.getIconLocationSet().getAllLayers();
				}
				_iconComboBoxesPanel.setLayers(layers);	
			}	
		});
		
		// The sync is queued on the event thread, so it runs after the current event finishes and
		// the returned map exists.
		java.awt.EventQueue.invokeLater( new Runnable()
		{
			public void run()
			{
				_iconComboBoxesPanel.syncStateWithMaps();
			}
		});
		
		return ms;
	}

	public void timeWindowChanged(TimeWindowContainer twc) {
	
		DataTimeWindow dtw = twc.getDataTimeWindow();
		_currentTime.setCurrent();  // Since a new timewindow has been applied reset the timewindow current time
		// A non-null window is stored both in the preferences node and on the watershed, so
		// getTimeWindowFromWatershed finds it in preferences first next time.
		Watershed prj = (Watershed)RTS.getBrowserFrame().getCurrentProject();
		if( dtw != null )
		{
			Preferences prefsNode = getDataTimeWindowPrefs(true, prj);
			dtw.store(prefsNode);
			prj.setDataTimeWindow(dtw);
		}
		// Icons are refreshed here only when this tab is active, and a later updatePlotIcons call
		// applies the new window otherwise.
		if(RTS.getBrowserFrame().getActiveTab() == this)
		{
			updatePlotIconsActions(true);
		}
		
		
	}

	public RtsTabType getMapType()
	{
		return RtsTabType.DATA_ACQ;
	}

	public Icon getTabIcon()
	{
		return _icon;
	}
	
	public boolean watershedClosing() 
	{
		// Pending window edits are saved before the close, and the close is always allowed.
		if (isModified()) {
		timeWindowChanged(getTimeWindowPanel());
		}
		return true;
	}

	public void clearTab() 
	{
		super.clearTab();
	}

	public void watershedOpened() 
	{
		// _mode is null if getLookup never ran, and then only the icon-quality update below is
		// queued.
		if (_mode != null) {
		java.awt.EventQueue.invokeLater(new Runnable() {
		
			public void run() 
			{
				Project currentProject = Project.getCurrentProject();
				List<IconLocationSet> ilsList = currentProject.
					getManagerListForType(IconLocationSet.class);
				IconLocationSet ils = null;
				if (ilsList != null && !ilsList.isEmpty()) {
					ils = ilsList.get(0);
					_mode.setIconLocationSet(ils);
				}		
			}
		});
		}
		java.awt.EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				// Copies the watershed's icon quality information into the shared update service
				// before refreshing the button.
				IconUpdateService service = IconUpdateService.getDefault();
				if (service != null) {
					Project currentProject = Project.getCurrentProject();
					if(currentProject != null && (currentProject instanceof Watershed))
					{  

						Watershed watershed = (Watershed)currentProject;
						String iconQualityInfo = watershed.getIconQualityInformation();
						service.setIconQualityInfo(iconQualityInfo);
					}
				}
				updateDataValidationButton();
			}
		});
	}

	@Override
	public void updatePlotIcons() {
		updatePlotIconsActions(true);
	}

	/**
	 * Only the first RtsMapSchematic whose map type matches this tab's type is handled. The loop
	 * stops at it even when it has no icon glyph, and updatePlotIcons always passes true.
	 */
	private void updatePlotIconsActions(boolean forceUpdate) {
		IconUpdateService service = IconUpdateService.getDefault();
		Project currentProject = Project.getCurrentProject();
		List<IconLocationSet> ilsList = currentProject.
			getManagerListForType(IconLocationSet.class);
		if (ilsList != null && !ilsList.isEmpty()) {
			IconLocationSet ils = ilsList.get(0);
			Watershed watershed = (Watershed)Browser.getBrowserFrame().getCurrentProject();
			String iconQualityInfo = watershed.getIconQualityInformation();
			service.setIconQualityInfo(iconQualityInfo);
			
			RtsFrame rtsframe = (RtsFrame)Browser.getBrowserFrame();
			List<MapSchematic> maps = rtsframe.getMapSchematicList();
			for (int i = 0; i < maps.size(); ++i) {
				MapSchematic mapframe = maps.get(i);
				if((mapframe instanceof RtsMapSchematic) &&  
						this.getMapType().equals(((RtsMapSchematic)mapframe).getMapType()))
				{
					IconGlyph mapGlyph = (IconGlyph) mapframe.getMapPanel().
						findGlyphOfClass(IconGlyph.class.getName());
					if (mapGlyph != null) {
						mapGlyph.updatePlotIconsActions(forceUpdate);
						((RtsMapSchematic)mapframe).getMapPanel().paintMap();
					}
					break;
				}
			}
		}		
	}

	private class TimeWindowProviderImpl implements TimeWindowProvider 
	{

		DataAcqTab mDataAcqTab;
		public TimeWindowProviderImpl(DataAcqTab dataAcqTab) {
			mDataAcqTab = dataAcqTab;
		}
		
		public void getTimeWindow(HecTime startTime, HecTime endTime) 
		{
			// If the tab or its panel is missing, the caller's times are left untouched.
			if (mDataAcqTab == null)
				return;
			
			if (mDataAcqTab.getTimeWindowPanel() == null)
				return;
			
			//If all else fails.
			endTime.setCurrent();
			// The default is end = now and start = five days earlier. It stays when there is no
			// window, when either relative amount is invalid, or when a specific date is missing
			// or undefined.
			startTime.set(endTime);
			startTime.subtractDays(5);
			
			DataTimeWindow dataTimeWindow = 
				mDataAcqTab.getTimeWindowPanel().getDataTimeWindow();
			if (dataTimeWindow == null)
				return;
			
			DataTimeWindow.TimeWindowType type = dataTimeWindow.getTimeWindowType();
			if (type == DataTimeWindow.TimeWindowType.RELATIVE) {
				int relativeLookAheadAmount = dataTimeWindow.getRelativeLookAheadAmount();
				int relativeLookbackAmount = dataTimeWindow.getRelativeLookbackAmount();
				if (!(RMAConst.isValidValue(relativeLookAheadAmount) 
						&& RMAConst.isValidValue(relativeLookbackAmount))) {
					return;
				}
				// Both ends start at the shared _currentTime, converted from the JVM default zone
				// into the project zone, and then end moves forward by the look-ahead and start
				// back by the lookback.
				startTime.set(_currentTime);
				endTime.set(_currentTime);
				HecTime.convertTimeZone(startTime, java.util.TimeZone.getDefault(),
					Project.getCurrentProject().getTimeZone());
				HecTime.convertTimeZone(endTime, java.util.TimeZone.getDefault(),
					Project.getCurrentProject().getTimeZone());
				TimeIncrementType relativeLookbackType = dataTimeWindow.getRelativeLookbackType();
			
				TimeIncrementType relativeLookAheadType = dataTimeWindow.getRelativeLookAheadType();

				// The products are computed as long to avoid int overflow, then cut to whole
				// seconds. For example, an amount of 6 with a type whose getMilliseconds is
				// 3,600,000 gives 21,600,000 ms, so 21,600 seconds are added.
				long millisecLookAhead = (long) relativeLookAheadAmount * relativeLookAheadType.getMilliseconds();
				long millisecLookBack = (long) relativeLookbackAmount * relativeLookbackType.getMilliseconds();
				endTime.addSeconds((int) (millisecLookAhead / 1000));
				startTime.subtractSeconds((int) (millisecLookBack / 1000));
			}
			else if (type == DataTimeWindow.TimeWindowType.SPECIFIC) {
				HecTime endDateTime = dataTimeWindow.getEndDateTime();
				HecTime startDateTime = dataTimeWindow.getStartDateTime();
				// Both dates must be non-null and defined, or the five-day default is kept.
				if (endDateTime != null && endDateTime.isDefined()
						&& (startDateTime != null && startDateTime.isDefined())) {
						startTime.set(startDateTime);
						endTime.set(endDateTime);
				}
			}

			
		}

		/**
		 * Returns the project's zone when a project is open, and the JVM default zone otherwise.
		 */
		public TimeZone getTimeZone() {
			if (Project.getCurrentProject() != null) {
				TimeZone watershedTimeZone =
					Project.getCurrentProject().getTimeZone();
				return watershedTimeZone;
			}
			return TimeZone.getDefault();
		}

	}

	public void watershedSaving() 
	{
		// Persists pending edits the same way as watershedClosing, but without a veto result.
		if(isModified())
		{
			timeWindowChanged(getTimeWindowPanel());
		}
	}

	@Override
	public void saveState(Element root)
	{
		// The tab keeps its state in a "DataAcqTab" child of root, holding only the icon combo
		// state, and loadState reads back the same child.
		Element thisElem = new Element("DataAcqTab");
		root.addContent(thisElem);
		getIconComboPanel().saveState(thisElem);
	}

	@Override
	public void loadState(Document doc)
	{
		Element root = doc.getRootElement();
		// A missing root or child leaves the combo state as it is, with no error.
		if(root == null)
			return;
		Element thisElem = root.getChild("DataAcqTab");
		if(thisElem == null)
			return;
		getIconComboPanel().loadState(thisElem);
	}

	public void modeOpening() 
	{
		super.modeOpening();
	}

	public static class IconUpdateServiceListenerImpl implements UpdateServiceListener 
	{
		public void iconsUpdated() 
		{
			// Repaints only the active map window after icons are updated.
			BrowserFrame browserFrame = Browser.getBrowserFrame();
			MapSchematic activeMapWindow = browserFrame.getActiveMapWindow();
			if (activeMapWindow != null) {
				activeMapWindow.paintMap();
			}
		}		
	}

	@Override
	@Scriptable
	public boolean getTimeWindow(HecTime start, HecTime end) 
	{
		// A null argument returns false without changing anything. Otherwise the result is true
		// only if both times are defined after the provider fills them.
		if(start != null && end != null)
		{
			// makes sure _mode has been created
			getLookup();
			_mode.getTimeWindowProvider().getTimeWindow(start,end);
			return start.isDefined() && end.isDefined();
		}
		return false;
	}

	@Override
	@Scriptable
	public String getTimeWindowString() 
	{
		getLookup();
		HecTime startTime = new HecTime();
		HecTime endTime = new HecTime();
		_mode.getTimeWindowProvider().getTimeWindow(startTime,endTime);

		// Both ends use the same dateAndTime format code and are joined with a semicolon.
		String tsstr = startTime.dateAndTime(104) + ";" + endTime.dateAndTime(104);
		return tsstr;
	}

	
	
	private boolean[] _valuesSet;
	/**
	 * The caller's array reference is kept as given, so later changes made by the caller show
	 * through getValueSet.
	 */
	public void setValueSet(boolean[] valuesSet)
	{
		_valuesSet = valuesSet;
	}
	public boolean[] getValueSet()
	{
		return _valuesSet;
	}
}
