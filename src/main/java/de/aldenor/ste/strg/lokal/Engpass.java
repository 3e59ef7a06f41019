package de.aldenor.ste.strg.lokal;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.vza.lib.SituationsEigenschaften;

import java.util.Date;
import java.util.List;

/**
 * Informationen über einen Straßenengpass.
 */
public interface Engpass {

	/**
	 * Ermittelt, ob es zu dem übergebenen Straßensegment einen Engpass gibt.
	 *
	 * @param pid
	 *            Zu testendes Straßensegment
	 * @return true, wenn ein Engpass vorliegt, sonst false.
	 */
	public boolean hasStraßenSegmentEngpass(String pid);

	/**
	 * Ermittelt, ob zu dem übergebenen Straßenteilsegment ein Engpass gibt.
	 *
	 * @param pid
	 *            Zu testendes Straßenteilsegment
	 *
	 * @return true, wenn ein Engpass vorliegt, sonst false.
	 */
	public boolean hasStraßenTeilSegmentEngpass(String pid);

	/**
	 * Gibt an, ob der Engpass initialisiert wurde.
	 *
	 * @return true, wenn der Engpass initialisiert wurde, sonst false.
	 */
	public boolean isInitialisert();

	/**
	 * Erfragt die Situationseigenschaften des übergebenen Objektes.
	 *
	 * @param pid
	 *            Straßensegment oder Straßenteilsegment, dessen Eigenschaften erfragt werden sollen
	 *
	 * @return Situationseigenschaften des Objektes.
	 */
	public SituationsEigenschaften getSituationsEigenschaften(String pid);

	/**
	 * Erfragt die Straßenteilsegmente des übergebenen Objektes.
	 *
	 * @param pid
	 *            Straßensegment, dessen Teilsegmente angefragt werden.
	 *
	 * @return Liste der Straßenteilsegmente des übergebenen Segmentes.
	 */
	public List<SystemObject> getListeStraßenTeilSegmente(String pid);

	/**
	 * Erfragt die Restkapazität des übergebenen Objektes.
	 *
	 * @param pid
	 *            AtgABstellLogik, dessen Restkapazität erfragt wird.
	 *
	 * @return Restkapazität des Objektes.
	 */
	public int getRestkapazität(String pid);

	/**
	 * Erfragt die Verkehrsstärke Stromab des übergebenen Objekts.
	 *
	 * @param pid
	 *            AtgABstellLogik, dessen Verkehrsstärke Stromab erfragt wird.
	 *
	 * @return Verkehrsstärke Stromab des Objektes.
	 */
	public int getVerkehrsStärkeStromab(String pid);

	/**
	 * Prüft, ob das übergebene Objekt zum übergebenen Zeitpunkt gültig ist.
	 *
	 * @param pid
	 *            Pid des zu prüfenden Objektes
	 * @param date
	 *            zu prüfender Zeitpunkt
	 * @return true, wenn gültig, sonst false.
	 */
	public boolean isGültigZeitpunkt(String pid, Date date);

}
