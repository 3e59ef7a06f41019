package de.aldenor.ste.vza.lib;

/**
 * Die Klasse "KonfigurationenLaengs" speichert die Pids der konfigurierten
 * Längsanbindung der TMUs. Es gibt einen Vorgänger- und einen Nachfolger 
 * des Strassensegmentes.
 * 
 */
public class KonfigurationLaengs {
   
    /**
     * Both pids stay null until set. toString then prints them as "null".
     */
    private String m_vorgänger = null;
    
    private String m_nachfolger = null;

    /**
     * @return Returns the nachfolger.
     */
    public String getNachfolger() {
        return m_nachfolger;
    }

    /**
     * @param nachfolger
     *                 The nachfolger to set.
     */
    public void setNachfolger(String nachfolger) {
        m_nachfolger = nachfolger;
    }

    /**
     * @return Returns the vorgänger.
     */
    public String getVorgänger() {
        return m_vorgänger;
    }

    /**
     * @param vorgänger
     *                 The vorgänger to set.
     */
    public void setVorgänger(String vorgänger) {
        m_vorgänger = vorgänger;
    }

    /**
     * Output format: "KonfigLängs  Vorgänger <pid> Nachfolger <pid>".
     */
    public String toString() {
	    StringBuffer buffer = new StringBuffer();
	    buffer.append("KonfigLängs ");
	    buffer.append(" Vorgänger " + m_vorgänger + " Nachfolger " + m_nachfolger);
	    return buffer.toString();
	}
   
}
