package de.aldenor.ste.sdn.fund;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.DataModel;

/**
 * Diese Klasse sendet das veränderte Fundamentaldiagramm zurück an den Datenverteiler
 */

public class FundamentaldiagrammSenden 
{
	// Verbindung Datenverteier
	protected ClientDavInterface m_connection;
	
	// Datenmodell
	protected DataModel m_dataModel = null;	

	/**
	 *  Konstruktor
	 *
	 */
	public FundamentaldiagrammSenden (ClientDavInterface connection)
	{
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
	}
	
	/**
	 * Vorbereiten der zu sendenden Daten, incl. Übertrag der Informationen aus den Stützpunkten, die zum Standard-Fundamentaldiagramm
	 * für alle ermittelten Kombinationen Ereignis / Umfeld wurden.
	 * Es ist auch möglich, dass ein neues Fundamentaldiagramm gespeichert wird (neu = true)
	 * 
	 * @param data			Fundamentaldiagramm-Daten
	 * 						Es ist auch möglich, dass hier null eingetragen wird.
	 * 						Mit null wird durch die Methode ein neues Fundamentaldiagramm gespeichert.
	 * @param normierte 	Array der normierten Stützpunkte, die in das Fundamentaldiagramm gespeichert werden sollen
	 * 						Index bei den StuetzpunktFdNormiert entspricht dem Index der Geschwindigkeitsklasse
	 * @param ereignisTyp	PID/URI des Ereignis-Typs, bei dem das Fundamentaldiagramm gespeichert werden soll.
	 * @param umfeldBedingung	PID/URI der Umfeldbedingung, bei der das Fundamentaldiagramm gespeichert werden soll
	 * @param index			Index des Ereignis-Typs/Umfeldbedingung, bei dem das Fundamentaldiagramm gespeichert werden soll
	 * 						(-1 = neuer Eintrag am Ende)
	 * @param neu			Flag, ob ein neues Fundamentaldiagramme gespeichert werden soll (true) oder nicht (false)
	 * @return die vorbereiteten Daten
	 */
	public Data sendenVorbereiten(Data data, StuetzpunktFdNormiert[] normierte, String ereignisTyp, String umfeldBedingung, int index, boolean neu)
	{
		int anzahl = 0;
		int neuErzeugt = 0;  // 0 = nein / 1 = ja
		Data dataNeu = null;
		
		// With neu false the passed data object is edited in place and returned. With neu true it
		// is ignored and a fresh record is built.
		if(neu == false){
			dataNeu = data;
		}

		// Also reached when data is null. The new record starts with an empty Fundamentaldiagramm
		// array, so the count read below is 0.
		if(dataNeu == null) {
			dataNeu = m_connection.createData(m_dataModel.getAttributeGroup("atg.nbaFundamentaldiagramm"));
			dataNeu.getArray("Fundamentaldiagramm").setLength(0);
			neuErzeugt = 1;
		}  
		
		if(dataNeu != null) {
			int idx = index;  // Index des Fundamentaldiagramm, bei dem gespeichert wird
			anzahl = dataNeu.getArray("Fundamentaldiagramm").getLength();
			
			// -1 appends one entry. For example, with 3 stored diagrams the array grows to 4 and
			// idx becomes 3.
			if(index == -1) {
				dataNeu.getArray("Fundamentaldiagramm").setLength(anzahl+1);
				idx = anzahl;
			}
			
			Data item = null;
			// A fresh record or neu = true always ends with exactly one diagram at position 0,
			// whatever index said. Its Stützstellen are emptied, so the rebuild branch below
			// always runs for it.
			if(neuErzeugt == 1 || neu == true) {
				System.out.println(new String("Attributegruppe neu Typ " + ereignisTyp));
				dataNeu.getArray("Fundamentaldiagramm").setLength(1);
				item = dataNeu.getArray("Fundamentaldiagramm").getItem(0);
				item.getReferenceValue("EreignisTyp").setText(ereignisTyp);
				item.getReferenceValue("Umfeldbedingung").setText(umfeldBedingung);
				item.getUnscaledValue("Standard").setText("Nein");
				item.getUnscaledValue("Default").setText("kein Default");
				
				// es kann nur ein Fundamentaldiagramm neu (pro aufeinanderfolgendem Ereignistyp/Umfeldbedingung Block) erzeugt werden
				// mit einem neuen wird dann aber die Null-Stelle verwendet
				item.getArray("Stützstelle").setLength(0); 
				
				neu = true;
			}
			else{
				item = dataNeu.getArray("Fundamentaldiagramm").getItem(idx);
			}
			
			// Set again for the existing-entry path. Every diagram saved here is marked as
			// non-standard and without default.
			item.getReferenceValue("EreignisTyp").setText(ereignisTyp);
			item.getReferenceValue("Umfeldbedingung").setText(umfeldBedingung);
			item.getUnscaledValue("Standard").setText("Nein");
			item.getUnscaledValue("Default").setText("kein Default");
			
			int anzahlNormiert = normierte.length;
			int anzahlStuetzstellen = item.getArray("Stützstelle").getLength();
			
			// Same count: overwrite position by position. A normalized entry with vk = -1 leaves
			// the stored Stützstelle at that position unchanged.
			if(anzahlStuetzstellen == anzahlNormiert) {
				Data stuetzstelle = null;
				for(int j=0; j<anzahlStuetzstellen; j++) {
					stuetzstelle = item.getArray("Stützstelle").getItem(j);
					if(normierte[j].vk != -1) {
						stuetzstelle.getUnscaledValue("n").set(normierte[j].n);
						stuetzstelle.getUnscaledValue("vk").set(normierte[j].vk);
						stuetzstelle.getUnscaledValue("QB").set(normierte[j].qb);
						stuetzstelle.getUnscaledValue("K").set(normierte[j].k);
					}
				}
			}
			else {
				// Different count: rebuild the list from the entries whose vk is not -1, packed
				// without gaps. For example, vk 10, -1, 30 gives two Stützstellen, 10 and 30.
				int k = 0;
				item.getArray("Stützstelle").setLength(0);
				Data stuetzstelle = null;
				for(int j=0; j<anzahlNormiert; j++) {
					if(normierte[j].vk != -1) {
						k++;
						item.getArray("Stützstelle").setLength(k);
						stuetzstelle = item.getArray("Stützstelle").getItem(k-1);
						if(stuetzstelle != null) {
							stuetzstelle.getUnscaledValue("n").set(normierte[j].n);
							stuetzstelle.getUnscaledValue("vk").set(normierte[j].vk);
							stuetzstelle.getUnscaledValue("QB").set(normierte[j].qb);
							stuetzstelle.getUnscaledValue("K").set(normierte[j].k);
						}
					}
				}
			}
		}	

		return dataNeu;
	}
	
	/**
	 * Das Fundamentaldiagramm an den Datenverteiler senden
	 * 
	 * @param data		Datensatz, dessen Objekt und Attributgruppe für das Senden verwendet werden
	 * @param dataNeu	zu sendendes Fundamentaldiagramm
	 */
	public void sendenDav(ResultData data, Data dataNeu)
	{
		ResultData resultNeu = null;

		// With data null nothing is sent.
		if (data != null) {
			// Sent with the object and attribute group of data under asp.parameterVorgabe, stamped
			// with the connection's current time.
			DataDescription dataDescription =  new DataDescription(data.getDataDescription().getAttributeGroup(),m_dataModel.getAspect("asp.parameterVorgabe"));
			resultNeu = new ResultData(data.getObject(),dataDescription,m_connection.getTime(),dataNeu);
			
			// Send errors are only printed. The caller gets no indication that nothing was sent.
			try {	
				m_connection.sendData(resultNeu);
			}
			catch(DataNotSubscribedException ae) {
				ae.printStackTrace();
			}
			catch(ConfigurationException ae) {
				ae.printStackTrace();
			}
			catch(SendSubscriptionNotConfirmed ae) {
				ae.printStackTrace();
			}
		}
	}
}
