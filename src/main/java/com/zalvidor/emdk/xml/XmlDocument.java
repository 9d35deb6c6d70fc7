package com.zalvidor.emdk.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A parsed wap-provisioning document: navigation over its nodes, the tests that tell
 * characteristics and parms apart, and the static pieces of markup that XmlWriter, XmlElement and
 * Parm render documents from. <p>
 * The constructor never throws: null or malformed text gives a document that is not valid.
 */
public class XmlDocument {

  public static final String ERROR_INVALID_VALUE = "ERR_INVALID_VALUE";
  public static final String ERROR_NOT_SUPPORTED = "ERR_NOT_SUPPORTED";

  private final String text;
  private Document document;

  public XmlDocument(String xml) {

    text = xml;
    try {

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // XmlUtils reads nodes by their local name
      factory.setNamespaceAware(true);
      document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    } catch (Exception e) {

      document = null;
    }
  }

  public boolean isValid() {
    return document != null;
  }

  @Override
  public String toString() {
    return text;
  }

  /**
   * First element child of parent, or of the root element when parent is null.
   */
  public Node firstElement(Node parent) {
    Node start = parent == null ? document.getDocumentElement() : parent;
    return elementFrom(start.getFirstChild());
  }

  public Node nextElement(Node node) {
    return elementFrom(node.getNextSibling());
  }

  private static Node elementFrom(Node node) {
    while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
      node = node.getNextSibling();
    }
    return node;
  }

  public Node firstChild(Node node) {
    return node.getFirstChild();
  }

  public Node nextSibling(Node node) {
    return node.getNextSibling();
  }

  private static String attribute(Node node, String name) {
    Element element = (Element) node;
    return element.hasAttribute(name) ? element.getAttribute(name) : null;
  }

  private static boolean isElement(Node node, String... names) {
    if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
      return false;
    }
    for (String name : names) {
      if (name.equals(node.getLocalName())) {
        return true;
      }
    }
    return false;
  }

  public String getType(Node node) {
    return attribute(node, "type");
  }

  /** The version attribute, null when absent. */
  public String getVersion(Node node) {
    return attribute(node, "version");
  }

  /** The recursive attribute, null when absent. */
  public String getDefaultValue(Node node) {
    return attribute(node, "recursive");
  }

  public String getParmName(Node node) {
    return attribute(node, "name");
  }

  /** The value attribute, null when absent. */
  public String getParmValue(Node node) {
    return attribute(node, "value");
  }

  public boolean isCharacteristic(Node node) {
    return isElement(node, "characteristic", "characteristic-query", "characteristic-error");
  }

  public boolean isParm(Node node) {
    return isElement(node, "parm", "parm-error");
  }

  public boolean isEmptyElement(Node node) {
    return isElement(node, "characteristic-query");
  }

  /** A characteristic error that carries a version. */
  public boolean hasValue(Node node) {
    return isElement(node, "characteristic-error") && getVersion(node) != null;
  }

  /** A characteristic error without a version. */
  public boolean hasDescription(Node node) {
    return isElement(node, "characteristic-error") && getVersion(node) == null;
  }

  /**
   * The node's markup without an XML declaration. An element with no child nodes is written
   * self-closing.
   */
  public static String nodeToString(Node node) {
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter writer = new StringWriter();
      transformer.transform(new DOMSource(node), new StreamResult(writer));
      return writer.toString();
    } catch (Exception e) {
      return null;
    }
  }

  private static String escape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** One attribute, its value escaped for XML, as every piece of markup writes it. */
  static String attr(String name, String value) {
    return " " + name + "=\"" + escape(value) + "\"";
  }

  public static String rootStart() {
    return "<wap-provisioningdoc>";
  }

  public static String rootEnd() {
    return "</wap-provisioningdoc>";
  }

  public static String characteristicStart(String type) {
    return "<characteristic" + attr("type", type) + ">";
  }

  public static String characteristicStartWithVersion(String type, String version) {
    return "<characteristic" + attr("type", type) + attr("version", version) + ">";
  }

  public static String characteristicEnd() {
    return "</characteristic>";
  }

  public static String valueElementStart(String type, String version, String desc) {
    return "<characteristic-error" + attr("type", type) + (version == null ? "" : attr("version", version))
        + attr("desc", desc) + ">";
  }

  public static String valueElementEnd() {
    return "</characteristic-error>";
  }

  public static String descElementStart(String type, String desc) {
    return "<characteristic-error" + attr("type", type) + attr("desc", desc) + ">";
  }

  public static String selfClosingDescElement(String type, String desc) {
    return "<characteristic-error" + attr("type", type) + attr("desc", desc) + "/>";
  }

  public static String descElementEnd() {
    return "</characteristic-error>";
  }

  public static String emptyElementStart(String type) {
    return "<characteristic-query" + attr("type", type) + ">";
  }

  public static String emptyElementStartWithDefault(String type, String recursive) {
    return "<characteristic-query" + attr("type", type) + attr("recursive", recursive) + ">";
  }

  public static String selfClosingElement(String type) {
    return "<characteristic-query" + attr("type", type) + "/>";
  }

  public static String selfClosingElementWithDefault(String type, String recursive) {
    return "<characteristic-query" + attr("type", type) + attr("recursive", recursive) + "/>";
  }

  public static String emptyElementEnd() {
    return "</characteristic-query>";
  }

  public static String parmWithValue(String name, String value) {
    return "<parm" + attr("name", name) + attr("value", value) + "/>";
  }

  /**
   * A regular expression matching the parm element named name, with or without a value, as
   * parmWithValue and Parm write it.
   */
  public static String parmPattern(String name) {
    return Pattern.quote("<parm" + attr("name", name)) + "(?: value=\"[^\"]*\")?/>";
  }

  public static String formatElement(String name, String value) {
    return "<" + name + ">" + value + "</" + name + ">";
  }
}
