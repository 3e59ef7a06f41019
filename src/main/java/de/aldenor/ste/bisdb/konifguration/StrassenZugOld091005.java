package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.bisdb.test.TestAus;
import de.aldenor.ste.bisdb.test.TestUtlAusgabe;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class StrassenZugOld091005 {
    /**
     * Takes the first non-null exit number as start exit and the last non-null one as end exit.
     * Road name and TMC direction come from the first segment that has one. The list itself is
     * stored, not a copy, so later changes to it by the caller show through.
     */
    protected StrassenZugOld091005(LinkedList<StrassenSegment> strassenZugSegs)   {
        Iterator<StrassenSegment> iter = strassenZugSegs.iterator();
        while (iter.hasNext()) {
            StrassenSegment seg0 = iter.next();
            if (_vonAusfahrt == null && seg0.getAusfahrtNummer() != null) _vonAusfahrt = seg0.getAusfahrtNummer();

            if (seg0.getAusfahrtNummer() != null) _bisAusfahrt = seg0.getAusfahrtNummer();

            if (_strassenName == null) _strassenName = seg0.getStrassenName();
            if (_tmcRichtung == null) _tmcRichtung = seg0.getTmcRichtung();
        }
        _strassenZugSegs = strassenZugSegs;
    }
    //================================================================================================================================
    /**
     * ermittelt ausfahrtRichtung, die zur Berechnung der Strassen-Schnittmenge benoetigt wird.
     */
    public static int getAusfahrtRichtung(String vonAusfNr,String bisAusfNr) {
        // The result is -1 when the start number is smaller and 1 when it is greater or equal. It
        // is 0 when either string has no leading number. Example: "12a" and "15" give 12 < 15, so
        // -1; "15" and "15" give 1.
        int ausfRichtung = 0;
        Integer vonInt = StrassenZugOld091005.extractZahl(vonAusfNr);
        Integer bisInt = StrassenZugOld091005.extractZahl(bisAusfNr);
        if (vonInt != null && bisInt != null) ausfRichtung = (vonInt < bisInt) ? -1 : 1;
        return ausfRichtung;
    }


    //================================================================================================================================
    //---- Daten -----------------------------------------------------------------------------------------
       /**
     * ID.
     *
     * */
    private String _IDS = null;
    /**
     * strasseNr.
     *
     * */
    private String _strassenName = null;

    public String get_strassenName() { return _strassenName; }
    /**
     * tmcRichtung.
     *
     * */
    private Integer _tmcRichtung = null;

    public Integer get_tmcRichtung() { return _tmcRichtung; }
    /**
     * ausfahrtRichtung: wird nur hierher geschrieben.
     *
     * */
    private Integer _ausfahrtRichtung = null;

    public Integer get_ausfahrtRichtung() {
        // Recomputed from the start and end exits on every call, so the field only holds the value
        // last returned.
        _ausfahrtRichtung = StrassenZugOld091005.getAusfahrtRichtung(_vonAusfahrt,_bisAusfahrt);
        return _ausfahrtRichtung;
    }

    /** StrassenZugOld ergibt sich aus Segmenten, die genau einen Anfang und ein Ende haben.
     *   liefert Anfangskilometer = Anfangskilometer des ersten Segments */
    public Long get_vonKm() {
        if(_strassenZugSegs.isEmpty()) return null;
        StrassenSegment aSeg = _strassenZugSegs.getFirst();
        if (aSeg == null) return null;
        return aSeg.getBetriebsKilometer();
    }

    public Long get_bisKm() {
        if(_strassenZugSegs.isEmpty()) return null;
        StrassenSegment aSeg = _strassenZugSegs.getLast();
        if (aSeg == null || aSeg.getBetriebsKilometer() == null) return null;
        // The end km is the start km of the last segment plus its length, e.g. 1000 + 250 = 1250,
        // or minus it where the km fall.
        Long[] anfEnde = segKmAnfEnde(aSeg);
        if (anfEnde != null) return anfEnde[1];
        return aSeg.getBetriebsKilometer() + aSeg.getLaenge();
    }
    /**
     * vonAusfahrt.
     *
     * */
    private String _vonAusfahrt = null;

    public String get_vonAusfahrt() { return _vonAusfahrt; }
    /**
     * bisAusfahrt.
     *
     * */
    private String _bisAusfahrt = null;

    public String get_bisAusfahrt() { return _bisAusfahrt; }
    /**
     * segs.
     *
     * */
    LinkedList<StrassenSegment> _strassenZugSegs = new LinkedList<StrassenSegment>();

    public LinkedList<StrassenSegment> get_strassenZugSegs() { return _strassenZugSegs; }
    /** liefert Teil-StrassenZugOld dieses Strassenzugs zwischen den Ausfahrten
     *  liefert null, wenn vonAus/bisAus nicht im Strassenzug enthalten. */
    public LinkedList<StrassenSegment> getTeilStrassenZugAs(String vonAusNr, String bisAusNr) {
        LinkedList<StrassenSegment> teilStrassenZugSegs = new LinkedList<StrassenSegment>();
        Boolean begonnen,beendet;
        begonnen = false; beendet = false;
        // Collection starts at the first segment whose exit matches vonAusNr, ignoring case. It
        // ends at the first segment from there on that matches bisAusNr. The start test runs
        // first, so one segment matching both gives a one-element list. A bisAusNr match before
        // the start is ignored.
        for (StrassenSegment aSeg : this._strassenZugSegs) {
            if (aSeg.getAusfahrtNummer() != null && aSeg.getAusfahrtNummer().equalsIgnoreCase(vonAusNr)) begonnen = true;
            if (begonnen) teilStrassenZugSegs.add(aSeg);
            if (aSeg.getAusfahrtNummer() != null && aSeg.getAusfahrtNummer().equalsIgnoreCase(bisAusNr)) {
                if (begonnen){ beendet = true; break; }
            }
        }
        // Without a matching end the partial list is dropped and null is returned. This also
        // happens when the start was never found.
        if (!beendet) {  if(teilStrassenZugSegs != null){ teilStrassenZugSegs.clear(); teilStrassenZugSegs = null;} }
        return teilStrassenZugSegs;
    }

    /** liefert die Zahl am Anfang von s0 (fuehrende Leerzeichen werden ignoriert) oder null. */
    public static Integer extractZahl(String s0) {
        if (s0 == null) return null;
        // Example: " 12a" becomes "12" and yields 12; "a12" becomes "" and yields null. The dot
        // does not match a line break, so text after one stays in s1 and the parse below fails.
        String s1 = s0.replaceFirst("\\s*(\\d*).*","$1");    // nur die fuehrenden Ziffern behalten, fuehrende blanks entfernen
        Object o1 = null;
        if (s1 == null || s1.equals("")) return null;
        // A digit run beyond the int range, e.g. "99999999999", throws here. The message goes to
        // standard error and null is returned.
        try { o1 = new Integer(s1); }
        catch (Exception e) {
            String errMeld;
            errMeld = "extractZahl: " + s0;
            errMeld += "\n" + e.getClass() + ": " + e.getMessage();
            System.err.println(errMeld);
            o1 = null;
        }
        return (Integer) o1;
    }
    /**
     * liefert Teilstrassenzug als Liste von Teil-Strassensegmenten
     *
     * @param strassenZugSegs zu teilender Strassenzug
     * @param vonKm           Startkilometer des Teil-Strassenzugs
     * @param bisKm           Endkilometer des Teil-Strassenzugs
     * @return ergebnis[3]: [LinkedList<StrassenSegment>: Liste der Segmente von vonKm bis bisKm oder null
     *                        Long teilSegVonKm: Offset der vonKm im ersten Segment
     *                        Long teilSegBisKm: Offset der bisKm im letzten Segment
     */
    public Object[] getTeilStrassenZugKm(LinkedList<StrassenSegment> strassenZugSegs, Long vonKm, Long bisKm) {
        String funktionsName = "getTeilStrassenZugKmSegs()";
        String meldung;
        if (strassenZugSegs == null) {
            meldung = funktionsName + " Liste der Strassenzuege leer.";
            return null;
        }

        LinkedList<StrassenSegment> teilStrassenZugSegs = new LinkedList<StrassenSegment>();
        Boolean begonnen,beendet;
        begonnen = false; beendet = false;
        Long teilSegVonKm = null;
        Long teilSegBisKm = null;

        // The start is the first segment that strictly contains vonKm. The end is the first
        // segment from the start on that strictly contains bisKm, and both may be the same
        // segment. A km exactly on a segment boundary lies in no segment.
        for (StrassenSegment aSeg : strassenZugSegs) {
            if (! begonnen) { if (   (teilSegVonKm = this.enthaeltSegDenKm(aSeg,vonKm)) != null ) begonnen = true; }
            if (begonnen) teilStrassenZugSegs.add(aSeg);
            // teilSegBisKm is overwritten for every segment visited, including those before the
            // start. [2] therefore only means something when [0] is not null.
            if ( ( (teilSegBisKm  = this.enthaeltSegDenKm(aSeg,bisKm)) != null ) && (begonnen) ) { beendet = true; break; }
        }
        if (! beendet) { if (teilStrassenZugSegs != null) { teilStrassenZugSegs.clear(); teilStrassenZugSegs = null; } }
        // The array is returned even when no end was found. Then [0] is null while [1] may still
        // hold a start offset.
        Object[] von = new Object[3];
        von[0] = teilStrassenZugSegs;
        von[1] = teilSegVonKm;
        von[2] = teilSegBisKm;
        return von;
    }

    /** fuer Logging gedacht */
    public String toString(Boolean mitSegs) {
        String s0 = "";
        s0 += "strasse=" + get_strassenName();
        s0 += " ,tmcRi=" + get_tmcRichtung();
        // get_ausfahrtRichtung also rewrites _ausfahrtRichtung, so building this text changes that
        // field.
        s0 += " ,ausfahrtRichtung=" + get_ausfahrtRichtung();
        s0 += " ,vonAusfahrt=" + get_vonAusfahrt();
        s0 += " ,bisAusfahrt=" + get_bisAusfahrt();
        s0 += " ,vonKm=" + get_vonKm();
        s0 += " ,bisKm=" + get_bisKm();
        s0 += " ,#segs=" + this._strassenZugSegs.size();
        if(mitSegs){
            for(StrassenSegment aSeg :   this._strassenZugSegs){
                s0 += " ((" + aSeg.toString() + "))";
            }
        }
        return s0;
    }

    public String toString() {   // toString ohne Segmente
        return toString(false);
    }

    //================================================================================================================================
    /** liefert Teilmenge der Segmente des StrassenZugOlds zwischen vonAusfahrt und bisAusfahrt + Start/End-Offsets.
     *  Gelingt die Eingrenzung ueber vonKm/bisKm, ist _gefundenIndikator 4; sonst bleibt er 3 und die Segmente
     *  werden ggf. vom Ende her ueber die Verminderung eingegrenzt.
     * @param strasseNr    muss dem Strassennamen dieses Strassenzugs entsprechen
     * @param vonAusfahrt  Startausfahrt
     * @param bisAusfahrt  Endausfahrt
     * @param vonKm        Startkilometer
     * @param bisKm        Endkilometer
     * @param verminderung vom Ende her zu erfassende Laenge
     * @return ErgBaustelleOrt oder null
     */
    public ErgBaustelleOrt getBaustelleOrt(String strasseNr, String vonAusfahrt, String bisAusfahrt, Long vonKm, Long bisKm, Integer verminderung) {
        String meldung;
        if (strasseNr == null || vonAusfahrt == null || bisAusfahrt == null) return null;
        ErgBaustelleOrt ergbaus = null;
        if (! strasseNr.equals(this._strassenName)) return null;

        LinkedList<StrassenSegment> segsVBaust;
        LinkedList<StrassenSegment> gefSegs = null;
        segsVBaust = this.getTeilStrassenZugAs(vonAusfahrt,bisAusfahrt);
        // Returns null when the exits are not found in this order.
        if (segsVBaust == null ) return null;
        if (segsVBaust.size() == 0 ) return null;
        // zunaechst non-verm: A nach B
        meldung = "Strassenzug auf " +  this._strassenName + " von+" + vonAusfahrt + " ,bis:" + bisAusfahrt;
        MyLogger.logln("GEFBAUSTSEGS1",meldung + TestAus.ausCollection("bauSegs_vorVerm",segsVBaust.iterator(),"K",true));
        // Baseline result: the whole exit section, start offset 0, end offset equal to the length
        // of its last segment, indicator 3. It is returned as is when neither narrowing below is
        // accepted.
        ergbaus = new ErgBaustelleOrt();
        ergbaus._segsBaustelle = segsVBaust;
        ergbaus._startOffset = 0L;
        ergbaus._endOffset = segsVBaust.getLast().getLaenge();
        ergbaus._gefundenIndikator = 3;
        /** nur Testausgaben */
        ergbaus._debStrassenName = this._strassenName;
        ergbaus._debTmcRichtung = this._tmcRichtung;
        /** end testausgaben */

        Object[] enttTeilStrasse_iO = null;
        enttTeilStrasse_iO = null;
        enttTeilStrasse_iO = this.getTeilStrassenZugKm(ergbaus._segsBaustelle,vonKm,bisKm);
        if (enttTeilStrasse_iO != null) {
            LinkedList<StrassenSegment> segsVBaust_km = (LinkedList<StrassenSegment>)enttTeilStrasse_iO[0];
            Long startOffset = (Long)enttTeilStrasse_iO[1];
            Long endOffset = (Long)enttTeilStrasse_iO[2];
            // The km narrowing is accepted only with a non-empty list and both offsets strictly
            // positive. Then the indicator becomes 4 and the verminderung step is skipped.
            if ( (segsVBaust_km != null) && (segsVBaust_km.size() > 0) && (startOffset != null) && (startOffset > 0) && (endOffset != null) && (endOffset > 0)) {
                ergbaus._segsBaustelle = segsVBaust_km;
                ergbaus._startOffset = startOffset;
                ergbaus._endOffset = endOffset;
                ergbaus._gefundenIndikator = 4;
                meldung = "Strassenzug(km) auf " +  this._strassenName + " von+" + vonAusfahrt + " ,bis:" + bisAusfahrt;
                meldung += " vonKm+" + vonKm + " ,bis:" + bisKm;
                MyLogger.logln("GEFBAUSTSEGS1",meldung + TestAus.ausCollection("bauSegs_kmVerm",segsVBaust_km.iterator(),"K",true));
                return ergbaus;
            }
        }
        enttTeilStrasse_iO = null;
        // This step works on the whole exit section, because the km result was not taken.
        // verminderung must not be null, since it is unboxed to int here.
        enttTeilStrasse_iO = this.vermindereTeilStrassenZugAs(ergbaus._segsBaustelle, verminderung);
        if (enttTeilStrasse_iO != null) {
            LinkedList<StrassenSegment> segsVBaust_verm = (LinkedList<StrassenSegment>) enttTeilStrasse_iO[0];
            Long startOffset = (Long)enttTeilStrasse_iO[1];
            Long endOffset = (Long)enttTeilStrasse_iO[2];
            // An overshoot of exactly 0 fails startOffset > 0, so an exact fit keeps the baseline.
            // On this path the indicator stays 3. The overshoot becomes the start offset and the
            // length of the last kept segment the end offset.
            if ((segsVBaust_verm != null) && (segsVBaust_verm.size() > 0) && (startOffset != null) && (startOffset > 0) ) {
                ergbaus._segsBaustelle = segsVBaust_verm;
                ergbaus._startOffset = startOffset;
                ergbaus._endOffset = endOffset;
                meldung = "Strassenzug(verm) auf " + this._strassenName + " von+" + vonAusfahrt + " ,bis:" + bisAusfahrt;
                MyLogger.logln("GEFBAUSTSEGS1", meldung + TestAus.ausCollection("bauSegs_Verm", segsVBaust_verm.iterator(), "K", true));
            }
        }
        return ergbaus;
    }
    //................................................................................................................................
    public Long enthaeltSegDenKm(StrassenSegment aSeg,Long km) {
        if(aSeg == null || km == null) return null;
        Long segKm = aSeg.getBetriebsKilometer();
        if(segKm == null) return null;    // Segment ohne Betriebskilometer
        Long v1 = null;
        Long[] anfEnde = segKmAnfEnde(aSeg);
        if (anfEnde == null) return null;
        // The offset is measured from the segment's start km in the segment's own direction.
        // Example: [1000, 1250] with km 1100 gives 100; [1000, 750] with km 900 gives 100. The
        // bounds are exclusive, so a zero-length segment never contains a km.
        if ( (anfEnde[0] < km) && (km < anfEnde[1])  && (segKm != null)) v1 = km - segKm;
        if ( (anfEnde[0] > km) && (km > anfEnde[1])                    ) v1 = segKm - km;
        return v1;
    }

    /**
     * @param aSeg zu untersuchendes StrSeg
     * @return [Anfangs-Km, End-Km] des Segments oder null
     */
    public Long[] segKmAnfEnde(StrassenSegment aSeg) {
        Long segAnf = aSeg.getBetriebsKilometer();
        // The start km must be positive; null, zero or negative gives null.
        if (segAnf == null || segAnf <= 0) return null;
        Long[] segBegEnd = new Long[2];
        Long laenge = aSeg.getLaenge();
        if(laenge == null) return null;
        // Neighbours are looked up in this road's own list via indexOf. A segment not in
        // _strassenZugSegs therefore has no neighbours and yields null.
        StrassenSegment kurzNF = this.getNachf(aSeg);
        // Nachfolger ohne Kilometer: den uebernaechsten verwenden
        if (kurzNF != null && kurzNF.getBetriebsKilometer() == null) kurzNF = this.getNachf(kurzNF);
        Long anfNF = null;
        if (kurzNF != null) anfNF = kurzNF.getBetriebsKilometer();
        if (anfNF != null && anfNF != 0) {
            segBegEnd[0] = segAnf;
            // A successor km equal to the own km counts as ascending. Example: start 1000, length
            // 250, successor at 1250 gives [1000, 1250]; successor at 800 gives [1000, 750].
            if (anfNF >= segAnf) {
                segBegEnd[1] = segAnf + laenge;
            } else {
                segBegEnd[1] = segAnf - laenge;
            }
            return segBegEnd;
        }
        // The predecessor is used only when no successor with a non-zero km exists. A predecessor
        // at or below the own km means ascending.
        StrassenSegment kurzVorg = this.getVorg(aSeg);
        Long anfVorg = null;
        if (kurzVorg != null) anfVorg = kurzVorg.getBetriebsKilometer();
        if (anfVorg != null && anfVorg != 0) {
            segBegEnd[0] = segAnf;
            if (anfVorg <= segAnf) {
                segBegEnd[1] = segAnf + laenge;
            } else {
                segBegEnd[1] = segAnf - laenge;
            }
            return segBegEnd;
        }
        return null;   // nix gefunden
    }
    /**
     * liefert das nachfolgende Segment im Strassenzug.
     *
     * @param aSeg Segment
     * @return Nachfolger oder null
     */
    public StrassenSegment getNachf(StrassenSegment aSeg) {
        int i0;
        StrassenSegment aSegNachf = null;
        // indexOf finds the first equal element. It and get both walk the linked list, so each
        // call is linear in the list size.
        i0 = this._strassenZugSegs.indexOf(aSeg);
        if ((i0 != -1) && (i0 != this._strassenZugSegs.size() -1 )) aSegNachf = this._strassenZugSegs.get(i0 +1);
        return aSegNachf;
    }
    /**
     * liefert das vorangehende Segment im Strassenzug.
     *
     * @param aSeg Segment
     * @return Vorgaenger oder null
     */
    public StrassenSegment getVorg(StrassenSegment aSeg) {
        int i0;
        StrassenSegment aSegVorg = null;
        i0 = this._strassenZugSegs.indexOf(aSeg);
        if ((i0 != -1) && (i0 != 0) ) aSegVorg = this._strassenZugSegs.get(i0 -1);
        return aSegVorg;
    }
      /**
       * liefert [Anfangs-Km, End-Km] des StrSegs anhand der kuerzesten Nachbarn auf der Strasse
       * oder der TMC-Richtung; sonst null.
       *
       * @param aSeg zu untersuchendes StrSeg
       * @return [Anfangs-Km, End-Km] oder null
     */
    public Long[] segKmAnfEndeOld(StrassenSegment aSeg) {
        Long segAnf;
        StrassenSegment kurzNF;
        StrassenSegment kurzVorg;
        Long anfNF;
        Long anfVorg;
        Integer richtung;
        Long[] segBegEnd = new Long[2];
        segAnf = aSeg.getBetriebsKilometer();
        if (segAnf != null && segAnf > 0) {
            segBegEnd[0] = segAnf;
            Long laenge = aSeg.getLaenge();
            if(laenge == null) return null;
            // A zero-length segment gets equal start and end without looking at its neighbours.
            if (laenge == 0) {
                segBegEnd[1] = segAnf;
                return segBegEnd;
                }

            kurzNF = aSeg.getKuerzestenNachfolgerAufStrasse();
            anfNF = null;
            if (kurzNF != null) anfNF = kurzNF.getBetriebsKilometer();
            // A neighbour with the same km as this segment gives no direction and is skipped.
            if (anfNF != null && anfNF != 0 && !anfNF.equals(segAnf)) {
                if (anfNF > segAnf) {
                    segBegEnd[1] = segAnf + laenge;
                } else {
                    segBegEnd[1] = segAnf - laenge;
                }
                return segBegEnd;
            }

            kurzVorg = aSeg.getKuerzestenVorgaengerAufStrasse();
            anfVorg = null;
            if (kurzVorg != null) anfVorg = kurzVorg.getBetriebsKilometer();
            if (anfVorg != null && anfVorg != 0 && !anfVorg.equals(segAnf)) {
                segBegEnd[0] = segAnf;
                if (anfVorg < segAnf) {
                    segBegEnd[1] = segAnf + laenge;
                } else {
                    segBegEnd[1] = segAnf - laenge;
                }
                return segBegEnd;
            }

            // Last resort: the negated TMC direction is taken as the km direction, so TMC
            // direction 1 gives segAnf - laenge. Any other value than 1 or -1 gives null.
            richtung = aSeg.getTmcRichtung() * -1;
            if (richtung == 1 || richtung == -1) {
                segBegEnd[1] = segAnf + laenge * richtung;
                return segBegEnd;
            } else {
                return null;
            }
        }
        return null;
    }
    //...................................................................................................................
    /**
     * liefert die Endsegmente des Strassenzugs, deren Laenge zusammen die Verminderung erreicht.
     *
     * @param strassenZugSegs  zu kuerzender Strassenzug
     * @param verminderung     soviel wird vom Ende her erfasst
     * @return ergebnis[3]: [LinkedList<StrassenSegment>: Liste der Endsegmente
     *                        Long: Ueberhang der Endsegmente ueber die Verminderung
     *                        Long: Laenge des letzten dieser Segmente
     *         oder null, wenn der Strassenzug die Verminderung nicht erreicht
     */
    public Object[] vermindereTeilStrassenZugAs(LinkedList<StrassenSegment> strassenZugSegs, int verminderung) {
        String funktionsName = "vermindereTeilStrassenZugAsSegs";
        String meldung;
        if (strassenZugSegs == null) {
            meldung = funktionsName + " Liste _strassenZugSegs leer.";
            return null;
        }
        LinkedList<StrassenSegment> teilStrassenZugSegs = new LinkedList<StrassenSegment>();
        StrassenSegment aSeg = null;

        ListIterator  encIter = strassenZugSegs.listIterator(strassenZugSegs.size());
        int laenge = verminderung;
        aSeg = encIter.hasPrevious() ? (StrassenSegment)encIter.previous() : null;
        // Segments are taken from the end backwards until their summed length reaches
        // verminderung. Example: lengths 300, 500, 400 with verminderung 700. 400 leaves 300 and
        // 500 leaves -200, so the result is [500, 400] with overshoot 200 and [2] = 400.
        while (aSeg != null && laenge >= 0) {
            teilStrassenZugSegs.addFirst(aSeg);
            laenge -= aSeg._laenge;
            // When a segment uses up exactly the rest, aSeg is still set and the result is
            // returned with overshoot 0.
            if ( laenge <= 0) break;
            aSeg = encIter.hasPrevious() ? (StrassenSegment)encIter.previous() : null;
        }
        // aSeg == null: Liste erschoepft, ohne die Verminderung zu erreichen
        if (aSeg  == null) return null;
        Object[] ergebnis = new Object[3];
        ergebnis[0] = teilStrassenZugSegs;
        // laenge is zero or negative here, so the overshoot is never negative.
        ergebnis[1] = new Long( laenge * -1);
        Long segLaenge;
        aSeg = null;
        aSeg = teilStrassenZugSegs.getLast();
        if(aSeg != null){
            segLaenge = aSeg.getLaenge();
            if (segLaenge != null) ergebnis[2] = segLaenge;   // sonst null
        }
        return ergebnis;
    }

    //................................................................................................................................
    //------------------------------------------------------------------------------------------------------
    public class ErgBaustelleOrt {

        public Integer _vonInd = null;
        public Integer _bisInd = null;
        /**
         * Both offsets stay -1 until getBaustelleOrt sets them.
         */
        public Long _startOffset =  -1L;     // Offset des Baustellenbeginns im ersten Segment
        public Long _endOffset =  -1L;       // Offset des Baustellenendes im letzten Segment
        /**
         * getBaustelleOrt sets 3 for the exit section and 4 when the km narrowing was accepted.
         */
        public Integer _gefundenIndikator = null;
        public Integer _debVonIndAlt = null;
        public String _debStrassenName = null;
        public Integer _debTmcRichtung = null;
        /** Segmente der Baustelle */
        public LinkedList<StrassenSegment> _segsBaustelle = new LinkedList<StrassenSegment>();
        /** fuer Logging gedacht */
        public String toString() { return toString(false); }
        public String toString(Boolean mitSegs) {
            String s0 = "";
            s0 += "vonInd=" + _vonInd;
            s0 += " ,bisInd=" + _bisInd;
            s0 += " ,startOffset=" + _startOffset;
            s0 += " ,endOffset=" + _endOffset;
            s0 += " ,debVonIndAlt=" + _debVonIndAlt;
            s0 += " ,debStrassenName=" + _debStrassenName;
            s0 += " ,debTmcRichtung=" + _debTmcRichtung;
            s0 += " ,#segsBau=" + this._segsBaustelle.size();
            if (mitSegs) s0 += TestUtlAusgabe.ausListSegs(null,this._segsBaustelle,"K");
            return s0;
        }

    } // Baustelle
}
