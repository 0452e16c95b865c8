/*
 * Tests whether a host accepts a TCP connection, either on a given port or on port 80. Each check
 * opens a socket, reads its connected state, and closes it.
 */
package biz.obnevia.andNetTools;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class checkHost
{
	public static boolean check (String host, int port) throws UnknownHostException, IOException           
	{
		boolean hostup;
		Socket s = new Socket();
		try
		{
			 // Binding to null takes any free local port and address; connect then waits at most
			 // 700 ms. Any IOException, including an unresolved name, gives false instead of an
			 // exception.
			 s.bind(null);
			 s.connect(new InetSocketAddress(host, port), 700);
		}
		catch (IOException ex)
		{
			s.close();
			hostup=false;
			return hostup;
		}

		if (s.isConnected ()){
			hostup = true;
			s.close();}
		else {
			hostup = false;
			s.close();}

	return hostup;
	}

	public static boolean check (String host) throws UnknownHostException, IOException{
		Socket s;
		boolean hostup;
		int port = 80;
		// This constructor connects right away with no connect timeout, so a refused or unresolved
		// host throws to the caller rather than returning false.
		s = new Socket(host, port);
		s.setSoTimeout(200);

		if (s.isConnected()){
			hostup = true;
			s.close();
		}
		else {
			hostup = false;
			s.close();}

		return hostup;
	}
}
