/*
 * Base for comparison entries in a skip-rule table. It holds the two sides, the comparison type
 * and an optional reference to a skipped model, and saves and loads them as a JDOM element.
 * Subclasses supply only the type label, which toString places before the entry string. Clones
 * copy the sides and the model reference, so a copy can be edited without touching the original.
 */
package hec2.rts.skiprules.model;

import org.jdom.Element;

/**
 * Base class for the comparison skip rule table entries.
 */
public abstract class ComparisonRuleTableEntry
    extends SkipRuleEntry
{
    // Left hand side of comparison
    private ComparisonValue _leftHandSide;

    // Right hand side of comparison
    private ComparisonValue _rightHandSide;

    // Type of comparison
    private ComparisonType _comparisonType = ComparisonType.COMPARISON;

    // Skipped model reference (may have empty values)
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

    public ComparisonType getComparisonType()
    {
        return _comparisonType;
    }

    public ModelAltRef getModelSkipped()
    {
        return _skippedModelRef;
    }

    public void setComparisonType(ComparisonType type)
    {
        _comparisonType = type;
    }

    public void setModelSkipped(ModelAltRef ref)
    {
        _skippedModelRef = ref;
    }
    /**
     * Produces "Model Was Skipped (program:name)" for a skipped-model comparison
     * with a model reference, otherwise "( [Not Set] )".
     */
    @Override
    public String getEntryString()
    {
        if (_comparisonType == ComparisonType.MODEL_SKIPPED && _skippedModelRef != null)
        {
            return "Model Was Skipped (" + _skippedModelRef.getModelAltProgram() + ":" + _skippedModelRef.getModelAltName() + ")";
        }
        return "( [Not Set] )";
    }

    @Override
    public String toString()
    {
        // Example: an AND entry of type MODEL_SKIPPED with program P and name N prints "AND Model
        // Was Skipped (P:N)"; without a model reference it prints "AND ( [Not Set] )".
        return getEntryType() + " " + getEntryString();
    }

    @Override
    public ComparisonRuleTableEntry clone()
    {
        // The superclass copy shares the referenced objects, so each non-null one is replaced by
        // its own clone; the enum type needs no copy.
        ComparisonRuleTableEntry rule = (ComparisonRuleTableEntry) super.clone();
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
        // The element name comes from the enum name, e.g. "COMPARISON-Rule" or
        // "MODEL_SKIPPED-Rule". dataElem must be non-null because the new element is attached at
        // once.
        Element thisElem = new Element(getComparisonType() + "-Rule");
        dataElem.addContent(thisElem);

        Element compType = new Element("ComparisonType");
        compType.setText(_comparisonType.name());
        thisElem.addContent(compType);

        // Only save the model reference if we have one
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
            // A side's element is attached only when its saveData reports success; the method
            // itself returns true either way.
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
        // Without a ComparisonType child nothing is loaded and false is returned. Text that
        // matches no ComparisonType name makes valueOf throw IllegalArgumentException.
        Element compTypeElem = myElem.getChild("ComparisonType");
        if (compTypeElem == null)
        {
            return false;
        }
        String compType = compTypeElem.getText();
        _comparisonType = ComparisonType.valueOf(compType);

        // Parts missing from the element leave the current fields untouched rather than clearing
        // them, so loading into a used entry can keep old sides or an old model reference.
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
            // Each side is a new ComparisonValue that reads its own element.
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
