/*
 * Manual console test of the measuring-station manager: it creates stations "1" to "5", prints the
 * manager's listing with the expected count, removes stations "1" and "2", and prints it again. A
 * person checks the output by eye, because nothing is asserted.
 */
package de.aldenor.ste.naessestufen.data.utils;

import de.aldenor.ste.naessestufen.data.SswSbaMessstelle;
import de.aldenor.ste.naessestufen.data.SswSbaMessstelleVerw;

/**
 * Testfunktionen der Klasse <code>SswSbaMessstelleVerw</code>
 * @see de.aldenor.ste.naessestufen.data.SswSbaMessstelleVerw
 */

public class TestSswSbaMessstellenVerwMn {
    // Attribute
    private String m_pid;

    /**
     * Konstruktor
     * 
     * @param pid messstellenPid
     */
    public TestSswSbaMessstellenVerwMn(String pid) {
        m_pid = pid;
    }

    /**
     * TestFunktion
     * 
     */
    public void testMessstellenVerw() {
        // Verwaltung holen
        SswSbaMessstelleVerw messV = SswSbaMessstelleVerw.getInstance();

        // number Messstellen erzeugen
        int numMS = 5;
        // The loop bounds are inclusive, so with 1 to 5 it creates five stations, named "1" to
        // "5".
        int numMin = 1;
        int numMax = numMS;
        for (int i = numMin; i <= numMax; i++) {
            // Messstelle erzeugen
            new SswSbaMessstelle(i + "");
        }

        String meldung = messV.ausMessstellen();
        // The expected count is appended so it can be compared with the listing above it.
        meldung = meldung + "\n should#_above=" + numMS;
        System.out.println(meldung);

        // Messstelle loeschen
        messV.getSswSbaMessstelle("" + numMin, 2).remove();
        // This removes station "2" (numMin + 1), which leaves 5 - 2 = 3 stations to expect.
        messV.getSswSbaMessstelle("" + (numMin + 1), 2).remove();

        meldung = messV.ausMessstellen();
        meldung = meldung + "\n should#_above=" + (numMS - 2);
        System.out.println(meldung);

    }// testMessstellenVerw

    /**
     * toString
     */
    @Override
    public String toString() {
        return "TestMessVerw " + m_pid;
    }

    /**
     * main
     * 
     * @param arg Kommandozeilenparameter
     */
    public static void main(String arg[]) {
        try {
            new TestSswSbaMessstellenVerwMn("testThis").testMessstellenVerw();
        } catch (Exception ex) {
            // Prefixing with "" yields the text "null" when the exception has no message.
            String msg = "" + ex.getMessage();
            System.out.println(msg);
        }
    }// main

}
