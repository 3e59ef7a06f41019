package de.aldenor.ste.sdn.dg.testDiffGanglinie;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.ste.bisdb.libdav.IDaVInfoKonsument;

/**
 * Testkonsument: gibt die empfangenen Daten aus; Status 1 nach Daten, -1 ohne Daten, -3 vor dem Empfang.
 */
public class TestDavInfoKonsumenten implements IDaVInfoKonsument {

	private Integer m_datenStatusSync = -3;

	public void neueDavInfo(ResultData resdat) {
		System.out.println(getClass().getSimpleName() + ": " + resdat);
		m_datenStatusSync = resdat.hasData() ? 1 : -1;
	}

	public Integer getDatenStatusSync() {
		return m_datenStatusSync;
	}
}
