/*
 * Holds a variable name and a parameter written as "[name - parameter]". parse takes both from
 * around " - " inside the brackets, toString writes them back in the same form, and clone copies
 * both fields.
 */
package hec2.rts.skiprules.model;

public class ScalarVariableRef implements Cloneable {

  public static final String OpenVarRef = "[";
  public static final String CloseVarRef = "]";
  private static final String ParseToken = " - ";

  private String _variableName;
  private String _parameter;

  /**
   * Both fields start null; toString writes null as empty, giving "[ - ]".
   */
  public ScalarVariableRef() {
  }

  public ScalarVariableRef(String varName, String parameter) {
    this();
    _variableName = varName;
    _parameter = parameter;
  }

  public ScalarVariableRef(String dataToParse) {
    this();
    parse(dataToParse);
  }

  public void clear() {
    setVariableName("");
    setParameter("");
  }

  public void parse(String dataToParse) {
    // Clearing first means a failed parse leaves empty strings instead of the old values.
    clear();
    if(dataToParse == null) {
      return;
    }
    String data = dataToParse.trim();
    int idxO = data.indexOf(OpenVarRef);
    int idxT = data.indexOf(ParseToken);
    int idxC = data.indexOf(CloseVarRef);
    // The tokens must appear in the order "[", then " - ", then "]". For "[Flow - cfs]", idxO=0,
    // idxT=5 and idxC=11, giving name "Flow" and parameter "cfs".
    if(idxO < 0 || idxT < idxO || idxC < idxT) {
      return;
    }
    setVariableName(data.substring(idxO + OpenVarRef.length(), idxT));
    setParameter(data.substring(idxT + ParseToken.length(), idxC));
  }

  public String toString() {
    return
        OpenVarRef.concat(_variableName == null ? "" : _variableName).concat(ParseToken).
        concat(_parameter == null ? "" : _parameter).concat(CloseVarRef);
  }

  public String getVariableName() {
    return _variableName;
  }

  public void setVariableName(String varName) {
    _variableName = varName;
  }

  public String getParameter() {
    return _parameter;
  }

  public void setParameter(String parameter) {
    _parameter = parameter;
  }

  public ScalarVariableRef clone() {
    ScalarVariableRef ref = null;
    try {
      ref = (ScalarVariableRef)super.clone();
      ref.setVariableName(getVariableName());
      ref.setParameter(getParameter());
    }
    catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return ref;
  }
}
