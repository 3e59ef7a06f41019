/*
 * Runs SQL inserts, updates and selects over the JDBC connection held by an IDbConnection, with
 * statements that can contain <<NAME>> placeholders. replPlaceholder turns each placeholder into a
 * ? and builds a positional bind list from a name-to-value map; NoBindvar values are pasted into
 * the SQL text instead of being bound. Updates go from exeUpdPrep through replPlaceholder to
 * exeUpdPrepRaw, with an optional commit after success. Selects go from exeSelPrep through
 * replPlaceholder, openSelPrep and readResultTypes to fetchResultSet, which turns each row into a
 * column-name map using per-column type overrides. The open select is kept in the _currSel fields
 * until closeSelPrep clears them. Most failures are written to _lastError and stderr and reported
 * as a null or false result, but placeholder and type-name errors throw IllegalArgumentException.
 */
package de.aldenor.ste.bisdb.libdb;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *    <b>führt einzelne selects, insert und update mit Meta-Informationen durch</b>
 *  <ul>
 *      <li>Platzhalter in Statement: &lt;&lt;PLATZHALTER&gt;&gt; </li>
 *      <li>Platzhalter werden ersetzt zum Zeitpunkt der exe-Ausführung</li>
 *      <li>&lt;&lt;XX&gt;&gt; bzw. &lt;&lt;Y1234&gt;&gt; muessen im HashMap Objekte
 *       sein mit den Namen XX bzw. Y1234</li>
 *      <li>dabei kann ein Bindevariable auch als NoBindVar definiert sein</li>
 *      <li>HashMap f. exeUpdPrep() lässt Platzhalter doppelt benutzen</li>
 *      <li>intern gibt es 2 exeUpdPrep-Methoden: eine mit HashMap und eine mit 
 *       ArrayList == *Raw()</li>
 *      <li>Ausgaberoutinen</li>
 *      <li>DateFmt</li>
 *  </ul>
 */
public class ExeDbStat implements Serializable {
    /** wg ResultSet ist hier ein ExeDbStat nicht mehr serializable!! */

	Boolean _currSelActive = false;
	/**
	 * Filled by readResultTypes for the current select and reset to null by closeSelPrep; keys
	 * keep the case the driver reports.
	 */
	HashMap<String,Integer> _currSel_colTypes = null;  // <ColName==typeName> ,<ColSqlType>
	                                    // (wie vom MetaData) fuer fetchResultSet()
    PreparedStatement _currSel_pstmt = null;
    /**
     * Result set of the current select, taken from _currSel_pstmt after execution;
     * fetchResultSet(rows, maxRows) keeps reading from it on later calls.
     */
    ResultSet _currSel_rset = null;
    Boolean _currSelClosedImpilitly = false;
    /**
     * Starts true, so exeSelPrepRaw leaves the cursor open after fetching unless fetchResultSet
     * has already closed it; exeSelPrep(String, Boolean) sets it back to false after its call.
     */
    Boolean _keepCursorOpen = true;
                  // close muss dann explizit gemacht werden
    /** letzte auszuzeuehrende Aktion, z.B. 'pstmt.executeUpdate()' */
    private String _lastAction = null;
    /** letzter Fehler */
    public String _lastError = null;
    /** Debuggin-Mode: Ausgabe der Statements */
    private Boolean _debShowSql = false; 
    	/**
    	 * Level 1 or more prints _lastError to stderr and level 2 or more also prints the stack
    	 * trace, in the paths that check it (updates, the connection check, the BOOLEAN fetch
    	 * branch); select paths print regardless.
    	 */
    	public void set_showErrors(Integer showErrors) {
		this._showErrors = showErrors;
	}
	/** Debuggin-Errors: Ausgabe der Errors */
    private Integer _showErrors = 1; 
    	public Boolean get_debShowSql() {
		return _debShowSql;
	}
	/** **************************************************************************************
     *  <b>Statement das bearbeitet wird</b>
     *  <br>kann ueberschrieben werden
     */
    private String _userStatem = null;
    /** *************************************************************************************
     *  <b>Bindevariablen die im Statement, z.B. Werte in where-Bedingung</b>
     *  <br>kann ueberschrieben werden
     */
    private HashMap<String,Object> _userBindVars = null;
    /** **************************************************************************************
     *   <b>Default-Datentypen fuer fetchResultSet</b>
     *   <br>Wichtig z.B. fuer Datum als String->Timestamp.
     * <br>passt nur fuer selPrep() nicht fuer Statement 
     * <br>Datentyp null entspricht unknown
     */
    private HashMap<String, Integer> _userFetchColSqlTypes = new HashMap<String,Integer>();
    
    /** <b>Nach dieser maximalen Zeilenanzahl nicht Lesen in ResultSet</b>
 *  <br>Default ist immer alles holen: null
 */
    private Long _userFetchMaxRows = null;
    
    /** <b>Default im Java fuer Datum (12=SqlType.STRING,91=DATE,93=TIMESTAMP)</b>
 *  <br>Grundformat fuer die Anzeigeoptionen
 *  <br>Leere dieses Feld, so bleibt das java.util.Date erhalten
 */
    private String _userFetchDateFormat = "yyyy-MM-dd HH:mm:ss";
	public String get_userFetchDateFormat() {
		return _userFetchDateFormat;
	}

	public String get_userFetchTimestampFormat() {
		return _userFetchTimestampFormat;
	}

	/** <b>Default im Java fuer Timestamp siehe userFetchDateFormat</b>
 */
    private String _userFetchTimestampFormat = "yyyy-MM-dd HH:mm:ss.SSSS";
    
    /** <b>User muss alle Datentypen als String kriegen: gilt fuer alle fehlenden Spalten</b>
     * <br>so muss nicht alle Spalten im Select ueberfahren werden
	 */
    private Boolean _userFetchColJavaTypeAllString = false;
    
    /** <b>nach erfolgreichem Update automatisch commit</b>
     */
    Boolean _userAutoCommit = false;
    
    /** 
     * <b>DbConnection
     */
    private transient IDbConnection _dbConnection = null;
    
    ////////////////////////////////////////////////////////////////////////////////////////
     			public void set_userFetchColClear() {
    		// After this, fetchResultSet uses only the metadata types, because no overrides remain
    		// and missing columns are no longer forced to String.
    		_userFetchColSqlTypes.clear();
    		_userFetchColJavaTypeAllString = false;
    	}
 /** <b>ermittelt Datentypen zum java.util.DatentypString</b>
 *  <br> zum Verfuegungstellen von vorgegebenen Datentypen
 * <br>Paketpraefixe (z.B. java.sql.) werden entfernt
 * @param colName
 * @param colJavaType
 */
 public void set_userFetchColJavaType(String colName, String colJavaType)  {
	 // A null column name is only reported on stderr; no override is changed.
	 if (colName == null ) {
		 String errInfo = "\nset_userFetchColJavaType(): ungueltiger Parameter colName=="
		             +colName+" ,colJavaType=="+colJavaType+"\n";
	     System.err.println(errInfo);
	     return; }
	 if (colJavaType == null ) {
		 // A null type name removes any existing override for the column.
		 set_userFetchColSqlType(colName,null);
 	     return; }
	 // Upper case so that fetchResultSet, which looks overrides up by colName.toUpperCase(), finds
	 // this entry.
	 colName = colName.toUpperCase();
	 colJavaType = colJavaType.toUpperCase();
	 // Strips every segment up to and including a dot, e.g. "java.lang.String" becomes
	 // "JAVA.LANG.STRING" and then "STRING".
	 colJavaType = colJavaType.replaceAll("[^.]+[.]","");
	   Integer type = null; // Integer alles nullable
	    // STRING must match exactly, while SHORT, INT and LONG match as prefixes, so "INTEGER"
	    // maps to INTEGER and "LONGVALUE" to BIGINT.
	    if ( colJavaType.equals("STRING") ) {
	            type = java.sql.Types.VARCHAR; 
	      } else if ( colJavaType.startsWith("SHORT")  ) {
	          type = java.sql.Types.SMALLINT;
	      } else if ( colJavaType.startsWith("INT")  ) {
	            type = java.sql.Types.INTEGER;
	      } else if ( colJavaType.startsWith("LONG")  ) {
		            type = java.sql.Types.BIGINT;
	      } else if ( colJavaType.equalsIgnoreCase("DOUBLE")  ) {
		            type = java.sql.Types.DOUBLE;
	      } else if ( colJavaType.equalsIgnoreCase("FLOAT")  ) {
		            type = java.sql.Types.FLOAT;
	      } else if ( colJavaType.equalsIgnoreCase("DOUBLE")  ) {
		            type = java.sql.Types.FLOAT;
	      } else if ( colJavaType.equalsIgnoreCase("BOOLEAN")  ) {
		            type = java.sql.Types.BOOLEAN;
	      } else if ( colJavaType.equalsIgnoreCase("DATE")  ) {
		            // DATE maps to TIMESTAMP; fetchResultSet reads both through getTimestamp, so
		            // the time part is kept.
		            type = java.sql.Types.TIMESTAMP;
	      } else {
	            if ( colJavaType != null ) {
	            	_lastError = "setFetchRowJavaType(): java Type "
	            	+colJavaType+" nicht vergesehen.";
	            	// Any other name, e.g. "CHAR", is stored in _lastError and raised as
	            	// IllegalArgumentException rather than ignored.
	            	throw new IllegalArgumentException(_lastError);
	            }
	      }
 	 set_userFetchColSqlType(colName, type);
 }
 /**
  * colName must be non-null because it is upper-cased first; a null type removes the entry and a
  * non-null type replaces any earlier one.
  */
 public void set_userFetchColSqlType(String colName , Integer colSqlType ) {
	 colName = colName.toUpperCase();
	 if (colSqlType == null && _userFetchColSqlTypes.containsKey(colName) ) {
			 _userFetchColSqlTypes.remove(colName);
	 }
	 if (colSqlType != null) {
		 _userFetchColSqlTypes.put(colName, colSqlType);
	 }
 }
 public void clear_userFetchColTypes() {
	 // Unlike set_userFetchColClear, this keeps the all-String flag.
	 this._userFetchColSqlTypes.clear();
 }
 public void set_debShowSql(Boolean debShowSql) {
	 this._debShowSql = debShowSql;
 }
 public ExeDbStat (IDbConnection dbConnection) {
    // The connection is stored even when it is null or not connected; each database call checks it
    // again through setcheckDbConnection.
    set_dbConnection(dbConnection);
 }
 public void commit( ) {
	// The result of the connection check is not used here; the commit is delegated to the
	// connection afterwards.
	setcheckDbConnection("commit");
	this._dbConnection.commit();
}
 public void rollback( ) {
		// A missing or disconnected connection makes rollback return silently after the check has
		// reported it.
		if (! setcheckDbConnection("rollback") ) { return; } //ererror
		this._dbConnection.rollback();
}
    /**
     * cols and values must have the same order; each NoBindvar is written as literal text and
     * removed from values, so the caller's list afterwards holds exactly the values for the ?
     * markers. E.g. cols [A,B] with values ["x", NoBindvar("1")] give the column list " A ,B", the
     * value list "  ? ,1", and values becomes ["x"].
     */
    private String buildInsBind(String table, ArrayList<String> cols, ArrayList<Object> values )  {
     String statement = "";
           statement = statement+"insert into "+table+"(\n";
     // i counts columns so that only the first column gets a space instead of a comma.
     Integer   i=-1;
           for (String col : cols ) {
        	   i++;
               String comma = " ";
               if (i>0 ) {comma=" ,";}
               statement = statement+comma+col;
           }
           statement = statement+"\n)";
           statement = statement+"values \n"+"( ";
      // last is true only before the first value, which therefore gets a space instead of a comma.
      Boolean last=true;
      for (Iterator<Object> iter = values.iterator(); iter.hasNext(); ) { 
  	      Object value =  iter.next();
           String comma = " ";
           if (last==false) { comma=" ,"; }
           last=false;
           if (value instanceof NoBindvar ) {
             statement = statement+comma+((NoBindvar) value).get_value();
             // Removing through the iterator keeps the list's remaining values aligned with the ?
             // markers and avoids a ConcurrentModificationException.
             iter.remove();
                // nicht binden -> nicht im value sondern in statement -> nicht in value
           }  else  {
             statement = statement+comma+"?";
           }
       }  //hkeys
           statement = statement+"\n)";
      return statement;
	}
    public Integer exeInsBind(String table, HashMap<String,Object> values ) {
     	// Column names double as placeholder names, so every key must be a column; exeUpdPrep then
     	// resolves the <<col>> markers, inlining NoBindvar values and binding the rest.
     	String statement = buildInsBind ( table, values);
 		return exeUpdPrep( statement, values);
 		// hashmap geht hier, da auch bei [.]keine Reihenfolgeabhaengigkeit
	}
    /** *************************************************************************************
        Bindevars ist ein HashMap
     */
    private String buildInsBind(String table, HashMap<String,Object> values )  {
        // Both loops walk the keySet of the same unchanged map, so column order and placeholder
        // order match; e.g. {A=1, B=2} gives the column list " A ,B" and the value list "  <<A>>
        // ,<<B>>".
        String statement = "";
              statement = statement+"insert into "+table+"(\n";
        Iterator<Map.Entry<String, Object>> entrys = values.entrySet().iterator();
       	Boolean first = true;
      	for (String col : values.keySet() ) {
              String comma = " ";
              if (first==false ) {comma=" ,";}
              if ( first ) {first = false;}
              statement = statement+comma+col;
          }//hkeys
              statement = statement+"\n)";
              statement = statement+"values \n"+"( ";
      first=true;
      for (String col : values.keySet() ) {
          String comma = " ";
          if (first==false) { comma=" ,"; }
          if ( first ) {first = false;}
          statement = statement+comma+"<<"+col+">>";
      }  //hkeys
          statement = statement+"\n)";
     return statement;
	}
    /** Werte werden direkt als Literale in das Statement geschrieben
     */
    private String buildInsBindDirect(String table, HashMap<String,Object> values )  {
        // Every value must be non-null, since toString is called on it; single quotes are doubled,
        // so O'Neil becomes 'O''Neil'.
        String statement = "";
              statement = statement+"insert into "+table+"(\n";
        Iterator<Map.Entry<String, Object>> entrys = values.entrySet().iterator();
       	Boolean first = true;
      	for (String col : values.keySet() ) {
              String comma = " ";
              if (first==false ) {comma=" ,";}
              if ( first ) {first = false;}
              statement = statement+comma+col;
          }//hkeys
              statement = statement+"\n)";
              statement = statement+"values \n"+"( ";
      first=true;
      for (String col : values.keySet() ) {
    	  String value = values.get(col).toString();
          String comma = " ";
          if (first==false) { comma=" ,"; }
          if ( first ) {first = false;}
          statement = statement+comma+"'"+value.replace("'", "''")+"'";
      }  //hkeys
          statement = statement+"\n)";
     return statement;
	}
    public Integer exeInsBind(String table, ArrayList<String> cols, ArrayList<Object> values ) {
    	// Skips placeholder replacement; buildInsBind has already removed the NoBindvar entries
    	// from values, so the list goes straight to binding.
    	String statement = buildInsBind ( table, cols, values);
		return exeUpdPrepRawCommitCheck( statement, values);
	}
   public Integer exeUpdPrep( String statement)  {
	    // The cast selects the map overload; the null map then falls back to _userBindVars.
	    return exeUpdPrep( statement, (HashMap<String,Object>)null);	   
   }
   public Integer exeUpdPrep( String statement, HashMap<String,Object> bindvars)  {
      // With null arguments, the statement and bind map set through set_userStatem and
      // set_userBindVar are used.
      if ( statement == null) { statement = this._userStatem; } // fuer Parameterlos
      if ( bindvars == null) { bindvars = this._userBindVars; } // fuer Parameterlos
        if ( this._debShowSql)  {
        	System.out.println(
            "Befehl (vor Ersetzungen): \n"
             +showStatemBindHm(statement,bindvars)  );
        }
     ArrayList<Object> bindvars2;
    // Receives the placeholder values in the order of the generated ? markers.
    bindvars2 = new ArrayList<Object>();
    try {
        statement =  replPlaceholder( statement, bindvars, bindvars2);
    } catch (Exception e) {
    	System.err.println("replPlaceholder failed.");
		return null;
	}
      // changed stmt und bindvars vals in arraylist
     return exeUpdPrepRawCommitCheck(statement, bindvars2);
	}
   /**
    * Commits only when the update returned a count, which includes 0 rows, and auto-commit is on;
    * a null result leaves the transaction as it was.
    */
   private Integer exeUpdPrepRawCommitCheck(String statement, ArrayList<Object> bindvars2) {
       Integer rc = exeUpdPrepRaw(  statement,  bindvars2);
       if (rc != null && this._userAutoCommit) {
    	   commit();
       }
	return rc;
   }
   /**
    * Prepares the statement, binds each value by position, runs executeUpdate and closes the
    * statement; each failure fills _lastError, closes the statement if it was prepared and returns
    * null, while success returns the update count.
    */
   private Integer exeUpdPrepRaw( String statement, ArrayList<Object> bindvars )  {
	   Integer ret = null;
	   Object o = null;
       PreparedStatement pstmt = null;
    if ( this._debShowSql)  {
    	System.out.println(
        "auszufuerender Befehl: \n"
         +showStatemBindAL(statement,bindvars)  );
    }
    this._lastAction = "_dbConnection.get_connDb().prepareStatement()";
	try {
		// A failed connection check returns null with the message already set by
		// setcheckDbConnection.
		if (! setcheckDbConnection("exeUpdPrepRaw") ) { return null; } //ever;
		pstmt =  this._dbConnection.get_connDb().prepareStatement(statement);
	} catch (SQLException e) {
        this._lastError = _lastAction+"failed\n";
        this._lastError += e.getMessage()
        +" ,errCode="+e.getErrorCode()
        +" ,SqlState="+e.getSQLState();
        this._lastError += "\n"+statement;
        if (this._showErrors >= 1 ) {
           System.err.println(this._lastError);
        }
        if (this._showErrors >= 2 ) {
           e.printStackTrace();
        }
        return null;
	}
  	Integer num = 0;
    // A null list means the statement is executed without any parameters.
    if ( bindvars != null   )  {
           this._lastAction = "_bindParameters()";
 	      try {
  		     for (num=0; num < bindvars.size() ; num++) {
  			     // JDBC parameter indexes start at 1, while the list starts at 0.
  			     int idx = num+1;
  			     Object value = bindvars.get(num);
 			       // Values from replPlaceholder are already Timestamps; this covers lists passed
 			       // directly by exeInsBind(table, cols, values).
 			       if ( value instanceof Date ) {
 		    		   value = new Timestamp(((Date)value).getTime());
                    // sonst nur Datum, geht gut f. Oracle, aber nciht fuer Vergleichen
 			       }
  			     pstmt.setObject( idx, value);
 		      } 
 	      } catch (SQLException e) {
 	          // num still holds the index of the value that failed, reported 1-based to match
 	          // JDBC.
 	          this._lastError = "setObject("+(num+1)+")failed\n";
 	          this._lastError += e.getMessage()
 	          +" ,errCode="+e.getErrorCode()
 	          +" ,SqlState="+e.getSQLState();
 	          this._lastError += "\n"+showStatemBindAL(statement,bindvars);
 	          if (this._showErrors >= 1 ) {
 	              System.err.println(this._lastError);
 	          }
 	          if (this._showErrors >= 2 ) {
 	             e.printStackTrace();
 	          }
 	            	try {
						// Closes the prepared statement before giving up, so it does not stay open
						// after a binding error.
						pstmt.close();
					} catch (SQLException e1) {
					}
 	          return null;
 	      }
    }
    this._lastAction = "execute statem";
	try {
		ret =  pstmt.executeUpdate();
		if ( this._debShowSql)  { System.out.println(ret+" Zeilen manipuliert."); }
	} catch (SQLException e) {
        this._lastError =  this._lastAction+"\n";
        this._lastError += e.getMessage()
        +" ,errCode="+e.getErrorCode()
        +" ,SqlState="+e.getSQLState();
        this._lastError += "\n"+showStatemBindAL(statement,bindvars);
        if (this._showErrors >= 1 ) {
            System.err.println(this._lastError);
        }
        if (this._showErrors >= 2 ) {
           e.printStackTrace();
        }
    	try {
            pstmt.close();
        } catch (SQLException e1) {
        }
        return null;
	}
	try {
		// A failed close is only reported; the update has already run, so its count is still
		// returned.
		pstmt.close();
	} catch (SQLException e) {
		String errInfo = ("pstmt.close() failed\n");
	     errInfo += e.getMessage()
	     +" ,errCode="+e.getErrorCode()
	     +" ,SqlState="+e.getSQLState();
	      errInfo += "\n"+statement;
	      if (this._showErrors >= 1 ) {
		      System.err.println(errInfo);
	      }
	      if (this._showErrors >= 2 ) {
	        e.printStackTrace();
	      }
	}
       return ret;
	}
   
   /**
    * Returns column name to java.sql.Types code for each result column, or null when the metadata
    * cannot be read; two result columns with the same name keep only the last type.
    */
   public HashMap<String,Integer> readResultTypes(ResultSet rset )  {
   ResultSetMetaData rsmd = null;
   HashMap<String,Integer> rs_col_types = new HashMap<String,Integer>();
   java.sql.Statement o = null;
   try {
       this._lastAction = "rs.getMetaData()";
       rsmd = rset.getMetaData();
       this._lastAction = "rsmd.getColumnCount()";
       Integer columnCount = rsmd.getColumnCount(); 
       // Metadata columns are numbered from 1, so col+1 is passed for each 0-based loop index.
       for (Integer col=0; col<columnCount; col++) {
  	        this._lastAction = "rsmd.getColumnName( "+(col+1)+")";
            String colName = rsmd.getColumnName(col+1); 
   	        this._lastAction = "rsmd.getColumnType( "+(col+1)+")";
            rs_col_types.put(colName, rsmd.getColumnType(col+1));
       } 
   } catch (SQLException e ) {
       this._lastError = this._lastAction+"failed\n";
       this._lastError +=e.getMessage()
          +" ,errCode="+e.getErrorCode()
          +" ,SqlState="+e.getSQLState();
      System.err.println(this._lastError);
      e.printStackTrace();
      return null;
   }
   return rs_col_types;
   }       
   /**
    * Appends to the three lists in column order without clearing them, so they stay parallel only
    * if they were empty or equally long before; returns the column count, or null on error.
    */
   public Integer readResultSetMeta(ResultSet rset, ArrayList<String> _colNames, ArrayList<Integer> _colSqlTypes
		                        , ArrayList<String> _colSqlTypesNames) {
	   ResultSetMetaData rsmd = null;
	   java.sql.Statement o = null;
	   try {
	       this._lastAction = "rs.getMetaData()";
	       rsmd = rset.getMetaData();
	       this._lastAction = "rsmd.getColumnCount()";
	       Integer columnCount = rsmd.getColumnCount(); 
	       for (Integer col=0; col<columnCount; col++) {
	  	        this._lastAction = "rsmd.getColumnName( "+(col+1)+")";
	            String colName = rsmd.getColumnName(col+1); 
	            _colNames.add(colName);
	   	        this._lastAction = "rsmd.getColumnType( "+(col+1)+")";
	            _colSqlTypes.add(rsmd.getColumnType(col+1));
	   	        this._lastAction = "rsmd.getColumnTypeName( "+(col+1)+")";
	            _colSqlTypesNames.add(rsmd.getColumnTypeName(col+1));
	       } 
	       return columnCount;
	   } catch (SQLException e ) {
	       this._lastError = this._lastAction+"failed\n";
	       this._lastError +=e.getMessage()
	          +" ,errCode="+e.getErrorCode()
	          +" ,SqlState="+e.getSQLState();
	      System.err.println(this._lastError);
	      e.printStackTrace();
	      return null;
	   }
	   }       
        /**fetch auf dem aktuellen Select
         * @param rows
         * @param maxRows
         * @return Anzahl gelesener Zeilen, null bei Fehler
         */
        public Integer  fetchResultSet( ArrayList<HashMap<String,Object>> rows, Long maxRows) {
        	// Continues the current select with its stored result set and column types; used to
        	// read more rows when the cursor was left open.
        	return  fetchResultSet(this._currSel_rset,  rows,  maxRows,  this._currSel_colTypes);
        }
        /** ********************************************************************************************
            * @param rset
            * @param rows
            * @param maxRows
            * @param _currSel_colTypes
            * @return Anzahl gelesener Zeilen, null bei Fehler
         */
        public Integer  fetchResultSet(ResultSet rset, ArrayList<HashMap<String,Object>> rows, Long maxRows,
                                       HashMap<String,Integer> _currSel_colTypes) {
	        // Reads rows from rset into new maps appended to rows, converting each column by its
	        // override or metadata type; returns the number of rows read, or null on error, and
	        // closes the current select once the result is exhausted.
	        Integer   rowNum=0;
        	// Without a current statement, for example after closeSelPrep, nothing is read and 0
        	// is returned.
        	if ( this._currSel_pstmt == null ) { return rowNum; /* currstm wurde inplizit closed */}
            try {
                  this._lastAction = "rset.next() (==fetch)";
                  // maxRows is checked before next(), so no extra row is consumed; maxRows 2 over
                  // five rows reads two and leaves the third unread.
                  while ( (maxRows == null || rowNum < maxRows) && rset.next() ) {
                  rowNum +=1;
                    HashMap<String,Object> cols = new HashMap<String,Object>();
                    rows.add(cols);
                 // Row map keys are the metadata column names from the type map, in HashMap order.
                 for (String colName : _currSel_colTypes.keySet() ) {
                    Integer   type  = null;
                    Boolean  reFmt  = false;
                    Boolean  reFmtTs = false;
                    // In all-String mode each column without an override gets a String override
                    // the first time it is seen, and that entry stays in _userFetchColSqlTypes
                    // after the call.
                    if (    ! this._userFetchColSqlTypes.containsKey(colName.toUpperCase())
                        && this._userFetchColJavaTypeAllString ) {
                    	set_userFetchColJavaType(colName, "String");
                    }
                    // Overrides are stored upper case by set_userFetchColSqlType and looked up
                    // here by the metadata name in upper case.
                    if (      this._userFetchColSqlTypes.containsKey(colName.toUpperCase()) ) {
                        type  =  this._userFetchColSqlTypes.get(colName.toUpperCase());
                    // nutze Datentyp direkt wenn Spalte  gewollt und dort Datentyp
                    // vergeseh', da oft undefiniert
                        if (  type == Types.VARCHAR && 
                             ( _currSel_colTypes.get(colName) == Types.DATE ||
                               _currSel_colTypes.get(colName) == Types.TIMESTAMP   ) ) {
                               // Format von Date bzw. Timestamp so aendern, dass die
                               // Zeit nicht verloren geht
                         if ( this._userFetchDateFormat != null  ) {
                             // Only reFmt is consulted in the DATE/TIMESTAMP branch, so a null
                             // date format leaves such a column as java.util.Date.
                             reFmt = true;
                                 type = null;
                         }
                         if ( this._userFetchTimestampFormat != null  ) {
                             reFmtTs = true;
                                 type = null;
                         }
                        }
                    }
                    if (type == null) {
                         // No usable override: the metadata type decides how the column is read.
                         type  =  _currSel_colTypes.get(colName);
                    }
                  this._lastAction = "cols.add( rset.getObject("+colName+")";
				switch (type) {
				case java.sql.Types.BIT:
	                 // The primitive getters used in the following cases return 0 or false for SQL
	                 // NULL, so these columns never hold null in the row map.
	                 cols.put(colName , rset.getBoolean(colName));
			    break;
				case java.sql.Types.BIGINT:
	                 cols.put(colName , rset.getLong(colName));
			    break;
				case java.sql.Types.TINYINT:
					cols.put(colName , rset.getByte(colName));
			    break;
				case java.sql.Types.SMALLINT:
	                 cols.put(colName , rset.getShort(colName));
			    break;
				case java.sql.Types.INTEGER:
	                 cols.put(colName , rset.getInt(colName));
			    break;
				case java.sql.Types.NUMERIC:
				// NUMERIC and DECIMAL are read as double, so a DECIMAL value of 12.50 arrives as
				// 12.5.
				case java.sql.Types.DECIMAL:
				case java.sql.Types.DOUBLE:
	                 cols.put(colName , rset.getDouble(colName));
			    break;
				case java.sql.Types.FLOAT:
	                 cols.put(colName , rset.getFloat(colName));
			    break;
				case java.sql.Types.VARCHAR:
			    case java.sql.Types.CHAR:
                     // String getters return null for SQL NULL, so the map holds null there.
                     cols.put(colName , rset.getString(colName));
			    break;
				case java.sql.Types.DATE:
				case java.sql.Types.TIMESTAMP: {
                    Object wert = null;
                    // Both date kinds are read as Timestamp and wrapped in java.util.Date; SQL
                    // NULL stays null.
                    java.sql.Timestamp wertTs  =
                          rset.getTimestamp(  colName );
                    if (wertTs != null ) wert = new Date ( wertTs.getTime() );
                             // Date nicht Timestamp ist default
                   if ( reFmt && type == Types.DATE ) {
                       wert = date2String( (java.util.Date) wert, this._userFetchDateFormat);
                   }
                   if ( reFmt && type == Types.TIMESTAMP ) {
                       wert = date2String( (java.util.Date) wert, this._userFetchTimestampFormat);
                   }
                   cols.put(colName, wert);
			    break;
				}
				case java.sql.Types.VARBINARY:
				case java.sql.Types.BINARY:
				case java.sql.Types.LONGVARBINARY:
	                 // Binary columns arrive as byte arrays.
	                 cols.put(colName , rset.getBytes(colName));
			    break;
				case java.sql.Types.BOOLEAN:
			      try {
					 // If getBoolean fails, the column is left out of this row's map and only
					 // reported; the getString call in the handler can still raise an SQLException
					 // to the outer catch.
					 cols.put(colName , rset.getBoolean(colName));
			      } catch (Exception e) {
		              String wert = rset.getString(colName);
		              String errInfo = ("cols.put( key, rset.getBoolean( "+colName+") ) for "+wert+":");
				      errInfo += "\n"+e.getMessage();
				      if (this._showErrors >= 1 ) {
					      System.err.println(errInfo);
				      }
			      }
			    break;
				default:
		            // Unknown types are reported on every row and read as String.
		            System.err.println("unbekannter Datentyp("+type+") in Spalte "+colName+".");
		            cols.put(colName , rset.getString(colName));
    		    break;
				  }	
                  }//names == hash keys //-------------------------
              }//while rs->next(),loop all rows
             this._lastAction = "rset.next() (==fetch)";
            } catch (SQLException e ) {
               // On failure, rows already appended stay in the caller's list, but the result is
               // null.
               this._lastError = this._lastAction+"\n";
               this._lastError +=e.getMessage()
               +" ,errCode="+e.getErrorCode()
               +" ,SqlState="+e.getSQLState();
               System.err.println(this._lastError);
               e.printStackTrace();
                return null;
             } catch (Exception e ) {
                 this._lastError = this._lastAction+"\n";
                 this._lastError +=e.getMessage();
                 System.err.println(this._lastError);
                 e.printStackTrace();
                 return null;
           }
            // Fewer rows than maxRows means the result is exhausted, so the current select is
            // closed; exactly maxRows rows leaves it open, and the next call then returns 0 and
            // closes it.
            if ( maxRows == null || rowNum < maxRows ) {
          	  // alle Zeilen gelesen: Cursor schliessen
          	  closeSelPrep(this._currSel_pstmt);
            }
         return rowNum;
    }
        public void close() {
        	// Ends the current select; does nothing when none is open.
        	closeSelPrep(this._currSel_pstmt);
        }	
private  void closeSelPrep(PreparedStatement pstmt) {
    
	   // Closes the statement's current result set, then the statement; the finally block clears
	   // every current-select field even when closing fails, so later fetchResultSet calls return
	   // 0.
	   if ( pstmt == null) { return; }
           try {
                 this._lastAction = "pstmt.getResultSet()";
                 ResultSet rset  =  pstmt.getResultSet();
                 this._lastAction = "rset.close();";
                 rset.close();
                 this._lastAction = "pstmt.close();";
                 pstmt.close();
           } catch (SQLException e ) {
                 this._lastError = this._lastAction+"failed\n";
                 this._lastError +=e.getMessage()
                 +" ,errCode="+e.getErrorCode()
                 +" ,SqlState="+e.getSQLState();
                System.err.println(this._lastError);
                e.printStackTrace();
               } catch (Exception e) {
            	   e.printStackTrace();
               } finally {
           	   this._currSelActive = false;
           	   this._currSel_colTypes = null;
           	   this._currSel_pstmt = null;
           	   this._currSel_rset = null;
               }
}
    /** bereitet ein Select vor, bindet die Variablen und fuehrt es aus
     * @return das ausgefuehrte Statement, null bei Fehler
    */
public PreparedStatement  openSelPrep( String statement, ArrayList<Object> bindvars)  {
     	// Prepares, binds and executes a query, returning the statement whose result set the
     	// caller reads through getResultSet and must close; unlike exeUpdPrepRaw, Date values are
     	// bound as given and errors are printed regardless of _showErrors.
     	Object o = null;
        PreparedStatement pstmt = null;
       if ( this._debShowSql)  {
           System.out.println(
           "auszufuerender Befehl: \n"
            +showStatemBindAL(statement,bindvars)  );
       }
      this._lastAction = "_dbConnection.get_connDb().prepareStatement()";
  	try {
 		if (! setcheckDbConnection(_lastAction) ) { return null; } //ever
 		pstmt =  this._dbConnection.get_connDb().prepareStatement(statement);
 	} catch (SQLException e) {
         this._lastError = _lastAction+"failed\n";
         this._lastError += e.getMessage()
         +" ,errCode="+e.getErrorCode()
         +" ,SqlState="+e.getSQLState();
         this._lastError += "\n"+statement;
         System.err.println(this._lastError);
         e.printStackTrace();
         return null;
 	} 
   	Integer num = 0;
      if ( bindvars != null   )  {
             this._lastAction = "bindParameters() mit pstmt.setObject";
  	      try {
   		     for (num=0; num < bindvars.size() ; num++) {
   			     int idx = num+1;
   			     Object value = bindvars.get(num);
   			     pstmt.setObject( idx, value);
  		      } 
  	      } catch (SQLException e) {
  	          this._lastError = "setObject("+(num+1)+")failed\n";
  	          this._lastError += e.getMessage()
  	          +" ,errCode="+e.getErrorCode()
  	          +" ,SqlState="+e.getSQLState();
  	          this._lastError += "\n"+showStatemBindAL(statement,bindvars);
  	          System.err.println(this._lastError);
  	          e.printStackTrace();
  	            	try {
 						pstmt.close();
 					} catch (SQLException e1) {
 					}
  	          return null;
  	      }
      }
      this._lastAction = "pstmt.executeQuery()";
      Integer  ret = null;
  	try {
  		// The returned ResultSet is not kept here; exeSelPrepRaw gets it back from the statement
  		// with getResultSet.
  		pstmt.executeQuery();
  		return pstmt;
    } catch (SQLException e) {
 	          try {
					pstmt.close();
				} catch (SQLException e1) {
				}
          this._lastError =  this._lastAction+"\n";
          this._lastError += e.getMessage()
          +" ,errCode="+e.getErrorCode()
          +" ,SqlState="+e.getSQLState();
          this._lastError += "\n"+showStatemBindAL(statement,bindvars);
          System.err.println(this._lastError);
          e.printStackTrace();
      	return null;
     }
 	}    

        public ArrayList< ArrayList<String> > exeSel( String statement, int colNum )  {
		// Runs a plain statement without binding and returns, for each row, the values of columns
		// 1 to colNum as strings; any failure prints a message, closes what was opened and returns
		// null.
		ArrayList< ArrayList<String> > rows = new ArrayList< ArrayList<String> >();
		Object o = null; 
		java.sql.Statement st = null; 
		ResultSet rset = null; 
		try {
			this._lastAction = "_dbConnection.get_connDb().createStatement()";
			if (! setcheckDbConnection("exeSel") ) { return null; } //ster error
			st = this._dbConnection.get_connDb().createStatement();
		} catch (SQLException e) {
	         this._lastError = this._lastAction+"failed\n";
	         this._lastError += e.getMessage()
	         +" ,errCode="+e.getErrorCode()
	         +" ,SqlState="+e.getSQLState();
	         this._lastError += "\n"+statement;
	         System.err.println(this._lastError);
	         e.printStackTrace();
	         return null;
		}
		try {
			// A failed query closes the statement before returning null.
			rset = st.executeQuery(statement);
		} catch (SQLException e) {
	        System.err.println("executeQuery() failed: \n"+statement);
	        e.printStackTrace();
	        try { st.close(); } catch (SQLException e1) { }
	        return null;
		}
 		int rowNum = 0;
 		String lastAction = null;
		try {
		  while (rset.next()) {
			rowNum ++;
			ArrayList<String> cols = new  ArrayList<String>();
			rows.add(cols);
			// Reads columns 1 to colNum as strings. For example, colNum 3 gives three values per
			// row.
			for (Integer col=1 ; col<=colNum ; col++) {
			  lastAction = "cols.add("+col+")" ;
			  cols.add(rset.getString(col));
			}
		  }
		} catch (SQLException e) {
			System.err.println(lastAction+" failed (row="+rowNum);
            e.printStackTrace();
            try { rset.close(); } catch (SQLException e1) { }
            try { st.close(); } catch (SQLException e1) { }
            return null;
 		} catch (Exception e) {
            e.printStackTrace();
            try { rset.close(); } catch (SQLException e1) { }
            try { st.close(); } catch (SQLException e1) { }
            return null;
 		}
		try {
			lastAction = "(fetch) rset.next()";
			// Close failures are only printed; the rows already read are still returned.
			rset.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
 	  	return rows;
	}
        public  void    ausRowsOld(ArrayList< ArrayList<String> > rows  )  {
        	// Prints each row with its 0-based index and the values separated by " -- "; a null
        	// list only prints a warning.
        	System.out.println("");
          if ( rows == null ) {
            System.out.println("Warnung: ausRows mit null gerufen!!");
            return;
          }
            for (int count=0; count < rows.size(); count++) {
           	System.out.print("row "+count+": ");
            ArrayList<String> cols = rows.get(count);
            for (int count2=0; count2 < cols.size(); count2++) {
           	 System.out.print(cols.get(count2)+" -- ");
           }
           System.out.println("");
        }
    }
   /**
    * Every element must be non-null, since toString is called on it; each value is printed as "
    * ,index:value".
    */
   public  void    ausRowsAlAl(ArrayList< ArrayList<Object> >  rows  )  {
        	System.out.println("");
            if ( rows == null ) {
              System.out.println("Warnung: ausRows mit null gerufen!!");
              return;
            }
            for (int count=0; count < rows.size(); count++) {
           	 System.out.print("row "+count+": ");
            ArrayList<Object> cols = rows.get(count);
            for (int count2=0; count2 < cols.size(); count2++) {
           	 System.out.print(" ,"+count2+":"+cols.get(count2).toString());
            }
            System.out.println("");
          }
        }
public  void    ausArrayListS(ArrayList< String >  list  )  {
   	// The list must be non-null; each element is printed on its own line with its 0-based index.
   	System.out.println("");
    for (int count=0; count < list.size(); count++) {
   	System.out.println(count+":"+list.get(count));
    }
}
 public  static   String ausSHashMapSO( HashMap<String,Object> hm )  {
            // Builds one line per entry as "name: value", each preceded by a newline, in HashMap
            // order; null values appear as NULL, e.g. {A=1} gives "\nA: 1".
            String ergeb = "";
  						
           for (String colName : hm.keySet() ) {
      		 Object cval = hm.get(colName);
      		 String cvalue;
      		 if ( cval != null ) {
      			 cvalue = cval.toString();
      		 } else {
      			 cvalue = "NULL";
      		 }
 	        ergeb += "\n"+colName+": "+cvalue;
 	       }
         return ergeb;
}
 private String  showStatemBindAL(String statement, ArrayList<Object> bindv)  {
// Frames the statement with dashed lines and lists bind values numbered from 0, not from the
// 1-based JDBC index; null values print as "null".
String ergeb=
"--------------------------------------------------------------\n"+statement;
Integer anz = 0;
if ( bindv != null ) {
  anz = bindv.size();
}
if ( anz != 0 )  {
  ergeb += "\nBindevariablen:";
  for (Integer cc=0;cc<anz;cc++) {
   String ergval=null;
   Object elem = bindv.get(cc);
   ergval=elem != null?elem.toString():"null";
   ergeb += "\n"+cc+": "+ergval;
   }
}
else {
   ergeb += "\nkeine Bindevariablen";
}
ergeb += "\n---------------------------------------------------------------------\n";
return ergeb;
}
 private String  showStatemBindHm(String statement, HashMap<String,Object> bindvars)  {
 	String ergeb=
    "--------------------------------------------------------------\n"+statement;
     // An empty or null map prints "keine Platzhalter" instead of a list.
     if ( bindvars != null  && bindvars.size() != 0)  {
       ergeb += "\nPlatzhalter:";
       ergeb += ausSHashMapSO(bindvars);
     }
     else {
        ergeb += "\nkeine Platzhalter";
     }
    ergeb += "\n---------------------------------------------------------------------\n";
    
     return ergeb;
}

     public ArrayList<HashMap<String,Object>> exeSelPrep( String statement)  {
         // Null bind map and row limit fall back to _userBindVars and _userFetchMaxRows.
         return exeSelPrep(statement, (HashMap<String,Object>) null, null);    	 
     }
    public ArrayList<HashMap<String,Object>> exeSelPrep( String statement, Boolean keepOpen)  {
        // keepOpen must be non-null; whatever is passed, _keepCursorOpen is false after the call.
        if (keepOpen) {
    	  _keepCursorOpen = true;
    	}
    	ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String,Object>>();
    	rows  = exeSelPrep( statement, (HashMap<String,Object>) null, null);
    	_keepCursorOpen = false;
    	return rows;    	 
    }
/**select statement
* @param statement
* @param bindvars
* @param maxRows
* @return gelesene Zeilen, null bei Fehler
*/
    public ArrayList<HashMap<String,Object>> exeSelPrep(
                                               String statement, HashMap<String,Object> bindvars
                                        		 , Long maxRows)  {
      // Returns the fetched rows, or null when preparing, binding or fetching failed.
      ArrayList<HashMap<String,Object>> rows 
          = new ArrayList<HashMap<String,Object>>();
      if (!exeSelPrepRaw ( statement, bindvars, rows, maxRows )) {
    	  rows = null;
      }
      return rows;
    }
private  Boolean exeSelPrepRaw( String statement, HashMap<String,Object> bindvars
                                         		 , ArrayList<HashMap<String,Object>> rows , Long maxRows)  {

      // Null arguments fall back to the stored user values; a non-null maxRows is stored, so a
      // call with 50 followed by a call with null still reads at most 50 rows.
      if ( statement == null) { statement = this._userStatem; } // fuer Parameterlos
      if ( bindvars == null) { bindvars = this._userBindVars; }
      if ( maxRows == null) { maxRows = this._userFetchMaxRows; }
            else {    this._userFetchMaxRows = maxRows; }

      if ( this._debShowSql)  {
    	System.out.println(
        "Befehl (vor Ersetzungen): \n"
         +showStatemBindHm(statement,bindvars)  );
      }
     ArrayList<Object> bindvars2;
     bindvars2 = new ArrayList<Object>();
     try {
         statement =  replPlaceholder( statement, bindvars, bindvars2);
     } catch (Exception e) {
        	System.err.println("replPlaceholder failed.");
   		return false;
     } finally {
      // changed stmt und bindvars vals in arraylist
     }
     // Passing the ArrayList selects the overload that opens and fetches the prepared statement.
     return exeSelPrepRaw( statement,  bindvars2,  rows, maxRows);
    }
/**select statement, statm==ist fertig vorbereitet
* 
* @param statement
* @param bindvars
* @param rows
* @return false bei Fehler
*/
private  Boolean exeSelPrepRaw(String statement, ArrayList<Object> bindvars
                                            ,ArrayList<HashMap<String,Object>> rows, Long maxRows)  {
	   // Only one select is open per instance, so a still-open one is closed before the next
	   // starts.
	   if ( _currSelActive ) {
		   closeSelPrep(_currSel_pstmt);
	   }
	   _currSel_pstmt = openSelPrep(statement, bindvars);
	   if ( _currSel_pstmt == null ) {
		   return false;
	   }
	   _currSelActive = true;
      _currSel_rset = null;		// sicher	
      try {
		// A failure here is only printed and leaves _currSel_rset null.
		_currSel_rset = _currSel_pstmt.getResultSet();
	      } catch (SQLException e) {
		e.printStackTrace();
	      }
	  	// The type map is read once per select and reused by later fetchResultSet calls on the
	  	// same cursor.
	  	_currSel_colTypes = readResultTypes(_currSel_rset);
      _currSel_colTypes.size();
	  Integer   rowNum = fetchResultSet( _currSel_rset, rows, maxRows , _currSel_colTypes);
	  if ( this._debShowSql)  {
	 	  System.out.println(rowNum+" Zeilen gelesen. (max="+maxRows+")");
	  }		
	  // When _keepCursorOpen is true, the cursor stays open so fetchResultSet(rows, maxRows) can
	  // continue; fetchResultSet has already closed it if all rows were read.
	  if ( ! this._keepCursorOpen ) {
		  closeSelPrep(_currSel_pstmt);
	  }
	  // A null row count means fetching failed; exeSelPrep then discards the partly filled list.
	  if ( rowNum == null ) {
		  return false;
	  }
      return true;
	}    
/**
 * An inner class, so instances need an enclosing ExeDbStat (tt.new NoBindvar); its text is put
 * into the SQL verbatim instead of being bound, and toString marks it with "(NB)" in debug output.
 */
public class NoBindvar implements Serializable {
 private String _value;
 public NoBindvar( String value) {
               _value = value;
         }
 public String get_value( ) {
               return _value;
         }
 public void set_value( String value) {
               _value = value;
         }
  @Override
  public String toString() {
    	   return _value+"(NB)";
  }
}

/**1 statement like "update <<aa>> set xx <<col1>> where yy <<col2>>
*  or									
*                               "update <<kennziffer.col1>> set xx <<konto.col1>> "
*  or 						"qq=<<qq>> and yy=<<yy>>")
*  @param statemeent     statement mit Verweisen
*  @param replHm         name ===> Object mit diesem name
*  @param newBindVars    wird mit den Werten der Bindevariablen in Reihenfolge der ? gefuellt
*  @return statement mit ? statt Platzhaltern
*/
public String replPlaceholder(
		      String statemeent, HashMap<String,Object> replHm, ArrayList<Object> newBindVars) {
	// Runs in two passes: every NoBindvar value replaces all its placeholders as text, then each
	// remaining <<name>> from left to right becomes ? and adds its value. E.g. "x=<<XX>>,
	// y=<<Y1234>>, x=<<XX>>, y=<<Y1234>>" with XX=NoBindvar("111") and Y1234="222" gives "x=111,
	// y=?, x=111, y=?" and the values ["222","222"].
	String originalStatem = statemeent;
  String funcName = "replPlaceholder";
  //--------------------
  if ( newBindVars == null ) {
    this._lastError = funcName+": ";
    this._lastError += "bindVars null.";
    System.err.println(this._lastError);
    throw new IllegalArgumentException(this._lastError);
  }
  // Cleared so the list holds only this statement's values, in ? order.
  newBindVars.clear();
  // With a null map the statement is returned unchanged, placeholders included.
  if ( replHm == null )  {
        return statemeent;
    }
   // 1.Normales subs oben, nur hier beim NoBind   
    for (Map.Entry<String, Object> joker : replHm.entrySet()) {
		String var = joker.getKey();
		Object val = joker.getValue();
        if ( val instanceof NoBindvar ) {
        	String cval = ((NoBindvar) val).get_value();
    		statemeent  = statemeent.replace("<<"+var+">>",cval);
        }
    }
  	
    // 2.Variablen: beim Bindevar der <<xx>>
  while (true) {
            // Uses the first "<<" and the first ">>" in the remaining text, so placeholders must
            // not be nested.
            int start = statemeent.indexOf("<<");
            if ( start == -1 ) { break; }
            int end   = statemeent.indexOf(">>");
            if ( end == -1 ) {
              this._lastError =  funcName+": ";
              this._lastError +=  "<< und >> out of sequence: ";
              this._lastError += "\n orgstatem: "+originalStatem;
              this._lastError += "\n fehlstatem: "+statemeent;
              System.err.println(this._lastError);
              throw new IllegalArgumentException(this._lastError);
            }
            String   joker = statemeent.substring(start+2,end);

            //bei Bindvar nie mehrmals nutzen (setObject): jedes Vorkommen wird ein eigenes ?
        	statemeent = statemeent.replaceFirst("<<"+joker+">>" , "?");

        	// The ? has already been substituted, but a missing name still aborts the whole
        	// replacement with the defined names listed in the message.
        	if ( ! replHm.containsKey(joker) ) {
               this._lastError = funcName+": ";
               this._lastError += "Kein Wert fuer Platzhalter "+joker+".";
               this._lastError += "\n"+originalStatem;
               this._lastError += "\n definierte Platzhalter: \n";
               this._lastError += ausSHashMapSO(replHm)+"\n";
               System.err.println("------------------------------------------------");
               System.err.println(this._lastError);
               System.err.println("------------------------------------------------");
               throw new IllegalArgumentException(this._lastError);
        	}
        	Object value = replHm.get(joker);
        	 if ( value instanceof Date ) {
             	value = new Timestamp(((Date)value).getTime());
              // sonst nur Datum, geht gut f. Oracle, aber nciht fuer Vergleichen
        	 }
        	newBindVars.add(value);
       }
   return statemeent;
}
	public static void main(String[] args) {
		// Builds an instance over a fixed connection and runs replPlaceholder on a statement that
		// uses each placeholder twice; the result is only assigned, not printed.
		IDbConnection conn1 = new DbConnectionORA("jdbc:oracle:thin:USER/PASSWORD@localhost:1522:VLS");
		ExeDbStat tt = new  ExeDbStat( conn1);
		String statement= "update xx set x=<<XX>>, y=<<Y1234>>, x=<<XX>>, y=<<Y1234>>";
		HashMap<String, Object> bindvars = new HashMap<String,Object>();
		Object val1   = tt.new NoBindvar ("111");
		Object val2   = "222";
		bindvars.put("XX",val1);
		bindvars.put("Y1234",val2);
		ArrayList<Object> newBindVars = new ArrayList<Object>();

		statement = tt.replPlaceholder(
				                statement ,bindvars  ,newBindVars );

	}
	private Boolean setcheckDbConnection(String comom) {
		// The argument is used only as the prefix of the error message; a null or disconnected
		// connection yields false.
		if (this._dbConnection == null || this._dbConnection.get_isConnected() == false) {
			_lastError = comom+"(): keine gueltige DbConnection";
			System.err.println(_lastError);
			if (this._showErrors >= 1 ) {
			   System.err.println(this._lastError);
			}
			return false;
		}
		return true;
	}
	public Boolean set_dbConnection(IDbConnection dbConnection) {
		// The connection is stored even when it is null or not connected; the return value reports
		// whether it was usable.
		if ( dbConnection == null || dbConnection.get_isConnected() == false) {
			_lastError = "set_dbConnection(): keine gueltige DbConnection";
			System.err.println(_lastError);
			this._dbConnection = dbConnection;
			return false;
		} else {
			this._dbConnection = dbConnection;
			return true;
		}
	}
	public IDbConnection get_dbConnection() {
		return this._dbConnection;
	}
	public void set_userBindVars(HashMap<String, Object> bindvars) {
		// The map is stored by reference, so later changes by the caller affect parameterless
		// calls.
		this._userBindVars = bindvars;
		
	}
	public void clear_userBindVars() {
		if ( _userBindVars != null ) {
		   this._userBindVars.clear();
		}
	}
	public void set_userBindVar(String colName, Object value) {
		// Creates the map on first use, so values can be set before any map was given.
		if (this._userBindVars == null) {
			this._userBindVars = new HashMap<String,Object>(); 
		}
		_userBindVars.put(colName, value);
	}
public void remove_userBindVar(String colName) {
	if (this._userBindVars == null) { return; }
	_userBindVars.remove(colName);
}
	public void set_userFetchMaxRows(Long maxRows) {
		// null means no row limit.
		this._userFetchMaxRows = maxRows;
	}
	public void set_userStatem(String statement) {
		this._userStatem = statement;
		
	}
	public HashMap<String,Integer> get_userFetchColSqlTypes() {
		// Returns the live map, so changes made by the caller affect fetchResultSet directly.
		return this._userFetchColSqlTypes;
	}
	public void set_userFetchColSqlTypes(HashMap<String,Integer> userFetchColSqlTypes) {
		// Keys must be upper case, because fetchResultSet looks them up with
		// colName.toUpperCase().
		this._userFetchColSqlTypes = userFetchColSqlTypes;
	}
	public Boolean get_userAutoCommit() {
		return this._userAutoCommit;
	}
	public void set_userAutoCommit(Boolean userAutoCommit) {
		this._userAutoCommit = userAutoCommit;
	}
	
	public String get_lastError() {
		return this._lastError;
	}
	public String get_userStatem() {
		return this._userStatem;
	}
	public HashMap<String, Object>  get_userBindVars() {
		return this._userBindVars;
	}
	public Long get_userFetchMaxRows() {
		return this._userFetchMaxRows;
	}
	public void set_userFetchDateFormat(String string) {
		// null turns off the conversion of DATE/TIMESTAMP columns with a String override into
		// formatted text.
		this._userFetchDateFormat = string;
	}
	public void set_userFetchTimestampFormat(String string) {
		this._userFetchTimestampFormat = string;
	}
	private String date2String (Date date,String fmt ) {
		// A null date gives null; a new SimpleDateFormat is built on each call from the given
		// pattern.
		if ( date == null ) { return null; }
		
		SimpleDateFormat df = new SimpleDateFormat (fmt);
		return df.format(date);
	}
	public Boolean get_userFetchColJavaTypeAllString() {
		return this._userFetchColJavaTypeAllString;
	}
	public void set_userFetchColJavaTypeAllString(Boolean userFetchAllJavaTypeString) {
		// When true, every column without its own override is read as String by fetchResultSet.
		this._userFetchColJavaTypeAllString = userFetchAllJavaTypeString;
	}
}
