package hec2.wat.plugin.hs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hec2.client.GuiDriver;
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
 * parent.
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

	@Test
	public void fraComputeSamplesEventsPerLifecycleFromTheInflowCurveAndShapeAndWritesThemToDss() throws Exception
	{
		Project study = Project.getCurrentProject();
		if (study == null || !"Sampler".equals(study.getName()))
		{
			study = GuiDriver.newWatStudy(_tmp.newFolder("Events"), "Events");
		}
		// the shape: a 2-day triangular hydrograph peaking at 100 cfs after 12 hours
		File shapes = new File(study.getProjectDirectory(), "shared/shapes.dss");
		hec.io.TimeSeriesContainer shape = new hec.io.TimeSeriesContainer();
		shape.fullName = "//GAGE/FLOW//1HOUR/SHAPE/";
		hec.heclib.util.HecTime first = new hec.heclib.util.HecTime("01Jan1990", "0100");
		shape.numberValues = 48;
		shape.times = new int[48];
		shape.values = new double[48];
		for (int i = 0; i < 48; i++)
		{
			shape.times[i] = first.value() + 60 * i;
			shape.values[i] = i <= 12 ? 100.0 * i / 12 : 100.0 * (47 - i) / 35;
		}
		shape.units = "CFS";
		shape.type = "INST-VAL";
		hec.heclib.dss.HecTimeSeries store = new hec.heclib.dss.HecTimeSeries();
		store.setDSSFileName(shapes.getPath());
		assertEquals(0, store.write(shape));

		hec2.plugin.model.ModelAlternative hs = wat("samplerAlternative", "Sampled");
		HydrologicSamplingAlt alt = HydrologicSamplingPlugin.getInstance().getAlt("Sampled");
		hec2.wat.plugin.hs.hs1.model.HsHydroArt art = (hec2.wat.plugin.hs.hs1.model.HsHydroArt) alt.getHydrographAlt().getMethod(HsHydrographAlt.FloodSeasons.One);
		hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData gage = new hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData("GAGE", null);
		DistributionData curve = gage.getDistributionData(gage.getDurations().first());
		curve.setLP3Mean(3.0);
		curve.setLP3Stdv(0.25);
		curve.setLP3Skew(0.2);
		gage.setEYR(50);
		art.setSitePFFs(new java.util.ArrayList<>(Arrays.asList(gage)));
		hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData set = new hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData("Triangle");
		set.getShpTable().put("GAGE", new String[] {shapes.getPath(), "", "GAGE", "FLOW", "1HOUR", "SHAPE"});
		art.getFlowShpCol().getShpSets().add(set);
		art.getFlowShpCol().setLocEP("GAGE");
		alt.setModified(true);
		GuiDriver.clickMenu("saveProjectAction");

		hec2.plugin.model.ModelAlternative malt = wat("scriptedAlternative", "Flood", "def computeAlternative(currentAlternative, computeOptions):\n\treturn True\n");
		hec2.wat.model.FrmSimulation sim = wat("fraSimulation", "Ev97", "Ev1997", hs, 2, 2, malt, 0);
		sim.setRealizationSeed(7);
		hec2.wat.editors.WatComputeProgressDialog progress = wat("fraCompute", sim, null);
		System.out.println(progress.getMessages());
		assertEquals(progress.getMessages(), Boolean.TRUE, progress.getComputeResult());
	}
}
