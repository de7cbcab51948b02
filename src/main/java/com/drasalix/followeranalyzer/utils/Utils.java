/*
 * Reads an input stream fully into one string, dropping line breaks, and closes the stream; a null
 * stream yields an empty string.
 */
package com.drasalix.followeranalyzer.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils
{
	public static String streamToString(InputStream in)
	{
		StringBuilder stringBuilder = new StringBuilder();

		String returnValue = "";

		if (in != null)
		{
			try
			{
				// Decodes with the platform's default charset and appends lines without
				// separators.
				BufferedReader bf = new BufferedReader(new InputStreamReader(in));
				String line;

				while ((line = bf.readLine()) != null)
				{
					stringBuilder.append(line);
				}
				bf.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			// on a read error, whatever was read so far is returned
			returnValue = stringBuilder.toString();
		}

		return returnValue;
	}
}
