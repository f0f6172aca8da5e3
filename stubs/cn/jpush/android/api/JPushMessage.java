// Stand-in for JPush's alias answer (cn.jpush.android.api.JPushMessage, not served).
package cn.jpush.android.api;

/**
 * Only alias-answer fields exist here; JPush's own JPushMessage also carries tags and related
 * results.
 */
public class JPushMessage {

    private final int errorCode;
    private final int sequence;
    private final String alias;

    public JPushMessage(int errorCode, int sequence, String alias) {
        this.errorCode = errorCode;
        this.sequence = sequence;
        this.alias = alias;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "JPushMessage{alias='" + alias + "', sequence=" + sequence + ", errorCode=" + errorCode + "}";
    }
}
