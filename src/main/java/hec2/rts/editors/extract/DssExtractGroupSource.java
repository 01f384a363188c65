/*
 * Describes DSS as an extract group source. It displays as "DSS", accepts only time-series and
 * gridded-data extracts, uses the "dssfile" lookup key, and passes through the regular and
 * irregular store rules from ExchangeUtil.
 */
package hec2.rts.editors.extract;

import hec.dataexchange.services.io.ExtractGroupSource;
import hec.dataexchange.services.io.ExtractGroupType;

import hec2.rts.dataexchange.ExchangeUtil;

import java.util.List;

public class DssExtractGroupSource implements ExtractGroupSource {

    @Override
    public String toString() {
        return "DSS";
    }

    @Override
    public boolean supportsExtractType(final ExtractGroupType extractType) {
        // Any other extract type is reported as unsupported.
        return extractType == ExtractGroupType.TIMESERIES || extractType == ExtractGroupType.GRIDDED_DATA;
    }

    @Override
    public String getLookup() {
        return "dssfile";
    }

    public List<String> getRegularStoreRules() {
        return ExchangeUtil.getDssStoreRulesRegular();
    }

    public List<String> getIrregularStoreRules() {
        return ExchangeUtil.getDssStoreRulesIrregular();
    }

}
