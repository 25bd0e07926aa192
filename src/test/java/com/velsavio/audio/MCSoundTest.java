/*
 * Checks MCSound's effect handling against Robolectric's SoundPool shadow, using empty files in
 * the cache directory as the effects. Loading runs in the background, so the test waits on
 * MCSound's id map before it tells the shadow pool that a path has loaded.
 */
package com.velsavio.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;

import com.velsavio.agar.io.Launch;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MCSoundTest {

    /** Waits for the background load of the effect to reach the SoundPool. */
    @SuppressWarnings("unchecked")
    private static void awaitLoad(MCSound sound, int id) throws Exception {
        // An entry of -1 is taken as not yet loaded into the pool; this polls every 20 ms, up to
        // about two seconds.
        for (int i = 0; i < 100 && ((Map<Integer, Integer>) Launch.field(sound, "mFakeSoundIDMap")).get(id) == -1; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void effectsArePreloadedOncePlayedWhenLoadedStoppedAndUnloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File boom = new File(app.getCacheDir(), "boom.ogg");
        File click = new File(app.getCacheDir(), "click.ogg");
        assertTrue(boom.createNewFile() && click.createNewFile());
        MCSound sound = new MCSound(app);
        ShadowSoundPool pool = shadowOf((SoundPool) Launch.field(sound, "mSoundPool"));

        int boomId = sound.preloadEffect(boom.getPath());
        // Preloading the same path again returns the same id.
        assertEquals(boomId, sound.preloadEffect(boom.getPath()));
        sound.playEffect(boomId);
        int clickId = sound.preloadEffect(click.getPath());
        sound.playEffect(clickId);
        sound.stopEffect(clickId);
        awaitLoad(sound, boomId);
        awaitLoad(sound, clickId);
        // Plays asked for before the pool reports the load are held, not played.
        assertFalse(pool.wasPathPlayed(boom.getPath()));

        pool.notifyPathLoaded(boom.getPath(), true);
        pool.notifyPathLoaded(click.getPath(), true);
        assertEquals(0.5f, pool.getPathPlaybacks(boom.getPath()).get(0).leftVolume, 0.001f);
        // click was stopped before it loaded, so its held play is dropped, while boom plays once
        // loaded at the default volume of 0.5.
        assertFalse(pool.wasPathPlayed(click.getPath()));

        sound.setEffectsVolume(1f);
        sound.playEffect(boomId, 0.8f, 0.4f, 0, 3f);
        ShadowSoundPool.Playback playback = pool.getPathPlaybacks(boom.getPath()).get(1);
        assertEquals(0.4f, playback.rightVolume, 0.001f);
        // With the effects volume at 1, the given volumes pass through unchanged, and the rate of
        // 3 is capped at 2.
        assertEquals(2f, playback.rate, 0.001f);

        sound.unloadEffect(boom.getPath());
        // Unloading forgets the path, so preloading it again gives a new id.
        assertNotEquals(boomId, sound.preloadEffect(boom.getPath()));
    }
}
