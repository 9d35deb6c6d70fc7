/*
 * Builds an in-memory tree from one characteristic node and writes it back out as XML text in
 * several variants. The constructor reads the node's flags and values through the owner writer's
 * document. It then recurses into child characteristics and wraps parm children as Parm objects,
 * giving each one the next number from a counter shared by both lists. Each renderer writes a
 * start tag picked from the flags, then visits slots 0 to countSlots()-1, writing the parm whose
 * index, or else the child whose position, equals the slot, then the matching end tag. Children
 * are rendered by the same method recursively, so options such as a type to match or a parm to
 * change reach every depth.
 */
package com.zalvidor.emdk.xml;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Holds what was read from one characteristic node: its flags, desc, default value, version, parms
 * and child characteristics. Parms and children share one slot counter, so the renderers can write
 * them back in their original interleaved order.
 */
public class XmlElement {
    
    /**
     * Writer whose document field every element and Parm reads node data from; it is passed
     * unchanged to each child, so the whole tree uses one document.
     */
    final XmlWriter owner;
    private String localName;
    
    /**
     * hasValue, hasDescription and emptyElement come from the document's checks on the node, while
     * selfClosing is worked out from the node's markup; together they pick which start and end
     * tags the renderers write.
     */
    private boolean selfClosing,
                  hasValue,
                  hasDescription,
                  emptyElement;
    
    /**
     * These start as empty strings, but defaultValue and version are replaced by what the document
     * returns, so the renderers test them for null before choosing the tag variant that carries
     * them.
     */
    private String description,
                  defaultValue,
                  version;
    
    /**
     * position is this element's slot number among its parent's parms and children, assigned by
     * addChild.
     */
    private int position,
                count; 
    
    /**
     * Created only for characteristic nodes; attributes holds the Parm children and children the
     * nested characteristics, each in document order.
     */
    private ArrayList<Parm> attributes;
    private ArrayList<XmlElement> children;
        
    public XmlElement(XmlWriter owner, Node node) {
        
        this.owner = owner;
        description = "";
        defaultValue = "";
        selfClosing = false;
        version = "";
        position = 0;
        count = 0;
        try {
            
            // Anything other than a characteristic leaves both lists null and every flag false, so
            // any later countSlots call on it throws.
            if (owner.document.isCharacteristic(node)) {
                
                localName = owner.document.getType(node);
                
                hasValue = owner.document.hasValue(node);
                
                hasDescription = owner.document.hasDescription(node);
                 
                if (hasValue || hasDescription) {
                    
                    // The desc attribute is read for value elements and described elements alike.
                    // If the node has no desc attribute, getNamedItem returns null and the call on
                    // it throws, which ends construction in the catch below before the lists are
                    // created.
                    NamedNodeMap attMap = node.getAttributes(); 
                    Node aNamedItem = attMap.getNamedItem("desc");
                    description = aNamedItem.getNodeValue();
                }
                
                emptyElement = owner.document.isEmptyElement(node);
                
                defaultValue = owner.document.getDefaultValue(node);
                
                version = owner.document.getVersion(node);
                
                // the element is self-closing when its start tag ends with "/>". Only queries and
                // errors without a version are written back self-closing; other elements get an
                // end tag.
                String markup = XmlDocument.nodeToString(node);
                // Example: for markup starting <characteristic type="A"/>, the character before
                // the first '>' is '/', so an empty or described element is marked self-closing; a
                // start tag like <characteristic type="A"> has '"' there and selfClosing stays
                // false.
                if ((emptyElement || hasDescription) && markup.charAt(markup.indexOf(">") - 1) == '/') {
                    
                    selfClosing = true;
                }
                else {
                    
                    selfClosing = false;
                }
                
                children = new ArrayList<XmlElement>();
                attributes = new ArrayList<Parm>();
                
                // Only parm and characteristic children are kept; other node kinds are skipped and
                // use no slot number.
                for (Node childNode = owner.document.firstChild(node); childNode != null; childNode = owner.document.nextSibling(childNode)) {
                    
                    if (owner.document.isParm(childNode)) {
                        // Example: children parm P, characteristic C, parm Q receive slot numbers
                        // 0, 1 and 2 in that order, which is how the renderers restore the
                        // interleaving.
                        Parm prm = new Parm(owner, childNode);
                        addAttribute(prm);
                    }
                    else if (owner.document.isCharacteristic(childNode)) {
                        XmlElement childElement = new XmlElement(owner, childNode);
                        addChild(childElement);
                    }
                }
            }
        } catch (Exception e) {
            
            e.getMessage();
        }
    }
    
    /**
     * Each add assigns the current total before appending, so slot numbers run from 0 to this
     * value minus one with no gaps, which is what lets the renderers' loops find one item per
     * slot.
     */
    private int countSlots() {

        return attributes.size() + children.size();
    }
    
    public String getName() {

        String result = null;
        try {
            
            result = localName;
        } catch (Exception e) {
            
        }
        return result;
    }
    
    /**
     * Writes this element with every characteristic whose type equals elementName (case-sensitive)
     * replaced by the snippet's content; other elements are written according to their flags.
     * Returns null if anything throws.
     */
    public String renderTo(String elementName, XmlDocument snippet) {

        String result = null;
        try {
            
            StringBuilder sb = new StringBuilder();
            
            // The first branch whose conditions hold picks the start tag; each of the first five
            // requires the type not to equal elementName, so a matching element falls through to
            // the snippet branch.
            if (hasValue && !emptyElement && !hasDescription && !localName.equals(elementName)) {

                sb.append(XmlDocument.valueElementStart(localName, version, description));
            }
            else if (emptyElement && !hasValue && !hasDescription && !localName.equals(elementName) && selfClosing) {

                if (defaultValue == null) {

                    sb.append(XmlDocument.selfClosingElement(localName));
                }
                else {
                    
                    sb.append(XmlDocument.selfClosingElementWithDefault(localName, defaultValue));
                }
                
                // A self-closing element has no content or end tag, so its parms and children are
                // not written.
                return sb.toString();
            }
            else if (emptyElement && !hasValue && !hasDescription && !localName.equals(elementName) && !selfClosing) {

                if (defaultValue == null) {

                    sb.append(XmlDocument.emptyElementStart(localName));
                }
                else {
                    
                    sb.append(XmlDocument.emptyElementStartWithDefault(localName, defaultValue));
                }
            }
            else if (!emptyElement && !hasValue && hasDescription && !localName.equals(elementName)) {

                if (selfClosing) {

                    sb.append(XmlDocument.selfClosingDescElement(localName, description));
                }
                else {
                    
                    sb.append(XmlDocument.descElementStart(localName, description));
                }
            }
            else if (!localName.equals(elementName) && !hasDescription) {
                
                if (version == null) {

                    sb.append(XmlDocument.characteristicStart(localName));
                }
                else {
                    
                    sb.append(XmlDocument.characteristicStartWithVersion(localName, version));
                }
            }
            else if (localName.equals(elementName)) {
                
                // The snippet's text, minus every occurrence of the root start and end markup, is
                // written in place of this element; returning here drops this element's own tags,
                // parms and children.
                String snip = snippet.toString();
                String rootStart = XmlDocument.rootStart();
                snip = snip.replace(rootStart, "");
                
                String rootEnd = XmlDocument.rootEnd();
                snip = snip.replace(rootEnd, "");
                
                sb.append(snip);
                return sb.toString();
            }
            
            int childCount = countSlots();

            // parms and child elements are written in their original order, given by their stored position
            for (int i = 0; i < childCount; i++) {

                // Parms are searched first for index i, and children only when none matches; since
                // each slot number belongs to one item, at most one is written per slot.
                boolean found = false;
                for (int x = 0; x < attributes.size(); x++) {
                    
                    if (attributes.get(x).index == i) {
                        
                        // useDesc takes precedence: a parm with useDesc writes resolveDescOnly,
                        // one with only hasDesc writes resolveWithDesc, and one with neither
                        // writes resolveValue.
                        if (attributes.get(x).isHasDesc() || attributes.get(x).isUseDesc()) {
                            
                            if (attributes.get(x).isUseDesc()) {

                                sb.append(attributes.get(x).resolveDescOnly());
                            }
                            else {
                                
                                sb.append(attributes.get(x).resolveWithDesc());
                            }
                        }
                        else {

                            sb.append(attributes.get(x).resolveValue());
                        }

                        found = true;
                        break;
                    }
                }
                
                if (!found) {
                    
                    for (int x = 0; x < children.size(); x++) {
                        
                        if (children.get(x).position == i) {

                            // The same elementName and snippet are passed down, so matching
                            // characteristics are replaced at any depth.
                            sb.append(children.get(x).renderTo(elementName, snippet));
                            break;
                        }
                    }
                }
            }
            
            // The end tag is chosen from the same flags as the start tag so the two pair up; the
            // matching element gets none here.
            if (!localName.equals(elementName) && hasValue && !emptyElement && !hasDescription && !selfClosing) {

                sb.append(XmlDocument.valueElementEnd());
            }
            else if (!localName.equals(elementName) && emptyElement && !hasValue && !selfClosing && !hasDescription) {

                sb.append(XmlDocument.emptyElementEnd());
            }
            else if (!localName.equals(elementName) && !hasDescription && !selfClosing) {

                sb.append(XmlDocument.characteristicEnd());
            }
            else if (!localName.equals(elementName) && hasDescription && !selfClosing) {

                sb.append(XmlDocument.descElementEnd());
            }
            result = sb.toString();
            
        } catch (Exception e) {
            
        }
        
        return result;
    }
    
    /**
     * Writes this element and its subtree as parsed, except that an element whose type equals
     * characteristicType (case-sensitive) carries value where its description would go. With a
     * null characteristicType no element matches, which XmlWriter uses to write elements
     * unchanged. Returns null if anything throws.
     */
    public String serialize(String characteristicType, String value) {

        String result = null;
        
        try {
            
            StringBuilder sb = new StringBuilder();
            
            // The match is tested before the hasValue branch, so a matching value element gets
            // value rather than its own description in the start tag.
            if (localName.equals(characteristicType) && !emptyElement) {

                sb.append(XmlDocument.valueElementStart(localName, version, value));
            }
            else if (hasValue && !emptyElement && !hasDescription) {

                sb.append(XmlDocument.valueElementStart(localName, version, description));
            }
            else if (localName.equals(characteristicType) && emptyElement) {

                if (selfClosing) {

                    sb.append(XmlDocument.selfClosingDescElement(localName, value));
                }
                else {
                    
                    sb.append(XmlDocument.descElementStart(localName, value));
                }
            }
            else if (!hasValue && !emptyElement && hasDescription) {

                if (selfClosing) {

                    sb.append(XmlDocument.selfClosingDescElement(localName, description));
                }
                else {
                    
                    sb.append(XmlDocument.descElementStart(localName, description));
                }
            }
            else if (emptyElement && !hasValue && !hasDescription && selfClosing) {

                if (defaultValue == null) {

                    sb.append(XmlDocument.selfClosingElement(localName));
                }
                else {
                    
                    sb.append(XmlDocument.selfClosingElementWithDefault(localName, defaultValue));
                }
                
                // Self-closing empty elements return before the slot loop, so nothing else is
                // written for them.
                return sb.toString();
            }
            else if (emptyElement && !hasValue && !hasDescription && !selfClosing) {

                if (defaultValue == null) {

                    sb.append(XmlDocument.emptyElementStart(localName));
                }
                else {
                    
                    sb.append(XmlDocument.emptyElementStartWithDefault(localName, defaultValue));
                }
            }
            else {
                
                // Every remaining combination gets a plain characteristic start tag, with the
                // version when it is not null.
                if (version == null) {

                    sb.append(XmlDocument.characteristicStart(localName));
                }
                else {
                    
                    sb.append(XmlDocument.characteristicStartWithVersion(localName, version));
                }
            }
            
            int childCount = countSlots();
            
            for (int i = 0; i < childCount; i++) {

                boolean found = false;
                for (int x = 0; x < attributes.size(); x++) {
                    
                    if (attributes.get(x).index == i) {
                        
                        if (attributes.get(x).isHasDesc() || attributes.get(x).isUseDesc()) {
                            
                            if (attributes.get(x).isUseDesc()) {

                                sb.append(attributes.get(x).resolveDescOnly());
                            }
                            else {
                                
                                sb.append(attributes.get(x).resolveWithDesc());
                            }
                        }
                        else {

                            sb.append(attributes.get(x).resolveValue());
                        }

                        found = true;
                        break;
                    }
                }
                
                if (!found) {
                    
                    for (int x = 0; x < children.size(); x++) {
                        
                        if (children.get(x).position == i) {

                            // Passing characteristicType and value down lets the substitution
                            // apply at any depth.
                            sb.append(children.get(x).serialize(characteristicType, value));
                            break;
                        }
                    }
                }
            }
            
            // && binds tighter than ||, so this reads (type matches, or value without description)
            // and not empty. Example: a matching non-empty element opened by the first branch is
            // closed here with valueElementEnd.
            if ((localName.equals(characteristicType) || hasValue && !hasDescription) && !emptyElement) {

                sb.append(XmlDocument.valueElementEnd());
            }
            else if ((localName.equals(characteristicType) || hasDescription) && !hasValue && !selfClosing) {

                sb.append(XmlDocument.descElementEnd());
            }
            else if (emptyElement && !hasValue && !selfClosing && !hasDescription) {

                sb.append(XmlDocument.emptyElementEnd());
            }
            else if (!selfClosing) {

                sb.append(XmlDocument.characteristicEnd());
            }
            
            result = sb.toString();
        } catch (Exception e) {
            
        }
        return result;
    }
    
    /**
     * Writes this element like serialize with no type match, except that parms without desc flags
     * are produced by Parm.resolve with the three arguments, so the Parm decides whether it is the
     * one to change. Returns null if anything throws.
     */
    public String renderSelected(String charType, String firstParamName, String firstParamValue) {

        String result = null;

        try {
            
            StringBuilder sb = new StringBuilder();
            
            if (hasValue && !emptyElement && !hasDescription) {

                sb.append(XmlDocument.valueElementStart(localName, version, description));
            }
            else if (!hasValue && !emptyElement && hasDescription) {

                if (selfClosing) {

                    sb.append(XmlDocument.selfClosingDescElement(localName, description));
                }
                else {
                    
                    sb.append(XmlDocument.descElementStart(localName, description));
                }
            }
            else if (emptyElement && !hasValue && !hasDescription && selfClosing) {

                if (defaultValue == null) {

                    sb.append(XmlDocument.selfClosingElement(localName));
                }
                else {
                    
                    sb.append(XmlDocument.selfClosingElementWithDefault(localName, defaultValue));
                }
                
                return sb.toString();
            }
            else if (emptyElement && !hasValue && !hasDescription && !selfClosing) {

                if (defaultValue == null) {

                    sb.append(XmlDocument.emptyElementStart(localName));
                }
                else {
                    
                    sb.append(XmlDocument.emptyElementStartWithDefault(localName, defaultValue));
                }
            }
            else if (!hasDescription) {
                
                if (version == null) {

                    sb.append(XmlDocument.characteristicStart(localName));
                }
                else {
                    
                    sb.append(XmlDocument.characteristicStartWithVersion(localName, version));
                }
            }
            
            int childCount = countSlots();

            for (int i = 0; i < childCount; i++) {

                boolean found = false;
                for (int x = 0; x < attributes.size(); x++) {
                    
                    if (attributes.get(x).index == i) {
                        
                        if (attributes.get(x).isHasDesc() || attributes.get(x).isUseDesc()) {
                            
                            if (attributes.get(x).isUseDesc()) {

                                sb.append(attributes.get(x).resolveDescOnly());
                            }
                            else {
                                
                                sb.append(attributes.get(x).resolveWithDesc());
                            }
                        }
                        else {

                            // Only parms without desc flags reach resolve; described parms are
                            // written the same way as in the other renderers.
                            sb.append(attributes.get(x).resolve(charType, firstParamName, firstParamValue));
                        }

                        found = true;
                        break;
                    }
                }
                
                if (!found) {
                    
                    for (int x = 0; x < children.size(); x++) {
                        
                        if (children.get(x).position == i) {

                            // The same three arguments go to every nested characteristic.
                            sb.append(children.get(x).renderSelected(charType, firstParamName, firstParamValue));
                            break;
                        }
                    }
                }
            }
            
            // Each branch mirrors one start-tag branch above; the !selfClosing tests keep an end
            // tag off elements that were opened with a self-closing tag.
            if (!hasValue && !emptyElement && !hasDescription && !selfClosing) {

                sb.append(XmlDocument.characteristicEnd());
            }
            else if (hasValue && !emptyElement && !hasDescription && !selfClosing) {

                sb.append(XmlDocument.valueElementEnd());
            }
            else if (emptyElement && !hasValue && !hasDescription && !selfClosing) {

                sb.append(XmlDocument.emptyElementEnd());
            }
            else if (!emptyElement && !hasValue && hasDescription && !selfClosing) {

                sb.append(XmlDocument.descElementEnd());
            }
            result = sb.toString();
        } catch (Exception e) {
            
        }

        return result;
    }
    
    public void setPosition(int newValue) {
        
        try {
            
            position = newValue;
        } catch (Exception e) {
            
        }
    }
    
    public void addChild(XmlElement child) {
        
        try {
            
            // The child takes the next free slot number, from the same count that addAttribute
            // uses, so parm and child numbers follow one sequence.
            child.setPosition(countSlots());
            children.add(child);
            
        } catch (Exception e) {
            
            e.getMessage();
        }
    }
    
    public void addAttribute(Parm parm) {
        
        try {
            
            // The parm gets a slot number equal to the number of parms and children added before
            // it.
            parm.setIndex(countSlots());
            attributes.add(parm);
        } catch (Exception e) {
            
            e.getMessage();
        }
    }
    
    /**
     * Changes only the version the renderers write; the underlying DOM node is not touched here.
     */
    public void setVersion(String value) {
        
        try {
            
            version = value;
        } catch (Exception e) {
            
        }
    }

    public boolean isEmptyElement() {

        boolean result = false;
        try {
            
            result = emptyElement;
        } catch (Exception e) {
            
        }
        return result;
    }

    /**
     * Serializes each direct child on its own, wrapped in root start and end markup, giving one
     * string per child in document order. This element's own parms are not included, and no
     * children gives an empty array. Returns null if anything throws.
     */
    public String[] renderChildren(String characteristicType, String value) {

        String[] result = null;
        try {
            
            StringBuilder sb = new StringBuilder();
            ArrayList<String> xmlContent = new ArrayList<String>();

            for (int i = 0; i < children.size(); i++) {

                sb.append(XmlDocument.rootStart());
                sb.append(children.get(i).serialize(characteristicType, value));
                sb.append(XmlDocument.rootEnd());
                xmlContent.add(sb.toString());
                // Clearing the builder keeps each string to a single child.
                sb.setLength(0);
            }
            
            result = xmlContent.toArray(new String[xmlContent.size()]);
        } catch (Exception e) {
            
        }
        return result;
    }
    
    public String getVersion() {

        String result = null;
        try {
            
            result = version;
        } catch (Exception e) {
            
        }
        return result;
    }
    
    /**
     * Writes this element with every parm named paramName (ignoring case), at any depth, given
     * paramValue. Unlike the other renderers it has no catch, so exceptions reach the caller.
     */
    public String renderWithValue(String paramName, String paramValue) {

        String result = null;
        StringBuilder sb = new StringBuilder();
        if (hasValue && !emptyElement) {

            sb.append(XmlDocument.valueElementStart(localName, version, description));
        }
        else if (emptyElement && !hasValue) {

            // An empty element without a value is written self-closing whatever its markup was,
            // and its contents are skipped.
            if (defaultValue == null) {

                sb.append(XmlDocument.selfClosingElement(localName));
            }
            else {
                
                sb.append(XmlDocument.selfClosingElementWithDefault(localName, defaultValue));
            }
            
            return sb.toString();
        }
        else {
            
            if (version == null) {

                sb.append(XmlDocument.characteristicStart(localName));
            }
            else {
                
                sb.append(XmlDocument.characteristicStartWithVersion(localName, version));
            }
        }

        int count = countSlots();
        for (int i = 0; i < count; i++) {

            boolean found = false;
            for (int x = 0; x < attributes.size(); x++) {
                
                if (attributes.get(x).index == i) {

                    // setValue changes the Parm object itself, so this element's parm keeps the
                    // new value after rendering.
                    if (attributes.get(x).name.equalsIgnoreCase(paramName)) {
                        
                        attributes.get(x).setValue(paramValue);
                    }
                    
                    if (attributes.get(x).isHasDesc() || attributes.get(x).isUseDesc()) {
                        
                        if (attributes.get(x).isUseDesc()) {

                            sb.append(attributes.get(x).resolveDescOnly());
                        }
                        else {
                            
                            sb.append(attributes.get(x).resolveWithDesc());
                        }
                    }
                    else {

                        sb.append(attributes.get(x).resolveValue());
                    }

                    found = true;
                    break;
                }
            }
            
            if (!found) {
                
                for (int x = 0; x < children.size(); x++) {
                    
                    if (children.get(x).position == i) {

                        sb.append(children.get(x).renderWithValue(paramName, paramValue));
                        break;
                    }
                }
            }
        }
        
        // Only hasValue picks the end tag here: value elements close with valueElementEnd, all
        // others with characteristicEnd.
        if (hasValue) {

            sb.append(XmlDocument.valueElementEnd());
        }
        else {

            sb.append(XmlDocument.characteristicEnd());
        }

        result = sb.toString();
        
        return result;
    }
    
    /**
     * Returns the names of direct parms for which isRaw() is true, in document order; nested
     * characteristics are not searched. Returns null if anything throws.
     */
    public String[] getParmQueryNames() {
        
        String[] result = null;
        try {
            
            ArrayList<String> attributeNames = new ArrayList<String>();
            for (int x = 0; x < attributes.size(); x++) {
                
                if (attributes.get(x).isRaw()) {
                    
                    attributeNames.add(attributes.get(x).name);
                }
            }
            
            result = attributeNames.toArray(new String[attributeNames.size()]);

        } catch (Exception e) {
            
        }
        
        return result;
    }
    
    /**
     * Returns the type names of direct child characteristics that are empty elements, in document
     * order; deeper levels are not searched.
     */
    public String[] getEmptyChildNames() {
        String[] result = null;
        try {
            
            ArrayList<String> childNames = new ArrayList<String>();
            for (int i = 0; i < children.size(); i++) {
                
                if (children.get(i).isEmptyElement()) {

                    childNames.add(children.get(i).getName());
                }
            }
            result = childNames.toArray(new String[childNames.size()]);
        } catch (Exception e) {
            
        }
        return result;
    }
    
    /**
     * Example: type A with a child B holding one parm gives "Char: Type=A\n\nChar: Type=A; Char:
     * Type=B\n\nChar: Type=B; " followed by the parm's text and two newlines; only the first line
     * of a child's text carries the parent's prefix.
     */
    @Override
    public String toString() {
        
        String result = null;
        try {

            StringBuilder text = new StringBuilder();
            String caption = "Char: Type=" + localName;
            text.append(caption + "\n\n");
            for (int i = 0; i < attributes.size(); i++) {
                
                text.append(caption + "; " + attributes.get(i).toString());
                text.append("\n");
                text.append("\n");
            }
            
            for (int i = 0; i < children.size(); i++) {
                
                text.append(caption + "; " + children.get(i).toString());
            }

            result = text.toString();
        } catch (Exception e) {
            
        }
        return result;
    }
    
}
