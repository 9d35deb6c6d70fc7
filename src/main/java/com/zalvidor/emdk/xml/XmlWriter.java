/*
 * Rewrites or queries the document it wraps by walking its top-level elements with firstElement
 * and nextElement and building an XmlElement tree for each one. Rewriting operations collect each
 * tree's rendered text between the root start and end markup, then either parse it into a new
 * XmlDocument or return the string. Queries stop at the first top-level element whose type
 * matches, ignoring case. Elements read node data through this writer's document field, while some
 * methods walk an xml argument instead, so the two are expected to be the same document, as
 * XmlUtils passes them. Exceptions are caught and give null or false.
 */
package com.zalvidor.emdk.xml;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.w3c.dom.Node;

public class XmlWriter {
    
    /**
     * Read by every XmlElement built here through its owner field.
     */
    XmlDocument document;
    
    public XmlWriter(XmlDocument xml) {
        
        try {
            
            document = xml;
        } catch (Exception e) {
            
            e.getMessage();
        }
    }
    
    /**
     * A null snippet returns this same document object. Otherwise each top-level tree is written
     * by renderTo, which replaces matching characteristics at any depth using a case-sensitive
     * type test, and the resulting text is parsed again.
     */
    public XmlDocument replaceContent(String tagName, XmlDocument snippet) {

        XmlDocument result = null;
        try {
            
            if (document != null) {

                if (snippet == null) {

                    result = document;
                }
                else {
                    StringBuilder sb = new StringBuilder();
                    String rootStart = XmlDocument.rootStart();
                    sb.append(rootStart);
                    
                    for (Node n = document.firstElement(null); n != null; n = document.nextElement(n)) {

                        XmlElement element = new XmlElement(this, n);
                        sb.append(element.renderTo(tagName, snippet));
                    }
                    
                    String rootEnd = XmlDocument.rootEnd();
                    sb.append(rootEnd);
                    
                    result = new XmlDocument((sb.toString()));
                }
            }
        } catch (Exception e) {
            
        }
        return result;
    }
    
    /**
     * Only top-level elements whose type matches, ignoring case, get the new version; nested
     * characteristics keep theirs.
     */
    public XmlDocument setVersion(String type, String version) {

        XmlDocument result = null;
        try {
            
            if (document != null) {

                StringBuilder sb = new StringBuilder();
                String rootStart = XmlDocument.rootStart();
                sb.append(rootStart);
                
                for (Node n = document.firstElement(null); n != null; n = document.nextElement(n)) {

                    XmlElement element = new XmlElement(this, n);
                    if (document.getType(n).equalsIgnoreCase(type)) {
                        
                        // Only the XmlElement gets the new version; it reaches the output through
                        // serialize below.
                        element.setVersion(version);
                    }
                    // A null type means no substitution, so elements are written as parsed apart
                    // from the version change.
                    sb.append(element.serialize(null, null));

                }
                
                String rootEnd = XmlDocument.rootEnd();
                sb.append(rootEnd);
                
                result = new XmlDocument((sb.toString()));
            }
        } catch (Exception e) {
            
        }
        return result;
    }
    
    /**
     * Matching top-level elements go through renderWithValue, which sets the named parm at any
     * depth below them; all others are written unchanged through serialize(null, null).
     */
    public XmlDocument updateCharacteristic(String characteristicName, String characteristic, String value) {

        XmlDocument result = null;
        try {
            
            if (document != null) {
                StringBuilder sb = new StringBuilder();
                String rootStart = XmlDocument.rootStart();
                sb.append(rootStart);
                
                for (Node n = document.firstElement(null); n != null; n = document.nextElement(n)) {

                    XmlElement element = new XmlElement(this, n);
                    if (document.getType(n).equalsIgnoreCase(characteristicName)) {
                        
                        sb.append(element.renderWithValue(characteristic, value));
                    }
                    else {
                        sb.append(element.serialize(null, null));
                    }
                }
                String rootEnd = XmlDocument.rootEnd();
                sb.append(rootEnd);
                
                result = new XmlDocument((sb.toString()));
            }
        } catch (Exception e) {
            
        }
        return result;
    }
    
    /**
     * Walks xml rather than document and returns the text without parsing it; a document with no
     * top-level elements gives just the root start and end markup.
     */
    public String renderCharacteristicError(XmlDocument xml, String type, String desc) {
        
        String result = null;
        try {
            
            String rootStart = XmlDocument.rootStart();
            
            String subXml = rootStart;
            
            for (Node n = xml.firstElement(null); n != null; n = xml.nextElement(n)) {
                
                XmlElement element = new XmlElement(this, n);
                // Case-sensitive match at every depth; elements of that type take desc in place
                // of their description.
                subXml = subXml + element.serialize(type, desc);
            }
            
            String rootEnd = XmlDocument.rootEnd();
            subXml = subXml + rootEnd;
            
            result = subXml;
        } catch (Exception e) {
            
        }
        
        return result;
    }
    
    /**
     * Arguments are passed to renderSelected by position: paramName, firstValue and secondValue
     * become its charType, firstParamName and firstParamValue. Top-level elements of another type
     * are written unchanged.
     */
    public String renderWith(XmlDocument xml, String charName, String paramName, String firstValue, String secondValue) {
        
        String result = null;
        try {
            
            String rootStart = XmlDocument.rootStart();
            
            String subXml = rootStart;
            
            for (Node n = xml.firstElement(null); n != null; n = xml.nextElement(n)) {
                
                if (xml.getType(n).equalsIgnoreCase(charName)) {
                    
                    XmlElement element = new XmlElement(this, n);
                    subXml = subXml + element.renderSelected(paramName, firstValue, secondValue);
                }
                else {
                    
                    XmlElement element = new XmlElement(this, n);
                    subXml = subXml + element.serialize(null, null);
                }
            }
            
            String rootEnd = XmlDocument.rootEnd();
            subXml = subXml + rootEnd;
            
            result = subXml;
        } catch (Exception e) {
            
        }
        
        return result;
    }
    
    public String applyReplacements(String[] source, String[] replacements) {
        
        String result = null;
        try {
            
            if (document != null && source.length == replacements.length) {
        
                // Replacements work on the document's text rather than its nodes, and the result
                // is returned as a string without being parsed.
                String xml = document.toString();
                for (int i = 0; i < source.length; i++) {
                    
                    // Each pass rewrites the whole text, so later names see earlier replacements.
                    // The built replacement is quoted, so '$' and '\' in a value are written as
                    // they are.
                    xml = xml.replaceAll(XmlDocument.parmPattern(source[i]), Matcher.quoteReplacement(XmlDocument.parmWithValue(source[i], replacements[i])));
                }
                result = xml;
            }
        } catch (Exception e) {
            
        }

        return result;
    }
    
    /**
     * Returns false when no top-level element matches; only the first match is examined.
     */
    public boolean isQuery(XmlDocument xml, String elementId) {
        
        boolean result = false;
        try {
            
            for (Node n = xml.firstElement(null); n != null; n = xml.nextElement(n)) {
                
                if (xml.getType(n).equalsIgnoreCase(elementId)) {
                    
                    XmlElement element = new XmlElement(this, n);
                    result = element.isEmptyElement();
                    break;
                }
            }
        } catch (Exception e) {
            
        }

        return result;
    }
    
    /**
     * Stays null when no top-level element matches, while a match without empty children gives an
     * empty array.
     */
    public String[] getChildNames(String id) {
        
        String[] result = null;
        try {
            
            if (document != null) {
                
                for (Node n = document.firstElement(null); n != null; n = document.nextElement(n)) {
                    
                    if (document.getType(n).equalsIgnoreCase(id)) {
                        
                    XmlElement element = new XmlElement(this, n);
                    result = element.getEmptyChildNames();
                    break;
                    }
                }
            }
        } catch (Exception e) {
            
        }
        return result;
    }
    
    /**
     * Unlike getChildNames, this does not test document for null; a null document throws and the
     * result is null. Each string holds one direct child of the first match, from renderChildren
     * with no type substitution.
     */
    public String[] getChildXml(String elementName) {
        
        String[] result = null;
        try {
            
            for (Node n = document.firstElement(null); n != null; n = document.nextElement(n)) {
                
                if (document.getType(n).equalsIgnoreCase(elementName)) {
                    
                XmlElement element = new XmlElement(this, n);
                result = element.renderChildren(null, null);
                break;
                }
            }
        } catch (Exception e) {
            
        }

        return result;
    }
    
    /**
     * Parses the text produced by renderCharacteristicError into a new document.
     */
    public XmlDocument renderToDocument(XmlDocument xml, String tagName, String text) {
        
        XmlDocument result = null;
        try {
            
            String characteristicValue = renderCharacteristicError(xml, tagName, text);
            
            result = new XmlDocument(characteristicValue);
            
        } catch (Exception e) {
            
        }
        
        return result;
    }
    
    /**
     * Same as renderWith followed by parsing, with the arguments passed on in the same order.
     */
    public XmlDocument renderToDocumentWith(XmlDocument xml, String tagName, String characteristicName, String firstParamName, String value) {
        
        XmlDocument result = null;
        try {
            
            String characteristicXml = renderWith(xml, tagName, characteristicName, firstParamName, value);
                            
            result = new XmlDocument(characteristicXml);
            
        } catch (Exception e) {
            
        }
        
        return result;
    }
    
    /**
     * Only the first top-level match is used; its raw parm names come from
     * XmlElement.getParmQueryNames.
     */
    public String[] getParmQueryNames(XmlDocument xml, String item) {
        
        String[] result = null;
        try {
            
            for (Node n = xml.firstElement(null); n != null; n = xml.nextElement(n)) {
                
                XmlElement characteristic = new XmlElement(this, n);
                if (xml.getType(n).equalsIgnoreCase(item)) {
                    
                    result = characteristic.getParmQueryNames();
                    break;
                }
            }
        } catch (Exception e) {
            
        }
        
        return result;
    }
    /**
     * With no matching element, getChildXml returns null, reading its length throws, and null is
     * returned; otherwise each child string is parsed into its own document, in order.
     */
    public XmlDocument[] getChildDocuments(String name) {
        
        XmlDocument[] result = null;
        try {

            ArrayList<XmlDocument> xmlList = new ArrayList<XmlDocument>();
            String[] content = getChildXml(name);
            for (int i = 0; i < content.length; i++) {
                
                xmlList.add(new XmlDocument(content[i]));
            }
            
            result = xmlList.toArray(new XmlDocument[xmlList.size()]);
        } catch (Exception e) {

        }
        
        return result;
    }
    
    /**
     * Returns the first match's version as XmlElement read it from document.getVersion, or null
     * when nothing matches.
     */
    public String getVersion(String type) {
        
        String result = null;
        try {
            
            for (Node n = document.firstElement(null); n != null; n = document.nextElement(n)) {
                
                if (document.getType(n).equalsIgnoreCase(type)) {
                    
                    XmlElement characteristic = new XmlElement(this, n);
                    result = characteristic.getVersion();
                    break;
                }
            }
        } catch (Exception e) {
            
        }
        
        return result;
    }
    
}
