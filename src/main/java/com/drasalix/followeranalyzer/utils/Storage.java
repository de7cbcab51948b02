/*
 * Persists account records and HTTP cookies as XML files in the app's private files directory, and
 * appends lines to an error log in the cache directory. Account and cookie readers use a pull
 * parser and map attributes by position, so each writer's attribute order must match the order its
 * reader expects. Account updates read the whole list, change it in memory and rewrite the file in
 * full. Each writer builds its XML in memory before it truncates the target file. Read and write
 * errors are printed rather than thrown, and readers report them as a null result.
 */
package com.drasalix.followeranalyzer.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.drasalix.followeranalyzer.data.UserData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Cookie;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class Storage
{
	/**
	 * TAG_ACCOUNT names the element for each account, and the other TAG_ values name its
	 * attributes in the order writeUserData emits them; ERROR_LOG_FILE sits in the cache
	 * directory, not the files directory.
	 */
	public static final String ERROR_LOG_FILE = "error_log.txt", TAG_ACCOUNT = "account", TAG_USERNAME = "username",
			TAG_ID = "id", TAG_ACCESS_TOKEN ="access_token", TAG_MEDIA_COUNT = "media_count",
			TAG_FOLLOWER_COUNT = "followers_count", TAG_FOLLOWING_COUNT = "following_count", TAG_FB = "FB",
			TAG_2FA = "two_factor", TAG_VERIFY = "verification";
	/**
	 * The leading slash is needed because the name is appended directly to the files-directory
	 * path string.
	 */
	private static final String FILE_NAME = "/USER_DATA_LIST.xml";

	/**
	 * Returns the account file and creates an empty one if it is absent; a creation failure is
	 * only printed, so the returned File may still not exist.
	 */
	private static File openUserDataListFile(Context context)
	{
		File checkFile = new File(context.getFilesDir().toString() + FILE_NAME);

		if (!checkFile.exists())
		{
			try
			{
				checkFile.createNewFile();
			}
			catch (IOException e)
			{
				System.out.println("Cannot create data file");
				e.printStackTrace();
			}
		}
		return checkFile;
	}

	/**
	 * Joins the file's lines with no separator, so line breaks are dropped; indented XML still
	 * parses because those breaks were only whitespace between tags. Returns null if the file
	 * cannot be opened or read.
	 */
	public static String readFileContentToString(File file)
	{
		String fileToString = null;

		try
		{
			BufferedReader bf = new BufferedReader(new FileReader(file));
			StringBuilder stringBuilder = new StringBuilder();
			String line;

			line = bf.readLine();
			while (line != null)
			{
				stringBuilder.append(line);

				line = bf.readLine();
			}
			bf.close();

			fileToString = stringBuilder.toString();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return fileToString;
	}

	/**
	 * Returns null for a missing file, a file with no account elements, or a parse error, and
	 * never an empty list; otherwise returns one UserData per account element, in document order.
	 */
	public static ArrayList<UserData> readUserDataListFile(Context context)
	{
		File file = new File(context.getFilesDir().toString() + FILE_NAME);

		ArrayList<UserData> returnVal = null;
		if (!file.exists()) return returnVal;
		else
		{
			returnVal = new ArrayList<>();

			String fileToString = readFileContentToString(file);
			try
			{
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(false);
				final XmlPullParser parser = factory.newPullParser();

				parser.setInput(new StringReader(fileToString));

				UserData tempUserData;
				// The parser starts at START_DOCUMENT; each pass inspects the current event,
				// advances exactly one event, and stops once END_DOCUMENT is reached.
				while (true)
				{
					if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals(TAG_ACCOUNT))
					{
						tempUserData = new UserData();
						// Attributes are read by position, relying on writeUserData's order:
						// username, id, access token, the three counts, then the Facebook,
						// two-factor and verification flags.
						tempUserData.setUserName(parser.getAttributeValue(0));
						tempUserData.setId(parser.getAttributeValue(1));
						tempUserData.setAccessToken(parser.getAttributeValue(2));
						tempUserData.setMediaCount(parser.getAttributeValue(3));
						tempUserData.setFollowersCount(parser.getAttributeValue(4));
						tempUserData.setFollowingCount(parser.getAttributeValue(5));

						// older files may lack the later attributes; missing ones default to false
						if(parser.getAttributeCount() > 6)
						{
							// Boolean.valueOf yields true only for the text "true", ignoring case,
							// and false for anything else.
							tempUserData.setLoginWithFb(Boolean.valueOf(parser.getAttributeValue(6)));

                            if(parser.getAttributeCount() > 7)
                            {
                                tempUserData.setHasTwoFactorLogin(Boolean.valueOf(parser.getAttributeValue(7)));

                                if(parser.getAttributeCount() > 8)
                                {
	                                tempUserData.setNeedVerification(Boolean.valueOf(parser.getAttributeValue(8)));

	                                returnVal.add(tempUserData);
                                }
                                else
                                {
	                                tempUserData.setNeedVerification(false);
	                                returnVal.add(tempUserData);
                                }
                            }
                            else
                            {
                                tempUserData.setHasTwoFactorLogin(false);
	                            tempUserData.setNeedVerification(false);
                                returnVal.add(tempUserData);
                            }
                        }
                        else
                        {
	                        tempUserData.setLoginWithFb(false);
	                        tempUserData.setHasTwoFactorLogin(false);
	                        tempUserData.setNeedVerification(false);
	                        returnVal.add(tempUserData);
                        }

						parser.next();
					}
					else
					{
						parser.next();
					}

					if(parser.getEventType() == XmlPullParser.END_DOCUMENT)
					{
						break;
					}
				}

				if (returnVal.size() <= 0)
				{
					returnVal = null;
				}
			}
			catch (XmlPullParserException e) { e.printStackTrace();returnVal = null;}
			catch (IOException e) { e.printStackTrace();returnVal = null;}
		}
		return returnVal;
	}

	/**
	 * Overwrites the user data file with the given list.
	 *
	 * @param list
	 * @param context
	 */
	private static void writeUserData(ArrayList<UserData> list, Context context)
	{
		// The indent-output feature only adds whitespace between tags, which the reader skips
		// over.
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		File file = openUserDataListFile(context);
		StringWriter writer = new StringWriter();

		try
		{
			// The XML goes into a StringWriter first, so an exception from the serializer leaves
			// the existing file untouched.
			serializer.setOutput(writer);
			for (UserData ud : list)
			{
				serializer.startTag("", TAG_ACCOUNT);
					serializer.attribute("", TAG_USERNAME, ud.getUserName());
					serializer.attribute("", TAG_ID, ud.getId());
					serializer.attribute("", TAG_ACCESS_TOKEN, ud.getAccessToken());
					serializer.attribute("", TAG_MEDIA_COUNT, ud.getMediaCount());
					serializer.attribute("", TAG_FOLLOWER_COUNT, ud.getFollowersCount());
					serializer.attribute("", TAG_FOLLOWING_COUNT, ud.getFollowingCount());
					// Booleans become "true" or "false" through string concatenation, which the
					// reader's Boolean.valueOf turns back into the same values.
					serializer.attribute("", TAG_FB, ud.isLoginWithFb() + "");
					serializer.attribute("", TAG_2FA, ud.hasTwoFactorLogin() + "");
					serializer.attribute("", TAG_VERIFY, ud.isNeedVerification() + "");
				serializer.endTag("", TAG_ACCOUNT);
			}
			serializer.endDocument();

			// Opening with append set to false empties the file only at this point, after
			// serialization has already succeeded.
			FileWriter fileWriter = new FileWriter(file, false);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			try
			{
				bufferedWriter.write(writer.toString());
				bufferedWriter.newLine();
			}
			finally
			{
				bufferedWriter.close();
			}
		}
		catch (IllegalArgumentException e) { e.printStackTrace(); }
		catch (IllegalStateException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }
	}

	/**
	 * if just want update stats, then use updateStats true, rest false
	 *
	 * @param context
	 * @param updatedData
	 * @param updateStats
	 */
	public static void writeSingleUserData(Context context, UserData updatedData, boolean updateStats)
	{
		// Starts from an empty list when the file is missing, empty or unreadable, so the given
		// record simply becomes the only entry.
		ArrayList<UserData> fileData = readUserDataListFile(context);
		if (fileData == null) fileData = new ArrayList<>();

		boolean updated = false;
		for (UserData FD : fileData)
		{
			// Matching uses UserData.equals; the first matching entry is updated in place and the
			// search stops, so later duplicates stay as they were.
			if (FD.equals(updatedData))
			{
				FD.setUserName(updatedData.getUserName());

				FD.setAccessToken(updatedData.getAccessToken());
				FD.setLoginWithFb(updatedData.isLoginWithFb());
				FD.setHasTwoFactorLogin(updatedData.hasTwoFactorLogin());
				FD.setNeedVerification(updatedData.isNeedVerification());

				// Example: with updateStats false, a stored record keeps its media, follower and
				// following counts, while its username, token and three flags take updatedData's
				// values.
				if (updateStats)
				{
					FD.setMediaCount(updatedData.getMediaCount());
					FD.setFollowersCount(updatedData.getFollowersCount());
					FD.setFollowingCount(updatedData.getFollowingCount());
				}

				updated = true;
				break;
			}
		}

		if (!updated)
		{
			// When nothing matches, the whole record is appended, counts included, whatever
			// updateStats says.
			fileData.add(updatedData);
		}

		writeUserData(fileData, context);
	}

	public static void removeDeletedUserData(ArrayList<UserData> backupedData, Context context)
	{
		ArrayList<UserData> fileData = readUserDataListFile(context);
		if (fileData == null) fileData = new ArrayList<>();

		// retainAll keeps only the stored entries that equal some entry of backupedData; entries
		// present only in backupedData are not added, and an empty backupedData leaves no
		// accounts.
		fileData.retainAll(backupedData);

		writeUserData(fileData, context);
	}

	/**
	 * The path is the files directory plus prefix followed by "cookie.xml", so prefix "main" gives
	 * "maincookie.xml"; returns null only when the file is absent and createIfNecessary is false.
	 */
	private static File openCookieFile(Context context, String prefix, boolean createIfNecessary)
	{
		File file = new File(context.getFilesDir().toString() + "/" + prefix + "cookie.xml");

		if (file.exists())
		{
			return file;
		}
		else if (createIfNecessary)
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				System.out.println("Cannot create data file");
				e.printStackTrace();
			}
			return file;
		}
		return null;
	}

	/**
	 * Returns null when the file is missing, holds no COOKIE elements, or fails to parse;
	 * otherwise returns the cookies in file order.
	 */
	public static ArrayList<Cookie> readCookieData(Context context, String prefix)
	{
		File file = openCookieFile(context, prefix, false);

		ArrayList<Cookie> returnVal = null;
		if (file == null)
		{
			return null;
		}

		String fileToString = readFileContentToString(file);
		returnVal = new ArrayList<>();

		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			final XmlPullParser parser = factory.newPullParser();

			parser.setInput(new StringReader(fileToString));

			Cookie tempCookie;
			Cookie.Builder cookieBuilder;
			while (true)
			{
				if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("COOKIE"))
				{
					// Positions follow writeCookieData's order: name, value, expiry, domain, path,
					// then the secure, httpOnly, hostOnly and persistent flags.
					String name = parser.getAttributeValue(0);
					String value = parser.getAttributeValue(1);
					Long expiresAt= Long.parseLong(parser.getAttributeValue(2));
					String domain = parser.getAttributeValue(3);
					String path = parser.getAttributeValue(4);
					boolean secure = Boolean.parseBoolean(parser.getAttributeValue(5));
					boolean httpOnly = Boolean.parseBoolean(parser.getAttributeValue(6));
					boolean hostOnly= Boolean.parseBoolean(parser.getAttributeValue(7));
					boolean persistent = Boolean.parseBoolean(parser.getAttributeValue(8));

					cookieBuilder = new Cookie.Builder();
					cookieBuilder = cookieBuilder.name(name)
							.value(value)
							.expiresAt(expiresAt)
							.domain(domain)
							.path(path);
					if (secure)
					{
						cookieBuilder = cookieBuilder.secure();
					}
					if (httpOnly)
					{
						cookieBuilder = cookieBuilder.httpOnly();
					}
					// hostOnlyDomain is applied after domain so that it takes precedence, which
					// makes the rebuilt cookie match only that exact host.
					if (hostOnly)
					{
						cookieBuilder = cookieBuilder.hostOnlyDomain(domain);
					}
					tempCookie = cookieBuilder.build();

					returnVal.add(tempCookie);
					parser.next();
				}
				else
				{
					parser.next();
				}

				if(parser.getEventType() == XmlPullParser.END_DOCUMENT)
				{
					break;
				}
			}

			if (returnVal.size() <= 0)
			{
				returnVal = null;
			}
		}
		catch (XmlPullParserException e) { e.printStackTrace();returnVal = null;}
		catch (IOException e) { e.printStackTrace();returnVal = null;}

		return returnVal;
	}

	public static void writeCookieData(Context context, HashMap<String, Cookie> cookies, String prefix)
	{
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		File file = openCookieFile(context, prefix, true);
		StringWriter writer = new StringWriter();
		// The map keys only drive the iteration; each value becomes one COOKIE element, and the
		// file then holds exactly these cookies.
		Set<String> keys = cookies.keySet();

		try
		{
			serializer.setOutput(writer);

			Cookie cookie;
			for (String key : keys)
			{
				cookie = cookies.get(key);

				serializer.startTag("", "COOKIE");
					serializer.attribute("", "NAME", cookie.name());
					serializer.attribute("", "VALUE", cookie.value());
					// The expiry is written as a decimal count of milliseconds, which
					// readCookieData parses back with Long.parseLong.
					serializer.attribute("", "EXPIRE_AT", cookie.expiresAt() + "");
					serializer.attribute("", "DOMAIN", cookie.domain());
					serializer.attribute("", "PATH", cookie.path());
					serializer.attribute("", "SECURE", cookie.secure() + "");
					serializer.attribute("", "HTTP_ONLY", cookie.httpOnly() + "");
					serializer.attribute("", "HOST_ONLY", cookie.hostOnly() + "");
					serializer.attribute("", "PERSISTENT", cookie.persistent() + "");
				serializer.endTag("", "COOKIE");
			}
			serializer.endDocument();

			FileWriter fileWriter = new FileWriter(file, false);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			try
			{
				bufferedWriter.write(writer.toString());
				bufferedWriter.newLine();
			}
			finally
			{
				bufferedWriter.close();
			}
		}
		catch (IllegalArgumentException e) { e.printStackTrace(); }
		catch (IllegalStateException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }
	}

	/**
	 * Logs each cookie's fields at error level under fixed tags, one dashed block per map entry; a
	 * null map logs nothing.
	 */
	public static void printCookie(HashMap<String, Cookie> cookieHashMap)
	{
		if (cookieHashMap == null)
		{
			return;
		}

		Set<String> keys;

		Cookie cookie;
		keys = cookieHashMap.keySet();
		for (String key : keys)
		{
			cookie = cookieHashMap.get(key);
			Log.e("COO_START", "---------------------------");
			Log.e("COO_NAME", cookie.name());
			// the cookie value is a session secret, so only its length is logged
			Log.e("COO_VALUE", "<hidden, " + cookie.value().length() + " chars>");
			Log.e("COO_EXPIRE_AT", cookie.expiresAt() + "");
			Log.e("COO_DOMAIN", cookie.domain());
			Log.e("COO_PATH", cookie.path());
			Log.e("COO_SECURE", cookie.secure() + "");
			Log.e("COO_HTTP_ONLY", cookie.httpOnly() + "");
			Log.e("COO_HOST_ONLY", cookie.hostOnly() + "");
			Log.e("COO_PERSISTENT", cookie.persistent() + "");
		}
	}

	/**
	 *  Appends a line to the error log file in the cache directory
	 *
	 * @param context
	 * @param value
	 * @return true if the value was written
	 */
	public static boolean printToFile(Context context, String value)
	{
		// The log lives in the cache directory rather than the files directory, unlike the account
		// and cookie data.
		File file = new File(context.getCacheDir().toString() + "/" + ERROR_LOG_FILE);

		if (!file.exists())
		{
			boolean successfullyCreate = false;

			try
			{
				successfullyCreate = file.createNewFile();
			}
			catch (IOException e)
			{
				Log.e("WRITING_USER", "Cannot create file - IOException");
				Answers.getInstance().logCustom(new CustomEvent("Issue-Logged").putCustomAttribute("SaveData", "Cannot create file"));
				e.printStackTrace();
			}

			// Returns false when creation threw or createNewFile reported false; a thrown
			// IOException also logs an analytics event first.
			if (!successfullyCreate)
			{
				return false;
			}
		}

		try
		{
			// Append mode is on, so each call adds value and a line separator after the existing
			// content.
			FileWriter fileWriter = new FileWriter(file, true);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			try
			{
				bufferedWriter.write(value);
				bufferedWriter.newLine();
			}
			finally
			{
				bufferedWriter.close();
			}
			return true;
		}
		catch (IllegalArgumentException e) { e.printStackTrace(); }
		catch (IllegalStateException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }

		return false;
	}
}
