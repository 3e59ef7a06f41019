package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;

import java.util.LinkedList;
import java.util.List;

/**
 * Verwaltet die Parameter der Baustelle
 */
public class BaustellenEigenschaften implements ClientReceiverInterface {

    /** Debugmeldungen Anmelden */
    private boolean _debugAnmelde = false;
    /** Debugmeldungen Empfangen */
    private boolean _debug = false;

    /** Verbindung zum DaV */
    private ClientDavConnection m_connection;
    /** Attributgruppe */
    private String m_atg = "atg.baustellenEigenschaften";
    /** Aspekt */
    private String m_asp = "asp.parameterSoll";
    /** Status der Baustelle */
    private String m_status = null;
    /** Registrierte Listener für neue Daten */
    private List<INeueDatenListener> m_angemeldeteListener;
    /** PID für Baustelle */
    private String m_pidBaustelle;

    /**
     * Erfrägt die Parameter einer bestimmten Baustelle
     *
     * @param connection
     *            Verbindung zum DAV
     * @param pidBaustelle
     *            Pid für Baustelle
     */
    public BaustellenEigenschaften(final ClientDavConnection connection,
            final String pidBaustelle) {
        // The listener list is created before subscribing, because update notifies the listeners
        // and may be called as soon as the subscription exists.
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

        // The attribute group pid, held in aspekt, is compared here. Records of any other
        // attribute group are ignored.
        for (int i = 0; i < resultate.length; i++) {
            ResultData result = resultate[i];

            // Attributgruppe auswerten
            // ------------------------------------------------------------------------------
            String aspekt = result.getDataDescription().getAttributeGroup()
                    .getPid();

            if (aspekt.equals(m_atg)) {
                String pid = result.getObject().getPid();

                // A record without data keeps the last status, but listeners are still notified.
                if (result.hasData()) {
                    m_status = result.getData().getItem("Status").asTextValue()
                            .getValueText();

                    if (_debug) {
                        System.out.println("BaustellenEigenschaften -> PidBaustelle:  "
                                + pid + " Status: " + m_status);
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
        // Uses the same pid, attribute group and aspect as the subscription in anmeldeLeseDaV.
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
        // Listeners run on the thread that delivers update. Adding or removing a listener from
        // inside neueDaten would change the LinkedList during iteration and throw
        // ConcurrentModificationException.
        for (INeueDatenListener listener : m_angemeldeteListener) {
            listener.neueDaten();
        }
    }

    /**
     * Liefert den Status
     *
     * @return Status
     */
    public String getStatus() {
        // This is null until the first record with data arrives.
        return m_status;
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
