/*
 * Holds the crosswind parameters of one cause unit: a wind speed sensor reference, a wind
 * direction sensor reference, the road direction, and integer switch-on and switch-off thresholds.
 * auswerteAttributgruppe fills these from a received result of the attribute group named in
 * m_pidAtg and then fires a property change to registered listeners. erzeugeDatensatz writes the
 * current values into a new record of that same group. The nested Richtung enum converts between
 * the direction texts of that record, the enum constants and angles in degrees.
 */
package de.aldenor.ste.algorithmusrahmen.algorithmen.seitenwind;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ParaSeitenWind
{
	/**
	 * Seven road directions in 45-degree steps. The three static helpers map text to constant,
	 * constant to text and constant to degrees, and each falls back to the north value for
	 * anything it does not recognise.
	 */
	public static enum Richtung 
	{
		NORD,
		NORDOST,
		OST,
		OSTSUED,
		SUED,
		SUEDWEST,
		WEST;
		
		/**
		 * Compares against exactly the texts that getText produces, so a round trip through
		 * getText returns the same constant. Any other text, such as "Nordost", yields NORD. A
		 * null text throws a NullPointerException because equals is called on it.
		 */
		public static Richtung getWithDavText(String text)
		{
		    if (text.equals("Nord"))
		    {
		        return NORD;
		    }
		    else if (text.equals("Nord/Ost"))
		    {
		        return NORDOST;
		    }
		    else if (text.equals("Ost"))
		    {
		        return OST;
		    }
		    else if (text.equals("Ost/Süd"))
		    {
		        return OSTSUED;
		    }
		    else if (text.equals("Süd"))
		    {
		        return SUED;
		    }
		    else if (text.equals("Süd/West"))
		    {
		        return SUEDWEST;
		    }
		    else if (text.equals("West"))
		    {
		        return WEST;
		    }
		    
		    return NORD;
		}
		
		/**
		 * Matches by ordinal position; null gives "Nord", the same as NORD.
		 */
		public static String getText(Richtung richtung)
		{
		    if (richtung != null)
		    {
		    	if (richtung.ordinal() == ParaSeitenWind.Richtung.NORD.ordinal())
		    	{
		    		return "Nord";
		    	}
		    	else if (richtung.ordinal() == ParaSeitenWind.Richtung.NORDOST.ordinal())
		    	{
		    		return "Nord/Ost";
		    	}
		    	else if (richtung.ordinal() == ParaSeitenWind.Richtung.OST.ordinal())
		    	{
		    		return "Ost";
		    	}
		    	else if (richtung.ordinal() == ParaSeitenWind.Richtung.OSTSUED.ordinal())
		    	{
		    		return "Ost/Süd";
		    	}
		    	else if (richtung.ordinal() == ParaSeitenWind.Richtung.SUED.ordinal())
		    	{
		    		return "Süd";
		    	}
		    	else if (richtung.ordinal() == ParaSeitenWind.Richtung.SUEDWEST.ordinal())
		    	{
		    		return "Süd/West";
		    	}
		    	else if (richtung.ordinal() == ParaSeitenWind.Richtung.WEST.ordinal())
		    	{
		    		return "West";
		    	}
		    }
		    
		    return "Nord";
		}

		/**
		 * Returns the angle in 45-degree steps, so OSTSUED gives 135 and WEST gives 270; null
		 * gives 0, the same as NORD. SeitenWindUe subtracts this value from the measured wind
		 * direction.
		 */
		public static int getWert(Richtung richtung)
		{
		    if (richtung != null)
		    {
		    	if (richtung.ordinal() == ParaSeitenWind.Richtung.NORD.ordinal())
		    	{
		    		return 0;
		    	}
		    	else if (richtung.ordinal() == ParaSeitenWind.Richtung.NORDOST.ordinal())
		    	{
		    		return 45;
		    	}
		    	else if (richtung.ordinal() == ParaSeitenWind.Richtung.OST.ordinal())
		    	{
		    		return 90;
		    	}
		    	else if (richtung.ordinal() == ParaSeitenWind.Richtung.OSTSUED.ordinal())
		    	{
		    		return 135;
		    	}
		    	else if (richtung.ordinal() == ParaSeitenWind.Richtung.SUED.ordinal())
		    	{
		    		return 180;
		    	}
		    	else if (richtung.ordinal() == ParaSeitenWind.Richtung.SUEDWEST.ordinal())
		    	{
		    		return 225;
		    	}
		    	else if (richtung.ordinal() == ParaSeitenWind.Richtung.WEST.ordinal())
		    	{
		    		return 270;
		    	}
		    }
		    
		    return 0;
		}
	}

	/**
	 * Attribute group read in auswerteAttributgruppe and written in erzeugeDatensatz; SeitenWindUe
	 * looks up the same pid for its parameter subscription.
	 */
	private String m_pidAtg = "atg.sswSbaUeSeitenwind";

	private SystemObject 	m_sensorWindStaerke;
	private SystemObject 	m_sensorWindRichtung;
	private Richtung 			m_richtungStrasse;
	/**
	 * Threshold above which the calculated crosswind counts as the switch-on criterion; it is -1
	 * when the record has no data or no numeric value.
	 */
	private int		 					m_wsEin;
	/**
	 * Threshold below which the calculated crosswind counts as the switch-off criterion; it is -1
	 * under the same conditions as m_wsEin.
	 */
	private int		 					m_wsAus;
	
	private PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
	/**
	 * Held for all of auswerteAttributgruppe, including the listener notification.
	 */
	private Object m_mutex = new Object();
	
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
    m_pcs.addPropertyChangeListener(listener);
  }
  
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
      m_pcs.removePropertyChangeListener(listener);
  }

  private void benachrichtigeListener()
  {
      // Old and new values are both null, and PropertyChangeSupport suppresses an event only when
      // old and new are equal and non-null, so every call reaches the listeners.
      m_pcs.firePropertyChange("Aktualisierung", null, null);
  }

	void auswerteAttributgruppe(ResultData resultat)
	{
		synchronized(m_mutex)
		{
			// A result without data resets every parameter: both sensors become null, both
			// thresholds -1, and the road direction NORD.
			if (!resultat.hasData())
			{
				m_sensorWindRichtung  	= null;
				m_sensorWindStaerke 		= null;
				m_wsEin 								= -1;
				m_wsAus 								= -1;
				m_richtungStrasse 			= Richtung.NORD;
			}
			else
			{
				Data daten = resultat.getData();
				m_sensorWindStaerke  	= 
						daten.getReferenceValue("SensorWindstärke").getSystemObject();
				
				m_sensorWindRichtung = 
						daten.getReferenceValue("SensorWindrichtung").getSystemObject();
				
				// A direction text that getWithDavText does not know becomes NORD.
				m_richtungStrasse 	 	= 
						Richtung.getWithDavText(daten.getScaledValue("Straßenrichtung").getValueText());

				if (daten.getScaledValue("WSEin").isNumber())
				{
					// The scaled float value is truncated toward zero, so 12.7 becomes 12.
					m_wsEin 						=	(int)daten.getScaledValue("WSEin").floatValue();
				}
				else
				{
					m_wsEin 				= -1;
				}

				if (daten.getScaledValue("WSAus").isNumber())
				{
					m_wsAus 						=	(int)daten.getScaledValue("WSAus").floatValue();
				}
				else
				{
					m_wsAus 				= -1;
				}
			}
			
			// Runs after either branch and still inside the lock, so listeners are only notified
			// once all fields have been updated.
			benachrichtigeListener();
		}
	}
	
	/**
	 * Returns null if the connection cannot create a record for the attribute group. Otherwise the
	 * record carries the current field values, with any -1 thresholds written as they are.
	 */
	public Data erzeugeDatensatz(ClientDavConnection conn)
	{
		DataModel dm = conn.getDataModel();
		AttributeGroup atg = dm.getAttributeGroup(m_pidAtg);

		Data daten = conn.createData(atg);
		if (daten != null)
		{
			daten.getReferenceValue("SensorWindstärke").setSystemObject(m_sensorWindStaerke);
			daten.getReferenceValue("SensorWindrichtung").setSystemObject(m_sensorWindRichtung);
			daten.getScaledValue("Straßenrichtung").setText(Richtung.getText(m_richtungStrasse));
			daten.getScaledValue("WSEin").set(m_wsEin);
			daten.getScaledValue("WSAus").set(m_wsAus);
			return daten;
		}

		return null;
	}
	
	@Override
	public String toString() 
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append(" Sensor WR " + m_sensorWindRichtung +
		"; Sensor WGS " + m_sensorWindStaerke +
		"; Richtung " + m_richtungStrasse +
		"; WSEin " + m_wsEin +
		"; WSAus " + m_wsAus);
		
		return buf.toString();
	}

	public SystemObject getSensorWindStaerke()
	{
		return m_sensorWindStaerke;
	}

	public void setSensorWindStaerke(SystemObject sensorWindStaerke)
	{
		m_sensorWindStaerke = sensorWindStaerke;
	}

	public SystemObject getSensorWindRichtung()
	{
		return m_sensorWindRichtung;
	}

	public void setSensorWindRichtung(SystemObject sensorWindRichtung)
	{
		m_sensorWindRichtung = sensorWindRichtung;
	}

	public Richtung getRichtungStrasse()
	{
		return m_richtungStrasse;
	}

	public void setRichtungStrasse(Richtung richtungStrasse)
	{
		m_richtungStrasse = richtungStrasse;
	}

	public int getWsEin()
	{
		return m_wsEin;
	}

	public void setWsEin(int pWsEin)
	{
		m_wsEin = pWsEin;
	}

	public int getWsAus()
	{
		return m_wsAus;
	}

	public void setWsAus(int pWsAus)
	{
		m_wsAus = pWsAus;
	}
}
