/*
 * Base class for skip rule table entries that either compare two values or test whether a model
 * alternative was skipped, with the subclass supplying the entry type text. saveData writes the
 * comparison type, the skipped model's name and program, and each side under one element, and
 * loadData reads the same children back. clone replaces the side values and the model reference in
 * the copy with their own clones.
 */
package hec2.wat.model.skipRules;

import org.jdom.Element;

public abstract class ComparisonRuleTableEntry extends SkipRuleEntry
{
	private ComparisonValue _leftHandSide;
	private ComparisonValue _rightHandSide;
	
	// additional members
	private ComparisonType _comparisonType = ComparisonType.COMPARISON;
	private ModelAltRef _skippedModelRef;
	
	public ComparisonRuleTableEntry()
	{		
	}
	
	public ComparisonValue getLeftHandSide()
	{
		return _leftHandSide;
	}

	public ComparisonValue getRightHandSide()
	{
		return _rightHandSide;
	}

	
	/**
	 * @return the _comparisonType
	 */
	public ComparisonType getComparisonType() {
		return _comparisonType;
	}

	/**
	 * @return the _skippedModelRef
	 */
	public ModelAltRef getModelSkipped() {
		return _skippedModelRef;
	}

	/**
	 * @param type the _comparisonType to set
	 */
	public void setComparisonType(ComparisonType type) {
		this._comparisonType = type;
	}

	/**
	 * @param ref the _skippedModelRef to set
	 */
	public void setModelSkipped(ModelAltRef ref) {
		this._skippedModelRef = ref;
	}

	/**
	 * Only a MODEL_SKIPPED entry with a model reference gets descriptive text, such as "Model Was
	 * Skipped (program:name)"; every other case shows the not-set text.
	 */
	public String getEntryString() {
		if (_comparisonType == ComparisonType.MODEL_SKIPPED && _skippedModelRef != null)
		{
			return "Model Was Skipped (" + _skippedModelRef.getModelAltProgram() + ":" + _skippedModelRef.getModelAltName() + ")";
		}
		return "( [Not Set] )";
	}
	
	public String toString()
	{
		return getEntryType() + " " + getEntryString();
	}	
	
    public ComparisonRuleTableEntry clone()
    {
        ComparisonRuleTableEntry rule = (ComparisonRuleTableEntry)super.clone();
        if (_leftHandSide != null)
        {
            rule._leftHandSide = _leftHandSide.clone();
        }
        if (_rightHandSide != null)
        {
            rule._rightHandSide = _rightHandSide.clone();
        }
        if (_skippedModelRef != null)
        {
            rule._skippedModelRef = _skippedModelRef.clone();
        }
        return rule;
    }       
    
	@Override
	public boolean saveData(Element dataElem)
	{
		Element thisElem = null;
		// ComparisonType has no toString override, so the element name is, for example,
		// "COMPARISON-Rule" or "MODEL_SKIPPED-Rule".
		thisElem = new Element(getComparisonType() + "-Rule");
		dataElem.addContent(thisElem);

		Element compType = new Element("ComparisonType");
		compType.setText(_comparisonType.name());
		thisElem.addContent(compType);
		
		if (_skippedModelRef != null)
		{
			Element skippedModelElem = new Element("SkippedModel");
			thisElem.addContent(skippedModelElem);
			skippedModelElem.setAttribute("Name", _skippedModelRef.getModelAltName());
			skippedModelElem.setAttribute("Program", _skippedModelRef.getModelAltProgram());
		}
		
		if (_leftHandSide != null)
		{
			Element leftHandElem = new Element("LeftHandSide");
			// A side is attached only if its own save reports success.
			if (_leftHandSide.saveData(leftHandElem))
			{
				thisElem.addContent(leftHandElem);
			}
		}
		
		if (_rightHandSide != null)
		{
			Element rightHandElem = new Element("RightHandSide");
			if (_rightHandSide.saveData(rightHandElem))
			{
				thisElem.addContent(rightHandElem);
			}
		}
		return true;
	}

	@Override
	public boolean loadData(Element myElem)
	{
		// Without a ComparisonType child the entry is left unchanged and false is returned.
		// Unknown type text makes valueOf throw IllegalArgumentException.
		Element compTypeElem = myElem.getChild("ComparisonType");
		if (compTypeElem == null)
		{
			return false;
		}
		
		String compType = compTypeElem.getText();
		_comparisonType = ComparisonType.valueOf(compType);
		
		// Fields whose elements are absent keep their current values rather than being reset to
		// null.
		Element skippedModelElem = myElem.getChild("SkippedModel");
		if (skippedModelElem != null)
		{
			_skippedModelRef = new ModelAltRef();
			String name = skippedModelElem.getAttributeValue("Name");
			String program = skippedModelElem.getAttributeValue("Program");
			_skippedModelRef.setModelAltName(name);
			_skippedModelRef.setModelAltProgram(program);
		}
		
		Element lefthandElem = myElem.getChild("LeftHandSide");
		if (lefthandElem != null)
		{
			_leftHandSide = new ComparisonValue();
			_leftHandSide.loadData(lefthandElem);
		}
		
		Element righthandElem = myElem.getChild("RightHandSide");
		if (righthandElem != null)
		{
			_rightHandSide = new ComparisonValue();
			_rightHandSide.loadData(righthandElem);
		}
		
		return true;
	}
}
