/*
 * Records 8 kHz, 16-bit mono microphone audio into a timestamped .spx file. Each startRecording
 * runs run on a new thread, which picks the file path and posts open, frame and close messages to
 * a RecordHandler on a separate looper. It reads audio until stopRecording clears the volatile
 * recording flag or interrupts the thread. The lock object carries the start signal from
 * startRecording to the waiting run, and the recordThread field tells run whether it is still the
 * current recording.
 */
package cc.velroro.hotapp.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cc.velroro.hotapp.HotappViewIds;

import hk.taldazo.common.util.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordThread implements Runnable {
    /**
     * Only the 8000 entry can pass the filter in createAudioRecord; the other rates are probed and
     * skipped.
     */
    private static final int[] SAMPLE_RATES = {8000, 11025, 22050, 44100};
    private static final short[] AUDIO_FORMATS = new short[]{
            AudioFormat.ENCODING_PCM_8BIT,
            AudioFormat.ENCODING_PCM_16BIT};
    private static final short[] CHANNEL_CONFIGS = new short[]{
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.CHANNEL_IN_STEREO};
    private final Object lock = new Object();
    private final Handler handler;
    private String filePath;
    private String baseDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    private volatile boolean recording;
    private Thread recordThread = null;
    private Context context;

    /**
     * Creates the audio directory up front, on external storage when StorageUtils reports it
     * available and under the app's files directory otherwise, and starts the handler thread that
     * owns the encoder.
     */
    public RecordThread(Context ctx) {
        this.context = ctx;
        if (StorageUtils.isExternalStorageAvailable(context, false)) {
            String sdpath = ctx.getString(
                    HotappViewIds.default_application_sdpath);
            String path = baseDir + "/" + sdpath + "/audio/";
            File audioDir = new File(path);
            if (!audioDir.exists()) {
                audioDir.mkdirs();
            }
        } else {
            String appPath = ctx.getFilesDir() + "/audio/";
            File audioDir = new File(appPath);
            if (!audioDir.exists()) {
                audioDir.mkdirs();
            }
        }

        HandlerThread handlerThread = new HandlerThread("speex_recoder");
        handlerThread.start();
        handler = new RecordHandler(this, handlerThread.getLooper());
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Synchronized on this object, so if startRecording is called while a recording is still
     * running, the new thread blocks here until the earlier run returns.
     */
    @Override
    public synchronized void run() {
        AudioRecord audioRecord = null;
        if (StorageUtils.isExternalStorageAvailable(context, false)) {
            String sdpath = context.getString(
                    HotappViewIds.default_application_sdpath);
            String path = baseDir + "/" + sdpath + "/audio/";
            File audioDir = new File(path);
            if (!audioDir.exists()) {
                audioDir.mkdirs();
            }
            filePath = path + createFileName() + ".spx";
        } else {
            String filename = context.getFilesDir() + "/audio/" + createFileName()
                    + ".spx";
            filePath = filename;
        }
        try {
            // The open message is queued before waiting, so the encoder file is created on the
            // handler thread while this thread waits for the start signal.
            Message msg = handler.obtainMessage(0);
            msg.obj = filePath;
            handler.sendMessage(msg);

            synchronized (lock) {
                // Loops on the flag so a wakeup before startRecording sets it just waits again; an
                // interrupt here becomes an IllegalStateException, caught below, after which the
                // close message is still sent.
                while (!recording) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ex) {
                        throw new IllegalStateException("Wait() interrupted!",
                                ex);
                    }
                }
            }
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // 160 samples at 8000 Hz is a 20 ms frame.
            int samplesPerFrame = 160;
            short[] buf = new short[samplesPerFrame];
            audioRecord = createAudioRecord();
            // With no usable recorder, close is posted here and the return skips the close at the
            // end of the method, so exactly one close goes out.
            if (audioRecord == null) {
                handler.sendEmptyMessage(2);
                return;
            }
            audioRecord.startRecording();
            // Ends when stopRecording clears the flag, when the thread field no longer refers to
            // this thread, or when this thread is interrupted.
            while (recording && recordThread == Thread.currentThread()
                    && !Thread.currentThread().isInterrupted()) {
                int read = audioRecord.read(buf, 0, buf.length);
                if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                    throw new IllegalStateException(
                            "read() returned AudioRecord.ERROR_INVALID_OPERATION");
                } else if (read == AudioRecord.ERROR_BAD_VALUE) {
                    throw new IllegalStateException(
                            "read() returned AudioRecord.ERROR_BAD_VALUE");
                } else if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                    throw new IllegalStateException(
                            "read() returned AudioRecord.ERROR_INVALID_OPERATION");
                }
                if (read > 0) {
                    // Copied into a fresh array of exactly read samples because buf is reused by
                    // the next read while the handler thread encodes asynchronously, and the
                    // encoder takes data.length as the sample count; for example, a read of 120
                    // sends 120 samples.
                    short[] writeData = new short[read];
                    System.arraycopy(buf, 0, writeData, 0, read);
                    msg = handler.obtainMessage(1);
                    msg.obj = writeData;
                    handler.sendMessage(msg);
                }
            }
            audioRecord.stop();
            audioRecord.release();
            // already released, nothing left for the cleanup below
            audioRecord = null;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Cleared only when the field still refers to this thread, so a newer recording
            // started meanwhile keeps its reference.
            if (recordThread == Thread.currentThread()) {
                recordThread = null;
            }
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                    audioRecord.release();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        // Reached after a normal stop or a caught error; tells the handler to close the encoder.
        handler.sendEmptyMessage(2);
    }

    /**
     * Tries each rate, format and channel combination. It skips any combination whose buffer size
     * is ERROR_BAD_VALUE or that is not 8000 Hz, 16-bit, mono, and returns the first record that
     * reaches STATE_INITIALIZED, or null when none does.
     */
    public AudioRecord createAudioRecord() {
        AudioRecord audioRecord = null;
        for (int sampleRate : SAMPLE_RATES) {
            for (short audioFormat : AUDIO_FORMATS) {
                for (short channelConfig : CHANNEL_CONFIGS) {
                    try {
                        int bufferSize = AudioRecord.getMinBufferSize(
                                sampleRate, channelConfig, audioFormat);
                        // Of the 16 rate, format and channel combinations, only one satisfies this
                        // test, so at most one AudioRecord is constructed per call.
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE
                                && sampleRate == 8000
                                && audioFormat == AudioFormat.ENCODING_PCM_16BIT
                                && channelConfig == AudioFormat.CHANNEL_IN_MONO) {
                            audioRecord = new AudioRecord(
                                    MediaRecorder.AudioSource.DEFAULT,
                                    sampleRate, channelConfig, audioFormat,
                                    bufferSize);
                            if (audioRecord
                                    .getState() == AudioRecord.STATE_INITIALIZED) {
                                return audioRecord;
                            }
                            audioRecord.release();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    private String createFileName() {
        // Second resolution, so two recordings started in the same second map to the same path.
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
    }

    /**
     * The new thread is started before the flag is set; run waits on lock until it sees recording
     * true, and the notify wakes it. The field is assigned before start, so the identity check in
     * run matches the new thread.
     */
    public void startRecording() {
        recordThread = new Thread(this);
        recordThread.start();
        recording = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Any one of the three changes ends the read loop in run once the current read returns, after
     * which run stops the recorder and posts close.
     */
    public void stopRecording() {
        if (recordThread != null) {
            try {
                recordThread.interrupt();
                recordThread = null;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        recording = false;
    }
}
