package hec2.fia.model;

/**
 * The attribute columns of an impact-area set's shapefile: field name (at most 10 characters, the
 * dBase limit) and field width.
 */
public enum ImpactAreaColumns
{
	NAME("IA_Name", 64),
	DESCRIPTION("IA_Desc", 128),
	AG_YEAR("AgYear", 10),
	URBAN_YEAR("UrbanYear", 10),
	AG_PRICE_INDEX("AgPriceIdx", 16),
	/**
	 * The name is shortened to fit the 10-character limit; "AgPriceIdx" is exactly 10.
	 */
	URBAN_PRICE_INDEX("UrbPrcIdx", 16),
	POPULATION_ADJUSTMENT("PopAdjust", 16);

	private final String _name;
	private final int _size;

	ImpactAreaColumns(String name, int size)
	{
		_name = name;
		_size = size;
	}

	public String getName()
	{
		return _name;
	}

	public int getSize()
	{
		return _size;
	}
}
