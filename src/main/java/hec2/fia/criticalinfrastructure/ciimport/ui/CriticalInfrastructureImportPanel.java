/*
 * Shapefiles reach the combo box from setShapefileProvider or from the browse button, and each
 * selection rebuilds the column names offered in the mapping table's second column; the first
 * column offers every CriticalInfrastructureField. savePanel runs the validators, checks the
 * shapefile and the mapping, copies the shapefile's files into the project, and only then writes
 * the name, description, shapefile and mapping to the manager. setCriticalInfrastructure must have
 * been called before savePanel, since the manager is used without a null check.
 */
package hec2.fia.criticalinfrastructure.ciimport.ui;

import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.opengis.feature.type.AttributeDescriptor;

import rma.util.RMAIO;

/**
 * Imports a point shapefile as critical infrastructure: its name, the shapefile (copied into the
 * project's critical infrastructure folder) and which shapefile column holds each critical
 * infrastructure field.
 */
public class CriticalInfrastructureImportPanel extends JPanel
{
	private final JTextField mNameField = new JTextField(30);
	private final JTextField mDescriptionField = new JTextField(30);
	/**
	 * Holds ShapefileProvider.Shapefile items from setShapefileProvider or RmaFile items from the
	 * browse button; getSelectedShapefile unwraps either kind.
	 */
	private final JComboBox<Object> mShapefileCombo = new JComboBox<>();
	/**
	 * The one editor shared by every cell of the column column; fillColumns rebuilds its items, so
	 * all rows choose among the selected shapefile's attributes.
	 */
	private final JComboBox<String> mColumnCombo = new JComboBox<>();
	private final CriticalInfrastructureOptionalDataTableModel mFieldTableModel = new CriticalInfrastructureOptionalDataTableModel();
	/**
	 * Run in the order added at the start of savePanel; the first to throw stops the save before
	 * anything is copied or set.
	 */
	private final List<Validator> mValidators = new ArrayList<>();
	private ShapefilePathProvider mSearchableProvider;
	private CriticalInfrastructureManager mManager;

	public CriticalInfrastructureImportPanel()
	{
		super(new BorderLayout(5, 5));
		ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/criticalinfrastructure/ciimport/ui/Bundle");
		JPanel top = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		// Parallel arrays: entry i of labels and of fields makes grid row i, with the label in
		// column 0 (no stretch) and the field in column 1 (takes the extra width).
		String[] labels = {"CriticalInfrastructure.Import.Name.label", "CriticalInfrastructure.Import.Description.label", "CriticalInfrastructure.Import.Shapefile.label"};
		java.awt.Component[] fields = {mNameField, mDescriptionField, mShapefileCombo};
		for (int i = 0; i < labels.length; i++)
		{
			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0;
			top.add(new JLabel(bundle.getString(labels[i])), c);
			c.gridx = 1;
			c.weightx = 1;
			top.add(fields[i], c);
		}
		JButton browse = new JButton("...");
		// c.gridy still holds 2 from the loop's last pass, so the browse button lands beside the
		// shapefile combo.
		c.gridx = 2;
		c.weightx = 0;
		top.add(browse, c);
		add(top, BorderLayout.NORTH);
		JTable table = new JTable(mFieldTableModel);
		table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox<>(CriticalInfrastructureField.values())));
		table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(mColumnCombo));
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new java.awt.Dimension(400, 200));
		add(scroll, BorderLayout.CENTER);
		// Files are appended without clearing earlier items, and each is selected as it is added,
		// so the last one ends selected; each add and select fires the combo listener and refills
		// the column names.
		browse.addActionListener(e -> {
			if (mSearchableProvider != null)
			{
				for (RmaFile f : mSearchableProvider.getShapeFiles())
				{
					mShapefileCombo.addItem(f);
					mShapefileCombo.setSelectedItem(f);
				}
			}
		});
		mShapefileCombo.addActionListener(e -> fillColumns());
	}

	public void setSearchableShapefilePathsProvider(ShapefilePathProvider provider)
	{
		mSearchableProvider = provider;
	}

	public void addValidator(Validator validator)
	{
		mValidators.add(validator);
	}

	public void setCriticalInfrastructure(CriticalInfrastructureManager manager)
	{
		mManager = manager;
	}

	public void setShapefileProvider(ShapefileProvider provider)
	{
		// Removing and adding items fires the combo's listener, so the column names follow the new
		// first selection, or are cleared when the provider gives none.
		mShapefileCombo.removeAllItems();
		for (ShapefileProvider.Shapefile s : provider.getShapefiles())
		{
			mShapefileCombo.addItem(s);
		}
	}

	public String getCriticalInfrastructureName()
	{
		return mNameField.getText().trim();
	}

	/** The selected shapefile, whether one of the project's maps or one browsed for. */
	private File getSelectedShapefile()
	{
		Object o = mShapefileCombo.getSelectedItem();
		// Anything that is not a Shapefile is cast to RmaFile; with nothing selected the cast
		// gives null and the method returns null.
		RmaFile f = o instanceof ShapefileProvider.Shapefile ? ((ShapefileProvider.Shapefile) o).getFile() : (RmaFile) o;
		return f != null ? new File(f.getAbsolutePath()) : null;
	}

	/** The columns of the selected shapefile, offered for the field mapping. */
	private void fillColumns()
	{
		mColumnCombo.removeAllItems();
		File shp = getSelectedShapefile();
		if (shp == null)
		{
			return;
		}
		try
		{
			ShapefileDataStore store = new ShapefileDataStore(shp.toURI().toURL());
			for (Object o : store.getSchema().getAttributeDescriptors())
			{
				AttributeDescriptor d = (AttributeDescriptor) o;
				// The geometry attribute is left out because only attribute columns can be mapped
				// to fields.
				if (d != store.getSchema().getGeometryDescriptor())
				{
					mColumnCombo.addItem(d.getLocalName());
				}
			}
			store.dispose();
		}
		catch (IOException ex)
		{
			// A read failure is shown to the user and leaves the column list empty.
			RMAIO.postError(this, ex.getMessage());
		}
	}

	/**
	 * Validates the panel, copies the shapefile into the project's critical infrastructure folder
	 * and sets the manager's name, description, shapefile and field mapping.
	 */
	public void savePanel() throws IOException
	{
		for (Validator v : mValidators)
		{
			v.isValid(this);
		}
		ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/criticalinfrastructure/ciimport/ui/Bundle");
		File shp = getSelectedShapefile();
		if (shp == null || !shp.exists())
		{
			throw new IOException(bundle.getString("CriticalInfrastructure.Import.Error.NoShapefile.label"));
		}
		List<CriticalInfrastructureManager.FieldMapElement> fieldMap = new ArrayList<>();
		boolean hasName = false;
		for (int row = 0; row < mFieldTableModel.getRowCount(); row++)
		{
			Object field = mFieldTableModel.getValueAt(row, 0);
			Object column = mFieldTableModel.getValueAt(row, 1);
			// A row counts only when it has a real field and a non-empty column. For example,
			// (Name, "FAC_NM") is kept, while (City, "") and (Undefined, "X") are dropped without
			// notice.
			if (field != null && field != CriticalInfrastructureField.Undefined && column != null && !column.toString().isEmpty())
			{
				fieldMap.add(new CriticalInfrastructureManager.FieldMapElement((CriticalInfrastructureField) field, column.toString()));
				hasName |= field == CriticalInfrastructureField.Name;
			}
		}
		// A mapping without a Name row is rejected, because facilities are listed and chosen by
		// name.
		if (!hasName)
		{
			throw new IOException(bundle.getString("CriticalInfrastructure.Import.Error.NoNameColumn.label"));
		}
		String name = getCriticalInfrastructureName();
		// The folder is relative to the current project's directory; mkdirs does nothing when it
		// already exists.
		File dir = new File(Project.getCurrentProject().getProjectDirectory(), "inventory/critical infrastructure");
		dir.mkdirs();
		String base = RMAIO.userNameToFileName(name);
		// This drops the last four characters, the ".shp" extension, e.g. "C:/data/fac.shp" gives
		// "C:/data/fac". Every sibling among .shp, .shx, .dbf and .prj that exists is then copied
		// as base plus that extension, overwriting any file of the same name.
		String sourceBase = shp.getPath().substring(0, shp.getPath().length() - 4);
		for (String ext : new String[] {".shp", ".shx", ".dbf", ".prj"})
		{
			File part = new File(sourceBase + ext);
			if (part.exists())
			{
				Files.copy(part.toPath(), new File(dir, base + ext).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// The manager changes only after every copy has succeeded; a failed copy throws first,
		// though files copied before it stay in the folder.
		mManager.setName(name);
		mManager.setDescription(mDescriptionField.getText());
		mManager.setShapefile(new RmaFile(new File(dir, base + ".shp").getAbsolutePath()));
		mManager.setFieldMapList(fieldMap);
	}

	/**
	 * Supplies the shapefiles the browse button adds to the combo box.
	 */
	public interface ShapefilePathProvider
	{
		public java.util.List<RmaFile> getShapeFiles();
	}

	/**
	 * A check run by savePanel; it throws IOException with the reason to stop the save.
	 */
	public interface Validator
	{
		public void isValid(CriticalInfrastructureImportPanel panel) throws IOException;
	}
}
