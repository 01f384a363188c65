/*
 * Builds the reservoir import form and keeps its table in step with the chosen shapefile and name
 * column. Selecting a shapefile, either one of the defaults or one added by browse, opens it
 * through GeoTools to list its attributes. Selecting an attribute rereads every feature and adds
 * one row per distinct non-null value, recording repeated values in mDuplicates. The table model,
 * the renderer, the bulk buttons and getCorpsProjectMap all consult that set, so duplicate names
 * stay read-only and out of the result. Each read opens a fresh DataStore and disposes of it
 * afterwards.
 */
package hec2.fia.reservoirs.importres.ui;

import com.rma.io.RmaFile;

import hec2.fia.storageareas.importstorageareas.ui.RmaFileCellRenderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.DefaultTableModel;

import org.geotools.data.DataStore;
import org.geotools.data.DataStoreFinder;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.type.AttributeDescriptor;

import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Picks a reservoir polygon shapefile and the attribute holding the reservoir names, names the
 * reservoir set, and lists the reservoirs found with a Corps Project flag each; names found more
 * than once are shown in red and left out of the import.
 */
public class ReservoirImportPanel extends javax.swing.JPanel
{
	/**
	 * Column positions in mTableModel: the name column, then the Corps Project checkbox column.
	 */
	private static final int NAME_INDEX = 0;
	private static final int CORPS_PROJECT_INDEX = 1;

	private final javax.swing.JTextField mNameTextField = new javax.swing.JTextField();
	private final javax.swing.JComboBox<RmaFile> mShapefileComboBox = new javax.swing.JComboBox<>();
	private final javax.swing.JComboBox<String> mFieldNameComboBox = new javax.swing.JComboBox<>();
	private final javax.swing.JButton mBrowseButton = new javax.swing.JButton("...");
	private final javax.swing.JButton mAllCorpsProjectsButton = new javax.swing.JButton("All Corps Projects");
	private final javax.swing.JButton mClearAllProjectsButton = new javax.swing.JButton("Clear All Projects");
	private final RmaJTable mTable = new RmaJTable();
	/**
	 * Values that occur more than once in the chosen name column; nameColumnSelected rebuilds the
	 * set, and it is read by edit checks, the renderer and getCorpsProjectMap.
	 */
	private final Set<String> mDuplicates = new HashSet<>();
	private final DefaultTableModel mTableModel = new DefaultTableModel(new Object[]{"Name", "Corps Project"}, 0)
	{
		@Override
		public Class<?> getColumnClass(int column)
		{
			return column == CORPS_PROJECT_INDEX ? Boolean.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			// Only the flag of a unique name can be edited; setAllCorpsProjects relies on this
			// same check to leave duplicate names untouched.
			return column == CORPS_PROJECT_INDEX && !mDuplicates.contains(getValueAt(row, NAME_INDEX));
		}
	};
	private ShapefilePathProvider mProvider;

	public ReservoirImportPanel()
	{
		mShapefileComboBox.setRenderer(new RmaFileCellRenderer());
		mTable.setModel(mTableModel);
		mTable.setCheckBoxCellEditor(CORPS_PROJECT_INDEX);
		mTable.setDefaultRenderer(String.class, new javax.swing.table.DefaultTableCellRenderer()
		{
			@Override
			public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				java.awt.Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// This renderer serves the String column, so it colors names; the tooltip is reset
				// to empty for unique names because the renderer component is reused from cell to
				// cell.
				boolean unique = !mDuplicates.contains(value);
				c.setForeground(unique ? table.getForeground() : java.awt.Color.red);
				setToolTipText(unique ? "" : "This Reservoir name is not unique and will not be imported.");
				return c;
			}
		});
		// Selections cascade: a new shapefile reloads the attribute list, and a new name column
		// reloads the table.
		mShapefileComboBox.addActionListener(e -> shapefileSelected());
		mFieldNameComboBox.addActionListener(e -> nameColumnSelected());
		mBrowseButton.addActionListener(e -> browse());
		mAllCorpsProjectsButton.addActionListener(e -> setAllCorpsProjects(true));
		mClearAllProjectsButton.addActionListener(e -> setAllCorpsProjects(false));

		javax.swing.JLabel nameLabel = new javax.swing.JLabel("Name:");
		javax.swing.JLabel shapefileLabel = new javax.swing.JLabel("Reservoir Shapefile:");
		javax.swing.JLabel fieldLabel = new javax.swing.JLabel("Reservoir Names:");
		javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(mTable);
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup().addComponent(nameLabel).addComponent(mNameTextField))
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup().addComponent(shapefileLabel).addComponent(fieldLabel))
						.addGroup(layout.createParallelGroup()
								.addGroup(layout.createSequentialGroup().addComponent(mShapefileComboBox, 0, 182, Short.MAX_VALUE).addComponent(mBrowseButton))
								.addComponent(mFieldNameComboBox)))
				.addComponent(scrollPane, 0, 360, Short.MAX_VALUE)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(mAllCorpsProjectsButton).addComponent(mClearAllProjectsButton)));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(nameLabel).addComponent(mNameTextField,
						javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(shapefileLabel).addComponent(mShapefileComboBox,
						javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(mBrowseButton))
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(fieldLabel).addComponent(mFieldNameComboBox,
						javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addComponent(scrollPane, 0, 200, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(mAllCorpsProjectsButton).addComponent(mClearAllProjectsButton)));
	}

	/** The provider the browse button asks for more shapefiles. */
	public void setSearchableShapefilePathsProvider(ShapefilePathProvider provider)
	{
		mProvider = provider;
	}

	/** The shapefiles offered at first (those open in the maps); the first one is selected. */
	public void setDefaultShapefilePaths(ShapefilePathProvider provider)
	{
		mShapefileComboBox.setModel(new RmaListModel<>(true, provider.getShapeFiles()));
		// Called directly so the attribute list matches the shapefile selected in the new model.
		shapefileSelected();
	}

	public String getReservoirSystemName()
	{
		return mNameTextField.getText().trim();
	}

	/** Null when no shapefile is selected. */
	public RmaFile getReservoirShapefilePath()
	{
		return (RmaFile) mShapefileComboBox.getSelectedItem();
	}

	public String getReservoirNameColumn()
	{
		Object selected = mFieldNameComboBox.getSelectedItem();
		return selected != null ? selected.toString() : "";
	}

	/** The reservoirs to import, in table order: each unique name with its Corps Project flag. */
	public Map<String, Boolean> getCorpsProjectMap()
	{
		mTable.commitEdit(true);
		// Keeps the table's row order in the returned map.
		Map<String, Boolean> map = new LinkedHashMap<>();
		for (int row = 0; row < mTableModel.getRowCount(); row++)
		{
			String name = (String) mTableModel.getValueAt(row, NAME_INDEX);
			if (!mDuplicates.contains(name))
			{
				// A flag that is not Boolean.TRUE, including null, counts as false.
				map.put(name, Boolean.TRUE.equals(mTableModel.getValueAt(row, CORPS_PROJECT_INDEX)));
			}
		}
		return map;
	}

	private void browse()
	{
		// Without a provider, or when it returns no files, nothing changes; otherwise every
		// returned file is appended to the combo as it is, and selecting the first one fires the
		// combo's listener, which reloads the attribute list.
		List<RmaFile> files = mProvider != null ? mProvider.getShapeFiles() : null;
		if (files == null || files.isEmpty())
		{
			return;
		}
		for (RmaFile file : files)
		{
			mShapefileComboBox.addItem(file);
		}
		mShapefileComboBox.setSelectedItem(files.get(0));
	}

	/** Lists the attributes of the selected shapefile as the name columns to choose from. */
	private void shapefileSelected()
	{
		List<String> names = new ArrayList<>();
		DataStore dataStore = openDataStore();
		try
		{
			if (dataStore != null)
			{
				// Only the first type name is read, since a shapefile store holds one feature
				// type.
				List<AttributeDescriptor> descriptors = dataStore.getSchema(dataStore.getTypeNames()[0]).getAttributeDescriptors();
				for (AttributeDescriptor descriptor : descriptors)
				{
					names.add(descriptor.getName().toString());
				}
			}
		}
		catch (Exception ex)
		{
			// The error is shown to the user, and the list keeps whatever attribute names were
			// read before the failure, possibly none.
			RMAIO.postError(this, ex.getMessage());
		}
		finally
		{
			if (dataStore != null)
			{
				// Disposed in finally so the shapefile is released even after an error.
				dataStore.dispose();
			}
		}
		mFieldNameComboBox.setModel(new RmaListModel<>(true, names));
		// Leaves no name column chosen, so nameColumnSelected below finds none and the table stays
		// empty until the user picks one.
		mFieldNameComboBox.setSelectedIndex(-1);
		nameColumnSelected();
	}

	/** Lists the values of the name column, each once; a name found more than once is marked. */
	private void nameColumnSelected()
	{
		// The table and duplicate set are cleared before the null check, so a missing column or an
		// unreadable shapefile leaves an empty table.
		mTableModel.setRowCount(0);
		mDuplicates.clear();
		String column = (String) mFieldNameComboBox.getSelectedItem();
		if (column == null)
		{
			return;
		}
		// The header takes the attribute's name; replacing the column identifiers makes the table
		// rebuild its columns, so the checkbox editor is set again.
		mTableModel.setColumnIdentifiers(new Object[]{column, "Corps Project"});
		mTable.setCheckBoxCellEditor(CORPS_PROJECT_INDEX);
		Set<String> seen = new HashSet<>();
		DataStore dataStore = openDataStore();
		if (dataStore == null)
		{
			return;
		}
		try (SimpleFeatureIterator features = dataStore.getFeatureSource(dataStore.getTypeNames()[0]).getFeatures().features())
		{
			while (features.hasNext())
			{
				SimpleFeature feature = features.next();
				Object value = feature.getAttribute(column);
				if (value == null)
				{
					continue;
				}
				// Values are compared by their text. Example: A, B, A, A give the rows A and B,
				// and A goes into mDuplicates, so the first A row remains but is drawn red, cannot
				// be edited, and is left out of getCorpsProjectMap.
				if (!seen.add(value.toString()))
				{
					mDuplicates.add(value.toString());
					continue;
				}
				// Every reservoir starts as not a Corps project.
				mTableModel.addRow(new Object[]{value.toString(), Boolean.FALSE});
			}
		}
		catch (Exception ex)
		{
			RMAIO.postError(this, ex.getMessage());
		}
		finally
		{
			// Disposed on every path after the store was opened, including errors while iterating.
			dataStore.dispose();
		}
	}

	private DataStore openDataStore()
	{
		// Returns null when no shapefile is selected, when an error occurs (the error is posted),
		// or when DataStoreFinder finds no store for the URL; every caller checks for null.
		RmaFile file = getReservoirShapefilePath();
		if (file == null)
		{
			return null;
		}
		try
		{
			Map<String, Serializable> params = new HashMap<>();
			params.put("url", file.toURI().toURL());
			return DataStoreFinder.getDataStore(params);
		}
		catch (Exception ex)
		{
			RMAIO.postError(this, ex.getMessage());
			return null;
		}
	}

	private void setAllCorpsProjects(boolean selected)
	{
		for (int row = 0; row < mTableModel.getRowCount(); row++)
		{
			// The editability check skips duplicate names, so their flags stay false.
			if (mTableModel.isCellEditable(row, CORPS_PROJECT_INDEX))
			{
				mTableModel.setValueAt(selected, row, CORPS_PROJECT_INDEX);
			}
		}
	}

	/**
	 * Supplies shapefile lists, both for the initial combo contents and for the browse button.
	 */
	public interface ShapefilePathProvider
	{
		List<RmaFile> getShapeFiles();
	}
}
