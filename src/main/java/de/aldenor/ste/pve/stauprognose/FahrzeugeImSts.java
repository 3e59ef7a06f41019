package de.aldenor.ste.pve.stauprognose;

import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegment;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegmentAbschnitt;
import de.aldenor.ste.pve.test.Testeingabe;

import java.util.Date;
import java.util.Vector;

/**
 * Klasse <code>FahrzeugeImSts</code> verwaltet die Fahrzeuge im Strassenteilsegment und bestimmt N(t).
 */
public class FahrzeugeImSts
{

	/**
	 * Testnummer für Details.
	 */
	private int m_testNummerAnalyse = 401;

	/**
	 * Testnummer für Details.
	 */
	private int m_testNummerPrognose = 402;

	/**
	 * Testnummer für Details.
	 */
	private int m_testNummerPrSpezDetail = 906;

	/**
	 * Kapazitätsdaten.
	 */
	private DatenKapazitaetsermittlungEmpfangen m_datenKapazitaet;

	/**
	 * Parameter Stauprognose.
	 */
	private ParameterStauPrognose m_parameterStauPrognose;

	/**
	 * Fahrzeuge im Stau Prognose.
	 */
	private GangLinie m_fahrzeugeImStauPrognose = new GangLinie();

	/**
	 * Objekt für Synchronisation.
	 */
	private Object m_mutex = new Object();

	/**
	 * Strassenteilsegment.
	 */
	private StrassenTeilSegment m_strassenTeilSegment;
	
    /**
     * Testeingabe.
     */
    private Testeingabe m_testEingabe;



	/**
	 * Konstruiert ein Objekt <code>FahrzeugeImSts</code>.
	 * 
	 * @param strassenTeilSegment
	 *            Strassenteilsegment
	 * @param parameterStauprognose
	 *            Parameter Stauprognose
	 * @param datenKapazitaet
	 *            Kapazitätsdaten
	 */
	public FahrzeugeImSts(StrassenTeilSegment strassenTeilSegment, ParameterStauPrognose parameterStauprognose,
			DatenKapazitaetsermittlungEmpfangen datenKapazitaet)
	{
	    m_testEingabe = Testeingabe.getInstanz();
		m_testEingabe.addHilfeText(m_testNummerAnalyse, "Fahrzeuge im Sts (Analyse)");
		m_testEingabe.addHilfeText(m_testNummerPrognose, "Fahrzeuge im Sts (Prognose)");
		m_testEingabe.addHilfeText(m_testNummerPrSpezDetail,
				"Fahrzeuge im Sts - Prüfspezifikation (Zwischenergebnisse)");

		m_strassenTeilSegment = strassenTeilSegment;
		m_datenKapazitaet = datenKapazitaet;
		m_parameterStauPrognose = parameterStauprognose;
	}

	/**
	 * Die Metode <code>getAbschnittePrognose</code> gibt die Abschnitte zur Prognose zurück.
	 * 
	 * @param zeitPrognose
	 *            Prognosezeit
	 * @return Liste mit Abschnitten
	 */
	public Vector<StrassenTeilSegmentAbschnitt> getAbschnittePrognose(Date zeitPrognose)
	{
		// With a concrete prognosis time the first entry at or after that time is used. With
		// zeitPrognose null every entry matches and the last one is returned. Without prognosis
		// data the result is an empty list.
		Vector<StrassenTeilSegmentAbschnitt> abschnitte = new Vector<StrassenTeilSegmentAbschnitt>();

		DatenKapazitaetsermittlung prognose = m_datenKapazitaet.getPrognose();
		if (prognose == null)
		{
			return abschnitte;
		}

		for (DatenKapazitaetsermittlung.Kapazitaet kapazitaet : prognose.getKapazitaeten())
		{
			// Zeit Kapazität in Minuten nach Unix-Zeit
			long zeitK = kapazitaet.getZeit().getTime() / 60000;

			/*
			 * Zeit der Prognose in Minuten nach Unix-Zeit 
			 */
			boolean ok = zeitPrognose == null || zeitK >= zeitPrognose.getTime() / 60000;

			//falls Zeit Kapazität kleiner als Prognosezeit nächster Eintrag
			if (!ok)
			{
				continue;
			}

			abschnitte = kapazitaet.getAbschnitte();
			if (zeitPrognose != null)
			{
				break;
			}
		}
		return abschnitte;
	}

	/**
	 * Die Methode <code>getAbschnitteAnalyse</code> gibt die Abschnitte in der Analyse zurück.
	 * 
	 * @return Liste mit Abschnitten
	 */
	public Vector<StrassenTeilSegmentAbschnitt> getAbschnitteAnalyse()
	{
		// Only the first analysis capacity entry is used. A missing or empty analysis gives an
		// empty list.
		Vector<StrassenTeilSegmentAbschnitt> abschnitte = new Vector<StrassenTeilSegmentAbschnitt>();
		DatenKapazitaetsermittlung analyse = m_datenKapazitaet.getAnalyse();

		if (analyse != null && analyse.getKapazitaeten().size() > 0)
		{
			DatenKapazitaetsermittlung.Kapazitaet kapazitaet = analyse.getKapazitaeten().get(0);
			abschnitte = kapazitaet.getAbschnitte();
		}
		return abschnitte;
	}

	/**
	 * Die Methode <code>bestimmeAnzahlFahrzeugeImAbschnittPrognose</code> bestimmt die Anzahl der Fahrzeuge im
	 * Kapazitätsabschnitt <code>kapazitaetsabschnitt</code> in der Prognose.
	 * 
	 * @param zeitPrognose
	 *            Prognosezeit
	 * @param kapicheckAbschnitt
	 *            Kapazitätsabschnitt
	 * @param zwischenErgebnisseAbschnitt
	 *            Zeitreihen, die mit Zwischenergebnissen belegt werden
	 * @return Anzahl der Fahrzeuge im Kapazitätsabschnitt
	 */
	public long bestimmeAnzahlFahrzeugeImAbschnittPrognose(Date zeitPrognose,
			StrassenTeilSegmentAbschnitt kapicheckAbschnitt, ZwischenErgebnisseAbschnitt zwischenErgebnisseAbschnitt)
	{
		// -1 is returned when there is no prognosis data or no capacity entry at or after the
		// prognosis time.
		long n = -1;

		synchronized (m_mutex)
		{
			// The series is replaced on every call inside the lock, so it holds only the points of
			// the latest call.
			m_fahrzeugeImStauPrognose = new GangLinie();

			DatenKapazitaetsermittlung prognose = m_datenKapazitaet.getPrognose();

			if (prognose == null)
			{
				return n;
			}

			for (DatenKapazitaetsermittlung.Kapazitaet kapazitaet : prognose.getKapazitaeten())
			{
				long zeitKapazitaet = kapazitaet.getZeit().getTime() / 60000;

				/*
				 * Kapazitäten vor der Prognosezeit werden nicht berücksichtigt.
				 */
				boolean ok = zeitPrognose == null || zeitKapazitaet >= zeitPrognose.getTime() / 60000;
				if (!ok)
				{
					continue;
				}

				// GanglinienPunkt mit Zeit aus Kapazität anlegen.
				GanglinienPunkt ganglinienPunkt = new GanglinienPunkt(kapazitaet.getZeit());

				// Ermittle die Anzahl der Fahrzeuge an der Kapizität Kicheck im nächsten Intervall nach Zeit aus Kapazität.
				n = berechneN(kapicheckAbschnitt, zwischenErgebnisseAbschnitt, m_testNummerPrognose);

				ganglinienPunkt.setWert(n);
				m_fahrzeugeImStauPrognose.addWert(ganglinienPunkt);
				// With a concrete prognosis time only the first matching entry gets a point. With
				// null one point is added per entry, and the returned n is that of the last point.
				if (zeitPrognose != null)
				{
					break;
				}

			}
		}
		return n;
	}

	/**
	 * Die Methode <code>bestimmeAnzahlFahrzeugeImAbschnittAnalyse</code> bestimmt die Anzahl der Fahrzeuge im
	 * Kapazitätsabschnitt <code>kapazitaetsabschnitt</code> in der Analyse.
	 * 
	 * @param kapicheckAbschnitt
	 *            Kapazitätsabschnitt
	 * @param zwischenErgebnisseAbschnitt
	 *            Zwischenergebnisse
	 * @return Anzahl der Fahrzeuge im Kapazitätsabschnitt
	 */
	public long bestimmeAnzahlFahrzeugeImAbschnittAnalyse(StrassenTeilSegmentAbschnitt kapicheckAbschnitt,
			ZwischenErgebnisseAbschnitt zwischenErgebnisseAbschnitt)
	{
		// Stays -1 when there is no analysis data or its capacity list is empty.
		long n = -1;

		synchronized (m_mutex)
		{
			DatenKapazitaetsermittlung analyse = m_datenKapazitaet.getAnalyse();
			if (analyse != null && analyse.getKapazitaeten().size() > 0)
			{
				DatenKapazitaetsermittlung.Kapazitaet kapazitaet = analyse.getKapazitaeten().get(0);
				n = berechneN(kapicheckAbschnitt, zwischenErgebnisseAbschnitt, m_testNummerAnalyse);
			}
		}

		return n;
	}

	/**
	 * Die Metode <code>berechneN</code> berechnet alle Zwischenergebnisse und bestimmt N(t) eines Abschnittes.
	 * 
	 * @param kapicheckAbschnitt
	 *            Daten des Abschnittes
	 * @param zwischenErgebnisseAbschnitt
	 *            Zwischenergebnisse der Berechnung
	 * @param testNummer
	 *            Testnummer
	 * @return N(t), Anzahl Fahrzeuge im Abschnitt
	 */
	public long berechneN(StrassenTeilSegmentAbschnitt kapicheckAbschnitt,
			ZwischenErgebnisseAbschnitt zwischenErgebnisseAbschnitt, int testNummer)
	{
		VStauBerechnung vStauBerechnung = new VStauBerechnung();

		// The instance built with the test number is used only while that test is active.
		if (m_testEingabe.isTestAktiviert(testNummer))
		{
			vStauBerechnung = new VStauBerechnung(testNummer);
		}
		double n = vStauBerechnung.berechneN(kapicheckAbschnitt, zwischenErgebnisseAbschnitt);

		// The value is narrowed to float before truncating toward zero. For example, 4.99999999
		// becomes 5.0f and then 5, whereas a direct cast to long would give 4.
		return (long) (float) n;
	}

	/**
	 * Liefert true, wenn die Debugausgabe in die Tracedatei gemacht wurde.
	 * 
	 * 
	 * @param testNummer
	 *            Testnummer
	 * @param text
	 *            Text zum Protokollieren
	 * @return True wenn Debugausgabe gemacht wurde
	 */
	private boolean debugAusgabe(int testNummer, String text)
	{
		// Output needs both the test number and the pid of this segment to be activated.
		if (m_testEingabe.isTestAktiviert(testNummer)
				&& m_testEingabe.isObjektAktiviert(m_strassenTeilSegment.getPid()))
		{
			m_testEingabe.debugOut(getClass(), m_strassenTeilSegment.getPid() + " " + text);
			return true;
		}
		return false;
	}

	
}
