package de.aldenor.dav.daf.main.welt;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataAndATGUsageInformation;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.DataState;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.Attribute;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.AttributeListDefinition;
import de.aldenor.dav.daf.main.config.AttributeType;
import de.aldenor.dav.daf.main.config.ClientApplication;
import de.aldenor.dav.daf.main.config.ConfigurationArea;
import de.aldenor.dav.daf.main.config.ConfigurationAuthority;
import de.aldenor.dav.daf.main.config.ConfigurationChangeException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.DoubleAttributeType;
import de.aldenor.dav.daf.main.config.DynamicObject;
import de.aldenor.dav.daf.main.config.DynamicObjectType;
import de.aldenor.dav.daf.main.config.IntegerAttributeType;
import de.aldenor.dav.daf.main.config.ReferenceAttributeType;
import de.aldenor.dav.daf.main.config.StringAttributeType;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dav.daf.main.config.SystemObjectType;
import de.aldenor.dav.daf.main.config.TimeAttributeType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the data distributor (stubs/, not the product). The distributor is a server that
 * commands other machines, so it is not rebuilt: this world runs inside the program and does the
 * work of handing data around. It holds the objects and data sets of a plain-text world file,
 * shared by every connection of the process, passes what senders send to the receivers and drains
 * of the same object, attribute group and aspect, prints every sent data set on standard output,
 * and keeps them all for the archive. A parameter sent under asp.parameterVorgabe becomes the
 * current one under asp.parameterSoll, as the parameterization does.
 *
 * <p>The world file, one entry a line; a line that begins with white space continues the line
 * before it, '#' begins a comment, a value with blanks stands in double quotes:
 * <pre>
 * typ &lt;pid&gt; [dynamisch] [erbt=&lt;pid&gt;,...] [name=...]
 * objekt &lt;typ&gt; &lt;pid&gt; [name=...] [bereich=&lt;pid of a configuration area&gt;]
 * menge &lt;object&gt; &lt;set name&gt; &lt;pid&gt; ...
 * konfig &lt;object&gt; &lt;attribute group&gt; &lt;path=value&gt; ...
 * attribut &lt;attribute group&gt; &lt;path&gt; [faktor=&lt;f&gt;] [typ=ganzzahl|kommazahl|text|referenz|zeit] [&lt;code&gt;=&lt;state&gt; ...]
 * daten &lt;object&gt; &lt;attribute group&gt; &lt;aspect&gt; [nach=&lt;seconds&gt;] [zeit=&lt;time&gt;] [keineDaten] &lt;path=value&gt; ...
 * ungueltig &lt;object&gt; nach=&lt;seconds&gt;
 * keineSendesteuerung &lt;object&gt; &lt;attribute group&gt; &lt;aspect&gt;
 * </pre>
 * A path names items with '.' and array elements with [i], e.g. Liste[0].Wert=3; 'Name=[]' is an
 * empty array. A value is a number, a state name, a text, a pid, or a time: jetzt, jetzt+s, jetzt-s
 * (seconds from the world's start). 'nach' delays a data set by that many seconds after the start,
 * 'zeit' gives its data time (default: when it is due). An 'attribut' line declares a scaling
 * factor and state names; a path segment Name[] or Name[n] declares an array. A sender of data named
 * by 'keineSendesteuerung' is told to stop instead of to start, as when no one takes the data.
 */
public final class Welt {
	private static Welt s_welt;
	private static String s_datei;

	private final long m_start = System.currentTimeMillis();
	private final DataModel m_dataModel = new DataModel(this);
	private final List<SystemObject> m_objekte = new ArrayList<SystemObject>();
	private final Map<String, SystemObject> m_objektePid = new HashMap<String, SystemObject>();
	private final Map<Long, SystemObject> m_objekteId = new HashMap<Long, SystemObject>();
	private final Map<String, Kanal> m_kanaele = new LinkedHashMap<String, Kanal>();
	private final Map<String, AttributeListDefinition> m_attributListen = new HashMap<String, AttributeListDefinition>();
	private final Map<String, Double> m_faktoren = new HashMap<String, Double>();
	private final Map<String, Map<Long, String>> m_zustaende = new HashMap<String, Map<Long, String>>();
	private final List<ResultData> m_archiv = new ArrayList<ResultData>();
	private final Timer m_zeitgeber = new Timer("Welt", true);
	private final Zusteller m_mengenZusteller = new Zusteller("Welt Mengen", true);
	private long m_naechsteId = 1000;
	private final SystemObjectType m_typTyp;
	private final ConfigurationArea m_bereich;
	private final ConfigurationAuthority m_verantwortlicher;

	/**
	 * The world of this process. A world file named for the first time replaces the world held so
	 * far; no file, or one already loaded, gives the world held.
	 */
	public static synchronized Welt von(String datei) {
		if (datei != null && !datei.isEmpty() && Files.isRegularFile(Paths.get(datei)) && !datei.equals(s_datei)) {
			Welt welt = new Welt();
			welt.lesen(datei);
			s_welt = welt;
			s_datei = datei;
		}
		if (s_welt == null) {
			s_welt = new Welt();
		}
		return s_welt;
	}

	private Welt() {
		m_typTyp = new ConfigurationObjectType(this, m_naechsteId++, "typ.typ", "Typ", null);
		aufnehmen(m_typTyp);
		m_bereich = (ConfigurationArea) erzeugen("typ.konfigurationsBereich", "kb.welt", "Welt", false);
		m_verantwortlicher = (ConfigurationAuthority) erzeugen("typ.konfigurationsVerantwortlicher", "kv.welt", "Welt", false);
		erzeugen("typ.datenverteiler", "dav.welt", "Datenverteiler", false);
		typ("typ.applikation", true);
		for (SystemObject objekt : m_objekte) {
			objekt.setKonfigurationsBereich(m_bereich);
		}
	}

	public DataModel getDataModel() {
		return m_dataModel;
	}

	// ---------------------------------------------------------------- objects

	private synchronized void aufnehmen(SystemObject objekt) {
		m_objekte.add(objekt);
		m_objekteId.put(objekt.getId(), objekt);
		if (!objekt.getPid().isEmpty()) {
			m_objektePid.put(objekt.getPid(), objekt);
		}
		if (objekt != m_typTyp && m_bereich != null) {
			objekt.setKonfigurationsBereich(m_bereich);
		}
	}

	public synchronized List<SystemObject> alleObjekte() {
		return new ArrayList<SystemObject>(m_objekte);
	}

	public synchronized SystemObject objekt(String pid) {
		return m_objektePid.get(pid);
	}

	public synchronized SystemObject objekt(long id) {
		return m_objekteId.get(id);
	}

	/** The type of the given pid; created as a configuration or dynamic type when unknown. */
	public synchronized SystemObjectType typ(String pid, boolean dynamisch) {
		SystemObject objekt = m_objektePid.get(pid);
		if (objekt instanceof SystemObjectType) {
			return (SystemObjectType) objekt;
		}
		SystemObjectType typ = dynamisch ? new DynamicObjectType(this, m_naechsteId++, pid, "", m_typTyp)
				: new ConfigurationObjectType(this, m_naechsteId++, pid, "", m_typTyp);
		aufnehmen(typ);
		return typ;
	}

	/** Creates a configuration object of the type, in the class that the type asks for. */
	private synchronized SystemObject erzeugen(String typPid, String pid, String name, boolean dynamisch) {
		SystemObjectType typ = typ(typPid, dynamisch);
		long id = m_naechsteId++;
		SystemObject objekt;
		if (typ.erbtVon("typ.typ")) {
			objekt = typ(pid, typ.erbtVon("typ.dynamischerTyp"));
			return objekt;
		} else if (typ.erbtVon("typ.konfigurationsBereich")) {
			objekt = new ConfigurationArea(this, id, pid, name, typ);
		} else if (typ.erbtVon("typ.konfigurationsVerantwortlicher")) {
			objekt = new ConfigurationAuthority(this, id, pid, name, typ);
		} else if (typ.erbtVon("typ.attributgruppe")) {
			objekt = new AttributeGroup(this, id, pid, name, typ);
		} else if (typ.erbtVon("typ.aspekt")) {
			objekt = new Aspect(this, id, pid, name, typ);
		} else if (typ instanceof DynamicObjectType) {
			objekt = new DynamicObject(this, id, pid, name, typ, System.currentTimeMillis());
		} else {
			objekt = new ConfigurationObject(this, id, pid, name, typ);
		}
		aufnehmen(objekt);
		return objekt;
	}

	public synchronized AttributeGroup attributgruppe(String pid) {
		SystemObject objekt = m_objektePid.get(pid);
		return objekt instanceof AttributeGroup ? (AttributeGroup) objekt : (AttributeGroup) erzeugen("typ.attributgruppe", pid, "", false);
	}

	public synchronized Aspect aspekt(String pid) {
		SystemObject objekt = m_objektePid.get(pid);
		return objekt instanceof Aspect ? (Aspect) objekt : (Aspect) erzeugen("typ.aspekt", pid, "", false);
	}

	public ConfigurationAuthority konfigurationsVerantwortlicher() {
		return m_verantwortlicher;
	}

	/** The application object of a connection, an object of the world under the pid "app.<id>". */
	public synchronized ClientApplication applikation(String name) {
		long id = m_naechsteId++;
		ClientApplication applikation = new ClientApplication(this, id, "app." + id, name, typ("typ.applikation", true),
				System.currentTimeMillis());
		aufnehmen(applikation);
		return applikation;
	}

	public DynamicObject erzeugeDynamischesObjekt(ConfigurationArea bereich, DynamicObjectType typ, String pid, String name,
			java.util.Collection<DataAndATGUsageInformation> daten) throws ConfigurationChangeException {
		DynamicObject objekt;
		synchronized (this) {
			SystemObject vorhanden = pid == null || pid.isEmpty() ? null : m_objektePid.get(pid);
			if (vorhanden != null && vorhanden.isValid()) {
				throw new ConfigurationChangeException("Objekt mit der Pid " + pid + " ist schon vorhanden");
			}
			objekt = new DynamicObject(this, m_naechsteId++, pid == null ? "" : pid, name == null ? "" : name, typ,
					System.currentTimeMillis());
			aufnehmen(objekt);
			objekt.setKonfigurationsBereich(bereich);
		}
		if (daten != null) {
			for (DataAndATGUsageInformation datum : daten) {
				objekt.setConfigurationData(datum.getAttributeGroupUsage().getAttributeGroup(), datum.getData());
			}
		}
		return objekt;
	}

	/** Invalidates a dynamic object: its listeners are told and it leaves every set that holds it. */
	public void ungueltigMachen(SystemObject objekt) throws ConfigurationChangeException {
		if (!(objekt instanceof DynamicObject)) {
			throw new ConfigurationChangeException("Nur dynamische Objekte können gelöscht werden: " + objekt);
		}
		if (!objekt.isValid()) {
			return;
		}
		objekt.ungueltig();
		for (SystemObject besitzer : alleObjekte()) {
			if (besitzer instanceof ConfigurationObject) {
				for (Object menge : ((ConfigurationObject) besitzer).getObjectSets()) {
					if (((Menge) menge).getElements().contains(objekt)) {
						((Menge) menge).remove(objekt);
					}
				}
			}
		}
	}

	void mengeGeaendert(Runnable benachrichtigung) {
		m_mengenZusteller.zustellen(benachrichtigung);
	}

	// ---------------------------------------------------------------- attributes

	private String attributSchluessel(String atg, String pfad) {
		return atg + ":" + pfad;
	}

	public double faktor(String atg, String pfad) {
		Double faktor = m_faktoren.get(attributSchluessel(atg, pfad));
		return faktor == null ? 0 : faktor;
	}

	public Long zustandsCode(String atg, String pfad, String name) {
		Map<Long, String> zustaende = m_zustaende.get(attributSchluessel(atg, pfad));
		if (zustaende != null) {
			for (Map.Entry<Long, String> zustand : zustaende.entrySet()) {
				if (zustand.getValue().equals(name)) {
					return zustand.getKey();
				}
			}
		}
		return null;
	}

	public String zustandsName(String atg, String pfad, long code) {
		Map<Long, String> zustaende = m_zustaende.get(attributSchluessel(atg, pfad));
		return zustaende == null ? null : zustaende.get(code);
	}

	public synchronized List<Attribute> attributeVon(AttributeGroup atg) {
		AttributeListDefinition liste = m_attributListen.get(atg.getPid());
		return liste == null ? new ArrayList<Attribute>() : liste.getAttributes();
	}

	/** The attribute groups of which the world holds data for objects of the type. */
	public synchronized List<AttributeGroup> attributgruppenVon(SystemObjectType typ) {
		List<AttributeGroup> atgs = new ArrayList<AttributeGroup>();
		for (Kanal kanal : m_kanaele.values()) {
			AttributeGroup atg = kanal.m_dd.getAttributeGroup();
			if (kanal.m_objekt.isOfType(typ.getPid()) && !atgs.contains(atg)) {
				atgs.add(atg);
			}
		}
		return atgs;
	}

	public synchronized List<Aspect> aspekteVon(AttributeGroup atg) {
		List<Aspect> aspekte = new ArrayList<Aspect>();
		for (Kanal kanal : m_kanaele.values()) {
			if (kanal.m_dd.getAttributeGroup() == atg && !aspekte.contains(kanal.m_dd.getAspect())) {
				aspekte.add(kanal.m_dd.getAspect());
			}
		}
		return aspekte;
	}

	/** Declares an attribute path below an attribute group, with factor, type and state names. */
	private synchronized void attributErklaeren(String atgPid, String pfad, Map<String, String> angaben) {
		AttributeListDefinition liste = m_attributListen.get(atgPid);
		if (liste == null) {
			liste = new AttributeListDefinition(this, m_naechsteId++, "atl." + atgPid, typ("typ.attributListenDefinition", false));
			aufnehmen(liste);
			m_attributListen.put(atgPid, liste);
		}
		String[] teile = pfad.split("\\.");
		StringBuilder ohneIndex = new StringBuilder();
		for (int i = 0; i < teile.length; i++) {
			String teil = teile[i];
			boolean feld = teil.endsWith("]");
			int maxAnzahl = 0;
			if (feld) {
				String anzahl = teil.substring(teil.indexOf('[') + 1, teil.length() - 1);
				maxAnzahl = anzahl.isEmpty() ? 0 : Integer.parseInt(anzahl);
				teil = teil.substring(0, teil.indexOf('['));
			}
			ohneIndex.append(i == 0 ? "" : ".").append(teil);
			Attribute attribut = liste.getAttribute(teil);
			boolean letzter = i == teile.length - 1;
			if (attribut == null) {
				AttributeType typ;
				String typPid = "att." + atgPid + "." + ohneIndex;
				String art = angaben.containsKey("typ") ? angaben.get("typ") : "ganzzahl";
				if (!letzter) {
					typ = new AttributeListDefinition(this, m_naechsteId++, "atl." + atgPid + "." + ohneIndex, typ("typ.attributListenDefinition", false));
				} else if (art.equals("kommazahl")) {
					typ = new DoubleAttributeType(this, m_naechsteId++, typPid, typ("typ.kommazahlAttributTyp", false));
				} else if (art.equals("text")) {
					typ = new StringAttributeType(this, m_naechsteId++, typPid, typ("typ.zeichenkettenAttributTyp", false));
				} else if (art.equals("referenz")) {
					typ = new ReferenceAttributeType(this, m_naechsteId++, typPid, typ("typ.objektReferenzAttributTyp", false));
				} else if (art.equals("zeit")) {
					typ = new TimeAttributeType(this, m_naechsteId++, typPid, typ("typ.zeitstempelAttributTyp", false));
				} else {
					typ = new IntegerAttributeType(this, m_naechsteId++, typPid, typ("typ.ganzzahlAttributTyp", false));
				}
				aufnehmen(typ);
				attribut = new Attribute(this, m_naechsteId++, teil, typ, feld, maxAnzahl);
				liste.add(attribut);
			}
			if (!letzter) {
				liste = (AttributeListDefinition) attribut.getAttributeType();
			}
		}
		String schluessel = attributSchluessel(atgPid, ohneIndex.toString());
		Map<Long, String> zustaende = new LinkedHashMap<Long, String>();
		for (Map.Entry<String, String> angabe : angaben.entrySet()) {
			if (angabe.getKey().equals("faktor")) {
				m_faktoren.put(schluessel, Double.parseDouble(angabe.getValue()));
			} else if (angabe.getKey().matches("-?\\d+")) {
				zustaende.put(Long.parseLong(angabe.getKey()), angabe.getValue());
			}
		}
		if (!zustaende.isEmpty()) {
			m_zustaende.put(schluessel, zustaende);
		}
	}

	// ---------------------------------------------------------------- data

	/** All that the world knows of one object under one data description. */
	private static final class Kanal {
		final SystemObject m_objekt;
		final DataDescription m_dd;
		ResultData m_aktuell;
		final List<Empfang> m_empfaenger = new ArrayList<Empfang>();
		final List<Anmeldung> m_sender = new ArrayList<Anmeldung>();
		boolean m_keineSendesteuerung;

		Kanal(SystemObject objekt, DataDescription dd) {
			m_objekt = objekt;
			m_dd = dd;
		}
	}

	private static final class Empfang {
		final ClientDavConnection m_verbindung;
		final ClientReceiverInterface m_empfaenger;
		final boolean m_delta;
		String m_letzteWerte;

		Empfang(ClientDavConnection verbindung, ClientReceiverInterface empfaenger, boolean delta) {
			m_verbindung = verbindung;
			m_empfaenger = empfaenger;
			m_delta = delta;
		}
	}

	private static final class Anmeldung {
		final ClientDavConnection m_verbindung;
		final ClientSenderInterface m_sender;
		final boolean m_quelle;

		Anmeldung(ClientDavConnection verbindung, ClientSenderInterface sender, boolean quelle) {
			m_verbindung = verbindung;
			m_sender = sender;
			m_quelle = quelle;
		}
	}

	private Kanal kanal(SystemObject objekt, DataDescription dd) {
		String schluessel = objekt.getId() + " " + dd.schluessel();
		Kanal kanal = m_kanaele.get(schluessel);
		if (kanal == null) {
			kanal = new Kanal(objekt, dd);
			m_kanaele.put(schluessel, kanal);
		}
		return kanal;
	}

	public Data neueDaten(AttributeGroup atg) {
		return new Data(this, atg.getPid());
	}

	/** Registers a receiver or drain; a receiver gets the current data set at once. */
	public synchronized void anmeldenEmpfaenger(ClientDavConnection verbindung, ClientReceiverInterface empfaenger, SystemObject objekt,
			DataDescription dd, boolean senke, boolean delta) {
		Kanal kanal = kanal(objekt, dd);
		Empfang empfang = new Empfang(verbindung, empfaenger, delta);
		kanal.m_empfaenger.add(empfang);
		if (!senke) {
			ResultData aktuell = kanal.m_aktuell != null ? kanal.m_aktuell
					: new ResultData(objekt, dd, System.currentTimeMillis(), null, kanal.m_sender.isEmpty() ? DataState.NO_SOURCE : DataState.NO_DATA);
			zustellen(empfang, aktuell);
		}
	}

	public synchronized void abmeldenEmpfaenger(ClientDavConnection verbindung, ClientReceiverInterface empfaenger, SystemObject objekt,
			DataDescription dd) {
		Kanal kanal = kanal(objekt, dd);
		for (int i = kanal.m_empfaenger.size() - 1; i >= 0; i--) {
			Empfang empfang = kanal.m_empfaenger.get(i);
			if (empfang.m_verbindung == verbindung && empfang.m_empfaenger == empfaenger) {
				kanal.m_empfaenger.remove(i);
			}
		}
	}

	/**
	 * Registers a sender or source; a second source for the same data is refused. A sender that
	 * asks for send control is told to start, since the world prints all that is sent, unless the
	 * world names its data with 'keineSendesteuerung'.
	 */
	public synchronized void anmeldenSender(ClientDavConnection verbindung, final ClientSenderInterface sender, final SystemObject objekt,
			final DataDescription dd, boolean quelle) {
		Kanal kanal = kanal(objekt, dd);
		for (Anmeldung anmeldung : kanal.m_sender) {
			if (anmeldung.m_quelle && quelle || anmeldung.m_verbindung == verbindung && anmeldung.m_sender == sender) {
				throw new OneSubscriptionPerSendData("Für " + objekt.getPid() + " " + dd + " ist schon ein Sender angemeldet");
			}
		}
		kanal.m_sender.add(new Anmeldung(verbindung, sender, quelle));
		final byte steuerung = kanal.m_keineSendesteuerung ? ClientSenderInterface.STOP_SENDING : ClientSenderInterface.START_SENDING;
		if (sender != null && sender.isRequestSupported(objekt, dd)) {
			verbindung.zustellen(new Runnable() {
				public void run() {
					sender.dataRequest(objekt, dd, steuerung);
				}
			});
		}
	}

	public synchronized void abmeldenSender(ClientDavConnection verbindung, ClientSenderInterface sender, SystemObject objekt,
			DataDescription dd) {
		Kanal kanal = kanal(objekt, dd);
		for (int i = kanal.m_sender.size() - 1; i >= 0; i--) {
			Anmeldung anmeldung = kanal.m_sender.get(i);
			if (anmeldung.m_verbindung == verbindung && anmeldung.m_sender == sender) {
				kanal.m_sender.remove(i);
			}
		}
	}

	/** Sends a data set of a registered sender: printed, kept, and handed to receivers and drains. */
	public void senden(ClientDavConnection verbindung, ResultData daten) {
		synchronized (this) {
			Kanal kanal = kanal(daten.getObject(), daten.getDataDescription());
			boolean angemeldet = false;
			for (Anmeldung anmeldung : kanal.m_sender) {
				angemeldet |= anmeldung.m_verbindung == verbindung;
			}
			if (!angemeldet) {
				throw new DataNotSubscribedException("Keine Senderanmeldung für " + daten.getObject().getPid() + " "
						+ daten.getDataDescription());
			}
		}
		ResultData kopie = kopie(daten);
		synchronized (System.out) {
			System.out.println(kopie);
		}
		veroeffentlichen(kopie);
		if (kopie.getDataDescription().getAspect().getPid().equals("asp.parameterVorgabe")) {
			DataDescription soll = new DataDescription(kopie.getDataDescription().getAttributeGroup(), aspekt("asp.parameterSoll"));
			veroeffentlichen(new ResultData(kopie.getObject(), soll, kopie.getDataTime(), kopie.getData()));
		}
	}

	private static ResultData kopie(ResultData daten) {
		return new ResultData(daten.getObject(), daten.getDataDescription(), daten.getDataTime(),
				daten.hasData() ? daten.getData().createModifiableCopy() : null, daten.getDataState());
	}

	/** Makes a data set current, keeps it for the archive and hands it to every receiver and drain. */
	public synchronized void veroeffentlichen(ResultData daten) {
		Kanal kanal = kanal(daten.getObject(), daten.getDataDescription());
		kanal.m_aktuell = daten;
		m_archiv.add(daten);
		for (Empfang empfang : kanal.m_empfaenger) {
			zustellen(empfang, daten);
		}
		notifyAll();
	}

	private void zustellen(final Empfang empfang, ResultData daten) {
		if (empfang.m_delta) {
			String werte = String.valueOf(daten.getData());
			if (werte.equals(empfang.m_letzteWerte)) {
				return;
			}
			empfang.m_letzteWerte = werte;
		}
		final ResultData kopie = kopie(daten);
		empfang.m_verbindung.zustellen(new Runnable() {
			public void run() {
				empfang.m_empfaenger.update(new ResultData[] {kopie});
			}
		});
	}

	/** The current data set, waiting up to the given time for one to arrive. */
	public synchronized ResultData aktuelleDaten(SystemObject objekt, DataDescription dd, long warteZeit) {
		long ende = System.currentTimeMillis() + warteZeit;
		Kanal kanal = kanal(objekt, dd);
		while (kanal.m_aktuell == null && System.currentTimeMillis() < ende) {
			try {
				wait(Math.max(1, ende - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				break;
			}
		}
		return kanal.m_aktuell != null ? kopie(kanal.m_aktuell) : new ResultData(objekt, dd, System.currentTimeMillis(), null);
	}

	/** The kept data sets of an object and data description with a data time in [von, bis], oldest first. */
	public synchronized List<ResultData> archiv(SystemObject objekt, DataDescription dd, long von, long bis) {
		List<ResultData> treffer = new ArrayList<ResultData>();
		for (ResultData daten : m_archiv) {
			if (daten.getObject() == objekt && daten.getDataDescription().equals(dd) && daten.getDataTime() >= von
					&& daten.getDataTime() <= bis) {
				treffer.add(daten);
			}
		}
		treffer.sort((a, b) -> Long.compare(a.getDataTime(), b.getDataTime()));
		return treffer;
	}

	// ---------------------------------------------------------------- world file

	private void lesen(String datei) {
		List<String> zeilen;
		try {
			zeilen = Files.readAllLines(Paths.get(datei), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalArgumentException("Weltdatei nicht lesbar: " + datei, e);
		}
		List<String> eintraege = new ArrayList<String>();
		for (String zeile : zeilen) {
			if (zeile.trim().isEmpty() || zeile.trim().startsWith("#")) {
				continue;
			}
			if (Character.isWhitespace(zeile.charAt(0)) && !eintraege.isEmpty()) {
				eintraege.set(eintraege.size() - 1, eintraege.get(eintraege.size() - 1) + " " + zeile.trim());
			} else {
				eintraege.add(zeile.trim());
			}
		}
		for (String eintrag : eintraege) {
			try {
				eintragLesen(woerter(eintrag));
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("Fehler in der Weltdatei " + datei + " bei '" + eintrag + "': " + e.getMessage(), e);
			}
		}
	}

	/** Splits an entry into words; double quotes hold blanks and are removed. */
	private static List<String> woerter(String eintrag) {
		List<String> woerter = new ArrayList<String>();
		StringBuilder wort = null;
		boolean inAnfuehrung = false;
		for (char zeichen : eintrag.toCharArray()) {
			if (zeichen == '"') {
				inAnfuehrung = !inAnfuehrung;
				wort = wort == null ? new StringBuilder() : wort;
			} else if (Character.isWhitespace(zeichen) && !inAnfuehrung) {
				if (wort != null) {
					woerter.add(wort.toString());
				}
				wort = null;
			} else {
				wort = wort == null ? new StringBuilder() : wort;
				wort.append(zeichen);
			}
		}
		if (wort != null) {
			woerter.add(wort.toString());
		}
		return woerter;
	}

	private SystemObject gesucht(String pid) {
		SystemObject objekt = objekt(pid);
		if (objekt == null) {
			throw new IllegalArgumentException("Objekt " + pid + " nicht vorhanden");
		}
		return objekt;
	}

	private void eintragLesen(List<String> w) {
		String art = w.get(0);
		Map<String, String> angaben = new LinkedHashMap<String, String>();
		List<String> frei = new ArrayList<String>();
		for (String wort : w.subList(1, w.size())) {
			int gleich = wort.indexOf('=');
			if (gleich > 0) {
				angaben.put(wort.substring(0, gleich), wort.substring(gleich + 1));
			} else {
				frei.add(wort);
			}
		}
		if (art.equals("typ")) {
			SystemObjectType typ = typ(frei.get(0), frei.contains("dynamisch"));
			if (angaben.containsKey("erbt")) {
				for (String superTyp : angaben.get("erbt").split(",")) {
					typ.erbt(typ(superTyp, false));
				}
			}
		} else if (art.equals("objekt")) {
			String name = angaben.containsKey("name") ? angaben.get("name") : "";
			SystemObject objekt = erzeugen(frei.get(0), frei.get(1), name, false);
			if (angaben.containsKey("bereich")) {
				objekt.setKonfigurationsBereich((ConfigurationArea) gesucht(angaben.get("bereich")));
			}
		} else if (art.equals("menge")) {
			Menge menge = ((ConfigurationObject) gesucht(frei.get(0))).menge(frei.get(1));
			for (String pid : frei.subList(2, frei.size())) {
				menge.hinzufuegen(gesucht(pid));
			}
		} else if (art.equals("konfig")) {
			AttributeGroup atg = attributgruppe(frei.get(1));
			try {
				gesucht(frei.get(0)).setConfigurationData(atg, werteSetzen(neueDaten(atg), w.subList(3, w.size())));
			} catch (ConfigurationChangeException e) {
				throw new IllegalArgumentException(e.getMessage());
			}
		} else if (art.equals("attribut")) {
			attributErklaeren(frei.get(0), frei.get(1), angaben);
		} else if (art.equals("daten")) {
			datenLesen(w);
		} else if (art.equals("ungueltig")) {
			final SystemObject objekt = gesucht(frei.get(0));
			m_zeitgeber.schedule(new TimerTask() {
				public void run() {
					try {
						ungueltigMachen(objekt);
					} catch (ConfigurationChangeException e) {
						System.err.println(e.getMessage());
					}
				}
			}, (long) (Double.parseDouble(angaben.getOrDefault("nach", "0")) * 1000));
		} else if (art.equals("keineSendesteuerung")) {
			kanal(gesucht(frei.get(0)), new DataDescription(attributgruppe(frei.get(1)), aspekt(frei.get(2)))).m_keineSendesteuerung = true;
		} else {
			throw new IllegalArgumentException("unbekannter Eintrag " + art);
		}
	}

	private void datenLesen(List<String> w) {
		SystemObject objekt = gesucht(w.get(1));
		AttributeGroup atg = attributgruppe(w.get(2));
		DataDescription dd = new DataDescription(atg, aspekt(w.get(3)));
		long nach = 0;
		Long zeit = null;
		boolean keineDaten = false;
		int i = 4;
		for (; i < w.size(); i++) {
			if (w.get(i).startsWith("nach=")) {
				nach = (long) (Double.parseDouble(w.get(i).substring(5)) * 1000);
			} else if (w.get(i).startsWith("zeit=")) {
				zeit = (Long) wert(w.get(i).substring(5));
			} else if (w.get(i).equals("keineDaten")) {
				keineDaten = true;
			} else {
				break;
			}
		}
		final Data daten = keineDaten ? null : werteSetzen(neueDaten(atg), w.subList(i, w.size()));
		final Long datenZeit = zeit;
		if (nach <= 0) {
			veroeffentlichen(new ResultData(objekt, dd, zeit != null ? zeit : m_start, daten));
		} else {
			final SystemObject o = objekt;
			final DataDescription d = dd;
			m_zeitgeber.schedule(new TimerTask() {
				public void run() {
					veroeffentlichen(new ResultData(o, d, datenZeit != null ? datenZeit : System.currentTimeMillis(), daten));
				}
			}, nach);
		}
	}

	/** Fills a data set from 'path=value' words. */
	private Data werteSetzen(Data daten, List<String> woerter) {
		for (String wort : woerter) {
			int gleich = wort.indexOf('=');
			if (gleich <= 0) {
				throw new IllegalArgumentException("'Pfad=Wert' erwartet: " + wort);
			}
			Data knoten = daten;
			String[] teile = wort.substring(0, gleich).split("\\.");
			for (String teil : teile) {
				int klammer = teil.indexOf('[');
				if (klammer < 0) {
					knoten = knoten.getItem(teil);
				} else {
					int index = Integer.parseInt(teil.substring(klammer + 1, teil.indexOf(']')));
					Data.Array feld = knoten.getArray(teil.substring(0, klammer));
					if (feld.getLength() <= index) {
						feld.setLength(index + 1);
					}
					knoten = feld.getItem(index);
				}
			}
			String text = wort.substring(gleich + 1);
			if (text.equals("[]")) {
				knoten.asArray().setLength(0);
			} else {
				knoten.setzeWert(wert(text));
			}
		}
		return daten;
	}

	/** A value word: a whole number, a decimal number, a time 'jetzt[+-s]' or else a text. */
	private Object wert(String text) {
		if (text.startsWith("jetzt")) {
			String versatz = text.substring(5);
			return m_start + (versatz.isEmpty() ? 0 : (long) (Double.parseDouble(versatz) * 1000));
		}
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			// keine ganze Zahl
		}
		try {
			if (text.matches("-?\\d+\\.\\d+")) {
				return Double.parseDouble(text);
			}
		} catch (NumberFormatException e) {
			// keine Zahl
		}
		return text;
	}
}
