/*
 * Provides a shared report panel: a centered title list above a scrolling table, with print,
 * export and copy passed on to the table. setReportTitle splits a multi-line title into list rows
 * and also gives it to the table as its print title. Subclasses can change the view, fill the
 * exportData hook and call exportSingle, which asks for export options and a file and then hands
 * an open writer to exportData. writeLine formats one delimited row and clears its list, so a
 * caller can reuse one list row after row.
 */
package hec2.fia.ui.reports;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rma.swing.ExportDialog;
import rma.swing.ExportOptions;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.print.PageText;

/**
 * Base class with methods common to ReportsPanels.
 *
 */
public class AbstractReportsPanel extends AbstractEditorPanel
	implements ReportsPanel
{
	/**
	 * Constructor, creates the panels controls.
	 */
	public AbstractReportsPanel()
	{
		// Field initializers run before this body, so titleList and table already exist when they
		// are laid out.
		buildControls();
	}

	protected JList titleList = new JList(new RmaListModel(false));
	protected RmaJTable table = new RmaJTable(this);

	/**
	 * Create the controls
	 */
	private void buildControls()
	{
		setLayout(new GridBagLayout());
		titleList.setBackground(null);
		titleList.setForeground(Color.black);
		titleList.setCellRenderer(createTitleListRenderer());
		// The title list takes grid row 1 with horizontal fill only, and the table's scroll pane
		// takes row 2 with both weights set, so any extra height goes to the table.
		add(titleList,new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 0, 5), 0, 0));
		add(table.getScrollPane(),new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.insets(5, 5, 5, 5), 0, 0));
		table.setPreferredScrollableViewportSize(new Dimension(750, 200));
		table.setAutoResizeMode(RmaJTable.AUTO_RESIZE_ALL_COLUMNS);
		addPopupMenu(table);
	}

	/**
	 * Set the widths of the columns.
	 * @param widths the array of widths.
	 */
	protected void setColumnWidths(int[] widths)
	{
		table.setColumnWidths(widths);
		// The viewport width becomes the total column width while the height stays 200; widths
		// {100, 250, 50} give a 400 by 200 viewport.
		int sumOfWidths = 0;
		for(int ii=0; ii < widths.length; ii++)
		{
			sumOfWidths += widths[ii];
		}
		table.setPreferredScrollableViewportSize(new Dimension(sumOfWidths, 200));
	}

	protected ListCellRenderer createTitleListRenderer()
	{
		DefaultListCellRenderer renderer = new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
			{
				// Selection and focus are forced to false, so rows never take a selected or
				// focused look.
				Component c = super.getListCellRendererComponent(list, value, index, false, false);
				// Row 0, the first title line, is italic; later rows are set back to plain because
				// the same renderer component draws every row.
				if(index == 0)
				{
					Font f = c.getFont();
					c.setFont(f.deriveFont(Font.ITALIC));
				}
				else
				{
					Font f = c.getFont();
					c.setFont(f.deriveFont(Font.PLAIN));
				}

				return c;
			}
		};
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
		return renderer;
	}

	/**
	 * Get the table being displayed.
	 * @return the table.
	 */
	protected RmaJTable getTable()
	{
		return table;
	}

	/**
	 * Add popup menus to the table.
	 * @param table the table to which to add the menus.
	 */
	private void addPopupMenu(RmaJTable table)
	{
		JPopupMenu popupMenu = new JPopupMenu();
		JMenuItem mi = new JMenuItem("Print...");
		mi.setActionCommand("print");
		// The table is the listener, so each item reaches it as one of the action commands print,
		// printPreview, export or copy.
		mi.addActionListener(table);
		popupMenu.add(mi);
		mi = new JMenuItem("Print Preview...");
		mi.setActionCommand("printPreview");
		mi.addActionListener(table);
		popupMenu.add(mi);
		mi = new JMenuItem("Export...");
		mi.setActionCommand("export");
		mi.addActionListener(table);
		popupMenu.add(mi);
		mi = new JMenuItem("Copy");
		mi.setActionCommand("copy");
		mi.addActionListener(table);
		popupMenu.add(mi);

		table.setPopupMenu(popupMenu);
	}

	/**
	 * Set the report title.
	 * @param title the title to be displayed.
	 */
	public void setReportTitle(String title)
	{
		// Each line of the title becomes one list row, so "Basin\nHouse 12" gives two rows with
		// the first in italics; a null title gives an empty list.
		String str = title == null ? "" : title;
		BufferedReader br = new BufferedReader(new StringReader(str));
		List lines = new Vector();
		String line;
		try
		{
			while((line = br.readLine()) != null)
				lines.add(line);
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}

		((RmaListModel)titleList.getModel()).setAll(lines);
		titleList.repaint();
		// The whole title, line breaks included, also becomes the table's centered print title.
		PageText pt = new PageText(title, SwingConstants.CENTER);
		table.setPrintTitle(pt);
	}

	/**
	 * These are default hooks: there is no tab name, saving always reports success and filling
	 * does nothing, so subclasses override them as needed.
	 */
	public String getTabname()
	{
		return "";
	}

	public boolean savePanel(NamedType dobj)
	{
		return true;
	}

	public void fillPanel(NamedType dobj)
	{
	}

	public void printPanel()
	{
		getTable().printData();
	}

	public void exportPanel()
	{
		exportTable();
	}

	/**
	 * Put up a Export file dialog then export the table model to the given file.
	 */
	protected void exportTable()
	{
		getTable().exportData();
	}

	public void copyPanel()
	{
		getTable().copy();
	}

	/**
	 * Put up a export file dialog for a single table.
	 */
	protected void exportSingle()
	{
		// The options dialog is owned by this panel's window, and any window that is not a Frame
		// is cast to Dialog.
		Window parent = SwingUtilities.windowForComponent(this);

		// Put up the export options dialog.
		ExportDialog dialog = null;
		if(parent instanceof Frame)
			dialog = new ExportDialog((Frame)parent);
		else 
			dialog = new ExportDialog((Dialog)parent);
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		if(dialog.isCanceled())
		{
			return;
		}

		JFileChooser fileDialog = new JFileChooser();
		fileDialog.setCurrentDirectory(new File(System.getProperty("user.dir")));
		// Any result other than approval, such as cancel, ends the export without writing.
		if(fileDialog.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File file = fileDialog.getSelectedFile();
		if(file == null)
			return;

		BufferedWriter writer;
		try
		{
			// If the file cannot be opened, the error goes to the console and a message box, and
			// the export stops before exportData runs.
			writer = new BufferedWriter(new FileWriter(file));
		}
		catch(IOException ioe)
		{
			System.out.println("Export: failed to open file " + file.getPath() + " error " + ioe);
			JOptionPane.showMessageDialog(this, "Failed to open export file " + file.getPath());
			return;
		}

		// The options from the dialog go to the exportData hook, which writes the rows; the writer
		// is closed afterwards and any close error is ignored.
		ExportOptions eo = dialog.getExportOptions();
		exportData(writer, eo);
		try
		{
			writer.close();
		}
		catch (IOException ioe) { }
	}

	/**
	 * This is an empty hook that exportSingle calls with an open writer, and subclasses write
	 * their rows here.
	 */
	protected void exportData(BufferedWriter write, ExportOptions options)
	{
	}

	protected void setColumnWidths(ArrayList<Integer> widths)
	{
	}

	/**
	 * Joins the list items with options.delimiter into one line, turning null items into empty
	 * fields, writes it with a line break and then clears the list for the next row. The buffer is
	 * emptied first, so whatever it held before does not matter.
	 */
	protected void writeLine(BufferedWriter writer, StringBuffer line, List list, ExportOptions options)
		throws IOException
	{
		line.setLength(0);
		// An empty list writes a blank line.
		if(list.size() < 1)
		{
			writer.newLine();
			return;
		}
		for (int ii = 0; ii < list.size(); ii++)
		{
			Object o = list.get(ii);
			if (o != null)
				line.append(o);
			line.append(options.delimiter);
		}
		// Drops the last character, which is the delimiter after the final item when that
		// delimiter is one character long; ["Name", "A"] with "," gives "Name,A".
		line.setLength(line.length() - 1);
		writer.write(line.toString());
		writer.newLine();
		list.clear();
	}
}
