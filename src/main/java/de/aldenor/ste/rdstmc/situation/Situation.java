package de.aldenor.ste.rdstmc.situation;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Eine abstrakte dynamische Situation mit Zugriff auf ihre Parameter. Objekte dieser Klasse beziehen sich auf ein reales dynamisches
 * Objekt einer Situation.
 */
public abstract class Situation
implements ClientReceiverInterface
{
	/** Debugging-Ausgaben */
	private static final Debug _debug = Debug.getLogger();

	/** Die Situation, bzw. das dahinterstehende Systemobjekt der DAVI */
	private SystemObject _davObjekt;

	/** Verbindung zum Datenverteiler */
	private ClientDavInterface _connection;

	/**
	 * @return Die Situation, bzw. das dahinterstehende Systemobjekt der DAVI
	 */
	public SystemObject getDavObjekt()
	{
		return _davObjekt;
	}

	/**
	 * @return Verbindung zum Datenverteiler
	 */
	public ClientDavInterface getConnection()
	{
		return _connection;
	}

	/** Empfangsbeschreibung der Parameter. */
	protected final DataDescription _situationsEigenschaftenBeschreibung;

	/** Angemeldete Listener für die Situationseigenschaften */
	private Collection<SituationEigenschaftenListener> _situationsEigenschaftenListener = new ArrayList<SituationEigenschaftenListener>();

	/** Die aktuellen Parameter dieser Situation. */
	private Data _situationEigenschaften;

	/**
	 * Erzeugt eine neue dynamische Situation und meldet den Empfang ihrer Parameter an.
	 * 
	 * @param connection Verbindungen zum Datenverteiler
	 * @param davObjekt Das Systemobjekt der Situation im Datenverteiler.
	 */
	protected Situation(ClientDavInterface connection, SystemObject davObjekt)
	{
		_connection = connection;
		_davObjekt = davObjekt;

		final AttributeGroup atgEigenschaften = _connection.getDataModel().getAttributeGroup("atg.situationsEigenschaften");
		final Aspect aspSoll = _connection.getDataModel().getAspect("asp.parameterSoll");
		_situationsEigenschaftenBeschreibung = new DataDescription(atgEigenschaften, aspSoll);
		_connection.subscribeReceiver(this, _davObjekt, _situationsEigenschaftenBeschreibung, ReceiveOptions.normal(),
		                              ReceiverRole.receiver());
		_debug.finer(_situationsEigenschaftenBeschreibung + " zum Empfang angemeldet für " + _davObjekt);
	}

	/**
	 * Meldet den Empfang von Parametern ab
	 */
	void dispose()
	{
		// Uses the same DataDescription as the subscription, which is needed to cancel it.
		_connection.unsubscribeReceiver(this, _davObjekt, _situationsEigenschaftenBeschreibung);
		_debug.finer("Empfang abgemeldet von " + _situationsEigenschaftenBeschreibung + " für " + _davObjekt);
	}

	/**
	 * Gibt den Namen der Situation zurück.
	 * 
	 * @return Der Name der Situation.
	 */
	@Override
	public String toString()
	{
		return _davObjekt != null ? _davObjekt.getName() : "";
	}

	/**
	 * Nimmt neue empfangene Daten entgegen und übernimmt die Situationseigenschaften.
	 * 
	 * @param results Empfangene Daten
	 */
	public void update(ResultData results[])
	{
		// Only results with the parameter attribute group and aspect are taken. With several such
		// results in one call, the last one ends up stored.
		for(ResultData result : results)
		{
			final Aspect asp = result.getDataDescription().getAspect();
			final AttributeGroup atg = result.getDataDescription().getAttributeGroup();

			if(atg.equals(_situationsEigenschaftenBeschreibung.getAttributeGroup())
			   && asp.equals(_situationsEigenschaftenBeschreibung.getAspect()))
			{
				_debug.fine("Update Daten (Parameter) " + atg.getPid() + " für " + this);
				uebernehmeDaten(result);
			}
		}
	}

	/**
	 * Nimmt Daten entgegen und speichert sie als aktuelle Parameter.
	 * 
	 * @param result Empfangene Daten
	 */
	protected void uebernehmeDaten(ResultData result)
	{
		// A result without data sets the parameters to null, so getSituationsEigenschaften can
		// return null.
		setSituationEigenschaften(result.hasData() ? result.getData() : null);
	}

	/**
	 * Meldet einen {@link SituationEigenschaftenListener} an.
	 * 
	 * @param listener der Listener
	 */
	public void addSituationsEigenschaftenListener(SituationEigenschaftenListener listener)
	{
		// The list is guarded by its own monitor, which is also held while listeners are notified.
		// Changes from other threads therefore wait until a notification has finished.
		synchronized(_situationsEigenschaftenListener)
		{
			_situationsEigenschaftenListener.add(listener);
		}
	}

	/**
	 * Meldet einen {@link SituationEigenschaftenListener} ab.
	 * 
	 * @param listener der Listener
	 */
	public void removeSituationsEigenschaftenListener(SituationEigenschaftenListener listener)
	{
		synchronized(_situationsEigenschaftenListener)
		{
			_situationsEigenschaftenListener.remove(listener);
		}
	}

	/**
	 * Benachrichtigt die {@link #_situationsEigenschaftenListener}.
	 * 
	 * @param eigenschaften Die Parameter
	 */
	protected void fireSituationsEigenschaftenListener(SituationEigenschaften eigenschaften)
	{
		synchronized(_situationsEigenschaftenListener)
		{
			// A listener must not add or remove listeners from within this callback on the same
			// thread, or the iteration fails with ConcurrentModificationException.
			for(SituationEigenschaftenListener listener : _situationsEigenschaftenListener)
				listener.neueSituationEigenschaften(this, eigenschaften);
		}
	}

	/**
	 * Gibt die neusten Parameter dieser Situation zurück.
	 * 
	 * @return Die neusten Parameter dieser Situation.
	 */
	protected Data getSituationsEigenschaften()
	{
		return _situationEigenschaften;
	}

	/**
	 * Setzt die aktuellen Parameter dieser Situation.
	 * 
	 * @param daten Die neuen Parameter dieser Situation.
	 */
	protected void setSituationEigenschaften(Data daten)
	{
		_situationEigenschaften = daten;
	}
}
