package ncu.hcilab.ilc;

public class Library
{
	/**
	 * Builds path + script + "?" + query and returns one entry per line. An error message
	 * comes back as a one-element array.
	 */
	public static String[] getData(String librarypath,String query,String script)
	{
		GetServerMessage ServerMessage=new GetServerMessage();
		return ServerMessage.stringQuery(librarypath+script+"?"+query).split("\n");
	}
	
	/**
	 * The ID is appended as-is, without URL encoding.
	 */
	public static String getById(String librarypath,String script,String ID)
	{
		GetServerMessage ServerMessage=new GetServerMessage();
		return ServerMessage.stringQuery(librarypath+script+"?"+ID);
	}
}
