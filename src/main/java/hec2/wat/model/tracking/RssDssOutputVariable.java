package hec2.wat.model.tracking;

/**
 * A DSS output variable that always reports itself as scalar and inherits everything else.
 */
public class RssDssOutputVariable extends DssOutputVariableImpl {
	
	private static final long serialVersionUID = 7762226302843405334L;

	public RssDssOutputVariable() {
		super();
	}
	
	@Override
	public boolean isScalarVariable() {
		return true;
	}

}
