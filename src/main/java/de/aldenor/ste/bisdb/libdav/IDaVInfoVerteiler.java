/*
 * Contract for registering and cancelling a consumer's interest in data keyed by object pid,
 * attribute group pid, aspect pid and simulation variant.
 */
package de.aldenor.ste.bisdb.libdav;

public interface IDaVInfoVerteiler 
{
	public boolean abonniereDaVInfo(String objPid,
						             String atgPid, 
						             String aspPid,
						             Short sv,
						             IDaVInfoKonsument konsument);

	public boolean kuendigeDaVInfo(String objPid,
						            String atgPid, 
						            String aspPid,
						            Short sv,
						            IDaVInfoKonsument konsument);
}
