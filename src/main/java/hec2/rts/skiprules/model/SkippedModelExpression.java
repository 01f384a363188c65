package hec2.rts.skiprules.model;

import hec2.rts.model.ForecastRun;

public class SkippedModelExpression extends LogicalExpression implements Cloneable
{

	private ModelAltRef _ref;

	public SkippedModelExpression()
	{
		_ref = new ModelAltRef();
	}

	public SkippedModelExpression(ModelAltRef ref)
	{
		this();
		setModelAltRef(ref);
	}

	public SkippedModelExpression(String dataToParse)
	{
		this();
		parse(dataToParse);
	}
	
	public void clear()
	{
		this.getModelAltRef().clear();
	}

	public void parse(String dataToParse)
	{
		// initialize variables
		clear();
		if (dataToParse == null)
		{
			return;
		}
		// look for the toss-away stuff
		int idx = dataToParse.indexOf("Skipped_Model ");
		if (idx < 0)
		{
			return;
		}
		// parse the mappedModel
		this.getModelAltRef().parse(dataToParse.substring(idx + "Skipped_Model ".length()));
		return;
	}


	public String toString()
	{
		return "Skipped_Model " + this.getModelAltRef().toString();
	}

	public ModelAltRef getModelAltRef()
	{
		return _ref;
	}

	public void setModelAltRef(ModelAltRef ref)
	{
		_ref = ref;
	}

	public SkippedModelExpression clone()
	{
		SkippedModelExpression exp = null;
		try
		{
			exp = (SkippedModelExpression) super.clone();
			// Copies the reference so the clone and the original do not share one ModelAltRef.
			exp.setModelAltRef(this.getModelAltRef().clone());
			return exp;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public Boolean evaluate(ForecastRun run, SkipRulesContainer src, SkipRuleTable srt)
	{
		ModelAltRef altRef = this.getModelAltRef();
		if (altRef == null)
		{
			src.addComputeWarningMessage("Undefined model to check skipped");
			// A null reference is reported and counted as not skipped instead of throwing.
			return false;
		}
		return src.isSkippedModel(altRef);
	}
}
