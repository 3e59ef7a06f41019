package de.aldenor.ste.sdn.fund;

import de.aldenor.sys.funclib.debug.Debug;

/**
 * Updates the support points of a fundamental diagram, one per speed class, from MQ values.
 */
public class BerechnungFundamentaldiagramm {
	
	/**
	 * Logger
	 */
	private static final Debug m_debug = Debug.getLogger();

	/**
	 * Parameterdaten auf Grundlage aus Parameter wurde eine Veränderung festgestellt
	 */
	private boolean m_paraNeu;
	
	/**
	 * geladene Parameter
	 */
	private FundamentaldiagrammParameter m_fdParaGlobal;
	
	public BerechnungFundamentaldiagramm(boolean paraNeu, FundamentaldiagrammParameter fdParaGlobal) {
		m_paraNeu = paraNeu;
		m_fdParaGlobal = fdParaGlobal;
	}
	
	/**
	 * Berechnen des Fundamentaldiagramm aus dem aktuellen Fundamentaldiagramm und den aktuellen MQ Werten
	 * Spezifische Parameter gehen ein:
	 * - Geschwindigkeitsklassen
	 * @param mqDaten aktuelle MQ Werte
	 * @param aktFundamentaldiagramm Aktuelles Fundamentaldiagramm oder Grundlage
	 * @param fundamentaldiagrammSpeicher Ganglinienspeicher
	 * @param wichtungsfaktor Wichtungsfaktor
     * @return Struktur mit Fundamentaldiagramm
	 */
	public StuetzpunktFdNormiert[] berechnen(StuetzpunktFdNormiert[] mqDaten, StuetzpunktFdNormiert[] aktFundamentaldiagramm, StuetzpunktFdNormiert[] fundamentaldiagrammSpeicher, float wichtungsfaktor) {
		// The class speeds gk and their count come from the parameters. The loops below assume
		// aktFundamentaldiagramm has at least that many points.
		Geschwindigkeitsklassen gki = new Geschwindigkeitsklassen(m_fdParaGlobal);
		int getStuetzpunkte = gki.bestimmen();
		int [] gk = gki.getGk();
		double qbNeu2 = 0;
		long j = 0;
		
		// Nach einer Parameteränderung wird hier der Ganglinienspeicher neu aufgebaut
		if (m_paraNeu == true) {
			// After a parameter change, the passed store is discarded and rebuilt with the current
			// classes.
			fundamentaldiagrammSpeicher = null;
			m_debug.finest("Parameteränderung GanglinenSpeicher neu aufbauen Anzahl " + getStuetzpunkte);
		}
		
		// Speicher anlegen wenn Ganglinienspeicher = null
		if (fundamentaldiagrammSpeicher == null) {
			fundamentaldiagrammSpeicher = new StuetzpunktFdNormiert[getStuetzpunkte];
			for (int i = 0; i < fundamentaldiagrammSpeicher.length; i++) {
				fundamentaldiagrammSpeicher[i] = new StuetzpunktFdNormiert();
				fundamentaldiagrammSpeicher[i].vk = gk[i];
			}
		}

		// Berechnen fundamentales Diagramm
		if (mqDaten != null && aktFundamentaldiagramm != null) {
			// Berechnung mit vorhandenen Stützpunkte
			for (int i = 0; i < fundamentaldiagrammSpeicher.length; i++) {
				for (int k = 0; k < mqDaten.length; k++) {
					if (mqDaten[k].vk != -1) {
						// Points are matched by class speed vk, and MQ entries with vk -1 are
						// skipped. Each match raises n, which lowers the weight of later values in
						// wert_berechnen.
						if (aktFundamentaldiagramm[i].vk == mqDaten[k].vk) {
							qbNeu2 = wert_berechnen(aktFundamentaldiagramm[i].qb, mqDaten[k].qb, wichtungsfaktor, aktFundamentaldiagramm[i].n);
							double kNeu2 = wert_berechnen(aktFundamentaldiagramm[i].k, mqDaten[k].k, wichtungsfaktor, aktFundamentaldiagramm[i].n);

							m_debug.finest("GL Berechnung Index " + i + " MQ index " + k + " qbNeu2 " + qbNeu2 + " kkfz " + kNeu2);

							aktFundamentaldiagramm[i].vk = mqDaten[k].vk;
							aktFundamentaldiagramm[i].qb = qbNeu2;
							aktFundamentaldiagramm[i].k = kNeu2;
							aktFundamentaldiagramm[i].n++;
						}
					}
				}
			}
		}
		else {
			if (mqDaten != null) {
				// Neu ausgestellt
				if (aktFundamentaldiagramm == null) {
					// A new diagram starts with qb and k at -1, meaning no value, so the first
					// matching MQ value is taken unchanged.
					aktFundamentaldiagramm = new StuetzpunktFdNormiert[getStuetzpunkte];
					for (int i = 0; i < fundamentaldiagrammSpeicher.length; i++) {
						aktFundamentaldiagramm[i] = new StuetzpunktFdNormiert();
						aktFundamentaldiagramm[i].vk = gk[i];
						aktFundamentaldiagramm[i].qb = -1;
						aktFundamentaldiagramm[i].k = -1;
						aktFundamentaldiagramm[i].n = 0;
					}
				}

				// Berechnung mit vorhandenen Stützpunkte
				for (int i = 0; i < fundamentaldiagrammSpeicher.length; i++) {
					for (int k = 0; k < mqDaten.length; k++) {
						if (mqDaten[k].vk != -1) {
							if (aktFundamentaldiagramm[i].vk == mqDaten[k].vk) {
								m_debug.finest("i " + i + " j " + k + " vk " + mqDaten[k].vk + " fg_qb " + aktFundamentaldiagramm[i].qb + " mq_qb " + mqDaten[k].qb);

								qbNeu2 = wert_berechnen(aktFundamentaldiagramm[i].qb, mqDaten[k].qb, wichtungsfaktor, aktFundamentaldiagramm[i].n);
								double kNeu2 = wert_berechnen(aktFundamentaldiagramm[i].k, mqDaten[k].k, wichtungsfaktor, aktFundamentaldiagramm[i].n);

								aktFundamentaldiagramm[i].vk = mqDaten[k].vk;
								aktFundamentaldiagramm[i].qb = qbNeu2;
								aktFundamentaldiagramm[i].k = kNeu2;
								aktFundamentaldiagramm[i].n++;
								j++;
							}
						}
					}
				}
					
			}
		}

		// Datenzeile Ganglinienspeicher aktualisieren
		if (aktFundamentaldiagramm != null) {
			// clone is shallow: the store and the diagram share the same point objects, so
			// in-place updates change both.
			fundamentaldiagrammSpeicher = aktFundamentaldiagramm.clone();
		}

		return fundamentaldiagrammSpeicher;
	}
	
	
	/**
	 * Fundamentaldiagramm Faktor in Abhängigkeit von Anzahl
	 * @param wAlt Alter Wert
	 * @param wNeu Neuer Wert
	 * @param wichtung Wichtung
	 * @param anzahl Anzahl
	 * @return Errechneter Wert
	 */
	private double wert_berechnen(double wAlt, double wNeu, float wichtung, long anzahl) {
		// Weighted mean: m_a = n/(n+1) - wichtung, result = wAlt*m_a + wNeu*(1-m_a). With n=3 and
		// wichtung=0.05, m_a=0.7, so wAlt 100 and wNeu 200 give 130. wichtung -1 gives m_a=1 and
		// keeps wAlt.
		double wertNeu = -1;
		long datenWiederholt = 1;
		
		if (wNeu >= 0 && wAlt >= 0){
           	double m_a;
           	//initialisierendes MQ 
           	if (wichtung == -1) {
           		m_a = 1;
           	}
           	else {
           		m_a = (float) anzahl / ((float) anzahl + 1.0) - wichtung;
           	}
           	
           	wertNeu = wAlt*m_a + (wNeu*(1-m_a));

			m_debug.finest("m_a " + m_a + " wAlt " + wAlt + " wNeu " + wNeu + " n " + anzahl + " wertNeu " + wertNeu);		    	 
		}
		else {
			m_debug.finest("BerechnungFundamentaldiagramm Wert MQ " + wNeu + " wFund " + wAlt);
			//mit vorhandenem Wert auffüllen
			if (wNeu >= 0) {
				wertNeu = wNeu;
				datenWiederholt = (long) 1;
			}
			else {
				if (wAlt >= 0) {
					wertNeu = wAlt;
				}
				else {
					wertNeu = -1;
					datenWiederholt = (long) 1;
				}
			}			
		}
		return wertNeu;
	}

}
