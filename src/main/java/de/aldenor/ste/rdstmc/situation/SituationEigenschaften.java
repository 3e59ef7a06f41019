package de.aldenor.ste.rdstmc.situation;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Parameterinformationen der Situation.
 */
public class SituationEigenschaften
{
	public final long startZeit;

	public final long dauer;

	public final SystemObject[] strassenSegment;

	public final long startOffset;

	public final long endOffset;

	SituationEigenschaften(Data d)
	{
		// Times are stored in milliseconds, while the offsets are taken as raw unscaled values.
		startZeit = d.getItem("StartZeit").asTimeValue().getMillis();
		dauer = d.getItem("Dauer").asTimeValue().getMillis();
		startOffset = d.getItem("StartOffset").asUnscaledValue().longValue();
		endOffset = d.getItem("EndOffset").asUnscaledValue().longValue();
		final Data.Array segmente = d.getItem("StraßenSegment").asArray();
		// A missing segment array yields an empty array, which makes istGueltig return false.
		if(segmente != null)
		{
			strassenSegment = new SystemObject[segmente.getLength()];
			for(int i = 0; i < segmente.getLength(); i++)
			{
				SystemObject segment = segmente.getItem(i).asReferenceValue().getSystemObject();
				strassenSegment[i] = segment;
			}
		}
		else
		{
			strassenSegment = new SystemObject[0];
		}
	}

	/**
	 * Prüft, ob zum übergebenen Zeitpunkt die Parameter einer Situation gültig sind.
	 * 
	 * @param zeitstempel der Zeitpunkt in ms seit 1970.
	 * @return <code>true</code>, wenn noch mindestens ein Segment angehängt ist und der übergebene Zeitpunkt noch nicht abgelaufen
	 *         ist, sonst <code>false</code>
	 */
	public boolean istGueltig(long zeitstempel)
	{
		// A situation without segments is never valid.
		if(strassenSegment.length == 0)
			return false;
		// A duration of 0 means open-ended: valid from startZeit on.
		if(dauer == 0)
			return startZeit <= zeitstempel;
		// There is no lower bound here. For example, startZeit 1000 and dauer 500 is valid for
		// every time stamp up to and including 1500, even those before 1000.
		return startZeit + dauer >= zeitstempel;
	}
}
