/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.io.jaxb;

public class RmaFileRelativePathAdapter extends javax.xml.bind.annotation.adapters.XmlAdapter {
    public RmaFileRelativePathAdapter() {}
    public RmaFileRelativePathAdapter(java.lang.String a0) {}
    public java.lang.Object marshal(java.lang.Object a0) throws java.lang.Exception { return null; }
    public java.lang.Object unmarshal(java.lang.Object a0) throws java.lang.Exception { return null; }
}
