/*
 * Reads a TestSjnJax XML document from a fixed path into this class and writes it back out,
 * formatted, to a second fixed path. On both the read and the write, the SJNATTRIBUTE element goes
 * through a RelativeFilePathAdapter whose base is "FF", so the written value can differ from the
 * one read.
 */
package hec2.fia.jaxb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.stream.XMLStreamException;

@XmlRootElement(name="TestSjnJax")
@XmlType(name = "")
public class TestJaxB {
   @XmlElement
   private String fileName;
   /**
    * Converted by the adapter in both directions; keeps the empty default when the element is
    * absent from the input.
    */
   @XmlElement(name = "SJNATTRIBUTE")
   @XmlJavaTypeAdapter(RelativeFilePathAdapter.class)
   private String mAttributeName = "";
   @XmlElement
   private double value;
   
   public static void main(String[] args) throws JAXBException, FileNotFoundException, XMLStreamException, IOException{
      JAXBContext jc = JAXBContext.newInstance(TestJaxB.class);
      Unmarshaller unmarshaller = jc.createUnmarshaller();
      // An instance must be registered because the adapter's base is set only through its
      // constructor; otherwise JAXB creates one with the no-argument constructor, and paths pass
      // through unchanged.
      unmarshaller.setAdapter(RelativeFilePathAdapter.class, new RelativeFilePathAdapter("FF"));
      TestJaxB test = (TestJaxB) unmarshaller.unmarshal(new FileInputStream(new File("C:/temp/JaxTest.xml")));
      // Prints the default Object representation, since this class does not override toString.
      System.out.println(test);

      FileWriter outputStream = new FileWriter(new File("C:/temp/JaxTest2.xml"));
      Marshaller marshaller = jc.createMarshaller();
      // Same base as on the read, so the marshal conversion is applied against the same "FF" base
      // that the unmarshal conversion used.
      marshaller.setAdapter(RelativeFilePathAdapter.class, new RelativeFilePathAdapter("FF"));
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      marshaller.marshal(test, outputStream);
      outputStream.flush();
      outputStream.close();

   }
}
