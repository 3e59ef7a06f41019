package de.aldenor.ste.bisdb.libdb;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ausgabe von Selektionsergebnissen (Zeilen als Spalten-HashMap, siehe ExeDbStat.exeSelPrep)
 */
public class ShowExeErg {

	/**
	 * gibt die Zeilen auf System.out aus
	 */
	public static void ausRowsAlHm(ArrayList<HashMap<String, Object>> rows) {
		System.out.println(ausStrRowsAlHm2(rows));
	}

	/**
	 * @return die Zeilen als Text, je Zeile "Zeile i:" und darunter eine Zeile je Spalte
	 */
	public static String ausStrRowsAlHm2(ArrayList<HashMap<String, Object>> rows) {
		StringBuffer sb = new StringBuffer("");
		if (rows == null) {
			sb.append("ausStrRowsAlHm mit <null> Liste gerufen.\n");
			return sb.toString();
		}
		sb.append(rows.size() + " Zeile(n)" + "\n");
		sb.append("------------------------------------------" + "\n");
		for (int i = 0; i < rows.size(); i++) {
			sb.append("Zeile " + i + ":");
			sb.append(ExeDbStat.ausSHashMapSO(rows.get(i)));
			sb.append("\n");
		}
		sb.append("------------------------------------------" + "\n\n");
		return sb.toString();
	}
}
