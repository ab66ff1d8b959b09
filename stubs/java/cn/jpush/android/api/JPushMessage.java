// Stand-in for the JPush client SDK's JPushMessage, written for this project. It holds only the
// members the app calls.
package cn.jpush.android.api;

/**
 * Result of a tag or alias operation, handed to JPushMessageReceiver.
 */
public class JPushMessage {
    private final String mAlias;

    public JPushMessage(String alias) {
        mAlias = alias;
    }

    public String getAlias() {
        return mAlias;
    }
}
