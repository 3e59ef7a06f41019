package de.aldenor.ste.rdstmc.parameter;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.rdstmc.allgemein.StoerfallZustand;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Datensatz der RDS-Parameter (atg.rdsModell) der Landesmeldestelle.
 */
public class RDSParameterDaten {
	private final Data _daten;

	/** Aspekte von atg.störfallZustand, deren Zustände für die Meldungen ausgewertet werden */
	private final List< Aspect > _siVerfahren = new ArrayList< Aspect >();

	RDSParameterDaten(Data daten) {
		_daten = daten;
		Data.ReferenceArray verfahren = daten.getReferenceArray("RDSSIVerfahren");
		for(int i = 0; i < verfahren.getLength(); i++) {
			_siVerfahren.add((Aspect)verfahren.getReferenceValue(i).getSystemObject());
		}
	}

	public List< Aspect > getRDSSIVerfahren() {
		return _siVerfahren;
	}

	/**
	 * @return Verzögerung in Sekunden, mit der ein Wechsel von einem Zustand in den anderen übernommen wird; 0 ohne
	 *         Eintrag in der Matrix
	 */
	public long getRDSVerzoegerungsMatrix(StoerfallZustand von, StoerfallZustand nach) {
		Data.Array matrix = _daten.getArray("RDSVerzögerungsmatrix");
		for(int i = 0; i < matrix.getLength(); i++) {
			Data eintrag = matrix.getItem(i);
			if(eintrag.getUnscaledValue("SituationVon").intValue() == von.id && eintrag.getUnscaledValue("SituationNach").intValue() == nach.id) {
				return eintrag.getUnscaledValue("Verzögerungswert").longValue();
			}
		}
		return 0;
	}

	/**
	 * @return Priorität eines Zustands mit der übergebenen Güte: der Eintrag zum Zustand mit der größten Mindestgüte,
	 *         die die Güte erreicht; 0 ohne passenden Eintrag
	 */
	public int getRdsPrioritaetenMatrix(StoerfallZustand zustand, float guete) {
		int prioritaet = 0;
		double mindestGuete = -1;
		Data.Array matrix = _daten.getArray("RDSPrioritätenmatrix");
		for(int i = 0; i < matrix.getLength(); i++) {
			Data eintrag = matrix.getItem(i);
			double eintragGuete = eintrag.getScaledValue("Güte").doubleValue();
			if(eintrag.getUnscaledValue("Situation").intValue() == zustand.id && eintragGuete <= guete && eintragGuete > mindestGuete) {
				prioritaet = eintrag.getUnscaledValue("Priorität").intValue();
				mindestGuete = eintragGuete;
			}
		}
		return prioritaet;
	}

	/** @return Ausdehnung in Metern entgegen der Fahrtrichtung, die ein Störfall an dem LSI einnimmt; 0 ohne Eintrag */
	public long getRDSLSIAusdehnungNach(SystemObject lsi) {
		Data ausdehnung = getAusdehnung(lsi);
		return ausdehnung == null ? 0 : ausdehnung.getUnscaledValue("AusdehnungNach").longValue();
	}

	/** @return Ausdehnung in Metern in Fahrtrichtung, die ein Störfall an dem LSI einnimmt; 0 ohne Eintrag */
	public long getRDSLSIAusdehnungVor(SystemObject lsi) {
		Data ausdehnung = getAusdehnung(lsi);
		return ausdehnung == null ? 0 : ausdehnung.getUnscaledValue("AusdehnungVor").longValue();
	}

	private Data getAusdehnung(SystemObject lsi) {
		Data.Array ausdehnungen = _daten.getArray("RDSAusdehnungProLSI");
		for(int i = 0; i < ausdehnungen.getLength(); i++) {
			if(ausdehnungen.getItem(i).getReferenceValue("LSI").getSystemObject() == lsi) {
				return ausdehnungen.getItem(i);
			}
		}
		return null;
	}

	/** @return größter Abstand in Metern, über den benachbarte Störfälle zu einer Meldung zusammengefasst werden */
	public long getRDSDMax() {
		return _daten.getUnscaledValue("RDSDMax").longValue();
	}
}
