/*
 * Lets the user pick forecast folders to restore from a multi-select list, modal by default.
 * fillForm reads each folder's forecast name once into _names, and the list's renderer shows that
 * name in place of the path. After the dialog closes the caller reads isCanceled and
 * getSelectedForecastsFolders. Each showing resets _canceled to true and only OK clears it.
 */
package hec2.rts.editors;

import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jdom.Document;

import rma.swing.RmaJDialog;

/**
 * Lists the forecast folders found on disk that the watershed no longer has; the user picks the
 * ones to restore.
 */
public class RestoreForecastDialog extends RmaJDialog
{
	private final JList<File> _folderList = new JList<File>();
	private boolean _canceled = true;
	/**
	 * Filled by fillForm and read by the renderer; it is never cleared, so entries from earlier
	 * fillForm calls stay.
	 */
	private final Map<File, String> _names = new HashMap<File, String>();

	public RestoreForecastDialog()
	{
		this(null, true);
	}

	public RestoreForecastDialog(Object parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Restore Forecast");
		_folderList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// each folder is shown by the name of the forecast it holds
		_folderList.setCellRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus)
			{
				// Hands the mapped name to the default renderer instead of the File; a folder
				// missing from the map gets null, which DefaultListCellRenderer shows as empty
				// text.
				return super.getListCellRendererComponent(list, _names.get(value), index, selected, focus);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			// Only OK clears the flag; Cancel and closing the window leave it true.
			_canceled = false;
			setVisible(false);
		});
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(new JScrollPane(_folderList), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(450, 300);
	}

	/** The forecast folders (forecast/&lt;forecast&gt;/&lt;watershed&gt;) to choose from. */
	public void fillForm(List<File> folders)
	{
		for (File folder : folders)
		{
			// Reading the names here means each forecast file is parsed once, not on every
			// repaint.
			_names.put(folder, forecastName(folder));
		}
		_folderList.setListData(folders.toArray(new File[0]));
	}

	/**
	 * The name in the forecast file the folder holds (the file Restore puts back), else the
	 * forecast's folder name.
	 */
	private static String forecastName(File folder)
	{
		// listFiles returns null when the path is not a readable directory; with several .frcst
		// files the first one listed is used.
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".frcst"));
		Document doc = files == null || files.length == 0 ? null : XMLUtilities.loadDocument(new RmaFile(files[0].getPath()));
		String name = doc == null ? null : doc.getRootElement().getChildText("Name");
		// Falls back to the parent folder's name, e.g. forecast/Run1/Basin shows as "Run1".
		return name != null ? name : folder.getParentFile().getName();
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_canceled = true;
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public List<File> getSelectedForecastsFolders()
	{
		// Returns a new list, so changes the caller makes don't reach the JList.
		return new ArrayList<File>(_folderList.getSelectedValuesList());
	}
}
