package stubs;

/**
 * Stand-in setting shared by the stand-ins in stubs/: when the system property
 * {@code zebracomics.server} is set (e.g. {@code http://127.0.0.1:8089}), every outgoing URL keeps
 * its path and query but takes that scheme and host, so no request leaves the machine.
 */
public final class StubHost {
    public static final String PROPERTY = "zebracomics.server";

    private StubHost() {
    }

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        return server.replaceAll("/+$", "") + rest;
    }
}
