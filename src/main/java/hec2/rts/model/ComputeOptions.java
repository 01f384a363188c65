/*
 * Holds the settings for one forecast compute run, extending the plugin compute options with I/O
 * time step, positions, user, ensemble and compute-type values, all set and read through plain
 * accessors. The inherited F-part string is split by a static regex into two-character tokens,
 * which getFparts turns into cumulative prefixes. toString gathers inherited and local values into
 * a multi-line report. getEnsembleCollectionString formats the ensemble member only when the
 * ensemble flag is set. No method here requires a call order, and unset fields keep the defaults
 * given at their declarations.
 */
package hec2.rts.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComputeOptions extends hec2.plugin.model.ComputeOptions 
{
    
    /**
     * Matches an uppercase letter or digit followed by a digit; lowercase letters and any other
     * characters never start or complete a token.
     */
    protected static Pattern fpartPattern = Pattern.compile("[A-Z0-9][0-9]");

    public static enum ComputeOptionsType
    {
    	ForecastCreation,
    	ForecastReplacement,
    	ForecastAndDataReplacement,
    	Compute,
    	Unknown
    }
    
	private String _programName;
    /**
     * With the default increment below, this default prints as 1 Hour(s) in toString.
     */
    private int    _ioTimeStep          = 1;
    /**
     * Unit code read by toString: 0 is seconds, 1 minutes, 2 hours and 3 days, and any other value
     * prints as an invalid increment.
     */
    private int    _ioTimeIncrement     = 2;
    private int    _timeZoneOffset;
    private int    _inputPosition;
    private int    _modelPosition;
    private int    _nameMultiplier      = 2;
    private String _fullFPart;
	private String _user;
    private boolean _ensembleCompute;
    /**
     * Stays -1 until a member number is set; toString and getEnsembleCollectionString use it only
     * when the ensemble flag is true.
     */
    private int _ensembleMember = -1;
    /**
     * Starts as Unknown; only its getter reads it here, and toString always prints Forecast as the
     * compute type.
     */
    private ComputeOptionsType _computeOptionsType = ComputeOptionsType.Unknown;
    
    /**
     * Default constructor
     */
    public ComputeOptions()
    {
    }

    /**
     * @return the programName
     */
    public String getProgramName()
    {
        return _programName;
    }

    /**
     * @param programName the programName to set
     */
    public void setProgramName(String programName)
    {
        _programName = programName;
    }

    /**
     * @return the time step
     */
    public int getIoTimeStep()
    {
        return _ioTimeStep;
    }

    /**
     * @param timeStep the time step to set
     */
    public void setIoTimeStep(int timeStep)
    {
        _ioTimeStep = timeStep;
    }

    /**
     * @return the Time Increment
     */
    public int getIoTimeIncrement()
    {
        return _ioTimeIncrement;
    }

    /**
     * @param timeIncrement the time increment to set
     */
    public void setIoTimeIncrement(int timeIncrement)
    {
        _ioTimeIncrement = timeIncrement;
    }

    /**
     * @return the timeZoneOffset
     */
    public int getTimeZoneOffset()
    {
        return _timeZoneOffset;
    }

    /**
     * @param offset the zone time offset to set
     */
    public void setTimeZoneOffset(int offset)
    {
        _timeZoneOffset = offset;
    }

    /**
     * @return the inputPosition
     */
    public int getInputPosition()
    {
        return _inputPosition;
    }

    /**
     * @param inputPosition the inputPosition to set
     */
    public void setInputPosition(int inputPosition)
    {
        _inputPosition = inputPosition;
    }

    /**
     * @return the modelPosition
     */
    public int getModelPosition()
    {
        return _modelPosition;
    }

    /**
     *  @param modelPosition the modelPosition to set
     */
    public void setModelPosition(int modelPosition)
    {
        _modelPosition = modelPosition;
    }

    /**
     * @return the _user
     */
    public String getUser()
    {
        return _user;
    }

    /**
     * @param user the _user to set
     */
    public void setUser(String user)
    {
        _user = user;
    }

    /**
     * @return the _nameMultiplier
     */
    public int getNameMultiplier()
    {
        return _nameMultiplier;
    }

    /**
     * @param nameMultiplier the _nameMultiplier to set
     */
    public void setNameMultiplier(int nameMultiplier)
    {
        _nameMultiplier = nameMultiplier;
    }

    /**
     * @param key the separated F-Part to set
     */
    public void setFullFpart(String key)
    {
        _fullFPart = key;
    }

    /**
     * @return _fullFPart the separated F-Part to get
     */
    public String getFullFpart()
    {
        return _fullFPart;
    }
    
	/**
	 * Returns null when the inherited F-part is null or holds no token; otherwise it returns one
	 * entry per token, where entry i joins tokens 0 through i.
	 */
	public String[] getFparts()
	{
		String[] retval = null;
		String fpart = getFpart();
		
		if (fpart != null)
		{
			List<String> sepParts = parseFpartIntoIndividualParts(fpart);
			if ((sepParts != null) && (!sepParts.isEmpty()))
			{
				retval = new String[sepParts.size()];
				// One builder is reused across the loop, so each append extends the previous
				// prefix: for F-part A1B2 the tokens A1 and B2 give A1, then A1B2.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < sepParts.size(); i++)
				{
					retval[i] = sb.append(sepParts.get(i)).toString();
				}
			}
		}
		
		return retval;
	}
	
	/**
	 * Scans left to right with find, so matches never overlap and unmatched characters are
	 * skipped. For example, 1234 gives 12 and 34, 123 gives only 12, and AB12 gives only B1
	 * because A is not followed by a digit. The result is empty, not null, when nothing matches.
	 * getFparts checks for null before calling, since the matcher needs a non-null input.
	 */
	public static List<String> parseFpartIntoIndividualParts(String fpart)
	{
		List<String> foundMatches = new ArrayList<>();
        Matcher matcher = fpartPattern.matcher(fpart);
        while (matcher.find())
        {
            foundMatches.add(matcher.group());
        }
        return foundMatches;
	}
	
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        builder.append("ComputeOptions    :");
        builder.append(getSimulationName());
        builder.append("\n");
        builder.append(" ForecastDirectory:");
        builder.append(getRunDirectory());
        builder.append("\n");
        builder.append(" RunTimeWindow    :");
        builder.append(getRunTimeWindow());
        builder.append("\n");
        builder.append(" DSS File         :");
        builder.append(getDssFilename());
        builder.append("\n");
        builder.append(" FPart            :");
        builder.append(getFpart());
        builder.append("\n");
        builder.append(" Full FPart       :");
        builder.append(getFullFpart());
        builder.append("\n");
        builder.append("Recompute All     :");
        builder.append(shouldForceCompute());
        builder.append("\n");
        builder.append(" Input Position   :");
        builder.append(getInputPosition());
        builder.append("\n");
        builder.append(" Model Position   :");
        builder.append(getModelPosition());
        builder.append("\n");
        builder.append(" Name Multiplier  :");
        builder.append(getNameMultiplier());
        builder.append("\n");
        builder.append(" User             :");
        builder.append(getUser());
        builder.append("\n");
        builder.append(" ComputeType      :Forecast");
        builder.append("\n");
        builder.append("Ensemble Compute  :");
        builder.append(_ensembleCompute);
        builder.append("\n");
        // The member line appears only for ensemble computes, so the -1 default is not printed for
        // ordinary runs.
        if (_ensembleCompute)
        {
            builder.append("Ensemble Member  :");
            builder.append(_ensembleMember);
            builder.append("\n");
        }
        builder.append(" outputDSS File   :");
        builder.append(getDssFilename());
        builder.append("\n");

        int ioTimeIncrement = getIoTimeIncrement();
        builder.append(" I/O Time Step    :");
        builder.append(getIoTimeStep());
        builder.append(" ");
        // Nested conditionals map the increment code to a unit label; with the defaults the line
        // reads 1 Hour(s).
        builder.append(ioTimeIncrement == 3 ? "Days(s)"
                : ioTimeIncrement == 2 ? "Hour(s)"
                        : ioTimeIncrement == 1 ? "Minute(s)"
                                : ioTimeIncrement == 0 ? "Second(s)" : "Invalid Time Increment");
        builder.append("\n");
        return builder.toString();
    }

    public void setEnsembleCompute(boolean ensembleCompute)
    {
        _ensembleCompute = ensembleCompute;
    }

    public boolean isEnsembleCompute()
    {
        return _ensembleCompute;
    }

    public void setEnsembleMemberNumber(int ensembleMember)
    {
        _ensembleMember = ensembleMember;
    }

    public int getEnsembleMemberNumber()
    {
        return _ensembleMember;
    }

    /**
     * @return the ensemble collection string, or an empty string if this is not an ensemble compute
     */
    public String getEnsembleCollectionString()
    {
        if (!isEnsembleCompute())
        {
            return "";
        }
        // Pads the member to six characters with leading spaces: member 5 gives C:| followed by
        // five spaces and 5, and the unset -1 gives C:| followed by four spaces and -1.
        return String.format("C:|%6d", _ensembleMember);
    }

	public ComputeOptionsType getComputeOptionsType()
	{
		return _computeOptionsType;
	}

	public void setComputeOptionsType(ComputeOptionsType computeOptionsType)
	{
		_computeOptionsType = computeOptionsType;
	}
    
}
