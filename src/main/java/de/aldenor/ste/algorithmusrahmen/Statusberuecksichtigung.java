package de.aldenor.ste.algorithmusrahmen;

/**
 * Dieses Aufzählungsobjekt dient der Angabe einer Parameterberücksichtigung für die Bearbeitungseinheiten.
 * Die Bearbeitungseinheiten berücksichtigen die Maßnahmeninformationen des internen Datenaufbereitungsobjekts eine 
 * Ursacheneinheit entsprechend den eingestellten Paramterwerten.
 *    
 */
public enum Statusberuecksichtigung {
	/**
	 * <code>automatik</code> bedeutet, dass das Maßnahmeninformation bei der Bearbeitung der Ursacheneinheiten
	 * berücksichtigt wird.
	 */	
	automatik, 
	/**
	 * <code>immerWahr</code> bedeutet, dass das Maßnahmeninformation bei der Bearbeitung der Ursacheneinheiten
	 * als immer wahr betrachtet wird.
	 */	
	immerWahr, 
	/**
	 * <code>immerFalsch</code> bedeutet, dass das Maßnahmeninformation bei der Bearbeitung der Ursacheneinheiten
	 * als immer falsch betrachtet wird.
	 */	
	immerFalsch
}
