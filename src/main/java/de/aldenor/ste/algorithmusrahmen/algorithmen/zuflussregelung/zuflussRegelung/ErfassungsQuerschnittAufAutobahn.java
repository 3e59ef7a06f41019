/*
 * Gathers the inputs for an ALINEA cycle-time calculation for the ZuflussRegelungsAnlage given to
 * the constructor. The inputs are the short-interval traffic values of the motorway detection
 * cross-section and the summed vehicle flow of the installation's inflows. The constructor builds
 * the calculator from the cross-section's ALINEA parameters. ermittleALINEAWerte then refreshes
 * the stored traffic values, hands them and the inflow total to the calculator, and triggers its
 * computation, in that order.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zuflussRegelung;

import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.berechnungsVerfahren.BerechnungUmlaufZeitALINEA;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.FahrStreifen;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.FahrStreifenLage;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.fahrStreifen.VerkehrsDatenKurzZeitIntervall;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittErfassung;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.messQuerschnitt.MessQuerschnittStau;
import de.aldenor.ste.algorithmusrahmen.algorithmen.zuflussregelung.zufluss.Zufluss;

import java.util.HashMap;


public class ErfassungsQuerschnittAufAutobahn {

  /**
   * Switch for console tracing in the constructor and in ermittleALINEAWerte; while it is false
   * nothing is printed.
   */
  private boolean _debug = false;

  private ZuflussRegelungsAnlage m_zra;
  private ZuflussRegelungsAnlageEigenschaften m_eigenschaften;

  /**
   * Traffic values per lane position, replaced as a whole by bestimmeVerkehrsdaten. It starts as
   * an empty map so that it is not null before the first refresh.
   */
  private HashMap<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall> m_verkehrsWerte = new HashMap<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall>();

  private BerechnungUmlaufZeitALINEA m_ALINEA;




  public ErfassungsQuerschnittAufAutobahn(ZuflussRegelungsAnlage zra) {
    if (_debug) {
      System.out.println(getClass() + " ---> ErfassungsQuerschnittOberhalb");
    }
    m_zra = zra;
    m_eigenschaften = zra.getEigenschaften();
    MessQuerschnittErfassung erfassungsQuerschnitt = m_eigenschaften.getErfassungsQuerschnitt();
    // Created once per instance; setALINEA can replace it, and ermittleALINEAWerte then feeds the
    // replacement.
    m_ALINEA = new BerechnungUmlaufZeitALINEA(erfassungsQuerschnitt.getParameterALINEA());
  }



  public void ermittleALINEAWerte() {
    if (_debug)
    {
        System.out.println(getClass() + " ---> ermittleSteuerndenWerte");
    }
    // The map must be refreshed before setzeWerte, otherwise the calculator would receive the
    // values stored on the previous call.
    bestimmeVerkehrsdaten();

    m_ALINEA.setzeWerte(getVerkehrsWerte());
    // The total may be -1 when a lane of any inflow lacks data; the calculator receives that
    // marker unchanged.
    m_ALINEA.setzeZufluss(bestimmeQZufluss());
    m_ALINEA.bestimmeWerte();
  }


  public void bestimmeVerkehrsdaten()
  {
    setVerkehrsWerte(m_eigenschaften.getErfassungsQuerschnitt().getVerkehrsWerte());
  }


  public long bestimmeQZufluss()
  {
    // -1 marks an unknown total and is kept unless both partial sums are known.
    long qGesamt = -1;

    long bestimmeQZuflussZufahrt = bestimmeQZuflussZufahrt();

    long bestimmeQZuflussParallelFahrbahnen = bestimmeQZuflussParallelFahrbahnen();

    // Example: on-ramps 300 and parallel carriageways 120 give 420. If either part returns -1, the
    // result stays -1 rather than a sum with a missing part. With no inflows at all, both parts
    // are 0 and the total is 0, not -1.
    if (bestimmeQZuflussParallelFahrbahnen != -1 && bestimmeQZuflussZufahrt != -1)
    {
      qGesamt = bestimmeQZuflussParallelFahrbahnen + bestimmeQZuflussZufahrt;
    }

    return qGesamt;
  }


  /**
   * Sums the vehicle flow of all lanes at the inflow cross-sections of the on-ramps. Inflows
   * without a cross-section add nothing, and negative lane values are skipped. If any lane has no
   * data, the result is -1 rather than a partial sum.
   */
  public long bestimmeQZuflussZufahrt()
  {
    long qSumme = 0;
    boolean datenFehlen = false;

    for(Zufluss zufluss: m_zra.getZufluesseZufahrt())
    {
      MessQuerschnittStau messQuerschnittZufluss = zufluss.getEigenschaften().getMessQuerschnittZufluss();

      if (messQuerschnittZufluss != null)
      {
        for( FahrStreifen streifen: messQuerschnittZufluss.getFahrStreifen())
        {
          VerkehrsDatenKurzZeitIntervall kurzZeitDaten = streifen.getKurzZeitDaten();
          if( kurzZeitDaten.isDatenVorhanden() )
          {
            long QKfz_Streifen = kurzZeitDaten.getQKfz();
            if( QKfz_Streifen >= 0 )
            {
              qSumme = qSumme + QKfz_Streifen;
            }
          }else
          {
            datenFehlen = true;
          }
        }
      }


    }

    // The loop does not stop at the first lane without data; it runs to the end, and only here is
    // the sum built so far discarded.
    if (datenFehlen)
    {
      return -1;
    }else
    {
      return qSumme;
    }
  }



  /**
   * Same rule as for the on-ramps, applied to the parallel carriageways: any lane without data
   * makes the result -1.
   */
  public long bestimmeQZuflussParallelFahrbahnen()
  {
    long qSumme = 0;
    boolean datenFehlen = false;

    for(Zufluss zufluss: m_zra.getZufluesseParallelFahrbahn())
    {
      MessQuerschnittStau messQuerschnittZufluss = zufluss.getEigenschaften().getMessQuerschnittZufluss();

      if (messQuerschnittZufluss != null)
      {
        for( FahrStreifen streifen: messQuerschnittZufluss.getFahrStreifen())
        {
          VerkehrsDatenKurzZeitIntervall kurzZeitDaten = streifen.getKurzZeitDaten();
          if( kurzZeitDaten.isDatenVorhanden() )
          {
            long QKfz_Streifen = kurzZeitDaten.getQKfz();
            if( QKfz_Streifen >= 0 )
            {
              qSumme = qSumme + QKfz_Streifen;
            }
          }else
          {
            datenFehlen = true;
          }
        }
      }
    }

    if (datenFehlen)
    {
      return -1;
    }else
    {
      return qSumme;
    }

  }


  /**
   * Returns the stored map reference, not a copy.
   */
  public HashMap<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall> getVerkehrsWerte()
  {
    return m_verkehrsWerte;
  }

  public void setVerkehrsWerte(HashMap<FahrStreifenLage, VerkehrsDatenKurzZeitIntervall> verkehrsWerte)
  {
    m_verkehrsWerte = verkehrsWerte;
  }


  public BerechnungUmlaufZeitALINEA getALINEA()
  {
    return m_ALINEA;
  }

  /**
   * A replacement is used by the next ermittleALINEAWerte and by callers of getALINEA, such as
   * ZuflussRegelungBearbeiten, which reads the cycle time from it.
   */
  public void setALINEA(BerechnungUmlaufZeitALINEA alinea)
  {
    m_ALINEA = alinea;
  }
}
