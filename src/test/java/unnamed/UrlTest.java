package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UrlTest {

    @Test
    void schemeCodesAndDefaultPorts() {
        int[][] expected = {{0, 80}, {1, 21}, {2, -1}, {3, 443}};
        String[] specs = {"http://h/", "ftp://h/", "file:///tmp/x", "https://h/"};
        for (int i = 0; i < specs.length; i++) {
            Url url = new Url(specs[i]);
            assertEquals(expected[i][0], url.getSchemeCode(), specs[i]);
            assertEquals(expected[i][1], url.getPort(), specs[i]);
        }
        assertEquals("h:8443", new Url("https://h:8443/").getAuthority());
        assertEquals("h", new Url("https://h:443/").getAuthority());
    }

    @Test
    void partsOfAbsoluteOriginAndConnectForms() {
        Url url = new Url("http://user:pw@WWW.Example.com:8080/dir/sub/page.HTML?a=1#top");
        assertEquals("www.example.com", url.getHostname());
        assertEquals(8080, url.getPort());
        assertEquals("user", url.getUserInfo());
        assertEquals("pw", url.getPassword());
        assertEquals("/dir/sub/", url.getPath());
        assertEquals("page.HTML", url.getFile());
        assertEquals("html", url.getExtension());
        assertEquals("a=1", url.getQuery());
        assertEquals("/dir/sub/page.HTML?a=1", url.getRequestUri());
        assertEquals("www", url.getParentDomain());
        assertEquals("example", url.getHost());
        assertEquals("com", url.getDomain());

        Url origin = new Url("/x/y?q");
        assertFalse(origin.hasHost());
        assertEquals("/x/y?q", origin.getSpec());

        Url connect = new Url("secure.example:443");
        assertEquals(3, connect.getSchemeCode());
        assertEquals("secure.example:443", connect.getRequestUri());

        Url ip = new Url("http://10.0.0.1/");
        assertEquals("10.0.0.1", ip.getHost());
        assertNull(ip.getParentDomain());
    }

    @Test
    void bodyTakesPartInEqualityAndQuery() {
        Url a = new Url("http://h/form");
        Url b = new Url("http://h/form");
        assertEquals(a, b);
        b.setBody("x=1".getBytes());
        assertTrue(b.hasBody());
        assertFalse(a.equals(b));
        assertEquals("x=1", b.getQueryWithBody());
    }

    @Test
    void cacheSearchTakesTheHostOfAnAddress() {
        assertEquals("www.example.com", NameFilter.normalizeHost("http://www.example.com/dir/page.html"));
    }
}
