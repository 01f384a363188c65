/*
 * Icon mode for the data acquisition tab, named by that tab's title, that builds the right-click
 * menus and default actions for map icons. Each action it creates shares one fixed pool of five
 * threads, plus this mode's icon location set and time window provider. Before building a menu or
 * a default action, it sets the glyph's icon location set to the glyph's mode and icon type. Menus
 * hold groups for active data and for all data, a legend entry, photos and scripts.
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

import hec2.rts.ui.DataAcqTab;
import hec2.rts.ui.RtsTabType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJPopupMenu;

public class DataAcquisitionTabIconMode extends AbstractIconMode implements Mode, IconTimeWindowService {

	/**
	 * One pool of five threads per mode instance runs the work of every plot, tabulate, Excel and
	 * edit action this mode creates.
	 */
	private final ExecutorService _executorService = Executors.newFixedThreadPool(5);

	DataAcqTab mDataAcqTab = null;
	/**
	 * The actions are given this field, set by the constructor or setIconLocationSet, not the
	 * glyph's own set.
	 */
	IconLocationSet mIconLocationSet = null;
	TimeWindowProvider mTwProvider =null;

	public DataAcquisitionTabIconMode(DataAcqTab dataAcqTab, IconLocationSet iconLocationSet, TimeWindowProvider twProvider) {
		mDataAcqTab = dataAcqTab;
		mIconLocationSet = iconLocationSet;
		mTwProvider = twProvider;
	}

	public void setIconLocationSet(IconLocationSet iconLocationSet) {
		mIconLocationSet = iconLocationSet;
	}

	@Override
	public String getName() {
		return mDataAcqTab.getTabTitle();
	}

	@Override
	public TimeWindowProvider getTimeWindowProvider() {
		return mTwProvider ;
	}


	@Override
	public JPopupMenu createPopupMenu(IconGlyph iconGlyph, IconNode node) {
		// The glyph's set is switched to the glyph's mode only when it is not already the current
		// mode; the icon type is always set.
		Mode currentMode = iconGlyph.getMode();
		IconLocationSet iconLocationSet = iconGlyph.getIconLocationSet();
		if (!iconLocationSet.isCurrentMode(currentMode)){
			iconLocationSet.setCurrentModule(currentMode);
		}
		String iconType = iconGlyph.getIconType();
		iconLocationSet.setCurrentIconType(iconType);

		RmaJPopupMenu menu = new RmaJPopupMenu(node.getName());
		// put the name of the icon at the top of the popup menu.
		menu.add(new JMenuItem(node.getName()));
		menu.addSeparator();

		// The counts decide the groups. With 2 active of 5 valid, both the active group (flag
		// true) and the all-data group (flag false) appear; with 3 of 3, only the active group;
		// with 0 of 0, only photos and scripts.
		int numberActiveDataSets = node.getActiveDataNameList().size();
		int numberTotalDataSets = node.getAllValidDataNameList().size();
		if (numberActiveDataSets > 0) {
			// Plot of active data only
			menu.add(new PlotIconAction(_executorService, mIconLocationSet, node, mTwProvider, true));
			menu.add(new TabulateIconAction(_executorService, mIconLocationSet, node, mTwProvider, true));
			menu.add(new PlotFromExcelAction(_executorService, mIconLocationSet, node, mTwProvider, true));
			menu.addSeparator();
			menu.add(new GraphicalEditAction(_executorService, mIconLocationSet, node, mTwProvider, true));
			menu.addSeparator();
		}
		// Boolean.getBoolean reads the system property, so starting with
		// -Dicon.plot.all.disabled=true removes the all-data group.
		if (numberActiveDataSets != numberTotalDataSets && !Boolean.getBoolean("icon.plot.all.disabled")) {
			// Plot all defined timeseries regardless of active state.
			menu.add(new PlotIconAction(_executorService, mIconLocationSet, node, mTwProvider, false));
			menu.add(new TabulateIconAction(_executorService, mIconLocationSet, node, mTwProvider, false));
			menu.add(new PlotFromExcelAction(_executorService, mIconLocationSet, node, mTwProvider, false));
			menu.addSeparator();

			menu.add(new GraphicalEditAction(_executorService, mIconLocationSet, node, mTwProvider, false));
			menu.addSeparator();
		}
		// The legend is offered whenever the node has any valid data, active or not.
		if (numberTotalDataSets > 0){
			menu.add( new ShowIconLegendAction(node, RtsTabType.DATA_ACQ.toString()));
		}

		// Photo entries and then matching scripts always go at the end of the menu.
		adddViewPhotoAndDocs(menu, node, iconGlyph);
		addScripts(menu, node);

		return menu;
	}


	@Override
	public Action getDefaultAction(IconGlyph glyph, IconNode node) {
		Mode currentMode = glyph.getMode();
		IconLocationSet iconLocationSet = glyph.getIconLocationSet();
		if (!iconLocationSet.isCurrentMode(currentMode)){
			iconLocationSet.setCurrentModule(currentMode);
		}
		String iconType = glyph.getIconType();
		iconLocationSet.setCurrentIconType(iconType);
		// The default action, which doubleClickAction runs, plots active data only.
		return new PlotIconAction(_executorService, mIconLocationSet, node,mTwProvider, true);
	}

}
