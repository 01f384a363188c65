/*
 * Keeps, for each CWMS authentication source, the set of known time series identifiers in upper
 * case, so membership tests ignore case. Setting a source's records replaces its previous set, and
 * an unknown source answers false. Both methods are synchronized on the cache, so they can be
 * called from different threads.
 */
package hec2.rts.editors.extract;

import hec.serversuite.data.CwmsAuthenticationSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

final class CwmsCatalogCache
{
	private final Map<CwmsAuthenticationSource, Set<String>> _tsCatalogs;

	CwmsCatalogCache()
	{
		_tsCatalogs = new HashMap<>();
	}

	synchronized void setCWMSRecords(CwmsAuthenticationSource cwmsAuthenticationSource, List<TimeSeriesIdentifier> paths)
	{
		Set<String> collect = paths.stream()
				.map(TimeSeriesIdentifier::getTimeSeriesId)
				.map(String::toUpperCase)
				.collect(Collectors.toSet());

		_tsCatalogs.put(cwmsAuthenticationSource, collect);
	}

	synchronized boolean isCWMSRecord(CwmsAuthenticationSource cwmsAuthenticationSource, String timeSeriesIdentifier)
	{
		String query = timeSeriesIdentifier.toUpperCase();
		return _tsCatalogs.getOrDefault(cwmsAuthenticationSource, new HashSet<>())
				.stream()
				.anyMatch(s -> s.equals(query));
	}
}
