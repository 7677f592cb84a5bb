package com.jalvovio.kurama;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startLoadsThePageAndLogsIn() throws Exception {
        Host host = new Host();
        H6muonc game = host.launch();
        assertNotNull(game.findViewById(R.id.h22yv_center));
        host.page("{\"cmd\":\"login\"}");
        System.out.println(Host.log);
        host.screen("reg", "alice01", android.util.Base64.encodeToString("secret1".getBytes(), 0));
        System.out.println(Host.log);
        assertTrue(host.messages().toString(), host.messages().get(0).contains("onLoginSuccess"));
    }
}
