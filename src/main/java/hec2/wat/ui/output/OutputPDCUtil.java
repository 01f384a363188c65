/*
 * Finds the paired-data records (curves stored in DSS files) behind an output variable, optionally
 * narrowed to one realization, and derives realization and lifecycle numbers from them. Each
 * stored container is expanded through the DSS file manager's collection list. A path that has
 * collection members is replaced by those member paths in sorted order, and a path with none is
 * kept as it is. Identifiers are then deduplicated per file in first-seen order and read back
 * through the file manager. Realization numbers come from each member path's collection sequence,
 * and lifecycle numbers come from curve labels of the form "lifecycle N".
 */
package hec2.wat.ui.output;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OutputPDCUtil {
	/**
	 * Used at FINER level to record collection sequences or label suffixes that fail to parse as
	 * integers.
	 */
	public static final Logger logger = Logger.getLogger(OutputPDCUtil.class.getName());
	
	/**
	 * Concatenates the matches of each container in turn. A null or empty list, or a negative
	 * realization, returns an empty list without querying any file.
	 */
	public static List<DSSIdentifier> getMatchingPDCPaths(List<PairedDataContainer> pdcList, int realization){
		List<DSSIdentifier> retval = new ArrayList<>();		
		if(pdcList != null && !pdcList.isEmpty() && realization >=0){
			for(PairedDataContainer pdc:pdcList){
				List<DSSIdentifier> pdcPaths = getMatchingPDCPaths(pdc, realization);
				if(pdcPaths != null && !pdcPaths.isEmpty()){
					retval.addAll(pdcPaths);
				}
			}
			
		}
		return retval;
	}
	
	/**
	 * Keeps only containers whose path has no collection members, so that plain records can be
	 * returned next to realization matches in getMatchingPDC.
	 */
	public static List<DSSIdentifier> getNonCollectionPDCPaths(List<PairedDataContainer> pdcList){
		List<DSSIdentifier> retval = new ArrayList<>();		
		if(pdcList != null && !pdcList.isEmpty()){
			for(PairedDataContainer pdc:pdcList){

				DSSIdentifier dssId = new DSSIdentifier(pdc.fileName,pdc.fullName);

				List<DSSIdentifier> pdcPaths = getNonCollectionPaths(dssId);
				if(pdcPaths != null && !pdcPaths.isEmpty()){
					retval.addAll(pdcPaths);
				}
			}
			
		}
		return retval;
	}
	
	/**
	 * A member is kept when its collection sequence parses to the requested number. For example, a
	 * sequence of "000003" parses to 3 and matches realization 3. Sequences that do not parse are
	 * logged and skipped, and a container without members yields nothing here.
	 */
	public static List<DSSIdentifier> getMatchingPDCPaths(PairedDataContainer pdc, int realization){
		List<DSSIdentifier> retval = new ArrayList<>();		
		if(pdc != null){
			DSSIdentifier dssIdent = new DSSIdentifier(pdc.fileName, pdc.fullName);
			List<DSSIdentifier> collectionPaths = getCollectionPaths(dssIdent);
			if(collectionPaths != null && !collectionPaths.isEmpty()){
				for(DSSIdentifier dssId:collectionPaths){
					DSSPathname path = new DSSPathname(dssId.getDSSPath());
					String collectionSequence = path.getCollectionSequence();
					try{
						Integer realizationNumber = Integer.valueOf(collectionSequence);
						if(realization == realizationNumber){
							retval.add(dssId);
						}
					}catch(NumberFormatException ex){
						logger.log(Level.FINER,null,ex);
					}
				}
			}
		}
		return retval;
	}
	/**
	 * Plain records with no collection are added to the members that match the realization, so
	 * those records appear for every realization. Duplicates are removed before anything is read
	 * from file.
	 */
	public static List<PairedDataContainer> getMatchingPDC(List<PairedDataContainer> pdcList, int realization){
		
		List<DSSIdentifier> ids = getMatchingPDCPaths(pdcList,realization);
		List<DSSIdentifier> nonIds = getNonCollectionPDCPaths(pdcList);
		ids.addAll(nonIds);
		List<DSSIdentifier> uniquePDC = getUniquePDC(ids);

		return readPairedDataContainers(uniquePDC);
	}
	
	/**
	 * Null reads are dropped, so the result can be shorter than ids and no longer lines up with it
	 * index by index.
	 */
	public static List<PairedDataContainer> readPairedDataContainers(List<DSSIdentifier> ids){
		List<PairedDataContainer> retval = new ArrayList<>();
		if(ids != null && !ids.isEmpty()){
			DssFileManager fm = DssFileManagerImpl.getDssFileManager();
			for(DSSIdentifier dssId:ids){
				PairedDataContainer readPairedDataContainer = fm.readPairedDataContainer(dssId);
				if(readPairedDataContainer != null){
					retval.add(readPairedDataContainer);
				}
			}
		}
		return retval;
	}
	
	/**
	 * Groups paths by file name, using a LinkedHashMap of LinkedHashSets, so a repeated file/path
	 * pair is kept once and the first-seen order is preserved. For example,
	 * [(a,p1),(b,p2),(a,p1),(a,p3)] becomes [(a,p1),(a,p3),(b,p2)].
	 */
	public static List<DSSIdentifier> getUniquePDC(List<DSSIdentifier> ids){
		List<DSSIdentifier> retval = new ArrayList<>();
		
		if(ids != null && !ids.isEmpty()){
			Map<String,Set<String>> fileToPathMap = new LinkedHashMap<>();
			for(DSSIdentifier id:ids){
				Set<String> paths = fileToPathMap.get(id.getFileName());
				if(paths==null){
					paths = new LinkedHashSet<>();
					fileToPathMap.put(id.getFileName(), paths);
				}
				paths.add(id.getDSSPath());
			}

			for(Map.Entry<String,Set<String>> entry:fileToPathMap.entrySet()){
				String filename = entry.getKey();
				Set<String> paths = entry.getValue();
				if(paths != null && !paths.isEmpty()){
					for(String path:paths){
						DSSIdentifier dssId = new DSSIdentifier(filename, path);
						retval.add(dssId);
					}
				}
			}
		}
		return retval;
	}
	
	/**
	 * Member paths are sorted as strings, not by realization number. Sorting the Arrays.asList
	 * view also reorders the array returned by the file manager.
	 */
	public static List<DSSIdentifier> getCollectionPaths(DSSIdentifier dssId){
		List<DSSIdentifier> ids = new ArrayList<>();
		if(dssId != null){
			DssFileManager fm = DssFileManagerImpl.getDssFileManager();
			String[] collections = fm.getCollectionList(dssId);
			if(collections != null && collections.length>0){
				List<String> collectionList = Arrays.asList(collections);
				Collections.sort(collectionList);
				for(String dsspath:collectionList){
					ids.add(new DSSIdentifier(dssId.getFileName(), dsspath));
				}
			}
		}		
		return ids;
	}
	
	/**
	 * Unlike getAllPDC, this does not deduplicate and does not include containers that have no
	 * members.
	 */
	public static List<DSSIdentifier> getCollectionPaths(List<PairedDataContainer> pdcList){
		List<DSSIdentifier> ids = new ArrayList<>();
		if(pdcList != null && !pdcList.isEmpty()){
			for(PairedDataContainer pdc:pdcList){
				DSSIdentifier dssId = new DSSIdentifier(pdc.fileName,pdc.fullName);
				List<DSSIdentifier> collectionPaths = getCollectionPaths(dssId);
				ids.addAll(collectionPaths);
			}
		}
		return ids;
	}
	
	/**
	 * Returns the identifier itself only when it has no collection members, which is the
	 * complement of getCollectionPaths. It queries the file manager a second time for the same
	 * path.
	 */
	public static List<DSSIdentifier> getNonCollectionPaths(DSSIdentifier dssId){
		List<DSSIdentifier> ids = new ArrayList<>();
		if(dssId != null){
			DssFileManager fm = DssFileManagerImpl.getDssFileManager();
			String[] collectionList = fm.getCollectionList(dssId);
			if(collectionList == null || collectionList.length <= 0){
				ids.add(dssId);
			}
		}
		return ids;
	}
	
	/**
	 * The description is parsed as a DSS pathname. Its C part must contain "breach flow" or
	 * "breach-flow", ignoring case, and Pattern.quote keeps the hyphen and the space literal.
	 * Every call also prints its result to standard output.
	 */
	public static boolean isBreachLocation(OutputVariable dssOVar){
		DSSPathname pathname = new DSSPathname(dssOVar.getDescription());
		boolean rv =(Pattern.compile(Pattern.quote("breach flow"),Pattern.CASE_INSENSITIVE).matcher(pathname.cPart()).find() ||
				Pattern.compile(Pattern.quote("breach-flow"),Pattern.CASE_INSENSITIVE).matcher(pathname.cPart()).find());
		System.out.println("isBreachLocation:OutputVariable "+dssOVar+" is a breach location="+rv);
		return rv;
	}
	
	/**
	 * For breach locations, sets the 'yparameter' of all pdcs of the output variable to "Breached"
	 * and the 'yunits' to "", so the breach data is displayed and exported in a uniform way.
	 */
	public static void configureBreachOV(OutputVariable ov) {
		// This changes the variable's stored containers in place. They are not copies.
		if(isBreachLocation(ov)){
			List<PairedDataContainer> pdcList = ov.getPairedDataList();
			for(PairedDataContainer pdc:pdcList){
				pdc.yparameter = "Breached";
				pdc.yunits = "";
			}
		}
	}
	/**
	 * A null realization reads every member and every plain record, and a number reads only the
	 * matching ones. The containers in the result are read fresh from file, so they carry their
	 * stored parameter and units, not the "Breached" labels set on the variable's own list.
	 */
	public static List<PairedDataContainer> getPDC(OutputVariable ov, Integer selectedRealization){
		List<PairedDataContainer> retval = new ArrayList<>();
		if(ov != null){
			configureBreachOV(ov);
			List<PairedDataContainer> pdcList = ov.getPairedDataList();
			if(selectedRealization == null){
				List<PairedDataContainer> allPDC = getAllPDC(pdcList);
				retval.addAll(allPDC);
			}else{
				retval.addAll(getMatchingPDC(pdcList,selectedRealization));
			}
			
			// The breach check runs a second time here, so it prints a second line to standard
			// output.
			if (isBreachLocation(ov)) {
				if(!pdcList.isEmpty()){
					// The first stored container is the source because configureBreachOV gave
					// every stored container the same values.
					PairedDataContainer configuredParamPDC = pdcList.get(0);
					for(PairedDataContainer pdc:retval){
						pdc.yparameter = configuredParamPDC.yparameter;
						pdc.yunits = configuredParamPDC.yunits;
					}
				}
			}
		}
		return retval;
	}
	
	/**
	 * Each container is looked up twice in the file manager, once by each helper. Between them the
	 * two helpers add either all of its members or the path itself, never both.
	 */
	public static List<PairedDataContainer> getAllPDC(List<PairedDataContainer> pdcList){
		List<DSSIdentifier> ids = new ArrayList<>();
		if(pdcList != null && !pdcList.isEmpty()){
			for(PairedDataContainer pdc:pdcList){
				DSSIdentifier dssId = new DSSIdentifier(pdc.fileName,pdc.fullName);
				List<DSSIdentifier> collectionPaths = getCollectionPaths(dssId);
				ids.addAll(collectionPaths);
				List<DSSIdentifier> nonCollectionPaths = getNonCollectionPaths(dssId);
				ids.addAll(nonCollectionPaths);
			}
		}
		List<DSSIdentifier> uniquePDC = getUniquePDC(ids);
		List<PairedDataContainer> allPDC = readPairedDataContainers(uniquePDC);
		return allPDC;
	}
	
	/**
	 * Uses the same expansion as getAllPDC, but inline with one collection lookup per container.
	 * The lifecycle argument is not used. No breach labelling is applied, and ov must not be null.
	 */
	public static List<PairedDataContainer> getPDC(OutputVariable ov, Integer selectedRealization, Integer lifecycle){
		List<PairedDataContainer> retval = new ArrayList<>();
		List<PairedDataContainer> pdcList = ov.getPairedDataList();
			if(selectedRealization == null){
				List<DSSIdentifier> ids = new ArrayList<>();
				if(pdcList != null && !pdcList.isEmpty()){
					DssFileManager fm = DssFileManagerImpl.getDssFileManager();
					for(PairedDataContainer pdc:pdcList){

						DSSIdentifier dssId = new DSSIdentifier(pdc.fileName,pdc.fullName);


						String[] collections = fm.getCollectionList(dssId);
						if(collections != null && collections.length>0){
							List<String> collectionList1 = Arrays.asList(collections);
							Collections.sort(collectionList1);
							for(String dsspath:collectionList1){
								ids.add(new DSSIdentifier(dssId.getFileName(), dsspath));
							}
						}else{
							ids.add(dssId);
						}
					}
					
				}
				List<DSSIdentifier> uniquePDC = getUniquePDC(ids);
				List<PairedDataContainer> allPDC = readPairedDataContainers(uniquePDC);
				retval.addAll(allPDC);
			}else{
				retval.addAll(getMatchingPDC(pdcList,selectedRealization));
			}

		return retval;
	}
    /**
     * Returns the union of realizations in ascending order without duplicates. It returns null,
     * not an empty set, when the list is null or empty or no sequence parses, so callers must
     * check for null.
     */
    public static Collection<Integer> getRealizations(List<PairedDataContainer> pdcList) {
		SortedSet<Integer> retval = null;
		if(pdcList != null && !pdcList.isEmpty()){
			retval = new TreeSet<>();
			for(PairedDataContainer pdc:pdcList){
				Collection<Integer> realizationsInPDC = getRealizations(pdc);
				if(realizationsInPDC != null && !realizationsInPDC.isEmpty()){
					retval.addAll(realizationsInPDC);
				}
			}
			
			if(retval.isEmpty()){
				retval = null;
			}
		}
		return retval;
	}

	/**
	 * Unlike the other helpers, this one requires pdc to be non-null. Non-numeric sequences are
	 * skipped, and order and duplicates follow the file manager's list.
	 */
	public static List<Integer> getRealizations(PairedDataContainer pdc) {
		List<Integer> retval = new ArrayList<>();
		
		DssFileManager fm = DssFileManagerImpl.getDssFileManager();

		DSSIdentifier dssId = new DSSIdentifier(pdc.fileName,pdc.fullName);

		
		String[] collectionList = fm.getCollectionList(dssId);
		if (collectionList == null) {
			return retval;
		}

		for (String colPath : collectionList) {

			DSSPathname path = new DSSPathname(colPath);

			String collectionSequence = path.getCollectionSequence();
			try{
				Integer realizationIdx = Integer.valueOf(collectionSequence);
				retval.add(realizationIdx);
			}catch(NumberFormatException ex){
				logger.log(Level.FINER,null,ex);
			}
		}
		return retval;
	}

	/**
	 * Unlike the other methods this is an instance method. It returns null for null or empty
	 * input, and a read that comes back null adds no labels.
	 */
	public List<String> getMatchingCurveLabels(List<DSSIdentifier> dssIds, Pattern matchAgainst){
		List<String> retval = null;
		DssFileManager fm = DssFileManagerImpl.getDssFileManager();
		if(dssIds != null && !dssIds.isEmpty()){
			retval = new ArrayList<>();
			for(DSSIdentifier dssId:dssIds){
				PairedDataContainer pdc = fm.readPairedDataContainer(dssId);
				List<String> matches = getMatchingCurveLabels(pdc, matchAgainst);
				retval.addAll(matches);
			}
		}
		return retval;
	}

	/**
	 * matches() requires the whole label to match. For example, "lifecycle 12" matches "lifecycle
	 * \d+", but "lifecycle 12a" does not.
	 */
	public static List<String> getMatchingCurveLabels(PairedDataContainer pdc, Pattern matchAgainst){
		List<String> retval = new ArrayList<>();

		List<String> curveLabels = getCurveLabels(pdc);
		for(String label:curveLabels){
			Matcher matcher = matchAgainst.matcher(label);
			boolean matches = matcher.matches();
			if(matches){
				retval.add(label);
			}
		}
		return retval;
	}

	/**
	 * Labels are returned only when labelsUsed is set. Otherwise the result is empty, even if the
	 * labels array holds values.
	 */
	public static List<String> getCurveLabels(PairedDataContainer pdc){
		List<String> retval = new ArrayList<>();
		 if(pdc != null){
				 if(pdc.labelsUsed && (pdc.labels != null) && (pdc.labels.length>0)){
					 for (int i = 0; i < pdc.labels.length; i++) {
						 retval.add(pdc.labels[i]);
					 }
				 }
		 }
		return retval;
	}

	/**
	 * realization is unboxed into getMatchingPDC's int parameter. Lifecycles from every matching
	 * record are concatenated, and duplicates are kept.
	 */
	public static List<Integer> getLifecycles(List<PairedDataContainer> pdcList, Integer realization){
		List<Integer> retval = new ArrayList<>();
		if(pdcList != null && !pdcList.isEmpty()){
			List<PairedDataContainer> matchingPDC = getMatchingPDC(pdcList,realization);
			for(PairedDataContainer pdc:matchingPDC){
				List<Integer> lifecycles = getLifecycles(pdc);
				retval.addAll(lifecycles);
			}
		}
		return retval;
	}
	public static List<Integer> getLifecycles(PairedDataContainer pdc){
		List<Integer> retval = new ArrayList<>();

		String prefix = "lifecycle ";
		// The match is case-sensitive and needs exactly one space after "lifecycle".
		Pattern lcPattern = Pattern.compile(prefix+"\\d+");
		List<String> matchingLabels = getMatchingCurveLabels(pdc, lcPattern);
		for(String label:matchingLabels){
			Integer lifecycleNum = getLifecycle(label, prefix);
			if(lifecycleNum != null){
				retval.add(lifecycleNum);
			}
		}
		return retval;
	}
    /**
     * The label must be at least as long as the prefix. For example, "lifecycle 7" with the prefix
     * "lifecycle " leaves "7", which gives 7. A number too large for an int returns null.
     */
    public static Integer getLifecycle(String label, String prefix){
    	Integer lifecycleNum = null;
    	String numPart = label.substring(prefix.length());
    	try{
    		lifecycleNum = Integer.valueOf(numPart);
    	}catch(NumberFormatException ex){
    		logger.log(Level.FINER,null,ex);
    	}
    	return lifecycleNum;
    }
    
	/**
	 * Realizations are visited in ascending order, and each one gets an insertion-ordered set of
	 * its lifecycles. A realization with no lifecycle labels maps to an empty set. Every
	 * realization rereads its records from file.
	 */
	public static Map<Integer, Set<Integer>> mapRealizationToLifecycles(List<PairedDataContainer> pdcList){
		Map<Integer,Set<Integer>> map = new LinkedHashMap<>(); 
		 if(pdcList != null && !pdcList.isEmpty()){
			Collection<Integer> realizations = getRealizations(pdcList);
			if(realizations != null && !realizations.isEmpty()){
				for(Integer realization:realizations){
					Set<Integer> set = map.get(realization);
					if(set==null){
						set=new LinkedHashSet<>();
						map.put(realization,set);
					}
					List<Integer> lifecycles = getLifecycles(pdcList,realization);
					for(Integer lifecycle:lifecycles){
						set.add(lifecycle);
					}
					
				}
			}
		 }
		 return map;
	}
    
}
