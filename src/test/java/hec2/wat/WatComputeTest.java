/*
 * Drives a running WAT application through its menus, dialogs, tree nodes and editors. The tests
 * build scripted, sampler, fragility and time-window modifier alternatives and simulations,
 * compute them, and check the files, DSS records and messages that result. One study is made
 * before any test runs and every test adds to it, so each test gives its alternatives, periods and
 * simulations names that no other test uses. Each static helper opens one editor, fills it on the
 * event dispatch thread through GuiDriver, and closes it with OK or Save. It then waits for the
 * model object left behind, which later helpers and tests build on. Actions that open modal
 * dialogs are posted with invokeLater, so the test thread stays free to wait for the dialog and
 * drive it.
 */
package hec2.wat;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.client.GuiDriver;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.timewindow.filter.TimeFilterEnum;
import hec2.plugin.timewindow.ui.CompositeTimeModifierPanel;
import hec2.plugin.timewindow.ui.TimeFilterPanel;
import hec2.wat.client.ComputeFRMSimulationDialog;
import hec2.wat.editors.AlternativeTableEditor;
import hec2.wat.editors.WatComputeProgressDialog;
import hec2.wat.editors.DependencyGraphEditor;
import hec2.wat.editors.dependency.DependencyGraphPanel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;
import hec2.wat.editors.skiprules.LogicalExpressionPanel;
import hec2.wat.editors.skiprules.RulesTableModel;
import hec2.wat.editors.skiprules.SkipModelsPanel;
import hec2.wat.editors.skiprules.SkipRulesEditor;
import hec2.wat.editors.skiprules.SkipRulesPanel;
import com.rma.model.ManagerProxy;
import hec2.model.DataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.wat.editors.modellinking.ModelLinkingEditor;
import hec2.wat.model.WatModelLinkingManager;
import hec2.wat.editors.simulation.DefaultModelAltListEditor;
import hec2.wat.editors.simulation.SimulationContainerGeneralPanel;
import hec2.wat.editors.simulation.SimulationEditor;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.ui.ComputeColorPrefs;
import hec2.wat.plugin.hs.editors.HydrologicSamplingEditor;
import hec2.wat.plugin.java.impl.scripting.ScriptingPlugin;
import hec2.wat.plugin.java.impl.scripting.editors.ScriptingPanel;
import hec2.wat.ui.WatSimulationNode;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import rma.swing.RmaJIntegerField;
import rma.swing.RmaJIntegerSetField;
import rma.swing.RmaJTextField;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** WAT's compute jobs from its menus and tree nodes on a study the test makes: a simulation computed (W5), ... */
public class WatComputeTest
{
	/** The seed of the FRA computes on sampled events. */
	static final int SEED = 7;

	/**
	 * As a class rule, the folder lasts until every test of the class has run, so the one study
	 * kept in it outlives each single test.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startWatWithAStudy() throws Exception
	{
		// The application is started inside this JVM. waitForFrame holds the test until the main
		// frame exists, since every later step works through that frame.
		WAT.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("studies");
		// Every test works in this one study, named Computes, under the temporary folder's studies
		// directory.
		GuiDriver.newWatStudy(dir, "Computes");
	}

	/** The scripting plug-in's New: a scripted model alternative, its script replaced by the one given. */
	static ModelAlternative scriptedAlternative(String name, String script) throws Exception
	{
		ScriptingPlugin plugin = ScriptingPlugin.getInstance();
		// createModelAlt opens the naming dialog, so it is posted to the event queue. This thread
		// then waits for that dialog instead of being held by it.
		SwingUtilities.invokeLater(plugin::createModelAlt);
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		// Component text is set on the event thread. onEdt runs the lambda there and hands back
		// its result, which is null here.
		onEdt(() -> {
			panel.getNameField().setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
		ScriptingPanel editor = GuiDriver.waitForDialogWith(ScriptingPanel.class);
		GuiDriver.click(editor, "OK");
		// The script file is written only once the editor has closed, at scripts/<name>.py in the
		// study, so the script given is what the alternative runs.
		waitFor("editor closed", () -> !editor.isShowing());
		File py = new File(Project.getCurrentProject().getProjectDirectory(), "scripts/" + name + ".py");
		Files.write(py.toPath(), script.getBytes());
		// The plugin's alternative of that name yields the model alternative that simulations list
		// and compute.
		return plugin.getAlt(name).getModelAlt();
	}

	/**
	 * Polls every open window for a showing instance of cls. The lambda returns null until one
	 * appears, so the wait goes on, and the wait is labelled with the class's simple name.
	 */
	static <W extends Window> W showing(Class<W> cls) throws Exception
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

	/** Edit > Hydrologic Sampler > New...: a sampler alternative, its editor closed with OK. */
	static ModelAlternative samplerAlternative(String name) throws Exception
	{
		// The plugin's own name is the Edit menu's entry, so the menu path follows that name
		// instead of a fixed label.
		GuiDriver.clickMenuPath("Edit", HydrologicSamplingPlugin.getInstance().getName(), "New...");
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		onEdt(() -> {
			panel.getNameField().setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The sampler editor is found as a showing window rather than as a panel inside a dialog,
		// and it is closed with OK on its content pane.
		HydrologicSamplingEditor editor = showing(HydrologicSamplingEditor.class);
		GuiDriver.click(editor.getContentPane(), "OK");
		// The new alternative is looked up by name in the plugin's list and is null until it has
		// been added, so the wait ends only once OK has taken effect.
		return waitFor("sampler", () -> {
			for (ModelAlternative m : HydrologicSamplingPlugin.getInstance().getModelAlternatives(null))
			{
				if (name.equals(m.getName()))
				{
					return m;
				}
			}
			return null;
		});
	}

	/**
	 * The Alt Table Editor's New Simulation as an FRA simulation of the base alternative over a new
	 * period of one year: realizations of years years, hydrologic events from hs, the scripted model
	 * malt, whose window starts days earlier (relative modifier from the time-window modifier dialog).
	 */
	static FrmSimulation fraSimulation(String name, String period, ModelAlternative hs, int realizations, int years,
		ModelAlternative malt, int days, ModelAlternative... more) throws Exception
	{
		// The program order lists malt's program first and then the program of each model in more,
		// in the order given. For example, a scripted malt followed by two modifiers gives the
		// scripting program and then the modifier program twice.
		String[] order = new String[1 + more.length];
		for (int i = 0; i < order.length; i++)
		{
			order[i] = (i == 0 ? malt : more[i - 1]).getProgram();
		}
		WatJobsTest.programOrderOf(order);
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		// The base alternative is the first WatAlternative of the study's list, as in each
		// simulation helper here.
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		// The new analysis period runs one year, from 01Jan1997 to 01Jan1998.
		WatAnalysisPeriod ap = WatJobsTest.newAnalysisPeriod(period, "01Jan1997", "01Jan1998");
		GuiDriver.clickInDialog("New Simulation");
		SimulationContainerGeneralPanel g = GuiDriver.waitForDialogWith(SimulationContainerGeneralPanel.class);
		onEdt(() -> {
			// The check box named _runFrmCheck is clicked rather than set, so its listeners turn
			// the new simulation into an FRA one.
			GuiDriver.find(g, JCheckBox.class, c -> "_runFrmCheck".equals(c.getName())).doClick();
			// The sampler combo is the first combo whose first item is a ModelAlternative of the
			// sampler program, and hs is picked in it.
			GuiDriver.find(g, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof ModelAlternative
				&& HydrologicSamplingPlugin.getInstance().getName().equals(((ModelAlternative) c.getItemAt(0)).getProgram())).setSelectedItem(hs);
			// The predicate types into each integer field it is shown and returns false, so no
			// field is taken as the match. Its counter gives the first field years and each later
			// field realizations; for example, years 2 and realizations 2 type 2 into both.
			int[] i = {0};
			GuiDriver.find(g, RmaJIntegerField.class, f -> {
				f.setText(String.valueOf(i[0]++ == 0 ? years : realizations));
				return false;
			});
			return null;
		});
		Thread.sleep(500);
		onEdt(() -> {
			// The first text field of the dialog's window takes the simulation's name.
			GuiDriver.find(SwingUtilities.getWindowAncestor(g), JTextField.class, f -> true).setText(name);
			// Each combo is visited: one listing alternatives gets base, and one listing periods
			// gets ap. Setting null first makes the pick a change even when that item was already
			// selected, so the combo fires its selection events.
			GuiDriver.find(g, JComboBox.class, c -> {
				Object pick = c.getItemCount() > 0 && c.getItemAt(0) instanceof WatAlternative ? base
					: c.getItemCount() > 0 && c.getItemAt(0) instanceof WatAnalysisPeriod ? ap : null;
				if (pick != null)
				{
					c.setSelectedItem(null);
					c.setSelectedItem(pick);
				}
				return false;
			});
			return null;
		});
		Thread.sleep(500);
		// The models list editor is waited for, not found once, because it may be built only after
		// the alternative and period are picked.
		DefaultModelAltListEditor models = waitFor("models", () -> GuiDriver.find(g, DefaultModelAltListEditor.class, x -> true));
		JTable table = onEdt(() -> GuiDriver.find(models, JTable.class, x -> true));
		// the models table hides its last compute column
		assertEquals(0, (int) onEdt(() -> table.getColumnModel().getColumn(table.convertColumnIndexToView(4)).getWidth()));
		// The first RmaJTextField of the list editor takes the upper-cased name. Row 0, column 1
		// takes malt and rows 1 onward take the models of more. The editor of column 3 is a button
		// that opens the time-window modifier dialog, and it is returned for the click below.
		JButton modifier = onEdt(() -> {
			GuiDriver.find(models, RmaJTextField.class, f -> true).setText(name.toUpperCase());
			table.setValueAt(malt, 0, 1);
			for (int i = 0; i < more.length; i++)
			{
				table.setValueAt(more[i], i + 1, 1);
			}
			table.changeSelection(0, 3, false, false);
			table.editCellAt(0, 3);
			return (JButton) table.getEditorComponent();
		});
		// With days of 0 no modifier is set, and the model keeps the simulation's window.
		if (days != 0)
		{
			// The click opens a modal dialog, so it is posted and the dialog is waited for.
			SwingUtilities.invokeLater(modifier::doClick);
			CompositeTimeModifierPanel tw = GuiDriver.waitForDialogWith(CompositeTimeModifierPanel.class);
			onEdt(() -> {
				Container start = GuiDriver.find(tw, TimeFilterPanel.class, x -> "startPanel".equals(x.getName()));
				// A Relative filter on the start panel moves the model window's start by the day
				// count. For example, -2 starts the window two days before the simulation's start,
				// as the W3 test checks.
				GuiDriver.find(start, JComboBox.class, x -> true).setSelectedItem(TimeFilterEnum.Relative);
				GuiDriver.find(start, JSpinner.class, x -> true).setValue(days);
				return null;
			});
			GuiDriver.click(tw, "OK");
			// The cell reads Edit... until a modifier is stored. The wait therefore ends only once
			// the dialog is gone and the cell's text has changed.
			waitFor("modifier set", () -> !tw.isShowing() && !"Edit...".equals(String.valueOf(table.getValueAt(0, 3))));
		}
		GuiDriver.click(g, "OK");
		waitFor("editor closed", () -> !g.isShowing());
		// The Alt Table Editor is closed with OK, and then the new simulation is looked up by
		// name. The cast holds because the FRA box was ticked.
		GuiDriver.click(ed.getContentPane(), "OK");
		return waitFor("simulation", () -> (FrmSimulation) Project.getCurrentProject().getManager(name, WatSimulation.class));
	}

	/**
	 * Compute from the FRA simulation's node through the FRM compute dialog: output variables optional,
	 * and, given realizations ("2"), only those are run; gives the progress dialog once it has ended.
	 */
	/** An FRA compute keeping its event folders (the compute dialog's event-folders check box ticked). */
	static WatComputeProgressDialog fraCompute(FrmSimulation sim, String realizations) throws Exception
	{
		// Passes true, so the _deleteEventFoldersCheck box is ticked for this compute.
		return computeFra(sim, realizations, true);
	}

	/**
	 * Computes an FRA simulation from its tree node through the FRM compute dialog, then waits for
	 * the compute to end. Progress dialogs left by earlier computes of the same simulation are
	 * disposed first, since computed() picks a displayable one that has a result and would
	 * otherwise return an old one at once. A non-null realizations value limits the run to those
	 * numbers; for example, "2" runs only the second realization, while null runs them all.
	 */
	static WatComputeProgressDialog computeFra(FrmSimulation sim, String realizations, boolean keepEventFolders) throws Exception
	{
		for (Window w : Window.getWindows())
		{
			if (w instanceof WatComputeProgressDialog && ((WatComputeProgressDialog) w).getComputable() == sim)
			{
				onEdt(() -> {
					w.dispose();
					return null;
				});
			}
		}
		// The tree node may be built after the simulation exists, so it is waited for.
		MutableTreeNode node = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		// computeManager opens the compute dialog, so it is posted and this thread can drive the
		// dialog.
		SwingUtilities.invokeLater(() -> ((WatSimulationNode) node).computeManager(null));
		ComputeFRMSimulationDialog dlg = showing(ComputeFRMSimulationDialog.class);
		onEdt(() -> {
			// Output Variables Optional is ticked in every FRA compute run through this helper.
			// The event-folders box is set from the keepEventFolders argument.
			GuiDriver.find(dlg, JCheckBox.class, c -> "Output Variables Optional".equals(c.getText())).setSelected(true);
			GuiDriver.find(dlg, JCheckBox.class, c -> "_deleteEventFoldersCheck".equals(c.getName())).setSelected(keepEventFolders);
			if (realizations != null)
			{
				// Clicking Run Specified and setting the three-item mode combo to Realizations
				// makes the visible integer-set field take realization numbers.
				GuiDriver.find(dlg, JRadioButton.class, r -> r.getText().startsWith("Run Specified")).doClick();
				GuiDriver.find(dlg, JComboBox.class, c -> c.getItemCount() == 3).setSelectedItem("Realizations");
				GuiDriver.find(dlg, RmaJIntegerSetField.class, RmaJIntegerSetField::isShowing).setText(realizations);
			}
			return null;
		});
		// Next> moves to the report page. Its Compute button only appears then, so it is waited
		// for before the click.
		GuiDriver.click(dlg.getContentPane(), "Next>");
		waitFor("report", () -> GuiDriver.find(dlg, JButton.class, b -> "Compute".equals(b.getText())) != null);
		GuiDriver.click(dlg.getContentPane(), "Compute");
		return computed(sim);
	}

	/** The compute progress dialog of that simulation once its compute has ended. */
	static WatComputeProgressDialog computed(WatSimulation sim) throws Exception
	{
		// A window matches only while it is displayable, so disposed dialogs of earlier computes
		// are skipped. It also matches only once getComputeResult is non-null, which marks the end
		// of the compute.
		return waitFor("compute of " + sim, () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof WatComputeProgressDialog && w.isDisplayable() && ((WatComputeProgressDialog) w).getComputable() == sim
					&& ((WatComputeProgressDialog) w).getComputeResult() != null)
				{
					return (WatComputeProgressDialog) w;
				}
			}
			return null;
		});
	}

	/** A study simulation of the base alternative over a new period, running that scripted model. */
	static WatSimulation scriptedSimulation(String name, String period, ModelAlternative malt) throws Exception
	{
		// The program order holds a single scripting program.
		WatJobsTest.programOrderOf("Scripting");
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		WatAnalysisPeriod ap = WatJobsTest.newAnalysisPeriod(period, "01Jan1997", "31Jan1997");
		// malt is the simulation's only model, in a January 1997 period.
		WatJobsTest.newSimulation(name, base, ap, name.toUpperCase(), 0, malt);
		GuiDriver.click(ed.getContentPane(), "OK");
		return waitFor("simulation", () -> (WatSimulation) Project.getCurrentProject().getManager(name, WatSimulation.class));
	}

	/**
	 * Builds a Python compute script. flows is [310.0, 455.5, 298.25], the run directory is made
	 * if absent, and str(expression) is written to file there, so expression may use flows and
	 * computeOptions. For example, "max(flows) * 2" writes 911.0. The function returns True.
	 */
	static String script(String file, String expression)
	{
		return "import os\n"
			+ "def computeAlternative(currentAlternative, computeOptions):\n"
			+ "\tflows = [310.0, 455.5, 298.25]\n"
			+ "\td = computeOptions.getRunDirectory()\n"
			+ "\tif not os.path.isdir(d): os.makedirs(d)\n"
			+ "\tf = open(os.path.join(d, '" + file + "'), 'w')\n"
			+ "\tf.write(str(" + expression + "))\n"
			+ "\tf.close()\n"
			+ "\treturn True\n";
	}

	@Test
	public void w7ModelAlternativeComputedAloneFromTheSimulationComputeMenu() throws Exception
	{
		// min(flows) + 1 is 298.25 + 1, so low.txt should hold 299.25.
		ModelAlternative malt = scriptedAlternative("Low", script("low.txt", "min(flows) + 1"));
		WatSimulation sim = scriptedSimulation("Low97", "Low1997", malt);
		// buildComputeMenus gives the simulation's compute menu, whose item named after the model
		// alternative computes that model alone.
		JMenu menu = onEdt(() -> WatSimulationNode.buildComputeMenus(sim));
		JMenuItem item = onEdt(() -> GuiDriver.find(menu.getPopupMenu(), JMenuItem.class, m -> "Low".equals(m.getText())));
		// The compute is started by a posted click, so computed() below can watch for its end.
		SwingUtilities.invokeLater(item::doClick);
		WatComputeProgressDialog progress = computed(sim);
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
		// The script writes into the Scripting folder under the simulation directory, which is
		// this program's run directory.
		File low = new File(sim.getSimulationDirectory(), "Scripting/low.txt");
		assertEquals("299.25", new String(Files.readAllBytes(low.toPath())));
	}

	/** Edit > Model Linking: the editor's table of the inputs of the simulation's model of that name, once it lists them. */
	static JTable modelLinkingTable(WatSimulation sim, String model) throws Exception
	{
		// The editor is opened through its menu action.
		GuiDriver.clickMenu("modelLinkingAction");
		ModelLinkingEditor editor = showing(ModelLinkingEditor.class);
		JComboBox<?> sims = onEdt(() -> GuiDriver.find(editor.getContentPane(), JComboBox.class, c -> true));
		// Retried until the pick sticks, since the list may not yet hold the simulation when the
		// editor first shows.
		waitFor("simulation listed", () -> {
			// the list starts on its first simulation, whose models are listed once it is picked
			sims.setSelectedIndex(-1);
			sims.setSelectedItem(sim);
			return sims.getSelectedItem() == sim;
		});
		// The models combo is told apart from the simulations combo by its last item being a
		// MatchedProgramOrderItem. It is waited for because it fills only after the simulation is
		// picked.
		JComboBox<?> models = waitFor("models", () -> GuiDriver.find(editor.getContentPane(), JComboBox.class,
			c -> c.getItemCount() > 0 && c.getItemAt(c.getItemCount() - 1) instanceof MatchedProgramOrderItem));
		JTable table = onEdt(() -> {
			for (int i = 0; i < models.getItemCount(); i++)
			{
				// The item whose model alternative has the given name is picked. If none has that
				// name, the selection stays as it was.
				if (model.equals(((MatchedProgramOrderItem) models.getItemAt(i)).mAlt.getName()))
				{
					models.setSelectedIndex(i);
				}
			}
			return GuiDriver.find(editor.getContentPane(), JTable.class, t -> true);
		});
		// A single row means the table has been filled for the chosen model, since the tests give
		// each downstream model one input location.
		waitFor("input row", () -> table.getRowCount() == 1);
		return table;
	}

	/**
	 * A simulation of the base alternative running the two scripted models, down's input linked in
	 * the Model Linking editor (Edit > Model Linking) to up's output; the editor's Save, then File > Save.
	 */
	static WatSimulation linkedInTheEditor(String name, String period, ModelAlternative up, DataLocation output, ModelAlternative down) throws Exception
	{
		// Two scripted models are computed in order: up, then down.
		WatJobsTest.programOrderOf("Scripting", "Scripting");
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		WatAnalysisPeriod ap = WatJobsTest.newAnalysisPeriod(period, "01Jan1997", "31Jan1997");
		WatJobsTest.newSimulation(name, base, ap, name.toUpperCase(), 0, up, down);
		GuiDriver.click(ed.getContentPane(), "OK");
		WatSimulation sim = waitFor("simulation", () -> (WatSimulation) Project.getCurrentProject().getManager(name, WatSimulation.class));

		// The table lists down's inputs, and the window that holds the table is the linking
		// editor.
		JTable table = modelLinkingTable(sim, down.getName());
		ModelLinkingEditor editor = (ModelLinkingEditor) SwingUtilities.getWindowAncestor(table);
		JComboBox<?> models = onEdt(() -> GuiDriver.find(editor.getContentPane(), JComboBox.class,
			c -> c.getItemCount() > 0 && c.getItemAt(c.getItemCount() - 1) instanceof MatchedProgramOrderItem));
		onEdt(() -> {
			// The upstream item is the last one whose alternative is named like up. Row 0 gets
			// that model in column 2 and its output location in column 3. Both are model indices
			// converted to view columns, so moved columns still get the right cells.
			MatchedProgramOrderItem upper = null;
			for (int i = 0; i < models.getItemCount(); i++)
			{
				if (up.getName().equals(((MatchedProgramOrderItem) models.getItemAt(i)).mAlt.getName()))
				{
					upper = (MatchedProgramOrderItem) models.getItemAt(i);
				}
			}
			table.setValueAt(upper, 0, table.convertColumnIndexToView(2));
			table.setValueAt(output, 0, table.convertColumnIndexToView(3));
			return null;
		});
		// The title carries a trailing * while changes are unsaved, so the wait ends once Save has
		// cleared it.
		GuiDriver.click(editor.getContentPane(), "Save");
		waitFor("saved", () -> !editor.getTitle().endsWith("*"));
		onEdt(() -> {
			// The editor is hidden rather than disposed, and then File > Save writes the study.
			editor.setVisible(false);
			return null;
		});
		GuiDriver.clickMenu("saveProjectAction");
		return sim;
	}

	/** W4: the Model Linking editor links the downstream model's input to the upstream model's output; the study's .mlm keeps it. */
	@Test
	public void w4ModelLinkingEditorLinksAnInputToAnUpstreamOutput() throws Exception
	{
		// Reservoir writes max(flows) and Channel writes min(flows). Only their data locations
		// matter to this test.
		ModelAlternative up = scriptedAlternative("Reservoir", script("res.txt", "max(flows)"));
		ModelAlternative down = scriptedAlternative("Channel", script("chan.txt", "min(flows)"));
		DataLocation release = new DataLocation(up, "Dam", "FLOW-OUT");
		// Up's output Dam/FLOW-OUT and down's input Reach/FLOW are set directly on the plugin's
		// alternatives, so the linking editor has one output to offer and one input to fill.
		onEdt(() -> {
			ScriptingPlugin.getInstance().getAlt(up).setOutputDataLocations(java.util.Arrays.asList(release));
			ScriptingPlugin.getInstance().getAlt(down).setInputDataLocations(java.util.Arrays.asList(new DataLocation(down, "Reach", "FLOW")));
			return null;
		});
		linkedInTheEditor("Link97", "Link1997", up, release, down);
		// The link is checked in two places: the linkages file of the simulation under
		// wat/modelLinking, and the manager file ModelLinkingManager.mlm read back from disk.
		File mlm = new File(Project.getCurrentProject().getProjectDirectory(), "wat/ModelLinkingManager.mlm");
		File linkages = new File(Project.getCurrentProject().getProjectDirectory(), "wat/modelLinking/Link97.linkages");
		// The file may be written after the save returns, so its content is polled until the
		// output's location name appears.
		waitFor("linkages written", () -> linkages.isFile() && new String(Files.readAllBytes(linkages.toPath())).contains("Dam"));
		String written = new String(Files.readAllBytes(linkages.toPath()));
		// The linked model is written as program-name, which here is Scripting-Reservoir.
		assertTrue(written, mlm.isFile() && written.contains("Reach") && written.contains("Model=\"Scripting-Reservoir\""));

		// A fresh manager reads the .mlm file, so the checks below test what is on disk and not
		// the editor's objects.
		WatModelLinkingManager reread = new WatModelLinkingManager();
		reread.setFile(new com.rma.io.RmaFile(mlm.getPath()));
		assertTrue(reread.readData());
		// Links are keyed by simulation name and downstream model. Exactly one link is expected,
		// and it points at Reservoir's Dam.
		List<DataLocation> links = reread.getDataLocationsFor("Link97", down);
		assertEquals(1, links.size());
		assertEquals("Scripting-Reservoir", links.get(0).getModelToLinkTo());
		assertEquals("Dam", links.get(0).getLinkedToLocation().getName());
	}

	/** W4: a link made in the Model Linking editor is shown again after File > Close and File > Open, and the next File > Save keeps it. */
	@Test
	public void w4ModelLinkIsKeptWhenTheStudyIsReopened() throws Exception
	{
		ModelAlternative up = scriptedAlternative("Headwater", script("head.txt", "max(flows)"));
		ModelAlternative down = scriptedAlternative("Mouth", script("mouth.txt", "min(flows)"));
		DataLocation sluice = new DataLocation(up, "Sluice", "FLOW-OUT");
		onEdt(() -> {
			ScriptingPlugin.getInstance().getAlt(up).setOutputDataLocations(java.util.Arrays.asList(sluice));
			ScriptingPlugin.getInstance().getAlt(down).setInputDataLocations(java.util.Arrays.asList(new DataLocation(down, "Mill Pond", "STAGE")));
			// Both alternatives are marked modified, so the File > Save below writes the models
			// with their new locations before any link exists.
			ScriptingPlugin.getInstance().getAlt(up).setModified(true);
			ScriptingPlugin.getInstance().getAlt(down).setModified(true);
			return null;
		});
		// the models' files keep their locations, unlinked
		GuiDriver.clickMenu("saveProjectAction");
		linkedInTheEditor("Spring12", "Spring2012", up, sluice, down);
		// The study file is kept so the study can be reopened and the linkages file beside it can
		// be found.
		File study = Project.getCurrentProject().getProjectFile();
		File linkages = new File(study.getParentFile(), "wat/modelLinking/Spring12.linkages");
		waitFor("linkages written", () -> linkages.isFile() && new String(Files.readAllBytes(linkages.toPath())).contains("Sluice"));

		// Closing may ask whether to save. answerNoIfAsked declines, so the reopened study holds
		// only what had been saved.
		GuiDriver.clickMenu("closeProjectAction");

		GuiDriver.answerNoIfAsked();
		waitFor("study closed", () -> Project.getCurrentProject().isNoProject());
		GuiDriver.openFromFileMenu(study);
		// After reopening, the simulation is a different object, so it is looked up again by name.
		WatSimulation sim = waitFor("study reopened", () -> (WatSimulation) Project.getCurrentProject().getManager("Spring12", WatSimulation.class));
		JTable table = modelLinkingTable(sim, "Mouth");
		// The link read back shows in columns 2 and 3 of the input row: Scripting-Headwater, and a
		// location containing Sluice.
		waitFor("link shown", () -> "Scripting-Headwater".equals(String.valueOf(table.getValueAt(0, table.convertColumnIndexToView(2))))
			&& String.valueOf(table.getValueAt(0, table.convertColumnIndexToView(3))).contains("Sluice"));
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(table).setVisible(false);
			return null;
		});
		// The study file's modification time is taken before the save, and a change in it marks
		// the save as done.
		long before = study.lastModified();
		GuiDriver.clickMenu("saveProjectAction");
		// the study file is written after its managers
		String kept = waitFor("study saved", () -> study.lastModified() != before ? new String(Files.readAllBytes(linkages.toPath())) : null);
		// The input Mill Pond, the linked model and the Sluice location must all still be in the
		// file after this second save.
		assertTrue(kept, kept.contains("Mill Pond") && kept.contains("Model=\"Scripting-Headwater\"") && kept.contains("Sluice"));
	}

	@Test
	public void w5SimulationComputedFromItsNodeRunsTheScriptedModel() throws Exception
	{
		// max(flows) * 2 is 455.5 * 2, so peak.txt should read 911.0.
		ModelAlternative malt = scriptedAlternative("Peak", script("peak.txt", "max(flows) * 2"));
		WatSimulation sim = scriptedSimulation("Peak97", "Flood1997", malt);

		MutableTreeNode node = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		// The node must be a WatSimulationNode for computeManager, and its text is the failure
		// message.
		assertTrue(String.valueOf(node), node instanceof WatSimulationNode);
		SwingUtilities.invokeLater(() -> ((WatSimulationNode) node).computeManager(null));
		WatComputeProgressDialog progress = computed(sim);
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
		// The messages name the program and the alternative of each model computed.
		assertTrue(progress.getMessages(), progress.getMessages().contains("Computing Model Scripting, Peak"));
		// the alternative's own compute message reaches the compute window
		assertTrue(progress.getMessages(), progress.getMessages().contains("Running script."));
		assertTrue(sim.hasComputed());
		File peak = new File(sim.getSimulationDirectory(), "Scripting/peak.txt");
		assertEquals("911.0", new String(Files.readAllBytes(peak.toPath())));
		// The simulation's log file names the program too.
		String log = new String(Files.readAllBytes(new File(sim.getLogFile()).toPath()));
		assertTrue(log, log.contains("Scripting"));
	}

	/** Ctrl + Compute All in a computed simulation's popup recomputes it: its model's output is written anew. */
	@Test
	public void w5CtrlComputeAllRecomputesAComputedSimulation() throws Exception
	{
		ModelAlternative malt = scriptedAlternative("Count", script("count.txt", "len(flows)"));
		WatSimulation sim = scriptedSimulation("Count97", "Count1997", malt);
		MutableTreeNode first = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		SwingUtilities.invokeLater(() -> ((WatSimulationNode) first).computeManager(null));
		// A first compute leaves the simulation computed, so the Compute All below is a recompute.
		assertEquals(Boolean.TRUE, computed(sim).getComputeResult());
		File out = new File(sim.getSimulationDirectory(), "Scripting/count.txt");
		// Overwriting the output with "stale" means the final wait proves the file was written
		// again, since len(flows) writes 3.
		Files.write(out.toPath(), "stale".getBytes());
		com.rma.ui.ProjectTree tree = Browser.getBrowserFrame().getProjectTree();
		// The node's row is scrolled into view, and its bounds give a point inside it to click.
		java.awt.Rectangle row = onEdt(() -> {
			javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) tree.getNodeForManager(sim)).getPath());
			tree.scrollPathToVisible(path);
			return tree.getPathBounds(path);
		});
		// This mouse action on the row opens the node's popup, which the next wait finds through
		// the menu selection manager.
		hec2.client.SharedJobsWatTest.mouse(tree, row.x + 5, row.y + 5, 3, 1);
		// The open popup is the first element of the selected menu path, and its Compute submenu
		// is found inside it. The lambda gives null until the popup is up.
		JMenu compute = waitFor("Compute menu", () -> {
			javax.swing.MenuElement[] open = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath();
			return open.length == 0 ? null : GuiDriver.find((Container) open[0], JMenu.class, m -> "Compute".equals(m.getText()));
		});
		SwingUtilities.invokeLater(compute::doClick);
		JMenuItem all = waitFor("Compute All", () -> GuiDriver.find(compute.getPopupMenu(), JMenuItem.class, m -> "Compute All".equals(m.getText()) && m.isShowing()));
		// A release event carrying CTRL_DOWN_MASK is posted to the showing Compute All item, so
		// the item acts as if clicked with Ctrl held.
		java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new java.awt.event.MouseEvent(all, java.awt.event.MouseEvent.MOUSE_RELEASED,
			System.currentTimeMillis(), java.awt.event.InputEvent.CTRL_DOWN_MASK, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
		waitFor("output written anew", () -> "3".equals(new String(Files.readAllBytes(out.toPath()))));
	}

	@Test
	public void w3FraSimulationWithSampledEventsAndAModelTimeWindowFromTheModifierDialog() throws Exception
	{
		ModelAlternative hs = samplerAlternative("Sampler");
		ModelAlternative malt = scriptedAlternative("Fra", script("fra.txt", "max(flows)"));
		// Two realizations of two years each, with the model's window starting two days early
		// (days -2).
		FrmSimulation sim = fraSimulation("Fra97", "Year1997", hs, 2, 2, malt, -2);
		assertEquals(hs, sim.getHydroAlt());
		assertEquals(2, sim.getNumberRealizations());
		// Lifecycles are realizations times years: 2 × 2 = 4.
		assertEquals(4, sim.getNumberLifeCycles());
		String xml = new String(Files.readAllBytes(sim.getFile().toPath()));
		// The simulation file must mark the simulation as FRA, reference the sampler's .hs file,
		// and hold the relative filter of -2 days.
		assertTrue(xml, xml.contains("IsFrmSimulation=\"true\"") && xml.contains("Name=\"Sampler\" File=\"hs/Sampler.hs\"")
			&& xml.contains("RelativeTimeFilter\" days=\"-2\""));
		// The run directory lies under the analysis period's name.
		assertTrue(sim.getSimulationDirectory(), sim.getSimulationDirectory().contains("Year1997"));

		// The model's window is worked out from the year's window: the start moves two days
		// earlier and the end stays the same. For example, a start on 10 January would move to 8
		// January.
		RunTimeWindow year = sim.getContainerParent().getAnalysisPeriod().getRunTimeWindow();
		sim.getTimeWindowManager().setSimWindow(year);
		RunTimeWindow model = sim.getTimeWindowManager().getModifiedWindow(sim.getProgramOrderItemList().get(0), malt);
		HecTime start = new HecTime(year.getStartTime());
		start.addDays(-2);
		assertEquals(start.dateAndTime(), model.getStartTime().dateAndTime());
		assertEquals(year.getEndTime().dateAndTime(), model.getEndTime().dateAndTime());

		// the modifier dialog opened again from the simulation's editor shows the saved days
		MutableTreeNode node = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		// The editor is opened from the node. Row 0's time-window cell reopens the modifier
		// dialog, whose start spinner must show the saved -2.
		SwingUtilities.invokeLater(((WatSimulationNode) node)::editManager);
		SimulationEditor editor = showing(SimulationEditor.class);
		JButton modifier = onEdt(() -> {
			JTable table = GuiDriver.find(editor, hec2.wat.editors.simulation.PoiAltTimeTable.class, x -> true);
			table.changeSelection(0, 3, false, false);
			table.editCellAt(0, 3);
			return (JButton) table.getEditorComponent();
		});
		SwingUtilities.invokeLater(modifier::doClick);
		CompositeTimeModifierPanel tw = GuiDriver.waitForDialogWith(CompositeTimeModifierPanel.class);
		assertEquals(-2, onEdt(() -> GuiDriver.find(GuiDriver.find(tw, TimeFilterPanel.class, x -> "startPanel".equals(x.getName())),
			JSpinner.class, x -> true).getValue()));
		// The modifier dialog's window and the editor are both disposed, so no later test finds
		// them showing.
		onEdt(() -> {
			SwingUtilities.getWindowAncestor(tw).dispose();
			editor.dispose();
			return null;
		});
	}

	/**
	 * FRA: a model timed in the simulation editor by a time window modifier (2 days earlier), that
	 * modifier timed by another one that a skip rule skips in every event: the model runs on the
	 * window the computed modifier gave.
	 */
	@Test
	public void modelTimedByAModifierWhoseSourceASkipRuleSkipsRunsOnTheModifiersWindow() throws Exception
	{
		// eventSampler gives a sampler with a curve and a storm shape, so the FRA compute has
		// events in which to run the models.
		ModelAlternative hs = eventSampler("ChainEvents");
		ModelAlternative sluice = scriptedAlternative("Sluice", script("sluice.txt", "max(flows)"));
		hec2.wat.plugin.timewindowmod.TimeWindowModPlugin twm = hec2.wat.plugin.timewindowmod.TimeWindowModPlugin.getInstance();
		ModelAlternative[] mods = new ModelAlternative[2];
		// Two time window modifier alternatives, Lead and then Follow. Each is named in the
		// new-object dialog, and its threshold panel is closed at once with OK.
		for (int i = 0; i < 2; i++)
		{
			String name = i == 0 ? "Lead" : "Follow";
			SwingUtilities.invokeLater(twm::createModelAlt);
			GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
			onEdt(() -> {
				panel.getNameField().setText(name);
				return null;
			});
			GuiDriver.click(panel, "OK");
			hec2.wat.plugin.timewindowmod.ui.ThresholdCrossingPanel thresholds = GuiDriver.waitForDialogWith(hec2.wat.plugin.timewindowmod.ui.ThresholdCrossingPanel.class);
			GuiDriver.click(thresholds, "OK");
			waitFor("editor closed", () -> !thresholds.isShowing());
			mods[i] = twm.getAlt(name).getModelAlt();
		}
		// Shifted writes the start of its run window, so the window it was given can be read back.
		ModelAlternative last = scriptedAlternative("Shifted", script("start.txt", "computeOptions.getRunTimeWindow().getStartTime().dateAndTime()"));
		// The simulation's rows are Sluice, Lead, Follow and Shifted. Sluice's window gets no
		// modifier here.
		FrmSimulation sim = fraSimulation("ChainEv97", "ChainEv1997", hs, 1, 1, sluice, 0, mods[0], mods[1], last);

		// the simulation editor: Follow timed by Lead, Shifted by Follow and 2 days earlier
		MutableTreeNode node = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		SwingUtilities.invokeLater(((WatSimulationNode) node)::editManager);
		SimulationEditor editor = showing(SimulationEditor.class);
		JTable table = onEdt(() -> GuiDriver.find(editor, hec2.wat.editors.simulation.PoiAltTimeTable.class, x -> true));
		JButton modifier = onEdt(() -> {
			// Rows 2 and 3 (Follow and Shifted) get in column 2 the modifier that times them: Lead
			// for Follow, and Follow for Shifted. The combo edit is stopped so the value reaches
			// the table, and the assert checks that it did.
			for (int row = 2; row <= 3; row++)
			{
				table.editCellAt(row, 2);
				((JComboBox<?>) table.getEditorComponent()).setSelectedItem(mods[row - 2]);
				if (table.isEditing())
				{
					table.getCellEditor().stopCellEditing();
				}
				assertEquals(mods[row - 2], table.getValueAt(row, 2));
			}
			// Row 3's modifier cell opens the dialog where Shifted's start is moved 2 days before
			// the window Follow gives.
			table.changeSelection(3, 3, false, false);
			table.editCellAt(3, 3);
			return (JButton) table.getEditorComponent();
		});
		SwingUtilities.invokeLater(modifier::doClick);
		CompositeTimeModifierPanel tw = GuiDriver.waitForDialogWith(CompositeTimeModifierPanel.class);
		onEdt(() -> {
			Container start = GuiDriver.find(tw, TimeFilterPanel.class, x -> "startPanel".equals(x.getName()));
			GuiDriver.find(start, JComboBox.class, x -> true).setSelectedItem(TimeFilterEnum.Relative);
			GuiDriver.find(start, JSpinner.class, x -> true).setValue(-2);
			return null;
		});
		GuiDriver.click(tw, "OK");
		waitFor("modifier set", () -> !tw.isShowing() && !"Edit...".equals(String.valueOf(table.getValueAt(3, 3))));
		GuiDriver.click(editor.getContentPane(), "OK");
		waitFor("editor closed", () -> !editor.isShowing());

		// Sluice's skip rule: Lead skipped when a gage record's maximum (640 cfs) exceeds 500
		skipRuleOnAGageMaximum("ChainEv97", sluice, mods[0], "shared/chain.dss");

		// The compute keeps event folders. Its messages must show Lead skipped while Follow still
		// computes.
		String messages = fraCompute(sim, null).getMessages();
		assertTrue(messages, messages.contains("Lead: compute skipped") && messages.contains("computing Time Window Modifier Follow"));
		// Shifted's window from the manager: Follow's, 2 days earlier
		assertTrue(messages, messages.contains("Twa Time Window Shifted") && messages.contains("computing Scripting Shifted"));
	}

	@Test
	public void w5TwoModelsComputedInTheProgramOrderWithTheirComputeStates() throws Exception
	{
		ModelAlternative up = scriptedAlternative("Upper", script("upper.txt", "sum(flows)"));
		// Lower reads upper.txt from its own run directory, so both models share the Scripting
		// folder and Lower needs Upper to have run first. sum(flows) is 1063.75, and halved that
		// gives 531.875.
		ModelAlternative down = scriptedAlternative("Lower", "import os\n"
			+ "def computeAlternative(currentAlternative, computeOptions):\n"
			+ "\td = computeOptions.getRunDirectory()\n"
			+ "\tf = open(os.path.join(d, 'upper.txt'))\n"
			+ "\tupper = float(f.read())\n"
			+ "\tf.close()\n"
			+ "\tf = open(os.path.join(d, 'lower.txt'), 'w')\n"
			+ "\tf.write(str(upper / 2))\n"
			+ "\tf.close()\n"
			+ "\treturn True\n");
		WatJobsTest.programOrderOf("Scripting", "Scripting");
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		WatAnalysisPeriod ap = WatJobsTest.newAnalysisPeriod("Two1997", "01Jan1997", "31Jan1997");
		WatJobsTest.newSimulation("Two97", base, ap, "TWO97", 0, up, down);
		GuiDriver.click(ed.getContentPane(), "OK");
		WatSimulation sim = waitFor("simulation", () -> (WatSimulation) Project.getCurrentProject().getManager("Two97", WatSimulation.class));
		// Before any compute, the simulation's state is never computed and each model needs
		// computing.
		assertEquals(ComputeColorPrefs.NEVER_COMPUTED_PREF, ComputeColorPrefs.getSimulationStatePrefName(sim));
		assertTrue(sim.needToCompute(up) && sim.needToCompute(down));

		MutableTreeNode node = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		SwingUtilities.invokeLater(() -> ((WatSimulationNode) node).computeManager(null));
		WatComputeProgressDialog progress = computed(sim);
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
		String messages = progress.getMessages();
		int upper = messages.indexOf("Computing Model Scripting, Upper");
		// Upper's message must come before Lower's, following the program order.
		assertTrue(messages, upper >= 0 && messages.indexOf("Computing Model Scripting, Lower") > upper);
		File lower = new File(sim.getSimulationDirectory(), "Scripting/lower.txt");
		assertEquals("531.875", new String(Files.readAllBytes(lower.toPath())));
		assertEquals(ComputeColorPrefs.COMPUTE_COMPLETED_PREF, ComputeColorPrefs.getSimulationStatePrefName(sim));
		// After the compute, neither model needs computing.
		assertFalse(sim.needToCompute(up) || sim.needToCompute(down));
	}

	@Test
	public void w6FraComputedOverTwoRealizationsOfTwoLifecyclesWithASeedAndRestartedFromTheSecond() throws Exception
	{
		ModelAlternative hs = samplerAlternative("Events");
		ModelAlternative malt = scriptedAlternative("Mc", script("mc.txt", "min(flows)"));
		// Two realizations of two years, giving four lifecycles numbered 1 to 4 across the
		// realizations.
		FrmSimulation sim = fraSimulation("Mc97", "Mc1997", hs, 2, 2, malt, 0);
		MutableTreeNode node = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		SwingUtilities.invokeLater(((WatSimulationNode) node)::editManager);
		SimulationEditor editor = showing(SimulationEditor.class);
		onEdt(() -> {
			// The seed is typed in the simulation editor, and the wait ends once the simulation
			// holds 7.
			GuiDriver.find(editor, RmaJIntegerField.class, f -> "_realizationSeedFld".equals(f.getName())).setText("7");
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		waitFor("seed", () -> sim.getRealizationSeed() == 7);

		WatComputeProgressDialog progress = fraCompute(sim, null);
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
		String runs = sim.getSimulationDirectory();
		// Lifecycle numbers run on across realizations, so realization 2 holds lifecycles 3 and 4.
		String[] lifecycles = {"realization 1/lifecycle 1", "realization 1/lifecycle 2", "realization 2/lifecycle 3", "realization 2/lifecycle 4"};
		for (String lc : lifecycles)
		{
			assertTrue(lc, new File(runs, lc + "/Mc97.dss").isFile());
			assertTrue(lc, new File(runs, lc + "/Hydrologic Sampler").isDirectory());
		}
		// The random numbers drawn for the realization are read from a paired data record of the
		// top DSS file.
		PairedDataContainer random = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(
			sim.getTopSimultionDssFile(), "/Mc97/ALL Models/Realization-Random//Random Seeds/C:000001|MC97/"));
		// The expected stream is a Random seeded with 7 plus the absolute hash of the study's name
		// followed by "Hydrologic Sampler0". Its first draw is skipped, and the next two must
		// equal the record's first two values exactly.
		String key = Project.getCurrentProject().getName() + "Hydrologic Sampler0";
		Random seeded = new Random(7 + Math.abs(key.hashCode()));
		seeded.nextDouble();
		assertEquals(seeded.nextDouble(), random.yOrdinates[0][0], 0);
		assertEquals(seeded.nextDouble(), random.yOrdinates[0][1], 0);

		// Only files, not folders, are deleted, in realization 1's two lifecycle folders and in
		// the realization 1 folder itself. The empty string names the realization folder.
		File first = new File(runs, "realization 1");
		for (String lc : new String[] {lifecycles[0], lifecycles[1], ""})
		{
			for (File f : new File(first, lc.replace("realization 1/", "")).listFiles())
			{
				if (f.isFile())
				{
					assertTrue(f.getPath(), f.delete());
				}
			}
		}
		// Only realization 2 is run again. Its lifecycles 3 and 4 compute, while lifecycle 1's
		// deleted DSS file stays gone, which shows realization 1 was not rerun.
		progress = fraCompute(sim, "2");
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
		String messages = progress.getMessages();
		assertTrue(messages, messages.contains("Computing lifecycle 3") && messages.contains("Computing lifecycle 4") && !messages.contains("Computing lifecycle 1"));
		assertFalse(new File(runs, lifecycles[0] + "/Mc97.dss").exists());
		assertTrue(new File(runs, lifecycles[3] + "/Mc97.dss").isFile());
	}

	/**
	 * The Skip Rules editor (its menu item): the rule of ruleModel in the simulation skips the model skipped when the
	 * maximum of a gage record peaking at 640 cfs, written to dssName, exceeds 500; the project saved. Gives the rule's
	 * expression.
	 */
	static String skipRuleOnAGageMaximum(String simName, ModelAlternative ruleModel, ModelAlternative skipped, String dssName) throws Exception
	{
		// A gage record of five hourly values, 120, 410, 640, 380 and 150 cfs, is written to
		// dssName in the study, so its maximum is 640.
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = new File(Project.getCurrentProject().getProjectDirectory(), dssName).getPath();
		tsc.fullName = "/BASIN/GAGE/FLOW/01JAN1997/1HOUR/OBS/";
		tsc.units = "cfs";
		tsc.type = "INST-VAL";
		tsc.interval = 60;
		tsc.values = new double[] {120, 410, 640, 380, 150};
		tsc.numberValues = tsc.values.length;
		tsc.times = new int[tsc.numberValues];
		for (int i = 0; i < tsc.numberValues; i++)
		{
			// Times start at 0100 on 01Jan1997 and step by 60 in the record's interval units. For
			// example, the third value, 640, falls two steps later at 0300.
			tsc.times[i] = new HecTime("01Jan1997", "0100").value() + 60 * i;
		}
		// A write status of 0 is required.
		assertEquals(0, DssFileManagerImpl.getDssFileManager().write(tsc));
		// The rule's left side is MAX of the record, named as file|pathname.
		String max = "MAX(" + tsc.fileName + "|" + tsc.fullName + ")";

		GuiDriver.clickMenu("skipFlagEditorAction");
		SkipRulesEditor editor = showing(SkipRulesEditor.class);
		Container panel = onEdt(() -> GuiDriver.find(editor.getContentPane(), SkipRulesPanel.class, p -> true));
		onEdt(() -> {
			// the list starts on its first simulation, whose models are listed once it is picked
			JComboBox<?> sims = GuiDriver.find(panel, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof ManagerProxy);
			sims.setSelectedItem(null);
			sims.setSelectedItem(findProxy(panel, simName));
			return null;
		});
		// The alternatives combo is recognised by a ModelAlternative at index 1. It fills only
		// after the simulation is picked, so it is waited for.
		JComboBox<?> alts = waitFor("model alternatives", () -> GuiDriver.find(panel, JComboBox.class, c -> c.getItemCount() > 1 && c.getItemAt(1) instanceof ModelAlternative));
		JTable rules = onEdt(() -> {
			alts.setSelectedItem(null);
			// Setting null and then ruleModel makes the pick a change, so the rules table loads
			// that model's rules.
			alts.setSelectedItem(ruleModel);
			return GuiDriver.find(panel, JTable.class, t -> t.getModel() instanceof RulesTableModel);
		});
		// The wait ends once row 1 reads END, which shows the table has been loaded.
		waitFor("IF and END", () -> "END".equals(rules.getValueAt(1, 1)));
		onEdt(() -> {
			rules.setRowSelectionInterval(1, 1);
			GuiDriver.find(panel, JButton.class, b -> "Skip".equals(b.getText())).doClick();
			rules.clearSelection();
			rules.setRowSelectionInterval(1, 1);
			// After Skip, row 1 is selected again. Then, in the table of the visible skip-models
			// panel, only the row whose column 1 equals skipped is ticked before Save.
			JTable models = GuiDriver.find(GuiDriver.find(panel, SkipModelsPanel.class, p -> p.isVisible()), JTable.class, t -> true);
			for (int r = 0; r < models.getRowCount(); r++)
			{
				models.setValueAt(skipped.equals(models.getValueAt(r, 1)), r, 0);
			}
			GuiDriver.find(panel, JButton.class, b -> "Save".equals(b.getText())).doClick();
			// Row 0's expression panel gets the MAX expression in its first text field, 500 in the
			// other fields, and > as its comparison. Since 640 > 500, the rule holds for this
			// record.
			rules.setRowSelectionInterval(0, 0);
			LogicalExpressionPanel exp = GuiDriver.find(panel, LogicalExpressionPanel.class, p -> p.isVisible());
			int[] i = {0};
			GuiDriver.find(exp, RmaJTextField.class, f -> {
				f.setText(i[0]++ == 0 ? max : "500");
				return false;
			});
			GuiDriver.find(exp, JComboBox.class, c -> true).setSelectedItem(">");
			GuiDriver.find(panel, JButton.class, b -> "Save".equals(b.getText())).doClick();
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		// The study is saved so the rule reaches the simulation file.
		GuiDriver.clickMenu("saveProjectAction");
		return max;
	}

	@Test
	public void w9SkipRuleOnADssSeriesMaximumMadeInItsEditorIsSavedRereadAndSkipsTheSecondModel() throws Exception
	{
		ModelAlternative hs = samplerAlternative("SkipEvents");
		ModelAlternative gate = scriptedAlternative("Gate", script("gate.txt", "max(flows)"));
		ModelAlternative spill = scriptedAlternative("Spill", script("spill.txt", "min(flows)"));
		// Gate and then Spill, over one realization of one year.
		FrmSimulation sim = fraSimulation("Skip97", "Skip1997", hs, 1, 1, gate, 0, spill);
		// a gage record peaking at 640 cfs: the rule skips Spill when its maximum exceeds 500
		String max = skipRuleOnAGageMaximum("Skip97", gate, spill, "shared/gage.dss");
		// The simulation file is polled until its skip rules have been written.
		waitFor("saved", () -> new String(Files.readAllBytes(new File(sim.getFile().getPath()).toPath())).contains("SkipRules"));

		// Read back from the file, the IF row holds the expression with >500 appended. The first
		// skip row names the skipped model as program:name.
		FrmSimulation reread = new FrmSimulation();
		reread.setFile(new com.rma.io.RmaFile(sim.getFile().getPath()));
		assertTrue(reread.readData());
		hec2.rts.skiprules.model.SkipRuleTable table = reread.getSkipRulesFor(gate);
		assertEquals(max + ">500", table.get(table.getIfIndex()).getText());
		assertEquals("Scripting:Spill", table.get(table.nextSkipIdx(0)).getText());

		// what an event's compute asks before each model (FrmSimulation.preComputeModelCheck, shouldSkipModel);
		// the study's sampler makes no events without shape sets, so its events run no models here
		sim.resetModelsSkipped();
		// With the list cleared, Gate's rule holds (640 > 500), so Spill is marked skipped.
		assertTrue(sim.evaluateSkipRulesFor(gate));
		assertEquals("Scripting:Spill", sim.getModelsSkipped().toString());
		// Evaluating Spill's rules leaves the list as it was, with Spill still the only model
		// skipped.
		assertTrue(sim.evaluateSkipRulesFor(spill));
		assertEquals("Scripting:Spill", sim.getModelsSkipped().toString());
	}

	/** W8: a dependency drawn in the dependency graph editor (simulation node's menu) is saved with the simulation and reread. */
	@Test
	public void w8DependencyDrawnInTheGraphEditorIsSavedWithTheSimulation() throws Exception
	{
		System.setProperty("Wat.HasComputeDependencyEditor", "true");
		System.setProperty("UseDependencyGraphEditor", "true");
		ModelAlternative a = scriptedAlternative("Source", script("src.txt", "max(flows)"));
		ModelAlternative b = scriptedAlternative("Middle", script("mid.txt", "min(flows)"));
		ModelAlternative c = scriptedAlternative("Sink", script("sink.txt", "sum(flows)"));
		DataLocation out = new DataLocation(a, "Dam", "FLOW-OUT");
		onEdt(() -> {
			for (ModelAlternative m : new ModelAlternative[] {b, c})
			{
				// each downstream model's input linked to the source's release, as the Model Linking editor links it
				DataLocation in = new DataLocation(m, "Reach", "FLOW");
				in.setLinkedToLocation(out);
				in.setModelToLinkTo("Scripting-Source");
				ScriptingPlugin.getInstance().getAlt(m).setInputDataLocations(java.util.Arrays.asList(in));
			}
			return null;
		});
		WatJobsTest.programOrderOf("Scripting", "Scripting", "Scripting");
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		WatAnalysisPeriod ap = WatJobsTest.newAnalysisPeriod("Dep1997", "01Jan1997", "31Jan1997");
		// Three scripted models in the order Source, Middle, Sink, where Middle and Sink are
		// already linked to Source.
		WatJobsTest.newSimulation("Dep97", base, ap, "DEP97", 0, a, b, c);
		GuiDriver.click(ed.getContentPane(), "OK");
		WatSimulation sim = waitFor("simulation", () -> (WatSimulation) Project.getCurrentProject().getManager("Dep97", WatSimulation.class));

		// the sink depends on the middle model too: an edge dragged from the sink's vertex to the middle's
		drawDependencies(sim, 3, "Sink", "Middle");
		// File > Save, and then the simulation file is polled until it holds the dependencies.
		GuiDriver.clickMenu("saveProjectAction");
		waitFor("saved", () -> new String(Files.readAllBytes(sim.getFile().toPath())).contains("ComputeDependencies"));

		// Read back from disk, the dependency tree's root is Source. Sink has two parents in this
		// order: Source, from its link, and Middle, from the drawn edge.
		WatSimulation reread = new WatSimulation();
		reread.setFile(new com.rma.io.RmaFile(sim.getFile().getPath()));
		assertTrue(reread.readData());
		hec2.wat.model.ComputeDependencyNode<ModelAlternative> root = reread.getComputeDependencyTree();
		assertEquals("Source", root.getData().getName());
		java.util.Map<?, ?> nodes = com.rma.util.TreeUtilities.createMap(root);
		List<?> parents = ((com.rma.util.Node<?>) nodes.get(c)).getParents();
		assertEquals(2, parents.size());
		assertEquals(java.util.Arrays.asList("Source", "Middle"), java.util.Arrays.asList(
			((com.rma.util.BidirectionalNode<?>) parents.get(0)).getData().toString(), ((com.rma.util.BidirectionalNode<?>) parents.get(1)).getData().toString()));
	}

	/**
	 * The dependency graph editor (simulation node's Compute Dependency) on that simulation, whose n
	 * models are drawn: for each pair given (dependant, model) an edge dragged from the dependant's
	 * vertex to the model's; closed with OK.
	 */
	static void drawDependencies(WatSimulation sim, int n, String... pairs) throws Exception
	{
		// The Compute Dependency item is taken from the node's own popup menu and clicked through
		// a posted call.
		MutableTreeNode node = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		JMenuItem item = onEdt(() -> GuiDriver.find(((WatSimulationNode) node).buildPopupMenu(), JMenuItem.class,
			m -> "Compute Dependency".equals(m.getText())));
		SwingUtilities.invokeLater(item::doClick);
		DependencyGraphEditor editor = showing(DependencyGraphEditor.class);
		DependencyGraphPanel panel = onEdt(() -> GuiDriver.find(editor.getContentPane(), DependencyGraphPanel.class, x -> true));
		waitFor("simulation picked", () -> {
			// the list starts on its first simulation, whose models are drawn once it is picked
			JComboBox<?> sims = GuiDriver.find(editor.getContentPane(), JComboBox.class, x -> x.getItemCount() > 0 && x.getItemAt(0) instanceof ManagerProxy);
			ManagerProxy dep = findProxy(editor.getContentPane(), sim.getName());
			// The pick is set only when it differs, so repeated polls do not redraw a graph
			// already drawn.
			if (sims.getSelectedItem() != dep)
			{
				sims.setSelectedItem(null);
				sims.setSelectedItem(dep);
			}
			return sims.getSelectedItem() == dep;
		});
		mxGraph graph = panel.getGraphComponent().getGraph();
		// The wait holds until exactly n vertices exist and no two of their rectangles intersect.
		// For example, n of 3 checks 3 pairs.
		waitFor(n + " models drawn apart", () -> {
			Object[] v = graph.getChildVertices(graph.getDefaultParent());
			boolean apart = v.length == n;
			for (int i = 0; i < v.length; i++)
			{
				for (int j = i + 1; j < v.length; j++)
				{
					apart &= !graph.getView().getState(v[i]).getRectangle().intersects(graph.getView().getState(v[j]).getRectangle());
				}
			}
			if (v.length == n && !apart)
			{
				// the X window system can leave the editor far smaller than the 800x500 it sets (seen: 391x187, its
				// graph 4 pixels wide), and the models are then drawn one on another: sized as a user sizes it and
				// laid out, the simulation is drawn anew as picking it in the list draws it
				editor.setSize(800, 500);
				editor.validate();
				editor.fillForm(findProxy(editor.getContentPane(), sim.getName()));
			}
			return apart;
		});
		// The edges counted before drawing let each pair wait for its own new edge. With 2 edges
		// already, the first pair waits for 3 and the second for 4.
		int edges = onEdt(() -> graph.getChildEdges(graph.getDefaultParent()).length);
		for (int p = 0; p < pairs.length; p += 2)
		{
			// pairs holds dependants and models alternately; for example, Sink, Middle drags from
			// Sink's vertex to Middle's.
			String child = pairs[p], parent = pairs[p + 1];
			onEdt(() -> {
				mxGraphComponent comp = panel.getGraphComponent();
				Object from = null, to = null;
				// For each name, the last vertex whose label contains that name is used.
				for (Object v : graph.getChildVertices(graph.getDefaultParent()))
				{
					String label = String.valueOf(((com.mxgraph.model.mxCell) v).getValue());
					from = label.contains(child) ? v : from;
					to = label.contains(parent) ? v : to;
				}
				java.awt.Component control = comp.getGraphControl();
				com.mxgraph.view.mxCellState f = graph.getView().getState(from), t = graph.getView().getState(to);
				// The drag runs from the centre of one vertex's cell state to the centre of the
				// other's.
				int x0 = (int) f.getCenterX(), y0 = (int) f.getCenterY(), x1 = (int) t.getCenterX(), y1 = (int) t.getCenterY();
				long ms = System.currentTimeMillis();
				// A move, a press, ten drags and a release go straight to the graph control. Each
				// drag covers a further tenth of the way, so from (100, 50) to (300, 150) the
				// fifth drag is at (200, 100).
				control.dispatchEvent(new java.awt.event.MouseEvent(control, java.awt.event.MouseEvent.MOUSE_MOVED, ms, 0, x0, y0, 0, false));
				control.dispatchEvent(new java.awt.event.MouseEvent(control, java.awt.event.MouseEvent.MOUSE_PRESSED, ms, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, java.awt.event.MouseEvent.BUTTON1));
				for (int i = 1; i <= 10; i++)
				{
					control.dispatchEvent(new java.awt.event.MouseEvent(control, java.awt.event.MouseEvent.MOUSE_DRAGGED, ms + i, java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
						x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0, false));
				}
				control.dispatchEvent(new java.awt.event.MouseEvent(control, java.awt.event.MouseEvent.MOUSE_RELEASED, ms + 11, 0, x1, y1, 1, false, java.awt.event.MouseEvent.BUTTON1));
				return null;
			});
			// drawn counts the edges there before plus one per pair so far.
			int drawn = edges + p / 2 + 1;
			waitFor("edge drawn", () -> graph.getChildEdges(graph.getDefaultParent()).length == drawn);
		}
		// The graph editor is closed with OK once every pair's edge is drawn.
		GuiDriver.click(editor.getContentPane(), "OK");
		waitFor("editor closed", () -> !editor.isShowing());
	}

	/**
	 * A sampler alternative drawing one event a year: its GAGE peak from a log-Pearson III curve
	 * (mean 3, deviation 0.25, skew 0.2), its hydrograph a triangular storm shape in DSS (48 hours,
	 * peak at hour 12) scaled to that peak.
	 */
	static ModelAlternative eventSampler(String name) throws Exception
	{
		ModelAlternative m = samplerAlternative(name);
		// The plugin's alternative for the new model holds the hydrograph method that is edited
		// below.
		HydrologicSamplingAlt alt = HydrologicSamplingPlugin.getInstance().getAlt(m.getName());
		HsHydroArt art = (HsHydroArt) alt.getHydrographAlt().getMethod(HsHydrographAlt.FloodSeasons.One);
		// Site GAGE gets a log-Pearson III curve for its first duration, with no uncertainty.
		HsHydroArtFlowData site = new HsHydroArtFlowData("GAGE", null);
		DistributionData curve = site.getDistributionData(site.getDurations().first());
		curve.setLP3Mean(3.0);
		curve.setLP3Stdv(0.25);
		curve.setLP3Skew(0.2);
		site.setUncertType(HsHydroArtData.UncertType.None);
		art.setSitePFFs(new java.util.ArrayList<>(java.util.Arrays.asList(site)));
		// GAGE is added to the flow correlation with 0.999 and set as the location of the shape
		// collection.
		art.getFlowCorData().addLocation("GAGE", 0.999);
		art.getFlowShpCol().setLocEP("GAGE");
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// A 48-value hourly shape stored under //GAGE/FLOW//1HOUR/STORM/.
		tsc.fullName = "//GAGE/FLOW//1HOUR/STORM/";
		int first = new HecTime("01Jan1990", "0100").value();
		tsc.numberValues = 48;
		tsc.times = new int[48];
		tsc.values = new double[48];
		for (int i = 0; i < 48; i++)
		{
			tsc.times[i] = first + 60 * i;
			// A triangle rising from 0 at index 0 to 100 at index 12, then falling to 0 at index
			// 47. For example, index 6 gives 50, and index 30 gives 100 × 17 / 35, about 48.6.
			tsc.values[i] = i <= 12 ? 100.0 * i / 12 : 100.0 * (47 - i) / 35;
		}
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		// The shape is written to shared/<name>.dss in the study, and a status of 0 is required.
		File shapes = new File(Project.getCurrentProject().getProjectDirectory(), "shared/" + name + ".dss");
		hec.heclib.dss.HecTimeSeries store = new hec.heclib.dss.HecTimeSeries();
		store.setDSSFileName(shapes.getPath());
		assertEquals(0, store.write(tsc));
		HsHydroArtShpData set = new HsHydroArtShpData("STORM");
		// The shape set STORM points GAGE at that record: the file first, then the pathname parts.
		set.getShpTable().put("GAGE", new String[] {shapes.getPath(), "", "GAGE", "FLOW", "1HOUR", "STORM"});
		// The set's exceedance filter spans from 0 to 1.
		set.setFilterEPMin(0);
		set.setFilterEPMax(1);
		art.getFlowShpCol().getShpSets().add(set);
		// The alternative is marked modified, so a later save writes these changes.
		alt.setModified(true);
		return m;
	}

	/** A script that reads its event's peak GAGE flow from the lifecycle's DSS file, writes it to that file beside it and returns the expression of peak. */
	static String peakScript(String file, String expression)
	{
		// Builds a Python compute script. It reads each GAGE FLOW record catalogued in the
		// compute's DSS file and keeps the largest value timed within the run window. It writes
		// repr of that peak to file in the DSS file's folder, and returns expression, which may
		// use peak. For example, "peak < 1000" returns false whenever the peak reaches 1000.
		return "import os\n"
			+ "from com.rma.io import DssFileManagerImpl\n"
			+ "from hec.io import DSSIdentifier\n"
			+ "from hec.heclib.dss import HecDss\n"
			+ "def computeAlternative(currentAlternative, computeOptions):\n"
			+ "\tf = computeOptions.getDssFilename()\n"
			+ "\tw = computeOptions.getRunTimeWindow()\n"
			+ "\tpeak = 0.0\n"
			+ "\tfor p in HecDss.open(f, True).getCatalogedPathnames('B=GAGE C=FLOW'):\n"
			+ "\t\ttsc = DssFileManagerImpl.getDssFileManager().readTS(DSSIdentifier(f, p), True)\n"
			+ "\t\tfor i in range(tsc.numberValues):\n"
			+ "\t\t\tif w.getStartTime().value() <= tsc.times[i] <= w.getEndTime().value():\n"
			+ "\t\t\t\tpeak = max(peak, tsc.values[i])\n"
			+ "\tout = open(os.path.join(os.path.dirname(f), '" + file + "'), 'w')\n"
			+ "\tout.write(repr(peak))\n"
			+ "\tout.close()\n"
			+ "\treturn " + expression + "\n";
	}

	/** W8 applied: in an FRA compute of sampled events, a model that fails (its event's peak above the curve's median) blocks the model depending on it in that event only. */
	@Test
	public void w8FailedModelBlocksItsDependantInThatEventOfAnFraCompute() throws Exception
	{
		System.setProperty("Wat.HasComputeDependencyEditor", "true");
		System.setProperty("UseDependencyGraphEditor", "true");
		ModelAlternative hs = eventSampler("DepEvents");
		// The median flow of the sampler's curve. Above returns false exactly when its event's
		// peak is at or above this value.
		double median = new rma.stats.LogPearson3ClipDist(3.0, 0.25, 0.2).invCDF(0.5);
		ModelAlternative up = scriptedAlternative("Above", peakScript("upper.txt", "peak < " + median));
		// Below always returns True, so lower.txt exists wherever Below ran.
		ModelAlternative down = scriptedAlternative("Below", peakScript("lower.txt", "True"));
		onEdt(() -> {
			// each model's input linked to the output of the one before, as the Model Linking editor links it
			ModelAlternative[] chain = {hs, up, down};
			for (int i = 1; i < chain.length; i++)
			{
				DataLocation in = new DataLocation(chain[i], "GAGE", "FLOW");
				in.setLinkedToLocation(new DataLocation(chain[i - 1], "GAGE", "FLOW"));
				// The linked model name is program-name, taken from the previous model in the
				// chain.
				in.setModelToLinkTo(chain[i - 1].getProgram() + "-" + chain[i - 1].getName());
				ScriptingPlugin.getInstance().getAlt(chain[i]).setInputDataLocations(java.util.Arrays.asList(in));
			}
			return null;
		});
		FrmSimulation sim = fraSimulation("DepEv97", "DepEv1997", hs, 2, 2, up, 0, down);
		// Errors do not stop the compute, so later lifecycles still run after a failure. Both
		// seeds are fixed, so each run draws the same events.
		sim.setStopOnError(false);
		sim.setRealizationSeed(SEED);
		sim.setLifeCycleSeed(SEED);
		// the dependencies drawn from the links: the sampler's, Above's on it, Below's on Above
		drawDependencies(sim, 3);
		GuiDriver.clickMenu("saveProjectAction");
		fraCompute(sim, null);
		Set<Boolean> failed = new java.util.HashSet<>();
		for (int lc = 1; lc <= 4; lc++)
		{
			// Lifecycle lc is in realization (lc + 1) / 2: lifecycles 1 and 2 in realization 1,
			// and 3 and 4 in realization 2.
			File dir = new File(sim.getSimulationDirectory(), "realization " + (lc + 1) / 2 + "/lifecycle " + lc);
			double peak = Double.parseDouble(new String(Files.readAllBytes(new File(dir, "upper.txt").toPath())));
			// Below ran in a lifecycle exactly when Above succeeded there.
			assertEquals(dir.toString(), peak < median, new File(dir, "lower.txt").exists());
			failed.add(peak >= median);
		}
		// Both outcomes occur: at least one lifecycle failed and at least one did not.
		assertEquals(2, failed.size());
	}

	/** The Fragility Curve plug-in's New: an alternative with one failure mode (elevation, probability rows) of that levee. */
	static ModelAlternative fragilityAlternative(String name, String levee) throws Exception
	{
		// The levee is registered as a structure first, so the editor's structures combo can list
		// it.
		hec2.wat.plugin.fc.FragilityCurveStructureUtil.addStructure(new hec2.wat.plugin.fc.FragilityCurveStructure(levee, ""));
		hec2.wat.plugin.fc.FragilityCurvePlugin plugin = (hec2.wat.plugin.fc.FragilityCurvePlugin) hec2.wat.plugin.WatPluginManager.getPlugin("Fragility Curve");
		SwingUtilities.invokeLater(plugin::createModelAlt);
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		onEdt(() -> {
			panel.getNameField().setText(name);
			return null;
		});
		GuiDriver.click(panel, "OK");
		hec2.wat.plugin.fc.FragilityCurvePanel2 editor = GuiDriver.waitForDialogWith(hec2.wat.plugin.fc.FragilityCurvePanel2.class);
		onEdt(() -> {
			JComboBox<?> structures = GuiDriver.find(editor, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof hec2.wat.plugin.fc.FragilityCurveStructure);
			for (int i = 0; i < structures.getItemCount(); i++)
			{
				// The ternary keeps the current selection unless the item's text equals levee, so
				// the combo ends on the levee.
				structures.setSelectedIndex(levee.equals(structures.getItemAt(i).toString()) ? i : structures.getSelectedIndex());
			}
			rma.swing.RmaJTabbedPane tabs = GuiDriver.find(editor, rma.swing.RmaJTabbedPane.class, t -> true);
			// A press just inside the last tab's bounds, after which the failure mode tab is
			// waited for.
			java.awt.Rectangle plus = tabs.getBoundsAt(tabs.getTabCount() - 1);
			tabs.dispatchEvent(new java.awt.event.MouseEvent(tabs, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, plus.x + 2, plus.y + 2, 1, false));
			return null;
		});
		hec2.wat.plugin.fc.FragilityCurveTabPanel tab = waitFor("failure mode tab", () -> GuiDriver.find(editor, hec2.wat.plugin.fc.FragilityCurveTabPanel.class, t -> true));
		// Two rows of elevation and probability: 0 at 100, and 1 at 110.
		String[][] typed = {{"100", "0"}, {"110", "1"}};
		onEdt(() -> {
			GuiDriver.find(tab, RmaJTextField.class, f -> true).setText("Overtop");
			// its breach elevation drawn anew for each event
			GuiDriver.find(tab, JComboBox.class, c -> c.getItemCount() > 1 && "Event".equals(c.getItemAt(1))).setSelectedItem("Event");
			rma.swing.RmaJTable table = GuiDriver.find(tab, rma.swing.RmaJTable.class, t -> t.isShowing() && t.getModel() instanceof hec.model.PairedValuesExtTableModel);
			for (int row = 0; row < typed.length; row++)
			{
				for (int col = 0; col < 2; col++)
				{
					// Each cell is typed through its editor, and the edit is stopped so the value
					// reaches the table model.
					table.editCellAt(row, col);
					((JTextField) table.getEditorComponent()).setText(typed[row][col]);
					table.getCellEditor().stopCellEditing();
				}
			}
			return null;
		});
		// saved without the Summary's OK: the one failure mode takes the whole probability
		GuiDriver.click(editor, "OK");
		waitFor("editor closed", () -> !editor.isShowing());
		return plugin.getAlt(name).getModelAlt();
	}

	/**
	 * The tracked-variable editor of that WatFrame action on the simulation: the model's first
	 * variable picked in its Select Variables mover, the cells given typed into its row, Save, closed.
	 */
	static void trackVariable(String action, hec2.wat.editors.AbstractModelVarEditor<?> [] shown, FrmSimulation sim, int[] cols, String[] values) throws Exception
	{
		// Passes no variable name, so the first row of the mover is picked.
		trackVariable(action, shown, sim, cols, values, null);
	}

	/** The same with the variable of that name picked (the first when null). */
	static void trackVariable(String action, hec2.wat.editors.AbstractModelVarEditor<?> [] shown, FrmSimulation sim, int[] cols, String[] values, String variable) throws Exception
	{
		GuiDriver.clickMenu(action);
		hec2.wat.editors.AbstractModelVarEditor<?> editor = showing(hec2.wat.editors.AbstractModelVarEditor.class);
		// The editor is handed back through shown[0] so the caller can reach it after this method
		// returns.
		shown[0] = editor;
		JComboBox<?> sims = waitFor("simulations", () -> GuiDriver.find(editor.getContentPane(), JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof FrmSimulation));
		onEdt(() -> {
			// the list starts on its first simulation, whose models are listed once it is picked;
			// picked twice, as by a user who picks it again before its variables were retrieved
			for (int i = 0; i < 2; i++)
			{
				sims.setSelectedItem(null);
				sims.setSelectedItem(sim);
			}
			return null;
		});
		JButton select = onEdt(() -> GuiDriver.find(editor.getContentPane(), JButton.class, b -> "Selected Variable".equals(b.getText())));
		JComboBox<?> models = waitFor("models", () -> GuiDriver.find(editor.getContentPane(), JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof hec2.model.ProgramOrderItem));
		String sampler = HydrologicSamplingPlugin.getInstance().getName();
		onEdt(() -> {
			// the simulation's model, not its sampler
			for (int i = models.getItemCount() - 1; i >= 0; i--)
			{
				// Searching from the last item, the first one not named like the sampler is
				// picked.
				if (!sampler.equals(((hec2.model.ProgramOrderItem) models.getItemAt(i)).getName()))
				{
					models.setSelectedIndex(i);
					break;
				}
			}
			return null;
		});
		// The wait ends once some combo shows a model alternative of a program other than the
		// sampler.
		waitFor("model alternative", () -> GuiDriver.find(editor.getContentPane(), JComboBox.class, c -> c.getSelectedItem() instanceof ModelAlternative
			&& !sampler.equals(((ModelAlternative) c.getSelectedItem()).getProgram())) != null);
		SwingUtilities.invokeLater(select::doClick);
		hec.gui.MoverDialog2 mover = showing(hec.gui.MoverDialog2.class);
		onEdt(() -> {
			int row = 0;
			// row stays 0 unless a row's first column equals variable. When several rows match,
			// the last one wins.
			for (int r = 0; variable != null && r < mover._availableTable.getRowCount(); r++)
			{
				row = variable.equals(String.valueOf(mover._availableTable.getModel().getValueAt(r, 0))) ? r : row;
			}
			mover._availableTable.setRowSelectionInterval(row, row);
			return null;
		});
		GuiDriver.click(mover.getContentPane(), "Add");
		GuiDriver.click(mover.getContentPane(), "OK");
		JTable table = onEdt(() -> GuiDriver.find(editor.getContentPane(), JTable.class, t -> true));
		// A row whose column 2 is filled shows that the variable has been added.
		waitFor("variable row", () -> table.getRowCount() > 0 && table.getValueAt(0, 2) != null);
		onEdt(() -> {
			editor.toFront();
			table.requestFocus();
			// cols and values pair up by index: values[i] goes into column cols[i] of row 0. For
			// example, {7, 8} with {">", "104.5"} sets a save flag's comparison and reference.
			for (int i = 0; i < cols.length; i++)
			{
				table.setValueAt(values[i], 0, cols[i]);
			}
			return null;
		});
		waitFor("table focused", table::isFocusOwner);
		// pressing Save takes the focus from the table, which takes its cells into the variables
		JButton save = onEdt(() -> GuiDriver.find(editor.getContentPane(), JButton.class, b -> "Save".equals(b.getText())));
		onEdt(() -> {
			save.requestFocus();
			return null;
		});
		waitFor("table left", () -> !table.isFocusOwner());
		GuiDriver.click(editor.getContentPane(), "Save");
		waitFor("saved", () -> !editor.getTitle().endsWith("*"));
		onEdt(() -> {
			// A window-closing event closes the editor the way its title bar would.
			editor.dispatchEvent(new java.awt.event.WindowEvent(editor, java.awt.event.WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitFor("editor closed", () -> !editor.isShowing());
	}

	/** W10: a save flag and a convergence criterion of an FRA simulation's model, chosen in their editors, are saved with it and reread. */
	@Test
	public void w10SaveFlagAndConvergenceChosenInTheirEditorsAreSavedWithTheFraSimulation() throws Exception
	{
		ModelAlternative hs = samplerAlternative("FlagEvents");
		ModelAlternative fc = fragilityAlternative("Breaches", "West Levee");
		// Two realizations of one year with the fragility model.
		FrmSimulation sim = fraSimulation("Flag97", "Flag1997", hs, 2, 1, fc, 0);
		hec2.wat.editors.AbstractModelVarEditor<?>[] editor = {null};
		// The save flag is > 104.5 in columns 7 and 8. The convergence uses relative error 0.02
		// and confidence 0.9 in columns 6 and 7.
		trackVariable("saveFlagEditorAction", editor, sim, new int[] {7, 8}, new String[] {">", "104.5"});
		trackVariable("convergenceEditorAction", editor, sim, new int[] {6, 7}, new String[] {"0.02", "0.9"});
		String xml = new String(Files.readAllBytes(sim.getFile().toPath()));
		assertTrue(xml, xml.contains("SaveFlagVariables") && xml.contains("ConvergenceVariables"));

		FrmSimulation reread = new FrmSimulation();
		reread.setProject(Project.getCurrentProject());
		reread.setFile(new com.rma.io.RmaFile(sim.getFile().getPath()));
		assertTrue(reread.readData());
		// List 1 is the fragility model's, and its first variable is the levee's maximum breach
		// elevation.
		hec2.wat.model.tracking.SaveFlagVariable flag = reread.getSaveTracker().getVarListList().get(1).get(0);
		assertEquals("West Levee - Max Breach Elevation", flag.getName());
		assertEquals(">", flag.getComparison());
		assertEquals(104.5, flag.getReference(), 0);
		hec2.wat.model.tracking.ConvergenceVariable conv = reread.getConvergenceTracker().getVarListList().get(1).get(0);
		assertEquals("West Levee - Max Breach Elevation", conv.getName());
		assertEquals(0.02, conv.getRelError(), 0);
		assertEquals(0.9, conv.getConfidence(), 0);
	}

	/**
	 * W10 applied: in an FRA compute of sampled events, the fragility model's maximum breach
	 * elevation flags its lifecycle to be saved when above 104.5, and its convergence criterion
	 * (relative error 0.5 at 90 percent) stops the compute at the first lifecycle it is met; the
	 * same elevation, tracked as the model's output variable, is written for each lifecycle.
	 */
	@Test
	public void w10SaveFlagAndConvergenceAppliedInAnFraComputeOfSampledEvents() throws Exception
	{
		ModelAlternative hs = eventSampler("FlagEvents2");
		// the levee's failure mode "Overtop": the variable and its breach elevation are the levee's
		ModelAlternative fc = fragilityAlternative("Overtops", "East Levee");
		FrmSimulation sim = fraSimulation("Conv97", "Conv1997", hs, 2, 2, fc, 0);
		// Fixed seeds, so the sampled events, and with them the elevations checked below, repeat.
		sim.setRealizationSeed(SEED);
		sim.setLifeCycleSeed(SEED);
		hec2.wat.editors.AbstractModelVarEditor<?>[] editor = {null};
		trackVariable("saveFlagEditorAction", editor, sim, new int[] {7, 8}, new String[] {">", "104.5"});
		trackVariable("convergenceEditorAction", editor, sim, new int[] {6, 7}, new String[] {"0.5", "0.9"});
		// The breach elevation is also tracked as an output variable, with no cells typed.
		trackVariable("outputFlagEditorAction", editor, sim, new int[0], new String[0], "East Levee - Max Breach Elevation");
		// The study is saved with the three tracked variables before the compute.
		GuiDriver.clickMenu("saveProjectAction");
		// Event folders are not kept, so only flagged lifecycles should keep theirs.
		WatComputeProgressDialog progress = computeFra(sim, null, false);
		String dss = sim.getSimulationDssFile();
		// the variable's breach elevations, their running statistics, and the lifecycles' save flags, as written to the simulation's DSS file
		PairedDataContainer elev = null, flags = null;
		// the same elevations tracked as the model's output variable, one event a lifecycle
		List<Double> tracked = new java.util.ArrayList<>();
		// Every catalogued record is read. The output variable's rows give one value per
		// lifecycle. The convergence record gives the elevations in row 0 and the running
		// deviations in row 2. The save flags hold 0 or 1 per lifecycle.
		for (Object path : hec.heclib.dss.HecDss.open(dss, true).getCatalogedPathnames(""))
		{
			PairedDataContainer pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(new DSSIdentifier(dss, (String) path));
			if (((String) path).contains("/Output Variable/East Levee - Max Breach Elevation/"))
			{
				for (double[] lifecycle : pdc.yOrdinates)
				{
					tracked.add(lifecycle[0]);
				}
			}
			elev = ((String) path).contains("/Convergence/East Levee - Max Breach Elevation/") ? pdc : elev;
			flags = ((String) path).contains("/Realization-Save/Save/SaveFlag/") ? pdc : flags;
		}
		// the lifecycles computed up to the first, from the simulation's minimum on, whose mean's 90
		// percent bound is within half of it; each flagged to be saved when its elevation is above 104.5
		double sum = 0, squares = 0;
		int stop = -1;
		// The convergence is replayed over a running mean and sample deviation. At k = 0 the
		// deviation is set to 100 times the mean, so the first lifecycle never meets the test.
		for (int k = 0; k < 4 && stop < 0; k++)
		{
			double x = elev.yOrdinates[0][k];
			assertTrue(x >= 100 && x <= 110);
			sum += x;
			squares += x * x;
			double avg = sum / (k + 1), stdv = k == 0 ? 100 * avg : Math.sqrt((squares - sum * avg) / k);
			// Stop at the first k at or beyond the simulation's minimum where 1.6448536 × stdv /
			// sqrt(k + 1) is under half the mean. For example, elevations 104 then 106 give a mean
			// of 105 and stdv of sqrt(2), so the value is about 1.64, far below 52.5.
			stop = k >= sim.getNumRealizationsBeforeConverging() && 1.6448536 * stdv / Math.sqrt(k + 1) < 0.5 * avg ? k : -1;
			assertEquals(stdv, elev.yOrdinates[2][k], 1e-9 * stdv);
			assertEquals(x > 104.5 ? 1.0 : 0.0, flags.yOrdinates[0][k], 0);
			assertTrue(tracked + " " + x, tracked.contains(x));
		}
		// Convergence must stop the compute after lifecycle 2 or 3, and each record must hold
		// exactly the lifecycles computed.
		assertTrue(progress.getMessages(), stop > 0 && stop < 3);
		assertEquals(stop + 1, elev.numberOrdinates);
		assertEquals(stop + 1, flags.numberOrdinates);
		// an unflagged lifecycle's event output deleted after its compute, a flagged one's kept
		for (int k = 0; k <= stop; k++)
		{
			// Lifecycle k + 1 is in realization k / 2 + 1. Its event 1 Fragility Curve folder
			// exists only when the lifecycle is flagged.
			File event = new File(sim.getSimulationDirectory(), "realization " + (k / 2 + 1) + "/lifecycle " + (k + 1) + "/event 1/Fragility Curve");
			boolean flagged = flags.yOrdinates[0][k] == 1;
			waitFor(event.getPath(), () -> event.isDirectory() == flagged);
		}
		// Once sorted, the flags of the computed lifecycles must start with 0 and end with 1, so
		// at least one lifecycle was flagged and one was not.
		java.util.Arrays.sort(flags.yOrdinates[0], 0, stop + 1);
		assertTrue("flagged and not", flags.yOrdinates[0][0] == 0 && flags.yOrdinates[0][stop] == 1);
		assertTrue(new File(sim.getSimulationDirectory(), "realization " + (stop / 2 + 1) + "/lifecycle " + (stop + 1)).isDirectory());
		// The lifecycle after the stop was never started; for example, a stop at k = 1 leaves
		// realization 2/lifecycle 3 absent.
		assertFalse(new File(sim.getSimulationDirectory(), "realization 2/lifecycle " + (stop + 2)).exists());
		// saved with the study, the convergence variable keeps its DSS file, written relative to the study
		sim.setModified(true);
		// The simulation was marked modified just before, so this save writes its file again.
		GuiDriver.clickMenu("saveProjectAction");
		String relative = Project.getCurrentProject().getRelativePath(dss);
		waitFor("saved", () -> new String(Files.readAllBytes(sim.getFile().toPath())).contains("pdcFileName=\"" + relative + "\""));
		FrmSimulation reread = new FrmSimulation();
		reread.setProject(Project.getCurrentProject());
		reread.setFile(new com.rma.io.RmaFile(sim.getFile().getPath()));
		assertTrue(reread.readData());
		// Read back, the relative path resolves to the same DSS file the compute wrote.
		assertEquals(dss, reread.getConvergenceTracker().getVarListList().get(1).get(0).getPairedDataContainer().fileName);
	}

	/** Plot D in the popup of the sampler's site on the map after an FRA compute, the site's empirical curve having 27 values. */
	@Test
	public void plotDOfASiteWhoseEmpiricalCurveHasTwentySevenValues() throws Exception
	{
		ModelAlternative hs = eventSampler("EmpEvents");
		HsHydroArtFlowData site = ((HsHydroArt) HydrologicSamplingPlugin.getInstance().getAlt(hs.getName()).getHydrographAlt()
			.getMethod(HsHydrographAlt.FloodSeasons.One)).getSitePFFs().get(0);
		double[] exceedance = new double[27], flows = new double[27];
		for (int i = 0; i < 27; i++)
		{
			// 27 exceedance values, from 27/28 down to 1/28, against flows from 500 to 3100 in
			// steps of 100.
			exceedance[i] = 1 - (i + 1) / 28.0;
			flows[i] = 500 + 100 * i;
		}
		site.setDistributionType(DistributionData.DistribType.Empirical);
		site.getDistributionData(site.getDurations().first()).setEmpiricalData(exceedance, flows);
		// the site's computation point on the study's map
		onEdt(() -> ((hec2.watershed.model.ComputationPointManager) ((hec2.watershed.model.StudyProject) Project.getCurrentProject())
			.getCommonDataList(hec.watershed.model.ComputationPoint.class.getName())).addCompPt(new hec.map.WorldPt(0, 0), false, "GAGE", ""));
		FrmSimulation sim = fraSimulation("Emp97", "Emp1997", hs, 1, 1, scriptedAlternative("Emp", script("emp.txt", "max(flows)")), 0);
		WatComputeProgressDialog progress = fraCompute(sim, null);
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
		com.rma.ui.ProjectTree tree = WAT.getWatFrame().getProjectTree();
		// Selecting the node is retried until the frame's active simulation is this one, which the
		// results action below depends on.
		waitFor("selected " + sim, () -> {
			tree.setSelectionPath(new javax.swing.tree.TreePath(((WatSimulationNode) tree.getNodeForManager(sim)).getPath()));
			return WAT.getWatFrame().getActiveSimulation() == sim;
		});
		GuiDriver.clickMenu("selectFrmResultsAction");
		hec2.wat.editors.SelectResultsDialog results = showing(hec2.wat.editors.SelectResultsDialog.class);
		GuiDriver.click(results.getContentPane(), "OK");
		// OK in Select Results loads results, and the wait ends once the simulation holds them.
		waitFor("results", () -> sim.getCurrentResults() != null);
		// The plotD action of the GAGE graphic element is found among its output actions, waiting
		// until the elements exist.
		java.awt.event.ActionListener plotD = waitFor("Plot D", () -> sim.getGraphicElements().stream().filter(e -> "GAGE".equals(e.getName()))
			.flatMap(e -> e.getOutputActions().stream()).filter(a -> "plotD".equals(a.getCommand())).findFirst().orElse(null));
		SwingUtilities.invokeLater(() -> plotD.actionPerformed(null));
		// the plot is shown once its curves are built
		hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotDDialog plot = showing(hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotDDialog.class);
		onEdt(() -> {
			plot.dispose();
			return null;
		});
	}

	/**
	 * Looks through the first combo of ManagerProxy items for one named name, and returns null
	 * when none is.
	 */
	static ManagerProxy findProxy(Container panel, String name)
	{
		JComboBox<?> sims = GuiDriver.find(panel, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof ManagerProxy);
		for (int i = 0; i < sims.getItemCount(); i++)
		{
			if (name.equals(((ManagerProxy) sims.getItemAt(i)).getName()))
			{
				return (ManagerProxy) sims.getItemAt(i);
			}
		}
		return null;
	}

	/** W7: the TWI model computed alone from the simulation's compute menu, after a compute of the simulation, splits the analysis period again, not the last event window. */
	@Test
	public void twiModelComputedAloneAfterTheSimulationComputeSplitsTheAnalysisPeriod() throws Exception
	{
		hec2.wat.plugin.twi.TwiPlugin twi = hec2.wat.plugin.twi.TwiPlugin.getInstance();
		SwingUtilities.invokeLater(twi::createModelAlt);
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		onEdt(() -> {
			panel.getNameField().setText("Years");
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The TWI editor's time panel is closed with OK, unchanged.
		hec2.wat.plugin.twi.editor.TwiEditor.TimePanel time = GuiDriver.waitForDialogWith(hec2.wat.plugin.twi.editor.TwiEditor.TimePanel.class);
		GuiDriver.click(time, "OK");
		waitFor("editor closed", () -> !time.isShowing());
		ModelAlternative malt = scriptedAlternative("Beneath", script("beneath.txt", "max(flows)"));
		WatJobsTest.programOrderOf(twi.getName(), "Scripting");
		AlternativeTableEditor ed = WatJobsTest.altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		// Two years, from 01Jan1997 to 31Dec1998.
		WatAnalysisPeriod ap = WatJobsTest.newAnalysisPeriod("Beneath1997", "01Jan1997", "31Dec1998");
		WatJobsTest.newSimulation("Beneath97", base, ap, "BENEATH97", 0, twi.getAlt("Years").getModelAlt(), malt);
		GuiDriver.click(ed.getContentPane(), "OK");
		WatSimulation sim = waitFor("simulation", () -> (WatSimulation) Project.getCurrentProject().getManager("Beneath97", WatSimulation.class));
		MutableTreeNode node = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		SwingUtilities.invokeLater(() -> ((WatSimulationNode) node).computeManager(null));
		WatComputeProgressDialog progress = computed(sim);
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
		ModelAlternative years = sim.getModelAlternativeList().get(0);
		// After the whole compute, the TWI model's compute options must hold more than one event
		// window.
		int windows = ((hec2.wat.model.ComputeOptions) years.getComputeOptions()).getEventList().size();
		assertTrue(String.valueOf(windows), windows > 1);
		onEdt(() -> {
			// The first progress dialog is disposed, so computed() finds the dialog of the next
			// compute and not this one.
			progress.dispose();
			return null;
		});
		JMenu menu = onEdt(() -> WatSimulationNode.buildComputeMenus(sim));
		JMenuItem item = onEdt(() -> GuiDriver.find(menu.getPopupMenu(), JMenuItem.class, m -> "Years".equals(m.getText())));
		SwingUtilities.invokeLater(item::doClick);
		WatComputeProgressDialog alone = computed(sim);
		assertEquals(alone.getMessages(), Boolean.TRUE, alone.getComputeResult());
		// Computed alone, the model gives the same count of windows as when the simulation was
		// computed.
		assertEquals(windows, ((hec2.wat.model.ComputeOptions) years.getComputeOptions()).getEventList().size());
	}

	/** Compute Failures of an FRA simulation whose model failed in lifecycle 2: its realization checked, Compute offers lifecycle 2 to compute. */
	@Test
	public void failedLifecycleCheckedInComputeFailuresIsTheOneOfferedToCompute() throws Exception
	{
		ModelAlternative hs = eventSampler("Retry");
		// Returns false only in runs whose directory names lifecycle 2.
		ModelAlternative malt = scriptedAlternative("Flaky", "def computeAlternative(currentAlternative, computeOptions):\n"
			+ "\treturn 'lifecycle 2' not in computeOptions.getRunDirectory()\n");
		// One realization of two years, giving lifecycles 1 and 2.
		FrmSimulation sim = fraSimulation("Retry97", "Retry1997", hs, 1, 2, malt, 0);
		fraCompute(sim, null);
		javax.swing.JTree studyTree = Browser.getBrowserFrame().getProjectTree();
		java.awt.Rectangle simRow = onEdt(() -> {
			javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim)).getPath());
			studyTree.makeVisible(path);
			return studyTree.getPathBounds(path);
		});
		// The popup item is found by its i18n text, as the menu shows it.
		hec2.client.SharedJobsWatTest.clickPopupItem(studyTree, simRow.x + 5, simRow.y + 5, hec2.wat.util.WatI18n.getI18n("FrmSim.Failures.Action").getText());
		hec2.wat.model.FrmSimFailuresDialog failures = showing(hec2.wat.model.FrmSimFailuresDialog.class);
		javax.swing.JTree failed = onEdt(() -> GuiDriver.find(failures.getContentPane(), javax.swing.JTree.class, t -> true));
		// Row 1 of the failures tree is clicked to check the realization.
		java.awt.Rectangle realization = onEdt(() -> failed.getRowBounds(1));
		hec2.client.SharedJobsWatTest.mouse(failed, realization.x + 5, realization.y + realization.height / 2, 1, 1);
		JButton compute = onEdt(() -> GuiDriver.find(failures.getContentPane(), JButton.class, b -> "Compute".equals(b.getText())));
		waitFor("Compute enabled", compute::isEnabled);
		SwingUtilities.invokeLater(compute::doClick);
		ComputeFRMSimulationDialog dlg = showing(ComputeFRMSimulationDialog.class);
		// The integer-set field outside the events panel is the one offered to compute, and it
		// must show 2.
		assertEquals("2", onEdt(() -> GuiDriver.find(dlg, RmaJIntegerSetField.class,
			f -> SwingUtilities.getAncestorOfClass(hec2.wat.ui.LifecycleEventPanel.class, f) == null).getText()));
		GuiDriver.click(dlg.getContentPane(), "Cancel");
		onEdt(() -> {
			failures.dispose();
			return null;
		});
	}

	/** FRA compute dialog, Run Specified Events: a row typed, then all text cleared in Enter Events By Text... leaves no row of events to run. */
	@Test
	public void specifiedEventsClearedByTextLeaveNoEventsInTheComputeDialog() throws Exception
	{
		ModelAlternative hs = samplerAlternative("Cleared");
		FrmSimulation sim = fraSimulation("Clr97", "Clr1997", hs, 1, 1, scriptedAlternative("Clr", script("clr.txt", "max(flows)")), 0);
		MutableTreeNode node = waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		SwingUtilities.invokeLater(() -> ((WatSimulationNode) node).computeManager(null));
		ComputeFRMSimulationDialog dlg = showing(ComputeFRMSimulationDialog.class);
		hec2.wat.ui.LifecycleEventPanel events = onEdt(() -> {
			GuiDriver.find(dlg, JRadioButton.class, r -> r.getText().startsWith("Run Specified")).doClick();
			// Index 2 of the three-item combo is chosen, and then lifecycle 1 and event 2 are
			// typed into the events panel.
			GuiDriver.find(dlg, JComboBox.class, c -> c.getItemCount() == 3).setSelectedIndex(2);
			hec2.wat.ui.LifecycleEventPanel p = GuiDriver.find(dlg, hec2.wat.ui.LifecycleEventPanel.class, x -> true);
			GuiDriver.find(p, RmaJIntegerField.class, f -> true).setText("1");
			GuiDriver.find(p, RmaJIntegerSetField.class, f -> true).setText("2");
			return p;
		});
		// The events panel's popup menu offers Enter Events By Text..., taken here as its first
		// item.
		JMenuItem byText = onEdt(() -> GuiDriver.find(events.getComponentPopupMenu(), JMenuItem.class, m -> true));
		SwingUtilities.invokeLater(byText::doClick);
		// The text area wanted is the one whose window is the Enter Events By Text dialog.
		rma.swing.RmaJTextArea text = GuiDriver.waitForDialogWith(rma.swing.RmaJTextArea.class, a -> SwingUtilities.getWindowAncestor(a) instanceof hec2.wat.ui.EnterEventsByTextDialog);
		onEdt(() -> {
			text.setText("");
			return null;
		});
		GuiDriver.click(text, "OK");
		waitFor("text dialog closed", () -> !text.isShowing());
		// With all the text cleared, both fields are empty and the recompute set lists no
		// lifecycles.
		assertEquals("", onEdt(() -> GuiDriver.find(events, RmaJIntegerField.class, f -> true).getText()));
		assertEquals("", onEdt(() -> GuiDriver.find(events, RmaJIntegerSetField.class, f -> true).getText()));
		assertTrue(onEdt(() -> events.getRecomputeEventsSet().getLifecycleList().isEmpty()));
		GuiDriver.click(dlg.getContentPane(), "Cancel");
	}

	/**
	 * W10: a save flag reference typed as no number (104.5 with a letter O) in the Save Flag
	 * Editor keeps the flag's reference, and the flags of the rows below it are saved as typed.
	 */
	@Test
	public void w10SaveFlagReferenceTypedAsNoNumberKeepsTheRowsBelowIt() throws Exception
	{
		ModelAlternative hs = eventSampler("TypoEvents");
		ModelAlternative fc = fragilityAlternative("Typos", "Typo Levee");
		FrmSimulation sim = fraSimulation("Typo97", "Typo1997", hs, 1, 1, fc, 0);
		GuiDriver.clickMenu("saveFlagEditorAction");
		hec2.wat.editors.AbstractModelVarEditor<?> editor = showing(hec2.wat.editors.AbstractModelVarEditor.class);
		JComboBox<?> sims = waitFor("simulations", () -> GuiDriver.find(editor.getContentPane(), JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof FrmSimulation));
		onEdt(() -> {
			sims.setSelectedItem(null);
			sims.setSelectedItem(sim);
			return null;
		});
		// The models combo must list at least two program order items: the sampler's and the
		// fragility model's.
		JComboBox<?> models = waitFor("models", () -> GuiDriver.find(editor.getContentPane(), JComboBox.class, c -> c.getItemCount() > 1 && c.getItemAt(0) instanceof hec2.model.ProgramOrderItem));
		JTable table = onEdt(() -> GuiDriver.find(editor.getContentPane(), JTable.class, t -> true));
		// a variable of each model picked in its Select Variables mover: the sampler's, then the fragility model's
		for (ModelAlternative m : new ModelAlternative[] {hs, fc})
		{
			onEdt(() -> {
				for (int i = 0; i < models.getItemCount(); i++)
				{
					// The ternary keeps the current selection unless the item's name is the
					// model's program.
					models.setSelectedIndex(m.getProgram().equals(((hec2.model.ProgramOrderItem) models.getItemAt(i)).getName()) ? i : models.getSelectedIndex());
				}
				return null;
			});
			waitFor("model alternative", () -> GuiDriver.find(editor.getContentPane(), JComboBox.class, c -> m.equals(c.getSelectedItem())) != null);
			JButton select = onEdt(() -> GuiDriver.find(editor.getContentPane(), JButton.class, b -> "Selected Variable".equals(b.getText())));
			SwingUtilities.invokeLater(select::doClick);
			hec.gui.MoverDialog2 mover = showing(hec.gui.MoverDialog2.class);
			onEdt(() -> {
				mover._availableTable.setRowSelectionInterval(0, 0);
				return null;
			});
			GuiDriver.click(mover.getContentPane(), "Add");
			GuiDriver.click(mover.getContentPane(), "OK");
			waitFor("mover closed", () -> !mover.isShowing());
		}
		waitFor("two rows", () -> table.getRowCount() == 2);
		// Row 0 is the sampler's GAGE maximum flow.
		assertEquals("GAGE - MAX FLOW", onEdt(() -> table.getValueAt(0, 2)));
		onEdt(() -> {
			editor.toFront();
			table.requestFocus();
			// Row 0's reference is typed with a letter O and so is not a number. Row 1 gets >
			// 104.5.
			table.setValueAt("1O4.5", 0, 8);
			table.setValueAt(">", 1, 7);
			table.setValueAt("104.5", 1, 8);
			return null;
		});
		waitFor("table focused", table::isFocusOwner);
		JButton save = onEdt(() -> GuiDriver.find(editor.getContentPane(), JButton.class, b -> "Save".equals(b.getText())));
		onEdt(() -> {
			save.requestFocus();
			return null;
		});
		waitFor("table left", () -> !table.isFocusOwner());
		GuiDriver.click(editor.getContentPane(), "Save");
		waitFor("saved", () -> !editor.getTitle().endsWith("*"));
		onEdt(() -> {
			editor.dispatchEvent(new java.awt.event.WindowEvent(editor, java.awt.event.WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitFor("editor closed", () -> !editor.isShowing());

		FrmSimulation reread = new FrmSimulation();
		reread.setProject(Project.getCurrentProject());
		reread.setFile(new com.rma.io.RmaFile(sim.getFile().getPath()));
		assertTrue(reread.readData());
		hec2.wat.model.tracking.SaveFlagVariable flow = reread.getSaveTracker().getVarListList().get(0).get(0);
		assertEquals("GAGE - MAX FLOW", flow.getName());
		// The reference typed as no number leaves row 0 with the reference a new SaveFlagVariable
		// has, while row 1 is saved as typed.
		assertEquals(new hec2.wat.model.tracking.SaveFlagVariable().getReference(), flow.getReference(), 0);
		hec2.wat.model.tracking.SaveFlagVariable flag = reread.getSaveTracker().getVarListList().get(1).get(0);
		assertEquals("Typo Levee - Max Breach Elevation", flag.getName());
		assertEquals(">", flag.getComparison());
		assertEquals(104.5, flag.getReference(), 0);
	}
}
