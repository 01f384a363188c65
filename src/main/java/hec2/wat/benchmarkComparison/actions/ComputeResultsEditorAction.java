/*
 * Browser action that opens a new, empty compute-testing configuration file editor each time it is
 * triggered; setNeedsProject marks it as needing an open project.
 */
package hec2.wat.benchmarkComparison.actions;

import com.rma.client.BrowserAction;

import hec2.wat.benchmarkComparison.editors.ComputeConfigFileEditor;
import hec2.wat.benchmarkComparison.util.BenchmarkComparisonI18n;

import java.awt.event.ActionEvent;

public class ComputeResultsEditorAction extends BrowserAction
{

	public ComputeResultsEditorAction()
	{
		super(BenchmarkComparisonI18n.getI18n("ComputeTesting.Action.ConfigEditor"), null,"computeResultsConfigEditorAction");
		// This flag is set on the action itself, so the requirement is checked before
		// actionPerformed ever builds the editor.
		setNeedsProject(true);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ComputeConfigFileEditor editor = new ComputeConfigFileEditor();
		editor.setVisible(true);
	}
}
