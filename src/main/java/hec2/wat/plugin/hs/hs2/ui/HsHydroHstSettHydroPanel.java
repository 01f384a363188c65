/*
 * Edits the historic hydrograph settings of an HsHydroHst: the ranking location, parameter and
 * duration, the uncertainty method, the serial-correlation season and value, and a list of
 * exceedance probabilities. fillPanel must run first: it stores the model and the alternative, and
 * loads every control from them. Combo changes are written straight into the model's ranking
 * information and passed on to the settings panel, while the uncertainty choice and duration are
 * cached by saveToTable and written by savePanel. Serial-correlation edits are committed when a
 * field loses focus or the checkbox is clicked, and are announced through a property change.
 * Exceedance-probability edits rebuild the table and push the whole list to the settings panel
 * found two containers up.
 */
package hec2.wat.plugin.hs.hs2.ui;

import com.rma.client.Browser;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.model.HistoricTimeSeriesRankingInformation;
import hec2.wat.plugin.hs.hs2.model.HistoricalDssRecordEventProvider;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSettHydroData;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public class HsHydroHstSettHydroPanel
extends JPanel {

	private static final long serialVersionUID = -3000012884648679451L;

	//Hydrological Selection Combo Boxes
	private RmaJComboBox<String> _rankLocCombo;
	/**
	 * Holds only the active parameters of the selected location; resetRankParameterCombo rebuilds
	 * its model each time the location changes.
	 */
	private RmaJComboBox<String> _rankParameterCombo;

	private JLabel _rankDurLabel;
	private RmaJComboBox<Integer> _rankDurCombo;
	private RmaJRadioButton _uncertHistRecRadio;
	private RmaJRadioButton _uncertUserDefRadio;
	private RmaJRadioButton _uncertNoneRadio;


	private JPanel _uncertUserPanel;
	private RmaJIntegerField _uncertUserYORFld;

	private RmaJTable _exceedProbTable;
	private RmaJButton _newExceedProbButton;
	private RmaJButton _delExceedProbButton;
	
	private JLabel _seasonForSerialCorrelationEventRankingLabel;
	private JLabel _startDateForSerialCorrelationEventRankingLabel;
	private JLabel _endDateForSerialCorrelationEventRankingLabel;
	private RmaJCalendarField _startDateForSerialCorrelationEventRankingField;
	private RmaJCalendarField _endDateForSerialCorrelationEventRankingField;
	private JLabel _annualSerialCorrelationLabel;
	private RmaJDecimalField _annualSerialCorrelationField;
	/**
	 * Built at field initialisation rather than in initControls, so it already exists when
	 * buildRankPanel places it and when addListeners wires it.
	 */
	private RmaJCheckBox _useCorrelationInSubSampleCheckbox = new RmaJCheckBox( HydrologicSamplingI18n.getI18n( "HSPanel.Label.UseCorrInSubSample" ).getText() );
	
	/**
	 * Cached by rankLocComboChangedAction and saveToTable; null is stored as "", and
	 * rankLocComboListChangedAction uses it to restore the selection after the location list is
	 * replaced.
	 */
	private String _selRankHydroLocation;
	private String _selRankHydroParameter;
	private int _selRankHydroDuration;


	/**
	 * Holds one of "Historical_Record", "User_Defined" or "None", the same strings fillPanel
	 * matches when loading the model.
	 */
	private String _uncertMethod;
	private int _uncertUserYOR;

	/**
	 * Kept sorted in descending order so a table row index is also an index into this list; the
	 * add, delete and fill methods all rely on that.
	 */
	private List<Double> _sortedEPList = new ArrayList<Double>();
	
	//Panel Containers
	private JPanel _serialCorrRankingPanel;
	/**
	 * This panel and _serialCorrRankingPanel are shown alternately by setUseSerialCorrelation.
	 */
	private JPanel _rankDurPanel;
	
	private HydrologicSamplingAlt _alt;
	/**
	 * Receives location and parameter changes directly; duration and exceedance-probability
	 * changes instead look up the settings panel two containers up.
	 */
	private HsHydroHstSettingsPanel _parent;

	/**
	 * Sorts after plain names because '~' comes after letters and digits in character order, which
	 * prefixHydroList relies on when appending forecast entries.
	 */
	private static final String FCST_PREFIX = "~FCST: ";
	/**
	 * Property name fired by updateSerialCorrelation; listeners receive the model's
	 * serial-correlation data object as the new value.
	 */
	public static final String SERIALCORRELATIONCHANGED = "SerialCorrelationChanged";

	private HsHydroHst _hstData;

	/**
	 * A single instance is shared by the start-date, end-date and correlation fields, so losing
	 * focus on any of them commits all serial-correlation values together.
	 */
	private MySerialCorrelationFieldFocusListener _serialCorrelationListener = new MySerialCorrelationFieldFocusListener();

	/**
	 * The order is fixed: initControls creates every component that addListeners attaches
	 * listeners to.
	 */
	public HsHydroHstSettHydroPanel( HsHydroHstSettingsPanel parent ){
		_parent = parent;
		initControls();
		addListeners();
	}

	private void addListeners() {

		// Swing sends an ItemEvent for both the deselected and the selected item, so this action
		// and setModified run once for each event of a change.
		_rankLocCombo.addItemListener(
				new ItemListener( ) {
					public void itemStateChanged( ItemEvent e ) {
						rankLocComboChangedAction( );
						setModified( true );
					}
				}
				);

		_rankParameterCombo.addItemListener(
				new ItemListener( ) {
					public void itemStateChanged( ItemEvent e ) {
						rankParComboChangedAction( );
						setModified( true );
					}
				}
				);

		_rankDurCombo.addItemListener(
				new ItemListener( ) {
					public void itemStateChanged( ItemEvent e ) {
						rankDurComboChangedAction( );
						setModified( true );
					}
				}
				);

		// One listener serves all three radios, because only the user-defined choice enables the
		// years-of-record field.
		ActionListener alUncert = new ActionListener( ) {
			public void actionPerformed( ActionEvent e ) {
				usrRadioAction( );
			}
		};
		_uncertHistRecRadio.addActionListener( alUncert );
		_uncertUserDefRadio.addActionListener( alUncert );
		_uncertNoneRadio.addActionListener( alUncert);

		_newExceedProbButton.addActionListener(
				new ActionListener( ) {
					public void actionPerformed( ActionEvent e ) {
						newExceedProbAction( );
					}
				}
				);

		_delExceedProbButton.addActionListener(
				new ActionListener( ) {
					public void actionPerformed( ActionEvent e ) {
						delExceedProbAction( );
					}
				}
				);

		_exceedProbTable.getSelectionModel( ).addListSelectionListener(
				new ListSelectionListener( ) {
					public void valueChanged( ListSelectionEvent e ) {
						selExceedProbAction( );
					}
				}
				);
		// The checkbox commits immediately on click, while the date and correlation fields commit
		// on focus loss through the shared listener.
		_useCorrelationInSubSampleCheckbox.addActionListener( e -> updateSerialCorrelation() );
		_startDateForSerialCorrelationEventRankingField.addFocusListener( _serialCorrelationListener );
		_endDateForSerialCorrelationEventRankingField.addFocusListener( _serialCorrelationListener );
		_annualSerialCorrelationField.addFocusListener( _serialCorrelationListener );
	}

	/**
	 * Sorts the caller's list in place, drops null entries and moves forecast names to the end
	 * with FCST_PREFIX added. Example: hydroList ["C","B","A"] with fcstList ["B"] gives
	 * ["A","C","~FCST: B"].
	 */
	private List<String> prefixHydroList(List<String>hydroList, List<String> fcstList) {
		Collections.sort( hydroList);
		int size = hydroList.size( );
		List<String> hList = new ArrayList<String>( size);
		List<String> fList = new ArrayList<String>( size);
		for ( int j = 0; j < size; j++ ){
			String locName = hydroList.get( j );
			if ( locName != null ) {
				if( fcstList.contains( locName ) ) {
					fList.add ( FCST_PREFIX + locName );
				} else {
					hList.add ( locName );
				}
			}
		}
		//append fcst at the end of list; must be prefixed with ~ in order to have
		//non_fcst locations listed first
		hList.addAll( fList );
		return hList;
	}

	 /**
	  * Changes the caller's array in place: when RMAIO.getParam yields a non-empty string for an
	  * element and FCST_PREFIX, that string replaces the element and is also added to the returned
	  * list.
	  */
	 private List<String> parseHydroArray(Object[] hydroArray) {

		List<String> fList  = new ArrayList<String>();

		for (int i=0; i<hydroArray.length; i++){
			String par = RMAIO.getParam (hydroArray[i].toString(), FCST_PREFIX);

			if (!par.equals("")){ //delete FCST_PREFIX
				hydroArray[i] = par;
				fList.add(par);
			}
		}

		return fList;
}

	/**
	 * Does nothing until fillPanel has supplied a model.
	 */
	public void setHydroList( List<String> hList ) {
		//first save hydrographs from panel and use it to rebuild this panel
		if( _hstData == null )
			return;
		// Saving first caches the current selection in _selRankHydroLocation, which
		// rankLocComboListChangedAction then looks up in the new list to keep the same location
		// selected.
		saveToTable( );
		// The combo is filled from the model's hydrograph locations; the hList argument is not
		// read.
		RmaListModel<String> hlModel = new RmaListModel<String>( false, _hstData.getHydrographLocs( ) );
		_rankLocCombo.setModel( hlModel );
		rankLocComboListChangedAction( );
	}

	/**
	 * Reselects the cached location in the new list, falls back to the first entry if it is
	 * missing, and keeps -1 when the list is empty.
	 */
	protected void rankLocComboListChangedAction( ) {
		List<String> hydroList = ( ( RmaListModel<String> ) _rankLocCombo.getModel( ) ).getList( );
		int index;
		//retrieve index
		index = hydroList.indexOf( _selRankHydroLocation );
		if( index == -1 && !hydroList.isEmpty( ) ) {
			index = 0;
		}
		// Selecting the index that is already selected fires no ItemEvent, so the change action is
		// called directly to push the location and rebuild the parameter combo.
		if( _rankLocCombo.getSelectedIndex( ) == index ) {
			//use this to force initialize related fields
			rankLocComboChangedAction( );
		} else {
			_rankLocCombo.setSelectedIndex( index );
		}

		_rankLocCombo.repaint( );
	}
	/**
	 * Needs _hstData and _alt, which fillPanel sets before it touches the combo models.
	 */
	protected void rankLocComboChangedAction( ) {
		_selRankHydroLocation = ( String ) _rankLocCombo.getSelectedItem( );
		if ( _selRankHydroLocation == null )
			_selRankHydroLocation = "";
		// The model is updated before resetRankParameterCombo, so the parameter list is built for
		// the new location.
		_hstData.getHydrographSett( ).getHistoricTimeSeriesRankingInformation().setRankLocation( _selRankHydroLocation );
		_parent.updateRankLoc( _selRankHydroLocation );
		_alt.updateStratificationLocation( _selRankHydroLocation );
		resetRankParameterCombo( );
		setModified( true );
	}

	/**
	 * An empty combo selection gives a null item, which is stored as "" in the model.
	 */
	protected void rankParComboChangedAction( ) {
		_selRankHydroParameter = ( String ) _rankParameterCombo.getSelectedItem( );
		if ( _selRankHydroParameter == null )
			_selRankHydroParameter = "";
		_hstData.getHydrographSett( ).getHistoricTimeSeriesRankingInformation().setRankParameter( _selRankHydroParameter );
		_parent.updateRankPar( _selRankHydroParameter );
		setModified( true );
	}

	/**
	 * Reads the selected Integer and sends it to the settings panel two containers up; the model's
	 * duration is written only by savePanel.
	 */
	protected void rankDurComboChangedAction( ) {
		_selRankHydroDuration = ( Integer ) _rankDurCombo.getSelectedItem( );
		Container parentPanel = getParent( );
		Container grandpaPanel = null;
		if( parentPanel != null )
			grandpaPanel = parentPanel.getParent( );
		// Returns quietly when the panel is not yet placed in a container hierarchy.
		if( grandpaPanel == null )
			return;

		if ( !( grandpaPanel instanceof HsHydroHstSettingsPanel)) {
			System.out.println( "HsHydroHstSettHydroPanel: rankDurComboChangedAction Error: Panel hierarchy error" );
			return;
		}

		HsHydroHstSettingsPanel settPanel = ( HsHydroHstSettingsPanel )grandpaPanel;
		settPanel.updateRankDur( _selRankHydroDuration );
	}

	/**
	 * The user-defined years-of-record panel is enabled only while its radio is selected; the
	 * other two choices leave it disabled.
	 */
	protected void usrRadioAction( ) {
		_uncertUserPanel.setEnabled( _uncertUserDefRadio.isSelected( ) );
	}

	/**
	 * Opens a small dialog to enter one exceedance probability and, on OK, adds it to the sorted
	 * list and refreshes the table.
	 */
	protected void newExceedProbAction( ) {
		final RmaJDialog dialog = new RmaJDialog( Browser.getBrowserFrame( ),
				HydrologicSamplingI18n.getI18n( "HSPanelEP.Title.NewEP" ).getText( ),
				true );

		dialog.setLayout( new GridBagLayout( ) );
		dialog.setIconImage( RmaImage.loadURLImage( this, HydrologicSamplingPlugin.getIconPath( ) ) );

		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;
		JLabel label = HydrologicSamplingI18n.getI18n( "HSPanel.Label.ExcProb" ).createJLabel( );
		gbc.gridx = 0;
		gbc.gridy = 0;;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		dialog.add( label, gbc );

		final RmaJDecimalField newEPFld = new RmaJDecimalField( );
		label.setLabelFor( newEPFld );
		gbc.gridx++;
		gbc.gridy = 0;;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		dialog.add( newEPFld, gbc );

		RmaJPanel buttonPanel = new RmaJPanel( new GridBagLayout( ) );
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		dialog.add( buttonPanel, gbc );

		RmaJButton okButton = new RmaJButton( HydrologicSamplingI18n.getI18n( "HSPanelEP.Label.OK" ).getText( ) );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add( okButton, gbc );

		RmaJButton cancelButton = new RmaJButton( HydrologicSamplingI18n.getI18n( "HSPanelEP.Label.Cancel" ).getText( ) );
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		buttonPanel.add( cancelButton, gbc );

		// The dialog is hidden before the value is checked, so a rejected value closes it and the
		// user has to open it again.
		okButton.addActionListener( 
				new ActionListener( ) {
					public void actionPerformed( ActionEvent e ) {
						dialog.setVisible( false );
						double ep = newEPFld.getValue( );
						// The duplicate check comes first, using Double equality against the
						// values already in the list.
						if( _sortedEPList.contains( ep ) ) {
							JOptionPane.showMessageDialog(
									dialog,
									HydrologicSamplingI18n.getI18n( "HSPane.EPExist.Messg" ).format(
										String.format( "%.4f", ep )
										),
									HydrologicSamplingI18n.getI18n( "HSPane.EPMessg.Title" ).getText( ),
									JOptionPane.ERROR_MESSAGE );
						} else if( Double.isNaN( ep ) || Double.isInfinite( ep ) || ( ep < .0001 ) || ( ep > 1 ) ) {
							// Accepted values lie from 0.0001 to 1 inclusive; NaN and infinities
							// are rejected with the range message.
							JOptionPane.showMessageDialog(
									dialog,
									HydrologicSamplingI18n.getI18n( "HSPane.EPRange.Messg" ).format(
										String.format( "%.4f", ep )
										),
									HydrologicSamplingI18n.getI18n( "HSPane.EPMessg.Title" ).getText( ),
									JOptionPane.ERROR_MESSAGE );
						} else {
							// Example: adding 0.01 to [0.5, 0.1, 0.002] sorts to [0.5, 0.1, 0.01,
							// 0.002], so row 2 is selected after the table is rebuilt.
							_sortedEPList.add( ep );
							Collections.sort( _sortedEPList, Collections.reverseOrder( ) );
							int row = _sortedEPList.indexOf( ep );
							// The table model is rebuilt because buildExceedProbTable fixes the
							// row count when it creates the model.
							buildExceedProbTable( );
							fillExceedProbTable( );
							_exceedProbTable.setSelectedIndices( new int[]{row} );
							setModified( true );
							updateSynthYrsExceedProbs();
						}
					}
				}
				);

		cancelButton.addActionListener( 
				new ActionListener( ) {
					public void actionPerformed( ActionEvent e ) {
						dialog.setVisible( false );
					}
				}
				);


		dialog.pack( );
		// The fixed size replaces the one just computed by pack.
		dialog.setSize( 240, 120 );
		dialog.setLocationRelativeTo( getParent( ) );
		dialog.setVisible( true );

	}

	/**
	 * Deletes the selected exceedance probability, asking first only when the settings panel
	 * reports that the value is in use.
	 */
	protected void delExceedProbAction( ) {
		int row = _exceedProbTable.getSelectedRow( );
		if( row < 0 || row >= _sortedEPList.size( ) ) {
			//should never get here due button enabler
			return;
		}
		double ep = _sortedEPList.get( row );
		// Starts at 0, the value of JOptionPane.YES_OPTION, so an unused value is deleted without
		// a prompt.
		int confirmDelete = 0;
		if( isExceedProbUsed( ep ) ) {
			String warning =
				HydrologicSamplingI18n.getI18n( "HSPane.EPUsed1.Messg" ).format(
						String.format( "%.4f", ep )
						)
				+ HydrologicSamplingI18n.getI18n( "HSPane.EPUsed2.Messg" ).getText( )
				+ HydrologicSamplingI18n.getI18n( "HSPane.EPUsed3.Messg" ).getText( );
			confirmDelete = JOptionPane.showConfirmDialog(
					this,
					warning,
					HydrologicSamplingI18n.getI18n( "HSPane.EPMessg.Title" ).getText( ),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE );
		}
		if( confirmDelete == JOptionPane.YES_OPTION ) {
			_sortedEPList.remove( row );
			buildExceedProbTable( );
			fillExceedProbTable( );
			// Keeps a row selected at the same place or the new last row. Example: three entries,
			// delete row 2, row 1 is selected; emptying the list passes -1.
			_exceedProbTable.setSelectedIndices( new int[]{Math.min( row, _sortedEPList.size( ) - 1 )} );
			setModified( true );
			updateSynthYrsExceedProbs();
		}
	}

	/**
	 * Returns false when the panel is not inside the expected hierarchy, which lets
	 * delExceedProbAction delete without asking.
	 */
	public boolean isExceedProbUsed( double exceedProb ) {

		Container parentPanel = getParent( );
		Container grandpaPanel = null;
		if( parentPanel != null )
			grandpaPanel = parentPanel.getParent( );
		if( grandpaPanel == null )
			return false;

		if ( !( grandpaPanel instanceof HsHydroHstSettingsPanel)) {
			System.out.println( "HsHydroHstSettHydroPanel: isExceedProbUsed Error: Panel hierarchy error" );
			return false;
		}

		HsHydroHstSettingsPanel settPanel = ( HsHydroHstSettingsPanel )grandpaPanel;
		return settPanel.isExceedProbUsed( exceedProb );
	}

	/**
	 * Sends the whole current list to the settings panel found two containers up; returns without
	 * sending when that panel cannot be found.
	 */
	public void updateSynthYrsExceedProbs( ) {
		Container parentPanel = getParent( );
		Container grandpaPanel = null;
		if( parentPanel != null )
			grandpaPanel = parentPanel.getParent( );
		if( grandpaPanel == null )
			return;

		if ( !( grandpaPanel instanceof HsHydroHstSettingsPanel)) {
			System.out.println( "HsHydroHstSettHydroPanel: isExceedProbUsed Error: Panel hierarchy error" );
			return;
		}

		HsHydroHstSettingsPanel settPanel = ( HsHydroHstSettingsPanel )grandpaPanel;
		settPanel.updateSynthYrsExceedProbs( _sortedEPList );
	}

	/**
	 * Enables the delete button only when the selected row maps to an entry in _sortedEPList.
	 */
	protected void selExceedProbAction( ) {
		int row = _exceedProbTable.getSelectedRow( );
		if( row < 0 || row >= _sortedEPList.size( ) ) {
			_delExceedProbButton.setEnabled( false );
		} else {
			_delExceedProbButton.setEnabled( true );
		}
	}

	/**
	 * true marks the containing components modified through RMAUtil; false clears the modified
	 * state of this panel's children.
	 */
	protected void setModified( boolean modified ){
		if( modified ){
			RMAUtil.setParentModified( this );
		}
		else{
			RMAUtil.setChildrenUnmodified( this );
		}
	}

	/**
	 * Stacks the ranking, uncertainty and exceedance-probability panels in one column; only the
	 * last gets vertical weight, so it takes any extra height.
	 */
	private void initControls( ) {
		setLayout( new GridBagLayout( ) );

		GridBagConstraints gbc = new GridBagConstraints( );

		// hydro rankings panel
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		JPanel rankPanel = buildRankPanel( );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty =0;
		gbc.gridwidth = 8;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add( rankPanel, gbc );

		// uncertainty panel
		JPanel uncertPanel = buildUncertPanel( );
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 8;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add( uncertPanel, gbc );

		// Exceedence Probability Table
		JPanel exceedProbPanel = buildExceedProbPanel( );
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 8;
		gbc.fill = GridBagConstraints.BOTH;
		add( exceedProbPanel, gbc );
	}

	/**
	 * Builds the ranking group: the location and parameter row, then the duration panel and the
	 * serial-correlation panel on rows 2 and 3, of which setUseSerialCorrelation shows only one at
	 * a time.
	 */
	private JPanel buildRankPanel( ) {
		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		JPanel hRankPanel = new JPanel( new GridBagLayout( ) );
		hRankPanel.setBorder( BorderFactory.createTitledBorder(
				HydrologicSamplingI18n.getI18n( "HSPanel.Label.RnkHist" ).getText( ) ) );

		//first add location and parameter ranking
		JPanel locationAndParameterRankingPanel = getLocationAndParameterRankingPanel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		hRankPanel.add( locationAndParameterRankingPanel, gbc );

		//2.) next option to choose rank duration
		//Add the label and combo box to a new panel (so those components can be easily collectively hidden)
		_rankDurPanel = new JPanel( new GridBagLayout( ) );
		_rankDurLabel = HydrologicSamplingI18n.getI18n( "HSPanel.Label.RnkDur" ).createJLabel( );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		_rankDurPanel.add( _rankDurLabel, gbc );

		_rankDurCombo = new RmaJComboBox( );
		_rankDurCombo.setPreferredSize( new Dimension( 50, 24 ) );
		_rankDurCombo.setMinimumSize( new Dimension( 50, 24 ) );

		// The choices come from HistoricTimeSeriesRankingInformation.getRankDurTableI; 3 is
		// selected before any model is loaded, and fillPanel then selects the saved duration.
		RmaListModel<Integer> durModel = new RmaListModel<Integer>( false, HistoricTimeSeriesRankingInformation.getRankDurTableI( ) );
		_rankDurCombo.setModel( durModel );
		_rankDurCombo.setSelectedItem( new Integer( 3 ) );
		_rankDurLabel.setLabelFor( _rankDurCombo );
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		_rankDurPanel.add( _rankDurCombo, gbc );

		//Add the label and combo box to a new panel (so those components can be easily collectively hidden)
		_serialCorrRankingPanel = new JPanel( new GridBagLayout() );
		_seasonForSerialCorrelationEventRankingLabel = HydrologicSamplingI18n.getI18n( "HSPanel.Label.SeasonForEventRank" ).createJLabel( );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_serialCorrRankingPanel.add( _seasonForSerialCorrelationEventRankingLabel, gbc );

		_startDateForSerialCorrelationEventRankingLabel = HydrologicSamplingI18n.getI18n( "HSPanel.Label.StartForEventRank" ).createJLabel( );
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		_serialCorrRankingPanel.add( _startDateForSerialCorrelationEventRankingLabel, gbc );

		// Both season fields use a day-month pattern with no year, so start and end are only a day
		// of the year.
		_startDateForSerialCorrelationEventRankingField = new RmaJCalendarField( "DDMMM", "01Jan" );
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_serialCorrRankingPanel.add( _startDateForSerialCorrelationEventRankingField, gbc );
		_startDateForSerialCorrelationEventRankingLabel.setLabelFor( _startDateForSerialCorrelationEventRankingField );

		_endDateForSerialCorrelationEventRankingLabel = HydrologicSamplingI18n.getI18n( "HSPanel.Label.EndForEventRank" ).createJLabel( );
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		_serialCorrRankingPanel.add( _endDateForSerialCorrelationEventRankingLabel, gbc );

		_endDateForSerialCorrelationEventRankingField = new RmaJCalendarField( "DDMMM", "01Jan" );
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_serialCorrRankingPanel.add( _endDateForSerialCorrelationEventRankingField, gbc );
		_endDateForSerialCorrelationEventRankingLabel.setLabelFor( _endDateForSerialCorrelationEventRankingField );

		_annualSerialCorrelationLabel = HydrologicSamplingI18n.getI18n( "HSPanel.Label.AnnualSerialCorr" ).createJLabel( );
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		_serialCorrRankingPanel.add( _annualSerialCorrelationLabel, gbc );

		_annualSerialCorrelationField = new RmaJDecimalField( );
		// The field is bounded to 0.0 through 1.0.
		_annualSerialCorrelationField.setMinValue( 0.0 );
		_annualSerialCorrelationField.setMaxValue( 1.0 );
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_serialCorrRankingPanel.add( _annualSerialCorrelationField, gbc );
		_annualSerialCorrelationLabel.setLabelFor( _annualSerialCorrelationField );
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_serialCorrRankingPanel.add( _useCorrelationInSubSampleCheckbox, gbc );
		_useCorrelationInSubSampleCheckbox.setToolTipText( HydrologicSamplingI18n.getI18n( "HSPanel.Label.UseCorrInSubSampleTT" ).getText() );
		
		// Insets are cleared so the two nested panels line up with the location row without extra
		// padding.
		gbc.insets = RmaInsets.INSETS0000;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		hRankPanel.add( _rankDurPanel, gbc );

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		hRankPanel.add( _serialCorrRankingPanel, gbc );

		return hRankPanel;
	}

	/**
	 * Places the location label, location combo, parameter label and parameter combo in one row;
	 * the two combos take the horizontal weight.
	 */
	private JPanel getLocationAndParameterRankingPanel() {
		//create panel to house location and parameter ranking options
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.insets = RmaInsets.INSETS5005;

		JLabel label = HydrologicSamplingI18n.getI18n( "HSPanel.Label.RnkLoc" ).createJLabel( );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add( label, gbc );

		gbc.insets = RmaInsets.INSETS5505;
		gbc.gridx = 1;
		_rankLocCombo = new RmaJComboBox<String>( );
		_rankLocCombo.setPreferredSize( new Dimension( 200, 24 ) );
		_rankLocCombo.setMinimumSize( new Dimension( 200, 24 ) );
		label.setLabelFor( _rankLocCombo );

		gbc.gridx = 1;
		gbc.weightx = 1;
		panel.add( _rankLocCombo, gbc );

		label = HydrologicSamplingI18n.getI18n( "HSPanel.Label.RnkPar" ).createJLabel( );
		gbc.gridx = 2;
		gbc.weightx = 0;
		panel.add( label, gbc );

		_rankParameterCombo = new RmaJComboBox<String>( );
		_rankParameterCombo.setPreferredSize( new Dimension( 200, 24 ) );
		_rankParameterCombo.setMinimumSize( new Dimension( 200, 24 ) );
		label.setLabelFor( _rankParameterCombo );

		gbc.gridx = 3;
		gbc.weightx = 1;
		gbc.insets = RmaInsets.INSETS5500;
		panel.add( _rankParameterCombo, gbc );

		return panel;
	}

	/**
	 * Builds the uncertainty radios in one ButtonGroup so exactly one can be chosen, with the
	 * years-of-record field beside the user-defined radio.
	 */
	private JPanel buildUncertPanel( ) {
		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.anchor = GridBagConstraints.NORTHWEST;
		
		JPanel uncertPanel = new JPanel( new GridBagLayout( ) );
		uncertPanel.setBorder( BorderFactory.createTitledBorder(
				HydrologicSamplingI18n.getI18n( "HSPanel.Label.UncrtMeth" ).getText( ) ) );

		_uncertNoneRadio = new RmaJRadioButton(
				HydrologicSamplingI18n.getI18n( "HSPanel.Radio.UncrtNone" ).getText( ) );
		// None is the initial choice, so the years-of-record panel starts disabled.
		_uncertNoneRadio.setSelected( true );

		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		uncertPanel.add( _uncertNoneRadio, gbc );

		_uncertUserDefRadio = new RmaJRadioButton(
				HydrologicSamplingI18n.getI18n( "HSPanel.Radio.UncrtUDef" ).getText( ) );
		_uncertUserDefRadio.setSelected( false );

		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		uncertPanel.add( _uncertUserDefRadio, gbc );

		_uncertUserPanel = new EnabledJPanel( new GridBagLayout( ) );
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		uncertPanel.add( _uncertUserPanel, gbc );

		_uncertHistRecRadio = new RmaJRadioButton(
				HydrologicSamplingI18n.getI18n( "HSPanel.Radio.UncrtHRec" ).getText( ) );
		_uncertHistRecRadio.setSelected( false );

		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		uncertPanel.add( _uncertHistRecRadio, gbc );

		// The historical-record radio stays in the group but is hidden, so it is selected only by
		// fillPanel.
		_uncertHistRecRadio.setVisible( false );

		ButtonGroup bg = new ButtonGroup( );

		bg.add( _uncertNoneRadio );
		bg.add( _uncertUserDefRadio );
		bg.add( _uncertHistRecRadio );

		_uncertUserYORFld = new RmaJIntegerField( );
		// The years of record must be at least 1.
		_uncertUserYORFld.setMinValue( 1 );
		_uncertUserYORFld.setPreferredSize( new Dimension( 50, 24 ) );
		_uncertUserYORFld.setMinimumSize( new Dimension( 50, 24 ) );
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		_uncertUserPanel.add( _uncertUserYORFld, gbc );

		// Syncs the enabled state of the user panel with the initial radio choice.
		usrRadioAction( );

		return uncertPanel;
	}

	private JPanel buildExceedProbPanel( ) {
		GridBagConstraints gbc = new GridBagConstraints( );
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		JPanel exceedProbPanel = new JPanel( new GridBagLayout( ) );
		exceedProbPanel.setBorder( BorderFactory.createTitledBorder(
				HydrologicSamplingI18n.getI18n( "HSPanel.Label.ExceedProbs" ).getText( ) ) );

		// Sizes the scroll viewport to 250 pixels wide and five rows high.
		_exceedProbTable = new HsJTable( this ) {
			public Dimension getPreferredScrollableViewportSize( ) {
				return new Dimension( 250, 5 * getRowHeight( ) );
			}
		};
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		exceedProbPanel.add( ( ( HsJTable )_exceedProbTable ).getScrollPane( ), gbc );

		_newExceedProbButton = new RmaJButton(
				HydrologicSamplingI18n.getI18n( "HSPanel.Label.NewEP" ).getText( ) );
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NORTHWEST;
		exceedProbPanel.add( _newExceedProbButton, gbc );

		_delExceedProbButton = new RmaJButton(
				HydrologicSamplingI18n.getI18n( "HSPanel.Label.DelEP" ).getText( ) );
		gbc.gridx++;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NORTHWEST;
		exceedProbPanel.add( _delExceedProbButton, gbc );

		return exceedProbPanel;
	}

	/**
	 * Loads the model into every control and keeps hstData and alt for later combo actions.
	 */
	public void fillPanel( HsHydroHst hstData, HydrologicSamplingAlt alt ) {//alternative is used to update the stratification location
		// Both references are assigned before the combo models change, because the item listeners
		// fired by those changes use them.
		_alt = alt;
		_hstData = hstData;
		List<String> hydroList = hstData.getHydrographLocs( );
		Collections.sort( hydroList );
		HsHydroHstSettHydroData sett = hstData.getHydrographSett( );
		RmaListModel<String> hlModel = new RmaListModel<String>( false, _hstData.getHydrographLocs( ) );
		_rankLocCombo.setModel( hlModel );
		_rankLocCombo.setSelectedItem( sett.getHistoricTimeSeriesRankingInformation().getRankLocation( ) );
		_rankParameterCombo.setSelectedItem( sett.getHistoricTimeSeriesRankingInformation().getRankParameter( ) );
		_rankDurCombo.setSelectedItem( sett.getHistoricTimeSeriesRankingInformation().getRankDuration( ) );
		// Rebuilds the parameter list for the location just selected, keeping the saved parameter
		// when it is still active there.
		resetRankParameterCombo( );
		//serial correlation
		_startDateForSerialCorrelationEventRankingField.setDate( hstData.getSerialCorrelationData().getStartDate().getJavaDate( 0 ) );
		_endDateForSerialCorrelationEventRankingField.setDate( hstData.getSerialCorrelationData().getEndDate().getJavaDate( 0 ) );
		_annualSerialCorrelationField.setValue( hstData.getSerialCorrelationData().getSerialCorrelationValue() );
		_useCorrelationInSubSampleCheckbox.setSelected( hstData.getSerialCorrelationData().isApplySerialCorrelationToSubSample() );
		
		String uMethod = sett.getUncertMethod( );
		// The strings match case-insensitively; any other value selects the historical-record
		// radio.
		if( "Historical_Record".equalsIgnoreCase( uMethod ) ) {
			_uncertHistRecRadio.setSelected( true );
		} else if( "User_Defined".equalsIgnoreCase( uMethod ) ) {
			_uncertUserDefRadio.setSelected( true );
			_uncertUserYORFld.setValue( sett.getUncertUserYOR( ) );
		} else	if( "None".equalsIgnoreCase( uMethod ) ) {
			_uncertNoneRadio.setSelected( true );
		} else {
			//Default to Historical Record
			_uncertHistRecRadio.setSelected( true );
		}
		// Brings the years-of-record panel's enabled state in line with the radio just chosen,
		// since setSelected fires no action events.
		usrRadioAction( );
		// From here on add and delete edit this list, and savePanel writes it back to the model.
		_sortedEPList = sett.getExceedProbList( );
		buildExceedProbTable( );
		fillExceedProbTable( );
	}

	/**
	 * Rebuilds the parameter choices from the active providers recorded for the selected location
	 * in the hydrograph history.
	 */
	private void resetRankParameterCombo( ) {
		Object prevSelection = _rankParameterCombo.getSelectedItem( );
		List <String> availableParameters = new ArrayList<String>( );
		if( _selRankHydroLocation != null ) {
			LinkedHashMap<String, HistoricalDssRecordEventProvider> currentLocationMap = _hstData.getHydrographHist().getLocationAndParameterSettings().get(_selRankHydroLocation);
			if( currentLocationMap != null ) {
				for( HistoricalDssRecordEventProvider par : currentLocationMap.values() ) {
					if( par.isActive() ) availableParameters.add(par.getParameter());
				}
			}
		}
		RmaListModel<String> hlModel = new RmaListModel<String>(false , availableParameters );
		_rankParameterCombo.setModel( hlModel );
		// Preference order for the new selection: the parameter saved in the model, then the
		// previous combo selection, then the first entry; an empty list leaves nothing selected.
		String settingsPar = _hstData.getHydrographSett( ).getHistoricTimeSeriesRankingInformation().getRankParameter( );
		// First check settings
		if( settingsPar != null && availableParameters.contains( settingsPar ) ) {
			_rankParameterCombo.setSelectedItem( settingsPar );
		} else if( availableParameters.contains( prevSelection ) )
			_rankParameterCombo.setSelectedItem( prevSelection );
		else if( !availableParameters.isEmpty( ) )
			_rankParameterCombo.setSelectedIndex( 0 );
	}

	/**
	 * Creates a fresh model with one row per exceedance probability, so it must run before
	 * fillExceedProbTable whenever the list size changes.
	 */
	private void buildExceedProbTable( ) {
		int size = _sortedEPList == null ? 0:_sortedEPList.size( );

		String[] colHeaders = {
				HydrologicSamplingI18n.getI18n( "HSPanel.Label.SynTblExP" ).getText( ),
				HydrologicSamplingI18n.getI18n( "HSPanel.Label.SynTblPer" ).getText( ),
		};

		boolean[] editable = {false, false, };
		int[] widths = {50, 50, };

		RmaTableModel tableModel = new RmaTableModel( colHeaders, size, editable, null );
		_exceedProbTable.setModel( tableModel );
		// Column 0 shows probabilities with four decimals, the same precision used in the dialog
		// messages.
		_exceedProbTable.getColumnModel( ).getColumn( 0 ).setCellRenderer( new DecimalCellRenderer( 4 ) );
		_exceedProbTable.setColumnWidths( widths );
		_exceedProbTable.setAddRemoveEnabled( false );
		_exceedProbTable.setMlHeaderRenderer( );
	}

	/**
	 * Writes each probability and its return period into the row of the same index, keeping the
	 * table in the list's descending order.
	 */
	private void fillExceedProbTable( ) {
		_exceedProbTable.clearCells( );
		if( _sortedEPList == null )
			return;
		int size = _sortedEPList == null ? 0:_sortedEPList.size( );
		for ( int i = 0; i < size; i++ ) {
			double ep = _sortedEPList.get( i );
			_exceedProbTable.setValueAt( ep, i, 0 );
			// The return period comes from HsHydroHstSettHydroData.getReturnPeriodFromExceedProb
			// for that row's probability.
			_exceedProbTable.setValueAt( HsHydroHstSettHydroData.getReturnPeriodFromExceedProb( ep ), i, 1 );
		}
		// A rebuilt model can change what is selected, so the delete button state is recalculated
		// here.
		selExceedProbAction( );
	}

	/**
	 * Writes the cached selections, the exceedance list and the serial-correlation values into
	 * hstData; it always returns true.
	 */
	public boolean savePanel( HsHydroHst hstData ) {
		// Refreshes the cached fields from the widgets first, so the values written below match
		// what is shown.
		saveToTable( );
		HsHydroHstSettHydroData sett = hstData.getHydrographSett( );
		sett.getHistoricTimeSeriesRankingInformation().setRankLocation( _selRankHydroLocation );
		sett.getHistoricTimeSeriesRankingInformation().setRankParameter( _selRankHydroParameter );
		sett.getHistoricTimeSeriesRankingInformation().setRankDuration( _selRankHydroDuration );
		sett.setUncertMethod( _uncertMethod );
		sett.setUncertUserYOR( _uncertUserYOR );
		sett.setExceedProbList( _sortedEPList );
		//serial correlation
		hstData.getSerialCorrelationData().setStartDate( _startDateForSerialCorrelationEventRankingField.getText() );
		hstData.getSerialCorrelationData().setEndDate( _endDateForSerialCorrelationEventRankingField.getText() );
		hstData.getSerialCorrelationData().setSerialCorrelationValue( _annualSerialCorrelationField.getValue() );
		return true;
	}

	/**
	 * Copies the combo and radio states into the cached fields that savePanel writes out.
	 */
	protected void saveToTable( ) {
		_selRankHydroLocation = ( String ) _rankLocCombo.getSelectedItem( );
		if ( _selRankHydroLocation == null ) {
			_selRankHydroLocation = "";
		}

		_selRankHydroParameter = ( String ) _rankParameterCombo.getSelectedItem( );
		if ( _selRankHydroParameter == null ) {
			_selRankHydroParameter = "";
		}
		_selRankHydroDuration = ( Integer ) _rankDurCombo.getSelectedItem( );

		if ( _uncertHistRecRadio.isSelected( ) ) {
			_uncertMethod = "Historical_Record";
		} else if ( _uncertUserDefRadio.isSelected( ) ) {
			_uncertMethod = "User_Defined";
		} else if ( _uncertNoneRadio.isSelected( ) ) {
			_uncertMethod = "None";
		} else {
			_uncertMethod = "Historical_Record";
		}
		_uncertUserYOR = _uncertUserYORFld.getValue( );
	}
	
	/**
	 * Commits the serial-correlation fields and checkbox into the model and notifies listeners.
	 */
	private void updateSerialCorrelation() {
		_hstData.getSerialCorrelationData().setStartDate( _startDateForSerialCorrelationEventRankingField.getText() );
		_hstData.getSerialCorrelationData().setEndDate( _endDateForSerialCorrelationEventRankingField.getText() );
		_hstData.getSerialCorrelationData().setSerialCorrelationValue( _annualSerialCorrelationField.getValue() );
		_hstData.getSerialCorrelationData().setApplySerialCorrelationToSubSample( _useCorrelationInSubSampleCheckbox.isSelected() );
		// Passing null as the old value makes the event fire even when the values are unchanged.
		this.firePropertyChange( SERIALCORRELATIONCHANGED, null, _hstData.getSerialCorrelationData() );
	}
	
	private class MySerialCorrelationFieldFocusListener implements FocusListener {

		@Override
		public void focusGained( FocusEvent e ) {
			//do nothing
		}

		@Override
		public void focusLost( FocusEvent e ) {
			// Focus loss is the only trigger for the date and correlation fields, so a typed value
			// reaches the model once focus moves elsewhere.
			updateSerialCorrelation();
		}
		
	}
	
	/**
	 * Shows the serial-correlation ranking controls instead of the ranking-duration controls when
	 * true, and the reverse when false.
	 */
	public void setUseSerialCorrelation(boolean useSerialCorrelation) {
		_serialCorrRankingPanel.setVisible(useSerialCorrelation);
		_rankDurPanel.setVisible(!useSerialCorrelation);
	}
	/** The row height of the exceedance probability table. */
	public int getRowHeight()
	{
		// Reads the exceedance table's current row height.
		return _exceedProbTable.getRowHeight();
	}
}
