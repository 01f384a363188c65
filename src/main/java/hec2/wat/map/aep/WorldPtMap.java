package hec2.wat.map.aep;

import hec.map.WorldPt;

import java.util.Map;

/**
 * A Map that must use WorldPts as its key.
 * @param <T> The type of object its representing.
 */
public interface WorldPtMap<T> extends Map<WorldPt, T> {

}
