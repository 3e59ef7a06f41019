package de.aldenor.ste.naessestufen.libdav;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.sdn.dg.lib.MyLogger;

/**
 * Hilfsfunktionen zu Datensätzen des DaV.
 */
public class DavUtlFuncs1
{
  /** der Datensatz wurde empfangen */
  public static final int RESULT_DATA_DIRECTION_RECEIVE = 1;
  /** der Datensatz soll gesendet werden */
  public static final int RESULT_DATA_DIRECTION_SEND = 2;

  /**
   * Status eines Datensatzes. Ein Datensatz ohne Daten, der gesendet werden soll, wird unter ERROR
   * geloggt.
   *
   * @param richtung RESULT_DATA_DIRECTION_RECEIVE oder RESULT_DATA_DIRECTION_SEND
   * @return 0: Daten, -2: keine Daten, -3: keine Quelle
   */
  public static int pruefeDaVResultStatus( ResultData resultData, int richtung )
  {
    int status = resultData.hasData() ? 0 : ( resultData.isNoSourceAvailable() ? -3 : -2 );
    if ( richtung == RESULT_DATA_DIRECTION_SEND && status != 0 )
    {
      MyLogger.logln( "ERROR", "Datensatz ohne Daten soll gesendet werden: " + resultData );
    }
    return status;
  }
}
