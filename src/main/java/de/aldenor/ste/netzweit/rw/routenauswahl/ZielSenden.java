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
import de.aldenor.ste.netzweit.rw.routenauswahl.ZielEntscheidungspunkte.Richtung;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Diese Klasse versendet Daten in einem Ziel
 * 
 * @see ZielEntscheidungspunkte 
 */
public class ZielSenden implements ClientSenderInterface{

    private boolean _debug=false;
    private boolean _debugAnmelde=true;
    private ClientDavConnection m_connection;
    //Attributgruppe und Aspekt für das Senden der Zielinformationen
    private String m_atg = "atg.nbaZielEntscheidungspunkte"; //$NON-NLS-1$	
    private String m_asp = "asp.nbaZustand"; //$NON-NLS-1$	
    private String m_pidZiel;

    public ZielSenden(ClientDavConnection connect, String pidZiel) {

	m_connection = connect;
	m_pidZiel = pidZiel;
	
	// Subscribes as source at construction; sendeZiel subscribes again only when a send reports no
	// subscription.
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
	    // A duplicate sender subscription is only printed; the DataDescription is returned in any
	    // case.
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
	    // A missing connection returns silently, but null decision point data is a caller error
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
	    // The timestamp is the current system time at sending.
	    ResultData result = new ResultData(obj, dd, new Date().getTime(), zielDatum);
	    try {
		// If the send is rejected for lack of a subscription, the sender subscribes once and
		// retries once; a second failure is only printed and the record is dropped.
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
     *  Erzeugt ein Datenobjekt mit Normal- und Fahrtrichtung je Entscheidungspunkt.
     */
    private  Data erstelleZiel(ZielEntscheidungspunkte zielEntscheidungspunkte) {
	
	
	AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(m_atg);
	Data zielDatum = m_connection.createData(atg);
	Data.Array array = zielDatum.getArray("ZielEntscheidungspunkte"); //$NON-NLS-1$
	String ep = null;
	HashMap hilfsHashMap = new HashMap();
	// Raw map: keys are cast to String and values to Richtung below, so any other type ends in a
	// ClassCastException while building the record.
	HashMap richtungHash = zielEntscheidungspunkte.getZieleEntscheidungspunkte();
	int index = 0;
	// One array slot per decision point, and index advances once per key, so all slots get filled;
	// slot order follows HashMap iteration.
	array.setLength(richtungHash.size());

	for (Iterator iter = richtungHash.keySet().iterator(); iter.hasNext();) {
	    ep = (String) iter.next();

	    if (_debug) {
		System.out.println ("ZielSenden -> EP: " + ep + " NR: "
		    + ((Richtung)richtungHash.get(ep)).getNormalRichtung() + 
		    " FR: " + ((Richtung)richtungHash.get(ep)).getFahrtRichtung() + " Index: " + index);
	    }
	    
	    array.getItem(index).getTextValue("EntscheidungspunktReferenz").setText(ep); //$NON-NLS-1$
	    // Here each decision point has exactly one Richtung, written flat into the item, unlike
	    // the forecast record, which holds a time-sorted list per point.
	    array.getItem(index).getTextValue("NormalRichtung").setText(((Richtung)richtungHash.get(ep)).getNormalRichtung()); //$NON-NLS-1$
	    array.getItem(index).getTextValue("FahrtRichtung").setText(((Richtung)richtungHash.get(ep)).getFahrtRichtung());
	    index++;
	    
	}	
	return zielDatum;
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
	// Returning false means the data manager does not call dataRequest, so sending does not depend
	// on receivers asking.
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
