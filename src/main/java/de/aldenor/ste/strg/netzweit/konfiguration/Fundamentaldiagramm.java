/*
 * Holds the support points of one cross-section's fundamental diagram and replaces the whole list
 * each time a dataset arrives. Both methods synchronise on the instance, so a reader sees either
 * the old list or the new one.
 */
package de.aldenor.ste.strg.netzweit.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.util.ArrayList;

/**
 * Fundamentaldiagramm eines Messquerschnitts aus atg.nbaFundamentaldiagrammAuswahl.
 */
public class Fundamentaldiagramm
{
	private MessQuerschnitt m_mq;

	/** Stützstellen in der empfangenen Reihenfolge */
	private ArrayList<FundamentaldiagrammPunkt> m_werte = new ArrayList<FundamentaldiagrammPunkt>();

	public Fundamentaldiagramm(MessQuerschnitt mq)
	{
		m_mq = mq;
	}

	/**
	 * Übernimmt die Stützstellen (QB, vk, n) eines empfangenen Datensatzes; ein Datensatz ohne
	 * Daten leert das Diagramm.
	 */
	public synchronized void auswerteAttributgruppe(ResultData result)
	{
		// A fresh list is filled and then swapped in, so a list that getWerte returned earlier is
		// never changed.
		ArrayList<FundamentaldiagrammPunkt> werte = new ArrayList<FundamentaldiagrammPunkt>();
		if(result.hasData())
		{
			Data.Array stuetzstellen = result.getData().getArray("Stützstelle");
			for(int i = 0; i < stuetzstellen.getLength(); i++)
			{
				Data stuetzstelle = stuetzstellen.getItem(i);
				FundamentaldiagrammPunkt punkt = new FundamentaldiagrammPunkt();
				punkt.setQb(stuetzstelle.getUnscaledValue("QB").longValue());
				// The vk value is stored as the point's Wert.
				punkt.setWert(stuetzstelle.getUnscaledValue("vk").longValue());
				punkt.setAnzahlVerschmelzungen(stuetzstelle.getUnscaledValue("n").longValue());
				werte.add(punkt);
			}
		}
		m_werte = werte;
	}

	public synchronized ArrayList<FundamentaldiagrammPunkt> getWerte()
	{
		return m_werte;
	}
}
