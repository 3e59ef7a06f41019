package de.aldenor.ste.sdn.fund;

/**
 * Bestimmen der Anzahl der Geschwindigkeits-Intervalle anhand der Parameter und der daraus resultierenden Geschwindigkeitsklassen. 
 *
 */
public class Geschwindigkeitsklassen 
{
	// Geschwindigkeitsklassen
	private int[] m_gk;
	
	// globale Parameter
	private FundamentaldiagrammParameter m_fdParaGlobal;
	
	public Geschwindigkeitsklassen(FundamentaldiagrammParameter fdParaGlobal)
	{
		m_fdParaGlobal = fdParaGlobal;
	}
	
	/**
	 * Bestimmen der Anzahl der Intervalle und der darin inkludierten Geschwindigkeitsklassen entsprechend der Parameter
	 * 
	 * @return Anzahl der Intervalle 
	 */
	public int bestimmen()
	{
		int anzahlIntervalle = 0;
		int[] intervallWerte = null;
		int vAbstand = m_fdParaGlobal.getVAbstand(); // Abstand zwischen 2 Geschwindigkeitsintervallen
		int vEnd = m_fdParaGlobal.getVEnd(); // Endgeschwindigkeit
		
		// Without a positive spacing there is a single class, whose upper limit is vEnd.
		if(vAbstand <= 0) {
			anzahlIntervalle = 1;
			intervallWerte = new int[anzahlIntervalle];
			intervallWerte[0] = vEnd;
		}
		else {
			// Integer division plus one class for the rest. For example, vAbstand 10 and vEnd 35
			// give 4 classes with limits 10, 20, 30, 254. vEnd 40 gives 10, 20, 30, 40, 254.
			anzahlIntervalle = ((vEnd/vAbstand) + 1);
			intervallWerte = new int[anzahlIntervalle];
			for(int i=0; i<intervallWerte.length; i++) {
				int vi = vAbstand * (i+1);
				// Intervalle oberhalb der Endgeschwindigkeit reichen bis 254
				if(vi > vEnd)
					vi = 254;
				intervallWerte[i] = vi;
			}
		}
		
		// bestimmen must run before getGk or getIndexGk, since m_gk is null until then.
		m_gk = intervallWerte;

		return anzahlIntervalle;
	}

	public int[] getGk() {
		return m_gk;
	}

	/**
	 * Index des Geschwindigkeitsintervalls, zu dem die angegebene Geschwindigkeit gehört
	 * @param vKfz	Geschwindigkeit
	 * @return	Index, oder Wert -1, wenn das Intervall für die Geschwindigkeit nicht existiert
	 */
	public int getIndexGk(int vKfz)
	{
		int index = -1;  // Index Geschwindigkeitsintervall
		
		if(vKfz <= 0)
			return index;
		
		// Classes are half-open ranges (previous limit, limit]. With limits 10, 20, 30, a speed of
		// 25 gives index 2 and 10 gives index 0. Speeds above the last limit give -1.
		for(int j=0; j<m_gk.length; j++) {
			if(j == 0) {
				if(vKfz <= m_gk[j]) {
					index = j;
					break;
				}
			}
			else {
				if(vKfz > m_gk[j-1] && vKfz <= m_gk[j]) {
					index = j;
					break;
				}
			}			
		}
		
		return index;
	}
}
