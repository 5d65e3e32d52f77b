/*
 * Builds a Permission for each "edition" element, pairing the "cd" of the latest "product" with
 * the edition's own "ed". Both values are kept in fields that carry over between elements, and
 * each Permission is pushed at the edition's start and appended to the list at its end.
 */
package com.maven.mavenflip.parser;

import com.maven.mavenflip.model.Permission;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PermissionParserHandler  extends DefaultHandler {
    private ArrayList permissionItemList = new ArrayList();
    private Stack elementStack = new Stack();
    private Stack objectStack = new Stack();
    private String cd;
    private String ed;

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String elementName, Attributes attributes) throws SAXException {
        elementStack.push(elementName);

        if ("product".equals(elementName)) {
            if( attributes != null && attributes.getLength() > 0){
                 // Kept until another product with attributes replaces it, so editions after a
                 // product that has no attributes use the previous product's cd.
                 cd = attributes.getValue("cd");
            }
        }

        if ("edition".equals(elementName)) {
            if( attributes != null && attributes.getLength() > 0){
                // An edition without attributes reuses the ed of the previous edition, or null if
                // there was none.
                ed = attributes.getValue("ed");
            }
            Permission p = new Permission(cd, ed);
            objectStack.push(p);
        }
    }

    @Override
    public void endElement(String uri, String localName, String element) throws SAXException {
        elementStack.pop();

        // The end tag is matched on localName, while the start tag was matched on the qualified
        // name.
        if ("edition".equals(localName)) {
            Permission p = (Permission) objectStack.pop();
            permissionItemList.add(p);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String elementValue = new String(ch, start, length).trim();

        if (elementValue.length() == 0)
            return;
    }

    private String currentElement() {
        return (String) elementStack.peek();
    }

    /**
     * Returns the live list, in document order, not a copy.
     */
    public ArrayList getPermissions(){
        return permissionItemList;
    }
}
