/*
 * Fetches archived online data for one object, attribute group, aspect and simulation variant over
 * a time span and returns it as a vector of ResultData. frageArchivSync checks the pids and the
 * attribute group against the object's type, parses the two times and builds one
 * ArchiveDataSpecification. It then calls anfrageDerArchivdaten, which sends the request, reads
 * every returned stream and appends the data records to the shared field m_rdatas. That field is
 * reset at the start of each call, so concurrent calls on one instance write into the same vector.
 */
package de.aldenor.ste.sdn.dg.libDaV;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataState;
import de.aldenor.dav.daf.main.ResultData;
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
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.sys.funclib.debug.Debug;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ArchivAnfrage {

	/**
	 * Referenz auf Debug-Logger
	 */
	private static final Debug m_debug = Debug.getLogger();

	/**
	 * Holds the records of the most recent frageArchivSync call; it is package-visible, and null
	 * after a call that fails.
	 */
	Vector<ResultData> m_rdatas = null;
	private ClientDavInterface m_connection;
	/**
	 * Assigned in frageArchivSync just before anfrageDerArchivdaten runs, which reads it, so that
	 * order must be kept.
	 */
	private ArchiveRequestManager _archiveRequestManager;
    private DataModel m_dataModel = null;

	public ArchivAnfrage(ClientDavInterface connection) {
		m_connection = connection;
		m_dataModel = m_connection.getDataModel();
	}

	/**
	 * Start and stop times must match "dd.MM.yyyy HH:mm:ss" and are read in the default time zone.
	 * A null simulation variant becomes -1. Returns null if the object, attribute group or aspect is
	 * not found, if its type lacks the attribute group, if a time cannot be parsed or if the request
	 * fails. Otherwise returns the collected records.
	 */
	public Vector<ResultData> frageArchivSync(final String m_objPid,
			final String m_atgPid, final String m_aspPid,
			Short m_sv, final String m_sStartTime, final String m_sStopTime) {
		// Cleared first so every early return hands back null rather than the previous call's
		// records.
		m_rdatas = null;

		SystemObject systemObject = m_dataModel.getObject(m_objPid);
		AttributeGroup atg = m_connection.getDataModel().getAttributeGroup(m_atgPid);
		Aspect asp = m_connection.getDataModel().getAspect(m_aspPid);
		// -1 is the same default variant that DavInfoKonsument stores for a null variant.
		if (m_sv == null) {
			m_sv = (short) -1;
		}

		if (systemObject == null || atg == null || asp == null) {
			// The missing parts are appended without separators, so a missing object and aspect
			// give "unbekanntes Objekt objPid=XaspPid=Z".
			String msg = "unbekanntes Objekt "
					+ (systemObject == null ? "objPid=" + m_objPid : "")
					+ (atg == null ? "atgPid=" + m_atgPid : "")
					+ (asp == null ? "aspPid=" + m_aspPid : "");
			MyLogger.logln("ERROR", msg);
			System.err.println(msg);
			Boolean ok = false;
			return m_rdatas;
		}

		// Pruefen, ob atg für das Objekt definiert ist.
		boolean contains = false;
		// Linear search of the object type's attribute groups using equals; a group only reachable
		// another way is rejected.
		Iterator<AttributeGroup> dieAtg = systemObject.getType()
				.getAttributeGroups().iterator();
		while (dieAtg.hasNext()) {
			AttributeGroup attributeGroup = dieAtg.next();
			if (attributeGroup.equals(atg)) {
				contains = true;
				break;
			}
		}
		if (!contains) {
			String msg = "atg:" + m_atgPid + " passt nicht zu Objekt "
					+ m_objPid;
			MyLogger.logln("ERROR", msg);
			System.err.println(msg);
			return m_rdatas;
		}

		Boolean result = false;
		DataDescription dd = null;
		dd = new DataDescription(atg, asp, m_sv);

		// die Ausgangszeit in eine Long-Zahl Umformen
		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"dd.MM.yyyy HH:mm:ss");
		Long t1 = null;
		Long t2 = null;
		try {
			// A string not matching the pattern throws ParseException and the method returns null;
			// SimpleDateFormat is lenient by default, so a field out of range such as day 32 rolls
			// over instead of failing.
			t1 = dateFormatter.parse(m_sStartTime).getTime();
			t2 = dateFormatter.parse(m_sStopTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return m_rdatas;
		}

		// Fixed request settings: low priority, data-time based, non-cyclic time span, online data
		// only, sorted by data time.
		ArchiveQueryPriority priority = ArchiveQueryPriority.LOW;
		TimingType timingType = TimingType.DATA_TIME;
		boolean cyclic = false;
		ArchiveDataKind kind = ArchiveDataKind.ONLINE;
		ArchiveDataKindCombination combination = new ArchiveDataKindCombination(
				kind);
		ArchiveOrder order = ArchiveOrder.BY_DATA_TIME;
		ArchiveRequestOption option = ArchiveRequestOption.NORMAL;

		_archiveRequestManager = m_connection.getArchive();
		ArchiveTimeSpecification timeSpec = new ArchiveTimeSpecification(
				timingType, cyclic, t1, t2);

		List<ArchiveDataSpecification> queryList = new LinkedList<ArchiveDataSpecification>();

		final ArchiveDataSpecification archiveRequest = new ArchiveDataSpecification(
				timeSpec, combination, order, option, dd, systemObject);
		// The list carries exactly one specification, so at most one object's data is requested
		// per call.
		queryList.add(archiveRequest);

		// Exceptions from the request are printed, not rethrown. The caller then gets null
		// instead of a partial list.
		try {
			// The returned flag is not used for the result; callers get m_rdatas, which stays null
			// unless the request succeeded.
			result = this.anfrageDerArchivdaten(priority, queryList);
		} catch (Exception ex) {
			// The interrupt is swallowed here, so the thread's interrupt flag is set again for
			// code further up the stack.
			if (ex instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			ex.printStackTrace();
			m_rdatas = null;
			result = false;
		}
		return m_rdatas;
	}

	private Boolean anfrageDerArchivdaten(ArchiveQueryPriority priority,
			List<ArchiveDataSpecification> queryList)
			throws InterruptedException, IOException {

		Boolean result = false;

		ArchiveDataQueryResult queryResult = _archiveRequestManager.request(
				priority, queryList);

		m_debug.finer(
				"vor ArchivAnfrage queryResult.isRequestSuccessful()");
		// The requests' outcome decides between collecting streams and logging the error message.
		Boolean requestSuccessful = queryResult.isRequestSuccessful();
		m_debug.finer(
				"queryResult.isRequestSuccessful()=" + requestSuccessful);

		if (requestSuccessful) {

			ArchiveDataStream[] streamArray = queryResult.getStreams();

			MyLogger.logln("INFO",
					"Archivanfrage konnte erfolgreich bearbeitet werden. "
							+ streamArray.length);
			// Ergebnisvektor anlegen
			if (m_rdatas == null)
				m_rdatas = new Vector<ResultData>();

			// Auswerten und Ergebnisse aufbereiten
			for (int i = 0; i < streamArray.length; i++) {

				ArchiveDataStream ads = streamArray[i];
				// Reads records until take returns null, which ends the stream; records whose data
				// type is not DataState.DATA are skipped.
				ArchiveData arch = ads.take();

				while (arch != null) {
					if (arch.getDataType().equals(DataState.DATA)) {
						ResultData rx = null;
						// Each kept record becomes a ResultData built from its object, data
						// description, data time and data.
						rx = new ResultData(arch.getObject(), arch
								.getDataDescription(), arch.getDataTime(), arch
								.getData());
						m_rdatas.add(rx);
					}
					arch = ads.take();
				}
				// Logged once per stream with the running total over all streams read so far.
				MyLogger.logln("INFO", "Archivanfrage beendet: "
						+ m_rdatas.size());
			}
		} else {
			// m_rdatas is not touched on failure, so the caller gets null.
			MyLogger.logln("ERROR", "Archivanfrage fehlgeschlagen."
					+ queryResult.getErrorMessage());
			result = false;
		}
		return result;
	}
}
