package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataState;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.bisdb.baudb.BisdbStatusWandler;
import de.aldenor.ste.sdn.dg.lib.MyLogger;
import de.aldenor.ste.bisdb.libdav.DavUtlFuncsBisDb;
import de.aldenor.ste.sdn.dg.libDaV.SenderSync;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Date;

/**
 * Baustelle ist ein Proxy zwischen den Datenbankinformationen und einem DaV-Objekt.
 *
 */
public class Baustelle extends DavProxyObjekt
{
    /**
     * Konstruktor.
     *
     * @param davobjekt
     *            das der Baustelle zugeordnete DaV-Objekt
     *
     */
    public Baustelle(SystemObject davobjekt)
    {
        // The _bV initializer has already run once super(...) returns, so setDavObjekt can use _bV
        // here. super(...) has already stored davobjekt, so setDavObjekt sees it as the old
        // object: it removes that key and puts it back with this instance.
        super(davobjekt);
        // _davObjekt zuordnen und Baustelle in der Baustellenverwaltung zuord.
        setDavObjekt(davobjekt);
    }

    /**
     * Singleton Container aller Baustellen.
     */
    BaustellenVerw _bV = BaustellenVerw.getInstance();

    /**
     * Hinterlegen des Davobjektes. Auch in der Baustellenverwaltung hat man eine Suchmöglichkeit<br>
     * 
     *
     * Aufgabe ist die Sicherung der Konsistenz zwischen Davobject und Davmap
     *
     */
    public void setDavObjekt(SystemObject davObjekt)
    {
        // The old object has to be read before super.setDavObjekt overwrites it. Otherwise its key
        // would stay in _baustellenMitDavObj and point at this instance.
        SystemObject altObj = super.getDavObjekt();
        if (altObj != null)
        {
            if (_bV._baustellenMitDavObj.containsKey(altObj))
            {
                _bV._baustellenMitDavObj.remove(altObj);

            }
        }
        super.setDavObjekt(davObjekt);
        if (davObjekt != null)
        {
            // put replaces any other Baustelle registered under the same object. That other
            // instance still keeps its own _davObjekt.
            _bV._baustellenMitDavObj.put(davObjekt, this);

        }
    }

    /**
     * mitClear must not be null, because the Boolean is unboxed. Passing null as the object takes
     * this instance out of _baustellenMitDavObj.
     */
    public void dispose(Boolean mitClear)
    {
        this.setDavObjekt(null);
        // set_bau_nr2 also removes the entry in _baustellenMitDbId stored under the old bau_nr.
        this.set_bau_nr2(null);
        if (mitClear)
        {
            this.clear();
        }
    }

    /**
     * Die Feldvariablen löschen
     *
     */
    public void clear()
    {
        // Resets only the fields listed here. _bau_nr, _endeZeit, _verBisZeit, _dauerDbMs,
        // _laengeBaust, _statusDb, _bauGueteOk and _strassenName keep their values.
        this._sollObjName = "";
        this._bauSegsGefundenIndikator = 0;

        this._kurzinfo = "";
        this._beschreibung = "";
        // After this, _startZeit, _dauerMs, _startOffset and _endOffset are null.
        // java2davDataSituationsEigenschaften unboxes them, so they must be set again before
        // sending.
        this._startZeit = null;
        this._dauerMs = null;
        // The list is emptied before it is replaced. A list obtained earlier from get_strassenSegs
        // is therefore empty as well and no longer tied to this instance.
        this._strassenSegs.clear();
        this._strassenSegs = new ArrayList<StrassenSegment>();
        this._strassenSegObjs.clear();
        this._strassenSegObjs = new ArrayList<SystemObject>();
        this._startOffset = null;
        this._endOffset = null;
        this._status = 0;
        this._veranlasser = 1;
        this._restKapazitaet = -1;
        // null here is treated as 0 by java2davDataBaustellenEigenschaftenErweitert and by
        // toString.
        this._anzahlGesperrteFahrstreifen = null;
        // Replaced without clearing, so a list obtained earlier from the getter keeps its
        // contents.
        this._lageGesperrteFahrstreifen = new ArrayList<Byte>();

    }

    // schluesselfelder (betrieblich fachliche Schluessel) aus der Datenbank
    /**
     * bau_nr aus der Datenbank eines Datensatzes des Typs BisBaustelle. BisBaustelle.bau_nr. String.
     */
    private String _bau_nr = null;

    /**
     *
     * @return bau_nr aus der Datenbank eines Datensatzes des Typs BisBaustelle.
     */
    public String get_bau_nr()
    {
        return this._bau_nr;
    }

    /**
     * Setzen des Attributs bau_nr (ohne Aktualisierung der Baustellenverwaltung)
     * @param bau_nr
     *  BisBaustelle.bau_nr
     */
    public void set_bau_nr(String bau_nr)
    {
        this._bau_nr = bau_nr;
    }

    /**
     * Setzen des Attributs bau_nr und der Map in der Baustellenverwaltung
     * @param bau_nr
     *  BisBaustelle.bau_nr
     */
    public void set_bau_nr2(String bau_nr)
    {
        // The old key has to be removed before the field is overwritten. Otherwise the map keeps a
        // stale entry. A null old key is allowed by HashMap.
        _bV._baustellenMitDbId.remove(this._bau_nr);
        this._bau_nr = bau_nr;
        if (this._bau_nr != null)
        {
            _bV._baustellenMitDbId.put(bau_nr, this);

        }
    }

    /**
     * Berechnet die Soll-Konfigurations-Pid der Baustelle aus _bau_nr <br>
     * 
     * @return Soll-Pid oder null, wenn keine _bau_nr gesetzt ist
     * 
     */
    public String get_sollPid()
    {
        String pid;
        // Example: _bau_nr "30321" gives "DbBaustelle30321".
        pid = _bV.berechneDavPidFromDbId(_bau_nr);

        return pid;
    }

    /**
     * String des Attributs _sollObjName<br>
     */
    private String _sollObjName = "";

    /**
     * Befüllt, wenn Baust mit DaVsegmenten bestückt worden ist.
     * 
     */
    public int _bauSegsGefundenIndikator = 0;

    public int _bauGueteOk = 0;

    /**
     * Straßenname ist Hilfsfeld
     */
    public String _strassenName = "";

    /**
     * Setzt den Soll-Objektnamen
     *
     * @param name
     *            Objektname
     */
    public void set_sollObjName(String name)
    {
        this._sollObjName = name;
    }

    public String get_sollObjName()
    {
        return this._sollObjName;
    }

    /**
     * "Titel" einer Baustelle <br>
     * Es wird von dieser Applikation nicht auf die Textlänge geachtet.
     */
    private String _kurzinfo = "";

    /**
     * @return Kurzinformation der Baustelle.
     */
    public String get_kurzinfo()
    {
        return this._kurzinfo;
    }

    /**
     * Kurzinformation der Baustelle.<br>
     * <br>
     * 
     * @param kurzinfo
     *            Kurzinformation
     */
    public void set_kurzinfo(String kurzinfo)
    {
        this._kurzinfo = kurzinfo;
    }

    /**
     * Beschreibung einer Baustelle <br>
     * Es wird von dieser Applikation nicht auf die Textlänge geachtet.
     */
    private String _beschreibung = "";

    public String get_beschreibung()
    {
        return this._beschreibung;
    }

    public void set_beschreibung(String beschreibung)
    {
        this._beschreibung = beschreibung;
    }

    private Date _startZeit = null;

    /**
     * BisBaustelle.beginnZeit, Default = null
     *
     * @return the startZeit
     */
    public Date get_startZeit()
    {
        return this._startZeit;
    }

    /**
     * BisBaustelle.beginnZeit, BisBaustelle.beginnDatum, Default = null
     *
     * @param startZeit
     *            the startZeit to set
     */
    public void set_startZeit(Date startZeit)
    {
        this._startZeit = startZeit;
    }

    /**
     * Ende der Baustelle, Default = null
     */
    private Date _endeZeit = null;

    /**
     * BisBaustelle.endeZeit, Default = null
     *
     * @return the endeZeit
     */
    public Date get_endeZeit()
    {
        return this._endeZeit;
    }

    /**
     * BisBaustelle.endeZeit, BisBaustelle.endeDatum, Default = null
     *
     * @param endeZeit
     *            the endeZeit to set
     */
    public void set_endeZeit(Date endeZeit)
    {
        this._endeZeit = endeZeit;
    }

    /**
     * Verlängerung einer Baustelle bis zu diesem Zeitpunkt, Default = null
     */
    public Date _verBisZeit = null;

    /**
     * BisBaustelle.verBisZeit<br>
     *
     * @return the verBisZeit
     */
    public Date get_verBisZeit()
    {
        return this._verBisZeit;
    }

    /**
     * BisBaustelle.verBisZeit, BisBaustelle.verBisDatum<br>
     *
     * @param verBisZeit
     *            the verBisZeit to set
     */
    public void set_verBisZeit(Date verBisZeit)
    {
        this._verBisZeit = verBisZeit;
    }

    /**
     * Dauer in ms. Nullable, Default ist null.
     */
    private Long _dauerMs = null;

    /**
     * in ms
     */
    private Long _dauerDbMs = null;

    public Long get_dauerMs()
    {
        return this._dauerMs;
    }

    public Long get_dauerDbMs()
    {
        return this._dauerDbMs;
    }

    /**
     * Long Dauer-Wert.
     *
     * @param dauerMs
     */
    public void set_dauerMs(Long dauerMs)
    {
        this._dauerMs = dauerMs;
    }

    public void set_dauerDbMs(Long dauerDbMs)
    {
        this._dauerDbMs = dauerDbMs;
    }

    /**
     * Für die Baustelle reservierte Strassensegmente.
     */
    ArrayList<StrassenSegment> _strassenSegs = new ArrayList<StrassenSegment>();

    /**
     * Für die Baustelle reservierte Strassensegmente.<br>
     */
    public ArrayList<StrassenSegment> get_strassenSegs()
    {
        return this._strassenSegs;
    }

    /**
     * Fügt ein Strassensegment zur Tabelle von Strassensegmenten hinzu.
     *
     * @param seg
     *            Strassensegment
     */
    public void addStrassenSeg(StrassenSegment seg)
    {
        if (seg != null)
        {
            this._strassenSegs.add(seg);
        }
    }

    /**
     * Strassensegment-Objekte der Baustelle.
     */
    ArrayList<SystemObject> _strassenSegObjs = new ArrayList<SystemObject>();

    /**
     * Strassensegment-Objekte der Baustelle.
     */
    public ArrayList<SystemObject> get_strassenSegObjs()
    {
        return this._strassenSegObjs;
    }

    public void add_StrassenSegObjs(SystemObject segObj)
    {
        if (segObj != null)
        {
            _strassenSegObjs.add(segObj);
        }
    }

    /**
     * Länge der Baustelle.
     */
    private long _laengeBaust = -1;

    /**
     * @return the laenge
     */
    public Long get_laengeBaust()
    {
        // The primitive is boxed, so this never returns null. The value is -1 until it is set.
        return this._laengeBaust;
    }

    public void set_laengeBaust(Long laenge)
    {
        // laenge must not be null, because it is unboxed into a primitive long.
        this._laengeBaust = laenge;
    }

    // DaVKonfigurations_Attribute
    /**
     * Start Offset der Baustelle.
     */
    private Long _startOffset = null;

    /**
     * @return the startOffset
     */
    public Long get_startOffset()
    {
        return this._startOffset;
    }

    /**
     * Beginn-anker
     *
     * @param startOffset
     *            the startOffset to set
     */
    public void set_startOffset(Long startOffset)
    {
        this._startOffset = startOffset;
    }

    /**
     * End Offset der Baustelle.
     */
    private Long _endOffset = null;

    /**
     * @return the endOffset
     */
    public Long get_endOffset()
    {
        return this._endOffset;
    }

    /**
     * Endeanker
     *
     * @param endOffset
     *            the endOffset to set
     */
    public void set_endOffset(Long endOffset)
    {
        this._endOffset = endOffset;
    }

    // Status aus der Datenbank und DaV-Status
    private int _statusDb = -99;
    private short _status = 0;

    /**
     * BisBaustelle.status, numerisch.
     *
     * @return _statusDb
     */
    public int get_statusDb()
    {
        return this._statusDb;
    }

    /**
     * DaV numerischer unskalierter Status.
     *
     * @return the _status
     */
    public short get_status()
    {
        return this._status;
    }

    /**
     * BisDb-Status.
     *
     * @param statusDb
     */
    public void set_statusDb(int statusDb)
    {
        this._statusDb = statusDb;
    }

    /**
     * DaV-Status.
     *
     * @param statusInt
     *            the _status to set
     */
    public void set_status(short statusInt)
    {
        this._status = statusInt;
    }

    /**
     * Attribut Veranlasser
     */
    private short _veranlasser = 1;

    /**
     * Attribut Veranlasser<br>
     *
     * @return the _veranlasser
     */
    public short get_veranlasser()
    {
        return this._veranlasser;
    }

    /**
     * Attribut Veranlasser<br>
     *
     * @param veranlasser
     *            the Veranlasser to set
     */
    public void set_veranlasser(short veranlasser)
    {
        this._veranlasser = veranlasser;
    }

    /**
     * Restkapazität, Default -1
     */
    private int _restKapazitaet = -1;

    /**
     * @return the restKapazitaet
     */
    public int get_restKapazitaet()
    {
        return this._restKapazitaet;
    }

    /**
     * @param restKapazitaet
     *            the restKapazitaet to set
     */
    public void set_restKapazitaet(int restKapazitaet)
    {
        this._restKapazitaet = restKapazitaet;
    }

    /**
     * Anzahl von gesperrten Fahrstreifen dieser Baustelle
     */
    private Long _anzahlGesperrteFahrstreifen = 0L;

    /**
     * Anzahl von gesperrten Fahrstreifen dieser Baustelle
     * 
     * @return the anzahlGesperrteFahrstreifen aktuelle Anzahl
     */
    public Long get_anzahlGesperrteFahrstreifen()
    {
        return _anzahlGesperrteFahrstreifen;
    }

    /**
     * @param anzahlGesperrteFahrstreifen
     *            the anzahlGesperrteFahrstreifen to set
     */
    public void set_anzahlGesperrteFahrstreifen(Long anzahlGesperrteFahrstreifen)
    {
        this._anzahlGesperrteFahrstreifen = anzahlGesperrteFahrstreifen;
    }

    /**
     * Lage der gesperrten Fahrstreifen dieser Baustelle.
     */
    private ArrayList<Byte> _lageGesperrteFahrstreifen = new ArrayList<Byte>();

    /**
     * @return the lageGesperrteFahrstreifen
     */
    public ArrayList<Byte> get_lageGesperrteFahrstreifen()
    {
        return this._lageGesperrteFahrstreifen;
    }

    /**
     * @param lageGesperrteFahrstreifen
     *            the lageGesperrteFahrstreifen to set
     */
    public void set_lageGesperrteFahrstreifen(ArrayList<Byte> lageGesperrteFahrstreifen)
    {
        // The list is stored as given. Its elements must be non-null for sending, because only
        // add_lageGesperrterFahrstreifen filters out null.
        this._lageGesperrteFahrstreifen = lageGesperrteFahrstreifen;
    }

    /**
     * Fügt einen gesperrten Fahrstreifen dieser Baustelle hinzu.
     */
    public void add_lageGesperrterFahrstreifen(Byte lageGesperrterFahrstreifen)
    {
        if (lageGesperrterFahrstreifen != null)
        {
            this._lageGesperrteFahrstreifen.add(lageGesperrterFahrstreifen);
        }
    }

    // ###### AB HIER DaV-Attribute ####
    private ResultData buildResultData(ClientDavInterface dav, String atgPid, String aspPid)
    {
        // Returns null if the object, attribute group or aspect is missing. The returned Data is
        // empty and is filled by the caller. The time stamp comes from dav.getTime().
        DataModel dataModel = dav.getDataModel();
        SystemObject objekt = getDavObjekt();
        if (objekt == null)
        {
            String msg = "dieser Baustelle ist kein DaV Objekt zugeordnet.";
            System.err.println(msg);
            return null;
        }
        AttributeGroup atg = dataModel.getAttributeGroup(atgPid);
        if (atg == null)
        {

            String msg = "unbekannt Attributgruppe:" + atgPid;
            System.err.println(msg);
            return null;
        }
        Aspect asp = dataModel.getAspect(aspPid);
        if (asp == null)
        {
            String msg = "unbekannter Aspekt:" + aspPid;
            System.err.println(msg);
            return null;
        }
        Data data = dav.createData(atg);
        DataDescription datDe = new DataDescription(atg, asp, (short) -1);

        return new ResultData(objekt, datDe, dav.getTime(), data);
    }

    /**
     * Synchrones Ablegen von Daten. <br>
     *
     * @param dav
     *            Datenverteiler-Verbindung
     * @return true => gelungen
     */
    public boolean java2davSync(ClientDavInterface dav)
    {
        boolean erfolg = true;

        // If the info attributes fail, erfolg is false. The && in the loop below then skips every
        // send, so nothing is published.
        erfolg = erfolg && java2davInfo(dav);

        // All three records are built before the first one is sent. A build failure therefore
        // sends nothing.
        ArrayList<ResultData> rdats = java2resultDatas(dav);
        if (rdats == null)
        {
            return false;
        }

        SenderSync sender = new SenderSync(dav, 10000);

        // nach dem ersten Fehlschlag wird nicht mehr gesendet
        for (ResultData rdat: rdats)
        {
            erfolg = erfolg && sender.send2(rdat);

        }

        sender = null;

        return erfolg;

    }

    /**
     * Setzen der Infoattribute Kurzinfo und Beschreibung.
     * 
     * @return true => gelungen
     */
    public boolean java2davInfo(ClientDavInterface dav)
    {
        boolean erfolg = true;
        // Attributgruppen und Aspekte
        AttributeGroup atg = dav.getDataModel().getAttributeGroup("atg.info");
        Data data = dav.createData(atg);

        data.getItem("kurzinfo").asTextValue().setText(this._kurzinfo);
        data.getItem("beschreibung").asTextValue().setText(this._beschreibung);

        // A missing DaV object throws inside the try. It shows up as false, not as an exception.
        // createData above runs outside the try.
        try
        {
            super.getDavObjekt().setConfigurationData(atg, data);
        }
        catch (Exception e)
        {
            String txt = "getDavObjekt().setConfigurationData( atg, data )" + "\n" + e.getMessage();
            System.err.println(txt);
            erfolg = false;
        }
        return erfolg;

    }

    /**
     * Erzeugt die Datensätze der drei Attributgruppen. <br>
     *
     * @param dav
     *            Datenverteiler-Verbindung
     *
     * @return Liste der Datensätze oder null bei Fehler
     */
    public ArrayList<ResultData> java2resultDatas(ClientDavInterface dav)
    {
        // The result is all or nothing: any failure returns null, never a partial list. The order
        // is situationsEigenschaften, baustellenEigenschaften, baustellenEigenschaftenErweitert.
        ArrayList<ResultData> rdats = new ArrayList<ResultData>();

        // ##### Bestromung der Situationseigenschaften
        ResultData rdatSE = buildResultData(dav, "atg.situationsEigenschaften", "asp.parameterVorgabe");
        if (rdatSE == null)
        {
            return null;
        }

        if (!java2davDataSituationsEigenschaften(rdatSE.getData()))
        {
            return null;
        }

        rdats.add(rdatSE);

        // BaustellenEigenschaften Dyn
        ResultData rdatB = buildResultData(dav, "atg.baustellenEigenschaften", "asp.parameterVorgabe");
        if (rdatB == null)
        {
            return null;
        }
        if (!java2davDataBaustellenEigenschaften(rdatB.getData()))
        {
            return null;
        }

        rdats.add(rdatB);

        // BaustellenEigenschaft Stat
        ResultData rdatBE = buildResultData(dav, "atg.baustellenEigenschaftenErweitert", "asp.parameterVorgabe");
        if (rdatBE == null)
        {
            return null;
        }
        if (!java2davDataBaustellenEigenschaftenErweitert(rdatBE.getData()))
        {
            return null;
        }

        rdats.add(rdatBE);

        return rdats;
    }

    /**
     * @param data
     */
    private Boolean java2davDataBaustellenEigenschaften(Data data)
    {

        data.getItem("Status").asUnscaledValue().set(this._status);
        data.getItem("RestKapazität").asUnscaledValue().set(this._restKapazitaet);
        data.getItem("Veranlasser").asUnscaledValue().set(this._veranlasser);

        return true;
    }

    /**
     * Schreibt Anzahl und Lage der gesperrten Fahrstreifen in den Datensatz.
     *
     * @param data
     */
    private Boolean java2davDataBaustellenEigenschaftenErweitert(Data data)
    {

        // This normalizes the field itself, so after sending a null count reads back as 0.
        _anzahlGesperrteFahrstreifen = (_anzahlGesperrteFahrstreifen != null) ? _anzahlGesperrteFahrstreifen : 0L;
        System.out.println("Baustelle.java2davDataBaustellenEigenschaftenErweitert() anzahl " + _anzahlGesperrteFahrstreifen);

        long anzahl = 0L;
        // A negative count is logged and sent as 0. Only values of 0 or more are sent as they are.
        if ((this._anzahlGesperrteFahrstreifen == null) || (this._anzahlGesperrteFahrstreifen < 0))
        {
            String textmeldung = " anzahlGesperrteFahrstreifen unplausibel: " + this.toString();
            MyLogger.logln("WARNING", textmeldung);
            Debug.getLogger().warning(textmeldung);
        }
        else
        {
            anzahl = this._anzahlGesperrteFahrstreifen;
        }

        data.getItem("AnzahlGesperrteFahrstreifen").asUnscaledValue().set(anzahl);

        Data.Array feldFahrstreifen = data.getItem("LageGesperrteFahrstreifen").asArray();
        // The array length follows the list size. An empty list sends an empty array.
        int len = _lageGesperrteFahrstreifen.size();
        feldFahrstreifen.setLength(len);

        for (int i = 0; i < len; i++)
        {
            Data dataHelp = feldFahrstreifen.getItem(i);
            dataHelp.asUnscaledValue().set(_lageGesperrteFahrstreifen.get(i).byteValue());
        }

        return true;
    }

    /**
     * @param data
     */
    private Boolean java2davDataSituationsEigenschaften(Data data)
    {

        // Requires _startZeit, _dauerMs, _startOffset and _endOffset to be non-null, because they
        // are dereferenced or unboxed here.
        data.getItem("StartZeit").asTimeValue().setMillis(this._startZeit.getTime());
        data.getItem("Dauer").asTimeValue().setMillis(this._dauerMs);

        // The references come from _strassenSegObjs, not from _strassenSegs.
        Data.ReferenceArray arRefs = data.getReferenceArray("StraßenSegment");

        arRefs.setLength(_strassenSegObjs.size());

        for (int i = 0; i < _strassenSegObjs.size(); i++)
        {
            Data.ReferenceValue referenceValue = arRefs.getReferenceValue(i);
            referenceValue.setSystemObject(_strassenSegObjs.get(i));
        }

        data.getItem("StartOffset").asUnscaledValue().set(this._startOffset);
        data.getItem("EndOffset").asUnscaledValue().set(this._endOffset);
        // Sends -1 if set_laengeBaust was never called.
        data.getItem("Länge").asUnscaledValue().set(this._laengeBaust);

        return true;
    }

    /**
     *
     * @param rdats
     *            zu übernehmende Datensätze
     *
     * @return true => gelungen
     */
    public boolean resultDatas2java(ArrayList<ResultData> rdats)
    {
        // resultData2java is called before the &&, so every record is processed even after an
        // earlier one failed. An empty list returns true.
        Boolean bUeberhauptBekannt = true;
        for (ResultData rdat: rdats)
        {
            bUeberhauptBekannt = resultData2java(rdat) && bUeberhauptBekannt;
        }

        return bUeberhauptBekannt;
    }

    /**
     *
     * @param rdat
     *            zu übernehmender Datensatz
     *
     * @return true => gelungen
     */
    public boolean resultData2java(ResultData rdat)
    {

        String pid = rdat.getObject().getPid();
        String atgPid = rdat.getDataDescription().getAttributeGroup().getPid();
        String aspPid = rdat.getDataDescription().getAspect().getPid();
        short simVar = rdat.getDataDescription().getSimulationVariant();

        // Requires an assigned DaV object. Records for another pid are rejected without changing
        // any field.
        if (!super.getDavObjekt().getPid().equals(pid))
        {
            String msg = "Pid rdat: " + pid + " ungleich Pid Objekt: " + super.getDavObjekt().getPid();
            System.err.println(msg);
            return false;
        }

        // Only asp.parameterSoll is accepted. The same attribute groups under any other aspect end
        // up in the final else and return false.
        if (atgPid.equals("atg.situationsEigenschaften") && aspPid.equals("asp.parameterSoll"))
        {
            resDatSituationsEigenschaften2java(rdat);
        }
        else if (atgPid.equals("atg.baustellenEigenschaften") && aspPid.equals("asp.parameterSoll"))
        {
            // Returns true even when this handler drops the record for having no data.
            resDatBaustellenEigenschaften2java(rdat);
        }
        else if (atgPid.equals("atg.baustellenEigenschaftenErweitert") && aspPid.equals("asp.parameterSoll"))
        {
            resDatBaustellenEigenschaftenErweitert2java(rdat);
        }

        else
        {
            String msg = "atg(" + atgPid + ") / asp(" + aspPid + ") nicht verarbeitbar";
            System.err.println(msg);
            return false;
        }

        return true;

    }

    /**
     * @param rdat
     */
    private void resDatBaustellenEigenschaftenErweitert2java(ResultData rdat)
    {
        // Expects a record that carries data, because getData() is used without checking the data
        // state.
        Data data = rdat.getData();
        this._anzahlGesperrteFahrstreifen = data.getItem("AnzahlGesperrteFahrstreifen").asUnscaledValue().longValue();
        Data.Array feldFahrstreifen = data.getItem("LageGesperrteFahrstreifen").asArray();
        int len = feldFahrstreifen.getLength();

        // The list is cleared in place, so references obtained earlier from the getter see the new
        // contents.
        this._lageGesperrteFahrstreifen.clear();
        for (int i = 0; i < len; i++)
        {
            Data dataHelp = feldFahrstreifen.getItem(i);
            Byte wertStreifen = dataHelp.asUnscaledValue().byteValue();
            this._lageGesperrteFahrstreifen.add(wertStreifen);
        }

    }

    /**
     * @param rdat
     */
    private void resDatBaustellenEigenschaften2java(ResultData rdat)
    {
        String pid = rdat.getObject().getPid();

        // A record without data leaves _status, _restKapazitaet and _veranlasser unchanged.
        if (!rdat.getDataState().equals(DataState.DATA))
        {
            String msg = "resDatBaustellenEigenschaften2java: No Data";
            System.err.println(msg);
            return;
        }

        Data data = rdat.getData();

        this._status = data.getItem("Status").asUnscaledValue().shortValue();
        this._restKapazitaet = data.getItem("RestKapazität").asUnscaledValue().intValue();
        this._veranlasser = data.getItem("Veranlasser").asUnscaledValue().shortValue();

    }

    /**
     * Lesen der aktuellen RestKapazitaet aus DaV
     *
     * @param dav
     *            Datenverteiler-Verbindung
     * @param pid
     *            null oder gesuchte
     */
    public void setRestKapazitaetFromDaV(ClientDavInterface dav, String pid)
    {
        // A non-null pid may name any object. Its RestKapazität is still stored in this Baustelle.
        // An unknown pid or a missing DaV object returns silently.
        final String invocationInfo = this.getClass().getName() + ".setRestKapazitaetFromDaV";
        ResultData rdat = null;
        SystemObject bau = null;
        if (pid != null)
        {
            bau = dav.getDataModel().getObject(pid);
        }
        else
        {
            bau = super.getDavObjekt();
        }

        if (bau == null)
        {
            return;
        }
        try
        {
            // Reads asp.parameterSoll directly. Exceptions are only logged, and _restKapazitaet
            // then keeps its old value.
            rdat = DavUtlFuncsBisDb.leseDatenDirektVonDaV(bau.getPid(), "atg.baustellenEigenschaften", "asp.parameterSoll", dav);

            resDatBaustellenEigenschaftenRestKapazitet2java(rdat);

        }
        catch (Exception e)
        {
            String textmeldung = invocationInfo + "unerwartete Exception " + e.getMessage();
            System.err.println(textmeldung);
        }

    }

    /**
     * Es wird nur der Restkapazitätswert ausgelesen.
     *
     * @param rdat Datensatz der atg.baustellenEigenschaften
     */
    private void resDatBaustellenEigenschaftenRestKapazitet2java(ResultData rdat)
    {
        final String invocationInfo = this.getClass().getName() + ".resDatBaustellenEigenschaftenRestKapazitet2java";
        String pid = rdat.getObject().getPid();
        try
        {
            // Only RestKapazität is taken. Status and Veranlasser of the same record are ignored.
            if (!rdat.getDataState().equals(DataState.DATA))
            {
                String msg = invocationInfo + " data is null";
                System.err.println(msg);
                return;
            }

            Data data = rdat.getData();
            this._restKapazitaet = data.getItem("RestKapazität").asUnscaledValue().intValue();
        }
        catch (Exception e)
        {
            String textmeldung = invocationInfo + "unerwartete Exception " + e.getMessage();
            System.err.println(textmeldung);
        }

    }

    /**
     * @param rdat
     */
    private void resDatSituationsEigenschaften2java(ResultData rdat)
    {
        String pid = rdat.getObject().getPid();

        // Expects a record that carries data, because getData() is used without checking the data
        // state.
        Data data = rdat.getData();

        Long ms = data.getItem("StartZeit").asTimeValue().getMillis();
        this._startZeit = new Date(ms);

        this._dauerMs = data.getItem("Dauer").asTimeValue().getMillis();

        this._startOffset = data.getItem("StartOffset").asUnscaledValue().longValue();
        this._endOffset = data.getItem("EndOffset").asUnscaledValue().longValue();

        Data.Array feldStrassenSeg = data.getItem("StraßenSegment").asArray();

        int len = feldStrassenSeg.getLength();

        // Only _strassenSegObjs is rebuilt. _strassenSegs is left as it was.
        this._strassenSegObjs.clear();

        for (int i = 0; i < len; i++)
        {
            Data.ReferenceValue referenceValue = feldStrassenSeg.getItem(i).asReferenceValue();
            SystemObject sO = referenceValue.getSystemObject();
            this._strassenSegObjs.add(sO);
        }

    }

    @Override
    public String toString()
    {
        // Example: "objPid=x:  ,objName=y ,sollPid=...".
        String prefix = " ,";
        return toString(prefix);
    }

    /**
     * @param prefix
     *            Trenner vor jedem Attribut
     * @return erstelltes Stringobjekt
     */
    public String toString(String prefix)
    {
        String text = "";
        SystemObject temp = super.getDavObjekt();
        String objPid = null;
        String objName = null;
        if (temp != null)
        {
            objPid = temp.getPidOrNameOrId();
            objName = temp.getName();

        }

        text = text + "objPid=" + objPid + ": ";
        text = text + prefix + "objName=" + objName;

        // Shows null when no _bau_nr is set.
        text = text + prefix + "sollPid=" + this.get_sollPid();
        text = text + prefix + "_sollObjName=" + this._sollObjName;

        text = text + prefix + "startZeit=" + this._startZeit;
        text = text + prefix + "endeZeit=" + this._endeZeit;
        text = text + prefix + "verBisZeit=" + this._verBisZeit;
        text = text + prefix + "_bauInd=" + this._bauSegsGefundenIndikator;

        Long wert;
        if (this._dauerDbMs != null)
        {
            // Integer division truncates. Example: 9000000 ms / 1000 / 3600 gives 2 rather than
            // 2.5.
            wert = this._dauerDbMs / 1000 / 3600;
        }
        else
        {
            wert = null;
        }
        text = text + prefix + "dauerDb(h)=" + wert;

        if (this._dauerMs != null)
        {
            wert = this._dauerMs / 1000 / 3600;
        }
        else
        {
            wert = null;
        }
        text = text + prefix + "dauer(h)=" + wert;

        String strassenSegObjPids = "";
        for (SystemObject segObj: this._strassenSegObjs)
        {
            // Every pid is preceded by ':'. Two segments give ":a:b", and no segments give an
            // empty text.
            strassenSegObjPids = strassenSegObjPids + ":" + segObj.getPidOrNameOrId();
        }
        text = text + prefix + "strassensegs(objs)=" + strassenSegObjPids;

        if (this._startOffset != null)
        {
            wert = this._startOffset;
        }
        else
        {
            wert = null;
        }
        text = text + prefix + "startOffset=" + wert;
        
        text = text + prefix + "laengeBaust=" + this._laengeBaust;

        if (this._endOffset != null)
        {
            wert = this._endOffset;
        }
        else
        {
            wert = null;
        }
        text = text + prefix + "endOffset=" + wert;

        BisdbStatusWandler tw = new BisdbStatusWandler();
        String statusDbString = tw.getConstDbStatusMn2(this._statusDb);
        String statusDaVString = tw.getConstDaVStatusMn2(this._status);
        Float differenzInH = null;
        // Shows the database status and the DaV status side by side, as "db=>dav".
        String statusDifferenz = (statusDbString + "=>" + statusDaVString);
        text = text + prefix + "stat=" + statusDifferenz;

        text = text + prefix + "veranlasser=" + this._veranlasser;
        text = text + prefix + "restKapazitaet=" + this._restKapazitaet;
        Long anzahl = (_anzahlGesperrteFahrstreifen != null) ? _anzahlGesperrteFahrstreifen : 0L;
        text = text + prefix + "anzahlGesperrteFahrstreifen=" + anzahl;
        String liste = "";
        for (Byte streifen: this._lageGesperrteFahrstreifen)
        {
            liste = liste + ":" + streifen;
        }
        text = text + prefix + "lageGesperrteFahrstreifen=" + liste;
        text = text + prefix + "kurzinfo=" + this._kurzinfo;
        text = text + prefix + "beschreibung=" + this._beschreibung;

        return text;
    }

}
