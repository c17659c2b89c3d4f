/*
 * Stand-in for the native SIP/media engine behind cc.velroro.cloudphone.core, which can't be had.
 * Own code, written from this app's calls: a SIP address, "sip:user@host" with an optional display
 * name.
 */
package cc.velroro.cloudphone.core;

public class CloudphoneAddress {

    private String displayName;
    private final String uri;

    private CloudphoneAddress(String displayName, String uri) {
        this.displayName = displayName;
        this.uri = uri;
    }

    /**
     * Reads "sip:user@host", "user@host" or "\"Name\" <sip:user@host>". Returns null when no
     * user and host can be found.
     */
    static CloudphoneAddress parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        String name = null;
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            if (gt < 0) {
                return null;
            }
            name = s.substring(0, lt).trim();
            if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
                name = name.substring(1, name.length() - 1);
            }
            if (name.length() == 0) {
                name = null;
            }
            s = s.substring(lt + 1, gt).trim();
        }
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        }
        int at = s.indexOf('@');
        if (at <= 0 || at == s.length() - 1 || s.indexOf(' ') >= 0) {
            return null;
        }
        return new CloudphoneAddress(name, "sip:" + s);
    }

    /**
     * The user part, e.g. "8613800001111" of "sip:8613800001111@host".
     */
    String getUserName() {
        return uri.substring(4, uri.indexOf('@'));
    }

    /**
     * The host part without port or parameters.
     */
    String getDomain() {
        String host = uri.substring(uri.indexOf('@') + 1);
        int end = host.length();
        int colon = host.indexOf(':');
        if (colon >= 0) {
            end = colon;
        }
        int semi = host.indexOf(';');
        if (semi >= 0 && semi < end) {
            end = semi;
        }
        return host.substring(0, end);
    }

    String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public String asString() {
        if (displayName == null) {
            return uri;
        }
        return "\"" + displayName + "\" <" + uri + ">";
    }

    public String asStringUriOnly() {
        return uri;
    }

    @Override
    public String toString() {
        return asString();
    }
}
