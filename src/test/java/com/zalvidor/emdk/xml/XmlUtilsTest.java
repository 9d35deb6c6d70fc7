/*
 * Tests XmlUtils over XmlDocument: rendering a parsed document keeps every element form, marks a
 * characteristic or parm as failed, fills parm values, splits out sub-characteristics and rejects
 * unclosed or null input. Expected strings are built from the same pieces as the requests, so any
 * change in attribute order, escaping or tag form makes a test fail.
 */
package com.zalvidor.emdk.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** XmlDocument and Parm as XmlUtils walks and re-renders requests with them. */
public class XmlUtilsTest {

    static final String ROOT = "<wap-provisioningdoc>", END = "</wap-provisioningdoc>";
    /**
     * A nested characteristic that shows sub-characteristics survive re-rendering and are searched
     * when a parm is looked up.
     */
    static final String SELECTED = "<characteristic type=\"SelectedAccessDeviceStorageUsage\">"
            + "<parm name=\"UsbUMSAccessDeviceStorageUsage\" value=\"1\"/></characteristic>";

    @Test
    public void everyElementFormRendersBackToTheSameDocument() {
        // Covers escaped values, a parm with no value, a nested and an empty characteristic, a
        // self-closing query, and error elements with and without a value.
        String body = "<characteristic type=\"UsbMgr\" version=\"4.2\"><parm name=\"UsbADBUsage\" value=\"a&amp;&quot;b\"/>"
                + "<parm name=\"Version\"/>" + SELECTED + "</characteristic>"
                + "<characteristic-query type=\"Other\" recursive=\"true\"/><characteristic type=\"Empty\"></characteristic>"
                + "<characteristic-error type=\"Err\" desc=\"d\"><parm-error name=\"P\" value=\"v\" desc=\"x\"/>"
                + "<parm-error name=\"Q\" desc=\"y\"/></characteristic-error>";
        // Puts a newline and two spaces between every pair of tags; the expected output has none,
        // so whitespace between elements is dropped.
        String request = ROOT + "\n  " + body.replace("><", ">\n  <") + "\n" + END;

        // No characteristic has type Nothing, so setVersion only re-renders the document.
        String rendered = XmlUtils.setVersion(new XmlDocument(request), "Nothing", "1").toString();
        assertEquals(ROOT + body + END, rendered);
        assertEquals(rendered, XmlUtils.setVersion(new XmlDocument(rendered), "Nothing", "1").toString());
        // The type usbmgr still matches UsbMgr, so the version 4.2 becomes 4.3 there and nothing
        // else changes.
        assertEquals(ROOT + body.replace("version=\"4.2\"", "version=\"4.3\"") + END,
                XmlUtils.setVersion(new XmlDocument(rendered), "usbmgr", "4.3").toString());
    }

    @Test
    public void errorsRenderAsCharacteristicAndParmErrors() {
        XmlDocument request = new XmlDocument(ROOT + "<characteristic type=\"UsbMgr\" version=\"4.2\">"
                + "<parm name=\"UsbADBUsage\" value=\"1\"/>" + SELECTED + "</characteristic>" + END);

        XmlDocument error = XmlUtils.withCharacteristicError(request, "UsbMgr", "failed");
        assertEquals(ROOT + "<characteristic-error type=\"UsbMgr\" version=\"4.2\" desc=\"failed\">"
                + "<parm name=\"UsbADBUsage\" value=\"1\"/>" + SELECTED + "</characteristic-error>" + END, error.toString());
        // The parm is matched by name regardless of case but keeps its own spelling; it becomes a
        // parm-error with the new value 3 and the desc.
        assertEquals(ROOT + "<characteristic-error type=\"UsbMgr\" version=\"4.2\" desc=\"failed\">"
                + "<parm-error name=\"UsbADBUsage\" value=\"3\" desc=\"bad\"/>" + SELECTED + "</characteristic-error>" + END,
                XmlUtils.renderParmError(error, "UsbMgr", "usbadbusage", "3", "bad"));
        // The UsbMgr element keeps its name here, and the matching parm is found inside the nested
        // characteristic.
        assertEquals(ROOT + "<characteristic type=\"UsbMgr\" version=\"4.2\"><parm name=\"UsbADBUsage\" value=\"1\"/>"
                + SELECTED.replace("<parm name=\"UsbUMSAccessDeviceStorageUsage\" value=\"1\"/>",
                        "<parm-error name=\"UsbUMSAccessDeviceStorageUsage\" value=\"1\" desc=\"bad\"/>") + "</characteristic>" + END,
                XmlUtils.withParmError(request, "UsbMgr", "UsbUMSAccessDeviceStorageUsage", "1", "bad").toString());

        assertEquals(ROOT + "<characteristic-error type=\"UsbMgr\" desc=\"failed\"/>" + END,
                XmlUtils.withCharacteristicError(new XmlDocument(ROOT + "<characteristic-query type=\"UsbMgr\"/>" + END),
                        "UsbMgr", "failed").toString());
        // An existing error gets the new desc in place of the old one and is rendered with an open
        // and a close tag.
        assertEquals(ROOT + "<characteristic-error type=\"UsbMgr\" desc=\"failed\"></characteristic-error>" + END,
                XmlUtils.withCharacteristicError(new XmlDocument(ROOT + "<characteristic-error type=\"UsbMgr\" desc=\"old\"/>" + END),
                        "UsbMgr", "failed").toString());
    }

    @Test
    public void parmsAreFilledAndSubCharacteristicsTakenApart() {
        XmlDocument request = new XmlDocument(ROOT + "<characteristic type=\"UsbMgr\"><parm name=\"Version\"/>"
                + "<parm name=\"UsbADBUsage\" value=\"1\"/>" + SELECTED + "</characteristic>" + END);

        // The value $2 followed by a backslash is inserted literally: $2 is not read as a group
        // reference and the backslash is kept.
        assertEquals(request.toString().replace("<parm name=\"Version\"/>", "<parm name=\"Version\" value=\"4.2.0\"/>")
                .replace("value=\"1\"/><char", "value=\"$2\\\"/><char"),
                XmlUtils.applyReplacements(request, new String[] {"Version", "UsbADBUsage"}, new String[] {"4.2.0", "$2\\"}));
        // The first child document holds only the nested characteristic, under its own root,
        // without UsbMgr's parms.
        assertEquals(ROOT + SELECTED + END, XmlUtils.getChildDocuments(request, "UsbMgr")[0].toString());

        XmlDocument broken = new XmlDocument("<wap-provisioningdoc><characteristic>");
        assertFalse(broken.isValid());
        // For an invalid document, setVersion returns null.
        assertNull(XmlUtils.setVersion(broken, "UsbMgr", "4.2"));
        assertFalse(new XmlDocument(null).isValid());
    }
}
