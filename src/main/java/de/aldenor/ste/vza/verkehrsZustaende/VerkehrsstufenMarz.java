package de.aldenor.ste.vza.verkehrsZustaende;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.StauindikatorDaten;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Vector;

/**
 * Verkehrsstufe nach MARZ für einen Messquerschnitt und ein Parameterverfahren. Aus der
 * Geschwindigkeit VKfz der Kurzzeitdaten und den Grenzen v1 > v2 > v3 der Parameter (Attributgruppe
 * des Verfahrens am NBA-Messquerschnitt) wird die Störfallsituation bestimmt: freier Verkehr, dichter
 * Verkehr, zähfließender Verkehr oder Stau. Sie wird unter atg.störfallZustand mit dem Aspekt zum
 * Versenden publiziert; die Zugehörigkeiten der Stufe zu Stau/nicht Stau aus den Parametern ergeben
 * den Stauindikator.
 */
public class VerkehrsstufenMarz implements ClientReceiverInterface, ClientSenderInterface, Runnable {

	/** Situationen von atg.störfallZustand */
	private static final int SITUATION_KEINE_AUSSAGE = 1;

	private static final int SITUATION_FREIER_VERKEHR = 2;

	private static final int SITUATION_DICHTER_VERKEHR = 4;

	private static final int SITUATION_ZAEHFLIESSENDER_VERKEHR = 5;

	private static final int SITUATION_STAU = 7;

	private static Debug _debug;

	private static ClientDavConnection _connection;

	private DataModel _dataModel;

	/**
	 * Der Messquerschnitt, für den die Verkehrsstufe ermittelt wird.
	 */
	private SystemObject _objekt;

	private AttributeGroup _atgVerkehrsDatenKurzZeitMq;

	private AttributeGroup _atgParameter;

	private AttributeGroup _atgStoerfallZustand;

	/**
	 * Aspekt, unter dem die Verkehrsstufe versendet wird; null: kein Versand
	 */
	private Aspect _aspVersenden;

	private ResultData _parameter;

	private boolean _ergebnisWeiterverwenden;

	private StauindikatorDaten _stauindikator;

	private Vector<ResultData> _datenInput = new Vector<ResultData>();

	private Vector<Object> _tasks;

	/**
	 * @param objekt Messquerschnitt
	 * @param parameterName Attributgruppe der Parameter des Verfahrens
	 * @param ergebnisWeiterverwenden geht der Stauindikator in die Zusammenfassung ein
	 * @param aspVersenden Aspekt, unter dem die Verkehrsstufe versendet wird (leer: kein Versand)
	 * @param tasks Warteschlange, in der die Bearbeitung eingereiht wird
	 */
	public VerkehrsstufenMarz(SystemObject objekt, String parameterName, boolean ergebnisWeiterverwenden, String aspVersenden,
			Vector<Object> tasks) {
		_debug = Debug.getLogger();
		_connection = VerkehrsZustaende.get_connection();
		_dataModel = _connection.getDataModel();
		_objekt = objekt;
		_ergebnisWeiterverwenden = ergebnisWeiterverwenden;
		_tasks = tasks;

		_atgVerkehrsDatenKurzZeitMq = _dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq");
		_atgParameter = _dataModel.getAttributeGroup(parameterName);
		_atgStoerfallZustand = _dataModel.getAttributeGroup("atg.störfallZustand");
		if (aspVersenden != null && aspVersenden.length() > 0) {
			_aspVersenden = _dataModel.getAspect(aspVersenden);
		}

		_stauindikator = new StauindikatorDaten();

		if (_aspVersenden != null) {
			try {
				_connection.subscribeSender(this, _objekt, new DataDescription(_atgStoerfallZustand, _aspVersenden),
						SenderRole.source());
			} catch (OneSubscriptionPerSendData e) {
				_debug.finest("OneSubscriptionPerSendData " + e.getMessage());
			}
		}

		SystemObject objektNba = VerkehrsZustaende.getObjektNbaMq(objekt.getPid());
		// Ohne NBA-Messquerschnitt gibt es keine Parameter und damit keine Verkehrsstufe.
		if (objektNba != null) {
			empfängerAnmeldenObjekt(objektNba, _atgParameter, _dataModel.getAspect("asp.parameterSoll"));
		}
		empfängerAnmeldenObjekt(_objekt, _atgVerkehrsDatenKurzZeitMq, _dataModel.getAspect("asp.analyse"));
	}

	private void empfängerAnmeldenObjekt(SystemObject object, AttributeGroup group, Aspect aspect) {
		_debug.fine("DatenAnmeldenObjekt " + group + " " + aspect + " für " + object);
		try {
			_connection.subscribeReceiver(this, object, new DataDescription(group, aspect), ReceiveOptions.normal(),
					ReceiverRole.receiver());
		} catch (DataNotSubscribedException e) {
			_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}
	}

	@Override
	public void update(ResultData[] datas) {
		synchronized (_datenInput) {
			for (int i = 0; i < datas.length; i++) {
				_datenInput.add(datas[i]);
			}
		}
		synchronized (_tasks) {
			_tasks.add(this);
			_tasks.notify();
		}
	}

	@Override
	public void run() {
		while (true) {
			ResultData data = null;
			synchronized (_datenInput) {
				if (_datenInput.size() > 0) {
					data = _datenInput.remove(0);
				}
			}
			if (data == null) {
				return;
			}
			if (data.getDataDescription().getAttributeGroup().equals(_atgParameter)) {
				_parameter = data;
			}
			if (data.getDataDescription().getAttributeGroup().equals(_atgVerkehrsDatenKurzZeitMq)) {
				verkehrsstufeBestimmen(data);
			}
		}
	}

	/**
	 * Bestimmt Situation und Stauindikator aus den Kurzzeitdaten; ohne Parameter geschieht nichts.
	 */
	private void verkehrsstufeBestimmen(ResultData data) {
		if (_parameter == null || _parameter.getData() == null) {
			return;
		}
		Data parameter = _parameter.getData();
		Data inhalt = data.getData();

		int situation = SITUATION_KEINE_AUSSAGE;
		float guete = 0;
		String zugehoerigkeit = null;
		if (inhalt != null && inhalt.getItem("VKfz").getScaledValue("Wert").isNumber()) {
			int vKfz = inhalt.getItem("VKfz").getUnscaledValue("Wert").intValue();
			if (inhalt.getItem("VKfz").getItem("Güte").getScaledValue("Index").isNumber()) {
				guete = inhalt.getItem("VKfz").getItem("Güte").getScaledValue("Index").floatValue();
			}
			// Beispiel: v1 80, v2 60, v3 30 -> 90 frei, 70 dicht, 40 zähfließend, 20 Stau
			if (vKfz >= parameter.getUnscaledValue("v1").intValue()) {
				situation = SITUATION_FREIER_VERKEHR;
				zugehoerigkeit = "frei";
			} else if (vKfz >= parameter.getUnscaledValue("v2").intValue()) {
				situation = SITUATION_DICHTER_VERKEHR;
				zugehoerigkeit = "dicht";
			} else if (vKfz >= parameter.getUnscaledValue("v3").intValue()) {
				situation = SITUATION_ZAEHFLIESSENDER_VERKEHR;
				zugehoerigkeit = "zähfließend";
			} else {
				situation = SITUATION_STAU;
				zugehoerigkeit = "stau";
			}
		}

		if (zugehoerigkeit == null) {
			// keine Aussage: der Indikator trägt nichts bei
			_stauindikator.init();
		} else {
			_stauindikator.setArt("MARZ");
			_stauindikator.setPid(_parameter.getObject().getPid());
			_stauindikator.setVertrauenswürdigkeitStau(parameter.getItem("Stau").getScaledValue("Vertrauenswürdigkeit").floatValue());
			_stauindikator.setVertrauenswürdigkeitNichtStau(parameter.getItem("keinStau").getScaledValue("Vertrauenswürdigkeit").floatValue());
			_stauindikator.setZugehörigkeitStau(parameter.getItem("Stau").getScaledValue(zugehoerigkeit).floatValue());
			_stauindikator.setZugehörigkeitNichtStau(parameter.getItem("keinStau").getScaledValue(zugehoerigkeit).floatValue());
			_stauindikator.setGüteStau(guete);
			_stauindikator.setGüteNichtStau(guete);
		}

		if (_aspVersenden != null) {
			Data zustand = _connection.createData(_atgStoerfallZustand);
			zustand.getUnscaledValue("Situation").set(situation);
			zustand.getItem("Güte").getScaledValue("Index").set(guete);
			try {
				_connection.sendData(new ResultData(_objekt, new DataDescription(_atgStoerfallZustand, _aspVersenden),
						data.getDataTime(), zustand));
			} catch (DataNotSubscribedException e) {
				_debug.error("Daten nicht zum Senden angemeldet " + e.getMessage());
			} catch (SendSubscriptionNotConfirmed e) {
				_debug.error("Sendeanmeldung nicht bestätigt " + e.getMessage());
			}
		}
	}

	/**
	 * Stauindikator aus der zuletzt bestimmten Verkehrsstufe
	 */
	public StauindikatorDaten getStauindikator() {
		return _stauindikator;
	}

	/**
	 * @return true, wenn der Stauindikator in die Zusammenfassung eingehen soll
	 */
	public boolean isErgebnisWeiterverwenden() {
		return _ergebnisWeiterverwenden;
	}

	/**
	 * Sendesteuerung wird nicht ausgewertet.
	 */
	@Override
	public void dataRequest(SystemObject object, DataDescription description, byte requestFlag) {
	}

	@Override
	public boolean isRequestSupported(SystemObject object, DataDescription description) {
		return false;
	}
}
