/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls. A drawing attribute set's attributes: each name's value (a Boolean for
 * "shown"), kept in the table the set made.
 */
package hec.map;

public class attributes {
    final java.util.Map<java.lang.Object, java.lang.Object> map;
    public attributes() { this(null); }
    @SuppressWarnings("unchecked")
    attributes(java.util.Map a0) { map = a0 != null ? a0 : new java.util.LinkedHashMap<>(); }
    public void put(java.lang.Object a0, java.lang.Object a1) { map.put(a0, a1); }
    public java.lang.Object get(java.lang.String a0) { return map.get(a0); }
}
