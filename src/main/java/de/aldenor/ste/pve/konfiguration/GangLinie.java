package de.aldenor.ste.pve.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.netzweit.rw.konfiguration.GanglinienPunkt;

import java.util.ArrayList;

/**
 * Ganglinie: Punkte (Zeitstempel, Wert, Anzahl Verschmelzungen) nach Zeitpunkten sortiert, wie sie
 * die Prognoseganglinie (atg.nbaPrognoseGanglinie) und die Stauprognose verwenden.
 */
public class GangLinie
{
	/**
	 * Die Werte der Ganglinie, sortiert nach Zeitpunkten
	 */
	private ArrayList<GanglinienPunkt> m_werte = new ArrayList<GanglinienPunkt>();

	/**
	 * Übernimmt die Stützstellen (Zeit, QB, AnzahlVerschmelzungen) eines Datensatzes der
	 * Prognoseganglinie. Ein Datensatz ohne Daten leert die Ganglinie.
	 */
	public void auswerteAttributgruppe(ResultData result)
	{
		synchronized(m_werte)
		{
			m_werte.clear();
			if(!result.hasData()) return;
			Data.Array stuetzstellen = result.getData().getArray("Stützstelle");
			for(int i = 0; i < stuetzstellen.getLength(); i++)
			{
				Data stuetzstelle = stuetzstellen.getItem(i);
				m_werte.add(new GanglinienPunkt(stuetzstelle.getTextValue("Zeit").getValueText(),
						Long.parseLong(stuetzstelle.getTextValue("QB").getValueText()),
						Long.parseLong(stuetzstelle.getTextValue("AnzahlVerschmelzungen").getValueText())));
			}
		}
	}

	/**
	 * Hinten Punkt hinzufügen
	 */
	public void addWert(GanglinienPunkt gp)
	{
		synchronized(m_werte)
		{
			m_werte.add(gp);
		}
	}

	public ArrayList<GanglinienPunkt> getWerte()
	{
		synchronized(m_werte)
		{
			return m_werte;
		}
	}

	public long getAnzahl()
	{
		synchronized(m_werte)
		{
			return m_werte.size();
		}
	}

	/**
	 * @param index Index des Punktes
	 * @return Punkt an der Stelle index
	 */
	public GanglinienPunkt get(long index)
	{
		synchronized(m_werte)
		{
			return m_werte.get((int) index);
		}
	}

	/**
	 * Liefert den Wert für einen Zeitstempel (sekundengenau) bzw. null
	 */
	public GanglinienPunkt getWert(long zeitPunkt)
	{
		synchronized(m_werte)
		{
			for(GanglinienPunkt punkt : m_werte)
			{
				if(punkt.getZeitpunkt().getTime() / 1000 == zeitPunkt / 1000) return punkt;
			}
			return null;
		}
	}

	/**
	 * Liefert den Index des ersten Wertes ab dem Zeitstempel, 0 wenn es keinen gibt.
	 */
	public long getNaechsterWertIndex(long zeitPunkt)
	{
		synchronized(m_werte)
		{
			for(int i = 0; i < m_werte.size(); i++)
			{
				if(m_werte.get(i).getZeitpunkt().getTime() >= zeitPunkt) return i;
			}
			return 0;
		}
	}

	/**
	 * Liefert den ersten Wert ab dem Zeitstempel bzw. null, wenn es keinen mehr gibt.
	 */
	public GanglinienPunkt getNaechsterWert(long zeitPunkt)
	{
		synchronized(m_werte)
		{
			for(GanglinienPunkt punkt : m_werte)
			{
				if(punkt.getZeitpunkt().getTime() >= zeitPunkt) return punkt;
			}
			return null;
		}
	}

	/**
	 * Liefert zum Zeitstempel den zwischen den beiden umgebenden Punkten linear interpolierten
	 * Wert, bzw. null, wenn der Zeitstempel außerhalb der Ganglinie liegt.
	 */
	public GanglinienPunkt getInteroplierterYWert(long zeitPunkt)
	{
		synchronized(m_werte)
		{
			for(int i = 0; i < m_werte.size(); i++)
			{
				long zeit2 = m_werte.get(i).getZeitpunkt().getTime();
				if(zeit2 < zeitPunkt) continue;
				if(zeit2 == zeitPunkt) return new GanglinienPunkt(zeitPunkt, m_werte.get(i).getWert(), 0);
				if(i == 0) return null;
				GanglinienPunkt punkt1 = m_werte.get(i - 1);
				long zeit1 = punkt1.getZeitpunkt().getTime();
				long wert = punkt1.getWert() + (m_werte.get(i).getWert() - punkt1.getWert()) * (zeitPunkt - zeit1) / (zeit2 - zeit1);
				return new GanglinienPunkt(zeitPunkt, wert, 0);
			}
			return null;
		}
	}

	/**
	 * Liefert den kleinsten zeitlichen Abstand zweier Stützpunkte (ms), -1 bei weniger als zwei
	 * Punkten.
	 */
	public long getAbstandStuetzpunkte()
	{
		long minimalerAbstand = -1;
		synchronized(m_werte)
		{
			for(int i = 0; i < m_werte.size() - 1; i++)
			{
				long abstand = m_werte.get(i + 1).getZeitpunkt().getTime() - m_werte.get(i).getZeitpunkt().getTime();
				if(minimalerAbstand == -1 || abstand < minimalerAbstand) minimalerAbstand = abstand;
			}
		}
		return minimalerAbstand;
	}

	/**
	 * Addiert eine Ganglinie zu dieser (Punkte gleicher Zeit, sekundengenau). Ist eine der beiden
	 * leer, zählt sie als 0.
	 */
	public GangLinie addiereGangLinie(GangLinie linie)
	{
		return verknuepfe(linie, 1);
	}

	/**
	 * Subtrahiert eine Ganglinie von dieser (negative Ergebnisse sind erlaubt). Ist eine der beiden
	 * leer, zählt sie als 0.
	 */
	public GangLinie subtrahiereGangLinie(GangLinie linie)
	{
		return verknuepfe(linie, -1);
	}

	private GangLinie verknuepfe(GangLinie linie, long vorzeichen)
	{
		GangLinie erg = new GangLinie();
		if(linie == null || linie.getAnzahl() == 0) return getCopy();
		if(getAnzahl() == 0)
		{
			for(GanglinienPunkt punkt : linie.getCopy().getWerte())
			{
				erg.addWert(new GanglinienPunkt(punkt.getZeitpunkt(), vorzeichen * punkt.getWert(), punkt.getAnzahlVerschmelzungen()));
			}
			return erg;
		}
		for(GanglinienPunkt punkt : getCopy().getWerte())
		{
			if(!punkt.isPlausibel()) continue;
			GanglinienPunkt anderer = linie.getWert(punkt.getZeitpunkt().getTime());
			if(anderer == null || !anderer.isPlausibel()) continue;
			erg.addWert(new GanglinienPunkt(punkt.getZeitpunkt(), punkt.getWert() + vorzeichen * anderer.getWert(), punkt.getAnzahlVerschmelzungen()));
		}
		return erg;
	}

	/**
	 * Erzeugt eine Kopie der Ganglinie mit den gleichen Punkten
	 */
	public GangLinie getCopy()
	{
		GangLinie erg = new GangLinie();
		synchronized(m_werte)
		{
			erg.m_werte.addAll(m_werte);
		}
		return erg;
	}

	@Override
	public String toString()
	{
		String ergebnis = "";
		synchronized(m_werte)
		{
			if(m_werte.size() == 0) return "Ganglinie enthält keine Datenpunkte";
			for(GanglinienPunkt wert : m_werte)
			{
				ergebnis += wert.getZeitpunktAlsText() + " Wert: " + wert.getWert() + " (" + wert.getAnzahlVerschmelzungen() + ")\n";
			}
		}
		return ergebnis;
	}
}
