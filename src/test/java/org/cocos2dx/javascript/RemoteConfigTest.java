package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Iterator;
import java.util.Scanner;

public class RemoteConfigTest extends GameTestBase {

    @Test
    public void remoteConfigAnswersTheConsoleParameters() throws Exception {
        JSONObject console = new JSONObject(new Scanner(getClass().getResourceAsStream("/remoteconfig/parameters.json"), "UTF-8")
                .useDelimiter("\\A").next());
        host.call("remoteConfig", "rc");
        JSONObject answer = reply("rc");
        assertEquals(0, answer.getInt("code"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals(console.length(), data.length());
        for (Iterator<String> keys = console.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(console.getString(key), data.getString(key));
        }
    }
}
