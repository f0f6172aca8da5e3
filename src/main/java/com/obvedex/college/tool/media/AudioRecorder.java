/*
 * Records from the microphone on a background thread while a main-thread Runnable counts seconds
 * for the listener. start opens an AudioRecord and a new file, writes a blank header and streams
 * PCM bytes until the flag drops. stop halts the ticker, takes the elapsed time, clears the flag
 * and joins the thread, which rewrites the header with the real size. start does nothing while
 * recording, and stop does nothing unless recording.
 */
package com.obvedex.college.tool.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obvedex.college.core.AppConstants;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音为 WAV 文件（16kHz、单声道、16 位 PCM），存到 AppConstants.StoragePaths.tempDir。
 * 状态：0 未录音，1 录音中，2 已录完。录音中每秒在主线程回调一次 onProgress(已录秒数)。
 */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 16000;
    /**
     * Two bytes per 16-bit mono sample: 16000 × 2 = 32000 bytes per second.
     */
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    public interface RecorderListener {
        void onProgress(int second);
    }

    private final RecorderListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = 0;
    private String filePath;
    private long startedAt;
    private long durationMs;
    private int second;
    /**
     * volatile because the main thread writes it in stop and the recording thread reads it in its
     * loop; without it, the loop might not see the change.
     */
    private volatile boolean recording;
    private Thread thread;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // second is bumped before the callback, so the first call, one second after start,
            // reports 1.
            second++;
            handler.postDelayed(this, 1000);
            listener.onProgress(second);
        }
    };

    public AudioRecorder(RecorderListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFilePath() {
        return filePath;
    }

    // 录音时长（秒）
    public int getDuration() {
        // Rounded to the nearest second: 2499 ms gives 2.499 and rounds to 2, while 2500 ms rounds
        // to 3.
        return Math.round(durationMs / 1000f);
    }

    public void start() {
        if (state == 1) return;
        File dir = new File(AppConstants.StoragePaths.tempDir);
        dir.mkdirs();
        final File file = new File(dir, "record_" + System.currentTimeMillis() + ".wav");
        // Takes the larger of the device minimum and a tenth of a second of audio (32000 / 10 =
        // 3200 bytes), so the buffer holds at least 100 ms.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), BYTES_PER_SECOND / 10);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        filePath = file.getAbsolutePath();
        second = 0;
        recording = true;
        state = 1;
        audioRecord.startRecording();
        startedAt = SystemClock.elapsedRealtime();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                long dataBytes = 0;
                try {
                    RandomAccessFile out = new RandomAccessFile(file, "rw");
                    out.setLength(0);
                    // Reserves 44 zero bytes for the header, whose size fields are known only when
                    // recording ends.
                    out.write(new byte[44]);
                    while (recording) {
                        int n = audioRecord.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            dataBytes += n;
                        }
                    }
                    // Goes back to the start and overwrites the placeholder with a header built
                    // from the final byte count.
                    out.seek(0);
                    out.write(wavHeader(dataBytes));
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    audioRecord.stop();
                    audioRecord.release();
                }
            }
        });
        thread.start();
        handler.postDelayed(tick, 1000);
    }

    // 结束录音，等文件写完
    public void stop() {
        if (state != 1) return;
        handler.removeCallbacks(tick);
        // Duration comes from the monotonic clock at the moment stop is called, not from the byte
        // count written.
        durationMs = SystemClock.elapsedRealtime() - startedAt;
        recording = false;
        try {
            // Waits for the thread to write the header and release the recorder, so getFilePath
            // names a finished file once stop returns.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        state = 2;
    }

    private static byte[] wavHeader(long dataBytes) {
        byte[] h = new byte[44];
        putText(h, 0, "RIFF");
        // The RIFF size is the whole file minus its first 8 bytes: 36 header bytes plus the data,
        // so 64000 data bytes give 64036.
        putInt(h, 4, (int) (dataBytes + 36));
        putText(h, 8, "WAVE");
        putText(h, 12, "fmt ");
        putInt(h, 16, 16);            // fmt chunk size
        h[20] = 1;                    // PCM
        h[22] = 1;                    // mono
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, BYTES_PER_SECOND);
        h[32] = 2;                    // block align
        h[34] = 16;                   // bits per sample
        putText(h, 36, "data");
        putInt(h, 40, (int) dataBytes);
        return h;
    }

    private static void putText(byte[] b, int at, String text) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) text.charAt(i);
    }

    private static void putInt(byte[] b, int at, int v) {
        // Writes little-endian, lowest byte first: 16000 (0x3E80) becomes 0x80, 0x3E, 0x00, 0x00.
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }
}
