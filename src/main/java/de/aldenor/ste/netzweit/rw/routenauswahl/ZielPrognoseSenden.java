package de.aldenor.ste.netzweit.rw.routenauswahl;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.routenauswahl.ZielEntscheidungspunkte.PrognoseRichtung;
import de.aldenor.ste.netzweit.rw.routenauswahl.ZielEntscheidungspunkte.Richtung;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Sends, for each decision point of one target object, the forecast directions in time order, as
 * source of atg.nbaZielEntscheidungspunktePrognose with asp.nbaPrognose.
 */
public class ZielPrognoseSenden implements ClientSenderInterface{

    private boolean _debug=false;
    private boolean _debugAnmelde=true;
    private ClientDavConnection m_connection;
    private String m_atg = "atg.nbaZielEntscheidungspunktePrognose"; //$NON-NLS-1$	
    private String m_asp = "asp.nbaPrognose"; //$NON-NLS-1$	
    private String m_pidZiel;

    public ZielPrognoseSenden(ClientDavConnection connect, String pidZiel) {

	m_connection = connect;
	m_pidZiel = pidZiel;
		
	// Subscribes as source right away, so sendeZiel can send without a prior call; sendeZiel
	// subscribes again only if a send reports no subscription.
	anmeldeSendeDaV(m_pidZiel, m_atg, m_asp, SenderRole.source());
		
    }
	
	
	
    /**
     * Anmeldung am DaV als Sender
     * 
     * 
     * @param		pid Pid des Objekts, von dem Daten gesendet werden sollen
     * @param		atgName Name der Attributgruppe, von der Daten gesendet werden sollen
     * @param		aspName Name des Aspektes, von dem Daten gesendet werden sollen
     * @param		sndrole Sollte für Datensender auf "SenderRole.source()" gesetzt werden,
     * 			für Kommunikationspartner auf "SenderRole.sender()".
     * @return		DataDescription des Typs der zu sendenden Daten.
     * 
     */

    public DataDescription anmeldeSendeDaV(String pid, String atgName,
                    String aspName, SenderRole sndrole) {

	String dbgStr = "Anmelden am DaV (Senden): " + pid + 
	" " + atgName + 
	"  " + aspName +
	" " + sndrole.toString();

	ClientDavInterface dav = m_connection;

	AttributeGroup atg = dav.getDataModel().getAttributeGroup(atgName);
	Aspect asp = dav.getDataModel().getAspect(aspName);
	DataDescription dd = new DataDescription(atg,asp);
	SystemObject obj = dav.getDataModel().getObject(pid);

	try {
	    // A duplicate sender subscription is only printed; the DataDescription is still returned
	    // as if the subscription had succeeded.
	    dav.subscribeSender(this, obj, dd, sndrole);
	} catch (OneSubscriptionPerSendData ex) {
	    ex.printStackTrace();
	}
	return dd;

    }
	
    public void abmeldeSendeDaV(String pid, String atgName, String aspName) {

	String dbgStr = "Abmelden am DaV (Senden): " + pid + " " + atgName + "  " + aspName;

	AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(atgName);
	Aspect asp = m_connection.getDataModel().getAspect(aspName);
	DataDescription dd = new DataDescription(atg,asp);
	SystemObject obj = m_connection.getDataModel().getObject(pid);
	m_connection.unsubscribeSender(this, obj, dd);
	
    }
	
	
	

    /**
     * Baut ein Datenobjekt vom Typ Ziel auf und versendet dieses. 
     */
  
    public synchronized void sendeZiel(ZielEntscheidungspunkte zielEntscheidungspunkte) {
	//  Verifikationen
	if (m_connection == null)
	    return;
	if (zielEntscheidungspunkte == null) {
	    // A missing connection returns silently, but missing decision point data is a caller error
	    // and throws.
	    throw new IllegalArgumentException("sendeZiel:  Entscheidungspunktinformation nicht definiert !");
	}
	    
	// Zielobjekt definieren
	SystemObject obj = m_connection.getDataModel().getObject(m_pidZiel);
	//Datensatz 
	Data zielDatum = erstelleZiel(zielEntscheidungspunkte);
	if(zielDatum != null){
	    //ResultObjekt aufbauen 
	    AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(m_atg);
	    Aspect asp = m_connection.getDataModel().getAspect(m_asp);
	    DataDescription dd = new DataDescription(atg,asp);
	    // The record carries the current system time at sending, not any of the forecast times
	    // inside it.
	    ResultData result = new ResultData(obj, dd, new Date().getTime(), zielDatum);
	    try {
		// If the send is rejected for lack of a subscription, the sender subscribes once and
		// retries once; a second failure is only printed and the record is lost.
		m_connection.sendData(result);
	    } catch (DataNotSubscribedException e1) {
		//wenn kein Subscription vorliegt, Anmelden
		anmeldeSendeDaV(m_pidZiel, m_atg, m_asp, SenderRole.source());
		try {
		    m_connection.sendData(result);
		} catch (DataNotSubscribedException e) {
		    e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
		    e.printStackTrace();
		}				
	    } catch (SendSubscriptionNotConfirmed e) {
		e.printStackTrace();
	    }
	}
	else
	    return;
	
    }



  
    /**
     *  Erzeugt ein Datenobjekt mit den prognostizierten Fahrtrichtungen je Entscheidungspunkt.
     */
    private  Data erstelleZiel(ZielEntscheidungspunkte zielEntscheidungspunkte) {
	
	
	AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(m_atg);
	Data zielDatum = m_connection.createData(atg);
	// These array and item names must match the attribute group definition, or the Data accessors
	// fail.
	Data.Array array = zielDatum.getArray("FahrtRichtungEntscheidungspunktePrognosen"); //$NON-NLS-1$
	String ep = null;
	HashMap<String, Richtung> hilfsHashMap = new HashMap<String, Richtung>();
	HashMap<String, PrognoseRichtung> richtungHash = zielEntscheidungspunkte.getZieleEntscheidungspunktePrognose();
	int index = 0;
	// One slot per decision point, and index advances once per key, so every slot gets filled;
	// slot order follows HashMap iteration and is not sorted by decision point.
	array.setLength(richtungHash.size());

	
	for (Iterator iter = richtungHash.keySet().iterator(); iter.hasNext();) {
	    ep = (String) iter.next();

	    if (_debug) {
		System.out.println ("ZielSenden -> EP: " + ep + " Index: " + index);
	    }
	    
	    array.getItem(index).getTextValue("EntscheidungspunktReferenz").setText(ep); //$NON-NLS-1$
	    Data.Array richtungArray = array.getItem(index).getArray("FahrtRichtungPrognose");
	    
	    // nach Zeitstempeln sortieren
	    Vector<Richtung> newList = richtungHash.get(ep).getPrognoseRichtung();
	    newList = sortiereZeitstempel(newList);
	    // Length is taken from the sorted list, which can be shorter than the input when
	    // timestamps repeat.
	    richtungArray.setLength(newList.size());
	    
	    for (int i = 0; i < newList.size(); i++) {
		richtungArray.getItem(i).getTimeValue("Zeitpunkt").setMillis(newList.get(i).getPrognosezeitpunkt()); //$NON-NLS-1$
		richtungArray.getItem(i).getTextValue("NormalRichtung").setText(newList.get(i).getNormalRichtung()); //$NON-NLS-1$
		richtungArray.getItem(i).getTextValue("FahrtRichtung").setText(newList.get(i).getFahrtRichtung());
	    }
	    
	    index++;
	}	
	return zielDatum;
    }

    /**
     * Ordnet die Liste der Prognosedaten nach ihren Zeitstempeln.
     * 
     * @param prognosedaten
     *            Zeitlich ungeordnete Liste von Prognosedaten
     * @return chronologisch geordnete Liste von Prognosedaten.
     */
    private Vector<Richtung> sortiereZeitstempel(Vector<Richtung> prognosedaten) 
    {
	TreeMap<String, Richtung> sortedMap = new TreeMap<String, Richtung>();
	Vector<Richtung> fahrtrichtungsListe = new Vector<Richtung>();
	
	//Baue Map mit Zeitstempel als Schlüssel auf
	for (int i = 0; i < prognosedaten.size(); i++) 
	{
	    // Keys compare as strings, so the order is chronological only while all timestamps have
	    // the same number of digits, e.g. 13 digits for millisecond times. Entries with equal
	    // timestamps share one key, and the later one in the input replaces the earlier.
	    sortedMap.put(prognosedaten.get(i).getPrognosezeitpunkt()+"",
		    prognosedaten.get(i));
	}
	
	//Baue zeitlich sortierte Liste auf
	for (Iterator iter = sortedMap.keySet().iterator(); iter.hasNext();) 
	{
	    fahrtrichtungsListe.add(sortedMap.get((String) iter.next()));
	}
	return fahrtrichtungsListe;
    }

    
  
  
  



    /**
     * @see de.aldenor.dav.daf.main.ClientSenderInterface#dataRequest(de.aldenor.dav.daf.main.config.SystemObject, de.aldenor.dav.daf.main.DataDescription, byte)
     */
    public void dataRequest(SystemObject object, 
                    DataDescription dataDescription, 
                    byte state) {
	// Es wird angenommen, das die Anforderungen von Objekten kommen 
	// (ggf. Applikationen), welche die Daten benötigen
    }

    /**
     * @see de.aldenor.dav.daf.main.ClientSenderInterface#isRequestSupported(de.aldenor.dav.daf.main.config.SystemObject, de.aldenor.dav.daf.main.DataDescription)
     */
    public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
	// Returning false means the data manager does not call dataRequest, so sending does not wait
	// for receivers.
	return false;
    }

    /**
     * Client abmelden, bevor verschwunden wird
     */
    public void dispose() {
	// Must use the same pid, attribute group and aspect as the constructor's subscription, or the
	// sender stays registered.
	abmeldeSendeDaV(m_pidZiel, m_atg, m_asp);
    }


}
