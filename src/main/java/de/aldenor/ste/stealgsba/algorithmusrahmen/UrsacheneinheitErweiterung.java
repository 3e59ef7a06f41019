/*
 * Extends the cause unit with a second parameter set that describes a single measure. After
 * datenAnmelden subscribes the receiver, each record for atg.sswSbaEinzelMassnahme becomes an
 * EinzelMassnahme with lists of active and inactive alternatives, each a list of display records.
 * After every such record the registered listeners receive the unit and the current measure
 * through updateEinzelMassnahme. The base class's parameter subscription, status monitoring and
 * sending run alongside unchanged.
 */
package de.aldenor.ste.stealgsba.algorithmusrahmen;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.stealgsba.algorithmusrahmen.interfaces.IUrsacheneinheitErweiterung;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class UrsacheneinheitErweiterung extends Ursacheneinheit
{
	/**
	 * Shadows the base class field of the same name, so this class's receiver filters on the
	 * measure group while the base receiver keeps its own.
	 */
	private AttributeGroup m_atgParameter;

	private Aspect m_aspParameter;

	/**
	 * Latest parsed measure; null until the first record with data, and only ever replaced as a
	 * whole.
	 */
	private EinzelMassnahme m_einzelMassnahme;

	/**
	 * Guarded by its own monitor in add, remove and notify; duplicates are allowed and each entry
	 * is notified separately.
	 */
	private List<IUrsacheneinheitErweiterung> m_angemeldeteListener = new LinkedList<IUrsacheneinheitErweiterung>();
	
	/**
	 * Separate from the base class's receiver; created here but subscribed only by datenAnmelden,
	 * so no measure arrives before that call.
	 */
	private ClientReceiverInterface m_receiver;

	public UrsacheneinheitErweiterung(final ClientDavInterface connection, final SystemObject objekt, final Aspect aspektVersand)
	{
		super(connection, objekt, aspektVersand);

		m_atgParameter = m_dataModel.getAttributeGroup("atg.sswSbaEinzelMassnahme");
		m_aspParameter = m_dataModel.getAspect("asp.parameterSoll");

		System.out.println(m_objekt.getPid() + " Aspekt " + m_aspektVersand);

		m_receiver = new ClientReceiverInterface()
		{
			public void update(final ResultData[] data)
			{
				System.out.println("UrsacheneinheitErweiterung.update()");

				for(int i = 0; i < data.length; i++)
				{
					final ResultData resultat = data[i];
					// Listeners are notified for every matching record, even one without data, in
					// which case they get the previous measure.
					if(resultat.getDataDescription().getAttributeGroup().equals(m_atgParameter))
					{	
						System.out.println("--------------> " + m_objekt.getPid() + " " + data[i].getData() );
						parameterEinzelmassnahmeUebernehmen(resultat);
						benachrichtigeListener();
					}
				}
			}
		};
	}
	
	public void datenAnmelden()
	{
		this.empfaengerAnmeldenObjekt(m_receiver, m_objekt, m_atgParameter, m_aspParameter);
	}
	
	/**
	 * Builds the whole measure in a local object and assigns it only at the end, so an exception
	 * while reading leaves the previous measure in place; a null result or missing data keeps it
	 * as well.
	 */
	private void parameterEinzelmassnahmeUebernehmen(final ResultData resultat)
	{
		if(resultat != null)
		{
			final Data data = resultat.getData();
			if(data != null)
			{	
				EinzelMassnahme sessionMassnahme = new EinzelMassnahme();

				Vector<EinzelMassnahmeAlternative> einzelMassnahmenAktivVektor = new Vector<EinzelMassnahmeAlternative>();
				// Each entry of Aktiv becomes one alternative that holds its AnzeigenDatensätze in
				// array order.
				for(int i = 0; i < data.getArray("Aktiv").getLength(); i++)
				{
					EinzelMassnahmeAlternative einzelMassnahmeAlternative = new EinzelMassnahmeAlternative();

					final Vector<AnzeigenDatensatz> anzeigenDatensatzVektor = new Vector<AnzeigenDatensatz>();
					final Data massnahmenAlternative = data.getArray("Aktiv").getItem(i);

					for(int n = 0; n < massnahmenAlternative.getArray("AnzeigenDatensätze").getLength(); n++)
					{
						final AnzeigenDatensatz ad = new AnzeigenDatensatz();
						final Data anzeigenDatensatz = massnahmenAlternative.getArray("AnzeigenDatensätze").getItem(n);

						// The flags are true only for the text Ja; Priorität is read unscaled, and
						// the shift values are read as long and cast to int.
						ad.setNotwendig(anzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("notwendig").getText().equals("Ja") ? true : false);
						ad.setAbsolutNotwendig(anzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("absolutNotwendig").getText().equals("Ja") ? true
								: false);
						ad.setPriorität(anzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("Priorität").intValue());
						ad.setVerschiebbarVorgänger((int)anzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("verschiebbarVorgänger").longValue());
						ad.setVerschiebbarNachfolger((int)anzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("verschiebbarNachfolger").longValue());
						ad.setAnzeige(anzeigenDatensatz.getReferenceValue("Anzeige").getSystemObject());
						// Keeps the Data item returned by getItem for WVZInhalt rather than
						// reading out its values.
						ad.setWvzInhalt(anzeigenDatensatz.getItem("WVZInhalt"));

						anzeigenDatensatzVektor.add(ad);
					}

					einzelMassnahmeAlternative.setEinzelMassnahmeAlternative(anzeigenDatensatzVektor);
					einzelMassnahmenAktivVektor.add(einzelMassnahmeAlternative);
				}

				// Inaktiv is read the same way into a second list.
				Vector<EinzelMassnahmeAlternative> einzelMassnahmenInaktivVektor = new Vector<EinzelMassnahmeAlternative>();
				for(int i = 0; i < data.getArray("Inaktiv").getLength(); i++)
				{
					EinzelMassnahmeAlternative einzelMassnahmeAlternative = new EinzelMassnahmeAlternative();

					final Vector<AnzeigenDatensatz> anzeigenDatensatzVektor = new Vector<AnzeigenDatensatz>();
					final Data massnahmenAlternative = data.getArray("Inaktiv").getItem(i);

					for(int n = 0; n < massnahmenAlternative.getArray("AnzeigenDatensätze").getLength(); n++)
					{
						final AnzeigenDatensatz ad = new AnzeigenDatensatz();
						final Data anzeigenDatensatz = massnahmenAlternative.getArray("AnzeigenDatensätze").getItem(n);

						ad.setNotwendig(anzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("notwendig").getText().equals("Ja") ? true : false);
						ad.setAbsolutNotwendig(anzeigenDatensatz.getItem("AnzeigenDatensatz").getScaledValue("absolutNotwendig").getText().equals("Ja") ? true
								: false);
						ad.setPriorität(anzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("Priorität").intValue());
						ad.setVerschiebbarVorgänger((int)anzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("verschiebbarVorgänger").longValue());
						ad.setVerschiebbarNachfolger((int)anzeigenDatensatz.getItem("AnzeigenDatensatz").getUnscaledValue("verschiebbarNachfolger").longValue());
						ad.setAnzeige(anzeigenDatensatz.getReferenceValue("Anzeige").getSystemObject());
						ad.setWvzInhalt(anzeigenDatensatz.getItem("WVZInhalt"));

						anzeigenDatensatzVektor.add(ad);
					}

					einzelMassnahmeAlternative.setEinzelMassnahmeAlternative(anzeigenDatensatzVektor);
					einzelMassnahmenInaktivVektor.add(einzelMassnahmeAlternative);
				}

				sessionMassnahme.setEinzelMassnahmenAktiv(einzelMassnahmenAktivVektor);
				sessionMassnahme.setEinzelMassnahmenInaktiv(einzelMassnahmenInaktivVektor);
				m_einzelMassnahme = sessionMassnahme;
			}
		}		

	}
	
	/**
	 * Reads the status of the unit passed in, not of this one; null gives false.
	 */
	public boolean gibUrsacheneinheitStatus(final UrsacheneinheitErweiterung erweiterung)
	{
		if(erweiterung != null)
		{
			return erweiterung.getStatus();
		}
		return false;
	}
	
	public void addListener(final IUrsacheneinheitErweiterung listener)
	{
		synchronized(m_angemeldeteListener)
		{
			m_angemeldeteListener.add(listener);
		}
	}

	public void removeListener(final IUrsacheneinheitErweiterung listener)
	{
		synchronized(m_angemeldeteListener)
		{
			// Removes only the first matching entry, so a listener added twice stays registered
			// once.
			m_angemeldeteListener.remove(listener);
		}
	}
	
	private void benachrichtigeListener()
	{
		// Runs on the thread that delivers the parameter record, with the list lock held; a
		// listener must not add or remove listeners inside updateEinzelMassnahme, since changing
		// the LinkedList during this loop can make the iterator throw
		// ConcurrentModificationException.
		synchronized(m_angemeldeteListener)
		{
			for(final IUrsacheneinheitErweiterung ueberwachenderListener : m_angemeldeteListener)
			{
				ueberwachenderListener.updateEinzelMassnahme(this, m_einzelMassnahme);
			}
		}
	}

}
