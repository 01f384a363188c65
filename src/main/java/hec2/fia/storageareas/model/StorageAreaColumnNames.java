/*
 * Column schema of the storage-area shapefile: each constant gives the attribute name, its Java
 * type, field length, whether nulls are allowed and the default used when a value is missing.
 */
package hec2.fia.storageareas.model;

public enum StorageAreaColumnNames {

	NAME("SA_Name", String.class, 25,false,""),
	LEVEE_AREA("LeveedArea", Boolean.class, 5,false,true),
	CORPS_PROJECT("CorpsPrj", Boolean.class, 5,false, true),
	STREAM_NAME("RiverName", String.class, 25,false,""),
	A_PART("APart", String.class, 15,false,""),
	B_PART("BPart", String.class, 15,false,""),
	C_PART("CPart", String.class, 15,false,""),
	REDUCTION("Reduction", Float.class, 5,false,1f);

	String name;
	Class binding;
	int fieldLength;
	boolean nillable = false;
	Object defaultValue;

	<T> StorageAreaColumnNames(String name, Class<T> binding, int length,boolean nillable, T defaultValue) {
		this.name = name;
		this.binding = binding;
		this.fieldLength = length;
		this.nillable = nillable;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public Class getBinding() {
		return binding;
	}

	public <T> T getDefaultValue(){
		// Casts the default through the binding, and the caller's target type must match; e.g.
		// REDUCTION yields Float 1, which a float variable unboxes to 1.0.
		return (T)this.binding.cast(this.defaultValue);
	}

	public int getFieldLength() {
		return fieldLength;
	}

	public boolean isNillable() {
		return nillable;
	}
}
