/*
 * Runs regression checks of the wetness-stage calculation of an SswSbaMessstelle when single input
 * quantities are switched off through a five-flag usage map. Each of the four test methods builds
 * its own station with default plausibility parameters and then walks through numbered cases. For
 * each case it fills the flag map, renders it into the case label, applies it to the station, and
 * hands the measurements, the expected hysteresis levels and the expected Naessestufe to the
 * inherited pruefeBerechneMessstelleInt. One station object serves all cases of a method, so
 * earlier cases leave state that later ones build on. Case results are ANDed per method, and
 * pruefeGesamt ANDs the four method results; log text goes to m_out when it is set, otherwise to
 * System.out.
 */
package de.aldenor.ste.naessestufen.plausi.autoTests;

import de.aldenor.ste.naessestufen.data.SswSbaMessstelle;
import de.aldenor.ste.naessestufen.defs.DefHystStufe;
import de.aldenor.ste.naessestufen.defs.DefNaessestufe;
import de.aldenor.ste.naessestufen.defs.Defs;
import de.aldenor.ste.naessestufen.liballg.UtlDiv;
import de.aldenor.ste.naessestufen.plausi.utlPlausi.DataForTestPlausiSswSbaMessstelle;
import de.aldenor.ste.naessestufen.plausi.utlPlausi.UtlDataPlausi;
import de.aldenor.ste.naessestufen.strg.utils.TestNsBerechneMessstelleData;
import de.aldenor.ste.naessestufen.strg.utils.TestNsBerechneMessstelleUtlFuncs;

import java.io.PrintStream;
import java.util.Map;
import java.util.Vector;

/**
 * Testprogramm fuer die Eingangsgrossengenerierung
 * (Testprogramm fuer die Verwendung nicht benoetigter Daten)
 *
 */
public class TestNsBerechneZuBenutzendeEingangsgroessen extends TestNsBerechneMessstelleUtlFuncs {

   /** Ausgabestrom fuer die Testprotokolle, bei null wird System.out benutzt */
   private PrintStream m_out = null;

   /**
    * setzt m_out auf eine Standardausgabe Datei mit dem angegebenen Namen.
    *
    * @param namensBasis
    *            als Basis fuer die Dateinamen
    * @param zeitstempel
    *            wenn true dann wird ein Zeitstempel angehaengt, ansonsten be-
    *            ziehungsweise dann eine feste Zahl
    */
   public void setOut(String namensBasis, boolean zeitstempel) {
      // Replaces the output stream; call it before pruefeGesamt, because every log line and
      // summary reads m_out at the moment it is written. With zeitstempel false, a fixed number is
      // appended instead of a timestamp, so repeated runs write to the same file name.
      m_out = UtlDiv.getPrintStream(namensBasis, zeitstempel);
   }

   /**
    * Test-Hauptmethode, die alle untergeordneten Test-Methoden aufruft.
    *
    * @return TRUE, wenn alle Tests in der aufgerufenen Methode erfolgreich waren.
    */
   public boolean pruefeGesamt() {
      // The title is used twice, in the framed header written through outLog and in the final
      // result line, so renaming it changes both.
      String titel = "Test der zu benutzenden Eingangsgroessen";
      String rahmen = Defs.NL + "=========================================" + Defs.NL;
      String testfall = rahmen + titel;
      // The header goes through outLog and therefore lands in m_out when set, whereas the final
      // result line of this method is printed with System.out and always reaches the console, even
      // when logging to a file.
      outLog(testfall + rahmen);

      // alle Teiltests werden ausgefuehrt, auch wenn ein vorheriger fehlschlaegt
      boolean erg = true;
      // Each sub-test is called and stored in erg_i before it is combined, so the && on the next
      // line cannot skip a sub-test; writing erg = erg && pruefe...() instead would stop running
      // the remaining sub-tests after the first failure.
      boolean erg_i = pruefeZuBenutzendeEingangsGroessen();
      erg = erg && erg_i;
      erg_i = pruefeZuBenutzendeEingangsGroesseNiPlatzregen();
      erg = erg && erg_i;
      // The Ns-Platzregen test runs before the WFD delay test, unlike the declaration order; since
      // each method creates its own station, the order carries no station state between them.
      erg_i = pruefeZuBenutzendeEingangsGroesseNsPlatzregen();
      erg = erg && erg_i;
      erg_i = pruefeZuBenutzendeEingangsGroesseWFDVerzoegerung();
      erg = erg && erg_i;

      // erg is true only when all four sub-tests returned true; for example true, false, true,
      // true yields false.
      String retstring = "Ergebnis \"" + titel + "\": " + erg;
      System.out.println(retstring);
      return erg;
   }

   /**
    * Testet die Berechnung von Statuswechseln fuer den Dateneingang von
    * Niederschlags-Fahrbahnoberflaechendaten, die nicht benutzt werden muessen:
    *
    * <ul><li>Test 72, 1, 10 / SswPlausi,... -> NASS3 und NV</li></ul>
    *
    * <p>weitere Details koennen den jeweiligen Fall-Kommentaren entnommen werden.</p>
    *
    * <p>Beachten: der aktuelle Anwendungsfall legt fest, wie die einzelnen Ergebnisse
    * verrechnet werden muessen, um festzustellen, ob insgesamt ein Fehler aufgetreten ist.</p>
    *
    * @return TRUE, wenn alle Tests erfolgreich waren.
    */
   public boolean pruefeZuBenutzendeEingangsGroessen() {
      String rahmen = Defs.NL + "---------------------------------------------" + Defs.NL;
      String testfall = rahmen + "Test unterschiedliche Verwendungen der Eingangsgroessen";
      outLog(testfall);

      // The test name prefixes every case label and is also passed to the station constructor, so
      // it identifies this method's cases in the log.
      String testname = "pruefeZuBenutzendeEingangsGroessen: ";
      boolean erg = true;

      // Testobjekt, das genutzt werden soll (keine Vorbewertung!)
      SswSbaMessstelle testMs = new SswSbaMessstelle(testname);

      // Supplies the default plausibility parameters; its state lists are read right after the
      // defaults are loaded and handed to the station.
      DataForTestPlausiSswSbaMessstelle plausiData = new DataForTestPlausiSswSbaMessstelle();

      // Helper that turns five booleans into a usage map, renders that map as text for the label
      // and applies it to a station.
      UtlDataPlausi ud = new UtlDataPlausi();

      // Es darf nur plausibilisiert werden
      plausiData.setDefaultParPlausibilisierung();

      // Both default parameter sets are loaded before the state lists are read, so the station
      // receives the lists that exist after loading the defaults.
      plausiData.setDefaultParZuBenutzendeEingangsgroessen();
      // Passes the precipitation-kind states and road-surface states to the station; every case of
      // this method runs with this one plausibility setup.
      testMs.setParPlausibilisierung(
            plausiData.getZustaendeNiederschlagsart(),
            plausiData.getZustaendeFahrbahnoberflaeche());

      // Lokal nicht interessierende Parameter aus Standardparametern holen
      // ==================================================================
      setShowTestParams(false);

      /*
      uebernimmt fuer Niederschlagsmengengroesse
      ZuBenutzendeEingangsgroesse: nm1und3Stunden (STUNDE1)
      */
      int nm     = 50;
      // E1 to E5 use identical inputs (nm=50, fbz=32, niStun=10) and the same expected levels
      // NI3/WFD1, so any difference in the expected stage between NASS1, NASS2, NASS3 and
      // NAESSESTUFE_NV comes only from the five usage flags.
      int fbz    = 32;
      int niStun = 10;
      // ben1 to ben5 are passed by position to fillBenMap; according to the inline comments
      // elsewhere in this class, ben1 false means Ns is missing, ben3 false means nm3Stunden is
      // missing and ben4 false means WFD is not to be used.
      boolean ben1=true;
      boolean ben2=false;
      boolean ben3=true;
      boolean ben4=true;
      boolean ben5=true;
      // Every case calls fillBenMap with null as its first argument and the current five flags;
      // the returned map is used both for the label text and for configuring the station.
      Map paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      // The rendered text only feeds the case label; the station's usage flags are changed by the
      // setZuBenutzendeEingangsgroessenFromMap call below, not by this one.
      String zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      String testcase = "(E1) " + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 50; fbz = 32; ni = 10;) NI3 WFD1  => nass1";
      // Must run before pruefeBerechneMessstelleInt; without it the station would calculate with
      // the flags of the previous case, or with its initial flags for E1.
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      // The sixth argument 0L is the value used by most cases here; NI3 and WFD1 are the expected
      // hysteresis levels and NASS1 the expected wetness stage for this flag combination.
      boolean erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
             DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
             DefNaessestufe.NASS1),
         testcase, m_out );
      // Results are accumulated after each check, so a failed case still lets all following cases
      // run and write their log output.
      erg = erg && erg_i;

      //-----------------------------
      /* uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nm3StundenUndAktuelleFbz(STUNDE3_UND_AKTUELLE_FBZ)
       */
      nm     = 50;
      fbz    = 32;
      niStun = 10;
      // bei aktiver Ns
      ben1=true;  ben2=true;  ben3=true;  ben4=false; ben5=true;
      // E2 differs from E1 by enabling ben2 and disabling ben4; with identical measurements the
      // expected stage moves from NASS1 to NASS2.
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(E2) " + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 50; fbz = 32; ni = 10;) NI3 WFD1  => nass2";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
             DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
             DefNaessestufe.NASS2),
         testcase, m_out );
      erg = erg && erg_i;

      //-----------------------------
      /* uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nm3Stunden (STUNDE3)
       */
      nm     = 50;
      fbz    = 32;
      niStun = 10;
      // E3 enables all five flags and expects NASS3 for the same measurements.
      ben1=true;  ben2=true;  ben3=true;  ben4=true; ben5=true;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(E3) "  + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 50; fbz = 32; ni = 10;) NI3 WFD1  => nass3";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
             DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
             DefNaessestufe.NASS3),
         testcase, m_out );
      erg = erg && erg_i;

      //-----------------------------
      /* uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nmAktuelleFbz(AKTUELLE_FBZ)
       */
      nm     = 50;
      fbz    = 32;
      niStun = 10;
      // E4 disables only ben1 and still expects NASS3, the same stage as E3.
      ben1=false;  ben2=true;  ben3=true;  ben4=true; ben5=true;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(E4) "  + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 50; fbz = 32; ni = 10;) NI3 WFD1  => nass3";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
             DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
             DefNaessestufe.NASS3),
         testcase, m_out );
      erg = erg && erg_i;

      //-----------------------------
      /* uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * KEINE
       */
      nm     = 50;
      fbz    = 32;
      niStun = 10;
      // E5 disables ben2 and ben4 together; with both excluded, the expected result is
      // NAESSESTUFE_NV, that is, no stage is determined.
      ben1=true;  ben2=false; ben3=true;  ben4=false; ben5=true;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(E5) "  + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 50; fbz = 32; ni = 10;) NI3 WFD1  => NAESSESTUFE_NV";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
             DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
             DefNaessestufe.NAESSESTUFE_NV),
         testcase, m_out );
      erg = erg && erg_i;


      //--------------------------------------------------------------
      // ------------------ ohne dyn. Zustaende ------------------
      //--------------------------------------------------------------

      //-----------------------------
      /* uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nm3StundenUndAktuelleFbz(STUNDE3_UND_AKTUELLE_FBZ)
       */
      nm     = 72;
      // From E6 on, nm=72 and fbz=1 replace 50 and 32 (marked with (*) in the labels), while
      // niStun and the expected hysteresis levels NI3/WFD1 remain unchanged.
      fbz    = 1;
      niStun = 10;
      // alles mit Ergebnis Naessestufe_NV
      ben1=true;  ben2=false; ben3=true;  ben4=false; ben5=true;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(E6) "  + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 72(*); fbz = 1(*); ni = 10;) NI3 WFD1  => NV/DARF_NICHT_ERMITTELT_WERDEN";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm,fbz,niStun,
             DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
             DefNaessestufe.NAESSESTUFE_NV),
         testcase, m_out );
      // Fallback: if the station did not yield NAESSESTUFE_NV, the same inputs are checked again
      // against DARF_NICHT_ERMITTELT_WERDEN_VRS_FEHLT. This is a second calculation on the station
      // after the first has already been processed, and afterwards erg_i holds only the outcome of
      // the second check.
      if(! erg_i){
         // alternative Stufe
         erg_i = pruefeBerechneMessstelleInt(
            testMs,
            new TestNsBerechneMessstelleData(nm,fbz,niStun,
               DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
                  DefNaessestufe.DARF_NICHT_ERMITTELT_WERDEN_VRS_FEHLT),
            testcase, m_out );
      }
      erg = erg && erg_i;

      //-----------------------------
      /* uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nm3StundenUndAktuelleFbz(STUNDE3_UND_AKTUELLE_FBZ)
       */
      nm     = 72;
      fbz    = 1;
      niStun = 10;
      // alles mit Ergebnis Naessestufe_NV
      ben1=true;  ben2=false; ben3=false; ben4=false; ben5=true;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(E7) "  + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 72(*); fbz = 1(*); ni = 10;) NI3 WFD1  => NV/DARF_NICHT_ERMITTELT_WERDEN_VRS_FEHLT";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm,fbz,niStun,
            DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
                  DefNaessestufe.NAESSESTUFE_NV),
            testcase, m_out );
      // Same two-step acceptance as in E6: a mismatch against NAESSESTUFE_NV triggers a second
      // calculation against the alternative stage.
      if(! erg_i) {
         // alternative Stufe
         erg_i = pruefeBerechneMessstelleInt(
                 testMs,
                 new TestNsBerechneMessstelleData(nm,fbz,niStun,
                         DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
                         DefNaessestufe.DARF_NICHT_ERMITTELT_WERDEN_VRS_FEHLT),
                 testcase, m_out );
      }
      erg = erg && erg_i;

      //-----------------------------
      /* uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nmAktuelleFbz(AKTUELLE_FBZ)
       */
      nm     = 72;
      fbz    = 1;
      niStun = 10;
      // alles mit Ergebnis Naessestufe_NV
      ben1=true;  ben2=false; ben3=false; ben4=false; ben5=false;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(E8) "  + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 72(*); fbz = 1(*); ni = 10;) NI3 WFD1  => NAESSESTUFE_NV";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm,fbz,niStun,
            DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
                  DefNaessestufe.NAESSESTUFE_NV),
            testcase, m_out );
      erg = erg && erg_i;


      //-----------------------------
      /* uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nm3StundenUndAktuelleFbz(STUNDE3_UND_AKTUELLE_FBZ)
       */
      nm     = 72;
      fbz    = 1;
      niStun = 10;
      // E9 enables only ben1 and ben2 and expects NASS2 despite the changed inputs nm=72 and
      // fbz=1.
      ben1=true;  ben2=true;  ben3=false; ben4=false; ben5=false;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(E9) "  + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 72(*); fbz = 1(*); ni = 10;) NI3 WFD1  => nass2";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm,fbz,niStun,
                  DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
                  DefNaessestufe.NASS2),
            testcase, m_out );
      erg = erg && erg_i;


      //-----------------------------
      /* uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nmAktuelleFbz(AKTUELLE_FBZ)
       */
      nm     = 72;
      fbz    = 1;
      niStun = 10;
      // E10 adds ben4 to the flags of E9, and the expected stage rises from NASS2 to NASS3.
      ben1=true;  ben2=true;  ben3=false; ben4=true;  ben5=false;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(E10) "  + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 72(*); fbz = 1(*); ni = 10;) NI3 WFD1  => nass3";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm,fbz,niStun,
                  DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
                  DefNaessestufe.NASS3),
            testcase, m_out );
      erg = erg && erg_i;


      //-----------------------------
      /* uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nmAktuelleFbz(AKTUELLE_FBZ)
       */
      nm     = 72; // Alle uebergebenen Groessen veraendert (bis auf wfd)
      fbz    = 1;
      niStun = 10;
      // E11 disables ben1 and ben3 and expects DARF_NICHT_ERMITTELT_WERDEN_VRS_FEHLT directly,
      // without accepting NAESSESTUFE_NV as an alternative.
      ben1=false;  ben2=true;  ben3=false; ben4=true;  ben5=true;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(E11) "  + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 72(*); fbz = 1(*); ni = 10;) NI3 WFD1  => DARF_NICHT_ERMITTELT_WERDEN_VRS_FEHLT";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i= pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm,fbz,niStun,
                  DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
                  DefNaessestufe.DARF_NICHT_ERMITTELT_WERDEN_VRS_FEHLT),
            testcase, m_out );
      erg = erg && erg_i;


      //-----------------------------
      /* uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * KEINE FBZ
       */
      nm     = 72; // Mit Ergebnis Naessestufe_NV, da bei Keine Fbz keine Stufe ermittelt werden kann.
      fbz    = 1;
      niStun = 10;
      // E12 disables all five flags at once.
      ben1=false;  ben2=false;  ben3=false; ben4=false;  ben5=false;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(E12) "  + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 72(*); fbz = 1(*); ni = 10;) NI3 WFD1  => NAESSESTUFE_NV";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i= pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm,fbz,niStun,
                  DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
                  DefNaessestufe.NAESSESTUFE_NV),
            testcase, m_out );
      erg = erg && erg_i;

      // Ohne Ergebnis (keine Stufe gesetzt) --> Naessestufe_NV
      nm     = 72;
      fbz    = 1;
      niStun = 10;
      ben1=false;  ben2=false;  ben3=false; ben4=false;  ben5=false;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(E12) "  + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 72(*); fbz = 1(*); ni = 10;) NI3 WFD1  => NAESSESTUFE_NV";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i= pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm,fbz,niStun,
                  DefHystStufe.NI3, DefHystStufe.WFD1, 0L,
                  DefNaessestufe.NAESSESTUFE_NV),
            testcase, m_out );
      erg = erg && erg_i;


      //-----------------------------
      showPruefErgGesamtTest(testname, erg, m_out != null ? m_out : System.out);
      return  erg; // gesamt
   }

   /**
    * Testet die Berechnung von Statuswechseln fuer den Dateneingang von
    * Niederschlags-Fahrbahnoberflaechendaten in Zusammenhang mit Platzregen:
    *
    * <p>weitere Details koennen den jeweiligen Fall-Kommentaren entnommen werden.</p>
    *
    * @return TRUE, wenn alle Tests erfolgreich waren.
    */
   public boolean pruefeZuBenutzendeEingangsGroesseNiPlatzregen() {
      String rahmen = Defs.NL + "---------------------------------------------" + Defs.NL;
      String testfall = rahmen + "Test Eingangsgroessen NI Platzregen";
      outLog(testfall);

      // Prefix for every Ni case label; it also names the station created below.
      String testname = "pruefeZuBenutzendeEingangsGroesse Ni Platzregen: ";
      boolean erg = true;

      // Testobjekt, das genutzt werden soll (keine Vorbewertung!)
      SswSbaMessstelle testMs = new SswSbaMessstelle(testname);

      // Default plausibility parameters, loaded and passed to the station exactly as in the first
      // test method.
      DataForTestPlausiSswSbaMessstelle plausiData = new DataForTestPlausiSswSbaMessstelle();

      UtlDataPlausi ud = new UtlDataPlausi();

      // Es darf nur plausibilisiert werden
      plausiData.setDefaultParPlausibilisierung();

      // Loads the default usage parameters before the state lists are read for the station.
      plausiData.setDefaultParZuBenutzendeEingangsgroessen();
      testMs.setParPlausibilisierung(
            plausiData.getZustaendeNiederschlagsart(),
            plausiData.getZustaendeFahrbahnoberflaeche());

      // Lokal nicht interessierende Parameter aus Standardparametern holen
      // ==================================================================
      setShowTestParams(false);
      // Ni1 feeds all-zero measurements with every flag enabled and expects NI0/WFD0 and TROCKEN;
      // this puts the new station into a known dry state before the heavy-rain cases.
      int fbz    = 0;
      int nm     = 0;
      int niStun = 10;
      /*
       * uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nm1und3Stunden(STUNDE1)
       */
      boolean ben1=true;
      boolean ben2=true;
      boolean ben3=true;
      boolean ben4=true;
      boolean ben5=true;
      Map paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      String zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      String testcase = "(Ni1) " + testname + " (init NS=0) " + zubenutzendeEg + Defs.NL +
         "  (ns = 0; fbz = 0; ni = 10;) NI0 WFD0  => trocken";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      boolean erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
             DefHystStufe.NI0, DefHystStufe.WFD0, 0L,
             DefNaessestufe.TROCKEN),
         testcase, m_out );
      erg = erg && erg_i;

      //---------------------
      fbz    = 32;
      nm     = 62;
      niStun = 172; // erzwingt Platzregenstufe (NI4)
      ben1=true;
      ben2=true;
      ben3=true;
      ben4=true;
      ben5=true;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(Ni2) " + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 62; fbz = 32; ni = 172;) NI4 WFD3  => PLATZREGEN";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
            DefHystStufe.NI4, DefHystStufe.WFD3, 0L,
            DefNaessestufe.PLATZREGEN),
         testcase, m_out );
      erg = erg && erg_i;

      //---------------------
      fbz    = 32;
      nm     = 62;
      niStun = 172;
      // ben1==false
      ben1=false;
      ben2=true;
      ben3=true;
      ben4=true;
      ben5=true;
      // Ni3 keeps the inputs of Ni2 but disables ben1; the levels stay NI4/WFD3 while the expected
      // stage drops to NASS4, so PLATZREGEN is not expected without that input.
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(Ni3) " + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 62; fbz = 32; ni = 172;) NI4 WFD3  => nass4";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
             DefHystStufe.NI4, DefHystStufe.WFD3, 0L,
             DefNaessestufe.NASS4),
         testcase, m_out );
      erg = erg && erg_i;


      // Init.
      fbz    = 0;
      nm     = 0;
      niStun = 10;
      /*
       * uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nm1und3Stunden(STUNDE1)
       */
      ben1=true;
      ben2=true;
      ben3=true;
      ben4=true;
      ben5=true;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(Ni4) " + testname + " (init NS=0) " + zubenutzendeEg + Defs.NL +
         "  (ns = 0; fbz = 0; ni = 10;) NI0 WFD0  => trocken";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
             DefHystStufe.NI0, DefHystStufe.WFD0, 0L,
             DefNaessestufe.TROCKEN),
         testcase, m_out );
      erg = erg && erg_i;

      //---------------------
      fbz    = 32;
      nm     = 62;
      niStun = 172; // erzwingt Platzregenstufe (NI4) aber hier nicht wg. fehlender Stufe3 configuration
      ben1=true;
      ben2=true;
      ben3=false; // nm3Stunden fehlt
      ben4=true;
      ben5=true;
      // Ni5 differs from Ni2 only in ben3 and expects NASS4 instead of PLATZREGEN.
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(Ni5) " + testname + zubenutzendeEg + Defs.NL +
         "  (ns = 62; fbz = 32; ni = 172;) NI4 WFD3  => nass4";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
             DefHystStufe.NI4, DefHystStufe.WFD3, 0L,
             DefNaessestufe.NASS4),
         testcase, m_out );
      erg = erg && erg_i;

      //-----------------------------
      showPruefErgGesamtTest(testname, erg, m_out != null ? m_out : System.out);
      return  erg; // gesamt
   }


   /**
    * Testet die Berechnung von Statuswechseln fuer den Dateneingang von
    * Niederschlags-Fahrbahnoberflaechendaten in Zusammenhang mit Verzögerung bei Nichtbenutzung von WFD:
    *
    * <p>weitere Details koennen den jeweiligen Fall-Kommentaren entnommen werden.</p>
    *
    * @return TRUE, wenn alle Tests erfolgreich waren.
    */
   public boolean pruefeZuBenutzendeEingangsGroesseWFDVerzoegerung() {
      String rahmen = Defs.NL + "---------------------------------------------" + Defs.NL;
      String testfall = rahmen + "Test Verzoegerung bei Nichtbenutzung WFD Stufe";
      outLog(testfall);

      // Prefix for every V case label; it also names the station built for the delay cases.
      String testname = "pruefe Verzoegerung bei Nichtbenutzung WFD: ";
      String testcase = "";
      boolean erg = true;

      // Testobjekt, das genutzt werden soll (keine Vorbewertung!)
      SswSbaMessstelle testMs = new SswSbaMessstelle(testname);

      // Default plausibility parameters, applied to the station before the drying delays are
      // added.
      DataForTestPlausiSswSbaMessstelle plausiData = new DataForTestPlausiSswSbaMessstelle();

      UtlDataPlausi ud = new UtlDataPlausi();

      // Es darf nur plausibilisiert werden
      plausiData.setDefaultParPlausibilisierung();

      plausiData.setDefaultParZuBenutzendeEingangsgroessen();
      testMs.setParPlausibilisierung(
         plausiData.getZustaendeNiederschlagsart(),
         plausiData.getZustaendeFahrbahnoberflaeche());

      // Lokal nicht interessierende Parameter aus Standardparametern holen
      // ==================================================================
      setShowTestParams(false);

      // Drying delays are registered before any case runs: NASS2 to NASS1 with 1L, and NASS1 to
      // TROCKEN with 2L. V2 to V4 rely on these entries, because with WFD excluded the drop to
      // TROCKEN is expected to pass through NASS2 and NASS1.
      testMs.addParTrocknungsVerzoegerung(
         DefNaessestufe.NASS2, DefNaessestufe.NASS1,
         1L, true);

      testMs.addParTrocknungsVerzoegerung(
         DefNaessestufe.NASS1, DefNaessestufe.TROCKEN,
         2L, true);

      // V1 drives the fresh station to NASS2 with WFD excluded, which is the starting point for
      // the delay cases that follow.
      int nm     = 60;
      int fbz    = 32;
      int niStun = 10;
      /*
       * uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nm1und3Stunden(STUNDE1)
       */
      boolean ben1=true;
      boolean ben2=true;
      boolean ben3=true;
      boolean ben4=false; // wfd soll nicht genutzt werden
      boolean ben5=true;
      Map paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      String zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(V1) " + testname + " Auf NASS2 initialisieren" + Defs.NL +
         zubenutzendeEg + Defs.NL +
         "  (ns = 60; fbz = 32; ni = 10;) NI3 WFD3  => nass2";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      boolean erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
            DefHystStufe.NI3, DefHystStufe.WFD3, 0L,
            DefNaessestufe.NASS2),
         testcase, m_out );
      erg = erg && erg_i;

      //---------------------
      fbz    = 0;
      nm     = 0;
      niStun = 0;

      ben1=true;
      ben2=true;
      ben3=true;
      ben4=false; // wfd soll nicht genutzt werden
      ben5=true;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(V2) " + testname +
         " Wartezeit NASS2(2) noch nicht abgelaufen(0). Ziel TROCKEN " + Defs.NL +
         zubenutzendeEg + Defs.NL +
         "  (ns = 0; fbz = 0; ni = 0;) NI0 WFD0  => nass2";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      // With 0L as the sixth argument the stage is expected to stay at NASS2, as the label says
      // the waiting time has not yet elapsed.
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
         DefHystStufe.NI0, DefHystStufe.WFD0, 0L,
         DefNaessestufe.NASS2),
         testcase, m_out );
      erg = erg && erg_i;

      //---------------------
      ben1=true;
      ben2=true;
      ben3=true;
      ben4=false; // wfd soll nicht genutzt werden
      ben5=true;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(V3) " + testname +
              " Wartezeit NASS1(3) noch nicht abgelaufen(0). Ziel TROCKEN " + Defs.NL +
              zubenutzendeEg + Defs.NL +
              "  (ns = 0; fbz = 0; ni = 0;) NI0 WFD0  => nass1";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      // V3 passes 1100L and expects the stage to go one step down to NASS1, not yet to TROCKEN.
      erg_i = pruefeBerechneMessstelleInt(
              testMs,
              new TestNsBerechneMessstelleData(nm, fbz, niStun,
                      DefHystStufe.NI0, DefHystStufe.WFD0, 1100L, // 1100 muss vom Test erzwungen werden
                      DefNaessestufe.NASS1),
              testcase, m_out );
      erg = erg && erg_i;

      //---------------------
      ben1=true;
      ben2=true;
      ben3=true;
      ben4=false; // wfd soll nicht genutzt werden
      ben5=true;
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(V4) " + testname +
              " Wartezeit NASS1 abgelaufen(2). Ziel TROCKEN " + Defs.NL +
              zubenutzendeEg + Defs.NL +
              "  (ns = 0; fbz = 0; ni = 0;) NI0 WFD0  => trocken";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      // V4 passes 2100L and expects TROCKEN. V2 to V4 build on each other through the shared
      // station, so running one of them alone or in another order changes the expected stages.
      erg_i = pruefeBerechneMessstelleInt(
              testMs,
              new TestNsBerechneMessstelleData(nm, fbz, niStun,
                      DefHystStufe.NI0, DefHystStufe.WFD0, 2100L, // 2100 muss vom Test erzwungen werden
                      DefNaessestufe.TROCKEN),
              testcase, m_out );
      erg = erg && erg_i;

      //-----------------------------
      showPruefErgGesamtTest(testname, erg, m_out != null ? m_out : System.out);
      return  erg; // gesamt
   }

   /**
    * Testet die Berechnung von Statuswechseln fuer den Dateneingang von
    * Niederschlags-Fahrbahnoberflaechendaten in Zusammenhang mit Platzregen:
    *
    * <p>weitere Details koennen den jeweiligen Fall-Kommentaren entnommen werden.</p>
    *
    * @return TRUE, wenn alle Tests erfolgreich waren.
    */
   public boolean pruefeZuBenutzendeEingangsGroesseNsPlatzregen() {
      String rahmen = Defs.NL + "---------------------------------------------" + Defs.NL;
      String testfall = rahmen + "Test Platzregen(nicht)erkennung im Zusammenhang mit Ns (nicht)Benutzung ";
      outLog(testfall);

      // Prefix for every Ns case label; it also names the station used by these cases.
      String testname = "pruefeZuBenutzendeEingangsGroesse Ns Platzregen: ";
      boolean erg = true;

      // Testobjekt, das genutzt werden soll (keine Vorbewertung!)
      SswSbaMessstelle testMs = new SswSbaMessstelle(testname);

      DataForTestPlausiSswSbaMessstelle plausiData = new DataForTestPlausiSswSbaMessstelle();
      UtlDataPlausi ud = new UtlDataPlausi();

      // Loads both default parameter sets before the state lists are read and passed to the
      // station.
      plausiData.setDefaultParPlausibilisierung();
      plausiData.setDefaultParZuBenutzendeEingangsgroessen();
      testMs.setParPlausibilisierung(
         plausiData.getZustaendeNiederschlagsart(),
         plausiData.getZustaendeFahrbahnoberflaeche());

      testMs.getZustaendeFahrbahnoberflaeche();

      // niTmp is the Vector returned by the station's getter for precipitation-kind states; Ns2
      // and Ns3 append to it, and the labels mark this as plausiNs+100.
      Vector niTmp = testMs.getZustaendeNiederschlagsart();
      // Lokal nicht interessierende Parameter aus Standardparametern holen
      // ==================================================================
      setShowTestParams(false);

      /*
       * uebernimmt fuer
       * ZuBenutzendeEingangsgroesse:
       * nm1und3Stunden(STUNDE1)
       */
      int nm     = 100;
      int fbz    = 32;
      int niStun = 140;
      boolean ben1=true;
      boolean ben2=true;
      boolean ben3=true;
      boolean ben4=true;
      boolean ben5=true;
      String zusatz = " .plausiNs Default, plausiFbz Default";
      Map paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      String zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      String testcase = "(Ns1) " + testname + zubenutzendeEg + zusatz + Defs.NL +
         "  (ns=100; fbz=32; ni=140;) NI4 WFD3  => PLATZREGEN";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      boolean erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
            DefHystStufe.NI4, DefHystStufe.WFD3,0L,
            DefNaessestufe.PLATZREGEN),
         testcase, m_out);
      erg = erg && erg_i;

      //---------------------
      nm     = 100;
      fbz    = 32;
      niStun = 140;
      ben1=true;
      ben2=true;
      ben3=true;
      ben4=true;
      ben5=true;
      // Appends 100 to the list obtained above. Nothing removes it before Ns3, which appends a
      // second 100, so the Vector then holds the value twice.
      niTmp.add(Integer.valueOf(100));
      zusatz=" .plausiNs+100, plausiFbz Default";
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(Ns2) " + testname + zubenutzendeEg + zusatz + Defs.NL +
         "  (ns=100; fbz=32; ni=140;) NI4 WFD3  => PLATZREGEN";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
            DefHystStufe.NI4, DefHystStufe.WFD3,0L,
            DefNaessestufe.PLATZREGEN),
         testcase, m_out);
      erg = erg && erg_i;

      //---------------------
      nm     = 100;  // Nm Platzregen triggert
      fbz    = 65;   // Wert zum Testen der Grenze
      niStun = 140;
      ben1=true;
      ben2=true;
      ben3=true;
      ben4=true;
      ben5=true;
      niTmp.add(Integer.valueOf(100));
      zusatz=" .plausiNs+100, plausiFbz Default";
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      // Ns3 raises fbz to 65, marked (*) in the label, and still expects PLATZREGEN with the
      // extended plausibility list.
      testcase = "(Ns3) " + testname + zubenutzendeEg + zusatz + Defs.NL +
         "  (ns=100; fbz=65(*); ni=140;) NI4 WFD3  => PLATZREGEN";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
            DefHystStufe.NI4, DefHystStufe.WFD3,0L,
            DefNaessestufe.PLATZREGEN),
         testcase, m_out);
      erg = erg && erg_i;

      //---------------------
      nm     = 100;
      fbz    = 65;
      niStun = 140;
      // Ns4 enables only ben3, yet PLATZREGEN is still expected for nm=100 and fbz=65.
      ben1=false;
      ben2=false;
      ben3=true;
      ben4=false;
      ben5=false;
      // Plausibilisierungsparameter wieder auf Default setzen
      plausiData.setDefaultParPlausibilisierung();
      // Hands the freshly reset default lists to the station so that Ns4 runs with the default
      // plausibility its label names.
      testMs.setParPlausibilisierung(
         plausiData.getZustaendeNiederschlagsart(),
         plausiData.getZustaendeFahrbahnoberflaeche());
      zusatz="plausiNs Default, plausiFbz Default";
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(Ns4) " + testname + zubenutzendeEg + zusatz + Defs.NL +
         "  (ns=100; fbz=65(*); ni=140;) NI4 WFD3  => PLATZREGEN";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
            DefHystStufe.NI4, DefHystStufe.WFD3,0L,
            DefNaessestufe.PLATZREGEN),
         testcase, m_out);
      erg = erg && erg_i;

      //---------------------
      nm     = 69;
      fbz    = 32;
      niStun = 180; // erzwingt Platzregenstufe (NI4)
      ben1=true;
      ben2=true;
      ben3=false; // nm3Stunden fehlt
      ben4=true;
      ben5=true;
      zusatz = " .plausiNs Default, plausiFbz Default";
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(Ns5) " + testname + zubenutzendeEg + zusatz + Defs.NL +
         "  (ns=69; fbz=32; ni=180;) NI4 WFD3  => PLATZREGEN";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
            DefHystStufe.NI4, DefHystStufe.WFD3,0L,
            DefNaessestufe.PLATZREGEN),
         testcase, m_out );
      erg = erg && erg_i;

      //-----------------------------
      nm     = 69;
      fbz    = 32;
      niStun = 120; // Ergibt Ni4
      // Ns6 additionally disables ben1 and uses niStun=120; the levels stay NI4/WFD3 while the
      // expected stage drops to NASS4.
      ben1=false; // Ns fehlt
      ben2=true;
      ben3=false; // nm3Stunden fehlt
      ben4=true;
      ben5=true;
      zusatz = " .plausiNs Default, plausiFbz Default";
      paraBenutzungsMap = ud.fillBenMap(null, ben1, ben2, ben3, ben4, ben5);
      zubenutzendeEg = ud.ausZuBenutzendeEingangsgroessen("", paraBenutzungsMap);
      testcase = "(Ns6) " + testname + zubenutzendeEg + zusatz + Defs.NL +
         "  (ns=69; fbz=32; ni=120;) NI4 WFD3  => nass4";
      ud.setZuBenutzendeEingangsgroessenFromMap(paraBenutzungsMap, testMs, true);
      erg_i = pruefeBerechneMessstelleInt(
         testMs,
         new TestNsBerechneMessstelleData(nm, fbz, niStun,
            DefHystStufe.NI4, DefHystStufe.WFD3,0L,
            DefNaessestufe.NASS4),
         testcase, m_out );
      erg = erg && erg_i;

      //-----------------------------
      showPruefErgGesamtTest(testname, erg, m_out != null ? m_out : System.out);
      return  erg; // gesamt
   }

   /**
    * Ausgabe eines Strings m_out falls gesetzt und auf sysout alternativ.
    * @param text ausgebener Text ohne Zeilenwechsel
    */
   private void outLog(String text)
   {
      // The target stream is chosen on every call, so a setOut made after construction takes
      // effect from the next logged line.
      PrintStream ps = (m_out != null) ? m_out : System.out;
      ps.println(text);
   }

   /**
    * Hauptfunktion fuer manuelle Tests
    *
    * @param args Argumente beim Aufruf (werden nicht ausgewertet)
    */
   public static void main (String[] args) {
      // Directs the log to the file opened by setOut with a fixed suffix, then runs all sub-tests;
      // the returned boolean is ignored, so the outcome is visible only in the printed output.
      TestNsBerechneZuBenutzendeEingangsgroessen t1 = new TestNsBerechneZuBenutzendeEingangsgroessen();
      String lastPar = "c:/temp/naesseBer.log";
      t1.setOut("out", false);
      t1.pruefeGesamt();
   }
}
