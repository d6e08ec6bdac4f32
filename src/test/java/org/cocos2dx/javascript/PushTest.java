package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.google.firebase.messaging.RemoteMessage;
import com.seldalia.nativesdk.service.FCMService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends GameTestBase {

    @Test
    public void aMessageIsToasted() throws Exception {
        host.newToasts();
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Gift", "Come back")));
        service.onMessageReceived(new RemoteMessage(null));
        host.settle();
        assertEquals("[Gift\nCome back]", host.newToasts().toString());
    }
}
