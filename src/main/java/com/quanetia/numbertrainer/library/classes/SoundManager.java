/*
 * Plays number-trainer audio through two channels: a SoundPool of short key sounds loaded once in
 * the singleton's constructor and fired by play, and a MediaPlayer that plays a queue of raw clips
 * one after another. listen and listenTime turn a list of number or time codes into that queue of
 * raw resource IDs, emptying the input list as they go, then call onCompletion themselves to start
 * the first clip. Each finished clip calls onCompletion again, which starts the queue head and
 * removes it, so playList is shared by the builders, stop and the playback chain. Once the queue
 * is empty the player is released.
 */
package com.quanetia.numbertrainer.library.classes;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.utils.Tools;

import java.util.ArrayList;

public class SoundManager implements MediaPlayer.OnCompletionListener {

    final private  String LOG_TAG = "Class SoundManager";

    private SoundPool mSoundPool;
    /**
     * Maps a key passed to play to a SoundPool sound ID; the IDs follow load order in the
     * constructor, so the first loaded clip is 1 and m0, loaded eleventh, is 11.
     */
    private SparseIntArray mSoundPoolMap;
    private Context mContext;
    /**
     * Current voice player; listen and listenTime replace it with a new one each time, and
     * onCompletion releases it when the queue runs out.
     */
    private MediaPlayer mp;

    /**
     * Raw resource IDs still to play, head first; null until the first listen or listenTime call,
     * which is why stop checks for null.
     */
    private ArrayList<Integer> playList;

    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private volatile static SoundManager instance = null;

    private SoundManager(Context context) {
        // Set up sound pool
        mSoundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new SparseIntArray();
        mContext = context;

        // Set up voice player
        mp = new MediaPlayer();
        // Each clip's completion drives the next one through onCompletion.
        mp.setOnCompletionListener(this);

        // Load key sounds
        mSoundPoolMap.append(1, 1);
        mSoundPool.load(context, R.raw.s1, 1);
        mSoundPoolMap.append(2, 2);
        mSoundPool.load(context, R.raw.s2, 1);
        mSoundPoolMap.append(3, 3);
        mSoundPool.load(context, R.raw.s3, 1);
        mSoundPoolMap.append(4, 4);
        mSoundPool.load(context, R.raw.s4, 1);
        mSoundPoolMap.append(5, 5);
        mSoundPool.load(context, R.raw.s5, 1);
        mSoundPoolMap.append(6, 6);
        mSoundPool.load(context, R.raw.s6, 1);
        mSoundPoolMap.append(7, 7);
        mSoundPool.load(context, R.raw.s7, 1);
        mSoundPoolMap.append(8, 8);
        mSoundPool.load(context, R.raw.s8, 1);
        mSoundPoolMap.append(9, 9);
        mSoundPool.load(context, R.raw.s9, 1);
        mSoundPoolMap.append(10, 10);
        mSoundPool.load(context, R.raw.m10, 1);
        // From here keys stop matching sound IDs: key 0 gets 11, and keys such as -13 or 100000000
        // get 13 and 18.
        mSoundPoolMap.append(0, 11);
        mSoundPool.load(context, R.raw.m0, 1);
        mSoundPoolMap.append(-2, 12);
        mSoundPool.load(context, R.raw.l2, 1);
        mSoundPoolMap.append(-13, 13);
        mSoundPool.load(context, R.raw.dian, 1);
        mSoundPoolMap.append(-14, 14);
        mSoundPool.load(context, R.raw.empty, 1);
        mSoundPoolMap.append(100, 15);
        mSoundPool.load(context, R.raw.m100, 1);
        mSoundPoolMap.append(1000, 16);
        mSoundPool.load(context, R.raw.m1000, 1);
        mSoundPoolMap.append(10000, 17);
        mSoundPool.load(context, R.raw.m10000, 1);
        mSoundPoolMap.append(100000000, 18);
        mSoundPool.load(context, R.raw.m100000000, 1);

    }

    /**
     * The outer check skips the lock once the instance exists; the inner one stops two threads
     * that both saw null from building two instances. Only the first caller's context is kept.
     */
    public static SoundManager getInstance(Context context) {
        if (SoundManager.instance == null) {
            synchronized (SoundManager.class) {
                if (SoundManager.instance == null) {
                    SoundManager.instance = new SoundManager(context);
                }
            }
        }
        return  SoundManager.instance;
    }

    public void play(int key) {
        // Plays at full volume on both channels, priority 1, no loop, normal rate.
        mSoundPool.play(mSoundPoolMap.get(key), 1, 1, 1, 0, 1f);
    }

    public void listen (ArrayList<Integer> cnNumber) {
        // Releasing and replacing the player cuts off any clip still playing before the new queue
        // starts.
        mp.release();
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);

        playList = new ArrayList<Integer>();

        // Consumes cnNumber, so the caller's list comes back empty.
        addNumberToPlaylist (cnNumber);

        // Calling the completion handler directly loads and starts the first clip.
        this.onCompletion(mp);
    }

    public void listenTime (ArrayList<Integer> time) {
        mp.release();
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);

        playList = new ArrayList<Integer>();
        ArrayList<Integer> numberHolder = new ArrayList<Integer>();

        int x, xplus1;
        // Each pass removes at least one code, so time is empty when the loop ends.
        while (! time.isEmpty()) {
            x = time.get(0);
            if (time.size() > 1) {
                xplus1 = time.get(1);
                // 2021 or 2022 followed by 2028 becomes one combined clip and both codes go, e.g.
                // [2021, 2028] gives dian_zhong.
                if (xplus1 == 2028) {
                    if (x == 2021 || x == 2022) {
                        if (x == 2021)
                            playList.add(R.raw.dian_zhong);
                        else
                            playList.add(R.raw.fen_zhong);
                        time.remove(0);
                        time.remove(0);
                        continue;
                    }
                }
            }
            // Codes strictly between 2000 and 3000 are single-character clips; anything else
            // starts a run of number codes.
            if (x > 2000 && x < 3000) {
                time.remove(0);
                addCharacterToPlaylist (x);
            }
            else {
                numberHolder.clear();
                // Gathers number codes until one from 2000 to 3000 or the end, e.g. [1, 10, 5,
                // 2021] puts [1, 10, 5] in the holder and leaves 2021.
                do {
                    time.remove(0);
                    numberHolder.add(x);
                    if (time.isEmpty()) break;
                    x = time.get(0);
                    if (x >= 2000 && x <= 3000) break;
                } while (true);
                addNumberToPlaylist (numberHolder);
            }
        }

        this.onCompletion(mp);
    }

    public void stop () {
        // Emptying the queue makes the next completion release the player, so the current clip
        // still plays to its end.
        if (playList != null)
            playList.clear();
    }

    private void addCharacterToPlaylist (int characterCode) {
        // Codes outside 2021 to 2028 add nothing.
        switch (characterCode) {
            case 2021:
                playList.add(R.raw.dian);
                break;
            case 2022:
                playList.add(R.raw.fen);
                break;
            case 2023:
                playList.add(R.raw.ke);
                break;
            case 2024:
                playList.add(R.raw.ban);
                break;
            case 2025:
                playList.add(R.raw.cha);
                break;
            case 2026:
                playList.add(R.raw.guo);
                break;
            case 2027:
                playList.add(R.raw.zheng);
                break;
            case 2028:
                playList.add(R.raw.zhong);
                break;
        }
    }

    private void addNumberToPlaylist (ArrayList<Integer> cnNumber) {

        int xplustwo, xplusthree;
        String filename = "m";
        // Set once -13 is read, handing the rest of the list to the decimals loop.
        boolean stop = false;

        // Tens, hundreds and thousands
        while (cnNumber.size() != 0 && !stop) {
            // Each pass removes one code at the loop bottom; branches that merge several codes
            // into one clip remove the extra ones first.
            xplustwo = 0;
            int x = cnNumber.get(0);
            // Codes with a nonzero last digit, such as 1 to 9, combine with the unit after them
            // into one s clip.
            if (x % 10 > 0) {

                int xplus1 = 1;
                if (cnNumber.size() > 1) {
                    xplus1 = cnNumber.get(1);
                    // Detect 2 digit combos
                    if (xplus1 == 10) {
                        if (cnNumber.size() > 2) {
                            xplusthree = cnNumber.get(2);
                            if (xplusthree % 10 > 0) {
                                xplustwo = xplusthree;
                                // The digit goes here, 十 just below, and the trailing unit at
                                // the end of the loop, so the whole group is gone.
                                cnNumber.remove(0);
                            }
                        }
                        cnNumber.remove(0);
                    }
                    // Detect 3 digit combos for this unit before we work out
                    // its 100's place
                    else if (xplus1 == 100) {
                        cnNumber.remove(0);
                    }
                    // Detect 4 digit combos for this unit before we work out
                    // its 1000's place
                    else if (xplus1 == 1000) {
                        // [2, 1000, 5, 100] gives xplustwo 500 and clip s2500 with all four codes
                        // removed; without that trailing hundreds pair it is s2000 and only 2 and
                        // 1000 go.
                        if (cnNumber.size() > 3) {
                            xplustwo = cnNumber.get(2);
                            if (xplustwo % 10 > 0) {
                                xplusthree = cnNumber.get(3);
                                if (xplusthree == 100) {
                                    xplustwo = xplustwo * 100;
                                    cnNumber.remove(0);
                                    cnNumber.remove(0);
                                } else
                                    xplustwo = 0;
                            } else
                                xplustwo = 0;
                        } else
                            xplustwo = 0;
                        cnNumber.remove(0);
                    }
                    // Deal with 10000's and 100000000's except cases like:
                    // 100,000's and 100,000,000,000,000's etc.
                    else if (x == 1 && (xplus1 == 10000 || xplus1 == 100000000) ) {
                        cnNumber.remove(0);
                    }
                    else
                        xplus1 = 1;
                }
                // With a single code left xplus1 stays 1, so [7] gives s7.
                filename = "s" + (x * xplus1 + xplustwo);
            } else if (x == 10 && cnNumber.size() > 1 && (xplustwo = cnNumber.get(1)) % 10 > 0) {
                cnNumber.remove(0);
                filename = "m" + (xplustwo + 10);
            } else if (x == -2) {
                int xplus1 = 1;
                if (cnNumber.size() > 1) {
                    xplustwo = cnNumber.get(1);
                    if (xplustwo == 100 || xplustwo == 1000 ) {
                        cnNumber.remove(0);
                        xplus1 = xplustwo;
                    }
                }
                filename = "l" + (0 - x) * xplus1;
            } else if (x == -1) {
                filename = "l1";
            } else if (x == -10000) {
                filename = "zhao";
            }
            else if (x == -13) {
                filename = "dian";
                // Remaining codes are read one by one in the decimals loop.
                stop = true;
            }
            else if (x == -15) {
                // -15 plays the same clip but does not end this loop.
                filename = "dian";
            } else {
                // Other codes name their clip directly, e.g. 0 gives m0 and 10000 gives m10000.
                filename = "m" + x;
            }

            cnNumber.remove(0);
            // Tools.getAndroidRaw resolves the clip name to the raw resource ID that is queued.
            playList.add(Tools.getAndroidRaw(mContext, filename));
        }

        // Decimals
        while (! cnNumber.isEmpty()) {
            int x = cnNumber.get(0);
            if (x % 10 > 0) {
                filename = "s" + x;
            }
            else if (x == -1) {
                filename = "l1";
            }
            else if (x == -2) {
                filename = "l2";
            } else if (x == -10000) {
                filename = "zhao";
            } else if (x == -13 || x == -15) {
                filename = "dian";
            } else {
                filename = "m" + x;
            }

            cnNumber.remove(0);
            playList.add(Tools.getAndroidRaw(mContext, filename));
        }
    }

    /**
     * Each call sets up and starts the head of playList on the given player, so every finished
     * clip starts the next. The parameter shadows the field; listen and listenTime pass the
     * current field player.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stays null when the queue is empty, which is how the chain ends.
        AssetFileDescriptor afd = null;
        int seek = 0;

        // Reset returns the player to idle so a new data source can be set.
        mp.reset();
        try {
            if (!playList.isEmpty()) {
                // dian and fen start 35 and 45 ms into the clip rather than at 0.
                if (playList.get(0) == R.raw.dian) {
                    seek = 35;   //milliseconds
                }
                if (playList.get(0) == R.raw.fen) {
                    seek = 45;   //milliseconds
                }
                afd = mContext.getResources().openRawResourceFd(playList.get(0));
            }
            if (afd == null)
                mp.release();
            else {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor can be closed once the player holds the source.
                afd.close();
                // Removing the head now means the next completion picks the following clip.
                if (!playList.isEmpty())
                    playList.remove(0);
                else
                    mp.release();
                mp.prepare();
                mp.seekTo(seek);
                mp.start();
            }
        } catch (Exception ex) {
            // Any failure while loading or starting is logged and the player released, so the rest
            // of the queue is not played.
            Log.d(LOG_TAG, "create failed:", ex);
            mp.release();
        }
    }

}
