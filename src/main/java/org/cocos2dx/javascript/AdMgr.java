/*
 * Keeps one ad object per kind and decides when a new one is made. Each show method reuses the
 * held object while the requested id equals the last one; otherwise it creates and initialises a
 * fresh object first. Each clear method drops the object, so the next show for that kind builds
 * one again.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.javascript.csjapi.CSJFullActivity;
import org.cocos2dx.javascript.csjapi.CSJInsertActivity;
import org.cocos2dx.javascript.csjapi.CSJVideoActivity;

/**
 * Holds one ad object per kind (激励视频, 全屏视频, 插屏). A reload makes a new object for the
 * last id, and only while that kind's "can reload" flag is set; the flag is cleared by the reload.
 */
public class AdMgr {
    /**
     * Stays null until the first showVideo, and again after clearVideo.
     */
    private CSJVideoActivity mVideo;
    private int mVideoAdId;
    private boolean bCanReloadVideo = false;

    private CSJFullActivity mFull;
    private int mFullAdId;
    private boolean bCanReloadFull = false;

    private CSJInsertActivity mInsert;
    private int mInsertAdId;
    private boolean bCanReloadInsert = false;

    public void showVideo(int adId, int moduleId) {
        // A new object is made only when none is held or the id changed. For example,
        // showVideo(101, 7) followed by showVideo(101, 8) reuses one object, and only the module
        // id passed to show differs.
        if (mVideo == null || mVideoAdId != adId) {
            mVideoAdId = adId;
            mVideo = new CSJVideoActivity();
            mVideo.Init(String.valueOf(adId));
        }
        mVideo.show(moduleId);
    }

    public void reloadVideo() {
        if (!bCanReloadVideo) {
            return;
        }
        // The flag is cleared before the object is rebuilt, so a second reloadVideo without
        // another setCanReloadVideo returns early. The reload uses mVideoAdId, which is still 0 if
        // showVideo never ran.
        bCanReloadVideo = false;
        mVideo = new CSJVideoActivity();
        mVideo.Init(String.valueOf(mVideoAdId));
    }

    public void setCanReloadVideo() {
        bCanReloadVideo = true;
    }

    public void clearVideo() {
        // Only the object is dropped; the id and the reload flag are kept.
        mVideo = null;
    }

    public void showFull(int adId) {
        if (mFull == null || mFullAdId != adId) {
            mFullAdId = adId;
            mFull = new CSJFullActivity();
            mFull.Init(String.valueOf(adId));
        }
        mFull.show();
    }

    /**
     * Follows the same one-shot rule as reloadVideo, for the full-screen kind.
     */
    public void reloadFull() {
        if (!bCanReloadFull) {
            return;
        }
        bCanReloadFull = false;
        mFull = new CSJFullActivity();
        mFull.Init(String.valueOf(mFullAdId));
    }

    public void setCanReloadFull() {
        bCanReloadFull = true;
    }

    public void clearFull() {
        mFull = null;
    }

    public void showInsert(int adId) {
        if (mInsert == null || mInsertAdId != adId) {
            mInsertAdId = adId;
            mInsert = new CSJInsertActivity();
            mInsert.Init(String.valueOf(adId));
        }
        mInsert.show();
    }

    /**
     * Follows the same one-shot rule, for interstitials.
     */
    public void reloadInsert() {
        if (!bCanReloadInsert) {
            return;
        }
        bCanReloadInsert = false;
        mInsert = new CSJInsertActivity();
        mInsert.Init(String.valueOf(mInsertAdId));
    }

    public void setCanReloadInsert() {
        bCanReloadInsert = true;
    }

    public void clearInsert() {
        mInsert = null;
    }
}
