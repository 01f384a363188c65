/*
 * Drives a running FIA desktop session from JUnit to check its agriculture and ECAM economics
 * features. It builds every input in a temporary folder: a crop-field shapefile, a Hazus county
 * database, a cropland GeoTIFF and flood grids. The tests run in name order and share one study,
 * so their order matters. Setup opens the study and adds the field map. The inventory test creates
 * the Valley agriculture data that the later crop tests load and edit. The flood-damage test
 * writes the run output that the blocked-shapefile test then replaces with a folder. The ECAM test
 * uses its own output folder and none of the study's data.
 */
package hec2.fia.client;

import static hec2.client.GuiDriver.onEdt;
import static hec2.client.GuiDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rma.model.Project;
import com.vividsolutions.jts.io.WKTReader;

import hec2.client.GuiDriver;
import hec2.ecam.EcamModelCompute;
import hec2.ecam.HazusPointToFips;
import hec2.ecam.StructureCategorizer;
import hec2.fia.model.Structure;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.simulation.computation.output.SimulationOutputService;
import hec2.fia.simulation.model.DefaultReconstructionInformationProvider;
import hec2.fia.simulation.model.LifeSimToEcamDataProvider;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.agriculture.agricultureapi.model.CropImpl;
import hec2.fia.agriculture.agricultureapi.ui.CropLossFunctionDialog;
import hec2.fia.agriculture.nass.ui.NassImporterDialog;
import hec2.fia.ui.AgriculturalDataContainerNode;
import hec2.fia.ui.AgricultureDataNode;
import hec2.fia.ui.NewFIAProjectPanel;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.bind.JAXB;

import org.geotools.data.shapefile.shp.ShapefileFormat;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * FIA started once through its own main, a study made in UTM zone 15N (taken from a crop map's
 * .prj): ECAM indirect economics for a county of a Hazus boundary .mdb made here (F17); an
 * agriculture inventory and its crop loss functions (F4), then the crop damage of a flood over it
 * (F13).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FiaEcamAgricultureTest
{
	/**
	 * Projection text for NAD 1983 UTM zone 15N, with central meridian -93°, false easting 500000
	 * m and metres as the unit. It is written as the .prj of the field shapefile. Every easting
	 * and northing in these tests is in this system, so 500000 m lies on the -93° meridian.
	 */
	static final String UTM15 = "PROJCS[\"NAD_1983_UTM_Zone_15N\",GEOGCS[\"GCS_North_American_1983\",DATUM[\"D_North_American_1983\","
			+ "SPHEROID[\"GRS_1980\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],"
			+ "PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",500000.0],PARAMETER[\"False_Northing\",0.0],"
			+ "PARAMETER[\"Central_Meridian\",-93.0],PARAMETER[\"Scale_Factor\",0.9996],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";

	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Input files made by the tests (fields, cropland grid, flood and terrain grids), shared
	 * across tests.
	 */
	static File _inputs;
	/**
	 * The two crop-field polygons, added as a map at setup. The NASS dialog is later expected to
	 * offer this same file as its study area.
	 */
	static File _crops;

	/**
	 * Runs once before all tests: it opens FIA, creates a study named Farms and adds the field map
	 * so that the study takes on a coordinate system.
	 */
	@BeforeClass
	public static void startFiaWithAStudyInUtm() throws Exception
	{
		// Starts the application in this JVM with no arguments; the GUI calls below then act on
		// its main frame.
		FIA.main(new String[0]);
		GuiDriver.waitForFrame();
		File dir = _tmp.newFolder("Farms");
		_inputs = _tmp.newFolder("inputs");
		GuiDriver.clickMenu("newProjectAction");
		// Clears any question shown before the new-study dialog, such as whether to save a current
		// study, by answering No.
		GuiDriver.answerNoIfAsked();
		NewFIAProjectPanel panel = GuiDriver.waitForDialogWith(NewFIAProjectPanel.class);
		// Text fields are set on the event dispatch thread, as Swing requires, before the dialog
		// is confirmed.
		onEdt(() -> {
			panel._namePanel.getNameField().setText("Farms");
			panel._fileTxt.setText(dir.getPath());
			return null;
		});
		GuiDriver.click(panel, "OK");
		// The dialog closes asynchronously, so the test polls until the current project carries
		// the new name.
		waitFor("new study", () -> "Farms".equals(Project.getCurrentProject().getName()));

		WKTReader wkt = new WKTReader();
		_crops = new File(_inputs, "fields.shp");
		// Two adjoining polygons in UTM metres with a CROP text column. The west field spans
		// 500000–500300 by 4300000–4300200, six 50 m cells wide and four high. The east field
		// spans 500300–500500 by 4300000–4300100, so only the southern half of the cropland grid's
		// east columns falls inside it.
		ShapefileFormat.write(_crops, 5,
				Arrays.asList(wkt.read("POLYGON((500000 4300000, 500300 4300000, 500300 4300200, 500000 4300200, 500000 4300000))"),
						wkt.read("POLYGON((500300 4300000, 500500 4300000, 500500 4300100, 500300 4300100, 500300 4300000))")),
				Arrays.asList(new ShapefileFormat.Column("CROP", 'C', 16, 0)), Arrays.asList(new Object[]{"Corn"}, new Object[]{"Soybeans"}), UTM15);
		GuiDriver.clickMenu("addMapAction");
		JFileChooser fc = GuiDriver.waitForDialogWith(JFileChooser.class);
		// The file is chosen and approved on the event dispatch thread, just as a user's click in
		// the chooser would be.
		onEdt(() -> {
			fc.setSelectedFile(_crops);
			fc.approveSelection();
			return null;
		});
		// Accepts the question raised after the map is added. Setup then depends on the study
		// having taken the map's coordinate system.
		GuiDriver.clickInDialog("Yes");
		// Polling ends only once the project has a coordinate system, which the flood grids and
		// the cropland clip below rely on.
		waitFor("study in UTM", () -> Project.getCurrentProject().getCoordinateReferenceSystem() != null);
	}

	/** A Hazus boundary database for county 29510 (St. Louis city, MO): its shape, one tract, its day population and exposure. */
	static File hazusBoundaryMdb() throws Exception
	{
		// The database is placed in a folder named for the state inside a folder named hazus. The
		// lookup in the ECAM test is handed that outer hazus folder, two levels up from the file.
		File mdb = new File(_tmp.newFolder("hazus", "MO"), "bndrygbs.mdb");
		StructureCategorizer categorizer = new StructureCategorizer();
		List<String> exposure = new ArrayList<>();
		for (String category : categorizer.getCategories())
		{
			if (!"Residential".equals(category))
			{
				for (String column : categorizer.getColumnsForCategory(category))
				{
					exposure.add(column + "I");
				}
			}
		}
		// UCanAccess creates a new Access 2003 file at this path. The try-with-resources closes
		// the connection, and with it the file, before the path is returned.
		try (Connection c = DriverManager.getConnection("jdbc:ucanaccess://" + mdb.getPath() + ";newdatabaseversion=V2003"))
		{
			Statement s = c.createStatement();
			s.execute("CREATE TABLE hzCounty (CountyFips TEXT(5), CountyName TEXT(40), State TEXT(2), SHAPE OLE)");
			PreparedStatement county = c.prepareStatement("INSERT INTO hzCounty VALUES ('29510', 'St. Louis city', 'MO', ?)");
			// County shape in geographic degrees. Its box, -93.5 to -92.5 and 38.5 to 39.2,
			// contains the UTM points of the ECAM test, which lie close to the -93° meridian at
			// about 38.8° N.
			county.setBytes(1, polygonRecord(-93.5, 38.5, -92.5, 39.2));
			county.execute();
			s.execute("CREATE TABLE hzTract (Tract TEXT(11), CountyFips TEXT(5))");
			s.execute("INSERT INTO hzTract VALUES ('29510950100', '29510')");
			s.execute("CREATE TABLE hzDemographicsT (Tract TEXT(11), ResidDay DOUBLE, WorkingCom DOUBLE, Hotel DOUBLE, Visitor DOUBLE, "
					+ "SchoolEnrollmentKto12 DOUBLE, SchoolEnrollmentCollege DOUBLE, WorkingInd DOUBLE)");
			// Only ResidDay (1000), WorkingCom (500) and WorkingInd (200) are non-zero. These feed
			// the day workforce of 1650 that the ECAM test checks.
			s.execute("INSERT INTO hzDemographicsT VALUES ('29510950100', 1000, 500, 0, 0, 0, 0, 200)");
			// Both exposure tables get the same columns and one row for the single tract.
			for (String table : new String[]{"hzExposureOccupT", "hzExposureContentOccupT"})
			{
				s.execute("CREATE TABLE " + table + " (Tract TEXT(11), " + String.join(" DOUBLE, ", exposure) + " DOUBLE)");
				// The insert fills only Tract. The update that follows sets every other exposure
				// column to 0, so no column stays null.
				s.execute("INSERT INTO " + table + " (Tract) VALUES ('29510950100')");
				s.execute("UPDATE " + table + " SET " + String.join(" = 0, ", exposure) + " = 0");
			}
			// thousands of dollars: commercial 1000 + 500 (contents), industrial 2000 + 1000
			s.execute("UPDATE hzExposureOccupT SET COM1I = 1000, IND1I = 2000");
			// Hazus keeps these values in thousands, so 1500 + 3000 stands for 4.5e6 dollars of
			// exposure.
			s.execute("UPDATE hzExposureContentOccupT SET COM1I = 500, IND1I = 1000");
		}
		return mdb;
	}

	/** A polygon shape record (type, box, one ring) in geographic degrees, little-endian as Hazus stores it. */
	static byte[] polygonRecord(double w, double s, double e, double n)
	{
		// Closed ring, clockwise from the south-west corner, with its first point repeated at the
		// end: five points in all.
		double[][] ring = {{w, s}, {w, n}, {e, n}, {e, s}, {w, s}};
		// Size is 4 (type) + 32 (box) + 8 (part and point counts) + 4 (one part start) + 5 × 16
		// (points) = 128 bytes.
		ByteBuffer b = ByteBuffer.allocate(4 + 32 + 8 + 4 + ring.length * 16).order(ByteOrder.LITTLE_ENDIAN);
		// The type 5 used here is a polygon in the shapefile record format. It is followed by the
		// bounding box, one part, five points, and that part's start at point 0.
		b.putInt(5).putDouble(w).putDouble(s).putDouble(e).putDouble(n).putInt(1).putInt(ring.length).putInt(0);
		for (double[] p : ring)
		{
			b.putDouble(p[0]).putDouble(p[1]);
		}
		return b.array();
	}

	/**
	 * Builds one damaged structure at a UTM location. Only structure damage, content damage and
	 * the daytime under-65 population are set, because these are the values the ECAM ratios use;
	 * all other constructor inputs are zero or null.
	 */
	static StructDamage damage(long id, String name, double e, double n, float structure, float content, float people)
	{
		Structure s = new Structure();
		s.setId(id);
		s.setName(name);
		s.setEasting(e);
		s.setNorthing(n);
		StructDamage d = new StructDamage(0, 0, null, s, 0f);
		d.setStructDamage(structure);
		d.setContentDamage(content);
		d.setPopulationDayUnder65(people);
		return d;
	}

	/**
	 * Runs the ECAM compute directly on three written damage records, then checks the labour and
	 * capital loss ratios it reports for the county found in the Hazus database.
	 */
	@Test
	public void ecamLossRatiosAreComputedForTheCountyOfAHazusMdb() throws Exception
	{
		File mdb = hazusBoundaryMdb();
		File out = _tmp.newFolder("sim");
		SimulationOutputService results = new SimulationOutputService();
		// The people over the three records sum to 5 + 10 + 20 = 35. The residential record adds
		// nothing to capital loss because no residential exposure exists.
		results.writeRecord(damage(1, "RES1-1SNB 1", 500100, 4300100, 20000f, 10000f, 5f));
		results.writeRecord(damage(2, "COM1 2", 500200, 4300050, 30000f, 20000f, 10f));
		results.writeRecord(damage(3, "IND1 3", 500400, 4300050, 100000f, 50000f, 20f));
		// 24 h flooded, 12 h cleanup, 72 h reconstruction
		LifeSimToEcamDataProvider provider = new LifeSimToEcamDataProvider(results, new DefaultReconstructionInformationProvider(24, 12, 72));
		// Flood and Base are passed as plain labels, and the results are written into out. The
		// point-to-county lookup is rooted at the hazus folder.
		EcamModelCompute ecam = new EcamModelCompute(provider, new HazusPointToFips(mdb.getParentFile().getParentFile()), "Flood", "Base", out.getPath());
		// The && means compute runs only if prepareCompute returns true.
		onEdt(() -> ecam.prepareCompute() && ecam.compute());

		String report = new String(Files.readAllBytes(new File(out, "ecamResults.txt").toPath()), StandardCharsets.UTF_8);
		// The county's name and FIPS must match the Hazus row. The two captured groups are the
		// labour and capital loss ratios.
		Matcher m = Pattern.compile("Results for county:St. Louis city fips:29510 llr:([0-9.]+) clr:([0-9.]+)").matcher(report);
		assertTrue(report, m.find());
		// labor: 35 people * 108 h * 2000/8766 over 2000 h * day workforce (0.75*1000 + 0.98*500 + 0.25*1000 + 0.8*200)
		assertEquals(35 * 108 * 2000 / 8766d / (2000 * 1650d), Double.parseDouble(m.group(1)), 1e-6);
		// capital: commercial 50000 + industrial 150000 lost of (1500 + 3000) * 1000
		assertEquals(200000 / 4.5e6, Double.parseDouble(m.group(2)), 1e-6);
		// Also checks the report's unrounded figures. The labour loss is 35 × 108 × 2000 / 8766 =
		// 862.423, and this divided by 2000 × 1650 gives the llr of about 2.613e-4.
		assertTrue(report, report.contains("Labor Loss:862.422998") && report.contains("Total Available Workforce (pre-event):1650.000000"));
	}

	/** A cropland data layer: 10 x 4 cells of 50 m from (500000, 4300200); corn (1) west of 500300, soybeans (5) east, open water (111) north-east. */
	static File cdlGeoTiff() throws Exception
	{
		// One-band byte image whose pixel values are CDL class codes.
		BufferedImage img = new BufferedImage(10, 4, BufferedImage.TYPE_BYTE_GRAY);
		for (int r = 0; r < 4; r++)
		{
			for (int c = 0; c < 10; c++)
			{
				// Columns 0–5 (x below 500300) are corn. In columns 6–9, rows 0–1 (the north 100
				// m) are water (111) and rows 2–3 are soybeans (5).
				img.getRaster().setSample(c, r, 0, c < 6 ? 1 : r < 2 ? 111 : 5);
			}
		}
		File tif = new File(_inputs, "cdl.tif");
		// Takes the first TIFF writer the Java image I/O library offers; one is built into the
		// platform.
		ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		TIFFDirectory dir = TIFFDirectory.createFromMetadata(w.getDefaultImageMetadata(new ImageTypeSpecifier(img), w.getDefaultWriteParam()));
		// GeoTIFF pixel scale tag, 50 m in x and y, which makes the grid 500 m by 200 m.
		dir.addTIFFField(new TIFFField(new TIFFTag("ModelPixelScale", 33550, 1 << TIFFTag.TIFF_DOUBLE), TIFFTag.TIFF_DOUBLE, 3, new double[]{50, 50, 0}));
		// GeoTIFF tie point: raster corner (0, 0) maps to UTM (500000, 4300200), the grid's
		// north-west corner.
		dir.addTIFFField(new TIFFField(new TIFFTag("ModelTiepoint", 33922, 1 << TIFFTag.TIFF_DOUBLE), TIFFTag.TIFF_DOUBLE, 6, new double[]{0, 0, 0, 500000, 4300200, 0}));
		try (ImageOutputStream out = ImageIO.createImageOutputStream(tif))
		{
			w.setOutput(out);
			// The image is written with the metadata that now carries both geo tags, so readers
			// can place the grid.
			w.write(new IIOImage(img, null, dir.getAsMetadata()));
		}
		return tif;
	}

	/**
	 * Finds the item by its text on the event dispatch thread, then clicks it later on that
	 * thread. invokeLater returns at once, so a modal dialog the item opens cannot hold up the
	 * caller, which then waits for that dialog.
	 */
	static void clickPopupItem(JPopupMenu popup, String text) throws Exception
	{
		JMenuItem item = onEdt(() -> GuiDriver.find(popup, JMenuItem.class, i -> text.equals(i.getText())));
		SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * Reads a field by reflection, so tests can reach dialog components without accessors.
	 * getDeclaredField looks only at the object's own runtime class, so a field declared in a
	 * superclass throws NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception
	{
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The crop loss functions dialog, from the Edit... item of the agriculture data's tree node. */
	static CropLossFunctionDialog openCropLosses(AgricultureManager ag) throws Exception
	{
		// A fresh tree node bound to the manager's proxy builds the same popup as the node in the
		// project tree, without having to find that node.
		AgricultureDataNode node = new AgricultureDataNode();
		node.setManagerProxy(Project.getCurrentProject().getManagerProxy(ag));
		clickPopupItem(onEdt(() -> {
			// buildPopupMenu is looked up on the ManagerNode class, where it is declared, and made
			// accessible before it is called on the node.
			java.lang.reflect.Method m = com.rma.ui.ManagerNode.class.getDeclaredMethod("buildPopupMenu");
			m.setAccessible(true);
			return (JPopupMenu) m.invoke(node);
		}), "Edit...");
		// Polls every open window until a showing crop loss dialog appears, since the click
		// happens later on the event thread.
		return waitFor("crop loss dialog", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof CropLossFunctionDialog && w.isShowing())
				{
					return (CropLossFunctionDialog) w;
				}
			}
			return null;
		});
	}

	/**
	 * Imports the cropland grid through the NASS dialog, then checks the crops found, the clipped
	 * grid and the crop saved after loss-function edits. It runs first in name order and creates
	 * the Valley data that the later crop tests load.
	 */
	@Test
	public void agricultureInventoryFromACroplandLayerClippedToTheCropPolygonsAndItsCropLossFunctionEdited() throws Exception
	{
		File cdl = cdlGeoTiff();
		JPopupMenu popup = onEdt(() -> {
			JPopupMenu p = new JPopupMenu();
			// The folder node's private createMenus fills an empty popup, which gives the test the
			// NASS CDL item without a right click in the tree.
			java.lang.reflect.Method m = AgriculturalDataContainerNode.class.getDeclaredMethod("createMenus", JPopupMenu.class);
			m.setAccessible(true);
			m.invoke(new AgriculturalDataContainerNode(), p);
			return p;
		});
		clickPopupItem(popup, "NASS CDL");
		NassImporterDialog dialog = waitFor("NASS dialog", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof NassImporterDialog && w.isShowing())
				{
					return (NassImporterDialog) w;
				}
			}
			return null;
		});
		JTable crops = onEdt(() -> {
			((JTextField) field(dialog, "_nameField")).setText("Valley");
			// The study-area combo should default to the field map added at setup. Canonical files
			// are compared so that path spelling does not matter.
			assertEquals(_crops.getCanonicalFile(), ((File) ((JComboBox) field(dialog, "_studyAreaCombo")).getSelectedItem()).getCanonicalFile());
			((JTextField) field(dialog, "_cdlFileField")).setText(cdl.getPath());
			return GuiDriver.find(dialog, JTable.class, t -> true);
		});
		GuiDriver.click(crops, "Find Crops");
		// Crop discovery finishes asynchronously, and two rows mean corn and soybeans were found
		// while water was not.
		waitFor("crops found", () -> crops.getRowCount() == 2);
		onEdt(() -> {
			// corn: the 6 x 4 cells of the west field; soybeans: the 4 x 2 cells of the east field (its north half is water, outside)
			assertEquals(Arrays.asList(1, 24), Arrays.asList(crops.getValueAt(0, 1), crops.getValueAt(0, 2)));
			assertEquals(Arrays.asList(5, 8), Arrays.asList(crops.getValueAt(1, 1), crops.getValueAt(1, 2)));
			// Column 0 ticks each crop for import; both are chosen.
			crops.setValueAt(true, 0, 0);
			crops.setValueAt(true, 1, 0);
			return null;
		});
		GuiDriver.click(crops, "OK");
		AgricultureManager ag = waitFor("agriculture data", () -> (AgricultureManager) Project.getCurrentProject().getManager("Valley", AgricultureManager.class));
		File grid = new File(Project.getCurrentProject().getWorkspacePath(), "Inventory/Agriculture Data/Valley.tif");
		assertEquals(grid.getCanonicalFile(), ag.getFile().getCanonicalFile());
		Raster clipped = ImageIO.read(grid).getRaster();
		// Clipping leaves codes only inside the field polygons. Cell (2, 0) is corn, (7, 0) is
		// water outside both fields and reads 0, and (7, 3) is soybeans.
		assertEquals(Arrays.asList(1, 0, 5), Arrays.asList(clipped.getSample(2, 0, 0), clipped.getSample(7, 0, 0), clipped.getSample(7, 3, 0)));
		List<Crop> made = ag.getCrops();
		assertEquals(Arrays.asList("Corn", "Soybeans"), Arrays.asList(made.get(0).getName(), made.get(1).getName()));
		// Corn is created with a unit price of 3.37, which the crop damage test later multiplies
		// by yield.
		assertEquals(3.37f, ((CropImpl) made.get(0)).getUnitPrice(), 1e-6);

		// crop loss function of corn edited from the agriculture data's tree node
		CropLossFunctionDialog losses = openCropLosses(ag);
		onEdt(() -> {
			losses.setSelectdedCrop("Corn");
			((JTable) field(losses, "_cropYieldTable")).setValueAt("15Oct", 0, 0);
			JTable costs = (JTable) field(losses, "_cropCostTable");
			// Cost table rows 1 and 2, column 1 hold the first and last planting dates, which are
			// read back at the end from the saved crop.
			costs.setValueAt("15Apr", 1, 1);
			costs.setValueAt("20May", 2, 1);
			// Adds a row to the loss table, whose column 0 is the flood duration in days and whose
			// later columns are months; column 6 is June.
			GuiDriver.find(losses.getContentPane(), javax.swing.AbstractButton.class, b -> "Add Duration".equals(b.getText())).doClick();
			JTable table = (JTable) field(losses, "_cropLossTable");
			// a 3-day flood in June loses 40 % of the corn (50 % after a second edit)
			table.setValueAt("3", 0, 0);
			table.setValueAt("0.4", 0, 6);
			return null;
		});
		// tabulated (after saving the edits into the crop): June, 3 days
		GuiDriver.click((JTable) field(losses, "_cropLossTable"), "Tabulate");
		// Answers Yes to saving the edits into the crop before tabulating.
		GuiDriver.clickInDialog("Yes");
		// The tabulated dialog is recognised by its five-column table; row 5 is June and column 4
		// the 3-day loss.
		JTable tabulated = GuiDriver.waitForDialogWith(JTable.class, t -> t.getColumnCount() == 5);
		assertEquals(0.4, Double.parseDouble((String) onEdt(() -> tabulated.getValueAt(5, 4))), 1e-6);
		onEdt(() -> {
			((JTable) field(losses, "_cropLossTable")).setValueAt("0.5", 0, 6);
			return null;
		});
		GuiDriver.click((JTable) field(losses, "_cropLossTable"), "OK");
		// OK marks the manager modified. Saving the project clears that flag, which shows the crop
		// files were written.
		waitFor("edited", () -> ag.isModified());
		GuiDriver.clickMenu("saveProjectAction");
		waitFor("saved", () -> !ag.isModified());
		// The crop is read straight from its XML file in a folder named for the data set, next to
		// the grid, so the check covers what was saved and not only memory.
		Crop corn = JAXB.unmarshal(new File(grid.getParentFile(), "Valley/Corn.crop"), CropImpl.class);
		// Index 5 is June on a 0-based month, with a 3-day duration, and it holds the 0.5 set
		// after tabulating.
		assertEquals(0.5f, corn.getMonthlyDuration(5, 3), 1e-6);
		assertEquals(Arrays.asList("15Apr", "20May"), Arrays.asList(corn.getFirstPlantDate(), corn.getLastPlantDate()));
	}

	/** Crop loss functions: corn's June loss and its yield typed empty read as 0, and OK saves them as 0. */
	@Test
	public void agricultureLossAndYieldCellsLeftEmptyAreSavedAsZero() throws Exception
	{
		// Loads the Valley data made by the inventory test, which runs before this one.
		AgricultureManager ag = (AgricultureManager) Project.getCurrentProject().getManager("Valley", AgricultureManager.class);
		CropLossFunctionDialog losses = openCropLosses(ag);
		JTable table = (JTable) field(losses, "_cropLossTable");
		onEdt(() -> {
			losses.setSelectdedCrop("Corn");
			for (JTable t : new JTable[] {table, (JTable) field(losses, "_cropYieldTable")})
			{
				// Column 6 is the June loss and column 2 the yield. Each cell is edited through
				// its editor, emptied and committed, as a user would clear it.
				t.editCellAt(0, t == table ? 6 : 2);
				((JTextField) t.getEditorComponent()).setText("");
				t.getCellEditor().stopCellEditing();
			}
			assertEquals(0f, table.getValueAt(0, 6));
			return null;
		});
		GuiDriver.click(table, "OK");
		waitFor("closed", () -> !losses.isShowing());
		Crop corn = ag.getCrops().get(0);
		// After OK, both empty cells are stored as 0 on the first crop, corn.
		assertEquals(Arrays.asList("Corn", 0f, 0f), Arrays.asList(corn.getName(), corn.getYield(), corn.getMonthlyDuration(5, 3)));
		GuiDriver.clickMenu("saveProjectAction");
		waitFor("saved", () -> !ag.isModified());
	}

	/** Right-click on a corn cell of the agriculture grid on the map: its popup, named for the crop, opens the crop loss functions (Edit) at corn. */
	@Test
	public void agricultureOnTheMapOpensTheCropLossFunctionsOfTheCropClicked() throws Exception
	{
		AgricultureManager ag = (AgricultureManager) Project.getCurrentProject().getManager("Valley", AgricultureManager.class);
		// Shows the agriculture grid on a map panel and converts a world point on it to panel
		// coordinates.
		hec.map.MapPanel map = FiaJobsTest.mapShowing(ag);
		// the centre of the clipped grid's cell (2, 0): corn
		hec.map.LocalPt corn = onEdt(() -> {
			org.geotools.geometry.Envelope2D env = ag.getCoverage().getEnvelope2D();
			double cell = env.getWidth() / ag.getCoverage().getRenderedImage().getWidth();
			// Centre of column 2, row 0: the left edge plus 2.5 cells and the top edge minus half
			// a cell. It falls on the clipped grid's corn.
			return map.scale().wp2lp(new hec.map.WorldPt(env.getMinX() + 2.5 * cell, env.getMaxY() - 0.5 * cell));
		});
		// A press with button 3 over a corn cell opens the grid's popup.
		FiaJobsTest.mouse(map, java.awt.event.MouseEvent.MOUSE_PRESSED, corn, 3, 1, 0);
		// The first element of the menu selection path is the popup that opened; it must hold an
		// item named Corn.
		assertTrue(onEdt(() -> GuiDriver.find((JPopupMenu) javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0], JMenuItem.class, i -> "Corn".equals(i.getText())) != null));
		FiaJobsTest.clickPopupItem("Edit");
		CropLossFunctionDialog losses = waitFor("crop loss dialog", () -> {
			for (Window w : Window.getWindows())
			{
				if (w instanceof CropLossFunctionDialog && w.isShowing())
				{
					return (CropLossFunctionDialog) w;
				}
			}
			return null;
		});
		// The dialog must open on the crop under the cursor, corn.
		assertEquals("Corn", onEdt(() -> ((Crop) field(losses, "_currentCrop")).getName()));
		GuiDriver.click(losses.getContentPane(), "Cancel");
		waitFor("closed", () -> !losses.isShowing());
	}

	/** The Agriculture folder of the project tree: its popup's Sort Ascending lists the agriculture data sets by name. */
	@Test
	public void agricultureOnTheProjectTreeSortedByNameFromTheFolderPopup() throws Exception
	{
		onEdt(() -> {
			// A second data set, Alder, is saved and added so the folder holds two children that
			// sorting must reorder, since Alder sorts before Valley.
			AgricultureManager alder = new AgricultureManager();
			alder.setName("Alder");
			alder.setFile(com.rma.io.FileManagerImpl.getFileManager().getFile(new File(Project.getCurrentProject().getWorkspacePath(), "Inventory/Agriculture Data/Alder.tif").getPath()));
			alder.saveData();
			Project.getCurrentProject().addManager(alder);
			return null;
		});
		javax.swing.JTree tree = GuiDriver.find(com.rma.client.Browser.getBrowserFrame(), com.rma.ui.ProjectTree.class, t -> true);
		// Walks the tree depth-first until the agriculture folder lists both sets, then expands it
		// so its children get rows.
		javax.swing.tree.DefaultMutableTreeNode folder = waitFor("both listed", () -> {
			for (java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();)
			{
				Object n = e.nextElement();
				if (n instanceof AgriculturalDataContainerNode && ((AgriculturalDataContainerNode) n).getChildCount() == 2)
				{
					tree.expandPath(new javax.swing.tree.TreePath(((AgriculturalDataContainerNode) n).getPath()));
					return (AgriculturalDataContainerNode) n;
				}
			}
			return null;
		});
		java.awt.Rectangle row = onEdt(() -> tree.getPathBounds(new javax.swing.tree.TreePath(folder.getPath())));
		// A right press with the popup-trigger flag is sent near the left of the folder's row, on
		// the event thread, to open the folder's popup.
		SwingUtilities.invokeLater(() -> tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED, 0,
			java.awt.event.InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + row.height / 2, 1, true, java.awt.event.MouseEvent.BUTTON3)));
		JPopupMenu popup = waitFor("popup", () -> {
			for (Window w : Window.getWindows())
			{
				// Searches every showing window for a showing popup, since a popup may sit in its
				// own window.
				JPopupMenu m = w.isShowing() ? GuiDriver.find(w, JPopupMenu.class, JPopupMenu::isShowing) : null;
				if (m != null)
				{
					return m;
				}
			}
			return null;
		});
		hec2.wat.WatJobsTest.clickItem(popup, "Sort Ascending");
		waitFor("sorted", () -> {
			// Checks both the model order and the displayed order: the row just below the folder
			// must be Alder's node.
			javax.swing.tree.TreePath first = tree.getPathForRow(tree.getRowForPath(new javax.swing.tree.TreePath(folder.getPath())) + 1);
			return "Alder".equals(folder.getChildAt(0).toString()) && folder.getChildAt(0) == first.getLastPathComponent();
		});
		assertEquals("Valley", onEdt(() -> folder.getChildAt(1).toString()));
	}
	/**
	 * Edits corn's yield, costs and loss, builds terrain, an inundation configuration, a time
	 * window, an alternative and a simulation through the GUI, computes, and checks the per-cell
	 * crop damage. Its run folder is the one the next test blocks.
	 */
	@Test
	public void cropDamageOfAFloodOverTheCropGridComputedFromTheSimulationNode() throws Exception
	{
		// corn (edited): yield 100 bushels at 3.37, its planting costs all spent in May, 50 % lost to a 3-day flood in June
		AgricultureManager ag = (AgricultureManager) Project.getCurrentProject().getManager("Valley", AgricultureManager.class);
		CropLossFunctionDialog losses = openCropLosses(ag);
		onEdt(() -> {
			losses.setSelectdedCrop("Corn");
			((JTable) field(losses, "_cropYieldTable")).setValueAt("100", 0, 2);
			JTable costs = (JTable) field(losses, "_cropCostTable");
			for (int month = 0; month < 12; month++)
			{
				// Cost table columns 2 to 13 are months, so month index 4, May, gets 310 on rows 1
				// and 2 and every other month 0. Row 0 is cleared in every month.
				costs.setValueAt(0f, 0, month + 2);
				costs.setValueAt(month == 4 ? 310f : 0f, 1, month + 2);
				costs.setValueAt(month == 4 ? 310f : 0f, 2, month + 2);
			}
			((JTable) field(losses, "_cropLossTable")).setValueAt("50", 0, 6);
			return null;
		});
		GuiDriver.click((JTable) field(losses, "_cropLossTable"), "OK");
		waitFor("edited", () -> ag.isModified());
		GuiDriver.clickMenu("saveProjectAction");
		waitFor("saved", () -> !ag.isModified());

		// the flood: 200 x 200 m over the west corn field (its 4 x 4 western cells), reached at once, 72 h long
		File arrival = new File(_inputs, "agArrival.flt");
		// 2 × 2 cells of 100 m from (500000, 4300000) cover 500000–500200 by 4300000–4300200. This
		// holds the 4 × 4 western 50 m corn cells, 16 in all, each reached at hour 0.
		FiaTestData.fltGrid(arrival, 2, 2, 500000, 4300000, 100, new float[] {0, 0, 0, 0});
		File duration = new File(_inputs, "agDuration.flt");
		FiaTestData.fltGrid(duration, 2, 2, 500000, 4300000, 100, new float[] {72, 72, 72, 72});
		File ground = new File(_inputs, "ground.flt");
		// Terrain of 5 × 2 cells of 100 m at height 100 covers the whole 500 m by 200 m area of
		// both fields.
		FiaTestData.fltGrid(ground, 5, 2, 500000, 4300000, 100, new float[] {100, 100, 100, 100, 100, 100, 100, 100, 100, 100});
		FiaJobsTest.importGrid("ImportTerrainData", ground, hec2.fia.model.TerrainModelManager.class);
		FiaJobsTest.clickInTreePopup(hec2.fia.watershedconfiguration.ui.WatershedConfigurationContainerNode.class, "New");
		hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel basin = GuiDriver.waitForDialogWith(hec2.fia.watershedconfiguration.ui.WatershedConfigurationPanel.class);
		onEdt(() -> {
			// The name field is the editable text field not inside a combo box, which skips the
			// combo's own editor.
			GuiDriver.find(basin, JTextField.class, f -> f.isEditable() && !(f.getParent() instanceof JComboBox)).setText("Basin");
			FiaShapefileImportTest.select((JComboBox) field(basin, "mTerrainGridComboBox"), "ground");
			return null;
		});
		GuiDriver.click(basin, "OK");
		waitFor("watershed configuration", () -> Project.getCurrentProject().getManager("Basin", hec2.fia.watershedconfiguration.model.WatershedConfiguration.class));
		FiaJobsTest.clickInTreePopup(hec2.fia.inundationConfiguration.nf.ui.InundationConfigurationContainerNode.class, "New");
		hec2.fia.inundationConfiguration.wizard.NameWizardPanel names = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.wizard.NameWizardPanel.class);
		onEdt(() -> {
			GuiDriver.find(names, JTextField.class, f -> !(f.getParent() instanceof JComboBox)).setText("Flood");
			// The Grids Only type leads the wizard to the grids panel that offers the agriculture
			// arrival and duration grids.
			GuiDriver.find(names, JComboBox.class, c -> true).setSelectedItem("Grids Only");
			return null;
		});
		GuiDriver.clickInDialog("Next >");
		hec2.fia.inundationConfiguration.grids.wizard.GridsOnlyPanel grids = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.grids.wizard.GridsOnlyPanel.class, c -> c.isShowing());
		onEdt(() -> {
			// Index 0 is the first option of the panel's only combo box.
			GuiDriver.find(grids, JComboBox.class, c -> true).setSelectedIndex(0);
			for (String box : new String[] {"Agriculture Arrival", "Agriculture Duration"})
			{
				GuiDriver.find(grids, javax.swing.JCheckBox.class, b -> box.equals(b.getText())).setSelected(true);
			}
			return null;
		});
		GuiDriver.clickInDialog("Finish");
		hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration ic = waitFor("configuration",
				() -> (hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration) Project.getCurrentProject().getManager("Flood",
						hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration.class));
		FiaShapefileImportTest.clickPopupItem(hec2.fia.inundationConfiguration.nf.ui.GridsOnlyManagerNode.class, "Add Grids Event");
		hec2.fia.inundationConfiguration.grids.ui.GridEventPanel event = GuiDriver.waitForDialogWith(hec2.fia.inundationConfiguration.grids.ui.GridEventPanel.class);
		onEdt(() -> {
			((JTextField) field(event, "mNameTextField")).setText("June");
			((com.rma.swing.RmaFileChooserField) field(event, "mAgArrivalGridTextField")).setText(arrival.getPath());
			((com.rma.swing.RmaFileChooserField) field(event, "mAgDurationGridTextField")).setText(duration.getPath());
			return null;
		});
		GuiDriver.click(event, "OK");
		// Answers No to the question raised after the event is added.
		GuiDriver.clickInDialog("No");
		waitFor("event", () -> ic.getEvents().size() == 1);

		// a time window in June, an alternative computing agriculture on Valley, a simulation of both
		GuiDriver.clickMenu("NewTimeWindowAction");
		hec2.fia.editors.NewTimeWindowPanel tw = GuiDriver.waitForDialogWith(hec2.fia.editors.NewTimeWindowPanel.class);
		onEdt(() -> {
			tw._namePanel.getNameField().setText("June");
			return null;
		});
		// The start, end and lookback are typed into the labelled fields; the window covers the
		// flood's start.
		FiaComputeTest.type(tw, "Start Date/Time:", "01Jun2021 0000");
		FiaComputeTest.type(tw, "End Date/Time:", "10Jun2021 0000");
		FiaComputeTest.type(tw, "Lookback Date/Time:", "31May2021 0000");
		GuiDriver.click(tw, "OK");
		waitFor("time window", () -> Project.getCurrentProject().getManager("June", hec2.fia.model.TimeWindow.class));
		FiaJobsTest.clickInTreePopup(hec2.fia.alternative.nf.ui.AlternativeManagerContainerNode.class, "New");
		hec2.fia.alternative.ui.AlternativeEditorPanel alt = GuiDriver.waitForDialogWith(hec2.fia.alternative.ui.AlternativeEditorPanel.class);
		onEdt(() -> {
			((JTextField) field(alt, "mAlternativeNameTextField")).setText("Crops");
			FiaShapefileImportTest.select((JComboBox) field(alt, "mInundationConfigurationComboBox"), "Flood");
			FiaShapefileImportTest.select((JComboBox) field(alt, "mAgricultureInventoryComboBox"), "Valley");
			GuiDriver.find(alt, javax.swing.JCheckBox.class, b -> "Compute Agriculture".equals(b.getText())).setSelected(true);
			return null;
		});
		GuiDriver.click(alt, "OK");
		waitFor("alternative", () -> Project.getCurrentProject().getManager("Crops", hec2.fia.alternative.model.Alternative.class));
		FiaJobsTest.clickInTreePopup(hec2.fia.simulation.nf.ui.SimulationContainerNode.class, "New Simulation");
		hec2.fia.simulation.ui.SimulationEditorPanel sim = GuiDriver.waitForDialogWith(hec2.fia.simulation.ui.SimulationEditorPanel.class);
		// Add creates row 0 of the simulation table, which is then filled with the first
		// alternative, the event name and the first time window.
		GuiDriver.click(sim, "Add");
		onEdt(() -> {
			((JTextField) field(sim, "mSimulationNameText")).setText("Harvest");
			rma.swing.RmaJTable table = (rma.swing.RmaJTable) field(sim, "mSimulationTable");
			table.setValueAt(rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.AlternativeProvider.class).getAlternatives().get(0), 0, 0);
			table.setValueAt("June", 0, 1);
			table.setValueAt(rma.util.lookup.Lookup.getDefault().lookup(hec2.fia.simulation.ui.TimeWindowProvider.class).getTimeWindows().get(0), 0, 2);
			return null;
		});
		GuiDriver.click(sim, "OK");
		waitFor("simulation", () -> Project.getCurrentProject().getManager("Harvest", hec2.fia.simulation.model.Simulation.class));
		FiaShapefileImportTest.clickPopupItem(hec2.fia.simulation.nf.ui.SimulationManagerNode.class, "Compute");

		// Output lands under the runs folder, in a path built from the simulation, alternative,
		// event and time-window names.
		File results = new File(Project.getCurrentProject().getProjectDirectory(), "runs/Harvest/Crops/June/June/agResults.dbf");
		FiaJobsTest.computed("Harvest");
		hec2.fia.simulation.reports.ui.agriculture.AgricultureResultsTableModel model = new hec2.fia.simulation.reports.ui.agriculture.AgricultureResultsTableModel();
		model.setData(com.rma.io.FileManagerImpl.getFileManager().getFile(results.getPath()));
		// the 16 flooded corn cells (the soybeans, with no planting dates, are left out): flooded 01Jun after the first
		// planting, the whole first-plant cost spent: 100 bu x 3.37 x 50 % per acre, over the 2500 m2 (0.6178 acres) of a cell
		assertEquals(17, model.getRowCount());
		// One cell of 50 × 50 = 2500 m² is 2500 / 4046.856 = 0.6178 acres. The damage is 100 ×
		// 3.37 × 0.5 × 0.6178 = 104.09.
		double cell = 100 * 3.37 * 0.5 * 2500 / 4046.8564224;
		assertEquals(Arrays.asList("Corn", "01Jun2021 0000", "3"), Arrays.asList(model.getValueAt(0, 0), model.getValueAt(0, 1), model.getValueAt(0, 2)));
		assertEquals(cell, Double.parseDouble((String) model.getValueAt(0, 3)), 0.005);
		// Row 16, after the 16 cell rows, holds the total: 16 × 104.09 = 1665.4.
		assertEquals(16 * cell, Double.parseDouble((String) model.getValueAt(16, 3)), 0.05);
		// Closes the model opened on the results file.
		model.close();
		// the run's crop report (Crops / June / June popup) lists them: 16 corn cells at 104.09, total 1665.4
		javax.swing.Action report = FiaReportsTest.reportFromRun("Inidvidual Agriculture Damage Report");
		assertTrue(report.isEnabled());
		// The expected report rows are 16 lines of corn at 104 followed by the rounded total.
		java.util.List<String> rows = new java.util.ArrayList<>(java.util.Collections.nCopies(16, "Corn 104"));
		rows.add("Total 1665");
		assertEquals(rows, FiaReportsTest.rows(report, hec2.fia.simulation.reports.ui.agriculture.AgricultureDamageResultsDialog.class, 0, 3));
	}

	/** The Harvest simulation computed again with its crop results shapefile not writable (a folder of that name is in the way): the compute fails and says so. */
	@Test
	public void cropDamageShapefileThatCannotBeWrittenFailsTheCompute() throws Exception
	{
		// The shapefile written by the previous test's compute is deleted, so the delete only
		// succeeds if that test ran first.
		File blocked = new File(Project.getCurrentProject().getProjectDirectory(), "runs/Harvest/Crops/June/June/agResults.shp");
		// A non-empty folder now takes the shapefile's name; a plain delete cannot remove it, so
		// the file cannot be written there.
		assertTrue(blocked.delete() && new File(blocked, "inside").mkdirs());
		FiaShapefileImportTest.clickPopupItem(hec2.fia.simulation.nf.ui.SimulationManagerNode.class, "Compute");
		String messages = FiaJobsTest.computed("Harvest");
		// The messages must report failure and must not claim the agriculture compute finished.
		assertTrue(messages, messages.contains("Agriculture Compute failed") && !messages.contains("Finished Agriculture Compute"));
	}

	/** Crop loss functions: corn's yield edited, then the next crop asked for and the question to save corn cancelled; corn stays shown with the edit. */
	@Test
	public void agricultureUnsavedCropEditsStayWhenTheSwitchToAnotherCropIsCancelled() throws Exception
	{
		AgricultureManager ag = (AgricultureManager) Project.getCurrentProject().getManager("Valley", AgricultureManager.class);
		CropLossFunctionDialog losses = openCropLosses(ag);
		// The yield table is captured once and reused after the crop switch is cancelled.
		JTable yield = (JTable) field(losses, "_cropYieldTable");
		onEdt(() -> {
			losses.setSelectdedCrop("Corn");
			yield.setValueAt("77", 0, 2);
			return null;
		});
		// The > button asks to move to the next crop, and because corn has unsaved edits a Save
		// Changes? question appears.
		GuiDriver.click(losses.getContentPane(), ">");
		javax.swing.JOptionPane ask = GuiDriver.waitForDialogWith(javax.swing.JOptionPane.class, p -> String.valueOf(p.getMessage()).endsWith("Save Changes?"));
		GuiDriver.click(ask, "Cancel");
		// The selector reverts to corn asynchronously, so the test polls until it shows corn
		// again.
		waitFor("corn shown again", () -> "Corn".equals(((Crop) ((hec.gui.SelectorPanel) field(losses, "_selectCropPanel")).getSelectedItem()).getName()));
		assertEquals(77f, Float.parseFloat(String.valueOf(onEdt(() -> yield.getValueAt(0, 2)))), 1e-6);
		assertEquals("Corn", onEdt(() -> ((Crop) field(losses, "_currentCrop")).getName()));
		// The dialog still counts the 77 as unsaved. Cancel then closes the dialog, which the
		// later damage test reopens and edits again.
		assertTrue(onEdt(() -> losses.isModified()));
		GuiDriver.click(losses.getContentPane(), "Cancel");
		waitFor("closed", () -> !losses.isShowing());
	}
}
