// Stand-in for the maker's library com.lanrodex.common.util: reads a properties file from a directory under the working directory.
package com.lanrodex.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyFileLocator
{
	private final File file;

	public PropertyFileLocator(String directory, String fileName)
	{
		file = new File(new File(System.getProperty("user.dir"), directory), fileName);
	}

	public Properties getProperties() throws IOException
	{
		Properties props = new Properties();
		InputStream in = new FileInputStream(file);
		try
		{
			props.load(in);
		}
		finally
		{
			in.close();
		}
		return props;
	}
}
