/*
 * Collects cause-unit entries, each pairing a SystemObject with two flags, and turns them into one
 * data record of the attribute group named in m_pidAtg. Entries are added one by one with
 * addUeInputAanalyse or replaced all at once through the list setter. erzeugeDatensatz then writes
 * them, in list order, into the array Ursacheneinheiten, with each flag as the text Ja or Nein.
 * Two instances are equal when their lists are equal, which compares the entries pairwise with the
 * inner class's equals.
 */
package de.aldenor.ste.stealgsba.algorithmen.seitenstreifenfreigabe.lib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Input-Analyse der Ursacheneinheiten für die temporäre Freigabe Seitenstreifen (TSF)
 */
public class TsfUrsachenEinheitInputAnalyse {

  /**
   * Attribute group PID, looked up through the connection's data model each time erzeugeDatensatz
   * runs.
   */
  private String  m_pidAtg             = "atg.sswSbaTsfUeInputAnalyse";

  private List<TsfUeInputAnalyse> m_tsfUeInputAnalyse = new ArrayList<TsfUeInputAnalyse>();

  /**
   * Builds a fresh record on every call and only reads the list. Returns null only when createData
   * yields null. With an empty or null list the record holds an array of length zero.
   */
  public Data erzeugeDatensatz(ClientDavConnection dav){
    Data dataTsfUe = null;

    dataTsfUe = dav.createData(dav.getDataModel().getAttributeGroup(m_pidAtg));

    if(dataTsfUe != null){
      // Starts the array empty so that its final length equals the number of entries written.
      dataTsfUe.getArray("Ursacheneinheiten").setLength(0);

      if(m_tsfUeInputAnalyse != null){
        for(int i = 0; i < m_tsfUeInputAnalyse.size(); ++i){
          // Grows the array one slot at a time so that slot i exists before getItem(i); three
          // entries end with length 3.
          dataTsfUe.getArray("Ursacheneinheiten").setLength(i+1);
          Data dataTsfUeInputAnalyse = dataTsfUe.getArray("Ursacheneinheiten").getItem(i);

          dataTsfUeInputAnalyse.getReferenceValue("Ursacheneinheit").setSystemObject(m_tsfUeInputAnalyse.get(i).getUrsacheneinheit());
          // Flags are written as the scaled texts Ja and Nein, not as raw numbers.
          dataTsfUeInputAnalyse.getScaledValue("alsInputVerwenden").setText(m_tsfUeInputAnalyse.get(i).isAlsInputVerwenden() ? "Ja" : "Nein");
          dataTsfUeInputAnalyse.getScaledValue("aktiv").setText(m_tsfUeInputAnalyse.get(i).isAktiv() ? "Ja" : "Nein");
        }
      }
      return dataTsfUe;
    }
    return null;
  }

  /**
   * Appends one entry at the end, so the order of calls decides the array order in
   * erzeugeDatensatz.
   */
  public void addUeInputAanalyse(SystemObject ursacheneinheit, boolean alsInputVerwenden, boolean aktiv){
    // The list can be null after setTsfUeInputAnalyse(null), so it is recreated here.
    if(m_tsfUeInputAnalyse == null){
      m_tsfUeInputAnalyse = new ArrayList<TsfUrsachenEinheitInputAnalyse.TsfUeInputAnalyse>();
    }

    m_tsfUeInputAnalyse.add(new TsfUeInputAnalyse(ursacheneinheit, alsInputVerwenden, aktiv));
  }

  /**
   * @return tsfUeInputAnalyse
   */
  public List<TsfUeInputAnalyse> getTsfUeInputAnalyse() {
    // Returns the held list itself, so changes the caller makes show up in the next record.
    return m_tsfUeInputAnalyse;
  }

  /**
   * @param tsfUeInputAnalyse Neues tsfUeInputAnalyse
   */
  public void setTsfUeInputAnalyse(List<TsfUeInputAnalyse> tsfUeInputAnalyse) {
    m_tsfUeInputAnalyse = tsfUeInputAnalyse;
  }

  @Override
  public String toString() {
    return "TsfUrsachenEinheitInputAnalyse [m_tsfUeInputAnalyse=" + m_tsfUeInputAnalyse + "]";
  }

  @Override
  public boolean equals(Object obj) {
    if(this == obj){
      return true;
    }else if(obj == null){
      return false;
    }else if(getClass() != obj.getClass()){
      return false;
    }

    TsfUrsachenEinheitInputAnalyse other = (TsfUrsachenEinheitInputAnalyse)obj;

    if(m_tsfUeInputAnalyse == null){
      if(other.m_tsfUeInputAnalyse != null){
        return false;
      }
    }else if(!m_tsfUeInputAnalyse.equals(other.m_tsfUeInputAnalyse)){
      return false;
    }

    return true;
  }

  /**
   * Non-static inner class: each entry is bound to an enclosing instance, which addUeInputAanalyse
   * supplies implicitly.
   */
  public class TsfUeInputAnalyse{
    private SystemObject  m_ursacheneinheit;
    private boolean       m_alsInputVerwenden;
    private boolean       m_aktiv;

    public TsfUeInputAnalyse() {
    }

    /**
     * @param ursacheneinheit Ursacheneinheit
     * @param alsInputVerwenden Als Input für TSF verwenden
     * @param aktiv Aktiv
     */
    public TsfUeInputAnalyse(SystemObject ursacheneinheit, boolean alsInputVerwenden, boolean aktiv) {
      m_ursacheneinheit = ursacheneinheit;
      m_alsInputVerwenden = alsInputVerwenden;
      m_aktiv = aktiv;
    }

    /**
     * @return ursacheneinheit
     */
    public SystemObject getUrsacheneinheit() {
      return m_ursacheneinheit;
    }

    /**
     * @param ursacheneinheit Neues ursacheneinheit
     */
    public void setUrsacheneinheit(SystemObject ursacheneinheit) {
      m_ursacheneinheit = ursacheneinheit;
    }

    /**
     * @return alsInputVerwenden
     */
    public boolean isAlsInputVerwenden() {
      return m_alsInputVerwenden;
    }

    /**
     * @param alsInputVerwenden Neues alsInputVerwenden
     */
    public void setAlsInputVerwenden(boolean alsInputVerwenden) {
      m_alsInputVerwenden = alsInputVerwenden;
    }

    /**
     * @return aktiv
     */
    public boolean isAktiv() {
      return m_aktiv;
    }

    /**
     * @param aktiv Neues aktiv
     */
    public void setAktiv(boolean aktiv) {
      m_aktiv = aktiv;
    }

    @Override
    public String toString() {
      return "TsfUeInputAnalyse [m_ursacheneinheit=" + m_ursacheneinheit + ", m_alsInputVerwenden=" + m_alsInputVerwenden + ", m_aktiv=" + m_aktiv + "]";
    }

    @Override
    public boolean equals(Object obj) {
      if(this == obj){
        return true;
      }else if(obj == null){
        return false;
      }else if(getClass() != obj.getClass()){
        return false;
      }

      TsfUeInputAnalyse other = (TsfUeInputAnalyse)obj;

      // Compares both flags first, then the SystemObject, where null on both sides counts as
      // equal; the enclosing instance plays no part.
      if(m_aktiv != other.m_aktiv){
        return false;
      }else if(m_alsInputVerwenden != other.m_alsInputVerwenden){
        return false;
      }else if(m_ursacheneinheit == null){
        if(other.m_ursacheneinheit != null){
          return false;
        }
      }else if(!m_ursacheneinheit.equals(other.m_ursacheneinheit)){
        return false;
      }

      return true;
    }

    private TsfUrsachenEinheitInputAnalyse getOuterType() {
      return TsfUrsachenEinheitInputAnalyse.this;
    }

  }

}
