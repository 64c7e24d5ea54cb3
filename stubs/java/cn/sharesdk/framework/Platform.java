// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (Mob host SDK, not on Maven Central): a share target and the content sent to it.
package cn.sharesdk.framework;

public class Platform {

    private final String mName;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public static class ShareParams {

        private String mText;

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        /** A text/plain share carries no image. */
        public void setImageUrl(String imageUrl) {
        }
    }
}
