/*
 * Computes, for one measuring cross-section, a congestion indicator and the section's density,
 * smoothed density forecast and forecast speed, using short-term traffic data and parameters
 * received over the data distributor connection. The constructor subscribes to the cross-section's
 * data and, when a responsible NBA object exists, to its algorithm parameters and
 * fundamental-diagram selection. update() only queues incoming records and puts this object on the
 * shared task list; run() drains the queue. Parameter records are stored, and each measurement
 * passes through the stability check, density, density forecast and speed in that order. The
 * forecast state carried between intervals lives in SpeicherPrognose, and the fundamental-diagram
 * values and latest parameter set are shared state read by later measurements.
 */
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
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.FundamentaldiagrammDaten;
import de.aldenor.ste.vza.lib.StauindikatorDaten;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.ste.vza.lib.VerkehrszustandDaten;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.List;
import java.util.Vector;

/**
 * Each instance serves one cross-section; the receiver side only fills _datenInput and the
 * Runnable side empties it, so receipt and computation are decoupled through that queue.
 */
public class VerkehrszustandStreckenAbschnitt implements ClientReceiverInterface, ClientSenderInterface,
        Runnable {

	private static Debug _debug;

	private static ClientDavConnection _connection;

	private DataModel _dataModel;

	/**
	 * Der Messquerschnitt, für den der Verkehrszustand ermittelt wird.
	 */
	private SystemObject _objekt;

	/**
	 * Das für {@link #_objekt} verantwortliche NBA-Objekt, wenn es existiert.
	 */
	private SystemObject _objektNba;

	/**
	 * Das laufende Objekt, auf dem der Messquerschnitt liegt.
	 */
	private SystemObject _objektSts;

	/**
	 * Latest algorithm-2 parameter record; null until the first one arrives, and while null the
	 * stability and speed steps return without changing their results.
	 */
	private ResultData _parameterAlgorithmus2;

	/**
	 * FIFO queue of received records, also used as the lock guarding it between update() and
	 * updateVerarbeiten().
	 */
	private Vector<ResultData> _datenInput;

	private AttributeGroup _atgVerkehrsDatenKurzZeitMq;

	private AttributeGroup _atgVerkehrsDatenKurzZeitTrendExtraPolationMq;

	private AttributeGroup _atgFundamentalDiagramm;

	private AttributeGroup _atgParameterVerkehrszustandAlgorithmus2;

	private Aspect _aspAnalyse;

	private Aspect _aspPrognoseNormal;

	private Aspect _aspParameterSoll;

	private FundamentaldiagrammDaten _fundamentaldiagrammDaten;

	private StauindikatorDaten _stauindikator;

	private VerkehrszustandDaten _verkehrszustandDaten;

	private StrassenTeilSegment _sts;

	/**
	 * Starts true and is only changed by a stability check that has parameters, f1 other than -1
	 * and a positive VKfz, so until then density is taken from KKfz.
	 */
	private boolean _verkehrsflussStabil = true;

	/**
	 * Shared task list owned by the caller; update() appends this instance and wakes one thread
	 * waiting on the list's monitor.
	 */
	private java.util.Vector<Object> _tasks;

	/**
	 * Carries smoothed density and trend into the next interval; a wertZ of -1 means no history,
	 * so the next forecast starts from the new density.
	 */
	private SpeicherPrognose _vorigesIntervall = null;

	public VerkehrszustandStreckenAbschnitt(final SystemObject objekt,
			Vector<Object> tasks) {
		_debug = Debug.getLogger();
		_connection = VerkehrsZustaende.get_connection();
		_dataModel = _connection.getDataModel();
		_objekt = objekt;
		_tasks = tasks;

		_atgVerkehrsDatenKurzZeitMq = _dataModel
				.getAttributeGroup("atg.verkehrsDatenKurzZeitMq");
		_atgVerkehrsDatenKurzZeitTrendExtraPolationMq = _dataModel
				.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq");
		_atgFundamentalDiagramm = _dataModel.getAttributeGroup("atg.nbaFundamentaldiagrammAuswahl");
		_atgParameterVerkehrszustandAlgorithmus2 = _dataModel
				.getAttributeGroup("atg.nbaParameterVerkehrszustandAlgorithmus2");

		_aspAnalyse = _dataModel.getAspect("asp.analyse");
		_aspParameterSoll = _dataModel.getAspect("asp.parameterSoll");
		_aspPrognoseNormal = _dataModel.getAspect("asp.prognoseNormal");

		// The forecast store must be reset before subscribing, because the first measurement reads
		// wertZ = -1 to detect that there is no earlier interval.
		_vorigesIntervall = new SpeicherPrognose();
		_vorigesIntervall.resetDeltaZ();
		_vorigesIntervall.initZP();
		_vorigesIntervall.initParameter();

		// Created before the subscriptions below, since update() may be invoked as soon as a
		// receiver is registered and it locks and appends to this vector.
		_datenInput = new Vector<ResultData>();

		_stauindikator = new StauindikatorDaten();
		_verkehrszustandDaten = new VerkehrszustandDaten();
		_verkehrszustandDaten.setPidMq(_objekt.getPid());
		_fundamentaldiagrammDaten = new FundamentaldiagrammDaten();

		// _sts must be set before bestimmeSts, which queries it for the segments of the line
		// object.
		_sts = VerkehrsZustaende.libStraßenTeilSegmente();
		_objektSts = bestimmeSts(objekt);

		empfängerAnmeldenObjekt(this, _objekt, _atgVerkehrsDatenKurzZeitMq, _aspAnalyse);
		empfängerAnmeldenObjekt(this, _objekt, _atgVerkehrsDatenKurzZeitTrendExtraPolationMq,
				_aspPrognoseNormal);

		_objektNba = VerkehrsZustaende.getObjektNbaMq(objekt.getPid());

		// Without an NBA object no parameters or fundamental diagram ever arrive, so stability and
		// speed stay at their initial values and the unstable density formula sees zeros.
		if(_objektNba != null)
		{
			try
			{
				empfängerAnmeldenObjekt(this, _objektNba, _atgParameterVerkehrszustandAlgorithmus2, _aspParameterSoll);
				empfängerAnmeldenObjekt(this, _objektNba, _atgFundamentalDiagramm, _aspParameterSoll);
			}
			catch(RuntimeException e)
			{
				// A failed parameter subscription is only printed; construction continues with
				// measurement subscriptions already in place.
				e.printStackTrace();
			}

		}
	}

	@Override
	public void run() {
		updateVerarbeiten();
	}

	/**
	 * Diese Methode durchläuft eine Schleife, bis alle Daten verarbeitet sind.
	 * Die Daten werden aus #_datenInput geholt
	 */
	private void updateVerarbeiten() {
		// Loops until the queue is empty, so several queued task entries for this object are
		// harmless: later runs find nothing and return at once.
		while (true) {
			ResultData data = null;
			synchronized (_datenInput) {
				if (_datenInput.size() > 0) {
					// Only the removal is done under the lock, so update() is not blocked while
					// the computation below runs.
					data = _datenInput.remove(0);
				}
			}

			if (data == null) {
				return;
			}

			if (data.getDataDescription().getAttributeGroup().equals(_atgVerkehrsDatenKurzZeitMq)) {
				if (data.hasData()) {
					// The order matters: stability sets _verkehrsflussStabil, which chooses the
					// density formula, and the forecast reads the density just stored.
					stabilitätVerkehrsablauf(data, _parameterAlgorithmus2, _fundamentaldiagrammDaten);
					abschnittsbezogeneVerkehrsdichte(data, _fundamentaldiagrammDaten,
							_verkehrszustandDaten);
					// Passing null selects the built-in smoothing factors 0.25 and 0.15 rather
					// than values from the parameter record.
					abschnittsbezogeneVerkehrsdichteTrendPrognose(null, _vorigesIntervall,
							_verkehrszustandDaten);
					//Geschwindigkeit muß immer nach der Dichteprognose aufgerufen werden (verwendet die prognostizierte Dichte)
					abschnittsbezogeneGeschwindigkeit(_parameterAlgorithmus2, _fundamentaldiagrammDaten, _verkehrszustandDaten);
				}
				else
				{
					// A record without data resets both result objects rather than keeping values
					// from the previous interval.
					_stauindikator.init();
					_verkehrszustandDaten.init();
				}
			}

			if (data.getDataDescription().getAttributeGroup().equals(_atgVerkehrsDatenKurzZeitTrendExtraPolationMq)) {
				if (data.hasData()) {
				}
			}

			if (data.getDataDescription().getAttributeGroup().equals(_atgParameterVerkehrszustandAlgorithmus2)) {
				// Parameters are only stored; they apply to measurements processed after this
				// record in queue order.
				_parameterAlgorithmus2 = data;
			}


			if (data.getDataDescription().getAttributeGroup().equals(_atgFundamentalDiagramm)) {
				fundamentaldiagrammDatenÜbernehmen(data, _fundamentaldiagrammDaten);
			}
		}
	}

	/**
	 * Meldet die Datenidentifikation (<code>atg</code>, <code>asp</code>) für
	 * ein Objekt an.
	 *
	 * @param cri
	 *              Schnittstelle für Eintreffen der Daten
	 * @param object
	 *              betroffenes {@link SystemObject}
	 * @param group
	 *              Datenidentifikation Attributgruppe
	 * @param aspect
	 *              Datenidentifikation Aspect
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface cri, SystemObject object,
			AttributeGroup group, Aspect aspect) {

		// Returns false instead of throwing when the connection rejects the subscription with
		// DataNotSubscribedException; the error is logged.
		boolean angemeldet = false;
		_debug.fine("DatenAnmeldenObjekt " + group + " " + aspect + " für " + object);
		try {
			DataDescription description = new DataDescription(group, aspect);
			_connection.subscribeReceiver(cri, object, description, ReceiveOptions.normal(),
					ReceiverRole.receiver());
			angemeldet = true;
		} catch (DataNotSubscribedException e) {
			_debug.error("Daten nicht zum Empfangen angemeldet " + e.getMessage());
		}

		return angemeldet;
	}

	/**
	 * Meldet die Datenidentifikation (<code>atg</code>, <code>asp</code>) für
	 * ein Objekt an, um als Sender neue Daten zu publizieren
	 *
	 * @param csi
	 *              Schnittstelle für die Sendesteuerung
	 * @param object
	 *              betroffenes {@link SystemObject}
	 * @param group
	 *              Datenidentifikation Attributgruppe
	 * @param aspect
	 *              Datenidentifikation Aspect
	 */
	public boolean senderAnmeldenObjekt(ClientSenderInterface csi, SystemObject object,
			AttributeGroup group, Aspect aspect) {

		// Returns false when OneSubscriptionPerSendData is raised, which is logged only at finest
		// level.
		boolean angemeldet = false;
		_debug.fine("SenderAnmeldenObjekt " + group + " " + aspect + " für " + object);
		try {
			DataDescription description = new DataDescription(group, aspect);
			_connection.subscribeSender(csi, object, description, SenderRole.source());
			angemeldet = true;

		} catch (OneSubscriptionPerSendData data) {
			_debug.finest("OneSubscriptionPerSendData " + data.getMessage());
		}
		return angemeldet;
	}

	@Override
	public void update(ResultData[] datas) {
		// The whole batch is copied first, so that the queue lock is held just for one addAll.
		Vector<ResultData> vector = new Vector<ResultData>();
		for (int i = 0; i < datas.length; i++) {
			vector.add(datas[i]);
		}

		/*
		 * Daten übernehmen und Task einreihen
		 */
		synchronized (_datenInput) {
			_datenInput.addAll(vector);
		}

		synchronized (_tasks) {
			// The same instance may be added many times; each queued entry leads to one run() that
			// drains whatever is pending.
			_tasks.add(this);
			_tasks.notify();
		}
	}

	/**
	 * Übernimmt QBmax, v0, d0 und vFrei aus den Stützstellen des
	 * Fundamentaldiagramms.
	 *
	 * @param data
	 *              Fundamentaldiagramm-Auswahl
	 * @param daten
	 *              Ziel der übernommenen Werte
	 */
	private void fundamentaldiagrammDatenÜbernehmen(ResultData data, FundamentaldiagrammDaten daten) {
		Data datenInhalt = data.getData();
		if (null == datenInhalt) {
			return;
		}

		// With zero support points all four values stay 0 and vFrei stays -1.
		int anzahl = datenInhalt.getArray("Stützstelle").getLength();
		long maxQB = 0;
		int qbMaxWert = 0;
		int v0Wert = 0;
		int d0Wert = 0;

		for (int idx = 0; idx < anzahl; idx++) {
			Data stuetzstelle = datenInhalt.getArray("Stützstelle").getItem(idx);
			long qb = stuetzstelle.getUnscaledValue("QB").intValue();
			// Strict comparison keeps the first point of several with equal maximum QB; if no QB
			// is positive, QBmax, v0 and d0 remain 0.
			if (qb > maxQB) {
				maxQB = qb;
				qbMaxWert = stuetzstelle.getUnscaledValue("QB").intValue();
				v0Wert = stuetzstelle.getUnscaledValue("vk").intValue();

				if (v0Wert > 0) {
					// Integer division gives d0 as the density at maximum flow, e.g. QB 4000 and
					// vk 80 give 50; when vk is 0 d0 keeps the value from an earlier maximum.
					d0Wert = qbMaxWert / v0Wert;
				}
			}
		}

		int vFrei = -1;

		// von hinten die erste Stützstelle mit vk < 140 und QB > 1 liefert vFrei
		for (int k = anzahl - 1; k >= 0; k--) {
			vFrei = datenInhalt.getArray("Stützstelle").getItem(k).getUnscaledValue("vk").intValue();
			int qbWert = datenInhalt.getArray("Stützstelle").getItem(k).getUnscaledValue("QB").intValue();

			if (vFrei < 140 && qbWert > 1) {
				break;
			}
		}

		daten.setQBmax(qbMaxWert);
		daten.setV0(v0Wert);
		daten.setD0(d0Wert);
		daten.setVFrei(vFrei);
		if(_objekt.getPid().equals("mq.MQ_2948608_HFB1_NO")){
			System.out.println(_objekt.getPid()+" "+daten);
		}

	}

	/**
	 * Bestimmt, ob der Verkehrsfluss stabil ist, und setzt den Stauindikator.
	 *
	 * @param data
	 *              Kurzzeitdaten des Messquerschnitts
	 * @param fundamentalParameter
	 *              Parameter des Verkehrszustandsalgorithmus
	 * @param daten
	 *              Fundamentaldiagramm-Daten
	 */
	private void stabilitätVerkehrsablauf(ResultData data, ResultData fundamentalParameter,
			FundamentaldiagrammDaten daten) {
		float vertrauenStau = 0F;
		float vertrauenNichtStau = 0F;
		float zugehoerigStau = 0F;
		float zugehoerigNichtStau = 1F;
		// Every early return leaves _stauindikator and _verkehrsflussStabil untouched, so they
		// keep their previous values.
		if (null == daten) {
			return;
		}

		if (null == fundamentalParameter) {
			return;
		}

		Data fundInhalt = fundamentalParameter.getData();
		if (null == fundInhalt) {
			return;
		}
		float f1Wert = fundInhalt.getScaledValue("f1").floatValue();

		Data dataInhalt = data.getData();
		if (null == dataInhalt) {
			return;
		}
		int vkfzWert = dataInhalt.getItem("VKfz").getUnscaledValue("Wert").intValue();
		float guete  = 0.0F;
		// Quality stays 0 when the index is not a number, for instance when no quality was
		// determined.
		if(dataInhalt.getItem("VKfz").getItem("Güte").getScaledValue("Index").isNumber())
		{
			guete = dataInhalt.getItem("VKfz").getItem("Güte").getScaledValue("Index").floatValue();
		}
		// f1 = -1 or a non-positive speed skips classification, leaving trust 0, congestion
		// membership 0 and non-congestion membership 1.
		if (f1Wert != -1 && vkfzWert > 0) {
			vertrauenStau = fundInhalt.getItem("Stau").getScaledValue("Vertrauenswürdigkeit")
					.floatValue();
			vertrauenNichtStau = fundInhalt.getItem("keinStau").getScaledValue("Vertrauenswürdigkeit")
					.floatValue();
			// Stable when speed reaches f1 times v0; for f1 0.8 and v0 80 the threshold is 64, so
			// VKfz 70 is stable and 60 is not.
			if (vkfzWert >= f1Wert * daten.getV0()) {
				_verkehrsflussStabil = true;
				zugehoerigStau = fundInhalt.getItem("Stau").getScaledValue("stabil").floatValue();
				zugehoerigNichtStau = fundInhalt.getItem("keinStau").getScaledValue("stabil").floatValue();
			} else {
				_verkehrsflussStabil = false;
				zugehoerigStau = fundInhalt.getItem("Stau").getScaledValue("instabil").floatValue();
				zugehoerigNichtStau = fundInhalt.getItem("keinStau").getScaledValue("instabil").floatValue();
			}
		}

		_stauindikator.setArt("FGSV");
		// The pid is that of the parameter object, i.e. the NBA object, not the cross-section.
		_stauindikator.setPid(fundamentalParameter.getObject().getPid());
		_stauindikator.setGüteNichtStau(guete);
		_stauindikator.setGüteStau(guete);
		_stauindikator.setVertrauenswürdigkeitNichtStau(vertrauenNichtStau);
		_stauindikator.setVertrauenswürdigkeitStau(vertrauenStau);
		_stauindikator.setZugehörigkeitNichtStau(zugehoerigNichtStau);
		_stauindikator.setZugehörigkeitStau(zugehoerigStau);

	}

	/**
	 *
	 * @param data
	 *              Kurzzeitdaten des Messquerschnitts
	 * @param fundDaten
	 *              Fundamentaldiagramm-Daten zu diesen Verkehrswerten
	 * @param verkehrszustand
	 *              Interne Datenhaltung, in die das Ergebnis übernommen wird.
	 */
	private void abschnittsbezogeneVerkehrsdichte(ResultData data,
			FundamentaldiagrammDaten fundDaten, VerkehrszustandDaten verkehrszustand) {
		int dichte = -1;

		if (null == fundDaten) {
			return;
		}

		Data inhalt = data.getData();
		if (null == inhalt) {
			return;
		}

		// In stable flow the measured density KKfz is used directly; otherwise density is derived
		// from the fundamental diagram.
		if (_verkehrsflussStabil) {
			dichte = inhalt.getItem("KKfz").getUnscaledValue("Wert").intValue();
			if(_objekt.getPid().equals("mq.MQ_2948608_HFB1_NO"))
			{
				System.out.println(_objekt.getPid()+" Dichte(stabiler Verkehrsfluss) "+dichte);
			}
		} else {
			double qb = inhalt.getItem("QB").getUnscaledValue("Wert").intValue();
			double qbMax = fundDaten.getQBmax();
			double d0 = fundDaten.getD0();
			double grenzwert = 2*d0;

			// Dichte = QBmax * d0 / QB, capped at 2 * d0: with QBmax 4000 and d0 50, QB 2500 gives
			// 80, while QB 1000 gives 200 and is cut to 100; QB 0 leaves -1.
			if (qb > 0 && d0 >= 0) {
				dichte = (int) (qbMax * d0 / qb);
				if(dichte > grenzwert)
				{
					dichte = (int)grenzwert;
				}
			}
			if(_objekt.getPid().equals("mq.MQ_2948608_HFB1_NO"))
			{
				System.out.println(_objekt.getPid()+" Dichte(instabiler Verkehrsfluss) "+dichte +" QB "+qb+" qbMax "+qbMax+" d0 "+d0+" grezwertDichte "+grenzwert);
			}
		}
		verkehrszustand.setDichte(dichte);
	}

	/**
	 * Prognostiziert die Dichte durch exponentielle Glättung des Wertes und
	 * seines Trends.
	 *
	 * @param parameterDaten
	 *              Glättungsparameter oder <code>null</code> für Standardwerte
	 * @param prognose
	 *              Werte des vorigen Intervalls
	 * @param verkehrszustand
	 *              Interne Datenhaltung, in die das Ergebnis übernommen wird.
	 */
	private void abschnittsbezogeneVerkehrsdichteTrendPrognose(ResultData parameterDaten,
			SpeicherPrognose prognose, VerkehrszustandDaten verkehrszustand) {

		// Stays -1 unless a non-negative density is smoothed, which marks the forecast as not
		// determinable.
		double prognoseDichte = -1L;
		double alpha1 = 0;
		double alpha2 = 0;
		double beta1 = 0;
		double beta2 = 0;
		// zu untersuchender Wert
		double dichteNeu = verkehrszustand.getDichte();

		if (parameterDaten == null) {
			alpha1 = 0.25;
			alpha2 = 0.25;
			beta1 = 0.15;
			beta2 = 0.15;
		} else {
			Data inhalt = parameterDaten.getData();
			if (null != inhalt) {
				alpha1 = inhalt.getScaledValue("alpha1").doubleValue();
				alpha2 = inhalt.getScaledValue("alpha2").doubleValue();
				beta1 = inhalt.getScaledValue("beta1").doubleValue();
				beta2 = inhalt.getScaledValue("beta2").doubleValue();
			}
		}

		double geglaettet = -1F;
		double deltaNeu = 0;

		// Ergebnisse des letzten Intervalls
		double wertZ = prognose.getWertZ();
		double wertDeltaZ = prognose.getWertDeltaZ();

		// Es existieren keine Vergleichswerte
		if (wertZ == -1F) {
			wertZ = dichteNeu;
			wertDeltaZ = 0;

		}

		// Glättungsparameter für den Wert
		double glaettung1 = glättungsWertBestimmen(dichteNeu, wertZ, alpha1, alpha2);

		// Glättungsparameter für den Trend
		double glaettung2 = glättungsWertBestimmen(dichteNeu, wertZ, beta1, beta2);

		if (dichteNeu >= 0F) {
			// Example with defaults: previous Z 40, trend 0, new 60 gives Z = 0.25*60 + 0.75*40 =
			// 45, trend = 0.15*20 = 3 and forecast 48.
			geglaettet = (glaettung1 * dichteNeu) + (1F - glaettung1) * wertZ;
			deltaNeu = glaettung2 * (dichteNeu - wertZ) + (1F - glaettung2) * wertDeltaZ;

			prognoseDichte = geglaettet + deltaNeu;
		}
		// Nicht exakt bestimmbare Dichte muss ignoriert werden
		if (prognoseDichte <= 0F) {
			prognoseDichte = -1;
			prognose.initZP();
			prognose.resetDeltaZ();
		}
		prognose.setWertZ(geglaettet);
		prognose.setWertDeltaZ(deltaNeu);
		prognose.setWertAlpha(glaettung1);
		prognose.setWertBeta(glaettung2);
		prognose.setWertZP(prognoseDichte);
		if(_objekt.getPid().equals("mq.MQ_2948608_HFB1_NO"))
		{
			System.out.println(_objekt.getPid()+" Dichte(Prognose) "+prognoseDichte+ " Dichte(neu) "+dichteNeu+" Dichte(alt) "+wertZ +" Dichte(geglättet) "+ geglaettet +" Delta "+deltaNeu);
		}
		_debug.fine(_objekt.getPid()+" Dichte Prognose " + prognoseDichte + " Dichte(neu)"+ dichteNeu+" Dichte(alt) "+ wertZ+" Dichte(geglättet) " + geglaettet + " Delta "+deltaNeu);
		// Rounded to int, so the speed step reads the forecast as a whole number, and -1 stays -1.
		verkehrszustand.setDichtePrognose((int)Math.round(prognoseDichte));
	}

	/**
	 *
	 * @param wert
	 *              Teil des Vergleichs
	 * @param vergleich
	 *              Teil des Vergleichs
	 * @param wertLow
	 *              Alpha/Beta-Wert des Vergleichsergebnissss
	 * @param wertHigh
	 *              Alpha/Beta-Wert des Vergleichsergebnissss
	 * @return Der jeweilige Glättungs-Wert
	 */
	protected double glättungsWertBestimmen(double wert, double vergleich, double wertLow,
			double wertHigh) {
		double ungenutzt = 0;
		double result;

		// Ties count as low: equal values select wertLow.
		if (wert <= vergleich) {
			result = wertLow;
		} else {
			result = wertHigh;
		}

		return result;
	}

	/**
	 * Bestimmt die prognostizierte Geschwindigkeit aus der Dichteprognose.
	 *
	 * @param data
	 *              Parameter des Verkehrszustandsalgorithmus
	 * @param daten
	 *              Fundamentaldiagramm-Daten
	 * @param verkehrszustand
	 *              Interne Datenhaltung, in die das Ergebnis übernommen wird.
	 */
	private void abschnittsbezogeneGeschwindigkeit(ResultData data, FundamentaldiagrammDaten daten,
			VerkehrszustandDaten verkehrszustand) {
		int geschwindigkeit = -1;

		if (null == daten) {
			return;
		}
		
		// data here is the parameter record, needed for f2; until it arrives the previous speed
		// forecast is kept.
		if (null == data) {
			return;
		}
		Data inhalt = data.getData();
		if (null == inhalt) {
			return;
		}

		// Prognostizierte Dichte
		double dichtePrognose = verkehrszustand.getDichtePrognose();

		double f2Wert = inhalt.getScaledValue("f2").floatValue();
		double v0 = daten.getV0();
		double vFrei = daten.getVFrei();
		double d0 = daten.getD0();
		double qbMax = daten.getQBmax();

		// A forecast of -1, a non-positive d0 or a negative f2 leaves the speed at -1.
		if (f2Wert >= 0 && d0 > 0 && dichtePrognose > 0) {
			if (dichtePrognose <= f2Wert * d0) {
				// Linear from vFrei at density 0 towards v0 at d0: vFrei 120, v0 80, d0 50 and
				// forecast 25 give 120 - 0.8*25 = 100.
				geschwindigkeit = (int) (vFrei - (((vFrei - v0) / d0) * dichtePrognose));
				if(_objekt.getPid().equals("mq.MQ_2948608_HFB1_NO"))
				{
					System.out.println(_objekt.getPid()+" Geschwindigkeit "+ geschwindigkeit+ " vFrei "+vFrei+" v0 "+v0+" d0 "+d0 +" dP "+dichtePrognose+" f2 "+f2Wert);
				}
			} else {
				// Above f2 * d0 speed follows d0/dP * QBmax/dP: d0 50, QBmax 4000 and forecast 100
				// give 0.5 * 40 = 20.
				geschwindigkeit = (int) (d0 / dichtePrognose * (qbMax / dichtePrognose));
				if(_objekt.getPid().equals("mq.MQ_2948608_HFB1_NO"))
				{
					System.out.println(_objekt.getPid()+" Geschwindigkeit "+ geschwindigkeit+ " d0 "+d0+" dP "+dichtePrognose+" qBmax "+qbMax+" f2 "+f2Wert );
				}
			}
		}
		verkehrszustand.setGeschwindigkeitPrognose(geschwindigkeit);
	}

	/**
	 * Ergebnis einer Berechnung für ein <code>VERKEHRSDATEN...</code>-Objekt
	 *
	 * @return Ermittelte Daten; siehe {@link #_stauindikator}
	 */
	public StauindikatorDaten getStauindikator() {
		// Returns the instance that processing updates in place, so a caller's reference reflects
		// later intervals.
		return _stauindikator;
	}

	/**
	 * Ergebnis einer Berechnung für ein <code>VERKEHRSDATEN...</code>-Objekt
	 *
	 * @return Ermittelte Daten; siehe {@link #_verkehrszustandDaten}
	 */
	public VerkehrszustandDaten getVerkehrszustandDaten() {
		// Same instance that every processed measurement overwrites via setters or init().
		return _verkehrszustandDaten;
	}

	/**
	 * Bestimmt das Linienobjekt, auf dem das Objekt laut der Attributgruppe
	 * <code>atg.punktLiegtAufLinienObjekt</code> liegt.
	 *
	 * @return Dieses Objekt oder <code>null</code>, wenn keins konfiguriert ist.
	 */
	private SystemObject getObjektSs(SystemObject object) {
		// Resolves the LinienReferenz by its value text through the data model, so an unresolvable
		// reference also yields null.
		SystemObject result = null;
		Data configurationData = object.getConfigurationData(_dataModel
				.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
		if (configurationData != null) {
			String valueText = configurationData.getReferenceValue("LinienReferenz").getValueText();
			result = _dataModel.getObject(valueText);
		}
		return result;

	}

	/**
	 * Offset of the point on its line object from atg.punktLiegtAufLinienObjekt, or 0 when the
	 * object has no such configuration.
	 */
	private long getOffsetMq(SystemObject object) {
		long offset = 0;
		Data configurationData = object.getConfigurationData(_dataModel
				.getAttributeGroup("atg.punktLiegtAufLinienObjekt"));
		if (configurationData != null) {
			offset = configurationData.getUnscaledValue("Offset").longValue();
		}
		return offset;
	}

	/**
	 * Bestimmt das aktuelle StraßenTeilSegment für Mq
	 *
	 * @return Dieses Objekt oder <code>null</code>, wenn gerade keins existiert.
	 */
	private SystemObject bestimmeSts(SystemObject object) {
		SystemObject result = null;
		List<SystemObject> straßenTeilSegmente = _sts.getStraßenTeilSegmente(getObjektSs(object));
		if (straßenTeilSegmente != null) {
			long offsetMq = getOffsetMq(object);
			for (int i = 0; i < straßenTeilSegmente.size(); i++) {
				long längeSts = _sts.getLängeSts(straßenTeilSegmente.get(i).getPid());
				long startOffsetSts = _sts.getStartOffsetSts(straßenTeilSegmente.get(i).getPid());
				// Bounds are exclusive: for start 1000 and length 500, offset 1200 matches but
				// 1000 and 1500 do not; the first match in list order wins.
				if (offsetMq > startOffsetSts && offsetMq < startOffsetSts + längeSts) {
					result = straßenTeilSegmente.get(i);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Bestimmt das laufende Objekt, auf dem der Messquerschnitt liegt.
	 *
	 * @return das laufende Objekt, auf dem der Messquerschnitt liegt.
	 *
	 */
	public SystemObject getObjektSts() {
		// Computed once in the constructor and never refreshed; null when no segment contained the
		// offset.
		return _objektSts;
	}

	/**
	 * Inner state of the density forecast, kept for the life of this object and used only from the
	 * processing thread in updateVerarbeiten.
	 */
	private class SpeicherPrognose {

		/**
		 * Intervallbeginn (synchronisierte Zeitmarke).
		 */
		protected long _intervallbeginn;

		/**
		 * Geglätteter Wert
		 */
		protected double wertZ = -1;

		/**
		 * Geglättete Wachstumstendenz aus dem vorherigen Intervall.
		 */
		protected double wertDeltaZ;

		/**
		 * Prognosewert
		 */
		protected double wertZP;

		/**
		 * Glättungsparameter für den Wert
		 */
		protected double wertAlpha;

		/**
		 * Glättungsparameter für den Trend
		 */
		protected double wertBeta;

		/**
		 * Zero trend, as used when history is started over.
		 */
		public void resetDeltaZ() {
			wertDeltaZ = 0;
			return;
		}

		/**
		 * -1 marks a forecast that could not be determined.
		 */
		public void initZP() {
			wertZP = -1;
			return;
		}

		/**
		 * -1 marks smoothing factors that have not yet been chosen.
		 */
		public void initParameter() {
			wertAlpha = -1;
			wertBeta = -1;
			return;
		}

		public long getIntervallbeginn() {
			return _intervallbeginn;
		}

		public void setIntervallbeginn(long intervallbegin) {
			_intervallbeginn = intervallbegin;
		}

		public double getWertZ() {
			return wertZ;
		}

		public void setWertZ(double wertW) {
			wertZ = wertW;
		}

		public double getWertDeltaZ() {
			return wertDeltaZ;
		}

		public void setWertDeltaZ(double wertD) {
			wertDeltaZ = wertD;
		}

		public double getWertZP() {
			return wertZP;
		}

		public void setWertZP(double wertP) {
			wertZP = wertP;
		}

		public double getWertAlpha() {
			return wertAlpha;
		}

		public void setWertAlpha(double wertA) {
			wertAlpha = wertA;
		}

		public double getWertBeta() {
			return wertBeta;
		}

		public void setWertBeta(double wertB) {
			wertBeta = wertB;
		}

	}

	/**
	 * Sendesteuerung wird nicht ausgewertet.
	 */
	@Override
	public void dataRequest(SystemObject object, DataDescription description, byte requestFlag) {
	}

	/**
	 * Sendesteuerung wird nicht unterstützt.
	 */
	@Override
	public boolean isRequestSupported(SystemObject object, DataDescription description) {
		// No send control is declared for this receiver object.
		return false;
	}
}
