/*
 * Loads a table of localized strings from one XML file per language and serves lookups by key
 * through a lazily created shared instance. The constructor tries the device's default locale
 * first and falls back to English when that file cannot be loaded. loadLanguage parses the file,
 * clears the table and fills it from each string element's key attribute and text. Lookups return
 * the key itself when no entry exists, and the formatting overload builds on the plain lookup.
 */
package com.dratemex.pid.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/*! \class LanguagesManager
 * \brief Класс управления локализацией*/
public class LanguagesManager {

    public static final String TAG = LanguagesManager.class.getName();

    private static LanguagesManager	instance	    = null;
    private HashMap<String, String>	_language	    = null;
    private String					_languageName	= null;
    private static final String		DEFAULT_LANGUAGE 	= "en";
    private static final String		LANGUAGES_FILE 		= "language.xml";

    private LanguagesManager()
    {
        _language 	 = new HashMap<String, String>();
        // Locale.toString gives names such as "en_US", so the file tried first is
        // languages/en_US_language.xml.
        _languageName = Locale.getDefault().toString();

        if (!loadLanguage (_languageName)) {
            loadLanguage(DEFAULT_LANGUAGE);
            _languageName = DEFAULT_LANGUAGE;
        }
    }

    public static LanguagesManager getInstance()
    {
        if (instance == null) {
            instance = new LanguagesManager();
        }

        return instance;
    }

    public String getLanguage() {
        return _languageName;
    }

    public String getStr(String key)
    {
        String s;
        if (_language != null) {
            s = _language.get(key);
            if (s != null) {
                // When the text contains "google play" in any case, the whole string is lowercased
                // before the replacement, so "Rate us on Google Play" becomes "rate us on app
                // store".
                if (s.toLowerCase().contains("google play")){
                    s = s.toLowerCase().replace("google play", "app store");
                }
                return s;
            }
            else return key;
        }
        else return key;
    }

    public String getStr(String key, Object ... args){
        // When the key is missing, the key itself serves as the format string.
        return String.format(getStr(key), args);
    }

    public boolean loadLanguage(String languageName)
    {

        boolean result = true;

        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // block external entities where the parser supports it
            try
            {
                // If the factory rejects one feature, the exception skips the remaining setFeature
                // calls and parsing goes on with the parser's defaults.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (ParserConfigurationException ignored)
            {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            FileHandle fileHandle = Gdx.files.internal("languages/" + languageName
                    + "_language.xml");
            Document doc = db.parse(fileHandle.read());
            NodeList myStrings = doc.getDocumentElement().getElementsByTagName(
                    "string");
            int numOfStrings = myStrings.getLength();
            // Clearing happens only after parsing succeeds, so a missing or unreadable file leaves
            // the previous table intact, while an error inside the loop leaves it partly filled.
            _language.clear();

            for (int i = 0; i < numOfStrings; i++)
            {
                String key = myStrings.item(i).getAttributes().getNamedItem("key")
                        .getTextContent();
                // Both the two-character sequence backslash-n and the text "<br />" in a string's
                // content become real line breaks.
                String value = myStrings.item(i).getTextContent().replace("\\n", "\n")
                        .replace("<br />", "\n");

                _language.put(key, value);
            }
            result = true;
        }
        catch (Exception e)
        {
            // Any failure makes this return false, which the constructor uses to switch to the
            // default language.
            System.out.println("Error loading languages file " + languageName
                    + "_language.xml");
            result = false;
        }
        return result;
    }
}
