package de.aldenor.ste.stealgsba.algorithmen.autarkprogramm;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.davKommunikation.DaVKommunikation;
import de.aldenor.ste.steuerungskern.priorisierung.daten.WVZInhalt;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * Klasse f체r die Parameter im Autarkbetrieb
 */
public class ParaAutarkProgramm extends DaVKommunikation{

    /**
     * Atg
     */
    private String _pidAtg = "atg.sswSbaAutarkprogramm";


    /**
     * Parameter f체r Anlage
     */
    private WVZInhalt m_parameterAnlage = new WVZInhalt();

    /**
     * Parameter pro Anzeige
     */
    private HashMap<SystemObject,WVZInhalt> m_parameterProAnzeige = new HashMap<SystemObject, WVZInhalt>();

    /**
     * Verwaltung der PropertyChange Listener
     */
    private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);

    /**
     * Mutex
     */
    private Object m_mutex = new Object();

    /**
     * Anlage
     */
	private String m_anlage;

    /**
     * Standardkonstruktor
     * @param connection Verbindung zum DaV
     * @param anlage Anlage
     */
    public ParaAutarkProgramm(ClientDavConnection connection, String anlage) {
        // With a null connection nothing is subscribed, and the parameters stay as empty WVZInhalt
        // objects.
        super(connection);
        this.m_connection = connection;
        m_anlage = anlage;

        if(m_connection != null){
            anmeldeDav();
        }
    }

    /**
     * Registriere auf die Parameter Daten der Anlage
     */
    public void anmeldeDav() {


        // Anmeldung eines direkten Suchauftrages
        leseDatenDirektVonDaV(m_anlage,_pidAtg, "asp.parameterSoll");

        // Starte den Thread, der die Ergebnisse der Suchanfrage bearbeitet und
        // Aktualisierungsdaten empf채ngt
        Thread thread = new Thread(this);
        // The reader thread is started after the direct read request and before the receiver
        // subscription, so both kinds of result get processed.
        thread.setName(this.getClass().getName());
        thread.start();

        // Meldet sich als Empfaenger auf die Soll-Parameter der Anlage an
        anmeldeLeseDaV(m_anlage,_pidAtg, "asp.parameterSoll", ReceiverRole.receiver());

    }

    /**
     * Erfrage das Schaltbild zu einer bestimmten Anzeige. Wenn der Eintrag in
     * der Liste nicht vorhanden ist, dann wird das Anlagenbild zur체ckgeliefert.
     *
     * @param anzeige Objekt der Anzeige
     * @return Schaltbild
     */
    public WVZInhalt getSchaltBild(SystemObject anzeige) {

        // The per-display entry takes precedence, otherwise the plant image is returned. null is
        // returned only if m_parameterAnlage is null, which no assignment in this class produces.
        WVZInhalt wvzDatenSatz = null ;

        synchronized (m_mutex) {
            if(m_parameterProAnzeige!= null && anzeige!=null && m_parameterProAnzeige.containsKey(anzeige)){
                return m_parameterProAnzeige.get(anzeige);
            }
            else if(m_parameterAnlage!= null){
                return m_parameterAnlage;
            }
        }

        return wvzDatenSatz;

    }

    /**
     * Fuegt einen PropertyChange Listener hinzu.
     *
     * @param listener
     *            Listener
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        this.m_pcs.addPropertyChangeListener(listener);
    }

    /**
     * Entfernt einen PropertyChange Listener.
     *
     * @param listener
     *            Listener
     */
    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        this.m_pcs.removePropertyChangeListener(listener);
    }

    /**
     * Teilt den registrierten Listener mit, dass es neue Daten gibt.
     */
    private void benachrichtigeListener() {

        // Old and new values are both null. PropertyChangeSupport still fires in that case,
        // because its equality check skips only when both values are non-null.
        this.m_pcs.firePropertyChange("Aktualisierung", null, null);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void auswerteAttributgruppen(ResultData[] resultate) {
        for (ResultData result : resultate) {
            // Results of other attribute groups are ignored. Listeners are told after each
            // matching result, once the mutex has been released.
            if(result.getDataDescription().getAttributeGroup().getPid().equals(_pidAtg)){
                auswerteAttributgruppe(result);
                benachrichtigeListener();
            }
        }
    }

    /**
     * Auswertung der Parameter Daten
     * @param resultData Nutzdaten
     */
    private void auswerteAttributgruppe(ResultData resultData) {

        synchronized (m_mutex) {
            // Without data, per-display entries are removed and the plant image becomes an empty
            // WVZInhalt.
            if(!resultData.hasData()){
                m_parameterProAnzeige.clear();
                m_parameterAnlage = new WVZInhalt();
            }
            else{
                Data daten = resultData.getData();

                // This runs on the existing object rather than a new one, so any reference already
                // returned by getSchaltBild is the same object.
                m_parameterAnlage.auswerteAttributgruppe(daten.getItem("Schaltbild"));
                auswerteAttributgruppeAnzeige(daten.getArray("Anzeige"));
            }
        }
    }

    /**
     * Auswertung der Daten pro Anzeige
     * @param array ARRAY
     */
    private void auswerteAttributgruppeAnzeige(Data.Array array) {

        int anzahlElemente = array.getLength();

        // This runs inside m_mutex and also locks the map itself.
        synchronized (m_parameterProAnzeige) {
            // The per-display list is replaced entirely, and displays no longer listed fall back
            // to the plant image.
            m_parameterProAnzeige.clear();
            for(int index=0;index<anzahlElemente;index++){
                Data datenSatz =array.getItem(index);

                WVZInhalt wvz = new WVZInhalt();

                SystemObject anzeige = datenSatz.getReferenceValue("Anzeige").getSystemObject();

                wvz.auswerteAttributgruppe(datenSatz.getItem("Schaltbild"));

                // If a display appears twice in the array, its last entry wins.
                m_parameterProAnzeige.put(anzeige, wvz);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The output lists the plant image first, then one block per display.
        String ausgabe = "";


        ausgabe += "Parameter Anlage:\n";
        ausgabe += "=================\n";

        ausgabe += m_parameterAnlage.toString() + "\n";

        ausgabe += "Parameter pro Anzeigequerschnitt:\n";
        ausgabe += "=================================\n";

        for (Map.Entry<SystemObject, WVZInhalt> entry : m_parameterProAnzeige.entrySet()) {
            SystemObject querschnitt = entry.getKey();
            WVZInhalt data = entry.getValue();

            ausgabe += querschnitt + "\n";
            ausgabe += data.toString();

        }

        return ausgabe;
    }

}
