/*
 * Tracks traffic-jam situations and delays the reporting of their end. New jam data go to
 * listeners at once, while the loss of data is passed on only after a delay taken from the RDS
 * parameters. Each Stau puts its latest data into a queue keyed by jam, and run processes it. An
 * end whose delay has not run out is put back into the queue, and the thread pauses one cycle when
 * only such entries remain. The delay is set in the constructor and refreshed through
 * neueParameter, and removed objects are cleaned up on a separate thread.
 */
package de.aldenor.ste.rdstmc.situation;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.ste.rdstmc.allgemein.StoerfallZustand;
import de.aldenor.ste.rdstmc.parameter.RDSParameterDaten;
import de.aldenor.ste.rdstmc.parameter.RDSParameterListener;
import de.aldenor.ste.rdstmc.parameter.RDSParameterVerwaltung;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class VerwaltungStaus  extends AbstraktNetzVewDynObj<Situation>
						      implements Runnable, RDSParameterListener
{
	private static final Debug _debug = Debug.getLogger();

	public static final String MENGEN_TYP = "typ.verkehrsModellNetz";
	public static final String MENGE = "Staus";
	
	private ClientDavInterface _connection;
		public ClientDavInterface getConnection()
		{
			return _connection;
		}

	/**
	 * Multiplied by 1000 before it is compared with differences of the connection time.
	 */
	private long _verzoegerung;
			
	private Collection<SituationEigenschaftenListener> _listener = new ArrayList<SituationEigenschaftenListener>();
	
	/**
	 * Coalescing queue as in the construction-site management: one pending entry per jam, oldest
	 * first, and a null value marks lost jam data.
	 */
	private LinkedHashMap<Stau, Data> _queue = new LinkedHashMap<Stau, Data>();
	private void put(Stau b, Data staudaten){
		synchronized(_queue){
			_queue.remove(b);
			_queue.put(b, staudaten);
			_queue.notify();
		}
	}
		
	private Map.Entry<Stau, Data> take() throws InterruptedException{
		synchronized (_queue) {
			
			while (_queue.isEmpty()) {
				_queue.wait();
			}
			Iterator<Map.Entry<Stau, Data>> iterator = _queue.entrySet()
					.iterator();
			Map.Entry<Stau, Data> entry = iterator.next();
			iterator.remove();
			return entry;
		}
	}

	
	public VerwaltungStaus(ClientDavInterface connection,
					 	   ConfigurationObject netz,
					 	   RDSParameterVerwaltung rdsParameterVerwaltung,
					 	   SituationEigenschaftenListener[] listener)
	{
		_connection = connection;
		rdsParameterVerwaltung.addParameterListener(this);
		// Calling it once directly sets _verzoegerung before the worker thread that reads it is
		// started.
		neueParameter(rdsParameterVerwaltung, rdsParameterVerwaltung.getAktuelleDaten());  //damit _verzoegerung initialisiert wird
		
		if(listener != null)
		{
			for(SituationEigenschaftenListener l: listener)
			{
				_listener.add(l);
			}
		}
		
		Thread t = new Thread(this);
		t.setName("Stau-Glättungs-Thread");
		t.start();
		_debug.config(t + " gestartet");
		
		if(!initialisiereNetz(netz, MENGEN_TYP, MENGE))
			_debug.warning("Das übergebene Netz "+netz.getName()+" enthält KEINE Unternetze vom Typ "+MENGEN_TYP);
	}

	@Override
	protected Situation erzeugeObjekt(SystemObject dynObjekt)
	{
		Stau s = new Stau(getConnection(), dynObjekt);
		for(SituationEigenschaftenListener l: _listener)
			s.addSituationsEigenschaftenListener(l);
		return s;
	}

	@Override
	protected Situation bereinigeObjekt(SystemObject dynObjekt)
	{
		Situation s = super.bereinigeObjekt(dynObjekt);
		new StauBereinigungsThread(s).start();
		return s;
	}
	
	/**
	 * Pause in milliseconds for the wait when only held-back ends are queued.
	 */
	public final int ZYKLUS = 1000;

	public void run()
	{
		// Counts entries requeued since the last pause, so the loop can tell when the queue holds
		// nothing else.
		int counter = 0;
		while(true)
		{
			try
			{
				Map.Entry<Stau, Data> entry = take();
				
				Stau stau = entry.getKey();
				// Locking the jam keeps reading and setting its properties atomic within this
				// loop.
				synchronized (stau) {
					Data staudaten = entry.getValue();

					// A null entry for a jam that has no properties needs no action, because its
					// end has already been reported.
					if ((staudaten == null)
							&& (stau.getSituationsEigenschaften() != null)) {

						// Example: delay 30 and data lost at time 100000, so at 110000 the
						// difference 10000 is below 30000 and the entry is requeued; from 130000
						// on the jam is cleared and listeners get null.
						if((getConnection().getTime() - stau._zeitstempel) >= (_verzoegerung * 1000)){
							stau.setSituationEigenschaften(null);
							stau.fireSituationsEigenschaftenListener(null);
						}
						else{
							put(stau, staudaten);
							counter++;
						}
					} else if (staudaten != null) {
						stau.setSituationEigenschaften(staudaten);
						stau.fireSituationsEigenschaftenListener(new SituationEigenschaften(staudaten));
					}
				}
				synchronized(_queue){
					// Nur noch zurueckgestellte Staus in der Warteschlange: einen Zyklus warten
					if((counter > 0) && (_queue.size() == counter)){
						_queue.wait(ZYKLUS);
						counter = 0;
					}
				}
				
			}
			catch(InterruptedException e)
			{
				_debug.warning("Thread wurde unerwartet unterbrochen", e);
			}
			
		}
	}

	
	class Stau extends Situation
	{
		public Stau(ClientDavInterface connection,
					SystemObject davObjekt)
		{
			super(connection, davObjekt);
		}

		private long _zeitstempel = 0;
		
		@Override
		protected void uebernehmeDaten(ResultData result)
		{
			// The time of the last received result; for a result without data it marks when the
			// delay for reporting the end starts.
			_zeitstempel = getConnection().getTime();
			Data daten = result.hasData()?result.getData(): null;
			
			put(this,daten);
		}		
	}

	class StauBereinigungsThread extends Thread
	{
		private Situation _situation;

		StauBereinigungsThread(Situation situation)
		{
			_situation = situation;
		}

		@Override
		public void run()
		{
			Situation s = _situation;
			
			if(s != null)
			{
				// Each listener first gets null so it drops the jam, then is detached, and only
				// then is the object disposed.
				for(SituationEigenschaftenListener l: _listener)
				{
					l.neueSituationEigenschaften(s, null);
					s.removeSituationsEigenschaftenListener(l);
				}
				s.dispose();
			}
		}
	}
		
	public void neueParameter(RDSParameterVerwaltung rdsParameterVerwaltung, RDSParameterDaten parameter) {
		
		// The delay is the matrix entry for the change from STAU to KEINE_AUSSAGE; it is read
		// without a lock by the worker thread.
		_verzoegerung = parameter.getRDSVerzoegerungsMatrix(StoerfallZustand.STAU, StoerfallZustand.KEINE_AUSSAGE);
	}
}
