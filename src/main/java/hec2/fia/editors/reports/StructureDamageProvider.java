package hec2.fia.editors.reports;

//Class to allow caller to manage structure damage api
public interface StructureDamageProvider
{
	public interface StructureDamage
	{
		String getName();
		float getCarDamage();
		float getContentDamage();
		float getStructureDamage();
		float getOtherDamage();
		float getTotalDamage();
		float getDepth();
	}
	
	StructureDamage getStructureDamage(long structureId);

	void close();
}
