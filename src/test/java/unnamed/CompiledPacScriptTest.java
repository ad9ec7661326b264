package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.script.Compilable;
import javax.script.ScriptEngineManager;

import org.junit.jupiter.api.Test;

class CompiledPacScriptTest {

    @Test
    void proxyAutoConfigChoosesTheRouteTheScriptNames() throws Exception {
        Compilable engine = (Compilable) new ScriptEngineManager().getEngineByName("JavaScript");
        CompiledPacScript pac = new CompiledPacScript(1, engine.compile(
                "function FindProxyForURL(url, host) {"
                + " return host == 'far.example' ? 'PROXY up.example:3128; DIRECT' : 'DIRECT'; }"
                + " FindProxyForURL(mm3URL, mm3Host);"));
        HostPort route = pac.findProxy(new Url("http://far.example/page"));
        assertEquals("up.example", route.host);
        assertEquals(3128, route.port);
        assertNull(pac.findProxy(new Url("http://near.example/")));
    }
}
