package hec2.fia.ui.validator;

public class MonitonicallyIncreasingValidator implements Validator {

  public MonitonicallyIncreasingValidator() {
    // do nothing for construction
  }

  public void validateValue(double[][] values, int column, int row)
      throws CellValidationError {

    // is this a column of data that needs to be validated?
    if (column != 0 && column != 1) {
      return;
    }

    // the previous row to compare against
    int prevRow = row - 1;

    if (prevRow >= 0 && values[column][prevRow] > values[column][row]) {
      throw (new CellValidationError(row, column,
          "Non monotonically increasing function."));
    }
  }

}
