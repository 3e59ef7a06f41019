package de.aldenor.ste.sdn.lib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataState;
import de.aldenor.dav.daf.main.archive.ArchiveData;
import de.aldenor.dav.daf.main.archive.ArchiveDataKind;
import de.aldenor.dav.daf.main.archive.ArchiveDataKindCombination;
import de.aldenor.dav.daf.main.archive.ArchiveDataQueryResult;
import de.aldenor.dav.daf.main.archive.ArchiveDataSpecification;
import de.aldenor.dav.daf.main.archive.ArchiveDataStream;
import de.aldenor.dav.daf.main.archive.ArchiveOrder;
import de.aldenor.dav.daf.main.archive.ArchiveQueryPriority;
import de.aldenor.dav.daf.main.archive.ArchiveRequestManager;
import de.aldenor.dav.daf.main.archive.ArchiveRequestOption;
import de.aldenor.dav.daf.main.archive.ArchiveTimeSpecification;
import de.aldenor.dav.daf.main.archive.TimingType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Klasse zum Abrufen von Daten aus dem Archiv für ein Objekt
 */
public class ZugriffAufArchiv {


	/** Debug-Logger */
	private static Debug m_debug;

	/** Verbindung zum Datenverteiler */
	private static ClientDavInterface m_connection;

	/** Datenmodell */
	private DataModel m_dataModel = null;

	/** RequestManager für Archivanfragen */
	private ArchiveRequestManager _archiveRequestManager;

	/**
	 * Result buffer of the last query. datenFuerEinObjektHolen clears and returns this same
	 * Vector, so a Vector returned earlier is emptied by the next query unless datenSpeicherLeeren
	 * has replaced the buffer in between.
	 */
	private Vector<ArchiveData> m_resultInput;


	/**
	 * Konstruktor
	 * @param connection Verbindung zum Datenverteiler
	 */
	public ZugriffAufArchiv(final ClientDavInterface connection){

		// The logger and connection are static, so every new instance replaces them for all
		// instances.
		m_debug = Debug.getLogger();

		m_connection = connection;
		m_dataModel = m_connection.getDataModel();

		this.m_resultInput = new Vector<ArchiveData>();
	}

	/**
	 * Diese Methode ruft Archivdaten der beobachtenden Attributgruppe ab.
	 * @param obj  Objekt für den Zugriff
	 * @param dd  Datenbeschreibung
	 * @param anfang Anfangszeit
	 * @param ende  Endezeit
	 * @return Daten
	 */

	public Vector<ArchiveData> datenFuerEinObjektHolen(final SystemObject obj, final DataDescription dd, final Date anfang, final Date ende){
		// Uses the NORMAL request option.
		return datenFuerEinObjektHolen(obj, dd, anfang, ende, ArchiveRequestOption.NORMAL);
	}

	/**
	 * Diese Methode ruft Archivdaten der beobachtenden Attributgruppe ab.
	 * @param obj Objekt
	 * @param dd Datenbeschreibung
	 * @param anfang Anfangszeit
	 * @param ende Endezeit
	 * @param anfrageTyp Art der Archivanfrage (NORMAL, DELTA, ANTIDELTA oder AOA)
	 * @return Daten
	 */
	
	public Vector<ArchiveData> datenFuerEinObjektHolen(final SystemObject obj,
			final DataDescription dd, final Date anfang,
			final Date ende, final ArchiveRequestOption anfrageTyp){

		// Queries run at low priority, and the time range refers to data time, not archive time.
		final ArchiveQueryPriority prioritaet=ArchiveQueryPriority.LOW; 
		final TimingType timingType=TimingType.DATA_TIME;

		final boolean useEndTime=false;

		//Löschen der alten Ergebnisse
		this.m_resultInput.clear();
		// An object with id 0 yields an empty result without asking the archive.
		if(obj.getId()==0){
			m_debug.info("Kein Objekt vorhanden ");
			return this.m_resultInput;
		}

		final long beginzeit = anfang.getTime();
		m_debug.fine("AZ :"+anfang.toString());
		final long endzeit = ende.getTime();
		m_debug.fine("EZ :"+ende.toString());

		//Bestimmt, welche Daten bei einer Archivanfrage berücksichtigt werden
		final ArchiveDataKindCombination kindCombi=new ArchiveDataKindCombination(ArchiveDataKind.ONLINE);

		//Bestimmt die Reihenfolge der zu empfangenen Daten
		final ArchiveOrder order=ArchiveOrder.BY_DATA_TIME;
		//Parameter: BY_DATA_TIME: Datenzeit
		//BY_RECEIVE_TIME: Empfangszeit


		final ArchiveRequestOption option= anfrageTyp; //NORMAL, DELTA, ANTIDELTA oder AOA


		_archiveRequestManager=m_connection.getArchive();

		// hier wird nun ein Zeitbereich festgelegt, für den die Daten gesucht werden sollen

		final ArchiveTimeSpecification timeSpec=new ArchiveTimeSpecification(timingType,useEndTime,beginzeit,endzeit);

		// Anfragen werden als Liste übergeben, eine Anfrage pro dd/obj Kombination
		// sollen mehr als eine dd/obj Kombinationen angefragt werden so ist die Reihenfolge in der Liste
		// die Reihenfolge in der die Daten empfangen werden.

		final List <ArchiveDataSpecification>list=new LinkedList<ArchiveDataSpecification>();

		list.add(new ArchiveDataSpecification(timeSpec,kindCombi,order,option, dd, obj));	
		ArchiveDataQueryResult archResult;	

		// Only one specification is passed, so at most one stream is expected. Waiting for the
		// result may throw InterruptedException, which is caught below and leaves whatever was
		// collected so far.
		archResult=_archiveRequestManager.request(prioritaet, list);

		//prüft, ob die Anfrage erfolgreich bearbeitet wurde
		try {

			if (archResult.isRequestSuccessful()==true){

				m_debug.fine("Archivanfrage konnte erfolgreich bearbeitet werden.");
				ArchiveDataStream[] archiveDataStreamArr;
				archiveDataStreamArr = archResult.getStreams();

				try {

					// An error in one stream is logged and the loop moves on to the next stream.
					// Records already taken stay in the result.
					for (int i = 0; i < archiveDataStreamArr.length; i++) {
						try {
							final ArchiveDataStream archiveDataStream=archiveDataStreamArr[i];
							ArchiveData archiveDatum;
							// take() holt die Daten aus dem Stream, bis keine weiteren Daten mehr vorhanden sind
							for(archiveDatum=archiveDataStream.take();archiveDatum!=null;archiveDatum=archiveDataStream.take()){

								// Only records with real data are kept. Records in any other state
								// are skipped.
								if (archiveDatum.getDataType().equals(DataState.DATA)){	 

									this.m_resultInput.add(archiveDatum);

								}
								if (archiveDatum.getData()!=null){

									final Date obDat=new Date();
									obDat.setTime(archiveDatum.getDataTime());

								}
							}
							// The count covers all streams read so far, not just this one.
							m_debug.fine("Archivanfrage Anzahl Datensätze "+this.m_resultInput.size());

						// Behandeln der Exceptions
						} catch (InterruptedException e) {
							m_debug.error(e.getMessage());
						} catch (IOException e) {
							m_debug.error(e.getMessage());
						}finally{
							m_debug.fine("Keine weiteren Archivdatensätze für diese Datenidentifikation.");
						}
					}
					m_debug.fine("Alle Datenidentifikationen abgearbeitet. Keine weiteren Daten vorhanden.");

				} catch (Exception e) {
					m_debug.error(e.getMessage());
				}
			} else {
				// A failed request is only logged, and the caller receives an empty Vector.
				m_debug.info("Eine Archivanfrage konnte nicht bearbeitet werden, Fehler: "+ archResult.getErrorMessage());
			}
		} catch (InterruptedException e) {
			m_debug.warning(e.getMessage());
		}

		return this.m_resultInput;
	}

	/**
	 * Replaces the buffer instead of clearing it, so a Vector already handed to a caller keeps its
	 * contents.
	 */
	public void datenSpeicherLeeren(){
		this.m_resultInput = new Vector<ArchiveData>();
	}
}
