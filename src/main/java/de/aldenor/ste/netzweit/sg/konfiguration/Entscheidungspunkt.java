/*
 * Models one decision point in a road network. The constructor reads two configuration data sets:
 * the outer road segment, and the display cross-sections with their displays. It then creates six
 * parameter objects, and each gets a listener that swaps in the latest data when a notification
 * arrives. statischeFahrtRichtungenBestimmen and dynamischeFahrtRichtungenBestimmen register this
 * object as receiver for two parameter attribute groups. update then rebuilds the matching map
 * from target pid to direction text to ZielFahrtRichtung. The getters hand out the held maps and
 * parameter objects themselves, so callers see every later refill or replacement.
 */
package de.aldenor.ste.netzweit.sg.konfiguration;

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
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.konfiguration.ZielFahrtRichtung;
import de.aldenor.ste.netzweit.rw.routenauswahl.INeueDatenListener;
import de.aldenor.ste.netzweit.sg.schaltbildgenerierung.ParameterBetrieb;
import de.aldenor.ste.netzweit.sg.schaltbildgenerierung.ParameterEntscheidungspunkt;
import de.aldenor.ste.netzweit.sg.schaltbildgenerierung.ParameterEntscheidungspunktNormalFahrtRichtungen;
import de.aldenor.ste.netzweit.sg.schaltbildgenerierung.ParameterHinweisPrioritaet;
import de.aldenor.ste.netzweit.sg.schaltbildgenerierung.ParameterHinweisTemplates;
import de.aldenor.ste.netzweit.sg.schaltbildgenerierung.ParameterRoutenstueckeFuerHinweise;

import java.util.HashMap;
import java.util.Vector;

public class Entscheidungspunkt implements ClientReceiverInterface
{
    /**
     * When true, the constructor, the listeners and update print what they read to standard
     * output; with the default false nothing is printed.
     */
    private boolean _debug = false;
	private ClientDavInterface m_connection;
	private DataModel m_dataModel;
	private SystemObject m_objekt;
	/**
	 * Set from the configuration reference in the constructor; stays null when the object has no
	 * configuration data for atg.nbaEntscheidungspunkt.
	 */
	private SystemObject m_aesseresStrassenSegment;
	/**
	 * Outer key is the pid of the target, inner key the direction text; within one data set the
	 * first entry for a target/direction pair is kept and later duplicates are only logged.
	 */
	private HashMap<String,HashMap<String,ZielFahrtRichtung>> m_statischeFahrtRichtungen = new HashMap<String, HashMap<String,ZielFahrtRichtung>>();
	/**
	 * Same shape as the static map, but filled from all Schaltbild items of one data set together,
	 * so entries of different items are merged into one map.
	 */
	private HashMap<String,HashMap<String,ZielFahrtRichtung>> m_dynamischeFahrtRichtungen = new HashMap<String, HashMap<String,ZielFahrtRichtung>>();
	/**
	 * Keyed by the pid of each AnzeigeQuerschnitt; an item with a pid already present replaces the
	 * earlier one.
	 */
	private HashMap<String,AnzeigeQuerschnitt> m_anzeigequerschnitt = new HashMap<String,AnzeigeQuerschnitt>();
	/**
	 * Set to true in update on the first result for the static group, including a result without
	 * data, and never reset.
	 */
	private boolean m_statischeInformationenErhalten = false;
	private boolean m_dynamischeInformationenErhalten = false;
	private ParameterEntscheidungspunkt m_para;
	private ParameterBetrieb m_para_betrieb;
	private ParameterRoutenstueckeFuerHinweise m_para_routenstuecke;
    private ParameterHinweisPrioritaet m_para_prioritaet;
    private ParameterHinweisTemplates m_para_template;
    private ParameterEntscheidungspunktNormalFahrtRichtungen m_para_normalfahrtrichtungen;
	/**
	 * Starts empty and is replaced as a whole by the listener on m_para, so a map fetched earlier
	 * through getParaZielentscheidungspunkte is not updated.
	 */
	private HashMap<String, ParameterEntscheidungspunkt.EntscheidungspunktSchaltbild> m_parameter = new HashMap<String, ParameterEntscheidungspunkt.EntscheidungspunktSchaltbild>();

	/**
	 * Keeps instances from being built without a connection and an object.
	 */
	@SuppressWarnings("unused")
	private Entscheidungspunkt(){}

	/**
	 * Needs a non-null connection and object, since the data model and the configuration data are
	 * fetched from them right away; the six parameter objects cast the connection to
	 * ClientDavConnection, which fails with ClassCastException for another implementation.
	 */
	public Entscheidungspunkt (final ClientDavInterface connection, final SystemObject objekt){
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
		m_objekt = objekt ;

		/** Parameter einlesen */
		AttributeGroup atg = getDataModel().getAttributeGroup( "atg.nbaEntscheidungspunkt" );
		// getConfigurationData yields null when the object has no data set for this group; then
		// the outer segment stays null and the loop is skipped.
		Data data = m_objekt.getConfigurationData(atg);
		if(data != null){
			m_aesseresStrassenSegment = data.getReferenceValue("ÄußeresStraßenSegmentReferenz").getSystemObject();
			// The direction and route-piece pairs of this array are only read and, in debug mode,
			// printed; none of them is stored in a field.
			Data.Array feld = data.getArray("EntscheidungspunktFahrtRichtungen");
			
			int numberOfItems = feld.getLength();

			for(int i = 0; i < numberOfItems; i++){
				String fahrtrichtung = feld.getItem(i).getScaledValue("FahrtRichtung").getValueText();
				SystemObject routenstueck = feld.getItem(i).getReferenceValue("NbaRoutenStückReferenz").getSystemObject();
				if( _debug ){
                    System.out.println("Entscheidungspunkt-> Wechselwegweisung FahrtRichtung " + fahrtrichtung + " NbaRoutenStück "+routenstueck);
                }
			}
		}


		/** Anzeige Querschnitte einlesen */
		atg = getDataModel().getAttributeGroup( "atg.nbaEntscheidungspunktZuordnungAnzeigenZuFahrtRichtung" );
		data = m_objekt.getConfigurationData(atg);

		if(data != null){
			Data.Array feld = data.getArray("AnzeigeQuerschnitte");

			int numberOfItems = feld.getLength();

			for(int i = 0; i < numberOfItems; i++){

				// Each array item becomes a new AnzeigeQuerschnitt built from the referenced
				// system object; its displays are added one by one below.
				AnzeigeQuerschnitt anz = new AnzeigeQuerschnitt(feld.getItem(i).getReferenceValue("AnzeigeQuerschnitt").getSystemObject());

				Data.Array feldAnzeigen = feld.getItem(i).getArray("Anzeigen");
				int numberOfItemsAnzeigen = feldAnzeigen.getLength();
				if( _debug ){
	                System.out.println("Entscheidungspunkt-> Anzeigequerschnitt: " + feld.getItem(i).getReferenceValue("AnzeigeQuerschnitt").getSystemObject() );
	            }
				for(int j = 0; j < numberOfItemsAnzeigen; j++){
					// Passes the display reference as value text, together with the direction text
					// and the meaning text, in this order.
					anz.setKonfigAnzeige(feldAnzeigen.getItem(j).getReferenceValue("Anzeige").getValueText(),
							             feldAnzeigen.getItem(j).getScaledValue("FahrtRichtungen").getValueText(),
							             feldAnzeigen.getItem(j).getScaledValue("AnzeigenBedeutung").getValueText());
					if( _debug ){
                        System.out.println("Entscheidungspunkt-> Anzeige: " + feldAnzeigen.getItem(j).getReferenceValue("Anzeige").getValueText()+
                                                                                                      " Fahrtrichtung: "+feldAnzeigen.getItem(j).getScaledValue("FahrtRichtungen").getValueText()+
                                                                                                      " Bedeutung: "+feldAnzeigen.getItem(j).getScaledValue("AnzeigenBedeutung").getValueText());
                    }
				}
				// Stored only after all displays of the item have been added, under the pid the
				// AnzeigeQuerschnitt reports.
				m_anzeigequerschnitt.put(anz.getPid(), anz);
			}
		}

		// Beobachten des Parameters NbaParameterEntscheidungspunktSchaltbild
		m_para = new ParameterEntscheidungspunkt( (ClientDavConnection) connection, m_objekt.getPid() );
		if(m_para!=null){
			m_para.addListener( new INeueDatenListener(){
				public void neueDaten(){
					// Replaces the map reference with the one the parameter object returns; the
					// result holds one entry per pid.
					m_parameter = m_para.getEntscheidungspunktSchaltbild(); // für jede Pid ein Parameterobjekt
				}
			});
		}
		
		// Beobachten des Parameters NbaParameterBetrieb
		m_para_betrieb = new ParameterBetrieb( (ClientDavConnection) connection, m_objekt.getPid() );
		if(m_para_betrieb!=null){
			m_para_betrieb.addListener( new INeueDatenListener(){
				public void neueDaten(){
					// The field is replaced by the object getBetriebsparameter returns, so on the
					// next notification the getter is called on whatever the field holds at that
					// time.
					m_para_betrieb = m_para_betrieb.getBetriebsparameter();
					if( _debug ){
                        System.out.println("Entscheidungspunkt-> Pid: " + m_objekt.getPid() +" Betriebsart: "+m_para_betrieb.getBetriebsart()+
                                                                                             " Stauanzeige: "+m_para_betrieb.getStauanzeigeAktiv()+
                                                                                             " Baustalleanzeige: "+m_para_betrieb.getBaustellenanzeigeAktiv()+
                                                                                             " Unfallanzeige: "+m_para_betrieb.getUnfallanzeigeAktiv());
                    }
				}
			});
		}		
		
		// Beobachten des Parameters NbaParameterRoutenstueckeFuerHinweise
		m_para_routenstuecke = new ParameterRoutenstueckeFuerHinweise( (ClientDavConnection) connection, m_objekt.getPid() );
		if(m_para_routenstuecke!=null){
			m_para_routenstuecke.addListener( new INeueDatenListener(){
				public void neueDaten(){
					m_para_routenstuecke = m_para_routenstuecke.getParameterRoutenstueckeFuerHinweise();
					// The null check covers a parameter set without route pieces for the key
					// "gerade"; the loop below only produces debug output.
					if(m_para_routenstuecke.getRoutenstuecke("gerade")!=null){
						for(int i=0;i<m_para_routenstuecke.getRoutenstuecke("gerade").size(); i++){
							if( _debug ){
                                System.out.println("Entscheidungspunkt-> Pid: " + m_objekt.getPid() +" Routenstück gerade: "+
                                                                m_para_routenstuecke.getRoutenstuecke("gerade").get(i).getPid());
                            }
						}
					}
				}
			});
		}				
		
		// Beobachten des Parameters NbaHinweisPrioritaet
		m_para_prioritaet = new ParameterHinweisPrioritaet( (ClientDavConnection) connection, m_objekt.getPid() );
		if(m_para_prioritaet!=null){
			m_para_prioritaet.addListener( new INeueDatenListener(){
				public void neueDaten(){
					m_para_prioritaet = m_para_prioritaet.getParameterHinweisPrioritaet();
					if( _debug ){
                        System.out.println("Entscheidungspunkt-> Pid: " + m_objekt.getPid() +" Prio Stauanzeige: "+m_para_prioritaet.getStauanzeigePrioritaet() +
                                                                                        " Prio Baustellenanzeige: "+m_para_prioritaet.getBaustellenanzeigePrioritaet()+
                                                                                        " Prio Unfallanzeige: "+m_para_prioritaet.getUnfallanzeigePrioritaet());
                    }
				}
			});
		}				
		
        // Beobachten der Hinweis-Templates
        m_para_template = new ParameterHinweisTemplates( (ClientDavConnection) connection, m_objekt.getPid() );
        if(m_para_template!=null){
			m_para_template.addListener( new INeueDatenListener(){
				public void neueDaten(){
					m_para_template = m_para_template.getParameterHinweisTemplates();
					if( _debug ){
                        // Built only to print the traffic-jam templates in debug mode; the empty
                        // vector is replaced by the returned one at once.
                        Vector <ParameterHinweisTemplates.EntscheidungspunktTemplate> para = new Vector<ParameterHinweisTemplates.EntscheidungspunktTemplate>();
                        para = m_para_template.getStauanzeigeTemplate();
                        for (int x=0; x<para.size();x++){
                            System.out.println("Entscheidungspunkt-> Pid: "+ m_objekt.getPid()+" Template Stauanzeige Bedeutung: " +(para.get(x)).getAnzeigenbedeutung()+" Inhalt: "+(para.get(x)).getInhalt());
                        }
                    }
				}
			});
		}				

        // Beobachten des Parameters NbaParameterEntscheidungspunktNormalFahrtRichtungen
        m_para_normalfahrtrichtungen = new ParameterEntscheidungspunktNormalFahrtRichtungen( (ClientDavConnection) connection, m_objekt.getPid() );
        if(m_para_normalfahrtrichtungen!=null){
			m_para_normalfahrtrichtungen.addListener( new INeueDatenListener(){
				public void neueDaten(){
					// Same pattern as the other listeners: the field takes the returned object,
					// which getParameterEntscheidungspunktNormalFahrtRichtungen then hands out.
					m_para_normalfahrtrichtungen = m_para_normalfahrtrichtungen.getParameterEntscheidungspunktNormalFahrtRichtungen();
				}
			});
		}				

	}

	/**
	 * Liefert den Parameter der Normalfahrtrichtungen des Entscheidungspunkts.
	 * @return Parameter Normalfahrtrichtungen
	 */
	public ParameterEntscheidungspunktNormalFahrtRichtungen getParameterEntscheidungspunktNormalFahrtRichtungen(){
		return m_para_normalfahrtrichtungen;
	}

	/**
	 * Delegates to the template parameter object currently held in the field, which the listener
	 * may have replaced; the same holds for the two getters below.
	 */
	public Vector <ParameterHinweisTemplates.EntscheidungspunktTemplate> getUnfallanzeigeTemplate()
	{
		return m_para_template.getUnfallanzeigeTemplate();
	}

	public Vector <ParameterHinweisTemplates.EntscheidungspunktTemplate> getBaustellenanzeigeTemplate()
	{
		return m_para_template.getBaustellenanzeigeTemplate();
	}

	public Vector <ParameterHinweisTemplates.EntscheidungspunktTemplate> getStauanzeigeTemplate()
	{
		return m_para_template.getStauanzeigeTemplate();
	}
	
	public ParameterRoutenstueckeFuerHinweise getParameterRoutenstueckeFuerHinweise()
	{
		return m_para_routenstuecke;
	}

	/**
	 * Returns the map itself, so changes a caller makes to it change this decision point.
	 */
	public HashMap<String,AnzeigeQuerschnitt> getAnzeigeQuerschnitt(){
		return m_anzeigequerschnitt;
	}
	
	public ParameterHinweisPrioritaet getParaHinweisPrioritaet(){
		return m_para_prioritaet;
	}
	
	public ParameterBetrieb getParaBetriebsart(){
		return m_para_betrieb;
	}

	public HashMap<String, ParameterEntscheidungspunkt.EntscheidungspunktSchaltbild> getParaZielentscheidungspunkte() {
		return m_parameter;
	}
	
	
	public SystemObject getObjekt (){
		return m_objekt;
	}

	/**
	 * Returns null when no object is set, for example after setObjekt(null).
	 */
	public String getPid(){
		if(m_objekt==null)
		   return null;
		else
		   return m_objekt.getPid();
	}

	/**
	 * Only swaps the reference: configuration data, parameter objects and existing subscriptions
	 * stay bound to the object given to the constructor, while a later call to one of the
	 * Bestimmen methods subscribes for the new object.
	 */
	public void setObjekt (final SystemObject objekt){
		m_objekt = objekt;
	}
	/**
	 * Registers this object as receiver for the static directions; the data then arrive through
	 * update. Nothing happens when there is no connection, or when the attribute group or the
	 * aspect is unknown to the data model.
	 */
	public void statischeFahrtRichtungenBestimmen(){
		/** Nehme Beobachtung auf */

		/** Statische Fahrtrichtung Ziel*/
		/** Daten anfordern */
		if (m_connection != null){
			final AttributeGroup atg = getDataModel().getAttributeGroup( "atg.nbaEntscheidungspunktStatischeFahrtRichtungen" );
			final Aspect aspekt = getDataModel().getAspect("asp.parameterSoll");
			if (atg != null && aspekt != null){
				final DataDescription beschreibung = new DataDescription(atg, aspekt );
				// Subscribes for whatever getObjekt returns at call time, with normal receive
				// options in the plain receiver role.
				getConnection().subscribeReceiver(this, getObjekt(), beschreibung, ReceiveOptions.normal(), ReceiverRole.receiver());
			} 					
		}
	}

	/**
	 * Works like statischeFahrtRichtungenBestimmen, but for the Schaltbild attribute group, whose
	 * results fill the dynamic map in update.
	 */
	public void dynamischeFahrtRichtungenBestimmen(){
		/** Nehme Beobachtung auf */


		/** Dynamische Fahrtrichtung Ziel*/
		/** Daten anfordern */
		if ( m_connection != null ){
			final AttributeGroup atg = getDataModel().getAttributeGroup( "atg.nbaEntscheidungspunktSchaltbilder" );
			final Aspect aspekt = getDataModel().getAspect("asp.parameterSoll");
			if (atg != null && aspekt != null){
				final DataDescription beschreibung = new DataDescription(atg, aspekt );
				getConnection().subscribeReceiver(this, getObjekt(), beschreibung, ReceiveOptions.normal(), ReceiverRole.receiver());
			} 					
		}

	}

	/**
	 * Liefert das DataModel
	 * @return DataModel
	 */
	private DataModel getDataModel() {
		return m_dataModel;
	}
	/**
	 * Erfragt die Verbindung zum DAV
	 * @return Verbindung DAV
	 */
	private ClientDavInterface getConnection() {
		return m_connection;
	}
	/**
	 * Each result is matched against both attribute groups by comparing the group of its data
	 * description; a result for any other group changes nothing. Example: a static data set with
	 * (Z1, gerade), (Z1, links), (Z1, gerade) yields {Z1: {gerade, links}}, and the third entry is
	 * only logged as already present.
	 */
	public void update(ResultData[] result) {

		for(ResultData data: result){
			// The attribute group is looked up again in the data model for every result instead of
			// being kept from the subscription.
			if(data.getDataDescription().getAttributeGroup().equals(getDataModel().getAttributeGroup("atg.nbaEntscheidungspunktStatischeFahrtRichtungen"))){

				// The flag is set before the data check, so a result without data counts as
				// received.
				m_statischeInformationenErhalten = true;
				// A data set replaces all earlier pairs. A result without data empties the map.
				if(data.hasData()){
					m_statischeFahrtRichtungen.clear();
					Data daten = data.getData();
					if( _debug ){
                        System.out.println("Entscheidungspunkt-> StatischeFahrtRichtungen");
                    }
					Data.Array feld = daten.getArray("ZielMitFahrtRichtung");
					int numberOfItems = feld.getLength();
					for(int i = 0; i < numberOfItems; i++){
						SystemObject zielMitFahrtRichtung = feld.getItem(i).getReferenceValue("ZielReferenz").getSystemObject();
						String fahrtrichtung = feld.getItem(i).getScaledValue("FahrtRichtung").getValueText();
						if( _debug ){
                            System.out.println("Entscheidungspunkt-> Ziel " + zielMitFahrtRichtung.getPid() + " FahrtRichtung " + fahrtrichtung);
                        }
						// Built before the duplicate check, so a duplicate object is simply
						// discarded.
						ZielFahrtRichtung fahrtrRichtung = new ZielFahrtRichtung(zielMitFahrtRichtung, fahrtrichtung);
						// The inner map for a target pid is created on its first entry; targets
						// without entries get no inner map at all.
						HashMap<String,ZielFahrtRichtung> map = m_statischeFahrtRichtungen.get(zielMitFahrtRichtung.getPid());
						if(map==null){
							map = new HashMap<String,ZielFahrtRichtung>();
							m_statischeFahrtRichtungen.put(zielMitFahrtRichtung.getPid(),map);
						}
						ZielFahrtRichtung fahrtr = map.get(fahrtrichtung);
						if(fahrtr==null){
							map.put(fahrtrichtung,fahrtrRichtung);
						}
						else{
							if( _debug ){
                                System.out.println("Entscheidungspunkt-> Statische FahrtRichtung " + fahrtrichtung+" für Ziel "+zielMitFahrtRichtung.getPid()+" schon vorhanden");
                            }
						}
					}
				}
				else{
					m_statischeFahrtRichtungen.clear();
				}
			}
		
			// A separate if, not else-if, so every result is tested against both groups.
			if(data.getDataDescription().getAttributeGroup().equals(getDataModel().getAttributeGroup("atg.nbaEntscheidungspunktSchaltbilder"))){

				// As with the static flag, this is set for results with and without data alike.
				m_dynamischeInformationenErhalten = true;
				if(data.hasData()){
					// Cleared once per data set, before all Schaltbild items are read, so items
					// add to one shared map instead of replacing each other.
					m_dynamischeFahrtRichtungen.clear();
					Data daten = data.getData();

					if( _debug ){
                        System.out.println("Entscheidungspunkt->  DynamischeFahrtRichtungen");
                    }
					Data.Array feld = daten.getArray("EntscheidungspunktSchaltbild");
					int numberOfItems = feld.getLength();
					// Example: item one holds (Z1, rechts) and item two holds (Z1, rechts) and
					// (Z2, links); the result is {Z1: {rechts}, Z2: {links}}, and the second
					// Z1/rechts is only logged.
					for(int i = 0; i < numberOfItems; i++){

						Data.Array feldFahrtrichtung = feld.getItem(i).getArray("ZielMitFahrtRichtung");
						int numberOfItemsFahrtrichtung = feldFahrtrichtung.getLength();
						for(int j = 0; j < numberOfItemsFahrtrichtung; j++){
							SystemObject zielMitFahrtRichtung = feldFahrtrichtung.getItem(j).getReferenceValue("ZielReferenz").getSystemObject();
							String fahrtrichtung = feldFahrtrichtung.getItem(j).getScaledValue("FahrtRichtung").getValueText();
							if( _debug ){
                                System.out.println("Entscheidungspunkt-> Ziel " + zielMitFahrtRichtung.getPid() + " FahrtRichtung " + fahrtrichtung);
                            }
							ZielFahrtRichtung fahrtrRichtung = new ZielFahrtRichtung(zielMitFahrtRichtung, fahrtrichtung);
							HashMap<String,ZielFahrtRichtung> map = m_dynamischeFahrtRichtungen.get(zielMitFahrtRichtung.getPid());
							if(map==null){
								map = new HashMap<String,ZielFahrtRichtung>();
								m_dynamischeFahrtRichtungen.put(zielMitFahrtRichtung.getPid(),map);
							}
							ZielFahrtRichtung fahrtr = map.get(fahrtrichtung);
							if(fahrtr==null){
								map.put(fahrtrichtung,fahrtrRichtung);
							}
							else{
								if( _debug ){
                                    System.out.println("Entscheidungspunkt-> Dynamische FahrtRichtung " + fahrtrichtung+" für Ziel "+zielMitFahrtRichtung.getPid()+" schon vorhanden");
                                }
							}
						}
						
					}
				}
				else{
					// A result without data leaves the dynamic map empty until the next data set
					// arrives.
					m_dynamischeFahrtRichtungen.clear();
				}
			}
			
		}
	}
	/**
	 * @return Äusseres Strassensegment
	 */
	public SystemObject getAesseresStrassenSegment() {
		return m_aesseresStrassenSegment;
	}
	/**
	 * @param strassenSegment Äusseres Strassensegment
	 */
	public void setAesseresStrassenSegment(SystemObject strassenSegment) {
		// Only replaces the reference read from configuration in the constructor; nothing else in
		// this class uses it.
		m_aesseresStrassenSegment = strassenSegment;
	}
	/**
	 * @return the dynamischeFahrtRichtungen
	 */
	public HashMap<String, HashMap<String, ZielFahrtRichtung>> getDynamischeFahrtRichtungen() {
		// Returns the live map, which update clears and refills in place, so a caller holding it
		// sees every later change.
		return m_dynamischeFahrtRichtungen;
	}
	/**
	 * @return the statischeFahrtRichtungen
	 */
	public HashMap<String, HashMap<String, ZielFahrtRichtung>> getStatischeFahrtRichtungen() {
		// Returns the live map; update clears it in place, so a caller holding it sees both
		// emptying and refilling.
		return m_statischeFahrtRichtungen;
	}

}
