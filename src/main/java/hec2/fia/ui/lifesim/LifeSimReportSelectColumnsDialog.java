/*
 * Shows a modal column chooser for a report. Check boxes pick which age groups (under 65, over 65,
 * total), which value types (percentage, number of people) and which of twelve two-hourly times to
 * show. The inner SelectedReportColumns object holds the last committed choice.
 * getSelectedReportColumns copies the check boxes into that object. Cancel copies the object back
 * onto the check boxes. OK notifies every registered OkButtonListener and then hides the dialog,
 * so listeners can read the current boxes while it is still visible. The main method opens the
 * dialog alone for a quick look at the form.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.TimeOfDay;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTitledSeparator;

/**
 * All form state lives in the check boxes. The only other state is the mSelectedReportColumns
 * snapshot and the list of OK listeners, and both persist for as long as the dialog object is kept
 * and reused.
 */
public class LifeSimReportSelectColumnsDialog extends JDialog {
	/**
	 * Holds the column choice as plain public fields. Being an inner class, each instance belongs
	 * to one dialog. The dialog keeps a single instance and overwrites it in place rather than
	 * creating a new one per read.
	 */
	public class SelectedReportColumns {
		/**
		 * Filled in chronological order (12 AM through 10 PM) by getSelectedReportColumns,
		 * whatever order the boxes were ticked in. It is empty when no time box is checked.
		 */
		public List<TimeOfDay> mSelectedTimeOfDay = new ArrayList<TimeOfDay>();
		public boolean showPercentage=true;
		public boolean showNumberOfPeople=true;
		public boolean showUnder65=true;
		public boolean showOver65=true;
		/**
		 * Unlike the other flags this starts false, matching the Total box, which is the only age
		 * or type box not preselected in initComponents.
		 */
		public boolean showTotal=false;
		
		/**
		 * These defaults mirror the initial check box states (2 AM and 2 PM ticked, every flag but
		 * Total on). So pressing Cancel before any read of the selection restores the form exactly
		 * as built.
		 */
		public SelectedReportColumns() {
			mSelectedTimeOfDay.add(TimeOfDay.TWO_AM);
			mSelectedTimeOfDay.add(TimeOfDay.TWO_PM);
		}
	}
    /**
     * Last committed selection. It changes only inside getSelectedReportColumns, and
     * resetForToLastState reads it to undo edits.
     */
    SelectedReportColumns mSelectedReportColumns = new SelectedReportColumns();


    /**
     * Creates new form LifeSimReportSelectColumnsDialog
     */
    public LifeSimReportSelectColumnsDialog(java.awt.Frame parent, boolean modal) {
        // The modal flag passed here decides whether showing the dialog blocks the caller until it
        // is hidden.
        super(parent, modal);
        // Must run after super so the dialog's content pane exists for the layouts. It also ends
        // with pack, so the dialog has its preferred size before anyone shows it.
        initComponents();
    }

    /**
     * Callback run when OK is pressed. It takes no arguments, so an implementation pulls the
     * choice itself, typically through getSelectedReportColumns.
     */
    public interface OkButtonListener {
    	public void okButtonPressed();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any is configured or laid out, because the GroupLayout
        // calls below refer to all of them at once.
        jCheckBox11 = new JCheckBox();
        mUnder65Check = new JCheckBox();
        mOver65CheckBox = new JCheckBox();
        mTotalCheckBox = new JCheckBox();
        jXTitledSeparator1 = new JXTitledSeparator();
        jXTitledSeparator2 = new JXTitledSeparator();
        mPercentageCheckBox = new JCheckBox();
        mNumberOfPeopleCheckBox = new JCheckBox();
        jXTitledSeparator3 = new JXTitledSeparator();
        jPanel1 = new JPanel();
        m12AMCheckBox = new JCheckBox();
        m2AMCheckBox = new JCheckBox();
        m4AMCheckBox = new JCheckBox();
        m6AMCheckBox = new JCheckBox();
        m8AMCheckBox = new JCheckBox();
        m10AMCheckBox = new JCheckBox();
        m12PMCheckBox = new JCheckBox();
        m2PMCheckBox = new JCheckBox();
        m4PMCheckBox = new JCheckBox();
        m6PMCheckBox = new JCheckBox();
        m8PMCheckBox = new JCheckBox();
        m10PMCheckBox = new JCheckBox();
        mSelectAllButton = new JButton();
        mUnselectAll = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();

        jCheckBox11.setText("jCheckBox11");

        // Closing from the title bar runs neither button handler. No OK listener is notified and
        // the boxes are not reset to the snapshot, though the dialog is disposed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Show/Hide Columns");

        // Preselected states here must stay in step with the SelectedReportColumns defaults, or
        // Cancel on a fresh dialog would change what the user first saw.
        mUnder65Check.setSelected(true);
        mUnder65Check.setText("Under 65");

        mOver65CheckBox.setSelected(true);
        mOver65CheckBox.setText("Over 65");

        mTotalCheckBox.setText("Total");
        mTotalCheckBox.setName("");

        jXTitledSeparator1.setTitle("Type");

        jXTitledSeparator2.setTitle("Age");

        mPercentageCheckBox.setSelected(true);
        mPercentageCheckBox.setText("Percentage");

        mNumberOfPeopleCheckBox.setSelected(true);
        mNumberOfPeopleCheckBox.setText("Number of People");

        jXTitledSeparator3.setTitle("Time");

        m12AMCheckBox.setText("12:00 AM");

        // 2 AM and 2 PM are the only times ticked at start, matching the two entries the snapshot
        // constructor adds.
        m2AMCheckBox.setSelected(true);
        m2AMCheckBox.setText("2:00 AM");

        m4AMCheckBox.setText("4:00 AM");

        m6AMCheckBox.setText("6:00 AM");

        m8AMCheckBox.setText("8:00 AM");

        m10AMCheckBox.setText("10:00 AM");

        m12PMCheckBox.setText("12:00 PM");

        m2PMCheckBox.setSelected(true);
        m2PMCheckBox.setText("2:00 PM");

        m4PMCheckBox.setText("4:00 PM");

        m6PMCheckBox.setText("6:00 PM");

        m8PMCheckBox.setText("8:00 PM");

        m10PMCheckBox.setText("10:00 PM");

        mSelectAllButton.setText("Select All");
        // The anonymous listeners only forward to private handler methods, so the behaviour lives
        // in those methods further down.
        mSelectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mSelectAllButtonActionPerformed(evt);
            }
        });

        mUnselectAll.setText("Unselect All");
        mUnselectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mUnselectAllActionPerformed(evt);
            }
        });

        // Lays out the time boxes in two columns, AM on the left and PM on the right. Each row
        // pairs the same hour, for example 4:00 AM beside 4:00 PM, and the select buttons sit
        // below.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(m12AMCheckBox)
                                .addComponent(m2AMCheckBox))
                            .addGap(18, 18, 18)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(m2PMCheckBox)
                                .addComponent(m12PMCheckBox)))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(m4AMCheckBox)
                            .addGap(24, 24, 24)
                            .addComponent(m4PMCheckBox)))
                    .addGap(0, 0, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(mSelectAllButton)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(mUnselectAll))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(m10AMCheckBox, Alignment.LEADING)
                                .addComponent(m8AMCheckBox, Alignment.LEADING))
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(18, 18, 18)
                                    .addComponent(m10PMCheckBox))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGap(18, 18, 18)
                                    .addComponent(m8PMCheckBox))))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(m6AMCheckBox)
                            .addGap(24, 24, 24)
                            .addComponent(m6PMCheckBox)))
                    .addContainerGap(27, Short.MAX_VALUE))
        );

        // Gives Select All and Unselect All the same width, so the wider label sets the size of
        // both.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {mSelectAllButton, mUnselectAll});

        // Row pairs share a baseline so AM and PM labels line up. The UNRELATED gaps after the 4
        // o'clock and 8 o'clock rows are wider than the others and split the times into visual
        // bands.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(m12AMCheckBox)
                        .addComponent(m12PMCheckBox))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(m2AMCheckBox)
                        .addComponent(m2PMCheckBox))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(m4AMCheckBox)
                        .addComponent(m4PMCheckBox))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(m6AMCheckBox)
                        .addComponent(m6PMCheckBox))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(m8AMCheckBox)
                        .addComponent(m8PMCheckBox))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(m10AMCheckBox)
                        .addComponent(m10PMCheckBox))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(mSelectAllButton)
                        .addComponent(mUnselectAll))
                )
        );

        // The Cancel button. Its handler discards edits by restoring the boxes from the last
        // snapshot.
        jButton3.setText("Cancel");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        // The OK button. Its handler does not itself read the boxes into the snapshot; only
        // listeners that call getSelectedReportColumns do that.
        jButton4.setText("OK");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        // The outer layout stacks the three titled sections, the time panel and the OK/Cancel row.
        // The separators stretch to full width, while the age and type boxes are indented by 10
        // pixels.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jXTitledSeparator1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jXTitledSeparator2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jXTitledSeparator3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addGap(10, 10, 10)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(mPercentageCheckBox)
                                .addComponent(mUnder65Check)
                                .addComponent(mOver65CheckBox)
                                .addComponent(mTotalCheckBox)
                                .addComponent(mNumberOfPeopleCheckBox))
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addComponent(jPanel1, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addGap(0, 0, Short.MAX_VALUE)
                            .addComponent(jButton4)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jButton3)))
                    .addContainerGap())
        );

        // OK and Cancel share one width, so they look like a matched pair whatever their label
        // lengths.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButton3, jButton4});

        // Vertically the Age section comes first, then Type, then Time, even though the horizontal
        // group lists Type first. The stretchable gap before the buttons takes any extra height,
        // keeping OK and Cancel at the bottom when the dialog is enlarged.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jXTitledSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(mUnder65Check)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(mOver65CheckBox)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(mTotalCheckBox)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jXTitledSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(mPercentageCheckBox)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(mNumberOfPeopleCheckBox)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jXTitledSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jButton3)
                        .addComponent(jButton4))
                    .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes computed from both layouts.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Affects only the twelve time boxes; the age and type boxes are left as they are. Nothing is
     * committed until getSelectedReportColumns is called.
     */
    private void mSelectAllButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mSelectAllButtonActionPerformed
        boolean b=true;
        m12AMCheckBox.setSelected(b);
        m2AMCheckBox.setSelected(b);
        m4AMCheckBox.setSelected(b);
        m6AMCheckBox.setSelected(b);
        m8AMCheckBox.setSelected(b);
        m10AMCheckBox.setSelected(b);
        m12AMCheckBox.setSelected(b);
        m12PMCheckBox.setSelected(b);
        m2PMCheckBox.setSelected(b);
        m4PMCheckBox.setSelected(b);
        m6PMCheckBox.setSelected(b);
        m8PMCheckBox.setSelected(b);
        m10PMCheckBox.setSelected(b);
    }//GEN-LAST:event_mSelectAllButtonActionPerformed

    /**
     * Clears only the time boxes. Afterwards getSelectedReportColumns would return an empty time
     * list while the age and type flags stay as ticked.
     */
    private void mUnselectAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mUnselectAllActionPerformed
        boolean b=false;
        m12AMCheckBox.setSelected(b);
        m2AMCheckBox.setSelected(b);
        m4AMCheckBox.setSelected(b);
        m6AMCheckBox.setSelected(b);
        m8AMCheckBox.setSelected(b);
        m10AMCheckBox.setSelected(b);
        m12PMCheckBox.setSelected(b);
        m2PMCheckBox.setSelected(b);
        m4PMCheckBox.setSelected(b);
        m6PMCheckBox.setSelected(b);
        m8PMCheckBox.setSelected(b);
        m10PMCheckBox.setSelected(b);    
    }//GEN-LAST:event_mUnselectAllActionPerformed

    /**
     * OK handler: listeners run first, while the dialog is still visible and the boxes still hold
     * the user's edits.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
    	// Listeners are called in the order they were added. A listener added twice is called
    	// twice, since addOkButtonListener does not check for duplicates.
    	for (int i=0; i<mOkButtonListener.size(); i++) {
    		mOkButtonListener.get(i).okButtonPressed();
    	}
        // Hiding rather than disposing keeps the components and their states, so reopening the
        // dialog shows the choice just confirmed.
        setVisible(false);
    }//GEN-LAST:event_jButton4ActionPerformed

    /**
     * Cancel handler: hides first, then puts the boxes back to the last committed snapshot, so the
     * next showing starts from that state.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        setVisible(false);
        // Without this, edits made before Cancel would still show in the boxes and would be picked
        // up by the next getSelectedReportColumns call.
        resetForToLastState();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Rebuilds every check box from mSelectedReportColumns. It is the inverse of
     * getSelectedReportColumns, and the two must keep the same mapping between boxes and TimeOfDay
     * values.
     */
    private void resetForToLastState() {
        // All time boxes are cleared first, so any time not in the snapshot list ends up
        // unchecked. For example a snapshot of [TWO_AM] leaves only the 2:00 AM box ticked.
        m12AMCheckBox.setSelected(false);
        m2AMCheckBox.setSelected(false);
        m4AMCheckBox.setSelected(false);
        m6AMCheckBox.setSelected(false);
        m8AMCheckBox.setSelected(false);
        m10AMCheckBox.setSelected(false);
        m12PMCheckBox.setSelected(false);
        m2PMCheckBox.setSelected(false);
        m4PMCheckBox.setSelected(false);
        m6PMCheckBox.setSelected(false);
        m8PMCheckBox.setSelected(false);
        m10PMCheckBox.setSelected(false);

        // Walks the saved times and ticks the matching box. A duplicate entry just ticks the same
        // box again.
        for (int i=0; i<mSelectedReportColumns.mSelectedTimeOfDay.size(); i++) {
        	TimeOfDay tod = mSelectedReportColumns.mSelectedTimeOfDay.get(i);
        	// The chain has no final else, so a TimeOfDay value outside these twelve is skipped
        	// and ticks nothing.
        	if (tod.equals(TimeOfDay.TWELVE_AM)) {
        		m12AMCheckBox.setSelected(true);
        	} else if (tod.equals(TimeOfDay.TWO_AM)) {
        		m2AMCheckBox.setSelected(true);
        	} else if (tod.equals(TimeOfDay.FOUR_AM)) {
        		m4AMCheckBox.setSelected(true);
        	} else if (tod.equals(TimeOfDay.SIX_AM)) {
        		m6AMCheckBox.setSelected(true);
        	} else if (tod.equals(TimeOfDay.EIGHT_AM)) {
        		m8AMCheckBox.setSelected(true);
        	} else if (tod.equals(TimeOfDay.TEN_AM)) {
        		m10AMCheckBox.setSelected(true);
        	} else if (tod.equals(TimeOfDay.TWELVE_PM)) {
        		m12PMCheckBox.setSelected(true);
        	} else if (tod.equals(TimeOfDay.TWO_PM)) {
        		m2PMCheckBox.setSelected(true);
        	} else if (tod.equals(TimeOfDay.FOUR_PM)) {
        		m4PMCheckBox.setSelected(true);
        	} else if (tod.equals(TimeOfDay.SIX_PM)) {
        		m6PMCheckBox.setSelected(true);
        	} else if (tod.equals(TimeOfDay.EIGHT_PM)) {
        		m8PMCheckBox.setSelected(true);
        	} else if (tod.equals(TimeOfDay.TEN_PM)) {
        		m10PMCheckBox.setSelected(true);
        	}
        }
        
        // The five flag boxes are set straight from the snapshot fields, with no clearing step
        // needed since each is assigned a definite value.
        mPercentageCheckBox.setSelected(mSelectedReportColumns.showPercentage);
        mNumberOfPeopleCheckBox.setSelected(mSelectedReportColumns.showNumberOfPeople);
        mTotalCheckBox.setSelected(mSelectedReportColumns.showTotal);
        mOver65CheckBox.setSelected(mSelectedReportColumns.showOver65);
        mUnder65Check.setSelected(mSelectedReportColumns.showUnder65);
    }

    /**
     * Commits the current boxes into mSelectedReportColumns and returns it. Each call overwrites
     * the previous commit, and that commit is what Cancel later restores.
     */
    public SelectedReportColumns getSelectedReportColumns() {
    	// Cleared first because the same list is reused on every call. Without this, times from an
    	// earlier commit would be kept and repeated.
    	mSelectedReportColumns.mSelectedTimeOfDay.clear();
    	// The checks run from 12 AM to 10 PM, which fixes the list order. Ticking 10:00 PM and
    	// then 4:00 AM yields [FOUR_AM, TEN_PM].
    	if (m12AMCheckBox.isSelected())
    		mSelectedReportColumns.mSelectedTimeOfDay.add(TimeOfDay.TWELVE_AM);
    	if (m2AMCheckBox.isSelected())    		
    		mSelectedReportColumns.mSelectedTimeOfDay.add(TimeOfDay.TWO_AM);
    	if (m4AMCheckBox.isSelected())
    		mSelectedReportColumns.mSelectedTimeOfDay.add(TimeOfDay.FOUR_AM);
    	if (m6AMCheckBox.isSelected())
    		mSelectedReportColumns.mSelectedTimeOfDay.add(TimeOfDay.SIX_AM);
    	if (m8AMCheckBox.isSelected())    		
    		mSelectedReportColumns.mSelectedTimeOfDay.add(TimeOfDay.EIGHT_AM);
    	if (m10AMCheckBox.isSelected())
    		mSelectedReportColumns.mSelectedTimeOfDay.add(TimeOfDay.TEN_AM);
    	if (m12PMCheckBox.isSelected())
    		mSelectedReportColumns.mSelectedTimeOfDay.add(TimeOfDay.TWELVE_PM);
    	if (m2PMCheckBox.isSelected())    		
    		mSelectedReportColumns.mSelectedTimeOfDay.add(TimeOfDay.TWO_PM);
    	if (m4PMCheckBox.isSelected())
    		mSelectedReportColumns.mSelectedTimeOfDay.add(TimeOfDay.FOUR_PM);
    	if (m6PMCheckBox.isSelected())
    		mSelectedReportColumns.mSelectedTimeOfDay.add(TimeOfDay.SIX_PM);
    	if (m8PMCheckBox.isSelected())    		
    		mSelectedReportColumns.mSelectedTimeOfDay.add(TimeOfDay.EIGHT_PM);
    	if (m10PMCheckBox.isSelected())
    		mSelectedReportColumns.mSelectedTimeOfDay.add(TimeOfDay.TEN_PM);

    	// The flags are read straight from their boxes. Deselecting every age and type box is
    	// allowed, giving all flags false.
    	mSelectedReportColumns.showNumberOfPeople = mNumberOfPeopleCheckBox.isSelected(); 
    	mSelectedReportColumns.showPercentage = mPercentageCheckBox.isSelected();
    	mSelectedReportColumns.showOver65 = mOver65CheckBox.isSelected();
    	mSelectedReportColumns.showUnder65 = mUnder65Check.isSelected();
    	mSelectedReportColumns.showTotal = mTotalCheckBox.isSelected();

    	// Returns the same object on every call, so a caller holding an earlier result sees it
    	// change after the next commit.
    	return mSelectedReportColumns;
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Picks the Nimbus look and feel if it is installed. The loop stops at the first
            // match, and if none is found the default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Look-and-feel failures are only logged, and the dialog still opens with whatever
            // look and feel is current.
            java.util.logging.Logger.getLogger(LifeSimReportSelectColumnsDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(LifeSimReportSelectColumnsDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(LifeSimReportSelectColumnsDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(LifeSimReportSelectColumnsDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // A fresh hidden frame acts as parent, and the dialog is made modal.
                LifeSimReportSelectColumnsDialog dialog = new LifeSimReportSelectColumnsDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Ends the whole program when the window is closed, since nothing else
                        // keeps this standalone run alive.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton3;
    private JButton jButton4;
    private JCheckBox jCheckBox11;
    private JPanel jPanel1;
    private JXTitledSeparator jXTitledSeparator1;
    private JXTitledSeparator jXTitledSeparator2;
    private JXTitledSeparator jXTitledSeparator3;
    private JCheckBox m10AMCheckBox;
    private JCheckBox m10PMCheckBox;
    private JCheckBox m12AMCheckBox;
    private JCheckBox m12PMCheckBox;
    private JCheckBox m2AMCheckBox;
    private JCheckBox m2PMCheckBox;
    private JCheckBox m4AMCheckBox;
    private JCheckBox m4PMCheckBox;
    private JCheckBox m6AMCheckBox;
    private JCheckBox m6PMCheckBox;
    private JCheckBox m8AMCheckBox;
    private JCheckBox m8PMCheckBox;
    private JCheckBox mNumberOfPeopleCheckBox;
    private JCheckBox mOver65CheckBox;
    private JCheckBox mPercentageCheckBox;
    private JButton mSelectAllButton;
    private JCheckBox mTotalCheckBox;
    private JCheckBox mUnder65Check;
    private JButton mUnselectAll;
    // End of variables declaration//GEN-END:variables

	List<OkButtonListener> mOkButtonListener = new ArrayList<OkButtonListener>();
	/**
	 * Registers a callback for the OK button. Listeners are kept for the dialog's lifetime, and
	 * there is no method shown for removing one.
	 */
	public void addOkButtonListener(OkButtonListener listener) {
		// A null listener is silently ignored, so the OK loop never meets a null entry.
		if (listener == null)
			return;
		mOkButtonListener.add(listener);
	}
}
