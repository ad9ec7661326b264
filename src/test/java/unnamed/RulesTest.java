package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The surf set's rules as a cache entry applies them to an address. */
class RulesTest {

    private static ArchiveReader entry(String url, SimpleRule[] ads, int ruleMode, FilterRule[][] archival) {
        return new ArchiveReader(new Url(url), new File[] {new File("cache")}, ads, null, ruleMode, archival);
    }

    @Test
    void advertisingPatternsMatchByHostPathAndWildcard() {
        String[][] cases = {
            // pattern, address, blocked
            {"*.ads.example", "http://www.ads.example/b.gif", "true"},
            {"*.ads.example", "http://127.0.0.1:1234/ads/x.gif", "false"},
            {"127.0.0.1/ads/*", "http://127.0.0.1:1234/ads/x.gif", "true"},
            {"127.0.0.1/ads/*", "http://127.0.0.1:1234/docs/a.html", "false"},
            {"127.0.0.1", "http://127.0.0.1:1234/docs/a.html", "true"},
            {"127.0.0.1/ads/*.GIF", "http://127.0.0.1:1234/ads/x.gif", "true"},
            {"*.*.foo.de", "http://a.b.foo.de/x.gif", "true"},
            {"*.*.foo.de", "http://a.b.bar.de/x.gif", "false"},
        };
        for (String[] c : cases) {
            boolean blocked = entry(c[1], new SimpleRule[] {new SimpleRule(c[0])}, 1, null).isDone();
            assertEquals(Boolean.parseBoolean(c[2]), blocked, c[0] + " " + c[1]);
        }
    }

    @Test
    void archivalRulesDecideWhatIsKept() {
        FilterRule[][] rules = {{new FilterRule("*/private/*")}, {new FilterRule("127.0.0.1")}};
        assertEquals(true, entry("http://127.0.0.1/docs/a.html", null, 2, rules).isCacheable());
        assertEquals(false, entry("http://127.0.0.1/private/a.html", null, 2, rules).isCacheable());
        assertEquals(false, entry("http://other.example/a.html", null, 2, rules).isCacheable());
        assertEquals(true, entry("http://other.example/a.html", null, 1, rules).isCacheable());
        assertEquals(false, entry("http://127.0.0.1/docs/a.html", null, 0, rules).isCacheable());
    }
}
