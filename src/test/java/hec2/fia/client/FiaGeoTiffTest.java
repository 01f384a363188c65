package hec2.fia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rma.io.FileManagerImpl;

import hec.map.WorldRect;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManagerPointProvider;
import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.agriculture.agricultureapi.model.CropImpl;
import hec2.fia.simulation.reports.ui.agriculture.AgricultureResultsTableModel;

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

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An agriculture inventory's crop grid, a GeoTIFF made here, read the way FIA's agriculture compute
 * reads it (F4): its extent, one point per cell and the crop of each cell; an agriculture results
 * table (.dbf) shown by the agriculture damage report, with its total row.
 */
public class FiaGeoTiffTest
{
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void cropCellsOfAGeoTiffAreReadWithTheirPlacement() throws Exception
	{
		// 5 x 3 cells of 30 m, upper-left corner at (400000, 3700090): corn (1) in the west 3 columns, soybeans (5) east, row 2 empty
		BufferedImage img = new BufferedImage(5, 3, BufferedImage.TYPE_BYTE_GRAY);
		for (int r = 0; r < 2; r++)
		{
			for (int c = 0; c < 5; c++)
			{
				img.getRaster().setSample(c, r, 0, c < 3 ? 1 : 5);
			}
		}
		File tif = new File(_tmp.getRoot(), "crops.tif");
		ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		TIFFDirectory dir = TIFFDirectory.createFromMetadata(w.getDefaultImageMetadata(new ImageTypeSpecifier(img), w.getDefaultWriteParam()));
		dir.addTIFFField(new TIFFField(new TIFFTag("ModelPixelScale", 33550, 1 << TIFFTag.TIFF_DOUBLE), TIFFTag.TIFF_DOUBLE, 3, new double[]{30, 30, 0}));
		dir.addTIFFField(new TIFFField(new TIFFTag("ModelTiepoint", 33922, 1 << TIFFTag.TIFF_DOUBLE), TIFFTag.TIFF_DOUBLE, 6, new double[]{0, 0, 0, 400000, 3700090, 0}));
		try (ImageOutputStream out = ImageIO.createImageOutputStream(tif))
		{
			w.setOutput(out);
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
		ag.addCrops(crops);

		WorldRect extent = ag.getExtent();
		assertEquals(Arrays.asList(400000.0, 3700090.0, 400150.0, 3700000.0), Arrays.asList(extent.w, extent.n, extent.e, extent.s));
		AgricultureManagerPointProvider cells = new AgricultureManagerPointProvider(ag);
		assertEquals(15, cells.getNumberPoints());
		// cell 8 = row 1, column 3: centre (400105, 3700045)
		Point2D p = cells.getPointAt(8, null);
		assertEquals(Arrays.asList(400105.0, 3700045.0), Arrays.asList(p.getX(), p.getY()));
		assertEquals(Arrays.asList(1L, 1L, 5L, 5L), Arrays.asList(cells.getIdAt(0), cells.getIdAt(7), cells.getIdAt(8), cells.getIdAt(4)));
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
			fields[i] = i < 2 ? new DBFField(names[i], DBFDataType.CHARACTER, 16) : new DBFField(names[i], DBFDataType.NUMERIC, 14, 2);
		}
		try (DBFWriter w = new DBFWriter(new FileOutputStream(dbf)))
		{
			w.setFields(fields);
			w.addRecord(new Object[]{"Corn", "01Jun2020", 3.0, 1250.5, 40.0});
			w.addRecord(new Object[]{"Soybeans", "02Jun2020", 2.0, 300.25, 12.5});
		}
		AgricultureResultsTableModel model = new AgricultureResultsTableModel();
		model.setData(FileManagerImpl.getFileManager().getFile(dbf.getPath()));
		assertEquals(3, model.getRowCount());
		assertEquals(Arrays.asList("Soybeans", "02Jun2020", "2", "300.25", "12.5"),
				Arrays.asList(model.getValueAt(1, 0), model.getValueAt(1, 1), model.getValueAt(1, 2), model.getValueAt(1, 3), model.getValueAt(1, 4)));
		assertEquals(Arrays.asList("Total", "1550.75", "52.5"), Arrays.asList(model.getValueAt(2, 0), model.getValueAt(2, 3), model.getValueAt(2, 4)));
		model.close();
	}
}
