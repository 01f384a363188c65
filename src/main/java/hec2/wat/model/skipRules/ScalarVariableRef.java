/*
 * Holds a variable name and parameter and converts them to and from the text form "[name -
 * param]", which ScalarOperator reads after a model alternative reference. toString writes the
 * same delimiters that parse searches for, so printed text parses back to the same values unless
 * the name holds " - " or "]" or the parameter holds "]".
 */
package hec2.wat.model.skipRules;

public class ScalarVariableRef implements Cloneable
{
    public static final String OpenVarRef = "[";
    public static final String CloseVarRef = "]";
    private static final String ParseToken = " - ";
    
    private String _variableName;
    private String _parameter;

    /**
     * Leaves both fields null; toString prints them as empty, but the getters return null until
     * clear or parse runs.
     */
    public ScalarVariableRef()
    {
        super();
    }

    public ScalarVariableRef(String varName, String parameter)
    {
        this();
        _variableName = varName;
        _parameter = parameter;
    }

    public ScalarVariableRef(String dataToParse)
    {
        this();
        parse(dataToParse);
    }

    public void clear()
    {
        setVariableName("");
        setParameter("");
    }

    public void parse(String dataToParse)
    {
        // Clearing first means rejected input leaves both fields as empty strings.
        clear();
        if (dataToParse == null)
        {
            return;
        }
        String data = dataToParse.trim();
        // find located for "["
        int idxO = data.indexOf(OpenVarRef);
        // find located for " - "
        int idxT = data.indexOf(ParseToken);
        // find located for "]"
        int idxC = data.indexOf(CloseVarRef);
        // First occurrences of "[", " - " and "]" must come in that order, and a missing delimiter
        // gives -1, failing one check; "[Flow - Max]" gives name "Flow" and parameter "Max".
        if(idxO < 0 || idxT < idxO || idxC < idxT)
        {
            return;
        }
        setVariableName(data.substring(idxO + OpenVarRef.length(), idxT));
        setParameter(data.substring(idxT + ParseToken.length(), idxC));
    }

    @Override
    public String toString()
    {
        return (OpenVarRef.concat(_variableName == null ? "" : _variableName)
                .concat(ParseToken)
                .concat(_parameter == null ? "" : _parameter)
                .concat(CloseVarRef)
                );
    }
    
    public String getVariableName()
    {
        return _variableName;
    }

    public void setVariableName(String varName)
    {
        _variableName = varName;
    }

    public String getParameter()
    {
        return _parameter;
    }

    public void setParameter(String parameter)
    {
        _parameter = parameter;
    }

    @Override
    public ScalarVariableRef clone()
    {
        ScalarVariableRef ref = null;
        try
        {
            ref = (ScalarVariableRef) super.clone();
            ref.setVariableName(getVariableName());
            ref.setParameter(getParameter());
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return ref;
    }
}
