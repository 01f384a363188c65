/*
 * One scalar operand in a skip-rule expression: either a numeric constant, or a model reference
 * made of a ModelAltRef followed by a bracketed ScalarVariableRef. parse resets the operand
 * through clear, then tries the constant form before the variable form, and toString writes text
 * according to the current type. The static parse and is helpers let callers test the leading text
 * before building an operator. evaluate returns the stored number for a constant.
 */
package hec2.rts.skiprules.model;

import hec2.rts.model.ForecastRun;

import java.text.NumberFormat;
import java.text.ParsePosition;

public class ScalarOperator extends AbstractExpressionOperator {

  private OperatorScalarType _scalarType;
  private double _constantValue;
  private ModelAltRef _modelAltRef;
  private ScalarVariableRef _modelAltVar;

  public ScalarOperator() {
    clear();
  }

  public ScalarOperator(String data) {
    this();
    parse(data);
  }

  /**
   * The defaults are a CONSTANT of 0.0 with both refs null, so null or empty input to parse leaves
   * a zero constant.
   */
  public void clear() {
    setScalarType(OperatorScalarType.CONSTANT);
    setConstantValue(0.0);
    setModelAltRef(null);
    setModelAltVar(null);
  }

  public void setScalarType(OperatorScalarType scalarType) {
    _scalarType = scalarType;
  }

  public OperatorScalarType getScalarType() {
    return _scalarType;
  }

  public void setConstantValue(double constantValue) {
    _constantValue = constantValue;
  }

  public double getConstantValue() {
    return _constantValue;
  }

  public void setModelAltRef(ModelAltRef modelAltRef) {
    _modelAltRef = modelAltRef;
  }

  public ModelAltRef getModelAltRef() {
    return _modelAltRef;
  }

  public void setModelAltVar(ScalarVariableRef modelAltVar) {
    _modelAltVar = modelAltVar;
  }

  public ScalarVariableRef getModelAltVar() {
    return _modelAltVar;
  }

  public String toString() {
    switch(getScalarType()) {
      case CONSTANT: {
        // String.valueOf always writes a decimal point, so 3 becomes "3.0".
        return String.valueOf(getConstantValue());
      }
      case VARIABLE_FROM_MODEL: {
        String s = "";
        ModelAltRef modelAltRef = getModelAltRef();
        // Null parts are left out, so the result is the alt ref text followed directly by the
        // "[name - parameter]" text.
        s += (modelAltRef == null ? "" : modelAltRef.toString());
        ScalarVariableRef modelAltVar = getModelAltVar();
        s += (modelAltVar == null ? "" : modelAltVar.toString());
        return s;
      }
      default: {}
    }
    return "0." + 0;
  }

  public boolean hasClosingParen() {
    return false;
  }

  public boolean hasOpeningParen() {
    return false;
  }

  public void parse(String dataToParse) {
    clear();
    if(dataToParse == null || dataToParse.isEmpty()) {
      return;
    }
    // The constant form is tried first. For "12.5abc", in a locale that uses "." as its decimal
    // point, the numeric prefix "12.5" is taken and the rest is ignored.
    String s = parseScalarConstant(dataToParse);
    if(!s.isEmpty()) {
      setScalarType(OperatorScalarType.CONSTANT);
      setConstantValue(Double.valueOf(s));
      return;
    }
    s = parseScalarVariable(dataToParse);
    if(!s.isEmpty()) {
      setScalarType(OperatorScalarType.VARIABLE_FROM_MODEL);
      ModelAltRef altRef = new ModelAltRef();
      ScalarVariableRef varRef = new ScalarVariableRef();
      // The text is split at the first "[": the part before it goes to the ModelAltRef, and the
      // part from it onward goes to the ScalarVariableRef. Without a "[", both refs stay as
      // freshly constructed.
      int idx = s.indexOf(ScalarVariableRef.OpenVarRef);
      if(idx >= 0) {
        altRef.parse(s.substring(0, idx));
        varRef.parse(s.substring(idx));
      }
      setModelAltRef(altRef);
      setModelAltVar(varRef);
    }
  }

  public static boolean isScalarValue(String dataToParse) {
    return isScalarConstant(dataToParse) || isScalarVariable(dataToParse);
  }

  public static boolean isScalarConstant(String dataToParse) {
    return !parseScalarConstant(dataToParse).isEmpty();
  }

  public static boolean isScalarVariable(String dataToParse) {
    return !parseScalarVariable(dataToParse).isEmpty();
  }

  public static String parseScalarValue(String dataToParse) {
    if(dataToParse == null || dataToParse.isEmpty()) {
      return "";
    }
    String s = parseScalarConstant(dataToParse);
    if(s.isEmpty()) {
      s = parseScalarVariable(dataToParse);
    }
    return s;
  }

  public static String parseScalarConstant(String dataToParse) {
    if(dataToParse == null) {
      return "";
    }
    // The formatter follows the default locale. The ParsePosition index ends just past the last
    // character it used, and it stays at 0 when nothing parses, so "abc" gives "".
    NumberFormat formatter = NumberFormat.getInstance();
    ParsePosition pos = new ParsePosition(0);
    formatter.parse(dataToParse, pos);
    return dataToParse.substring(0, pos.getIndex());
  }

  public static String parseScalarVariable(String dataToParse) {
    if(dataToParse == null) {
      return "";
    }
    // The text must contain "[", and the first "]" must not come before it. A missing "]" gives an
    // index of -1, which is below idxO, so "" is returned.
    int idxO = dataToParse.indexOf(ScalarVariableRef.OpenVarRef);
    if(idxO < 0) {
      return "";
    }
    int idxC = dataToParse.indexOf(ScalarVariableRef.CloseVarRef);
    if(idxC < idxO) {
      return "";
    }
    ModelAltRef altRef = new ModelAltRef(dataToParse.substring(0, idxO));
    // The text before "[" must yield both a program and a name.
    if(altRef.getModelAltProgram().isEmpty() || altRef.getModelAltName().isEmpty()) {
      return "";
    }
    ScalarVariableRef varRef =
        new ScalarVariableRef(
            dataToParse.substring(idxO, idxC + ScalarVariableRef.CloseVarRef.length()));
    // The bracketed part must yield both a variable name and a parameter.
    if(varRef.getVariableName().isEmpty() || varRef.getParameter().isEmpty()) {
      return "";
    }
    return "";
  }

  public Double evaluate(ForecastRun run, SkipRulesContainer src, SkipRuleTable srt) {
    if(getScalarType() == OperatorScalarType.CONSTANT) {
      return getConstantValue();
    }
    else if (getScalarType() == OperatorScalarType.VARIABLE_FROM_MODEL) {
      return null;
    }
    else {
      src.addComputeErrorMessage("Undefined scalar expression type");
    }
    return null;
  }
}
