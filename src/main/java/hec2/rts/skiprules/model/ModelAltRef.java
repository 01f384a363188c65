package hec2.rts.skiprules.model;

/**
 * Reference written as "program:modelName"; equality and hashing use both parts, treating null as
 * its own value.
 */
public class ModelAltRef implements Cloneable {
	private static final String ParseToken = ":";
	private String _modelAltProgram; // Program name
	private String _modelAltName; // Model/Program pair name

	public ModelAltRef() {
	}

	public ModelAltRef( final String mAltName, final String program ) {
		this();
		this._modelAltName = mAltName;
		this._modelAltProgram = program;
	}

	public ModelAltRef( final String dataToParse ) {
		this();
		this.parse( dataToParse );
	}

	public void clear() {
		this.setModelAltProgram( "" );
		this.setModelAltName( "" );
	}

	/**
	 * The split is at the first ":", so the name may itself contain colons, e.g. "P:a:b" gives
	 * program "P" and name "a:b". Text with no ":" leaves both parts as empty strings.
	 */
	public void parse( final String dataToParse ) {
		this.clear();
		// input should be "program:modelName"
		if ( dataToParse == null ) {
			return;
		}
		// trim the text
		final String data = dataToParse.trim();
		// find the token between program and mode name to extract pieces
		final int idx = data.indexOf( ModelAltRef.ParseToken );
		if ( idx < 0 ) {
			return;
		}
		this.setModelAltProgram( data.substring( 0, idx ) );
		this.setModelAltName( data.substring( idx + ModelAltRef.ParseToken.length() ) );
	}

	@Override
	public String toString() {
		// Null parts print as empty, so a cleared reference and a null-field reference both print
		// ":". They still compare unequal, because "" differs from null.
		return ( this._modelAltProgram == null ? "" : this._modelAltProgram ).concat( ModelAltRef.ParseToken )
			.concat( this._modelAltName == null ? "" : this._modelAltName );
	}

	public String getModelAltName() {
		return this._modelAltName;
	}

	public void setModelAltName( final String modelAltName ) {
		this._modelAltName = modelAltName;
	}

	public String getModelAltProgram() {
		return this._modelAltProgram;
	}

	public void setModelAltProgram( final String modelAltProgram ) {
		this._modelAltProgram = modelAltProgram;
	}

	@Override
	public ModelAltRef clone() {
		ModelAltRef ref = null;
		try {
			// String fields are immutable, so the shallow copy already shares the same values.
			ref = ( ModelAltRef )super.clone();
			ref.setModelAltProgram( this.getModelAltProgram() );
			ref.setModelAltName( this.getModelAltName() );
		} catch ( final CloneNotSupportedException e ) {
			// will not happen
			e.printStackTrace();
		}
		// The class implements Cloneable, so the catch cannot run and ref is never null.
		return ref;
	}

	@Override
	public boolean equals( final Object other ) {
		if ( !( other instanceof ModelAltRef ) ) {
			return false;
		}
		final ModelAltRef otherRef = ( ModelAltRef )other;
		final String otherProg = otherRef.getModelAltProgram();
		final String prog = this.getModelAltProgram();
		if ( ( prog == null ) && ( otherProg == null ) ) {
			// both prog refs are == null
		} else if ( ( prog != null ) && prog.equals( otherProg ) ) {
			// both prog refs are the same String value
		} else {
			// otherwise they differ
			return false;
		}
		// now check model alt name
		final String otherAlt = otherRef.getModelAltName();
		final String alt = this.getModelAltName();
		if ( ( alt == null ) && ( otherAlt == null ) ) {
			// both alt refs are == null
		} else if ( ( alt != null ) && alt.equals( otherAlt ) ) {
			// both alt refs are the same String value
		} else {
			// otherwise they differ
			return false;
		}
		// program and model alt name both match
		return true;
	}

	@Override
	public int hashCode() {
		// Summing the two hashes is consistent with equals, since equal objects have equal parts.
		// Note that a reference with its parts swapped gets the same hash.
		final int hashProg = this.getModelAltProgram() == null ? 0 : this.getModelAltProgram().hashCode();
		final int hashAlt = this.getModelAltName() == null ? 0 : this.getModelAltName().hashCode();

		return hashProg + hashAlt;
	}
}
