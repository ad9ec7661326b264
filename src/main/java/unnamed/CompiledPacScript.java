package unnamed;

import javax.script.Bindings;
import javax.script.CompiledScript;

/**
 * A proxy auto-config script compiled by Settings2.loadProxyScript: the PAC helper functions, the
 * loaded script and the call FindProxyForURL(mm3URL, mm3Host).
 */
public final class CompiledPacScript {

	private final int traceId;
	private final CompiledScript script;

	public CompiledPacScript(int traceId, CompiledScript script) {
		this.traceId = traceId;
		this.script = script;
	}

	/** The first "PROXY host:port" the script answers for the URL; null for DIRECT or on an error. */
	public final HostPort findProxy(Url url) {
		try {
			Bindings bindings = script.getEngine().createBindings();
			bindings.put("mm3URL", url.toString());
			bindings.put("mm3Host", url.getHostname());
			Object result = script.eval(bindings);
			if (result != null) {
				String[] routes = result.toString().split(";");
				for (int i = 0; i < routes.length; i++) {
					String route = routes[i].trim();
					if (route.regionMatches(true, 0, "DIRECT", 0, 6)) return null;
					if (route.regionMatches(true, 0, "PROXY ", 0, 6)) {
						String address = route.substring(6).trim();
						int colon = address.lastIndexOf(':');
						return colon > 0 ? new HostPort(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1).trim())) : new HostPort(address, 80);
					}
				}
			}
		} catch (Exception e) {
			Log.printException(new StringBuffer().append(traceId).append(" ProxyScript: ").append(url).toString(), e);
		}
		return null;
	}
}
