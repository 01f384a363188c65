/*
 * Adds a Tools menu action to the host browser that opens the stream CCP editor on the current
 * project's first stream alignment. The constructor does the registration, so creating an instance
 * is all that is needed. Without a browser frame or Tools menu, no action is added. Each use of
 * the action builds a new editor dialog.
 */
package hec2.plugin.streamCcpFixer;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.util.I18n;

import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.plugin.streamCcpFixer.ui.StreamCcpFixerEditor;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;

public class StreamCcpFixerPlugin
{
   private BrowserAction _action;
   
   public StreamCcpFixerPlugin()
   {
   	addActionToFrame();
   }
   
   private void addActionToFrame()
   {
   	// With no browser frame, for example when started through main, no action is created.
   	if (Browser.getBrowserFrame() == null) {
   		return;
   	}
		I18n i18n = StreamCcpFixerI18n.getI18n(StreamCcpFixerMessages.MENU);
    	
		_action = new BrowserAction(i18n, null, "stream/Ccp fixer") {
			public void actionPerformed(ActionEvent e)
			{
				displayStreamCcpDialog();
			}
		};
		
		_action.setNeedsProject(true);
		
		JMenu toolsMenu = Browser.getBrowserFrame().getToolsMenu();
		if (toolsMenu == null) {
			return;
		}
		toolsMenu.add(_action);
   }
   
   protected void displayStreamCcpDialog()
   {   	   	
		Project proj = Project.getCurrentProject();
   	if (proj.isNoProject()) {
   		return;
   	}
   	
		List<StreamAlignmentContainer> streamAligns = 
			proj.getManagerListForType(StreamAlignmentContainer.class);
		
		// A project with no stream alignments opens nothing, so get(0) below never sees an empty
		// list.
		if (streamAligns.size() == 0) {
			return;
		}

		// Only the first stream alignment of the project is edited
		StreamCcpFixerEditor editor = new StreamCcpFixerEditor(Browser.getBrowserFrame());
		// The cast throws ClassCastException if the container does not implement
		// StreamAlignmentIfc.
		editor.fillForm((StreamAlignmentIfc) streamAligns.get(0));
		editor.setVisible(true);
   }
	
	public static void main(String[] args)
	{
		new StreamCcpFixerPlugin();
	}
}
