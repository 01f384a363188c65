/*
 * Keeps an ordered list of ModelAltRef items that converts to and from text separated by
 * semicolons. parse splits the text and feeds each piece through add, and toString joins the
 * entries back with the same separator. add skips any ref the list already contains, as judged by
 * ModelAltRef equality. clone builds a separate backing list filled with cloned entries.
 */
package hec2.rts.skiprules.model;

import java.util.ArrayList;
import java.util.List;

public class ModelAltRefList implements Cloneable {

  private static final String ParseSeparator = ";";
  private List<ModelAltRef> _modelAltRefList = new ArrayList<ModelAltRef>();

  public ModelAltRefList() {
  }

  public ModelAltRefList(String dataToParse) {
    this();
    parse(dataToParse);
  }

  public void clear() {
    _modelAltRefList.clear();
  }

  public void parse(String dataToParse) {
    // Clearing first means parse replaces the contents instead of appending to them, and null or
    // empty text leaves the list empty.
    _modelAltRefList.clear();
    if(dataToParse == null || dataToParse.isEmpty()) {
      return;
    }
    String data = dataToParse;
    // For "a;b", the first pass adds "a" and leaves "b", and the second pass finds no separator,
    // so it adds "b" and ends. A trailing ";" adds no empty entry, but ";;" in the middle builds a
    // ModelAltRef from an empty string.
    while(!data.isEmpty()) {
      int idx = data.indexOf(ParseSeparator);
      if(idx < 0) {
        add(new ModelAltRef(data));
        data = "";
      }
      else {
        add(new ModelAltRef(data.substring(0, idx)));
        data = data.substring(idx + ParseSeparator.length());
      }
    }
  }

  public String toString() {
    String txt = "";
    int size = size();
    for (int i = 0; i < size; ++i) {
      ModelAltRef ref = get(i);
      // The separator goes in only once text exists, so refs "a" and "b" give "a;b" with no
      // leading ";".
      txt += (txt.isEmpty() ? "" : ParseSeparator) + ref.toString();
    }
    return txt;
  }

  public ModelAltRef get(int i) {
    return _modelAltRefList.get(i);
  }

  /**
   * This returns the backing list itself, so anything added through it bypasses the duplicate
   * check in add.
   */
  public List<ModelAltRef> getList() {
    return _modelAltRefList;
  }

  public void add(ModelAltRef ref) {
    if(contains(ref)) {
      return;
    }
    _modelAltRefList.add(ref);
  }

  public void addAll(List<ModelAltRef> refList) {
    // A null list is treated as empty.
    int size = (refList == null ? 0 : refList.size());
    for(int i = 0; i < size; ++i) {
      add(refList.get(i));
    }
  }

  public void addAll(ModelAltRefList refList) {
    int size = (refList == null ? 0 : refList.size());
    for(int i = 0; i < size; ++i) {
      add(refList.get(i));
    }
  }

  public boolean contains(ModelAltRef ref) {
    return _modelAltRefList.contains(ref);
  }

  public int size() {
    return _modelAltRefList.size();
  }

  public ModelAltRefList clone() {
    ModelAltRefList refList = null;
    try {
      refList = (ModelAltRefList)super.clone();
      // super.clone copies the field reference, so the clone gets its own list; otherwise both
      // objects would share one list.
      refList._modelAltRefList = new ArrayList<ModelAltRef>();
      int size = size();
      for(int i = 0; i < size; ++i) {
        refList.add(get(i).clone());
      }
      return refList;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

}
