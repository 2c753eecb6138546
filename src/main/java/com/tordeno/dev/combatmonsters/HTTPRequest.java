package com.tordeno.dev.combatmonsters;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET, run on a thread of its own so the engine can poll it. getState() returns 1 while
 * the request runs, 2 once the whole body has arrived and 3 when it failed (bad URL, no
 * connection, an error status).
 */
public class HTTPRequest implements Runnable {

	private final String url;
	private volatile int state = 1;
	private byte[] responce = null;

	public HTTPRequest(String url)
	{
		this.url = url;
		new Thread(this).start();
	}

	@Override
	public void run()
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try
			{
				// Throws for an error status.
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;)
				{
					body.write(buffer, 0, n);
				}
				responce = body.toByteArray();
				state = 2;
			}
			finally
			{
				connection.disconnect();
			}
		}
		catch (Exception e)
		{
			state = 3;
		}
	}

	public int getState()
	{
		return state;
	}

	/**
	 * Returns the body in state 2, else null.
	 */
	public byte[] getResponce()
	{
		return state == 2 ? responce : null;
	}
}
