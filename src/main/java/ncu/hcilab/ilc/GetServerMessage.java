package ncu.hcilab.ilc;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetServerMessage
{
	/**
	 * Blocks until the response arrives, so call it off the UI thread. It never throws or returns
	 * null. Failures come back as "Network problem" plus the exception text, and a response
	 * without a body returns "No string.".
	 */
	public String stringQuery(String url)
	{
		return stringQuery(url, null);
	}

	/**
	 * As stringQuery(url), with body, when it is not null, sent as the request's content.
	 */
	public String stringQuery(String url, byte[] body)
	{
		 String result; 
		 // A new client is created for every request and shut down after it.
		 HttpClient httpclient=new DefaultHttpClient(); 
		 
		 try
		 { 
			 //使用POST方法傳送資料
			 HttpPost method=new HttpPost(url);
			 if(body!=null)
				 method.setEntity(new ByteArrayEntity(body));
			 HttpResponse response=httpclient.execute(method);
			 HttpEntity entity=response.getEntity();

			 if(entity!=null)
			 {
				 //UTF-8才能讀到中文
				 result=new String(EntityUtils.toString(entity).getBytes("ISO-8859-1"),"UTF-8");
			 }
			 else
			 {
				 result="No string.";
			 }
		} 
		catch(Exception e)
		{
			Log.i("BUG!!!!",e.toString());
			result="Network problem"+e;
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}

		return result; 
	}
}
