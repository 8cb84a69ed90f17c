package ncu.hcilab.ilc;

public class Library
{
	/**
	 * Builds path + script + "?" + className and returns one entry per line. An error message
	 * comes back as a one-element array.
	 */
	public static String[] getData(String librarypath,String className,String queryString)
	{
		GetServerMessage Query=new GetServerMessage();
		String[] dataArray=Query.stringQuery(librarypath+queryString+"?"+className).split("\n");
		return dataArray;
	}
	
	/**
	 * The ID is appended as-is, without URL encoding.
	 */
	public static String getById(String librarypath,String queryString,String ID)
	{
		GetServerMessage Query=new GetServerMessage();
		return Query.stringQuery(librarypath+queryString+"?"+ID);
	}
}
