/*
 * Opens the WAT plugin options dialog over the WAT frame each time the action fires. Constructing
 * the dialog is all this class does, so any display is handled by the dialog itself.
 */
package hec2.wat.action;

import com.rma.client.BrowserAction;

import hec2.wat.WAT;
import hec2.wat.editors.WatPluginOptionsDialog;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

public class PluginOptionsAction extends BrowserAction {

	public PluginOptionsAction() {
		super(WatI18n.getI18n("Wat.Plugin.Options"), null, "pluginOptionsAction");
	}

	public void actionPerformed(ActionEvent e) {
		displayPluginOptions();
	}

	private void displayPluginOptions() {
		new WatPluginOptionsDialog(
				WAT.getWatFrame());
	}
}
