/*
 * Checks how grid and table data get into the application. A crop GeoTIFF is written with Image
 * I/O and read back through AgricultureManager and its point provider. A dBASE results file is
 * written with javadbf and read by AgricultureResultsTableModel, which adds a totals row. The
 * application is then driven through its GUI with GuiDriver to import .flt grids as GeoTIFFs. That
 * last test depends on each dialog appearing in turn, so its steps must keep their order. All
 * files go under one class-level temporary folder.
 */
package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.map.WorldRect;
import hec2.client.GuiDriver;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManagerPointProvider;
import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.agriculture.agricultureapi.model.CropImpl;
import hec2.fia.model.TerrainModelManager;
import hec2.fia.simulation.reports.ui.agriculture.AgricultureResultsTableModel;
import hec2.fia.ui.NewFIAProjectPanel;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.io.GridFormatFinder;
import org.geotools.geometry.Envelope2D;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An agriculture inventory's crop grid, a GeoTIFF made here, read the way FIA's agriculture compute
 * reads it (F4): its extent, one point per cell and the crop of each cell; an agriculture results
 * table (.dbf) shown by the agriculture damage report, with its total row; a terrain .flt converted
 * to GeoTIFF on import in FIA started through its main (F5).
 */
public class FiaGeoTiffTest
{
	/**
	 * One folder serves all three tests, so each uses its own file or folder name under its root.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void cropCellsOfAGeoTiffAreReadWithTheirPlacement() throws Exception
	{
		// 5 x 3 cells of 30 m, upper-left corner at (400000, 3700090): corn (1) in the west 3 columns, soybeans (5) east, row 2 empty
		BufferedImage img = new BufferedImage(5, 3, BufferedImage.TYPE_BYTE_GRAY);
		// Only rows 0 and 1 are filled. Row 2 keeps the zero samples of a new image, and the test
		// later expects them to read as no crop.
		for (int r = 0; r < 2; r++)
		{
			for (int c = 0; c < 5; c++)
			{
				// Columns 0 to 2 get id 1 and columns 3 and 4 get id 5, the same in both filled
				// rows.
				img.getRaster().setSample(c, r, 0, c < 3 ? 1 : 5);
			}
		}
		File tif = new File(_tmp.getRoot(), "crops.tif");
		ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		// Starting from the writer's default metadata for this image type supplies the baseline
		// tags, and the two GeoTIFF tags are added on top.
		TIFFDirectory dir = TIFFDirectory.createFromMetadata(w.getDefaultImageMetadata(new ImageTypeSpecifier(img), w.getDefaultWriteParam()));
		// ModelPixelScale gives the x, y and z size of one pixel in model units: 30 by 30, with z
		// unused. The mask 1 << TIFF_DOUBLE lets the tag hold only doubles.
		dir.addTIFFField(new TIFFField(new TIFFTag("ModelPixelScale", 33550, 1 << TIFFTag.TIFF_DOUBLE), TIFFTag.TIFF_DOUBLE, 3, new double[]{30, 30, 0}));
		// ModelTiepoint ties raster point (0, 0, 0), the upper-left corner of pixel (0, 0), to
		// model point (400000, 3700090, 0). With the 30 m scale, east is 400000 + 5 * 30 = 400150
		// and south is 3700090 - 3 * 30 = 3700000.
		dir.addTIFFField(new TIFFField(new TIFFTag("ModelTiepoint", 33922, 1 << TIFFTag.TIFF_DOUBLE), TIFFTag.TIFF_DOUBLE, 6, new double[]{0, 0, 0, 400000, 3700090, 0}));
		try (ImageOutputStream out = ImageIO.createImageOutputStream(tif))
		{
			w.setOutput(out);
			// The metadata is rebuilt from the directory so that the two added tags are written
			// into the file.
			w.write(new IIOImage(img, null, dir.getAsMetadata()));
		}

		AgricultureManager ag = new AgricultureManager();
		ag.setFile(FileManagerImpl.getFileManager().getFile(tif.getPath()));
		List<Crop> crops = new ArrayList<>();
		for (long id : new long[]{1, 5})
		{
			CropImpl crop = new CropImpl();
			crop.setId(id);
			crops.add(crop);
		}
		// Registers crops with the two ids written to the grid; no crop has id 0.
		ag.addCrops(crops);

		WorldRect extent = ag.getExtent();
		// The extent fields are compared in the order west, north, east, south.
		assertEquals(Arrays.asList(400000.0, 3700090.0, 400150.0, 3700000.0), Arrays.asList(extent.w, extent.n, extent.e, extent.s));
		AgricultureManagerPointProvider cells = new AgricultureManagerPointProvider(ag);
		// 15 = 5 columns * 3 rows, so the empty row is counted too: there is one point per cell,
		// not one per cropped cell.
		assertEquals(15, cells.getNumberPoints());
		// cell 8 = row 1, column 3: centre (400105, 3700045)
		Point2D p = cells.getPointAt(8, null);
		// The index runs row by row, so 8 is row 1, column 3. x = 400000 + 3 * 30 + 15 = 400105
		// and y = 3700090 - 1 * 30 - 15 = 3700045.
		assertEquals(Arrays.asList(400105.0, 3700045.0), Arrays.asList(p.getX(), p.getY()));
		// Index 0 is (row 0, column 0) and 7 is (1, 2), both corn. Index 8 is (1, 3) and 4 is (0,
		// 4), both soybeans.
		assertEquals(Arrays.asList(1L, 1L, 5L, 5L), Arrays.asList(cells.getIdAt(0), cells.getIdAt(7), cells.getIdAt(8), cells.getIdAt(4)));
		// Index 12 is row 2, column 2, a zero sample in the empty row.
		assertNull(cells.getIdAt(12));
	}

	@Test
	public void agricultureResultsTableShowsEachCropRecordAndTheTotals() throws Exception
	{
		File dbf = new File(_tmp.getRoot(), "agresults.dbf");
		String[] names = {"CROPTYPE", "ARRIVAL", "DURATION", "DAMAGE", "ACREAGE"};
		DBFField[] fields = new DBFField[names.length];
		for (int i = 0; i < names.length; i++)
		{
			// The first two fields are text of width 16. The other three are numbers of width 14
			// with 2 decimals.
			fields[i] = i < 2 ? new DBFField(names[i], DBFDataType.CHARACTER, 16) : new DBFField(names[i], DBFDataType.NUMERIC, 14, 2);
		}
		// Closing the writer at the end of this block finishes the file before the model opens it.
		try (DBFWriter w = new DBFWriter(new FileOutputStream(dbf)))
		{
			w.setFields(fields);
			w.addRecord(new Object[]{"Corn", "01Jun2020", 3.0, 1250.5, 40.0});
			w.addRecord(new Object[]{"Soybeans", "02Jun2020", 2.0, 300.25, 12.5});
		}
		AgricultureResultsTableModel model = new AgricultureResultsTableModel();
		model.setData(FileManagerImpl.getFileManager().getFile(dbf.getPath()));
		// Two records plus the totals row.
		assertEquals(3, model.getRowCount());
		// Cells come back as strings without trailing zeros: 2.0 shows as "2" and 12.50 as "12.5".
		assertEquals(Arrays.asList("Soybeans", "02Jun2020", "2", "300.25", "12.5"),
				Arrays.asList(model.getValueAt(1, 0), model.getValueAt(1, 1), model.getValueAt(1, 2), model.getValueAt(1, 3), model.getValueAt(1, 4)));
		// Damage is 1250.5 + 300.25 = 1550.75 and acreage is 40 + 12.5 = 52.5. The totals row's
		// arrival and duration columns are not checked.
		assertEquals(Arrays.asList("Total", "1550.75", "52.5"), Arrays.asList(model.getValueAt(2, 0), model.getValueAt(2, 3), model.getValueAt(2, 4)));
		model.close();
	}

	/**
	 * F5: a study from File > New, a terrain .flt (with .hdr and .prj, metres) imported from File >
	 * Import answering Yes to the GeoTIFF offer: the GeoTIFF in the study's maps folder is placed by
	 * its tags, holds feet and keeps the no-data cell; the terrain reads its values from it, also
	 * when read again from its saved file.
	 */
	@Test
	public void fltTerrainImportedAsGeoTiff() throws Exception
	{
		// Starts the whole application in this JVM, and waits until its main window shows before
		// any menu is clicked.
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		File studyDir = _tmp.newFolder("Study");
		GuiDriver.clickMenu("newProjectAction");
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		// Dialog fields are set inside onEdt; the lambda returns null because there is no result
		// to hand back.
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Study");
			panel._fileTxt.setText(studyDir.getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		// Creating the study is not awaited by the click, so the test waits until the current
		// project carries the new name.
		waitFor("new study", () -> "Study".equals(Project.getCurrentProject().getName()));

		// 3 x 2 cells of 100 m, lower-left corner (500000, 4300000); the last cell empty
		File flt = new File(_tmp.newFolder("grids"), "ground.flt");
		// The arguments are 3 columns, 2 rows, lower-left corner, 100 m cells, then six values
		// with the north row first. -9999 at (1, 2) is the no-data cell.
		FiaTestData.fltGrid(flt, 3, 2, 500000, 4300000, 100, new float[] {10, 20, 30, 40, 50, -9999});
		String wkt = "PROJCS[\"WGS 84 / UTM zone 15N\",GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS 84\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],"
				+ "UNIT[\"degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"latitude_of_origin\",0],PARAMETER[\"central_meridian\",-93],"
				+ "PARAMETER[\"scale_factor\",0.9996],PARAMETER[\"false_easting\",500000],PARAMETER[\"false_northing\",0],UNIT[\"metre\",1],AUTHORITY[\"EPSG\",\"32615\"]]";
		// The .prj beside the .flt supplies the projection, and the GeoTIFF is later expected to
		// carry this same WKT.
		java.nio.file.Files.write(new File(flt.getParent(), "ground.prj").toPath(), wkt.getBytes("UTF-8"));
		GuiDriver.clickMenu("ImportTerrainData");
		JFileChooser fc = GuiDriver.waitForDialogWith(JFileChooser.class);
		onEdt(() -> {
			fc.setSelectedFile(flt);
			fc.approveSelection();
			return null;
		});
		// Accepts the offer to convert the imported grid to GeoTIFF.
		GuiDriver.clickInDialog("Yes");
		// The terrain manager is found by the grid's base name, "ground".
		TerrainModelManager t = waitFor("terrain", () -> (TerrainModelManager) Project.getCurrentProject().getManager("ground", TerrainModelManager.class));

		File tif = new File(Project.getCurrentProject().getProjectDirectory(), "maps/ground.tif");
		assertEquals(tif.getPath(), t.getMapPath());
		GridCoverage2D grid = GridFormatFinder.findFormat(tif).getReader(tif).read(null);
		Envelope2D extent = grid.getEnvelope2D();
		// The top edge is 4300000 + 2 * 100 = 4300200. Width is 3 * 100 and height is 2 * 100.
		assertEquals(Arrays.asList(500000.0, 4300200.0, 300.0, 200.0), Arrays.asList(extent.getMinX(), extent.getMaxY(), extent.getWidth(), extent.getHeight()));
		assertEquals(-9999.0, grid.getProperty("GC_NODATA"));
		assertEquals(wkt, grid.getCoordinateReferenceSystem().toWKT());
		// cells (row 0, column 0), (1, 1), (1, 2)
		double[] northing = {4300150, 4300050, 4300050};
		// 4300150 is the centre of the north row and 4300050 the centre of the south row. 500050,
		// 500150 and 500250 are the centres of columns 0, 1 and 2.
		double[] easting = {500050, 500150, 500250};
		// 10 m * 3.28084 = 32.8084 ft and 50 m * 3.28084 = 164.042 ft. The no-data value stays
		// -9999 unconverted.
		float[] feet = {32.8084f, 164.042f, -9999};
		assertArrayEquals(feet, t.getElevation(northing, easting), 1e-3f);
		// A fresh manager reads from the saved file, so the check covers the stored state rather
		// than what is in memory.
		TerrainModelManager reread = new TerrainModelManager();
		reread.setFile(t.getFile());
		reread.readData();
		assertArrayEquals(feet, reread.getElevation(northing, easting), 1e-3f);

		// a grids inundation configuration's event given a depth .flt, Yes to the offer: the event keeps the GeoTIFF
		File depth = new File(flt.getParent(), "flood.flt");
		// Same geometry as the terrain. Cell (0, 0) holds 1 m, (1, 1) holds 0 and (1, 2) holds no
		// data.
		FiaTestData.fltGrid(depth, 3, 2, 500000, 4300000, 100, new float[] {1, 2, 3, 0, 0, -9999});
		java.nio.file.Files.write(new File(flt.getParent(), "flood.prj").toPath(), wkt.getBytes("UTF-8"));
		// A watershed configuration named Basin, using the imported terrain, is created before the
		// inundation configuration.
		FiaJobsTest.clickInTreePopup(hec2.fia.watershedconfiguration.ui.WatershedConfigurationContainerNode.class, "New");
		hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel wc = GuiDriver.waitForDialogWith(hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel.class);
		onEdt(() -> {
			// Takes the first editable text field that is not the editor inside a combo box.
			GuiDriver.find(wc, JTextField.class, f -> f.isEditable() && !(f.getParent() instanceof JComboBox)).setText("Basin");
			FiaShapefileImportTest.select((JComboBox) FiaShapefileImportTest.field(wc, "mTerrainGridComboBox"), "ground");
			return null;
		});
		GuiDriver.click(wc, "OK");
		FiaJobsTest.clickInTreePopup(hec2.fia.inundationConfiguration.nf.ui.InundationConfigurationContainerNode.class, "New");
		hec2.fia.inundationConfiguration.wizard.NameWizardPanel names = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.wizard.NameWizardPanel.class);
		onEdt(() -> {
			GuiDriver.find(names, JTextField.class, f -> !(f.getParent() instanceof JComboBox)).setText("Depths");
			GuiDriver.find(names, JComboBox.class, c -> true).setSelectedItem("Grids Only");
			return null;
		});
		GuiDriver.clickInDialog("Next >");
		// Only a panel that is on screen is accepted.
		hec2.fia.inundationConfiguration.grids.wizard.GridsOnlyPanel grids = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.grids.wizard.GridsOnlyPanel.class, c -> c.isShowing());
		onEdt(() -> {
			GuiDriver.find(grids, JComboBox.class, c -> true).setSelectedIndex(0);
			GuiDriver.find(grids, javax.swing.JCheckBox.class, b -> "Inundation Grid".equals(b.getText())).setSelected(true);
			return null;
		});
		GuiDriver.clickInDialog("Finish");
		hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration ic = waitFor("configuration", () -> (hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration) Project
				.getCurrentProject().getManager("Depths", hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration.class));
		FiaShapefileImportTest.clickPopupItem(hec2.fia.inundationConfiguration.nf.ui.GridsOnlyManagerNode.class, "Add Grids Event");
		hec2.fia.inundationConfiguration.grids.ui.GridEventPanel eventPanel = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.grids.ui.GridEventPanel.class, FiaComputeTest::fresh);
		onEdt(() -> {
			((JTextField) FiaShapefileImportTest.field(eventPanel, "mNameTextField")).setText("100yr");
			((com.rma.swing.RmaFileChooserField) FiaShapefileImportTest.field(eventPanel, "mInundationGridTextField")).setText(depth.getPath());
			return null;
		});
		GuiDriver.click(eventPanel, "OK");
		// Accepts the GeoTIFF offer for the depth grid as well.
		GuiDriver.clickInDialog("Yes");
		File depthTif = new File(Project.getCurrentProject().getProjectDirectory(), "maps/flood.tif");
		// Waits until the configuration holds exactly one event whose grid path is the converted
		// file.
		waitFor("event", () -> ic.getEvents().size() == 1 && depthTif.getPath().equals(ic.getEvents().get(0).getInundationGridPath()));
		hec.map.aidem.AiDemMap depthMap = new hec.map.aidem.AiDemMap(depthTif.getPath());
		depthMap.load();
		// 1 m becomes 3.28084 ft, 0 stays 0 and no data stays -9999, at the same three cells used
		// for the terrain.
		assertArrayEquals(new float[] {3.28084f, 0, -9999}, depthMap.getElevation(northing, easting), 1e-3f);
	}
}
