package hec2.rts.skiprules.model;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class SkipTableEntry extends SkipRuleEntry
{

	private List<ModelAltRef> _skippedModelRefs;

	public SkipTableEntry()
	{
		_skippedModelRefs = new ArrayList<ModelAltRef>();
	}

	@Override
	public String getEntryType()
	{
		return "SKIP";
	}

	@Override
	public String getEntryString()
	{
		// An empty list shows as a placeholder so the table cell is never blank.
		if (_skippedModelRefs.size() == 0)
		{
			return "( [Not Set] )";
		}
		return _skippedModelRefs.toString();
	}

	public List<ModelAltRef> getModelsSkipped()
	{
		return _skippedModelRefs;
	}

	public void setModelsSkipped(List<ModelAltRef> modelsSkipped)
	{
		// Copies the entries instead of keeping the caller's list; null just leaves this entry
		// empty.
		_skippedModelRefs.clear();
		if (modelsSkipped == null)
			return;
		_skippedModelRefs.addAll(modelsSkipped);
	}

	@Override
	public boolean saveData(Element dataElem)
	{
		// create root element and add it to existing element
		Element thisElem = new Element(SkipRuleTableEntryFactory.getTypeForRule(this));
		dataElem.addContent(thisElem);

		// add to root element, list of each model skipped
		Element skippedElement = new Element("SkippedModels");
		thisElem.addContent(skippedElement);
		for (int i = 0; i < _skippedModelRefs.size(); i++)
		{
			Element skippedModelElem = new Element("SkippedModel");
			skippedElement.addContent(skippedModelElem);
			ModelAltRef skippedRef = _skippedModelRefs.get(i);
			skippedModelElem.setAttribute("Name", skippedRef.getModelAltName());
			skippedModelElem.setAttribute("Program", skippedRef.getModelAltProgram());
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean loadData(Element myElem)
	{
		// get list of skipped elements
		Element skippedElement = myElem.getChild("SkippedModels");
		// Throws if the SkippedModels child is missing. Loaded models are appended to the current
		// list rather than replacing it.
		List<Element> kids = (List<Element>) skippedElement.getChildren();
		for (int i = 0; i < kids.size(); i++)
		{
			Element kid = kids.get(i);
			if ("SkippedModel".equals(kid.getName()))
			{
				ModelAltRef modelRef = new ModelAltRef();
				String name = kid.getAttributeValue("Name");
				String program = kid.getAttributeValue("Program");
				modelRef.setModelAltName(name);
				modelRef.setModelAltProgram(program);
				_skippedModelRefs.add(modelRef);
			}
		}
		return true;
	}
}
