/*
 * A timer task that runs one pass of congestion-object determination: evaluate the indicators,
 * manage the existing dynamic objects, create congestion objects, create dynamic objects and
 * delete dynamic objects, in that order. Exceptions are printed and not rethrown, so the Timer
 * thread keeps running.
 */
package de.aldenor.ste.vza.stauAnalyse;

import java.util.GregorianCalendar;
import java.util.TimerTask;

public class StauobjektBestimmungRun extends TimerTask {

	private StauobjektBestimmung stauobjektBestimmung;

	public StauobjektBestimmungRun(StauobjektBestimmung stauobjektBestimmung) {
		this.stauobjektBestimmung = stauobjektBestimmung;
	}

	@Override
	public void run() {
		
		GregorianCalendar calendar;
		
		try {
			calendar = new GregorianCalendar();
			System.out.println("Start Stauobjektbestimmung " + calendar.getTime().toString());
			
			stauobjektBestimmung.stauindikatorenAuswerten();
			stauobjektBestimmung.dynObjektStauVerwalten();
			stauobjektBestimmung.stauObjekteErzeugen();
			// Its own catch lets dynObjektStauLöschen still run when creation fails; an exception
			// in an earlier step skips every later step.
			try {
				stauobjektBestimmung.dynObjektStauErzeugen();
			} catch (Exception e) {
				e.printStackTrace();
			}
			stauobjektBestimmung.dynObjektStauLöschen();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
