package de.aldenor.ste.rdstmc.situation;

/**
 * Interface zur Verfolgung von Situationsänderungen, die sich auf die Parameter (Eigenschaften) einer Situation beziehen.
 */
public interface SituationEigenschaftenListener
{

	/**
	 * Aktualisiert die Parameter einer Situation.
	 * 
	 * @param situation Welche Situation
	 * @param eigenschaften Neue Parameter der Situation.
	 */
	public void neueSituationEigenschaften(Situation situation, SituationEigenschaften eigenschaften);
}
