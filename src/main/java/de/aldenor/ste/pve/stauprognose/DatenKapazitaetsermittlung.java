package de.aldenor.ste.pve.stauprognose;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegment;
import de.aldenor.ste.pve.konfiguration.StrassenTeilSegmentAbschnitt;

import java.util.Date;
import java.util.Vector;

/**
 * Ein Datensatz der Kapazitätsermittlung eines Straßenteilsegments (atg.nbaDatenKapazitätsermittlung):
 * je Zeitpunkt die Abschnitte mit ihrer Leistungsfähigkeit (Fz/h) ab ihrem Offset (m).
 */
public class DatenKapazitaetsermittlung
{
	/**
	 * Die Abschnitte des Straßenteilsegments zu einem Zeitpunkt.
	 */
	public static class Kapazitaet
	{
		private Date m_zeit;

		private Vector<StrassenTeilSegmentAbschnitt> m_abschnitte = new Vector<StrassenTeilSegmentAbschnitt>();

		public Date getZeit()
		{
			return m_zeit;
		}

		public Vector<StrassenTeilSegmentAbschnitt> getAbschnitte()
		{
			return m_abschnitte;
		}

		/**
		 * @return der plausible Abschnitt mit der geringsten Leistungsfähigkeit unter denen, die hinter
		 *         dem Offset enden, oder null
		 */
		public StrassenTeilSegmentAbschnitt getAbschnittMitGeringsterLeistungsFähigkeitAbOffset(long offset)
		{
			StrassenTeilSegmentAbschnitt ergebnis = null;
			for(StrassenTeilSegmentAbschnitt abschnitt : m_abschnitte)
			{
				if(abschnitt.getOffset() + abschnitt.getLaenge() <= offset || !abschnitt.isPlausibel()) continue;
				if(ergebnis == null || abschnitt.getLeistungsFähigkeit() < ergebnis.getLeistungsFähigkeit()) ergebnis = abschnitt;
			}
			return ergebnis;
		}
	}

	private Vector<Kapazitaet> m_kapazitaeten = new Vector<Kapazitaet>();

	/**
	 * Liest die Kapazitäten; "nicht ermittelbar" gilt als -1.
	 */
	public DatenKapazitaetsermittlung(Data daten, StrassenTeilSegment sts)
	{
		Data.Array kapazitaeten = daten.getArray("Kapazitäten");
		for(int i = 0; i < kapazitaeten.getLength(); i++)
		{
			Data eintrag = kapazitaeten.getItem(i);
			Kapazitaet kapazitaet = new Kapazitaet();
			kapazitaet.m_zeit = new Date(eintrag.getTimeValue("Zeit").getMillis());
			Data.Array abschnitte = eintrag.getArray("Abschnitte");
			for(int j = 0; j < abschnitte.getLength(); j++)
			{
				Data.NumberValue leistung = abschnitte.getItem(j).getUnscaledValue("Leistungsfähigkeit");
				Data.NumberValue offset = abschnitte.getItem(j).getUnscaledValue("Offset");
				StrassenTeilSegmentAbschnitt abschnitt = new StrassenTeilSegmentAbschnitt(leistung.isState() ? -1 : leistung.longValue(),
						offset.isState() ? -1 : offset.longValue());
				abschnitt.setStrassenTeilSegment(sts);
				kapazitaet.m_abschnitte.add(abschnitt);
			}
			for(int j = 0; j < kapazitaet.m_abschnitte.size(); j++)
			{
				long ende = j + 1 < kapazitaet.m_abschnitte.size() ? kapazitaet.m_abschnitte.get(j + 1).getOffset() : sts.getLaenge();
				kapazitaet.m_abschnitte.get(j).setLaenge(ende - kapazitaet.m_abschnitte.get(j).getOffset());
			}
			m_kapazitaeten.add(kapazitaet);
		}
	}

	public Vector<Kapazitaet> getKapazitaeten()
	{
		return m_kapazitaeten;
	}

	/**
	 * @return die Zeitpunkte der Kapazitäten
	 */
	public Vector<Date> getStuetzPunkte()
	{
		Vector<Date> stuetzPunkte = new Vector<Date>();
		for(Kapazitaet kapazitaet : m_kapazitaeten)
		{
			stuetzPunkte.add(kapazitaet.getZeit());
		}
		return stuetzPunkte;
	}

	/**
	 * @return die zum Zeitpunkt (ms) gültige Kapazität, also die letzte, die nicht später liegt, oder null
	 */
	public Kapazitaet getKapazitaet(long zeit)
	{
		Kapazitaet ergebnis = null;
		for(Kapazitaet kapazitaet : m_kapazitaeten)
		{
			if(kapazitaet.getZeit().getTime() <= zeit) ergebnis = kapazitaet;
		}
		return ergebnis;
	}
}
