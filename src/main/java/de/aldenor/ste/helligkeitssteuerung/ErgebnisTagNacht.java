package de.aldenor.ste.helligkeitssteuerung;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Pairs a sensor object with its day/night status text.
 */
public class ErgebnisTagNacht
{
	private SystemObject m_sensor;
	/**
	 * The status is "nicht ermittelbar" until set; the sensor starts as null.
	 */
	private String m_status = "nicht ermittelbar";

	/**
	 * @return the sensor
	 */
	public SystemObject getSensor()
	{
		return m_sensor;
	}

	/**
	 * @param sensor
	 *            the sensor to set
	 */
	public void setSensor(final SystemObject sensor)
	{
		m_sensor = sensor;
	}

	/**
	 * @return the status
	 */
	public String getStatus()
	{
		return m_status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(final String status)
	{
		m_status = status;
	}

}
