/*
 * Supplies icon-map behavior for the forecast tab and resolves forecast-specific file and DSS path
 * tokens. Its popup and default actions first bring the glyph's location set in line with the
 * glyph's mode and icon type. They then build plot, tabulate, Excel and validation actions that
 * share one thread pool and the held location set and time window. The nested rectifier maps a
 * bare forecast.dss name into the current forecast's directory. It also replaces an F part made
 * only of percent signs with leading characters of a forecast run key. The run is found either
 * from the map window that shows a given plot icon or from the runs checked or visible on the
 * forecast tab.
 */
package hec2.rts.ui.iconmode;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;

import hec.heclib.dss.DSSPathname;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.UpdateServiceListener;
import hec.iconlocationset.action.PlotFromExcelAction;
import hec.iconlocationset.action.PlotIconAction;
import hec.iconlocationset.action.TabulateIconAction;
import hec.iconlocationset.cookies.IconTimeWindowService;
import hec.iconlocationset.cookies.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.map.PlotIconBase;
import hec.iconlocationset.model.DssPathTokenReplacement;
import hec.iconlocationset.model.FilenameTokenReplacement;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;

import hec2.rts.client.RTS;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.map.RtsMapSchematic;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.RtsTabType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJPopupMenu;

public class ForecastTabIconMode extends AbstractIconMode implements Mode, IconTimeWindowService {
	/**
	 * Passed to every action built here; at most five of their tasks run at a time.
	 */
	private final ExecutorService _executorService = Executors.newFixedThreadPool(5);
	ForecastTab mTab;
	IconLocationSet mIconLocationSet = null;
	TimeWindowProvider mTwProvider = null;
	
	public ForecastTabIconMode(ForecastTab tab, IconLocationSet iconLocationSet, TimeWindowProvider twProvider) {
		mTab = tab;
		mIconLocationSet = iconLocationSet;
		mTwProvider = twProvider;
	}
	
	public void setIconLocationSet(IconLocationSet ls) {
		mIconLocationSet = ls;
	}

	@Override
	public String getName(){
		return mTab.getTabTitle();
	}
	
	@Override
	public TimeWindowProvider getTimeWindowProvider(){
		return mTwProvider;
	}

	public JPopupMenu createPopupMenu(IconGlyph iconGlyph, IconNode node) {
        Mode currentMode = iconGlyph.getMode();
        IconLocationSet iconLocationSet = iconGlyph.getIconLocationSet();
        if( !iconLocationSet.isCurrentMode( currentMode ) ) {
            iconLocationSet.setCurrentModule( currentMode ) ;
        }
        String iconType = iconGlyph.getIconType();
        iconLocationSet.setCurrentIconType( iconType ) ;
        RmaJPopupMenu menu = new RmaJPopupMenu( node.getName() );
        menu.add( new JMenuItem( node.getName() ) ) ;
        menu.addSeparator();
        int numberActiveDataSets = node.getActiveDataNameList().size();
        int numberTotalDataSets = node.getAllValidDataNameList().size();
        // Active-only entries, followed after a separator by a Validate entry for the same active
        // data.
        if( numberActiveDataSets > 0 ){
            menu.add( new PlotIconAction( _executorService, mIconLocationSet, node, mTwProvider, true ) );
            menu.add( new TabulateIconAction( _executorService, mIconLocationSet, node, mTwProvider, true ) ) ;
            menu.add( new PlotFromExcelAction( _executorService, mIconLocationSet, node, mTwProvider, true ) ) ;
            menu.addSeparator();
			menu.add( new GraphicalEditAction( _executorService, mIconLocationSet, node, mTwProvider, true) );
            menu.addSeparator();
        }
        
        // Entries covering all valid data, shown only when some valid sets are inactive and the
        // system property icon.plot.all.disabled is not "true"; the validation entry here is
        // labeled Validate All.
        if( numberActiveDataSets != numberTotalDataSets && !Boolean.getBoolean("icon.plot.all.disabled") ){
            menu.add( new PlotIconAction( _executorService, mIconLocationSet, node, mTwProvider, false ) );
            menu.add( new TabulateIconAction( _executorService, mIconLocationSet, node, mTwProvider, false ) );
            menu.add( new PlotFromExcelAction( _executorService, mIconLocationSet, node, mTwProvider, false ) ) ;
            menu.addSeparator();
			menu.add( new GraphicalEditAction( _executorService, mIconLocationSet, node, mTwProvider, false) );
            menu.addSeparator();
        }
		
		adddViewPhotoAndDocs( menu, node, iconGlyph );
        addScripts(menu, node) ;
        return menu;
	}

	@Override
	public Action getDefaultAction( IconGlyph glyph, IconNode node ) {
        Mode currentMode = glyph.getMode();
        IconLocationSet iconLocationSet = glyph.getIconLocationSet();
        if( !iconLocationSet.isCurrentMode( currentMode ) ) {
            iconLocationSet.setCurrentModule( currentMode ) ;
        }
        String iconType = glyph.getIconType();
        iconLocationSet.setCurrentIconType( iconType ) ;

        // The default action plots active data only, after the same mode and icon-type sync as the
        // popup menu.
        return new PlotIconAction( _executorService, mIconLocationSet, node, mTwProvider, true );
    }
	
	public static class IconUpdateServiceListenerImpl implements UpdateServiceListener {

		public void iconsUpdated() {
			BrowserFrame bframe = Browser.getBrowserFrame();
			MapSchematic mschematic = bframe.getActiveMapWindow();
			if( mschematic != null ){
				mschematic.paintMap();
			}
		}
	}

	/**
	 * Simple rect(ifier) for forecast DSS file names. Depending on where a forecast icon resides, the
	 * forecast dss file may need to be adjusted based on the forecast run name. 
	 * Implements both interfaces for convenience.
	 */
	public static final class ForecastNameRectifier implements FilenameTokenReplacement, DssPathTokenReplacement {

		/**
		 * Only an exact, case-insensitive match of forecast.dss is rewritten, and any other path
		 * is returned as given. With a loaded forecast whose directory is D, the result is D, the
		 * platform separator, then the original text with its case kept. With no forecast loaded
		 * the name comes back unchanged.
		 */
		public String replaceTokens(String filepath) {
			String updatedString = filepath;
			if( "forecast.dss".equalsIgnoreCase(filepath) ){
				ForecastTab foreTab = RTS.getBrowserFrame().getForecastTab();
				Forecast foreModel = foreTab.getForecast();
				if( foreModel != null ){
					String foreDir = foreModel.getForecastDirectory();
					updatedString = foreDir + File.separator + filepath;
				}
			}
			return updatedString;
		}

		public String replaceDssTokens(ImageIcon image, String pathname) {
			DSSPathname parser = new DSSPathname(pathname);
			String fpart = parser.fPart();
			// regionMatches with length nChars compares the F part against the first nChars of the
			// nine-sign marker. F parts of one to nine percent signs qualify, while a longer F
			// part fails the bounds check; the nChars guard is needed because an empty F part
			// would match trivially.
			int nChars = fpart.length();
			final String MARKER = "%%%%%%%%%";
			if( (nChars != 0) && (fpart.regionMatches(0, MARKER, 0, nChars)) ){
				//forecast filename need to be replaced
				List<RtsMapSchematic> schematics = RtsMapSchematic.findMapWindowForType(RtsTabType.FORECAST);
				// Searches each forecast-type map window for the IconGlyph that holds this exact
				// plot icon object; the test is reference identity, not equals.
				for( MapWindow mwindow : schematics ){
					MapPanel panel = mwindow.getMapPanel();
					IconGlyph iconGlyph = (IconGlyph)panel.findGlyphOfClass(IconGlyph.class.getName());
					if( iconGlyph == null )
						continue;
					
					int nImages = iconGlyph.getNumPlotIcons();
					
					for(int j=0; j<nImages; ++j){
						//does the glyph contain the PlotIcon whose path is being resolved?
						PlotIconBase icon = iconGlyph.getPlotIcon(j);
						if( icon == image ){
							// The run comes from the ForecastRunGlyph in the same panel as the
							// matching icon. If that panel has none, or its map object is not a
							// ForecastRun, the search moves on and may end with the path
							// unchanged.
							ForecastRunGlyph foreGlyph = (ForecastRunGlyph)panel.findGlyphOfClass(ForecastRunGlyph.class.getName());
							if( foreGlyph != null ){
								//ok got the ForecastRunGlyph...get the ForecastRun on it
								MapObjectInterface mapobj = foreGlyph.getMap();
								if( mapobj instanceof ForecastRun ){
									ForecastRun foreRun = (ForecastRun)mapobj;
									String forecastKey = foreRun.getKey();
									if( forecastKey != null ){
										// Each percent sign stands for two key characters. For
										// example, four signs with a ten-character key make the F
										// part the key's first eight characters. If the key is
										// shorter than that, the F part keeps the signs, but the
										// path is still rebuilt and returned.
										int maxchars = 2 * nChars;
										if( maxchars <= forecastKey.length() ){
											fpart = forecastKey.substring(0,maxchars);
										}
										parser.setFPart(fpart);
										pathname = parser.toString();
										// Returns on the first matching icon; no later windows are
										// searched.
										return pathname;
									} else {
										String msg = "Attempting to replace token {0} in DSS Path {1}. ForecastRun: {2} has no Forecast Key so the token cannot be replaced";
										// A run with no key is only logged at INFO level; the
										// loops go on, and without another match the original path
										// is returned.
										Logger.getLogger(ForecastNameRectifier.class.getName() ).log(Level.INFO, msg, new String[]{fpart, pathname, foreRun.getName()});
									}
								}
							}
						}
					}
				}
			}

			return pathname;
		}
		
		/**
		 * Expands one path into one path per eligible forecast run. A path whose F part is not a
		 * percent-sign token comes back as a one-element list holding it unchanged.
		 */
		public List<String> replaceDssTokens(String origPath) {
			DSSPathname parser = new DSSPathname( origPath );
			String fpart = parser.fPart();
			int nChars = fpart.length();
			// Keeps the original token for the log message, because fpart is overwritten inside
			// the loop.
			final String fpartToken = fpart;
			String pathname = origPath;
			final String MARKER = "%%%%%%%%%";
			List<String> parsedPaths = new ArrayList<>();
			if( (nChars != 0) && (fpart.regionMatches(0, MARKER, 0, nChars)) ){
				// wildcard f-part (assumed to be "forecast name") needs to be expanded
				ForecastTab foreTab = RTS.getBrowserFrame().getForecastTab();
				Forecast foreModel = foreTab.getForecast();
				if( foreModel != null ){
					// A run is eligible when it is checked on the forecast tab or shown in the
					// active window. With no forecast loaded, or no eligible runs with keys, the
					// returned list is empty.
					List<ForecastRun> runs = foreModel.getForecastRuns();
					for( ForecastRun run : runs ){
						//only parse runs that are checked or shown in the active window
						if( foreTab.isForecastRunChecked(run) || foreTab.isForecastRunInActiveWindow(run) ){
							String forecastKey = run.getKey();
							if( forecastKey != null ){
								// Same rule of two key characters per percent sign; the one parser
								// is reused, so each run's F part replaces the previous one before
								// the path is rebuilt.
								int maxchars = 2 * nChars;
								if( maxchars <= forecastKey.length() ){
									fpart = forecastKey.substring(0,maxchars);
								}
								parser.setFPart(fpart);
								pathname = parser.toString();
								parsedPaths.add( pathname );
							} else {
								String msg = "Attempting to replace token {0} in DSS Path {1}. ForecastRun: {2} has no Forecast Key so the token cannot be replaced";
								Logger.getLogger(ForecastNameRectifier.class.getName() ).log(Level.INFO, msg, new String[]{fpartToken, pathname, run.getName()});
							}
						}
					}
				}
			} else {
				//no wildcards!
				parsedPaths.add( pathname );
			}
			
			return parsedPaths;
		}
	}

}
