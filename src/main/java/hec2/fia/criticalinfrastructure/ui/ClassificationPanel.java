/*
 * Each addRow ties a field to an editor and to the facility's getter and setter, so the base panel
 * fills and saves these five rows. The two classification rows use editable combo boxes built from
 * the provider's names; the three elevation rows are plain text fields whose values are kept as
 * text.
 */
package hec2.fia.criticalinfrastructure.ui;

import hec2.fia.criticalinfrastructure.model.CriticalInfrastructure;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * The facility's damage category and occupancy type (chosen among those of the set, or typed),
 * and the elevations at which its consequences begin and its service is lost.
 */
public class ClassificationPanel extends CriticalInfrastructurePanel
{
	public ClassificationPanel()
	{
		// Without a provider both combo boxes start empty but stay editable, so names can still be
		// typed.
		this(null);
	}

	public ClassificationPanel(DataProvider provider)
	{
		setName(java.util.ResourceBundle.getBundle("hec2/fia/criticalinfrastructure/ui/Bundle").getString("ClassificationPanel.title"));
		addRow(CriticalInfrastructureField.DamageCategory, combo(provider != null ? provider.getDamageCategoryNames() : null),
				CriticalInfrastructure::getDamageCategoryName, CriticalInfrastructure::setDamageCategoryName);
		addRow(CriticalInfrastructureField.OccupancyType, combo(provider != null ? provider.getOccupancyTypeNames() : null),
				CriticalInfrastructure::getOccupancyTypeName, CriticalInfrastructure::setOccupancyTypeName);
		addRow(CriticalInfrastructureField.BeginningConsequenceDepth, new JTextField(10), CriticalInfrastructure::getBeginningConsequenceElevation,
				CriticalInfrastructure::setBeginningConsequenceElevation);
		addRow(CriticalInfrastructureField.TotalLossOfServiceDepth, new JTextField(10), CriticalInfrastructure::getTotalLossOfServiceElevation,
				CriticalInfrastructure::setTotalLossOfServiceElevation);
		addRow(CriticalInfrastructureField.GroundElevation, new JTextField(10), CriticalInfrastructure::getGroundElevation, CriticalInfrastructure::setGroundElevation);
	}

	/**
	 * Duplicates are dropped and the rest sorted in String order, e.g. ["Res", "Com", "Res"] gives
	 * Com, Res. A null list leaves the box empty. It is editable so a facility's name outside the
	 * list can still be shown and entered.
	 */
	private static JComboBox<String> combo(List<String> names)
	{
		JComboBox<String> combo = new JComboBox<>();
		if (names != null)
		{
			names.stream().distinct().sorted().forEach(combo::addItem);
		}
		combo.setEditable(true);
		return combo;
	}

	/**
	 * Source of the names the two classification combo boxes offer.
	 */
	public interface DataProvider
	{
		List<String> getDamageCategoryNames();

		List<String> getOccupancyTypeNames();
	}
}
