package hec2.rts.editors;

import hec2.plugin.model.ModelAlternative;

/**
 * Bind a 2 digit String with a ModelAlternative
 *
 */
public class ModelAltKeyContainer {
  String key;
  ModelAlternative modelAlt;

  public ModelAltKeyContainer(String modelKey, ModelAlternative modelAlternative) {
    key = modelKey;
    modelAlt = modelAlternative;
  }

  @Override
  public String toString() {
    if (key != null && modelAlt != null) {
      return key + ":" + modelAlt.getName();
    }
    return "";
  }

  /*
   * Rebuild the key sequence, where every entry takes 2 characters, putting this
   * container's key at position idx (padded with "0" if shorter than 2 characters)
   * or "--" if there is no key or model alternative.
   */
  public String buildModifiedKeySequence(int idx, String entireKey) {
    // Each slot is two characters. Example: entireKey "0102--", idx 1, key "7" gives "01" + "70" +
    // "--" = "0170--", so the padding goes after the key. A null or empty entireKey gives "". idx
    // must be below the slot count or substring throws.
    StringBuilder builder = new StringBuilder();
    if (entireKey != null && !entireKey.isEmpty()) {
      if (idx > 0)
        builder.append(substring(0, idx, entireKey));

      if (key != null && modelAlt != null) {
        builder.append(key);
        if (key.length() < 2)
          builder.append("0");
      } else {
        builder.append("--");
      }

      builder.append(substring(idx + 1, entireKey));
    }

    return builder.toString();

  }

  /*
   * Split an entire list of keys and return the Strings from that index onward
   */
  public static String substring(int modelIndex, String entireKey) {
    String retval = "";
    if (entireKey != null && !entireKey.isEmpty()) {
      // The slot index is doubled: index 1 of "0102--" starts at character 2, giving "02--".
      int beginIndex = modelIndex * 2;
      retval = entireKey.substring(beginIndex);
    }
    return retval;
  }
  /*
   * Split an entire list of keys and return only the String associated with that index range
   * toIdx is non-inclusive to match the contract of java.lang.String.substring(int, int)
   */
  public static String substring(int fromIdx, int toIdx, String entireKey) {
    String retval = "";
    if (entireKey != null && !entireKey.isEmpty()) {
      // Slots 0 to 2 of "0102--" give "0102".
      retval = entireKey.substring(fromIdx * 2, toIdx * 2);
    }
    return retval;
  }

  /*
   * Initialize a key String that is size elements long to all be "--"
   */
  public static String buildKeySequence(int size) {
    String s = "";
    // A size of 3 gives "------"; zero or less gives "".
    for (int i = 0; i < size; ++i) {
      s = s + "--";
    }
    return s;
  }
}
