package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.seldalia.nativesdk.service.FCMService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends GameTestBase {

    @Test
    public void aMessageIsToastedAndANewTokenKept() throws Exception {
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), FCMService.getFCMToken());
        host.newToasts();
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Gift", "Come back")));
        service.onMessageReceived(new RemoteMessage(null));
        host.settle();
        assertEquals("[Gift\nCome back]", host.newToasts().toString());

        service.onNewToken("t5-token");
        assertEquals("t5-token", FCMService.getFCMToken());
    }
}
