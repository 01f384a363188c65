/*
 * Shows the model alternative key editor for the current watershed's ModelAltKeyMgr, switching the
 * main frame to its watershed tab first. The PanelEditor is created on the first call and kept in
 * a field. It is refilled from the key manager each time it is shown. After a save, every
 * ModelAltContentNodeImpl in the project tree refreshes its key.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.editors.PanelEditor;

import hec.event.SaveEventListener;

import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.editors.ModelAltKeyPanel;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.ui.ModelAltContentNodeImpl;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

public class ModelAltKeyEditorAction extends BrowserAction
{
	private PanelEditor _keyEditor;

	/**
	 * Constructor
	 */
	public ModelAltKeyEditorAction()
	{
		super(RtsI18n.getI18n("RtsFrame.Editor.ModelAltKey"), null, "modelAltKeyEditorAction");
		this.setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		RtsFrame frame = RTS.getBrowserFrame();
		// select watershed tab
		if ( frame.getActiveTab() != frame.getWatershedTab() )
		{
			RTS.getBrowserFrame().setActiveTab(frame.getWatershedTab());
		}
		
		// The cast requires the current project to be a Watershed.
		Watershed watershed = (Watershed) Browser.getBrowserFrame().getCurrentProject();
		ModelAltKeyMgr keyMgr = watershed.getKeyManager();

		// The panel is built with the key manager current on the first call. Later calls only
		// refill the form through fillForm with the then-current manager.
		if ( _keyEditor == null )
		{
			// create key editor
			_keyEditor = new PanelEditor(Browser.getBrowserFrame(), false);
			ModelAltKeyPanel panel = new ModelAltKeyPanel(_keyEditor, keyMgr);
			_keyEditor.addPanel(panel); // set main panel
			_keyEditor.pack(); // get preferred size
			// pack computes a preferred size, but the fixed 500 by 400 size set right after is
			// what the editor shows.
			_keyEditor.setSize(500, 400);
			// set title from i18n property
			_keyEditor.setTitle(RtsI18n.getI18n("ModelAltKey.Editor.Title").getText());
			
		}
		// show editor
		_keyEditor.fillForm(keyMgr);
		_keyEditor.setVisible(true);

		// A new save listener is added on each call, so after three calls a single save runs
		// updateModelAlternativeNodes three times.
		_keyEditor.addSaveListener(new SaveEventListener()
		{
			public void saveActionPerformed(Object source) {
				updateModelAlternativeNodes();
			}
		});
	}

	private void updateModelAlternativeNodes(){
		List<MutableTreeNode> modelAltNodes = Browser.getBrowserFrame().getProjectTree().getNodesOfType(ModelAltContentNodeImpl.class);
		// A null result from the tree leaves the nodes untouched; the instanceof check skips any
		// node of another class.
		if ( modelAltNodes == null ) return;
		for (int i = 0; i < modelAltNodes.size(); i++){
			MutableTreeNode node = modelAltNodes.get(i);
			if ( node instanceof ModelAltContentNodeImpl ){
				ModelAltContentNodeImpl macNode = (ModelAltContentNodeImpl) node;
				macNode.updateKey();
			}
		}
	}
}
