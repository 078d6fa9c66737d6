/*
 * Keeps the chosen microphone name, saved to a properties file in the game directory, and runs one
 * daemon capture thread that reads 16 kHz mono 16-bit audio from it. Each block read updates a
 * volatile level between 0 and 1 from its RMS. While monitoring is on, the same bytes are also
 * written to a playback line. The string "Default" stands for the system default line, both in the
 * list and when picking the mixer. Opening and closing lines is synchronized on the class, while
 * the capture thread reads the shared level and monitoring flags without locking.
 */
package com.renlano.mesozoic.client;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import net.minecraft.client.Minecraft;

/**
 * Client-only microphone selection and live input metering for the radio GUI.
 */
public final class RadioAudioSettings {
    /**
     * 16000 Hz, 16-bit, mono, signed, little-endian: 32000 bytes per second, so the 3200-byte line
     * buffers used below hold 100 ms.
     */
    private static final AudioFormat RADIO_FORMAT = new AudioFormat(16000.0f, 16, 1, true, false);
    private static String microphone = "Default";
    /**
     * Written by the capture thread and read by the HUD on another thread, which is why it is
     * volatile.
     */
    private static volatile float level = 0.0f;
    private static volatile boolean monitoring = false;
    private static TargetDataLine inputLine;
    private static SourceDataLine monitorLine;
    private static Thread captureThread;

    private RadioAudioSettings() {}

    /**
     * Always starts with "Default", then adds each mixer that reports at least one capture line.
     * Mixers that throw while being queried are skipped.
     */
    public static List<String> microphones() {
        ArrayList<String> result = new ArrayList<>();
        result.add("Default");
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            try {
                Mixer mixer = AudioSystem.getMixer(info);
                if (mixer.getTargetLineInfo().length > 0) {
                    result.add(info.getName());
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public static String microphone() {
        return microphone;
    }

    public static float inputLevel() {
        return level;
    }

    public static boolean isMonitoring() {
        return monitoring;
    }

    /**
     * Null or blank input becomes "Default". The choice is saved and the meter restarted so the
     * capture thread opens the newly chosen mixer.
     */
    public static void setMicrophone(String value) {
        microphone = value == null || value.isBlank() ? "Default" : value;
        save();
        stopMeter();
        startMeter();
    }

    public static void load() {
        try {
            Path path = path();
            // When the file is missing or unreadable, the current value is kept.
            if (!Files.exists(path)) return;
            Properties properties = new Properties();
            try (InputStream in = Files.newInputStream(path)) {
                properties.load(in);
            }
            microphone = properties.getProperty("microphone", "Default");
        } catch (Exception ignored) {
        }
    }

    private static void save() {
        try {
            Path path = path();
            // Creates parent directories first so the first save succeeds, then overwrites the
            // file with the single microphone key. Errors are ignored.
            Files.createDirectories(path.getParent());
            Properties properties = new Properties();
            properties.setProperty("microphone", microphone);
            try (OutputStream out = Files.newOutputStream(path)) {
                properties.store(out, "Mesozoic radio audio");
            }
        } catch (Exception ignored) {
        }
    }

    private static Path path() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("config/mesozoic-radio.properties");
    }

    /**
     * Does nothing when the value is unchanged. Turning it on opens the playback line at once, and
     * turning it off closes it.
     */
    public static synchronized void setMonitoring(boolean value) {
        if (monitoring == value) return;
        monitoring = value;
        if (value) {
            openMonitorLine();
        } else {
            closeMonitorLine();
        }
    }

    public static synchronized void toggleMonitoring() {
        setMonitoring(!monitoring);
    }

    private static synchronized void openMonitorLine() {
        // Returns early when monitoring has been switched off, since the capture thread can call
        // this after another thread has turned it off.
        if (!monitoring) return;
        if (monitorLine != null && monitorLine.isOpen()) return;
        try {
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, RADIO_FORMAT);
            monitorLine = (SourceDataLine) AudioSystem.getLine(info);
            monitorLine.open(RADIO_FORMAT, 3200);
            monitorLine.start();
        } catch (Exception exception) {
            // On failure, monitoring is switched off so the capture thread stops retrying on every
            // read.
            monitoring = false;
            closeMonitorLine();
            System.err.println("[Mesozoic Radio] Could not open microphone monitor: " + exception.getMessage());
        }
    }

    private static synchronized void closeMonitorLine() {
        if (monitorLine == null) return;
        // Each step is guarded separately so that a failing flush or stop still lets the line be
        // closed and the field cleared.
        try {
            monitorLine.flush();
        } catch (Exception ignored) {
        }
        try {
            monitorLine.stop();
        } catch (Exception ignored) {
        }
        try {
            monitorLine.close();
        } catch (Exception ignored) {
        }
        monitorLine = null;
    }

    public static synchronized void startMeter() {
        // Only one capture thread is allowed at a time; calling this while one is registered does
        // nothing.
        if (captureThread != null) return;
        captureThread = new Thread(() -> {
            try {
                DataLine.Info info = new DataLine.Info(TargetDataLine.class, RADIO_FORMAT);
                Mixer mixer = null;
                // Looks for a mixer whose name matches exactly. If none matches, mixer stays null
                // and the default line is used.
                if (!"Default".equals(microphone)) {
                    for (Mixer.Info candidate : AudioSystem.getMixerInfo()) {
                        if (candidate.getName().equals(microphone)) {
                            mixer = AudioSystem.getMixer(candidate);
                            break;
                        }
                    }
                }
                inputLine = mixer == null ? (TargetDataLine) AudioSystem.getLine(info) : (TargetDataLine) mixer.getLine(info);
                inputLine.open(RADIO_FORMAT, 3200);
                inputLine.start();
                // 640 bytes is 320 samples, or 20 ms at this format, so the level updates about 50
                // times a second.
                byte[] buffer = new byte[640];
                // The interrupt flag is only checked between reads.
                while (!Thread.currentThread().isInterrupted()) {
                    int read = inputLine.read(buffer, 0, buffer.length);
                    if (read <= 0) continue;
                    updateInputLevel(buffer, read);
                    if (monitoring) {
                        if (monitorLine == null || !monitorLine.isOpen()) {
                            openMonitorLine();
                        }
                        // Takes a local copy because another thread may set monitorLine to null
                        // between the check and the write.
                        SourceDataLine localMonitor = monitorLine;
                        if (localMonitor != null && localMonitor.isOpen()) {
                            localMonitor.write(buffer, 0, read);
                        }
                    }
                }
            } catch (Exception exception) {
                level = 0.0f;
                System.err.println("[Mesozoic Radio] Microphone capture error: " + exception.getMessage());
            } finally {
                // Cleans up only when captureThread is null or still this thread. This way a
                // thread that exits after a restart does not tear down a newly registered capture
                // thread.
                synchronized (RadioAudioSettings.class) {
                    Thread current = captureThread;
                    if (current == null || current == Thread.currentThread()) {
                        closeInputLine();
                        closeMonitorLine();
                        monitoring = false;
                        level = 0.0f;
                        captureThread = null;
                    }
                }
            }
        }, "Mesozoic-Radio-MicCapture");
        captureThread.setDaemon(true);
        captureThread.start();
    }

    /**
     * Decodes little-endian signed samples, skips a trailing odd byte, and scales RMS linearly so
     * that 7000 or more reads as 1.0. For example, a constant amplitude of 3500 gives 0.5.
     */
    private static void updateInputLevel(byte[] pcm, int bytes) {
        long sumSquares = 0;
        int samples = 0;
        for (int i = 0; i + 1 < bytes; i += 2) {
            short value = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sumSquares += (long) value * value;
            samples++;
        }
        // A one-byte read holds no full sample, so the level drops to zero.
        if (samples <= 0) {
            level = 0.0f;
            return;
        }
        double rms = Math.sqrt((double) sumSquares / samples);
        level = (float) Math.min(1.0, rms / 7000.0);
    }

    /**
     * Clears monitoring and the thread field before the old thread finishes, so startMeter can
     * register a new thread right away.
     */
    public static synchronized void stopMeter() {
        monitoring = false;
        closeMonitorLine();
        Thread thread = captureThread;
        if (thread != null) {
            thread.interrupt();
        }
        // The input line is closed here as well as in the thread's finally block, releasing the
        // device without waiting for the thread.
        closeInputLine();
        captureThread = null;
        level = 0.0f;
    }

    private static synchronized void closeInputLine() {
        if (inputLine == null) return;
        try {
            inputLine.stop();
        } catch (Exception ignored) {
        }
        try {
            inputLine.close();
        } catch (Exception ignored) {
        }
        inputLine = null;
    }
}
