package hec2.util;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * Main based utility that reads a script tree xml file and writes the source
 * paths of the classes it references to a properties file next to it.
 *
 */
public class ScriptTreeUtilities
{
	public static final String ROOT = "root";


	/**
	 * @param args - the path of the script tree xml file
	 */
	public static void main(String[] args)
	{
		// Does nothing unless exactly one argument is given, and returns quietly on any unreadable
		// or unexpected file.
		if (args.length == 1)
		{
			String fileName = args[0];
			RmaFile file = FileManagerImpl.getFileManager().getFile(fileName, false);
			//Open the xml file to ge the class path and filename
			if (file == null)
			{
				return;
			}

			org.jdom.Document doc = XMLUtilities.loadDocument(file);
			if (doc == null)
			{
				return;
			}
			org.jdom.Element root = doc.getRootElement();
			if (root == null)
			{
				return;
			}
			if (!ROOT.equals(root.getName()))
			{
				return;
			}

			// Only a root with exactly one child is processed; that child's children are the tree
			// entries.
			if (root.getChildren().size() == 1)
			{
				org.jdom.Element treeparent = (org.jdom.Element)root.getChildren().get(0);
				@SuppressWarnings("unchecked")
				List<org.jdom.Element> children = treeparent.getChildren();

				org.jdom.Element kid;
				PrintWriter out = null;
				System.out.println("readScriptTreeXmlFile():parsing Script Tree Xml file "
					+ file.getAbsolutePath());

				try
				{
					// The output sits beside the input, with ".xml" replaced by "File.properties";
					// a path without ".xml" makes lastIndexOf return -1 and substring throw.
					out = new PrintWriter(new FileWriter(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(".xml")) + "File.properties"));
					for (int i = 0; i < children.size(); i++)
					{
						kid = children.get(i);
						for (int j = 0; j < kid.getAttributes().size(); j++)
						{
							// Relies on the attribute's toString form; for class="a.b.C" the
							// output is "a/b/C.java," and the dots of the class become slashes.
							if (kid.getAttributes().get(j).toString().startsWith("[Attribute: class="))
							{
								out.print(kid.getAttributes().get(j).toString().replace("[Attribute: class=\"", "").replace(".", "/").replace("\"]", ".java") + ",");
								break;
							}
						}
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (out != null)
					{
						out.close();
					}
				}
			}
		}
	}

}
