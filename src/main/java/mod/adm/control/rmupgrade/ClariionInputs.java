/*
 * Adds a clarId to the parent's settings. Both constructors call the parent's no-argument
 * constructor, so symId starts as an empty string.
 */
package mod.adm.control.rmupgrade;

public class ClariionInputs extends EMCInputs {
	private String clarId;

	public ClariionInputs()
	{
	}
	
	public ClariionInputs(String clarId)
	{
		this.clarId = clarId;	
	}

	public String getClarId() {
		return clarId;
	}

	public void setClarId(String clarId) {
		this.clarId = clarId;
	}


}
