/*
 * Rewrites a DSS pathname's F part by replacing its trailing '%' characters with leading
 * characters of the active forecast run's key, read from the client's forecast tab.
 */
package hec2.rts.dashboard;

import hec.dashboard.projectinfo.PathTextMapping.DssPathTokenMapper;
import hec.heclib.dss.DSSPathname;

import hec2.rts.client.RTS;
import hec2.rts.model.ForecastRun;

public class RtsDssPathMapper implements DssPathTokenMapper {

    @Override
    public String apply(String dssPath) {
        DSSPathname dssPathName = new DSSPathname(dssPath);
        String fPart = dssPathName.fPart();
        if ((fPart != null) && !fPart.isEmpty()) {
            int matchLength = 0;
            // Counts '%' only at the end of the F part, e.g. "RUN:%%%" gives 3.
            for (int i = (fPart.length() - 1); (i >= 0) && (fPart.charAt(i) == '%'); i--) {
                matchLength++;
            }
            String forecastKey = getActiveForecastKey();
            if (forecastKey != null) {
                // Each '%' takes two key characters: with 3 markers and key "ABCDEF12" the F part
                // becomes "RUN:ABCDEF". If the key is too short the F part is kept, but the path
                // is still rebuilt through DSSPathname.
                int forecastKeyLength = 2;
                int pathSubstringEnd = forecastKeyLength * matchLength;
                if (pathSubstringEnd <= forecastKey.length()) {
                    fPart = fPart.substring(0, (fPart.length() - matchLength)) + forecastKey.substring(0, pathSubstringEnd);
                }
                dssPathName.setFPart(fPart);
                dssPath = dssPathName.toString();
            }
        }
        return dssPath;
    }

    String getActiveForecastKey() {
        String activeForecastKey = null;

        ForecastRun activeForecastRun = RTS.getBrowserFrame().getForecastTab().getActiveForecastRun();
        if (activeForecastRun != null) {
            activeForecastKey = activeForecastRun.getKey();
        }

        return activeForecastKey;
    }


}
