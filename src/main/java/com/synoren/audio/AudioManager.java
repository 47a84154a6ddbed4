/*
 * Process-wide sound player reached through get(). setContext must be called before init, OdeLong
 * or startElevatorMusic, since these load resources through that context. init builds one
 * SoundPool and loads twelve short clips. Each effect method plays one clip, or returns early when
 * the pool is absent or the sound setting is off. Two longer tracks use their own MediaPlayer
 * instances. unload releases everything, after which init can rebuild the pool.
 */
package com.synoren.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.synoren.api.model.systeminfo.Modes;
import com.synoren.app.R;
import com.synoren.util.SettingsManager;

public class AudioManager {

    private static AudioManager instance;
    public Context context;
    /**
     * Up to six pool clips can sound at once.
     */
    private final int MAX_STREAMS = 6;
    private int soundIdEnterClick;
    private int soundIdDropClick;
    private int soundIdNotice;
    private int soundIdVictory;
    private int soundIdSadTrombone;
    private int soundIdChatIncoming;
    private int soundIdPing;
    private int soundIdCoin;
    private int soundIdAchievement;
    private int soundIdApplause;
    private int soundIdBubble;
    private int soundIdSonar;

    public SoundPool soundPool = null;
    private MediaPlayer mediaPlayer;
    private MediaPlayer elevatorMediaPlayer;

    public static AudioManager get() {
        if (instance == null) {
            instance = new AudioManager();
        }

        return instance;
    }

    public void init() {
        // Guarded so that repeated init calls do not reload. The load-complete listener plays each
        // sample once at zero volume as soon as loading finishes, whatever the status value.
        if (soundPool == null) {
            soundPool = new SoundPool(MAX_STREAMS, android.media.AudioManager.STREAM_MUSIC, 0);

            // Loading finished handling
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) ->
                    soundPool.play(sampleId, 0.0f, 0.0f, 1, 0, 1f));

            // load returns the sample id that each effect method later passes to play().
            soundIdEnterClick = soundPool.load(context, R.raw.click0, 1);
            soundIdDropClick = soundPool.load(context, R.raw.click1, 1);
            soundIdNotice = soundPool.load(context, R.raw.notice, 1);
            soundIdVictory = soundPool.load(context, R.raw.victory, 1);
            soundIdSadTrombone = soundPool.load(context, R.raw.sadtrombone, 1);
            soundIdChatIncoming = soundPool.load(context, R.raw.chat_incoming, 1);
            soundIdPing = soundPool.load(context, R.raw.start_echo, 1);
            soundIdCoin = soundPool.load(context, R.raw.coin, 1);
            soundIdAchievement = soundPool.load(context, R.raw.achievement, 1);
            soundIdApplause = soundPool.load(context, R.raw.small_applause, 1);
            soundIdBubble = soundPool.load(context, R.raw.bubble, 1);
            soundIdSonar = soundPool.load(context, R.raw.sonar, 1);
        }
    }

    /**
     * Nulling soundPool makes every pool-based effect return early until init runs again.
     */
    public void unload() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (elevatorMediaPlayer != null) {
            elevatorMediaPlayer.stop();
            elevatorMediaPlayer.release();
            elevatorMediaPlayer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void EnterClick() {
        if (soundPool == null || !SettingsManager.get().getSoundEnabled()) {
            return;
        }
        // Arguments are left and right volume 0.9, priority 1, loop 0 (play once) and rate 1.
        soundPool.play(soundIdEnterClick, 0.9f, 0.9f, 1, 0, 1f);
    }

    public void DropClick(String mode) {
        if (soundPool == null || !SettingsManager.get().getSoundEnabled()) {
            return;
        }
        // Survivor mode swaps the drop click for the bubble clip.
        if (Modes.isSurvivor(mode)) {
            soundPool.play(soundIdBubble, 0.9f, 0.9f, 1, 0, 1f);
        } else {
            soundPool.play(soundIdDropClick, 0.9f, 0.9f, 1, 0, 1f);
        }
    }

    public void Notice() {
        if (soundPool == null || !SettingsManager.get().getSoundEnabled()) {
            return;
        }
        soundPool.play(soundIdNotice, 0.9f, 0.9f, 1, 0, 1f);
    }


    public void Victory() {
        if (soundPool == null || !SettingsManager.get().getSoundEnabled()) {
            return;
        }
        soundPool.play(soundIdVictory, 0.9f, 0.9f, 1, 0, 1f);
    }

    public void SadTrombone() {
        if (soundPool == null || !SettingsManager.get().getSoundEnabled()) {
            return;
        }
        soundPool.play(soundIdSadTrombone, 0.9f, 0.9f, 1, 0, 1f);
    }


    /**
     * Does not depend on the pool. Any earlier ode player is released first, so a second call
     * restarts the track from the beginning.
     */
    public void OdeLong() {
        if (!SettingsManager.get().getSoundEnabled()) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = MediaPlayer.create(context, R.raw.ode_long);
        // Releases through the field rather than mp, and clears it so the next call creates a new
        // player.
        mediaPlayer.setOnCompletionListener(mp -> {
            mediaPlayer.release();
            mediaPlayer = null;
        });
        mediaPlayer.start();
    }

    public void chatIncoming() {
        if (soundPool == null || !SettingsManager.get().getSoundEnabled()) {
            return;
        }

        soundPool.play(soundIdChatIncoming, 0.9f, 0.9f, 1, 0, 1f);
    }

    public void startGameSound(String mode) {
        if (soundPool == null || !SettingsManager.get().getSoundEnabled()) {
            return;
        }
        // Survivor mode uses the sonar clip; other modes use the ping clip.
        if (Modes.isSurvivor(mode)) {
            soundPool.play(soundIdSonar, 0.9f, 0.9f, 1, 0, 1f);
        } else {
            soundPool.play(soundIdPing, 0.9f, 0.9f, 1, 0, 1f);
        }
    }

    public void Coin() {
        if (soundPool == null || !SettingsManager.get().getSoundEnabled()) {
            return;
        }
        // Coin, achievement and applause play at full volume 1.0, while the other clips use 0.9.
        soundPool.play(soundIdCoin, 1f, 1f, 1, 0, 1f);
    }

    public void achievement() {
        if (soundPool == null || !SettingsManager.get().getSoundEnabled()) {
            return;
        }
        soundPool.play(soundIdAchievement, 1f, 1f, 1, 0, 1f);
    }

    public void applause() {
        if (soundPool == null || !SettingsManager.get().getSoundEnabled()) {
            return;
        }
        soundPool.play(soundIdApplause, 1f, 1f, 1, 0, 1f);
    }

    public void startElevatorMusic() {
        if (!SettingsManager.get().getSoundEnabled()) {
            return;
        }
        // Created only when none exists, so repeated calls do not stack. The track loops until
        // stopElevatorMusic or unload.
        if (elevatorMediaPlayer == null) {
            elevatorMediaPlayer = MediaPlayer.create(context, R.raw.elevator_badspeakers);
            elevatorMediaPlayer.setLooping(true);
            elevatorMediaPlayer.start();
        }
    }

    public void stopElevatorMusic() {
        // Stops the player even when sound is disabled; unload() also stops it.
        if (elevatorMediaPlayer != null) {
            elevatorMediaPlayer.stop();
            elevatorMediaPlayer.release();
            elevatorMediaPlayer = null;
        }
    }

    /**
     * Stored as given and used for every resource load.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
