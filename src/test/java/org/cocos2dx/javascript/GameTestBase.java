package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the game as the start command does, and reads what the SDK sends back to JavaScript. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    private static final Pattern REPLY = Pattern.compile("ppNativeCallback\\('(.*?)', '(.*)'\\);\\}");
    protected GameHost host;

    @Before
    public void startGame() {
        host = new GameHost().start();
    }

    @After
    public void stopGame() {
        host.stop();
    }

    /** The code of the answer that the last call sent to JavaScript under that ad name. */
    protected int adAnswer(String name) throws Exception {
        assertFalse("no answer for " + name, host.newScripts().isEmpty());
        JSONObject reply = reply(name);
        assertEquals(name, reply.getString("data"));
        return reply.getInt("code");
    }

    /** The newest reply sent to JavaScript under that callback name, or null. */
    protected static JSONObject reply(String callback) throws Exception {
        List<String> scripts = Cocos2dxJavascriptJavaBridge.SCRIPTS;
        for (int i = scripts.size() - 1; i >= 0; i--) {
            Matcher matcher = REPLY.matcher(scripts.get(i));
            if (matcher.find() && matcher.group(1).equals(callback)) {
                return new JSONObject(matcher.group(2).replace("\\'", "'").replace("\\\\", "\\"));
            }
        }
        return null;
    }
}
