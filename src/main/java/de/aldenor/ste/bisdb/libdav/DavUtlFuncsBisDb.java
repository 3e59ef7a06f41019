/*
 * Offers a static one-time read of current DaV data for an object, attribute group and aspect
 * given by pid.
 */
package de.aldenor.ste.bisdb.libdav;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;

public class DavUtlFuncsBisDb
{
   /**
    * Waits at most 1000 ms in getData, and any exception there is printed and null is returned.
    * Failures in the model lookups before that call propagate to the caller.
    */
   public static ResultData leseDatenDirektVonDaV(String objPId,
         String atgPId, String asPId, ClientDavInterface davUtl)
   {
      long timeoutInMs = 1000;
      DataDescription datapart;
      AttributeGroup aspektGruppe;
      Aspect attributeGruppe;
      SystemObject obj;
      ResultData rd = null;
      ClientDavInterface davClientInterface;

      davClientInterface = davUtl;
      aspektGruppe = davClientInterface.getDataModel().getAttributeGroup(atgPId);
      attributeGruppe = davClientInterface.getDataModel().getAspect(asPId);
      datapart = new DataDescription(aspektGruppe, attributeGruppe);
      obj = davClientInterface.getDataModel().getObject(objPId);
      try
      {
         rd = davClientInterface.getData(obj, datapart, timeoutInMs);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return rd;
   }

}
