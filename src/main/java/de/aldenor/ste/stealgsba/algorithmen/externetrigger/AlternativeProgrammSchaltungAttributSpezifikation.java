package de.aldenor.ste.stealgsba.algorithmen.externetrigger;

import java.util.regex.Pattern;

import de.aldenor.dav.daf.main.config.Attribute;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.AttributeListDefinition;
import de.aldenor.dav.daf.main.config.AttributeType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObjectType;

/**
 * Diese Klasse repräsentiert eine Attributspezifikation vom externen Trigger.
 *
 */

public class AlternativeProgrammSchaltungAttributSpezifikation {


	/**
	 * Negative codes for the kinds of path part. Non-negative entries in the type array are array
	 * indices themselves, so these codes must stay below zero.
	 */
	public static final int PFADTEIL_ATTRIBUT = -1;
	public static final int PFADTEIL_FELD = -2;
	public static final int PFADTEIL_FELDINDEX_FEHLER = -3;

	/** Data Model */
	private DataModel m_dataModel;
	
	/** Attributgruppe */
	private AttributeGroup m_atg;
	/** Attribut-Pfad */
	private String m_pfad;
	/** Attribut-Pfad in Einzelteile aufgeteilt */
	private String[] m_pfadTeile;
	/** Attribut-Pfad-Einzelteile nach ihrer Art kategorisiert */
	private int[] m_pfadTeileTyp;

	/** Paramter für Flag-Attribut '.istImplausibel' im Pfad. */
	private int[] m_pfadTeileFlagImplausibelTyp;
	/** Paramter für Flag-Attribut '.istMinWertErreicht' im Pfad. */
	private int[] m_pfadTeileFlagMinTyp;
	/** Paramter für Flag-Attribut '.istMaxWertErreicht' im Pfad. */
	private int[] m_pfadTeileFlagMaxTyp;

	/** array Pfad Flag-Attribut '.istImplausibel' mit den Einzelteilen des Attributpfades */
	private String[] m_pfadTeileFlagImplausibel;
	/** array Pfad Flag-Attribut '.istMinWertErreicht' mit den Einzelteilen des Attributpfades */
	private String[] m_pfadTeileFlagMin;
	/** array Pfad Flag-Attribut '.istMaxWertErreicht' mit den Einzelteilen des Attributpfades */
	private String[] m_pfadTeileFlagMax;

	/** Kleinster erwarteter Wert des Pfades */
	private long m_min;
	/** Maximaler erwarteter Wert des Pfadews */
	private long m_max;

	/** Pfad kann erfolgreich geprüft werden */
	private boolean m_pfadPruefbar = false;


	/**
	 * Holds the error of the last failing check. m_pfadFehlerStelle then holds the path parts up
	 * to and including the failing one.
	 */
	private PFAD_FEHLER m_pfadFehler = PFAD_FEHLER.KEIN_FEHLER;
	private String[] m_pfadFehlerStelle;
	private int m_pfadFehlerIndexMax = 0;

	/**
	 * min and max are unboxed, so null throws NullPointerException. If min > max, the path is
	 * neither split nor checked: getPfadTeile and getPfadTeileTyp return null and isPfadPruefbar
	 * is false.
	 */
	AlternativeProgrammSchaltungAttributSpezifikation(final DataModel dataModel, final AttributeGroup attributGruppe, final String attributPfad, final Long min, final Long max) {
		m_dataModel = dataModel;
		m_atg = attributGruppe;
		m_pfad = attributPfad;

		m_min = min;
		m_max = max;

		if(m_min>m_max) {
			// Fehlerfall min größer max
			m_pfadFehler = PFAD_FEHLER.MIN_MAX_FEHLERHAFT;
			m_pfadFehlerStelle = new String[0];

		} else {
			m_pfadTeile = pfadSplitten(m_pfad);
			m_pfadTeileTyp = pfadTeileTypenBestimmen(m_pfadTeile);

			// Pfad Attribut gesondert behandeln, weil es z.B. ein Referenzfeld sein kann
			m_pfadPruefbar = pfadPruefenAttribut(m_pfadTeile,m_pfadTeileTyp);
		}
		if (m_pfadFehler != PFAD_FEHLER.KEIN_FEHLER) System.out.println("Fehlerhafter Pfad '"+m_pfad+"'");

	}

	/**
	 * Tries the end attribute type as integer, then decimal, then object reference, and the first
	 * match wins. Each failed attempt overwrites m_pfadFehler, so on total failure the
	 * reference-type error remains.
	 */
	private boolean pfadPruefenAttribut(String[] pfadTeile, int[] pfadTeileTyp) {
		boolean pfadPruefbar = false;
		/** Pruefe Pfad Attribute */
		pfadPruefbar = pfadPruefen(pfadTeile, pfadTeileTyp, "typ.ganzzahlAttributTyp", null);
		if(!pfadPruefbar) pfadPruefbar = pfadPruefen(pfadTeile, pfadTeileTyp, "typ.kommazahlAttributTyp", null);
		if(!pfadPruefbar) pfadPruefbar = pfadPruefen(pfadTeile, pfadTeileTyp, "typ.objektReferenzAttributTyp", null);
    	return pfadPruefbar;
	}

	/**
	 * Splits on literal dots, e.g. "a.2.b" gives ["a","2","b"]. Trailing empty parts are dropped,
	 * and an empty path gives one empty part.
	 */
	private String[] pfadSplitten(String pfad) {

	    String[] pfadTeile;
	    String pfadForSplit = pfad;
	    // Regulären Ausdruck mit einem Zeichen für den Split-Ptten diese Zeichen an den Split weitergibt.
	    String patternString = "\\.";
    	String escape = "";

		// Muster definieren. Reguläre Ausdrücke werden für die Split-Methode benötigt
	    Pattern pattern = Pattern.compile(escape + patternString);

	    pfadTeile = pattern.split(pfadForSplit);
	    return pfadTeile;
	}

	/**
	 * Walks from an attribute of the group through attribute lists and array indices down to the
	 * end attribute. Returns true only if the end attribute's type object has type pid typNamPid,
	 * or the attribute type itself has pid attributNamePid. Every failure sets m_pfadFehler.
	 */
	private boolean pfadPruefen(String[] pfadTeile, int[] pfadTeileTyp, String typNamPid, String attributNamePid) {

		if(pfadTeile.length>0) {

			// The first part must name an attribute of the group itself.
			Attribute attribut = m_atg.getAttribute(pfadTeile[0]);

			if(attribut==null) {
				m_pfadFehler = PFAD_FEHLER.ATTRIBUT_NICHT_VORHANDEN;
				m_pfadFehlerStelle = new String[1];
				m_pfadFehlerStelle[0]=pfadTeile[0];
				return false;
			}

			for (int i=1;i<pfadTeile.length;i++) {

				// im pfad ist ein Attribut angegeben, Attributtyp prüfen.

				// Denkbare Konstellationen
				//  atg.eineAtg1                        	// attribut = atg.eineAtg1
				//  atg.eineAtg2                        	// attribut = atg.eineAtg2
				//  atg.eineAtg2.einAttribut                // attribut = einAttribut
				//  atg.eineAtg2.einAttribut.atlLang        // attribut = atl
				//  atg.eineAtg2.einAttribut.atlLang.einLangesAttribut1     // attribut = einLangesAttribut1
				//  atg.ausBetrieb.reRecEinKomma.KMA.istMinWertErreicht     // attribut = istMinWertErreicht
				//  atg.ausBetrieb.reRecEinKomma.KMA.istMaxWertErreicht     // attribut = istMaxWertErreicht
				//  atg.ausBetrieb.reRecEinKomma.KMA.istImplausibel         // attribut = istImplausibel

			    if( pfadTeileTyp[i]==AlternativeProgrammSchaltungAttributSpezifikation.PFADTEIL_ATTRIBUT
			    		|| pfadTeileTyp[i]==AlternativeProgrammSchaltungAttributSpezifikation.PFADTEIL_FELD ) {

			    	// An attribute name directly after an index means an array element was
			    	// selected. Only then may an array attribute be descended into.
			    	boolean istFeldAngebenFlag = false;
			    	if(i>1) {
			    		if(pfadTeileTyp[i-1]>=0) istFeldAngebenFlag = true;
			    	}

			    	if(attribut.isArray() && istFeldAngebenFlag==false) {
			    		m_pfadFehler = PFAD_FEHLER.ATTRIBUT_NICHT_VORHANDEN_IST_FELD;
						m_pfadFehlerStelle = new String[i+1];
						for(int j=0;j<=i;j++) m_pfadFehlerStelle[j]=pfadTeile[j];
						return false;
			    	}
					// A further name can only be resolved inside an attribute list definition, so
					// anything else ends the walk.
					if (!m_dataModel.getObject(attribut.getAttributeType().getPid()).getType().getPid().equals("typ.attributListenDefinition")) {
						m_pfadFehler = PFAD_FEHLER.ATTRIBUT_NICHT_VORHANDEN;
						m_pfadFehlerStelle = new String[i+1];
						for(int j=0;j<=i;j++) m_pfadFehlerStelle[j]=pfadTeile[j];
						return false;
					}
					AttributeListDefinition atl = (AttributeListDefinition) m_dataModel.getObject(attribut.getAttributeType().getPid());
					attribut = atl.getAttribute(pfadTeile[i]);
					if(attribut==null) {
						m_pfadFehler = PFAD_FEHLER.ATTRIBUT_NICHT_VORHANDEN;
						m_pfadFehlerStelle = new String[i+1];
						for(int j=0;j<=i;j++) m_pfadFehlerStelle[j]=pfadTeile[j];
						return false;
					}

			    } else {
			    	// Feld bzw. Feldindex gesetzt

			    	if(pfadTeileTyp[i]==AlternativeProgrammSchaltungAttributSpezifikation.PFADTEIL_FELDINDEX_FEHLER) {
						m_pfadFehler = PFAD_FEHLER.FELDINDEX_FEHLER;
						m_pfadFehlerStelle = new String[i+1];
						for(int j=0;j<=i;j++) m_pfadFehlerStelle[j]=pfadTeile[j];
						return false;
			    	}
			    	if(!attribut.isArray()) {
			    		m_pfadFehler = PFAD_FEHLER.FELD_NICHT_VORHANDEN;
						m_pfadFehlerStelle = new String[i+1];
						for(int j=0;j<=i;j++) m_pfadFehlerStelle[j]=pfadTeile[j];
						return false;
			    	}
					// A maxCount of 0 skips the bound check. For example, maxCount 5 accepts
					// indices 0 to 4 and rejects 5.
					int maxCount = attribut.getMaxCount();

					if( maxCount != 0) {
						if (pfadTeileTyp[i]>=maxCount) {
				    		m_pfadFehler = PFAD_FEHLER.FELDINDEX_IST_ZU_GROSS;
							m_pfadFehlerIndexMax = maxCount;
							m_pfadFehlerStelle = new String[i+1];
							for(int j=0;j<=i;j++) m_pfadFehlerStelle[j]=pfadTeile[j];
							return false;
						}
					}
				}
			}

			if(typNamPid!=null) {
				AttributeType attributTyp = attribut.getAttributeType();
				SystemObjectType typ = attributTyp.getType();
				if(typ.getPid().equals(typNamPid)) {
					// gesuchter Attributtyp vorhanden.
					//
					// todo entscheiden ob noch weitere Unterobject Typen geprüft werden - zum beispiel
					// wenn in einer Langen Attributeliste ganz am Ende ein Grosses Flag gesucht wird.
					return true;
				} else {
					// No return here. The attributNamePid check still runs, and without it the
					// method returns false.
					m_pfadFehler  = PFAD_FEHLER.ATTRIBUT_NICHT_PRUEFBAR;
					m_pfadFehlerStelle = new String[pfadTeile.length];
					for(int i=0;i<pfadTeile.length;i++) m_pfadFehlerStelle[i]=pfadTeile[i];
				}
			}
			if(attributNamePid!=null) {
				AttributeType attributTyp = attribut.getAttributeType();

				if(attributTyp.getPid().equals(attributNamePid)) {
					// gesuchter Attributtyp vorhanden.
					return true;
				} else {
					m_pfadFehler = PFAD_FEHLER.FLAG_NICHT_SETZBAR;
					m_pfadFehlerStelle = new String[pfadTeile.length];
					for(int i=0;i<pfadTeile.length;i++) m_pfadFehlerStelle[i]=pfadTeile[i];
				}
			}
		}
    	return false;
	}

	/**
	 * Classifies each part, e.g. ["a","2","b"] becomes [FELD, 2, ATTRIBUT] and "-1" becomes
	 * FELDINDEX_FEHLER. Numbers that overflow int fail to parse and count as attribute names.
	 */
	private int[] pfadTeileTypenBestimmen(String[] pfadTeile) {

		int[] pfadTeileTyp = new int[pfadTeile.length];

		for(int i=0;i<pfadTeile.length;i++) {

			try {
				int index = Integer.parseInt(pfadTeile[i]);

				// Negativer Feldindex ist ein Fehler.
				if(index<0) pfadTeileTyp[i] = AlternativeProgrammSchaltungAttributSpezifikation.PFADTEIL_FELDINDEX_FEHLER;
				else pfadTeileTyp[i] = index;
			} catch (NumberFormatException ex) {
				pfadTeileTyp[i] = AlternativeProgrammSchaltungAttributSpezifikation.PFADTEIL_ATTRIBUT;
			}
		}
		// Ein Pfadteil vor einem Feldindex ist das Feld selbst
		for(int i=0;i<pfadTeileTyp.length-1;i++) {
			if(pfadTeileTyp[i+1]>=0) {
				pfadTeileTyp[i] = AlternativeProgrammSchaltungAttributSpezifikation.PFADTEIL_FELD;
			}
		}

		return pfadTeileTyp;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {

		final StringBuffer text = new StringBuffer("AlternativeProgrammSchaltungAttributSpezifikation");

		text.append(" ATG "+m_atg.getPid());
		text.append(" Pfad '"+m_pfad+"'");
		text.append(" Min "+m_min);
		text.append(" Max "+m_max);
		text.append(" pfadPrüfbar "+m_pfadPruefbar);

		return text.toString();
	}

	public enum PFAD_FEHLER  {
		KEIN_FEHLER,
		ATTRIBUT_NICHT_VORHANDEN,
		ATTRIBUT_NICHT_PRUEFBAR,
		ATTRIBUT_NICHT_VORHANDEN_IST_FELD,
		FELDINDEX_FEHLER,
		FELDINDEX_IST_ZU_GROSS,
		FELD_NICHT_VORHANDEN,
		FLAG_NICHT_SETZBAR,
		PRUEFUNG_NICHT_MOEGLICH_DA_KEINE_FLAGS,
		MIN_MAX_FEHLERHAFT
	}

	public boolean isPfadPruefbar() {
		return m_pfadPruefbar;
	}

	public String[] getPfadTeile() {
		return m_pfadTeile;
	}

	public String[] getPfadTeileFlagImplausibel() {
		return m_pfadTeileFlagImplausibel;
	}

	public String[] getPfadTeileFlagMin() {
		return m_pfadTeileFlagMin;
	}

	public String[] getPfadTeileFlagMax() {
		return m_pfadTeileFlagMax;
	}

	public int[] getPfadTeileTyp() {
		return m_pfadTeileTyp;
	}

	/**
	 * @return the m_min
	 */
	public long getMin() {
		return m_min;
	}

	/**
	 * @return the m_max
	 */
	public long getMax() {
		return m_max;
	}

	/**
	 * @return the m_pfadTeileFlagImplausibelTyp
	 */
	public int[] getPfadTeileFlagImplausibelTyp() {
		return m_pfadTeileFlagImplausibelTyp;
	}

	/**
	 * @return the m_pfadTeileFlagMinTyp
	 */
	public int[] getPfadTeileFlagMinTyp() {
		return m_pfadTeileFlagMinTyp;
	}

	/**
	 * @return the m_pfadTeileFlagMaxTyp
	 */
	public int[] getPfadTeileFlagMaxTyp() {
		return m_pfadTeileFlagMaxTyp;
	}

	/**
	 * @return the m_pfad
	 */
	public String getPfad() {
		return m_pfad;
	}
}
