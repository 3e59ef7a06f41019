package de.aldenor.ste.naessestufen.liballg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Verschiedene allgemeine Hilfsfunktionen: Ausgabeströme, Warten, Aufrufer, temporäre Dateinamen.
 */
public class UtlDiv
{
  /**
   * @param name      "out" oder "err" für die Konsole, sonst ein Dateiname
   * @param anhaengen true: an die Datei anhängen, false: überschreiben
   * @return der Ausgabestrom, null wenn die Datei nicht geöffnet werden kann
   */
  public static PrintStream getPrintStream( String name, boolean anhaengen )
  {
    if ( name.equalsIgnoreCase( "out" ) )
      return System.out;
    if ( name.equalsIgnoreCase( "err" ) )
      return System.err;
    try
    {
      return new PrintStream( new FileOutputStream( name, anhaengen ), true );
    }
    catch ( IOException e )
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Wartet ms Millisekunden; eine Unterbrechung beendet das Warten.
   */
  public static void mySleep( long ms )
  {
    try
    {
      Thread.sleep( ms );
    }
    catch ( InterruptedException e )
    {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * @param tiefe Tiefe im Aufrufstapel des aktuellen Threads (0: getStackTrace, 1: getCallerId,
   *              2: deren Aufrufer, ...)
   * @return "Klasse.Methode(Zeile)" des Aufrufs in dieser Tiefe
   */
  public static String getCallerId( int tiefe )
  {
    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    if ( tiefe < 0 || tiefe >= stack.length )
    {
      return "?";
    }
    StackTraceElement e = stack[tiefe];
    return e.getClassName() + "." + e.getMethodName() + "(" + e.getLineNumber() + ")";
  }

  /**
   * @return der Pfad der Datei name im temporären Verzeichnis
   */
  public static String createTmpDirName( String name )
  {
    return new File( System.getProperty( "java.io.tmpdir" ), name ).getPath();
  }
}
