package de.aldenor.ste.rdstmc.junit.tools;

import de.aldenor.dav.daf.main.config.ConfigurationObject;

/**
 * Klasse zur Erleichterung des Zugriffs auf gemeinsame Daten für JUnit-Testfälle.
 */
public class JUnitHelper extends DavConnectionFromProperties {

    /** Name des Meldungstyps */
    public static final String RDS_MELDUNGS_TYP = "typ.rdsMeldung";

    /** Referenz zur Landesmeldestelle. */
    private ConfigurationObject _lms = (ConfigurationObject) getConnection().getDataModel().getObject("bwLandesMeldeStelle");

    /**
	 * Verbirgt den Konstruktor
	 */
    private JUnitHelper() {
    }

    /**
	 * Liefert die Landesmeldestelle
	 * 
	 * @return Landesmeldestelle
	 */
    public ConfigurationObject getLms() {
        // The field initializer runs after the superclass constructor, so the connection already
        // exists when the lookup happens.
        return _lms;
    }

    /** Singleton-Objekt. */
    private static JUnitHelper _instance = null;

    /**
	 * Liefert das Singleton-Objekt der Klasse.
	 * 
	 * @return Singleton-Objekt der Klasse
	 */
    public static synchronized JUnitHelper getInstance() {
        // Created only once; the synchronized method lets all tests share one connection and one
        // lookup.
        if (_instance == null) {
            _instance = new JUnitHelper();
        }
        return _instance;
    }

}
