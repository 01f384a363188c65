/*
 * Shows an editor for one impact response: name, description, a selected inundation configuration,
 * and a table of rules backed by an ImpactResponseTableModel. fillPanel copies values from the
 * ImpactResponseManager into the widgets, and savePanel commits pending edits, validates them and
 * writes them back. Because both use the manager, setImpactResponseManager must be called before
 * either. Choosing an inundation configuration rebuilds the "A:B:C" choices for the table's second
 * column and retitles its header. The configurations come from an InundationConfigurationProvider,
 * which by default offers none.
 */
package hec2.fia.impactresponse.ui;

import com.rma.io.RmaFile;

import hec.heclib.dss.DSSPathname;

import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.impactresponse.model.ImpactType;
import hec2.fia.impactresponse.model.InundationConfigurationType;
import hec2.fia.impactresponse.ui.InundationConfigurationProvider.InundationConfiguration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaCellEditor;

@SuppressWarnings("serial")
public class ImpactResponsePanel extends javax.swing.JPanel
{

	/**
	 * The table and its model are created in the constructor and shared by the button handlers,
	 * fillPanel, validatePanel and savePanel.
	 */
	RmaJTable                mTable;
	ImpactResponseTableModel mTableModel;
	private ImpactResponseManager mManager;

	/**
	 * initComponents runs first because it creates mTableScrollPane, which the table is placed
	 * into a few lines below.
	 */
	public ImpactResponsePanel()
	{
		initComponents();
		
		mTable = new RmaJTable();
		mTableModel = new ImpactResponseTableModel();
		mTable.setModel( mTableModel );
		mTableScrollPane.setViewportView( mTable );
		
		// Column 1 holds the joined "A:B:C" string produced by the table model.
		mTable.getColumnModel().getColumn(1).setCellRenderer( new InundationConfigurationComboBoxCellRenderer() );
		
		// icCellEditor is a field initializer, so it is already set when this constructor body
		// runs; the combo box handler later replaces its choices.
		mTable.getColumnModel().getColumn(1).setCellEditor( this.icCellEditor );
		
		// Impact operator column
		mTable.getColumnModel().getColumn(2).setCellRenderer( new ImpactCellRenderer() );
		mTable.getColumnModel().getColumn(2).setCellEditor( new ImpactCellEditor() );
		
		// Scales the default height by a quarter so the combo-box renderers fit, truncating toward
		// zero: 16 becomes 20, 17 becomes 21.
		mTable.setRowHeight( (int)(mTable.getRowHeight()*1.25) );
	}
	
	/**
	 * Held in a field rather than created inline so the inundation configuration handler can push
	 * new choice lists into the same editor the table uses.
	 */
	InundationConfigurationComboBoxCellEditor icCellEditor = new InundationConfigurationComboBoxCellEditor();
	
	public void setNameComponentsEnabled(boolean enabled)
	{
		mImpactResponseNameField.setEnabled(enabled);
	}

	/**
	 * Draws the Operator column as a combo box showing one symbol, so display and editing look
	 * alike.
	 */
	private class ImpactCellRenderer extends JComboBox implements TableCellRenderer
	{
		/**
		 * Instantiates a new impact cell renderer.
		 */
		public ImpactCellRenderer()
		{
			super();
			setOpaque(true);
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// A new single-item model is built on each paint, so the box only ever holds the
			// symbol for the current cell.
			if(value == null)
			{
				setModel( new RmaListModel( false, new Object[]{""}));					
			}
			else if(value == ImpactType.FLOOD_IMPACT)
			{
				setModel( new RmaListModel( false, new Object[]{">"}));
			}
			else
			{
				setModel( new RmaListModel( false, new Object[]{"<"}));
			}
		
			// Selects the single item so the closed box shows it instead of an empty selection.
			setSelectedIndex(0);
			return this;
		}

	}
	
	/**
	 * Translates between the "<" and ">" choices shown to the user and the ImpactType values
	 * stored in the table model.
	 */
	private class ImpactCellEditor extends RmaCellEditor
	{
		ImpactCellEditor()
		{
			super(new JComboBox<String>(new RmaListModel( true, new String[] {"<",">"})));
		}

		/* (non-Javadoc)
		 * @see rma.swing.table.RmaCellEditor#getCellEditorValue()
		 */
		@Override
		public Object getCellEditorValue()
		{
			String value = (String)super.getCellEditorValue();
			// A missing choice is treated like "<", so any commit yields one of the two ImpactType
			// values and never null.
			if(value == null || value.equals("<"))
			{
				return ImpactType.RECEEDING_IMPACT;
			}
			else
			{
				return ImpactType.FLOOD_IMPACT;
			}
		}

		/* (non-Javadoc)
		 * @see rma.swing.table.RmaCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
		 */
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// Any value other than FLOOD_IMPACT, including null, opens the editor on "<";
			// committing it unchanged stores RECEEDING_IMPACT, although the renderer shows a null
			// cell as blank.
			if(value == ImpactType.FLOOD_IMPACT)
			{
				return super.getTableCellEditorComponent(table, ">", isSelected, row, column);
			}
			else
			{
				return super.getTableCellEditorComponent(table, "<", isSelected, row, column);
			}
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{//GEN-BEGIN:initComponents
		mTableScrollPane = new javax.swing.JScrollPane();
		mAddRowButton = new javax.swing.JButton();
		mDeleteRowButton = new javax.swing.JButton();
		this.jLabel1 = new javax.swing.JLabel();
		this.jLabel2 = new javax.swing.JLabel();
		this.mImpactResponseNameField = new javax.swing.JTextField();
		jScrollPane1 = new javax.swing.JScrollPane();
		this.mImpactResponseDescriptionField = new rma.swing.RmaJDescriptionField();
		this.jLabel3 = new javax.swing.JLabel();
		this.mInundationConfigurationComboBox = new javax.swing.JComboBox<InundationConfiguration>();

		// Button captions come from the package's Bundle resource, while the label texts below are
		// fixed English strings.
		ResourceBundle resourceMap = ResourceBundle.getBundle("hec2/fia/impactresponse/ui/Bundle");
		mAddRowButton.setText(resourceMap.getString("ImpactResponsePanel.Add.Button.label")); // NOI18N
		mAddRowButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mAddRowButtonActionPerformed(evt);
			}
		});

		mDeleteRowButton.setText(resourceMap.getString("ImpactResponsePanel.DeleteButton.Label")); // NOI18N
		mDeleteRowButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mDeleteRowButtonActionPerformed(evt);
			}
		});

		jLabel1.setText("Name:");

		jLabel2.setText("Description:");

		mImpactResponseDescriptionField.setColumns(20);
		mImpactResponseDescriptionField.setRows(5);
		jScrollPane1.setViewportView(mImpactResponseDescriptionField);

		jLabel3.setText("Inundation Configuration:");

		mInundationConfigurationComboBox.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mInundationConfigurationComboBoxActionPerformed(evt);
			}
		});

		// Lays the form out top to bottom as name, description, configuration chooser, table, then
		// the add and delete buttons; the table is the part that grows vertically.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(mTableScrollPane)
						.addGroup(layout.createSequentialGroup()
							.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jLabel2)
								.addComponent(jLabel1))
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
							.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(mImpactResponseNameField)
								.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 386, Short.MAX_VALUE)))
						.addGroup(layout.createSequentialGroup()
							.addComponent(jLabel3)
							.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
							.addComponent(mInundationConfigurationComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGroup(layout.createSequentialGroup()
							.addComponent(mAddRowButton)
							.addGap(4, 4, 4)
							.addComponent(mDeleteRowButton)
							.addGap(0, 0, Short.MAX_VALUE)))
					.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
						.addComponent(jLabel1)
						.addComponent(mImpactResponseNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
						.addComponent(jLabel2)
						.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(jLabel3)
						.addComponent(mInundationConfigurationComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(mTableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
						.addComponent(mDeleteRowButton)
						.addComponent(mAddRowButton))
					.addContainerGap())
		);
	}//GEN-END:initComponents

	private void mAddRowButtonActionPerformed(final java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_mAddRowButtonActionPerformed
		this.mTableModel.addRow();
	}//GEN-LAST:event_mAddRowButtonActionPerformed

	private void mDeleteRowButtonActionPerformed(final java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_mDeleteRowButtonActionPerformed
		// Committing also ends the cell edit, so the selected index read next reflects the current
		// table state.
		this.mTable.commitEdit(true); // commit pending edits before deleting
		int selectedRow = this.mTable.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected, and in that case nothing is deleted.
		if(selectedRow == -1)
		{
			return;
		}
		this.mTableModel.deleteRow(selectedRow);
	}//GEN-LAST:event_mDeleteRowButtonActionPerformed

	private void mInundationConfigurationComboBoxActionPerformed(final java.awt.event.ActionEvent evt)
	{//GEN-FIRST:event_mInundationConfigurationComboBoxActionPerformed
		// Called whenever the selection is set, including through setSelectedIndex in fillPanel,
		// so loading the panel also refreshes column 1's choices and header.
		InundationConfiguration provider = (InundationConfiguration) this.mInundationConfigurationComboBox.getSelectedItem();
		// With no configuration the column offers no choices; the header keeps whatever title it
		// had.
		if(provider == null)
		{
			this.icCellEditor.setValue(Collections.EMPTY_LIST);
			return;
		}
		List<String> aParts = provider.getAParts();
		List<String> bParts = provider.getBParts();
		List<String> cParts = provider.getCParts();
		List<String> list = new ArrayList<>();
		// The three part lists are read as parallel by index, so the B and C lists must be at
		// least as long as the A list; for example, A "X", B "Y", C "Z" gives the choice "X:Y:Z",
		// the format the table model splits on ":".
		for(int i = 0; i < aParts.size(); i++)
		{
			String apart = aParts.get(i);
			String bpart = bParts.get(i);
			String cpart = cParts.get(i);
			list.add(apart + ":" + bpart + ":" + cpart);
		}
		this.icCellEditor.setValue(list);
		InundationConfigurationType type = provider.getType();
		// The column header shows the selected configuration's type, via its toString.
		this.mTable.getTableHeader().getColumnModel().getColumn(1).setHeaderValue(type.toString());
		this.mTable.getTableHeader().repaint();
		
		
	}//GEN-LAST:event_mInundationConfigurationComboBoxActionPerformed

	public void setImpactResponseManager(ImpactResponseManager mgr)
	{
		mManager = mgr;
	}
	
	/**
	 * Initialized before the constructor body runs, so fillPanel works even if no provider is ever
	 * set.
	 */
	InundationConfigurationProvider mInundationConfigurationProvider = this.new SimpleInundationConfigurationProvider();
	
	
	/**
	 * Sets the inundation configuration provider.
	 *
	 * @param inundationConfigurationProvider the new inundation configuration provider
	 */
	public void setInundationConfigurationProvider(
			InundationConfigurationProvider inundationConfigurationProvider)
	{
		// A null provider is ignored, so the previous one, at first the empty default, stays in
		// use.
		if (inundationConfigurationProvider == null)
			return;
		mInundationConfigurationProvider = inundationConfigurationProvider;
	}
	
	public ImpactResponseTableModel getTableModel()
	{
		return mTableModel;
	}

	/**
	 * The combo model is replaced before the selection is chosen, and the table data is set from
	 * the manager's rules before a selection change runs the handler.
	 */
	public void fillPanel()
	{
		List<InundationConfiguration> inundationConfigurations = this.mInundationConfigurationProvider.getInundationConfigurations();
		// When the default provider is in use the list is empty, so no configuration can be
		// selected.
		ComboBoxModel model = new RmaListModel(true, inundationConfigurations);
		this.mInundationConfigurationComboBox.setModel(model);
		
		mImpactResponseNameField.setText(mManager.getName());
		mImpactResponseDescriptionField.setText(mManager.getDescription());
		mTableModel.setData( mManager.getFlowStageImpacts() );
		
		String inundationConfigurationName = mManager.getInundationConfigurationName();
		InundationConfiguration defaultInundationConfiguration = this.mInundationConfigurationProvider.getDefaultInundationConfiguration();
		boolean foundModelValue = false;
		int defaultIndex = -1;
		// Scans in order and stops at the first entry whose name matches the saved name; the
		// default's index is only recorded for entries reached before that stop, which is enough
		// because it is only used when no match is found.
		for(int i = 0; i < model.getSize(); i++)
		{
			InundationConfiguration inundationConfiguration = (InundationConfiguration) model.getElementAt(i);
			// Names are compared, not objects, so the default can be a different instance from the
			// one in the list.
			if(defaultInundationConfiguration != null && defaultInundationConfiguration.getName().equals(inundationConfiguration.getName()))
			{
				defaultIndex = i; 
			}
			if(inundationConfiguration.getName().equals(inundationConfigurationName))
			{
				this.mInundationConfigurationComboBox.setSelectedIndex(i);
				foundModelValue = true;
				break;
			}
		}
		// The provider's default is used only when the saved name matched nothing; if neither is
		// found the selection is left as the new model set it.
		if(!foundModelValue && defaultIndex != -1)
		{
			this.mInundationConfigurationComboBox.setSelectedIndex(defaultIndex);
		}
	}
	
	/**
	 * Each failed check shows an error dialog and then throws an IOException with the same
	 * message, so callers stop at the first problem.
	 */
	public void validatePanel() throws IOException
	{
		String title = "Invalid Input for Impact Response \"" + mImpactResponseNameField.getText() + "\"";
		// The name must be 1 to 64 characters; for example, a 65-character name fails the second
		// check.
		int l = mImpactResponseNameField.getText().length();
		if( l <= 0 )
		{
			String message = "Impact Response name must not be empty.";
			JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
			throw new IOException( message );
		}
		if (l > 64)
		{
			String message = "Impact Response name must be 64-characters or less; this one is " + l + " chars:\n";
			JOptionPane.showMessageDialog(null, message,title, JOptionPane.ERROR_MESSAGE);
			throw new IOException( message );
		}
		
		TableModel model = mTable.getModel();
		if(model.getRowCount() <= 0)
		{
			String message = "No rules are defined.";
			JOptionPane.showMessageDialog(null, message,title, JOptionPane.ERROR_MESSAGE);
			throw new IOException(message);	
		}
		for( int i = 0; i < model.getRowCount(); i++ )
		{		
			// Column 2 is the Operator column; a row whose operator was never chosen holds null
			// here.
			Object object = model.getValueAt(i, 2);
			if(object == null)
			{
				String message = "There is a invalid \"Variable\" value in row: " + i + ".\nPlease choose a valid \"Variable\"";
				JOptionPane.showMessageDialog(null, message,title, JOptionPane.ERROR_MESSAGE);
				throw new IOException(message);				
			}
			
			// Row numbers in the messages are zero-based, as used by the model.
			String rulename = (String) model.getValueAt(i, 0);
			if (rulename == null || rulename.length() <= 0)
			{
				String message = "Rule name must not be empty.";
				JOptionPane.showMessageDialog(null, message,title, JOptionPane.ERROR_MESSAGE);
				throw new IOException(message);
			}
			if( rulename.length() > 64 )
			{
				String message = "Rule name must be 64-characters or less; this one is " + rulename.length() + " chars:\n" + rulename;
				JOptionPane.showMessageDialog(null, message,title, JOptionPane.ERROR_MESSAGE);
				throw new IOException( message );
			}
			// Builds a sample DSS pathname with the response name as the A part and the rule name
			// as the B part, plus fixed C through F parts, and asks DSSPathname whether it is
			// valid; this rejects names with characters or lengths that DSS pathnames cannot hold.
			String testDSSpn = "/" + mImpactResponseNameField.getText() + "/" + rulename + "/STAGE/01JAN2002/IR-DAY/SOMELONGALTERNATIVENAMEBLAHBLAHBLAH/";
			if (!DSSPathname.isValidPathname(testDSSpn))
			{
				String message = "Rule name contains invalid characters or is too long to use as the DSS B-Part for this output:\n" + rulename;
				JOptionPane.showMessageDialog(null, message,title, JOptionPane.ERROR_MESSAGE);
				throw new IOException( message );
			}
		}
	}

	/**
	 * Validation runs before any manager setter, so a failed check leaves the manager unchanged.
	 */
	public void savePanel() throws IOException
	{
		// Commits any cell still being edited so its text reaches the table model before it is
		// validated and saved.
		this.mTable.commitEdit(true);
		validatePanel();
		mManager.setName( mImpactResponseNameField.getText() );
		mManager.setDescription( mImpactResponseDescriptionField.getText() );
		// saveData builds new row objects, so later table edits do not reach the list handed to
		// the manager.
		mManager.setFlowStageImpacts( mTableModel.saveData() );
		
		// With no configuration selected, both the name and the file are cleared on the manager.
		Object selectedItem = this.mInundationConfigurationComboBox.getSelectedItem();
		if(selectedItem != null)
		{
			String name = ((InundationConfiguration)selectedItem).getName();
			RmaFile file = ((InundationConfiguration)selectedItem).getFile();
			mManager.setInundationConfigurationName(name);
			mManager.setInundationConfigurationFile(file);
		}
		else
		{
			mManager.setInundationConfigurationName(null);
			mManager.setInundationConfigurationFile(null);
		}
	}

	/**
	 * Opens the bare panel in a frame; no manager is set and fillPanel is not called, so only the
	 * empty layout is shown.
	 */
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.getContentPane().add(new ImpactResponsePanel(), BorderLayout.CENTER );
		frame.setLocation(250,250);
		frame.setSize(250,250);
		frame.setVisible(true);
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JLabel      jLabel1;
	private javax.swing.JLabel      jLabel3;
	private javax.swing.JLabel      jLabel2;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JButton     mAddRowButton;
	private javax.swing.JButton     mDeleteRowButton;
	private RmaJDescriptionField    mImpactResponseDescriptionField;
	private javax.swing.JTextField mImpactResponseNameField;
	private JComboBox<InundationConfiguration> mInundationConfigurationComboBox;
	private javax.swing.JScrollPane mTableScrollPane;
	// End of variables declaration//GEN-END:variables
	
	private class SimpleInundationConfigurationProvider implements InundationConfigurationProvider
	{
		/**
		 * Offers no configurations and no default, so the chooser stays empty until a real
		 * provider is set.
		 */
		@Override
		public List<InundationConfiguration> getInundationConfigurations()
		{
			return Collections.EMPTY_LIST;
		}

		@Override
		public InundationConfigurationProvider.InundationConfiguration getDefaultInundationConfiguration()
		{
			return null;
		}
		
	}

}
