package usm.app.hrms;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import usm.app.hrms.activity.CompanyList;

public class StartAccountTest extends AppTest {

    @Test
    public void managerLogsInAndIsAskedForACompany() {
        Intent next = loginAs("EMP001", "manager123");
        assertEquals(CompanyList.class.getName(), next.getComponent().getClassName());
    }
}
