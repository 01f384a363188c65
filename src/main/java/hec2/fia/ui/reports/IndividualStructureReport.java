/*
 * Shows one structure's attributes as HTML labels under the inherited title list, which take the
 * place of the inherited table. Each label's pattern is made by filling the shared HTML wrapper
 * with a heading and a body that holds {n} placeholders, and fillPanel then fills those
 * placeholders from the structure. print draws the same title list onto a single page, and
 * printPanel hands that page to a print preview. exportPanel reuses the base export flow, and
 * exportData writes one label/value row per attribute.
 */
package hec2.fia.ui.reports;

import hec.appInterface.AppDaddy;
import hec.lang.NamedType;

import hec2.fia.model.DamageCategory;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureGroup;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.BufferedWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.ExportOptions;
import rma.swing.PrintPreview;
import rma.swing.RmaInsets;
import rma.util.RMAIO;

/**
 * Reports related to models of one Structure.
 */
public class IndividualStructureReport extends AbstractReportsPanel
	implements Printable
{
	/**
	 * The superclass constructor has already built the title list and table, and field
	 * initializers then run; only after that is _structure set and this class's own private
	 * buildControls called.
	 */
	public IndividualStructureReport(Structure s)
	{
		_structure = s;
		buildControls();
	}

	// Structure for which the report is.
	Structure _structure = null;

	// Message formats.
	MessageFormat _htmlFormat = new MessageFormat("<HTML><B>{0}</B><Blockquote>{1}</Blockquote></HTML>");
	MessageFormat _addressFormat = null;

	/**
	 * The wrapper is applied once here, so this pattern becomes
	 * <HTML><B>Elevation</B><Blockquote>Foundation Height: {0}<p></Blockquote></HTML>, and its {0}
	 * is filled later.
	 */
	MessageFormat _elevationFormat = new MessageFormat(
			_htmlFormat.format(new String[]{"Elevation", "Foundation Height: {0}<p>"}));
	MessageFormat _valuesFormat = new MessageFormat(
			_htmlFormat.format(new String[]{"Values($)", "Structure: ${0}<p>Content: ${1}<p>Other: ${2}<p>Car: ${3}"}));
	MessageFormat _coordinateFormat = new MessageFormat(
			_htmlFormat.format(new String[]{"Coordinates:", "Northing: {0}<p>Easting: {1}"}));
	MessageFormat _damageCatFormat = new MessageFormat(
			_htmlFormat.format(new String[]{"", "Damage Category: {0}<p>Occupancy Type: {1}<p>Structure Group: {2}<p>Year in Service: {3}<p>"}));
	MessageFormat _descriptionFormat = new MessageFormat(
			_htmlFormat.format(new String[]{"Description", "{0}"}));

	// Value renderers
	Object[] objarray = new Object[]{};
	/**
	 * Formatting with no arguments leaves each {n} as literal text, so the labels show bare
	 * templates until fillPanel supplies values.
	 */
	JLabel _elevationsLabel = new JLabel(_elevationFormat.format(objarray));
	JLabel _valuesLabel = new JLabel(_valuesFormat.format(objarray));
	JLabel _coordinatesLabel = new JLabel(_coordinateFormat.format(objarray));
	JLabel _damageCategoryLabel = new JLabel(_damageCatFormat.format(objarray));
	JLabel _descriptionLabel = new JLabel(_descriptionFormat.format(objarray));

	/**
	 * Build controls
	 */
	private void buildControls()
	{
		// Set the title prefix
		if(AppDaddy.getApp() != null && AppDaddy.getWorkspace() != null)
		{
			// The title gets two lines, the workspace title and then the structure name, so the
			// name is the plain row below the italic first row.
			String structureName = _structure != null ? _structure.getName() : "";
			super.setReportTitle(AppDaddy.getWorkspace().getTitleName() + "\n" + structureName);
		}

		// Taking off the inherited scroll pane leaves the title list and the labels panel built
		// below as the visible content.
		remove(getTable().getScrollPane());
		setLayout(new GridBagLayout());
		JPanel panel = new JPanel(new GridBagLayout());
		add(panel,new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS0000, 0, 0));

		buildReport(panel);
		// Fills the labels from the constructor's structure; with a null structure fillPanel
		// returns at once and the templates stay visible.
		fillPanel(_structure);
	}

	/**
	 * Create the labels.
	 * @param c Component to contain the report.
	 */
	private void buildReport(Container c)
	{
		// Lays the labels out in two columns: elevation and values in rows 3 and 4 on the left,
		// and coordinates, damage category and description in rows 2 to 4 on the right. Each label
		// keeps its preferred size and is anchored top left.
		c.setLayout(new GridBagLayout());

		// First column
		c.add(_elevationsLabel,new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5550, 0, 0));
		c.add(_valuesLabel,new GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5550, 0, 0));

		// Second column
		c.add(_coordinatesLabel,new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5550, 0, 0));
		c.add(_damageCategoryLabel,new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5550, 0, 0));
		c.add(_descriptionLabel,new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5550, 0, 0));
	}

	/**
	 * Set the structure for which to report.
	 * @param dobj Structure for which to report.
	 */
	public void fillPanel(NamedType dobj)
	{
		// Anything other than a Structure, null included, leaves the labels and _structure
		// unchanged.
		if(! (dobj instanceof Structure))
			return;
		Structure s = (Structure)dobj;

		_structure = s;

		_elevationsLabel.setText(_elevationFormat.format(new String[]{RMAIO.toTable(s.getFoundationHeight())}));
		_valuesLabel.setText(_valuesFormat.format(new String[]{
			RMAIO.toTable(s.getValue(Structure.STRUCTURE)), RMAIO.toTable(s.getValue(Structure.CONTENT)),
			RMAIO.toTable(s.getValue(Structure.OTHER)), RMAIO.toTable(s.getValue(Structure.CAR))}));
		_coordinatesLabel.setText(_coordinateFormat.format(new String[]{RMAIO.toTable(s.getNorthing()), RMAIO.toTable(s.getEasting())}));
		DamageCategory dc = s.getDamageCategory();
		// A missing category, occupancy type or group shows as empty text.
		String dcName = dc != null ? dc.getName() : "";
		OccupancyType ot = s.getOccupancyType();
		String otName = ot != null ? ot.getName() : "";
		StructureGroup sg = s.getStructureGroup();
		String sgName = sg != null ? sg.getName() : "";
		_damageCategoryLabel.setText(_damageCatFormat.format(new String[]{dcName, otName, sgName,
			RMAIO.toTable(s.getYearInService())}));
		String desc = s.getDescription();
		StringBuffer strBuf = new StringBuffer(s.getDescription());
		int idx = -1;
		// Each newline becomes <p> so the HTML label breaks the line there. desc is refreshed from
		// the buffer after each replacement because <p> adds two characters and shifts later
		// indexes, so "a\nb\nc" becomes "a<p>b<p>c".
		while((idx = desc.indexOf('\n')) >= 0)
		{
			strBuf.replace(idx, idx+1, "<p>");
			desc = strBuf.toString();
		}
		_descriptionLabel.setText(_descriptionFormat.format(new String[]{desc}));
	}

	/**
	 * Print the report contents to the specified PageFormat
	   with the specified page number.
	 * @param g   The Graphics context in which to paint.
	 * @param pf  The size and orientation of the page being drawn.
	 * @param pageNum  The zero based page number.
	 * @return  PAGE_EXISTS if the page is rendered successfully, or NO_SUCH_PAGE
	   if pageIndex specifies a non-existant page.
	 */
	public int print(Graphics g, PageFormat pf, int pageNum)
	{
		// Only page 0 exists and any later index gets NO_SUCH_PAGE, so the report always fits on
		// one page.
		if(pageNum > 0)
			return NO_SUCH_PAGE;

		// Print the title list on the first page.
		Color oldColor = g.getColor();
		// Outlines the imageable area in red and then restores the caller's color.
		g.setColor(Color.red);
		g.drawRect((int)pf.getImageableX(), (int)pf.getImageableY(),
			(int)pf.getImageableWidth(), (int)pf.getImageableHeight());	
		g.setColor(oldColor);
		// Moves the origin to the imageable corner so the list is drawn from 0,0.
		g.translate((int)pf.getImageableX(), (int)pf.getImageableY());
		// A new JList over the same model, using the same renderer, draws the title without
		// changing the on-screen list.
		JList list = new JList(titleList.getModel());
		list.setCellRenderer(createTitleListRenderer());
		double listScale = 1.0;
        Dimension d = list.getPreferredSize();
		// The list is only ever scaled down to fit the page width: a list 600 wide on an imageable
		// width of 468 gets a scale of 0.78, and narrower lists keep a scale of 1.
		if(d.width > pf.getImageableWidth())
			listScale = pf.getImageableWidth() / d.width;
        ((Graphics2D)g).scale(listScale, listScale);
		// Clips to the list's preferred height across the full imageable width, measured in the
		// scaled space.
		Rectangle rect = new Rectangle(0, 0, (int)pf.getImageableWidth(), d.height); 
		list.setBounds(rect);

		g.setClip(rect);
		list.paint(g);
        ((Graphics2D)g).scale(1.0/listScale, 1.0/listScale);
		g.translate(0, d.height);

		return PAGE_EXISTS;
	}

	/**
	 * Put up the print preview dialog.
	 */
	public void printPanel()
	{
		// Bring up a print preview.
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				// The preview is built on a separate thread and is given this panel as the
				// Printable whose print method draws the page.
				Window window = SwingUtilities.windowForComponent(IndividualStructureReport.this);
				Frame frame = null;
				if(window instanceof Frame)
					frame = (Frame)window;
				PrintPreview printPanel = new PrintPreview((Frame)null, IndividualStructureReport.this,
					"Print Preview");
			}
		});
		thread.start();
	}

	public boolean savePanel()
	{
		return true;
	}

	/**
	 * Export the table model.
	 */
	public void exportPanel()
	{
		// exportData reads _structure directly, so with no structure no export dialog appears.
		if(_structure == null) return;
		super.exportSingle();
	}

	/**
	 * Export the data.
	 */
	protected void exportData(BufferedWriter writer, ExportOptions options)
	{
		if(writer == null) 
			return;
		StringBuffer line = new StringBuffer();
		Frame parent = JOptionPane.getFrameForComponent(this);

		List list;
		try
		{
			// The wait cursor shown while writing is restored in the finally block, whether the
			// writing succeeds or fails.
			if(parent != null)
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if(options.title != null)
			{
				writer.write(options.title);
				writer.newLine();
			}

			// Watershed name:
			list = new ArrayList();
			list.add("Watershed Name");
			list.add(AppDaddy.getWorkspace().getTitleName());
			writeLine(writer, line, list, options);

			// Structure name.
			list.add("Structure Name");
			list.add(_structure.getName());
			writeLine(writer, line, list, options);

			// Height
			list.add("Foundation Height");
			list.add(RMAIO.toTable(_structure.getFoundationHeight()));
			writeLine(writer, line, list, options);

			// Structure value
			list.add("Structure Value");
			list.add(RMAIO.toTable(_structure.getStructureValue()));
			writeLine(writer, line, list, options);

			// Content Value
			list.add("Content Value");
			list.add(RMAIO.toTable(_structure.getContentValue()));
			writeLine(writer, line, list, options);

			// Other
			list.add("Other Value");
			list.add(RMAIO.toTable(_structure.getOtherValue()));
			writeLine(writer, line, list, options);

			// Car
			list.add("Car Value");
			list.add(RMAIO.toTable(_structure.getCarValue()));
			writeLine(writer, line, list, options);

			// Northing
			list.add("Northing Coordinate");
			list.add(RMAIO.toTable(_structure.getNorthing()));
			writeLine(writer, line, list, options);

			// Easting
			list.add("Easting Coordinate");
			list.add(RMAIO.toTable(_structure.getEasting()));
			writeLine(writer, line, list, options);

			// Damage Category
			list.add("Damage Category");
			DamageCategory dc = _structure.getDamageCategory();
			// With no damage category only the label is written, because writeLine trims the
			// trailing delimiter.
			if(dc != null)
			{
				list.add(dc.getName());
			}
			writeLine(writer, line, list, options);

			// Occ type
			list.add("Structure Occupancy Type");
			OccupancyType ot = _structure.getOccupancyType();
			if(ot != null)
			{
				list.add(ot.getName());
			}
			writeLine(writer, line, list, options);

			// Structure Group.
			list.add("Structure Group");
			StructureGroup group = _structure.getStructureGroup();
			if(group != null)
			{
				list.add(group.getName());
			}
			writeLine(writer, line, list, options);

			// Year in Service
			list.add("Year in Service");
			list.add(RMAIO.toTable(_structure.getYearInService()));
			writeLine(writer, line, list, options);

			// Description
			list.add("Description");
			list.add(_structure.getDescription());
			writeLine(writer, line, list, options);

			list.add("Image Filename");
			if(_structure.getImageFileName() != null)
				list.add(_structure.getImageFileName());
			writeLine(writer, line, list, options);
		}
		catch(IOException ioe)
		{
			// A write failure is reported on the console and in an error box, and exportSingle
			// still closes the writer afterwards.
			System.out.println("exportData: IOExpception writing title " + ioe);
			JOptionPane.showMessageDialog(this, "Error writing export file: " + ioe.getMessage(),
				"Export", JOptionPane.ERROR_MESSAGE);
			return;
		}
		finally
		{
			if(parent != null)
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
