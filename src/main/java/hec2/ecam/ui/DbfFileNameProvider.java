/*
 * Supplies the output and employment files, plus the name and loss-ratio strings, used to label
 * and load ECAM results.
 */
package hec2.ecam.ui;

import com.rma.io.RmaFile;

public interface DbfFileNameProvider
{

	RmaFile getOutputFile();

	RmaFile getEmploymentFile();

	String getCountyName();

	String getFips();

	String getTwName();

	String getEventName();

	String getAlternativeName();
	
	String getLaborLossRatio();

	String getCapitalLossRatio();
	
}
