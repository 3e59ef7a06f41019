package de.aldenor.ste.bisdb.konifguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Proxy fuer ein Objekt vom Typ typ.tmcPunkt mit Location-Code, Ausfahrt sowie Vorgaenger und Nachfolger.
 */
public class TmcLocationPunkt extends DavProxyObjekt {
    /**
     * Konstruktor.
     */
    public TmcLocationPunkt() {
        // Reads nothing; all values keep their defaults until erzTestDaten sets them.
        super(null);
    };
    /**
     * Konstruktor.
     */
    public TmcLocationPunkt(SystemObject p_obj) {
        super(p_obj);
        // The public constructor always reads predecessor and successor.
        this.initObj(p_obj,true);
     };
    /**
     * Konstruktor: mitPunkt steuert, ob Vorgaenger und Nachfolger gelesen werden.
     */
    private TmcLocationPunkt(SystemObject p_obj, Boolean mitPunkt) {
        // Neighbours are built with mitPunkt false so that they read only their own code and exit.
        // With true, each neighbour would in turn read its own neighbours along the whole chain of
        // points.
        super(p_obj);
        this.initObj(p_obj,mitPunkt);
     };

    /**
     * prueft den Typ des Objekts und liest seine Werte.
     *
     * @param p_obj ein Objekt vom Typ typ.tmcPunkt.
     * @param mitPunkt ob Vorgaenger und Nachfolger gelesen werden
     */
    public void initObj(SystemObject p_obj,Boolean mitPunkt) {
        // Any other type throws IllegalArgumentException before any value is read.
        if(!p_obj.isOfType("typ.tmcPunkt")) throw new IllegalArgumentException("Übergebenes Objekt ist nicht vom Typ typ.tmcPunkt");
        dav2java(mitPunkt);
    };
    /** liefert den TMC-Location-Code des Objekts */
    private int holeTmcCode(SystemObject p_tmc,DataModel mod) {
        Data tmcPunkt = p_tmc.getConfigurationData(mod.getAttributeGroup("atg.tmcLocationCode"));
        return tmcPunkt.getItem("TmcLocationCode").asUnscaledValue().intValue();
    }

    private Integer        _locationCode       = null;
    /**
     * Unboxes the Integer, so this throws NullPointerException if no code was read. The neighbour
     * getters return null when there is no neighbour or mitPunkt was false.
     */
    public int             getLocationCode()   {return _locationCode;}
    private String _ausfahrtNummer = null;
    public String getAusfahrtNummer(){return _ausfahrtNummer;}
    /** Ausfahrtbezeichnung: TmcErsterName/TmcZweiterName */
    public String _ausfahrtBez = "";
    private Integer        _nachLocationCode    = null;
    public Integer         getNachLocationCode()   {return _nachLocationCode;}
    private String _nachAusfahrtNummer = null;
    public String getNachAusfahrtNummer(){return _nachAusfahrtNummer;}
    private Integer        _vorLocationCode    = null;
    public Integer         getVorLocationCode()   {return _vorLocationCode;}
    private String _vorAusfahrtNummer = null;
    public String getVorAusfahrtNummer(){return _vorAusfahrtNummer;}

    /** fuer Logging gedacht */
    public String toString() {
        String s0 = "";
        s0 += (this.getDavObjekt() == null ? "null" : this.getDavObjekt().getNameOrPidOrId()) + ": ";
        s0 += " _locationCode=" + this._locationCode;
        s0 += " ,_ausfahrtNummer=" + this._ausfahrtNummer;
        s0 += " ,_vorLocationCode=" + this._vorLocationCode;
        s0 += " ,_vorAusfahrtNummer=" + this._vorAusfahrtNummer;
        s0 += " ,_nachLocationCode=" + this._nachLocationCode;
        s0 += " ,_nachAusfahrtNummer=" + this._nachAusfahrtNummer;
        s0 += " ,_ausfahrtBez=" + this._ausfahrtBez;
        return s0;
    }
 /**
  * Berechnet aktuelle Werte des Objekts.
  */
  public void dav2java(Boolean mitPunkt) {
      // Vorgaenger und Nachfolger nur bei mitPunkt lesen
      this.dav2java_tmcLocationCode();
      if (mitPunkt) this.dav2java_tmcPunkt();
  }
  public void dav2java_tmcLocationCode() {
      SystemObject p_obj = super.getDavObjekt();
      Data tmcLocationCode = p_obj.getConfigurationData(p_obj.getDataModel().getAttributeGroup("atg.tmcLocationCode"));
     _locationCode =  tmcLocationCode.getItem("TmcLocationCode").asUnscaledValue().intValue();
      // An empty AusfahrtNr stays an empty string here, while for a neighbour it is turned into
      // null.
      _ausfahrtNummer = tmcLocationCode.getItem("AusfahrtNr").asTextValue().getText();
      String _ausfName1 = tmcLocationCode.getItem("TmcErsterName").asTextValue().getText();
      String _ausfName2 = tmcLocationCode.getItem("TmcZweiterName").asTextValue().getText();
      _ausfahrtBez = _ausfName1 + "/" + _ausfName2;
  }
  /**
   * liest Vorgaenger und Nachfolger aus atg.tmcPunkt.
   */
  public void dav2java_tmcPunkt() {
      SystemObject p_obj = super.getDavObjekt();
      SystemObject tmcSeg = p_obj;
      Data tmcPunktL = tmcSeg.getConfigurationData(tmcSeg.getDataModel().getAttributeGroup("atg.tmcPunkt"));
      TmcLocationPunkt vorgMinKrz = null;
      tmcSeg = tmcPunktL.getItem("Vorgänger").asReferenceValue().getSystemObject();
      // Without a Vorgänger reference the predecessor fields stay null.
      if(tmcSeg != null) {
          vorgMinKrz = new TmcLocationPunkt(tmcSeg,false);
          _vorLocationCode = vorgMinKrz.getLocationCode();
          _vorAusfahrtNummer = vorgMinKrz.getAusfahrtNummer();
          if(_vorAusfahrtNummer.equals("")) _vorAusfahrtNummer = null;
          vorgMinKrz = null;
      }
      TmcLocationPunkt nachfMinKrz = null;
      tmcSeg = tmcPunktL.getItem("Nachfolger").asReferenceValue().getSystemObject();
      if(tmcSeg != null) {
          nachfMinKrz = new TmcLocationPunkt(tmcSeg,false);
          _nachLocationCode = nachfMinKrz.getLocationCode();
          _nachAusfahrtNummer = nachfMinKrz.getAusfahrtNummer();
          if(_nachAusfahrtNummer.equals("")) _nachAusfahrtNummer = null;
          nachfMinKrz = null;
      }
  }
  /**
   * Sets the fields directly without reading configuration data. The pairs are, in order: own
   * point, successor, predecessor. _ausfahrtBez is left unchanged.
   */
  public void erzTestDaten(String pairFstNr1, Integer pairFstLop0, String pairSndNr2, Integer pairSndLop0, String pairVorgNr1, Integer pairVorglop0) {
    this._ausfahrtNummer = pairFstNr1;
      this._locationCode = pairFstLop0;
      this._nachAusfahrtNummer = pairSndNr2;
      this._nachLocationCode = pairSndLop0;
      this._vorAusfahrtNummer = pairVorgNr1;
      this._vorLocationCode = pairVorglop0;
  }
}
