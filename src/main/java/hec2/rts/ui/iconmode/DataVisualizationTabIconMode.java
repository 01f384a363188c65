/*
 * Supplies the icon-map behavior for the data visualization tab: a right-click menu and a default
 * action for an icon node, both shaped by the node's data-set counts. Each request first brings
 * the glyph's own location set in line with the glyph's mode and icon type. It then builds plot,
 * tabulate and Excel actions that share one thread pool and use the location set and time window
 * held here. The location set can be replaced through its setter, and only actions built after
 * that see the new one.
 */
package hec2.rts.ui.iconmode;

import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.action.PlotFromExcelAction;
import hec.iconlocationset.action.PlotIconAction;
import hec.iconlocationset.action.ShowIconLegendAction;
import hec.iconlocationset.action.TabulateIconAction;
import hec.iconlocationset.cookies.IconTimeWindowService;
import hec.iconlocationset.cookies.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;

import hec2.rts.ui.DataVisTab;
import hec2.rts.ui.RtsTabType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJPopupMenu;

public class DataVisualizationTabIconMode extends AbstractIconMode implements Mode, IconTimeWindowService {
	/**
	 * Passed to every action this mode builds; a fixed pool of five threads runs at most five of
	 * their tasks at a time.
	 */
	private final ExecutorService _executorService = Executors.newFixedThreadPool(5);
	DataVisTab mDataVisTab = null;
	private IconLocationSet mIconLocationSet;
	private TimeWindowProvider mTwProvider;

	public DataVisualizationTabIconMode(DataVisTab dataVisTab, IconLocationSet iconLocationSet, TimeWindowProvider twProvider) {
		mDataVisTab = dataVisTab;
		mIconLocationSet = iconLocationSet;
		mTwProvider = twProvider;
	}

	@Override
	public String getName(){
		return mDataVisTab.getTabTitle();
	}

	@Override
	public TimeWindowProvider getTimeWindowProvider(){
		return mTwProvider;
	}

	public JPopupMenu createPopupMenu(IconGlyph iconGlyph, IconNode node) {
        Mode currentMode = iconGlyph.getMode();
        IconLocationSet iconLocationSet = iconGlyph.getIconLocationSet();
        // The mode is switched only when it is not already current, but the icon type is set on
        // every call, so the location set reflects the clicked glyph before any action exists.
        if( !iconLocationSet.isCurrentMode( currentMode ) ) {
            iconLocationSet.setCurrentModule( currentMode ) ;
        }
        String iconType = iconGlyph.getIconType();
        iconLocationSet.setCurrentIconType( iconType ) ;
        RmaJPopupMenu menu = new RmaJPopupMenu( node.getName() );
        menu.add( new JMenuItem( node.getName() ) ) ;
        menu.addSeparator();
        // Example: 2 active of 5 valid data names gives the active-only block and the all-data
        // block; 0 of 0 gives neither block and no legend.
        int numberActiveDataSets = node.getActiveDataNameList().size();
        int numberTotalDataSets = node.getAllValidDataNameList().size();

        // Actions built with true work on the active data sets only.
        if( numberActiveDataSets > 0 ){
            menu.add( new PlotIconAction( _executorService, mIconLocationSet, node, mTwProvider, true ) );
            menu.add( new TabulateIconAction( _executorService, mIconLocationSet, node, mTwProvider, true ) ) ;
            menu.add( new PlotFromExcelAction( _executorService, mIconLocationSet, node, mTwProvider, true ) ) ;

            menu.addSeparator();
        }
        
        // Actions built with false cover all valid data sets; the block is hidden when the counts
        // are equal or when the system property icon.plot.all.disabled is "true".
        if( numberActiveDataSets != numberTotalDataSets && !Boolean.getBoolean("icon.plot.all.disabled") ){
            menu.add( new PlotIconAction( _executorService, mIconLocationSet, node, mTwProvider, false ) );
            menu.add( new TabulateIconAction( _executorService, mIconLocationSet, node, mTwProvider, false ) );
            menu.add( new PlotFromExcelAction( _executorService, mIconLocationSet, node, mTwProvider, false ) ) ;
            
            menu.addSeparator();
        }


        if( numberTotalDataSets > 0 ){
            menu.add( new ShowIconLegendAction( node, RtsTabType.DATA_VIS.toString()));
        }
        
        // Photo, document and script entries are appended after the data entries, whatever the
        // counts.
        adddViewPhotoAndDocs( menu, node, iconGlyph );
        addScripts(menu, node) ;
        return menu;
	}

	
	public void setIconLocationSet(IconLocationSet ils) {
		mIconLocationSet = ils;
	}

	@Override
	public Action getDefaultAction( IconGlyph glyph, IconNode node ){
        Mode currentMode = glyph.getMode();
		IconLocationSet iconLocationSet = glyph.getIconLocationSet();
        if( !iconLocationSet.isCurrentMode( currentMode ) ) {
            iconLocationSet.setCurrentModule( currentMode ) ;
        }
        String iconType = glyph.getIconType();
        iconLocationSet.setCurrentIconType( iconType ) ;

        // The default action plots the active data sets only, after the same mode and icon-type
        // sync as the popup menu.
        return new PlotIconAction( _executorService, mIconLocationSet, node, mTwProvider, true );
    }
	
}
