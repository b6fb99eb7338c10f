package mod.adm.control.rmupgrade;

/**
 * A checked configuration error. Wrapping another exception keeps only its message, not the
 * exception as cause.
 */
public class ConfigException extends Exception {

	private static final long serialVersionUID = -6957462029390448598L;

	
	public ConfigException()
	{
		
	}
	public ConfigException(String message)
	{
		super(message);
		
	}
	
	public ConfigException(Exception e)
	{
		super(e.getMessage());
	}
}
