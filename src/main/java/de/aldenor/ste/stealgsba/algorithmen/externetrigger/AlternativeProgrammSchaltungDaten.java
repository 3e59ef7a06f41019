/*
 * Subscribes as receiver to the object, attribute group and aspect named by an
 * AlternativeProgrammSchaltung and checks each delivered record by walking the configured
 * attribute path down to one value and comparing it with the configured range. anmeldeDav starts
 * the processing thread and subscribes, auswerteAttributgruppen updates the data status and the
 * check result per record, and callers read both through isWertInWertebereich and
 * getDatenVorhanden. The path is validated anew for each record by building an
 * AlternativeProgrammSchaltungAttributSpezifikation.
 */
package de.aldenor.ste.stealgsba.algorithmen.externetrigger;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.steuerungskern.priorisierung.davKommunikation.DaVKommunikation;

/**
 * Diese Klasse meldet sich beim Datenverteiler in der im Konstruktor als
 * Parameter mitgelieferten Attributgruppe an. Ob der Wert im Wertebereich
 * liegt, lässt sich dann über die Methode <code>isWertInWertebereich()</code> abfragen.
 */
public class AlternativeProgrammSchaltungDaten extends DaVKommunikation {

	/** DataModel */
	private DataModel m_dataModel;

	/**
	 * Configuration read by subscribe, unsubscribe and evaluation alike.
	 */
	AlternativeProgrammSchaltung m_alternativeProgrammSchaltung;

	/** gefundener Messwert aus der Anforderung */
	long m_wertAttribut = -1;


    /** Datenstatus: 0 Daten vorhanden, -1 keine Daten, -2 keine Quelle */
    private int m_datenVorhanden = -2;

    /**
     * Result of the last evaluated record; false until a record with data arrives, and it keeps
     * its value when later results report no data or no source.
     */
    private boolean m_pruefungOk = false;

	/**
	 * Konstruktor, der eine Verbindung zum Datenverteiler und eine
	 * <code>AlternativeProgrammSchaltung</code> benötigt.
	 * @param connection Verbindung zum Datenverteier
	 * @param alternativeProgrammSchaltung wird ausgewertet
	 */
    public AlternativeProgrammSchaltungDaten(
		final ClientDavConnection connection,
		final AlternativeProgrammSchaltung alternativeProgrammSchaltung) {

		super(connection);

		m_dataModel = m_connection.getDataModel();

		this.m_alternativeProgrammSchaltung = alternativeProgrammSchaltung;

	 }

	/**
	 * The thread is started even when no subscription follows; subscribing only happens when
	 * group, aspect and object are all non-null.
	 */
	public void anmeldeDav() {

		// Starte Thread um parallele Ereignisse abarbeiten zu können
		final Thread th = new Thread(this);
		th.setName(this.getClass().getName());
		th.start();

		// Aktuellste Bereitstellung erfolgen
		if(m_alternativeProgrammSchaltung!=null) {

			AttributeGroup attributGruppe = null;
			Aspect aspekt = null;
			SystemObject objekt = null;

			attributGruppe = m_alternativeProgrammSchaltung.getAttributGruppe();
			aspekt = m_alternativeProgrammSchaltung.getAspekt();
			objekt = m_alternativeProgrammSchaltung.getObjekt();

			if(attributGruppe!=null && aspekt!=null && objekt!=null) {
				anmeldeLeseDaV(objekt.getPid(),attributGruppe.getPid(),aspekt.getPid(), ReceiverRole.receiver());
			}
		}
	}


	public void abmeldeDav() {

		if(m_alternativeProgrammSchaltung!=null) {

			SystemObject attributGruppe = null;
			Aspect aspekt = null;
			SystemObject objekt = null;

			attributGruppe = m_alternativeProgrammSchaltung.getAttributGruppe();
			aspekt = m_alternativeProgrammSchaltung.getAspekt();
			objekt = m_alternativeProgrammSchaltung.getObjekt();

			// Same null guard as in anmeldeDav, so only a subscription that could have been made
			// is cancelled.
			if(attributGruppe!=null && aspekt!=null && objekt!=null) {
				abmeldeLeseDaV(objekt.getPid(),attributGruppe.getPid(),aspekt.getPid());
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public void auswerteAttributgruppen(ResultData[] resultate) {

		for (ResultData result : resultate) {

			// Only results of the configured attribute group are evaluated; the group is non-null
			// here whenever the subscription was made.
			if(result.getDataDescription().getAttributeGroup().getPid().equals(m_alternativeProgrammSchaltung.getAttributGruppe().getPid())) {
				if (result.hasData())   {
					final Data messwerteDatensatz = result.getData();

		            m_datenVorhanden = 0;

		            // If min is greater than max or the path does not end in an integer, decimal
		            // or object reference attribute, the specification is not checkable and the
		            // result becomes false.
		            m_pruefungOk = pruefenMitParametern(messwerteDatensatz, new AlternativeProgrammSchaltungAttributSpezifikation(m_dataModel,
			    			m_alternativeProgrammSchaltung.getAttributGruppe(),
			    			m_alternativeProgrammSchaltung.getAttribut(),
			    			m_alternativeProgrammSchaltung.getWerteBereichVon(),m_alternativeProgrammSchaltung.getWerteBereichBis()));

		        } else if (result.isNoDataAvailable()) {
		            m_datenVorhanden = -1;
		        } else if (result.isNoSourceAvailable()) {
		        	m_datenVorhanden = -2;
		        }
			}
		}
    }

    public boolean isWertInWertebereich() {
    	return m_pruefungOk;
    }

    public int getDatenVorhanden() {
    	return m_datenVorhanden;
    }

    /**
     * Walks the path parts with their types: a field part selects an array, a numeric part selects
     * an element, an attribute part selects a sub item. Example for 'werte.2.wert' with types
     * FELD, 2, ATTRIBUT: werte becomes the current array, element 2 the current data, and at the
     * last part the item wert is read and compared.
     */
    private boolean pruefenMitParametern(Data daten, AlternativeProgrammSchaltungAttributSpezifikation attributSpezifikation) {

    	boolean istImStatus = false;

    	if(!attributSpezifikation.isPfadPruefbar())return istImStatus;

    	String[] pfadTeile = attributSpezifikation.getPfadTeile();
    	int[] pfadTeileTyp = attributSpezifikation.getPfadTeileTyp();


    	Data.Array feldAktuell = null;

    	for (int i=0;i<pfadTeile.length;i++) {

    		if(i==pfadTeile.length-1) {

    	    	long istWert = -1;

    	    	boolean istIndex = pfadTeileTyp[i]!=AlternativeProgrammSchaltungAttributSpezifikation.PFADTEIL_ATTRIBUT
    	    		&& pfadTeileTyp[i]!=AlternativeProgrammSchaltungAttributSpezifikation.PFADTEIL_FELD;
    	    	// An index beyond the actual array length ends the walk with false.
    	    	if(istIndex && pfadTeileTyp[i]>=feldAktuell.getLength()) break;
    	    	Data endpunkt = istIndex ? feldAktuell.getItem(pfadTeileTyp[i]) : daten.getItem(pfadTeile[i]);

				// Attribut ist endpunkt, Wert prüfen
    	    	try {
    	    		// Non-numeric attributes fall back to the id of the referenced object; if both
    	    		// reads fail, istWert stays -1 and is still compared with the range.
    	    		istWert = endpunkt.asUnscaledValue().longValue();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (UnsupportedOperationException e) {
    	    		try {
    	    			SystemObject referenz = endpunkt.asReferenceValue().getSystemObject();
    	    			if(referenz!=null) istWert = referenz.getId();
	    			} catch (UnsupportedOperationException e2) {
	    				e2.printStackTrace();
	    			}
					e.printStackTrace();
				}

				long sollMax = attributSpezifikation.getMax();
				long sollMin = attributSpezifikation.getMin();

	    		System.out.println("AlternativeProgrammSchaltungDaten.pruefenMitParametern() Attributpfad '"+attributSpezifikation.getPfad()+"' Wert -> "+istWert+" min "+sollMin+" max "+sollMax);

	    		// Both bounds are inclusive: with min 10 and max 20 a value of 20 passes.
	    		if(istWert>=sollMin && istWert<=sollMax) istImStatus = true;
    		}

    		if(pfadTeileTyp[i]==AlternativeProgrammSchaltungAttributSpezifikation.PFADTEIL_ATTRIBUT) {
    			daten = daten.getItem(pfadTeile[i]);
    		} else if(pfadTeileTyp[i]==AlternativeProgrammSchaltungAttributSpezifikation.PFADTEIL_FELD) {
    			feldAktuell = daten.getArray(pfadTeile[i]);
    		} else {
    			if(pfadTeileTyp[i]>=feldAktuell.getLength()) {
    				break;
    			} else {
    				daten = feldAktuell.getItem(pfadTeileTyp[i]);
    			}
    		}
    	}
		return istImStatus;
    }

 }
