/*
 * A FiaManager for DamageCategory objects; the no-argument constructor names it Damage Category,
 * and getObjectClass reports the DamageCategory class name.
 */
package hec2.fia.model;

public class DamageCategoryManager extends FiaManager
	implements IDamageCategoryManager
{
	public static final String NAME = "Damage Category";
	private static final String DAMAGE_CATEGORY_CLASS = DamageCategory.class.getName();

	public DamageCategoryManager() {super(NAME);}
	
	public DamageCategoryManager(String name) 
	{
		super(name);
	}
	
	@Override
	public String getObjectClass()
	{
		return DAMAGE_CATEGORY_CLASS;
	}
}
