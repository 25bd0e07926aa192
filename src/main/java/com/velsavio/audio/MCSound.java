/*
 * Plays short sound effects through SoundPool, handing out random ids of its own. Each path maps
 * to a generated id, and that id maps to a SoundPool id once a single-thread executor has loaded
 * the file. A status map marks the id playable when onLoadComplete reports success. A play request
 * for an id that is not loaded yet is stored and replayed from onLoadComplete, keeping only the
 * latest request per id. Per-stream controls act on the last stream id recorded for an effect. The
 * loader task, the full playEffect, stopEffect, unloadEffect, end and onLoadComplete all lock the
 * instance.
 */
package com.velsavio.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MCSound implements SoundPool.OnLoadCompleteListener  {
    private static final String TAG = "MCSound";
    private static final int SOUND_QUALITY = 5;


    public final int SOUND_PRIORITY = 1;

    /**
     * Used to play sound with its original pitch.
     */
    public static final float SOUND_RATE = 1.0f;

    /**
     * Static and read by initData whenever a pool is built. Once the Galaxy S2 workaround lowers
     * it to 1, every later instance in the process also gets a single-stream pool.
     */
    private static int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 10;

    /**
     * Determines the number of times a sound effect is repeated. SOUND_LOOP_TIME means no looping.
     */
    public static final int SOUND_LOOP_TIME = 0;

    /**
     * SoundPool is meant for game sound effects, not background music (for that case
     * use MediaPlayer). Sounds are tracked through fake sound ids mapped to SoundPool ids.
     */
    private SoundPool mSoundPool;
    private Context mContext;
    /**
     * Maps a generated id to the stream id returned by its most recent play. The value is
     * INVALID_STREAM_ID until the first play.
     */
    private HashMap<Integer, Integer> mSoundIdStreamIdMap;

    private static final Random soundIdGenerator = new Random();
    private HashMap<String, Integer> mPathSoundIDMap; // path <-> fake sound id
    private HashMap<Integer, Integer> mFakeSoundIDMap; // fake sound id <-> soundpool id
    private HashMap<Integer, Integer> mFakeSoundStatus; // 0 - sound loaded, -1 - sound not loaded
    /**
     * Holds at most one pending play per generated id. A later request for the same id replaces
     * the earlier one.
     */
    private HashMap<Integer, PlayEffectInfo> mFakeSoundPlayOnLoad;

    /**
     * The same -1 serves as the placeholder SoundPool id and as the "not loaded" status in
     * mFakeSoundStatus.
     */
    private final int FAKE_SOUND_ID = -1;
    private final int INVALID_SOUND_ID = -1;
    private final int INVALID_STREAM_ID = -1;

    /**
     * Used to calculate the right volume of the sound, between 0 and 1.
     */
    public float mRightVolume;

    /**
     * Used to calculate the left volume of the sound, between 0 and 1.
     */
    public float mLeftVolume;

    private Handler playHandler = new Handler();
    /**
     * Having one thread means loads are submitted to SoundPool one at a time, in the order they
     * were requested.
     */
    private ExecutorService loadSoundExecutor = Executors.newSingleThreadExecutor();

    private boolean GS2MODE = false;

    public MCSound(Context context) {

        mContext = context;

        GS2MODE = false;
        // workaround bug on Galaxy S2 (GT-I9100)
        if ((Build.MODEL.compareTo("GT-I9100") == 0) && (Build.VERSION.SDK_INT < 14)) {
            Log.i(TAG, "phone is: " + Build.MODEL + " enabling single stream soundpool");

            // Set before initData, so this instance's pool is built with one stream. On this
            // device playEffect also stops the effect's previous stream before playing it again.
            MAX_SIMULTANEOUS_STREAMS_DEFAULT = 1;
            GS2MODE = true;
        }

        initData();
    }

    // loads a .wav or .ogg in memory
    public int preloadEffect(String path) {

        // Repeated preloads of the same path return the id from the first call. A new path gets
        // its id at once while the file loads in the background, so the caller can play it right
        // away and the play is queued until loading finishes.
        Integer idObj;
        int soundID;

        if ((idObj = mPathSoundIDMap.get(path)) != null) {
            // already loaded, reuse its id
            Log.i(TAG, "preloadEffect: map: " + path);

            soundID = idObj.intValue();
        } else {
            Log.i(TAG, "preloadEffect: load: " + path);

            soundID = createSoundIdFromAsset(path);

            if (soundID != INVALID_SOUND_ID) {
                // Seeds the stream slot with INVALID_STREAM_ID, so pitch, pause, loop and gain
                // calls do nothing until the first real play.
                mSoundIdStreamIdMap.put(soundID, INVALID_STREAM_ID);

                mPathSoundIDMap.put(path, soundID);
            }
        }


        return soundID;
    }


    // Unload sound with the given path
    public synchronized void unloadEffect(String path) {
        // For an unknown path the first remove returns null. HashMap accepts null keys, so the
        // other removes also return null, and the method only logs "sound not found".
        Integer fakeSoundID = mPathSoundIDMap.remove(path);
        Integer soundID = mFakeSoundIDMap.remove(fakeSoundID);
        mFakeSoundStatus.remove(fakeSoundID);
        mFakeSoundPlayOnLoad.remove(fakeSoundID);

        if (fakeSoundID != null) {
            Log.i(TAG, "unloadEffect: " + path);
            mSoundIdStreamIdMap.remove(fakeSoundID);
        }

        if (soundID != null) {
            mSoundPool.unload(soundID);
        } else {
            Log.i(TAG, "unloadEffect - sound not found: " + path);
        }

    }

    /**
     * Play a sound once.
     */
    public void playEffect(int soundID){
        // Defaults: per-call gain 1.0, priority 1, no looping and rate 1.0. The final volume is
        // still scaled by mLeftVolume and mRightVolume.
        playEffect(soundID, 1.0f, 1.0f, SOUND_PRIORITY, SOUND_LOOP_TIME, SOUND_RATE);
    }

    /**
     * Play a sound specifying the loop time.
     */
    public void playEffect(int soundID, int loopTime, float pitch) {
        playEffect(soundID, 1.0f, 1.0f, SOUND_PRIORITY, loopTime, pitch);
    }

    /**
     * Play a sound specifying the loop time and the priority.
     */
    public void playEffect(int soundID, int priority, int loopTime, float pitch) {
        playEffect(soundID, 1.0f, 1.0f, priority, loopTime, pitch);
    }

    /**
     * Play a sound specifying left and right volume.
     */
    public void playEffect(int soundID, float leftVolume, float rightVolume, int loopTime, float pitch) {
        playEffect(soundID, leftVolume, rightVolume, SOUND_PRIORITY, loopTime, pitch);
    }



    /**
     * Plays a sound, or queues it to play once it has finished loading.
     */
    public synchronized void playEffect(int soundID, float leftVolume, float rightVolume, int priority, int loopTime, float pitch) {
        // Clamps the rate to the 0.5–2.0 range. For example, 3.0 becomes 2.0 and 0.1 becomes 0.5.
        if(pitch < 0.5f)
            pitch = 0.5f;

        if(pitch > 2.0f)
            pitch = 2.0f;

        if (GS2MODE) {
            stopEffectBeforePlaying(soundID);
        }

        // An id that was never preloaded, or was already unloaded, has no status. It is treated as
        // not loaded, so the request is queued instead of played.
        Integer soundStatus = mFakeSoundStatus.get(soundID);
        if (soundStatus == null)
            soundStatus = FAKE_SOUND_ID;


        if ((soundStatus.intValue() == 0)) {
            Integer soundPoolID = mFakeSoundIDMap.get(soundID);

            // The effective volume is the master volume times the per-call gain. For example, the
            // default master of 0.5 times a per-call gain of 0.8 gives 0.4.
            int streamID = mSoundPool.play(soundPoolID, mLeftVolume * leftVolume, mRightVolume * rightVolume, priority, loopTime, pitch);
            // Overwrites the earlier stream id, so later control calls reach only the newest
            // stream of this effect.
            mSoundIdStreamIdMap.put(soundID, streamID);
        } else {
            // Register the play command and play the sound later
            PlayEffectInfo playEffectInfo = new PlayEffectInfo(soundID, leftVolume, rightVolume, priority, loopTime, pitch);
            mFakeSoundPlayOnLoad.put(soundID, playEffectInfo);
        }
    }

    /**
     * Called only in GS2MODE. It stops the effect's last stream before the new play, on a pool
     * built with a single stream.
     */
    private void stopEffectBeforePlaying(int soundID) {
        Integer streamID = mSoundIdStreamIdMap.get(soundID);
        if (streamID != null && streamID != INVALID_STREAM_ID) {

            mSoundPool.stop(streamID);
        }
    }

    // set a sound pitch between 0.5 and 2.0
    public void setEffectPitch(int soundID, float pitch) {
        if(pitch < 0.5f)
            pitch = 0.5f;

        if(pitch > 2.0f)
            pitch = 2.0f;

        // Acts only on the last recorded stream. Before the first play, or after unload, it does
        // nothing.
        final Integer streamID = mSoundIdStreamIdMap.get(soundID);
        if (streamID != null && streamID != INVALID_STREAM_ID) {
            mSoundPool.setRate(streamID, pitch);
        }
    }

    public void pauseEffect(int soundID) {
        final Integer streamID = mSoundIdStreamIdMap.get(soundID);
        if (streamID != null && streamID != INVALID_STREAM_ID) {
            mSoundPool.pause(streamID);
        }
    }

    public synchronized void stopEffect(int soundID) {
        final Integer streamID = mSoundIdStreamIdMap.get(soundID);
        if (streamID != null && streamID != INVALID_STREAM_ID) {
            mSoundPool.stop(streamID);
        } else {
            // With no stream recorded, the queued play is dropped instead, so a sound stopped
            // before it finished loading never starts.
            PlayEffectInfo info = mFakeSoundPlayOnLoad.remove(soundID);
            if (info == null) {
                Log.i(TAG,"stopEffect error: "+ soundID);
            }
        }
    }

    /**
     * Sets the effect looping state.
     * @param loop the looping state.
     */
    public void setEffectLooping(int soundID, boolean loop){
        Integer streamID = mSoundIdStreamIdMap.get(soundID);
        if (streamID != null && streamID != INVALID_STREAM_ID) {
            if (loop) {
                // A loop count of -1 makes SoundPool repeat without end. SOUND_LOOP_TIME (0) lets
                // the stream finish after its current pass.
                mSoundPool.setLoop(streamID, -1);
            } else {
                mSoundPool.setLoop(streamID, SOUND_LOOP_TIME);
            }
        }
    }

    public void setEffectGain(int soundID, float gain) {
        Integer streamID = mSoundIdStreamIdMap.get(soundID);
        if (streamID != null && streamID != INVALID_STREAM_ID) {
            // Sets the stream's absolute volume. Unlike playEffect, the gain is not multiplied by
            // the master volume.
            mSoundPool.setVolume(streamID, gain, gain);
        }
    }

    /**
     * Gets the effects volume.
     * @return the effects volume.
     */
    public float getEffectsVolume(){
        // Returns only the left value. setEffectsVolume always writes the same value to both
        // sides.
        return mLeftVolume;
    }

    /**
     * Sets the effects volume.
     * @param volume must be a value between 0.0 and 1.0.
     */
    public void setEffectsVolume(float volume){
        // Only affects later plays, because playEffect reads these fields when it starts a stream.
        // Streams already playing keep their volume.
        mRightVolume = volume;
        mLeftVolume = volume;
    }

    public synchronized void end() {
        // Ids issued before end are no longer known afterwards. Playing one only queues a request
        // that no load will ever complete. initData then builds a fresh pool and resets the master
        // volume to 0.5.
        mSoundPool.release();
        mPathSoundIDMap.clear();
        mSoundIdStreamIdMap.clear();

        mFakeSoundIDMap.clear();
        mFakeSoundStatus.clear();
        mFakeSoundPlayOnLoad.clear();

        initData();
    }

    /**
     * Pause all the sounds.
     */
    public void pauseAllSounds()
    {
        try {
            // If the platform's SoundPool has no autoPause, the resulting NoSuchMethodError is
            // printed and ignored.
            mSoundPool.autoPause();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    /**
     * Resume all the sounds.
     */
    public void resumeAllSounds()
    {
        try {
            mSoundPool.autoResume();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    /**
     * Util method
     */
    private String findAssetPath(String path) {

        // Probes three asset paths in order, opening and closing a descriptor for each: the bare
        // file name, "unpack/" plus the file name, and "unpack/" plus the name with its last three
        // characters replaced by "wav". Example: "/sd/sfx/pop.ogg" tries "pop.ogg", then
        // "unpack/pop.ogg", then "unpack/pop.wav". It returns null when none opens, and also when
        // the path is shorter than three characters, because substring throws and the exception is
        // caught.
        String assetPath = null;
        String filename = null;

        try {
            filename = new File(path).getName();
            mContext.getAssets().openFd(filename).close();
            return filename;
        } catch (Exception notInAssets) {
            try {
                filename = new File(path).getName();
                String unpackPath = "unpack/" + filename;
                mContext.getAssets().openFd(unpackPath).close();
                assetPath = unpackPath;
                return assetPath;
            } catch (Exception notUnpacked) {
                try {
                    String testPath = path.substring(0, path.length() - 3).concat("wav");

                    filename = new File(testPath).getName();
                    String unpackPath = "unpack/" + filename;
                    mContext.getAssets().openFd(unpackPath).close();
                    assetPath = unpackPath;
                    return assetPath;
                } catch (Exception noUnpackedWav) {
                    return null;
                }
            }
        }
    }

    /**
     * Util method
     */
    public synchronized int createSoundIdFromAsset(String path) {

        // assign it to a final variable to help thread safety
        int tempSoundId;
        do {
            // Draws random non-negative ids until one is not already a key of mFakeSoundIDMap, so
            // no two live effects share an id.
            tempSoundId = Math.abs(soundIdGenerator.nextInt());
        } while (mFakeSoundIDMap.containsKey(tempSoundId) == true);
        final int soundId = tempSoundId;

        // Registered before the task is queued, so a play issued right after this method returns
        // finds status -1 and is queued.
        mFakeSoundIDMap.put(soundId, FAKE_SOUND_ID);
        mFakeSoundStatus.put(soundId, FAKE_SOUND_ID);

        loadSoundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // This method holds the same lock while submitting the task, so the task waits
                // until the method returns. The lock also keeps its map write from interleaving
                // with playEffect or onLoadComplete.
                synchronized (MCSound.this) {
                    try {
                        String assetPath = findAssetPath(path);
                        if (assetPath != null) {
                            Log.i(TAG, "createSoundIdFromAsset: asset: " + assetPath);

                            AssetFileDescriptor afd = mContext.getAssets().openFd(assetPath);
                            // The load finishes asynchronously and is reported to onLoadComplete
                            // with this SoundPool id. Because onLoadComplete is synchronized, it
                            // cannot run until this block has stored the mapping, so its reverse
                            // lookup finds the generated id.
                            int realSoundId = mSoundPool.load(afd, 0);
                            afd.close();

                            mFakeSoundIDMap.put(soundId, realSoundId);
                        } else {
                            // When no asset matches, the original path is tried as a regular file
                            // on disk.
                            File file = new File(path);
                            if (file.exists() && !file.isDirectory()) {
                                Log.i(TAG, "createSoundIdFromAsset: file: " + path);
                                int realSoundId = mSoundPool.load(path, 0);
                                mFakeSoundIDMap.put(soundId, realSoundId);
                            } else {
                                // On failure the status stays -1, so plays for this id are queued
                                // and never start.
                                Log.w(TAG, "createSoundIdFromAsset failed: file: " + path);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return soundId;
    }


    @Override
    public synchronized void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        // A non-zero status is ignored, so the effect stays in the not-loaded state.
        if (status == 0) {
            Integer fakeSoundId = null;

            // Finds the generated id by scanning the entries for the matching SoundPool id. The
            // result is null if the effect was unloaded before loading finished, and the method
            // then returns.
            Set<Entry<Integer, Integer>> entries = mFakeSoundIDMap.entrySet();
            Iterator<Entry<Integer, Integer>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Entry<Integer, Integer> entry = iterator.next();

                if (entry.getValue().intValue() == soundId) {
                    fakeSoundId = entry.getKey();
                    break;
                }
            }

            if (fakeSoundId == null)
                return;

            // The id is marked loaded before the queued request is replayed, so the nested
            // playEffect plays it instead of queuing it again. The lock is reentrant on this
            // thread.
            mFakeSoundStatus.put(fakeSoundId, 0);

            PlayEffectInfo info = mFakeSoundPlayOnLoad.remove(fakeSoundId);

            if (info != null) {
                playEffect(info.soundId, info.leftGain, info.rightGain, info.priority, info.loopTime, info.pitch);
            }
        }
    }

    /**
     * Holds the arguments of a deferred play. The pitch stored here is already clamped by
     * playEffect.
     */
    private class PlayEffectInfo {
        public int soundId;
        public float leftGain;
        public float rightGain;
        public int priority;
        public int loopTime;
        public float pitch;

        public PlayEffectInfo(int soundId, float leftGain, float rightGain, int priority, int loopTime, float pitch) {
            this.soundId = soundId;
            this.leftGain = leftGain;
            this.rightGain = rightGain;
            this.priority = priority;
            this.loopTime = loopTime;
            this.pitch = pitch;
        }
    }


    /**
     * Used by both the constructor and end. The pool is sized from
     * MAX_SIMULTANEOUS_STREAMS_DEFAULT at the time of the call and uses STREAM_MUSIC.
     */
    private void initData() {
        mSoundIdStreamIdMap = new HashMap<Integer, Integer>();

        mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);

        // Without this listener, no status would ever change to 0, and every play would stay
        // queued.
        mSoundPool.setOnLoadCompleteListener(this);

        mPathSoundIDMap = new HashMap<String, Integer>();
        mFakeSoundIDMap = new HashMap<Integer, Integer>();
        mFakeSoundStatus = new HashMap<Integer, Integer>();
        mFakeSoundPlayOnLoad = new HashMap<Integer, PlayEffectInfo>();
        mLeftVolume = 0.5f;
        mRightVolume = 0.5f;
    }
}
