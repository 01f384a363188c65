/*
 * Extends DataLocation with an ordered list of member locations that are saved, loaded and checked
 * for staleness together with the group. Linking this group to another group also pairs up
 * members. Each member asks DataLocationUtilities for a default match among the other group's
 * members, then takes that match's program, alternative name and link. In XML the members follow
 * the base content inside a DataLocations child element.
 */
package hec2.model;

import hec2.plugin.model.ModelAlternative;
import hec2.plugin.util.DataLocationUtilities;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class DataLocationGroup extends DataLocation {

	private static final long serialVersionUID = -8208393506608567370L;

	private List<DataLocation> _dataLocations = new ArrayList<DataLocation>();

	public DataLocationGroup() {
	}

	public DataLocationGroup(ModelAlternative modelAlt, String name, String param) {
		super(modelAlt,name,param);
	}

	/**
	 * Null is ignored; duplicates are kept.
	 */
	public void addDataLocation(DataLocation dataLocation){
		if (dataLocation == null) return;
		_dataLocations.add(dataLocation);
	}

	/**
	 * Copies the entries into the group's own list; null just empties it.
	 */
	public void setDataLocations(List<DataLocation> dlList) {
		_dataLocations.clear();
		if (dlList != null) {
			_dataLocations.addAll(dlList);
		}
	}

	/**
	 * Returns the internal list itself, so callers' changes alter the group.
	 */
	public List<DataLocation> getDataLocations() {
		return _dataLocations;
	}

	/**
	 * An index outside 0 to size minus 1 returns null instead of throwing.
	 */
	public DataLocation get(int idx) {
		if (idx >= 0 && idx < size()) {
			return _dataLocations.get(idx);
		}
		return null;
	}

	/**
	 * Uses DataLocation.equals, so the first member whose name is prefix-related and whose
	 * parameter matches counts.
	 */
	public int indexOf(DataLocation dl) {
		if (dl == null) return -1;
		return _dataLocations.indexOf(dl);
	}

	/**
	 * Stores the link first, then matches members only when the target is also a group.
	 */
	public void setLinkedToLocation(DataLocation dnLoc) {
		super.setLinkedToLocation(dnLoc);
		if (dnLoc instanceof  DataLocationGroup) {
			matchDataLocations((DataLocationGroup) dnLoc);
		}
	}

	protected int matchDataLocations(DataLocationGroup groupToLinkTo) {
		if (groupToLinkTo == null) return -1;
		List<DataLocation> dlsToLinkTo = groupToLinkTo.getDataLocations();
		return matchDataLocations(dlsToLinkTo);
	}

	/**
	 * Returns how many members found a match. Members without one keep whatever link they had
	 * before.
	 */
	protected int matchDataLocations(List<DataLocation> dlsToLinkTo) {
		if (dlsToLinkTo == null) return -1;

		DataLocation dl;
		int cnt = 0;
		for(int i =0 ; i < _dataLocations.size(); i++) {
			dl = matchDataLocation(_dataLocations.get(i),dlsToLinkTo);
			if (dl != null) cnt++;
		}
		return cnt;
	}

	protected static DataLocation matchDataLocation(DataLocation dataLocation, List<DataLocation> dlsToLinkTo) {
		if (dataLocation == null) return null;

		DataLocation linkToLocation = DataLocationUtilities.getDefaultLocation(dataLocation, dlsToLinkTo);
		if (linkToLocation != null) {
			// The matched location must have a model alternative, since its program and name are
			// read here.
			dataLocation.setModelToLinkTo(linkToLocation.getModelAlternative().getProgram());
			dataLocation.setAlternativeName(linkToLocation.getModelAlternative().getName());
			dataLocation.setLinkedToLocation(linkToLocation);
		}

		return linkToLocation;

	}
	public int size() {
		return _dataLocations.size();
	}

	public int getLinkedCount() {
		DataLocation dl;
		int linkedCnt = 0;
		for(int i = 0; i < _dataLocations.size(); i++)  {
			dl = _dataLocations.get(i);
			if (dl.getLinkedToLocation() != null) {
				linkedCnt++;
			}
		}
		return linkedCnt;
	}

	/**
	 * Clears each member's link and model name but leaves its alternative name.
	 */
	public void clearLinkedLocations() {
		DataLocation dl;
		for(int i = 0; i < _dataLocations.size(); i++)  {
			dl = _dataLocations.get(i);
			dl.setLinkedToLocation(null);
			dl.setModelToLinkTo(null);
		}
	}

	@Override
	public Element toXML(Element parent) {
		return toXML(parent, null);
	}
	@Override
	public Element toXML(Element parent, Path rootPath) {
		// Each member is written by its own toXML, so subclass members keep their own format.
		Element myElem = super.toXML(parent, rootPath);
		DataLocation dl;
		Element locationsElem = new Element("DataLocations");
		myElem.addContent(locationsElem);
		for(int i =0; i < _dataLocations.size(); i++) {
			dl = _dataLocations.get(i);
			dl.toXML(locationsElem, rootPath);
		}
		return myElem;
	}

	@Override
	public boolean fromXML(Element myElement) {
		return fromXML(myElement, null);
	}
	@Override
	public boolean fromXML(Element myElement, Path rootPath) {
		// Cleared before super.fromXML, so any member matching set off by the link it loads finds
		// an empty list. Members then keep the links in their own XML.
		_dataLocations.clear();

		if (super.fromXML(myElement, rootPath)) {
			Element dlsChild = myElement.getChild("DataLocations");
			if (dlsChild != null) {
				List<?> kids = dlsChild.getChildren();
				DataLocation dlKid;
				Element kid;

				for (int i = 0; i < kids.size(); i++) {
					kid = (Element) kids.get(i);
					dlKid = DataLocationUtilities.createDataLocation(kid);
					// Children that cannot be created or fail to load are skipped instead of
					// failing the whole group.
					if (dlKid != null && dlKid.fromXML(kid, rootPath)) {
						_dataLocations.add(dlKid);
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean isOutOfDate() {
		// Stale if the group itself is, or if any member is.
		if (super.isOutOfDate()) return true;

		int size = _dataLocations.size();
		for(int i = 0; i < size; i++)  {

			if (_dataLocations.get(i).isOutOfDate()) {
				return true;
			}
		}
		return false;
	}
}
