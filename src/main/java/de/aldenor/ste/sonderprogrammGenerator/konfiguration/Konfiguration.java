/*
 * Reads display and cross-section objects from the data model once, in the constructor, and
 * indexes them by pid. Lookups can use either the pid of an SBA wrapper object or the pid of the
 * plain display or cross-section it refers to. The constructor's steps run in a fixed order. First
 * it collects the objects of three types and builds the wrapper maps from them. Then it writes
 * each cross-section pid into the SBA displays of that cross-section. Last it loads the Bildinhalt
 * texts. The maps are not modified after construction, but sbaAnzeigenSchaltbildInitialisieren
 * resets state inside the stored displays.
 */
package de.aldenor.ste.sonderprogrammGenerator.konfiguration;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Konfiguration {
   
   /**
    * Debug Ausgaben.
    */
   private static Debug m_debug = Debug.getLogger();


   /**
    * Verbindung zum Data Verteiler.
    */
   private ClientDavConnection m_connection;
   
   /**
    * Anfordern von Konfigurationsdaten.
    */
   protected DataModel m_dataModel;

   
   /**
    * Objects of type typ.sswSbaAnzeige from all configuration areas; input for building
    * m_sbaAnzeigen.
    */
   private List<SystemObject> m_objekteSbaAnzeige = new ArrayList<SystemObject>();
   
   /**
    * SBA display wrappers keyed by the pid of their own configuration object, not by the pid of
    * the display they wrap.
    */
   private HashMap<String, AnzeigeSBA> m_sbaAnzeigen = new HashMap<String, AnzeigeSBA>();
   
   /**
    * Reverse index from plain display pid (getPidAnzeige) to wrapper pid; if two wrappers name the
    * same display, the one put last wins.
    */
   private HashMap<String, String> m_anzeigeZuSbaAnzeige = new HashMap<String, String>();

   /**
    * Objects of type typ.sswSbaAnzeigeQuerschnitt from all configuration areas.
    */
   private List<SystemObject> m_objekteAnzeigeQuerschnittSBA = new ArrayList<SystemObject>();

   /**
    * SBA cross-section wrappers keyed by their own pid.
    */
   private HashMap<String, AnzeigeQuerschnittSBA> m_sbaAnzeigenQuerschnitt = new HashMap<String, AnzeigeQuerschnittSBA>();
   
   /**
    * Plain cross-sections keyed by the pid of their typ.anzeigeQuerschnitt object; getAnzeigenAq,
    * getAnzeigeAq and getAnzeige read only this map.
    */
   private HashMap<String, AnzeigeQuerschnitt> m_anzeigenQuerschnitt = new HashMap<String, AnzeigeQuerschnitt>();
   
   /**
    * Reverse index from plain cross-section pid to SBA wrapper pid; on duplicates the last wrapper
    * put wins.
    */
   private HashMap<String, String> m_aqZuSbaAq = new HashMap<String, String>();

   /**
    * Liste zum Angeben der zu verwendenden Objekte.
    */
   private List<SystemObject> m_objekteAnzeigeQuerschnitt = new ArrayList<SystemObject>();
   
   private SystemObject m_anlage;
   
   /**
    * Set to the values() view of m_sbaAnzeigenQuerschnitt, so it reflects that map rather than
    * holding a copy.
    */
   private Collection<AnzeigeQuerschnittSBA> m_listeSbaAnzeigeQuerschnitte = null;
   
   private Collection<AnzeigeSBA> m_listeSbaAnzeige = null;
   
   /**
    * wvzInhalt pid to Bildinhalt text, filled only for pids that do not start with "bw.".
    */
   private HashMap<String, String> m_bildInhalt  = new HashMap<String, String> ();

   
   public Konfiguration(ClientDavInterface cdi, SystemObject anlage) {
      // The cast requires cdi to be a ClientDavConnection; any other implementation fails here
      // with ClassCastException.
      m_connection = (ClientDavConnection) cdi;      
      m_dataModel = m_connection.getDataModel();
            
      m_anlage = anlage;
      
      // An empty argument makes objektListeErstellen search every configuration area; a missing
      // type throws ConfigurationException out of the constructor.
      objektListeErstellen(m_dataModel,  "typ.sswSbaAnzeige", "", m_objekteSbaAnzeige);
      objektListeErstellen(m_dataModel,  "typ.sswSbaAnzeigeQuerschnitt", "", m_objekteAnzeigeQuerschnittSBA);
      objektListeErstellen(m_dataModel,  "typ.anzeigeQuerschnitt", "", m_objekteAnzeigeQuerschnitt);
      
      // The displays must exist before sbaAnzeigeReferenzAnzeigeQuerschnittEintragen runs, since
      // it finds them through m_sbaAnzeigen and m_anzeigeZuSbaAnzeige.
      objekteSbaAnzeigeErstellen(m_objekteSbaAnzeige);
      objekteAnzeigeQuerschnittErstellen(m_objekteAnzeigeQuerschnitt);
      objekteSbaAnzeigeQuerschnittErstellen(m_objekteAnzeigeQuerschnittSBA);
      sbaAnzeigeReferenzAnzeigeQuerschnittEintragen();
      
      erstelleZuordungslisteWvzInhaltZuBildInhalt();
   }
 
   
   /**
    * Reads the Bildinhalt text from the atg.wvzInhalt configuration data of each typ.wvzInhalt
    * object and stores it under the object's pid; objects without data or with a null text get no
    * entry.
    */
   private void erstelleZuordungslisteWvzInhaltZuBildInhalt() {
      List objects = m_dataModel.getType("typ.wvzInhalt").getElements();
      if (objects != null) {
         for (int i = 0; i < objects.size(); i++) { 
            SystemObject object = (SystemObject) objects.get(i);
            if (object != null) {
               // Pids starting with "bw." are never stored, so getBildinhalt and getPidWvzInhalt
               // find nothing for them.
               if (object.getPid().startsWith("bw.") == false) {
                  // The cast assumes every element of typ.wvzInhalt is a ConfigurationObject.
                  Data data = ((ConfigurationObject)object).getConfigurationData(m_dataModel.getAttributeGroup("atg.wvzInhalt"));
                  if(data != null) {
                     String bildInhalt = data.getTextValue("Bildinhalt").getValueText();
                     if(bildInhalt != null) {
                        m_bildInhalt.put(object.getPid(), new String(bildInhalt));
                     }
                  }
               }
            }
         }
      }
   }

   
   /**
    * Alle SBA/Anzeigen Kombinationen analysieren und zu deren Anzeigequerschitten zuordnen.
    */
   private void sbaAnzeigeReferenzAnzeigeQuerschnittEintragen() {
      if(m_objekteAnzeigeQuerschnitt != null) {
         for (int i = 0; i < m_objekteAnzeigeQuerschnitt.size(); i++) {
            ConfigurationObject aq = (ConfigurationObject)m_objekteAnzeigeQuerschnitt.get(i);
            // Each display in the cross-section's Anzeigen set is resolved to its SBA wrapper
            // through getSbaAnzeige; displays without a wrapper are skipped, and a display listed
            // in several cross-sections keeps the pid of the last one iterated.
            List<SystemObject> anzeigen = aq.getNonMutableSet("Anzeigen").getElements();
            if(anzeigen != null) {
               for (int j = 0; j < anzeigen.size(); j++) {
                  AnzeigeSBA sbaAnzeige = getSbaAnzeige(anzeigen.get(j).getPid());
                  if(sbaAnzeige != null) {
                     sbaAnzeige.setPidAnzeigeQuerschnitt(aq.getPid());
                  }               
               }               
            }
         }
      }
      
   }
   
   
   /**
    * Liste der gewünschten SbA/Anzeige Kombinationen zu einer Hashmap umsetzen, die Zuordnung geschieht über deren Pid. 
    * @param objekte
    */
   private void objekteSbaAnzeigeErstellen(List<SystemObject> objekte) {
      if(objekte != null) {
          for (int i = 0; i < objekte.size(); i++) {
             SystemObject obj = objekte.get(i);
             AnzeigeSBA sbaAnzeige = new AnzeigeSBA(m_dataModel, obj);
             System.out.println("SbaAnzeige erstellt " + sbaAnzeige.toString() );
             // Storing under the own pid here and under the display pid in the next line lets
             // getSbaAnzeige accept either pid.
             m_sbaAnzeigen.put(obj.getPid(), sbaAnzeige);
             m_anzeigeZuSbaAnzeige.put(sbaAnzeige.getPidAnzeige(), obj.getPid());
          }
          m_listeSbaAnzeige = m_sbaAnzeigen.values();
      }
   }
   

   
   /**
    * Liste der gewünschten SbA/Anzeige Kombinationen mit Querschnittszuordnung zu einer Hashmap umsetzen, die Zuordnung geschieht über deren Pid. 
    * @param objekte
    */
   private void objekteSbaAnzeigeQuerschnittErstellen(List<SystemObject> objekte) {
      if(objekte != null) {
          for (int i = 0; i < objekte.size(); i++) {
             SystemObject obj = objekte.get(i);
             AnzeigeQuerschnittSBA sbaAnzeigeQuerschnitt = new AnzeigeQuerschnittSBA(m_dataModel, obj);
             System.out.println("SbaAnzeigeQuerschnitt erstellt " + sbaAnzeigeQuerschnitt.toString() );
             m_sbaAnzeigenQuerschnitt.put(obj.getPid(), sbaAnzeigeQuerschnitt);
             
             // A wrapper whose getPidAnzeigeQuerschnitt returns null is stored under the null key
             // of the HashMap.
             m_aqZuSbaAq.put(sbaAnzeigeQuerschnitt.getPidAnzeigeQuerschnitt(), obj.getPid());

          }
          m_listeSbaAnzeigeQuerschnitte = m_sbaAnzeigenQuerschnitt.values();
      }
   }   
   

   
   /**
    * Liste der gewünschten AnzeigeQuerschnitte zu einer Hashmap konvertieren.
    * 
    * @param objekte
    */
   private void objekteAnzeigeQuerschnittErstellen(List<SystemObject> objekte) {
      if(objekte != null) {
          for (int i = 0; i < objekte.size(); i++) {
             SystemObject obj = objekte.get(i);
             // Unlike the SBA wrappers, the plain cross-section is given the connection rather
             // than only the data model.
             AnzeigeQuerschnitt anzeigeQuerschnitt = new AnzeigeQuerschnitt(obj, m_connection);
             m_anzeigenQuerschnitt.put(obj.getPid(), anzeigeQuerschnitt);
          }
      }
   }   
   
    
   /**
    * Appends to objekte every object of type typname selected by argument: either empty or a
    * colon-separated list of pids. Each pid may name an object of the type or a configuration
    * area, whose objects of the type are then all added. Example: for "a:b", with a of the type
    * and b an area, objekte gains a plus every typname object whose area is b. Objects already
    * present are not added again, and unknown pids or pids of other types are only logged. A null
    * argument throws NullPointerException at length().
    */
   public void objektListeErstellen(DataModel dataModel, String typname, String argument, List<SystemObject> objekte)
      throws ConfigurationException   {

    List elements = null;    
    if (dataModel.getType(typname) == null)
    {
      throw new ConfigurationException("Gesuchter Objekttyp nicht vorhanden "
          + typname);
    }
    
    String[] argObjekte = null;
     
    // With no argument, the pids of all configuration areas are used, so the area branch below
    // collects the type's objects area by area.
    if (argument.length() == 0){
      m_debug.config("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
      // Liste aller Konfigurationsbereiche bestimmen
      List areas = dataModel.getType("typ.konfigurationsBereich").getElements();
      argObjekte = new String[areas.size()];
      for (int i = 0; i < areas.size(); i++)
        argObjekte[i] = ((ConfigurationObject)areas.get(i)).getPid();
    }

    if (argument.length() != 0){
      m_debug.config("Argument '" + argument + " wird verwendet.");
      argObjekte = argument.split(":");
    }
    
    if (argObjekte == null)
      argObjekte = new String[0];

    for (int i = 0; i < argObjekte.length; i++){
      
      SystemObject object = dataModel.getObject(argObjekte[i]);
      if (object != null){
        if (object.isOfType(typname)){
          m_debug.finer("Einzelobjekt gefunden " + object.getPid());
          // contains is a linear scan of the list, which keeps each object at most once.
          if (objekte.contains(object) == false) {
            objekte.add(object);
            m_debug.finest("MessQuerschnitt in Liste eingefügt " + object.getPid());
          }
          else{
            m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + object.getPid());  
          }
        }
        else if (object.isOfType("typ.konfigurationsBereich")){
          m_debug.finer("Konfigurationsbereich gefunden " + object.getPid());
          
          // Alle Objekte des Typs übernehmen, die in diesem Konfigurationsbereich liegen.
          if (elements == null)
            elements = dataModel.getType(typname).getElements();

          for (int j = 0; j < elements.size(); j++){
            SystemObject messQuerschnitt = (SystemObject) elements.get(j);

            // An object belongs to the area only if its configuration area is equal to the area
            // object itself.
            if (messQuerschnitt.getConfigurationArea().equals(object)){
              if (objekte.contains(messQuerschnitt) == false){
                objekte.add(messQuerschnitt);
                m_debug.finest("MessQuerschnitt in Liste eingefügt " + messQuerschnitt.getPid() + " " + messQuerschnitt.getConfigurationArea().getPid());
              }
              else{
                m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + messQuerschnitt.getPid());  
              }
            }
          }
        }
        else{
          m_debug.error("Falscher Typ gefunden " + object.getPid() + " " + object.getType().getPid());
        }
      }
      else{
        m_debug.config("Objekt nicht in Konfiguration " + argObjekte[i]);
      }
    }
   }


   /**
    * Gibt eine zu SbA zugehörige Anzeige zurück.
    * 
    * @param pidAnzeige
    * @return
    */
   public AnzeigeSBA getSbaAnzeige(String pidAnzeige) {      
      // A pid of a typ.anzeige object is first replaced by its wrapper pid; any other pid is tried
      // directly as a wrapper key. A display with no wrapper turns into null here, so the method
      // returns null without a direct lookup.
      if(pidAnzeige != null) {
         SystemObject obj = m_dataModel.getObject(pidAnzeige);
         if(obj != null) {
            if(obj.isOfType("typ.anzeige")) {
               pidAnzeige = m_anzeigeZuSbaAnzeige.get(pidAnzeige);
            }
         }
      }
      
      if(pidAnzeige != null) {
         if(m_sbaAnzeigen.containsKey(pidAnzeige) == true) {
            return m_sbaAnzeigen.get(pidAnzeige);
         }         
      }
      return null;
   }

   
   /**
    * Gibt alle Anzeigen eines bestimmten Typs in einem AnzeigeQuerschnitt zurück.
    * 
    * @param pidAnzeigeQuerschnitt
    * @param typAnzeige
    * @return
    */
   public List<AnzeigeSBA> getSbaAnzeigenGleichenTyps(String pidAnzeigeQuerschnitt, String typAnzeige) {
      // Null arguments give null, not an empty list; otherwise every SBA display is scanned and
      // kept only if both its cross-section pid and its type equal the arguments exactly, so
      // displays lacking either never match.
      if(pidAnzeigeQuerschnitt != null && typAnzeige != null) {
         if(m_listeSbaAnzeige != null) {
            List<AnzeigeSBA> tmp = new ArrayList<AnzeigeSBA>();
            Iterator<AnzeigeSBA> it = m_listeSbaAnzeige.iterator();
            while(it.hasNext()) {
               AnzeigeSBA anzeige = it.next();
               String pidAnzeigeQuerschnittTmp = anzeige.getPidAnzeigeQuerschnitt();
               String typAnzeigeTmp = anzeige.getTyp();
               if(pidAnzeigeQuerschnittTmp != null && typAnzeigeTmp != null) {
                  if(pidAnzeigeQuerschnittTmp.equals(pidAnzeigeQuerschnitt) && typAnzeigeTmp.equals(typAnzeige)) {
                     tmp.add(anzeige);
                  }
               }
            }
            return tmp;
         }
      }
      return null;
   }

   
   /**
    * Gibt AnzeigeQuerschnitt und sein SBA zur entsprechenden pid zurück.
    * @param pidAnzeigeQuerschnitt
    * @return
    */
   public AnzeigeQuerschnittSBA getSbaAnzeigeQuerschnitt(String pidAnzeigeQuerschnitt) {      
      if(pidAnzeigeQuerschnitt != null) {
         SystemObject obj = m_dataModel.getObject(pidAnzeigeQuerschnitt);
         if(obj != null) {
            // A plain cross-section pid is swapped for its wrapper pid only if a wrapper exists;
            // otherwise the pid stays and is tried as a wrapper key, so a wrapper pid passed in
            // directly also resolves.
            if(obj.isOfType("typ.anzeigeQuerschnitt")) {
               if(m_aqZuSbaAq.containsKey(pidAnzeigeQuerschnitt) == true) {
                  pidAnzeigeQuerschnitt = m_aqZuSbaAq.get(pidAnzeigeQuerschnitt);
               }
            }
         }
      }
      
      if(pidAnzeigeQuerschnitt != null) {
         if(m_sbaAnzeigenQuerschnitt.containsKey(pidAnzeigeQuerschnitt) == true) {
            return m_sbaAnzeigenQuerschnitt.get(pidAnzeigeQuerschnitt);
         }         
      }  
      
      return null;
   }
   
   
   /**
    * Gibt die Liste der SBA-Anzeigequerschnitte zurück.
    * @return
    */
   public Collection<AnzeigeQuerschnittSBA> getListeSbaAnzeigeQuerschnitte() {
      return m_listeSbaAnzeigeQuerschnitte;
   }
   
   
   /**
    * Gibt die Liste der SBA-Anzeigen zurück.
    * @return
    */
   public Collection<AnzeigeSBA> getListeSbaAnzeige() {
      return m_listeSbaAnzeige;
   }
   
   
   /**
    * Collects the plain cross-section objects of all SBA cross-sections in direction richtung
    * whose Betriebskilometer lies in the closed range between the two bounds, in either order.
    * Example: von 5000, bis 2000 takes the else branch and keeps 2000 to 5000 inclusive; equal
    * bounds also take that branch and keep only that exact value. Wrappers with a null direction
    * are skipped.
    */
   public List<SystemObject> getListeAnzeigeQuerschnittBereich(long betriebskilometerVon, long betriebskilometerBis, String richtung) {
      List<SystemObject> tmp = new ArrayList<SystemObject>();
      if(m_listeSbaAnzeigeQuerschnitte != null) {
         Iterator<AnzeigeQuerschnittSBA> it = m_listeSbaAnzeigeQuerschnitte.iterator();
         while(it.hasNext()) {
            boolean enthalten = false;
            AnzeigeQuerschnittSBA sbaAnzeigeQuerschnitt = it.next();
            if(sbaAnzeigeQuerschnitt != null) {
               if(sbaAnzeigeQuerschnitt.getRichtung() != null) {
                  if(sbaAnzeigeQuerschnitt.getRichtung().equals(richtung)) {
                     if(betriebskilometerVon < betriebskilometerBis) {
                        if(sbaAnzeigeQuerschnitt.getBetriebskilometer() >= betriebskilometerVon &&
                           sbaAnzeigeQuerschnitt.getBetriebskilometer() <= betriebskilometerBis) {
                           enthalten = true;
                        }   
                     }
                     else {
                        if(sbaAnzeigeQuerschnitt.getBetriebskilometer() <= betriebskilometerVon &&
                           sbaAnzeigeQuerschnitt.getBetriebskilometer() >= betriebskilometerBis) {
                           enthalten = true;
                        }   
                     }
                     if(enthalten == true) {
                        // Several wrappers can point to the same cross-section object; the linear
                        // contains check adds it only once.
                        if(!tmp.contains(sbaAnzeigeQuerschnitt.getObjektAnzeigeQuerschnitt())) {
                           tmp.add(sbaAnzeigeQuerschnitt.getObjektAnzeigeQuerschnitt());
                        }
                     }
                  }   
               }
            }
            
         }
         return tmp;
      }
      return null;
   }
   
   
   /**
    * Gibt eine Liste mit SystemObjekten zurück, die alle Anzeigen eines Anzeigequerschnitts enthält.
    * @param pid
    * @return
    */
   public List<SystemObject> getAnzeigenAq(String pid) {
      // Only plain cross-section pids are keys here; a wrapper pid returns null.
      if(pid != null) {
         if(m_anzeigenQuerschnitt != null) {
            if(m_anzeigenQuerschnitt.containsKey(pid)) {
               return m_anzeigenQuerschnitt.get(pid).getAnzeigen();
            }
         }
      }
      return null;
   }

   
   /**
    * Gibt eine Liste mit Anzeigen eines AnzeigeQuerschnitts zurück.
    * @param pid
    * @return
    */
   public List<Anzeige> getAnzeigeAq(String pid) {
      if(pid != null) {
         if(m_anzeigenQuerschnitt != null) {
            if(m_anzeigenQuerschnitt.containsKey(pid)) {
               return m_anzeigenQuerschnitt.get(pid).getListAnzeige();
            }
         }
      }
      return null;
   }
   
   
   /**
    * Gibt eine bestimmte Anzeige über ihre Pid von einem bestimmten Anzeigequerschnitt zurück.
    * 
    * @param pid
    * @return
    */
   public Anzeige getAnzeige(String pid) {
      // Searches the display lists of all cross-sections in HashMap key order and returns the
      // first Anzeige with an equal pid; if one display belongs to several cross-sections, that
      // order decides which instance is returned.
      if(pid != null) {
         if(m_anzeigenQuerschnitt != null) {
            Object[] keys = m_anzeigenQuerschnitt.keySet().toArray();
            int anzahl = keys.length;
            for(int i = 0; i < anzahl; i++) {
               String pidAq = (String)keys[i];
               List<Anzeige> listeAnzeigen = m_anzeigenQuerschnitt.get(pidAq).getListAnzeige();
               if(listeAnzeigen != null) {
                  Iterator<Anzeige> it = listeAnzeigen.iterator();
                  while(it.hasNext()) {
                     Anzeige anzeige = it.next();
                     String pidAnzeige = anzeige.getPid();
                     if(pidAnzeige != null) {
                        if(pidAnzeige.equals(pid)) {
                           return anzeige;
                        }
                     } 
                  }
               }
            }
         }
      }
      return null;
   }
   
   
   /**
    * Gibt die Pid des Nachfolger-AnzeigenQuerschnitts zu einer bestimmten Anzeige zurück.
    * 
    * @param anzeige
    * @return
    */
   public String getAnzeigenQuerschnittNachfolger(SystemObject anzeige) {
      // Follows display to wrapper, wrapper to successor pid, successor pid to its wrapper, and
      // that wrapper to its cross-section pid; any missing link gives null. The successor pid may
      // be a display or a wrapper pid, since getSbaAnzeige resolves both.
      if(anzeige != null) {
         AnzeigeSBA sba = getSbaAnzeige(anzeige.getPid());
         if(sba != null) {
            String pidNachfolger = sba.getPidNachfolger();
            if(pidNachfolger != null) {
               AnzeigeSBA sbaNachfolger = getSbaAnzeige(pidNachfolger);
               if(sbaNachfolger != null) {
                  return sbaNachfolger.getPidAnzeigeQuerschnitt();
               }   
            }
         }
      }
      return null;
   }

   
   /**
    * Gibt die Pid des Nachfolger-AnzeigenQuerschnitts zu einer bestimmten Anzeige zurück.
    * Analysiert wird dabei die ganze Liste der übergebenen Anzeigen, da nur bei richtiger Interpretation
    * definitiv der richtige Anzeigenquerschnitt genommen wird.
    * @param anzeigen
    * @return
    */
   public String getAnzeigenQuerschnittNachfolger(List<SystemObject> anzeigen) {
      if(anzeigen == null || anzeigen.isEmpty()) {
         return null;
      }
      
      // Displays are tried in list order, and the first whose whole successor chain resolves
      // decides the result; a null element throws NullPointerException at getPid.
      for (int i = 0; i < anzeigen.size(); i++) {
         AnzeigeSBA sba = getSbaAnzeige(anzeigen.get(i).getPid());
         if(sba != null) {
            String pidNachfolger = sba.getPidNachfolger();
            if(pidNachfolger != null) {
               AnzeigeSBA sbaNachfolger = getSbaAnzeige(pidNachfolger);
               if(sbaNachfolger != null) {
                  return sbaNachfolger.getPidAnzeigeQuerschnitt();
               }   
            }
         }
      } 
      return null;
   }
   
   
   /**
    * Gibt die Pid des Vorgänger-AnzeigenQuerschnitts zu einer bestimmten Anzeige zurück.
    * 
    * @param anzeige
    * @return
    */
   public String getAnzeigenQuerschnittVorgaenger(SystemObject anzeige) {
      // Same chain as the successor lookup, but through getPidVorgaenger.
      if(anzeige != null) {
         AnzeigeSBA sba = getSbaAnzeige(anzeige.getPid());
         if(sba != null) {
            String pidVorgaenger = sba.getPidVorgaenger();
            if(pidVorgaenger != null) {
               AnzeigeSBA sbaVorgaenger = getSbaAnzeige(pidVorgaenger);
               if(sbaVorgaenger != null) {
                  return sbaVorgaenger.getPidAnzeigeQuerschnitt();
               }   
            }
         }
      }
      return null;
   }


   
   /**
    * Gibt die Pid des Vorgänger-AnzeigenQuerschnitts zu einer bestimmten Anzeige zurück.
    * Analysiert wird dabei die ganze Liste der übergebenen Anzeigen, da nur bei richtiger Interpretation
    * definitiv der richtige Anzeigenquerschnitt genommen wird.
    * @param anzeigen
    * @return
    */
   public String getAnzeigenQuerschnittVorgaenger(List<SystemObject> anzeigen) {
      if(anzeigen == null || anzeigen.isEmpty()) {
         return null;
      }
      // As with the successor list variant, the first display in list order whose chain resolves
      // decides.
      for (int i = 0; i < anzeigen.size(); i++) {
         AnzeigeSBA sba = getSbaAnzeige(anzeigen.get(i).getPid());
         if(sba != null) {
            String pidVorgaenger = sba.getPidVorgaenger();
            if(pidVorgaenger != null) {
               AnzeigeSBA sbaVorgaenger = getSbaAnzeige(pidVorgaenger);
               if(sbaVorgaenger != null) {
                  return sbaVorgaenger.getPidAnzeigeQuerschnitt();
               }   
            }
         }
      } 
      return null;
   }
   
   
   /**
    * Gibt den Bildinhalt eines WvzInhalt zurück.
    * @param pidWvzInhalt
    * @return
    */
   public String getBildinhalt(String pidWvzInhalt) {
      // Only pids loaded in the constructor are known, so "bw." pids and unknown pids give null.
      if (pidWvzInhalt != null) {
         if(m_bildInhalt != null) {
            if(m_bildInhalt.containsKey(pidWvzInhalt) == true) {
               return m_bildInhalt.get(pidWvzInhalt);
            }   
         }
      }
      return null;
   }

   
   /**
    * Gibt die Pid des WvzInhalts zurück, die einem bestimmten BildInhalt entspricht.
    * 
    * @param bildInhalt
    * @return
    */
   public String getPidWvzInhalt(String bildInhalt) {
      // Reverse lookup by a linear scan of all entries; if several wvzInhalt objects share the
      // same picture content, HashMap iteration order decides which pid is returned.
      if(bildInhalt != null) {
         if(m_bildInhalt != null) {
            // Alle zugehörigen Pids zu Bildinhalten holen.
            Object[] keys = m_bildInhalt.keySet().toArray();
            if(keys != null) {
               for(int i = 0; i < keys.length; i++) {
                  String pid = (String)keys[i];
                  String pidsBildinhalt = m_bildInhalt.get(pid);
                  if(bildInhalt.equals(pidsBildinhalt)) {
                     return pid;
                  }
               }
            }   
         }
      }
      return null;
   }
   
   
   public SystemObject getAnlage() {
      return m_anlage;
   }

   
   /**
    * Clears schematic, picture content and schematic data to null and sets the priority to -1 on
    * every SBA display held in m_sbaAnzeigen.
    */
   public void sbaAnzeigenSchaltbildInitialisieren() {
      if(m_sbaAnzeigen != null) {
         Iterator<AnzeigeSBA> it = m_sbaAnzeigen.values().iterator();
         while(it.hasNext()) {
            AnzeigeSBA sba = it.next();
            sba.setSchaltbild(null);
            sba.setPrioritaet(-1);
            sba.setBildInhalt(null);
            sba.setSchaltbildData(null);
         }
      } 
   }

   
   /**
    * Accepts a plain or a wrapper cross-section pid through getSbaAnzeigeQuerschnitt; -1 is
    * returned when nothing resolves, which cannot be told apart from a stored kilometer of -1.
    */
   public long getBetriebsKilometerAnzeigeQuerschnitt(String pidAq) {
      if(pidAq != null) {
         AnzeigeQuerschnittSBA sbaAq = getSbaAnzeigeQuerschnitt(pidAq);
         if(sbaAq != null) {
            return sbaAq.getBetriebskilometer();
         }
      }
      return -1;
   }
}
