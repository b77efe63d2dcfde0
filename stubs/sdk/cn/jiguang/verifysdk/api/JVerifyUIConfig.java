/* Stand-in for the JVerification SDK (not served by any registry): the authorization page's look. */
package cn.jiguang.verifysdk.api;

/**
 * Stores three page settings that nothing reads back; the real SDK draws its authorization page
 * from them.
 */
public class JVerifyUIConfig {
    private final String authBGImgPath;
    private final int numberSize;
    private final boolean privacyState;

    private JVerifyUIConfig(Builder b) {
        authBGImgPath = b.authBGImgPath;
        numberSize = b.numberSize;
        privacyState = b.privacyState;
    }

    public static class Builder {
        private String authBGImgPath;
        private int numberSize;
        private boolean privacyState;

        public Builder setAuthBGImgPath(String path) { authBGImgPath = path; return this; }
        public Builder setNumberSize(int size) { numberSize = size; return this; }
        public Builder setPrivacyState(boolean checked) { privacyState = checked; return this; }
        public JVerifyUIConfig build() { return new JVerifyUIConfig(this); }
    }
}
