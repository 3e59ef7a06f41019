/*
 * Keeps an object, data description, data time, data and data state. The four-argument constructor
 * sets DATA or NO_DATA by whether data is null, and hasData checks only the data.
 */
package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Stand-in (stubs/): a data set of one object under a data description at a data time. */
public class ResultData {
	private final SystemObject m_objekt;
	private final DataDescription m_dd;
	private final long m_zeit;
	private final Data m_daten;
	private final DataState m_zustand;

	public ResultData(SystemObject objekt, DataDescription dd, long zeit, Data daten) {
		this(objekt, dd, zeit, daten, daten != null ? DataState.DATA : DataState.NO_DATA);
	}

	public ResultData(SystemObject objekt, DataDescription dd, long zeit, Data daten, DataState zustand) {
		m_objekt = objekt;
		m_dd = dd;
		m_zeit = zeit;
		m_daten = daten;
		m_zustand = zustand;
	}

	public SystemObject getObject() {
		return m_objekt;
	}

	public DataDescription getDataDescription() {
		return m_dd;
	}

	public long getDataTime() {
		return m_zeit;
	}

	public Data getData() {
		return m_daten;
	}

	public boolean hasData() {
		return m_daten != null;
	}

	public DataState getDataState() {
		return m_zustand;
	}

	public boolean isNoDataAvailable() {
		return m_zustand == DataState.NO_DATA;
	}

	public boolean isNoSourceAvailable() {
		return m_zustand == DataState.NO_SOURCE;
	}

	public boolean isSourceAvailable() {
		return m_zustand != DataState.NO_SOURCE;
	}

	/** One line: object, attribute group, aspect, time and values. */
	@Override
	public String toString() {
		return (m_objekt == null ? "-" : m_objekt.getPid()) + " " + m_dd + " "
				+ new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(m_zeit)) + " "
				+ (m_daten == null ? "(" + m_zustand + ")" : m_daten.toString());
	}
}
