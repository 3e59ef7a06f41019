/*
 * Static helpers turn maps, lists and iterators of strings, ids, configuration objects and
 * special-event data into printable strings for log output. They share no state. Each builds its
 * result by concatenation in the collection's iteration order, which is unspecified for HashMap
 * keys. Empty input yields an empty body or a short notice instead of an exception.
 */
package de.aldenor.ste.sdn.dg.lib;

import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.sdn.dg.ganglinie.data.SonderEreignisseData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

//##############################################################################
//class Ausgabe
//skalare Ausgabemethoden fuer Speziallisten2maps2...
//##############################################################################

public class UtlAusgabe
{
    //##########################################################################
    //
    //##########################################################################

    /**
     * @param HashMap<String, Vector<String>>
     * @return String
     *      "(1)master1:  slave2, slave2
     *        (2)master1: slave1, slave2"
     */
    public static String ausStrMapStringVectorString(HashMap<String, Vector<String>> map)
    {
        String sRet = "";
        if (sRet == null) sRet = "";

        // Keys are numbered from 1 by pre-incrementing, so map {"A"→["x","y"]} yields "(1)A:   x
        // ,y".
        int iCounter = 0;
        Iterator it = map.keySet().iterator();
        while (it.hasNext())
        {
            String mstPid = (String) it.next();

            sRet += ("" + "(" + ++iCounter + ")"  + mstPid + ":   ");
            Vector<String> vSklavePid = map.get(mstPid);

            Boolean bFirst = true;
            for(String s : vSklavePid)
            {
                // The separator goes before every value except the first, so there is never a
                // trailing " ,".
                if (bFirst == false) sRet += " ,";
                sRet += s;
                bFirst = false;
            }
            // A newline goes only between keys, so the result has no trailing line break.
            if (it.hasNext()) sRet += "\n";
        }

        return sRet;
    }

    /**
     * @param HashMap<String, Vector<SonderEreignisseData>>
     * @return String
     *      "(1)master1:  slave2, slave2
     *        (2)master1: slave1, slave2"
     */
    public static String ausStrMapStringVectorSonderEreignisseData(HashMap<String, Vector<SonderEreignisseData>> map,
            Boolean bOnlyPid)
    {
        String sRet = "";
        if (sRet == null) sRet = "";

        int iCounter = 0;
        Iterator it = map.keySet().iterator();
        while (it.hasNext())
        {
            String mstPid = (String) it.next();

            sRet += ("" + "(" + ++iCounter + ")"  + mstPid + ":   ");
            Vector<SonderEreignisseData> vSklavePid = map.get(mstPid);

            Boolean bFirst = true;
            for(SonderEreignisseData s : vSklavePid)
            {
                // A separator is needed only in pid mode; in full mode each entry starts with "\n
                // " and so sits on its own line.
                if (!bFirst && bOnlyPid) sRet += " ,";
                if (bOnlyPid)
                {
                    sRet += s.m_ereignisPid; // nur die Pids
                }
                else
                {
                    sRet += "\n " + s.toString(); // Ausf. Ausg., dann wäre Linefeed besser
                }
                bFirst = false;
            }
            if (it.hasNext()) sRet += "\n";
        }

        return sRet;
    }


    /**
     * @param itSO Iterator<SystemObject>
     * @param   String name Name der Liste
     * @return String
     *      "<List bezeichnung> (Count)\nzeile1\nzeile2"
     *      Achtung: name == "nein" unterdrueckt den obigen Kopfteil
     */
    public static String ausStrSystemObjectIt(Iterator<SystemObject> itSO,
                                                   String name)
    {
        String sRet = "";
        // Passing "nein", as ausStrSystemObject does, leaves out the heading; a null name gets a
        // default heading.
        if (name != "nein")
        {
            if (name == null) name = "List<SystemObject> ";
            sRet += name;
        }
        // The count is unknown until the iterator is consumed, so a placeholder is written now and
        // replaced at the end. For example, two objects give "(2)\nId=…, Pid=…\nId=…, Pid=…\n".
        sRet += "(<<COUNT>>)\n";

        Integer iCounter = 0;
        Iterator it = itSO;
        while (it.hasNext())
        {
            SystemObject so = (SystemObject)it.next();
            // Each object adds one line, and the iterator is consumed, so the caller cannot reuse
            // it.
            ++iCounter;

            Long  id     = so.getId();
            String pid     = so.getPid();
            sRet += "Id=" + id;
            sRet += " ," + "Pid=" + pid;
            sRet += "\n";
        }
        sRet = sRet.replaceFirst("<<COUNT>>", iCounter.toString());
        return sRet;
    }

    /**
     * @param l List<SystemObject>
     * @param   String name Name der Liste
     * @return String
     *      "[<List bezeichnung> (Count)\nzeile1\nzeile2]"  (siehe ausstrSystemObjectIt(..)
     */
    public static String ausStrSystemObject(List<SystemObject> l,
                                                   String name)
    {
        if (name == null) name = "List<SystemObject> ";

        // A null or empty list returns only the heading plus a notice, with no count line.
        if ((l == null) || (l.isEmpty()))
        {
            name += "\nListe null oder leer";
            return name;
        }


        String sRet = "";
        // Only the first element's type is checked to choose the output form.
        if (l.get(0) instanceof SystemObject)
        {
            Iterator it = l.iterator();
            // The heading is suppressed here and this method's own name is prepended instead,
            // giving "name(count)\nId=…" lines.
            sRet += ausStrSystemObjectIt(it, "nein");
            sRet = name + sRet;
        }
        else
        {
            // Anderer Listentyp: vorerst keine Ausgabe
            sRet += name + "\nunbekannter Listentype";
        }
        return sRet;
    }



    public static String ausStrIdIdMap(HashMap<Long, Long> map,
                                            String           bezeichnung,
                                            DataModel dataModel)
    {
        if (bezeichnung == null)
        {
            bezeichnung = "HashMap<id(Long), id(Long)>";
        }

        String sRet = bezeichnung + "\n";

        for (Long ltId : map.keySet())
        {
            Long ltIdVal = map.get(ltId);

            String pidO = null;
            String pidVal =  null;
            // With a data model, both key and value ids are resolved to pids; without one, the raw
            // ids are printed.
            if (dataModel != null)
            {
                pidO = dataModel.getObject(ltId).getPid();
                pidVal =  dataModel.getObject(ltIdVal).getPid();
            }

            // The raw id is used whenever no pid was obtained.
            sRet += "key=" + ((pidO == null) ? ltId : pidO);
            sRet += " ," + "val=" + ((pidVal == null) ? ltIdVal : pidVal);
            sRet += "\n";
        }
        return sRet;
    }

    /**
     * @param map HashMap<String, Float>
     * @return String
     *   Eine Zeile mit "  key1/val1  key2/val2 ... "
     */
    public static String ausMapStringFloat(HashMap<String, Float> map)
    {
        String uebergebenerString = "";
        Iterator<Map.Entry<String, Float>> iter = map.entrySet().iterator();
        Boolean first = true;
        while(iter.hasNext())
        {
            Map.Entry<String, Float> e = iter.next();
            String key = e.getKey();
            Float value = e.getValue();

            // Each entry adds two spaces and "key/value", so {"a"→1.5} gives "  a/1.5" and an
            // empty map gives "".
            uebergebenerString += "  " + key + '/' + value;
            first = false;
        }
        return uebergebenerString;
    }


    public static String ausHashMapStringString(HashMap<String, String> map)
    {
        String uebergebenerString = "";
        //Des Iterator zur hashMap anlegen:
        Iterator iter = map.entrySet().iterator();
        while(iter.hasNext())
        {

            //Variablenanlegen:
            Map.Entry e = (Map.Entry)iter.next();
            String key = (String)e.getKey();
            String value = (String)e.getValue();
            //Zum uebergebenen String hinzufuegen:
            uebergebenerString = uebergebenerString + "  " + key + "/" + value;
        }
        return uebergebenerString;

    }


    /**
     * @param l List<String>
     * @param newline Boolean
     *      Jeden Eintrag in eine Zeile
     * @return String
     */
    public static String ausListString(List<String> l, Boolean newline)
    {
        String sRet = null;

        if (sRet == null) sRet = "";
        else              sRet += "\n";

        Boolean bFirst = true;

        // Entries are joined with " ," or with "\n" if newline is set, and no separator is added
        // at the end. For example, ["a","b"] with false gives "a ,b"; an empty list gives "".
        for (String ltSk : l)
        {
            if (bFirst == false)
            {
                sRet += (newline ? "\n" : " ,");
            }
            sRet += ltSk.toString();
            bFirst = false;
        }

        return sRet;
    }

    /**
     * Gibt eine HashMap der Sonderereignisse aus
     *
     * @param ereignisse
     */
    public static String ausStrSonderEreignisse(HashMap<String, SonderEreignisseData> ereignisse)
    {
        String ret = "Sonderereignisse:";
        for(Iterator iterate = ereignisse.entrySet().iterator(); iterate.hasNext(); ){
            Map.Entry entry = (Map.Entry)iterate.next();

            SonderEreignisseData ereignis = (SonderEreignisseData)entry.getValue();

            // Only the map values are printed, each on its own line under the heading; the keys
            // are ignored.
            ret += "\n" + ereignis.toString();
        }
        return ret;
    }
}
