package hec2.wat;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.client.GuiDriver;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.editors.AlternativeTableEditor;
import hec2.wat.editors.WatComputeProgressDialog;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.java.impl.scripting.ScriptingPlugin;
import hec2.wat.plugin.java.impl.scripting.editors.ScriptingPanel;
import hec2.wat.ui.NewWatProjectPanel;
import hec2.wat.ui.WatSimulationNode;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** WAT's compute jobs from its menus and tree nodes on a study the test makes: a simulation computed (W5), ... */
public class WatComputeTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startWatWithAStudy() throws Exception
	{
		WAT.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("studies");
		GuiDriver.clickMenu("newProjectAction");
		NewWatProjectPanel panel = GuiDriver.waitForDialogWith(NewWatProjectPanel.class);
		onEdt(() -> {
			panel.setDirectory(dir.getPath());
			panel._namePanel.getNameField().setText("Computes");
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Computes".equals(Project.getCurrentProject().getName()));
	}

	/** The scripting plug-in's New: a scripted model alternative, its script replaced by the one given. */
	static ModelAlternative scriptedAlternative(String name, String script) throws Exception
	{
		ScriptingPlugin plugin = ScriptingPlugin.getInstance();
		SwingUtilities.invokeLater(plugin::createModelAlt);
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		onEdt(() -> {
			panel.getNameField().setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
		ScriptingPanel editor = GuiDriver.waitForDialogWith(ScriptingPanel.class);
		GuiDriver.click(editor, "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		File py = new File(Project.getCurrentProject().getProjectDirectory(), "scripts/" + name + ".py");
		Files.write(py.toPath(), script.getBytes());
		return plugin.getAlt(name).getModelAlt();
	}

	@Test
	public void w5SimulationComputedFromItsNodeRunsTheScriptedModel() throws Exception
	{
		ModelAlternative malt = scriptedAlternative("Peak", "import os\n"
			+ "def computeAlternative(currentAlternative, computeOptions):\n"
			+ "\tflows = [310.0, 455.5, 298.25]\n"
			+ "\td = computeOptions.getRunDirectory()\n"
			+ "\tif not os.path.isdir(d): os.makedirs(d)\n"
			+ "\tf = open(os.path.join(d, 'peak.txt'), 'w')\n"
			+ "\tf.write(str(max(flows) * 2))\n"
			+ "\tf.close()\n"
			+ "\treturn True\n");
		WatJobsTest.programOrderOf("Scripting");
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		WatAnalysisPeriod period = WatJobsTest.newAnalysisPeriod("Flood1997", "01Jan1997", "31Jan1997");
		WatJobsTest.newSimulation("Peak97", base, period, "PEAK97", 0, malt);
		GuiDriver.click(ed.getContentPane(), "OK");
		WatSimulation sim = waitFor("simulation", () -> (WatSimulation) Project.getCurrentProject().getManager("Peak97", WatSimulation.class));

		MutableTreeNode node = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		assertTrue(String.valueOf(node), node instanceof WatSimulationNode);
		SwingUtilities.invokeLater(() -> ((WatSimulationNode) node).computeManager(null));
		WatComputeProgressDialog progress = waitFor("progress", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof WatComputeProgressDialog && ((WatComputeProgressDialog) w).getComputeResult() != null)
				{
					return (WatComputeProgressDialog) w;
				}
			}
			return null;
		});
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
		assertTrue(progress.getMessages(), progress.getMessages().contains("Computing Model Scripting, Peak"));
		assertTrue(sim.hasComputed());
		File peak = new File(sim.getSimulationDirectory(), "Scripting/peak.txt");
		assertEquals("911.0", new String(Files.readAllBytes(peak.toPath())));
		String log = new String(Files.readAllBytes(new File(sim.getLogFile()).toPath()));
		assertTrue(log, log.contains("Scripting"));
	}
}
