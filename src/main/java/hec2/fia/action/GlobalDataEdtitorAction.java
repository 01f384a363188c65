/*
 * Menu action that opens one reused global data editor window for the current project. Each run
 * shows the wait cursor and creates the editor only on first use. It then loads the project's
 * Global Data manager into the editor and shows it, and shows nothing if the manager is missing.
 * The finally block restores the cursor even when opening throws.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec2.fia.model.GlobalData;
import hec2.fia.ui.GlobalDataEditor;
import hec2.fia.util.FiaI18n;
import hec2.fia.util.Icons;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

public class GlobalDataEdtitorAction extends BrowserAction
{

	GlobalDataEditor m_globalFrame = null;
	GlobalData m_globalData = null;

	public GlobalDataEdtitorAction() {
		super("", null, "GlobalDataEdtitorAction");
		
		putValue(NAME, FiaI18n.getI18n("Fia.globaldata.menu").getText());
		putValue(SMALL_ICON, Icons.WORLD_ICON);
		getActionList().add(this);
		
		setNeedsProject(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BrowserFrame bf = Browser.getBrowserFrame();
		try {
			if (bf != null) {
				bf.setWaitCursor();
			}
			openFIAGlobalDataEditor();

		} finally {
			if (bf != null) {
				bf.setDefaultCursor();
			}
		}
	}

	private void openFIAGlobalDataEditor() {
		if (m_globalFrame == null) {
			m_globalFrame = new GlobalDataEditor(Browser.getBrowserFrame(), false);
		}
		m_globalData = (GlobalData) Project.getCurrentProject().getManager("Global Data", GlobalData.class);

		if (m_globalData == null) {
			//Does not exist ---
			return;
		}

		m_globalFrame.setGlobalData(m_globalData);
		m_globalFrame.setVisible(true);
		// When the browser frame is hidden, bringing the editor to the front is posted to the
		// event queue, so it runs after the current event finishes.
		if (Browser.getBrowserFrame() != null && !Browser.getBrowserFrame().isVisible()) {
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					m_globalFrame.toFront();
				}
			});
		}
	}
}
