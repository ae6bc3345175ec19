/*
 * Checks that MedicalConceptGateway loads the complete set of AHFS classifications by comparing
 * the size of the returned collection with a fixed count.
 */
package com.lanrodex.hl7toolkit.openvista.automation.harness.stories;

import com.lanrodex.hl7toolkit.openvista.database.OpenVistaDatabaseException;
import com.lanrodex.hl7toolkit.openvista.domain.model.external.fdb.framework.MedicalConceptGateway;

import org.testng.Assert;
import org.testng.annotations.Test;

public class ExecuteAHFSDomain 
{
    @Test
    public void loadAllAHFSClassificationsFromExternalSource() throws OpenVistaDatabaseException
    {
        MedicalConceptGateway gateway = new MedicalConceptGateway();
        
        // We should get 443 from the load
        Assert.assertEquals(443, gateway.getAllAHFSClassifications().size());
    }
}
