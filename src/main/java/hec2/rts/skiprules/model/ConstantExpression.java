/*
 * Holds one double constant for skip-rule expressions, set directly, parsed from text, or reset to
 * 0.0 by clear. Parsing clears first, so text that cannot be read leaves 0.0; toString writes the
 * value with Double.toString and clone copies it.
 */
package hec2.rts.skiprules.model;

public class ConstantExpression extends ScalarExpression implements Cloneable {

	public double _const = 0.;

	public ConstantExpression() {
	}

	public ConstantExpression( final double constant ) {
		setConst( constant );
	}

	public ConstantExpression( final String dataToParse ) {
		this();
		this.parse( dataToParse );
	}

	@Override
	public void clear() {
		setConst( 0. );
	}

	@Override
	public void parse( final String dataToParse ) {
		this.clear();
		try {
			// A null argument or text such as "abc" throws here, and the catch keeps the cleared
			// 0.0; "1e3" gives 1000.0.
			final double c = Double.valueOf( dataToParse ).doubleValue();
			// this will parse leading and trailing spaces
			this.setConst( c );
		}
		catch( final Exception e ) {
			// Bad text -- leave constant cleared
		}
	}

	@Override
	public String toString() {
		return Double.toString( this.getConst() );
	}

	@Override
	public ScalarExpression clone() {
		ConstantExpression exp = null;
		try {
			exp = ( ConstantExpression )super.clone();
			exp.setConst( this.getConst() );
		}
		catch( final Exception e ) {
			e.printStackTrace();
			return null;
		}
		return exp;
	}

	public double getConst() {
		return _const;
	}

	public void setConst( final double constant ) {
		this._const = constant;
	}


}
