package com.calvaza.android.util.zentatecUtil;

import android.text.TextUtils;

import com.calvaza.android.util.Utils;

/**
 * Plays the navigation voice advice: a list of audio file names, one after the other, with a
 * priority. There is no sound engine here, so each advice is only logged.
 */
public class SKToolsAdvicePlayer {

    private static SKToolsAdvicePlayer instance;

    public static synchronized SKToolsAdvicePlayer getInstance() {
        if (instance == null) {
            instance = new SKToolsAdvicePlayer();
        }
        return instance;
    }

    public void playAdvice(final String[] advices, final int priority) {
        if (advices == null || advices.length == 0) {
            return;
        }
        Utils.printMsg("SKToolsAdvicePlayer.playAdvice(" + priority + "): " + TextUtils.join(", ", advices));
    }
}
