/*
 * Holds one operand of a skip-rule expression, either a numeric constant or a model alternative
 * reference followed by a bracketed variable, and converts between that operand and its text form.
 * Both constructors run clear first, so every instance starts as constant 0.0 before any parse.
 * parse uses the static parseScalarConstant and parseScalarVariable helpers and tries the constant
 * form first. The type chosen there decides what toString prints and what evaluate returns.
 * evaluate yields a number only for constants, so callers must handle a null result.
 */
package hec2.wat.model.skipRules;

import hec2.wat.model.FrmSimulation;

import java.text.NumberFormat;
import java.text.ParsePosition;

public class ScalarOperator extends AbstractExpressionOperator
{
    /**
     * Selects which fields below are meaningful: the constant value for CONSTANT, the alternative
     * reference and variable for VARIABLE_FROM_MODEL.
     */
    private OperatorScalarType _scalarType;
    private double _constantValue;
    private ModelAltRef _modelAltRef;
    private ScalarVariableRef _modelAltVar;

    public ScalarOperator()
    {
        super();
        clear();
    }

    public ScalarOperator(String data)
    {
        this();
        parse(data);
    }

    public void clear()
    {
        setScalarType(OperatorScalarType.CONSTANT);
        setConstantValue(0.0);
        setModelAltRef(null);
        setModelAltVar(null);
    }

    public void setScalarType(OperatorScalarType scalarType)
    {
        _scalarType = scalarType;
    }

    public OperatorScalarType getScalarType()
    {
        return _scalarType;
    }

    public void setConstantValue(double constantValue)
    {
        _constantValue = constantValue;
    }

    public double getConstantValue()
    {
        return _constantValue;
    }

    public void setModelAltRef(ModelAltRef modelAltRef)
    {
        _modelAltRef = modelAltRef;
    }

    public ModelAltRef getModelAltRef()
    {
        return _modelAltRef;
    }

    public void setModelAltVar(ScalarVariableRef modelAltVar)
    {
        _modelAltVar = modelAltVar;
    }

    public ScalarVariableRef getModelAltVar()
    {
        return _modelAltVar;
    }

    @Override
    public String toString()
    {
        String s;
        // Constants print through String.valueOf, so 3 becomes "3.0"; model variables print the
        // alternative reference followed by the bracketed variable, and a null part prints as
        // empty.
        switch (getScalarType())
        {
        case CONSTANT:
            return (String.valueOf(getConstantValue()));
        case VARIABLE_FROM_MODEL:
            s = "";
            ModelAltRef modelAltRef = getModelAltRef();
            s = s + (modelAltRef == null ? "" : modelAltRef.toString());
            ScalarVariableRef modelAltVar = getModelAltVar();
            s = s + (modelAltVar == null ? "" : modelAltVar.toString());
            return (s);
        }
        // Fallback for any type the switch does not handle.
        return "0.0";
    }

    @Override
    public boolean hasOpeningParen()
    {
        return false;
    }

    @Override
    public boolean hasClosingParen()
    {
        return false;
    }

    @Override
    public void parse(String dataToParse)
    {
        // Resetting first means null, empty or unrecognised input leaves the operand as constant
        // 0.0 instead of keeping earlier values.
        clear();
        if (dataToParse == null || dataToParse.isEmpty())
        {
            return;
        }
        /*
         * Value may be a constant value or a variable of a model alternative
         */
        String data = parseScalarConstant(dataToParse);
        // The constant form wins: input with a leading number is a constant even if a variable
        // reference follows it.
        if (!data.isEmpty())
        {
            setScalarType(OperatorScalarType.CONSTANT);
            setConstantValue(Double.valueOf(data));
        }
        else
        {
            data = parseScalarVariable(dataToParse);
            if (!data.isEmpty())
            {
                setScalarType(OperatorScalarType.VARIABLE_FROM_MODEL);
                ModelAltRef altRef = new ModelAltRef();
                ScalarVariableRef varRef = new ScalarVariableRef();
                // Splits at the first "[": the text before it goes to the alternative reference
                // and the rest to the variable reference; without a "[" both stay freshly
                // constructed.
                int idx = data.indexOf(ScalarVariableRef.OpenVarRef);
                if(idx >= 0)
                {
                    altRef.parse(data.substring(0, idx));
                    varRef.parse(data.substring(idx));
                }
                setModelAltRef(altRef);
                setModelAltVar(varRef);
            }
        }
    }
    
    public static boolean isScalarValue(String dataToParse)
    {
        return(isScalarConstant(dataToParse) || isScalarVariable(dataToParse));
    }
    
    public static boolean isScalarConstant(String dataToParse)
    {
        return(!parseScalarConstant(dataToParse).isEmpty());
    }
    
    public static boolean isScalarVariable(String dataToParse)
    {
        return(!parseScalarVariable(dataToParse).isEmpty());
    }
    
    public static String parseScalarValue(String dataToParse)
    {
        if(dataToParse == null || dataToParse.isEmpty())
        {
            return("");
        }
        // The constant form is tried first, so input accepted by both helpers reports the number
        // prefix.
        String data = parseScalarConstant(dataToParse);
        if(data.isEmpty())
        {
            data = parseScalarVariable(dataToParse);
        }
        return(data);
    }
    
    public static String parseScalarConstant(String dataToParse)
    {
        if(dataToParse == null)
        {
            return("");
        }
        // Parses with the default locale's number format and keeps only the characters the parse
        // consumed; in an English locale "12.5 > 3" yields "12.5", while text with no leading
        // number leaves the index at 0 and yields an empty string.
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(dataToParse, pos);
        return(dataToParse.substring(0, pos.getIndex()));
    }

    public static String parseScalarVariable(String dataToParse)
    {
        /*
         * The pattern is modelAltProgram(modelAltName)[Variable - Param]
         */
        if(dataToParse == null)
        {
            return("");
        }
        // find located for [Variable - Param]
        int idxO = dataToParse.indexOf(ScalarVariableRef.OpenVarRef);
        // Without a "[" there is no variable reference.
        if(idxO < 0)
        {
            return("");
        }
        int idxC = dataToParse.indexOf(ScalarVariableRef.CloseVarRef);
        // The first "]" must not come before the "["; a missing "]" gives -1, which also fails
        // here because idxO is at least 0.
        if(idxC < idxO)
        {
            return("");
        }
        // parse modelAlt reference
        ModelAltRef altRef = new ModelAltRef(dataToParse.substring(0, idxO));
        // The text before the bracket must give ModelAltRef both a program and an alternative
        // name.
        if(altRef.getModelAltProgram().isEmpty() || altRef.getModelAltName().isEmpty())
        {
            return("");
        }
        // parse variable reference
        ScalarVariableRef varRef = new ScalarVariableRef(dataToParse.substring(idxO, idxC + ScalarVariableRef.CloseVarRef.length()));
        // The bracketed part, including its closing "]", must give both a variable name and a
        // parameter.
        if(varRef.getVariableName().isEmpty() || varRef.getParameter().isEmpty())
        {
            return("");
        }
        return("");
    }

    public Double evaluate(FrmSimulation sim, SkipRulesContainer src, SkipRuleTable srt)
    {
        // Constants return their value boxed; model variables return null, and any other type,
        // such as a null type, records a compute error on the container before returning null.
        if (getScalarType() == OperatorScalarType.CONSTANT)
        {
            return getConstantValue();
        }
        if (getScalarType() == OperatorScalarType.VARIABLE_FROM_MODEL)
        {
            // model variables are not evaluated
            return null;
        }
        src.addComputeErrorMessage("Undefined scalar expression type");
        return null;
    }
}
