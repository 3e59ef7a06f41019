package de.aldenor.sys.funclib.dambach.parameter;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

/** Stand-in for the function library's parameter reader (stubs/): the current parameter of an object. */
public class ParameterEmpfaenger {
	private static final long WARTEZEIT = 5000;
	private final ClientDavInterface m_verbindung;
	private final SystemObject m_objekt;
	private final DataDescription m_dd;

	public ParameterEmpfaenger(ClientDavInterface verbindung, SystemObject objekt, DataDescription dd) {
		m_verbindung = verbindung;
		m_objekt = objekt;
		m_dd = dd;
	}

	/** The parameter attribute group, read under asp.parameterSoll; the content's group names what it holds. */
	public ParameterEmpfaenger(ClientDavInterface verbindung, SystemObject objekt, String parameterAtg, String inhaltAtg) {
		this(verbindung, objekt, new DataDescription(verbindung.getDataModel().getAttributeGroup(parameterAtg),
				verbindung.getDataModel().getAspect("asp.parameterSoll")));
	}

	/** The current parameter, or null when none arrives in time. */
	public ResultData getData() {
		ResultData daten = m_verbindung.getData(m_objekt, m_dd, WARTEZEIT);
		return daten.hasData() ? daten : null;
	}
}
