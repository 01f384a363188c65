/*
 * Eight text-field rows in the order listed, each bound through addRow to the facility's matching
 * getter and setter. The base panel fills them from the chosen facility and stores their trimmed
 * text back on save.
 */
package hec2.fia.criticalinfrastructure.ui;

import hec2.fia.criticalinfrastructure.model.CriticalInfrastructure;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField;

import javax.swing.JTextField;

/**
 * The facility's name, description, address and emergency contact.
 */
public class GeneralInfoPanel extends CriticalInfrastructurePanel
{
	public GeneralInfoPanel()
	{
		// The editor panel uses this component name as the tab title.
		setName(java.util.ResourceBundle.getBundle("hec2/fia/criticalinfrastructure/ui/Bundle").getString("GeneralInfoPanel.title"));
		addRow(CriticalInfrastructureField.Name, new JTextField(25), CriticalInfrastructure::getName, CriticalInfrastructure::setName);
		addRow(CriticalInfrastructureField.Description, new JTextField(25), CriticalInfrastructure::getDescription, CriticalInfrastructure::setDescription);
		// Each row's label is the field constant followed by ":", so the StreetAddress row edits
		// the value read by getAddress and written by setAddress.
		addRow(CriticalInfrastructureField.StreetAddress, new JTextField(25), CriticalInfrastructure::getAddress, CriticalInfrastructure::setAddress);
		addRow(CriticalInfrastructureField.City, new JTextField(25), CriticalInfrastructure::getCity, CriticalInfrastructure::setCity);
		addRow(CriticalInfrastructureField.State, new JTextField(25), CriticalInfrastructure::getState, CriticalInfrastructure::setState);
		addRow(CriticalInfrastructureField.ZipCode, new JTextField(25), CriticalInfrastructure::getZipCode, CriticalInfrastructure::setZipCode);
		addRow(CriticalInfrastructureField.TelephoneNumber, new JTextField(25), CriticalInfrastructure::getTelephoneNumber, CriticalInfrastructure::setTelephoneNumber);
		addRow(CriticalInfrastructureField.EmergencyContact, new JTextField(25), CriticalInfrastructure::getEmergencyContact, CriticalInfrastructure::setEmergencyContact);
	}
}
