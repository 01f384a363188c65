/*
 * Defines a forecast run that computes a set of ensemble members. It keeps the user's member list
 * as text, an optional subset of members to compute and a selected member, and saves these to XML
 * next to the base run data. The static getEnsembleMemberSet parser turns the member strings into
 * int arrays, and createCompute passes the run to an EnsembleForecastRunCompute. Each member gets
 * its own directory under the forecast directory unless the ensemble is native.
 */
package hec2.rts.model;

import com.rma.util.XMLUtilities;

import hec2.rts.compute.EnsembleForecastRunCompute;
import hec2.rts.compute.ForecastRunCompute;

import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.IntArray;
import rma.util.RMAIO;

public class EnsembleForecastRun extends ForecastRun
{
	/**
	 * An empty or blank string makes getEnsembleMemberSet return null.
	 */
	private String _ensembleMembers = "";
	/**
	 * -1 means no member is selected, and saveData then leaves out the SelectedMember element.
	 */
	private int _selectedMember = -1;
	/**
	 * Null or empty means every member in _ensembleMembers is computed (see
	 * getComputingMembersSet).
	 */
	private String _computingMembers;

	
	public EnsembleForecastRun() {
		super();
	}

	@Override
	public ForecastRunCompute createCompute(boolean forceRecompute) {
		return new EnsembleForecastRunCompute(this, _forecast, forceRecompute);
	}
	
	@Override
	public boolean isEnsembleRun() { return true; }
	
	/**
	 * Get the ensemble members string
	 * @return the _ensembleMembers
	 */
	public String getEnsembleMembers() {
		return _ensembleMembers;
	}

	public int [] getEnsembleMemberSet() {
		return getEnsembleMemberSet(_ensembleMembers);
	}
	/**
	 * Return the set of numbers entered by the user, given as a comma separated
	 * list of numbers and ranges. Entries that can't be parsed are skipped.
	 * @return the member numbers, or null if the string is empty
	 */
	public static int [] getEnsembleMemberSet(String ensembleMembers) {
		// Values are kept in order of first appearance, and duplicates are skipped. For example,
		// "1-3,5,2" adds 1, 2 and 3 from the range, then 5, and skips the repeated 2, giving
		// [1,2,3,5]. A reversed range such as "5-3" adds nothing.
		IntArray values = new IntArray();
		String txt = ensembleMembers.trim();
		if (txt.isEmpty())
			return null;
		StringTokenizer tokenizer = new StringTokenizer(txt, ",");
		String word = tokenizer.nextToken().trim();
		// A token that is only spaces trims to empty and ends the loop, so "1, ,3" returns [1].
		while (word != null && !word.isEmpty()) {
			if(word.contains("-")) {
				StringTokenizer tokenizer2 = new StringTokenizer(word, "-");
				String word2 = tokenizer2.nextToken().trim();
				// "-3" splits into a single token, so it is not treated as a range. The
				// single-value check below then parses it as the value -3.
				if(isParsableToInt(word2) && tokenizer2.hasMoreTokens()) {
					int startRangeValue = Integer.parseInt(word2);
					word2 = tokenizer2.nextToken().trim();
					if(isParsableToInt(word2)) {
						int endRangeValue = Integer.parseInt(word2);
						for(int i = startRangeValue; i <= endRangeValue; i++) {
							if (!values.contains(i)) {
								values.add(i);
							}
						}
					}
				}
			}
			if(isParsableToInt(word)) {
				int value = Integer.parseInt(word);
				if (!values.contains(value)) {
					values.add(value);
				}
			}
			// The method returns as soon as the last token is handled.
			if (!tokenizer.hasMoreTokens()) {
				return values.toArray();
			}
			word = tokenizer.nextToken().trim();
		}
		return values.toArray();
	}

	private static boolean isParsableToInt(String i){
		try{
			Integer.parseInt(i);
			return true;
		} catch (NumberFormatException nfe)	{
			return false;
		}
	}

	/**
	 * Set the ensemble members string
	 * @param ensembleMembers the _ensembleMembers to set
	 */
	public void setEnsembleMembers(String ensembleMembers) {
		_ensembleMembers = ensembleMembers;
	}
	
	/**
	 * Save the run data to the given XML element
	 * @param root the element to save to
	 */
	@Override
	protected void saveData(Element root) {
		super.saveData(root);
		
		// SelectedMember and ComputingMembers are written only when the member string is non-null.
		if (_ensembleMembers != null) {
			XMLUtilities.saveChildElement(root, "EnsembleMembers", _ensembleMembers);
			if (_selectedMember != -1) {
				XMLUtilities.saveChildElement(root, "SelectedMember", _selectedMember);
			}
			if (_computingMembers != null && _computingMembers.length() > 0) {
				XMLUtilities.saveChildElement(root, "ComputingMembers", _computingMembers);
			}
		}
	}
	
	/**
	 * Populate the data from the given document
	 */
	@Override
	protected boolean loadDocument(Document doc) {
		// Ensemble fields are read only when the base document loaded. A missing element keeps the
		// current value.
		if (super.loadDocument(doc)) {
			Element root = doc.getRootElement();
			_ensembleMembers = XMLUtilities.getChildElementAsString(root, "EnsembleMembers", true, _ensembleMembers);
			
			_selectedMember = XMLUtilities.getChildElementAsInt(root, "SelectedMember", _selectedMember);
			_computingMembers = XMLUtilities.getChildElementAsString(root, "ComputingMembers", _computingMembers);

			return true;
		}
		return false;
	}

	/**
	 * @return the _selectedMember
	 */
	public int getSelectedMember() {
		return _selectedMember;
	}

	/**
	 * @param selectedMember the _selectedMember to set
	 */
	public void setSelectedMember(int selectedMember) {
		// The run is marked modified and saved at once. setComputingMembers saves without marking
		// it modified, and setEnsembleMembers does neither.
		_selectedMember = selectedMember;
		setModified(true);
		saveData();
	}

	public String getEnsembleForecastDirectory(int memberId) {
		return getEnsembleForecastDirectory(memberId, false);
	}
	
	/**
	 * A native ensemble uses the forecast directory itself. Otherwise the path is the forecast
	 * directory, then the localized EnsembleRun.Directory name, then the member id.
	 */
	public String getEnsembleForecastDirectory(int memberId, boolean isNativeEnsemble) {
		String baseDir = _forecast.getForecastDirectory();
		if (isNativeEnsemble) {
			return baseDir;
		}
		String eDir = RMAIO.concatPath(baseDir, ModelI18n.getI18n("EnsembleRun.Directory").getText());
		eDir = RMAIO.concatPath(eDir, String.valueOf(memberId));
		return eDir;
	}

	public void setComputingMembers(String set) {
		_computingMembers = set;
		saveData();
	}
	
	public int[] getComputingMembersSet() {
		// With no subset set, the full member list is computed.
		if (_computingMembers == null || _computingMembers.length() == 0) {
			return getEnsembleMemberSet();
		}
		return getEnsembleMemberSet(_computingMembers);
	}
	
	public String getComputingMembers() {
		return _computingMembers;
	}
}
