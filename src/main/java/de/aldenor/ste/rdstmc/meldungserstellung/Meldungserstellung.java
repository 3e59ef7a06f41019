package de.aldenor.ste.rdstmc.meldungserstellung;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.ConfigurationChangeException;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.MutableSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.rdstmc.allgemein.StoerfallZustand;
import de.aldenor.ste.rdstmc.konfiguration.AeusseresStrassenSegment;
import de.aldenor.ste.rdstmc.konfiguration.Konfiguration;
import de.aldenor.ste.rdstmc.konfiguration.StrassenSegment;
import de.aldenor.ste.rdstmc.konfiguration.TmcLocationPunkt;
import de.aldenor.ste.rdstmc.parameter.RDSParameterDaten;
import de.aldenor.ste.rdstmc.parameter.RDSParameterListener;
import de.aldenor.ste.rdstmc.parameter.RDSParameterVerwaltung;
import de.aldenor.ste.rdstmc.situation.Situation;
import de.aldenor.ste.rdstmc.situation.SituationEigenschaften;
import de.aldenor.ste.rdstmc.situation.SituationEigenschaftenListener;
import de.aldenor.ste.rdstmc.situation.VerwaltungBaustellen;
import de.aldenor.ste.rdstmc.situation.VerwaltungStaus;
import de.aldenor.ste.rdstmc.verkehrsanalyse.Stoerfall;
import de.aldenor.ste.rdstmc.verkehrsanalyse.StoerfallDaten;
import de.aldenor.ste.rdstmc.verkehrsanalyse.StoerfallListener;
import de.aldenor.ste.rdstmc.verkehrsanalyse.Verkehrsanalyse;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Erstellt RDS/TMC-Meldungen aus den Störfällen der Verkehrsanalyse, den Staus und den Baustellen des Netzes.
 * <p>
 * Jeder Störfall mit zähfließendem oder stockendem Verkehr oder Stau, jeder gültige Stau und jede gültige Baustelle
 * belegt einen Abschnitt ihrer Straße. Abschnitte derselben Art auf derselben Straße, die höchstens RDSDMax Meter
 * auseinanderliegen, werden zu einem Ereignis zusammengefasst. Jedes Ereignis wird als Objekt typ.rdsMeldung in der
 * Menge RDSMeldungen der Landesmeldestelle geführt und unter asp.rdsGeneriert gesendet: neu oder geändert mit dem
 * Status "Modifikation", nach seinem Ende einmal mit dem Status "Aufhebung".
 */
public class Meldungserstellung implements StoerfallListener, RDSParameterListener, ClientSenderInterface {
	private static final Debug _debug = Debug.getLogger();

	public static final String MENGE = "RDSMeldungen";

	public static final String PID_PREFIX = "rdsMeldung";

	/**
	 * Längen in km, zu denen die Ereigniscodes einer Art der Reihe nach gehören; zu einer anderen Länge gilt der erste
	 * Code der Art mit der Länge als Quantität LEN.
	 */
	private static final long[] KILOMETER = {0, 1, 2, 3, 4, 6, 10};

	/** Art eines Ereignisses mit ihren Ereigniscodes zu den Längen in {@link #KILOMETER} */
	enum Art {
		ZAEHFLIESSENDER_VERKEHR(115, 116, 117, 131, 118, 119, 120),
		STOCKENDER_VERKEHR(108, 109, 110, 130, 111, 112, 113),
		STAU(101, 102, 103, 129, 104, 105, 106),
		BAUSTELLE(701);

		final int[] codes;

		private Art(int... codes) {
			this.codes = codes;
		}

		static Art von(StoerfallZustand zustand) {
			switch(zustand) {
				case ZAEHFLIESSENDER_VERKEHR:
					return ZAEHFLIESSENDER_VERKEHR;
				case STOCKENDER_VERKEHR:
					return STOCKENDER_VERKEHR;
				case STAU:
					return STAU;
				default:
					return null;
			}
		}
	}

	private ClientDavInterface _connection;

	private RDSParameterVerwaltung _parameter;

	private MeldungenGlobal _global;

	/** true: jede gesendete Meldung wird als Info protokolliert */
	private boolean _protokollieren;

	private DataDescription _datenBeschreibung;

	private MutableSet _menge;

	private Map< String, StrassenSegment > _segmente = new HashMap< String, StrassenSegment >();

	/** Zu jedem Straßensegment die Kette der Segmente seiner Straße */
	private Map< StrassenSegment, Kette > _ketten = new HashMap< StrassenSegment, Kette >();

	/** aktuelle Daten der Störfälle, die eine Meldung ergeben */
	private Map< Stoerfall, StoerfallDaten > _stoerfaelle = new LinkedHashMap< Stoerfall, StoerfallDaten >();

	/** aktuelle Eigenschaften der Staus und Baustellen */
	private Map< Situation, Abschnitt > _situationen = new LinkedHashMap< Situation, Abschnitt >();

	/** die nicht aufgehobenen Meldungen */
	private List< Meldung > _meldungen = new ArrayList< Meldung >();

	private int _naechsteNummer = 1;

	/**
	 * Startet die Verkehrsanalyse und die Verwaltung der Staus und Baustellen des Netzes.
	 *
	 * @param connection Verbindung zum Datenverteiler
	 * @param konfiguration Netz-Topologie
	 * @param parameter RDS-Parameter der Landesmeldestelle
	 * @param global globale Einstellungen
	 * @param protokollieren true: jede gesendete Meldung wird als Info protokolliert
	 */
	public Meldungserstellung(ClientDavInterface connection, Konfiguration konfiguration, RDSParameterVerwaltung parameter,
			MeldungenGlobal global, boolean protokollieren) {
		_connection = connection;
		_parameter = parameter;
		_global = global;
		_protokollieren = protokollieren;
		DataModel dataModel = connection.getDataModel();
		_datenBeschreibung = new DataDescription(dataModel.getAttributeGroup("atg.rdsMeldung"), dataModel.getAspect("asp.rdsGeneriert"));
		_menge = parameter.getLandesMeldeStelle().getMutableSet(MENGE);

		_segmente.putAll(konfiguration.getAeussereStrassenSegmente());
		_segmente.putAll(konfiguration.getInnereStrassenSegmente());
		bestimmeKetten();

		parameter.addParameterListener(this);
		new Verkehrsanalyse(connection, konfiguration, parameter, this);
		new VerwaltungStaus(connection, konfiguration.getNetz(), parameter,
				new SituationEigenschaftenListener[] {new SituationsBeobachter(Art.STAU)});
		new VerwaltungBaustellen(connection, konfiguration.getNetz(),
				new SituationEigenschaftenListener[] {new SituationsBeobachter(Art.BAUSTELLE)});
	}

	/**
	 * Reiht die Segmente jeder Straße über ihre Nachfolger auf der Straße zu einer Kette auf.
	 */
	private void bestimmeKetten() {
		for(StrassenSegment segment : _segmente.values()) {
			if(_ketten.containsKey(segment))
				continue;
			StrassenSegment anfang = segment;
			Set< StrassenSegment > besucht = new HashSet< StrassenSegment >();
			besucht.add(anfang);
			while(!anfang.getVorgaengerAufStrasse().isEmpty() && !_ketten.containsKey(anfang.getVorgaengerAufStrasse().get(0))
					&& besucht.add(anfang.getVorgaengerAufStrasse().get(0))) {
				anfang = anfang.getVorgaengerAufStrasse().get(0);
			}
			Kette kette = new Kette();
			long position = 0;
			for(StrassenSegment s = anfang; s != null && !_ketten.containsKey(s);
					s = s.getNachfolgerAufStrasse().isEmpty() ? null : s.getNachfolgerAufStrasse().get(0)) {
				kette.segmente.add(s);
				kette.beginn.put(s, position);
				position += s.getLaenge();
				_ketten.put(s, kette);
			}
		}
	}

	public synchronized void neuerStoerfall(Stoerfall stoerfall, StoerfallDaten daten) {
		if(daten != null && Art.von(daten.zustand) != null)
			_stoerfaelle.put(stoerfall, daten);
		else if(_stoerfaelle.remove(stoerfall) == null)
			return;
		aktualisiereMeldungen();
	}

	/**
	 * Neue Parameter (etwa RDSDMax) gelten sofort für die bestehenden Ereignisse.
	 */
	public synchronized void neueParameter(RDSParameterVerwaltung rdsParameterVerwaltung, RDSParameterDaten parameter) {
		aktualisiereMeldungen();
	}

	/**
	 * Nimmt die Eigenschaften der Staus oder der Baustellen entgegen.
	 */
	private class SituationsBeobachter implements SituationEigenschaftenListener {
		private final Art _art;

		SituationsBeobachter(Art art) {
			_art = art;
		}

		public void neueSituationEigenschaften(Situation situation, SituationEigenschaften eigenschaften) {
			synchronized(Meldungserstellung.this) {
				if(eigenschaften != null && eigenschaften.istGueltig(_connection.getTime()))
					_situationen.put(situation, new Abschnitt(_art, situation, eigenschaften));
				else if(_situationen.remove(situation) == null)
					return;
				aktualisiereMeldungen();
			}
		}
	}

	/**
	 * Bestimmt die Ereignisse neu und gleicht die Meldungen mit ihnen ab.
	 */
	private void aktualisiereMeldungen() {
		List< Ereignis > ereignisse = bestimmeEreignisse();
		List< Meldung > bisherige = new ArrayList< Meldung >(_meldungen);
		_meldungen.clear();
		for(Ereignis ereignis : ereignisse) {
			Inhalt inhalt = bestimmeInhalt(ereignis);
			if(inhalt == null)
				continue;
			// Eine Meldung bleibt dieselbe, solange ihr Ereignis einen ihrer Störfälle, Staus oder Baustellen enthält
			Meldung meldung = null;
			for(Iterator< Meldung > it = bisherige.iterator(); it.hasNext() && meldung == null;) {
				Meldung kandidat = it.next();
				for(Object quelle : ereignis.quellen) {
					if(kandidat.quellen.contains(quelle)) {
						meldung = kandidat;
						it.remove();
						break;
					}
				}
			}
			if(meldung == null)
				meldung = erzeugeMeldung();
			if(meldung == null)
				continue;
			meldung.quellen = ereignis.quellen;
			if(!inhalt.equals(meldung.inhalt)) {
				meldung.inhalt = inhalt;
				sende(meldung, "Modifikation");
			}
			_meldungen.add(meldung);
		}
		for(Meldung meldung : bisherige) {
			sende(meldung, "Aufhebung");
		}
	}

	/**
	 * Fasst die Abschnitte derselben Art auf derselben Straße zu Ereignissen zusammen, wenn höchstens RDSDMax Meter
	 * zwischen ihnen liegen.
	 */
	private List< Ereignis > bestimmeEreignisse() {
		List< Abschnitt > abschnitte = new ArrayList< Abschnitt >(_situationen.values());
		for(Map.Entry< Stoerfall, StoerfallDaten > eintrag : _stoerfaelle.entrySet()) {
			StoerfallDaten daten = eintrag.getValue();
			StrassenSegment segment = eintrag.getKey().getStoerfallSituation().getSegment();
			abschnitte.add(new Abschnitt(Art.von(daten.zustand), eintrag.getKey(), segment, daten.start, daten.ende));
		}
		abschnitte.sort(new Comparator< Abschnitt >() {
			public int compare(Abschnitt a, Abschnitt b) {
				return Long.compare(a.von, b.von);
			}
		});

		long dMax = _parameter.getAktuelleDaten().getRDSDMax();
		List< Ereignis > ereignisse = new ArrayList< Ereignis >();
		for(Abschnitt abschnitt : abschnitte) {
			if(abschnitt.kette == null)
				continue;
			Ereignis ereignis = null;
			for(Ereignis e : ereignisse) {
				if(e.art == abschnitt.art && e.kette == abschnitt.kette && abschnitt.von - e.bis <= dMax) {
					ereignis = e;
					break;
				}
			}
			if(ereignis == null) {
				ereignisse.add(new Ereignis(abschnitt));
			}
			else {
				ereignis.bis = Math.max(ereignis.bis, abschnitt.bis);
				ereignis.quellen.add(abschnitt.quelle);
			}
		}
		return ereignisse;
	}

	/**
	 * Bestimmt Ort, Ausdehnung und Ereigniscode: Primärort ist der TMC-Punkt des letzten betroffenen äußeren Segments in
	 * Fahrtrichtung, die Ausdehnung die Zahl der betroffenen äußeren Segmente.
	 *
	 * @return der Inhalt oder null, wenn kein äußeres Segment den Ort angibt
	 */
	private Inhalt bestimmeInhalt(Ereignis ereignis) {
		AeusseresStrassenSegment primaer = null;
		int ausdehnung = 0;
		for(StrassenSegment segment : ereignis.kette.segmente) {
			long beginn = ereignis.kette.beginn.get(segment);
			boolean betroffen = (beginn < ereignis.bis || beginn == ereignis.von) && beginn + segment.getLaenge() > ereignis.von;
			if(segment instanceof AeusseresStrassenSegment && (betroffen || (ausdehnung == 0 && beginn < ereignis.von))) {
				primaer = (AeusseresStrassenSegment)segment;
				ausdehnung = betroffen ? ausdehnung + 1 : 0;
			}
		}
		if(primaer == null || primaer.getTmcPunkt() == null) {
			_debug.warning("Kein äußeres Straßensegment mit TMC-Punkt für das Ereignis " + ereignis.art + " bei " + ereignis.quellen);
			return null;
		}
		ausdehnung = Math.max(ausdehnung, 1);

		Inhalt inhalt = new Inhalt();
		long kilometer = Math.round((ereignis.bis - ereignis.von) / 1000.0);
		inhalt.code = ereignis.art.codes[0];
		inhalt.laenge = kilometer;
		for(int i = 0; i < ereignis.art.codes.length; i++) {
			if(KILOMETER[i] == kilometer) {
				inhalt.code = ereignis.art.codes[i];
				inhalt.laenge = 0;
			}
		}
		inhalt.richtung = primaer.getTmcRichtung();
		inhalt.ausdehnung = ausdehnung;
		inhalt.primaerOrt = primaer.getTmcPunkt().getLocationCode();
		// Der Sekundärort liegt die Ausdehnung entgegen der Fahrtrichtung vom Primärort entfernt
		TmcLocationPunkt sekundaer = primaer.getTmcPunkt();
		for(int i = 0; i < ausdehnung; i++) {
			TmcLocationPunkt naechster = inhalt.richtung > 0 ? sekundaer.getVorgaenger() : sekundaer.getNachfolger();
			if(naechster == null)
				break;
			sekundaer = naechster;
		}
		inhalt.sekundaerOrt = sekundaer.getLocationCode();
		return inhalt;
	}

	/**
	 * Legt ein neues Meldungsobjekt mit der nächsten freien Nummer an, nimmt es in die Menge der Landesmeldestelle auf
	 * und meldet es als Quelle an.
	 */
	private Meldung erzeugeMeldung() {
		DataModel dataModel = _connection.getDataModel();
		while(dataModel.getObject(PID_PREFIX + _naechsteNummer) != null) {
			_naechsteNummer++;
		}
		int nummer = _naechsteNummer++;
		try {
			DynamicObject objekt = _global.getKonfigurationsbereich().createDynamicObject((DynamicObjectType)dataModel.getType("typ.rdsMeldung"),
					PID_PREFIX + nummer, "RDS-Meldung " + nummer);
			_menge.add(objekt);
			_connection.subscribeSender(this, objekt, _datenBeschreibung, SenderRole.source());
			_debug.info("Neue Meldung " + objekt.getPid());
			return new Meldung(nummer, objekt);
		}
		catch(ConfigurationChangeException e) {
			_debug.error("Meldung " + PID_PREFIX + nummer + " konnte nicht angelegt werden", e);
			return null;
		}
	}

	private void sende(Meldung meldung, String status) {
		Inhalt inhalt = meldung.inhalt;
		long zeit = _connection.getTime();
		Data daten = _connection.createData(_datenBeschreibung.getAttributeGroup());

		Data verwaltung = daten.getItem("Version").getItem("VerwaltungsInformationen");
		verwaltung.getTextValue("Status").setText(status);
		verwaltung.getUnscaledValue("Priorität").set(0);
		verwaltung.getTextValue("Quelle").setText("automatisch");
		verwaltung.getTextValue("Zustand").setText(_global.getPublikationInitial().text);
		verwaltung.getTextValue("IdOrganisation").setText(_global.getIdOrganisation());
		verwaltung.getTextValue("IdNummer").setText(_global.getIdNummer() + meldung.nummer);
		verwaltung.getTimeValue("AktualisierungsZeit").setMillis(zeit);
		verwaltung.getTimeValue("AblaufZeit").setMillis(zeit + _global.getAblaufOffset() * 1000L);

		Data verkehr = daten.getItem("Version").getItem("VerkehrsInformationen");
		verkehr.getItem("Ereignis").getUnscaledValue("EreignisKodierung").set(0);
		Data.Array ereignisDaten = verkehr.getItem("Ereignis").getArray("EreignisDaten");
		ereignisDaten.setLength(1);
		ereignisDaten.getItem(0).getUnscaledValue("EreignisCode").set(inhalt.code);
		ereignisDaten.getItem(0).getUnscaledValue("EreignisDauer").set(0);
		Data.Array quantitaeten = ereignisDaten.getItem(0).getArray("EreignisQuantität");
		quantitaeten.setLength(inhalt.laenge > 0 ? 1 : 0);
		if(inhalt.laenge > 0) {
			quantitaeten.getItem(0).getReferenceValue("QuantitätsKennung").setSystemObject(
					_connection.getDataModel().getObject("rdsQuantität.LEN"));
			quantitaeten.getItem(0).getTextValue("QuantitätsWert").setText(String.valueOf(inhalt.laenge));
		}
		verkehr.getItem("ZusatzAttribute").getUnscaledValue("GeographischeRelevanz").set(3);

		Data ort = verkehr.getItem("LocationDaten");
		LocationMethode methode = _global.getLocationMethode();
		ort.getUnscaledValue("LocationMethode").set(methode.id);
		ort.getUnscaledValue("LocationExtent").set(inhalt.ausdehnung);
		ort.getTextValue("TMCRichtung").setText(inhalt.richtung > 0 ? "Positiv" : "Negativ");
		Data.Array orte = ort.getArray("RDSLocation");
		orte.setLength(methode == LocationMethode.PRIMAER_UND_SEKUNDAER ? 2 : 1);
		orte.getItem(0).getUnscaledValue("LocationCode").set(inhalt.primaerOrt);
		if(orte.getLength() > 1)
			orte.getItem(1).getUnscaledValue("LocationCode").set(inhalt.sekundaerOrt);

		try {
			_connection.sendData(new ResultData(meldung.objekt, _datenBeschreibung, zeit, daten));
			String text = "Meldung " + meldung.objekt.getPid() + " (" + status + "): Code " + inhalt.code
					+ (inhalt.laenge > 0 ? ", " + inhalt.laenge + " km" : "") + ", Ort " + inhalt.primaerOrt + ", Ausdehnung "
					+ inhalt.ausdehnung;
			if(_protokollieren)
				_debug.info(text);
			else
				_debug.fine(text);
		}
		catch(Exception e) {
			_debug.error("Meldung " + meldung.objekt.getPid() + " konnte nicht gesendet werden", e);
		}
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}

	/** Die Segmente einer Straße in Fahrtrichtung mit ihrem Beginn (in Metern vom Anfang der Kette) */
	private static class Kette {
		final List< StrassenSegment > segmente = new ArrayList< StrassenSegment >();

		final Map< StrassenSegment, Long > beginn = new HashMap< StrassenSegment, Long >();
	}

	/** Der Abschnitt einer Straße, den ein Störfall, ein Stau oder eine Baustelle belegt */
	private class Abschnitt {
		final Art art;

		final Object quelle;

		Kette kette;

		long von;

		long bis;

		Abschnitt(Art art, Object quelle, StrassenSegment segment, long start, long ende) {
			this.art = art;
			this.quelle = quelle;
			kette = _ketten.get(segment);
			von = kette.beginn.get(segment) + Math.min(start, ende);
			bis = kette.beginn.get(segment) + Math.max(start, ende);
		}

		/**
		 * Von StartOffset im ersten bis EndOffset im letzten Segment der Situation, auf der Kette des letzten Segments.
		 */
		Abschnitt(Art art, Situation situation, SituationEigenschaften eigenschaften) {
			this.art = art;
			quelle = situation;
			StrassenSegment erstes = null;
			StrassenSegment letztes = null;
			for(SystemObject objekt : eigenschaften.strassenSegment) {
				StrassenSegment segment = objekt == null ? null : _segmente.get(objekt.getPid());
				if(segment == null)
					continue;
				if(erstes == null)
					erstes = segment;
				letztes = segment;
			}
			if(letztes == null)
				return;
			kette = _ketten.get(letztes);
			bis = kette.beginn.get(letztes) + eigenschaften.endOffset;
			von = kette.beginn.containsKey(erstes) ? kette.beginn.get(erstes) + eigenschaften.startOffset : kette.beginn.get(letztes);
		}
	}

	/** Zusammengefasste Abschnitte einer Art auf einer Straße */
	private static class Ereignis {
		final Art art;

		final Kette kette;

		final long von;

		long bis;

		final Set< Object > quellen = new HashSet< Object >();

		Ereignis(Abschnitt abschnitt) {
			art = abschnitt.art;
			kette = abschnitt.kette;
			von = abschnitt.von;
			bis = abschnitt.bis;
			quellen.add(abschnitt.quelle);
		}
	}

	/** Was eine Meldung aussagt */
	private static class Inhalt {
		int code;

		/** Länge in km als Quantität LEN, 0 wenn der Code sie enthält */
		long laenge;

		int richtung;

		int ausdehnung;

		int primaerOrt;

		int sekundaerOrt;

		@Override
		public boolean equals(Object obj) {
			if(!(obj instanceof Inhalt))
				return false;
			Inhalt inhalt = (Inhalt)obj;
			return code == inhalt.code && laenge == inhalt.laenge && richtung == inhalt.richtung && ausdehnung == inhalt.ausdehnung
					&& primaerOrt == inhalt.primaerOrt && sekundaerOrt == inhalt.sekundaerOrt;
		}

		@Override
		public int hashCode() {
			return code * 31 + primaerOrt;
		}
	}

	/** Eine nicht aufgehobene Meldung mit den Störfällen, Staus oder Baustellen ihres Ereignisses */
	private static class Meldung {
		final int nummer;

		final DynamicObject objekt;

		Collection< Object > quellen = new HashSet< Object >();

		Inhalt inhalt;

		Meldung(int nummer, DynamicObject objekt) {
			this.nummer = nummer;
			this.objekt = objekt;
		}
	}
}
