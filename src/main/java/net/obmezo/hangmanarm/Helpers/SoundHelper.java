/*
 * Loads six game sound clips into one SoundPool and plays them by enum value, through a single
 * lazily created instance. Callers get it with getInstance, which builds the pool and loads every
 * clip. Play then checks the flag set by ChangeSoundState, and an unset flag counts as sound on.
 */
package net.obmezo.hangmanarm.Helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import net.obmezo.hangmanarm.Enums.SoundEnum;
import net.obmezo.hangmanarm.R;

public class SoundHelper {
    public void Init() {
    }

    /**
     * Synchronized so that two threads cannot both see null and build two pools. Only the context
     * from the first call loads clips; later contexts are ignored.
     */
    public static synchronized SoundHelper getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new SoundHelper(context);
        }

        return sInstance;
    }

    @SuppressLint("NewApi")
	private SoundHelper(Context context) {
        // On Lollipop and newer, the builder tags the pool as game sonification and allows five
        // streams at once. Older versions use the legacy constructor with one stream on the music
        // stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            AudioAttributes audioAttrib = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            this._sp = new SoundPool.Builder().setAudioAttributes(audioAttrib).setMaxStreams(5).build();

        } else {
            this._sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        }

        // load returns an ID at once while decoding runs in the background, so a Play right after
        // construction may be silent.
        this._correctSound = this._sp.load(context, R.raw.correct, 1);
        this._wrongSound = this._sp.load(context, R.raw.wrong, 1);
        this._loseSound = this._sp.load(context, R.raw.lose, 1);
        this._winSound = this._sp.load(context, R.raw.win, 1);
        this._beginSound = this._sp.load(context, R.raw.begin, 1);
        this._buttonSound = this._sp.load(context, R.raw.button, 1);
    }

    public void ChangeSoundState(Boolean state) {
        this._canPlaySound = state;
    }

    public void Play(SoundEnum sound) {
        if (_sp == null) {
            return;
        }
        // Null means ChangeSoundState was never called, so sound defaults to on. Only
        // Boolean.FALSE mutes.
        if (this._canPlaySound == null || this._canPlaySound) {
            if (sound == SoundEnum.BUTTON) {
                // The arguments give full left and right volume, priority 0, no loop and normal
                // rate. A value with no branch plays nothing.
                this._sp.play(this._buttonSound, 1, 1, 0, 0, 1);
            }
            if (sound == SoundEnum.WRONG) {
                this._sp.play(this._wrongSound, 1, 1, 0, 0, 1);
            }
            if (sound == SoundEnum.LOSE) {
                this._sp.play(this._loseSound, 1, 1, 0, 0, 1);
            }
            if (sound == SoundEnum.CORRECT) {
                this._sp.play(this._correctSound, 1, 1, 0, 0, 1);
            }
            if (sound == SoundEnum.BEGIN) {
                this._sp.play(this._beginSound, 1, 1, 0, 0, 1);
            }
            if (sound == SoundEnum.WIN) {
                this._sp.play(this._winSound, 1, 1, 0, 0, 1);
            }
        }
    }

    public SoundPool _sp;

    private static SoundHelper sInstance;

    private Boolean _canPlaySound;

    private final int _correctSound;
    private final int _wrongSound;
    private final int _loseSound;
    private final int _winSound;
    private final int _beginSound;
    private final int _buttonSound;
}
