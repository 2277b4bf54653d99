package com.autonavi.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;

import localserver.ApServer;
import localserver.HmpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Usage statistics: actions are counted and the counts are reported to the HMP server, then start over. */
@RunWith(RobolectricTestRunner.class)
public class UserActionTest {

    @Test
    public void countsAreReportedAndCleared() throws Exception {
        HmpServer.start();
        ApServer.start();
        // a running app, which holds the key the servers bound for it
        AppStart.launch();
        UserAction actions = MapStatic.getUserAction();
        actions.clear();
        actions.addItemById(UserAction.ActionId.ACTION101);
        actions.addItemById(UserAction.ActionId.ACTION101);
        actions.addItemById(UserAction.ActionId.ACTION103);
        int before = HmpServer.usageReports().size();

        actions.Report();
        for (int i = 0; i < 40 && !actions.getSendData().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(before + 1, HmpServer.usageReports().size());
        String xml = HmpServer.usageReports().get(before);
        assertTrue(xml, xml.startsWith("<act>") && xml.contains("<101>2</101>") && xml.contains("<103>1</103>"));
        assertEquals("", actions.getSendData());
    }

    @Test
    public void countsAreReportedWhenTheServerAsksToBindAgain() throws Exception {
        HmpServer.start();
        ApServer.start();
        AppStart.launch();
        // the servers no longer know the key the app holds, so the report is answered "bind needed"
        RequestInfo held = LoginManager.instance().getRequestInfo();
        held.setBindKey("0000000000000000", held.getBindType());
        UserAction actions = MapStatic.getUserAction();
        actions.clear();
        actions.addItemById(UserAction.ActionId.ACTION103);
        int before = HmpServer.usageReports().size();

        actions.Report();
        for (int i = 0; i < 40 && !actions.getSendData().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(before + 1, HmpServer.usageReports().size());
        assertTrue(HmpServer.usageReports().get(before).contains("<103>1</103>"));
    }
}
