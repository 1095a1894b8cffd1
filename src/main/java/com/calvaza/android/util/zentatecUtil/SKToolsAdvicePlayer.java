/*
 * A lazily created singleton holds at most one MediaPlayer at a time. playAdvice resolves the
 * names against the advisor settings from MapUtils and keeps only existing files. It then starts a
 * chain in which each player's completion releases it and plays the next file. playAdvice and each
 * chain step are synchronized on the same instance.
 */
package com.calvaza.android.util.zentatecUtil;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.calvaza.android.util.MapUtils;
import com.calvaza.android.util.Utils;
import com.zentatec.ngx.navigation.SKAdvisorSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Plays the navigation voice advice: a list of audio file names, one after the other, from the
 * advisor's resource folder for its voice. A name with no file is skipped; a new advice stops the
 * one still playing.
 */
public class SKToolsAdvicePlayer {

    private static SKToolsAdvicePlayer instance;

    private MediaPlayer player;

    public static synchronized SKToolsAdvicePlayer getInstance() {
        if (instance == null) {
            instance = new SKToolsAdvicePlayer();
        }
        return instance;
    }

    public synchronized void playAdvice(final String[] advices, final int priority) {
        if (advices == null || advices.length == 0) {
            return;
        }
        Utils.printMsg("SKToolsAdvicePlayer.playAdvice(" + priority + "): " + TextUtils.join(", ", advices));
        // Releasing the current player stops its sound, and a released player reports no
        // completion, so its chain stops there.
        if (player != null) {
            player.release();
        }
        SKAdvisorSettings settings = MapUtils.getNavigationAdvices();
        File folder = new File(settings.resourcePath, settings.advisorVoice);
        List<File> files = new ArrayList<>();
        for (String name : advices) {
            File file = new File(folder, name);
            // Names with no file behind them drop out here, so an advice with no existing file
            // plays nothing.
            if (file.isFile()) {
                files.add(file);
            }
        }
        playNext(files.iterator());
    }

    private synchronized void playNext(final Iterator<File> files) {
        // Cleared first, so that after the last file the field holds no released player.
        player = null;
        if (!files.hasNext()) {
            return;
        }
        final MediaPlayer next = new MediaPlayer();
        player = next;
        try {
            next.setDataSource(files.next().getPath());
            // Releases this player on completion, then continues with the same iterator.
            next.setOnCompletionListener(done -> {
                done.release();
                playNext(files);
            });
            // prepare loads the file synchronously before start. An IOException releases this
            // player and moves on to the next file.
            next.prepare();
            next.start();
        } catch (IOException e) {
            next.release();
            playNext(files);
        }
    }
}
