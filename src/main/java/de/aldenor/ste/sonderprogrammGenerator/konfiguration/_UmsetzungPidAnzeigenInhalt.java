/*
 * Translates sign-state names into wvzInhalt pids through a fixed table held in a static map. The
 * constructor fills the table. The static getPid creates an instance on first use, when the map is
 * still null, and creating any later instance replaces the map with a freshly filled one. Names
 * that are not in the table pass through unchanged.
 */
package de.aldenor.ste.sonderprogrammGenerator.konfiguration;

import java.util.HashMap;

public class _UmsetzungPidAnzeigenInhalt {
   
   /**
    * Shared by all instances and by the static getPid; null until the first instance is
    * constructed.
    */
   private static HashMap<String, String> m_umsetzungPid = null;
   
   /**
    * Liste zum Umrechnen von aus Rückmeldung erhaltenen Pid in entsprechenden WvzInhalt-Pid.
    */
   public _UmsetzungPidAnzeigenInhalt() {
      
      // Each construction assigns a new map, so the table is rebuilt rather than extended.
      m_umsetzungPid = new HashMap<String, String>();
      
      // Each TLS key maps to its own wvzInhalt pid, one entry per key.
      m_umsetzungPid.put("TLS.ZulaessigeHoechst120", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst120"));
      m_umsetzungPid.put("TLS.ZulaessigeHoechst100", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst100"));
      m_umsetzungPid.put("TLS.ZulaessigeHoechst80", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst80")); 
      m_umsetzungPid.put("TLS.ZulaessigeHoechst60", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst60"));
      m_umsetzungPid.put("TLS.ZulaessigeHoechst40", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsZulaessigeHoechst40"));
      m_umsetzungPid.put("TLS.FahrstreifenGesperrt", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsFahrstreifenGesperrt"));
      m_umsetzungPid.put("TLS.FahrstreifenWechselnNachLinks", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsFahrstreifenWechselnNachLinks"));
      m_umsetzungPid.put("TLS.FahrstreifenWechselnNachRechts", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsFahrstreifenWechselnNachRechts"));
      m_umsetzungPid.put("TLS.FahrstreifenHalten", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsFahrstreifenHalten"));
      m_umsetzungPid.put("TLS.Stau", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsStau"));
      m_umsetzungPid.put("TLS.Baustelle", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsBaustelle"));
      m_umsetzungPid.put("TLS.Unfall", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsUnfall"));
      m_umsetzungPid.put("TLS.Gefahrenstelle", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGefahrenstelle"));
      m_umsetzungPid.put("TLS.Glaettegefahr", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGlaettegefahr"));
      m_umsetzungPid.put("TLS.Schleudergefahr", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsSchleudergefahr"));
      m_umsetzungPid.put("TLS.UeberholverbotAllgemein", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsUeberholverbotAllgemein"));
      m_umsetzungPid.put("TLS.UeberholverbotLkw", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsUeberholverbotLkw"));
      m_umsetzungPid.put("TLS.EndeUeberholverbotAllgemein", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsEndeUeberholverbotAllgemein"));
      m_umsetzungPid.put("TLS.EndeUeberholverbotLkw", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsEndeUeberholverbotLkw"));
      m_umsetzungPid.put("TLS.EndeAllerStreckenverbote", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsEndeAllerStreckenverbote"));
      m_umsetzungPid.put("TLS.Nebel", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsNebel"));
      m_umsetzungPid.put("TLS.GelbesBlinklicht", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tlsGelbesBlinklicht"));
      m_umsetzungPid.put("TLS.1000Meter", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tls1000Meter"));
      m_umsetzungPid.put("TLS.2000Meter", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tls2000Meter")); 
      m_umsetzungPid.put("TLS.7Komma5Tonnen", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.tls7Komma5Tonnen"));
      
      // Three keys, Dunkel, Dunkel im Stau and Aus, all translate to the same pid, so the mapping
      // cannot be reversed uniquely.
      m_umsetzungPid.put("Dunkel", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.Dunkel"));
      m_umsetzungPid.put("Dunkel im Stau", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.Dunkel"));
      m_umsetzungPid.put("Aus", new String("bw.uz.B27.streckenBeeinflussungsAnlage.wvzInhalt.Dunkel"));
   }
   
   /**
    * Gibt entsprechende WvzInhalt-Pid zur als Argument übergebenen Pid zurück.
    * @param mapPid
    * @return
    */
   public static String getPid(String mapPid) {
      // The new instance is created only to fill the static map; the instance itself is discarded.
      if(m_umsetzungPid == null) {
         new _UmsetzungPidAnzeigenInhalt();
      }
      // A key not in the table, or a null key, is returned as given, so a non-null argument always
      // yields a non-null result.
      if(m_umsetzungPid.containsKey(mapPid)) {
         return m_umsetzungPid.get(mapPid);
      }
      else {
         return mapPid;
      }
   } 
}
