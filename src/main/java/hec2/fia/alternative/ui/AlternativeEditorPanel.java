/*
 * Edits one Alternative in a Swing panel with a name, a description, seven combo boxes of
 * data-model objects and a tabbed pane of plug-in panels found through the default Lookup. The
 * constructor builds the tabs, merges their lookups into one ProxyLookup that every panel
 * receives, ties the ECAM tab's enabled state to ComputeUncertainty, and puts one shared item
 * listener on all seven combos. The caller hands over a DataModel and an Alternative, and fillForm
 * loads the combos and tabs and then restores the stored selections. Each later selection
 * re-evaluates which dependent tabs are enabled, and saveForm writes the panels and the combo
 * choices back into the same Alternative.
 */
package hec2.fia.alternative.ui;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import rma.swing.list.RmaListModel;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;
import rma.util.lookup.LookupEvent;
import rma.util.lookup.LookupListener;
import rma.util.lookup.ProxyLookup;

/**
 * The form state lives in mAlternative and mDataModel, and the tabs are kept in alternativePanels.
 * Both must be set before fillForm or saveForm do anything useful.
 */
public class AlternativeEditorPanel extends javax.swing.JPanel
{

	/**
	 * Only these three keys are accepted by addCascadedComboBoxFilter. Each maps to one combo box:
	 * inundation configuration, impact response or warning issuance.
	 */
	public static final String INUNDATION_CONFIGURATION_COMBO = "ICC";
	public static final String IMPACT_RESPONSE_COMBO = "IRC";
	public static final String WARNING_ISSUANCE_COMBO = "WIS";

	public AlternativeEditorPanel()
	{
		initComponents();

		// Lookups of the plug-in panels that expose one, merged below into a single ProxyLookup.
		List<Lookup> lookups = new ArrayList<Lookup>();

		// create a tab for each AlternativePanel found
		Collection<? extends AlternativePanelFactory> lookupAll = Lookup.getDefault().lookupAll( AlternativePanelFactory.class );
		for (AlternativePanelFactory alternativePanelFactory : lookupAll)
		{
			// Each factory receives this editor, so a panel can call back into it, for example
			// through the enable methods. Tabs appear in the order the default Lookup returns the
			// factories.
			AlternativePanel createPanel = alternativePanelFactory.createPanel( this );
			Lookup lookup = createPanel.getLookup();
			// Panels that return a null lookup still get a tab but add nothing to the merged
			// lookup.
			if ( lookup != null )
				lookups.add( lookup );

			alternativePanels.add( createPanel );
			jTabbedPane1.add( createPanel.getName(), createPanel.getComponent() );
		}

		// The ProxyLookup exposes the contents of all collected lookups as one, so a
		// ComputeUncertainty published by any panel is found here.
		ProxyLookup pl = new ProxyLookup( lookups.toArray( new Lookup[]
				{} ) );

		Lookup.Result<ComputeUncertainty> lookupUncertainty = pl.lookupResult( ComputeUncertainty.class );

		Collection<? extends ComputeUncertainty> uncertAllInstacnes = lookupUncertainty.allInstances();
		// Every instance writes the same tab's enabled flag, so the last one returned decides. For
		// example, with instances answering true then false, the ECAM tab ends up enabled. Nothing
		// happens if no tab is titled ECAM.
		for (ComputeUncertainty allInstance : uncertAllInstacnes)
		{
			//  enable or disable ECAM based on compute uncertainty
			int indexOfTab = jTabbedPane1.indexOfTab( "ECAM" );
			if (indexOfTab >= 0)
			{
				jTabbedPane1.setEnabledAt( indexOfTab, !allInstance.computeUncertainty() );
			}
		}

		// Repeats the same ECAM update whenever the set of ComputeUncertainty instances in the
		// merged lookup changes. The anonymous listener captures lookupUncertainty, which stays
		// effectively final.
		lookupUncertainty.addLookupListener( new LookupListener()
		{

			public void resultChanged( LookupEvent ev )
			{
				Collection<? extends ComputeUncertainty> uncertAllInstacnes = lookupUncertainty.allInstances();
				for (ComputeUncertainty allInstance : uncertAllInstacnes)
				{
					//  enable or disable ECAM based on compute uncertainty
					int indexOfTab = jTabbedPane1.indexOfTab( "ECAM" );
					if (indexOfTab >= 0)
					{
						jTabbedPane1.setEnabledAt( indexOfTab, !allInstance.computeUncertainty() );
					}
				}
			}
		} );

		for (AlternativePanel alternativePanel : alternativePanels)
		{
			// Runs only after all panels are created, so each panel's global lookup already holds
			// the lookups of every panel, including those created after it.
			alternativePanel.setGlobalLookup( pl );
		}
		// One PrivateItemListener instance serves all seven combos and tells them apart by the
		// event source.
		PrivateItemListener listener = new PrivateItemListener();
		
		// use a single listener for all combo boxes
		mAgricultureInventoryComboBox.addItemListener( listener );
		mCriticalInfrastructureComboBox.addItemListener( listener );
		mImpactAreaSetComboBox.addItemListener( listener );
		mInundationConfigurationComboBox.addItemListener( listener );
		mStructureInventoryComboBox.addItemListener( listener );
		mImpactResponseComboBox.addItemListener( listener );
		mWarningIssuanceComboBox.addItemListener( listener );
	}
	/**
	 * Filled in the constructor even though it is declared after it. Java runs field initializers
	 * before the constructor body, so the list already exists there.
	 */
	final List<AlternativePanel> alternativePanels = new ArrayList<>();

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{

		jPanel1 = new javax.swing.JPanel();
		mAlternativeNameTextField = new javax.swing.JTextField();
		jScrollPane1 = new javax.swing.JScrollPane();
		mAlternativeDescriptionField = new rma.swing.RmaJDescriptionField();
		jLabel2 = new javax.swing.JLabel();
		jLabel1 = new javax.swing.JLabel();
		jPanel2 = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		jLabel5 = new javax.swing.JLabel();
		jLabel6 = new javax.swing.JLabel();
		mImpactAreaSetComboBox = new javax.swing.JComboBox<DataModel.DataObject>();
		mInundationConfigurationComboBox = new javax.swing.JComboBox<DataModel.DataObject>();
		mStructureInventoryComboBox = new javax.swing.JComboBox<DataModel.DataObject>();
		jLabel8 = new javax.swing.JLabel();
		mImpactResponseComboBox = new javax.swing.JComboBox<DataModel.DataObject>();
		jLabel9 = new javax.swing.JLabel();
		mCriticalInfrastructureComboBox = new javax.swing.JComboBox<DataModel.DataObject>();
		mAgricultureInventoryComboBox = new javax.swing.JComboBox<DataModel.DataObject>();
		jLabel7 = new javax.swing.JLabel();
		jLabel10 = new javax.swing.JLabel();
		mWarningIssuanceComboBox = new javax.swing.JComboBox<DataModel.DataObject>();
		jTabbedPane1 = new javax.swing.JTabbedPane();

		// Enter in the name field is routed to mAlternativeNameTextFieldActionPerformed.
		mAlternativeNameTextField.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent evt )
			{
				mAlternativeNameTextFieldActionPerformed( evt );
			}
		} );

		// Gives the description field a preferred size of 5 rows by 20 columns, and the scroll
		// pane handles longer text.
		mAlternativeDescriptionField.setColumns( 20 );
		mAlternativeDescriptionField.setRows( 5 );
		jScrollPane1.setViewportView( mAlternativeDescriptionField );

		jLabel2.setText( "Description:" );

		jLabel1.setText( "Name:" );

		// Name and description labels sit in one column and their fields in a second column that
		// absorbs extra width. The description scroll pane starts at 313 pixels wide.
		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout( jPanel1 );
		jPanel1.setLayout( jPanel1Layout );
		jPanel1Layout.setHorizontalGroup(
						jPanel1Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addGroup( javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().addGroup( jPanel1Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addComponent( jLabel1 ).addComponent( jLabel2 ) ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.UNRELATED ).addGroup( jPanel1Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addComponent( mAlternativeNameTextField ).addComponent( jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE ) ).addContainerGap() ) );
		jPanel1Layout.setVerticalGroup(
						jPanel1Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addGroup( jPanel1Layout.createSequentialGroup().addContainerGap( javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ).addGroup( jPanel1Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.CENTER ).addComponent( mAlternativeNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE ).addComponent( jLabel1 ) ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.RELATED ).addGroup( jPanel1Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.CENTER ).addComponent( jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE ).addComponent( jLabel2 ) ) ) );

		jLabel3.setText( "Emergency Planning Zones:" );

		jLabel5.setText( "Inundation Configuration:" );

		jLabel6.setText( "Structure Inventory:" );

		jLabel8.setText( "Impact Response:" );

		jLabel9.setText( "Critical Infrastructure:" );

		jLabel7.setText( "Agriculture Inventory:" );

		jLabel10.setText( "Warning Issuance:" );

		// Seven label and combo rows. The horizontal group lets each combo stretch to the
		// available width, and the vertical group fixes each row at its preferred height.
		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout( jPanel2 );
		jPanel2.setLayout( jPanel2Layout );
		jPanel2Layout.setHorizontalGroup(
						jPanel2Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addGroup( jPanel2Layout.createSequentialGroup().addContainerGap().addGroup( jPanel2Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addComponent( jLabel3 ).addComponent( jLabel5 ).addComponent( jLabel6 ).addComponent( jLabel8 ).addComponent( jLabel9 ).addComponent( jLabel7 ).addComponent( jLabel10 ) ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.RELATED ).addGroup( jPanel2Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addComponent( mWarningIssuanceComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ).addComponent( mAgricultureInventoryComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ).addComponent( mImpactResponseComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ).addComponent( mCriticalInfrastructureComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ).addComponent( mStructureInventoryComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ).addComponent( mInundationConfigurationComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ).addComponent( mImpactAreaSetComboBox, 0, 244, Short.MAX_VALUE ) ).addContainerGap() ) );
		jPanel2Layout.setVerticalGroup(
						jPanel2Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addGroup( jPanel2Layout.createSequentialGroup().addContainerGap().addGroup( jPanel2Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.BASELINE ).addComponent( jLabel3 ).addComponent( mImpactAreaSetComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE ) ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.RELATED ).addGroup( jPanel2Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.BASELINE ).addComponent( jLabel5 ).addComponent( mInundationConfigurationComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE ) ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.RELATED ).addGroup( jPanel2Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.BASELINE ).addComponent( jLabel6 ).addComponent( mStructureInventoryComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE ) ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.RELATED ).addGroup( jPanel2Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.BASELINE ).addComponent( jLabel9 ).addComponent( mCriticalInfrastructureComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE ) ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.RELATED ).addGroup( jPanel2Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.BASELINE ).addComponent( jLabel8 ).addComponent( mImpactResponseComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE ) ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.RELATED ).addGroup( jPanel2Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.BASELINE ).addComponent( jLabel7 ).addComponent( mAgricultureInventoryComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE ) ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.RELATED ).addGroup( jPanel2Layout.createParallelGroup( javax.swing.GroupLayout.Alignment.BASELINE ).addComponent( jLabel10 ).addComponent( mWarningIssuanceComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE ) ).addContainerGap( javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) ) );

		// The whole panel stacks the header, the combo block and the tabbed pane. Only the tabbed
		// pane (preferred height 320) grows vertically.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout( this );
		this.setLayout( layout );
		layout.setHorizontalGroup(
						layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addComponent( jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ).addComponent( jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ).addGroup( layout.createSequentialGroup().addContainerGap().addComponent( jTabbedPane1 ).addContainerGap() ) );
		layout.setVerticalGroup(
						layout.createParallelGroup( javax.swing.GroupLayout.Alignment.LEADING ).addGroup( layout.createSequentialGroup().addComponent( jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.RELATED ).addComponent( jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE ).addPreferredGap( javax.swing.LayoutStyle.ComponentPlacement.RELATED ).addComponent( jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE ).addContainerGap() ) );
	}

	private void mAlternativeNameTextFieldActionPerformed( java.awt.event.ActionEvent evt )
	{
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main( String args[] )
	{
		// Standalone preview of the layout. No DataModel or Alternative is set and fillForm is not
		// called, so the combos stay empty.
		javax.swing.JFrame frame = new javax.swing.JFrame();
		frame.getContentPane().add( new AlternativeEditorPanel(), BorderLayout.CENTER );
		frame.setLocation( 500, 500 );
		frame.pack();
		frame.setVisible( true );
	}

	/**
	 * Callback that receives this editor. It returns nothing, so any result must be reported
	 * through the panel or the implementer's own state.
	 */
	public interface Validator
	{
		public void isValid( AlternativeEditorPanel panel );
	}

	/**
	 * Maps the item selected in an input combo to the items for an output combo. The input may be
	 * null when the input combo has no selection.
	 */
	public interface CascadedDataObjectFilter
	{

		public List<DataModel.DataObject> filterDataObjects( DataModel.DataObject input );
	}

	/**
	 * Registers a filter that refills the output combo box whenever the input combo box fires an action. Both keys
	 * must be one of {@link #IMPACT_RESPONSE_COMBO}, {@link #INUNDATION_CONFIGURATION_COMBO} or
	 * {@link #WARNING_ISSUANCE_COMBO}; otherwise nothing is registered.
	 *
	 * @param inputComboBoxKey
	 * @param outputComboBoxKey
	 * @param filter
	 */
	public void addCascadedComboBoxFilter( String inputComboBoxKey, String outputComboBoxKey, CascadedDataObjectFilter filter )
	{
		// Each key is resolved independently, and an unknown key leaves its combo null. A null key
		// makes the String switch throw NullPointerException.
		JComboBox inputComboBox = null;
		JComboBox outputComboBox = null;
		
		switch (inputComboBoxKey) {
            case IMPACT_RESPONSE_COMBO:
                inputComboBox = mImpactResponseComboBox;
                break;
            case INUNDATION_CONFIGURATION_COMBO:
                inputComboBox = mInundationConfigurationComboBox;
                break;
            case WARNING_ISSUANCE_COMBO:
                inputComboBox = mWarningIssuanceComboBox;
                break;
            default:
                break;
        }
     
        switch (outputComboBoxKey){
            case IMPACT_RESPONSE_COMBO:
                outputComboBox = mImpactResponseComboBox;
                break;
            case INUNDATION_CONFIGURATION_COMBO:
                outputComboBox = mInundationConfigurationComboBox;
                break;
            case WARNING_ISSUANCE_COMBO:
                outputComboBox = mWarningIssuanceComboBox;
                break;
            default:
                break;
        }
		
		// For example, passing IMPACT_RESPONSE_COMBO as input and a key outside the three
		// constants as output registers nothing, and the filter is never called.
		if (inputComboBox == null  || outputComboBox == null)
			return;

		// The listener goes on the input combo's action events, not item events, so it runs
		// whenever JComboBox fires an action, including a re-selection of the same item.
		CascadingComboBoxActionListener listener = new CascadingComboBoxActionListener( filter, outputComboBox );
		inputComboBox.addActionListener( listener );
	}
	

	
	/**
	 * Passes the Alternative to every tab but does not refresh the widgets. fillForm must be
	 * called to show it.
	 */
	public void setAlternative( Alternative alternative )
	{
		mAlternative = alternative;
		for (AlternativePanel alternativePanel : alternativePanels)
		{
			alternativePanel.setAlternative( alternative );
		}

	}

	public Alternative getAlternative()
	{
		return mAlternative;
	}

	/**
	 * Must be set before fillForm, which reads every list from it.
	 */
	public void setDataModel( DataModel dm )
	{
		mDataModel = dm;
	}

	/**
	 * @return the alternative name as entered
	 */
	public String getAlterantiveName()
	{
		// Returns the text currently typed in the field. It reaches mAlternative only when
		// saveForm runs.
		return mAlternativeNameTextField.getText();
	}

	/**
	 * Populates the form widgets from mAlternative
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void fillForm()
	{
		// One blank instance is inserted at index 0 of six combos. Its null name and file read as
		// no file, so choosing it disables the panels that need a file.
		EmptyDataObject blankline = new EmptyDataObject();

		
		// Each setModel replaces the previous list entirely, so repeated fillForm calls do not
		// stack blank entries.
		mImpactAreaSetComboBox.setModel( new RmaListModel( true, mDataModel.getImpactAreaSets() ) );
		mImpactAreaSetComboBox.insertItemAt( blankline, 0 );

		
		mCriticalInfrastructureComboBox.setModel( new RmaListModel( true, mDataModel.getCriticalInfrastructure() ) );
		mCriticalInfrastructureComboBox.insertItemAt( blankline, 0 );

		// The inundation configuration combo gets no blank entry, so its choices are only the data
		// model's configurations.
		mInundationConfigurationComboBox.setModel( new RmaListModel( true, mDataModel.getInundationConfigurations() ) );
		mStructureInventoryComboBox.setModel( new RmaListModel( true, mDataModel.getStructureInventories() ) );
		mStructureInventoryComboBox.insertItemAt( blankline, 0 );
		mAgricultureInventoryComboBox.setModel( new RmaListModel( true, mDataModel.getAgricultureInventories() ) );
		mAgricultureInventoryComboBox.insertItemAt( blankline, 0 );

		mImpactResponseComboBox.setModel( new RmaListModel( true, mDataModel.getImpactResponse() ) );
		mImpactResponseComboBox.insertItemAt( blankline, 0 );

		mWarningIssuanceComboBox.setModel( new RmaListModel( true, mDataModel.getWarningIssuanceScenarios() ) );
		mWarningIssuanceComboBox.insertItemAt( blankline, 0 );
		
		// A null Alternative leaves name and description empty but still loads the combos and the
		// tabs.
		mAlternativeNameTextField.setText( mAlternative != null ? mAlternative.getName() : "" );
		mAlternativeDescriptionField.setText( mAlternative != null ? mAlternative.getDescription() : "" );
		
		// Dependent tabs start disabled. They are re-enabled only by the selection events that the
		// stored selections trigger further down.
		enableLifeLossPanel( false );
		enableAgriculturePanel( false );
		enableUncertaintyPanel( false );

		enableReconstructionPanel( false );

		
		// Tabs are filled after the combos are loaded but before the stored selections are
		// restored.
		for (AlternativePanel alternativePanel : alternativePanels)
		{
			
			// The reconstruction tab additionally receives the data model's no-reconstruction
			// areas before it fills itself.
			if (alternativePanel instanceof AlternativeReconstructionPanel)
			{
				((AlternativeReconstructionPanel)alternativePanel).setNoReconstructionZones( mDataModel.getNoReconstructionAreas() );
			}
			alternativePanel.fillPanel();
		}
		
		// now select the stored items in the combos
		if (mAlternative != null)
		{
			// Clearing first makes the next selection count as a change, so the item listener runs
			// for it. If no item matches, the combo is left with no selection. Warning issuance is
			// restored last, so its event evaluates the life-loss condition with the inundation
			// and structure selections already in place.
			mImpactAreaSetComboBox.setSelectedIndex( -1 );
			selectValue( mImpactAreaSetComboBox, mAlternative.getImpactAreaSetName() );
			mCriticalInfrastructureComboBox.setSelectedIndex( -1 );
			selectValue( mCriticalInfrastructureComboBox, mAlternative.getCriticalInfrastructureName() );
			mInundationConfigurationComboBox.setSelectedIndex( -1 );
			selectValue( mInundationConfigurationComboBox, mAlternative.getInundationConfigurationName() );
			mStructureInventoryComboBox.setSelectedIndex( -1 );
			selectValue( mStructureInventoryComboBox, mAlternative.getStructureInventoryName() );
			mAgricultureInventoryComboBox.setSelectedIndex( -1 );
			selectValue( mAgricultureInventoryComboBox, mAlternative.getAgricultureInventoryName() );
			mImpactResponseComboBox.setSelectedIndex( -1 );
			selectValue( mImpactResponseComboBox, mAlternative.getImpactResponseName() );
			mWarningIssuanceComboBox.setSelectedIndex( -1 );
			selectValue( mWarningIssuanceComboBox, mAlternative.getWarningIssuanceName() );
		}
	}

	public void enableEcamPanel( boolean setting)
	{
		// Requires a tab titled ECAM whose component is an EcamAlterantivePanel. Otherwise
		// indexOfTab gives -1 and getComponentAt throws.
		int ecamtabindex = jTabbedPane1.indexOfTab( "ECAM" );
		EcamAlterantivePanel ecamp = (EcamAlterantivePanel) jTabbedPane1.getComponentAt( ecamtabindex );
		ecamp.enableECAM( setting );
	}
	
	public void enableLifeLossPanel( boolean setting )
	{
			int lltabindex = jTabbedPane1.indexOfTab( LifeLossAlternativePanel.tabName );
			LifeLossAlternativePanel llp = (LifeLossAlternativePanel) jTabbedPane1.getComponentAt( lltabindex );
	}

	public void enableAgriculturePanel( boolean setting )
	{
		// Requires the tab named by AgricultureAlternativePanel.tabName to exist and to hold that
		// panel type. Otherwise the lookup or the cast throws.
		int agtabindex = jTabbedPane1.indexOfTab( AgricultureAlternativePanel.tabName );
		AgricultureAlternativePanel agp = (AgricultureAlternativePanel) jTabbedPane1.getComponentAt( agtabindex );

		agp.enableAgriculture( setting );
	}

	public void enableUncertaintyPanel( boolean setting )
	{
		// The same precondition holds here for the UncertaintyManagerAlternativePanel tab.
		int uncertabindex = jTabbedPane1.indexOfTab( UncertaintyManagerAlternativePanel.tabName );
		UncertaintyManagerAlternativePanel uncerp = (UncertaintyManagerAlternativePanel) jTabbedPane1.getComponentAt( uncertabindex );

		uncerp.enableUncertaintyPanel( setting );
	}

	public void enableReconstructionPanel( boolean setting )
	{
		int reconstructiontabindex = jTabbedPane1.indexOfTab( "Reconstruction" );
		AlternativeReconstructionPanel panel = (AlternativeReconstructionPanel) jTabbedPane1.getComponent( reconstructiontabindex );

		panel.enableReconstructionPanel( setting );
	}

	public void setImpactResponseFilter()
	{
	}

	/**
	 * Only the name field is affected. The description and the combos stay as they are.
	 */
	public void setNameComponentsEnabled( boolean enabled )
	{
		mAlternativeNameTextField.setEnabled( enabled );
	}

	/**
	 * Saves the form GUI components data to the current Alternative
	 */
	public void saveForm() throws IOException
	{
		// save the data to mAlternative
		if (mAlternative != null)
		{
			// Panels save before the header fields, and nothing at all is saved when no
			// Alternative is set.
			for (AlternativePanel alternativePanel : alternativePanels)
			{
				alternativePanel.savePanel();
			}
			
			mAlternative.setName( mAlternativeNameTextField.getText() );
			mAlternative.setDescription( mAlternativeDescriptionField.getText() );
			// Each combo is saved the same way. With no selection the name is "" and the file
			// null. With the blank entry selected, both name and file are null, because
			// EmptyDataObject returns null for each.
			DataModel.DataObject selectedItem = (DataModel.DataObject) mImpactAreaSetComboBox.getSelectedItem();
			String name = (selectedItem != null) ? selectedItem.getName() : "";
			RmaFile file = (selectedItem != null) ? selectedItem.getFile() : null;
			mAlternative.setImpactAreaSet( name, file );
			selectedItem = (DataModel.DataObject) mCriticalInfrastructureComboBox.getSelectedItem();
			name = (selectedItem != null) ? selectedItem.getName() : "";
			file = (selectedItem != null) ? selectedItem.getFile() : null;
			mAlternative.setCriticalInfrastructure( name, file );
			selectedItem = (DataModel.DataObject) mInundationConfigurationComboBox.getSelectedItem();
			name = (selectedItem != null) ? selectedItem.getName() : "";
			file = (selectedItem != null) ? selectedItem.getFile() : null;
			mAlternative.setInundationConfiguration( name, file );
			selectedItem = (DataModel.DataObject) mStructureInventoryComboBox.getSelectedItem();
			name = (selectedItem != null) ? selectedItem.getName() : "";
			file = (selectedItem != null) ? selectedItem.getFile() : null;
			mAlternative.setStructureInventory( name, file );
			selectedItem = (DataModel.DataObject) mAgricultureInventoryComboBox.getSelectedItem();
			name = (selectedItem != null) ? selectedItem.getName() : "";
			file = (selectedItem != null) ? selectedItem.getFile() : null;
			mAlternative.setAgricultureInventory( name, file );
			selectedItem = (DataModel.DataObject) mImpactResponseComboBox.getSelectedItem();
			name = (selectedItem != null) ? selectedItem.getName() : "";
			file = (selectedItem != null) ? selectedItem.getFile() : null;
			mAlternative.setImpactResponse( name, file );
			selectedItem = (DataModel.DataObject) mWarningIssuanceComboBox.getSelectedItem();
			name = (selectedItem != null) ? selectedItem.getName() : "";
			file = (selectedItem != null) ? selectedItem.getFile() : null;
			mAlternative.setWarningIssuanceScenario( name, file );
		}
	}

	/**
	 * Selects the first combo box item whose text equals the given value's text.
	 *
	 * @param comboBox the combo box to select in
	 * @param value the value to select; nothing happens if null
	 */
	@SuppressWarnings("unchecked")
	private void selectValue( JComboBox comboBox, Object value )
	{
		// A null value keeps the current selection, which after the -1 reset in fillForm means no
		// selection.
		if (value == null)
			return;

		ComboBoxModel model = comboBox.getModel();
		// Scans in model order and stops at the first match, so of two items with equal text only
		// the earlier one can be chosen.
		for (int i = 0; i < model.getSize(); i++)
		{
			Object object = model.getElementAt( i );
			// Matching is by toString on both sides, not by equals, so a stored name matches any
			// item whose text equals it. Null model entries are skipped.
			if (object != null && value.toString().equals( object.toString() ))
			{
				comboBox.setSelectedIndex( i );
				return;
			}
		}
	}
	/**
	 * Outside listeners fed by PrivateItemListener in registration order. Like alternativePanels,
	 * it is initialized before the constructor body runs.
	 */
	List<ItemListener> itemListeners = new ArrayList<>();

	/**
	 * Registers an ItemListener to receive the selection events of the combo boxes.
	 *
	 * @param listener The listener to register.
	 */
	public void addItemListener( ItemListener listener )
	{
		// add every different listener but only once
		if (listener != null && !itemListeners.contains( listener ))
			itemListeners.add( listener );
	}
	/**
	 * The Alternative being edited. fillForm reads from it and saveForm writes back into the same
	 * object.
	 */
	Alternative mAlternative;
	DataModel mDataModel;

	/**
	 * Enables/disables child components of a specified Container.
	 *
	 * @param c the Container to process.
	 * @param setting true sets all focusable Container children enabled false sets all focusable c's children disabled.
	 */
	public static void enableChildren( Container c, boolean setting )
	{
		// Walks the tree depth first. A non-focusable child is skipped together with everything
		// inside it.
		Component[] children = c.getComponents();
		for (int ii = 0; ii < children.length; ii++)
		{
			if ( !children[ii].isFocusable())
				continue;

			// A child that is not a Container fails the cast, so it is neither changed nor
			// descended into.
			try
			{
				Container child = (Container) children[ii];
				child.setEnabled( setting );
				enableChildren( child, setting );
			}
			catch (java.lang.ClassCastException e)
			{
			}
		}
	}

	/**
	 * Placeholder row for the combos. Its null file gives a null dataPath in PrivateItemListener,
	 * so selecting it disables the file-dependent tabs.
	 */
	public static class EmptyDataObject implements DataModel.DataObject
	{

		public String getName()
		{
			return null;
		}

		public RmaFile getFile()
		{
			return null;
		}

		public String toString()
		{
			return "";
		}
	}

	/**
	 * Receives ItemListener events from
	 * <ul>
	 * <li>mAgricultureInventoryComboBox</li>
	 * <li>mCriticalInfrastructureComboBox</li>
	 * <li>mImpactAreaSetComboBox</li>
	 * <li>mInundationConfigurationComboBox</li>
	 * <li>mStructureInventoryComboBox</li>
	 * <li>mImpactResponseComboBox</li>
	 * <li>mWarningIssuanceComboBox</li>
	 * </ul>
	 * Passes the events on to the registered item listeners and enables or disables the dependent panels.
	 */
	private class PrivateItemListener implements ItemListener
	{
		/**
		 * Enables/disables the panels
		 *
		 * @param e the selection event
		 */
		public void itemStateChanged( ItemEvent e )
		{
			// Swing sends a DESELECTED event for the old item and a SELECTED one for the new item.
			// Ignoring the first means e.getItem() below is always the newly selected item.
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;


			// pass it on to any item listeners
			for (ItemListener listener : itemListeners)
			{
				listener.itemStateChanged( e );
			}

			// dataPath stays null both for items without a file and for the blank entry. Every
			// enable decision below treats that as not set.
			DataModel.DataObject dataObj = null;
			String dataPath = null;
			Object sourceCombobox = e.getSource();

			Object item = e.getItem();
			
			if (item instanceof DataModel.DataObject)
			{
				dataObj = (DataModel.DataObject) e.getItem();
				dataPath = (dataObj.getFile() != null) ? dataObj.getFile().getPath() : null;
			}
			else
			{
				// Non-DataObject items end here, after the outside listeners have already seen the
				// event.
				System.out.println( "event not a DataObject - source: " + sourceCombobox  );
				return;
			}

			// Sources are matched by equals against each combo field. Only four of the seven
			// combos drive panel state.
			if (sourceCombobox.equals( mAgricultureInventoryComboBox ))
			{
				// The agriculture tab follows whether the chosen inventory has a file.
				if ( dataPath != null )
					enableAgriculturePanel( true );
				else
					enableAgriculturePanel( false );

			}
			else if (sourceCombobox.equals( mStructureInventoryComboBox ))
			{
				// check for both si and ic files
				// lifeloss has the following requirements
				//	1. Warning Issuance has a path.
				//	2. si has a path
				//	3. ic selected does not end with ".ccpIc"

				DataModel.DataObject selectedItem = (DataModel.DataObject) mInundationConfigurationComboBox.getSelectedItem();
				// The other two inputs are read from the combos' current selections, while the
				// structure inventory comes from the event itself.
				RmaFile icfile = (selectedItem != null) ? selectedItem.getFile() : null;
				selectedItem = (DataModel.DataObject) mWarningIssuanceComboBox.getSelectedItem();
				RmaFile wifile = (selectedItem != null) ? selectedItem.getFile() : null;

				// For example, inventory, warning and configuration files that are all present,
				// with the configuration path ending in ".ccpIc", still give false, because the
				// suffix test fails.
				if ((dataPath != null) && (wifile != null) && (icfile != null) && !icfile.getPath().endsWith( ".ccpIc" ))
					enableLifeLossPanel( true );
				else
					enableLifeLossPanel( false );

				// Uncertainty depends only on the structure inventory having a file, whatever the
				// other combos hold.
				if (dataPath == null)
					enableUncertaintyPanel( false );
				else
					enableUncertaintyPanel( true );
			}
			else if (sourceCombobox.equals( mWarningIssuanceComboBox ))
			{
				// Same life-loss test as the structure inventory branch, with the warning issuance
				// file now coming from the event.
				DataModel.DataObject selectedItem = (DataModel.DataObject) mInundationConfigurationComboBox.getSelectedItem();
				RmaFile icfile = (selectedItem != null) ? selectedItem.getFile() : null;
				selectedItem = (DataModel.DataObject) mStructureInventoryComboBox.getSelectedItem();
				RmaFile sifile = (selectedItem != null) ? selectedItem.getFile() : null;


				// lifeloss has the following requirements
				//	1. Warning Issuance has a path.
				//	2. si has a path
				//	3. ic selected does not end with ".ccpIc"
				if ((dataPath != null) && (sifile != null) && (icfile != null) && !icfile.getPath().endsWith( ".ccpIc" ))
					enableLifeLossPanel( true );
				else
					enableLifeLossPanel( false );


			}
			else if (sourceCombobox.equals( mInundationConfigurationComboBox ))
			{
				// For a SELECTED event the combo's selected item is the event's item, so icfile
				// here corresponds to dataPath.
				DataModel.DataObject selectedItem = (DataModel.DataObject) mInundationConfigurationComboBox.getSelectedItem();
				DataModel.DataObject selectedInudationConfiguration = selectedItem;
				RmaFile icfile = (selectedItem != null) ? selectedItem.getFile() : null;
				selectedItem = (DataModel.DataObject) mStructureInventoryComboBox.getSelectedItem();
				RmaFile sifile = (selectedItem != null) ? selectedItem.getFile() : null;
				selectedItem = (DataModel.DataObject) mWarningIssuanceComboBox.getSelectedItem();
				RmaFile wifile = (selectedItem != null) ? selectedItem.getFile() : null;

				// lifeloss has the following requirements
				//	1. Warning Issuance has a path.
				//	2. si has a path
				//	3. ic selected does not end with ".ccpIc"
				if ((wifile != null) && (sifile != null) && (icfile != null) && !icfile.getPath().endsWith( ".ccpIc" ))
					enableLifeLossPanel( true );
				else
					enableLifeLossPanel( false );

				// Reconstruction is decided separately from life loss, by loading the chosen
				// configuration and checking its type.
				boolean enabledReconstruction = false;
				if (selectedInudationConfiguration == null)
					enabledReconstruction = false;
				else
				{
					try
					{
						// The configuration is read from disk each time this combo fires a
						// SELECTED event.
						InundationConfiguration ic = InundationConfigurationLoader.getDefault().loadInundationConfiguration( selectedInudationConfiguration.getFile() );
						if (ic instanceof GridsInundationConfiguration)
						{
							GridsInundationConfiguration gridsIC = (GridsInundationConfiguration) ic;

							// A grids configuration enables reconstruction only when
							// useAgricultureArrival and useAgricultureDuration both return true.
							// If either returns false, the whole expression is false whatever
							// useLifeLossArrival returns.
							enabledReconstruction = (gridsIC.useAgricultureArrival() && gridsIC.useAgricultureDuration()) && (gridsIC.useAgricultureArrival() || gridsIC.useLifeLossArrival());
						}
						else if (ic instanceof CrossSectionsInundationConfiguration)
						{
							// Cross-section and combined grids and cross-section configurations
							// always enable reconstruction, and any other type disables it.
							enabledReconstruction = true;
						}
						else if (ic instanceof GridsCrossSectionsInundationConfiguration)
						{
							enabledReconstruction = true;
						}
						else
							enabledReconstruction = false;
					}
					catch (IOException ioe)
					{
						// A read failure shows the message relative to this editor and leaves the
						// tab disabled.
						enabledReconstruction = false;
						RMAIO.postError( AlternativeEditorPanel.this, ioe.getMessage() );
					}
				}
				// Called in every case, so selecting a different configuration can switch a
				// previously enabled tab off.
				enableReconstructionPanel( enabledReconstruction );
			}
			else if (sourceCombobox.equals( mCriticalInfrastructureComboBox ))
			{
				// nothing to enable
			}
			else if (sourceCombobox.equals( mImpactAreaSetComboBox ))
			{
				// nothing to enable
			}
			else if (sourceCombobox.equals( mImpactResponseComboBox ))
			{
				// nothing to enable
			}
			else
			{
				System.out.println( "some other combobox" );
			}


		}
	}

	/**
	 * Action listener attached to an input combo box. When the selection changes, refills the result combo box with
	 * the items the filter returns for the selected item.
	 */
	private class CascadingComboBoxActionListener implements ActionListener
	{
		/**
		 * Combo whose model is replaced on each action of the input combo.
		 */
		private final JComboBox mResultComboBox;
		private final CascadedDataObjectFilter mFilter;
		
		CascadingComboBoxActionListener( CascadedDataObjectFilter filter, JComboBox resultComboBox )
		{
			mFilter = filter;
			mResultComboBox = resultComboBox;
			
		}

		public void actionPerformed( ActionEvent e )
		{
			// The source is always the input combo this listener was added to in
			// addCascadedComboBoxFilter.
			JComboBox inputComboBox = (JComboBox) e.getSource();
			
			DataModel.DataObject selectedItem = (DataModel.DataObject) inputComboBox.getSelectedItem();
			// The filter may receive null or the blank EmptyDataObject, depending on what the
			// input combo holds.
			List<DataModel.DataObject> list = mFilter.filterDataObjects( selectedItem );
			// The output gets a fresh model built only from the filter's list, so the blank row
			// that fillForm inserted is gone after the first cascade.
			mResultComboBox.setModel( new RmaListModel( false, list ) );
		}
	}
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTabbedPane jTabbedPane1;
	private javax.swing.JComboBox mAgricultureInventoryComboBox;
	private rma.swing.RmaJDescriptionField mAlternativeDescriptionField;
	private javax.swing.JTextField mAlternativeNameTextField;
	private javax.swing.JComboBox mCriticalInfrastructureComboBox;
	private javax.swing.JComboBox mImpactAreaSetComboBox;
	private javax.swing.JComboBox mImpactResponseComboBox;
	private javax.swing.JComboBox mInundationConfigurationComboBox;
	private javax.swing.JComboBox mStructureInventoryComboBox;
	private javax.swing.JComboBox mWarningIssuanceComboBox;

	public void setNoReconstructionDataMaps( List<MapData> mapData  )
	{
	}
	/**
	 * File and display name pair, the argument type of setNoReconstructionDataMaps.
	 */
	public interface MapData
	{
		RmaFile getFile();
		String getName();
		
	}

}
