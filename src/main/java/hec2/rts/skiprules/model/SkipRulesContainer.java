package hec2.rts.skiprules.model;

import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec2.rts.model.ForecastRun;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * <p>
 * Description: This class is responsible for working with a collection of skip rule tables.
 * </p>
 */
public class SkipRulesContainer extends HashMap<String, SkipRuleTable>
{
	private transient ComputeProgressHandler _computeProgressHandler = new ComputeProgressHandler();
	ModelAltRefList _modelsSkipped = new ModelAltRefList();
	private String currentlyEvaluating=null;

	public SkipRulesContainer()
	{
		super();
	}

	@SuppressWarnings("unchecked")
	public boolean saveData(Element root)
	{
		// place skip rules into root element
		Element skipDataElem = new Element("SkipRules");
		Set<Map.Entry<String, SkipRuleTable>> entries = entrySet();
		Iterator<Map.Entry<String, SkipRuleTable>> iter = entries.iterator();
		while (iter.hasNext())
		{
			Map.Entry<String, SkipRuleTable> entry = iter.next();
			String key = entry.getKey();
			SkipRuleTable skipTable = entry.getValue();
			// Empty tables are not written, and a table whose save fails is dropped as well, so
			// loading back never recreates them.
			if (!skipTable.isEmpty())
			{
				Element skipEntryElem = new Element("SkipAlternative");
				skipEntryElem.setAttribute("ModelAlternative", key);
				Element skipTableElem = new Element("SkipTable");
				if (skipTable.saveData(skipTableElem))
				{
					skipEntryElem.addContent(skipTableElem);
					skipDataElem.addContent(skipEntryElem);
				}
			}
		}
		// The SkipRules element is only added when at least one table was written, and loadData
		// treats its absence as success.
		if (skipDataElem.getChildren().size() > 0)
		{
			root.addContent(skipDataElem);
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public boolean loadData(Element root)
	{
		// load in data
		Element skipDataElem = root.getChild("SkipRules");
		if (skipDataElem == null)
		{
			return true;
		}
		// Children that are not SkipAlternative are ignored, and tables that fail to load are left
		// out instead of failing the whole load.
		List<Element> kids = (List<Element>) skipDataElem.getChildren();
		for (int i = 0; i < kids.size(); i++)
		{
			Element skipEntryElem = kids.get(i);
			if ("SkipAlternative".equals(skipEntryElem.getName()))
			{
				String modelAltName = skipEntryElem.getAttributeValue("ModelAlternative");
				Element skipTableElem = skipEntryElem.getChild("SkipTable");
				if (skipTableElem != null)
				{
					SkipRuleTable skipTable = new SkipRuleTable();
					if (skipTable.loadData(skipTableElem))
					{
						// A missing ModelAlternative attribute stores the table under a null key;
						// a duplicate name replaces the earlier table.
						this.put(modelAltName, skipTable);
					}
				}
			}
		}
		return true;
	}
	public void addComputeListener(ComputeProgressListener listener)
	{
		_computeProgressHandler.addComputeListener(listener);
	}

	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
		_computeProgressHandler.removeComputeProgressListener(listener);
	}

	public void setComputeStatusMessage(String msg)
	{
		_computeProgressHandler.setComputeStatusMessage(msg);
	}

	public void addComputeErrorMessage(String msg)
	{
		_computeProgressHandler.addComputeErrorMessage(msg);
	}

	public void addComputeWarningMessage(String msg)
	{
		_computeProgressHandler.addComputeWarningMessage(msg);
	}

	public void addComputeLogMessage(String msg)
	{
		_computeProgressHandler.addComputeLogMessage(msg);
	}

	public void addComputeMessage(String msg)
	{
		_computeProgressHandler.addComputeMessage(msg);
	}
	public void addComputeImage(String imgFile)
	{
		_computeProgressHandler.addComputeImage(imgFile);
	}

	public ComputeProgressHandler getComputeProgressHandler()
	{
		return _computeProgressHandler;
	}
	
	public void resetModelsSkipped()
	{
		_modelsSkipped.clear();
	}

	public boolean evaluate(ForecastRun run, String key)
	{
		// Recorded before the lookup so getCurrentKey reports this key even when no table exists.
		currentlyEvaluating=key;
		SkipRuleTable rules = this.get(key);
		if(rules==null){
			addComputeLogMessage("No Skip Rules for model "+ key+ ". No models to skip");
			// No table means nothing is skipped, which counts as a successful evaluation.
			return true;
		}
		// Passes the shared skipped list so the table can add to it; it accumulates across calls
		// until resetModelsSkipped.
		return rules.evaluateSkip(run,this, getModelsSkipped());
	}

	public ModelAltRefList getModelsSkipped()
	{
		return _modelsSkipped;
	}
	
	public boolean isSkippedModel(ModelAltRef ref)
	{
		return _modelsSkipped.contains(ref);
	}

	public void clearComputeListeners()
	{
		_computeProgressHandler.clear();
	}

	public String getCurrentKey(){
		return currentlyEvaluating;
	}
}
