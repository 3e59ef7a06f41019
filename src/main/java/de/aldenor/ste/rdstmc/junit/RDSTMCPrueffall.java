package de.aldenor.ste.rdstmc.junit;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.ste.rdstmc.junit.tools.JUnitHelper;
import de.aldenor.ste.rdstmc.junit.tools.ResultWrapper;
import de.aldenor.ste.rdstmc.test.Prueffall1;

import org.junit.Assert;

/**
 * Basis der Prüffälle der RDS/TMC-Meldungserstellung: gemeinsame Verbindung, Meldungsmenge der Landesmeldestelle,
 * Testgenerator und Bezugszeitpunkt der Prüfzeiten. Die Prüffälle laufen in ihrer Reihenfolge nacheinander.
 */
public abstract class RDSTMCPrueffall {

    /** Erlaubte Abweichung einer Prüfzeit in ms */
    public static final long TOLERANZ = 5000;

    /** Wartezeit des Testgenerators nach dem Start der zu prüfenden Applikation bis t = 0 */
    private static final long ANLAUFZEIT = 30000;

    /** Thread des Testgenerators, der die Prüfdaten erzeugt */
    private static Thread _testGenerator = null;

    /** Zeitpunkt t = 0 der Prüfzeiten */
    private static long _startZeitpunkt;

    protected static ClientDavInterface getConnection() {
        return JUnitHelper.getInstance().getConnection();
    }

    protected static void setTestGenerator(Thread testGenerator) {
        _testGenerator = testGenerator;
    }

    protected static void setStartZeitpunkt(long startZeitpunkt) {
        _startZeitpunkt = startZeitpunkt;
    }

    protected static long getStartZeitpunkt() {
        return _startZeitpunkt;
    }

    protected DataModel getDataModel() {
        return getConnection().getDataModel();
    }

    /**
	 * @return Menge der RDS-Meldungen der Landesmeldestelle
	 */
    protected MutableSet getMeldungsMenge() {
        return JUnitHelper.getInstance().getLms().getMutableSet("RDSMeldungen");
    }

    /**
	 * @return Beschreibung der generierten Meldungsdaten
	 */
    protected DataDescription getDataDescription() {
        return new DataDescription(getDataModel().getAttributeGroup("atg.rdsMeldung"), getDataModel().getAspect("asp.rdsGeneriert"));
    }

    /**
	 * Startet beim ersten Aufruf ohne gesetzten Testgenerator den Prüffall 1 mit der zu prüfenden Applikation und
	 * prüft, dass der Testgenerator läuft.
	 */
    protected void assertTestGeneratorLaeuft() {
        synchronized (RDSTMCPrueffall.class) {
            if (_testGenerator == null) {
                Thread t = new Thread(new Prueffall1(getConnection(), true));
                t.start();
                setTestGenerator(t);
                setStartZeitpunkt(getConnection().getTime() + ANLAUFZEIT);
            }
        }
        Assert.assertTrue("Testgenerator läuft", _testGenerator.isAlive());
    }

    /**
	 * Prüft, ob ein Zeitpunkt bis auf {@link #TOLERANZ} die Prüfzeit nach dem Startzeitpunkt ist.
	 * 
	 * @param pruefZeit Prüfzeit in ms nach dem Startzeitpunkt
	 * @param zeit geprüfter Zeitpunkt
	 */
    protected void assertPruefZeitKorrekt(long pruefZeit, long zeit) {
        long abweichung = zeit - (_startZeitpunkt + pruefZeit);
        Assert.assertTrue("Prüfzeit " + pruefZeit / 1000 + "s (Abweichung " + abweichung + "ms)", Math.abs(abweichung) <= TOLERANZ);
    }

    /**
	 * Prüft die Felder eines Meldungsdatensatzes.
	 * 
	 * @param optionalPid PID einer Quantität, die mit dem Wert optionalWert vorhanden sein muss, oder null
	 */
    protected void assertMeldungsDatenKorrekt(ResultData daten, int informationsTyp, String meldungsArt, int geografischeBedeutung,
            int zeitlicheDringlichkeit, int zeitlicheDauer, int ausmassRichtung, int ereignisCode, int primaereLocation,
            String optionalPid, String optionalWert) {
        ResultWrapper meldung = new ResultWrapper(daten);
        String objekt = daten.getObject().getPid() + ": ";
        Assert.assertEquals(objekt + "Informationstyp", informationsTyp, meldung.getInformationsTyp());
        Assert.assertEquals(objekt + "Meldungsart", meldungsArt, meldung.getMeldungsArt());
        Assert.assertEquals(objekt + "Geografische Bedeutung", geografischeBedeutung, meldung.getGeografischeBedeutung());
        Assert.assertEquals(objekt + "Zeitliche Dringlichkeit", zeitlicheDringlichkeit, meldung.getZeitlicheDringlichkeit());
        Assert.assertEquals(objekt + "Zeitliche Dauer", zeitlicheDauer, meldung.getZeitlicheDauer());
        Assert.assertEquals(objekt + "Ausmaß und Richtung", ausmassRichtung, meldung.getAusmassRichtung());
        Assert.assertEquals(objekt + "Ereigniscode", ereignisCode, meldung.getEreignisCode());
        Assert.assertEquals(objekt + "Primäre Location", primaereLocation, meldung.getPrimaereLocation());
        if (optionalPid != null) {
            Assert.assertEquals(objekt + optionalPid, optionalWert, meldung.getOptionalWert(optionalPid));
        }
    }
}
