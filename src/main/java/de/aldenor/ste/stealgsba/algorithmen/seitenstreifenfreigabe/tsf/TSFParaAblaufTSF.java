package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.tsf;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib.Definitionen;

import java.util.Vector;

/**
 * Beschreibung
 * Parameter für Ablauf der temporären Seitenstreifenfreigabe
 *
 **/
public class TSFParaAblaufTSF {
  
  /**
   * One program per command; getProgramm returns the first match, so a later program with the same
   * command is never returned.
   */
  private Vector<Programm> m_programme = new Vector<Programm>();  // Programme
  
  
  /**
   * Konstruktor der Klasse
   */
  public TSFParaAblaufTSF() {
    
  }


  /**
   * @return programme
   */
  public Vector<Programm> getProgramme() {
    return m_programme;
  }


  /**
   * @param programme Neues programme
   */
  public void setProgramme(Vector<Programm> programme) {
    // Keeps the given vector itself; it must not be null, since getProgramm iterates over it.
    m_programme = programme;
  }
  
  
  
  /**
   * Sucht das Programm zu einem Befehl
   * @param programm Befehl des gesuchten Programms
   * @return Programm oder null, wenn keines passt
   */
  public Programm getProgramm(Definitionen.TSFBefehl programm) {
    // Linear search in list order; every stored program needs a non-null command, since equals is
    // called on it.
    for(int i = 0; i < m_programme.size(); i++) {
      if(m_programme.get(i).getProgramm().equals(programm)) {
        return m_programme.get(i);
      }
    }
    return null;
  }
  
  
  
  /**
   * Beschreibung 
   *  Ein Programm
   *
   **/
  public class Programm {
      
    /**
     * Null until setProgramm; the outer getProgramm relies on it being set.
     */
    private Definitionen.TSFBefehl m_programm = null;                // Programm
    /**
     * Order matters: getStufe addresses stages by their position.
     */
    private Vector<Stufe> m_stufen = new Vector<Stufe>();    // Stufen des Programms


    /**
     * @return programm
     */
    public Definitionen.TSFBefehl getProgramm() {
      return m_programm;
    }


    /**
     * @param programm Neues programm
     */
    public void setProgramm(Definitionen.TSFBefehl programm) {
      m_programm = programm;
    }


    /**
     * @return stufen
     */
    public Vector<Stufe> getStufen() {
      return m_stufen;
    }


    /**
     * @param stufen Neues stufen
     */
    public void setStufen(Vector<Stufe> stufen) {
      // Keeps the given vector itself, so later changes by the caller affect this program.
      m_stufen = stufen;
    }
    
    
    /**
     * @param s Index der Stufe
     * @return Stufe mit dem Index
     */
    public Stufe getStufe(int s) {
      // s must lie in 0..size-1, otherwise Vector.get throws ArrayIndexOutOfBoundsException, e.g.
      // s = 3 with three stages.
      return m_stufen.get(s);
    }



    /**
     * Eine Stufe eines Programms
     **/
    public class Stufe {
      /**
       * Stufe is an inner class of Programm: create it as programm.new Stufe(); likewise Befehl as
       * stufe.new Befehl().
       */
      private String m_kommentar = "";                // Kommentar
      private SystemObject m_teilabschnitt = null;              // Teilabschnitt
      /**
       * Delays, video program and timeout are stored as given, with no unit or range check in this
       * class.
       */
      private long m_delayzeitBeginnStufe = 0;              // Delayzeit für Beginn der Stufe
      /**
       * Commands for the begin and the end of the stage, each kept in list order.
       */
      private Vector<Befehl> m_befehleBeginnStufe = new Vector<Befehl>();     // Befehle für Beginn der Stufe
      private long m_delayzeitSchaltbilder = 0;              // Delayzeit für Neues Schaltbild
      private long m_videoprogramm = 0;                 // Videoprogramm
      private long m_timeoutzeit = 0;                  // Timeoutzeit
      private Vector<Befehl> m_befehleEndeStufe = new Vector<Befehl>();       // Befehle für Ende der Stufe
      
      
      /**
       * Ein Befehl einer Stufe
       **/
      public class Befehl {
        /**
         * Every field is null or 0 until its setter is called.
         */
        private SystemObject m_anzeige = null;              // Anzeige
        private String m_notwendig = null;              // Notwendig
        private int m_priorität = 0;                // Priorität
        private String m_programmstatus= null;            // Programmstatus
        private SystemObject m_quelle = null;            // Quelle
        /**
         * Holds the Data object passed to setSchaltbild itself.
         */
        private Data m_schaltbild = null;              // Schaltbild
        private SystemObject m_anzeigeInhalt = null;        // AnzeigeInhalt
        
        
        /**
         * @return anzeige
         */
        public SystemObject getAnzeige() {
          return m_anzeige;
        }
        /**
         * @param anzeige Neues anzeige
         */
        public void setAnzeige(SystemObject anzeige) {
          m_anzeige = anzeige;
        }
        /**
         * @return notwendig
         */
        public String getNotwendig() {
          return m_notwendig;
        }
        /**
         * @param notwendig Neues notwendig
         */
        public void setNotwendig(String notwendig) {
          m_notwendig = notwendig;
        }
        /**
         * @return priorität
         */
        public int getPriorität() {
          return m_priorität;
        }
        /**
         * @param priorität Neues priorität
         */
        public void setPriorität(int priorität) {
          m_priorität = priorität;
        }
        /**
         * @return programmstatus
         */
        public String getProgrammstatus() {
          return m_programmstatus;
        }
        /**
         * @param programmstatus Neues programmstatus
         */
        public void setProgrammstatus(String programmstatus) {
          m_programmstatus = programmstatus;
        }
        /**
         * @return quelle
         */
        public SystemObject getQuelle() {
          return m_quelle;
        }
        /**
         * @param quelle Neues quelle
         */
        public void setQuelle(SystemObject quelle) {
          m_quelle = quelle;
        }
        /**
         * @return schaltbild
         */
        public Data getSchaltbild() {
          return m_schaltbild;
        }
        /**
         * @param schaltbild Neues schaltbild
         */
        public void setSchaltbild(Data schaltbild) {
          m_schaltbild = schaltbild;
        }
        /**
         * @return anzeigeInhalt
         */
        public SystemObject getAnzeigeInhalt() {
          return m_anzeigeInhalt;
        }
        /**
         * @param anzeigeInhalt Neues anzeigeInhalt
         */
        public void setAnzeigeInhalt(SystemObject anzeigeInhalt) {
          m_anzeigeInhalt = anzeigeInhalt;
        }
        
        
      }




      /**
       * @return kommentar
       */
      public String getKommentar() {
        return m_kommentar;
      }




      /**
       * @param kommentar Neues kommentar
       */
      public void setKommentar(String kommentar) {
        m_kommentar = kommentar;
      }




      /**
       * @return teilabschnitt
       */
      public SystemObject getTeilabschnitt() {
        return m_teilabschnitt;
      }




      /**
       * @param teilabschnitt Neues teilabschnitt
       */
      public void setTeilabschnitt(SystemObject teilabschnitt) {
        m_teilabschnitt = teilabschnitt;
      }




      /**
       * @return delayzeitBeginnStufe
       */
      public long getDelayzeitBeginnStufe() {
        return m_delayzeitBeginnStufe;
      }




      /**
       * @param delayzeitBeginnDatenSendenProgramm Neues delayzeitBeginnStufe
       */
      public void setDelayzeitBeginnStufe(long delayzeitBeginnDatenSendenProgramm) {
        m_delayzeitBeginnStufe = delayzeitBeginnDatenSendenProgramm;
      }




      /**
       * @return befehleBeginnStufe
       */
      public Vector<Befehl> getBefehleBeginnStufe() {
        return m_befehleBeginnStufe;
      }




      /**
       * @param befehleBeginnDatenSendenProgramm Neues befehleBeginnStufe
       */
      public void setBefehleBeginnStufe(Vector<Befehl> befehleBeginnDatenSendenProgramm) {
        // Keeps the given vector itself, as do the other vector setters.
        m_befehleBeginnStufe = befehleBeginnDatenSendenProgramm;
      }




      /**
       * @return delayzeitSchaltbilder
       */
      public long getDelayzeitSchaltbilder() {
        return m_delayzeitSchaltbilder;
      }




      /**
       * @param delayzeitNeueSchaltbilder Neues delayzeitSchaltbilder
       */
      public void setDelayzeitSchaltbilder(long delayzeitNeueSchaltbilder) {
        m_delayzeitSchaltbilder = delayzeitNeueSchaltbilder;
      }




      /**
       * @return videoprogramm
       */
      public long getVideoprogramm() {
        return m_videoprogramm;
      }




      /**
       * @param videoprogramm Neues videoprogramm
       */
      public void setVideoprogramm(long videoprogramm) {
        m_videoprogramm = videoprogramm;
      }




      /**
       * @return timeoutzeit
       */
      public long getTimeoutzeit() {
        return m_timeoutzeit;
      }




      /**
       * @param timeoutzeitSchaltbildDarstellung Neues timeoutzeit
       */
      public void setTimeoutzeit(long timeoutzeitSchaltbildDarstellung) {
        m_timeoutzeit = timeoutzeitSchaltbildDarstellung;
      }




      /**
       * @return befehleEndeStufe
       */
      public Vector<Befehl> getBefehleEndeStufe() {
        return m_befehleEndeStufe;
      }




      /**
       * @param befehleEndeDatenSendenProgramm Neues befehleEndeStufe
       */
      public void setBefehleEndeStufe(Vector<Befehl> befehleEndeDatenSendenProgramm) {
        m_befehleEndeStufe = befehleEndeDatenSendenProgramm;
      }
      
    }
    
  }

}
