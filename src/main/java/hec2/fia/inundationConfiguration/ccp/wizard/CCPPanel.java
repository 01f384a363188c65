/*
 * Wizard page with one combo box for choosing a watershed configuration. The constructor fills it
 * with only those configurations that have both computation points and a stream alignment. Each
 * action event from the combo box is passed to the registered ChangeListeners as a ChangeEvent
 * whose source is this panel. The two package-level getters then read the name and file of the
 * current selection.
 */
package hec2.fia.inundationConfiguration.ccp.wizard;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.list.RmaListModel;

public class CCPPanel extends javax.swing.JPanel
{
	/**
	 * Only watershed configurations with computation points and a stream
	 * alignment are offered for selection.
	 * 
	 * @param wcProvider
	 */
	public CCPPanel(WatershedConfigurationProvider wcProvider)
	{
		initComponents();
		// The filtered configurations go into a separate list, so configurations added to the
		// provider's list later do not appear.
		List<WatershedConfigurationProvider.WatershedConfiguration>watershedConfigurationList = wcProvider.getWatershedConfigurationList();
		List<WatershedConfigurationProvider.WatershedConfiguration>filteredWatershedConfigurationList = new ArrayList<WatershedConfigurationProvider.WatershedConfiguration>();
		for(WatershedConfigurationProvider.WatershedConfiguration watershedConfiguration:watershedConfigurationList)
		{
			if(watershedConfiguration.hasComputationPoints() && watershedConfiguration.hasStreamAlignent())
			{
				filteredWatershedConfigurationList.add(watershedConfiguration);
			}
		}
		mWatershedConfigurationComboBox.setModel(new RmaListModel(true,filteredWatershedConfigurationList));
		mWatershedConfigurationComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireChangeEvent();
			}
		});
	}
	
	@Override public String getName()
	{
		// The page title is looked up in the package's Bundle resource under CCPPanel.Name.text; a
		// missing key throws MissingResourceException.
		return ResourceBundle.getBundle("hec2/fia/inundationConfiguration/ccp/wizard/Bundle").getString("CCPPanel.Name.text");
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		jLabel1 = new javax.swing.JLabel();
		mWatershedConfigurationComboBox = new javax.swing.JComboBox();

		org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(CCPPanel.class, "CCPPanel.jLabel1.text")); // NOI18N

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// Horizontally the row is gap, label, related gap, then the combo box, which may shrink to
		// 0, prefers 251 pixels and takes any extra width.
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabel1)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(mWatershedConfigurationComboBox, 0, 251, Short.MAX_VALUE)
				.addContainerGap())
		);
		// Vertically the label and combo box share a baseline at the top, and a bottom gap of at
		// least 269 pixels grows to fill the rest.
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel1)
					.addComponent(mWatershedConfigurationComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(269, Short.MAX_VALUE))
		);
	}// </editor-fold>//GEN-END:initComponents

	String getWatershedConfigurationName()
	{
		// The cast holds because the model holds only WatershedConfiguration objects from the
		// filtered list; with no selection the name is an empty string.
		WatershedConfigurationProvider.WatershedConfiguration obj = (WatershedConfigurationProvider.WatershedConfiguration)mWatershedConfigurationComboBox.getSelectedItem();
		return obj != null ? obj.getName() : "";
		
	}
	
	RmaFile getWatershedConfigurationFile()
	{
		WatershedConfigurationProvider.WatershedConfiguration watershedConfiguration = (WatershedConfigurationProvider.WatershedConfiguration)mWatershedConfigurationComboBox.getSelectedItem();
		// Unlike the name getter, this gives null when nothing is selected, so callers must check
		// the result.
		return watershedConfiguration != null ? watershedConfiguration.getFile() : null;
	}
	
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JLabel jLabel1;
	private javax.swing.JComboBox mWatershedConfigurationComboBox;
	// End of variables declaration//GEN-END:variables

	private void fireChangeEvent()
	{
		for(ChangeListener changeListener:mChangeListeners)
		{
			// A fresh event is built for each listener, each with this panel as its source.
			ChangeEvent sourceEvent = new ChangeEvent(this);
			changeListener.stateChanged(sourceEvent);
		}
	}
	
	List<ChangeListener> mChangeListeners = new ArrayList<ChangeListener>();

	public void addChangeListener(ChangeListener l)
	{
		// Null listeners are ignored on both add and remove. A listener added twice is notified
		// twice, and remove drops one occurrence.
		if(l != null)
		{
			mChangeListeners.add(l);
		}
	}
	
	public void removeChangeListener(ChangeListener l)
	{
		if(l != null)
		{
			mChangeListeners.remove(l);
		}
	}

}
