/*
 * Wraps a given map, forwarding every Map operation to it, and adds invert, which groups the keys
 * by the value they map to. Reads and writes go straight to the wrapped map, so changes made
 * through either one are seen by both.
 */
package hec2.ecam.queries;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Map wrapper that can build the inverse mapping of its delegate on demand.
 */
public class InvertableMap<K, V> implements Map<K, V>
{
	private final Map<K,V> _delegate;

	public InvertableMap(Map<K,V> map)
	{
		_delegate = map;
	}

	//Returns <V, Set<K>>
	public Map<V, Set<K>> invert()
	{
		// Returns null, not an empty map, when the wrapped map is null or empty.
		Map<V, Set<K>> retval = null;
		if (_delegate != null && !_delegate.isEmpty())
		{
			retval = new HashMap<V, Set<K>>();
			Set<K> keySet = _delegate.keySet();
			// For {a=1, b=1, c=2} this builds {1=[a, b], 2=[c]}; keys mapped to null are grouped
			// under a null key, which HashMap allows.
			for (K key : keySet)
			{
				V val = _delegate.get(key);
				Set<K> set = retval.get(val);
				if (set == null)
				{
					set = new HashSet<K>();
					retval.put(val, set);
				}
				set.add(key);
			}
		}

		return retval;
	}

	@Override
	public int size()
	{
		return _delegate.size();
	}

	@Override
	public boolean isEmpty()
	{
		return _delegate.isEmpty();
	}

	@Override
	public boolean containsKey(Object key)
	{
		return _delegate.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value)
	{
		return _delegate.containsValue(value);
	}

	@Override
	public V get(Object key)
	{
		return _delegate.get(key);
	}

	@Override
	public V put(K key, V value)
	{
		return _delegate.put(key, value);
	}

	@Override
	public V remove(Object key)
	{
		return _delegate.remove(key);
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> m)
	{
		_delegate.putAll(m);
	}

	@Override
	public void clear()
	{
		_delegate.clear();
	}

	@Override
	public Set<K> keySet()
	{
		return _delegate.keySet();
	}

	@Override
	public Collection<V> values()
	{
		return _delegate.values();
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet()
	{
		return _delegate.entrySet();
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality and hash follow the wrapped map, so this equals any map with the same entries.
		return _delegate.equals(o);
	}

	@Override
	public int hashCode()
	{
		return _delegate.hashCode();
	}
	
}
