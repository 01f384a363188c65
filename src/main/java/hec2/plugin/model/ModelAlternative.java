/*
 * Describes one model alternative: its name and description, the program that runs it, a model
 * file, a list of dynamic linkages and optional compute options. saveData and loadData write and
 * read it as an XML element. The file path is stored relative to the current project and made
 * absolute again on load, so both calls need a current project whenever a file is set. Several
 * getters, such as the F part, DSS file, run time window and run directory, read through the
 * compute options and return null when there are none. equals and hashCode compare the name and
 * program without regard to case.
 */
package hec2.plugin.model;

import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.lang.NamedType;
import hec.lang.annotation.Scriptable;
import hec.model.RunTimeWindow;

import hec2.plugin.DynamicLinkage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Model Alternative POJO. 
 * Saved and loaded as an XML element holding:
 * 	Name
 *  Description
 *  Program
 *  File
 *  DynamicLinkages
 *  
 */

public class ModelAlternative extends NamedType implements Serializable,
		Cloneable {

	static final long serialVersionUID = -8106246617295708117L;

	private String _fileName;
	private String _program;
	private String _simulationName;
	private ComputeOptions _computeOptions;

	private List<DynamicLinkage> _dynamicLinkageList;

	private String _key;
	/**
	 * -1 is the value until setTabType is called.
	 */
	private int _tabType = -1;
	private Icon _icon;
	private String _variantName;

	/**
	 * Starts with an empty list so that loadData can clear it in place.
	 */
	public ModelAlternative() {
		_dynamicLinkageList = new ArrayList<DynamicLinkage>();
	}

	public void setFilename(String path) {
		_fileName = path;
	}

	@Scriptable
	public String getFilename() {
		return _fileName;
	}

	public void setProgram(String programName) {
		_program = programName;

	}

	@Scriptable
	public String getProgram() {
		return _program;
	}

	@Scriptable
	public String getFpart() {
		if (_computeOptions != null) {
			return _computeOptions.getFpart();
		}
		return null;
	}

	
	@Scriptable
	public String getDssFilename() {
		if (_computeOptions != null) {
			return _computeOptions.getDssFilename();
		}
		return null;
	}

	@Scriptable
	public RunTimeWindow getRunTimeWindow() {
		if (_computeOptions != null) {
			return _computeOptions.getRunTimeWindow();
		}
		return null;
	}

	public String toString() {
		return getName();
	}

	public void clear() {
		_fileName = null;
		setName(null);
	}

	/**
	 * Copies the name, file, program and a clone of the compute options. When the source has no
	 * compute options, this object keeps its own. Dynamic linkages are not copied here;
	 * copyDynamicLinkages does that.
	 */
	public void set(ModelAlternative malt) {
		super.set(malt);
		if (malt != null) {
			_fileName = malt._fileName;
			if (malt._computeOptions != null) {
				_computeOptions = malt._computeOptions.clone();
			}
			setProgram(malt.getProgram());
		} else {
			_fileName = null;
		}
	}

	/**
	 * malt must be non-null. Each linkage is cloned, and a null or empty source list still leaves
	 * this object with a new empty list rather than null.
	 */
	public void copyDynamicLinkages(ModelAlternative malt) {
		List<DynamicLinkage> dynLinkages = malt.getDynamicLinkages();
		if (dynLinkages != null && dynLinkages.size() > 0) {
			List<DynamicLinkage> linkageCopies = new ArrayList<DynamicLinkage>(
					dynLinkages.size());
			for (int d = 0; d < dynLinkages.size(); d++) {
				DynamicLinkage linkage = dynLinkages.get(d);
				linkage = linkage.clone();
				linkageCopies.add(linkage);
			}
			setDynamicLinkages(linkageCopies);
		} else {
			setDynamicLinkages(new ArrayList<DynamicLinkage>(0));
		}

	}

	public boolean saveData(Element elem) {
		if (elem == null) {
			return false;
		}
		elem.setAttribute("Program", _program);
		String name = getName();
		if (name != null) {
			elem.setAttribute("Name", name);
		}
		String filename = getFilename();
		if (filename != null) {
			// For example, a file under the project folder is saved as a path relative to it;
			// loadData turns it back into an absolute path.
			elem.setAttribute("File", Project.getCurrentProject()
					.getRelativePath(getFilename()));
		}

		// Description
		getDescription();
		XMLUtilities.saveDescription(elem, this);

		if (_dynamicLinkageList != null) {
			Element dynLinkElem = new Element("DynamicLinkages");
			int i, size = _dynamicLinkageList.size();
			// The DynamicLinkages child is added only when there is at least one linkage, so
			// loadData treats a missing child as an empty list.
			if (size > 0) {
				elem.addContent(dynLinkElem);
				DynamicLinkage dl;
				for (i = 0; i < size; ++i) {
					dl = _dynamicLinkageList.get(i);
					dl.saveData(dynLinkElem);
				}
			}
		}

		return true;
	}

	public boolean loadData(Element elem) {
		if (elem == null) {
			return false;
		}
		// Removes linkages left from earlier data so that a reload does not add duplicates.
		_dynamicLinkageList.clear();
		setName(elem.getAttributeValue("Name"));
		setProgram(elem.getAttributeValue("Program"));
		String file = elem.getAttributeValue("File");
		if (file != null) {
			file = Project.getCurrentProject().getAbsolutePath(file);
		}
		setFilename(file);

		XMLUtilities.setDescription(elem, this);

		Element dynLinkElem = elem.getChild("DynamicLinkages");
		if (dynLinkElem != null) {
			List kids = dynLinkElem.getChildren();
			if (kids != null) {
				for (int i = 0; i < kids.size(); ++i) {
					Element kid = (Element) kids.get(i);
					DynamicLinkage dl = new DynamicLinkage();
					// A child that fails to load is skipped, and the rest still load.
					if (dl.loadData(kid))
						_dynamicLinkageList.add(dl);
				}
			}
		}

		return true;
	}

	/**
	 * Returns a shallow clone (i.e., cloned object reference is the same) Does
	 * not clone the computeOptions
	 */
	public ModelAlternative clone() {
		ModelAlternative alt = null;

		try {
			// Object.clone copies fields by reference, so the clone shares this object's linkage
			// list as well.
			alt = (ModelAlternative) super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println("CloneNotSupportedException " + e);
		}

		return alt;
	}

	@Scriptable
	public String getRunDirectory() {
		if (_computeOptions != null) {
			return _computeOptions.getRunDirectory();
		}
		return null;
	}

	public void setSimulationName(String simName) {
		_simulationName = simName;
	}

	/**
	 * When compute options exist, their simulation name wins, even if it is null, over the value
	 * from setSimulationName.
	 */
	@Scriptable
	public String getSimulationName() {
		if (_computeOptions != null) {
			return _computeOptions.getSimulationName();
		}
		return _simulationName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Names and programs are lowercased so that objects equal under the case-insensitive
		// equals also share a hash code.
		result = prime * result + ((_name == null) ? 0 : _name.toLowerCase().hashCode());
		result = prime * result
				+ ((_program == null) ? 0 : _program.toLowerCase().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ModelAlternative) {
			ModelAlternative that = (ModelAlternative) obj;
			return this.equals(that);
		}
		return false;
	}

	@Scriptable
	public boolean equals(ModelAlternative that) {
		if (that == null) {
			return false;
		}
		if (that == this) {
			return true;
		}
		String program = this.getProgram();
		// Two null programs, or the same reference, pass at once; otherwise "RAS" and "ras" match,
		// while null against non-null fails.
		if (program != that.getProgram() && (program == null ||
				!program.equalsIgnoreCase(that.getProgram()))) {
			return false;
		}

		// Two null names count as equal once the programs agree.
		if (this.getName() == null && that.getName() == null) {
			return true;
		}
		if (this.getName() == null || that.getName() == null) {
			return false;
		}

		boolean namesMatch = this.getName().equalsIgnoreCase(that.getName());
		// The simulation-name tie-break runs only when this side has compute options. For example,
		// names "Alt1" and "ALT1" with simulations "S1" and "S2" give false, and the simulation
		// names are compared with case.
		if (namesMatch && this._computeOptions != null
				&& this.getSimulationName() != null
				&& that.getSimulationName() != null) {

			// With matching names and known simulation names on both sides,
			// the simulation names decide equality.
			return this.getSimulationName().equals(that.getSimulationName());
		}

		return namesMatch;
	}

	public void setComputeOptions(ComputeOptions co) {
		_computeOptions = co;
	}

	@Scriptable
	public ComputeOptions getComputeOptions() {
		return _computeOptions;
	}

	/**
	 * Creates compute options on first use so an F part can be set without a prior
	 * setComputeOptions; setRunTimeWindow does the same.
	 */
	public void setFpart(String fpart) {
		if (_computeOptions == null) {
			_computeOptions = new ComputeOptions();
		}
		_computeOptions.setFpart(fpart);
	}

	public void setRunTimeWindow(RunTimeWindow rtw) {
		if (_computeOptions == null) {
			_computeOptions = new ComputeOptions();
		}
		_computeOptions.setRunTimeWindow(rtw);
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to it show up here.
	 */
	public void setDynamicLinkages(List<DynamicLinkage> linkageList) {
		_dynamicLinkageList = linkageList;

	}

	public List<DynamicLinkage> getDynamicLinkages() {
		return _dynamicLinkageList;
	}

	public boolean hasDynamicLinkage() {
		return (_dynamicLinkageList != null && _dynamicLinkageList.size() > 0);
	}

	public void setKey(String key) {
		_key = key;
	}

	@Scriptable
	public String getKey() {
		return _key;
	}

	public void setTabType(int tabType) {
		this._tabType = tabType;
	}

	@Scriptable
	public int getTabType() {
		return _tabType;
	}

	public void setIcon(Icon icon) {
		_icon = icon;

	}

	@Scriptable
	public Icon getIcon() {
		return _icon;
	}

	public void setVariantName(String poName) {
		_variantName = poName;

	}

	public String getVariantName() {
		return _variantName;
	}

}
