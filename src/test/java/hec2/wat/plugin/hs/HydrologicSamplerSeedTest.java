package hec2.wat.plugin.hs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec2.client.GuiDriver;
import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import hec.heclib.dss.HecDss;
import hec.io.DSSIdentifier;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.editors.simulation.SimulationEditor;
import hec2.wat.model.FrmSimulation;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.ui.WatSimulationNode;
import rma.swing.RmaJIntegerField;
import hec2.wat.model.FrmSimFailuresDialog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.tree.MutableTreeNode;
import hec2.wat.WAT;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.stratification.HydrologicEventGeneratorRandomizer;
import hec2.wat.plugin.stratification.WatRandomNumberGenerator;

import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.ui.HydrologicSamplingPanel;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.hs.ui.HsStratificationSettingsPanel;
import hec2.wat.plugin.hs.editors.HydrologicSamplingEditor;
import javax.swing.JCheckBox;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtEvePanel;

import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rma.stats.ClipDist;
import rma.stats.LogPearson3ClipDist;

/**
 * P5: in WAT with the hydrologic sampler loaded, a realization's frequency curve is sampled from
 * a log-Pearson III curve with the sampler's seeded, serially correlated random numbers: the same
 * seed gives the same curve twice, another seed another curve, and the curve lies around its
 * parent. In an FRA simulation compute of 2 realizations x 2 lifecycles, a sampler with an inflow
 * curve at two correlated locations and two storm shapes read from DSS draws one event a year per lifecycle, writes its
 * hydrograph to the lifecycle's DSS file, draws the same again with the same seed, and a scripted
 * model computed per event reads that flow (its failures listed in the simulation's failures dialog).
 */
public class HydrologicSamplerSeedTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void startWat() throws Exception
	{
		WAT.main(new String[0]);
		GuiDriver.waitForFrame();
	}

	/** The sampled curve's flows at 50, 90 and 99 percent non-exceedance. */
	private static double[] sampleCurve(double seed)
	{
		HydrologicEventGeneratorRandomizer randomizer = new HydrologicEventGeneratorRandomizer(true, null, false, null);
		randomizer.put("HS_ART_LocErrGage", seed, 0.3);
		WatRandomNumberGenerator rdm = randomizer.get("HS_ART_LocErrGage");
		double[] uniforms = new double[40];
		for (int i = 0; i < uniforms.length; i++)
		{
			uniforms[i] = rdm.nextDouble(null, 0);
		}
		LogPearson3ClipDist parent = new LogPearson3ClipDist(3.0, 0.25, 0.2);
		ClipDist curve = HsHydroArtCompute.getBoostrappedDist(DistributionData.DistribType.LogPearsonTypeIII, true, parent, uniforms);
		return new double[] {curve.invCDF(0.5), curve.invCDF(0.9), curve.invCDF(0.99)};
	}

	@Test
	public void sameSeedDrawsTheSameCurveAndAnotherSeedAnother() throws Exception
	{
		assertTrue(WatPluginManager.getPlugins().stream().anyMatch(p -> p instanceof HydrologicSamplingPlugin));
		double[] first = sampleCurve(0.25);
		double[] again = sampleCurve(0.25);
		double[] other = sampleCurve(0.75);
		assertArrayEquals(first, again, 0);
		assertFalse(Arrays.equals(first, other));
		for (double[] curve : Arrays.asList(first, other))
		{
			// parent: median about 10^3, 99 percent about 10^(3 + 2.4 * 0.25)
			assertEquals(1000, curve[0], 350);
			assertTrue(Arrays.toString(curve), curve[0] < curve[1] && curve[1] < curve[2]);
			assertEquals(4000, curve[2], 2500);
		}
	}

	@Test
	public void editorOpensOnANewAlternativeAndItsSeasonsAreSavedAndReread() throws Exception
	{
		GuiDriver.newWatStudy(_tmp.newFolder("Sampler"), "Sampler");
		HydrologicSamplingPlugin plugin = HydrologicSamplingPlugin.getInstance();
		SwingUtilities.invokeLater(plugin::createModelAlt);
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		GuiDriver.onEdt(() -> {
			panel.getNameField().setText("Floods");
			return null;
		});
		GuiDriver.click(panel, "OK");
		HydrologicSamplingPanel editor = GuiDriver.waitForDialogWith(HydrologicSamplingPanel.class);
		GuiDriver.onEdt(() -> {
			GuiDriver.find(editor, AbstractButton.class, b -> "Two Seasons".equals(b.getText())).doClick();
			return null;
		});
		GuiDriver.click(editor, "OK");
		GuiDriver.waitFor("editor closed", () -> !editor.isShowing());
		GuiDriver.clickMenu("saveProjectAction");
		HydrologicSamplingAlt alt = plugin.getAlt("Floods");
		HydrologicSamplingAlt reread = new HydrologicSamplingAlt();
		reread.setFile(alt.getFile());
		reread.setProject(Project.getCurrentProject());
		GuiDriver.waitFor("saved and reread", () -> reread.readData()
			&& HsHydrographAlt.FloodSeasons.Two.equals(reread.getHydrographAlt().getNumberFloodSeasons()));
	}

	/**
	 * P5: on the sampler editor's Event tab the user types a normal season's mean after new year
	 * (15Jan), picks the uniform season and types a season wrapping the new year (01Nov to 28Feb),
	 * then picks the normal season again: it shows the mean 15Jan, and OK keeps it.
	 */
	@Test
	public void editorsNormalSeasonKeepsItsMeanAfterNewYearWhenTheSeasonWrapsTheNewYear() throws Exception
	{
		GuiDriver.newWatStudy(_tmp.newFolder("Winter"), "Winter");
		HydrologicSamplingPlugin plugin = HydrologicSamplingPlugin.getInstance();
		SwingUtilities.invokeLater(plugin::createModelAlt);
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		GuiDriver.onEdt(() -> {
			panel.getNameField().setText("Winter");
			return null;
		});
		GuiDriver.click(panel, "OK");
		HydrologicSamplingPanel editor = GuiDriver.waitForDialogWith(HydrologicSamplingPanel.class);
		hec2.wat.plugin.hs.hs1.ui.HsHydroArtEveSeasonPanel season = GuiDriver.waitFor("season", () -> GuiDriver.find(editor, hec2.wat.plugin.hs.hs1.ui.HsHydroArtEveSeasonPanel.class, p -> p.isShowing()));
		javax.swing.JComboBox<?> shapes = GuiDriver.onEdt(() -> GuiDriver.find(season, javax.swing.JComboBox.class, c -> true));
		javax.swing.JTextField mean = GuiDriver.onEdt(() -> dateField(season, hec2.wat.plugin.hs.hs1.ui.HsHydroArtEveNormalPanel.class, 0));
		GuiDriver.onEdt(() -> {
			shapes.setSelectedItem("Normal Season");
			mean.setText("15Jan");
			shapes.setSelectedItem("Unif Season");
			dateField(season, hec2.wat.plugin.hs.hs1.ui.HsHydroArtEveUniformPanel.class, 0).setText("01Nov");
			dateField(season, hec2.wat.plugin.hs.hs1.ui.HsHydroArtEveUniformPanel.class, 1).setText("28Feb");
			shapes.setSelectedItem("Normal Season");
			return null;
		});
		assertEquals("15Jan", GuiDriver.onEdt(mean::getText));
		GuiDriver.click(editor, "OK");
		GuiDriver.waitFor("editor closed", () -> !editor.isShowing());
		assertEquals("15Jan", plugin.getAlt("Winter").getHydrographAlt().getSeason(HsHydrographAlt.FloodSeasons.One).getMeanSeason());
	}

	/** The text field of the index-th date field on the season panel's parameter panel of that class. */
	private static javax.swing.JTextField dateField(java.awt.Container season, Class<? extends java.awt.Container> params, int index)
	{
		int[] i = {0};
		rma.swing.RmaJCalendarField date = GuiDriver.find(GuiDriver.find(season, params, p -> true), rma.swing.RmaJCalendarField.class, f -> i[0]++ == index);
		return GuiDriver.find(date, javax.swing.JTextField.class, f -> true);
	}

	/**
	 * P5: on the sampler editor's Inflow tab (and Local tab) the user picks the study's three
	 * computation points (Selected Inf, Selected Location), then in the picker again removes one,
	 * answers Cancel to the warning, removes a second in the picker shown again: the warning names
	 * both as deleted; No keeps all three.
	 */
	@Test
	public void editorsLocationPickerRevisedAfterCancelWarnsOfEverySiteDeleted() throws Exception
	{
		Project study = GuiDriver.newWatStudy(_tmp.newFolder("Picks"), "Picks");
		GuiDriver.onEdt(() -> {
			for (String name : new String[] {"Alder", "Birch", "Cedar"})
			{
				((hec2.watershed.model.ComputationPointManager) ((hec2.watershed.model.StudyProject) study)
					.getCommonDataList(hec.watershed.model.ComputationPoint.class.getName())).addCompPt(new hec.map.WorldPt(0, 0), false, name, "");
			}
			return null;
		});
		for (String[] tab : new String[][] {{"Inflow", "Selected Inf", "Headwater"}, {"Local", "Selected Location", "Local flow"}})
		{
			SwingUtilities.invokeLater(HydrologicSamplingPlugin.getInstance()::createModelAlt);
			GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
			GuiDriver.onEdt(() -> {
				panel.getNameField().setText(tab[0]);
				return null;
			});
			GuiDriver.click(panel, "OK");
			HydrologicSamplingPanel editor = GuiDriver.waitForDialogWith(HydrologicSamplingPanel.class);
			javax.swing.JTabbedPane tabs = GuiDriver.onEdt(() -> GuiDriver.find(editor, javax.swing.JTabbedPane.class, t -> t.indexOfTab(tab[0]) >= 0));
			java.awt.Container sites = GuiDriver.onEdt(() -> {
				tabs.setSelectedIndex(tabs.indexOfTab(tab[0]));
				return (java.awt.Container) tabs.getSelectedComponent();
			});
			hec.gui.MoverDialog mover = pickSites(sites, tab[1], null);
			GuiDriver.onEdt(() -> {
				mover._availableTable.selectAll();
				return null;
			});
			GuiDriver.click(mover.getContentPane(), "Add");
			GuiDriver.click(mover.getContentPane(), "OK");
			javax.swing.JComboBox<?> combo = GuiDriver.waitFor("three sites", () -> GuiDriver.find(sites, javax.swing.JComboBox.class, c -> c.getItemCount() == 3 && "Alder".equals(c.getItemAt(0))));
			javax.swing.JOptionPane warning = null;
			for (String removed : new String[] {"Cedar", "Birch"})
			{
				hec.gui.MoverDialog again = pickSites(sites, tab[1], warning);
				GuiDriver.onEdt(() -> {
					for (int r = 0; r < again._selectedTable.getRowCount(); r++)
					{
						if (removed.equals(again._selectedTable.getValueAt(r, 0)))
						{
							again._selectedTable.setRowSelectionInterval(r, r);
						}
					}
					return null;
				});
				GuiDriver.click(again.getContentPane(), "Remove");
				GuiDriver.click(again.getContentPane(), "OK");
				javax.swing.JOptionPane before = warning;
				warning = GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class, p -> p != before && String.valueOf(p.getMessage()).contains("is deleted."));
			}
			String message = String.valueOf(warning.getMessage());
			assertTrue(message, message.contains(tab[2] + " Birch is deleted.") && message.contains(tab[2] + " Cedar is deleted."));
			javax.swing.JOptionPane answered = warning;
			GuiDriver.click(warning, "No");
			GuiDriver.waitFor("warning closed", () -> !answered.isShowing());
			assertEquals(3, (int) GuiDriver.onEdt(combo::getItemCount));
			GuiDriver.click(editor, "OK");
			GuiDriver.waitFor("editor closed", () -> !editor.isShowing());
		}
	}

	/**
	 * The site picker shown: the first time by the button of that text, else again after Cancel
	 * in that warning.
	 */
	private static hec.gui.MoverDialog pickSites(java.awt.Container sites, String button, javax.swing.JOptionPane warning) throws Exception
	{
		if (warning == null)
		{
			GuiDriver.click(sites, button);
		}
		else
		{
			GuiDriver.click(warning, "Cancel");
		}
		return wat("showing", hec.gui.MoverDialog.class);
	}

	/**
	 * P5 and W18: the sampler editor's (Edit > Hydrologic Sampler > New...) Help > About shows the
	 * sampler's version, and the plug-in options' information page lists it.
	 */
	@Test
	public void editorsHelpAboutShowsTheSamplersVersion() throws Exception
	{
		GuiDriver.newWatStudy(_tmp.newFolder("About"), "About");
		HydrologicSamplingPlugin plugin = HydrologicSamplingPlugin.getInstance();
		GuiDriver.clickMenuPath("Edit", plugin.getName(), "New...");
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		GuiDriver.onEdt(() -> {
			panel.getNameField().setText("Spring");
			return null;
		});
		GuiDriver.click(panel, "OK");
		HydrologicSamplingEditor editor = wat("showing", HydrologicSamplingEditor.class);
		javax.swing.JMenuItem about = GuiDriver.onEdt(() -> GuiDriver.find(editor.getJMenuBar(), javax.swing.JMenuItem.class, m -> "About Hydrologic Sampler".equals(m.getText())));
		SwingUtilities.invokeLater(about::doClick);
		javax.swing.JOptionPane message = GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class);
		assertEquals("<html>Version: 1.0<br>Date: 13Dec2026<br>Build: 1.0</html>", message.getMessage());
		GuiDriver.closeMessages();
		GuiDriver.click(editor.getContentPane(), "OK");

		GuiDriver.clickMenu("pluginOptionsAction");
		hec2.wat.editors.PluginInfoPage page = GuiDriver.waitForDialogWith(hec2.wat.editors.PluginInfoPage.class);
		rma.swing.RmaJTable plugins = GuiDriver.find(page, rma.swing.RmaJTable.class, t -> true);
		Object version = GuiDriver.waitFor("the sampler's row", () -> {
			for (int r = 0; r < plugins.getRowCount(); r++)
			{
				if (plugins.getValueAt(r, 0) == plugin && plugins.getValueAt(r, 2) != null)
				{
					return plugins.getValueAt(r, 2);
				}
			}
			return null;
		});
		assertEquals("1.0", version);
		GuiDriver.click(page, "Cancel");
		GuiDriver.waitFor("closed", () -> !page.isShowing());
	}

	/** The heights of the curve of that colour at a quarter, half and three quarters of its width, as fractions of its height from its lowest point. */
	private static double[] heights(java.awt.image.BufferedImage image, java.awt.Color color)
	{
		int x0 = image.getWidth(), x1 = -1, y0 = image.getHeight(), y1 = -1;
		for (int x = 0; x < image.getWidth(); x++)
		{
			for (int y = 0; y < image.getHeight(); y++)
			{
				if (image.getRGB(x, y) == color.getRGB())
				{
					x0 = Math.min(x0, x);
					x1 = Math.max(x1, x);
					y0 = Math.min(y0, y);
					y1 = Math.max(y1, y);
				}
			}
		}
		double[] heights = new double[3];
		for (int k = 1; k <= 3; k++)
		{
			int x = x0 + k * (x1 - x0) / 4, y = 0;
			while (y < image.getHeight() - 1 && image.getRGB(x, y) != color.getRGB())
			{
				y++;
			}
			heights[k - 1] = (double) (y1 - y) / (y1 - y0);
		}
		return heights;
	}

	/** A package-private helper of WatComputeTest (the FRA simulation built and computed from WAT's menus and dialogs). */
	@SuppressWarnings("unchecked")
	private static <T> T wat(String helper, Object... args) throws Exception
	{
		for (java.lang.reflect.Method m : hec2.wat.WatComputeTest.class.getDeclaredMethods())
		{
			if (m.getName().equals(helper))
			{
				m.setAccessible(true);
				if (m.isVarArgs())
				{
					args = Arrays.copyOf(args, m.getParameterCount());
					args[args.length - 1] = java.lang.reflect.Array.newInstance(m.getParameterTypes()[args.length - 1].getComponentType(), 0);
				}
				return (T) m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(helper);
	}

	/** A triangular hydrograph at that location of 48 hourly values rising to 100 cfs at the given hour, written to shapes.dss. */
	private static String[] shape(File shapes, String location, String name, int peakHour) throws Exception
	{
		hec.io.TimeSeriesContainer tsc = new hec.io.TimeSeriesContainer();
		tsc.fullName = "//" + location + "/FLOW//1HOUR/" + name + "/";
		int first = new hec.heclib.util.HecTime("01Jan1990", "0100").value();
		tsc.numberValues = 48;
		tsc.times = new int[48];
		tsc.values = new double[48];
		for (int i = 0; i < 48; i++)
		{
			tsc.times[i] = first + 60 * i;
			tsc.values[i] = i <= peakHour ? 100.0 * i / peakHour : 100.0 * (47 - i) / (47 - peakHour);
		}
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		hec.heclib.dss.HecTimeSeries store = new hec.heclib.dss.HecTimeSeries();
		store.setDSSFileName(shapes.getPath());
		assertEquals(0, store.write(tsc));
		return new String[] {shapes.getPath(), "", location, "FLOW", "1HOUR", name};
	}

	/**
	 * The seed typed in the simulation editor as the seeds it shows by default (realization and
	 * event; the events' draws come from the lifecycle randoms), the sampler re-saved (so that its events are drawn
	 * again), computed; gives the events' hydrographs by lifecycle and DSS pathname.
	 */
	private static Map<String, double[]> computeWithSeed(FrmSimulation sim, HydrologicSamplingAlt alt, int seed) throws Exception
	{
		MutableTreeNode node = GuiDriver.waitFor("simulation node", () -> Browser.getBrowserFrame().getProjectTree().getNodeForManager(sim));
		SwingUtilities.invokeLater(((WatSimulationNode) node)::editManager);
		SimulationEditor editor = wat("showing", SimulationEditor.class);
		GuiDriver.onEdt(() -> {
			GuiDriver.find(editor, RmaJIntegerField.class, f -> {
				if (f.getName() != null && f.getName().endsWith("SeedFld"))
				{
					f.setText(String.valueOf(seed));
				}
				return false;
			});
			return null;
		});
		GuiDriver.click(editor.getContentPane(), "OK");
		// the seeds the editor shows by default (realization and event): the lifecycle's follows the realization's
		GuiDriver.waitFor("seed", () -> sim.getRealizationSeed() == seed && sim.getEventSeed() == seed && sim.getLifeCycleSeed() == seed);
		alt.setModified(true);
		GuiDriver.clickMenu("saveProjectAction");
		wat("fraCompute", sim, null);
		// each lifecycle's events: the sampled hydrographs in its DSS file, by their pathname
		Map<String, double[]> events = new TreeMap<>();
		for (File lc : new File(sim.getSimulationDirectory()).listFiles(f -> f.getName().startsWith("realization")))
		{
			for (File dss : lc.listFiles(f -> f.getName().startsWith("lifecycle")))
			{
				String file = new File(dss, sim.getName() + ".dss").getPath();
				for (Object path : HecDss.open(file, true).getCatalogedPathnames(""))
				{
					DSSIdentifier id = new DSSIdentifier(file, (String) path);
					if (((String) path).contains("/FLOW/"))
					{
						events.put(dss.getName() + path, DssFileManagerImpl.getDssFileManager().readTS(id, true).values);
					}
					else if (((String) path).startsWith("/" + HydrologicSamplingAlt.BINWEIGHT + "/"))
					{
						events.put(dss.getName() + path, DssFileManagerImpl.getDssFileManager().readPairedDataContainer(id).yOrdinates[0]);
					}
				}
				new File(file).delete();
			}
		}
		return events;
	}

	@Test
	public void fraComputeSamplesEventsPerLifecycleFromTheInflowCurveAndShapesAndWritesThemToDss() throws Exception
	{
		Project study = GuiDriver.newWatStudy(_tmp.newFolder("Events"), "Events");
		File shapes = new File(study.getProjectDirectory(), "shared/shapes.dss");
		HydrologicSamplingAlt alt = HydrologicSamplingPlugin.getInstance().getAlt(((ModelAlternative) wat("samplerAlternative", "Sampled")).getName());
		// the editor's inflow locations GAGE and TRIB with their log-Pearson III peak-flow curves (the
		// tributary's a tenth of the gage's), no uncertainty about them, correlated 0.999, and two
		// storm shapes from DSS: Big for the gage's exceedance probabilities up to 0.5, Small above
		HsHydroArt art = (HsHydroArt) alt.getHydrographAlt().getMethod(HsHydrographAlt.FloodSeasons.One);
		List<HsHydroArtFlowData> sites = new ArrayList<>();
		for (String location : new String[] {"GAGE", "TRIB"})
		{
			HsHydroArtFlowData site = new HsHydroArtFlowData(location, null);
			DistributionData curve = site.getDistributionData(site.getDurations().first());
			curve.setLP3Mean(location.equals("GAGE") ? 3.0 : 2.0);
			curve.setLP3Stdv(0.25);
			curve.setLP3Skew(0.2);
			site.setUncertType(HsHydroArtData.UncertType.None);
			sites.add(site);
			art.getFlowCorData().addLocation(location, 0.999);
		}
		art.setSitePFFs(sites);
		art.getFlowShpCol().setLocEP("GAGE");
		for (String name : new String[] {"BIG", "SMALL"})
		{
			HsHydroArtShpData set = new HsHydroArtShpData(name);
			set.getShpTable().put("GAGE", shape(shapes, "GAGE", name, name.equals("BIG") ? 12 : 6));
			set.getShpTable().put("TRIB", shape(shapes, "TRIB", name, name.equals("BIG") ? 12 : 6));
			set.setFilterEPMin(name.equals("BIG") ? 0 : 0.5);
			set.setFilterEPMax(name.equals("BIG") ? 0.5 : 1);
			art.getFlowShpCol().getShpSets().add(set);
		}
		// the scripted model of each event reads the event's sampled flow from the lifecycle's DSS
		// file, writes its peak beside it and fails above the curve's median
		double median = new LogPearson3ClipDist(3.0, 0.25, 0.2).invCDF(0.5);
		ModelAlternative malt = wat("scriptedAlternative", "Flood", "import os\n"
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
			+ "\tout = open(os.path.join(os.path.dirname(f), 'peak.txt'), 'w')\n"
			+ "\tout.write(repr(peak))\n"
			+ "\tout.close()\n"
			+ "\treturn peak < " + median + "\n");
		FrmSimulation sim = wat("fraSimulation", "Ev97", "Ev1997", alt.getModelAlt(), 2, 2, malt, 0);
		// the compute dialog then starts on "continue on error"
		sim.setStopOnError(false);

		Map<String, double[]> seven = computeWithSeed(sim, alt, 7);
		// the saved sampler reread: its location, curve and shape sets
		HydrologicSamplingAlt reread = new HydrologicSamplingAlt();
		reread.setFile(alt.getFile());
		reread.setProject(study);
		assertTrue(reread.readData());
		HsHydroArt saved = (HsHydroArt) reread.getHydrographAlt().getMethod(HsHydrographAlt.FloodSeasons.One);
		assertEquals(3.0, saved.getSitePFFs().get(0).getDistributionData(sites.get(0).getDurations().first()).getLP3Mean(), 0);
		assertEquals("GAGE", saved.getFlowShpCol().getLocEP());
		List<HsHydroArtShpData> sets = saved.getFlowShpCol().getFilteredShpSets(0.25);
		assertEquals(1, sets.size());
		assertEquals("BIG", sets.get(0).getName());
		assertArrayEquals(art.getFlowShpCol().getShpSets().get(0).getShpTable().get("GAGE"), sets.get(0).getShpTable().get("GAGE"));
		assertEquals("SMALL", saved.getFlowShpCol().getFilteredShpSets(0.75).get(0).getName());
		// one event a year (annual maximum) in each of the 4 lifecycles of one year, at both locations
		assertEquals(seven.keySet().toString(), 8, seven.size());
		Set<Integer> failed = new TreeSet<>();
		for (Map.Entry<String, double[]> event : seven.entrySet())
		{
			if (!event.getKey().contains("/GAGE/"))
			{
				continue;
			}
			double[] flows = event.getValue();
			// the hydrograph is its shape scaled to the peak drawn from the curve: above the curve's
			// median with the big storm's shape (peak after 12 hours), below with the small one's (6)
			int peakHour = flows[12] > flows[6] ? 12 : 6;
			assertEquals(peakHour == 12, flows[peakHour] > median);
			for (int i = 0; i < 48; i++)
			{
				double share = i <= peakHour ? (double) i / peakHour : (47.0 - i) / (47 - peakHour);
				assertEquals(share * flows[peakHour], flows[i], 1e-6 * flows[peakHour]);
			}
			String lifecycle = event.getKey().substring(0, event.getKey().indexOf('/'));
			File peak = new File(sim.getSimulationDirectory(), (lifecycle.compareTo("lifecycle 3") < 0 ? "realization 1/" : "realization 2/") + lifecycle + "/peak.txt");
			assertEquals(flows[peakHour], Double.parseDouble(new String(java.nio.file.Files.readAllBytes(peak.toPath()))), 0);
			// the tributary's peak drawn at nearly the same probability of its own curve
			double[] trib = seven.get(event.getKey().replace("/GAGE/", "/TRIB/"));
			assertEquals(flows[peakHour] / 10, trib[peakHour], 0.15 * trib[peakHour]);
			if (peakHour == 12)
			{
				failed.add(Integer.parseInt(lifecycle.substring("lifecycle ".length())));
			}
		}
		// the simulation's Compute Failures (its node's popup) lists the lifecycles whose model failed
		com.rma.ui.ProjectTree studyTree = Browser.getBrowserFrame().getProjectTree();
		java.awt.Rectangle simRow = GuiDriver.onEdt(() -> {
			javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(((DefaultMutableTreeNode) studyTree.getNodeForManager(sim)).getPath());
			studyTree.makeVisible(path);
			return studyTree.getPathBounds(path);
		});
		hec2.client.SharedJobsWatTest.clickPopupItem(studyTree, simRow.x + 5, simRow.y + 5, hec2.wat.util.WatI18n.getI18n("FrmSim.Failures.Action").getText());
		FrmSimFailuresDialog failures = wat("showing", FrmSimFailuresDialog.class);
		Set<Integer> listed = GuiDriver.onEdt(() -> {
			Set<Integer> lifecycles = new TreeSet<>();
			Enumeration<?> nodes = ((DefaultMutableTreeNode) GuiDriver.find(failures.getContentPane(), JTree.class, t -> true).getModel().getRoot()).depthFirstEnumeration();
			while (nodes.hasMoreElements())
			{
				Object node = nodes.nextElement();
				if (node instanceof FrmSimFailuresDialog.FailureNode && ((FrmSimFailuresDialog.FailureNode) node).getNodeType() == FrmSimFailuresDialog.NodeType.Lifecycle)
				{
					lifecycles.add(((FrmSimFailuresDialog.FailureNode) node).getNumber());
				}
			}
			return lifecycles;
		});
		assertFalse(failed.isEmpty());
		assertEquals(failed, listed);
		// a click on the first realization's check box ticks its failed lifecycles and enables Compute
		JTree failedTree = GuiDriver.onEdt(() -> GuiDriver.find(failures.getContentPane(), JTree.class, t -> true));
		AbstractButton recompute = GuiDriver.onEdt(() -> GuiDriver.find(failures.getContentPane(), AbstractButton.class, b -> "Compute".equals(b.getText())));
		assertFalse(recompute.isEnabled());
		java.awt.Rectangle first = GuiDriver.onEdt(() -> failedTree.getRowBounds(1));
		hec2.client.SharedJobsWatTest.mouse(failedTree, first.x + 5, first.y + first.height / 2, 1, 1);
		GuiDriver.waitFor("Compute enabled", recompute::isEnabled);
		assertTrue(GuiDriver.onEdt(() -> {
			javax.swing.tree.TreeNode realization = (javax.swing.tree.TreeNode) failedTree.getPathForRow(1).getLastPathComponent();
			boolean all = realization.getChildCount() > 0;
			for (int i = 0; i < realization.getChildCount(); i++)
			{
				all &= ((FrmSimFailuresDialog.FailureNode) realization.getChildAt(i)).isSelected();
			}
			failures.dispose();
			return all;
		}));
		Map<String, double[]> eight = computeWithSeed(sim, alt, 8);
		assertEquals(8, eight.size());
		assertFalse(seven.keySet().equals(eight.keySet()));
		Map<String, double[]> again = computeWithSeed(sim, alt, 7);
		assertEquals(seven.keySet(), again.keySet());
		for (String event : seven.keySet())
		{
			assertArrayEquals(seven.get(event), again.get(event), 0);
		}

		// stratified sampling of the gage's draw, applied in the sampler editor's Stratified Settings
		// (Gumbel bins from exceedance 1 - F(-2) down to 1e-7, one bin a year): each lifecycle's one
		// event takes the single bin's weight, written beside its hydrographs
		SwingUtilities.invokeLater(HydrologicSamplingPlugin.getInstance()::displayApplication);
		HydrologicSamplingEditor editor = wat("showing", HydrologicSamplingEditor.class);
		// the event tab plots the season's event date density
		GuiDriver.waitFor("density plotted", () -> {
			hec2.wat.plugin.hs.hs1.ui.HsHydroArtEvePlotPanel plot = GuiDriver.find(editor.getContentPane(), hec2.wat.plugin.hs.hs1.ui.HsHydroArtEvePlotPanel.class, p -> p.isShowing());
			return plot != null && GuiDriver.pixelsOf(plot, java.awt.Color.BLUE) > 20;
		});
		// the event tab's first button (the button stand-in shows neither its text nor its icon)
		AbstractButton settings = GuiDriver.waitFor("Stratified Settings", () -> {
			HsHydroArtEvePanel events = GuiDriver.find(editor.getContentPane(), HsHydroArtEvePanel.class, p -> p.isShowing());
			return events == null ? null : GuiDriver.find(events, rma.swing.RmaJButton.class, b -> b.isShowing());
		});
		SwingUtilities.invokeLater(settings::doClick);
		HsStratificationSettingsPanel dialog = GuiDriver.waitForDialogWith(HsStratificationSettingsPanel.class);
		GuiDriver.onEdt(() -> {
			GuiDriver.find(dialog, JCheckBox.class, c -> true).doClick();
			return null;
		});
		GuiDriver.click(dialog, "OK");
		// the Inflow tab plots the gage's curve on probability and log axes, where the log-Pearson
		// curve of small skew runs nearly straight: at a quarter, half and three quarters of its
		// width it stands near a quarter, half and three quarters of its height
		GuiDriver.onEdt(() -> {
			javax.swing.JTabbedPane tabs = GuiDriver.find(editor.getContentPane(), javax.swing.JTabbedPane.class, t -> t.indexOfTab("Inflow") >= 0);
			tabs.setSelectedIndex(tabs.indexOfTab("Inflow"));
			return null;
		});
		java.awt.image.BufferedImage curve = GuiDriver.waitFor("frequency curve", () -> {
			hec2.wat.plugin.hs.hs1.ui.HsHydroArtFlowPlotPanel plot = GuiDriver.find(editor.getContentPane(), hec2.wat.plugin.hs.hs1.ui.HsHydroArtFlowPlotPanel.class, p -> p.isShowing());
			return plot != null && GuiDriver.pixelsOf(plot, java.awt.Color.BLUE) > 100 ? GuiDriver.painted(plot) : null;
		});
		assertArrayEquals(new double[] {0.25, 0.5, 0.75}, heights(curve, java.awt.Color.BLUE), 0.06);
		GuiDriver.click(editor.getContentPane(), "OK");
		GuiDriver.waitFor("stratified", () -> alt.getCopyOfStratificationSettings().applyStratification());
		assertEquals("GAGE", alt.getCopyOfStratificationSettings().getStratificationLocationTag());
		Map<String, double[]> stratified = computeWithSeed(sim, alt, 7);
		assertEquals(stratified.keySet().toString(), 12, stratified.size());
		double weight = 1 - Math.exp(-Math.exp(2)) - 1e-7;
		for (String event : stratified.keySet())
		{
			if (event.contains(HydrologicSamplingAlt.BINWEIGHT))
			{
				assertArrayEquals(new double[] {weight}, stratified.get(event), 1e-9);
			}
		}
	}

	/**
	 * P5: after an FRA compute with a sampler of one storm shape, Plot F (Results > the sampler's
	 * reports, the simulation and its results picked in the Results menu) builds its plot on the
	 * event thread and shows the shape set.
	 */
	@Test
	public void plotFAfterAnFraComputeIsBuiltOnTheEventThread() throws Exception
	{
		hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotFDialog plot = plotOnTheEventThread("Shapes", "Plot F", hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotFDialog.class);
		assertEquals("STORM", GuiDriver.onEdt(() -> {
			plot.dispose();
			return GuiDriver.find(plot.getContentPane(), rma.swing.RmaJTable.class, t -> t.getRowCount() == 1).getValueAt(0, 1);
		}));
	}

	/**
	 * P5: after an FRA compute with a sampler of one storm shape at GAGE, Plot C (Results > the
	 * sampler's reports) builds and shows its plot of the season's weeks on the event thread.
	 */
	@Test
	public void plotCAfterAnFraComputeIsBuiltAndShownOnTheEventThread() throws Exception
	{
		hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotCDialog plot = plotOnTheEventThread("Weeks", "Plot C", hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotCDialog.class);
		assertEquals("WeeksEvents", GuiDriver.onEdt(() -> {
			plot.dispose();
			return GuiDriver.find(plot.getContentPane(), rma.swing.RmaJTextField.class, f -> true).getText();
		}));
	}

	/**
	 * P5: after an FRA compute with a sampler of one storm shape at GAGE, Plot D (Results > the
	 * sampler's reports) builds and shows GAGE's frequency curves on the event thread.
	 */
	@Test
	public void plotDAfterAnFraComputeIsBuiltAndShownOnTheEventThread() throws Exception
	{
		hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotDDialog plot = plotOnTheEventThread("Peaks", "Plot D", hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotDDialog.class);
		assertEquals("GAGE", GuiDriver.onEdt(() -> {
			plot.dispose();
			return GuiDriver.find(plot.getContentPane(), javax.swing.JComboBox.class, c -> true).getSelectedItem();
		}));
	}

	/**
	 * P5: after an FRA compute with a sampler of one storm shape at GAGE, Plot E (Results > the
	 * sampler's reports) fills and shows its correlation tables on the event thread: GAGE with
	 * itself 1.
	 */
	@Test
	public void plotEAfterAnFraComputeIsFilledAndShownOnTheEventThread() throws Exception
	{
		hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotEDialog plot = plotOnTheEventThread("Correlations", "Plot E", hec2.wat.plugin.hs.hs1.reports.HsHydroArtPlotEDialog.class);
		assertEquals(Arrays.asList("GAGE", 1.0), GuiDriver.onEdt(() -> {
			plot.dispose();
			rma.swing.RmaJTable computed = GuiDriver.find(plot.getContentPane(), rma.swing.RmaJTable.class, t -> t.getColumnName(0).equals(HydrologicSamplingI18n.getI18n("HSPlotE.CorCmp").getText()));
			return Arrays.asList(computed.getValueAt(0, 0), computed.getValueAt(0, 1));
		}));
	}

	/**
	 * The plot of that name (Results > the sampler's reports, the simulation and its results
	 * picked in the Results menu) after an FRA compute with a sampler of that name of one storm
	 * shape at GAGE, shown; none of its dialog's components is added or shown off the event thread.
	 */
	private static <D extends java.awt.Window> D plotOnTheEventThread(String name, String plot, Class<D> dialog) throws Exception
	{
		GuiDriver.newWatStudy(_tmp.newFolder(name), name);
		ModelAlternative hs = wat("eventSampler", name + "Events");
		FrmSimulation sim = wat("fraSimulation", name + "97", name + "1997", hs, 1, 1, wat("scriptedAlternative", name + "Model", wat("script", "model.txt", "max(flows)")), 0);
		hec2.wat.editors.WatComputeProgressDialog progress = wat("fraCompute", sim, null);
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
		GuiDriver.clickMenuPath("Results", hec2.wat.util.WatI18n.getI18n("Simulation.Select.Action").getText());
		hec2.wat.ui.SelectSimulationDlg select = wat("showing", hec2.wat.ui.SelectSimulationDlg.class);
		GuiDriver.onEdt(() -> {
			javax.swing.JComboBox<?> sims = GuiDriver.find(select.getContentPane(), javax.swing.JComboBox.class, c -> true);
			for (int i = 0; i < sims.getItemCount(); i++)
			{
				if (sim.getName().equals(String.valueOf(sims.getItemAt(i))))
				{
					sims.setSelectedIndex(i);
				}
			}
			return null;
		});
		GuiDriver.click(select.getContentPane(), "OK");
		GuiDriver.waitFor("active", () -> WAT.getWatFrame().getActiveSimulation() == sim);
		GuiDriver.clickMenu("selectFrmResultsAction");
		hec2.wat.editors.SelectResultsDialog results = wat("showing", hec2.wat.editors.SelectResultsDialog.class);
		GuiDriver.click(results.getContentPane(), "OK");
		GuiDriver.waitFor("results", () -> sim.getCurrentResults() != null);
		String sampler = HydrologicSamplingPlugin.getInstance().getName() + " - " + hs.getName();
		javax.swing.JMenuItem item = GuiDriver.waitFor(plot, () -> {
			javax.swing.JMenuBar bar = Browser.getBrowserFrame().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				for (java.awt.Component c : "Results".equals(bar.getMenu(i).getText()) ? bar.getMenu(i).getMenuComponents() : new java.awt.Component[0])
				{
					if (c instanceof javax.swing.JMenu && sampler.equals(((javax.swing.JMenu) c).getText()))
					{
						return GuiDriver.find(((javax.swing.JMenu) c).getPopupMenu(), javax.swing.JMenuItem.class, m -> (plot + " - " + hs.getName()).equals(m.getText()));
					}
				}
			}
			return null;
		});
		// whether a component of the plot dialog is added or shown off the event thread
		boolean[] offEdt = {false};
		java.awt.event.AWTEventListener changed = e -> {
			java.awt.Component c = (java.awt.Component) e.getSource();
			offEdt[0] |= (dialog.isInstance(c) || dialog.isInstance(SwingUtilities.getWindowAncestor(c))) && !SwingUtilities.isEventDispatchThread();
		};
		java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(changed, java.awt.AWTEvent.CONTAINER_EVENT_MASK | java.awt.AWTEvent.HIERARCHY_EVENT_MASK);
		try
		{
			SwingUtilities.invokeLater(item::doClick);
			D shown = wat("showing", dialog);
			assertFalse(offEdt[0]);
			return shown;
		}
		finally
		{
			java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(changed);
		}
	}

	/**
	 * P5: in the sampler editor of a hyetograph sampler, the user adds two watersheds on the
	 * frequency tab, clicks Watershed Delete and closes the confirmation window instead of
	 * answering: both watersheds stay.
	 */
	@Test
	public void closingTheDeleteWatershedConfirmationKeepsTheWatershed() throws Exception
	{
		GuiDriver.newWatStudy(_tmp.newFolder("Watersheds"), "Watersheds");
		SwingUtilities.invokeLater(HydrologicSamplingPlugin.getInstance()::createModelAlt);
		GenericNewObjectPanel panel = GuiDriver.waitForDialogWith(GenericNewObjectPanel.class);
		GuiDriver.onEdt(() -> {
			panel.getNameField().setText("Rain");
			return null;
		});
		GuiDriver.click(panel, "OK");
		HydrologicSamplingPanel editor = GuiDriver.waitForDialogWith(HydrologicSamplingPanel.class);
		GuiDriver.onEdt(() -> {
			GuiDriver.find(editor, javax.swing.JComboBox.class, c -> c.getItemCount() == 2 && "Hyeto".equals(String.valueOf(c.getItemAt(1)))).setSelectedIndex(1);
			return null;
		});
		hec2.wat.plugin.hs.hs1.ui.HsHydroArtFreqPanel freq = GuiDriver.onEdt(() -> GuiDriver.find(editor, hec2.wat.plugin.hs.hs1.ui.HsHydroArtFreqPanel.class, f -> true));
		for (String name : new String[] {"North", "South"})
		{
			GuiDriver.click(freq, "Watershed New");
			javax.swing.JTextField field = GuiDriver.waitForDialogWith(javax.swing.JTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof com.rma.client.NewObjectDialog);
			GuiDriver.onEdt(() -> {
				field.setText(name);
				return null;
			});
			GuiDriver.click(field, "OK");
			GuiDriver.waitFor(name, () -> !field.isShowing());
		}
		javax.swing.JComboBox<?> watersheds = GuiDriver.onEdt(() -> GuiDriver.find(freq, javax.swing.JComboBox.class, c -> "South".equals(c.getSelectedItem())));
		int count = GuiDriver.onEdt(watersheds::getItemCount);
		assertTrue(count >= 2);
		GuiDriver.click(freq, "Watershed Delete");
		GuiDriver.closeMessage("Delete watershed: South?");
		GuiDriver.waitFor("confirmation closed", () -> Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w.isShowing() && GuiDriver.find(w, javax.swing.JOptionPane.class, p -> true) != null));
		assertEquals(count, (int) GuiDriver.onEdt(watersheds::getItemCount));
		GuiDriver.click(editor, "OK");
		GuiDriver.waitFor("editor closed", () -> !editor.isShowing());
	}
}
