/*
 * Decides a congestion (Stau) status for one object from the measuring cross-sections assigned to
 * it, using four criteria: lane occupancy with speed, speed with flow, the change in traffic state
 * between an entering and a leaving cross-section, and a reported incident situation. Parameter
 * records arrive through update, which builds or refreshes the parameter holders and creates or
 * drops the MessQuerschnitt objects they name; lane passivation arrives separately through
 * updatePassivierungFahrstreifen. Each berechnen call walks all assigned cross-sections and runs
 * the four criterion methods in a fixed order. It combines their switch-on and switch-off flags
 * with a hysteresis on the previous status and publishes an analysis record, a per-criterion
 * result record and a summary. Per cross-section, the traffic states of criteria 1 to 3 survive
 * between calls in a map, while the four shared Staukriterium holders and the result list are
 * overwritten on every pass.
 */
package de.aldenor.ste.stealgsba.algorithmen.stau;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.lib.MessQuerschnitt;
import de.aldenor.ste.stealgsba.algorithmen.lib.ParameterMqZuordnung;
import de.aldenor.ste.stealgsba.algorithmen.lib.PassivierungFahrstreifen;
import de.aldenor.ste.stealgsba.algorithmen.lib.SituationAnalyseMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.StoerfallZustand;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitFs;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitMq;
import de.aldenor.ste.stealgsba.algorithmen.lib.VerkehrsDatenKurzZeitTrendExtraPolationMq;
import de.aldenor.ste.stealgsba.algorithmusrahmen.UrsacheneinheitErweiterung;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as receiver for its own parameter subscriptions through update and as source for three
 * output record types. The base class supplies m_dataModel, m_connection, getStatus and the
 * register helpers called in the constructor.
 */
public class StauUe extends UrsacheneinheitErweiterung implements ClientReceiverInterface
{
    private static Debug m_debug = Debug.getLogger();

	/**
	 * The object whose parameters are read and under which all three output records are sent.
	 */
	private SystemObject m_objekt;

	private AttributeGroup m_atgParameterStauBeleg;

	private AttributeGroup m_atgParameterStauGeschw;

	private AttributeGroup m_atgParameterStauStoerfall;

	private AttributeGroup m_atgParameterStaukriterium;

	private AttributeGroup m_atgAnalyse;

	private AttributeGroup m_atgParameterMqZuordnung;

	private AttributeGroup m_atgZusammenfassungStaukriterien;

	private AttributeGroup m_atgErgebnisStaukriterien;

	private Aspect m_aspParameter;

	private Aspect m_aspAnalyse;
	
	/**
	 * Stays null until the first occupancy parameter record reaches update; until then criterion 1
	 * stops early and returns false.
	 */
	private ParameterStauBeleg m_parameterStauBeleg;

	/**
	 * Stays null until the first speed parameter record arrives; criterion 2 returns false while
	 * it is missing.
	 */
	private ParameterStauGeschw m_parameterStauGeschw;

	/**
	 * Stays null until the first Störfall parameter record arrives; criterion 3 returns false
	 * while it is missing, and the leaving cross-sections are built from it.
	 */
	private ParameterStauStoerfall m_parameterStauStoerfall;

	/**
	 * While null, criteria 1 to 4 keep their defaults: membership 1 and trust 1 for non-Stau,
	 * membership 0 and trust 0 for Stau.
	 */
	private ParameterStaukriterium m_parameterStaukriterium;

	/**
	 * Defines which cross-sections berechnen evaluates; while it is null, m_mapMessQuerschnitte
	 * stays empty.
	 */
	private ParameterMqZuordnung m_parameterMqZuordnung;
	
	/**
	 * Holds the assignment from before the latest MqZuordnung record and is refilled only on a
	 * repeated receipt, so erzeugeObjekteMessQuerschnitt can find cross-sections that dropped out.
	 */
	private List<SystemObject> m_mqZuordnungAlt = new ArrayList<SystemObject>();

	/**
	 * Holds the assigned, non-virtual cross-sections that berechnen evaluates, keyed by PID; each
	 * one is subscribed to its data while it is in this map.
	 */
	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitte = new HashMap<String, MessQuerschnitt>();

	/**
	 * Holds the leaving cross-sections named by the Störfall parameters, keyed by PID; criterion 3
	 * looks up the partner of each entering cross-section here.
	 */
	private HashMap<String, MessQuerschnitt> m_mapMessQuerschnitteAbschnitt = new HashMap<String, MessQuerschnitt>();
	
	/**
	 * Stays null until updatePassivierungFahrstreifen is first called; until then no lane counts
	 * as passivated.
	 */
	private PassivierungFahrstreifen m_passivierungFahrStreifen;
	
	/**
	 * These are situation codes that criterion 4 compares with StoerfallZustand.getSituation. Only
	 * the free, dense, slow-moving and Stau codes select membership parameters there.
	 */
	protected int m_störfallSituationStörung = 0;

	protected int m_störfallSituationKeineAussage = 1;

	protected int m_störfallSituationFreierVerkehr = 2;

	protected int m_störfallSituationLebhafterVerkehr = 3;

	protected int m_störfallSituationDichterVerkehr = 4;

	protected int m_störfallSituationZähfließenderVerkehr = 5;

	protected int m_störfallSituationStockenderVerkehr = 6;

	private final int m_störfallSituationStau = 7;

	/**
	 * Each criterion method overwrites its holder for the cross-section it is handling, so after
	 * berechnen the holders carry the values of the last cross-section processed;
	 * sendeStaukriteriumErgebnis reads them.
	 */
	private Staukriterium m_staukriterium1;
	
	private Staukriterium m_staukriterium2;
	
	private Staukriterium m_staukriterium3;
	
	private Staukriterium m_staukriterium4;

	/**
	 * Holds the entries of the current pass only; it is cleared at the start of berechnen and
	 * handed to StaukriteriumKlassifizierung for the summary.
	 */
	private List<Staukriterium> m_staukriteriumListe;

	/**
	 * Working copy of one cross-section's criterion-1 state. berechnen loads it from
	 * m_mapZustandVerkehrlich before the criterion methods run and stores it back afterwards, so
	 * the methods never need the PID to reach their state.
	 */
	private boolean m_staukriterium1ZustandVerkehrlich = false;

	private boolean m_staukriterium2ZustandVerkehrlich = false;

	private boolean m_staukriterium3ZustandVerkehrlich = false;

	/**
	 * Traffic states of criteria 1 to 3 per cross-section, keyed by PID.
	 */
	private HashMap<String, boolean[]> m_mapZustandVerkehrlich = new HashMap<String, boolean[]>();
	
	private final boolean m_vgKfzVerwenden = true;
	
	/**
	 * The attribute groups and aspects are looked up first because the registration calls at the
	 * end pass them.
	 */
	public StauUe(final ClientDavInterface cdi, final SystemObject objekt, final Aspect aspekt)
	{
		super(cdi, objekt, aspekt);
		m_objekt = objekt;

		m_atgParameterMqZuordnung = m_dataModel.getAttributeGroup("atg.sswSbaUeMqZuordnung");

		m_atgParameterStauBeleg = m_dataModel.getAttributeGroup("atg.sswSbaUeStauBeleg");

		m_atgParameterStauGeschw = m_dataModel.getAttributeGroup("atg.sswSbaUeStauGeschw");

		m_atgParameterStauStoerfall = m_dataModel.getAttributeGroup("atg.sswSbaUeStauStörfall");

		m_atgParameterStaukriterium = m_dataModel.getAttributeGroup("atg.sswSbaUeStaukriterium");

		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");

		m_atgZusammenfassungStaukriterien = 
			m_dataModel.getAttributeGroup("atg.sswSbaUeStaukriteriumZusammenfassung");

		m_atgErgebnisStaukriterien = m_dataModel.getAttributeGroup("atg.sswSbaUeStaukriteriumErgebnis");

		m_atgAnalyse = m_dataModel.getAttributeGroup("atg.sswSbaUeSituationAnalyseMq");

		m_aspAnalyse = m_dataModel.getAspect("asp.analyse");
		
		// These four holders are created once and reused for every cross-section and every pass;
		// none of them is ever replaced.
		m_staukriterium1 = new Staukriterium();
		m_staukriterium2 = new Staukriterium();
		m_staukriterium3 = new Staukriterium();
		m_staukriterium4 = new Staukriterium();
		
		m_staukriteriumListe = new ArrayList<Staukriterium>();

		// Parameter records for this object then arrive through update at any time and in any
		// order, and each criterion copes with its own parameters still being absent.
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterMqZuordnung, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterStauBeleg, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterStauGeschw, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterStauStoerfall, m_aspParameter);
		empfaengerAnmeldenObjekt(this, m_objekt, m_atgParameterStaukriterium, m_aspParameter);

		// Registering as source for the three output groups under asp.analyse is what allows the
		// later sendData calls in the three send methods.
		quelleAnmeldenObjekt(this, m_objekt, m_atgAnalyse, m_aspAnalyse);
		quelleAnmeldenObjekt(this, m_objekt, m_atgZusammenfassungStaukriterien, m_aspAnalyse);
		quelleAnmeldenObjekt(this, m_objekt, m_atgErgebnisStaukriterien, m_aspAnalyse);
	}

	/**
	 * Runs one evaluation pass and returns the new status. The status starts from getStatus. It
	 * switches on if any criterion on any cross-section gave a switch-on flag, and switches off
	 * only when every cross-section had all four switch-off flags set. It is finally forced to
	 * false when no criterion method returned false for any cross-section.
	 */
	public boolean berechnen()
	{
		boolean status = getStatus();

		boolean messwerteGestoert = false;
		boolean einKritMq = false;
		boolean ausKritMq = false;
		int nichtOkKrit1 = 0;
		int nichtOkKrit2 = 0;
		int nichtOkKrit3 = 0;
		int nichtOkKrit4 = 0;
		String pid = "";
		MessQuerschnitt querschnitt = null;
		SituationAnalyseMq situationAnalyse = new SituationAnalyseMq();
		
		// Cleared so the summary built after the loop reflects only this pass.
		m_staukriteriumListe.clear();
		
		int anzahlAusKritMq = 0;
		// The key snapshot also fixes the number of cross-sections that must all agree before the
		// pass can switch off.
		Object[] schluessel = m_mapMessQuerschnitte.keySet().toArray();
		for(int i = 0; i < schluessel.length; i++)
		{
			pid = (String)schluessel[i];
			querschnitt = m_mapMessQuerschnitte.get(pid);
			if(querschnitt != null)
			{
				// The first time a PID is seen, its three criterion states start as false; the
				// array is stored in the map and updated in place.
				boolean[] zustand = m_mapZustandVerkehrlich.get(pid);
				if(zustand == null)
				{
					zustand = new boolean[3];
					m_mapZustandVerkehrlich.put(pid, zustand);
				}
				m_staukriterium1ZustandVerkehrlich = zustand[0];
				m_staukriterium2ZustandVerkehrlich = zustand[1];
				m_staukriterium3ZustandVerkehrlich = zustand[2];

				// Fresh one-element arrays act as out parameters. The criterion methods only ever
				// set einKrit to true, so they rely on it starting false here.
				boolean[] einKrit1 = new boolean[1];
				boolean[] ausKrit1 = new boolean[1];

				// Counts a false return, which a criterion method gives after computing from
				// present data or when it stopped early for missing parameters or a missing
				// partner; a true return means its input records were missing.
				if(!staukriterium1Berechnen(querschnitt, einKrit1, ausKrit1, status))
				{
					nichtOkKrit1++;
				}
				System.out.println("Staukriterium 1 Messwerte ok " + nichtOkKrit1 + " einKrit " + einKrit1[0] + " ausKrit " + ausKrit1[0]);

				boolean[] einKrit2 = new boolean[1];
				boolean[] ausKrit2 = new boolean[1];
					
				if(!staukriterium2Berechnen(querschnitt, einKrit2, ausKrit2, status))
				{
					nichtOkKrit2++;
				}
				System.out.println("Staukriterium 2 Messwerte ok " + nichtOkKrit2 + " einKrit " + einKrit2[0] + " ausKrit " + ausKrit2[0]);
					
				boolean[] einKrit3 = new boolean[1];
				boolean[] ausKrit3 = new boolean[1];
					
				if(!staukriterium3Berechnen(querschnitt, einKrit3, ausKrit3, status))
				{
					nichtOkKrit3++;
				}
				System.out.println("Staukriterium 3 Messwerte ok " + nichtOkKrit3 + " einKrit " + einKrit3[0] + " ausKrit " + ausKrit3[0]);
				
				boolean[] einKrit4 = new boolean[1];
				boolean[] ausKrit4 = new boolean[1];
					
				if(!staukriterium4Berechnen(querschnitt, einKrit4, ausKrit4, status))
				{
					nichtOkKrit4++;
				}
				System.out.println("Staukriterium 4 Messwerte ok " + nichtOkKrit4 + " einKrit " + einKrit4[0] + " ausKrit " + ausKrit4[0]);

				// The states are written back only after all four methods ran, because each method
				// updates its shared field during the call.
				zustand[0] = m_staukriterium1ZustandVerkehrlich;
				zustand[1] = m_staukriterium2ZustandVerkehrlich;
				zustand[2] = m_staukriterium3ZustandVerkehrlich;
					
				

				// Any single criterion is enough to mark the cross-section active; for example,
				// only criterion 3 switching on gives true here and in einKritMq.
				boolean einKritQuerschnitt = (einKrit1[0] | einKrit2[0] | einKrit3[0] | einKrit4[0]);
				
				einKritMq = einKritMq | einKritQuerschnitt;
				
				// A cross-section counts as off only when all four agree; a criterion that
				// returned early leaves ausKrit at true and so counts as agreeing.
				if(ausKrit1[0] && ausKrit2[0] && ausKrit3[0] && ausKrit4[0])
				{
					anzahlAusKritMq++;
				}
				
				// Each cross-section is recorded with its combined switch-on flag;
				// sendeAnalyseDaten writes these entries as the Status array.
				situationAnalyse.addAnalyseMq(querschnitt.getObjekt(), einKritQuerschnitt);
				
				System.out.println(m_objekt.getPid() + " MQ " + querschnitt.getPid() + " Analyse " + situationAnalyse);
			}
		}
		
		// Example: with 3 keys and only 2 cross-sections fully off, the pass does not switch off.
		// With no cross-sections, 0 equals 0 and the switch-off flag is set; a key whose value was
		// null is never counted, so it also blocks this match.
		if(anzahlAusKritMq == schluessel.length)
		{
			ausKritMq = true;
		}
		
		situationAnalyse.setEinschaltkriterium(einKritMq);
		situationAnalyse.setAusschaltkriterium(ausKritMq);
		// The analysis record carries the raw switch-on and switch-off flags of this pass, sent
		// before they are applied to the status.
		sendeAnalyseDaten(situationAnalyse);
		
		System.out.println("Messwerte gestört " + messwerteGestoert + " einKrit " + einKritMq + " ausKrit " + ausKritMq);
		// Hysteresis: a status that was off needs einKritMq to turn on, and a status that was on
		// needs ausKritMq to turn off.
		status = bestimmeKriteriumMq(einKritMq, ausKritMq, status);

		// Sent after the loop, so it reports the holders as the last cross-section left them.
		sendeStaukriteriumErgebnis();

		StaukriteriumZusammenfassung staukriteriumZusammenfassung = 
			StaukriteriumKlassifizierung.staukriteriumZusammenfassung(m_staukriteriumListe);
		
		System.out.println(m_objekt.getPid() + " Zusammenfassung Staukriterien " + staukriteriumZusammenfassung);
		
		sendeStaukriteriumZusammenfassung(staukriteriumZusammenfassung);

		// All four counters are zero when every criterion method returned true for every
		// cross-section, or when there was no cross-section at all; the status is then false
		// regardless of the hysteresis.
		if((nichtOkKrit1 == 0) && (nichtOkKrit2 == 0) && (nichtOkKrit3 == 0) && (nichtOkKrit4 == 0))
		{
			status = false;
		}
		System.out.println(m_objekt.getPid() + " Aktueller Status " + status);
		return status;
	}

	/**
	 * Criterion 1 switches on when at least one non-passivated lane has occupancy above bStauEin
	 * while the cross-section's extrapolated speed vKfzP is at most vStauEin; for example, with
	 * bStauEin 30 and vStauEin 40, a lane at 35 and vKfzP 30 switch it on. It switches off only
	 * when no lane reaches bStauAus. It returns true when no valid lane measurement was found.
	 */
	private boolean staukriterium1Berechnen(
			final MessQuerschnitt querschnitt,
			final boolean[] einKrit,
			final boolean[] ausKrit,
			final boolean vorher)
	{
		boolean fehlendFs = true;
		boolean fehlendMq = true;
		
		// Starts true; any lane at or above bStauAus clears it, so with no valid lane the off flag
		// stays set.
		ausKrit[0] = true;

		int anzahlDatenFs = 0;
		float mittlereGueteFs = 0.0f;
		float summeGueteFs = 0.0f;
		float guete = 0.0f;
		float zugehoerigkeitNichtStau = 1.0f;
		float zugehoerigkeitStau = 0.0f;
		float vertrauenNichtStau = 1.0f;
		float vertrauenStau = 0.0f;

		Staukriterium staukriterium = new Staukriterium();
		
		// Returning false here, before any holder is touched, leaves m_staukriterium1 with its
		// earlier values and adds nothing to the list.
		if(m_parameterStauBeleg == null)
		{
			m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
			return false;
		}

		// anzFs is only logged in this criterion; the per-lane thresholds below are chosen by list
		// position instead.
		int anzFs = bestimmeAnzFahrstreifenAktuell(querschnitt);
		System.out.println("Parameter Stau Belegung -> " + querschnitt.getPid()
						   			+ " anzFs " + anzFs
						   			+ " " + m_parameterStauBeleg);
		
		m_debug.fine("Parameter Stau Belegung -> " + querschnitt.getPid()
	   			+ " anzFs " + anzFs
	   			+ " " + m_parameterStauBeleg);
		
		VerkehrsDatenKurzZeitTrendExtraPolationMq verkehrsDatenKurzZeitTrendExtraPolationMq = 
			querschnitt.getVerkehrsDatenKurzZeitTrendExtraPolationMq();

		// A missing trend object returns true at once, so neither the holder nor the list changes
		// for this cross-section.
		if(verkehrsDatenKurzZeitTrendExtraPolationMq == null)
		{
			return fehlendMq;
		}

		int vKfzP = verkehrsDatenKurzZeitTrendExtraPolationMq.getVKfzP();
		float vKfzPGüte = verkehrsDatenKurzZeitTrendExtraPolationMq.getVKfzPGüte();
		
		List fahrstreifen = querschnitt.getFahrstreifen();

		for(int i = 0; i < fahrstreifen.size(); i++)
		{
			SystemObject objekt = (SystemObject)fahrstreifen.get(i);
			
			if(isFahrstreifenPassiviert(objekt))
			{
				System.out.println("Fahrstreifen passiviert! " + objekt.getPid());
				m_debug.fine("Fahrstreifen passiviert! " + objekt.getPid());
				continue;
			}
			
			// i is the lane's position in the full lane list, passivated lanes included, so the
			// thresholds stay aligned with the lane even when others are skipped.
			int vStauEin = m_parameterStauBeleg.getParameterFahrstreifen(i).getVStauEin();
			int bStauEin = m_parameterStauBeleg.getParameterFahrstreifen(i).getBStauEin();
			int bStauAus = m_parameterStauBeleg.getParameterFahrstreifen(i).getBStauAus();

			VerkehrsDatenKurzZeitFs verkehrsDatenKurzZeitFs = querschnitt.getVerkehrsDatenKurzZeitFs(objekt.getPid());
			// If the trend record has not been received yet, every lane is skipped here and both
			// missing flags stay true.
			if((verkehrsDatenKurzZeitFs == null) 
			   || !verkehrsDatenKurzZeitFs.hasDatenErhalten()
			   || !verkehrsDatenKurzZeitTrendExtraPolationMq.hasDatenErhalten())
			{
				continue;
			}
			
			int belegung = verkehrsDatenKurzZeitFs.getB();
			// The quality of every lane with received data enters the mean, even when its
			// occupancy is negative and gives no decision.
			summeGueteFs += verkehrsDatenKurzZeitFs.getBGüte(); 
			anzahlDatenFs++;

			
			// Only non-negative occupancy and speed count as a measurement. Both missing flags are
			// cleared together, so the combined return acts like a single flag.
			if((belegung >= 0) && (vKfzP >= 0))
			{
				fehlendFs = false;
				fehlendMq = false;
				
				if((belegung > bStauEin) && (vKfzP <= vStauEin))
				{
					einKrit[0] = true;
				}
			}
			
			if((belegung >= 0) && (belegung >= bStauAus))
			{
				ausKrit[0] = false;
			}
		}
		
		// Example: lane qualities 1.0 and 0.6 give a mean of 0.8; with vKfzPGüte 0.8 the criterion
		// quality becomes 0.64. Without any lane data the mean stays 0, and so does the quality.
		if(anzahlDatenFs > 0)
		{
			mittlereGueteFs = (summeGueteFs / anzahlDatenFs);
		}
		guete = vKfzPGüte * mittlereGueteFs;
		
		if(!fehlendFs && !fehlendMq)
		{
			if(m_parameterStaukriterium != null)
			{
				vertrauenNichtStau = m_parameterStaukriterium.getStaukriterium1().getNichtStau().getVertrauenswürdigkeit();
				vertrauenStau = m_parameterStaukriterium.getStaukriterium1().getStau().getVertrauenswürdigkeit();

				zugehoerigkeitNichtStau = m_parameterStaukriterium.getStaukriterium1().getNichtStau().getZugehörigkeit();
				zugehoerigkeitStau = m_parameterStaukriterium.getStaukriterium1().getStau().getZugehörigkeit();
			}

			// The classification factors use the state from before this pass, and the state is
			// updated only afterwards; swapping these steps would feed the new state into the
			// membership.
			float zugehoerigkeitStauBerechnet = zugehoerigkeitStau *
				StaukriteriumKlassifizierung.zugehoerigkeitStau(einKrit[0], ausKrit[0], m_staukriterium1ZustandVerkehrlich);
			float zugehoerigkeitNichtStauBerechnet = zugehoerigkeitNichtStau *
				StaukriteriumKlassifizierung.zugehoerigkeitNichtStau(einKrit[0], ausKrit[0], m_staukriterium1ZustandVerkehrlich);

			m_staukriterium1ZustandVerkehrlich = bestimmeZustandVerkehrlich(einKrit[0], ausKrit[0], m_staukriterium1ZustandVerkehrlich);
			// The reported state is the one stored on the line above for the next cycle.
			boolean zustandVerkehrlich = m_staukriterium1ZustandVerkehrlich;

			// The holder and the list entry receive identical values: the holder feeds the result
			// record and the entry feeds the summary.
			m_staukriterium1.setPid(querschnitt.getPid());
			m_staukriterium1.setGüteNichtStau(guete);
			m_staukriterium1.setGüteStau(guete);
			m_staukriterium1.setVertrauenswürdigkeitNichtStau(vertrauenNichtStau);
			m_staukriterium1.setVertrauenswürdigkeitStau(vertrauenStau);
			m_staukriterium1.setZugehörigkeitNichtStau(zugehoerigkeitNichtStauBerechnet);
			m_staukriterium1.setZugehörigkeitStau(zugehoerigkeitStauBerechnet);
			m_staukriterium1.setZustandVerkehrlich(zustandVerkehrlich);
			
			staukriterium.setPid(querschnitt.getPid());
			staukriterium.setGüteNichtStau(guete);
			staukriterium.setGüteStau(guete);
			staukriterium.setVertrauenswürdigkeitNichtStau(vertrauenNichtStau);
			staukriterium.setVertrauenswürdigkeitStau(vertrauenStau);
			staukriterium.setZugehörigkeitNichtStau(zugehoerigkeitNichtStauBerechnet);
			staukriterium.setZugehörigkeitStau(zugehoerigkeitStauBerechnet);
			staukriterium.setZustandVerkehrlich(zustandVerkehrlich);
		}
		else
		{
			// Without a valid measurement, both objects are reset through init and the traffic
			// state falls back to false.
			m_staukriterium1.setPid(querschnitt.getPid());
			m_staukriterium1.init();
			staukriterium.setPid(querschnitt.getPid());
			staukriterium.init();
			
			m_staukriterium1ZustandVerkehrlich = false;
		}
		
		// Example: quality 0.64 against a threshold of 0.7 fails the gate. The entry stays out of
		// the summary, the flags are forced to off and the state is reset, but m_staukriterium1
		// keeps the computed values and is still reported.
		if(staukriterium.getGüteNichtStau() >= m_parameterStauBeleg.getGuete())
		{
	    	m_staukriteriumListe.add(staukriterium);
		}
		else
		{
			einKrit[0] = false;
			ausKrit[0] = true;
			m_staukriterium1ZustandVerkehrlich = false;
			
			System.out.println(querschnitt.getPid() + " " 
					+ "Staukriterium 1 Grenzwert Güte (" + m_parameterStauBeleg.getGuete() + ") nicht erreicht");
		}

		System.out.println(querschnitt.getPid() + " Staukriterium 1 -> " + staukriterium);
	    
        return fehlendFs | fehlendMq;
	}

	/**
	 * Criterion 2 switches on when vgKfz is at most vStauEin and qKfz exceeds qKfzStau, and, if a
	 * car-truck speed difference exists, that difference is at most vDiffStau. It switches off
	 * when vgKfz reaches vStauAus or no valid vgKfz or qKfz is present. It returns true only when
	 * an input record is missing or not yet received.
	 */
	private boolean staukriterium2Berechnen(
			final MessQuerschnitt querschnitt,
			final boolean[] einKrit,
			final boolean[] ausKrit,
			final boolean vorher)
	{
		boolean fehlend = true;

		ausKrit[0] = true;
		
		float guete = 0.0f;
		float zugehoerigkeitNichtStau = 1.0f;
		float zugehoerigkeitStau = 0.0f;
		float vertrauenNichtStau = 1.0f;
		float vertrauenStau = 0.0f;
		
		Staukriterium staukriterium = new Staukriterium();
		
		if(m_parameterStauGeschw == null)
		{
			m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
			return false;
		}

		// The parameter set is chosen by the count of active lanes; for example, 3 lanes with one
		// passivated select the set for 2. If no set exists for that count, the method returns
		// false with default flags.
		int anzFs = bestimmeAnzFahrstreifenAktuell(querschnitt);
		ParameterStauGeschw.ParameterStaugeschwFahrstreifen parameterFahrstreifen = 
			m_parameterStauGeschw.getParameterFahrstreifen(anzFs);
		System.out.println("Parameter Stau Geschwindigkeit -> " + querschnitt.getPid()
		   			+ " anzFs " + anzFs
		   			+ " " + parameterFahrstreifen);
		m_debug.fine("Parameter Stau Geschwindigkeit -> " + querschnitt.getPid()
	   			+ " anzFs " + anzFs
	   			+ " " + parameterFahrstreifen);
		
		if(parameterFahrstreifen == null)
		{
			return false;
		}

		int vStauEin = parameterFahrstreifen.getVStauEin();
		int vStauAus = parameterFahrstreifen.getVStauAus();
		int vDiffStau = parameterFahrstreifen.getVDiffStau();
		int qKfzStau = parameterFahrstreifen.getQKfzStau();
		
		VerkehrsDatenKurzZeitTrendExtraPolationMq verkehrsDatenKurzZeitTrendExtraPolationMq = 
			querschnitt.getVerkehrsDatenKurzZeitTrendExtraPolationMq();

		VerkehrsDatenKurzZeitMq verkehrsDatenKurzZeitMq = 
			querschnitt.getVerkehrsDatenKurzZeitMq();
		// A missing record object returns true before any holder or list change.
		if((verkehrsDatenKurzZeitTrendExtraPolationMq == null) || (verkehrsDatenKurzZeitMq == null))
		{
			return fehlend;
		}
		
		// Records not yet received reset both objects and the state; the entry still goes through
		// the quality gate below with fehlend left true.
		if((!verkehrsDatenKurzZeitTrendExtraPolationMq.hasDatenErhalten()) 
			|| !verkehrsDatenKurzZeitMq.hasDatenErhalten())
		{
			m_staukriterium2.setPid(querschnitt.getPid());
			m_staukriterium2.init();
			staukriterium.setPid(querschnitt.getPid());
			staukriterium.init();
			
			m_staukriterium2ZustandVerkehrlich = false;
		}
		else
		{
			fehlend = false;

			int vgKfz = verkehrsDatenKurzZeitMq.getVgKfz();
			float vgKfzGüte = verkehrsDatenKurzZeitMq.getVgKfzGüte();
			int vLkw = verkehrsDatenKurzZeitTrendExtraPolationMq.getVLkwP();
			int vPkw = verkehrsDatenKurzZeitTrendExtraPolationMq.getVPkwP();
			// The quality is the product of three qualities; for example, 0.9 × 0.8 × 1.0 gives
			// 0.72.
			guete = vgKfzGüte
					 * verkehrsDatenKurzZeitTrendExtraPolationMq.getVLkwPGüte()
					 * verkehrsDatenKurzZeitTrendExtraPolationMq.getVPkwPGüte();
			
			int qKfz = verkehrsDatenKurzZeitMq.getQKfz();
			int qLkw = verkehrsDatenKurzZeitMq.getQLkw();
			int qPkw = verkehrsDatenKurzZeitMq.getQPkw();
			
			int vDiff = -1;
			// The speed difference exists only when both vehicle classes have positive flow and
			// speed; for example, cars at 80 and trucks at 70 give 10. Otherwise it stays -1, and
			// equal speeds give 0; both of these take the branch without the difference test.
			if(qPkw > 0 && qLkw > 0 && vPkw > 0 && vLkw > 0)
			{
				vDiff = Math.abs(vPkw - vLkw);
			}
			


			// Example: with vStauEin 40 and vStauAus 60, vgKfz 50 sets neither on nor off, so
			// bestimmeZustandVerkehrlich keeps the previous state. If vgKfz or qKfz is negative,
			// off stays true from the start.
			if((vgKfz >= 0) && (qKfz >= 0))
			{
				ausKrit[0] = false;

				if(vDiff > 0)
				{

					if((vgKfz <= vStauEin)
						&& (qKfz > qKfzStau)
						&& (vDiff <= vDiffStau))
					{
						einKrit[0] = true;
					}
				}
				else
				{
					if((vgKfz <= vStauEin)
						&& (qKfz > qKfzStau))
					{
						einKrit[0] = true;
					}
				}

				if(vgKfz >= vStauAus)
				{
					ausKrit[0] = true;
				}
			}
			
			if(m_parameterStaukriterium != null)
			{
				vertrauenNichtStau = m_parameterStaukriterium.getStaukriterium2().getNichtStau().getVertrauenswürdigkeit();
				vertrauenStau = m_parameterStaukriterium.getStaukriterium2().getStau().getVertrauenswürdigkeit();

				zugehoerigkeitNichtStau = m_parameterStaukriterium.getStaukriterium2().getNichtStau().getZugehörigkeit();
				zugehoerigkeitStau = m_parameterStaukriterium.getStaukriterium2().getStau().getZugehörigkeit();
			}

			float zugehoerigkeitStauBerechnet = zugehoerigkeitStau *
				StaukriteriumKlassifizierung.zugehoerigkeitStau(einKrit[0], ausKrit[0], m_staukriterium2ZustandVerkehrlich);
			float zugehoerigkeitNichtStauBerechnet = zugehoerigkeitNichtStau * 
				StaukriteriumKlassifizierung.zugehoerigkeitNichtStau(einKrit[0], ausKrit[0], m_staukriterium2ZustandVerkehrlich);
			
			m_staukriterium2ZustandVerkehrlich = bestimmeZustandVerkehrlich(einKrit[0], ausKrit[0], m_staukriterium2ZustandVerkehrlich);
			boolean zustandVerkehrlich = m_staukriterium2ZustandVerkehrlich;
			
			m_staukriterium2.setPid(querschnitt.getPid());
			m_staukriterium2.setGüteNichtStau(guete);
			m_staukriterium2.setGüteStau(guete);
			m_staukriterium2.setVertrauenswürdigkeitNichtStau(vertrauenNichtStau);
			m_staukriterium2.setVertrauenswürdigkeitStau(vertrauenStau);
			m_staukriterium2.setZugehörigkeitNichtStau(zugehoerigkeitNichtStauBerechnet);
			m_staukriterium2.setZugehörigkeitStau(zugehoerigkeitStauBerechnet);
			m_staukriterium2.setZustandVerkehrlich(zustandVerkehrlich);

			staukriterium.setPid(querschnitt.getPid());
			staukriterium.setGüteNichtStau(guete);
			staukriterium.setGüteStau(guete);
			staukriterium.setVertrauenswürdigkeitNichtStau(vertrauenNichtStau);
			staukriterium.setVertrauenswürdigkeitStau(vertrauenStau);
			staukriterium.setZugehörigkeitNichtStau(zugehoerigkeitNichtStauBerechnet);
			staukriterium.setZugehörigkeitStau(zugehoerigkeitStauBerechnet);
			staukriterium.setZustandVerkehrlich(zustandVerkehrlich);
		}
		
		// Gated like criterion 1, but against the quality threshold of the speed parameters.
		if(staukriterium.getGüteNichtStau() >= m_parameterStauGeschw.getGuete())
		{
	    	m_staukriteriumListe.add(staukriterium);
		}
		else
		{
			einKrit[0] = false;
			ausKrit[0] = true;
			m_staukriterium2ZustandVerkehrlich = false;
			
			System.out.println(querschnitt.getPid() + " " 
					+ "Staukriterium 2 Grenzwert Güte (" + m_parameterStauGeschw.getGuete() + ") nicht erreicht");
		}
		
		System.out.println(querschnitt.getPid() + " Staukriterium 2 -> " + staukriterium);
		
		return fehlend;
	}
	
	/**
	 * Criterion 3 compares the traffic state at this entering cross-section with that of its
	 * leaving partner. It returns false when the parameters, the set for the lane count or the
	 * partner are missing, and true when a record is missing or not received.
	 */
	private boolean staukriterium3Berechnen(
			final MessQuerschnitt querschnitt,
			final boolean[] einKrit,
			final boolean[] ausKrit,
			final boolean vorher)
	{
		boolean fehlend = true;

		ausKrit[0] = true;
		
		float guete = 0.0f;
		float zugehoerigkeitNichtStau = 1.0f;
		float zugehoerigkeitStau = 0.0f;
		float vertrauenNichtStau = 1.0f;
		float vertrauenStau = 0.0f;
		
		Staukriterium staukriterium = new Staukriterium();
		
		if(m_parameterStauStoerfall == null)
		{
			m_debug.fine(m_objekt.getPid() + " Noch keine Parameter erhalten. Abbruch!");
			return false;
		}

		int anzFs = bestimmeAnzFahrstreifenAktuell(querschnitt);
		ParameterStauStoerfall.ParameterStauStoerfallFahrstreifen parameterFahrstreifen = 
			m_parameterStauStoerfall.getParameterFahrstreifen(anzFs);
		if(parameterFahrstreifen == null)
		{
			return false;
		}
		
		// The partner is found in two steps: from the Störfall parameters by the entering PID,
		// then in m_mapMessQuerschnitteAbschnitt, which update builds from the same parameters.
		MessQuerschnitt querschnittAusfahrend = null;
		SystemObject objektAusfahrend = 
			m_parameterStauStoerfall.getMessQuerschnittAusfahrend(querschnitt.getPid());
		if(objektAusfahrend != null)
		{
			querschnittAusfahrend = m_mapMessQuerschnitteAbschnitt.get(objektAusfahrend.getPid());
		}
		if(querschnittAusfahrend == null)
		{
			System.out.println(querschnitt.getPid() + " MQ nicht als einfahrend in einem Straßenabschnitt vorhanden. Keine Berechnung!");
			return false;
		}
		
		System.out.println("Starßenabschnitt -> MQ einfahrend " + querschnitt.getPid() + 
				" MQ ausfahrend " + querschnittAusfahrend.getPid());
		
		System.out.println("Parameter Stau Störfall -> " + querschnitt.getPid()
		   			+ " anzFs " + anzFs
		   			+ " " + parameterFahrstreifen);
		m_debug.fine("Parameter Stau Störfall -> " + querschnitt.getPid()
	   			+ " anzFs " + anzFs
	   			+ " " + parameterFahrstreifen);
		
		VerkehrsDatenKurzZeitTrendExtraPolationMq verkehrsDatenKurzZeitTrendExtraPolationMq = 
			querschnitt.getVerkehrsDatenKurzZeitTrendExtraPolationMq();
		VerkehrsDatenKurzZeitTrendExtraPolationMq verkehrsDatenAusfahrend = 
			querschnittAusfahrend.getVerkehrsDatenKurzZeitTrendExtraPolationMq();

		VerkehrsDatenKurzZeitMq verkehrsDatenKurzZeitMq = 
			querschnitt.getVerkehrsDatenKurzZeitMq();
		if((verkehrsDatenKurzZeitTrendExtraPolationMq == null) 
			|| (verkehrsDatenAusfahrend == null)
			|| (verkehrsDatenKurzZeitMq == null))
		{
			ausKrit[0] = true;
			return fehlend;
		}
		
		// Only the two trend records are checked for receipt; the short-term record is only
		// null-checked, and its qKfz is read either way.
		if((!verkehrsDatenKurzZeitTrendExtraPolationMq.hasDatenErhalten()) 
			|| !verkehrsDatenAusfahrend.hasDatenErhalten())
		{
			m_staukriterium3.setPid(querschnitt.getPid());
			m_staukriterium3.init();
			staukriterium.setPid(querschnitt.getPid());
			staukriterium.init();
			
			m_staukriterium3ZustandVerkehrlich = false;
		}
		else
		{
			fehlend = false;

			float vkDiff = berechneVkDiff(verkehrsDatenKurzZeitTrendExtraPolationMq,
					                      verkehrsDatenAusfahrend,
					                      parameterFahrstreifen);
			float vkDiffGüte = berechneGueteVkDiff(verkehrsDatenKurzZeitTrendExtraPolationMq,
												   verkehrsDatenAusfahrend);
			float vkGrenzEin = parameterFahrstreifen.getVkGrenzEin();
			float vkGrenzAus = parameterFahrstreifen.getVkGrenzAus();
			
			int qKfzDiffEin = parameterFahrstreifen.getQKfzDiffEin();
			int qKfzDiffAus = parameterFahrstreifen.getQKfzDiffAus();
			int qKfz = verkehrsDatenKurzZeitMq.getQKfz();
			
			System.out.println(querschnitt.getPid()
					+ " vkDiff -> " + vkDiff
					+ " QKfz " + qKfz
					+ " Güte " + vkDiffGüte);

			// A valid qKfz allows a decision. For on, |vkDiff| must reach vkGrenzEin and qKfz must
			// reach qKfzDiffEin; for off, |vkDiff| below vkGrenzAus or qKfz below qKfzDiffAus is
			// enough. Example: vkGrenzEin 0.5, vkDiff 0.566, qKfz 1200 and qKfzDiffEin 1000 switch
			// it on. The absolute value makes either direction of the difference count.
			if(qKfz >= 0)
			{
				ausKrit[0] = false;
				
				if((Math.abs(vkDiff) >= vkGrenzEin)
					&& (qKfz >= qKfzDiffEin))
				{
					einKrit[0] = true;
				}
				
				if((Math.abs(vkDiff) < vkGrenzAus) || (qKfz < qKfzDiffAus))
				{
					ausKrit[0] = true;
				}
			}
			
			if(m_parameterStaukriterium != null)
			{
				vertrauenNichtStau = m_parameterStaukriterium.getStaukriterium3().getNichtStau().getVertrauenswürdigkeit();
				vertrauenStau = m_parameterStaukriterium.getStaukriterium3().getStau().getVertrauenswürdigkeit();

				zugehoerigkeitNichtStau = m_parameterStaukriterium.getStaukriterium3().getNichtStau().getZugehörigkeit();
				zugehoerigkeitStau = m_parameterStaukriterium.getStaukriterium3().getStau().getZugehörigkeit();
			}

			float zugehoerigkeitStauBerechnet = zugehoerigkeitStau *
				StaukriteriumKlassifizierung.zugehoerigkeitStau(einKrit[0], ausKrit[0], m_staukriterium3ZustandVerkehrlich);
			float zugehoerigkeitNichtStauBerechnet = zugehoerigkeitNichtStau *
				StaukriteriumKlassifizierung.zugehoerigkeitNichtStau(einKrit[0], ausKrit[0], m_staukriterium3ZustandVerkehrlich);
			
			m_staukriterium3ZustandVerkehrlich = bestimmeZustandVerkehrlich(einKrit[0], ausKrit[0], m_staukriterium3ZustandVerkehrlich);
			boolean zustandVerkehrlich = m_staukriterium3ZustandVerkehrlich;
			
			// This criterion reports the vkDiff quality; the local guete is not used for it.
			m_staukriterium3.setPid(querschnitt.getPid());
			m_staukriterium3.setGüteNichtStau(vkDiffGüte);
			m_staukriterium3.setGüteStau(vkDiffGüte);
			m_staukriterium3.setVertrauenswürdigkeitNichtStau(vertrauenNichtStau);
			m_staukriterium3.setVertrauenswürdigkeitStau(vertrauenStau);
			m_staukriterium3.setZugehörigkeitNichtStau(zugehoerigkeitNichtStauBerechnet);
			m_staukriterium3.setZugehörigkeitStau(zugehoerigkeitStauBerechnet);
			m_staukriterium3.setZustandVerkehrlich(zustandVerkehrlich);
			
			staukriterium.setPid(querschnitt.getPid());
			staukriterium.setGüteNichtStau(vkDiffGüte);
			staukriterium.setGüteStau(vkDiffGüte);
			staukriterium.setVertrauenswürdigkeitNichtStau(vertrauenNichtStau);
			staukriterium.setVertrauenswürdigkeitStau(vertrauenStau);
			staukriterium.setZugehörigkeitNichtStau(zugehoerigkeitNichtStauBerechnet);
			staukriterium.setZugehörigkeitStau(zugehoerigkeitStauBerechnet);
			staukriterium.setZustandVerkehrlich(zustandVerkehrlich);
		}
		
		// Gated against the quality threshold of the Störfall parameters.
		if(staukriterium.getGüteNichtStau() >= m_parameterStauStoerfall.getGuete())
		{
	    	m_staukriteriumListe.add(staukriterium);
		}
		else
		{
			einKrit[0] = false;
			ausKrit[0] = true;
			m_staukriterium3ZustandVerkehrlich = false;
			
			System.out.println(querschnitt.getPid() + " " 
								+ "Staukriterium 3 Grenzwert Güte (" 
								+ m_parameterStauStoerfall.getGuete() 
								+ ") nicht erreicht");
		}
		
		System.out.println(querschnitt.getPid() + " Staukriterium 3 -> " + staukriterium);
		
		return fehlend;
	}

	/**
	 * Averages the speed and density qualities of each cross-section, then averages the two
	 * results. Example: entering 0.8 and 1.0 give 0.9, leaving 0.6 and 0.8 give 0.7, and the
	 * result is 0.8.
	 */
	private float berechneGueteVkDiff(final VerkehrsDatenKurzZeitTrendExtraPolationMq einfahrend,
			                          final VerkehrsDatenKurzZeitTrendExtraPolationMq ausfahrend)
	{
		return (((einfahrend.getVKfzPGüte() + einfahrend.getKKfzPGüte()) / 2.0f)
				+ ((ausfahrend.getVKfzPGüte() + ausfahrend.getKKfzPGüte()) / 2.0f))
			/2.0f;
	}
	
	/**
	 * Criterion 4 turns the reported incident situation of the cross-section into membership
	 * values. It returns true when the StoerfallZustand object is missing or has not been received
	 * yet, and false once it has data.
	 */
	private boolean staukriterium4Berechnen(
			final MessQuerschnitt querschnitt,
			final boolean[] einKrit,
			final boolean[] ausKrit,
			final boolean vorher)
	{
		boolean fehlend = true;

		ausKrit[0] = true;
		
		float guete = 0.0f;
		float zugehoerigkeitNichtStau = 1.0f;
		float zugehoerigkeitStau = 0.0f;
		float vertrauenNichtStau = 1.0f;
		float vertrauenStau = 0.0f;
		
		Staukriterium staukriterium = new Staukriterium();
		
		StoerfallZustand stoerfallZustand = querschnitt.getStoerfallZustand();

		System.out.println("Störfallzustand MQ " + querschnitt.getPid() + " " + stoerfallZustand);
		
		// Returns before the list add, so a missing StoerfallZustand adds no entry for this
		// cross-section.
		if(stoerfallZustand == null)
		{
			return fehlend;
		}
		
		if(stoerfallZustand.hasDatenErhalten())
		{
			fehlend = false;
			
			int situation = stoerfallZustand.getSituation();
			guete = stoerfallZustand.getGuete();
			
			System.out.println(querschnitt.getPid() + " vst -> " + situation);
			
			if(m_parameterStaukriterium != null)
			{
				vertrauenNichtStau = m_parameterStaukriterium.getStaukriterium4().getNichtStau().getVertrauenswürdigkeit();
				vertrauenStau = m_parameterStaukriterium.getStaukriterium4().getStau().getVertrauenswürdigkeit();
	
				// Situation codes other than these four leave membership at the defaults of 1 for
				// non-Stau and 0 for Stau before the scaling below.
				if(situation == m_störfallSituationFreierVerkehr)
				{
					zugehoerigkeitNichtStau = m_parameterStaukriterium.getStaukriterium4().getVerkehrsStufeNichtStau().getFreierVerkehr();
					zugehoerigkeitStau = m_parameterStaukriterium.getStaukriterium4().getVerkehrsStufeStau().getFreierVerkehr();
				}
				
				if(situation == m_störfallSituationDichterVerkehr)
				{
					zugehoerigkeitNichtStau = m_parameterStaukriterium.getStaukriterium4().getVerkehrsStufeNichtStau().getDichterVerkehr();
					zugehoerigkeitStau = m_parameterStaukriterium.getStaukriterium4().getVerkehrsStufeStau().getDichterVerkehr();
				}
				
				if(situation == m_störfallSituationZähfließenderVerkehr)
				{
					zugehoerigkeitNichtStau = m_parameterStaukriterium.getStaukriterium4().getVerkehrsStufeNichtStau().getZähfliessend();
					zugehoerigkeitStau = m_parameterStaukriterium.getStaukriterium4().getVerkehrsStufeStau().getZähfliessend();
				}
				
				if(situation == m_störfallSituationStau)
				{
					zugehoerigkeitNichtStau = m_parameterStaukriterium.getStaukriterium4().getVerkehrsStufeNichtStau().getStau();
					zugehoerigkeitStau = m_parameterStaukriterium.getStaukriterium4().getVerkehrsStufeStau().getStau();
				}
				// The level-specific membership is scaled by the criterion's general membership;
				// for example, 0.9 × 0.8 gives 0.72.
				zugehoerigkeitStau = zugehoerigkeitStau
					* m_parameterStaukriterium.getStaukriterium4().getStau().getZugehörigkeit();
				zugehoerigkeitNichtStau = zugehoerigkeitNichtStau
					* m_parameterStaukriterium.getStaukriterium4().getNichtStau().getZugehörigkeit();
			}
			// Unlike criteria 1 to 3, no traffic state is set on this holder.
			m_staukriterium4.setPid(querschnitt.getPid());
			m_staukriterium4.setGüteNichtStau(guete);
			m_staukriterium4.setGüteStau(guete);
			m_staukriterium4.setVertrauenswürdigkeitNichtStau(vertrauenNichtStau);
			m_staukriterium4.setVertrauenswürdigkeitStau(vertrauenStau);
			m_staukriterium4.setZugehörigkeitNichtStau(zugehoerigkeitNichtStau);
			m_staukriterium4.setZugehörigkeitStau(zugehoerigkeitStau);

			staukriterium.setPid(querschnitt.getPid());
			staukriterium.setGüteNichtStau(guete);
			staukriterium.setGüteStau(guete);
			staukriterium.setVertrauenswürdigkeitNichtStau(vertrauenNichtStau);
			staukriterium.setVertrauenswürdigkeitStau(vertrauenStau);
			staukriterium.setZugehörigkeitNichtStau(zugehoerigkeitNichtStau);
			staukriterium.setZugehörigkeitStau(zugehoerigkeitStau);

			// A negative situation leaves off at true from the start. Otherwise exactly one flag
			// ends up set; for example, situation m_störfallSituationStau with vertrauenStau 0.6
			// sets on and leaves off cleared.
			if(situation >= 0)
			{
				ausKrit[0] = false;
				
				// Ein also needs vertrauenStau > 0, which stays 0 without Staukriterium parameters, so
				// criterion 4 cannot switch on before they arrive.
				if((situation == m_störfallSituationStau) && (vertrauenStau > 0))
				{
					einKrit[0] = true;
				}
				else
				{
					ausKrit[0] = true;
				}
			}
		}
		else
		{
			m_staukriterium4.setPid(querschnitt.getPid());
			m_staukriterium4.init();
			staukriterium.setPid(querschnitt.getPid());
			staukriterium.init();
		}
		
		// There is no quality gate here: the entry is added even after init.
		m_staukriteriumListe.add(staukriterium);
		
		System.out.println("Staukriterium 4 Güte -> " + staukriterium);
		
		return fehlend;
	}
	
	/**
	 * Measures each cross-section's distance from free flow in the plane of relative speed deficit
	 * and relative density, and subtracts the leaving distance from the entering one. Example:
	 * vFrei 100 and dMax 50; entering v 40 and k 30 give √(0.6²+0.6²) ≈ 0.849, leaving v 80 and k
	 * 10 give ≈ 0.283, so the result is ≈ 0.566.
	 */
	private float berechneVkDiff(final VerkehrsDatenKurzZeitTrendExtraPolationMq einfahrend,
			                     final VerkehrsDatenKurzZeitTrendExtraPolationMq ausfahrend,
			                     final ParameterStauStoerfall.ParameterStauStoerfallFahrstreifen fahrstreifen)
	{
		double vKfzEin = einfahrend.getVKfzP();
		double kKfzEin = einfahrend.getKKfzP();
		double vKfzAus = ausfahrend.getVKfzP();
		double kKfzAus = ausfahrend.getKKfzP();
		double vFrei = fahrstreifen.getVFrei();
		double dMax = fahrstreifen.getDMax();
		
		// Any negative measurement or non-positive scale returns 0, which can switch criterion 3
		// on only if vkGrenzEin is at most 0.
		if((vKfzEin < 0) || (vKfzAus < 0) || (kKfzEin < 0) || (kKfzAus < 0) || (vFrei <= 0) || (dMax <= 0))
		{
			return 0;
		}
		
		// A positive result means the entering cross-section is farther from free flow than the
		// leaving one.
		return (float)(Math.sqrt(Math.pow((vFrei - vKfzEin)/vFrei, 2) + Math.pow(kKfzEin/dMax, 2))
				               - Math.sqrt(Math.pow((vFrei - vKfzAus)/vFrei, 2) + Math.pow(kKfzAus/dMax, 2)));
	}

	/**
	 * Subtracts passivated lanes from the configured lane count; for example, 3 lanes with 1
	 * passivated give 2. Criteria 2 and 3 use this count to select their parameter set.
	 */
	private int bestimmeAnzFahrstreifenAktuell(final MessQuerschnitt querschnitt)
	{
		int anzFs = querschnitt.getAnzahlFahrstreifen();

		if(m_passivierungFahrStreifen != null)
		{
			List fahrstreifen = querschnitt.getFahrstreifen();
			for(int i = 0; i < fahrstreifen.size(); i++)
			{
				if(m_passivierungFahrStreifen.isFahrStreifenPassiviert((SystemObject)fahrstreifen.get(i)))
				{
					anzFs--;
				}
			}
		}
		return anzFs;
	}
	
	/**
	 * Without passivation data every lane counts as active.
	 */
	private boolean isFahrstreifenPassiviert(SystemObject fs)
	{
		if(m_passivierungFahrStreifen == null)
		{
			return false;
		}
		
		if(m_passivierungFahrStreifen.isFahrStreifenPassiviert(fs))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Applies hysteresis to the overall status. Off becomes on only with einKrit, and on becomes
	 * off only with ausKrit; for example, false with both flags set becomes true, and true with
	 * both set becomes false.
	 */
	private boolean bestimmeKriteriumMq(final boolean einKrit, final boolean ausKrit, final boolean vorher)
	{
		boolean status = vorher;
		
		if(!vorher)
		{
			if(einKrit)
			{
				status = true;
			}
		}
		else
		{
			if(ausKrit)
			{
				status = false;
			}
		}
		
		return status;
	}
	
	/**
	 * Applies the same hysteresis rule to one criterion's traffic state for one cross-section,
	 * called after the membership values have used the old state.
	 */
	private boolean bestimmeZustandVerkehrlich(final boolean einKrit, final boolean ausKrit, final boolean vorher)
	{
		boolean status = vorher;
		
		if(!vorher)
		{
			if(einKrit)
			{
				status = true;
			}
		}
		else
		{
			if(ausKrit)
			{
				status = false;
			}
		}
		
		return status;
	}
	
	/**
	 * Writes the pass's switch-on and switch-off flags as Ja or Nein, plus one Status entry per
	 * cross-section with its reference and Aktiv text.
	 */
	private void sendeAnalyseDaten(SituationAnalyseMq situationAnalyse)
	{
		DataDescription datenBeschreibung = new DataDescription(m_atgAnalyse, m_aspAnalyse);
		Data nutzDatum = m_connection.createData(m_atgAnalyse);
		
		if(nutzDatum != null)
		{
			nutzDatum.getScaledValue("Einschaltkriterium").setText(situationAnalyse.isEinschaltkriterium() ? "Ja" : "Nein");

			nutzDatum.getScaledValue("Ausschaltkriterium").setText(situationAnalyse.isAusschaltkriterium() ? "Ja" : "Nein");
			
			nutzDatum.getArray("Status").setLength(0);

			for(int i = 0; i < situationAnalyse.getLength(); i++)
			{
				// The array grows by one before each item is fetched, so its final length equals
				// situationAnalyse.getLength().
				nutzDatum.getArray("Status").setLength(i + 1);
				Data arrayDatum = nutzDatum.getArray("Status").getItem(i);

				if(arrayDatum != null)
				{
					arrayDatum.getReferenceValue("MessQuerschnitt").setSystemObject(situationAnalyse.getItem(i).getMessQuerschnitt());

					arrayDatum.getUnscaledValue("Aktiv").setText(situationAnalyse.getItem(i).getAktiv());
				}
			}
		}

		// The record uses the connection's current time; it is built and sent whether or not
		// nutzDatum was filled.
		ResultData ergebnis = new ResultData(m_objekt, datenBeschreibung, m_connection.getTime(), nutzDatum);

		try
		{
			m_connection.sendData(ergebnis);			
		}
		catch(DataNotSubscribedException e)
		{
			e.printStackTrace();
		}
		catch(SendSubscriptionNotConfirmed e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends nothing when the summary is null. P is clamped: values of 1 or above become 1, values
	 * in (0, 1] pass, and others become 0. Pn and G pass only in (0, 1]; for example, a Pn of 1.3
	 * and a value of -0.2 both become 0.
	 */
	private void sendeStaukriteriumZusammenfassung(StaukriteriumZusammenfassung staukriteriumZusammenfassung)
	{
		if(staukriteriumZusammenfassung != null)
		{
			{
				DataDescription datenBeschreibung =
					new DataDescription(m_atgZusammenfassungStaukriterien, m_aspAnalyse);
				Data nutzDatum = m_connection.createData(m_atgZusammenfassungStaukriterien);

				if(nutzDatum != null)
				{
					nutzDatum.getScaledValue("Staukriterium").setText(staukriteriumZusammenfassung.getStaukriterium());

					if(staukriteriumZusammenfassung.getNichtStau().getP() >= 1.0f)
					{
						nutzDatum.getItem("Nicht-Stau").getScaledValue("P").set(1);
					}
					else
					if((staukriteriumZusammenfassung.getNichtStau().getP() > 0.0f) &&
					   (staukriteriumZusammenfassung.getNichtStau().getP() <= 1.0f))
					{
						nutzDatum.getItem("Nicht-Stau").getScaledValue("P").set(staukriteriumZusammenfassung.getNichtStau().getP());
					}
					else
					{
						nutzDatum.getItem("Nicht-Stau").getScaledValue("P").set(0);
					}

					if((staukriteriumZusammenfassung.getNichtStau().getPn() > 0.0f) &&
					   (staukriteriumZusammenfassung.getNichtStau().getPn() <= 1.0f))
					{
						nutzDatum.getItem("Nicht-Stau").getScaledValue("Pn").set(staukriteriumZusammenfassung.getNichtStau().getPn());
					}
					else
					{
						nutzDatum.getItem("Nicht-Stau").getScaledValue("Pn").set(0);
					}

					if((staukriteriumZusammenfassung.getNichtStau().getG() > 0.0f) &&
					   (staukriteriumZusammenfassung.getNichtStau().getG() <= 1.0f))
					{
						nutzDatum.getItem("Nicht-Stau").getScaledValue("G").set(staukriteriumZusammenfassung.getNichtStau().getG());
					}
					else
					{
						nutzDatum.getItem("Nicht-Stau").getScaledValue("G").set(0);
					}
					
					if(staukriteriumZusammenfassung.getStau().getP() >= 1.0f)
					{
						nutzDatum.getItem("Stau").getScaledValue("P").set(1);
					}
					else
					if((staukriteriumZusammenfassung.getStau().getP() > 0.0f) &&
					   (staukriteriumZusammenfassung.getStau().getP() <= 1.0f))
					{
						nutzDatum.getItem("Stau").getScaledValue("P").set(staukriteriumZusammenfassung.getStau().getP());
					}
					else
					{
						nutzDatum.getItem("Stau").getScaledValue("P").set(0);
					}

					if((staukriteriumZusammenfassung.getStau().getPn() > 0.0f) &&
							(staukriteriumZusammenfassung.getStau().getPn() <= 1.0f))
					{
						nutzDatum.getItem("Stau").getScaledValue("Pn").set(staukriteriumZusammenfassung.getStau().getPn());
					}
					else
					{
						nutzDatum.getItem("Stau").getScaledValue("Pn").set(0);
					}
					
					if((staukriteriumZusammenfassung.getStau().getG() > 0.0f) &&
							(staukriteriumZusammenfassung.getStau().getG() <= 1.0f))
					{
						nutzDatum.getItem("Stau").getScaledValue("G").set(staukriteriumZusammenfassung.getStau().getG());
					}
					else
					{
						nutzDatum.getItem("Stau").getScaledValue("G").set(0);
					}
				}

				ResultData ergebnis = new ResultData(m_objekt, datenBeschreibung, m_connection.getTime(), nutzDatum);

				try
				{
					m_connection.sendData(ergebnis);			
				}
				catch(DataNotSubscribedException e)
				{
					e.printStackTrace();
				}
				catch(SendSubscriptionNotConfirmed e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fills every field of criteria 1 to 5 with 0 first, then overwrites criteria 1 to 4 from the
	 * shared holders where the values lie in range; criterion 5 is always sent as zeros.
	 */
	private void sendeStaukriteriumErgebnis()
	{
		float vertrauenStandard = 0.0f;

		float zugehoerigkeitStandard = 0.0f;
		
		float gueteStandard = 0.0f;

		DataDescription datenBeschreibung =
			new DataDescription(m_atgErgebnisStaukriterien, m_aspAnalyse);
		Data nutzDatum = m_connection.createData(m_atgErgebnisStaukriterien);

		if(nutzDatum != null)
		{
			nutzDatum.getItem("Staukriterium1").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(vertrauenStandard);
			nutzDatum.getItem("Staukriterium1").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(zugehoerigkeitStandard);
			nutzDatum.getItem("Staukriterium1").getItem("Nicht-Stau").getScaledValue("Güte").set(gueteStandard);
			nutzDatum.getItem("Staukriterium1").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(vertrauenStandard);
			nutzDatum.getItem("Staukriterium1").getItem("Stau").getScaledValue("Zugehörigkeit").set(zugehoerigkeitStandard);
			nutzDatum.getItem("Staukriterium1").getItem("Stau").getScaledValue("Güte").set(gueteStandard);

			nutzDatum.getItem("Staukriterium2").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(vertrauenStandard);
			nutzDatum.getItem("Staukriterium2").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(zugehoerigkeitStandard);
			nutzDatum.getItem("Staukriterium2").getItem("Nicht-Stau").getScaledValue("Güte").set(gueteStandard);
			nutzDatum.getItem("Staukriterium2").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(vertrauenStandard);
			nutzDatum.getItem("Staukriterium2").getItem("Stau").getScaledValue("Zugehörigkeit").set(zugehoerigkeitStandard);
			nutzDatum.getItem("Staukriterium2").getItem("Stau").getScaledValue("Güte").set(gueteStandard);
			
			nutzDatum.getItem("Staukriterium3").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(vertrauenStandard);
			nutzDatum.getItem("Staukriterium3").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(zugehoerigkeitStandard);
			nutzDatum.getItem("Staukriterium3").getItem("Nicht-Stau").getScaledValue("Güte").set(gueteStandard);
			nutzDatum.getItem("Staukriterium3").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(vertrauenStandard);
			nutzDatum.getItem("Staukriterium3").getItem("Stau").getScaledValue("Zugehörigkeit").set(zugehoerigkeitStandard);
			nutzDatum.getItem("Staukriterium3").getItem("Stau").getScaledValue("Güte").set(gueteStandard);

			nutzDatum.getItem("Staukriterium4").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(vertrauenStandard);
			nutzDatum.getItem("Staukriterium4").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(zugehoerigkeitStandard);
			nutzDatum.getItem("Staukriterium4").getItem("Nicht-Stau").getScaledValue("Güte").set(gueteStandard);
			nutzDatum.getItem("Staukriterium4").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(vertrauenStandard);
			nutzDatum.getItem("Staukriterium4").getItem("Stau").getScaledValue("Zugehörigkeit").set(zugehoerigkeitStandard);
			nutzDatum.getItem("Staukriterium4").getItem("Stau").getScaledValue("Güte").set(gueteStandard);
			
			nutzDatum.getItem("Staukriterium5").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(vertrauenStandard);
			nutzDatum.getItem("Staukriterium5").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(zugehoerigkeitStandard);
			nutzDatum.getItem("Staukriterium5").getItem("Nicht-Stau").getScaledValue("Güte").set(gueteStandard);
			nutzDatum.getItem("Staukriterium5").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(vertrauenStandard);
			nutzDatum.getItem("Staukriterium5").getItem("Stau").getScaledValue("Zugehörigkeit").set(zugehoerigkeitStandard);
			nutzDatum.getItem("Staukriterium5").getItem("Stau").getScaledValue("Güte").set(gueteStandard);
			
			// Criterion 1 accepts values from 0, while criteria 2 to 4 require values above 0; a
			// value of exactly 0 ends up the same either way because the default is 0.
			if(m_staukriterium1 != null)
			{
				if((m_staukriterium1.getVertrauenswürdigkeitNichtStau() >= 0.0f) && 
						(m_staukriterium1.getVertrauenswürdigkeitNichtStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium1").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium1.getVertrauenswürdigkeitNichtStau());
				}
				
				if((m_staukriterium1.getZugehörigkeitNichtStau() >= 0.0f) && 
						(m_staukriterium1.getZugehörigkeitNichtStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium1").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium1.getZugehörigkeitNichtStau());
				}
				
				if((m_staukriterium1.getGüteNichtStau() >= 0.0f) && 
						(m_staukriterium1.getGüteNichtStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium1").getItem("Nicht-Stau").getScaledValue("Güte").set(m_staukriterium1.getGüteNichtStau());
				}
				
				if((m_staukriterium1.getVertrauenswürdigkeitStau() >= 0.0f) && 
						(m_staukriterium1.getVertrauenswürdigkeitStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium1").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium1.getVertrauenswürdigkeitStau());
				}
				
				if((m_staukriterium1.getZugehörigkeitStau() >= 0.0f) && 
						(m_staukriterium1.getZugehörigkeitStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium1").getItem("Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium1.getZugehörigkeitStau());
				}
				
				if((m_staukriterium1.getGüteStau() >= 0.0f) && 
						(m_staukriterium1.getGüteStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium1").getItem("Stau").getScaledValue("Güte").set(m_staukriterium1.getGüteStau());
				}			
			}

			if(m_staukriterium2 != null)
			{
				if((m_staukriterium2.getVertrauenswürdigkeitNichtStau() > 0.0f) && 
						(m_staukriterium2.getVertrauenswürdigkeitNichtStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium2").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium2.getVertrauenswürdigkeitNichtStau());
				}
				
				if((m_staukriterium2.getZugehörigkeitNichtStau() > 0.0f) && 
						(m_staukriterium2.getZugehörigkeitNichtStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium2").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium2.getZugehörigkeitNichtStau());
				}
				
				if((m_staukriterium2.getGüteNichtStau() > 0.0f) && 
						(m_staukriterium2.getGüteNichtStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium2").getItem("Nicht-Stau").getScaledValue("Güte").set(m_staukriterium2.getGüteNichtStau());
				}
				
				if((m_staukriterium2.getVertrauenswürdigkeitStau() > 0.0f) && 
						(m_staukriterium2.getVertrauenswürdigkeitStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium2").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium2.getVertrauenswürdigkeitStau());
				}
				
				if((m_staukriterium2.getZugehörigkeitStau() > 0.0f) && 
						(m_staukriterium2.getZugehörigkeitStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium2").getItem("Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium2.getZugehörigkeitStau());
				}
				
				if((m_staukriterium2.getGüteStau() > 0.0f) && 
						(m_staukriterium2.getGüteStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium2").getItem("Stau").getScaledValue("Güte").set(m_staukriterium2.getGüteStau());
				}			
			}

			if(m_staukriterium3 != null)
			{
				if((m_staukriterium3.getVertrauenswürdigkeitNichtStau() > 0.0f) && 
						(m_staukriterium3.getVertrauenswürdigkeitNichtStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium3").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium3.getVertrauenswürdigkeitNichtStau());
				}
				
				if((m_staukriterium3.getZugehörigkeitNichtStau() > 0.0f) && 
						(m_staukriterium3.getZugehörigkeitNichtStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium3").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium3.getZugehörigkeitNichtStau());
				}
				
				if((m_staukriterium3.getGüteNichtStau() > 0.0f) && 
						(m_staukriterium3.getGüteNichtStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium3").getItem("Nicht-Stau").getScaledValue("Güte").set(m_staukriterium3.getGüteNichtStau());
				}
				
				if((m_staukriterium3.getVertrauenswürdigkeitStau() > 0.0f) && 
						(m_staukriterium3.getVertrauenswürdigkeitStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium3").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium3.getVertrauenswürdigkeitStau());
				}
				
				if((m_staukriterium3.getZugehörigkeitStau() > 0.0f) && 
						(m_staukriterium3.getZugehörigkeitStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium3").getItem("Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium3.getZugehörigkeitStau());
				}
				
				if((m_staukriterium3.getGüteStau() > 0.0f) && 
						(m_staukriterium3.getGüteStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium3").getItem("Stau").getScaledValue("Güte").set(m_staukriterium3.getGüteStau());
				}			
			}		
			
			if(m_staukriterium4 != null)
			{
				if((m_staukriterium4.getVertrauenswürdigkeitNichtStau() > 0.0f) && 
						(m_staukriterium4.getVertrauenswürdigkeitNichtStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium4").getItem("Nicht-Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium4.getVertrauenswürdigkeitNichtStau());
				}
				
				if((m_staukriterium4.getZugehörigkeitNichtStau() > 0.0f) && 
						(m_staukriterium4.getZugehörigkeitNichtStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium4").getItem("Nicht-Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium4.getZugehörigkeitNichtStau());
				}
				
				if((m_staukriterium4.getGüteNichtStau() > 0.0f) && 
						(m_staukriterium4.getGüteNichtStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium4").getItem("Nicht-Stau").getScaledValue("Güte").set(m_staukriterium4.getGüteNichtStau());
				}
				
				if((m_staukriterium4.getVertrauenswürdigkeitStau() > 0.0f) && 
						(m_staukriterium4.getVertrauenswürdigkeitStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium4").getItem("Stau").getScaledValue("Vertrauenswürdigkeit").set(m_staukriterium4.getVertrauenswürdigkeitStau());
				}
				
				if((m_staukriterium4.getZugehörigkeitStau() > 0.0f) && 
						(m_staukriterium4.getZugehörigkeitStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium4").getItem("Stau").getScaledValue("Zugehörigkeit").set(m_staukriterium4.getZugehörigkeitStau());
				}
				
				if((m_staukriterium4.getGüteStau() > 0.0f) && 
						(m_staukriterium4.getGüteStau() <= 1.0f))
				{
					nutzDatum.getItem("Staukriterium4").getItem("Stau").getScaledValue("Güte").set(m_staukriterium4.getGüteStau());
				}			
			}

			// Unlike the other two send methods, this one sends only when nutzDatum was created.
			ResultData ergebnis = new ResultData(m_objekt, datenBeschreibung, m_connection.getTime(), nutzDatum);

			try
			{
				m_connection.sendData(ergebnis);			
			}
			catch(DataNotSubscribedException e)
			{
				e.printStackTrace();
			}
			catch(SendSubscriptionNotConfirmed e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Routes each received record by its attribute group. The first receipt of a group creates its
	 * holder and later receipts refresh it through setdaten, so references held elsewhere stay
	 * valid.
	 */
	public void update(final ResultData[] resultate)
	{		
		for(int i = 0; i < resultate.length; i++)
		{
			ResultData resultData = resultate[i];
			
			if(resultData.getDataDescription().getAttributeGroup().equals(m_atgParameterStauBeleg))
			{
				System.out.println("-------> " + resultData);
				if(m_parameterStauBeleg == null)
				{
					m_parameterStauBeleg = new ParameterStauBeleg(resultData);
				}
				else
				{
					m_parameterStauBeleg.setdaten(resultData);
				}
			}
			
			if(resultData.getDataDescription().getAttributeGroup().equals(m_atgParameterStauGeschw))
			{
				System.out.println("-------> " + resultData);
				if(m_parameterStauGeschw == null)
				{
					m_parameterStauGeschw = new ParameterStauGeschw(resultData);
				}
				else
				{
					m_parameterStauGeschw.setdaten(resultData);
				}
			}
			
			if(resultData.getDataDescription().getAttributeGroup().equals(m_atgParameterStauStoerfall))
			{
				System.out.println("-------> " + resultData);
				if(m_parameterStauStoerfall == null)
				{
					m_parameterStauStoerfall = new ParameterStauStoerfall(resultData);
				}
				else
				{
					m_parameterStauStoerfall.setdaten(resultData);
				}
				// Leaving cross-sections are created on every Störfall parameter receipt. Entries
				// no longer referenced are removed.
				erzeugeObjekteMessQuerschnittAbschnitt();
			}
			
			if(resultData.getDataDescription().getAttributeGroup().equals(m_atgParameterStaukriterium))
			{
				System.out.println("-------> " + resultData);
				if(m_parameterStaukriterium == null)
				{
					m_parameterStaukriterium = new ParameterStaukriterium(resultData);
				}
				else
				{
					m_parameterStaukriterium.setdaten(resultData);
				}
			}
			
			if(resultData.getDataDescription().getAttributeGroup().equals(m_atgParameterMqZuordnung))
			{
				System.out.println("-------> " + resultData);
				if(m_parameterMqZuordnung == null)
				{
					m_parameterMqZuordnung = new ParameterMqZuordnung(resultData);
				}
				else
				{
					// The previous assignment is copied before setdaten so
					// erzeugeObjekteMessQuerschnitt can compare it with the new one.
					m_mqZuordnungAlt.clear();
					m_mqZuordnungAlt.addAll(m_parameterMqZuordnung.getMessQuerschnitte());
					m_parameterMqZuordnung.setdaten(resultData);
				}
				// Also called on the first receipt; the old list is then empty, so nothing is
				// removed.
				erzeugeObjekteMessQuerschnitt();
			}
		}
	}

	/**
	 * Public entry point for lane passivation data, handled with the same create-then-refresh
	 * pattern as the parameters.
	 */
	public void updatePassivierungFahrstreifen(ResultData resultData)
	{
		if(m_passivierungFahrStreifen == null)
		{
			m_passivierungFahrStreifen = new PassivierungFahrstreifen(resultData);
		}
		else
		{
			m_passivierungFahrStreifen.setdaten(resultData);
		}
	}
	
	/**
	 * Adds and subscribes every newly assigned, non-virtual cross-section, then unsubscribes and
	 * drops those that were in the previous assignment but not in the current one, together with
	 * their stored criterion states.
	 */
	private void erzeugeObjekteMessQuerschnitt()
	{
		if(m_parameterMqZuordnung == null)
		{
			return;
		}
		
		List messQuerschnitte = m_parameterMqZuordnung.getMessQuerschnitte();
		
		if(messQuerschnitte != null)
		{
			for(int i = 0; i < messQuerschnitte.size(); i++)
			{
				SystemObject objekt = (SystemObject)messQuerschnitte.get(i);
				// Virtual cross-sections are never evaluated.
				if(objekt.getType().equals(m_connection.getDataModel().getType("typ.messQuerschnittVirtuell")))
				{
					continue;
				}
				// An existing entry is kept, so its subscription and stored traffic states carry
				// over across assignment updates.
				if(m_mapMessQuerschnitte.containsKey(objekt.getPid()))
				{
					continue;
				}
				
				MessQuerschnitt querschnitt = new MessQuerschnitt(m_connection, objekt);
				if(querschnitt != null)
				{
					// Data is subscribed before the object is stored, so berechnen only ever sees
					// subscribed cross-sections.
					querschnitt.datenDavAnmelden();
					m_mapMessQuerschnitte.put(objekt.getPid(), querschnitt);
				}
			}
		}
		
		// Only cross-sections from the previous assignment are candidates for removal.
		for(int i = 0; i < m_mqZuordnungAlt.size(); i++)
		{
			SystemObject objekt = m_mqZuordnungAlt.get(i);
			if(messQuerschnitte.contains(objekt))
			{
				continue;
			}
			if(m_mapMessQuerschnitte.containsKey(objekt.getPid()))
			{
				MessQuerschnitt querschnitt = m_mapMessQuerschnitte.get(objekt.getPid());
				if(querschnitt != null)
				{
					System.out.println(objekt.getPid() + " Daten Abmelden und aus Liste löschen");
					querschnitt.datenDavAbmelden();
					m_mapMessQuerschnitte.remove(objekt.getPid());
					m_mapZustandVerkehrlich.remove(objekt.getPid());
				}
			}
		}
	}
	
	/**
	 * Synchronises the leaving cross-sections with the Störfall parameters: referenced ones are
	 * created and subscribed once, and map entries no longer referenced are unsubscribed and
	 * removed.
	 */
	private void erzeugeObjekteMessQuerschnittAbschnitt()
	{
		if(m_parameterStauStoerfall == null)
		{
			return;
		}
		
		List listeMessQuerschnittAusfahrend = m_parameterStauStoerfall.getListeMessQuerschnittAusfahrend();
		
		if(listeMessQuerschnittAusfahrend != null)
		{
			// PIDs der referenzierten Messquerschnitte
			List<String> referenziertePids = new ArrayList<String>();
			for(int i = 0; i < listeMessQuerschnittAusfahrend.size(); i++)
			{
				SystemObject objekt = (SystemObject)listeMessQuerschnittAusfahrend.get(i);
				referenziertePids.add(objekt.getPid());
				if(m_mapMessQuerschnitteAbschnitt.containsKey(objekt.getPid()))
				{
					continue;
				}
				
				MessQuerschnitt querschnitt = new MessQuerschnitt(m_connection, objekt);
				if(querschnitt != null)
				{
					querschnitt.datenDavAnmelden();
					m_mapMessQuerschnitteAbschnitt.put(objekt.getPid(), querschnitt);
				}
			}

			// Iterating a copy of the keys allows entries to be removed inside the loop without a
			// ConcurrentModificationException.
			Object[] schluessel = m_mapMessQuerschnitteAbschnitt.keySet().toArray();
			for(int i = 0; i < schluessel.length; i++)
			{
				if(!referenziertePids.contains(schluessel[i]))
				{
					m_mapMessQuerschnitteAbschnitt.remove(schluessel[i]).datenDavAbmelden();
				}
			}
		}
	}
}
