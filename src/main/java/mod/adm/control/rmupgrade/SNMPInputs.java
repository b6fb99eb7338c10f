package mod.adm.control.rmupgrade;

/**
 * One SNMP manager the old agent sent its notifications to.
 */
public class SNMPInputs {

	private final String destination;
	private final int port;

	public SNMPInputs(String destination, int port) {
		this.destination = destination;
		this.port = port;
	}
}
