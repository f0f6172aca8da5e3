/*
 * Wraps one MediaPlayer at a time. play releases any earlier clip, prepares the new one
 * asynchronously and starts a one-second tick once it is ready. A completed clip, a player error
 * and a failed setup all post the same done task, which stops the clip before notifying. Every
 * listener call runs through one main-thread Handler, so stop() can cancel any that are still
 * queued.
 */
package com.obvedex.college.tool.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 播放一段语音（本地路径或网络地址）。回调都在主线程：每播放一秒 onVoiceProgress(已播放秒数)，
 * 播完或无法播放时 onVoiceComplete。stop() 之后不再回调。
 */
public class VoicePlayer {

    public interface OnVoiceListener {
        void onVoiceComplete();

        void onVoiceProgress(int second);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private OnVoiceListener listener;
    private int second;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The tick is posted again before the listener runs, so a listener that calls stop()
            // also removes that new post.
            second++;
            handler.postDelayed(this, 1000);
            if (listener != null) listener.onVoiceProgress(second);
        }
    };

    private final Runnable done = new Runnable() {
        @Override
        public void run() {
            // Stopping first lets onVoiceComplete start the next clip with play() without the new
            // player then being released here.
            stop();
            if (listener != null) listener.onVoiceComplete();
        }
    };

    public void setOnVoiceListener(OnVoiceListener listener) {
        this.listener = listener;
    }

    public void play(String path) {
        stop();
        second = 0;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                handler.postDelayed(tick, 1000);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.post(done);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.post(done);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener, and done is posted once.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            handler.post(done);
        }
    }

    // 正在准备或播放
    public boolean isPlaying() {
        return player != null;
    }

    public void stop() {
        handler.removeCallbacks(tick);
        handler.removeCallbacks(done);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
