/*
 * Holds one process-wide set of run parameters (set name, plant pid, debug station list,
 * change-only propagation flag, logger spec, cycle length and offset) plus the data-distributor
 * connection, reached through a lazily created singleton. Most fields are protected, so code in
 * the same package can assign them directly alongside the setters. setDavConn must run before
 * getDavConn, which otherwise throws.
 */
package de.aldenor.ste.naessestufen.main;

import de.aldenor.dav.daf.main.ClientDavInterface;

public class MainGlobParams
{

  /**
   * Synchronized so that concurrent first calls still create just one instance.
   */
  public static synchronized MainGlobParams getInstance()
  {
    if( m_instance == null )
      m_instance = new MainGlobParams();
    return m_instance;
  }

  protected String m_mengenName = "UmfeldDatenMessStellen";

  protected String m_debVersion = "1.0.0";

  protected String m_anlagePid = "";

  private String m_debMessstellen = "";

  protected boolean m_debNurAenderungenPropagieren = true;

  protected String m_debMylogger = "out::4::WARNING|(VERLAUF[0|1|2|3].*)|AN_AB_DAV|BME|AN_AB_OBS_ERG|AN_AB_DAV_S.*";

  protected long m_zyklusLaenge;

  protected long m_zyklusOffset;

  private ClientDavInterface m_davConn = null;

  private static MainGlobParams m_instance = null;


  private MainGlobParams()
  {
  }

  public String getDebVersion()
  {
    return m_debVersion;
  }


  public String getAnlagePid()
  {
    return m_anlagePid;
  }


  public String getMengenName()
  {
    return m_mengenName;
  }

  public String getDebMessstellen() {return m_debMessstellen;}

  public void setDebMessstellen(final String debMessstellen) {m_debMessstellen = debMessstellen;}


  /**
   * Autoboxes the primitive flag, so the result is never null.
   */
  public Boolean getDebNurAenderungenPropagieren() {return m_debNurAenderungenPropagieren;}

  public void setDebNurAenderungenPropagieren(final boolean debNurAenderungenPropagieren) {m_debNurAenderungenPropagieren = debNurAenderungenPropagieren;}


  public String getDebMylogger() {return m_debMylogger;}


  public ClientDavInterface getDavConn()
  {
    if( m_davConn == null )
    {
      throw new IllegalArgumentException("Warning: DaV not initialized.");
    }
    return m_davConn;
  }

  public void setDavConn(final ClientDavInterface debConn)
  {
    m_davConn = debConn;
  }


  public long getZyklusLaenge()
  {
    return m_zyklusLaenge;
  }

  public void setZyklusLaenge(final long timerOffset)
  {
    m_zyklusLaenge = timerOffset;
  }

  public long getZyklusOffset()
  {
    return m_zyklusOffset;
  }

  public void setZyklusOffset(final long timerPeriod)
  {
    m_zyklusOffset = timerPeriod;
  }


}
