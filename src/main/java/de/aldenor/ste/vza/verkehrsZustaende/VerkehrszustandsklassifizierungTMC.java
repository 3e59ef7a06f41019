/*
 * Derives a TMC-based traffic-state classification for a measuring cross-section (MQ) by combining
 * its stored algorithm parameters with any valid TMC bottleneck that sufficiently covers the MQ's
 * road sub-segment. bearbeiten resolves the MQ to an NBA-MQ, reads that object's parameter record
 * and looks up the MQ's road sub-segment. It then asks RDSMeldungen for bottlenecks on that
 * segment and uses isUeberdeckungOk to pick the first one that covers enough of it. The selected
 * TMC traffic state and cause go to klassifizierung, which chooses the matching pair of membership
 * values from the parameter record and packs them with confidence and quality into a
 * StauindikatorDaten object. The logger, connection and segment library are static, so every
 * construction replaces them for all instances.
 */
package de.aldenor.ste.vza.verkehrsZustaende;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;
import de.aldenor.ste.vza.lib.StauindikatorDaten;
import de.aldenor.ste.vza.lib.StrassenTeilSegment;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.List;

/**
 * Klasse für Verkehrszustandsklassifizierung mittels TMC-Daten für einen Messquerschnitt.<br>
 * Für jeden Messquerschnitt wird methodisch überprüft, ob eine TMC-Meldungen vorhanden sind, deren
 * Engstellenmenge mit der Straßenteilsegmentmenge des Messquerschnitts in Berührung steht.
 * Ist dies der Fall, so wird eine Zugehörigkeitsklassifizierung für die Stichproben des Messquerschnitts
 * mittels der Verkehrszustandsa-Attribute und Ursache-Attribute der TMC-Meldungen durchgeführt.
 */
public class VerkehrszustandsklassifizierungTMC
 {
	
	/** Debug-Logger. */
	private static Debug m_debug;

	/** 
	 * Verbindung zum Datenverteier. 
	 */
	private static ClientDavConnection m_connection;

	/**
	 * Objekt für Zugriff auf die Datenidentifikationen der Attributgruppen, Aspekte, etc.
	 */
	private DataModel m_dataModel;

	/** Attributgruppe aller MQ-Parameter-Objekte für Algorithmus. */
	private AttributeGroup m_atgParameterVerkehrszustandAlgorithmus3;

	/** Aspekt mit allen Parametern für Algorithmus. */
	private Aspect m_aspParameterSoll;
	
	/**
	 * Objekt zur Abfrage der gespeicherten TMC-Daten
	 */
	private RDSMeldungen	m_rdsMeldungen;
	
	/** Klasse für Abfrage von Straßenteilsegmenteigenschaften. */
	private static StrassenTeilSegment m_libSts;
	
	/** Minimale Überdeckung des Straßenteilsegments durch eine Engstelle in Prozent. */
	private int m_minUeberdeckungProzent;
	

	/**
	 * Konstruktor.
	 * @param tmcPraefix TMC-Prefix für Abfrage der TMC-Meldungen von rdsEinbinden
	 * @param tmcSuffix TMC-Suffix für Abfrage der TMC-Meldungen von rdsEinbinden
	 */
	public VerkehrszustandsklassifizierungTMC(String tmcPraefix, String tmcSuffix, int minUeberdeckungProzent)
	{
		// The static fields are reassigned on every construction; the instance fields below depend
		// on m_connection being set first.
		m_debug = Debug.getLogger();
		m_connection = VerkehrsZustaende.get_connection();
		m_dataModel = m_connection.getDataModel();

		// The segment library supplies the MQ-to-segment mapping, segment lengths and segment
		// start offsets used by bearbeiten and isUeberdeckungOk.
		m_libSts = VerkehrsZustaende.libStraßenTeilSegmente();
		
		m_minUeberdeckungProzent=minUeberdeckungProzent;

		// The attribute group and aspect together form the data description for the parameter read
		// in bearbeiten.
		m_atgParameterVerkehrszustandAlgorithmus3 = m_dataModel.getAttributeGroup("atg.nbaParameterVerkehrszustandAlgorithmus3");
		m_aspParameterSoll = m_dataModel.getAspect("asp.parameterSoll");
		
		// RDSMeldungen is built only after the connection exists and answers every bottleneck
		// query; prefix and suffix are passed through unchanged.
		m_rdsMeldungen = new RDSMeldungen(m_connection, tmcPraefix, tmcSuffix);

	}
	

	/**
	 * Bearbeiten eines Messquerschnitts, damit eine TMC-Verkehrszustandsklassifizierung für die Stichprobenmenge des Objekts berechnet wird.
	 * @param pid Systamobjekt des mq
	 * @return Datenobjekt mit TMC-Verkehrszustandsklassifizierung für Stichprobeneinteilung im MQ. 
	 */
	public StauindikatorDaten bearbeiten(String pid)
	 {
		// Both values stay at this default unless a covering bottleneck is found, so
		// klassifizierung can still pick a no-message entry.
		String tmc_zustand = "keine Meldung";
		String tmc_ursache = "keine Meldung";
		ResultData queryResult = null;
		StauindikatorDaten ergebnis = new StauindikatorDaten();

		if(pid != null)
		 {
			SystemObject mq = m_dataModel.getObject(pid);

			if(mq != null)
			 {
				// The parameters are stored on the NBA-MQ assigned to the MQ, not on the MQ
				// itself.
				String nbaMQPid = VerkehrsZustaende.getNbaMq(pid);

				if(nbaMQPid != null)
				 {
					SystemObject nbaMQ = m_dataModel.getObject(nbaMQPid);

					if(nbaMQ != null)
					 {
						DataDescription dataDescription = new DataDescription(m_atgParameterVerkehrszustandAlgorithmus3, m_aspParameterSoll);

						// Reads the current parameter record synchronously, waiting at most the
						// given timeout.
						queryResult = m_connection.getData(nbaMQ, dataDescription, 1000);
					 }
				 }

				// Without a parameter record there is nothing to classify, so a missing NBA-MQ
				// mapping or failed read makes the whole call return null.
				if(queryResult == null)
				 {
					return null;
				 }
				
				// If the MQ has no road sub-segment, TMC matching is skipped and the defaults are
				// classified.
				String pidSts = m_libSts.getStraßenTeilSegmentMq(pid); 
				
				if (pidSts!=null){
					
					if (m_rdsMeldungen.hasStraßenTeilSegmentEngpass(pidSts))
					{
						List engstellenListe= m_rdsMeldungen.getListeGültigeEngstellen(pidSts);
						if (engstellenListe!=null){
							// The list is scanned in its given order, so the first bottleneck
							// passing the coverage test decides the state and cause.
							for (int i=0;i<engstellenListe.size();i++)
							{
								//PID der Engstelle
								String pidEngstelle=(String)engstellenListe.get(i);
								//Engstelle überdeckt das Straßenteilsegment in vorgegebenem Maß 
								if (isUeberdeckungOk(pidEngstelle,pidSts,m_minUeberdeckungProzent))
								{
									tmc_zustand = m_rdsMeldungen.getTmcVerkehrszustandEngstelle(pidEngstelle);
									tmc_ursache = m_rdsMeldungen.getTmcUrsacheEngstelle(pidEngstelle);
									
									System.out.println(mq.getPid() + " Engstelle " + pidEngstelle + " Ursache " + tmc_ursache + " Verkehrszustand " + tmc_zustand);
									m_debug.fine(mq.getPid() + " Engstelle " + pidEngstelle + " Ursache " + tmc_ursache + " Verkehrszustand " + tmc_zustand);
									// Stops after the first match, so later bottlenecks on the
									// same segment are ignored.
									break;
								}							
							}
						}
						
					}
				}
				
				
				
				// Aufruf der Methode zum klassifizieren sämtlicher Stichproben
				ergebnis = klassifizierung(queryResult, tmc_zustand, tmc_ursache);
				// Reached for every MQ with a parameter record, whether or not a TMC message
				// matched.
				m_debug.fine(pid + " Ergebnis Klassifizierung " + ergebnis);
				return ergebnis;
			 }
		 }
		return null;
	 }

	/**
	 * Klassifiziert die Stichproben des uebergebenen Ergebnisses.
	 * @param queryResult des Messquerschnitts
	 * @param tmcVerkehrszustand TMC-Verkehrszustand
	 * @param tmcUrsache TMC-Ursache
	 * @return das Ergebnis der Stichprobenklassifizierung als Objekt Stauindikatordaten
	 */
	protected StauindikatorDaten klassifizierung(ResultData queryResult, String tmcVerkehrszustand, String tmcUrsache)
	 {
		// Defaults of full "no jam" membership, kept only if no branch below overwrites them.
		float  zug_0 = 1;
		float  zug_1 = 0;
		
		// Guards protected callers; bearbeiten never passes a null record.
		if(queryResult == null)
		 {
			return null;
		 }

		Data data = queryResult.getData();
		if(data == null)
		 {
			return null;
		 }

		StauindikatorDaten ergebnis = new StauindikatorDaten();

		// Confidence and quality come straight from the parameter record and do not depend on the
		// TMC state or cause.
		float vwrd_0 = data.getItem("keinStau").getScaledValue("Vertrauenswürdigkeit").floatValue();
		float vwrd_1 = data.getItem("Stau").getScaledValue("Vertrauenswürdigkeit").floatValue();

		data.getItem("keinStau").getScaledValue("Zugehörigkeit").floatValue();
		data.getItem("Stau").getScaledValue("Zugehörigkeit").floatValue();

		// Each item of the record (keinStau, Stau) carries one scaled attribute per TMC state and
		// cause combination plus these shared values.
		float guete_0 = data.getItem("keinStau").getScaledValue("Güte").floatValue();
		float guete_1 = data.getItem("Stau").getScaledValue("Güte").floatValue();

		if (tmcUrsache.equals("keine meldung"))
		{
			if (tmcVerkehrszustand.equals("keine Meldung"))
			{
				zug_0 = data.getItem("keinStau").getScaledValue("keineMeldung").floatValue();
				zug_1 = data.getItem("Stau").getScaledValue("keineMeldung").floatValue();
			}
		}
		else if (tmcUrsache.equals("Unfall"))
		{
			// For an accident cause, the accident-specific attributes are chosen; an unrecognised
			// state falls back to keineMeldung.
			if (tmcVerkehrszustand.equals("Freier Verkehr"))
			{
				// freierVerkehrUnfall
				zug_0 = data.getItem("keinStau").getScaledValue("freiUnfall").floatValue();
				zug_1 = data.getItem("Stau").getScaledValue("freiUnfall").floatValue();
			}
			else if (tmcVerkehrszustand.equals("Dichter Verkehr"))
			{
				// dichterVerkehrUnfall
				zug_0 = data.getItem("keinStau").getScaledValue("dichtUnfall").floatValue();
				zug_1 = data.getItem("Stau").getScaledValue("dichtUnfall").floatValue();
			}
			else if (tmcVerkehrszustand.equals("Zähfließend"))
			{
				// zaehfliessenderVerkehrUnfall
				zug_0 = data.getItem("keinStau").getScaledValue("zähfließendUnfall").floatValue();
				zug_1 = data.getItem("Stau").getScaledValue("zähfließendUnfall").floatValue();
			}
			else if (tmcVerkehrszustand.equals("Stau"))
			{
				// stauUnfall
				zug_0 = data.getItem("keinStau").getScaledValue("stauUnfall").floatValue();
				zug_1 = data.getItem("Stau").getScaledValue("stauUnfall").floatValue();
			}
			else
			{
				// keine Meldung
				zug_0 = data.getItem("keinStau").getScaledValue("keineMeldung").floatValue();
				zug_1 = data.getItem("Stau").getScaledValue("keineMeldung").floatValue();
			}
		}
		else
		{
			// Causes matching neither earlier test select the plain attribute per state; an
			// unrecognised state again falls back to keineMeldung.
			if (tmcVerkehrszustand.equals("Freier Verkehr"))
			{
				zug_0 = data.getItem("keinStau").getScaledValue("frei").floatValue();
				zug_1 = data.getItem("Stau").getScaledValue("frei").floatValue();
			}
			else if (tmcVerkehrszustand.equals("Dichter Verkehr"))
			{
				zug_0 = data.getItem("keinStau").getScaledValue("dicht").floatValue();
				zug_1 = data.getItem("Stau").getScaledValue("dicht").floatValue();
			}
			else if (tmcVerkehrszustand.equals("Zähfließend"))
			{
				zug_0 = data.getItem("keinStau").getScaledValue("zähfließend").floatValue();
				zug_1 = data.getItem("Stau").getScaledValue("zähfließend").floatValue();
			}
			else if (tmcVerkehrszustand.equals("Stau"))
			{
				// stau
				zug_0 = data.getItem("keinStau").getScaledValue("stau").floatValue();
				zug_1 = data.getItem("Stau").getScaledValue("stau").floatValue();
			}
			else
			{
				// keine Meldung
				zug_0 = data.getItem("keinStau").getScaledValue("keineMeldung").floatValue();
				zug_1 = data.getItem("Stau").getScaledValue("keineMeldung").floatValue();
			}
		}

		ergebnis.setArt("TMC");
		// The pid is that of the object the record belongs to, which is the NBA-MQ when called
		// from bearbeiten.
		ergebnis.setPid(queryResult.getObject().getPid());
		ergebnis.setVertrauenswürdigkeitNichtStau(vwrd_0);
		ergebnis.setVertrauenswürdigkeitStau(vwrd_1);
		ergebnis.setZugehörigkeitNichtStau(zug_0);
		ergebnis.setZugehörigkeitStau(zug_1);
		ergebnis.setGüteNichtStau(guete_0);
		ergebnis.setGüteStau(guete_1);
		
		return ergebnis;
	 }
	
	/**
	 * Überprüft, ob die Engstelle mindestens in einem vorgegebenen Maß das Straßenteilsegment überdeckt 
	 * @param pidEngstelle PID der Engstelle
	 * @param pid PID des Straßenteilsegments
	 * @param minProzent Minimale Überdeckung in Prozent
	 * @return true, wenn die Überdeckung mindestens minProzent beträgt, sonst false
	 */
	public boolean isUeberdeckungOk(String pidEngstelle,String pid, int minProzent)
	{
		double ueberdeckungProzent=0;
		// Offsets of the bottleneck are taken from its situation properties; without them the
		// method returns false at once.
		SituationsEigenschaften engstellenEigenschaften=m_rdsMeldungen.getSituationsEigenschaftenEngstelle(pidEngstelle);
		List straßenListe=m_rdsMeldungen.getListeStraßenTeilSegmenteEngstelle(pidEngstelle);
		if (engstellenEigenschaften!=null)
		{
			long start=engstellenEigenschaften.getStartOffset();
			long end=engstellenEigenschaften.getEndOffset();
			if (straßenListe!=null){
				// A bottleneck on a single segment covers end minus start of it; e.g. start 200,
				// end 700, segment length 1000 gives 50 %.
				if (straßenListe.size()==1)
				{
					SystemObject sts=(SystemObject)straßenListe.get(0);
					// If the only segment is a different one, coverage stays 0.
					if (sts.getPid().equals(pid))
					{
						double laenge=m_libSts.getLängeSts(sts.getPid());
						double laengeEngstelle=end-start;
						// A zero or negative length leaves coverage at 0, which also avoids
						// dividing by zero.
						if (laenge>0)
						{ 
							ueberdeckungProzent=(laengeEngstelle/laenge)*100;
							System.out.println(pid + " ueberdeckungProzent "+ueberdeckungProzent+" laengeEngstelle "+laengeEngstelle+" laenge "+laenge);
							m_debug.fine(pid + " ueberdeckungProzent "+ueberdeckungProzent+" laengeEngstelle "+laengeEngstelle+" laenge "+laenge);
						}
					}
					else
					{
						System.out.println("StraßenTeilSegment "+pid+" nicht in der Engstelle vorhanden!");
						m_debug.fine("StraßenTeilSegment "+pid+" nicht in der Engstelle vorhanden!");
					}
						
				}
				else
				{
					// For bottlenecks spanning several segments, the position of the requested
					// segment in the list decides how its covered part is measured.
					for (int i=0;i<straßenListe.size();i++)
					{
						SystemObject sts=(SystemObject)straßenListe.get(i);
						// Since single-element lists are handled above, the first and last index
						// differ here, so a segment is never both.
						boolean isErster=(i==0)?true:false;
						boolean isLetzter=(i==straßenListe.size()-1)?true:false;
						if (sts.getPid().equals(pid))
						{
							double laenge=m_libSts.getLängeSts(sts.getPid());
							if (laenge>0)
							{ 
								if (isErster){
									// The first segment is covered from the bottleneck start to
									// its end; e.g. length 1000 and start 300 gives 700 / 1000 =
									// 70 %.
									double laengeEngstelle=laenge-start;
									ueberdeckungProzent=(laengeEngstelle/laenge)*100;
									System.out.println(pid+" erstesSts in Liste -> ueberdeckungProzent "+ueberdeckungProzent+" laengeEngstelleSts "+laengeEngstelle+" laenge "+laenge);
									m_debug.fine(pid+" erstesSts in Liste -> ueberdeckungProzent "+ueberdeckungProzent+" laengeEngstelleSts "+laengeEngstelle+" laenge "+laenge);
									break;
								}
								else if (isLetzter)
								{
									// The last segment is covered from its own start offset up to
									// the bottleneck end; e.g. segment start 5000, end 5400,
									// length 800 gives 50 %.
									double laengeEngstelle=end-m_libSts.getStartOffsetSts(sts.getPid());
									ueberdeckungProzent=(laengeEngstelle/laenge)*100;
									System.out.println(pid+" letztesSts in Liste -> ueberdeckungProzent "+ueberdeckungProzent+" laengeEngstelleSts "+laengeEngstelle+" laenge "+laenge);
									m_debug.fine(pid+" letztesSts in Liste -> ueberdeckungProzent "+ueberdeckungProzent+" laengeEngstelleSts "+laengeEngstelle+" laenge "+laenge);
									break;
								}
								else{
									// A segment strictly between first and last lies fully inside
									// the bottleneck.
									ueberdeckungProzent=100;
									System.out.println(pid+" Sts in Liste -> ueberdeckungProzent "+ueberdeckungProzent+" laenge "+laenge);
									m_debug.fine(pid+" Sts in Liste -> ueberdeckungProzent "+ueberdeckungProzent+" laenge "+laenge);
									break;
								}
							}
						}							
					}					
				}
			}
			// Inclusive comparison: with minProzent 50 a coverage of exactly 50 % passes, and with
			// minProzent 0 even an uncovered or unknown segment passes.
			return (ueberdeckungProzent>=minProzent)?true:false;
			
		}
		return false;
	}
 }
