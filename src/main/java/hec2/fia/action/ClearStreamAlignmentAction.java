/*
 * Menu action that deletes all data in the supplied stream alignment after the user confirms a
 * warning. It then marks the alignment modified and repaints every map schematic in the browser so
 * the cleared alignment is redrawn.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.fia.util.FiaI18n;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class ClearStreamAlignmentAction extends AbstractAction {

	/**
	 * Set once by the constructor; a null value makes the action return without showing the
	 * warning.
	 */
	StreamAlignmentIfc _streamAlignment = null;
	
	public ClearStreamAlignmentAction(StreamAlignmentIfc streamAlignment)
	{
		putValue(NAME, FiaI18n.getI18n("Fia.ClearMenu").getText());
		putValue(SMALL_ICON,FiaI18n.getI18n("Fia.ClearMenu").getIcon());
		
		_streamAlignment = streamAlignment;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(_streamAlignment == null) return;
		String warning = FiaI18n.getI18n("Fia.streamalignment.clear.warning").getText();
		warning = FiaI18n.getI18n("Fia.delete.warning").format(warning);
		Frame f= Browser.getBrowserFrame();
		int results = RMAIO.postYesNoWarning(f, warning);
		// Any result other than yes means the user did not accept the warning, so nothing is deleted.
		if(results!=JOptionPane.YES_OPTION)return;
		_streamAlignment.deleteAll();
		_streamAlignment.setModified(true);
		
		List<MapSchematic> maps = Browser.getBrowserFrame().getMapSchematicList();
		// The null check in the loop condition skips repainting when the browser has no schematic
		// list; null entries in the list are skipped too.
		for(int i=0; maps!=null && i< maps.size();i++){
			MapSchematic ms = maps.get(i);
			if(ms!=null){
				ms.getMapPanel().paintMap();
			}
		}
	}

}
