/*
 * Collects a Field for each "campo" element, in document order, taking its id and its three names
 * from the element's attributes. startElement pushes the new Field onto objectStack and endElement
 * pops it into fieldsList, so the list is complete only after the parse ends. Text content is read
 * but never used.
 */
package com.maven.mavenflip.parser;

import com.maven.mavenflip.model.Field;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FieldParserHandler  extends DefaultHandler {

    private ArrayList fieldsList = new ArrayList();
    private Stack elementStack = new Stack();
    private Stack objectStack = new Stack();

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String elementName, Attributes attributes) throws SAXException {
        elementStack.push(elementName);

        // The start of the element is matched on the qualified name, while endElement matches on
        // the localName argument.
        if ("campo".equals(elementName)) {
            Field f = new Field();
            if( attributes != null && attributes.getLength() > 0){
                String id = attributes.getValue("id");
                // Integer.valueOf throws NumberFormatException when "id" is missing or not
                // numeric, and that ends the parse.
                f.setId(Integer.valueOf(id));
                String nome = attributes.getValue("nome");
                f.setName(nome);
                String nomeEs = attributes.getValue("nomeEs");
                f.setNameEs(nomeEs);
                String nomeEn = attributes.getValue("nomeEn");
                f.setNameEn(nomeEn);
            }
            // A Field is pushed even when the element has no attributes, so it still reaches the
            // list with default values.
            objectStack.push(f);
        }
    }

    @Override
    public void endElement(String uri, String localName, String element) throws SAXException {
        elementStack.pop();
        if ("campo".equals(localName)){
            Field f = (Field) objectStack.pop();
            fieldsList.add(f);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text is trimmed and then discarded, so nothing inside a "campo" element is stored.
        String elementValue = new String(ch, start, length).trim();

        if (elementValue.length() == 0)
            return;
    }

    private String currentElement() {
        return (String) elementStack.peek();
    }

    /**
     * Returns the live list that the handler fills, not a copy.
     */
    public ArrayList getFields() {
        return fieldsList;
    }
}
