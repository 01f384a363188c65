package hec2.fia.ui.validator;

/**
 * A table cell (row, column) whose value a validator refused, with the reason as its message.
 */
public class CellValidationError extends java.lang.RuntimeException
{
	private final Integer mRow;
	private final Integer mColumn;

	/**
	 * Row and column -1 mark an error tied to no cell; the message is then null.
	 */
	public CellValidationError()
	{
		this(-1, -1, null);
	}

	public CellValidationError(int row, int column, String message)
	{
		super(message);
		mRow = row;
		mColumn = column;
	}

	public Integer getRow()
	{
		return mRow;
	}

	public Integer getColumn()
	{
		return mColumn;
	}
}
