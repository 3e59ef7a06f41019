package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the control logic result into cause units per algorithm (1 to 7). It passes each list
 * with its trigger state to the matching settings object.
 */
public class SteuerlogikLokal
{

	/**
	 * Datenmodell
	 */
	protected DataModel m_dataModel;
	
	/**
	 * Datenverteiler
	 */
	protected ClientDavInterface m_connection;
	
	/**
	 * Lokale Steuerlogik Daten
	 */
	protected ResultData m_nbaStrgLogikData;
	
	/**
	 * Status des 1.Algorithmus 
	 */
	protected Boolean m_AktivAlg1;
	
	/**
	 * Status des 2.Algorithmus 
	 */
	protected Boolean m_AktivAlg2;
	
	/**
	 * Status des 3.Algorithmus 
	 */
	protected Boolean m_AktivAlg3;
	
	/**
	 * Status des 4.Algorithmus 
	 */
	protected Boolean m_AktivAlg4;
	
	/**
	 * Status des 5.Algorithmus 
	 */
	protected Boolean m_AktivAlg5;
	
	/**
	 * Status des 6.Algorithmus 
	 */
	protected Boolean m_AktivAlg6;
	
	/**
	 * Status des 7.Algorithmus 
	 */
	protected Boolean m_AktivAlg7;
	
	/**
	 * Global gesammelte Fahrstreifen
	 */
	protected List<SystemObject> m_objekteUrsachenEinheit;
	
	/**
	 * Fahrstreifen welche über Algorithmus 1 bestimmt wurden
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAlg1;
	
	/**
	 * Fahrstreifen welche über Algorithmus 2 bestimmt wurden
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAlg2;
	
	/**
	 * Fahrstreifen welche über Algorithmus 3 bestimmt wurden
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAlg3;
	
	/**
	 * Fahrstreifen welche über Algorithmus 4 bestimmt wurden
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAlg4;
	
	/**
	 * Fahrstreifen welche über Algorithmus 5 bestimmt wurden
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAlg5;
	
	/**
	 * Fahrstreifen welche über Algorithmus 6 bestimmt wurden
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAlg6;
	
	/**
	 * Fahrstreifen welche über Algorithmus 7 bestimmt wurden
	 */
	protected List<SystemObject> m_objekteUrsachenEinheitAlg7;
	
	/**
	 * Set des Algorithmus I
	 */
	SteuerungAlgorithmusEinstellungen m_alg1;
	
	/**
	 * Set des Algorithmus II
	 */
	SteuerungAlgorithmusEinstellungen m_alg2;
	
	/**
	 * Set des Algorithmus III
	 */
	SteuerungAlgorithmusEinstellungen m_alg3;
	
	/**
	 * Set des Algorithmus IV
	 */
	SteuerungAlgorithmusEinstellungen m_alg4;
	
	/**
	 * Set des Algorithmus V
	 */
	SteuerungAlgorithmusEinstellungen m_alg5;
	
	/**
	 * Set des Algorithmus VI
	 */
	SteuerungAlgorithmusEinstellungen m_alg6;
	
	/**
	 * Set des Algorithmus VII
	 */
	SteuerungAlgorithmusEinstellungen m_alg7;
	
	
	/**
	 * Konstruktor der Steuerlogik
	 * Übernimmt die Einstellungen der 7 Algorithmen.
	 * @param connection
	 * @param algorithmus1
	 * @param algorithmus2
	 * @param algorithmus3
	 * @param algorithmus4
	 * @param algorithmus5
	 * @param algorithmus6
	 * @param algorithmus7
	 */
	public SteuerlogikLokal(final ClientDavInterface connection,
							final SteuerungAlgorithmusEinstellungen algorithmus1, 
							final SteuerungAlgorithmusEinstellungen algorithmus2,
							final SteuerungAlgorithmusEinstellungen algorithmus3,
							final SteuerungAlgorithmusEinstellungen algorithmus4,
							final SteuerungAlgorithmusEinstellungen algorithmus5,
							final SteuerungAlgorithmusEinstellungen algorithmus6,
							final SteuerungAlgorithmusEinstellungen algorithmus7){
		
		m_connection=  connection;
		m_dataModel  = m_connection.getDataModel();

		m_objekteUrsachenEinheit = new ArrayList<SystemObject>();
		m_objekteUrsachenEinheitAlg1 = new ArrayList<SystemObject>();
		m_objekteUrsachenEinheitAlg2 = new ArrayList<SystemObject>();
		m_objekteUrsachenEinheitAlg3 = new ArrayList<SystemObject>();
		m_objekteUrsachenEinheitAlg4 = new ArrayList<SystemObject>();
		m_objekteUrsachenEinheitAlg5 = new ArrayList<SystemObject>();
		m_objekteUrsachenEinheitAlg6 = new ArrayList<SystemObject>();
		m_objekteUrsachenEinheitAlg7 = new ArrayList<SystemObject>();
		
		m_alg1 = algorithmus1;
		m_alg2 = algorithmus2;
		m_alg3 = algorithmus3;
		m_alg4 = algorithmus4;
		m_alg5 = algorithmus5;
		m_alg6 = algorithmus6;
		m_alg7 = algorithmus7;
	}
	
	/**
	 * Neue Daten der Steuerlogik werden mitgeteilt
	 * An der Stelle wird bestimmt, über welchen Algorithmus welche Ursachen Einheiten (Fahrstreifen) freizugeben sind.
	 * Bildung der aller Fahrstreifen in einer Liste (m_objekteUrsachenEinheit)
	 * @param nbaStrgLogikData ResultData der Steuerlogik
	 */
	public void updateDatenSteuerlogik(final ResultData nbaStrgLogikData){

		// Must be stored first, because objekteUrsachenEinheitAlgBestimmen reads this field and
		// not the parameter.
		m_nbaStrgLogikData = nbaStrgLogikData;

		/**
		 *  Bestimmung der Ursachen Einheiten für Algorithmus
		 */
		m_objekteUrsachenEinheitAlg1 = objekteUrsachenEinheitAlgBestimmen("Algorithmus1");
		m_alg1.updateUrsachenEinheiten(m_objekteUrsachenEinheitAlg1);
		// m_AktivAlg1 is only set as a side effect of the preceding call, so this must stay after
		// it. Without data it keeps its old value, which is null before the first data set. The
		// same order holds for algorithms 2 to 7.
		m_alg1.updateAktiv(m_AktivAlg1);
		
		m_objekteUrsachenEinheitAlg2 = objekteUrsachenEinheitAlgBestimmen("Algorithmus2");
		m_alg2.updateUrsachenEinheiten(m_objekteUrsachenEinheitAlg2);
		m_alg2.updateAktiv(m_AktivAlg2);
		
		m_objekteUrsachenEinheitAlg3 = objekteUrsachenEinheitAlgBestimmen("Algorithmus3");
		m_alg3.updateUrsachenEinheiten(m_objekteUrsachenEinheitAlg3);
		m_alg3.updateAktiv(m_AktivAlg3);
		
		m_objekteUrsachenEinheitAlg4 = objekteUrsachenEinheitAlgBestimmen("Algorithmus4");
		m_alg4.updateUrsachenEinheiten(m_objekteUrsachenEinheitAlg4);
		m_alg4.updateAktiv(m_AktivAlg4);
		
		m_objekteUrsachenEinheitAlg5 = objekteUrsachenEinheitAlgBestimmen("Algorithmus5");
		m_alg5.updateUrsachenEinheiten(m_objekteUrsachenEinheitAlg5);
		m_alg5.updateAktiv(m_AktivAlg5);
		
		m_objekteUrsachenEinheitAlg6 = objekteUrsachenEinheitAlgBestimmen("Algorithmus6");
		m_alg6.updateUrsachenEinheiten(m_objekteUrsachenEinheitAlg6);
		m_alg6.updateAktiv(m_AktivAlg6);
		
		m_objekteUrsachenEinheitAlg7 = objekteUrsachenEinheitAlgBestimmen("Algorithmus7");
		m_alg7.updateUrsachenEinheiten(m_objekteUrsachenEinheitAlg7);
		m_alg7.updateAktiv(m_AktivAlg7);

	}
	
	/**
	 * Es werden die Fahrstreifen Objekt für einen Algorithmus ermittelt!
	 * Die Ursachen Einheiten variieren je ausgelöster Algorithmus.
	 * @param algorithmus
	 * @return Liste der Ursachen Einheiten für diesen Algorithmus
	 */
	public List<SystemObject> objekteUrsachenEinheitAlgBestimmen(final String algorithmus){

		String rk = new String();
		List <SystemObject> ursachenEinheit = new ArrayList<SystemObject>();
		
		// Before the first data set this returns null, not an empty list. That null is then passed
		// on to updateUrsachenEinheiten.
		if (m_nbaStrgLogikData == null){
			return null;
		}
			
		final Data data = m_nbaStrgLogikData .getData();
		if( data != null){
			String algorithmusName = algorithmus;
			
			// The item names must match the attribute names "Algorithmus1" to "Algorithmus7"
			// exactly.
			final Data daten = data.getItem(algorithmusName);
			
			/** Algorithmus hat nicht ausgelöst. Nicht die Ursachen Einheiten ermitteln*/
			if(!bestimmeStatusAlgorithmus(algorithmusName,  daten.getScaledValue("aktiv").getText())){
				// An algorithm that did not trigger gets an empty list and adds nothing to the
				// global list.
				return ursachenEinheit;
			}		
			
			final long anzahlUrsachenEinheit = daten.getReferenceArray("UrsachenEinheit").getLength();
			for(int i=0; i<anzahlUrsachenEinheit; i++){
				final String objId = daten.getReferenceArray("UrsachenEinheit").getReferenceValue(i).getValueText();
				final SystemObject objekt = m_dataModel.getObject(objId);
													
				/** Setze die Ursachen Einheiten die den Algorithmus beeinflusst haben zusammen **/
				ursachenEinheit.add(objekt);
					
				// This class only ever adds to the global list and never removes from it. It
				// collects every cause unit reported by any algorithm across all updates, each
				// entry once.
				if(!m_objekteUrsachenEinheit.contains(objekt)){
					m_objekteUrsachenEinheit.add(objekt);
				}
			}
		}
		
		return ursachenEinheit;
	}
	

	
	/**
	 * Bestimmt den absoluten Status des Algorithmus, wurde er ausgelöst oder nicht?
	 * @param algorithmus Name des Algorithmus ("Algorithmus1" bis "Algorithmus7")
	 * @param status "Ja" ausgelöst, sonst nicht ausgelöst
	 * @return true, wenn der Algorithmus ausgelöst wurde
	 */
	public boolean bestimmeStatusAlgorithmus(String algorithmus, String status){
		boolean aktiv = false;
		// Only the exact, case-sensitive text "Ja" counts as triggered. Any other text, such as
		// "ja" or "Nein", means not triggered.
		if(status.equals("Ja")){
			aktiv = true;
		}
			
		// An unknown algorithm name stores no state but still returns the evaluated result.
		if(algorithmus.equals("Algorithmus1")){
			m_AktivAlg1 = aktiv;
		}
		
		if(algorithmus.equals("Algorithmus2")){
			m_AktivAlg2 = aktiv;
		}
		
		if(algorithmus.equals("Algorithmus3")){
			m_AktivAlg3 = aktiv;
		}
		
		if(algorithmus.equals("Algorithmus4")){
			m_AktivAlg4 = aktiv;
		}
		
		if(algorithmus.equals("Algorithmus5")){
			m_AktivAlg5 = aktiv;
		}
		
		if(algorithmus.equals("Algorithmus6")){
			m_AktivAlg6 = aktiv;
		}
		
		if(algorithmus.equals("Algorithmus7")){
			m_AktivAlg7 = aktiv;
		}
		
		return aktiv;
	}
	

	/**
	 * Each update replaces these lists with new ones rather than changing them, so a list fetched
	 * earlier keeps its old contents.
	 */
	public List<SystemObject> getObjekteUrsachenEinheitAlg1(){
		return 	m_objekteUrsachenEinheitAlg1;
	}
	
	public List<SystemObject>  getObjekteUrsachenEinheitAlg2(){
		return m_objekteUrsachenEinheitAlg2;
	}
	
	public List<SystemObject> getObjekteUrsachenEinheitAlg3(){
		return m_objekteUrsachenEinheitAlg3;
	}
	
	public List<SystemObject> getObjekteUrsachenEinheitAlg4(){
		return m_objekteUrsachenEinheitAlg4;
	}
	
	public List<SystemObject> getObjekteUrsachenEinheitAlg5(){
		return m_objekteUrsachenEinheitAlg5;
	}
	
	public List<SystemObject> getObjekteUrsachenEinheitAlg6(){
		return m_objekteUrsachenEinheitAlg6;
	}
	
	public List<SystemObject> getObjekteUrsachenEinheitAlg7(){
		return m_objekteUrsachenEinheitAlg7;
	}
}
