/*
 * Holds a list of per-station entries, each pairing a system object with an active flag. The
 * getter and setter hand over the list reference itself, so callers share one list with this
 * object.
 */
package de.aldenor.ste.stealgsba.algorithmen.glaettewarnung;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

public class SituationAnalyseUfdms {

    
    private class Status{
        private SystemObject m_umfeldDatenMessstelle;
        private boolean m_aktiv;
        
        
        public SystemObject getUmfeldDatenMessstelle() {
            return m_umfeldDatenMessstelle;
        }

        
        public void setUmfeldDatenMessstelle(SystemObject messstelle) {
            m_umfeldDatenMessstelle = messstelle;
        }

        
        public boolean isAktiv() {
            return m_aktiv;
        }

        
        public void setAktiv(boolean aktiv) {
            m_aktiv = aktiv;
        }
        
        
    }

    /**
     * Starts empty, so the getter returns a list even before the setter is called.
     */
    private List<Status> m_statusUfdms = new ArrayList<Status>();

    
    public List<Status> getStatusUfdms() {
        return m_statusUfdms;
    }

    
    public void setStatusUfdms(List<Status> statusUfdms) {
        m_statusUfdms = statusUfdms;
    } 
    
    
}
