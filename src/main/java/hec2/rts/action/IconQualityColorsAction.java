/*
 * Opens a modal QualityColorBarEditor on the current watershed's icon quality string. As the
 * IQualityColorBar callback, this class also writes edited settings back to that watershed. The
 * static _qualityInfo keeps the last string read or set and is shared by all instances.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import hec.dataui.tx.client.IQualityColorBar;
import hec.dataui.tx.client.QualityColorBarEditor;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;

public class IconQualityColorsAction extends BrowserAction implements IQualityColorBar
{
	QualityColorBarEditor _editor;
	/**
	 * This default is replaced by the watershed's own string each time the action runs.
	 */
	static String _qualityInfo = "No Report Time,3,No Report,Magenta";
	
	public IconQualityColorsAction()
	{
		super(RtsI18n.getI18n("IconQualityColors.Menu"), null, "iconQualityColorsAction");
		this.setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		// The cast requires the current project to be a Watershed; any other project type throws
		// ClassCastException here.
		Watershed watershed = (Watershed) Browser.getBrowserFrame().getCurrentProject();
		_qualityInfo = watershed.getIconQualityInformation();
		_editor = new QualityColorBarEditor(this, Browser.getBrowserFrame(), _qualityInfo);
		_editor.setEditable(true);
		_editor.setLocation(200,200);
		_editor.setModal(true);
		_editor.setVisible(true);
	}

	/**
	 * Stores the icon quality information and passes it to the current watershed.
	 *
	 * @param s
	 */
	public void setIconQualityInformation(String s)
	{
		_qualityInfo = s;
		Watershed watershed = (Watershed) Browser.getBrowserFrame().getCurrentProject();
		watershed.setIconQualityInformation(s);
	}

}
