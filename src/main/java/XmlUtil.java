/*
 * Wraps the standard DOM and transformer factories: each call builds a fresh builder or
 * transformer, and findChild rests on getChildren to look up, or add, a child by tag.
 */
import java.io.File;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** XML documents: new, read from and written to files, and the child elements of a tag. */
public class XmlUtil {
    public static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    public static Document read(String filename) throws Exception {
        // Parsing fails with an exception on a missing file or malformed XML, which the caller
        // must handle.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filename));
    }

    public static void write(Document doc, String filename) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Indentation only lays out the written text; the document itself is left as it is.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(new File(filename)));
    }

    public static ArrayList<Element> getChildren(Element parent, String tag) {
        ArrayList<Element> children = new ArrayList<>();
        // Walks only the direct children in document order, not deeper descendants.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Text, comment and other non-element nodes are skipped; the tag must match exactly.
            if (node instanceof Element && node.getNodeName().equals(tag)) {
                children.add((Element) node);
            }
        }
        return children;
    }

    // the first child element with the tag; null, or a new child where create, when there is none
    public static Element findChild(Element parent, String tag, boolean create) {
        ArrayList<Element> children = getChildren(parent, tag);
        if (!children.isEmpty()) {
            return children.get(0);
        }
        if (!create) {
            return null;
        }
        // The new element is made by the parent's own document and appended after its last child.
        Element child = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(child);
        return child;
    }
}
