/*
 * Turns maps of column name to value into INSERT, UPDATE and DELETE text with <<name>>
 * placeholders, fills a separate bind map with the value for each placeholder, and passes both to
 * exeUpdPrep from ExeDbStat. A key ending in "#" marks raw SQL: the text before the "#" and the
 * value are pasted into the statement, and nothing is bound. WHERE keys may carry an operator
 * after a space. Set and where placeholders are named S_ and W_, so one column can appear in both.
 * Columns come out in HashMap iteration order, not in the order they were put in.
 */
package de.aldenor.ste.bisdb.libdb;

import java.util.HashMap;

/**
 * performs binds for statement
 * 
 * <br>
 *
 * @see ExeDbStat
 */
public class ExeDbStatEx extends ExeDbStat {

	public ExeDbStatEx(IDbConnection iConn) {
		super(iConn);
	}

	// ===================================================

	// ---------------------------------------------------------------------
	private String buildInsBind(String table, HashMap<String, Object> colVal, HashMap<String, Object> haSmtBind) {
		String stmt = "";
		stmt += "insert into " + table + "(\n";
		String binds = "values \n( ";

		Boolean first = true; // erster Eintrag ohne Komma
		for (String col : colVal.keySet()) {
			Object val = colVal.get(col);
			String spr = first ? " " : " ,";
			first = false;
			// sql value als spec option
			Boolean hasBind = true;
			// A key ends in "#" here; the greedy replace removes the final "#", so "COL3#" becomes
			// "COL3".
			if (col.matches(".*#$")) {
				col = col.replaceFirst("(.*)#", "$1");
				hasBind = false;
			}

			stmt += (spr + col);
			if (hasBind) {
				binds += (spr + "<<" + col + ">>");
				// The insert bind key is the bare column name.
				haSmtBind.put(col, val);
			} else {
				binds += (spr + val);
			}

		}

		stmt += "\n)";
		binds += "\n)";
		stmt += binds;

		return stmt;
	} // buildInsBind

	/**
	 * Writes the values as literals, so haSmtBind is left empty.
	 */
	private String buildInsBindDirect(String table, HashMap<String, Object> colVal, HashMap<String, Object> haSmtBind) {
		String stmt = "";
		stmt += "insert into " + table + "(\n";
		String binds = "values \n( ";

		Boolean first = true; // erster Eintrag ohne Komma
		for (String col : colVal.keySet()) {
			Object val = colVal.get(col);
			String spr = first ? " " : " ,";
			first = false;

			Boolean hasBind = true;
			// sql value als spec option
			if (col.matches(".*#$")) {
				col = col.replaceFirst("(.*)#", "$1");
				hasBind = false;
			}

			stmt += (spr + col);
			if (hasBind) {

				// Wert direkt als Literal ins Statement
				String valStmt = null;

				// Null or empty values fall to the else branch, and concatenating a null valStmt
				// writes the text "null", which is SQL NULL.
				if (val != null && !val.toString().equals("")) {

					// Only digits and commas count as numbers, with the commas turned into dots:
					// "3,5" gives 3.5. "3.5" does not match and is quoted as '3.5'.
					if (val.toString().matches("[0-9,]+")) {
						valStmt = val.toString().replaceAll(",", ".");
					} else if (val.toString().matches("FALSCH")) {
						valStmt = "0";
					} else if (val.toString().matches("WAHR")) {
						valStmt = "1";
					} else {
						// Single quotes are doubled, so O'Neil becomes 'O''Neil'.
						valStmt = "'" + val.toString().replace("'", "''") + "'";
					}
				} else {
					valStmt = null;
				} // not null

				binds += (spr + valStmt);

			} else { // not direct

				binds += (spr + val);
			}

		}

		stmt += "\n)";
		binds += "\n)";
		stmt += binds;

		return stmt;
	} // buildInsBindDirect
	// ---------------------------------------------------------------------
	private String buildUpdSetBind(String table, HashMap<String, Object> colVal, HashMap<String, Object> haSmtBind) {
		// Example: COL5="val5" gives "COL5 = <<S_COL5>>" and binds S_COL5 to val5, while
		// COL8#="COL5" gives the raw "COL8 = COL5".
		String stmt = "";
		stmt += "update " + table + "\n";

		stmt += "   set ";

		Boolean first = true; // 1. start after "   set "
		for (String col : colVal.keySet()) {
			Object val = colVal.get(col);
			// The first pair follows "   set " on the same line; each later pair starts a new line
			// with "     , ".
			String spr = first ? "" : "     , ";
			first = false;

			// sql value als spec option ..#
			if (col.matches(".*#$")) {
				// extract 'sql'
				String sql = col.replaceFirst("(.*)#", "$1");
				stmt += (spr + sql + " = " + val + "\n");

			} else {
				String bNam = "S_" + col;
				stmt += (spr + col + " = " + "<<" + bNam + ">>" + "\n");
				haSmtBind.put(bNam, val);
			}

		}

		return stmt;
	} // buildUpdSetBind

	// ---------------------------------------------------------------------
	private String buildWhereBind(HashMap<String, Object> colVal, HashMap<String, Object> haSmtBind) {
		String stmt = "";

		// A null or empty map yields only " where " with no condition.
		if (colVal == null) {
			colVal = new HashMap<String, Object>();
		}
		stmt += " where ";

		Boolean first = true; // erste Bedingung ohne "and"
		for (String col : colVal.keySet()) {

			Object val = colVal.get(col);
			String spr = first ? "" : "   and ";
			first = false;

			// sql value als spec option ..#
			if (col.matches(".*#$")) {
				// The raw text and the value are joined with nothing between them: "COL6=#" with
				// "sysdate" gives "COL6=sysdate", and the key "#" alone inserts just its value.
				String sql = col.replaceFirst("(.*)#", "$1");

				stmt += (spr + sql + val + "\n");

			} else {

				String op = "="; // Vergleichsoperator kann hinter dem Spaltennamen stehen

				// Everything after the first space is the operator: "COL2 <" gives col COL2 and op
				// "<", and "COL1 like " gives op "like " with its trailing space kept.
				if (col.matches(".* \\S.*")) {
					op = col.replaceFirst(".*? (\\S.*)", "$1");
					col = col.replaceFirst(" \\S.*", "");
				}

				op = " " + op + " ";
				String bNam = "W_" + col;
				// Numbered suffixes keep names unique within haSmtBind: if W_COL3 is already
				// taken, the next one is W_COL3_2, then W_COL3_3, and so on.
				for (int i = 2; haSmtBind.containsKey(bNam); i++) {
					bNam = "W_" + col + "_" + i;
				}
				stmt += (spr + col + op + "<<" + bNam + ">>" + "\n");
				haSmtBind.put(bNam, val);
			}

		} // for

		return stmt;
	} // buildWhereBind

	// ---------------------------------------------------------------------
	private String buildUpdBind(String table, HashMap<String, Object> colVal, HashMap<String, Object> colWhere,
			HashMap<String, Object> haSmtBind) {
		String stmt = "";

		// Without colWhere no where clause is added, so the update applies to every row of the
		// table.
		stmt = buildUpdSetBind(table, colVal, haSmtBind);

		if (colWhere != null) {
			stmt += buildWhereBind(colWhere, haSmtBind);
		}

		return stmt;
	} // buildUpdBind

	// ---------------------------------------------------------------------
	private String buildDelBind(String table, HashMap<String, Object> colWhere, HashMap<String, Object> haSmtBind) {
		String stmt = "";

		// A null colWhere likewise yields a delete with no where clause, covering every row.
		stmt += "delete from " + table + "\n";

		if (colWhere != null) {
			stmt += buildWhereBind(colWhere, haSmtBind);
		}

		return stmt;
	} // buildDelBind

	// ---------------------------------------------------------------------

	@Override
	public Integer exeInsBind(String table, HashMap<String, Object> colVal) {
		// Each call uses a fresh bind map, so W_ suffixes only count within one statement.
		HashMap<String, Object> haSmtBind = new HashMap<String, Object>();
		String stmt = buildInsBind(table, colVal, haSmtBind);
		return exeUpdPrep(stmt, haSmtBind);
	} // exeInsBind

	public Integer exeInsBindDirect(String table, HashMap<String, Object> colVal) {
		HashMap<String, Object> haSmtBind = new HashMap<String, Object>();
		// haSmtBind stays empty, because buildInsBindDirect writes the literals into the text.
		String stmt = buildInsBindDirect(table, colVal, haSmtBind);
		return exeUpdPrep(stmt, haSmtBind);
	} // exeInsBindDirect
	// ---------------------------------------------------------------------

	public Integer exeUpdBind(String table, HashMap<String, Object> colVal, HashMap<String, Object> colWhere) {

		HashMap<String, Object> haSmtBind = new HashMap<String, Object>();
		String stmt = buildUpdBind(table, colVal, colWhere, haSmtBind);
		return exeUpdPrep(stmt, haSmtBind);
	} // exeUpdBind

	// ===================================================

	// ---------------------------------------------------------------------
	// tests ----------------------

	public static void test_buildUpdBind() {
		String table = "SCHROTT";
		// A null connection is enough here, since only the statement text is built and printed.
		ExeDbStatEx iDbst = new ExeDbStatEx(null);

		HashMap<String, Object> colUpd = new HashMap<String, Object>();
		colUpd.put("COL5", "val5");
		colUpd.put("COL6", "val6");
		colUpd.put("COL8#", "COL5");

		// where
		HashMap<String, Object> colWhere = new HashMap<String, Object>();

		colWhere.put("COL1 like ", "val1");
		colWhere.put("COL2 <", "val2");
		colWhere.put("COL3", "val3");
		colWhere.put("#", "(COL5=sysdate or COL3=sysdate)");

		colWhere.put("COL6=#", "sysdate");

		// bind
		HashMap<String, Object> haSmtBind = new HashMap<String, Object>();

		// calls
		String stmt = iDbst.buildUpdBind(table, colUpd, colWhere, haSmtBind);
		System.out.println(stmt);
		for (String key : haSmtBind.keySet()) {
			Object valO = haSmtBind.get(key);
			System.out.println(key + ":" + valO);
		}

		// Reusing haSmtBind makes the where names take suffixes such as W_COL3_2, while the S_
		// keys are simply overwritten.
		stmt = iDbst.buildUpdBind(table, colUpd, colWhere, haSmtBind);
		System.out.println(stmt);

		stmt = iDbst.buildUpdBind(table, colUpd, null, haSmtBind);
		System.out.println(stmt);

		stmt = iDbst.buildUpdBind(table, colUpd, null, haSmtBind);
		System.out.println(stmt);
	} // test_buildUpdBind

	// ---------------------------------------------------------------------
	public static void test_buildUpdIns() {
		String table = "SCHROTT";

		ExeDbStatEx iDbst = new ExeDbStatEx(null);
		HashMap<String, Object> colIns = new HashMap<String, Object>();
		colIns.put("COL1", "col1");
		colIns.put("COL2", "col2");
		colIns.put("COL3#", "(select x from dual)");

		HashMap<String, Object> haSmtBind = new HashMap<String, Object>();

		// Prints the insert with the subquery for COL3 written in raw.
		String stmt = iDbst.buildInsBind(table, colIns, haSmtBind);
		System.out.println(stmt);

	} // test_buildUpdIns

	// ---------------------------------------------------------------------
	/**
	 * @category standalone_test
	 */
	public static void main(String[] args) {
		test_buildUpdBind();

	}

}
