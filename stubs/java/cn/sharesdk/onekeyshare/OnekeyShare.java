// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (Mob host SDK, not on Maven Central): hands the title, text and url
// to Android's ACTION_SEND chooser. The settings that only concern ShareSDK's own platforms and editor have no effect.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private static final int ACTION_SHARE = 9;
    private final Platform mChooser = new Platform("Chooser");
    private String mTitle;
    private String mText;
    private String mUrl;
    private ShareContentCustomizeCallback mCustomizeCallback;
    private PlatformActionListener mCallback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setSite(String site) {
    }

    public void setSilent(boolean silent) {
    }

    public void setShareFromQQAuthSupport(boolean support) {
    }

    public void setDialogMode() {
    }

    public void setInstallUrl(String installUrl) {
    }

    public void setExecuteUrl(String executeUrl) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCustomizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(mUrl == null || mUrl.length() == 0 ? mText : mText + "\n" + mUrl);
        if (mCustomizeCallback != null) {
            mCustomizeCallback.onShare(mChooser, params);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        send.putExtra(Intent.EXTRA_TEXT, params.getText());
        Intent chooser = Intent.createChooser(send, mTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            if (mCallback != null) {
                mCallback.onError(mChooser, ACTION_SHARE, e);
            }
            return;
        }
        // onComplete fires as soon as the chooser starts, before any app has shared anything.
        // ShareSDK's OnekeyShare reports completion only after the platform's share ends.
        if (mCallback != null) {
            mCallback.onComplete(mChooser, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
