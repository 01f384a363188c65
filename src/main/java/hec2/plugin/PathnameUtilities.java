package hec2.plugin;

import hec2.plugin.model.ModelAlternative;

import java.util.List;

public class PathnameUtilities
{

	/**
	 * Returns the fpart
	 * @param malt
	 * @return
	 */
	public static String getWatFPartModelPart(ModelAlternative malt)
	{
		return getWatFPartModelPart(malt.getProgram(), malt.getName());
	}

	
	public static String getWatFPartModelPart(String program, String modelName)
	{
		// The result is at most 10 + 1 + 22 = 33 characters. For example, "ResSim" and "alt1" give
		// "ResSim-alt1".
		if(program.length() > 10) // shorten to at most 10 characters
			program = getWatShortProgramName(program);
		if(modelName.length() > 22)
			modelName = modelName.substring(0, 22);
		
		String newFpart = "";
		newFpart = program.concat("-").concat(modelName);
		return newFpart;
	}
	
	public static String getWatShortProgramName(String program)
	{
		if (program == null) return "";
		// The result is never longer than 10 characters. A null program gives "".
		if (program.length() <= 10) return program;
		
		// get the first part before white space...
		int idx = program.indexOf(' ');
		
		// no space: take the first 10 characters
		if (idx == -1)
		{
			// For example, "LongProgramName" becomes "LongProgra".
			return program.substring(0, 10);
		}
		
		String newName = "";
		
		// take no more than 5 letters from the first part
		if (idx > 5)
		{
			newName = program.substring(0, 5);
		}
		else
		{
			newName = program.substring(0, idx);
		}
		
		String rest = program.substring(idx + 1);
		
		// take from the remainder
		if (rest.length() < 5)
		{
			newName = newName.concat(rest);
		}
		else
		{
			newName = newName.concat(rest.substring(0, 5));
		}
		return newName;
	}

	
	
	/**
	 * @param modelToLinkTo
	 * @param allModels
	 * @return the long model name (Prg-Alt) of the alternative matching the long or the short name (ABCDE-123456789),
         * otherwise returns modelToLinkTo
	 */
	public static String getModelToLinkTo(String modelToLinkTo, List<ModelAlternative> allModels)
	{
		if (modelToLinkTo == null) return modelToLinkTo;
		
		int size = allModels.size();
		ModelAlternative malt;
		String name;
		String shortName;
		
		// Exact long names are checked against every model first. An exact match therefore wins
		// over an earlier model whose short name happens to match.
		for(int i = 0; i < size; i++)
		{
			malt = allModels.get(i);
			name = malt.getProgram().concat("-").concat(malt.getName());
			if (modelToLinkTo.equals(name))
				return modelToLinkTo;
		}
		for(int i = 0; i < size; i++)
		{
			malt = allModels.get(i);
			shortName = PathnameUtilities.getWatFPartModelPart(malt);
			if (modelToLinkTo.equals(shortName))
				return malt.getProgram().concat("-").concat(malt.getName());
		}
		// If nothing matches, the input is returned unchanged.
		return modelToLinkTo;
	}
	
	/**
	 * @param modelToLinkTo
	 * @param allModels
	 * @return the alternative matching the long model name (Prg-Alt) or the short one (ABCDE-123456789)
	 * otherwise returns null
	 */
	public static ModelAlternative getModelAltToLinkTo(String modelToLinkTo, List<ModelAlternative> allModels)
	{
		if (modelToLinkTo == null) return null;
		
		int size = allModels.size();
		ModelAlternative malt;
		String name;
		String shortName;
		
		for(int i = 0; i < size; i++)
		{
			malt = allModels.get(i);
			name = malt.getProgram().concat("-").concat(malt.getName());
			if (modelToLinkTo.equals(name))
				return malt;
		}
		// The short-name pass runs only after no long name matched. The first model whose short
		// form matches is returned.
		for(int i = 0; i < size; i++)
		{
			malt = allModels.get(i);
			shortName = PathnameUtilities.getWatFPartModelPart(malt);
			if (modelToLinkTo.equals(shortName))
				return malt;
		}
		return null;
	}

	

}
