package de.aldenor.ste.netzweit.sg.schaltbildgenerierung;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;

/**
 * Holds the status and the situation parameters of one Baustelle. Both parts subscribe in their
 * own constructors, so creating this object registers two receivers at the DaV.
 */
public class BaustellenAuswertung {

    /** Debugausgaben aktivieren */
    private boolean _debug = false;
    /** PID für Baustelle */
    private String m_pidBaustelle = null;
    /** Eigenschaften der Baustelle */
    private BaustellenEigenschaften m_baustellenEigenschaften = null;
    /** Situations-Eigenschaften der Baustelle */
    private BaustellenSituationsEigenschaften m_baustellenSituationsEigenschaften = null;
    /** Verbindung zum DaV */
    private ClientDavConnection m_connection = null;

    public BaustellenAuswertung(ClientDavConnection connection,
            String pidBaustelle) {
        this.m_connection = connection;
        this.m_pidBaustelle = pidBaustelle;

        m_baustellenEigenschaften = new BaustellenEigenschaften(m_connection,
                pidBaustelle);

        // Listener für neue Parameter anmelden
        m_baustellenEigenschaften.addListener(new INeueDatenListener() {
            @Override
            public void neueDaten() {

            }
        });

        m_baustellenSituationsEigenschaften = new BaustellenSituationsEigenschaften(
                m_connection, pidBaustelle);

        // Listener für neue Parameter anmelden
        m_baustellenSituationsEigenschaften
                .addListener(new INeueDatenListener() {
                    @Override
                    public void neueDaten() {

                    }
                });
    }

    /**
     * Liefert die PId der Baustelle
     *
     * @return PId
     */
    public String getPid() {
        return m_pidBaustelle;
    }

    /**
     * Liefert die Eigenschaften der Situation
     *
     * @return Eigenschaften
     */
    public BaustellenSituationsEigenschaften getBaustellenSituationsEigenschaften() {
        return m_baustellenSituationsEigenschaften;
    }

    /**
     * Liefert die Eigenschaften der Baustelle
     *
     * @return Eigenschaften
     */
    public BaustellenEigenschaften getBaustellenEigenschaften() {
        return m_baustellenEigenschaften;
    }

    /**
     * Entmeldet alle Subscriptionen
     */
    public void dispose() {
        // Both subscriptions stay active until dispose is called, and each part releases its own.
        m_baustellenEigenschaften.dispose();
        m_baustellenSituationsEigenschaften.dispose();
    }

}
