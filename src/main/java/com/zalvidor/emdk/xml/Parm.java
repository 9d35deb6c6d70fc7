package com.zalvidor.emdk.xml;

import org.w3c.dom.Node;

/**
 * One parm or parm-error element of a characteristic, as XmlElement reads it: its name, value and
 * description, and its slot among the characteristic's parms and children.
 */
public class Parm {

    String name;
    int index;

    private String value;
    private final String description;
    private final boolean error;

    public Parm(XmlWriter owner, Node node) {

        name = owner.document.getParmName(node);
        value = owner.document.getParmValue(node);
        error = "parm-error".equals(node.getLocalName());
        Node desc = node.getAttributes().getNamedItem("desc");
        description = desc == null ? null : desc.getNodeValue();
    }

    public void setIndex(int newValue) {
        index = newValue;
    }

    public void setValue(String newValue) {
        value = newValue;
    }

    /** A parm query: a parm without a value. */
    public boolean isRaw() {
        return !error && value == null;
    }

    /** A parm error carrying the refused value. */
    public boolean isHasDesc() {
        return error && value != null;
    }

    /** A parm error without a value. */
    public boolean isUseDesc() {
        return error && value == null;
    }

    public String resolveValue() {
        if (value == null) {
            return "<parm" + XmlDocument.attr("name", name) + "/>";
        }
        return XmlDocument.parmWithValue(name, value);
    }

    public String resolveWithDesc() {
        return error(value, description);
    }

    public String resolveDescOnly() {
        return "<parm-error" + XmlDocument.attr("name", name) + XmlDocument.attr("desc", description) + "/>";
    }

    /**
     * Writes this parm as a parm error with errorValue and errorDesc when parmName names it,
     * ignoring case, and as it stands otherwise.
     */
    public String resolve(String parmName, String errorValue, String errorDesc) {
        if (name.equalsIgnoreCase(parmName)) {
            return error(errorValue, errorDesc);
        }
        return resolveValue();
    }

    private String error(String errorValue, String errorDesc) {
        return "<parm-error" + XmlDocument.attr("name", name) + XmlDocument.attr("value", errorValue)
                + XmlDocument.attr("desc", errorDesc) + "/>";
    }
}
