/*
 * Lazily created singleton that maps text keys to localized strings. It loads
 * "languages/<locale>_language.xml" from internal assets for the JVM default locale and falls back
 * to "en" when that fails. translate returns the key itself when no entry exists.
 */
package com.dratemex.pid.core;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Translator {
    public static final String TAG = Translator.class.getName();
    private static Translator instance = null;
    private HashMap<String, String> strings = null;
    private String locale = null;

    private Translator() {
        strings = new HashMap<String, String>();
        // Locale.toString includes the region, for example "en_US", so the file looked up first is
        // named after the full locale string.
        locale = Locale.getDefault().toString();

        if (!loadLanguage(locale)) {
            loadLanguage("en");
            locale = "en";
        }
    }

    public static Translator getInstance() {
        if (instance == null) {
            instance = new Translator();
        }

        return instance;
    }

    public final String translate(String key) {
        String translatedString = key;

        if (strings != null) {
            String tempString = strings.get(key);

            if (tempString != null) {
                translatedString = tempString;
            }
        }

        return translatedString;
    }

    /**
     * Parses every "string" element, using its "key" attribute as the key and its text as the
     * value. A file that cannot be opened or parsed fails before the clear, so the current table
     * stays as it was, and the method returns false after printing a message.
     */
    public final boolean loadLanguage(String locale) {
        boolean successful;

        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Gdx.files.internal("languages/" + locale + "_language.xml").read());

            Element root = document.getDocumentElement();

            NodeList stringElements = root.getElementsByTagName("string");

            int count = stringElements.getLength();
            strings.clear();

            for (int i = 0; i < count; i++) // loop through nodes
            {
                String key = stringElements.item(i).getAttributes().getNamedItem("key").getTextContent();
                // Both the literal backslash-n sequence and "<br />" are turned into real line
                // breaks.
                String value = stringElements.item(i).getTextContent().replace("\\n", "\n").replace("<br />", "\n");
                strings.put(key, value);
            }

            successful = true;
        } catch (Exception e) {
            successful = false;
            System.out.println("Error loading languages file " + locale + "_language.xml");
        }

        return successful;
    }
}
