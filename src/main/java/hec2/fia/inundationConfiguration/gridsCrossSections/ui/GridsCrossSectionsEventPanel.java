/*
 * Provides a Swing form for an event's name, its description and six grid file paths. setData
 * copies an event into the fields and keeps a reference to it. configurePanel enables or disables
 * each label and field pair. saveData validates the name and every enabled path, then writes them
 * back into that same event object, throwing an IOException with a user-facing message at the
 * first failure. All six file choosers share a default directory that is read from, and written
 * to, the user Preferences node "SelectedGridFile" under the key "LastDir".
 */
package hec2.fia.inundationConfiguration.gridsCrossSections.ui;

import com.rma.swing.RmaFileChooserField;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;
import hec.gui.AbstractFileChooserField;

import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsEvent;
import hec2.fia.inundationConfiguration.model.EventNameValidator;
import hec2.fia.util.GridFileTypesFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.filechooser.FileFilter;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

import rma.swing.RmaJDescriptionField;

public class GridsCrossSectionsEventPanel extends JPanel {
	private JLabel mDepthVelocityGridLabel;
	private RmaFileChooserField mDepthVelocityGridTextField;
	private JLabel mDescriptionLabel;
	private RmaJDescriptionField mDescriptionTextField;
	private JLabel mInundationGridLabel;
	private RmaFileChooserField mInundationGridTextField;
	private JLabel mNameLabel;
	private JTextField mNameTextField;
	private JLabel mLifeLossDurationGridLabel;
	private RmaFileChooserField mLifeLossDurationGridTextField;
	private JLabel mLifeLossArrivalGridLabel;
	private RmaFileChooserField mLifeLossArrivalGridTextField;
	private JLabel mAgArrivalGridLabel;
	private RmaFileChooserField mAgArrivalGridTextField;
	private JLabel mAgDurationGridLabel;
	private RmaFileChooserField mAgDurationGridTextField;
			
	/**
	 * A single instance is registered on all six choosers, so picking a file in any one of them
	 * moves every chooser's starting directory to that file's folder.
	 */
	private class FileSelectionListener implements FileSelectedListener{

		@Override
		public void fileSelected(FileSelectedEvent event) {
	        AbstractFileChooserField source = (AbstractFileChooserField)event.getSource(); 
	        String text = source.getText();
	        // Empty text or a path that does not exist leaves the default directories and the
	        // stored preference unchanged.
	        if(text == null || text.isEmpty())
	        	return;
	        File f = new File(text);
            if(!f.exists())
                return;
            File parentFile = f.getParentFile();
            mAgArrivalGridTextField.setDefaultPath(parentFile.getAbsolutePath());
            mLifeLossDurationGridTextField.setDefaultPath(parentFile.getAbsolutePath());
            mLifeLossArrivalGridTextField.setDefaultPath(parentFile.getAbsolutePath());
            mInundationGridTextField.setDefaultPath(parentFile.getAbsolutePath());
            mDepthVelocityGridTextField.setDefaultPath(parentFile.getAbsolutePath());
            mAgDurationGridTextField.setDefaultPath(parentFile.getAbsolutePath());

            // The inner class lives in the panel's package, so this resolves to the same
            // preferences node the constructor reads; the choice therefore persists across
            // sessions.
            Preferences p = Preferences.userNodeForPackage(this.getClass());
            p = p.node("SelectedGridFile");
            p.put("LastDir", parentFile.getAbsolutePath());
		}
	}

  
	public GridsCrossSectionsEventPanel() {
		initComponents();
		// Life loss duration is hidden but still set up like the other fields. Validation in
		// saveData follows isEnabled, not visibility, so this field is still checked whenever
		// configurePanel leaves it enabled.
		mLifeLossDurationGridTextField.setVisible(false);
		mLifeLossDurationGridLabel.setVisible(false);
        
        Preferences p = Preferences.userNodeForPackage(this.getClass());
        p = p.node("SelectedGridFile");
		// The value is null until a file has been selected once; that null is passed as the
		// default path to every chooser.
		String defaultPath = p.get("LastDir", null);
        FileSelectionListener listener = new FileSelectionListener();

        GridFileTypesFactory factory = GridFileTypesFactory.getDefault();
        // The same filter list and default filter from the grid file type factory are applied to
        // all six choosers, so they accept the same grid formats.
        List<FileFilter> fileFilters = factory.getFileFilters();
               
        mDepthVelocityGridTextField.setFilters(fileFilters); 
        mDepthVelocityGridTextField.setSelectedFilter(factory.getDefaultFileFilter());
        mDepthVelocityGridTextField.setDefaultPath(defaultPath);
        mDepthVelocityGridTextField.addFileSelectedListener(listener);
                

        mInundationGridTextField.setFilters(fileFilters); 
        mInundationGridTextField.setSelectedFilter(factory.getDefaultFileFilter());
        mInundationGridTextField.setDefaultPath(defaultPath);
        mInundationGridTextField.addFileSelectedListener(listener);
        

        mAgArrivalGridTextField.setFilters(fileFilters); 
        mAgArrivalGridTextField.setSelectedFilter(factory.getDefaultFileFilter());
        mAgArrivalGridTextField.setDefaultPath(defaultPath);
        mAgArrivalGridTextField.addFileSelectedListener(listener);
      
        

        mAgDurationGridTextField.setFilters(fileFilters); 
        mAgDurationGridTextField.setSelectedFilter(factory.getDefaultFileFilter());
        mAgDurationGridTextField.setDefaultPath(defaultPath);
        mAgDurationGridTextField.addFileSelectedListener(listener);
        
        
        mLifeLossArrivalGridTextField.setFilters(fileFilters); 
        mLifeLossArrivalGridTextField.setSelectedFilter(factory.getDefaultFileFilter());
        mLifeLossArrivalGridTextField.setDefaultPath(defaultPath);
        mLifeLossArrivalGridTextField.addFileSelectedListener(listener);
        
        

        mLifeLossDurationGridTextField.setFilters(fileFilters); 
        mLifeLossDurationGridTextField.setSelectedFilter(factory.getDefaultFileFilter());
        mLifeLossDurationGridTextField.setDefaultPath(defaultPath);
        mLifeLossDurationGridTextField.addFileSelectedListener(listener);
	}

	/**
	 * Creates the labels and fields, fills their initial text from the resource bundle, and lays
	 * them out with GroupLayout. The labels share one leading column and the fields a second,
	 * stretchable column. Vertically, the rows run in this order: name, description, inundation,
	 * depth velocity, life loss arrival, life loss duration, agriculture arrival, agriculture
	 * duration.
	 */
	private void initComponents() {
		mNameLabel = new JLabel();
		mDescriptionLabel = new JLabel();
		mInundationGridLabel = new JLabel();
		mDepthVelocityGridLabel = new JLabel();
		mNameTextField = new JTextField();
		mInundationGridTextField = new RmaFileChooserField();
		mDescriptionTextField = new RmaJDescriptionField();
		mDepthVelocityGridTextField = new RmaFileChooserField();
		mLifeLossArrivalGridLabel = new JLabel();
		mLifeLossArrivalGridTextField = new RmaFileChooserField();
		mLifeLossDurationGridTextField = new RmaFileChooserField();
		mLifeLossDurationGridLabel = new JLabel();
		mAgArrivalGridLabel = new JLabel();
		mAgArrivalGridTextField = new RmaFileChooserField();
		mAgDurationGridTextField = new RmaFileChooserField();
		mAgDurationGridLabel = new JLabel();

		// Mnemonics.setLocalizedText takes any mnemonic marker out of the bundle text and sets it
		// as the label's keyboard mnemonic.
		Mnemonics.setLocalizedText(mNameLabel, NbBundle.getMessage(
				GridsCrossSectionsEventPanel.class,
				"GridsCrossSectionsEventPanel.mNameLabel.text")); 
		Mnemonics.setLocalizedText(mDescriptionLabel,
				NbBundle
						.getMessage(GridsCrossSectionsEventPanel.class,
								"GridsCrossSectionsEventPanel.mDescriptionLabel.text")); 
		Mnemonics.setLocalizedText(mInundationGridLabel, NbBundle.getMessage(
				GridsCrossSectionsEventPanel.class,
				"GridsCrossSectionsEventPanel.mInundationGridLabel.text")); 
		Mnemonics.setLocalizedText(mDepthVelocityGridLabel,
				NbBundle
						.getMessage(GridsCrossSectionsEventPanel.class,
								"GridsCrossSectionsEventPanel.mDepthVelocityGridLabel.text")); 

		mNameTextField.setText(NbBundle.getMessage(
				GridsCrossSectionsEventPanel.class,
				"GridsCrossSectionsEventPanel.mNameTextField.text")); 
		mNameTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mNameTextFieldActionPerformed(evt);
			}
		});

		mInundationGridTextField.setText(NbBundle.getMessage(
				GridsCrossSectionsEventPanel.class,
				"GridsCrossSectionsEventPanel.mInundationGridTextField.text")); 

		mDescriptionTextField.setColumns(20);
		mDescriptionTextField.setRows(5);

		mDepthVelocityGridTextField
				.setText(NbBundle
						.getMessage(GridsCrossSectionsEventPanel.class,
								"GridsCrossSectionsEventPanel.mDepthVelocityGridTextField.text")); 

		Mnemonics.setLocalizedText(mLifeLossArrivalGridLabel,
				NbBundle
						.getMessage(GridsCrossSectionsEventPanel.class,
								"GridsCrossSectionsEventPanel.mLifeLossArrivalGridLabel.text")); 

		mLifeLossArrivalGridTextField
				.setText(NbBundle
						.getMessage(GridsCrossSectionsEventPanel.class,
								"GridsCrossSectionsEventPanel.mLifeLossArrivalGridTextField.text")); 

		mLifeLossDurationGridTextField
				.setText(NbBundle
						.getMessage(GridsCrossSectionsEventPanel.class,
								"GridsCrossSectionsEventPanel.mLifeLossDurationGridTextField.text")); 

		Mnemonics.setLocalizedText(mLifeLossDurationGridLabel,
				NbBundle
						.getMessage(GridsCrossSectionsEventPanel.class,
								"GridsCrossSectionsEventPanel.mLifeLossDurationGridLabel.text")); 

		Mnemonics.setLocalizedText(mAgArrivalGridLabel, NbBundle.getMessage(
				GridsCrossSectionsEventPanel.class,
				"GridsCrossSectionsEventPanel.mAgArrivalGridLabel.text")); 

		mAgArrivalGridTextField
				.setText(NbBundle
						.getMessage(GridsCrossSectionsEventPanel.class,
								"GridsCrossSectionsEventPanel.mAgArrivalGridTextField.text")); 

		mAgDurationGridTextField
				.setText(NbBundle
						.getMessage(GridsCrossSectionsEventPanel.class,
								"GridsCrossSectionsEventPanel.mAgDurationGridTextField.text")); 

		Mnemonics.setLocalizedText(mAgDurationGridLabel, NbBundle.getMessage(
				GridsCrossSectionsEventPanel.class,
				"GridsCrossSectionsEventPanel.mAgDurationGridLabel.text")); 

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Name and description sit in their own sequential group with a fixed 51-pixel gap, so
		// their fields start to the right of the name label rather than in the grid-label column.
		layout.setHorizontalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addGap(10, 10, 10)
								.addComponent(mNameLabel)
								.addGap(51, 51, 51)
								.addGroup(
										layout.createParallelGroup(Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(mNameTextField)
																.addContainerGap())
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(mDescriptionTextField,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE).addGap(10, 10, 10))))
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(Alignment.LEADING)
												.addComponent(mInundationGridLabel)
												.addComponent(mDescriptionLabel)
												.addComponent(mDepthVelocityGridLabel)
												.addComponent(mAgDurationGridLabel)
												.addComponent(mAgArrivalGridLabel)
												.addComponent(mLifeLossDurationGridLabel)
												.addComponent(mLifeLossArrivalGridLabel))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(Alignment.LEADING)
												.addComponent(mAgDurationGridTextField,
														GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
												.addComponent(mAgArrivalGridTextField,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(mLifeLossDurationGridTextField,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(mLifeLossArrivalGridTextField,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(mDepthVelocityGridTextField,
														GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
												.addComponent(mInundationGridTextField,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addContainerGap()));
		// Each row is a baseline-aligned pair of label and field; the fields keep their preferred
		// height, and the trailing container gap soaks up extra vertical space.
		layout.setVerticalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(mNameLabel)
												.addComponent(mNameTextField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(mDescriptionLabel)
												.addComponent(mDescriptionTextField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(mInundationGridLabel)
												.addComponent(mInundationGridTextField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(mDepthVelocityGridLabel)
												.addComponent(mDepthVelocityGridTextField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(mLifeLossArrivalGridLabel)
												.addComponent(mLifeLossArrivalGridTextField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(mLifeLossDurationGridLabel)
												.addComponent(mLifeLossDurationGridTextField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addGap(9, 9, 9)
								.addGroup(
										layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(mAgArrivalGridLabel)
												.addComponent(mAgArrivalGridTextField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(Alignment.BASELINE)
												.addComponent(mAgDurationGridLabel)
												.addComponent(mAgDurationGridTextField,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	/**
	 * Pressing Enter in the name field reaches this handler, which does nothing.
	 */
	private void mNameTextFieldActionPerformed(ActionEvent evt) {
	}

	/**
	 * Holds the event passed to setData; saveData mutates this same object, and getData returns
	 * it.
	 */
	GridsCrossSectionsEvent mEvent = null;

	/**
	 * A null event clears every field to an empty string, and any null path on a non-null event
	 * shows as empty. The event reference is kept so that saveData writes back into it.
	 */
	public void setData(GridsCrossSectionsEvent ge) {
		mEvent = ge;
		mNameTextField.setText((mEvent != null ? mEvent.getName() : ""));
		mDescriptionTextField.setText((mEvent != null ? mEvent
				.getDescription() : ""));
		mInundationGridTextField
				.setText((mEvent != null && mEvent.getInundationGridPath() != null ? mEvent
						.getInundationGridPath() : ""));
		mDepthVelocityGridTextField
				.setText(((mEvent != null) && (mEvent.getDepthVelocityGridPath() != null) ? mEvent
						.getDepthVelocityGridPath() : ""));
		mLifeLossArrivalGridTextField
				.setText(((mEvent != null) && (mEvent.getLifeLossArrivalGridPath() != null) ? mEvent
						.getLifeLossArrivalGridPath() : ""));
		mLifeLossDurationGridTextField
				.setText(((mEvent != null) && (mEvent.getLifeLossDurationGridPath() != null) ? mEvent
						.getLifeLossDurationGridPath() : ""));
		mAgArrivalGridTextField
				.setText(((mEvent != null) && (mEvent.getAgricultureArrivalGridPath() != null) ? mEvent
						.getAgricultureArrivalGridPath() : ""));
		mAgDurationGridTextField
				.setText(((mEvent != null) && (mEvent.getAgricultureDurationGridPath() != null) ? mEvent
						.getAgricultureDurationGridPath() : ""));
	}

	/**
	 * Returns the exact reference given to setData, including any changes saveData has already
	 * applied.
	 */
	public GridsCrossSectionsEvent getData() {
		return mEvent;
	}

	/**
	 * Does nothing when no event is set. Otherwise the checks run in field order and stop at the
	 * first failure. Values accepted before that point stay written to the event. For example, a
	 * valid name with the inundation field enabled but empty sets the name and description, then
	 * throws the inundation message.
	 */
	public void saveData() throws IOException {
		if (mEvent != null) {
			// The name is tested with EventNameValidator before anything is written, so an invalid
			// name leaves the event untouched.
			if (EventNameValidator.isValidEventName(mNameTextField.getText())) {
				mEvent.setName(mNameTextField.getText());
			} else {
				throw new IOException(
						"The event name is empty, contains invalid characters (\\ / : * ? \" < > |), or is longer than 255 characters.\n"
								+ "Please revise the event name.");
			}

			mEvent.setDescription(mDescriptionTextField.getText());
			// A disabled field is skipped entirely: its path is neither validated nor copied, and
			// the event keeps its previous value.
			if (mInundationGridTextField.isEnabled()) {
				String path = mInundationGridTextField.getText();
				// A path is accepted only if it is non-empty and exists on disk at save time; a
				// file that was removed after it was chosen is rejected here.
				if (path != null && !path.isEmpty() && new File(path).exists()) {
					mEvent.setInundationGridPath(path);
				} else {
					throw new IOException(
							"The inundation grid is undefined or does not exist.\n"
									+ "Please enter a valid grid file path.");
				}
			}
			if (mDepthVelocityGridTextField.isEnabled()) {
				String path = mDepthVelocityGridTextField.getText();
				if (path != null && !path.isEmpty() && new File(path).exists()) {
					mEvent.setDepthVelocityGridPath(path);
				} else {
					throw new IOException(
							"The depth velocity grid is undefined or does not exist.\n"
									+ "Please enter a valid grid file path.");
				}
			}
			if (mLifeLossArrivalGridTextField.isEnabled()) {
				String path = mLifeLossArrivalGridTextField.getText();
				 if (path != null && !path.isEmpty() && new File(path).exists()) {
					 mEvent.setLifeLossArrivalGridPath(path);
				 } else {
					 throw new IOException(
							 "The life loss arrival grid is undefined or does not exist.\n"
									 + "Please enter a valid grid file path.");
				 }
			}
			if (mLifeLossDurationGridTextField.isEnabled()) {
				String path = mLifeLossDurationGridTextField.getText();
				 if (path != null && !path.isEmpty() && new File(path).exists()) {
					 mEvent.setLifeLossDurationGridPath(path);
				 } else {
					 throw new IOException(
							 "The life loss duration grid is undefined or does not exist.\n"
									 + "Please enter a valid grid file path.");
				 }
			}
			if (mAgArrivalGridTextField.isEnabled()) {
				String path = mAgArrivalGridTextField.getText();
				 if (path != null && !path.isEmpty() && new File(path).exists()) {
					 mEvent.setAgricultureArrivalGridPath(path);
				 } else {
					 throw new IOException(
							 "The ag arrival grid is undefined or does not exist.\n"
									 + "Please enter a valid grid file path.");
				 }
			}
			if (mAgDurationGridTextField.isEnabled()) {
				String path = mAgDurationGridTextField.getText();
				 if (path != null && !path.isEmpty() && new File(path).exists()) {
					 mEvent.setAgricultureDurationGridPath(path);
				 } else {
					 throw new IOException(
							 "The ag duration grid is undefined or does not exist.\n"
									 + "Please enter a valid grid file path.");
				 }
			}
		}
	}
    /**
     * A null config leaves every field's enabled state as it was. Otherwise each flag enables or
     * disables one label and its matching field together. saveData reads those enabled states, so
     * this call decides which grids are required.
     */
    public void configurePanel(ConfigurePanel config) {
        if(config == null)
            return;
        mInundationGridLabel.setEnabled(config.editInunationGridPath);
        mInundationGridTextField.setEnabled(config.editInunationGridPath);
        mDepthVelocityGridLabel.setEnabled(config.editDepthVelocityGridPath);
        mDepthVelocityGridTextField.setEnabled(config.editDepthVelocityGridPath);
        mLifeLossArrivalGridLabel.setEnabled(config.editLifeLossArrivalGridPath);
        mLifeLossArrivalGridTextField.setEnabled(config.editLifeLossArrivalGridPath);
        mLifeLossDurationGridLabel.setEnabled(config.editLifeLossDurationGridPath);
        mLifeLossDurationGridTextField.setEnabled(config.editLifeLossDurationGridPath);
        mAgArrivalGridLabel.setEnabled(config.editAgricultureArrivalGridPath);
        mAgArrivalGridTextField.setEnabled(config.editAgricultureArrivalGridPath);
        mAgDurationGridLabel.setEnabled(config.editAgriulcutreDurationGridPath);
        mAgDurationGridTextField.setEnabled(config.editAgriulcutreDurationGridPath);        
    }

    /**
     * Plain flag holder passed to configurePanel; every flag defaults to true, so an unmodified
     * instance enables all six grid fields.
     */
    public static class ConfigurePanel
    {
      public boolean editInunationGridPath = true;
      public boolean editDepthVelocityGridPath = true;
      public boolean editLifeLossArrivalGridPath = true;
      public boolean editLifeLossDurationGridPath = true;
      public boolean editAgricultureArrivalGridPath = true;
      public boolean editAgriulcutreDurationGridPath = true;
    }
}
