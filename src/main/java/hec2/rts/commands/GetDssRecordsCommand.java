package hec2.rts.commands;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.rma.io.DssFileManagerImpl;

import hec.io.DSSIdentifier;
import hec.io.FileManagerImpl;
import hec.io.HecFile;
import hec.io.TimeSeriesContainer;

import hec2.rts.dashboard.CommandProcessor;
import hec2.rts.dashboard.io.TimeSeriesContainerSerializer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

/**
 * Get the time series data for the first of a series of paths that has values
 * 
 *
 */

public class GetDssRecordsCommand {
	
	
	/**
	 * Execute command
	 * @param processor processor
	 */
	public void execute(final CommandProcessor processor){

		
		// Every check below ends the JVM through System.exit, so this method never returns to its
		// caller; the exit code is the only result a calling script sees.
		String dssFile = processor.getDssFile();
		List<String> dssPaths = processor.getDssPaths();
		String output = processor.getOutput();
		// Missing arguments exit with 3 and a failed read or write with 4.
		if(output == null){
			System.out.println("Missing -o output file name");
			System.exit(3);
		}
		if(dssFile == null){
			System.out.println("Missing -D DSS file argument");
			System.exit(3);
		}
		if(dssPaths == null || dssPaths.isEmpty()){
			System.out.println("Missing -d DSS paths argument");
			System.exit(3);
		}			

		// get the output
		if(!readTimeSeriesRecords(dssFile, dssPaths, output)){
			System.exit(4);
		}
		System.exit(0);
	}
	
	/**
	 * Get the time series records for the paths and write the first one found
	 * @param dssFile
	 * @param dssPaths
	 * @param output
	 * @return true if a record was found and written
	 */
	private boolean readTimeSeriesRecords(String dssFile, List<String> dssPaths, String output) {
		// now read the time series
		DSSIdentifier dssId = new DSSIdentifier(dssFile);
		// Paths are tried in the order given, and the first one whose record holds at least one
		// value is written; later paths are never read.
		for(int i = 0; i < dssPaths.size(); i++){
			dssId.setDSSPath(dssPaths.get(i));
			// A null container and one with zero values are both skipped, so an empty record falls
			// through to the next path.
			TimeSeriesContainer tsc = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
			if(tsc != null && tsc.getNumberValues() > 0){
				return writeTimeSeries(tsc, output, i);
			}
		}
		// This is reached when the list is exhausted with no usable record, which makes execute
		// exit with 4.
		return false;
	}

	/**
	 * Write the time series to the output file as JSON
	 * @param tsc Time Series Container
	 * @return true if successful, false otherwise.
	 */
	public boolean writeTimeSeries(TimeSeriesContainer tsc, String output, int cnt) {
		// A new mapper is built on each call with the custom TimeSeriesContainer serializer
		// registered, so the JSON shape comes from that serializer and not from the bean
		// properties.
		ObjectMapper mapper = new ObjectMapper();
		SimpleModule simpleModule = new SimpleModule();
		simpleModule.addSerializer(TimeSeriesContainer.class, new TimeSeriesContainerSerializer());
		mapper.registerModule(simpleModule);
		try {
			String serialized = mapper.writeValueAsString(tsc);
			// An empty serialization is treated as failure, and nothing is written.
			if(serialized != null && !serialized.isEmpty()){
				return writeTimeSeries(serialized, output, cnt);
			}else{
				return false;
			}
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			return false;
		}
		
		
	}

	
	/**
	 * Write the time series
	 * @param serialized
	 * @param path
	 * @param cnt
	 * @return true if successful, false otherwise.
	 */
	private boolean writeTimeSeries(String serialized, String path, int cnt) {
		System.out.println("writeTimeSeries:writing time series to " + path);
	    HecFile file = FileManagerImpl.getFileManager().getFile(path);
		// The writer is closed in the finally block even after a failed write, so the file handle
		// is not left open.
		BufferedWriter writer = file.getBufferedWriter();
		if(writer == null){
			System.out.println("writeTimeSeries:failed to get writer for " + path);
			return false;
		}
		try{
			writer.write(serialized);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally{
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		
	}
}
