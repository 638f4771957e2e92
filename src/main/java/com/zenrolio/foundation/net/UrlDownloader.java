/*
 * Fetches a URL with HTTP GET and returns the body as a UTF-8 string. openConnection builds the
 * URL and sets the method, timeouts, "Connection: close" and an optional If-Modified-Since, then
 * wraps the response stream in a ConnectionStream. download reads that stream whole with
 * readStream and closes it, which also disconnects. Bad URLs and failures to open, configure or
 * read become ChainedExceptions.
 */
package com.zenrolio.foundation.net;

import com.zenrolio.foundation.exceptions.ChainedException;
import com.zenrolio.foundation.exceptions.Lookup;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Scanner;

public class UrlDownloader implements Lookup
{
	public UrlDownloader()
	{
	}

	@Override
	public String download(String url, int timeout, long ifModifiedSince) throws ChainedException
	{
		String result = null;
		// A null stream comes only from the not-modified case, so download then returns null
		// rather than an empty string.
		InputStream is = openConnection(url, timeout, ifModifiedSince);
		if (is != null)
		{
			try
			{
				result = readStream(is, "UTF-8");
			}
			finally
			{
				// Closing the ConnectionStream also disconnects the HttpURLConnection, whether
				// reading succeeded or threw.
				try
				{
					is.close();
				}
				catch (Exception e)
				{
                    e.printStackTrace();
				}
			}


		}
		return result;
	}

	private InputStream openConnection(String urlString, int timeout, long ifModifiedSince) throws ChainedException 
	{
		URL url = createUrl(urlString);
        HttpURLConnection connection;
		try 
        {
			connection = (HttpURLConnection) url.openConnection();
		} 
		catch (IOException e) 
		{
			throw new ChainedException("Error opening connection to '" + urlString + "'", e);
		}
		
		try 
        {
            connection.setRequestMethod("GET");
            // A value of zero or less sends no conditional header; a positive value is taken as
            // milliseconds since the epoch, as setIfModifiedSince expects.
            if(ifModifiedSince > 0)
            {
                connection.setIfModifiedSince(ifModifiedSince);
            }
            connection.setRequestProperty("Connection", "close");
            // Both the connect and each read of the response are bounded by the timeout.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
		} 
        catch (ProtocolException e)
        {
            throw new ChainedException("Error configuring connection to '" + urlString + "'", e);
        }
		
		InputStream stream;
		try 
        {
			stream = connection.getInputStream();
            // The status is checked only when a date was sent; on 304 the connection is dropped
            // and null tells download the resource has not changed.
            if(ifModifiedSince > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED)
            {
                connection.disconnect();
                return null;
            }
		} 
		catch (IOException e) 
		{
			throw new ChainedException("Failed to get output stream on connection to '" + urlString + "'", e);
		}
        return new ConnectionStream(connection, stream);
	}
	
	private URL createUrl(String urlString) throws ChainedException 
	{
		URL url;
		try 
		{
			 url = new URL(urlString);
		} 
		catch (MalformedURLException e) 
		{
			throw new ChainedException("Error downloading from URL '" + urlString + "'", e);
		}
		return url;
	}

	static String readStream(InputStream is, String charset) throws ChainedException
	{
	    // The \A delimiter matches only at the start of input, so next() returns the whole stream
	    // as one token; an empty body has no token and yields the empty string.
	    Scanner s = new Scanner(is, charset).useDelimiter("\\A");
	    String text = s.hasNext() ? s.next() : "";
	    // The Scanner ends its input at a failed or timed-out read, so what it read then is not
	    // the whole body.
	    if (s.ioException() != null)
	    {
	        throw new ChainedException("Error reading the response", s.ioException());
	    }
	    return text;
	}

    // Disconnects the underlying connection when the stream is closed
    private class ConnectionStream extends FilterInputStream
    {
        private final HttpURLConnection connection;

        public ConnectionStream(HttpURLConnection connection, InputStream in)
        {
            super(in);
            this.connection = connection;
        }

        @Override
        public void close()
        {
            try
            {
                super.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Disconnecting still happens when closing the wrapped stream fails, because that
            // IOException is caught just above.
            connection.disconnect();
        }
    }
}
