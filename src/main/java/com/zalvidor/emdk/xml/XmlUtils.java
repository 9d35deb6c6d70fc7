package com.zalvidor.emdk.xml;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * The XmlUtils object provides static helpers that query or transform an XmlDocument
 * through XmlWriter. <p>
 * Errors are swallowed and reported as a null (or false) result.
 */
public class XmlUtils {

  /**
   * Replaces every characteristic of type tagName with the content of snippet.
   * The document is returned unchanged when snippet is null.
   *
   * @param xml XML document to write to
   * @param tagName characteristic type to replace
   * @param snippet XML document to replace the characteristic with
   */
  public static XmlDocument insertNode(XmlDocument xml, String tagName, XmlDocument snippet) {

    XmlDocument result = null;
    try {

      if (xml != null && xml.isValid()) {

        // When snippet is null, XmlWriter returns this same document object rather than a rebuilt
        // one.
        result = (new XmlWriter(xml)).replaceContent(tagName, snippet);
      }
    } catch (Exception e) {

    }

    return result;
  }
  
  /**
   * Sets the value of the parm named characteristic inside the top-level characteristics of type node.
   *
   * @param xml XML document to perform operation on
   * @param node characteristic type to update
   * @param characteristic name of the parm to update
   * @param value new value of the parm
   */
  public static XmlDocument setValue(XmlDocument xml, String node, String characteristic, String value) {

    XmlDocument result = null;

    try {

      if (xml != null && xml.isValid()) {

        // The type test on node ignores case and looks only at top-level characteristics. The parm
        // name match also ignores case and reaches parms of nested characteristics too.
        result = (new XmlWriter(xml)).updateCharacteristic(node, characteristic, value);
      }
    } catch (Exception e) {

    }

    return result;
  }
  
  /**
   * Renders the document with every characteristic of type type written as a characteristic
   * error whose description is desc.
   *
   * @param xml XML document to perform operation on
   * @param type characteristic type to update
   * @param desc description of the error
   */
  public static String renderCharacteristicError(XmlDocument xml, String type, String desc) {

    String result = null;

    try {

      if (xml != null && xml.isValid()) {

        // xml is both held by the writer and passed in. Each element reads its children through
        // the writer's document, so the two must be the same object. The type match here is
        // case-sensitive and applies at every depth.
        result = (new XmlWriter(xml)).renderCharacteristicError(xml, type, desc);
      }
    } catch (Exception e) {
      
    }

    return result;
  }
  
  /**
   * Renders the document with the parm named parmName, inside the top-level characteristics of
   * type type, written as a parm error carrying value and desc.
   *
   * @param xml XML document to perform operation on
   */
  public static String renderParmError(XmlDocument xml, String type, String parmName, String value, String desc) {

    String xml2 = null;

    try {

      // The three trailing values go, in order, to Parm.resolve for every parm without a
      // description inside the matching characteristic and its descendants. Other characteristics
      // are written as parsed.
      xml2 = xml != null && xml.isValid() ? ((new XmlWriter(xml)).renderWith(xml, type, parmName, value, desc)) : null;
    } catch (Exception e) {

    }

    return xml2;
  }
  
  /**
   * Replaces each named parm in the document text with the value at the same index.
   * Both arrays must have the same length.
   *
   * @param xml XML document to perform operation on
   * @param names names of the parms to replace
   * @param values new values of the parms
   */
  public static String applyReplacements(XmlDocument xml, String[] names, String[] values) {

    String xml2 = null;

    try {

      // Arrays of different length, or a null array, give null. Replacements run in array order,
      // so a later name sees the text left by earlier ones. Values are written as they are, '$'
      // and '\' included.
      xml2 = xml != null && xml.isValid() ? ((new XmlWriter(xml)).applyReplacements(names, values)) : null;
    } catch (Exception e) {

    }

    return xml2;
  }
  
  /**
   * Returns the names of the raw parms of the first top-level characteristic of type tagName.
   *
   * @param xml XML document to perform operation on
   * @param tagName characteristic type to search for
   */
  public static String[] getParmQueryNames(XmlDocument xml, String tagName) {

    String[] result = null;

    try {

      if (xml != null && xml.isValid()) {

        // Only parms reporting isRaw are listed. An existing characteristic with none gives an
        // empty array; a missing one gives null.
        result = (new XmlWriter(xml)).getParmQueryNames(xml, tagName);
      }
    } catch (Exception e) {

    }

    return result;
  }
  
  /**
   * Same as renderCharacteristicError, but returns the result as a document.
   * 
   * @param xml XML document to perform operation on
   * @param type characteristic type to update
   * @param desc description of the error
   */
  public static XmlDocument withCharacteristicError(XmlDocument xml, String type, String desc) {

    XmlDocument childXml = null;

    try {

      childXml = xml != null && xml.isValid() ? ((new XmlWriter(xml)).renderToDocument(xml, type, desc)) : null;
    } catch (Exception e) {

    }

    return childXml;
  }
  
  /**
   * Same as renderParmError, but returns the result as a document.
   *
   * @param xml XML document to perform operation on
   * @param type characteristic type to update
   */
  public static XmlDocument withParmError(XmlDocument xml, String type, String parmName, String value, String desc) {

    XmlDocument result = null;
    try {

      result = xml != null && xml.isValid() ? ((new XmlWriter(xml)).renderToDocumentWith(xml, type, parmName, value, desc)) : null;
    } catch (Exception e) {

    }

    return result;

  }
  
  /**
   * Returns the names of the parm children of the first top-level characteristic of type node,
   * or null if there is none.
   *
   * @param xml XML document to perform operation on
   * @param node characteristic type to search for
   */
  public static String[] getParmNames(XmlDocument xml, String node) {

    String[] result = null;

    try {

      ArrayList<String> attributeValues = new ArrayList<String>();
      if (xml != null && xml.isValid()) {

        for (Node n = xml.firstElement(null); n != null; n = xml.nextElement(n)) {

          // The type test ignores case. Only the first match is read, even when later
          // characteristics share the type.
          if (xml.getType(n).equalsIgnoreCase(node)) {

            for (Node childNode = xml.firstChild(n); childNode != null; childNode = xml.nextSibling(childNode)) {

              // Only direct children are scanned, so parms of nested characteristics are not
              // listed.
              if (xml.isParm(childNode) && childNode.getLocalName().equals("parm")) {
                attributeValues.add(xml.getParmName(childNode));
              }
            }
            // Reached only on a match. A matching characteristic with no parms gives an empty
            // array, while no match gives null.
            result = attributeValues.toArray(new String[attributeValues.size()]);
            break;
          }
        }
      }
    } catch (Exception e) {

    }

    return result;
  }
  
  /**
   * Sets the version of every top-level characteristic of type type.
   * 
   * @param xml XML document to perform operation on
   * @param type characteristic type to search for
   * @param version new version to set
   */
  public static XmlDocument setVersion(XmlDocument xml, String type, String version) {

    XmlDocument result = null;
    try {

      if (xml != null && xml.isValid()) {

        result = (new XmlWriter(xml)).setVersion(type, version);
      }

    } catch (Exception e) {

    }

    return result;
  }
  
  /**
   * Returns the value of the first parm named name in any top-level characteristic.
   * 
   * @param xml XML document to perform operation on
   * @param name parm name to find
   * @return value of the parm, or null if there is none
   */
  public static String getAttributeValue(XmlDocument xml, String name) {

    String result = null;

    try {

      if (xml != null && xml.isValid()) {

        for (Node n = xml.firstElement(null); n != null; n = xml.nextElement(n)) {

          for (Node childNode = xml.firstChild(n); childNode != null; childNode = xml.nextSibling(childNode)) {

            // The search covers only direct parm children of top-level characteristics, in
            // document order. The name ignores case and the first hit wins.
            if (xml.isParm(childNode) && xml.getParmName(childNode).equalsIgnoreCase(name)) {
              return xml.getParmValue(childNode);
            }
          }
        }

      }
    } catch (Exception e) {

    }

    return result;
  }
  
  /**
   * Returns the names of the empty child characteristics of the first top-level characteristic
   * of type tagName.
   *
   * @param xml XML document to perform operation on
   * @param tagName characteristic type to search for
   */
  public static String[] getChildNames(XmlDocument xml, String tagName) {

    String[] result = null;

    try {

      if (xml != null && xml.isValid()) {

        result = (new XmlWriter(xml)).getChildNames(tagName);
      }
    } catch (Exception e) {

    }

    return result;
  }
  
  /**
   * Returns whether the first top-level characteristic of type name is an empty element.
   *
   * @param xml XML document to perform operation on
   * @param name characteristic type to search for
   * @return false if no such characteristic exists
   */
  public static boolean isQuery(XmlDocument xml, String name) {

    boolean result = false;
    try {

      // There is no null or validity check here. A null xml fails inside XmlWriter and comes back
      // as false, the same as a missing characteristic.
      result = (new XmlWriter(xml)).isQuery(xml, name);
    } catch (Exception e) {

    }

    return result;
  }
  
  /**
   * Renders each child characteristic of the first top-level characteristic of type id
   * as a separate document string.
   * 
   * @param xml XML document to perform operation on
   * @param id characteristic type to search for
   */
  public static String[] getElementValues(XmlDocument xml, String id) {

    String[] result = null;

    try {

      if (xml != null && xml.isValid()) {

        // Each child is wrapped in its own root so every string parses on its own. The parms of
        // the matching characteristic are not included.
        result = (new XmlWriter(xml)).getChildXml(id);
      }
    } catch (Exception e) {

    }

    return result;
  }
  
  /**
   * Same as getElementValues, but returns each child as a document.
   * 
   * @param xml XML document to perform operation on
   * @param id characteristic type to search for
   */
  public static XmlDocument[] getChildDocuments(XmlDocument xml, String id) {

    XmlDocument[] result = null;

    try {

      if (xml != null && xml.isValid()) {

        // No matching characteristic gives null; a match with no child characteristics gives an
        // empty array.
        result = (new XmlWriter(xml)).getChildDocuments(id);
      }
    } catch (Exception e) {

    }

    return result;
  }
  
  /**
   * Returns the version of the first top-level characteristic of type type.
   *
   * @param xml XML document to perform operation on
   * @param type characteristic type to search for
   */
  public static String getVersion(XmlDocument xml, String type) {

    String result = null;

    try {

      if (xml != null && xml.isValid()) {

        // Null when no top-level characteristic matches the type, ignoring case.
        result = (new XmlWriter(xml)).getVersion(type);
      }

    } catch (Exception e) {

    }

    return result;
  }
  
}
