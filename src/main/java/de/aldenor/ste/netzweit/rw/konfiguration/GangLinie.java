package de.aldenor.ste.netzweit.rw.konfiguration;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Ganglinie
 */
public class GangLinie
{
	/**
	 * Demo: subtracts two generated lines. Points are paired only where their timestamps fall into
	 * the same second.
	 */
	public static void main(String[] args) {
		GangLinie basis = new GangLinie();
		basis.fülleMitTestDaten(30, 1000);
		GangLinie reduktion = new GangLinie();
		reduktion.fülleMitTestDaten(20, 2000);
		reduktion.subtrahiereGangLinie(basis);
	}
	
	private boolean _debug = false;

	/**
	 * Die Werte der Ganglinie , Sortiert nach Zeitpunkten
	 */
	private ArrayList<GanglinienPunkt> m_werteAlg1 = new ArrayList<GanglinienPunkt>();

	/**
	 * Die Werte der Zusatzattributgruppe Ganglinie
	 */
	private ArrayList<GanglinienPunkt> m_werteAlg2 =  new ArrayList<GanglinienPunkt>();
	
	/**
	 * Hilfsmethode um nach Empfang der result die Daten auszuwerten
	 * @param result
	 */
	public void auswerteAttributgruppe(ResultData result)
	{
		synchronized (m_werteAlg1) {
			m_werteAlg1.clear();
		}
		
		synchronized (m_werteAlg2) {
			m_werteAlg2.clear();
		}
		
		String pid = result.getObject().getPid();
		if(result.hasData())
		{
			if(_debug)
				System.out.println("Ganglinie für " + pid + " empfangen");
			Data daten = result.getData();
			Data.Array gl = daten.getArray("ReisezeitPrognose");
			for(int i = 0, n = gl.getLength(); i < n; i++)
			{
				String zeitPunkt = gl.getItem(i).getTextValue("Zeitpunkt").getValueText();
				long zeit1 = 0;
				long zeit2 = 0;
				long reisezeit = gl.getItem(i).getTimeValue("Reisezeit").getSeconds();
				long reisezeitAlg2 = gl.getItem(i).getTimeValue("ReisezeitAlg2").getSeconds();
				
				/**
				 * Reisezeit wird auf Maximalwert (97200 s) begrenzt
				 */
				if(reisezeit < 97200L) {
					zeit1 = reisezeit;
				}
				else {
					zeit1 = 97200L;
				}
				/**
				 * ReisezeitAlg2 wird auf Maximalwert (97200 s) begrenzt
				 */
				if(reisezeitAlg2 < 97200L) {
					zeit2 = reisezeitAlg2;
				}
				else {
					zeit2 = 97200L;
				}
				if(_debug)
					System.out.println("Ganglinie Zeit: " + zeitPunkt + " Reisezeit: " + reisezeit + " ReisezeitAlg2 " + reisezeitAlg2);
				synchronized (m_werteAlg1) {
					m_werteAlg1.add(new GanglinienPunkt(zeitPunkt, zeit1, 0));
				}	
				synchronized (m_werteAlg2) {
					m_werteAlg2.add(new GanglinienPunkt(zeitPunkt, zeit2, 0));
				}
			}
		}
		else
		{
			if(_debug)
				System.out.println("Keine Ganglinie für " + pid + " empfangen");
		}
	}

	/**
	 * Liefert die Ganglinienwerte für Alg1
	 * @return
	 */
	public ArrayList<GanglinienPunkt> getWerte()
	{
		synchronized (m_werteAlg1) {
			return m_werteAlg1;
		}
		
	}
	
	/**
	 * Liefert die Ganglinienwerte für Alg2
	 * @return
	 */
	public ArrayList<GanglinienPunkt> getWerteAlg2()
	{
		synchronized (m_werteAlg2) {
			return m_werteAlg2;
		}
		
	}

	/**
	 * Liefert den Wert für einen bestimmten Zeitstempel (sekundengenau)
	 * @param zeitPunkt
	 * @return
	 */
	public GanglinienPunkt getWert(long zeitPunkt)
	{
		synchronized (m_werteAlg1) {
			for(int i = 0; i < m_werteAlg1.size(); i++)
			{
				// Both sides are truncated to whole seconds. For example, 1500 ms and 1999 ms both
				// become 1 and match, while 999 ms does not.
				if(m_werteAlg1.get(i).getZeitpunkt().getTime()/1000 == (zeitPunkt/1000)) return m_werteAlg1.get(i);
			}
			return null;
		}
		
	}

	/**
	 * Liefert die Anzahl der vorhandenen Ganglinienwerte
	 * @return
	 */
	public long getAnzahl()
	{
		synchronized (m_werteAlg1) {
			return m_werteAlg1.size();
		}
		
	}

	/**
	 * Liefert den Wert für einen bestimmten Zeitstempel
	 * @param zeitPunkt
	 * @return
	 */
	public GanglinienPunkt get(long zeitPunkt)
	{
	
		synchronized (m_werteAlg1) {
			for(int i = 0; i < m_werteAlg1.size(); i++)
			{
				// Unlike getWert, this method needs an exact millisecond match.
				if(m_werteAlg1.get(i).getZeitpunkt().getTime() == zeitPunkt) return m_werteAlg1.get(i);
			}
			return null;
		}
		
	}

	/**
	 * Liefert den Index des nächsten Wertes für ein bestimmten Zeitstempel.
	 * ACHTUNG: es muss sichergestellt sein, dass der Wert vorhanden ist, sonst wird 0 geliefert!
	 * @param zeitPunkt
	 * @return
	 */
	public long getNaechsterWertIndex(long zeitPunkt)
	{
		// Relies on the list being sorted by time. A result of 0 means either that the first point
		// qualifies or that no point does.
		synchronized (m_werteAlg1) {
			for(int i = 0; i < m_werteAlg1.size(); i++)
			{
				if(m_werteAlg1.get(i).getZeitpunkt().getTime() >= zeitPunkt) return i;
			}
			return 0;
		}
		
	}

	/**
	 * Liefert den nächsten Wert für einen bestimmten Zeitstempel
	 * bzw. null wenn es keinen mehr gibt
	 * @param zeitPunkt
	 * @return
	 */
	public GanglinienPunkt getNaechsterWert(long zeitPunkt, boolean algorithmus1)
	{
		
		if (algorithmus1) 
		{
			synchronized (m_werteAlg1) {
				for(int i = 0; i < m_werteAlg1.size(); i++)
				{
					if(m_werteAlg1.get(i).getZeitpunkt().getTime() >= zeitPunkt) return m_werteAlg1.get(i);
				}
				return null;
			}
		}
		else 
		{
			synchronized (m_werteAlg2) {
				for(int i = 0; i < m_werteAlg2.size(); i++)
				{
					if(m_werteAlg2.get(i).getZeitpunkt().getTime() >= zeitPunkt) return m_werteAlg2.get(i);
				}
				return null;
			}
		}
		
	}
	
	/**
	 * Liefert den nächsten Wert für einen bestimmten Zeitstempel
	 * bzw. null wenn es keinen mehr gibt
	 * @param zeitPunkt
	 * @return
	 */
	public GanglinienPunkt getNaechsterWert(long zeitPunkt)
	{
		
			synchronized (m_werteAlg1) {
				for(int i = 0; i < m_werteAlg1.size(); i++)
				{
					if(m_werteAlg1.get(i).getZeitpunkt().getTime() >= zeitPunkt) return m_werteAlg1.get(i);
				}
				return null;
			}
		
	}

	/**
	 * Subtrahiert eine Ganglinie von dieser (negative Ergebnisse sind erlaubt) und gibt das Ergebnis zurück
	 * <br>Wenn die abzuziehende Ganglinie keine Werte hat, wird diese Ganglinie zurückgegeben
	 * @param linienReduktion
	 * @return
	 */

	public GangLinie subtrahiereGangLinie(GangLinie linienReduktion)
	{
		return subtrahiereGangLinie(linienReduktion, true);
	}

	/**
	 * Subtrahiert eine Ganglinie von dieser (negative Ergebnisse werden ggf. auf 0 gesetzt) und gibt das Ergebnis zurück
	 * <br>Wenn die abzuziehende Ganglinie keine Werte hat, wird diese Ganglinie zurückgegeben
	 * @param linienReduktion
	 * @return
	 */

	public GangLinie subtrahiereGangLinie(GangLinie linienReduktion, boolean negativeWerteErlaubt)
	{

		if(linienReduktion == null) return this;
		if(linienReduktion.getWerte().size() == 0) return this;
		GangLinie erg = new GangLinie();
		for(GanglinienPunkt startWert : getWerte())
		{
			if(!startWert.isPlausibel()) continue;

			// Wert zum gleichen Zeitpunkt (sekundengenau) suchen
			GanglinienPunkt reduktionsWert = linienReduktion.getWert(startWert.getZeitpunkt().getTime());
			if(reduktionsWert == null || !reduktionsWert.isPlausibel()) continue;

			long wert = startWert.getWert() - reduktionsWert.getWert();
			if(wert < 0 && !negativeWerteErlaubt)
			{
				wert = 0;
			}
			synchronized (m_werteAlg1) {
				// The result keeps the timestamp and merge count of this line's point.
				erg.m_werteAlg1.add(new GanglinienPunkt(startWert.getZeitpunkt(), wert, startWert.getAnzahlVerschmelzungen()));
			}
			
		}

		return erg;

	}

	@Override
	public String toString()
	{
		String ergebnis = "";
		synchronized (m_werteAlg1) {
			if(m_werteAlg1.size() == 0) ergebnis = "Ganglinie enthält keine Datenpunkte";
			else
			{
				for(GanglinienPunkt wert : m_werteAlg1)
				{
					ergebnis += wert.getZeitpunktAlsText() + " Wert: " + wert.getWert() + " (" + wert.getAnzahlVerschmelzungen() + ")\n";
				}
			}
		}
		
		return ergebnis;
	}

	/**
	 * Liefert den kleinsten zeitlichen Abstand zwischen zwei Stützpunkten der Ganglinie (in Millisekunden)
	 * Wenn es keinen Abstand gibt, (weniger als 2 Datenpunkte) wird -1 zurückgegeben
	 * @return
	 */
	public long getAbstandStuetzpunkte()
	{
		// Assumes time order. For example, points at 0, 300000 and 500000 ms give 200000. With
		// fewer than 2 points the loop does not run, so -1 is returned.
		long minimalerAbstand = -1;
		synchronized (m_werteAlg1) {
			for(int i = 0; i < m_werteAlg1.size() - 1; i++)
			{
				long abstand = m_werteAlg1.get(i + 1).getZeitpunkt().getTime() - m_werteAlg1.get(i).getZeitpunkt().getTime();
				if(minimalerAbstand == -1)
				{
					minimalerAbstand = abstand;
				}
				else
				{
					if(abstand < minimalerAbstand)
					{
						minimalerAbstand = abstand;
					}
				}
			}
		}
		
		return minimalerAbstand;
	}
	
	/**
	 * Füllt die Linie mit anzahl Punkten ab dem aktuellen Zeitpunkt im Abstand von 5 Minuten. Der Wert ist fortlaufend
	 * @param anzahl
	 */
	public void fülleMitTestDaten(int anzahl, long start) {
		// 5*60*1000 = 300000 ms between points. The values run start, start+1, and so on, and the
		// merge count equals the index.
		long zeitPunkt = new Date().getTime();
		for(int i= 0; i < anzahl; i++) {
			GanglinienPunkt p = new GanglinienPunkt(zeitPunkt, start + i, i);
			synchronized (m_werteAlg1) {
				m_werteAlg1.add(p );
				zeitPunkt += 5*60*1000;
			}
			
		}
	}
	
	/**
	 * Hintten Punkt hinzufügen
	 * @param gp
	 */
	public void addWert(GanglinienPunkt gp) {
		synchronized (m_werteAlg1) {
			m_werteAlg1.add(gp);
		}
		
	}
	
	/**
	 * Erzeugt eine Kopie der Ganglinie mit den gleichen Punkten
	 * @return
	 */
	public GangLinie getCopy() {
		// Shallow copy: it copies only the Alg1 points, and these are the same GanglinienPunkt
		// objects.
		GangLinie erg = new GangLinie();
		List<GanglinienPunkt> l = getWerte();
		for(GanglinienPunkt g: l) {
			erg.addWert(g);
		}
		return erg;
		
	}
	

}
