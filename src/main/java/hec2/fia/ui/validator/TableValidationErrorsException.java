/*
 * Checked exception that carries the list of cell validation errors found in a table, stored as
 * given.
 */
package hec2.fia.ui.validator;

import java.util.List;

public class TableValidationErrorsException extends Exception {

  private final List<CellValidationError> mList;

  public TableValidationErrorsException(List<CellValidationError> list) {
    mList = list;
  }

  public List<CellValidationError> getList() {
    return mList;
  }

}
