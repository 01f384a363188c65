/*
 * Drives the WAT desktop application through its menus, dialogs, tables, trees and map windows,
 * and checks what each job leaves in the current project's managers, in the files it writes and on
 * screen. The study Jobs is made once before any test, and the tests share it, so objects made by
 * one test can still be there in another. Helpers at the top make alternatives, analysis periods
 * and simulations and rewrite the program order, and the tests chain them. Swing state is mostly
 * read and written inside onEdt. Clicks that open a modal dialog are queued with invokeLater, so
 * the test thread stays free to find that dialog and drive it. creekMap builds the map study data
 * and two simulations only on its first call, then keeps them in static fields for the later map
 * tests.
 */
package hec2.wat;

import static hec2.client.GuiDriver.find;
import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rma.model.AbstractManager;
import com.rma.model.Project;

import hec2.client.GuiDriver;
import hec2.editors.ProgramOrderEditor;
import hec2.editors.SelectProgramOrderItemDialog;
import hec2.util.Hec2I18n;
import hec2.wat.client.WatAlternativeGlyph;
import hec2.wat.client.WatMapSchematic;
import hec2.wat.editors.AlternativeTableEditor;
import hec2.wat.editors.simulation.DefaultModelAltListEditor;
import hec2.wat.editors.simulation.SimulationContainerGeneralPanel;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulation;
import hec2.wat.ui.AnalysisPeriodPanel;
import hec2.wat.ui.NewWatAlternativePanel;

import rma.swing.DateTimePanel;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** WAT's study jobs run from its menus on a study the test makes: alternatives (W2), ... */
public class WatJobsTest
{
	/**
	 * One temporary folder for the whole class. It holds the studies, the installInfo file and the
	 * compute-testing configuration files. Being a class rule, JUnit makes it before
	 * startWatWithAStudy runs and deletes it after the last test.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Runs once before all tests. It starts the application with no arguments, waits for its main
	 * frame, and then creates the study Jobs in a fresh studies folder. That study is the current
	 * project most tests work in.
	 */
	@BeforeClass
	public static void startWatWithAStudy() throws Exception
	{
		WAT.main(new String[0]);
		// newWatStudy works through the application's own windows, so the main frame has to be up
		// before it is called.
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("studies");
		GuiDriver.newWatStudy(dir, "Jobs");
	}

	/**
	 * Names of the current project's managers of one type, in the order of the project's manager
	 * list. Each element is cast to AbstractManager, so the list must hold only such managers. The
	 * tests poll this to see a create, rename or delete reach the project.
	 */
	static List<String> names(Class<?> type)
	{
		List<?> l = Project.getCurrentProject().getManagerListForType(type);
		return l.stream().map(m -> ((AbstractManager) m).getName()).collect(Collectors.toList());
	}

	/**
	 * Opens the Alternative Table Editor through its menu action and returns the first showing
	 * window of that class. The search runs inside waitFor because the window shows up only after
	 * the action has run. An earlier editor that is still showing would match as well.
	 */
	public static AlternativeTableEditor altTableEditor() throws Exception
	{
		GuiDriver.clickMenu("alternativeTableEditorAction");
		return waitFor("alt table editor", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof AlternativeTableEditor && w.isShowing())
				{
					return (AlternativeTableEditor) w;
				}
			}
			return null;
		});
	}

	/** Clicks the item of the editor's File menu, submenu sub (Alternative, Analysis Period). */
	static void clickEditorMenu(AlternativeTableEditor ed, String sub, String text) throws Exception
	{
		// The File submenu is found by its text, and its items are compared on the event thread.
		// JMenu.getItem gives null for separators, so the null check has to come before getText.
		JMenuItem item = onEdt(() -> {
			JMenu m = find(ed.getJMenuBar(), JMenu.class, x -> sub.equals(x.getText()));
			for (int i = 0; i < m.getItemCount(); i++)
			{
				if (m.getItem(i) != null && text.equals(m.getItem(i).getText()))
				{
					return m.getItem(i);
				}
			}
			return null;
		});
		// The click is queued instead of run inside onEdt. These items open modal dialogs, and a
		// modal dialog started by a synchronous call would keep this thread waiting with nothing
		// left to drive the dialog.
		SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * Makes an alternative with the editor's New Alt dialog and returns it. It types the name,
	 * picks the last entry of the dialog's first combo box, presses OK, and then waits until the
	 * project lists the name. The New Alt button is clicked by its text in a dialog, so the
	 * Alternative Table Editor must already be showing.
	 */
	static WatAlternative newAlternative(String name) throws Exception
	{
		GuiDriver.clickInDialog("New Alt");
		NewWatAlternativePanel p = GuiDriver.waitForDialogWith(NewWatAlternativePanel.class);
		onEdt(() -> {
			p.getNameField().setText(name);
			JComboBox<?> schematics = find(p, JComboBox.class, c -> true);
			// Picks the last item. If the combo box is empty the index is -1, and JComboBox takes
			// that as clearing the selection.
			schematics.setSelectedIndex(schematics.getItemCount() - 1);
			return null;
		});
		GuiDriver.click(p, "OK");
		waitFor("alternative", () -> names(WatAlternative.class).contains(name));
		// The manager is fetched by name only after the wait, so it is the object the project now
		// holds.
		return (WatAlternative) Project.getCurrentProject().getManager(name, WatAlternative.class);
	}

	/**
	 * Makes an analysis period in the editor's New Analysis Period dialog and returns it once the
	 * project lists it. start and end are typed into the date fields as given, so they must be in
	 * a form the date panels accept. The W2 test reads them back upper-cased from the period's
	 * file.
	 */
	public static WatAnalysisPeriod newAnalysisPeriod(String name, String start, String end) throws Exception
	{
		GuiDriver.clickInDialog("New Analysis Period");
		AnalysisPeriodPanel ap = GuiDriver.waitForDialogWith(AnalysisPeriodPanel.class);
		onEdt(() -> {
			// The period name goes into the first text field of the panel.
			find(ap, JTextField.class, f -> true).setText(name);
			String[] dates = {start, end};
			// find is used here as a visitor. The predicate always answers false, so every
			// DateTimePanel is tried in the order find reaches them. The one-element array is a
			// counter the lambda can change, and it hands the first panel start and the second
			// end. The panel is therefore expected to hold its start date panel before its end
			// date panel, and no more than two.
			int[] i = {0};
			find(ap, DateTimePanel.class, d -> {
				find(d, JTextField.class, f -> true).setText(dates[i[0]++]);
				return false;
			});
			return null;
		});
		GuiDriver.click(ap, "OK");
		// The wait is on the project's manager list, not on the dialog closing, so the returned
		// period is already registered.
		waitFor("analysis period", () -> names(WatAnalysisPeriod.class).contains(name));
		return (WatAnalysisPeriod) Project.getCurrentProject().getManager(name, WatAnalysisPeriod.class);
	}

	/** New Simulation in the Alt Table Editor for alternative × period; realizations > 0 makes it FRA. */
	public static void newSimulation(String name, WatAlternative alt, WatAnalysisPeriod period, String fpart, int realizations, Object... modelAlts) throws Exception
	{
		// The Alternative Table Editor must be showing, since New Simulation is clicked by its
		// text in a dialog.
		GuiDriver.clickInDialog("New Simulation");
		SimulationContainerGeneralPanel g = GuiDriver.waitForDialogWith(SimulationContainerGeneralPanel.class);
		onEdt(() -> {
			// The name goes into the first text field of the whole dialog window, which lies
			// outside the general panel g.
			find(SwingUtilities.getWindowAncestor(g), JTextField.class, f -> true).setText(name);
			// Another visit of every combo box. The one whose first item is an alternative gets
			// alt, the one whose first item is a period gets period, and an empty or other combo
			// box is left alone.
			find(g, JComboBox.class, c -> {
				Object pick = c.getItemCount() > 0 && c.getItemAt(0) instanceof WatAlternative ? alt
					: c.getItemCount() > 0 && c.getItemAt(0) instanceof WatAnalysisPeriod ? period : null;
				if (pick != null)
				{
					// Selecting null first makes the real pick a change even when that item was
					// already selected. JComboBox fires its item events only when the selection
					// changes, so listeners that refill the dialog still run.
					c.setSelectedItem(null);
					c.setSelectedItem(pick);
				}
				return false;
			});
			if (realizations > 0)
			{
				// The FRA check box is found by its component name. The integer fields are then
				// filled in the order find meets them: the first gets 1 and every later one the
				// realization count. With realizations 3, the fields read 1, 3, 3 and so on.
				find(g, JCheckBox.class, c -> "_runFrmCheck".equals(c.getName())).doClick();
				int[] i = {0};
				find(g, RmaJIntegerField.class, f -> {
					f.setText(i[0]++ == 0 ? "1" : String.valueOf(realizations));
					return false;
				});
			}
			return null;
		});
		// the period's choice refills the models table on a later pass of the event queue
		Thread.sleep(500);
		// The models editor is looked up again after the pause. Its contents are refilled by the
		// period's choice, so a reference taken earlier could be stale.
		waitFor("f part", () -> find(g, DefaultModelAltListEditor.class, x -> true));
		onEdt(() -> {
			DefaultModelAltListEditor models = find(g, DefaultModelAltListEditor.class, x -> true);
			// fpart goes into the first text field of the models editor.
			find(models, RmaJTextField.class, f -> true).setText(fpart);
			JTable table = find(models, JTable.class, x -> true);
			// Row r of column 1 takes modelAlts[r], so the arguments must come in the order of the
			// program order's rows. creekMap, for example, passes the HMS run and then the
			// fragility curve alternative after setting the order HMS, Fragility Curve. With no
			// modelAlts the table is left as it is.
			for (int row = 0; row < modelAlts.length; row++)
			{
				table.setValueAt(modelAlts[row], row, 1);
			}
			return null;
		});
		// OK closes only this dialog. The callers press the Alternative Table Editor's own OK
		// before they look for the simulation in the project.
		GuiDriver.click(g, "OK");
		waitFor("editor closed", () -> !g.isShowing());
	}

	/** Program Order editor: the study's program order made of those programs only. */
	public static void programOrderOf(String... programs) throws Exception
	{
		GuiDriver.clickMenu("programOrderEditorAction");
		// The editor window is reached through the first of its combo boxes to show up, taking
		// that combo box's window ancestor.
		ProgramOrderEditor editor = (ProgramOrderEditor) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof ProgramOrderEditor));
		JTable t = onEdt(() -> find(editor.getContentPane(), JTable.class, x -> true));
		// The Remove Program and Insert Before items are matched by their texts from the i18n
		// resources, the same texts the menus show.
		String removeText = Hec2I18n.getI18n("ProgramOrderEditor.RemoveProgramMenu").getText();
		JMenuItem remove = onEdt(() -> find(editor.getJMenuBar(), JMenuItem.class, m -> removeText.equals(m.getText())));
		// Empties the order one row at a time. It selects row 0, queues the Remove click, answers
		// Yes to the confirmation, and then waits until the row count is below the count read
		// before this removal. Each pass therefore ends only when its own row is gone.
		while (onEdt(t::getRowCount) > 0)
		{
			int rows = onEdt(t::getRowCount);
			onEdt(() -> {
				t.changeSelection(0, 0, false, false);
				return null;
			});
			SwingUtilities.invokeLater(remove::doClick);
			GuiDriver.clickInDialog("Yes");
			waitFor("removed", () -> t.getRowCount() < rows);
		}
		String insertText = Hec2I18n.getI18n("ProgramOrderEditor.InsertBeforeMenu").getText();
		JMenuItem insert = onEdt(() -> find(editor.getJMenuBar(), JMenuItem.class, m -> insertText.equals(m.getText())));
		// Inserts from the last program back to the first with Insert Before. For ("HMS",
		// "Fragility Curve"), Fragility Curve goes in first and HMS second, before it, which
		// leaves the order as the arguments give it. With no arguments the order stays empty, and
		// the W3 tests rely on this so their simulations need no model alternatives.
		for (int i = programs.length - 1; i >= 0; i--)
		{
			String program = programs[i];
			SwingUtilities.invokeLater(insert::doClick);
			// Each Insert Before opens a SelectProgramOrderItemDialog, and its combo box lists the
			// programs that can be inserted.
			JComboBox<?> models = GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof SelectProgramOrderItemDialog);
			onEdt(() -> {
				// Matches on the item's text. If several items have that text, the last one stays
				// selected.
				for (int k = 0; k < models.getItemCount(); k++)
				{
					if (program.equals(String.valueOf(models.getItemAt(k))))
					{
						models.setSelectedIndex(k);
					}
				}
				return null;
			});
			GuiDriver.click(models, "OK");
			// The next insert waits until this chooser has closed, so every pass finds its own new
			// dialog.
			waitFor("inserted", () -> !models.isShowing());
		}
		// OK and then Yes save the rewritten order. The editor has closed once the order is saved.
		GuiDriver.click(editor.getContentPane(), "OK");
		GuiDriver.clickInDialog("Yes");
		waitFor("program order saved", () -> !editor.isShowing());
	}

	/**
	 * Makes an alternative and checks its .walt file and row label. It then deletes the
	 * alternative through File > Alternative > Delete and checks that the project entry, the file
	 * and the row are all gone. The same is then done for an analysis period, whose file must hold
	 * its dates upper-cased. The editor is disposed at the end.
	 */
	@Test
	public void w2AlternativeAndAnalysisPeriodMadeAndDeletedInTheAltTableEditor() throws Exception
	{
		AlternativeTableEditor ed = altTableEditor();
		WatAlternative alt = newAlternative("Levee Raised");
		File walt = alt.getFile();
		assertTrue(walt.getPath(), walt.isFile() && walt.getName().endsWith(".walt"));
		waitFor("row label", () -> find(ed, JLabel.class, l -> "Levee Raised".equals(l.getText())) != null);

		clickEditorMenu(ed, "Alternative", "Delete");
		// At this point the delete chooser is the only dialog list, so the first JList is taken.
		// For the period further down, the list is told apart by the type of its first element.
		JList<?> list = GuiDriver.waitForDialogWith(JList.class);
		onEdt(() -> {
			// setSelectedValue compares with equals, so the alternative object returned by
			// newAlternative is the one that gets selected.
			list.setSelectedValue(alt, false);
			return null;
		});
		GuiDriver.click(list, "OK");
		waitFor("deleted", () -> !names(WatAlternative.class).contains("Levee Raised"));
		// Deleting from the study must remove the file on disk as well as the manager.
		assertFalse(walt.exists());
		waitFor("row gone", () -> find(ed, JLabel.class, l -> "Levee Raised".equals(l.getText())) == null);

		WatAnalysisPeriod ap = newAnalysisPeriod("Spring1997", "01Mar1997", "31May1997");
		// new String uses the platform's default charset. The keys checked here are plain ASCII.
		String wap = new String(Files.readAllBytes(ap.getFile().toPath()));
		assertTrue(wap, wap.contains("StartDate=01MAR1997") && wap.contains("EndDate=31MAY1997"));
		waitFor("column label", () -> find(ed, JLabel.class, l -> "Spring1997".equals(l.getText())) != null);
		clickEditorMenu(ed, "Analysis Period", "Delete");
		JList<?> aps = GuiDriver.waitForDialogWith(JList.class, l -> l.getModel().getSize() > 0 && l.getModel().getElementAt(0) instanceof WatAnalysisPeriod);
		onEdt(() -> {
			aps.setSelectedValue(ap, false);
			return null;
		});
		GuiDriver.click(aps, "OK");
		waitFor("period deleted", () -> !names(WatAnalysisPeriod.class).contains("Spring1997"));
		assertFalse(ap.getFile().exists());
		// The editor is disposed on the event thread so that the next test opens a new one.
		onEdt(() -> {
			ed.dispose();
			return null;
		});
	}

	/**
	 * W2: New Alt refuses a blank name and an alternative's name (in other case), saying why, and
	 * takes a new one; View > Select: the alternative unticked leaves the table, ticked it is back.
	 */
	@Test
	public void w2NewAlternativeRefusesABlankOrUsedNameAndSelectHidesTheUntickedOne() throws Exception
	{
		AlternativeTableEditor ed = altTableEditor();
		// The name of an existing alternative, changed to upper case. The "already exists" message
		// must still appear, so the name check ignores case. This needs at least one alternative
		// in the study.
		String used = names(WatAlternative.class).get(0).toUpperCase();
		GuiDriver.clickInDialog("New Alt");
		NewWatAlternativePanel p = GuiDriver.waitForDialogWith(NewWatAlternativePanel.class);
		// OK with the name field left empty must be refused with the message closed next.
		GuiDriver.click(p, "OK");
		GuiDriver.closeMessage("Please enter a name.");
		onEdt(() -> {
			p.getNameField().setText(used);
			return null;
		});
		GuiDriver.click(p, "OK");
		GuiDriver.closeMessage("Name already exists: " + used + ".");
		// Cancel leaves the refused dialog without making anything. The test waits for it to close
		// before opening New Alt again.
		GuiDriver.click(p, "Cancel");
		waitFor("new alternative closed", () -> !p.isShowing());
		WatAlternative alt = newAlternative("Unticked");
		waitFor("row label", () -> find(ed, JLabel.class, l -> "Unticked".equals(l.getText())) != null);
		// Two passes of View > Select. In the first, a click on the Unticked row clears its box
		// and the row label must leave the table. In the second, the same click ticks it again and
		// the label must come back. Each pass waits until the checked state equals shown before it
		// presses OK.
		for (boolean shown : new boolean[] {false, true})
		{
			clickEditorMenu(ed, "View", "Select");
			// getNextMatch finds the row whose text starts with Unticked. It is used both to tell
			// the right check box list apart and to locate that row, and the click lands 5 pixels
			// inside the row's cell bounds.
			com.rma.swing.CheckBoxList list = GuiDriver.waitForDialogWith(com.rma.swing.CheckBoxList.class, l -> l.getNextMatch("Unticked", 0, javax.swing.text.Position.Bias.Forward) >= 0);
			int i = onEdt(() -> list.getNextMatch("Unticked", 0, javax.swing.text.Position.Bias.Forward));
			Rectangle r = onEdt(() -> list.getCellBounds(i, i));
			hec2.client.SharedJobsWatTest.mouse(list, r.x + 5, r.y + 5, 1, 1);
			waitFor("ticked " + shown, () -> list.getCheckedItems().contains(alt) == shown);
			GuiDriver.click(list, "OK");
			waitFor("row label shown " + shown, () -> (find(ed, JLabel.class, l -> "Unticked".equals(l.getText())) != null) == shown);
		}
		onEdt(() -> {
			ed.dispose();
			return null;
		});
	}

	/** Picks obj in the Rename chooser that is showing and gives it that name. */
	static void renameInChooser(Object obj, String name) throws Exception
	{
		// The chooser's list is told apart from other lists by its ObjectChooser window, by
		// showing, and by its first element having exactly obj's class. So an alternative is
		// renamed from a list of alternatives and a period from a list of periods.
		JList<?> list = GuiDriver.waitForDialogWith(JList.class, l -> SwingUtilities.getWindowAncestor(l) instanceof com.rma.client.ObjectChooser
			&& l.isShowing() && l.getModel().getSize() > 0 && l.getModel().getElementAt(0).getClass() == obj.getClass());
		onEdt(() -> {
			list.setSelectedValue(obj, false);
			// The new name goes into the first text field of the chooser window, typed after the
			// object is selected.
			find(SwingUtilities.getWindowAncestor(list), JTextField.class, f -> true).setText(name);
			return null;
		});
		GuiDriver.click(list, "OK");
	}

	/** Edit > Program Order, New: the programs picked in the item chooser make the new program order. */
	@Test
	public void programOrderMadeFromTheProgramsPickedInTheChooser() throws Exception
	{
		// The program order editor is reached as in programOrderOf, through the window ancestor of
		// its first combo box.
		GuiDriver.clickMenu("programOrderEditorAction");
		ProgramOrderEditor editor = (ProgramOrderEditor) SwingUtilities.getWindowAncestor(
			GuiDriver.waitForDialogWith(JComboBox.class, c -> SwingUtilities.getWindowAncestor(c) instanceof ProgramOrderEditor));
		String newText = Hec2I18n.getI18n("ProgramOrderEditor.NewMenu").getText();
		JMenuItem newItem = onEdt(() -> find(editor.getJMenuBar(), JMenuItem.class, m -> newText.equals(m.getText())));
		// New is queued because it opens the modal NewProgramOrderEditor.
		SwingUtilities.invokeLater(newItem::doClick);
		hec2.editors.NewProgramOrderEditor made = (hec2.editors.NewProgramOrderEditor) SwingUtilities.getWindowAncestor(GuiDriver.waitForDialogWith(
			hec.gui.NameDescriptionPanel.class, p -> SwingUtilities.getWindowAncestor(p) instanceof hec2.editors.NewProgramOrderEditor));
		onEdt(() -> {
			// The name of the new order is set on its NameDescriptionPanel, found in the content
			// pane of that editor.
			find(made.getContentPane(), hec.gui.NameDescriptionPanel.class, p -> true).setName("Picked Order");
			return null;
		});
		// The Select button is matched by its resource text inside the queued task, so the lookup
		// and the click both happen on the event thread.
		SwingUtilities.invokeLater(() -> find(made.getContentPane(), javax.swing.JButton.class,
			b -> Hec2I18n.getI18n("NewProgramOrderEditor.SelectButton").getText().equals(b.getText())).doClick());
		hec.gui.MoverDialog mover = WatComputeTest.showing(hec.gui.MoverDialog.class);
		// Selects the first row of the mover's available table and remembers its value. After Add
		// and OK, it must be the only item of the new order, compared by its text.
		Object picked = onEdt(() -> {
			mover._availableTable.setRowSelectionInterval(0, 0);
			return mover._availableTable.getValueAt(0, 0);
		});
		GuiDriver.click(mover.getContentPane(), "Add");
		GuiDriver.click(mover.getContentPane(), "OK");
		waitFor("chooser closed", () -> !mover.isShowing());
		GuiDriver.click(made.getContentPane(), "OK");
		// The order is looked up by name in the study's program order manager until it appears,
		// after the editor's OK.
		hec2.model.ProgramOrder order = waitFor("program order", () -> ((hec2.watershed.model.StudyProject) Project.getCurrentProject()).getProgramOrderManager().getProgramOrder("Picked Order"));
		assertEquals(1, order.getProgramOrderItemList().size());
		assertEquals(String.valueOf(picked), order.getProgramOrderItemList().get(0).getName());
		GuiDriver.click(editor.getContentPane(), "Cancel");
		// After the editor's Cancel, half a second is left for the messages it raises, and then
		// every open message is closed.
		Thread.sleep(500);
		GuiDriver.closeMessages();
		onEdt(() -> {
			// The removal result is returned out of onEdt so the delete runs on the event thread
			// together with the dispose.
			editor.dispose();
			// the study keeps its one order, which new simulations take without being asked
			return ((hec2.watershed.model.StudyProject) Project.getCurrentProject()).getProgramOrderManager().deleteProgramOrder(order);
		});
	}

	/**
	 * Renames an alternative and then an analysis period from the editor's File menus. Each rename
	 * must remove the old file, write a new one that holds the new name, and relabel the table row
	 * or column. alt and ap are the same objects after the rename, so their getFile gives the new
	 * file, while oldWalt and oldWap keep the old paths.
	 */
	@Test
	public void w2AlternativeAndAnalysisPeriodRenamedInTheAltTableEditor() throws Exception
	{
		AlternativeTableEditor ed = altTableEditor();
		WatAlternative alt = newAlternative("Old Levee");
		File oldWalt = alt.getFile();
		clickEditorMenu(ed, "Alternative", "Rename");
		renameInChooser(alt, "New Levee");
		waitFor("renamed", () -> names(WatAlternative.class).contains("New Levee") && !names(WatAlternative.class).contains("Old Levee"));
		// The file taken before the rename must be gone, not left beside the new one.
		assertFalse(oldWalt.exists());
		String walt = new String(Files.readAllBytes(alt.getFile().toPath()));
		assertTrue(walt, alt.getFile().getName().endsWith(".walt") && walt.contains("New Levee"));
		waitFor("row label", () -> find(ed, JLabel.class, l -> "New Levee".equals(l.getText())) != null);

		WatAnalysisPeriod ap = newAnalysisPeriod("Fall1997", "01Sep1997", "30Nov1997");
		File oldWap = ap.getFile();
		clickEditorMenu(ed, "Analysis Period", "Rename");
		renameInChooser(ap, "Autumn1997");
		waitFor("period renamed", () -> names(WatAnalysisPeriod.class).contains("Autumn1997") && !names(WatAnalysisPeriod.class).contains("Fall1997"));
		assertFalse(oldWap.exists());
		String wap = new String(Files.readAllBytes(ap.getFile().toPath()));
		// The period's new file must keep its start date from before the rename.
		assertTrue(wap, wap.contains("Autumn1997") && wap.contains("StartDate=01SEP1997"));
		waitFor("column label", () -> find(ed, JLabel.class, l -> "Autumn1997".equals(l.getText())) != null);
		onEdt(() -> {
			ed.dispose();
			return null;
		});
	}

	/** W2: an alternative row's popup in the Alternative Table: Save As makes a second alternative, Rename renames it, Delete from Study removes it. */
	@Test
	public void w2AlternativeSavedAsRenamedAndDeletedFromItsRowPopup() throws Exception
	{
		// Uses an alternative's row popup in the Alternative Table for three jobs in turn: Save
		// As, Rename and Delete from Study.
		AlternativeTableEditor ed = altTableEditor();
		newAlternative("Gate Open");
		rowPopup(ed, "Gate Open", "Save As...");
		// The Save As dialog is awaited as the showing AlternativeSaveAsDialog.
		hec2.wat.editors.AlternativeSaveAsDialog saveAs = (hec2.wat.editors.AlternativeSaveAsDialog) waitFor("save as", () -> WatImpactAreaShapefileTest.showing(hec2.wat.editors.AlternativeSaveAsDialog.class));
		onEdt(() -> {
			saveAs.getNameField().setText("Gate Half");
			return null;
		});
		GuiDriver.click(saveAs.getContentPane(), "OK");
		WatAlternative copy = waitFor("saved as", () -> (WatAlternative) Project.getCurrentProject().getManager("Gate Half", WatAlternative.class));
		// Save As keeps the source. Gate Open must still be listed, and the copy must have its own
		// file written.
		assertTrue(names(WatAlternative.class).toString(), names(WatAlternative.class).contains("Gate Open") && copy.getFile().isFile());
		// The copy must also get a node in the study tree, looked up through the WAT frame's
		// project tree.
		waitFor("in the study tree", () -> WAT.getWatFrame().getProjectTree().getNodeForManager(copy));

		// The copy's file before the rename. It must be gone afterwards, while copy.getFile()
		// names the new file.
		File halfFile = copy.getFile();
		rowPopup(ed, "Gate Half", "Rename...");
		// The rename dialog's field is found by holding the current name, Gate Half.
		JTextField name = GuiDriver.waitForDialogWith(JTextField.class, f -> "Gate Half".equals(f.getText()));
		onEdt(() -> {
			name.setText("Gate Shut");
			return null;
		});
		GuiDriver.click(name, "OK");
		waitFor("renamed", () -> names(WatAlternative.class).contains("Gate Shut") && !names(WatAlternative.class).contains("Gate Half"));
		assertTrue(!halfFile.exists() && copy.getFile().isFile());

		// Delete from Study is not followed by a confirmation here. The wait is on the project
		// list, and then the file and the row label must be gone.
		rowPopup(ed, "Gate Shut", "Delete from Study");
		waitFor("deleted", () -> !names(WatAlternative.class).contains("Gate Shut"));
		assertFalse(copy.getFile().exists());
		waitFor("row gone", () -> find(ed, JLabel.class, l -> "Gate Shut".equals(l.getText())) == null);
		onEdt(() -> {
			ed.dispose();
			return null;
		});
	}

	/** Clicks the item of the popup of the alternative's row label. */
	static void rowPopup(AlternativeTableEditor ed, String alt, String item) throws Exception
	{
		// Waits for a showing label with the alternative's name in the editor. It then
		// right-clicks 5 pixels in from the label's corner and clicks the named popup item.
		JLabel row = waitFor("row " + alt, () -> find(ed, JLabel.class, l -> alt.equals(l.getText()) && l.isShowing()));
		hec2.client.SharedJobsWatTest.clickPopupItem(row, 5, 5, item);
	}

	/**
	 * Empties the program order first, so the simulations need no model alternatives. It then
	 * makes two plain simulations over one period, one for the study's first alternative and one
	 * for a new one. It checks the model objects, the simulation and container XML files, and each
	 * simulation's directory.
	 */
	@Test
	public void w3SimulationsFromAlternativeTimesPeriod() throws Exception
	{
		programOrderOf();
		AlternativeTableEditor ed = altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		WatAlternative levee = newAlternative("Levee");
		WatAnalysisPeriod period = newAnalysisPeriod("Flood1997", "01Jan1997", "31Jan1997");
		// realizations 0 leaves the FRA box alone, so Base97 must not come out as an
		// FrmSimulation.
		newSimulation("Base97", base, period, "BASE97", 0);
		newSimulation("Levee97", levee, period, "LEVEE97", 0);
		// The simulations are created by the Alternative Table Editor's OK, so the project is
		// checked only after it.
		GuiDriver.click(ed.getContentPane(), "OK");
		waitFor("simulations", () -> names(WatSimulation.class).containsAll(java.util.Arrays.asList("Base97", "Levee97")));

		WatSimulation plain = (WatSimulation) Project.getCurrentProject().getManager("Base97", WatSimulation.class);
		assertFalse(plain instanceof FrmSimulation);
		assertEquals("BASE97", plain.getFPart());
		assertEquals(base, plain.getContainerParent().getAlternative());
		assertEquals(period, plain.getContainerParent().getAnalysisPeriod());
		String xml = new String(Files.readAllBytes(plain.getFile().toPath()));
		assertTrue(xml, xml.contains("SimulationName=\"Base97\"") && xml.contains("FPart=\"BASE97\""));
		String container = new String(Files.readAllBytes(plain.getContainerParent().getFile().toPath()));
		// The container file names the period and the alternative, while the simulation file holds
		// its own name and F part.
		assertTrue(container, container.contains("AnalysisPeriod=\"Flood1997\"") && container.contains("Alternative=\"" + base.getName() + "\""));
		String dir = plain.getSimulationDirectory();
		// The simulation directory lies inside the study directory and is named with the period.
		// Levee97 shares the period but must get a different directory.
		assertTrue(dir, dir.contains("Flood1997") && dir.startsWith(Project.getCurrentProject().getProjectDirectory()));
		WatSimulation other = (WatSimulation) Project.getCurrentProject().getManager("Levee97", WatSimulation.class);
		assertEquals(levee, other.getContainerParent().getAlternative());
		assertFalse(plain.getSimulationDirectory().equals(other.getSimulationDirectory()));
	}

	/**
	 * The study tree: an alternative's Simulations folder lists its simulations by name, a row for
	 * each, when the tree is rebuilt (File > Save) with one of them selected.
	 */
	@Test
	public void studyTreeListsTheSimulationsOfAnAlternativeByName() throws Exception
	{
		// Empties the program order and makes two simulations of the first alternative on two new
		// periods. Zulu99 is made before Alpha99.
		programOrderOf();
		AlternativeTableEditor ed = altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		newSimulation("Zulu99", base, newAnalysisPeriod("Wet1999", "01Jan1999", "31Jan1999"), "ZULU99", 0);
		newSimulation("Alpha99", base, newAnalysisPeriod("Dry1999", "01Feb1999", "28Feb1999"), "ALPHA99", 0);
		GuiDriver.click(ed.getContentPane(), "OK");
		javax.swing.JTree tree = WAT.getWatFrame().getProjectTree();
		// The selection is retried on each poll, because the Zulu99 node may not exist yet. The
		// node, or null, is what the wait checks.
		waitFor("Zulu99 selected", () -> {
			javax.swing.tree.MutableTreeNode zulu = WAT.getWatFrame().getProjectTree().getNodeForManager((com.rma.model.Manager) Project.getCurrentProject().getManager("Zulu99", WatSimulation.class));
			tree.setSelectionPath(zulu != null ? new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) zulu).getPath()) : null);
			return zulu;
		});
		// Saving rebuilds the study tree. The poll below first waits until the selection names
		// Zulu99 again and only then reads its folder.
		GuiDriver.clickMenu("saveProjectAction");
		List<String> listed = waitFor("simulations listed", () -> {
			javax.swing.tree.TreePath sel = tree.getSelectionPath();
			if (sel == null || !"Zulu99".equals(sel.getLastPathComponent().toString()))
			{
				return null;
			}
			javax.swing.tree.TreePath folder = sel.getParentPath();
			List<String> rows = new java.util.ArrayList<>();
			// Reads the visible rows that follow the folder's own row, stopping at the first row
			// whose parent is not the folder.
			for (int r = tree.getRowForPath(folder) + 1; r < tree.getRowCount() && folder.equals(tree.getPathForRow(r).getParentPath()); r++)
			{
				rows.add(tree.getPathForRow(r).getLastPathComponent().toString());
			}
			List<String> kids = new java.util.ArrayList<>();
			for (int i = 0; i < tree.getModel().getChildCount(folder.getLastPathComponent()); i++)
			{
				kids.add(tree.getModel().getChild(folder.getLastPathComponent(), i).toString());
			}
			// The visible rows must equal the model's children of the folder and include Alpha99.
			// The folder is then expanded and up to date, and the rows are returned.
			return kids.contains("Alpha99") && rows.equals(kids) ? rows : null;
		});
		// The listing must already be sorted. Zulu99 was made first, so Alpha99 coming before it
		// shows the folder is ordered by name and not by creation.
		assertEquals(listed.stream().sorted().collect(Collectors.toList()), listed);
	}

	/** W7: Calibrate Models on the simulation's node asks in its dialog; Cancel computes nothing, OK computes the model alone. */
	@Test
	public void w7ModelAlternativeCalibratedFromTheSimulationNode() throws Exception
	{
		// Set before the node's popup is built below, which is where the Calibrate Models submenu
		// is looked for.
		System.setProperty("SimulationCalibrationMenu", "true");
		hec2.plugin.model.ModelAlternative malt = WatComputeTest.scriptedAlternative("Calib", WatComputeTest.script("calib.txt", "sum(flows)"));
		WatSimulation sim = WatComputeTest.scriptedSimulation("Calib97", "Calib1997", malt);
		javax.swing.tree.MutableTreeNode node = waitFor("simulation node", () -> com.rma.client.Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		File out = new File(sim.getSimulationDirectory(), "Scripting/calib.txt");
		// Cancel comes first and then OK. The Cancel pass waits a second and checks that no output
		// file was written. The OK pass goes on to the success message and the file's contents.
		for (String button : new String[] {"Cancel", "OK"})
		{
			JMenuItem item = onEdt(() -> {
				// The popup is built anew from the simulation node on each pass, and the Calib
				// item is taken from its Calibrate Models submenu.
				JMenu menu = find(((hec2.wat.ui.WatSimulationNode) node).buildPopupMenu(), JMenu.class, m -> "Calibrate Models".equals(m.getText()));
				return find(menu.getPopupMenu(), JMenuItem.class, m -> "Calib".equals(m.getText()));
			});
			// Queued because the item opens the modal CalibrateModelDialog, whose spinner is
			// awaited next.
			SwingUtilities.invokeLater(item::doClick);
			javax.swing.JSpinner realization = GuiDriver.waitForDialogWith(javax.swing.JSpinner.class,
				x -> SwingUtilities.getWindowAncestor(x) instanceof hec2.wat.editors.CalibrateModelDialog);
			// The dialog's realization spinner must be disabled for this simulation, and the title
			// must name Calib97.
			assertFalse(realization.isEnabled());
			assertTrue(((javax.swing.JDialog) SwingUtilities.getWindowAncestor(realization)).getTitle().contains("Calib97"));
			GuiDriver.click(realization, button);
			waitFor("dialog closed", () -> !realization.isShowing());
			if ("Cancel".equals(button))
			{
				Thread.sleep(1000);
				assertFalse(out.exists());
			}
		}
		// The message label is matched by its exact text. The dialog is then closed with OK before
		// the output is read.
		GuiDriver.waitForDialogWith(javax.swing.JLabel.class, l -> "Compute of Calib was sucessful".equals(l.getText()));
		GuiDriver.clickInDialog("OK");
		// The scripted model writes its sum(flows) result to Scripting/calib.txt in the simulation
		// directory.
		assertEquals("1063.75", new String(Files.readAllBytes(out.toPath())));
	}

	/** W11: Reports > Graphic Element Viewer lists the graphic elements of the simulation Select Simulation made active. */
	@Test
	public void w11GraphicElementViewerShowsTheActiveSimulation() throws Exception
	{
		// Makes a scripted simulation and makes it active with Select Simulation. The Graphic
		// Element Viewer must then show it by name, with one table row per graphic element.
		hec2.plugin.model.ModelAlternative malt = WatComputeTest.scriptedAlternative("Viewed", WatComputeTest.script("viewed.txt", "0"));
		WatSimulation sim = WatComputeTest.scriptedSimulation("Viewed97", "Viewed1997", malt);
		waitFor("in the study tree", () -> WAT.getWatFrame().getProjectTree().getNodeForManager(sim));
		GuiDriver.clickMenu("selectSimulationAction");
		hec2.wat.ui.SelectSimulationDlg dlg = WatComputeTest.showing(hec2.wat.ui.SelectSimulationDlg.class);
		WatReportsTest.select(find(dlg.getContentPane(), JComboBox.class, c -> true), "Viewed97");
		GuiDriver.click(dlg.getContentPane(), "OK");
		// The viewer reads the active simulation, so the test waits until the frame reports
		// Viewed97 before opening it.
		waitFor("active", () -> WAT.getWatFrame().getActiveSimulation() == sim);

		GuiDriver.clickMenu("graphicElementViewerAction");
		hec2.wat.editors.GraphicElementViewer viewer = WatComputeTest.showing(hec2.wat.editors.GraphicElementViewer.class);
		assertEquals("Graphic Element Viewer", viewer.getTitle());
		JTable table = onEdt(() -> find(viewer.getContentPane(), JTable.class, x -> true));
		assertTrue(onEdt(() -> find(viewer.getContentPane(), JLabel.class, l -> "Viewed97".equals(l.getText()))) != null);
		// Column 1 of the viewer's table is headed Type.
		assertEquals("Type", table.getColumnName(1));
		assertEquals(sim.getGraphicElements().size(), (int) onEdt(table::getRowCount));
		GuiDriver.click(viewer.getContentPane(), "Close");
		waitFor("closed", () -> !viewer.isShowing());
	}

	/**
	 * W11 with the output variable made after its FRA simulation: the scripted model's maximum at its
	 * output location, made in its editor's Output Variables and picked in the Output Flag Editor, is
	 * tracked in each lifecycle's compute and plotted by Reports > Scalar Output Viewer.
	 */
	@Test
	public void w11OutputVariableMadeAfterItsFraSimulationIsComputedAndPlotted() throws Exception
	{
		// Makes a sampler and a scripted alternative, and gives the scripted one an output
		// location. An FRA simulation is then made before the output variable exists, and the
		// variable is added afterwards in the plug-in's editor.
		hec2.plugin.model.ModelAlternative hs = WatComputeTest.eventSampler("Weir Sampler");
		// The script fills every value of the Weir Gate FLOW series with 210, 430.25, 95, 210, and
		// so on. With two or more values the maximum is therefore 430.25, however long the series
		// is.
		hec2.plugin.model.ModelAlternative weir = WatComputeTest.scriptedAlternative("Weir", "def computeAlternative(currentAlternative, computeOptions):\n"
			+ "\ttsc = currentAlternative.createTimeSeriesForOutputDataLocation('Weir Gate', 'FLOW')\n"
			+ "\tfor i in range(tsc.numberValues): tsc.values[i] = [210.0, 430.25, 95.0][i % 3]\n"
			+ "\treturn currentAlternative.writeTimeSeries(tsc)\n");
		hec2.wat.plugin.java.impl.scripting.ScriptingPlugin plugin = hec2.wat.plugin.java.impl.scripting.ScriptingPlugin.getInstance();
		// The output location must be on the plug-in's alternative before the variable editor is
		// opened, so that column 3 has a location to take.
		onEdt(() -> {
			hec2.model.DataLocation gate = new hec2.model.DataLocation(weir, "Weir Gate", "FLOW");
			gate.setDssPath("//WEIR GATE/FLOW//1HOUR//");
			plugin.getAlt(weir).setOutputDataLocations(java.util.Arrays.asList(gate));
			return null;
		});
		FrmSimulation sim = WatComputeTest.fraSimulation("Weir06", "Weir2006", hs, 2, 2, weir, 0);

		// Queued because editAlternative opens the plug-in's modal editor.
		SwingUtilities.invokeLater(() -> plugin.editAlternative(weir));
		hec2.wat.plugin.java.impl.scripting.editors.OutputVariablesPanel variables = GuiDriver.waitForDialogWith(hec2.wat.plugin.java.impl.scripting.editors.OutputVariablesPanel.class);
		onEdt(() -> {
			// Add makes row 0. Column 0 takes the variable name, column 2 the text of the MAX
			// statistic, and column 3 the alternative's first output location.
			GuiDriver.find(variables, javax.swing.JButton.class, b -> "Add".equals(b.getText())).doClick();
			JTable table = find(variables, JTable.class, t -> true);
			table.setValueAt("Weir Max", 0, 0);
			table.setValueAt(hec2.wat.plugin.java.impl.scripting.model.Statistic.MAX.toString(), 0, 2);
			table.setValueAt(plugin.getAlt(weir).getOutputDataLocations().get(0), 0, 3);
			return null;
		});
		GuiDriver.click(variables, "OK");
		waitFor("variable", () -> plugin.getAlt(weir).hasOutputVariables());
		WatComputeTest.trackVariable("outputFlagEditorAction", new hec2.wat.editors.AbstractModelVarEditor<?>[1], sim, new int[0], new String[0], "Weir Max");
		hec2.wat.editors.WatComputeProgressDialog progress = WatComputeTest.computeFra(sim, null, false);
		// The compute's messages are the assertion message, so a failed compute shows its log.
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());

		// Results > Select, another simulation of the study perhaps shown
		GuiDriver.clickMenuPath("Results", hec2.wat.util.WatI18n.getI18n("Simulation.Select.Action").getText());
		hec2.wat.ui.SelectSimulationDlg dlg = WatComputeTest.showing(hec2.wat.ui.SelectSimulationDlg.class);
		// Weir06 is picked by name in the dialog's combo box, so another simulation shown earlier
		// does not matter.
		WatReportsTest.select(find(dlg.getContentPane(), JComboBox.class, c -> true), "Weir06");
		GuiDriver.click(dlg.getContentPane(), "OK");
		waitFor("active", () -> WAT.getWatFrame().getActiveSimulation() == sim);
		// the Results menu, built anew for Weir06, still offers Select
		assertTrue(onEdt(() -> WAT.getWatFrame().findMenuForAction(com.rma.client.BrowserAction.findAction("", "selectSimulationAction"))) != null);
		GuiDriver.clickMenuPath("Reports", hec2.wat.util.WatI18n.getI18n("ScalarOutputViewerAction").getText());
		hec2.wat.ui.output.ScalarOutputVariableViewer scalar = WatComputeTest.showing(hec2.wat.ui.output.ScalarOutputVariableViewer.class);
		// Waits until the viewer has plotted something and takes the first plotted object,
		// realization 1's.
		hec.gfx2d.PairedDataSet first = waitFor("realization 1", () -> {
			java.util.Vector<?> plotted = scalar.getPlotpanel().getPlotObjects();
			return plotted.isEmpty() ? null : (hec.gfx2d.PairedDataSet) plotted.get(0);
		});
		// the maximum the script wrote in the event of realization 1's first lifecycle
		assertEquals("[430.25]", java.util.Arrays.toString(first.getYValues(0)));
		onEdt(() -> {
			scalar.dispose();
			return null;
		});
	}

	/** Help > System > Installed Apps lists each install of the applications with an installInfo file. */
	@Test
	public void installedAppsListedFromTheInstallInfoFiles() throws Exception
	{
		// The installInfo file is written to a folder of its own in the class's temporary folder.
		File dir = _tmp.newFolder("installInfo");
		// One template filled twice gives two InstallInformation entries with the same
		// DisplayName, versions 2.1 and 3.0. The dialog must show a row for each.
		String install = "<InstallInformation><DisplayVersion>%s</DisplayVersion><DisplayName>HEC-Viewer</DisplayName><InstallLocation>%s</InstallLocation></InstallInformation>";
		Files.write(new File(dir, "Viewer.installInfo").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Installation_Information>"
			+ String.format(install, "2.1", "/opt/viewer21") + String.format(install, "3.0", "/opt/viewer30") + "</Installation_Information>").getBytes());
		// The property points installInfo lookups at this folder. It is cleared once the dialog is
		// showing, so it does not last past this test.
		System.setProperty("InstallInfo.directory", dir.getPath());
		GuiDriver.clickMenuPath("Help", "System", "Installed Apps");
		hec2.client.InstalledAppDialog dlg = WatComputeTest.showing(hec2.client.InstalledAppDialog.class);
		System.clearProperty("InstallInfo.directory");
		JTable table = onEdt(() -> find(dlg.getContentPane(), JTable.class, x -> true));
		assertEquals(2, (int) onEdt(table::getRowCount));
		// Row 1 is the second entry of the file, the 3.0 install, with name, version and location
		// in columns 0 to 2.
		assertEquals(java.util.Arrays.asList("HEC-Viewer", "3.0", "/opt/viewer30"), onEdt(() -> java.util.Arrays.asList(table.getValueAt(1, 0), table.getValueAt(1, 1), table.getValueAt(1, 2))));
		GuiDriver.click(dlg.getContentPane(), "Close");
		waitFor("closed", () -> !dlg.isShowing());
	}

	/** W4: the second simulation of a linked model is asked which linkages to take; Show Linkages shows the first simulation's, Select and OK take them. */
	@Test
	public void w4SecondSimulationTakesTheLinkagesShownForTheFirst() throws Exception
	{
		// Dam gets an output location Outlet and Town an input location Levee, so the linking has
		// a location on each side.
		hec2.plugin.model.ModelAlternative up = WatComputeTest.scriptedAlternative("Dam", WatComputeTest.script("dam.txt", "0"));
		hec2.plugin.model.ModelAlternative down = WatComputeTest.scriptedAlternative("Town", WatComputeTest.script("town.txt", "0"));
		hec2.model.DataLocation release = new hec2.model.DataLocation(up, "Outlet", "FLOW-OUT");
		hec2.model.DataLocation inflow = new hec2.model.DataLocation(down, "Levee", "FLOW");
		onEdt(() -> {
			hec2.wat.plugin.java.impl.scripting.ScriptingPlugin.getInstance().getAlt(up).setOutputDataLocations(java.util.Arrays.asList(release));
			hec2.wat.plugin.java.impl.scripting.ScriptingPlugin.getInstance().getAlt(down).setInputDataLocations(java.util.Arrays.asList(inflow));
			return null;
		});
		// Two Scripting rows in the program order. Each simulation then takes Dam in row 0 and
		// Town in row 1, as passed to newSimulation.
		programOrderOf("Scripting", "Scripting");
		AlternativeTableEditor ed = altTableEditor();
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		newSimulation("First98", base, newAnalysisPeriod("First1998", "01Jan1998", "31Jan1998"), "FIRST98", 0, up, down);
		newSimulation("Second98", base, newAnalysisPeriod("Second1998", "01Feb1998", "28Feb1998"), "SECOND98", 0, up, down);
		GuiDriver.click(ed.getContentPane(), "OK");
		WatSimulation second = waitFor("simulation", () -> (WatSimulation) Project.getCurrentProject().getManager("Second98", WatSimulation.class));
		// A clone of Town's input, linked to Dam's Outlet under the model name Scripting-Dam, is
		// stored directly in the linking manager as First98's linkage for Town. Second98 therefore
		// has none when the editor opens.
		hec2.model.DataLocation link = (hec2.model.DataLocation) inflow.clone();
		link.setModelToLinkTo("Scripting-Dam");
		link.setLinkedToLocation(release);
		((hec2.wat.model.WatProject) Project.getCurrentProject()).getModelLinkingManager().setDataLocationsFor("First98", down, java.util.Arrays.asList(link));

		GuiDriver.clickMenu("modelLinkingAction");
		hec2.wat.editors.modellinking.ModelLinkingEditor editor = WatComputeTest.showing(hec2.wat.editors.modellinking.ModelLinkingEditor.class);
		JComboBox<?> sims = onEdt(() -> find(editor.getContentPane(), JComboBox.class, c -> true));
		// Selecting Second98 is queued on the event thread. The wait below holds until the models
		// combo box lists MatchedProgramOrderItem entries while Second98 is still the selection.
		SwingUtilities.invokeLater(() -> sims.setSelectedItem(second));
		JComboBox<?> models = waitFor("models", () -> find(editor.getContentPane(), JComboBox.class, c -> c.getItemCount() > 0
			&& c.getItemAt(0) instanceof hec2.plugin.editors.modellinking.MatchedProgramOrderItem && sims.getSelectedItem() == second));
		// Picking Town is queued as well, because that choice opens the modal dialog asking which
		// linkages to take.
		SwingUtilities.invokeLater(() -> {
			for (int i = 0; i < models.getItemCount(); i++)
			{
				if ("Town".equals(((hec2.plugin.editors.modellinking.MatchedProgramOrderItem) models.getItemAt(i)).mAlt.getName()))
				{
					models.setSelectedIndex(i);
				}
			}
		});
		JList<?> others = GuiDriver.waitForDialogWith(JList.class, l -> SwingUtilities.getWindowAncestor(l) instanceof hec2.wat.editors.modellinking.AskWhichLinkagesDialog);
		// Other enables the list of other simulations. First98 is selected in it, and Show
		// Linkages then opens a tab titled First98 that must hold its one link.
		GuiDriver.click(others, "Other");
		waitFor("list enabled", others::isEnabled);
		onEdt(() -> {
			others.setSelectedValue("First98", false);
			return null;
		});
		GuiDriver.click(others, "Show Linkages");
		javax.swing.JTabbedPane tabs = GuiDriver.waitForDialogWith(javax.swing.JTabbedPane.class, t -> SwingUtilities.getWindowAncestor(t) instanceof hec2.wat.editors.modellinking.ShowLinkagesDialog);
		assertEquals("First98", onEdt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
		JTable shown = onEdt(() -> find((java.awt.Container) tabs.getSelectedComponent(), JTable.class, x -> true));
		assertEquals(1, (int) onEdt(shown::getRowCount));
		GuiDriver.click(tabs, "Select");
		waitFor("shown closed", () -> !tabs.isShowing());
		GuiDriver.click(others, "OK");
		JTable table = onEdt(() -> find(editor.getContentPane(), JTable.class, t -> true));
		// convertColumnIndexToView maps model column 3 to where it is shown, because getValueAt
		// takes view columns. The one row must mention Outlet, the Dam location taken over from
		// First98.
		waitFor("linked row", () -> table.getRowCount() == 1 && String.valueOf(table.getValueAt(0, table.convertColumnIndexToView(3))).contains("Outlet"));
		onEdt(() -> {
			editor.setVisible(false);
			return null;
		});
	}

	/** W3 threshold window: the start threshold taken as a percent of the peak, the end threshold as a flow. */
	@Test
	public void w3ThresholdWindowStartsAtAPercentOfThePeakAndEndsAtAFlow() throws Exception
	{
		// Writes an hourly flow record into shared/flood.dss in the study and makes a time window
		// modifier with a percent start threshold and a flow end threshold. It then computes the
		// modifier on that record and checks the run window it sets.
		String path = "/BASIN/GAGE/FLOW//1HOUR/OBS/";
		hec.io.TimeSeriesContainer tsc = new hec.io.TimeSeriesContainer();
		tsc.fileName = Project.getCurrentProject().getAbsolutePath("shared/flood.dss");
		tsc.fullName = path;
		tsc.units = "cfs";
		tsc.type = "INST-VAL";
		tsc.interval = 60;
		// HecTime values are counted in minutes here. The record is hourly with interval 60, and
		// each step adds 60 to the time.
		int first = new hec.heclib.util.HecTime("01Jan2000", "0100").value();
		int peak = new hec.heclib.util.HecTime("04Jan2000", "1200").value();
		// 240 hourly values from the first time run 239 hours on, which ends at the end of the run
		// window set below.
		tsc.numberValues = 240;
		tsc.times = new int[240];
		tsc.values = new double[240];
		for (int i = 0; i < 240; i++)
		{
			// 0 until 03Jan2000 0600, up to 500 at the peak, back to 0 at 05Jan2000 1800
			tsc.times[i] = first + 60 * i;
			// A triangle of half-width 1800 minutes around the peak. Sixteen hours, or 960
			// minutes, before the peak the flow is 500 × (1 − 960/1800) ≈ 233.3. An hour earlier
			// it is ≈ 216.7, so 45% of 500, which is 225, is first reached at the later hour.
			tsc.values[i] = Math.max(0, 500 * (1 - Math.abs(tsc.times[i] - peak) / 1800.0));
		}
		// The write must return 0 before the compute can read the record.
		assertEquals(0, com.rma.io.DssFileManagerImpl.getDssFileManager().write(tsc));
		// the modifier's editor opened from its New: 45 with the pre-peak percent box ticked, 110 without the post-peak one
		hec2.wat.plugin.timewindowmod.TimeWindowModPlugin plugin = hec2.wat.plugin.timewindowmod.TimeWindowModPlugin.getInstance();
		// Queued because createModelAlt opens the modal naming dialog and then the modifier's
		// editor.
		SwingUtilities.invokeLater(plugin::createModelAlt);
		com.rma.ui.GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(com.rma.ui.GenericNewObjectPanel.class);
		onEdt(() -> {
			panel.getNameField().setText("Percent window");
			return null;
		});
		GuiDriver.click(panel, "OK");
		hec2.wat.plugin.timewindowmod.ui.ThresholdCrossingPanel thresholds = GuiDriver.waitForDialogWith(hec2.wat.plugin.timewindowmod.ui.ThresholdCrossingPanel.class);
		onEdt(() -> {
			// 45 goes into the pre-peak field and 110 into the post-peak field, both found by
			// component name.
			find(thresholds, JTextField.class, f -> "_preThresh".equals(f.getName())).setText("45");
			find(thresholds, JTextField.class, f -> "_postThresh".equals(f.getName())).setText("110");
			find(thresholds, JCheckBox.class, b -> "_checkBox".equals(b.getName())).doClick(); // the first, pre-peak box
			return null;
		});
		GuiDriver.click(thresholds, "OK");
		waitFor("editor closed", () -> !thresholds.isShowing());
		hec2.wat.plugin.timewindowmod.model.TimeWindowModAlt alt = plugin.getAlt("Percent window");
		// The modifier's Gage FLOW input is linked to the DSS location of the record just written.
		// That location is also set as its downstream location.
		hec2.model.DataLocation input = new hec2.model.DataLocation(alt.getModelAlt(), "Gage", "FLOW");
		input.setModelToLinkTo("DSS File");
		hec2.model.DssDataLocation gage = new hec2.model.DssDataLocation("shared/flood.dss", path);
		input.setLinkedToLocation(gage);
		input.setDownstreamLocation(gage);
		assertTrue(alt.setDataLocation(input));
		hec2.wat.model.ComputeOptions options = new hec2.wat.model.ComputeOptions();
		// Results go to runs/percent.dss under the F part RUN:Percent window. The dynamic linkages
		// are an empty list, and the run window covers the whole record.
		options.setDssFilename(Project.getCurrentProject().getAbsolutePath("runs/percent.dss"));
		options.setFpart("RUN:Percent window");
		options.setDynamicLinkages(new java.util.ArrayList<>());
		options.setRunTimeWindow(new hec.model.RunTimeWindow(new hec.heclib.util.HecTime("01Jan2000", "2400"), new hec.heclib.util.HecTime("10Jan2000", "2400"), null));
		alt.setComputeOptions(options);

		// compute must succeed, and it writes the threshold crossings back into the run window of
		// the options it was given.
		assertTrue(alt.compute());
		// 45 % of 500 cfs is first passed at 03Jan2000 2000; 110 cfs is last passed at 05Jan2000 1100
		assertEquals(new hec.heclib.util.HecTime("03Jan2000", "2000").value(), options.getRunTimeWindow().getStartTime().value());
		// End side: 110 cfs needs 1 − d/1800 ≥ 0.22, which means d ≤ 1404 minutes after the peak.
		// The hour 23 hours after the peak (1380 minutes, ≈ 116.7 cfs) is the last value that
		// high, and the next hour gives 100.
		assertEquals(new hec.heclib.util.HecTime("05Jan2000", "1100").value(), options.getRunTimeWindow().getEndTime().value());
	}

	/** W7: the simulation node's Edit Models item opens the model alternative in its plug-in's editor. */
	@Test
	public void w7ModelAlternativeOpenedFromTheSimulationNodesEditModelsMenu() throws Exception
	{
		// Makes a scripted simulation and opens its model alternative from the node's Edit Models
		// submenu. The plug-in's ScriptingPanel must show and then close on OK.
		hec2.plugin.model.ModelAlternative malt = WatComputeTest.scriptedAlternative("Edited", WatComputeTest.script("edited.txt", "0"));
		WatSimulation sim = WatComputeTest.scriptedSimulation("Edited97", "Edited1997", malt);
		hec2.wat.ui.WatSimulationNode node = (hec2.wat.ui.WatSimulationNode) waitFor("in the study tree", () -> WAT.getWatFrame().getProjectTree().getNodeForManager(sim));
		// The popup is built straight from the tree node instead of being shown with a
		// right-click.
		javax.swing.JPopupMenu popup = onEdt(node::buildPopupMenu);
		String edit = hec2.wat.util.WatI18n.getI18n("Simulation.EditModelsMenu").getText();
		JMenu models = onEdt(() -> find(popup, JMenu.class, m -> edit.equals(m.getText())));
		// The submenu lists model alternatives by their toString.
		JMenuItem item = onEdt(() -> find(models.getPopupMenu(), JMenuItem.class, m -> malt.toString().equals(m.getText())));
		SwingUtilities.invokeLater(item::doClick);
		hec2.wat.plugin.java.impl.scripting.editors.ScriptingPanel editor = GuiDriver.waitForDialogWith(hec2.wat.plugin.java.impl.scripting.editors.ScriptingPanel.class);
		GuiDriver.click(editor, "OK");
		waitFor("editor closed", () -> !editor.isShowing());
	}

	/** W4: Help > System > Mlm Data Viewer on a new study of its own (no linking made yet) opens with no runs. */
	@Test
	public void w4MlmDataViewerOnTheNewStudyOpensWithoutRuns() throws Exception
	{
		// A new study, Mlm, is made in a folder of its own, so no model linking exists in it. The
		// viewer's combo box must then have no entries.
		GuiDriver.newWatStudy(_tmp.newFolder("mlm"), "Mlm");
		GuiDriver.clickMenuPath("Help", "System", "Mlm Data Viewer");
		hec2.wat.editors.modellinking.MlmDataViewer viewer = WatComputeTest.showing(hec2.wat.editors.modellinking.MlmDataViewer.class);
		assertEquals(0, (int) onEdt(() -> find(viewer.getContentPane(), JComboBox.class, c -> true).getItemCount()));
		GuiDriver.click(viewer.getContentPane(), "Close");
		waitFor("closed", () -> !viewer.isShowing());
	}

	/** W19: an FRA compute logs each model's time (here the sampler's), which the simulation node's Compute Report (-DFRA.ShowTimingReport) reads back per lifecycle. */
	@Test
	public void w19ComputeReportOfAnFraSimulationListsTheModelsComputeTime() throws Exception
	{
		// The FRA compute runs first, with the property still unset. The timing report is read
		// only after that.
		hec2.plugin.model.ModelAlternative hs = WatComputeTest.samplerAlternative("Timed Sampler");
		hec2.plugin.model.ModelAlternative malt = WatComputeTest.scriptedAlternative("Timed", WatComputeTest.script("timed.txt", "0"));
		FrmSimulation sim = WatComputeTest.fraSimulation("Timed97", "Timed1997", hs, 1, 1, malt, 0);
		assertEquals(Boolean.TRUE, WatComputeTest.fraCompute(sim, null).getComputeResult());
		// Set only for the report, and cleared in finally, so a failing wait does not leave it set
		// for other tests.
		System.setProperty("FRA.ShowTimingReport", "true");
		try
		{
			hec2.wat.ui.WatSimulationNode node = (hec2.wat.ui.WatSimulationNode) waitFor("in the study tree", () -> WAT.getWatFrame().getProjectTree().getNodeForManager(sim));
			javax.swing.JPopupMenu popup = onEdt(node::buildPopupMenu);
			String report = hec2.wat.util.WatI18n.getI18n("Frm.ComputeReport").getText();
			JMenuItem item = onEdt(() -> find(popup, JMenuItem.class, m -> report.equals(m.getText())));
			SwingUtilities.invokeLater(item::doClick);
			hec2.wat.client.FrmComputeReport shown = WatComputeTest.showing(hec2.wat.client.FrmComputeReport.class);
			// The first row, column 0, of the report's table must name the sampler's compute,
			// built from its name Timed Sampler.
			waitFor("lifecycle times", () -> find(shown.getContentPane(), JTable.class, t -> t.getRowCount() > 0 && "computing Hydrologic Sampler Timed Sampler".equals(t.getValueAt(0, 0))));
			onEdt(() -> {
				shown.dispose();
				return null;
			});
		}
		finally
		{
			System.clearProperty("FRA.ShowTimingReport");
		}
	}

	/** W10: the frequencies typed in the Output Flag Editor's Edit > Edit Frequencies dialog are kept on the FRA simulation for its frequency curves. */
	@Test
	public void w10FrequenciesEnteredInTheOutputFlagEditorAreKeptOnTheFraSimulation() throws Exception
	{
		// Makes an FRA simulation, selects it in the Output Flag Editor, and changes the first of
		// eight frequencies in Edit Frequencies.
		hec2.plugin.model.ModelAlternative hs = WatComputeTest.samplerAlternative("Freq Sampler");
		hec2.plugin.model.ModelAlternative malt = WatComputeTest.scriptedAlternative("Freq", WatComputeTest.script("freq.txt", "0"));
		FrmSimulation sim = WatComputeTest.fraSimulation("Freq97", "Freq1997", hs, 1, 1, malt, 0);
		GuiDriver.clickMenu("outputFlagEditorAction");
		hec2.wat.editors.OutputVariableEditor<?> ed = WatComputeTest.showing(hec2.wat.editors.OutputVariableEditor.class);
		JComboBox<?> sims = waitFor("simulations", () -> find(ed.getContentPane(), JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof FrmSimulation));
		onEdt(() -> {
			// Selecting null first makes picking Freq97 a change even if it was already shown.
			sims.setSelectedItem(null);
			sims.setSelectedItem(sim);
			return null;
		});
		// Edit is taken as the bar's second menu, index 1, and the item is found in its popup by
		// text.
		JMenuItem item = onEdt(() -> find(ed.getJMenuBar().getMenu(1).getPopupMenu(), JMenuItem.class, m -> "Edit Frequencies".equals(m.getText())));
		SwingUtilities.invokeLater(item::doClick);
		hec2.wat.editors.EditFrequenciesDlg dlg = WatComputeTest.showing(hec2.wat.editors.EditFrequenciesDlg.class);
		onEdt(() -> {
			// The frequency table is the one with 8 rows. Only row 0 becomes 0.25, so the other
			// seven keep their values as the expected list shows.
			find(dlg.getContentPane(), JTable.class, t -> t.getRowCount() == 8).setValueAt("0.25", 0, 0);
			return null;
		});
		GuiDriver.click(dlg.getContentPane(), "OK");
		waitFor("closed", () -> !dlg.isShowing());
		// Typing frequencies must switch the simulation's tracker off its default frequency
		// method.
		assertFalse(sim.getOutputTracker().useDefaultFreqMethod());
		assertEquals("[0.25, 0.2, 0.1, 0.04, 0.02, 0.01, 0.005, 0.002]", java.util.Arrays.toString(sim.getOutputTracker().getFrequencyValues()));
		onEdt(() -> {
			ed.dispose();
			return null;
		});
	}

	/** The item of that text in the bar's menus (on the event thread). */
	static JMenuItem menuItem(javax.swing.JMenuBar bar, String text)
	{
		// Looks through the bar's menus in order. getMenu gives null for a bar child that is not a
		// JMenu, and such a child is skipped. The first menu with an item of that text gives it,
		// and null means none has one.
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			JMenuItem m = bar.getMenu(i) == null ? null : find(bar.getMenu(i).getPopupMenu(), JMenuItem.class, x -> text.equals(x.getText()));
			if (m != null)
			{
				return m;
			}
		}
		return null;
	}

	/** Compute testing's Configuration Editor: New lists the open study, an FRA simulation added to it gets, from its Settings..., the lifecycles of realization 2. */
	@Test
	public void computeTestingConfigurationTakesTheLifecyclesOfAnFraSimulationsSettings() throws Exception
	{
		// Makes an FRA simulation and turns compute testing on in the options. It creates a
		// configuration file, adds the simulation, and sets Run Specified to realization 2 from
		// the Settings dialog.
		hec2.plugin.model.ModelAlternative hs = WatComputeTest.samplerAlternative("Config Sampler");
		hec2.plugin.model.ModelAlternative malt = WatComputeTest.scriptedAlternative("Config", WatComputeTest.script("config.txt", "0"));
		FrmSimulation sim = WatComputeTest.fraSimulation("Config97", "Config1997", hs, 2, 2, malt, 0);
		GuiDriver.clickMenu("optionsAction");
		hec2.wat.benchmarkComparison.ui.ComputeTestingPage page = GuiDriver.waitForDialogWith(hec2.wat.benchmarkComparison.ui.ComputeTestingPage.class);
		// The compute testing page sits in a tabbed pane. Its tab is selected and its first check
		// box ticked before OK.
		onEdt(() -> {
			((javax.swing.JTabbedPane) page.getParent()).setSelectedComponent(page);
			find(page, JCheckBox.class, c -> true).setSelected(true);
			return null;
		});
		GuiDriver.click(page, "OK");
		waitFor("saved", hec2.wat.benchmarkComparison.ui.ComputeTestingPage::isComputeTestingEnabled);
		// The stored Enabled key is removed once the page reports compute testing enabled.
		com.rma.client.Browser.getBrowserFrame().getPreferences().getNode("ComparisonTesting").remove("Enabled");
		// The Configuration Editor item is searched for in every menu of the frame until it
		// appears.
		JMenuItem open = waitFor("configuration editor", () -> menuItem(WAT.getWatFrame().getJMenuBar(), "Configuration Editor"));
		SwingUtilities.invokeLater(open::doClick);
		hec2.wat.benchmarkComparison.editors.ComputeConfigFileEditor ed = WatComputeTest.showing(hec2.wat.benchmarkComparison.editors.ComputeConfigFileEditor.class);
		// New is queued because it opens a modal file chooser. config.xml in the temporary root is
		// approved there.
		SwingUtilities.invokeLater(() -> menuItem(ed.getJMenuBar(), "New").doClick());
		javax.swing.JFileChooser chooser = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(new File(_tmp.getRoot(), "config.xml"));
			chooser.approveSelection();
			return null;
		});
		// The tree with exactly one row is the new configuration's open study. It is selected so
		// that Add Simulation adds to it.
		javax.swing.JTree tree = waitFor("study", () -> find(ed.getContentPane(), javax.swing.JTree.class, t -> t.getRowCount() == 1));
		onEdt(() -> {
			tree.setSelectionRow(0);
			return null;
		});
		SwingUtilities.invokeLater(() -> menuItem(ed.getJMenuBar(), "Add Simulation").doClick());
		// The chooser list is the showing list in an ObjectChooser window. Config97 is selected by
		// its text, and if several items have that text the last one wins.
		JList<?> list = GuiDriver.waitForDialogWith(JList.class, l -> SwingUtilities.getWindowAncestor(l) instanceof com.rma.client.ObjectChooser && l.isShowing());
		onEdt(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				if ("Config97".equals(String.valueOf(list.getModel().getElementAt(i))))
				{
					list.setSelectedIndex(i);
				}
			}
			return null;
		});
		GuiDriver.click(list, "OK");
		// Row 1, the added simulation, is selected again on each poll until the tree has two rows.
		// Its Settings button then becomes available.
		waitFor("simulation", () -> {
			tree.setSelectionRow(1);
			return tree.getRowCount() == 2;
		});
		javax.swing.JButton settings = waitFor("settings", () -> find(ed.getContentPane(), javax.swing.JButton.class, b -> "Settings...".equals(b.getText()) && b.isShowing() && b.isEnabled()));
		SwingUtilities.invokeLater(settings::doClick);
		hec2.wat.editors.FrmComputeSettingsDlg dlg = WatComputeTest.showing(hec2.wat.editors.FrmComputeSettingsDlg.class);
		onEdt(() -> {
			// Run Specified, then Realizations in the combo box with three entries, then 2 in the
			// set field that is showing.
			find(dlg, javax.swing.JRadioButton.class, r -> r.getText().startsWith("Run Specified")).doClick();
			find(dlg, JComboBox.class, c -> c.getItemCount() == 3).setSelectedItem("Realizations");
			find(dlg, rma.swing.RmaJIntegerSetField.class, javax.swing.JComponent::isShowing).setText("2");
			return null;
		});
		GuiDriver.click(dlg.getContentPane(), "OK");
		waitFor("closed", () -> !dlg.isShowing());
		hec2.wat.benchmarkComparison.ui.ComputeConfigSimulationTreeNode node = onEdt(() -> (hec2.wat.benchmarkComparison.ui.ComputeConfigSimulationTreeNode) tree.getLastSelectedPathComponent());
		assertEquals("Config97", node.getName());
		// The node must have taken Config97's name, specified compute type 0 and the lifecycle
		// list [2, 3] from the Settings dialog.
		assertEquals(0, node.getSpecifiedComputeType());
		assertEquals("[2, 3]", String.valueOf(node.getLifeCyclesToRun()));
		onEdt(() -> {
			ed.dispose();
			return null;
		});
	}

	/**
	 * Creek00, made by the first creekMap call and reused by the map tests after it. It stays null
	 * until that call.
	 */
	private static WatSimulation _creek;
	/**
	 * Creek01, made beside Creek00 on its own period. It is the other simulation pick switches to.
	 */
	private static WatSimulation _dryCreek;

	/**
	 * The simulation map of Creek00 (made once, with Creek01 beside it): its stream Flat Creek from
	 * (0,0) to (2000,0), an HMS basin (reservoir Shoal Dam at 200, reach Shoal Reach from 250 to 800,
	 * junction Shoal Junction at 1000) and a fragility curve failure
	 * location at the computation point Levee Toe (at 600); the study has a levee Shoal Levee, a
	 * reservoir Shoal Pool (100,-100)-(300,100) and an impact area Shoal Bottoms (300,-400)-(900,-200).
	 * Shown on a new map window through Select Simulation.
	 */
	static WatMapSchematic creekMap() throws Exception
	{
		// The study objects, the HMS files, the fragility curve alternative and the two
		// simulations are built only while _creek is null. Every call, though, closes all map
		// windows and opens a fresh one for Creek00.
		if (_creek == null)
		{
			hec2.watershed.model.StudyProject study = (hec2.watershed.model.StudyProject) Project.getCurrentProject();
			WatAlternative base = (WatAlternative) study.getManagerListForType(WatAlternative.class).get(0);
			onEdt(() -> {
				com.rma.model.StreamAlignmentContainer streams = ((hec2.wat.model.WatProject) study).getDefaultAlignment();
				hec.model.StreamPolyLine line = new hec.model.StreamPolyLine();
				line.pts.add(new hec.map.WorldPt(0, 0));
				line.pts.add(new hec.map.WorldPt(2000, 0));
				// Flat Creek is made as reach 0 of the study's default alignment and saved before
				// the computation point is placed on it.
				streams.createReach(line, 0).setName("Flat Creek");
				streams.saveData();
				// Levee Toe is placed at (600, 0) on Flat Creek with station 1400. It is the point
				// the failure location and the layer test use.
				hec.watershed.model.ComputationPoint ccp = ((hec2.watershed.model.ComputationPointManager) study.getCommonDataList(
					hec.watershed.model.ComputationPoint.class.getName())).addCompPt(new hec.map.WorldPt(600, 0), false, "Levee Toe", "");
				ccp.setStreamName("Flat Creek");
				ccp.setStreamStation(1400);
				// The levee starts with no points and then gets the crest from (1200, 80) to
				// (1800, 80). The levee test right-clicks the crest's middle, 1500.
				hec.watershed.model.Levee levee = ((hec2.watershed.model.LeveeManager) study.getCommonDataList(hec.watershed.model.Levee.class.getName()))
					.addLevee(new java.util.ArrayList<>(), 0, 0, "Shoal Levee", "");
				hec.model.StreamPolyLine crest = new hec.model.StreamPolyLine();
				crest.pts.add(new hec.map.WorldPt(1200, 80));
				crest.pts.add(new hec.map.WorldPt(1800, 80));
				levee.setLine(crest);
				hec2.watershed.model.ReservoirManager pools = (hec2.watershed.model.ReservoirManager) study.getCommonDataList(hec.watershed.model.Reservoir.class.getName());
				// The pool is made through the manager, given its region, and only then added to
				// it.
				hec.watershed.model.Reservoir pool = (hec.watershed.model.Reservoir) pools.newDataObject("Shoal Pool", "");
				pool.setRegion(region(100, -100, 300, 100));
				pools.addNewObject(pool);
				((hec2.watershed.model.ImpactAreaManager) study.getCommonDataList(hec.watershed.model.ImpactArea.class.getName()))
					.addImpactArea(region(300, -400, 900, -200), streams, "Shoal Bottoms", "");
				return null;
			});
			// the levee and the pool (with the area) checked into the alternative's configuration in its editor
			hec2.wat.editors.SchematicManagerEditor config = WatImpactAreaShapefileTest.editConfiguration(base.getSchematicManager());
			// Select All in the configuration editor checks every study object into the base
			// alternative. The wait then needs the levee and the pool in its condition's project
			// list.
			GuiDriver.click(config.getContentPane(), com.rma.client.BrowserI18n.getI18n("BrowserFrame.SelectAllMenu").getText());
			GuiDriver.click(config.getContentPane(), "OK");
			waitFor("configuration saved", () -> !config.isShowing() && base.getCondition().getProjects().toString().contains("Shoal Levee")
				&& base.getCondition().getProjects().toString().contains("Shoal Pool"));
			File hms = new File(study.getProjectDirectory(), "hms");
			// The HMS run and basin files are written by hand into the study's hms folder. The
			// basin puts the reservoir at 200, the reach from 250 to 800 and the junction at 1000,
			// the x values at which the map tests click and read along y = 0.
			Files.write(new File(hms, "Flood.run").toPath(), "Run: Flood Run\n".getBytes());
			Files.write(new File(hms, "Shoal.basin").toPath(), ("Reservoir: Shoal Dam\n     Canvas X: 200\n     Canvas Y: 0\nEnd:\n\n"
				+ "Reach: Shoal Reach\n     Canvas X: 250\n     Canvas Y: 0\n     From Canvas X: 800\n     From Canvas Y: 0\nEnd:\n\n"
				+ "Junction: Shoal Junction\n     Canvas X: 1000\n     Canvas Y: 0\nEnd:\n").getBytes());
			// The HMS plug-in's model alternative whose name ends with Flood Run. get() throws if
			// there is none.
			hec2.plugin.model.ModelAlternative run = ((hec2.wat.plugin.java.impl.hms.HmsWatAdapter) hec2.wat.plugin.WatPluginManager.getPlugin("HMS"))
				.getModelAlternatives(null).stream().filter(m -> m.getName().endsWith("Flood Run")).findFirst().get();
			hec2.wat.plugin.fc.FragilityCurveStructureUtil.addStructure(new hec2.wat.plugin.fc.FragilityCurveStructure("Shoal", ""));
			hec2.wat.plugin.fc.FragilityCurvePlugin fc = (hec2.wat.plugin.fc.FragilityCurvePlugin) hec2.wat.plugin.WatPluginManager.getPlugin("Fragility Curve");
			// Queued because createModelAlt opens the modal naming dialog and then the curve
			// editor.
			SwingUtilities.invokeLater(fc::createModelAlt);
			com.rma.ui.GenericNewObjectPanel named = GuiDriver.waitForDialogWith(com.rma.ui.GenericNewObjectPanel.class);
			onEdt(() -> {
				named.getNameField().setText("Toe Breach");
				return null;
			});
			GuiDriver.click(named, "OK");
			hec2.wat.plugin.fc.FragilityCurvePanel2 editor = GuiDriver.waitForDialogWith(hec2.wat.plugin.fc.FragilityCurvePanel2.class);
			onEdt(() -> {
				rma.swing.RmaJTabbedPane tabs = find(editor, rma.swing.RmaJTabbedPane.class, t -> true);
				// The last tab of the curve editor is pressed 2 pixels in from its corner with a
				// dispatched event. The FragilityCurveTabPanel this adds is then awaited.
				java.awt.Rectangle plus = tabs.getBoundsAt(tabs.getTabCount() - 1);
				tabs.dispatchEvent(new java.awt.event.MouseEvent(tabs, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, plus.x + 2, plus.y + 2, 1, false));
				return null;
			});
			hec2.wat.plugin.fc.FragilityCurveTabPanel mode = waitFor("failure mode", () -> find(editor, hec2.wat.plugin.fc.FragilityCurveTabPanel.class, t -> true));
			onEdt(() -> {
				find(mode, RmaJTextField.class, f -> true).setText("Levee Toe");
				// Each cell goes through its editor and is committed with stopCellEditing. Stages
				// 90, 93 and 95 get probabilities 0, 0.5 and 1, which the Plot test reads back
				// with probability on x and stage on y.
				rma.swing.RmaJTable curve = find(mode, rma.swing.RmaJTable.class, t -> t.isShowing() && t.getModel() instanceof hec.model.PairedValuesExtTableModel);
				String[][] rows = {{"90", "0"}, {"93", "0.5"}, {"95", "1"}};
				for (int r = 0; r < rows.length; r++)
				{
					for (int c = 0; c < 2; c++)
					{
						curve.editCellAt(r, c);
						((JTextField) curve.getEditorComponent()).setText(rows[r][c]);
						curve.getCellEditor().stopCellEditing();
					}
				}
				return null;
			});
			GuiDriver.click(editor, "OK");
			waitFor("editor closed", () -> !editor.isShowing());
			// The HMS row comes before the Fragility Curve row, matching the run and the breach
			// passed as the model alternatives of both simulations.
			programOrderOf("HMS", "Fragility Curve");
			AlternativeTableEditor ed = altTableEditor();
			WatAnalysisPeriod period = newAnalysisPeriod("Creek2000", "01Apr2000", "30Apr2000");
			newSimulation("Creek00", base, period, "CREEK00", 0, run, fc.getAlt("Toe Breach").getModelAlt());
			newSimulation("Creek01", base, newAnalysisPeriod("Creek2001", "01Apr2001", "30Apr2001"), "CREEK01", 0, run, fc.getAlt("Toe Breach").getModelAlt());
			GuiDriver.click(ed.getContentPane(), "OK");
			_creek = waitFor("simulation", () -> (WatSimulation) Project.getCurrentProject().getManager("Creek00", WatSimulation.class));
			_dryCreek = waitFor("simulation", () -> (WatSimulation) Project.getCurrentProject().getManager("Creek01", WatSimulation.class));
		}
		// the map windows closed (their X), Results > Select Simulation shows Creek00 on a new one
		onEdt(() -> {
			// Each map window is closed through its internal frame's default close action, as its
			// X would close it.
			for (Object map : WAT.getWatFrame().getMapSchematicList())
			{
				((javax.swing.JInternalFrame) map).doDefaultCloseAction();
			}
			return null;
		});
		waitFor("no map window", () -> WAT.getWatFrame().getMapSchematicList().isEmpty());
		// Waits until the Select Simulation action is in a menu again after the map windows have
		// closed.
		waitFor("select simulation item", () -> WAT.getWatFrame().findMenuForAction(com.rma.client.BrowserAction.findAction("", "selectSimulationAction")));
		GuiDriver.clickMenu("selectSimulationAction");
		hec2.wat.ui.SelectSimulationDlg dlg = WatComputeTest.showing(hec2.wat.ui.SelectSimulationDlg.class);
		WatReportsTest.select(find(dlg.getContentPane(), JComboBox.class, c -> true), "Creek00");
		GuiDriver.click(dlg.getContentPane(), "OK");
		// The active map window is returned once its map panel has a glyph for Creek00.
		return waitFor("simulation map", () -> {
			WatMapSchematic ms = (WatMapSchematic) WAT.getWatFrame().getActiveMapWindow();
			return ms != null && ms.getMapPanel().findGlyphForMapObject(_creek) != null ? ms : null;
		});
	}

	/** The rectangle from (w, s) to (e, n) as a region. */
	static hec.map.WorldRegion region(double w, double s, double e, double n)
	{
		// The corners go in the order west-south, east-south, east-north, west-north. region(100,
		// -100, 300, 100), for example, gives (100,-100), (300,-100), (300,100), (100,100).
		hec.map.WorldRegion r = new hec.map.WorldRegion();
		for (double[] p : new double[][] {{w, s}, {e, s}, {e, n}, {w, n}})
		{
			r.pts.add(new hec.map.WorldPt(p[0], p[1]));
		}
		return r;
	}

	/** Picks the simulation in the map window's Simulations drop-down (its alternative first in the Alternatives one); null picks the blank entry. */
	static void pick(WatMapSchematic ms, WatSimulation sim) throws Exception
	{
		// The Alternatives combo box is the one whose second item is a ManagerProxy. Simulations
		// is taken as the first other combo box in the window.
		JComboBox<?> alts = onEdt(() -> find(ms.getContentPane(), JComboBox.class, c -> c.getItemCount() > 1 && c.getItemAt(1) instanceof com.rma.model.ManagerProxy));
		JComboBox<?> sims = onEdt(() -> find(ms.getContentPane(), JComboBox.class, c -> c != alts));
		onEdt(() -> {
			// Index 1 selects the alternative. The simulation is chosen after it, and null takes
			// item 0 of the Simulations box, the blank entry.
			alts.setSelectedIndex(1);
			sims.setSelectedItem(sim != null ? sim : sims.getItemAt(0));
			return null;
		});
		// A simulation counts as shown once its glyph is on the map. The blank entry counts once a
		// WatAlternativeGlyph is drawn instead.
		waitFor("simulation shown", () -> sim != null ? ms.getMapPanel().findGlyphForMapObject(sim) != null
			: ms.getMapPanel().findGlyphOfClass(WatAlternativeGlyph.class.getName()) != null);
	}

	/** The canvas of the map window and the point on it of that world point (east, north). */
	static java.awt.Point onCanvas(com.rma.client.MapSchematic ms, double e, double n) throws Exception
	{
		return onEdt(() -> {
			// The map panel's scale turns world coordinates into canvas pixels, on the event
			// thread. Callers click or read pixels at the point it gives.
			hec.map.LocalPt lp = ms.getMapPanel().scale().wp2lp(new hec.map.WorldPt(e, n));
			return new java.awt.Point(lp.x, lp.y);
		});
	}

	/** A right press through the map canvas's mouse listener at that world point; gives the popup it shows. */
	public static javax.swing.JPopupMenu rightClick(com.rma.client.MapSchematic ms, double e, double n) throws Exception
	{
		java.awt.Component canvas = (java.awt.Component) ms.getMapPanel().viewport();
		java.awt.Point p = onCanvas(ms, e, n);
		// A MOUSE_PRESSED with popupTrigger true and button 3 is dispatched straight to the canvas
		// on the event thread, so no real mouse is moved.
		SwingUtilities.invokeLater(() -> canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED,
			System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON3_DOWN_MASK, p.x, p.y, 1, true, java.awt.event.MouseEvent.BUTTON3)));
		// A heavyweight popup sits in a window of its own, while a lightweight one sits in the
		// frame's layered pane, so both places are searched until one shows.
		return waitFor("popup", () -> {
			for (Window w : Window.getWindows())
			{
				javax.swing.JPopupMenu m = w.isShowing() ? find(w, javax.swing.JPopupMenu.class, javax.swing.JPopupMenu::isShowing) : null;
				if (m != null)
				{
					return m;
				}
			}
			return find(com.rma.client.Browser.getBrowserFrame().getLayeredPane(), javax.swing.JPopupMenu.class, javax.swing.JPopupMenu::isShowing);
		});
	}

	/** The texts of the popup's items (its submenus' as "menu>item"). */
	public static List<String> items(javax.swing.JPopupMenu popup) throws Exception
	{
		return onEdt(() -> {
			List<String> texts = new java.util.ArrayList<>();
			// Goes down one level only. Items of a submenu are listed as its text, ">", and the
			// item's text, for example "Reach>Edit".
			for (java.awt.Component c : popup.getComponents())
			{
				if (c instanceof JMenu)
				{
					for (java.awt.Component k : ((JMenu) c).getMenuComponents())
					{
						texts.add(((JMenu) c).getText() + ">" + ((JMenuItem) k).getText());
					}
				}
				else if (c instanceof JMenuItem)
				{
					texts.add(((JMenuItem) c).getText());
				}
			}
			return texts;
		});
	}

	/** Clicks the popup's item of that text ("menu>item" in a submenu). */
	public static void clickItem(javax.swing.JPopupMenu popup, String text) throws Exception
	{
		JMenuItem item = onEdt(() -> {
			for (java.awt.Component c : popup.getComponents())
			{
				// A text such as "Failure Location>Edit" picks the submenu whose text plus ">"
				// starts it, and then the item whose ">" plus text ends it. The first match in
				// component order wins.
				if (c instanceof JMenu && text.startsWith(((JMenu) c).getText() + ">"))
				{
					return find(((JMenu) c).getPopupMenu(), JMenuItem.class, m -> text.endsWith(">" + m.getText()));
				}
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				{
					return (JMenuItem) c;
				}
			}
			return null;
		});
		// The popup is hidden before the click, so it does not stay open over the dialog the item
		// opens.
		onEdt(() -> {
			popup.setVisible(false);
			return null;
		});
		// Queued because items such as Edit open modal editors.
		SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * The simulation map: the HMS reservoir is drawn (its placeholder icon); a right-click on it,
	 * on the junction or on the reach away from other elements shows that element's items, one on
	 * the failure location (on the HMS reach) its and the reach's; the failure location's Edit opens
	 * the fragility curve editor on that location.
	 */
	@Test
	public void simulationMapPopupOfAnElementAndItsEditOpeningTheElementsEditor() throws Exception
	{
		WatMapSchematic ms = creekMap();
		java.awt.Point dam = onCanvas(ms, 200, 0);
		// The pixel 10 above the dam point must be black, where the reservoir's icon is drawn.
		assertEquals(java.awt.Color.BLACK, GuiDriver.mapPixel(ms.getMapPanel(), new hec.map.LocalPt(dam.x, dam.y - 10)));
		// The dam, the junction and a point on the reach at 400, away from the dam at 200 and the
		// toe at 600. Each right-click must show the same four items, with the element's name as
		// the tooltip of Edit.
		for (Object[] e : new Object[][] {{200d, "Shoal Dam"}, {1000d, "Shoal Junction"}, {400d, "Shoal Reach"}})
		{
			javax.swing.JPopupMenu popup = rightClick(ms, (Double) e[0], 0);
			assertEquals(java.util.Arrays.asList("Edit", "Graph - (RUN)Flood Run", "Time-Series Table - (RUN)Flood Run", "Summary Table - (RUN)Flood Run"), items(popup));
			assertEquals(e[1], onEdt(() -> find(popup, JMenuItem.class, m -> "Edit".equals(m.getText())).getToolTipText()));
			onEdt(() -> {
				popup.setVisible(false);
				return null;
			});
		}
		// At 600 the failure location lies on the HMS reach, so the popup has submenus for both.
		javax.swing.JPopupMenu toe = rightClick(ms, 600, 0);
		List<String> texts = items(toe);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Failure Location>Edit", "Failure Location>Plot - Toe Breach", "Reach>Edit", "Reach>Graph - (RUN)Flood Run")));
		clickItem(toe, "Failure Location>Edit");
		hec2.wat.plugin.fc.FragilityCurveEditor fce = WatComputeTest.showing(hec2.wat.plugin.fc.FragilityCurveEditor.class);
		// The editor must open on the tab titled after the location.
		waitFor("the location's tab", () -> find(fce, javax.swing.JTabbedPane.class, t -> t.getSelectedIndex() >= 0 && "Levee Toe".equals(t.getTitleAt(t.getSelectedIndex()))));
		onEdt(() -> {
			fce.dispose();
			return null;
		});
	}

	/** The simulation map: the failure location's Plot plots its fragility curve (probability against stage). */
	@Test
	public void simulationMapPopupPlotOfAFailureLocationPlotsItsCurve() throws Exception
	{
		WatMapSchematic ms = creekMap();
		clickItem(rightClick(ms, 600, 0), "Failure Location>Plot - Toe Breach");
		// The plot is a G2dDialog frame titled after the failure location.
		hec.gfx2d.G2dDialog plot = waitFor("plot", () -> (hec.gfx2d.G2dDialog) java.util.Arrays.stream(java.awt.Frame.getFrames())
			.filter(f -> f instanceof hec.gfx2d.G2dDialog && f.isShowing() && "Levee Toe".equals(f.getTitle())).findFirst().orElse(null));
		hec.gfx2d.PairedDataSet curve = onEdt(() -> {
			java.util.List<?> curves = plot.getPlotpanel().getPlotObjects();
			return (hec.gfx2d.PairedDataSet) curves.get(0);
		});
		// The curve puts probability on x and stage on y, the reverse of the order the rows were
		// typed in creekMap.
		assertEquals("[0.0, 0.5, 1.0]", java.util.Arrays.toString(curve.xdata));
		assertEquals("[90.0, 93.0, 95.0]", java.util.Arrays.toString(curve.getYValues(0)));
		onEdt(() -> {
			plot.dispose();
			return null;
		});
	}

	/** The simulation map writes the name of the reach from 250 to 800 along it, in blue above its middle. */
	@Test
	public void simulationMapWritesTheReachNameAlongIt() throws Exception
	{
		WatMapSchematic ms = creekMap();
		// 525 is the middle of the reach from 250 to 800.
		java.awt.Point mid = onCanvas(ms, 525, 0);
		java.awt.image.BufferedImage img = onEdt(() -> GuiDriver.painted((java.awt.Component) ms.getMapPanel().viewport()));
		int blue = 0;
		// Counts blue pixels, with blue above 150 and red and green below 100, in a box 81 pixels
		// wide and 21 high above the reach's middle. More than 20 of the 1701 must be blue.
		for (int x = mid.x - 40; x <= mid.x + 40; x++)
		{
			for (int y = mid.y - 25; y < mid.y - 4; y++)
			{
				java.awt.Color c = new java.awt.Color(img.getRGB(x, y));
				blue += c.getBlue() > 150 && c.getRed() < 100 && c.getGreen() < 100 ? 1 : 0;
			}
		}
		assertTrue("blue pixels " + blue, blue > 20);
	}

	/** The simulation map's tooltip names the element under the mouse with its program. */
	@Test
	public void simulationMapTooltipNamesTheElementUnderTheMouse() throws Exception
	{
		WatMapSchematic ms = creekMap();
		javax.swing.JComponent canvas = (javax.swing.JComponent) ms.getMapPanel().viewport();
		java.awt.Point p = onCanvas(ms, 1000, 0);
		// The tooltip is asked for with a synthetic MOUSE_MOVED event at the junction's canvas
		// point, without moving a mouse.
		String tip = onEdt(() -> canvas.getToolTipText(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false)));
		assertEquals("<html><b>Junction</b><br>HMS: Shoal Junction</html>", tip);
	}

	/** The map window's Simulations drop-down puts the simulation picked on the map, named in its title; its blank entry gives the alternative back. */
	@Test
	public void mapWindowsSimulationDropDownSwapsTheSimulationShown() throws Exception
	{
		WatMapSchematic ms = creekMap();
		// creekMap leaves Creek00 as the selected simulation.
		assertEquals(_creek, onEdt(ms::getSelectedSimulation));
		pick(ms, _dryCreek);
		// After picking Creek01, Creek00 has no glyph left, and the one SimulationMapGlyph maps
		// Creek01. The window title names Creek01 only.
		assertEquals(null, onEdt(() -> ms.getMapPanel().findGlyphForMapObject(_creek)));
		assertEquals(_dryCreek, onEdt(() -> ms.getMapPanel().findGlyphOfClass(hec2.wat.client.SimulationMapGlyph.class.getName()).getMap()));
		assertTrue(ms.getTitle(), onEdt(() -> ms.getTitle().contains("Creek01") && !ms.getTitle().contains("Creek00")));
		// The blank entry removes the simulation glyph entirely.
		pick(ms, null);
		assertEquals(null, onEdt(() -> ms.getMapPanel().findGlyphOfClass(hec2.wat.client.SimulationMapGlyph.class.getName())));
	}

	/** The study map: a right-click on a levee shows its popup; Edit Levee opens its properties editor, whose description OK saves. */
	@Test
	public void studyMapPopupOfALeveeAndItsEditor() throws Exception
	{
		WatMapSchematic ms = creekMap();
		// The blank entry shows the study map, where study objects such as the levee take the
		// right-click.
		pick(ms, null);
		// (1500, 80) is the middle of the levee crest.
		javax.swing.JPopupMenu popup = rightClick(ms, 1500, 80);
		assertTrue(items(popup).toString(), items(popup).containsAll(java.util.Arrays.asList("Edit Levee", "Rename Levee", "Delete Shoal Levee")));
		clickItem(popup, "Edit Levee");
		hec.watershed.client.ProjectEditor editor = WatComputeTest.showing(hec.watershed.client.ProjectEditor.class);
		assertEquals("Levee Properties Editor", editor.getTitle());
		hec.watershed.model.Levee levee = (hec.watershed.model.Levee) onEdt(() -> editor.getSelectorPanel().getSelectedItem());
		assertEquals("Shoal Levee", levee.getName());
		onEdt(() -> {
			editor.getSelectorPanel().setDescription("raised in 1998");
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		// The description counts as saved once the editor has closed and the levee object holds
		// it.
		waitFor("saved", () -> !editor.isShowing() && "raised in 1998".equals(levee.getDescription()));
	}

	/**
	 * The study map: a right-click in a reservoir's pool shows its popup, whose Edit Reservoir opens
	 * the reservoir editor on it; one in an impact area shows its popup, whose Edit Impact Area opens
	 * the impact area editor on it.
	 */
	@Test
	public void studyMapPopupsOfAReservoirAndAnImpactAreaAndTheirEditors() throws Exception
	{
		WatMapSchematic ms = creekMap();
		pick(ms, null);
		// (150, 60) lies inside the pool, whose region is 100 to 300 east and −100 to 100 north.
		javax.swing.JPopupMenu pool = rightClick(ms, 150, 60);
		assertTrue(items(pool).toString(), items(pool).containsAll(java.util.Arrays.asList("Edit Reservoir", "Rename Reservoir", "Delete Shoal Pool")));
		clickItem(pool, "Edit Reservoir");
		hec.watershed.client.ProjectEditor editor = WatComputeTest.showing(hec.watershed.client.ProjectEditor.class);
		assertEquals("Reservoir Properties Editor", editor.getTitle());
		assertEquals("Shoal Pool", onEdt(() -> ((hec.lang.NamedType) editor.getSelectorPanel().getSelectedItem()).getName()));
		GuiDriver.click(editor.getContentPane(), "Cancel");
		waitFor("closed", () -> !editor.isShowing());
		// (600, −300) lies inside the impact area, whose region is 300 to 900 east and −400 to
		// −200 north.
		javax.swing.JPopupMenu area = rightClick(ms, 600, -300);
		assertTrue(items(area).toString(), items(area).containsAll(java.util.Arrays.asList("Edit Impact Area", "Rename Impact Area", "Delete Shoal Bottoms", "Notes")));
		clickItem(area, "Edit Impact Area");
		hec.watershed.client.ImpactAreaEditor iae = WatComputeTest.showing(hec.watershed.client.ImpactAreaEditor.class);
		assertEquals("Shoal Bottoms", onEdt(() -> ((hec.lang.NamedType) iae.getSelectorPanel().getSelectedItem()).getName()));
		GuiDriver.click(iae.getContentPane(), "Cancel");
		waitFor("closed", () -> !iae.isShowing());
	}

	/** The study map: an other project of the alternative's condition is picked with a right-click on it; its popup's Edit opens the editor on it. */
	@Test
	public void studyMapPopupOfAnOtherProjectAndItsEditor() throws Exception
	{
		WatMapSchematic ms = creekMap();
		pick(ms, null);
		WatAlternative base = (WatAlternative) Project.getCurrentProject().getManagerListForType(WatAlternative.class).get(0);
		// The other project is added to the base alternative at (1400, −150), clear of the stream,
		// the levee and the two regions.
		onEdt(() -> base.addOtherProject(new hec.map.WorldPt(1400, -150), "Shoal Weir", ""));
		javax.swing.JPopupMenu popup = rightClick(ms, 1400, -150);
		assertTrue(items(popup).toString(), items(popup).containsAll(java.util.Arrays.asList("Edit Other Project", "Delete Shoal Weir")));
		clickItem(popup, "Edit Other Project");
		hec.watershed.client.ProjectEditor editor = WatComputeTest.showing(hec.watershed.client.ProjectEditor.class);
		assertEquals("Shoal Weir", onEdt(() -> ((hec.lang.NamedType) editor.getSelectorPanel().getSelectedItem()).getName()));
		GuiDriver.click(editor.getContentPane(), "Cancel");
		waitFor("closed", () -> !editor.isShowing());
	}

	/** The study map: a right-click on the stream offers Rename...; the name typed there goes to the stream and, the update confirmed, to the computation point Levee Toe on it. */
	@Test
	public void studyMapStreamRenamedFromItsPopupCarriesItsNewNameToItsComputationPoint() throws Exception
	{
		WatMapSchematic ms = creekMap();
		pick(ms, null);
		// With the study map shown, (1000, 0) is on Flat Creek, and its popup offers Rename....
		clickItem(rightClick(ms, 1000, 0), "Rename...");
		javax.swing.JOptionPane ask = GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class, p -> "New name:".equals(p.getMessage()));
		onEdt(() -> {
			find(ask, JTextField.class, f -> true).setText("Broad Creek");
			return null;
		});
		GuiDriver.click(ask, "OK");
		// Yes confirms passing the new name on to the computation points on the stream.
		GuiDriver.clickInDialog("Yes");
		hec.watershed.model.ComputationPoint toe = (hec.watershed.model.ComputationPoint) ((hec2.watershed.model.StudyProject) Project.getCurrentProject())
			.getCommonDataList(hec.watershed.model.ComputationPoint.class.getName()).getObject("Levee Toe");
		waitFor("renamed", () -> "Broad Creek".equals(toe.getStreamName()));
	}

	/** The study map: the computation point Levee Toe, in no layer of its own, is drawn while View > Computation Point Layers' default layer is on, and not once it is turned off there. */
	@Test
	public void studyMapDrawsNoComputationPointOfALayerTurnedOff() throws Exception
	{
		WatMapSchematic ms = creekMap();
		pick(ms, null);
		java.awt.Point toe = onCanvas(ms, 600, 0);
		java.awt.Component canvas = (java.awt.Component) ms.getMapPanel().viewport();
		// The point counts as drawn when the pixel just above its canvas point is pure red. The
		// check runs on a fresh painting each time it is called.
		java.util.concurrent.Callable<Boolean> drawn = () -> GuiDriver.painted(canvas).getRGB(toe.x, toe.y - 1) == java.awt.Color.RED.getRGB();
		String layer = hec2.watershed.util.WatershedI18n.getI18n("Watershed.CompPtLayerDefault.Name").getText();
		waitFor("point drawn", drawn);
		// The default layer's item is clicked twice: first to turn the layer off, then to turn it
		// back on.
		GuiDriver.clickMenuPath("View", "Computation Point Layers", layer);
		waitFor("point not drawn", () -> !drawn.call());
		GuiDriver.clickMenuPath("View", "Computation Point Layers", layer);
		waitFor("point drawn again", drawn);
	}

	/** The simulation of an Alternative Table cell: its drop-down lists the program's alternatives, and its right-click Edit opens the simulation in its editor. */
	@Test
	public void alternativeTableCellListsTheAlternativesAndItsPopupEditsTheSimulation() throws Exception
	{
		// Makes two scripted alternatives, Ridge and Valley, but a simulation of Ridge only. The
		// cell's drop-down must still list both.
		hec2.plugin.model.ModelAlternative ridge = WatComputeTest.scriptedAlternative("Ridge", WatComputeTest.script("ridge.txt", "0"));
		WatComputeTest.scriptedAlternative("Valley", WatComputeTest.script("valley.txt", "0"));
		WatSimulation sim = WatComputeTest.scriptedSimulation("Ridge97", "Ridge1997", ridge);
		AlternativeTableEditor ed = altTableEditor();
		hec2.wat.ui.SimulationContainerPanel table = waitFor("Ridge1997 column", () -> find(ed.getContentPane(), hec2.wat.ui.SimulationContainerPanel.class,
			t -> t.isShowing() && "Ridge1997".equals(t.getSimulationContainer().getAnalysisPeriod().getName())));
		// Cell (0, 1) of the period's column panel, clicked once 5 pixels inside, opens its combo
		// box editor.
		java.awt.Rectangle cell = onEdt(() -> table.getCellRect(0, 1, true));
		hec2.client.SharedJobsWatTest.mouse(table, cell.x + 5, cell.y + 5, 1, 1);
		JComboBox<?> alts = waitFor("alternatives", () -> find(table, JComboBox.class, c -> c.getItemCount() > 0));
		List<String> items = onEdt(() -> {
			List<String> l = new java.util.ArrayList<>();
			for (int i = 0; i < alts.getItemCount(); i++)
			{
				l.add(String.valueOf(alts.getItemAt(i)));
			}
			// Editing is cancelled in the same event-thread call that read the items, so the cell
			// keeps Ridge.
			table.getCellEditor().cancelCellEditing();
			return l;
		});
		assertTrue(items.toString(), items.contains("Ridge") && items.contains("Valley"));
		// Edit is matched by its resource text and must open the simulation editor on Ridge97.
		hec2.client.SharedJobsWatTest.clickPopupItem(table, cell.x + 5, cell.y + 5, hec2.wat.util.WatI18n.getI18n("Simulation.EditMenu").getText());
		hec2.wat.editors.simulation.SimulationEditor editor = WatComputeTest.showing(hec2.wat.editors.simulation.SimulationEditor.class);
		assertEquals("Ridge97", onEdt(() -> find(editor.getContentPane(), JTextField.class, f -> "Ridge97".equals(f.getText()))).getText());
		onEdt(() -> {
			editor.dispose();
			return null;
		});
		GuiDriver.click(ed.getContentPane(), "Cancel");
		waitFor("closed", () -> !ed.isShowing());
	}

	/** New Simulation's models table: its right-click Copy Model Sequence keeps the column's alternatives, Paste Model Sequence puts them back. */
	@Test
	public void modelSequenceCopiedAndPastedFromTheModelsTablePopup() throws Exception
	{
		hec2.plugin.model.ModelAlternative creek = WatComputeTest.scriptedAlternative("Creek", WatComputeTest.script("creek.txt", "0"));
		hec2.plugin.model.ModelAlternative bay = WatComputeTest.scriptedAlternative("Bay", WatComputeTest.script("bay.txt", "0"));
		// One Scripting row in the program order, so the models table has one row to copy and
		// paste.
		programOrderOf("Scripting");
		AlternativeTableEditor ed = altTableEditor();
		WatAnalysisPeriod period = newAnalysisPeriod("Creek1997", "01Jan1997", "31Jan1997");
		GuiDriver.clickInDialog("New Simulation");
		SimulationContainerGeneralPanel g = GuiDriver.waitForDialogWith(SimulationContainerGeneralPanel.class);
		onEdt(() -> {
			find(SwingUtilities.getWindowAncestor(g), JTextField.class, f -> true).setText("Creek97");
			// Only the period is picked here, and the dialog's alternative is left as it is.
			find(g, JComboBox.class, c -> {
				if (c.getItemCount() > 0 && c.getItemAt(0) instanceof WatAnalysisPeriod)
				{
					c.setSelectedItem(period);
				}
				return false;
			});
			return null;
		});
		// The same pause as in newSimulation, for the models table to be refilled after the
		// period's choice.
		Thread.sleep(500);
		DefaultModelAltListEditor models = waitFor("models", () -> find(g, DefaultModelAltListEditor.class, x -> true));
		JTable table = onEdt(() -> find(models, JTable.class, x -> true));
		java.awt.Rectangle cell = onEdt(() -> {
			table.setValueAt(creek, 0, 1);
			return table.getCellRect(0, 1, true);
		});
		hec2.client.SharedJobsWatTest.clickPopupItem(table, cell.x + 5, cell.y + 5, "Copy Model Sequence");
		// Bay is set again on every poll until it stays, after the copy has been taken.
		waitFor("copied", () -> {
			table.setValueAt(bay, 0, 1);
			return bay.equals(table.getValueAt(0, 1));
		});
		hec2.client.SharedJobsWatTest.clickPopupItem(table, cell.x + 5, cell.y + 5, "Paste Model Sequence");
		// Paste must put back Creek, the alternative the copy held.
		waitFor("pasted", () -> creek.equals(table.getValueAt(0, 1)));
		GuiDriver.click(g, "Cancel");
		waitFor("dialog closed", () -> !g.isShowing());
		GuiDriver.click(ed.getContentPane(), "Cancel");
		waitFor("closed", () -> !ed.isShowing());
	}

	/** W7: a double click on a model alternative in the content tree of the Scripting plug-in's node opens it in the plug-in's editor. */
	@Test
	public void modelAlternativeDoubleClickedInTheContentTreeOpensItsEditor() throws Exception
	{
		WatComputeTest.scriptedAlternative("Spring", WatComputeTest.script("spring.txt", "0"));
		javax.swing.JTree tree = WAT.getWatFrame().getProjectTree();
		onEdt(() -> {
			// Visits every tree node depth first and selects each Scripting plug-in node. The last
			// such node found stays selected.
			for (java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();)
			{
				Object n = e.nextElement();
				if (n instanceof hec2.wat.ui.PluginNode && "Scripting".equals(n.toString()))
				{
					tree.setSelectionPath(new javax.swing.tree.TreePath(((javax.swing.tree.DefaultMutableTreeNode) n).getPath()));
				}
			}
			return null;
		});
		// The content tree of the main frame lists the selected node's contents.
		com.rma.ui.ContentTree contents = onEdt(() -> find(WAT.getWatFrame(), com.rma.ui.ContentTree.class, t -> true));
		java.awt.Rectangle row = waitFor("Spring listed", () -> {
			for (int r = 0; r < contents.getRowCount(); r++)
			{
				if ("Spring".equals(contents.getPathForRow(r).getLastPathComponent().toString()))
				{
					return contents.getRowBounds(r);
				}
			}
			return null;
		});
		// A double click, with click count 2, 5 pixels inside the Spring row.
		hec2.client.SharedJobsWatTest.mouse(contents, row.x + 5, row.y + 5, 1, 2);
		hec2.wat.plugin.java.impl.scripting.editors.ScriptingAltEditor editor = WatComputeTest.showing(hec2.wat.plugin.java.impl.scripting.editors.ScriptingAltEditor.class);
		assertEquals("Spring", String.valueOf(onEdt(() -> editor.getSelectorPanel().getSelectedItem())));
		onEdt(() -> {
			editor.dispose();
			return null;
		});
	}

	/** Compute testing's Save Results: a click on the check box of a simulation of the configuration opened copies its record into the test plan's reference file. */
	@Test
	public void resultsOfASimulationTickedInSaveResultsAreCopiedToTheReferenceFile() throws Exception
	{
		hec2.plugin.model.ModelAlternative malt = WatComputeTest.scriptedAlternative("Kept", WatComputeTest.script("kept.txt", "0"));
		WatSimulation sim = WatComputeTest.scriptedSimulation("Kept97", "Kept1997", malt);
		// Writes a three-day record straight into the simulation's DSS file, instead of computing
		// it. A configuration naming that record is then opened in Save Results, and the
		// simulation is ticked.
		String path = "/KEPT/GAGE/FLOW/01JAN1997/1DAY/KEPT97/";
		hec.io.TimeSeriesContainer tsc = new hec.io.TimeSeriesContainer();
		tsc.fileName = sim.getSimulationDssFile();
		tsc.fullName = path;
		tsc.units = "cfs";
		tsc.type = "PER-AVER";
		tsc.interval = 1440;
		tsc.numberValues = 3;
		// Daily steps of 1440 minutes, so the values 120, 455.5 and 98 fall on three days in a
		// row.
		int day = new hec.heclib.util.HecTime("02Jan1997", "0000").value();
		tsc.times = new int[] {day, day + 1440, day + 2880};
		tsc.values = new double[] {120, 455.5, 98};
		assertEquals(0, com.rma.io.DssFileManagerImpl.getDssFileManager().write(tsc));
		File config = new File(_tmp.getRoot(), "kept.xml");
		// The configuration's study path is the current project file, and the pathname's A to F
		// parts repeat those of path.
		Files.write(config.toPath(), ("<WatComputeTesting><Studies><Study name=\"Jobs\" desc=\"\" path=\"" + Project.getCurrentProject().getProjectFile().getAbsolutePath()
			+ "\"><Simulations><Simulation name=\"Kept97\" class=\"" + WatSimulation.class.getName() + "\" desc=\"\"><DSSPathnames><Pathname name=\"A=KEPT B=GAGE C=FLOW D=01JAN1997 E=1DAY F=KEPT97"
			+ "\" dssFile=\"\" tolerance=\"0.0\" timeSeries=\"true\"/></DSSPathnames></Simulation></Simulations></Study></Studies></WatComputeTesting>").getBytes());
		GuiDriver.clickMenu("optionsAction");
		hec2.wat.benchmarkComparison.ui.ComputeTestingPage page = GuiDriver.waitForDialogWith(hec2.wat.benchmarkComparison.ui.ComputeTestingPage.class);
		onEdt(() -> {
			((javax.swing.JTabbedPane) page.getParent()).setSelectedComponent(page);
			find(page, JCheckBox.class, c -> true).setSelected(true);
			return null;
		});
		GuiDriver.click(page, "OK");
		waitFor("saved", hec2.wat.benchmarkComparison.ui.ComputeTestingPage::isComputeTestingEnabled);
		// As in the Configuration Editor test, the stored Enabled key is removed once compute
		// testing reports enabled.
		com.rma.client.Browser.getBrowserFrame().getPreferences().getNode("ComparisonTesting").remove("Enabled");
		JMenuItem save = waitFor("Save Results", () -> menuItem(WAT.getWatFrame().getJMenuBar(), "Save Results"));
		SwingUtilities.invokeLater(save::doClick);
		hec2.wat.benchmarkComparison.editors.CopyComputeResultsDialog dlg = WatComputeTest.showing(hec2.wat.benchmarkComparison.editors.CopyComputeResultsDialog.class);
		SwingUtilities.invokeLater(() -> menuItem(dlg.getJMenuBar(), "Open").doClick());
		javax.swing.JFileChooser chooser = GuiDriver.waitForDialogWith(javax.swing.JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(config);
			chooser.approveSelection();
			return null;
		});
		// Row 0 is expanded on each poll until row 1 is the Kept97 simulation.
		javax.swing.JTree tree = waitFor("Kept97 listed", () -> find(dlg.getContentPane(), javax.swing.JTree.class, t -> {
			t.expandRow(0);
			return t.getRowCount() >= 2 && "Kept97".equals(t.getPathForRow(1).getLastPathComponent().toString());
		}));
		java.awt.Rectangle row = onEdt(() -> tree.getRowBounds(1));
		// Clicked at half the row height, 5 pixels from its left edge, where the test expects the
		// node's check box.
		hec2.client.SharedJobsWatTest.mouse(tree, row.x + 5, row.y + row.height / 2, 1, 1);
		waitFor("ticked", () -> ((hec2.wat.benchmarkComparison.ui.ComputeConfigSimulationTreeNode) tree.getPathForRow(1).getLastPathComponent()).isSelected());
		GuiDriver.click(tree, "Apply");
		// The reference file is derived from the simulation and kept, the name of the
		// configuration file.
		String reference = hec2.wat.benchmarkComparison.ComputeConfigFileUtils.getReferenceDssFile(sim, "kept");
		// Polls until the reference file exists and the record read from it has all 3 values.
		hec.io.TimeSeriesContainer copied = waitFor("copied", () -> {
			hec.io.TimeSeriesContainer t = new File(reference).isFile() ? com.rma.io.DssFileManagerImpl.getDssFileManager().readTS(new hec.io.DSSIdentifier(reference, path), true) : null;
			return t != null && t.numberValues == 3 ? t : null;
		});
		// The middle value must be copied exactly, with a tolerance of 0.
		assertEquals(455.5, copied.values[1], 0);
		onEdt(() -> {
			dlg.dispose();
			return null;
		});
	}
}
