/*
 * Holds a display pid and an aq pid, both given at construction, plus an aqNba pid that stays null
 * until it is set.
 */
package de.aldenor.ste.netzweit.rw.konfiguration;

public class AqAnzeige {
    private boolean _debug = false;
   String m_aqPid;
   String m_aqNbaPid;
   String m_anzeigePid;

    public AqAnzeige(String anzeigePid, String aqPid) {
        m_aqPid = aqPid;
        m_anzeigePid = anzeigePid;
    }

    /**
     * @return Returns the aqPid.
     */
    public String getAqPid() {
        return m_aqPid;
    }

    /**
     * @return Returns the aqNbaPid.
     */
    public String getAqNbaPid() {
        return m_aqNbaPid;
    }

    /**
     * @param aqNbaPid The aqNbaPid to set.
     */
    public void setAqNbaPid(String aqNbaPid) {
        // A null argument is ignored, so once set, the aqNba pid can't be cleared back to null.
        if (aqNbaPid != null){
            m_aqNbaPid = aqNbaPid;
        }
    }
    public String getPid() {
        
        return m_anzeigePid;
    }


}
