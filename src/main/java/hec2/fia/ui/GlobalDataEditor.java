/*
 * Dialog that edits one GlobalData record: monetary units, a read-only unit system, and a base
 * year and price index factor for urban and agricultural data. setGlobalData stores the record,
 * pushes a currency display scale of 1 / monetary units value to the dialog and frame classes, and
 * calls fillForm to copy values into the controls. OK and Apply both go through validateAndSet,
 * which writes the controls back, sets the display scale again and calls saveManager. Cancel and
 * window closing only hide or dispose. setGlobalData must run before fillForm, OK or Apply,
 * because each of them dereferences _globalData.
 */
package hec2.fia.ui;

import hec.appInterface.AppDaddy;
import hec.client.WarningDlg;
import hec.data.Parameter;

import hec2.fia.model.GlobalData;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTextField;
import rma.util.NumberFormat;

public class GlobalDataEditor extends RmaJDialog implements ActionListener,ItemListener,FocusListener,
															ChangeListener,PropertyChangeListener {

   /**
    * The record being edited. It stays null until setGlobalData receives a non-null argument, and
    * fillForm and validateAndSet both need it.
    */
   protected GlobalData _globalData = null;

   /**
    * Owner frame kept from the constructor and used as the owner of the dialog built in
    * cmdCancel_Action.
    */
   private Frame _parent;

   protected RmaJTabbedPane notebook;
   JPanel _priceIndices;
   JLabel _monetaryUnitsLbl;
   JLabel _systemUnitsLbl;
   RmaJComboBox _monetaryUnitsCmb;
   RmaJTextField _measurementUnitsCmb;
   JSeparator horizontalLine1;
   JPanel _urbanPanel;
   RmaJTextField _urbanDate;
   JLabel label3;
   JLabel label4;
   JPanel _agPanel;
   RmaJDecimalField _urbanPriceIndex;
   RmaJDecimalField _agPriceIndex;
   RmaJTextField _agDate;
   JLabel label5;
   JLabel label6;
   JLabel label1;
   /**
    * buildControls runs here, so every control field is non-null by the time any other method can
    * be called.
    */
   public GlobalDataEditor(Frame parent, boolean modal) {
      super(parent,modal);
      _parent = parent;
      buildControls();
   }

	public void propertyChange(PropertyChangeEvent e) {}

  public void buildControls() {

	GridBagConstraints gbc = new GridBagConstraints();
	GridBagLayout gridBagLayout = new GridBagLayout();
	getContentPane().setLayout(gridBagLayout);
      setVisible(false);
      setSize(587, 367);
      setDefaultSize(587,367);
      setDefaultSize(587, 367);

      // button flags and command ids of the ButtonCmdPanel
      int buttons = 15;
      // The value 15 combines the flags 1, 2, 4 and 8. The listener below handles command ids 2
      // (Apply), 4 (Cancel) and 8 (OK), and button 1 starts out disabled.
      ButtonCmdPanel cmdPanel = new ButtonCmdPanel(buttons);
      cmdPanel.setButtonEnable(1,false);
      cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
				public void buttonCmdActionPerformed(ActionEvent event) {
					// Dispatch is on the event id, not the source, so each id must match a flag
					// passed to the panel.
					switch(event.getID()) {
						case 2:
							cmdApply_Action(event);
						break;
						case 4:
							cmdCancel_Action(event);
						break;
						case 8:
							cmdOK_Action(event);
							break;
               }
            }   
         });
         gbc.gridx = 0;
         gbc.gridy = 1;
         gbc.gridwidth = 1;
         gbc.gridheight = 1;
         gbc.weightx = 1.0;
         gbc.weighty = 0.0;
         gbc.anchor = GridBagConstraints.SOUTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.insets = RmaInsets.INSETS5555;
         getContentPane().add(cmdPanel,gbc);
      
      
      // The notebook sits in row 0 with weighty 1.0, so it takes all extra height and the button
      // row stays fixed at the bottom.
      notebook = new RmaJTabbedPane();
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = new Insets(10, 5, 5, 5);
      ((GridBagLayout)getContentPane().getLayout()).setConstraints(notebook, gbc);
      getContentPane().add(notebook);
      // Grid for the single tab: row 0 holds the unit label/control pairs in columns 0 to 3, row 1
      // a separator, row 2 the urban panel in columns 0–1 and the agricultural panel in columns
      // 2–3.
      _priceIndices = new JPanel();
	
	  gridBagLayout = new GridBagLayout();
	  _priceIndices.setLayout(gridBagLayout);
      _priceIndices.setVisible(false);
      _priceIndices.setBounds(12, 33, 553, 275);
      notebook.add(_priceIndices, "Global Specs.");
      _monetaryUnitsLbl = new JLabel("Monetary Units:");
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(15, 10, 5, 5);
      ((GridBagLayout)_priceIndices.getLayout()).setConstraints(_monetaryUnitsLbl, gbc);
      
      _priceIndices.add(_monetaryUnitsLbl);
      _systemUnitsLbl = new JLabel("System Units:");
      gbc = new GridBagConstraints();
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(15, 5, 5, 5);
      ((GridBagLayout)_priceIndices.getLayout()).setConstraints(_systemUnitsLbl, gbc);
      
	  _priceIndices.add(_systemUnitsLbl);
      _monetaryUnitsCmb = new RmaJComboBox();
      _monetaryUnitsCmb.setModifiable(true);
      // The item text is parsed back to a number in fillForm, so new entries must be a number with
      // only "$" and "," added.
      _monetaryUnitsCmb.addItem("$1");
      _monetaryUnitsCmb.addItem("$1000");
      _monetaryUnitsCmb.addItem("$100,000");
	  // The default selection is index 1, "$1000". Any IllegalArgumentException from the selection
	  // is ignored.
	  try {
      	_monetaryUnitsCmb.setSelectedIndex(1);
	  } catch(IllegalArgumentException e) {}
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(15, 5, 5, 5);
      gbc.ipadx = 72;
      ((GridBagLayout)_priceIndices.getLayout()).setConstraints(_monetaryUnitsCmb, gbc);
      
	  _priceIndices.add(_monetaryUnitsCmb);
      // Display only: it is disabled and filled by fillForm from the record's unit system, never
      // read back.
      _measurementUnitsCmb = new RmaJTextField();
      _measurementUnitsCmb.setEnabled(false);
      gbc = new GridBagConstraints();
      gbc.gridx = 3;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(15, 5, 5, 5);
      gbc.ipadx = 72;
      ((GridBagLayout)_priceIndices.getLayout()).setConstraints(_measurementUnitsCmb, gbc);
      
	  _priceIndices.add(_measurementUnitsCmb);
      // gridwidth 4 makes the separator span all four columns of row 0.
      horizontalLine1 = new JSeparator();
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 4;
      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = new Insets(5, 5, 0, 5);
      ((GridBagLayout)_priceIndices.getLayout()).setConstraints(horizontalLine1, gbc);
      
	  _priceIndices.add(horizontalLine1);
      // Both sub-panels use weightx 1.0 and gridwidth 2, so any extra width is shared between the
      // urban and agricultural columns.
      _urbanPanel = new JPanel();
	 	gridBagLayout = new GridBagLayout();
		_urbanPanel.setLayout(gridBagLayout);

      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = 2;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = new Insets(5, 5, 30, 5);
      ((GridBagLayout)_priceIndices.getLayout()).setConstraints(_urbanPanel, gbc);
      
	  _priceIndices.add(_urbanPanel);
      _urbanDate = new RmaJTextField();
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(5, 5, 5, 5);
      ((GridBagLayout)_urbanPanel.getLayout()).setConstraints(_urbanDate, gbc);
      
	  _urbanPanel.add(_urbanDate);

      // The year field is in row 1 and the index in row 2, each to the right of its label in
      // column 0.
      _urbanPriceIndex = new RmaJDecimalField();
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(5, 5, 5, 5);
      ((GridBagLayout)_urbanPanel.getLayout()).setConstraints(_urbanPriceIndex, gbc);
     
	  _urbanPanel.add(_urbanPriceIndex);

      label3 = new JLabel("Base Data Year:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 5, 5);
		((GridBagLayout) _urbanPanel.getLayout()).setConstraints(label3, gbc);

		_urbanPanel.add(label3);
      // weighty 1.0 on row 2 gives that row the leftover height, and the NORTHWEST anchor keeps
      // both rows pressed to the top of the panel.
      label4 = new JLabel("Price Index Factor:");
 		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
	  	gbc.weighty = 1.0;	
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 5, 5);
		((GridBagLayout) _urbanPanel.getLayout()).setConstraints(label4, gbc);

      	_urbanPanel.add(label4);
      // Same grid as the urban panel: labels in column 0, year in row 1, price index in row 2.
      _agPanel = new JPanel();
	  	gridBagLayout = new GridBagLayout();
		_agPanel.setLayout(gridBagLayout);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
	  	gbc.weighty = 1.0;	
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 30, 5);
		((GridBagLayout) _priceIndices.getLayout()).setConstraints(_agPanel, gbc);

		_priceIndices.add(_agPanel);


      _agDate = new RmaJTextField();
	  	gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		((GridBagLayout) _agPanel.getLayout()).setConstraints(_agDate, gbc);
	
      	_agPanel.add(_agDate);

      _agPriceIndex = new RmaJDecimalField();
	  	gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
	  	gbc.weighty = 1.0;	
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		((GridBagLayout) _agPanel.getLayout()).setConstraints(_agPriceIndex, gbc);
		
      	_agPanel.add(_agPriceIndex);

      label5 = new JLabel("Price Index Factor:");
	  	gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
	  	gbc.weighty = 1.0;	
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 5, 5);
		((GridBagLayout) _agPanel.getLayout()).setConstraints(label5, gbc);
      	_agPanel.add(label5);
      label6 = new JLabel("Base Data Year:");
	  	gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(5, 5, 5, 5);
		((GridBagLayout) _agPanel.getLayout()).setConstraints(label6, gbc);
      	_agPanel.add(label6);
   	  setTitle("FIA - Global Data Editor");
   
      // Closing the window through the title bar goes to Frame1_WindowClosing.
      SymWindow aSymWindow = new SymWindow();
      addWindowListener(aSymWindow);
      
      // The listener is added only after the default selection is made, so building the form does
      // not mark the dialog modified.
      _monetaryUnitsCmb.addItemListener(this);

      // set the borders of the panels
      _agPanel.setBorder(new TitledBorder("Agricultural Specifications"));
      _urbanPanel.setBorder(new TitledBorder("Urban Specifications"));
      // Enter on the panel acts as OK
      
      _priceIndices.registerKeyboardAction(new ActionListener() {
            // Fires on the release of Enter anywhere inside the tab and saves like the OK button.
            // The null event is never read by cmdOK_Action.
            public void actionPerformed(ActionEvent e) {
               cmdOK_Action(null);
            }
          }, KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0, true ),
                           JPanel.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
   
      registerEnterKey(true);
      registerEscapeKey(true);
   }
   public GlobalDataEditor(Frame parent, String title, boolean modal) {
      this(parent,modal);
      setTitle(title);
   }
   public void setVisible(boolean visible) {
      if (visible) {
         // Centers the dialog over its parent. Example: parent x=100, width=800, dialog width 587
         // gives x = 100 + (400 − 293) = 207.
         Rectangle bounds = getParent().getBounds();
         Rectangle abounds = getBounds();
         setLocation(bounds.x + (bounds.width/2 - abounds.width/2), bounds.y + (bounds.height/2 - abounds.height/2));
      
		 // When an application and workspace exist, the workspace title replaces any title set
		 // earlier, each time the dialog is shown.
		 if(AppDaddy.getApp() != null && AppDaddy.getWorkspace() != null) {
			 String title = AppDaddy.getWorkspace().getTitleName() + " - Global Data Editor";
			 setTitle(title);		
		 }
      }
      super.setVisible(visible);
   }
   public static void main(String args[]) {
   }

   /**
    * Reacts only when the closing window is this dialog.
    */
   class SymWindow extends WindowAdapter {
      public void windowClosing(WindowEvent event) {
         Object object = event.getSource();
         if (object == GlobalDataEditor.this)
            Frame1_WindowClosing(event);
      }
   }

   /**
    * Hides without disposing or writing back, so unsaved edits stay in the controls until the next
    * fillForm.
    */
   void Frame1_WindowClosing(WindowEvent event) {
      setVisible(false);
         
   }
   
   /**
    * Copies the record into the controls. Price indexes are formatted to three decimals, for
    * example 1.5 becomes "1.500".
    */
   public void fillForm() {
      clearForm();
	  _agDate.setText(_globalData.getAgDate());
	  _agPriceIndex.setText(NumberFormat.sprintf("%.3f",_globalData.getAgPriceIndex()));
	  _urbanDate.setText(_globalData.getUrbanDate());
      _urbanPriceIndex.setText(NumberFormat.sprintf("%.3f",_globalData.getUrbanPriceIndex()));
      try {
      	// Removed while the combo is set from code so the selection does not fire itemStateChanged
      	// and mark the form modified.
      	_monetaryUnitsCmb.removeItemListener(this);
      	double units = _globalData.getMonetaryUnitsValue();
      	for(int i = 0; i < _monetaryUnitsCmb.getItemCount(); i++) {
      		String item = String.valueOf(_monetaryUnitsCmb.getItemAt(i));
      		try {
      			// "$100,000" is stripped to "100000" and compared to the stored value. A stored
      			// 1000.0 selects index 1. If nothing matches, the previous selection stays.
      			if(Double.parseDouble(item.replace("$","").replace(",","")) == units) {
      				_monetaryUnitsCmb.setSelectedIndex(i);
      				break;
      			}
      		} catch(NumberFormatException e) {}
      	}
      	// unit system 1 is English
      	if(_globalData.getUnitSystem() == 1)
      	 	_measurementUnitsCmb.setText("English");
      	else
      	 	_measurementUnitsCmb.setText("SI");
      } finally {
      	// Re-added in finally so the listener is restored even if a getter on the record throws.
      	_monetaryUnitsCmb.addItemListener(this);
      }
      // The form now matches the record, so it starts unmodified.
      setModified(false);
   }
   /**
    * Only the four text fields are blanked. The units combo and the unit system text keep their
    * values.
    */
   public void clearForm() {
      _urbanDate.setText("");
      _agPriceIndex.setText("");
      _agDate.setText("");
      _urbanPriceIndex.setText("");
      setModified(false);
   }
   /**
    * Writes every control back to the record with no range checks, then persists it through
    * saveManager. Apply and OK both call this.
    */
   public void validateAndSet() {
	   _globalData.setAgDate(_agDate.getText());
	   _globalData.setAgPriceIndex(_agPriceIndex.getValue());
	   _globalData.setUrbanDate(_urbanDate.getText());
	   _globalData.setUrbanPriceIndex(_urbanPriceIndex.getValue());
       if(_monetaryUnitsCmb.getSelectedItem()!=null) {
      	  // The second argument is always an empty string here.
      	  _globalData.setUnits((String)_monetaryUnitsCmb.getSelectedItem(),"");
	   	  // The scale is recomputed from the newly set units. For "$1000" this gives 1.0/1000 =
	   	  // 0.001. A value of 0 would give Infinity, since double division does not throw.
	   	  RmaJDialog.setDisplayScale(Parameter.PARAMID_CURENCY,1.0/_globalData.getMonetaryUnitsValue());
		  RmaJFrame.setDisplayScale(Parameter.PARAMID_CURENCY,1.0/_globalData.getMonetaryUnitsValue());
      }
	   // Saving comes after all setters and the scale update, so the saved record includes the new
	   // units.
	   _globalData.saveManager();
	   setModified(false);
   }

   public void setModified(boolean modified) {
	  super.setModified(modified);
   }

   /**
    * Discards edits: clears the modified flag, then hides and disposes without touching
    * _globalData.
    */
   void cmdCancel_Action(ActionEvent event) {
   		WarningDlg wd = new WarningDlg(_parent,true);
      	setModified(false);
   		setVisible(false);
   		dispose();
   }
   
   /**
    * The record is flagged modified after being written and saved, and then the dialog is
    * disposed.
    */
   void cmdOK_Action(ActionEvent event) {
   		validateAndSet();
   		_globalData.setModified(true);
   		setModified(false);
   		dispose();
   }
   
	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if(object instanceof ComboBoxEditor)
			setModified(true);
	}   

	public void itemStateChanged(ItemEvent event) {
		Object object = event.getSource();
		if(object == _measurementUnitsCmb || object == _monetaryUnitsCmb)
			setModified(true);
	}

   /**
    * Same write-back as OK, but the record is flagged modified first and the dialog stays open.
    */
   void cmdApply_Action(ActionEvent event) {
   		_globalData.setModified(true);
   		validateAndSet();
      setModified(false);
   }
   
	/**
	 * A null argument is ignored and leaves any earlier record in place. The display scale is set
	 * from the incoming record before the form is filled.
	 */
	public void setGlobalData(GlobalData globalData) {
		if(globalData == null)
			return;
		_globalData = globalData;
		double monetaryValue = _globalData.getMonetaryUnitsValue();
		RmaJDialog.setDisplayScale(Parameter.PARAMID_CURENCY,1.0/monetaryValue);
		RmaJFrame.setDisplayScale(Parameter.PARAMID_CURENCY,1.0/monetaryValue);
		
		fillForm();
	}
	public void focusGained(FocusEvent event) {
	}

	public void focusLost(FocusEvent event) {
	}
	/* Change event for tabbed pane */
	public void stateChanged(ChangeEvent e) {
		// Check to make sure the dialog is really back from being disposed.
		if(!isVisible())
			return;
		// After the visibility guard, tab changes have no further effect here.
		Object object = e.getSource();
		if ( object instanceof JTabbedPane ) {

			JTabbedPane pane = (JTabbedPane) object;
		}
	}

}
