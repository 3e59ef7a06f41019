package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.lib.Tools;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;
import de.aldenor.ste.netzweit.sg.konfiguration.Konfiguration;
import de.aldenor.ste.netzweit.sg.konfiguration.RoutenStueck;
import de.aldenor.ste.netzweit.sg.konfiguration.StrassenSegment;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Verwaltet die Situations-Parameter der Baustelle
 */
public class BaustellenSituationsEigenschaften implements
        ClientReceiverInterface {

    /** Debugmeldungen Anmelden */
    private boolean _debugAnmelde = false;
    /** Debugmeldungen Empfangen */
    private boolean _debug = false;

    /** Verbindung zum DaV */
    private ClientDavConnection m_connection;
    /** Attributgruppe */
    private String m_atg = "atg.situationsEigenschaften";
    /** Aspekt */
    private String m_asp = "asp.parameterSoll";
    /** Startzeitpunkt der Baustelle */
    private Date m_startZeit = null;
    /** BaustellenDauer in Millisekunden */
    private long m_dauer = 0;
    /** Liste mit den betroffenen Strassensegmenten */
    private Vector<StrassenSegment> m_betroffeneStraßenSegmente = new Vector<StrassenSegment>();
    /** Offset für Baustellenbeginn innerhalb des Anfangssegments */
    private long m_startOffset = 0;
    /** Offset für Baustellenende innerhalb des Endsegments */
    private long m_endOffset = 0;
    /** Registrierte Listener für neue Daten */
    private List<INeueDatenListener> m_angemeldeteListener;
    /** PID für Baustelle */
    private String m_pidBaustelle;
    /** Länge der Baustelle */
    private int m_baustellenLaenge = 0;

    /**
     * Erfrägt die Situationsparameter einer bestimmten Baustelle
     *
     * @param connection
     *            Verbindung zum DAV
     * @param pidBaustelle
     *            Pid für Baustelle
     */
    public BaustellenSituationsEigenschaften(final ClientDavConnection connection,
            final String pidBaustelle) {
        // The listener list is created before subscribing, because update notifies the listeners.
        m_angemeldeteListener = new LinkedList<INeueDatenListener>();

        this.m_connection = connection;
        this.m_pidBaustelle = pidBaustelle;

        // Anfrage der Daten am DaV
        anmeldeLeseDaV(m_pidBaustelle, m_atg, m_asp, ReceiverRole.receiver());
    }

    /**
     * Methode wird von der ereignisgesteuerten Quelle aufgerufen wenn Daten
     * verfügbar sind
     */
    public void update(final ResultData[] resultate) {

        // Only records whose attribute group pid, held in aspekt, matches are handled. Each such
        // record replaces the whole previous state.
        for (int i = 0; i < resultate.length; i++) {
            ResultData result = resultate[i];

            // Attributgruppe auswerten
            // ------------------------------------------------------------------------------
            String aspekt = result.getDataDescription().getAttributeGroup()
                    .getPid();

            if (aspekt.equals(m_atg)) {

                // All values are reset first, so a record without data leaves the start time null,
                // duration and offsets at 0 and no segments.
                m_startZeit = null;
                m_dauer = 0;
                m_betroffeneStraßenSegmente.clear();
                m_startOffset = 0;
                m_endOffset = 0;

                String pid = result.getObject().getPid();

                if (result.hasData()) {
                    m_startZeit = Tools.wandleZeitpunktInDate(result.getData()
                            .getTextValue("StartZeit").getText());

                    m_dauer = Tools.relativeZeitEingabeInMilliSekunden(result
                            .getData().getItem("Dauer").asTextValue().getValueText());

                    Data.Array array = result.getData().getArray("StraßenSegment");
                    Data.ReferenceValue referenceValue;
                    StrassenSegment strassenSegment;
                    int arrayLength = array.getLength();
                    // Segments are resolved by pid through the Konfiguration singleton. Pids it
                    // does not know are skipped, so the list can be shorter than the array. Array
                    // order is kept: the first resolved segment is the start segment and the last
                    // one is the end segment.
                    for (int j = 0; j < arrayLength; j++) {
                        referenceValue = array.getReferenceValue(j);
                        strassenSegment = Konfiguration.getInstanz()
                                .getStraßenSegment(referenceValue.getSystemObjectPid());
                        if (strassenSegment != null) {
                            m_betroffeneStraßenSegmente
                                    .add(strassenSegment);
                        }
                    }

                    m_startOffset = result.getData()
                            .getUnscaledValue("StartOffset").longValue();

                    // If the text does not parse as a long, the start offset becomes 0.
                    String startOffset = result.getData().getItem("StartOffset").asTextValue()
                            .getValueText();
                    try {
                        m_startOffset = Long.parseLong(startOffset);
                    } catch (Exception e) {
                        m_startOffset = 0;
                    }

                    String endOffset = result.getData().getItem("EndOffset").asTextValue()
                            .getValueText();
                    // If the text does not parse as a long, the end offset becomes 0.
                    try {
                        m_endOffset = Long.parseLong(endOffset);
                    } catch (Exception e) {
                        m_endOffset = 0;
                    }
                }

                // The length is derived after segments and offsets are set and before listeners
                // run, so listeners see a matching length. With no segments it is 0.
                bestimmeBaustellenlaenge();

                if (_debug) {
                    if (m_betroffeneStraßenSegmente.size() > 0) {
                        System.out.println("");
                        System.out
                                .println("BaustellenSituationsEigenschaften -> Pid:  "
                                        + m_pidBaustelle);
                        for (int j = 0; j < m_betroffeneStraßenSegmente.size(); j++) {
                            System.out.println("BaustellenSituationsEigenschaften -> Betroffene Strassensegmente:  "
                                            + m_betroffeneStraßenSegmente.get(j).getPid());
                        }
                    }
                }
                // Listener benachrichtigen
                benachrichtigeListener();
            }
        }
    }

    /**
     * Meldet die Schnittstelle an die festgelegten Terminals an
     *
     * @param pid
     *            Quelle für die Daten( Baustelle )
     * @param atgName
     *            Name der Attributgruppe
     * @param aspName
     *            Name des Aspekts
     * @param role
     *            Quelle oder Drain für Daten
     */
    private void anmeldeLeseDaV(final String pid, final String atgName,
            final String aspName, final ReceiverRole role) {
        String meldung = "Anmelden am DaV (Lesen): " + pid + " " + atgName
                + "  " + aspName;
        if (_debugAnmelde) {
            System.out.println(meldung);
        }
        ClientDavInterface dav = m_connection;
        AttributeGroup atg = dav.getDataModel().getAttributeGroup(atgName);
        Aspect aspekt = dav.getDataModel().getAspect(aspName);
        DataDescription dd = new DataDescription(atg, aspekt);
        SystemObject mp = m_connection.getDataModel().getObject(pid);
        dav.subscribeReceiver(this, mp, dd, ReceiveOptions.normal(), role);
    }

    /**
     * Meldet die Schnittstelle an die festgelegten Terminals ab
     *
     * @param pid
     *            Quelle für die Daten ( Baustelle )
     * @param atgName
     *            Name der Attributgruppe
     * @param aspName
     *            Name des Aspekts
     */
    private void abmeldeLeseDaV(final String pid, final String atgName,
            final String aspName) {
        String meldung = "Abmelden am DaV (Lesen): " + pid + " " + atgName
                + "  " + aspName;
        if (_debugAnmelde) {
            System.out.println(meldung);
        }
        AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(
                atgName);
        Aspect aspekt = m_connection.getDataModel().getAspect(aspName);
        DataDescription dd = new DataDescription(atg, aspekt);
        SystemObject pidObj = m_connection.getDataModel().getObject(pid);
        m_connection.unsubscribeReceiver(this, pidObj, dd);
    }

    /**
     * Meldet alle Subscripions ab, muss manuell beim Beenden der
     * Applikationsklasse aufgerufen werden
     */
    public void dispose() {
        abmeldeLeseDaV(m_pidBaustelle, m_atg, m_asp);
    }

    /**
     * Bestimme Baustellenlänge
     */
    private void bestimmeBaustellenlaenge() {
        // Sums the affected length over the segment list. The start segment counts from the start
        // offset to its end, the end segment counts up to the end offset, and segments in between
        // count in full. For example, lengths 1000, 500 and 800 with start offset 200 and end
        // offset 300 give 800 + 500 + 300 = 1600. Segments are matched by reference, so they must
        // be the same instances that Konfiguration returns.
        m_baustellenLaenge = 0;

        StrassenSegment baustellenAnfangsSegment = getBaustellenAnfang();
        StrassenSegment baustellenEndSegment = getBaustellenEnde();
        if (_debug) {
            System.out.println("BaustellenSituationsEigenschaften -> Baustellenbegin im Strassensegment: "
                            + baustellenAnfangsSegment.getPid()
                            + " Länge: "
                            + baustellenAnfangsSegment.getLänge());

            System.out.println("BaustellenSituationsEigenschaften -> Baustellenende  im Strassensegment:"
                            + " "
                            + baustellenEndSegment.getPid()
                            + " Länge: "
                            + baustellenEndSegment.getLänge());
        }

        for (StrassenSegment strassensegment : m_betroffeneStraßenSegmente) {

            // Wenn Baustelle auf einem Segment
            if ((strassensegment == baustellenAnfangsSegment)
                    && (strassensegment == baustellenEndSegment)) {
                m_baustellenLaenge = (int) m_endOffset - (int) m_startOffset;
                continue;
            }

            // Baustellenlänge im AnfangsSegment länge bis Segmentende
            if (strassensegment == baustellenAnfangsSegment) {
                // The compound assignment narrows the long sum back to int.
                m_baustellenLaenge += (strassensegment.getLänge() - m_startOffset);
            }

            // Länge bis Offset im Endsegment inkl.
            if (strassensegment == baustellenEndSegment) {
                m_baustellenLaenge += m_endOffset;
            }

            // Wenn Baustelle mehr wie 2 Segmente ausdehnt
            if ((strassensegment != baustellenAnfangsSegment)
                    && (strassensegment != baustellenEndSegment)) {
                m_baustellenLaenge += strassensegment.getLänge();
            }
        }

        if (_debug) {
            System.out.println("BaustellenSituationsEigenschaften -> Baustellenlänge: " + m_baustellenLaenge);
        }
    }

    /**
     * Liefert das Routenstück, in welchem die Baustelle beginnt
     *
     * @return Routenstück
     */
    public RoutenStueck getRoutenStueckBaustellenAnfang() {
        // Returns the first Routenstück whose getRoutenstueck finds the start segment. The
        // Routenstücke come from a HashMap, so if several of them contain the segment, which one
        // is returned is not fixed. Returns null if there are no segments or none matches.
        HashMap<String, RoutenStueck> routenstuecke = new HashMap<String, RoutenStueck>();
        StrassenSegment baustellenAnfangsSegment = getBaustellenAnfang();

        if (baustellenAnfangsSegment == null) {
            return null;
        }

        routenstuecke = Konfiguration.getInstanz().getRoutenStuecke();
        for (String pid : routenstuecke.keySet()) {
            RoutenStueck routenStück = routenstuecke.get(pid);
            // nun muss das segment gefunden werden, auf dem die Baustelle beginnt
            if (routenStück.getRoutenstueck(baustellenAnfangsSegment) != null) {
                // das passende Strassensegment wurde im Routenstueck gefunden
                System.out.println("BaustellenSituationsEigenschaften ->  BaustellenAnfang in Strassensegment:" + " "
                        + baustellenAnfangsSegment.getPid()
                        + " in Routenstück: "
                        + routenStück.getPid());
                return routenStück;
            }
        }
        return null;
    }

    /**
     * Liefert Offset des Baustellenanfanges rel. zum übergebenen Routenstück.
     * Offset wird vom Routenstückanfang aus gezählt
     *
     * @param routenStück
     *            Routenstück auf welchem die Baustelle beginnt
     * @return Offset des Anfanges
     */
    public long getRoutenStueckOffsetBaustellenAnfang(
            final RoutenStueck routenStück) {
        // Requires at least one affected segment, because the start segment is dereferenced for
        // the output. The lengths of the route segments before the start segment are summed,
        // matched by reference. If the start segment is not in the route, the total of all its
        // segments is returned.
        long offset = 0;
        StrassenSegment baustellenAnfangsSegment = getBaustellenAnfang();

        System.out.println("BaustellenSituationsEigenschaften -> Anfang Strassensegment: "
                        + baustellenAnfangsSegment.getPid());

        for (StrassenSegment strassensegment : routenStück
                .getStrassensegmente()) {
            // wenn das anfangssegment der baustelle dabei ist, ist offset erreicht
            if (strassensegment == baustellenAnfangsSegment) {
                return (offset + getBaustellenAnfangOffset());
                // else nur dann aufaddieren wenn nicht das anfangssegment der baustelle
            } else {
                offset += strassensegment.getLänge();
            }
        }
        return offset;
    }

    /**
     * Fügt einen neuen Listener hinzu, welcher über neu eingelesene Daten
     * informiert wird
     *
     * @param neueDatenListener
     *            Listener für neue Daten
     */
    public void addListener(final INeueDatenListener neueDatenListener) {
        m_angemeldeteListener.add(neueDatenListener);
    }

    /**
     * Löscht einen Listener
     *
     * @param neueDatenListener
     *            Listener für neue Daten
     */
    public void removeListener(final INeueDatenListener neueDatenListener) {
        m_angemeldeteListener.remove(neueDatenListener);
    }

    /**
     * Benachrichtigt alle angemeldeten Listener, dass neue Daten eingetroffen
     * sind
     */
    private void benachrichtigeListener() {
        // Listeners must not add or remove listeners while they are being notified.
        for (INeueDatenListener listener : m_angemeldeteListener) {
            listener.neueDaten();
        }
    }

    /**
     * Liefert die Dauer der Baustelle in Millisekunden
     *
     * @return Dauer in Millisekunden
     */
    public long getDauer() {
        return m_dauer;
    }

    /**
     * Liefert den Offset des Baustellenendes im Endsegment
     *
     * @return Offset des Baustellenendes
     */
    public long getBaustellenEndeOffset() {
        return m_endOffset;
    }

    /**
     * Liefert die Liste der betroffenen Straßensegmente
     *
     * @return Kopie der Liste der betroffenen Straßensegmente
     */
    public Vector<StrassenSegment> getBetroffeneStraßenSegmente() {
        // Returns a new Vector, so changes by the caller do not touch the internal list. The
        // segment objects themselves are shared.
        Vector<StrassenSegment> strassensegmente = new Vector<StrassenSegment>();
        Iterator<StrassenSegment> iterator = m_betroffeneStraßenSegmente.iterator();
        while (iterator.hasNext()) {
            strassensegmente.add(iterator.next());
        }
        return strassensegmente;
    }

    /**
     * Liefert den Offset des Baustellenbeginns im Anfangssegment
     *
     * @return Offset des Baustellenbeginns
     */
    public long getBaustellenAnfangOffset() {
        return m_startOffset;
    }

    /**
     * Liefert den Startzeitpunkt der Baustelle
     *
     * @return Startzeitpunkt
     */
    public Date getStartZeit() {
        return m_startZeit;
    }

    /**
     * Liefert das Strassensegment, auf welchem die Baustelle beginnt
     *
     * @return StrassenSegment
     */
    public StrassenSegment getBaustellenAnfang() {
        // The first list element is the start segment. Returns null if no segment was resolved.
        if (m_betroffeneStraßenSegmente.size() > 0) {
            return m_betroffeneStraßenSegmente.get(0);
        }
        return null;
    }

    /**
     * Liefert das Strassensegment, auf welchem die Baustelle Endet
     *
     * @return StrassenSegment
     */
    public StrassenSegment getBaustellenEnde() {
        // The last list element is the end segment. With a single segment it is the same object as
        // the start segment.
        int ende = m_betroffeneStraßenSegmente.size();
        if (ende > 0) {
            return m_betroffeneStraßenSegmente.get(ende - 1);
        }
        return null;
    }

    /**
     * Liefert die Baustellenlänge
     *
     * @return Baustellenlänge
     */
    public long getBaustellenLänge() {
        // Value from the last update. It is 0 before the first record with data.
        return m_baustellenLaenge;
    }

    /**
     * Liefert die PId der Baustelle
     *
     * @return PId
     */
    public String getPid() {
        return m_pidBaustelle;
    }
}
