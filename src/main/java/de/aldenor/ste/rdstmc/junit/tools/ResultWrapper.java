package de.aldenor.ste.rdstmc.junit.tools;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

/**
 * Hilfsklasse für den strukturierten Zugriff auf die Felder des Datenmodells im ResultData
 */
public class ResultWrapper {

    /** Referenz auf das ResultData umschlossene Datum. */
    private ResultData _resultData;

    /**
	 * Konstruktor
	 * 
	 * @param rd
	 *            ResultData mit Datum im neuen RDS-Datenmodell
	 */
    public ResultWrapper(ResultData rd) {
        // Every getter navigates the stored ResultData again on each call, below
        // Version/VerwaltungsInformationen or Version/VerkehrsInformationen.
        _resultData = rd;
    }

    /**
	 * Liefert den Informationstyp
	 * 
	 * @return Informationstyp
	 */
    public int getInformationsTyp() {
        // Unscaled value: the stored raw number, not a scaled value or state text.
        return getVerkehrsData().getItem("Ereignis").getItem("EreignisKodierung").asUnscaledValue().intValue();
    }

    /**
	 * Liefert die Meldungsart
	 * 
	 * @return Meldungsart
	 */
    public String getMeldungsArt() {
        return getVerwaltungsData().getItem("Status").asTextValue().getText();
    }

    /**
	 * Liefert die Geografische Bedeutung
	 * 
	 * @return Geografische Bedeutung
	 */
    public int getGeografischeBedeutung() {
        return getVerkehrsData().getItem("ZusatzAttribute").getItem("GeographischeRelevanz").asUnscaledValue().intValue();
    }

    /**
	 * Liefert die Zeitliche Dringlichkeit
	 * 
	 * @return Zeitliche Dringlichkeit
	 */
    public int getZeitlicheDringlichkeit() {
        return getVerwaltungsData().getItem("Priorität").asUnscaledValue().intValue();
    }

    /**
	 * Liefert die Zeitliche Dauer
	 * 
	 * @return Zeitliche Dauer
	 */
    public int getZeitlicheDauer() {
        // Only the first EreignisDaten entry is read; an empty array fails at index 0.
        return getVerkehrsData().getItem("Ereignis").getArray("EreignisDaten").getItem(0).getItem("EreignisDauer").asUnscaledValue()
                .intValue();
    }

    /**
	 * Liefert die Ausmass-Richtung
	 * 
	 * @return Ausmass-Richtung
	 */
    public int getAusmassRichtung() {
        Data locationDaten = getVerkehrsData().getItem("LocationDaten");
        int ausmass = locationDaten.getItem("LocationExtent").asUnscaledValue().intValue();
        String richtung = locationDaten.getItem("TMCRichtung").asTextValue().getText();

        // The direction is folded into the sign. For example, extent 3 with Negativ gives -3 and
        // with Positiv gives 3. Any other text throws.
        if (richtung.equals("Positiv"))
            return ausmass;
        else if (richtung.equals("Negativ"))
            return ausmass * -1;
        else
            throw new IllegalStateException("Richtung ist undefiniert");
    }

    /**
	 * Liefert den Ereigniscode
	 * 
	 * @return Ereigniscode
	 */
    public int getEreignisCode() {
        return getVerkehrsData().getItem("Ereignis").getArray("EreignisDaten").getItem(0).getItem("EreignisCode").asUnscaledValue()
                .intValue();
    }

    /**
	 * Liefert die primäre Location
	 * 
	 * @return Primäre Location
	 */
    public int getPrimaereLocation() {
        // Index 0 of RDSLocation is taken as the primary location.
        return getVerkehrsData().getItem("LocationDaten").getArray("RDSLocation").getItem(0).getItem("LocationCode").asUnscaledValue()
                .intValue();
    }

    /**
	 * Liefert den Wert des Quantitätsarrays zu der angegebenen PID
	 * 
	 * @param pid
	 *            PID der gesuchten Quantität
	 * @return Wert der Quantität
	 */
    public String getOptionalWert(String pid) {
        String ergebnis = null;
        Data.Array quantitaeten = getVerkehrsData().getItem("Ereignis").getArray("EreignisDaten").getItem(0)
                .getArray("EreignisQuantität");
        // Returns null when no quantity carries the requested PID.
        if (quantitaeten != null) {
            for (int i = 0; i < quantitaeten.getLength(); i++) {
                // The first matching entry wins; later entries with the same PID are ignored.
                if (quantitaeten.getItem(i).getItem("QuantitätsKennung").asReferenceValue().getSystemObjectPid().equals(pid)) {
                    return quantitaeten.getItem(i).getItem("QuantitätsWert").asTextValue().getText();
                }
            }
        }
        return ergebnis;

    }

    /**
	 * Liefert das Versionsdatum
	 * 
	 * @param daten
	 *            Rohdaten
	 * @return Version
	 */
    private Data getVersionsData(Data daten) {
        return daten.getItem("Version");
    }

    /**
	 * Liefert die Verwaltungsinformationen
	 * 
	 * @return Verwaltungsinformationen
	 */
    private Data getVerwaltungsData() {
        return getVersionsData(_resultData.getData()).getItem("VerwaltungsInformationen");
    }

    /**
	 * Liefert die Verkehrsinformationen
	 * 
	 * @return Verkehrsinformationen
	 */
    private Data getVerkehrsData() {
        return getVersionsData(_resultData.getData()).getItem("VerkehrsInformationen");
    }
}
