/*
 * Wraps a configuration object of type typ.tmcPunkt and copies its TMC location code and exit
 * number from atg.tmcLocationCode into fields. When mitPunkt is true, it also reads the
 * predecessor and successor references from atg.tmcPunkt. For each neighbour it builds a second
 * instance with mitPunkt false and keeps only that neighbour's code and exit number. The
 * no-argument constructor reads nothing; erzTestDaten fills the fields directly instead.
 */
package de.aldenor.ste.sdn.dg.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.bisdb.konifguration.DavProxyObjekt;

//##########################################################################
//class TmcLocationPunkt
//##########################################################################
public class TmcLocationPunkt extends DavProxyObjekt
{

    /**
     * Creates an instance with no configuration object and no reads, so every field stays null
     * until erzTestDaten sets it.
     */
    public TmcLocationPunkt()
    {
        super(null);
    }

    public TmcLocationPunkt(SystemObject obj)
    {
        super(obj);
        // The public constructor always passes true, so a directly created point also loads both
        // neighbours.
        this.initObj(obj, true);
    }

    private TmcLocationPunkt(SystemObject obj, Boolean mitPunkt)
    // fuer Vorgaenger/Nachfolger: mitPunkt == false verhindert, dass deren Nachbarn weiter gelesen werden
    {
        super(obj);
        this.initObj(obj, mitPunkt);
    }

    public void initObj(SystemObject obj, Boolean mitPunkt)
    {
        // The type check runs before any attribute group is read, so a wrong object fails with
        // IllegalArgumentException instead of failing on a missing attribute group.
        if (!obj.isOfType("typ.tmcPunkt")) throw new IllegalArgumentException("Übergebenes Objekt ist nicht vom Typ typ.tmcPunkt");
        dav2java(mitPunkt);
    }

    /**
     *  Selektiert TmcCode aus Atlgem. tmcLocationCode
     */

    private int holeTmcCode(SystemObject objekt, DataModel dataModel)
    {
        // Works on the object and data model passed in, not on the wrapped object, and returns
        // only the code without the exit number.
        Data gsAttrTmcLocCode = objekt.getConfigurationData(dataModel.getAttributeGroup("atg.tmcLocationCode"));
        return gsAttrTmcLocCode.getItem("TmcLocationCode").asUnscaledValue().intValue();
    }

    //---------------------------------------------------------------------
    // Benutzbare Daten
    //---------------------------------------------------------------------

    private Integer _locationCode = null;
    private String  _ausfahrtNummer = null;
    private Integer _vorLocationCode = null;
    private String  _vorAusfahrtNummer;
    private Integer _nachLocationCode = null;
    private String  _nachAusfahrtNummer = null;

    /**
     * getLocationCode unboxes the stored Integer, so it may only be called once the value has been
     * read or set by erzTestDaten. The neighbour codes are null where there is no neighbour.
     */
    public int getLocationCode()
    {
        return _locationCode;
    }
    public String getAusfahrtNummer()
    {
        return _ausfahrtNummer;
    }
    public Integer getNachLocationCode()
    {
        return _nachLocationCode;
    }
    public String getNachAusfahrtNummer()
    {
        return _nachAusfahrtNummer;
    }
    public Integer getVorLocationCode()
    {
        return _vorLocationCode;
    }
    public String getVorAusfahrtNummer()
    {
        return _vorAusfahrtNummer;
    }

    @Override
    public String toString()
    {
        String sRet = "" + super.getDavObjekt().getNameOrPidOrId() + ": ";
        sRet += " _locationCode=" + _locationCode;
        sRet += " ,_ausfahrtNummer=" + _ausfahrtNummer;
        sRet += " ,_vorLocationCode=" + _vorLocationCode;
        sRet += " ,_vorAusfahrtNummer=" + _vorAusfahrtNummer;
        sRet += " ,_nachLocationCode=" + _nachLocationCode;
        sRet += " ,_nachAusfahrtNummer=" + _nachAusfahrtNummer;
        return sRet;
    }

    public void dav2java(Boolean mitPunkt)
    {
        dav2java_tmcLocationCode();
        // The point's own code is read first; the neighbours are loaded only on request.
        if (mitPunkt) dav2java_tmcPunkt();
    }

    public void dav2java_tmcLocationCode()
    {
        SystemObject davObjekt = super.getDavObjekt();
        Data data = davObjekt.getConfigurationData(davObjekt.getDataModel().getAttributeGroup("atg.tmcLocationCode"));
        // The unscaled value is the raw stored integer, taken without any scaling defined for the
        // attribute.
        _locationCode = data.getItem("TmcLocationCode").asUnscaledValue().intValue();
        _ausfahrtNummer = data.getItem("AusfahrtNr").asTextValue().getText();
    }

    public void dav2java_tmcPunkt()
    {
        SystemObject davObjekt = super.getDavObjekt();
        Data data = davObjekt.getConfigurationData(davObjekt.getDataModel().getAttributeGroup("atg.tmcPunkt"));

        SystemObject obj;
        TmcLocationPunkt objPunkt;

        obj = null;
        obj = data.getItem("Vorgänger").asReferenceValue().getSystemObject();
        // Without a predecessor, _vorLocationCode stays null and getVorLocationCode returns null;
        // the same holds for the successor fields.
        if (obj != null)
        {
            // With true here, each neighbour would load its own neighbours in turn. Two points
            // that name each other as predecessor and successor would then construct each other
            // without end.
            objPunkt = new TmcLocationPunkt(obj, false);
            _vorLocationCode = objPunkt.getLocationCode();
            // An empty exit number is stored as null, so callers see null both for a missing
            // neighbour and for a neighbour without an exit number.
            _vorAusfahrtNummer = objPunkt.getAusfahrtNummer().equals("") ? null : objPunkt.getAusfahrtNummer();
            objPunkt = null;
            obj = null;
        }

        obj = null;
        obj = data.getItem("Nachfolger").asReferenceValue().getSystemObject();
        if (obj != null)
        {
            objPunkt = new TmcLocationPunkt(obj, false);
            _nachLocationCode = objPunkt.getLocationCode();
            _nachAusfahrtNummer = objPunkt.getAusfahrtNummer().equals("") ? null : objPunkt.getAusfahrtNummer();
            objPunkt = null;
            obj = null;
        }
    }

    /**
     * All six fields are overwritten as given, with no configuration read and no mapping of "" to
     * null; a null locationCode makes getLocationCode throw on unboxing.
     */
    public void erzTestDaten(String ausfahrtNummer, Integer locationCode, String nachAusfahrtNummer, Integer nachLocationCode,
            String vorAusFahrtNummer, Integer vorLocationCode)
    {
        // Achtung, wenn Konstruktor auf was wirkt, dass muss das hier ungesetzt werden !!!!
        _ausfahrtNummer = ausfahrtNummer;
        _locationCode = locationCode;
        _nachAusfahrtNummer = nachAusfahrtNummer;
        _nachLocationCode = nachLocationCode;
        _vorAusfahrtNummer = vorAusFahrtNummer;
        _vorLocationCode = vorLocationCode;
    }

}
