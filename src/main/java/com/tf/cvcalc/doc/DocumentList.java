/*
 * Holds one program-wide list of books and a property map, shared through getInstance; the
 * instance is built when the class loads.
 */
package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tf.calc.doc.CalcBook;

/**
 * The program's list of open books, with properties the program keeps beside them (such as
 * "RecentDirectory", the directory a file was last opened from). A CalcBook enters it when it is
 * created.
 */
public final class DocumentList {

    private static final DocumentList INSTANCE = new DocumentList();

    private final List<CalcBook> documents = new ArrayList<CalcBook>();
    private final Map<String, Object> properties = new HashMap<String, Object>();

    private DocumentList() {
    }

    public static DocumentList getInstance() {
        return INSTANCE;
    }

    public void addDocument(CalcBook book) {
        // There is no check for duplicates: adding a book twice lists it twice and counts it
        // twice.
        documents.add(book);
    }

    public int getDocumentCount() {
        return documents.size();
    }

    public CalcBook getDocument(int i) {
        // Indexes run from 0 to getDocumentCount() - 1; any other index throws
        // IndexOutOfBoundsException from the list.
        return documents.get(i);
    }

    /** The property named key, or null. */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }
}
