package hec2.wat;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.client.GuiDriver;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.editors.ModelAlternativeUsageReport;
import hec2.wat.editors.PluginInfoPage;
import hec2.wat.editors.WatPluginOptionsDialog;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.impl.scripting.ScriptingPlugin;
import hec2.wat.plugin.java.impl.scripting.editors.ScriptingPanel;
import hec2.wat.ui.NewWatProjectPanel;
import hec2.wat.util.WatI18n;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;

/** WAT's report, schematic-export and plug-in housekeeping jobs (W15-W18) from its menus on a study the test makes. */
public class WatReportsTest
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
			panel._namePanel.getNameField().setText("Reports");
			return null;
		});
		GuiDriver.click(panel, "OK");
		waitFor("new study", () -> "Reports".equals(Project.getCurrentProject().getName()));
	}

	/** The plug-in's New (its node's menu): a scripted model alternative of that name, saved from its editor. */
	static ModelAlternative scriptedAlternative(String name) throws Exception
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
		return plugin.getAlt(name).getModelAlt();
	}

	/** A simulation of the study running the programs in that order with those model alternatives. */
	static WatSimulation simulation(String name, String[] programs, ModelAlternative... malts) throws Exception
	{
		return onEdt(() -> {
			Project prj = Project.getCurrentProject();
			List<ProgramOrderItem> items = new ArrayList<>();
			for (String p : programs)
			{
				items.add(new ProgramOrderItem(p, true));
			}
			ProgramOrder po = new ProgramOrder(name + " order", "");
			po.setPrograms(items);
			WatSimulationContainer c = new WatSimulationContainer();
			c.setName(name);
			c.setProject(prj);
			c.setProgramOrder(po);
			prj.addManager(c);
			WatSimulation sim = new WatSimulation();
			sim.setName(name);
			sim.setDescription(name + " made by the test");
			sim.setProject(prj);
			sim.setModeAlternativeList(Arrays.asList(malts));
			sim.setSimulationContainer(c);
			c.addSimulation(sim);
			prj.addManager(sim);
			return sim;
		});
	}

	static <T extends Window> T waitForWindow(Class<T> cls) throws Exception
	{
		return waitFor(cls.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
			{
				if (cls.isInstance(w) && w.isShowing())
				{
					return cls.cast(w);
				}
			}
			return null;
		});
	}

	static List<Object> column(RmaJTable table, int col) throws Exception
	{
		return onEdt(() -> {
			List<Object> l = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++)
			{
				l.add(String.valueOf(table.getValueAt(r, col)));
			}
			return l;
		});
	}

	@Test
	public void w16UsageReportListsTheSimulationsUsingAModelAlternative() throws Exception
	{
		ModelAlternative doubler = scriptedAlternative("Doubler");
		ModelAlternative halver = scriptedAlternative("Halver");
		String scripting = ScriptingPlugin.getInstance().getName();
		simulation("Base", new String[] {scripting}, doubler);
		simulation("Both", new String[] {scripting, scripting}, doubler, halver);

		GuiDriver.clickMenu("modelAltUsageReportAction");
		ModelAlternativeUsageReport report = waitForWindow(ModelAlternativeUsageReport.class);
		RmaJTable table = GuiDriver.find(report, RmaJTable.class, t -> true);
		List<RmaJComboBox> combos = onEdt(() -> {
			List<RmaJComboBox> l = new ArrayList<>();
			GuiDriver.find(report, RmaJComboBox.class, c -> !l.add(c));
			return l;
		});
		onEdt(() -> {
			combos.get(0).setSelectedItem(WatPluginManager.getPlugin(scripting));
			combos.get(1).setSelectedItem(ScriptingPlugin.getInstance().getAlt("Halver").getModelAlt());
			return null;
		});
		assertEquals(Arrays.asList("Both"), column(table, 0));
		assertEquals("Both made by the test", column(table, 1).get(0));
		onEdt(() -> {
			combos.get(1).setSelectedItem(ScriptingPlugin.getInstance().getAlt("Doubler").getModelAlt());
			return null;
		});
		assertEquals(Arrays.asList("Base", "Both"), column(table, 0));
		GuiDriver.click(table, "Close");
		waitFor("closed", () -> !report.isShowing());
	}

	@Test
	public void w18PluginOptionsShowEveryPluginAndCheckPluginsNamesTheMissingOne() throws Exception
	{
		GuiDriver.clickMenu("pluginOptionsAction");
		WatPluginOptionsDialog options = waitForWindow(WatPluginOptionsDialog.class);
		JTabbedPane tabs = GuiDriver.find(options, JTabbedPane.class, t -> true);
		String infoTab = WatI18n.getI18n("PluginInfoPage.Name").getText();
		int tab = onEdt(() -> tabs.indexOfTab(infoTab));
		assertTrue(tab >= 0);
		RmaJTable plugins = GuiDriver.find((PluginInfoPage) tabs.getComponentAt(tab), RmaJTable.class, t -> true);
		List<Object> expected = new ArrayList<>();
		WatPluginManager.getPlugins().forEach(p -> expected.add(String.valueOf(p)));
		waitFor("plug-in rows", () -> plugins.getRowCount() == expected.size());
		assertEquals(new HashSet<>(expected), new HashSet<>(column(plugins, 0)));
		GuiDriver.click(tabs, "Cancel");
		waitFor("closed", () -> !options.isShowing());

		simulation("Sediment Run", new String[] {"Sediment Transport"});
		GuiDriver.clickMenu("checkPluginsAction");
		JOptionPane message = GuiDriver.waitForDialogWith(JOptionPane.class);
		String text = String.valueOf(message.getMessage());
		assertTrue(text, text.contains("Sediment Transport") && text.contains("Sediment Run"));
		GuiDriver.closeMessages();
	}
}
