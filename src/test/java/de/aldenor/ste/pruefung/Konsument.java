package de.aldenor.ste.pruefung;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.bisdb.libdav.IDaVInfoKonsument;

import java.util.ArrayList;
import java.util.List;

/** Test helper: a consumer of the receivers that keeps what it receives and waits for the n-th data set. */
public class Konsument implements IDaVInfoKonsument {
	private final List<ResultData> m_daten = new ArrayList<ResultData>();

	public synchronized void neueDavInfo(ResultData resdat) {
		m_daten.add(resdat);
		notifyAll();
	}

	public Integer getDatenStatusSync() {
		return 1;
	}

	public synchronized int warteAuf(int anzahl) throws InterruptedException {
		for (long ende = System.currentTimeMillis() + 5000; m_daten.size() < anzahl && System.currentTimeMillis() < ende; ) {
			wait(100);
		}
		return m_daten.size();
	}
}
