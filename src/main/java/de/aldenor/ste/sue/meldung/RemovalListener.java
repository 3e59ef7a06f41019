package de.aldenor.ste.sue.meldung;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Interface f&uuml;r Objekte, die an das Entfernen von {@link SystemObject}en
 * interessiert sind
 */
public interface RemovalListener {

  /**
   * Informiert den Adapter dar&uuml;ber, dass ein spezielles Objekt
   * nicht mehr in der Konfiguration vorhanden ist.
   * @param obj das nicht mehr vorhandene Objekt.
   */
  public void removeObject(SystemObject obj);
}
