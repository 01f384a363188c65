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
}
