/*
 * Evaluates algorithm 1 for a set of UEs. Each UE's parameter record lists MQs with thresholds,
 * and the UE's state is derived from the measured and forecast values of those MQs.
 * updateUrsachenEinheiten and update keep subscriptions in step with the current UE list and the
 * MQs their records name, while the two data handlers fill a per-MQ value map. berechnen then
 * combines, per UE, the result of each MQ with usable data into one record, sent through that UE's
 * UrsachenEinheit. The maps are shared between the receiver callbacks and berechnen, guarded by
 * locks on the maps and on the instance.
 */
package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SteuerungAlgorithmus1
  extends SteuerungAlgorithmusGlobal
  implements ClientReceiverInterface, ClientSenderInterface {
  private static final Debug m_debug = Debug.getLogger();

  /**
   * Current UE objects as last passed to updateUrsachenEinheiten. The Angemeldet list holds those
   * whose registration succeeded. The Alt list is a snapshot taken before each change, so
   * objekteAbmeldenBestimmen can find the ones to drop.
   */
  protected List<SystemObject> m_objekteUrsachenEinheit = new ArrayList<SystemObject>();
  protected List<SystemObject> m_objekteUrsachenEinheitAngemeldet = new ArrayList<SystemObject>();
  protected List<SystemObject> m_objekteUrsachenEinheitAlt = new ArrayList<SystemObject>();
  /**
   * Union of the MQs named by all UE parameter records, rebuilt by
   * objekteMessQuerschnittAktuellBestimmen. The Angemeldet and Alt lists play the same roles as
   * for the UEs.
   */
  protected List<SystemObject> m_objekteMessQuerschnitt = new ArrayList<SystemObject>();
  protected List<SystemObject> m_objekteMessQuerschnittAngemeldet = new ArrayList<SystemObject>();
  protected List<SystemObject> m_objekteMessQuerschnittAlt = new ArrayList<SystemObject>();

  protected HashMap<String, ParameterAlgorithmus1> m_paraAlg1 = new HashMap<String, ParameterAlgorithmus1>();
  /**
   * Latest measured and forecast values per MQ PID, written by the two data handlers and read by
   * berechnen; every access holds the lock on this map.
   */
  protected HashMap<String, MesswerteAlgorithmus1> m_messWerteAlg1 = new HashMap<String, MesswerteAlgorithmus1>();
  // Key PId von UE , Data: (Key PID von MQ , Data: DatenMqAlgorithmus1)
  protected HashMap<String, HashMap<String, DatenMqAlgorithmus1>> m_datenUeAlg1 = new HashMap<String, HashMap<String, DatenMqAlgorithmus1>>();
  // Key PId von UE , Data: UrsachenEinheit
  protected HashMap<String, UrsachenEinheit> m_ursachenEinheiten = new HashMap<String, UrsachenEinheit>();
  // Key PId von UE , Data: Liste von MQ
  protected HashMap<String, List<SystemObject>> m_messQuerschnitteUe = new HashMap<String, List<SystemObject>>();

  /**
   * Written only by updateAktiv; within this class it only decides whether updateAktiv unregisters
   * everything.
   */
  protected boolean m_AlgorithmusAktiv = false;

  /**
   * Attribute-group/aspect pairs received for each UE; the register and unregister loops process
   * every pair for each object.
   */
  private final String[][] m_UeEmpfaenger = new String[][] {
  {"atg.nbaStrgParameterAlgorithmus1", "asp.parameterSoll"},
  };
  /**
   * Two pairs per MQ: analysis data supplies VKfz and trend extrapolation supplies the forecast
   * values; update dispatches on the attribute group.
   */
  private final String[][] m_MqEmpfaenger = new String[][] {
  {"atg.verkehrsDatenKurzZeitMq", "asp.analyse"},
  {"atg.verkehrsDatenKurzZeitTrendExtraPolationMq", "asp.prognoseNormal"}
  };
  /**
   * Aspect handed to each new UrsachenEinheit created in updateUrsachenEinheiten.
   */
  private final String m_aspekt = new String("asp.automatikAlgorithmus1");

  /**
   * Attribute group of the record berechnen builds per UE and hands to the UrsachenEinheit for
   * sending.
   */
  private final String m_atgDaten = "atg.nbaStrgDatenSchaltgrundAlgorithmus1Bis4";

  public SteuerungAlgorithmus1(ClientDavInterface dav, long steuerungsZyklus) {
    super(dav, steuerungsZyklus);
  }

  /**
   * With a null PID, every UE in m_ursachenEinheiten is computed and sent in turn. With a PID, the
   * first pass computes that UE and returns after sending. Being synchronized, it cannot overlap
   * the UE removal in objekteUrsachenEinheitAbmeldenLoop, which locks the same instance.
   */
  public synchronized void berechnen(String pidUrsachenEinheit) {
    // The keys are copied to an array, so the index walks a snapshot of the map's keys.
    Object[] keusi = m_ursachenEinheiten.keySet().toArray();
    for(int iUeung = 0; iUeung < keusi.length; iUeung++) {
      UrsachenEinheit fs = null;
      String keyUeung = null;
      boolean isBeiSchaltungNurUeAktuellBerechnen = pidUrsachenEinheit != null;
      {
        // Ist eine PID angegeben, wird nur diese Ursachen-Einheit berechnet
        if(isBeiSchaltungNurUeAktuellBerechnen) {
          keyUeung = pidUrsachenEinheit;
        }
        else {
          keyUeung = (String)keusi[iUeung];
        }
        fs = m_ursachenEinheiten.get(keyUeung);
        // A UE without an UrsachenEinheit object is skipped; if a given PID is absent, no record
        // is sent.
        if(fs == null) continue;
      }
      // Neues Datenobjekt
      Data ndDat = m_connection.createData(m_dataModel.getAttributeGroup(m_atgDaten));
      synchronized(m_datenUeAlg1) {
        HashMap<String, DatenMqAlgorithmus1> hMda1 = m_datenUeAlg1.get(keyUeung);
        // A UE whose parameter record has not arrived has no MQ map and is skipped without sending
        // anything.
        if(hMda1 == null) continue;
        m_debug.fine("-------> Key " + keyUeung + " hMda1 " + hMda1.size());
        boolean erg = false;
        // Starts as disturbed and is cleared by the first MQ with usable data, so a UE whose MQs
        // all lack a parameter or valid values is reported as disturbed.
        boolean stoerungMesswerte = true;
        for(String mq : hMda1.keySet()) {
          SystemObject mqObj = m_dataModel.getObject(mq);
          m_debug.fine("-------> MQ " + mqObj.getPid());
          DatenMqAlgorithmus1 dat = hMda1.get(mq);
          if(dat == null) continue;
          ParameterAlgorithmus1 para = dat.getParameter();
          synchronized(m_messWerteAlg1) {
            MesswerteAlgorithmus1 messwert = m_messWerteAlg1.get(mq);
            // An MQ counts only with a parameter, a forecast QKfzP already set (the entry default
            // -1 fails), and a non-negative VKfz; any other MQ adds nothing to the record.
            if(para != null && messwert != null && messwert.getQKfzP() >= 0 && messwert.getVKfz() >= 0) {
              stoerungMesswerte = false;
              boolean erg2 = SteuerungAlgorithmusBerechnung.berechnenAlgorithmus1(messwert, para, fs.isZustandAutoInput());
              elementZuDatensatzHinzufügen(ndDat, mq, erg2);
              // OR over the MQs: results false, true, false give erg true, so one MQ is enough to
              // switch the UE state on.
              erg |= erg2;
            }
          }
        }
        System.out.println(keyUeung + " Störung der Messwerte (" + stoerungMesswerte + ")   neuer Zustand (" + erg + ")");
        m_debug.fine(keyUeung + " Störung der Messwerte (" + stoerungMesswerte + ")   neuer Zustand (" + erg + ")");
        // Disturbed data forces the state to false, whatever erg holds.
        if(stoerungMesswerte) {
          fs.setStörungMesswerte(true);
          fs.setZustand(false);
        }
        else {
          fs.setStörungMesswerte(false);
          fs.setZustand(erg);
        }
      }
      // Sending happens outside the map lock, after the state has been set on the UE object.
      fs.datenSchaltgrundAlgorithmis1bis4ToDav(ndDat);
      if(isBeiSchaltungNurUeAktuellBerechnen) return;
    }
  }

  /**
   * Registers every UE pair for the whole list in one call per pair via the inherited helper; the
   * Angemeldet list is not updated here.
   */
  public void objekteUrsachenEinheitAnmelden() {
    m_debug.finer("Empfänger UrsachenEinheit Anmelden");
    for(int i = 0; i < m_UeEmpfaenger.length; i++) {
      datenAnmeldenObjekte(this, m_objekteUrsachenEinheit, m_UeEmpfaenger[i][0], m_UeEmpfaenger[i][1]);
    }
  }

  /**
   * Only objects not yet in the Angemeldet list are registered; each successful pair adds the
   * object to that list.
   */
  public void objekteUrsachenEinheitAnmeldenLoop(List<SystemObject> objekte) {
    m_debug.finer("Empfänger UrsachenEinheit Anmelden");
    for(int iObj = 0; iObj < objekte.size(); iObj++) {
      SystemObject akt = objekte.get(iObj);
      if(!m_objekteUrsachenEinheitAngemeldet.contains(akt)) {
        for(int iAtg = 0; iAtg < m_UeEmpfaenger.length; iAtg++) {
          if(datenAnmeldenObjekt(this, akt, m_UeEmpfaenger[iAtg][0], m_UeEmpfaenger[iAtg][1])) {
            m_objekteUrsachenEinheitAngemeldet.add(akt);
            System.out.println("Anmeldung Objekt " + akt.getPid() + " erfolgreich");
          }
          else {
            System.out.println("Anmeldung Objekt " + akt.getPid() + " nicht erfolgreich");
          }
        }
      }
    }
  }

  /**
   * On each successful unregistration, the UE's MQ map, its MQ list and its UrsachenEinheit are
   * dropped; abmelden is called on the UrsachenEinheit before its map entry is removed.
   */
  public void objekteUrsachenEinheitAbmeldenLoop(List<SystemObject> objekteAngemeldet) {
    m_debug.finer("Empfänger UrsachenEinheit Abmelden");
    for(int iObj = 0; iObj < objekteAngemeldet.size(); iObj++) {
      SystemObject akt = objekteAngemeldet.get(iObj);
      for(int iAtg = 0; iAtg < m_UeEmpfaenger.length; iAtg++) {
        if(datenAbmeldenObjekt(this, akt, m_UeEmpfaenger[iAtg][0], m_UeEmpfaenger[iAtg][1])) {
          m_objekteUrsachenEinheitAngemeldet.remove(akt);
          // Same lock as berechnen, so a UE's entries cannot vanish while its record is being
          // computed.
          synchronized(this) {
            m_datenUeAlg1.remove(akt.getPid());
            m_messQuerschnitteUe.remove(akt.getPid());
            UrsachenEinheit ueUng = m_ursachenEinheiten.get(akt.getPid());
            if(ueUng != null) {
              ueUng.abmelden();
              m_ursachenEinheiten.remove(akt.getPid());
            }
          }
          System.out.println("Abmeldung Objekt " + akt.getPid() + " ATG " + m_UeEmpfaenger[iAtg][0] + " erfolgreich");
        }
        else {
          System.out.println("Abmeldung Objekt " + akt.getPid() + " ATG " + m_UeEmpfaenger[iAtg][0] + " nicht erfolgreich");
        }
      }
    }
  }

  /**
   * Bulk counterpart of objekteUrsachenEinheitAnmelden; like it, this leaves the Angemeldet list
   * untouched.
   */
  public void objekteUrsachenEinheitAbmelden() {
    m_debug.finer("Empfänger UrsachenEinheit Abmelden");
    for(int i = 0; i < m_UeEmpfaenger.length; i++) {
      datenAbmeldenObjekte(this, m_objekteUrsachenEinheit, m_UeEmpfaenger[i][0], m_UeEmpfaenger[i][1]);
    }
  }

  public void objekteMessQuerschnittAnmelden() {
    m_debug.finer("Empfänger MessQuerschnitt Anmelden");
    for(int i = 0; i < m_MqEmpfaenger.length; i++) {
      datenAnmeldenObjekte(this, m_objekteMessQuerschnitt, m_MqEmpfaenger[i][0], m_MqEmpfaenger[i][1]);
    }
  }

  public void objekteMessQuerschnittAnmeldenLoop(List<SystemObject> objekte) {
    // A UE whose parameter record never named an MQ has no list, so update can pass null here.
    if(objekte == null) return;
    m_debug.finer("Empfänger MessQuerschnitt Anmelden");
    for(int iObj = 0; iObj < objekte.size(); iObj++) {
      SystemObject akt = objekte.get(iObj);
      // Each successful pair adds the MQ once, so an MQ with both pairs registered appears twice
      // in the Angemeldet list; the unregister loop removes one occurrence per success.
      if(!m_objekteMessQuerschnittAngemeldet.contains(akt)) {
        for(int iAtg = 0; iAtg < m_MqEmpfaenger.length; iAtg++) {
          if(datenAnmeldenObjekt(this, akt, m_MqEmpfaenger[iAtg][0], m_MqEmpfaenger[iAtg][1])) {
            m_objekteMessQuerschnittAngemeldet.add(akt);
            System.out.println("Anmeldung Objekt " + akt.getPid() + " ATG " + m_MqEmpfaenger[iAtg][0] + " ASP " + m_MqEmpfaenger[iAtg][1] +
                               " erfolgreich");
          }
          else {
            System.out.println("Anmeldung Objekt " + akt.getPid() + " ATG " + m_MqEmpfaenger[iAtg][0] + " ASP " + m_MqEmpfaenger[iAtg][1] +
                               " nicht erfolgreich");
          }
        }
      }
    }
  }

  public void objekteMessQuerschnittAbmeldenLoop(List<SystemObject> objekteAngemeldet) {
    m_debug.finer("Empfänger MessQuerschnitt Abmelden");
    for(int iObj = 0; iObj < objekteAngemeldet.size(); iObj++) {
      SystemObject akt = objekteAngemeldet.get(iObj);
      for(int iAtg = 0; iAtg < m_MqEmpfaenger.length; iAtg++) {
        if(datenAbmeldenObjekt(this, akt, m_MqEmpfaenger[iAtg][0], m_MqEmpfaenger[iAtg][1])) {
          m_objekteMessQuerschnittAngemeldet.remove(akt);
          // Removing the MQ's entry drops both measured and forecast values, so nothing from
          // before is reused if the MQ is registered again.
          synchronized(m_messWerteAlg1) {
            m_messWerteAlg1.remove(akt.getPid());
          }
          System.out.println("Abmeldung Objekt " + akt.getPid() + " erfolgreich");
        }
        else {
          System.out.println("Abmeldung Objekt " + akt.getPid() + " nicht erfolgreich");
        }
      }
    }
  }

  /**
   * Bulk counterpart of objekteMessQuerschnittAnmelden, working on the current MQ union.
   */
  public void objekteMessQuerschnittAbmelden() {
    m_debug.finer("Empfänger MessQuerschnitt Abmelden");
    for(int i = 0; i < m_MqEmpfaenger.length; i++) {
      datenAbmeldenObjekte(this, m_objekteMessQuerschnitt, m_MqEmpfaenger[i][0], m_MqEmpfaenger[i][1]);
    }
  }

  /**
   * Sender callbacks: requests are reported as unsupported, and request notices are ignored.
   */
  public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {}

  public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
    return false;
  }

  /**
   * Each result is dispatched by its attribute group; the three checks are independent and each
   * result matches at most one of them.
   */
  public void update(ResultData[] results) {
    for(int i = 0; i < results.length; i++) {
      ResultData data = results[i];
      SystemObject obj = data.getObject();
      m_debug.fine("Neue Daten Alg1 PID " + obj.getPid() + " Daten " + data);
      if(data.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.nbaStrgParameterAlgorithmus1"))) {
        // Snapshot of the MQ union before the change, so MQs used only by this UE's old record can
        // be found after the rebuild.
        m_objekteMessQuerschnittAlt.clear();
        m_objekteMessQuerschnittAlt.addAll(m_objekteMessQuerschnitt);
        // Order matters: rebuild this UE's MQ map and list, register its new MQs, rebuild the
        // union over all UEs, then unregister MQs no longer in the union.
        objekteMessQuerschnittBestimmen(data);
        objekteMessQuerschnittAnmeldenLoop(m_messQuerschnitteUe.get(obj.getPid()));
        objekteMessQuerschnittAktuellBestimmen();
        objekteMessQuerschnittAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteMessQuerschnitt, m_objekteMessQuerschnittAlt));
      }
      if(data.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitTrendExtraPolationMq"))) {
        PrognosewerteMessQuerschnittBestimmen(data);
      }
      if(data.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq"))) {
        MesswerteMessQuerschnittBestimmen(data);
      }
    }
  }

  /**
   * Values are read unscaled here, unlike VKfz in MesswerteMessQuerschnittBestimmen, which reads
   * the scaled value.
   */
  public void PrognosewerteMessQuerschnittBestimmen(ResultData data) {
    Data nd = data.getData();
    SystemObject obj = data.getObject();
    // A result without data leaves the stored values as they are.
    if(nd != null) {
      synchronized(m_messWerteAlg1) {
        boolean allesOk = true;
        allesOk &= nd.getItem("QKfzP").getScaledValue("Wert").isNumber();
        allesOk &= nd.getItem("VLkwP").getScaledValue("Wert").isNumber();
        allesOk &= nd.getItem("VPkwP").getScaledValue("Wert").isNumber();
        allesOk &= nd.getItem("VKfzP").getScaledValue("Wert").isNumber();
        // All four forecast values must be numbers; if any is not, the MQ's whole entry is
        // removed, its measured VKfz included.
        if(allesOk) {
          int qkfzp = nd.getItem("QKfzP").getUnscaledValue("Wert").intValue();
          int vlkwp = nd.getItem("VLkwP").getUnscaledValue("Wert").intValue();
          int vpkwp = nd.getItem("VPkwP").getUnscaledValue("Wert").intValue();
          int vkfzp = nd.getItem("VKfzP").getUnscaledValue("Wert").intValue();
          MesswerteAlgorithmus1 messwert = m_messWerteAlg1.get(obj.getPid());
          // An entry created here keeps vKfz 254 until measured data arrives, and one created from
          // measured data keeps qKfzP -1, so berechnen skips it until prognosis data arrives.
          if(messwert == null) {
            messwert = new MesswerteAlgorithmus1();
            m_messWerteAlg1.put(obj.getPid(), messwert);
          }
          messwert.setQKfzP(qkfzp);
          messwert.setVKfzP(vkfzp);
          messwert.setVLkwP(vlkwp);
          messwert.setVPkwP(vpkwp);
        }
        else {
          m_messWerteAlg1.remove(obj.getPid());
        }
      }
    }
  }

  /**
   * Stores only VKfz; a value that is not a number removes the MQ's entry, forecast values
   * included. A result without data changes nothing.
   */
  public void MesswerteMessQuerschnittBestimmen(ResultData data) {
    Data nd = data.getData();
    SystemObject obj = data.getObject();
    if(nd != null) {
      synchronized(m_messWerteAlg1) {
        boolean allesOk = true;
        allesOk = nd.getItem("VKfz").getScaledValue("Wert").isNumber();
        if(allesOk) {
          int vkfz = nd.getItem("VKfz").getScaledValue("Wert").intValue();
          MesswerteAlgorithmus1 messwert = m_messWerteAlg1.get(obj.getPid());
          if(messwert == null) {
            messwert = new MesswerteAlgorithmus1();
            m_messWerteAlg1.put(obj.getPid(), messwert);
          }
          messwert.setVKfz(vkfz);
        }
        else {
          m_messWerteAlg1.remove(obj.getPid());
        }
      }
    }
  }

  /**
   * Data without content changes nothing. All array entries add to one shared list, so after the
   * loop the UE maps to the MQs of every entry; an empty array leaves the previous list in place.
   * The UE's MQ entries are rebuilt, so an MQ the record no longer names is no longer computed.
   */
  public void objekteMessQuerschnittBestimmen(ResultData data) {
    // One list collects the MQs of all array entries and is stored for the UE.
    List<SystemObject> objekte = new ArrayList<SystemObject>();
    Data nd = data.getData();
    if(nd != null) {
      synchronized(m_datenUeAlg1) {
        SystemObject obj = data.getObject();
        HashMap<String, DatenMqAlgorithmus1> hMq = m_datenUeAlg1.get(obj.getPid());
        if(hMq == null) {
          hMq = new HashMap<String, DatenMqAlgorithmus1>();
          m_datenUeAlg1.put(obj.getPid(), hMq);
        }
        // The same map object stays under the PID, and only its entries are replaced.
        hMq.clear();
        int anzahl = nd.getArray("MQ").getLength();
        for(int i = 0; i < anzahl; i++) {
          Data akt = nd.getArray("MQ").getItem(i);
          // One parameter object per array entry, shared by all MQs that entry references. An MQ
          // referenced by two entries keeps the later entry's parameter and appears twice in
          // objekte.
          ParameterAlgorithmus1 para = new ParameterAlgorithmus1();
          int vKfzStufeE = akt.getItem("Parameter").getUnscaledValue("vKfzStufeEin").intValue();
          int vKfzStufeA = akt.getItem("Parameter").getUnscaledValue("vKfzStufeAus").intValue();
          int vDiffStufeE = akt.getItem("Parameter").getUnscaledValue("vDiffStufeEin").intValue();
          int qGStufeE = akt.getItem("Parameter").getUnscaledValue("qGStufeEin").intValue();
          para.setVKfzEin(vKfzStufeE);
          para.setVKfzAus(vKfzStufeA);
          para.setVDiffEin(vDiffStufeE);
          para.setQGEin(qGStufeE);
          long anzReferenzen = akt.getReferenceArray("MessQuerschnitt").getLength();
          for(int j = 0; j < anzReferenzen; j++) {
            SystemObject mqObjekt = akt.getReferenceArray("MessQuerschnitt").getReferenceValue(j).getSystemObject();
            objekte.add(mqObjekt);
            DatenMqAlgorithmus1 dat = hMq.get(mqObjekt.getPid());
            if(dat == null) {
              dat = new DatenMqAlgorithmus1();
              hMq.put(mqObjekt.getPid(), dat);
            }
            dat.setParameter(para);
          }
          m_messQuerschnitteUe.put(obj.getPid(), objekte);
        }
      }
    }
  }

  /**
   * Rebuilds the MQ union from every UE's list in map order; the contains check keeps each MQ
   * once, even when several UEs share it.
   */
  private void objekteMessQuerschnittAktuellBestimmen() {
    m_objekteMessQuerschnitt.clear();
    Object[] keusi = m_messQuerschnitteUe.keySet().toArray();
    for(int iUeUng = 0; iUeUng < keusi.length; iUeUng++) {
      List<SystemObject> mqschnitte = this.m_messQuerschnitteUe.get((String)keusi[iUeUng]);
      for(int iMq = 0; iMq < mqschnitte.size(); iMq++) {
        if(!m_objekteMessQuerschnitt.contains(mqschnitte.get(iMq))) {
          m_objekteMessQuerschnitt.add(mqschnitte.get(iMq));
        }
      }
    }
  }

  /**
   * Per-MQ values: vKfz starts at 254 and only qKfzP starts at -1; vKfzP, vLkwP and vPkwP start at
   * 0.
   */
  protected class MesswerteAlgorithmus1 {
    protected int vKfz = 254;
    protected int vKfzP, vLkwP, vPkwP, qKfzP = -1;

    public int getQKfzP() {
      return qKfzP;
    }

    public void setQKfzP(int qKfzP) {
      this.qKfzP = qKfzP;
    }

    public int getVKfzP() {
      return vKfzP;
    }

    public void setVKfzP(int vKfzP) {
      this.vKfzP = vKfzP;
    }

    public int getVLkwP() {
      return vLkwP;
    }

    public void setVLkwP(int vLkwP) {
      this.vLkwP = vLkwP;
    }

    public int getVPkwP() {
      return vPkwP;
    }

    public void setVPkwP(int vPkwP) {
      this.vPkwP = vPkwP;
    }

    public int getVKfz() {
      return vKfz;
    }

    public void setVKfz(int vKfz) {
      this.vKfz = vKfz;
    }

    public String toString() {
      StringBuffer ret = new StringBuffer();
      ret.append("Messwerte  VKfz " + vKfz + " QKfzP " + qKfzP + " VKfzP " + vKfzP + " VLkwP " + vLkwP + " VPkwP " + vPkwP);
      return ret.toString();
    }
  }

  /**
   * Thresholds from one array entry of a parameter record, passed with the MQ's values to
   * SteuerungAlgorithmusBerechnung.berechnenAlgorithmus1.
   */
  protected class ParameterAlgorithmus1 {
    protected int vKfzEin, vKfzAus, vDiffEin, qGEin;

    public int getQGEin() {
      return qGEin;
    }

    public void setQGEin(int qGEin) {
      this.qGEin = qGEin;
    }

    public int getVDiffEin() {
      return vDiffEin;
    }

    public void setVDiffEin(int vDiffEin) {
      this.vDiffEin = vDiffEin;
    }

    public int getVKfzAus() {
      return vKfzAus;
    }

    public void setVKfzAus(int vKfzAus) {
      this.vKfzAus = vKfzAus;
    }

    public int getVKfzEin() {
      return vKfzEin;
    }

    public void setVKfzEin(int vKfzEin) {
      this.vKfzEin = vKfzEin;
    }

    public String toString() {
      StringBuffer ret = new StringBuffer();
      ret.append("Parameter  VKfzEin " + vKfzEin + " VKfzAus " + vKfzAus + " VDiffEin " + vDiffEin + " qGEin " + qGEin);
      return ret.toString();
    }
  }

  /**
   * Per-MQ entry of a UE's map; it holds only the parameter, and berechnen skips the MQ while that
   * is null.
   */
  protected class DatenMqAlgorithmus1 {
    protected ParameterAlgorithmus1 m_Parameter;

    public ParameterAlgorithmus1 getParameter() {
      return m_Parameter;
    }

    public void setParameter(ParameterAlgorithmus1 m_Parameter) {
      this.m_Parameter = m_Parameter;
    }
  }

  /**
   * Deactivating unregisters every registered UE and MQ; activating does nothing here. Copies are
   * passed because the loops remove from the Angemeldet lists while indexing the list they walk,
   * which would skip elements if both were the same list.
   */
  public void updateAktiv(boolean aktivNaech) {
    m_AlgorithmusAktiv = aktivNaech;
    if(!m_AlgorithmusAktiv) {
      // Alle abmelden
      this.objekteUrsachenEinheitAbmeldenLoop(new ArrayList<SystemObject>(m_objekteUrsachenEinheitAngemeldet));
      this.objekteMessQuerschnittAbmeldenLoop(new ArrayList<SystemObject>(m_objekteMessQuerschnittAngemeldet));
    }
  }

  /**
   * The caller's list becomes m_objekteUrsachenEinheit itself, not a copy. New UEs are registered
   * and get an UrsachenEinheit, and dropped ones are unregistered, which also removes their MQ
   * lists. Only then is the MQ union rebuilt, so MQs used only by dropped UEs are unregistered
   * too.
   */
  public void updateUrsachenEinheiten(List<SystemObject> objekte) {
    m_objekteUrsachenEinheitAlt.clear();
    m_objekteUrsachenEinheitAlt.addAll(m_objekteUrsachenEinheit);
    m_objekteUrsachenEinheit = objekte;
    objekteUrsachenEinheitAnmeldenLoop(m_objekteUrsachenEinheit);
    for(int i = 0; i < m_objekteUrsachenEinheit.size(); i++) {
      SystemObject ue = m_objekteUrsachenEinheit.get(i);
      // Existing UrsachenEinheit objects are kept, so their state survives when a UE stays in the
      // list.
      if(!m_ursachenEinheiten.containsKey(ue.getPid())) {
        m_ursachenEinheiten.put(ue.getPid(),
                                new UrsachenEinheit(m_aspekt, ue, m_connection, m_steuerungsZyklus, "atg.nbaStrgDatenSchaltgrundAlgorithmus1Bis4"));
        System.out.println("Neues Objekt UrsachenEinheit erstellt " + ue.getPid());
      }
    }
    // Abmelden
    objekteUrsachenEinheitAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteUrsachenEinheit, m_objekteUrsachenEinheitAlt));
    // Messquerschnitte der entfernten UrsachenEinheiten abmelden
    m_objekteMessQuerschnittAlt.clear();
    m_objekteMessQuerschnittAlt.addAll(m_objekteMessQuerschnitt);
    objekteMessQuerschnittAktuellBestimmen();
    objekteMessQuerschnittAbmeldenLoop(objekteAbmeldenBestimmen(m_objekteMessQuerschnitt, m_objekteMessQuerschnittAlt));
  }

}
