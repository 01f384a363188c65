/*
 * Converts between a map of named time values and an XML string for JAXB, so such a map can be
 * stored as one text field. marshal writes an Elements root with one DateTime child per entry,
 * each holding a Key and a Value element, and prints it pretty-formatted with no XML declaration;
 * unmarshal reads that same shape back. Only DateTime values take part: other TimeInterface values
 * are dropped on write and other child elements are ignored on read, so a round trip keeps only
 * the DateTime entries.
 */
package hec2.fia.model.lifesim;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.EscapeStrategy;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.util.RMAIO;

public class TimeMapAdapter extends XmlAdapter<String, Map<String, TimeInterface>> {

    @Override
    public Map<String, TimeInterface> unmarshal(String v) throws Exception {
        try {
            SAXBuilder builder = new SAXBuilder();
            // external entities are not resolved
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The whole string is parsed at once; malformed XML lands in the JDOMException handler
            // below, and the method then returns null instead of a map.
            Document doc = builder.build(new StringReader(v));
            Element root = doc.getRootElement();//Elements
            List<Element> elements = root.getChildren();

            Map<String, TimeInterface> map = new HashMap<String, TimeInterface>();
            for (Element elem : elements) {
                DateTime time;
                String name = elem.getName();

                // Element names are matched without regard to case, so a child named datetime is
                // read too; children lacking either Key or Value are skipped silently.
                if ("DateTime".equalsIgnoreCase(name)) {
                    time = new DateTime();
                    Element key = elem.getChild("Key");
                    Element value = elem.getChild("Value");
                    if (key != null && value != null) {
                        double itime = RMAIO.parseDouble(value.getValue(), 0);
                        time.setValue(itime);
                        // A repeated Key overwrites the earlier entry, since the HashMap keeps the
                        // last value put.
                        map.put(key.getValue(), time);
                    }
                    
                }
            } //for each element

            return map;
        } catch (JDOMException e) {
            System.out.println("loadDocument:JDOMException occurred reading XML file. Error:" + e);
            e.printStackTrace();
        } catch (NullPointerException e) {
            System.out.println("loadDocument:NullPointerException occurred reading XLM file. Error:" + e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("loadDocument:IOException occurred reading XML File. Error:" + e);
            e.printStackTrace(System.out);
        }
        return null;
    }

    @Override
    public String marshal(Map<String, TimeInterface> v) throws Exception {
        Element elem = new Element("Elements");
        Set<Map.Entry<String, TimeInterface>> entrySet = v.entrySet();
        for (Map.Entry<String, TimeInterface> entry : entrySet) {
            Element e = createElement(entry);
            // createElement returns null for values that are not DateTime, so those entries are
            // left out of the output.
            if (e == null) {
                continue;
            }
            elem.addContent(e);
        }
        StringWriter strWriter = new StringWriter();
        BufferedWriter writer = new BufferedWriter(strWriter);
        XMLOutputter outputter = new XMLOutputter();
        Format prettyFormat = Format.getPrettyFormat();
        // Omitting the declaration leaves just the indented fragment, e.g. Elements containing
        // DateTime with Key a and Value 1.5.
        prettyFormat.setOmitDeclaration(true);
        prettyFormat.setEscapeStrategy(new EscapeStrategy() {
            @Override
            public boolean shouldEscape(char ch) {
                return false;
            }
        });
        outputter.setFormat(prettyFormat);
        try {
            Document doc = new Document(elem);
            outputter.output(doc, writer);
        } catch (Exception e) {
            Logger.getLogger(TimeMapAdapter.class.getName()).log(Level.SEVERE, e.getMessage(), e);
            // Output errors are logged and an empty string is returned rather than partial text.
            return "";
        }
        // The flush makes the BufferedWriter hand any buffered text to the StringWriter before it
        // is read.
        writer.flush();
        return strWriter.toString();
    }

    private Element createElement(Map.Entry<String, TimeInterface> entry) {
        String key = entry.getKey();
        Element eKey = new Element("Key");
        eKey.setText(key);

        TimeInterface ti = entry.getValue();
        Element e, eValue = new Element("Value");
        if (ti instanceof DateTime) {
            e = new Element("DateTime");
            e.addContent(eKey);
            // Double.toString gives text that unmarshal can parse back, for example 90.0 for a
            // value of 90.
            eValue.setText(Double.toString(((DateTime) ti).getValue()));
            e.addContent(eValue);
        }
        else {
            e = null;
        }
        return e;

    }
}
