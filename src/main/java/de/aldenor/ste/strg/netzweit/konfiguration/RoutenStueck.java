package de.aldenor.ste.strg.netzweit.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;
import de.aldenor.ste.pve.konfiguration.GangLinie;
import de.aldenor.ste.strg.netzweit.reisezeit.LaengenSegmente;
import de.aldenor.ste.strg.netzweit.reisezeit.Reisezeit;
import de.aldenor.ste.strg.netzweit.reisezeit.ReisezeitPrognoseEreignisseSenden;
import de.aldenor.ste.strg.netzweit.reisezeit.ReisezeitPrognoseMQSenden;
import de.aldenor.ste.strg.netzweit.reisezeit.ReisezeitSenden;
import de.aldenor.ste.strg.netzweit.reisezeit.StauAuswertung;

import java.util.Date;
import java.util.Vector;

/**
 * Routenstück (atg.bestehtAusLinienObjekten) eines NBA-Routenstücks. Das Routenstück wird an den
 * Messquerschnitten in Abschnitte geteilt: ein Abschnitt reicht von seinem Messquerschnitt bis zum
 * nächsten, der erste beginnt am Anfang des Routenstücks. Je Abschnitt ermittelt eine
 * {@link Reisezeit} die Reisezeit aus Prognoseganglinie und Fundamentaldiagramm; das Routenstück
 * setzt daraus und aus den Stauprognosen seine Reisezeit zusammen und sendet sie am
 * NBA-Routenstück.
 */
public class RoutenStueck
{
	private ClientDavConnection m_connection;

	private ConfigurationObject m_objekt;

	/** Pid des NBA-Routenstücks, an dem gesendet wird */
	private String m_nbaPid;

	/** Straßensegmente in Fahrtrichtung */
	private Vector<StrassenSegment> m_strassenSegmente = new Vector<StrassenSegment>();

	/** Messquerschnitte in Fahrtrichtung */
	private Vector<MessQuerschnitt> m_messQuerschnitte = new Vector<MessQuerschnitt>();

	/** Abschnitte je Messquerschnitt */
	private Vector<LaengenSegmente> m_abschnitte = new Vector<LaengenSegmente>();

	/** Reisezeit je Abschnitt */
	private Vector<Reisezeit> m_reisezeiten = new Vector<Reisezeit>();

	/** Länge in Metern */
	private long m_laenge = 0;

	/** Prognosen je Zeitschritt aus der letzten Reisezeitermittlung ohne Prognoselänge */
	private Vector<ReisezeitPrognoseMQ> m_mq_reisezeitprognosemq = new Vector<ReisezeitPrognoseMQ>();

	private ReisezeitSenden m_reisezeitSenden;

	private ReisezeitPrognoseEreignisseSenden m_ereignisseSenden;

	private ReisezeitPrognoseMQSenden m_prognoseMQSenden;

	public RoutenStueck(ClientDavConnection connection, DataModel dataModel, ConfigurationObject objekt, String nbaPid)
	{
		m_connection = connection;
		m_objekt = objekt;
		m_nbaPid = nbaPid;

		Data daten = objekt.getConfigurationData(dataModel.getAttributeGroup("atg.bestehtAusLinienObjekten"));
		if(daten != null)
		{
			for(SystemObject linie : daten.getReferenceArray("LinienReferenz").getSystemObjectArray())
			{
				StrassenSegment segment = linie == null ? null : Konfiguration.getInstanz().getStraßenSegment(linie.getPid());
				if(segment != null) m_strassenSegmente.add(segment);
			}
		}
		bestimmeAbschnitte();
		for(LaengenSegmente abschnitt : m_abschnitte)
		{
			m_reisezeiten.add(new Reisezeit(connection, abschnitt.getMq(), abschnitt.getLaenge(), m_nbaPid, abschnitt.getStrassensegment(),
					abschnitt.getOffset(), abschnitt.getOffset() + abschnitt.getLaenge(), abschnitt.getStrassenSegmenteDiagnose(),
					abschnitt.getStartOffset(), abschnitt.getEndOffset()));
		}
		m_reisezeitSenden = new ReisezeitSenden(connection, m_nbaPid);
		m_ereignisseSenden = new ReisezeitPrognoseEreignisseSenden(connection, m_nbaPid);
		m_prognoseMQSenden = new ReisezeitPrognoseMQSenden(connection, m_nbaPid);
	}

	/**
	 * Teilt das Routenstück an den Messquerschnitten in Abschnitte. Ohne Messquerschnitt gibt es
	 * einen Abschnitt ohne Messquerschnitt über das ganze Routenstück.
	 */
	private void bestimmeAbschnitte()
	{
		Vector<Long> positionen = new Vector<Long>();
		Vector<StrassenSegment> segmenteDerMq = new Vector<StrassenSegment>();
		for(StrassenSegment segment : m_strassenSegmente)
		{
			for(MessQuerschnitt mq : segment.getMessquerschnitte())
			{
				m_messQuerschnitte.add(mq);
				positionen.add(m_laenge + segment.getOffset(mq));
				segmenteDerMq.add(segment);
			}
			m_laenge += segment.getLänge();
		}
		if(m_messQuerschnitte.size() == 0)
		{
			m_abschnitte.add(abschnitt(null, null, 0, m_laenge));
			return;
		}
		for(int i = 0; i < m_messQuerschnitte.size(); i++)
		{
			long anfang = i == 0 ? 0 : positionen.get(i);
			long ende = i == m_messQuerschnitte.size() - 1 ? m_laenge : positionen.get(i + 1);
			m_abschnitte.add(abschnitt(m_messQuerschnitte.get(i), segmenteDerMq.get(i), anfang, ende));
		}
	}

	/**
	 * Legt einen Abschnitt von anfang bis ende (Meter ab Routenstückanfang) an, mit den Segmenten,
	 * die er berührt, und den Offsets von Anfang und Ende in seinem ersten und letzten Segment. Der
	 * Offset des Abschnitts ist sein Anfang auf dem Routenstück.
	 */
	private LaengenSegmente abschnitt(MessQuerschnitt mq, StrassenSegment segment, long anfang, long ende)
	{
		LaengenSegmente abschnitt = new LaengenSegmente(m_connection, mq, ende - anfang, m_nbaPid, segment, anfang, anfang);
		Vector<StrassenSegment> segmente = new Vector<StrassenSegment>();
		long segmentAnfang = 0;
		for(StrassenSegment s : m_strassenSegmente)
		{
			long segmentEnde = segmentAnfang + s.getLänge();
			if(segmentEnde > anfang && segmentAnfang < ende)
			{
				if(segmente.size() == 0) abschnitt.setStartOffset(anfang - segmentAnfang);
				segmente.add(s);
				abschnitt.setEndOffset(ende - segmentAnfang);
			}
			segmentAnfang = segmentEnde;
		}
		abschnitt.setStrassenSegmenteDiagnose(segmente);
		return abschnitt;
	}

	/**
	 * Anteil eines Abschnitts zu einem Zeitpunkt: freie Länge mit ihrer Reisezeit und die
	 * Staulänge mit ihrem Anteil an der Verlustzeit der Staus.
	 */
	private static class Anteil
	{
		long m_freieLaenge;
		long m_stauLaenge = 0;
		long m_reisezeit;
		long m_verlustzeit = 0;
		String m_stau = null;

		/**
		 * @param reisezeit Reisezeit des ganzen Abschnitts zum Zeitpunkt
		 * @param stauwurzelPrognose true: der Stau reicht von der Stauwurzel über seine prognostizierte
		 *            Länge, false: vom Stauanfang bis zur Stauwurzel
		 */
		Anteil(Reisezeit abschnitt, long zeitpunkt, long reisezeit, Vector<StauAuswertung> staus, boolean stauwurzelPrognose)
		{
			for(StauAuswertung stau : staus)
			{
				GanglinienPunkt prognose = null;
				for(GanglinienPunkt punkt : stau.getStauprognose().getPrognoseVerlustzeit())
				{
					if(punkt.getZeitpunkt().getTime() <= zeitpunkt) prognose = punkt;
				}
				if(prognose == null || prognose.getAnzahlVerschmelzungen() <= 0) continue;
				long ende = stau.getStauwurzel();
				long anfang = Math.max(0, stauwurzelPrognose ? ende - prognose.getAnzahlVerschmelzungen() : stau.getStauanfang());
				long ueberlappung = Math.min(abschnitt.getEnde(), ende) - Math.max(abschnitt.getStart(), anfang);
				if(ende <= anfang || ueberlappung <= 0) continue;
				m_stauLaenge += ueberlappung;
				if(prognose.isPlausibel()) m_verlustzeit += prognose.getWert() * ueberlappung / (ende - anfang);
				m_stau = stau.getPid();
			}
			m_stauLaenge = Math.min(m_stauLaenge, abschnitt.getLaenge());
			m_freieLaenge = abschnitt.getLaenge() - m_stauLaenge;
			m_reisezeit = abschnitt.getLaenge() > 0 ? reisezeit * m_freieLaenge / abschnitt.getLaenge() : 0;
		}
	}

	/**
	 * Reisezeit des Routenstücks je Zeitpunkt: Summe über die Abschnitte aus der Reisezeit ihrer
	 * freien Länge und ihrem Anteil an der Verlustzeit der Staus. Ein Zeitpunkt, zu dem ein
	 * Abschnitt keine Reisezeit hat, entfällt. Ohne Prognoselänge (false) werden dabei die
	 * Prognosen je Messquerschnitt und die Reisezeiten mit Verlustzeiten der Abschnitte neu
	 * bestimmt.
	 *
	 * @param staus Staus mit der Stauwurzel auf diesem Routenstück
	 * @param stauwurzelPrognose true: Staus von der Stauwurzel über die prognostizierte Länge, false:
	 *            vom Stauanfang bis zur Stauwurzel
	 * @return Reisezeit in Sekunden je Zeitpunkt
	 */
	public GangLinie getReisezeit(Vector<StauAuswertung> staus, boolean stauwurzelPrognose)
	{
		GangLinie gesamt = new GangLinie();
		Vector<ReisezeitPrognoseMQ> prognosen = new Vector<ReisezeitPrognoseMQ>();
		Vector<GangLinie> kurven = new Vector<GangLinie>();
		for(Reisezeit abschnitt : m_reisezeiten)
		{
			GangLinie kurve = abschnitt.getReisezeit();
			kurven.add(kurve);
			if(!stauwurzelPrognose && kurve != null)
			{
				GangLinie mitVerlustzeiten = new GangLinie();
				for(GanglinienPunkt punkt : kurve.getWerte())
				{
					Anteil anteil = new Anteil(abschnitt, punkt.getZeitpunkt().getTime(), punkt.getWert(), staus, false);
					mitVerlustzeiten.addWert(new GanglinienPunkt(punkt.getZeitpunkt(), anteil.m_reisezeit + anteil.m_verlustzeit, 0));
				}
				abschnitt.setGangliniemitVerlustzeiten(mitVerlustzeiten);
			}
		}
		if(kurven.size() > 0 && kurven.get(0) != null)
		{
			for(GanglinienPunkt zeit : kurven.get(0).getWerte())
			{
				long zeitpunkt = zeit.getZeitpunkt().getTime();
				long summe = 0;
				boolean vollstaendig = true;
				ReisezeitPrognoseMQ prognose = new ReisezeitPrognoseMQ();
				prognose.setZeitpunkt(zeit.getZeitpunkt());
				for(int i = 0; i < m_reisezeiten.size() && vollstaendig; i++)
				{
					GanglinienPunkt punkt = kurven.get(i) == null ? null : kurven.get(i).getWert(zeitpunkt);
					vollstaendig = punkt != null && punkt.isPlausibel();
					if(!vollstaendig) break;
					Anteil anteil = new Anteil(m_reisezeiten.get(i), zeitpunkt, punkt.getWert(), staus, stauwurzelPrognose);
					summe += anteil.m_reisezeit + anteil.m_verlustzeit;
					prognose.getReisezeitprognose().add(erstellePrognose(m_reisezeiten.get(i), zeitpunkt, anteil));
				}
				if(vollstaendig)
				{
					gesamt.addWert(new GanglinienPunkt(zeit.getZeitpunkt(), summe, 0));
					prognosen.add(prognose);
				}
			}
		}
		if(!stauwurzelPrognose) m_mq_reisezeitprognosemq = prognosen;
		return gesamt;
	}

	private ReisezeitPrognose erstellePrognose(Reisezeit abschnitt, long zeitpunkt, Anteil anteil)
	{
		ReisezeitPrognoseWerte werte = new ReisezeitPrognoseWerte();
		werte.setMq(abschnitt.getMq());
		werte.setFreieLaengeAufRoutenstueck(anteil.m_freieLaenge);
		werte.setStauLaengeAufRoutenstueck(anteil.m_stauLaenge);
		werte.setReisezeit(anteil.m_reisezeit);
		werte.setVerlustzeit(anteil.m_verlustzeit);
		werte.setStau(anteil.m_stau);
		werte.setZeitintervall(new Date(zeitpunkt));
		ReisezeitPrognose prognose = new ReisezeitPrognose();
		prognose.setMq(abschnitt.getMq());
		prognose.setReisezeitprognosewerte(werte);
		GangLinie prognosewerte = abschnitt.getPrognosewerte();
		GanglinienPunkt punkt = prognosewerte == null ? null : prognosewerte.getWert(zeitpunkt);
		if(punkt != null)
		{
			prognose.setQb(punkt.getWert());
			prognose.setGeschwindigkeit(punkt.getAnzahlVerschmelzungen());
		}
		return prognose;
	}

	public void sendeReisezeitPrognose(GangLinie reisezeit, GangLinie reisezeitStauwurzel, long laenge)
	{
		m_reisezeitSenden.sendeReisezeitPrognose(reisezeit, reisezeitStauwurzel, laenge);
	}

	public void sendePrognoseEreignisse(Vector<StauAuswertung> staus)
	{
		m_ereignisseSenden.sendeReisezeitPrognoseEreignisse(staus);
	}

	public void sendePrognoseMQ(Vector<ReisezeitPrognoseMQ> prognosen, long laenge)
	{
		m_prognoseMQSenden.sendeReisezeitPrognoseMQ(prognosen, laenge);
	}

	public Vector<ReisezeitPrognoseMQ> getMq_reisezeitprognosemq()
	{
		return m_mq_reisezeitprognosemq;
	}

	public Vector<Reisezeit> getReisezeitproMessquerschnitt()
	{
		return m_reisezeiten;
	}

	/**
	 * @return Länge in Metern
	 */
	public long getRoutenStueckLaenge()
	{
		return m_laenge;
	}

	/**
	 * @return dieses Routenstück, wenn das Segment zu ihm gehört, sonst null
	 */
	public RoutenStueck getRoutenstueck(StrassenSegment segment)
	{
		return m_strassenSegmente.contains(segment) ? this : null;
	}

	public Vector<StrassenSegment> getStrassensegmente()
	{
		return m_strassenSegmente;
	}

	public Vector<MessQuerschnitt> getMessQuerschnitte()
	{
		return m_messQuerschnitte;
	}

	public String getPid()
	{
		return m_objekt.getPid();
	}
}
